/*
 * Shows a ride page that combines a data-fields child fragment, a map child fragment and an
 * elevation line chart. The chart shows the current route or, while the rider is approaching or
 * riding a segment, only that segment. onResume loads all geo points and routes in the background.
 * Each onUpdateView call forwards activity data to the children, works out segment bounds from the
 * current waypoint's geo point, and clears mChartLoaded when those bounds or the route change, so
 * SetSegmentElevationDataTask rebuilds the profile off the main thread. Once the profile is
 * loaded, one-point data sets mark the rider and three reference efforts, and three text views
 * show the time deltas to those efforts.
 */
package com.belrivan.bico.pages;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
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
import com.belrivan.bico.utilities.DateTimeUtilities;
import com.belrivan.bico.utilities.MathUtilities;
import com.belrivan.bico.utilities.RouteUtilities;
import com.belrivan.bico.utilities.UiUtilities;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;

public class FragmentPageRouteStravaLiveSegment extends FragmentRoutesChart implements OnChartValueSelectedListener, FragmentLifeCycleListener {

    /**
     * Index into mGeoPoints of the latest waypoint reported by the activity data; -1 means none,
     * and onUpdateView then skips all chart work.
     */
    protected int                                   mLastWaypoint;
    /**
     * Both -1 means no segment is active and the chart plots the whole current route; otherwise
     * they are inclusive geo point indices of the segment, copied from the current geo point's
     * segment ids.
     */
    protected int                                   mSegmentStartId = -1, mSegmentEndId = -1;
    /**
     * Label of the profile data set; addDataToGraph and createAbstractSet each reassign it before
     * use.
     */
    protected String                                mLabelStravaLiveSegmentLineChart;

    /**
     * Stops onResume from starting a second LoadGeoPointsTask while one runs; the task clears it
     * in onPreExecute and sets it again when it finishes or is cancelled.
     */
    protected boolean                               mLoadGeoPointsTaskAvailable = true;
    protected LoadGeoPointsTask                     mLoadGeoPointsTask;
    protected SetSegmentElevationDataTask           mSetSegmentElevationDataTask;
    /**
     * Labels under which the four one-point marker data sets are added to and later found in the
     * chart's LineData.
     */
    protected String                                LOCATION = "location";
    protected String                                PR = "pr";
    protected String                                SECOND = "second";
    protected String                                THIRD = "third";

    CardView                                        mCvStravaLiveSegmentProfile;
    View                                            mView;
    ConstraintLayout                                mClStravaLiveSegment;
    /**
     * Looked up by container id on each onResume and fed every onUpdateView call; they stay null
     * until the first resume finds them.
     */
    FragmentPage                                    mDataFieldsFragment, mMapFragment;

    private TextView                                mTvStravaLiveSegmentPrDelta;
    private TextView                                mTvStravaLiveSegmentSecondDelta;
    private TextView                                mTvStravaLiveSegmentThirdDelta;

    /**
     * Height fraction of the profile card, read from the bike page settings for page 51; zero
     * hides the card.
     */
    protected float                                 mBikePageCardViewProfile;
    protected int                                   mOrientation;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        mView    = inflater.inflate(R.layout.fragmentlayout_strava_live_segment_2, container, false);
        // The preferences are read here for the map type, the axis units and the selected bike.
        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);

        // Data Fields
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_data_fields, MyDataPagerAdapter.getFragmentPage(51)).commit();

        // Map
        if (mPreferences.getInt("mapType", 2) == 1) {
            // A mapType of 1 picks the Google map fragment; any other value, including the default
            // 2, picks the osmdroid fragment.
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_map, new FragmentGoogleMap()).commit();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_map, new FragmentOsmdroid()).commit();
        }

        mXAxisTitle = (TextView) mView.findViewById(R.id.xAxisTitle);
        mYAxisTitle = (TextView) mView.findViewById(R.id.yAxisTitle);

        // A value of 0, the default, labels the axes in kilometres and metres; any other value
        // labels them in miles and feet.
        if (mPreferences.getInt("measurementSystem", 0) == 0) {
            mXAxisTitle.setText(getResources().getString(R.string.kilometers));
            mYAxisTitle.setText(getResources().getString(R.string.meters));
        } else {
            mXAxisTitle.setText(getResources().getString(R.string.miles));
            mYAxisTitle.setText(getResources().getString(R.string.feet));
        }

        // Chart
        mChart = (LineChart) mView.findViewById(R.id.strava_live_segments_chart);
        // Selection callbacks come back to this fragment, but onValueSelected and
        // onNothingSelected do nothing.
        mChart.setOnChartValueSelectedListener(this);
        initChart(R.color.strava);

        mClStravaLiveSegment    = (ConstraintLayout) mView.findViewById(R.id.clStravaLiveSegment);
        mCvStravaLiveSegmentProfile = (CardView) mView.findViewById(R.id.cvStravaLiveSegmentProfile);
        mTvStravaLiveSegmentPrDelta = (TextView) mView.findViewById(R.id.tvStravaLiveSegmentPrDelta);
        mTvStravaLiveSegmentSecondDelta = (TextView) mView.findViewById(R.id.tvStravaLiveSegmentSecondDelta);
        mTvStravaLiveSegmentThirdDelta = (TextView) mView.findViewById(R.id.tvStravaLiveSegmentThirdDelta);

        // Orientation is read once per view, so only a portrait view gets the long-press layout
        // dialog and the stored card height.
        mOrientation = getResources().getConfiguration().orientation;

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // CardView
            mCvStravaLiveSegmentProfile.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press opens the layout dialog for page 51, targeting the profile card
                    // inside its constraint layout. Returning true consumes the event.
                    showChangeLayoutDialog(51, mClStravaLiveSegment, R.id.cvStravaLiveSegmentProfile);
                    return true;
                }
            });

            // The settings row is chosen by the bike id from preferences (default 1) and page 51.
            // It is read from the ObjectBox store held by the application context.
            mBikePageCardViewProfile = getBikePageSettingsEntity(mPreferences.getInt("bike", 1), 51, ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikePageSettingsEntity.class)).getCardViewProfile();
            setCardViewPercentHeight(mBikePageCardViewProfile);
        }

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setDataFieldsFragment();
        setMapFragment();

        // A load already in flight from an earlier resume is not restarted; it refills mGeoPoints
        // and mRoutes when done.
        if (mLoadGeoPointsTaskAvailable) {
            mLoadGeoPointsTask = new LoadGeoPointsTask(mGeoPointBox);
            mLoadGeoPointsTask.execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the geo points makes onUpdateView skip all chart work until LoadGeoPointsTask
        // fills the list again on the next resume. mRoutes is kept.
        mGeoPoints = null;
    }

    @Override
    public void destroyView() {
        // Removes both child fragments in separate transactions. Any exception from the lookups or
        // commits is swallowed, so a failed removal leaves the page without an error.
        try {
            final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_data_fields);
            final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();

            final Fragment mapFragment = getChildFragmentManager().findFragmentById(R.id.fragment_map);
            final FragmentTransaction ft2 = getChildFragmentManager().beginTransaction();
            ft2.remove(mapFragment);
            ft2.commit();
        } catch (Exception e) {

        }
    }

    @Override
    public void onResumeFragment() {
    }

    @Override
    public void onPauseFragment() {

    }

    private void setDataFieldsFragment() {
        // The cast assumes the container holds a FragmentPage. onCreateView puts page 51 there.
        mDataFieldsFragment = (FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_data_fields);
    }

    private void setMapFragment() {
        // The cast assumes both map fragment types extend FragmentPage.
        mMapFragment = (FragmentPage) getChildFragmentManager().findFragmentById(R.id.fragment_map);
    }

    // Floating Action Menu
    @Override
    protected void initSpeedDial(View rootView) {
    }

    /**
     * Rebuilds the profile line from geo point indices and is called from
     * SetSegmentElevationDataTask.doInBackground. With no segment, it plots the current route's
     * rows from startRow to endRow inclusive. With a segment, it plots mSegmentStartId to
     * mSegmentEndId inclusive. For example, a segment with ids 120 to 180 gives end 181, and the
     * loop plots 61 points. It also updates the axis ranges for each plotted point.
     */
    @Override
    protected void addDataToGraph(List<GeoPointEntity> geoPoints, List<RouteEntity> routes) {

        XAxis xAxis = mChart.getXAxis();
        YAxis leftAxis = mChart.getAxisLeft();

        // Sentinel extremes are reset so the first plotted point sets the real minimum and maximum
        // through setAxis.
        mMinAltitude = 10000;
        mMaxAltitude = 0;
        mMinX = 99999;
        mMaxX = 0;

        int start, end;
        double distance, elevation;
        float distanceFloat, elevationFloat;

        mLabelStravaLiveSegmentLineChart = JepsterManager.getAppContext().getString(R.string.chart_strava_live_segments) + 0;

        // findRoute uses the last waypoint here, so the route case depends on onUpdateView having
        // stored a valid waypoint first.
        if (mSegmentStartId == -1) {
            RouteEntity currentRoute = findRoute(routes, mLastWaypoint);
            start = currentRoute.getStartRow();
            end = currentRoute.getEndRow() + 1;
        } else {
            start = mSegmentStartId;
            end = mSegmentEndId + 1;
        }

        // Keeps geoPoints.get(i) within bounds when the route or segment end lies past the loaded
        // points.
        if (geoPoints.size() <= end) {
            end = geoPoints.size();
        }

        LineData data = mChart.getData();
        // The previous profile values are cleared before new entries are added, so switching
        // between route and segment does not mix the two lines.
        if (data != null) {
            data.clearValues();
        }

        for (int i = start; i < end; i++) {

            GeoPointEntity geoPoint = geoPoints.get(i);
            // The route case uses distance from route start. Segment points use distance from
            // segment start, and the last segment point also adds its distance to the segment end
            // so the line reaches the full segment length.
            if (mSegmentStartId == -1) {
                distance = geoPoint.getDistanceSinceStart();
            } else if (i != mSegmentEndId) {
                distance = geoPoint.getDistanceSinceStartSegment();
            } else {
                distance = geoPoint.getDistanceSinceStartSegment() + geoPoint.getDistanceToEndSegment();
            }

            elevation = geoPoint.getElevation();

            // Points with a NaN distance or elevation are left out rather than plotted at zero.
            if (!Double.isNaN(distance) && !Double.isNaN(elevation)) {
                // Stored distances are in metres. For example, 2500 becomes 2.5 km, which is
                // converted further, together with the elevation, when mMeasurementSystem is 1.
                distance /= 1000;
                if (mMeasurementSystem == 1) {
                    distance = MathUtilities.convertKmToMiles(distance);
                    elevation = MathUtilities.convertMetersToFeet(elevation);
                }

                distanceFloat = (float) distance;
                elevationFloat = (float) elevation;

                setAxis(xAxis, distanceFloat, leftAxis, elevationFloat);

                // Each point is added with the Strava colour and the segment fade drawable under
                // the shared label.
                addEntry(distance, elevation, mLabelStravaLiveSegmentLineChart, R.color.strava,
                        R.drawable.chart_elevation_fade_strava_live_segment);
            }
        }
    }

    @Override
    protected LineDataSet createAbstractSet(int geoPointStart, int geoPointEnd) {
        // Sets the label to the plain string resource and builds the set from the given geo point
        // range.
        mLabelStravaLiveSegmentLineChart = JepsterManager.getAppContext().getString(R.string.chart_strava_live_segments);
        return createSet(mLabelStravaLiveSegmentLineChart, geoPointStart, geoPointEnd);
    }

    @Override
    protected void setVisibleXRangeMaximum() {
        // Resets any zoom and scrolls back to x = 0, so the whole route or segment profile stays
        // in view after every redraw.
        mChart.fitScreen();
        mChart.moveViewToX(0);
    }

    @Override
    protected void setColorElevationMarker(int position) {
        // The marker colour is always the Strava colour, whatever position is passed.
        mColorElevationMarker = ContextCompat.getColor(JepsterManager.getAppContext(), R.color.strava);
    }

    @Override
    protected float getXValueOnChart(float distance) {
        // no conversion needed
        return distance;
    }

    @Override
    protected Boolean updateLineDataSets(LineData data, int geoPointStart) {
        // Always returns false, so this page gives the caller no updated data sets.
        return false;
    }

    @Override
    public void onUpdateView(ActivityDataObject activityData, LapDataObject lapData) {
        // Children are updated on every call, before the guard below, so data fields and map stay
        // live even when the chart is not ready.
        if(mDataFieldsFragment != null){mDataFieldsFragment.onUpdateView(activityData, lapData);}
        if(mMapFragment != null){mMapFragment.onUpdateView(activityData, lapData);}

        mLastWaypoint = activityData.getLastWaypoint();

        // mUpdateViewAvailable is cleared while this block runs and set again at the end of the
        // method. Geo points and routes must be loaded and a waypoint known before any chart work
        // starts.
        if (mUpdateViewAvailable && mGeoPoints != null && mRoutes != null && mLastWaypoint != -1) {
            mUpdateViewAvailable = false;

            RouteEntity currentRoute = findRoute(mRoutes, mLastWaypoint);
            // A new route drops any segment bounds and forces a profile reload. mPreviousRoute is
            // updated at the end of the block so the next call compares against this route.
            if (isRouteChanged(currentRoute)) {
                mSegmentStartId = -1;
                mSegmentEndId = -1;
                mChartLoaded = false;
            }

            GeoPointEntity currentGeoPoint = mGeoPoints.get(mLastWaypoint);
            // Bounds are taken only when none are set, so they stay fixed through the approach and
            // the segment. They reset once neither flag holds, which reloads the whole route
            // profile.
            if (activityData.isApproachingSegment() || activityData.isOnSegment()) {
                if (mSegmentStartId == -1) {
                    mSegmentStartId = currentGeoPoint.getStartIdSegment();
                    mSegmentEndId   = currentGeoPoint.getEndIdSegment();
                    mChartLoaded = false;
                }
            } else {
                if (mSegmentStartId != -1) {
                    mSegmentStartId = -1;
                    mSegmentEndId = -1;
                    mChartLoaded = false;
                }
            }

            if (activityData.isOnSegment()) {

                // PR
                if (!Double.isNaN(activityData.getSegmentTimePrDelta())) {
                    // The delta is truncated to a whole long before it is formatted.
                    setDeltaTimeView(mTvStravaLiveSegmentPrDelta, (long) activityData.getSegmentTimePrDelta());
                } else {
                    // A NaN delta shows "--" in that effort's colour: crown for PR, silver for
                    // second and bronze for third.
                    mTvStravaLiveSegmentPrDelta.setText("--");
                    mTvStravaLiveSegmentPrDelta.setTextColor(getResources().getColor(R.color.strava_kom_crown));
                }

                // SECOND
                if (!Double.isNaN(activityData.getSegmentTimeSecondDelta())) {
                    setDeltaTimeView(mTvStravaLiveSegmentSecondDelta, (long) activityData.getSegmentTimeSecondDelta());
                } else {
                    mTvStravaLiveSegmentSecondDelta.setText("--");
                    mTvStravaLiveSegmentSecondDelta.setTextColor(getResources().getColor(R.color.strava_silver));
                }

                // THIRD
                if (!Double.isNaN(activityData.getSegmentTimeThirdDelta())) {
                    setDeltaTimeView(mTvStravaLiveSegmentThirdDelta, (long) activityData.getSegmentTimeThirdDelta());
                } else {
                    mTvStravaLiveSegmentThirdDelta.setText("--");
                    mTvStravaLiveSegmentThirdDelta.setTextColor(getResources().getColor(R.color.strava_bronze));
                }

            } else {
                // Off the segment only the text is reset; the colours from the last delta stay.
                mTvStravaLiveSegmentPrDelta.setText("--");
                mTvStravaLiveSegmentSecondDelta.setText("--");
                mTvStravaLiveSegmentThirdDelta.setText("--");
            }

            // Nothing chart-related runs until the chart is initialised and no
            // SetSegmentElevationDataTask is running. The inner check repeats the task condition.
            if (mChartInit && mSetChartDataTaskAvailable) {

                if (!mChartLoaded && mSetChartDataTaskAvailable) {
                    // mChartLoaded stays false until the task's onPostExecute, so markers are
                    // first drawn on a later call.
                    mSetSegmentElevationDataTask = new SetSegmentElevationDataTask(mGeoPointBox);
                    mSetSegmentElevationDataTask.execute();
                }

                if (mChartLoaded) {

                    if (mLastWaypoint != -1) {

                        // Markers are drawn only while the rider is closer to the course than
                        // ON_COURSE_LIMIT. Otherwise the else branch clears them.
                        if (activityData.getDistanceToCourse() < NavigationManager.ON_COURSE_LIMIT) {
                            LineData data = mChart.getData();

                            if (data != null) {

                                // Check reference plot
                                LineDataSet thirdReferencePlot = (LineDataSet) data.getDataSetByLabel(THIRD, true);
                                if (!Double.isNaN(activityData.getSegmentDistanceThird())) {

                                    // Reference distances come in metres. The elevation is looked
                                    // up within the segment bounds, and the x value passed is in
                                    // kilometres.
                                    double elevation = RouteUtilities.getSegmentElevationBasedOnDistance(mGeoPoints, mSegmentStartId, mSegmentEndId, activityData.getSegmentDistanceThird());
                                    setLocationMarker(activityData.getSegmentDistanceThird() / 1000, elevation, data, thirdReferencePlot, ContextCompat.getColor(JepsterManager.getAppContext(), R.color.strava_bronze), THIRD);
                                } else if ((thirdReferencePlot != null)) {
                                    thirdReferencePlot.clear();
                                }

                                // Check reference plot
                                LineDataSet secondReferencePlot = (LineDataSet) data.getDataSetByLabel(SECOND, true);
                                if (!Double.isNaN(activityData.getSegmentDistanceSecond())) {

                                    double elevation = RouteUtilities.getSegmentElevationBasedOnDistance(mGeoPoints, mSegmentStartId, mSegmentEndId, activityData.getSegmentDistanceSecond());
                                    setLocationMarker(activityData.getSegmentDistanceSecond() / 1000, elevation, data, secondReferencePlot, ContextCompat.getColor(JepsterManager.getAppContext(), R.color.strava_silver), SECOND);
                                } else if ((secondReferencePlot != null)) {
                                    secondReferencePlot.clear();
                                }

                                // Check reference plot
                                LineDataSet prReferencePlot = (LineDataSet) data.getDataSetByLabel(PR, true);
                                if (!Double.isNaN(activityData.getSegmentDistancePr())) {

                                    double elevation = RouteUtilities.getSegmentElevationBasedOnDistance(mGeoPoints, mSegmentStartId, mSegmentEndId, activityData.getSegmentDistancePr());
                                    setLocationMarker(activityData.getSegmentDistancePr() / 1000, elevation, data, prReferencePlot, ContextCompat.getColor(JepsterManager.getAppContext(), R.color.strava_kom_crown), PR);
                                } else if ((prReferencePlot != null)) {
                                    prReferencePlot.clear();
                                }

                                // The rider's x matches the profile's x: distance since route
                                // start with no segment, or since segment start with one.
                                if (mSegmentStartId == -1) {
                                    mDistance = currentGeoPoint.getDistanceSinceStart() / 1000;
                                } else {
                                    mDistance = currentGeoPoint.getDistanceSinceStartSegment() / 1000;
                                }

                                // Current location
                                LineDataSet locationMarker = (LineDataSet) data.getDataSetByLabel(LOCATION, true);
                                setLocationMarker(mDistance, currentGeoPoint.getElevation(), data, locationMarker, ContextCompat.getColor(JepsterManager.getAppContext(), R.color.strava), LOCATION);

                                // Both notifications are needed: LineData recalculates its bounds,
                                // then the chart refreshes before the view is reset and redrawn.
                                data.notifyDataChanged();
                                mChart.notifyDataSetChanged();

                                setVisibleXRangeMaximum();
                                mChart.invalidate();
                            }

                        } else {
                            // Off course, the marker sets are emptied but kept in the data, and
                            // the profile line stays.
                            LineData data = mChart.getData();

                            if (data != null) {

                                // Current location
                                ILineDataSet locationMarker = (LineDataSet) data.getDataSetByLabel(LOCATION, true);
                                if (locationMarker != null) {
                                    locationMarker.clear();
                                }

                                ILineDataSet prReferencePlot = (LineDataSet) data.getDataSetByLabel(PR, true);
                                if (prReferencePlot != null) {
                                    prReferencePlot.clear();
                                }

                                ILineDataSet secondReferencePlot = (LineDataSet) data.getDataSetByLabel(SECOND, true);
                                if (secondReferencePlot != null) {
                                    secondReferencePlot.clear();
                                }

                                ILineDataSet thirdReferencePlot = (LineDataSet) data.getDataSetByLabel(THIRD, true);
                                if (thirdReferencePlot != null) {
                                    thirdReferencePlot.clear();
                                }

                                data.notifyDataChanged();
                                mChart.notifyDataSetChanged();

                                setVisibleXRangeMaximum();
                                mChart.invalidate();
                            }
                        }
                    }
                }
            }
            mPreviousRoute = currentRoute;
        }

        mUpdateViewAvailable = true;
    }

    /**
     * Draws a single point for a rider or reference position. It takes distance in kilometres and
     * elevation in metres. On first use for a label, it creates a styled set and adds it to the
     * data; later calls reuse that set. The set is then cleared and gets exactly one entry, so the
     * marker moves instead of leaving a trail.
     */
    private void setLocationMarker(double distance, double elevation, LineData data, LineDataSet locationMarker, int color, String label) {

        if (locationMarker == null) {
            locationMarker = new LineDataSet(null, label);
            locationMarker.setAxisDependency(YAxis.AxisDependency.LEFT);
            locationMarker.setColor(color);
            locationMarker.setCircleColor(color);
            locationMarker.setLineWidth(4f);
            locationMarker.setCircleRadius(10f);
            locationMarker.setFillAlpha(65);
            locationMarker.setFillColor(Color.WHITE);
            locationMarker.setValueTextColor(UiUtilities.themeAttributeToColor(R.attr.text_color_primary, getActivity(), R.color.text_color_primary));
            locationMarker.setValueTextSize(9f);
            locationMarker.setDrawValues(false);
            locationMarker.setDrawFilled(true);

            data.addDataSet(locationMarker);
        }

        locationMarker.clear();

        // Conversion to miles and feet when mMeasurementSystem is 1 matches the units used by
        // addDataToGraph, so markers sit on the profile line.
        if (mMeasurementSystem == 1)  {
            elevation = MathUtilities.convertMetersToFeet(elevation);
            distance = MathUtilities.convertKmToMiles(distance);
        }

        locationMarker.addEntry(new Entry((float) distance, (float) elevation));
    }

    private void setCardViewPercentHeight(float dataPageCardViewProfile) {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setConstrainPercentHeight(mClStravaLiveSegment, R.id.cvStravaLiveSegmentProfile, dataPageCardViewProfile);
            // A stored height of zero hides the card entirely instead of drawing it with no
            // height.
            if (dataPageCardViewProfile == 0) {
                mCvStravaLiveSegmentProfile.setVisibility(View.GONE);
            } else {
                mCvStravaLiveSegmentProfile.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Zero or negative deltas show as a minus sign and green; positive deltas show as a plus sign
     * and red. For example, -75 gives "-" followed by convertTimeToStringMmSs(75).
     */
    protected void setDeltaTimeView(TextView textView, long time) {
        if (time <= 0) {
            textView.setText("-" + DateTimeUtilities.convertTimeToStringMmSs(Math.abs(time)));
            textView.setTextColor(getResources().getColor(R.color.accent_green));
        } else {
            textView.setText("+" + DateTimeUtilities.convertTimeToStringMmSs(time));
            textView.setTextColor(getResources().getColor(R.color.accent_red));
        }

    }

    @Override
    protected void routeElevationDataTaskDone() {
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Loads missing geo points and routes, builds the profile in the background and sets
     * mChartLoaded from the result. While it runs, mSetChartDataTaskAvailable is false, so
     * onUpdateView starts no other instance.
     */
    protected class SetSegmentElevationDataTask extends AsyncTask<Void, Void, Boolean> {

        Box<GeoPointEntity> geoPointBox = null;

        public SetSegmentElevationDataTask(Box<GeoPointEntity> geoPointBox) {
            this.geoPointBox = geoPointBox;
        }

        @Override
        protected void onPreExecute() {
            mSetChartDataTaskAvailable = false;

            LineData data = mChart.getData();
            if (data != null) {
                // Clearing values here removes the old profile and all markers from the screen
                // while the new profile is built.
                data.clearValues();
            }
            mChart.invalidate();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Geo points are reloaded only if they were dropped, for example by onPause, so a list
            // already loaded is reused.
            if (mGeoPoints == null) {
                if (geoPointBox != null) {
                    mGeoPoints = geoPointBox.getAll();
                }
            }

            if (mRoutes == null) {
                BoxStore boxStore = ((JepsterManager) getActivity().getApplication()).getBoxStore();
                mRoutes = boxStore.boxFor(RouteEntity.class).getAll();
            }

            // With no routes, the task returns false and leaves mChartLoaded false, so the next
            // onUpdateView tries again.
            if (mGeoPoints != null && mRoutes != null && mRoutes.size() > 0) {
                addDataToGraph(mGeoPoints, mRoutes);
                return true;
            }
            return false;
        }

        @Override
        protected void onCancelled(Boolean success) {
            // Cancelling frees the flag but leaves mChartLoaded as it was, so a later update
            // starts a new task.
            mSetChartDataTaskAvailable = true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // mChartLoaded is set only after the redraw, which lets onUpdateView start drawing
            // markers on its next call.
            if (success) {
                mChart.notifyDataSetChanged();
                mChart.invalidate();
                setVisibleXRangeMaximum();
                mChartLoaded = true;
            } else {
                mChartLoaded = false;
            }
            mSetChartDataTaskAvailable = true;
        }
    }

    /**
     * Reloads all geo points and routes from the ObjectBox store whenever the page resumes. It
     * replaces any lists already held and always reports success.
     */
    protected class LoadGeoPointsTask extends AsyncTask<Void, Void, Boolean> {

        Box<GeoPointEntity> geoPointBox = null;

        public LoadGeoPointsTask(Box<GeoPointEntity> geoPointBox) {
            this.geoPointBox = geoPointBox;
        }

        @Override
        protected void onPreExecute() {
            mLoadGeoPointsTaskAvailable = false;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (geoPointBox != null) {
                mGeoPoints = geoPointBox.getAll();
            }

            BoxStore boxStore = ((JepsterManager) getActivity().getApplication()).getBoxStore();
            // getActivity() is used from the background thread, so this load relies on the
            // fragment still being attached.
            mRoutes = boxStore.boxFor(RouteEntity.class).getAll();

            return true;
        }

        @Override
        protected void onCancelled(Boolean success) {
            // Both cancel and finish clear the busy flag, so a later onResume can start a fresh
            // load.
            mLoadGeoPointsTaskAvailable = true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            mLoadGeoPointsTaskAvailable = true;
        }
    }
}
