/*
 * Planned workout that serves as both a Gson object and an ObjectBox entity. The local id is the
 * ObjectBox key and is excluded from JSON in both directions, while the remote id is read from the
 * JSON key "Id" into trainingPeaks_id. TrainingPeaksWorkoutCursor writes the scalar fields to the
 * store.
 */
package com.belrivan.bico.integration.trainingpeaks.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class TrainingPeaksWorkout {

    /**
     * Store key only; Gson neither writes nor reads it, so a JSON "Id" cannot overwrite it.
     */
    @Expose(serialize = false, deserialize = false)
    @Id
    private long id;

    @Expose
    @SerializedName("Id")
    private long trainingPeaks_id;
    @Expose
    private String Title;
    @Expose
    private String Description;
    @Expose
    private String WorkoutDay;
    @Expose
    private String WorkoutType;
    @Expose
    private String TotalTimePlanned;
    @Expose
    private Double DistancePlanned;
    @Expose
    private Double TssPlanned;
    @Expose
    private Double IFPlanned;
    /**
     * The cursor's put writes no value for this list.
     */
    @Expose
    private List<String> WorkoutFileFormats;

    public long getId() {
        return id;
    }

    /**
     * Called by the cursor's put with the id the store assigned.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getTrainingPeaks_id() {
        return trainingPeaks_id;
    }

    public void setTrainingPeaks_id(long trainingPeaks_id) {
        this.trainingPeaks_id = trainingPeaks_id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getWorkoutDay() {
        return WorkoutDay;
    }

    public void setWorkoutDay(String workoutDay) {
        WorkoutDay = workoutDay;
    }

    public String getWorkoutType() {
        return WorkoutType;
    }

    public void setWorkoutType(String workoutType) {
        WorkoutType = workoutType;
    }

    public String getTotalTimePlanned() {
        return TotalTimePlanned;
    }

    public void setTotalTimePlanned(String totalTimePlanned) {
        TotalTimePlanned = totalTimePlanned;
    }

    public Double getDistancePlanned() {
        return DistancePlanned;
    }

    public void setDistancePlanned(Double distancePlanned) {
        DistancePlanned = distancePlanned;
    }

    public Double getTssPlanned() {
        return TssPlanned;
    }

    public void setTssPlanned(Double tssPlanned) {
        TssPlanned = tssPlanned;
    }

    public Double getIFPlanned() {
        return IFPlanned;
    }

    public void setIFPlanned(Double IFPlanned) {
        this.IFPlanned = IFPlanned;
    }

    public List<String> getWorkoutFileFormats() {
        return WorkoutFileFormats;
    }

    public void setWorkoutFileFormats(List<String> workoutFileFormats) {
        WorkoutFileFormats = workoutFileFormats;
    }
}
