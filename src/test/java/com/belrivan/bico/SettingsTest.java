/*
 * Drives the settings screens through the real UI under Robolectric and checks that each choice
 * reaches three places: the default SharedPreferences, the single PreferencesEntity in the
 * ObjectBox store, and the code that reads it, such as the service notification, the GPS requests
 * and an activity restart. Helpers open the drawer's settings page, walk nested screens by title
 * or key, and answer the latest dialog by list index or by typed text, each followed by settling
 * the main looper. Store values are polled with AppHost.settle rather than asserted once. A
 * condition that throws, for example while no entity exists yet, counts as not done. Two tests
 * seed preferences in an old layout before start to exercise the migrations.
 */
package com.belrivan.bico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.app.Notification;
import android.app.NotificationManager;
import android.location.LocationManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreferenceCompat;

import com.belrivan.bico.host.AppHost;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.prefs.modules.MultiProcessPreferences;
import com.belrivan.bico.utilities.PrefsUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;


@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own host.
     */
    private final AppHost host = new AppHost();
    private MainActivity main;

    /**
     * Ends the simulated process after each test, so the store, the event bus and the ANT+
     * simulation start anew for the next one.
     */
    @After
    public void close() {
        host.close();
    }

    /**
     * settle with a condition that is already true idles the main looper twice and returns at
     * once.
     */
    private void open(int item) {
        host.open(item);
        AppHost.settle(() -> true);
    }

    /**
     * Searches depth-first, comparing each preference by key and by title before its children, so
     * the first match in screen order wins. It returns null if nothing matches, and
     * row(...).performClick() then fails with a NullPointerException.
     */
    private static Preference find(PreferenceGroup group, String titleOrKey) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (titleOrKey.equals(p.getKey()) || titleOrKey.equals(String.valueOf(p.getTitle()))) return p;
            Preference inner = p instanceof PreferenceGroup ? find((PreferenceGroup) p, titleOrKey) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The row with this title or key on the settings screen shown. */
    private Preference row(String titleOrKey) {
        // Valid only while the content frame shows a PreferenceFragmentCompat; any other page
        // makes the cast throw.
        return find(((PreferenceFragmentCompat) host.page()).getPreferenceScreen(), titleOrKey);
    }

    /** Opens the settings and taps through the screens with these titles or keys. */
    private void settings(String... rows) {
        // Each tap can open a nested screen, so rows must be given in the order they are reached,
        // for example "User" before "birthday".
        open(R.id.navigation_sub_item_settings);
        for (String r : rows) tap(r);
    }

    private void tap(String titleOrKey) {
        row(titleOrKey).performClick();
        AppHost.settle(() -> true);
    }

    /**
     * Always the most recently shown dialog, so it must be read after the tap that opened it.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(int index) {
        // getChildAt counts laid-out rows, so the same index serves as the position and as the
        // child view.
        ListView list = dialog().getListView();
        list.performItemClick(list.getChildAt(index), index, list.getItemIdAtPosition(index));
        AppHost.settle(() -> true);
    }

    private static void type(String text) {
        ((EditText) dialog().findViewById(android.R.id.edit)).setText(text);
        // Only the positive button commits the typed value; setting the text alone stores nothing.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(() -> true);
    }

    private PreferencesEntity stored() {
        // The first PreferencesEntity in the store, or null before one is written, so callers read
        // it inside settle conditions.
        return ((JepsterManager) host.app).getBoxStore().boxFor(PreferencesEntity.class).query().build().findFirst();
    }

    private SharedPreferences prefs() {
        // The package name plus "_preferences" names the default SharedPreferences file that
        // androidx.preference screens write to.
        return host.app.getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
    }

    @Test
    public void imperialUnitsReachTheServiceAndConvertTheWeight() {
        main = host.start();
        settings("System", "measurementSystem");
        // Index 1 is the imperial entry. The default weight "70", restored in
        // resetRestoresTheDefaults, is expected back as "154.3".
        choose(1);
        assertEquals("154.3", prefs().getString("userWeight", null));
        AppHost.settle(() -> stored().getMeasurementSystem() == 1 && "154.3".equals(stored().getUserWeight()));

        open(R.id.navigation_item_data);
        assertTrue(HomeTest.field(host.page().getView(), "Speed (mph)") != null);
        // The floating button starts a ride. Waiting on isRecordingActivity lets the service post
        // its notification before it is read.
        main.findViewById(R.id.fab).performClick();
        AppHost.settle(() -> main.isRecordingActivity());
        // The service writes the running ride's distance in miles.
        Notification ride = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertTrue(ride.extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith(" 0.0 mi"));
    }

    @Test
    public void birthdayPickerAndHeartRateZonesAutomaticThenCustom() {
        main = host.start();
        settings("User", "birthday");
        DatePicker picker = (DatePicker) ((android.view.ViewGroup) dialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // DatePicker months count from zero, so 4 is May and the expected text is "17-05-1990".
        picker.updateDate(1990, 4, 17);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(() -> true);
        assertEquals("17-05-1990", prefs().getString("birthday", null));
        assertEquals("17-05-1990", row("birthday").getSummary());

        tap("maxHeartRate");
        type("200");
        // With automatic zones, a maximum of 200 is expected to give zone 1 an upper bound of
        // "149".
        assertEquals("149", prefs().getString("heartRateZone1", null));
        AppHost.settle(() -> "149".equals(stored().getHeartRateZone1()) && "200".equals(stored().getHeartRateMax()));

        main.onBackPressed();
        AppHost.settle(() -> true);
        tap("Heart rate zones");
        // Turning on custom zones lets zone 1 be typed, and its summary then reads "0 - 150".
        tap("customHRZones");
        tap("heartRateZone1");
        type("150");
        AppHost.settle(() -> "150".equals(stored().getHeartRateZone1()));
        assertEquals("Recovery training: 0 - 150", row("heartRateZone1").getSummary());
    }

    @Test
    public void gpsSourceAndSwitchReachTheGpsListener() {
        main = host.start();
        ShadowLocationManager gps = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        // No GPS request exists before the setting changes, so the later non-empty list comes from
        // the tap.
        assertTrue(gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        settings("GPS", "gpsFused");
        AppHost.settle(() -> !gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // Turning the GPS switch off must remove the request again and store false.
        tap("gpsStatus");
        AppHost.settle(() -> gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertFalse(stored().isGpsStatus());
    }

    @Test
    public void choosingBikeTwoSwitchesToItsSettings() {
        main = host.start();
        settings("Bikes", "bike2Settings", "circumferenceBike2");
        type("2050");
        main.onBackPressed();
        AppHost.settle(() -> true);
        // The bike switches exclude each other. Selecting bike 2 unchecks bike 1 and stores bike
        // 2, whose "2050" then becomes the wheel circumference.
        tap("bike2");
        assertFalse(((SwitchPreferenceCompat) row("bike1")).isChecked());
        AppHost.settle(() -> stored().getBike() == 2);
        assertEquals("2050", PrefsUtilities.getWheelCircumference(stored()));
    }

    @Test
    public void themeRestartsMainActivity() {
        main = host.start();
        settings("System", "theme");
        choose(2);
        // Index 2 finishes the current activity and starts a new MainActivity. Masking the flags
        // checks that FLAG_ACTIVITY_CLEAR_TASK is set.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void resetRestoresTheDefaults() {
        main = host.start();
        settings("System", "measurementSystem");
        choose(1);
        AppHost.settle(() -> stored().getMeasurementSystem() == 1);
        // The reset asks for confirmation, and its positive button restores the store's defaults.
        // The shared preferences are read only after leaving the screen.
        tap("resetPreferences");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(() -> stored().getMeasurementSystem() == 0);
        main.onBackPressed();
        AppHost.settle(() -> true);
        assertEquals(0, prefs().getInt("measurementSystem", -1));
        assertEquals("70", prefs().getString("userWeight", null));
    }

    @Test
    public void outOfRangeAntPlusNumberIsSetBackToZero() {
        main = host.start();
        settings("User", "hrmDeviceNumber");
        // 70000 is outside the accepted range for the device number, so the stored text becomes
        // "0".
        type("70000");
        assertEquals("0", prefs().getString("hrmDeviceNumber", null));
        AppHost.settle(() -> "0".equals(stored().getHrmDeviceNumber()));
    }

    @Test
    public void upgradeFrom200MigratesOldSettingsIntoTheScreens() {
        // commit() writes synchronously, so this version-200 state exists before start runs the
        // migration. bike3 true and bike1 false mark bike 3 as chosen.
        prefs().edit().putInt("bicoVersion", 200).putString("FTP", "250").putBoolean("bike1", false).putBoolean("bike3", true).commit();
        MultiProcessPreferences tray = new MultiProcessPreferences(host.app);
        tray.put("hrmDeviceNumber", "12345");
        tray.put("bike", 3);
        tray.put("circumferenceBike3", "2120");
        main = host.start();
        settings("User");
        assertEquals("12345", ((EditTextPreference) row("hrmDeviceNumber")).getText());
        assertEquals("250 " + main.getString(R.string.watt), row("FTP").getSummary());
        main.onBackPressed();
        AppHost.settle(() -> true);
        tap("Bikes");
        assertTrue(((SwitchPreferenceCompat) row("bike3")).isChecked());
        tap("bike3Settings");
        assertEquals("2120", ((EditTextPreference) row("circumferenceBike3")).getText());
        assertEquals(3, stored().getBike());
        // After migrating, the stored version is expected to be rewritten to 241.
        assertEquals(241, prefs().getInt("bicoVersion", 0));
    }

    @Test
    public void upgradeFromBefore131MovesSettingsToMultiProcessPreferences() {
        // These values sit in the plain preferences, as before 131. After start they must be
        // readable through MultiProcessPreferences, and bike 1 gets "2096" although it was never
        // set.
        prefs().edit().putInt("bicoVersion", 100).putString("hrmDeviceNumber", "4321").putInt("bike", 2)
                .putString("circumferenceBike2", "2050").commit();
        main = host.start();
        MultiProcessPreferences tray = new MultiProcessPreferences(host.app);
        assertEquals("4321", tray.getString("hrmDeviceNumber", null));
        assertEquals(2, tray.getInt("bike", 0));
        assertEquals("2050", tray.getString("circumferenceBike2", null));
        assertEquals("2096", tray.getString("circumferenceBike1", null));
        assertEquals(241, prefs().getInt("bicoVersion", 0));
    }

    @Test
    public void clearedFtpIsKeptEmptyAndShownInWatts() {
        main = host.start();
        settings("User", "FTP");
        // A cleared FTP stays an empty string rather than becoming a number, yet its summary still
        // ends with the watt unit.
        type("");
        assertEquals("", prefs().getString("FTP", null));
        assertTrue(row("FTP").getSummary().toString().endsWith(" " + main.getString(R.string.watt)));
        AppHost.settle(() -> "".equals(stored().getFtp()));
    }

    @Test
    public void clearedWeightThenImperialUnitsIsStored() {
        main = host.start();
        settings("User", "userWeight");
        // With the weight cleared first, switching to imperial must still store measurement system
        // 1 in the preferences and in the store.
        type("");
        main.onBackPressed();
        AppHost.settle(() -> true);
        tap("System");
        tap("measurementSystem");
        choose(1);
        assertEquals(1, prefs().getInt("measurementSystem", -1));
        AppHost.settle(() -> stored().getMeasurementSystem() == 1);
    }
}
