/*
 * Resolves a theme attribute to a color int, falling back to a default when the theme lacks the
 * attribute.
 */
package com.belrivan.bico.utilities;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public class UiUtilities {

    public static int themeAttributeToColor(int themeAttributeId, Context context, int defaultColor) {
        TypedValue tv = new TypedValue();

        final boolean found = context.getTheme().resolveAttribute(themeAttributeId, tv, true);
        if (found) {
            // A zero resourceId means the theme gave a literal color; otherwise it points at a
            // color resource that still needs looking up.
            if (tv.resourceId == 0) { // Color value is specified as rgb value
                return tv.data;
            } else {
                return ContextCompat.getColor(context, tv.resourceId);
            }
        } else {
            return defaultColor;
        }
    }
}
