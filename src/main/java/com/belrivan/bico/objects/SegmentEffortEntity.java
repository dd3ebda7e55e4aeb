/*
 * Holds one stored segment effort of an activity: plain activity and segment ids, start and end
 * timer values, the effort time, three time deltas, and a ToOne link to a Segment. The cursor
 * writes the scalar fields and the link's target id, storing a pending Segment first. After the
 * put it fills in id and __boxStore. Both constructors create the ToOne bound to
 * SegmentEffortEntity_.segmentRelation, which the cursor relies on.
 */
package com.belrivan.bico.objects;

import com.google.gson.annotations.Expose;
import com.belrivan.bico.integration.strava.entities.segment.Segment;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToOne;

import java.io.Serializable;

@Entity
public class SegmentEffortEntity implements Serializable {

    /**
     * Starts at 0 because neither constructor sets it. SegmentEffortEntityCursor.put replaces it
     * with the id the store assigns.
     */
    @Id
    public long id;
    @Transient
    transient BoxStore __boxStore;
    long activityId;
    long segmentId;

    @Expose(serialize = false, deserialize = false)
    public ToOne<Segment> segmentRelation;

    long segmentEffortStartTimerTime;
    long segmentEffortEndTimerTime;
    double segmentEffortTime;
    double segmentPrTimeDelta;
    double segmentSecondTimeDelta;
    double segmentThirdTimeDelta;


    /**
     * With no arguments only the relation is set up, and every other field keeps its default zero.
     */
    SegmentEffortEntity(){
        segmentRelation = new ToOne<>(this, SegmentEffortEntity_.segmentRelation);
    }

    public SegmentEffortEntity(long activityId, long segmentId, Segment segment, long segmentEffortStartTimerTime, long segmentEffortEndTimerTime, double segmentEffortTime, double segmentPrTimeDelta, double segmentSecondTimeDelta, double segmentThirdTimeDelta) {
        segmentRelation = new ToOne<>(this, SegmentEffortEntity_.segmentRelation);
        this.activityId = activityId;
        this.segmentId = segmentId;
        this.segmentRelation.setTarget(segment);
        this.segmentEffortStartTimerTime = segmentEffortStartTimerTime;
        this.segmentEffortEndTimerTime = segmentEffortEndTimerTime;
        this.segmentEffortTime = segmentEffortTime;
        this.segmentPrTimeDelta = segmentPrTimeDelta;
        this.segmentSecondTimeDelta = segmentSecondTimeDelta;
        this.segmentThirdTimeDelta = segmentThirdTimeDelta;


    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public long getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(long segmentId) {
        this.segmentId = segmentId;
    }

    public double getSegmentEffortTime() {
        return segmentEffortTime;
    }

    public void setSegmentEffortTime(double segmentEffortTime) {
        this.segmentEffortTime = segmentEffortTime;
    }

    public double getSegmentPrTimeDelta() {
        return segmentPrTimeDelta;
    }

    public void setSegmentPrTimeDelta(double segmentPrTimeDelta) {
        this.segmentPrTimeDelta = segmentPrTimeDelta;
    }

    public double getSegmentSecondTimeDelta() {
        return segmentSecondTimeDelta;
    }

    public void setSegmentSecondTimeDelta(double segmentSecondTimeDelta) {
        this.segmentSecondTimeDelta = segmentSecondTimeDelta;
    }

    public double getSegmentThirdTimeDelta() {
        return segmentThirdTimeDelta;
    }

    public void setSegmentThirdTimeDelta(double segmentThirdTimeDelta) {
        this.segmentThirdTimeDelta = segmentThirdTimeDelta;
    }

    public long getSegmentEffortStartTimerTime() {
        return segmentEffortStartTimerTime;
    }

    public void setSegmentEffortStartTimerTime(long segmentEffortStartTimerTime) {
        this.segmentEffortStartTimerTime = segmentEffortStartTimerTime;
    }

    public long getSegmentEffortEndTimerTime() {
        return segmentEffortEndTimerTime;
    }

    public void setSegmentEffortEndTimerTime(long segmentEffortEndTimerTime) {
        this.segmentEffortEndTimerTime = segmentEffortEndTimerTime;
    }
}
