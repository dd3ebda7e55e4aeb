/*
 * Draws the activity's speed over time on a line chart, with a child page of data fields next to
 * the chart. Records passed to addDataToGraph are first smoothed by calculateMovingAverage and
 * then thinned by Simplify. They are converted to miles when that unit system is set and added
 * point by point, while setAxis grows the left axis to fit the fastest point seen. Live updates go
 * first to the data fields child, which is found in onResume after onCreateView committed it, and
 * then to the inherited chart update.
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
import com.belrivan.bico.utilities.MovingAverageUtilities;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageChartSpeedData extends FragmentChart implements OnChartValueSelectedListener {

    View mView;
    FragmentPage mDataFieldsFragment;
    /**
     * Highest speed plotted so far, in display units; it starts at 0 and setAxis only ever raises
     * it.
     */
    float mMaxSpeed = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragmentlayout_chart_data, container, false);
        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);

        // Puts the data fields page returned for 33 into the fields container; the commit is only
        // scheduled, so the child is looked up later in onResume.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_data_fields, MyDataPagerAdapter.getFragmentPage(33)).commit();

        mXAxisTitle = (TextView) mView.findViewById(R.id.xAxisTitle);
        mYAxisTitle = (TextView) mView.findViewById(R.id.yAxisTitle);
        // Measurement system 0 labels the y axis in km/h and any other value in mi/h; the x axis
        // title is time in both cases.
        if (mPreferences.getInt("measurementSystem", 0) == 0) {
            mXAxisTitle.setText(getResources().getString(R.string.time_hours_minutes));
            mYAxisTitle.setText(getResources().getString(R.string.kmh));
        } else {
            mXAxisTitle.setText(getResources().getString(R.string.time_hours_minutes));
            mYAxisTitle.setText(getResources().getString(R.string.mih));
        }

        mChart = (LineChart) mView.findViewById(R.id.line_chart);
        mChart.setOnChartValueSelectedListener(this);
        initChart(R.color.chart_speed_end);

        initSpeedDial(mView);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finds the data fields child once the transaction from onCreateView has run; until then
        // mDataFieldsFragment stays null and updates skip it.
        setDataFieldsFragment();

        mListCounter = 0;
    }

    private void setDataFieldsFragment() {
        mDataFieldsFragment = (FragmentPage) getChildFragmentManager()
                .findFragmentById(R.id.fragment_data_fields);
    }

    @Override
    public void onUpdateView(ActivityDataObject activityData, LapDataObject lapData) {
        // The data fields child is updated first, then the inherited chart handling runs; a null
        // child is skipped without holding up the chart.
        if (mDataFieldsFragment != null) {
            mDataFieldsFragment.onUpdateView(activityData, lapData);
        }
        super.onUpdateView(activityData, lapData);
    }

    @Override
    public void destroyView() {

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    private void setAxis(float speed) {
        YAxis leftAxis = mChart.getAxisLeft();
        // The maximum only moves up: with a peak of 0, a speed of 35 sets the axis top to 55 and
        // the peak to 35, and a later 30 changes nothing.
        if (speed > mMaxSpeed) {
            leftAxis.setAxisMaximum(speed + 20f);
            mMaxSpeed = speed;
        }
    }

    /**
     * Makes Simplify treat each record as a point with time on x and speed on y, so its tolerance
     * mixes both units.
     */
    private static PointExtractor<RecordEntity> speedPointExtractor = new PointExtractor<RecordEntity>() {
        @Override
        public double getX(RecordEntity p) {
            return p.getTime();
        }

        @Override
        public double getY(RecordEntity p) {
            return p.getSpeed();
        }

    };

    @Override
    protected void addDataToGraph(List<RecordEntity> recordList) {
        // Smoothing rewrites the speeds of the given records in place before they are simplified.
        List<RecordEntity> listAverage = calculateMovingAverage(recordList);
        RecordEntity[] speedPoints = listAverage.toArray(new RecordEntity[0]);
        // The empty array only gives Simplify the element type for the arrays it returns.
        Simplify<RecordEntity> simplify = new Simplify<RecordEntity>(new RecordEntity[0], speedPointExtractor);

        if (speedPoints != null && speedPoints.length > 0) {
            // Drops points that lie within tolerance 3 of the line through their neighbours; true
            // selects the high-quality pass only, without the radial-distance prefilter.
            RecordEntity[] points = simplify.simplify(speedPoints, 3d, true);
            for (int i = 0; i < points.length; i++) {
                double time = (double) points[i].getTime();
                double speed = points[i].getSpeed();
                // Points with a NaN time or speed are left off the chart and do not affect the
                // axis.
                if (Double.isNaN(time) || Double.isNaN(speed)) {
                    // skip invalid points
                } else {
                    // Conversion happens after simplification, so the tolerance applies to the
                    // stored speeds, and the axis peak is tracked in miles.
                    if (mMeasurementSystem == 1) {
                        speed = MathUtilities.convertKmToMiles(speed);
                    }
                    addEntry(time, speed);
                    setAxis((float) speed);
                }

                // Runs once, on the first simplified point, even when that point was skipped as
                // invalid.
                if (i == 0) {
                    setTimeValueFormatter();
                }
            }
        }
    }

    /**
     * Returns the same record objects in their original order, each with its speed replaced by a
     * smoothed value, so the records in the input list change too.
     */
    protected List<RecordEntity> calculateMovingAverage(List<RecordEntity> list) {
        MovingAverageUtilities average = new MovingAverageUtilities(10);
        List<RecordEntity> recordEntitiesUpdated = new ArrayList<RecordEntity>();
        for (int num = 0; num < list.size(); num++) {
            RecordEntity recordDataObject = list.get(num);
            if (!Double.isNaN(recordDataObject.getSpeed())) {
                average.addData(recordDataObject.getSpeed());
                // The window holds 10 samples: while it holds fewer, getAverage is used, and from
                // the tenth valid speed on, getMean is used.
                if (average.getSize() < 10) {
                    recordDataObject.setSpeed(average.getAverage());
                } else {
                    recordDataObject.setSpeed(average.getMean());
                }
            } else {
                // A NaN speed empties the window and plots as 0, so smoothing restarts after a gap
                // instead of carrying old speeds across it.
                average.clearData();
                recordDataObject.setSpeed(0);
            }
            recordEntitiesUpdated.add(recordDataObject);
        }
        return recordEntitiesUpdated;
    }

    @Override
    protected LineDataSet createAbstractSet() {
        return createSet(JepsterManager.getAppContext().getString(R.string.chart_speed), R.color.chart_speed_end, R.drawable.chart_speed_fade);
    }

    @Override
    protected void setVisibleXRangeMaximum() {
        // Resets any zoom before the visible width is limited.
        mChart.fitScreen();
        switch (this.mVisibilityRangeMode) {
            // Mode 1800 shows at most 1,800,000 x units and mode 300 at most 300,000, each the
            // mode times 1000; any other mode sets no limit here.
            case 1800:
                mChart.setVisibleXRangeMaximum(1800000);
                break;
            case 300:
                mChart.setVisibleXRangeMaximum(300000);
                break;
            default:
                break;
        }
    }

}
