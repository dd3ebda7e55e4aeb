/*
 * Turns barometer readings into an altitude and keeps the sea-level reference pressure for that
 * conversion up to date. startListening loads the altitude settings from the stored preferences
 * and registers for pressure events on a dedicated background thread. onSensorChanged buffers
 * readings and, once enough are held, converts their moving average into a smoothed altitude for
 * the static callback. CalibratePressureRunnable runs on mCalibrationHandler and recomputes
 * mPressureSeaLevel from a GPS altitude, a stored reference altitude or the standard atmosphere,
 * then sets isCalibrated so the next altitude is used unsmoothed. EventBus preference messages
 * refresh the cached settings and reschedule calibration, and stopListening undoes every
 * registration.
 */
package com.belrivan.bico.managers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.constants.Constants;
import com.belrivan.bico.interfaces.PressureCallback;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.objects.PreferenceUpdateValueObject;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.objects.PressureDataObject;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.PressureUtilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PressureManager implements SensorEventListener
{
    /**
     * Bound to the looper of the thread that constructs the manager, so calibration runs there
     * while sensor events arrive on mSensorThread; both sides read and write mPressureSeaLevel,
     * isCalibrated and the pressure list.
     */
    private final Handler mCalibrationHandler = new Handler();
    private Context mContext;
    private SensorManager mSensorManager = null;
    private Sensor mPressureSensor = null;
    private HandlerThread mSensorThread;
    private Handler mSensorHandler;

    private float mAltitude;
    private float mPressureSeaLevel = Constants.PRESSURE_STANDARD_ATMOSPHERE;
    private float mPreviousAltitude = 0f;

    /**
     * Weight kept by the previous altitude in the smoothing step; 0.9 means each update moves only
     * a tenth of the way toward the new reading.
     */
    private static float FILTER_VALUE = 0.9f;
    private List<PressureDataObject> mPressureDataList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Counts events since the last altitude update, so an altitude is computed at most on every
     * fifth reading.
     */
    private int mNumberOfEvents = 0;

    /**
     * Set by a calibration and cleared once the next altitude has been delivered, so the first
     * altitude after a calibration skips smoothing and jumps straight to the new reference.
     */
    private boolean isCalibrated = false;
    /**
     * Static, so every instance shares whichever callback was set last.
     */
    private static PressureCallback pressureCallback;
    private boolean mAltitudeCalibrationStatus = false;
    private boolean mReferencePointStatus = false;
    private String mAltitudeReferencePoint = "";
    private int mCurrentCountry = 1;
    private boolean isDestroyed = false;

    public PressureManager(Context context)
    {
        startListening(context);
    }

    public void startListening(Context context)
    {
        mContext = context;
        JepsterManager jepsterManager = (JepsterManager) JepsterManager.getAppContext();
        PreferencesEntity preferencesEntity = jepsterManager.getBoxStore().boxFor(PreferencesEntity.class).query().build().findFirst();

        EventBus.getDefault().register(this);
        mPressureDataList = Collections.synchronizedList(new ArrayList<>());

        //mark the pressure sensor as used in the preferences
        ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(this.getClass().getSimpleName(), "pressureSensorUsed", true));

        mAltitudeCalibrationStatus = preferencesEntity.isAltitudeCalibrationStatus();
        mReferencePointStatus = preferencesEntity.isReferencePointStatus();
        mAltitudeReferencePoint = preferencesEntity.getAltitudeReferencePoint();
        // The stored reference altitude is converted to meters when the measurement system is not
        // 0; an empty string means no reference point and is left unchanged.
        if(preferencesEntity.getMeasurementSystem() != 0 && !mAltitudeReferencePoint.equals(""))
        {
            mAltitudeReferencePoint = String.valueOf(Double.parseDouble(mAltitudeReferencePoint) / Constants.METER_TO_FEET);
        }
        mCurrentCountry = preferencesEntity.getCurrentCountry();
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mPressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

        mSensorThread = new HandlerThread("PressureSensorThread", Thread.NORM_PRIORITY);
        mSensorThread.start();

        // Blocks until looper is prepared, which is fairly quick
        mSensorHandler = new Handler(mSensorThread.getLooper());
        // The period is in microseconds, so 200000 asks for a reading about every 200 ms; passing
        // mSensorHandler delivers onSensorChanged on the background thread instead of the main
        // thread.
        mSensorManager.registerListener(this, mPressureSensor, 200000, mSensorHandler);

        // Calibration starts only when one of the two modes is on; otherwise mPressureSeaLevel
        // stays at the standard atmosphere until a preference message schedules a run.
        if(mAltitudeCalibrationStatus || mReferencePointStatus)
        {
            mCalibrationHandler.postDelayed(new CalibratePressureRunnable(this),5000); //first calibration is made after 5 sec
        }
    }

    public void stopListening()
    {
        // Set first so that a calibration runnable already executing or still queued does nothing
        // once teardown begins.
        isDestroyed = true;
        EventBus.getDefault().unregister(this);
        mCalibrationHandler.removeCallbacksAndMessages(null);
        mSensorManager.unregisterListener(this);
        mSensorThread.quit();
        mContext = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if(event.sensor.getType() == Sensor.TYPE_PRESSURE)
        {
            float[] values = event.values;

            // Each reading is stored with a zero second value and its wall-clock timestamp;
            // PressureUtilities decides how the list is kept.
            PressureUtilities.insertPressureObjectToList(new PressureDataObject(values[0], 0f, System.currentTimeMillis()), mPressureDataList);

            mNumberOfEvents++;
            if(mNumberOfEvents >= 5)
            {
                // The counter is reset only once 25 readings are buffered, so until then every
                // event after the fifth checks the buffer size again.
                if(mPressureDataList.size() >= 25)
                {
                    mNumberOfEvents = 0;

                    // The first altitude, and the first one after a calibration, is used raw; all
                    // others blend with the previous one, e.g. a previous 100 and a new 110 give
                    // 0.9*100 + 0.1*110 = 101.
                    if(mPreviousAltitude == 0f || isCalibrated)
                    {
                        mAltitude = PressureUtilities.getAltitude(mPressureSeaLevel,PressureUtilities.getMovingAverage(mPressureDataList));
                    }
                    else
                    {
                        mAltitude = (FILTER_VALUE * mPreviousAltitude) + ((1 - FILTER_VALUE) * PressureUtilities.getAltitude(mPressureSeaLevel,PressureUtilities.getMovingAverage(mPressureDataList)));
                    }
                    mPreviousAltitude = mAltitude;

                    if(pressureCallback != null)
                    {
                        pressureCallback.onPressureUpdate(mAltitude, isCalibrated);
                        // isCalibrated is cleared only when a callback received the update, so
                        // without a callback every altitude stays unsmoothed.
                        if(isCalibrated)
                            isCalibrated = false;
                    }
                }
            }
        }
    }

    @Subscribe(sticky = false, priority = 0, threadMode = ThreadMode.POSTING)
    public void onMessageEvent(MessageEvent event)
    {
        // Events are matched by simple class name, the same name this class passes when it updates
        // the preferences in startListening.
        if(!event.postingClassName.equals(this.getClass().getSimpleName())) //ignore events posted by this class
        {
            if(event.message.equals("altitudeCalibrationStatus"))
            {
                mAltitudeCalibrationStatus = getPreferencesEntity().isAltitudeCalibrationStatus();
            }
            if(event.message.equals("referencePointStatus"))
            {
                mReferencePointStatus = getPreferencesEntity().isReferencePointStatus();
            }
            if(event.message.equals("altitudeReferencePoint"))
            {
                // Re-reads the reference point and converts it to meters unless the measurement
                // system is 0, as startListening does.
                int referencePoint = Integer.parseInt(getPreferencesEntity().getAltitudeReferencePoint());
                if(getPreferencesEntity().getMeasurementSystem() == 0)
                {
                    mAltitudeReferencePoint = String.valueOf(referencePoint);
                }
                else
                {
                    mAltitudeReferencePoint = String.valueOf(referencePoint / Constants.METER_TO_FEET);
                }
            }
            if(event.message.equals("currentCountry"))
            {
                mCurrentCountry = getPreferencesEntity().getCurrentCountry();
            }

            // Only these four messages cancel the pending calibration and schedule a new one.
            if(event.message.equals("altitudeCalibrationStatus") || event.message.equals("referencePointStatus") || event.message.equals("currentCountry") || event.message.equals("altitudeReferencePoint"))
            {
                // Clearing first keeps at most one calibration pending, so a burst of preference
                // messages leads to a single calibration 100 ms after the last one.
                mCalibrationHandler.removeCallbacksAndMessages(null);
                mCalibrationHandler.postDelayed(new CalibratePressureRunnable(this),100); //try to calibrate in 100 ms
            }
        }
    }

    /**
     * Runs a fresh query on every call instead of caching, so each field read above sees the
     * stored state at that moment.
     */
    private PreferencesEntity getPreferencesEntity()
    {
        JepsterManager jepsterManager = (JepsterManager) JepsterManager.getAppContext();
        return jepsterManager.getBoxStore().boxFor(PreferencesEntity.class).query().build().findFirst();
    }

    public PressureCallback getPressureCallback()
    {
        return pressureCallback;
    }

    public void setPressureCallback(PressureCallback pressureCallback)
    {
        PressureManager.pressureCallback = pressureCallback;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

    /**
     * Holds the manager weakly so a queued runnable does not keep a stopped manager in memory;
     * each reschedule builds a new instance, so gpsAltitude starts as NaN on every attempt.
     */
    private static final class CalibratePressureRunnable implements Runnable
    {
        private final WeakReference<PressureManager> mPressureManagerReference;
        private double gpsAltitude = Double.NaN;

        public CalibratePressureRunnable(PressureManager pressureManager)
        {
            mPressureManagerReference = new WeakReference<>(pressureManager);
        }

        public void run()
        {
            final PressureManager pressureManager = mPressureManagerReference.get();
            if(pressureManager != null && !pressureManager.isDestroyed)
            {
                if(pressureManager.mAltitudeCalibrationStatus)
                {
                    // With no callback set, gpsAltitude stays NaN and the run is retried in 5
                    // seconds.
                    if(pressureCallback != null)
                    {
                        gpsAltitude = pressureCallback.getGpsAltitude();
                    }

                    if(!Double.isNaN(gpsAltitude))
                    {
                        // The sea-level pressure is derived from the averaged current pressure and
                        // the GPS altitude truncated to an int.
                        pressureManager.mPressureSeaLevel = PressureUtilities.calculateSeaLevelPressure(PressureUtilities.getMovingAverage(pressureManager.mPressureDataList), (int) gpsAltitude); //calibrate with the gps altitude
                        pressureManager.isCalibrated = true;
                        pressureManager.mCalibrationHandler.removeCallbacksAndMessages(null);
                        pressureManager.mCalibrationHandler.postDelayed(new CalibratePressureRunnable(pressureManager),1800000); //after the calibration is completed, try again every half hour
                    }
                    else
                    {
                        pressureManager.mCalibrationHandler.removeCallbacksAndMessages(null);
                        pressureManager.mCalibrationHandler.postDelayed(new CalibratePressureRunnable(pressureManager),5000); //try again in 5 seconds because the gps altitude was not found
                    }
                }
                else
                {
                    // Without GPS calibration the run is one-shot: nothing is re-posted, so the
                    // next calibration comes only from a preference message.
                    if(!pressureManager.mReferencePointStatus)
                    {
                        pressureManager.mPressureSeaLevel = Constants.PRESSURE_STANDARD_ATMOSPHERE;
                        pressureManager.isCalibrated = true;
                    }
                    else if(pressureManager.mReferencePointStatus && !pressureManager.mAltitudeReferencePoint.equals(""))
                    {
                        pressureManager.mPressureSeaLevel = PressureUtilities.calculateSeaLevelPressure(PressureUtilities.getMovingAverage(pressureManager.mPressureDataList),(int) Double.parseDouble(pressureManager.mAltitudeReferencePoint));
                        pressureManager.isCalibrated = true;
                    }
                }
            }
        }
    }
}
