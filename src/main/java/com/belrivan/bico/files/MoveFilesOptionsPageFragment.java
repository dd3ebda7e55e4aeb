/*
 * Gives a settings page three file actions: open the offline-map import screen, export recorded
 * files to the public Downloads folder, and delete chosen folders from the app's external files
 * area. Export and delete each run on an AsyncTask. Those tasks share one spinner dialog, which
 * they show before the work and dismiss at the end, whether the task succeeds or is cancelled.
 * When the work is done the task reports the result in a snackbar through onShowMessage. Folder
 * paths are built by joining the app's external files directory with fixed "/Jepster/..."
 * segments. Export and delete both use those same segments.
 */
package com.belrivan.bico.files;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.belrivan.bico.AbstractChildFragment;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.utilities.FileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("ALL")
public class MoveFilesOptionsPageFragment extends AbstractChildFragment {

    /**
     * The delete dialog passes the checked row's index straight into RemoveFilesTask, so these
     * values must match the item order of R.array.remove_files_array.
     */
    public static final int REMOVE_ACTIVITIES = 0;
    public static final int REMOVE_OSMDROID_FILES = 1;
    public static final int REMOVE_GPX_ROUTES = 2;

    private Button mBtMoveMapFile;
    private Button mBtExportFiles;
    private Button mBtRemoveFiles;

    private View mView;

    /**
     * Each tap creates a new task and stores it here, replacing the previous reference; only the
     * latest task is kept.
     */
    private ExportFileTask mExportFileTask;
    private RemoveFilesTask mRemoveFilesTask;

    /**
     * One spinner shared by ExportFileTask and RemoveFilesTask; it is created once per view
     * inflation.
     */
    ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragmentlayout_move_files_options_page, container, false);

        mBtMoveMapFile = mView.findViewById(R.id.btMoveMapFile);
        mBtExportFiles = mView.findViewById(R.id.btExport);
        mBtRemoveFiles = mView.findViewById(R.id.btRemoveFiles);

        mBtMoveMapFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OsmdroidFileExplorerActivity.class);
                // The activity starts in a new task; OsmdroidFileExplorerActivity later returns to
                // MainActivity on its own instead of finishing back to this page.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        mBtExportFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new instance is needed per tap because an AsyncTask instance can be executed
                // only once.
                mExportFileTask = new ExportFileTask();
                mExportFileTask.execute();
            }
        });

        mBtRemoveFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFilesDialog();
            }
        });

        mProgressDialog = new ProgressDialog(getActivity(), ProgressDialog.STYLE_SPINNER);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service is bound only when not already bound, and onPause unbinds it, so the binding
        // lasts only while the page is in the foreground.
        if (!mIsBound) {
            doBindService(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        doUnbindService();
    }

    /**
     * Copies only the direct children of baseDir into the public Downloads folder, under
     * fromDirRelativePath. Nothing is copied when baseDir is missing or is not a directory.
     * Subfolders are skipped, not walked, so each nested folder needs its own call.
     */
    protected void copyFiles(File baseDir, final String fromDirRelativePath) {

        if (baseDir.isDirectory()) {
            File[] files = baseDir.listFiles();

            // listFiles returns null when the folder cannot be read, which here means nothing is
            // copied.
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        continue;
                    }

                    // From Android Q on, files are written to shared Downloads through MediaStore
                    // rather than by a direct path. Example: fromDirRelativePath
                    // "/Jepster/Activities" gives RELATIVE_PATH "Download/Jepster/Activities".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentResolver resolver = JepsterManager.getAppContext().getContentResolver();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/octet-stream");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + fromDirRelativePath);

                        // insert creates the Downloads entry and returns its content URI; the file
                        // bytes are then streamed into that URI.
                        Uri imageUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
                        try (InputStream inputStream = new FileInputStream(file);
                             OutputStream outputStream = resolver.openOutputStream(imageUri)) {
                            FileUtils.copy(inputStream, outputStream);
                        } catch (IOException e) {
                            // A failed copy is only logged; the loop continues with the next file
                            // and the calling task still reports success.
                            e.printStackTrace();
                        }
                    } else {
                        File externalStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        // fromDirRelativePath is appended as-is, so it must begin with "/" to form
                        // a subfolder of Downloads.
                        File dir = new File(externalStorageDir.getAbsolutePath() + fromDirRelativePath);
                        dir.mkdirs();

                        // FileOutputStream truncates an existing file of the same name, so a
                        // repeated export overwrites earlier copies.
                        File toFile = new File(dir.getAbsolutePath() + "/" + file.getName());

                        try (FileChannel fromChannel = new FileInputStream(file).getChannel();
                             FileChannel toChannel = new FileOutputStream(toFile).getChannel()) {
                            // The whole source is copied in one call, from position 0 for
                            // fromChannel.size() bytes.
                            toChannel.transferFrom(fromChannel, 0, fromChannel.size());
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }

                    }
                }
            }
        }
    }

    /**
     * Shows a multi-choice list of deletable categories. On confirm it starts one RemoveFilesTask
     * for each checked row, using the row index as the category.
     */
    private void removeFilesDialog() {

        String[] items = getResources().getStringArray(R.array.remove_files_array);
        // All rows start unchecked; the click listener below keeps this array in step with the
        // checkboxes, and the positive button reads it.
        final boolean[] checkedItems = new boolean[items.length];
        final List<String> selectedItems = Arrays.asList(items);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.move_files_fragment_delete_files_subtitle);
        builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checkedItems[which] = isChecked;
                String currentItem = selectedItems.get(which);
            }
        });

        builder.setPositiveButton(getString(R.string.delete_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                int i = 0;

                // If no row is checked, no task is started and the dialog simply closes.
                while (i < checkedItems.length) {
                    if (checkedItems[i]) {
                        int removeWhat = i;
                        mRemoveFilesTask = new RemoveFilesTask(removeWhat);
                        mRemoveFilesTask.execute();
                    }
                    i++;
                }
            }
        });

        builder.setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create();
        builder.create().show();
    }

    /**
     * Deletes the folder or folders picked by which. It returns false only when external storage
     * is not writable or the task was cancelled.
     */
    private class RemoveFilesTask extends AsyncTask<Void, Void, Boolean> {

        public int which;

        public RemoveFilesTask(int which) {
            this.which = which;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // When storage is not writable, nothing is deleted and the failure message is shown.
            if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
                File externalStorageDir = JepsterManager.getAppContext().getExternalFilesDir(null);
                File activitiesDir;
                File osmdroidDir;
                File tracksDir;

                switch (which) {
                    // Removing activities also removes the HighInterval folder.
                    case REMOVE_ACTIVITIES:
                        activitiesDir = new File(externalStorageDir.getAbsolutePath() + "/Jepster/Activities");
                        deleteRecursive(activitiesDir);

                        File highIntervalDir = new File(externalStorageDir.getAbsolutePath() + "/Jepster/HighInterval");
                        deleteRecursive(highIntervalDir);
                        break;
                    case REMOVE_OSMDROID_FILES:
                        osmdroidDir = new File(externalStorageDir.getAbsolutePath() + "/Jepster/Osmdroid");
                        deleteRecursive(osmdroidDir);
                        break;
                    case REMOVE_GPX_ROUTES:
                        tracksDir = new File(externalStorageDir.getAbsolutePath() + "/Jepster/Routes");
                        deleteRecursive(tracksDir);
                        // A which value outside the three constants deletes nothing but still
                        // reports success.
                        break;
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
            // The dialog is dismissed before the activity check, so it closes even when the page
            // has been left.
            mProgressDialog.dismiss();
            // The page may have been left while the task ran.
            if (getActivity() == null) return;

            if (aBoolean == true) {
                onShowMessage(getString(R.string.move_files_fragment_files_removed_message), Snackbar.LENGTH_SHORT);
            } else {
                onShowMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_SHORT);
            }
        }
    }

    /**
     * Deletes depth-first: children go before their parent, because File.delete fails on a
     * non-empty folder. The delete results are ignored. A missing path is not a directory, so the
     * only call is delete, which does nothing.
     */
    protected void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Copies the Activities, HighInterval and HighInterval/RotationVector folders to Downloads.
     * Because copyFiles skips subfolders, RotationVector needs its own call. The result is false
     * only for unwritable storage or cancellation.
     */
    private class ExportFileTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
                File externalStorageDir = JepsterManager.getAppContext().getExternalFilesDir(null);
                File activitiesDir;

                activitiesDir = new File(externalStorageDir.getAbsolutePath() + "/Jepster/Activities");
                copyFiles(activitiesDir, "/Jepster/Activities");

                File highIntervalSettingsFile = new File(externalStorageDir.getAbsolutePath() + "/Jepster/HighInterval");
                copyFiles(highIntervalSettingsFile, "/Jepster/HighInterval");

                highIntervalSettingsFile = new File(externalStorageDir.getAbsolutePath() + "/Jepster/HighInterval/RotationVector");
                copyFiles(highIntervalSettingsFile, "/Jepster/HighInterval/RotationVector");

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
            // The page may have been left while the task ran.
            if (getActivity() == null) return;
            if (aBoolean == true) {
                onShowMessage(getString(R.string.move_files_fragment_export_files_exported_message), Snackbar.LENGTH_SHORT);
            } else {
                onShowMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onShowMessage(String message, int time) {
        // The snackbar is anchored to the placeSnackBar view inside this page's layout.
        showMessage(mView.findViewById(R.id.placeSnackBar), message, time);
    }

}
