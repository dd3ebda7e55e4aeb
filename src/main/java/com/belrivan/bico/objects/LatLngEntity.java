/*
 * A stored coordinate pair tied to a Strava id, with type telling the start point from the end
 * point. id stays 0 after either constructor until setId assigns it, and the other fields have no
 * setters.
 */
package com.belrivan.bico.objects;

/**
 * Start or end point of a Strava segment, keyed by the segment's Strava id and the type.
 */
public class LatLngEntity {

    /**
     * Values for type; the constructor does not check that type is one of them.
     */
    public static final int START_LAT_LNG = 1;
    public static final int END_LAT_LNG = 2;

    long id;

    long strava_id;
    double latitude;
    double longitude;
    int type;

    /**
     * Package-private no-argument form that leaves every field at 0.
     */
    LatLngEntity() {
    }

    public LatLngEntity(long strava_id, double latitude, double longitude, int type) {
        this.strava_id = strava_id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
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

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getType() {
        return type;
    }
}
