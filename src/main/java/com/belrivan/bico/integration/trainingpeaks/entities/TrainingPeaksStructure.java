package com.belrivan.bico.integration.trainingpeaks.entities;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TrainingPeaksStructure {

    /* ********************************************************* *
     * Constants
     * ********************************************************* */

    public static final String INTENSITY_CLASS_WARM_UP = "WarmUp";
    /**
     * Strings for IntensityClass; no setter checks against them.
     */
    public static final String INTENSITY_CLASS_COOL_DOWN = "CoolDown";
    public static final String INTENSITY_CLASS_REST = "Rest";
    public static final String INTENSITY_CLASS_ACTIVE = "Active";

    /**
     * Strings for Type.
     */
    public static final String TYPE_STEP = "Step";
    public static final String TYPE_REPETITION = "Repetition";

    /* ********************************************************* *
     * Attributes
     * ********************************************************* */
    @Expose
    private String IntensityClass;
    @Expose
    private String Name;
    @Expose
    private TrainingPeaksLength Length;
    @Expose
    private String Type;
    @Expose
    private TrainingPeaksIntensityTarget IntensityTarget;
    @Expose
    private TrainingPeaksCadenceTarget CadenceTarget;
    /**
     * Primitive, so a node without OpenDuration in the JSON reads as false.
     */
    @Expose
    private boolean OpenDuration;
    /**
     * Child nodes of this same class; null when the key is absent, so walkers must check before
     * recursing.
     */
    @Expose
    private List<TrainingPeaksStructure> Steps;

    /* ********************************************************* *
     * Getters & Setters
     * ********************************************************* */
    public String getIntensityClass() {
        return IntensityClass;
    }

    public void setIntensityClass(String intensityClass) {
        IntensityClass = intensityClass;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public TrainingPeaksLength getLength() {
        return Length;
    }

    public void setLength(TrainingPeaksLength length) {
        Length = length;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public TrainingPeaksIntensityTarget getIntensityTarget() {
        return IntensityTarget;
    }

    public void setIntensityTarget(TrainingPeaksIntensityTarget intensityTarget) {
        IntensityTarget = intensityTarget;
    }

    public TrainingPeaksCadenceTarget getCadenceTarget() {
        return CadenceTarget;
    }

    public void setCadenceTarget(TrainingPeaksCadenceTarget cadenceTarget) {
        CadenceTarget = cadenceTarget;
    }

    public boolean isOpenDuration() {
        return OpenDuration;
    }

    public void setOpenDuration(boolean openDuration) {
        OpenDuration = openDuration;
    }

    public List<TrainingPeaksStructure> getSteps(){
        return Steps;
    }

    /**
     * Replaces the list reference; the list is stored as passed, not copied.
     */
    public void setSteps1(List<TrainingPeaksStructure> steps){
        Steps = steps;
    }
}
