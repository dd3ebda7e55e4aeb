/*
 * Robolectric tests that drive the sensor features end to end, from the toolbar Sensors menu
 * through the search lists to the ride data fields. They play both sides: the user side taps menu
 * items, list rows and dialog buttons, and the sensor side pushes ANT+ readings through
 * SimulatedAntPlus or fakes Bluetooth LE advertising, GATT connection and notifications through
 * Robolectric shadows. Time only moves when the main looper is idled, so each wait helper pushes a
 * reading, advances the clock and checks the screen again. runUntil also collects every snackbar
 * text into seen, which tests then check for messages that are already gone.
 */
package com.belrivan.bico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrivan.bico.host.AppHost;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.utilities.PrefsUtilities;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.SimulatedAntPlus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

/** ANT+ and Bluetooth LE sensors, from the toolbar's Sensors menu to the data fields. */
@RunWith(RobolectricTestRunner.class)
public class SensorsTest {
    /**
     * These are the service and characteristic UUIDs the fake BLE sensors advertise and notify on;
     * bleConnect builds a GATT service from them.
     */
    private static final String HR = "0000180d-0000-1000-8000-00805f9b34fb";
    private static final String HR_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
    private static final String POWER = "00001818-0000-1000-8000-00805f9b34fb";
    private static final String CSC = "00001816-0000-1000-8000-00805f9b34fb";
    private static final String RADAR = "6a4e3200-667b-11e3-949a-0800200c9a66";
    private static final String RADAR_MEASUREMENT = "6a4e3203-667b-11e3-949a-0800200c9a66";

    private final AppHost host = new AppHost();
    /**
     * Filled by runUntil and never cleared during a test, so a snackbar seen once still satisfies
     * any later check in the same test.
     */
    private final Set<String> seen = new HashSet<>();
    private MainActivity main;

    @After
    public void close() {
        host.close();
    }

    // ---- the user's side ----

    /** Picks an item of the toolbar's Sensors menu. */
    private void sensorsMenu(int item) {
        // item is the row position in the menu's dialog list, used as both position and id; the
        // tests use 0 before listing ANT sensors and 1 before listing BLE sensors.
        shadowOf(main).clickMenuItem(R.id.sensors);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        runFor(100);
    }

    /** The search list's rows, each scrolled into view in turn. */
    private List<View> rows() {
        RecyclerView list = host.page().getView().findViewById(R.id.recycler_view_sensors);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView binds only the rows on screen, so each position is scrolled to and
            // the looper idled before its view holder can be found.
            list.scrollToPosition(i);
            runFor(50);
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The sensor types the search list shows. */
    private Set<String> listedTypes() {
        Set<String> types = new HashSet<>();
        for (View row : rows())
            types.add(text(row, R.id.tvDeviceType));
        return types;
    }

    /** Taps Connect on the search list's row for this address. */
    private void connect(String address) {
        // Matches rows by the address text, which is the ANT device number for ANT sensors and the
        // MAC address for BLE sensors.
        for (View row : rows())
            if (address.equals(text(row, R.id.tvDeviceAddress))) {
                row.findViewById(R.id.btConnectSensor).performClick();
                return;
            }
        // Fails the test rather than carrying on when the sensor never appeared in the list.
        throw new AssertionError(address + " is not listed");
    }

    private void startRideOnDataPage() {
        host.open(R.id.navigation_item_data);
        runFor(100);
        // The fab on the data page starts the ride, and tests call this before expecting readings
        // to reach the fields.
        main.findViewById(R.id.fab).performClick();
        runFor(100);
    }

    private String field(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private AlertDialog dialogSaying(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Reads the dialog's message view by its platform id and checks its exact text before
        // handing the dialog back.
        assertEquals(message, text(dialog.getWindow().getDecorView(), android.R.id.message));
        return dialog;
    }

    // ---- time and what the screen showed ----

    private void runFor(long millis) {
        // Robolectric's main looper runs only when idled, so this is how delayed tasks become due;
        // the settle call then lets any remaining work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppHost.settle(() -> true);
    }

    /** Runs the app and its clock, noting every snackbar text, until done holds. */
    private void runUntil(BooleanSupplier done) {
        AppHost.settle(() -> {
            // Each round advances the clock by 250 ms before looking, so a condition that only
            // turns true after delayed work is still reached.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // Snackbars vanish after a while, so their texts are gathered on every round, when
            // they may be on screen, and only looked up later.
            for (TextView text : views(main.getWindow().getDecorView(), TextView.class))
                if (text.getId() == com.google.android.material.R.id.snackbar_text)
                    seen.add(text.getText().toString());
            return done.getAsBoolean();
        });
    }

    /**
     * Depth-first walk that includes the starting view itself and returns matches in layout order.
     */
    private static <T> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        return found;
    }

    // ---- the sensors' side ----

    private void heartRate(int deviceNumber, int bpm) {
        // Delivers one heart rate reading to whatever receiver the app registered for that device
        // number, stamped with the current fake clock and no event flags.
        SimulatedAntPlus.push(deviceNumber, AntPlusHeartRatePcc.IHeartRateDataReceiver.class,
                r -> r.onNewHeartRateData(SystemClock.elapsedRealtime(), EnumSet.noneOf(EventFlag.class), bpm));
    }

    /** The sensor keeps sending its reading, once a second, until the field shows expected. */
    private void sends(Runnable reading, int field, String expected) {
        // One reading per round, one second apart; the loop ends only once the field shows exactly
        // expected.
        runUntil(() -> {
            reading.run();
            runFor(1000);
            return field(field).equals(expected);
        });
    }

    /** The sensor sends for three seconds and the field still shows no value. */
    private void unheard(Runnable reading, int field) {
        // Three one-second readings leave time for any reading that is still delivered to show up
        // before the field is checked.
        for (int i = 0; i < 3; i++) {
            reading.run();
            runFor(1000);
        }
        assertEquals("--", field(field));
    }

    private void power(int watts) {
        // Always sends as device 2345, the power meter number the tests present and pair.
        SimulatedAntPlus.push(2345, AntPlusBikePowerPcc.ICalculatedPowerReceiver.class, r -> r.onNewCalculatedPower(SystemClock.elapsedRealtime(),
                EnumSet.noneOf(EventFlag.class), AntPlusBikePowerPcc.DataSource.CRANK_TORQUE_DATA, new BigDecimal(watts)));
    }

    /** Waits for a dialog other than the last one shown before. */
    private AlertDialog nextDialog(String message) {
        // Compares by identity, so an identical message shown again by a new dialog still counts
        // as the next one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        runUntil(() -> ShadowDialog.getLatestDialog() != before);
        return dialogSaying(message);
    }

    private static BluetoothAdapter bluetooth() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    private void bluetoothPhone() {
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(bluetooth()).setEnabled(true);
    }

    /** The BLE sensor advertises its service once; every running scan whose filters match hears it. */
    private void advertise(String address, String service) {
        UUID uuid = UUID.fromString(service);
        // Eighteen bytes: a length byte of 17, counting the type byte and the 16 UUID bytes after
        // it, a type byte, then the UUID low half first, each half little-endian.
        byte[] record = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).put((byte) 17).put((byte) 7)
                .putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits()).array();
        ScanResult result = new ScanResult(bluetooth().getRemoteDevice(address), ScanRecord.parseFromBytes(record), -60,
                SystemClock.elapsedRealtimeNanos());
        // Iterates over a copy because the callback may start or stop scans, which would change
        // the live list during the loop.
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(bluetooth().getBluetoothLeScanner()).getActiveScans()))
            if (scan.scanFilters().stream().anyMatch(f -> f.matches(result)))
                scan.scanCallback().onScanResult(1, result);
    }

    private List<BluetoothGatt> gatts(String address) {
        return shadowOf(bluetooth().getRemoteDevice(address)).getBluetoothGatts();
    }

    /**
     * The sensor advertises until the app opens a GATT to it, then accepts it and offers its service
     * (with its feature characteristic, if given: wheel and crank data supported).
     */
    private BluetoothGattCharacteristic bleConnect(String address, String service, String measurement, String... feature) {
        // Counting GATTs before advertising tells a new connection apart from one made earlier to
        // the same address, as when connect all reconnects.
        int before = gatts(address).size();
        runUntil(() -> {
            advertise(address, service);
            return gatts(address).size() > before;
        });
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(measurement),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattService gattService = new BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gattService.addCharacteristic(characteristic);
        for (String uuid : feature) {
            BluetoothGattCharacteristic features = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                    BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
            features.setValue(new byte[]{3, 0, 0, 0});
            gattService.addCharacteristic(features);
        }
        // The newest GATT for the address is the one just opened, so the service and connection go
        // to it.
        BluetoothGatt gatt = gatts(address).get(gatts(address).size() - 1);
        AppHost.bluetoothStack(gatt);
        shadowOf(gatt).addDiscoverableService(gattService);
        // The service is made discoverable before the connection is reported, so it is there when
        // the app looks for services.
        shadowOf(gatt).notifyConnection(address);
        runFor(100);
        return characteristic;
    }

    private void notify(String address, BluetoothGattCharacteristic characteristic, byte... value) {
        // Notifications go to the newest GATT's callback, which is why a reconnect needs the
        // characteristic that the newer bleConnect returned.
        BluetoothGatt gatt = gatts(address).get(gatts(address).size() - 1);
        characteristic.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
    }

    private List<ShadowBluetoothLeScanner.ScanParams> scans() {
        return shadowOf(bluetooth().getBluetoothLeScanner()).getActiveScans();
    }

    /** Opens the BLE search, lets the sensor advertise until it is listed and taps Connect. */
    private BluetoothGattCharacteristic blePair(String address, String service, String measurement, String... feature) {
        sensorsMenu(1);
        runUntil(() -> {
            advertise(address, service);
            // Waits until the list shows one row, which must be this sensor since it is the only
            // one advertising.
            return host.page().getView().<RecyclerView>findViewById(R.id.recycler_view_sensors).getChildCount() == 1;
        });
        connect(address);
        return bleConnect(address, service, measurement, feature);
    }

    private PreferencesEntity preferences() {
        // Reads back the first stored preferences entity from the app's box store, where pairing
        // saves the chosen sensors.
        return ((JepsterManager) host.app).getBoxStore().boxFor(PreferencesEntity.class).query().build().findFirst();
    }

    // ---- ANT+ search and pairing ----

    @Test
    public void antSearchListsEverySensorTypeAndAPairedSensorsReadingsReachTheFields() {
        main = host.start();
        // The six sensor types the ANT search should find, each with its own device number.
        SimulatedAntPlus.present(DeviceType.HEARTRATE, 1234, "HRM 1234");
        SimulatedAntPlus.present(DeviceType.BIKE_SPD, 3456, "Speed 3456");
        SimulatedAntPlus.present(DeviceType.BIKE_CADENCE, 4567, "Cadence 4567");
        SimulatedAntPlus.present(DeviceType.BIKE_SPDCAD, 5678, "SpdCad 5678");
        SimulatedAntPlus.present(DeviceType.BIKE_POWER, 2345, "Power 2345");
        SimulatedAntPlus.present(DeviceType.ENVIRONMENT, 6789, "Tempe 6789");

        sensorsMenu(0);
        Set<String> expected = new HashSet<>();
        for (int id : new int[]{R.string.ble_uuid_heart_rate_sensor_type, R.string.ant_speed_sensor_type, R.string.ant_cadence_sensor_type,
                R.string.ant_spdcad_sensor_type, R.string.ble_uuid_power_sensor_type, R.string.temperature_sensor_type})
            expected.add(main.getString(id));
        // Heart rate and power rows use the same type strings as their BLE counterparts, so the
        // expected set mixes ANT and BLE resource ids.
        assertEquals(expected, listedTypes());

        connect("1234");
        connect("2345");
        runFor(100);
        // Pairing is checked through what is stored, before the ride shows any readings.
        assertEquals("1234", preferences().getHrmDeviceNumber());
        assertEquals("2345", PrefsUtilities.getPowerSensorNumber(preferences()));

        startRideOnDataPage();
        // Each reading is sent until it appears, since the sensor connection may need a few rounds
        // after the ride starts.
        sends(() -> heartRate(1234, 132), R.id.txtv4, "132");
        sends(() -> power(251), R.id.txtv6, "251");
    }

    @Test
    public void antSearchFindingNothingShowsTheListWhenItTimesOut() {
        main = host.start();
        sensorsMenu(0);
        // Twenty seconds with no sensors present; after that the list container must be visible
        // even though it is empty.
        runFor(20000);
        SwipeRefreshLayout list = host.page().getView().findViewById(R.id.swipeContainer);
        assertEquals("list container visibility", View.VISIBLE, list.getVisibility());
    }

    // ---- A lost sensor: "not found, keep searching?" ----

    @Test
    public void lostSensorNotFoundAsksToKeepSearching() {
        main = host.start();
        SimulatedAntPlus.present(DeviceType.HEARTRATE, 1234, "HRM 1234");
        sensorsMenu(0);
        connect("1234");
        startRideOnDataPage();
        sends(() -> heartRate(1234, 132), R.id.txtv4, "132");
        // The expected message is built the same way for both prompts below: first part, a space,
        // the heart rate sensor title, then the second part.
        String question = main.getString(R.string.sensor_not_connected_message_1) + " " + main.getString(R.string.sensor_title_hr)
                + main.getString(R.string.sensor_not_connected_message_2);

        // Removing the device makes it go missing during the ride, which is what triggers the
        // keep-searching question.
        SimulatedAntPlus.remove(1234);
        // Yes keeps searching, so the sensor's return is heard again, which the change from 132 to
        // 140 proves.
        nextDialog(question).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SimulatedAntPlus.present(DeviceType.HEARTRATE, 1234, "HRM 1234");
        sends(() -> heartRate(1234, 140), R.id.txtv4, "140");

        SimulatedAntPlus.remove(1234);
        // No stops searching, so after the sensor comes back its 150 never reaches the field.
        nextDialog(question).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        SimulatedAntPlus.present(DeviceType.HEARTRATE, 1234, "HRM 1234");
        unheard(() -> heartRate(1234, 150), R.id.txtv4);
    }

    // ---- Connect all (7), disconnect all (8) ----

    @Test
    public void disconnectAllStopsEverySensorAndConnectAllChecksBluetoothFirst() {
        main = host.start();
        bluetoothPhone();
        String hrm = "AA:BB:CC:DD:EE:01";
        SimulatedAntPlus.present(DeviceType.BIKE_POWER, 2345, "Power 2345");
        sensorsMenu(0);
        connect("2345");
        BluetoothGattCharacteristic measurement = blePair(hrm, HR, HR_MEASUREMENT);
        startRideOnDataPage();
        sends(() -> notify(hrm, measurement, (byte) 0, (byte) 71), R.id.txtv4, "71");
        sends(() -> power(251), R.id.txtv6, "251");

        // Disconnect all must clear the BLE heart rate field, silence the ANT power meter and
        // close the GATT.
        sensorsMenu(3);
        runUntil(() -> field(R.id.txtv4).equals("--"));
        unheard(() -> power(251), R.id.txtv6);
        assertFalse(shadowOf(gatts(hrm).get(0)).isConnected());

        // With Bluetooth off, connect all shows an error snackbar and asks the system to enable
        // Bluetooth.
        shadowOf(bluetooth()).setEnabled(false);
        sensorsMenu(2);
        runUntil(() -> seen.contains(main.getString(R.string.ble_something_wrong_error)));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        shadowOf(bluetooth()).setEnabled(true);
        // With Bluetooth on but the connect permission denied, connect all shows a permission
        // dialog and reconnects neither the ANT meter nor any BLE scan.
        shadowOf(host.app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        sensorsMenu(2);
        dialogSaying(main.getString(R.string.permissions_bluetooth_not_granted));
        unheard(() -> power(251), R.id.txtv6);
        assertTrue(scans().isEmpty());

        shadowOf(host.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        sensorsMenu(2);
        // New values, 252 and 72, make sure the fields show fresh readings after reconnecting, not
        // the ones left from before.
        sends(() -> power(252), R.id.txtv6, "252");
        // Connect all reconnects the BLE sensor through a new scan and GATT, so the helper waits
        // for a GATT beyond those already made.
        BluetoothGattCharacteristic again = bleConnect(hrm, HR, HR_MEASUREMENT);
        sends(() -> notify(hrm, again, (byte) 0, (byte) 72), R.id.txtv4, "72");
    }

    // ---- Bluetooth LE search and sensors ----

    @Test
    public void bleScanListsTheSensorsAndAConnectedHeartRateReachesItsField() {
        main = host.start();
        bluetoothPhone();
        // Four BLE sensors on different addresses, advertised once each after the search opens.
        String[][] sensors = {{"AA:BB:CC:DD:EE:01", HR}, {"AA:BB:CC:DD:EE:02", "00001818-0000-1000-8000-00805f9b34fb"},
                {"AA:BB:CC:DD:EE:03", "00001816-0000-1000-8000-00805f9b34fb"}, {"AA:BB:CC:DD:EE:04", RADAR}};
        sensorsMenu(1);
        for (String[] sensor : sensors)
            advertise(sensor[0], sensor[1]);
        runFor(100);
        Set<String> expected = new HashSet<>();
        for (int id : new int[]{R.string.ble_uuid_heart_rate_sensor_type, R.string.ble_uuid_power_sensor_type,
                R.string.ble_uuid_csc_sensor_type, R.string.ble_uuid_bike_radar_sensor_type})
            expected.add(main.getString(id));
        assertEquals(expected, listedTypes());

        connect(sensors[0][0]);
        BluetoothGattCharacteristic measurement = bleConnect(sensors[0][0], HR, HR_MEASUREMENT);
        // The connect tap on a BLE heart rate sensor is also checked through the stored sensor
        // type, not only through the field.
        assertEquals(1, preferences().getHrSensorType());
        startRideOnDataPage();
        sends(() -> notify(sensors[0][0], measurement, (byte) 0, (byte) 71), R.id.txtv4, "71");
    }

    @Test
    public void blePowerMeterAndSpeedCadenceSensorReachTheirFields() {
        main = host.start();
        bluetoothPhone();
        String meter = "AA:BB:CC:DD:EE:02", csc = "AA:BB:CC:DD:EE:03";
        BluetoothGattCharacteristic power = blePair(meter, POWER, "00002a63-0000-1000-8000-00805f9b34fb", "00002a65-0000-1000-8000-00805f9b34fb");
        BluetoothGattCharacteristic revolutions = blePair(csc, CSC, "00002a5b-0000-1000-8000-00805f9b34fb", "00002a5c-0000-1000-8000-00805f9b34fb");
        startRideOnDataPage();
        // Two zero flag bytes, then the power, low byte first, so the field should read 251.
        sends(() -> notify(meter, power, (byte) 0, (byte) 0, (byte) 251, (byte) 0), R.id.txtv6, "251");
        // one crank revolution a second (event times in 1/1024 s) is 60 rpm
        int[] second = {0};
        runUntil(() -> {
            second[0]++;
            // Reading the two-byte times low byte first, the pair (0, second*4) is second*1024
            // ticks, one second per round, while the crank count (second, 0) rises by one each
            // round.
            notify(csc, revolutions, (byte) 3, (byte) second[0], (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) (second[0] * 4),
                    (byte) second[0], (byte) 0, (byte) 0, (byte) (second[0] * 4));
            runFor(1000);
            return "60".equals(HomeTest.field(host.page().getView(), "Cadence (rpm)"));
        });
    }

    /** The crank turns once a second (1024 ticks) while its 16-bit count wraps 65535 -> 0: the field reads 60 rpm throughout. */
    private void crankCountWraps(BiConsumer<Integer, Integer> sendsCountAndTime) {
        // The count runs 65534, 65535, 0, 1 while the time grows 1024 per reading; 0 minus 65535,
        // taken modulo 65536, is still one revolution in one second, 60 rpm.
        int[] counts = {65534, 65535, 0, 1};
        for (int i = 0; i < counts.length; i++) {
            sendsCountAndTime.accept(counts[i], (i + 1) * 1024);
            runFor(1000);
            // The first reading has nothing before it to compare with, so only the later three are
            // checked.
            if (i > 0)
                assertEquals("crank count " + counts[i], "60", HomeTest.field(host.page().getView(), "Cadence (rpm)"));
        }
    }

    @Test
    public void bleCadenceStaysRightWhenTheCrankCountWraps() {
        main = host.start();
        bluetoothPhone();
        String meter = "AA:BB:CC:DD:EE:02", csc = "AA:BB:CC:DD:EE:03";
        BluetoothGattCharacteristic power = blePair(meter, POWER, "00002a63-0000-1000-8000-00805f9b34fb", "00002a65-0000-1000-8000-00805f9b34fb");
        startRideOnDataPage();
        // 200 W with crank data
        crankCountWraps((count, time) -> notify(meter, power, (byte) 0x20, (byte) 0, (byte) 200, (byte) 0,
                (byte) (int) count, (byte) (count >> 8), (byte) (int) time, (byte) (time >> 8)));

        // a speed and cadence sensor paired during the ride takes over the cadence (crank data only)
        BluetoothGattCharacteristic revolutions = blePair(csc, CSC, "00002a5b-0000-1000-8000-00805f9b34fb", "00002a5c-0000-1000-8000-00805f9b34fb");
        // blePair left the search page in front, and the cadence field is read from the current
        // page, so the data page is opened again while the ride goes on.
        host.open(R.id.navigation_item_data);
        // Flags of 2 with only the count and time, each low byte first, so this sensor reports
        // crank data alone.
        crankCountWraps((count, time) -> notify(csc, revolutions, (byte) 2, (byte) (int) count, (byte) (count >> 8), (byte) (int) time, (byte) (time >> 8)));
    }

    @Test
    public void bleRadarThreatShowsInTheOverlayAndClears() {
        main = host.start();
        bluetoothPhone();
        String radar = "AA:BB:CC:DD:EE:04";
        BluetoothGattCharacteristic measurement = blePair(radar, RADAR, RADAR_MEASUREMENT);
        startRideOnDataPage();
        View overlay = main.findViewById(R.id.bike_radar);

        // one vehicle 40 m behind, closing at 100: the highest threat
        runUntil(() -> {
            // The test sends this every 600 ms until both the overlay and the first vehicle icon
            // are visible.
            notify(radar, measurement, (byte) 4, (byte) 1, (byte) 40, (byte) 100);
            runFor(600);
            return overlay.getVisibility() == View.VISIBLE && main.findViewById(R.id.iv_bike_radar_vehicle_1).getVisibility() == View.VISIBLE;
        });
        // The highest threat must colour the overlay background red and show only one vehicle
        // icon.
        assertEquals(main.getColor(R.color.accent_red), ((android.graphics.drawable.ColorDrawable) overlay.getBackground()).getColor());
        assertEquals(View.GONE, main.findViewById(R.id.iv_bike_radar_vehicle_2).getVisibility());

        runUntil(() -> {
            // A one-byte notification with no vehicle, sent until the overlay turns invisible
            // again.
            notify(radar, measurement, (byte) 1);
            runFor(600);
            return overlay.getVisibility() == View.INVISIBLE;
        });
    }

    // ---- Power meter calibration and crank parameters ----

    private void pairPowerMeter() {
        SimulatedAntPlus.Device meter = SimulatedAntPlus.present(DeviceType.BIKE_POWER, 2345, "Power 2345");
        // The calibration answer and crank parameters the fake meter gives; the tests expect 17 in
        // the snackbar and 172.5 mm on the crank page.
        meter.calibrationData = 17;
        meter.crankParameters = new AntPlusBikePowerPcc.CrankParameters(new BigDecimal("172.5"), AntPlusBikePowerPcc.CrankLengthStatus.DEFAULT_USED,
                AntPlusBikePowerPcc.SensorSoftwareMismatchStatus.SW_MATCHES, AntPlusBikePowerPcc.SensorAvailabilityStatus.LEFT_SENSOR_PRESENT,
                AntPlusBikePowerPcc.CustomCalibrationStatus.CUSTOM_CALIBRATION_NOT_REQUIRED, true);
        sensorsMenu(0);
        connect("2345");
        // Waits for the connected snackbar so calibration and crank requests go to a meter the app
        // has finished pairing.
        runUntil(() -> seen.contains(main.getString(R.string.power_device_connected)));
    }

    @Test
    public void calibrationShowsWhatThePowerMeterAnswers() {
        main = host.start();
        sensorsMenu(4);
        // Calibrating before any meter is paired must report that no power device is connected.
        runUntil(() -> seen.contains(main.getString(R.string.power_device_not_connected)));

        pairPowerMeter();
        sensorsMenu(4);
        // The snackbar joins the calibrated message and the meter's answer with a space.
        runUntil(() -> seen.contains(main.getString(R.string.power_device_calibrated) + " 17"));
    }

    @Test
    public void crankParametersAreShownAndTheCrankLengthIsSet() {
        main = host.start();
        pairPowerMeter();
        sensorsMenu(5);
        // The crank page fills in only after the meter answers, so its length field is polled
        // until it reads 172.5 mm.
        runUntil(() -> text(host.page().getView(), R.id.tvAntCrankParametersFullCrankLengthResponse).equals("172.5 mm"));
        View page = host.page().getView();
        assertEquals(main.getString(R.string.power_sensor_crank_length_status_default_used), text(page, R.id.tvAntCrankParametersCrankLengthStatusResponse));
        assertEquals(main.getString(R.string.power_sensor_availability_status_left_present), text(page, R.id.tvAntCrankParametersSensorAvailibilityStatusResponse));

        page.findViewById(R.id.btSetManualCrankParameters).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first picker in the manual crank dialog is set to 121, and the length read back
        // after reopening the page must be 170.5 mm.
        views(dialog.getWindow().getDecorView(), NumberPicker.class).get(0).setValue(121);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runFor(500);
        sensorsMenu(5);
        runUntil(() -> text(host.page().getView(), R.id.tvAntCrankParametersFullCrankLengthResponse).equals("170.5 mm"));
        assertEquals(main.getString(R.string.power_sensor_crank_length_status_manually),
                text(host.page().getView(), R.id.tvAntCrankParametersCrankLengthStatusResponse));

        // Switching back to automatic is checked only by the status text, since the length the
        // meter reports is not asserted again.
        host.page().getView().findViewById(R.id.btSetAutoCrankParameters).performClick();
        runFor(500);
        sensorsMenu(5);
        runUntil(() -> text(host.page().getView(), R.id.tvAntCrankParametersCrankLengthStatusResponse)
                .equals(main.getString(R.string.power_sensor_crank_length_status_automatically)));
    }
}
