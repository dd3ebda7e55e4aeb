package com.belrivan.bico.integration.trainingpeaks;

import com.belrivan.bico.interfaces.TrainingPeaksUploadFragmentListener;

/**
 * Abstract fragment to be extended by TrainingPeaks upload fragments. Contains helper methods for interaction with the
 * Callbacks.
 *
 * @see AbstractTrainingPeaksFragment
 */
public abstract class AbstractTrainingPeaksUploadFragment extends AbstractTrainingPeaksFragment {
    /*************
     * VARIABLES *
     *************/

    /**
     * Callback to the parent Fragment.
     */
    public TrainingPeaksUploadFragmentListener mCallback;

    /***********************
     * OVERRIDDEN METHODS *
     **********************/

    @Override
    public void onResume() {
        super.onResume();
        // Throws ClassCastException if the parent fragment does not implement the listener; with
        // no parent it is null.
        mCallback = (TrainingPeaksUploadFragmentListener) getParentFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared while paused, so users must check for null before calling it.
        mCallback = null;
    }
}
