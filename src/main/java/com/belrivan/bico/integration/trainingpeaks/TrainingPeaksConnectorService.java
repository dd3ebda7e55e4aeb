/*
 * Runs as an IntentService that exchanges, refreshes and revokes OAuth tokens, fetches the athlete
 * profile and workouts, and uploads activity files, reporting each outcome to a ResultReceiver
 * passed in the intent. onHandleIntent stores that receiver and checks connectivity. It then takes
 * one of three paths: an authorization-code exchange; a token refresh when the stored expiry is
 * missing or close, which re-starts the same intent; or decrypting the stored access token and
 * dispatching on the action code. The tokens and their expiry live in one private
 * SharedPreferences file, written by setTrainingPeaksAccessToken and cleared by
 * resetTrainingPeaksAccessToken. Each reply bundle carries an ACTION code so the receiver can
 * route it, and its result code is either the HTTP status or one of the receiver's small sentinel
 * codes.
 */
package com.belrivan.bico.integration.trainingpeaks;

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
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.MainActivity;
import com.belrivan.bico.R;
import com.belrivan.bico.integration.trainingpeaks.entities.TrainingPeaksUpload;
import com.belrivan.bico.utilities.EncryptionUtilities;
import com.belrivan.bico.utilities.FileUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;
import com.belrivan.bico.utilities.TrainingPeaksUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TrainingPeaksConnectorService extends IntentService {

    /**
     * Sent as client_id in both token grants and as the upload client in the file-upload JSON.
     */
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    /**
     * One endpoint serves both the authorization_code grant and the refresh_token grant; only the
     * form fields differ.
     */
    private static final String ACCESS_TOKEN_PATH = "https://oauth.trainingpeaks.com/oauth/token";
    private static final String DEAUTHORIZE_PATH= "https://oauth.trainingpeaks.com/oauth/deauthorize";
    private static final String REDIRECT_URI = "https://oauth-redirect.example";
    /**
     * Intent extra key under which the caller passes the ResultReceiver that gets every reply.
     */
    public static final String RECEIVER = "trainingPeaksResultReceiver";
    /**
     * Key used in two places: the request intent, where it selects the work, and each reply
     * bundle, where it tells the receiver which request answered.
     */
    public static final String ACTION = "action";
    /**
     * Default when the intent has no action; it matches no switch case, so nothing is sent unless
     * a token refresh is due first.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_GET_ACCESS_TOKEN = 1;
    public static final int ACTION_GET_ATHLETE = 2;
    public static final int ACTION_GET_STATUS_UPLOAD = 3;
    public static final int ACTION_UPLOAD_ACTIVITY = 4;
    /**
     * Used only to tag replies from refreshTrainingPeaksAccessToken; the dispatch switch has no
     * case for it.
     */
    public static final int ACTION_REFRESH_TOKEN = 7;
    public static final int ACTION_DEATHORIZE_ATHLETE = 8;
    public static final int ACTION_GET_WORKOUT = 9;
    public static final int ACTION_GET_WORKOUTS = 10;
    public static final String ACCESS_CODE = "accessCode";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String REFRESH_TOKEN = "refreshToken";
    public static final String UPLOAD_ID = "uploadId";
    public static final String UPLOAD_POLL_COUNTER = "uploadPollCounter";
    public static final String UPLOAD_ABSOLUTE_FILE_PATH = "absoluteFilePath";
    public static final String UPLOAD_FILE_NAME = "fileName";
    public static final String UPLOAD_ACTIVITY_TYPE = "activityType";
    public static final String UPLOAD_ACTIVITY_TRAINER = "activityTrainer";
    public static final String UPLOAD_ACTIVITY_COMMUTE = "activityCommute";
    public static final String DATE = "date";
    public static final String WORKOUT_FILE_FORMAT = "workoutFileFormat";
    public static final String WORKOUT_ID = "workoutId";
    /**
     * Replaced at the start of each onHandleIntent. IntentService handles intents one at a time on
     * a single worker thread, so every send goes to the receiver of the intent being handled.
     */
    private ResultReceiver mReceiver;
    public static final MediaType JSON
            = MediaType.get("application/json; charset=utf-8");
    /**
     * Assigned only when an upload notification is posted.
     */
    private NotificationManager mNotifyManager;
    public static final int NOTIFICATION_STYLE_DEFAULT = 0;
    public static final int NOTIFICATION_STYLE_BIG = 1;

    public TrainingPeaksConnectorService() {
        // The name given to the IntentService constructor is used for its worker thread.
        super("TrainingPeaksService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Must be read before isOnline, because isOnline reports a missing connection through this
        // receiver.
        mReceiver = (ResultReceiver) intent.getParcelableExtra(RECEIVER);
        // When offline, the only reply is NO_INTERNET_CONNECTION and no request is made.
        if (isOnline()) {
            int action = intent.getIntExtra(ACTION, ACTION_NONE);
            // The code exchange is checked before refreshToken on purpose: before the first login
            // no expiry is stored, so refreshToken returns true and would otherwise divert the
            // exchange into a refresh.
            if (action == ACTION_GET_ACCESS_TOKEN) {
                String accessCode = intent.getStringExtra(ACCESS_CODE);
                getTrainingPeaksAccessToken(accessCode);
            } else if (refreshToken()) {
                refreshTrainingPeaksAccessToken(intent);
            } else {
                // Decrypted here once and passed to each handler as a bearer token.
                String accessToken = getTrainingPeaksAccessToken();
                switch (action) {
                    case ACTION_GET_ATHLETE:
                        getTrainingPeaksAthlete(accessToken);
                        break;
                    case ACTION_GET_STATUS_UPLOAD:
                        String uploadId = intent.getStringExtra(UPLOAD_ID);
                        // The poll counter travels as a String extra, not an int.
                        String uploadPollCounter = intent.getStringExtra(UPLOAD_POLL_COUNTER);
                        getTrainingPeaksUploadStatus(accessToken, uploadId, uploadPollCounter);
                        break;
                    case ACTION_UPLOAD_ACTIVITY:
                        String absoluteFilePath = intent.getStringExtra(UPLOAD_ABSOLUTE_FILE_PATH);
                        String fileName = intent.getStringExtra(UPLOAD_FILE_NAME);
                        String activityType = intent.getStringExtra(UPLOAD_ACTIVITY_TYPE);
                        uploadActivityToTrainingPeaks(accessToken, absoluteFilePath, fileName, activityType);
                        break;
                    case ACTION_DEATHORIZE_ATHLETE:
                        deauthorizeAthlete(accessToken);
                        break;
                    case ACTION_GET_WORKOUT:
                        String workoutId = intent.getStringExtra(WORKOUT_ID);
                        String workoutFileFormat = intent.getStringExtra(WORKOUT_FILE_FORMAT);
                        getTrainingPeaksWorkout(accessToken, workoutId, workoutFileFormat);
                        break;
                    case ACTION_GET_WORKOUTS:
                        String date = intent.getStringExtra(DATE);
                        getTrainingPeaksWorkouts(accessToken, date);
                        break;
                }
            }
        }
    }

    public boolean isOnline() {
        // A null active network or one that is not connected counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            Bundle bundle = new Bundle();
            // Offline replies use ACTION_NONE, so the receiver cannot tell which request was
            // refused.
            bundle.putInt(TrainingPeaksConnectorService.ACTION, TrainingPeaksConnectorService.ACTION_NONE);
            if (mReceiver != null) {
                mReceiver.send(TrainingPeaksResultReceiver.NO_INTERNET_CONNECTION, bundle);
            }
            return false;
        }
        return true;
    }

    // True when no expiry is stored or the token expires within two minutes
    protected boolean refreshToken() {
        Context context = getApplicationContext();
        // Every token method opens the same preferences file by name, so a change to this name
        // must be made in all of them.
        SharedPreferences sharedPref = context.getSharedPreferences(
                "com.belrivan.bico_preferences_trainingpeaks_connector_service", Context.MODE_PRIVATE);
        String trainingpeaksTokenExpiresAt = sharedPref.getString("trainingpeaksTokenExpiresAt", null);
        if (trainingpeaksTokenExpiresAt != null) {
            Long timeStampCurrent = System.currentTimeMillis();
            // The stored expiry is in epoch seconds, so the current time is converted from
            // milliseconds before comparing.
            Long timeStampSeconds = TimeUnit.MILLISECONDS.toSeconds(timeStampCurrent);
            // Example: stored 5000 and now 4900 gives 100, which is at most 120, so a refresh is
            // due; now 4800 gives 200, so it is not. A stored value that is not numeric makes
            // Long.valueOf throw NumberFormatException.
            if ((Long.valueOf(trainingpeaksTokenExpiresAt) - timeStampSeconds) <= 120) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    private String getTrainingPeaksAccessToken() {
        Context context = getApplicationContext();
        SharedPreferences sharedPref = context.getSharedPreferences(
                "com.belrivan.bico_preferences_trainingpeaks_connector_service", Context.MODE_PRIVATE);
        // Null when no token has been stored or after a reset.
        String encryptedAccessToken = sharedPref.getString("trainingpeaksKeyAccessToken", null);
        return EncryptionUtilities.decryptData(encryptedAccessToken);
    }

    private void setTrainingPeaksAccessToken(TrainingPeaksResponse response) {
        // Only a 200 reply writes anything; any other status leaves the stored tokens as they
        // were.
        if (response.getResponseCode() == TrainingPeaksResultReceiver.HTTP_RESPONSE_CODE_RESULT_OK) {
            Gson gson;
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Only fields marked @Expose in TrainingPeaksAuthenticationResponse are filled from
            // the JSON.
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            gson = gsonBuilder.create();
            TrainingPeaksAuthenticationResponse trainingPeaksAuthenticationResponse = gson.fromJson(response.getResult(), TrainingPeaksAuthenticationResponse.class);
            Context context = getApplicationContext();
            SharedPreferences sharedPref = context.getSharedPreferences(
                    "com.belrivan.bico_preferences_trainingpeaks_connector_service", Context.MODE_PRIVATE);
            // Both tokens are stored encrypted. The expiry is stored as computed by
            // TrainingPeaksUtilities so that refreshToken can parse it as a Long.
            PrefsUtilities.changePreference(sharedPref, "trainingpeaksKeyAccessToken", EncryptionUtilities.encryptData(trainingPeaksAuthenticationResponse.getAccess_token()));
            PrefsUtilities.changePreference(sharedPref, "trainingpeaksRefreshToken", EncryptionUtilities.encryptData(trainingPeaksAuthenticationResponse.getRefresh_token()));
            PrefsUtilities.changePreference(sharedPref, "trainingpeaksTokenExpiresAt", TrainingPeaksUtilities.getTokenExpiresAtValue(trainingPeaksAuthenticationResponse));
        }
    }

    private void resetTrainingPeaksAccessToken() {
        Context context = getApplicationContext();
        SharedPreferences sharedPref = context.getSharedPreferences(
                "com.belrivan.bico_preferences_trainingpeaks_connector_service", Context.MODE_PRIVATE);
        // Clearing the expiry as well means refreshToken returns true on the next request.
        PrefsUtilities.changePreference(sharedPref, "trainingpeaksKeyAccessToken", null);
        PrefsUtilities.changePreference(sharedPref, "trainingpeaksRefreshToken", null);
        PrefsUtilities.changePreference(sharedPref, "trainingpeaksTokenExpiresAt", null);
    }

    public void getTrainingPeaksAccessToken(String accessCode) {
        String clientSecret = "YOUR_CLIENT_SECRET";
        String code = "&code=" + accessCode;
        // The form body is built by plain concatenation with no URL encoding, so the access code
        // and other values must already be form-safe. No bearer token is passed; the client
        // credentials go in the body.
        TrainingPeaksResponse response = postResult(ACCESS_TOKEN_PATH, null, "client_id=" + CLIENT_ID + "&client_secret=" + clientSecret + code + "&redirect_uri=" + REDIRECT_URI + "&grant_type=authorization_code");
        Bundle tokenBundle = new Bundle();
        tokenBundle.putInt(TrainingPeaksConnectorService.ACTION, ACTION_GET_ACCESS_TOKEN);
        if (response != null) {
            if (response.getResponseCode() == TrainingPeaksResultReceiver.HTTP_RESPONSE_CODE_RESULT_OK) {
                // Tokens are stored before the reply is sent, so a receiver that starts a
                // follow-up request already finds them in preferences.
                setTrainingPeaksAccessToken(response);
            }
            // The raw response body, whether token JSON or an error body, is passed under
            // ACCESS_TOKEN, and the HTTP status is the result code.
            tokenBundle.putString(ACCESS_TOKEN, response.getResult());
            mReceiver.send(response.getResponseCode(), tokenBundle);
        } else {
            // A null response means postResult caught an exception; no status is known.
            mReceiver.send(TrainingPeaksResultReceiver.HTTP_RESPONSE_OBJECT_NULL, tokenBundle);
        }
    }

    public void refreshTrainingPeaksAccessToken(Intent intent) {
        Context context = getApplicationContext();
        SharedPreferences sharedPref = context.getSharedPreferences(
                "com.belrivan.bico_preferences_trainingpeaks_connector_service", Context.MODE_PRIVATE);
        String clientSecret = "YOUR_CLIENT_SECRET";
        String refreshToken = sharedPref.getString("trainingpeaksRefreshToken", EncryptionUtilities.decryptData(sharedPref.getString("trainingpeaksKeyAccessToken", null)));
        // The stored refresh token is decrypted and appended as the refresh_token form field.
        String decryptedRefreshToken = "&refresh_token=" + EncryptionUtilities.decryptData(refreshToken);
        TrainingPeaksResponse response = postResult(ACCESS_TOKEN_PATH, null, "client_id=" + CLIENT_ID + "&client_secret=" + clientSecret + "&grant_type=refresh_token" + decryptedRefreshToken);
        Bundle tokenBundle = new Bundle();
        tokenBundle.putInt(TrainingPeaksConnectorService.ACTION, ACTION_REFRESH_TOKEN);
        if (response != null) {
            if (response.getResponseCode() == TrainingPeaksResultReceiver.HTTP_RESPONSE_CODE_RESULT_OK) {
                // The new tokens and expiry must be saved before startService, or the re-run
                // intent would see the old expiry and refresh again.
                setTrainingPeaksAccessToken(response);
                tokenBundle.putString(TrainingPeaksResultReceiver.RESULT_REFRESH_TOKEN_EXCHANGE, response.getResult());
                mReceiver.send(response.getResponseCode(), tokenBundle);
                // Re-delivers the original intent through this service's queue so the requested
                // action runs after this one finishes.
                startService(intent);
            } else {
                // Any non-200 status clears all stored tokens and is reported as 401, whatever the
                // server returned, so the caller treats the user as logged out.
                this.resetTrainingPeaksAccessToken();
                mReceiver.send(TrainingPeaksResultReceiver.HTTP_RESPONSE_CODE_UNAUTHORIZED, tokenBundle);
            }
        } else {
            mReceiver.send(TrainingPeaksResultReceiver.HTTP_RESPONSE_OBJECT_NULL, tokenBundle);
        }
    }

    public void deauthorizeAthlete(String accessToken) {
        // Posts an empty form body, with the access token as the bearer token.
        TrainingPeaksResponse response = postResult(DEAUTHORIZE_PATH, accessToken, "");
        Bundle athleteBundle = new Bundle();
        athleteBundle.putInt(TrainingPeaksConnectorService.ACTION, ACTION_DEATHORIZE_ATHLETE);
        if (response != null) {
            // The deauthorize reply body is returned under RESULT_ATHLETE, the same key used for
            // the profile.
            athleteBundle.putString(TrainingPeaksResultReceiver.RESULT_ATHLETE, response.getResult());
            mReceiver.send(response.getResponseCode(), athleteBundle);
        } else {
            mReceiver.send(TrainingPeaksResultReceiver.HTTP_RESPONSE_OBJECT_NULL, athleteBundle);
        }
    }

    public void getTrainingPeaksAthlete(String accessToken) {
        // GET with the bearer token; the profile JSON, or an error body, goes back under
        // RESULT_ATHLETE.
        TrainingPeaksResponse response = getResult(accessToken, "https://api.trainingpeaks.com/v1/athlete/profile");
        Bundle athleteBundle = new Bundle();
        athleteBundle.putInt(TrainingPeaksConnectorService.ACTION, ACTION_GET_ATHLETE);
        if (response != null) {
            athleteBundle.putString(TrainingPeaksResultReceiver.RESULT_ATHLETE, response.getResult());
            mReceiver.send(response.getResponseCode(), athleteBundle);
        } else {
            mReceiver.send(TrainingPeaksResultReceiver.HTTP_RESPONSE_OBJECT_NULL, athleteBundle);
        }
    }

    public void getTrainingPeaksUploadStatus(String accessToken, String uploadId, String uploadPollCounter) {
        getResult(accessToken, "https://www.trainingPeaks.com/api/v3/uploads/" + uploadId);
    }

    public void getTrainingPeaksWorkouts(String accessToken, String date) {
        // The date is inserted into the path as given, and the query asks for seven days of bike
        // workouts including descriptions.
        TrainingPeaksResponse response = getResult(accessToken, "https://api.trainingpeaks.com/v2/workouts/wod/" + date + "?numberOfDays=7&workoutTypeFilter=bike&includeDescription=true");
        Bundle workoutBundle = new Bundle();
        workoutBundle.putInt(TrainingPeaksConnectorService.ACTION, ACTION_GET_WORKOUTS);
        if (response != null) {
            workoutBundle.putString(TrainingPeaksResultReceiver.RESULT_WORKOUTS, response.getResult());
            mReceiver.send(response.getResponseCode(), workoutBundle);
        } else {
            mReceiver.send(TrainingPeaksResultReceiver.HTTP_RESPONSE_OBJECT_NULL, workoutBundle);
        }
    }

    public void getTrainingPeaksWorkout(String accessToken, String workoutId, String workoutFileFormat) {
        // The workout id goes into the path and the requested file format into the format query
        // parameter; the body comes back as a single string.
        TrainingPeaksResponse response = getResult(accessToken, "https://api.trainingpeaks.com/v2/workouts/wod/file/" + workoutId + "/?format=" + workoutFileFormat);
        Bundle workoutBundle = new Bundle();
        workoutBundle.putInt(TrainingPeaksConnectorService.ACTION, ACTION_GET_WORKOUT);
        if (response != null) {
            workoutBundle.putString(TrainingPeaksResultReceiver.RESULT_WORKOUT, response.getResult());
            mReceiver.send(response.getResponseCode(), workoutBundle);
        } else {
            mReceiver.send(TrainingPeaksResultReceiver.HTTP_RESPONSE_OBJECT_NULL, workoutBundle);
        }
    }

    /**
     * Returns null on IOException, and callers map that to HTTP_RESPONSE_OBJECT_NULL. Any HTTP
     * status, including errors, comes back as a response whose body was read from the error
     * stream (empty when the server sent none).
     */
    private TrainingPeaksResponse getResult(String accessToken, String requestUri) {
        StringBuilder response = new StringBuilder();
        int responseCode;
        String responseMessage;
        BufferedReader in = null;
        String line;
        HttpURLConnection connection = null;
        URL url;
        try {
            url = new URL(requestUri);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            connection.setRequestProperty("Accept", "application/json");
            // getResponseCode is what actually sends the request and waits for the status.
            responseCode = connection.getResponseCode();
            responseMessage = connection.getResponseMessage();
            // A body is read from the input stream only for 200. Any other status, including other
            // success codes, reads the error stream; when that stream is null the body stays
            // empty.
            if (responseCode == TrainingPeaksResultReceiver.HTTP_RESPONSE_CODE_RESULT_OK) {
                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            } else {
                InputStream errorStream = connection.getErrorStream();
                in = errorStream != null ? new BufferedReader(new InputStreamReader(errorStream)) : null;
            }
            // Lines are appended with no separators, so line breaks in the body are dropped; this
            // is harmless for JSON.
            while (in != null && (line = in.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return null;
        } finally {
            // Runs on both paths, so the reader is closed and the connection released even when an
            // IOException returns null.
            FileUtilities.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
        // responseCode and responseMessage are always assigned here, because the only way out of
        // the try without them is the catch, which returns.
        return new TrainingPeaksResponse(responseCode, responseMessage, response.toString());
    }

    /**
     * Sends urlParameters as the form body exactly as given, with the access token as a bearer
     * token when one is given. It catches every Exception, including a URISyntaxException from a
     * bad path, and returns null.
     */
    private TrainingPeaksResponse postResult(String urlPath, String accessToken, String urlParameters) {
        URL url;
        URI uri;
        HttpURLConnection connection;
        StringBuilder response = new StringBuilder();
        BufferedReader in = null;
        String line;
        int responseCode;
        String responseMessage;
        OutputStream os = null;
        try {
            // Going through URI lets a malformed path fail as URISyntaxException, which the broad
            // catch turns into null.
            uri = new URI(urlPath);
            url = uri.toURL();
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (accessToken != null) {
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            }
            // setDoOutput must be called before getOutputStream, or the connection will not accept
            // a request body.
            connection.setDoOutput(true);
            os = connection.getOutputStream();
            // The parameters are sent as UTF-8 bytes with no Content-Length set by hand;
            // HttpURLConnection buffers the body and sends it when getResponseCode is called.
            byte[] input = urlParameters.getBytes("UTF-8");
            os.write(input);
            responseCode = connection.getResponseCode();
            responseMessage = connection.getResponseMessage();
            // Uses the same body rule as getResult: the input stream only for 200, otherwise the
            // error stream when there is one.
            if (responseCode == TrainingPeaksResultReceiver.HTTP_RESPONSE_CODE_RESULT_OK) {
                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            } else {
                InputStream errorStream = connection.getErrorStream();
                if (errorStream != null) {
                    in = new BufferedReader(new InputStreamReader(errorStream));
                }
            }
            while (in != null && (line = in.readLine()) != null) {
                response.append(line);
            }
            // Disconnect is reached only when no exception occurred; the finally block closes only
            // the streams.
            connection.disconnect();
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        } finally {
            FileUtilities.closeQuietly(os);
            FileUtilities.closeQuietly(in);
        }
        return new TrainingPeaksResponse(responseCode, responseMessage, response.toString());
    }

    public void uploadActivityToTrainingPeaks(String accessToken, String absoluteFilePath, String fileName, String activityType) {
        // When external storage is not readable, nothing is sent to the server and the reply is
        // NO_READ_EXTERNAL_STORAGE_ACCESS, tagged ACTION_NONE.
        if (FileUtilities.isExternalStorageReadable(JepsterManager.getAppContext())) {
            File file = new File(absoluteFilePath);
            TrainingPeaksResponse response = null;
            Gson gson = new Gson();
            TrainingPeaksUpload trainingPeaksUpload = new TrainingPeaksUpload();
            trainingPeaksUpload.setUploadClient(CLIENT_ID);
            trainingPeaksUpload.setFilename(fileName);
            trainingPeaksUpload.setType(activityType);
            // The whole file is read into memory and Base64-encoded into the JSON, so memory use
            // grows with the file size. The encoder returns null when the file cannot be read.
            trainingPeaksUpload.setData(encodeFileToBase64Binary(absoluteFilePath));
            String json = gson.toJson(trainingPeaksUpload);

            // OkHttp is used only for this request. execute() is a blocking call, which is
            // acceptable because onHandleIntent runs on the service's worker thread.
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(json, JSON);
            Request request = new Request.Builder()
                    .header("Content-Type", "application/json")
                    .header("Authorization", "Bearer " + accessToken)
                    .header("Accept", "application/json")
                    .url("https://api.trainingpeaks.com/v3/file")
                    .post(requestBody)
                    .build();
            try {
                Response resp = okHttpClient.newCall(request).execute();
                // The body string is read completely before the response object is built.
                response = new TrainingPeaksResponse(resp.code(), resp.message(), resp.body().string());
            } catch (IOException e) {
                // After an IOException the response stays null, which leads to the
                // HTTP_RESPONSE_OBJECT_NULL reply below.
                e.printStackTrace();
            }
            if (response != null) {
                Bundle bundle = new Bundle();
                bundle.putInt(TrainingPeaksConnectorService.ACTION, ACTION_UPLOAD_ACTIVITY);
                // Only the status code is sent for an upload; the response body is not put in the
                // bundle.
                mReceiver.send(response.getResponseCode(), bundle);
                // Only an upload the server accepted (200) also shows the "sent" notification.
                if (response.getResponseCode() == TrainingPeaksResultReceiver.HTTP_RESPONSE_CODE_RESULT_OK) {
                    setUploadNotification(fileName);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt(TrainingPeaksConnectorService.ACTION, ACTION_UPLOAD_ACTIVITY);
                mReceiver.send(TrainingPeaksResultReceiver.HTTP_RESPONSE_OBJECT_NULL, bundle);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(TrainingPeaksConnectorService.ACTION, TrainingPeaksConnectorService.ACTION_NONE);
            mReceiver.send(TrainingPeaksResultReceiver.NO_READ_EXTERNAL_STORAGE_ACCESS, bundle);
        }
    }

    private void setUploadNotification(String fileName) {
        // Id 0 is used when the file name is null or not a .fit file. Notifications sharing an id
        // replace each other.
        int externalIdInteger = 0;
        if (fileName != null) {
            externalIdInteger = getExternalIdInteger(fileName);
        }
        mNotifyManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String message = getString(R.string.trainingpeaks_upload_file_send);
        // Posts a silent default-style notification with an empty full message and no progress
        // bar.
        mNotifyManager.notify(externalIdInteger, getNotification(mNotifyManager, message, "", R.drawable.ic_cloud_upload_white_24dp, NOTIFICATION_STYLE_DEFAULT, false));
    }

    /**
     * Builds a notification id from a .fit file name by removing hyphens, dropping the first six
     * characters and the four-character ".fit" suffix, and parsing the rest. Example:
     * "abcdef-12-34.fit" becomes "abcdef1234.fit", then substring(6, 10) gives "1234", so the id
     * is 1234. A name that is too short throws StringIndexOutOfBoundsException, and non-digits or
     * a value beyond int range throw NumberFormatException.
     */
    private int getExternalIdInteger(String fileName) {
        String externalId;
        if (fileName != null && fileName.endsWith(".fit")) {
            externalId = fileName.replaceAll("-", "");
            externalId = externalId.substring(6, externalId.length() - 4);
            return Integer.parseInt(externalId);
        }
        return 0;
    }

    private Notification getNotification(NotificationManager manager, String notificationMessage, String notificationFullMessage, int icon, int notificationStyle, boolean indeterminate) {
        Intent stravaIntent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity. FLAG_IMMUTABLE is required for
        // PendingIntents on recent Android versions, and FLAG_UPDATE_CURRENT reuses one
        // PendingIntent for every notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, stravaIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The same id has to be given to both the builder and the channel created below, or the
        // notification is not shown on Android O and later.
        String CHANNEL_ID = "Jepster_TrainingPeaks_upload_status_01";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.upload_activity))
                .setContentText(notificationMessage)
                .setSmallIcon(icon)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        if (notificationStyle == NOTIFICATION_STYLE_BIG) {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationFullMessage));
        }
        if (indeterminate) {
            // A progress bar with max 0 and indeterminate true shows an animation with no amount.
            notificationBuilder.setProgress(0, 0, true);
        }

        // Channels exist only from Android O. Creating one with an existing id keeps the existing
        // channel, so calling this for each notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.notification_trainingpeaks_upload);
            // Low importance together with a null sound keeps upload notices silent.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.setSound(null, null);
            manager.createNotificationChannel(notificationChannel);
        }
        return notificationBuilder.build();
    }

    private String encodeFileToBase64Binary(String filePath) {
        String encodedfile = null;
        File file = new File(filePath);
        FileInputStream fileInputStreamReader = null;
        try {
            fileInputStreamReader = new FileInputStream(file);
            // The buffer is sized from file.length() cast to int, so the file must fit in an
            // int-sized array.
            byte[] bytes = new byte[(int) file.length()];
            // A single read call fills the buffer; its return value is not checked.
            fileInputStreamReader.read(bytes);
            // Base64.DEFAULT inserts line breaks into the encoded output.
            encodedfile = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtilities.closeQuietly(fileInputStreamReader);
        }
        // Null when the file is missing or reading fails.
        return encodedfile;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
