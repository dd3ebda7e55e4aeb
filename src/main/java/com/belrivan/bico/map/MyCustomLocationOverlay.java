package com.belrivan.bico.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.belrivan.bico.R;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

/**
 * An implementation of {@link Overlay} that draws a arrow at the user's
 * currently reported location, rotated by the current bearing.
 */
public class MyCustomLocationOverlay extends Overlay {

    /**
     * The current location at which the arrow is drawn
     */
    protected GeoPoint mLocation = null;
    /**
     * The current bearing used to rotate the arrow
     */
    protected float mBearing = 0;
    protected final Paint mPaint = new Paint();
    /**
     * The arrow bitmap drawn at the current location
     */
    protected final Bitmap mArrow;
    /**
     * The screen coordinates of the current location.
     */
    private final Point screenCoords = new Point();

    /**
     * Default constructor
     *
     * @param ctx Application context, in which resources can be found
     */
    public MyCustomLocationOverlay(Context ctx) {
        mArrow = BitmapFactory.decodeResource(ctx.getResources(),
                R.drawable.arrow_jepster);

    }

    public void setLocation(GeoPoint location) {
        mLocation = location;
    }

    public GeoPoint getMyLocation() {
        return mLocation;
    }

    public void setBearing(float mBearing) {
        this.mBearing = mBearing;
    }

    /**
     * @see org.osmdroid.views.overlay.Overlay#draw(android.graphics.Canvas,
     * org.osmdroid.views.MapView, boolean)
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {

        // Drawing happens only in the non-shadow pass, so the arrow is drawn once per frame, and
        // nothing is drawn until setLocation supplies a non-null point.
        if (!shadow) {
            if (mLocation != null) {

                Projection projection = mapView.getProjection();
                Matrix matrix = new Matrix();
                matrix.postRotate(mBearing);
                // Rotating by anything other than a multiple of 90 degrees enlarges the bounding
                // box, so the rotated bitmap can be bigger than mArrow; for example, a 40x40 arrow
                // turned 45 degrees becomes about 57x57.
                Bitmap rotatedArrow = Bitmap.createBitmap(mArrow, 0, 0, mArrow.getWidth(), mArrow.getHeight(), matrix, true);

                projection.toPixels(mLocation, screenCoords);
                // Subtracting half the rotated size centres the arrow on the location instead of
                // putting its top-left corner there.
                canvas.drawBitmap(rotatedArrow,
                        screenCoords.x - rotatedArrow.getWidth() / 2,
                        screenCoords.y - rotatedArrow.getHeight() / 2,
                        null);
                mapView.postInvalidate();
            }
        }
    }
}
