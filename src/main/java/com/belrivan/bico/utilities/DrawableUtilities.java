/*
 * Rasterises a drawable resource into a bitmap and wraps it as a map marker icon descriptor. The
 * Maps marker API takes bitmaps, and a vector drawable has no bitmap of its own.
 */
package com.belrivan.bico.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class DrawableUtilities {

    /**
     * Draws a (vector) drawable at its own size into a bitmap for a Google Maps marker icon.
     */
    public static BitmapDescriptor getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // The bitmap takes the drawable's own width and height in pixels, with an alpha channel,
        // so transparent parts of the icon stay transparent on the map.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw(). Making them match the canvas fills the whole bitmap at
        // the drawable's full size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
