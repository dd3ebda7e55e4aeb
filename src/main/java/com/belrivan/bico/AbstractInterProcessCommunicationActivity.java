package com.belrivan.bico;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

import com.belrivan.bico.services.JepsterService;

import java.util.concurrent.CountDownLatch;

/**
 * Binds to JepsterService through Messengers. Plain messages go to handleJepsterServiceMessage;
 * request/response pairs are matched by the id carried in arg2.
 */
public abstract class AbstractInterProcessCommunicationActivity extends AppCompatActivity {
    /** Messenger for communicating with service. */
    protected Messenger mService = null;

    /** Flag indicating whether we have called bind on the service. */
    protected boolean mIsBound;

    /** Target we publish for clients to send messages to IncomingHandler. */
    protected final Messenger mMessenger = new Messenger(new IncomingHandler());

    /**
     * Both maps are keyed by msg.arg2, so requests in flight at the same time need different ids.
     */
    SparseArray<CountDownLatch> lockArray = new SparseArray<>();
    SparseArray<Bundle> msgDataArray = new SparseArray<>();

    protected int mMessageId = 0;

    /**
     * Handler of incoming messages from JepsterService
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 28 marks a response to sendAndWaitResponse
            if(msg.what == JepsterService.MSG_WRITE_OBJECT_BOX_RESPONSE) {
                storeResponseAndNotify(msg);
            }
            else {
                handleJepsterServiceMessage(msg);
            }
        }
    }

    /**
     * Class for interacting with the main interface of the service.
     */
    protected ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.
            mService = new Messenger(service);

            try {
                // 1: register this client with the service
                Message msg = Message.obtain(null, JepsterService.MSG_REGISTER_CLIENT);
                // replyTo carries mMessenger so the service has an address for its replies.
                msg.replyTo = mMessenger;
                mService.send(msg);
            }
            catch (RemoteException e) {
                // In this case the service has crashed before we could even do anything with it
            }

            // Runs even when registration failed, since the exception is swallowed.
            initMainActivity();
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mService = null;
        }
    };

    /**
     * Blocks with no timeout until a what 28 reply with the same arg2 arrives. Replies run on the
     * thread that created this activity, normally the main thread, so calling this there never
     * returns. It also waits forever when not connected, because the send is skipped.
     */
    public Bundle sendAndWaitResponse(Message msg) throws RemoteException, InterruptedException {
        int messageId = msg.arg2;

        CountDownLatch latch = new CountDownLatch(1);
        // Registered before sending so a quick reply finds its latch.
        synchronized (lockArray) {
            lockArray.put(messageId, latch);
        }

        Messenger service = mService;
        if (service != null) {
            try {
                service.send(msg);
            }
            catch (RemoteException e) {
                synchronized (lockArray) {
                    lockArray.delete(messageId);
                }
                throw e;
            }
        }

        latch.await();

        Bundle data;
        synchronized (lockArray) {
            data = msgDataArray.get(messageId);

            lockArray.delete(messageId);
            msgDataArray.delete(messageId);
        }

        return data;
    }

    protected void storeResponseAndNotify(Message msg) {
        int messageId = msg.arg2;
        // Stored before the count-down so the woken thread can read it. A reply nobody waits for
        // stays stored.
        CountDownLatch lock;
        synchronized (lockArray) {
            msgDataArray.put(messageId, msg.getData());

            lock = lockArray.get(messageId);
        }
        if (lock != null) {
            lock.countDown();
        }
    }

    protected void sendMessageToService(Message msg) {
        if (mService != null) {
            try {
                mService.send(msg);
            }
            catch (RemoteException e) {
                // There is nothing special we need to do if the service has crashed.
            }
        }
    }

    protected void doBindService() {
        // Establish a connection with the service.  We use an explicit
        // class name because we want a specific service implementation.
        bindService(new Intent(this, JepsterService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    protected void doUnbindService() {
        // Unregisters with what 2 before unbinding, while the service can still receive it.
        if (mIsBound) {
            // If we have received the service, and hence registered with it, we'll unregister.
            if (mService != null) {
                try {
                    // 2: unregister this client from the service
                    Message msg = Message.obtain(null, JepsterService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                }
                catch (RemoteException e) {
                    // There is nothing special we need to do if the service has crashed.
                }
            }

            // Detach our existing connection.
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    // Override at will
    protected void handleJepsterServiceMessage(Message msg) { }
    protected void initMainActivity() { }
}
