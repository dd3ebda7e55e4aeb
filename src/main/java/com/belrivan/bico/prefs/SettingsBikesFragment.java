/*
 * Shows four bike switches that act like a radio group and links each bike to its settings page.
 * Each switch's click listener either passes the newly chosen bike number to selectedBikeChanged,
 * which unchecks the other three and records the choice through PrefsUtilities, or re-checks a
 * switch the user tried to turn off, so the selected bike cannot be switched off by tapping it.
 * onResume rereads the bike names from the shared preferences each time the page is shown and puts
 * them into the switch and settings titles. The switch fields are found in onCreatePreferences and
 * are used by both the listeners and onResume, so they must be set before either runs.
 */
package com.belrivan.bico.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.utilities.PrefsUtilities;

public class SettingsBikesFragment extends PreferenceFragmentCompat {

        /**
         * Bike numbers passed to selectedBikeChanged; they match its case labels 1 to 4 and are
         * forwarded to PrefsUtilities.
         */
        public static final int BIKE1 = 1;
        public static final int BIKE2 = 2;
        public static final int BIKE3 = 3;
        public static final int BIKE4 = 4;
        /**
         * Filled by findPreference in onCreatePreferences and read by the listeners,
         * selectedBikeChanged and onResume.
         */
        SwitchPreferenceCompat mBike1;
        SwitchPreferenceCompat mBike2;
        SwitchPreferenceCompat mBike3;
        SwitchPreferenceCompat mBike4;
        /**
         * Toolbar of the hosting activity, looked up again on each resume.
         */
        Toolbar mToolBar;

        private SharedPreferences mPreferences = null;

        @Override
        public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
            // Runs before the file is read below, so any defaults it writes are visible to later
            // reads.
            PreferenceManager.setDefaultValues(getActivity(), "com.belrivan.bico_preferences", Context.MODE_PRIVATE, R.xml.preference_bikes, false);
            mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);

            // load the preferences from an XML resource
            setPreferencesFromResource(R.xml.preference_bikes, rootKey);

            mBike1 = findPreference("bike1");
            mBike2 = findPreference("bike2");
            mBike3 = findPreference("bike3");
            mBike4 = findPreference("bike4");

            // The switch has already toggled when this runs. Tapping bike 1 while it was off
            // leaves it checked and makes it the selection; tapping it while it was on leaves it
            // unchecked, so it is checked again and nothing else changes.
            mBike1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    SwitchPreferenceCompat clickedBike = (SwitchPreferenceCompat)preference;
                    if (clickedBike.isChecked()) {
                        selectedBikeChanged(BIKE1);
                    } else {
                        clickedBike.setChecked(true);
                    }
                    return true;
                }
            });

            // Same pattern as bike 1, passing BIKE2 when bike 2 becomes the selection.
            mBike2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    SwitchPreferenceCompat clickedBike = (SwitchPreferenceCompat)preference;
                    if (clickedBike.isChecked()) {
                        selectedBikeChanged(BIKE2);
                    } else {
                        clickedBike.setChecked(true);
                    }
                    return true;
                }
            });

            // Same pattern, passing BIKE3 when bike 3 becomes the selection.
            mBike3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    SwitchPreferenceCompat clickedBike = (SwitchPreferenceCompat)preference;
                    if (clickedBike.isChecked()) {
                        selectedBikeChanged(BIKE3);
                    } else {
                        clickedBike.setChecked(true);
                    }
                    return true;
                }
            });

            // Same pattern, passing BIKE4 when bike 4 becomes the selection.
            mBike4.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    SwitchPreferenceCompat clickedBike = (SwitchPreferenceCompat)preference;
                    if (clickedBike.isChecked()) {
                        selectedBikeChanged(BIKE4);
                    } else {
                        clickedBike.setChecked(true);
                    }
                    return true;
                }
            });
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);

            SharedPreferences prefs = JepsterManager.getAppContext().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
            // Battery saving mode only changes the background colour of the view the superclass
            // built.
            if (prefs.getBoolean("batterySavingMode", false)) {
                view.setBackgroundColor(JepsterManager.getAppContext().getResources().getColor(R.color.background_battery_saving_mode));
            }
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();

            // update the bike preference titles here to allow user changes in the bike settings to be reflected
            mToolBar = getActivity().findViewById(R.id.toolbar);
            // The toolbar is looked up through the hosting activity, so its title is set again
            // each time this page resumes rather than once at creation.
            mToolBar.setTitle(getString(R.string.preference_bike_settings_title));

            // A bike without a stored name falls back to its default title string; for example a
            // missing "bike2Name" gives the preference_bike_2_title text.
            mBike1.setTitle(mPreferences.getString("bike1Name", getString(R.string.preference_bike_1_title)));
            mBike2.setTitle(mPreferences.getString("bike2Name", getString(R.string.preference_bike_2_title)));
            mBike3.setTitle(mPreferences.getString("bike3Name", getString(R.string.preference_bike_3_title)));
            mBike4.setTitle(mPreferences.getString("bike4Name", getString(R.string.preference_bike_4_title)));
            // The settings entries reuse the same name followed by a space and the bike settings
            // suffix, so renaming bike 1 to "Road" yields "Road" plus that suffix.
            findPreference("bike1Settings").setTitle(mPreferences.getString("bike1Name", getString(R.string.preference_bike_1_title)) +
                                                     " " + getString(R.string.preference_bike_settings));
            findPreference("bike2Settings").setTitle(mPreferences.getString("bike2Name", getString(R.string.preference_bike_2_title)) +
                                                     " " + getString(R.string.preference_bike_settings));
            findPreference("bike3Settings").setTitle(mPreferences.getString("bike3Name", getString(R.string.preference_bike_3_title)) +
                                                     " " + getString(R.string.preference_bike_settings));
            findPreference("bike4Settings").setTitle(mPreferences.getString("bike4Name", getString(R.string.preference_bike_4_title)) +
                                                     " " + getString(R.string.preference_bike_settings));
        }

        /**
         * Only called after the clicked switch is already checked, so unchecking the other three
         * leaves just the chosen one on. The bike's current name, or its default title, is passed
         * with the number so PrefsUtilities receives both. A number outside 1 to 4 matches no case
         * and does nothing.
         */
        private void selectedBikeChanged(int bikeNumber) {
            /*
            Ensuring one bike is always selected.
             */
            switch (bikeNumber)
            {
                case 1:
                    mBike2.setChecked(false);
                    mBike3.setChecked(false);
                    mBike4.setChecked(false);
                    // For example, choosing bike 1 passes 1 together with the bike1Name value.
                    PrefsUtilities.selectedBikeChanged(mPreferences, bikeNumber, mPreferences.getString("bike1Name", getString(R.string.preference_bike_1_title)));
                    break;
                case 2:
                    mBike1.setChecked(false);
                    mBike3.setChecked(false);
                    mBike4.setChecked(false);
                    PrefsUtilities.selectedBikeChanged(mPreferences, bikeNumber, mPreferences.getString("bike2Name", getString(R.string.preference_bike_2_title)));
                    break;
                case 3:
                    mBike1.setChecked(false);
                    mBike2.setChecked(false);
                    mBike4.setChecked(false);
                    PrefsUtilities.selectedBikeChanged(mPreferences, bikeNumber, mPreferences.getString("bike3Name", getString(R.string.preference_bike_3_title)));
                    break;
                case 4:
                    mBike1.setChecked(false);
                    mBike2.setChecked(false);
                    mBike3.setChecked(false);
                    PrefsUtilities.selectedBikeChanged(mPreferences, bikeNumber, mPreferences.getString("bike4Name", getString(R.string.preference_bike_4_title)));
                    break;
            }
        }
    }
