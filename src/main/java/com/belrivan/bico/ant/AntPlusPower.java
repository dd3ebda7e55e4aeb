/*
 * Connects to one ANT+ bike power meter through the ANT+ plugin and turns its events into power,
 * cadence, speed, distance, left/right balance, pedal smoothness and torque effectiveness
 * readings. Each reading goes to mAntPlusCallback together with the time elapsed since the
 * previous reading. resetPowerPcc leads to requestPowerAccess, whose asynchronous result stores
 * the handle in pwrPcc, zeroes the per-metric timestamps and subscribes. The device-state receiver
 * tracks the channel state and reconnects after DEAD or CLOSED unless disconnectSensor set
 * mDisconnectSensor. Power and cadence come from the plugin's calculated events until the first
 * raw crank torque event sets mSubscribedToRawCrankTorqueData; from then on the raw handler
 * computes both and the calculated handlers stop reporting them. Preference changes arrive through
 * onMessageEvent and cause a disconnect, a reconnect, a resubscription or a new device setting.
 */
package com.belrivan.bico.ant;

import android.content.Context;
import android.text.TextUtils;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc;
import com.dsi.ant.plugins.antplus.pcc.defines.BatteryStatus;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestStatus;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusCommonPcc;
import com.belrivan.bico.R;
import com.belrivan.bico.io.file.CadenceDataWriterThread;
import com.belrivan.bico.io.file.PowerDataWriterThread;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.utilities.PrefsUtilities;

import java.math.BigDecimal;
import java.util.EnumSet;

import org.greenrobot.eventbus.EventBus;

public class AntPlusPower extends com.belrivan.bico.ant.AntPlus {

    /**
     * Plugin handle for the connected meter. It is null until access succeeds and again after
     * releaseAccess, and the request and subscribe methods skip their plugin calls while it is
     * null.
     */
    private AntPlusBikePowerPcc pwrPcc = null;
    /**
     * ANT device number passed to the plugin. It is read from preferences, falls back to 0 (also
     * written back) when the preference does not parse, and is replaced by the number the plugin
     * reports after a successful connection.
     */
    private int mDeviceNumberPower;

    /**
     * Last crank- or wheel-torque source seen in calculated power events. It is cleared on
     * release, so the first crank-torque event after a reconnect counts as a change again.
     */
    private AntPlusBikePowerPcc.DataSource mPowerMeterDataSource;

    /**
     * Latest power value. The calculated power handler writes it, and so does the raw crank torque
     * handler while that path is active; getPower returns whichever wrote last.
     */
    private double mPower = 0;
    private long mPreviousPowerEventTimeStamp = 0;

    /**
     * Distance gained in the last wheel distance event, or 0 when the accumulated distance did not
     * increase.
     */
    private double mDeltaDistance;
    private double mCalculatedAccumulatedDistance;
    /**
     * Accumulated distance from the previous wheel distance event, used as the baseline for the
     * next delta. It starts at 0.
     */
    private double mPreviousDistance;

    /**
     * Balance, smoothness and effectiveness use NaN for "no data". The handlers also substitute
     * NaN whenever the plugin reports -1.
     */
    private double mLeftRightBalance = Double.NaN;

    private double mLeftPedalSmoothness = Double.NaN;
    private double mRightPedalSmoothness = Double.NaN;
    private double mCombinedPedalSmoothness = Double.NaN;

    private double mLeftTorqueEffectiveness = Double.NaN;
    private double mRightTorqueEffectiveness = Double.NaN;

    private int mCadence = 0;

    /**
     * Wall-clock times of the last event for each metric. A value of 0 means no event yet, so the
     * first event after a (re)connect only sets the timestamp and is not reported, because it has
     * no valid delta. mPreviousCadenceEventTimeStamp holds the plugin's estTimestamp instead of
     * wall-clock time.
     */
    private long mPreviousLeftRightBalanceEventTimeStamp = 0;
    private long mPreviousPedalSmoothnessEventTimeStamp = 0;
    private long mPreviousTorqueEffectivenessEventTimeStamp = 0;
    private long mPreviousCadenceEventTimeStamp = 0;

    /**
     * Set by the first delivered raw crank event, not by subscribing. While true, the calculated
     * power and cadence handlers neither copy their values into mPower or mCadence (apart from
     * coast resets) nor report them.
     */
    private boolean mSubscribedToRawCrankTorqueData = false;
    /**
     * Set by subscribeCadenceEvents. The raw crank handler reports cadence only while it is true.
     */
    private boolean mSubscribedToCadenceEvents = false;
    /**
     * Set by the first calculated cadence event. From then on, instantaneous cadence events are
     * neither stored nor reported.
     */
    private boolean mSubscribedToCalculatedCrankCadenceEvent = false;

    /**
     * Plugin estTimestamp of the previous raw crank event. A value of 0 makes the next event only
     * seed the baselines; subscribeRawCrankTorqueDataEvent resets it.
     */
    private long mPreviousRawCrankTorqueDataEstTimestamp = 0;
    /**
     * Milliseconds, summed from estTimestamp gaps, during which updateEventCount has not changed.
     * Zero power and cadence are reported once this exceeds 3000.
     */
    private long mRawCrankTorqueDataSameEventTimer = 0;
    /**
     * Wall-clock base for raw crank delta times.
     */
    private long mPreviousRawCrankTorqueEventTimeStamp = -1;
    /**
     * Baselines from the previous raw event. They are -1 until the first event is seen and are
     * overwritten by every event.
     */
    private long mPreviousCrankTorqueUpdateEventCount = -1;
    private long mPreviousAccumulatedCrankTicks = -1;
    private double mPreviousAccumulatedCrankPeriod = -1;
    private double mPreviousAccumulatedCrankTorque = -1;

    private CadenceDataWriterThread mCadenceDataWriterThread;
    private PowerDataWriterThread mPowerDataWriterThread;

    /**
     * Wheel circumference: the stored preference divided by 1000, so 2105 becomes 2.105. The speed
     * and distance receivers capture this value when they are built.
     */
    private double mCircumference;

    private double mSpeed = 0;

    private boolean mAutoZeroStatus;

    /**
     * Counts battery events since the last low or critical message. The message is repeated only
     * every 40 LOW or every 20 CRITICAL events.
     */
    private int mBatteryStatusUpdateCounter = 0;

    private BatteryStatus mPreviousBatteryStatus = BatteryStatus.UNRECOGNIZED;

    /**
     * Compared with ON and OFF auto-zero reports to decide whether to show a message. It is set
     * from mAutoZeroStatus after each report.
     */
    private boolean mPreviousAutoZeroStatus;

    // 11 closed, 12 searching, 13 search timeout, 14 tracking, 21 dependency not installed;
    // state changes are reported on channel 2
    private int mPowerState;

    /**
     * Mirrors the high recording interval preference. When true, the first crank-torque power
     * event adds the raw crank torque subscription.
     */
    private boolean mHighIntervalMode = false;

    /**
     * Set by disconnectSensor and cleared by resetPowerPcc. While true, DEAD and CLOSED device
     * states do not reconnect.
     */
    private boolean mDisconnectSensor = false;

    public static final byte CRANK_LENGTH_SETTING_MANUAL = 1;
    public static final byte CRANK_LENGTH_SETTING_AUTO = 2;

    /**
     * Registers on the default EventBus so preference changes reach onMessageEvent, and onDestroy
     * is what unregisters it. No connection is made here; resetPowerPcc starts the first access
     * request.
     */
    public AntPlusPower(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
        mCircumference = Double.valueOf(PrefsUtilities.getWheelCircumference(getPreferencesEntity())) / 1000;
        mAutoZeroStatus = PrefsUtilities.getPowerDeviceAutoZeroStatus(getPreferencesEntity());
        mHighIntervalMode = getPreferencesEntity().isHighRecordingInterval();
    }

    @Override
    public void onDestroy() {
        // The disconnect guard is set before access is released, so any state callback that
        // follows does not reconnect. Unregistering comes before the context is dropped.
        disconnectSensor();
        EventBus.getDefault().unregister(this);
        mContext = null;
    }

    public void disconnectSensor() {
        // The flag is set first, so any DEAD or CLOSED state delivered after the release does not
        // trigger a reconnect.
        mDisconnectSensor = true;
        releaseAccess();
    }

    /**
     * Can be called repeatedly. The plugin release is skipped when no handle is held, but the
     * flags and source are still cleared and state 11 is reported each time.
     */
    public void releaseAccess() {
        if (pwrPcc != null) {
            pwrPcc.releaseAccess();
            pwrPcc = null;
        }
        mSubscribedToRawCrankTorqueData = false;
        mSubscribedToCalculatedCrankCadenceEvent = false;
        mSubscribedToCadenceEvents = false;
        // Clearing the source makes the next crank-torque event count as a change again, which
        // re-adds the raw subscription in high-interval mode.
        mPowerMeterDataSource = null;
        mPowerState = 11;
        notifyChannelStateChanged((byte) 2);
    }

    public void resetPowerPcc() {
        // Clears the disconnect guard so automatic reconnects resume, then releases any current
        // handle before requesting a new one.
        mDisconnectSensor = false;
        releaseAccess();
        requestPowerAccess();
    }

    private void requestPowerAccess() {
        // The flags are cleared before the request so that subscriptions from an earlier handle do
        // not gate the new handle's handlers.
        mSubscribedToRawCrankTorqueData = false;
        mSubscribedToCalculatedCrankCadenceEvent = false;
        mSubscribedToCadenceEvents = false;
        try {
            // A preference that is not a valid integer is overwritten with "0", and 0 is
            // requested.
            mDeviceNumberPower = Integer.parseInt(PrefsUtilities.getPowerSensorNumber(getPreferencesEntity()));
        } catch (NumberFormatException e) {
            PrefsUtilities.setPowerSensorNumber(getPreferencesEntity(), getClass().getSimpleName(), "0");
            mDeviceNumberPower = 0;
        }

        // The result arrives later in iPluginAccessResultReceiver, which replaces the searching
        // state set just below.
        AntPlusBikePowerPcc.requestAccess(mContext, mDeviceNumberPower, 0, iPluginAccessResultReceiver, iDeviceStateChangeReceiver);
        mPowerState = 12;
        notifyChannelStateChanged((byte) 2);
    }

    /**
     * the power subscriptions are power events, left/right balance events, pedal smoothness events, torque effectiveness events, calibration events, and battery status events
     */
    private void subscribeToPowerEvents() {
        // Called from the access-result handler on success. These handlers share mPower, mCadence
        // and the timestamp fields with the cadence and raw crank handlers further down.
        if (pwrPcc != null) {

            pwrPcc.subscribeCalculatedPowerEvent(new AntPlusBikePowerPcc.ICalculatedPowerReceiver() {
                @Override
                public void onNewCalculatedPower(long estTimestamp, EnumSet<EventFlag> eventFlags,
                                                 AntPlusBikePowerPcc.DataSource dataSource, final BigDecimal calculatedPower) {

                    // Deltas use wall-clock time, not estTimestamp. The first event after a reset
                    // finds mPreviousPowerEventTimeStamp at 0, so its delta is meaningless and it
                    // is not reported below.
                    long currentTime = System.currentTimeMillis();
                    long powerDeltaTime = currentTime - mPreviousPowerEventTimeStamp;
                    boolean unrecognizedPowerDataSource = false;

                    // While the raw crank path is active it owns mPower, so the plugin's
                    // calculated value is ignored.
                    if (!mSubscribedToRawCrankTorqueData) {
                        mPower = calculatedPower.doubleValue();
                    }

                    switch (dataSource) {
                        // Coasting forces power to 0 even when the raw path owns mPower. It also
                        // pushes NaN for balance, smoothness and effectiveness, but only for
                        // metrics that have already had an event; their timestamps advance, so the
                        // next real event gets a delta measured from now.
                        case COAST_OR_STOP_DETECTED:
                            mPower = 0;
                            if (mPreviousLeftRightBalanceEventTimeStamp > 0) {
                                mLeftRightBalance = Double.NaN;
                                long balanceDeltaTime = currentTime - mPreviousLeftRightBalanceEventTimeStamp;
                                mAntPlusCallback.leftRightBalanceHandler(mLeftRightBalance, balanceDeltaTime, currentTime);
                                mPreviousLeftRightBalanceEventTimeStamp = currentTime;
                            }
                            if (mPreviousPedalSmoothnessEventTimeStamp > 0) {
                                mLeftPedalSmoothness = Double.NaN;
                                mRightPedalSmoothness = Double.NaN;
                                mCombinedPedalSmoothness = Double.NaN;
                                long pedalSmoothnessDeltaTime = currentTime - mPreviousPedalSmoothnessEventTimeStamp;
                                mAntPlusCallback.pedalSmoothnessHandler(mLeftPedalSmoothness, mRightPedalSmoothness, mCombinedPedalSmoothness, pedalSmoothnessDeltaTime, currentTime);
                                mPreviousPedalSmoothnessEventTimeStamp = currentTime;
                            }
                            if (mPreviousTorqueEffectivenessEventTimeStamp > 0) {
                                mLeftTorqueEffectiveness = Double.NaN;
                                mRightTorqueEffectiveness = Double.NaN;
                                long torqueEffectivenessDeltaTime = currentTime - mPreviousTorqueEffectivenessEventTimeStamp;
                                mAntPlusCallback.torqueEffectivenessHandler(mLeftTorqueEffectiveness, mRightTorqueEffectiveness, torqueEffectivenessDeltaTime, currentTime);
                                mPreviousTorqueEffectivenessEventTimeStamp = currentTime;
                            }
                            break;
                        // Initial-value sources count as not yet valid. mPower may already have
                        // been updated above, but no power is reported for this event.
                        case INITIAL_VALUE_CTF_DATA:
                        case INITIAL_VALUE_CRANK_TORQUE_DATA:
                        case INITIAL_VALUE_WHEEL_TORQUE_DATA:
                        case INITIAL_VALUE_POWER_ONLY_DATA:
                            unrecognizedPowerDataSource = true;
                            break;
                        // Shows that the meter wants a zero offset calibration. The source is not
                        // flagged as unrecognised, so power for this event is still reported.
                        case INVALID_CTF_CAL_REQ:
                            showMessage(mContext.getString(R.string.power_device_zero_offset_required));
                            break;
                        case CRANK_TORQUE_DATA:
                            // Only the first crank-torque event after a release or source change
                            // does anything here. In high-interval mode it adds the raw crank
                            // torque subscription, and it always notifies channel 2 of the new
                            // source.
                            if (mPowerMeterDataSource != dataSource) {
                                mPowerMeterDataSource = AntPlusBikePowerPcc.DataSource.CRANK_TORQUE_DATA;
                                if (mHighIntervalMode) {
                                    subscribeRawCrankTorqueDataEvent();
                                }
                                notifyChannelStateChanged((byte) 2);
                            }
                            break;
                        case WHEEL_TORQUE_DATA:
                            if (mPowerMeterDataSource != dataSource) {
                                mPowerMeterDataSource = AntPlusBikePowerPcc.DataSource.WHEEL_TORQUE_DATA;
                                notifyChannelStateChanged((byte) 2);
                            }
                            break;
                        case UNRECOGNIZED:
                            break;
                    }

                    if (mAntPlusCallback != null) {
                        // Reported only when the raw path is inactive, a previous event exists,
                        // and the source is not an initial value.
                        if (!mSubscribedToRawCrankTorqueData && mPreviousPowerEventTimeStamp > 0 && !unrecognizedPowerDataSource) {
                            mAntPlusCallback.powerHandler(mPower, powerDeltaTime, currentTime);
                        }
                    }

                    // Advanced for every event, reported or not, so the next delta is measured
                    // from the last callback.
                    mPreviousPowerEventTimeStamp = currentTime;
                }
            });

            pwrPcc.subscribePedalPowerBalanceEvent(new AntPlusBikePowerPcc.IPedalPowerBalanceReceiver() {
                @Override
                public void onNewPedalPowerBalance(long estTimestamp, EnumSet<EventFlag> eventFlags,
                                                   boolean rightPedalIndicator, int pedalPowerPercentage) {

                    long currentTime = System.currentTimeMillis();
                    long balanceDeltaTime = currentTime - mPreviousLeftRightBalanceEventTimeStamp;

                    // A value of -1 means no balance data. A right-pedal percentage is converted
                    // to the left share, so right 48 is stored as 52.
                    if (pedalPowerPercentage == -1) {
                        mLeftRightBalance = Double.NaN;
                    } else {
                        if (rightPedalIndicator) {
                            mLeftRightBalance = 100 - pedalPowerPercentage;
                        } else {
                            mLeftRightBalance = pedalPowerPercentage;
                        }
                    }

                    if (mAntPlusCallback != null) {
                        // The first event after a reset only seeds the timestamp.
                        if (mPreviousLeftRightBalanceEventTimeStamp > 0) {
                            mAntPlusCallback.leftRightBalanceHandler(mLeftRightBalance, balanceDeltaTime, currentTime);
                        }
                    }

                    mPreviousLeftRightBalanceEventTimeStamp = currentTime;
                }
            });

            pwrPcc.subscribePedalSmoothnessEvent(new AntPlusBikePowerPcc.IPedalSmoothnessReceiver() {
                @Override
                public void onNewPedalSmoothness(long estTimestamp, EnumSet<EventFlag> eventFlags, long cumulativePedalSmoothnessEvents,
                                                 boolean separatePedalSmoothnessSupport, BigDecimal leftOrCombinedPedalSmoothness,
                                                 BigDecimal rightPedalSmoothness) {

                    long currentTime = System.currentTimeMillis();
                    long pedalSmoothnessDeltaTime = currentTime - mPreviousPedalSmoothnessEventTimeStamp;

                    // Without separate support the meter sends one combined value and the left and
                    // right fields are left untouched. With separate support it sends left and
                    // right and the combined field is left untouched. Fields not written keep
                    // their previous values, initially NaN.
                    if (!separatePedalSmoothnessSupport) {
                        mCombinedPedalSmoothness = leftOrCombinedPedalSmoothness.doubleValue();
                        if (mCombinedPedalSmoothness == -1) {
                            mCombinedPedalSmoothness = Double.NaN;
                        }
                    } else {
                        mLeftPedalSmoothness = leftOrCombinedPedalSmoothness.doubleValue();
                        mRightPedalSmoothness = rightPedalSmoothness.doubleValue();
                        if (mLeftPedalSmoothness == -1) {
                            mLeftPedalSmoothness = Double.NaN;
                        }
                        if (mRightPedalSmoothness == -1) {
                            mRightPedalSmoothness = Double.NaN;
                        }
                    }

                    if (mAntPlusCallback != null) {
                        if (mPreviousPedalSmoothnessEventTimeStamp > 0) {
                            mAntPlusCallback.pedalSmoothnessHandler(mLeftPedalSmoothness, mRightPedalSmoothness, mCombinedPedalSmoothness, pedalSmoothnessDeltaTime, currentTime);
                        }
                    }

                    mPreviousPedalSmoothnessEventTimeStamp = currentTime;
                }
            });

            pwrPcc.subscribeTorqueEffectivenessEvent(new AntPlusBikePowerPcc.ITorqueEffectivenessReceiver() {
                @Override
                public void onNewTorqueEffectiveness(long estTimestamp, EnumSet<EventFlag> eventFlags, long cumulativeRotations,
                                                     BigDecimal leftTorqueEffectiveness, BigDecimal rightTorqueEffectiveness) {

                    long currentTime = System.currentTimeMillis();
                    long torqueEffectivenessDeltaTime = currentTime - mPreviousTorqueEffectivenessEventTimeStamp;

                    // A -1 from either side means no data and becomes NaN. The first event after a
                    // reset only seeds the timestamp.
                    mLeftTorqueEffectiveness = leftTorqueEffectiveness.doubleValue();
                    mRightTorqueEffectiveness = rightTorqueEffectiveness.doubleValue();
                    if (mLeftTorqueEffectiveness == -1) {
                        mLeftTorqueEffectiveness = Double.NaN;
                    }
                    if (mRightTorqueEffectiveness == -1) {
                        mRightTorqueEffectiveness = Double.NaN;
                    }

                    if (mAntPlusCallback != null) {
                        if (mPreviousTorqueEffectivenessEventTimeStamp > 0) {
                            mAntPlusCallback.torqueEffectivenessHandler(mLeftTorqueEffectiveness, mRightTorqueEffectiveness, torqueEffectivenessDeltaTime, currentTime);
                        }
                    }

                    mPreviousTorqueEffectivenessEventTimeStamp = currentTime;
                }
            });

            pwrPcc.subscribeCalibrationMessageEvent(new AntPlusBikePowerPcc.ICalibrationMessageReceiver() {
                @Override
                public void onNewCalibrationMessage(long estTimestamp, EnumSet<EventFlag> eventFlags,
                                                    AntPlusBikePowerPcc.CalibrationMessage calibrationMessage) {
                    // Only failure and success results produce a message, with calibrationData
                    // appended to the text.
                    switch (calibrationMessage.calibrationId) {
                        case GENERAL_CALIBRATION_FAIL:
                            showMessage(mContext.getString(R.string.power_device_calibration_failed) + calibrationMessage.calibrationData);
                            break;
                        case GENERAL_CALIBRATION_SUCCESS:
                            showMessage(mContext.getString(R.string.power_device_calibrated) + " " + calibrationMessage.calibrationData);
                            break;
                        case CUSTOM_CALIBRATION_UPDATE_SUCCESS:
                            showMessage(mContext.getString(R.string.power_device_calibrated) + " " + calibrationMessage.calibrationData);
                            break;
                        default:
                            break;
                    }
                }

            });

            pwrPcc.subscribeAutoZeroStatusEvent(new AntPlusBikePowerPcc.IAutoZeroStatusReceiver() {
                @Override
                public void onNewAutoZeroStatus(long estTimestamp, EnumSet<EventFlag> eventFlags,
                                                AntPlusBikePowerPcc.AutoZeroStatus status) {
                    // OFF and ON messages appear only when they differ from
                    // mPreviousAutoZeroStatus. NOT_SUPPORTED shows a message and turns the
                    // preference off, but only if auto zero was enabled here.
                    switch (status) {
                        case OFF:
                            if (mPreviousAutoZeroStatus) {
                                showMessage(mContext.getString(R.string.power_device_auto_zero_off));
                            }
                            break;
                        case ON:
                            if (!mPreviousAutoZeroStatus) {
                                showMessage(mContext.getString(R.string.power_device_auto_zero_on));
                            }
                            break;
                        case NOT_SUPPORTED:
                            if (mAutoZeroStatus) {
                                showMessage(mContext.getString(R.string.power_device_auto_zero_not_supported));
                                // set the preference back to false
                                PrefsUtilities.setPowerDeviceAutoZeroStatus(getPreferencesEntity(), AntPlusPower.this.getClass().getSimpleName(), false);
                            }
                            break;
                    }

                    // Takes the requested value, not the reported one.
                    mPreviousAutoZeroStatus = mAutoZeroStatus;
                }
            });

            pwrPcc.subscribeCrankParametersEvent(new AntPlusBikePowerPcc.ICrankParametersReceiver() {
                @Override
                public void onNewCrankParameters(long estTimestamp, EnumSet<EventFlag> eventFlags,
                                                 AntPlusBikePowerPcc.CrankParameters crankParameters) {
                    if (mAntPlusCallback != null) {
                        // Crank parameters are passed unchanged to the callback for display.
                        mAntPlusCallback.showPowerDeviceParameters(crankParameters);
                    }
                }
            });

            pwrPcc.subscribeBatteryStatusEvent(new AntPlusCommonPcc.IBatteryStatusReceiver() {
                @Override
                public void onNewBatteryStatus(long estTimestamp, EnumSet<EventFlag> eventFlags,
                                               long cumulativeOperatingTime, BigDecimal batteryVoltage,
                                               BatteryStatus batteryStatus, int cumulativeOperatingTimeResolution,
                                               int numCoarseVoltage, int numFractionalVoltage) {

                    // While LOW persists, the message shows on the first LOW event and then every
                    // 40th: the counter is reset to 0 when the message shows, incremented to 1,
                    // and reaches 40 forty events later. CRITICAL works the same way with 20. The
                    // counter is shared between the two, but a change of status shows the message
                    // at once. Without a callback the counter still grows but nothing is shown.
                    switch (batteryStatus) {
                        case LOW:
                            if (mAntPlusCallback != null) {
                                if (mPreviousBatteryStatus != BatteryStatus.LOW || mBatteryStatusUpdateCounter == 0 || mBatteryStatusUpdateCounter % 40 == 0) {
                                    showMessage(mContext.getString(R.string.power_device_battery_low));
                                    mBatteryStatusUpdateCounter = 0;
                                }
                            }
                            mBatteryStatusUpdateCounter++;
                            break;
                        case CRITICAL:
                            if (mAntPlusCallback != null) {
                                if (mPreviousBatteryStatus != BatteryStatus.CRITICAL || mBatteryStatusUpdateCounter == 0 || mBatteryStatusUpdateCounter % 20 == 0) {
                                    showMessage(mContext.getString(R.string.power_device_battery_critically_low));
                                    mBatteryStatusUpdateCounter = 0;
                                }
                            }
                            mBatteryStatusUpdateCounter++;
                            break;
                        case UNRECOGNIZED:
                        default:
                            break;
                    }
                    // Other statuses also update this, so going back to LOW counts as a change and
                    // shows the message immediately.
                    mPreviousBatteryStatus = batteryStatus;
                }
            });
        }
    }

    /**
     * Type 1 requests a manual calibration, and types 2 and 3 turn auto zero on and off; other
     * values do nothing. Auto zero set this way does not update mAutoZeroStatus.
     */
    public void calibratePower(int type) {
        switch (type) {
            case 1:
                requestManualCalibration();
                break;
            case 2:
                setAutoZero(true);
                break;
            case 3:
                setAutoZero(false);
                break;
        }
    }

    public void requestManualCalibration() {
        if (pwrPcc != null) {
            // A false return means the plugin did not accept the request. The outcome of an
            // accepted request goes to requestFinishedReceiver, which ignores it.
            if (!pwrPcc.requestManualCalibration(requestFinishedReceiver)) {
                showMessage(mContext.getString(R.string.power_device_request_could_not_be_made));
            }
        }
    }

    public void requestCrankParameters() {
        if (pwrPcc != null) {
            if (!pwrPcc.requestCrankParameters(requestFinishedReceiver)) {
                showMessage(mContext.getString(R.string.power_device_request_could_not_be_made));
            }
        }
    }

    public void requestSetCrankParameters(int setting, int crankLength) {
        if (pwrPcc != null) {
            boolean requestStatus;
            // setting is compared only with CRANK_LENGTH_SETTING_AUTO, and any other value sends
            // crankLength as a manual length. The BigDecimal division by 2 is exact, so odd
            // indices keep their half millimetre.
            if (setting == CRANK_LENGTH_SETTING_AUTO) {
                requestStatus = pwrPcc.requestSetCrankParameters(AntPlusBikePowerPcc.CrankLengthSetting.AUTO_CRANK_LENGTH, null, requestFinishedReceiver);
            } else {
                // Index / 2 + 110 mm, so 130 gives 175 and 131 gives 175.5.
                requestStatus = pwrPcc.requestSetCrankParameters(AntPlusBikePowerPcc.CrankLengthSetting.MANUAL_CRANK_LENGTH, new BigDecimal(crankLength).divide(new BigDecimal(2)).add(new BigDecimal(110)), requestFinishedReceiver);
            }
            // Unlike the other requests, this one also shows a message when the request is
            // accepted.
            if (requestStatus) {
                showMessage(mContext.getString(R.string.power_device_request_submitted));
            } else {
                showMessage(mContext.getString(R.string.power_device_request_could_not_be_made));
            }

        }
    }

    /**
     * Sends the requested state only; callers such as onMessageEvent keep mAutoZeroStatus in step
     * themselves.
     */
    public void setAutoZero(boolean status) {
        if (pwrPcc != null) {
            if (!pwrPcc.requestSetAutoZero(status, requestFinishedReceiver)) {
                showMessage(mContext.getString(R.string.power_device_request_could_not_be_made));
            }
        }
    }

    private void subscribeRawCrankTorqueDataEvent() {
        if (pwrPcc != null) {
            // Resetting the est timestamp makes the first event of the new subscription seed the
            // baselines instead of computing against old ones.
            mPreviousRawCrankTorqueDataEstTimestamp = 0;
            mRawCrankTorqueDataSameEventTimer = 0;
            pwrPcc.subscribeRawCrankTorqueDataEvent(new AntPlusBikePowerPcc.IRawCrankTorqueDataReceiver() {

                @Override
                public void onNewRawCrankTorqueData(long estTimestamp, EnumSet<EventFlag> eventFlags, long updateEventCount,
                                                    long accumulatedTicks, final BigDecimal accumulatedPeriod, BigDecimal accumulatedTorque) {
                    // Set by the first delivered event, so calculated power and cadence keep
                    // reporting until raw data actually arrives.
                    mSubscribedToRawCrankTorqueData = true;
                    long currentTime = System.currentTimeMillis();
                    double deltaAccumulatedPeriod;
                    long rawCrankTorqueDeltaTime;

                    if (mPreviousRawCrankTorqueDataEstTimestamp > 0) { // if first event since launch or after device was off, skip

                        // The delta is measured from the last event whose accumulated period
                        // moved (or from the seeding event), not from the previous callback,
                        // because the stored timestamp is only advanced there.
                        rawCrankTorqueDeltaTime = currentTime - mPreviousRawCrankTorqueEventTimeStamp;

                        // Repeats accumulate estTimestamp gaps. With repeats 1000 ms apart the
                        // timer reads 3000 after the third and 4000 after the fourth, so the fifth
                        // repeat is the first to report zero cadence and power; each later repeat
                        // reports zeros again, because the timer no longer grows.
                        if (updateEventCount == mPreviousCrankTorqueUpdateEventCount) {  // we have received old or repeat data

                            if (mRawCrankTorqueDataSameEventTimer > 3000) {  // sitting still for 3 seconds
                                mCadence = 0;
                                mPower = 0;
                                if (mAntPlusCallback != null) {  // coasting
                                    if (mSubscribedToCadenceEvents) {
                                        mAntPlusCallback.cadenceHandler(mCadence, rawCrankTorqueDeltaTime);
                                    }
                                    // The delta is measured from the last moving event, so it
                                    // grows with each zero report.
                                    mAntPlusCallback.powerHandler(mPower, rawCrankTorqueDeltaTime, currentTime);

                                }
                            } else {
                                mRawCrankTorqueDataSameEventTimer += estTimestamp - mPreviousRawCrankTorqueDataEstTimestamp;
                            }
                        } else {  // new data
                            mRawCrankTorqueDataSameEventTimer = 0;
                            // The event-count difference is the number of crank rotations since
                            // the baseline.
                            long updateEventDelta = updateEventCount - mPreviousCrankTorqueUpdateEventCount;  // number of crank rotations

                            deltaAccumulatedPeriod = accumulatedPeriod.doubleValue() - mPreviousAccumulatedCrankPeriod;
                            // A new event count with an unchanged accumulated period is treated as
                            // stopped, which also avoids dividing by zero.
                            if (deltaAccumulatedPeriod == 0) { // stopped
                                mCadence = 0;
                                mPower = 0;
                            } else {
                                // For example, 3 rotations over 2.0 s of accumulated period gives
                                // 3 / 2.0 * 60 = 90 rpm. The cast truncates, so 2 rotations over
                                // 1.4 s gives 85.7, reported as 85.
                                mCadence = (int) ((updateEventDelta / deltaAccumulatedPeriod) * 60);  // this is RPM since the period is measured in seconds
                                double deltaAccumulatedTorque = accumulatedTorque.doubleValue() - mPreviousAccumulatedCrankTorque;
                                // For example, a torque increase of 60 over 2.0 s of period gives
                                // 60 / 2.0 * 2π, about 188.5.
                                mPower = (deltaAccumulatedTorque / deltaAccumulatedPeriod) * (2 * Math.PI); // torque per period times 2 * pi radians

                                // Only moving events and the seeding event advance this timestamp,
                                // so the next delta time spans any stopped updates in between.
                                mPreviousRawCrankTorqueEventTimeStamp = currentTime;
                            }
                            // Both stopped and moving new events are reported, with cadence
                            // included only when a caller subscribed to cadence events.
                            if (mAntPlusCallback != null) {
                                if (mSubscribedToCadenceEvents) {
                                    mAntPlusCallback.cadenceHandler(mCadence, rawCrankTorqueDeltaTime);
                                }
                                mAntPlusCallback.powerHandler(mPower, rawCrankTorqueDeltaTime, currentTime);
                            }
                        }
                    } else {
                        // Seeding event: only the wall-clock base is set here, while the baselines
                        // below are stored for every event.
                        mPreviousRawCrankTorqueEventTimeStamp = currentTime;
                    }

                    // Stored for every event, whether seeding, repeat or new.
                    mPreviousRawCrankTorqueDataEstTimestamp = estTimestamp;
                    mPreviousCrankTorqueUpdateEventCount = updateEventCount;
                    mPreviousAccumulatedCrankTicks = accumulatedTicks;
                    mPreviousAccumulatedCrankPeriod = accumulatedPeriod.doubleValue();
                    mPreviousAccumulatedCrankTorque = accumulatedTorque.doubleValue();
                }
            });
        }
    }

    private void unSubscribeRawCrankTorqueDataEvent() {
        if (pwrPcc != null) {
            // Passing null removes the receiver. The cleared flag lets calculated power and
            // cadence take over again on their next events.
            pwrPcc.subscribeRawCrankTorqueDataEvent(null);
            mSubscribedToRawCrankTorqueData = false;
        }
    }

    public void subscribeCadenceEvents() {
        // The flag is set even when no handle is held, but the plugin receivers are registered
        // only when pwrPcc exists.
        mSubscribedToCadenceEvents = true;
        if (pwrPcc != null) {

            pwrPcc.subscribeCalculatedCrankCadenceEvent(new AntPlusBikePowerPcc.ICalculatedCrankCadenceReceiver() {
                @Override
                public void onNewCalculatedCrankCadence(long estTimestamp, EnumSet<EventFlag> eventFlags,
                                                        AntPlusBikePowerPcc.DataSource dataSource, BigDecimal calculatedCrankCadence) {

                    mSubscribedToCalculatedCrankCadenceEvent = true;
                    // Cadence deltas use the plugin's estTimestamp, unlike the wall-clock deltas
                    // of the power handlers.
                    long calculatedCadenceDeltaTime = estTimestamp - mPreviousCadenceEventTimeStamp;

                    boolean ignoreEvent = false;

                    // Priority runs raw crank data, then calculated cadence, then instantaneous
                    // cadence. A lower source neither stores nor reports while a higher one is
                    // active, apart from the coast reset.
                    if (!mSubscribedToRawCrankTorqueData) {
                        mCadence = calculatedCrankCadence.intValue();
                    }

                    // Coasting forces 0. Initial-value sources still advance the timestamp but are
                    // not reported.
                    switch (dataSource) {
                        case COAST_OR_STOP_DETECTED:
                            mCadence = 0;
                            break;
                        case INITIAL_VALUE_CTF_DATA:
                        case INITIAL_VALUE_CRANK_TORQUE_DATA:
                            ignoreEvent = true;
                            break;
                    }

                    if (mAntPlusCallback != null) {
                        if (mPreviousCadenceEventTimeStamp > 0) {
                            if (!ignoreEvent) {
                                if (!mSubscribedToRawCrankTorqueData) {
                                    mAntPlusCallback.cadenceHandler(mCadence, calculatedCadenceDeltaTime);
                                }
                            }
                        }
                    }

                    mPreviousCadenceEventTimeStamp = estTimestamp;
                }
            });

            pwrPcc.subscribeInstantaneousCadenceEvent(new AntPlusBikePowerPcc.IInstantaneousCadenceReceiver() {
                @Override
                public void onNewInstantaneousCadence(long estTimestamp, EnumSet<EventFlag> eventFlags,
                                                      AntPlusBikePowerPcc.DataSource dataSource, int instantaneousCadence) {

                    // Shares mPreviousCadenceEventTimeStamp with the calculated handler, so each
                    // handler's delta is measured from whichever cadence event came last, even one
                    // that was not reported.
                    long instantaneousCadenceDeltaTime = estTimestamp - mPreviousCadenceEventTimeStamp;
                    if (!mSubscribedToRawCrankTorqueData && !mSubscribedToCalculatedCrankCadenceEvent) {
                        mCadence = instantaneousCadence;
                    }

                    if (mAntPlusCallback != null) {
                        if (mPreviousCadenceEventTimeStamp > 0) {
                            if (!mSubscribedToRawCrankTorqueData) {
                                if (!mSubscribedToCalculatedCrankCadenceEvent) {
                                    mAntPlusCallback.cadenceHandler(mCadence, instantaneousCadenceDeltaTime);
                                }
                            }
                        }
                    }

                    mPreviousCadenceEventTimeStamp = estTimestamp;
                }

            });
        }
    }

    public void subscribeSpeedDistanceEvents() {
        if (pwrPcc != null) {

            // The receiver captures the current circumference, so a later change to mCircumference
            // does not reach it.
            pwrPcc.subscribeCalculatedWheelSpeedEvent(new AntPlusBikePowerPcc.CalculatedWheelSpeedReceiver(BigDecimal.valueOf(mCircumference)) {
                @Override
                public void onNewCalculatedWheelSpeed(long estTimestamp, EnumSet<EventFlag> eventFlags,
                                                      AntPlusBikePowerPcc.DataSource dataSource, BigDecimal distance) {

                    mSpeed = distance.doubleValue();

                    if (mAntPlusCallback != null) {
                        mAntPlusCallback.speedHandler(mSpeed);
                    }
                }
            });

            pwrPcc.subscribeCalculatedWheelDistanceEvent(new AntPlusBikePowerPcc.CalculatedWheelDistanceReceiver(BigDecimal.valueOf(mCircumference)) {
                @Override
                public void onNewCalculatedWheelDistance(long estTimestamp, EnumSet<EventFlag> eventFlags,
                                                         AntPlusBikePowerPcc.DataSource dataSource, BigDecimal distance) {

                    boolean ignoreEvent = false;

                    // Initial-value wheel torque events still update the baseline below but are
                    // not reported.
                    switch (dataSource) {
                        case UNRECOGNIZED:
                        case COAST_OR_STOP_DETECTED:
                            mDeltaDistance = 0;
                            break;
                        case INITIAL_VALUE_WHEEL_TORQUE_DATA:
                            ignoreEvent = true;
                            break;
                    }

                    // For example, a previous value of 120.5 and a new value of 123.0 give 2.5,
                    // while a smaller value gives 0 and becomes the new baseline. Because
                    // mPreviousDistance starts at 0, the first reported event passes on its whole
                    // accumulated distance.
                    mCalculatedAccumulatedDistance = distance.doubleValue();

                    // only count increases of the accumulated distance
                    if (mCalculatedAccumulatedDistance > mPreviousDistance) {
                        mDeltaDistance = mCalculatedAccumulatedDistance - mPreviousDistance;
                    } else {
                        mDeltaDistance = 0;
                    }
                    mPreviousDistance = mCalculatedAccumulatedDistance;

                    if (mAntPlusCallback != null) {
                        if (!ignoreEvent) {
                            mAntPlusCallback.distanceHandler(mDeltaDistance);
                        }
                    }
                }
            });
        }
    }

    public void unSubscribeCadenceEvents() {
        // The flags are cleared only when a handle is held. Clearing the calculated flag lets
        // instantaneous events be used again after a later resubscribe.
        if (pwrPcc != null) {
            mSubscribedToCalculatedCrankCadenceEvent = false;
            mSubscribedToCadenceEvents = false;
            pwrPcc.subscribeCalculatedCrankCadenceEvent(null);
            pwrPcc.subscribeInstantaneousCadenceEvent(null);
        }
    }

    public void unSubscribeSpeedDistanceEvents() {
        if (pwrPcc != null) {
            pwrPcc.subscribeCalculatedWheelSpeedEvent(null);
            pwrPcc.subscribeCalculatedWheelDistanceEvent(null);
        }
    }

    /**
     * These getters return the latest values stored by the plugin callbacks above; NaN means no
     * data.
     */
    public double getDeltaDistance() {
        return mDeltaDistance;
    }

    public int getCadence() {
        return mCadence;
    }

    public double getSpeed() {
        return mSpeed;
    }

    public double getPower() {
        return mPower;
    }

    public double getLeftRightBalance() {
        return mLeftRightBalance;
    }

    public double getLeftPedalSmoothness() {
        return mLeftPedalSmoothness;
    }

    public double getRightPedalSmoothness() {
        return mRightPedalSmoothness;
    }

    public double getCombinedPedalSmoothness() {
        return mCombinedPedalSmoothness;
    }

    public double getLeftTorqueEffectiveness() {
        return mLeftTorqueEffectiveness;
    }

    public double getRightTorqueEffectiveness() {
        return mRightTorqueEffectiveness;
    }

    /**
     * One of the codes listed at mPowerState.
     */
    public int getPowerState() {
        return mPowerState;
    }

    public AntPlusBikePowerPcc.DataSource getPowerMeterDataSource() {
        return mPowerMeterDataSource;
    }

    protected AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikePowerPcc> iPluginAccessResultReceiver = new AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikePowerPcc>() {
        // Handle the result, subscribing to events on success and reporting the new channel state.
        @Override
        public void onResultReceived(AntPlusBikePowerPcc result, RequestAccessResult resultCode, DeviceState initialDeviceState) {
            // SUCCESS stores the handle and the device number the plugin actually connected to, so
            // a request made with 0 is saved as the found device's number. It zeroes the
            // timestamps so that first events only seed, subscribes, and then sends the stored
            // auto-zero setting. Failures only set the state and make no new request.
            switch (resultCode) {
                case SUCCESS:
                    pwrPcc = result;
                    mPowerState = 14;
                    mDeviceNumberPower = pwrPcc.getAntDeviceNumber();
                    PrefsUtilities.setPowerSensorNumber(getPreferencesEntity(), AntPlusPower.this.getClass().getSimpleName(), Integer.toString(mDeviceNumberPower));

                    mPreviousPowerEventTimeStamp = 0;
                    mPreviousCadenceEventTimeStamp = 0;
                    mPreviousLeftRightBalanceEventTimeStamp = 0;
                    mPreviousPedalSmoothnessEventTimeStamp = 0;
                    mPreviousTorqueEffectivenessEventTimeStamp = 0;

                    subscribeToPowerEvents();

                    setAutoZero(mAutoZeroStatus);
                    break;
                case CHANNEL_NOT_AVAILABLE:
                    mPowerState = 11;
                    break;
                case OTHER_FAILURE:
                    mPowerState = 11;
                    break;
                case DEPENDENCY_NOT_INSTALLED:
                    mPowerState = 21;
                    break;
                case USER_CANCELLED:
                    mPowerState = 11;
                    break;
                case SEARCH_TIMEOUT:
                    mPowerState = 13;
                    break;
                case UNRECOGNIZED:
                default:
                    mPowerState = 11;
                    break;
            }
            // Every result, success or failure, is reported on channel 2.
            notifyChannelStateChanged((byte) 2);
        }
    };

    /**
     * Callback class handles state changes.	(ANT+ channel states)
     */
    protected AntPluginPcc.IDeviceStateChangeReceiver iDeviceStateChangeReceiver = new AntPluginPcc.IDeviceStateChangeReceiver() {
        @Override
        public void onDeviceStateChange(final DeviceState deviceState) {

            // releaseAccess already reports state 11. The timestamps are then zeroed, and a
            // reconnect follows unless a disconnect was requested.
            if (deviceState == DeviceState.DEAD) {
                // release all and reconnect
                releaseAccess();
                mPreviousPowerEventTimeStamp = 0;
                mPreviousCadenceEventTimeStamp = 0;
                mPreviousLeftRightBalanceEventTimeStamp = 0;
                mPreviousPedalSmoothnessEventTimeStamp = 0;
                mPreviousTorqueEffectivenessEventTimeStamp = 0;
                if (!mDisconnectSensor) {
                    resetPowerPcc();
                }
            }
            // CLOSED does not release the handle itself. It clears flags and timestamps, and
            // resetPowerPcc then releases and requests again.
            if (deviceState == DeviceState.CLOSED) {
                mSubscribedToRawCrankTorqueData = false;
                mSubscribedToCalculatedCrankCadenceEvent = false;
                mSubscribedToCadenceEvents = false;
                mPreviousPowerEventTimeStamp = 0;
                mPreviousCadenceEventTimeStamp = 0;
                mPreviousLeftRightBalanceEventTimeStamp = 0;
                mPreviousPedalSmoothnessEventTimeStamp = 0;
                mPreviousTorqueEffectivenessEventTimeStamp = 0;
                mPowerState = 11;
                notifyChannelStateChanged((byte) 2);
                if (!mDisconnectSensor) {
                    resetPowerPcc();
                }
            }
            // Searching zeroes the timestamps, so the first events after reacquiring the device
            // only seed.
            if (deviceState == DeviceState.SEARCHING) {
                mPreviousPowerEventTimeStamp = 0;
                mPreviousCadenceEventTimeStamp = 0;
                mPreviousLeftRightBalanceEventTimeStamp = 0;
                mPreviousPedalSmoothnessEventTimeStamp = 0;
                mPreviousTorqueEffectivenessEventTimeStamp = 0;
                mPowerState = 12;
                notifyChannelStateChanged((byte) 2);
            }
            // Notifies only on the change into tracking, so repeated TRACKING states do not
            // produce repeated notifications.
            if (mPowerState != 14) {
                if (deviceState == DeviceState.TRACKING) {
                    mPowerState = 14;
                    notifyChannelStateChanged((byte) 2);
                }
            }
        }
    };

    protected AntPlusCommonPcc.IRequestFinishedReceiver requestFinishedReceiver = new AntPlusCommonPcc.IRequestFinishedReceiver() {
        @Override
        public void onNewRequestFinished(final RequestStatus requestStatus) {
            // request results are not reported
        }
    };

    @Override
    public void onMessageEvent(final MessageEvent event) {
        super.onMessageEvent(event);
        // Events posted under this class's own simple name are ignored; that is the name this
        // class passes when it writes preferences.
        if (!event.postingClassName.equals(getClass().getSimpleName())) {
            if (PrefsUtilities.keyIsPowerSensorUsed(event.message)) {
                // Turning the sensor off disconnects, while turning it on does nothing here.
                if (!PrefsUtilities.getPowerSensorUsed(getPreferencesEntity())) {
                    disconnectSensor();
                }
            } else if (PrefsUtilities.keyIsPowerSensorType(event.message)) {
                // Type 1 disconnects, and other types do nothing here.
                if (PrefsUtilities.getPowerSensorType(getPreferencesEntity()) == 1) {
                    disconnectSensor();
                }
            } else if (PrefsUtilities.keyIsWheelCircumference(event.message)) {
                mCircumference = Double.valueOf(PrefsUtilities.getWheelCircumference(getPreferencesEntity())) / 1000;
                if (pwrPcc != null) {
                    // Reconnects only while tracking; otherwise the new circumference is just
                    // stored.
                    if (mPowerState == 14) {
                        resetPowerPcc();
                    }
                }
            } else if (PrefsUtilities.keyIsPowerDeviceAutoZeroStatus(event.message)) {
                if (PrefsUtilities.getPowerDeviceAutoZeroStatus(getPreferencesEntity())) {
                    mAutoZeroStatus = true;
                    setAutoZero(true);
                } else {
                    mAutoZeroStatus = false;
                    setAutoZero(false);
                }
            } else if (PrefsUtilities.keyIsPowerSensorNumber(event.message)) {
                // The number is updated only for type 0 and digit-only strings, with no reconnect.
                // requestPowerAccess re-reads the preference anyway.
                if (PrefsUtilities.getPowerSensorType(getPreferencesEntity()) == 0) {
                    if (TextUtils.isDigitsOnly(PrefsUtilities.getPowerSensorNumber(getPreferencesEntity()))) {
                        try {
                            mDeviceNumberPower = Integer.parseInt(PrefsUtilities.getPowerSensorNumber(getPreferencesEntity()));
                        } catch (NumberFormatException e){
                            mDeviceNumberPower = 0;
                            PrefsUtilities.setPowerSensorNumber(getPreferencesEntity(), getClass().getSimpleName(), "0");
                        }
                    }
                }
            } else if (event.message.equals("highRecordingInterval")) {
                // mHighIntervalMode still holds the old setting at this point. If it was on and a
                // handle exists, raw crank data is unsubscribed; otherwise, given a handle, it is
                // subscribed. The new preference value is read afterwards.
                if ((mHighIntervalMode & (pwrPcc != null))) {
                    unSubscribeRawCrankTorqueDataEvent();
                } else if (pwrPcc != null) {
                    subscribeRawCrankTorqueDataEvent();
                }
                mHighIntervalMode = getPreferencesEntity().isHighRecordingInterval();
            }
        }
    }
}
