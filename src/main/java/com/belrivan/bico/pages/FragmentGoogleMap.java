/*
 * Shows a terrain Google Map that follows the device during a recorded activity, draws the ridden
 * path, and can overlay stored routes with their starred segments. onResume reads preferences and
 * starts the async map setup, and onMapReady creates the path polyline and sets mMapInit, which
 * gates onUpdateView. onUpdateView is called repeatedly with live activity data: it recenters or
 * rotates the camera and starts LoadPathTask, which extends the path from stored records.
 * LoadTrackTask draws routes, segments and markers on demand. Both tasks share the fragment's
 * fields, and their availability flags stop a second copy from starting while one runs.
 */
package com.belrivan.bico.pages;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.goebl.simplify.Simplify;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.PolyUtil;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.integration.strava.entities.segment.Segment;
import com.belrivan.bico.interfaces.FragmentLifeCycleListener;
import com.belrivan.bico.map.MyLocationSource;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.GeoPointEntity;
import com.belrivan.bico.objects.LapDataObject;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.objects.RecordEntity;
import com.belrivan.bico.objects.RecordEntity_;
import com.belrivan.bico.objects.RouteEntity;
import com.belrivan.bico.utilities.DrawableUtilities;
import com.belrivan.bico.utilities.MathUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;
import com.belrivan.bico.utilities.RefreshRateUtilities;
import com.belrivan.bico.utilities.RouteUtilities;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to preference changes so that toggling the FAB buttons or unloading a track takes effect
 * at once. Listens to camera events so that automatic camera moves wait while the camera is
 * moving.
 */
public class FragmentGoogleMap extends FragmentPage implements SharedPreferences.OnSharedPreferenceChangeListener, OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener, FragmentLifeCycleListener {

    protected GoogleMap mMap;
    protected boolean mMapInit = false;
    /**
     * False from the start of any camera move until the camera is idle again. The Maps API reports
     * animateCamera moves too, so a new follow step waits until the previous animation ends.
     */
    private boolean mMapCameraIdle = true;
    private UiSettings mUiSettings;

    private Polyline mPath;

    /**
     * Kept so the path polyline can be recreated with the same red, width 7 style after a reset.
     */
    private PolylineOptions mPathOptions;

    private MyLocationSource mLocationSource;

    private Marker mStartMarker;
    private FloatingActionButton mFabCenterMap;
    private FloatingActionButton mFabRotateMap;
    protected SharedPreferences mPreferences = null;
    private LoadPathTask mLoadPathTask;
    /**
     * Cleared in each task's onPreExecute and set again in onPostExecute or onCancelled, so at
     * most one task of each kind runs at a time.
     */
    private boolean mLoadPathTaskAvailable = true;
    private boolean mLoadTrackTaskAvailable = true;
    private Polyline mTrack;
    private LoadTrackTask mLoadTrackTask;
    /**
     * True once the first full load of the path has filled the polyline. After that, LoadPathTask
     * only appends new points.
     */
    private boolean mPathInit = false;
    /**
     * Position, in seconds of timer time, up to which records have been appended to the path.
     * After a full load it holds the record count minus one.
     */
    private int mListCounter = 0;
    /**
     * Count onUpdateView calls, so map and path work runs only once per mMapUpdateRate or
     * mPathUpdateRate calls.
     */
    private int mMapUpdateCounter = 0;
    private int mPathUpdateCounter = 0;
    /**
     * Incremental path loading queries only seconds divisible by this value, so one record in
     * every 2 seconds is added.
     */
    private int mPathModulo = 2;
    private int mMapUpdateRate = 2;
    private int mPathUpdateRate = 2;
    /**
     * Overlays added by LoadTrackTask. removeRouteOverlays walks these lists, so each added
     * polyline and marker must be stored here.
     */
    private List<Polyline> mRoutePolylines;
    private List<Polyline> mSegmentPolylines;
    private List<Marker> mMarkers;

    protected boolean mCenterToGpsPos;
    protected boolean mRotateMap;
    protected boolean mShowPath;
    protected Box<RecordEntity> mRecordBox;
    protected Box<GeoPointEntity> mGeoPointBox;
    private float mZoom;

    View mView;
    private SupportMapFragment mMapFragment;

    public FragmentGoogleMap() {
        // Required empty public constructor
    }

    @Override
    protected void handleJepsterServiceMessage(Message msg) {

    }

    @Nullable
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmentlayout_googlemap, container, false);

        return mView;

    }
    @Override
    public void onResume() {
        super.onResume();
        mMapCameraIdle = true;
        // The listener is registered on every resume and unregistered in onPause, which keeps the
        // two calls paired.
        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
        mPreferences.registerOnSharedPreferenceChangeListener(this);
        JepsterManager application = (JepsterManager) JepsterManager.getAppContext();
        PreferencesEntity preferencesEntity = application.getBoxStore().boxFor(PreferencesEntity.class).query().build().findFirst();
        if(preferencesEntity != null){
            // The refresh rate is divided by 1000 with integer division, so 2000 gives 2 and the
            // map updates on every second onUpdateView call. Values under 1000 give 0, and then
            // each call updates.
            mMapUpdateRate = RefreshRateUtilities.getMapRefreshRate(preferencesEntity) / 1000;
        }

        mPathUpdateRate = mMapUpdateRate;

        // getMapAsync returns at once, and onMapReady runs later. Until then mMapInit stays false
        // and onUpdateView skips all map work.
        setUpMap();
        setUpFabs();

        if(mPreferences != null){
            setFabIcons();
        }

        mCenterToGpsPos = mPreferences.getBoolean("mapCenter",true);
        mRotateMap = mPreferences.getBoolean("rotateMap",true);
        mShowPath = mPreferences.getBoolean("showPath", true);
        mRecordBox =  ((JepsterManager)getActivity().getApplication()).getBoxStore().boxFor(RecordEntity.class);
        mGeoPointBox = ((JepsterManager)getActivity().getApplication()).getBoxStore().boxFor(GeoPointEntity.class);
        // The overlay lists are created new on each resume. onPause has already removed the
        // previous overlays from the map.
        mRoutePolylines = new ArrayList<>();
        mSegmentPolylines = new ArrayList<>();
        mMarkers = new ArrayList<>();
        // The track is drawn only if one is marked as loaded and no LoadTrackTask is still
        // running.
        if(mPreferences.getBoolean("trackLoaded",false) && mLoadTrackTaskAvailable) {
            mLoadTrackTask = new LoadTrackTask();
            mLoadTrackTask.execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs before mPreferences is set to null, because saveMapZoomLevel does nothing without
        // preferences.
        saveMapZoomLevel();
        mPreferences.unregisterOnSharedPreferenceChangeListener(this);
        mPreferences = null;
        // Detaching the camera listeners stops camera callbacks from reaching the paused fragment.
        if (mMap != null) {
            mMap.setOnCameraIdleListener(null);
            mMap.setOnCameraMoveStartedListener(null);
        }
        if (mLoadPathTask != null) {
            mLoadPathTask.cancel(true);
        }
        if (mLoadTrackTask != null) {
            mLoadTrackTask.cancel(true);
        }
        // Clears every overlay so the next onMapReady and LoadTrackTask start from an empty map.
        removeRouteOverlays();
        if(mPath != null) mPath.remove();
        if(mStartMarker != null) mStartMarker.remove();
    }

    /**
     * Removes the routes, segments and their markers drawn by LoadTrackTask.
     */
    private void removeRouteOverlays() {
        for (Polyline p: mRoutePolylines) {
            p.remove();
        }
        for (Polyline p: mSegmentPolylines) {
            p.remove();
        }
        for (Marker m: mMarkers) {
            m.remove();
        }
    }

    private void saveMapZoomLevel() {
        if (mMap != null && mPreferences != null) {
            PrefsUtilities.changePreference(mPreferences, "mapZoomLevel", mZoom);
        }
    }

    /**
     * Reads the saved zoom as the raw bits of a double. The default is 17.0, stored the same way.
     * It animates the camera to that zoom and stores it in mZoom.
     */
    private void setMapZoomlevel() {
        if (mMap != null && mPreferences != null) {
            final long zoomLong = mPreferences.getLong("mapZoomLevel", Double.doubleToLongBits(17.0));
            mZoom = (float) Double.longBitsToDouble(zoomLong);
            mMap.animateCamera(CameraUpdateFactory.zoomTo(mZoom));
        }
    }

    protected void setUpMap() {
        mMapFragment = (SupportMapFragment)   getChildFragmentManager().findFragmentById(R.id.map);
        mMapFragment.getMapAsync(this);
    }

    protected void setUpFabs(){
        mFabCenterMap = mView.findViewById(R.id.fab_center_map);
        mFabRotateMap = mView.findViewById(R.id.fab_rotate_map);

        setFabIcons();

        mFabCenterMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View fab) {
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = getActivity().getTheme();
                // Each button flips its preference and sets the tint for the new state. The write
                // also reaches onSharedPreferenceChanged, which updates mCenterToGpsPos or
                // mRotateMap.
                if (mPreferences.getBoolean("mapCenter",true)) {
                    theme.resolveAttribute(R.attr.color_button_false, typedValue, true);
                    @ColorInt int color = typedValue.data;
                    mFabCenterMap.setImageTintList(ColorStateList.valueOf(color));
                    PrefsUtilities.changePreference(mPreferences, "mapCenter", false);
                } else {
                    theme.resolveAttribute(R.attr.color_button_true, typedValue, true);
                    @ColorInt int color = typedValue.data;
                    mFabCenterMap.setImageTintList(ColorStateList.valueOf(color));
                    PrefsUtilities.changePreference(mPreferences, "mapCenter", true);
                }
            }
        });
        mFabRotateMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View fab) {
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = getActivity().getTheme();
                if (mPreferences.getBoolean("rotateMap",true)) {
                    theme.resolveAttribute(R.attr.color_button_false, typedValue, true);
                    @ColorInt int color = typedValue.data;
                    mFabRotateMap.setImageTintList(ColorStateList.valueOf(color));
                    PrefsUtilities.changePreference(mPreferences, "rotateMap", false);
                } else {
                    theme.resolveAttribute(R.attr.color_button_true, typedValue, true);
                    @ColorInt int color = typedValue.data;
                    mFabRotateMap.setImageTintList(ColorStateList.valueOf(color));
                    PrefsUtilities.changePreference(mPreferences, "rotateMap", true);
                }

            }
        });
    }
    /**
     * Tints each FAB with the theme's "true" color when its preference is on, otherwise with the
     * "false" color. Both preferences default to on.
     */
    public void setFabIcons() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();
        if (mPreferences.getBoolean("mapCenter",true)) {
            theme.resolveAttribute(R.attr.color_button_true, typedValue, true);
            @ColorInt int color = typedValue.data;
            mFabCenterMap.setImageTintList(ColorStateList.valueOf(color));
        } else {
            theme.resolveAttribute(R.attr.color_button_false, typedValue, true);
            @ColorInt int color = typedValue.data;
            mFabCenterMap.setImageTintList(ColorStateList.valueOf(color));
        }

        if (mPreferences.getBoolean("rotateMap",true)) {
            theme.resolveAttribute(R.attr.color_button_true, typedValue, true);
            @ColorInt int color = typedValue.data;
            mFabRotateMap.setImageTintList(ColorStateList.valueOf(color));
        } else {
            theme.resolveAttribute(R.attr.color_button_false, typedValue, true);
            @ColorInt int color = typedValue.data;
            mFabRotateMap.setImageTintList(ColorStateList.valueOf(color));
        }
    }
    @Override
    public void onMapReady(GoogleMap map) {
        this.mMap = map;
        // Registered here and removed in onPause, so the camera listeners only exist while a map
        // is attached and the fragment is resumed.
        mMap.setOnCameraIdleListener(this);
        mMap.setOnCameraMoveStartedListener(this);
        mLocationSource = new MyLocationSource();
        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        mMap.setLocationSource(mLocationSource);
        mUiSettings = mMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setMyLocationButtonEnabled(false);
        // A new map starts with an empty path, so the counter and init flag are reset. The next
        // LoadPathTask then does a full load.
        mListCounter = 0;
        mPathInit = false;
        mPathOptions = new PolylineOptions().width(7).color(Color.RED);
        // mPath starts empty. LoadPathTask later replaces its points with setPoints.
        mPath = mMap.addPolyline(mPathOptions);
        setMapZoomlevel();
        // The my-location layer and the jump to the last GPS fix need fine location permission.
        // Without it, the camera keeps only the saved zoom.
        if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION) ==  PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation != null) {
                LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                // Zoom is applied again after the move to the last fix. The move only sets the
                // target, so this keeps the saved zoom level.
                setMapZoomlevel();
            }
        }
        // Set last, so that onUpdateView only uses mMap, mPath and mLocationSource once all of
        // them exist.
        mMapInit = true;
    }

    @Override
    public void onCameraIdle() {
        mMapCameraIdle = true;
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        mMapCameraIdle = false;
    }

    @Override
    public void onUpdateView( ActivityDataObject activityDataObject, LapDataObject lapData) {

        mMapUpdateCounter++;
        mPathUpdateCounter++;
        // Map work runs only after onMapReady, and only when the counter reaches the rate. With
        // rate 2, calls 2, 4, 6 do the work and the counter is reset to 0 at the end.
        if (mMapInit && mMapUpdateCounter >= mMapUpdateRate) {
            // The location source gets each gated update, even when the coordinates are NaN.
            if (mLocationSource != null) mLocationSource.onUpdateView(activityDataObject);
            if (mMap != null && !Double.isNaN(activityDataObject.getLatitude()) && !Double.isNaN(activityDataObject.getLongitude())) {

                // center map and rotate map
                if(mMapCameraIdle && mCenterToGpsPos && !mRotateMap){
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(activityDataObject.getLatitude(), activityDataObject.getLongitude())));
                }
                if (mMapCameraIdle && mCenterToGpsPos && mRotateMap && !Double.isNaN(activityDataObject.getBearing())) {
                    // Rotate mode rebuilds the whole camera position, so the current zoom is read
                    // first to keep it. Tilt is forced flat and the bearing comes from the
                    // activity data. It is skipped when the bearing is NaN.
                    mZoom = mMap.getCameraPosition().zoom;
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(activityDataObject.getLatitude(), activityDataObject.getLongitude()))
                            .zoom(mZoom)
                            .bearing((float) activityDataObject.getBearing())
                            .tilt(0)
                            .build();

                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

                // show path on map
                if (mShowPath && mLoadPathTaskAvailable) {
                    if (mPathUpdateCounter >= mPathUpdateRate) {
                        // getTotalTimerTime is divided by 1000, so 125400 gives 125 seconds.
                        int trackTimeInSeconds = (int) (activityDataObject.getTotalTimerTime() / 1000);
                        mLoadPathTask = new LoadPathTask(activityDataObject.getStartTime(), trackTimeInSeconds, mPath.getPoints());
                        mLoadPathTask.execute();
                        mPathUpdateCounter = 0;
                    }
                }
            }
            // This block runs after the one above even when the coordinates were NaN. If that
            // block already started a task, its onPreExecute has set mLoadPathTaskAvailable to
            // false, because AsyncTask.execute runs onPreExecute before returning. So no second
            // task starts in the same call.
            if (mShowPath && mLoadPathTaskAvailable && mPathInit) {
                int trackTimeInSeconds = (int) (activityDataObject.getTotalTimerTime() / 1000);
                if(trackTimeInSeconds > 0){
                    mLoadPathTask = new LoadPathTask(activityDataObject.getStartTime(), trackTimeInSeconds, mPath.getPoints());
                    mLoadPathTask.execute();
                }
            }
            mMapUpdateCounter = 0;
        }
    }

    /**
     * Loads or extends the path polyline from stored records of one activity. A first run loads
     * and simplifies all valid records, and later runs append one record for each mPathModulo
     * seconds up to the target time.
     */
    private class LoadPathTask extends AsyncTask<Void, Void, Boolean > {
        LatLng startPoint = null;
        long activityId;
        int index;
        List<LatLng> points;

        public LoadPathTask(long activityId, int index, List<LatLng> points) {
            this.activityId = activityId;
            this.index = index;
            this.points = points;
        }

        @Override
        protected void onPreExecute() {
            mLoadPathTaskAvailable = false;

            // A target time below the loaded position means the timer went back, as for a new
            // activity. The path and start marker are then rebuilt empty, and the next background
            // run does a full load.
            if(mListCounter > index) {
                mPath.remove();
                if(mStartMarker != null) mStartMarker.remove();
                mPath = mMap.addPolyline(mPathOptions);
                mPathInit = false;
                mListCounter = 0;
                if(points != null){
                    points.clear();
                }
            }
        }


        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean result = true;

            if (mPathInit == false) {
                // Selects this activity's records whose latitude and longitude are each strictly
                // above or below zero, which excludes any record at exactly 0.
                Query<RecordEntity> query = mRecordBox.query(RecordEntity_.activityId.equal(activityId).and(RecordEntity_.latitude.greater(0).or(RecordEntity_.latitude.less(0))).and(RecordEntity_.longitude.greater(0).or(RecordEntity_.longitude.less(0)))).build();
                List<RecordEntity> recordList = query.find();
                query.close();
                if(recordList != null && recordList.size() > 0){


                    RecordEntity simplifiedRecordPoints[];

                    RecordEntity recordArray[] = recordList.toArray(new RecordEntity[0]);

                    // The empty array gives Simplify the element type for its result. The
                    // extractor supplies each record's coordinates.
                    Simplify<RecordEntity> simplification = new Simplify<>(new RecordEntity[0], MathUtilities.latLngPointExtractor);
                    // Reduces the point count with a tolerance of 20 and the slower,
                    // higher-quality algorithm, and keeps the track's shape. The simplified points
                    // are then appended to the given list.
                    simplifiedRecordPoints = simplification.simplify(recordArray, 20, true);

                    for (int i = 0; i < simplifiedRecordPoints.length; i++){
                        points.add(new LatLng(simplifiedRecordPoints[i].getLatitude(), simplifiedRecordPoints[i].getLongitude()));
                    }

                    // After a full load, the position is set from the raw record count and not the
                    // simplified count. For example, 300 records give 299.
                    mListCounter = recordList.size() - 1;

                    // The start marker uses the first unsimplified record. startPoint is set only
                    // on a full load, so the marker is added once per path.
                    startPoint = new LatLng(recordList.get(0).getLatitude(), recordList.get(0).getLongitude());

                    mPathInit = true;
                } else {
                    result = false;
                }
            } else {
                // Stays false unless at least one record is appended, so onPostExecute leaves the
                // polyline untouched when nothing new was found.
                result = false;
                // Walks second by second from the loaded position to the target time. It stops
                // early when the task is cancelled, and it leaves mListCounter at the last second
                // processed.
                while(mListCounter < index && !isCancelled()) {
                    // For example, from 10 to 15 with modulo 2, records are queried at 10, 12 and
                    // 14, and the counter ends at 15.
                    if (mListCounter % mPathModulo == 0) {
                        QueryBuilder<RecordEntity> queryBuilder = mRecordBox.query();
                        // Record time is compared in milliseconds, so the first record later than
                        // mListCounter seconds into the activity is taken.
                        queryBuilder.equal(RecordEntity_.activityId, activityId).greater(RecordEntity_.time, mListCounter * 1000);
                        Query<RecordEntity> query = queryBuilder.build();
                        RecordEntity record = query.findFirst();
                        query.close();

                        // Records with a missing, zero or NaN coordinate are skipped, and a gap
                        // appears in the path instead of a jump.
                        if (record != null && record.getLatitude() != 0 && record.getLongitude() != 0 && !Double.isNaN(record.getLatitude()) && !Double.isNaN(record.getLongitude())) {
                            points.add(new LatLng(record.getLatitude(), record.getLongitude()));
                            result = true;
                        }
                    }
                    mListCounter++;
                }
            }

            return result;
        }

        @Override
        protected void onCancelled(Boolean result) {
            // Clearing the flag on cancel lets a later onUpdateView start a new task.
            mLoadPathTaskAvailable = true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(startPoint != null) {
                mStartMarker = mMap.addMarker(new MarkerOptions()
                        .position(startPoint)
                        .title(getString(R.string.map_start_marker_title))
                        .icon(DrawableUtilities.getBitmapFromVectorDrawable(getActivity(), R.drawable.ic_start_marker)));
            }

            if (result) {
                // setPoints replaces the polyline with the whole list: the points it was started
                // with plus those appended.
                mPath.setPoints(points);
            }
            mLoadPathTaskAvailable = true;
        }

    }

    /**
     * Adds a geodesic red line of width 8 between two points, with a round start and an arrow end
     * cap. The cap bitmap is scaled for a reference stroke width of 8. It returns the polyline so
     * the caller can remove it.
     */
    public Polyline drawPolylineWithArrowEndcap(Context context, GoogleMap map, LatLng startPoint, LatLng endPoint) {
        BitmapDescriptor arrowHead = getEndCapIcon(context, Color.RED);
        PolylineOptions lineOptions = new PolylineOptions()
                .geodesic(true)
                .color(Color.RED)
                .width(8)
                .startCap(new RoundCap())
                .endCap(new CustomCap(arrowHead, 8))
                .jointType(JointType.ROUND);
        lineOptions.add(startPoint, endPoint);
        return map.addPolyline(lineOptions);
    }

    /**
     * Renders the direction-arrow drawable into an ARGB bitmap at its intrinsic size. The multiply
     * color filter tints it with the given color, so the cap can be used as a map icon.
     */
    public BitmapDescriptor getEndCapIcon(Context context, int color) {
        Drawable shape = ContextCompat.getDrawable(context, R.drawable.ic_route_direction_arrow);
        shape.setBounds(0, 0, shape.getIntrinsicWidth(), shape.getIntrinsicHeight());
        shape.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        Bitmap bitmap = Bitmap.createBitmap(shape.getIntrinsicWidth(), shape.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        shape.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Builds polylines and markers for every stored route, and, when live segments are on, for
     * each starred segment marked for live use. It does this in the background and adds them to
     * the map on the main thread.
     */
    private class LoadTrackTask extends AsyncTask<Void, Void, List<PolylineOptions>> {
        List<RouteEntity> routes = new ArrayList<>();
        List<MarkerOptions> markerOptions = new ArrayList<>();
        List<PolylineOptions> segmentPolylineOptions = new ArrayList<>();
        Context context;



        @Override
        protected void onPreExecute() {
            mLoadTrackTaskAvailable = false;
            // The activity context is taken on the main thread before doInBackground needs it for
            // colors, strings and icons.
            context = getActivity();
            // Clears overlays left from an earlier load so the same routes aren't drawn twice.
            removeRouteOverlays();
        }


        @Override
        protected List<PolylineOptions> doInBackground(Void... voids) {

            JepsterManager application = (JepsterManager) JepsterManager.getAppContext();
            PreferencesEntity preferencesEntity = application.getBoxStore().boxFor(PreferencesEntity.class).query().build().findFirst();

            // A missing preferences row counts as live segments being off, as in onResume.
            boolean liveSegmentsAvailable = preferencesEntity != null && preferencesEntity.isLiveSegments();

            List<PolylineOptions> polylineOptionsList = new ArrayList<>();
            routes = application.getBoxStore().boxFor(RouteEntity.class).getAll();
            // Every route indexes into this one list of all geo points by its start and end row,
            // so all points are loaded once.
            List<GeoPointEntity> pathList = mGeoPointBox.getAll();
            // With one point or none, no route is drawn and an empty list is returned.
            if (pathList != null && pathList.size() > 1) {
                for (RouteEntity route : routes) {
                    PolylineOptions polylineOptions = new PolylineOptions().width(7).color(RouteUtilities.getColor(context, route.getLineColor()));
                    // The route covers rows from start to end, both included. Coordinates are
                    // stored in millionths of a degree, so 48123456 becomes 48.123456.
                    int index = route.getStartRow();
                    int end = route.getEndRow();
                    GeoPointEntity startRowPoint = pathList.get(index);
                    MarkerOptions mOptions = new MarkerOptions()
                            .position(new LatLng(startRowPoint.getLatitude() / 1E6, startRowPoint.getLongitude() / 1E6))
                            .title(context.getString(R.string.map_start_marker_title))
                            .icon(DrawableUtilities.getBitmapFromVectorDrawable(context, R.drawable.ic_start_marker));
                    markerOptions.add(mOptions);

                    GeoPointEntity endRowPoint = pathList.get(end);
                    mOptions = new MarkerOptions()
                            .position(new LatLng(endRowPoint.getLatitude() / 1E6, endRowPoint.getLongitude() / 1E6))
                            .title(context.getString(R.string.map_end_marker_title))
                            .icon(DrawableUtilities.getBitmapFromVectorDrawable(context, R.drawable.ic_finish_marker));
                    markerOptions.add(mOptions);
                    // Cancelling ends the point loop at once, so routes still to come get no
                    // points. Null rows are skipped.
                    for ( ; index <= end && !isCancelled(); index++) {
                        GeoPointEntity geoPoint = pathList.get(index);
                        if(geoPoint != null)
                            polylineOptions.add(new LatLng(geoPoint.getLatitude() / 1E6, geoPoint.getLongitude() / 1E6));
                    }
                    polylineOptionsList.add(polylineOptions);

                    if (liveSegmentsAvailable) {
                        List<Segment> segments = RouteUtilities.getStarredRouteSegments(route.getRouteId());
                        // Only segments flagged for live segments that also have an encoded map
                        // polyline are drawn. Each gets its start and end markers, and the segment
                        // name is added to their titles.
                        if (segments.size() > 0) {
                            for (Segment s : segments) {
                                if (s.isUseForStravaLiveSegments()) {
                                    PolylineOptions segmentPolylineOption = new PolylineOptions().width(7).color(context.getResources().getColor(R.color.strava));
                                    if (s.getMap() != null && s.getMap().getPolyline() != null) {
                                        // PolyUtil.decode expands the encoded polyline string into
                                        // its list of coordinates.
                                        segmentPolylineOption.addAll(PolyUtil.decode(s.getMap().getPolyline()));
                                        markerOptions.add(new MarkerOptions()
                                                    .position(new LatLng(s.getStart_latitude(), s.getStart_longitude()))
                                                    .title(context.getString(R.string.map_start_marker_title) + " " + s.getName())
                                                    .icon(DrawableUtilities.getBitmapFromVectorDrawable(context, R.drawable.ic_start_marker_strava_segment)));
                                        markerOptions.add(new MarkerOptions()
                                                    .position(new LatLng(s.getEnd_latitude(), s.getEnd_longitude()))
                                                    .title(context.getString(R.string.map_end_marker_title) + " " + s.getName())
                                                    .icon(DrawableUtilities.getBitmapFromVectorDrawable(context, R.drawable.ic_finish_marker_strava_segment)));
                                        segmentPolylineOptions.add(segmentPolylineOption);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return polylineOptionsList;
        }

        @Override
        protected void onCancelled(List<PolylineOptions> result) {
            mLoadTrackTaskAvailable = true;
        }

        @Override
        protected void onPostExecute(List<PolylineOptions> result) {
            // Each overlay is stored in the fragment's lists as it is added, so
            // removeRouteOverlays and onPause can remove it later. If the map is gone, nothing is
            // added.
            if (mMap != null) {

                for (PolylineOptions polylineOptions: result) {
                    mRoutePolylines.add(mMap.addPolyline(polylineOptions));
                }

                for (PolylineOptions polylineOptions: segmentPolylineOptions) {
                    mSegmentPolylines.add(mMap.addPolyline(polylineOptions));
                }

                for (MarkerOptions mOptions: markerOptions) {
                    mMarkers.add(mMap.addMarker(mOptions));
                }
            }

            // Set after all overlays are added, so onResume may start the next track load.
            mLoadTrackTaskAvailable = true;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A null key is ignored, because only the named keys matter here.
        if (key != null) {
            if(key.equals("trackLoaded")) {
                // Unloading the track cancels a running load and removes everything it drew.
                // Changing trackLoaded to true does nothing here, and the next onResume draws the
                // track.
                if(!mPreferences.getBoolean("trackLoaded",false)) {
                    if (mLoadTrackTask != null) {
                        mLoadTrackTask.cancel(true);
                    }
                    if (mTrack != null) {
                        mTrack.remove();
                    }
                    removeRouteOverlays();
                }
            }

            // The camera follow and rotate flags follow the preferences, so a FAB toggle applies
            // to the next onUpdateView.
            if(key.equals("mapCenter")) {
                mCenterToGpsPos = mPreferences.getBoolean("mapCenter",true);
            }
            if(key.equals("rotateMap")) {
                mRotateMap = mPreferences.getBoolean("rotateMap",true);
            }
        }
    }

    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onResumeFragment() {

    }
}
