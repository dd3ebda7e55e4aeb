/*
 * Connects Bluetooth LE heart-rate, speed/cadence, cycling-power and bike-radar sensors and relays
 * their readings and status messages to a single BleManagerCallback. connectBleSensors reads the
 * stored sensor choices and calls connectBleSensor once per enabled sensor. connectBleSensor picks
 * a per-service handler by service UUID, creates it on first use and starts a search-and-connect.
 * Each handler reports back through the BleCallback methods, where onConnectionStateChange updates
 * the active flags, blanks values that are lost, and decides whether the power meter or a separate
 * sensor supplies speed and cadence. Preferences are cached and dropped on any EventBus
 * MessageEvent. The constructor, then setCallbacks, must precede connection work, and onDestroy
 * must come last so the instance is unregistered from EventBus.
 */
package com.belrivan.bico.ble;

import android.content.Context;
import android.text.TextUtils;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.interfaces.BleCallback;
import com.belrivan.bico.interfaces.BleManagerCallback;
import com.belrivan.bico.objects.AntPlusBleDeviceObject;
import com.belrivan.bico.objects.BikeRadarData;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.objects.PreferenceUpdateValueObject;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every handler created here gets this object as its BleCallback, so all sensor events come back
 * to this one instance, told apart by service UUID, address and data source.
 */
public class BleManager implements BleCallback {

    /**
     * Cached preferences row; null means getPreferencesEntity queries the store again on its next
     * call.
     */
    protected PreferencesEntity mPreferencesEntity;
    /**
     * Used for string resources and for building handlers; onDestroy sets it to null, which makes
     * onConnectionStateChange ignore late events.
     */
    private Context mContext;
    /**
     * Receiver of readings and messages; null until setCallbacks runs.
     */
    private BleManagerCallback mBlePlusManagerCallback;
    private BleHeartRate mBleHeartRate;
    private BleCyclingPower mBleCyclingPower;
    /**
     * Two speed/cadence slots, so that separate speed and cadence sensors can be connected at
     * once; slot 2 is used only while slot 1 is searching or connected with a different address.
     */
    private BleCyclingSpeedCadence mBleCyclingSpeedCadence1, mBleCyclingSpeedCadence2;
    private BleBikeRadar mBleBikeRadar;
    /**
     * The active flags are set by onConnectionStateChange and handleSpeedCadenceSensorStateChange,
     * or from outside through the setters; they decide whether a "disconnected" message is shown
     * and which device supplies speed and cadence.
     */
    private boolean mHeartRateSensorActive = false;
    private boolean mPowerMeterActive = false;
    /**
     * True while the power meter is subscribed to speed and distance events rather than a speed
     * sensor.
     */
    private boolean mPowerMeterSpeedDistanceEventsActive = false;
    private boolean mSpeedSensorActive = false;
    private boolean mCadenceSensorActive = false;
    private boolean mBikeRadarActive = false;

    public BleManager(Context context) {
        this.mContext = context;

        // Registration lets onMessageEvent receive preference-change events; EventBus keeps a
        // reference until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    public void setCallbacks(BleManagerCallback bleManagerCallback) {
        this.mBlePlusManagerCallback = bleManagerCallback;
    }

    /**
     * Tears down each handler that was created, then unregisters from EventBus and drops the
     * context so that state callbacks arriving afterwards are ignored.
     */
    public void onDestroy() {
        if (mBleHeartRate != null) {
            mBleHeartRate.onDestroy();
        }

        if (mBleCyclingSpeedCadence1 != null) {
            mBleCyclingSpeedCadence1.onDestroy();
        }

        if (mBleCyclingSpeedCadence2 != null) {
            mBleCyclingSpeedCadence2.onDestroy();
        }

        if (mBleCyclingPower != null) {
            mBleCyclingPower.onDestroy();
        }

        if (mBleBikeRadar != null) {
            mBleBikeRadar.onDestroy();
        }

        EventBus.getDefault().unregister(this);

        mContext = null;
    }

    public void connectBleSensor(AntPlusBleDeviceObject bleDeviceObject) {
        // isAddressString rejects empty or digits-only addresses, resets the stored number and
        // prompts the user, so nothing below runs for them.
        if (isAddressString(bleDeviceObject)) {
            if (bleDeviceObject.getServiceId().equalsIgnoreCase("0000180d-0000-1000-8000-00805f9b34fb")) {
                // BLE HEARTRATE
                if (mBleHeartRate == null) {
                    mBleHeartRate = new BleHeartRate(mContext);
                    mBleHeartRate.setCallbacks(this);
                    // The first request for this service creates the handler and wires its
                    // callbacks before searching, because searchAndConnect may report back through
                    // them.
                    mBleHeartRate.searchAndConnect(bleDeviceObject.getAddress(), 2);
                } else {
                    // Heart Rate Sensor is not connected to a device
                    if (mBleHeartRate.getState() != 3) {
                        // Any state other than 3 restarts the search, including 0, unlike the
                        // speed/cadence slots, which also leave state 0 alone.
                        mBleHeartRate.searchAndConnect(bleDeviceObject.getAddress(), 2);
                    }
                }
            } else if (bleDeviceObject.getServiceId().equalsIgnoreCase("00001816-0000-1000-8000-00805f9b34fb")) {
                // BLE CYCLING SPEED CADENCE
                if (!checkIfBleCyclingPowerAddressIsTheSame(bleDeviceObject.getAddress())) {
                    if (mBleCyclingSpeedCadence1 == null) {
                        mBleCyclingSpeedCadence1 = new BleCyclingSpeedCadence(mContext);
                        mBleCyclingSpeedCadence1.setCallbacks(this);
                        mBleCyclingSpeedCadence1.searchAndConnect(bleDeviceObject.getAddress(), 2);
                        // Speed/Cadence Sensor neither searching nor connected
                    } else if (mBleCyclingSpeedCadence1.getState() != 0 &&
                            mBleCyclingSpeedCadence1.getState() != 3) {
                        // Slot 1 is in state 1 or 2 here, so it is restarted toward the given
                        // address instead of opening slot 2.
                        mBleCyclingSpeedCadence1.searchAndConnect(bleDeviceObject.getAddress(), 2);
                    } else {
                        // If not already connected, connect second Speed Cadence sensor
                        if (mBleCyclingSpeedCadence1 != null && !bleDeviceObject.getAddress().equalsIgnoreCase(mBleCyclingSpeedCadence1.getDeviceAddress())) {
                            if (mBleCyclingSpeedCadence2 == null) {
                                mBleCyclingSpeedCadence2 = new BleCyclingSpeedCadence(mContext);
                                mBleCyclingSpeedCadence2.setCallbacks(this);
                                mBleCyclingSpeedCadence2.searchAndConnect(bleDeviceObject.getAddress(), 2);
                            } else {
                                // Speed Cadence Sensor neither searching nor connected
                                if (mBleCyclingSpeedCadence2.getState() != 0 &&
                                        mBleCyclingSpeedCadence2.getState() != 3) {
                                    // Slot 2 follows the same rule as slot 1: it is retried only
                                    // from states other than 0 and 3; a third distinct address
                                    // while both slots are busy is ignored silently.
                                    mBleCyclingSpeedCadence2.searchAndConnect(bleDeviceObject.getAddress(), 2);
                                }
                            }
                        }
                    }
                } else {
                    // Shown when the address is already held by the power meter in state 0 or 3.
                    showMessage(mContext.getString(R.string.no_multiple_connections_allowed_speed_cadence));
                }
            } else if (bleDeviceObject.getServiceId().equalsIgnoreCase("00001818-0000-1000-8000-00805f9b34fb")) {
                // BLE CYCLING POWER
                if (!checkIfBleCyclingSpeedCadenceAddressIsTheSame(bleDeviceObject.getAddress())) {
                    if (mBleCyclingPower == null) {
                        mBleCyclingPower = new BleCyclingPower(mContext);
                        mBleCyclingPower.setCallbacks(this);
                        mBleCyclingPower.searchAndConnect(bleDeviceObject.getAddress(), 2);
                    } else {
                        // Cycling Power Meter is not connected to a device
                        if (mBleCyclingPower.getState() != 3) {
                            // As with heart rate, any state but 3 restarts the search with the
                            // given address.
                            mBleCyclingPower.searchAndConnect(bleDeviceObject.getAddress(), 2);
                        }
                    }
                } else {
                    // Shown when a speed/cadence slot holds this address in state 0 or 3.
                    showMessage(mContext.getString(R.string.no_multiple_connections_allowed_power));
                }
            } else if (bleDeviceObject.getServiceId().equalsIgnoreCase("6a4e3200-667b-11e3-949a-0800200c9a66")) {
                // BLE BIKE RADAR
                if (mBleBikeRadar == null) {
                    mBleBikeRadar = new BleBikeRadar(mContext);
                    mBleBikeRadar.setCallbacks(this);
                    mBleBikeRadar.searchAndConnect(bleDeviceObject.getAddress(), 2);
                } else {
                    // Bike Radar is not connected to a device
                    if (mBleBikeRadar.getState() != 3) {
                        // Only one radar handler exists; a request while it is in state 3 is
                        // ignored.
                        mBleBikeRadar.searchAndConnect(bleDeviceObject.getAddress(), 2);
                    }
                }
            }
        }
    }

    /**
     * Disconnects only when the handler for the service exists, is not in state 2 and holds the
     * same address, compared case-insensitively; a matching handler with a different address is
     * left alone without any message.
     */
    public void disconnectBleSensor(AntPlusBleDeviceObject bleDeviceObject) {
        if (bleDeviceObject.getServiceId().equalsIgnoreCase("0000180d-0000-1000-8000-00805f9b34fb")) {
            // BLE HEARTRATE
            if (mBleHeartRate != null && mBleHeartRate.getState() != 2) {
                if (mBleHeartRate.getDeviceAddress().equalsIgnoreCase(bleDeviceObject.getAddress())) {
                    mBleHeartRate.disconnectGattServer();
                }
            } else {
                // Also reached when the handler was never created.
                showMessage(mContext.getString(R.string.no_heart_rate_device_connected));
            }
        } else if (bleDeviceObject.getServiceId().equalsIgnoreCase("00001816-0000-1000-8000-00805f9b34fb")) {
            // BLE CYCLING SPEED CADENCE
            // At least one Speed Cadence Sensor not disconnected
            if ((mBleCyclingSpeedCadence1 != null && mBleCyclingSpeedCadence1.getState() != 2) ||
                    (mBleCyclingSpeedCadence2 != null && mBleCyclingSpeedCadence2.getState() != 2)) {
                // Both slots are checked on their own, so each slot holding the address is
                // disconnected.
                if (mBleCyclingSpeedCadence1 != null && mBleCyclingSpeedCadence1.getDeviceAddress().equalsIgnoreCase(bleDeviceObject.getAddress())) {
                    mBleCyclingSpeedCadence1.disconnectGattServer();
                }

                if (mBleCyclingSpeedCadence2 != null && mBleCyclingSpeedCadence2.getDeviceAddress().equalsIgnoreCase(bleDeviceObject.getAddress())) {
                    mBleCyclingSpeedCadence2.disconnectGattServer();
                }
            } else {
                // Shown only when neither slot exists or both are in state 2.
                showMessage(mContext.getString(R.string.no_speed_cadence_device_connected));
            }
        } else if (bleDeviceObject.getServiceId().equalsIgnoreCase("00001818-0000-1000-8000-00805f9b34fb")) {
            // BLE CYCLING POWER
            if (mBleCyclingPower != null && mBleCyclingPower.getState() != 2) {
                if (mBleCyclingPower.getDeviceAddress().equalsIgnoreCase(bleDeviceObject.getAddress())) {
                    mBleCyclingPower.disconnectGattServer();
                }
            } else {
                showMessage(mContext.getString(R.string.no_power_device_connected));
            }
        } else if (bleDeviceObject.getServiceId().equalsIgnoreCase("6a4e3200-667b-11e3-949a-0800200c9a66")) {
            // BLE BIKE RADAR
            if (mBleBikeRadar != null && mBleBikeRadar.getState() != 2) {
                if (mBleBikeRadar.getDeviceAddress().equalsIgnoreCase(bleDeviceObject.getAddress())) {
                    mBleBikeRadar.disconnectGattServer();
                }
            } else {
                showMessage(mContext.getString(R.string.no_bike_radar_device_connected));
            }
        }
    }

    public void connectBleSensors() {
        // For each sensor kind, only an enabled sensor whose type equals 1 is handled here; each
        // kind is checked independently, so several connections can start in one call.
        if (getPreferencesEntity().isHrmSensorUsed() && getPreferencesEntity().getHrSensorType() == 1) {
            String hrmDeviceNumber = getPreferencesEntity().getHrmDeviceNumber();

            // "0" is the stored marker for no chosen device, and it is also what isAddressString
            // writes back after rejecting a number, so the next call prompts instead of retrying.
            if (hrmDeviceNumber.equalsIgnoreCase("0")) {
                showMessage(mContext.getString(R.string.ble_search_connect_hr_message));
            } else {
                // connectBleSensor and isAddressString read only the address and the service UUID
                // of this object; the other arguments are fixed.
                connectBleSensor(new AntPlusBleDeviceObject((byte) 1,
                        hrmDeviceNumber,
                        "",
                        "0000180d-0000-1000-8000-00805f9b34fb",
                        false,
                        0));
            }
        }

        // Cadence and speed both use the speed/cadence service UUID. If both store the same
        // address, the second call finds slot 1 searching or connected with that address and is
        // dropped.
        if (PrefsUtilities.getCadenceSensorUsed(getPreferencesEntity()) &&
                PrefsUtilities.getCadenceSensorType(getPreferencesEntity()) == 1) {
            String cadenceSensorNumber = PrefsUtilities.getCadenceSensorNumber(getPreferencesEntity());

            if (cadenceSensorNumber.equalsIgnoreCase("0")) {
                showMessage(mContext.getString(R.string.ble_search_connect_speed_cadence_message));
            } else {
                connectBleSensor(new AntPlusBleDeviceObject((byte) 1,
                        cadenceSensorNumber,
                        "",
                        "00001816-0000-1000-8000-00805f9b34fb",
                        false,
                        0));
            }
        }

        // A different speed address goes to slot 2 while slot 1 is searching or connected, or
        // restarts slot 1 if slot 1 is in state 1 or 2.
        if (PrefsUtilities.getSpeedSensorUsed(getPreferencesEntity()) &&
                PrefsUtilities.getSpeedSensorType(getPreferencesEntity()) == 1) {
            String speedSensorNumber = PrefsUtilities.getSpeedSensorNumber(getPreferencesEntity());

            if (speedSensorNumber.equalsIgnoreCase("0")) {
                showMessage(mContext.getString(R.string.ble_search_connect_speed_cadence_message));
            } else {
                connectBleSensor(new AntPlusBleDeviceObject((byte) 1,
                        speedSensorNumber,
                        "",
                        "00001816-0000-1000-8000-00805f9b34fb",
                        false,
                        0));
            }
        }

        // A power address already held by a speed/cadence slot in state 0 or 3 is refused with a
        // message.
        if (PrefsUtilities.getPowerSensorUsed(getPreferencesEntity()) &&
                PrefsUtilities.getPowerSensorType(getPreferencesEntity()) == 1) {
            String powerSensorNumber = PrefsUtilities.getPowerSensorNumber(getPreferencesEntity());

            if (powerSensorNumber.equalsIgnoreCase("0")) {
                showMessage(mContext.getString(R.string.ble_search_connect_power_message));
            } else {
                connectBleSensor(new AntPlusBleDeviceObject((byte) 1,
                        powerSensorNumber,
                        "",
                        "00001818-0000-1000-8000-00805f9b34fb",
                        false,
                        0));
            }
        }

        // The radar has no rejection branch in isAddressString, so a digits-only radar number
        // returns false there with no reset or prompt.
        if (PrefsUtilities.getBikeRadarSensorUsed(getPreferencesEntity()) &&
                PrefsUtilities.getBikeRadarSensorType(getPreferencesEntity()) == 1) {
            String bikeRadarSensorNumber = PrefsUtilities.getBikeRadarSensorNumber(getPreferencesEntity());

            if (bikeRadarSensorNumber.equalsIgnoreCase("0")) {
                showMessage(mContext.getString(R.string.ble_search_connect_bike_radar_message));
            } else {
                connectBleSensor(new AntPlusBleDeviceObject((byte) 1,
                        bikeRadarSensorNumber,
                        "",
                        "6a4e3200-667b-11e3-949a-0800200c9a66",
                        false,
                        0));
            }
        }
    }

    /**
     * Disconnects every created handler regardless of state; the handlers stay allocated, so a
     * later connectBleSensor reuses them through their state checks.
     */
    public void disconnectBleSensors() {
        if (mBleHeartRate != null) {
            mBleHeartRate.disconnectGattServer();
        }

        if (mBleCyclingSpeedCadence1 != null) {
            mBleCyclingSpeedCadence1.disconnectGattServer();
        }

        if (mBleCyclingSpeedCadence2 != null) {
            mBleCyclingSpeedCadence2.disconnectGattServer();
        }

        if (mBleCyclingPower != null) {
            mBleCyclingPower.disconnectGattServer();
        }

        if (mBleBikeRadar != null) {
            mBleBikeRadar.disconnectGattServer();
        }
    }

    /**
     * Returns true only for a non-empty address containing a non-digit character. For example,
     * "12345" gives false, resets the matching stored number to "0" and shows the search prompt;
     * "AA:BB:CC:DD:EE:FF" gives true with no side effects.
     */
    public boolean isAddressString(AntPlusBleDeviceObject antPlusBleDeviceObject) {
        boolean wentWrong = false;

        // An ANT+ device number (digits only) or an empty address is no BLE address
        if (TextUtils.isDigitsOnly(antPlusBleDeviceObject.getAddress()) || antPlusBleDeviceObject.getAddress().isEmpty()) {
            wentWrong = true;
        }

        if (wentWrong) {
            if (antPlusBleDeviceObject.getServiceId().equalsIgnoreCase("0000180d-0000-1000-8000-00805f9b34fb")) {
                // Heart Rate Monitor
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(getClass().getSimpleName(),
                        "hrmDeviceNumber",
                        "0"));
                showMessage(mContext.getString(R.string.ble_search_connect_hr_message));
            } else if (antPlusBleDeviceObject.getServiceId().equalsIgnoreCase("00001816-0000-1000-8000-00805f9b34fb")) {
                // Speed Cadence Sensor
                if (antPlusBleDeviceObject.getAddress().equalsIgnoreCase(PrefsUtilities.getCadenceSensorNumber(getPreferencesEntity()))) {
                    // Cadence Sensor Number
                    PrefsUtilities.setCadenceSensorNumber(getPreferencesEntity(), getClass().getSimpleName(), "0");
                    // The cadence number is compared first; if cadence and speed store the same
                    // rejected value, only the cadence number is reset in this call.
                    showMessage(mContext.getString(R.string.ble_search_connect_speed_cadence_message));
                } else if (antPlusBleDeviceObject.getAddress().equalsIgnoreCase(PrefsUtilities.getSpeedSensorNumber(getPreferencesEntity()))) {
                    // Speed Sensor Number
                    PrefsUtilities.setSpeedSensorNumber(getPreferencesEntity(), getClass().getSimpleName(), "0");
                    // Reached only when the address matched the stored speed number and not the
                    // cadence number; if it matches neither, nothing is reset or shown.
                    showMessage(mContext.getString(R.string.ble_search_connect_speed_cadence_message));
                }
            } else if (antPlusBleDeviceObject.getServiceId().equalsIgnoreCase("00001818-0000-1000-8000-00805f9b34fb")) {
                // Power Meter
                PrefsUtilities.setPowerSensorNumber(getPreferencesEntity(), getClass().getSimpleName(), "0");
                // The power number is reset without comparing it to the address.
                showMessage(mContext.getString(R.string.ble_search_connect_power_message));
            }
        }

        return !wentWrong;
    }

    public boolean checkIfBleCyclingPowerAddressIsTheSame(String address) {
        // True only if the power handler exists, has this address case-insensitively, and is in
        // state 0 or 3. For example, a power meter in state 1 with the same address does not block
        // a speed/cadence connection.
        return mBleCyclingPower != null && address.equalsIgnoreCase(mBleCyclingPower.getDeviceAddress()) &&
                ((mBleCyclingPower.getState() == 0) || (mBleCyclingPower.getState() == 3));
    }

    public boolean checkIfBleCyclingSpeedCadenceAddressIsTheSame(String address) {
        // Check Sensor #1
        boolean addressTheSameS1 = mBleCyclingSpeedCadence1 != null && address.equalsIgnoreCase(mBleCyclingSpeedCadence1.getDeviceAddress()) &&
                ((mBleCyclingSpeedCadence1.getState() == 0) || (mBleCyclingSpeedCadence1.getState() == 3));

        // Check Sensor #2
        boolean addressTheSameS2 = mBleCyclingSpeedCadence2 != null && address.equalsIgnoreCase(mBleCyclingSpeedCadence2.getDeviceAddress()) &&
                ((mBleCyclingSpeedCadence2.getState() == 0) || (mBleCyclingSpeedCadence2.getState() == 3));

        // Either slot alone is enough to block the address.
        return addressTheSameS1 || addressTheSameS2;
    }

    /**
     * Dispatches on service UUID and, for the speed/cadence service, on the data source the
     * handler reports. Going by the messages shown, 3 is connected, 0 is searching, 2 is
     * disconnected and 1 is not found. A "disconnected" message appears only if the flag was set,
     * so a drop after a failed search stays silent.
     */
    @Override
    public void onConnectionStateChange(String serviceId, String address, int dataSource, int state) {
        // Context is null after onDestroy
        if (mContext != null) {
            if (serviceId.equalsIgnoreCase("0000180d-0000-1000-8000-00805f9b34fb")) {
                // Heart Rate Monitor
                switch (state) {
                    case 3:
                        // Any exit from state 3 clears the flag and blanks the heart rate through
                        // setHeartRateNaN.
                        mHeartRateSensorActive = true;
                        showMessage(mContext.getString(R.string.hr_sensor_connected));
                        break;
                    case 0:
                        mHeartRateSensorActive = false;
                        setHeartRateNaN();
                        showMessage(mContext.getString(R.string.hr_sensor_search));
                        break;
                    case 2:
                        if (mHeartRateSensorActive) {
                            showMessage(mContext.getString(R.string.hr_sensor_disconnected));
                        }
                        mHeartRateSensorActive = false;
                        setHeartRateNaN();
                        break;
                    case 1:
                        mHeartRateSensorActive = false;
                        setHeartRateNaN();
                        showMessage(mContext.getString(R.string.hr_sensor_not_found));
                        break;
                }
            } else if ((serviceId.equalsIgnoreCase("00001816-0000-1000-8000-00805f9b34fb") && (dataSource == BleCyclingSpeedCadence.CADENCE))) {
                // Cadence Sensor
                switch (state) {
                    // Flags for speed/cadence sensors are updated by
                    // handleSpeedCadenceSensorStateChange using the handler's own data source, not
                    // the dataSource argument.
                    case 3:
                        showMessage(mContext.getString(R.string.cadence_sensor_connected));
                        handleSpeedCadenceSensorStateChange(true, address);
                        break;
                    case 0:
                        showMessage(mContext.getString(R.string.cadence_sensor_search));
                        handleSpeedCadenceSensorStateChange(false, address);
                        break;
                    case 2:
                        // The flag is read before handleSpeedCadenceSensorStateChange clears it,
                        // which is why the message comes first.
                        if (mCadenceSensorActive) {
                            showMessage(mContext.getString(R.string.cadence_sensor_disconnected));
                        }
                        handleSpeedCadenceSensorStateChange(false, address);
                        break;
                    case 1:
                        showMessage(mContext.getString(R.string.cadence_sensor_not_found));
                        handleSpeedCadenceSensorStateChange(false, address);
                        break;
                }
            } else if ((serviceId.equalsIgnoreCase("00001816-0000-1000-8000-00805f9b34fb") && (dataSource == BleCyclingSpeedCadence.SPEED))) {
                // Speed Sensor
                switch (state) {
                    case 3:
                        showMessage(mContext.getString(R.string.speed_sensor_connected));
                        handleSpeedCadenceSensorStateChange(true, address);
                        break;
                    case 0:
                        showMessage(mContext.getString(R.string.speed_sensor_search));
                        handleSpeedCadenceSensorStateChange(false, address);
                        break;
                    case 2:
                        if (mSpeedSensorActive) {
                            showMessage(mContext.getString(R.string.speed_sensor_disconnected));
                        }
                        handleSpeedCadenceSensorStateChange(false, address);
                        break;
                    case 1:
                        showMessage(mContext.getString(R.string.speed_sensor_not_found));
                        handleSpeedCadenceSensorStateChange(false, address);
                        break;
                }
            } else if (serviceId.equalsIgnoreCase("00001816-0000-1000-8000-00805f9b34fb") && (dataSource == BleCyclingSpeedCadence.COMBINED_SPEED_CADENCE)) {
                // Speed Cadence Sensor
                switch (state) {
                    case 3:
                        showMessage(mContext.getString(R.string.speed_cadence_sensor_connected));
                        handleSpeedCadenceSensorStateChange(true, address);
                        break;
                    case 0:
                        showMessage(mContext.getString(R.string.speed_cadence_sensor_search));
                        handleSpeedCadenceSensorStateChange(false, address);
                        break;
                    case 2:
                        // A combined sensor counts as active if either of its quantities was
                        // active.
                        if (mSpeedSensorActive || mCadenceSensorActive) {
                            showMessage(mContext.getString(R.string.speed_cadence_sensor_disconnected));
                        }
                        handleSpeedCadenceSensorStateChange(false, address);
                        break;
                    case 1:
                        showMessage(mContext.getString(R.string.speed_cadence_sensor_not_found));
                        handleSpeedCadenceSensorStateChange(false, address);
                        break;
                }
            } else if (serviceId.equalsIgnoreCase("00001816-0000-1000-8000-00805f9b34fb") && dataSource == BleCyclingSpeedCadence.UNKNOWN) {
                // Speed Cadence Sensor
                switch (state) {
                    // With an UNKNOWN data source, only searching and not-found messages are
                    // shown; states 2 and 3 change no flags and show nothing.
                    case 0:
                        showMessage(mContext.getString(R.string.ble_speed_cadence_sensor_search));
                        break;
                    case 1:
                        showMessage(mContext.getString(R.string.ble_speed_cadence_sensor_not_found));
                        break;
                }
            } else if (serviceId.equalsIgnoreCase("00001818-0000-1000-8000-00805f9b34fb")) {
                // Power Meter
                switch (state) {
                    case 3:
                        // The connected message appears only on the first transition, so repeated
                        // state-3 events stay silent.
                        if (!mPowerMeterActive) {
                            showMessage(mContext.getString(R.string.power_device_connected));
                        }

                        mPowerMeterActive = true;

                        if (mBleCyclingPower != null) {
                            // isPowerMeterPreferredBleSensor is true only when the handler's own
                            // state reads 3 and its data source matches. A wheel-torque meter then
                            // takes speed and distance from any speed sensor; without that, it
                            // takes them only when no speed sensor is active.
                            if (mBleCyclingPower.getDataSource() == BleCyclingPower.WHEEL_TORQUE &&
                                    (isPowerMeterPreferredBleSensor(BleCyclingSpeedCadence.SPEED) || !mSpeedSensorActive)) {
                                mBleCyclingPower.subscribeSpeedDistanceEvents();

                                // Stop Speed Sensor 1
                                if (mBleCyclingSpeedCadence1 != null && (mBleCyclingSpeedCadence1.getDataSource() == BleCyclingSpeedCadence.SPEED ||
                                        mBleCyclingSpeedCadence1.getDataSource() == BleCyclingSpeedCadence.COMBINED_SPEED_CADENCE)) {
                                    // Slots reporting COMBINED_SPEED_CADENCE lose only their speed
                                    // events here; their cadence events are handled by the
                                    // crank-torque branch below.
                                    mBleCyclingSpeedCadence1.unSubscribeSpeedDistanceEvents();
                                }

                                // Stop Speed Sensor 2
                                if (mBleCyclingSpeedCadence2 != null && (mBleCyclingSpeedCadence2.getDataSource() == BleCyclingSpeedCadence.SPEED ||
                                        mBleCyclingSpeedCadence2.getDataSource() == BleCyclingSpeedCadence.COMBINED_SPEED_CADENCE)) {
                                    mBleCyclingSpeedCadence2.unSubscribeSpeedDistanceEvents();
                                }

                                mPowerMeterSpeedDistanceEventsActive = true;
                            } else {
                                // Meters that are not wheel torque, or that lose to an active
                                // speed sensor, are unsubscribed from speed events, and the flag
                                // records it.
                                mBleCyclingPower.unSubscribeSpeedDistanceEvents();

                                mPowerMeterSpeedDistanceEventsActive = false;
                            }

                            // The same rule for cadence. For example, a crank-torque meter in
                            // state 3 with an active cadence sensor subscribes its own cadence and
                            // stops cadence events on each slot whose source is CADENCE or
                            // COMBINED_SPEED_CADENCE.
                            if (mBleCyclingPower.getDataSource() == BleCyclingPower.CRANK_TORQUE &&
                                    (isPowerMeterPreferredBleSensor(BleCyclingSpeedCadence.CADENCE) || !mCadenceSensorActive)) {
                                mBleCyclingPower.subscribeCadenceEvents();

                                // Stop Cadence sensor 1
                                if (mBleCyclingSpeedCadence1 != null && (mBleCyclingSpeedCadence1.getDataSource() == BleCyclingSpeedCadence.CADENCE ||
                                        mBleCyclingSpeedCadence1.getDataSource() == BleCyclingSpeedCadence.COMBINED_SPEED_CADENCE)) {
                                    mBleCyclingSpeedCadence1.unSubscribeCadenceEvents();
                                }

                                // Stop Cadence sensor 2
                                if (mBleCyclingSpeedCadence2 != null && (mBleCyclingSpeedCadence2.getDataSource() == BleCyclingSpeedCadence.CADENCE ||
                                        mBleCyclingSpeedCadence2.getDataSource() == BleCyclingSpeedCadence.COMBINED_SPEED_CADENCE)) {
                                    mBleCyclingSpeedCadence2.unSubscribeCadenceEvents();
                                }
                            } else {
                                mBleCyclingPower.unSubscribeCadenceEvents();
                            }
                        }
                        break;
                    case 0:
                        // Speed and cadence are blanked along with power because the meter may
                        // have been supplying them; this happens whether or not a separate sensor
                        // is active.
                        mPowerMeterActive = false;
                        mPowerMeterSpeedDistanceEventsActive = false;
                        setPowerNaN();
                        setSpeedNaN();
                        setCadenceNaN();
                        showMessage(mContext.getString(R.string.power_device_search));
                        break;
                    case 2:
                        if (mPowerMeterActive) {
                            showMessage(mContext.getString(R.string.power_device_disconnected));
                        }

                        mPowerMeterActive = false;
                        mPowerMeterSpeedDistanceEventsActive = false;
                        setPowerNaN();
                        setSpeedNaN();
                        setCadenceNaN();
                        break;
                    case 1:
                        mPowerMeterActive = false;
                        mPowerMeterSpeedDistanceEventsActive = false;
                        setPowerNaN();
                        setSpeedNaN();
                        setCadenceNaN();
                        showMessage(mContext.getString(R.string.power_device_not_found));
                        break;
                }
            }

            // A separate if rather than else-if; the UUIDs differ, so at most one block above and
            // this one match a given event.
            if (serviceId.equalsIgnoreCase("6a4e3200-667b-11e3-949a-0800200c9a66")) {
                // Bike Radar
                switch (state) {
                    case 3:
                        mBikeRadarActive = true;
                        showMessage(mContext.getString(R.string.bike_radar_connected));
                        break;
                    case 0:
                        mBikeRadarActive = false;
                        showMessage(mContext.getString(R.string.bike_radar_search));
                        break;
                    case 2:
                        if (mBikeRadarActive) {
                            showMessage(mContext.getString(R.string.bike_radar_disconnected));
                        }
                        mBikeRadarActive = false;
                        break;
                    case 1:
                        mBikeRadarActive = false;
                        showMessage(mContext.getString(R.string.bike_radar_not_found));
                        break;
                }
            }
        }
    }

    /**
     * Acts only on the slot or slots whose address matches. A slot's data source chooses the
     * branches, and COMBINED_SPEED_CADENCE runs both the cadence and speed branches. On connect, a
     * preferred power meter wins and the sensor is unsubscribed and disconnected; otherwise the
     * sensor's events are subscribed and the power meter's matching events are stopped.
     */
    private void handleSpeedCadenceSensorStateChange(boolean sensorConnected, String address) { // Sensor is connected/disconnected
        if (sensorConnected) {
            if (mBleCyclingSpeedCadence1 != null && mBleCyclingSpeedCadence1.getDeviceAddress().equalsIgnoreCase(address)) {
                if (mBleCyclingSpeedCadence1.getDataSource() == BleCyclingSpeedCadence.CADENCE ||
                        mBleCyclingSpeedCadence1.getDataSource() == BleCyclingSpeedCadence.COMBINED_SPEED_CADENCE) {
                    // Cadence sensor state changed
                    mCadenceSensorActive = true;

                    // The flag is set to true before the disconnect, so the following state-2
                    // event for this sensor shows the disconnected message and then clears the
                    // flag.
                    if (isPowerMeterPreferredBleSensor(BleCyclingSpeedCadence.CADENCE)) {
                        mBleCyclingSpeedCadence1.unSubscribeCadenceEvents();
                        mBleCyclingSpeedCadence1.disconnectGattServer();
                    } else {
                        // Cadence sensor is preferred over the power meter
                        if (mBleCyclingPower != null) {
                            mBleCyclingPower.unSubscribeCadenceEvents();
                        }

                        // The power meter's cadence subscription is dropped first, so only the
                        // sensor is subscribed for cadence.
                        mBleCyclingSpeedCadence1.subscribeCadenceEvents();
                    }
                }

                if (mBleCyclingSpeedCadence1.getDataSource() == BleCyclingSpeedCadence.SPEED ||
                        mBleCyclingSpeedCadence1.getDataSource() == BleCyclingSpeedCadence.COMBINED_SPEED_CADENCE) {
                    // Speed sensor state changed
                    mSpeedSensorActive = true;

                    if (isPowerMeterPreferredBleSensor(BleCyclingSpeedCadence.SPEED)) {
                        // For example, a speed-only sensor connecting while a wheel-torque meter
                        // is in state 3 is disconnected at once, and the meter keeps supplying
                        // speed and distance.
                        mBleCyclingSpeedCadence1.unSubscribeSpeedDistanceEvents();
                        mBleCyclingSpeedCadence1.disconnectGattServer();
                    } else {
                        // Speed sensor is preferred over the power meter
                        if (mBleCyclingPower != null) {
                            mBleCyclingPower.unSubscribeSpeedDistanceEvents();
                            // The flag is cleared only when a power handler exists, matching the
                            // unsubscribe it records.
                            mPowerMeterSpeedDistanceEventsActive = false;
                        }

                        mBleCyclingSpeedCadence1.subscribeSpeedDistanceEvents();
                    }
                }
            }

            // Same logic for slot 2; both slots may be checked for one address, but
            // connectBleSensor keeps one address out of both slots.
            if (mBleCyclingSpeedCadence2 != null && mBleCyclingSpeedCadence2.getDeviceAddress().equalsIgnoreCase(address)) {
                if (mBleCyclingSpeedCadence2.getDataSource() == BleCyclingSpeedCadence.CADENCE ||
                        mBleCyclingSpeedCadence2.getDataSource() == BleCyclingSpeedCadence.COMBINED_SPEED_CADENCE) {
                    // Cadence sensor state changed
                    mCadenceSensorActive = true;

                    if (isPowerMeterPreferredBleSensor(BleCyclingSpeedCadence.CADENCE)) {
                        mBleCyclingSpeedCadence2.unSubscribeCadenceEvents();
                        mBleCyclingSpeedCadence2.disconnectGattServer();
                    } else {
                        // Cadence sensor is preferred over the power meter
                        if (mBleCyclingPower != null) {
                            mBleCyclingPower.unSubscribeCadenceEvents();
                        }

                        mBleCyclingSpeedCadence2.subscribeCadenceEvents();
                    }
                }

                if (mBleCyclingSpeedCadence2.getDataSource() == BleCyclingSpeedCadence.SPEED ||
                        mBleCyclingSpeedCadence2.getDataSource() == BleCyclingSpeedCadence.COMBINED_SPEED_CADENCE) {
                    // Speed sensor state changed
                    mSpeedSensorActive = true;

                    if (isPowerMeterPreferredBleSensor(BleCyclingSpeedCadence.SPEED)) {
                        mBleCyclingSpeedCadence2.unSubscribeSpeedDistanceEvents();
                        mBleCyclingSpeedCadence2.disconnectGattServer();
                    } else {
                        // Speed sensor is preferred over the power meter
                        if (mBleCyclingPower != null) {
                            mBleCyclingPower.unSubscribeSpeedDistanceEvents();
                            mPowerMeterSpeedDistanceEventsActive = false;
                        }

                        mBleCyclingSpeedCadence2.subscribeSpeedDistanceEvents();
                    }
                }
            }
        } else {
            // On loss, the slot's quantities are marked inactive and blanked. The power meter is
            // not re-subscribed here; that happens only through onWheelRevolutionDataPresent,
            // onCrankRevolutionDataPresent or a new power state-3 event.
            if (mBleCyclingSpeedCadence1 != null && mBleCyclingSpeedCadence1.getDeviceAddress().equalsIgnoreCase(address)) {
                if (mBleCyclingSpeedCadence1.getDataSource() == BleCyclingSpeedCadence.CADENCE ||
                        mBleCyclingSpeedCadence1.getDataSource() == BleCyclingSpeedCadence.COMBINED_SPEED_CADENCE) {
                    // Cadence sensor state changed
                    mCadenceSensorActive = false;
                    setCadenceNaN();
                }

                if (mBleCyclingSpeedCadence1.getDataSource() == BleCyclingSpeedCadence.SPEED ||
                        mBleCyclingSpeedCadence1.getDataSource() == BleCyclingSpeedCadence.COMBINED_SPEED_CADENCE) {
                    // Speed sensor state changed
                    mSpeedSensorActive = false;
                    setSpeedNaN();
                }
            }

            if (mBleCyclingSpeedCadence2 != null && mBleCyclingSpeedCadence2.getDeviceAddress().equalsIgnoreCase(address)) {
                if (mBleCyclingSpeedCadence2.getDataSource() == BleCyclingSpeedCadence.CADENCE ||
                        mBleCyclingSpeedCadence2.getDataSource() == BleCyclingSpeedCadence.COMBINED_SPEED_CADENCE) {
                    // Cadence sensor state changed
                    mCadenceSensorActive = false;
                    setCadenceNaN();
                }

                if (mBleCyclingSpeedCadence2.getDataSource() == BleCyclingSpeedCadence.SPEED ||
                        mBleCyclingSpeedCadence2.getDataSource() == BleCyclingSpeedCadence.COMBINED_SPEED_CADENCE) {
                    // Speed sensor state changed
                    mSpeedSensorActive = false;
                    setSpeedNaN();
                }
            }
        }
    }

    public boolean isPowerMeterPreferredBleSensor(int dataSource) {
        // False unless a power handler exists and reads state 3.
        if (mBleCyclingPower != null && mBleCyclingPower.getState() == 3) {
            // CADENCE maps to a crank-torque meter and SPEED to a wheel-torque meter; any other
            // value, COMBINED_SPEED_CADENCE included, returns false.
            if (dataSource == BleCyclingSpeedCadence.CADENCE) {
                // Crank torque device = Cadence sensor
                return mBleCyclingPower.getDataSource() == BleCyclingPower.CRANK_TORQUE;
            } else if (dataSource == BleCyclingSpeedCadence.SPEED) {
                // Wheel torque device = Speed sensor
                return mBleCyclingPower.getDataSource() == BleCyclingPower.WHEEL_TORQUE;
            }
        }

        return false;
    }

    @Override
    public void onWheelRevolutionDataPresent() {
        // Called when the power handler reports wheel data. The meter subscribes unless a speed
        // sensor is active and the meter is not preferred; for example, with no speed sensor
        // active, it subscribes even if its data source is crank torque.
        if (mBleCyclingPower != null) {
            if (isPowerMeterPreferredBleSensor(BleCyclingSpeedCadence.SPEED) || !mSpeedSensorActive) {
                mBleCyclingPower.subscribeSpeedDistanceEvents();

                // This flag tracks the meter's speed subscription for outside callers through
                // isPowerMeterSpeedDistanceEventsActive.
                mPowerMeterSpeedDistanceEventsActive = true;
            } else {
                // Active speed sensor is preferred over the power meter
                mBleCyclingPower.unSubscribeSpeedDistanceEvents();

                mPowerMeterSpeedDistanceEventsActive = false;
            }
        }
    }

    @Override
    public void onCrankRevolutionDataPresent() {
        // The same rule as wheel data, applied to cadence; no flag records the power meter's
        // cadence subscription.
        if (mBleCyclingPower != null) {
            if (isPowerMeterPreferredBleSensor(BleCyclingSpeedCadence.CADENCE) || !mCadenceSensorActive) {
                mBleCyclingPower.subscribeCadenceEvents();
            } else {
                // Active cadence sensor is preferred over the power meter
                mBleCyclingPower.unSubscribeCadenceEvents();
            }
        }
    }

    public void setHeartRateNaN() {
        // These NaN helpers do nothing when no callback is set, unlike the forwarders below.
        if (mBlePlusManagerCallback != null) {
            mBlePlusManagerCallback.setHeartRateNaN();
        }
    }

    public void setCadenceNaN() {
        if (mBlePlusManagerCallback != null) {
            mBlePlusManagerCallback.setCadenceNaN();
        }
    }

    public void setSpeedNaN() {
        if (mBlePlusManagerCallback != null) {
            mBlePlusManagerCallback.setSpeedNaN();
        }
    }

    public void setPowerNaN() {
        if (mBlePlusManagerCallback != null) {
            mBlePlusManagerCallback.setPowerNaN();
        }
    }

    public void setBikeRadarNaN() {
        if (mBlePlusManagerCallback != null) {
            mBlePlusManagerCallback.setBikeRadarNaN();
        }
    }

    // Handling of sensor values received from sensors
    @Override
    public void heartRateHandler(int heartRate, long eventTime) {
        // Sensor readings are forwarded unchanged. These forwarders dereference
        // mBlePlusManagerCallback directly, so they need setCallbacks to have run first.
        mBlePlusManagerCallback.heartRateHandler(heartRate, eventTime);
    }

    @Override
    public void speedHandler(double speed) {
        mBlePlusManagerCallback.speedHandler(speed);
    }

    @Override
    public void cadenceHandler(int cadence, long eventTime) {
        mBlePlusManagerCallback.cadenceHandler(cadence, eventTime);
    }

    @Override
    public void powerHandler(double power, long cadenceCombinedWithPower, long eventTime) {
        mBlePlusManagerCallback.powerHandler(power, cadenceCombinedWithPower, eventTime);
    }

    @Override
    public void leftRightBalanceHandler(double balance, long cadenceCombinedWithBalance, long eventTime) {
        mBlePlusManagerCallback.leftRightBalanceHandler(balance, cadenceCombinedWithBalance, eventTime);
    }

    @Override
    public void pedalSmoothnessHandler(double smoothness, double leftPedalSmoothness, double rightPedalSmoothness, long cadenceCombinedWithPower, long eventTime) {
        mBlePlusManagerCallback.pedalSmoothnessHandler(smoothness, leftPedalSmoothness, rightPedalSmoothness, cadenceCombinedWithPower, eventTime);
    }

    @Override
    public void torqueEffectivenessHandler(double torqueEffectivenessLeft, double torqueEffectivenessRight, long cadenceCombinedWithPower, long eventTime) {
        mBlePlusManagerCallback.torqueEffectivenessHandler(torqueEffectivenessLeft, torqueEffectivenessRight, cadenceCombinedWithPower, eventTime);
    }

    @Override
    public void distanceHandler(double distance) {
        mBlePlusManagerCallback.distanceHandler(distance);
    }

    @Override
    public void bikeRadarHandler(List<BikeRadarData> targetList, int currentMessageNumber, int targetsTotal, boolean currentVehicleDistanceIncreasing, boolean alternateColorsNeeded) {
        mBlePlusManagerCallback.bikeRadarHandler(targetList, currentMessageNumber, targetsTotal, currentVehicleDistanceIncreasing, alternateColorsNeeded);
    }

    @Override
    public void showMessage(String message) {
        // Every status message in this class, including those from connect, disconnect and
        // isAddressString, goes through here, so it needs the callback too.
        mBlePlusManagerCallback.showMessage(message);
    }

    @Override
    public void showDialog(int dialogType) {
        mBlePlusManagerCallback.showDialog(dialogType);
    }

    /**
     * The setters overwrite the flags without touching any subscription; the next state event or
     * subscription decision reads whatever was set.
     */
    public void setHeartRateSensorStatus(boolean heartRateSensorStatus) {
        this.mHeartRateSensorActive = heartRateSensorStatus;
    }

    public void setPowerMeterStatus(boolean powerMeterStatus) {
        this.mPowerMeterActive = powerMeterStatus;
    }

    public void setPowerMeterSpeedDistanceEventsStatus(boolean powerMeterSpeedDistanceEventsStatus) {
        this.mPowerMeterSpeedDistanceEventsActive = powerMeterSpeedDistanceEventsStatus;
    }

    public void setSpeedSensorStatus(boolean speedSensorStatus) {
        this.mSpeedSensorActive = speedSensorStatus;
    }

    public void setCadenceSensorStatus(boolean cadenceSensorStatus) {
        this.mCadenceSensorActive = cadenceSensorStatus;
    }

    public void setBikeRadarStatus(boolean bikeRadarStatus) {
        this.mBikeRadarActive = bikeRadarStatus;
    }

    /**
     * The getters report the flags as last set by state events, subscription decisions or the
     * setters.
     */
    public boolean isHeartRateSensorActive() {
        return mHeartRateSensorActive;
    }

    public boolean isSpeedSensorActive() {
        return mSpeedSensorActive;
    }

    public boolean isCadenceSensorActive() {
        return mCadenceSensorActive;
    }

    public boolean isPowerMeterActive() {
        return mPowerMeterActive;
    }

    public boolean isBikeRadarActive() {
        return mBikeRadarActive;
    }

    public boolean isPowerMeterSpeedDistanceEventsActive() {
        return mPowerMeterSpeedDistanceEventsActive;
    }

    protected PreferencesEntity getPreferencesEntity() {
        if (mPreferencesEntity == null) {
            // Loads the first PreferencesEntity from the ObjectBox store reached through the
            // application context. If the box is empty, findFirst yields null, and the next call
            // queries again.
            mPreferencesEntity = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class).query().build().findFirst();
        }

        return mPreferencesEntity;
    }

    /**
     * POSTING runs the handler on the poster's thread. Every MessageEvent, whatever its content,
     * clears the cache, so the next getPreferencesEntity call rereads the row.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(MessageEvent event) {
        // Reread PreferencesEntity from database on next access
        mPreferencesEntity = null;
    }
}
