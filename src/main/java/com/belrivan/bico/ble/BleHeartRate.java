/*
 * Connects to a Bluetooth LE heart rate monitor through the Ble base class and turns its
 * notifications into heart rate values. searchAndConnect scans for one saved device address and
 * connectGatt opens a GATT link over LE. setCharacteristicNotification then turns on Heart Rate
 * Measurement notifications, and processData reads each one into a bpm value and the milliseconds
 * since the previous one, passing both to mBleCallback. EventBus preference messages from other
 * classes can drop the connection, and setState resets the interval timing on each new connection.
 */
package com.belrivan.bico.ble;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.ActivityCompat;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.objects.PreferenceUpdateValueObject;
import com.belrivan.bico.utilities.ObjectBoxUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class BleHeartRate extends Ble{

    /**
     * Standard Heart Rate Measurement characteristic, the source of the notifications that
     * processData parses.
     */
    public static final String HEART_RATE_CHAR_MEASUREMENT_UUID = "00002A37-0000-1000-8000-00805f9b34fb";
    /**
     * Standard Client Characteristic Configuration descriptor, written to make the sensor start
     * sending notifications.
     */
    public static final String HEART_RATE_CHAR_CONFIG_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Standard Heart Rate Control Point characteristic, the target of writeCharacteristic.
     */
    public static final String HEART_RATE_CONTROL_POINT_CHAR_UUID = "00002A39-0000-1000-8000-00805f9b34fb";

    //HRM
    private int mHeartRate = 0; // actual heart rate
    /**
     * Zero means no notification has arrived since the last connect, which makes processData skip
     * the callback for the first value.
     */
    private long mPreviousHeartRateEventTimeStamp = 0; // time of last heart rate event
    private int mBatteryStatusUpdateCounter = 0;

    // HRM
    private int mHrmState;  // Bluetooth heart rate monitor
    private int mDeviceNumberHRM;  // Bluetooth heart rate monitor

    /**
     * Registering with EventBus here is what lets onMessageEvent receive preference changes, and
     * the saved HRM address becomes the default scan target.
     */
    public BleHeartRate(Context context) {
        this.mContext = context;
        EventBus.getDefault().register(this);
        mDeviceAddress = getPreferencesEntity().getHrmDeviceNumber();
        mHandler = new Handler();
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void searchAndConnect(String address, int scanDuration) {
        // If any of the three checks fails, nothing is scanned and no state or callback changes.
        if (isBleCapable() && hasPermissions() && isBluetoothEnabled()) {
            mDeviceAddress = address;
            List<ScanFilter> scanFilters = new ArrayList<>();
            // The address filter limits scan results to the one chosen device.
            scanFilters.add(new ScanFilter.Builder().setDeviceAddress(mDeviceAddress).build());
            ScanSettings scanSettings;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                scanSettings = new ScanSettings.Builder()
                        .setScanMode(scanDuration)
                        .setMatchMode(ScanSettings.MATCH_MODE_STICKY)
                        .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                        .setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT)
                        .build();
            } else {
                scanSettings = new ScanSettings.Builder()
                        .setScanMode(scanDuration)
                        .build();
            }

            // Each scan starts with a fresh results map and callback.
            mScanResults = new HashMap<>();
            mScanCallback = new BleScanCallback();
            mBluetoothLeScanner = getBluetoothAdapter().getBluetoothLeScanner();
            if (mBluetoothLeScanner != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // On Android 12 and later, both runtime permissions must be granted or the
                    // scan is not started, although the state below is still set to scanning.
                    if (ActivityCompat.checkSelfPermission(JepsterManager.getAppContext(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(JepsterManager.getAppContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
                    {
                        mBluetoothLeScanner.startScan(scanFilters, scanSettings, mScanCallback);
                    }
                } else {
                    mBluetoothLeScanner.startScan(scanFilters, scanSettings, mScanCallback);
                }
            }

            // Clears any earlier pending timeout so a stale one cannot stop this new scan.
            mHandler.removeCallbacksAndMessages(null);
            // In low latency mode the scan is stopped after 20 seconds
            if (scanDuration == ScanSettings.SCAN_MODE_LOW_LATENCY) {
                // Only low-latency scans get this 20 second stop, which then reports state 1
                // through the callback.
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
            // Reports state 0 with data source -1 right after the scan is started.
            mBleCallback.onConnectionStateChange("0000180d-0000-1000-8000-00805f9b34fb", mDeviceAddress, -1, 0);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void connectDevice(BluetoothDevice device) {
        GattClientCallback gattClientCallback = new GattClientCallback();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // autoConnect is false, so a direct connection is attempted, and TRANSPORT_LE forces
            // LE on dual-mode devices (API 23 and later).
            mGatt = device.connectGatt(mContext, false, gattClientCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mGatt = device.connectGatt(mContext, false, gattClientCallback);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void setCharacteristicNotification(BluetoothGatt gatt) {
        BluetoothGattService s = gatt.getService(UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"));
        // Enables notification only while the counter is zero, so repeated calls do not write the
        // descriptor again.
        if(mNumberOfCharacteristicNotificationsSet == 0) {
            mNumberOfCharacteristicNotificationsSet++;
            BluetoothGattCharacteristic characteristic = s.getCharacteristic(UUID.fromString(HEART_RATE_CHAR_MEASUREMENT_UUID));
            // Set notification:
            mInitialized = gatt.setCharacteristicNotification(characteristic, true);
            // As per specification, we need to write on the Characteristic descriptor:
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(HEART_RATE_CHAR_CONFIG_UUID));
            // setCharacteristicNotification only routes notifications locally; writing the enable
            // value to the descriptor is what makes the sensor send them.
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void writeCharacteristic(BluetoothGatt gatt) {
        BluetoothGattService s = gatt.getService(UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"));
        BluetoothGattCharacteristic characteristic = s.getCharacteristic(UUID.fromString(HEART_RATE_CONTROL_POINT_CHAR_UUID));

        // Writes the two-byte value {1, 1} to the control point.
        byte b = 1;
        byte[] val = new byte[2];
        val[0] = b;
        val[1] = b;
        characteristic.setValue(val);
        gatt.writeCharacteristic(characteristic);
    }

    @Override
    protected void processData(BluetoothGattCharacteristic characteristic) {
        // The first byte is the flags field; bit 0 selects the width of the heart rate value.
        int flag = characteristic.getValue()[0];
        long now = System.currentTimeMillis();
        long timeElapsedBetweenHeartRate = now-mPreviousHeartRateEventTimeStamp;
        //If false (0), then the format of HR_Measurement value is UINT8 in byte 1.
        //If true (1), then the format of HR_Measurement value is UINT16 in bytes 1 and 2.
        boolean hrValueFormat = (flag & 0x01) != 0;
        // The value starts at offset 1 and is read little-endian: bytes {0x00, 0x48} give UINT8
        // 72, and bytes {0x01, 0x2C, 0x01} give UINT16 0x012C = 300.
        mHeartRate = characteristic.getIntValue(hrValueFormat ? BluetoothGattCharacteristic.FORMAT_UINT16 : BluetoothGattCharacteristic.FORMAT_UINT8, 1);
        // The elapsed time is in milliseconds; notifications at 1000 and 1950 ms give 950. The
        // first notification after a connect only records its time.
        if (mBleCallback != null && mPreviousHeartRateEventTimeStamp > 0) {
            mBleCallback.heartRateHandler(mHeartRate, timeElapsedBetweenHeartRate);
        }
        mPreviousHeartRateEventTimeStamp = now;
    }

    @Override
    protected void setState(int state) {
        mHrmState = state;
        // Resetting on connect keeps the first interval from spanning a disconnect.
        if (state == BluetoothProfile.STATE_CONNECTED) {
            mPreviousHeartRateEventTimeStamp = 0;
        }
    }

    @Override
    public int getState() {
        return mHrmState;
    }

    public int getHeartRate() {
        return mHeartRate;
    }

    @Override
    protected void saveDeviceTypeAndAddress(String deviceAddress) {
        // Each update carries this class's name as the poster, which onMessageEvent uses to ignore
        // its own changes; sensor type 1 marks a Bluetooth heart rate monitor.
        ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(getClass().getSimpleName(), "hrmSensorUsed", true));
        ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(getClass().getSimpleName(), "hrmDeviceNumber", deviceAddress));
        ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(getClass().getSimpleName(), "hrSensorType", 1));
    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        // Messages posted by this class are skipped so its own preference saves do not cause a
        // disconnect.
        if (!messageEvent.postingClassName.equals(getClass().getSimpleName())) {
            if (messageEvent.message.equals("hrmSensorUsed")) {
                // Drops the GATT connection once the HRM is no longer marked as used.
                if (!getPreferencesEntity().isHrmSensorUsed()) disconnectGattServer();
            } else if (messageEvent.message.equals("hrSensorType")) {
                // A sensor type of 0 also drops the connection.
                if (getPreferencesEntity().getHrSensorType() == 0) disconnectGattServer();
            }
        }
    }

    @Override
    public int getDataSource() {
        // Same -1 source that searchAndConnect reports when a scan starts.
        return -1;
    }

    @Override
    protected String getServiceUuid() {
        // Standard Heart Rate service UUID, the same value used as a literal in the scan callback
        // and both GATT lookups.
        return "0000180d-0000-1000-8000-00805f9b34fb";
    }
}
