/*
 * GPS settings page: labels the altitude reference point and accuracy threshold summaries with
 * metric or imperial units, and allows only one of altitude calibration and the reference point to
 * be on at a time. Each of these two switches has a click listener that unchecks the other switch
 * when it is turned on and clears its own related stored value when it is turned off, writing
 * through mPreferences. Integer list preferences open the app's own dialog fragment, and battery
 * saving mode tints the background.
 */
package com.belrivan.bico.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.utilities.PrefsUtilities;

public class SettingsGpsFragment extends PreferenceFragmentCompat {

    private SharedPreferences mPreferences = null;

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        // Runs before the file is read below, so any defaults it writes are visible to later
        // reads.
        PreferenceManager.setDefaultValues(getActivity(), "com.belrivan.bico_preferences", Context.MODE_PRIVATE, R.xml.preference_gps, false);
        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);

        // load the preferences from an XML resource
        setPreferencesFromResource(R.xml.preference_gps, rootKey);

        final SwitchPreferenceCompat altitudeCalibrationStatusPreference = findPreference("altitudeCalibrationStatus");
        final SwitchPreferenceCompat referencePointStatusPreference = findPreference("referencePointStatus");
        final EditTextPreference altitudeReferencePointPreference = findPreference("altitudeReferencePoint");
        final EditTextPreference gpsAccuracyThresholdPreference = findPreference("gpsAccuracyThreshold");

        // update the summaries to reflect the current measurement system
        if (mPreferences.getInt("measurementSystem", 0) == 0) {
            // A stored 0, or a missing key (read as 0), gives the metric summaries; any other
            // value gives the imperial ones. Only the summary text changes.
            altitudeReferencePointPreference.setSummary(getResources().getString(R.string.preference_gps_set_reference_point_summary_metric));
            gpsAccuracyThresholdPreference.setSummary(getResources().getString(R.string.preference_gps_accuracy_threshold_summary_metric));
        }
        else {
            altitudeReferencePointPreference.setSummary(getResources().getString(R.string.preference_gps_set_reference_point_summary_imperial));
            gpsAccuracyThresholdPreference.setSummary(getResources().getString(R.string.preference_gps_accuracy_threshold_summary_imperial));
        }

        // altitude calibration and the reference point are mutually exclusive
        altitudeCalibrationStatusPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // The other switch is looked up by key when the click happens rather than taken
                // from the enclosing method's locals.
                final SwitchPreferenceCompat referencePointStatusPreference = findPreference("referencePointStatus");
                final SwitchPreferenceCompat altitudeCalibrationStatusPreference = (SwitchPreferenceCompat)preference;

                // isChecked is the state after the tap. Turning calibration on unchecks the
                // reference point; turning it off stores 0 in currentCountry. setChecked on the
                // other switch does not run that switch's click listener, so its own reset branch
                // is not taken.
                if (altitudeCalibrationStatusPreference.isChecked())
                    referencePointStatusPreference.setChecked(false);
                else
                    // the user has just deactivated altitude calibration, so reset the current country
                    PrefsUtilities.changePreference(mPreferences, "currentCountry", 0);

                return true;
            }
        });
        referencePointStatusPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                final SwitchPreferenceCompat altitudeCalibrationStatusPreference = findPreference("altitudeCalibrationStatus");
                final SwitchPreferenceCompat referencePointStatusPreference = (SwitchPreferenceCompat)preference;

                // Mirrors the calibration listener: turning the reference point on unchecks
                // calibration without resetting currentCountry, and turning it off stores an empty
                // string in altitudeReferencePoint.
                if (referencePointStatusPreference.isChecked())
                    altitudeCalibrationStatusPreference.setChecked(false);
                else
                    // the user has just deactivated the reference point, so reset it to ""
                    PrefsUtilities.changePreference(mPreferences, "altitudeReferencePoint", "");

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
