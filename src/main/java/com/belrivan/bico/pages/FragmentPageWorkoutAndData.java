/*
 * Shows a workout fragment and a data-field page in a two-slot layout and passes each data update
 * to both. onCreateView commits the two child transactions. onResume looks the children up by
 * container id into the fields. onUpdateView forwards activity and lap data to whichever child has
 * been found, and onDestroyView removes both children before the parent view is torn down.
 */
package com.belrivan.bico.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrivan.bico.R;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.LapDataObject;

public class FragmentPageWorkoutAndData  extends  FragmentPage{

    /**
     * Both stay null until onResume runs, so updates that arrive earlier reach neither child.
     */
    FragmentPage mWorkoutFragment, mDataFieldsFragment;

    View mView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragmentlayout_two_child_fragments, container, false);

        getChildFragmentManager().beginTransaction().replace(R.id.fragment_one, new FragmentWorkout()).commit();
        // The second slot holds whatever page MyDataPagerAdapter.getFragmentPage returns for 64.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_two, MyDataPagerAdapter.getFragmentPage(64)).commit();
        return mView;
    }


    @Override
    public void onResume(){

        super.onResume();

        // The children are looked up here rather than right after the commits, because commit()
        // only schedules a transaction and the child may not be attached yet.
        setWorkoutFragment();
        setDataFieldsFragment();
    }

    @Override
    public void onDestroyView(){

        // Any failure in the lookup, the cast or the removal is dropped, so super.onDestroyView
        // still runs.
        try {
            FragmentPage fragment = (FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_one);
            getChildFragmentManager().beginTransaction().remove(fragment).commit();

            fragment = (FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_two);
            getChildFragmentManager().beginTransaction().remove(fragment).commit();
        }catch (Exception e){}

        super.onDestroyView();
    }

    private void setWorkoutFragment (){
        mWorkoutFragment = ((FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_one));
    }

    private void setDataFieldsFragment(){
        mDataFieldsFragment = ((FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_two));
    }



    @Override
    public void onUpdateView(ActivityDataObject activityDataObject, LapDataObject lapDataObject) {

        if (mWorkoutFragment != null) mWorkoutFragment.onUpdateView(activityDataObject, lapDataObject);
        if (mDataFieldsFragment != null) mDataFieldsFragment.onUpdateView(activityDataObject, lapDataObject);

    }

}
