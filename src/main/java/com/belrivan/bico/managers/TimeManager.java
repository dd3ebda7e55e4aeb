/*
 * Tracks the elapsed time of an activity and tells a shared static callback when it crosses a
 * whole second or, in high-interval mode, a quarter second. Start, stop and reset copy the
 * callback's activity-active status into isStopped, which gates the repeating UpdateTimeTask. The
 * task recomputes mTimerTime as now minus mStartTime on each pass and re-posts itself after
 * mDelayMillis: 25 ms or 50 ms, depending on a preference that EventBus messages can change while
 * the timer runs. The setters let callers restore a saved start time and its bucket counters
 * before resuming.
 */
package com.belrivan.bico.managers;

import android.os.Handler;
import android.os.Message;

import com.garmin.fit.LapTrigger;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.interfaces.TimeCallback;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.objects.PreferencesEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeManager
{
    /**
     * Wall-clock start shifted forward by any paused time, so now minus this value is the active
     * elapsed time.
     */
    long mStartTime = 0;
    long mCurrentTime = 0;
    long mTimerTime = 0;
    int mPreviousSeconds = 0;
    boolean mHighIntervalRecording = false;
    int mPreviousHighIntervalUpdate = 0;
    long mDelayMillis = 25;
    private Thread mThread;

    private boolean isStopped = false;
    private static final int HIGH_RECORDING_DELAY = 25;
    private static final int STANDARD_DELAY = 50;
    private PreferencesEntity mPreferencesEntity;

    private UpdateTimeTask mUpdateTimeTask = null;
    private static TimeCallback timeCallback;

    /**
     * Created without a looper, so it is bound to the constructing thread; each message it handles
     * builds a fresh UpdateTimeTask whose first pass runs on its own thread, after which the task
     * re-posts itself here.
     */
    private Handler mTimeHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            mUpdateTimeTask = new UpdateTimeTask();
            mUpdateTimeTask.updateTime();
        }
    };

    public TimeManager()
    {
        EventBus.getDefault().register(this);
        mHighIntervalRecording = getPreferencesEntity().isHighRecordingInterval();
        setIntervalRecordingRate();
    }

    public void newLap(LapTrigger lapTrigger)
    {
        mCurrentTime = System.currentTimeMillis();
        mTimerTime = mCurrentTime - mStartTime;
        timeCallback.onNewLap(mTimerTime, mCurrentTime, lapTrigger);
    }

    public void startActivity(long startTime)
    {
        isStopped = !timeCallback.getActivityActiveStatus();

        if(!isStopped)
        {
            if(mStartTime == 0)
            {
                // Clears any pass still queued from an earlier run, so a fresh start does not
                // leave two passes running.
                mTimeHandler.removeCallbacks(mUpdateTimeTask);
                mStartTime = startTime;
                mTimerTime = 0;
                mTimeHandler.postDelayed(mUpdateTimeTask, mDelayMillis);
            }
            else
            {
                // Resuming moves the start forward by the pause: a timer of 10000 ms resumed at
                // 50000 gives a start of 40000, so a pass at 50025 shows 10025.
                mStartTime = startTime - mTimerTime;
                mTimeHandler.postDelayed(mUpdateTimeTask, mDelayMillis);
            }
        }
    }

    public void stopActivity()
    {
        isStopped = !timeCallback.getActivityActiveStatus();

        // The pending pass is cancelled only when the callback confirms the activity is no longer
        // active.
        if(isStopped)
        {
            mTimeHandler.removeCallbacks(mUpdateTimeTask);
        }
    }

    public void resetActivity()
    {
        isStopped = !timeCallback.getActivityActiveStatus();
        mTimeHandler.removeCallbacks(mUpdateTimeTask);
        // Zeroing the start time makes the next startActivity take the fresh-start branch instead
        // of resuming.
        mStartTime = 0;
        mTimerTime = 0;
        mPreviousSeconds = 0;
        mPreviousHighIntervalUpdate = 0;
    }

    public void setStartTime(long startTime)
    {
        mStartTime = startTime;
    }

    public void setTimerTime(long timerTime)
    {
        mTimerTime = timerTime;
    }

    public void setPreviousSeconds(long timerTime)
    {
        // Stores a restored time as whole seconds, e.g. 12600 ms gives 12, so the first pass after
        // a restore does not report a second that was already reported.
        mPreviousSeconds = (int) (timerTime / 1000);
    }

    public void setPreviousHighIntervalUpdate(long timerTime)
    {
        // The same for quarter-second buckets: 12600 ms gives 50.
        mPreviousHighIntervalUpdate = (int) (timerTime / 250);
    }

    public TimeCallback getTimeCallback()
    {
        return timeCallback;
    }

    public void onDestroy()
    {
        resetActivity();
        EventBus.getDefault().unregister(this);
    }

    public void setTimeCallback(TimeCallback timeCallback)
    {
        this.timeCallback = timeCallback;
    }

    private void setIntervalRecordingRate()
    {
        if(mHighIntervalRecording)
        {
            mDelayMillis = HIGH_RECORDING_DELAY;
        }
        else
        {
            mDelayMillis = STANDARD_DELAY;
        }
    }

    @Subscribe(sticky = false, priority = 0, threadMode = ThreadMode.POSTING)
    public void onMessageEvent(MessageEvent event)
    {
        // Any message drops the cached preferences, so the next read queries the store again.
        mPreferencesEntity = null;
        if(event.message.equals("highRecordingInterval"))
        {
            mHighIntervalRecording = getPreferencesEntity().isHighRecordingInterval();
            setIntervalRecordingRate();
        }
    }

    protected PreferencesEntity getPreferencesEntity()
    {
        if(mPreferencesEntity == null)
        {
            JepsterManager jepsterManager = (JepsterManager) JepsterManager.getAppContext();
            mPreferencesEntity = jepsterManager.getBoxStore().boxFor(PreferencesEntity.class).query().build().findFirst();
        }
        return mPreferencesEntity;
    }

    private class UpdateTimeTask implements Runnable
    {
        private UpdateTimeTask()
        {
            mThread = new Thread(this);
        }

        public void updateTime()
        {
            mThread.start();
        }

        @Override
        public void run()
        {
            if(!isStopped)
            {
                mCurrentTime = System.currentTimeMillis();
                mTimerTime = mCurrentTime - mStartTime;

                int currentSeconds = (int) (mTimerTime / 1000);
                int currentHighIntervalUpdate = (int) (mTimerTime / 250);

                if(timeCallback != null)
                {
                    // The two flags mark a new second and a new quarter second. Every second
                    // boundary is also a quarter boundary, so in high-interval mode a step from
                    // 999 to 1000 ms (seconds 0 to 1, quarters 3 to 4) takes this branch with both
                    // true.
                    if(mHighIntervalRecording && mPreviousSeconds != currentSeconds && mPreviousHighIntervalUpdate != currentHighIntervalUpdate)
                    {
                        timeCallback.onTimeUpdate(mTimerTime, mCurrentTime,true,true);
                    }
                    else if(mHighIntervalRecording && mPreviousHighIntervalUpdate != currentHighIntervalUpdate)
                    {
                        timeCallback.onTimeUpdate(mTimerTime, mCurrentTime,false,true);
                    }
                    else if(mPreviousSeconds != currentSeconds)
                    {
                        timeCallback.onTimeUpdate(mTimerTime, mCurrentTime,true,false);
                    }
                }

                // Updated on every pass, even without a callback, so each boundary is reported at
                // most once.
                mPreviousSeconds = currentSeconds;
                mPreviousHighIntervalUpdate = currentHighIntervalUpdate;

                // Checked again so that a stop during this pass keeps the task from re-posting
                // itself.
                if(!isStopped)
                    mTimeHandler.postDelayed(this, mDelayMillis);
            }
        }
    }
}
