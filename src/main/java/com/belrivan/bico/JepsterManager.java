package com.belrivan.bico;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.getkeepsafe.relinker.ReLinker;
import com.belrivan.bico.integration.strava.entities.MyObjectBox;
import com.belrivan.bico.services.JepsterService;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.exception.FileCorruptException;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*
ObjectBox Data-Manager for Jepster
 */
public class JepsterManager extends MultiDexApplication {

    /**
     * Set at the end of onCreate, after init() has run, so getAppContext() returns null until
     * onCreate has finished.
     */
    private static Context context;
    /**
     * Lets onResume start the service only once; onDestroy clears it so a later onResume starts it
     * again.
     */
    private boolean isJepsterServiceStarted;
    private BoxStore boxStore;

    public void onCreate() {
        super.onCreate();

        // In the remote service process, install the default EventBus with the subscriber index
        if(isRemoteProcess(this)) {
            // Only the ":remote" process gets the indexed default bus. This must run before any
            // EventBus.getDefault() call in that process, because EventBus throws if a default
            // instance already exists.
            EventBus
                    .builder()
                    .addIndex(new MyEventBusIndex())
                    .installDefaultEventBus();
        } else {
            // Enable vector drawables loaded from resources
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            isJepsterServiceStarted = false;
        }

        // Runs in every process, so each process opens its own BoxStore.
        init();

        context = getApplicationContext();
    }

    public void onResume() {
        if(!isRemoteProcess(this)) {
            if (!isJepsterServiceStarted) {
                startServiceVersionHelper();
                isJepsterServiceStarted = true;
            }
        }
    }

    private void startServiceVersionHelper() {
        // From Android O, startForegroundService is needed to start the service here, and the
        // service then has to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, JepsterService.class));
        } else {
            startService(new Intent(this, JepsterService.class));
        }
    }

    public void onDestroy() {
        if(!isRemoteProcess(this)) {
            stopService(new Intent(this, JepsterService.class));
            isJepsterServiceStarted = false;
        }
    }

    public void init() {
        // Build the store only once
        if (boxStore == null) {
            BoxStoreBuilder builder = MyObjectBox.builder()
                    .validateOnOpen((short) 3)
                    .validateOnOpenPageLimit(20)
                    .androidContext(this.getApplicationContext())
                    .androidReLinker(ReLinker.log(new ReLinker.Logger() {
                        @Override public void log(String message) {
                            Log.d("Jepster", message);
                        }
                    }));
            // A corrupt file is retried once from the previous commit. A second failure is not
            // caught and propagates out of onCreate.
            try {
                boxStore = builder.build();
            } catch (FileCorruptException e) {
                Log.w("Jepster", "File corrupt, trying previous data snapshot...", e);
                builder.usePreviousCommit();
                boxStore = builder.build();
            }
        }
    }

    /**
     * Opens the ObjectBox database if it is not open yet.
     *
     * <p>"init()" has no effect if the database stored in variable boxStore is not null.
     */
    public void initReadOnlyBox() {
        init();
    }

    public BoxStore getBoxStore() {
        return boxStore;
    }

    // Returns the application context stored in onCreate.
    public static Context getAppContext() {
        return context;
    }

    /**
     * True only when this pid's entry is named "com.belrivan.bico:remote". A null or empty process
     * list counts as the main process.
     */
    private boolean isRemoteProcess(Context context) {
        // get the context object
        Context mContext = context.getApplicationContext();

        // get current process id
        long mPid = android.os.Process.myPid();

        // get the process manager
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // iterate through all running process
        List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
        if (mRunningProcess == null || mRunningProcess.size() == 0)
            return false;

        for (ActivityManager.RunningAppProcessInfo process : mRunningProcess) {
            if (process.pid == mPid) {
                if("com.belrivan.bico:remote".equals(process.processName)) {
                    return true;
                }
            }
        }

        return false;
    }
}
