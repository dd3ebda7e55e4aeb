/*
 * Runs Strava web API calls on the IntentService worker thread, one intent at a time, and reports
 * every outcome through the ResultReceiver carried in that intent. onHandleIntent checks
 * connectivity, then does one of three things: it exchanges an authorization code, it refreshes
 * the stored token and re-delivers the same intent, or it runs the requested GET or upload with
 * the decrypted access token. Requests go through getResult or postResult (HttpURLConnection), or
 * through OkHttp for the multipart upload. Tokens and their expiry live in one SharedPreferences
 * file that every token method reads or writes. Upload and upload-status replies drive a
 * notification keyed by the upload id, and can start StravaUploadStatusPollService to keep
 * polling.
 */
package com.belrivan.bico.integration.strava;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.MainActivity;
import com.belrivan.bico.R;
import com.belrivan.bico.integration.strava.entities.UploadStatus;
import com.belrivan.bico.utilities.EncryptionUtilities;
import com.belrivan.bico.utilities.FileUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p>
 */
public class StravaConnectorService extends IntentService {

    // Action codes
    public static final int ACTION_NONE = 0;
    /**
     * Action codes are the values of the ACTION extra. Each reply bundle puts an action code back
     * under the same key, so the receiver can match a reply to its request. ACTION_NONE is the
     * default when the extra is missing, and it also tags the offline and unreadable-storage
     * replies.
     */
    public static final int ACTION_GET_ACCESS_TOKEN = 1;
    public static final int ACTION_GET_ATHLETE = 2;
    public static final int ACTION_GET_STATUS_UPLOAD = 3;
    public static final int ACTION_UPLOAD_ACTIVITY = 4;
    public static final int ACTION_GET_ATHLETE_ROUTES_LIST = 5;
    public static final int ACTION_GET_ROUTE = 6;
    public static final int ACTION_REFRESH_TOKEN = 7;
    public static final int ACTION_GET_ROUTE_GPX = 8;
    public static final int ACTION_GET_SEGMENT = 9;
    public static final int ACTION_GET_STARRED_SEGMENTS = 10;
    public static final int ACTION_GET_STRAVA_LIVE_SEGMENT_DETAILS = 11;
    public static final int ACTION_GET_SEGMENT_EFFORT = 12;
    public static final int ACTION_GET_ACTIVITY = 13;
    public static final int ACTION_GET_SEGMENT_EFFORT_LIST = 14;
    public static final int ACTION_GET_SEGMENT_EFFORT_STREAM = 15;

    // Receivers
    public static final String RECEIVER = "stravaResultReceiver";

    // Actions
    public static final String ACTION = "action";

    // Tokens
    public static final String ACCESS_TOKEN = "accessToken";
    /**
     * These keys name intent extras. ACCESS_TOKEN is also the key under which getStravaAccessToken
     * returns the raw token response body, and the key that carries the token to the poll service.
     */
    public static final String REFRESH_TOKEN = "refreshToken";

    // Other codes
    public static final String ACCESS_CODE = "accessCode";

    // Athlete
    public static final String ATHLETE_ID = "athleteId";

    // Paggination
    public static final String PER_PAGE = "per_page";
    /**
     * When these extras are absent, onHandleIntent uses page 1 and 30 items per page.
     */
    public static final String PAGE = "page";

    // Upload status
    public static final String UPLOAD_ID = "uploadId";
    /**
     * The upload id and the poll counter travel as strings. setUploadNotification parses the
     * counter with Integer.parseInt, so it must hold plain decimal digits.
     */
    public static final String UPLOAD_POLL_COUNTER = "uploadPollCounter";

    // Upload activity
    public static final String UPLOAD_ABSOLUTE_FILE_PATH = "absoluteFilePath";
    /**
     * The file name is sent as the upload's external_id. The activity type, commute and trainer
     * strings are sent unchanged as form fields.
     */
    public static final String UPLOAD_FILE_NAME = "fileName";
    public static final String UPLOAD_ACTIVITY_TYPE = "activityType";
    public static final String UPLOAD_ACTIVITY_COMMUTE = "activityCommute";
    public static final String UPLOAD_ACTIVITY_TRAINER = "activityTrainer";

    // Routes
    public static final String ROUTE_ID = "routeId";

    // Segments
    public static final String SEGMENT_ID = "segmentId";
    /**
     * Both date strings are pasted unencoded into the segment effort query as start_date_local and
     * end_date_local.
     */
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String SEGMENT_STREAM = "segmentStream";

    // Activity
    public static final String ACTIVITY_ID = "activityId";

    // Relevant for this Strava app
    private static final String CLIENT_ID = "YOUR_STRAVA_CLIENT_ID";
    /**
     * The client id and this value go into the form body of both the code exchange and the refresh
     * request.
     */
    private static final String CLIENT_SECRET = "YOUR_STRAVA_CLIENT_SECRET";
    /**
     * The code exchange and the token refresh both post to this single token endpoint, and they
     * differ only in grant_type.
     */
    private static final String ACCESS_TOKEN_PATH = "https://www.strava.com/oauth/token";

    // Notification style
    public static final int NOTIFICATION_STYLE_DEFAULT = 0;
    /**
     * The style decides whether getNotification attaches a BigTextStyle so that a long error
     * message can expand.
     */
    public static final int NOTIFICATION_STYLE_BIG = 1;

    /**
     * Reset at the start of each intent. IntentService handles intents one after another on one
     * thread, so the field always belongs to the intent being handled. It is also forwarded to the
     * poll service.
     */
    private ResultReceiver mReceiver;

    /**
     * Looked up again just before each notify call in setUploadNotification.
     */
    private NotificationManager mNotifyManager;

    /**
     * IntentService uses this name for its worker thread.
     */
    public StravaConnectorService() {
        super("StravaService");
    }

    /**
     * Every reply to the receiver carries an HTTP status code or one of the local codes: 1 for
     * offline, 2 for no response at all, 3 for unreadable storage.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Retrieve the receiver
        mReceiver = intent.getParcelableExtra(RECEIVER);

        // When offline, isOnline has already sent code 1, and the intent is dropped without any
        // request.
        if (isOnline()) {
            // Retrieve the desired action and do it
            int action = intent.getIntExtra(ACTION, ACTION_NONE);

            // The code exchange skips the expiry check, because it is the step that creates the
            // first token.
            if (action == ACTION_GET_ACCESS_TOKEN) {
                getStravaAccessToken(intent.getStringExtra(ACCESS_CODE));
            } else if (refreshToken()){
                // When a refresh is due, the requested action does not run here. On success,
                // refreshStravaAccessToken restarts the service with this same intent. The rerun
                // reads the new expiry from preferences and reaches the switch below.
                refreshStravaAccessToken(intent);
            } else {
                // Decrypted from preferences on each request. Nothing here checks that a token
                // exists.
                String accessToken = getStravaAccessToken();

                switch (action) {
                    // A refresh that is due has already run in the branch above. When no refresh
                    // is due, this action ends without any reply. Codes that are not listed in the
                    // switch also end silently.
                    case ACTION_REFRESH_TOKEN:
                        break;
                    case ACTION_GET_ATHLETE:
                        getStravaAthlete(accessToken);
                        break;
                    case ACTION_GET_STATUS_UPLOAD:
                        getStravaUploadStatus(
                                accessToken,
                                intent.getStringExtra(UPLOAD_ID),
                                intent.getStringExtra(UPLOAD_POLL_COUNTER)
                        );
                        break;
                    case ACTION_UPLOAD_ACTIVITY:
                        uploadActivityToStrava(
                                accessToken,
                                intent.getStringExtra(UPLOAD_ABSOLUTE_FILE_PATH),
                                intent.getStringExtra(UPLOAD_FILE_NAME),
                                intent.getStringExtra(UPLOAD_ACTIVITY_TYPE),
                                intent.getStringExtra(UPLOAD_ACTIVITY_COMMUTE),
                                intent.getStringExtra(UPLOAD_ACTIVITY_TRAINER)
                        );
                        break;
                    case ACTION_GET_ATHLETE_ROUTES_LIST:
                        getStravaAthleteRoutesList(
                                accessToken,
                                intent.getStringExtra(ATHLETE_ID),
                                intent.getIntExtra(PAGE,1),
                                intent.getIntExtra(PER_PAGE,30)
                        );
                        break;
                    case ACTION_GET_ROUTE:
                        // A missing id defaults to 0 and is still put into the URL.
                        getStravaRoute(accessToken, intent.getLongExtra(ROUTE_ID, 0));
                        break;
                    case ACTION_GET_ROUTE_GPX:
                        getStravaRouteGpxFile(accessToken, intent.getLongExtra(ROUTE_ID, 0));
                        break;
                    case ACTION_GET_STARRED_SEGMENTS:
                        getLoggedInAthleteStarredSegments(
                                accessToken,
                                intent.getIntExtra(PAGE,1),
                                intent.getIntExtra(PER_PAGE,30)
                        );
                        break;
                    case ACTION_GET_SEGMENT:
                        getStravaSegment(accessToken, intent.getLongExtra(SEGMENT_ID, 0));
                        break;
                    case ACTION_GET_SEGMENT_EFFORT:
                        // The segment effort id is read from the SEGMENT_ID extra, just like the
                        // stream request below.
                        getStravaSegmentEffort(accessToken, intent.getLongExtra(SEGMENT_ID, 0));
                        break;
                    case ACTION_GET_SEGMENT_EFFORT_STREAM:
                        getStravaSegmentEffortStream(accessToken, intent.getLongExtra(SEGMENT_ID, 0));
                        break;
                    case ACTION_GET_SEGMENT_EFFORT_LIST:
                        getSegmentEffortList(
                                accessToken,
                                intent.getIntExtra(PER_PAGE,30),
                                intent.getLongExtra(SEGMENT_ID,0),
                                intent.getStringExtra(START_DATE),
                                intent.getStringExtra(END_DATE)
                        );
                        break;
                    case ACTION_GET_STRAVA_LIVE_SEGMENT_DETAILS:
                        getStravaLiveSegmentDetails(accessToken, intent.getLongExtra(SEGMENT_ID, 0));
                        break;
                    case ACTION_GET_ACTIVITY:
                        getStravaActivity(accessToken, intent.getLongExtra(ACTIVITY_ID, 0));
                        break;
                }
            }
        }
    }

    /**
     * Returns true only when an active network reports itself connected. Otherwise it sends code 1
     * with ACTION_NONE before returning false. The null check lets the method run even when the
     * intent carried no receiver.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        Bundle bundleError = new Bundle();
        bundleError.putInt(ACTION, ACTION_NONE);
        if(mReceiver != null) {
            mReceiver.send(1, bundleError);
        }
        return false;
    }

    /**
     * Returns false only when a stored expiry lies more than an hour ahead. For example, with now
     * at 1,000,000 s and an expiry of 1,003,000, the gap of 3,000 is not over 3,600, so a refresh
     * is due. With an expiry of 1,007,200, the gap of 7,200 is over 3,600, so no refresh is
     * needed. With no stored expiry, a refresh is always requested.
     */
    protected boolean refreshToken() {
        String sharedPrefsFile = "com.belrivan.bico_preferences_strava_connector_service";
        SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences(sharedPrefsFile, 0);
        String tokenExpiresAt = sharedPrefs.getString("stravaTokenExpiresAt", null);

        if (tokenExpiresAt != null) {
            long currentTime = System.currentTimeMillis();
            long currentTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(currentTime);
            // The expiry is stored as epoch seconds by setStravaAccessToken through Long.toString,
            // so it parses back directly.
            long expiresAt = Long.valueOf(tokenExpiresAt);
            if (expiresAt - currentTimeSeconds > 3600) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the access token that setStravaAccessToken stored in encrypted form.
     */
    private String getStravaAccessToken() {
        String sharedPrefsFile = "com.belrivan.bico_preferences_strava_connector_service";
        SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences(sharedPrefsFile, 0);
        String encryptedData = sharedPrefs.getString("stravaKeyAccessToken", null);

        return EncryptionUtilities.decryptData(encryptedData);
    }

    private void setStravaAccessToken(StravaResponse response) {
        if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            Gson gson = gsonBuilder.create();

            StravaAuthenticationResponse stravaAuthenticationResponse = gson.fromJson(response.getResult(), StravaAuthenticationResponse.class);

            String sharedPrefsFile = "com.belrivan.bico_preferences_strava_connector_service";
            SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences(sharedPrefsFile, 0);

            // Both tokens are kept encrypted. The expiry stays in plain text so that refreshToken
            // can compare it with the clock without decrypting.
            PrefsUtilities.changePreference(sharedPrefs, "stravaKeyAccessToken", EncryptionUtilities.encryptData(stravaAuthenticationResponse.getAccess_token()));
            PrefsUtilities.changePreference(sharedPrefs, "stravaRefreshToken", EncryptionUtilities.encryptData(stravaAuthenticationResponse.getRefresh_token()));
            PrefsUtilities.changePreference(sharedPrefs, "stravaTokenExpiresAt", Long.toString(stravaAuthenticationResponse.getExpires_at()));
        }
    }

    /**
     * Clears the three values that setStravaAccessToken writes. Runs when the server rejects a
     * refresh.
     */
    private void resetStravaAccessToken() {
        String sharedPrefsFile = "com.belrivan.bico_preferences_strava_connector_service";
        SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences(sharedPrefsFile, 0);

        PrefsUtilities.changePreference(sharedPrefs, "stravaKeyAccessToken", null);
        PrefsUtilities.changePreference(sharedPrefs, "stravaRefreshToken", null);
        PrefsUtilities.changePreference(sharedPrefs, "stravaTokenExpiresAt", null);
    }

    /**
     * Exchanges an authorization code for tokens with the authorization_code grant. The tokens are
     * persisted before the reply goes out, so later intents find them. The raw body is returned
     * under ACCESS_TOKEN whatever the status code. When postResult fails entirely, only code 2 is
     * sent.
     */
    public void getStravaAccessToken(String accessCode) {
        String query = "&code=" + accessCode;
        String payload = "client_id=" + CLIENT_ID + "&client_secret=" + CLIENT_SECRET + query + "&grant_type=authorization_code";
        String url = ACCESS_TOKEN_PATH;

        StravaResponse stravaResponse = postResult(url, payload);

        Bundle bundleResult = new Bundle();
        bundleResult.putInt(ACTION, ACTION_GET_ACCESS_TOKEN);

        if (stravaResponse != null) {
            if (stravaResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                setStravaAccessToken(stravaResponse);
            }
            bundleResult.putString(ACCESS_TOKEN, stravaResponse.getResult());
            mReceiver.send(stravaResponse.getResponseCode(), bundleResult);
        } else {
            mReceiver.send(2, bundleResult);
        }
    }

    /**
     * Reads the stored refresh token, decrypts it, and posts a refresh_token grant to the token
     * endpoint. The reply is tagged ACTION_REFRESH_TOKEN, whatever action the intent originally
     * asked for.
     */
    public void refreshStravaAccessToken(Intent intent) {
        String sharedPrefsFile = "com.belrivan.bico_preferences_strava_connector_service";
        SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences(sharedPrefsFile, 0);
        String encryptedToken = sharedPrefs.getString("stravaKeyAccessToken", null);
        String oldRefreshToken = EncryptionUtilities.decryptData(encryptedToken);
        String refreshToken = sharedPrefs.getString("stravaRefreshToken", oldRefreshToken);
        String refresh = "&refresh_token=" + EncryptionUtilities.decryptData(refreshToken);

        String payload = "client_id=" + CLIENT_ID + "&client_secret=" + CLIENT_SECRET + "&grant_type=refresh_token" + refresh;
        String url = ACCESS_TOKEN_PATH;

        StravaResponse stravaResponse = postResult(url, payload);

        Bundle bundleResult = new Bundle();
        bundleResult.putInt(ACTION, ACTION_REFRESH_TOKEN);

        if (stravaResponse != null) {
            if (stravaResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // New tokens and expiry must be saved before the intent is re-queued. Otherwise
                // the rerun would see the old expiry and refresh again.
                setStravaAccessToken(stravaResponse);

                bundleResult.putString("refreshAccessToken", stravaResponse.getResult());

                mReceiver.send(stravaResponse.getResponseCode(), bundleResult);

                // Activate the selected action after successfully refreshing the token
                startService(intent);
            } else {
                // Any non-200 reply clears the stored tokens and is reported as 401, so the
                // receiver gets one code for every rejected refresh.
                resetStravaAccessToken();
                mReceiver.send(HttpURLConnection.HTTP_UNAUTHORIZED, bundleResult);
            }
        } else {
            // With no response at all, the stored tokens stay untouched and only code 2 is sent.
            mReceiver.send(2, bundleResult);
        }
    }

    /**
     * Each GET method below follows the same shape: it builds a URL, calls getResult, and sends
     * back the status code with the raw body under a result key. A null result becomes code 2.
     */
    public void getStravaAthlete(String accessToken) {
        String path = "https://www.strava.com/api/v3/athlete";
        StravaResponse stravaResponse = getResult(accessToken, path);

        Bundle bundleResult = new Bundle();
        bundleResult.putInt(ACTION, ACTION_GET_ATHLETE);

        if (stravaResponse != null) {
            bundleResult.putString("athlete", stravaResponse.getResult());
            mReceiver.send(stravaResponse.getResponseCode(), bundleResult);
        } else {
            mReceiver.send(2, bundleResult);
        }
    }

    public void getStravaActivity(String accessToken, long activityId) {
        // include_all_efforts=true asks Strava to include the activity's segment efforts in the
        // returned JSON.
        String path = "https://www.strava.com/api/v3/activities/" + Long.toString(activityId) + "?include_all_efforts=true";
        StravaResponse stravaResponse = getResult(accessToken, path);

        Bundle bundleResult = new Bundle();
        bundleResult.putInt(ACTION, ACTION_GET_ACTIVITY);

        if (stravaResponse != null) {
            bundleResult.putString("activity", stravaResponse.getResult());
            mReceiver.send(stravaResponse.getResponseCode(), bundleResult);
        } else {
            mReceiver.send(2, bundleResult);
        }
    }

    public void getStravaAthleteRoutesList(String accessToken, String athleteId, int page, int perPage) {
        // athleteId is a string from the intent and is inserted into the path unchanged.
        String path = "https://www.strava.com/api/v3/athletes/"+ athleteId + "/routes?page=" + page + "&per_page=" + perPage;
        StravaResponse stravaResponse = getResult(accessToken, path);

        Bundle bundleResult = new Bundle();
        bundleResult.putInt(ACTION, ACTION_GET_ATHLETE_ROUTES_LIST);

        if (stravaResponse != null) {
            bundleResult.putString("athleteRoutesList", stravaResponse.getResult());
            mReceiver.send(stravaResponse.getResponseCode(), bundleResult);
        } else {
            mReceiver.send(2, bundleResult);
        }
    }

    public void getStravaRoute(String accessToken, long routeId) {
        String path = "https://www.strava.com/api/v3/routes/"+ routeId;
        StravaResponse stravaResponse = getResult(accessToken, path);

        Bundle bundleResult = new Bundle();
        bundleResult.putInt(ACTION, ACTION_GET_ROUTE);

        if (stravaResponse != null) {
            bundleResult.putString("route", stravaResponse.getResult());
            mReceiver.send(stravaResponse.getResponseCode(), bundleResult);
        } else {
            mReceiver.send(2, bundleResult);
        }
    }

    public void getStravaRouteGpxFile(String accessToken, long routeId) {
        // The GPX body is returned under the same "route" key as getStravaRoute. Only the action
        // code tells the two apart. getResult joins the lines without line breaks.
        String path = "https://www.strava.com/api/v3/routes/"+ routeId + "/export_gpx";
        StravaResponse stravaResponse = getResult(accessToken, path);

        Bundle bundleResult = new Bundle();
        bundleResult.putInt(ACTION, ACTION_GET_ROUTE_GPX);

        if (stravaResponse != null) {
            bundleResult.putString("route", stravaResponse.getResult());
            mReceiver.send(stravaResponse.getResponseCode(), bundleResult);
        } else {
            mReceiver.send(2, bundleResult);
        }
    }

    public void getLoggedInAthleteStarredSegments(String accessToken, int page, int perPage) {
        // Lists the starred segments of the athlete who owns the access token, so no athlete id is
        // needed.
        String path = "https://www.strava.com/api/v3/segments/starred?page=" + page + "&per_page=" + perPage;
        StravaResponse stravaResponse = getResult(accessToken, path);

        Bundle bundleResult = new Bundle();
        bundleResult.putInt(ACTION, ACTION_GET_STARRED_SEGMENTS);

        if (stravaResponse != null) {
            bundleResult.putString("starredSegments", stravaResponse.getResult());
            mReceiver.send(stravaResponse.getResponseCode(), bundleResult);
        } else {
            mReceiver.send(2, bundleResult);
        }
    }

    public void getStravaSegment(String accessToken, long segmentId) {
        String query = "https://www.strava.com/api/v3/segments/";
        String segmentPath = query + segmentId;
        // Fetches one segment by id and returns the JSON under "segment".
        StravaResponse stravaResponse = getResult(accessToken, segmentPath);

        Bundle bundleResult = new Bundle();
        bundleResult.putInt(ACTION, ACTION_GET_SEGMENT);

        if (stravaResponse != null) {
            bundleResult.putString("segment", stravaResponse.getResult());
            mReceiver.send(stravaResponse.getResponseCode(), bundleResult);
        } else {
            mReceiver.send(2, bundleResult);
        }
    }

    public void getStravaSegmentEffort(String accessToken, long segmentEffortId) {
        String query = "https://www.strava.com/api/v3/segment_efforts/";
        String segmentEffortPath = query + segmentEffortId;
        StravaResponse stravaResponse = getResult(accessToken, segmentEffortPath);

        Bundle bundleResult = new Bundle();
        bundleResult.putInt(ACTION, ACTION_GET_SEGMENT_EFFORT);

        if (stravaResponse != null) {
            bundleResult.putString("segmentEffort", stravaResponse.getResult());
            mReceiver.send(stravaResponse.getResponseCode(), bundleResult);
        } else {
            mReceiver.send(2, bundleResult);
        }
    }

    public void getStravaSegmentEffortStream(String accessToken, long segmentEffortId) {
        String query = "https://www.strava.com/api/v3/segment_efforts/";
        // Asks for the time, distance and latlng streams, keyed by stream type instead of returned
        // as a list.
        String queryParams = "/streams?keys=time,distance,latlng&key_by_type=true";
        String segmentEffortPath = query + segmentEffortId + queryParams;
        StravaResponse stravaResponse = getResult(accessToken, segmentEffortPath);

        Bundle bundleResult = new Bundle();
        bundleResult.putInt(ACTION, ACTION_GET_SEGMENT_EFFORT_STREAM);

        if (stravaResponse != null) {
            bundleResult.putString("stravaSegmentEffortStream", stravaResponse.getResult());
            mReceiver.send(stravaResponse.getResponseCode(), bundleResult);
        } else {
            mReceiver.send(2, bundleResult);
        }
    }

    /**
     * Builds a segment efforts query from segment id, date range and page size. The page number is
     * not sent, so only the first page comes back.
     */
    public void getSegmentEffortList(String accessToken, int perPage, long segmentId, String startDate, String endDate) {
        String query = "https://www.strava.com/api/v3/segment_efforts?";
        String queryParams =
                "segment_id=" + segmentId +
                        "&start_date_local=" + startDate +
                        "&end_date_local=" + endDate +
                        "&per_page=" + perPage;
        String path = query + queryParams;
        StravaResponse stravaResponse = getResult(accessToken, path);

        Bundle bundleResult = new Bundle();
        bundleResult.putInt(ACTION, ACTION_GET_SEGMENT_EFFORT_LIST);

        if (stravaResponse != null) {
            bundleResult.putString("stravaSegmentEffortList", stravaResponse.getResult());
            mReceiver.send(stravaResponse.getResponseCode(), bundleResult);
        } else {
            mReceiver.send(2, bundleResult);
        }
    }

    public void getStravaLiveSegmentDetails(String accessToken, long segmentId) {
        String query = "https://www.strava.com/api/v3/live/segments/";
        String segmentPath = query + segmentId;
        StravaResponse stravaResponse = getResult(accessToken, segmentPath);

        Bundle bundleResult = new Bundle();
        // The reply uses ACTION_GET_SEGMENT and the "segment" key, so the receiver gets it in the
        // same form as a getStravaSegment reply.
        bundleResult.putInt(ACTION, ACTION_GET_SEGMENT);

        if (stravaResponse != null) {
            bundleResult.putString("segment", stravaResponse.getResult());
            mReceiver.send(stravaResponse.getResponseCode(), bundleResult);
        } else {
            mReceiver.send(2, bundleResult);
        }
    }

    /**
     * Sends nothing to the receiver. The status only updates the notification and may schedule the
     * next poll. A null response ends silently.
     */
    public void getStravaUploadStatus(String accessToken, String uploadId, String uploadPollCounter) {
        String path = "https://www.strava.com/api/v3/uploads/" + uploadId;
        StravaResponse stravaResponse = getResult(accessToken, path);

        if (stravaResponse != null) {
            setUploadNotification(accessToken, null, stravaResponse, uploadPollCounter);
        }
    }

    /**
     * Performs an authenticated GET and returns the status code, the status message and the whole
     * body as one string. Returns null on an I/O failure, and callers turn that into code 2.
     */
    private StravaResponse getResult(String accessToken, String stravaPath) {
        int responseCode;
        String responseMessage;
        StringBuilder resultString = new StringBuilder();

        HttpURLConnection httpURLConnection = null;
        BufferedReader reader = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(stravaPath).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestProperty("Authorization", "Bearer " + accessToken);
            // getResponseCode sends the request and waits for the status line.
            responseCode = httpURLConnection.getResponseCode();
            responseMessage = httpURLConnection.getResponseMessage();

            if (responseCode == HttpURLConnection.HTTP_OK ) {
                reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            } else {
                // For non-200 replies the body comes from the error stream. That stream can be
                // null when there is no body, which leaves the result empty.
                InputStream errorStream = httpURLConnection.getErrorStream();
                if (errorStream != null) {
                    reader = new BufferedReader(new InputStreamReader(errorStream));
                }
            }

            String line;
            // Lines are appended without separators, so any line breaks in the body are lost.
            while (reader != null && (line = reader.readLine()) != null) {
                resultString.append(line);
            }
        } catch ( IOException e ) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on the success path and on the null-returning path, so the reader and the
            // connection are always released.
            FileUtilities.closeQuietly(reader);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        return new StravaResponse(responseCode, responseMessage, resultString.toString());
    }

    /**
     * Posts a form-encoded payload and returns the status code, the message and the body. It uses
     * the same reading and cleanup steps as getResult. Any exception, including a malformed URI,
     * gives null.
     */
    private StravaResponse postResult(String stravaPath, String payload) {
        int responseCode;
        String responseMessage;
        StringBuilder resultString = new StringBuilder();

        HttpURLConnection httpURLConnection = null;
        OutputStream os = null;
        BufferedReader reader = null;
        try {
            URL url = new URI(stravaPath).toURL();
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Accept", "application/json");
            // setDoOutput must be set before getOutputStream, or the connection does not allow a
            // request body.
            httpURLConnection.setDoOutput(true);
            os = httpURLConnection.getOutputStream();
            // The whole payload is written before getResponseCode, which completes the request.
            os.write(payload.getBytes("UTF-8"));
            responseCode = httpURLConnection.getResponseCode();
            responseMessage = httpURLConnection.getResponseMessage();

            if (responseCode == HttpURLConnection.HTTP_OK ) {
                reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            } else {
                InputStream errorStream = httpURLConnection.getErrorStream();
                if (errorStream != null) {
                    reader = new BufferedReader(new InputStreamReader(errorStream));
                }
            }

            String line;
            while (reader != null && (line = reader.readLine()) != null) {
                resultString.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtilities.closeQuietly(reader);
            FileUtilities.closeQuietly(os);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        return new StravaResponse(responseCode, responseMessage, resultString.toString());
    }

    /**
     * Uploads a FIT file as a multipart form to the uploads endpoint. The status code goes to the
     * receiver, and an accepted upload starts the notification and polling chain with counter "0".
     */
    public void uploadActivityToStrava(String accessToken, String absoluteFilePath, String fileName, String activityType, String commute, String trainer) {
        Context appContext = JepsterManager.getAppContext();
        // When storage is unreadable the upload is skipped and code 3 is sent with ACTION_NONE.
        if (FileUtilities.isExternalStorageReadable(appContext)) {
            File file = new File(absoluteFilePath);

            StravaResponse stravaResponse = null;
            OkHttpClient client = new OkHttpClient();
            // The form carries the file under its own name, while external_id takes the fileName
            // extra. data_type is always "fit".
            MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("activity_type", activityType)
                    .addFormDataPart("trainer", trainer)
                    .addFormDataPart("commute", commute)
                    .addFormDataPart("data_type", "fit")
                    .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("multipart/form-data")))
                    .addFormDataPart("external_id", fileName)
                    .build();

            Request request =
                    new Request.Builder().header("Authorization", "Bearer " + accessToken)
                            .url("https://www.strava.com/api/v3/uploads")
                            .post(requestBody)
                            .build();

            try {
                // A synchronous call is acceptable here because onHandleIntent already runs on a
                // worker thread. string() reads the whole response body into memory.
                Response response = client.newCall(request).execute();
                stravaResponse = new StravaResponse(response.code(), response.message(), response.body().string());
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (stravaResponse != null) {
                // A 401 or a zero code is only reported. Any other code is reported and then
                // passed to setUploadNotification, which handles error codes with its own
                // notification text.
                if (stravaResponse.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED && stravaResponse.getResponseCode() != 0) {
                    Bundle bundleResult = new Bundle();
                    bundleResult.putInt(ACTION, ACTION_UPLOAD_ACTIVITY);
                    mReceiver.send(stravaResponse.getResponseCode(), bundleResult);

                    // Set or update the notification
                    setUploadNotification(accessToken, fileName, stravaResponse, "0");
                } else {
                    Bundle bundleResult = new Bundle();
                    bundleResult.putInt(ACTION, ACTION_UPLOAD_ACTIVITY);
                    mReceiver.send(stravaResponse.getResponseCode(), bundleResult);
                }
            } else {
                Bundle bundleResult = new Bundle();
                bundleResult.putInt(ACTION, ACTION_UPLOAD_ACTIVITY);
                // An IOException leaves stravaResponse null, which is reported as code 2.
                mReceiver.send(2, bundleResult);
            }
        } else {
            Bundle bundleResult = new Bundle();
            bundleResult.putInt(ACTION, ACTION_NONE);
            mReceiver.send(3, bundleResult);
        }
    }

    /**
     * Turns an upload or status reply into a notification that has a stable id per upload. The
     * same id makes each poll replace the previous notification. While Strava has not yet assigned
     * an activity, it schedules another poll.
     */
    private void setUploadNotification(String accessToken, String fileName, StravaResponse stravaResponse, String uploadPollCounter){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();

        UploadStatus uploadStatus = gson.fromJson(stravaResponse.getResult(), UploadStatus.class);
        // An empty body (a non-200 answer without one) gives no status to show.
        if (uploadStatus == null) {
            return;
        }

        long uploadId = uploadStatus.getId();
        long activityId = uploadStatus.getActivity_id();
        // Throws NumberFormatException unless the counter is decimal digits. The counter is "0"
        // from the upload and the next value from each poll.
        int uploadPoll = Integer.parseInt(uploadPollCounter);
        String status = uploadStatus.getStatus();

        // Get the notificationID
        int notificationID = getNotificationIdInteger(Long.toString(uploadId));

        // The first upload reply and the status replies both come through here, and 201 and 200
        // are handled alike.
        if (stravaResponse.getResponseCode() == HttpURLConnection.HTTP_CREATED || stravaResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
            // An error field in a successful reply is shown expanded, with the cloud-off icon.
            if (uploadStatus.getError() != null) {
                mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                String errorMessage = uploadStatus.getError();
                mNotifyManager.notify(notificationID, getNotification(mNotifyManager, status, errorMessage, R.drawable.ic_cloud_off_white_24dp, NOTIFICATION_STYLE_BIG, false));
            } else {
                // With no activity id yet, counters 0 to 4 each show a progress notification and
                // schedule one more poll. For example, counter "4" starts a poll with "5". If that
                // poll still finds no activity, the next branch shows the status-unknown text, so
                // polling stops there.
                if (activityId == 0 && uploadPoll < 5) {
                    mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotifyManager.notify(notificationID, getNotification(mNotifyManager, status, "", R.drawable.ic_cloud_upload_white_24dp, NOTIFICATION_STYLE_DEFAULT, true));

                    // Start the upload status queries
                    Intent statusIntent = new Intent(Intent.ACTION_SYNC, null, this, StravaUploadStatusPollService.class);
                    // The poll service gets the receiver, the token, the upload id and the
                    // incremented counter, all as string extras except the receiver.
                    statusIntent.putExtra(RECEIVER, mReceiver);
                    statusIntent.putExtra(ACCESS_TOKEN, accessToken);
                    statusIntent.putExtra(UPLOAD_ID, String.valueOf(uploadId));
                    statusIntent.putExtra(UPLOAD_POLL_COUNTER, String.valueOf(uploadPoll+1));
                    startService(statusIntent);
                } else if (uploadPoll >= 5) {
                    mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    String stravaUploadStatusUnknown = getString(R.string.strava_upload_status_unknown);
                    mNotifyManager.notify(notificationID, getNotification(mNotifyManager, stravaUploadStatusUnknown, "", R.drawable.ic_cloud_upload_white_24dp, NOTIFICATION_STYLE_DEFAULT, false));
                } else {
                    // A nonzero activity id with no error means Strava finished processing, so the
                    // done icon is shown with Strava's status text.
                    mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotifyManager.notify(notificationID, getNotification(mNotifyManager, status, "", R.drawable.ic_cloud_done_white_24dp, NOTIFICATION_STYLE_DEFAULT, false));
                }
            }
        } else if (stravaResponse.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
            // A 400 reply shows Strava's status and error text in the expanded style.
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String errorStatus = status + ": ";
            String errorMessage = uploadStatus.getError();
            mNotifyManager.notify(notificationID, getNotification(mNotifyManager, errorStatus, errorMessage, R.drawable.ic_cloud_off_white_24dp, NOTIFICATION_STYLE_BIG, false));
        } else {
            // Any other code shows a fixed bad-request string, because the parsed body may carry
            // nothing useful.
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String stravaHttpResponseBadRequest = getString(R.string.strava_http_response_bad_request);
            mNotifyManager.notify(notificationID, getNotification(mNotifyManager, stravaHttpResponseBadRequest, "", R.drawable.ic_cloud_off_white_24dp, NOTIFICATION_STYLE_DEFAULT, false));
        }
    }

    private int getExternalIdInteger(String externalId) {
        if (externalId != null) {
            // Drop the dashes, the first 6 characters and the ".fit" extension
            if (externalId.endsWith(".fit")) {
                String externalIdWithoutDashes = externalId.replaceAll("-", "");
                String externalIdTimeStamp = externalIdWithoutDashes.substring(6, externalIdWithoutDashes.length()-4);
                return Integer.parseInt(externalIdTimeStamp);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Keeps only the last nine digits so the id always fits an int. For example, "12345678901"
     * becomes 345678901, and nine digits stay below the int limit of 2,147,483,647. Shorter ids
     * are parsed whole. Two uploads whose ids end in the same nine digits share one notification.
     */
    private int getNotificationIdInteger(String uploadId) {
        if (uploadId.length() > 9) {
            return Integer.parseInt(uploadId.substring(uploadId.length() - 9, uploadId.length()));
        } else {
            return Integer.parseInt(uploadId);
        }
    }

    /**
     * Builds an upload notification that opens MainActivity when tapped and dismisses itself when
     * tapped. It also makes sure the channel it posts to exists.
     */
    private Notification getNotification(NotificationManager notificationManager, String contentText, String bigText, int drawable, int notificationStyle, boolean indeterminateProgress) {
        String channelId = "Jepster_Strava_upload_status_01";
        Intent resultIntent = new Intent(this, MainActivity.class);
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
        // FLAG_UPDATE_CURRENT refreshes any existing PendingIntent for the same request code.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder uploadStatus = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(getString(R.string.upload_activity))
                .setContentText(contentText)
                .setSmallIcon(drawable)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // The expanded text is attached only for the big style, so bigText is ignored in the
        // default style.
        if (notificationStyle == NOTIFICATION_STYLE_BIG) {
            bigTextStyle.bigText(bigText);
            uploadStatus.setStyle(bigTextStyle);
        }

        // Sets an indeterminateProgress indicator for the notification.
        if (indeterminateProgress) {
            // Zero max and zero progress together with the indeterminate flag give a spinner-style
            // bar with no fixed value.
            uploadStatus.setProgress(0, 0, true);
        }

        // If on Oreo then notifications must be sent to a NotificationChannel. Create one here
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every call. Creating a channel that already exists does
            // not reset settings the user changed, so repeating it is harmless. The low importance
            // and null sound keep poll updates silent.
            String channelName = getString(R.string.notification_strava_upload);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }

        return uploadStatus.build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
