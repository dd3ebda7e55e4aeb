package com.belrivan.bico;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belrivan.bico.integration.AuthenticationFragment;
import com.belrivan.bico.integration.strava.StravaAuthenticationActivity;
import com.belrivan.bico.integration.strava.StravaListRoutesFragment;
import com.belrivan.bico.integration.strava.StravaRouteDetailsFragment;
import com.belrivan.bico.integration.strava.StravaSegmentDetailsFragment;
import com.belrivan.bico.integration.trainingpeaks.TrainingPeaksAuthenticationActivity;
import com.belrivan.bico.interfaces.AuthenticationFragmentListener;
import com.belrivan.bico.interfaces.RouteChildFragmentListener;
import com.belrivan.bico.interfaces.RouteParentFragmentListener;
import com.belrivan.bico.routes.RouteOptionsPageFragment;

/**
 * Each show method replaces the single child in child_fragment_container without adding to the
 * back stack. Back presses are forwarded to the current child instead of being popped by the
 * system.
 */
public class RouteFragment extends AbstractFragment implements AuthenticationFragmentListener, RouteChildFragmentListener {

    /**
     * Key under which showStravaRouteList passes its origin value to StravaListRoutesFragment.
     */
    public static String STRAVA_ROUTE_LIST_ACTION = "strava_route_list_action";

    View mView;
    RouteParentFragmentListener mRouteParentFragmentListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Create view based on the child fragment container layout
        mView = inflater.inflate(R.layout.fragmentlayout_child_fragment_container, container, false);

        return mView;
    }

    /**
     * Each view creation starts again at the options page, replacing any earlier child.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Show the route option page in the child container
        showRouteOptionsPage();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        AbstractFragment childFragment = (AbstractFragment) getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
        if (childFragment != null && childFragment instanceof AbstractFragment) {
            childFragment.onBackPressed();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host activity does not implement RouteParentFragmentListener, the listener stays
        // null and onBackPressedRouteOptionsPage does nothing.
        try {
            mRouteParentFragmentListener = (RouteParentFragmentListener) context;
        }
        catch (ClassCastException e) {
            // not implemented
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mRouteParentFragmentListener = null; // do not keep a reference to the detached activity
    }

    /**
     * Method to react when the back button is pressed in the RouteOptionsPageFragment (root of this Routes
     * part). The information is passed to the parent listener.
     */
    @Override
    public void onBackPressedRouteOptionsPage() {
        if (mRouteParentFragmentListener != null) {
            mRouteParentFragmentListener.onBackPressedFragment(); // Pass the back press to the parent listener
        }
    }

    @Override
    public void startStravaAuthentication() {
        Intent stravaIntent = new Intent(getActivity(), StravaAuthenticationActivity.class);
        // The "fragment" extra marks this fragment as the origin of the authentication request.
        stravaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        stravaIntent.putExtra("fragment", "routeFragment");
        startActivity(stravaIntent);
    }

    @Override
    public void startTrainingPeaksAuthentication() {
    Intent trainingPeaksIntent = new Intent(getActivity(), TrainingPeaksAuthenticationActivity.class);
    // Uses the same flag and origin extra as the Strava authentication.
    trainingPeaksIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    trainingPeaksIntent.putExtra("fragment", "routeFragment");
    startActivity(trainingPeaksIntent);
    }

    @Override
    public void startAuthentication() {
        // Replace the current fragment by the authentication fragment
        Fragment childFragment = new AuthenticationFragment();
        // commit() is applied later on the main thread, and it throws if called after the fragment
        // state has been saved.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.child_fragment_container,childFragment);
        ft.commit();
    }

    @Override
    public void showRouteOptionsPage() {
        // Replace the current fragment with the route options page
        Fragment childFragment = new RouteOptionsPageFragment();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.child_fragment_container,childFragment);
        ft.commit();
    }

    @Override
    public void showStravaRouteList(int origin) {
        // Replace the current fragment with the Strava route list
        Fragment childFragment = new StravaListRoutesFragment();
        Bundle args = new Bundle();
        // The origin int is stored under STRAVA_ROUTE_LIST_ACTION in the child's arguments.
        args.putInt(STRAVA_ROUTE_LIST_ACTION, origin);
        childFragment.setArguments(args);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.child_fragment_container,childFragment);
        ft.commit();
    }

    @Override
    public void showStravaRouteDetails(long routeId) {
        // The factory method builds the child with the route id already set.
        Fragment childFragment = StravaRouteDetailsFragment.newInstance(routeId);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.child_fragment_container,childFragment);
        ft.commit();
    }

    @Override
    public void showStravaSegmentDetails(int segmentIndex, long routeId, long segmentId) {
        Fragment childFragment = StravaSegmentDetailsFragment.newInstance(segmentIndex, routeId, segmentId);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.child_fragment_container,childFragment);
        ft.commit();
    }

    /**
     * Display a message via SnackBar in the fragment itself.
     *
     * @param message           A string message to be passed through to the SnackBar showMessage function
     * @param duration          Duration of the SnackBar message
     */
    public void onShowMessage(String message, int duration) {
        // The snackbar is anchored to the child container, so mView must already be set by
        // onCreateView.
        showMessage(mView.findViewById(R.id.child_fragment_container), message, duration);
    }

    @Override
    public void onUpToDownSwipeDetected() {
        // not used
    }

    @Override
    public void onDownToUpSwipeDetected() {
        // not used
    }
}
