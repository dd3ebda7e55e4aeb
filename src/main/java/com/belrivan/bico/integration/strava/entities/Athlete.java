/*
 * A Strava athlete class used both as a Gson model and as an ObjectBox entity. id is excluded from
 * JSON and holds the local box id, while the JSON id goes to strava_id. The clubs, bikes and shoes
 * lists hold parsed JSON. The ToMany fields hold what is stored: clubs and shoes as relations
 * owned by the athlete, and bikes as a backlink filled from each Gear's athleteRelation.
 */
package com.belrivan.bico.integration.strava.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.objectbox.BoxStore;
import io.objectbox.relation.ToMany;

import java.util.List;

/**
 * The Strava athlete, as read from JSON and as stored. The JSON lists of clubs, bikes and shoes
 * are not stored; ObjectBoxUtilities copies them into the relations before a put.
 */
public class Athlete {

    /**
     * Set by the cursor on put. Being transient, it is neither serialized nor stored.
     */
    transient BoxStore __boxStore;

    /**
     * Excluded from JSON in both directions, so the Strava id can never land in the local id.
     */
    @Expose(serialize = false, deserialize = false)
    private long id;

    /**
     * Receives the JSON "id". A long is used here, while Club stores its Strava id as an int.
     */
    @Expose
    @SerializedName("id")
    private long strava_id;

    @Expose
    private String resource_state;
    @Expose
    private String firstname;
    @Expose
    private String lastname;
    @Expose
    private String profile_medium;
    @Expose
    private String profile;
    @Expose
    private String city;
    @Expose
    private String state;
    @Expose
    private String country;
    @Expose
    private String sex;
    @Expose
    private String friend;
    @Expose
    private String follower;
    /**
     * premium and summit are false when the JSON omits them.
     */
    @Expose
    private boolean premium;
    @Expose
    private boolean summit;
    @Expose
    private String created_at;
    @Expose
    private String updated_at;
    @Expose
    private int follower_count;
    @Expose
    private int friend_count;
    @Expose
    private int mutual_friend_count;
    @Expose
    private String measurement_preference;
    /**
     * ftp and weight read as 0 when absent.
     */
    @Expose
    private float ftp;
    @Expose
    private float weight;

    /**
     * Null when the JSON has no such list. After a load from the box these lists are empty, and
     * the relations hold the data.
     */
    @Expose
    private List<Club> clubs;
    @Expose
    private List<Gear> bikes;
    @Expose
    private List<Gear> shoes;

    /**
     * Shoes are stored as the athlete's own ToMany, whereas bikes come back through the backlink
     * declared below.
     */
    @Expose(serialize = false, deserialize = false)
    public ToMany<Gear> shoesRelation = new ToMany<>(this, Athlete_.shoesRelation);
    @Expose(serialize = false, deserialize = false)
    public ToMany<Club> clubsRelation = new ToMany<>(this, Athlete_.clubsRelation);
    /**
     * Backlink: the Gear rows whose athleteRelation points at this athlete.
     */
    @Expose(serialize = false, deserialize = false)
    public ToMany<Gear> bikesRelation = new ToMany<>(this, Athlete_.bikesRelation);

    /**
     * Gson and ObjectBox create instances through this no-argument constructor.
     */
    public Athlete() {
    }

    public long getId() {
        return id;
    }

    /**
     * Setting an existing id makes the next put overwrite that row instead of adding one.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getStrava_id() {
        return strava_id;
    }

    public String getResource_state() {
        return resource_state;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getProfile_medium() {
        return profile_medium;
    }

    public String getProfile() {
        return profile;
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

    public String getSex() {
        return sex;
    }

    public String getFriend() {
        return friend;
    }

    public String getFollower() {
        return follower;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isSummit() {
        return summit;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public int getFriend_count() {
        return friend_count;
    }

    public int getMutual_friend_count() {
        return mutual_friend_count;
    }

    public String getMeasurement_preference() {
        return measurement_preference;
    }

    public float getFtp() {
        return ftp;
    }

    public float getWeight() {
        return weight;
    }

    /**
     * Each list getter returns the field itself, not a copy.
     */
    public List<Club> getClubs() {
        return clubs;
    }

    public List<Gear> getBikes() {
        return bikes;
    }

    public List<Gear> getShoes() {
        return shoes;
    }
}
