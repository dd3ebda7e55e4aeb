/*
 * Describes an effort's position stream without keeping its points: unlike the distance and time
 * streams it has no data list. Only the effort link, series_type, original_size and resolution
 * take part in JSON. id and dataJsonArray are hidden from Gson, and dataJsonArray has no accessor
 * here.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import com.google.gson.annotations.Expose;

/**
 * Position stream of a segment effort. Only its description is kept; dataJsonArray is left unset.
 */
public class LatLngStream {

    @Expose(serialize = false, deserialize = false)
    private long id;

    @Expose
    private long strava_segment_effort_id;

    /**
     * Package-private with neither getter nor setter, so only code in this package can reach it.
     */
    @Expose(serialize = false, deserialize = false)
    String dataJsonArray;

    @Expose
    private String series_type;
    @Expose
    private int original_size;
    @Expose
    private String resolution;

    public LatLngStream() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStrava_segment_effort_id() {
        return strava_segment_effort_id;
    }

    public void setStrava_segment_effort_id(long strava_segment_effort_id) {
        this.strava_segment_effort_id = strava_segment_effort_id;
    }

    public String getSeries_type() {
        return series_type;
    }

    public int getOriginal_size() {
        return original_size;
    }

    public String getResolution() {
        return resolution;
    }
}
