/*
 * Holds one altitude reading with the time it was taken; both values are set in the constructor
 * and never changed afterwards.
 */
package com.belrivan.bico.objects;

/**
 * Class defining altitude data object
 */

public class AltitudeDataObject
{
    private double mAltitude;
    private long mTime;

    public AltitudeDataObject(double altitude, long time)
    {
        mAltitude = altitude;
        mTime = time;
    }

    public double getAltitude()
    {
        return mAltitude;
    }

    public long getTime()
    {
        return mTime;
    }
}
