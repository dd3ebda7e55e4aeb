/*
 * Plots altitude against distance on a line chart. The axis titles follow the stored
 * measurementSystem preference, and unit conversion follows the inherited mMeasurementSystem,
 * where 1 means imperial. addDataToGraph takes a record list, replaces missing altitudes through
 * removeNaNs, thins the points with Douglas-Peucker simplification, converts units and passes each
 * point to addEntry, while setAxis widens the left axis. The axis bounds are tracked in
 * mMinAltitude and mMaxAltitude, and setAxis only ever moves them outward. A data-fields child
 * page is embedded in onCreateView, located in onResume and fed live values by onUpdateView.
 */
package com.belrivan.bico.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.goebl.simplify.PointExtractor;
import com.goebl.simplify.Simplify;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.LapDataObject;
import com.belrivan.bico.objects.RecordEntity;
import com.belrivan.bico.utilities.MathUtilities;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageChartElevationData extends FragmentChart implements OnChartValueSelectedListener {

    View mView;
    FragmentPage mDataFieldsFragment;

    /**
     * Lowest plotted altitude so far, in display units (feet when imperial). It starts at 10000,
     * so any first point below that sets the axis minimum.
     */
    float mMinAltitude = 10000F;
    /**
     * Highest plotted altitude so far. Because it starts at 0, points at or below 0 never raise
     * the axis maximum.
     */
    float mMaxAltitude = 0F;

    /**
     * Gives Simplify the raw distance as x and the raw altitude as y, so the simplification
     * tolerance applies before any kilometre, mile or feet conversion.
     */
    private static PointExtractor<RecordEntity> elevationPointExtractor = new PointExtractor<RecordEntity>() {
        public double getX(RecordEntity dataPoint) {
            return dataPoint.getDistance();
        }

        public double getY(RecordEntity dataPoint) {
            return dataPoint.getAltitude();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragmentlayout_chart_data, container, false);
        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);

        // Embeds a data-fields page, passing the page number through unchanged. commit() is
        // asynchronous, so the child is looked up later in onResume rather than here.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_data_fields, MyDataPagerAdapter.getFragmentPage(31)).commit();

        mXAxisTitle = (TextView) mView.findViewById(R.id.xAxisTitle);
        mYAxisTitle = (TextView) mView.findViewById(R.id.yAxisTitle);

        // A stored 0 selects metric titles, and any other value shows miles and feet.
        if (mPreferences.getInt("measurementSystem", 0) == 0) {
            mXAxisTitle.setText(getResources().getString(R.string.kilometers));
            mYAxisTitle.setText(getResources().getString(R.string.meters));
        } else {
            mXAxisTitle.setText(getResources().getString(R.string.miles));
            mYAxisTitle.setText(getResources().getString(R.string.feet));
        }

        mChart = (LineChart) mView.findViewById(R.id.line_chart);
        mChart.setOnChartValueSelectedListener(this);
        initChart(R.color.chart_elevation_end);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on every resume because the child committed in onCreateView may not be attached
        // when that method returns.
        setDataFieldsFragment();
        mListCounter = 0;
        // This page builds its speed dial on each resume, while the heart-rate and power pages do
        // it once in onCreateView.
        initSpeedDial(mView);
    }

    /**
     * This chart's x axis is distance, so the shared time labels are swapped for distance labels,
     * matched case-insensitively. The 5-minute label becomes 3 mi or 5 km, and the 30-minute label
     * becomes 20 mi or 30 km. Any other label is returned unchanged.
     */
    protected String getSpeedDialLabel(String baseLabel) {

        if (baseLabel.equalsIgnoreCase(getActivity().getResources().getString(R.string.chart_label_5_min))) {
            if (mMeasurementSystem == 1) {
                baseLabel = getActivity().getResources().getString(R.string.chart_label_3_mi);
            } else {
                baseLabel = getActivity().getResources().getString(R.string.chart_label_5_km);
            }
        } else if (baseLabel.equalsIgnoreCase(getActivity().getResources().getString(R.string.chart_label_30_min))) {
            if (mMeasurementSystem == 1) {
                baseLabel = getActivity().getResources().getString(R.string.chart_label_20_mi);
            } else {
                baseLabel = getActivity().getResources().getString(R.string.chart_label_30_km);
            }
        }
        return baseLabel;
    }

    /**
     * Picks the icon that matches getSpeedDialLabel: 3 or 5 for the 5-minute label, and 20 for the
     * imperial 30-minute label. The metric 30-minute label and every other label keep the default
     * 30 icon.
     */
    protected int getSpeedDialIcon(String baseLabel) {

        int icon = R.drawable.ic_number_30;

        if (baseLabel.equalsIgnoreCase(getActivity().getResources().getString(R.string.chart_label_5_min))) {
            if (mMeasurementSystem == 1) {
                icon = R.drawable.ic_number_3;
            } else {
                icon = R.drawable.ic_number_5;
            }
        } else if (baseLabel.equalsIgnoreCase(getActivity().getResources().getString(R.string.chart_label_30_min))) {
            if (mMeasurementSystem == 1) {
                icon = R.drawable.ic_number_20;
            }
        }
        return icon;
    }

    private void setDataFieldsFragment() {
        mDataFieldsFragment = (FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_data_fields);
    }

    public void destroyView() {
    }

    public void onUpdateView(ActivityDataObject currentActivityData, LapDataObject lapDataObject) {
        // This field is null until onResume finds the child, so updates arriving earlier reach
        // only the base chart.
        if (mDataFieldsFragment != null) {
            mDataFieldsFragment.onUpdateView(currentActivityData, lapDataObject);
        }
        super.onUpdateView(currentActivityData, lapDataObject);
    }

    /**
     * Only widens the axis. A new low sets the minimum 25 below it, and a new high sets the
     * maximum 100 above it. Example: a first altitude of 120 gives bounds 95 to 220, and a later
     * 110 moves the minimum to 85 while the maximum stays at 220.
     */
    private void setAxis(float altitude) {

        YAxis leftAxis = mChart.getAxisLeft();

        if (altitude < mMinAltitude) {
            leftAxis.setAxisMinimum(altitude - 25);
            mMinAltitude = altitude;
        }
        if (altitude > mMaxAltitude) {
            leftAxis.setAxisMaximum(altitude + 100);
            mMaxAltitude = altitude;
        }

    }

    protected void addDataToGraph(List<RecordEntity> recordEntities) {

        // NaN altitudes become 0 here, so afterwards only the distance can still fail the NaN test
        // below.
        List<RecordEntity> recordEntitiesCleaned =  this.removeNaNs(recordEntities);

        RecordEntity[] elevationPoints = recordEntitiesCleaned.toArray(new RecordEntity[0]);
        // The empty array only tells Simplify the element type for the arrays it returns.
        Simplify<RecordEntity> simplify = new Simplify<>(new RecordEntity[0], elevationPointExtractor);

        if(elevationPoints != null && elevationPoints.length > 0) {
            // Runs highest-quality Douglas-Peucker simplification with tolerance 1, in raw
            // distance and altitude units. It drops points that lie close to the simplified line,
            // which reduces the number of entries the chart draws.
            elevationPoints = simplify.simplify(elevationPoints, 1, true);

            for(int i = 0; i < elevationPoints.length; i++) {

                double x = elevationPoints[i].getDistance();
                double y = elevationPoints[i].getAltitude();

                if(!Double.isNaN(x) && !Double.isNaN(y)) {
                    // Divides the distance by 1000 so the metric axis reads in kilometres; the
                    // imperial branch then converts that value to miles.
                    x = x / 1000;
                    if (mMeasurementSystem == 1) {
                        x = MathUtilities.convertKmToMiles(x);
                        y = MathUtilities.convertMetersToFeet(y);
                    }
                    // y is already in display units here, so the 25 and 100 margins in setAxis
                    // become feet when imperial.
                    setAxis((float) y);
                    addEntry(x, y);
                }
            }
        }
    }

    /**
     * Sets NaN altitudes to 0 on the record objects themselves, so the caller's list sees the
     * change too. Returns a new list holding the same records in order, and an empty input gives
     * an empty list. A missing altitude therefore plots as 0 and can pull the axis minimum down to
     * -25.
     */
    protected List<RecordEntity> removeNaNs(List<RecordEntity> recordEntities) {

        List<RecordEntity> recordEntitiesUpdated = new ArrayList<>();
        RecordEntity recordEntity;

        for (int dataIndex = 0; dataIndex < recordEntities.size(); dataIndex++) {

            recordEntity = recordEntities.get(dataIndex);

            if (Double.isNaN(recordEntity.getAltitude())) {
                recordEntity.setAltitude(0);
            }
            recordEntitiesUpdated.add(recordEntity);
        }
        return recordEntitiesUpdated;
    }

    protected LineDataSet createAbstractSet() {
        return createSet(JepsterManager.getAppContext().getString(R.string.chart_elevation), R.color.chart_elevation_end, R.drawable.chart_elevation_fade);
    }

    /**
     * Caps the visible x span after a zoom reset. Mode 0 keeps the full range, 300 shows 5 km or 3
     * mi, and 1800 shows 30 km or 20 mi. These are the same distances getSpeedDialLabel
     * substitutes for the 5- and 30-minute labels. Any other mode only resets the zoom.
     */
    protected void setVisibleXRangeMaximum() {
        // reset zoom before applying the visible range
        mChart.fitScreen();

        switch (mVisibilityRangeMode) {
            case 0:
                break;
            case 300:
                float xValueMax = 5;
                if (mMeasurementSystem == 1) {
                    xValueMax = 3;
                }
                mChart.setVisibleXRangeMaximum(xValueMax);
                break;
            case 1800:
                float xValueMaxPace = 30;
                if (mMeasurementSystem == 1) {
                    xValueMaxPace = 20;
                }
                mChart.setVisibleXRangeMaximum(xValueMaxPace);
                break;
        }
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }
}
