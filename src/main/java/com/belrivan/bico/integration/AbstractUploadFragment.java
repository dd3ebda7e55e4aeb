/*
 * Base for upload child fragments: mCallback holds the parent fragment, cast to
 * UploadFragmentListener, only between onResume and onPause. Outside that window it is null, and a
 * parent lacking the interface fails the cast.
 */
package com.belrivan.bico.integration;

import com.belrivan.bico.AbstractChildFragment;
import com.belrivan.bico.interfaces.UploadFragmentListener;

public abstract class AbstractUploadFragment extends AbstractChildFragment {
    // Interface Objects
    public UploadFragmentListener mCallback;

    @Override
    public void onResume() {
        super.onResume();
        // Initiate interface callback to communicate with parent
        mCallback = (UploadFragmentListener) getParentFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCallback = null;
    }
}
