/*
 * Intensity target of a workout step: a unit string plus a single value or a min/max range. All
 * fields are @Expose, so Gson maps them by their capitalized names. The constants list unit
 * strings, but nothing in the class checks that Unit holds one of them.
 */
package com.belrivan.bico.integration.trainingpeaks.entities;

import com.google.gson.annotations.Expose;

public class TrainingPeaksIntensityTarget {

    /* ********************************************************* *
     * Constants
     * ********************************************************* */
    public static final String INTENSITY_TARGET_PERCENT_OF_FTP = "PercentOfFtp";
    /**
     * Candidate values for Unit; setUnit accepts any string, so callers must pick from these
     * themselves.
     */
    public static final String INTENSITY_TARGET_PERCENT_OF_THRESHOLD_HR = "PercentOfThresholdHr";
    public static final String INTENSITY_TARGET_PERCENT_OF_MAX_HR = "PercentOfMaxHr";
    public static final String INTENSITY_TARGET_PERCENT_OF_THRESHOLD_SPEED = "PercentOfThresholdSpeed";
    public static final String INTENSITY_TARGET_RPE = "Rpe";

    /* ********************************************************* *
     * Attributes
     * ********************************************************* */
    @Expose
    private String Unit;
    /**
     * Boxed so an absent Value stays null; no check ties it to MinValue and MaxValue.
     */
    @Expose
    private Double Value;
    /**
     * No rule here enforces MinValue ≤ MaxValue.
     */
    @Expose
    private Double MinValue;
    @Expose
    private Double MaxValue;

    /* ********************************************************* *
     * Getters & Setters
     * ********************************************************* */
    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public Double getValue() {
        return Value;
    }

    public void setValue(Double value) {
        Value = value;
    }

    public Double getMinValue() {
        return MinValue;
    }

    public void setMinValue(Double minValue) {
        MinValue = minValue;
    }

    public Double getMaxValue() {
        return MaxValue;
    }

    public void setMaxValue(Double maxValue) {
        MaxValue = maxValue;
    }
}
