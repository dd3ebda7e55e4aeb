/*
 * Shows the settings screen for the fourth bike, built from the preference_bike4 XML and backed by
 * the "com.belrivan.bico_preferences" store. On resume it caches the activity's toolbar, rewrites
 * the toolbar title and the preference summaries from stored values, and only then starts
 * listening for changes; on pause it stops listening. Every change with a non-null key redraws the
 * screen. A change to a sensor type resets that sensor's device number to "0". A change to a
 * device number is checked against 0..65535 only when its sensor type is 0. Integer list
 * preferences open their own dialog fragment instead of the default one.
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

public class SettingsBike4Fragment extends PreferenceFragmentCompat implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Set in each onResume and read by changePreferenceSummariesAndToolbar, so that method must
	 * not run before the first onResume.
	 */
	Toolbar mToolBar;
	/**
	 * Null until onCreatePreferences runs; it is the same named store that receives the XML
	 * defaults and is listened to between onResume and onPause.
	 */
	private SharedPreferences mPreferences = null;

	@Override
	public void onCreatePreferences(Bundle bundle, String s) {
		// With readAgain false, the XML defaults are written only if they have not been applied
		// before, so stored user values are kept.
		PreferenceManager.setDefaultValues(getActivity(),
				"com.belrivan.bico_preferences", Context.MODE_PRIVATE,
				R.xml.preference_bike4, false);
		mPreferences = getActivity().getSharedPreferences(
				"com.belrivan.bico_preferences", Context.MODE_PRIVATE);
		setPreferencesFromResource(R.xml.preference_bike4, s);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		// Check for battery saving mode
		SharedPreferences sharedPreferences = JepsterManager.getAppContext()
				.getSharedPreferences("com.belrivan.bico_preferences",
						Context.MODE_PRIVATE);
		// The background is tinted only when the flag is true; otherwise the view keeps its
		// default background.
		if (sharedPreferences.getBoolean("batterySavingMode", false))
			rootView.setBackgroundColor(JepsterManager.getAppContext()
					.getResources()
					.getColor(R.color.background_battery_saving_mode));
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The toolbar belongs to the activity, so it is looked up again on each resume, before the
		// refresh below sets its title.
		mToolBar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		changePreferenceSummariesAndToolbar();
		// The refresh calls setText, which persists values, so registering afterwards keeps that
		// first refresh from reaching onSharedPreferenceChanged.
		mPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so no change callback updates this screen
		// while it is paused.
		mPreferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDisplayPreferenceDialog(Preference preference) {

		// IntegerListPreference needs its own dialog; the target fragment lets that dialog reach
		// this fragment.
		if (preference instanceof IntegerListPreference) {
			IntegerListPreferenceDialogFragment dialogFragment =
			IntegerListPreferenceDialogFragment .newInstance(preference.getKey());
			dialogFragment.setTargetFragment(this, 0);
			dialogFragment.show(getFragmentManager(), null);
		}
		else {
			super.onDisplayPreferenceDialog(preference);
		}
	}

	protected void changePreferenceSummariesAndToolbar() {

		// The title is the settings title, a space, then the stored bike name; if no name is
		// stored, it falls back to the bike 4 title string.
		mToolBar.setTitle(getString(R.string.preference_bike_settings_title)
				+ " "
				+ mPreferences.getString("bike4Name", getString(R.string.preference_bike_4_title)));
		Preference preference = findPreference("bike4Type");
		// The stored int is used directly as an array index, so it must lie within the bounds of
		// bike_type_list_entries, or the lookup throws.
		preference.setSummary(getResources()
				.getStringArray(R.array.bike_type_list_entries)[mPreferences.getInt("bike4Type", 0)]);
		preference = findPreference("bike4Name");
		preference.setSummary(mPreferences.getString("bike4Name", getString(R.string.preference_bike_4_title)));

		String[] sensorItems = getActivity().getResources().getStringArray(
				R.array.sensor_type_list_entries);
		// Type 0 selects the ANT branch below and any other value selects the BLE branch; each
		// value must also be a valid index into sensorItems. The radar defaults to 1, the others
		// to 0.
		int cadenceSensorType = mPreferences.getInt("cadenceSensorTypeBike4", 0);
		int speedSensorType = mPreferences.getInt("speedSensorTypeBike4", 0);
		int powerSensorType = mPreferences.getInt("powerDeviceSensorTypeBike4", 0);
		int temperatureSensorType = mPreferences.getInt("temperatureSensorTypeBike4", 0);
		int bikeRadarSensorType = mPreferences.getInt("bikeRadarSensorTypeBike4", 1);

		preference = findPreference("cadenceSensorTypeBike4");
		preference.setSummary(sensorItems[cadenceSensorType]);
		preference = findPreference("speedSensorTypeBike4");
		preference.setSummary(sensorItems[speedSensorType]);
		preference = findPreference("powerDeviceSensorTypeBike4");
		preference.setSummary(sensorItems[powerSensorType]);
		preference = findPreference("temperatureSensorTypeBike4");
		preference.setSummary(sensorItems[temperatureSensorType]);
		preference = findPreference("bikeRadarSensorTypeBike4");
		preference.setSummary(sensorItems[bikeRadarSensorType]);
		// The radar type is only shown and cannot be changed here.
		preference.setSelectable(false);
		// The casts require the XML to declare these keys as EditTextPreference.
		EditTextPreference numberPreference = (EditTextPreference) findPreference("antCadenceSensorDeviceNumberBike4");
		EditTextPreference numberSpeedSensorPreference =(EditTextPreference) findPreference("antSpeedSensorDeviceNumberBike4");
		EditTextPreference powerDevicePreference =(EditTextPreference) findPreference("antPowerDeviceNumberBike4");
		EditTextPreference temperatureSensorDevicePreference =(EditTextPreference) findPreference("antTemperatureSensorDeviceNumberBike4");
		EditTextPreference bikeRadarSensorDevicePreference =(EditTextPreference) findPreference("bikeRadarSensorDeviceNumberBike4");
		// ANT makes the number editable, shows a fixed hint and loads the stored text; BLE shows
		// the stored number as the summary and locks the field, e.g. with cadence type 1 and a
		// stored "0" the summary reads "0".
		if (cadenceSensorType == 0) {
				numberPreference
					.setTitle(getActivity().getResources()
							.getString(R.string.preference_bike_ant_cadence_sensor_number_name));
			numberPreference.setSummary(getActivity().getResources().getString(
					R.string.preference_bike_ant_cadence_sensor_number_summary));
				// setText also persists the string, so the stored value is written back on each
				// refresh.
				numberPreference
					.setText(mPreferences
							.getString("antCadenceSensorDeviceNumberBike4", "0"));
				numberPreference.setSelectable(true);
		} else {
				numberPreference
					.setTitle(getActivity().getResources()
							.getString(R.string.preference_bike_ble_cadence_sensor_number_name));
				numberPreference
					.setSummary(mPreferences
							.getString("antCadenceSensorDeviceNumberBike4", "0"));
				numberPreference.setSelectable(false);
		}
		if (speedSensorType == 0) {
			numberSpeedSensorPreference.setTitle(getActivity()
					.getResources()
					.getString(R.string.preference_bike_ant_speed_sensor_number_name));
			numberSpeedSensorPreference.setSummary(getActivity()
					.getResources()
					.getString(R.string.preference_bike_ant_speed_sensor_number_summary));
			numberSpeedSensorPreference
					.setText(mPreferences
							.getString("antSpeedSensorDeviceNumberBike4", "0"));
			numberSpeedSensorPreference.setSelectable(true);
		} else {
			numberSpeedSensorPreference
					.setTitle(getActivity().getResources()
							.getString(R.string.preference_bike_ble_speed_sensor_number_name));
			numberSpeedSensorPreference
					.setSummary(mPreferences.getString("antSpeedSensorDeviceNumberBike4", "0"));
			numberSpeedSensorPreference.setSelectable(false);
		}
		if (powerSensorType == 0) {
			powerDevicePreference
					.setTitle(getActivity().getResources()
							.getString(R.string.preference_bike_ant_power_sensor_number_name));
			powerDevicePreference
					.setSummary(getActivity().getResources()
							.getString(R.string.preference_bike_ant_power_sensor_number_summary));
			powerDevicePreference
					.setText(mPreferences.getString("antPowerDeviceNumberBike4", "0"));
			powerDevicePreference.setSelectable(true);
		} else {
			powerDevicePreference
					.setTitle(getActivity().getResources()
							.getString(R.string.preference_bike_ble_power_sensor_number_name));
			powerDevicePreference
					.setSummary(mPreferences.getString("antPowerDeviceNumberBike4", "0"));
			powerDevicePreference.setSelectable(false);
		}
		if (temperatureSensorType == 0) {
			temperatureSensorDevicePreference
					.setTitle(getActivity().getResources()
							.getString(R.string.preference_bike_ant_temperature_sensor_number_name));
			temperatureSensorDevicePreference.setSummary(getActivity()
					.getResources()
					.getString(R.string.preference_bike_ant_temperature_sensor_number_summary));
			temperatureSensorDevicePreference
					.setText(mPreferences
							.getString("antTemperatureSensorDeviceNumberBike4", "0"));
			temperatureSensorDevicePreference.setSelectable(true);
		} else {
			temperatureSensorDevicePreference
					.setTitle(getActivity().getResources()
							.getString(R.string.preference_bike_ble_temperature_sensor_number_name));
			temperatureSensorDevicePreference
					.setSummary(mPreferences
							.getString("antTemperatureSensorDeviceNumberBike4", "0"));
			temperatureSensorDevicePreference.setSelectable(false);
		}
		// Unlike the other sensors, the ANT branch here sets no title or summary, so these keep
		// their XML values or those set by an earlier BLE pass.
		if (bikeRadarSensorType == 0) {
			bikeRadarSensorDevicePreference
					.setText(mPreferences.getString("bikeRadarSensorDeviceNumberBike4", "0"));
			bikeRadarSensorDevicePreference.setSelectable(true);
		} else {
			bikeRadarSensorDevicePreference
					.setTitle(getActivity().getResources()
							.getString(R.string.preference_bike_ble_bike_radar_sensor_number_name));
			bikeRadarSensorDevicePreference.setSummary(mPreferences
					.getString("bikeRadarSensorDeviceNumberBike4", "0"));
			bikeRadarSensorDevicePreference.setSelectable(false);
		}
	}

	/**
	 * Parses the stored string preference as an int; resets it to "0" if it is not a number.
	 */
	private int getIntFromString(String pKey) {
		int returnValue;
		try {
			// An empty string, or a number outside the int range, also throws
			// NumberFormatException and is reset.
			returnValue = Integer.parseInt(mPreferences.getString(pKey,
					"0"));
		} catch (NumberFormatException ex) {
			// Writing "0" fires the listener again for this key; "0" then parses and passes the
			// range check, so the chain stops after one extra pass.
			PrefsUtilities.changePreference(mPreferences, pKey, "0");
			returnValue = 0;
		}
		return returnValue;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences pPreferences,
			String pKey) {
		// A null key is ignored completely, so no refresh happens.
		if (pKey != null) {
			// The refresh runs before the switch, and any reset below writes again and triggers a
			// second callback that refreshes the screen with the corrected value.
			changePreferenceSummariesAndToolbar();
			switch (pKey) {
			// Each sensor type change clears the matching device number to "0", whichever protocol
			// is chosen.
			case "speedSensorTypeBike4":
				PrefsUtilities.changePreference(mPreferences, "antSpeedSensorDeviceNumberBike4", "0");
				break;
			case "bikeRadarSensorTypeBike4":
				PrefsUtilities.changePreference(mPreferences, "bikeRadarSensorDeviceNumberBike4", "0");
				break;
			case "cadenceSensorTypeBike4":
				PrefsUtilities.changePreference(mPreferences, "antCadenceSensorDeviceNumberBike4", "0");
				break;
			case "antCadenceSensorDeviceNumberBike4":
				// A missing type defaults to 1 here, which skips the check. With type 0, "70000"
				// parses to 70000, which is above 65535, so it is reset to "0"; "-5" is reset the
				// same way, and "abc" is reset inside getIntFromString.
				if(mPreferences.getInt("cadenceSensorTypeBike4", 1) == 0){
					int deviceNumber = getIntFromString("antCadenceSensorDeviceNumberBike4");
					if(deviceNumber < 0 || deviceNumber > 65535){
						PrefsUtilities.changePreference(mPreferences, "antCadenceSensorDeviceNumberBike4", "0");
					}
				}
				break;
			case "antSpeedSensorDeviceNumberBike4":
				if(mPreferences.getInt("speedSensorTypeBike4", 1) == 0){
					int deviceNumber = getIntFromString("antSpeedSensorDeviceNumberBike4");
					if(deviceNumber < 0 || deviceNumber > 65535){
						PrefsUtilities.changePreference(mPreferences, "antSpeedSensorDeviceNumberBike4", "0");
					}
				}
				break;
			case "powerDeviceSensorTypeBike4":
				PrefsUtilities.changePreference(mPreferences, "antPowerDeviceNumberBike4", "0");
				break;
			case "antPowerDeviceNumberBike4":
				if(mPreferences.getInt("powerDeviceSensorTypeBike4", 1) == 0){
					int deviceNumber = getIntFromString("antPowerDeviceNumberBike4");
					if(deviceNumber < 0 || deviceNumber > 65535){
						PrefsUtilities.changePreference(mPreferences, "antPowerDeviceNumberBike4", "0");
					}
				}
				break;
			case "temperatureSensorTypeBike4":
				PrefsUtilities.changePreference(mPreferences, "antTemperatureSensorDeviceNumberBike4", "0");
				break;
			case "antTemperatureSensorDeviceNumberBike4":
				if(mPreferences.getInt("temperatureSensorTypeBike4", 1) == 0){
					int deviceNumber = getIntFromString("antTemperatureSensorDeviceNumberBike4");
					if(deviceNumber < 0 || deviceNumber > 65535){
						PrefsUtilities.changePreference(mPreferences, "antTemperatureSensorDeviceNumberBike4", "0");
					}
				}
				break;
			case "bikeRadarSensorDeviceNumberBike4":
				if(mPreferences.getInt("bikeRadarSensorTypeBike4", 1) == 0){
					int deviceNumber = getIntFromString("bikeRadarSensorDeviceNumberBike4");
					if(deviceNumber < 0 || deviceNumber > 65535){
						PrefsUtilities.changePreference(mPreferences, "bikeRadarSensorDeviceNumberBike4", "0");
					}
				}
				break;
			// Other keys, such as bike4Name and bike4Type, only get the refresh above.
			default:
				break;
			}
		}
	}
}
