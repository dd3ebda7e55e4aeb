/*
 * Runs the TrainingPeaks OAuth sign-in. It clears stored athlete data, opens the authorize page in
 * a browser with a random state value, and waits for the redirect to arrive through onNewIntent. A
 * matching redirect's code goes to TrainingPeaksConnectorService, whose results return through
 * onTrainingPeaksCallback. A successful token exchange stores encrypted tokens and then starts a
 * profile request, and a successful profile request stores athlete details and returns to
 * MainActivity. All values live in one shared preferences file, and mAuthorizationState carries
 * the pending state across recreation.
 */
package com.belrivan.bico.integration.trainingpeaks;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.MainActivity;
import com.belrivan.bico.R;
import com.belrivan.bico.integration.trainingpeaks.entities.TrainingPeaksAthleteProfile;
import com.belrivan.bico.utilities.EncryptionUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;
import com.belrivan.bico.utilities.ScreenHelper;
import com.belrivan.bico.utilities.TrainingPeaksUtilities;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TrainingPeaksAuthenticationActivity extends AppCompatActivity implements TrainingPeaksCallbackReceiver {

    /**
     * Authorization endpoint; it is also the sample URL used to find which installed apps handle
     * web VIEW intents.
     */
    private static final String AUTHORIZE_PATH = "https://oauth.trainingpeaks.com/OAuth/Authorize";
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String REDIRECT_URI = "https://oauth-redirect.example";
    /**
     * Sent as the access token for the code exchange (action 1), when no real token exists yet.
     */
    private static final String ACCESS_TOKEN_NONE = "none";
    /**
     * Space-separated scopes requested in the authorize URL.
     */
    private static final String SCOPE = "file:write athlete:profile workouts:wod";
    /**
     * Taken from the launching intent's "fragment" extra and handed back to MainActivity by
     * startSourceActivity; null if the extra is absent.
     */
    private String mSourceFragement = null;
    /**
     * Pending OAuth state; it is non-null only from startAuthentication until the first matching
     * redirect clears it.
     */
    private String mAuthorizationState = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remember which fragment to return to
        mSourceFragement = getIntent().getStringExtra("fragment");

        // The layout must be set before showMessage can run, since the snackbar is anchored to
        // placeSnackBar in this view.
        setContentView(R.layout.activity_authentication);

        // Apply theme, power profile, screen orientation etc.
        SharedPreferences sharedPreferences = getSharedPreferences("com.belrivan.bico_preferences", 0);
        boolean batterySavingMode = sharedPreferences.getBoolean("batterySavingMode", false);
        ScreenHelper.setTheme(this, sharedPreferences.getInt("theme", 0), batterySavingMode, null, getWindow());
        ScreenHelper.setScreenOrientation(this, sharedPreferences.getInt("screenOrientation", 0));
        // Power profile 2 is passed on as wake-lock mode 1; every other value is passed through
        // unchanged.
        if (sharedPreferences.getInt("screenPowerProfile", 0) == 2) {
            ScreenHelper.setWakeLock(this, 1);
        } else {
            ScreenHelper.setWakeLock(this, sharedPreferences.getInt("screenPowerProfile", 0));
        }

        // Only a fresh start opens the browser. After recreation, for example a rotation while the
        // browser is open, the saved state is restored instead so the pending redirect still
        // validates.
        if (savedInstanceState == null) {
            startAuthentication();
        } else {
            mAuthorizationState = savedInstanceState.getString("authorizationState");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated activity would hold a null state and reject the redirect.
        outState.putString("authorizationState", mAuthorizationState);
    }

    private void startAuthentication()
    {
        // Old tokens and athlete details are wiped first, so an abandoned or failed sign-in leaves
        // no earlier credentials behind.
        deleteTrainingsPeaksAthleteData();

        // 130 random bits written in base 32 give a state string of at most 26 characters (130 /
        // 5), and onNewIntent accepts only a redirect that echoes it back.
        mAuthorizationState = new BigInteger(130, new SecureRandom()).toString(32);

        String authorizationUrl = AUTHORIZE_PATH + "?client_id=" + CLIENT_ID
                + "&response_type=code"
                + "&redirect_uri=" + REDIRECT_URI
                + "&scope=" + SCOPE
                + "&state=" + mAuthorizationState;

        // The Android 12+ branch also requires a browser that supports custom tabs; with none,
        // only a message is shown and nothing is launched.
        String packageName = getPackageNameToUse(this);
        if (packageName == null) {
            // No browser supporting custom tabs available on this device
            showMessage(JepsterManager.getAppContext().getResources().getString(R.string.no_browser_trainingpeaks), Snackbar.LENGTH_INDEFINITE);
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(this, Uri.parse(authorizationUrl));
        }
        else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authorizationUrl)));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents that carry no data, such as a relaunch that is not a redirect, are ignored.
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String state = uri.getQueryParameter("state");
        // Rejects the redirect when no sign-in is pending or the state differs, including when the
        // state parameter is missing.
        if (mAuthorizationState == null || !mAuthorizationState.equals(state)) {
            return;
        }
        // Cleared before the exchange so a second delivery of the same redirect is ignored.
        mAuthorizationState = null;
        // If the redirect has no code parameter this is null, and it is forwarded as is.
        String accessCode = uri.getQueryParameter("code");
        sendTrainingPeaksRequest(1, accessCode);
    }



    /*
     * Remove stored TrainingPeaks athlete data
     */
    private void deleteTrainingsPeaksAthleteData() {
        setPreferences("trainingpeaksKeyAccessToken", null);
        setPreferences("trainingpeaksRefreshToken", null);
        setPreferences("trainingpeaksTokenExpiresAt", null);
        setPreferences("trainingpeaksAthleteId", null);
        setPreferences("trainingpeaksAthleteName", null);
        setPreferences("trainingpeaksAthleteDateOfBirth", null);
    }

    /*
     * SEND REQUEST TO TrainingPeaksCONNECTOR SERVICE
     */
    private void sendTrainingPeaksRequest(int action, String accessCodeOrData) {
        // The receiver reports back to this activity, so results arrive in onTrainingPeaksCallback
        // or onTrainingPeaksRefreshTokenResponse.
        TrainingPeaksResultReceiver trainingPeaksResultReceiver = new TrainingPeaksResultReceiver();
        trainingPeaksResultReceiver.setTrainingPeaksCallbackReceiver(this);
        Bundle bundle = new Bundle();

        // 1 = generate access token, 2 = get athlete
        switch (action) {
            // The token exchange sends the "none" token, the action and the authorization code.
            case 1:
                bundle.putString("accessToken", ACCESS_TOKEN_NONE);
                bundle.putInt("action", action);
                bundle.putString("accessCode", accessCodeOrData);
                break;

            // The profile fetch carries only the action, with no token or code.
            case 2:
                bundle.putInt("action", action);
                break;
        }

        // Any action other than 1 or 2 still starts the service, but with no "action" extra in the
        // bundle.
        Intent intent = new Intent(Intent.ACTION_SYNC, null, this, TrainingPeaksConnectorService.class);
        intent.putExtra("trainingPeaksResultReceiver", trainingPeaksResultReceiver);
        intent.putExtras(bundle);
        startService(intent);
    }

    /*
     * TrainingPeaksCONNECTOR SERVICE INTERFACE RESPONSE CALL
     */
    @Override
    public void onTrainingPeaksCallback(int resultCode, Bundle resultData) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Only @Expose-annotated fields of the response classes are read from the JSON.
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();

        // getInt returns 0 when "action" is absent, which falls to the default branch and returns
        // to the source screen.
        int action = resultData.getInt("action");

        switch (action) {
            case 1:
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    TrainingPeaksAuthenticationResponse trainingPeaksAuthenticationResponse = gson.fromJson(resultData.getString("accessToken"), TrainingPeaksAuthenticationResponse.class);
                    // Tokens are stored encrypted. The expiry is stored as TrainingPeaksUtilities
                    // computes it, and refreshToken later reads it as epoch seconds.
                    setPreferences("trainingpeaksKeyAccessToken", EncryptionUtilities.encryptData(trainingPeaksAuthenticationResponse.getAccess_token()));
                    setPreferences("trainingpeaksRefreshToken", EncryptionUtilities.encryptData(trainingPeaksAuthenticationResponse.getRefresh_token()));
                    // The profile fetch (action 2) starts only after the new tokens and expiry
                    // have been saved.
                    setPreferences("trainingpeaksTokenExpiresAt", TrainingPeaksUtilities.getTokenExpiresAtValue(trainingPeaksAuthenticationResponse));

                    // Get Athlete ID
                    sendTrainingPeaksRequest(2, null);
                } else {
                    resultCodeNegative(resultCode, resultData);
                }

                break;

            case 2:
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    TrainingPeaksAthleteProfile trainingPeaksAthleteProfile = gson.fromJson(resultData.getString("athlete"), TrainingPeaksAthleteProfile.class);
                    // The id is saved as text because setPreferences takes only strings; for
                    // example, id 12345 is stored as "12345".
                    setPreferences("trainingpeaksAthleteId", trainingPeaksAthleteProfile.getId() + ""); // Store as a string
                    // First and last names are joined with one space, so "Ann" and "Lee" give "Ann
                    // Lee".
                    setPreferences("trainingpeaksAthleteName", trainingPeaksAthleteProfile.getFirstName() + " " + trainingPeaksAthleteProfile.getLastName());
                    setPreferences("trainingpeaksAthleteDateOfBirth", trainingPeaksAthleteProfile.getDateOfBirth());

                    // Return to the source screen
                    startSourceActivity();
                }
                else {
                    // On failure the activity stays open with a snackbar, and its dismiss action
                    // returns to the source screen.
                    resultCodeNegative(resultCode, resultData);
                }

                break;

            // Unknown or missing actions return to the source screen without storing anything.
            default:
                // Return to the source screen
                startSourceActivity();
                break;
        }
    }

    private void startSourceActivity() {
        // Go back to source
        Intent mainIntent = new Intent(this, MainActivity.class);
        // MainActivity receives the fragment name it was launched from, or null.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("fragment", mSourceFragement);
        startActivity(mainIntent);
    }

    /**
     * Returns true only when a stored expiry exists and is within 120 seconds of now or already
     * past. For example, now at 1000 s and expiry at 1100 s gives 100 <= 120, so true. With no
     * stored expiry it returns false, and a non-numeric value makes Long.valueOf throw
     * NumberFormatException.
     */
    protected boolean refreshToken() {
        boolean doRefreshToken = false;
        String tokenExpiresAt = getPreferences().getString("trainingpeaksTokenExpiresAt", null);
        if (tokenExpiresAt != null) {
            long now_in_seconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            long expires_at = Long.valueOf(tokenExpiresAt);
            if (expires_at - now_in_seconds <= 2 * 60) {
                // Token expires whithin 2 minutes, renew
                doRefreshToken = true;
            }
        }

        return doRefreshToken;
    }

    @Override
    public void onTrainingPeaksRefreshTokenResponse(int resultCode, Bundle resultData) {
        // Stores tokens the same way as a successful code exchange, but the JSON comes under
        // "refreshAccessToken" and no profile request follows.
        if (resultCode == HttpURLConnection.HTTP_OK) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            Gson gson = gsonBuilder.create();
            TrainingPeaksAuthenticationResponse trainingPeaksAuthenticationResponse = gson.fromJson(resultData.getString("refreshAccessToken"), TrainingPeaksAuthenticationResponse.class);
            setPreferences("trainingpeaksKeyAccessToken", EncryptionUtilities.encryptData(trainingPeaksAuthenticationResponse.getAccess_token()));
            setPreferences("trainingpeaksRefreshToken", EncryptionUtilities.encryptData(trainingPeaksAuthenticationResponse.getRefresh_token()));
            setPreferences("trainingpeaksTokenExpiresAt", TrainingPeaksUtilities.getTokenExpiresAtValue(trainingPeaksAuthenticationResponse));
        } else {
            resultCodeNegative(resultCode, resultData);
        }
    }

    /**
     * Codes 0 to 3 are not HTTP statuses and are handled alongside 400 and 401. Codes 0 and 401
     * also clear credentials, and unlisted codes are ignored with no message.
     */
    public void resultCodeNegative(int resultCode, Bundle resultData) {
        switch (resultCode) {
            // Shows the bad-request text, then athleteUnauthorized clears credentials and shows
            // its own not-authorized message.
            case 0:
                showMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_INDEFINITE);
                athleteUnauthorized();
                break;

            case 1:
                showMessage(getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE);
                break;

            case 2:
                showMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_INDEFINITE);
                break;

            // The message for 401 comes from athleteUnauthorized itself.
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                athleteUnauthorized();
                break;

            case HttpURLConnection.HTTP_BAD_REQUEST:
                showMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_INDEFINITE);
                break;

            case 3:
                showMessage(getString(R.string.no_read_external_storage_access), Snackbar.LENGTH_INDEFINITE);
                break;

            default:
                break;
        }
    }

    /**
     * Snackbars shown with LENGTH_INDEFINITE stay until acted on, and the dismiss action navigates
     * back to the source screen rather than only hiding the bar.
     */
    public void showMessage(String message, int length) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.placeSnackBar), message, length);
        snackbar.setAction(getResources().getString(R.string.dismiss), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go back to the source screen
                startSourceActivity();
            }
        });

        snackbar.show();
    }

    public void athleteUnauthorized() {
        // Remove data to force re-authentication
        SharedPreferences shared = getSharedPreferences("com.belrivan.bico_preferences", 0);
        // Only the access token, name and id are cleared; the refresh token, expiry and date of
        // birth stay stored.
        PrefsUtilities.changePreference(shared, "trainingpeaksKeyAccessToken", null);
        PrefsUtilities.changePreference(shared, "trainingpeaksAthleteName", null);
        PrefsUtilities.changePreference(shared, "trainingpeaksAthleteId", null);

        showMessage(getString(R.string.trainingpeaks_not_authorized), Snackbar.LENGTH_INDEFINITE);
    }

    /**
     * A null value removes the key, as SharedPreferences does for putString(null). commit writes
     * synchronously, so later reads see the change.
     */
    public void setPreferences(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Overloads Activity.getPreferences(int). It returns the same named file used in onCreate and
     * athleteUnauthorized, so every read and write here shares one store.
     */
    public SharedPreferences getPreferences() {
        return getSharedPreferences("com.belrivan.bico_preferences", 0);
    }


    // CUSTOM TABS
    private static final String STABLE_PACKAGE = "com.android.chrome";
    /**
     * These are checked after STABLE_PACKAGE, in beta, dev, local order, when the default handler
     * cannot be used.
     */
    private static final String BETA_PACKAGE = "com.chrome.beta";
    private static final String DEV_PACKAGE = "com.chrome.dev";
    private static final String LOCAL_PACKAGE = "com.google.android.apps.chrome";
    /**
     * Service action that a browser exports when it supports custom tabs; each VIEW handler is
     * tested for it.
     */
    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    /**
     * Finds the package of a browser that supports custom tabs, or null if there is none.
     */
    private static String getPackageNameToUse(Context context) {

        PackageManager pm = context.getPackageManager();

        // Get default VIEW intent handler
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AUTHORIZE_PATH));
        // The default handler of an https VIEW intent; its package name stays null if nothing
        // resolves.
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0);
        String defaultViewHandlerPackageName = null;
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
        }

        // Get all apps that can handle VIEW intents.
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        List<String> packagesSupportingCustomTabs = new ArrayList<>();
        // A VIEW handler counts only if its own package also resolves the custom-tabs service
        // action.
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }

        // Now packagesSupportingCustomTabs contains all apps that can handle both VIEW intents
        // and service calls.
        String packageName = null;
        // The choice goes in this order. No capable packages gives null, and exactly one gives
        // that package. With several, the default handler is used if it is capable and no
        // specialized handler exists. Otherwise the first of stable, beta, dev and local that is
        // present is used, or null if none of them is.
        if (packagesSupportingCustomTabs.isEmpty()) {
            packageName = null;
        } else if (packagesSupportingCustomTabs.size() == 1) {
            packageName = packagesSupportingCustomTabs.get(0);
        } else if (!TextUtils.isEmpty(defaultViewHandlerPackageName)
                && !hasSpecializedHandlerIntents(context, activityIntent)
                && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
            packageName = defaultViewHandlerPackageName;
        } else if (packagesSupportingCustomTabs.contains(STABLE_PACKAGE)) {
            packageName = STABLE_PACKAGE;
        } else if (packagesSupportingCustomTabs.contains(BETA_PACKAGE)) {
            packageName = BETA_PACKAGE;
        } else if (packagesSupportingCustomTabs.contains(DEV_PACKAGE)) {
            packageName = DEV_PACKAGE;
        } else if (packagesSupportingCustomTabs.contains(LOCAL_PACKAGE)) {
            packageName = LOCAL_PACKAGE;
        }

        return packageName;
    }

    /**
     * Used to check whether there is a specialized handler for a given intent.
     * @param intent The intent to check with.
     * @return Whether there is a specialized handler for the given intent.
     */
    private static boolean hasSpecializedHandlerIntents(Context context, Intent intent) {
        // A handler counts as specialized when its filter names both a data authority and a data
        // path, so it claims particular URLs rather than all web links.
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> handlers = pm.queryIntentActivities(
                    intent,
                    PackageManager.GET_RESOLVED_FILTER);
            if (handlers == null || handlers.size() == 0) {
                return false;
            }
            for (ResolveInfo resolveInfo : handlers) {
                IntentFilter filter = resolveInfo.filter;
                if (filter == null) {
                    continue; }
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) {
                    continue; }
                if (resolveInfo.activityInfo == null) {
                    continue; }
                return true;
            }
        } catch (RuntimeException e) {
            // PackageManager failures are logged and treated as no specialized handler, so the
            // method returns false.
            Log.e("LOG", "Runtime exception while getting specialized handlers");
        }
        return false;
    }
}
