/*
 * Connects to an ANT+ bike cadence sensor through the ANT+ plugin and reports cadence in rpm, with
 * the time since the previous event, to the AntPlusCallback. requestAccessToCadencePcc starts a
 * search. The access result receiver then stores the device number, clears the timing baselines
 * and subscribes to calculated cadence, pedalling-stopped and battery events, plus raw cadence
 * data in high recording interval mode. The device state receiver follows plugin state changes and
 * requests access again after DEAD or CLOSED unless disconnectSensor was called. Preference
 * changes arrive through onMessageEvent over EventBus; the constructor registers for them and
 * onDestroy unregisters.
 */
package com.belrivan.bico.ant;

import android.content.Context;
import android.text.TextUtils;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeCadencePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.BatteryStatus;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusBikeSpdCadCommonPcc;
import com.belrivan.bico.R;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.utilities.PrefsUtilities;

import java.math.BigDecimal;
import java.util.EnumSet;

import org.greenrobot.eventbus.EventBus;

public class AntPlusCadence extends AntPlus {

    private int mDeviceNumberCadenceSensor;
    /**
     * Holds one of the AntPlus state constants, which getCadenceSensorState returns to the
     * listener.
     */
    private int mCadenceSensorState;
    private int mCadence = 0;
    /**
     * A value of zero means no previous event, so the first event after a (re)connection only sets
     * the baseline.
     */
    private long mPreviousCadenceEventTimeStamp = 0;
    private long mPreviousMotionCadenceEventTimeStamp = 0;

    /**
     * Sensor event time from raw cadence data; the handler multiplies differences by 1000 to
     * report milliseconds.
     */
    private double mPreviousRawCadenceEventTimeStamp = 0;
    private long mPreviousRawCadenceEventEstTimeStamp = 0;
    private long mPreviousCumulativeRevolutions = 0;
    /**
     * Milliseconds of plugin time during which raw data arrived without the sensor event time
     * moving forward; used to detect that pedalling stopped.
     */
    private long mRawCadenceDataSameEventTimer = 0;

    private boolean mIsSpeedAndCadenceCombinedSensor = false;

    /**
     * Counts battery events of the same level so low and critical warnings are repeated only
     * periodically.
     */
    private int mBatteryStatusUpdateCounter = 0;
    private BatteryStatus mPreviousBatteryStatus = BatteryStatus.UNRECOGNIZED;

    /**
     * Set by disconnectSensor to stop the device state receiver from reconnecting; resetCadencePcc
     * clears it.
     */
    private boolean mDisconnectSensor = false;

    private AntPlusBikeCadencePcc bcPcc = null;

    private boolean mHighIntervalMode = false;

    protected AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikeCadencePcc> iPluginAccessCadenceResultReceiver = new AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikeCadencePcc>() {
        @Override
        public void onResultReceived(AntPlusBikeCadencePcc result, RequestAccessResult resultCode, DeviceState initialDeviceState) {
            switch (resultCode) {
                case SUCCESS:
                    bcPcc = result;
                    mCadenceSensorState = CONNECTED;

                    // The connected sensor's number is written back to preferences so later
                    // requests target the same device.
                    mDeviceNumberCadenceSensor = bcPcc.getAntDeviceNumber();

                    // Store device number
                    PrefsUtilities.setCadenceSensorNumber(getPreferencesEntity(), AntPlusCadence.this.getClass().getSimpleName(), Integer.toString(mDeviceNumberCadenceSensor));

                    PrefsUtilities.setSpeedCadenceCombinedSensor(getPreferencesEntity(), AntPlusCadence.this.getClass().getSimpleName(), isSpeedAndCadenceCombinedSensor());

                    // Baselines are cleared so the first interval on this connection is not
                    // measured against a reading from an earlier one.
                    mPreviousCadenceEventTimeStamp = 0;
                    mPreviousMotionCadenceEventTimeStamp = 0;
                    mPreviousRawCadenceEventTimeStamp = 0.0;
                    mPreviousCumulativeRevolutions = 0;
                    mRawCadenceDataSameEventTimer = 0;
                    mPreviousRawCadenceEventEstTimeStamp = 0;

                    subscribeToCadenceEvents();

                    // In high recording interval mode, cadence is calculated from raw cadence data
                    if (mHighIntervalMode)
                        subscribeToRawCadenceData();

                    break;

                case CHANNEL_NOT_AVAILABLE:
                    mCadenceSensorState = DISCONNECTED;

                    break;

                case DEPENDENCY_NOT_INSTALLED:
                    mCadenceSensorState = DEPENDENCY_NOT_INSTALLED;

                    break;

                case SEARCH_TIMEOUT:
                    mCadenceSensorState = SEARCH_TIMEOUT;

                    break;

                default:
                    mCadenceSensorState = DISCONNECTED;
                    break;
            }

            // Passes the channel id rather than the state; the listener reads the new state
            // through getCadenceSensorState.
            notifyChannelStateChanged(CADENCE_SENSOR_CHANNEL);
        }
    };

    protected AntPluginPcc.IDeviceStateChangeReceiver iDeviceStateCadenceChangeReceiver = new AntPluginPcc.IDeviceStateChangeReceiver() {
        @Override
        public void onDeviceStateChange(DeviceState newDeviceState) {
            // releaseAccess already sets DISCONNECTED and notifies, then access is requested again
            // with the same combined-sensor flag.
            if (newDeviceState == DeviceState.DEAD) {
                releaseAccess();

                mPreviousCadenceEventTimeStamp = 0;
                mPreviousMotionCadenceEventTimeStamp = 0;
                mPreviousRawCadenceEventTimeStamp = 0.0;
                mPreviousCumulativeRevolutions = 0;
                mRawCadenceDataSameEventTimer = 0;
                mPreviousRawCadenceEventEstTimeStamp = 0;

                if (!mDisconnectSensor)
                    resetCadencePcc(mIsSpeedAndCadenceCombinedSensor);
            }

            // Same recovery as DEAD but without releasing access.
            if (newDeviceState == DeviceState.CLOSED) {
                mPreviousCadenceEventTimeStamp = 0;
                mPreviousMotionCadenceEventTimeStamp = 0;
                mPreviousRawCadenceEventTimeStamp = 0.0;
                mPreviousCumulativeRevolutions = 0;
                mRawCadenceDataSameEventTimer = 0;
                mPreviousRawCadenceEventEstTimeStamp = 0;
                mCadenceSensorState = DISCONNECTED;

                notifyChannelStateChanged(CADENCE_SENSOR_CHANNEL);

                if (!mDisconnectSensor)
                    resetCadencePcc(mIsSpeedAndCadenceCombinedSensor);
            }

            if (newDeviceState == DeviceState.SEARCHING) {
                mCadenceSensorState = SEARCHING;
                notifyChannelStateChanged(CADENCE_SENSOR_CHANNEL);
            }

            // TRACKING sets CONNECTED only on the first transition, so repeated TRACKING reports
            // do not notify again.
            if (mCadenceSensorState != CONNECTED) {
                if (newDeviceState == DeviceState.TRACKING) {
                    mCadenceSensorState = CONNECTED;
                    notifyChannelStateChanged(CADENCE_SENSOR_CHANNEL);
                }
            }
        }
    };


    /**
     * Reads the device number only when the cadence sensor type is 0, using 0 otherwise or when
     * the number is not numeric. No search starts here; resetCadencePcc does that.
     */
    public AntPlusCadence(Context context) {
        mContext = context;

        // Register for EventBus
        EventBus.getDefault().register(this);

        try {
            mDeviceNumberCadenceSensor = (PrefsUtilities.getCadenceSensorType(getPreferencesEntity()) == 0) ? Integer.parseInt(PrefsUtilities.getCadenceSensorNumber(getPreferencesEntity())) : 0;
        } catch (NumberFormatException nfe) {
            mDeviceNumberCadenceSensor = 0;
        }

        mHighIntervalMode = getPreferencesEntity().isHighRecordingInterval();
    }

    /**
     * Tear down connection to ANT+ sensor and unregister the EventBus
     */
    @Override
    public void onDestroy() {
        // Runs before mContext is cleared and before unregistering.
        disconnectSensor();

        // Unregister from EventBus
        EventBus.getDefault().unregister(this);

        mContext = null;
    }

    public void disconnectSensor() {
        mDisconnectSensor = true;
        releaseAccess();
    }

    /**
     * Sets DISCONNECTED and notifies even when no plugin connection exists.
     */
    public void releaseAccess() {
        if (bcPcc != null) {
            bcPcc.releaseAccess();

            bcPcc = null;
        }

        mCadenceSensorState = DISCONNECTED;
        notifyChannelStateChanged(CADENCE_SENSOR_CHANNEL);
    }


    /**
     * Used both for a fresh connection and for reconnection from the device state receiver.
     */
    public void resetCadencePcc(boolean isSpeedAndCadenceCombinedSensor) {
        mDisconnectSensor = false;
        releaseAccess();
        requestAccessToCadencePcc(isSpeedAndCadenceCombinedSensor);
    }

    /**
     * Transfer or create new connection to an ANT+ cadence sensor
     */
    private void requestAccessToCadencePcc(boolean isSpeedAndCadenceCombinedSensor) {
        try {
            // Unlike the constructor, this ignores the sensor type; a non-numeric stored number is
            // replaced by "0" in preferences.
            mDeviceNumberCadenceSensor = Integer.parseInt(PrefsUtilities.getCadenceSensorNumber(getPreferencesEntity()));
        } catch (NumberFormatException nfe) {
            // String is not an Integer

            // Reset the device number to zero
            PrefsUtilities.setCadenceSensorNumber(getPreferencesEntity(), this.getClass().getSimpleName(), "0");
            mDeviceNumberCadenceSensor = 0;
        }

        mIsSpeedAndCadenceCombinedSensor = isSpeedAndCadenceCombinedSensor;

        AntPlusBikeCadencePcc.requestAccess(mContext, mDeviceNumberCadenceSensor, 0, mIsSpeedAndCadenceCombinedSensor, iPluginAccessCadenceResultReceiver, iDeviceStateCadenceChangeReceiver);
        // The state shown until the access result receiver replaces it.
        mCadenceSensorState = SEARCHING;
        notifyChannelStateChanged(CADENCE_SENSOR_CHANNEL);
    }

    /**
     * Subscribe to:
     * - Calculated cadence events
     * - Motion and cadence data event
     * - Battery status updates
     */
    private void subscribeToCadenceEvents() {
        if (bcPcc != null) {
            bcPcc.subscribeCalculatedCadenceEvent(
                    new AntPlusBikeCadencePcc.ICalculatedCadenceReceiver() {
                        @Override
                        public void onNewCalculatedCadence(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal calculatedCadence) {
                            // Example: baseline 10000 and estTimestamp 10750 give an interval of
                            // 750 ms; a calculated cadence of 87.9 is reported as 87 because
                            // intValue truncates.
                            if (!mHighIntervalMode) {
                                long interval = estTimestamp - mPreviousCadenceEventTimeStamp;

                                mCadence = calculatedCadence.intValue();

                                if (mAntPlusCallback != null && mPreviousCadenceEventTimeStamp > 0)
                                    mAntPlusCallback.cadenceHandler(mCadence, interval);

                                mPreviousCadenceEventTimeStamp = estTimestamp;
                            }
                        }
                    });

            bcPcc.subscribeMotionAndCadenceDataEvent(
                    new AntPlusBikeCadencePcc.IMotionAndCadenceDataReceiver() {
                        @Override
                        public void onNewMotionAndCadenceData(long estTimestamp, EnumSet<EventFlag> eventFlags, boolean isPedallingStopped) {
                            // Unlike the calculated handler there is no baseline check, so a stop
                            // event arriving first reports an interval equal to estTimestamp
                            // itself.
                            long interval = estTimestamp - mPreviousMotionCadenceEventTimeStamp;

                            // Zero is reported at once rather than waiting for the next calculated
                            // cadence event.
                            if (isPedallingStopped) {
                                mCadence = 0;

                                if (mAntPlusCallback != null)
                                    mAntPlusCallback.cadenceHandler(mCadence, interval);
                            }

                            mPreviousMotionCadenceEventTimeStamp = estTimestamp;
                        }
                    });

            bcPcc.subscribeBatteryStatusEvent(new AntPlusBikeSpdCadCommonPcc.IBatteryStatusReceiver() {
                @Override
                public void onNewBatteryStatus(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal batteryVoltage, BatteryStatus status) {
                    // A warning shows when the level first becomes CRITICAL or LOW, then on every
                    // 20th CRITICAL or 40th LOW event: after showing, the counter is set to 0 and
                    // incremented to 1, so the next warning comes when it reaches 20 or 40. Other
                    // levels leave the counter alone but update mPreviousBatteryStatus, so a
                    // return to a low level warns immediately.
                    switch (status) {
                        case CRITICAL:
                            // The callback check also keeps the counter from resetting while no
                            // listener is attached.
                            if (mAntPlusCallback != null && ((mPreviousBatteryStatus != BatteryStatus.CRITICAL) || (mBatteryStatusUpdateCounter == 0) || (mBatteryStatusUpdateCounter % 20) == 0)) {
                                showMessage(mContext.getString(R.string.cadence_sensor_battery_critically_low));
                                mBatteryStatusUpdateCounter = 0;
                            }

                            mBatteryStatusUpdateCounter++;
                            break;

                        case LOW:
                            if (mAntPlusCallback != null && ((mPreviousBatteryStatus != BatteryStatus.LOW) || (mBatteryStatusUpdateCounter == 0) || (mBatteryStatusUpdateCounter % 40) == 0)) {
                                showMessage(mContext.getString(R.string.cadence_sensor_battery_low));
                                mBatteryStatusUpdateCounter = 0;
                            }

                            mBatteryStatusUpdateCounter++;
                            break;
                    }

                    mPreviousBatteryStatus = status;
                }
            });
        }
    }

    /**
     * Calculate cadence from raw cadence data, used in high recording interval mode
     */
    private void subscribeToRawCadenceData() {
        if (bcPcc != null) {
            bcPcc.subscribeRawCadenceDataEvent(
                    new AntPlusBikeCadencePcc.IRawCadenceDataReceiver() {
                        @Override
                        public void onNewRawCadenceData(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal startTimestamp, long cumulativeRevolutions) {
                            // rpm = revolutions × 60 / seconds; for example 3 revolutions over 2.0
                            // s gives 90. When time advances but no revolutions were added,
                            // mCadence keeps its previous value.
                            double interval = startTimestamp.doubleValue() - mPreviousRawCadenceEventTimeStamp;
                            long intervalRevolution = cumulativeRevolutions - mPreviousCumulativeRevolutions;

                            // Calculate the rpm
                            if (interval > 0) {
                                if (intervalRevolution != 0) {
                                    mRawCadenceDataSameEventTimer = 0;

                                    mCadence = (int) ((intervalRevolution * 60) / interval);
                                }
                            } else {
                                // The sensor event time did not advance, so plugin time is
                                // accumulated instead. With repeats 1000 ms apart the timer
                                // reaches 1000, 2000, 3000 and 4000, and the fifth repeat sets
                                // cadence to zero. The timer is reset only when new revolutions
                                // arrive, so every further repeat reports zero again.
                                if (mRawCadenceDataSameEventTimer > 3000) {
                                    mCadence = 0;

                                    // Send callback to record cadence value
                                    if (mAntPlusCallback != null)
                                        mAntPlusCallback.cadenceHandler(mCadence, (long) (interval * 1000));
                                } else {
                                    mRawCadenceDataSameEventTimer += (estTimestamp - mPreviousRawCadenceEventEstTimeStamp);
                                }
                            }

                            // Send callback to record cadence value
                            if (mAntPlusCallback != null && mPreviousRawCadenceEventTimeStamp > 0)
                                mAntPlusCallback.cadenceHandler(mCadence, (long) (interval * 1000));

                            // All three baselines advance on every event, including repeats, so
                            // the accumulated timer adds only the gap since the last repeat.
                            mPreviousRawCadenceEventEstTimeStamp = estTimestamp;
                            mPreviousRawCadenceEventTimeStamp = startTimestamp.doubleValue();
                            mPreviousCumulativeRevolutions = cumulativeRevolutions;
                        }
                    }
            );
        }
    }

    private void unSubscribeToRawCadenceData() {
        if (bcPcc != null) {
            // Subscribes a null receiver in place of the raw data handler.
            bcPcc.subscribeRawCadenceDataEvent(
                    null
            );
        }
    }

    /**
     * Check if speed and cadence is combined
     *
     * @return True if speed and cadence is combined
     */
    public boolean isSpeedAndCadenceCombinedSensor() {
        // The result is cached in mIsSpeedAndCadenceCombinedSensor, which reconnection after DEAD
        // or CLOSED passes back to requestAccess; it is false while no plugin connection exists.
        if ((bcPcc != null) && bcPcc.isSpeedAndCadenceCombinedSensor()) {
            mIsSpeedAndCadenceCombinedSensor = true;

            return true;
        } else
            mIsSpeedAndCadenceCombinedSensor = false;


        return false;
    }

    /**
     * Get cadence in rpm
     */
    public int getCadence() {
        return mCadence;
    }

    /**
     * Get cadence sensor state
     */
    public int getCadenceSensorState() {
        return mCadenceSensorState;
    }

    /**
     * Get cadence sensor device number
     */
    public int getCadenceSensorDeviceNumber() {
        return mDeviceNumberCadenceSensor;
    }

    /**
     * Check if new event have a change in preferences and act accordingly
     *
     * @param event - The event sending the intent
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        // The superclass drops the cached preferences first, so the getPreferencesEntity calls
        // below read fresh values.
        super.onMessageEvent(event);

        // Skips events whose posting class name is this class's simple name, the same name it
        // passes to the PrefsUtilities setters.
        if (!event.postingClassName.equals(this.getClass().getSimpleName())) {
            if (PrefsUtilities.keyIsCadenceSensorUsed(event.message)) {
                if (!PrefsUtilities.getCadenceSensorUsed(getPreferencesEntity())) {
                    // disconnect cadence sensor
                    disconnectSensor();
                }
            } else if (PrefsUtilities.keyIsCadenceSensorType(event.message)) {
                // Bluetooth or ANT+
                if (PrefsUtilities.getCadenceSensorType(getPreferencesEntity()) == 1) {
                    // Disconnect ANT+ cadence sensor
                    disconnectSensor();
                }
            } else if (PrefsUtilities.keyIsCadenceSensorNumber(event.message)) {
                // Check if ANT+ device number is a digit
                if ((PrefsUtilities.getCadenceSensorType(getPreferencesEntity()) == 0) && !TextUtils.isEmpty(PrefsUtilities.getCadenceSensorNumber(getPreferencesEntity())) && TextUtils.isDigitsOnly(PrefsUtilities.getCadenceSensorNumber(getPreferencesEntity()))) {
                    // Only the stored number changes; the current connection stays until the next
                    // access request.
                    mDeviceNumberCadenceSensor = Integer.parseInt(PrefsUtilities.getCadenceSensorNumber(getPreferencesEntity()));
                }
            } else if (event.message.equals("highRecordingInterval")) {
                // Toggles from the old mode: raw data is unsubscribed if the mode was on and
                // subscribed otherwise, then the new mode is read. With no plugin connection
                // nothing is subscribed, and the next successful connection subscribes according
                // to the mode.
                if (mHighIntervalMode & (bcPcc != null))
                    unSubscribeToRawCadenceData();
                else if (bcPcc != null) {
                    subscribeToRawCadenceData();
                }

                mHighIntervalMode = getPreferencesEntity().isHighRecordingInterval();
            }
        }
    }
}
