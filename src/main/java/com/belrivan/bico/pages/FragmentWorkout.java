/*
 * Drives the live workout screen: it shows current power, cadence and heart rate, and the text of
 * the active step. It shows a time countdown and a bar of 19 indicators (5 below, 9 inside and 5
 * above the step's target range) that marks where the live reading falls. Each onResume binds the
 * service if needed, registers for preference changes and calls initWorkout. initWorkout clears
 * the display and runs LoadWorkoutTask, which loads the workout flagged as loaded plus the user's
 * preferences off the UI thread and sets mWorkoutInitiated when done. Until then onUpdateView only
 * refreshes the three live readings. The buttons only send messages to the service; the screen
 * reacts through the activity data passed to later onUpdateView calls.
 */
package com.belrivan.bico.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.helper.BackgroundTask;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.LapDataObject;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.objects.WorkoutEntity;
import com.belrivan.bico.objects.WorkoutEntity_;
import com.belrivan.bico.objects.WorkoutStepEntity;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.DateTimeUtilities;
import com.belrivan.bico.utilities.HeartRateZonesUtilities;
import com.belrivan.bico.utilities.UpdateViewUtilities;
import com.belrivan.bico.utilities.WorkoutUtilities;

import io.objectbox.Box;

public class FragmentWorkout extends FragmentPage implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Replaced by a new instance on every initWorkout call.
     */
    protected LoadWorkoutTask mLoadWorkoutTask;
    View mView;
    protected SharedPreferences mPreferences = null;

    /**
     * Read from the "measurementSystem" preference, default 0, on resume and whenever that key
     * changes.
     */
    protected int mMeasurementSystem = 0;

    /**
     * Workout whose loaded flag is true, set by LoadWorkoutTask; stays null when none is flagged,
     * and setWorkoutValues then does nothing.
     */
    protected WorkoutEntity mWorkout;
    protected Box<WorkoutEntity> mWorkoutBox;

    /**
     * Both thresholds are derived from the stored preferences in LoadWorkoutTask.doInBackground.
     */
    private int mFtp;
    private int mThresholdHr;

    protected ProgressBar mPbWorkoutTime;

    protected TextView mTvPower3sec;
    protected TextView mTvTargetLow;
    protected TextView mTvTargetHigh;
    protected TextView mTvCadence;
    protected TextView mTvHeartRate;
    protected TextView mTvWorkoutMessage;
    protected AppCompatImageView mIvWorkoutMessageIcon;

    /**
     * Five indicators above the range, each covering one ninth of the range width, as computed in
     * setWorkoutTargetIndicator.
     */
    protected AppCompatImageView mIvWorkoutTargetIndicatorHigherLimit1;
    protected AppCompatImageView mIvWorkoutTargetIndicatorHigherLimit2;
    protected AppCompatImageView mIvWorkoutTargetIndicatorHigherLimit3;
    protected AppCompatImageView mIvWorkoutTargetIndicatorHigherLimit4;
    protected AppCompatImageView mIvWorkoutTargetIndicatorHigherLimit5;

    /**
     * Nine indicators that split the target range into equal slices, from the low bound up to the
     * high bound.
     */
    protected AppCompatImageView mIvWorkoutTargetIndicatorTargetZone1;
    protected AppCompatImageView mIvWorkoutTargetIndicatorTargetZone2;
    protected AppCompatImageView mIvWorkoutTargetIndicatorTargetZone3;
    protected AppCompatImageView mIvWorkoutTargetIndicatorTargetZone4;
    protected AppCompatImageView mIvWorkoutTargetIndicatorTargetZone5;
    protected AppCompatImageView mIvWorkoutTargetIndicatorTargetZone6;
    protected AppCompatImageView mIvWorkoutTargetIndicatorTargetZone7;
    protected AppCompatImageView mIvWorkoutTargetIndicatorTargetZone8;
    protected AppCompatImageView mIvWorkoutTargetIndicatorTargetZone9;

    /**
     * Five indicators below the range, each one slice wide; LowerLimit5 is the one next to the
     * range.
     */
    protected AppCompatImageView mIvWorkoutTargetIndicatorLowerLimit1;
    protected AppCompatImageView mIvWorkoutTargetIndicatorLowerLimit2;
    protected AppCompatImageView mIvWorkoutTargetIndicatorLowerLimit3;
    protected AppCompatImageView mIvWorkoutTargetIndicatorLowerLimit4;
    protected AppCompatImageView mIvWorkoutTargetIndicatorLowerLimit5;

    protected AppCompatButton mBtLowerWorkoutTarget;
    protected AppCompatButton mBtIncreaseWorkoutTarget;

    protected AppCompatButton mBtPauseWorkout;

    protected AppCompatButton mBtLowerWorkoutStepDuration;
    protected AppCompatButton mBtIncreaseWorkoutStepDuration;

    protected TextView mTvWorkoutStepDescription1;
    protected TextView mTvWorkoutStepDescription2;
    protected TextView mTvWorkoutStepDescription3;

    protected TextView mTvWorkoutStepDurationLeft;

    protected ProgressBar mProgressBar;

    /**
     * -2 sits below both -1 and any real step index, so the first active step (0 or more) always
     * compares greater in onUpdateView and gets drawn.
     */
    private int mPreviousWorkoutStepNr = -2;
    private double mCurrentWorkoutTargetHigh = 0;
    /**
     * High power target last drawn; when the live value differs (for example after the target
     * buttons), onUpdateView redraws the step text even though the step number did not change.
     */
    private double mPreviousWorkoutTargetHigh = 0;
    /**
     * Current range bounds in watts or bpm; a high bound of 0 means no range, and
     * setWorkoutTargetIndicator then greys out every indicator.
     */
    private double mTargetLow;
    private double mTargetHigh;
    private double mCadenceTarget;
    /**
     * -1 until a workout is loaded; 0 means a power target compared against 3-second power, any
     * other value uses heart rate. Taken only from the first step, so it applies to the whole
     * workout.
     */
    private int mWorkoutTargetType = -1;
    private int mWorkoutStepNr;
    /**
     * Button state last drawn, so the pause/resume drawable is only swapped when the service
     * reports a change.
     */
    private boolean mWorkoutPaused = false;
    /**
     * False from onResume until LoadWorkoutTask finishes; keeps onUpdateView from drawing step
     * data before mWorkout and the target type are known.
     */
    private boolean mWorkoutInitiated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        mView = inflater.inflate(R.layout.fragmentlayout_workout, container, false);
        mTvPower3sec = mView.findViewById(R.id.tvWorkoutPowerValue);
        mTvTargetLow = mView.findViewById(R.id.tvWorkoutStepPowerLowLimit);
        mTvTargetHigh = mView.findViewById(R.id.tvWorkoutStepPowerHighLimit);
        mTvCadence = mView.findViewById(R.id.tvWorkoutCadenceValue);
        mTvHeartRate = mView.findViewById(R.id.tvWorkoutHeartRateValue);
        mTvWorkoutMessage = mView.findViewById(R.id.tvWorkoutMessage);
        mIvWorkoutMessageIcon = mView.findViewById(R.id.ivWorkoutMessageIcon);

        mTvWorkoutStepDescription1 = mView.findViewById(R.id.tvWorkOutStepDescription1);
        mTvWorkoutStepDescription2 = mView.findViewById(R.id.tvWorkOutStepDescription2);
        mTvWorkoutStepDescription3 = mView.findViewById(R.id.tvWorkOutStepDescription3);
        mTvWorkoutStepDurationLeft = mView.findViewById(R.id.tvWorkOutStepDurationLeft);

        mIvWorkoutTargetIndicatorLowerLimit1 = mView.findViewById(R.id.ivWorkoutPowerIndicatorLowerLimit1);
        mIvWorkoutTargetIndicatorLowerLimit2 = mView.findViewById(R.id.ivWorkoutPowerIndicatorLowerLimit2);
        mIvWorkoutTargetIndicatorLowerLimit3 = mView.findViewById(R.id.ivWorkoutPowerIndicatorLowerLimit3);
        mIvWorkoutTargetIndicatorLowerLimit4 = mView.findViewById(R.id.ivWorkoutPowerIndicatorLowerLimit4);
        mIvWorkoutTargetIndicatorLowerLimit5 = mView.findViewById(R.id.ivWorkoutPowerIndicatorLowerLimit5);

        mIvWorkoutTargetIndicatorTargetZone1 = mView.findViewById(R.id.ivWorkoutPowerIndicatorTargetZone1);
        mIvWorkoutTargetIndicatorTargetZone2 = mView.findViewById(R.id.ivWorkoutPowerIndicatorTargetZone2);
        mIvWorkoutTargetIndicatorTargetZone3 = mView.findViewById(R.id.ivWorkoutPowerIndicatorTargetZone3);
        mIvWorkoutTargetIndicatorTargetZone4 = mView.findViewById(R.id.ivWorkoutPowerIndicatorTargetZone4);
        mIvWorkoutTargetIndicatorTargetZone5 = mView.findViewById(R.id.ivWorkoutPowerIndicatorTargetZone5);
        mIvWorkoutTargetIndicatorTargetZone6 = mView.findViewById(R.id.ivWorkoutPowerIndicatorTargetZone6);
        mIvWorkoutTargetIndicatorTargetZone7 = mView.findViewById(R.id.ivWorkoutPowerIndicatorTargetZone7);
        mIvWorkoutTargetIndicatorTargetZone8 = mView.findViewById(R.id.ivWorkoutPowerIndicatorTargetZone8);
        mIvWorkoutTargetIndicatorTargetZone9 = mView.findViewById(R.id.ivWorkoutPowerIndicatorTargetZone9);

        mIvWorkoutTargetIndicatorHigherLimit1 = mView.findViewById(R.id.ivWorkoutPowerIndicatorHigherLimit1);
        mIvWorkoutTargetIndicatorHigherLimit2 = mView.findViewById(R.id.ivWorkoutPowerIndicatorHigherLimit2);
        mIvWorkoutTargetIndicatorHigherLimit3 = mView.findViewById(R.id.ivWorkoutPowerIndicatorHigherLimit3);
        mIvWorkoutTargetIndicatorHigherLimit4 = mView.findViewById(R.id.ivWorkoutPowerIndicatorHigherLimit4);
        mIvWorkoutTargetIndicatorHigherLimit5 = mView.findViewById(R.id.ivWorkoutPowerIndicatorHigherLimit5);

        mBtLowerWorkoutTarget = mView.findViewById(R.id.removeBtnWorkoutTarget);
        mBtIncreaseWorkoutTarget = mView.findViewById(R.id.addBtnWorkoutTarget);

        mBtPauseWorkout = mView.findViewById(R.id.buttonWorkoutPause);

        mBtLowerWorkoutStepDuration = mView.findViewById(R.id.removeBtnWorkoutStepDurationTime);
        mBtIncreaseWorkoutStepDuration = mView.findViewById(R.id.addBtnWorkoutStepDurationTime);

        // Each button posts a message with arg1 0 and a fresh id from ObjectBox.getMessageId();
        // nothing on screen changes here, only when later activity data carries the new target,
        // duration or pause state.
        mBtLowerWorkoutTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessageToService(Message.obtain(null, JepsterService.MSG_WORKOUT_TARGET_LOWER, 0, ObjectBox.getMessageId()));
            }
        });
        mBtIncreaseWorkoutTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessageToService(Message.obtain(null, JepsterService.MSG_WORKOUT_TARGET_HIGHER, 0, ObjectBox.getMessageId()));
            }
        });
        // Toggles pause; the icon follows isWorkoutPaused in the next onUpdateView via
        // setWorkoutActiveButton.
        mBtPauseWorkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessageToService(Message.obtain(null, JepsterService.MSG_WORKOUT_PAUSED_RESUMED, 0, ObjectBox.getMessageId()));
            }
        });

        mBtLowerWorkoutStepDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessageToService(Message.obtain(null, JepsterService.MSG_WORKOUT_TIME_SHORTEN, 0, ObjectBox.getMessageId()));
            }
        });
        mBtIncreaseWorkoutStepDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessageToService(Message.obtain(null, JepsterService.MSG_WORKOUT_TIME_EXTEND, 0, ObjectBox.getMessageId()));
            }
        });

        mPbWorkoutTime = mView.findViewById(R.id.progressBarWorkoutTime);

        mProgressBar = mView.findViewById(R.id.pbWorkout);

        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unbinding and unregistering here pairs with the bind and register in onResume, so
        // neither outlives the visible fragment.
        doUnbindService();

        mPreferences.unregisterOnSharedPreferenceChangeListener(this);
        // Cleared because onResume opens the preferences again; onSharedPreferenceChanged can only
        // run while registered, when this field is set.
        mPreferences = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Blocks step drawing until the reload started by initWorkout below has finished.
        mWorkoutInitiated = false;

        // Binds only when not already bound, so a resume after a paused-but-still-bound state does
        // not bind twice.
        if (!mIsBound) {
            doBindService(true);
        }

        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
        mPreferences.registerOnSharedPreferenceChangeListener(this);

        // Get measurementSystem from settings
        mMeasurementSystem = mPreferences.getInt("measurementSystem", 0);

        // Runs on every resume, so the workout flagged as loaded is fetched again each time the
        // page comes back.
        initWorkout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Needs the views from onCreateView, since setDefaultValues writes to them; here it is called
     * from onResume, which runs after the view exists.
     */
    public void initWorkout() {
        setDefaultValues();

        // -1 for the current step and -2 for the previous one are sentinels below any real index;
        // -2 makes the first real step count as new.
        mWorkoutStepNr = -1;
        mPreviousWorkoutStepNr = -2;
        mPreviousWorkoutTargetHigh = 0;
        mCurrentWorkoutTargetHigh = 0;
        mWorkoutTargetType = -1;

        // A new task instance per call; its onPostExecute is what sets mWorkoutInitiated back to
        // true.
        mLoadWorkoutTask = new LoadWorkoutTask();
        mLoadWorkoutTask.execute();
    }

    @Override
    public void onUpdateView(ActivityDataObject activityDataObject, LapDataObject lapDataObject) {
        // The three live readings are formatted by UpdateViewUtilities and refresh on every call,
        // even before the workout has loaded.
        mTvPower3sec.setText(UpdateViewUtilities.getData(activityDataObject, lapDataObject, 45));
        mTvCadence.setText(UpdateViewUtilities.getData(activityDataObject, lapDataObject, 5));
        mTvHeartRate.setText(UpdateViewUtilities.getData(activityDataObject, lapDataObject, 19));

        //Set workout info only when workout initiated, and a workout step is active
        if (mWorkoutInitiated && activityDataObject.getCurrentWorkoutStep() >= 0) {
            setWorkoutDurationLeft(activityDataObject);

            //Set workout views only if workout step or its power target has changed
            if (activityDataObject.getCurrentWorkoutStep() > mPreviousWorkoutStepNr
                    || mPreviousWorkoutTargetHigh != activityDataObject.getWorkoutStepPowerHigh()) {
                // With no time left the step is not drawn and mPreviousWorkoutStepNr keeps its old
                // value, so it is tried again on the next update. Example: previous -2, step 0
                // with 300 s left, so the step is drawn and previous becomes 0.
                if(activityDataObject.getWorkoutStepDurationTimeLeft() > 0) {
                    setWorkoutValues(activityDataObject);
                    mPreviousWorkoutStepNr = activityDataObject.getCurrentWorkoutStep();
                }
            }

            // Power workouts compare the 3-second power with the range; any other target type
            // compares heart rate.
            if (mWorkoutTargetType == 0) {
                setWorkoutTargetIndicator(activityDataObject.getPower3Sec());
            } else {
                setWorkoutTargetIndicator(activityDataObject.getHeartRate());
            }

            // isWorkoutPaused is passed as the "active" argument, so true shows the resume
            // drawable.
            setWorkoutActiveButton(activityDataObject.isWorkoutPaused());
        }
    }

    /**
     * Writes the remaining step time as mm:ss and the step progress value straight from the
     * activity data.
     */
    public void setWorkoutDurationLeft (ActivityDataObject activityDataObject){
        mTvWorkoutStepDurationLeft.setText(DateTimeUtilities.convertTimeToStringMmSs(activityDataObject.getWorkoutStepDurationTimeLeft()));
        mPbWorkoutTime.setProgress(activityDataObject.getWorkoutStepProgress());
    }

    /**
     * Splits the range into nine equal slices and uses the same slice width for five slices below
     * and five above. Example: low 200, high 290 gives slice 10. 195 lights LowerLimit5 (at least
     * 190). 245 lights TargetZone5 (below 250). 300 lights HigherLimit2 (below 310), because a
     * value equal to the high bound already counts as above.
     */
    public void setWorkoutTargetIndicator(double workoutTarget) {
        //Check if there is a range target (> 0)
        if (mTargetHigh > 0 && !Double.isNaN(workoutTarget)) {

            double spaceSizeHolder = (mTargetHigh - mTargetLow) / 9;

            //Target listed under the target zone
            if (workoutTarget < mTargetLow) {
                // Each whole group is recoloured first and the matching indicator is highlighted
                // after it; the reverse order would let the group colour overwrite the highlight.
                setIndicatorsTarget(false);
                setIndicatorsHigherLimit(false);
                setTargetIndicatorsLowerLimit(true);

                int activeIndicatorColor = JepsterManager.getAppContext().getResources().getColor(R.color.workout_limit_indicator_active_highlight);

                // More than five slices below the low bound: the lower group shows its active
                // colour but no single indicator is highlighted.
                if (workoutTarget < mTargetLow - (spaceSizeHolder * 5)) {
                    // Too far below the zone: no single indicator is highlighted
                } else if (workoutTarget < mTargetLow - (spaceSizeHolder * 4)) {
                    mIvWorkoutTargetIndicatorLowerLimit1.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                } else if (workoutTarget < mTargetLow - (spaceSizeHolder * 3)) {
                    mIvWorkoutTargetIndicatorLowerLimit2.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                } else if (workoutTarget < mTargetLow - (spaceSizeHolder * 2)) {
                    mIvWorkoutTargetIndicatorLowerLimit3.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                } else if (workoutTarget < mTargetLow - (spaceSizeHolder * 1)) {
                    mIvWorkoutTargetIndicatorLowerLimit4.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                } else {
                    mIvWorkoutTargetIndicatorLowerLimit5.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                }
            }
            //Target listed inside the target zone
            else if (workoutTarget < mTargetHigh) {
                // The range includes its low bound and excludes its high bound.
                setIndicatorsTarget(true);
                setIndicatorsHigherLimit(false);
                setTargetIndicatorsLowerLimit(false);

                int activeIndicatorColor = JepsterManager.getAppContext().getResources().getColor(R.color.workout_power_zone_indicator_active_highlight);

                // Each branch tests the next slice boundary, low + n * slice; anything from low +
                // 8 slices up to the high bound falls into TargetZone9.
                if (workoutTarget < mTargetLow + (1 * spaceSizeHolder)) {
                    mIvWorkoutTargetIndicatorTargetZone1.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                } else if (workoutTarget < mTargetLow + (2 * spaceSizeHolder)) {
                    mIvWorkoutTargetIndicatorTargetZone2.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                } else if (workoutTarget < mTargetLow + (3 * spaceSizeHolder)) {
                    mIvWorkoutTargetIndicatorTargetZone3.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                } else if (workoutTarget < mTargetLow + (4 * spaceSizeHolder)) {
                    mIvWorkoutTargetIndicatorTargetZone4.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                } else if (workoutTarget < mTargetLow + (5 * spaceSizeHolder)) {
                    mIvWorkoutTargetIndicatorTargetZone5.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                } else if (workoutTarget < mTargetLow + (6 * spaceSizeHolder)) {
                    mIvWorkoutTargetIndicatorTargetZone6.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                } else if (workoutTarget < mTargetLow + (7 * spaceSizeHolder)) {
                    mIvWorkoutTargetIndicatorTargetZone7.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                } else if (workoutTarget < mTargetLow + (8 * spaceSizeHolder)) {
                    mIvWorkoutTargetIndicatorTargetZone8.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                } else {
                    mIvWorkoutTargetIndicatorTargetZone9.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                }
            }
            //Target listed above the target zone
            else {
                // Reached for values at or above mTargetHigh.
                setIndicatorsTarget(false);
                setIndicatorsHigherLimit(true);
                setTargetIndicatorsLowerLimit(false);

                int activeIndicatorColor = JepsterManager.getAppContext().getResources().getColor(R.color.workout_limit_indicator_active_highlight);

                if (workoutTarget < mTargetHigh + (1 * spaceSizeHolder)) {
                    mIvWorkoutTargetIndicatorHigherLimit1.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                } else if (workoutTarget < mTargetHigh + (2 * spaceSizeHolder)) {
                    mIvWorkoutTargetIndicatorHigherLimit2.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                } else if (workoutTarget < mTargetHigh + (3 * spaceSizeHolder)) {
                    mIvWorkoutTargetIndicatorHigherLimit3.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                } else if (workoutTarget < mTargetHigh + (4 * spaceSizeHolder)) {
                    mIvWorkoutTargetIndicatorHigherLimit4.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                } else if (workoutTarget < mTargetHigh + ((5) * spaceSizeHolder)) {
                    mIvWorkoutTargetIndicatorHigherLimit5.setBackgroundTintList(ColorStateList.valueOf(activeIndicatorColor));
                }
            }
        }
        //There's no zone target set
        else {
            // Used before any step has set a range and when the reading is NaN.
            setIndicatorsTarget(false);
            setIndicatorsHigherLimit(false);
            setTargetIndicatorsLowerLimit(false);
        }
    }

    /**
     * Zeroing both bounds makes the next setWorkoutTargetIndicator call take its no-range path;
     * the target-zone indicators are not recoloured here and keep their colours until that call.
     */
    public void setDefaultValues() {
        setIndicatorsHigherLimit(false);
        setTargetIndicatorsLowerLimit(false);

        mTargetLow = 0;
        mTargetHigh = 0;

        mTvTargetLow.setText("--");
        mTvTargetHigh.setText("--");
        mTvWorkoutStepDescription1.setText("");
        mTvWorkoutStepDescription2.setText("");
        mTvWorkoutStepDescription3.setText("");

        mTvWorkoutStepDurationLeft.setText("--:--");
    }

    /**
     * The step index from the activity data is used directly as an index into
     * workoutStepsRelation, so it must lie within that list. Power bounds come from the live
     * activity data and so follow target adjustments; heart-rate bounds come from the stored step.
     */
    public void setWorkoutValues(ActivityDataObject activityDataObject) {
        if (mWorkout != null) {

            WorkoutStepEntity currentWorkoutStep = mWorkout.workoutStepsRelation.get(activityDataObject.getCurrentWorkoutStep());

            int target;
            String targetString;

            if (mWorkoutTargetType == 0) {
                mTargetLow = activityDataObject.getWorkoutStepPowerLow();
                mTargetHigh = activityDataObject.getWorkoutStepPowerHigh();

                mTvTargetLow.setText((int) mTargetLow + JepsterManager.getAppContext().getResources().getString(R.string.watt_abbriviaton));
                mTvTargetHigh.setText((int) mTargetHigh + JepsterManager.getAppContext().getResources().getString(R.string.watt_abbriviaton));

                // Midpoint of the power range, truncated by the int cast; 200 and 291 W give 245.
                target = (int) ((activityDataObject.getWorkoutStepPowerHigh() + activityDataObject.getWorkoutStepPowerLow()) / 2);
                targetString = JepsterManager.getAppContext().getResources().getString(R.string.workout_text_instruction_part2_watt);
                mPreviousWorkoutTargetHigh = mTargetHigh;

            } else {
                mTargetLow = currentWorkoutStep.getTargetHeartRateLow();
                mTargetHigh = currentWorkoutStep.getTargetHeartRateHigh();
                mTvTargetLow.setText("" + (int) mTargetLow);
                mTvTargetHigh.setText("" + (int) mTargetHigh);

                // Integer division truncates; 140 and 151 bpm give 145.
                target = (currentWorkoutStep.getTargetHeartRateHigh() + currentWorkoutStep.getTargetHeartRateLow()) / 2;
                targetString = JepsterManager.getAppContext().getResources().getString(R.string.workout_text_instruction_part2_bpm);
            }

            mTvWorkoutStepDescription1.setText(JepsterManager.getAppContext().getResources().getString(R.string.workout_text_instruction_part1));
            mTvWorkoutStepDescription2.setText(" " + target + " ");

            // Shows the step's full planned duration from the stored step, not the time remaining.
            String duration = WorkoutUtilities.getWorkoutStepTimeText(mWorkout.workoutStepsRelation.get(activityDataObject.getCurrentWorkoutStep()).getDurationTime());

            String cadenceString = "";
            // The cadence phrase is added only for a positive, non-NaN cadence target; otherwise
            // the description ends after the duration.
            if (!Double.isNaN(activityDataObject.getWorkoutStepCadence()) && activityDataObject.getWorkoutStepCadence() > 0) {
                cadenceString = JepsterManager.getAppContext().getResources().getString(R.string.workout_text_instruction_part3) + " "
                        + ((int) activityDataObject.getWorkoutStepCadence()) + " "
                        + JepsterManager.getAppContext().getResources().getString(R.string.rpm);
            }

            mTvWorkoutStepDescription3.setText(targetString + " " + duration + " " + cadenceString);

            // Keeps the value that onUpdateView compares against to decide whether to redraw.
            mPreviousWorkoutTargetHigh = mTargetHigh;
        }
    }

    /**
     * Sets one base colour on all five lower indicators; setWorkoutTargetIndicator then highlights
     * a single one.
     */
    public void setTargetIndicatorsLowerLimit(boolean active) {
        int color;

        if (active) {
            color = JepsterManager.getAppContext().getResources().getColor(R.color.workout_limit_indicator_active);
        } else {
            color = JepsterManager.getAppContext().getResources().getColor(R.color.workout_limit_indicator_inactive);
        }

        mIvWorkoutTargetIndicatorLowerLimit1.setBackgroundTintList(ColorStateList.valueOf(color));
        mIvWorkoutTargetIndicatorLowerLimit2.setBackgroundTintList(ColorStateList.valueOf(color));
        mIvWorkoutTargetIndicatorLowerLimit3.setBackgroundTintList(ColorStateList.valueOf(color));
        mIvWorkoutTargetIndicatorLowerLimit4.setBackgroundTintList(ColorStateList.valueOf(color));
        mIvWorkoutTargetIndicatorLowerLimit5.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    /**
     * Same pattern for the nine in-range indicators, with their own active and inactive colours.
     */
    public void setIndicatorsTarget(Boolean active) {
        int color;

        if (active) {
            color = JepsterManager.getAppContext().getResources().getColor(R.color.workout_power_zone_indicator_active);
        } else {
            color = JepsterManager.getAppContext().getResources().getColor(R.color.workout_power_zone_indicator_inactive);
        }

        mIvWorkoutTargetIndicatorTargetZone1.setBackgroundTintList(ColorStateList.valueOf(color));
        mIvWorkoutTargetIndicatorTargetZone2.setBackgroundTintList(ColorStateList.valueOf(color));
        mIvWorkoutTargetIndicatorTargetZone3.setBackgroundTintList(ColorStateList.valueOf(color));
        mIvWorkoutTargetIndicatorTargetZone4.setBackgroundTintList(ColorStateList.valueOf(color));
        mIvWorkoutTargetIndicatorTargetZone5.setBackgroundTintList(ColorStateList.valueOf(color));
        mIvWorkoutTargetIndicatorTargetZone6.setBackgroundTintList(ColorStateList.valueOf(color));
        mIvWorkoutTargetIndicatorTargetZone7.setBackgroundTintList(ColorStateList.valueOf(color));
        mIvWorkoutTargetIndicatorTargetZone8.setBackgroundTintList(ColorStateList.valueOf(color));
        mIvWorkoutTargetIndicatorTargetZone9.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    /**
     * Same pattern for the five upper indicators, sharing the limit colours with the lower group.
     */
    public void setIndicatorsHigherLimit(boolean active) {
        int color;

        if (active) {
            color = JepsterManager.getAppContext().getResources().getColor(R.color.workout_limit_indicator_active);
        } else {
            color = JepsterManager.getAppContext().getResources().getColor(R.color.workout_limit_indicator_inactive);
        }

        mIvWorkoutTargetIndicatorHigherLimit1.setBackgroundTintList(ColorStateList.valueOf(color));
        mIvWorkoutTargetIndicatorHigherLimit2.setBackgroundTintList(ColorStateList.valueOf(color));
        mIvWorkoutTargetIndicatorHigherLimit3.setBackgroundTintList(ColorStateList.valueOf(color));
        mIvWorkoutTargetIndicatorHigherLimit4.setBackgroundTintList(ColorStateList.valueOf(color));
        mIvWorkoutTargetIndicatorHigherLimit5.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    /**
     * The argument means paused: true shows the resume drawable and false the pause drawable.
     * Nothing is redrawn when the state is unchanged.
     */
    private void setWorkoutActiveButton(boolean active) {
        if(active != mWorkoutPaused) {
            if(active) {
                mBtPauseWorkout.setBackgroundDrawable(JepsterManager.getAppContext().getDrawable(R.drawable.btn_resume));
                mWorkoutPaused = true;
            } else {
                mBtPauseWorkout.setBackgroundDrawable(JepsterManager.getAppContext().getDrawable(R.drawable.btn_pause));
                mWorkoutPaused = false;
            }
        }
    }

    /**
     * Called from doInBackground. If the application's store is null it is opened with
     * ObjectBox.initReadOnly first; the box is then cached in mWorkoutBox for later calls.
     */
    public Box<WorkoutEntity> getWorkoutBox() {
        if (((JepsterManager) getActivity().getApplication()).getBoxStore() == null) {
            ObjectBox.initReadOnly(getActivity());
        }
        if (mWorkoutBox == null) {
            mWorkoutBox = ((JepsterManager) getActivity().getApplication()).getBoxStore().boxFor(WorkoutEntity.class);
        }
        return mWorkoutBox;
    }

    /**
     * Intentionally empty: this page takes its data from onUpdateView, not from direct service
     * messages.
     */
    @Override
    protected void handleJepsterServiceMessage(Message msg) {

    }

    /**
     * Inner class, so it writes mWorkout, the thresholds and the target type directly into the
     * fragment. The spinner is shown in onPreExecute and hidden in both onCancelled and
     * onPostExecute.
     */
    public class LoadWorkoutTask extends BackgroundTask {
        @Override
        public void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);

            mTvWorkoutMessage.setVisibility(View.GONE);
            mIvWorkoutMessageIcon.setVisibility(View.GONE);

        }

        /**
         * Expects a stored preferences row whose FTP and heart-rate values are integer strings;
         * parseInt and valueOf throw NumberFormatException otherwise.
         */
        @Override
        public void doInBackground() {
            //Load the workout marked as loaded
            mWorkout = getWorkoutBox().query().
                    equal(WorkoutEntity_.loaded, true).build().findFirst();

            //Get user preferences
            PreferencesEntity preferences = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class).query().build().findFirst();
            mFtp = Integer.parseInt(preferences.getFtp());
            int maxHr = Integer.valueOf(preferences.getHeartRateMax());
            int restHr = Integer.valueOf(preferences.getHeartRateRest());
            // Threshold heart rate is computed from the maximum and resting rates by
            // HeartRateZonesUtilities.
            mThresholdHr = HeartRateZonesUtilities.calculateThresholdHr(maxHr, restHr);

            // With no loaded workout or an empty step list the type stays -1, so heart rate is
            // used and the target buttons are hidden.
            if(mWorkout != null &&  mWorkout.workoutStepsRelation.size() > 0){
                mWorkoutTargetType = mWorkout.workoutStepsRelation.get(0).getTargetType();
            }
        }

        @Override
        public void onCancelled() {
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPostExecute() {
            // The target adjust buttons only apply to power workouts, so they are hidden for any
            // other type.
            if(mWorkoutTargetType != 0){
                mView.findViewById(R.id.clButtonWorkoutTarget).setVisibility(View.GONE);
            }

            mProgressBar.setVisibility(View.GONE);

            // Reset again just before enabling, so the first update after loading always draws the
            // current step's text.
            mPreviousWorkoutStepNr = -2;
            mWorkoutInitiated = true;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The null check covers change callbacks that report no key; only the measurement system
        // key is handled here.
        if(key != null && "measurementSystem".equals(key)){
            // Get measurementSystem from settings
            mMeasurementSystem = mPreferences.getInt("measurementSystem", 0);
        }
    }
}
