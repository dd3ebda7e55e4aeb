/*
 * Shows one Strava segment: its name, distance, elevation gain, grade and climb category, up to
 * three stored efforts with switches, and a lite-mode map preview of its route. On resume it reads
 * the segment and its efforts from the ObjectBox store. If the segment or its map is missing, it
 * asks StravaConnectorService for the segment, saves it, then requests the efforts, saves those
 * and reloads from the store. Each save runs in a background task that writes JSON to a file,
 * hands the file path to a bound service in a Message and waits for the reply. The map preview
 * starts only when both the map and the segment are ready, which two flags coordinate, and
 * navigation goes through a listener taken from the parent fragment named in the arguments.
 */
package com.belrivan.bico.integration.strava;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.PolyUtil;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.constants.Constants;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.integration.strava.entities.activity.Activity;
import com.belrivan.bico.integration.strava.entities.segment.Segment;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffort;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffort_;
import com.belrivan.bico.integration.strava.entities.segment.Segment_;
import com.belrivan.bico.interfaces.RouteChildFragmentListener;
import com.belrivan.bico.interfaces.StravaAthleteStarredSegmentsFragmentListener;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.DateTimeUtilities;
import com.belrivan.bico.utilities.DrawableUtilities;
import com.belrivan.bico.utilities.FileUtilities;
import com.belrivan.bico.utilities.MathUtilities;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.StravaUtilities;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Two kinds of result drive this fragment: map readiness through onMapReady and Strava replies
 * through onStravaCallback. All view changes happen in those callbacks and in the AsyncTask
 * onPostExecute hooks, which run on the main thread.
 */
public class StravaSegmentDetailsFragment extends AbstractStravaFragment
        implements OnMapReadyCallback {

    /**
     * Start of the date window for the efforts request; the end is set to the current time, so the
     * window covers every effort from this date up to now.
     */
    public static String DEFAULT_START_DATE = "2000-01-01T00:00:00";
    /**
     * Page size for the efforts request; it matches the three effort rows (PR, second, third) that
     * setSegmentData can show.
     */
    private static int PER_PAGE = 3;
    private String mEndDate;
    private String mStartDate;
    private Segment mSegment;
    /**
     * Efforts read from the store for this segment; indexes 0, 1 and 2 feed the PR, second and
     * third rows and their matching switches.
     */
    private List<SegmentEffort> mSegmentEfforts;
    private SegmentEffort mAthletePrEffort;
    private Switch mSwAthletePrShow;
    private Switch mSwAthleteSecondShow;
    private Switch mSwAthleteThirdShow;
    /**
     * Decoded route points, written by ShowSegmentPreviewTask in the background and read again in
     * its onPostExecute to build the polyline.
     */
    private List<LatLng> mPathList;
    private ShowSegmentPreviewTask mShowSegmentPreviewTask;
    private LoadSegmentFromDatabaseTask mLoadSegmentFromDatabaseTask;
    private SaveSegmentToDatabaseTask mSaveSegmentToDatabaseTask;
    private SaveSegmentEffortsToDatabaseTask mSaveSegmentEffortsToDatabaseTask;
    protected GoogleMap mMap;
    private Polyline mPath;
    private PolylineOptions mPathOptions;
    private SupportMapFragment mMapFragment;
    private CardView mCardView;
    private ProgressBar mProgressBar;
    private TextView mTvName;
    private TextView mTvDistance;
    private TextView mTvElevationGain;
    private TextView mTvAverageGrade;
    private TextView mTvClimbCategory;
    private TextView mTvAthletePrTime;
    private TextView mTvAthletePrSpeed;
    private TextView mTvAthletePrPower;
    private ImageView mIvClimbCategory;
    private ImageView mIvAthletePrIcon;
    private TextView mTvAthleteSecondTime;
    private TextView mTvAthleteSecondSpeed;
    private TextView mTvAthleteSecondPower;
    private ImageView mIvAthleteSecondIcon;
    private TextView mTvAthleteThirdTime;
    private TextView mTvAthleteThirdSpeed;
    private TextView mTvAthleteThirdPower;
    private ImageView mIvAthleteThirdIcon;

    /**
     * Taken from the application in onResume; every database read in this fragment goes through
     * it.
     */
    private BoxStore mBoxStore;
    /**
     * mMapInit and mSegmentInit form a handshake: whichever of onMapReady and
     * LoadSegmentFromDatabaseTask finishes second starts the preview task, so the preview never
     * runs without both a map and a segment.
     */
    private boolean mMapInit;
    private boolean mSegmentInit;
    /**
     * False while setSegmentData sets the switches from code, so their listeners don't mistake
     * that for a user toggle and write back to the store.
     */
    private boolean mUserInput = true;

    /**
     * Read from the arguments only when the parent is the route details fragment; used to go back
     * to that route on back press or on snackbar action 0.
     */
    public long mStravaRouteId;
    private long mStravaSegmentId;

    /**
     * Compared with the two constants below; any other value leaves both listeners null and skips
     * all parent navigation.
     */
    public int mParentFragmentId;
    public static final int ROUTE_DETAILS_FRAGMENT = 0;
    public static final int ATHLETE_STARRED_SEGMENTS_FRAGMENT = 1;

    public RouteChildFragmentListener mCallbackRoute;
    public StravaAthleteStarredSegmentsFragmentListener mCallbackAthleteStarredSegments;


    /**
     * Values go into the arguments Bundle so they survive re-creation of the fragment;
     * stravaRouteId matters only for ROUTE_DETAILS_FRAGMENT.
     */
    public static StravaSegmentDetailsFragment newInstance(final int parentFragmentId, final long stravaSegmentId, final long stravaRouteId) {
        Bundle args = new Bundle();
        args.putInt("parentFragmentId", parentFragmentId);
        args.putLong("stravaSegmentId", stravaSegmentId);
        args.putLong("stravaRouteId", stravaRouteId);

        StravaSegmentDetailsFragment fragment = new StravaSegmentDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Falls back to ROUTE_DETAILS_FRAGMENT when the key is absent.
     */
    private int getParentFragmentId() {
        return getArguments().getInt("parentFragmentId", ROUTE_DETAILS_FRAGMENT);
    }

    /**
     * Falls back to 0 when absent, and the store query would then look for Strava id 0.
     */
    private long getStravaSegmentId() {
        return getArguments().getLong("stravaSegmentId", 0);
    }

    private long getStravaRouteId() {
        return getArguments().getLong("stravaRouteId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragmentlayout_strava_segment_details, container, false);

        // Arguments are read once per view creation; the route id is kept only for the route
        // parent.
        mParentFragmentId = getParentFragmentId();
        mStravaSegmentId = getStravaSegmentId();
        if (mParentFragmentId == ROUTE_DETAILS_FRAGMENT) {
            mStravaRouteId = getStravaRouteId();
        }

        // Views are looked up once here and reused by setSegmentData, the tasks and the menu
        // handler.
        mProgressBar = mView.findViewById(R.id.progressBarSegmentDetails);
        mCardView = mView.findViewById(R.id.cvStravaSegmentDetails);
        mTvName = mView.findViewById(R.id.tvStravaSegmentTitle);
        mTvDistance = mView.findViewById(R.id.tvSegmentDistance);
        mTvElevationGain = mView.findViewById(R.id.tvSegmentElevation);
        mTvAverageGrade = mView.findViewById(R.id.tvSegmentAverageGrade);
        mIvAthletePrIcon = mView.findViewById(R.id.ivSegmentAthletePrIcon);
        mTvAthletePrTime = mView.findViewById(R.id.tvSegmentAthletePrTime);
        mTvAthletePrSpeed = mView.findViewById(R.id.tvSegmentAthletePrSpeed);
        mTvAthletePrPower = mView.findViewById(R.id.tvSegmentAthletePrPower);
        mSwAthletePrShow = mView.findViewById(R.id.swShowAthletePr);
        mTvClimbCategory = mView.findViewById(R.id.tvStravaSegmentClimbCategoryValue);
        mIvClimbCategory = mView.findViewById(R.id.ivSegmentClimbCategory);
        mIvAthleteSecondIcon = mView.findViewById(R.id.ivSegmentAthleteSecondIcon);
        mTvAthleteSecondTime = mView.findViewById(R.id.tvSegmentAthleteSecondTime);
        mTvAthleteSecondSpeed = mView.findViewById(R.id.tvSegmentAthleteSecondSpeed);
        mTvAthleteSecondPower = mView.findViewById(R.id.tvSegmentAthleteSecondPower);
        mSwAthleteSecondShow = mView.findViewById(R.id.swShowAthleteSecond);
        mIvAthleteThirdIcon = mView.findViewById(R.id.ivSegmentAthleteThirdIcon);
        mTvAthleteThirdTime = mView.findViewById(R.id.tvSegmentAthleteThirdTime);
        mTvAthleteThirdSpeed = mView.findViewById(R.id.tvSegmentAthleteThirdSpeed);
        mTvAthleteThirdPower = mView.findViewById(R.id.tvSegmentAthleteThirdPower);
        mSwAthleteThirdShow = mView.findViewById(R.id.swShowAthleteThird);

        // Each switch is tied to a fixed index of mSegmentEfforts. A user toggle flips that
        // effort's flag and saves only that effort, and a successful save reloads the segment and
        // redraws the rows. The size check stops a toggle from indexing past the loaded efforts.
        mSwAthletePrShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mUserInput && mSegmentEfforts.size() > 0) {
                    mSegmentEfforts.get(0).setUseForStravaLiveSegments(isChecked);
                    saveSegmentEffortToDatabase(mSegmentEfforts.get(0));
                }
            }
        });

        mSwAthleteSecondShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mUserInput && mSegmentEfforts.size() > 1) {
                    mSegmentEfforts.get(1).setUseForStravaLiveSegments(isChecked);
                    saveSegmentEffortToDatabase(mSegmentEfforts.get(1));
                }
            }
        });

        mSwAthleteThirdShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mUserInput && mSegmentEfforts.size() > 2) {
                    mSegmentEfforts.get(2).setUseForStravaLiveSegments(isChecked);
                    saveSegmentEffortToDatabase(mSegmentEfforts.get(2));
                }
            }
        });

        // Enables the update menu handled in onOptionsItemSelected.
        setHasOptionsMenu(true);
        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items already in the menu so only the update entry shows.
        menu.clear();
        inflater.inflate(R.menu.menu_update, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem itemUpdate = menu.findItem(R.id.update);
        // Tints the update icon from a color state list so its color follows the item's state.
        ColorStateList colorStateList = getResources().getColorStateList(R.color.ic_menu_color_state_list);
        MenuItemCompat.setIconTintList(itemUpdate, colorStateList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.update) {
            // Update always fetches again from Strava with action 9, which restarts the whole
            // download, save and reload chain even when the segment is already stored.
            mCardView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            sendStravaRequest(9, mStravaSegmentId, 0, null, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding here pairs with doUnbindService in onPause; the save tasks need the bound
        // service to deliver their messages.
        if (!mIsBound) doBindService(true);

        mUserInput = true;
        // The listener is cast from the parent fragment on each resume and cleared in onPause, so
        // it is only usable between the two.
        if (mParentFragmentId != ROUTE_DETAILS_FRAGMENT) {
            if (mParentFragmentId == ATHLETE_STARRED_SEGMENTS_FRAGMENT) {
                mCallbackAthleteStarredSegments = (StravaAthleteStarredSegmentsFragmentListener) getParentFragment();
            }
        } else {
            mCallbackRoute = (RouteChildFragmentListener) getParentFragment();
        }

        // Cleared before the map and the load start, because every task and callback checks this
        // flag before touching state.
        mIsStopped = false;

        // Getting a reference to our BoxStore
        mBoxStore = ((JepsterManager) getActivity().getApplication()).getBoxStore();

        // Reset so the preview waits for both a new map callback and a new load in this resume.
        mMapInit = false;
        mSegmentInit = false;

        mCardView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        // The map is requested before the token check so it can be ready by the time the segment
        // has loaded.
        setUpMap();

        // Without a stored access token nothing is loaded: the starred-segments parent shows the
        // athlete profile and the route parent starts authentication.
        if(mPreferences.getString("stravaKeyAccessToken", null) == null) {
            if (mParentFragmentId != ROUTE_DETAILS_FRAGMENT) {
                if (mParentFragmentId == ATHLETE_STARRED_SEGMENTS_FRAGMENT) {
                    mCallbackAthleteStarredSegments.showAthleteProfileFragment();
                }
            } else {
                mCallbackRoute.startAuthentication();
            }
        }
        else {
            if (!mIsStopped) {
                // Load segment
                mLoadSegmentFromDatabaseTask = new LoadSegmentFromDatabaseTask();
                mLoadSegmentFromDatabaseTask.execute();
            }
        }
    }

    @Override
    public void onPause() {
        // Setting the flag first makes any running task stop at its next check; then each task is
        // cancelled and the service unbound.
        mIsStopped = true;
        if (mShowSegmentPreviewTask != null) mShowSegmentPreviewTask.cancel(true);
        if (mSaveSegmentToDatabaseTask != null) mSaveSegmentToDatabaseTask.cancel(true);
        if (mLoadSegmentFromDatabaseTask != null) mLoadSegmentFromDatabaseTask.cancel(true);
        if (mSaveSegmentEffortsToDatabaseTask != null) mSaveSegmentEffortsToDatabaseTask.cancel(true);
        doUnbindService();

        // Dropped so nothing calls into the parent while paused; onResume sets them again.
        mCallbackRoute = null;
        mCallbackAthleteStarredSegments = null;

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Remove the map fragment from the stack...
        try {
            // Removes the map fragment from the child manager so the next view creates a fresh
            // one.
            SupportMapFragment fragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map4);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();
        } catch (Exception e) {
            // Map fragment did not exist yet
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the tasks as onPause does, then returns to the parent: the starred segment list,
        // or the route details for mStravaRouteId.
        mIsStopped = true;
        if (mShowSegmentPreviewTask != null) mShowSegmentPreviewTask.cancel(true);
        if (mSaveSegmentToDatabaseTask != null) mSaveSegmentToDatabaseTask.cancel(true);
        if (mLoadSegmentFromDatabaseTask != null) mLoadSegmentFromDatabaseTask.cancel(true);
        if (mSaveSegmentEffortsToDatabaseTask != null) mSaveSegmentEffortsToDatabaseTask.cancel(true);

        if (mParentFragmentId != ROUTE_DETAILS_FRAGMENT) {
            if (mParentFragmentId == ATHLETE_STARRED_SEGMENTS_FRAGMENT) {
                mCallbackAthleteStarredSegments.showStravaAthleteStarredSegments();
            }
        } else {
            mCallbackRoute.showStravaRouteDetails(mStravaRouteId);
        }
        super.onBackPressed();
    }

    /**
     * Set up the mMap if needed
     */
    protected void setUpMap() {
        // Looks in the activity's fragment manager first. When nothing is found there, a lite-mode
        // terrain map is created and placed into the map4 container through the child manager.
        mMapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map4);
        FragmentManager fragmentManager = getChildFragmentManager();
        if (mMapFragment == null) {
            GoogleMapOptions options = new GoogleMapOptions().liteMode(true);
            options.mapType(GoogleMap.MAP_TYPE_TERRAIN);
            mMapFragment = SupportMapFragment.newInstance(options);
            fragmentManager.beginTransaction().replace(R.id.map4, mMapFragment).commit();
        }
        // Registers for a callback when the mMap is ready to use
        mMapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Kept so the preview task's onPostExecute can draw onto it.
        mMap = map;
        // Hide the map tools
        mMap.getUiSettings().setMapToolbarEnabled(false);

        // Showing preview of the segment in the mMap
        if (mSegmentInit && !mIsStopped) {
            // The segment loaded before the map was ready, so the preview starts here; in the
            // other order LoadSegmentFromDatabaseTask starts it.
            mShowSegmentPreviewTask = new ShowSegmentPreviewTask();
            mShowSegmentPreviewTask.execute();
        }
        // Set after the check so that a load finishing later sees the map as ready.
        mMapInit = true;
    }

    /**
     * Decodes the segment's encoded polyline, builds start and finish markers from its first and
     * last points, and computes the bounds of all points in the background; onPostExecute then
     * draws them on the main thread.
     */
    private class ShowSegmentPreviewTask extends AsyncTask<Void, Void, LatLngBounds> {

        /**
         * Filled in doInBackground and used in onPostExecute; each new task instance starts with
         * an empty list.
         */
        List<MarkerOptions> markerOptions = new ArrayList<>();

        @Override
        protected LatLngBounds doInBackground(Void... params) {
            mPathList = new ArrayList<>();
            // PolyUtil.decode turns the encoded polyline string into points; for a path of 120
            // points, the markers go at index 0 and index 119.
            mPathList = PolyUtil.decode(mSegment.getMap().getPolyline());

            markerOptions.add(new MarkerOptions()
                    .position(new LatLng(mPathList.get(0).latitude, mPathList.get(0).longitude))
                    .title(getString(R.string.map_start_marker_title))
                    .icon(DrawableUtilities.getBitmapFromVectorDrawable(getActivity(), R.drawable.ic_start_marker)));

            markerOptions.add(new MarkerOptions()
                    .position(new LatLng(mPathList.get(mPathList.size() - 1).latitude, mPathList.get(mPathList.size() - 1).longitude))
                    .title(getString(R.string.map_end_marker_title))
                    .icon(DrawableUtilities.getBitmapFromVectorDrawable(getActivity(), R.drawable.ic_finish_marker)));


            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // Cancellation is checked at each point; returning null makes onPostExecute skip all
            // drawing.
            for (int i = 0; i < mPathList.size(); i++) {
                // Cancel the task if the UI stops
                if (this.isCancelled()) return null;

                // Add each point to find boundaries
                builder.include(mPathList.get(i));
            }
            // Build the bounds used to adjust the camera zoom
            return builder.build();
        }

        @Override
        protected void onPostExecute(LatLngBounds bounds) {
            // Only a run that finished without cancellation reveals the card and draws; a null
            // result leaves the progress bar showing.
            if (bounds != null) {
                mProgressBar.setVisibility(View.INVISIBLE);
                mCardView.setVisibility(View.VISIBLE);

                // Remove overlays drawn by an earlier run before adding new ones
                mMap.clear();
                // Add the polyline to the mMap
                mPathOptions = new PolylineOptions()
                        .width(7)
                        .color(ResourcesCompat.getColor(getResources(), R.color.accent_pressed, null));
                // The route line gets width 7 and the accent color, and all decoded points are
                // added in order.
                mPathOptions.addAll(mPathList);

                // Add the markers to the mMap
                for (MarkerOptions markerOption : markerOptions) {
                    mMap.addMarker(markerOption);
                }

                // The polyline is added after the markers, and the camera is then fitted to the
                // bounds with 50 pixels of padding so the start and finish stay in view.
                mPath = mMap.addPolyline(mPathOptions);

                // Move the camera to the bounds
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
            }
        }
    }

    /**
     * Reads the segment by Strava id if none is held yet, resolves its relations, then reads its
     * efforts. It returns true only when the segment and its map both exist, since the map holds
     * the polyline the preview needs.
     */
    private class LoadSegmentFromDatabaseTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            if (!mIsStopped) {
                // A segment already in memory, such as one just parsed in onStravaCallback, is
                // reused without a query; efforts are always read fresh.
                if (mSegment == null) {
                    Box<Segment> segmentBox = mBoxStore.boxFor(Segment.class);
                    mSegment = segmentBox
                            .query()
                            .equal(Segment_.strava_id, mStravaSegmentId)
                            .build()
                            .findFirst();
                    // The null check below decides the result, so a segment with no row in the
                    // store falls through to the download path.
                    mSegment = ObjectBoxUtilities.setClassesToSegmentFromRelations(mSegment);
                }
                if (mSegment != null && mSegment.getMap() != null) {
                    Box<SegmentEffort> segmentEffortsBox = mBoxStore.boxFor(SegmentEffort.class);
                    // Finds all stored efforts for the segment; setSegmentData uses the first
                    // three in the order the query returns them.
                    mSegmentEfforts = segmentEffortsBox
                            .query()
                            .equal(SegmentEffort_.segment_strava_id, mSegment.getStrava_id())
                            .build()
                            .find();
                    return true;
                } else return false;
            }
            else return false;
        }

        @Override
        protected void onPostExecute(Boolean hasPolyline) {

            // True means the data is stored: the views are filled, and the preview starts if the
            // map is already up. False starts the download chain.
            if (hasPolyline) {
                setSegmentData();

                // Showing preview of the segment in the mMap
                if (mMapInit) {
                    mShowSegmentPreviewTask = new ShowSegmentPreviewTask();
                    mShowSegmentPreviewTask.execute();
                }
                // Set after the map check, pairing with mMapInit in onMapReady.
                mSegmentInit = true;
            }
            else {
                // After the message, action 9 requests the segment. Its callback saves it and then
                // requests the efforts, and the efforts save ends in another load.
                onShowMessage(getString(R.string.strava_segment_not_in_database) + ". " + getString(R.string.download_data_from_strava), Snackbar.LENGTH_SHORT);
                // The database does not have the necessary data to show the details of the segment, so get the required data from strava
                sendStravaRequest(9, mStravaSegmentId, 0, null, null);
            }
        }
    }

    private void saveSegmentEffortToDatabase(SegmentEffort segmentEffort) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();

        List<SegmentEffort> segmentEffortList = new ArrayList<>();
        segmentEffortList.add(segmentEffort);

        mSaveSegmentEffortsToDatabaseTask = new SaveSegmentEffortsToDatabaseTask(gson.toJson(segmentEffortList));
        mSaveSegmentEffortsToDatabaseTask.execute();
    }

    /**
     * Writes the JSON to a file, sends its path to the service as a write request and blocks this
     * background thread until the service replies. A stopped fragment, a file that can't be
     * created, or either exception yields false.
     */
    private class SaveSegmentEffortsToDatabaseTask extends AsyncTask<Void, Void, Boolean> {

        private String jsonSegmentEfforts;

        public SaveSegmentEffortsToDatabaseTask(String jsonSegmentEfforts) {
            this.jsonSegmentEfforts = jsonSegmentEfforts;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (!mIsStopped) {
                // The file path, not the JSON itself, travels in the Message data under
                // fileAbsolutePath.
                String fileAbsolutePath = FileUtilities.createFileWithString(JepsterManager.getAppContext(), "stravaSegmentEffortList", jsonSegmentEfforts, ".json");
                if (fileAbsolutePath != null) {
                    // what is MSG_WRITE_OBJECT_BOX, arg1 selects adding efforts, and arg2 is a new
                    // id from ObjectBox.getMessageId.
                    Message message = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.ADD_SEGMENT_EFFORTS_TO_BOX, ObjectBox.getMessageId());
                    message.getData().putString("fileAbsolutePath", fileAbsolutePath);
                    try {
                        // Reaching the next line means the service replied; the content of the
                        // reply is not checked.
                        sendAndWaitResponse(message);
                        return true;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else return false;
            } else return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Success reloads from the store, which reads the newly saved efforts and refreshes
            // the rows and the preview.
            if (success) {
                // Load the segment from the database to show the mMap
                mLoadSegmentFromDatabaseTask = new LoadSegmentFromDatabaseTask();
                mLoadSegmentFromDatabaseTask.execute();
            }
            else {
                // On failure the card is shown again so the progress bar doesn't stay up, and a
                // bad-request message appears.
                mProgressBar.setVisibility(View.INVISIBLE);
                mCardView.setVisibility(View.VISIBLE);
                onShowMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_SHORT);
            }
        }
    }

    /**
     * Same file-and-message save as the efforts task but with the add-segment operation; on
     * success it moves on to requesting the efforts.
     */
    private class SaveSegmentToDatabaseTask extends AsyncTask<Void, Void, Boolean> {

        private String jsonSegment;

        public SaveSegmentToDatabaseTask(String jsonSegment) {
            this.jsonSegment = jsonSegment;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (!mIsStopped) {
                String fileAbsolutePath = FileUtilities.createFileWithString(JepsterManager.getAppContext(), "stravaSegment", jsonSegment, ".json");
                if (fileAbsolutePath != null) {
                    Message message = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.ADD_SEGMENT_TO_BOX, ObjectBox.getMessageId());
                    message.getData().putString("fileAbsolutePath", fileAbsolutePath);
                    try {
                        sendAndWaitResponse(message);
                        return true;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else return false;
            } else return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // Get the segment efforts
                mStartDate = DEFAULT_START_DATE;
                // The window runs from DEFAULT_START_DATE to now and is capped at PER_PAGE
                // efforts, which gives at most the three rows shown.
                mEndDate = DateTimeUtilities.getISO8601DateTime();
                sendStravaRequest(14, mStravaSegmentId, PER_PAGE, mStartDate, mEndDate);
            }
            else {
                // Failure only shows a message; the progress bar stays visible.
                onShowMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_SHORT);
            }
        }
    }

    /**
     * Starts StravaConnectorService with a result receiver that routes the reply to
     * onStravaCallback. Only action 14 sends per_page and the dates; action 13 sends its id as
     * activityId, and the others send it as segmentId. An action not listed sends just the
     * receiver.
     */
    private void sendStravaRequest(int action, long id, int per_page, String startDate, String endDate) {
        StravaResultReceiver stravaResultReceiver = new StravaResultReceiver();
        stravaResultReceiver.setStravaCallbackReceiver(this);
        Intent intent = new Intent(Intent.ACTION_SYNC, null, getActivity(), StravaConnectorService.class);
        intent.putExtra("stravaResultReceiver", stravaResultReceiver);
        switch (action) {
            case 9:
                // Segment details
                intent.putExtra("action", action);
                intent.putExtra("segmentId", id);
                break;
            case 12:
                intent.putExtra("action", action);
                intent.putExtra("segmentId", id);
                break;
            case 13:
                // Activity details
                intent.putExtra("action", action);
                intent.putExtra("activityId", id);
                break;
            case 14:
                // Segment efforts
                intent.putExtra("action", action);
                intent.putExtra("segmentId", id);
                intent.putExtra("per_page", per_page);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                break;
        }

        // The service is started, not bound; its reply comes back through the receiver.
        getActivity().startService(intent);
    }

    /**
     * This onStravaCallback is called when a strava request has been accomplished
     */
    @Override
    public void onStravaCallback(int resultCode, Bundle resultData) {
        // Replies that arrive after onPause or a back press are dropped entirely; results are
        // parsed with Gson limited to @Expose fields.
        if (!mIsStopped) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            Gson gson = gsonBuilder.create();

            // The action echoed in the result data picks the branch and matches the action sent by
            // sendStravaRequest; 0 carries the connection result.
            int action = resultData.getInt("action");
            switch (action) {
                case 0:
                    // Result code 1 under action 0 is the no-connection case; its retry action 1
                    // requests the segment again.
                    if (resultCode == 1) {
                        // No internet connection
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mCardView.setVisibility(View.INVISIBLE);
                        onShowMessageWithAction(getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE,
                                getResources().getString(R.string.retry), 1);
                    } else {
                        resultCodeNegative(resultCode, resultData);
                    }
                    break;
                case 9:
                    if (resultCode == Constants.HTTP_RESPONSE_OK) {
                        if (!mIsStopped) {
                            // Get the mSegment details from strava
                            String segmentString = resultData.getString("segment");

                            // The parsed segment replaces mSegment, so the later load uses it
                            // directly instead of querying the store; the raw JSON string is what
                            // gets saved.
                            mSegment = gson.fromJson(segmentString, Segment.class);

                            // Save the mSegment into the local database
                            mSaveSegmentToDatabaseTask = new SaveSegmentToDatabaseTask(segmentString);
                            mSaveSegmentToDatabaseTask.execute();
                        }
                    }
                    else {
                        resultCodeNegative(resultCode, resultData);
                    }
                    break;
                case 12:
                    // Action 12 has no success handling here; only failures are reported.
                    if (resultCode != Constants.HTTP_RESPONSE_OK) {
                        resultCodeNegative(resultCode, resultData);
                    }
                    break;
                case 14:
                    if (resultCode == Constants.HTTP_RESPONSE_OK) {
                        if (!mIsStopped) {
                            // Get the mSegment efforts details from strava
                            String segmentEffortListJsonString = resultData.getString("stravaSegmentEffortList");

                            // Save the mSegment efforts into the local database
                            mSaveSegmentEffortsToDatabaseTask = new SaveSegmentEffortsToDatabaseTask(segmentEffortListJsonString);
                            // The efforts JSON is saved as received, and on success the task
                            // reloads the segment.
                            mSaveSegmentEffortsToDatabaseTask.execute();
                        }
                    }
                    else {
                        resultCodeNegative(resultCode, resultData);
                    }
                    break;
                case 13:
                    if (resultCode == Constants.HTTP_RESPONSE_OK) {
                        if (!mIsStopped) {
                            // Get the activity details from strava
                            String activityJsonString = resultData.getString("activity");
                            // The activity's segment efforts are then searched for this segment to
                            // pick its PR effort.
                            Activity activity = gson.fromJson(activityJsonString, Activity.class);
                            // Get PR segment efforts
                            getPrSegmentEffortFromActivity(activity);
                        }
                    }
                    else {
                        resultCodeNegative(resultCode, resultData);
                    }
                    break;
            }
        }
    }

    private void getPrSegmentEffortFromActivity(Activity activity) {
        for (SegmentEffort segmentEffort : activity.getSegment_efforts()) {
            if (segmentEffort.getSegment().getStrava_id() == mSegment.getStrava_id()) {
                mSegment.setAthlete_pr_effort(segmentEffort);
                // Save the mSegment into the local database
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.excludeFieldsWithoutExposeAnnotation();
                Gson gson = gsonBuilder.create();

                mSaveSegmentToDatabaseTask = new SaveSegmentToDatabaseTask(gson.toJson(mSegment));
                mSaveSegmentToDatabaseTask.execute();
                break;
            }
        }
    }

    /**
     * Fills the views from mSegment and the first three efforts, shows an empty notice when there
     * are none, and converts values according to the measurementSystem preference.
     */
    private void setSegmentData() {

        if (!mIsStopped) {
            SegmentEffort athletePrEffort = null;
            SegmentEffort athleteSecondEffort = null;
            SegmentEffort athleteThirdEffort = null;
            if (mSegmentEfforts != null) {
                if (mSegmentEfforts.size() > 0) athletePrEffort = mSegmentEfforts.get(0);
                if (mSegmentEfforts.size() > 1) athleteSecondEffort = mSegmentEfforts.get(1);
                if (mSegmentEfforts.size() > 2) athleteThirdEffort = mSegmentEfforts.get(2);
            }
            // With no efforts, the titles group is hidden and the empty text is shown; otherwise
            // it is the other way round.
            if (mSegmentEfforts == null || mSegmentEfforts.size() == 0) {
                mView.findViewById(R.id.groupSegmentTitles).setVisibility(View.GONE);
                mView.findViewById(R.id.tvNoSegmentEfforts).setVisibility(View.VISIBLE);
            } else {
                mView.findViewById(R.id.groupSegmentTitles).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.tvNoSegmentEfforts).setVisibility(View.GONE);
            }
            mTvName.setText(mSegment.getName());
            // Category 0 hides both the category text and its icon.
            if (mSegment.getClimb_category() == 0) {
                mTvClimbCategory.setVisibility(View.GONE);
                mIvClimbCategory.setVisibility(View.GONE);
            } else {
                mTvClimbCategory.setText(StravaUtilities.getClimbCategory(mSegment.getClimb_category()));
            }

            SharedPreferences preferences = getContext().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
            // 0, which is also the default, means metric; any other value uses miles and feet.
            int measurementSystem = preferences.getInt("measurementSystem", 0);

            // 0: metric system
            if (measurementSystem == 0) {
                // Distance is in meters: 2400 becomes 2.4 km after dividing by 1000 and rounding
                // to one decimal; elevation is cut to a whole number.
                mTvDistance.setText((MathUtilities.roundDecimal(mSegment.getDistance() / 1000.0F, 1)) + " " + getString(R.string.kilometers));
                mTvElevationGain.setText(((int) mSegment.getTotal_elevation_gain()) + " " + getString(R.string.meters));
                // Speed is distance over elapsed time scaled by MS_TO_KMH: 1200 over 240 gives 5
                // before scaling, and the result is rounded to one decimal.
                if (athletePrEffort != null)
                    mTvAthletePrSpeed.setText((MathUtilities.roundDecimal((athletePrEffort.getDistance() * Constants.MS_TO_KMH) / athletePrEffort.getElapsed_time(), 1)) + " " + getString(R.string.kmh));
                if (athleteSecondEffort != null)
                    mTvAthleteSecondSpeed.setText(MathUtilities.roundDecimal((athleteSecondEffort.getDistance() * Constants.MS_TO_KMH) / athleteSecondEffort.getElapsed_time(), 1) + " " + getString(R.string.kmh));
                if (athleteThirdEffort != null)
                    mTvAthleteThirdSpeed.setText(MathUtilities.roundDecimal((athleteThirdEffort.getDistance() * Constants.MS_TO_KMH) / athleteThirdEffort.getElapsed_time(), 1) + " " + getString(R.string.kmh));
            } else {
                // The imperial branch converts the same values: km to miles for distance and
                // speed, meters to feet for elevation.
                mTvDistance.setText(MathUtilities.roundDecimal(MathUtilities.convertKmToMiles(mSegment.getDistance() / 1000.0F), 1) + " " + getString(R.string.miles));
                mTvElevationGain.setText(((int) MathUtilities.convertMetersToFeet(mSegment.getTotal_elevation_gain())) + " " + getString(R.string.feet));
                if (athletePrEffort != null)
                    mTvAthletePrSpeed.setText(MathUtilities.roundDecimal(MathUtilities.convertKmToMiles((athletePrEffort.getDistance() * Constants.MS_TO_KMH) / athletePrEffort.getElapsed_time()), 1) + " " + getString(R.string.mih));
                if (athleteSecondEffort != null)
                    mTvAthleteSecondSpeed.setText(MathUtilities.roundDecimal(MathUtilities.convertKmToMiles((athleteSecondEffort.getDistance() * Constants.MS_TO_KMH) / athleteSecondEffort.getElapsed_time()), 1) + " " + getString(R.string.mih));
                if (athleteThirdEffort != null)
                    mTvAthleteThirdSpeed.setText(MathUtilities.roundDecimal(MathUtilities.convertKmToMiles((athleteThirdEffort.getDistance() * Constants.MS_TO_KMH) / athleteThirdEffort.getElapsed_time()), 1) + " " + getString(R.string.mih));
            }

            // Grade is rounded to one decimal and shown without a unit.
            mTvAverageGrade.setText(MathUtilities.roundDecimal(mSegment.getAverage_grade(), 1) + "");

            // Switch listeners ignore changes until mUserInput is set back, so the setChecked
            // calls below don't trigger saves.
            mUserInput = false;

            if (athletePrEffort != null) {
                mIvAthletePrIcon.setVisibility(View.VISIBLE);
                mTvAthletePrTime.setVisibility(View.VISIBLE);
                mTvAthletePrSpeed.setVisibility(View.VISIBLE);
                mTvAthletePrPower.setVisibility(View.VISIBLE);
                mSwAthletePrShow.setVisibility(View.VISIBLE);
                // Elapsed time is multiplied by 1000 before formatting, so 240 becomes 240000;
                // power is rounded and cast to whole watts.
                mTvAthletePrTime.setText(DateTimeUtilities.convertTimeToString(athletePrEffort.getElapsed_time() * 1000));
                mTvAthletePrPower.setText(((int) MathUtilities.roundDecimal(athletePrEffort.getAverage_watts(), 0)) + "W");
                mSwAthletePrShow.setChecked(athletePrEffort.isUseForStravaLiveSegments());
            } else {
                mIvAthletePrIcon.setVisibility(View.GONE);
                mTvAthletePrTime.setVisibility(View.GONE);
                mTvAthletePrSpeed.setVisibility(View.GONE);
                mTvAthletePrPower.setVisibility(View.GONE);
                mSwAthletePrShow.setVisibility(View.GONE);
            }

            // The second and third rows follow the same rule: shown and filled when the effort
            // exists, otherwise every view in the row is gone.
            if (athleteSecondEffort != null) {
                mIvAthleteSecondIcon.setVisibility(View.VISIBLE);
                mTvAthleteSecondTime.setVisibility(View.VISIBLE);
                mTvAthleteSecondSpeed.setVisibility(View.VISIBLE);
                mTvAthleteSecondPower.setVisibility(View.VISIBLE);
                mSwAthleteSecondShow.setVisibility(View.VISIBLE);
                mTvAthleteSecondTime.setText(DateTimeUtilities.convertTimeToString(athleteSecondEffort.getElapsed_time() * 1000));
                mTvAthleteSecondPower.setText(((int) MathUtilities.roundDecimal(athleteSecondEffort.getAverage_watts(), 0)) + "W");
                mSwAthleteSecondShow.setChecked(athleteSecondEffort.isUseForStravaLiveSegments());
            } else {
                mIvAthleteSecondIcon.setVisibility(View.GONE);
                mTvAthleteSecondTime.setVisibility(View.GONE);
                mTvAthleteSecondSpeed.setVisibility(View.GONE);
                mTvAthleteSecondPower.setVisibility(View.GONE);
                mSwAthleteSecondShow.setVisibility(View.GONE);
            }

            if (athleteThirdEffort != null) {
                mIvAthleteThirdIcon.setVisibility(View.VISIBLE);
                mTvAthleteThirdTime.setVisibility(View.VISIBLE);
                mTvAthleteThirdSpeed.setVisibility(View.VISIBLE);
                mTvAthleteThirdPower.setVisibility(View.VISIBLE);
                mSwAthleteThirdShow.setVisibility(View.VISIBLE);
                mTvAthleteThirdTime.setText(DateTimeUtilities.convertTimeToString(athleteThirdEffort.getElapsed_time() * 1000));
                mTvAthleteThirdPower.setText(((int) MathUtilities.roundDecimal(athleteThirdEffort.getAverage_watts(), 0)) + "W");
                mSwAthleteThirdShow.setChecked(athleteThirdEffort.isUseForStravaLiveSegments());
            } else {
                mIvAthleteThirdIcon.setVisibility(View.GONE);
                mTvAthleteThirdTime.setVisibility(View.GONE);
                mTvAthleteThirdSpeed.setVisibility(View.GONE);
                mTvAthleteThirdPower.setVisibility(View.GONE);
                mSwAthleteThirdShow.setVisibility(View.GONE);
            }

            // Back to true so later toggles by the user are saved again.
            mUserInput = true;
        }
    }

    @Override
    public void athleteUnauthorized(String message) {
        // After the base handling, an indefinite snackbar offers action 2, which opens the athlete
        // profile or restarts authentication.
        super.athleteUnauthorized();
        onShowMessageWithAction(message, Snackbar.LENGTH_INDEFINITE, getResources().getString(R.string.positive_button), 2);
    }

    @Override
    public void onShowMessage(String message, int length) {
        // Messages are anchored to the placeSnackBar view inside this fragment's layout.
        View view = mView.findViewById(R.id.placeSnackBar);
        showMessage(view, message, length);
    }

    @Override
    public void onShowMessageWithAction(String message, int length, String actionMessage, final int action) {
        View view = mView.findViewById(R.id.placeSnackBar);
        // The action code picks what the button does: 0 returns to the parent view, 1 hides the
        // card and requests the segment again, and 2 opens the athlete profile or starts
        // authentication.
        Snackbar.make(view, message, length).setAction(actionMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (action) {
                    case 0:
                        if (mParentFragmentId != ROUTE_DETAILS_FRAGMENT) {
                            if (mParentFragmentId == ATHLETE_STARRED_SEGMENTS_FRAGMENT) {
                                mCallbackAthleteStarredSegments.showAthleteProfileFragment();
                            }
                        } else {
                            mCallbackRoute.showStravaRouteDetails(mStravaRouteId);
                        }
                        break;
                    case 1:
                        // Retry loading the segment
                        mCardView.setVisibility(View.INVISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        sendStravaRequest(9, mStravaSegmentId, 0, null, null);
                        break;
                    case 2:
                        if (mParentFragmentId != ROUTE_DETAILS_FRAGMENT) {
                            if (mParentFragmentId == ATHLETE_STARRED_SEGMENTS_FRAGMENT) {
                                mCallbackAthleteStarredSegments.showAthleteProfileFragment();
                            }
                        } else {
                            mCallbackRoute.startAuthentication();
                        }
                        break;
                }
            }
        }).show();
    }
}
