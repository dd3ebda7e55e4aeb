/*
 * Drives the whole app through AppHost and checks what the ride pages show and store. startApp
 * turns the "fused" GPS setting off, so fixes come from the shadow LocationManager. ride feeds one
 * simulated ANT+ heart-rate and power reading plus one GPS fix per second, moving east by STEP
 * each time, and idle advances both the looper and real time because the app's timer reads the
 * wall clock. Each test opens a page group with open, which waits for the page's service binding
 * before any field, dialog or chart is read. The tests cover data-field settings kept per bike in
 * ObjectBox, pages resumed after the screen was off, a text size applied to all fields, the lap,
 * chart and map pages, and the phone's own pressure, temperature and humidity sensors.
 */
package com.belrivan.bico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrivan.bico.host.AppHost;
import com.belrivan.bico.objects.BikeDataFieldEntity;
import com.belrivan.bico.objects.BikeDataFieldEntity_;
import com.belrivan.bico.objects.BikePageSettingsEntity;
import com.belrivan.bico.objects.BikePageSettingsEntity_;
import com.belrivan.bico.objects.LapEntity;
import com.belrivan.bico.pages.FragmentGoogleMap;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.SimulatedAntPlus;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.LineData;
import com.google.android.material.slider.Slider;

import io.objectbox.BoxStore;
import io.objectbox.query.Query;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RidePagesTest {
    /**
     * Degrees of longitude that make 10 m at latitude 47: one degree there is about 111320 × cos
     * 47° ≈ 75920 m, so STEP ≈ 0.0001317°.
     */
    private static final double STEP = 10 / (111320 * Math.cos(Math.toRadians(47)));
    /**
     * Not final because the first test replaces the host to start the app afresh; close() then
     * shuts whichever host is current.
     */
    private AppHost host = new AppHost();
    private MainActivity main;
    private LocationManager gps;
    /**
     * Current longitude of the simulated rider; it is shared by every ride() call in a test, so
     * distances keep adding up across calls.
     */
    private double lon = 8.0;

    @After
    public void close() {
        host.close();
    }

    /** Starts the app with GPS from the phone's location manager (GPS setting "fused" off). */
    private void startApp() {
        main = host.start();
        gps = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // commit() writes synchronously, so the setting is stored before the wait below.
        main.getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE).edit().putBoolean("gpsFused", false).commit();
        // Waits until the app has registered a listener for GPS_PROVIDER; simulateLocation only
        // reaches registered listeners.
        AppHost.settle(() -> !shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    private void open(int item) {
        host.open(item);
        // Later steps read values the bound service delivers, so this waits until the shown page
        // is an ActivityPagesFragment with its service set.
        AppHost.settle(() -> host.page() instanceof ActivityPagesFragment && ((ActivityPagesFragment) host.page()).mService != null);
    }

    /** Seconds of riding east at 10 m/s and 400 m; a paired HR and power meter send 132 bpm, 200 W. */
    private void ride(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // The device numbers are the ones the lap test pairs with pair(), which connects these
            // streams to the app.
            SimulatedAntPlus.push(1234, AntPlusHeartRatePcc.IHeartRateDataReceiver.class,
                    r -> r.onNewHeartRateData(System.currentTimeMillis(), EnumSet.noneOf(EventFlag.class), 132));
            SimulatedAntPlus.push(2345, AntPlusBikePowerPcc.ICalculatedPowerReceiver.class,
                    r -> r.onNewCalculatedPower(System.currentTimeMillis(), EnumSet.noneOf(EventFlag.class),
                            AntPlusBikePowerPcc.DataSource.CRANK_TORQUE_DATA, new BigDecimal(200)));
            // The longitude moves before the fix is built, so the first fix of a test lies at 8 +
            // STEP, as the map test checks.
            lon += STEP;
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(47);
            l.setLongitude(lon);
            l.setSpeed(10);
            l.setAccuracy(5);
            l.setAltitude(400);
            // Both clocks are read now; since idle() advances them, successive fixes are about a
            // second apart.
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(gps).simulateLocation(l);
            idle(1000);
        }
    }

    /** Lets millis pass on the app's clocks: the looper's and the wall clock its timer reads. */
    private static void idle(long millis) {
        // 50 ms looper steps with 40 ms of real sleep each: 1000 ms becomes 20 steps and about 800
        // ms of real time, so the wall-clock timer moves on along with the looper clock.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        AppHost.settle(() -> true);
    }

    private static AlertDialog dialog() {
        // The helpers assume the app's newest dialog is an AppCompat AlertDialog; the cast fails
        // otherwise.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a dialog button; the dialog answers on the looper. */
    private static void press(int button) {
        // button is one of the DialogInterface BUTTON_ constants, which getButton takes directly.
        dialog().getButton(button).performClick();
        AppHost.settle(() -> true);
    }

    /** The page at the pager's current position in the shown page group. */
    private Fragment current() {
        // The page group sits in the shown page's child fragment manager under
        // activity_pages_fragment; its pager holds the single pages.
        Fragment pages = host.page().getChildFragmentManager().findFragmentById(R.id.activity_pages_fragment);
        ViewPager pager = pages.getView().findViewById(R.id.pager);
        // Asking the adapter for the item at the current position is used to reach the fragment
        // showing it.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /**
     * Only moves the pager; callers ride or idle afterwards before they read the new page.
     */
    private void swipeTo(int position) {
        Fragment pages = host.page().getChildFragmentManager().findFragmentById(R.id.activity_pages_fragment);
        ((ViewPager) pages.getView().findViewById(R.id.pager)).setCurrentItem(position);
    }

    /**
     * Returns null when the shown page has no such view, for example txtv4 once the page shows
     * only three fields.
     */
    private TextView text(int id) {
        return current().getView().findViewById(id);
    }

    /** Long-presses field 1 to 4 of the shown data page and picks entry listNr of the field list. */
    private void showField(int field, int listNr) {
        // field counts from 1, so field 1 maps to ids[0].
        int[] ids = {R.id.clDataField1, R.id.clDataField2, R.id.clDataField3, R.id.clDataField4};
        current().getView().findViewById(ids[field - 1]).performLongClick();
        // The long-press dialog offers the choices; this button replaces it with the list of field
        // types, whose entry listNr is then clicked and confirmed.
        dialog().findViewById(R.id.btChangeDataField).performClick();
        dialog().getListView().performItemClick(null, listNr, listNr);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Sets field 1 of page 1 to list entry 15 at value size 60 and the page to layout entry 2,
     * then starts a new app and checks the store, the page and a short ride.
     */
    @Test
    public void dataFieldChangesAreKeptPerBikeAndShowTheRide() {
        startApp();
        open(R.id.navigation_item_data);
        assertEquals("Speed (km/h)", text(R.id.txtv1Title).getText().toString());
        showField(1, 15);
        current().getView().findViewById(R.id.clDataField1).performLongClick();
        dialog().findViewById(R.id.btChangeDataFieldTextSize).performClick();
        ((Slider) dialog().findViewById(R.id.slDialog)).setValue(60);
        press(DialogInterface.BUTTON_POSITIVE);
        current().getView().findViewById(R.id.clDataField1).performLongClick();
        dialog().findViewById(R.id.btChangePageLayout).performClick();
        dialog().getListView().performItemClick(null, 2, 2);
        press(DialogInterface.BUTTON_POSITIVE);

        // A new AppHost starts the app again, so everything checked below must have been read back
        // from the store.
        host.close();
        host = new AppHost();
        startApp();
        open(R.id.navigation_item_data);
        BoxStore store = ((JepsterManager) host.app).getBoxStore();
        BikeDataFieldEntity field = store.boxFor(BikeDataFieldEntity.class).query().equal(BikeDataFieldEntity_.bike, 1)
                .equal(BikeDataFieldEntity_.page, 1).equal(BikeDataFieldEntity_.dataField, 1).build().findFirst();
        // List entry 15 is stored as field value 62, which the page titles "Distance (km)".
        assertEquals(62, field.getDataFieldValue());
        assertEquals(60, field.getTextSize());
        // Layout entry 2 stores three data fields, which is why txtv4 is missing below.
        assertEquals(3, store.boxFor(BikePageSettingsEntity.class).query().equal(BikePageSettingsEntity_.bike, 1)
                .equal(BikePageSettingsEntity_.page, 1).build().findFirst().getNumberOfDataFields());
        // Bike 2's first field keeps another value: the change was stored for bike 1 only.
        assertNotEquals(62, store.boxFor(BikeDataFieldEntity.class).query().equal(BikeDataFieldEntity_.bike, 2)
                .equal(BikeDataFieldEntity_.page, 1).equal(BikeDataFieldEntity_.dataField, 1).build().findFirst().getDataFieldValue());
        assertEquals("Distance (km)", text(R.id.txtv1Title).getText().toString());
        // The size was set in sp while getTextSize returns pixels, hence 60 × scaledDensity.
        assertEquals(60 * main.getResources().getDisplayMetrics().scaledDensity, text(R.id.txtv1).getTextSize(), 0.01);
        assertNull(text(R.id.txtv4));

        // The floating button starts the ride.
        main.findViewById(R.id.fab).performClick();
        ride(6);
        // 5 steps of 10 m between the ride's 6 fixes
        assertEquals("0.05", text(R.id.txtv1).getText().toString());
    }

    @Test
    public void dataPageKeepsShowingTheRideAfterTheScreenWasOff() {
        startApp();
        open(R.id.navigation_item_data);
        showField(1, 15);
        main.findViewById(R.id.fab).performClick();
        ride(2);
        // Two fixes make one 10 m step: 0.01 km.
        assertEquals("0.01", text(R.id.txtv1).getText().toString());

        // screen off and on
        host.activity.pause().stop();
        host.activity.restart().resume();
        // The restarted activity binds the service again; the page reads nothing until mService is
        // set.
        AppHost.settle(() -> ((ActivityPagesFragment) host.page()).mService != null);
        ride(4);
        // Together with the two earlier fixes these make six fixes and 50 m, so the distance went
        // on across the screen-off.
        assertEquals("0.05", text(R.id.txtv1).getText().toString());
    }

    /**
     * Sets field 2's title size to 20, then applies value size 60 to all fields from field 1, and
     * checks that field 2 gets the new value size but keeps its title size.
     */
    @Test
    public void textSizeAppliedToAllFieldsKeepsEachFieldsOtherSize() {
        startApp();
        open(R.id.navigation_item_data);
        BoxStore store = ((JepsterManager) host.app).getBoxStore();
        // The query is built once; each findFirst() runs it again, so the settle conditions see
        // fresh rows.
        Query<BikeDataFieldEntity> field2 = store.boxFor(BikeDataFieldEntity.class).query().equal(BikeDataFieldEntity_.bike, 1)
                .equal(BikeDataFieldEntity_.page, 1).equal(BikeDataFieldEntity_.dataField, 2).build();
        current().getView().findViewById(R.id.clDataField2).performLongClick();
        dialog().findViewById(R.id.btChangeDataFieldTitleTextSize).performClick();
        ((Slider) dialog().findViewById(R.id.slDialog)).setValue(20);
        press(DialogInterface.BUTTON_POSITIVE);
        // The dialog stores on its own; the wait ends once field 2's title size is in the store.
        AppHost.settle(() -> field2.findFirst().getTitleTextSize() == 20);

        current().getView().findViewById(R.id.clDataField1).performLongClick();
        dialog().findViewById(R.id.btChangeDataFieldTextSize).performClick();
        ((Slider) dialog().findViewById(R.id.slDialog)).setValue(60);
        // The switch makes the chosen value size go to every field of the page, not only field 1.
        dialog().findViewById(R.id.swApplyToAll).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        AppHost.settle(() -> field2.findFirst().getTextSize() == 60);
        assertEquals(20, field2.findFirst().getTitleTextSize());
    }

    /**
     * Presents a simulated device of the given type with name "S" followed by its number, opens
     * the sensor search from the menu, and connects the listed row whose address reads that
     * number.
     */
    private void pair(DeviceType type, int number) {
        SimulatedAntPlus.present(type, number, "S" + number);
        shadowOf(main).clickMenuItem(R.id.sensors);
        // Entry 0 of the sensor menu's list leads to the search page whose recycler view is read
        // below.
        dialog().getListView().performItemClick(null, 0, 0);
        // Gives the search time to list the simulated device before the rows are scanned.
        idle(100);
        RecyclerView list = host.page().getView().findViewById(R.id.recycler_view_sensors);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (String.valueOf(number).equals(((TextView) row.findViewById(R.id.tvDeviceAddress)).getText().toString()))
                row.findViewById(R.id.btConnectSensor).performClick();
        }
        // Gives the connection time to complete before the next step.
        idle(500);
    }

    /** The chart data of the chart page at pager position, after two seconds of riding. */
    private LineData chart(int position) {
        // A freshly shown chart has data only after fixes arrive, so two seconds are ridden before
        // reading it.
        swipeTo(position);
        ride(2);
        return ((LineChart) current().getView().findViewById(R.id.line_chart)).getData();
    }

    /**
     * Pairs a heart-rate and a power sensor, rides with one lap, then checks the lap list, four
     * charts with the heart-rate zone lines, and the osmdroid map offline, before switching the
     * map type.
     */
    @Test
    public void lapChartAndMapPagesShowTheRide() throws Exception {
        startApp();
        pair(DeviceType.HEARTRATE, 1234);
        pair(DeviceType.BIKE_POWER, 2345);
        open(R.id.navigation_item_data);
        main.findViewById(R.id.fab).performClick();
        // ride(4) gives four fixes and so three 10 m steps before the lap button: the 30 m checked
        // below.
        ride(4);
        main.findViewById(R.id.buttonLap).performClick();
        ride(4);
        // Pager position 3 of the data page group is the lap list.
        swipeTo(3);
        ride(1);
        ListView laps = current().getView().findViewById(R.id.lvLapData);
        // Two rows: the lap closed by the button and the one running since.
        assertEquals(2, laps.getAdapter().getCount());
        assertEquals(30, ((LapEntity) laps.getAdapter().getItem(0)).getDistance(), 0.5);
        // Builds row 0 with no view to reuse, so its text shows the adapter's current values.
        View row = laps.getAdapter().getView(0, null, laps);
        String shown = "";
        for (int id : new int[] {R.id.txtv1, R.id.txtv4, R.id.txtv6, R.id.txtv8})
            shown += ((TextView) row.findViewById(id)).getText() + " ";
        // lap number, max speed, max heart rate, max power
        assertEquals("1 36 132 200 ", shown);

        open(R.id.navigation_item_charts);
        // 400 m less country 1's GPS correction of 41 m
        assertEquals(359, chart(0).getYMax(), 0.01);
        // 10 m/s is 36 km/h; chart 1 is speed, chart 2 heart rate and chart 3 power.
        assertEquals(36, chart(1).getYMax(), 0.01);
        assertEquals(132, chart(2).getYMax(), 0.01);
        // The chart library keeps an axis's limit lines and each line's value in private fields,
        // so reflection reads them.
        Field lines = AxisBase.class.getDeclaredField("mLimitLines");
        Field limit = LimitLine.class.getDeclaredField("mLimit");
        lines.setAccessible(true);
        limit.setAccessible(true);
        // current() is still the heart-rate chart, the last page chart(2) swiped to.
        List<?> zoneLines = (List<?>) lines.get(((LineChart) current().getView().findViewById(R.id.line_chart)).getAxisLeft());
        // Six zone lines are expected on that chart's left axis.
        assertEquals(6, zoneLines.size());
        // the user's zones: max 220 and resting 55 bpm by default
        for (int i = 0; i < 6; i++)
            assertEquals(Float.parseFloat(main.getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE)
                    .getString("heartRateZone" + (i + 1), "")), limit.get(zoneLines.get(i)));
        // 200 W from the simulated power meter.
        assertEquals(200, chart(3).getYMax(), 0.01);

        // The phone is offline: the map draws no downloaded tiles.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(R.id.navigation_item_map_data);
        ride(4);
        // The map view lives in a child fragment of the current map page.
        MapView map = current().getChildFragmentManager().findFragmentById(R.id.fragment_map).getView().findViewById(R.id.mapview);
        List<GeoPoint> track = null;
        GeoPoint start = null;
        // Keeps the last polyline and the last marker found among the overlays.
        for (Overlay o : map.getOverlayManager()) {
            if (o instanceof Polyline)
                track = ((Polyline) o).getActualPoints();
            if (o instanceof Marker)
                start = ((Marker) o).getPosition();
        }
        // The track starts at the first fix of the test, one STEP east of 8.0.
        assertEquals(8 + STEP, track.get(0).getLongitude(), 1e-9);
        // The start marker sits on the track's first point.
        assertEquals(track.get(0), start);
        // the track reaches the fixes ridden before the map page opened (17), records lagging a few
        assertTrue(track.get(track.size() - 1).getLongitude() > 8 + 15 * STEP);

        // mapType 1 selects the other map kind once the page group is opened again.
        main.getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE).edit().putInt("mapType", 1).commit();
        open(R.id.navigation_item_map_data);
        ride(2);
        // The map fragment is now the FragmentGoogleMap class rather than the osmdroid one.
        assertTrue(current().getChildFragmentManager().findFragmentById(R.id.fragment_map) instanceof FragmentGoogleMap);
    }

    /** The phone's sensor reports a value at high accuracy, as the system delivers it. */
    private static void sense(SensorManager sensors, Sensor sensor, float value) {
        // Only listeners registered for this sensor are told the accuracy is high, before the
        // single-value event is sent to them.
        for (SensorEventListener l : shadowOf(sensors).getListeners())
            if (shadowOf(sensors).hasListener(l, sensor))
                l.onAccuracyChanged(sensor, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {value}).build(), sensor);
    }

    /**
     * Sets fields 1 to 4 to list entries 0, 1, 90 and 75, which the assertions show as barometric
     * altitude, ascent, temperature and humidity, then feeds pressure readings and checks the
     * shown values.
     */
    @Test
    public void phoneSensorsGiveBarometricAltitudeAscentTemperatureAndHumidity() {
        // The sensors are added before startApp so they exist when the app looks them up.
        SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        Sensor temperature = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
        Sensor humidity = ShadowSensor.newInstance(Sensor.TYPE_RELATIVE_HUMIDITY);
        shadowOf(sensors).addSensor(pressure);
        shadowOf(sensors).addSensor(temperature);
        shadowOf(sensors).addSensor(humidity);
        startApp();
        open(R.id.navigation_item_data);
        showField(1, 0);
        showField(2, 1);
        showField(3, 90);
        showField(4, 75);
        main.findViewById(R.id.fab).performClick();
        // The ride is started and given half a second before the first readings.
        idle(500);
        for (int i = 0; i < 30; i++)
            sense(sensors, pressure, 1000f);
        idle(1500);
        // standard atmosphere: 1000 hPa is 111 m, 990 hPa 196 m
        assertEquals("111", text(R.id.txtv1).getText().toString());
        // Many readings at 990 hPa, the new pressure held well before the next check.
        for (int i = 0; i < 300; i++)
            sense(sensors, pressure, 990f);
        sense(sensors, temperature, 21.4f);
        sense(sensors, humidity, 63.2f);
        idle(500);
        // a GPS fix at 400 m leaves the barometric altitude shown
        ride(1);
        assertEquals("196", text(R.id.txtv1).getText().toString());
        // Ascent is the barometric climb: 196 − 111 = 85 m, allowed ±1.
        assertEquals(85, Integer.parseInt(text(R.id.txtv2).getText().toString()), 1);
        // 21.4 °C and 63.2 % are shown without decimals.
        assertEquals("21", text(R.id.txtv3).getText().toString());
        assertEquals("63", text(R.id.txtv4).getText().toString());
    }
}
