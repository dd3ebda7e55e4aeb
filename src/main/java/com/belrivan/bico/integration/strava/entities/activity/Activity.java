/*
 * Holds an activity that Gson reads from JSON and ObjectBox stores. Only @Expose fields take part
 * in JSON. The JSON "id" goes into strava_id, while the local key id is kept out of JSON in both
 * directions. segment_efforts is the list read from JSON, and segmentEffortRelation is the stored
 * to-many link; the two are separate fields.
 */
package com.belrivan.bico.integration.strava.entities.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffort;

import io.objectbox.BoxStore;
import io.objectbox.relation.ToMany;

import java.util.List;

public class Activity {

    /**
     * Filled in by ActivityCursor when the entity is put.
     */
    transient BoxStore __boxStore;

    /**
     * Local database key, assigned on put and never read from or written to JSON.
     */
    @Expose(serialize = false, deserialize = false)
    private long id;

    /**
     * The JSON "id" lands here, so it never overwrites the local key.
     */
    @Expose
    @SerializedName("id")
    private long strava_id;

    @Expose
    private List<SegmentEffort> segment_efforts;

    /**
     * Its links are written by ActivityCursor.put after the activity has its id.
     */
    @Expose(serialize = false, deserialize = false)
    public ToMany<SegmentEffort> segmentEffortRelation = new ToMany<>(this, Activity_.segmentEffortRelation);

    public Activity() {
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStrava_id() {
        return strava_id;
    }

    public void setStrava_id(long strava_id) {
        this.strava_id = strava_id;
    }

    public List<SegmentEffort> getSegment_efforts() {
        return segment_efforts;
    }

    public void setSegment_efforts(List<SegmentEffort> segment_efforts) {
        this.segment_efforts = segment_efforts;
    }

    public ToMany<SegmentEffort> getSegmentEffortRelation() {
        return segmentEffortRelation;
    }

    public void setSegmentEffortRelation(ToMany<SegmentEffort> segmentEffortRelation) {
        this.segmentEffortRelation = segmentEffortRelation;
    }
}
