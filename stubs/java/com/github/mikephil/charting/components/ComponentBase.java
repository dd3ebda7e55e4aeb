// Stand-in for MPAndroidChart (a renderer), written from the callers: what every chart part keeps.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected Typeface mTypeface;
    protected int mTextColor;

    public void setEnabled(boolean enabled) { mEnabled = enabled; }

    public void setTypeface(Typeface typeface) { mTypeface = typeface; }

    public void setTextColor(int color) { mTextColor = color; }
}
