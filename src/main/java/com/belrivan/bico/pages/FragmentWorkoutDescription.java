/*
 * Shows the title and description of the workout that is flagged as loaded in the ObjectBox store.
 * Each resume starts a LoadWorkoutStepsTask. Its background step takes the first loaded
 * WorkoutEntity into mWorkout, and its post-execute step copies that entity's title and
 * description into the text views. onPause cancels any pending task. The views found in
 * onCreateView must exist before a task runs, because the pre- and post-execute steps use them.
 * Live ride updates and service messages are ignored here.
 */
package com.belrivan.bico.pages;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.helper.BackgroundTask;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.LapDataObject;
import com.belrivan.bico.objects.WorkoutEntity;
import com.belrivan.bico.objects.WorkoutEntity_;

import io.objectbox.Box;

public class FragmentWorkoutDescription extends FragmentPage {
    protected Box<WorkoutEntity> mWorkoutBox;
    protected WorkoutEntity mWorkout;
    protected ProgressBar mProgressBar;
    protected int mMeasurementSystem = 0;
    protected LoadWorkoutStepsTask mLoadWorkoutStepsTask;
    View mView;
    protected TextView mWorkoutTitle;
    protected TextView mWorkoutDescription;

    public FragmentWorkoutDescription() {
        super();
    }

    @Override
    public void onUpdateView(ActivityDataObject activityData, LapDataObject lapData) {

    }

    @Override
    protected void handleJepsterServiceMessage(Message inputMessage) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmentlayout_workout_description, container, false);
        mProgressBar = mView.findViewById(R.id.pbWorkoutDescription);
        mWorkoutTitle = mView.findViewById(R.id.tvWorkoutDescriptionTitle);
        mWorkoutDescription = mView.findViewById(R.id.tvWorkoutDescription);
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A new task is created on every resume, so the pending one is cancelled and dropped here
        // and the next onResume starts a fresh load.
        if (mLoadWorkoutStepsTask != null) {
            mLoadWorkoutStepsTask.cancel();
            mLoadWorkoutStepsTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initWorkoutSteps();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void initWorkoutSteps() {
        mLoadWorkoutStepsTask = new LoadWorkoutStepsTask();
        mLoadWorkoutStepsTask.execute();
    }

    private void setWorkoutDescription() {
        // When no workout is flagged as loaded, the query gives null and the views keep whatever
        // text they had.
        if (mWorkout != null) {
            mWorkoutTitle.setText(mWorkout.getWorkoutTitle());
            mWorkoutDescription.setText(mWorkout.getWorkoutDescription());
        }
    }

    /*
    Get workout Box
     */
    public Box<WorkoutEntity> getWorkoutBox() {
        // If the application has not opened its store yet, it is opened read-only before the box
        // is requested. The box is then cached in mWorkoutBox for later calls.
        if (((JepsterManager) getActivity().getApplication()).getBoxStore() == null) {
            ObjectBox.initReadOnly(getActivity());
        }
        if (mWorkoutBox == null) {
            mWorkoutBox = ((JepsterManager) getActivity().getApplication()).getBoxStore().boxFor(WorkoutEntity.class);
        }
        return mWorkoutBox;
    }

    public class LoadWorkoutStepsTask extends BackgroundTask {
        public void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        public void doInBackground() {
            // Only the first entity with loaded == true is used. If none match, mWorkout becomes
            // null and setWorkoutDescription leaves the views unchanged.
            mWorkout = getWorkoutBox().query().equal(WorkoutEntity_.loaded, true).build().findFirst();
        }

        public void onPostExecute() {
            mProgressBar.setVisibility(View.GONE);
            setWorkoutDescription();
        }

        public void onCancelled() {
            mProgressBar.setVisibility(View.GONE);

        }
    }
}
