/*
 * Shows an elevation profile of the climb the rider is on or approaching, next to child fragments
 * for data fields and a map. onCreateView builds the layout and the child fragments, onResume
 * caches those children, and each onUpdateView call forwards ride data to them and then decides
 * whether the profile must be rebuilt. A rebuild starts the parent's SetRouteElevationDataTask,
 * and the addDataToGraph and routeElevationDataTaskDone overrides fill the chart with the climb's
 * points and grade bands and then write the climb summary. Off a climb, the profile card collapses
 * and the chart is emptied.
 */
package com.belrivan.bico.pages;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.interfaces.FragmentLifeCycleListener;
import com.belrivan.bico.managers.NavigationManager;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.BikePageSettingsEntity;
import com.belrivan.bico.objects.GeoPointEntity;
import com.belrivan.bico.objects.LapDataObject;
import com.belrivan.bico.objects.RouteEntity;
import com.belrivan.bico.utilities.MathUtilities;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageRouteClimb extends FragmentRoutesChart implements OnChartValueSelectedListener, FragmentLifeCycleListener {

    /**
     * Mountain group of the point at the last waypoint; 0 means that point belongs to no climb.
     */
    protected int mMountainGroup = 0;
    /**
     * Group seen on the previous update, compared with mMountainGroup to detect entry into a
     * different climb.
     */
    protected int mPreviousMountainGroup = 0;
    /**
     * Waypoint from the previous update; a smaller new waypoint means the position went backwards
     * and forces a rebuild.
     */
    protected int mPreviousWaypoint;
    protected int mLastWaypoint;

    /**
     * Climb length in kilometres after addDataToGraph, and in miles after
     * routeElevationDataTaskDone when the imperial system is active.
     */
    protected double mDistanceClimb;
    protected double mAverageGradeClimb;

    protected ConstraintLayout mClimbDataBox;
    protected ConstraintLayout mClimbDistanceBox;
    protected ConstraintLayout mClimbAverageGradeBox;

    protected TextView mTvGradeNextMetersTitle;
    protected TextView mTvGradeNextMeters;
    protected TextView mTvClimbDistanceData;
    protected TextView mTvClimbAverageGradeData;

    protected String mDistanceLabelKilometers;
    protected String mDistanceLabelMeters;

    View mView;
    FragmentPage mMapFragment;
    FragmentPage mDataFieldsFragment;
    GeoPointEntity mGeoPointEntity;
    ConstraintLayout mClClimbChartData;
    CardView mCvClimbProfile;
    protected int mOrientation;
    /**
     * Profile card height percentage read from the stored page settings; only set in portrait, so
     * it stays 0 in landscape.
     */
    protected float mBikePageCardViewProfile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragmentlayout_climb_chart_data, container, false);

        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", 0);

        // The data fields page and the map are child fragments, so they are looked up and removed
        // through getChildFragmentManager; page id 42 is also used for the layout dialog and the
        // settings lookup below.
        Fragment fragmentDataFields = MyDataPagerAdapter.getFragmentPage(42);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_data_fields, fragmentDataFields).commit();

        // mapType 1 selects the Google map; any other value, including the default 2, selects
        // osmdroid.
        if (mPreferences.getInt("mapType", 2) == 1) {
            FragmentGoogleMap googleMapFragment = new FragmentGoogleMap();
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_map, googleMapFragment).commit();
        } else {
            FragmentOsmdroid fragmentOsmdroid = new FragmentOsmdroid();
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_map, fragmentOsmdroid).commit();
        }

        mXAxisTitle = mView.findViewById(R.id.xAxisTitle);
        mYAxisTitle = mView.findViewById(R.id.yAxisTitle);

        mTvClimbDistanceData = mView.findViewById(R.id.tvClimbDistance);
        mTvClimbAverageGradeData = mView.findViewById(R.id.tvClimbAverageGrade);

        mTvGradeNextMetersTitle = mView.findViewById(R.id.tvGradeNextMetersTitle);
        mTvGradeNextMeters = mView.findViewById(R.id.tvGradeNextMeters);

        mClimbDataBox = mView.findViewById(R.id.climbDataBox);
        mClimbDistanceBox = mView.findViewById(R.id.climbDistanceBox);
        mClimbAverageGradeBox = mView.findViewById(R.id.climbAverageGradeBox);

        // Axis titles follow the stored measurement system: 0 gives kilometres and metres,
        // anything else gives miles and feet.
        if (mPreferences.getInt("measurementSystem", 0) == 0) {
            mXAxisTitle.setText(getResources().getString(R.string.kilometers));
            mYAxisTitle.setText(getResources().getString(R.string.meters));
        } else {
            mXAxisTitle.setText(getResources().getString(R.string.miles));
            mYAxisTitle.setText(getResources().getString(R.string.feet));
        }

        setColorElevationMarker(0);
        mChart = mView.findViewById(R.id.line_chart);
        mChart.setOnChartValueSelectedListener(this);
        initChart(R.color.chart_grade_elevation);
        // Left axis grid lines are turned off after initChart, so this override applies on top of
        // the shared chart setup.
        mChart.getAxisLeft().setDrawGridLines(false);

        mClClimbChartData = mView.findViewById(R.id.clClimbChartData);
        mCvClimbProfile = mView.findViewById(R.id.cvClimbProfile);
        mOrientation = getResources().getConfiguration().orientation;

        // Resizing the profile card is only offered in portrait; in landscape
        // setCardViewPercentHeight is a no-op, so the card keeps its layout size.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mCvClimbProfile.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showChangeLayoutDialog(42, mClClimbChartData, R.id.cvClimbProfile);
                    return true;
                }
            });

            int sport = mPreferences.getInt("bike", 1);
            BikePageSettingsEntity bikePageSettingsEntity = getBikePageSettingsEntity(sport, 42, ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikePageSettingsEntity.class));
            mBikePageCardViewProfile = bikePageSettingsEntity.getCardViewProfile();
            setCardViewPercentHeight(mBikePageCardViewProfile);
        }

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forces the next climb update to rebuild the chart, since the fragment may have been
        // paused across a change of route or climb.
        mChartLoaded = false;
        // Child fragments are looked up here and not in onCreateView, because the transactions
        // committed there are not applied at once, so findFragmentById could still return null at
        // that point.
        setDataFieldsFragment();
        setMapFragment();

        mDistanceLabelKilometers = getResources().getString(R.string.kilometers);
        mDistanceLabelMeters = getResources().getString(R.string.meters);

        // Labels used by onUpdateView and routeElevationDataTaskDone; with system 1,
        // mDistanceLabelMeters holds feet and mDistanceLabelKilometers holds miles.
        if (mMeasurementSystem == 1) {
            mDistanceLabelMeters = getResources().getString(R.string.feet);
            mDistanceLabelKilometers = getResources().getString(R.string.miles);
        }

        initSpeedDial(mView);
    }

    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onResumeFragment() {

    }

    /**
     * Any exception from a removal is swallowed, so if the first removal throws, the map removal
     * is skipped.
     */
    @Override
    public void destroyView() {
        try {
            // Each child is removed in its own transaction, first the data fields and then the
            // map.
            Fragment f = getChildFragmentManager().findFragmentById(R.id.fragment_data_fields);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(f);
            ft.commit();

            Fragment f2 = getChildFragmentManager().findFragmentById(R.id.fragment_map);
            FragmentTransaction ft2 = getChildFragmentManager().beginTransaction();
            ft2.remove(f2);
            ft2.commit();
        } catch (Exception e) {
            // do nothing
        }
    }

    private void setDataFieldsFragment() {
        mDataFieldsFragment = (FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_data_fields);
    }

    private void setMapFragment() {
        mMapFragment = (FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_map);
    }

    /**
     * Called for each ride data update. Children always get the data first; chart work happens
     * only while on or approaching a climb.
     */
    @Override
    public void onUpdateView(ActivityDataObject activityDataObject, LapDataObject lapDataObject) {

        if (mDataFieldsFragment != null) {
            mDataFieldsFragment.onUpdateView(activityDataObject, lapDataObject);
        }

        if (mMapFragment != null) {
            mMapFragment.onUpdateView(activityDataObject, lapDataObject);
        }

        if (activityDataObject.getOnClimb() || activityDataObject.getIsApproachingClimb()) {

            mLastWaypoint = activityDataObject.getLastWaypoint();

            if (mGeoPoints != null) {
                mGeoPointEntity = mGeoPoints.get(mLastWaypoint);

                // Reads the climb at the current waypoint; mGeoPointEntity is kept for the grade
                // display and for the previous-group bookkeeping below.
                mMountainGroup = mGeoPointEntity.getMountainGroupFinal();
            }

            // Create the chart
            if (!mChartLoaded && mSetChartDataTaskAvailable) {
                buildChart();
            } else if (mSetChartDataTaskAvailable && mGeoPointEntity != null) {

                if (mLastWaypoint >= mPreviousWaypoint) {
                    if (mMountainGroup != 0 && mMountainGroup != mPreviousMountainGroup) {
                        buildChart();
                    }
                } else {
                    buildChart();
                }
            }

            // set the grade for next x meters
            if (mChartLoaded && mLastWaypoint >= 0) {
                // A value of -1 for the look-ahead distance means no grade is available, so the
                // box is hidden and shows "--". Otherwise the distance is converted to metres or
                // feet and cut to an int, e.g. a title like "average grade next 500 m" with a
                // grade rounded to one decimal.
                if (mGeoPointEntity != null && mGeoPointEntity.getGradeNextNumberOfMetersDistance() != -1) {
                    mClimbDataBox.setVisibility(View.VISIBLE);
                    mTvGradeNextMetersTitle.setText(
                            JepsterManager.getAppContext().getResources().getString(R.string.average_grade_next) + " " +
                                    (int) MathUtilities.getRoundedDistanceMetersFeet(mGeoPointEntity.getGradeNextNumberOfMetersDistance(), mMeasurementSystem) +
                                    " " + mDistanceLabelMeters);
                    mTvGradeNextMeters.setText(MathUtilities.roundDecimal(mGeoPointEntity.getGradeNextNumberOfMeters(), 1) + "");
                } else {
                    mClimbDataBox.setVisibility(View.INVISIBLE);
                    mTvGradeNextMetersTitle.setText("");
                    mTvGradeNextMeters.setText("--");
                }
            }

            // Updated after the rebuild check so the next call compares against this update's
            // group.
            if (mGeoPointEntity != null) {
                mPreviousMountainGroup = mGeoPointEntity.getMountainGroupFinal();
            }

            mPreviousWaypoint = mLastWaypoint;

            super.onUpdateView(activityDataObject, lapDataObject);

        } else {
            // Off a climb the card collapses to height 0 (GONE in portrait), all climb boxes hide,
            // and the chart values are cleared so old climb data is not shown later.
            setCardViewPercentHeight(0);

            mClimbDataBox.setVisibility(View.INVISIBLE);
            mClimbDistanceBox.setVisibility(View.INVISIBLE);
            mClimbAverageGradeBox.setVisibility(View.INVISIBLE);

            LineData chartData = (LineData) mChart.getData();
            chartData.clearValues();
            mChart.invalidate();

            // Reset so the next climb update builds a new chart.
            mChartLoaded = false;
        }
    }

    /**
     * Only builds when a track has been loaded; otherwise the card and boxes keep their current
     * state and no task is started.
     */
    private void buildChart() {
        if (mPreferences != null && mPreferences.getBoolean("trackLoaded", false)) {
            setCardViewPercentHeight(mBikePageCardViewProfile);
            mClimbDistanceBox.setVisibility(View.VISIBLE);
            mClimbAverageGradeBox.setVisibility(View.VISIBLE);
            mSetRouteElevationDataTask = new SetRouteElevationDataTask(mGeoPointBox);
            mSetRouteElevationDataTask.execute();
        }
    }

    /**
     * A height of 0 hides the card entirely; any other value shows it. Both only apply in
     * portrait.
     */
    private void setCardViewPercentHeight(float percentHeight) {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setConstrainPercentHeight(mClClimbChartData, R.id.cvClimbProfile, percentHeight);
            if (percentHeight == 0) {
                mCvClimbProfile.setVisibility(View.GONE);
            } else {
                mCvClimbProfile.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {
    }


    /**
     * Label is stored in mLabelElevationLineChart so addDataToGraph can later find the elevation
     * data set by name.
     */
    @Override
    protected LineDataSet createAbstractSet(int startAt, int stopAt) {
        mLabelElevationLineChart = JepsterManager.getAppContext().getString(R.string.chart_elevation);
        return createSet(mLabelElevationLineChart, startAt, stopAt);
    }

    /**
     * Plots the points of the climb at the last waypoint, limited to the route that contains that
     * waypoint, and lays grade bands under the elevation line.
     */
    @Override
    protected void addDataToGraph(List<GeoPointEntity> geoPoints, List<RouteEntity> routes) {

        XAxis xAxisChart = mChart.getXAxis();
        YAxis leftAxisChart = mChart.getAxisLeft();

        ArrayList<Entry> barGradeAxisEntries = new ArrayList<>();
        ArrayList<Entry> barGradeEntries = new ArrayList<>();

        RouteEntity route = findRoute(routes, mLastWaypoint);
        int startInt = route.getStartRow();
        int endInt = route.getEndRow();

        int listSize = geoPoints.size();
        // Route end rows past the list are clamped to the last index, so the loops below never
        // read beyond geoPoints.
        if (listSize <= endInt) {
            endInt = listSize - 1;
        }

        boolean firstPoint = false;

        if (mLastWaypoint >= 0) {

            GeoPointEntity geoPointEntityLastWaypoint = geoPoints.get(mLastWaypoint);
            int mountainGroup = geoPointEntityLastWaypoint.getMountainGroupFinal();
            mDistanceClimb = geoPointEntityLastWaypoint.getDistanceOfClimb() / 1000.0;
            mAverageGradeClimb = geoPointEntityLastWaypoint.getAverageGradeOfClimb();

            // Group 0 at the waypoint means no climb here yet, so points ahead are scanned,
            // summing each point's distance. The first point with a positive group within
            // NavigationManager.DISTANCE_TO_CLIMB_LIMIT supplies the climb and its summary values;
            // past that limit the scan stops and nothing is plotted.
            if (mountainGroup == 0) {
                // We're prob on a saddle point, so lets look for the next elevated section starting within a max amount of distance
                double distance = 0;
                for (int i = mLastWaypoint; i <= endInt; i++) {
                    GeoPointEntity geoPointEntity = geoPoints.get(i);
                    distance += geoPointEntity.getDistance();

                    if (distance > NavigationManager.DISTANCE_TO_CLIMB_LIMIT) {
                        break;
                    }

                    if (geoPointEntity.getMountainGroupFinal() > 0) {
                        mountainGroup = geoPointEntity.getMountainGroupFinal();
                        mDistanceClimb = geoPointEntity.getDistanceOfClimb() / 1000.0;
                        mAverageGradeClimb = geoPointEntity.getAverageGradeOfClimb();
                        break;
                    }
                }
            }

            if (mountainGroup > 0) {

                // Index of the next point that starts a grade band. Any point outside the climb
                // sets it to i + 1, so the first in-climb point after such a point starts a band;
                // each band start then names the next one through getGradeNextNumberOfMetersIdEnd.
                // For example, rows 0 to 3 outside the group give 4; row 4 starts a band whose end
                // id 9 makes row 9 the next start.
                int gradeNextEndWaypoint = 0;

                for (int i = startInt; i <= endInt; i++) {
                    GeoPointEntity geoPointEntity = geoPoints.get(i);

                    if (geoPointEntity.getMountainGroupFinal() == mountainGroup) {

                        double distance = geoPointEntity.getDistanceSinceStart();
                        double elevation = geoPointEntity.getElevation();

                        // Points with NaN distance or elevation are skipped. Distance is stored in
                        // metres and plotted in kilometres, or in miles with feet in the imperial
                        // system.
                        if (!Double.isNaN(distance) && !Double.isNaN(elevation)) {

                            distance = distance / 1000;

                            if (mMeasurementSystem == 1) {
                                distance = MathUtilities.convertKmToMiles(distance);
                                elevation = MathUtilities.convertMetersToFeet(elevation);
                            }

                            // The first plotted point sets both axis limits to its x, so setAxis
                            // can widen them from that point instead of from a stale range.
                            if (!firstPoint) {
                                mMinX = (float) distance;
                                xAxisChart.setAxisMinimum(mMinX);

                                mMaxX = (float) distance;
                                xAxisChart.setAxisMaximum(mMaxX);

                                firstPoint = true;
                            }

                            setAxis(xAxisChart, (float) distance, leftAxisChart, (float) elevation);

                            addEntry(distance, elevation, mLabelElevationLineChart, R.color.chart_grade_elevation, R.drawable.chart_elevation_grade_fade);

                            if (i == gradeNextEndWaypoint) {
                                double gradeNextNumberOfMeters = geoPointEntity.getGradeNextNumberOfMeters();
                                gradeNextEndWaypoint = geoPointEntity.getGradeNextNumberOfMetersIdEnd();
                                barGradeAxisEntries.add(new BarEntry((float) distance, (float) elevation));
                                barGradeEntries.add(new BarEntry((float) distance, (float) gradeNextNumberOfMeters));
                            }
                        }
                    } else {
                        gradeNextEndWaypoint = i + 1;
                    }
                }

                // The elevation set is removed, the grade bands are appended, and the elevation
                // set is added back so it comes after the bands and is drawn over their fills.
                LineData chartData = (LineData) mChart.getData();
                if (chartData != null) {

                    List<ILineDataSet> lineDataSets = chartData.getDataSets();
                    for (int i = 0; i < lineDataSets.size(); i++) {
                        ILineDataSet iLineDataSet = lineDataSets.get(i);
                        if (mLabelElevationLineChart.equalsIgnoreCase(iLineDataSet.getLabel())) {
                            chartData.removeDataSet(iLineDataSet);
                            mChart.setData(addGradeBarsToLineData(chartData, barGradeAxisEntries, barGradeEntries));

                            chartData.addDataSet(iLineDataSet);
                            mChart.setData(chartData);
                            break;
                        }
                    }
                }

                // The group at the waypoint is recorded here as well, so onUpdateView does not see
                // this climb as new and rebuild it again.
                if (mGeoPoints != null) {
                    mGeoPointEntity = mGeoPoints.get(mLastWaypoint);
                    mPreviousMountainGroup = mGeoPointEntity.getMountainGroupFinal();
                }
            }
        }
    }

    /**
     * Each pair of consecutive band starts becomes a two-point, filled, flat segment at the first
     * start's elevation, spanning to the next start's x. N starts give N - 1 segments; the last
     * start has no end and draws nothing. The grade is cast to int before colouring, so 6.9 counts
     * as 6.
     */
    private LineData addGradeBarsToLineData(LineData chartData, ArrayList<Entry> barGradeAxisEntries, ArrayList<Entry> barGradeEntries) {

        List<Entry> gradeEntries;
        Entry startEntry;
        Entry endEntry;

        for (int i = 0; i < (barGradeAxisEntries.size() - 1); i++) {
            gradeEntries = new ArrayList<>();
            startEntry = barGradeAxisEntries.get(i);
            endEntry = new Entry(barGradeAxisEntries.get(i + 1).getX(), barGradeAxisEntries.get(i).getY());
            gradeEntries.add(startEntry);
            gradeEntries.add(endEntry);

            LineDataSet lineDataSet = new LineDataSet(gradeEntries, "gradeBars");
            lineDataSet.setColor(getColor((int) barGradeEntries.get(i).getY()));
            lineDataSet.setFillDrawable(ContextCompat.getDrawable(getActivity(), getDrawable((int) barGradeEntries.get(i).getY())));
            lineDataSet.setDrawCircles(false);
            lineDataSet.setDrawFilled(true);
            lineDataSet.setDrawValues(false);
            if (mTypeFaceBd != null) {
                lineDataSet.setValueTypeface(mTypeFaceBd);
            }
            chartData.addDataSet(lineDataSet);
        }

        return chartData;
    }

    /**
     * Buckets a whole-number grade: below 1 very easy (negative grades included), 1 to 3 easy, 4
     * to 6 medium, 7 to 9 difficult, 10 to 12 very difficult, 13 and up extreme. getDrawable uses
     * the same limits so line colour and fill match.
     */
    protected int getColor(int grade) {
        int color = JepsterManager.getAppContext().getResources().getColor(R.color.chart_grade_very_easy);
        if (grade < 1) {
            color = JepsterManager.getAppContext().getResources().getColor(R.color.chart_grade_very_easy);
        } else if (grade < 4) {
            color = JepsterManager.getAppContext().getResources().getColor(R.color.chart_grade_easy);
        } else if (grade < 7) {
            color = JepsterManager.getAppContext().getResources().getColor(R.color.chart_grade_medium);
        } else if (grade < 10) {
            color = JepsterManager.getAppContext().getResources().getColor(R.color.chart_grade_difficult);
        } else if (grade < 13) {
            color = JepsterManager.getAppContext().getResources().getColor(R.color.chart_grade_very_difficult);
        }
        if (grade >= 13) {
            color = JepsterManager.getAppContext().getResources().getColor(R.color.chart_grade_extreme);
        }
        return color;
    }


    @Override
    protected void initSpeedDial(View view) {

    }

    /**
     * Converts the climb length to miles in place for the imperial system. For example, a 2500 m
     * climb is stored as 2.5 km by addDataToGraph and shown as about 1.6 with the miles label.
     */
    @Override
    protected void routeElevationDataTaskDone() {
        if (mMeasurementSystem == 1) {
            mDistanceClimb = MathUtilities.convertKmToMiles(mDistanceClimb);
        }

        mTvClimbDistanceData.setText(
                getResources().getString(R.string.strava_route_distance) + ": " +
                        MathUtilities.roundDecimal(mDistanceClimb, 1) + " " + mDistanceLabelKilometers);
        mTvClimbAverageGradeData.setText(
                getResources().getString(R.string.average_grade) + ": " +
                        MathUtilities.roundDecimal(mAverageGradeClimb, 1) + "%");
    }


    /**
     * Chart x values are already distances, so no mapping is applied.
     */
    @Override
    protected float getXValueOnChart(float x) {
        return x;
    }

    /**
     * Resets zoom so the whole climb fits on screen instead of limiting the visible range.
     */
    @Override
    protected void setVisibleXRangeMaximum() {
        mChart.fitScreen();
    }

    /**
     * Returns false and leaves the line data sets as they are, whatever the orientation.
     */
    @Override
    protected Boolean updateLineDataSets(LineData lineData, int phoneOrientation) {
        return false;
    }

    /**
     * The marker colour ignores orientation and always uses the elevation colour.
     */
    @Override
    protected void setColorElevationMarker(int phoneOrientation) {
        mColorElevationMarker = getResources().getColor(R.color.chart_grade_elevation);
    }

    /**
     * Returns the band fill drawable for a grade, using the same buckets as getColor; grades from
     * 1 to 3 keep the initial easy drawable.
     */
    protected int getDrawable(int grade) {

        int drawable = R.drawable.chart_grade_easy;
        if (grade < 1) {
            drawable = R.drawable.chart_grade_very_easy;
        } else if (grade < 4) {
            // keeps chart_grade_easy
        } else if (grade < 7) {
            drawable = R.drawable.chart_grade_medium;
        } else if (grade < 10) {
            drawable = R.drawable.chart_grade_difficult;
        } else if (grade < 13) {
            drawable = R.drawable.chart_grade_very_difficult;
        }
        if (grade >= 13) {
            drawable = R.drawable.chart_grade_extreme;
        }
        return drawable;
    }
}
