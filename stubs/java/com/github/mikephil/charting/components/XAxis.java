// Stand-in for MPAndroidChart (a renderer), written from the callers: the x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    protected XAxisPosition mPosition = XAxisPosition.BOTTOM;
    protected boolean mAvoidFirstLastClipping;

    public void setPosition(XAxisPosition position) { mPosition = position; }

    public void setAvoidFirstLastClipping(boolean enabled) { mAvoidFirstLastClipping = enabled; }
}
