/*
 * Shows the settings for the first bike and keeps its sensor choices consistent in the shared
 * preferences file. onCreatePreferences writes the XML defaults and loads the screen. onResume
 * looks up the activity toolbar, draws the toolbar title and every summary, and starts listening
 * for changes. Every later change redraws the title and summaries. A sensor type change then
 * resets that sensor's device number, and a device number change is range-checked when its sensor
 * type is 0. Those writes come back through the listener, so one user edit can cause several
 * refreshes. onResume must run before any refresh, because the refresh uses mToolBar.
 */
package com.belrivan.bico.prefs.bikes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.prefs.IntegerListPreference;
import com.belrivan.bico.prefs.IntegerListPreferenceDialogFragment;
import com.belrivan.bico.utilities.PrefsUtilities;

/**
 * Every bike setting read or written here carries the bike1 or Bike1 marker, so only the first
 * bike's entries in the shared file are touched.
 */
public class SettingsBike1Fragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Owned by the host activity and looked up again on each resume; null until the first
     * onResume.
     */
    Toolbar mToolBar;
    /**
     * Assigned in onCreatePreferences and used by every other method.
     */
    private SharedPreferences mPreferences = null;

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        // With readAgain false, the defaults are written only once for this file, and stored
        // values are kept.
        PreferenceManager.setDefaultValues(getActivity(), "com.belrivan.bico_preferences", Context.MODE_PRIVATE, R.xml.preference_bike1, false);
        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);

        // No summaries are filled here; the first refresh waits for onResume, which has the
        // toolbar.
        setPreferencesFromResource(R.xml.preference_bike1, rootKey);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Read once per view creation, so toggling battery saving mode changes the background only
        // when the view is rebuilt.
        if (JepsterManager.getAppContext().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE)
                .getBoolean("batterySavingMode", false)) {
            view.setBackgroundColor(JepsterManager.getAppContext().getResources().getColor(R.color.background_battery_saving_mode));

        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must come before the refresh on the next line, which sets this toolbar's title; the host
        // activity needs a Toolbar with id toolbar.
        mToolBar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        changePreferenceSummariesAndToolbar();
        // Registered after the first refresh and removed in onPause, so changes are handled only
        // while this screen is resumed.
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
        // IntegerListPreference gets its own dialog fragment, built from the key and targeted at
        // this fragment; other types use the base class dialogs.
        if (preference instanceof IntegerListPreference) {
            dialogFragment = IntegerListPreferenceDialogFragment.newInstance(preference.getKey());
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), null);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }

    }

    /**
     * The toolbar title is the fixed bike settings title followed by the stored bike name, or by
     * the default bike 1 title when no name is stored. Each sensor type int indexes
     * sensor_type_list_entries, so it must be within that array's range. For each sensor, type 0
     * makes the device number editable, while any other type shows the stored number as the
     * summary and locks it.
     */
    protected void changePreferenceSummariesAndToolbar() {

        mToolBar.setTitle(getString(R.string.preference_bike_settings_title) + " " + mPreferences.getString("bike1Name", getString(R.string.preference_bike_1_title)));

        // Bike type
        findPreference("bike1Type").setSummary(getResources().getStringArray(R.array.bike_type_list_entries)[mPreferences.getInt("bike1Type", 0)]);


        // Bike name
        findPreference("bike1Name").setSummary(mPreferences.getString("bike1Name", getString(R.string.preference_bike_1_title)));

        // Retrieve the right names for the sensor types from the strings resource file
        String[] sensorTypeList = getActivity().getResources().getStringArray(R.array.sensor_type_list_entries);

        // Find out which sensor types we have selected
        int mCadenceSensorType = mPreferences.getInt("cadenceSensorTypeBike1", 0);
        int mSpeedSensorType = mPreferences.getInt("speedSensorTypeBike1", 0);
        int mPowerDeviceSensorType = mPreferences.getInt("powerDeviceSensorTypeBike1", 0);
        int mTemperatureSensorType = mPreferences.getInt("temperatureSensorTypeBike1", 0);
        // The radar type defaults to 1 while the other types default to 0, so with nothing stored
        // the radar takes the non-editable branch below.
        int mBikeRadarSensorType = mPreferences.getInt("bikeRadarSensorTypeBike1", 1);

        // Change the sensor summaries
        findPreference("cadenceSensorTypeBike1").setSummary(sensorTypeList[mCadenceSensorType]);
        findPreference("speedSensorTypeBike1").setSummary(sensorTypeList[mSpeedSensorType]);
        findPreference("powerDeviceSensorTypeBike1").setSummary(sensorTypeList[mPowerDeviceSensorType]);
        findPreference("temperatureSensorTypeBike1").setSummary(sensorTypeList[mTemperatureSensorType]);
        findPreference("bikeRadarSensorTypeBike1").setSummary(sensorTypeList[mBikeRadarSensorType]);
        // The radar type cannot be changed from this screen, whatever its value.
        findPreference("bikeRadarSensorTypeBike1").setSelectable(false);

        // Sensor device number preferences
        EditTextPreference cadenceDeviceNumberPreference = findPreference("antCadenceSensorDeviceNumberBike1");
        // findPreference returns its generic type, so each of these keys has to be an
        // EditTextPreference in preference_bike1, or the assignment throws ClassCastException.
        EditTextPreference speedDeviceNumberPreference = findPreference("antSpeedSensorDeviceNumberBike1");
        EditTextPreference powerDeviceNumberPreference = findPreference("antPowerDeviceNumberBike1");
        EditTextPreference temperatureDeviceNumberPreference = findPreference("antTemperatureSensorDeviceNumberBike1");
        EditTextPreference bikeRadarNumberPreference = findPreference("bikeRadarSensorDeviceNumberBike1");

        // Cadence
        if (mCadenceSensorType == 0) {
            // The title and summary come from resources. setText loads the stored number, so the
            // edit dialog opens showing the current value.
            cadenceDeviceNumberPreference.setTitle(getActivity().getResources().getString(R.string.preference_bike_ant_cadence_sensor_number_name));
            cadenceDeviceNumberPreference.setSummary(
                    getActivity().getResources().getString(R.string.preference_bike_ant_cadence_sensor_number_summary));
            cadenceDeviceNumberPreference.setText(mPreferences.getString("antCadenceSensorDeviceNumberBike1", "0"));
            cadenceDeviceNumberPreference.setSelectable(true);
        } else {
            /* Other sensor types show the stored value and are not editable */
            cadenceDeviceNumberPreference.setTitle(getActivity().getResources().getString(R.string.preference_bike_ble_cadence_sensor_number_name));
            // The stored number, "0" when absent, becomes the visible summary.
            cadenceDeviceNumberPreference.setSummary(mPreferences.getString("antCadenceSensorDeviceNumberBike1", "0"));
            cadenceDeviceNumberPreference.setSelectable(false);
        }

        // Speed
        if (mSpeedSensorType == 0) {
            speedDeviceNumberPreference.setTitle(getActivity().getResources().getString(R.string.preference_bike_ant_speed_sensor_number_name));
            speedDeviceNumberPreference.setSummary(
                    getActivity().getResources().getString(R.string.preference_bike_ant_speed_sensor_number_summary));
            speedDeviceNumberPreference.setText(mPreferences.getString("antSpeedSensorDeviceNumberBike1", "0"));
            speedDeviceNumberPreference.setSelectable(true);
        } else {
            /* Other sensor types show the stored value and are not editable */
            speedDeviceNumberPreference.setTitle(getActivity().getResources().getString(R.string.preference_bike_ble_speed_sensor_number_name));
            speedDeviceNumberPreference.setSummary(mPreferences.getString("antSpeedSensorDeviceNumberBike1", "0"));
            speedDeviceNumberPreference.setSelectable(false);
        }

        // Power
        if (mPowerDeviceSensorType == 0) {
            powerDeviceNumberPreference.setTitle(getActivity().getResources().getString(R.string.preference_bike_ant_power_sensor_number_name));
            powerDeviceNumberPreference.setSummary(
                    getActivity().getResources().getString(R.string.preference_bike_ant_power_sensor_number_summary));
            powerDeviceNumberPreference.setText(mPreferences.getString("antPowerDeviceNumberBike1", "0"));
            powerDeviceNumberPreference.setSelectable(true);
        } else {
            /* Other sensor types show the stored value and are not editable */
            powerDeviceNumberPreference.setTitle(getActivity().getResources().getString(R.string.preference_bike_ble_power_sensor_number_name));
            powerDeviceNumberPreference.setSummary(mPreferences.getString("antPowerDeviceNumberBike1", "0"));
            powerDeviceNumberPreference.setSelectable(false);
        }

        // Temperature
        if (mTemperatureSensorType == 0) {
            temperatureDeviceNumberPreference.setTitle(getActivity().getResources().getString(R.string.preference_bike_ant_temperature_sensor_number_name));
            temperatureDeviceNumberPreference.setSummary(
                    getActivity().getResources().getString(R.string.preference_bike_ant_temperature_sensor_number_summary));
            temperatureDeviceNumberPreference.setText(mPreferences.getString("antTemperatureSensorDeviceNumberBike1", "0"));
            temperatureDeviceNumberPreference.setSelectable(true);
        } else {
            /* Other sensor types show the stored value and are not editable */
            temperatureDeviceNumberPreference.setTitle(getActivity().getResources().getString(R.string.preference_bike_ble_temperature_sensor_number_name));
            temperatureDeviceNumberPreference.setSummary(mPreferences.getString("antTemperatureSensorDeviceNumberBike1", "0"));
            temperatureDeviceNumberPreference.setSelectable(false);
        }

        // Bike Radar
        if (mBikeRadarSensorType == 0) {
            bikeRadarNumberPreference.setText(mPreferences.getString("bikeRadarSensorDeviceNumberBike1", "0"));
            bikeRadarNumberPreference.setSelectable(true);
        } else {
            /* Other sensor types show the stored value and are not editable */
            bikeRadarNumberPreference.setTitle(getActivity().getResources().getString(R.string.preference_bike_ble_bike_radar_sensor_number_name));
            bikeRadarNumberPreference.setSummary(mPreferences.getString("bikeRadarSensorDeviceNumberBike1", "0"));
            bikeRadarNumberPreference.setSelectable(false);
        }

    }

    /**
     * Returns the string stored under stringKey as an int, or 0 when the key is absent. A value
     * that fails to parse, such as "12a", is overwritten with "0" and 0 is returned. That write
     * comes back through the listener as a change to the same key.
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
        // A null key, as sent when the file is cleared, is ignored. For any other key the redraw
        // happens first, before the switch writes anything, and each reset below arrives as a
        // separate change that redraws again.
        if (key != null) {
            // Refresh the summaries and the toolbar title
            changePreferenceSummariesAndToolbar();

            // Keys without a case, such as bike1Name or bike1Type, only get the redraw above.
            switch (key) {
                case "cadenceSensorTypeBike1":
                    // Reset the cadence sensor device number
                    PrefsUtilities.changePreference(mPreferences, "antCadenceSensorDeviceNumberBike1", "0");
                    break;

                case "antCadenceSensorDeviceNumberBike1":
                    // Check if an ANT+ id is within the valid range if the sensor type is ANT+
                    if (mPreferences.getInt("cadenceSensorTypeBike1", 1) == 0) {
                        // The check runs only for sensor type 0; a missing type reads as 1 here,
                        // so it is skipped. The valid range is 0 to 0xFFFF (65535), so 65536 or -5
                        // is reset to "0". Unparsable text is reset inside getIntFromString, whose
                        // write then returns here and parses as 0.
                        int addressHRMInt = getIntFromString("antCadenceSensorDeviceNumberBike1");
                        if ((addressHRMInt < 0) || (addressHRMInt > 0xFFFF)) {
                            PrefsUtilities.changePreference(mPreferences, "antCadenceSensorDeviceNumberBike1", "0");
                        }
                    }
                    break;

                case "speedSensorTypeBike1":
                    // Reset the speed sensor device number
                    PrefsUtilities.changePreference(mPreferences, "antSpeedSensorDeviceNumberBike1", "0");
                    break;

                case "antSpeedSensorDeviceNumberBike1":
                    // Check if an ANT+ id is within the valid range if the sensor type is ANT+
                    if (mPreferences.getInt("speedSensorTypeBike1", 1) == 0) {
                        // Same range rule as for cadence, keyed on speedSensorTypeBike1.
                        int addressHRMInt = getIntFromString("antSpeedSensorDeviceNumberBike1");
                        if ((addressHRMInt < 0) || (addressHRMInt > 0xFFFF)) {
                            PrefsUtilities.changePreference(mPreferences, "antSpeedSensorDeviceNumberBike1", "0");
                        }
                    }
                    break;
                case "powerDeviceSensorTypeBike1":
                    // Reset the power sensor device number
                    PrefsUtilities.changePreference(mPreferences, "antPowerDeviceNumberBike1", "0");
                    break;

                case "antPowerDeviceNumberBike1":
                    // Check if an ANT+ id is within the valid range if the sensor type is ANT+
                    if (mPreferences.getInt("powerDeviceSensorTypeBike1", 1) == 0) {
                        // Same range rule as for cadence, keyed on powerDeviceSensorTypeBike1.
                        int addressHRMInt = getIntFromString("antPowerDeviceNumberBike1");
                        if ((addressHRMInt < 0) || (addressHRMInt > 0xFFFF)) {
                            PrefsUtilities.changePreference(mPreferences, "antPowerDeviceNumberBike1", "0");
                        }
                    }
                    break;
                case "temperatureSensorTypeBike1":
                    // Reset the temperature sensor device number
                    PrefsUtilities.changePreference(mPreferences, "antTemperatureSensorDeviceNumberBike1", "0");
                    break;

                case "antTemperatureSensorDeviceNumberBike1":
                    // Check if an ANT+ id is within the valid range if the sensor type is ANT+
                    if (mPreferences.getInt("temperatureSensorTypeBike1", 1) == 0) {
                        // Same range rule as for cadence, keyed on temperatureSensorTypeBike1.
                        int addressHRMInt = getIntFromString("antTemperatureSensorDeviceNumberBike1");
                        if ((addressHRMInt < 0) || (addressHRMInt > 0xFFFF)) {
                            PrefsUtilities.changePreference(mPreferences, "antTemperatureSensorDeviceNumberBike1", "0");
                        }
                    }
                    break;

                // Reached only when the radar type is written by code other than this screen,
                // since this screen makes that preference unselectable.
                case "bikeRadarSensorTypeBike1":
                    // Reset the bike radar device number
                    PrefsUtilities.changePreference(mPreferences, "bikeRadarSensorDeviceNumberBike1", "0");
                    break;

                case "bikeRadarSensorDeviceNumberBike1":
                    // Check if an ANT+ id is within the valid range if the sensor type is ANT+
                    if (mPreferences.getInt("bikeRadarSensorTypeBike1", 1) == 0) {
                        // Same range rule as for cadence; the radar type's missing-value default
                        // of 1 skips the check here too.
                        int addressHRMInt = getIntFromString("bikeRadarSensorDeviceNumberBike1");
                        if ((addressHRMInt < 0) || (addressHRMInt > 0xFFFF)) {
                            PrefsUtilities.changePreference(mPreferences, "bikeRadarSensorDeviceNumberBike1", "0");
                        }
                    }
                    break;
            }
        }
    }

}
