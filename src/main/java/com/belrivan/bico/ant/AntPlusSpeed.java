/*
 * Connects to an ANT+ bike speed/distance sensor through the ANT+ plugin and turns its events into
 * speed and distance-delta callbacks. resetSpeedPcc releases any held connection and requests a
 * new one, and the access-result receiver then subscribes to speed, motion, distance and battery
 * events. The device-state receiver reconnects on its own after the connection dies or closes,
 * unless disconnectSensor has set the disconnect flag first. Preference changes from other classes
 * arrive through EventBus as MessageEvent and can disconnect the sensor, update the wheel
 * circumference or update the stored device number.
 */
package com.belrivan.bico.ant;

import android.content.Context;
import android.text.TextUtils;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeSpeedDistancePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.BatteryStatus;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusBikeSpdCadCommonPcc;
import com.belrivan.bico.R;
import com.belrivan.bico.constants.Constants;
import com.belrivan.bico.objects.MessageEvent;

import java.math.BigDecimal;
import java.util.EnumSet;

import org.greenrobot.eventbus.EventBus;

import static com.belrivan.bico.utilities.PrefsUtilities.*;

public class AntPlusSpeed extends AntPlus {

    /**
     * Last accepted speed; readings rejected by the plausibility filter leave it unchanged, while
     * a stop report or 14 unchanged raw timestamps set it to 0.
     */
    private double mSpeed = 0;
    /**
     * Last computed speed, stored even when the filter rejected it. A jump from 20 to 40 is
     * dropped, but 40 becomes the new reference, so a following 42 passes.
     */
    private double mPreviousSpeed;
    /**
     * Distance added since the previous accumulated-distance event, never negative.
     */
    private double mDeltaDistance;
    private double mPreviousDistance;
    private double mCalculatedAccumulatedDistance;
    /**
     * Wheel circumference from preferences divided by 1000 (a stored 2096 becomes 2.096), passed
     * to the plugin's speed and distance receivers and used in the raw speed formula.
     */
    private double mCircumference;
    private int mDeviceNumberSpeedSensor;
    private int mSpeedSensorState;
    /**
     * -1 marks "no baseline yet": the first raw event after subscribing only records revolutions
     * and timestamp and computes no speed.
     */
    private long mPreviousCumulativeRevolutions = -1;
    private double mTimeStampOfLastEvent = 0;
    private double mPreviousTimeStampOfLastEvent = 0;
    /**
     * Counts consecutive raw events whose event timestamp did not change; any accepted speed from
     * either speed receiver resets it.
     */
    private int mWheelZeros = 0;
    private boolean mIsSpeedAndCadenceCombinedSensor = false;

    /**
     * Counts battery events since the last low or critical message. Low and critical share it, and
     * other statuses leave it untouched.
     */
    private int mBatteryStatusUpdateCounter = 0;
    private BatteryStatus mPreviousBatteryStatus = BatteryStatus.UNRECOGNIZED;

    /**
     * When true, DEAD or CLOSED state changes do not trigger a reconnect.
     */
    private boolean mDisconnectSensor = false;

    private AntPlusBikeSpeedDistancePcc		bsdPcc = null;

    public AntPlusSpeed(Context context) {
        super();

        mContext = context;
        // Registration lets onMessageEvent receive preference-change events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        mCircumference = (Double.valueOf(getWheelCircumference(getPreferencesEntity()))) / 1000;
    }

    @Override
    public void onDestroy() {
        // Setting the disconnect flag before unregistering keeps state callbacks caused by the
        // release from starting a new search.
        disconnectSensor();
        EventBus.getDefault().unregister(this);

        mContext = null;
    }

    public void disconnectSensor () {
        // The flag is set before releasing so that DEAD or CLOSED callbacks caused by the release
        // do not reconnect.
        mDisconnectSensor = true;
        releaseAccess();
    }

    public void releaseAccess() {
        if (bsdPcc != null) {
            bsdPcc.releaseAccess();
            bsdPcc = null;
        }
        // Held whether or not a connection existed, so the reported state always reflects that no
        // plugin connection is held.
        mSpeedSensorState = 11;
        notifyChannelStateChanged((byte) 3);
    }

    public void resetSpeedPcc(boolean isSpeedCadenceCombi) {
        // Clears a previous disconnect request; otherwise a lost connection after this reset would
        // not be retried.
        mDisconnectSensor = false;
        releaseAccess();
        requestAccessToSpeedDistancePcc(isSpeedCadenceCombi);
    }

    private void requestAccessToSpeedDistancePcc(boolean isSpeedCadenceCombi) {
        try {
            // An unparsable stored number is replaced by 0, both in the preferences and here,
            // before the search starts.
            mDeviceNumberSpeedSensor = Integer.parseInt(getSpeedSensorNumber(getPreferencesEntity()));
        }
        catch (NumberFormatException e) {
            setSpeedSensorNumber(getPreferencesEntity(), this.getClass().getSimpleName(), "0");
            mDeviceNumberSpeedSensor = 0;
        }

        mIsSpeedAndCadenceCombinedSensor = isSpeedCadenceCombi;

        // The result arrives asynchronously in iPluginAccessSpeedDistanceResultReceiver. The state
        // set just below shows that a search is pending until that callback overwrites it.
        AntPlusBikeSpeedDistancePcc.requestAccess(mContext, mDeviceNumberSpeedSensor, 0, isSpeedCadenceCombi,
                iPluginAccessSpeedDistanceResultReceiver,
                iDeviceStateSpeedDistanceChangeReceiver);

        mSpeedSensorState = 12;
        notifyChannelStateChanged((byte) 3);
    }

    private void subscribeToSpeedDistanceEvents() {

        if (bsdPcc != null) {
            // The plugin computes m/s from wheel revolutions using the circumference given to the
            // receiver. Only readings from 0 up to below 150 that differ from the previous reading
            // by less than 15 are reported.
            bsdPcc.subscribeCalculatedSpeedEvent(
                    new AntPlusBikeSpeedDistancePcc.CalculatedSpeedReceiver(BigDecimal.valueOf(mCircumference)) {
                        @Override
                        public void onNewCalculatedSpeed(final long estTimestamp, final EnumSet<EventFlag> eventFlags, final BigDecimal calculatedSpeed) {

                            double speed = calculatedSpeed.doubleValue() * Constants.MS_TO_KMH; // convert m/s to km/h
                            double speedDiff = speed - mPreviousSpeed;

                            if (speed < 150 && speed >= 0 && (speedDiff < 15 && speedDiff > -15)) {
                                mSpeed = speed;
                                mWheelZeros = 0;

                                if (mAntPlusCallback != null)
                                    mAntPlusCallback.speedHandler(mSpeed);
                            }
                            mPreviousSpeed = speed;
                        }
                    });

            // In case we have a CALCULATED_SPEED + MOTION_AND_SPEED we need to use the MOTION_AND_SPEED event
            // for setting the speed to 0 km/h only
            if (!bsdPcc.subscribeMotionAndSpeedDataEvent(
                    new AntPlusBikeSpeedDistancePcc.IMotionAndSpeedDataReceiver() {
                        // Reports a stop only; non-stopped events are ignored because speed values
                        // come from the calculated-speed receiver. Setting the previous speed to 0
                        // lets the first reading after a stop be judged against zero.
                        @Override
                        public void onNewMotionAndSpeedData(final long estTimestamp, EnumSet<EventFlag> eventFlags,
                                                            final boolean isStopped) {
                            if (isStopped) {
                                mSpeed = 0;
                                mPreviousSpeed = mSpeed;
                                if (mAntPlusCallback != null)
                                    mAntPlusCallback.speedHandler(mSpeed);
                            }
                        }
                    })) {
                // Fallback for when MOTION_AND_SPEED is not available.
                bsdPcc.subscribeCalculatedSpeedEvent(null);
                // Resets the baseline so the first raw event after this subscription is used only
                // as a reference point.
                mPreviousCumulativeRevolutions = -1;
                bsdPcc.subscribeRawSpeedAndDistanceDataEvent(
                        new AntPlusBikeSpeedDistancePcc.IRawSpeedAndDistanceDataReceiver() {
                            @Override
                            public void onNewRawSpeedAndDistanceData(long estTimestamp, EnumSet<EventFlag> eventFlags,
                                                                     BigDecimal timestampOfLastEvent, long cumulativeRevolutions) {

                                // Speed is derived from the revolution and time deltas between
                                // events. With circumference 2.096, revolutions 5 to 7 and
                                // timestamps 10.0 to 11.0, that is 2.096 × 2 / 1 = 4.192 before
                                // conversion.
                                mTimeStampOfLastEvent = timestampOfLastEvent.doubleValue();
                                if (mPreviousCumulativeRevolutions != -1) {

                                    // An unchanged event timestamp means no new wheel revolution.
                                    // The counter reaches 13 on the 13th repeat, and from the 14th
                                    // consecutive repeat onward speed 0 is reported on each event.
                                    // The equal-timestamp branch also keeps the division below
                                    // from getting a zero divisor.
                                    if (mTimeStampOfLastEvent == mPreviousTimeStampOfLastEvent) {
                                        if (mWheelZeros > 12) {
                                            mSpeed = 0;
                                            if (mAntPlusCallback != null)
                                                mAntPlusCallback.speedHandler(mSpeed);
                                        }
                                        else
                                            mWheelZeros++;
                                    }
                                    else {
                                        double speed = (mCircumference * (cumulativeRevolutions - mPreviousCumulativeRevolutions)
                                                / (mTimeStampOfLastEvent - mPreviousTimeStampOfLastEvent)) * Constants.MS_TO_KMH;
                                        // Applies the same plausibility filter as the
                                        // calculated-speed receiver.
                                        double speedDiff = speed - mPreviousSpeed;

                                        if (speed < 150 && speed >= 0 && (speedDiff < 15 && speedDiff > -15)) {
                                            mSpeed = speed;
                                            mWheelZeros = 0;

                                            if (mAntPlusCallback != null)
                                                mAntPlusCallback.speedHandler(mSpeed);
                                        }
                                        mPreviousSpeed = speed;
                                    }
                                }
                                // Updated on every event, including the first one and repeats, so
                                // each computation uses the immediately preceding event.
                                mPreviousTimeStampOfLastEvent = mTimeStampOfLastEvent;
                                mPreviousCumulativeRevolutions = cumulativeRevolutions;
                            }
                        });
            }


            bsdPcc.subscribeCalculatedAccumulatedDistanceEvent(
                    new AntPlusBikeSpeedDistancePcc.CalculatedAccumulatedDistanceReceiver(BigDecimal.valueOf(mCircumference)) {
                        @Override
                        public void onNewCalculatedAccumulatedDistance(final long estTimestamp,
                                                                       EnumSet<EventFlag> eventFlags, final BigDecimal calculatedAccumulatedDistance) {

                            mCalculatedAccumulatedDistance = calculatedAccumulatedDistance.doubleValue();

                            // A total that did not grow, for example after the plugin restarts its
                            // count, gives a delta of 0 and becomes the new baseline. Right after
                            // construction the baseline is 0, so the first event passes its whole
                            // total as the delta.
                            if (mCalculatedAccumulatedDistance > mPreviousDistance) {
                                mDeltaDistance = mCalculatedAccumulatedDistance - mPreviousDistance;
                            }
                            else {
                                mDeltaDistance = 0;
                            }
                            mPreviousDistance = mCalculatedAccumulatedDistance;

                            if (mAntPlusCallback != null)
                                mAntPlusCallback.distanceHandler(mDeltaDistance);
                        }
                    });


            bsdPcc.subscribeBatteryStatusEvent(new AntPlusBikeSpdCadCommonPcc.IBatteryStatusReceiver() {
                @Override
                public void onNewBatteryStatus(long estTimestamp, EnumSet<EventFlag> eventFlags,
                                               BigDecimal cumulativeOperatingTime, BatteryStatus batteryStatus) {

                    switch (batteryStatus) {
                        case LOW:
                            // Shown when the status first becomes LOW, then again every 40th
                            // consecutive LOW event. After a message the counter is reset and
                            // incremented to 1, and it reaches 40 at the check on the 41st event.
                            if (mAntPlusCallback != null &&
                                    (mPreviousBatteryStatus != BatteryStatus.LOW || mBatteryStatusUpdateCounter == 0 || mBatteryStatusUpdateCounter % 40 == 0)) {
                                showMessage(mContext.getString(R.string.speed_sensor_battery_low));
                                mBatteryStatusUpdateCounter = 0;
                            }
                            mBatteryStatusUpdateCounter++;
                            break;
                        case CRITICAL:
                            // Same throttling as LOW, with a message every 20th consecutive
                            // CRITICAL event.
                            if (mAntPlusCallback != null &&
                                    (mPreviousBatteryStatus != BatteryStatus.CRITICAL || mBatteryStatusUpdateCounter == 0 || mBatteryStatusUpdateCounter % 20 == 0)) {
                                showMessage(mContext.getString(R.string.speed_sensor_battery_critically_low));
                                mBatteryStatusUpdateCounter = 0;
                            }
                            mBatteryStatusUpdateCounter++;
                            break;
                        default:
                            // Don't show message
                            break;
                    }

                    // Remembered so a change between statuses triggers a message at once,
                    // regardless of the counter.
                    mPreviousBatteryStatus = batteryStatus;
                }
            });
        }
    }

    protected AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikeSpeedDistancePcc> iPluginAccessSpeedDistanceResultReceiver =
            new AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikeSpeedDistancePcc>() {
                @Override
                public void onResultReceived(final AntPlusBikeSpeedDistancePcc result,
                        RequestAccessResult resultCode, DeviceState initialDeviceState) {
                    switch (resultCode) {
                        case SUCCESS:
                            // The connected sensor's real device number is stored and written to
                            // preferences, so a search started with number 0 is remembered by its
                            // concrete number, together with the combined-sensor flag.
                            bsdPcc = result;
                            mSpeedSensorState = 14;
                            mDeviceNumberSpeedSensor = bsdPcc.getAntDeviceNumber();

                            // Passing this class's simple name as the poster lets onMessageEvent
                            // ignore the resulting preference-change event.
                            setSpeedSensorNumber(getPreferencesEntity(), AntPlusSpeed.this.getClass().getSimpleName(), Integer.toString(mDeviceNumberSpeedSensor));
                            setSpeedCadenceCombinedSensor(getPreferencesEntity(), AntPlusSpeed.this.getClass().getSimpleName(),
                                    isSpeedAndCadenceCombinedSensor());
                            // Subscriptions need bsdPcc, so they can only be made after it is
                            // assigned here.
                            subscribeToSpeedDistanceEvents();
                            break;
                        case SEARCH_TIMEOUT:
                            mSpeedSensorState = 13;
                            break;
                        case DEPENDENCY_NOT_INSTALLED:
                            mSpeedSensorState = 21;
                            break;
                        case CHANNEL_NOT_AVAILABLE:
                            mSpeedSensorState = 11;
                            break;
                        default:
                            mSpeedSensorState = 11;
                            break;
                    }
                    // Each result code, including failures, notifies listeners so they can read
                    // the new state through getSpeedSensorState.
                    notifyChannelStateChanged((byte) 3);
                }
            };

    protected AntPluginPcc.IDeviceStateChangeReceiver iDeviceStateSpeedDistanceChangeReceiver =
            new AntPluginPcc.IDeviceStateChangeReceiver() {
                @Override
                public void onDeviceStateChange(final DeviceState newDeviceState) {

                    // Connection lost -> reconnect
                    if (newDeviceState == DeviceState.DEAD) {
                        // Releasing first drops the dead plugin handle; resetSpeedPcc would
                        // release again, which is harmless once bsdPcc is null.
                        releaseAccess();
                        if (mDisconnectSensor == false) {
                            resetSpeedPcc(mIsSpeedAndCadenceCombinedSensor);
                        }
                    }

                    if (newDeviceState == DeviceState.CLOSED) {
                        mSpeedSensorState = 11;
                        notifyChannelStateChanged((byte) 3);
                        if (mDisconnectSensor == false) {
                            resetSpeedPcc(mIsSpeedAndCadenceCombinedSensor);
                        }
                    }

                    if (newDeviceState == DeviceState.SEARCHING) {
                        mSpeedSensorState = 12;
                        notifyChannelStateChanged((byte) 3);
                    }

                    // Only notifies on the change into tracking, not on every repeated TRACKING
                    // callback.
                    if (mSpeedSensorState != 14 &&
                            newDeviceState == DeviceState.TRACKING) {
                        mSpeedSensorState = 14;
                        notifyChannelStateChanged((byte) 3);
                    }
                }
            };

    public boolean isSpeedAndCadenceCombinedSensor() {
        // Has a side effect: the cached flag used for reconnects is overwritten, and with no
        // connection it becomes false.
        if (bsdPcc != null && bsdPcc.isSpeedAndCadenceCombinedSensor()) {
            mIsSpeedAndCadenceCombinedSensor = true;
            return true;
        }
        else {
            mIsSpeedAndCadenceCombinedSensor = false;
            return false;
        }
    }

    public double getDeltaDistance() {
        return mDeltaDistance;
    }

    public double getSpeed() {
        return mSpeed;
    }

    public int getSpeedSensorState() {
        return mSpeedSensorState;
    }

    public int getSpeedSensorDeviceNumber() {
        return mDeviceNumberSpeedSensor;
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);

        // Events this class posted itself, identified by simple class name, are skipped so its own
        // preference writes do not loop back.
        if (!event.postingClassName.equals(this.getClass().getSimpleName())) {
            if (keyIsSpeedSensorUsed(event.message)) {
                if (!getSpeedSensorUsed(getPreferencesEntity())) {
                    disconnectSensor();
                }
            }
            else if (keyIsSpeedSensorType(event.message)) {
                // Sensor type 1 means some sensor other than this ANT one, so this connection is
                // dropped; type 0 counts as ANT below.
                if (getSpeedSensorType(getPreferencesEntity()) == 1) {
                    disconnectSensor();
                }
            }
            else if (keyIsWheelCircumference(event.message)) {
                mCircumference = (Double.valueOf(getWheelCircumference(getPreferencesEntity()))) / 1000;

                // Rebuilding the connection makes the new circumference reach the plugin
                // receivers, which were built with the old value. The combined flag is read from
                // the live connection before the reset releases it.
                if (bsdPcc != null && mSpeedSensorState == 14) { // Reset Speed/Distance PCC only if sensor is connected (not waiting for new connection attempt)
                    resetSpeedPcc(isSpeedAndCadenceCombinedSensor());
                }
            }
            else if (keyIsSpeedSensorNumber(event.message)) { // Sensor number changed via preference key
                // Only updates the cached number, with no reconnect. A digits-only value too large
                // for an int fails to parse and is replaced by 0 in memory and in the preferences.
                boolean isAntSensor = (getSpeedSensorType(getPreferencesEntity()) == 0);
                if (isAntSensor && TextUtils.isDigitsOnly(getSpeedSensorNumber(getPreferencesEntity()))) {
                    try {
                        mDeviceNumberSpeedSensor = Integer.parseInt(getSpeedSensorNumber(getPreferencesEntity()));
                    }
                    catch (NumberFormatException e) {
                        mDeviceNumberSpeedSensor = 0;
                        setSpeedSensorNumber(getPreferencesEntity(), this.getClass().getSimpleName(), "0");
                    }
                }
            }
        }
    }

}
