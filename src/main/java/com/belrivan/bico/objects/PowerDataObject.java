/*
 * Holds one power reading with its timestamp and a time delta, set once at construction and read
 * through getters.
 */
package com.belrivan.bico.objects;

public class PowerDataObject {

    private double power;
    private long timeStamp;
    private long deltaTimeStamp;

    /**
     * Values are stored as given, without validation.
     */
    public PowerDataObject(double power, long timeStamp, long deltaTimeStamp) {
        this.power = power;
        this.timeStamp = timeStamp;
        this.deltaTimeStamp = deltaTimeStamp;
    }

    public double getPower() {
        return power;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getDeltaTimeStamp() {
        return deltaTimeStamp;
    }
}
