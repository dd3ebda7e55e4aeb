/*
 * Builds the general settings page stored in the "com.belrivan.bico_preferences" file and keeps
 * the auto pause speed in step with the auto pause switch. onCreatePreferences applies defaults,
 * opens the file into mPreferences, inflates the XML and only then adjusts entries and listeners,
 * because each later step needs the earlier ones. The auto pause listener writes through
 * mPreferences on every tap, after the page is built. Integer list preferences open the app's own
 * dialog fragment, and onCreateView tints the background when battery saving mode is on.
 */
package com.belrivan.bico.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.utilities.PrefsUtilities;

public class SettingsActivityFragment extends PreferenceFragmentCompat {

    private SharedPreferences mPreferences = null;

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        // Runs before the file is read below, so any defaults it writes are visible to those
        // reads.
        PreferenceManager.setDefaultValues(getActivity(), "com.belrivan.bico_preferences", Context.MODE_PRIVATE, R.xml.preference_activity, false);
        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);

        // load the preferences from an XML resource
        setPreferencesFromResource(R.xml.preference_activity, rootKey);

        // set the entries for this preference depending on what the measurement system is
        IntegerListPreference autoPauseSpeedPreference = findPreference("autoPauseSpeed");
        // A stored 0, or a missing key (read as 0), selects the metric labels; any other value
        // selects imperial. Only the displayed entries change, not the stored speed.
        if (mPreferences.getInt("measurementSystem", 0) == 0)
            autoPauseSpeedPreference.setEntries(R.array.list_auto_pause_entries_metric);
        else
            autoPauseSpeedPreference.setEntries(R.array.list_auto_pause_entries_imperial);

        // detect if the phone has a pressure sensor
        final SwitchPreferenceCompat autoPauseStatusPreference = findPreference("autoPauseStatus");
        final SwitchPreferenceCompat spoofProductDevicePreference = findPreference("spoofProductDevice");
        final SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // With no pressure sensor the spoof switch cannot be tapped; its stored value is left as
        // it is.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) == null)
            spoofProductDevicePreference.setSelectable(false);
        else
            spoofProductDevicePreference.setSelectable(true);

        // if auto pause is off then make sure the speed value is zero
        if (!autoPauseStatusPreference.isChecked())
            PrefsUtilities.changePreference(mPreferences, "autoPauseSpeed", 0);

        // if the user wants to turn off auto pause then make sure the threshold is zero
        autoPauseStatusPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // isChecked is already the state after the tap, so turning auto pause on stores a
                // speed of 9 and turning it off stores 0. Returning true marks the click as
                // handled.
                if (((SwitchPreferenceCompat) preference).isChecked())
                    PrefsUtilities.changePreference(mPreferences, "autoPauseSpeed", 9);
                else
                    PrefsUtilities.changePreference(mPreferences, "autoPauseSpeed", 0);
                return true;
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        SharedPreferences prefs = JepsterManager.getAppContext().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
        // Battery saving mode only changes the background colour of the view the superclass built.
        if (prefs.getBoolean("batterySavingMode", false)) {
            view.setBackgroundColor(JepsterManager.getAppContext().getResources().getColor(R.color.background_battery_saving_mode));
        }
        return view;
    }

    @Override
    public void onDisplayPreferenceDialog(final Preference preference) {
        // show our own dialog for integer list preferences
        if (preference instanceof IntegerListPreference) {
            final IntegerListPreferenceDialogFragment dialogFragment = IntegerListPreferenceDialogFragment.newInstance(preference.getKey());
            // The target fragment lets the dialog reach its preference by key through this
            // fragment.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), null);
        } else
            super.onDisplayPreferenceDialog(preference);
    }
}
