/*
 * Small view helpers. One converts dp to pixels with the device's display metrics; the other
 * changes a view's margins in place and asks for a new layout.
 */
package com.belrivan.bico.utilities;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtilities {

    public static float convertDpToPx(Context context, float dp) {
        // The value is scaled by the display density: 8 dp at density 2.0 gives 16.0 px. The
        // result is a float and is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Margins are in pixels. Views whose layout params carry no margins are left unchanged.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            // Changing the params object alone does not measure the view again. requestLayout
            // makes the parent apply the new margins.
            view.requestLayout();
        }
    }
}
