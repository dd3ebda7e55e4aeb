/*
 * Holds one event, record or lap together with a system time, tagged in entityType with EVENT,
 * RECORD or LAP. Each typed constructor sets only its matching reference and leaves the other two
 * null. Nothing checks that entityType agrees with the object that was passed in.
 */
package com.belrivan.bico.objects;

public class FitFileDataObject {

    public static final int EVENT = 1;
    public static final int RECORD = 2;
    public static final int LAP = 3;

    public int entityType;
    public long systemTime;

    public EventEntity event;
    public RecordEntity record;
    public LapEntity lap;

    /**
     * Leaves entityType at 0, which matches none of the three tags, until setEntityType is called.
     */
    public FitFileDataObject() {
    }

    /**
     * The three-argument constructors differ only in the static type of the last argument. A bare
     * null there is ambiguous and does not compile, so it must be cast to pick one.
     */
    public FitFileDataObject(int entityType, long systemTime, EventEntity event) {
        this.entityType = entityType;
        this.systemTime = systemTime;
        this.event = event;
    }

    public FitFileDataObject(int entityType, long systemTime, RecordEntity record) {
        this.entityType = entityType;
        this.systemTime = systemTime;
        this.record = record;
    }

    public FitFileDataObject(int entityType, long systemTime, LapEntity lap) {
        this.entityType = entityType;
        this.systemTime = systemTime;
        this.lap = lap;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public EventEntity getEvent() {
        return event;
    }

    public void setEvent(EventEntity event) {
        this.event = event;
    }

    public RecordEntity getRecord() {
        return record;
    }

    public void setRecord(RecordEntity record) {
        this.record = record;
    }

    public LapEntity getLap() {
        return lap;
    }

    public void setLap(LapEntity lap) {
        this.lap = lap;
    }
}
