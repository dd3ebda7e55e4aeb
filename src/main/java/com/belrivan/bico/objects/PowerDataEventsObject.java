/*
 * Holds one power value with an estimated timestamp and the time the event was received; unlike
 * the other data objects it has setters, so each field can be changed after construction.
 */
package com.belrivan.bico.objects;

public class PowerDataEventsObject {

    private long eventReceiveTime;
    private double power;
    private long estTimestamp;

    /**
     * Argument order is power, estimated timestamp, receive time, which differs from the order in
     * which the fields are declared.
     */
    public PowerDataEventsObject(double power, long estTimestamp, long eventReceiveTime) {
        this.power = power;
        this.estTimestamp = estTimestamp;
        this.eventReceiveTime = eventReceiveTime;
    }

    public double getPower() {
        return power;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public long getEstTimestamp() {
        return estTimestamp;
    }

    public void setEstTimestamp(long estTimestamp) {
        this.estTimestamp = estTimestamp;
    }

    public long getEventReceiveTime() {
        return eventReceiveTime;
    }

    /**
     * Overwrites only the receive time; the estimated timestamp stays as it was.
     */
    public void setEventReceiveTime(long eventReceiveTime) {
        this.eventReceiveTime = eventReceiveTime;
    }

}
