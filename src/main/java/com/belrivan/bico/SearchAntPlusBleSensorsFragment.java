/*
 * Lists nearby sensors found either by a Bluetooth LE scan or by an ANT+ multi-device search,
 * chosen by a byte argument, and lets the user connect or disconnect them through a bound service.
 * onResume starts the matching search and onPause stops it. Each search is ended by a 20-second
 * Handler timeout, and a swipe refresh clears the list and searches again. Both paths turn results
 * into AntPlusBleDeviceObject rows in one shared adapter and share the mScanning, mHandler and
 * mFirstScanResult state. Adapter callbacks lead to preference writes and service messages; a
 * worker thread sends them in a fixed order.
 */
package com.belrivan.bico;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.MultiDeviceSearch;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.GsonBuilder;
import com.belrivan.bico.helper.AntPlusBleDeviceListAdapter;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.interfaces.AntPlusBleDeviceListAdapterCallback;
import com.belrivan.bico.objects.AntPlusBleDeviceObject;
import com.belrivan.bico.objects.PreferenceUpdateValueObject;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter callback interface, so row buttons and adapter messages arrive in
 * onConnectClick, onDisconnectClick and onShowMessage here.
 */
public class SearchAntPlusBleSensorsFragment extends AbstractFragment implements AntPlusBleDeviceListAdapterCallback {

    /**
     * Root view kept from onCreateView; onViewCreated and onShowMessage look up child views
     * through it rather than through the view parameter.
     */
    View mView;
    private RecyclerView mRecyclerView;
    private BluetoothAdapter mBluetoothAdapter;
    private ProgressBar mProgressBar;
    /**
     * True while either a BLE scan or an ANT search runs. Both paths share this flag, so the stop
     * methods check it before closing anything.
     */
    private boolean mScanning;
    /**
     * Holds the pending 20-second timeout of the current search. It is cleared with
     * removeCallbacksAndMessages when a search stops, so a stale timer does not fire after its
     * search ended.
     */
    private Handler mHandler;

    /**
     * BLE results keyed by device address. They drop repeated advertisements and tell scanComplete
     * whether anything was found; startScan makes a new map each time.
     */
    private Map<String, ScanResult> mScanResults;
    private ScanCallback mScanCallback;
    private BluetoothLeScanner mBluetoothLeScanner;

    MultiDeviceSearch mSearch; // our ANT Stuff
    /**
     * ANT results of the current search. onDeviceFound appends to it, the RSSI callback searches
     * it by resultID, and startMultiDeviceSearch replaces it for each search.
     */
    ArrayList<MultiDeviceSearchResultWithRSSI> mFoundDevices = new ArrayList<>();
    ArrayList<MultiDeviceSearchResultWithRSSI> mConnectedDevices = new ArrayList<>();

    private AntPlusBleDeviceListAdapter mAntPlusBleDeviceListAdapter;

    /**
     * Values of mSensorType passed under SENSOR_TYPE. The same numbers appear as the first
     * AntPlusBleDeviceObject argument: 0 for ANT rows and 1 for BLE rows. onConnectClick writes
     * preferences only for 0.
     */
    public static byte ANT = 0;
    public static byte BLE = 1;
    public static String SENSOR_TYPE = "SensorType";
    private byte mSensorType;

    /**
     * Set in onResume, so the first result of a new search swaps the progress bar for the list
     * exactly once.
     */
    private boolean mFirstScanResult;
    /**
     * True between onResume and onPause; the "no sensors found" message is only shown while it is
     * set.
     */
    private boolean mIsVisible = false;

    private SwipeRefreshLayout swipeContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragmentlayout_search_ant_ble_sensors, container, false);
        // The fragment must be created with arguments; if the SENSOR_TYPE key is missing,
        // Bundle.getByte yields 0 and the page searches ANT. Any value other than 0 or 1 starts
        // neither search.
        mSensorType = getArguments().getByte(SENSOR_TYPE);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mProgressBar = mView.findViewById(R.id.progressBarSearchSensors);
        mRecyclerView = mView.findViewById(R.id.recycler_view_sensors);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        swipeContainer = mView.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh first empties the adapter. For BLE, a running scan keeps going because
                // startScan returns early when mScanning is set, and it still ends at its original
                // timeout. Clearing mScanResults lets devices that advertise again be added back.
                // For ANT, startMultiDeviceSearch closes the running search and starts a new one
                // with a fresh timeout.
                if(mAntPlusBleDeviceListAdapter != null)
                    mAntPlusBleDeviceListAdapter.clear();
                if (mSensorType == BLE) {
                    if (mScanning)
                        mScanResults.clear();
                    startScan();
                } else if(mSensorType == ANT) {
                    startMultiDeviceSearch();
                }
            }
        });

        mAntPlusBleDeviceListAdapter = new AntPlusBleDeviceListAdapter(getActivity(), this);
        mRecyclerView.setAdapter(mAntPlusBleDeviceListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // bind to the service
        if (!mIsBound) {
            // mIsBound and doBindService come from AbstractFragment; binding is redone on each
            // resume because onPause unbinds.
            doBindService(true);
        }

        mFirstScanResult = true;

        // The list stays hidden behind the progress bar until the first result arrives or the
        // search stops.
        mRecyclerView.setVisibility(View.GONE);
        swipeContainer.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        if (mSensorType == BLE) {
            startScan();
        } else if(mSensorType == ANT) {
            startMultiDeviceSearch();
        }

        mIsVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only an active search is stopped; a search that already timed out has reset mScanning
        // itself.
        if (mScanning) {
            if (mSensorType == ANT) {
                stopMultiDeviceSearch();
            } else if (mSensorType == BLE) {
                stopScan();
            }
        }

        mIsVisible = false;

        // unbind the service
        doUnbindService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /*
     * Start BTLE scanning
     */
    private void startScan() {
        // A second call while scanning does nothing, which onRefresh relies on to keep an active
        // scan.
        if (mScanning) {
            return;
        }

        // Add scan filters
        List<ScanFilter> filters = new ArrayList<>();

        // A result is reported when it matches any one of these filters. The same four UUID
        // strings are compared again in addScanResult, so a change here must be made there too.
        ScanFilter scanFilterHR = new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString("0000180d-0000-1000-8000-00805f9b34fb"))
                .build();

        ScanFilter scanFilterCSC = new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString("00001816-0000-1000-8000-00805f9b34fb"))
                .build();

        ScanFilter scanFilterPWR = new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString("00001818-0000-1000-8000-00805f9b34fb"))
                .build();

        ScanFilter scanFilterANT = new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString("6a4e3200-667b-11e3-949a-0800200c9a66"))
                .build();

        filters.add(scanFilterHR);
        filters.add(scanFilterCSC);
        filters.add(scanFilterPWR);
        filters.add(scanFilterANT);

        // Scan settings
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();

        // Reset scan results
        mScanResults = new HashMap<>();

        mScanCallback = new BtleScanCallback();

        // getBluetoothLeScanner returns null while Bluetooth is off, which leads to the ble_error
        // message below.
        mBluetoothLeScanner = getBluetoothAdapter().getBluetoothLeScanner();

        if (mBluetoothLeScanner != null && (settings != null & mScanCallback != null)) {
            mBluetoothLeScanner.startScan(filters, settings, mScanCallback);

            // Stops scanning after a pre-defined scan period.
            mHandler = new Handler();
            // After 20000 ms the scan is stopped, and scanComplete then reveals the list.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopScan();
                }
            }, 20000);

            // Set only after a successful start, so when the start fails a later call can try
            // again.
            mScanning = true;
        } else {
            onShowMessage(getString(R.string.ble_error), Snackbar.LENGTH_LONG);
        }
    }

    /*
     * Stop BTLE scanning
     */
    private void stopScan() {
        // The scanner is stopped and scanComplete runs only when Bluetooth is still enabled. The
        // lines after this block always run, so the flags and timer are reset even if Bluetooth
        // was turned off mid-scan.
        if (mScanning && getBluetoothAdapter() != null && getBluetoothAdapter().isEnabled() && mBluetoothLeScanner != null) {
            mBluetoothLeScanner.stopScan(mScanCallback);
            scanComplete();
        }

        mScanCallback = null;
        mScanning = false;
        // Cancels the timeout when the stop comes from onPause or a refresh, so the pending
        // runnable does not call stopScan a second time later.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    /*
     * Scan complete: Do something with scan result (mScanResults)
     */
    private void scanComplete() {
        // Ends the refresh spinner and shows the list even when it is empty; the message below
        // then explains the empty list.
        swipeContainer.setRefreshing(false);
        swipeContainer.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);

        if (mScanResults.isEmpty() && mIsVisible) {
            onShowMessage(getString(R.string.ble_no_sensors_found), Snackbar.LENGTH_SHORT);
        }
    }

    /*
     * Add unique scan results to list
     */
    private void addScanResult(ScanResult result) {
        // Only the first result of a search switches from the progress bar to the list.
        if (mFirstScanResult) {
            swipeContainer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mFirstScanResult = false;
        }

        // Check if result already registered
        if (!mScanResults.containsKey(result.getDevice().getAddress())) {

            BluetoothDevice device = result.getDevice();
            String deviceAddress = device.getAddress();

            mScanResults.put(deviceAddress, result);

            // Get available services
            List<android.os.ParcelUuid> providedServices = result.getScanRecord().getServiceUuids();

            if (providedServices != null) {
                // Adds one row per matching UUID, so a device advertising two of the four services
                // shows as two rows with the same address. Each row carries type 1, the UUID
                // string as service id, not connected, and Integer.MIN_VALUE as RSSI.
                for (ParcelUuid serviceUuid : providedServices) {
                    if (serviceUuid.toString().equalsIgnoreCase("0000180d-0000-1000-8000-00805f9b34fb") ||
                            serviceUuid.toString().equalsIgnoreCase("00001816-0000-1000-8000-00805f9b34fb") ||
                            serviceUuid.toString().equalsIgnoreCase("00001818-0000-1000-8000-00805f9b34fb") ||
                            serviceUuid.toString().equalsIgnoreCase("6a4e3200-667b-11e3-949a-0800200c9a66")) {
                        mAntPlusBleDeviceListAdapter.addScanResult(new AntPlusBleDeviceObject((byte) 1, deviceAddress, device.getName(), serviceUuid.toString(), false, Integer.MIN_VALUE));
                    }
                }
            }

            // Notifies once per new device, after all of its rows are added.
            mAntPlusBleDeviceListAdapter.notifyDataSetChanged();
        }
    }

    /*
     * Custom ScanCallback object
     */
    private class BtleScanCallback extends ScanCallback {

        /**
         * Single and batched results both go through addScanResult, so deduplication applies to
         * both.
         */
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            addScanResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {

            for (ScanResult result : results) {
                addScanResult(result);
            }
        }

        /**
         * A failed scan is not reported here; mScanning stays true until the 20-second timeout
         * calls stopScan.
         */
        @Override
        public void onScanFailed(int errorCode) {
        }
    }

    /**
     * Lazily fetches and caches the adapter; it needs an attached activity because it calls
     * getActivity.
     */
    private BluetoothAdapter getBluetoothAdapter() {
        if (mBluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }

        return mBluetoothAdapter;
    }

    public void startMultiDeviceSearch() {
        // The device types searched for. Each has a matching number in getDeviceType, which
        // onConnectClick then parses.
        EnumSet<DeviceType> devices = EnumSet.noneOf(DeviceType.class);
        devices.add(DeviceType.HEARTRATE);
        devices.add(DeviceType.BIKE_SPDCAD);
        devices.add(DeviceType.BIKE_CADENCE);
        devices.add(DeviceType.BIKE_SPD);
        devices.add(DeviceType.BIKE_POWER);
        devices.add(DeviceType.ENVIRONMENT);

        // A fresh list per search means RSSI updates only match devices of the current search.
        mFoundDevices = new ArrayList<>();

        // A running search is closed before a new one replaces it, e.g. on a swipe refresh
        // mid-search.
        if (mScanning && mSearch != null)
            mSearch.close();
        // Search and RSSI events arrive in the two callback fields below; the application context
        // is used rather than the activity.
        mSearch = new MultiDeviceSearch(getActivity().getApplicationContext(), devices, mAntPlusCallback, mRssiCallback);

        // Cancels any earlier timeout before posting the new one, so each search gets the full 20
        // seconds.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopMultiDeviceSearch();
            }
        }, 20000);

        mScanning = true;
    }

    public void stopMultiDeviceSearch() {
        // The search is closed and the list revealed only if a search is marked as running. The
        // resets below always run, including when onSearchStopped calls this method.
        if (mScanning && mSearch != null) {
            mSearch.close();

            swipeContainer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);

            if (mFoundDevices.isEmpty() && mIsVisible) {
                onShowMessage(getString(R.string.ble_no_sensors_found), Snackbar.LENGTH_SHORT);
            }
        }

        mScanning = false;
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        // Ends the swipe refresh indicator in every case, also when no search was running.
        swipeContainer.setRefreshing(false);
    }

    /* Make instance of this anonymous class to receive search callbacks */
    protected MultiDeviceSearch.SearchCallbacks mAntPlusCallback = new MultiDeviceSearch.SearchCallbacks() {
        @Override
        public void onDeviceFound(final com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch.MultiDeviceSearchResult deviceFound) {
            // Events can arrive after the fragment is detached; those are dropped. The rest is
            // moved to the UI thread because it touches views and the adapter.
            if (getActivity() == null) return; // We're shutting down

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mFirstScanResult) {
                        swipeContainer.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        mFirstScanResult = false;
                    }

                    // Each event adds a row without deduplication. The row address is the ANT
                    // device number as a decimal string, which the RSSI callback uses to find the
                    // row again. The service id is the numeric string from getDeviceType, and RSSI
                    // starts as Integer.MIN_VALUE.
                    MultiDeviceSearchResultWithRSSI newDevice = new MultiDeviceSearchResultWithRSSI();
                    newDevice.mDevice = deviceFound;
                    mFoundDevices.add(newDevice);
                    mAntPlusBleDeviceListAdapter.addScanResult(
                            new AntPlusBleDeviceObject(
                                    (byte) 0,
                                    Integer.toString(newDevice.mDevice.getAntDeviceNumber()),
                                    newDevice.mDevice.getDeviceDisplayName(),
                                    getDeviceType(newDevice.mDevice.getAntDeviceType()),
                                    newDevice.mDevice.isAlreadyConnected(),
                                    newDevice.mRSSI)
                    );
                    mAntPlusBleDeviceListAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onSearchStopped(RequestAccessResult reason) {
            // Only a missing ANT dependency is handled: the search is stopped and the user is
            // offered the store page. Other stop reasons leave the search to the timeout or
            // onPause.
            if (reason.getIntValue() == RequestAccessResult.DEPENDENCY_NOT_INSTALLED.getIntValue()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopMultiDeviceSearch();
                        showGoogleStoreDialog();
                    }
                });
            }
        }

        @Override
        public void onSearchStarted(MultiDeviceSearch.RssiSupport supportLevel) {}
    };

    /* Make instance of this anonymous class to receive RSSI callbacks */
    protected MultiDeviceSearch.RssiCallback mRssiCallback = new MultiDeviceSearch.RssiCallback() {
        @Override
        public void onRssiUpdate(final int resultId, final int rssi) {
            if (getActivity() == null) return; // We're shutting down

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Finds the result by resultID and updates the adapter row keyed by the device
                    // number string. If no entry matches, for example after a new search replaced
                    // the list, the update is ignored.
                    for (MultiDeviceSearchResultWithRSSI device : mFoundDevices) {
                        if (device.mDevice.resultID == resultId) {
                            mAntPlusBleDeviceListAdapter.setRssi(Integer.toString(device.mDevice.getAntDeviceNumber()), rssi);
                            break;
                        }
                    }
                }
            });
        }
    };

    /**
     * Pairs an ANT search result with an RSSI. mRSSI keeps Integer.MIN_VALUE, because RSSI updates
     * go straight to the adapter instead.
     */
    public class MultiDeviceSearchResultWithRSSI {
        public com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch.MultiDeviceSearchResult mDevice;
        public int mRSSI = Integer.MIN_VALUE;
    }

    /**
     * Maps ANT device types to the numeric strings that onConnectClick parses: HEARTRATE 0,
     * BIKE_POWER 2, BIKE_SPD 3, BIKE_CADENCE 4, BIKE_SPDCAD 5, ENVIRONMENT 6. For example,
     * BIKE_POWER gives "2", which selects the power preferences branch. Any other type gets the
     * localized unknown label.
     */
    public String getDeviceType(DeviceType deviceType) {
        String type = getActivity().getApplicationContext().getString(R.string.ble_uuid_unknown_sensor_type);
        if (deviceType == DeviceType.HEARTRATE) {
            type = String.valueOf(0);
        } else if (deviceType == DeviceType.BIKE_SPDCAD) {
            type = String.valueOf(5);
        } else if (deviceType == DeviceType.BIKE_CADENCE) {
            type = String.valueOf(4);
        } else if (deviceType == DeviceType.BIKE_SPD) {
            type = String.valueOf(3);
        } else if (deviceType == DeviceType.BIKE_POWER) {
            type = String.valueOf(2);
        } else if (deviceType == DeviceType.ENVIRONMENT) {
            type = String.valueOf(6);
        }
        return type;
    }

    private void showGoogleStoreDialog() {

        // The positive button opens the store entry for the package that the ANT plugin reports as
        // missing. FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.google_store_dialog_title)
                .setMessage(R.string.google_store_dialog_message)
                .setCancelable(true)
                .setPositiveButton(R.string.google_store_dialog_positive_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AntPlusHeartRatePcc.getMissingDependencyPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.negative_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /* Adapter Callbacks */
    @Override
    public void onConnectClick(AntPlusBleDeviceObject device) {
        // The heart-rate branch and BLE rows keep the default key. Bike sensor keys append the
        // current bike from the preferences entity; for example, a power sensor on bike 2 gives
        // "antPowerDeviceNumberBike2".
        String pairedKey = "hrmDeviceNumber";
        if (device.getSensorType() == 0) {
            // Loads the first PreferencesEntity from the app's BoxStore; the PrefsUtilities
            // setters below change it.
            PreferencesEntity preferencesEntity = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class).query().build().findFirst();

            // The ANT device number, carried in getAddress, is stored as the sensor number in
            // every branch. Heart rate is written by key through ObjectBoxUtilities, and bike
            // sensors through PrefsUtilities setters.
            if (Integer.parseInt(device.getServiceId()) == 0) {
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(getClass().getSimpleName(), "hrmSensorUsed", true));
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(getClass().getSimpleName(), "hrSensorType", 0));
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(getClass().getSimpleName(), "hrmDeviceNumber", device.getAddress()));
            } else if (Integer.parseInt(device.getServiceId()) == 5) {
                // A combined sensor is stored twice, as cadence and as speed sensor with the same
                // number. The key sent to the service is the cadence one.
                pairedKey = "antCadenceSensorDeviceNumberBike" + preferencesEntity.getBike();
                PrefsUtilities.setSpeedCadenceCombinedSensor(preferencesEntity, getClass().getSimpleName(), true);
                PrefsUtilities.setCadenceSensorUsed(preferencesEntity, getClass().getSimpleName(), true);
                PrefsUtilities.setCadenceSensorType(preferencesEntity, getClass().getSimpleName(), 0);
                PrefsUtilities.setCadenceSensorNumber(preferencesEntity, getClass().getSimpleName(), device.getAddress());

                PrefsUtilities.setSpeedSensorUsed(preferencesEntity, getClass().getSimpleName(), true);
                PrefsUtilities.setSpeedSensorType(preferencesEntity, getClass().getSimpleName(), 0);
                PrefsUtilities.setSpeedSensorNumber(preferencesEntity, getClass().getSimpleName(), device.getAddress());

            } else if (Integer.parseInt(device.getServiceId()) == 4) {
                pairedKey = "antCadenceSensorDeviceNumberBike" + preferencesEntity.getBike();
                PrefsUtilities.setSpeedCadenceCombinedSensor(preferencesEntity, getClass().getSimpleName(), false);
                PrefsUtilities.setCadenceSensorUsed(preferencesEntity, getClass().getSimpleName(), true);
                PrefsUtilities.setCadenceSensorType(preferencesEntity, getClass().getSimpleName(), 0);
                PrefsUtilities.setCadenceSensorNumber(preferencesEntity, getClass().getSimpleName(), device.getAddress());
            } else if (Integer.parseInt(device.getServiceId()) == 3) {
                pairedKey = "antSpeedSensorDeviceNumberBike" + preferencesEntity.getBike();
                PrefsUtilities.setSpeedCadenceCombinedSensor(preferencesEntity, getClass().getSimpleName(), false);
                PrefsUtilities.setSpeedSensorUsed(preferencesEntity, getClass().getSimpleName(), true);
                PrefsUtilities.setSpeedSensorType(preferencesEntity, getClass().getSimpleName(), 0);
                PrefsUtilities.setSpeedSensorNumber(preferencesEntity, getClass().getSimpleName(), device.getAddress());
            } else if (Integer.parseInt(device.getServiceId()) == 2) {
                pairedKey = "antPowerDeviceNumberBike" + preferencesEntity.getBike();
                PrefsUtilities.setPowerSensorUsed(preferencesEntity, getClass().getSimpleName(), true);
                PrefsUtilities.setPowerSensorType(preferencesEntity, getClass().getSimpleName(), 0);
                PrefsUtilities.setPowerSensorNumber(preferencesEntity, getClass().getSimpleName(), device.getAddress());
            } else if (Integer.parseInt(device.getServiceId()) == 6) {
                pairedKey = "antTemperatureSensorDeviceNumberBike" + preferencesEntity.getBike();
                PrefsUtilities.setTemperatureSensorUsed(preferencesEntity, getClass().getSimpleName(), true);
                PrefsUtilities.setTemperatureSensorType(preferencesEntity, getClass().getSimpleName(), 0);
                PrefsUtilities.setTemperatureSensorNumber(preferencesEntity, getClass().getSimpleName(), device.getAddress());
            }
        }

        // Nothing is sent while the service is not bound; the local preference writes above have
        // still been made.
        if (mService != null) {
            // The service process keeps its own cached preferences: it stores the paired number
            // too (27/29) and so sees the new device before the connect command. The activity
            // waits for the answer, as it stays bound when this page is left.
            Message write = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.UPDATE_PREFERENCES_BOX, ObjectBox.getMessageId());
            write.getData().putString(ObjectBoxUtilities.PREFERENCE_VALUE, new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                    .toJson(new PreferenceUpdateValueObject(getClass().getSimpleName(), pairedKey, device.getAddress())));
            // The activity and messenger are copied into locals, so the worker thread uses the
            // values from the time of the click.
            AbstractInterProcessCommunicationActivity activity = (AbstractInterProcessCommunicationActivity) getActivity();
            Messenger service = mService;
            // A worker thread is used because sendAndWaitResponse blocks until the reply. The
            // write must finish before the connect is sent. BLE rows skip the write and only send
            // the connect.
            new Thread(() -> {
            // A RemoteException or interrupt ends the thread without sending anything further, so
            // a failed write means no connect.
            try {
                if (device.getSensorType() == 0)
                    activity.sendAndWaitResponse(write);
                android.os.Bundle b = new Bundle();
                b.putParcelable("AntPlusBleDevice", device);

                // 23: connect command for the service
                Message msg = Message.obtain(null, JepsterService.MSG_CONNECT_ANT_PLUS_BLE_DEVICE);
                msg.setData(b);
                service.send(msg);
            } catch (RemoteException | InterruptedException e) {}
            }).start();
        }
    }

    @Override
    public void onDisconnectClick(AntPlusBleDeviceObject device) {
        // Disconnect is sent directly on the calling thread with the same parcelled device; no
        // reply is awaited.
        if (mService != null) {
            try {
                android.os.Bundle b = new Bundle();
                b.putParcelable("AntPlusBleDevice", device);

                // 24: disconnect command for the service
                Message msg = Message.obtain(null, JepsterService.MSG_DISCONNECT_ANT_PLUS_BLE_DEVICE);
                msg.setData(b);
                mService.send(msg);
            } catch (RemoteException e) {}
        }
    }

    @Override
    public void onUpToDownSwipeDetected() {

    }

    @Override
    public void onDownToUpSwipeDetected() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onShowMessage(String message, int length) {
        // Messages from this fragment and from the adapter appear as a Snackbar anchored at the
        // placeSnackBar view.
        showMessage(mView.findViewById(R.id.placeSnackBar), message, length);
    }
}
