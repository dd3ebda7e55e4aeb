/*
 * Shows a workout fragment above a map fragment, picks the map implementation from a stored
 * preference, and passes each activity and lap update to both children. onCreateView inflates the
 * layout and commits the two child transactions. onResume caches the children found in the
 * fragment_one and fragment_map containers, and onUpdateView forwards data only to those that are
 * non-null. onDestroyView removes both children before the parent view goes away.
 */
package com.belrivan.bico.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrivan.bico.R;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.LapDataObject;

public class FragmentPageWorkoutAndMap extends  FragmentPage{

    /**
     * Both are null until onResume, so updates that arrive before then skip both children.
     */
    FragmentPage mWorkoutFragment, mMapFragment;

    View mView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragmentlayout_workout_data_and_map, container, false);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_one, new FragmentWorkout()).commit();

        // The preference is read each time the view is created, so a changed map type takes effect
        // the next time this page's view is built.
        SharedPreferences settings = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);

        // 1 selects Google Maps, any other value uses osmdroid
        if (settings.getInt("mapType", 2) == 1) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_map, new FragmentGoogleMap()).commit();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_map, new FragmentOsmdroid()).commit();
        }

        return mView;
    }


    @Override
    public void onResume(){

        super.onResume();

        // The children are fetched here because commit() only schedules the transactions made in
        // onCreateView.
        setWorkoutFragment();
        setMapFragment();
    }

    @Override
    public void onDestroyView(){

        // Exceptions from the lookup, the cast or the removal are swallowed, so the parent's view
        // teardown still happens.
        try {
            FragmentPage fragment = (FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_one);
            getChildFragmentManager().beginTransaction().remove(fragment).commit();

            fragment = (FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_map);
            getChildFragmentManager().beginTransaction().remove(fragment).commit();
        }catch (Exception e){}

        super.onDestroyView();
    }

    private void setWorkoutFragment (){
        mWorkoutFragment = ((FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_one));
    }

    private void setMapFragment(){
        mMapFragment = ((FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_map));
    }



    @Override
    public void onUpdateView(ActivityDataObject activityDataObject, LapDataObject lapDataObject) {

        if (mWorkoutFragment != null) mWorkoutFragment.onUpdateView(activityDataObject, lapDataObject);
        if (mMapFragment != null) mMapFragment.onUpdateView(activityDataObject, lapDataObject);

    }

}
