/*
 * Tests ride recording end to end under Robolectric by driving the real screens and checking what
 * the app leaves behind. Each ride test calls startRide first, which sets the main, pages and
 * store fields that the other helpers read. It then feeds fixes, presses buttons, and calls save
 * or the quit dialog. The checks read the FIT file back with a MesgBroadcaster, and also look at
 * the ObjectBox rows and the files under the external files directory. lon is shared between fixes
 * and only grows, so each fix lies east of the one before it.
 */
package com.belrivan.bico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belrivan.bico.host.AppHost;
import com.belrivan.bico.objects.EventEntity;
import com.belrivan.bico.objects.EventEntity_;
import com.belrivan.bico.objects.LapEntity;
import com.belrivan.bico.objects.LapEntity_;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.objects.RecordEntity;
import com.belrivan.bico.objects.RecordEntity_;
import com.belrivan.bico.objects.SessionEntity;
import com.belrivan.bico.utilities.RefreshRateUtilities;
import com.garmin.fit.Decode;
import com.garmin.fit.EventType;
import com.garmin.fit.LapMesg;
import com.garmin.fit.LapMesgListener;
import com.garmin.fit.LapTrigger;
import com.garmin.fit.MesgBroadcaster;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.RecordMesgListener;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.SessionMesgListener;
import com.garmin.fit.TimerTrigger;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.objectbox.BoxStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Recording a ride from the Data page: GPS fixes from the LocationManager stand in for the road. */
@RunWith(RobolectricTestRunner.class)
public class RecordRideTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own host, and close tears
     * it down afterwards.
     */
    private final AppHost host = new AppHost();
    private BoxStore store;
    private MainActivity main;
    private ActivityPagesFragment pages;
    /**
     * Both system services come from host.app, so the shadowOf calls on them reach the same
     * managers the app's code gets.
     */
    private final LocationManager gps = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
    private final SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
    /**
     * This is the starting longitude in degrees; each fix moves it east by the metres ridden in
     * one second.
     */
    private double lon = 8.0;

    @After
    public void close() {
        // This runs after every test, including the one that never calls startRide.
        host.close();
    }

    @Test
    public void rideWithLapIsSavedAsFitFileAndRows() throws Exception {
        // The false argument keeps high-interval recording off, so no rotation sensor is
        // registered for this ride.
        long id = startRide(false);
        for (int i = 0; i < 6; i++) {
            if (i == 3) {
                // The lap press at i == 3 comes after three fixes. The first fix only sets the
                // start point, so the first lap holds 2 × 5 m = 10 m.
                pages.getView().findViewById(R.id.buttonLap).performClick();
            }
            fix(5);
        }
        File fit = save(id);

        List<RecordMesg> records = new ArrayList<>();
        List<LapMesg> laps = new ArrayList<>();
        List<SessionMesg> sessions = new ArrayList<>();
        try (InputStream in = new FileInputStream(fit)) {
            // Decode plus MesgBroadcaster pass each message read from the stream to the listeners
            // that match its type. The three lists then hold the records, laps and sessions in
            // file order.
            MesgBroadcaster broadcaster = new MesgBroadcaster(new Decode());
            broadcaster.addListener((RecordMesgListener) records::add);
            broadcaster.addListener((LapMesgListener) laps::add);
            broadcaster.addListener((SessionMesgListener) sessions::add);
            broadcaster.run(in);
        }
        // five 5 m steps after the first fix; the lap was pressed after two of them
        assertEquals(store.boxFor(RecordEntity.class).query().equal(RecordEntity_.activityId, id).build().count(), records.size());
        // There should be at least one record for each of the six fixes.
        assertTrue(records.size() >= 6);
        RecordMesg last = records.get(records.size() - 1);
        assertEquals(25, last.getDistance(), 0.2);
        assertEquals(5, last.getSpeed(), 0.01);
        // The stored latitude is a whole-number unit. Dividing it by this factor must give back
        // the 47.0 degrees that every fix reports.
        assertEquals(47.0, last.getPositionLat() / 1.19304647111111E07, 1e-6);
        assertEquals(2, laps.size());
        assertEquals(LapTrigger.MANUAL, laps.get(0).getLapTrigger());
        assertEquals(10, laps.get(0).getTotalDistance(), 0.1);
        assertEquals(LapTrigger.SESSION_END, laps.get(1).getLapTrigger());
        assertEquals(15, laps.get(1).getTotalDistance(), 0.1);
        assertEquals(1, sessions.size());
        SessionMesg session = sessions.get(0);
        assertEquals(2, (int) session.getNumLaps());
        assertEquals(25, session.getTotalDistance(), 0.2);
        // The average speed is checked against distance over timer time. This ride has no pause,
        // so the two time totals should stay close.
        assertEquals(session.getTotalDistance() / session.getTotalTimerTime(), session.getAvgSpeed(), 0.05);
        assertEquals(5, session.getMaxSpeed(), 0.01);

        SessionEntity row = store.boxFor(SessionEntity.class).getAll().get(0);
        assertEquals(session.getTotalDistance(), row.getDistance(), 0.01);
        assertEquals(2, store.boxFor(LapEntity.class).query().equal(LapEntity_.activityId, id).build().count());
        // Two event rows stand for one ride with a single manual lap. The lap press adds a lap row
        // but no timer event.
        assertEquals(2, store.boxFor(EventEntity.class).query().equal(EventEntity_.activityId, id).build().count());
    }

    @Test
    public void pauseByButtonAndAutoPauseBelowSettingStopTheRide() {
        long id = startRide(false);
        fix(5);
        fix(5);
        // A long press on the start button pauses, while the performClick below resumes. The fix
        // between them is ridden while paused.
        longPress(pages.getView().findViewById(R.id.fab));
        fix(5);
        pages.getView().findViewById(R.id.fab).performClick();
        fix(5);
        // 0.5 m/s is 1.8 km/h, under the default auto-pause speed of 4 km/h
        fix(0.5);
        fix(0.5);
        fix(5);
        fix(5);
        save(id);

        assertEvents(id, "START MANUAL", "STOP MANUAL", "START MANUAL", "STOP AUTO", "START AUTO", "STOP MANUAL");
        // distance counts only while the ride runs: 5 + 5 + 0.5 + 5 m
        SessionEntity session = store.boxFor(SessionEntity.class).getAll().get(0);
        assertEquals(15.5, session.getDistance(), 0.2);
        // The ride is stopped for at least two seconds, once by hand and once by auto-pause. So
        // the timer time must trail the elapsed time by more than 2000 ms.
        assertTrue(session.getTotalTimerTime() < session.getTotalElapsedTime() - 2000);
    }

    @Test
    public void imperialAutoPauseStopsBelowTheSpeedItsLabelSaysOnly() {
        long id = startRide(false);
        // The setting is stored as the index of its label in the imperial entries array, so "2.5
        // mph" is looked up rather than written as a number.
        int entry = Arrays.asList(main.getResources().getStringArray(R.array.list_auto_pause_entries_imperial)).indexOf("2.5 mph");
        main.getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE).edit()
                .putInt("measurementSystem", 1).putInt("autoPauseSpeed", entry).commit();
        // Both stored values must be in the app's preferences row before the first fix, or that
        // fix would be judged against the old metric setting.
        AppHost.settle(() -> store.boxFor(PreferencesEntity.class).getAll().get(0).getAutoPauseSpeed() == entry
                && store.boxFor(PreferencesEntity.class).getAll().get(0).getMeasurementSystem() == 1);
        fix(5);
        // 1.03 m/s is 2.3 mph, 1.21 m/s is 2.7 mph
        fix(1.03);
        fix(5);
        fix(1.21);
        fix(5);
        save(id);

        // Only the 1.03 m/s fix pauses the ride. The 1.21 m/s fix lies above 2.5 mph, so it adds
        // no STOP AUTO event.
        assertEvents(id, "START MANUAL", "STOP AUTO", "START AUTO", "STOP MANUAL");
    }

    @Test
    public void quitDialogDiscardsTheRideFilesAndRows() {
        long id = startRide(true);
        fix(5);
        fix(5);
        File dir = host.app.getExternalFilesDir(null);
        // During the ride, one file each is expected in Temp, HighInterval and the RotationVector
        // subfolder. count ignores subfolders, so the HighInterval figure leaves out
        // RotationVector.
        AppHost.settle(() -> count(new File(dir, "Jepster/Temp")) == 1 && count(new File(dir, "Jepster/HighInterval")) == 1
                && count(new File(dir, "Jepster/HighInterval/RotationVector")) == 1);

        host.open(R.id.navigation_sub_item_quit);
        // The neutral button is pressed first and the positive button of the dialog shown next
        // confirms the discard. Both go through answer, which waits for a dialog that is showing.
        answer(DialogInterface.BUTTON_NEUTRAL);
        answer(DialogInterface.BUTTON_POSITIVE);

        AppHost.settle(() -> count(new File(dir, "Jepster/Temp")) + count(new File(dir, "Jepster/HighInterval"))
                + count(new File(dir, "Jepster/HighInterval/RotationVector")) + count(new File(dir, "Jepster/Activities")) == 0
                && store.boxFor(RecordEntity.class).query().equal(RecordEntity_.activityId, id).build().count() == 0);
        assertEquals(0, store.boxFor(SessionEntity.class).count());
        assertEquals(0, store.boxFor(LapEntity.class).count());
        assertEquals(0, store.boxFor(EventEntity.class).count());
        // The quit path ends by finishing the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void quitDialogDiscardsHighIntervalFilesAfterThePreferenceWasTurnedOff() {
        long id = startRide(true);
        fix(5);
        fix(5);
        File dir = host.app.getExternalFilesDir(null);
        AppHost.settle(() -> count(new File(dir, "Jepster/HighInterval")) == 1
                && count(new File(dir, "Jepster/HighInterval/RotationVector")) == 1);
        main.getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("highRecordingInterval", false).commit();
        // The fix on the next line only comes once the app's stored preferences show the switch is
        // off.
        AppHost.settle(() -> !store.boxFor(PreferencesEntity.class).getAll().get(0).isHighRecordingInterval());
        fix(5);

        host.open(R.id.navigation_sub_item_quit);
        answer(DialogInterface.BUTTON_NEUTRAL);
        answer(DialogInterface.BUTTON_POSITIVE);

        AppHost.settle(() -> count(new File(dir, "Jepster/Temp")) == 0
                && store.boxFor(RecordEntity.class).query().equal(RecordEntity_.activityId, id).build().count() == 0);
        // the high-interval files of the discarded ride go as well
        AppHost.settle(() -> count(new File(dir, "Jepster/HighInterval")) + count(new File(dir, "Jepster/HighInterval/RotationVector")) == 0);
    }

    @Test
    public void lapIsTakenAfterTheRiderEmptiedTheFtpSetting() {
        long id = startRide(false);
        fix(5);
        main.getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE).edit().putString("FTP", "").commit();
        // This settle waits for the empty string to reach the preferences row before the lap
        // press.
        AppHost.settle(() -> "".equals(store.boxFor(PreferencesEntity.class).getAll().get(0).getFtp()));
        pages.getView().findViewById(R.id.buttonLap).performClick();
        fix(5);
        save(id);
        // Two laps are expected: the manual one and the one closed at session end.
        assertEquals(2, store.boxFor(LapEntity.class).query().equal(LapEntity_.activityId, id).build().count());
    }

    @Test
    public void gpsAltitudeNoiseOfAMetreOrTwoAddsNoAscentOrDescent() {
        long id = startRide(false);
        // GPS altitude scatters tens of metres around 400 m; the app smooths it to 400, 401.5, 399.9, 401.4, 399.9, 401.4 m
        for (double altitude : new double[] {400, 430, 370, 430, 370, 430}) {
            fix(5, altitude);
        }
        save(id);

        SessionEntity session = store.boxFor(SessionEntity.class).getAll().get(0);
        assertEquals(0, session.getAscent(), 0.01);
        assertEquals(0, session.getDescent(), 0.01);
    }

    @Test
    public void highIntervalRecordingWritesQuarterSecondAndRotationFiles() throws Exception {
        long id = startRide(true);
        Sensor rotation = sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        for (SensorEventListener l : shadowOf(sensors).getListeners()) {
            // The rotation sensor reports high accuracy to every registered listener before the
            // first sample is sent.
            l.onAccuracyChanged(rotation, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        }
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[] {0.5f, 0.25f, 0.125f, 0.75f}).build());
        for (int i = 0; i < 4; i++) {
            fix(5);
        }
        save(id);

        // The ride id is a start time in milliseconds, so formatting it gives the shared name of
        // both JSON files.
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(id));
        File dir = new File(host.app.getExternalFilesDir(null), "Jepster/HighInterval");
        JsonArray samples = samples(new File(dir, name + ".json"));
        JsonArray rotations = samples(new File(dir, "RotationVector/" + name + "-RV.json"));
        assertEquals(samples.size(), rotations.size());
        JsonObject last = samples.get(samples.size() - 1).getAsJsonObject();
        // more than two samples a second of the ride (records come once a second)
        assertTrue(samples.size() > 2 * last.get("SECS").getAsDouble());
        // 5 m/s × 3.6 = 18 km/h. Four fixes give three 5 m steps, so 15 m = 0.015 km.
        assertEquals(18, last.get("KPH").getAsDouble(), 0.01);
        assertEquals(0.015, last.get("KM").getAsDouble(), 0.0002);
        JsonObject rv = rotations.get(rotations.size() - 1).getAsJsonObject();
        assertEquals(0.5, rv.get("RVX").getAsDouble(), 1e-6);
        assertEquals(0.75, rv.get("RVW").getAsDouble(), 1e-6);
    }

    @Test
    public void navigationRefreshOfThreeSecondsIsThreeSeconds() {
        PreferencesEntity preferences = new PreferencesEntity();
        // A stored index of 2 must come out as 3000 ms.
        preferences.setNavigationRefreshRate(2);
        assertEquals(3000, RefreshRateUtilities.getNavigationRefreshRate(preferences));
    }

    /** Opens the Data page from the drawer with GPS from the LocationManager, presses Start; returns the ride's id. */
    private long startRide(boolean highInterval) {
        // All three shared fields are set here, so any helper that reads main, pages or store
        // needs this call first.
        main = host.start();
        store = ((JepsterManager) host.app).getBoxStore();
        if (highInterval) {
            // The sensor is added before the preferences change, so the app can find a rotation
            // vector sensor when high-interval recording turns on.
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        }
        main.getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("gpsFused", false).putBoolean("highRecordingInterval", highInterval).commit();
        AppHost.settle(() -> !shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()
                && shadowOf(sensors).getListeners().isEmpty() != highInterval);
        host.open(R.id.navigation_item_data);
        // The Start press is only made after the page's service reference is set.
        AppHost.settle(() -> host.page() instanceof ActivityPagesFragment && ((ActivityPagesFragment) host.page()).mService != null);
        pages = (ActivityPagesFragment) host.page();
        pages.getView().findViewById(R.id.fab).performClick();
        AppHost.settle(() -> store.boxFor(SessionEntity.class).count() == 1);
        // The id is the activity id of the only session row, and it doubles as the start time.
        return store.boxFor(SessionEntity.class).getAll().get(0).getActivityId();
    }

    /** Finish and save through the finish dialog; returns the FIT file named by the start time. */
    private File save(long id) {
        // Finish opens a dialog, and its positive button saves the ride.
        pages.getView().findViewById(R.id.buttonFinish).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(id)) + ".fit";
        File fit = new File(host.app.getExternalFilesDir(null), "Jepster/Activities/" + name);
        AppHost.settle(() -> fit.exists() && count(new File(host.app.getExternalFilesDir(null), "Jepster/Temp")) == 0
                && store.boxFor(LapEntity.class).query().equal(LapEntity_.lapTrigger, LapTrigger.SESSION_END.getValue()).build().count() == 1);
        return fit;
    }

    /** The ride's timer events in order, each as its type and trigger. */
    private void assertEvents(long id, String... expected) {
        // Ordering by systemTime gives the events in the order they happened.
        List<EventEntity> events = store.boxFor(EventEntity.class).query().equal(EventEntity_.activityId, id).order(EventEntity_.systemTime).build().find();
        assertEquals(expected.length, events.size());
        for (int i = 0; i < expected.length; i++) {
            // Each event reads as its event type name and timer trigger name, for example "STOP
            // AUTO".
            assertEquals(expected[i], EventType.getByValue(events.get(i).getEventType()) + " " + TimerTrigger.getByValue(events.get(i).getTimerTrigger()));
        }
    }

    private static void answer(int button) {
        // This waits for the latest dialog to be showing, since the click that opens it may still
        // be queued.
        AppHost.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /** Holds the start button down for a second, as the app asks for a pause. */
    private static void longPress(View button) {
        // The touch goes down at time 0. Advancing the main looper by 1100 ms lets the long-press
        // timeout fire before the touch goes up.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Once the app has handled what the user did, a GPS fix after riding one second east at speed m/s; then a second passes. */
    private void fix(double speed) {
        fix(speed, 400);
    }

    /** The same, with the altitude the GPS reports. */
    private void fix(double speed, double altitude) {
        // Idling first lets the app handle queued clicks before the fix arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // This divides the metres ridden by the metres in one degree of longitude at 47°, which is
        // 111320 × cos 47° ≈ 75920. For 5 m/s the step is about 6.59e-5 degrees.
        lon += speed / (111320 * Math.cos(Math.toRadians(47.0)));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(47.0);
        l.setLongitude(lon);
        l.setSpeed((float) speed);
        l.setAccuracy(5);
        l.setAltitude(altitude);
        // The wall-clock time comes from System.currentTimeMillis, which the sleeps below move
        // forward along with the looper.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(gps).simulateLocation(l);
        // Twenty rounds of 50 ms come to one second. The looper time and real time both advance,
        // and the sleeps give the app's other threads real time to run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static int count(File dir) {
        // Only plain files are counted. A missing folder makes listFiles return null, which counts
        // as 0.
        File[] files = dir.listFiles(File::isFile);
        return files == null ? 0 : files.length;
    }

    private static JsonArray samples(File json) throws Exception {
        try (FileReader reader = new FileReader(json)) {
            // The samples sit in the SAMPLES array of the RIDE object at the root of the JSON.
            return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("RIDE").getAsJsonArray("SAMPLES");
        }
    }
}
