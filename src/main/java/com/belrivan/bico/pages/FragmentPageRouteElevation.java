/*
 * Shows a route's elevation profile as a line chart, with a child fragment of data fields above it
 * and a speed dial that chooses how wide a stretch of distance is visible. onCreateView builds the
 * chart and sets the axis titles from the stored measurement system. onResume looks up the child
 * fragment, rebuilds the speed dial and, when a track is loaded, starts the elevation task.
 * addDataToGraph turns each lap into its own coloured data set. The speed dial choice is stored in
 * mVisibilityRangeMode, which setVisibleXRangeMaximum and getXValueOnChart both read to size and
 * scroll the x axis; mMeasurementSystem == 1 switches every distance to miles and every elevation
 * to feet.
 */
package com.belrivan.bico.pages;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.interfaces.FragmentLifeCycleListener;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.GeoPointEntity;
import com.belrivan.bico.objects.LapDataObject;
import com.belrivan.bico.objects.RouteEntity;
import com.belrivan.bico.utilities.MathUtilities;
import com.belrivan.bico.utilities.RouteUtilities;

import java.util.List;

public class FragmentPageRouteElevation extends FragmentRoutesChart implements OnChartValueSelectedListener, FragmentLifeCycleListener {
    /**
     * Set only in onResume by setDataFieldsFragment; while it is still null, onUpdateView skips
     * forwarding to it.
     */
    FragmentPage mDataFieldsFragment;
    View mView;
    /**
     * Holds the last id given to setSpeedDial, so a rebuilt speed dial in a later onResume
     * restores the same range; the starting 0 matches no case and falls to the default "all" mode.
     */
    int mSpeedDialMode = 0;

    //===============================================================================================
    // Fragment Interface
    //===============================================================================================
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmentlayout_chart_data, container, false);

        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);

        // add the data fields fragment
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_data_fields, MyDataPagerAdapter.getFragmentPage(41)).commit();

        // Set axis titles
        mXAxisTitle = mView.findViewById(R.id.xAxisTitle);
        mYAxisTitle = mView.findViewById(R.id.yAxisTitle);

        // Only 0 gives metric titles; any other stored value gives miles and feet, while the data
        // conversion below checks mMeasurementSystem == 1.
        if (mPreferences.getInt("measurementSystem", 0) == 0) {
            mXAxisTitle.setText( getResources().getString( R.string.kilometers));
            mYAxisTitle.setText( getResources().getString( R.string.meters));
        } else {
            mXAxisTitle.setText( getResources().getString( R.string.miles));
            mYAxisTitle.setText( getResources().getString( R.string.feet));
        }

        // Default marker colour; setColorElevationMarker replaces it with the colour of the lap at
        // the current row.
        mColorElevationMarker = getResources().getColor(R.color.routes_elevation_marker);

        mChart = (LineChart) mView.findViewById(R.id.line_chart);
        mChart.setOnChartValueSelectedListener(this);

        initChart(R.color.chart_elevation_end);

        return mView;
    }

    @Override public void onResume() {
        super.onResume();

        // Must run before anything forwards updates, otherwise onUpdateView keeps skipping the
        // data fields.
        setDataFieldsFragment();
        initSpeedDial( mView );

        // ============================================================================================
        // Load the route elevation data if a track has been loaded
        // ============================================================================================
        if (mPreferences.getBoolean( "trackLoaded", false)) {
            // A new task is created on every resume, and only when the trackLoaded preference is
            // true; otherwise the chart stays empty.
            mSetRouteElevationDataTask = new SetRouteElevationDataTask(mGeoPointBox);
            mSetRouteElevationDataTask.execute();
        }
    }

    @Override protected void initSpeedDial( View view ){
        TypedValue typedValue = new TypedValue(); //color_button_true
        Resources.Theme theme = getActivity().getTheme();
        // resolveRefs is true, so a reference in the theme is followed through to the final value,
        // and data then holds the colour used to tint every action icon.
        theme.resolveAttribute(R.attr.color_button_true, typedValue, true);
        int color_button_true = typedValue.data;

        mSpeedDial = view.findViewById(R.id.speedDial);
        // Applied before the action items are added, so the main button icon and the visible range
        // match the stored mode straight away.
        setSpeedDial( mSpeedDialMode );

        // ============================================================================================
        // Add icons to the SpeeDial Option list
        // ============================================================================================
        // 0: ALL
        mSpeedDial.addActionItem( getSpeedDialActionItem(
                R.id.speed_dial_live_mode, R.drawable.ic_all_inclusive_black_24dp, color_button_true,
                getSpeedDialLabel(getActivity().getResources().getString(R.string.routes_label_all))));

        // 1: 1 KM / 1 MI
        mSpeedDial.addActionItem( getSpeedDialActionItem(
                R.id.speed_dial_pause_mode, R.drawable.ic_number_1, color_button_true,
                getSpeedDialLabel(getActivity().getResources().getString(R.string.routes_label_1_km))));

        // 2: 5 KM / 3 MI
        mSpeedDial.addActionItem( getSpeedDialActionItem(
                R.id.speed_dial_last_five_min, getSpeedDialIcon(getActivity().getResources().getString(R.string.routes_label_5_km)), color_button_true,
                getSpeedDialLabel(getActivity().getResources().getString(R.string.routes_label_5_km))));

        // 3: 20 KM / 10 MI
        mSpeedDial.addActionItem( getSpeedDialActionItem(
                R.id.speed_dial_last_thirty_min, getSpeedDialIcon(getActivity().getResources().getString(R.string.routes_label_20_km)), color_button_true,
                getSpeedDialLabel(getActivity().getResources().getString(R.string.routes_label_20_km))));

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int orientation = wm.getDefaultDisplay().getRotation();
        // Rotation of 90 or 270 degrees is treated as landscape; other rotations keep the view's
        // current expansion mode.
        if( orientation == Surface.ROTATION_90  || orientation == Surface.ROTATION_270) {
            // expansion mode 2 in landscape
            mSpeedDial.setExpansionMode( 2 );
        }

        mSpeedDial.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override public boolean onActionSelected(SpeedDialActionItem speedDialActionItem) {
                setSpeedDial( speedDialActionItem.getId() );
                return false;
            }
        });
    }

    /**********************************************************************************************
     * Set Speed Dial Mode
     **********************************************************************************************/
    protected void setSpeedDial(int id){
        // Every branch below replaces this drawable, so this value is only a starting point.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_all_inclusive_black_24dp);

        // Stored before the switch so that a later initSpeedDial restores this exact choice.
        mSpeedDialMode = id;
        switch (id) {
            case R.id.speed_dial_live_mode:
                drawable = getResources().getDrawable(R.drawable.ic_all_inclusive_black_24dp);
                mVisibilityRangeMode = -1;
                setVisibleXRangeMaximum();
                break;
            case R.id.speed_dial_pause_mode:
                drawable = getResources().getDrawable(R.drawable.ic_number_1);
                mVisibilityRangeMode = 1;
                setVisibleXRangeMaximum();
                break;
            // Mode 5 stands for 5 km or 3 mi: in miles the icon shows 3, and
            // setVisibleXRangeMaximum limits the window to 3.0 instead of 5.0.
            case R.id.speed_dial_last_five_min:
                drawable = mMeasurementSystem == 1 ?
                        getResources().getDrawable(R.drawable.ic_number_3)
                        : getResources().getDrawable(R.drawable.ic_number_5);
                mVisibilityRangeMode = 5;
                setVisibleXRangeMaximum();
                break;
            // Mode 20 stands for 20 km or 10 mi, sizing the window to 20.0 or 10.0 in the same
            // way.
            case R.id.speed_dial_last_thirty_min:
                drawable = mMeasurementSystem == 1 ?
                        getResources().getDrawable(R.drawable.ic_number_10)
                        : getResources().getDrawable(R.drawable.ic_number_20);
                mVisibilityRangeMode = 20;
                setVisibleXRangeMaximum();
                break;
            default:
                drawable = getResources().getDrawable(R.drawable.ic_all_inclusive_black_24dp);
                mVisibilityRangeMode = -1;
                setVisibleXRangeMaximum();
                break;
        }

        if( mChart != null ){
            mChart.invalidate();
            // Scrolls so the chart's left edge sits at the value from getXValueOnChart; for
            // example in metric 5 km mode with mDistance 7.0 the left edge is 6.0, so the window
            // spans 6 to 11.
            mChart.moveViewToX(getXValueOnChart((float) mDistance));
        }

        mSpeedDial.setMainFabClosedDrawable(drawable);
    }
    /**********************************************************************************************/

    /**********************************************************************************************
     *  ActionItem
     **********************************************************************************************/
    protected SpeedDialActionItem getSpeedDialActionItem(int id, int icon, int colorIndex, String label ){
        return new SpeedDialActionItem.Builder( id,  icon)
                .setFabImageTintColor(colorIndex)
                .setLabel(label)
                .create();
    }
    /**********************************************************************************************/
    
    protected String getSpeedDialLabel(String label ){
        // Labels are compared case-insensitively with the kilometre resource strings; any label
        // that matches none of them is returned as given.
        if( label.equalsIgnoreCase(getActivity().getResources().getString(R.string.routes_label_1_km)) ){
            label = mMeasurementSystem == 1 ? 
                    getActivity().getResources().getString(R.string.routes_label_1_mi) 
                    : getActivity().getResources().getString(R.string.routes_label_1_km);
        }else if( label.equalsIgnoreCase(getActivity().getResources().getString(R.string.routes_label_5_km)) ){
            label = mMeasurementSystem == 1 ?
                    getActivity().getResources().getString(R.string.routes_label_3_mi)
                    : getActivity().getResources().getString(R.string.routes_label_5_km);
        }else if( label.equalsIgnoreCase(getActivity().getResources().getString(R.string.routes_label_20_km)) ){
            label = mMeasurementSystem == 1 ?
                    getActivity().getResources().getString(R.string.routes_label_10_mi)
                    : getActivity().getResources().getString(R.string.routes_label_20_km);
        }
        return label;
    }

    protected int getSpeedDialIcon(String label ){
        // A 5 km label maps to the 3 or 5 icon, a 20 km label to the 10 or 20 icon, and any other
        // label to the all-inclusive icon.
        return label.equalsIgnoreCase(getActivity().getResources().getString(R.string.routes_label_5_km)) ?
                mMeasurementSystem == 1 ? R.drawable.ic_number_3 : R.drawable.ic_number_5
            :
                label.equalsIgnoreCase(getActivity().getResources().getString(R.string.routes_label_20_km)) ?
                    mMeasurementSystem == 1 ? R.drawable.ic_number_10 : R.drawable.ic_number_20
                    : R.drawable.ic_all_inclusive_black_24dp;
    }

    private void setDataFieldsFragment () {
        // Returns null if the child transaction has not yet been applied.
        mDataFieldsFragment = (FragmentPage) this.getChildFragmentManager().findFragmentById(R.id.fragment_data_fields);
    }

    public void onUpdateView( ActivityDataObject activityData, LapDataObject lapData ) {
        if(mDataFieldsFragment != null) {
            mDataFieldsFragment.onUpdateView(activityData, lapData);
        }

        // The child fragment is updated first, then the base chart handles the same data.
        super.onUpdateView(activityData, lapData);
    }

    @Override
    protected LineDataSet createAbstractSet(int lineColor, int fillColor) {
        // Uses whatever label addDataToGraph last stored in mLabelElevationLineChart, so each
        // lap's set carries its own numbered label.
        return createSet( mLabelElevationLineChart, lineColor, fillColor);
    }

    @Override
    protected void routeElevationDataTaskDone() {

    }

    @Override
    protected void addDataToGraph(List<GeoPointEntity> elevationList, List<RouteEntity> elevationLapList) {
        XAxis xAxis = mChart.getXAxis();
        YAxis yAxis = mChart.getAxisLeft();
        int z = 0;
        // Each lap covers the rows from getStartRow to getEndRow of elevationList and is plotted
        // with its own colour and label.
        for(RouteEntity lap : elevationLapList) {

            int start = lap.getStartRow();
            int end = lap.getEndRow();
            if (elevationList.size() <= end) {
                // Clamps the lap end to the last index; with 100 points and an end row of 120, end
                // becomes 99, and with an empty list it becomes -1 so the loop does not run.
                end = elevationList.size() - 1;
            }
            Integer colorSet = RouteUtilities.getColorResourceReference(JepsterManager.getAppContext(), lap.getLineColor());
            int color = colorSet;
            // The lap's colour name is resolved twice: once to a colour resource for the line,
            // once to a drawable resource for the fill.
            int fillColor = RouteUtilities.getDrawableResourceReference(JepsterManager.getAppContext(), lap.getLineColor());

            // z is incremented after use, so the laps get suffixes 0, 1, 2 and so on in list
            // order.
            mLabelElevationLineChart = JepsterManager.getAppContext().getString(R.string.chart_elevation) + z++;

            double x = 0;
            double y = 0;
            // The loop includes both start and end rows.
            for (; start <= end; start++) {
                GeoPointEntity geoPoint = elevationList.get(start);
                x = geoPoint.getDistanceSinceStart();
                y = geoPoint.getElevation();
                // A point whose distance or elevation is NaN is skipped entirely, leaving no
                // entry.
                if (!Double.isNaN(x) && !Double.isNaN(y)) {
                    // Distance is divided by 1000 before conversion; for example 2500 becomes 2.5
                    // km, which in miles is about 1.55, while elevation stays in metres in metric
                    // mode.
                    x /= 1000.0;
                    if (mMeasurementSystem == 1) {
                        x = MathUtilities.convertKmToMiles(x);
                        y = MathUtilities.convertMetersToFeet(y);
                    }

                    // The axes are adjusted for each point before its entry is added.
                    setAxis(xAxis, (float) x, yAxis, (float) y );
                    addEntry(x, y, mLabelElevationLineChart, color, fillColor);
                }
            }
        }
    }

    @Override
    protected void setVisibleXRangeMaximum() {
        // Resets any zoom first, so each mode starts from the full view; an unknown mode value
        // ends here with only that reset.
        mChart.fitScreen();
        switch (mVisibilityRangeMode) {
            case -1:
                mChart.fitScreen();
                break;
            case 1:
                // Both systems use a window 1.0 wide, since the mode means 1 km or 1 mi.
                float zoomLimit = mMeasurementSystem == 1 ? 1.0f : 1.0f;
                mChart.setVisibleXRangeMaximum(zoomLimit);
                break;
            case 5:
                zoomLimit = mMeasurementSystem == 1 ? 3.0f : 5.0f;
                mChart.setVisibleXRangeMaximum(zoomLimit);
                break;
            case 20:
                zoomLimit = mMeasurementSystem == 1 ? 10.0f : 20.0f;
                mChart.setVisibleXRangeMaximum(zoomLimit);
                break;
        }
    }

    /**
     * For a limited mode, returns the distance minus one fifth of the window width (0.2, 0.6, 1.0,
     * 2.0 or 4.0), or 0 until the distance exceeds the window; in metric 20 km mode a distance of
     * 25 gives 21, and a distance of 15 gives 0.
     */
    @Override protected float getXValueOnChart(float currentDistance){
        float xValueOnChart = 0;

        switch (mVisibilityRangeMode) {
            // "All" mode returns the distance unchanged.
            case -1:
                xValueOnChart = currentDistance;
                break;
            case 1:
                if( mMeasurementSystem == 1){
                    xValueOnChart = currentDistance > 1.0f ? currentDistance - 0.2f : 0;
                }else{
                    xValueOnChart = currentDistance > 1.0f ? currentDistance - 0.2f : 0;
                }
                break;
            case 5:
                if( mMeasurementSystem == 1){
                    xValueOnChart = currentDistance > 3.0f ? currentDistance - 0.6f : 0;
                }else{
                    xValueOnChart = currentDistance > 5.0f ? currentDistance - 1.0f : 0;
                }
                break;
            case 20:
                if( mMeasurementSystem == 1){
                    xValueOnChart = currentDistance > 10.0f ? currentDistance - 2.0f : 0;
                }else{
                    xValueOnChart = currentDistance > 20.0f ? currentDistance - 4.0f : 0;
                }
                break;
            default:
                xValueOnChart = 0;
                break;

        }

        return xValueOnChart;
    }

    @Override protected Boolean updateLineDataSets(LineData lineData, int rowIndex) {
        Boolean switchingRoute = false;
        // The route that contains rowIndex decides which single data set is shown.
        RouteEntity Route = findRoute(mRoutes, rowIndex);

        if(isRouteChanged(Route)) {
            // When the route changes, every set is removed and only the current route's set is
            // added back; its position in mRoutes picks the set, so mRouteLineDataSets must stay
            // in the same order as mRoutes.
            lineData.clearValues();
            if (Route != null) {
                lineData.addDataSet(mRouteLineDataSets.get(mRoutes.indexOf(Route)));
            }

            // A null route leaves the chart empty, but it is still recorded and still counts as a
            // switch.
            mPreviousRoute = Route;
            switchingRoute = true;
        }

        return switchingRoute;
    }

    @Override
    protected void setColorElevationMarker(int rowIndex) {
        // Skips when there are no points or the row is -1; otherwise the lap colour name of that
        // point becomes a resource id and then a colour value.
        if(mGeoPoints != null && rowIndex != -1) {
            String currentGeoPointColorLap = mGeoPoints.get(rowIndex).getLineColor();
            int colorReference = RouteUtilities.getColorResourceReference(JepsterManager.getAppContext(), currentGeoPointColorLap);
            mColorElevationMarker = getResources().getColor(colorReference);
        }
    }

    /**********************************************************************************************
     * Interface LifeCycle
     **********************************************************************************************/
    @Override
    public void onPauseFragment() {

    }

    /**
     * Both lifecycle callbacks are empty; loading and speed dial setup happen in onResume instead.
     */
    @Override
    public void onResumeFragment() {

    }
    /**********************************************************************************************/


    /**********************************************************************************************
     * Interface OnChartValueSelectedListener
     **********************************************************************************************/
    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {

    }

    /**
     * Neither callback from the chart listener set in onCreateView does anything, so tapping the
     * chart changes no state here.
     */
    @Override
    public void onNothingSelected() {

    }
    /**********************************************************************************************/

    @Override
    public void destroyView() {

    }
}
