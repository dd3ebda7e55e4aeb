/*
 * Runs Strava OAuth sign-in. startAuthentication clears the stored athlete, opens the authorize
 * page in a browser, and checks the returned state in onNewIntent. It then asks
 * StravaConnectorService to exchange the code; the reply comes back through onStravaCallback. A
 * successful reply starts StravaCallbackTask, which stores the athlete through the bound
 * JepsterService and saves the tokens in shared preferences. Each path ends by reopening
 * MainActivity with the fragment name this activity was started with. onResume and onPause bind
 * and unbind the service and cancel and rerun the task.
 */
package com.belrivan.bico.integration.strava;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belrivan.bico.AbstractInterProcessCommunicationActivity;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.MainActivity;
import com.belrivan.bico.R;
import com.belrivan.bico.constants.Constants;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.integration.strava.entities.Athlete;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.EncryptionUtilities;
import com.belrivan.bico.utilities.FileUtilities;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;
import com.belrivan.bico.utilities.ScreenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class StravaAuthenticationActivity extends AbstractInterProcessCommunicationActivity implements StravaCallbackReceiver {

    /**
     * Custom Tabs service action plus the browser packages tried in order when more than one
     * Custom Tabs browser exists and the system default cannot be used.
     */
    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";
    private static final String STABLE_PACKAGE = "com.android.chrome";
    private static final String BETA_PACKAGE = "com.chrome.beta";
    private static final String DEV_PACKAGE = "com.chrome.dev";
    private static final String LOCAL_PACKAGE = "com.google.android.apps.chrome";
    private static final String CLIENT_ID = "YOUR_STRAVA_CLIENT_ID";
    /**
     * Sent as the access token on the code exchange, since no token exists yet at that point.
     */
    private static final String ACCESS_TOKEN_NONE = "none";

    private static final String REDIRECT_URI = "https://strava-oauth.example";
    private static final String AUTHORIZE_PATH = "https://www.strava.com/oauth/authorize";
    /**
     * Read access to the profile and all activities, plus write access to activities.
     */
    private static final String SCOPE = "read_all,activity:read_all,activity:write";

    /**
     * Shown by StravaCallbackTask before it starts, and dismissed when it finishes or is
     * cancelled.
     */
    ProgressDialog mProgressDialog;

    private StravaCallbackTask mStravaCallbackTask;

    /**
     * Fragment name from the launching intent, passed back unchanged to MainActivity; it may be
     * null.
     */
    private String mSourceFragement = null;

    /**
     * Random value sent with the authorize request and compared in onNewIntent; it is null
     * whenever no sign-in is pending.
     */
    private String mOAuthState = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent rawIntent = getIntent();
        mSourceFragement = rawIntent.getStringExtra("fragment");

        setContentView(R.layout.activity_authentication);

        mProgressDialog = new ProgressDialog(StravaAuthenticationActivity.this, ProgressDialog.STYLE_SPINNER);

        SharedPreferences preferences = getSharedPreferences("com.belrivan.bico_preferences", MODE_PRIVATE);

        boolean batterySavingMode = preferences.getBoolean("batterySavingMode", false);
        int nightMode = preferences.getInt("theme", 0);
        ScreenHelper.setTheme(this, nightMode, batterySavingMode, null, getWindow());

        ScreenHelper.setScreenOrientation(this, preferences.getInt("screenOrientation", 0));
        // Profile 2 is applied as wake lock mode 1; every other profile value is passed through
        // unchanged.
        if (preferences.getInt("screenPowerProfile", 0) == 2) {
            ScreenHelper.setWakeLock(this, 1);
        } else {
            ScreenHelper.setWakeLock(this, preferences.getInt("screenPowerProfile", 0));
        }

        // Every call to onCreate starts a fresh sign-in, which also wipes any athlete already
        // stored.
        startAuthentication();

    }

    @Override
    public void onResume() {
        super.onResume();

        // The bound service is needed by deleteStravaAthleteData and by StravaCallbackTask's round
        // trip.
        if (!mIsBound) {
            doBindService();
        }

        // A code exchange cancelled in onPause is run again with the same result.
        if (mStravaCallbackTask != null && mStravaCallbackTask.isCancelled()) {
            mStravaCallbackTask = new StravaCallbackTask(mStravaCallbackTask.resultCode, mStravaCallbackTask.resultData);
            mStravaCallbackTask.execute();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (mStravaCallbackTask != null) {
            // Cancelling means onCancelled runs instead of onPostExecute, so the task object stays
            // set and onResume can see that it was cancelled.
            mStravaCallbackTask.cancel(true);
        }

        // Unbinds after the cancel, because the task's background work waits on this service
        // connection.
        doUnbindService();
    }

    private void startAuthentication() {

        // Runs before the browser opens, so a failed or abandoned sign-in leaves no athlete name
        // stored.
        deleteStravaAthleteData();

        // A new state for every attempt, so a redirect from an earlier attempt no longer matches.
        mOAuthState = UUID.randomUUID().toString();

        String url = AUTHORIZE_PATH + "?client_id=" + CLIENT_ID + "&response_type=code" + "&redirect_uri=" + REDIRECT_URI + "&scope=" + SCOPE
                + "&state=" + mOAuthState + "&approval_prompt=force";
        String customTabsPackageName = getPackageNameToUse(this);

        if (customTabsPackageName == null) {
            // With no browser that supports Custom Tabs, the sign-in page is not opened and the
            // user can only dismiss the message and go back.
            showMessage(JepsterManager.getAppContext().getResources().getString(R.string.no_browser_strava), Snackbar.LENGTH_INDEFINITE);
        } else {

            // Below API 31 the tab is pinned to the chosen browser; from 31 on, the system picks
            // the handler for a plain view intent.
            if (Build.VERSION.SDK_INT < 31) {
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.intent.setPackage(customTabsPackageName);
                customTabsIntent.launchUrl(this, Uri.parse(url));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        }



    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Uri data = intent.getData();
        String state = data != null ? data.getQueryParameter("state") : null;

        // A missing URI or parameter gives a null state, which never equals a pending state, so it
        // falls into the error path like a mismatch does.
        if (mOAuthState == null || !mOAuthState.equals(state)) {
            showMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_INDEFINITE);
            return;
        }
        // Clearing the state makes it single-use; a second redirect with the same value is
        // rejected.
        mOAuthState = null;

        String code = data.getQueryParameter("code");

        // Action 1 is the code exchange; onStravaCallback checks the same number to tell its reply
        // apart.
        sendStravaRequest(1, code);

    }

    private void deleteStravaAthleteData() {

        setPreferences("stravaAthleteName", null);

        // Asks the service to remove stored athlete data; unlike sendAndWaitResponse, this does
        // not wait for an answer.
        Message resultMsg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.REMOVE_STRAVA_ATHLETE_DATA_FROM_BOX, ObjectBox.getMessageId());

        sendMessageToService(resultMsg);
    }

    /**
     * The service reports back to StravaResultReceiver, which calls onStravaCallback on this
     * activity.
     */
    private void sendStravaRequest(int action, String code) {
        StravaResultReceiver stravaResultReceiver = new StravaResultReceiver();
        stravaResultReceiver.setStravaCallbackReceiver(this);

        /* Create an intent for the StravaConnectorService */
        Intent intent = new Intent(Intent.ACTION_SYNC, null, this, StravaConnectorService.class);

        /* Attach the StravaResultReceiver to the Service */
        intent.putExtra("stravaResultReceiver", stravaResultReceiver);

        intent.putExtra("accessToken", ACCESS_TOKEN_NONE);
        intent.putExtra("action", action);
        intent.putExtra("accessCode", code);

        /* Start the Service */
        startService(intent);
    }

    @Override
    public void onStravaCallback(int resultCode, Bundle resultData) {
        // Replies for any action other than the exchange return straight to the source screen,
        // whatever their result code.
        if (resultData.getInt("action") == 1) {
            if (resultCode == Constants.HTTP_RESPONSE_OK) {

                mStravaCallbackTask = new StravaCallbackTask(resultCode, resultData);
                mStravaCallbackTask.execute();

            } else {
                resultCodeNegative(resultCode, resultData);
            }
        } else {
            startSourceActivity();
        }

    }

    /**
     * True when the stored expiry, in epoch seconds, is at most an hour away or already past. For
     * example, expiry minus now = 3000 gives true and 4000 gives false. With no stored expiry it
     * returns false.
     */
    protected boolean refreshToken() {
        boolean refreshToken = false;

        String stravaAccessTokenExpiresAt = getPreferences().getString("stravaTokenExpiresAt", null);

        if (stravaAccessTokenExpiresAt != null) {

            long nowSystem = System.currentTimeMillis();
            long nowSinceEpoch = TimeUnit.MILLISECONDS.toSeconds(nowSystem);

            if (Long.valueOf(stravaAccessTokenExpiresAt) - nowSinceEpoch <= 3600) {
                refreshToken = true;
            }

        }

        return refreshToken;
    }

    @Override
    public void onStravaRefreshTokenResponse(int resultCode, Bundle resultData) {
        // On success the new tokens overwrite the stored ones, encrypted the same way as after the
        // first exchange.
        if (resultCode == Constants.HTTP_RESPONSE_OK) {

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            Gson gson = gsonBuilder.create();

            String responseJson = resultData.getString("refreshAccessToken");
            StravaAuthenticationResponse stravaAuthenticationResponse = gson.fromJson(responseJson, StravaAuthenticationResponse.class);

            setPreferences("stravaKeyAccessToken", EncryptionUtilities.encryptData(stravaAuthenticationResponse.getAccess_token()));

            setPreferences("stravaRefreshToken", EncryptionUtilities.encryptData(stravaAuthenticationResponse.getRefresh_token()));

            setPreferences("stravaTokenExpiresAt", Long.toString(stravaAuthenticationResponse.getExpires_at()));

        } else {
            resultCodeNegative(resultCode, resultData);
        }

    }

    /**
     * Carries the exchange reply so that onResume can rebuild an identical task after a cancel.
     */
    private class StravaCallbackTask extends AsyncTask<Void, Void, Boolean> {

        int resultCode;
        Bundle resultData;

        public StravaCallbackTask(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... Voids) {

            // Set to true only if the service round trip completes without throwing.
            boolean isAthleteSaved = false;

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            Gson gson = gsonBuilder.create();

            String responseJson = resultData.getString("accessToken");
            StravaAuthenticationResponse stravaAuthenticationResponse = gson.fromJson(responseJson, StravaAuthenticationResponse.class);
            Athlete stravaAthlete = stravaAuthenticationResponse.getAthlete();

            // The file is the handoff to the service, which takes a file path in the message
            // rather than the JSON itself.
            String athleteJson = gson.toJson(stravaAthlete);

            // Each task writes its own file: the service may still read and delete the file of a
            // task cancelled in onPause while the task run again in onResume writes its own.
            String fileName = FileUtilities.createFileWithString(JepsterManager.getAppContext(), "stravaAthlete" + hashCode(), athleteJson, ".json");

            if (fileName != null) {
                Message resultMsg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.ADD_ATHLETE_TO_BOX, ObjectBox.getMessageId());
                resultMsg.getData().putString("fileAbsolutePath", fileName);

                try {
                    sendAndWaitResponse(resultMsg);
                    isAthleteSaved = true;
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Tokens and athlete fields are saved even when the file or the service round trip
            // failed.
            setPreferences("stravaKeyAccessToken", EncryptionUtilities.encryptData(stravaAuthenticationResponse.getAccess_token()));

            setPreferences("stravaRefreshToken", EncryptionUtilities.encryptData(stravaAuthenticationResponse.getRefresh_token()));

            // Stored as a string; refreshToken parses it back with Long.valueOf.
            setPreferences("stravaTokenExpiresAt", Long.toString(stravaAuthenticationResponse.getExpires_at()));

            setPreferences("stravaAthleteId", Long.toString(stravaAthlete.getStrava_id()));

            // Cleared in deleteStravaAthleteData and athleteUnauthorized.
            setPreferences("stravaAthleteName", stravaAthlete.getFirstname() + " " + stravaAthlete.getLastname());

            return isAthleteSaved;

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mProgressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mProgressDialog.dismiss();
            // Clearing the task stops onResume from rerunning a task that has already finished.
            mStravaCallbackTask = null;

            // The source screen is reopened whether or not the athlete was saved.
            startSourceActivity();

        }

    }

    public void resultCodeNegative(int resultCode, Bundle resultData) {
        resultData.getInt("action");

        // Codes 0 and 401 also clear the stored authorization. Codes 1, 2, 3 and 400 only show a
        // message. Any other code shows nothing.
        switch (resultCode) {

            case 0:

                showMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_INDEFINITE);
                athleteUnauthorized();

                break;

            case 401:

                athleteUnauthorized();

                break;

            case 2:

                showMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_INDEFINITE);

                break;

            case 1:

                showMessage(getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE);

                break;

            case 3:

                showMessage(getString(R.string.no_read_external_storage_access), Snackbar.LENGTH_INDEFINITE);

                break;

            case 400:

                showMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_INDEFINITE);

                break;

            default:
                break;

        }
    }

    /**
     * The message stays until it is dismissed, and dismissing it returns to the source screen, so
     * every error ends there.
     */
    public void showMessage(String text, int showTime) {
        Snackbar snackBar = Snackbar.make(findViewById(R.id.placeSnackBar), text, showTime).setAction(getResources().getString(R.string.dismiss),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSourceActivity();
                    }
                });

        snackBar.show();
    }

    private void startSourceActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Starts with the new-task flag and passes the fragment name back so that MainActivity can
        // reopen the screen that began sign-in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragment", mSourceFragement);
        startActivity(intent);
    }

    public void athleteUnauthorized() {
        SharedPreferences prefs = getSharedPreferences("com.belrivan.bico_preferences", MODE_PRIVATE);
        // Only the access token and display name are removed; the refresh token, expiry and
        // athlete id stay.
        PrefsUtilities.changePreference(prefs, "stravaKeyAccessToken", null);
        PrefsUtilities.changePreference(prefs, "stravaAthleteName", null);

        showMessage(getString(R.string.strava_not_authorized), Snackbar.LENGTH_INDEFINITE);
    }

    /**
     * commit writes synchronously and is also called from the background thread; a null value
     * removes the key.
     */
    public void setPreferences(String key, String value) {
        SharedPreferences.Editor prefEditor = getPreferences().edit();
        prefEditor.putString(key, value);
        prefEditor.commit();
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences("com.belrivan.bico_preferences", MODE_PRIVATE);
    }

    /**
     * Picks the browser for the Custom Tabs sign-in, or returns null if none supports Custom Tabs.
     * One capable browser is used directly. With several, the default handler wins if it is
     * capable and no app has a link filter for the URL. Otherwise the first listed browser package
     * that is installed is chosen; if none of them is, the result is null.
     */
    private static String getPackageNameToUse(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AUTHORIZE_PATH));
        ResolveInfo defaultViewHandlerInfo = packageManager.resolveActivity(activityIntent, 0);
        String defaultViewHandlerPackageName = null;
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
        }

        List<ResolveInfo> resolvedActivityList = packageManager.queryIntentActivities(activityIntent, 0);
        List<String> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            // A browser counts as capable only if it also exposes the Custom Tabs service for that
            // package.
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }

        String packageNameToUse = null;

        if (!packagesSupportingCustomTabs.isEmpty()) {
            if (packagesSupportingCustomTabs.size() == 1) {
                packageNameToUse = packagesSupportingCustomTabs.get(0);
            } else if (!TextUtils.isEmpty(defaultViewHandlerPackageName) && !hasSpecializedHandlerIntents(context, activityIntent)
                    && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
                packageNameToUse = defaultViewHandlerPackageName;
            } else if (packagesSupportingCustomTabs.contains(STABLE_PACKAGE)) {
                packageNameToUse = STABLE_PACKAGE;
            } else if (packagesSupportingCustomTabs.contains(BETA_PACKAGE)) {
                packageNameToUse = BETA_PACKAGE;
            } else if (packagesSupportingCustomTabs.contains(DEV_PACKAGE)) {
                packageNameToUse = DEV_PACKAGE;
            } else if (packagesSupportingCustomTabs.contains(LOCAL_PACKAGE)) {
                packageNameToUse = LOCAL_PACKAGE;
            }
        }
        return packageNameToUse;
    }

    /**
     * True when some handler's filter names both a data authority and a data path, meaning an app
     * claims this particular URL and not just any web link. An empty list or a RuntimeException
     * gives false.
     */
    private static boolean hasSpecializedHandlerIntents(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> handlers = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            if (handlers == null || handlers.size() == 0) {
                return false;
            }
            for (ResolveInfo resolveInfo : handlers) {
                IntentFilter filter = resolveInfo.filter;
                if (filter == null) continue;
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) continue;
                if (resolveInfo.activityInfo == null) continue;
                return true;
            }
        } catch (RuntimeException e) {
            Log.e("LOG", "Runtime exception while getting specialized handlers");
        }
        return false;
    }

}
