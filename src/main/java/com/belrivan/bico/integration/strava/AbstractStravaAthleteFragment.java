/*
 * Child fragments that extend this get mCallback set on resume to the parent fragment, cast to
 * StravaAthleteStarredSegmentsFragmentListener. It is cleared on pause, so it can only be used
 * while the fragment is resumed.
 */
package com.belrivan.bico.integration.strava;

import com.belrivan.bico.interfaces.StravaAthleteStarredSegmentsFragmentListener;

public abstract class AbstractStravaAthleteFragment extends AbstractStravaFragment {

    public StravaAthleteStarredSegmentsFragmentListener mCallback;

    public AbstractStravaAthleteFragment(){
    }

    @Override
    public void onResume() {
        super.onResume();
        mCallback = (StravaAthleteStarredSegmentsFragmentListener) getParentFragment();
    }

    @Override
    public void onPause(){
        super.onPause();
        mCallback = null;
    }
}
