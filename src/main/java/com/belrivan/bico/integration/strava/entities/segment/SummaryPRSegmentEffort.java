/*
 * Plain holder for four values read from JSON through Gson (pr_activity_id, pr_elapsed_time,
 * pr_date as a string, effort_count), plus a local id that SummaryPRSegmentEffortCursor.put sets
 * after storing.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import com.google.gson.annotations.Expose;

public class SummaryPRSegmentEffort {

    @Expose(serialize = false, deserialize = false)
    private long id;

    @Expose
    private long pr_activity_id;

    @Expose
    private int pr_elapsed_time;

    @Expose
    private String pr_date;

    @Expose
    private int effort_count;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPr_activity_id() {
        return pr_activity_id;
    }

    public void setPr_activity_id(long pr_activity_id) {
        this.pr_activity_id = pr_activity_id;
    }

    public int getPr_elapsed_time() {
        return pr_elapsed_time;
    }

    public void setPr_elapsed_time(int pr_elapsed_time) {
        this.pr_elapsed_time = pr_elapsed_time;
    }

    public String getPr_date() {
        return pr_date;
    }

    public void setPr_date(String pr_date) {
        this.pr_date = pr_date;
    }

    public int getEffort_count() {
        return effort_count;
    }

    public void setEffort_count(int effort_count) {
        this.effort_count = effort_count;
    }

}
