/*
 * Holds one item of the athlete's Strava gear as parsed from JSON and kept in an ObjectBox store,
 * each item pointing through athleteRelation to at most one Athlete.
 */
package com.belrivan.bico.integration.strava.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.objectbox.BoxStore;
import io.objectbox.relation.ToOne;

/**
 * A bike or pair of shoes of the athlete. Strava gear ids are text, such as "b12345".
 */
public class Gear {

    /**
     * Transient, so Gson skips it; ObjectBox uses it to load athleteRelation.
     */
    transient BoxStore __boxStore;

    /**
     * Store key, excluded from JSON both ways, so Strava's text "id" can only land in strava_id.
     */
    @Expose(serialize = false, deserialize = false)
    private long id;

    @Expose
    @SerializedName("id")
    private String strava_id;

    @Expose
    private boolean primary;
    @Expose
    private String name;
    @Expose
    private float distance;
    @Expose
    private String brand_name;
    @Expose
    private String model_name;
    @Expose
    private String frame_type;
    @Expose
    private String description;
    @Expose
    private int resource_state;

    /**
     * Athlete.bikesRelation is the backlink of this relation.
     */
    @Expose(serialize = false, deserialize = false)
    private ToOne<Athlete> athleteRelation = new ToOne<>(this, Gear_.athleteRelation);

    public Gear() {
    }

    /**
     * 0 until ObjectBox assigns a key on the first put; setId lets a caller reuse an existing key
     * so that a put replaces that row.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStrava_id() {
        return strava_id;
    }

    public boolean getPrimary() {
        return primary;
    }

    public String getName() {
        return name;
    }

    public float getDistance() {
        return distance;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getModel_name() {
        return model_name;
    }

    public String getFrame_type() {
        return frame_type;
    }

    public String getDescription() {
        return description;
    }

    public int getResource_state() {
        return resource_state;
    }

    public ToOne<Athlete> getAthleteRelation() {
        return athleteRelation;
    }
}
