/*
 * Workout with its step structure, read and written by Gson through @Expose fields. Ftp and
 * ThresholdSpeed are boxed Doubles and stay null when absent, whereas MaxHr and ThresholdHr are
 * ints that default to 0. Structure holds the top-level TrainingPeaksStructure nodes, each of
 * which may nest further steps.
 */
package com.belrivan.bico.integration.trainingpeaks.entities;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TrainingPeaksWorkoutStructureObject{

    @Expose
    private long Id;
    @Expose
    private String Title;
    @Expose
    private String Type;
    @Expose
    private Double Ftp;
    /**
     * Primitive int, so an absent value reads as 0, not null.
     */
    @Expose
    private int MaxHr;
    @Expose
    private int ThresholdHr;
    @Expose
    private Double ThresholdSpeed;
    /**
     * Top-level nodes only; nested steps live in each node's Steps list.
     */
    @Expose
    private List<TrainingPeaksStructure> Structure;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        this.Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public Double getFtp() {
        return Ftp;
    }

    public void setFtp(Double ftp) {
        this.Ftp = ftp;
    }

    public int getMaxHr() {
        return MaxHr;
    }

    public void setMaxHr(int maxHr) {
        this.MaxHr = maxHr;
    }

    public int getThresholdHr() {
        return ThresholdHr;
    }

    public void setThresholdHr(int thresholdHr) {
        this.ThresholdHr = thresholdHr;
    }

    public Double getThresholdSpeed() {
        return ThresholdSpeed;
    }

    public void setThresholdSpeed(Double thresholdSpeed) {
        this.ThresholdSpeed = thresholdSpeed;
    }

    public List<TrainingPeaksStructure> getStructure() {
        return Structure;
    }

    public void setStructure(List<TrainingPeaksStructure> structures) {
        this.Structure = structures;
    }

}
