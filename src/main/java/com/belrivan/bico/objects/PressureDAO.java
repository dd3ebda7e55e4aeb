/*
 * Holds one barometer reading as a Serializable value: air pressure, the altitude tied to it, and
 * a timestamp.
 */
package com.belrivan.bico.objects;

import java.io.Serializable;

public class PressureDAO implements Serializable {
    private float mAirPressure;
    private float mAltitude;
    private long mTime;

    public PressureDAO(float airPressure, float altitude, long time) {
        this.mAirPressure = airPressure;
        this.mTime = time;
        this.mAltitude = altitude;
    }

    public float getAirPressure() {
        return this.mAirPressure;
    }

    public long getTime() {
        return this.mTime;
    }

    public float getAltitude() {
        return this.mAltitude;
    }

    /**
     * Only the altitude is mutable, so it can be corrected later while pressure and time stay
     * fixed.
     */
    public void setAltitude(float altitude) {
        this.mAltitude = altitude;
    }
}
