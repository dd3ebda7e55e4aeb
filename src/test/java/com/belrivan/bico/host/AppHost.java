package com.belrivan.bico.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.MainActivity;
import com.belrivan.bico.R;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.services.JepsterService;
import com.dsi.ant.plugins.antplus.pccbase.SimulatedAntPlus;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the app under Robolectric: the manifest's application is already
 * created by Robolectric; this starts JepsterService when the app starts it, hands its binder to
 * the app's bind request, grants the permissions a user accepts and launches MainActivity from
 * the launcher intent.
 */
public final class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public ServiceController<JepsterService> service;
    public ActivityController<MainActivity> activity;

    public AppHost() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Launches MainActivity as the launcher does and runs its looper until the start settles. */
    public MainActivity start() {
        if (service == null) {
            service = Robolectric.buildService(JepsterService.class).create().startCommand(0, 1);
            IBinder binder = service.get().onBind(new Intent(app, JepsterService.class));
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, JepsterService.class), binder);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup();
        settle(() -> page() != null);
        return activity.get();
    }

    /** Closes MainActivity as leaving the app does (the service stays). */
    public void stop() {
        activity.pause().stop().destroy();
        settle(() -> true);
    }

    /**
     * Ends the app's process: the activity and the service are destroyed and the process-wide
     * state (store, event bus, ANT+ radio) starts anew, as in a new process.
     */
    public void close() {
        if (activity != null && !activity.get().isDestroyed()) {
            activity.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        settle(() -> true);
        ((JepsterManager) app).getBoxStore().close();
        setStatic(ObjectBox.class, "boxStore", null);
        setStatic(EventBus.class, "defaultInstance", null);
        SimulatedAntPlus.reset();
    }

    private static void setStatic(Class<?> type, String field, Object value) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The page shown in the content frame. */
    public Fragment page() {
        return activity.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Runs the main looper, letting worker threads answer, until done or 20 s have passed. */
    public static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("the app did not settle");
    }
}
