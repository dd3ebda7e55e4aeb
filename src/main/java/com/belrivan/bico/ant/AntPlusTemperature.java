/*
 * Manages one ANT+ environment sensor channel that supplies temperature readings.
 * requestAccessToTemperaturePcc starts an asynchronous access request using the stored device
 * number, and the result receiver keeps the returned PCC, subscribes to temperature data and saves
 * the device number it actually connected to. The device-state receiver keeps mTempState current
 * and, unless disconnectSensor was called, reconnects through resetTemperaturePcc when the device
 * goes DEAD or CLOSED. Each state change is followed by notifyChannelStateChanged.
 * Preference-change messages from other classes can disconnect the sensor or update the device
 * number used by the next request.
 */
package com.belrivan.bico.ant;

import android.content.Context;
import android.text.TextUtils;

import com.dsi.ant.plugins.antplus.pcc.AntPlusEnvironmentPcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.utilities.PrefsUtilities;

import java.math.BigDecimal;
import java.util.EnumSet;

import org.greenrobot.eventbus.EventBus;

public class AntPlusTemperature extends AntPlus {

    /**
     * Null while no access is held; it is set only by a SUCCESS access result and cleared only by
     * releaseAccess.
     */
    private AntPlusEnvironmentPcc tempPcc = null;
    /**
     * NaN means no valid reading; it is reset on release and when the device goes DEAD or CLOSED.
     */
    private double mTemperature = Double.NaN;
    /**
     * Set by disconnectSensor and cleared only by resetTemperaturePcc; while it is true, DEAD and
     * CLOSED device states do not trigger a reconnect.
     */
    private boolean mDisconnectSensor = false;
    // Channel states: 11 disconnected, 12 searching, 13 search timed out, 14 tracking, 21 plugin missing
    private int mTempState;
    private int mDeviceNumberTemp;

    /**
     * Registers on the default EventBus so onMessageEvent sees preference changes; onDestroy must
     * be called to unregister it.
     */
    public AntPlusTemperature(final Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Disconnects before unregistering so the flag blocks reconnects before the channel is
        // released.
        disconnectSensor();
        EventBus.getDefault().unregister(this);
        mContext = null;
    }

    public void disconnectSensor() {
        // The flag is set before releasing so that device-state callbacks arriving after the
        // release do not start a new request.
        mDisconnectSensor = true;
        releaseAccess();
    }

    /**
     * With no PCC held, the call still clears the reading, sets the disconnected state and
     * notifies again.
     */
    public void releaseAccess() {
        if (tempPcc != null) {
            tempPcc.releaseAccess();
            tempPcc = null;
        }
        mTemperature = Double.NaN;
        mTempState = 11;
        // 6 identifies the temperature channel
        notifyChannelStateChanged((byte) 6);
    }

    /**
     * Clears the flag so automatic reconnects are enabled again, then runs a full release followed
     * by a new request.
     */
    public void resetTemperaturePcc() {
        mDisconnectSensor = false;
        releaseAccess();
        requestAccessToTemperaturePcc();
    }

    public void requestAccessToTemperaturePcc() {
        try {
            // Any stored value that does not parse, such as "abc", throws; it is overwritten with
            // "0" and 0 is used.
            mDeviceNumberTemp = Integer.parseInt(PrefsUtilities.getTemperatureSensorNumber(getPreferencesEntity()));
        } catch (NumberFormatException e) {
            PrefsUtilities.setTemperatureSensorNumber(getPreferencesEntity(), this.getClass().getSimpleName(), Integer.toString(0));
            mDeviceNumberTemp = 0;
        }

        // The result comes back later through the two receivers, so the searching state is set
        // immediately after the call returns.
        AntPlusEnvironmentPcc.requestAccess(mContext, mDeviceNumberTemp, 0, iPluginAccessResultReceiver, iDeviceStateChangeReceiver);
        mTempState = 12;
        notifyChannelStateChanged((byte) 6);
    }

    public void subscribeToTemperatureEvents() {
        // Does nothing without a PCC; each call registers a new data receiver.
        if (tempPcc != null)
            tempPcc.subscribeTemperatureDataEvent(new AntPlusEnvironmentPcc.ITemperatureDataReceiver() {
                @Override
                public void onNewTemperatureData(final long estTimestamp, final EnumSet<EventFlag> eventFlags, final BigDecimal temperature, final long eventCount, final BigDecimal lowTemperature, final BigDecimal highTemperature) {
                    // Only the current value is kept, converted from BigDecimal to double; the
                    // callback is optional.
                    mTemperature = temperature.doubleValue();
                    if (mAntPlusCallback != null) {
                        mAntPlusCallback.temperatureHandler(mTemperature);
                    }
                }
            });
    }

    public double getTemperature() {
        return mTemperature;
    }

    public int getTemperatureState() {
        return mTempState;
    }

    /**
     * Maps the access result code onto mTempState and then notifies once, whatever the outcome.
     */
    protected AntPluginPcc.IPluginAccessResultReceiver<AntPlusEnvironmentPcc> iPluginAccessResultReceiver = new AntPluginPcc.IPluginAccessResultReceiver<AntPlusEnvironmentPcc>() {
        @Override
        public void onResultReceived(AntPlusEnvironmentPcc result, RequestAccessResult resultCode, DeviceState initialDeviceStateCode) {
            switch (resultCode) {
                case SUCCESS:
                    // The PCC must be stored before subscribing, because
                    // subscribeToTemperatureEvents does nothing while tempPcc is null.
                    AntPlusTemperature.this.tempPcc = result;
                    mTempState = 14;
                    subscribeToTemperatureEvents();
                    // Reads back the number of the sensor that actually connected and saves it, so
                    // the next requestAccessToTemperaturePcc uses this number.
                    mDeviceNumberTemp = tempPcc.getAntDeviceNumber();
                    PrefsUtilities.setTemperatureSensorNumber(getPreferencesEntity(), AntPlusTemperature.this.getClass().getSimpleName(), Integer.toString(mDeviceNumberTemp));
                    break;
                case SEARCH_TIMEOUT:
                    mTempState = 13;
                    break;
                case CHANNEL_NOT_AVAILABLE:
                    mTempState = 11;
                    break;
                case DEPENDENCY_NOT_INSTALLED:
                    mTempState = 21;
                    break;
                default:
                    mTempState = 11;
                    break;
            }
            notifyChannelStateChanged((byte) 6);
        }
    };

    protected AntPluginPcc.IDeviceStateChangeReceiver iDeviceStateChangeReceiver = new AntPluginPcc.IDeviceStateChangeReceiver() {
        @Override
        public void onDeviceStateChange(DeviceState newDeviceState) {
            // DEAD releases the PCC and then reconnects unless a disconnect was requested.
            if (newDeviceState == DeviceState.DEAD) {
                mTemperature = Double.NaN;
                releaseAccess();

                if (!mDisconnectSensor)
                    resetTemperaturePcc();
            }

            // CLOSED only resets the state here; the PCC is released only if resetTemperaturePcc
            // runs.
            if (newDeviceState == DeviceState.CLOSED) {
                mTemperature = Double.NaN;
                mTempState = 11;
                notifyChannelStateChanged((byte) 6);

                if (!mDisconnectSensor)
                    resetTemperaturePcc();
            }
            if (newDeviceState == DeviceState.SEARCHING) {
                mTempState = 12;
                notifyChannelStateChanged((byte) 6);
            }

            // Notifies only on the transition into tracking, so repeated TRACKING reports do not
            // notify again.
            if (mTempState != 14 && newDeviceState == DeviceState.TRACKING) {
                mTempState = 14;
                notifyChannelStateChanged((byte) 6);
            }
        }
    };

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);

        // Ignores messages that this class posted itself, such as its own device-number saves.
        if (!event.postingClassName.equals(this.getClass().getSimpleName())) {
            if (PrefsUtilities.keyIsTemperatureSensorUsed(event.message)) {
                if (!PrefsUtilities.getTemperatureSensorUsed(getPreferencesEntity())) {
                    disconnectSensor();
                }
            } else if (PrefsUtilities.keyIsTemperatureSensorType(event.message)) {
                // Sensor type 1 disconnects this channel; only type 0 takes new device numbers
                // below.
                if (PrefsUtilities.getTemperatureSensorType(getPreferencesEntity()) == 1) {
                    disconnectSensor();
                }
            } else if (PrefsUtilities.keyIsTemperatureSensorNumber(event.message)) {
                if (PrefsUtilities.getTemperatureSensorType(getPreferencesEntity()) == 0) {
                    // isDigitsOnly accepts an empty string, so "" reaches parseInt, throws, and is
                    // replaced by 0. The new number is not used until the next access request.
                    if (TextUtils.isDigitsOnly(PrefsUtilities.getTemperatureSensorNumber(getPreferencesEntity()))) {
                        try {
                            mDeviceNumberTemp = Integer.parseInt(PrefsUtilities.getTemperatureSensorNumber(getPreferencesEntity()));
                        } catch (NumberFormatException e) {
                            PrefsUtilities.setTemperatureSensorNumber(getPreferencesEntity(), this.getClass().getSimpleName(), Integer.toString(0));
                            mDeviceNumberTemp = 0;
                        }
                    }
                }
            }
        }
    }
}
