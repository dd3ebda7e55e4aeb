/*
 * Reads the device's relative humidity sensor and passes each reading to a callback, replacing it
 * with NaN unless the sensor last reported high accuracy. Listening starts in the constructor, and
 * the callback field is static, so every instance shares whichever callback was set last.
 */
package com.belrivan.bico.managers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.belrivan.bico.interfaces.HumidityCallback;

/*
 *
 * Responsible to listen for changes on humidity and trigger callback
 *
 */

public class HumidityManager implements SensorEventListener {

    private static HumidityCallback HumidityCallback;
    private SensorManager mSensorManager = null;
    private Sensor mHumiditySensor = null;
    /**
     * Starts at 0, so readings are reported as NaN until onAccuracyChanged delivers high accuracy.
     */
    private int mAccuracy;

    public HumidityManager(final Context context) {
        startListening(context);
    }

    /**
     * Grab the Humidity sensor, then start listening
     */
    public void startListening(final Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mHumiditySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        // The sampling period is given in microseconds, so 1000000 asks for about one reading per
        // second.
        mSensorManager.registerListener(this, mHumiditySensor, 1000000);
    }

    /**
     * Stop listening to the Humidity sensor
     */
    public void stopListening() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        mAccuracy = accuracy;
    }

    /**
     * Reports the humidity only when the sensor accuracy is high, NaN otherwise
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mAccuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
            // The callback must be set before the first sensor event, since it is called directly
            // here.
            HumidityCallback.onHumidityUpdate(event.values[0]);
        } else {
            HumidityCallback.onHumidityUpdate(Double.NaN);
        }
    }

    public HumidityCallback getHumidityCallback() {
        return HumidityCallback;
    }

    public void setHumidityCallback(HumidityCallback callback) {
        HumidityCallback = callback;
    }
}
