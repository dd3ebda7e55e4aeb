/*
 * Holds the streams of one segment effort, both as parsed by Gson and as stored in ObjectBox. The
 * two Strava ids and the distance, time and latlng stream objects are exposed to Gson. The local
 * id and the three ToOne relations are excluded from JSON in both directions. When
 * SegmentEffortStreamCursor puts this object, it writes only the two Strava ids and the target ids
 * of the three relations. Stream objects held in the plain fields therefore reach the store only
 * once they are set as relation targets.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import com.google.gson.annotations.Expose;

import io.objectbox.BoxStore;
import io.objectbox.relation.ToOne;

public class SegmentEffortStream {
    /**
     * transient keeps this field out of Gson; SegmentEffortStreamCursor fills it after each put.
     */
    transient BoxStore __boxStore;

    /**
     * Store-assigned id, never read from or written to JSON; it stays 0 until the first put.
     */
    @Expose(serialize = false, deserialize = false)
    private long id;

    @Expose
    private long strava_segment_id;
    @Expose
    private long strava_segment_effort_id;

    @Expose
    private DistanceStream distance;
    @Expose
    private TimeStream time;
    @Expose
    private LatLngStream latlng;

    /**
     * Persisted link to the distance stream: the cursor stores the target's id and puts a new
     * target first.
     */
    @Expose(serialize = false, deserialize = false)
    public ToOne<DistanceStream> distanceStreamRelation;
    @Expose(serialize = false, deserialize = false)
    public ToOne<TimeStream> timeStreamRelation;
    @Expose(serialize = false, deserialize = false)
    public ToOne<LatLngStream> latlngStreamRelation;

    /**
     * Each ToOne is bound to this object and to its RelationInfo in SegmentEffortStream_. The
     * cursor reads getTargetId from all three during put, so they must exist before any put. Gson
     * also uses this no-args constructor, so parsed objects get the relations too.
     */
    public SegmentEffortStream() {
        distanceStreamRelation = new ToOne<>(this, SegmentEffortStream_.distanceStreamRelation);
        timeStreamRelation = new ToOne<>(this, SegmentEffortStream_.timeStreamRelation);
        latlngStreamRelation = new ToOne<>(this, SegmentEffortStream_.latlngStreamRelation);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStrava_segment_id() {
        return strava_segment_id;
    }

    public void setStrava_segment_id(long strava_segment_id) {
        this.strava_segment_id = strava_segment_id;
    }

    public long getStrava_segment_effort_id() {
        return strava_segment_effort_id;
    }

    public void setStrava_segment_effort_id(long strava_segment_effort_id) {
        this.strava_segment_effort_id = strava_segment_effort_id;
    }

    public DistanceStream getDistance() {
        return distance;
    }

    public void setDistance(DistanceStream distance) {
        this.distance = distance;
    }

    public ToOne<DistanceStream> getDistanceStreamRelation() {
        return distanceStreamRelation;
    }

    /**
     * A replacement must not be null, because put reads its target id; the same holds for the
     * other two relation setters.
     */
    public void setDistanceStreamRelation(ToOne<DistanceStream> distanceStreamRelation) {
        this.distanceStreamRelation = distanceStreamRelation;
    }

    public TimeStream getTime() {
        return time;
    }

    public void setTime(TimeStream time) {
        this.time = time;
    }

    public ToOne<TimeStream> getTimeStreamRelation() {
        return timeStreamRelation;
    }

    public void setTimeStreamRelation(ToOne<TimeStream> timeStreamRelation) {
        this.timeStreamRelation = timeStreamRelation;
    }

    public LatLngStream getLatlng() {
        return latlng;
    }

    public void setLatlng(LatLngStream latlng) {
        this.latlng = latlng;
    }

    public ToOne<LatLngStream> getLatlngStreamRelation() {
        return latlngStreamRelation;
    }

    public void setLatlngStreamRelation(ToOne<LatLngStream> latlngStreamRelation) {
        this.latlngStreamRelation = latlngStreamRelation;
    }
}
