/*
 * Holds map data that Gson reads from JSON and ObjectBox stores. The JSON "id" is a string here
 * and goes into strava_id. resource_state and both polyline strings are read as they come. The
 * local key id is kept out of JSON.
 */
package com.belrivan.bico.integration.strava.entities.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Map {

    /**
     * Local database key, assigned by MapCursor.put and never part of JSON.
     */
    @Expose(serialize = false, deserialize = false)
    private long id;

    /**
     * A String here, while Activity and RouteDirection use long for the same field.
     */
    @Expose
    @SerializedName("id")
    private String strava_id;

    @Expose
    private int resource_state;

    @Expose
    private String polyline;

    @Expose
    private String summary_polyline;

    public Map() {}

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStrava_id() {
        return strava_id;
    }

    public void setStrava_id(String strava_id) {
        this.strava_id = strava_id;
    }

    public int getResource_state() {
        return resource_state;
    }

    public void setResource_state(int resource_state) {
        this.resource_state = resource_state;
    }

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public String getSummary_polyline() {
        return summary_polyline;
    }

    public void setSummary_polyline(String summary_polyline) {
        this.summary_polyline = summary_polyline;
    }

    /**
     * Returns strava_id directly, so the result is null until that field is set.
     */
    @Override
    public String toString() {
        return strava_id;
    }
}
