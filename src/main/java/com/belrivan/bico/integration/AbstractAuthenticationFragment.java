/*
 * Base for authentication child fragments: mCallback holds the parent fragment, cast to
 * AuthenticationFragmentListener, only between onResume and onPause. Outside that window it is
 * null, and a parent lacking the interface fails the cast.
 */
package com.belrivan.bico.integration;

import com.belrivan.bico.AbstractChildFragment;
import com.belrivan.bico.interfaces.AuthenticationFragmentListener;

public abstract class AbstractAuthenticationFragment extends AbstractChildFragment {
    // Interface Objects
    public AuthenticationFragmentListener mCallback;

    @Override
    public void onResume() {
        super.onResume();
        // Initiate interface callback to communicate with parent
        mCallback = (AuthenticationFragmentListener) getParentFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCallback = null;
    }
}
