/*
 * Forwards rotation-vector readings to a callback shared by all instances, sending NaN in all four
 * components whenever the last reported accuracy is not high. The constructor starts listening at
 * once. stopListening unregisters and sends one final NaN object so the receiver knows no more
 * orientation data follows.
 */
package com.belrivan.bico.managers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.belrivan.bico.interfaces.RotationVectorCallback;
import com.belrivan.bico.objects.RotationVectorObject;

public class RotationVectorManager implements SensorEventListener
{
    private SensorManager mSensorManager = null;
    private Sensor mRotationVectorSensor = null;
    /**
     * Static, so setRotationVectorCallback on any instance replaces the receiver for all of them.
     */
    private static RotationVectorCallback RotationVectorCallback;
    private Context mContext;
    /**
     * Stays 0 until the system reports an accuracy, so any readings before that are sent as NaN.
     */
    private int mAccuracy;
    private boolean mIsListening = false;

    public RotationVectorManager(Context context)
    {
        mContext = context;
        startListening();
    }

    public void startListening()
    {
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mRotationVectorSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // The period is in microseconds, so 250000 asks for a reading about every 250 ms; without
        // a handler, events arrive on the main thread.
        mSensorManager.registerListener(this, mRotationVectorSensor, 250000);
        mIsListening = true;
    }

    public void stopListening()
    {
        mSensorManager.unregisterListener(this);
        mIsListening = false;
        RotationVectorObject rotationVectorObject = new RotationVectorObject(Double.NaN, Double.NaN, Double.NaN, Double.NaN);
        RotationVectorCallback.rotationVectorHandler(rotationVectorObject);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        mAccuracy = accuracy;
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // 3 is SensorManager.SENSOR_STATUS_ACCURACY_HIGH; any lower accuracy is reported as NaN
        // rather than as a reading.
        if(mAccuracy == 3)
        {
            RotationVectorObject rotationVectorObject = new RotationVectorObject(event.values[0], event.values[1], event.values[2], event.values[3]);
            RotationVectorCallback.rotationVectorHandler(rotationVectorObject);
        }
        else
        {
            RotationVectorObject rotationVectorObject = new RotationVectorObject(Double.NaN, Double.NaN, Double.NaN, Double.NaN);
            RotationVectorCallback.rotationVectorHandler(rotationVectorObject);
        }
    }

    public RotationVectorCallback getRotationVectorCallback()
    {
        return RotationVectorCallback;
    }

    public void setRotationVectorCallback(RotationVectorCallback RotationVectorCallback)
    {
        this.RotationVectorCallback = RotationVectorCallback;
    }

    public boolean isIsListening()
    {
        return mIsListening;
    }
}
