/*
 * Shows a workout description above a workout-steps list in the two-slot layout, but forwards
 * activity and lap updates only to the steps fragment. Both children are committed in
 * onCreateView, looked up by container id in onResume, and removed in onDestroyView.
 */
package com.belrivan.bico.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrivan.bico.R;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.LapDataObject;

public class FragmentPageWorkoutSteps extends  FragmentPage {

    /**
     * Both fields are filled in onResume, and only mWorkoutStepsFragment is read afterwards.
     */
    FragmentPage mWorkoutDescriptionFragment, mWorkoutStepsFragment;

    View mView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragmentlayout_two_child_fragments, container, false);

        getChildFragmentManager().beginTransaction().replace(R.id.fragment_one, new FragmentWorkoutDescription()).commit();
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_two, new FragmentWorkoutSteps()).commit();
        return mView;
    }


    @Override
    public void onResume(){

        super.onResume();

        // commit() in onCreateView only schedules the transactions, so the children are looked up
        // here once they have been attached.
        setWorkoutDescriptionFragment();
        setWorkoutStepsFragment();
    }


    @Override
    public void onDestroyView(){

        // Exceptions from finding, casting or removing a child are dropped, so the parent's
        // super.onDestroyView still runs.
        try {
            FragmentPage fragment = (FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_one);
            getChildFragmentManager().beginTransaction().remove(fragment).commit();

            fragment = (FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_two);
            getChildFragmentManager().beginTransaction().remove(fragment).commit();
        }catch (Exception e){}

        super.onDestroyView();
    }

    private void setWorkoutDescriptionFragment(){
        mWorkoutDescriptionFragment = ((FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_one));
    }

    private void setWorkoutStepsFragment(){
        mWorkoutStepsFragment = ((FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_two));
    }

    @Override
    public void onUpdateView(ActivityDataObject activityDataObject, LapDataObject lapDataObject) {

        // The description child gets no data updates from this page: only the steps list is
        // refreshed, and nothing happens before onResume sets the field.
        if (mWorkoutStepsFragment != null) mWorkoutStepsFragment.onUpdateView(activityDataObject, lapDataObject);

    }

}
