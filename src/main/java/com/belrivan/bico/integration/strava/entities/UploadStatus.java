package com.belrivan.bico.integration.strava.entities;

import com.google.gson.annotations.Expose;

/**
 * Answer to an upload and to each status poll. activity_id stays 0 until Strava has processed
 * the file; error is set when processing failed.
 */
public class UploadStatus {

    @Expose
    private long id;
    @Expose
    private String status;
    @Expose
    private String error;
    @Expose
    private long activity_id;

    public long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public long getActivity_id() {
        return activity_id;
    }
}
