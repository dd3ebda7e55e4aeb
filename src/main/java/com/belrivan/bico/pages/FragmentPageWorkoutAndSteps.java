/*
 * Pairs a workout fragment with a workout-steps fragment in the shared two-slot layout and passes
 * each activity and lap update to both. The children are added in onCreateView and cached by
 * container id in onResume. onUpdateView feeds them while they are non-null, and onDestroyView
 * removes them before the parent view is released.
 */
package com.belrivan.bico.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrivan.bico.R;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.LapDataObject;

public class FragmentPageWorkoutAndSteps extends FragmentPage {

    /**
     * These are filled only in onResume, and until then onUpdateView forwards nothing.
     */
    FragmentPage mWorkoutFragment, mWorkoutStepsFragment;

    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragmentlayout_two_child_fragments, container, false);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_one, new FragmentWorkout()).commit();
        // The layout is the same as the workout-and-data page, with a steps list in the second
        // slot.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_two, new FragmentWorkoutSteps()).commit();
        return mView;
    }


    @Override
    public void onResume(){

        super.onResume();

        // The lookup runs here, after the commits in onCreateView have had a chance to execute,
        // because commit() is asynchronous.
        setWorkoutFragment();
        setWorkoutStepsFragment();
    }

    @Override
    public void onDestroyView() {
        // Any exception during the lookup or removal is ignored, so super.onDestroyView is still
        // reached.
        try {
            FragmentPage fragment = (FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_one);
            getChildFragmentManager().beginTransaction().remove(fragment).commit();

            fragment = (FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_two);
            getChildFragmentManager().beginTransaction().remove(fragment).commit();
        } catch (Exception e) {}

        super.onDestroyView();
    }

    private void setWorkoutFragment (){
        mWorkoutFragment = ((FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_one));
    }

    private void setWorkoutStepsFragment(){
        mWorkoutStepsFragment = ((FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_two));
    }

    @Override
    public void onUpdateView(ActivityDataObject activityDataObject, LapDataObject lapDataObject) {

        if (mWorkoutFragment != null) mWorkoutFragment.onUpdateView(activityDataObject, lapDataObject);
        if (mWorkoutStepsFragment != null) mWorkoutStepsFragment.onUpdateView(activityDataObject, lapDataObject);

    }
}
