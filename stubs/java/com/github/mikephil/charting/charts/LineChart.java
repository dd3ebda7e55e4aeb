// Stand-in for MPAndroidChart (a renderer), written from the callers: a View that keeps the data,
// axes, legend, description, marker and listener it is given, draws each data set as a plain
// polyline in the visible x window, and on a touch selects the nearest entry for the marker and
// listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

public class LineChart extends View implements LineDataProvider {
    private LineData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private MarkerView mMarker;
    private OnChartValueSelectedListener mListener;
    private Entry mSelected;
    private boolean mTouchEnabled = true, mDragEnabled = true, mScaleEnabled = true, mPinchZoom, mDrawGridBackground;

    /** Widest visible x range (0: all) and the wanted left edge of the window. */
    private float mVisibleXRangeMaximum = 0, mViewX = -Float.MAX_VALUE;
    private float mLeftX, mRangeX = 1, mBottomY, mRangeY = 1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setData(LineData data) {
        mData = data;
        mSelected = null;
        notifyDataSetChanged();
        postInvalidate();
    }

    public LineData getData() { return mData; }

    /** Takes up the data's new bounds; like the library, it leaves redrawing to invalidate(). */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
    }

    public Description getDescription() { return mDescription; }

    public Legend getLegend() { return mLegend; }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public void setMarker(MarkerView marker) { mMarker = marker; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { mListener = listener; }

    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }

    /**
     * Drag, scale, pinch-zoom and grid-background flags are only stored here; unlike the library,
     * this stub has no drag or zoom gestures and draws no grid background.
     */
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }

    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }

    /** Shows the whole x range again. */
    public void fitScreen() {
        mVisibleXRangeMaximum = 0;
        mViewX = -Float.MAX_VALUE;
        postInvalidate();
    }

    public void setVisibleXRangeMaximum(float range) {
        mVisibleXRangeMaximum = range;
        postInvalidate();
    }

    /** Puts the window's left edge at x, as far as the x bounds allow. */
    public void moveViewToX(float x) {
        mViewX = x;
        postInvalidate();
    }

    /** Axis bounds that were set win over the data's. */
    private void updateWindow() {
        float xMin = bound(mXAxis.getAxisMinimum(), mData.getXMin());
        float xMax = bound(mXAxis.getAxisMaximum(), mData.getXMax());
        // The y bounds come from the left axis only, even for data sets the library would plot
        // against the right axis.
        float yMin = bound(mAxisLeft.getAxisMinimum(), mData.getYMin());
        float yMax = bound(mAxisLeft.getAxisMaximum(), mData.getYMax());
        float range = xMax - xMin;
        if (mVisibleXRangeMaximum > 0 && mVisibleXRangeMaximum < range) {
            range = mVisibleXRangeMaximum;
        }
        mLeftX = Math.max(xMin, Math.min(mViewX, xMax - range));
        mRangeX = range > 0 ? range : 1;
        mBottomY = yMin;
        mRangeY = yMax > yMin ? yMax - yMin : 1;
    }

    private static float bound(float axis, float data) {
        return Float.isNaN(axis) ? data : axis;
    }

    private float toPixelX(float x) { return (x - mLeftX) / mRangeX * getWidth(); }

    private float toPixelY(float y) { return getHeight() - (y - mBottomY) / mRangeY * getHeight(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, where the library shows its no-data text.
        if (mData == null || mData.getXMin() > mData.getXMax()) {
            return;
        }
        updateWindow();
        float density = getResources().getDisplayMetrics().density;
        for (ILineDataSet set : mData.getDataSets()) {
            mPath.reset();
            synchronized (set) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    if (i == 0) {
                        mPath.moveTo(toPixelX(e.getX()), toPixelY(e.getY()));
                    } else {
                        mPath.lineTo(toPixelX(e.getX()), toPixelY(e.getY()));
                    }
                }
            }
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(mPath, mPaint);
        }
        if (mMarker != null && mSelected != null) {
            MPPointF offset = mMarker.getOffset();
            canvas.save();
            canvas.translate(toPixelX(mSelected.getX()) + offset.x, toPixelY(mSelected.getY()) + offset.y);
            mMarker.draw(canvas);
            canvas.restore();
        }
    }

    /** A tap selects the entry nearest in x over all sets, or nothing when there is none. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        // Only the release of a touch is handled here; moving a finger never pans, zooms or
        // changes the selection.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            updateWindow();
            float x = mLeftX + event.getX() / Math.max(getWidth(), 1) * mRangeX;
            Entry nearest = null;
            int nearestSet = -1;
            int s = 0;
            for (ILineDataSet set : mData.getDataSets()) {
                synchronized (set) {
                    for (int i = 0; i < set.getEntryCount(); i++) {
                        Entry e = set.getEntryForIndex(i);
                        if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
                            nearest = e;
                            nearestSet = s;
                        }
                    }
                }
                s++;
            }
            mSelected = nearest;
            if (nearest == null) {
                if (mListener != null) {
                    mListener.onNothingSelected();
                }
            } else {
                Highlight highlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
                if (mMarker != null) {
                    mMarker.refreshContent(nearest, highlight);
                }
                if (mListener != null) {
                    mListener.onValueSelected(nearest, highlight);
                }
            }
            invalidate();
        }
        return true;
    }
}
