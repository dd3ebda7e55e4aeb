/*
 * Lists sessions from a ViewModel's live query over the ObjectBox SessionEntity box, and rebuilds
 * the adapter with the unit preference on each change. Row actions come back through
 * ActivitiesAdapterCallback and become HomeFragmentListener calls, so the host activity does the
 * actual load, upload and delete work. The listener only exists between onAttach and onDetach, so
 * every path checks it for null, including dialog clicks that may arrive after detach. For an
 * upload, the FIT file path is built from the ride's start time, and the platform is chosen from
 * the athlete ids saved in preferences.
 */
package com.belrivan.bico;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.belrivan.bico.helper.ActivitiesAdapter;
import com.belrivan.bico.helper.SessionEntityViewModel;
import com.belrivan.bico.interfaces.ActivitiesAdapterCallback;
import com.belrivan.bico.interfaces.HomeFragmentListener;
import com.belrivan.bico.io.file.FitFileWriterThread;
import com.belrivan.bico.objects.SessionEntity;
import com.belrivan.bico.utilities.FitFileUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored rides, newest first, and passes load, upload, delete and new ride requests to
 * the host activity. While a ride is recording, deleting is refused and the new ride button shows
 * the running ride.
 */
public class HomeFragment extends AbstractFragment implements ActivitiesAdapterCallback {

    /**
     * Root of the inflated layout. Snackbars from onShowMessage are anchored on it.
     */
    private View mView;
    private RecyclerView mRecyclerView;
    private HomeFragmentListener mHomeFragmentListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_home, container, false);

        mRecyclerView = mView.findViewById(R.id.rvActivities);
        // The default LinearLayoutManager orientation gives a single vertical list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mView.findViewById(R.id.btNewActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a host listener the button does nothing.
                if (mHomeFragmentListener == null) return;
                // While a ride is recording, the host is asked to show it, with false as the
                // second argument.
                if (mHomeFragmentListener.isRecordingActivity()) {
                    mHomeFragmentListener.onHomeFragmentCallback(MainActivity.SHOW_ACTIVITY, false);
                } else {
                    // A new ride passes the autoConnectSensors preference, which is false when it
                    // was never set.
                    mHomeFragmentListener.onHomeFragmentCallback(MainActivity.NEW_ACTIVITY, getPreferences().getBoolean("autoConnectSensors", false));
                }
            }
        });

        return mView;
    }

    /**
     * The observer is tied to the view's lifecycle, so results that arrive after the view is
     * destroyed do not reach a dead RecyclerView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter keeps the list by reference and removes deleted rows from it, so it gets a
        // copy of each list the query delivers.
        new ViewModelProvider(this).get(SessionEntityViewModel.class)
                .getSessionLiveData(((JepsterManager) getActivity().getApplication()).getBoxStore().boxFor(SessionEntity.class))
                .observe(getViewLifecycleOwner(), new Observer<List<SessionEntity>>() {
                    @Override
                    public void onChanged(List<SessionEntity> sessions) {
                        // Every change installs a fresh adapter. measurementSystem falls back to 0
                        // when it was never set.
                        mRecyclerView.setAdapter(new ActivitiesAdapter(HomeFragment.this, new ArrayList<>(sessions), getPreferences().getInt("measurementSystem", 0)));
                    }
                });
    }

    private SharedPreferences getPreferences() {
        // autoConnectSensors, measurementSystem and both athlete ids are all read from this single
        // private preferences file.
        return getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the cast fails, the button and all row actions do nothing.
            mHomeFragmentListener = (HomeFragmentListener) context;
        } catch (ClassCastException e) {
            // not implemented
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHomeFragmentListener = null;
    }

    /**
     * Asks whether to analyze the ride or to resume recording it. The host shows the data page
     * once the service has loaded it.
     */
    @Override
    public void onLoadClick(final long startTime) {
        new MaterialAlertDialogBuilder(getActivity())
                .setMessage(getString(R.string.load_activity_warning_message))
                .setPositiveButton(getString(R.string.analyze_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Analyze passes true and resume passes false. The listener is checked
                        // again because the fragment may detach while the dialog is open.
                        if (mHomeFragmentListener != null) mHomeFragmentListener.onLoadActivity(true, startTime);
                    }
                })
                .setNegativeButton(getString(R.string.resume_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mHomeFragmentListener != null) mHomeFragmentListener.onLoadActivity(false, startTime);
                    }
                })
                .setNeutralButton(getString(R.string.cancel_button), null)
                .show();
    }

    /**
     * Hands the ride's FIT file to the upload page for the connected platform, asking which one
     * when both are connected. With none connected the upload page opens to connect one.
     */
    @Override
    public void onUploadClick(long startTime) {
        if (mHomeFragmentListener == null) return;

        // The path is the app's external files directory, plus the writer's storage folder, plus a
        // name derived from the start time.
        final File file = new File(JepsterManager.getAppContext().getExternalFilesDir(null).getAbsolutePath()
                + FitFileWriterThread.FILE_STORAGE_LOCATION, FitFileUtilities.getFileName(startTime));
        // A platform counts as connected whenever its athlete id preference is present, whatever
        // its value.
        boolean strava = getPreferences().getString("stravaAthleteId", null) != null;
        boolean trainingPeaks = getPreferences().getString("trainingpeaksAthleteId", null) != null;

        // Connection is checked before the file exists, so with nothing connected the user is sent
        // to connect even when the file is missing.
        if (!strava && !trainingPeaks) {
            mHomeFragmentListener.onHomeFragmentCallback(MainActivity.UPLOAD_FRAGMENT_NOT_CONNECTED, false);
        } else if (!file.isFile()) {
            onShowMessage(getString(R.string.file_not_found), Snackbar.LENGTH_SHORT);
        } else if (strava && trainingPeaks) {
            // Index 0 is Strava (action 1), index 1 is TrainingPeaks (action 2).
            new MaterialAlertDialogBuilder(getActivity())
                    .setTitle(getString(R.string.upload_file_message))
                    .setItems(getResources().getStringArray(R.array.integration_platforms), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // file is final so that the dialog callback uploads the same path that
                            // was checked. The listener is checked again because the click can
                            // come after detach.
                            if (mHomeFragmentListener != null) mHomeFragmentListener.onUploadActivity(file.getAbsolutePath(), file.getName(), which + 1);
                        }
                    })
                    .show();
        } else {
            // Exactly one platform is connected here: 1 when it is Strava, otherwise 2.
            mHomeFragmentListener.onUploadActivity(file.getAbsolutePath(), file.getName(), strava ? 1 : 2);
        }
    }

    @Override
    public void onDelete(long sessionStartTime) {
        // The start time identifies the session that the host should delete.
        if (mHomeFragmentListener != null) mHomeFragmentListener.onDeleteActivity(sessionStartTime);
    }

    /**
     * Returning true stops the adapter from asking to delete.
     */
    @Override
    public boolean onDeleteClick() {
        // Also shows the warning, so each refused delete tells the user why.
        return isRecording();
    }

    private boolean isRecording() {
        // With no listener, recording is treated as off and deleting is allowed.
        if (mHomeFragmentListener != null && mHomeFragmentListener.isRecordingActivity()) {
            onShowMessage(getString(R.string.recording_activity_warning_message), Snackbar.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    @Override
    public void onShowMessage(String message, int length) {
        // The snackbar is anchored on the root view.
        showMessage(mView, message, length);
    }

    @Override
    public void onBackPressed() {
        // handled by MainActivity
    }

    @Override
    public void onDownToUpSwipeDetected() {
        // not used
    }

    @Override
    public void onUpToDownSwipeDetected() {
        // not used
    }
}
