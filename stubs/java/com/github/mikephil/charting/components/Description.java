// Stand-in for MPAndroidChart (a renderer), written from the callers: the chart's description text part.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
