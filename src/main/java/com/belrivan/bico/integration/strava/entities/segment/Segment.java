/*
 * Maps one Strava segment both ways: Gson fills the @Expose fields from the API's JSON, taking
 * strava_id from the JSON "id" and PRIVATE from "private". The local id and every ToOne or ToMany
 * field are hidden from Gson. Coordinates arrive twice, as two-element double arrays and as
 * separate float fields, and the two forms are set independently. The nested PR effort, PR stats
 * and map exist both as plain objects and as relation fields, and each side changes only when code
 * sets it.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belrivan.bico.integration.strava.entities.Route;
import com.belrivan.bico.integration.strava.entities.activity.Map;
import com.belrivan.bico.objects.LatLngEntity;

import io.objectbox.BoxStore;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

/**
 * A Strava segment, as read from JSON and as stored. The [latitude, longitude] arrays, the PR
 * effort, the PR stats and the map come from JSON only; ObjectBoxUtilities moves them into the
 * relations before a put and back after a read.
 */
public class Segment {

    /**
     * Set by the cursor on put. Being transient, it is neither serialized nor stored.
     */
    transient BoxStore __boxStore;

    /**
     * Local key, distinct from strava_id; it stays 0 until setId assigns it, and Gson never reads
     * or writes it.
     */
    @Expose(serialize = false, deserialize = false)
    private long id;

    /**
     * Renamed because the JSON "id" is the remote one, while id above is the local key.
     */
    @Expose
    @SerializedName("id")
    private long strava_id;

    @Expose
    private int resource_state;
    @Expose
    private String name;
    @Expose
    private String activity_type;
    @Expose
    private float distance;
    @Expose
    private float average_grade;
    @Expose
    private float maximum_grade;
    @Expose
    private float elevation_high;
    @Expose
    private float elevation_low;
    /**
     * Two-element arrays with latitude at index 0 and longitude at index 1; each stays null when
     * the JSON lacks the field.
     */
    @Expose
    private double[] start_latlng;
    @Expose
    private double[] end_latlng;
    /**
     * Float copies of the points, set separately from the arrays; a float near 45 degrees is
     * spaced about 0.0000038 apart, so storing a double coordinate here can shift it by up to
     * about 0.0000019 degrees, some 20 centimetres.
     */
    @Expose
    private float start_latitude;
    @Expose
    private float start_longitude;
    @Expose
    private float end_latitude;
    @Expose
    private float end_longitude;
    @Expose
    private int climb_category;
    @Expose
    private String city;
    @Expose
    private String state;
    @Expose
    private String country;
    @Expose
    @SerializedName("private")
    private boolean PRIVATE;
    /**
     * The only boolean from the API here with a setter, so it can be changed locally as well as
     * filled from JSON.
     */
    @Expose
    private boolean starred;
    @Expose
    private String created_at;
    @Expose
    private String updated_at;
    @Expose
    private float total_elevation_gain;
    @Expose
    private int effort_count;
    @Expose
    private int athlete_count;
    @Expose
    private boolean hazardous;
    @Expose
    private int star_count;

    /**
     * Local choice whether the segment is followed live during navigation.
     */
    @Expose
    private boolean useForStravaLiveSegments;

    /**
     * Nested objects Gson builds whole from the JSON; each stays null when its key is missing.
     */
    @Expose
    private SegmentEffort athlete_pr_effort;
    @Expose
    private SummaryPRSegmentEffort athlete_segment_stats;
    @Expose
    private Map map;

    /**
     * Stored links to the start and end points as LatLngEntity rows; each is bound to this
     * instance and to its relation property in Segment_, and Gson skips them.
     */
    @Expose(serialize = false, deserialize = false)
    public ToOne<LatLngEntity> start_latlngRelation = new ToOne<>(this, Segment_.start_latlngRelation);
    @Expose(serialize = false, deserialize = false)
    public ToOne<LatLngEntity> end_latlngRelation = new ToOne<>(this, Segment_.end_latlngRelation);
    /**
     * Stored counterparts of athlete_pr_effort, athlete_segment_stats and map; setting a plain
     * field leaves its relation untouched, and the reverse holds too.
     */
    @Expose(serialize = false, deserialize = false)
    public ToOne<SegmentEffort> athlete_pr_effortRelation = new ToOne<>(this, Segment_.athlete_pr_effortRelation);
    @Expose(serialize = false, deserialize = false)
    public ToOne<SummaryPRSegmentEffort> athlete_segment_statsRelation = new ToOne<>(this, Segment_.athlete_segment_statsRelation);
    @Expose(serialize = false, deserialize = false)
    public ToOne<Map> mapRelation = new ToOne<>(this, Segment_.mapRelation);
    /**
     * Backlink: the routes whose segmentsRelation lists this segment.
     */
    @Expose(serialize = false, deserialize = false)
    public ToMany<Route> routeRelation = new ToMany<>(this, Segment_.routeRelation);

    /**
     * Leaves every plain field at its Java default (0, false or null); the relation fields are
     * already built by their initialisers.
     */
    public Segment() {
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

    public int getResource_state() {
        return resource_state;
    }

    public String getName() {
        return name;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public float getDistance() {
        return distance;
    }

    public float getAverage_grade() {
        return average_grade;
    }

    public float getMaximum_grade() {
        return maximum_grade;
    }

    public float getElevation_high() {
        return elevation_high;
    }

    public float getElevation_low() {
        return elevation_low;
    }

    /**
     * Returns the array itself, not a copy, so writing into it changes this segment.
     */
    public double[] getStart_latlng() {
        return start_latlng;
    }

    public void setStart_latlng(double[] start_latlng) {
        this.start_latlng = start_latlng;
    }

    public double[] getEnd_latlng() {
        return end_latlng;
    }

    public void setEnd_latlng(double[] end_latlng) {
        this.end_latlng = end_latlng;
    }

    /**
     * Independent of start_latlng: setting one form never updates the other.
     */
    public float getStart_latitude() {
        return start_latitude;
    }

    public void setStart_latitude(float start_latitude) {
        this.start_latitude = start_latitude;
    }

    public float getStart_longitude() {
        return start_longitude;
    }

    public void setStart_longitude(float start_longitude) {
        this.start_longitude = start_longitude;
    }

    public float getEnd_latitude() {
        return end_latitude;
    }

    public void setEnd_latitude(float end_latitude) {
        this.end_latitude = end_latitude;
    }

    public float getEnd_longitude() {
        return end_longitude;
    }

    public void setEnd_longitude(float end_longitude) {
        this.end_longitude = end_longitude;
    }

    public int getClimb_category() {
        return climb_category;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Reflects the JSON "private" flag; false when the field is absent.
     */
    public boolean isPRIVATE() {
        return PRIVATE;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public float getTotal_elevation_gain() {
        return total_elevation_gain;
    }

    public int getEffort_count() {
        return effort_count;
    }

    public int getAthlete_count() {
        return athlete_count;
    }

    public boolean isHazardous() {
        return hazardous;
    }

    public int getStar_count() {
        return star_count;
    }

    public boolean isUseForStravaLiveSegments() {
        return useForStravaLiveSegments;
    }

    public void setUseForStravaLiveSegments(boolean useForStravaLiveSegments) {
        this.useForStravaLiveSegments = useForStravaLiveSegments;
    }

    public SegmentEffort getAthlete_pr_effort() {
        return athlete_pr_effort;
    }

    public void setAthlete_pr_effort(SegmentEffort athlete_pr_effort) {
        this.athlete_pr_effort = athlete_pr_effort;
    }

    public SummaryPRSegmentEffort getAthlete_segment_stats() {
        return athlete_segment_stats;
    }

    public void setAthlete_segment_stats(SummaryPRSegmentEffort athlete_segment_stats) {
        this.athlete_segment_stats = athlete_segment_stats;
    }

    /**
     * Returns the plain field that setMap alone changes; mapRelation is not consulted.
     */
    public Map getMap() {
        return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }
}
