package com.belrivan.bico.ant;

import android.content.Context;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.interfaces.AntPlusCallback;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.objects.PreferencesEntity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.objectbox.BoxStore;

/**
 * Base for the ANT+ sensor wrappers. It holds the context, an optional callback target and a
 * cached preferences row that any MessageEvent clears.
 */
public abstract class AntPlus {

    protected Context mContext;
    protected AntPlusCallback mAntPlusCallback;
    protected PreferencesEntity mPreferencesEntity;

    public static final byte ALL_SENSORS = 9;

    /**
     * Channel ids run 0 to 9 and the state values run 11 to 21, so the two ranges never overlap.
     */
    public static final byte HRM_CHANNEL = (byte) 0;
    public static final byte POWER_CHANNEL = (byte) 2;
    public static final byte SPEED_SENSOR_CHANNEL = (byte) 3;
    public static final byte CADENCE_SENSOR_CHANNEL = (byte) 4;
    public static final byte COMBINED_SPEED_CADENCE_SENSOR = (byte) 5;
    public static final byte TEMPERATURE_CHANNEL = (byte) 6;

    // ANT STATE
    public static final byte DISCONNECTED = 11;
    public static final byte SEARCHING = 12;
    public static final byte SEARCH_TIMEOUT = 13;
    public static final byte CONNECTED = 14;
    public static final byte DEPENDENCY_NOT_INSTALLED = 21;


    /**
     * Set the object that holds all the callback functions
     *
     * @param callback - The callback object containing all the callback functions
     */
    public void setCallbacks(AntPlusCallback callback) {
        mAntPlusCallback = callback;
    }

    /**
     * Abstract method to do clean up when destroying AntPlus class
     */
    public abstract void onDestroy();

    /**
     * Notify the listener about any state changed in the sensor.
     *
     * @param state - The new state
     */
    public void notifyChannelStateChanged(byte state) {
        // The callback is optional. Without one, notifications are dropped rather than queued.
        if (mAntPlusCallback != null)
            mAntPlusCallback.notifyChannelStateChanged(state);
    }

    public void showMessage(String text) {
        if (mAntPlusCallback != null)
            mAntPlusCallback.showMessage(text);
    }

    /**
     * Get preferences entity
     *
     * @return Return the latest preferences entity in the database
     */
    protected PreferencesEntity getPreferencesEntity() {
        // The row is loaded lazily and reused until onMessageEvent clears it. If the box is empty,
        // findFirst gives null and the query runs again on the next call.
        if (mPreferencesEntity == null) {
            Context context = JepsterManager.getAppContext();

            // This requires the application context to be a JepsterManager, or the cast throws.
            BoxStore boxStore = ((JepsterManager) context).getBoxStore();
            mPreferencesEntity = boxStore.boxFor(PreferencesEntity.class).query().build().findFirst();
        }

        return mPreferencesEntity;
    }

    /**
     * Drop the cached preferences so the latest data is fetched on next use.
     *
     * @param event - The event sending the intent
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(MessageEvent event) {
        // Every event clears the cache, whatever its content, so the next read sees the latest
        // stored preferences.
        mPreferencesEntity = null;
    }
}
