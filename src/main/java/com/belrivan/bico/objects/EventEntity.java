package com.belrivan.bico.objects;

import com.garmin.fit.Event;
import com.garmin.fit.EventType;
import com.garmin.fit.TimerTrigger;

/**
 * A FIT event of one activity, stored through EventEntityCursor. The enums are kept as their FIT
 * short values; systemTime is the moment the event was created.
 */
public class EventEntity {

    long id;

    long activityId;
    long systemTime;

    short event;
    short eventType;
    short timerTrigger;

    EventEntity() {
    }

    public EventEntity(long activityId, Event event, EventType eventType, TimerTrigger timerTrigger) {
        this.activityId = activityId;
        this.systemTime = System.currentTimeMillis();
        this.event = event.getValue();
        this.eventType = eventType.getValue();
        this.timerTrigger = timerTrigger.getValue();
    }

    public long getSystemTime() {
        return systemTime;
    }

    public short getEvent() {
        return event;
    }

    public short getEventType() {
        return eventType;
    }

    public short getTimerTrigger() {
        return timerTrigger;
    }
}
