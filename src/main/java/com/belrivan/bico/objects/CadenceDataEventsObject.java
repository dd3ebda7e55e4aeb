/*
 * Mutable holder that pairs a cadence value with two long timestamps, all set in the constructor
 * and changeable through setters. It has no default constructor and is not Parcelable, so unlike
 * several neighbouring objects it cannot be put into a Parcel as it is.
 */
package com.belrivan.bico.objects;

public class CadenceDataEventsObject {
    private double cadence;
    private long estTimestamp;
    private long eventReceiveTime;

    /**
     * All three values are stored as given, with no range or ordering check between the two
     * timestamps.
     */
    public CadenceDataEventsObject(double cadence, long estTimestamp, long eventReceiveTime) {
        this.cadence = cadence;
        this.estTimestamp = estTimestamp;
        this.eventReceiveTime = eventReceiveTime;
    }

    public double getCadence() {
        return cadence;
    }

    public void setCadence(double cadence) {
        this.cadence = cadence;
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

    public void setEventReceiveTime(long eventReceiveTime) {
        this.eventReceiveTime = eventReceiveTime;
    }
}
