package com.belrivan.bico;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.belrivan.bico.files.MoveFilesOptionsPageFragment;

/**
 * Hosts the move-files pages in child_fragment_container, starting with the options page, and
 * forwards back presses to the current child.
 */
public class MoveFilesFragment extends AbstractFragment {

    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Create view based on the child fragment container layout
        mView = inflater.inflate(R.layout.fragmentlayout_child_fragment_container, container, false);

        return mView;
    }

    /**
     * Each view creation puts a fresh options page in the container, replacing any earlier child.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Show the move files option page in the child container
        showMoveFilesOptionPage();
    }

    /**
     * An optional "snackbarMessage" argument is shown once as a short snackbar, once the handler
     * that showMessage needs exists.
     */
    @Override
    public void onResume() {
        super.onResume();

        // handle possible parameters
        String message = getArguments().getString("snackbarMessage");
        if(message != null) { // received message ? Show it
            getArguments().remove("snackbarMessage");
            onShowMessage(message, Snackbar.LENGTH_SHORT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The back press reaches a child only when the container currently holds one.
        AbstractFragment childFragment = (AbstractFragment) getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
        if (childFragment != null && childFragment instanceof AbstractFragment) {
            childFragment.onBackPressed();
        }
    }

    public void showMoveFilesOptionPage() {
        // Replace the current fragment with selected one
        Fragment mChildFragment = new MoveFilesOptionsPageFragment();
        FragmentTransaction mFt = getChildFragmentManager().beginTransaction();
        mFt.replace(R.id.child_fragment_container, mChildFragment);
        mFt.commit();
    }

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
