/*
 * A container fragment that keeps exactly one child page in its own layout. Each show method
 * replaces the current child through a single child transaction. Back presses reach the host
 * activity only through the profile page's callback. When the view is created it starts on the
 * profile. The host is reached only through the listener that is set in onAttach and cleared in
 * onDetach, so every call on it checks for null first.
 */
package com.belrivan.bico;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belrivan.bico.integration.AthleteProfileFragment;
import com.belrivan.bico.integration.strava.StravaAthleteStarredSegments;
import com.belrivan.bico.integration.strava.StravaSegmentDetailsFragment;
import com.belrivan.bico.interfaces.AthleteFragmentListener;
import com.belrivan.bico.interfaces.AthleteProfileFragmentListner;
import com.belrivan.bico.interfaces.StravaAthleteProfileFragmentListener;
import com.belrivan.bico.interfaces.StravaAthleteStarredSegmentsFragmentListener;

/**
 * Hosts the athlete profile, the Strava starred segments and a segment's details, one at a time in
 * child_fragment_container. Back presses go to the current child; back from the profile goes to
 * the host activity.
 */
public class AthleteFragment extends AbstractFragment implements AthleteProfileFragmentListner, StravaAthleteStarredSegmentsFragmentListener, StravaAthleteProfileFragmentListener {

    /**
     * The inflated container layout. onShowMessage looks the container up in it, so messages can
     * only be shown after onCreateView has run.
     */
    View mView;
    /**
     * Stays null when the host context does not implement AthleteFragmentListener, and again after
     * detach.
     */
    AthleteFragmentListener mAthleteFragmentListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragmentlayout_child_fragment_container, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs on every view creation, so a recreated view starts on a fresh profile, replacing
        // whatever child was there.
        showAthleteProfileFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the cast fails the listener stays null, and a back press from the profile then
            // does nothing.
            mAthleteFragmentListener = (AthleteFragmentListener) context;
        } catch (ClassCastException e) {
            // not implemented
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAthleteFragmentListener = null;
    }

    @Override
    public void onBackPressed() {
        // Only a child that extends AbstractFragment gets the back press. With an empty container
        // or any other child type the press is dropped.
        Fragment childFragment = getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
        if (childFragment instanceof AbstractFragment) {
            ((AbstractFragment) childFragment).onBackPressed();
        }
    }

    @Override
    public void onBackPressedAthleteProfileFragment() {
        if (mAthleteFragmentListener != null) {
            // The profile is the top page, so leaving it goes past this container to the host.
            mAthleteFragmentListener.onBackPressedFragment();
        }
    }

    @Override
    public void showAthleteProfileFragment() {
        showChildFragment(new AthleteProfileFragment());
    }

    @Override
    public void showAthleteData() {
        // Shows a new profile instance, dropping the current child.
        showAthleteProfileFragment();
    }

    @Override
    public void showStravaAthleteStarredSegments() {
        showChildFragment(new StravaAthleteStarredSegments());
    }

    @Override
    public void showStravaSegmentDetails(int parentFragmentId, long segmentId, long routeId) {
        // The ids are passed through to the details page unchanged.
        showChildFragment(StravaSegmentDetailsFragment.newInstance(parentFragmentId, segmentId, routeId));
    }

    /**
     * Each call discards the previous child instance.
     */
    private void showChildFragment(Fragment childFragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Nothing is added to a back stack, so the system back stack holds no children and back
        // navigation depends on onBackPressed.
        ft.replace(R.id.child_fragment_container, childFragment);
        // commit schedules the transaction, so the new child is not in place when this method
        // returns.
        ft.commit();
    }

    @Override
    public void onShowMessage(String message, int duration) {
        // The snackbar is anchored on the child container inside this fragment's view.
        showMessage(mView.findViewById(R.id.child_fragment_container), message, duration);
    }

    @Override
    public void onDownToUpSwipeDetected() {
        // not used
    }

    @Override
    public void onUpToDownSwipeDetected() {
        // not used
    }
}
