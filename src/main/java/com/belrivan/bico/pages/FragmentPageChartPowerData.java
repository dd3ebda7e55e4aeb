/*
 * Plots power against record time on a line chart whose y-axis maximum rises with the largest
 * plotted value. addDataToGraph smooths the records with a 30-sample moving average and thins them
 * with Douglas-Peucker simplification. It then passes each point to addEntry and to setAxis, which
 * tracks the peak in mMaxPower. onCreateView embeds a data-fields child page that onResume locates
 * and onUpdateView feeds.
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
import com.belrivan.bico.utilities.MovingAverageUtilities;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageChartPowerData extends FragmentChart implements OnChartValueSelectedListener {

    View mView;
    FragmentPage mDataFieldsFragment;

    /**
     * Largest plotted power so far. It starts at 0, so the first positive value sets the axis
     * maximum.
     */
    float mMaxPower = 0F;

    /**
     * Gives Simplify the record time as x and the smoothed power as y.
     */
    private static PointExtractor<RecordEntity> powerPointExtractor = new PointExtractor<RecordEntity>() {
        public double getX(RecordEntity dataPoint) {
            return dataPoint.getTime();
        }

        public double getY(RecordEntity dataPoint) {
            return dataPoint.getPower();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragmentlayout_chart_data, container, false);
        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);

        // commit() is asynchronous, so the child page is found later in onResume.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_data_fields, MyDataPagerAdapter.getFragmentPage(34)).commit();

        mXAxisTitle = (TextView) mView.findViewById(R.id.xAxisTitle);
        mYAxisTitle = (TextView) mView.findViewById(R.id.yAxisTitle);
        mXAxisTitle.setText(getResources().getString(R.string.time_hours_minutes));
        mYAxisTitle.setText(getResources().getString(R.string.watt));

        mChart = (LineChart) mView.findViewById(R.id.line_chart);
        mChart.setOnChartValueSelectedListener(this);
        initChart(R.color.chart_power_end);
        initSpeedDial(mView);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setDataFieldsFragment();
        mListCounter = 0;
    }

    private void setDataFieldsFragment() {
        mDataFieldsFragment = (FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_data_fields);
    }

    public void destroyView() {
    }

    public void onUpdateView(ActivityDataObject currentActivityData, LapDataObject lapDataObject) {
        // This field is null until onResume finds the child, so earlier updates reach only the
        // base chart.
        if (mDataFieldsFragment != null) {
            mDataFieldsFragment.onUpdateView(currentActivityData, lapDataObject);
        }
        super.onUpdateView(currentActivityData, lapDataObject);
    }

    /**
     * Sets the axis maximum 200 above each new peak and never lowers it; the minimum is left to
     * the chart. Example: 250 gives 450, a later 240 changes nothing, and 300 gives 500.
     */
    private void setAxis(float power) {

        YAxis leftAxis = mChart.getAxisLeft();

        if (power > mMaxPower) {
            leftAxis.setAxisMaximum(power + 200);
            mMaxPower = power;
        }

    }

    protected void addDataToGraph(List<RecordEntity> recordEntities) {

        List<RecordEntity> smoothedRecordEntities = calculateMovingAverage(recordEntities);
        RecordEntity[] powerPoints = smoothedRecordEntities.toArray(new RecordEntity[0]);
        Simplify<RecordEntity> simplify = new Simplify<>(new RecordEntity[0], powerPointExtractor);

        if (powerPoints != null && powerPoints.length > 0) {
            // Douglas-Peucker simplification with tolerance 15, in raw time and watt units, drops
            // points lying within that distance of the simplified line.
            powerPoints = simplify.simplify(powerPoints, 15, true);

            for (int i = 0; i < powerPoints.length; i++) {

                double x = powerPoints[i].getTime();
                double y = powerPoints[i].getPower();

                if (!Double.isNaN(x) && !Double.isNaN(y)) {
                    addEntry(x, y);
                    setAxis((float) y);
                }
                // Runs once per call, after the first point is handled, so the time formatter is
                // applied only when there is data.
                if (i == 0 ) {
                    setTimeValueFormatter();
                }
            }
        }
    }

    /**
     * Uses the same scheme as the heart-rate page but with a 30-sample window. A NaN reading
     * empties the window and becomes 0, and other readings are replaced by the running average,
     * switching from getAverage to getMean once 30 samples are held. Records are changed in place
     * and returned in a new list.
     */
    protected List<RecordEntity> calculateMovingAverage(List<RecordEntity> recordEntities) {

        MovingAverageUtilities movingAverageUtilities = new MovingAverageUtilities(30);
        List<RecordEntity> recordEntitiesUpdated = new ArrayList<>();
        RecordEntity recordEntity;

        for (int dataIndex = 0; dataIndex < recordEntities.size(); dataIndex++) {

            recordEntity = recordEntities.get(dataIndex);

            if (Double.isNaN(recordEntity.getPower())) {

                movingAverageUtilities.clearData();
                recordEntity.setPower(0);
            } else {

                movingAverageUtilities.addData(recordEntity.getPower());
                if (movingAverageUtilities.getSize() < 30) {
                    recordEntity.setPower(movingAverageUtilities.getAverage());
                } else {
                    recordEntity.setPower(movingAverageUtilities.getMean());
                }
            }
            recordEntitiesUpdated.add(recordEntity);
        }
        return recordEntitiesUpdated;
    }

    protected LineDataSet createAbstractSet() {
        return createSet(JepsterManager.getAppContext().getString(R.string.chart_power), R.color.chart_power_end, R.drawable.chart_power_fade);
    }

    /**
     * Mode 0 keeps the full range after the zoom reset, while 300 and 1800 cap the visible span at
     * 300000 and 1800000 record-time units. Any other mode only resets the zoom.
     */
    protected void setVisibleXRangeMaximum() {
        // reset zoom before applying the visible range
        mChart.fitScreen();

        switch (mVisibilityRangeMode) {
            case 0:
                break;
            case 300:
                mChart.setVisibleXRangeMaximum(300000f);
                break;
            case 1800:
                mChart.setVisibleXRangeMaximum(1800000f);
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
