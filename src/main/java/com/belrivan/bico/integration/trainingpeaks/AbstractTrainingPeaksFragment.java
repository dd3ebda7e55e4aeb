package com.belrivan.bico.integration.trainingpeaks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belrivan.bico.AbstractChildFragment;
import com.belrivan.bico.R;
import com.belrivan.bico.utilities.EncryptionUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;

import java.util.concurrent.TimeUnit;

/**
 * Abstract fragment to be extended by Trainingpeaks fragments.
 *
 * @see AbstractChildFragment
 */
public abstract class AbstractTrainingPeaksFragment extends AbstractChildFragment implements TrainingPeaksCallbackReceiver {
    /*************
     * VARIABLES *
     *************/

    /**
     * Boolean true if the fragment is paused.
     */
    protected boolean mIsStopped;

    /**
     * Root view of the fragment.
     */
    protected View mView;

    /***********************
     * OVERRIDDEN METHODS *
     **********************/

    @Override
    public void onResume() {
        super.onResume();
        // Despite its name, this flag follows pause and resume, not stop.
        mIsStopped = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsStopped = true;
    }

    /********************
     * HELPER FUNCTIONS *
     *******************/

    /**
     * Helper function that checks the validity of the access token. To be called before starting an activity that
     * uses the access token.
     *
     * @return true if the access token expires within two minutes and should be refreshed.
     */
    protected boolean refreshToken() {
        boolean refresh = false;
        // Stored as text holding epoch seconds; a missing value means no refresh, and non-numeric
        // text makes Long.valueOf throw.
        String expiredAt = mPreferences.getString("trainingpeaksTokenExpiresAt", null);
        if (expiredAt != null) {
            long now = System.currentTimeMillis();
            now = TimeUnit.MILLISECONDS.toSeconds(now);
            // If the expiration date is less than 2 minutes away from now.
            long left = Long.valueOf(expiredAt) - now;
            // E.g. expiry 1000, now 880: left is 120, so refresh; now 879 gives 121, so no
            // refresh. An already passed expiry gives a negative value and also refreshes.
            refresh = left <= 60 * 2;
        }
        return refresh;
    }

    /*************************
     * CALLBACK IMPLEMENTERS *
     ************************/

    @Override
    public void onTrainingPeaksRefreshTokenResponse(int resultCode, Bundle mWorkoutsBundle) {
        // Only 200 is treated as success; every other code goes to resultCodeNegative.
        switch (resultCode) {
            // Refresh was successful, get the new values and update the preferences with it.
            case 200:
                // Only fields marked with @Expose are read from the JSON.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                TrainingPeaksAuthenticationResponse trainingpeaksAuthenticationResponse = gson
                        .fromJson(mWorkoutsBundle.getString("refreshAccessToken"),
                                TrainingPeaksAuthenticationResponse.class);
                String newAccessKey = trainingpeaksAuthenticationResponse.getAccess_token();
                // Encrypted before saving; the expiry preference is updated from the standard OAuth expires_in.
                newAccessKey = EncryptionUtilities.encryptData(newAccessKey);
                setPreferences("trainingpeaksKeyAccessToken", newAccessKey);
                setPreferences("trainingpeaksRefreshToken", EncryptionUtilities.encryptData(trainingpeaksAuthenticationResponse.getRefresh_token()));
                JsonObject refreshJson = new JsonParser()
                        .parse(mWorkoutsBundle.getString("refreshAccessToken")).getAsJsonObject();
                if (refreshJson.has("expires_in")) {
                    long expiresAt = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                            + refreshJson.get("expires_in").getAsLong();
                    setPreferences("trainingpeaksTokenExpiresAt", String.valueOf(expiresAt));
                }
                break;
            default:
                if (!mIsStopped)
                    resultCodeNegative(resultCode, mWorkoutsBundle);
        }
    }

    /**
     * Handle the user feedback for when the resultCode is not 'Success'.
     * @param resultCode the resultcode received by the callback.
     */
    public void resultCodeNegative(int resultCode, Bundle args) {
        args.getInt("action");

        // Codes 0 to 3 and the HTTP codes share this switch; any code not listed gets no feedback.
        switch (resultCode) {
            // The client should be authorized, but is not. The access_token should be re-asked.
            case 0:
                onShowMessage(getString(R.string.strava_http_response_bad_request), -1);
                athleteUnauthorized();
                break;
            case 1:
                onShowMessage(getString(R.string.no_internet_connection), -1);
                break;
            case 2:
                onShowMessage(getString(R.string.strava_http_response_bad_request), -1);
                break;
            case 3:
                onShowMessage(getString(R.string.no_read_external_storage_access), -1);
                break;
            case 400:
                onShowMessage(getString(R.string.strava_http_response_bad_request), -1);
                break;
            case 401:
                // No message here: athleteUnauthorized shows its own.
                athleteUnauthorized();
                break;
            case 422:
                onShowMessage(getString(R.string.trainingpeaks_http_response_file_already_processed), -1);
                break;
        }
    }

    /**
     * If the Athlete needs to authorize the platform, remove the stored access token and athlete name.
     */
    public void athleteUnauthorized() {
        // Get the shared preferences
        SharedPreferences preferences = getActivity()
                .getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);

        // Save the null values to shared preferences
        PrefsUtilities.changePreference(preferences, "trainingpeaksKeyAccessToken", null);
        // These keys must match the ones refreshToken and the 200 case use; the expiry entry is
        // left in place.
        PrefsUtilities.changePreference(preferences, "trainingpeaksAthleteName", null);

        // Finally show the message that the athlete needs to authorize again at TrainingPeaks.
        onShowMessage(getString(R.string.trainingpeaks_not_authorized), 0);
    }

    @Override
    public void onShowMessage(String message, int info) {
        // mView is not set in this class; a subclass must assign it, and its layout must contain
        // placeSnackBar, before any message is shown.
        showMessage(mView.findViewById(R.id.placeSnackBar), message, info);
    }

    /**
     * Redeclared abstract so every subclass must supply its own handling.
     */
    @Override
    public abstract void onTrainingPeaksCallback(int resultCode, Bundle args);
}
