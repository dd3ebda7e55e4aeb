/*
 * Applies stored display preferences to an activity or window: requested orientation, whether the
 * screen stays on and how bright, and a color theme in normal or battery-saving form. Preferences
 * arrive as small integer indices, and each method switches on the index. An index with no case
 * leaves that setting as it was, except for the battery-saving bar colors. The second setTheme
 * overload builds on the first and styles a navigation drawer from the theme it has just applied.
 */
package com.belrivan.bico.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources.Theme;
import android.os.Build;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;
import com.belrivan.bico.R;

public class ScreenHelper {

    /**
     * Index 0 lets the system choose orientation; 1 to 4 lock portrait, reverse portrait,
     * landscape or reverse landscape. Any other value leaves the current request untouched.
     */
    public static void setScreenOrientation(Activity activity, int screenOrientation) {
        switch (screenOrientation) {
            case 0:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case 3:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 4:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
        }
    }

    /**
     * Index 0 lets the screen sleep again and hands brightness back to the system. Index 1 keeps
     * the screen on. Index 2 keeps it on and dims it. Any other value changes nothing.
     */
    public static void setWakeLock(Activity activity, int wakeLock) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParam = window.getAttributes();
        switch (wakeLock) {
            case 0:
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // BRIGHTNESS_OVERRIDE_NONE clears a dim level left behind by index 2.
                layoutParam.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                window.setAttributes(layoutParam);
                break;
            case 1:
                // The attributes object is updated here, but only the flag change goes through
                // addFlags.
                layoutParam.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 2:
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Window brightness runs from 0 to 1, so 0.01 keeps the screen awake at
                // near-minimum backlight.
                layoutParam.screenBrightness = 0.01f;
                window.setAttributes(layoutParam);
                break;
        }
    }

    /**
     * Index 0 to 6 picks one of seven color themes. Outside battery-saving mode, the toolbar and
     * system bars follow that theme. In battery-saving mode, the theme still follows the index,
     * but the toolbar and bars share one fixed battery-saving color. toolbar may be null, but
     * window is used without a null check on API 21 and later.
     */
    public static void setTheme(Context context, int themeIndex, boolean batterySavingMode, Toolbar toolbar, Window window) {
        // Set normal theme
        if (!batterySavingMode) {
            switch (themeIndex) {
                case 0:
                    context.setTheme(R.style.JepsterTheme);
                    if (toolbar != null) {
                        toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.background_toolbar_default));
                    }
                    // Status and navigation bar colors can only be set from API 21 (Lollipop), so
                    // older devices keep their default bars.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The status bar reuses the toolbar color, while the navigation bar gets
                        // the darker variant of the same theme.
                        window.setStatusBarColor(ContextCompat.getColor(context, R.color.background_toolbar_default));
                        window.setNavigationBarColor(ContextCompat.getColor(context, R.color.primary_dark));
                    }
                    break;
                case 1:
                    context.setTheme(R.style.JepsterThemeRed);
                    if (toolbar != null) {
                        toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.background_toolbar_red));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.setStatusBarColor(ContextCompat.getColor(context, R.color.background_toolbar_red));
                        window.setNavigationBarColor(ContextCompat.getColor(context, R.color.primary_dark_red));
                    }
                    break;
                case 2:
                    context.setTheme(R.style.JepsterThemeYellow);
                    if (toolbar != null) {
                        toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.background_toolbar_yellow));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.setStatusBarColor(ContextCompat.getColor(context, R.color.background_toolbar_yellow));
                        window.setNavigationBarColor(ContextCompat.getColor(context, R.color.primary_dark_yellow));
                    }
                    break;
                case 3:
                    context.setTheme(R.style.JepsterThemeOrange);
                    if (toolbar != null) {
                        toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.background_toolbar_orange));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.setStatusBarColor(ContextCompat.getColor(context, R.color.background_toolbar_orange));
                        window.setNavigationBarColor(ContextCompat.getColor(context, R.color.primary_dark_orange));
                    }
                    break;
                case 4:
                    context.setTheme(R.style.JepsterThemeGreen);
                    if (toolbar != null) {
                        toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.background_toolbar_green));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.setStatusBarColor(ContextCompat.getColor(context, R.color.background_toolbar_green));
                        window.setNavigationBarColor(ContextCompat.getColor(context, R.color.primary_dark_green));
                    }
                    break;
                case 5:
                    context.setTheme(R.style.JepsterThemePink);
                    if (toolbar != null) {
                        toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.background_toolbar_pink));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.setStatusBarColor(ContextCompat.getColor(context, R.color.background_toolbar_pink));
                        window.setNavigationBarColor(ContextCompat.getColor(context, R.color.primary_dark_pink));
                    }
                    break;
                case 6:
                    context.setTheme(R.style.JepsterThemePurple);
                    if (toolbar != null) {
                        toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.background_toolbar_purple));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.setStatusBarColor(ContextCompat.getColor(context, R.color.background_toolbar_purple));
                        window.setNavigationBarColor(ContextCompat.getColor(context, R.color.primary_dark_purple));
                    }
                    break;
                // Unknown index: theme, toolbar and bars all stay unchanged.
                default:
                    break;
            }
        // Set battery saving theme
        } else {
            switch (themeIndex) {
                case 0:
                    context.setTheme(R.style.JepsterThemeBatterySavingMode);
                    break;
                case 1:
                    context.setTheme(R.style.JepsterThemeBatterySavingModeRed);
                    break;
                case 2:
                    context.setTheme(R.style.JepsterThemeBatterySavingModeYellow);
                    break;
                case 3:
                    context.setTheme(R.style.JepsterThemeBatterySavingModeOrange);
                    break;
                case 4:
                    context.setTheme(R.style.JepsterThemeBatterySavingModeGreen);
                    break;
                case 5:
                    context.setTheme(R.style.JepsterThemeBatterySavingModePink);
                    break;
                case 6:
                    context.setTheme(R.style.JepsterThemeBatterySavingModePurple);
                    break;
                default:
                    break;
            }

            // Unlike the normal branch, these colors are applied even when the index matched no
            // theme.
            if (toolbar != null) {
                toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.background_toolbar_battery_saving_mode));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(context, R.color.primary_dark_battery_saving_mode));
                window.setNavigationBarColor(ContextCompat.getColor(context, R.color.primary_dark_battery_saving_mode));
            }
        }
    }

    /**
     * Must run the base setTheme first, because the drawer header takes color_primary from
     * whatever theme the context holds afterwards. The drawer is expected to have a header view at
     * index 0.
     */
    public static void setTheme(Context context, int themeIndex, boolean batterySavingMode, Toolbar toolbar, Window window, NavigationView navigationDrawer) {
        setTheme(context, themeIndex, batterySavingMode, toolbar, window);

        // Set navigation drawer theme
        // Set color
        TypedValue typedValue = new TypedValue();
        Theme theme = context.getTheme();
        // resolveRefs is true, so data holds the final color value rather than a reference to it.
        theme.resolveAttribute(R.attr.color_primary, typedValue, true);
        int themeColor = typedValue.data;

        // Set navigation colors
        ColorStateList colorStateList = ContextCompat.getColorStateList(context, R.color.navigation_drawer_color);
        // Icons and item text share one state list, so they change color together with each item
        // state.
        navigationDrawer.setItemIconTintList(colorStateList);
        navigationDrawer.setItemTextColor(colorStateList);
        navigationDrawer.setItemBackground(context.getResources().getDrawable(R.drawable.navigation_drawer_background_color));

        // Set header background color
        navigationDrawer.getHeaderView(0).setBackgroundColor(themeColor);
    }
}
