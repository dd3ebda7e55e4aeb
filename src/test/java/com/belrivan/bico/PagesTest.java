/*
 * Robolectric tests of the drawer pages besides the home list. They cover the About dialogs, the
 * supporter page without Play billing, importing a map file, exporting rides and high-interval
 * files to Downloads, removing offline maps, and the quit flows with and without a recording. Each
 * test starts the app through AppHost, opens a page by drawer item, and drives its views and the
 * latest dialog, settling after each step. The export tests read their copies back from MediaStore
 * Downloads.
 */
package com.belrivan.bico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrivan.bico.files.OsmdroidFileExplorerActivity;
import com.belrivan.bico.host.AppHost;
import com.belrivan.bico.host.DocumentPicker;
import com.belrivan.bico.objects.EventEntity;
import com.belrivan.bico.objects.LapEntity;
import com.belrivan.bico.objects.RecordEntity;
import com.belrivan.bico.objects.SessionEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private final AppHost host = new AppHost();
    private MainActivity main;

    @After
    public void close() {
        host.close();
    }

    private void open(int item) {
        // Every helper that acts settles afterwards, so the next lookup sees the result of the
        // click.
        host.open(item);
        AppHost.settle(() -> true);
    }

    private static AlertDialog dialog() {
        // The newest dialog that was shown, which may already be dismissed. Callers check
        // isShowing where that matters.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        AppHost.settle(() -> true);
    }

    /** On the Move files page, deletes the offline maps (the delete dialog's second item). */
    private void removeMapFiles() {
        main.findViewById(R.id.btRemoveFiles).performClick();
        AppHost.settle(() -> true);
        ListView items = dialog().getListView();
        // Position 1 with id 1 selects the list's second row, and the positive button then
        // confirms the deletion.
        items.performItemClick(items.getChildAt(1), 1, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        // The removal counts as done once the latest dialog is no longer showing, so callers can
        // check files right after.
        AppHost.settle(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aboutOpensTheSafetyAndLicenceDialogs() {
        main = host.start();
        open(R.id.navigation_sub_item_about);
        // Each row holds the button to click, the expected title resource and the expected message
        // resource.
        int[][] dialogs = {{R.id.btSafetyWarning, R.string.safety_warning, R.string.safety_warning_text},
                {R.id.btFitLicense, R.string.license_fit_title, R.string.license_fit},
                {R.id.btApache, R.string.license_apache_title, R.string.license_apache}};
        for (int[] d : dialogs) {
            main.findViewById(d[0]).performClick();
            AppHost.settle(() -> true);
            assertEquals(main.getString(d[1]), text(androidx.appcompat.R.id.alertTitle));
            // The messages are HTML resources. The expected text is the resource passed through
            // Html.fromHtml and flattened, which is what the dialog shows.
            assertEquals(Html.fromHtml(main.getString(d[2])).toString(), text(android.R.id.message));
            dialog().dismiss();
        }
    }

    @Test
    public void supporterStaysUnpaidWithoutPlayBilling() {
        main = host.start();
        open(R.id.navigation_sub_item_supporter);
        // Billing answers unavailable; the page keeps retrying with growing delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        TextView button = main.findViewById(R.id.supporterButton);
        assertEquals(main.getString(R.string.supporter_button), button.getText().toString());
        // The explanation text must not begin with the text used for a paying supporter.
        assertFalse(((TextView) main.findViewById(R.id.textView)).getText().toString().startsWith(main.getString(R.string.supporter_text_true)));

        button.performClick();
        AppHost.settle(() -> true);
        dialog().findViewById(R.id.btSupporterOne).performClick();
        AppHost.settle(() -> true);
        // Without billing, choosing a purchase closes the dialog and leaves the button text as it
        // was.
        assertFalse(dialog().isShowing());
        assertEquals(main.getString(R.string.supporter_button), button.getText().toString());
    }

    @Test
    public void mapFileIsImportedIntoOsmdroidFolderAndConfirmed() throws Exception {
        main = host.start();
        open(R.id.navigation_item_move_files);
        main.findViewById(R.id.btMoveMapFile).performClick();
        // The click only records the explorer's intent; the test builds that activity itself from
        // the intent.
        Intent explorer = shadowOf(main).getNextStartedActivity();
        assertEquals(OsmdroidFileExplorerActivity.class.getName(), explorer.getComponent().getClassName());

        // Pausing before setup and stopping after it follows the order in which the caller gives
        // way to a new activity.
        host.activity.pause();
        ActivityController<OsmdroidFileExplorerActivity> shown = Robolectric.buildActivity(OsmdroidFileExplorerActivity.class, explorer).setup();
        host.activity.stop();
        Activity picker = shown.get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        // startActivityForResult is recorded in both of the shadow's queues. Taking it from the
        // plain queue here leaves that queue for the intent back to MainActivity.
        shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // A content Uri for a document with that display name and content.
        Uri document = DocumentPicker.document("alps.map", "map tiles");
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document));
        // The import target: the offline map folder under the app's external files directory,
        // keeping the picked file's name.
        File map = new File(host.app.getExternalFilesDir(null), "Jepster/Osmdroid/alps.map");
        // The explorer starts MainActivity when the import ends, so waiting for a started activity
        // means the copy is complete.
        AppHost.settle(() -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent back = shadowOf(picker).getNextStartedActivity();
        assertEquals("map tiles", new String(Files.readAllBytes(map.toPath())));
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The success text travels as the snackbarMessage extra, for MainActivity to show.
        assertEquals(main.getString(R.string.move_files_fragment_move_osm_offline_map_message), back.getStringExtra("snackbarMessage"));

        // MainActivity is singleTask: it gets the explorer's intent and shows again.
        shown.pause();
        // restart, newIntent and resume are the steps a singleTask activity goes through when
        // brought back. The explorer stops only after that.
        host.activity.restart().newIntent(back).resume();
        shown.stop();
        AppHost.settle(() -> host.page() instanceof MoveFilesFragment && host.page().isResumed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView snackbar = main.findViewById(com.google.android.material.R.id.snackbar_text);
        // A missing snackbar is compared as null, so the test fails on a text mismatch rather than
        // a NullPointerException.
        assertEquals(back.getStringExtra("snackbarMessage"), snackbar == null ? null : snackbar.getText().toString());
    }

    @Test
    public void ridesAreExportedToDownloadsAndMapsDeleted() throws Exception {
        File base = host.app.getExternalFilesDir(null);
        File ride = new File(base, "Jepster/Activities/2026-01-02-10-00-00.fit");
        File map = new File(base, "Jepster/Osmdroid/alps.map");
        File route = new File(base, "Jepster/Routes/loop.gpx");
        // Each file's content is its own name, so an exported copy can be checked by reading it.
        for (File f : new File[] {ride, map, route}) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), f.getName().getBytes());
        }
        main = host.start();
        open(R.id.navigation_item_move_files);

        main.findViewById(R.id.btExport).performClick();
        // Export shows a dialog while it runs; the dialog closing marks the end.
        AppHost.settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Downloads is queried without a filter, and the first row must be the ride file.
        try (Cursor copy = host.app.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(copy.moveToFirst());
            assertEquals(ride.getName(), copy.getString(copy.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
            // The copy keeps the app's folder layout under Download/Jepster/Activities.
            assertTrue(copy.getString(copy.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)).startsWith("Download/Jepster/Activities"));
            // The DATA column gives the copy's file path, read here to check its bytes.
            File exported = new File(copy.getString(copy.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
            assertEquals(ride.getName(), new String(Files.readAllBytes(exported.toPath())));
        }

        // Removing maps must touch only the Osmdroid folder; the ride and route files remain.
        removeMapFiles();
        assertFalse(map.exists());
        assertTrue(ride.isFile());
        assertTrue(route.isFile());
    }

    @Test
    public void highIntervalExportCopiesTheFilesOfTheFolderAndOfItsSubfolderOnly() throws Exception {
        File base = host.app.getExternalFilesDir(null);
        for (String name : new String[] {"Jepster/HighInterval/speed.csv", "Jepster/HighInterval/RotationVector/rotation.csv"}) {
            File f = new File(base, name);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), name.getBytes());
        }
        main = host.start();
        open(R.id.navigation_item_move_files);
        main.findViewById(R.id.btExport).performClick();
        AppHost.settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        List<String> copied = new ArrayList<>();
        try (Cursor copies = host.app.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            while (copies.moveToNext()) {
                copied.add(copies.getString(copies.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
            }
        }
        // Exactly these two titles in this order: the folder's own file, then the one from
        // RotationVector.
        assertEquals(Arrays.asList("speed.csv", "rotation.csv"), copied);
    }

    @Test
    public void goingBackFromThePageWhileTheExportRunsKeepsTheAppRunning() {
        main = host.start();
        open(R.id.navigation_item_move_files);
        main.findViewById(R.id.btExport).performClick();
        // Back is pressed while the export is still running, before any settle.
        main.onBackPressed();
        // Finished once the app's background tasks are done and no dialog is showing, with the
        // home page still in place.
        AppHost.settle(() -> host.appTasksDone() && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(host.page() instanceof HomeFragment);
    }

    @Test
    public void messageAfterOneAskedForWithTheScreenOffIsShownAtOnce() {
        main = host.start();
        open(R.id.navigation_item_move_files);
        main.findViewById(R.id.btExport).performClick();
        // Pausing while the export runs means it completes while the activity is not resumed.
        host.activity.pause();
        AppHost.settle(() -> host.appTasksDone() && !ShadowDialog.getLatestDialog().isShowing());
        host.activity.resume();
        AppHost.settle(() -> true);

        removeMapFiles();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView snackbar = main.findViewById(com.google.android.material.R.id.snackbar_text);
        // After the paused export, the next message, here the maps-removed one, must still be
        // shown as a snackbar.
        assertEquals(main.getString(R.string.move_files_fragment_files_removed_message), snackbar == null ? null : snackbar.getText().toString());
    }

    @Test
    public void quitAsksFirst() {
        main = host.start();
        open(R.id.navigation_sub_item_quit);
        // Without a recording, quit asks the plain question; negative keeps the app open and
        // positive finishes it.
        assertEquals(main.getString(R.string.quit_app_warning_message), text(android.R.id.message));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        open(R.id.navigation_sub_item_quit);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    private void startRide() {
        open(R.id.navigation_item_data);
        main.findViewById(R.id.fab).performClick();
        // Waits until recording has begun, then advances two seconds of looper time so the ride
        // has data.
        AppHost.settle(() -> main.isRecordingActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        open(R.id.navigation_sub_item_quit);
        // While recording, quit shows a different warning with three buttons.
        assertEquals(main.getString(R.string.quit_activity_warning_message), text(android.R.id.message));
    }

    private long rows(Class<?>... types) {
        long rows = 0;
        // The sum of the row counts of the given entity boxes; zero only when all of them are
        // empty.
        for (Class<?> type : types) rows += ((JepsterManager) host.app).getBoxStore().boxFor(type).count();
        return rows;
    }

    @Test
    public void quitWhileRecordingCancelsOrDiscards() {
        main = host.start();
        startRide();
        // Negative cancels: the app keeps running and keeps recording.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        assertTrue(main.isRecordingActivity());

        open(R.id.navigation_sub_item_quit);
        // Neutral leads to a second warning about discarding. Confirming it finishes the app and
        // empties sessions, laps, records and events.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(main.getString(R.string.quit_discard_activity_warning_message), text(android.R.id.message));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        AppHost.settle(() -> rows(SessionEntity.class, LapEntity.class, RecordEntity.class, EventEntity.class) == 0);
    }

    @Test
    public void quitWhileRecordingSavesTheRide() {
        main = host.start();
        startRide();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        // Positive saves: exactly one session row is written as the app finishes.
        AppHost.settle(() -> rows(SessionEntity.class) == 1);
    }
}
