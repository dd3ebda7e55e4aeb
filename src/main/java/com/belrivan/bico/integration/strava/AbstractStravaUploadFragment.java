/*
 * Upload-related Strava fragments hold the parent fragment as a StravaUploadFragmentListener in
 * mCallback from resume until pause; the field is null at other times.
 */
package com.belrivan.bico.integration.strava;

import com.belrivan.bico.interfaces.StravaUploadFragmentListener;

public abstract class AbstractStravaUploadFragment extends AbstractStravaFragment {

    public StravaUploadFragmentListener mCallback;

    public AbstractStravaUploadFragment(){
    }

    @Override
    public void onResume() {
        super.onResume();
        mCallback = (StravaUploadFragmentListener) getParentFragment();
    }

    @Override
    public void onPause(){
        super.onPause();
        mCallback = null;
    }
}
