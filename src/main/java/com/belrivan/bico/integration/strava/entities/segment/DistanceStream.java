/*
 * Holds one effort's distance samples in two forms: data, the list of doubles Gson fills from
 * JSON, and dataJsonArray, a text form that Gson never reads or writes. The local id is hidden
 * from Gson as well, while strava_segment_effort_id ties the stream to its effort. Nothing here
 * converts between data and dataJsonArray, so each changes only through its own setter.
 * series_type, original_size and resolution have no setters and get their values from JSON alone.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Distance stream of a segment effort, in metres from the effort's start. data comes from JSON;
 * the store keeps it as JSON text in dataJsonArray.
 */
public class DistanceStream {

    /**
     * Local key, left at 0 until setId assigns it; Gson skips it in both directions.
     */
    @Expose(serialize = false, deserialize = false)
    private long id;

    @Expose
    private long strava_segment_effort_id;

    @Expose
    private List<Double> data;

    /**
     * Package-private, so code in this package can also assign it directly without
     * setDataJsonArray.
     */
    @Expose(serialize = false, deserialize = false)
    String dataJsonArray;

    @Expose
    private String series_type;
    @Expose
    private int original_size;
    @Expose
    private String resolution;

    public DistanceStream() {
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

    public List<Double> getData() {
        return data;
    }

    public void setData(List<Double> data) {
        this.data = data;
    }

    public String getDataJsonArray() {
        return dataJsonArray;
    }

    public void setDataJsonArray(String dataJsonArray) {
        this.dataJsonArray = dataJsonArray;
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
