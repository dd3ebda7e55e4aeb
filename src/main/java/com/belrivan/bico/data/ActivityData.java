/*
 * Keeps the live state of one ride, turns incoming sensor values into session and lap statistics,
 * and hands finished data to storage. Callers push raw values through the plain setters, then call
 * the tick methods (setAverageX, setNormalizedPower and the 3- and 30-second setters), which fold
 * those values into time-weighted sums, windowed averages and maxima and copy each value into the
 * current LapData. Snapshots queued by addRecordData wait in memory until power-type events cover
 * their timestamp, and then go as RecordEntity objects to the FIT writer thread and the ObjectBox
 * thread. Lap and session entities are looked up in the store by activity id, which is the start
 * time, so later saves reuse the stored id. Preference values are cached and reloaded when an
 * EventBus message names the one that changed.
 */
package com.belrivan.bico.data;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.garmin.fit.Event;
import com.garmin.fit.EventType;
import com.garmin.fit.LapTrigger;
import com.garmin.fit.TimerTrigger;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.constants.Constants;
import com.belrivan.bico.io.file.FitFileWriterThread;
import com.belrivan.bico.io.file.HighIntervalWriterThread;
import com.belrivan.bico.objects.BikeRadarData;
import com.belrivan.bico.objects.EventEntity;
import com.belrivan.bico.objects.FitFileDataObject;
import com.belrivan.bico.objects.HighIntervalRecordObject;
import com.belrivan.bico.objects.LapEntity;
import com.belrivan.bico.objects.LapEntity_;
import com.belrivan.bico.objects.LeftRightBalanceDataObject;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.objects.PedalSmoothnessDataObject;
import com.belrivan.bico.objects.PowerDataObject;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.objects.RecordEntity;
import com.belrivan.bico.objects.RecordToStoreObject;
import com.belrivan.bico.objects.RotationVectorObject;
import com.belrivan.bico.objects.SessionEntity;
import com.belrivan.bico.objects.SessionEntity_;
import com.belrivan.bico.objects.TorqueEffectivenessDataObject;
import com.belrivan.bico.services.ObjectBoxThread;
import com.belrivan.bico.utilities.ActivityDataUtilities;
import com.belrivan.bico.utilities.MathUtilities;
import com.belrivan.bico.utilities.PowerUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * An instance owns its worker threads from construction until onDestroy. mLap stays null until
 * newLap runs, which happens through setStartTime, activityStart or stopLap, or it is built by a
 * load method. Until then both addLapData overloads do nothing.
 */
public class ActivityData {

	// RECORDS
	private boolean mHighIntervalRecording = false;
	/**
	 * Snapshots from addRecordData, kept in arrival order. storeRecordData removes them from the
	 * front once power-type data covers their timestamp, so a record that cannot be written yet
	 * also holds back every record after it.
	 */
	private ArrayList<RecordToStoreObject> mRecordsToStore = new ArrayList<>();
	/**
	 * Filled by addHighIntervalRecordData but drained only while mHighIntervalRecording is true;
	 * while it is false, entries stay in this list.
	 */
	private ArrayList<RecordToStoreObject> mRecordsToStoreHighInterval = new ArrayList<>();

	/**
	 * Set by both load methods. When it is true, onDiscard keeps the stored rows, because they
	 * belong to an activity that was already saved.
	 */
	private boolean mActivityLoaded = false;

	// SETTINGS
	private int mMeasurementSystem = 0;
	/**
	 * mSessionIdSet turns true once a stored session row with this activity id has been found.
	 * Before that, mFirstAddSessionDataOBRequest lets exactly one session save go through without
	 * an id.
	 */
	private boolean mSessionIdSet = false;
	private boolean mFirstAddSessionDataOBRequest = true;
	/**
	 * The lap versions of the two session flags. newLap resets them for each lap, so every lap
	 * gets one save without an id and is then matched by activity id and lap number.
	 */
	private boolean mLapIdSet = false;
	private boolean mFirstAddLapDataOBRequest = true;

	/**
	 * Incremented by newLap, so the first lap after setStartTime is number 1. A loaded activity
	 * continues from the session's stored lap count.
	 */
	private int mLapCounter = 0;

	// TIME DATA
	private long mStartTime = -1;
	/**
	 * Measured from mStartTime by setTotalElapsedTime, while the lap receives the absolute value.
	 */
	private long mTotalElapsedTime = 0;
	private long mTotalTimerTime = 0;
	/**
	 * Seconds between the last two setTotalTimerTime calls. Every time-weighted sum multiplies by
	 * this, so it must be updated before the setAverageX methods run in a tick.
	 */
	private double mDeltaTotalTimerTime = 0;
	private long mCurrentTime = 0;

	// WEATHER/SUN TIME DATA
	private String mSunrise = "";
	private String mSunset = "";

	// SPEED DATA
	private double mSpeed = Double.NaN;
	private double mMaxSpeed = Double.NaN;

	// POWER DATA
	private double mPower = Double.NaN;
	private double mPower3Sec = Double.NaN;
	private double mPower30Sec = Double.NaN;
	private double mMaxPower = Double.NaN;

	private double mNormalizedPower = Double.NaN;
	/**
	 * Sum of power multiplied by seconds. mPowerNanTime holds the seconds in which power was NaN,
	 * and they are left out of the average's divisor.
	 */
	private double mCumulativePower = 0;
	private double mPowerNanTime = 0;
	/**
	 * Sum of rounded fourth powers of the 30-second power, one term per tick after the first
	 * thirty seconds. The counter counts those ticks, including ticks that added nothing.
	 */
	private long mCumulativeNormalizedPower = 0;
	private long mNormalizedPowerCounter = 0;
	/**
	 * Timestamped power events used for the windowed averages. It is a synchronized list, and a
	 * NaN event clears it completely.
	 */
	private List<PowerDataObject> mPowerDataList =
			Collections.synchronizedList(new ArrayList<PowerDataObject>());

	// FTP
	private int mFTP = 0;

	// USER WEIGHT (kg)
	private double mUserWeight;

	// LEFT/RIGHT BALANCE DATA
	private double mLeftRightBalance = Double.NaN;
	private double mLeftRightBalance3Sec = Double.NaN;
	private double mLeftRightBalance30Sec = Double.NaN;
	private List<LeftRightBalanceDataObject> mLeftRightBalanceDataList =
			Collections.synchronizedList(new ArrayList<>());

	/**
	 * Balance version of the power sum and NaN time. The pedal smoothness and torque fields below
	 * follow the same pattern.
	 */
	private double mCumulativeLeftRightBalance = 0;
	private double mLeftRightBalanceNanTime = 0;

	// PEDAL SMOOTHNESS DATA
	private double mLeftPedalSmoothness = Double.NaN;
	private double mLeftPedalSmoothness3Sec = Double.NaN;
	private double mLeftPedalSmoothness30Sec = Double.NaN;
	private double mCumulativeLeftPedalSmoothness = 0;
	private double mLeftPedalSmoothnessNanTime = 0;

	private double mRightPedalSmoothness = Double.NaN;
	private double mRightPedalSmoothness3Sec = Double.NaN;
	private double mRightPedalSmoothness30Sec = Double.NaN;
	private double mRightPedalSmoothnessNanTime = 0;
	private double mCumulativeRightPedalSmoothness = 0;

	private double mCombinedPedalSmoothness = Double.NaN;
	private double mCombinedPedalSmoothness3Sec = Double.NaN;
	private double mCombinedPedalSmoothness30Sec = Double.NaN;
	private double mCumulativeCombinedPedalSmoothness = 0;
	private double mCombinedPedalSmoothnessNanTime = 0;

	private List<PedalSmoothnessDataObject> mPedalSmoothnessDataList =
			Collections.synchronizedList(new ArrayList<>());

	// TORQUE EFFECTIVENESS DATA
	private double mLeftTorqueEffectiveness = Double.NaN;
	private double mLeftTorqueEffectiveness3Sec = Double.NaN;
	private double mLeftTorqueEffectiveness30Sec = Double.NaN;
	private double mCumulativeLeftTorqueEffectiveness = 0;
	private double mLeftTorqueEffectivenessNanTime = 0;

	private double mRightTorqueEffectiveness = Double.NaN;
	private double mRightTorqueEffectiveness3Sec = Double.NaN;
	private double mRightTorqueEffectiveness30Sec = Double.NaN;
	private double mCumulativeRightTorqueEffectiveness = 0;
	private double mRightTorqueEffectivenessNanTime = 0;

	private List<TorqueEffectivenessDataObject> mTorqueEffectivenessDataList =
			Collections.synchronizedList(new ArrayList<>());

	// DISTANCE DATA
	private double mDistance = 0;
	private double mDistanceToStart = Double.NaN;
	private double mDistanceToCourse = Double.NaN;
	private double mDistanceToNext = Double.NaN;
	private double mDistanceToEnd = Double.NaN;
	private double mDistanceToTop = Double.NaN;
	private int mLastWaypoint = -1;
	private boolean mOnClimb = false;
	private boolean mIsApproachingClimb = false;

	// SEGMENTS
	private boolean mOnSegment = false;
	private boolean mIsApproachingSegment = false;
	private boolean mSegmentStarted = false;
	private boolean mSegmentFinished = false;
	/**
	 * The segment fields start as "--", -1 or NaN and change only through their setters; this
	 * class does no segment calculation.
	 */
	private String mSegmentName = "--";
	private long mSegmentTime = -1;
	private double mSegmentDistanceSinceStart = -1;
	private double mSegmentDistanceToStart = Double.NaN;
	private double mSegmentDistanceToEnd = Double.NaN;
	private double mSegmentDistancePr = Double.NaN;
	private double mSegmentDistanceSecond = Double.NaN;
	private double mSegmentDistanceThird = Double.NaN;
	private double mSegmentTimePrDelta = Double.NaN;
	private double mSegmentTimeSecondDelta = Double.NaN;
	private double mSegmentTimeThirdDelta = Double.NaN;

	// HEART RATE DATA
	private double mHeartRate = Double.NaN;
	private double mMaxHeartRate = Double.NaN;
	private double mCumulativeHeartRate = 0;
	private int mHeartRateCounter = 0;
	private double mHeartRateNanTime = 0;

	// GRADE DATA
	private double mGrade = Double.NaN;
	private double mGradeNextMetersDistance = Double.NaN;
	private double mGradeNextMeters = Double.NaN;

	// ALTITUDE DATA
	private double mAltitude = Double.NaN; // altitude raw
	/**
	 * Both setAscent and setDescent read and move this value, so climbing and descending share one
	 * reference altitude.
	 */
	private double mAltitudeMemory = Double.NaN; // last altitude counted for ascent/descent
	private boolean mAltitudeDataSourceIsSensor = false;
	/**
	 * Minimum altitude change before any ascent or descent is counted. It is 3 by default and 1
	 * when the altitude source is a sensor; see setAltitudeDataSourceSensor.
	 */
	private int mAscentDeltaThreshold = 3;
	private double mAscent = 0;
	private double mDescent = 0;

	// GPS DATA
	private double mLatitude = Double.NaN;
	private double mLongitude = Double.NaN;
	private double mStartPositionLatitude = Double.NaN;
	private double mStartPositionLongitude = Double.NaN;
	private double mBearing = Double.NaN;
	private double mAccuracy = Double.NaN;

	// CADENCE
	private double mCadence = Double.NaN;
	private double mMaxCadence = Double.NaN;
	private double mCumulativeCadence = 0;
	private long mCadenceCounter = 0;

	// ROTATION
	private double mRotationVectorX = Double.NaN;
	private double mRotationVectorY = Double.NaN;
	private double mRotationVectorZ = Double.NaN;
	private double mRotationVectorW = Double.NaN;

	// SENSOR DATA
	private double mHumidity = Double.NaN;
	private double mTemperature = Double.NaN;

	// WORKOUT DATA
	private int mCurrentWorkoutStep = -1;
	private long mWorkoutStepDurationTimeLeft = 0;
	private int mWorkoutStepProgress = 0;
	/**
	 * Workout step power bounds are stored as fractions of FTP and turned into watts by their
	 * getters.
	 */
	private double mWorkoutStepPowerLow = Double.NaN;
	private double mWorkoutStepPowerHigh = Double.NaN;
	private double mWorkoutStepCadence = Double.NaN;
	private int mWorkoutStepZone = 0;
	private String mWorkoutStepInstruction = "";
	private boolean mWorkoutPaused = false;

	// BIKE RADAR
	private List<BikeRadarData> mBikeRadarVehicles = new ArrayList<>();
	/**
	 * Radar values are only stored and returned; nothing here derives them from
	 * mBikeRadarVehicles.
	 */
	private int mNumberOfVehicles;
	private int mHighestThreatLevel;
	private boolean mNewVehicleDetected;
	private boolean mNoThreatAnymore;

	// OTHER
	private Context mContext;

	// OBJECTBOX
	private ObjectBoxThread mObjectBoxThread;

	// CUMULATIVE LAP DATA
	private SessionEntity mSession;
	private LapEntity mLap;
	private LapData mLapData;

	/**
	 * When true, zero cadence readings count toward the average cadence; see setAverageCadence.
	 */
	private boolean mCadenceAverageWithZeros;

	// GARMIN FIT
	private FitFileWriterThread mFitFileWriterThread;
	private HighIntervalWriterThread mHighIntervalWriterThread;

	// HEART RATE ZONES
	private int mUserMaxHeartRate;
	private int mUserRestHeartRate;
	private int mHeartRateZone1;
	private int mHeartRateZone2;
	private int mHeartRateZone3;
	private int mHeartRateZone4;
	private int mHeartRateZone5;
	private int mHeartRateZone6;

	/**
	 * Cached preferences row, loaded lazily by getPreferencesEntity. onMessageEvent sets it to
	 * null so the next read queries the store again.
	 */
	private PreferencesEntity mPreferencesEntity;

	/**
	 * Each worker thread is started and has its handler prepared before anything can queue tasks
	 * on it. The object then registers with EventBus and reads its preferences. The heart rate
	 * fields are parsed with Integer.parseInt, which throws NumberFormatException on a non-numeric
	 * string, so a malformed stored preference makes construction fail.
	 */
	public ActivityData(Context context) {
		mContext = context;

		// GARMIN FIT
		mFitFileWriterThread = new FitFileWriterThread(mContext);
		mFitFileWriterThread.start();
		mFitFileWriterThread.prepareHandler();

		// OBJECTBOX
		mObjectBoxThread = new ObjectBoxThread(mContext);
		mObjectBoxThread.start();
		mObjectBoxThread.prepareHandler();

		// Registration must come before the preference reads are cached, so that a later change
		// message refreshes these fields.
		EventBus.getDefault().register(this);

		// Creates the high-interval writer only if the preference is on. Because mStartTime is
		// still -1 here, no start task is queued yet.
		initHighIntervalRecording();

		mMeasurementSystem = getPreferencesEntity().getMeasurementSystem();
		mCadenceAverageWithZeros = getPreferencesEntity().isCadenceAvgWithZeros();
		mUserMaxHeartRate = Integer.parseInt(getPreferencesEntity().getHeartRateMax());
		mUserRestHeartRate = Integer.parseInt(getPreferencesEntity().getHeartRateRest());
		// Read through PrefsUtilities rather than parsed directly. A value of 0 or less makes the
		// FTP-based getters return NaN.
		mFTP = PrefsUtilities.getFtp(getPreferencesEntity());

		setUserWeight();

		mHeartRateZone1 = Integer.parseInt(getPreferencesEntity().getHeartRateZone1());
		mHeartRateZone2 = Integer.parseInt(getPreferencesEntity().getHeartRateZone2());
		mHeartRateZone3 = Integer.parseInt(getPreferencesEntity().getHeartRateZone3());
		mHeartRateZone4 = Integer.parseInt(getPreferencesEntity().getHeartRateZone4());
		mHeartRateZone5 = Integer.parseInt(getPreferencesEntity().getHeartRateZone5());
		mHeartRateZone6 = Integer.parseInt(getPreferencesEntity().getHeartRateZone6());

		// A placeholder lap. setStartTime or a load method replaces it before any lap is saved.
		mLapData = new LapData(mContext);
	}

	/**
	 * Call this last. It stops preference events, queues one final task for each worker, and then
	 * drops the references, so any later method that uses a thread or the context throws
	 * NullPointerException.
	 */
	public void onDestroy() {
		EventBus.getDefault().unregister(this);

		mFitFileWriterThread.queueTask(5, null);
		mObjectBoxThread.queueTask(8, null);

		if (mHighIntervalWriterThread != null) {
			mHighIntervalWriterThread.queueTask(5, null);
		}

		// The queued tasks keep their own references inside the threads, so clearing these fields
		// does not cancel them.
		mFitFileWriterThread = null;
		mObjectBoxThread =  null;
		mHighIntervalWriterThread = null;
		mContext = null;
	}

	/**
	 * Queues the ObjectBox task with the activity id only for a new activity, which is the same
	 * task onDelete sends for a stored id. The FIT writer always gets its discard task, whether or
	 * not the activity was loaded.
	 */
	public void onDiscard() {
		if (!mActivityLoaded) {
			// remove stored data of this activity
			mObjectBoxThread.queueTask(5, mStartTime);
		}

		mFitFileWriterThread.queueTask(6, null);

		// The high-interval thread is never dropped when the preference is turned off, so it
		// gets the discard task whenever it exists, even if the preference was turned off later.
		if (mHighIntervalWriterThread != null) {
			mHighIntervalWriterThread.queueTask(6, null);
		}
	}

	/**
	 * Queues the same ObjectBox task that onDiscard uses, here for any activity id. It does not
	 * touch the writer threads.
	 */
	public void onDelete(long id) {
		mObjectBoxThread.queueTask(5, id);
	}

	/**
	 * mCurrentTime is set first so it holds the start time from the beginning. setStartTime then
	 * opens lap 1 through newLap.
	 */
	public void activityStart(long startTime) {
		mCurrentTime = startTime;

		// RECORDS
		mFitFileWriterThread.queueTask(0, startTime);

		setStartTime(startTime);

		// HIGH INTERVAL RECORDING
		if (mHighIntervalWriterThread != null && getPreferencesEntity().isHighRecordingInterval()) {
			// Checks the preference again at call time, because the thread may exist while the
			// preference has since been turned off.
			mHighIntervalWriterThread.queueTask(0, mCurrentTime);
		}
	}


	/**
	 * Resumes recording of an activity that was already stored: the FIT writer is restarted with
	 * the stored start time, the totals are restored, and high-interval recording is set up again.
	 * Because mStartTime is now set, initHighIntervalRecording also queues a start task for that
	 * thread.
	 */
	public void initLoadedActivity(SessionEntity session, LapEntity lap) {
		mActivityLoaded = true;

		// GARMIN FIT
		mFitFileWriterThread.queueTask(0, session.getStartTime());

		initLoadActivityVariables(session, lap);
		initHighIntervalRecording();
	}

	/**
	 * Restores the totals without starting any writer, for viewing a stored activity.
	 * mActivityLoaded still marks it as loaded.
	 */
	public void initLoadedActivityAnalyzeMode(SessionEntity session, LapEntity lap) {
		mActivityLoaded = true;

		initLoadActivityVariables(session, lap);
	}

	/**
	 * Copies every running total from the stored session, so that later ticks keep adding to the
	 * stored sums and the averages stay continuous. The NaN-time fields must be copied together
	 * with their cumulative sums, or the averages would be divided by the wrong duration.
	 */
	private void initLoadActivityVariables(SessionEntity session, LapEntity lap ) {
		// VARIABLES
		mStartTime = session.getStartTime();
		mTotalElapsedTime = session.getTotalElapsedTime();
		mTotalTimerTime = session.getTotalTimerTime();
		mLapCounter = session.getLaps();

		mStartPositionLatitude = session.getStartPositionLatitude();
		mStartPositionLongitude = session.getStartPositionLongitude();

		mDistance = session.getDistance();
		mMaxSpeed = session.getMaxSpeed();
		mMaxPower = session.getMaxPower();

		mCumulativePower = session.getCumulativePower();
		mPowerNanTime = session.getPowerNanTime();
		mCumulativeNormalizedPower = session.getCumulativeNormalizedPower();
		mNormalizedPowerCounter = session.getNormalizedPowerCounter();

		mCumulativeLeftRightBalance = session.getCumulativeLeftRightBalance();
		mLeftRightBalanceNanTime = session.getLeftRightBalanceNanTime();

		mCumulativeLeftPedalSmoothness = session.getCumulativeLeftPedalSmoothness();
		mLeftPedalSmoothnessNanTime = session.getLeftPedalSmoothnessNanTime();
		mCumulativeRightPedalSmoothness = session.getCumulativeRightPedalSmoothness();
		mRightPedalSmoothnessNanTime = session.getRightPedalSmoothnessNanTime();
		mCumulativeCombinedPedalSmoothness = session.getCumulativeCombinedPedalSmoothness();
		mCombinedPedalSmoothnessNanTime = session.getCombinedPedalSmoothnessNanTime();

		mCumulativeLeftTorqueEffectiveness = session.getCumulativeLeftTorqueEffectiveness();
		mLeftTorqueEffectivenessNanTime = session.getLeftTorqueEffectivenessNanTime();
		mCumulativeRightTorqueEffectiveness = session.getCumulativeRightTorqueEffectiveness();
		mRightTorqueEffectivenessNanTime = session.getRightTorqueEffectivenessNanTime();

		mMaxHeartRate = session.getMaxHeartRate();
		mCumulativeHeartRate = session.getCumulativeHeartRate();
		mHeartRateCounter = session.getHeartRateCounter();
		mHeartRateNanTime = session.getHeartRateNanTime();

		mMaxCadence = session.getMaxCadence();
		mCumulativeCadence = session.getCumulativeCadence();
		mCadenceCounter = session.getCadenceCounter();

		mAscent = session.getAscent();
		mDescent = session.getDescent();

		// CUMULATIVE DATA
		mLapData = new LapData(mContext);
		// LapData rebuilds its own lap totals from the stored lap entity.
		mLapData.initLoadedActivity(lap);

		// OBJECTS (after the lap data has been loaded)
		mLap = ActivityDataUtilities.getLapEntity(this);
		// Both first-request flags are cleared here because the rows already exist. Saves are then
		// sent only after the activity-id query finds the stored row and sets its id, so no second
		// row is created.
		mLapIdSet = false;
		mFirstAddLapDataOBRequest = false;
		mSessionIdSet = false;
		mFirstAddSessionDataOBRequest = false;
	}



	/**
	 * Idempotent about the thread: it is created and started only once and is never stopped here
	 * when the preference turns off; only the recording flag changes. If an activity is already
	 * running, a start task with the current wall-clock time is queued, which is how a mid-ride
	 * switch begins writing.
	 */
	private void initHighIntervalRecording() {
		if (getPreferencesEntity().isHighRecordingInterval()) {
			if (mHighIntervalWriterThread == null) {
				mHighIntervalWriterThread = new HighIntervalWriterThread(mContext);
				mHighIntervalWriterThread.start();
				mHighIntervalWriterThread.prepareHandler();
			}

			if (mStartTime != -1) {
				mHighIntervalWriterThread.queueTask(0, System.currentTimeMillis());
			}

			// This flag alone decides whether storeRecordData drains the high-interval queue.
			mHighIntervalRecording = true;
		} else {
			mHighIntervalRecording = false;
		}
	}

	/**
	 * Replays stored entities into the FIT writer using the same task codes as addEventData,
	 * storeRecordData and addLapData. Entity types other than 1, 2 and 3 are skipped, and the
	 * method always returns true because queuing gives no failure signal.
	 */
	public boolean createActivityFitFile(List<FitFileDataObject> fitFileData) {
		for (FitFileDataObject data : fitFileData) {
			// entity types: 1 = event, 2 = record, 3 = lap
			switch (data.getEntityType()) {
				case 1:
					mFitFileWriterThread.queueTask(3, data.getEvent());
					break;
				case 2:
					mFitFileWriterThread.queueTask(1, data.getRecord());
					break;
				case 3:
					mFitFileWriterThread.queueTask(2, data.getLap());
					break;
			}
		}

		return true;
	}

	/**
	 * Saves the session once more, to both the FIT writer and the store, before the closing tasks.
	 * Records still waiting in mRecordsToStore are not flushed here; the caller must first call
	 * storeRecordData(false) to write them.
	 */
	public void activityEnd() {
		// updateSession also looks up the stored session id, so the final save updates the
		// existing row.
		updateSession();

		// GARMIN FIT
		mFitFileWriterThread.queueTask(4, mSession);

		// DATABASE
		mObjectBoxThread.queueTask(4, mSession);
		// Queued after the session save, and the worker runs its tasks in order.
		mObjectBoxThread.queueTask(6, null);

		if (mHighIntervalWriterThread != null) {
			mHighIntervalWriterThread.queueTask(2, null);
		}
	}

	/**
	 * Takes a snapshot of the current values with the session timer time. The power-type fields
	 * are left out because they are averaged later, from the event lists, at the record's
	 * timestamp.
	 */
	public void addRecordData(long currentTime) {
		mRecordsToStore.add(new RecordToStoreObject(
				mStartTime,
				currentTime,
				mTotalTimerTime,
				mLongitude,
				mLatitude,
				mSpeed,
				mDistance,
				mCadence,
				mHeartRate,
				mAltitude,
				mGrade,
				mTemperature,
				mRotationVectorX,
				mRotationVectorY,
				mRotationVectorZ,
				mRotationVectorW));

		// Passes true, so only records whose timestamp is already covered by power-type events are
		// written now; the rest wait for a later call.
		storeRecordData(true);
	}

	/**
	 * Takes the timer time as a parameter instead of mTotalTimerTime, because high-interval ticks
	 * fall between the regular timer updates. It does not trigger a write; storeRecordData drains
	 * this queue later.
	 */
	public void addHighIntervalRecordData(long totalTimerTime, long currentTime) {
		mRecordsToStoreHighInterval.add(new RecordToStoreObject(
				mStartTime,
				currentTime,
				totalTimerTime,
				mLongitude,
				mLatitude,
				mSpeed,
				mDistance,
				mCadence,
				mHeartRate,
				mAltitude,
				mGrade,
				mTemperature,
				mRotationVectorX,
				mRotationVectorY,
				mRotationVectorZ,
				mRotationVectorW));
	}

	/**
	 * Drains both pending queues oldest first. With checkMeasuredData true, each queue stops at
	 * the first record whose timestamp is not yet covered by the event lists, which keeps records
	 * in time order. With false, everything is written, using whatever events exist, including NaN
	 * averages.
	 */
	public void storeRecordData(boolean checkMeasuredData) {
		// REGULAR RECORDING
		Iterator<RecordToStoreObject> records = mRecordsToStore.listIterator();

		while (records.hasNext()) {
			RecordToStoreObject record = records.next();

			if (checkMeasuredData) {
				// PowerUtilities decides coverage from all four event lists at once, so a stalled
				// sensor of one type can hold back the whole queue.
				if (!PowerUtilities.checkIfPowerEventAvailable(record.getTimeStamp(), mPowerDataList,
						mLeftRightBalanceDataList, mPedalSmoothnessDataList,
						mTorqueEffectivenessDataList)) {
					break;
				}
			}

			// Each power-type value is averaged over a 1000 window ending at the record's
			// timestamp, in the same unit as the timestamps.
			double power = PowerUtilities.averagePower(1000, record.getTimeStamp(), mPowerDataList);
			double powerBalanceLeft = PowerUtilities.averageBalance(1000, record.getTimeStamp(), mLeftRightBalanceDataList);
			double powerPedalLeft = PowerUtilities.averageLeftPedalSmoothness(1000, record.getTimeStamp(), mPedalSmoothnessDataList);
			double powerPedalRight = PowerUtilities.averageRightPedalSmoothness(1000, record.getTimeStamp(), mPedalSmoothnessDataList);
			double powerPedalCombined = PowerUtilities.averageCombinedPedalSmoothness(1000, record.getTimeStamp(), mPedalSmoothnessDataList);
			double torqueLeft = PowerUtilities.averageLeftTorqueEffectiveness(1000, record.getTimeStamp(), mTorqueEffectivenessDataList);
			double torqueRight = PowerUtilities.averageRightTorqueEffectiveness(1000, record.getTimeStamp(), mTorqueEffectivenessDataList);

			// Power-type values come from the averages just computed; every other field is the
			// snapshot's own value.
			RecordEntity re = new RecordEntity(
					record.getActivityId(),
					record.getTimeStamp(),
					record.getTimerTime(),
					record.getLongitude(),
					record.getLatitude(),
					record.getSpeed(),
					record.getDistance(),
					power,
					powerBalanceLeft,
					powerPedalLeft,
					powerPedalRight,
					powerPedalCombined,
					torqueLeft,
					torqueRight,
					record.getCadence(),
					record.getHeartRate(),
					record.getAltitude(),
					record.getGrade(),
					record.getTemperature(),
					record.getRotationVectorX(),
					record.getRotationVectorY(),
					record.getRotationVectorZ(),
					record.getRotationVectorW()
			);

			// GARMIN FIT
			mFitFileWriterThread.queueTask(1, re);

			// OBJECTBOX
			mObjectBoxThread.queueTask(1, re);

			// Removed through the iterator only after both tasks are queued, so a break in a later
			// step leaves this record out of the queue instead of writing it twice.
			records.remove();
		}

		// HIGH INTERVAL RECORDING
		if (mHighIntervalRecording) {
			// mHighIntervalWriterThread is not null here, because initHighIntervalRecording sets
			// the flag only after making sure the thread exists.
			Iterator<RecordToStoreObject> highIntervalRecords = mRecordsToStoreHighInterval.listIterator();

			while (highIntervalRecords.hasNext()) {
				RecordToStoreObject record = highIntervalRecords.next();

				// Uses the same stop rule as the regular queue, so the two queues can fall behind
				// independently.
				if (checkMeasuredData) {
					if (!PowerUtilities.checkIfPowerEventAvailable(record.getTimeStamp(), mPowerDataList,
							mLeftRightBalanceDataList, mPedalSmoothnessDataList,
							mTorqueEffectivenessDataList)) {
						break;
					}
				}

				// averaged over 250 ms per record
				double power = PowerUtilities.averagePower(250, record.getTimeStamp(), mPowerDataList);
				double powerBalanceLeft = PowerUtilities.averageBalance(250, record.getTimeStamp(), mLeftRightBalanceDataList);
				double powerPedalLeft = PowerUtilities.averageLeftPedalSmoothness(250, record.getTimeStamp(), mPedalSmoothnessDataList);
				double powerPedalRight = PowerUtilities.averageRightPedalSmoothness(250, record.getTimeStamp(), mPedalSmoothnessDataList);
				double powerPedalCombined = PowerUtilities.averageCombinedPedalSmoothness(250, record.getTimeStamp(), mPedalSmoothnessDataList);
				double torqueLeft = PowerUtilities.averageLeftTorqueEffectiveness(250, record.getTimeStamp(), mTorqueEffectivenessDataList);
				double torqueRight = PowerUtilities.averageRightTorqueEffectiveness(250, record.getTimeStamp(), mTorqueEffectivenessDataList);

				HighIntervalRecordObject re = new HighIntervalRecordObject(
						record.getTimeStamp(),
						record.getTimerTime(),
						record.getSpeed(),
						record.getDistance(),
						power,
						powerBalanceLeft,
						powerPedalLeft,
						powerPedalRight,
						powerPedalCombined,
						torqueLeft,
						torqueRight,
						record.getCadence(),
						record.getHeartRate(),
						record.getRotationVectorX(),
						record.getRotationVectorY(),
						record.getRotationVectorZ(),
						record.getRotationVectorW()
				);

				// GARMIN FIT
				mHighIntervalWriterThread.queueTask(1, re);

				// Only the FIT writer receives high-interval records; they are not queued to
				// ObjectBox.
				highIntervalRecords.remove();
			}
		}
	}

	/**
	 * Refreshes the current lap and saves it to the store only, without a FIT lap message. It is
	 * meant for periodic saves during a lap.
	 */
	public void addLapData() {
		if (mLap != null) {
			mLap = ActivityDataUtilities.updateLapEntity(mLap, this);
			addLapDataObjectBox();
		}
	}

	/**
	 * Closes the lap for the FIT file: the trigger is set, the entity is refreshed from the
	 * current values, and then the lap is sent to the FIT writer and saved in the store.
	 */
	public void addLapData(LapTrigger lapTrigger) {
		if (mLap != null) {
			mLap.setLapTrigger(lapTrigger.getValue());

			mLap = ActivityDataUtilities.updateLapEntity(mLap, this);

			// GARMIN FIT
			mFitFileWriterThread.queueTask(2, mLap);
			// The store save is subject to the same id rules as the periodic saves.
			addLapDataObjectBox();
		}
	}

	/**
	 * Until the stored lap id is known, the store is queried on every call for a row with this
	 * activity id and the lap number from mLapData. Once it is found, the id goes onto mLap so
	 * that later saves update that row. Until then, only the first request of a lap goes through;
	 * later saves are dropped until the query succeeds.
	 */
	public void addLapDataObjectBox() {
		if (!mLapIdSet) {
			// This query runs on the calling thread and is not queued to the ObjectBox thread.
			LapEntity lap = ((JepsterManager) mContext.getApplicationContext())
					.getBoxStore().boxFor(LapEntity.class)
					.query()
					.equal(LapEntity_.activityId, mStartTime)
					.equal(LapEntity_.lapNumber, mLapData.getLapNumber())
					.build().findFirst();

			if (lap != null) {
				mLap.setId(lap.getId());
				mLapIdSet = true;
			}
		}

		if (mLapIdSet || mFirstAddLapDataOBRequest) {
			mObjectBoxThread.queueTask(2, mLap);

			// only the first request may be sent without a stored id
			if (mFirstAddLapDataOBRequest) {
				mFirstAddLapDataOBRequest = false;
			}
		}
	}

	/**
	 * Saves the session using the same id rules as addLapDataObjectBox: one save before the stored
	 * id is known, and every save after it is found.
	 */
	public void addSessionData() {
		updateSession();

		if (mSessionIdSet || mFirstAddSessionDataOBRequest) {
			mObjectBoxThread.queueTask(4, mSession);

			// only the first request may be sent without a stored id
			if (mFirstAddSessionDataOBRequest) {
				mFirstAddSessionDataOBRequest = false;
			}
		}
	}

	/**
	 * Builds the session entity on first use and, while its stored id is unknown, queries by
	 * activity id and copies the id across. It then refreshes every field from this object's
	 * current totals. It has no side effects on the workers, so it can be called before any save.
	 */
	public void updateSession() {
		// if not existing create
		if (mSession == null) {
			mSession = ActivityDataUtilities.getSessionEntity(this);
		}

		// check if in database if ID is not set yet
		if (!mSessionIdSet) {
			SessionEntity session = ((JepsterManager) mContext.getApplicationContext())
					.getBoxStore().boxFor(SessionEntity.class)
					.query()
					.equal(SessionEntity_.activityId, mStartTime)
					.build().findFirst();

			if (session != null) {
				mSession.setId(session.getId());
				mSessionIdSet = true;
			}
		}

		// update data
		mSession = ActivityDataUtilities.updateSessionEntity(mSession, this);
	}

	/**
	 * Each event is stamped with the activity id (mStartTime) and sent to both the FIT writer and
	 * the store. It is not buffered or checked the way records are.
	 */
	public void addEventData(Event event, EventType eventType, TimerTrigger timerTrigger) {
		EventEntity eventObject = new EventEntity(mStartTime, event, eventType, timerTrigger);

		// GARMIN FIT
		mFitFileWriterThread.queueTask(3, eventObject);

		// OBJECTBOX
		mObjectBoxThread.queueTask(3, eventObject);
	}

	/**
	 * Build.VERSION_CODES.O and later need startForegroundService; older versions use
	 * startService.
	 */
	private void startServiceVersionHelper(Context context, Intent intent) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}

	/**
	 * Clears the lap entity and its id flags before building the new lap, so the next save of this
	 * lap is treated as a first request and its stored id is looked up again. The new LapData
	 * starts from the current timer time and distance, so lap values are measured from this point.
	 */
	public void newLap(long startTime) {
		mLapIdSet = false;
		mFirstAddLapDataOBRequest = true;
		mLap = null;

		// With setStartTime this gives lap 1. After a load, counting continues from the stored lap
		// count.
		mLapCounter += 1;

		mLapData = new LapData(mContext);
		mLapData.setStartTime(startTime);
		mLapData.setStartTimerTime(mTotalTimerTime);
		mLapData.setLapNumber(mLapCounter);
		mLapData.setStartDistance(mDistance);
		// Fills the session start position only if it is still NaN, and does the same for the new
		// lap. A first fix that arrives late can therefore be taken on a later lap change.
		setGpsStartPosition();

		// Built after mLapData is fully set, because the utility reads this object's lap data.
		mLap = ActivityDataUtilities.getLapEntity(this);
	}

	/**
	 * Every trigger except SESSION_END opens the next lap at mCurrentTime, so mCurrentTime must be
	 * current when this is called.
	 */
	public void stopLap(LapTrigger lapTrigger) {
		// store the current lap before starting the next one
		addLapData(lapTrigger);


		if (lapTrigger != LapTrigger.SESSION_END) {
			newLap(mCurrentTime);
		}
	}

	public void setMeasurementSystem(int measurementSystem) {
		mMeasurementSystem = measurementSystem;
	}

	public int getMeasurementSystem() {
		return mMeasurementSystem;
	}

	/**
	 * Also opens the first lap, so calling it again in the middle of an activity starts a new lap
	 * and increments the counter.
	 */
	public void setStartTime(long startTime) {
		mStartTime = startTime;

		newLap(startTime);
	}

	public long getStartTime() {
		return mStartTime;
	}

	/**
	 * Example: a start of 1000000 and an argument of 1060000 store 60000 here, while the lap
	 * receives the full 1060000 and works out its own offset.
	 */
	public void setTotalElapsedTime(long totalElapsedTime) {
		mTotalElapsedTime = totalElapsedTime - mStartTime;
		mLapData.setTotalElapsedTime(totalElapsedTime);
	}

	public long getTotalElapsedTime() {
		return mTotalElapsedTime;
	}

	/**
	 * The delta is stored in seconds. Example: a previous value of 10000 and a new value of 11500
	 * give 1.5. The first call after a load measures from the stored timer time.
	 */
	public void setTotalTimerTime(long totalTimerTime) {
		mDeltaTotalTimerTime = (double) (totalTimerTime - mTotalTimerTime) / 1000;
		mTotalTimerTime = totalTimerTime;

		mLapData.setTotalTimerTime(totalTimerTime);
	}

	public long getTotalTimerTime() {
		return mTotalTimerTime;
	}

	public void setCurrentTime(long currentTime) {
		mCurrentTime = currentTime;
	}

	public long getCurrentTime() {
		return mCurrentTime;
	}

	public String getSunrise() { return mSunrise; }

	public void setSunrise(String sunrise) {
		mSunrise = sunrise;
	}

	public String getSunset() { return mSunset; }

	public void setSunset(String sunset) {
		mSunset = sunset;
	}

	public void setSpeed(double speed) {
		mSpeed = speed;
	}

	public double getSpeed() {
		return mSpeed;
	}

	/**
	 * The first value is always taken, because any comparison with NaN is false. A NaN argument
	 * never replaces an existing maximum. The lap receives every value and keeps its own maximum;
	 * setMaxPower, setMaxHeartRate and setMaxCadence follow the same pattern.
	 */
	public void setMaxSpeed(double maxSpeed) {
		// -- max
		if (mMaxSpeed < maxSpeed || Double.isNaN(mMaxSpeed)) {
			mMaxSpeed = maxSpeed;
		}

		// -- lap
		mLapData.setMaxSpeed(maxSpeed);
	}

	public double getMaxSpeed() {
		return mMaxSpeed;
	}

	/**
	 * Distance over timer seconds, so pauses are excluded. Example: 12000 over 3600000 timer time
	 * gives 3.33. It returns NaN before the timer has run.
	 */
	public double getAverageSpeed() {
		if (mTotalTimerTime != 0) {
			return mDistance / (  (double) mTotalTimerTime / 1000);
		} else {
			return Double.NaN;
		}
	}

	public void setPower(double power) {
		mPower = power;
	}

	public double getPower() { return mPower; }

	/**
	 * A NaN power event wipes the whole history, so windowed averages restart from fresh data
	 * instead of mixing values from before the drop-out.
	 */
	public void addPowerEventToDataList(PowerDataObject power) {
		if (Double.isNaN(power.getPower())) {
			mPowerDataList.clear();
		} else {
			PowerUtilities.insertPowerObjectToList(power, mPowerDataList);
		}
	}

	/**
	 * The 3-second value is NaN whenever the latest instant power is NaN. Otherwise it averages
	 * events in the 3000 window ending now, by wall clock. getPowerFTP and getPowerWattsPerKg use
	 * this value.
	 */
	public void setPower3Sec() {
		if (Double.isNaN(mPower)) {
			mPower3Sec = Double.NaN;
		} else {
			mPower3Sec = PowerUtilities.averagePower(3000, System.currentTimeMillis(), mPowerDataList);
		}
	}

	public double getPower3Sec() {
		return mPower3Sec;
	}

	/**
	 * Same rule as setPower3Sec with the THIRTY_SECONDS window. setNormalizedPower reads this
	 * value, so it must run first in a tick.
	 */
	public void setPower30Sec() {
		if (Double.isNaN(mPower)) {
			mPower30Sec = Double.NaN;
		} else {
			mPower30Sec = PowerUtilities.averagePower(Constants.THIRTY_SECONDS, System.currentTimeMillis(), mPowerDataList);
		}
	}

	public double getPower30Sec() {
		return mPower30Sec;
	}

	/**
	 * Example: a 3-second power of 250 with an FTP of 200 gives 125.
	 */
	public double getPowerFTP() {
		if (mFTP > 0) { // FTP has been set
			return (mPower3Sec / mFTP) * 100;
		}

		return Double.NaN;
	}

	/**
	 * Uses the weight in kilograms from setUserWeight. Example: 300 over 75 gives 4.
	 */
	public double getPowerWattsPerKg() {
		if (mUserWeight > 0) { // weight has been set
			return mPower3Sec / mUserWeight;
		}

		return Double.NaN;
	}

	public void setMaxPower(double maxPower) {
		// -- max
		if (mMaxPower < maxPower || Double.isNaN(mMaxPower)) {
			mMaxPower = maxPower;
		}

		// -- lap
		mLapData.setMaxPower(maxPower);
	}

	public double getMaxPower() {
		return mMaxPower;
	}

	/**
	 * Time-weighted: each tick adds power times the delta seconds, and a NaN tick adds its seconds
	 * to the NaN time instead. setTotalTimerTime must have run in the same tick, or the previous
	 * delta is used again.
	 */
	public void setAveragePower() {
		if (!Double.isNaN(mPower)) {
			mCumulativePower = mCumulativePower + (mPower * mDeltaTotalTimerTime);
		} else {
			mPowerNanTime = mPowerNanTime + mDeltaTotalTimerTime;
		}

		// -- lap
		mLapData.setAveragePower(mPower);
	}

	/**
	 * Divides by the seconds that had power. Example: a sum of 10000, 60000 timer time and 10 NaN
	 * seconds gives 10000 / 50 = 200. It is NaN while the sum is 0, so a ride that was all zeros
	 * reports NaN.
	 */
	public double getAveragePower() {
		if (mTotalTimerTime > 0 && mCumulativePower > 0) {
			return (mCumulativePower
					/ ((double) (mTotalTimerTime - (mPowerNanTime * 1000)) / 1000));
		} else {
			return Double.NaN;
		}
	}

	public double getPowerNanTime() {
		return mPowerNanTime;
	}

	public double getCumulativePower() {
		return mCumulativePower;
	}

	public long getCumulativeNormalizedPower() {
		return mCumulativeNormalizedPower;
	}

	public long getNormalizedPowerCounter() {
		return mNormalizedPowerCounter;
	}

	/**
	 * Adds one term per tick only after the timer reaches THIRTY_SECONDS. Example: a 30-second
	 * power of 200 adds 200^4 = 1600000000.
	 */
	public void setNormalizedPower() {
		if (mTotalTimerTime >= Constants.THIRTY_SECONDS) {
			double power = Double.NaN;

			if (!Double.isNaN(mPower30Sec)) {
				power = MathUtilities.roundDecimal(Math.pow(mPower30Sec, 4), 0);
				mCumulativeNormalizedPower += power;
			}

			// Counted even when the 30-second value is NaN, so such ticks add nothing to the sum
			// but still count in the divisor.
			mNormalizedPowerCounter++;

			// -- lap
			mLapData.setNormalizedPower(power);
		}
	}

	/**
	 * Divides the long sum by the tick count (a whole-number quotient) and takes the fourth root.
	 * Example: terms of 1600000000 and 0 give 800000000 and about 168.2. This call also caches
	 * mNormalizedPower, which the training stress and intensity getters read.
	 */
	public double getNormalizedPower() {
		if (mNormalizedPowerCounter > 0) {
			mNormalizedPower = Math.pow(mCumulativeNormalizedPower / mNormalizedPowerCounter, 0.25);
			return mNormalizedPower;
		} else {
			return Double.NaN;
		}
	}

	public double getLeftRightBalance() {
		return mLeftRightBalance;
	}

	/**
	 * A NaN balance event clears the balance history, as for power.
	 */
	public void addLeftRightBalanceEventToDataList(LeftRightBalanceDataObject leftRightBalance) {
		if (Double.isNaN(leftRightBalance.getLeftRightBalance())) {
			mLeftRightBalanceDataList.clear();
		} else {
			PowerUtilities.insertBalanceObjectToList(leftRightBalance, mLeftRightBalanceDataList);
		}
	}

	public void setLeftRightBalance(double balance) {
		mLeftRightBalance = balance;
	}

	/**
	 * The balance 3- and 30-second setters follow the power pattern: NaN while the instant value
	 * is NaN, otherwise a window ending at the wall clock.
	 */
	public void setLeftRightBalance3Sec() {
		if (Double.isNaN(mLeftRightBalance)) {
			mLeftRightBalance3Sec = Double.NaN;
		} else {
			mLeftRightBalance3Sec = PowerUtilities.averageBalance(3000, System.currentTimeMillis(), mLeftRightBalanceDataList);
		}
	}

	public double getLeftRightBalance3Sec() {
		return mLeftRightBalance3Sec;
	}

	public void setLeftRightBalance30Sec() {
		if (Double.isNaN(mLeftRightBalance)) {
			mLeftRightBalance30Sec = Double.NaN;
		} else {
			mLeftRightBalance30Sec = PowerUtilities.averageBalance(Constants.THIRTY_SECONDS, System.currentTimeMillis(), mLeftRightBalanceDataList);
		}
	}

	public double getLeftRightBalance30Sec() {
		return mLeftRightBalance30Sec;
	}

	/**
	 * Balance seconds with NaN are removed from the divisor, as in getAverageLeftRightBalance's
	 * power counterpart. The pedal smoothness and torque averages below use the same formula with
	 * their own sums and NaN times.
	 */
	public double getAverageLeftRightBalance() {
		if (mTotalTimerTime > 0 && mCumulativeLeftRightBalance > 0) {
			return (mCumulativeLeftRightBalance / ((double) (mTotalTimerTime - (mLeftRightBalanceNanTime * 1000)) / 1000));
		} else {
			return Double.NaN;
		}
	}

	/**
	 * Weighted by the delta seconds, with NaN ticks counted separately; the side-specific
	 * smoothness and torque setters repeat this pattern.
	 */
	public void setAverageLeftRightBalance() {
		if (!Double.isNaN(mLeftRightBalance)) {
			mCumulativeLeftRightBalance = mCumulativeLeftRightBalance + (mLeftRightBalance * mDeltaTotalTimerTime);
		} else {
			mLeftRightBalanceNanTime = mLeftRightBalanceNanTime + mDeltaTotalTimerTime;
		}

		// -- lap
		mLapData.setAverageLeftRightBalance(mLeftRightBalance);
	}

	public double getLeftRightBalanceNanTime() {
		return mLeftRightBalanceNanTime;
	}

	/**
	 * The history is cleared only when all three smoothness values are NaN. An event with one side
	 * missing is still inserted.
	 */
	public void addPedalSmoothnessEventToDataList(PedalSmoothnessDataObject pedalSmoothness) {
		if (Double.isNaN(pedalSmoothness.getCombinedPedalSmoothness())
				&& Double.isNaN(pedalSmoothness.getLeftPedalSmoothness())
				&& Double.isNaN(pedalSmoothness.getRightPedalSmoothness())) {
			mPedalSmoothnessDataList.clear();
		} else {
			PowerUtilities.insertPedalSmoothnessObjectToList(pedalSmoothness, mPedalSmoothnessDataList);
		}
	}

	public double getLeftPedalSmoothness() {
		return mLeftPedalSmoothness;
	}

	public void setLeftPedalSmoothness(double leftPedalSmoothness) {
		mLeftPedalSmoothness = leftPedalSmoothness;
	}

	public void setLeftPedalSmoothness3Sec() {
		if (Double.isNaN(mLeftPedalSmoothness)) {
			mLeftPedalSmoothness3Sec = Double.NaN;
		} else {
			mLeftPedalSmoothness3Sec = PowerUtilities.averageLeftPedalSmoothness(3000, System.currentTimeMillis(), mPedalSmoothnessDataList);
		}
	}

	public double getLeftPedalSmoothness3Sec() {
		return mLeftPedalSmoothness3Sec;
	}

	public void setLeftPedalSmoothness30Sec() {
		if (Double.isNaN(mLeftPedalSmoothness)) {
			mLeftPedalSmoothness30Sec = Double.NaN;
		} else {
			mLeftPedalSmoothness30Sec = PowerUtilities.averageLeftPedalSmoothness(Constants.THIRTY_SECONDS, System.currentTimeMillis(), mPedalSmoothnessDataList);
		}
	}

	public double getLeftPedalSmoothness30Sec() {
		return mLeftPedalSmoothness30Sec;
	}

	public double getAverageLeftPedalSmoothness() {
		if (mTotalTimerTime > 0 && mCumulativeLeftPedalSmoothness > 0) {
			return (mCumulativeLeftPedalSmoothness / ((double) (mTotalTimerTime - (mLeftPedalSmoothnessNanTime * 1000)) / 1000));
		} else {
			return Double.NaN;
		}
	}

	public void setAverageLeftPedalSmoothness() {
		if (!Double.isNaN(mLeftPedalSmoothness)) {
			mCumulativeLeftPedalSmoothness = mCumulativeLeftPedalSmoothness + (mLeftPedalSmoothness * mDeltaTotalTimerTime);
		} else {
			mLeftPedalSmoothnessNanTime = mLeftPedalSmoothnessNanTime + mDeltaTotalTimerTime;
		}

		mLapData.setAverageLeftPedalSmoothness(mLeftPedalSmoothness);
	}

	public double getLeftPedalSmoothnessNanTime() {
		return mLeftPedalSmoothnessNanTime;
	}

	public double getRightPedalSmoothness() {
		return mRightPedalSmoothness;
	}

	public void setRightPedalSmoothness(double rightPedalSmoothness) {
		mRightPedalSmoothness = rightPedalSmoothness;
	}

	public void setRightPedalSmoothness3Sec() {
		if (Double.isNaN(mRightPedalSmoothness)) {
			mRightPedalSmoothness3Sec = Double.NaN;
		} else {
			mRightPedalSmoothness3Sec = PowerUtilities.averageRightPedalSmoothness(3000, System.currentTimeMillis(), mPedalSmoothnessDataList);
		}
	}

	public double getRightPedalSmoothness3Sec() {
		return mRightPedalSmoothness3Sec;
	}

	public void setRightPedalSmoothness30Sec() {
		if (Double.isNaN(mRightPedalSmoothness)) {
			mRightPedalSmoothness30Sec = Double.NaN;
		} else {
			mRightPedalSmoothness30Sec = PowerUtilities.averageRightPedalSmoothness(Constants.THIRTY_SECONDS, System.currentTimeMillis(), mPedalSmoothnessDataList);
		}
	}

	public double getRightPedalSmoothness30Sec() {
		return mRightPedalSmoothness30Sec;
	}

	public double getAverageRightPedalSmoothness() {
		if (mTotalTimerTime > 0 && mCumulativeRightPedalSmoothness > 0) {
			return (mCumulativeRightPedalSmoothness / ((double) (mTotalTimerTime - (mRightPedalSmoothnessNanTime * 1000)) / 1000));
		} else {
			return Double.NaN;
		}
	}

	public void setAverageRightPedalSmoothness() {
		if (!Double.isNaN(mRightPedalSmoothness)) {
			mCumulativeRightPedalSmoothness = mCumulativeRightPedalSmoothness + (mRightPedalSmoothness * mDeltaTotalTimerTime);
		} else {
			mRightPedalSmoothnessNanTime = mRightPedalSmoothnessNanTime + mDeltaTotalTimerTime;
		}

		mLapData.setAverageRightPedalSmoothness(mRightPedalSmoothness);
	}

	public double getRightPedalSmoothnessNanTime() {
		return mRightPedalSmoothnessNanTime;
	}

	public double getCombinedPedalSmoothness() {
		return mCombinedPedalSmoothness;
	}

	public void setCombinedPedalSmoothness(double combinedPedalSmoothness) {
		mCombinedPedalSmoothness = combinedPedalSmoothness;
	}

	public void setCombinedPedalSmoothness3Sec() {
		if (Double.isNaN(mCombinedPedalSmoothness)) {
			mCombinedPedalSmoothness3Sec = Double.NaN;
		} else {
			mCombinedPedalSmoothness3Sec = PowerUtilities.averageCombinedPedalSmoothness(3000, System.currentTimeMillis(), mPedalSmoothnessDataList);
		}
	}

	public double getCombinedPedalSmoothness3Sec() {
		return mCombinedPedalSmoothness3Sec;
	}

	public void setCombinedPedalSmoothness30Sec() {
		if (Double.isNaN(mCombinedPedalSmoothness)) {
			mCombinedPedalSmoothness30Sec = Double.NaN;
		} else {
			mCombinedPedalSmoothness30Sec = PowerUtilities.averageCombinedPedalSmoothness(Constants.THIRTY_SECONDS, System.currentTimeMillis(), mPedalSmoothnessDataList);
		}
	}

	public double getCombinedPedalSmoothness30Sec() {
		return mCombinedPedalSmoothness30Sec;
	}

	public double getAverageCombinedPedalSmoothness() {
		if (mTotalTimerTime > 0 && mCumulativeCombinedPedalSmoothness > 0) {
			return (mCumulativeCombinedPedalSmoothness / ((double) (mTotalTimerTime - (mCombinedPedalSmoothnessNanTime * 1000)) / 1000));
		} else {
			return Double.NaN;
		}
	}

	public void setAverageCombinedPedalSmoothness() {
		if (!Double.isNaN(mCombinedPedalSmoothness)) {
			mCumulativeCombinedPedalSmoothness = mCumulativeCombinedPedalSmoothness + (mCombinedPedalSmoothness * mDeltaTotalTimerTime);
		} else {
			mCombinedPedalSmoothnessNanTime = mCombinedPedalSmoothnessNanTime + mDeltaTotalTimerTime;
		}

		mLapData.setAverageCombinedPedalSmoothness(mCombinedPedalSmoothness);
	}

	public double getCombinedPedalSmoothnessNanTime() {
		return mCombinedPedalSmoothnessNanTime;
	}

	/**
	 * The torque history is cleared only when both sides are NaN.
	 */
	public void addTorqueEffectivenessEventToDataList(TorqueEffectivenessDataObject torqueEffectiveness) {
		if (Double.isNaN(torqueEffectiveness.getLeftTorqueEffectiveness())
		&& Double.isNaN(torqueEffectiveness.getRightTorqueEffectiveness())) {
			mTorqueEffectivenessDataList.clear();
		} else {
			PowerUtilities.insertTorqueEffectivenessObjectToList(torqueEffectiveness, mTorqueEffectivenessDataList);
		}
	}

	public double getLeftTorqueEffectiveness() {
		return mLeftTorqueEffectiveness;
	}

	public void setLeftTorqueEffectiveness(double leftTorqueEffectiveness) {
		mLeftTorqueEffectiveness = leftTorqueEffectiveness;
	}

	public void setLeftTorqueEffectiveness3Sec() {
		if (Double.isNaN(mLeftTorqueEffectiveness)) {
			mLeftTorqueEffectiveness3Sec = Double.NaN;
		} else {
			mLeftTorqueEffectiveness3Sec = PowerUtilities.averageLeftTorqueEffectiveness(3000, System.currentTimeMillis(), mTorqueEffectivenessDataList);
		}
	}

	public double getLeftTorqueEffectiveness3Sec() {
		return mLeftTorqueEffectiveness3Sec;
	}

	public void setLeftTorqueEffectiveness30Sec() {
		if (Double.isNaN(mLeftTorqueEffectiveness)) {
			mLeftTorqueEffectiveness30Sec = Double.NaN;
		} else {
			mLeftTorqueEffectiveness30Sec = PowerUtilities.averageLeftTorqueEffectiveness(Constants.THIRTY_SECONDS, System.currentTimeMillis(), mTorqueEffectivenessDataList);
		}
	}

	public double getLeftTorqueEffectiveness30Sec() {
		return mLeftTorqueEffectiveness30Sec;
	}

	public double getAverageLeftTorqueEffectiveness() {
		if (mTotalTimerTime > 0 && mCumulativeLeftTorqueEffectiveness > 0) {
			return (mCumulativeLeftTorqueEffectiveness / ((double) (mTotalTimerTime - (mLeftTorqueEffectivenessNanTime * 1000)) / 1000));
		} else {
			return Double.NaN;
		}
	}

	public void setAverageLeftTorqueEffectiveness() {
		if (!Double.isNaN(mLeftTorqueEffectiveness)) {
			mCumulativeLeftTorqueEffectiveness = mCumulativeLeftTorqueEffectiveness + (mLeftTorqueEffectiveness * mDeltaTotalTimerTime);
		} else {
			mLeftTorqueEffectivenessNanTime = mLeftTorqueEffectivenessNanTime + mDeltaTotalTimerTime;
		}

		mLapData.setAverageLeftTorqueEffectiveness(mLeftTorqueEffectiveness);
	}

	public double getLeftTorqueEffectivenessNanTime() {
		return mLeftTorqueEffectivenessNanTime;
	}

	public double getRightTorqueEffectiveness() {
		return mRightTorqueEffectiveness;
	}

	public void setRightTorqueEffectiveness(double rightTorqueEffectiveness) {
		mRightTorqueEffectiveness = rightTorqueEffectiveness;
	}

	public void setRightTorqueEffectiveness3Sec() {
		if (Double.isNaN(mRightTorqueEffectiveness)) {
			mRightTorqueEffectiveness3Sec = Double.NaN;
		} else {
			mRightTorqueEffectiveness3Sec = PowerUtilities.averageRightTorqueEffectiveness(3000, System.currentTimeMillis(), mTorqueEffectivenessDataList);
		}
	}

	public double getRightTorqueEffectiveness3Sec() {
		return mRightTorqueEffectiveness3Sec;
	}

	public void setRightTorqueEffectiveness30Sec() {
		if (Double.isNaN(mRightTorqueEffectiveness)) {
			mRightTorqueEffectiveness30Sec = Double.NaN;
		} else {
			mRightTorqueEffectiveness30Sec = PowerUtilities.averageRightTorqueEffectiveness(Constants.THIRTY_SECONDS, System.currentTimeMillis(), mTorqueEffectivenessDataList);
		}
	}

	public double getRightTorqueEffectiveness30Sec() {
		return mRightTorqueEffectiveness30Sec;
	}

	public double getAverageRightTorqueEffectiveness() {
		if (mTotalTimerTime > 0 && mCumulativeRightTorqueEffectiveness > 0) {
			return (mCumulativeRightTorqueEffectiveness / ((double) (mTotalTimerTime - (mRightTorqueEffectivenessNanTime * 1000)) / 1000));
		} else {
			return Double.NaN;
		}
	}

	public void setAverageRightTorqueEffectiveness() {
		if (!Double.isNaN(mRightTorqueEffectiveness)) {
			mCumulativeRightTorqueEffectiveness = mCumulativeRightTorqueEffectiveness + (mRightTorqueEffectiveness * mDeltaTotalTimerTime);
		} else {
			mRightTorqueEffectivenessNanTime = mRightTorqueEffectivenessNanTime + mDeltaTotalTimerTime;
		}

		mLapData.setAverageRightTorqueEffectiveness(mRightTorqueEffectiveness);
	}

	public double getRightTorqueEffectivenessNanTime() {
		return mRightTorqueEffectivenessNanTime;
	}

	/**
	 * Also pushes the total to the lap, which subtracts its own start distance set in newLap.
	 */
	public void setDistance(double distance) {
		mDistance = distance;

		// -- lap
		mLapData.setDistance(distance);
	}

	public double getDistance() {
		return mDistance;
	}

	public double getDistanceToStart() {
		return mDistanceToStart;
	}

	public void setDistanceToStart(double distanceToStart) {
		mDistanceToStart = distanceToStart;
	}

	public double getDistanceToCourse() {
		return mDistanceToCourse;
	}

	public void setDistanceToCourse(double distanceToCourse) {
		mDistanceToCourse = distanceToCourse;
	}
	public double getDistanceToNext() {
		return mDistanceToNext;
	}

	public void setDistanceToNext(double distanceToNext) {
		mDistanceToNext = distanceToNext;
	}

	public double getDistanceToEnd() {
		return mDistanceToEnd;
	}

	public void setDistanceToEnd(double distanceToEnd) {
		mDistanceToEnd = distanceToEnd;
	}

	public int getLastWaypoint() {
		return mLastWaypoint;
	}

	public void setLastWaypoint(int lastWaypoint) {
		mLastWaypoint = lastWaypoint;
	}

	public void setHeartRate(double heartRate) {
		mHeartRate = heartRate;
	}

	public double getHeartRate() {
		return mHeartRate;
	}

	public void setMaxHeartRate(double maxHeartRate) {
		// -- max
		if (mMaxHeartRate < maxHeartRate || Double.isNaN(mMaxHeartRate)) {
			mMaxHeartRate = maxHeartRate;
		}

		// -- lap
		mLapData.setMaxHeartRate(maxHeartRate);
	}

	public double getMaxHeartRate() {
		return mMaxHeartRate;
	}

	/**
	 * The same time-weighted scheme as power. mHeartRateCounter is not touched here; it only
	 * travels through the loaded session and its accessors.
	 */
	public void setAverageHeartRate() {
		if (!Double.isNaN(mHeartRate)) {
			mCumulativeHeartRate = mCumulativeHeartRate + (mHeartRate * mDeltaTotalTimerTime);
		} else {
			mHeartRateNanTime = mHeartRateNanTime + mDeltaTotalTimerTime;
		}

		// -- lap
		mLapData.setAverageHeartRate(mHeartRate);
	}

	/**
	 * Example: a sum of 9000 over 60000 timer time with no NaN seconds gives 150.
	 */
	public double getAverageHeartRate() {
		if (mTotalTimerTime > 0 && mCumulativeHeartRate > 0) {
			return (mCumulativeHeartRate
					/ ((double) (mTotalTimerTime - (mHeartRateNanTime * 1000)) / 1000));
		} else {
			return Double.NaN;
		}
	}

	public double getHeartRateNanTime() {
		return mHeartRateNanTime;
	}

	/**
	 * Each zone value is the exclusive upper bound of that zone. Example: with bounds of 120 and
	 * 140, a heart rate of 130 returns 2. Anything at or above the fifth bound returns 6.
	 */
	public int getHeartRateZone() {
		// A NaN or zero heart rate fails this test and returns 0.
		if (mHeartRate > 0) {
			if (mHeartRate < mHeartRateZone1) {
				return 1;
			} else if (mHeartRate < mHeartRateZone2) {
				return 2;
			} else if (mHeartRate < mHeartRateZone3) {
				return 3;
			} else if (mHeartRate < mHeartRateZone4) {
				return 4;
			} else if (mHeartRate < mHeartRateZone5) {
				return 5;
			} else {
				return 6;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Example: a rest rate of 60 and a maximum of 180 give (120 - 60) / 120 = 0.5 for a heart rate
	 * of 120. The result is a fraction, not a percentage.
	 */
	public double getHeartRatePercentage(int heartRate) {
		// heart rate reserve: (hr - rest) / (max - rest)
		return (double) (heartRate - mUserRestHeartRate) / (mUserMaxHeartRate - mUserRestHeartRate);
	}

	public double getHeartRatePercentageMax() {
		if (mHeartRate == Double.NaN || (mHeartRate != Double.NaN && mUserMaxHeartRate != 0)) {
			return ((double) mHeartRate / mUserMaxHeartRate) * 100;
		} else {
			return Double.NaN;
		}
	}

	public void setGrade(double grade) {
		mGrade = grade;
	}

	public double getGrade() {
		return mGrade;
	}

	public void setAltitude(double altitude) {
		mAltitude = altitude;
	}

	public double getAltitude() {
		return mAltitude;
	}

	/**
	 * The next setAscent or setDescent call then takes its altitude as the new reference without
	 * counting anything.
	 */
	public void resetAltitudeMemory() {
		mAltitudeMemory = Double.NaN;
	}

	/**
	 * The threshold changes only when the source actually changes, so repeated calls with the same
	 * value keep it as it is.
	 */
	public void setAltitudeDataSourceSensor(boolean sensor) {
		if (mAltitudeDataSourceIsSensor != sensor) {
			mAltitudeDataSourceIsSensor = sensor;

			if (sensor) {
				mAscentDeltaThreshold = 1;
			} else {
				mAscentDeltaThreshold = 3;
			}
		}
	}

	/**
	 * The reference moves only when the climb reaches the threshold, so small steps add up until
	 * they cross it. Example: with a threshold of 3 and a reference of 100, 102 counts nothing and
	 * 104 adds 4 and moves the reference to 104. The lap receives only the counted difference.
	 */
	public void setAscent(double altitude) {
		if (!Double.isNaN(mAltitudeMemory)) {
			double diff = altitude - mAltitudeMemory;

			if (diff >= mAscentDeltaThreshold) {
				mAscent += diff;
				mLapData.setAscent(diff);
				mAltitudeMemory = altitude;
			}
		} else {
			// The first altitude only sets the reference.
			mAltitudeMemory = altitude;
		}
	}

	public double getAscent() {
		return mAscent;
	}

	/**
	 * Mirrors setAscent with the sign reversed, using the same shared reference. Calling both with
	 * the same altitude is consistent, because at most one difference can be positive.
	 */
	public void setDescent(double altitude) {
		if (!Double.isNaN(mAltitudeMemory)) {
			double diff = mAltitudeMemory - altitude;

			if (diff >= mAscentDeltaThreshold) {
				mDescent += diff;
				mLapData.setDescent(diff);
				mAltitudeMemory = altitude;
			}
		} else {
			mAltitudeMemory = altitude;
		}
	}

	public double getDescent() {
		return mDescent;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	/**
	 * Each of the four positions is filled only while it is still NaN, so the first known fix
	 * sticks. If GPS has no fix yet, NaN is copied and the next call tries again.
	 */
	public void setGpsStartPosition() {
		if (Double.isNaN(getStartPositionLatitude())) {
			setStartPositionLatitude(mLatitude);
		}

		if (Double.isNaN(mLapData.getStartPositionLatitude())) {
			mLapData.setStartPositionLatitude(mLatitude);
		}

		if (Double.isNaN(getStartPositionLongitude())) {
			setStartPositionLongitude(mLongitude);
		}

		if (Double.isNaN(mLapData.getStartPositionLongitude())) {
			mLapData.setStartPositionLongitude(mLongitude);
		}
	}

	/**
	 * Only known coordinates are written, so the lap keeps its last fix when GPS drops out.
	 */
	public void setGpsEndPosition() {
		if (!Double.isNaN(mLatitude)) {
			mLapData.setEndPositionLatitude(mLatitude);
		}

		if (!Double.isNaN(mLongitude)) {
			mLapData.setEndPositionLongitude(mLongitude);
		}
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setStartPositionLatitude(double startPositionLatitude) {
		mStartPositionLatitude = startPositionLatitude;
	}

	public double getStartPositionLatitude() {
		return mStartPositionLatitude;
	}


	public void setStartPositionLongitude(double startPositionLongitude) {
		mStartPositionLongitude = startPositionLongitude;
	}

	public double getStartPositionLongitude() {
		return mStartPositionLongitude;
	}

	public void setBearing(double bearing) {
		mBearing = bearing;
	}

	public double getBearing() {
		return mBearing;
	}

	public void setAccuracy(double accuracy) {
		mAccuracy = accuracy;
	}

	public double getAccuracy() {
		return mAccuracy;
	}

	public void setCadence(double cadence) {
		mCadence = cadence;
	}

	public double getCadence() {
		return mCadence;
	}

	public void setMaxCadence(double maxCadence) {
		// -- max
		if (mMaxCadence < maxCadence || Double.isNaN(mMaxCadence)) {
			mMaxCadence = maxCadence;
		}

		// -- lap
		mLapData.setMaxCadence(maxCadence);
	}

	public double getMaxCadence() {
		return mMaxCadence;
	}

	/**
	 * A simple per-tick average, not weighted by time. Example: readings of 90, 0 and 90 give 60
	 * when zeros count and 90 when they do not. NaN ticks never count.
	 */
	public void setAverageCadence() {
		if (mCadence > 0) {
			mCumulativeCadence = mCumulativeCadence + mCadence;
			mCadenceCounter++;
		} else if (mCadenceAverageWithZeros) {
			if (!Double.isNaN(mCadence)) {
				mCadenceCounter++; // add zero cadence value
			}
		}

		// -- lap
		mLapData.setAverageCadence(mCadence);
	}

	/**
	 * It is NaN until at least one tick has been counted.
	 */
	public double getAverageCadence() {
		if (mCadenceCounter > 0) {
			return mCumulativeCadence / mCadenceCounter;         }
		else {
			return Double.NaN;
		}
	}

	public int getNumLaps() {
		return mLapCounter;
	}

	public void setNumLaps(int numLaps) {
		mLapCounter = numLaps;
	}

	/**
	 * Returns the live LapData object, so changes made by the caller change this activity's lap.
	 */
	public LapData getLapData() {
		return mLapData;
	}

	public void setHumidity(double humidity) {
		mHumidity = humidity;
	}

	public double getHumidity() {
		return mHumidity;
	}

	public void setTemperature(double temperature) {
		mTemperature = temperature;
	}

	public double getTemperature() {
		return mTemperature;
	}

	public double getCumulativeLeftRightBalance() {
		return mCumulativeLeftRightBalance;
	}

	public void setCumulativeLeftRightBalance(double cumulativeLeftRightBalance) {
		mCumulativeLeftRightBalance = cumulativeLeftRightBalance;
	}

	public double getCumulativeLeftPedalSmoothness() {
		return mCumulativeLeftPedalSmoothness;
	}

	public void setCumulativeLeftPedalSmoothness(double cumulativeLeftPedalSmoothness) {
		mCumulativeLeftPedalSmoothness = cumulativeLeftPedalSmoothness;
	}

	public double getCumulativeRightPedalSmoothness() {
		return mCumulativeRightPedalSmoothness;
	}

	public void setCumulativeRightPedalSmoothness(double cumulativeRightPedalSmoothness) {
		mCumulativeRightPedalSmoothness = cumulativeRightPedalSmoothness;
	}

	public double getCumulativeCombinedPedalSmoothness() {
		return mCumulativeCombinedPedalSmoothness;
	}

	public void setCumulativeCombinedPedalSmoothness(double cumulativeCombinedPedalSmoothness) {
		mCumulativeCombinedPedalSmoothness = cumulativeCombinedPedalSmoothness;
	}

	public double getCumulativeLeftTorqueEffectiveness() {
		return mCumulativeLeftTorqueEffectiveness;
	}

	public void setCumulativeLeftTorqueEffectiveness(double cumulativeLeftTorqueEffectiveness) {
		mCumulativeLeftTorqueEffectiveness = cumulativeLeftTorqueEffectiveness;
	}

	public double getCumulativeRightTorqueEffectiveness() {
		return mCumulativeRightTorqueEffectiveness;
	}

	public void setCumulativeRightTorqueEffectiveness(double cumulativeRightTorqueEffectiveness) {
		mCumulativeRightTorqueEffectiveness = cumulativeRightTorqueEffectiveness;
	}

	public double getCumulativeHeartRate() {
		return mCumulativeHeartRate;
	}

	public void setCumulativeHeartRate(double cumulativeHeartRate) {
		mCumulativeHeartRate = cumulativeHeartRate;
	}

	public int getHeartRateCounter() {
		return mHeartRateCounter;
	}

	public void setHeartRateCounter(int heartRateCounter) {
		mHeartRateCounter = heartRateCounter;
	}

	public double getCumulativeCadence() {
		return mCumulativeCadence;
	}

	public void setCumulativeCadence(double cumulativeCadence) {
		mCumulativeCadence = cumulativeCadence;
	}

	public long getCadenceCounter() {
		return mCadenceCounter;
	}

	public void setCadenceCounter(long cadenceCounter) {
		mCadenceCounter = cadenceCounter;
	}

	public LapData getLap() {
		return mLapData;
	}

	/**
	 * Replaces the lap data without touching mLap or the lap id flags, so those stay tied to the
	 * previous lap until newLap runs.
	 */
	public void setLap(LapData lap) {
		mLapData = lap;
	}

	public double getDistanceToTop() {
		return mDistanceToTop;
	}

	public void setDistanceToTop(double distanceToTop) {
		mDistanceToTop = distanceToTop;
	}

	public double getGradeNextMetersDistance() {
		return mGradeNextMetersDistance;
	}

	public void setGradeNextMetersDistance(double gradeNextMetersDistance) {
		mGradeNextMetersDistance = gradeNextMetersDistance;
	}

	public double getGradeNextMeters() {
		return mGradeNextMeters;
	}

	public void setGradeNextMeters(double gradeNextMeters) {
		mGradeNextMeters = gradeNextMeters;
	}

	public boolean getOnClimb() {
		return mOnClimb;
	}

	public void setOnClimb(boolean onClimb) {
		mOnClimb = onClimb;
	}

	public boolean getIsApproachingClimb() {
		return mIsApproachingClimb;
	}

	public void setIsApproachingClimb(boolean isApproachingClimb) {
		mIsApproachingClimb = isApproachingClimb;
	}

	/**
	 * Timer seconds times NP times the intensity factor, divided by FTP times 36. Example: 3600000
	 * timer time, NP 200 and FTP 200 give 3600 * 200 * 1 / 7200 = 100. It reads the value cached
	 * by getNormalizedPower, so it stays NaN until that getter has run once.
	 */
	public double getTrainingStressScore() {
		if (!Double.isNaN(mNormalizedPower) && mFTP > 0) {
			// (s * NP * IF) / (FTP * 36)
			// IF = NP / FTP
			return (((double) mTotalTimerTime / 1000) * mNormalizedPower * (mNormalizedPower / (double) mFTP)) / (mFTP * 36);
		} else {
			return Double.NaN;
		}
	}

	/**
	 * Also depends on getNormalizedPower having cached a value. Example: NP 180 and FTP 200 give
	 * 0.9.
	 */
	public double getIntensityFactor() {
		if (!Double.isNaN(mNormalizedPower) && mFTP > 0) {
			return mNormalizedPower / (double) mFTP;
		} else {
			return Double.NaN;
		}
	}

	// ROTATION

	public void setRotationVector(RotationVectorObject rotationVector) {
		mRotationVectorX = rotationVector.getX();
		mRotationVectorY = rotationVector.getY();
		mRotationVectorZ = rotationVector.getZ();
		mRotationVectorW = rotationVector.getW();
	}

	/**
	 * Builds a new object on each call from the four stored components.
	 */
	public RotationVectorObject getRotationVector() {
		return new RotationVectorObject(mRotationVectorX, mRotationVectorY, mRotationVectorZ, mRotationVectorW);
	}

	public boolean getIsOnSegment() {
		return mOnSegment;
	}

	public void setOnSegment(boolean onSegment) {
		mOnSegment = onSegment;
	}

	public boolean getIsApproachingSegment() {
		return mIsApproachingSegment;
	}

	public void setIsApproachingSegment(boolean isApproachingSegment) {
		mIsApproachingSegment = isApproachingSegment;
	}

	public boolean getSegmentStarted() {
		return mSegmentStarted;
	}

	public void setSegmentStarted(boolean segmentStarted) {
		mSegmentStarted = segmentStarted;
	}

	public boolean getSegmentFinished() {
		return mSegmentFinished;
	}

	public void setSegmentFinished(boolean segmentFinished) {
		mSegmentFinished = segmentFinished;
	}

	public String getSegmentName() {
		return mSegmentName;
	}

	public void setSegmentName(String segmentName) {
		mSegmentName = segmentName;
	}

	public long getSegmentTime() {
		return mSegmentTime;
	}

	public void setSegmentTime(long segmentTime) {
		mSegmentTime = segmentTime;
	}

	public double getSegmentDistanceSinceStart() {
		return mSegmentDistanceSinceStart;
	}

	public void setSegmentDistanceSinceStart(double segmentDistanceSinceStart) {
		mSegmentDistanceSinceStart = segmentDistanceSinceStart;
	}

	public double getSegmentDistanceToStart() {
		return mSegmentDistanceToStart;
	}

	public void setSegmentDistanceToStart(double segmentDistanceToStart) {
		mSegmentDistanceToStart = segmentDistanceToStart;
	}

	public double getSegmentDistanceToEnd() {
		return mSegmentDistanceToEnd;
	}

	public void setSegmentDistanceToEnd(double segmentDistanceToEnd) {
		mSegmentDistanceToEnd = segmentDistanceToEnd;
	}

	public double getSegmentDistancePr() {
		return mSegmentDistancePr;
	}

	public void setSegmentDistancePr(double segmentDistancePr) {
		mSegmentDistancePr = segmentDistancePr;
	}

	public double getSegmentDistanceSecond() {
		return mSegmentDistanceSecond;
	}

	public void setSegmentDistanceSecond(double segmentDistanceSecond) {
		mSegmentDistanceSecond = segmentDistanceSecond;
	}

	public double getSegmentDistanceThird() {
		return mSegmentDistanceThird;
	}

	public void setSegmentDistanceThird(double segmentDistanceThird) {
		mSegmentDistanceThird = segmentDistanceThird;
	}

	public double getSegmentTimePrDelta() {
		return mSegmentTimePrDelta;
	}

	public void setSegmentTimePrDelta(double segmentTimePrDelta) {
		mSegmentTimePrDelta = segmentTimePrDelta;
	}

	public double getSegmentTimeSecondDelta() {
		return mSegmentTimeSecondDelta;
	}

	public void setSegmentTimeSecondDelta(double segmentTimeSecondDelta) {
		mSegmentTimeSecondDelta = segmentTimeSecondDelta;
	}

	public double getSegmentTimeThirdDelta() {
		return mSegmentTimeThirdDelta;
	}

	public void setSegmentTimeThirdDelta(double segmentTimeThirdDelta) {
		mSegmentTimeThirdDelta = segmentTimeThirdDelta;
	}

	/**
	 * A measurement system of 0 is read as kilograms. Any other value is divided by
	 * Constants.KG_TO_POUNDS. A non-numeric weight string throws NumberFormatException.
	 */
	private void setUserWeight() {
		// kg = lb / 2.204624
		if (getPreferencesEntity().getMeasurementSystem() == 0) {
			// metric
			mUserWeight = Double.parseDouble(getPreferencesEntity().getUserWeight());
		} else {
			// imperial
			mUserWeight = Double.parseDouble(getPreferencesEntity().getUserWeight()) / Constants.KG_TO_POUNDS;
		}
	}

	public int getCurrentWorkoutStep() {
		return mCurrentWorkoutStep;
	}

	public void setCurrentWorkoutStep(int currentWorkoutStep) {
		mCurrentWorkoutStep = currentWorkoutStep;
	}

	public long getWorkoutStepDurationTimeLeft() {
		return mWorkoutStepDurationTimeLeft;
	}

	public void setWorkoutStepDurationTimeLeft(long workoutStepDurationTimeLeft) {
		mWorkoutStepDurationTimeLeft = workoutStepDurationTimeLeft;
	}

	public int getWorkoutStepProgress() {
		return mWorkoutStepProgress;
	}

	public void setWorkoutStepProgress(int workoutStepProgress) {
		mWorkoutStepProgress = workoutStepProgress;
	}

	/**
	 * Turns the stored fraction into watts. Example: 0.75 with an FTP of 200 gives 150. It is NaN
	 * while FTP is not set.
	 */
	public double getWorkoutStepPowerLow() {
		if (mFTP > 0) {
			return mWorkoutStepPowerLow * mFTP;
		}

		return Double.NaN;
	}

	public void setWorkoutStepPowerLow(double workoutStepPowerLow) {
		mWorkoutStepPowerLow = workoutStepPowerLow;
	}

	public double getWorkoutStepPowerHigh() {
		if (mFTP > 0) {
			return mWorkoutStepPowerHigh * mFTP;
		}

		return Double.NaN;
	}

	public void setWorkoutStepPowerHigh(double workoutStepPowerHigh) {
		mWorkoutStepPowerHigh = workoutStepPowerHigh;
	}



	public double getWorkoutStepCadence() {
		return mWorkoutStepCadence;
	}

	public void setWorkoutStepCadence(double workoutStepCadence) {
		mWorkoutStepCadence = workoutStepCadence;
	}

	public int getWorkoutStepZone() {
		return mWorkoutStepZone;
	}

	public void setWorkoutStepZone(int workoutStepZone) {
		mWorkoutStepZone = workoutStepZone;
	}

	public String getWorkoutStepInstruction() {
		return mWorkoutStepInstruction;
	}

	public void setWorkoutStepInstruction(String workoutStepInstruction) {
		mWorkoutStepInstruction = workoutStepInstruction;
	}

	public boolean isWorkoutPaused() {
		return mWorkoutPaused;
	}

	public void setWorkoutPaused(boolean workoutPaused) {
		mWorkoutPaused = workoutPaused;
	}

	public List<BikeRadarData> getBikeRadarVehicles() {
		return mBikeRadarVehicles;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through
	 * getBikeRadarVehicles.
	 */
	public void setBikeRadarVehicles(List<BikeRadarData> bikeRadarVehicles) {
		mBikeRadarVehicles = bikeRadarVehicles;
	}

	public int getNumberOfVehicles() {
		return mNumberOfVehicles;
	}

	public void setNumberOfVehicles(int numberOfVehicles) {
		mNumberOfVehicles = numberOfVehicles;
	}

	public int getHighestThreatLevel() {
		return mHighestThreatLevel;
	}

	public void setHighestThreatLevel(int highestThreatLevel) {
		mHighestThreatLevel = highestThreatLevel;
	}

	public boolean isNewVehicleDetected() {
		return mNewVehicleDetected;
	}

	public void setNewVehicleDetected(boolean newVehicleDetected) {
		mNewVehicleDetected = newVehicleDetected;
	}

	public boolean isNoThreatAnymore() {
		return mNoThreatAnymore;
	}

	public void setNoThreatAnymore(boolean noThreatAnymore) {
		mNoThreatAnymore = noThreatAnymore;
	}

	/**
	 * Runs on the thread that posted the message. Every message, including unknown ones, drops the
	 * cached preferences. Only the field named in the message is reloaded, and the next
	 * getPreferencesEntity call reads a fresh row.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onMessageEvent(MessageEvent event) {
		mPreferencesEntity = null;

		if (event.message.equals("cadenceAverageWithZeros")) {
			mCadenceAverageWithZeros = getPreferencesEntity().isCadenceAvgWithZeros();
		} else if (event.message.equals("maxHeartRate")) {
			mUserMaxHeartRate = Integer.parseInt(getPreferencesEntity().getHeartRateMax());
		}  else if (event.message.equals("restHeartRate")) {
			mUserRestHeartRate = Integer.parseInt(getPreferencesEntity().getHeartRateRest());
		} else if (event.message.equals("FTP")) {
			mFTP = PrefsUtilities.getFtp(getPreferencesEntity());
		} else if (event.message.equals("userWeight")) {
			setUserWeight();
		} else if (event.message.equals("heartRateZone1")) {
			mHeartRateZone1 = Integer.parseInt(getPreferencesEntity().getHeartRateZone1());
		} else if (event.message.equals("heartRateZone2")) {
			mHeartRateZone2 = Integer.parseInt(getPreferencesEntity().getHeartRateZone2());
		} else if (event.message.equals("heartRateZone3")) {
			mHeartRateZone3 = Integer.parseInt(getPreferencesEntity().getHeartRateZone3());
		} else if (event.message.equals("heartRateZone4")) {
			mHeartRateZone4 = Integer.parseInt(getPreferencesEntity().getHeartRateZone4());
		} else if (event.message.equals("heartRateZone5")) {
			mHeartRateZone5 = Integer.parseInt(getPreferencesEntity().getHeartRateZone5());
		} else if (event.message.equals("heartRateZone6")) {
			mHeartRateZone6 = Integer.parseInt(getPreferencesEntity().getHeartRateZone6());
		} else if (event.message.equals("highRecordingInterval")) {
			// Turning the preference on mid-ride creates the thread if needed and starts it at the
			// current time. Turning it off only stops draining the high-interval queue.
			initHighIntervalRecording();
		}
	}

	/**
	 * Loads the first PreferencesEntity row the first time it is needed and after each
	 * invalidation. The query runs on the calling thread.
	 */
	protected PreferencesEntity getPreferencesEntity() {
		if (mPreferencesEntity == null) {
			mPreferencesEntity =((JepsterManager) JepsterManager.getAppContext())
					.getBoxStore().boxFor(PreferencesEntity.class)
					.query()
					.build().findFirst();
		}

		return mPreferencesEntity;
	}
}
