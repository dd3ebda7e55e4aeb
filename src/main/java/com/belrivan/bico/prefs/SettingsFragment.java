/*
 * Top-level settings page inflated from R.xml.preferences. onCreateView tints the background when
 * battery saving mode is on, and onResume calls PrefsUtilities.syncPreferences on the shared
 * preferences file every time the page becomes active again.
 */
package com.belrivan.bico.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceFragmentCompat;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.utilities.PrefsUtilities;

public class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        // load the preferences from an XML resource
        setPreferencesFromResource(R.xml.preferences, rootKey);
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
    public void onResume() {
        // The superclass resume runs first, then the sync reads the file through the application
        // context rather than the activity.
        super.onResume();

        // sync the preferences whenever this page is shown again
        PrefsUtilities.syncPreferences(JepsterManager.getAppContext().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE));
    }
}
