/*
 * Lets the user pick any document with the system picker and copies it into the app's external
 * files folder under "/Jepster/Osmdroid", keeping only its display name. The picker opens as soon
 * as the activity is created. onActivityResult stores the chosen URI in mUri and starts
 * MoveMapFileTask, which does the copy off the UI thread. Then MainActivity is opened on the
 * "moveFilesFragment" page, with a success snackbar only when the copy worked. Cancelling the
 * picker returns to that page without a message.
 */
package com.belrivan.bico.files;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.belrivan.bico.AbstractInterProcessCommunicationActivity;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.MainActivity;
import com.belrivan.bico.R;
import com.belrivan.bico.utilities.FileUtilities;
import com.belrivan.bico.utilities.ScreenHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OsmdroidFileExplorerActivity extends AbstractInterProcessCommunicationActivity {

    /**
     * Tags the picker request so onActivityResult can recognise its result.
     */
    public static int REQUEST_CODE = 1;

    private boolean mDialogActionPositive = false;
    private Toolbar mToolbar;

    /**
     * Written in onActivityResult before the task starts, and read by the task in the background.
     */
    protected Uri mUri;
    private MoveMapFileTask mMoveFileTask;

    ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_explorer);

        initToolbar();

        // The theme, screen orientation and wake lock all come from the app's shared preference
        // file.
        SharedPreferences sharedPref = getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
        boolean enableBatterySaving = sharedPref.getBoolean("batterySavingMode", false);

        ScreenHelper.setTheme(this, sharedPref.getInt("theme", 0), enableBatterySaving, mToolbar, getWindow());
        ScreenHelper.setScreenOrientation(this, sharedPref.getInt("screenOrientation", 0));

        // Power profile 2 is mapped to wake lock mode 1
        if (sharedPref.getInt("screenPowerProfile", 0) == 2) {
            ScreenHelper.setWakeLock(this, 1);
        } else {
            ScreenHelper.setWakeLock(this, sharedPref.getInt("screenPowerProfile", 0));
        }

        ImageView imageView = findViewById(R.id.fileExplorerImage);
        // The header image is scaled to 2000×1092 and center-cropped to fill the view.
        Picasso.get().load(R.drawable.alpe_du_huez).resize(2000, 1092).centerCrop().into(imageView);

        mProgressDialog = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);

        // The picker is launched last, after the theme and the dialog are set up.
        openFileExplorer();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsBound) {
            doBindService();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        doUnbindService();
    }

    @SuppressLint("ResourceType")
    public void initToolbar() {

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setTitle(getResources().getString(R.string.navigation_item_move_files));
    }

    private void openFileExplorer() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // An OK result with null data does nothing, leaving the user on this screen. Any other
        // result, such as a cancelled pick, returns to the move-files page without a message.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                mUri = data.getData();

                mMoveFileTask = new MoveMapFileTask();
                mMoveFileTask.execute();
            }

        } else {
            startMainActivity("moveFilesFragment", false);
        }
    }

    private class MoveMapFileTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
                File externalStorageDir = JepsterManager.getAppContext().getExternalFilesDir(null);
                // mkdirs makes sure the target folder exists before the copy; it does nothing if
                // the folder is already there.
                File osmdroidMapDir = new File(externalStorageDir.getAbsolutePath() + "/Jepster/Osmdroid");
                osmdroidMapDir.mkdirs();

                // getName keeps only the last path segment of the display name. Example:
                // "maps/alps.sqlite" becomes "alps.sqlite".
                String fileName = new File(getFileNameFromUri(mUri)).getName();
                File destinationFile = new File(osmdroidMapDir, fileName);

                try {
                    File destinationParent = destinationFile.getCanonicalFile().getParentFile();
                    // Comparing canonical paths keeps the file directly inside the Osmdroid
                    // folder. Example: a name of ".." resolves to the Jepster folder, whose parent
                    // is not the Osmdroid folder, so the task returns false.
                    if (destinationParent == null || !destinationParent.equals(osmdroidMapDir.getCanonicalFile())) {
                        return false;
                    }
                    InputStream inputStream = getContentResolver().openInputStream(mUri);
                    copyInputStreamToFile(inputStream, destinationFile);
                    // copyInputStreamToFile deletes the file when the copy fails, so this check
                    // turns a failed copy into a false result.
                    if (!destinationFile.exists()) {
                        return false;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

            } else {
                return false;
            }

            if (isCancelled())
                return false;

            return true;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mProgressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            mProgressDialog.dismiss();
            // The task's result decides whether MainActivity receives the success snackbar text.
            startMainActivity("moveFilesFragment", aBoolean);
        }
    }

    /**
     * Returns the DISPLAY_NAME column of the first row of the URI's metadata query. The cursor is
     * closed in finally, even when reading fails.
     */
    public String getFileNameFromUri(Uri uri) {

        Cursor returnCursor = getContentResolver().query(uri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        try {
            returnCursor.moveToFirst();
            return returnCursor.getString(nameIndex);
        } finally {
            returnCursor.close();
        }
    }

    /**
     * Copies the stream in 1024-byte chunks and always closes both streams. Copy errors are
     * logged and the partial file is deleted.
     */
    private void copyInputStreamToFile(InputStream inputStream, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            // The loop ends when read returns -1 at end of stream.
            while ((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void startMainActivity(String fragment, boolean showMessage) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragment", fragment);
        // The "snackbarMessage" extra is null when showMessage is false, so MainActivity receives
        // no text to show.
        intent.putExtra("snackbarMessage", showMessage == true ? getString(R.string.move_files_fragment_move_osm_offline_map_message) : null);
        startActivity(intent);
    }

    public void onShowMessage(String message, int time) {
        showMessage(findViewById(R.id.placeSnackBar), message, time);
    }

    public void showMessage(View view, String message, int time) {
        // The snackbar is anchored to the given view and shown for the given Snackbar duration.
        Snackbar.make(view, message, time).show();
    }

}
