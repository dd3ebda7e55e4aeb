/*
 * Robolectric tests that walk the app's screens through the navigation drawer and the settings
 * pages, the way a user taps them. Each test starts the app through an AppHost, opens a page by
 * its drawer item and then waits with AppHost.settle until the condition it passes holds. The
 * preference helpers find an entry by key or by title, click it, and either wait for the
 * sub-screen or grab the dialog it shows. Both tests share the host field, which close shuts down
 * after each test.
 */
package com.belrivan.bico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Menu;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.belrivan.bico.host.AppHost;
import com.belrivan.bico.prefs.SettingsFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * A new host is made for each test instance, and main holds the activity that host.start
     * returns at the beginning of each test.
     */
    private final AppHost host = new AppHost();
    private MainActivity main;

    @After
    public void close() {
        host.close();
    }

    private void open(int item, Class<?> page) {
        // performIdentifierAction returns true only when the menu handled the item, so an id the
        // drawer does not handle fails here rather than on the later wait.
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu();
        assertTrue(menu.performIdentifierAction(item, 0));
        // Waits for the class rather than for a change of page, because some items, such as quit,
        // leave the current page in place.
        AppHost.settle(() -> page.isInstance(host.page()));
    }

    private Preference pref(String keyOrTitle) {
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) host.page();
        // Keys are tried first; when no key matches, the whole preference tree is searched by
        // title, which is how sub-screen entries such as "User" are found.
        Preference pref = page.findPreference(keyOrTitle);
        return pref != null ? pref : find(page.getPreferenceScreen(), keyOrTitle);
    }

    private static Preference find(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            // Depth-first: a nested group is searched before its own title is compared, so a
            // matching child inside a group wins over the group.
            Preference found = p instanceof PreferenceGroup ? find((PreferenceGroup) p, title) : null;
            if (found != null || title.contentEquals(p.getTitle())) {
                return found != null ? found : p;
            }
        }
        return null;
    }

    /** Clicks the preference that leads to a sub-screen, checks that screen opens, and goes back. */
    private void subScreen(String keyOrTitle, Runnable onScreen) {
        Preference pref = pref(keyOrTitle);
        pref.performClick();
        // A sub-screen entry names its fragment class, so the wait compares that name with the
        // class of the page shown.
        AppHost.settle(() -> host.page().getClass().getName().equals(pref.getFragment()));
        onScreen.run();
        main.onBackPressed();
        // The back press must return to a different page before the caller goes on; nested calls,
        // as for the bikes, pop back one level at a time.
        AppHost.settle(() -> !host.page().getClass().getName().equals(pref.getFragment()));
    }

    /** Clicks a dialog preference and returns its dialog once shown. */
    private static AlertDialog dialog(Preference pref) {
        // Clears the last recorded dialog so that a dialog left over from an earlier click can't
        // satisfy the wait below.
        ShadowDialog.reset();
        pref.performClick();
        AppHost.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The button must close its dialog, or this wait does not end.
        AppHost.settle(() -> !dialog.isShowing());
    }

    @Test
    public void drawerOpensEveryPageAndTheHeaderTheAthletePage() {
        main = host.start();
        open(R.id.navigation_item_route, RouteFragment.class);
        open(R.id.navigation_item_training_plan, WorkoutFragment.class);
        open(R.id.navigation_item_data, ActivityPagesFragment.class);
        open(R.id.navigation_item_map_data, ActivityPagesFragment.class);
        open(R.id.navigation_item_charts, ActivityPagesFragment.class);
        open(R.id.navigation_item_workout, ActivityPagesFragment.class);
        open(R.id.navigation_item_upload, UploadFragment.class);
        open(R.id.navigation_item_move_files, MoveFilesFragment.class);
        open(R.id.navigation_sub_item_about, AboutFragment.class);
        open(R.id.navigation_sub_item_supporter, SupporterFragment.class);
        open(R.id.navigation_item_home, HomeFragment.class);

        ((NavigationView) main.findViewById(R.id.navigation_drawer)).getHeaderView(0).performClick();
        AppHost.settle(() -> host.page() instanceof AthleteFragment);
        assertEquals(main.getString(R.string.athlete), main.getSupportActionBar().getTitle());

        // Quit keeps the athlete page in place and only shows a confirmation dialog, which is then
        // read as the latest dialog.
        open(R.id.navigation_sub_item_quit, AthleteFragment.class);
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle(() -> !quit.isShowing());
        // The negative button must leave the activity running; only the later positive button is
        // expected to finish it.
        assertTrue(!main.isFinishing());
        open(R.id.navigation_sub_item_quit, AthleteFragment.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(main::isFinishing);
    }

    @Test
    public void settingsOpenEverySubScreenAndDialogType() {
        main = host.start();
        open(R.id.navigation_sub_item_settings, SettingsFragment.class);
        // This is the default preference file name, the package name plus "_preferences", opened
        // in private mode.
        SharedPreferences prefs = main.getSharedPreferences("com.belrivan.bico_preferences", 0);
        subScreen("User", () -> {
            AlertDialog gender = dialog(pref("gender"));
            // Tapping list row 1 both stores the choice and closes the dialog, which the gender
            // assertion later reads back as 1.
            gender.getListView().performItemClick(null, 1, 1);
            AppHost.settle(() -> !gender.isShowing());
            // The birthday is confirmed without being edited, so the stored "01-01-1980" is the
            // date the dialog offers by default.
            press(dialog(pref("birthday")), DialogInterface.BUTTON_POSITIVE);
            AlertDialog weight = dialog(pref("userWeight"));
            ((EditText) weight.findViewById(android.R.id.edit)).setText("72");
            press(weight, DialogInterface.BUTTON_POSITIVE);
        });
        assertEquals(1, prefs.getInt("gender", 0));
        assertEquals("01-01-1980", prefs.getString("birthday", null));
        assertEquals("72", prefs.getString("userWeight", null));
        subScreen("Heart rate zones", () -> { });
        subScreen("Bikes", () -> {
            for (int bike = 1; bike <= 4; bike++) {
                // Each bike entry is found by key inside the Bikes screen, and its back press
                // returns to Bikes, not to the top settings page.
                subScreen("bike" + bike + "Settings", () -> { });
            }
        });
        subScreen("Activity", () -> { });
        subScreen("GPS", () -> { });
        // The reset dialog is dismissed with the negative button, and the test then checks that
        // the settings page is still shown.
        subScreen("System", () -> press(dialog(pref("resetPreferences")), DialogInterface.BUTTON_NEGATIVE));
        assertTrue(host.page() instanceof SettingsFragment);

        // Besides the drawer route, the settings fragment must also load inside its own activity's
        // content frame.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.content_frame_settings) instanceof SettingsFragment);
    }
}
