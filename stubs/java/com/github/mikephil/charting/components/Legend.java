// Stand-in for MPAndroidChart (a renderer), written from the callers: the chart's legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { LINE }

    protected LegendForm mForm = LegendForm.LINE;

    public void setForm(LegendForm form) { mForm = form; }
}
