/*
 * Maps one effort on a segment both ways: Gson fills the @Expose fields from JSON, taking
 * strava_id from the JSON "id", while the local id and the three ToOne relations are hidden from
 * it. The nested activity, athlete and segment objects each have a setter and a relation
 * counterpart, and the two sides change only when code sets each one. segment_strava_id is a plain
 * long kept beside segmentRelation, so an effort can be matched to a segment's Strava id without
 * loading the relation.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belrivan.bico.integration.strava.entities.Athlete;
import com.belrivan.bico.integration.strava.entities.activity.Activity;

import io.objectbox.BoxStore;
import io.objectbox.relation.ToOne;

/**
 * One effort on a segment, as read from JSON and as stored. activity, athlete and segment come
 * from JSON only; the relations are what gets stored.
 */
public class SegmentEffort {

    /**
     * Set by the cursor on put. Being transient, it is neither serialized nor stored.
     */
    transient BoxStore __boxStore;

    /**
     * Local key, 0 until setId assigns it; unrelated to strava_id.
     */
    @Expose(serialize = false, deserialize = false)
    private long id;

    @Expose
    @SerializedName("id")
    private long strava_id;

    @Expose
    private int elapsed_time;
    /**
     * Kept as the raw JSON strings; nothing here parses them, so callers choose how to read the
     * format.
     */
    @Expose
    private String start_date;
    @Expose
    private String start_date_local;
    @Expose
    private float distance;
    /**
     * Primitive, so a missing or null JSON value reads as false, the same as an explicit false.
     */
    @Expose
    private boolean is_kom;
    @Expose
    private String name;
    @Expose
    private int moving_time;
    @Expose
    private int start_index;
    @Expose
    private int end_index;
    @Expose
    private float average_cadence;
    @Expose
    private float average_watts;
    @Expose
    private boolean device_watts;
    @Expose
    private float average_heartrate;
    @Expose
    private float max_heartrate;
    /**
     * Ranks are ints, so a missing or null rank in the JSON reads as 0 and cannot be told apart
     * from an explicit 0.
     */
    @Expose
    private int kom_rank;
    @Expose
    private int pr_rank;
    @Expose
    private boolean hidden;

    /**
     * Strava id of the linked segment, kept so efforts can be queried by segment. The cursor
     * reads it directly.
     */
    @Expose
    long segment_strava_id;

    /**
     * Local choice whether this effort is raced against during a live segment.
     */
    @Expose
    private boolean useForStravaLiveSegments;

    /**
     * Whole objects nested in the effort's JSON; Gson builds each one, and a missing key leaves it
     * null.
     */
    @Expose
    private Activity activity;
    @Expose
    private Athlete athlete;
    @Expose
    private Segment segment;

    /**
     * Stored links for activity, athlete and segment, each bound to this instance and to its
     * relation property in SegmentEffort_; Gson never reads or writes them.
     */
    @Expose(serialize = false, deserialize = false)
    public ToOne<Activity> activityRelation = new ToOne<>(this, SegmentEffort_.activityRelation);
    @Expose(serialize = false, deserialize = false)
    public ToOne<Athlete> athleteRelation = new ToOne<>(this, SegmentEffort_.athleteRelation);
    @Expose(serialize = false, deserialize = false)
    public ToOne<Segment> segmentRelation = new ToOne<>(this, SegmentEffort_.segmentRelation);

    /**
     * Leaves every plain field at its Java default; the relation fields are built by their
     * initialisers.
     */
    public SegmentEffort() {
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

    public int getElapsed_time() {
        return elapsed_time;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getStart_date_local() {
        return start_date_local;
    }

    public float getDistance() {
        return distance;
    }

    public boolean isIs_kom() {
        return is_kom;
    }

    public String getName() {
        return name;
    }

    public int getMoving_time() {
        return moving_time;
    }

    public int getStart_index() {
        return start_index;
    }

    public int getEnd_index() {
        return end_index;
    }

    public float getAverage_cadence() {
        return average_cadence;
    }

    public float getAverage_watts() {
        return average_watts;
    }

    public boolean isDevice_watts() {
        return device_watts;
    }

    public float getAverage_heartrate() {
        return average_heartrate;
    }

    public float getMax_heartrate() {
        return max_heartrate;
    }

    public int getKom_rank() {
        return kom_rank;
    }

    public int getPr_rank() {
        return pr_rank;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Not derived from segment or segmentRelation; it holds whatever JSON or setSegment_strava_id
     * last gave it.
     */
    public long getSegment_strava_id() {
        return segment_strava_id;
    }

    public void setSegment_strava_id(long segment_strava_id) {
        this.segment_strava_id = segment_strava_id;
    }

    public boolean isUseForStravaLiveSegments() {
        return useForStravaLiveSegments;
    }

    public void setUseForStravaLiveSegments(boolean useForStravaLiveSegments) {
        this.useForStravaLiveSegments = useForStravaLiveSegments;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Athlete getAthlete() {
        return athlete;
    }

    public void setAthlete(Athlete athlete) {
        this.athlete = athlete;
    }

    /**
     * Returns the plain field that setSegment alone changes; segmentRelation is not consulted.
     */
    public Segment getSegment() {
        return segment;
    }

    public void setSegment(Segment segment) {
        this.segment = segment;
    }
}
