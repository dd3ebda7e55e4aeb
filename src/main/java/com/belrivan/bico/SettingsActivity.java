/*
 * Shows SettingsFragment under a toolbar whose back arrow finishes the activity. Theme, screen
 * orientation and screen power profile are read from the app's default preferences file and
 * applied before the fragment loads, and on every resume the same SharedPreferences are passed to
 * PrefsUtilities.syncPreferences.
 */
package com.belrivan.bico;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.belrivan.bico.prefs.SettingsFragment;
import com.belrivan.bico.utilities.PrefsUtilities;
import com.belrivan.bico.utilities.ScreenHelper;

public class SettingsActivity extends AbstractInterProcessCommunicationActivity {

    Toolbar mToolbar;
    SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylayout_settings);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getTitle());
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Named the way Android names the default preferences file for package com.belrivan.bico.
        mPreferences = getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
        // Missing keys default to 0 for theme, orientation and power profile alike.
        int theme = mPreferences.getInt("theme", 0);
        ScreenHelper.setTheme(SettingsActivity.this, theme, false, mToolbar, getWindow());

        int screenOrientation = mPreferences.getInt("screenOrientation", 0);
        ScreenHelper.setScreenOrientation(SettingsActivity.this, screenOrientation);

        int wakeLock = mPreferences.getInt("screenPowerProfile", 0);
        // Profile 2 is applied as wake-lock mode 1; any other stored value is passed on unchanged,
        // e.g. 0 stays 0 and 1 stays 1.
        if (wakeLock == 2) {
            ScreenHelper.setWakeLock(SettingsActivity.this, 1);
        } else {
            ScreenHelper.setWakeLock(SettingsActivity.this, mPreferences.getInt("screenPowerProfile", 0));
        }

        String title = getResources().getString(R.string.settings);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace removes whatever sits in the frame, so a recreated activity still ends with a
        // single SettingsFragment.
        transaction.replace(R.id.content_frame_settings, new SettingsFragment());
        transaction.commit();

        setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only after onCreate.
        PrefsUtilities.syncPreferences(mPreferences);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference once the activity is destroyed; no later lifecycle call reads it.
        mPreferences = null;
    }
}
