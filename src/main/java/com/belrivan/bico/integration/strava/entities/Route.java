/*
 * A Strava route class used both as a Gson model and as an ObjectBox entity. id is excluded from
 * JSON and keeps the local box id, while the JSON id goes to strava_id. The nested athlete, map,
 * segments and directions are parsed into plain fields, and the ToOne and ToMany fields are what
 * the box stores. These plain fields have setters so they can be refilled from the relations.
 */
package com.belrivan.bico.integration.strava.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belrivan.bico.integration.strava.entities.activity.Map;
import com.belrivan.bico.integration.strava.entities.activity.RouteDirection;
import com.belrivan.bico.integration.strava.entities.segment.Segment;

import io.objectbox.BoxStore;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * A Strava route, as read from JSON and as stored. athlete, map, segments and directions come
 * from JSON only; the relations are what gets stored. ObjectBoxUtilities copies between the two.
 */
public class Route {

    /**
     * Set by the cursor on put. Being transient, it is neither serialized nor stored.
     */
    transient BoxStore __boxStore;

    /**
     * Excluded from JSON in both directions, so only the box assigns it.
     */
    @Expose(serialize = false, deserialize = false)
    private long id;

    /**
     * Receives the JSON "id".
     */
    @Expose
    @SerializedName("id")
    private long strava_id;

    @Expose
    private int resource_state;
    @Expose
    private String name;
    @Expose
    private String description;
    @Expose
    private float distance;
    @Expose
    private float elevation_gain;
    /**
     * 1 for a ride, 2 for a run.
     */
    @Expose
    private int type;
    @Expose
    private int sub_type;
    /**
     * private is a Java keyword and cannot be a field name, so the JSON key "private" is mapped to
     * PRIVATE.
     */
    @Expose
    @SerializedName("private")
    private boolean PRIVATE;
    @Expose
    private boolean starred;
    @Expose
    private long timestamp;
    @Expose
    private int estimated_moving_time;

    /**
     * These four fields are null when the JSON omits them, and also after a load from the box
     * until they are set again.
     */
    @Expose
    private Athlete athlete;
    @Expose
    private Map map;
    @Expose
    private List<Segment> segments;
    @Expose
    private List<RouteDirection> directions;

    /**
     * The two ToOne relations store at most one athlete and one map per route.
     */
    @Expose(serialize = false, deserialize = false)
    public ToOne<Athlete> athleteRelation = new ToOne<>(this, Route_.athleteRelation);
    @Expose(serialize = false, deserialize = false)
    public ToOne<Map> mapRelation = new ToOne<>(this, Route_.mapRelation);
    /**
     * The two ToMany relations store the segments and the direction steps.
     */
    @Expose(serialize = false, deserialize = false)
    public ToMany<Segment> segmentsRelation = new ToMany<>(this, Route_.segmentsRelation);
    @Expose(serialize = false, deserialize = false)
    public ToMany<RouteDirection> directionsRelation = new ToMany<>(this, Route_.directionsRelation);

    public Route() {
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

    public String getDescription() {
        return description;
    }

    public float getDistance() {
        return distance;
    }

    public float getElevation_gain() {
        return elevation_gain;
    }

    public int getType() {
        return type;
    }

    public int getSub_type() {
        return sub_type;
    }

    public boolean isPRIVATE() {
        return PRIVATE;
    }

    public boolean isStarred() {
        return starred;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getEstimated_moving_time() {
        return estimated_moving_time;
    }

    public Athlete getAthlete() {
        return athlete;
    }

    /**
     * Only the four nested JSON fields have setters. The scalar fields stay as parsed, apart from
     * id.
     */
    public void setAthlete(Athlete athlete) {
        this.athlete = athlete;
    }

    public Map getMap() {
        return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<Segment> getSegments() {
        return segments;
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }

    public List<RouteDirection> getDirections() {
        return directions;
    }

    public void setDirections(List<RouteDirection> directions) {
        this.directions = directions;
    }
}
