/*
 * Robolectric tests of the home page's ride list, driven through the real app. Rides are written
 * through ObjectBoxThread as a recording would write them. The activity is started through
 * AppHost, and rows are tapped and dialogs answered as a user would do it. Each action that posts
 * work is followed by AppHost.settle, and the host is closed after every test so no store or
 * activity carries over. The field helper walks a page's view tree to read a shown value by its
 * title.
 */
package com.belrivan.bico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivan.bico.host.AppHost;
import com.belrivan.bico.objects.LapEntity;
import com.belrivan.bico.objects.RecordEntity;
import com.belrivan.bico.objects.SessionEntity;
import com.belrivan.bico.services.ObjectBoxThread;
import com.belrivan.bico.utilities.FitFileUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own host and app.
     */
    private final AppHost host = new AppHost();
    private MainActivity main;

    @After
    public void close() {
        host.close();
    }

    /**
     * Takes a DialogInterface.BUTTON_* constant, presses that button on the newest dialog, then
     * settles so the click's follow-up work runs.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppHost.settle(() -> true);
    }

    private View row(int index) {
        // Rows are RecyclerView children, so the index is a laid-out child position. It returns
        // null until the list has laid out that many rows, which the settle conditions below rely
        // on.
        return ((RecyclerView) main.findViewById(R.id.rvActivities)).getChildAt(index);
    }

    private void tap(int index, int button) {
        row(index).findViewById(button).performClick();
        AppHost.settle(() -> true);
    }

    private long count(Class<?> type) {
        // Counts rows straight from the ObjectBox store, without going through the UI.
        return ((JepsterManager) host.app).getBoxStore().boxFor(type).count();
    }

    /** Stores a ride's session, lap and record through the app's store thread, as a recording does. */
    private void storeRide(long start, double distance, long timerTime) throws InterruptedException {
        SessionEntity session = new SessionEntity();
        session.setActivityId(start);
        session.setStartTime(start);
        session.setDistance(distance);
        session.setTotalTimerTime(timerTime);
        session.setLaps(1);
        LapEntity lap = new LapEntity();
        lap.setActivityId(start);
        lap.setLapNumber(1);
        lap.setStartTime(start);
        // A fresh store thread is started and its handler prepared before anything is queued. The
        // tasks run in queue order: session, lap, record, then stop. join() returns only once all
        // of them have been handled.
        ObjectBoxThread store = new ObjectBoxThread(host.app);
        store.start();
        store.prepareHandler();
        store.queueTask(ObjectBoxThread.TASK_UPDATE_SESSIONS, session);
        store.queueTask(ObjectBoxThread.TASK_UPDATE_LAPS, lap);
        // All of the record's trailing numeric fields are given as NaN.
        double n = Double.NaN;
        store.queueTask(ObjectBoxThread.TASK_UPDATE_RECORDS, new RecordEntity(start, start + timerTime, timerTime,
                4, 50, 5, distance, n, n, n, n, n, n, n, n, n, n, n, n, n, n, n, n));
        store.queueTask(ObjectBoxThread.TASK_STOP_SERVICE, null);
        store.join();
    }

    /** The value shown on the data page in the field titled title. */
    static String field(View view, String title) {
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            // Pairs a title view with its value view by id name: a title with id tvDistanceTitle
            // leads to the view with id tvDistance in the same parent.
            String name = view.getResources().getResourceEntryName(view.getId()).replace("Title", "");
            int id = view.getResources().getIdentifier(name, "id", view.getContext().getPackageName());
            return ((TextView) ((View) view.getParent()).findViewById(id)).getText().toString();
        }
        // Depth-first search in child order. The first TextView showing the title wins, and null
        // means no view shows it.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String value = field(((ViewGroup) view).getChildAt(i), title);
                if (value != null) return value;
            }
        }
        return null;
    }

    @Test
    public void storedRidesListNewestFirstAndLoadForAnalysisOrResume() throws InterruptedException {
        // Both rides start a day ago, the second one hour after the first, so the second is the
        // newer one.
        long start = System.currentTimeMillis() - 86_400_000L;
        storeRide(start, 5000, 600_000);
        storeRide(start + 3_600_000, 12345, 3_723_000);
        main = host.start();
        AppHost.settle(() -> row(1) != null);
        // Newest first puts the 12345 m ride on row 0, shown as 12.3 km; the 5000 m ride is shown
        // as 5.0.
        assertEquals("12.3", ((TextView) row(0).findViewById(R.id.tvActivityDistance)).getText());
        assertEquals("5.0", ((TextView) row(1).findViewById(R.id.tvActivityDistance)).getText());

        tap(0, R.id.btLoadActivity);
        // The positive button opens the ride for analysis. The negative button, used further down,
        // resumes recording it.
        press(DialogInterface.BUTTON_POSITIVE);
        AppHost.settle(() -> host.page() instanceof ActivityPagesFragment);
        // Advancing main-looper time by two seconds lets the page's timed refreshes run before its
        // fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(host.page().getArguments().getBoolean("analyzing_mode"));
        assertEquals("12.3", field(host.page().getView(), "Distance (km)"));
        // A timer time of 3,723,000 ms is 1 h 2 min 3 s, shown as 01:02:03.
        assertEquals("01:02:03", field(host.page().getView(), "Timer"));

        main.onBackPressed();
        AppHost.settle(() -> host.page() instanceof HomeFragment && row(0) != null);
        tap(1, R.id.btLoadActivity);
        press(DialogInterface.BUTTON_NEGATIVE);
        AppHost.settle(() -> main.isRecordingActivity() && host.page() instanceof ActivityPagesFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The resumed ride's timer continues from its stored 600,000 ms, which is 00:10:00.
        assertEquals("00:10:00", field(host.page().getView(), "Timer"));

        // While the resumed ride records, home refuses to delete rides.
        main.onBackPressed();
        AppHost.settle(() -> host.page() instanceof HomeFragment && row(0) != null);
        tap(0, R.id.btDeleteActivity);
        // Both sessions are still stored and no confirmation dialog is showing.
        assertEquals(2, count(SessionEntity.class));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newRideIsRecordedThenUploadedAndDeleted() {
        main = host.start();
        main.findViewById(R.id.btNewActivity).performClick();
        AppHost.settle(() -> true);
        assertTrue(host.page() instanceof ActivityPagesFragment);
        main.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.buttonFinish).performClick();
        AppHost.settle(() -> true);
        press(DialogInterface.BUTTON_POSITIVE);
        AppHost.settle(() -> host.page() instanceof HomeFragment && row(0) != null);
        // The only stored session; its start time gives the file name the upload page must
        // receive.
        SessionEntity ride = ((JepsterManager) host.app).getBoxStore().boxFor(SessionEntity.class).getAll().get(0);

        // The athlete id is stored before the upload tap, which is then expected to open
        // UploadFragment with the ride's FIT file.
        main.getSharedPreferences("com.belrivan.bico_preferences", 0).edit().putString("stravaAthleteId", "1").commit();
        tap(0, R.id.btUploadActivity);
        assertTrue(host.page() instanceof UploadFragment);
        Bundle args = host.page().getArguments();
        assertEquals(1, args.getInt("action"));
        assertEquals(FitFileUtilities.getFileName(ride.getStartTime()), args.getString("fileName"));
        assertTrue(new File(args.getString("filePath")).isFile());

        main.onBackPressed();
        AppHost.settle(() -> host.page() instanceof HomeFragment && row(0) != null);
        tap(0, R.id.btDeleteActivity);
        press(DialogInterface.BUTTON_POSITIVE);
        // Deletion counts as finished only once sessions, laps and records are all gone, not just
        // the session.
        AppHost.settle(() -> count(SessionEntity.class) + count(LapEntity.class) + count(RecordEntity.class) == 0);
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rvActivities)).getAdapter().getItemCount());
    }

    @Test
    public void leavingAndReturningKeepsOneBackStepPerPage() {
        main = host.start();
        // The back-stack depth after start is the reference. Three background and foreground
        // cycles must leave it unchanged, so a page added again on resume would show up as extra
        // entries.
        int steps = main.getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < 3; i++) {
            host.activity.pause().stop().restart().start().resume();
            AppHost.settle(() -> true);
        }
        assertTrue(host.page() instanceof HomeFragment);
        assertEquals(steps, main.getSupportFragmentManager().getBackStackEntryCount());
    }
}
