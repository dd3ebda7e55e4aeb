/*
 * Runs ObjectBox writes and deletes on its own looper thread. A caller constructs it with a
 * Context, calls start(), then prepareHandler(), and afterwards posts work through queueTask with
 * a TASK_ code and a payload. The handler callback sends each code to the matching method, so
 * tasks run one at a time in the order they were queued. Boxes are fetched from the application's
 * BoxStore on first use and cached in fields.
 */
package com.belrivan.bico.services;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.objects.EventEntity;
import com.belrivan.bico.objects.EventEntity_;
import com.belrivan.bico.objects.LapEntity;
import com.belrivan.bico.objects.LapEntity_;
import com.belrivan.bico.objects.RecordEntity;
import com.belrivan.bico.objects.RecordEntity_;
import com.belrivan.bico.objects.SegmentEffortEntity;
import com.belrivan.bico.objects.SegmentEffortEntity_;
import com.belrivan.bico.objects.SessionEntity;
import com.belrivan.bico.objects.SessionEntity_;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.Arrays;

/**
 * Use a separate Thread so the database actions for ObjectBox are run outside of the main Thread.
 * Databases should not be accessed in the main thread as per Android guidelines.
 */
public class ObjectBoxThread extends HandlerThread {

    private static final String TAG = ObjectBoxThread.class.getSimpleName();

    public static final int TASK_UPDATE_RECORDS = 1;
    public static final int TASK_UPDATE_LAPS = 2;
    public static final int TASK_UPDATE_EVENTS = 3;
    public static final int TASK_UPDATE_SESSIONS = 4;
    public static final int TASK_DELETE_ACTIVITY = 5;
    public static final int TASK_CLEAN_ACTIVITIES = 6;
    public static final int TASK_EMPTY_BOX = 7;
    public static final int TASK_STOP_SERVICE = 8;
    public static final int TASK_DEFAULT = 9;

    public static final String TASK = "task";
    public static final String ACTIVITY_ID = "ActivityID";

    private Handler mHandler;
    /**
     * Every box getter needs this to reach the application's BoxStore. It is set to null when
     * TASK_STOP_SERVICE is handled.
     */
    private Context mContext;

    /**
     * Cached boxes. Each is created on first use by its getter and reused afterwards.
     */
    private Box<RecordEntity> mRecordBox;
    private Box<LapEntity> mLapBox;
    private Box<EventEntity> mEventBox;
    private Box<SessionEntity> mSessionBox;
    private Box<SegmentEffortEntity> mSegmentEffortBox;

    public static final String RECORD_ENTITY = "RecordEntity";
    public static final String LAP_ENTITY = "LapEntity";
    public static final String EVENT_ENTITY = "EventEntity";
    public static final String SESSION_ENTITY = "SessionEntity";


    /**
     * Default constructor calls super with "ObjectBoxService" as the thread name.
     * Do not use this constructor because it does not give a context.
     */
    public ObjectBoxThread() {
        super("ObjectBoxService");
    }

    /**
     * Constructor calls super with TAG as the thread name.
     *
     * @param context
     */
    public ObjectBoxThread(Context context) {
        super(TAG);
        mContext = context;
    }

    /**
     * prepareHandler must have run first, otherwise mHandler is still null. The payload type must
     * match the task code, for example a RecordEntity for TASK_UPDATE_RECORDS or a Long for
     * TASK_DELETE_ACTIVITY. Otherwise the cast in the callback throws ClassCastException on this
     * thread.
     */
    public void queueTask(int task, Object data) {
        mHandler.obtainMessage(task, data).sendToTarget();
    }

    public void prepareHandler() {
        // getLooper() waits until the thread has created its looper, but it returns null if
        // start() has not been called, so this must follow start().
        mHandler = new Handler(getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A code with no case, such as TASK_DEFAULT, matches nothing, and the message is
                // still reported as handled.
                switch (msg.what) {
                    case TASK_UPDATE_RECORDS:
                        RecordEntity updateRecordEntity = (RecordEntity) msg.obj;
                        updateRecords(updateRecordEntity);
                        break;

                    case TASK_UPDATE_LAPS:
                        LapEntity updateLapEntity = (LapEntity) msg.obj;
                        updateLaps(updateLapEntity);
                        break;

                    case TASK_UPDATE_EVENTS:
                        EventEntity updateEventEntity = (EventEntity) msg.obj;
                        updateEvents(updateEventEntity);
                        break;

                    case TASK_UPDATE_SESSIONS:
                        SessionEntity updateSessionEntity = (SessionEntity) msg.obj;
                        updateSessions(updateSessionEntity);
                        break;

                    case TASK_DELETE_ACTIVITY:
                        // This unboxes the payload, so it must be a Long; a null payload throws
                        // NullPointerException.
                        long activityId = (long) msg.obj;
                        deleteActivity(activityId);
                        break;

                    case TASK_CLEAN_ACTIVITIES:
                        cleanActivities();
                        break;

                    case TASK_EMPTY_BOX:
                        removeAllRecords();
                        break;

                    case TASK_STOP_SERVICE:
                        // Looper.quit() drops any messages still queued behind this one. With the
                        // context cleared, a box that is not yet cached can no longer be fetched.
                        mContext = null;
                        ObjectBoxThread.this.quit();
                        break;
                }

                return true;
            }
        });
    }

    public void updateRecords(RecordEntity recordEntity) {
        // ObjectBox put inserts a new object when the entity's ID is 0 and otherwise overwrites
        // the stored object with that ID.
        getRecordBox().put(recordEntity);
    }

    public void updateLaps(LapEntity lapEntity) {
        getLapBox().put(lapEntity);
    }

    public void updateEvents(EventEntity eventEntity) {
        getEventBox().put(eventEntity);
    }

    public void updateSessions(SessionEntity sessionEntity) {
        getSessionBox().put(sessionEntity);
    }

    /**
     * This empties the record, lap, event and session boxes; segment efforts are left in place,
     * unlike in deleteActivity.
     */
    public void removeAllRecords() {
        getRecordBox().removeAll();
        getLapBox().removeAll();
        getEventBox().removeAll();
        getSessionBox().removeAll();
    }

    /**
     * Each box is queried and cleared separately, so if a later step throws, the boxes before it
     * are already cleared.
     */
    public void deleteActivity(long targetActivityID) {
        getSessionBox().query().equal(SessionEntity_.activityId, targetActivityID).build().remove();
        getEventBox().query().equal(EventEntity_.activityId, targetActivityID).build().remove();
        getLapBox().query().equal(LapEntity_.activityId, targetActivityID).build().remove();
        getRecordBox().query().equal(RecordEntity_.activityId, targetActivityID).build().remove();
        getSegmentEffortBox().query().equal(SegmentEffortEntity_.activityId, targetActivityID).build().remove();
    }

    public void cleanActivities() {
        long deleteLimit = 10;
        // Activity IDs come from events only, so an activity with no event rows is never counted
        // or removed here.
        long[] allActivityIDs = getEventBox().query().build().property(EventEntity_.activityId).distinct().findLongs();
        Arrays.sort(allActivityIDs);
        // Example: 13 distinct IDs give 3, and the loop removes the three lowest IDs after
        // sorting, keeping the 10 highest. With exactly 10 the value is 0 and nothing is deleted.
        // Below 10 it is negative and the check skips the loop.
        long numberOfActivitiesOverLimit = allActivityIDs.length - deleteLimit;

        // If the amount of activities is less then the delete limit don't delete any
        if (allActivityIDs.length >= deleteLimit) {
            for (int i = 0; i < numberOfActivitiesOverLimit; i++) {
                deleteActivity(allActivityIDs[i]);
            }
        }
    }

    private Box<RecordEntity> getRecordBox() {
        if (mRecordBox == null) {
            // This casts the application context, so it must be a JepsterManager, and mContext
            // must not be null.
            BoxStore boxStore = ((JepsterManager) mContext.getApplicationContext()).getBoxStore();
            mRecordBox = boxStore.boxFor(RecordEntity.class);
        }

        return mRecordBox;
    }

    private Box<LapEntity> getLapBox() {
        if (mLapBox == null) {
            BoxStore boxStore = ((JepsterManager) mContext.getApplicationContext()).getBoxStore();
            mLapBox = boxStore.boxFor(LapEntity.class);
        }

        return mLapBox;
    }

    private Box<EventEntity> getEventBox() {
        if (mEventBox == null) {
            BoxStore boxStore = ((JepsterManager) mContext.getApplicationContext()).getBoxStore();
            mEventBox = boxStore.boxFor(EventEntity.class);
        }

        return mEventBox;
    }

    private Box<SessionEntity> getSessionBox() {
        if (mSessionBox == null) {
            BoxStore boxStore = ((JepsterManager) mContext.getApplicationContext()).getBoxStore();
            mSessionBox = boxStore.boxFor(SessionEntity.class);
        }

        return mSessionBox;
    }

    private Box<SegmentEffortEntity> getSegmentEffortBox() {
        if (mSegmentEffortBox == null) {
            BoxStore boxStore = ((JepsterManager) mContext.getApplicationContext()).getBoxStore();
            mSegmentEffortBox = boxStore.boxFor(SegmentEffortEntity.class);
        }

        return mSegmentEffortBox;
    }

}
