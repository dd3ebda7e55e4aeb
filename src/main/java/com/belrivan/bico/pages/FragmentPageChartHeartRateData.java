/*
 * Plots heart rate against record time on a line chart with a fixed y range and six zone lines,
 * all read from stored preferences. onCreateView embeds a data-fields child page, sets the axis
 * titles and builds the chart and speed dial. It then calls setAxis and setLimitLines, which need
 * mChart and mPreferences assigned first. addDataToGraph smooths the records with a five-sample
 * moving average, thins them with Douglas-Peucker simplification and passes each point to the
 * inherited addEntry. onResume finds the child page so that onUpdateView can forward live data to
 * it.
 */
package com.belrivan.bico.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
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
import com.belrivan.bico.utilities.UiUtilities;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageChartHeartRateData extends FragmentChart implements OnChartValueSelectedListener {

    View mView;

    FragmentPage mDataFieldsFragment;

    /**
     * Gives Simplify the record time as x and the already-smoothed heart rate as y.
     */
    private static PointExtractor<RecordEntity> heartRatePointExtractor = new PointExtractor<RecordEntity>() {
        public double getX(RecordEntity dataPoint) {
            return dataPoint.getTime();
        }

        public double getY(RecordEntity dataPoint) {
            return dataPoint.getHeartRate();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragmentlayout_chart_data, container, false);
        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);

        // commit() is asynchronous, so the child page is looked up in onResume rather than here.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_data_fields, MyDataPagerAdapter.getFragmentPage(32)).commit();

        mXAxisTitle = (TextView) mView.findViewById(R.id.xAxisTitle);
        mYAxisTitle = (TextView) mView.findViewById(R.id.yAxisTitle);
        mXAxisTitle.setText(getResources().getString(R.string.time_hours_minutes));
        mYAxisTitle.setText(getResources().getString(R.string.bpm));

        mChart = (LineChart) mView.findViewById(R.id.line_chart);
        mChart.setOnChartValueSelectedListener(this);
        initChart(R.color.chart_heart_rate_end);
        // Must come after the mChart and mPreferences assignments above, because it reads the
        // chart's left axis and stored settings.
        setAxis();
        setLimitLines();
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

    /**
     * Fixes the y range from preferences: the rest heart rate is the minimum (default 40), and the
     * maximum heart rate plus 5 is the maximum (default 225). The values are stored as strings, so
     * a non-numeric one makes Integer.parseInt throw NumberFormatException during onCreateView.
     */
    private void setAxis() {

        YAxis leftAxis = mChart.getAxisLeft();

        leftAxis.setAxisMinimum(Integer.parseInt(mPreferences.getString("restHeartRate", "40")));
        leftAxis.setAxisMaximum(Integer.parseInt(mPreferences.getString("maxHeartRate", "220")) + 5);

    }

    /**
     * Draws one horizontal line per zone threshold. The defaults are 140, 155, 170, 178, 185 and
     * 192 when a key is missing, and the values are parsed by the same rules as setAxis.
     */
    private void setLimitLines() {

        addLimitLine(new LimitLine(Integer.parseInt(mPreferences.getString("heartRateZone1", "140")), getResources().getString(R.string.hr_zone_1)));
        addLimitLine(new LimitLine(Integer.parseInt(mPreferences.getString("heartRateZone2", "155")), getResources().getString(R.string.hr_zone_2)));
        addLimitLine(new LimitLine(Integer.parseInt(mPreferences.getString("heartRateZone3", "170")), getResources().getString(R.string.hr_zone_3)));
        addLimitLine(new LimitLine(Integer.parseInt(mPreferences.getString("heartRateZone4", "178")), getResources().getString(R.string.hr_zone_4)));
        addLimitLine(new LimitLine(Integer.parseInt(mPreferences.getString("heartRateZone5", "185")), getResources().getString(R.string.hr_zone_5)));
        addLimitLine(new LimitLine(Integer.parseInt(mPreferences.getString("heartRateZone6", "192")), getResources().getString(R.string.hr_zone_6)));
    }

    /**
     * Styles every zone line the same way: a fixed colour, width 1 and 8-point text. The text
     * colour comes from the theme's primary text attribute, with a fallback colour resource passed
     * along.
     */
    private void addLimitLine(LimitLine limitLine) {

        limitLine.setLineColor(getResources().getColor(R.color.chart_heart_rate_limit_line));
        limitLine.setLineWidth(1f);
        limitLine.setTextColor(UiUtilities.themeAttributeToColor(R.attr.text_color_primary, getActivity(), R.color.text_color_secondary));
        limitLine.setTextSize(8f);

        mChart.getAxisLeft().addLimitLine(limitLine);
    }

    public void destroyView() {
    }

    public void onUpdateView(ActivityDataObject currentActivityData, LapDataObject lapDataObject) {
        // This field is null until onResume finds the child page, so updates arriving earlier go
        // only to the base chart.
        if (mDataFieldsFragment != null) {
            mDataFieldsFragment.onUpdateView(currentActivityData, lapDataObject);
        }
        super.onUpdateView(currentActivityData, lapDataObject);
    }

    protected void addDataToGraph(List<RecordEntity> recordEntities) {

        List<RecordEntity> smoothedRecordEntities = calculateMovingAverage(recordEntities);
        RecordEntity[] heartRatePoints = smoothedRecordEntities.toArray(new RecordEntity[0]);
        Simplify<RecordEntity> simplify = new Simplify<>(new RecordEntity[0], heartRatePointExtractor);

        if(heartRatePoints != null && heartRatePoints.length > 0) {
            // Douglas-Peucker simplification with tolerance 2, in raw time and bpm units, drops
            // points that stay close to the simplified line.
            heartRatePoints = simplify.simplify(heartRatePoints, 2, true);

            for(int i = 0; i < heartRatePoints.length; i++) {

                double x = heartRatePoints[i].getTime();
                double y = heartRatePoints[i].getHeartRate();

                if(!Double.isNaN(x) && !Double.isNaN(y)) {
                    addEntry(x, y);
                }
                // Runs once per call, after the first point is handled, even when that point was
                // skipped for NaN. The time formatter is therefore applied only when there is
                // data.
                if (i == 0) {
                    setTimeValueFormatter();
                }
            }
        }
    }

    /**
     * Replaces each heart rate, on the record objects themselves, with a running average over up
     * to 5 samples, and returns a new list of the same records. A NaN reading empties the window
     * and is stored as 0, so the next valid reading starts a fresh window. For example, in the
     * sequence 100, NaN, 120, the 120 is averaged alone.
     */
    protected List<RecordEntity> calculateMovingAverage(List<RecordEntity> recordEntities) {

        MovingAverageUtilities movingAverageUtilities = new MovingAverageUtilities(5);
        List<RecordEntity> recordEntitiesUpdated = new ArrayList<>();
        RecordEntity recordEntity;

        for (int dataIndex = 0; dataIndex < recordEntities.size(); dataIndex++) {

            recordEntity = recordEntities.get(dataIndex);

            if (Double.isNaN(recordEntity.getHeartRate())) {

                movingAverageUtilities.clearData();
                recordEntity.setHeartRate(0);
            } else {

                movingAverageUtilities.addData(recordEntity.getHeartRate());
                // While fewer than 5 samples are held, getAverage supplies the value; once the
                // window reaches 5, getMean does.
                if (movingAverageUtilities.getSize() < 5) {
                    recordEntity.setHeartRate(movingAverageUtilities.getAverage());
                } else {
                    recordEntity.setHeartRate(movingAverageUtilities.getMean());
                }
            }
            recordEntitiesUpdated.add(recordEntity);
        }
        return recordEntitiesUpdated;
    }

    protected LineDataSet createAbstractSet() {
        return createSet(JepsterManager.getAppContext().getString(R.string.chart_heart_rate), R.color.chart_heart_rate_end, R.drawable.chart_heart_rate_fade);
    }

    /**
     * Caps the visible x span after a zoom reset. Mode 0 shows everything, and 300 and 1800 map to
     * 300000 and 1800000 in record-time units, which is the mode times 1000. Any other mode only
     * resets the zoom.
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
