/*
 * Shared base for Strava child fragments. It tracks whether the fragment is paused, decides when
 * the stored access token needs refreshing, saves a refreshed token set, and turns failed service
 * results into snackbar messages or a local sign-out. Subclasses supply the message display and
 * the unauthorized handling, and the connector service reports back through onStravaCallback and
 * onStravaRefreshTokenResponse. Token data lives in preferences under stravaKeyAccessToken,
 * stravaRefreshToken and stravaTokenExpiresAt: the tokens are stored encrypted and the expiry as a
 * string of epoch seconds.
 */
package com.belrivan.bico.integration.strava;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belrivan.bico.AbstractChildFragment;
import com.belrivan.bico.R;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.EncryptionUtilities;
import com.belrivan.bico.utilities.ObjectBoxUtilities;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

public abstract class AbstractStravaFragment extends AbstractChildFragment implements StravaCallbackReceiver {

    // Actions
    protected final int ACTION_SHOW_PREVIOUS_FRAGMENT = 0;
    protected final int ACTION_RETRY = 1;
    protected final int ACTION_START_AUTHENTICATION = 2;
    protected final int ACTION_ROUTE_LOADED = 3;

    protected View mView;

    /**
     * True from onPause until the next onResume; result handlers check it so that a paused
     * fragment does not show messages.
     */
    protected boolean mIsStopped;

    public AbstractStravaFragment(){
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsStopped = false;
    }

    @Override
    public void onPause(){
        super.onPause();
        mIsStopped = true;
    }

    /**
     * Returns true only when an expiry is stored and at most 3600 seconds remain. For example, an
     * expiry 1800 seconds from now gives 1800, so a refresh is due; a missing expiry gives false.
     */
    protected boolean refreshToken(){
        boolean refresh = false;

        // Check current token
        String currentTokenExpiresAt = mPreferences.getString("stravaTokenExpiresAt", null);

        if(currentTokenExpiresAt != null){
            long currentTimeMs = System.currentTimeMillis();
            long currentTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(currentTimeMs);
            long currentTokenExpiresAtLong = Long.valueOf(currentTokenExpiresAt);
            long timeRemainingAccessToken = currentTokenExpiresAtLong - currentTimeSeconds;
            if(timeRemainingAccessToken <= 3600){
                refresh = true;
            }
        }
        return refresh;
    }

    /**
     * Strava actions
     */

    @Override
    public void onStravaRefreshTokenResponse(int resultCode, Bundle resultData) {
        // On HTTP 200 the reply JSON is read using only @Expose fields, and all three token
        // preferences are overwritten. Other codes are reported only while the fragment is not
        // paused.
        if(resultCode == HttpURLConnection.HTTP_OK) {
            // Save new token to preferences
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();
            Gson gson = builder.create();
            String json = resultData.getString("refreshAccessToken");
            StravaAuthenticationResponse response = gson.fromJson(json, StravaAuthenticationResponse.class);
            // The tokens are encrypted and stored with the new expiry, as at sign-in.
            String encryptedData = EncryptionUtilities.encryptData(response.getAccess_token());
            setPreferences("stravaKeyAccessToken", encryptedData);
            setPreferences("stravaRefreshToken", EncryptionUtilities.encryptData(response.getRefresh_token()));
            setPreferences("stravaTokenExpiresAt", Long.toString(response.getExpires_at()));
        }
        else if (!mIsStopped) {
            resultCodeNegative(resultCode, resultData);
        }
    }

    /**
     * Maps HTTP 400 and 401 and the non-HTTP codes 0 to 3 to messages. A 401 goes to the subclass
     * handler, code 0 also clears the stored athlete data, and any other code is ignored.
     */
    public void resultCodeNegative(int resultCode, Bundle resultData){
        resultData.getInt("action");
        switch (resultCode){
            case HttpURLConnection.HTTP_BAD_REQUEST:
                onShowMessageWithAction(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_INDEFINITE, getResources().getString(R.string.positive_button), ACTION_SHOW_PREVIOUS_FRAGMENT);
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                athleteUnauthorized(getString(R.string.strava_not_authorized));
                break;
            case 0:
                onShowMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_SHORT);
                athleteUnauthorized();
                break;
            case 1:
                onShowMessageWithAction(getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE, getResources().getString(R.string.positive_button), ACTION_SHOW_PREVIOUS_FRAGMENT);
                break;
            case 2:
                onShowMessageWithAction(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_INDEFINITE, getResources().getString(R.string.positive_button), ACTION_SHOW_PREVIOUS_FRAGMENT);
                break;
            case 3:
                onShowMessageWithAction(getString(R.string.no_read_external_storage_access), Snackbar.LENGTH_INDEFINITE,  getResources().getString(R.string.positive_button), ACTION_SHOW_PREVIOUS_FRAGMENT);
                break;
            default:
                break;
        }
    }

    public abstract void athleteUnauthorized(String responseMessage);

    /**
     * Signs the athlete out locally by nulling the five Strava preference keys and asking the
     * service to remove the athlete's data from the ObjectBox store. The request is sent without
     * waiting for a reply.
     */
    public void athleteUnauthorized(){
        getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
        setPreferences("stravaKeyAccessToken", null);
        setPreferences("stravaRefreshToken", null);
        setPreferences("stravaTokenExpiresAt", null);
        setPreferences("stravaAthleteId", null);
        setPreferences("stravaAthleteName", null);

        Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.REMOVE_STRAVA_ATHLETE_DATA_FROM_BOX, ObjectBox.getMessageId());
        sendMessageToService(msg);
    }

    public abstract void onShowMessageWithAction(String message, int length, String actionMessage, int action);

    @Override
    public abstract void onStravaCallback(int resultCode, Bundle resultData);
}
