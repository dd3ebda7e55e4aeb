/*
 * Connects to a bike radar sensor over BLE, turns its notification packets into a fixed list of
 * eight vehicle records, and reports them through the base class callback. searchAndConnect scans
 * for the stored address, connectDevice opens the GATT link, and setCharacteristicNotification
 * turns on measurement notifications. processData then decodes each packet, updating shared
 * counters, flags and timestamps, and calls bikeRadarHandler at most once every 450 ms.
 * setState(STATE_CONNECTED) resets the event timestamp, so the first packet after a connect is
 * decoded but not reported. EventBus preference messages can force a disconnect.
 */
package com.belrivan.bico.ble;

import android.Manifest;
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
import android.os.SystemClock;

import androidx.core.app.ActivityCompat;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.objects.BikeRadarData;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.utilities.PrefsUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class BleBikeRadar extends Ble{

    //BikeRadar
    public static final String BIKE_RADAR_CHAR_CONFIG_UUID         = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Notifications on this characteristic carry the radar packets: one leading byte, then three
     * bytes (id, range, closing speed) per vehicle, so the length is 1 + 3 × vehicles.
     */
    public static final String BIKE_RADAR_CHAR_MEASUREMENT_UUID    = "6a4e3203-667b-11e3-949a-0800200c9a66";

    //-----------------------------------------------------------------------------------
    //Devices used
    //-----------------------------------------------------------------------------------
    //BikeRadar
    private int 						mDeviceNumberBikeRadar;
    /**
     * Last value passed to setState; getState returns it.
     */
    private	int							mBikeRadarState;
    /**
     * Number of vehicles in the most recently decoded packet or packet pair, from 0 to 8.
     */
    private int                         mNumberOfDetectedVehicles;
    /**
     * Vehicle count at the last report actually sent. isNewVehicleDetected and isNoThreatAnymore
     * compare against it, so throttled packets do not move it.
     */
    private int                         mPreviousUpdateNumberOfDetectedVehicles;
    /**
     * Arrival time of the last notification in elapsedRealtime milliseconds. Zero means none since
     * connect, which blocks the first report.
     */
    private long                        mPreviousBikeRadarEventTimeStamp;
    /**
     * Time of the last report sent, used for the 450 ms throttle.
     */
    private long                        mPreviousBikeRadarUpdateEventTimeStamp;
    private int                         mBatteryStatusUpdateCounter;
    /**
     * Set after a six-vehicle packet, so a following short packet is read as vehicles 7 and 8
     * instead of a fresh frame.
     */
    private boolean                     mSixVehiclesPreviousMessage;
    /**
     * True while the last frame held seven or eight vehicles. A lone six-vehicle packet is then
     * held back until its continuation arrives.
     */
    private boolean                     mMoreThenSixVehicles;
    /**
     * Set by processData when the decoded packet should be reported. Reset at the start of every
     * call.
     */
    private boolean                     mUpdateCallback;
    /**
     * Always eight entries, indexes 0 to 7. Unused slots carry id -1 and zeroed values.
     */
    private List<BikeRadarData>         mBikeRadarVehicles;

    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------
    //Methods
    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------



    //-----------------------------------------------------------------------------------
    //Constructor & Callback init
    //-----------------------------------------------------------------------------------
    public BleBikeRadar(Context context) {
        // Fields are set explicitly so the throttle and the packet-pairing logic start from a
        // known state: no vehicles, no pending six-vehicle packet.
        super();

        mNumberOfDetectedVehicles = 0;
        mPreviousUpdateNumberOfDetectedVehicles = 0;
        mPreviousBikeRadarEventTimeStamp = 0;
        mPreviousBikeRadarUpdateEventTimeStamp = 0;
        mBatteryStatusUpdateCounter = 0;
        mSixVehiclesPreviousMessage = false;
        mMoreThenSixVehicles = false;
        mUpdateCallback = false;

        // Store context and register for the EventBus
        this.mContext = context;
        // Registering here means onMessageEvent receives preference-change events for as long as
        // this object is registered.
        EventBus.getDefault().register(this);

        //Retrieve stored sensor address
        this.mDeviceAddress = PrefsUtilities.getBikeRadarSensorNumber(getPreferencesEntity());

        //Reserve memory for the array
        mBikeRadarVehicles = new ArrayList<>();
        // Pre-fills all eight slots so processData can write by index without growing the list.
        // setBikeRadarVehiclesNoThreat assumes exactly this size.
        for (int i=0; i<8; i++) {
            mBikeRadarVehicles.add(new BikeRadarData(-1, 0, 0, 0, 0));
        }

        // Prepare handler
        mHandler = new Handler();
    }

    //Method to retrieve the data source from a specific inherited class
    @Override
    public int getDataSource() {
        // Same -1 that searchAndConnect passes literally in its disconnected notification.
        return( -1 );
    }


    //-----------------------------------------------------------------------------------
    //Service UUID
    //-----------------------------------------------------------------------------------
    // Provides the value of the Service UUID to the base class
    @Override
    protected String getServiceUuid() {
        // Used both to find the GATT service in setCharacteristicNotification and to tag
        // connection-state callbacks.
        return( "6a4e3200-667b-11e3-949a-0800200c9a66" );
    }


    //-----------------------------------------------------------------------------------
    //Scan for the desired device
    //-----------------------------------------------------------------------------------
    @Override
    protected void searchAndConnect( String address, int scanMode ){
        // Double check to avoid calling this function before Bluetooth could be properly initialized
        if( !isBleCapable() )
            return;
        // Each of these guards returns without touching scan state, so a failed precondition
        // leaves the previous scan flags unchanged.
        if( !hasPermissions() )
            return;
        if( !isBluetoothEnabled() )
            return;
        // The passed address replaces the stored one and becomes the only scan filter below.
        this.mDeviceAddress = address;

        // Device filters
        List<ScanFilter> 	filters;
        ScanSettings		settings;
        //
        filters = new ArrayList<ScanFilter>();
        // Filtering on the hardware address means only the previously chosen sensor is reported to
        // the scan callback.
        ScanFilter filter = new ScanFilter.Builder().setDeviceAddress( mDeviceAddress ).build();
        filters.add(filter);

        // Scan settings
        if( android.os.Build.VERSION.SDK_INT >= 23 ) {
            // Match-mode options exist only from API 23, hence the split builder.
            settings = new ScanSettings.Builder()
                    .setScanMode(scanMode)
                    .setMatchMode( ScanSettings.MATCH_MODE_STICKY )
                    .setMatchMode( ScanSettings.MATCH_MODE_AGGRESSIVE )
                    .setNumOfMatches( ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT )
                    .build();
        } else {
            // Older platforms get only the scan mode.
            settings = new ScanSettings.Builder()
                    .setScanMode(scanMode)
                    .build();
        }

        // Clear results from previous scans
        this.mScanResults = new HashMap<>();

        // Link callback
        this.mScanCallback = new BleScanCallback();

        // Start scanning
        this.mBluetoothLeScanner = this.getBluetoothAdapter().getBluetoothLeScanner();
        // The adapter returns no scanner when Bluetooth is off; the code then skips scanning but
        // still sets the flags below.
        if( this.mBluetoothLeScanner != null ) {
            // From API 31 scanning needs both BLUETOOTH_SCAN and BLUETOOTH_CONNECT at runtime. If
            // either is missing, no scan is started.
            if( android.os.Build.VERSION.SDK_INT >= 31 ) {
                if (ActivityCompat.checkSelfPermission(com.belrivan.bico.JepsterManager.getAppContext(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
                    if( ActivityCompat.checkSelfPermission(com.belrivan.bico.JepsterManager.getAppContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED ) {
                        this.mBluetoothLeScanner.startScan(filters, settings, this.mScanCallback);
                    }
                }
            }else {
                this.mBluetoothLeScanner.startScan(filters, settings, this.mScanCallback);
            }
        }

        // Set stop scanning timer
        this.mHandler.removeCallbacksAndMessages(null);
        // Only low-latency scans are time-limited. After 20 s the scan stops and a CONNECTING
        // state is reported. The removeCallbacksAndMessages call above clears any earlier timer,
        // and any other pending runnable on this handler.
        if( scanMode == ScanSettings.SCAN_MODE_LOW_LATENCY ){
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopScan();
                    setState(BluetoothProfile.STATE_CONNECTING);
                    mBleCallback.onConnectionStateChange(getServiceUuid(), mDeviceAddress, getDataSource(), BluetoothProfile.STATE_CONNECTING);
                }
            }, 20000);
        }

        // Flag scanning started
        this.mScanning = true;
        // Scanning, not connecting, is flagged even on paths where startScan was not reached.
        this.mConnecting = false;
        this.setState(BluetoothProfile.STATE_DISCONNECTED);
        // Listeners are told the sensor is disconnected while the search runs.
        this.mBleCallback.onConnectionStateChange( "6a4e3200-667b-11e3-949a-0800200c9a66", this.mDeviceAddress, -1, BluetoothProfile.STATE_DISCONNECTED);
    }

    /**
     * autoConnect is false, so the connection attempt is direct rather than waiting in the
     * background.
     */
    @Override
    protected void connectDevice( BluetoothDevice device ){
        GattClientCallback gattClientCallback = new GattClientCallback();
        // From API 23 the LE transport is forced, so a dual-mode device is not reached over
        // classic Bluetooth.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            this.mGatt = device.connectGatt(this.mContext,  false,  gattClientCallback, BluetoothDevice.TRANSPORT_LE);
        }else {
            this.mGatt = device.connectGatt(this.mContext,  false,  gattClientCallback);
        }
    }


    //-----------------------------------------------------------------------------------
    //Characteristic handling
    //-----------------------------------------------------------------------------------
    @Override
    protected void writeCharacteristic( BluetoothGatt gatt ){

    }

    /**
     * The counter guard means the descriptor write is issued only while the counter is still 0,
     * which keeps repeated calls from writing it twice.
     */
    @Override
    protected void setCharacteristicNotification( BluetoothGatt gatt ){
        // Enable measurement
        BluetoothGattService service = gatt.getService( UUID.fromString( getServiceUuid() ));
        gatt.getServices();
        if( mNumberOfCharacteristicNotificationsSet == 0 ) {
            mNumberOfCharacteristicNotificationsSet++;

            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(BIKE_RADAR_CHAR_MEASUREMENT_UUID));
            // Enables local delivery of notifications. The result is kept in mInitialized. Writing
            // the standard client configuration descriptor below is what makes the sensor actually
            // send them.
            mInitialized = gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(BIKE_RADAR_CHAR_CONFIG_UUID));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }


    //-----------------------------------------------------------------------------------
    //Process the updated values of the characteristic
    //-----------------------------------------------------------------------------------
    @Override
    protected void processData( BluetoothGattCharacteristic characteristic ) {
        int bytesReceived;
        int numberOfTargets;

        // Only the first byte is read here; vehicle data starts at offset 1.
        bytesReceived = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        // Despite the name, this is the packet length in bytes. Example: 10 bytes = 1 header + 3 ×
        // 3, i.e. three vehicles.
        numberOfTargets = characteristic.getValue().length;
        //
        mUpdateCallback = false;
        // A packet shorter than 8 bytes right after a six-vehicle packet holds only the overflow
        // vehicles, written into slots 6 and 7.
        if((mSixVehiclesPreviousMessage == true) && (numberOfTargets < 8)) {
            // a msg with 6 vehicles is followed by a msg with the remaining vehicles
            mSixVehiclesPreviousMessage = false;
            switch (numberOfTargets) {
                // One more vehicle goes to slot 6, slot 7 is cleared, and the total is 7.
                case 4 :
                    // 1 target is sent
                    setBikeRadarVehicleData(6, 1, characteristic);
                    setBikeRadarVehiclesNoThreat(1);
                    mNumberOfDetectedVehicles = 7;
                    mMoreThenSixVehicles = true;
                    break;

                // Vehicles at bytes 1-3 and 4-7... specifically bytes 1-3 and 4-6 go to slots 6
                // and 7, making 8 in total.
                case 7 :
                    // 2 targets are sent
                    setBikeRadarVehicleData(7, setBikeRadarVehicleData(6, 1, characteristic), characteristic);
                    mNumberOfDetectedVehicles = 8;
                    mMoreThenSixVehicles = true;
                    break;

                // Any other short length, such as 1, changes no slots. mUpdateCallback is still
                // set, so the previous six-vehicle data is reported.
                default :
                    break;
            }

            mUpdateCallback = true;

        } else {
            // normal operation, interpret message according to its length
            switch (numberOfTargets) {
                // Header only: all eight slots are cleared and the count drops to 0.
                case 1:
                    // no vehicles detected
                    setBikeRadarVehiclesNoThreat(8);

                    mNumberOfDetectedVehicles = 0;
                    mSixVehiclesPreviousMessage = false;
                    mMoreThenSixVehicles = false;

                    mUpdateCallback = true;
                    break;

                // Each case fills the first n slots and clears the remaining 8 − n.
                case 4:
                    setBikeRadarVehicleData(0, 1, characteristic);
                    setBikeRadarVehiclesNoThreat(7);

                    mNumberOfDetectedVehicles = 1;
                    mSixVehiclesPreviousMessage = false;
                    mMoreThenSixVehicles = false;

                    mUpdateCallback = true;
                    break;

                case 7:
                    // Nested calls chain the byte offsets. Slot 0 reads bytes 1-3 and returns 4.
                    // Slot 1 then reads bytes 4-6.
                    setBikeRadarVehicleData(1, setBikeRadarVehicleData(0, 1, characteristic), characteristic);
                    setBikeRadarVehiclesNoThreat(6);

                    mNumberOfDetectedVehicles = 2;
                    mSixVehiclesPreviousMessage = false;
                    mMoreThenSixVehicles = false;

                    mUpdateCallback = true;
                    break;

                case 10:
                    setBikeRadarVehicleData(2, setBikeRadarVehicleData(1, setBikeRadarVehicleData(0, 1, characteristic), characteristic), characteristic);
                    setBikeRadarVehiclesNoThreat(5);

                    mNumberOfDetectedVehicles = 3;
                    mSixVehiclesPreviousMessage = false;
                    mMoreThenSixVehicles = false;

                    mUpdateCallback = true;
                    break;

                case 13:
                    setBikeRadarVehicleData(3, setBikeRadarVehicleData(2, setBikeRadarVehicleData(1, setBikeRadarVehicleData(0, 1, characteristic), characteristic), characteristic), characteristic);
                    setBikeRadarVehiclesNoThreat(4);

                    mNumberOfDetectedVehicles = 4;
                    mSixVehiclesPreviousMessage = false;
                    mMoreThenSixVehicles = false;

                    mUpdateCallback = true;
                    break;

                case 16:
                    setBikeRadarVehicleData(4, setBikeRadarVehicleData(3, setBikeRadarVehicleData(2, setBikeRadarVehicleData(1, setBikeRadarVehicleData(0, 1, characteristic), characteristic), characteristic), characteristic), characteristic);
                    setBikeRadarVehiclesNoThreat(3);

                    mNumberOfDetectedVehicles = 5;
                    mSixVehiclesPreviousMessage = false;
                    mMoreThenSixVehicles = false;

                    mUpdateCallback = true;
                    break;

                // Six vehicles is the most one packet carries, so this packet may be followed by a
                // continuation.
                case 19:
                    setBikeRadarVehicleData(5, setBikeRadarVehicleData(4, setBikeRadarVehicleData(3, setBikeRadarVehicleData(2, setBikeRadarVehicleData(1, setBikeRadarVehicleData(0, 1, characteristic), characteristic), characteristic), characteristic), characteristic), characteristic);
                    mNumberOfDetectedVehicles = 6;

                    // A report is made only on a repeated six-vehicle packet, or when the last
                    // frame held at most six. If the previous frame had seven or eight, reporting
                    // waits for the continuation so the count does not briefly drop to 6.
                    if (mSixVehiclesPreviousMessage || (!mMoreThenSixVehicles)) {
                        // only update if same 6 vehicles as previous msg or after bike radar start
                        setBikeRadarVehiclesNoThreat(2);
                        mUpdateCallback = true;
                    }
                    // Any other length in this branch matches no case: nothing changes and no
                    // report is requested.
                    mSixVehiclesPreviousMessage = true;
                    break;
            }
        }
        // Example trace: the first packet after connect arrives at 1000 ms and is not reported,
        // because the previous event time is 0. A packet at 1200 ms is reported (1200 − 0 > 450).
        // One at 1500 ms is skipped (300 ms). One at 1700 ms is reported (500 ms).
        long currentTime = SystemClock.elapsedRealtime();
        long timeNeededForUpdateCall = currentTime - mPreviousBikeRadarUpdateEventTimeStamp;
        // check if the callback is set
        if ((mBleCallback != null) && (mUpdateCallback) && (timeNeededForUpdateCall > 450) && (mPreviousBikeRadarEventTimeStamp > 0)) {
            //Notify handlers of a readable event
            mBleCallback.bikeRadarHandler(mBikeRadarVehicles, mNumberOfDetectedVehicles, getHighestThreatLevel(), isNewVehicleDetected(), isNoThreatAnymore());
            // The timestamp and count are updated only when a report is sent, so both comparisons
            // refer to the last delivered state.
            mPreviousBikeRadarUpdateEventTimeStamp = currentTime;
            mPreviousUpdateNumberOfDetectedVehicles = mNumberOfDetectedVehicles;
        }
        // Updated for every packet, reported or not. After the first packet this is non-zero and
        // unblocks reporting.
        mPreviousBikeRadarEventTimeStamp = currentTime;
    }

    /**
     * Function to return new vehicle detected or not
     *
     * @return boolean true when there are more vehicles than previous read
     */
    private boolean isNewVehicleDetected() {
        // Compares against the last reported count, not the last decoded one. Going from 2 to 3
        // vehicles counts as new, even if a throttled packet in between had 4.
        return (mNumberOfDetectedVehicles > mPreviousUpdateNumberOfDetectedVehicles);
    }

    /**
     * Function to return no level threat
     *
     * @return boolean true if previous there was 1 or more vehicles and now none
     */
    private boolean isNoThreatAnymore() {
        // True only when the count drops to 0 from a reported non-zero count. Repeated empty
        // packets after that return false.
        return ((mNumberOfDetectedVehicles == 0) && (mNumberOfDetectedVehicles < mPreviousUpdateNumberOfDetectedVehicles));
    }

    /**
     * Function to get the highest threat level
     */
    private int getHighestThreatLevel() {
        // Takes the maximum over all eight slots. Cleared slots contribute 0, so an empty list
        // yields 0.
        int highestThreat = 0;

        for(int i = 0; i < mBikeRadarVehicles.size(); i++){
            if( mBikeRadarVehicles.get(i).getThreatLevel() > highestThreat ){
                highestThreat = mBikeRadarVehicles.get(i).getThreatLevel();
            }
        }

        return highestThreat;
    }

    /**
     * Private function to set data for a vehicle
     *
     * @param vehicleIdx      Index in our array where it belong
     * @param startIdx        Start index in the stream from the sensor
     * @param characteristic  Data from the sensor
     *
     * @return Index where it end
     */
    private int setBikeRadarVehicleData(int vehicleIdx, int startIdx, BluetoothGattCharacteristic characteristic)
    {
        // Reads three unsigned bytes (id, range, closing speed) from startIdx and returns startIdx
        // + 3, so calls can be nested to walk consecutive vehicles.
        int idx = startIdx;

        mBikeRadarVehicles.get(vehicleIdx).setId(characteristic.getIntValue(characteristic.FORMAT_UINT8, idx));		idx ++;
        mBikeRadarVehicles.get(vehicleIdx).setTargetRange(characteristic.getIntValue(characteristic.FORMAT_UINT8, idx));	idx ++;
        int closingSpeed = characteristic.getIntValue(characteristic.FORMAT_UINT8, idx);							idx ++;
        mBikeRadarVehicles.get(vehicleIdx).setTargetClosingSpeed(closingSpeed);
        // Threat comes only from closing speed; range is stored but does not affect it.
        mBikeRadarVehicles.get(vehicleIdx).setThreatLevel( determineThreatLevel( closingSpeed ));

        return idx;
    }

    /**
     * Function to set the vehicles with no threat level and 0ed data
     *
     * @param numberOfTargets  Number of trailing array entries to clear
     */
    private void setBikeRadarVehiclesNoThreat(int numberOfTargets)
    {
        // Clears the trailing slots. For example, 2 clears slots 6 and 7, and 8 clears every slot.
        int firstTargetIdx = 8 - numberOfTargets;

        for (int i = firstTargetIdx; i < 8; i++) {
            mBikeRadarVehicles.get(i).setId(-1);
            mBikeRadarVehicles.get(i).setThreatLevel(0);
            mBikeRadarVehicles.get(i).setTargetRange(0);
            mBikeRadarVehicles.get(i).setTargetClosingSpeed(0);
        }
    }


    //-----------------------------------------------------------------------------------
    //BluetoothGatt helper methods
    //-----------------------------------------------------------------------------------
    @Override
    protected void setState( int state ){
        // Entering STATE_CONNECTED zeroes the event timestamp, so processData skips the first
        // report after each connect.
        this.mBikeRadarState = state;
        if( state == BluetoothProfile.STATE_CONNECTED){
            mPreviousBikeRadarEventTimeStamp = 0;
        }
    }

    @Override
    public int getState(){
        return this.mBikeRadarState;
    }

    public int getNumberOfDetectedDevices() { return (mNumberOfDetectedVehicles); }

    /**
     * Returns the live list that processData keeps rewriting, so a caller holding it sees later
     * updates.
     */
    public List<BikeRadarData> getBikeRadarVehicles() { return (mBikeRadarVehicles); }

    //-----------------------------------------------------------------------------------
    //Save the device hardware address
    //-----------------------------------------------------------------------------------
    @Override
    protected void saveDeviceTypeAndAddress( String deviceAddress ){
        // All three entries are keyed by this class's simple name. Type 1 is written here, and
        // onMessageEvent disconnects when the type becomes 0.
        PrefsUtilities.setBikeRadarSensorUsed( getPreferencesEntity(), this.getClass().getSimpleName(), true );
        PrefsUtilities.setBikeRadarSensorNumber( getPreferencesEntity(), this.getClass().getSimpleName(), deviceAddress );
        PrefsUtilities.setBikeRadarSensorType( getPreferencesEntity(), this.getClass().getSimpleName(), 1 );
    }


    //-----------------------------------------------------------------------------------
    //EventBus callback
    //-----------------------------------------------------------------------------------
    @Override
    public void onMessageEvent(MessageEvent event) {
        // The base class handles the event first. This override only adds radar-specific
        // disconnects.
        super.onMessageEvent(event);

        //Do not process if I sent it
        if( event.postingClassName.equals( this.getClass().getSimpleName() ))
            return;

        //The bike radar usage setting has changed
        if( PrefsUtilities.keyIsBikeRadarSensorUsed( event.message )) {
            //If the bike radar is no longer used, disconnect
            if( !PrefsUtilities.getBikeRadarSensorUsed( getPreferencesEntity() ))
                this.disconnectGattServer();
        }
        else if( PrefsUtilities.keyIsBikeRadarSensorType( event.message )) {
            //If the bike radar type has been disabled we should disconnect
            if( PrefsUtilities.getBikeRadarSensorType( getPreferencesEntity() ) == 0 )
                this.disconnectGattServer();
        }
    }

    // Supporting/Utility function to determine the threat level based on closing speed
    private int determineThreatLevel(int closingSpeed) {
        int threatLevel = 0;

        // The closing speed byte is 0-255. Above 90 gives level 2; 1-90 gives level 1; 0 gives
        // level 0. Example: 45 → 1, 120 → 2.
        if (closingSpeed > 90) {
            threatLevel = 2;
        } else if (closingSpeed > 0) {
            threatLevel = 1;
        }

        return threatLevel;
    }

}
