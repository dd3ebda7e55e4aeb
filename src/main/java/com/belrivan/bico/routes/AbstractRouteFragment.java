/*
 * Base for route child fragments: mCallback holds the parent fragment only between onResume and
 * onPause and is null outside that window. The cast fails if the parent does not implement
 * RouteChildFragmentListener.
 */
package com.belrivan.bico.routes;

import com.belrivan.bico.AbstractChildFragment;
import com.belrivan.bico.interfaces.RouteChildFragmentListener;

public abstract class AbstractRouteFragment extends AbstractChildFragment {

    public RouteChildFragmentListener mCallback = null;

    @Override
    public void onResume() {

        super.onResume();

        mCallback = (RouteChildFragmentListener) getParentFragment();
    }

    @Override
    public void onPause() {

        super.onPause();

        mCallback = null;
    }
}
