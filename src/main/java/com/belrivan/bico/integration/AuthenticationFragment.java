/*
 * Shows a connect screen with a Strava button and a TrainingPeaks button. Each click starts that
 * platform's authentication through mCallback. If no callback is set, it shows an error snackbar
 * instead.
 */
package com.belrivan.bico.integration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.belrivan.bico.R;

public class AuthenticationFragment extends AbstractAuthenticationFragment {

    private ImageButton mStravaButton;
    private ImageButton mTrainingPeaksButton;

    // Layout variable.
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mView is kept so onShowMessage can find the snackbar anchor after creation.
        mView = inflater.inflate(R.layout.fragmentlayout_authentication, container, false);

        // Add listeners for the authentication start buttons of strava and trainingpeaks.
        mStravaButton = mView.findViewById(R.id.stravaButton);
        mTrainingPeaksButton = mView.findViewById(R.id.trainingPeaksButton);
        mStravaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCallback is checked at click time. A click while it is null shows the
                // bad-request message instead of throwing a NullPointerException.
                if ( mCallback!=null ) {
                    mCallback.startStravaAuthentication();
                } else {
                    onShowMessage(getResources().getString(R.string.strava_http_response_bad_request),BaseTransientBottomBar.LENGTH_LONG);
                }
            }
        });

        mTrainingPeaksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( mCallback!=null ) {
                    mCallback.startTrainingPeaksAuthentication();
                } else {
                    // The TrainingPeaks button reuses the Strava bad-request string when no
                    // callback is set.
                    onShowMessage(getResources().getString(R.string.strava_http_response_bad_request),BaseTransientBottomBar.LENGTH_LONG);
                }
            }
        });

        return mView;
    }

    @Override
    public void onShowMessage(String text, int length) {
        View parentLayout = mView.findViewById(R.id.placeSnackBar);
        showMessage(parentLayout, text, length);
    }
}
