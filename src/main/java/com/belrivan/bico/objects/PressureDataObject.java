/*
 * Pairs an air-pressure sample and its timestamp with a vertical speed, which alone can be
 * replaced after construction.
 */
package com.belrivan.bico.objects;

public class PressureDataObject {
    private float mAirPressure;
    private long mTime;
    private float mVerticalSpeed;

    public PressureDataObject(float airPressure, float verticalSpeed, long time) {
        this.mAirPressure = airPressure;
        this.mTime = time;
        this.mVerticalSpeed = verticalSpeed;
    }

    public float getAirPressure() {
        return this.mAirPressure;
    }

    public long getTime() {
        return this.mTime;
    }

    public float getVerticalSpeed() {
        return this.mVerticalSpeed;
    }

    /**
     * Overwrites only the vertical speed; pressure and time are fixed at construction.
     */
    public void setVerticalSpeed(float verticalSpeed) {
        this.mVerticalSpeed = verticalSpeed;
    }
}
