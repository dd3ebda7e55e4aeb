package com.belrivan.bico.integration;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.utilities.FileUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists activity files stored by the app and sends a tapped file to whichever platform is
 * connected.
 */
public class UploadFileExplorerFragment extends AbstractUploadFragment {

    // Layout variables.
    private View mView;
    private ListView mListView;

    // Directory variables.
    private File mDir = null;
    /**
     * Holds the file names in the same order as the list rows. uploadFile relies on this to turn a
     * tapped position back into a file.
     */
    private ArrayList<String> values = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragmentlayout_upload_file_explorer, container, false);

        // Get listview from layout.
        mListView = (ListView) mView.findViewById(R.id.lvList);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                uploadFile(position);
            }
        });

        return mView;
    }

    @Override
    public void onResume() {
        // Rebuilt on every resume, so files written while the fragment was away show up.
        super.onResume();

        // Initialize the file explorer for the activities directory.
        initFileExplorer();
    }

    // Function to get the list of activity files in the activities directory.
    private void initFileExplorer() {
        // Check if external storage is available.
        if (FileUtilities.isExternalStorageReadable(JepsterManager.getAppContext())) {

            // Get application directory in external storage.
            final File path = JepsterManager.getAppContext().getExternalFilesDir(null);

            // Create a custom directory if it does not exist.
            mDir = new File(path.getAbsolutePath() + "/Jepster/Activities");
            // Creates Jepster/Activities under the app's external files directory the first time;
            // any missing parent directories are created as well.
            if (!mDir.isDirectory()) {
                mDir.mkdirs();
            }

            // Get list of files.
            File[] files = mDir.listFiles();
            if (files == null) {
                files = new File[0];
            }
            // Files are then sorted by pathname in reverse. All of them share this directory, so
            // the order is descending by file name.
            List<File> list = new ArrayList<>();
            list.addAll(Arrays.asList(files));

            // Sort files in directory
            Collections.sort(list, Collections.reverseOrder());

            // Store activity names in ArrayList.
            values = new ArrayList<String>();
            File file;

            // The files array and the sorted list hold the same files, so files.length bounds the
            // list safely.
            for (int i = 0; i < files.length; i++) {
                file = list.get(i);
                values.add(file.getName());
            }

            // To show all the activities in the directory.
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, values);
            mListView.setAdapter(adapter);
        } else {
            // External storage is not available.
            onShowMessage(getString(R.string.no_read_external_storage_access), BaseTransientBottomBar.LENGTH_SHORT);
        }
    }

    /**
     * Offered only when both athlete ids are stored. The order of R.array.integration_platforms
     * must match the cases below: index 0 is Strava, index 1 is TrainingPeaks.
     */
    private void uploadFileDialog(final File file) {
        // Resources for titles.
        final String[] platformsList = getResources().getStringArray(R.array.integration_platforms);
        // Create the alert dialog.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity())
                .setTitle(getResources().getString(R.string.upload_file_message))
                .setItems(platformsList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position of the selected item.
                        switch (which) {
                            case 0:
                                // Upload data to strava platform.
                                uploadFileToStrava(file);
                                break;
                            case 1:
                                // Upload data to trainingpeaks platform.
                                uploadFileToTrainingPeaks(file);
                                break;
                        }
                    }
                });

        // Create and show the alert dialog.
        builder.show();
    }

    // Function to upload the selected file to the connected platform.
    private void uploadFile(int position) {
        // Get the selected file.
        File file = new File(mDir.getAbsolutePath(), values.get(position));
        // Check if we are connected to strava platform by checking if user id exists.
        if (getPreferences().getString("stravaAthleteId", null)!=null && getPreferences().getString("trainingpeaksAthleteId", null)!=null) {
            // User is connected with strava and trainingpeaks so ask the user where he wants to upload the file.
            uploadFileDialog(file);
        } else if (getPreferences().getString("stravaAthleteId", null)!=null) {
            // User is connected with strava, hence upload file to strava.
            uploadFileToStrava(file);
        } else if (getPreferences().getString("trainingpeaksAthleteId", null)!=null) {
            // User is connected with trainingpeaks, hence upload file to trainingpeaks.
            uploadFileToTrainingPeaks(file);
        } else {
            // Reached only when neither athlete id is stored. The message is shown before the host
            // switches to authentication.
            onShowMessage(getResources().getString(R.string.not_connected_to_account),BaseTransientBottomBar.LENGTH_SHORT);
            // User is not connected to trainingpeaks or strava, send user to authentication activity.
            mCallback.startAuthentication();
        }
    }

    private void uploadFileToStrava(File file) {
        mCallback.uploadFileToStrava(file.getAbsolutePath(), file.getName());
    }

    private void uploadFileToTrainingPeaks(File file) {
        mCallback.uploadFileToTrainingPeaks(file.getAbsolutePath(), file.getName());
    }

    @Override
    public void onShowMessage(String text, int length) {
        View parentLayout = mView.findViewById(R.id.placeSnackBar);
        showMessage(parentLayout, text, length);
    }
}
