/*
 * Starts the app, loads a generated GPX route or the ZWO workout through the explorer activity
 * answered with a picked document, and checks what reaches the ObjectBox store, the map, the
 * charts and the service's messages. listen binds a second client to JepsterService and copies
 * each message it gets into fromService; last and texts read the ride data and shown texts from
 * those copies. fix drives GPS through AppHost.gpsFix, and ride lets real and looper time pass
 * until a condition holds. load needs start to have run, since it uses the host's activity and
 * fields that start sets.
 */
package com.belrivan.bico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.AutoCompleteTextView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belrivan.bico.host.AppHost;
import com.belrivan.bico.host.DocumentPicker;
import com.belrivan.bico.io.file.ZwoParser;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.GeoPointEntity;
import com.belrivan.bico.objects.LapEntity;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.objects.RouteEntity;
import com.belrivan.bico.objects.SessionEntity;
import com.belrivan.bico.objects.TextDataObject;
import com.belrivan.bico.objects.WorkoutEntity;
import com.belrivan.bico.objects.WorkoutStepEntity;
import com.belrivan.bico.pages.FragmentOsmdroid;
import com.belrivan.bico.pages.FragmentPageRouteClimb;
import com.belrivan.bico.pages.FragmentPageRouteElevation;
import com.belrivan.bico.pages.FragmentWorkout;
import com.belrivan.bico.pages.MapPagesFragment;
import com.belrivan.bico.routes.RouteFileExplorerActivity;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.workouts.WorkoutFileExplorerActivity;
import com.garmin.fit.LapTrigger;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** A GPX route and a ZWO workout from files, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RoutesWorkoutsTest {
    /**
     * The 40 route points span 39 steps, 3900 m, which the distance-to-end checks count from.
     */
    private static final double STEP = 0.0008993; // 100 m of latitude
    /**
     * A warmup of 3 s, a 4 s steady step at 0.90 with one text event, and a 3 s cooldown; ZWO
     * powers are fractions of FTP.
     */
    private static final String ZWO = "<workout_file>\n<name>Short</name>\n<description>Three steps</description>\n<workout>\n"
            + "<Warmup Duration=\"3\" PowerLow=\"0.50\" PowerHigh=\"0.70\"/>\n"
            + "<SteadyState Duration=\"4\" Power=\"0.90\">\n<textevent timeoffset=\"1\" message=\"Hold it\"/>\n</SteadyState>\n"
            + "<Cooldown Duration=\"3\" PowerLow=\"0.60\" PowerHigh=\"0.40\"/>\n</workout>\n</workout_file>\n";
    private final AppHost host = new AppHost();
    /**
     * Copies of what the service sent to the client registered by listen(), in the order received.
     */
    private final List<Message> fromService = new ArrayList<>();
    private SharedPreferences prefs;
    private LocationManager gps;

    @After
    public void close() {
        host.close();
    }

    /**
     * Loads the route reversed, checks its stored points, colour and climb, then rides north along
     * it with one detour and checks the climb, distance-to-end and course messages.
     */
    @Test
    public void gpxFromFileIsStoredWithItsClimbAndNavigatedAlong() {
        loadRoute();
        List<GeoPointEntity> points = store(GeoPointEntity.class);
        assertEquals(40, points.size());
        // Loaded reversed: the file's last point (south) comes first; the point without <ele> gets 0.
        assertEquals(50000000, points.get(0).getLatitude());
        assertEquals(0, points.get(39).getElevation(), 0);
        List<RouteEntity> routes = store(RouteEntity.class);
        assertEquals(1, routes.size());
        // The second colour chosen in the load dialog is stored on the route.
        assertEquals(host.app.getResources().getStringArray(R.array.route_line_colors)[1], routes.get(0).getLineColor());
        // The climb: 1000 m to 2000 m at 5 %.
        List<Integer> climb = points.stream().filter(p -> p.getMountainGroupFinal() > 0)
                .map(GeoPointEntity::getGeoPointId).collect(Collectors.toList());
        // With elevation 100 + 5 × (min(i, 20) − 10) for i over 10, points 10 to 20 rise 50 m over
        // 1000 m; point 10 has 1000 m to the top.
        assertEquals(List.of(10, 20), List.of(climb.get(0), climb.get(climb.size() - 1)));
        assertEquals(1000, points.get(10).getDistanceToTop(), 1);
        // The map shows all 40 points as one polyline.
        assertEquals(40, polylinePoints());

        // The listener must be registered before the ride so it receives the climb and course
        // messages.
        listen();
        host.page().getView().findViewById(R.id.fab).performClick();
        for (int m = 50; m <= 1500; m += 50) {
            // One fix every 50 m northward along lon 4.0, from 50 m to 1500 m: 30 fixes.
            fix(50 + m / 100.0 * STEP, 4.0);
        }
        // Entering the climb at 1000 m is reported exactly once.
        assertEquals(1, fromService.stream().filter(m -> m.what == JepsterService.MSG_CLIMB_DETECTED).count());
        // 3900 m of route less the 1500 m ridden, within 5 m.
        assertEquals(3900 - 1500, last().getDistanceToEnd(), 5);
        // The climb detected opened the climb page; its chart and the route elevation chart show the route.
        assertTrue(chartEntries(FragmentPageRouteClimb.class) > 0);
        ((ViewPager) find(MapPagesFragment.class).getView().findViewById(R.id.pager)).setCurrentItem(2);
        // Pager position 2 of the map pages is the route elevation chart; the wait ends once it
        // holds all 40 points.
        AppHost.settle(() -> chartEntries(FragmentPageRouteElevation.class) >= 40);
        for (int i = 0; i < 5; i++) {
            // Five fixes 0.01° east, about 700 m off the route at latitude 50, take the rider off
            // course.
            fix(50 + 15 * STEP, 4.01);
        }
        for (int m = 1550; m <= 1750; m += 50) {
            fix(50 + m / 100.0 * STEP, 4.0);
        }
        assertEquals(3900 - 1750, last().getDistanceToEnd(), 5);
        String on = host.app.getString(R.string.map_sound_on_course);
        // The course texts come in order: on course, off course after the detour, on course again
        // after return.
        assertEquals(List.of(on, host.app.getString(R.string.map_sound_off_course), on),
                texts().stream().filter(t -> t.endsWith("course")).collect(Collectors.toList()));
    }

    /**
     * Removes the loaded route from the route page and checks that points, the stored flag, the
     * shared preference and the map polyline are all cleared.
     */
    @Test
    public void removingTheRouteClearsItsPointsAndTheMap() {
        loadRoute();
        open(R.id.navigation_item_route);
        child().getView().findViewById(R.id.btRemove).performClick();
        // Waits for the points to be deleted and the stored preferences to say no course is
        // loaded.
        AppHost.settle(() -> store(GeoPointEntity.class).isEmpty() && !preferences().isCourseLoaded());
        // The read defaults to true, so false shows the value was written.
        assertFalse(prefs.getBoolean("trackLoaded", true));
        open(R.id.navigation_item_map_data);
        // The map is counted only after the app's background tasks are done.
        AppHost.settle(host::appTasksDone);
        assertEquals(0, polylinePoints());
    }

    /**
     * Imports the ZWO workout, starts a ride with FTP emptied, and checks the fallback FTP, the
     * step targets, the target button, the text event and the laps.
     */
    @Test
    public void zwoWorkoutRunsItsStepsWithLapsTargetsAndControls() {
        start();
        load(R.id.navigation_item_training_plan, WorkoutFileExplorerActivity.class, "short.zwo", ZWO, DialogInterface.BUTTON_POSITIVE);
        // Reads the stored workout back from the store rather than from the import.
        WorkoutEntity workout = store(WorkoutEntity.class).get(0);
        assertEquals("Short", workout.getWorkoutTitle());
        List<WorkoutStepEntity> steps = workout.getWorkoutStepsRelation();
        assertEquals(3, steps.size());
        assertEquals("Hold it", steps.get(1).getWorkoutTextMessagesRelation().get(0).getTextMessage());

        listen();
        // The page's service must be bound before the floating button can start the ride.
        AppHost.settle(() -> ((ActivityPagesFragment) host.page()).mService != null);
        host.page().getView().findViewById(R.id.fab).performClick();
        // The ride has started once one session is stored.
        AppHost.settle(() -> store(SessionEntity.class).size() == 1);
        // The rider empties the FTP setting as the ride starts: the workout falls back to 220 W and stores it.
        prefs.edit().putString("FTP", "").commit();
        // The empty FTP has to reach the stored preferences before the ride goes on, or the
        // fallback would not be tested.
        AppHost.settle(() -> "".equals(preferences().getFtp()));
        // The 3 s warmup ends and step 1, the steady step, begins.
        ride(() -> last().getCurrentWorkoutStep() == 1);
        assertEquals("220", preferences().getFtp());
        // Power 0.90 gives a target range of 0.85 to 0.95 of FTP: 187 W to 209 W at 220 W.
        assertEquals(0.85 * 220, last().getWorkoutStepPowerLow(), 0.01);
        // The add button raises the target by 1 %.
        find(FragmentWorkout.class).getView().findViewById(R.id.addBtnWorkoutTarget).performClick();
        // The high target passes 0.95 × 220 + 1 = 210 W once the raise is applied: 0.95 × 1.01 ×
        // 220 ≈ 211.09 W.
        ride(() -> last().getWorkoutStepPowerHigh() > 0.95 * 220 + 1);
        assertEquals(0.95 * 1.01 * 220, last().getWorkoutStepPowerHigh(), 0.01);
        // Runs to the end of the workout's last step.
        ride(() -> texts().contains(host.app.getString(R.string.workout_finished)));
        assertTrue(texts().contains("Hold it"));
        // A lap as each later step starts and at the end; the ride's first minute keeps step 0 in its lap.
        AppHost.settle(() -> store(LapEntity.class).stream().filter(l -> l.getLapTrigger() == LapTrigger.TIME.getValue()).count() == 2);
    }

    /**
     * Loads the generated GPX with each trkpt's lat and lon attributes on lines of their own and
     * checks that all 40 points are stored.
     */
    @Test
    public void gpxWithAttributesOnTheirOwnLinesLoadsAllItsPoints() {
        start();
        // Both replacements keep the XML valid: only the whitespace between the tag name and its
        // attributes changes.
        load(R.id.navigation_item_route, RouteFileExplorerActivity.class, "lines.gpx",
                gpx().replace("<trkpt ", "<trkpt\n").replace("\" lon", "\"\n lon"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(40, store(GeoPointEntity.class).size());
    }

    /**
     * Imports the workout twice under the same file name, the second time retitled and without its
     * cooldown, and checks that one workout with the new title and steps remains.
     */
    @Test
    public void editedWorkoutReimportedUnderTheSameNameLoadsItsNewSteps() {
        start();
        load(R.id.navigation_item_training_plan, WorkoutFileExplorerActivity.class, "short.zwo", ZWO, DialogInterface.BUTTON_POSITIVE);
        // The pattern removes the single-line, self-closing Cooldown element and its newline,
        // leaving two steps.
        String edited = ZWO.replace("Short", "Shorter").replaceAll("<Cooldown[^>]*>\n", "");
        load(R.id.navigation_item_training_plan, WorkoutFileExplorerActivity.class, "short.zwo", edited, DialogInterface.BUTTON_POSITIVE);
        List<WorkoutEntity> workouts = store(WorkoutEntity.class);
        // The second import replaces the first rather than adding a workout.
        assertEquals(1, workouts.size());
        assertEquals("Shorter", workouts.get(0).getWorkoutTitle());
        assertEquals(2, workouts.get(0).getWorkoutStepsRelation().size());
    }

    /**
     * Parses the ZWO text with ZwoParser given only the workout id 1 and checks that the workout's
     * title is then read back from the app's store.
     */
    @Test
    public void zwoParserGivenOnlyTheWorkoutIdStoresTheWorkoutInTheAppsStore() throws Exception {
        start();
        new ZwoParser(1).parse(new ByteArrayInputStream(ZWO.getBytes(StandardCharsets.UTF_8)));
        assertEquals("Short", store(WorkoutEntity.class).get(0).getWorkoutTitle());
    }

    /** 40 points 100 m apart going north, written from the north end; 1000 m to 2000 m climbs 5 m per 100 m. */
    private static String gpx() {
        // Points are written from i = 39 down to 0, so the file starts at the north end and ends
        // at lat 50.
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\"?>\n<gpx version=\"1.1\"><trk><trkseg>\n");
        for (int i = 39; i >= 0; i--) {
            s.append("<trkpt lat=\"").append(50 + i * STEP).append("\" lon=\"4.0\">");
            // The northernmost point, i = 39, gets no elevation element.
            if (i < 39) {
                // Elevation is 100 m up to point 10, then 5 m more per point to 150 m at point 20,
                // then flat: point 15 is 125 m.
                s.append("<ele>").append(100 + 5 * Math.max(0, Math.min(i, 20) - 10)).append("</ele>");
            }
            s.append("</trkpt>\n");
        }
        return s.append("</trkseg></trk></gpx>\n").toString();
    }

    /** Starts the app with GPS from the phone's location manager (the GPS setting "fused" off). */
    private void start() {
        // Sets prefs and gps, which load(), fix() and the tests read later.
        MainActivity main = host.start();
        prefs = main.getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
        gps = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        prefs.edit().putBoolean("gpsFused", false).commit();
        // Waits until the app listens to GPS_PROVIDER, so fixes sent later reach it.
        AppHost.settle(() -> !shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    /** Route page, "from file": the GPX loaded reversed, in the second colour, overwriting; the map shows it. */
    private void loadRoute() {
        start();
        // Button 0 makes load() set the direction switch and the second colour before confirming.
        load(R.id.navigation_item_route, RouteFileExplorerActivity.class, "climb.gpx", gpx(), 0);
        // The route counts as loaded once the map shows a polyline.
        AppHost.settle(() -> polylinePoints() > 0);
    }

    /**
     * Opens a page, "from file" there; the picker answers with a document of text; the load dialog
     * (button, or shown for setting when 0) and the "loaded" message's action bring the app back.
     */
    private <A extends Activity> void load(int page, Class<A> explorerType, String name, String text, int button) {
        // The page must show btFromFile in its child container.
        open(page);
        child().getView().findViewById(R.id.btFromFile).performClick();
        // The click starts the explorer through an intent; its target class is checked before the
        // explorer is built from that intent.
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        assertEquals(explorerType.getName(), intent.getComponent().getClassName());
        // The order mirrors a real switch of activities: main pauses, the explorer is created and
        // shown, then main stops.
        host.activity.pause();
        ActivityController<A> explorer = Robolectric.buildActivity(explorerType, intent).setup();
        host.activity.stop();
        AppHost.settle(() -> true);
        // The picked document carries name and text, as a real picker's result would.
        Intent picked = new Intent().setData(DocumentPicker.document(name, text));
        // Answers the explorer's own pending picker request with RESULT_OK and the document.
        shadowOf(explorer.get()).receiveResult(shadowOf(explorer.get()).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, picked);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // 0 means the dialog's settings are made here: route direction switched on and the second
        // line colour chosen.
        if (button == 0) {
            ((Switch) dialog.findViewById(R.id.routeDirection)).setChecked(true);
            ((AutoCompleteTextView) dialog.findViewById(R.id.filled_exposed_dropdown))
                    .setText(host.app.getResources().getStringArray(R.array.route_line_colors)[1]);
            // After the settings the negative button confirms the load.
            button = DialogInterface.BUTTON_NEGATIVE;
        }
        dialog.getButton(button).performClick();
        // The load is done once the explorer shows its snackbar action.
        AppHost.settle(() -> explorer.get().findViewById(com.google.android.material.R.id.snackbar_action) != null);
        explorer.get().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // MainActivity is singleTask: it gets the explorer's intent and shows again.
        intent = shadowOf(host.app).getNextStartedActivity();
        // The explorer pauses, main comes back with the new intent, then the explorer stops.
        explorer.pause();
        host.activity.restart().newIntent(intent).resume();
        explorer.stop();
        AppHost.settle(() -> true);
    }

    private void open(int item) {
        host.open(item);
        // The shown page is taken as it is; no service binding is awaited here.
        AppHost.settle(() -> true);
    }

    private Fragment child() {
        // The page's inner fragment that holds the btFromFile and btRemove buttons.
        return host.page().getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
    }

    /**
     * The largest point count among the map's polylines, or 0 when no osmdroid map fragment is
     * shown or it has no polyline.
     */
    private int polylinePoints() {
        FragmentOsmdroid map = find(FragmentOsmdroid.class);
        return map == null ? 0 : ((MapView) map.getView().findViewById(R.id.mapview)).getOverlays().stream()
                .filter(o -> o instanceof Polyline).mapToInt(o -> ((Polyline) o).getActualPoints().size()).max().orElse(0);
    }

    /**
     * Total entries over all data sets of the page's line chart, or 0 when the page is not shown
     * or the chart has no data yet.
     */
    private int chartEntries(Class<? extends Fragment> page) {
        Fragment f = find(page);
        LineData data = f == null ? null : ((LineChart) f.getView().findViewById(R.id.line_chart)).getData();
        return data == null ? 0 : data.getDataSets().stream().mapToInt(ILineDataSet::getEntryCount).sum();
    }

    /** A GPS fix at lat/lon; once the service has handled it, a second of the app's time. */
    private void fix(double lat, double lon) {
        // Sets prefs and gps through start() first, since the fix goes to the shadow
        // LocationManager held in gps.
        host.gpsFix(gps, lat, lon, 8);
    }

    /** Lets the ride go on (the app's timer reads the wall clock) until done, at most 30 s. */
    private static void ride(BooleanSupplier done) {
        // At most 300 rounds of 100 ms: 30 s on both clocks.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            AppHost.settle(() -> true);
        }
        // Fails the test when the condition still does not hold after 30 s.
        assertTrue(done.getAsBoolean());
    }

    /** A second screen of the app: a client of the service that keeps what it is sent. */
    private void listen() {
        // Message.obtain(m) copies each message, since the handler's own message is recycled once
        // it has been handled.
        Messenger me = new Messenger(new Handler(Looper.getMainLooper(), m -> fromService.add(Message.obtain(m))));
        // BIND_AUTO_CREATE creates the service if it is not running yet.
        host.app.bindService(new Intent(host.app, JepsterService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Registering with replyTo set makes the service send its messages to this
                // client's messenger.
                Message register = Message.obtain(null, JepsterService.MSG_REGISTER_CLIENT);
                register.replyTo = me;
                try {
                    new Messenger(binder).send(register);
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Registration is complete once the first message has arrived.
        AppHost.settle(() -> !fromService.isEmpty());
    }

    private Bundle data(Message m) {
        // The bundle holds parcelables of the app's classes, so it needs the app's class loader to
        // unmarshal them.
        m.getData().setClassLoader(host.app.getClassLoader());
        return m.getData();
    }

    /**
     * The newest MSG_UPDATE_VIEWS ride data, or an empty ActivityDataObject when none has arrived
     * yet.
     */
    private ActivityDataObject last() {
        for (int i = fromService.size() - 1; i >= 0; i--) {
            if (fromService.get(i).what == JepsterService.MSG_UPDATE_VIEWS) {
                return data(fromService.get(i)).getParcelable("ActivityData");
            }
        }
        return new ActivityDataObject();
    }

    /**
     * The texts of every MSG_SHOW_MESSAGE received, in order.
     */
    private List<String> texts() {
        return fromService.stream().filter(m -> m.what == JepsterService.MSG_SHOW_MESSAGE)
                .map(m -> ((TextDataObject) data(m).getParcelable("Text")).getText()).collect(Collectors.toList());
    }

    private PreferencesEntity preferences() {
        // The first stored preferences row; the store must hold at least one.
        return store(PreferencesEntity.class).get(0);
    }

    /**
     * Reads every stored row of the type through the app's BoxStore.
     */
    private <T> List<T> store(Class<T> type) {
        return ((JepsterManager) host.app).getBoxStore().boxFor(type).getAll();
    }

    private <F extends Fragment> F find(Class<F> type) {
        return find(host.page(), type);
    }

    /**
     * Depth-first search: the given fragment first, then each child in the order of its child
     * fragment manager; null when none matches.
     */
    private static <F extends Fragment> F find(Fragment f, Class<F> type) {
        if (type.isInstance(f)) {
            return type.cast(f);
        }
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            F found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
