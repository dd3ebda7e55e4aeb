package com.belrivan.bico.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.MainActivity;
import com.belrivan.bico.R;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.services.JepsterService;
import com.google.android.material.navigation.NavigationView;
import com.dsi.ant.plugins.antplus.pccbase.SimulatedAntPlus;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
    private final java.util.concurrent.Executor appTasks = tasks(), serviceTasks = tasks();
    private final java.util.concurrent.atomic.AtomicInteger appTasksPending = new java.util.concurrent.atomic.AtomicInteger();
    private final java.util.concurrent.atomic.AtomicInteger serviceTasksPending = new java.util.concurrent.atomic.AtomicInteger();

    public AppHost() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        // The phone plays every sound the app asks for (a second long).
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // Android creates the manifest's content providers (Picasso's) as the app's process starts.
        try {
            for (android.content.pm.ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class)).create(p);
            }
        } catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        standin.keystore.AndroidKeyStoreProvider.install();
        // AsyncTask runs one task at a time in each process; JepsterService has its own process
        // (":remote"), so its tasks queue apart from the app's.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(task -> {
            boolean service = java.util.Arrays.stream(Thread.currentThread().getStackTrace())
                    .anyMatch(f -> f.getClassName().startsWith(JepsterService.class.getName()));
            java.util.concurrent.atomic.AtomicInteger pending = service ? serviceTasksPending : appTasksPending;
            pending.incrementAndGet();
            (service ? serviceTasks : appTasks).execute(() -> {
                try {
                    task.run();
                } finally {
                    pending.decrementAndGet();
                }
            });
        });
        // As on Android, unbinding calls no onServiceDisconnected: a client keeps its Messenger.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** AsyncTask's serial executor of one process, on a daemon thread. */
    private static java.util.concurrent.Executor tasks() {
        return java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
    }

    /** True once every AsyncTask the service started has run (its result is then on the main looper). */
    public boolean serviceTasksDone() {
        return serviceTasksPending.get() == 0;
    }

    /** The same for the AsyncTasks of the app's own process. */
    public boolean appTasksDone() {
        return appTasksPending.get() == 0;
    }

    /** Launches MainActivity as the launcher does and runs its looper until the start settles. */
    public MainActivity start() {
        ((JepsterManager) app).init();
        if (service == null) {
            service = Robolectric.buildService(JepsterService.class).create().startCommand(0, 1);
            IBinder binder = new Remote(service.get().onBind(new Intent(app, JepsterService.class)), new HashMap<>());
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
        settle(() -> appTasksDone() && serviceTasksDone());
        finishHandlerThreads();
        ((JepsterManager) app).getBoxStore().close();
        set(app, JepsterManager.class, "boxStore", null);
        setStatic(ObjectBox.class, "boxStore", null);
        setStatic(EventBus.class, "defaultInstance", null);
        SimulatedAntPlus.reset();
    }

    /**
     * Waits until the work already queued on every handler thread (ObjectBoxThread and the file
     * writers) has run, so that, as in a process that ends, no thread is inside the store as it closes.
     */
    private static void finishHandlerThreads() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Looper looper = thread instanceof HandlerThread && thread.isAlive() ? ((HandlerThread) thread).getLooper() : null;
            CountDownLatch done = new CountDownLatch(1);
            try {
                if (looper != null && new Handler(looper).post(done::countDown)) {
                    done.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The manifest runs JepsterService in its own process (":remote"): each message crosses as a
     * parcel, so every client gets its own copy, and so does the service.
     */
    private static final class Remote extends Binder {
        private final IBinder local;
        private final Map<IBinder, Remote> replies;

        Remote(IBinder local, Map<IBinder, Remote> replies) {
            this.local = local;
            this.replies = replies;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            data.enforceInterface("android.os.IMessenger");
            Message msg = data.readTypedObject(Message.CREATOR);
            if (msg.replyTo != null) {
                msg.replyTo = new Messenger(replies.computeIfAbsent(msg.replyTo.getBinder(), b -> new Remote(b, replies)));
            }
            new Messenger(local).send(msg);
            return true;
        }
    }

    /**
     * Plays the phone's Bluetooth stack for a GATT the app opened: as on a phone, each callback
     * arrives after the call that caused it has returned, not inside it.
     */
    public static void bluetoothStack(BluetoothGatt gatt) {
        BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        if (!(app instanceof Later)) {
            shadowOf(gatt).setGattCallback(new Later(app));
        }
    }

    private static final class Later extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final Handler stack = new Handler(Looper.getMainLooper());

        Later(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            stack.post(() -> app.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            stack.post(() -> app.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            stack.post(() -> app.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            stack.post(() -> app.onCharacteristicRead(gatt, characteristic, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            stack.post(() -> app.onCharacteristicWrite(gatt, characteristic, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue().clone();
            stack.post(() -> {
                characteristic.setValue(value);
                app.onCharacteristicChanged(gatt, characteristic);
            });
        }
    }

    private static void setStatic(Class<?> type, String field, Object value) {
        set(null, type, field, value);
    }

    private static void set(Object owner, Class<?> type, String field, Object value) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A GPS fix at lat/lon and speed (m/s) from this LocationManager; once the service has handled
     * it, a second of the app's time.
     */
    public void gpsFix(LocationManager gps, double lat, double lon, double speed) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed((float) speed);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(gps).simulateLocation(l);
        settle(this::serviceTasksDone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle(() -> true);
    }

    /** Picks a drawer item, as a user's tap does. */
    public void open(int drawerItem) {
        NavigationView drawer = activity.get().findViewById(R.id.navigation_drawer);
        drawer.getMenu().performIdentifierAction(drawerItem, 0);
    }

    /** The page shown in the content frame. */
    public Fragment page() {
        return activity.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Runs the main looper, letting worker threads answer, until done or 20 s have passed. A
     * condition that throws (the state it reads is not there yet) counts as not done.
     */
    public static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        RuntimeException last = null;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (done.getAsBoolean()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            } catch (RuntimeException e) {
                last = e;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("the app did not settle", last);
    }
}
