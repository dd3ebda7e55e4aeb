/*
 * Holds one effort's time samples as a list of integers read from JSON and as dataJsonArray, a
 * text form that Gson never reads or writes. The local id is hidden from Gson too, while
 * strava_segment_effort_id ties the stream to its effort. Nothing here converts between data and
 * dataJsonArray; each changes only through its own setter.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Time stream of a segment effort, in seconds from the effort's start. data comes from JSON;
 * the store keeps it as JSON text in dataJsonArray.
 */
public class TimeStream {

    @Expose(serialize = false, deserialize = false)
    private long id;

    @Expose
    private long strava_segment_effort_id;

    /**
     * Integers, unlike the doubles of the distance stream, so each JSON value must be a whole
     * number to fit.
     */
    @Expose
    private List<Integer> data;

    /**
     * Package-private, so code in this package may also assign it directly without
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

    public TimeStream() {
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

    public List<Integer> getData() {
        return data;
    }

    public void setData(List<Integer> data) {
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
