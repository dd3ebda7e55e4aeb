/*
 * Shows the live ride on an osmdroid map: the heading arrow, the map centre and rotation, a red
 * trail of the current activity, and any saved routes and starred segments. onResume reads
 * preferences, builds the overlays through initViews and may start LoadTrackTask; onPause saves
 * the zoom, cancels both tasks and clears the overlays. onUpdateView is called with each data
 * update and throttles map and trail work with counters. LoadPathTask reads the activity's records
 * from ObjectBox off the main thread, first all at once and then step by step, and attaches the
 * trail on the main thread. The floating buttons write preferences, and onSharedPreferenceChanged
 * turns those changes into the fields the map reads.
 */
package com.belrivan.bico.pages;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.preference.PreferenceManager;

import com.goebl.simplify.Simplify;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.PolyUtil;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.constants.Constants;
import com.belrivan.bico.integration.strava.entities.segment.Segment;
import com.belrivan.bico.interfaces.FragmentLifeCycleListener;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.GeoPointEntity;
import com.belrivan.bico.objects.LapDataObject;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.objects.RecordEntity;
import com.belrivan.bico.objects.RecordEntity_;
import com.belrivan.bico.objects.RouteEntity;
import com.belrivan.bico.utilities.FileUtilities;
import com.belrivan.bico.utilities.MathUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;
import com.belrivan.bico.utilities.RefreshRateUtilities;
import com.belrivan.bico.utilities.RouteUtilities;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.config.IConfigurationProvider;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.advancedpolyline.MonochromaticPaintList;
import org.osmdroid.views.overlay.milestones.MilestoneDisplayer;
import org.osmdroid.views.overlay.milestones.MilestoneManager;
import org.osmdroid.views.overlay.milestones.MilestoneMeterDistanceLister;
import org.osmdroid.views.overlay.milestones.MilestonePathDisplayer;
import org.osmdroid.views.overlay.milestones.MilestonePixelDistanceLister;
import org.osmdroid.views.overlay.mylocation.DirectedLocationOverlay;

public class FragmentOsmdroid extends FragmentPage implements SharedPreferences.OnSharedPreferenceChangeListener,
        FragmentLifeCycleListener {

    /**
     * Text size in pixels for the labels inside the distance milestone circles.
     */
    private static final float TEXT_SIZE = 25f;
    /**
     * Spacing of distance milestones along saved routes, in meters; getKilometerManager rescales
     * it when imperial units are chosen.
     */
    private static final float DISTANCE_MARKER_METERS = 5000;
    MapView mMapView;
    View mView;
    protected boolean mViewInit = false;
    protected SharedPreferences mPreferences = null;
    private IMapController mMapController;
    private List<Overlay> mMapOverlays;
    private Polyline mPath;
    private LoadPathTask mLoadPathTask;
    private boolean mLoadPathTaskAvailable = true;
    private LoadTrackTask mLoadTrackTask;
    private ScaleBarOverlay mScaleBar;
    private DirectedLocationOverlay mDirectedLocationOverlay;
    private boolean mPathInit = false;
    /**
     * How far the trail has been read, counted in seconds of timer time; LoadPathTask moves it
     * forward and resets it to 0 when the timer goes backwards.
     */
    private int mListCounter = 0;
    private GeoPoint mMyLocation = null;
    private FloatingActionButton mFabCenterMap;
    private FloatingActionButton mFabRotateMap;
    protected boolean mCenterToGpsPos;
    protected boolean mRotateMap;
    protected boolean mShowPath;
    protected Box<RecordEntity> mRecordBox;
    protected Box<GeoPointEntity> mGeoPointBox;
    private int mMapUpdateCounter = 0;
    private int mPathUpdateCounter = 0;
    /**
     * The incremental trail load queries a record only on seconds divisible by this value, so with
     * 2 it adds at most one point per two seconds.
     */
    private int mPathModulo = 2;
    /**
     * Number of onUpdateView calls between map refreshes; onResume sets it from the stored refresh
     * rate in milliseconds divided by 1000.
     */
    private int mMapUpdateRate = 2;
    private int mPathUpdateRate = 2;
    private List<Polyline> mPolylineRoutes;
    private List<Polyline> mPolylineSegments;
    List<Marker> mMarkers;
    /**
     * Marker for the first trail point, kept so the next full load can remove it before adding a
     * new one.
     */
    private Marker mPathStartMarker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Setup Osmdroid paths (maps and cache)
        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
            // The osmdroid base folder and the tile cache folder both go under the app's external
            // files folder, and both are created when missing so tiles can be stored.
            File externalFilesDir = JepsterManager.getAppContext().getExternalFilesDir(null);
            File osmdroidBasePath = new File(externalFilesDir.getAbsolutePath() + "/Jepster/Osmdroid");
            if (!osmdroidBasePath.isDirectory()) {
                osmdroidBasePath.mkdirs();
            }

            IConfigurationProvider conf = Configuration.getInstance();
            conf.setOsmdroidBasePath(osmdroidBasePath);

            File osmdroidTileCache = new File(externalFilesDir.getAbsolutePath() + "/Jepster/Osmdroid/tiles");
            if (!osmdroidTileCache.isDirectory()) {
                osmdroidTileCache.mkdirs();
            }
            conf.setOsmdroidTileCache(osmdroidTileCache);
        }

        //inflate and create the map
        Configuration.getInstance()
                .setUserAgentValue("com.belrivan.bico");
        mView = inflater.inflate(R.layout.fragmentlayout_osmdroid, container, false);
        mMapView = mView.findViewById(R.id.mapview);
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The zoom must be saved before mPreferences is set to null below, because
        // saveMapZoomLevel does nothing without preferences.
        saveMapZoomLevel();
        mPreferences.unregisterOnSharedPreferenceChangeListener(this);
        mPreferences = null;
        if (mMapView != null) {
            mMapView.onPause();
            mMapView.getTileProvider().clearTileCache();
        }

        System.gc();

        // Cancelling stops the while loop in LoadPathTask, which checks isCancelled, and keeps
        // onPostExecute from touching overlays that are cleared just below.
        if (mLoadPathTask != null) {
            mLoadPathTask.cancel(true);
        }

        if (mLoadTrackTask != null) {
            mLoadTrackTask.cancel(true);
        }

        // All overlays are dropped and mViewInit is reset, so the next onResume runs initViews
        // again and builds a fresh scale bar, location arrow and trail.
        mMapView.getOverlayManager().clear();

        mViewInit = false;

    }

    @Override
    public void onResume() {
        super.onResume();

        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
        mPreferences.registerOnSharedPreferenceChangeListener(this);

        // get map update rate and convert to seconds for the sake of this fragment
        PreferencesEntity preferencesEntity = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore()
                .boxFor(PreferencesEntity.class)
                .query().build().findFirst();
        if (preferencesEntity != null) {
            // The stored rate is in milliseconds and integer division gives whole update calls:
            // 2000 gives 2, and 500 gives 0, so that every call then refreshes the map.
            mMapUpdateRate = RefreshRateUtilities.getMapRefreshRate(preferencesEntity) / 1000;
        }
        // The trail is refreshed no more often than the map itself, since both counters are
        // checked only inside the map refresh branch of onUpdateView.
        mPathUpdateRate = mMapUpdateRate;

        Context ctx = getActivity().getApplicationContext();
        // Load the osmdroid configuration.
        Configuration.getInstance()
                .load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));

        // setUpFabs reads mPreferences, so it must run after the preferences are fetched above.
        setUpFabs();
        mCenterToGpsPos = mPreferences.getBoolean("mapCenter", true);
        mRotateMap = mPreferences.getBoolean("rotateMap", true);
        mShowPath = mPreferences.getBoolean("showPath", true);

        mMapView.onResume();

        // Only init the views if they are not initialized yet.
        if (!mViewInit) {
            initViews();
        }

        // This must follow initViews, because mMapController is created there and setMapZoomlevel
        // skips its work while the controller is null.
        setMapZoomlevel();

        mRecordBox = ((JepsterManager) getActivity().getApplication()).getBoxStore().boxFor(RecordEntity.class);
        mGeoPointBox = ((JepsterManager) getActivity().getApplication()).getBoxStore().boxFor(GeoPointEntity.class);

        // These lists are filled by LoadTrackTask and emptied from the map by removeRouteOverlays;
        // new lists on each resume start from an empty set.
        mPolylineRoutes = new ArrayList<>();
        mPolylineSegments = new ArrayList<>();
        mMarkers = new ArrayList<>();

        // Offset the map center once the layout is known when the map rotates.
        if (!mRotateMap) {
            mMapView.setMapOrientation(0);
        } else {
            // The view height is 0 until layout is done, so the offset waits for the first global
            // layout and then removes its listener so it runs only once.
            mMapView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            setMapCenterOffset(mRotateMap);
                        }
                    });
        }

        // If we have a preference set to show a loaded track, get that data.
        if (mPreferences.getBoolean("trackLoaded", false)) {
            mLoadTrackTask = new LoadTrackTask();
            mLoadTrackTask.execute();
        } else {
            // If track is not loaded we need to reset the overlays.
            if (mViewInit) {
                mMapOverlays.clear();
                mMapOverlays.add(mScaleBar);
                mMapOverlays.add(mDirectedLocationOverlay);
            }
        }
    }

    private void saveMapZoomLevel() {
        if (mMapView != null && mPreferences != null) {
            mMapView.getZoomLevelDouble();
            // PrefsUtilities stores the double zoom; setMapZoomlevel reads it back as a long
            // holding the double's bit pattern.
            PrefsUtilities.changePreference(mPreferences, "mapZoomLevel", mMapView.getZoomLevelDouble());
        }
    }

    private void setMapZoomlevel() {
        if (mMapController != null) {
            Double.longBitsToDouble(mPreferences.getLong("mapZoomLevel", Double.doubleToLongBits(17.0D)));
            // The zoom is decoded from the long bit pattern, with 17.0 used when nothing was saved
            // yet.
            mMapController.setZoom(Double.longBitsToDouble(mPreferences.getLong("mapZoomLevel", Double.doubleToLongBits(17.0D))));
        }

    }

    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onResumeFragment() {

    }

    protected void setUpFabs() {
        mFabCenterMap = mView.findViewById(R.id.fab_center_map);
        mFabRotateMap = mView.findViewById(R.id.fab_rotate_map);

        setFabIcons();

        // Each click flips the stored flag and tints the button for the new state; the map itself
        // reacts through onSharedPreferenceChanged, which this write triggers.
        mFabCenterMap.setOnClickListener(v -> {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = getActivity().getTheme();
            int color;

            // A true flag becomes false and gets the "false" colour, so the tint always matches
            // the value just written.
            if (mPreferences.getBoolean("mapCenter", true)) {
                theme.resolveAttribute(R.attr.color_button_false, typedValue, true);
                color = typedValue.data;
                mFabCenterMap.setImageTintList(ColorStateList.valueOf(color));
                PrefsUtilities.changePreference(mPreferences, "mapCenter", false);
            } else {
                theme.resolveAttribute(R.attr.color_button_true, typedValue, true);
                color = typedValue.data;
                mFabCenterMap.setImageTintList(ColorStateList.valueOf(color));
                PrefsUtilities.changePreference(mPreferences, "mapCenter", true);
            }
        });

        // Works like the centre button but for the "rotateMap" flag, whose change resets the
        // orientation and centre offset in onSharedPreferenceChanged.
        mFabRotateMap.setOnClickListener(v -> {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = getActivity().getTheme();
            int color;

            if (mPreferences.getBoolean("rotateMap", true)) {
                theme.resolveAttribute(R.attr.color_button_false, typedValue, true);
                color = typedValue.data;
                mFabRotateMap.setImageTintList(ColorStateList.valueOf(color));
                PrefsUtilities.changePreference(mPreferences, "rotateMap", false);
            } else {
                theme.resolveAttribute(R.attr.color_button_true, typedValue, true);
                color = typedValue.data;
                mFabRotateMap.setImageTintList(ColorStateList.valueOf(color));
                PrefsUtilities.changePreference(mPreferences, "rotateMap", true);
            }
        });
    }

    /**
     * Tints both buttons from the stored flags so they show the saved state when the fragment
     * resumes; a missing flag counts as true.
     */
    public void setFabIcons() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();
        int color;

        // Set Fab colors according to true / false states
        if (mPreferences.getBoolean("mapCenter", true)) {
            theme.resolveAttribute(R.attr.color_button_true, typedValue, true);
            color = typedValue.data;
            mFabCenterMap.setImageTintList(ColorStateList.valueOf(color));
        } else {
            theme.resolveAttribute(R.attr.color_button_false, typedValue, true);
            color = typedValue.data;
            mFabCenterMap.setImageTintList(ColorStateList.valueOf(color));
        }
        if (mPreferences.getBoolean("rotateMap", true)) {
            theme.resolveAttribute(R.attr.color_button_true, typedValue, true);
            color = typedValue.data;
            mFabRotateMap.setImageTintList(ColorStateList.valueOf(color));
        } else {
            theme.resolveAttribute(R.attr.color_button_false, typedValue, true);
            color = typedValue.data;
            mFabRotateMap.setImageTintList(ColorStateList.valueOf(color));
        }
    }

    /**
     * Builds the map setup from scratch: tile source, controller, an empty red trail, scale bar
     * and heading arrow, then centres on the last known GPS fix if location permission is granted.
     * The map does not take clicks but still takes pinch and zoom gestures.
     */
    protected void initViews() {
        mMapView.setTileSource(TileSourceFactory.MAPNIK);
        mMapView.setClickable(false);
        mMapView.setMultiTouchControls(true);
        mMapView.setBuiltInZoomControls(true);
        //create a map controller
        mMapController = mMapView.getController();

        // Resetting the counter and the flag makes the next trail load in onUpdateView a full load
        // of the activity.
        mListCounter = 0;
        mPathInit = false;
        mPath = new Polyline(mMapView);
        mPath.setColor(Color.RED);
        mPath.setWidth(7);

        mScaleBar = new ScaleBarOverlay(mMapView);

        mDirectedLocationOverlay = new DirectedLocationOverlay(getActivity());
        mDirectedLocationOverlay.setDirectionArrow(
                getBitmapFromVectorDrawable(getActivity(), R.drawable.ic_arrow_jepster));

        // mMapOverlays is the map's own overlay list, so adding to or removing from it changes
        // what the map draws.
        mMapOverlays = mMapView.getOverlays();
        mMapOverlays.add(mScaleBar);
        mMapOverlays.add(mDirectedLocationOverlay);

        mMapView.setMapOrientation(0);

        // get current location and center map
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // The last GPS fix can be null, for example before any fix this session, and then the
            // map keeps its default centre.
            Location currentLocation = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE))
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (currentLocation != null) {
                GeoPoint myPosition = new GeoPoint(currentLocation.getLatitude(), currentLocation.getLongitude());
                mDirectedLocationOverlay.setLocation(myPosition);
                mMapController.setCenter(myPosition);
            }
        }

        mViewInit = true;
    }

    @Override
    protected void handleJepsterServiceMessage(Message message) {
        // Don't do anything as we don't handle updates here.
    }

    @Override
    public void onUpdateView(ActivityDataObject activityDataObject, LapDataObject lapDataObject) {
        mMapUpdateCounter++;
        mPathUpdateCounter++;

        if (mViewInit && mMapUpdateCounter >= mMapUpdateRate) {
            if (!Double.isNaN(activityDataObject.getBearing())) {
                mDirectedLocationOverlay.setBearing((float) activityDataObject.getBearing());
                if (mRotateMap) {
                    // Turning the map by 360 minus the bearing keeps the travel direction pointing
                    // up; a bearing of 90 degrees gives an orientation of 270.
                    mMapView.setMapOrientation(360 - (float) activityDataObject.getBearing());
                }
            }

            // If Path is not initialized, try to init
            if (mShowPath && mLoadPathTaskAvailable) {
                if (!mPathInit) {
                    // Timer time comes in milliseconds and is passed on in whole seconds as the
                    // task's target index; a timer still at 0 means nothing can be loaded yet.
                    int totalTime = (int) (activityDataObject.getTotalTimerTime() / 1000);
                    if (totalTime > 0) {
                        mLoadPathTask = new LoadPathTask(
                                activityDataObject.getStartTime(),
                                totalTime,
                                mPath.getPoints());
                        mLoadPathTask.execute();
                    }
                }
            }
            // Do nothing if point data is not available.
            if (!Double.isNaN(activityDataObject.getLatitude())
                    && !Double.isNaN(activityDataObject.getLongitude())) {

                mMyLocation = new GeoPoint(activityDataObject.getLatitude(),
                        activityDataObject.getLongitude());

                // set position of location marker and center map
                mDirectedLocationOverlay.setLocation(mMyLocation);

                if (mCenterToGpsPos) {
                    mMapController.setCenter(mMyLocation);
                } else {
                    // Without recentring, the map is only redrawn so the arrow shows at its new
                    // place.
                    mMapView.invalidate();
                }

                // After the first full load, further trail updates run only every mPathUpdateRate
                // map refreshes and append to the existing points.
                if (mShowPath && mLoadPathTaskAvailable && mPathInit && mPathUpdateCounter >=
                        mPathUpdateRate) {
                    int totalTime = (int) (activityDataObject.getTotalTimerTime() / 1000);
                    mLoadPathTask = new LoadPathTask(
                            activityDataObject.getStartTime(),
                            totalTime,
                            mPath.getPoints());
                    mLoadPathTask.execute();
                    mPathUpdateCounter = 0;
                }
            }
            mMapUpdateCounter = 0;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadPathTask extends AsyncTask<Void, Void, Boolean> {
        GeoPoint startPoint = null;
        long activityId;
        int index;
        List<GeoPoint> points;


        /**
         * The first argument is used as the activity id for the record queries and the second as
         * the target second for the incremental pass.
         */
        public LoadPathTask(long activityId, int index, List<GeoPoint> points) {
            this.activityId = activityId;
            this.index = index;
            this.points = points;
        }

        @Override
        protected void onPreExecute() {
            mLoadPathTaskAvailable = false;

            // A target second below the progress counter means the timer went backwards, for
            // example for a new activity, so the trail is emptied and the next pass reloads it
            // fully.
            if (mListCounter > index) {
                startPoint = null;
                mPathInit = false;
                mListCounter = 0;
                if (points != null) {
                    points.clear();
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean isChanged = false;

            if (!mPathInit) {
                // Only records whose latitude and longitude are both non-zero match, so points
                // with no fix stored as 0 stay off the trail.
                Query<RecordEntity> query = mRecordBox.query(RecordEntity_.activityId.equal(activityId)
                        .and(RecordEntity_.latitude.greater(0).or(RecordEntity_.latitude.less(0)))
                        .and(RecordEntity_.longitude.greater(0).or(RecordEntity_.longitude.less(0)))).build();
                List<RecordEntity> list = query.find();
                query.close();

                if (list != null && list.size() > 0) {

                    RecordEntity[] recordEntities = list.toArray(new RecordEntity[]{});
                    // Simplification with tolerance 20 and the high-quality option shrinks a long
                    // ride to far fewer points before they are drawn.
                    RecordEntity[] reducedEntities = new Simplify<>(new RecordEntity[]{},
                            MathUtilities.latLngPointExtractor).simplify(recordEntities, 20d, true);

                    for (int i = 0; i < reducedEntities.length; i++) {
                        points.add(new GeoPoint(reducedEntities[i].getLatitude(), reducedEntities[i].getLongitude()));
                    }

                    // The next incremental pass starts from the record count minus one, treated as
                    // a second; with 300 records it resumes at second 299.
                    mListCounter = list.size() - 1;
                    startPoint = new GeoPoint(list.get(0).getLatitude(), list.get(0).getLongitude());
                    mPathInit = true;
                }
            } else {
                // Each step moves one second and, on seconds that match mPathModulo, takes the
                // first record later than that second; with the counter at 10 and target 14,
                // seconds 10 and 12 query records after 10000 ms and 12000 ms.
                while (mListCounter < index && !isCancelled()) {

                    if (mListCounter % mPathModulo == 0) {
                        QueryBuilder<RecordEntity> query = mRecordBox.query();
                        query.equal(RecordEntity_.activityId, activityId)
                                .greater(RecordEntity_.time, mListCounter * 1000);
                        Query<RecordEntity> builtQuery = query.build();
                        RecordEntity recordEntity = builtQuery.findFirst();
                        builtQuery.close();

                        // Records with zero or NaN coordinates are skipped, but the counter still
                        // moves past that second.
                        if (recordEntity != null
                                && recordEntity.getLatitude() != 0
                                && recordEntity.getLongitude() != 0
                                && !Double.isNaN(recordEntity.getLatitude())
                                && !Double.isNaN(recordEntity.getLongitude())) {
                            points.add(new GeoPoint(recordEntity.getLatitude(), recordEntity.getLongitude()));
                            isChanged = true;
                        }
                    }
                    mListCounter++;
                }
            }
            return isChanged;
        }

        @Override
        protected void onCancelled(Boolean result) {
            // Releasing the guard here lets a later update start a new load after a cancel.
            mLoadPathTaskAvailable = true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // startPoint is set only by a full load, so only then is the trail polyline and start
            // marker rebuilt; incremental passes just refresh the points.
            if (startPoint != null) {
                // Remove current path from map and draw start marker on the first position
                if (mPath != null) {
                    mMapView.getOverlayManager().remove(mPath);
                }
                mPath = new Polyline(mMapView);
                mPath.setColor(Color.RED);
                mPath.setWidth(7);
                mPath.setPoints(points);
                mMapView.getOverlayManager().add(mPath);

                if (mPathStartMarker != null) {
                    mMapOverlays.remove(mPathStartMarker);
                }
                Marker marker = new Marker(mMapView);
                mPathStartMarker = marker;
                marker.setPosition(startPoint);
                marker.setIcon(JepsterManager.getAppContext().getResources().getDrawable(R.drawable.ic_start_marker));
                marker.setTitle(getString(R.string.map_start_marker_title));
                marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
                mMapOverlays.add(marker);
                // Removing and then adding the heading arrow puts it last in the overlay list, so
                // it is drawn above the trail and start marker.
                mMapOverlays.remove(mDirectedLocationOverlay);
                mMapOverlays.add(mDirectedLocationOverlay);
            }
            if (result) {
                mPath.setPoints(points);
            }
            mLoadPathTaskAvailable = true;
        }
    }

    /**
     * Create a directional marker arrow to show along the path.
     *
     * @param color Color of the arrow.
     * @return The arrow milestone.
     */
    private MilestoneManager getDirectionArrowManager(int color) {

        // Symbol for the direction arrow
        Paint arrowPaint = new Paint();
        // The closed triangle points along positive x; the displayer turns it to follow the line
        // direction.
        arrowPaint.setColor(color);
        arrowPaint.setStrokeWidth(10);
        arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        arrowPaint.setAntiAlias(true);
        Path arrow = new Path();
        arrow.moveTo(-10, -10);
        arrow.lineTo(10, 0);
        arrow.lineTo(-10, 10);
        arrow.close();

        // The first arrow comes 50 screen pixels along the line and the next ones every 250
        // pixels, so arrow spacing stays the same on screen at any zoom.
        MilestoneManager arrows = new MilestoneManager(
                new MilestonePixelDistanceLister(50, 250),
                new MilestonePathDisplayer(0, true, arrow, arrowPaint)
        );

        return arrows;
    }


    /**
     * Create a distance marker to show along the path.
     *
     * @return The distance milestone.
     */
    private MilestoneManager getKilometerManager(double markerDistance) {
        // Builds milestones at a fixed ground distance along the line, each drawn as a filled
        // accent circle with a white label and a white outline.
        final Paint circlePaint = getFillPaint(ResourcesCompat.getColor(getResources(), R.color.accent, null));
        final Paint textPaint = getTextPaint(Color.WHITE);
        final Paint circleBorderPaint = getStrokePaint(Color.WHITE, 2);

        // Re calculate the distance marker to set here if metric or not.
        if (mPreferences.getInt("measurementSystem", 0) == 1) {
            markerDistance /= Constants.KM_TO_MILES;
        }

        return new MilestoneManager(new MilestoneMeterDistanceLister(markerDistance),
                new MilestoneDisplayer(0, false) {
                    @Override
                    protected void draw(Canvas canvas, Object pParams) {
                        // The milestone value is the distance in meters along the line, and it is
                        // rounded to whole kilometers or miles for the label; in metric, 10000
                        // meters gives "10" plus the kilometer suffix.
                        double distance = (Double) pParams;
                        String text;

                        // Check if metric ot not
                        if (mPreferences.getInt("measurementSystem", 0) == 0) {
                            text = "" + (int) Math.round(distance / 1000) + getResources().
                                    getString(R.string.kilometers_marker);
                        } else {
                            text = "" + (int) Math.round(distance / (1000 / Constants.KM_TO_MILES)) + getResources().
                                    getString(R.string.miles_marker);
                        }

                        Rect bounds = new Rect();
                        textPaint.getTextBounds(text, 0, text.length(), bounds);
                        canvas.drawCircle(0, 0, 40, circlePaint);
                        // Taking the text bounds' offset into account centres the label on the
                        // circle's origin in both directions.
                        canvas.drawText(text,
                                -bounds.left - bounds.width() / 2,
                                bounds.height() / 2 - bounds.bottom,
                                textPaint);
                        // The outline is drawn after the text and one pixel wider than the fill,
                        // so it wraps the radius 40 circle.
                        canvas.drawCircle(0, 0, 41, circleBorderPaint);
                    }
                });
    }

    /**
     * Create a text paint for the distance marker.
     *
     * @param color The color of the text
     * @return The text paint
     */
    private Paint getTextPaint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setTextSize(TEXT_SIZE);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * Create a circle fill paint for the distance marker.
     *
     * @param color The color of the fill
     * @return The circle paint
     */
    private Paint getFillPaint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        return paint;
    }

    private Paint getStrokePaint(int color, float thickness) {
        Paint paint = new Paint();
        paint.setStrokeWidth(thickness);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    /**
     * Set the map center offset depending on the map rotation.
     *
     * @param bMapRotationOn is the map rotation on or not.
     */
    private void setMapCenterOffset(boolean bMapRotationOn) {
        if (mMapView != null) {
            if (bMapRotationOn) {
                int iScreenHeight = mMapView.getHeight();
                // With rotation on, the map centre is shifted by a third of the view height; a
                // height of 1200 px gives a 400 px offset, while rotation off resets it to 0.
                mMapView.setMapCenterOffset(0, (iScreenHeight / 3));
            } else {
                mMapView.setMapCenterOffset(0, (0));
            }
        }
    }

    /**
     * Renders the drawable at its own pixel size into an ARGB_8888 bitmap, which is used here as
     * the location overlay's arrow. Before API 21 the drawable is wrapped and mutated first.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        // Resolve the accent color.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        int color;
        theme.resolveAttribute(R.attr.color_accent, typedValue, true);
        color = typedValue.data;
        if (Build.VERSION.SDK_INT < 21) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Removes the routes, segments and their markers drawn by LoadTrackTask.
     */
    private void removeRouteOverlays() {
        // Polylines and markers go out of the map but stay in their lists; onResume and
        // LoadTrackTask work with these same lists.
        for (Polyline route : mPolylineRoutes) {
            mMapView.getOverlayManager().remove(route);
        }

        for (Polyline segment : mPolylineSegments) {
            mMapView.getOverlayManager().remove(segment);
        }

        for (Marker marker : mMarkers) {
            mMapOverlays.remove(marker);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key != null) {
            // If key exists and track is unchecked, then hide track from activity map.
            if (key.equals("trackLoaded")) {
                // Only unticking a track is handled here; loading a track happens in onResume.
                if (!mPreferences.getBoolean("trackLoaded", false)) {
                    if (mLoadTrackTask != null) {
                        mLoadTrackTask.cancel(true);
                    }

                    // When removing overlays, make sure we do this on a view that was initiated earlier...
                    if (mViewInit){
                        removeRouteOverlays();
                    }
                }
            }

            // If key exists and center button is clicked
            if (key.equals("mapCenter")) {
                mCenterToGpsPos = mPreferences.getBoolean("mapCenter", true);
            }

            // If key exists and rotate button is clicked
            if (key.equals("rotateMap")) {
                mRotateMap = mPreferences.getBoolean("rotateMap", true);
                // With rotation off, the map goes back to north up right away instead of waiting
                // for the next bearing.
                if (!mRotateMap) {
                    mMapView.setMapOrientation(0);
                }
                setMapCenterOffset(mRotateMap);
            }
        }
    }

    /**
     * Loads all saved routes and, when live segments are on, their starred segments, builds
     * polylines and start and finish markers in the background, and adds them to the map in
     * onPostExecute. The order of mPolylineRoutes must match the order of routes, because
     * onPostExecute pairs them by index.
     */
    private class LoadTrackTask extends AsyncTask<Void, Void, Boolean> {

        List<GeoPoint> points = new ArrayList<>();
        List<RouteEntity> routes = new ArrayList<>();
        Context context;

        @Override
        protected void onPreExecute() {
            // Old route overlays are removed on the main thread before new ones are built into the
            // shared lists.
            removeRouteOverlays();
            context = getActivity();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean returnValue = false;

            // Check if live segments have to be shown
            // A missing preferences row counts as live segments being off.
            PreferencesEntity preferencesEntity = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore()
                    .boxFor(PreferencesEntity.class)
                    .query().build().findFirst();
            boolean liveSegments = preferencesEntity != null && preferencesEntity.isLiveSegments();

            // Every route is a row range in this one list of stored points, so the whole list is
            // read once.
            List<GeoPointEntity> list = mGeoPointBox.getAll();

            // Get the routes to be drawn.
            routes = ((JepsterManager) context.getApplicationContext()).getBoxStore()
                    .boxFor(RouteEntity.class).getAll();

            // With fewer than two stored points nothing is built and the result stays false, so
            // onPostExecute adds nothing.
            if (list != null && list.size() > 1) {

                for (RouteEntity route : routes) {
                    points.clear();
                    int startRow = route.getStartRow();
                    int endRow = route.getEndRow();

                    // Add starting points for overview map.
                    GeoPointEntity startPoint = list.get(startRow);
                    // Stored coordinates are integer microdegrees; 47123456 divided by 1E6 gives
                    // 47.123456 degrees.
                    GeoPoint geo = new GeoPoint(startPoint.getLatitude() / 1E6, startPoint.getLongitude() / 1E6);
                    Marker mStartMarker = new Marker(mMapView);
                    mStartMarker.setPosition(geo);
                    mStartMarker.setIcon(JepsterManager.getAppContext().getResources().getDrawable(R.drawable.ic_start_marker));
                    mStartMarker.setTitle(context.getString(R.string.map_start_marker_title));
                    mStartMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
                    mMarkers.add(mStartMarker);

                    // Add end point for overview map.
                    GeoPointEntity endPoint = list.get(endRow);
                    geo = new GeoPoint(endPoint.getLatitude() / 1E6, endPoint.getLongitude() / 1E6);
                    mStartMarker = new Marker(mMapView);
                    mStartMarker.setPosition(geo);
                    mStartMarker.setIcon(JepsterManager.getAppContext().getResources().getDrawable(R.drawable.ic_finish_marker));
                    mStartMarker.setTitle(context.getString(R.string.map_end_marker_title));
                    mStartMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
                    mMarkers.add(mStartMarker);

                    // Add points and prepare polyline for display.
                    // Note that polyline is added to the overlays on post execute.
                    Polyline polyline = new Polyline();
                    Paint paint = new Paint();
                    paint.setColor(RouteUtilities.getColor(context, route.getLineColor()));
                    paint.setStrokeWidth(7);
                    polyline.getOutlinePaintLists().add(new MonochromaticPaintList(paint));

                    // When cancelled, the loop stops early; the task's onPostExecute then does not
                    // run, so the partial route is never shown.
                    for (int i = startRow; i <= endRow; i++) {
                        if (isCancelled()) {
                            break;
                        }
                        GeoPointEntity geoPointEntity = list.get(i);
                        points.add(new GeoPoint(geoPointEntity.getLatitude() / 1E6, geoPointEntity.getLongitude() / 1E6));
                    }

                    // The same points list is cleared for each route, so each polyline gets its
                    // points set here before the next route starts.
                    polyline.setPoints(points);
                    mPolylineRoutes.add(polyline);

                    if (liveSegments) {
                        // add segment points too
                        List<Segment> segments = RouteUtilities.getStarredRouteSegments(route.getRouteId());
                        if (segments.size() > 0) {
                            for (Segment segment : segments) {
                                List<GeoPoint> segmentPoints = new ArrayList<>();
                                // Only segments marked for live use and holding an encoded
                                // polyline are drawn; the others are skipped.
                                if (segment.isUseForStravaLiveSegments() && segment.getMap() != null && segment.getMap().getPolyline() != null) {
                                    List<LatLng> listPoints = new ArrayList<>();
                                    // PolyUtil decodes the encoded polyline string into latitude
                                    // and longitude pairs already in degrees, unlike the stored
                                    // route points.
                                    listPoints = PolyUtil.decode(segment.getMap().getPolyline());

                                    for (int i = 0; i < listPoints.size(); i++) {
                                        if (isCancelled()) {
                                            break;
                                        }
                                        segmentPoints.add(new GeoPoint(listPoints.get(i).latitude, listPoints.get(i).longitude));
                                    }

                                    // Generate marker for the start and end points of the segment.
                                    geo = new GeoPoint(segment.getStart_latitude(), segment.getStart_longitude());
                                    mStartMarker = new Marker(mMapView);
                                    mStartMarker.setPosition(geo);
                                    mStartMarker.setIcon(JepsterManager.getAppContext().getResources().getDrawable(R.drawable.ic_start_marker_strava_segment));
                                    mStartMarker.setTitle(context.getString(R.string.map_start_marker_title) + " " + segment.getName());
                                    mStartMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
                                    mMarkers.add(mStartMarker);

                                    geo = new GeoPoint(segment.getEnd_latitude(), segment.getEnd_longitude());
                                    mStartMarker = new Marker(mMapView);
                                    mStartMarker.setPosition(geo);
                                    mStartMarker.setIcon(JepsterManager.getAppContext().getResources().getDrawable(R.drawable.ic_finish_marker_strava_segment));
                                    mStartMarker.setTitle(context.getString(R.string.map_end_marker_title)  + " " + segment.getName());
                                    mStartMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
                                    mMarkers.add(mStartMarker);

                                    // Prepare segment polyline for display.
                                    polyline = new Polyline();
                                    paint = new Paint();
                                    paint.setColor(context.getResources().getColor(R.color.strava));
                                    paint.setStrokeWidth(7);
                                    polyline.getOutlinePaintLists().add(new MonochromaticPaintList(paint));
                                    polyline.setPoints(segmentPoints);
                                    mPolylineSegments.add(polyline);
                                }
                            }
                        }
                    }
                }
                returnValue = true;
            }
            return returnValue;
        }

        @Override
        protected void onCancelled(Boolean result) {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Polyline polyline;
                int color;
                int trackCounter = 0;

                for (RouteEntity route : routes) {
                    // Routes and their polylines were built in the same order, so the polyline at
                    // trackCounter belongs to this route.
                    polyline = mPolylineRoutes.get(trackCounter);
                    color = RouteUtilities.getColor(getActivity(), route.getLineColor());
                    List<MilestoneManager> managers = new ArrayList<>();

                    // Add the directional arrow to the route lines.
                    managers.add(getDirectionArrowManager(color));
                    // Put the remark every 5 miles or 5 km
                    managers.add(getKilometerManager(DISTANCE_MARKER_METERS));
                    polyline.setMilestoneManagers(managers);

                    mMapView.getOverlayManager().add(polyline);
                    trackCounter++;
                }

                for (Polyline polylineSegment : mPolylineSegments) {
                    mMapView.getOverlayManager().add(polylineSegment);
                }

                for (Marker marker : mMarkers) {
                    mMapOverlays.add(marker);
                }

                // Putting the heading arrow last keeps it above the routes, segments and markers
                // just added.
                mMapOverlays.remove(mDirectedLocationOverlay);
                mMapOverlays.add(mDirectedLocationOverlay);
            }
        }
    }

}
