/*
 * Strava fragments hosted by a route parent get mCallback cast from the parent fragment to
 * RouteChildFragmentListener on resume, and set to null on pause.
 */
package com.belrivan.bico.integration.strava;

import com.belrivan.bico.interfaces.RouteChildFragmentListener;

public abstract class AbstractStravaRouteFragment extends AbstractStravaFragment {

    public RouteChildFragmentListener mCallback;

    public AbstractStravaRouteFragment(){
    }

    @Override
    public void onResume() {
        super.onResume();
        mCallback = (RouteChildFragmentListener) getParentFragment();
    }

    @Override
    public void onPause(){
        super.onPause();
        mCallback = null;
    }
}
