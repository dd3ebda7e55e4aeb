/*
 * Forwards ambient temperature readings to a callback shared by all instances, sending NaN
 * whenever the sensor's last reported accuracy is not high. Listening starts in the constructor
 * and ends with stopListening.
 */
package com.belrivan.bico.managers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.belrivan.bico.interfaces.TemperatureCallback;

public class TemperatureManager implements SensorEventListener
{
    private SensorManager mSensorManager = null;
    private Sensor mTemperatureSensor = null;
    /**
     * Static, so setting it on any instance changes the receiver for all of them.
     */
    private static TemperatureCallback TemperatureCallback;
    private Context mContext;
    private int mAccuracy;

    public TemperatureManager(Context context)
    {
        mContext = context;
        startListening();
    }

    public void startListening()
    {
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mTemperatureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        // The period is in microseconds, so 1000000 asks for about one reading per second.
        mSensorManager.registerListener(this, mTemperatureSensor, 1000000);
    }

    public void stopListening()
    {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        mAccuracy = accuracy;
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // 3 is SensorManager.SENSOR_STATUS_ACCURACY_HIGH; mAccuracy is 0 until the first accuracy
        // report, so early readings come through as NaN.
        if(mAccuracy == 3)
            TemperatureCallback.temperatureHandler(event.values[0]);
        else
            TemperatureCallback.temperatureHandler(Double.NaN);
    }

    public TemperatureCallback getTemperatureCallback()
    {
        return TemperatureCallback;
    }

    public void setTemperatureCallback(TemperatureCallback TemperatureCallback)
    {
        this.TemperatureCallback = TemperatureCallback;
    }
}
