/*
 * Connects to one BLE cycling speed/cadence sensor found by its address. It learns from the
 * feature characteristic whether the sensor reports wheel data, crank data or both, and turns
 * measurement notifications into speed, distance and cadence values passed to mBleCallback.
 * searchAndConnect starts a filtered scan, and successive calls to setCharacteristicNotification
 * first enable measurement notifications, then read the feature characteristic. processData parses
 * each packet and feeds the wheel and crank handlers, which share the previous counters and event
 * times. setState(2) clears that state, and preference changes arriving over EventBus can
 * disconnect the sensor or refresh the wheel circumference.
 */
package com.belrivan.bico.ble;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.ActivityCompat;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.constants.Constants;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.utilities.PrefsUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class BleCyclingSpeedCadence extends Ble {

    /**
     * Characteristic and descriptor UUIDs looked up inside the service returned by getServiceUuid;
     * processData compares incoming characteristics against the feature and measurement ones.
     */
    public static final String CYCLING_CHAR_SPEED_CADENCE_FEATURE_UUID = "00002A5C-0000-1000-8000-00805f9b34fb";
    public static final String CYCLING_CHAR_SPEED_CADENCE_MEASUREMENT_UUID = "00002A5B-0000-1000-8000-00805f9b34fb";
    public static final String CYCLING_SPEED_CADENCE_CLIENT_CHAR_CONFIG_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String CYCLING_SPEED_CADENCE_CONTROL_POINT_CHAR_UUID = "00002A55-0000-1000-8000-00805f9b34fb";

    public static final int MSG_SCAN_TIME_OUT_SPC = 0;

    /**
     * Data-source codes stored in mSpeedCadenceDataSource. SPEED is never assigned, so it holds
     * the int default 0, and the three codes stay distinct from UNKNOWN and the -1 "not yet known"
     * value.
     */
    public static int SPEED;
    public static int CADENCE = 1;
    public static int COMBINED_SPEED_CADENCE = 2;

    private int mSpeedCadenceState;
    /**
     * Stays -1 until the feature characteristic has been read. While it is -1, nothing is saved to
     * preferences and the preference checks in onMessageEvent match no branch.
     */
    private int mSpeedCadenceDataSource = -1;

    /**
     * Wall-clock time of the previous measurement packet. While it is -1, both handlers only
     * record counters and compute nothing.
     */
    private long mPreviousEventTimeStamp = -1;

    private boolean mCadenceEventsSubscription = true;
    private boolean mSpeedDistanceEventsSubscription = true;

    /**
     * Wheel count from the first packet after a reset. The count is a 32-bit unsigned value held
     * in a long.
     */
    private long mInitialWheelRevolutions = -1;
    private long mLastWheelRevolutions = -1;
    /**
     * Wheel and crank event times are 16-bit counters in 1/1024 s units. Their -1 start value can
     * never equal a real reading, so the first packet is never treated as "no rotation".
     */
    private int mLastWheelEventTime = -1;

    private int mLastCrankRevolutions = -1;
    private int mLastCrankEventTime = -1;

    // time (ms) without wheel/crank movement; after 2500 ms speed/cadence is reported as zero,
    // so the handlers still get notified when the sensor stops delivering new data
    private long mWheelZeros = 0;
    private long mCadenceZeros = 0;

    private int mBatteryStatusUpdateCounter = 0;

    private int mCadence = 0;

    private double mSpeed = 0;

    public static int UNKNOWN = -1;

    private double mDeltaDistance;
    /**
     * Wheel circumference per revolution, used to turn wheel revolutions into distance.
     */
    private double mCircumference;

    public BleCyclingSpeedCadence(Context context) {
        mContext = context;

        // Registration routes preference-change MessageEvents to onMessageEvent for the lifetime
        // of this object.
        EventBus.getDefault().register(this);

        // The stored preference value is divided by 1000 here and again whenever the circumference
        // key changes in onMessageEvent.
        mCircumference = Double.valueOf(PrefsUtilities.getWheelCircumference(getPreferencesEntity())) / 1000;
        mHandler = new Handler();
    }

    @Override
    protected String getServiceUuid() {
        // The same service UUID literal is repeated in searchAndConnect,
        // setCharacteristicNotification and writeCharacteristic, so a change must be made in every
        // place.
        return "00001816-0000-1000-8000-00805f9b34fb";
    }

    @Override
    protected void searchAndConnect(String deviceAddress, int scanmode) {
        if (isBleCapable()) {
            if (hasPermissions()) {
                if (isBluetoothEnabled()) {

                    mDeviceAddress = deviceAddress;

                    // initialize filters and settings
                    List<ScanFilter> filters = new ArrayList<>();
                    ScanSettings settings;

                    ScanFilter filter;
                    // The scan is restricted to the single requested device address, so any scan
                    // result is the sensor already chosen.
                    ScanFilter.Builder builder = new ScanFilter.Builder().setDeviceAddress(mDeviceAddress);

                    filter = builder.build();
                    filters.add(filter);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        settings = new ScanSettings.Builder()
                                .setScanMode(scanmode)
                                .setMatchMode(ScanSettings.MATCH_MODE_STICKY)
                                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                                .setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT)
                                .build();
                    } else {
                        settings = new ScanSettings.Builder()
                                .setScanMode(scanmode)
                                .build();
                    }

                    mScanResults = new HashMap<>();
                    mScanCallback = new BleScanCallback();

                    mBluetoothLeScanner = getBluetoothAdapter().getBluetoothLeScanner();
                    if (mBluetoothLeScanner != null) {
                        // From API 31 the scan starts only when both BLUETOOTH_SCAN and
                        // BLUETOOTH_CONNECT are granted. Otherwise it silently does not start, but
                        // the state below is still set to scanning.
                        if (Build.VERSION.SDK_INT >= 31) {
                            if ((ActivityCompat.checkSelfPermission(JepsterManager.getAppContext(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) &&
                                    (ActivityCompat.checkSelfPermission(JepsterManager.getAppContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)) {
                                mBluetoothLeScanner.startScan(filters, settings, mScanCallback);
                            }
                        } else {
                            mBluetoothLeScanner.startScan(filters, settings, mScanCallback);
                        }
                    }

                    // Clearing all pending callbacks drops a timeout left by an earlier scan, so
                    // only the newest scan can be timed out.
                    mHandler.removeCallbacksAndMessages(null);
                    // Only low-latency scans get the 20 s timeout. That timeout stops the scan and
                    // reports state 1 to the callback; other scan modes run until stopped
                    // elsewhere.
                    if (scanmode == ScanSettings.SCAN_MODE_LOW_LATENCY) {
                        // stop scanning after 20 seconds when nothing has been found
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopScan();
                                setState(1);
                                mBleCallback.onConnectionStateChange(getServiceUuid(), mDeviceAddress, getDataSource(), 1);
                            }
                        }, 20000L);
                    }
                    mScanning = true;
                    mConnecting = false;
                    setState(0);
                    // Reports state 0 (scanning) with the current data source, which is -1 unless
                    // the features were already read.
                    mBleCallback.onConnectionStateChange("00001816-0000-1000-8000-00805f9b34fb", this.mDeviceAddress, mSpeedCadenceDataSource, 0);
                }
            }
        }
    }

    @Override
    protected void connectDevice(BluetoothDevice device) {
        GattClientCallback gattClientCallback = new GattClientCallback();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            this.mGatt = device.connectGatt(mContext, false, gattClientCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            this.mGatt = device.connectGatt(mContext, false, gattClientCallback);
        }
    }

    @Override
    protected void setCharacteristicNotification(BluetoothGatt gatt) {
        BluetoothGattService gattService = gatt.getService(UUID.fromString("00001816-0000-1000-8000-00805f9b34fb"));

        // Each call performs one GATT step, keyed on the call count. Call 0 writes the
        // notification descriptor and call 1 reads the feature characteristic. The counter is then
        // incremented, so any further call does nothing.
        if (this.mNumberOfCharacteristicNotificationsSet == 0) {
            setMeasurementCharacteristicNotification(gatt, gattService);
        }

        if (this.mNumberOfCharacteristicNotificationsSet == 1) {
            readFeatureCharacteristic(gatt, gattService);
        }

        this.mNumberOfCharacteristicNotificationsSet++;
    }

    // sets the measurement characteristic notification
    protected void setMeasurementCharacteristicNotification(BluetoothGatt gatt, BluetoothGattService gattService) {
        // configure measurement characteristic to notify
        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(UUID.fromString(CYCLING_CHAR_SPEED_CADENCE_MEASUREMENT_UUID));

        // mInitialized records whether local notification routing was accepted. The descriptor
        // write that follows asks the sensor itself to start sending.
        mInitialized = gatt.setCharacteristicNotification(gattCharacteristic, true);

        BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(UUID.fromString(CYCLING_SPEED_CADENCE_CLIENT_CHAR_CONFIG_UUID));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    // read Ble device's feature characteristic
    protected void readFeatureCharacteristic(BluetoothGatt gatt, BluetoothGattService gattService) {
        gatt.readCharacteristic(gattService.getCharacteristic(UUID.fromString(CYCLING_CHAR_SPEED_CADENCE_FEATURE_UUID)));
    }

    @Override
    protected void writeCharacteristic(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(UUID.fromString("00001816-0000-1000-8000-00805f9b34fb"));

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(CYCLING_SPEED_CADENCE_CONTROL_POINT_CHAR_UUID));
        // Writes the fixed two-byte value to the control point characteristic of the same service.
        characteristic.setValue(new byte[]{0x01, 0x01});
        gatt.writeCharacteristic(characteristic);
    }

    @Override
    protected void processData(final BluetoothGattCharacteristic characteristic) {

        long elapsed;

        if (UUID.fromString(CYCLING_CHAR_SPEED_CADENCE_FEATURE_UUID).equals(characteristic.getUuid())) {
            byte[] data = characteristic.getValue();
            // Only the first feature byte is examined; bit 0 and bit 1 choose the data source.
            byte featureByte = data[0];

            if ((featureByte & 1) == 1) {
                mSpeedCadenceDataSource = SPEED;
            }

            // Example: feature byte 0x03 gives SPEED (0) from bit 0, then bit 1 sees SPEED and
            // upgrades to COMBINED_SPEED_CADENCE (2). Byte 0x02 leaves -1 after bit 0 and becomes
            // CADENCE.
            if ((featureByte & 2) == 2) {
                if (mSpeedCadenceDataSource == SPEED) {
                    mSpeedCadenceDataSource = COMBINED_SPEED_CADENCE;
                } else {
                    mSpeedCadenceDataSource = CADENCE;
                }

            }

            // Only a recognised source is persisted and reported as state 3. A byte with neither
            // bit set leaves the device unclassified.
            if (this.mSpeedCadenceDataSource != -1) {
                saveDeviceTypeAndAddress(mDeviceAddress);
                mBleCallback.onConnectionStateChange(getServiceUuid(), this.mDeviceAddress, getDataSource(), 3);
            }
        }

        if (UUID.fromString(CYCLING_CHAR_SPEED_CADENCE_MEASUREMENT_UUID).equals(characteristic.getUuid())) {

            long eventTimeStamp = System.currentTimeMillis();
            // On the first packet after a reset this difference is taken from -1, but both
            // handlers ignore it because mPreviousEventTimeStamp is still -1.
            elapsed = eventTimeStamp - mPreviousEventTimeStamp;

            final byte[] data = characteristic.getValue();
            byte flags = data[0];
            int increment = 1;

            // Flag bit 0 means a 4-byte wheel count at offset 1, then a 2-byte wheel event time at
            // offset 5.
            if ((flags & 1) == 1) {
                // Wheel revolutions
                long wheelRevolutions = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, increment).longValue() & 0xffffffffL;
                int wheelEventTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, increment + 4);

                if (mInitialWheelRevolutions < 0) {
                    mInitialWheelRevolutions = wheelRevolutions;
                }

                if (mSpeedDistanceEventsSubscription) {
                    onWheelMeasurementReceived(wheelRevolutions, wheelEventTime, elapsed);
                }
                // Advancing the offset by 6 makes the crank fields start at offset 7 when wheel
                // data is present and at offset 1 when it is not.
                increment = increment + 6;
            }

            if ((flags & 2) == 2) {
                // Crank revolutions
                int crankRevolutions = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, increment);
                int crankEventTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, increment + 2);
                if (mCadenceEventsSubscription) {
                    onCrankMeasurementReceived(crankRevolutions, crankEventTime, elapsed);
                }
            }

            // Updated only after both handlers run, so within one packet they still see the
            // previous packet's time.
            mPreviousEventTimeStamp = eventTimeStamp;
        }
    }

    // wheel revolution data is present; calculate speed and distance
    private void onWheelMeasurementReceived(long cumulativeWheelRevolutions, int lastWheelEventTime, long eventTimeStamp) {
        // first time, no speed or distance
        if (mPreviousEventTimeStamp > -1) {
            // no rotation, return
            if (mLastWheelEventTime == lastWheelEventTime) {
                // Unchanged event times add the elapsed packet interval to mWheelZeros. Example
                // with 1000 ms packets: 1000, 2000, 3000, then the fourth unchanged packet reports
                // speed 0. Zero is reported again on each later unchanged packet until the wheel
                // moves.
                if (mWheelZeros > 2500) {
                    mSpeed = 0;
                    if (mBleCallback != null) {
                        mBleCallback.speedHandler(mSpeed);
                    }
                } else {
                    mWheelZeros += eventTimeStamp;
                }
                return;
            }

            // if this is not the first wheel revolution data set, calculate
            if (mLastWheelRevolutions >= 0) {
                float timeDiff;
                // calculate number of seconds (roughly) that has passed since last revolution
                if (lastWheelEventTime < mLastWheelEventTime) {
                    // 16 bit unsigned event time reached its maximum and restarted counting from 0
                    timeDiff = (float) (65536 + lastWheelEventTime - mLastWheelEventTime) / 1024;
                } else {
                    // calculate rotation time difference
                    timeDiff = (lastWheelEventTime - mLastWheelEventTime) / 1024f;
                }

                // multiplied by 3.6 -> 1m/s = 3.6km/h
                mDeltaDistance = (cumulativeWheelRevolutions - mLastWheelRevolutions) * mCircumference;

                // Example: times 65000 then 500 wrap to (65536+500-65000)/1024 ≈ 1.01 s. Two
                // revolutions at a 2.105 circumference give 4.21 distance, 4.21/1.01 ≈ 4.17 per
                // second before scaling by MS_TO_KMH. Equal times returned earlier, so timeDiff is
                // never zero here.
                mSpeed = (mDeltaDistance / timeDiff) * Constants.MS_TO_KMH;

                // Real movement restarts the no-rotation timer.
                mWheelZeros = 0;

                if (mBleCallback != null) {
                    mBleCallback.speedHandler(mSpeed);
                    mBleCallback.distanceHandler(mDeltaDistance);
                }
            }
        }
        // Reached on the first packet and after each computed value. It is skipped on the
        // no-rotation path, where the stored time already matches.
        mLastWheelRevolutions = cumulativeWheelRevolutions;
        mLastWheelEventTime = lastWheelEventTime;
    }

    // revolution data is present; calculate cadence
    public void onCrankMeasurementReceived(int crankRevolutions, int crankTime, long elapsed) {
        // first time, no calculation
        if (mPreviousEventTimeStamp > -1) {
            // no rotation, return zero cadence
            if (mLastCrankEventTime == crankTime) {
                // Same no-rotation timer as the wheel path: the elapsed interval accumulates until
                // it exceeds 2500 ms, and then cadence 0 is reported on each later unchanged
                // packet.
                if (mCadenceZeros > 2500) {
                    mCadence = 0;
                    if (mBleCallback != null) {
                        mBleCallback.cadenceHandler(mCadence, elapsed);
                    }
                } else {
                    mCadenceZeros += elapsed;
                }
                return;
            }

            // if this is not the first crank revolution data set, calculate
            if (mLastCrankRevolutions >= 0) {
                float timeDifference;
                // calculate number of seconds (roughly) that has passed since last revolution
                if (crankTime < mLastCrankEventTime) {
                    // 16 bit unsigned event time reached its maximum and restarted counting from 0
                    timeDifference = (float) (65536 + crankTime - mLastCrankEventTime) / 1024;
                } else {

                    timeDifference = (crankTime - mLastCrankEventTime) / 1024f;
                }
                // Masking the revolution difference to 16 bits handles counter wrap. Example: last
                // 65530, now 4 gives 10 revolutions. Two revolutions over 1536/1024 = 1.5 s give
                // 2*60/1.5 = 80 rpm.
                mCadence = (int) ((((crankRevolutions - mLastCrankRevolutions) & 0xFFFF) * 60) / timeDifference);
                mCadenceZeros = 0;
            }

            // Called for every changed crank time, including when no earlier crank count existed,
            // in which case the previous mCadence is sent again.
            if (mBleCallback != null) {
                mBleCallback.cadenceHandler(mCadence, elapsed);
            }
        }
        mLastCrankRevolutions = crankRevolutions;
        mLastCrankEventTime = crankTime;
    }

    public void subscribeCadenceEvents() {
        mCadenceEventsSubscription = true;
    }

    public void unSubscribeCadenceEvents() {
        mCadenceEventsSubscription = false;
    }

    public void subscribeSpeedDistanceEvents() {
        mSpeedDistanceEventsSubscription = true;
    }

    public void unSubscribeSpeedDistanceEvents() {
        mSpeedDistanceEventsSubscription = false;
    }

    @Override
    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    public double getDeltaDistance() {
        return mDeltaDistance;
    }

    public int getCadence() {
        return mCadence;
    }

    public double getSpeed() {
        return mSpeed;
    }

    @Override
    protected void setState(int state) {
        // State 2 is treated as disconnect: the counters, timers, data source and subscriptions
        // return to their start values. mSpeed, mCadence and mDeltaDistance keep their last values
        // for the getters.
        mSpeedCadenceState = state;

        // reset all measurement data on disconnect
        if (state == 2) {
            mSpeedCadenceDataSource = -1;
            mPreviousEventTimeStamp = -1;
            mInitialWheelRevolutions = -1;
            mLastWheelRevolutions = -1;
            mLastWheelEventTime = -1;
            mLastCrankRevolutions = -1;
            mLastCrankEventTime = -1;
            mWheelZeros = 0;
            mCadenceZeros = 0;
            mCadenceEventsSubscription = true;
            mSpeedDistanceEventsSubscription = true;
        }
    }

    @Override
    public int getState() {
        return this.mSpeedCadenceState;
    }

    @Override
    protected void saveDeviceTypeAndAddress(String deviceAddress) {
        // Writes sensor used, number and type 1 under this class's simple name. The combined
        // source writes both the speed and the cadence sets.
        if (mSpeedCadenceDataSource == SPEED) {
            PrefsUtilities.setSpeedSensorUsed(getPreferencesEntity(), this.getClass().getSimpleName(), true);
            PrefsUtilities.setSpeedSensorNumber(getPreferencesEntity(), this.getClass().getSimpleName(), deviceAddress);
            PrefsUtilities.setSpeedSensorType(getPreferencesEntity(), this.getClass().getSimpleName(), 1);
        } else if (mSpeedCadenceDataSource == CADENCE) {
            PrefsUtilities.setCadenceSensorUsed(getPreferencesEntity(), this.getClass().getSimpleName(), true);
            PrefsUtilities.setCadenceSensorNumber(getPreferencesEntity(), this.getClass().getSimpleName(), deviceAddress);
            PrefsUtilities.setCadenceSensorType(getPreferencesEntity(), this.getClass().getSimpleName(), 1);
        } else if (mSpeedCadenceDataSource == COMBINED_SPEED_CADENCE) {
            PrefsUtilities.setSpeedSensorUsed(getPreferencesEntity(), this.getClass().getSimpleName(), true);
            PrefsUtilities.setSpeedSensorNumber(getPreferencesEntity(), this.getClass().getSimpleName(), deviceAddress);
            PrefsUtilities.setSpeedSensorType(getPreferencesEntity(), this.getClass().getSimpleName(), 1);
            PrefsUtilities.setCadenceSensorUsed(getPreferencesEntity(), this.getClass().getSimpleName(), true);
            PrefsUtilities.setCadenceSensorNumber(getPreferencesEntity(), this.getClass().getSimpleName(), deviceAddress);
            PrefsUtilities.setCadenceSensorType(getPreferencesEntity(), this.getClass().getSimpleName(), 1);
        }
    }

    @Override
    public int getDataSource() {
        return this.mSpeedCadenceDataSource;
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);

        // Events posted under this class's own name, such as those caused by
        // saveDeviceTypeAndAddress, are ignored, so the class does not react to its own preference
        // writes.
        if (!event.postingClassName.equals(getClass().getSimpleName())) {

            if (PrefsUtilities.keyIsSpeedSensorUsed(event.message)) {
                // Speed sensor switched off while this device provides speed: disconnect. No
                // return follows, so the same event is also checked against the later keys.
                if ((mSpeedCadenceDataSource == COMBINED_SPEED_CADENCE) ||
                        (mSpeedCadenceDataSource == SPEED)) {
                    if (!PrefsUtilities.getSpeedSensorUsed(getPreferencesEntity())) {
                        disconnectGattServer();
                    }
                }

            }
            // For a device that provides cadence, the method returns after this key whether or not
            // it disconnects, so the type and circumference checks are skipped for this event.
            if (PrefsUtilities.keyIsCadenceSensorUsed(event.message)) {
                if ((mSpeedCadenceDataSource == COMBINED_SPEED_CADENCE) ||
                        (mSpeedCadenceDataSource == CADENCE)) {
                    if (!PrefsUtilities.getCadenceSensorUsed(getPreferencesEntity())) {
                        disconnectGattServer();
                    }
                    return;
                }
            }
            // A sensor type of 0 for a stream this device provides causes a disconnect; the method
            // then returns.
            if (PrefsUtilities.keyIsSpeedSensorType(event.message)) {
                if ((mSpeedCadenceDataSource == COMBINED_SPEED_CADENCE) ||
                        (mSpeedCadenceDataSource == SPEED)) {
                    if (PrefsUtilities.getSpeedSensorType(getPreferencesEntity()) == 0) {
                        disconnectGattServer();
                    }
                    return;
                }
            }

            if (PrefsUtilities.keyIsCadenceSensorType(event.message)) {
                if ((mSpeedCadenceDataSource == COMBINED_SPEED_CADENCE) ||
                        (mSpeedCadenceDataSource == CADENCE)) {
                    if (PrefsUtilities.getCadenceSensorType(getPreferencesEntity()) == 0) {
                        disconnectGattServer();
                    }
                    return;
                }
            }
            // Picks up a new wheel circumference; later speed and distance values use it.
            if (PrefsUtilities.keyIsWheelCircumference(event.message)) {
                mCircumference = Double.valueOf(PrefsUtilities.getWheelCircumference(getPreferencesEntity())) / 1000;
            }
        }
    }
}
