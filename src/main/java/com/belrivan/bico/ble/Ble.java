/*
 * Abstract base for a single Bluetooth LE sensor connection: it handles scanning, the GATT
 * connection lifecycle, service discovery and enabling notifications, and leaves device-specific
 * work to subclasses. BleScanCallback connects to the first scan result through connectDevice.
 * GattClientCallback then stops the scan, posts service discovery on the main looper, reports the
 * connected state and saves the device. Discovery and each descriptor write call
 * setCharacteristicNotification again, so a subclass can enable its notifications in a chain, and
 * every read or notification is passed to processData. The mConnected and mConnecting flags, the
 * pending discovery task and the cached preferences are shared by the callbacks and the public
 * methods.
 */
package com.belrivan.bico.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.interfaces.BleCallback;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.objects.PreferencesEntity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class Ble {
    public static final String BIKE_RADAR_SERVICE_UUID = "6a4e3200-667b-11e3-949a-0800200c9a66";

    public static final int DISCOVER_SERVICES_DELAY = 5000;

    // ALL SERVICES
    public static final String CYCLING_POWER_SERVICE_UUID = "00001818-0000-1000-8000-00805f9b34fb";
    public static final String HEART_RATE_SERVICE_UUID = "0000180d-0000-1000-8000-00805f9b34fb";
    public static final String CYCLING_SPEED_CADENCE_SERVICE_UUID = "00001816-0000-1000-8000-00805f9b34fb";

    // Ble scanning states
    public static final int STATE_SEARCHING = 0;
    public static final int STATE_SEARCHING_FAILED = 1;
    public static final int STATE_DISCONNECTED = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int REQUEST_ENABLE_BT = 1;
    public static final int REQUEST_FINE_LOCATION = 2;
    public static final int SCAN_PERIOD = 20000;

    protected BleCallback mBleCallback;
    /**
     * Pending discovery task; it is non-null only between a successful connect and the task
     * running, and every disconnect path cancels it.
     */
    private Runnable mDiscoverServicesRunnable;
    protected BluetoothGatt mGatt;
    protected BluetoothAdapter mBluetoothAdapter;
    protected BluetoothLeScanner mBluetoothLeScanner;
    protected ScanCallback mScanCallback;
    protected Map<String, BluetoothDevice> mScanResults;
    protected Context mContext;
    protected PreferencesEntity mPreferencesEntity;
    /**
     * Must be non-null whenever stopScan or onDestroy runs, because both call it without a check.
     */
    protected Handler mHandler;
    protected String mDeviceAddress;
    protected boolean mScanning;
    protected boolean mConnected = false; // Are we currently connected?
    protected boolean mConnecting = false; // Are we currently connecting?
    /**
     * Bound to the main looper, so the discovery task runs on the main thread whatever thread
     * delivered the GATT callback.
     */
    private final Handler mBleHandler = new Handler(Looper.getMainLooper());
    boolean mInitialized = false;
    /**
     * Reset to 0 by disconnected so a new connection counts its notifications from the start.
     */
    protected int mNumberOfCharacteristicNotificationsSet = 0;

    /**
     * Order matters: stopScan and disconnectGattServer still need mHandler and mBleCallback, so
     * the handler and context are cleared last.
     */
    public void onDestroy() {
        if (mScanning) {
            stopScan();
        }
        disconnectGattServer();
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
        EventBus.getDefault().unregister(this);
        mContext = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    public void setCallbacks(final BleCallback bleCallback) {
        mBleCallback = bleCallback;
    }

    /**
     * Stops BLE Scan
     */
    protected void stopScan() {
        // The scanner is stopped only when the adapter, scanner and callback are all present; the
        // scan flag and callback are cleared in every case.
        if (getBluetoothAdapter() != null && getBluetoothAdapter().isEnabled() && mBluetoothLeScanner != null && mScanCallback != null)
            mBluetoothLeScanner.stopScan(mScanCallback);
        mScanCallback = null;
        mScanning = false;
        // Also drops every other callback posted on mHandler, not just scan-related ones.
        mHandler.removeCallbacksAndMessages(null);
    }

    protected abstract void searchAndConnect(final String deviceAddress, final int dataSource);

    protected abstract void connectDevice(BluetoothDevice device);

    protected abstract void processData(final BluetoothGattCharacteristic characteristic);

    protected abstract void setCharacteristicNotification(final BluetoothGatt gatt);

    protected abstract void writeCharacteristic(BluetoothGatt gatt);

    protected abstract void saveDeviceTypeAndAddress(final String deviceAddress);

    protected abstract void setState(int newState);

    public abstract int getDataSource();

    public abstract int getState();

    protected abstract String getServiceUuid();

    protected class GattClientCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            BluetoothDevice device = gatt.getDevice();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    mConnected = true;
                    mConnecting = false;
                    stopScan();
                    final int bondstate = device.getBondState();

                    // Take action depending on the bond state
                    if (bondstate == BluetoothDevice.BOND_NONE || bondstate == BluetoothDevice.BOND_BONDED) {
                        int delay = 0;

                        // Bonded devices on Android 7.0 and older get a short delay before service discovery
                        if (bondstate == BluetoothDevice.BOND_BONDED && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                            delay = 1000;
                        }

                        mDiscoverServicesRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // The connected state is reported and the device saved only when
                                // this task runs, so a disconnect before then cancels both.
                                gatt.discoverServices();
                                setState(STATE_CONNECTED);
                                mBleCallback.onConnectionStateChange(getServiceUuid(), mDeviceAddress, getDataSource(), STATE_CONNECTED);

                                // Save device type and device address
                                saveDeviceTypeAndAddress(mDeviceAddress);

                                mDiscoverServicesRunnable = null;
                            }
                        };

                        mBleHandler.postDelayed(mDiscoverServicesRunnable, delay);
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (mDiscoverServicesRunnable != null) {
                        mBleHandler.removeCallbacks(mDiscoverServicesRunnable);
                        mDiscoverServicesRunnable = null;
                    }
                    // Reports the disconnect before closing the GATT handle.
                    disconnected();
                    gatt.close();
                }
            } else {
                if (mDiscoverServicesRunnable != null) {
                    mBleHandler.removeCallbacks(mDiscoverServicesRunnable);
                    mDiscoverServicesRunnable = null;
                }
                disconnected();
                gatt.close();

                // Try to reconnect on status 133 or when disconnected
                if (status == 133 || newState == BluetoothProfile.STATE_DISCONNECTED) {
                    searchAndConnect(device.getAddress(), 0);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            // Any non-success status disconnects without enabling notifications.
            if (status == 129) {
                disconnectGattServer();
                return;
            } else if (status != BluetoothGatt.GATT_SUCCESS) {
                // handle anything not SUCCESS as failure
                disconnectGattServer();
                return;
            }

            setCharacteristicNotification(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Called whatever the status, so the subclass decides which descriptor to write next,
            // using its notification counter.
            setCharacteristicNotification(gatt);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Reads and notifications both go to processData.
            processData(characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            processData(characteristic);
        }
    }

    /**
     * BLE Scan Callback class
     * Connects to the first device found and reports an error when the scan fails
     */
    protected class BleScanCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Only the first result is taken: stopScan clears mScanning and mConnecting is set, so
            // later results are ignored.
            if (mScanning && !mConnected && !mConnecting) {
                stopScan();
                mConnecting = true;
                BluetoothDevice device = result.getDevice();
                connectDevice(device);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            stopScan();
            mConnecting = false;
            setState(STATE_SEARCHING_FAILED);
            // The failure is reported on the stored address, which may be null if none was set.
            mBleCallback.onConnectionStateChange(getServiceUuid(), mDeviceAddress, getDataSource(), STATE_SEARCHING_FAILED);
        }
    }

    /**
     * Disconnects BLE Gatt server
     * While still searching, the scan is stopped and the device is reported as disconnected.
     */
    public void disconnectGattServer() {
        if (mDiscoverServicesRunnable != null) {
            mBleHandler.removeCallbacks(mDiscoverServicesRunnable);
            mDiscoverServicesRunnable = null;
        }

        // Only requests a disconnect; the handle is closed when the disconnect callback arrives or
        // in onDestroy.
        if (mGatt != null) {
            mGatt.disconnect();
        }

        // While still searching there is no GATT connection to report a disconnect, so it is
        // reported here directly.
        if (getState() == STATE_SEARCHING) {
            stopScan();
            disconnected();
        }
    }

    public void disconnected() {
        mConnecting = false;
        mConnected = false;
        mNumberOfCharacteristicNotificationsSet = 0;

        // Listeners are notified before the subclass state is updated, so getState still returns
        // the previous state during the callback.
        mBleCallback.onConnectionStateChange(getServiceUuid(), mDeviceAddress, getDataSource(), STATE_DISCONNECTED);

        setState(STATE_DISCONNECTED);
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    /**
     * Lazily fetched and cached, so mContext must still be set on the first call.
     */
    protected BluetoothAdapter getBluetoothAdapter() {
        if (mBluetoothAdapter == null) {
            final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }

        return mBluetoothAdapter;
    }

    // Check if BLE is supported on the device.
    protected boolean isBleCapable() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    protected boolean hasPermissions() {
        if (Build.VERSION.SDK_INT < 31) {
            // Below Android 12 BLE scanning needs location permission
            return hasLocationPermissions();
        } else {
            return hasBluetoothPermissions();
        }
    }

    // Check if bluetooth is enabled
    protected boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        boolean isEnabled;
        if (!adapter.isEnabled()) {
            isEnabled = false;
        } else {
            isEnabled = true;
        }

        return isEnabled;
    }

    private boolean hasBluetoothPermissions() {
        return ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean hasLocationPermissions() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    protected PreferencesEntity getPreferencesEntity() {
        if (mPreferencesEntity == null) {
            // Caches the first stored preferences row; the result is null if none exists.
            mPreferencesEntity = ((JepsterManager) JepsterManager.getAppContext())
                    .getBoxStore().boxFor(PreferencesEntity.class).query()
                    .build().findFirst();
        }

        return mPreferencesEntity;
    }

    /**
     * Any message clears the cache, so the next getPreferencesEntity call queries again; with
     * POSTING it runs on the thread that posted the message.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(MessageEvent event) {
        // reset query of database to get new values
        mPreferencesEntity = null;
    }

}
