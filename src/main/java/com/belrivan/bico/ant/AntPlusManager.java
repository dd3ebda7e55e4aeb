/*
 * Connects and watches ANT+ heart rate, speed, cadence, power and temperature sensors, based on
 * the user's stored preferences, and passes their readings and status changes to one outer
 * callback. Connect calls create a helper object for each sensor when it is first needed and
 * register this manager as that helper's callback. Each helper then reports channel state changes
 * back through notifyChannelStateChanged. That method updates the per-sensor active flags, shows
 * messages or dialogs, and decides whether a connected power meter or a dedicated sensor supplies
 * speed and cadence. setCallbacks must run before any connect call or sensor event, because every
 * forwarding method uses the outer callback directly. Preferences are cached, and the cache is
 * cleared whenever any MessageEvent arrives on the default EventBus.
 */
package com.belrivan.bico.ant;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.interfaces.AntPlusCallback;
import com.belrivan.bico.interfaces.AntPlusManagerCallback;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.utilities.PrefsUtilities;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * Sensor ids: 0 heart rate, 2 power, 3 speed, 4 cadence, 5 combined speed/cadence,
 * 6 temperature, 9 all sensors.
 * Sensor states: 11 dead, 12 searching, 13 not found, 14 connected, 21 already subscribed.
 * A sensor type of 0 means an ANT+ sensor.
 */
public class AntPlusManager implements AntPlusCallback{

    /**
     * Used for string lookups and to build each sensor helper; onDestroy sets it to null, so no
     * connect or state handling may run after teardown.
     */
    private Context mContext;
    /**
     * Each helper field stays null until its sensor is first connected, and is set back to null on
     * disconnect or destroy; the combined speed/cadence sensor uses both the cadence and the speed
     * helper.
     */
    private AntPlusHeartRate mAntHeartRate;
    private AntPlusSpeed mAntSpeed;
    private AntPlusCadence mAntCadence;
    private AntPlusPower mAntPower;
    private AntPlusTemperature mAntTemperature;

    /**
     * Every reading, message, dialog and blank-value request is forwarded here without a null
     * check.
     */
    private AntPlusManagerCallback mAntPlusManagerCallback;

    /**
     * These flags change only through notifyChannelStateChanged, onDestroy or the public setters;
     * state 14 sets a flag to true and the other states set it to false.
     */
    private boolean mHeartRateSensorActive = false;
    private boolean mPowerMeterActive = false;
    /**
     * True while the power meter, rather than a separate speed sensor, is subscribed for speed and
     * distance events.
     */
    private boolean mPowerMeterSpeedDistanceEventsActive = false;
    private boolean mSpeedSensorActive = false;
    private boolean mCadenceSensorActive = false;
    private boolean mTemperatureSensorActive = false;

    /**
     * Preferences loaded lazily by getPreferencesEntity and cleared by onMessageEvent, so the next
     * read picks up fresh values.
     */
    PreferencesEntity mPreferencesEntity;

    /**
     * Registering on the default EventBus lets onMessageEvent clear the preferences cache;
     * onDestroy undoes this registration.
     */
    public AntPlusManager(Context context) {

        mContext = context;
        EventBus.getDefault().register(this);

    }

    public void setCallbacks(AntPlusManagerCallback antPlusManagerCallback) {
        mAntPlusManagerCallback = antPlusManagerCallback;
    }

    /**
     * Each helper is destroyed first and then detached from its callbacks, so late events from it
     * no longer reach this manager; the field is then cleared along with its active flag.
     */
    public void onDestroy() {

        if(mAntHeartRate != null) {
            mAntHeartRate.onDestroy();
            mAntHeartRate.setCallbacks(null);
            mAntHeartRate = null;
        }

        if(mAntSpeed != null) {
            mAntSpeed.onDestroy();
            mAntSpeed.setCallbacks(null);
            mAntSpeed = null;
            mSpeedSensorActive = false;
        }

        if(mAntCadence != null) {
            mAntCadence.onDestroy();
            mAntCadence.setCallbacks(null);
            mAntCadence = null;
            mCadenceSensorActive = false;
        }

        if(mAntPower != null) {
            mAntPower.onDestroy();
            mAntPower.setCallbacks(null);
            mAntPower = null;
            mPowerMeterActive = false;
        }

        if(mAntTemperature != null) {
            mAntTemperature.onDestroy();
            mAntTemperature.setCallbacks(null);
            mAntTemperature = null;
            mTemperatureSensorActive = false;
        }

        // Unregistering comes after helper teardown, and the context is cleared last because the
        // teardown above does not use it.
        EventBus.getDefault().unregister(this);
        mContext = null;

    }

    /**
     * Type 9 walks every sensor in the preferences; any other type goes straight to
     * connectAntSensor. A sensor is handled only if it is marked used and its type is 0. A stored
     * device number of "0" means no device has been chosen, so a message asking for a search is
     * shown instead of connecting. Example: power is used, its type is 0 and its number is "0", so
     * the power message appears and connectAntSensor(2) is never called.
     */
    public void connectAntSensors(int type) {

        if (type == 9) {

            // The else belongs to the inner device-number check, so an unused or non-ANT+ heart
            // rate sensor produces neither a message nor a connect.
            if(getPreferencesEntity().isHrmSensorUsed() && getPreferencesEntity().getHrSensorType() == 0)
                if(getPreferencesEntity().getHrmDeviceNumber().equalsIgnoreCase("0"))
                    showMessage(mContext.getString(R.string.ble_search_connect_hr_message));
                else
                    connectAntSensor(0);

            // The combined path needs both cadence and speed to be used and of type 0. The message
            // appears only when both numbers are "0"; if either one is set, id 5 is connected.
            if(PrefsUtilities.isSpeedCadenceCombinedSensor(getPreferencesEntity())) {

                if(PrefsUtilities.getCadenceSensorUsed(getPreferencesEntity())) {
                    if(PrefsUtilities.getSpeedSensorUsed(getPreferencesEntity())) {
                        if (PrefsUtilities.getCadenceSensorType(getPreferencesEntity()) == 0) {
                            if (PrefsUtilities.getSpeedSensorType(getPreferencesEntity()) == 0) {

                                String cadenceNumber = PrefsUtilities.getCadenceSensorNumber(getPreferencesEntity());
                                String speedNumber = PrefsUtilities.getSpeedSensorNumber(getPreferencesEntity());

                                if(cadenceNumber.equalsIgnoreCase("0") && speedNumber.equalsIgnoreCase("0"))
                                    showMessage(mContext.getString(R.string.ble_search_connect_speed_cadence_message));
                                else
                                    connectAntSensor(5);

                            }
                        }
                    }
                }

            } else {

                // With separate sensors, cadence and speed are checked on their own but share one
                // message, so if both numbers are "0" that message is shown twice.
                if (PrefsUtilities.getCadenceSensorUsed(getPreferencesEntity()))
                    if (PrefsUtilities.getCadenceSensorType(getPreferencesEntity()) == 0)
                        if(PrefsUtilities.getCadenceSensorNumber(getPreferencesEntity()).equalsIgnoreCase("0"))
                            showMessage(mContext.getString(R.string.ble_search_connect_speed_cadence_message));
                        else
                            connectAntSensor(4);

                if (PrefsUtilities.getSpeedSensorUsed(getPreferencesEntity()))
                    if (PrefsUtilities.getSpeedSensorType(getPreferencesEntity()) == 0)
                        if(PrefsUtilities.getSpeedSensorNumber(getPreferencesEntity()).equalsIgnoreCase("0"))
                            showMessage(mContext.getString(R.string.ble_search_connect_speed_cadence_message));
                        else
                            connectAntSensor(3);

            }

            if (PrefsUtilities.getPowerSensorUsed(getPreferencesEntity()))
                if (PrefsUtilities.getPowerSensorType(getPreferencesEntity()) == 0)
                    if(PrefsUtilities.getPowerSensorNumber(getPreferencesEntity()).equalsIgnoreCase("0"))
                        showMessage(mContext.getString(R.string.ble_search_connect_power_message));
                    else
                        connectAntSensor(2);

            if (PrefsUtilities.getTemperatureSensorUsed(getPreferencesEntity()))
                if (PrefsUtilities.getTemperatureSensorType(getPreferencesEntity()) == 0)
                    if(PrefsUtilities.getTemperatureSensorNumber(getPreferencesEntity()).equalsIgnoreCase("0"))
                        showMessage(mContext.getString(R.string.ble_search_connect_temperature_message));
                    else
                        connectAntSensor(6);
        } else {
            // No preference check happens here, but each branch of connectAntSensor does its own
            // used/type check, except heart rate, which checks only the sensor type.
            connectAntSensor(type);
        }

    }

    /**
     * For each id, the helper is created on first use, this manager is attached as its callback,
     * and its connection is reset unless it already reports state 14. An already connected sensor
     * is left untouched, so calling this again is harmless. Unknown ids fall through the switch
     * and do nothing.
     */
    public void connectAntSensor(int type) {

        PreferencesEntity preferencesEntity = getPreferencesEntity();

        switch (type) {

            case 0:
                // A new helper is always reset, and an existing helper is reset only if it is not
                // connected.
                if (preferencesEntity.getHrSensorType() == 0) {
                    if (mAntHeartRate == null) {
                        mAntHeartRate = new AntPlusHeartRate(mContext);
                        mAntHeartRate.setCallbacks(this);
                        mAntHeartRate.resetHrPcc();
                    } else if (mAntHeartRate.getHrmState() != 14) {
                        mAntHeartRate.resetHrPcc();
                    }
                }
                break;

            // The separate cadence path passes false to resetCadencePcc, while the combined path
            // (case 5) passes true.
            case 4:
                if (PrefsUtilities.getCadenceSensorUsed(getPreferencesEntity()) && PrefsUtilities.getCadenceSensorType(getPreferencesEntity()) == 0) {
                    if (mAntCadence == null) {
                        mAntCadence = new AntPlusCadence(mContext);
                        mAntCadence.setCallbacks(this);
                    }
                    // Unlike heart rate, the reset here relies on the state check for both new and
                    // existing helpers.
                    if (mAntCadence.getCadenceSensorState() != 14) {
                        mAntCadence.resetCadencePcc(false);
                    }
                }
                break;

            // The speed sensor is not started while a connected power meter reports wheel torque
            // data, because in that case the power meter supplies speed.
            case 3:
                if (PrefsUtilities.getSpeedSensorUsed(getPreferencesEntity()) && PrefsUtilities.getSpeedSensorType(getPreferencesEntity()) == 0 &&
                        !(mAntPower != null && isPowerMeterPreferredAntSensor(3))) {
                    if (mAntSpeed == null) {
                        mAntSpeed = new AntPlusSpeed(mContext);
                        mAntSpeed.setCallbacks(this);
                    }
                    if (mAntSpeed.getSpeedSensorState() != 14) {
                        if(mAntSpeed != null)
                            mAntSpeed.resetSpeedPcc(false);
                    }
                }
                break;

            // Only the cadence helper is started here; its speed partner is created later, in the
            // cadence state-14 branch of notifyChannelStateChanged, once the cadence channel
            // connects.
            case 5:
                if(PrefsUtilities.getSpeedSensorUsed(getPreferencesEntity()) && PrefsUtilities.getSpeedSensorType(getPreferencesEntity()) == 0) {
                    if(PrefsUtilities.getCadenceSensorUsed(getPreferencesEntity()) && PrefsUtilities.getCadenceSensorType(getPreferencesEntity()) == 0) {
                        if (mAntCadence == null) {
                            mAntCadence = new AntPlusCadence(mContext);
                            mAntCadence.setCallbacks(this);
                        }
                        if (mAntCadence.getCadenceSensorState() != 14) {
                            mAntCadence.resetCadencePcc(true);
                        }
                    }
                }
                break;

            // Same create-or-reset pattern as heart rate, gated by the power preferences.
            case 2:
                if (PrefsUtilities.getPowerSensorUsed(getPreferencesEntity()) && PrefsUtilities.getPowerSensorType(getPreferencesEntity()) == 0) {
                    if (mAntPower == null) {
                        mAntPower = new AntPlusPower(mContext);
                        mAntPower.setCallbacks(this);
                        mAntPower.resetPowerPcc();
                    } else if (mAntPower.getPowerState() != 14) {
                        mAntPower.resetPowerPcc();
                    }
                }
                break;

            // Same create-or-reset pattern, gated by the temperature preferences.
            case 6:
                if (PrefsUtilities.getTemperatureSensorUsed(getPreferencesEntity()) && PrefsUtilities.getTemperatureSensorType(getPreferencesEntity()) == 0) {
                    if (mAntTemperature == null) {
                        mAntTemperature = new AntPlusTemperature(mContext);
                        mAntTemperature.setCallbacks(this);
                        mAntTemperature.resetTemperaturePcc();
                    } else if (mAntTemperature.getTemperatureState() != 14) {
                        mAntTemperature.resetTemperaturePcc();
                    }
                }
                break;

        }

    }


    /**
     * Type 9 tears down ids 0, 4, 3, 2 and 6; id 5 is not needed because 4 and 3 already release
     * both helpers that the combined sensor uses.
     */
    public void disconnectAntSensors(int type) {

        if (type == 9) {

            disconnectAntSensor(0);
            disconnectAntSensor(4);
            disconnectAntSensor(3);
            disconnectAntSensor(2);
            disconnectAntSensor(6);

        } else {
            disconnectAntSensor(type);
        }

    }

    /**
     * Each branch disconnects the helper, destroys it and drops the reference. Callbacks are not
     * detached here, and the active flags are left for later state events or the setters to
     * change.
     */
    public void disconnectAntSensor(int type) {

        switch (type) {

            case 0:
                if (mAntHeartRate != null) {
                    mAntHeartRate.disconnectSensor();
                    mAntHeartRate.onDestroy();
                    mAntHeartRate = null;
                }
                break;

            case 2:
                if (mAntPower != null) {
                    mAntPower.disconnectSensor();
                    mAntPower.onDestroy();
                    mAntPower = null;
                }
                break;

            case 4:
                if (mAntCadence != null) {
                    mAntCadence.disconnectSensor();
                    mAntCadence.onDestroy();
                    mAntCadence = null;
                }
                break;

            case 3:
                if (mAntSpeed != null) {
                    mAntSpeed.disconnectSensor();
                    mAntSpeed.onDestroy();
                    mAntSpeed = null;
                }
                break;

            case 6:
                if (mAntTemperature != null) {
                    mAntTemperature.disconnectSensor();
                    mAntTemperature.onDestroy();
                    mAntTemperature = null;
                }
                break;

            // The combined sensor is backed by both the cadence and the speed helper, so both are
            // released.
            case 5:
                if (mAntCadence != null) {
                    mAntCadence.disconnectSensor();
                    mAntCadence.onDestroy();
                    mAntCadence = null;
                }
                if (mAntSpeed != null) {
                    mAntSpeed.disconnectSensor();
                    mAntSpeed.onDestroy();
                    mAntSpeed = null;
                }
                break;

        }
    }

    /**
     * Returns true only when the power helper exists, reports state 14, and its data source
     * matches the sensor id: 3 matches wheel torque data and 4 matches crank torque data. Every
     * other id gives false. Example: a connected crank-torque meter gives true for 4 and false for
     * 3, so a separate speed sensor is still allowed.
     */
    public boolean isPowerMeterPreferredAntSensor(int sensorId) {

        if(mAntPower != null) {

            if(mAntPower.getPowerState() == 14) {

                switch(sensorId) {
                    case 3:
                        return mAntPower.getPowerMeterDataSource() == AntPlusBikePowerPcc.DataSource.WHEEL_TORQUE_DATA;
                    case 4:
                        return mAntPower.getPowerMeterDataSource() == AntPlusBikePowerPcc.DataSource.CRANK_TORQUE_DATA;
                }
            }
        }

        return false;

    }

    /**
     * Calibration is gated by the active flag rather than by a null check on the helper, so the
     * flag must only be true while mAntPower is set.
     */
    public void calibratePower() {

        if(mPowerMeterActive) {
            showMessage(mContext.getString(R.string.calibrate_power_device));
            mAntPower.calibratePower(1);
        } else {
            showMessage(mContext.getString(R.string.power_device_not_connected));
        }

    }

    public void requestPowerDeviceParameters() {

        if(mPowerMeterActive) {
            mAntPower.requestCrankParameters();
        } else {
            showMessage(mContext.getString(R.string.power_device_not_connected));
        }

    }

    /**
     * The crank-length values are passed through unchanged to the power helper.
     */
    public void requestSetPowerDeviceParameters(int crankLengthSetting, int crankLength) {
        if(mPowerMeterActive) {
            mAntPower.requestSetCrankParameters(crankLengthSetting, crankLength);
        } else {
            showMessage(mContext.getString(R.string.power_device_not_connected));
        }
    }


    /**
     * A helper calls this with its sensor id, and the current state is then read back from that
     * helper. For each sensor: 12 (searching) and 13 (not found) clear the flag and blank the
     * values, and 13 also opens a dialog keyed by the sensor id. 14 sets the flag. 11 clears the
     * flag and blanks the values. 21 blanks the values and opens dialog 21. An id whose helper is
     * null is ignored.
     */
    @Override
    public void notifyChannelStateChanged(byte type) {

        switch(type) {

            case 0:
                if(mAntHeartRate != null) {
                    switch(mAntHeartRate.getHrmState()) {

                        case 12:
                            mHeartRateSensorActive = false;
                            setHeartRateNaN();
                            showMessage(mContext.getString(R.string.hr_sensor_search));
                            break;

                        case 13:
                            mHeartRateSensorActive = false;
                            setHeartRateNaN();
                            showMessage(mContext.getString(R.string.hr_sensor_not_found));
                            showDialog(0);
                            break;

                        case 14:
                            mHeartRateSensorActive = true;
                            showMessage(mContext.getString(R.string.hr_sensor_connected));
                            break;

                        case 11:
                            // The disconnected message appears only if the sensor had been
                            // connected, so a sensor that never connected does not report a
                            // disconnect.
                            if(mHeartRateSensorActive)
                                showMessage(mContext.getString(R.string.hr_sensor_disconnected));
                            mHeartRateSensorActive = false;
                            setHeartRateNaN();
                            break;

                        case 21:
                            mHeartRateSensorActive = false;
                            setHeartRateNaN();
                            showDialog(21);
                            break;

                    }

                }
                break;

            case 2:
                if(mAntPower != null) {

                    switch(mAntPower.getPowerState()) {

                        // Losing the power meter also blanks speed and cadence, because it may
                        // have been the source of both.
                        case 12:
                            mPowerMeterActive = false;
                            mPowerMeterSpeedDistanceEventsActive = false;
                            setPowerNaN();
                            setSpeedNaN();
                            setCadenceNaN();
                            showMessage(mContext.getString(R.string.power_device_search));
                            break;

                        case 13:
                            mPowerMeterActive = false;
                            mPowerMeterSpeedDistanceEventsActive = false;
                            setPowerNaN();
                            setSpeedNaN();
                            setCadenceNaN();
                            showMessage(mContext.getString(R.string.power_device_not_found));
                            showDialog(2);
                            break;

                        case 14:
                            // State 14 can be reported again while already connected, so the
                            // connected message appears only on the change to connected.
                            if(!mPowerMeterActive)
                                showMessage(mContext.getString(R.string.power_device_connected));
                            mPowerMeterActive = true;

                            // Because the state here is 14, isPowerMeterPreferredAntSensor(3) is
                            // true exactly when the source is wheel torque. So any wheel-torque
                            // meter takes over speed and distance and drops the standalone speed
                            // sensor, while a crank-torque meter unsubscribes.
                            if (mAntPower != null) {
                                if (mAntPower.getPowerMeterDataSource() == AntPlusBikePowerPcc.DataSource.WHEEL_TORQUE_DATA &&
                                        (isPowerMeterPreferredAntSensor(3) || !mSpeedSensorActive)) {
                                    mAntPower.subscribeSpeedDistanceEvents();
                                    disconnectAntSensor(3);
                                    mPowerMeterSpeedDistanceEventsActive = true;
                                } else {
                                    mAntPower.unSubscribeSpeedDistanceEvents();
                                    mPowerMeterSpeedDistanceEventsActive = false;
                                }

                                // The power meter supplies cadence only while no dedicated cadence
                                // sensor is active.
                                if (!mCadenceSensorActive) {
                                    mAntPower.subscribeCadenceEvents();
                                } else {
                                    mAntPower.unSubscribeCadenceEvents();
                                }
                            }
                            break;

                        case 11:
                            if(mPowerMeterActive)
                                showMessage(mContext.getString(R.string.power_device_disconnected));
                            mPowerMeterActive = false;
                            mPowerMeterSpeedDistanceEventsActive = false;
                            setPowerNaN();
                            setSpeedNaN();
                            setCadenceNaN();
                            break;

                        case 21:
                            mPowerMeterActive = false;
                            mPowerMeterSpeedDistanceEventsActive = false;
                            setPowerNaN();
                            setSpeedNaN();
                            setCadenceNaN();
                            showDialog(21);
                            break;

                        }

                }

                break;

            case 4:
                if(mAntCadence != null) {

                    switch(mAntCadence.getCadenceSensorState()) {

                        // Speed is blanked along with cadence because a combined sensor on this
                        // channel carries both values.
                        case 12:
                            mCadenceSensorActive = false;
                            setSpeedNaN();
                            setCadenceNaN();
                            showMessage(mContext.getString(R.string.cadence_sensor_search));
                            break;

                        case 13:
                            mCadenceSensorActive = false;
                            setSpeedNaN();
                            setCadenceNaN();
                            showMessage(mContext.getString(R.string.cadence_sensor_not_found));
                            showDialog(4);
                            break;

                        case 14:
                            mCadenceSensorActive = true;
                            showMessage(mContext.getString(R.string.cadence_sensor_connected));

                            // A connected cadence sensor takes priority, so the power meter's
                            // cadence events are turned off.
                            if(mAntPower != null)
                                mAntPower.unSubscribeCadenceEvents();

                            // For a combined sensor, the speed half is started only after cadence
                            // connects, and it is skipped when a wheel-torque power meter already
                            // supplies speed; true marks the combined mode for resetSpeedPcc.
                            if(PrefsUtilities.isSpeedCadenceCombinedSensor(getPreferencesEntity()) && !(mAntPower != null && isPowerMeterPreferredAntSensor(3))) {
                                if (mAntSpeed == null) {
                                    mAntSpeed = new AntPlusSpeed(mContext);
                                    mAntSpeed.setCallbacks(this);
                                }
                                if (mAntSpeed.getSpeedSensorState() != 14) {
                                    mAntSpeed.resetSpeedPcc(true);
                                }
                            }

                            break;

                        case 11:
                            if(mCadenceSensorActive)
                                showMessage(mContext.getString(R.string.cadence_sensor_disconnected));
                            mCadenceSensorActive = false;
                            setSpeedNaN();
                            setCadenceNaN();
                            break;

                        case 21:
                            mCadenceSensorActive = false;
                            setSpeedNaN();
                            setCadenceNaN();
                            showDialog(21);
                            break;

                    }

                }
                break;

            case 3:
                if(mAntSpeed != null) {

                    switch(mAntSpeed.getSpeedSensorState()) {

                        case 12:
                            mSpeedSensorActive = false;
                            setSpeedNaN();
                            setCadenceNaN();
                            showMessage(mContext.getString(R.string.speed_sensor_search));
                            break;

                        case 13:
                            mSpeedSensorActive = false;
                            setSpeedNaN();
                            setCadenceNaN();
                            showMessage(mContext.getString(R.string.speed_sensor_not_found));
                            showDialog(3);
                            break;

                        case 14:
                            mSpeedSensorActive = true;
                            showMessage(mContext.getString(R.string.speed_sensor_connected));
                            // If a wheel-torque power meter is connected, the speed sensor that
                            // just connected is released again. Otherwise the speed sensor wins
                            // and the power meter's speed and distance events stop.
                            if(isPowerMeterPreferredAntSensor(3))
                                disconnectAntSensor(3);
                            else
                                if(mAntPower != null) {
                                    mAntPower.unSubscribeSpeedDistanceEvents();
                                    mPowerMeterSpeedDistanceEventsActive = false;
                                }
                            break;

                        case 11:
                            if(mSpeedSensorActive)
                                showMessage(mContext.getString(R.string.speed_sensor_disconnected));
                            mSpeedSensorActive = false;
                            setSpeedNaN();
                            setCadenceNaN();
                            break;

                        case 21:
                            mSpeedSensorActive = false;
                            setSpeedNaN();
                            setCadenceNaN();
                            showDialog(21);
                            break;

                    }

                }

                break;

            case 6:
                if(mAntTemperature != null) {

                    switch(mAntTemperature.getTemperatureState()) {

                        // Temperature follows the same state handling but blanks only the
                        // temperature value.
                        case 12:
                            mTemperatureSensorActive = false;
                            setTemperatureNaN();
                            showMessage(mContext.getString(R.string.temperature_sensor_search));
                            break;

                        case 13:
                            mTemperatureSensorActive = false;
                            setTemperatureNaN();
                            showMessage(mContext.getString(R.string.temperature_sensor_not_found));
                            showDialog(6);
                            break;

                        case 14:
                            mTemperatureSensorActive = true;
                            showMessage(mContext.getString(R.string.temperature_sensor_connected));
                            break;

                        case 11:
                            if(mTemperatureSensorActive)
                                showMessage(mContext.getString(R.string.temperature_sensor_disconnected));
                            mTemperatureSensorActive = false;
                            setTemperatureNaN();
                            break;

                        case 21:
                            mTemperatureSensorActive = false;
                            setTemperatureNaN();
                            showDialog(21);
                            break;

                    }

                }
                break;

        }

    }

    // AntPlusCallback interface

    public void setHeartRateNaN() {
        // Like the other forwarders below, this needs setCallbacks to have been called first.
        mAntPlusManagerCallback.setHeartRateNaN();
    }

    public void setCadenceNaN() {
        mAntPlusManagerCallback.setCadenceNaN();
    }

    public void setSpeedNaN() {
        mAntPlusManagerCallback.setSpeedNaN();
    }

    public void setPowerNaN() {
        mAntPlusManagerCallback.setPowerNaN();
    }

    public void setTemperatureNaN() {
        mAntPlusManagerCallback.setTemperatureNaN();
    }

    @Override
    public void heartRateHandler(int hr, long timestamp) {
        mAntPlusManagerCallback.heartRateHandler(hr, timestamp);
    }

    @Override
    public void speedHandler(double speed) {
        mAntPlusManagerCallback.speedHandler(speed);
    }

    @Override
    public void cadenceHandler(int cadence, long timestamp) {
        // A cadence of -1 from a helper means no value, and it is turned into a blank-cadence
        // request instead of a reading.
        if(cadence == -1)
            setCadenceNaN();
        else
            mAntPlusManagerCallback.cadenceHandler(cadence, timestamp);
    }

    @Override
    public void powerHandler(double power, long timestamp, long ticks) {
        mAntPlusManagerCallback.powerHandler(power, timestamp, ticks);
    }

    @Override
    public void leftRightBalanceHandler(double balance, long timestamp, long ticks) {
        mAntPlusManagerCallback.leftRightBalanceHandler(balance, timestamp, ticks);
    }

    @Override
    public void pedalSmoothnessHandler(double smoothness, double smoothnessRight, double smoothnessAll, long timestamp, long ticks) {
        mAntPlusManagerCallback.pedalSmoothnessHandler(smoothness, smoothnessRight, smoothnessAll, timestamp, ticks);
    }

    @Override
    public void torqueEffectivenessHandler(double torque, double torqueRight, long timestamp, long ticks) {
        mAntPlusManagerCallback.torqueEffectivenessHandler(torque, torqueRight, timestamp, ticks);
    }

    @Override
    public void distanceHandler(double distance) {
        mAntPlusManagerCallback.distanceHandler(distance);
    }

    @Override
    public void temperatureHandler(double temp) {
        mAntPlusManagerCallback.temperatureHandler(temp);
    }

    /**
     * Helpers and this manager both send user messages through this one method.
     */
    @Override
    public void showMessage(String message) {
        mAntPlusManagerCallback.showMessage(message);
    }

    @Override
    public void showDialog(int type) {
        mAntPlusManagerCallback.showDialog(type);
    }

    @Override
    public void showPowerDeviceParameters(AntPlusBikePowerPcc.CrankParameters params) {
        mAntPlusManagerCallback.showPowerDeviceParameters(params);
    }

    // getters and setters

    public void setHeartRateSensorStatus(boolean status) {mHeartRateSensorActive = status;}

    /**
     * These setters let outside code override the flags; calibration and the crank-parameter
     * requests trust mPowerMeterActive.
     */
    public void setPowerMeterStatus(boolean status) {mPowerMeterActive = status;}

    public void setPowerMeterSpeedDistanceEventsStatus(boolean status) {mPowerMeterSpeedDistanceEventsActive = status;}

    public void setSpeedSensorStatus(boolean status) {mSpeedSensorActive = status;}

    public void setCadenceSensorStatus(boolean status) {mCadenceSensorActive = status;}

    public void setTemperatureSensorStatus(boolean status) {mTemperatureSensorActive = status;}

    public boolean isHeartRateSensorActive() {return mHeartRateSensorActive;}

    public boolean isSpeedSensorActive() {return mSpeedSensorActive;}

    public boolean isCadenceSensorActive() {return mCadenceSensorActive;}

    public boolean isPowerMeterActive() {return mPowerMeterActive;}

    public boolean isPowerMeterSpeedDistanceEventsActive() {return mPowerMeterSpeedDistanceEventsActive;}

    public boolean isTemperatureSensorActive() {return mTemperatureSensorActive;}

    // EVENT BUS MESSAGES

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(MessageEvent event) {

        // Any MessageEvent, whatever it holds, only clears the cache. With POSTING mode this runs
        // on the posting thread, and the next preferences read reloads from the store.
        mPreferencesEntity = null;

    }

    // PRIVATE UTILITIES


    private PreferencesEntity getPreferencesEntity() {
        // Loads the first PreferencesEntity from the application's ObjectBox store. If the box is
        // empty, findFirst gives null and the cache stays empty, so the next call queries the
        // store again.
        if(mPreferencesEntity == null)
            mPreferencesEntity = ((JepsterManager)JepsterManager.getAppContext()).getBoxStore().
                    boxFor(PreferencesEntity.class).query().build().findFirst();
        return mPreferencesEntity;
    }

}
