/*
 * Base for athlete profile child fragments: mCallback holds the parent fragment, cast to
 * AthleteProfileFragmentListner, only between onResume and onPause. Outside that window subclasses
 * see null, and a parent lacking the interface fails the cast.
 */
package com.belrivan.bico.integration;

import com.belrivan.bico.AbstractChildFragment;
import com.belrivan.bico.interfaces.AthleteProfileFragmentListner;

public abstract class AbstractAthleteFragment extends AbstractChildFragment {
    // Interface Objects
    public AthleteProfileFragmentListner mCallback;

    @Override
    public void onResume() {
        super.onResume();
        // Initiate interface callback to communicate with parent
        mCallback = (AthleteProfileFragmentListner) getParentFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCallback = null;
    }
}
