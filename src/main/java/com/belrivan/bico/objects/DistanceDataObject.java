/*
 * Immutable pair of a distance value and a long time, set once in the constructor.
 */
package com.belrivan.bico.objects;

public class DistanceDataObject {
    private double mDistance;
    private long mTime;

    public DistanceDataObject(double distance, long time) {
        mDistance = distance;
        mTime = time;
    }

    public double getDistance() {
        return mDistance;
    }

    public long getTime() {
        return mTime;
    }
}
