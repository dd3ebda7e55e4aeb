/*
 * Runs each start Intent on one background HandlerThread, one after another, inside a service that
 * goes foreground and keeps running after the work. onCreate has the subclass go foreground, then
 * starts the thread and binds a handler to its looper. onStartCommand wraps each Intent and its
 * start ID in a message for that handler, which passes the Intent to onHandleIntent. The service
 * never stops itself, and onDestroy quits the looper.
 */
package com.belrivan.bico.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

public abstract class NonStopIntentService extends Service {
    private String mName;

    private volatile Looper mServiceLooper;
    private volatile ServiceHandler mServiceHandler;
    private boolean isForeground = false;

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            onHandleIntent((Intent) msg.obj);
        }
    }

    public NonStopIntentService(String name) {
        super();
        mName = name;
    }

    protected abstract void createForegroundService();

    @Override
    public void onCreate() {
        super.onCreate();
        createForegroundService();
        isForeground = true;
        HandlerThread thread = new HandlerThread("IntentService[" + mName + "]");
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

    }

    @Override
    public void onStart(Intent intent, int startId) {
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(!isForeground){
            createForegroundService();
        }
        onStart(intent, startId);
        // START_STICKY has the system recreate the service after it is killed, and that restart
        // can call onStartCommand with a null Intent, so onHandleIntent must accept null.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mServiceLooper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract void onHandleIntent(Intent intent);


}
