/*
 * Shows the system settings screen and keeps it in step with one shared preferences file.
 * onCreatePreferences writes the XML defaults, loads the screen and fills each list summary from
 * its stored index. While resumed, the fragment listens for changes and refreshes those summaries.
 * When the measurement system changes, it also rewrites the stored user weight in the other unit.
 * The summaries can only be filled after mPreferences is set and the screen is inflated, so
 * onCreatePreferences has to run before onResume or any listener callback.
 */
package com.belrivan.bico.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.constants.Constants;
import com.belrivan.bico.utilities.MathUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;

public class SettingsSystemFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Null until onCreatePreferences assigns it; onResume, onPause and the listener all depend on
     * that having happened.
     */
    private SharedPreferences mPreferences = null;

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        // With readAgain false, the XML defaults are written only once for this file, so values
        // the user already stored are kept.
        PreferenceManager.setDefaultValues(getActivity(), "com.belrivan.bico_preferences", Context.MODE_PRIVATE, R.xml.preference_system, false);
        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);

        setPreferencesFromResource(R.xml.preference_system, rootKey);
        changePreferenceSummaries();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Reads the same file through the application context, once per view creation, so toggling
        // battery saving mode changes the colour only when the view is rebuilt.
        if (JepsterManager.getAppContext().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE)
                .getBoolean("batterySavingMode", false)) {
            view.setBackgroundColor(JepsterManager.getAppContext().getResources().getColor(R.color.background_battery_saving_mode));

        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {

        DialogFragment dialogFragment = null;
        // The custom preference types get their own dialog fragments, built from the preference
        // key and linked back to this fragment as target; every other type uses the base class
        // dialogs.
        if (preference instanceof MyDialogPreference) {
            dialogFragment = MyDialogPreferenceCompat.newInstance(preference.getKey());
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), null);
        } else if (preference instanceof IntegerListPreference) {
            dialogFragment = IntegerListPreferenceDialogFragment.newInstance(preference.getKey());
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), null);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * Each summary is the array entry at the stored int, so a stored value outside its array's
     * range throws ArrayIndexOutOfBoundsException here. mapType is the only value stored starting
     * from 1, so its default 2 shows entry index 1.
     */
    private void changePreferenceSummaries() {
        // Measurement system
        findPreference("measurementSystem")
                .setSummary(getResources().getStringArray(R.array.measurementSystem_list_entries)
                        [mPreferences.getInt("measurementSystem", 0)]);

        // Screen orientation
        findPreference("screenOrientation")
                .setSummary(getResources().getStringArray(R.array.screenOrientation_list_entries)
                        [mPreferences.getInt("screenOrientation", 0)]);

        // Screen power profile
        findPreference("screenPowerProfile")
                .setSummary(getResources().getStringArray(R.array.screenPowerProfile_list_entries)
                        [mPreferences.getInt("screenPowerProfile", 0)]);

        // Theme
        findPreference("theme")
                .setSummary(getResources().getStringArray(R.array.theme_list_entries)
                        [mPreferences.getInt("theme", 0)]);

        // Screen refresh rate
        findPreference("screenRefreshRate")
                .setSummary(getResources().getStringArray(R.array.screenRefreshRate_list_entries)
                        [mPreferences.getInt("screenRefreshRate", 1)]);

        // Map type
        findPreference("mapType")
                .setSummary(getResources().getStringArray(R.array.mapType_list_entries)
                        [mPreferences.getInt("mapType", 2) - 1]);

        // Map refresh rate
        findPreference("mapRefreshRate")
                .setSummary(getResources().getStringArray(R.array.mapRefreshRate_list_entries)
                        [mPreferences.getInt("mapRefreshRate", 1)]);

        // Navigation refresh rate
        findPreference("navigationRefreshRate")
                .setSummary(getResources().getStringArray(R.array.navigationRefreshRate_list_entries)
                        [mPreferences.getInt("navigationRefreshRate", 4)]);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key, as sent when the file is cleared, is ignored.
        if (key != null) {
            // Update the summaries of the list preferences
            if (key.equals("measurementSystem") ||
                    key.equals("screenOrientation") ||
                    key.equals("screenPowerProfile") ||
                    key.equals("theme") ||
                    key.equals("mapType")) {
                changePreferenceSummaries();
            }

            // If the measurement system changes, convert the stored user weight
            if (key.equals("measurementSystem")) {
                // This runs after the new system is already stored, so 0 means the weight still
                // holds pounds and is divided by KG_TO_POUNDS; any other value multiplies. The
                // result goes through roundDecimal with 1 as its second argument.
                Double bodyWeight;

                // A stored weight that Double.parseDouble rejects, such as "abc", makes the method
                // return before anything is written.
                try {
                // Convert user weight
                if (mPreferences.getInt("measurementSystem", 0) == 0) {
                    // Convert user weight from imperial to metric units
                    bodyWeight = MathUtilities.roundDecimal((Double.parseDouble(mPreferences.getString("userWeight", "0")) / Constants.KG_TO_POUNDS), 1);
                } else {
                    // Convert user weight from metric units to imperial
                    bodyWeight = MathUtilities.roundDecimal((Double.parseDouble(mPreferences.getString("userWeight", "0")) * Constants.KG_TO_POUNDS), 1);
                }
                } catch (NumberFormatException e) {
                    // A stored weight that isn't a number is left as it is
                    return;
                }
                // Written back as text, so 70.0 becomes "70.0". If this write reaches the listener
                // again, the key "userWeight" matches no branch, so the conversion does not
                // repeat.
                PrefsUtilities.changePreference(mPreferences, "userWeight", "" + bodyWeight);
            }

            // Refresh rates
            if (key.equals("screenRefreshRate") ||
                    key.equals("navigationRefreshRate") ||
                    key.equals("mapRefreshRate")) {
                // The refresh rates are not in the first key list, so they get their own refresh;
                // both paths redraw all eight summaries.
                changePreferenceSummaries();
            }
        }
    }

}
