/*
 * Keeps one ANT+ heart rate channel open through the ANT+ plugin. requestAccessToHrPcc asks for
 * the device number stored in preferences. The access result receiver keeps the handle and
 * subscribes to data, and the state receiver follows searching, tracking and loss. Each state
 * change is stored in mHrmState and announced with notifyChannelStateChanged(HRM_CHANNEL). A dead
 * or closed channel is requested again through resetHrPcc, unless disconnectSensor has set the
 * flag. Preference changes arrive as EventBus messages and can drop the sensor.
 */
package com.belrivan.bico.ant;

import android.content.Context;
import android.text.TextUtils;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.objects.PreferenceUpdateValueObject;
import com.belrivan.bico.utilities.ObjectBoxUtilities;

import java.util.EnumSet;

import org.greenrobot.eventbus.EventBus;

/**
 * Wraps one ANT+ heart rate monitor. The constructor registers this object on the EventBus, so
 * onDestroy must be called to unregister it.
 */
public class AntPlusHeartRate extends AntPlus {

    /**
     * Null whenever no access is held; releaseAccess and the DEAD handling both clear it.
     */
    private AntPlusHeartRatePcc hrPcc = null;
    /**
     * After a successful connect this becomes the number of the device actually found.
     */
    private int mDeviceNumberHrm;
    // 11 disconnected, 12 searching, 13 search timed out, 14 tracking, 21 plugin missing
    private int mHrmState;
    /**
     * Not reset by a disconnect, so getHeartRate keeps returning the last value received.
     */
    private int mHeartRate = 0;
    /**
     * 0 means no event has arrived since the last connect, dead or closed state, so the next event
     * only sets the base.
     */
    private long mPreviousHeartRateEventTimeStamp = 0;

    /**
     * True from disconnectSensor until the next resetHrPcc. While set, the state receiver does not
     * reconnect.
     */
    private boolean mDisconnectSensor = false;

    public AntPlusHeartRate(Context context) {
        mContext = context;
        // While registered, EventBus keeps this instance reachable and delivers preference
        // messages to it until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Disconnecting before unregistering sets the flag first, so a closed state arriving
        // afterwards does not reopen the channel.
        disconnectSensor();
        EventBus.getDefault().unregister(this);
        mContext = null;
    }

    public void disconnectSensor() {
        // Set before releasing, so a DEAD or CLOSED state does not start a reconnect.
        mDisconnectSensor = true;
        releaseAccess();
    }

    public void releaseAccess() {
        if (hrPcc != null) {
            hrPcc.releaseAccess();
            hrPcc = null;
        }
        // DISCONNECTED is reported even when there was no handle to release.
        mHrmState = DISCONNECTED;
        notifyChannelStateChanged(HRM_CHANNEL);
    }

    public void resetHrPcc() {
        // Clearing the flag lets later DEAD or CLOSED states reconnect again.
        mDisconnectSensor = false;
        // The old handle is released before the new request, so two accesses are never held at
        // once.
        releaseAccess();
        requestAccessToHrPcc();
    }

    private void requestAccessToHrPcc() {
        try {
            // Text that is not a number makes parseInt throw. The fallback then stores "0" and
            // uses 0.
            mDeviceNumberHrm = Integer.parseInt(getPreferencesEntity().getHrmDeviceNumber());
        } catch (NumberFormatException e) {
            ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(getClass().getSimpleName(), "hrmDeviceNumber", "0"));
            mDeviceNumberHrm = 0;
        }

        // The outcome arrives later in iPluginAccessResultReceiver, and state changes arrive in
        // iDeviceStateChangeReceiver.
        AntPlusHeartRatePcc.requestAccess(mContext, mDeviceNumberHrm, 0, iPluginAccessResultReceiver, iDeviceStateChangeReceiver);
        mHrmState = SEARCHING;
        notifyChannelStateChanged(HRM_CHANNEL);
    }

    private void subscribeToHrEvents() {
        // Without a handle nothing is subscribed.
        if (hrPcc != null) {
            hrPcc.subscribeHeartRateDataEvent(new AntPlusHeartRatePcc.IHeartRateDataReceiver() {
                @Override
                public void onNewHeartRateData(long estTimestamp, EnumSet<EventFlag> eventFlags, int computedHeartRate) {
                    // The first event after a connect only sets the time base for the interval.
                    long interval = estTimestamp - mPreviousHeartRateEventTimeStamp;

                    mHeartRate = computedHeartRate;

                    // For example, an event at 1000 only sets the base, and a following event at
                    // 1250 passes the rate with interval 250. Rates still update mHeartRate when
                    // no callback is set.
                    if (mAntPlusCallback != null && mPreviousHeartRateEventTimeStamp > 0)
                        mAntPlusCallback.heartRateHandler(mHeartRate, interval);

                    mPreviousHeartRateEventTimeStamp = estTimestamp;
                }
            });
        }
    }

    /**
     * Returns the last computed rate, or 0 if no event has arrived yet.
     */
    public int getHeartRate() {
        return mHeartRate;
    }

    public int getHrmState() {
        return mHrmState;
    }

    /**
     * The same receiver instances are passed with every request.
     */
    protected AntPluginPcc.IPluginAccessResultReceiver<AntPlusHeartRatePcc> iPluginAccessResultReceiver = new AntPluginPcc.IPluginAccessResultReceiver<AntPlusHeartRatePcc>() {
        @Override
        public void onResultReceived(AntPlusHeartRatePcc result, RequestAccessResult resultCode, DeviceState initialDeviceState) {
            switch (resultCode) {
                case SUCCESS:
                    hrPcc = result;
                    mHrmState = CONNECTED;
                    // The device actually found is stored, so later requests ask for it.
                    mDeviceNumberHrm = hrPcc.getAntDeviceNumber();
                    ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(AntPlusHeartRate.this.getClass().getSimpleName(), "hrmDeviceNumber", Integer.toString(mDeviceNumberHrm)));
                    // Resets the base so the first interval after a connect is not measured from
                    // an earlier session.
                    mPreviousHeartRateEventTimeStamp = 0;
                    subscribeToHrEvents();
                    break;
                case SEARCH_TIMEOUT:
                    // No new request is started here. The channel stays in this state until
                    // resetHrPcc is called.
                    mHrmState = SEARCH_TIMEOUT;
                    break;
                case DEPENDENCY_NOT_INSTALLED:
                    mHrmState = DEPENDENCY_NOT_INSTALLED;
                    break;
                default:
                    // Any other result code leaves the channel disconnected.
                    mHrmState = DISCONNECTED;
                    break;
            }
            // Every access result, successful or not, is reported.
            notifyChannelStateChanged(HRM_CHANNEL);
        }
    };

    protected AntPluginPcc.IDeviceStateChangeReceiver iDeviceStateChangeReceiver = new AntPluginPcc.IDeviceStateChangeReceiver() {
        @Override
        public void onDeviceStateChange(DeviceState newDeviceState) {
            if (newDeviceState == DeviceState.DEAD) {
                // Releasing clears the handle and reports DISCONNECTED before any retry.
                releaseAccess();
                mPreviousHeartRateEventTimeStamp = 0;

                if (!mDisconnectSensor)
                    resetHrPcc();
            }

            // The handle is not released here; resetHrPcc releases it when it reconnects.
            if (newDeviceState == DeviceState.CLOSED) {
                mPreviousHeartRateEventTimeStamp = 0;
                mHrmState = DISCONNECTED;
                notifyChannelStateChanged(HRM_CHANNEL);

                if (!mDisconnectSensor)
                    resetHrPcc();
            }

            if (newDeviceState == DeviceState.SEARCHING) {
                mHrmState = SEARCHING;
                notifyChannelStateChanged(HRM_CHANNEL);
            }

            // Only the change into tracking is reported.
            if (mHrmState != CONNECTED && newDeviceState == DeviceState.TRACKING) {
                // Also covers tracking after a search or after any other non-connected state.
                mHrmState = CONNECTED;
                notifyChannelStateChanged(HRM_CHANNEL);
            }
        }
    };

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);

        // Preference writes made by this class carry its simple name and are skipped.
        if (!event.postingClassName.equals(this.getClass().getSimpleName())) {
            if (event.message.equals("hrmSensorUsed")) {
                // Turning the sensor off disconnects it. Turning it on does not reconnect from
                // here.
                if (!getPreferencesEntity().isHrmSensorUsed())
                    disconnectSensor();
            } else if (event.message.equals("hrSensorType")) {
                // Bluetooth or ANT+
                if (getPreferencesEntity().getHrSensorType() == 1)
                    disconnectSensor();
            } else if (event.message.equals("hrmDeviceNumber")) {
                // The new number is used at the next access request.
                if (getPreferencesEntity().getHrSensorType() == 0 && TextUtils.isDigitsOnly(getPreferencesEntity().getHrmDeviceNumber())) {
                    try {
                        // Digits too many for an int fall back to 0. The number is only read while
                        // the sensor type is 0.
                        mDeviceNumberHrm = Integer.parseInt(getPreferencesEntity().getHrmDeviceNumber());
                    } catch (NumberFormatException e) {
                        mDeviceNumberHrm = 0;
                    }
                }
            }
        }
    }
}
