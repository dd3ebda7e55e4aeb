/*
 * Athlete-profile child fragments get mCallback bound on resume to the parent fragment as a
 * StravaAthleteProfileFragmentListener, and reset to null on pause. If the parent does not
 * implement that listener, onResume throws ClassCastException.
 */
package com.belrivan.bico.integration.strava;

import com.belrivan.bico.AbstractChildFragment;
import com.belrivan.bico.interfaces.StravaAthleteProfileFragmentListener;

public abstract class AbstractStravaAthleteProfileFragment extends AbstractChildFragment {

    public StravaAthleteProfileFragmentListener mCallback;

    public AbstractStravaAthleteProfileFragment(){
    }

    @Override
    public void onResume() {
        super.onResume();
        mCallback = (StravaAthleteProfileFragmentListener) getParentFragment();
    }

    @Override
    public void onPause(){
        super.onPause();
        mCallback = null;
    }
}
