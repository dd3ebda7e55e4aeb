/*
 * Length of a step: a unit string and a nullable boxed value, both mapped by Gson under their
 * field names.
 */
package com.belrivan.bico.integration.trainingpeaks.entities;

import com.google.gson.annotations.Expose;

public class TrainingPeaksLength {

    /**
     * Unit strings; setUnit does not restrict Unit to these.
     */
    public static final String LENGTH_UNIT_METER = "Meter";
    public static final String LENGTH_UNIT_SECOND = "Second";

    @Expose
    private String Unit;
    @Expose
    private Double Value;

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

}
