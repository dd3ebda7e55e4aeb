// Stand-in for MPAndroidChart (a renderer), written from the callers: the platform version check.
package com.github.mikephil.charting.utils;

import android.os.Build;

public abstract class Utils {
    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
