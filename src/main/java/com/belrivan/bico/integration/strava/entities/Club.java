/*
 * Holds one Strava club as parsed from JSON and kept in an ObjectBox store, where it links
 * many-to-many with Athlete objects.
 */
package com.belrivan.bico.integration.strava.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.objectbox.BoxStore;
import io.objectbox.relation.ToMany;

/**
 * A club of the athlete. Its Strava id is stored as an int.
 */
public class Club {

    /**
     * Left transient so Gson neither reads nor writes it; ObjectBox uses it to resolve
     * athleteRelation.
     */
    transient BoxStore __boxStore;

    /**
     * Store key, excluded from JSON both ways; the JSON "id" fills strava_id instead, so the two
     * never clash.
     */
    @Expose(serialize = false, deserialize = false)
    private long id;

    @Expose
    @SerializedName("id")
    private int strava_id;

    @Expose
    private int resource_state;

    @Expose
    private String name;

    /**
     * The other end of Athlete.clubsRelation.
     */
    @Expose(serialize = false, deserialize = false)
    private ToMany<Athlete> athleteRelation = new ToMany<>(this, Club_.athleteRelation);

    public Club() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStrava_id() {
        return strava_id;
    }

    public int getResource_state() {
        return resource_state;
    }

    public String getName() {
        return name;
    }

    public ToMany<Athlete> getAthleteRelation() {
        return athleteRelation;
    }
}
