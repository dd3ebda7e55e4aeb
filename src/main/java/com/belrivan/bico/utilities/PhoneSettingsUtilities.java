package com.belrivan.bico.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.belrivan.bico.R;

public class PhoneSettingsUtilities {

    /**
     * Check to see if the specified device has Battery Saver enabled
     *
     * @param context The activity or service context
     * @return True or False depending if battery saver mode is turned on
     */
    public static boolean isPowerSaverMode(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isPowerSaveMode exists from API 21. The short-circuit returns false on older devices
        // without calling it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerManager.isPowerSaveMode();
    }

    /**
     * Checks to see if the location setting on the device is enabled
     * As of Android 9 (Pie), isLocationEnabled has been added to the LocationManager Class
     *
     * @param context The activity or service context
     */
    public static boolean isLocationEnabled(Context context) {
        // From API 28 any enabled mode counts, and a null manager reads as false. Below that, only
        // high-accuracy mode counts, so battery-saving or sensors-only modes report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager != null && locationManager.isLocationEnabled();
        } else {
            int locationMode;
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            return locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        }
    }

    /**
     * Checks to see if Airplane Mode is enabled on the device
     *
     * @param context The activity or service context
     * @return The truth of if Airplane Mode has been enabled
     */
    public static boolean isAirplaneModeOn(Context context) {

        // A missing setting reads as 0, which means airplane mode off.
        return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Custom dialog to show a "warning" about the power save mode and then link back to the settings of the device
     *
     * @param context The activity or service context
     */
    public static void showPowerSaveModeDialog(final Context context) {
        // Not cancelable, so back or an outside tap won't dismiss it and the user must pick a
        // button.
        new MaterialAlertDialogBuilder(context)
                .setMessage(context.getResources().getString(R.string.power_save_mode_warning_message))
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.settings_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The dialog is cancelled first. If no settings screen exists, the
                                // swallowed ActivityNotFoundException just leaves the dialog
                                // closed.
                                try {
                                    dialog.cancel();
                                    context.startActivity(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS));
                                } catch (ActivityNotFoundException ignored) {
                                }
                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.negative_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .show();
    }

    /**
     * Custom dialog to show a "warning" about the location service not being enabled and then link back to the settings of the device
     *
     * @param context The activity or service context
     */
    public static void showLocationDisabledDialog(final Context context) {
        new MaterialAlertDialogBuilder(context)
                .setMessage(context.getResources().getString(R.string.location_service_warning_message))
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.settings_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Same order as the power-save dialog: the dialog is cancelled
                                // before the location settings screen is started.
                                try {
                                    dialog.cancel();
                                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                } catch (ActivityNotFoundException ignored) {
                                }
                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.negative_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .show();
    }

    /**
     * Custom dialog to show a "warning" about the storage permissions are disabled
     *
     * @param context The activity or service context
     */
    public static void showStoragePermissionsDialog(final Context context) {
        new MaterialAlertDialogBuilder(context)
                .setMessage(context.getResources().getString(R.string.storage_permission_warning_message))
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.positive_button),
                        new DialogInterface.OnClickListener() {
                            // Empty listener. AlertDialog dismisses on any button click, so this
                            // button only acknowledges the message.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                .show();
    }

}
