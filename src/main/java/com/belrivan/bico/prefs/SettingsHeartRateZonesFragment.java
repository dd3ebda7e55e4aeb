/*
 * Heart rate zones page: shows each of six zones as a range in its summary and, unless custom
 * zones are on, recalculates the zones when a setting in the file changes. Summaries are filled
 * once at creation and then refreshed by onSharedPreferenceChanged, which is registered only
 * between onResume and onPause, so the page reacts to changes only while it is in the foreground.
 * Zone values are stored as strings and read through getIntFromString, which turns unparsable text
 * into 0.
 */
package com.belrivan.bico.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.utilities.HeartRateZonesUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;

public class SettingsHeartRateZonesFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences mPreferences = null;

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        PreferenceManager.setDefaultValues(getActivity(), "com.belrivan.bico_preferences", Context.MODE_PRIVATE, R.xml.preference_heart_rate_zones, false);
        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);

        // load the preferences from an XML resource
        setPreferencesFromResource(R.xml.preference_heart_rate_zones, rootKey);

        // Needs the inflated preferences, so it runs after setPreferencesFromResource.
        changePreferenceSummaries();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        SharedPreferences prefs = JepsterManager.getAppContext().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
        if (prefs.getBoolean("batterySavingMode", false)) {
            view.setBackgroundColor(JepsterManager.getAppContext().getResources().getColor(R.color.background_battery_saving_mode));
        }
        return view;
    }

    @Override
    public void onResume () {
        super.onResume();
        // Paired with the unregister in onPause so the listener is active only while the page is
        // resumed.
        mPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    protected void changePreferenceSummaries() {

        Preference hrZone1Preference = findPreference("heartRateZone1");
        Preference hrZone2Preference = findPreference("heartRateZone2");
        Preference hrZone3Preference = findPreference("heartRateZone3");
        Preference hrZone4Preference = findPreference("heartRateZone4");
        Preference hrZone5Preference = findPreference("heartRateZone5");
        Preference hrZone6Preference = findPreference("heartRateZone6");

        // Each zone's range runs from the previous zone's upper value to its own, and zone 1
        // starts at 0. With heartRateZone1 "120" and heartRateZone2 "140", zone 2 reads "Easy
        // endurance training: 120 - 140".
        hrZone1Preference.setSummary("Recovery training: 0 - " + getIntFromString("heartRateZone1"));
        hrZone2Preference.setSummary("Easy endurance training: " + getIntFromString("heartRateZone1") + " - " + getIntFromString("heartRateZone2"));
        hrZone3Preference.setSummary("Moderate endurance training: " + getIntFromString("heartRateZone2") + " - " + getIntFromString("heartRateZone3"));
        hrZone4Preference.setSummary("Solid endurance training: " + getIntFromString("heartRateZone3") + " - " + getIntFromString("heartRateZone4"));
        hrZone5Preference.setSummary("Extensive interval training: " + getIntFromString("heartRateZone4") + " - " + getIntFromString("heartRateZone5"));
        hrZone6Preference.setSummary("Intensive interval training: " + getIntFromString("heartRateZone5") + " - " + getIntFromString("heartRateZone6"));
    }

    /**
     * A missing key reads as "0". Text that is not an integer, such as "" or "12a", is overwritten
     * with "0" and 0 is returned, so the summary shows 0 for that bound.
     */
    private int getIntFromString(String preferenceName) {
        int retValue;
        try {
            retValue = Integer.parseInt(mPreferences.getString(preferenceName, "0"));
        } catch (NumberFormatException e) {
            // In case of a wrongly formatted sharedPreference just default to zero
            PrefsUtilities.changePreference(mPreferences, preferenceName, "0");
            retValue = 0;
        }

        return retValue;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // A null key names no setting, so nothing is recalculated.
        if (key == null) {
            return;
        }

        // In automatic mode a change to any key in the file, not only the heart rate ones,
        // triggers a recalculation from maxHeartRate and restHeartRate. Both must parse as
        // integers; if either is, for example, "" the method returns and the current zones and
        // summaries stay as they are.
        if (!mPreferences.getBoolean("customHRZones", false)) {
            int maxHeartRateBpm;
            int restingHeartRateBpm;
            try {
                maxHeartRateBpm = Integer.parseInt(mPreferences.getString("maxHeartRate", "0"));
                restingHeartRateBpm = Integer.parseInt(mPreferences.getString("restHeartRate", "0"));
            } catch (NumberFormatException e) {
                // Keep the current zones until both heart rates are valid numbers
                return;
            }
            // The summaries are rebuilt after the calculation call, reading the zone values back
            // from mPreferences.
            HeartRateZonesUtilities.calculateHeartRateZones(mPreferences, maxHeartRateBpm, restingHeartRateBpm);
            changePreferenceSummaries();
        } else {
            // Only update summary when a hrZone setting is changed
            if (key.equals("heartRateZone1") || key.equals("heartRateZone2") ||
                    key.equals("heartRateZone3") || key.equals("heartRateZone4") ||
                    key.equals("heartRateZone5") || key.equals("heartRateZone6")) {
                // With custom zones, only edits to the six zone keys refresh the summaries;
                // changes to other keys are ignored.
                changePreferenceSummaries();
            }
        }
    }
}
