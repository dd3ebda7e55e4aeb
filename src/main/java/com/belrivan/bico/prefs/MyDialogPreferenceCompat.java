package com.belrivan.bico.prefs;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;

/**
 * Confirmation dialog. A positive answer wipes the app's shared preferences, rewrites the defaults
 * and tells JepsterService about the reset. The service binding lasts from view creation until the
 * dialog closes.
 */
public class MyDialogPreferenceCompat extends PreferenceDialogFragmentCompat {

    protected boolean mIsBound;
    protected Messenger mService = null;
    protected final Messenger mMessenger = new Messenger(new IncomingHandler());
    protected int mMessageId = 0;

    /**
     * PreferenceDialogFragmentCompat reads its preference key from the "key" argument. Without it
     * the base class cannot find the preference.
     */
    public static MyDialogPreferenceCompat newInstance(String key) {
        final MyDialogPreferenceCompat fragment = new MyDialogPreferenceCompat();
        final Bundle bundle = new Bundle(1);
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateDialogView(final Context context) {
        // mIsBound is set as soon as bindService is called, before the connection arrives. So a
        // recreated dialog view never binds a second time.
        final View contentView = super.onCreateDialogView(context);

        // Bind to the service (if we aren't already)
        if (!mIsBound)
            doBindService();

        return contentView;
    }

    @Override
    protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        // tint the warning icon with the current accent colour
        final Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_baseline_warning_24);
        TypedValue typedValue = new TypedValue();
        // With resolveRefs set to true, attribute references are followed, so typedValue.data
        // holds the final colour int used for the tint.
        getContext().getTheme().resolveAttribute(R.attr.color_accent, typedValue, true);
        icon.setTint(typedValue.data);
        builder.setIcon(icon);
    }

    @Override
    public void onDialogClosed(final boolean positiveResult) {

        if (positiveResult) {
            final SharedPreferences preferences = getContext().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);

            // clear all the shared preferences
            final SharedPreferences.Editor pref_editor = preferences.edit();
            // The wipe runs before the defaults are written. Any key that setDefaultValues does
            // not restore is gone afterwards.
            pref_editor.clear();
            pref_editor.apply();

            // restore the default values with the ObjectBox sync flag set
            PrefsUtilities.changePreference(preferences, "syncObjectBoxPreferences", true);
            // The sync flag is true only while setDefaultValues runs and is set back to false
            // straight after.
            PrefsUtilities.setDefaultValues(getContext(), "com.belrivan.bico_preferences", true, preferences);
            PrefsUtilities.changePreference(preferences, "syncObjectBoxPreferences", false);

            // push the reset values to the service
            sendMessageToService(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_BIKE_DATA_FIELDS, ObjectBox.getMessageId()));
            // Every message here has what 27, a different arg1 and its own arg2 from
            // ObjectBox.getMessageId(). Binding is asynchronous, so if onServiceConnected has not
            // run yet, all of them are silently dropped.
            sendMessageToService(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_BIKE_CHART_DATA_FIELDS, ObjectBox.getMessageId()));
            sendMessageToService(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_BIKE_ROUTES_DATA_FIELDS, ObjectBox.getMessageId()));
            sendMessageToService(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_STRAVA_LIVE_SEGMENTS_DATA_FIELDS, ObjectBox.getMessageId()));
            sendMessageToService(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_BIKE_WORKOUT_DATA_FIELDS, ObjectBox.getMessageId()));
            sendMessageToService(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_UP_TO_SIXTEEN_DATA_FIELDS, ObjectBox.getMessageId()));
            sendMessageToService(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_BIKE_PAGE_SETTINGS, ObjectBox.getMessageId()));
            sendMessageToService(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_PREFERENCES_BOX, ObjectBox.getMessageId()));
        }

        // This runs on every close, positive or not, so the binding made in onCreateDialogView is
        // always released.
        doUnbindService();
    }

    /**
     * Sends only while a connection exists. A RemoteException is swallowed, so callers get no sign
     * that the message was lost.
     */
    protected void sendMessageToService(final Message msg) {
        if (mService != null) {
            try {
                mService.send(msg);
            } catch (final RemoteException e) {
                // there is nothing special we need to do if the service has crashed.
            }
        }
    }

    protected void doBindService() {
        // BIND_AUTO_CREATE starts the service if it is not running. The application context is
        // used for both bind and unbind so the pair matches.
        JepsterManager.getAppContext().bindService(new Intent(JepsterManager.getAppContext(), JepsterService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Message 2 with replyTo pairs with message 1 sent from onServiceConnected, and goes out only
     * if the connection arrived. The mIsBound check stops unbindService being called twice, which
     * would throw IllegalArgumentException.
     */
    protected void doUnbindService() {
        if (mIsBound) {
            // If we have received the service, and hence registered with it, then now is the time to unregister.
            if (mService != null) {
                try {
                    final Message msg = Message.obtain(null, JepsterService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (final RemoteException e) {
                    // There is nothing special we need to do if the service has crashed.
                }
            }

            // Detach our existing connection.
            JepsterManager.getAppContext().unbindService(mConnection);
            mIsBound = false;
        }
    }

    /**
     * Handler to process the return messages/data from the service
     */
    @SuppressLint("HandlerLeak")
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {

        }
    }

    /**
     * Class for interacting with the main interface of the service.
     */
    protected ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.
            mService = new Messenger(service);

            // We want to monitor the service for as long as we are
            // connected to it.
            try {
                // replyTo lets the service answer through IncomingHandler.
                final Message msg = Message.obtain(null,
                        JepsterService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);

            } catch (final RemoteException ignored) {
                // In this case the service has crashed before we could even do anything with it;
                // we can count on soon being disconnected (and then reconnected if it can be restarted)
                // so there is no need to do anything here.
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mService = null;
        }
    };
}
