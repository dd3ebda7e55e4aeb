/*
 * Lists the steps of the loaded workout in a RecyclerView, draws a strip of bars for those steps,
 * and highlights the step the ride is on. onResume registers for preference changes, reads the
 * measurement system and starts LoadWorkoutStepsTask. In the background that task fetches the
 * loaded workout plus the rider's FTP and threshold heart rate. Its post-execute step then builds
 * the adapter, draws the bars and sets mWorkoutInitiated. onUpdateView acts only after that flag
 * is set, so step updates that arrive during loading are dropped. onPause cancels the task, clears
 * the bars and unregisters the listener, and it relies on onResume having set mPreferences.
 */
package com.belrivan.bico.pages;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.helper.BackgroundTask;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.helper.WorkoutStepsAdapter;
import com.belrivan.bico.interfaces.WorkoutStepsAdapterCallback;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.LapDataObject;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.objects.WorkoutEntity;
import com.belrivan.bico.objects.WorkoutEntity_;
import com.belrivan.bico.objects.WorkoutStepEntity;
import com.belrivan.bico.utilities.HeartRateZonesUtilities;
import com.belrivan.bico.utilities.WorkoutUtilities;

import io.objectbox.Box;

public class FragmentWorkoutSteps extends FragmentPage implements SharedPreferences.OnSharedPreferenceChangeListener, WorkoutStepsAdapterCallback {
    protected Box<WorkoutEntity> mWorkoutBox;
    protected WorkoutEntity mWorkout;
    protected ProgressBar mProgressBar;
    protected SharedPreferences mPreferences = null;
    protected int mMeasurementSystem = 0;
    protected LoadWorkoutStepsTask mLoadWorkoutStepsTask;
    private RecyclerView mRecyclerView;
    private LinearLayoutCompat mLlWorkoutStepListGraphic;
    private LinearLayoutManager mLinearLayoutManager;
    private WorkoutStepsAdapter mAdapter;
    /**
     * Parsed from the stored preferences string in the background task and passed to the adapter.
     */
    private int mFtp;
    /**
     * Derived from the stored max and rest heart rates. It feeds the adapter, the zone colours and
     * the heights of heart-rate bars.
     */
    private int mThresholdHr;
    private boolean mWorkoutInitiated = false;
    /**
     * -2 is below every valid step index, so the first non-negative step after a reload always
     * counts as an advance.
     */
    private int mPreviousWorkoutStepNr = -2;
    View mView;

    public FragmentWorkoutSteps() {
        super();
    }

    @Override
    public void onItemClick(int p) {
    }

    /*
    Highlights the current workout step when it advances.
     */
    @Override
    public void onUpdateView(ActivityDataObject activityDataObject, LapDataObject lapDataObject) {
        if (mWorkoutInitiated) {
            // Negative step numbers are ignored completely and leave mPreviousWorkoutStepNr
            // untouched.
            if (mWorkout != null && activityDataObject.getCurrentWorkoutStep()>=0) {
                // Only a higher step number triggers a redraw. For example, previous -2 and step 0
                // highlights 0; a repeated 0 does nothing; then 1 highlights 1.
                if (activityDataObject.getCurrentWorkoutStep()>mPreviousWorkoutStepNr) {
                    updateWorkoutSteps(activityDataObject.getCurrentWorkoutStep());
                }
                // This is stored even when the number goes down, so after a drop from 3 to 1, a
                // later 2 counts as an advance again.
                mPreviousWorkoutStepNr = activityDataObject.getCurrentWorkoutStep();
            }
        }
    }

    @Override
    protected void handleJepsterServiceMessage(Message inputMessage) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmentlayout_workout_steps, container, false);
        mProgressBar = mView.findViewById(R.id.pbWorkoutSteps);
        mRecyclerView = mView.findViewById(R.id.rvWorkoutSteps);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mLlWorkoutStepListGraphic = mView.findViewById(R.id.llWorkoutStepListGraphic);
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLoadWorkoutStepsTask != null) {
            mLoadWorkoutStepsTask.cancel();
            mLoadWorkoutStepsTask = null;
        }
        // The bars are removed so the next onPostExecute does not append a second set beside the
        // old one.
        mLlWorkoutStepListGraphic.removeAllViews();
        // The listener is unregistered before mPreferences is nulled, because
        // onSharedPreferenceChanged reads mPreferences.
        mPreferences.unregisterOnSharedPreferenceChangeListener(this);
        mPreferences = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This blocks step highlighting until the load started below has finished.
        mWorkoutInitiated = false;
        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", 0);
        mPreferences.registerOnSharedPreferenceChangeListener(this);
        mMeasurementSystem = mPreferences.getInt("measurementSystem", 0);
        initWorkoutSteps();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void initWorkoutSteps() {
        mPreviousWorkoutStepNr = -2;
        mLoadWorkoutStepsTask = new LoadWorkoutStepsTask();
        mLoadWorkoutStepsTask.execute();
    }

    public void updateWorkoutSteps(int mCurrentWorkoutStep) {
        ((WorkoutStepEntity) mWorkout.getWorkoutStepsRelation().get(mCurrentWorkoutStep)).setActive(true);
        mAdapter.notifyItemChanged(mCurrentWorkoutStep);
        // Step 0 only gets activated. Later steps also deactivate the row directly before them and
        // scroll the list so the current step sits at the top.
        if (mCurrentWorkoutStep>0) {
            mWorkout.getWorkoutStepsRelation().get(mCurrentWorkoutStep-1).setActive(false);
            mAdapter.notifyItemChanged(mCurrentWorkoutStep-1);
            mLinearLayoutManager.scrollToPositionWithOffset(mCurrentWorkoutStep,0);
        }
    }

    private void setWorkoutAdapter() {
        if (mWorkout != null) {
            mAdapter = new WorkoutStepsAdapter(this, mWorkout.getWorkoutStepsRelation(), mFtp, mThresholdHr);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    // One bar per step: width from its share of the duration, height from its target intensity.
    private void drawWorkoutGraphic() {
        if (mWorkout != null) {
            long workoutDuration = mWorkout.getDuration();

            // These are the canvas size in pixels when the load finishes. If the canvas has not
            // been laid out yet, Android reports 0 and every bar gets zero size.
            int meanX = mView.findViewById(R.id.llWorkoutStepListGraphicCanvas).getWidth();
            int meanY = mView.findViewById(R.id.llWorkoutStepListGraphicCanvas).getHeight();
            for (int i = 0; i < mWorkout.getWorkoutStepsRelation().size(); i++) {
                WorkoutStepEntity workoutStep = (WorkoutStepEntity) mWorkout.getWorkoutStepsRelation().get(i);
                LinearLayoutCompat tempLinearLayout = new LinearLayoutCompat(getContext());
                // mutate() gives each bar its own drawable state, so tinting one bar does not
                // recolour bars that share the same resource.
                Drawable stepBackground = JepsterManager.getAppContext().getResources().getDrawable(R.drawable.rounded_box_workout_step).mutate();
                int height = 0;
                // The width is the step's share of the total duration. A 1000 px canvas, a 3600
                // workout and a 900 step give a 250 px bar.
                int width = (int) (meanX * ((float) workoutStep.getDurationTime() / workoutDuration));
                // Target type 0 is treated as a power target; any other value uses the heart-rate
                // target.
                if (workoutStep.getTargetType() == 0) {
                    stepBackground.setTint(WorkoutUtilities.getJoinZoneColor(WorkoutUtilities.getJoinZonePower(workoutStep.getTargetPowerHigh())));
                    // The high power target is divided by 2.5 and capped at 0.9. A target of 2
                    // gives 0.8 of the canvas height, and 2.25 or more is capped.
                    height = (int) (meanY * Math.min(workoutStep.getTargetPowerHigh() / 2.5, 0.9));
                } else {
                    stepBackground.setTint(WorkoutUtilities.getJoinZoneColor(WorkoutUtilities.getJoinZoneHr(workoutStep.getTargetHeartRateHigh(), mThresholdHr)));
                    // The height is the high heart-rate target relative to threshold, halved and
                    // capped at 0.9. A target of 160 with threshold 160 gives 0.5; 1.8 × threshold
                    // or more is capped.
                    height = (int) (meanY * Math.min((double) workoutStep.getTargetHeartRateHigh() / mThresholdHr / 2.0, 0.9));
                }
                tempLinearLayout.setBackground(stepBackground);
                LinearLayoutCompat.LayoutParams tempLayoutParams = new LinearLayoutCompat.LayoutParams(width, height);
                // Bottom gravity makes bars of different heights stand on a common baseline.
                tempLayoutParams.gravity = Gravity.BOTTOM;
                tempLinearLayout.setLayoutParams(tempLayoutParams);
                mLlWorkoutStepListGraphic.addView(tempLinearLayout);
            }
        }
    }

    public Box<WorkoutEntity> getWorkoutBox() {
        if (((JepsterManager) getActivity().getApplication()).getBoxStore() == null) {
            ObjectBox.initReadOnly(getActivity());
        }
        if (mWorkoutBox == null) {
            mWorkoutBox = ((JepsterManager) getActivity().getApplication()).getBoxStore().boxFor(WorkoutEntity.class);
        }
        return mWorkoutBox;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the measurement system key is tracked. A null key, which newer Android versions
        // send when preferences are cleared, is ignored.
        if (key != null) {
            if ("measurementSystem".equals(key)) {
                mMeasurementSystem = mPreferences.getInt("measurementSystem", 0);
            }
        }
    }

    public class LoadWorkoutStepsTask extends BackgroundTask {
        public void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        public void doInBackground() {
            mWorkout = getWorkoutBox().query().equal(WorkoutEntity_.loaded, true).build().findFirst();
            // The first PreferencesEntity row holds FTP and the rest and max heart rates as
            // strings, and they are parsed to ints here.
            PreferencesEntity preferencesEntity = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class).query().build().findFirst();
            mFtp = Integer.parseInt(preferencesEntity.getFtp());
            int mHeartRateRest = Integer.valueOf(preferencesEntity.getHeartRateRest());
            int mHeartRateMax = Integer.valueOf(preferencesEntity.getHeartRateMax());
            mThresholdHr = HeartRateZonesUtilities.calculateThresholdHr(mHeartRateMax, mHeartRateRest);
        }

        public void onPostExecute() {
            mProgressBar.setVisibility(View.GONE);
            // The sentinel is reset again so the first step reported after this load is
            // highlighted.
            mPreviousWorkoutStepNr = -2;
            setWorkoutAdapter();
            drawWorkoutGraphic();
            // The flag is set last, so onUpdateView only touches mWorkout and mAdapter once both
            // are built.
            mWorkoutInitiated = true;
        }

        public void onCancelled() {
            mProgressBar.setVisibility(View.GONE);

        }
    }
}
