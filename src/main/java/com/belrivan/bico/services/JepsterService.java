/*
 * Runs as a foreground bound service that records a bike ride: GPS, barometer, humidity,
 * temperature, rotation-vector and ANT+/BLE readings arrive through manager callbacks and are
 * written into one ActivityData object. Clients bind through a Messenger and send MSG_* commands
 * to ServiceHandler. They get status, view snapshots, sounds and dialogs back through sendMessage.
 * Start, pause, resume, stop, reset and discard are posted as MaintainActivityRunnable objects, so
 * maintainActivity applies them one after another on the handler's thread. TimeManager ticks drive
 * averages and record storage, a repeating runnable pushes view updates, and EventBus messages
 * re-read preferences. No managers, timer or ActivityData exist until a client sends
 * MSG_START_SERVICE.
 */
package com.belrivan.bico.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc;
import com.garmin.fit.Event;
import com.garmin.fit.EventType;
import com.garmin.fit.LapTrigger;
import com.garmin.fit.TimerTrigger;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.MainActivity;
import com.belrivan.bico.R;
import com.belrivan.bico.constants.Constants;
import com.belrivan.bico.data.ActivityData;
import com.belrivan.bico.interfaces.AntPlusBleManagerCallback;
import com.belrivan.bico.interfaces.GpsCallback;
import com.belrivan.bico.interfaces.HumidityCallback;
import com.belrivan.bico.interfaces.NavigationCallback;
import com.belrivan.bico.interfaces.PressureCallback;
import com.belrivan.bico.interfaces.RotationVectorCallback;
import com.belrivan.bico.interfaces.TemperatureCallback;
import com.belrivan.bico.interfaces.TimeCallback;
import com.belrivan.bico.interfaces.WorkoutCallback;
import com.belrivan.bico.managers.AntPlusBleManager;
import com.belrivan.bico.managers.GpsManager;
import com.belrivan.bico.managers.HumidityManager;
import com.belrivan.bico.managers.NavigationManager;
import com.belrivan.bico.managers.PressureManager;
import com.belrivan.bico.managers.RotationVectorManager;
import com.belrivan.bico.managers.TemperatureManager;
import com.belrivan.bico.managers.TimeManager;
import com.belrivan.bico.managers.WorkoutManager;
import com.belrivan.bico.objects.ActivityDataEntity;
import com.belrivan.bico.objects.AntPlusBleDeviceObject;
import com.belrivan.bico.objects.BikeRadarData;
import com.belrivan.bico.objects.BooleanDataObject;
import com.belrivan.bico.objects.EventEntity;
import com.belrivan.bico.objects.EventEntity_;
import com.belrivan.bico.objects.GeoPointEntity;
import com.belrivan.bico.objects.IntegerDataObject;
import com.belrivan.bico.objects.LapDataEntity;
import com.belrivan.bico.objects.LapEntity;
import com.belrivan.bico.objects.LapEntity_;
import com.belrivan.bico.objects.LeftRightBalanceDataObject;
import com.belrivan.bico.objects.LongDataObject;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.objects.PedalSmoothnessDataObject;
import com.belrivan.bico.objects.PowerDataObject;
import com.belrivan.bico.objects.PreferenceUpdateValueObject;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.objects.RecordEntity;
import com.belrivan.bico.objects.RecordEntity_;
import com.belrivan.bico.objects.RotationVectorObject;
import com.belrivan.bico.objects.RouteEntity;
import com.belrivan.bico.objects.SegmentEffortEntity;
import com.belrivan.bico.objects.SessionEntity;
import com.belrivan.bico.objects.SessionEntity_;
import com.belrivan.bico.objects.TextDataObject;
import com.belrivan.bico.objects.TorqueEffectivenessDataObject;
import com.belrivan.bico.utilities.ActivityDataUtilities;
import com.belrivan.bico.utilities.AltitudeUtilities;
import com.belrivan.bico.utilities.DateTimeUtilities;
import com.belrivan.bico.utilities.FitFileUtilities;
import com.belrivan.bico.utilities.MathUtilities;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;

import io.objectbox.Box;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.shredzone.commons.suncalc.SunTimes;

/**
 * The service implements every manager callback interface itself, so each manager is handed `this`
 * and its readings land directly in the fields and ActivityData below.
 */
public class JepsterService extends Service implements TimeCallback, GpsCallback, PressureCallback, AntPlusBleManagerCallback, HumidityCallback, TemperatureCallback, RotationVectorCallback, NavigationCallback, WorkoutCallback
{
    /**
     * One id is used by startForeground, notify and cancel, so every update replaces the single
     * ongoing notification instead of adding another.
     */
    public static final int NOTIFICATION_ID = 1;
    /**
     * Bundle keys for the status booleans that updateActivityStatus sends to clients.
     */
    public static final String ACTIVITY_ACTIVE = "ActivityActive";
    public static final String AUTO_PAUSE_ACTIVE = "AutoPauseActive";

    /**
     * Created without a looper argument, so it runs on the looper of the thread that constructs
     * the service; it drives the mUpdateView loop.
     */
    private Handler mUpdateViewHandler = new Handler();
    /**
     * Milliseconds between view pushes; initPreferences and onMessageEvent replace the default
     * with 500 or 1000 through getScreenRefreshRatePreference.
     */
    private int mScreenRefreshRate = 1000;

    /**
     * Queue for MaintainActivityRunnable posts; destroyService drops any that are still pending so
     * no state change runs after teardown.
     */
    private Handler mMaintainActivityHandler = new Handler();
    private LoadActivitiesTask mLoadActivitiesTask;

    /**
     * isStarted keeps a repeated MSG_START_SERVICE from running initService twice; isDestroyed
     * stops the view loop and makes maintainActivity ignore late posts.
     */
    private boolean isStarted = false;
    private boolean isDestroyed = false;
    /**
     * Set at the end of the first initPreferences; onMessageEvent only builds a new
     * PressureManager once this is true.
     */
    private boolean isPreferencesInit = false;

    private TimeManager mTimeManager = null;
    private ZonedDateTime mDateTime = null;
    private GpsManager mGpsManager = null;
    private NavigationManager mNavigationManager = null;
    private SensorManager mSensorManager = null;
    private PressureManager mPressureManager = null;
    private HumidityManager mHumidityManager = null;
    private TemperatureManager mTemperatureManager = null;
    private RotationVectorManager mRotationVectorManager = null;
    private WorkoutManager mWorkoutManager = null;
    private AntPlusBleManager mAntPlusBleManager;

    /**
     * Null until initService runs; the sensor callbacks check it and drop readings while it is
     * absent. Reset and discard replace it with a fresh instance.
     */
    private ActivityData mActivityData = null;

    /**
     * Rolling windows of altitude and distance, filled on each timer tick with a size of 10;
     * altitudeHandler computes a grade only when both hold exactly 10 values. They are cleared on
     * pause, stop and altitude re-init, so a grade never spans a gap.
     */
    private ArrayList<Double> mAltitudeList = new ArrayList<>();
    private ArrayList<Double> mDistanceList = new ArrayList<>();

    /**
     * mLocation is the last fix that passed the accuracy filter and mPreviousLocation the one
     * before it; GPS distance is the straight-line distance between them.
     */
    private Location mLocation = null;
    private Location mPreviousLocation = null;

    /**
     * mRecordingActivity is true from the first start until reset or discard; mActivityActive
     * means the timer runs; mAutoPauseActive means low speed paused it; mAnalyzingMode means a
     * stored activity was loaded for viewing and the next start replaces it.
     */
    private boolean mRecordingActivity = false;
    private boolean mAnalyzingMode = false;
    private boolean mActivityActive = false;
    private boolean mAutoPauseActive = false;
    private String mActivityStatus = "";
    /**
     * Speed below which an active ride auto-pauses, in the unit chosen by setAutoPauseSpeed.
     */
    private double mAutoPauseSpeed = 0.0;
    /**
     * Navigation updates are fed only while this is true; it changes only in the trackLoaded
     * branch of onMessageEvent.
     */
    private boolean mCourseLoaded = false;

    private boolean mGpsStatus = false;
    /**
     * A fix is used only when its reported accuracy is below this value; the default of 30 is
     * replaced from preferences.
     */
    private int mGpsAccuracyThreshold = 30;
    /**
     * Both stay NaN until the first altitude-bearing fix, so the first fix seeds the smoothing
     * filter without being blended.
     */
    private double mGpsAltitude = Double.NaN;
    private double mGpsPreviousAltitudeValue = Double.NaN;
    /**
     * Subtracted from each raw GPS altitude; the value is picked per country in
     * getGpsAltitudeCorrectionValue.
     */
    private int mGpsAltitudeCorrectionValue = 0;
    private boolean mAlwaysUseGpsSpeedDistance = false;
    /**
     * When true, GPS altitude is not passed to altitudeHandler and a lost GPS fix leaves the
     * altitude in place; only onMessageEvent changes this field.
     */
    private boolean mPressureSensorUsed = false;
    private boolean mPlayMessageSound = true;

    private NotificationManager mNotificationManager;

    /**
     * Cached preferences row; onMessageEvent sets it to null so the next getPreferencesEntity call
     * reads the stored values again.
     */
    private PreferencesEntity mPreferencesEntity;
    private Box<ActivityDataEntity> mActivityDataBox;
    private ActivityDataEntity mActivityDataEntity;
    private Box<LapDataEntity> mLapDataBox;
    private LapDataEntity mLapDataEntity;

    /**
     * Holds the most recent write task; each MSG_WRITE_OBJECT_BOX replaces it with a new one.
     */
    private WriteToObjectBoxTask mWriteToObjectBoxTask;

    /**
     * Bundle keys used when clients send load, delete and device requests and when status goes
     * back.
     */
    public static final String RECORDING_ACTIVITY = "RecordingActivity";
    public static final String ANALYZING_MODE = "AnalyzingMode";
    public static final String LOAD_ACTIVITY = "LoadActivity";
    public static final String ANT_PLUS_BLE_DEVICE = "AntPlusBleDevice";
    public static final String DELETE_ACTIVITY = "DeleteActivity";
    public static final String WRITE_OBJECTBOX_METHOD = "WriteObjectBoxMethod";

    /**
     * Message codes shared with clients: some are commands handled by ServiceHandler, others (such
     * as MSG_UPDATE_VIEWS or MSG_PLAY_SOUND) are only sent by the service.
     */
    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_UNREGISTER_CLIENT = 2;
    public static final int MSG_START_STOP = 3;
    public static final int MSG_NEW_LAP = 5;
    public static final int MSG_RESET = 6;
    public static final int MSG_CONNECT_SENSORS = 7;
    public static final int MSG_DISCONNECT_SENSORS = 8;
    public static final int MSG_CALIBRATE_POWER_DEVICE = 9;
    public static final int MSG_UPDATE_VIEWS = 10;
    public static final int MSG_SHOW_MESSAGE = 11;
    public static final int MSG_SHOW_DIALOG = 12;
    public static final int MSG_PLAY_SOUND = 14;
    public static final int MSG_REQUEST_POWER_DEVICE_PARAMETERS = 15;
    public static final int MSG_REQUEST_SET_POWER_DEVICE_PARAMETERS = 16;
    public static final int MSG_SHOW_POWER_DEVICE_PARAMETERS = 17;
    public static final int MSG_UPDATE_ACTIVITY_STATUS = 18;
    public static final int MSG_REQUEST_PERMISSION_RESPONSE = 19;
    public static final int MSG_LOAD_ACTIVITY = 20;
    public static final int MSG_LOAD_ACTIVITY_RESPONSE = 21;
    public static final int MSG_DISCARD_ACTIVITY = 22;
    public static final int MSG_CONNECT_ANT_PLUS_BLE_DEVICE = 23;
    public static final int MSG_DISCONNECT_ANT_PLUS_BLE_DEVICE = 24;
    public static final int MSG_DELETE_ACTIVITY = 25;
    public static final int MSG_CLIMB_DETECTED = 26;
    public static final int MSG_WRITE_OBJECT_BOX = 27;
    public static final int MSG_WRITE_OBJECT_BOX_RESPONSE = 28;
    public static final int MSG_SEGMENT_DETECTED = 29;
    public static final int MSG_SEGMENT_FINISHED = 30;
    public static final int MSG_START_SERVICE = 31;
    public static final int MSG_WORKOUT_LOADED = 32;
    public static final int MSG_WORKOUT_PAUSED_RESUMED = 33;
    public static final int MSG_WORKOUT_TARGET_HIGHER = 34;
    public static final int MSG_WORKOUT_TARGET_LOWER = 35;
    public static final int MSG_WORKOUT_TIME_EXTEND = 36;
    public static final int MSG_WORKOUT_TIME_SHORTEN = 37;
    public static final int MSG_WORKOUT_REMOVE = 38;
    public static final int MSG_PLAY_MEDIA = 39;
    public static final int MSG_PLAY_SOUND_STRING = 40;
    public static final int MSG_ROUTE_LOADED = 41;

    ArrayList<Messenger> mClients = new ArrayList<>(); // Keeps track of all current registered clients.
    int mValue = 0;
    Messenger mMessenger = new Messenger(new ServiceHandler()); // Target we publish for clients to send messages to ServiceHandler.

    /**
     * Dispatches each client command to a service method. For commands with a payload it sets the
     * bundle's class loader to the app's before reading, because the default loader cannot rebuild
     * the app's own Parcelable types.
     */
    class ServiceHandler extends Handler // Handler of incoming messages from clients.
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle data = null;

            switch (msg.what)
            {
                case MSG_START_STOP:
                    handlingStartStop();
                    break;
                case MSG_RESET:
                    resetActivity();
                    break;
                case MSG_NEW_LAP:
                    handlingNewLap();
                    break;
                case MSG_CONNECT_SENSORS:
                    connectAntPlusBleSensors();
                    break;
                case MSG_DISCONNECT_SENSORS:
                    disconnectAntPlusBleSensors();
                    break;
                case MSG_CALIBRATE_POWER_DEVICE:
                    calibratePower();
                    break;
                case MSG_REQUEST_POWER_DEVICE_PARAMETERS:
                    requestPowerDeviceParameters();
                    break;
                case MSG_REQUEST_SET_POWER_DEVICE_PARAMETERS:
                    data = msg.getData();
                    data.setClassLoader(getClassLoader());
                    IntegerDataObject crankLength = data.getParcelable("CrankLength");
                    IntegerDataObject crankLengthSetting = data.getParcelable("CrankLengthSetting");
                    // The crank-length setting is passed first and the length second, matching the
                    // parameter order of requestSetPowerDeviceParameters.
                    requestSetPowerDeviceParameters(crankLengthSetting.getInteger(), crankLength.getInteger());
                    break;
                case MSG_REGISTER_CLIENT:
                    // A new client gets a status message at once, so it shows the current active,
                    // paused, recording and analyzing state without waiting for a change.
                    mClients.add(msg.replyTo);
                    updateActivityStatus();
                    break;
                case MSG_UNREGISTER_CLIENT:
                    mClients.remove(msg.replyTo);
                    break;
                case MSG_REQUEST_PERMISSION_RESPONSE:
                    // Permission grants change the outcome of the checks in setGps, so it is run
                    // again to start or stop the GPS and navigation managers.
                    setGps(); // re-check the GPS after a permission change
                    break;
                case MSG_LOAD_ACTIVITY:
                    data = msg.getData();
                    data.setClassLoader(getClassLoader());
                    LongDataObject activityId = data.getParcelable(LOAD_ACTIVITY);
                    BooleanDataObject analyzingMode = data.getParcelable(ANALYZING_MODE);
                    loadActivity(analyzingMode.getBoolean(), activityId.getLong());
                    break;
                case MSG_DISCARD_ACTIVITY:
                    discardActivity();
                    break;
                case MSG_CONNECT_ANT_PLUS_BLE_DEVICE:
                    data = msg.getData();
                    data.setClassLoader(getClassLoader());
                    AntPlusBleDeviceObject antPlusBleDeviceObject1 = data.getParcelable(ANT_PLUS_BLE_DEVICE);
                    connectAntPlusBleSensor(antPlusBleDeviceObject1);
                    break;
                case MSG_DISCONNECT_ANT_PLUS_BLE_DEVICE:
                    data = msg.getData();
                    data.setClassLoader(getClassLoader());
                    AntPlusBleDeviceObject antPlusBleDeviceObject2 = data.getParcelable(ANT_PLUS_BLE_DEVICE);
                    disconnectAntPlusBleSensor(antPlusBleDeviceObject2);
                    break;
                case MSG_DELETE_ACTIVITY:
                    data = msg.getData();
                    data.setClassLoader(getClassLoader());
                    LongDataObject activityId2 = data.getParcelable(DELETE_ACTIVITY);
                    deleteActivity(activityId2.getLong());
                    break;
                case MSG_WRITE_OBJECT_BOX:
                    // arg1 picks the write method and arg2 is a client code that the service
                    // echoes back in MSG_WRITE_OBJECT_BOX_RESPONSE.
                    writeToObjectBox(msg.arg1, msg.arg2, msg.getData());
                    break;
                case MSG_START_SERVICE:
                    startService();
                    break;
                case MSG_WORKOUT_LOADED:
                    loadWorkout();
                    break;
                case MSG_WORKOUT_PAUSED_RESUMED:
                    pauseResumeWorkout();
                    break;
                case MSG_WORKOUT_TARGET_HIGHER:
                    workoutTargetHigher();
                    break;
                case MSG_WORKOUT_TARGET_LOWER:
                    workoutTargetLower();
                    break;
                case MSG_WORKOUT_TIME_EXTEND:
                    extendWorkoutStepDuration();
                    break;
                case MSG_WORKOUT_TIME_SHORTEN:
                    shortenWorkoutStepDuration();
                    break;
                case MSG_WORKOUT_REMOVE:
                    removeWorkout();
                    break;
                default:
                    super.handleMessage(msg);
            }

            // data is only non-null for commands that read a payload; the bundle is emptied after
            // the command has taken the values it needs.
            if (data != null)
                data.clear();
        }
    }

    /**
     * Pushes one view update and reposts itself every mScreenRefreshRate milliseconds until
     * isDestroyed is set; a changed rate applies from the next repost.
     */
    private Runnable mUpdateView = new Runnable()
    {
        @Override
        public void run()
        {
            updateView();

            if (isDestroyed == false)
                mUpdateViewHandler.postDelayed(this, mScreenRefreshRate);
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();
        mActivityStatus = getString(R.string.Notify_Started);
        // Entering the foreground in onCreate means the service is foreground before any client
        // command arrives; the first status text is the started string.
        startForeground(NOTIFICATION_ID, getNotification(mActivityStatus, false));
    }

    @Override
    public void onDestroy()
    {
        // destroyService ends with stopSelf, which leads back here; the flag keeps the teardown
        // from running twice.
        if (isDestroyed == false)
            destroyService();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding hands out the Messenger's binder, so all client traffic goes through
        // ServiceHandler messages.
        return mMessenger.getBinder();
    }

    private void updateNotification(String contentText)
    {
        // Rebuilds the whole notification, so the title picks up the current timer time and
        // distance on every call.
        mNotificationManager.notify(NOTIFICATION_ID, getNotification(contentText, true));
    }

    /**
     * Builds the ongoing notification whose title joins the ride label, the total timer time and
     * the rounded distance. Without ActivityData both show zero; the unit is " km" for measurement
     * system 0 and " mi" for any other. It also refreshes mNotificationManager, which
     * updateNotification and destroyService then use.
     */
    private Notification getNotification(String contentText, boolean setSound)
    {
        PendingIntent pi = PendingIntent.getActivity(this,0, new Intent(this, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder;

        long totalTimerTime = 0;
        String channelId = "Jepster_03";
        String units = " km";

        double distance = 0.0;

        if (mActivityData != null)
        {
            totalTimerTime = mActivityData.getTotalTimerTime();

            if (mActivityData.getDistance() != Double.NaN)
                distance = MathUtilities.getRoundedDistance(mActivityData.getDistance(), mActivityData.getMeasurementSystem());

            if (mActivityData.getMeasurementSystem() != 0)
                units = " mi";
        }


        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setContentIntent(pi)
                .setShowWhen(false)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification_jepster)
                .setContentTitle(getString(R.string.notification_ride) + " | " + DateTimeUtilities.convertTimeToString(totalTimerTime) + " | " + distance + units)
                .setContentText(contentText);

        // On API 27 and later a full-screen intent to MainActivity is added; on 26 and later the
        // notification is colorized and its channel is created.
        if (Build.VERSION.SDK_INT >= 27)
        {
            notificationBuilder.setFullScreenIntent(PendingIntent.getActivity(this,0, new Intent(this, MainActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), true);
        }
        if (Build.VERSION.SDK_INT >= 26)
        {
            notificationBuilder
                    .setColorized(true)
                    .setColor(getColor(R.color.primary));

            CharSequence name = getString(R.string.app_name);

            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // The channel has no sound, so frequent notification refreshes stay silent; audible
            // cues go to clients as MSG_PLAY_SOUND and MSG_PLAY_MEDIA messages.
            notificationChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        return notificationBuilder.build();
    }

    private void startService()
    {
        // Only the first MSG_START_SERVICE initializes; later ones are ignored until
        // destroyService runs.
        if (isStarted == false)
            initService();
    }

    private void initService()
    {
        isStarted = true;
        isDestroyed = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            Settings.System.putString(this.getContentResolver(), Settings.Global.AIRPLANE_MODE_RADIOS, "cell, bluetooth, wifi");

        // Preferences are read first because setAutoPauseSpeed, setGps and the refresh rate all
        // depend on the values loaded here.
        initPreferences();

        // Registration lets onMessageEvent receive preference changes; destroyService unregisters.
        // The next two lines empty the stored route and geo-point boxes, so a new service starts
        // with no course.
        EventBus.getDefault().register(this);

        ((JepsterManager)this.getApplicationContext()).getBoxStore().boxFor(GeoPointEntity.class).removeAll();
        ((JepsterManager)this.getApplicationContext()).getBoxStore().boxFor(RouteEntity.class).removeAll();

        // The measurement system must be set on ActivityData before setAutoPauseSpeed, which picks
        // metric or divided thresholds from it.
        mActivityData = new ActivityData(this);
        mActivityData.setMeasurementSystem(getPreferencesEntity().getMeasurementSystem());
        setAutoPauseSpeed();

        mTimeManager = new TimeManager();
        mTimeManager.setTimeCallback(this);

        setGps();

        // Every sensor flag is set to inactive right after creation, so GPS speed and distance are
        // used until a sensor reports again.
        mAntPlusBleManager = new AntPlusBleManager(this);
        // set callback to receive callbacks from AntPlusBleManager
        mAntPlusBleManager.setCallbacks(this);
        // since there could be still some active sensors, set them inactive
        mAntPlusBleManager.setHeartRateSensorStatus(false);
        mAntPlusBleManager.setPowerMeterStatus(false);
        mAntPlusBleManager.setPowerMeterSpeedDistanceEventsStatus(false);
        mAntPlusBleManager.setSpeedSensorStatus(false);
        mAntPlusBleManager.setCadenceSensorStatus(false);
        mAntPlusBleManager.setTemperatureSensorStatus(false);
        mAntPlusBleManager.setBikeRadarStatus(false);

        mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);

        // Platform sensor managers are only created when the device has that sensor; otherwise
        // they stay null and destroyService skips them.
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null)
        {
            mPressureManager = new PressureManager(this);
            mPressureManager.setPressureCallback(this);
        }

        if (mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY) != null)
        {
            mHumidityManager = new HumidityManager(this);
            mHumidityManager.setHumidityCallback(this);
        }

        if (mSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) != null)
        {
            mTemperatureManager = new TemperatureManager(this);
            mTemperatureManager.setTemperatureCallback(this);
        }

        setRotationVectorSensor();
        // Past planned workouts are removed and all workouts marked inactive, so none stays active
        // from an earlier run.
        ObjectBoxUtilities.removeWorkoutsPlannedInPast();
        ObjectBoxUtilities.setWorkoutsInactive();

        // First post of the view loop; mUpdateView keeps reposting itself after this.
        mUpdateViewHandler.postDelayed(mUpdateView, mScreenRefreshRate);
    }

    /**
     * Starts or stops the GPS and navigation managers to match mGpsStatus, but only with fine
     * location permission and, from Android 10 on, background location. If the permission is
     * missing while the setting is on, the setting is written back as off instead of starting
     * anything. Managers already present or already absent are left alone.
     */
    public void setGps()
    {
        // background location permission is needed from Android 10 on
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
            ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) || (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)))
        {
            if (mGpsStatus == true)
            {
                if (mGpsManager == null)
                {
                    mGpsManager = new GpsManager();
                    mGpsManager.setGpsCallback(this);
                    mGpsManager.startListening(this);
                }

                if (mNavigationManager == null)
                {
                    mNavigationManager = new NavigationManager(this);
                    mNavigationManager.setNavigationCallback(this);
                }
            }
            else if (mGpsStatus == false)
            {
                if (mGpsManager != null)
                {
                    mGpsManager.stopListening();
                    mGpsManager.setGpsCallback(null);
                    mGpsManager = null;
                }

                if (mNavigationManager != null)
                {
                    mNavigationManager.onDestroy();
                    mNavigationManager.setNavigationCallback(null);
                    mNavigationManager = null;
                }
            }
        }
        else if (mGpsStatus == true) // switch off the setting if no permission was granted
        {
            PreferenceUpdateValueObject preferenceUpdateValueObject = new PreferenceUpdateValueObject(getClass().getSimpleName(), "gpsStatus", false);
            ObjectBoxUtilities.updatePreferencesBox(preferenceUpdateValueObject);
        }
    }

    /**
     * Listens to the rotation vector only when the device has the sensor and the high recording
     * interval preference is on. An existing manager is re-attached and restarted rather than
     * replaced.
     */
    public void setRotationVectorSensor()
    {
        if ((mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) && (getPreferencesEntity().isHighRecordingInterval() == true))
        {
            if (mRotationVectorManager == null)
            {
                mRotationVectorManager = new RotationVectorManager(this);
                mRotationVectorManager.setRotationVectorCallback(this);
            }
            else
            {
                mRotationVectorManager.setRotationVectorCallback(this);
                mRotationVectorManager.startListening();
            }
        }
    }

    /**
     * Copies GPS, speed-source, refresh-rate and sound preferences into fields and stores
     * pressureSensorUsed as false on every call. The mPressureSensorUsed field itself is not
     * touched here; it follows the preference in onMessageEvent.
     */
    private void initPreferences()
    {
        mGpsStatus = getPreferencesEntity().isGpsStatus();
        mGpsAltitudeCorrectionValue = getGpsAltitudeCorrectionValue();
        mGpsAccuracyThreshold = Integer.parseInt(getPreferencesEntity().getGpsAccuracyThreshold());

        mAlwaysUseGpsSpeedDistance = PrefsUtilities.getSpeedSensorGpsUse(getPreferencesEntity());

        mScreenRefreshRate = getScreenRefreshRatePreference();

        PreferenceUpdateValueObject preferenceUpdateValueObject = new PreferenceUpdateValueObject(getClass().getSimpleName(), "pressureSensorUsed", false);
        ObjectBoxUtilities.updatePreferencesBox(preferenceUpdateValueObject);

        mPlayMessageSound = getPreferencesEntity().isMessageSounds();

        isPreferencesInit = true;
    }

    /**
     * Looks up the threshold in the metric table by the preference index; for any measurement
     * system other than 0 it is divided by KM_TO_MILES. For example, a table entry of 5 gives 5 in
     * metric and 5 / KM_TO_MILES otherwise.
     */
    private void setAutoPauseSpeed()
    {
        if (mActivityData.getMeasurementSystem() == 0)
            mAutoPauseSpeed = Constants.AUTO_PAUSE_SPEED_METRIC[getPreferencesEntity().getAutoPauseSpeed()];
        else
            mAutoPauseSpeed = (Constants.AUTO_PAUSE_SPEED_METRIC[getPreferencesEntity().getAutoPauseSpeed()] / Constants.KM_TO_MILES);
    }

    /**
     * Tears the service down in a fixed order: mark destroyed, cancel pending posts and loads,
     * close any recorded ride, release every manager, then leave the foreground and stop.
     */
    private void destroyService()
    {
        // Setting the flag first makes mUpdateView stop reposting and maintainActivity ignore
        // anything that still runs.
        isDestroyed = true;

        mUpdateViewHandler.removeCallbacks(mUpdateView);
        mMaintainActivityHandler.removeCallbacksAndMessages(null);

        if (mLoadActivitiesTask != null)
            mLoadActivitiesTask.cancel(true);

        // A ride still being recorded is closed: if the timer runs it is stopped with a final
        // record and a manual STOP event, then activityEnd finishes the activity instead of
        // leaving it open.
        if (mRecordingActivity == true)
        {
            if (mActivityActive == true)
            {
                mTimeManager.stopActivity();
                mActivityData.storeRecordData(false);
                mActivityData.addEventData(Event.TIMER, EventType.STOP, TimerTrigger.MANUAL);
            }

            mActivityData.activityEnd();
            mRecordingActivity = false;
        }

        if (mActivityData != null)
            mActivityData.onDestroy();

        if (mGpsManager != null)
        {
            mGpsManager.stopListening();
            mGpsManager.setGpsCallback(null);
            mGpsManager = null;
        }

        if (mNavigationManager != null)
        {
            mNavigationManager.onDestroy();
            mNavigationManager.setNavigationCallback(null);
            mNavigationManager = null;
        }

        if (mWorkoutManager != null)
        {
            mWorkoutManager.onDestroy();
            mWorkoutManager.setWorkoutCallback(null);
            mWorkoutManager = null;
        }

        if (mPressureManager != null)
        {
            mPressureManager.stopListening();
            mPressureManager.setPressureCallback(null);
        }

        if (mHumidityManager != null)
        {
            mHumidityManager.stopListening();
            mHumidityManager.setHumidityCallback(null);
        }

        if (mTemperatureManager != null)
        {
            mTemperatureManager.stopListening();
            mTemperatureManager.setTemperatureCallback(null);
        }

        if (mRotationVectorManager != null)
        {
            mRotationVectorManager.stopListening();
            mRotationVectorManager.setRotationVectorCallback(null);
        }

        if (mTimeManager != null)
        {
            mTimeManager.onDestroy();
            mTimeManager.setTimeCallback(null);
        }

        if (mAntPlusBleManager != null)
        {
            mAntPlusBleManager.onDestroy();
            mAntPlusBleManager.setCallbacks(null);
            mAntPlusBleManager = null;
        }

        if (mActivityDataBox != null)
            mActivityDataBox = null;

        initPreferences();

        EventBus.getDefault().unregister(this);

        // Leaves the foreground, removes the notification and stops; the onDestroy that follows
        // sees isDestroyed and skips a second teardown.
        stopForeground(true);
        mNotificationManager.cancel(NOTIFICATION_ID);
        stopSelf();
    }

    /**
     * Called by TimeManager on each tick. High-interval records are added whenever that flag is
     * set, even while paused; the remaining work runs only while the timer is started.
     */
    @Override
    public void onTimeUpdate(long totalTimerTime, long currentTime, boolean isStarted, boolean highRecordingInterval)
    {
        if ((mActivityData != null) && (highRecordingInterval == true))
        {
            mActivityData.addHighIntervalRecordData(totalTimerTime, currentTime);
        }

        if ((mActivityData != null) && (isStarted == true))
        {
            // Times and running averages are updated before addRecordData, addLapData and
            // addSessionData, so each stored record carries the values of this tick.
            mActivityData.setCurrentTime(currentTime);
            mActivityData.setTotalElapsedTime(currentTime);
            mActivityData.setTotalTimerTime(totalTimerTime);
            mActivityData.setGpsStartPosition();
            mActivityData.setGpsEndPosition();
            mActivityData.setAverageHeartRate();
            mActivityData.setAverageCadence();
            mActivityData.setAveragePower();
            mActivityData.setNormalizedPower();
            mActivityData.setAverageLeftRightBalance();
            mActivityData.setAverageLeftPedalSmoothness();
            mActivityData.setAverageRightPedalSmoothness();
            mActivityData.setAverageCombinedPedalSmoothness();
            mActivityData.setAverageLeftTorqueEffectiveness();
            mActivityData.setAverageRightTorqueEffectiveness();

            mActivityData.addRecordData(currentTime);
            mActivityData.addLapData();
            mActivityData.addSessionData();

            // Feeds the 10-value windows that altitudeHandler uses for the grade.
            AltitudeUtilities.insertDoubleToList(mActivityData.getAltitude(), mAltitudeList, 10);
            AltitudeUtilities.insertDoubleToList(mActivityData.getDistance(), mDistanceList, 10);

            // The workout follows the same clock as the ride and advances only while the timer
            // runs.
            if (mWorkoutManager != null)
            {
                mWorkoutManager.onTimeUpdate(currentTime, totalTimerTime);
            }
        }
    }

    @Override
    public void onPressureUpdate(float altitude, boolean initAltitude)
    {
        if (mActivityData != null)
            altitudeHandler(altitude, initAltitude, true);
    }

    @Override
    public void onHumidityUpdate(double humidity)
    {
        if (mActivityData != null)
            mActivityData.setHumidity(humidity);
    }

    @Override
    public void temperatureHandler(double temperature)
    {
        if (mActivityData != null)
            mActivityData.setTemperature(temperature);
    }

    @Override
    public void rotationVectorHandler(RotationVectorObject rotationVector)
    {
        if (mActivityData != null)
            mActivityData.setRotationVector(rotationVector);
    }

    /**
     * Handles a GPS fix: checks accuracy, updates position and sun times, supplies speed and
     * distance when no sensor does, smooths altitude and feeds navigation. Fixes without an
     * accuracy value are ignored entirely.
     */
    @Override
    public void onGpsUpdate(Location location)
    {
        if ((mActivityData != null) && (location.hasAccuracy() == true))
        {
            mActivityData.setAccuracy(location.getAccuracy());

            // check data accuracy
            if (mActivityData.getAccuracy() < mGpsAccuracyThreshold)
            {
                mLocation = location;
                mActivityData.setLatitude(location.getLatitude());
                mActivityData.setLongitude(location.getLongitude());
                mActivityData.setBearing(location.getBearing());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    ZonedDateTime zonedDateTime = ZonedDateTime.now();

                    // Sunrise and sunset are recomputed only when the minute or the UTC offset
                    // changes; fixes at 10:15:05 and 10:15:50 share a minute, so only the first
                    // computes.
                    if ((mDateTime == null) || (mDateTime.getMinute() != zonedDateTime.getMinute()) || (mDateTime.getOffset().equals(zonedDateTime.getOffset()) == false))
                    {
                        // update of the date time
                        mDateTime = ZonedDateTime.now();
                        SunTimes sunTimes = DateTimeUtilities.computeSunTimes(mLocation);

                        mActivityData.setSunrise(DateTimeUtilities.convertToString(sunTimes.getRise().getHour()) + ":" + DateTimeUtilities.convertToString(sunTimes.getRise().getMinute()));
                        mActivityData.setSunset(DateTimeUtilities.convertToString(sunTimes.getSet().getHour()) + ":" + DateTimeUtilities.convertToString(sunTimes.getSet().getMinute()));
                    }
                }

                // use GPS speed and distance if forced or if no sensor delivers speed
                if ((mAlwaysUseGpsSpeedDistance == true) ||
                    ((mAntPlusBleManager.isPowerMeterSpeedDistanceEventsActive() == false) && (mAntPlusBleManager.isSpeedSensorActive() == false)))
                {
                    if (location.hasSpeed() == true)
                    {
                        // Location speed is in metres per second and is scaled by MS_TO_KMH before
                        // speedHandler, which also runs the auto-pause check.
                        speedHandler(mLocation.getSpeed() * Constants.MS_TO_KMH);

                        if ((mLocation != null) && (mPreviousLocation != null))
                            distanceHandler(mLocation.distanceTo(mPreviousLocation));
                    }
                }

                // smoothed GPS altitude, used when no pressure sensor is used
                if (location.hasAltitude() == true)
                {
                    // Exponential smoothing with 5 % new and 95 % old: with a previous value of
                    // 100 and a corrected raw value of 120, the result is 0.05 × 120 + 0.95 × 100
                    // = 101.
                    if (Double.isNaN(mGpsPreviousAltitudeValue) == false)
                        mGpsAltitude = (location.getAltitude() - mGpsAltitudeCorrectionValue) * 0.05 + mGpsPreviousAltitudeValue * 0.95;
                    else
                        mGpsAltitude = location.getAltitude() - mGpsAltitudeCorrectionValue;

                    mGpsPreviousAltitudeValue = mGpsAltitude;

                    // GPS altitude drives ascent, descent and altitude only while no pressure
                    // sensor is used; the grade stays NaN for this source.
                    if (mPressureSensorUsed == false)
                        altitudeHandler(mGpsAltitude, false, false);
                }

                if (mCourseLoaded == true)
                    if (mNavigationManager != null)
                        mNavigationManager.onLocationUpdate(mLocation, mActivityData.getCurrentTime(), mActivityData.getTotalTimerTime(), mActivityData.getStartTime());

                // The accepted fix becomes the previous one, so the next distance is measured from
                // it.
                mPreviousLocation = mLocation;
            }
            else
            {
                // A rejected fix blanks the position but keeps mLocation, so the next accepted fix
                // still measures distance from the last good one.
                mActivityData.setLatitude(Double.NaN);
                mActivityData.setLongitude(Double.NaN);
            }
        }
    }

    /**
     * Any status other than 2 blanks position and accuracy. Speed is blanked only when no sensor
     * supplies it, altitude only when no pressure sensor is used.
     */
    @Override
    public void onGpsStatusUpdate(int status)
    {
        if ((mActivityData != null) && (status != 2))
        {
            mActivityData.setLatitude(Double.NaN);
            mActivityData.setLongitude(Double.NaN);
            mActivityData.setAccuracy(Double.NaN);

            if ((mAntPlusBleManager.isPowerMeterSpeedDistanceEventsActive() == false) && (mAntPlusBleManager.isSpeedSensorActive() == false))
                mActivityData.setSpeed(Double.NaN);

            if (mPressureSensorUsed == false)
                mActivityData.setAltitude(Double.NaN);
        }
    }

    /**
     * Copies navigation and segment values into ActivityData for the views. Climb and segment
     * detection are also sent to clients as one-off messages, even without ActivityData.
     */
    @Override
    public void onNavigationUpdate(double mDistanceToStart, double mDistanceToCourse, double mDistanceToNext, double mDistanceToEnd,
                                   double mDistanceToTop, double mGradeNextMeters, double mGradeNextMetersDistance,
                                   int mLastWaypoint,
                                   boolean climbDetected, boolean isOnClimb, boolean isApproachingClimb,
                                   boolean mOnSegment, boolean mIsApproachingSegment, boolean segmentDetected,
                                   boolean segmentStarted, boolean segmentFinished,
                                   String mSegmentName, long mSegmentTime, double mSegmentDistanceSinceStart,
                                   double mSegmentDistanceToStart, double mSegmentDistanceToEnd,
                                   double mSegmentDistancePr, double mSegmentDistanceSecond, double mSegmentDistanceThird,
                                   double mSegmentTimePrDelta, double mSegmentTimeSecondDelta, double mSegmentTimeThirdDelta)
    {
        if (mActivityData != null)
        {
            mActivityData.setDistanceToCourse(mDistanceToCourse);
            mActivityData.setDistanceToEnd(mDistanceToEnd);
            mActivityData.setDistanceToNext(mDistanceToNext);
            mActivityData.setDistanceToStart(mDistanceToStart);
            mActivityData.setDistanceToTop(mDistanceToTop);
            mActivityData.setGradeNextMeters(mGradeNextMeters);
            mActivityData.setGradeNextMetersDistance(mGradeNextMetersDistance);
            mActivityData.setLastWaypoint(mLastWaypoint);

            mActivityData.setOnClimb(isOnClimb);
            mActivityData.setIsApproachingClimb(isApproachingClimb);
            mActivityData.setOnSegment(mOnSegment);
            mActivityData.setIsApproachingSegment(mIsApproachingSegment);
            mActivityData.setSegmentStarted(segmentStarted);
            mActivityData.setSegmentFinished(segmentFinished);

            mActivityData.setSegmentName(mSegmentName);
            mActivityData.setSegmentTime(mSegmentTime);
            mActivityData.setSegmentDistanceSinceStart(mSegmentDistanceSinceStart);
            mActivityData.setSegmentDistanceToStart(mSegmentDistanceToStart);
            mActivityData.setSegmentDistanceToEnd(mSegmentDistanceToEnd);
            mActivityData.setSegmentDistancePr(mSegmentDistancePr);
            mActivityData.setSegmentDistanceSecond(mSegmentDistanceSecond);
            mActivityData.setSegmentDistanceThird(mSegmentDistanceThird);

            mActivityData.setSegmentTimePrDelta(mSegmentTimePrDelta);
            mActivityData.setSegmentTimeSecondDelta(mSegmentTimeSecondDelta);
            mActivityData.setSegmentTimeThirdDelta(mSegmentTimeThirdDelta);
        }

        if (climbDetected == true)
        {
            final android.os.Message message = android.os.Message.obtain(null, MSG_CLIMB_DETECTED);
            sendMessage(message);
        }
        if (segmentDetected == true)
        {
            final android.os.Message message = android.os.Message.obtain(null, MSG_SEGMENT_DETECTED);
            sendMessage(message);
        }
    }

    /**
     * Clients receive only the segment effort id, not the entity itself.
     */
    @Override
    public void onSegmentFinished(SegmentEffortEntity segmentEffortEntity)
    {
        final android.os.Message message = android.os.Message.obtain(null, MSG_SEGMENT_FINISHED);
        message.getData().putLong("segmentEffortEntity", segmentEffortEntity.getId());
        sendMessage(message);
    }

    /**
     * Copies the workout step state into ActivityData, where the view snapshots pick it up.
     */
    @Override
    public void onWorkoutUpdate(int workoutStep, String nextStepInstruction, long nextStepDurationTimeLeft, int percentageCompleted, double nextStepPowerLow, double nextStepPowerHigh, double nextStepCadence, int nextStepZone, boolean paused)
    {
        if (mActivityData != null)
        {
            mActivityData.setCurrentWorkoutStep(workoutStep);
            mActivityData.setWorkoutStepInstruction(nextStepInstruction);
            mActivityData.setWorkoutStepDurationTimeLeft(nextStepDurationTimeLeft);
            mActivityData.setWorkoutStepProgress(percentageCompleted);
            mActivityData.setWorkoutStepPowerLow(nextStepPowerLow);
            mActivityData.setWorkoutStepPowerHigh(nextStepPowerHigh);
            mActivityData.setWorkoutStepCadence(nextStepCadence);
            mActivityData.setWorkoutStepZone(nextStepZone);
            mActivityData.setWorkoutPaused(paused);
        }
    }

    /**
     * Stores the speed, updates the maximum only while active, and toggles auto-pause. With a
     * threshold of 3, a speed of 2.5 while active pauses, 3.0 changes nothing, and 3.5 while
     * auto-paused resumes. A NaN speed fails both comparisons.
     */
    @Override
    public void speedHandler(double speedValue)
    {
        if (mActivityData != null)
        {
            mActivityData.setSpeed(speedValue);

            if (mActivityActive == true)
                mActivityData.setMaxSpeed(speedValue);

            // auto pause activity
            if ((mActivityActive == true) && (mAutoPauseActive == false) && (speedValue < mAutoPauseSpeed))
                autoPauseActivity();
            else if ((mAutoPauseActive == true) && (speedValue > mAutoPauseSpeed))
                resumeActivity();
        }
    }

    @Override
    public void cadenceHandler(int cadenceValue, long totalTimerTime)
    {
        if (mActivityData != null)
        {
            mActivityData.setCadence(cadenceValue);

            // The maximum is kept only while the timer runs, so values before the start or during
            // pauses are not counted.
            if (mActivityActive == true)
                mActivityData.setMaxCadence(cadenceValue);
        }
    }

    /**
     * Adds distance only while the timer runs. With a power meter's speed events or a speed sensor
     * active, the given displacement is added; otherwise the distance between the last two
     * accepted fixes is added and the argument is not used.
     */
    @Override
    public void distanceHandler(double displacement)
    {
        if ((mActivityData != null) && (mActivityActive == true))
        {
            if (mAntPlusBleManager.isPowerMeterSpeedDistanceEventsActive() == true)
            {
                mActivityData.setDistance(mActivityData.getDistance() + displacement);
            }
            else if (mAntPlusBleManager.isSpeedSensorActive() == true)
            {
                mActivityData.setDistance(mActivityData.getDistance() + displacement);
            }
            else
            {
                if ((mLocation != null) && (mPreviousLocation != null))
                {
                    mActivityData.setDistance(mActivityData.getDistance() + mLocation.distanceTo(mPreviousLocation));
                }
            }
        }
    }

    /**
     * Sets altitude and, while active, ascent, descent and the data source, then computes the
     * grade or sets it to NaN. initAltitude first clears the altitude memory and both windows.
     */
    private void altitudeHandler(double altitude, boolean initAltitude, boolean barometricAltitude)
    {
        if (mActivityData != null)
        {
            if (initAltitude == true)
            {
                mActivityData.resetAltitudeMemory();
                mAltitudeList.clear();
                mDistanceList.clear();
            }

            mActivityData.setAltitude(altitude);

            if ((Double.isNaN(mActivityData.getAltitude()) == false) && (mActivityActive == true))
            {
                mActivityData.setAltitudeDataSourceSensor(barometricAltitude);
                mActivityData.setAscent(mActivityData.getAltitude());
                mActivityData.setDescent(mActivityData.getAltitude());
            }

            // A grade needs a barometric source, a running timer, a speed above 3 and two full
            // 10-value windows; a NaN speed fails the comparison and gives NaN.
            if ((barometricAltitude == false) || (mActivityActive == false) || ((mActivityData.getSpeed() > 3) == false)
                || (mAltitudeList.size() != 10) || (mDistanceList.size() != 10))
            {
                mActivityData.setGrade(Double.NaN);
            }
            else
            {
                double a = (mAltitudeList.get(9) - mAltitudeList.get(0));
                double b = (mDistanceList.get(9) - mDistanceList.get(0));

                if (Double.isNaN(a) || Double.isNaN(b))
                {
                    mActivityData.setGrade(Double.NaN);
                }
                else
                {
                    // The climb over the along-path distance is turned into a percentage: a = 10
                    // and b = 100 give 10 / √(10000 − 100) × 100 ≈ 10.05 %. If b is shorter than
                    // a, the square root is NaN and so is the grade.
                    double grade = a / Math.sqrt(Math.pow(b, 2) - Math.pow(a, 2)) * 100;
                    mActivityData.setGrade(grade);
                }
            }
        }
    }

    /**
     * Each sample goes into the power event list before the 3Sec and 30Sec values are
     * recalculated, so they include it; the maximum counts only while active.
     */
    @Override
    public void powerHandler(double powerValue, long totalTimerTime, long timeStamp)
    {
        if (mActivityData != null)
        {
            mActivityData.setPower(powerValue);

            mActivityData.addPowerEventToDataList(new PowerDataObject(powerValue, timeStamp, totalTimerTime));
            mActivityData.setPower3Sec();
            mActivityData.setPower30Sec();

            if (mActivityActive == true)
                mActivityData.setMaxPower(powerValue);
        }
    }

    @Override
    public void leftRightBalanceHandler(double leftRightBalance, long totalTimerTime, long timeStamp)
    {
        // Like power: store the value, append a timed event, then recalculate the 3Sec and 30Sec
        // values.
        if (mActivityData != null)
        {
            mActivityData.setLeftRightBalance(leftRightBalance);

            mActivityData.addLeftRightBalanceEventToDataList(new LeftRightBalanceDataObject(leftRightBalance, timeStamp, totalTimerTime));
            mActivityData.setLeftRightBalance3Sec();
            mActivityData.setLeftRightBalance30Sec();
        }
    }

    @Override
    public void pedalSmoothnessHandler(double leftPedalSmoothness, double rightPedalSmoothness, double combinedPedalSmoothness, long totalTimerTime, long timeStamp)
    {
        // Left, right and combined values share one event, and all six short and long values are
        // recalculated after it is appended.
        if (mActivityData != null)
        {
            mActivityData.setLeftPedalSmoothness(leftPedalSmoothness);
            mActivityData.setRightPedalSmoothness(rightPedalSmoothness);
            mActivityData.setCombinedPedalSmoothness(combinedPedalSmoothness);

            mActivityData.addPedalSmoothnessEventToDataList(new PedalSmoothnessDataObject(leftPedalSmoothness, rightPedalSmoothness, combinedPedalSmoothness, timeStamp, totalTimerTime));
            mActivityData.setLeftPedalSmoothness3Sec();
            mActivityData.setLeftPedalSmoothness30Sec();
            mActivityData.setRightPedalSmoothness3Sec();
            mActivityData.setRightPedalSmoothness30Sec();
            mActivityData.setCombinedPedalSmoothness3Sec();
            mActivityData.setCombinedPedalSmoothness30Sec();
        }
    }

    @Override
    public void torqueEffectivenessHandler(double leftTorqueEffectiveness, double rightTorqueEffectiveness, long totalTimerTime, long timeStamp)
    {
        // Left and right values share one event, followed by the four short and long
        // recalculations.
        if (mActivityData != null)
        {
            mActivityData.setLeftTorqueEffectiveness(leftTorqueEffectiveness);
            mActivityData.setRightTorqueEffectiveness(rightTorqueEffectiveness);

            mActivityData.addTorqueEffectivenessEventToDataList(new TorqueEffectivenessDataObject(leftTorqueEffectiveness, rightTorqueEffectiveness, timeStamp, totalTimerTime));
            mActivityData.setLeftTorqueEffectiveness3Sec();
            mActivityData.setLeftTorqueEffectiveness30Sec();
            mActivityData.setRightTorqueEffectiveness3Sec();
            mActivityData.setRightTorqueEffectiveness30Sec();
        }
    }

    @Override
    public void heartRateHandler(int heartRateValue, long timeStamp)
    {
        if (mActivityData != null)
        {
            mActivityData.setHeartRate(heartRateValue);

            if (mActivityActive == true)
                mActivityData.setMaxHeartRate(heartRateValue);
        }
    }

    /**
     * Copies the radar state and plays a cue: a new threat at level 1 uses one sound, any other
     * level another, and a cleared threat a third. playMedia sends nothing when message sounds are
     * off.
     */
    @Override
    public void bikeRadarHandler(List<BikeRadarData> vehicleList, int numberOfVehicles, int highestThreatLevel, boolean newThreatDetected, boolean noThreatAnymore)
    {
        if (mActivityData != null)
        {
            mActivityData.setBikeRadarVehicles(vehicleList);
            mActivityData.setNumberOfVehicles(numberOfVehicles);
            mActivityData.setHighestThreatLevel(highestThreatLevel);
            mActivityData.setNewVehicleDetected(newThreatDetected);
            mActivityData.setNoThreatAnymore(noThreatAnymore);
        }

        if (newThreatDetected == true)
        {
            if (highestThreatLevel == 1)
                playMedia(R.raw.mixkit_software_interface_back_2575);
            else
                playMedia(R.raw.mixkit_software_interface_remove_2576);
        }

        if (noThreatAnymore == true)
            playMedia(R.raw.mixkit_alert_quick_chime_766);
    }

    /**
     * Starts only when neither running nor auto-paused; otherwise it stops, so pressing it during
     * an auto-pause ends the ride instead of resuming it.
     */
    public void handlingStartStop()
    {
        if ((mActivityActive == false) && (mAutoPauseActive == false))
            startActivity();
        else
            stopActivity();
    }

    public void handlingNewLap()
    {
        // A lap can only be taken while running or auto-paused.
        if ((mActivityActive == true) || (mAutoPauseActive == true))
            newLap(LapTrigger.MANUAL);
    }

    // actions: 0 start, 1 pause or stop, 2 reset, 3 discard
    public void startActivity()
    {
        // All six actions are posted rather than run directly, so each change runs after the
        // current callback returns and in the order requested. Manual and automatic variants
        // differ only in trigger, flags and message.
        mMaintainActivityHandler.post(new MaintainActivityRunnable(Constants.START_ACTIVITY, Event.TIMER, EventType.START, TimerTrigger.MANUAL, true, false, R.string.activity_started));
    }

    public void resumeActivity()
    {
        mMaintainActivityHandler.post(new MaintainActivityRunnable(Constants.START_ACTIVITY, Event.TIMER, EventType.START, TimerTrigger.AUTO, true, false, R.string.activity_resumed));
    }

    public void autoPauseActivity()
    {
        mMaintainActivityHandler.post(new MaintainActivityRunnable(Constants.STOP_ACTIVITY, Event.TIMER, EventType.STOP, TimerTrigger.AUTO, false, true, R.string.activity_paused));
    }

    public void stopActivity()
    {
        mMaintainActivityHandler.post(new MaintainActivityRunnable(Constants.STOP_ACTIVITY, Event.TIMER, EventType.STOP, TimerTrigger.MANUAL, false, false, R.string.activity_stopped));
    }

    public void resetActivity()
    {
        mMaintainActivityHandler.post(new MaintainActivityRunnable(Constants.RESET_ACTIVITY, Event.TIMER, EventType.STOP, TimerTrigger.MANUAL, false, false, R.string.activity_saved_reset));
    }

    public void discardActivity()
    {
        mMaintainActivityHandler.post(new MaintainActivityRunnable(Constants.DISCARD_ACTIVITY, Event.TIMER, EventType.STOP, TimerTrigger.MANUAL, false, false, R.string.activity_discarded));
    }

    public void deleteActivity(long activityId)
    {
        // Deletion is handed to ActivityData by id and does not touch the ride being recorded.
        mActivityData.onDelete(activityId);
    }

    /**
     * Lap requests within 1000 ms of the current lap start are dropped: a lap started at t ignores
     * a request at t + 800 ms and accepts one at t + 1500 ms.
     */
    @Override
    public void newLap(LapTrigger trigger)
    {
        // ignore a further lap request within one second of the current lap start
        if ((System.currentTimeMillis() - mActivityData.getLap().getStartTime()) > 1000)
        {
            mTimeManager.newLap(trigger);
        }
    }

    @Override    // executed by TimeManager signalled via onNewLap callback
    public void onNewLap(long totalTimerTime, long currentTime, LapTrigger lapTrigger)
    {
        // The times from TimeManager are written before stopLap, so the lap closes at the same
        // timestamps the timer reported; the message then shows the updated lap count.
        mActivityData.setCurrentTime(currentTime);
        mActivityData.setTotalElapsedTime(currentTime);
        mActivityData.setTotalTimerTime(totalTimerTime);
        mActivityData.stopLap(lapTrigger);

        showMessage(getString(R.string.lap) + " " + mActivityData.getNumLaps());
        playSound(R.string.new_lap);
    }

    /**
     * Applies one posted state change: sets the active and auto-pause flags and the status text,
     * runs the branch for the action, then always sends status and refreshes the notification,
     * even when the action changed nothing.
     */
    public void maintainActivity(int action, Event event, EventType eventType, TimerTrigger timerTrigger,
                                 boolean activityActive, boolean autoPauseActive, int resourceString)
    {
        // reactivate a loaded activity, set to discard analyzing mode and start
        if ((mAnalyzingMode == true) && (action == Constants.START_ACTIVITY))
        {
            mTimeManager.stopActivity();
            mAltitudeList.clear();
            mDistanceList.clear();

            mActivityData.onDestroy();
            mTimeManager.resetActivity();
            // now create a new activity data with a new session, lap, record
            mActivityData = new ActivityData(this);
            mRecordingActivity = false;
            mAnalyzingMode = false;
        }

        if (mActivityData != null && isDestroyed == false)
        {
            // The old running state is kept before being overwritten, because reset and discard
            // only stop the timer when it was running.
            boolean wasActivityActive = mActivityActive;
            mActivityActive = activityActive;
            mAutoPauseActive = autoPauseActive;
            mActivityStatus = getString(resourceString);

            switch (action)
            {
                case Constants.START_ACTIVITY: // start
                    long now = System.currentTimeMillis();

                    // The first start creates the activity with its session, lap and first record
                    // and sets the timer start to 0. Later starts after a pause only add a START
                    // event.
                    if (mRecordingActivity == false)
                    {
                        mActivityData.activityStart(now);
                        mActivityData.addEventData(event, eventType, timerTrigger);
                        mActivityData.addSessionData();
                        mActivityData.addLapData();
                        mActivityData.addRecordData(now); // includes adding the first record

                        mTimeManager.setStartTime(0);
                        mRecordingActivity = true;
                    }
                    else
                    {
                        // add to an existing activity
                        mActivityData.addEventData(event, eventType, timerTrigger);
                    }

                    mTimeManager.startActivity(now);
                    break;
                // Pause and stop share this branch; clearing the windows keeps the grade from
                // spanning the pause.
                case Constants.STOP_ACTIVITY: // in this case a "pause" or "stop"
                    mTimeManager.stopActivity(); // this one is called by auto pause and manual stop button
                    mActivityData.storeRecordData(false);
                    mActivityData.addEventData(event, eventType, timerTrigger);

                    mAltitudeList.clear();
                    mDistanceList.clear();
                    break;
                // Discard does nothing without a recorded activity. Otherwise it closes the lap
                // and activity, then onDiscard and onDestroy drop it, and the workout is cleared
                // before a new ActivityData is made.
                case Constants.DISCARD_ACTIVITY: // discard
                    if (mRecordingActivity == true)
                    {
                        if (wasActivityActive == true)
                        {
                            mTimeManager.stopActivity();
                            mAltitudeList.clear();
                            mDistanceList.clear();
                        }

                        mActivityData.stopLap(LapTrigger.SESSION_END);
                        mActivityData.addEventData(event, eventType, timerTrigger);
                        mActivityData.activityEnd();

                        mActivityData.onDiscard();
                        mActivityData.onDestroy();
                        mTimeManager.resetActivity();

                        if (mWorkoutManager != null)
                        {
                            mWorkoutManager.onDestroy();
                            mWorkoutManager = null;
                        }

                        mActivityData = new ActivityData(this);
                        mRecordingActivity = false;
                        ObjectBoxUtilities.setWorkoutsInactive();
                    }
                    break;
                // Reset follows discard but stores a final record when the timer was running and
                // does not call onDiscard.
                case Constants.RESET_ACTIVITY: // reset
                    if (mRecordingActivity == true)
                    {
                        if (wasActivityActive == true)
                        {
                            mTimeManager.stopActivity();
                            mActivityData.storeRecordData(false);
                            mAltitudeList.clear();
                            mDistanceList.clear();
                        }

                        mActivityData.stopLap(LapTrigger.SESSION_END);
                        mActivityData.addEventData(event, eventType, timerTrigger);
                        mActivityData.activityEnd();

                        mActivityData.onDestroy();
                        mTimeManager.resetActivity();

                        if (mWorkoutManager != null)
                        {
                            mWorkoutManager.onDestroy();
                            mWorkoutManager = null;
                        }

                        mActivityData = new ActivityData(this);
                        mRecordingActivity = false;
                        ObjectBoxUtilities.setWorkoutsInactive();
                    }
                    break;
                default: break;
            }

            updateActivityStatus(resourceString);
            updateNotification(getString(resourceString));
        }
    }

    public void loadWorkout()
    {
        // Creates a workout manager that receives ticks from onTimeUpdate and reports through
        // onWorkoutUpdate.
        mWorkoutManager = new WorkoutManager(this);
        mWorkoutManager.setWorkoutCallback(this);
    }

    /**
     * Finishes and releases any workout, then marks all workouts inactive and tells clients even
     * when none was loaded.
     */
    public void removeWorkout()
    {
        if (mWorkoutManager != null)
            mWorkoutManager.finishWorkout();

        if (mWorkoutManager != null)
            mWorkoutManager.onDestroy();

        mWorkoutManager = null;
        ObjectBoxUtilities.setWorkoutsInactive();

        showMessage(JepsterManager.getAppContext().getResources().getString(R.string.workout_removed));
    }

    public void workoutTargetLower()
    {
        if (mWorkoutManager != null)
            mWorkoutManager.targetLower();
    }

    public void workoutTargetHigher()
    {
        if (mWorkoutManager != null)
            mWorkoutManager.targetHigher();
    }

    public void pauseResumeWorkout()
    {
        if (mWorkoutManager != null)
            mWorkoutManager.pauseResumeWorkout();
    }

    public void shortenWorkoutStepDuration()
    {
        if (mWorkoutManager != null)
            mWorkoutManager.shortenDurationTime();
    }

    public void extendWorkoutStepDuration()
    {
        if (mWorkoutManager != null)
            mWorkoutManager.extendDurationTime();
    }

    public void loadActivity(boolean analyzingMode, long activityId)
    {
        // Loading runs in an AsyncTask; the result comes back in onPostExecute and the task is
        // cancelled by destroyService.
        mLoadActivitiesTask = new LoadActivitiesTask(analyzingMode, activityId);
        mLoadActivitiesTask.execute();
    }

    /**
     * Rebuilds a stored activity in the background. Its startTime field holds the activity id
     * given to loadActivity, and it is used as the query value for records, session, laps and
     * events.
     */
    private class LoadActivitiesTask extends AsyncTask<Void, Void, Boolean>
    {
        long startTime;
        boolean analyzingMode;

        public LoadActivitiesTask(boolean analyzingMode, long startTime)
        {
            this.startTime = startTime;
            this.analyzingMode = analyzingMode;
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Boolean loadResult = false;

            // Records are ordered by system time, so the last entry carries the latest timer time;
            // laps are ordered by lap number.
            List<RecordEntity> recordEntities = ((JepsterManager)JepsterService.this.getApplicationContext()).getBoxStore().boxFor(RecordEntity.class).query().equal(RecordEntity_.activityId, startTime).order(RecordEntity_.systemTime).build().find();

            SessionEntity sessionEntity = ((JepsterManager)JepsterService.this.getApplicationContext()).getBoxStore().boxFor(SessionEntity.class).query().equal(SessionEntity_.activityId, startTime).build().findFirst();
            List<LapEntity> lapEntities = ((JepsterManager)JepsterService.this.getApplicationContext()).getBoxStore().boxFor(LapEntity.class).query().equal(LapEntity_.activityId, startTime).order(LapEntity_.lapNumber, 1).build().find();
            List<EventEntity> eventEntities = ((JepsterManager)JepsterService.this.getApplicationContext()).getBoxStore().boxFor(EventEntity.class).query().equal(EventEntity_.activityId, startTime).build().find();

            // Loading needs at least one record and an initialized service; otherwise the result
            // stays false and the client sees an error message.
            if ((recordEntities.size() > 0) && (mTimeManager != null) && (mActivityData != null))
            {
                // The timer resumes from the last record's time, with its start set to the
                // activity id.
                RecordEntity recordEntity = recordEntities.get(recordEntities.size() - 1);
                mTimeManager.setStartTime(startTime);
                mTimeManager.setTimerTime(recordEntity.getTime());
                mTimeManager.setPreviousSeconds(recordEntity.getTime());

                LapEntity firstLapEntity = lapEntities.get(0);

                // For viewing only, ActivityData is filled from the session and first lap. For
                // resuming, the fit file is rebuilt from the merged, sorted records, events and
                // remaining laps.
                if (analyzingMode == true)
                {
                    mActivityData.initLoadedActivityAnalyzeMode(sessionEntity, firstLapEntity);
                    loadResult = true;
                }
                else
                {
                    mActivityData.initLoadedActivity(sessionEntity, firstLapEntity);

                    // The first lap is removed after it has gone to initLoadedActivity, so the
                    // sorted list holds only the later laps.
                    lapEntities.remove(0);

                    loadResult = mActivityData.createActivityFitFile(FitFileUtilities.createSortedEventList(recordEntities, eventEntities, lapEntities));
                }
            }

            return loadResult;
        }

        /**
         * Runs on the main thread after the load. Viewing sets analyzing mode without recording;
         * resuming marks the activity as recorded and stopped, so the next start adds to it.
         */
        @Override
        protected void onPostExecute(Boolean loadResult)
        {
            if (loadResult == true)
            {
                if (analyzingMode == true)
                {
                    mRecordingActivity = false;
                    mAnalyzingMode = true;
                }
                else
                {
                    mRecordingActivity = true;
                    mAnalyzingMode = false;
                    updateNotification(getString(R.string.activity_stopped));
                }

                updateActivityStatus(R.string.activity_loaded);

                final android.os.Message message = android.os.Message.obtain(null, MSG_LOAD_ACTIVITY_RESPONSE);
                sendMessage(message);
            }
            else
            {
                showMessage(getString(R.string.load_activity_error_message));
            }
        }
    }

    public void connectAntPlusBleSensors()
    {
        // Sensor commands go through getAntPlusBleManager, which builds a manager on demand if
        // none exists.
        getAntPlusBleManager().connectAntPlusBleSensors();
    }

    public void disconnectAntPlusBleSensors()
    {
        getAntPlusBleManager().disconnectAntPlusBleSensors();
    }

    public void connectAntPlusBleSensor(AntPlusBleDeviceObject antPlusBleDeviceObject)
    {
        getAntPlusBleManager().connectAntPlusBleSensor(antPlusBleDeviceObject);
    }

    public void disconnectAntPlusBleSensor(AntPlusBleDeviceObject antPlusBleDeviceObject)
    {
        getAntPlusBleManager().disconnectAntPlusBleSensor(antPlusBleDeviceObject);
    }

    public void calibratePower()
    {
        getAntPlusBleManager().calibratePower();
    }

    public void requestPowerDeviceParameters()
    {
        getAntPlusBleManager().requestPowerDeviceParameters();
    }

    public void requestSetPowerDeviceParameters(int crankLengthSetting, int crankLength)
    {
        getAntPlusBleManager().requestSetPowerDeviceParameters(crankLengthSetting, crankLength);
    }

    /**
     * Creates the manager lazily with this service as callback; unlike initService it does not
     * reset the sensor flags.
     */
    public AntPlusBleManager getAntPlusBleManager()
    {
        if (mAntPlusBleManager == null)
        {
            mAntPlusBleManager = new AntPlusBleManager(this);
            // set callback to receive callbacks from AntPlusBleManager
            mAntPlusBleManager.setCallbacks(this);
        }

        return mAntPlusBleManager;
    }

    @Override
    public void setHeartRateNaN()
    {
        if (mActivityData != null)
            mActivityData.setHeartRate(Double.NaN);
    }

    @Override
    public void setCadenceNaN()
    {
        if (mActivityData != null)
            mActivityData.setCadence(Double.NaN);
    }

    @Override
    public void setSpeedNaN()
    {
        if (mActivityData != null)
            mActivityData.setSpeed(Double.NaN);
    }

    /**
     * When the power meter drops out, every power-derived value is set to NaN and a NaN event with
     * timer time 0 is appended to each list, so the 3Sec and 30Sec values reflect the gap.
     */
    @Override
    public void setPowerNaN()
    {
        if (mActivityData != null)
        {
            mActivityData.setPower(Double.NaN);

            mActivityData.addPowerEventToDataList(new PowerDataObject(Double.NaN, System.currentTimeMillis(), 0));
            mActivityData.setPower3Sec();
            mActivityData.setPower30Sec();

            mActivityData.setLeftRightBalance(Double.NaN);

            mActivityData.addLeftRightBalanceEventToDataList(new LeftRightBalanceDataObject(Double.NaN, System.currentTimeMillis(), 0));
            mActivityData.setLeftRightBalance3Sec();
            mActivityData.setLeftRightBalance30Sec();

            mActivityData.setLeftPedalSmoothness(Double.NaN);
            mActivityData.setRightPedalSmoothness(Double.NaN);
            mActivityData.setCombinedPedalSmoothness(Double.NaN);

            mActivityData.addPedalSmoothnessEventToDataList(new PedalSmoothnessDataObject(Double.NaN, Double.NaN, Double.NaN, System.currentTimeMillis(),  0));
            mActivityData.setLeftPedalSmoothness3Sec();
            mActivityData.setLeftPedalSmoothness30Sec();
            mActivityData.setRightPedalSmoothness3Sec();
            mActivityData.setRightPedalSmoothness30Sec();
            mActivityData.setCombinedPedalSmoothness3Sec();
            mActivityData.setCombinedPedalSmoothness30Sec();

            mActivityData.setLeftTorqueEffectiveness(Double.NaN);
            mActivityData.setRightTorqueEffectiveness(Double.NaN);

            mActivityData.addTorqueEffectivenessEventToDataList(new TorqueEffectivenessDataObject(Double.NaN, Double.NaN, System.currentTimeMillis(),  0));
            mActivityData.setLeftTorqueEffectiveness3Sec();
            mActivityData.setLeftTorqueEffectiveness30Sec();
            mActivityData.setRightTorqueEffectiveness3Sec();
            mActivityData.setRightTorqueEffectiveness30Sec();
        }
    }

    @Override
    public void setTemperatureNaN()
    {
        if (mActivityData != null)
            mActivityData.setTemperature(Double.NaN);
    }

    @Override
    public void setBikeRadarNaN()
    {
        // No radar data is shown as no threat: no new vehicle, threat cleared, level 0.
        if (mActivityData != null)
        {
            mActivityData.setNewVehicleDetected(false);
            mActivityData.setNoThreatAnymore(true);
            mActivityData.setHighestThreatLevel(0);
        }
    }

    /**
     * Returns the smoothed GPS altitude only when the last accepted fix reports an accuracy below
     * 10; otherwise NaN.
     */
    @Override
    public double getGpsAltitude()
    {
        if (mLocation != null && mLocation.hasAccuracy() == true && mLocation.getAccuracy() < 10.0000)
            return mGpsAltitude;
        else
            return Double.NaN;
    }

    @Override
    public boolean getActivityActiveStatus()
    {
        return mActivityActive;
    }

    /**
     * Each tick refreshes the notification and sends parcelable snapshots of the activity and lap
     * data to all clients.
     */
    public void updateView()
    {
        updateNotification(mActivityStatus);

        final android.os.Message message = android.os.Message.obtain(null, MSG_UPDATE_VIEWS);
        message.getData().putParcelable("ActivityData", ActivityDataUtilities.getActivityDataObject(mActivityData));
        message.getData().putParcelable("LapData", ActivityDataUtilities.getLapDataObject(mActivityData));
        sendMessage(message);
    }

    /**
     * Sends the four state flags as BooleanDataObject parcels under the public key constants.
     */
    public void updateActivityStatus()
    {
        final android.os.Message message = android.os.Message.obtain(null, MSG_UPDATE_ACTIVITY_STATUS);
        BooleanDataObject activityActive = new BooleanDataObject(mActivityActive);
        BooleanDataObject autoPauseActive = new BooleanDataObject(mAutoPauseActive);
        BooleanDataObject recordingActivity = new BooleanDataObject(mRecordingActivity);
        BooleanDataObject analyzingMode = new BooleanDataObject(mAnalyzingMode);

        message.getData().putParcelable(ACTIVITY_ACTIVE, activityActive);
        message.getData().putParcelable(AUTO_PAUSE_ACTIVE, autoPauseActive);
        message.getData().putParcelable(RECORDING_ACTIVITY, recordingActivity);
        message.getData().putParcelable(ANALYZING_MODE, analyzingMode);
        sendMessage(message);
    }

    /**
     * Used after each state change: status, then the text as a message, then the matching sound.
     */
    public void updateActivityStatus(int resourceString)
    {
        updateActivityStatus();
        showMessage(getString(resourceString));
        playSound(resourceString);
    }

    /**
     * Sound type 0 plus the string resource id; nothing is sent when message sounds are off.
     */
    @Override
    public void playSound(int soundType)
    {
        if (mPlayMessageSound == true)
        {
            IntegerDataObject soundNumber = new IntegerDataObject(0);
            IntegerDataObject resourceString = new IntegerDataObject(soundType);

            final android.os.Message message = android.os.Message.obtain(null, MSG_PLAY_SOUND);
            message.getData().putParcelable("SoundType", soundNumber);
            message.getData().putParcelable("Text", resourceString);
            sendMessage(message);
        }
    }

    @Override
    public void playSound(String sound)
    {
        if (mPlayMessageSound == true)
        {
            TextDataObject text = new TextDataObject(sound);

            final android.os.Message message = android.os.Message.obtain(null, MSG_PLAY_SOUND_STRING);
            message.getData().putParcelable("Text", text);
            sendMessage(message);
        }
    }

    @Override
    public void playMedia(int media)
    {
        if (mPlayMessageSound == true)
        {
            IntegerDataObject soundNumber = new IntegerDataObject(media);

            final android.os.Message message = android.os.Message.obtain(null, MSG_PLAY_MEDIA);
            message.getData().putParcelable("Media", soundNumber);
            sendMessage(message);
        }
    }

    /**
     * Messages are always sent; unlike sounds they do not depend on the sound preference.
     */
    @Override
    public void showMessage(String text)
    {
        TextDataObject textDataObject = new TextDataObject(text);

        final android.os.Message message = android.os.Message.obtain(null, MSG_SHOW_MESSAGE);
        message.getData().putParcelable("Text", textDataObject);
        sendMessage(message);
    }

    @Override
    public void showDialog(int dialogId)
    {
        IntegerDataObject dialogIdDataObject = new IntegerDataObject(dialogId);

        final android.os.Message message = android.os.Message.obtain(null, MSG_SHOW_DIALOG);
        message.getData().putParcelable("Dialog", dialogIdDataObject);
        sendMessage(message);
    }

    @Override
    public void showPowerDeviceParameters(AntPlusBikePowerPcc.CrankParameters crankParameters)
    {
        final android.os.Message message = android.os.Message.obtain(null, MSG_SHOW_POWER_DEVICE_PARAMETERS);
        message.getData().putParcelable("CrankParameters", crankParameters);
        sendMessage(message);
    }

    /**
     * Sends the same message to every registered client.
     */
    public void sendMessage(android.os.Message msg)
    {
        for (int i = mClients.size() - 1; i >= 0; i--)
        {
            try
            {
                mClients.get(i).send(msg);
            }
            catch (RemoteException e)
            {
                mClients.remove(i); // The client is dead. Remove it from the list; we are going through the list from back to front so this is safe to do inside the loop.
            }
        }
    }

    /**
     * Runs the write off the main thread; method selects the write in
     * ObjectBoxUtilities.handleMessage.
     */
    public void writeToObjectBox(int method, int resultCode, Bundle bundle)
    {
        mWriteToObjectBoxTask = new WriteToObjectBoxTask(method, resultCode, bundle);
        mWriteToObjectBoxTask.execute();
    }

    private class WriteToObjectBoxTask extends AsyncTask<Void, Void, Boolean>
    {
        int method;
        int resultCode;
        Bundle bundle;

        public WriteToObjectBoxTask(int method, int resultCode, Bundle bundle)
        {
            this.method = method;
            this.resultCode = resultCode;
            this.bundle = bundle;
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Boolean writeResult = false;

            writeResult = ObjectBoxUtilities.handleMessage(method, bundle);

            return writeResult;
        }

        /**
         * On success the client gets arg1 0 and its own resultCode as arg2; a failed write sends
         * nothing back.
         */
        @Override
        protected void onPostExecute(Boolean writeResult)
        {
            if (writeResult == true)
            {
                Message message = Message.obtain(null, MSG_WRITE_OBJECT_BOX_RESPONSE, 0, resultCode);
                sendMessage(message);
            }
        }
    }

    /**
     * Reads the first preferences row once and caches it. If none exists, the box is initialized
     * and read again.
     */
    protected PreferencesEntity getPreferencesEntity()
    {
        if (mPreferencesEntity == null)
        {
            Box<PreferencesEntity> preferencesBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class);
            mPreferencesEntity = preferencesBox.query().build().findFirst();

            if (mPreferencesEntity == null)
            {
                ObjectBoxUtilities.initPreferencesBox();
                mPreferencesEntity = preferencesBox.query().build().findFirst();
            }
        }

        return mPreferencesEntity;
    }

    /**
     * The first access in a service instance deletes all stored ActivityDataEntity rows, so
     * getActivityDataEntity then starts from a new empty entity.
     */
    protected Box<ActivityDataEntity> getActivityDataBox()
    {
        if (mActivityDataBox == null)
        {
            mActivityDataBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(ActivityDataEntity.class);
            mActivityDataBox.removeAll();
        }

        return mActivityDataBox;
    }

    /**
     * Returns the single cached entity, creating and storing one when the box is empty.
     */
    protected ActivityDataEntity getActivityDataEntity()
    {
        if (mActivityDataEntity == null)
        {
            mActivityDataEntity = getActivityDataBox().query().build().findFirst();

            if (mActivityDataEntity == null)
            {
                mActivityDataEntity = new ActivityDataEntity();
                getActivityDataBox().put(mActivityDataEntity);
            }
        }

        return mActivityDataEntity;
    }

    /**
     * Same pattern as the activity data box: the first access clears all stored lap data.
     */
    protected Box<LapDataEntity> getLapDataBox()
    {
        if (mLapDataBox == null)
        {
            mLapDataBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(LapDataEntity.class);
            mLapDataBox.removeAll();
        }

        return mLapDataBox;
    }

    /**
     * Returns the single cached lap entity, creating and storing one when the box is empty.
     */
    protected LapDataEntity getLapDataEntity()
    {
        if (mLapDataEntity == null)
        {
            mLapDataEntity = getLapDataBox().query().build().findFirst();

            if (mLapDataEntity == null)
            {
                mLapDataEntity = new LapDataEntity();
                getLapDataBox().put(mLapDataEntity);
            }
        }

        return mLapDataEntity;
    }

    /**
     * Receives preference-change keys on the main thread. Each key is compared separately, and the
     * cache is dropped first so every branch reads current values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event)
    {
        // force a fresh read of the preferences
        mPreferencesEntity = null;

        if (event.message.equals("measurementSystem"))
        {
            mActivityData.setMeasurementSystem(getPreferencesEntity().getMeasurementSystem());
            setAutoPauseSpeed();
        }

        if (event.message.equals("gpsStatus"))
        {
            mGpsStatus = getPreferencesEntity().isGpsStatus();
            setGps();
        }

        if (event.message.equals("autoPauseSpeed"))
            setAutoPauseSpeed();

        if (event.message.equals("pressureSensorUsed"))
        {
            mPressureSensorUsed = getPreferencesEntity().isPressureSensorUsed();

            // A new PressureManager is made only after the first preference load, when no pressure
            // sensor is used and the device has the hardware.
            if ((isPreferencesInit == true) && (mPressureSensorUsed == false) && (mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null))
            {
                mPressureManager = new PressureManager(this);
                mPressureManager.setPressureCallback(this);
            }
        }

        // Turning the course off clears the route in navigation; turning it on initializes
        // navigation. In both cases mCourseLoaded changes only when a navigation manager exists.
        if (event.message.equals("trackLoaded"))
        {
            boolean courseLoaded = getPreferencesEntity().isCourseLoaded();

            if ((courseLoaded == false) && (mNavigationManager != null))
            {
                mCourseLoaded = courseLoaded;
                mNavigationManager.onRouteRemoved();
            }
            else if (courseLoaded == true)
            {
                if (mNavigationManager != null)
                {
                    mNavigationManager.initNavigationManager();
                    mCourseLoaded = courseLoaded;
                }
            }
        }

        if (PrefsUtilities.keyIsSpeedSensorGpsUse(event.message))
            mAlwaysUseGpsSpeedDistance = PrefsUtilities.getSpeedSensorGpsUse(getPreferencesEntity());

        if (event.message.equals("screenRefreshRate"))
            mScreenRefreshRate = getScreenRefreshRatePreference();

        if (event.message.equals("currentCountry"))
            mGpsAltitudeCorrectionValue = getGpsAltitudeCorrectionValue();

        // The preference works as a toggle: a listening rotation manager is stopped, otherwise
        // setRotationVectorSensor checks the new value and starts it.
        if (event.message.equals("highRecordingInterval"))
        {
            if ((mRotationVectorManager != null) && (mRotationVectorManager.isIsListening() == true))
                mRotationVectorManager.stopListening();
            else
                setRotationVectorSensor();
        }

        if (event.message.equals("messageSounds"))
            mPlayMessageSound = getPreferencesEntity().isMessageSounds();

        if (event.message.equals("gpsAccuracyThreshold"))
            mGpsAccuracyThreshold = Integer.parseInt(getPreferencesEntity().getGpsAccuracyThreshold());
    }

    private int getScreenRefreshRatePreference()
    {
        // A stored value of 0 gives 500 ms between view updates; any other value gives 1000 ms.
        return (getPreferencesEntity().getScreenRefreshRate() == 0) ? 500 : 1000;
    }

    private int getGpsAltitudeCorrectionValue()
    {
        // The current-country preference indexes the correction table whose value is subtracted
        // from raw GPS altitude.
        return Constants.GPS_CORRECTION_VALUE[getPreferencesEntity().getCurrentCountry()];
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to recreate the service after it is killed; clients must
        // still send MSG_START_SERVICE to reinitialize it.
        return START_STICKY;
    }

    /**
     * Holds the arguments of one state change so it can be posted and later run through
     * maintainActivity in order.
     */
    private class MaintainActivityRunnable implements Runnable
    {
        private int action;
        private Event event;
        private EventType eventType;
        private TimerTrigger timerTrigger;
        private boolean activityActive;
        private boolean autoPauseActive;
        private int textResourceId;

        public MaintainActivityRunnable(int action, Event event, EventType eventType, TimerTrigger timerTrigger,
                                        boolean activityActive, boolean autoPauseActive, int textResourceId)
        {
            this.action = action;
            this.event = event;
            this.eventType = eventType;
            this.timerTrigger = timerTrigger;
            this.activityActive = activityActive;
            this.autoPauseActive = autoPauseActive;
            this.textResourceId = textResourceId;
        }

        @Override
        public void run()
        {
            maintainActivity(action, event, eventType, timerTrigger, activityActive, autoPauseActive, textResourceId);
        }
    }
}
