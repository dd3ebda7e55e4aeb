/*
 * Shows and edits bike 3's settings: its name, its type, and a sensor type plus device number for
 * each of five sensors (cadence, speed, power, temperature, radar). Defaults and the preference
 * tree are loaded in onCreatePreferences. onResume writes the toolbar title and all summaries from
 * the stored values and listens for changes until onPause. Every change repeats that refresh and
 * then inspects the key. A new sensor type resets its device number to "0", and a number entered
 * for a type-0 sensor survives only if it parses and falls in 0..65535.
 */
package com.belrivan.bico.prefs.bikes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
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
 * Settings screen for bike 3, backed by the shared file "com.belrivan.bico_preferences". Every key
 * read here ends in Bike3 or starts with bike3, so the keys must match R.xml.preference_bike3.
 */
public class SettingsBike3Fragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Settings-file handle assigned in onCreatePreferences. Until then it is null, and every other
     * method reads and writes through it, so they must run afterwards.
     */
    private SharedPreferences mPreferences = null;
    /**
     * Activity toolbar fetched on each onResume. Its title shows bike 3's stored name.
     */
    Toolbar mToolBar;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Fills the file with preference_bike3 XML defaults for keys not yet set. With readAgain
        // false, the library skips this once defaults have been applied. Doing it first means the
        // reads below see XML defaults instead of the code fallbacks.
        PreferenceManager.setDefaultValues(getActivity(), "com.belrivan.bico_preferences", Context.MODE_PRIVATE, R.xml.preference_bike3, false);
        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
        // Inflates the Preference objects that changePreferenceSummariesAndToolbar later fetches
        // by key.
        setPreferencesFromResource(R.xml.preference_bike3, rootKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View preferenceView =  super.onCreateView(inflater, container, savedInstanceState);
        SharedPreferences sharedPrefs =
                JepsterManager.getAppContext().getSharedPreferences(
                        "com.belrivan.bico_preferences", Context.MODE_PRIVATE);

        // Looked up through the application context. With battery-saving mode on, the view takes
        // the battery-saving colour; otherwise the theme background is left alone.
        boolean batteryModePref = sharedPrefs.getBoolean("batterySavingMode", false);
        if (batteryModePref) {
            preferenceView.setBackgroundColor(JepsterManager.getAppContext().getResources().getColor(R.color.background_battery_saving_mode));
        }
        return preferenceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must be found before the refresh, which writes the toolbar title.
        mToolBar = getActivity().findViewById(R.id.toolbar);
        changePreferenceSummariesAndToolbar();
        // Registering only after the refresh keeps the values that setText persists during it from
        // calling back here.
        mPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops callbacks while paused. Because onResume refreshes before registering again, edits
        // made meanwhile still appear.
        mPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // IntegerListPreference uses a dedicated dialog fragment created from its key, and
        // setTargetFragment ties the dialog to this fragment. All other preferences use the
        // library's default dialog.
        if (preference instanceof IntegerListPreference) {
            IntegerListPreference listPreference = (IntegerListPreference) preference;
            IntegerListPreferenceDialogFragment dialogFragment = IntegerListPreferenceDialogFragment.newInstance(listPreference.getKey());
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), null);
        } else  {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    //Sets Preferences summaries with current values
    protected void changePreferenceSummariesAndToolbar() {
        // The title joins the settings title and the stored bike name with a space. For example, a
        // stored "Commuter" gives "<settings title> Commuter"; with no name stored, the bike 3
        // title string is used.
        mToolBar.setTitle(getString(R.string.preference_bike_settings_title) + " " + mPreferences.getString("bike3Name", getString(R.string.preference_bike_3_title)));

        Preference bikeTypePref = findPreference("bike3Type");
        String[] bikeTypeList = getResources().getStringArray(R.array.bike_type_list_entries);
        // The stored int indexes bike_type_list_entries directly, so it has to be a valid index
        // into that array.
        int bikeTypeCurrentValue = mPreferences.getInt("bike3Type", 0);
        bikeTypePref.setSummary(bikeTypeList[bikeTypeCurrentValue]);

        Preference bikeNamePref = findPreference("bike3Name");
        String bikeNameValue = mPreferences.getString("bike3Name", getString(R.string.preference_bike_3_title));
        bikeNamePref.setSummary(bikeNameValue);

        String[] sensorTypeList =  getActivity().getResources().getStringArray(R.array.sensor_type_list_entries);
        int cadenceSensorCurrentValue = mPreferences.getInt("cadenceSensorTypeBike3", 0);
        int speedSensorCurrentValue = mPreferences.getInt("speedSensorTypeBike3", 0);
        int powerSensorCurrentValue = mPreferences.getInt("powerDeviceSensorTypeBike3", 0);
        int temperatureSensorCurrentValue = mPreferences.getInt("temperatureSensorTypeBike3", 0);
        // Unlike the other four sensors, the radar defaults to 1, so with no stored value it takes
        // the non-zero branch below.
        int bikeRadarSensorCurrentValue = mPreferences.getInt("bikeRadarSensorTypeBike3", 1);

        // Each summary is the sensor_type_list_entries entry at the stored index, under the same
        // range rule as the bike type.
        findPreference("cadenceSensorTypeBike3").setSummary(sensorTypeList[cadenceSensorCurrentValue]);
        findPreference("speedSensorTypeBike3").setSummary(sensorTypeList[speedSensorCurrentValue]);
        findPreference("powerDeviceSensorTypeBike3").setSummary(sensorTypeList[powerSensorCurrentValue]);
        findPreference("temperatureSensorTypeBike3").setSummary(sensorTypeList[temperatureSensorCurrentValue]);
        findPreference("bikeRadarSensorTypeBike3").setSummary(sensorTypeList[bikeRadarSensorCurrentValue]);

        // The bike radar sensor type cannot be changed by the user
        findPreference("bikeRadarSensorTypeBike3").setSelectable(false);

        EditTextPreference cadencePreference = (EditTextPreference)findPreference("antCadenceSensorDeviceNumberBike3");
        EditTextPreference speedPreference = (EditTextPreference)findPreference("antSpeedSensorDeviceNumberBike3");
        EditTextPreference powerPreference = (EditTextPreference)findPreference("antPowerDeviceNumberBike3");
        EditTextPreference temperaturePreference = (EditTextPreference)findPreference("antTemperatureSensorDeviceNumberBike3");
        EditTextPreference bikeRadarNumberPref = (EditTextPreference)findPreference("bikeRadarSensorDeviceNumberBike3");

        // Type 0 shows the ANT title and fixed summary, loads the stored number into the edit box,
        // and leaves the row editable. Other types show the BLE title, display the stored number
        // as the summary, and lock the row. The following blocks for speed, power and temperature
        // repeat this.
        if(cadenceSensorCurrentValue == 0) {
            cadencePreference.setTitle(getActivity().getResources().getString(R.string.preference_bike_ant_cadence_sensor_number_name));
            cadencePreference.setSummary(getActivity().getResources().getString(R.string.preference_bike_ant_cadence_sensor_number_summary));
            cadencePreference.setText(mPreferences.getString("antCadenceSensorDeviceNumberBike3", "0"));
            cadencePreference.setSelectable(true);
        } else {
            cadencePreference.setTitle(getActivity().getResources().getString(R.string.preference_bike_ble_cadence_sensor_number_name));
            cadencePreference.setSummary(mPreferences.getString("antCadenceSensorDeviceNumberBike3", "0"));
            cadencePreference.setSelectable(false);
        }

        if(speedSensorCurrentValue == 0) {
            speedPreference.setTitle(getActivity().getResources().getString(R.string.preference_bike_ant_speed_sensor_number_name));
            speedPreference.setSummary(getActivity().getResources().getString(R.string.preference_bike_ant_speed_sensor_number_summary));
            speedPreference.setText(mPreferences.getString("antSpeedSensorDeviceNumberBike3", "0"));
            speedPreference.setSelectable(true);
        } else {
            speedPreference.setTitle(getActivity().getResources().getString(R.string.preference_bike_ble_speed_sensor_number_name));
            speedPreference.setSummary(mPreferences.getString("antSpeedSensorDeviceNumberBike3", "0"));
            speedPreference.setSelectable(false);
        }

        if(powerSensorCurrentValue == 0) {
            powerPreference.setTitle(getActivity().getResources().getString(R.string.preference_bike_ant_power_sensor_number_name));
            powerPreference.setSummary(getActivity().getResources().getString(R.string.preference_bike_ant_power_sensor_number_summary));
            powerPreference.setText(mPreferences.getString("antPowerDeviceNumberBike3", "0"));
            powerPreference.setSelectable(true);
        } else {
            powerPreference.setTitle(getActivity().getResources().getString(R.string.preference_bike_ble_power_sensor_number_name));
            powerPreference.setSummary(mPreferences.getString("antPowerDeviceNumberBike3", "0"));
            powerPreference.setSelectable(false);
        }

        if(temperatureSensorCurrentValue == 0) {
            temperaturePreference.setTitle(getActivity().getResources().getString(R.string.preference_bike_ant_temperature_sensor_number_name));
            temperaturePreference.setSummary(getActivity().getResources().getString(R.string.preference_bike_ant_temperature_sensor_number_summary));
            temperaturePreference.setText(mPreferences.getString("antTemperatureSensorDeviceNumberBike3", "0"));
            temperaturePreference.setSelectable(true);
        } else {
            temperaturePreference.setTitle(getActivity().getResources().getString(R.string.preference_bike_ble_temperature_sensor_number_name));
            temperaturePreference.setSummary(mPreferences.getString("antTemperatureSensorDeviceNumberBike3", "0"));
            temperaturePreference.setSelectable(false);
        }

        // With radar type 0, only the edit text and selectability are set; the title and summary
        // stay as they were.
        if(bikeRadarSensorCurrentValue == 0) {
            bikeRadarNumberPref.setText(mPreferences.getString("bikeRadarSensorDeviceNumberBike3", "0"));
            bikeRadarNumberPref.setSelectable(true);
        } else {
            bikeRadarNumberPref.setTitle(getActivity().getResources().getString(R.string.preference_bike_ble_bike_radar_sensor_number_name));
            bikeRadarNumberPref.setSummary(mPreferences.getString("bikeRadarSensorDeviceNumberBike3", "0"));
            bikeRadarNumberPref.setSelectable(false);
        }
    }

    /**
     * Returns the stored string as an int. An unparsable value such as "x9" or "" is overwritten
     * with "0" and yields 0. An absent key reads as "0", which also gives 0.
     */
    private int getIntFromString(String key) {
        int i = 0;
        try {
            i = Integer.parseInt(mPreferences.getString(key, "0"));
        } catch (NumberFormatException e) {
            PrefsUtilities.changePreference(mPreferences, key, "0");
        }
        return i;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Nothing runs for a null key, since it identifies no single setting.
        if( key != null) {
            // Every non-null change in the shared file triggers a full refresh first, including
            // changes to unrelated keys and the resets made in this method.
            changePreferenceSummariesAndToolbar();

            switch (key) {
                case "cadenceSensorTypeBike3":
                    // Changing the cadence type resets its device number to "0". Each ...TypeBike3
                    // case does likewise for its own number.
                    PrefsUtilities.changePreference(mPreferences, "antCadenceSensorDeviceNumberBike3", "0");
                    break;

                case "antCadenceSensorDeviceNumberBike3":
                    // The fallback here is 1, not 0 as in the refresh, so validation is skipped
                    // when no type is stored. Only type-0 numbers are validated.
                    int cadenceSensorCurrentValue = mPreferences.getInt("cadenceSensorTypeBike3", 1);
                    if (cadenceSensorCurrentValue == 0) {
                        int i = getIntFromString("antCadenceSensorDeviceNumberBike3");
                        // Accepted values are 0..0xFFFF, i.e. 0..65535. For example, "65536" or
                        // "-1" becomes "0", while "300" stays. If resetting triggers another
                        // change for this key, "0" passes and nothing further happens.
                        if( i < 0 || i > 0xFFFF) {
                            PrefsUtilities.changePreference(mPreferences, "antCadenceSensorDeviceNumberBike3", "0");
                        }
                    }
                    break;

                case "speedSensorTypeBike3":
                    PrefsUtilities.changePreference(mPreferences, "antSpeedSensorDeviceNumberBike3", "0");
                    break;

                case "antSpeedSensorDeviceNumberBike3":
                    int speedSensorCurrentValue = mPreferences.getInt("speedSensorTypeBike3", 1);
                    if (speedSensorCurrentValue == 0) {
                        int i = getIntFromString("antSpeedSensorDeviceNumberBike3");
                        if( i < 0 || i > 0xFFFF) {
                            PrefsUtilities.changePreference(mPreferences, "antSpeedSensorDeviceNumberBike3", "0");
                        }
                    }
                    break;

                case "powerDeviceSensorTypeBike3":
                    PrefsUtilities.changePreference(mPreferences, "antPowerDeviceNumberBike3", "0");
                    break;

                case "antPowerDeviceNumberBike3":
                    int powerSensorCurrentValue = mPreferences.getInt("powerDeviceSensorTypeBike3", 1);
                    if (powerSensorCurrentValue == 0) {
                        int i = getIntFromString("antPowerDeviceNumberBike3");
                        if( i < 0 || i > 0xFFFF) {
                            PrefsUtilities.changePreference(mPreferences, "antPowerDeviceNumberBike3", "0");
                        }
                    }
                    break;

                case "temperatureSensorTypeBike3":
                    PrefsUtilities.changePreference(mPreferences, "antTemperatureSensorDeviceNumberBike3", "0");
                    break;

                case "antTemperatureSensorDeviceNumberBike3":
                    int temperatureSensorCurrentValue = mPreferences.getInt("temperatureSensorTypeBike3", 1);
                    if (temperatureSensorCurrentValue == 0) {
                        int i = getIntFromString("antTemperatureSensorDeviceNumberBike3");
                        if( i < 0 || i > 0xFFFF) {
                            PrefsUtilities.changePreference(mPreferences, "antTemperatureSensorDeviceNumberBike3", "0");
                        }
                    }
                    break;

                case "bikeRadarSensorTypeBike3":
                    // The radar type row cannot be tapped here, so this case and the next run only
                    // when that type is written elsewhere.
                    PrefsUtilities.changePreference(mPreferences, "bikeRadarSensorDeviceNumberBike3", "0");
                    break;

                case "bikeRadarSensorDeviceNumberBike3":
                    int bikeRadarSensorCurrentValue = mPreferences.getInt("bikeRadarSensorTypeBike3", 1);
                    if (bikeRadarSensorCurrentValue == 0) {
                        // Applies the same parse and 0..65535 check to the radar number when its
                        // type is 0; with no stored type, the fallback of 1 skips the check.
                        int i = getIntFromString("bikeRadarSensorDeviceNumberBike3");
                        if( i < 0 || i > 0xFFFF) {
                            PrefsUtilities.changePreference(mPreferences, "bikeRadarSensorDeviceNumberBike3", "0");
                        }
                    }
                    break;
            }
        }
    }
}
