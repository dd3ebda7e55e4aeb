/*
 * Cadence target holding a unit and either a single value or a min/max range. The values are boxed
 * Doubles, so an absent key stays null and can be told apart from 0.
 */
package com.belrivan.bico.integration.trainingpeaks.entities;

import com.google.gson.annotations.Expose;

public class TrainingPeaksCadenceTarget {

    @Expose
    private String Unit;
    @Expose
    private Double Value;
    @Expose
    private Double MinValue;
    @Expose
    private Double MaxValue;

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
