package com.belrivan.bico.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.belrivan.bico.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import standin.platforms.PlatformServer;

/**
 * Plays the part of the two platforms and of Android around the app's calls to them: starts their
 * replacement server on the data of src/test/resources/platforms (TrainingPeaks workouts planned
 * today), makes its certificate trusted, runs the IntentServices the app starts, launches the
 * sign-in activities and answers their authorize intent as a browser does: the consent page
 * answers with a redirect, which goes to the activity whose intent filter takes it.
 */
public final class Platforms {
    private static final String BROWSER = "org.example.browser";
    private static final String TRAININGPEAKS = "{\"profile\": {\"Id\": 42, \"FirstName\": \"Ada\", \"LastName\": \"Rider\","
            + " \"DateOfBirth\": \"1990-04-02T00:00:00\"}, \"workouts\": [{\"Id\": 88, \"Title\": \"Sweet spot\","
            + " \"WorkoutDay\": \"TODAYT00:00:00\", \"WorkoutType\": \"Bike\", \"TotalTimePlanned\": 0.25, \"Description\": \"2 x 5 min\","
            + " \"Structure\": [{\"Type\": \"Step\", \"Name\": \"Warm up\", \"Length\": {\"Unit\": \"Second\", \"Value\": 300},"
            + " \"IntensityTarget\": {\"Unit\": \"PercentOfFtp\", \"Value\": 60}}, {\"Type\": \"Repetition\", \"Length\": {\"Unit\": \"Repetition\", \"Value\": 2},"
            + " \"Steps\": [{\"Type\": \"Step\", \"Name\": \"On\", \"Length\": {\"Unit\": \"Second\", \"Value\": 300},"
            + " \"IntensityTarget\": {\"Unit\": \"PercentOfFtp\", \"Value\": 90}, \"CadenceTarget\": {\"Unit\": \"Rpm\", \"Value\": 90}}]}]},"
            + " {\"Id\": 89, \"Title\": \"Long run\", \"WorkoutDay\": \"TODAYT00:00:00\", \"WorkoutType\": \"Run\", \"TotalTimePlanned\": 1.5}]}";

    private final AppHost host;
    private final Path data;
    private PlatformServer server;
    private ActivityController<? extends Activity> signIn;
    private boolean mainStopped;
    private boolean screenOffAtSignInAnswer;

    public Platforms(AppHost host) throws Exception {
        this.host = host;
        data = Files.createTempDirectory("platforms");
        for (String name : new String[] {"strava.json", "strava-route-5001.gpx"}) {
            try (InputStream in = Platforms.class.getResourceAsStream("/platforms/" + name)) {
                Files.copy(in, data.resolve(name));
            }
        }
        Files.writeString(data.resolve("trainingpeaks.json"), TRAININGPEAKS.replace("TODAY", LocalDate.now().toString()));
        server = PlatformServer.start(data);

        System.setProperty("javax.net.ssl.trustStore", PlatformServer.trustStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PlatformServer.PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init((KeyStore) null);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        ShadowPackageManager packages = shadowOf(host.app.getPackageManager());
        ComponentName browser = new ComponentName(BROWSER, BROWSER + ".Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("https");
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, web);
        ComponentName tabs = new ComponentName(BROWSER, BROWSER + ".CustomTabs");
        packages.addServiceIfNotPresent(tabs);
        packages.addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
    }

    /** Runs the app's main looper, its started services and activities until done holds. */
    public void settle(BooleanSupplier done) {
        AppHost.settle(() -> {
            boolean quiet = true;
            Intent started;
            while ((started = shadowOf(host.app).getNextStartedService()) != null) {
                quiet = false;
                runIntentService(started);
            }
            while ((started = shadowOf(host.app).getNextStartedActivity()) != null) {
                quiet = false;
                startActivity(started);
            }
            return quiet && done.getAsBoolean();
        });
    }

    /** The platforms serve this file (such as a route's GPX) from now on, as after it is edited there. */
    public void serve(String name, String content) throws java.io.IOException {
        Files.writeString(data.resolve(name), content);
    }

    /** The screen goes off and on once, as the platform's sign-in answer reaches the sign-in screen. */
    public void screenOffAtSignInAnswer() {
        screenOffAtSignInAnswer = true;
    }

    /** The platforms start anew: the tokens they gave are forgotten. */
    public void restartServer() throws Exception {
        server.stop();
        server = PlatformServer.start(data);
    }

    public void close() {
        if (signIn != null) {
            signIn.destroy();
        }
        server.stop();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void runIntentService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                for (String key : intent.getExtras().keySet()) {
                    if (intent.getExtras().get(key) instanceof ResultReceiver) {
                        intent.putExtra(key, toMainThread((ResultReceiver) intent.getExtras().get(key)));
                    }
                }
                ServiceController<? extends IntentService> service = Robolectric.buildService((Class) type, intent).create().startCommand(0, 1);
                Field looper = IntentService.class.getDeclaredField("mServiceLooper");
                looper.setAccessible(true);
                shadowOf((Looper) looper.get(service.get())).idle();
                service.destroy();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A receiver handed to a service reaches it as a parcel, and its results come back on the
     * receiver's handler (the main thread). Robolectric hands over the object itself and calls it
     * on the sender's thread, so the receiver is wrapped as the parcel would be.
     */
    private ResultReceiver toMainThread(ResultReceiver receiver) {
        Handler main = new Handler(Looper.getMainLooper());
        return new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                main.post(() -> {
                    receiver.send(resultCode, resultData);
                    if (screenOffAtSignInAnswer && signIn != null) {
                        screenOffAtSignInAnswer = false;
                        signIn.pause().resume();
                    }
                });
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void startActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            signIn.pause().stop();
            browse(intent.getData());
        } else if (component.getClassName().equals(MainActivity.class.getName())) {
            if (signIn != null) {
                signIn.pause().stop();
            }
            if (mainStopped) {
                host.activity.restart().newIntent(intent).resume();
                mainStopped = false;
            } else {
                host.activity.pause().newIntent(intent).resume();
            }
        } else {
            try {
                host.activity.pause().stop();
                mainStopped = true;
                signIn = Robolectric.buildActivity((Class) Class.forName(component.getClassName()), intent).setup();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The consent page answers with a redirect; the app's activity that takes it gets it. */
    private void browse(Uri page) {
        try {
            HttpURLConnection consent = (HttpURLConnection) new URL(page.toString().replace(" ", "%20")).openConnection();
            consent.setInstanceFollowRedirects(false);
            String location = consent.getHeaderField("Location");
            consent.disconnect();
            Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(location)).addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo target = host.app.getPackageManager().resolveActivity(new Intent(redirect).setPackage(host.app.getPackageName()), 0);
            if (target != null && target.activityInfo.name.equals(signIn.get().getClass().getName())) {
                signIn.restart().newIntent(redirect).resume();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
