package com.belrivan.bico.integration.trainingpeaks;

import com.belrivan.bico.interfaces.WorkoutChildFragmentListener;

/**
 * Abstract fragment to be extended by TrainingPeaks workout fragments. Contains helper methods for interaction with the
 * Callbacks.
 *
 * @see AbstractTrainingPeaksFragment
 */
public abstract class AbstractTrainingPeaksWorkoutFragment extends AbstractTrainingPeaksFragment {
    /*************
     * VARIABLES *
     *************/

    /**
     * Callback to the parent Fragment.
     */
    public WorkoutChildFragmentListener mCallback;

    /***********************
     * OVERRIDDEN METHODS *
     **********************/

    @Override
    public void onResume() {
        super.onResume();
        // The parent fragment must implement the listener or the cast throws; with no parent it is
        // null.
        mCallback = (WorkoutChildFragmentListener) getParentFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null while paused, so callers must check before use.
        mCallback = null;
    }
}
