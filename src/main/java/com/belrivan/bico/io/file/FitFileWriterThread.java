/*
 * Records one ride as a FIT activity file on its own looper thread. Callers post task codes and
 * payloads through queueTask, and the handler callback runs them one by one in the order they were
 * posted. A first-line task creates the file in the temp directory, opens the encoder and writes
 * the file ID. Record, event and lap tasks then append messages while the encoder is open. The
 * activity task writes the session and activity summaries, closes the encoder and moves the file
 * into the activities directory, while the delete task removes the current file.
 */
package com.belrivan.bico.io.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.garmin.fit.Activity;
import com.garmin.fit.ActivityMesg;
import com.garmin.fit.DateTime;
import com.garmin.fit.Event;
import com.garmin.fit.EventMesg;
import com.garmin.fit.EventType;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.Fit;
import com.garmin.fit.FitRuntimeException;
import com.garmin.fit.LapMesg;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.Sport;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.constants.Constants;
import com.belrivan.bico.objects.EventEntity;
import com.belrivan.bico.objects.LapEntity;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.objects.RecordEntity;
import com.belrivan.bico.objects.SessionEntity;
import com.belrivan.bico.utilities.FileUtilities;
import com.belrivan.bico.utilities.FitFileUtilities;
import com.belrivan.bico.utilities.MathUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;

import java.io.File;
import java.util.Date;

/**
 * Call start() before prepareHandler(): getLooper() returns null on a thread that has not started
 * and waits for the looper on one that has. queueTask needs mHandler, so prepareHandler() must
 * also run before any task is posted.
 */
public class FitFileWriterThread extends HandlerThread {

    /**
     * These codes become Message.what and are dispatched in prepareHandler. TASK_DEFAULT and any
     * other unmatched code falls through the switch, so its message is consumed and does nothing.
     */
    public static final int TASK_WRITE_FIRST_LINE = 0;
    public static final int TASK_WRITE_RECORD = 1;
    public static final int TASK_WRITE_LAP = 2;
    public static final int TASK_WRITE_EVENT = 3;
    public static final int TASK_WRITE_ACTIVITY = 4;
    public static final int TASK_STOP_SERVICE = 5;
    public static final int TASK_DELETE_FILE = 6;
    public static final int TASK_DEFAULT = 9;

    public static final String TASK = "task";
    public static final String START_TIME = "StartTime";
    public static final String SESSION_ENTITY = "SessionEntity";
    public static final String LAP_ENTITY = "LapEntity";
    public static final String RECORD_ENTITY = "RecordEntity";
    public static final String EVENT_ENTITY = "EventEntity";


    private static final String TAG = FitFileWriterThread.class.getSimpleName();
    /**
     * Stays null until prepareHandler() binds it to this thread's looper.
     */
    private Handler mHandler;

    /**
     * Starts as the file in the temp directory and is repointed by moveFile to the activities
     * directory, so a later deleteFile acts on wherever the file ended up.
     */
    private File mFile = null;
    /**
     * Acts as the "file is open" flag. It is non-null only between a successful first line and a
     * successful close or delete, and every write method checks it before writing.
     */
    private FileEncoder mEncode;
    /**
     * Both locations are appended to the app-specific external files directory path, not used as
     * absolute paths.
     */
    public static final String FILE_STORAGE_LOCATION = "/Jepster/Activities";
    public static final String FILE_STORAGE_LOCATION_TEMP = "/Jepster/Temp";
    private String mFileName = "";

    /**
     * Each holds the last payload of its task type and is overwritten on every call.
     */
    private RecordEntity mRecord;
    private EventEntity mEvent;
    private LapEntity mLap;
    private SessionEntity mSession;

    /**
     * A fresh message object is built on every write call, so nothing carries over between
     * records, events or laps.
     */
    private RecordMesg mRecordMesg;
    private EventMesg mEventMesg;
    private LapMesg mLapMesg;
    private SessionMesg mSessionMesg;
    private ActivityMesg mActivityMesg;

    public FitFileWriterThread(Context context) {
        super(TAG);
    }

    /**
     * The payload must match the cast in the handler for its task. TASK_WRITE_FIRST_LINE needs a
     * Long, and a null there fails on unboxing. Any other type throws ClassCastException on the
     * writer thread, not in the caller.
     */
    public void queueTask(int task, Object obj) {
        Message msg = mHandler.obtainMessage(task, obj);
        msg.sendToTarget();
    }

    public void prepareHandler() {
        // Because a single looper delivers the messages, tasks run serially. The file ID is
        // written before any record posted after it, and the activity task sees every earlier
        // record.
        mHandler = new Handler(getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Returning true for every message marks it handled, including codes the switch
                // ignores.
                switch (msg.what) {
                    case TASK_WRITE_FIRST_LINE:
                        long startTime = (Long) msg.obj;
                        writeFirstLineToFitFile(startTime);
                        break;

                    case TASK_WRITE_RECORD:
                        RecordEntity record = (RecordEntity) msg.obj;
                        writeRecordToFitFile(record);
                        break;

                    case TASK_WRITE_LAP:
                        LapEntity lap = (LapEntity) msg.obj;
                        writeLapToFitFile(lap);
                        break;

                    case TASK_WRITE_EVENT:
                        EventEntity event = (EventEntity) msg.obj;
                        writeEventToFitFile(event);
                        break;

                    case TASK_WRITE_ACTIVITY:
                        SessionEntity session = (SessionEntity) msg.obj;
                        writeActivityToFitFile(session);
                        break;

                    case TASK_STOP_SERVICE:
                        // Looper quit drops any messages still waiting in the queue. Post the stop
                        // only after the activity or delete task, or those later tasks never run.
                        quit();
                        break;

                    case TASK_DELETE_FILE:
                        deleteFile();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * When external storage is not writable nothing happens at all. mEncode keeps whatever value
     * it had, so later writes depend on the previous file's state.
     */
    public void writeFirstLineToFitFile(long startTime) {
        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
            File appSpecificExternalDir =
                    JepsterManager.getAppContext().getExternalFilesDir(null);
            File tempDir = new File(appSpecificExternalDir.getAbsolutePath() + FILE_STORAGE_LOCATION_TEMP);
            // The result of mkdirs is not checked. An existing directory is fine, and a failure
            // shows up later when the encoder cannot create the file.
            tempDir.mkdirs();

            // The name comes only from startTime. The file is created in the temp directory and
            // keeps this name when it is moved.
            mFileName = FitFileUtilities.getFileName(startTime);
            mFile = new File(tempDir, mFileName);

            // Create and setup the FIT Encode object
            try {
                // If the encoder cannot be created, mEncode is set to null and the method returns.
                // No file ID is written, and every later write task skips until a new first line
                // succeeds.
                mEncode = new FileEncoder(mFile, Fit.ProtocolVersion.V2_0);
            } catch (FitRuntimeException e) {
                mEncode = null;
                return;
            }

            // Write the File ID
            FileIdMesg fileIdMesg = new FileIdMesg();

            // The choice reads the spoof flag from the first PreferencesEntity in the box store
            // each time a file is started.
            if (((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class).query()
                    .build().findFirst().isSpoofProductDevice()) {
                // Garmin manufacturer id
                fileIdMesg.setManufacturer(1);
                // Both branches set a manufacturer and product pair. Only the flag decides which
                // pair goes into the file ID.
                fileIdMesg.setProduct(1036);
            } else {
                // Development manufacturer id
                fileIdMesg.setManufacturer(255);
                fileIdMesg.setProduct(0);
            }

            // The serial number is 0 whichever branch ran.
            fileIdMesg.setSerialNumber((long) 0);

            // Time created is the wall clock at the moment of writing, not the startTime argument,
            // which only feeds the file name.
            fileIdMesg.setType(com.garmin.fit.File.ACTIVITY);
            fileIdMesg.setTimeCreated(new DateTime(new Date()));
            // The file ID is the first message in the file, so every later record, event, lap and
            // session follows it.
            mEncode.write(fileIdMesg);

        }
    }

    /**
     * Each optional field is set only when its value is not NaN. NaN therefore means "no reading",
     * and that field is left out of the record message instead of being written as a number.
     */
    public void writeRecordToFitFile(RecordEntity record) {
        mRecord = record;

        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
            // Generate some messages and write to the FIT file if the encoder object has been constructed (a file open)
            if (mEncode != null) {
                mRecordMesg = new RecordMesg();
                // The record's own system time in milliseconds becomes the timestamp, not the time
                // the task runs. Records queued late still carry the time they were taken.
                mRecordMesg.setTimestamp(new DateTime(new Date(mRecord.getSystemTime())));

                // The product is cast to int, which truncates toward zero: 123.9 becomes 123 and
                // -123.9 becomes -123.
                if (!Double.isNaN(mRecord.getLatitude()))
                    mRecordMesg.setPositionLat((int) (mRecord.getLatitude() * Constants.DEGREES_TO_SEMICIRCLES));

                if (!Double.isNaN(mRecord.getLongitude()))
                    mRecordMesg.setPositionLong((int) (mRecord.getLongitude() * Constants.DEGREES_TO_SEMICIRCLES));

                if (!Double.isNaN(mRecord.getSpeed()))
                    mRecordMesg.setSpeed((float) ((mRecord.getSpeed() / Constants.MS_TO_KMH)));

                if (!Double.isNaN(mRecord.getDistance()))
                    mRecordMesg.setDistance((float) mRecord.getDistance());

                if (!Double.isNaN(mRecord.getPower()))
                    mRecordMesg.setPower((int) MathUtilities.roundDecimal(mRecord.getPower(), 0));

                if (!Double.isNaN(mRecord.getLeftRightBalance()))
                    mRecordMesg.setLeftRightBalance((short) mRecord.getLeftRightBalance());

                if (!Double.isNaN(mRecord.getLeftPedalSmoothness()))
                    mRecordMesg.setLeftPedalSmoothness((float) mRecord.getLeftPedalSmoothness());

                if (!Double.isNaN(mRecord.getRightPedalSmoothness()))
                    mRecordMesg.setRightPedalSmoothness((float) mRecord.getRightPedalSmoothness());

                if (!Double.isNaN(mRecord.getCombinedPedalSmoothness()))
                    mRecordMesg.setCombinedPedalSmoothness((float) mRecord.getCombinedPedalSmoothness());

                if (!Double.isNaN(mRecord.getLeftTorqueEffectiveness()))
                    mRecordMesg.setLeftTorqueEffectiveness((float) mRecord.getLeftTorqueEffectiveness());

                if (!Double.isNaN(mRecord.getRightTorqueEffectiveness()))
                    mRecordMesg.setRightTorqueEffectiveness((float) mRecord.getRightTorqueEffectiveness());

                if (!Double.isNaN(mRecord.getAltitude()))
                    mRecordMesg.setAltitude((float) mRecord.getAltitude());

                if (!Double.isNaN(mRecord.getGrade()))
                    mRecordMesg.setGrade((float) mRecord.getGrade());

                // Cadence and heart rate below are truncated to short. A stored 89.9 becomes 89.
                if (!Double.isNaN(mRecord.getCadence()))
                    mRecordMesg.setCadence((short) mRecord.getCadence());

                if (!Double.isNaN(mRecord.getHeartRate()))
                    mRecordMesg.setHeartRate((short) mRecord.getHeartRate());

                if (!Double.isNaN(mRecord.getTemperature()))
                    mRecordMesg.setTemperature((byte) MathUtilities.roundDecimal(mRecord.getTemperature(), 0));

                // Exactly one record message is written per record task.
                mEncode.write(mRecordMesg);
            }
        }
    }

    /**
     * Event fields are enum codes stored as values. They are mapped back through the
     * FitFileUtilities lookups and have no NaN checks.
     */
    public void writeEventToFitFile(EventEntity event) {
        mEvent = event;

        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
            // Generate some messages and write to the FIT file if the encoder object has been constructed (a file open)
            if (mEncode != null) {
                mEventMesg = new EventMesg();
                // Like records, events carry the entity's own system time, not the time of
                // writing.
                mEventMesg.setTimestamp(new DateTime(new Date(mEvent.getSystemTime())));
                mEventMesg.setEvent((FitFileUtilities.getEventByValue(mEvent.getEvent())));
                mEventMesg.setEventType((FitFileUtilities.getEventTypeByValue(mEvent.getEventType())));
                mEventMesg.setTimerTrigger(FitFileUtilities.getTimerTriggerByValue((mEvent.getTimerTrigger())));

                mEncode.write(mEventMesg);
            }
        }
    }

    public void writeLapToFitFile(LapEntity lap) {
        mLap = lap;

        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
            if (mEncode != null) {
                mLapMesg = new LapMesg();
                // The lap timestamp is the time the task runs, while the lap start time below
                // comes from the entity.
                mLapMesg.setTimestamp(new DateTime(new Date()));
                // Every lap message is written as a lap stop event. The trigger is taken from the
                // entity.
                mLapMesg.setEvent(Event.LAP);
                mLapMesg.setEventType(EventType.STOP);
                mLapMesg.setLapTrigger(FitFileUtilities.getLapTriggerByValue(mLap.getLapTrigger()));
                mLapMesg.setStartTime(new DateTime(new Date(mLap.getStartTime())));
                // Both durations go through convertMillisToSecond before the float cast. Elapsed
                // and timer time are converted the same way.
                mLapMesg.setTotalElapsedTime((float) (FitFileUtilities.convertMillisToSecond(mLap.getTotalElapsedTime())));
                mLapMesg.setTotalTimerTime((float) (FitFileUtilities.convertMillisToSecond(mLap.getTotalTimerTime())));

                // Start and end positions follow the record rule: skipped when NaN, otherwise
                // scaled by DEGREES_TO_SEMICIRCLES and truncated to int.
                if (!Double.isNaN(mLap.getStartPositionLatitude()))
                    mLapMesg.setStartPositionLat((int) (mLap.getStartPositionLatitude() * Constants.DEGREES_TO_SEMICIRCLES));

                if (!Double.isNaN(mLap.getStartPositionLongitude()))
                    mLapMesg.setStartPositionLong((int) (mLap.getStartPositionLongitude() * Constants.DEGREES_TO_SEMICIRCLES));

                if (!Double.isNaN(mLap.getEndPositionLatitude()))
                    mLapMesg.setEndPositionLat((int) (mLap.getEndPositionLatitude() * Constants.DEGREES_TO_SEMICIRCLES));

                if (!Double.isNaN(mLap.getEndPositionLongitude()))
                    mLapMesg.setEndPositionLong((int) (mLap.getEndPositionLongitude() * Constants.DEGREES_TO_SEMICIRCLES));


                // Distance has no NaN check and is always written.
                mLapMesg.setTotalDistance((float) mLap.getDistance());

                if (!Double.isNaN(mLap.getAverageSpeed()))
                    mLapMesg.setAvgSpeed((float) mLap.getAverageSpeed());

                // Max speed is divided by MS_TO_KMH the same way record speed is.
                if (!Double.isNaN(mLap.getMaxSpeed()))
                    mLapMesg.setMaxSpeed((float) (mLap.getMaxSpeed() / Constants.MS_TO_KMH));

                if (!Double.isNaN(mLap.getAverageHeartRate()))
                    mLapMesg.setAvgHeartRate((short) mLap.getAverageHeartRate());

                if (!Double.isNaN(mLap.getMaxHeartRate()))
                    mLapMesg.setMaxHeartRate((short) mLap.getMaxHeartRate());

                if (!Double.isNaN(mLap.getAverageCadence()))
                    mLapMesg.setAvgCadence((short) mLap.getAverageCadence());

                if (!Double.isNaN(mLap.getMaxCadence()))
                    mLapMesg.setMaxCadence((short) mLap.getMaxCadence());

                // Average and max power are truncated by the int cast, with no rounding step as in
                // records.
                if (!Double.isNaN(mLap.getAveragePower()))
                    mLapMesg.setAvgPower((int) mLap.getAveragePower());

                if (!Double.isNaN(mLap.getMaxPower()))
                    mLapMesg.setMaxPower((int) mLap.getMaxPower());

                // The average balance is truncated to int.
                if (!Double.isNaN(mLap.getAverageLeftRightBalance()))
                    mLapMesg.setLeftRightBalance((int) mLap.getAverageLeftRightBalance());

                if (!Double.isNaN(mLap.getAverageLeftPedalSmoothness()))
                    mLapMesg.setAvgLeftPedalSmoothness((float) mLap.getAverageLeftPedalSmoothness());

                if (!Double.isNaN(mLap.getAverageRightPedalSmoothness()))
                    mLapMesg.setAvgRightPedalSmoothness((float) mLap.getAverageRightPedalSmoothness());

                if (!Double.isNaN(mLap.getAverageCombinedPedalSmoothness()))
                    mLapMesg.setAvgCombinedPedalSmoothness((float) mLap.getAverageCombinedPedalSmoothness());

                if (!Double.isNaN(mLap.getAverageLeftTorqueEffectiveness()))
                    mLapMesg.setAvgLeftTorqueEffectiveness((float) mLap.getAverageLeftTorqueEffectiveness());

                if (!Double.isNaN(mLap.getAverageRightTorqueEffectiveness()))
                    mLapMesg.setAvgRightTorqueEffectiveness((float) mLap.getAverageRightTorqueEffectiveness());

                // Ascent and descent are written without NaN checks. In Java, casting NaN to int
                // gives 0, so a missing value is written as zero.
                mLapMesg.setTotalAscent((int) mLap.getAscent());
                mLapMesg.setTotalDescent((int) mLap.getDescent());

                mEncode.write(mLapMesg);
            }
        }
    }

    /**
     * Finishes the file. It writes the session summary and then the activity message, closes the
     * encoder and moves the file. No other path in this class moves a file out of the temp
     * directory.
     */
    public void writeActivityToFitFile(SessionEntity session) {
        mSession = session;

        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
            if (mEncode != null) {
                // The session timestamp is the moment of writing. The session start time comes
                // from the entity.
                mSessionMesg = new SessionMesg();
                mSessionMesg.setTimestamp(new DateTime(new Date()));
                // Bike type 4 is recorded as e-biking
                if (PrefsUtilities.getBikeType(((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class)
                        .query().build().findFirst()) != 4) {
                    mSessionMesg.setSport(Sport.CYCLING);
                } else {
                    mSessionMesg.setSport(Sport.E_BIKING);
                }

                mSessionMesg.setEvent(Event.SESSION);
                // STOP_DISABLE marks the session as ended, in contrast to the plain STOP used for
                // laps.
                mSessionMesg.setEventType(EventType.STOP_DISABLE);
                // The lap count comes from the session entity. It is not counted from lap tasks
                // this thread has handled.
                mSessionMesg.setNumLaps(mSession.getLaps());
                mSessionMesg.setStartTime(new DateTime(new Date(mSession.getStartTime())));
                mSessionMesg.setTotalElapsedTime((float) (FitFileUtilities.convertMillisToSecond(mSession.getTotalElapsedTime())));
                mSessionMesg.setTotalTimerTime((float) (FitFileUtilities.convertMillisToSecond(mSession.getTotalTimerTime())));

                // Only start positions are written for the session, with the same NaN skip and
                // truncation used for laps.
                if (!Double.isNaN(mSession.getStartPositionLatitude()))
                    mSessionMesg.setStartPositionLat((int) (mSession.getStartPositionLatitude() * Constants.DEGREES_TO_SEMICIRCLES));

                if (!Double.isNaN(mSession.getStartPositionLongitude()))
                    mSessionMesg.setStartPositionLong((int) (mSession.getStartPositionLongitude() * Constants.DEGREES_TO_SEMICIRCLES));

                // As with laps, the session distance is always written, without a NaN check.
                mSessionMesg.setTotalDistance((float) mSession.getDistance());

                if (!Double.isNaN(mSession.getAverageSpeed()))
                    mSessionMesg.setAvgSpeed((float) mSession.getAverageSpeed());

                if (!Double.isNaN(mSession.getMaxSpeed()))
                    mSessionMesg.setMaxSpeed((float) (mSession.getMaxSpeed() / Constants.MS_TO_KMH));

                if (!Double.isNaN(mSession.getAverageHeartRate()))
                    mSessionMesg.setAvgHeartRate((short) mSession.getAverageHeartRate());

                if (!Double.isNaN(mSession.getMaxHeartRate()))
                    mSessionMesg.setMaxHeartRate((short) mSession.getMaxHeartRate());

                if (!Double.isNaN(mSession.getAverageCadence()))
                    mSessionMesg.setAvgCadence((short) mSession.getAverageCadence());

                if (!Double.isNaN(mSession.getMaxCadence()))
                    mSessionMesg.setMaxCadence((short) mSession.getMaxCadence());

                if (!Double.isNaN(mSession.getAveragePower()))
                    mSessionMesg.setAvgPower((int) mSession.getAveragePower());

                if (!Double.isNaN(mSession.getMaxPower()))
                    mSessionMesg.setMaxPower((int) mSession.getMaxPower());

                if (!Double.isNaN(mSession.getAverageLeftRightBalance()))
                    mSessionMesg.setLeftRightBalance((int) mSession.getAverageLeftRightBalance());

                if (!Double.isNaN(mSession.getAverageLeftPedalSmoothness()))
                    mSessionMesg.setAvgLeftPedalSmoothness((float) mSession.getAverageLeftPedalSmoothness());

                if (!Double.isNaN(mSession.getAverageRightPedalSmoothness()))
                    mSessionMesg.setAvgRightPedalSmoothness((float) mSession.getAverageRightPedalSmoothness());

                if (!Double.isNaN(mSession.getAverageCombinedPedalSmoothness()))
                    mSessionMesg.setAvgCombinedPedalSmoothness((float) mSession.getAverageCombinedPedalSmoothness());

                if (!Double.isNaN(mSession.getAverageLeftTorqueEffectiveness()))
                    mSessionMesg.setAvgLeftTorqueEffectiveness((float) mSession.getAverageLeftTorqueEffectiveness());

                if (!Double.isNaN(mSession.getAverageRightTorqueEffectiveness()))
                    mSessionMesg.setAvgRightTorqueEffectiveness((float) mSession.getAverageRightTorqueEffectiveness());

                // Truncated like the lap values, so NaN again becomes 0.
                mSessionMesg.setTotalAscent((int) mSession.getAscent());
                mSessionMesg.setTotalDescent((int) mSession.getDescent());

                mEncode.write(mSessionMesg);

                // One activity message follows the single session and declares exactly one
                // session.
                mActivityMesg = new ActivityMesg();
                mActivityMesg.setTimestamp(new DateTime(new Date()));
                mActivityMesg.setNumSessions(1);
                // The activity type is MANUAL.
                mActivityMesg.setType(Activity.MANUAL);
                mActivityMesg.setEvent(Event.ACTIVITY);
                mActivityMesg.setEventType(EventType.STOP);

                mEncode.write(mActivityMesg);


                // If close fails, the error is printed and the file stays in the temp dir.
                try {
                    // mEncode is cleared only after a successful close. This stops any later
                    // record or lap task from writing into the finished file.
                    mEncode.close();
                    mEncode = null;
                } catch (FitRuntimeException e) {

                    System.err.println("Error closing encode.");
                    return;
                }

                //Move activity file to correct location
                moveFile();
            }
        }
    }

    /**
     * Builds the destination from the activities directory and the file's current name. Then it
     * repoints mFile there so later tasks act on the moved file.
     */
    private void moveFile() {
        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
            File appSpecificExternalDir =
                    JepsterManager.getAppContext().getExternalFilesDir(null);
            File activityDir = new File(appSpecificExternalDir.getAbsolutePath() + FILE_STORAGE_LOCATION);
            // As with the temp directory, the result of mkdirs is not checked.
            activityDir.mkdirs();

            String newFilePathString = appSpecificExternalDir.getAbsolutePath() + FILE_STORAGE_LOCATION + "/" + mFile.getName();

            File activityFile = new File(newFilePathString);
            // The result of renameTo is not checked. mFile is repointed to the destination path
            // whether or not the rename took place.
            mFile.renameTo(activityFile);
            mFile = activityFile;
        }
    }

    /**
     * Clearing mEncode makes later record, event, lap and activity tasks skip writing until a new
     * first line opens another file. An open encoder is closed before the file is deleted.
     */
    public void deleteFile() {
        // Nothing happens when storage is not writable or no file has been started. If mFile is
        // set but the encoder is already closed, the file is deleted without a close.
        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
            if (mFile != null) {
                if (mEncode != null) {
                    try {
                        // A failed close is only printed, and deletion still goes ahead.
                        mEncode.close();
                    } catch (FitRuntimeException e) {
                        System.err.println("Error closing encode.");
                    }
                }
                // After a finished activity, mFile points into the activities directory, so this
                // deletes the moved file, not a temp copy.
                mFile.delete();
                mEncode = null;
            }
        }
    }
}
