/*
 * Connects to a Bluetooth LE cycling power sensor and turns its measurement notifications into
 * power, pedal balance, speed, distance and cadence values passed to mBleCallback.
 * searchAndConnect starts a scan filtered to one address. After connection,
 * setCharacteristicNotification steps through enabling notifications and reading the feature
 * characteristic. processData walks each packet's flag bits with a running offset and hands wheel
 * and crank fields to two helpers, which compare them with the previous sample kept in fields.
 * setState(2) clears that per-session history, and preference messages from EventBus update the
 * circumference or drop the connection.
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

/**
 * Overrides of Ble supply the service UUID, scanning, connecting, the notification sequence and
 * packet parsing for a cycling power sensor.
 */
public class BleCyclingPower extends Ble {

    /**
     * UUIDs of the characteristics and descriptor that this class looks up inside the service from
     * getServiceUuid(); the 16-bit assigned number sits in the first group of each.
     */
    public static final String CYCLING_POWER_CHAR_POWER_MEASUREMENT_UUID =
            "00002A63-0000-1000-8000-00805f9b34fb";
    public static final String CYCLING_CHAR_POWER_FEATURE_UUID =
            "00002A65-0000-1000-8000-00805f9b34fb";
    public static final String CYCLING_POWER_VECTOR_UUID =
            "00002a64-0000-1000-8000-00805f9b34fb";
    /**
     * Client characteristic configuration descriptor; writing the enable value to it is what makes
     * the sensor start sending measurement notifications.
     */
    public static final String CYCLING_POWER_CLIENT_CHAR_CONFIG_UUID =
            "00002902-0000-1000-8000-00805f9b34fb";
    public static final String CYCLING_POWER_CONTROL_POINT_CHAR_UUID =
            "00002A66-0000-1000-8000-00805f9b34fb";


    // Cycling Power Measurement characteristics is little endian
    private double mPower = 0.0;
    /**
     * Stays -1 until the first measurement has been parsed. While it is -1, no power or balance
     * callbacks fire, and wheel and crank samples are only stored as a baseline.
     */
    private long mPreviousPowerEventTimeStamp = -1;
    /**
     * Stays NaN until a packet carries balance data with the left-pedal reference flag set; the
     * value is in percent.
     */
    private double mLeftRightBalance = Double.NaN;
    private double mLeftPedalSmoothness = Double.NaN;
    private double mRightPedalSmoothness = Double.NaN;
    private double mCombinedPedalSmoothness = Double.NaN;
    private double mLeftTorqueEffectiveness = Double.NaN;
    private double mRightTorqueEffectiveness = Double.NaN;
    private int mCadence = 0;
    private double mCircumference;
    private double mSpeed = 0.0;
    private double mDeltaDistance;
    /**
     * Holds UNKNOWN (-1) until a packet with the accumulated torque flag sets it to CRANK_TORQUE
     * or WHEEL_TORQUE.
     */
    private int mPowerMeterDataSource = -1;
    /**
     * When false, processData still walks past the crank or wheel fields but skips the cadence or
     * speed calculation.
     */
    private boolean mCadenceEventsSubscription = true;
    private boolean mSpeedDistanceEventsSubscription = true;
    private boolean mWheelRevolutionDataPresent = false;
    /**
     * First cumulative wheel count seen since the last reset; -1 means none yet.
     */
    private long mInitialWheelRevolutions = -1;
    /**
     * Previous wheel sample. A value of -1 means there is no baseline, so the next new wheel event
     * only stores its values.
     */
    private long mLastWheelRevolutions = -1;
    private int mLastWheelEventTime = -1;
    private boolean mCrankRevolutionDataPresent = false;
    private int mLastCrankRevolutions = -1;
    private int mLastCrankEventTime = -1;
    private int mPowerState;

    private boolean mPreviousAutoZeroStatus;
    private boolean mAutoZeroStatus;

    /**
     * Counts consecutive packets whose event time did not change; it goes back to 0 when a new
     * revolution event is processed.
     */
    private int mWheelZeros = 0;
    private int mCadenceZeros = 0;
    private int mBatteryStatusUpdateCounter = 0;

    public static int UNKNOWN = -1;
    public static int CRANK_TORQUE = 0;
    public static int WHEEL_TORQUE = 1;

    public BleCyclingPower(Context context) {
        mContext = context;
        // Registration lets onMessageEvent receive preference change messages.
        EventBus.getDefault().register(this);
        mDeviceAddress = PrefsUtilities.getPowerSensorNumber(getPreferencesEntity());
        // The preference value is scaled by 1/1000, and the speed calculation treats the result as
        // metres per wheel revolution.
        mCircumference = Double.valueOf(PrefsUtilities.getWheelCircumference(getPreferencesEntity()))/1000;
        mAutoZeroStatus = PrefsUtilities.getPowerDeviceAutoZeroStatus(getPreferencesEntity());
        // The Handler is bound to the looper of the constructing thread; it runs the scan timeout
        // posted in searchAndConnect.
        mHandler = new Handler();
    }

    @Override
    protected String getServiceUuid() {
        return "00001818-0000-1000-8000-00805f9b34fb";
    }

    @Override
    protected void searchAndConnect(String deviceAddress, int scanMode) {
        // Does nothing unless the device supports BLE, permissions are held and Bluetooth is on;
        // in that case no state or callback changes.
        if (isBleCapable() && hasPermissions() && isBluetoothEnabled()) {
            mDeviceAddress = deviceAddress;
            List<ScanFilter> mFilters;
            ScanSettings mScanSettings;
            mFilters = new ArrayList<>();
            // Only advertisements from this one address are reported to the scan callback.
            mFilters.add(new ScanFilter.Builder().setDeviceAddress(mDeviceAddress).build());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mScanSettings = new ScanSettings.Builder()
                        .setScanMode(scanMode)
                        .setMatchMode(ScanSettings.MATCH_MODE_STICKY)
                        .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                        .setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT)
                        .build();
            } else {
                mScanSettings = new ScanSettings.Builder()
                        .setScanMode(scanMode)
                        .build();
            }

            mScanResults = new HashMap<>();
            mScanCallback = new BleScanCallback();

            mBluetoothLeScanner = getBluetoothAdapter().getBluetoothLeScanner();
            if (mBluetoothLeScanner != null) {
                // From API 31, both BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be granted. If
                // either is missing, no scan starts, yet the timeout and state updates below still
                // run.
                if (Build.VERSION.SDK_INT >= 31) {
                    if (ActivityCompat.checkSelfPermission(JepsterManager.getAppContext(),
                            Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(JepsterManager.getAppContext(),
                                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                        mBluetoothLeScanner.startScan(mFilters, mScanSettings, mScanCallback);
                    }
                } else {
                    mBluetoothLeScanner.startScan(mFilters, mScanSettings, mScanCallback);
                }
            }

            // Stops scanning after a pre-defined scan period.
            mHandler.removeCallbacksAndMessages(null);
            // Only low-latency scans get the 20 s limit. Pending callbacks were cleared just
            // above, so a timeout from an earlier call cannot end this scan early.
            if (scanMode == ScanSettings.SCAN_MODE_LOW_LATENCY) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopScan();
                        // After 20 s, the scan stops and state 1 is set and reported.
                        setState(1);
                        mBleCallback.onConnectionStateChange(getServiceUuid(),
                                mDeviceAddress, getDataSource(), 1);
                    }
                }, 20000L);
            }
            mScanning = true;
            mConnecting = false;
            // State 0 is set and reported as soon as the scan has been requested.
            setState(0);
            mBleCallback.onConnectionStateChange(getServiceUuid(), mDeviceAddress,
                    mPowerMeterDataSource, 0);
        }
    }

    @Override
    protected void connectDevice(BluetoothDevice device) {
        GattClientCallback gattClientCb = new GattClientCallback();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // autoConnect false makes a direct connection attempt; from API 23, the LE transport
            // is requested explicitly.
            mGatt = device.connectGatt(mContext, false, gattClientCb, BluetoothDevice.TRANSPORT_LE);
        } else {
            mGatt = device.connectGatt(mContext, false, gattClientCb);
        }
    }

    @Override
    protected void setCharacteristicNotification(BluetoothGatt gatt) {
        BluetoothGattService cyclingPowerService =
                gatt.getService(UUID.fromString(getServiceUuid()));
        // Each call performs one step, keyed by mNumberOfCharacteristicNotificationsSet. At 0 it
        // enables measurement notifications and at 1 it reads the feature characteristic; later
        // calls only increment the counter. The two ifs cannot both run in one call, because the
        // counter changes only after both checks.
        if (mNumberOfCharacteristicNotificationsSet == 0) {
            setMeasurementCharacteristicNotification(gatt, cyclingPowerService);
        }
        if (mNumberOfCharacteristicNotificationsSet == 1) {
            readFeatureCharacteristic(gatt, cyclingPowerService);
        }
        mNumberOfCharacteristicNotificationsSet++;
    }

    protected void setMeasurementCharacteristicNotification(BluetoothGatt gatt,
                                BluetoothGattService service) {
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(
                UUID.fromString(CYCLING_POWER_CHAR_POWER_MEASUREMENT_UUID));
        // Enables notifications on the Android side, and mInitialized keeps whether that was
        // accepted. The descriptor write below is what tells the sensor to send them.
        mInitialized = gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                UUID.fromString(CYCLING_POWER_CLIENT_CHAR_CONFIG_UUID));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    protected void readFeatureCharacteristic(BluetoothGatt gatt, BluetoothGattService service) {
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(
                UUID.fromString(CYCLING_CHAR_POWER_FEATURE_UUID));
        gatt.readCharacteristic(characteristic);
    }

    @Override
    protected void writeCharacteristic(BluetoothGatt gatt) {
        BluetoothGattService cyclingPowerService =
                gatt.getService(UUID.fromString(getServiceUuid()));
        BluetoothGattCharacteristic characteristic = cyclingPowerService.getCharacteristic(
                UUID.fromString(CYCLING_POWER_CONTROL_POINT_CHAR_UUID));
        // A fixed two-byte command is written to the control point characteristic.
        byte[] value = new byte[]{ 0x01, 0x01 };
        characteristic.setValue(value);
        gatt.writeCharacteristic(characteristic);
    }

    @Override
    protected void processData(BluetoothGattCharacteristic characteristic) {
        // Packets from any other characteristic are ignored.
        if (UUID.fromString(CYCLING_POWER_CHAR_POWER_MEASUREMENT_UUID).equals(characteristic.getUuid())) {
            // The first byte holds the low flag bits. Sign extension from the byte cannot affect
            // the tested bits, which are all below 0x40.
            int flags = characteristic.getValue()[0];
            long eventTimeStamp = System.currentTimeMillis();
            // On the first packet after a reset this difference is meaningless, which is why the
            // callbacks below also require a previous timestamp.
            long deltaTime = eventTimeStamp - mPreviousPowerEventTimeStamp;

            // Power is always present
            mPower = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 2);

            // The first packet only records a timestamp. Power is reported from the second packet
            // on, together with the wall-clock gap since the previous packet.
            if (mBleCallback != null && mPreviousPowerEventTimeStamp > -1) {
                mBleCallback.powerHandler(mPower, deltaTime, eventTimeStamp);
            }
            // Instantaneous power fills bytes 2-3, after the two flag bytes. Optional fields start
            // at offset 4 in flag-bit order, so each present field must advance offset even when
            // its value is not used.
            int offset = 4;
            if ((flags & 0x0001) != 0) {
                //Pedal power balance present (uint8, percentage with a resolution 1/2 %)
                //Only read when the left pedal is flagged as the balance reference
                if ((flags & 0x0002) != 0) {
                    // The raw value is halved; for example, 100 gives 50.0 %.
                    mLeftRightBalance = (double) characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offset) / 2.0;
                    if (mBleCallback != null && mPreviousPowerEventTimeStamp > -1) {
                        mBleCallback.leftRightBalanceHandler(mLeftRightBalance, deltaTime, eventTimeStamp);
                    }
                }
                // Advances past the balance byte whether or not it was read.
                offset += 1;
            }
            if ((flags & 0x0004) != 0) {
                // Accumulated Torque (uint16, resolution of 1/32 Newton Meter)
                // Determine if the torque is either wheel or crank based
                offset += 2;
                // Bit 0x0008 chooses crank-based over wheel-based torque; the torque value itself
                // is skipped.
                if ((flags & 0x0008) != 0) {
                    mPowerMeterDataSource = CRANK_TORQUE;
                } else {
                    mPowerMeterDataSource = WHEEL_TORQUE;
                }
            }
            if ((flags & 0x0010) != 0) {
                if (mWheelRevolutionDataPresent == false) {
                    mWheelRevolutionDataPresent = true;
                    // Fires once per session, on the first packet that has wheel data.
                    mBleCallback.onWheelRevolutionDataPresent();
                }
                // Cumulative wheel revolutions (uint32)
                long wheelRevolutions = characteristic.getIntValue(
                        BluetoothGattCharacteristic.FORMAT_UINT32, offset) & 0xFFFFFFFFL;
                // The 0xFFFFFFFFL mask above keeps counts above 2^31 positive; the event time that
                // follows takes 2 bytes.
                offset += 4;
                // Last wheel event time, unit 1/2048 seconds
                int wheelEventTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset);
                offset += 2;

                // Only the first wheel count after a reset is kept.
                if (mInitialWheelRevolutions < 0) {
                    mInitialWheelRevolutions = wheelRevolutions;
                }
                // Unsubscribing skips speed and distance, but the presence flag and offset are
                // still handled.
                if (mSpeedDistanceEventsSubscription) {
                    onWheelMeasurementReceived(wheelRevolutions, wheelEventTime);
                }
            }
            if ((flags & 0x0020) != 0) {
                if (mCrankRevolutionDataPresent == false) {
                    mCrankRevolutionDataPresent = true;
                    mBleCallback.onCrankRevolutionDataPresent();
                }
                int crankRevolutions = characteristic.getIntValue(
                        BluetoothGattCharacteristic.FORMAT_UINT16, offset);
                offset += 2;
                // The crank event time is in 1/1024 s units, matching the divisor used in
                // onCrankMeasurementReceived.
                int crankEventTime = characteristic.getIntValue(
                        BluetoothGattCharacteristic.FORMAT_UINT16, offset);
                if (mCadenceEventsSubscription) {
                    // deltaTime is passed as updateTime, so cadenceHandler receives the wall-clock
                    // gap between packets, not a timestamp.
                    onCrankMeasurementReceived(crankRevolutions, crankEventTime, deltaTime);
                }
            }
            // Stored last, so the helpers called above still see the previous packet's time and
            // treat the first packet as baseline only.
            mPreviousPowerEventTimeStamp = eventTimeStamp;
        }
    }

    // Code for speed and distance calculations, works with a wheel being
    // present and working
    private void onWheelMeasurementReceived(long wheelRevolutions, int wheelEventTime) {
        // On the first packet after a reset, processData has not yet set the timestamp, so only
        // the sample is stored below.
        if (mPreviousPowerEventTimeStamp > -1) {
            // An unchanged event time means no new revolution, and the stored sample is left
            // untouched. The first 13 repeats only bump mWheelZeros; the 14th and later repeats
            // report speed 0.
            if (mLastWheelEventTime == wheelEventTime) {
                if (mWheelZeros > 12) {
                    mSpeed = 0.0; // If no wheel revolutions are registered
                    // the wheel has stopped, set speed to zero
                    if (mBleCallback != null) {
                        mBleCallback.speedHandler(mSpeed);
                    }
                } else {
                    mWheelZeros++;
                }
                return;
            }

            //Timestamp with a resolution of 1/2048s
            if (mLastWheelRevolutions >= 0) {
                // Elapsed time, the 16-bit event time rolls over at 65536
                float delta_time_s = (wheelEventTime < mLastWheelEventTime) ?
                        (float) (0x10000 + wheelEventTime - mLastWheelEventTime) :
                        (float) (wheelEventTime - mLastWheelEventTime);
                // Example: a last time of 65000 and a new time of 500 give 65536 + 500 - 65000 =
                // 1036 ticks, which divided by 2048 is about 0.506 s.
                delta_time_s = delta_time_s / 2048.0f;
                // Elapsed revolutions
                long revolutions = wheelRevolutions - mLastWheelRevolutions;
                // Example: a 2.1 m circumference and 2 revolutions give 4.2 m. Over 0.506 s that
                // is about 8.3 m/s, which is then converted with Constants.MS_TO_KMH.
                mDeltaDistance = mCircumference * ((double) revolutions);
                double circumferenceTraveledInMetersPerSecond = mDeltaDistance / (double) (delta_time_s);
                mSpeed = circumferenceTraveledInMetersPerSecond * Constants.MS_TO_KMH;
                mWheelZeros = 0;
                if (mBleCallback != null) {
                    mBleCallback.speedHandler(mSpeed);
                    // distanceHandler receives the distance for this interval only, not a running
                    // total.
                    mBleCallback.distanceHandler(mDeltaDistance);
                }
            }
        }
        // The baseline is updated on every packet with a new event time, including the first one.
        mLastWheelRevolutions = wheelRevolutions;
        mLastWheelEventTime = wheelEventTime;
    }

    // Code for cadence calculations, works with crank revolution data being
    // present
    public void onCrankMeasurementReceived(int crankRevolutions, int crankEventTime, long updateTime) {
        if (mPreviousPowerEventTimeStamp > -1) {
            // Stop detection works as for the wheel: after 13 unchanged event times, the 14th and
            // later repeats report cadence 0.
            if (mLastCrankEventTime == crankEventTime) {
                if (mCadenceZeros > 12) {
                    mCadence = 0; // If no crank revolutions are registered
                    // the crank has stopped, set cadence to zero
                    if (mBleCallback != null) {
                        mBleCallback.cadenceHandler(mCadence, updateTime);
                    }
                } else {
                    mCadenceZeros++;
                }
                return;
            }

            //Timestamp with a resolution of 1/1024s
            if (mLastCrankRevolutions >= 0) {
                // Elapsed time, the 16-bit event time rolls over at 65536
                float delta_time_s = (crankEventTime < mLastCrankEventTime) ?
                        (float) (0x10000 + crankEventTime - mLastCrankEventTime) :
                        (float) (crankEventTime - mLastCrankEventTime);
                // Example: a last time of 1000 and a new time of 2024 give 1024 ticks, exactly 1
                // s.
                delta_time_s = delta_time_s / 1024.0f;
                // Elapsed revolutions
                int revolutions = (crankRevolutions - mLastCrankRevolutions) & 0xFFFF;
                // Masking the difference to 16 bits handles the count wrapping; for example, 65535
                // to 1 gives 2. With 2 revolutions in 1 s this yields 60 * 2 / 1 = 120 rpm.
                mCadence = (int) (60.0f * (float) (revolutions) / delta_time_s);
                mCadenceZeros = 0;
            }
            // Sends mCadence on every packet with a new event time. When there is no crank
            // baseline yet, mCadence is left as it was before being sent.
            if (mBleCallback != null) {
                if (mPreviousPowerEventTimeStamp > 0) {
                    mBleCallback.cadenceHandler(mCadence, updateTime);
                }
            }
        }
        mLastCrankRevolutions = crankRevolutions;
        mLastCrankEventTime = crankEventTime;
    }

    /**
     * These flags are read in processData, and setState(2) sets both back to true.
     */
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

    /**
     * True once a packet in this session carried wheel data; setState(2) clears it.
     */
    public boolean isWheelRevolutionDataPresent() {
        return mWheelRevolutionDataPresent;
    }

    public boolean isCrankRevolutionDataPresent() {
        return mCrankRevolutionDataPresent;
    }

    /**
     * Distance of the last wheel interval in metres, not a cumulative total.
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

    @Override
    protected void setState(int state) {
        mPowerState = state;
        // Reset the measurement state for a fresh session
        if (state == 2) {
            mPreviousPowerEventTimeStamp = -1;
            mWheelRevolutionDataPresent = false;
            mInitialWheelRevolutions = -1;
            mLastWheelRevolutions = -1;
            mLastWheelEventTime = -1;
            mCrankRevolutionDataPresent = false;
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
        return mPowerState;
    }

    @Override
    protected void saveDeviceTypeAndAddress(String deviceAddress) {
        // Stores the sensor as used, along with its address and type 1, each tagged with this
        // class's simple name.
        PrefsUtilities.setPowerSensorUsed(getPreferencesEntity(),
                this.getClass().getSimpleName(), true);
        PrefsUtilities.setPowerSensorNumber(getPreferencesEntity(),
                this.getClass().getSimpleName(), deviceAddress);
        PrefsUtilities.setPowerSensorType(getPreferencesEntity(),
                this.getClass().getSimpleName(),
                1);
    }

    @Override
    public int getDataSource() {
        // Returns -1 until a torque flag has been seen; setState does not reset it.
        return mPowerMeterDataSource;
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Ignores messages posted by a class with this same simple name.
        if (!event.postingClassName.equals(this.getClass().getSimpleName())) {
            // Turning the power sensor off, or setting its type to 0, drops the GATT connection. A
            // new circumference takes effect on the next wheel sample.
            if (PrefsUtilities.keyIsPowerSensorUsed(event.message)) {
                if (!PrefsUtilities.getPowerSensorUsed(getPreferencesEntity())) {
                    disconnectGattServer();
                }
            } else if (PrefsUtilities.keyIsPowerSensorType(event.message)) {
                if (PrefsUtilities.getPowerSensorType(getPreferencesEntity())
                        == 0) {
                    disconnectGattServer();
                }
            } else if (PrefsUtilities.keyIsWheelCircumference(event.message)) {
                mCircumference = Double.valueOf(PrefsUtilities.getWheelCircumference(getPreferencesEntity()))/1000;
            } else if (PrefsUtilities.keyIsPowerDeviceAutoZeroStatus(event.message)) {
                if (PrefsUtilities.getPowerDeviceAutoZeroStatus(getPreferencesEntity())) {
                    mAutoZeroStatus = true;
                } else {
                    mAutoZeroStatus = false;
                }
            }
        }
    }
}
