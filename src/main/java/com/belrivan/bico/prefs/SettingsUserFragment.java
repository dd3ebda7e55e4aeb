/*
 * Shows the user profile settings and keeps them consistent in one shared preferences file.
 * onCreatePreferences writes the XML defaults, loads the screen and picks the weight dialog title
 * from the measurement system. onResume fills the summaries and starts listening for changes. Each
 * change can recalculate the heart rate zones, or reset or range-check the heart rate sensor
 * device number; after that, every summary is redrawn. getIntFromString parses numeric strings and
 * writes "0" back over any value that fails to parse.
 */
package com.belrivan.bico.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.utilities.HeartRateZonesUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;

public class SettingsUserFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences mPreferences = null;

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        // With readAgain false, the defaults are written only once for this file, and existing
        // values are kept.
        PreferenceManager.setDefaultValues(getActivity(), "com.belrivan.bico_preferences", Context.MODE_PRIVATE, R.xml.preference_user, false);
        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);

        setPreferencesFromResource(R.xml.preference_user, rootKey);

        // Set body weight dialog title based on chosen measurement system
        EditTextPreference bodyWeightPreference = findPreference("userWeight");

        // The dialog title is chosen only here, so a later measurement system change shows in the
        // title only after this fragment is created again. The weight summary's unit, by contrast,
        // is re-read on every refresh.
        if (mPreferences.getInt("measurementSystem", 0) == 0) {
            // Metric units
            bodyWeightPreference.setDialogTitle(R.string.settings_user_weight_dialog_title_metric);
        } else {
            // Imperial units
            bodyWeightPreference.setDialogTitle(R.string.settings_user_weight_dialog_title_imperial);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Read once when the view is created, so the background does not follow later changes
        // while the screen is shown.
        if (JepsterManager.getAppContext().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE)
                .getBoolean("batterySavingMode", false)) {
            view.setBackgroundColor(JepsterManager.getAppContext().getResources().getColor(R.color.background_battery_saving_mode));

        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The summaries are filled before the listener is registered, so any "0" that
        // getIntFromString writes during this first refresh is not seen by this fragment's
        // listener.
        changePreferenceSummaries();
        mPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {

        // Create a new instance of DialogFragment for the preference.
        DialogFragment dialogFragment = null;
        // DatePreference and IntegerListPreference get their own dialog fragments, created from
        // the preference key and linked back to this fragment; any other type uses the base class
        // dialogs.
        if (preference instanceof DatePreference) {
            dialogFragment = DatePreferenceDialogFragment.newInstance(preference.getKey());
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
     * The stored gender and sensor type ints index their entry arrays directly, so each must be a
     * valid index. Reading the heart rates through getIntFromString can write "0" back. While the
     * listener is registered, that write calls this method again; the second pass parses "0" and
     * writes nothing more.
     */
    private void changePreferenceSummaries() {
        // gender
        findPreference("gender").setSummary(getResources().getStringArray(R.array.gender_list_entries)[mPreferences.getInt("gender", 0)]);

        // HR sensor type
        int mHRSensorType = mPreferences.getInt("hrSensorType", 0);
        String[] sensorTypeList = getActivity().getResources().getStringArray(R.array.sensor_type_list_entries);
        findPreference("hrSensorType").setSummary(sensorTypeList[mHRSensorType]);

        // HR sensor device number
        EditTextPreference hrDeviceNumberPreference = findPreference("hrmDeviceNumber");
        // Type 0 makes the device number editable with a fixed summary and loads the stored number
        // as the dialog text. Any other type shows the stored number as the summary and blocks
        // editing.
        if (mHRSensorType == 0) {
            hrDeviceNumberPreference.setTitle(getActivity().getResources().getString(R.string.preference_user_hr_sensor_device_number_ant_name));
            hrDeviceNumberPreference.setSummary(
                    getActivity().getResources().getString(R.string.preference_user_hr_sensor_device_number_ant_summary));
            hrDeviceNumberPreference.setText(mPreferences.getString("hrmDeviceNumber", "0"));
            hrDeviceNumberPreference.setSelectable(true);
        } else {
            hrDeviceNumberPreference.setTitle(getActivity().getResources().getString(R.string.preference_user_hr_sensor_device_number_ble_name));
            hrDeviceNumberPreference.setSummary(mPreferences.getString("hrmDeviceNumber", "0"));
            hrDeviceNumberPreference.setSelectable(false);
        }

        // Max HR
        findPreference("maxHeartRate").setSummary(getIntFromString("maxHeartRate") + " " + getActivity().getResources().getString(R.string.bpm));

        // Resting HR
        findPreference("restHeartRate").setSummary(getIntFromString("restHeartRate") + " " + getActivity().getResources().getString(R.string.bpm));

        // Weight unit based on chosen measurement system
        String weightUnit;

        // 0 selects the metric unit string, the same test onCreatePreferences uses for the dialog
        // title.
        if (mPreferences.getInt("measurementSystem", 0) == 0) {
            weightUnit = getString(R.string.preference_user_weight_unit_metric);
        } else {
            weightUnit = getString(R.string.preference_user_weight_unit_imperial);
        }

        // Birthday
        findPreference("birthday").setSummary(mPreferences.getString("birthday", "01-01-1980"));

        // Weight
        findPreference("userWeight").setSummary(mPreferences.getString("userWeight", "0") + " " + weightUnit);

        // FTP
        findPreference("FTP").setSummary(mPreferences.getString("FTP", "200") + " " + getActivity().getResources().getString(R.string.watt));

    }

    /**
     * Returns the string stored under stringKey as an int, or 0 when the key is absent. A value
     * that doesn't parse, such as "abc" or "", is overwritten with "0" in the file, and 0 is
     * returned.
     */
    private int getIntFromString(String stringKey) {
        int integerValue;
        try {
            integerValue = Integer.parseInt(mPreferences.getString(stringKey, "0"));
        } catch (NumberFormatException e) {
            PrefsUtilities.changePreference(mPreferences, stringKey, "0");
            integerValue = 0;
        }
        return integerValue;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key, as sent when the file is cleared, is ignored.
        if (key != null) {
            // Recalculate the heart rate zones unless custom zones are used
            if ((key.equals("maxHeartRate") || key.equals("restHeartRate") || key.equals("userWeight") || key.equals("FTP") || key.equals("gender"))
                    && !mPreferences.getBoolean("customHRZones", false)
            ) {
                // The zones are rebuilt from the current maximum and resting rates whenever any
                // listed key changes, including weight, FTP and gender. With customHRZones true,
                // the stored zones are left alone.
                int maximumHeartRate = getIntFromString("maxHeartRate");
                int restingHeartRate = getIntFromString("restHeartRate");
                HeartRateZonesUtilities.calculateHeartRateZones(mPreferences, maximumHeartRate, restingHeartRate);
            }

            // A new sensor type makes the old number meaningless, so it is set to "0". That write
            // returns as an hrmDeviceNumber change, which passes the range check below.
            if (key.equals("hrSensorType")) {
                // Reset the device number
                PrefsUtilities.changePreference(mPreferences, "hrmDeviceNumber", "0");
            }

            if (key.equals("hrmDeviceNumber")) {
                // Check if an ANT+ id is within the valid range if the sensor type is ANT+
                if ((mPreferences.getInt("hrSensorType", 1) == 0)) {
                    // The check runs only for sensor type 0; a missing type reads as 1 here, so no
                    // check runs then. The valid range is 0 to 0xFFFF (65535), so 70000 or -1 is
                    // reset to "0". Text that doesn't parse has already been reset by
                    // getIntFromString.
                    int addressHRMInt = getIntFromString("hrmDeviceNumber");
                    if ((addressHRMInt < 0) || (addressHRMInt > 0xFFFF)) {
                        PrefsUtilities.changePreference(mPreferences, "hrmDeviceNumber", "0");
                    }
                }
            }

            // Runs for every non-null key, so the writes made above also end in a full redraw.
            changePreferenceSummaries();

        }
    }

}
