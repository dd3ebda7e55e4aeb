/*
 * Holds one pedal smoothness reading for the left and right side and a combined value, with a
 * timestamp and a time delta, all fixed at construction and read back through getters.
 */
package com.belrivan.bico.objects;

public class PedalSmoothnessDataObject {

    private double leftPedalSmoothness;
    private double rightPedalSmoothness;
    private double combinedPedalSmoothness;
    private long timeStamp;
    private long deltaTimeStamp;


    /**
     * Arguments are left, right, combined, then timestamp and delta, stored without validation;
     * swapping left and right here would silently swap the readings.
     */
    public PedalSmoothnessDataObject(double leftPedalSmoothness, double rightPedalSmoothness, double combinedPedalSmoothness, long timeStamp, long deltaTimeStamp) {
        this.leftPedalSmoothness = leftPedalSmoothness;
        this.rightPedalSmoothness = rightPedalSmoothness;
        this.combinedPedalSmoothness = combinedPedalSmoothness;
        this.timeStamp = timeStamp;
        this.deltaTimeStamp = deltaTimeStamp;

    }

    public double getLeftPedalSmoothness() {
        return leftPedalSmoothness;
    }

    public double getRightPedalSmoothness() {
        return rightPedalSmoothness;
    }

    public double getCombinedPedalSmoothness() {
        return combinedPedalSmoothness;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getDeltaTimeStamp() {
        return deltaTimeStamp;
    }
}
