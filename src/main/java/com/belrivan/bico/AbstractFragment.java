/*
 * Base for fragments that queues snackbar messages through a Handler that exists only between
 * onResume and onPause, so messages requested while paused are dropped.
 */
package com.belrivan.bico;

import android.os.Handler;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public abstract class AbstractFragment extends AbstractInterProcessCommunicationFragment {
    private Handler mHandler;

    /**
     * Counts messages that have been posted but not yet shown; each runnable decrements it after
     * showing its snackbar.
     */
    private int mMessageCounter = 0;

    @Override
    public void onResume() {
        super.onResume();

        mHandler = new Handler();
    }

    @Override
    public void onPause() {
        super.onPause();

        mHandler = null;
    }

    public abstract void onBackPressed();

    public abstract void onDownToUpSwipeDetected();

    public abstract void onUpToDownSwipeDetected();

    public abstract void onShowMessage(String message, int length);

    public void showMessage(final View view, final String text, final int duration) {
        if (getActivity() == null) return;

        if (mHandler != null) {
            mMessageCounter++;
            // Queued messages are spaced out so they don't overwrite each other
            int timeout = mMessageCounter > 1 ? mMessageCounter * 2000 : 10;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSnackBar(view, text, duration);
                    mMessageCounter--;
                }
            }, timeout);
        }
    }

    private void showSnackBar(View view, String text, int duration) {
        // Posted runnables can still fire after onPause or detach, so the activity is checked
        // again here.
        if (getActivity() == null) return;

        Snackbar snackBar = Snackbar.make(view, text, duration);
        snackBar.show();
    }
}
