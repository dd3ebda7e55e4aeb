/*
 * Brings an installation up to date and then shows a what's-new dialog. checkVersion reads the
 * stored version code once and compares it with a series of thresholds. For each threshold the
 * code is below, it sends a write request to the service through the given Messenger. It ends by
 * calling showUpdate, which picks the dialog text and passes it to showUpdateDialog. A stored code
 * of 0 marks a fresh install: it gets the base initialisation and the blocks checked only against
 * an upper bound, while blocks that also require a code above 0 run only on upgrades.
 */
package com.belrivan.bico.utilities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.services.JepsterService;

public class JepsterVersionUtilities {

    /**
     * Check the version code of the app and send the setup messages needed for each update
     *
     * @param context           The activity context
     * @param messenger         The Jepster service messenger
     * @param sharedPreferences SharedPrefereces of the app
     */
    public static void checkVersion(Context context, Messenger messenger, SharedPreferences sharedPreferences) {

        // The default of 0 is what separates a fresh install from an upgrade in every check below.
        int bikeAppVersionCode = sharedPreferences.getInt("bicoVersion", 0);

        // If there's no version number set this the first install of the app
        if (bikeAppVersionCode == 0) {

            // Each message carries a fresh id from ObjectBox.getMessageId(), and the third
            // argument names which store the service should initialise.
            try {
                messenger.send(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_BIKE_DATA_FIELDS, ObjectBox.getMessageId()));
                messenger.send(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_UP_TO_SIXTEEN_DATA_FIELDS, ObjectBox.getMessageId()));
                messenger.send(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_BIKE_PAGE_SETTINGS, ObjectBox.getMessageId()));
            } catch (RemoteException ignored) {
            }

            // Initialise the keystore
            EncryptionUtilities.getKeyStore();

        }

        // These threshold blocks are independent rather than else-if, so an old install runs every
        // block it qualifies for. For example, a stored code of 200 runs the blocks for 223, 229,
        // 207, 209, 227 and 232, but not those for 125, 148, 198 or 194.
        if (bikeAppVersionCode < 125) {
            // Each block has its own try, so a RemoteException only skips the rest of that block
            // and later blocks still run.
            try {
                messenger.send(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_BIKE_CHART_DATA_FIELDS, ObjectBox.getMessageId()));
            } catch (RemoteException ignored) {
            }
        }

        if (bikeAppVersionCode < 148) {
            try {
                messenger.send(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_BIKE_ROUTES_DATA_FIELDS, ObjectBox.getMessageId()));
            } catch (RemoteException ignored) {
            }
        }

        if (bikeAppVersionCode < 198) {
            try {
                messenger.send(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_STRAVA_LIVE_SEGMENTS_DATA_FIELDS, ObjectBox.getMessageId()));
            } catch (RemoteException ignored) {
            }
        }

        if (bikeAppVersionCode < 223) {
            try {
                messenger.send(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_BIKE_WORKOUT_DATA_FIELDS, ObjectBox.getMessageId()));
            } catch (RemoteException ignored) {
            }
        }

        // Runs only on upgrades from codes 1 to 193 on API 23 or higher. It clears the Strava and
        // TrainingPeaks tokens from the app preferences file.
        if (bikeAppVersionCode > 0 && bikeAppVersionCode < 194 && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Initialise the keystore and clear the stored service tokens
            EncryptionUtilities.getKeyStore();
            SharedPreferences encryptedSharedPreferences = context.getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = encryptedSharedPreferences.edit();
            // A null string value removes the key, and each change is committed synchronously.
            editor.putString("stravaKeyAccessToken", null);
            editor.commit();
            editor.putString("stravaRefreshToken", null);
            editor.commit();
            editor.putString("trainingpeaksKeyAccessToken", null);
            editor.commit();
            editor.putString("trainingpeaksRefreshToken", null);
            editor.commit();
        }

        // Carries the old font size preference into the service's store, using 31 when none was
        // saved.
        if (bikeAppVersionCode > 0 && bikeAppVersionCode < 198) {
            // Pass the saved data font size on to the service
            try {
                SharedPreferences savedSetting = context.getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
                Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_VARIABLE_TEXT_SIZES, ObjectBox.getMessageId());
                msg.getData().putInt("dataFieldTextSize", savedSetting.getInt("dataFontSize", 31));
                messenger.send(msg);
            } catch (RemoteException ignored) {
            }
        }

        // The old bike page settings are migrated from SharedPreferences and serialized to JSON.
        // The JSON is written to a file, and only the file's path travels in the message.
        if (bikeAppVersionCode > 0 && bikeAppVersionCode < 229) {
            try {
                // Create a JSON string to place in the file
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Only fields marked with @Expose are serialized, so fields without that
                // annotation are left out of the JSON.
                gsonBuilder.excludeFieldsWithoutExposeAnnotation();
                Gson databaseGson = gsonBuilder.create();

                // Migrate the bike page settings and turn them into a JSON string
                String jsonBikePageSettingsObject = databaseGson.toJson(PrefsMigrationUtilities.migrateBikePageSettingsToBox(JepsterManager.getAppContext(), sharedPreferences));

                // Create a file and return the absolute path
                String fileAbsolutePath = FileUtilities.createFileWithString(JepsterManager.getAppContext(), "bikePageSettingsMigration", jsonBikePageSettingsObject, ".json");

                // Send the file path to the service
                Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_BIKE_PAGE_SETTINGS_MIGRATION, ObjectBox.getMessageId());
                msg.getData().putString("fileAbsolutePath", fileAbsolutePath);
                messenger.send(msg);

                // Sent after the migration message, so the service receives the migrated page
                // settings before the request to initialise the sixteen data fields.
                messenger.send(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_UP_TO_SIXTEEN_DATA_FIELDS, ObjectBox.getMessageId()));
            } catch (RemoteException ignored) {
            }
        }

        if (bikeAppVersionCode > 0 && bikeAppVersionCode < 207) {
            try {
                messenger.send(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_VARIABLE_TRANSPARENCY, ObjectBox.getMessageId()));
            } catch (RemoteException ignored) {
            }
        }

        if (bikeAppVersionCode > 0 && bikeAppVersionCode < 209) {
            try {
                messenger.send(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_ADDITIONAL_BIKE_PAGE_DATA_FIELDS, ObjectBox.getMessageId()));
            } catch (RemoteException ignored) {
            }
        }

        if (bikeAppVersionCode > 0 && bikeAppVersionCode < 227) {
            try {
                messenger.send(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_VARIABLE_TITLE_TEXT_SIZES, ObjectBox.getMessageId()));
            } catch (RemoteException ignored) {
            }
        }

        if (bikeAppVersionCode > 0 && bikeAppVersionCode < 232) {
            try {
                messenger.send(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_BIKE_RADAR_PREFERENCES_BOX, ObjectBox.getMessageId()));
            } catch (RemoteException ignored) {
            }
        }

        // The dialog uses the stored code read at the start, so it reflects the version being
        // upgraded from.
        showUpdate(context, bikeAppVersionCode);
    }

    /**
     * An alert dialog that explains what is new in the current version of the app
     */
    public static void showUpdate(Context context, int bikeAppVersionCode) {
        boolean shouldShowDialog = true;
        String title = "";
        String message = "";

        // The chosen branch depends on the stored code: below 91, including a fresh install at 0,
        // the v91 text is shown; from 91 to 235 the v236 text is shown; at 236 or above no dialog
        // appears.
        if (bikeAppVersionCode < 91) {
            title = context.getResources().getString(R.string.update_title_v91);
            message = context.getResources().getString(R.string.update_text_v91);
        } else if (bikeAppVersionCode < 236) {
            title = context.getResources().getString(R.string.update_title_v236);
            message = context.getResources().getString(R.string.update_text_v236);
        } else {
            shouldShowDialog = false;
        }

        if (shouldShowDialog) {
            showUpdateDialog(context, title, message);
        }
    }

    /**
     * A simple dialog to show the user the updated features on the client
     *
     * @param context The activity context
     * @param title   The title of the update
     * @param message The a list of features added in the latest update
     */
    public static void showUpdateDialog(Context context, String title, String message) {
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context);
        // The layout is inflated with no parent and then supplies the whole dialog view, including
        // its title and message views.
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.version_update_dialog, null);

        TextView tvDialogTitle = dialogLayout.findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(title);

        TextView tvDialogMessage = dialogLayout.findViewById(R.id.tvDialogMessage);
        tvDialogMessage.setText(message);

        dialog.setView(dialogLayout);
        // Not cancelable, so back presses and outside taps don't close it; the positive button
        // with its empty listener is the only way out.
        dialog.setCancelable(false);
        dialog.setPositiveButton(context.getResources().getString(R.string.positive_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        dialog.show();
    }
}
