/*
 * Runs a planned workout from periodic timer ticks. Each onTimeUpdate stores the latest times and,
 * unless a WorkoutTask is already running, starts one. The first run loads the workout flagged as
 * loaded from ObjectBox. A later run starts it, and every run after that works out the current
 * step's progress and time left, moves between steps, plays the countdown sound and sends timed
 * text messages. After each run the step values are pushed to the WorkoutCallback. The state
 * shared between ticks lives in instance fields, which the public controls (pause, power index,
 * step length) also change.
 */
package com.belrivan.bico.managers;

import android.content.Context;

import com.garmin.fit.LapTrigger;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.helper.BackgroundTask;
import com.belrivan.bico.interfaces.WorkoutCallback;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.objects.PreferenceUpdateValueObject;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.objects.WorkoutEntity;
import com.belrivan.bico.objects.WorkoutEntity_;
import com.belrivan.bico.objects.WorkoutStepEntity;
import com.belrivan.bico.objects.WorkoutTextMessage;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.WorkoutUtilities;

import io.objectbox.Box;
import io.objectbox.relation.ToMany;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The constructor registers each instance on the default EventBus, so onDestroy must be called to
 * unregister it.
 */
public class WorkoutManager {

    private Context mContext;

    private WorkoutCallback mWorkoutCallback;

    /**
     * Set to true only when the loaded workout has at least one step; the public controls and
     * finishWorkout do nothing while it is false.
     */
    private boolean mWorkoutLoaded = false;
    private boolean mWorkoutActive = false;

    /**
     * Toggled by pauseResumeWorkout; while true, WorkoutTask skips starting the workout and
     * updating its status.
     */
    private boolean mWorkoutPaused = false;
    /**
     * Once set, only initWorkoutManager clears it, so a finished workout stays finished across
     * ticks.
     */
    private boolean mWorkoutFinished = false;
    /**
     * Raised in onPreExecute and lowered in onPostExecute, so ticks that arrive during a run only
     * update the stored times.
     */
    private boolean mWorkoutTaskRunning = false;
    private boolean mWorkoutStepCountDownSoundActive = false;
    private long mWorkoutStartTime;

    /**
     * Index into the workout's steps: -1 before loading and after finishing, 0 once loaded.
     */
    private int mCurrentWorkoutStep = -1;
    private int mWorkoutStepProgress;

    private double mWorkoutStepPowerLow;
    private double mWorkoutStepPowerHigh;
    private double mWorkoutStepCadence;
    private int mWorkoutStepZone;
    private String mWorkoutStepInstruction;
    /**
     * Multiplier applied to every step's power targets: 1.00 means 100%, and each targetHigher or
     * targetLower call moves it by 0.01. It carries over to later steps.
     */
    private double mWorkoutTargetIndex = 1.00d;
    private long mWorkoutStepStartTimerTime;
    private long mWorkoutStepDurationTimeLeft;
    /**
     * While running this holds the total paused milliseconds in the current step; while paused it
     * holds the pause's timer time minus that total. For example, a pause at 30000 gives 30000, a
     * resume at 45000 gives 15000, a pause at 60000 gives 45000 and a resume at 70000 gives 25000
     * (15 s + 10 s).
     */
    private long mWorkoutStepPausedTime;

    private WorkoutEntity mWorkout;
    private WorkoutStepEntity mWorkoutStep;
    private ToMany<WorkoutTextMessage> mWorkoutStepTextMessages;

    /**
     * Position of the next text message to show in the current step, and that message's offset in
     * seconds from the step start.
     */
    private int mNextWorkoutStepTextMessagesNr;
    private int mNextWorkoutStepTextMessageTimeOffset;

    private PreferencesEntity mPreferencesEntity;

    private long mCurrentTime;
    /**
     * Timer time in milliseconds, the clock all step timing is measured against.
     */
    private long mTimerTime;

    public WorkoutManager(Context callerContext) {

        mContext = callerContext;

        EventBus.getDefault().register(this);

        initWorkoutManager();
    }

    public void onDestroy() {

        EventBus.getDefault().unregister(this);

        mWorkoutLoaded = false;
        mWorkout = null;
        mContext = null;
    }

    /**
     * Clears mWorkoutLoaded so the next tick reloads the workout. The active and paused flags are
     * reset by loadWorkout instead.
     */
    public void initWorkoutManager() {

        mWorkoutLoaded = false;
        mWorkoutFinished = false;
        mCurrentWorkoutStep = -1;
        mWorkoutStepProgress = 0;
        mWorkoutStepPowerLow = Double.NaN;
        mWorkoutStepPowerHigh = Double.NaN;
        mWorkoutStepCadence = Double.NaN;
        mWorkoutStepZone = 0;
        mWorkoutStepInstruction = JepsterManager.getAppContext().getResources().getString(R.string.workout_finished);
        mWorkoutStepDurationTimeLeft = 0L;
        mWorkoutStepPausedTime = 0L;
    }

    public void onTimeUpdate(long currentTime, long timerTime) {

        mCurrentTime = currentTime;
        mTimerTime = timerTime;

        if (!mWorkoutTaskRunning) {
            new WorkoutTask().execute();
        }
    }

    /**
     * Takes the first WorkoutEntity whose loaded flag is true. If there is none, or it has no
     * steps, mWorkoutLoaded stays false and the next tick tries again.
     */
    private void loadWorkout() {

        mCurrentWorkoutStep = 0;
        mWorkoutActive = false;
        mWorkoutPaused = false;

        mWorkout = getWorkoutBox().query().equal(WorkoutEntity_.loaded, true).build().findFirst();

        if (mWorkout != null) {
            if (mWorkout.getWorkoutStepsRelation().size() > 0) {
                mWorkoutStep = mWorkout.getWorkoutStepsRelation().get(mCurrentWorkoutStep);

                mWorkoutStepTextMessages = mWorkoutStep.getWorkoutTextMessagesRelation();

                mWorkoutLoaded = true;
            }
        }
    }

    /**
     * The current timer time becomes both the workout and step start. Passing true keeps the step
     * index at 0.
     */
    private void startWorkout() {

        mWorkoutActive = true;
        mWorkoutStartTime = mTimerTime;
        mWorkoutStepStartTimerTime = mWorkoutStartTime;

        mWorkoutCallback.showMessage(JepsterManager.getAppContext().getResources().getString(R.string.workout_started));
        mWorkoutCallback.playSound(R.string.workout_started);
        nextWorkoutStep(true);
    }

    private void setWorkoutStatus() {

        // Calculate progress.
        mWorkoutStepProgress = (int) ((double) (mWorkoutStep.getDurationTime() * 1000L + mWorkoutStep.getDurationExtensionTime() - (mTimerTime - (mWorkoutStepStartTimerTime + mWorkoutStepPausedTime))) / (double) (mWorkoutStep.getDurationTime() * 1000L + mWorkoutStep.getDurationExtensionTime()) * 100D);
        mWorkoutStepProgress = 100 - mWorkoutStepProgress;

        // Planned milliseconds plus the extension, minus the elapsed unpaused time; this goes
        // negative once the step overruns.
        mWorkoutStepDurationTimeLeft = ((mWorkoutStep.getDurationTime() * 1000L) + mWorkoutStep.getDurationExtensionTime()) - (mTimerTime - (mWorkoutStepStartTimerTime + mWorkoutStepPausedTime));

        // Check if next workout step should start
        if (mWorkoutStepDurationTimeLeft <= 0) {
            // nextWorkoutStep resets the time left and the countdown flag, so the checks below run
            // against the new step.
            nextWorkoutStep(false);
        }

        // Check if 3 seconds ride is left for the user. Play a sound if so.
        if ((mWorkoutStepDurationTimeLeft <= 3000) && !mWorkoutStepCountDownSoundActive) {
            // Plays once per step; nextWorkoutStep clears the flag.
            mWorkoutCallback.playMedia(R.raw.mixkit_short_race_countdown_926);
            mWorkoutStepCountDownSoundActive = true;
        }

        checkWorkoutTextMessage();
    }

    /**
     * The lap check comes before the index changes, so a positive index closes the lap of the step
     * that just ended. At index 0 a lap is set only once the timer has reached 60000 ms.
     */
    private void nextWorkoutStep(boolean firstStep) {

        if (mCurrentWorkoutStep > 0) {
            // Callback method to set a new lap.
            mWorkoutCallback.newLap(LapTrigger.TIME);
        } else {
            if (mTimerTime >= 60000L) {
                // Callback method to set a new lap.
                mWorkoutCallback.newLap(LapTrigger.TIME);
            }
        }

        // On the first step the index stays at the 0 set by loadWorkout.
        if (!firstStep) {
            // Set current workout step.
            mCurrentWorkoutStep++;
        }

        // Moving past the last step finishes the workout.
        if (mCurrentWorkoutStep < mWorkout.getWorkoutStepsRelation().size()) {
            mWorkoutStep = mWorkout.getWorkoutStepsRelation().get(mCurrentWorkoutStep);
            mWorkoutStepStartTimerTime = mTimerTime;
            mWorkoutStepProgress = 0;

            // Set values to new workout step.
            mWorkoutStepPowerLow = mWorkoutStep.getTargetPowerLow() * mWorkoutTargetIndex;
            mWorkoutStepPowerHigh = mWorkoutStep.getTargetPowerHigh() * mWorkoutTargetIndex;

            // Only a positive high cadence target changes the value, set 5 below it (95 gives 90).
            // Otherwise the previous value stays, which is NaN at the start.
            if (mWorkoutStep.getTargetCadenceHigh() > 0) {
                mWorkoutStepCadence = mWorkoutStep.getTargetCadenceHigh() - 5;
            }

            // The zone comes from the unscaled high power target, so changing the index does not
            // change it.
            mWorkoutStepZone = WorkoutUtilities.getJoinZonePower(mWorkoutStep.getTargetPowerHigh());
            mWorkoutStepInstruction = WorkoutUtilities.getWorkoutStepListItemDetails(mWorkoutStep, getFtp());
            mWorkoutStepDurationTimeLeft = mWorkoutStep.getDurationTime() * 1000L;
            // Paused time is counted per step and starts over here.
            mWorkoutStepPausedTime = 0;
            mWorkoutStepCountDownSoundActive = false;

            mWorkoutStepTextMessages = mWorkoutStep.getWorkoutTextMessagesRelation();
            mNextWorkoutStepTextMessagesNr = 0;

            if (mWorkoutStepTextMessages != null) {
                if (mWorkoutStepTextMessages.size() > 0) {
                    // Loads the first message's offset so checkWorkoutTextMessage can compare it
                    // against the elapsed seconds.
                    mNextWorkoutStepTextMessageTimeOffset = mWorkoutStepTextMessages.get(mNextWorkoutStepTextMessagesNr).getTimeOffSet();
                }
            }
        } else {
            finishWorkout();
        }
    }

    /**
     * Shows at most one message per call. After the step's last message the list is set to null,
     * which stops any more messages until the next step.
     */
    private void checkWorkoutTextMessage() {

        if (mWorkoutStepTextMessages != null) {
            if (mWorkoutStepTextMessages.size() > 0) {
                // Only use text messages if the workout steps duration time hasn't been changed.
                if (mWorkoutStep.getDurationExtensionTime() == 0L) {
                    // Whole seconds of unpaused step time, truncated; for example, 12900 ms gives
                    // 12.
                    int currentWorkoutStepRideSeconds = (int) ((mTimerTime - (mWorkoutStepStartTimerTime+mWorkoutStepPausedTime)) / 1000);
                    if (mNextWorkoutStepTextMessageTimeOffset <= currentWorkoutStepRideSeconds) {
                        String workoutTextMessage = mWorkoutStepTextMessages.get(mNextWorkoutStepTextMessagesNr).getTextMessage();
                        mWorkoutCallback.showMessage(workoutTextMessage);
                        mWorkoutCallback.playSound(workoutTextMessage);
                        mNextWorkoutStepTextMessagesNr++;
                        if (mNextWorkoutStepTextMessagesNr < mWorkoutStepTextMessages.size()) {
                            mNextWorkoutStepTextMessageTimeOffset = mWorkoutStepTextMessages.get(mNextWorkoutStepTextMessagesNr).getTimeOffSet();
                        } else {
                            mWorkoutStepTextMessages = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing until a workout with steps is loaded and a callback is set.
     */
    public void pauseResumeWorkout() {

        // Make sure a workout is loaded at the moment
        if (mWorkoutLoaded && (mWorkoutStep != null) && (mWorkoutCallback != null)) {
            if (mWorkoutPaused) {
                mWorkoutPaused = false;
                // Turns the stored pause start into the accumulated paused total, using the
                // arithmetic described at the field.
                mWorkoutStepPausedTime = mTimerTime - mWorkoutStepPausedTime;

                // Show resumed message
                mWorkoutCallback.showMessage(JepsterManager.getAppContext().getResources().getString(R.string.workout_resumed));
                mWorkoutCallback.playSound(R.string.workout_resumed);
            } else {
                mWorkoutPaused = true;
                // Stores the timer time minus the paused total so far, so that subtracting it on
                // resume adds this pause's length.
                mWorkoutStepPausedTime = mTimerTime - mWorkoutStepPausedTime;

                // Show paused message
                mWorkoutCallback.showMessage(JepsterManager.getAppContext().getResources().getString(R.string.workout_paused));
                mWorkoutCallback.playSound(R.string.workout_paused);
            }
        }
    }

    /**
     * Runs its body at most once per load. It does not clear mWorkoutLoaded, so later ticks
     * neither reload nor restart the workout until initWorkoutManager is called.
     */
    public void finishWorkout() {

        if (mWorkoutLoaded && !mWorkoutFinished) {
            mWorkoutFinished = true;

            // Puts the UI values back to the same defaults initWorkoutManager sets.
            mCurrentWorkoutStep = -1;
            mWorkoutStepProgress = 0;
            mWorkoutStepPowerLow = Double.NaN;
            mWorkoutStepPowerHigh = Double.NaN;
            mWorkoutStepCadence = Double.NaN;
            mWorkoutStepZone = 0;
            mWorkoutStepInstruction = JepsterManager.getAppContext().getResources().getString(R.string.workout_finished);
            mWorkoutStepDurationTimeLeft = 0L;

            // Show finished message
            mWorkoutCallback.showMessage(JepsterManager.getAppContext().getResources().getString(R.string.workout_finished));
            mWorkoutCallback.playSound(R.string.workout_finished);
        }
    }

    /**
     * Raises the index by 0.01 and rescales the current step at once. Example: 1.00 becomes 1.01
     * and the message shows the power label and 101%.
     */
    public void targetHigher() {

        if (mWorkoutLoaded && (mWorkoutStep != null) && (mWorkoutCallback != null)) {
            mWorkoutTargetIndex += 0.01d;
            mWorkoutStepPowerLow = mWorkoutStep.getTargetPowerLow() * mWorkoutTargetIndex;
            mWorkoutStepPowerHigh = mWorkoutStep.getTargetPowerHigh() * mWorkoutTargetIndex;

            // Show target message
            mWorkoutCallback.showMessage(JepsterManager.getAppContext().getResources().getString(R.string.power) + " " + ((int) (mWorkoutTargetIndex * 100d)) + "%");
        }
    }

    public void targetLower() {

        if (mWorkoutLoaded && (mWorkoutStep != null) && (mWorkoutCallback != null)) {
            // Same as targetHigher but lowers the index; 1.00 becomes 0.99, shown as 99%.
            mWorkoutTargetIndex -= 0.01d;
            mWorkoutStepPowerLow = mWorkoutStep.getTargetPowerLow() * mWorkoutTargetIndex;
            mWorkoutStepPowerHigh = mWorkoutStep.getTargetPowerHigh() * mWorkoutTargetIndex;

            // Show target message
            mWorkoutCallback.showMessage(JepsterManager.getAppContext().getResources().getString(R.string.power) + " " + ((int) (mWorkoutTargetIndex * 100d)) + "%");
        }
    }

    public void extendDurationTime() {

        if (mWorkoutLoaded && (mWorkoutStep != null) && (mWorkoutCallback != null)) {
            // Adds 10 s to the step's extension. Progress and time left pick it up on the next
            // tick, and checkWorkoutTextMessage stops showing messages for this step.
            mWorkoutStep.setDurationExtensionTime(mWorkoutStep.getDurationExtensionTime() + 10000L);
        }
    }

    public void shortenDurationTime() {

        if (mWorkoutLoaded && (mWorkoutStep != null) && (mWorkoutCallback != null)) {
            // Example: for a 10 s step, one call makes the total 10000 - 10000 = 0, so the
            // duration is set to 0. Time left then goes to zero or below and the step moves on at
            // the next tick.
            mWorkoutStep.setDurationExtensionTime(mWorkoutStep.getDurationExtensionTime() - 10000L);
            if (((mWorkoutStep.getDurationTime() * 1000L) + mWorkoutStep.getDurationExtensionTime()) <= 0) {
                mWorkoutStep.setDurationTime(0L);
            }
        }
    }

    /**
     * Falls back to 220 when the stored FTP does not parse, including null because
     * Integer.parseInt throws NumberFormatException for it, and writes 220 back to the
     * preferences.
     */
    private int getFtp() {

        int ftp = 220;

        try {
            ftp = Integer.parseInt(getPreferencesEntity().getFtp());
        } catch (NumberFormatException e) {
            ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(getClass().getSimpleName(), "FTP", String.valueOf(ftp)));
        }

        return ftp;
    }

    /**
     * Each tick's work happens in doInBackground; onPostExecute sends the results to the callback.
     */
    public class WorkoutTask extends BackgroundTask {

        @Override
        public void onPreExecute() {

            mWorkoutTaskRunning = true;
        }

        @Override
        public void doInBackground() {

            if (!mWorkoutLoaded) {
                // The first run only loads, so starting the workout waits for a later tick.
                loadWorkout();
            } else {
                if (!mWorkoutActive && !mWorkoutPaused && !mWorkoutFinished) {
                    // startWorkout sets mWorkoutActive, so the status update below also runs in
                    // this same pass.
                    startWorkout();
                }

                if (mWorkoutActive && !mWorkoutFinished && !mWorkoutPaused) {
                    setWorkoutStatus();
                }
            }
        }

        @Override
        public void onPostExecute() {

            mWorkoutTaskRunning = false;

            // Callback method to update the UI with workout values.
            mWorkoutCallback.onWorkoutUpdate(mCurrentWorkoutStep, mWorkoutStepInstruction, mWorkoutStepDurationTimeLeft, mWorkoutStepProgress, mWorkoutStepPowerLow, mWorkoutStepPowerHigh, mWorkoutStepCadence, mWorkoutStepZone, mWorkoutPaused);
        }

        @Override
        public void onCancelled() {}
    }

    public void setWorkoutCallback(WorkoutCallback workoutCallback) {
        mWorkoutCallback = workoutCallback;
    }

    public Box<WorkoutEntity> getWorkoutBox() {

        return ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(WorkoutEntity.class);
    }

    /**
     * Caches the first PreferencesEntity found. onMessageEvent clears the cache so the next read
     * queries ObjectBox again.
     */
    protected PreferencesEntity getPreferencesEntity() {

        PreferencesEntity preferencesEntity = null;

        if (mPreferencesEntity != null) {
            preferencesEntity = mPreferencesEntity;
        } else {
            mPreferencesEntity = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class).query().build().findFirst();

            preferencesEntity = mPreferencesEntity;
        }

        return preferencesEntity;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(MessageEvent event) {

        mPreferencesEntity = null;

        event.message.equals("measurementSystem");
    }
}
