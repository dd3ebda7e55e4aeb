/*
 * Shows one Strava route from the local ObjectBox store with its figures, a lite-mode map preview
 * and its starred segments, and imports the route's GPX file as map geopoints. onResume binds the
 * service, sets up the map and starts LoadRouteFromDatabaseTask. A missing route, or the update
 * menu item, instead sends request 6 through StravaConnectorService; its reply is saved and
 * followed by request 8, whose GPX text is written to a file before segment data is downloaded or
 * read from the database. Replies arrive in onStravaCallback. The save tasks write JSON to a file
 * whose path their service message carries. The flags mMapInit, mRouteInit, mRouteMapReady and
 * mStravaLiveSegmentsReady join the map and segment paths, so after loading the card appears only
 * once both finish.
 */
package com.belrivan.bico.integration.strava;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.MainActivity;
import com.belrivan.bico.R;
import com.belrivan.bico.constants.Constants;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.helper.StravaSegmentsAdapter;
import com.belrivan.bico.integration.strava.entities.Athlete;
import com.belrivan.bico.integration.strava.entities.Route;
import com.belrivan.bico.integration.strava.entities.Route_;
import com.belrivan.bico.integration.strava.entities.segment.Segment;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffort;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffortStream;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffortStream_;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffort_;
import com.belrivan.bico.integration.strava.entities.segment.Segment_;
import com.belrivan.bico.interfaces.StravaSegmentsAdapterCallback;
import com.belrivan.bico.routes.RouteOptionsPageFragment;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.DateTimeUtilities;
import com.belrivan.bico.utilities.DrawableUtilities;
import com.belrivan.bico.utilities.FileUtilities;
import com.belrivan.bico.utilities.MathUtilities;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;
import com.belrivan.bico.utilities.RouteUtilities;
import com.belrivan.bico.views.JepsterDropdownAdapter;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves both as the map's ready callback and as the segment list's click and check callback.
 * mView, mCallback, mPreferences, mIsStopped and mIsBound are inherited, along with service
 * binding and sendAndWaitResponse.
 */
public class StravaRouteDetailsFragment
    extends AbstractStravaRouteFragment
    implements OnMapReadyCallback,
    StravaSegmentsAdapterCallback
{
    private CardView mCardView;
    private TextView mTvName;
    private TextView mTvDistance;
    private TextView mTvElevationGain;
    private TextView mTvDescription;
    private ImageButton mIbExpand;
    private StravaSegmentsAdapter mSegmentsAdapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private Button mCancel;
    private Button mLoad;
    /**
     * Strava ID of the shown route, read from the arguments in onCreateView. It keys the database
     * query, the service messages and the GPX file name.
     */
    private long mStravaRouteId;
    private ProgressBar mProgressBar;
    private ConstraintLayout mClRouteSegmentPart;
    /**
     * Route being shown, set either by LoadRouteFromDatabaseTask on a background thread or from
     * the parsed reply to request 6. handleRouteResult, the preview task and the load dialog all
     * read it.
     */
    private Route mRoute;
    /**
     * Decoded summary polyline points, filled by ShowRoutePreviewTask in the background and drawn
     * in its onPostExecute.
     */
    private List<LatLng> mPathList;
    private SupportMapFragment mMapFragment;
    protected GoogleMap mMap;
    private Polyline mPath;
    private PolylineOptions mPathOptions;
    /**
     * Task references are kept so onPause and onBackPressed can cancel whatever is still running.
     * Each new execute replaces the reference.
     */
    private UpdateRouteTask mUpdateRouteTask;
    private SaveRouteToDatabaseTask mSaveRouteToDatabaseTask;
    private SaveGpxToFileTask mSaveGpxToFileTask;
    private LoadRouteFromDatabaseTask mLoadRouteFromDatabaseTask;
    private ShowRoutePreviewTask mShowRoutePreviewTask;
    private SaveSegmentsToDatabaseTask mSaveSegmentsToDatabaseTask;
    private LoadGpxFileTask mLoadGpxFileTask;
    /**
     * Options chosen in the load dialog, stored by loadRoute step one so a later step can start
     * the GPX load again with the same choices.
     */
    private boolean mReverse;
    private boolean mAdd;
    private String mColor;
    private BoxStore mBoxStore;
    /**
     * Set once onMapReady has run. The route loading tasks check it to decide whether they start
     * the preview themselves.
     */
    private boolean mMapInit;
    /**
     * Set once the route is available. onMapReady checks it to start the preview when the map
     * comes second.
     */
    private boolean mRouteInit;
    /**
     * Set by ShowRoutePreviewTask. Together with mStravaLiveSegmentsReady it gates revealing the
     * card: whichever of the two finishes second shows it.
     */
    private boolean mRouteMapReady;
    /**
     * Starred segments that lie on this route, in the order built by the loading path. It backs
     * the segment list adapter and is what gets saved after downloads.
     */
    private List<Segment> mRouteStarredSegments;
    /**
     * Every starred segment in the database, used only to find the ones that belong to this route.
     */
    private List<Segment> mStarredSegments;
    private LoadStarredSegmentsFromDatabaseTask mLoadStarredSegmentsFromDatabaseTask;
    /**
     * Set by finishStravaLiveSegments when segment work is done or skipped.
     */
    private boolean mStravaLiveSegmentsReady;
    /**
     * True when the route is downloaded rather than read from the database. It makes
     * initStravaLiveSegments download segment data instead of loading it.
     */
    private boolean mUpdateRouteData;
    private boolean mStarredSegmentDetailsDownloaded;
    /**
     * Replies to request 9 received, compared against the number sent; equality means all segment
     * details are in.
     */
    private int mSegmentsDownloadCounter;
    private int mSegmentsRequestCounter;
    private int mPage;
    private int mIndex;
    /**
     * Number of efforts asked for per segment in request 14.
     */
    private static final int PER_PAGE = 3;
    /**
     * Efforts collected across all request 14 replies. Their order also drives the sequential
     * stream downloads.
     */
    private List<SegmentEffort> mSegmentEfforts;
    private SaveSegmentEffortsToDatabaseTask mSaveSegmentEffortsToDatabaseTask;
    /**
     * Reply and request counts for request 14, compared the same way as the segment counters.
     */
    private int mSegmentEffortsDownloadCounter;
    private int mSegmentEffortsRequestCounter;
    /**
     * Streams gathered from request 15 replies, one per effort, in mSegmentEfforts order.
     */
    private List<SegmentEffortStream> mSegmentEffortStreams;
    private SaveSegmentEffortStreamsToDatabaseTask mSaveSegmentEffortStreamsToDatabaseTask;
    /**
     * Index of the effort whose stream is being fetched; after each reply it also equals the
     * number of streams received.
     */
    private int mSegmentEffortStreamsDownloadCounter;
    private int mSegmentEffortStreamsRequestCounter;
    /**
     * Result codes returned by LoadGpxFileTask and compared in its onPostExecute.
     */
    private static int OK = 0;
    private static int ERROR = 1;
    private static int FILE_NOT_FOUND = 2;
    private static int NO_STARRED_SEGMENTS = 3;
    private static int NO_SEGMENTS_EFFORTS_FOUND = 4;
    /**
     * Steps accepted by loadRoute.
     */
    private static int LOAD_ROUTE_STEP_ONE = 1;
    private static int LOAD_ROUTE_STEP_TWO = 2;
    private static int LOAD_ROUTE_STEP_THREE = 3;
    /**
     * True once the GPX import has finished. cancelLoadGpxFile then leaves the finished load
     * alone.
     */
    private boolean mRouteLoadedSuccessfully;


    /**
     * The ID goes into the arguments bundle rather than a constructor, so the framework can
     * restore it when it recreates the fragment.
     */
    public static StravaRouteDetailsFragment newInstance(long stravaRouteId)
    {
        final Bundle bundle = new Bundle();
        bundle.putLong("stravaRouteId", stravaRouteId);

        final StravaRouteDetailsFragment stravaRouteDetailsFragment = new StravaRouteDetailsFragment();
        stravaRouteDetailsFragment.setArguments(bundle);
        return stravaRouteDetailsFragment;
    }


    /**
     * Returns 0 when the argument is absent.
     */
    private long getStravaRouteId()
    {
        return getArguments().getLong("stravaRouteId", 0L);
    }


    /**
     * Inflates the layout, binds views and wires the buttons. No data is loaded here, because
     * onResume starts loading each time the fragment comes back.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mView = inflater.inflate(R.layout.fragmentlayout_strava_route_details, container, false);

        // Cached in a field because tasks, requests and file names all read it repeatedly.
        mStravaRouteId = getStravaRouteId();

        mProgressBar = mView.findViewById(R.id.progressBarRouteDetails);
        mCardView = mView.findViewById(R.id.cvStravaRouteDetails);
        mClRouteSegmentPart = mView.findViewById(R.id.clRouteSegmentPart);
        mTvName = mView.findViewById(R.id.tvStravaRouteTitle);
        mTvDistance = mView.findViewById(R.id.tvStravaRouteDistance);
        mTvElevationGain = mView.findViewById(R.id.tvStravaRouteElevation);
        mTvDescription = mView.findViewById(R.id.tvStravaRouteDescription);
        mIbExpand = mView.findViewById(R.id.ibExpandButton);

        mRecyclerView = mView.findViewById(R.id.rvStravaRouteSegments);
        if( getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
            mLayoutManager = new GridLayoutManager(getActivity(), 1);
        }
        else
        {
            mLayoutManager = new GridLayoutManager(getActivity(), 1);
        }
        // A single-column grid is used in both orientations.
        mRecyclerView.setLayoutManager(mLayoutManager);

        mCancel = mView.findViewById(R.id.btStravaCancel);
        mLoad = mView.findViewById(R.id.btStravaLoadRoute);

        mCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel leaves without loading anything and returns to the Strava route list.
                mCallback.showStravaRouteList(RouteOptionsPageFragment.SHOW_STRAVA_ROUTES);
            }
        });

        mLoad.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showLoadRouteDialog();
            }
        });

        // Toggles the segment part of the card and flips the arrow icon to match the new state.
        mIbExpand.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if( mClRouteSegmentPart.getVisibility() == View.VISIBLE )
                {
                    // beginDelayedTransition must come before the visibility change, so that
                    // AutoTransition can animate the card from its old size to its new one.
                    TransitionManager.beginDelayedTransition(mCardView, new AutoTransition());
                    mClRouteSegmentPart.setVisibility(View.GONE);
                    mIbExpand.setImageResource(R.drawable.ic_baseline_expand_more_24);
                }
                else
                {
                    TransitionManager.beginDelayedTransition(mCardView, new AutoTransition());
                    mClRouteSegmentPart.setVisibility(View.VISIBLE);
                    mIbExpand.setImageResource(R.drawable.ic_baseline_expand_less_24);
                }
            }
        });

        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);

        return mView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the activity or other fragments, so only the update
        // item is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_update, menu);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        MenuItem item = menu.findItem(R.id.update);
        // Tints the update icon with a color state list, so its color follows the item's states.
        MenuItemCompat.setIconTintList(item, getResources().getColorStateList(R.color.ic_menu_color_state_list));
    }


    /**
     * The update item discards cached segment data, resets readiness flags and downloads the route
     * again from Strava. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch( item.getItemId() )
        {
            case R.id.update:
                // Clear views
                mCardView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);

                mRecyclerView.setVisibility(View.GONE);

                // Each list is emptied before its reference is dropped, and the adapter is then
                // told to redraw.
                if( mRouteStarredSegments != null )
                {
                    mRouteStarredSegments.clear();
                    mRouteStarredSegments = null;
                }
                if( mStarredSegments != null )
                {
                    mStarredSegments.clear();
                    mStarredSegments = null;
                }
                if( mSegmentEfforts != null )
                {
                    mSegmentEfforts.clear();
                    mSegmentEfforts = null;
                }
                if( mSegmentEffortStreams != null )
                {
                    mSegmentEffortStreams.clear();
                    mSegmentEffortStreams = null;
                }

                if( mSegmentsAdapter != null )
                {
                    mSegmentsAdapter.notifyDataSetChanged();
                }

                // Makes initStravaLiveSegments download segment details and efforts instead of
                // reading them from the database.
                mUpdateRouteData = true;

                // Set flags to trigger download from strava.com
                this.mRouteInit = false;
                // With these reset, the card stays hidden until both the new preview and the new
                // segment work report back.
                this.mRouteMapReady = false;
                this.mStravaLiveSegmentsReady = false;

                // Fill mRoute with data
                mUpdateRouteTask = new UpdateRouteTask();
                // UpdateRouteTask deletes the stored route through the service; its onPostExecute
                // then sends request 6 to fetch the route again.
                mUpdateRouteTask.execute();

                onShowMessage(getString(R.string.download_data_from_strava), Snackbar.LENGTH_SHORT);

                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Every resume restarts loading from scratch, because onPause cancels all tasks and unbinds
     * the service.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // Rebinds the service that onPause unbound. The tasks' sendAndWaitResponse calls go
        // through this binding.
        if( mIsBound == false )
        {
            doBindService(true);
        }

        mIsStopped = false;
        // Takes the shared BoxStore from the application object; the load tasks query it directly
        // on their background threads.
        mBoxStore = ((JepsterManager) getActivity().getApplication()).getBoxStore();
        // All readiness flags start false, so the map and segment paths must both report again
        // before the card shows.
        mMapInit = false;
        mRouteInit = false;
        mRouteLoadedSuccessfully = false;
        mRouteMapReady = false;
        mStravaLiveSegmentsReady = false;
        mUpdateRouteData = false;

        // The card stays invisible behind the progress bar until finishStravaLiveSegments or the
        // preview task reveals it.
        mCardView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);

        mRecyclerView.setVisibility(View.GONE);

        mIbExpand.setVisibility(View.GONE);

        // Starts the map asynchronously; onMapReady may arrive before or after the route is
        // loaded.
        setUpMap();

        // Without a stored access token the route is not loaded, and authentication starts
        // instead.
        if( mPreferences.getString("stravaKeyAccessToken", null) == null )
        {
            mCallback.startAuthentication();
        }
        else
        {
            if( !mIsStopped )
            {
                // Load the route from the database
                mLoadRouteFromDatabaseTask = new LoadRouteFromDatabaseTask();
                // LoadRouteFromDatabaseTask reads the route, and falls back to a download when the
                // route is missing or lacks a polyline.
                mLoadRouteFromDatabaseTask.execute();
            }
        }
    }


    /**
     * Stops all work when the fragment leaves the screen. Background steps and onStravaCallback
     * check mIsStopped and bail out. cancel(true) also interrupts a doInBackground that is
     * running.
     */
    @Override
    public void onPause()
    {
        // Raised before the cancels, so a reply or task step arriving meanwhile already sees the
        // stop.
        mIsStopped = true;
        if( mUpdateRouteTask != null )
        {
            mUpdateRouteTask.cancel(true);
        }
        if( mSaveRouteToDatabaseTask != null )
        {
            mSaveRouteToDatabaseTask.cancel(true);
        }
        if( mSaveGpxToFileTask != null )
        {
            mSaveGpxToFileTask.cancel(true);
        }
        if( mLoadRouteFromDatabaseTask != null )
        {
            mLoadRouteFromDatabaseTask.cancel(true);
        }
        if( mShowRoutePreviewTask != null )
        {
            mShowRoutePreviewTask.cancel(true);
        }
        if( mSaveSegmentsToDatabaseTask != null )
        {
            mSaveSegmentsToDatabaseTask.cancel(true);
        }
        if( mLoadStarredSegmentsFromDatabaseTask != null )
        {
            mLoadStarredSegmentsFromDatabaseTask.cancel(true);
        }
        if( mSaveSegmentEffortsToDatabaseTask != null )
        {
            mSaveSegmentEffortsToDatabaseTask.cancel(true);
        }
        if( mSaveSegmentEffortStreamsToDatabaseTask != null )
        {
            mSaveSegmentEffortStreamsToDatabaseTask.cancel(true);
        }
        if( mLoadGpxFileTask != null )
        {
            // The GPX load goes through cancelLoadGpxFile, which also restores the card and
            // reports the cancel if the load was still running.
            cancelLoadGpxFile();
        }
        // Unbinding happens before super.onPause; onResume binds again.
        doUnbindService();
        super.onPause();
    }


    /**
     * Removes the child map fragment when the view goes away, so a later view gets a fresh one.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        try {
            // Any exception from the lookup or the removal is caught and ignored, so view teardown
            // still completes.
            final SupportMapFragment mSupportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map3);
            final FragmentTransaction mFragmentTransaction = getChildFragmentManager().beginTransaction();
            mFragmentTransaction.remove(mSupportMapFragment);
            mFragmentTransaction.commit();
        } catch (Exception pException) {
        }
    }


    /**
     * Cancels the same tasks as onPause but keeps the service bound, then returns to the route
     * list before the superclass handles the press.
     */
    @Override
    public void onBackPressed()
    {
        mIsStopped = true;
        if( mUpdateRouteTask != null )
        {
            mUpdateRouteTask.cancel(true);
        }
        if( mSaveRouteToDatabaseTask != null )
        {
            mSaveRouteToDatabaseTask.cancel(true);
        }
        if( mSaveGpxToFileTask != null )
        {
            mSaveGpxToFileTask.cancel(true);
        }
        if( mLoadRouteFromDatabaseTask != null )
        {
            mLoadRouteFromDatabaseTask.cancel(true);
        }
        if( mShowRoutePreviewTask != null )
        {
            mShowRoutePreviewTask.cancel(true);
        }
        if( mSaveSegmentsToDatabaseTask != null )
        {
            mSaveSegmentsToDatabaseTask.cancel(true);
        }
        if( mLoadStarredSegmentsFromDatabaseTask != null )
        {
            mLoadStarredSegmentsFromDatabaseTask.cancel(true);
        }
        if( mSaveSegmentEffortsToDatabaseTask != null )
        {
            mSaveSegmentEffortsToDatabaseTask.cancel(true);
        }
        if( mSaveSegmentEffortStreamsToDatabaseTask != null )
        {
            mSaveSegmentEffortStreamsToDatabaseTask.cancel(true);
        }
        if( mLoadGpxFileTask != null )
        {
            cancelLoadGpxFile();
        }

        // Navigation happens after the cancels, so no task result lands on this fragment once the
        // list is shown.
        mCallback.showStravaRouteList(RouteOptionsPageFragment.SHOW_STRAVA_ROUTES);

        super.onBackPressed();
    }


    //-----------------------------------------------------------------------------------------
    //
    // Map Methods
    //
    //-----------------------------------------------------------------------------------------

    protected void setUpMap()
    {
        // Get the SupportMapFragment.
        mMapFragment = (SupportMapFragment) this.getActivity().getSupportFragmentManager().findFragmentById(R.id.map3);

        // Get a handle to the fragment and register the callback.
        FragmentManager fragmentManager = getChildFragmentManager();
        // Get the SupportMapFragment and request notification when the map is ready to be used.
        if( mMapFragment == null )
        {
            // The lookup above uses the activity's fragment manager. When it finds nothing, a
            // lite-mode terrain map is created and placed at map3 through the child fragment
            // manager. Lite mode renders a static map image with limited interaction.
            GoogleMapOptions options = new GoogleMapOptions().liteMode(true);
            options.mapType(GoogleMap.MAP_TYPE_TERRAIN);
            mMapFragment = SupportMapFragment.newInstance(options);

            fragmentManager.beginTransaction().replace(R.id.map3, mMapFragment).commit();
        }
        // getMapAsync delivers the map to onMapReady on the main thread.
        mMapFragment.getMapAsync(this);
    }


    /**
     * onMapReady and the route tasks both run on the main thread, and each checks the other's
     * flag, so the preview is started by whichever comes second. If the route loads first,
     * mRouteInit is already true here and the preview starts now. If the map is first, only
     * mMapInit is set, and the route task starts the preview later.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;

        UiSettings mapSettings = googleMap.getUiSettings();
        mapSettings.setMapToolbarEnabled(false);

        // Skipped once stopped, since onPause has cancelled all tasks.
        if( mRouteInit == true && !mIsStopped)
        {
            mShowRoutePreviewTask = new ShowRoutePreviewTask();
            mShowRoutePreviewTask.execute();
        }
        // Set after the check, so a route task finishing later starts the preview itself.
        mMapInit = true;
    }

    //-----------------------------------------------------------------------------------------
    //
    // Route Methods
    //
    //-----------------------------------------------------------------------------------------

    private void handleRouteResult()
    {
        // All view updates are skipped once the fragment has been paused or backed out of.
        if( !mIsStopped )
        {
            //Set texts in TextViews using Route properties
            mTvName.setText(mRoute.getName());

            // measurementSystem 0 selects metric; any other value selects imperial.
            SharedPreferences prefs = getContext().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
            int value = prefs.getInt("measurementSystem", 0);
            if( value == 0 )
            {
                // Distance is divided by 1000 to get kilometers: 42195 becomes 42.195 before
                // roundDecimal is applied with one decimal place, and the kilometer label follows.
                mTvDistance.setText(MathUtilities.roundDecimal(mRoute.getDistance() / 1000f, 1) + " " + getString(R.string.kilometers));
                // The int cast truncates the elevation gain, so 123.9 m shows as 123.
                mTvElevationGain.setText((int) mRoute.getElevation_gain() + " " + getString(R.string.meters));
            }
            else
            {
                // The imperial path converts kilometers to miles before rounding, and meters to
                // feet before truncating.
                mTvDistance.setText(MathUtilities.roundDecimal(MathUtilities.convertKmToMiles(mRoute.getDistance() / 1000f), 1) + " " + getString(R.string.miles));
                mTvElevationGain.setText((int) MathUtilities.convertMetersToFeet(mRoute.getElevation_gain()) + " " + getString(R.string.feet));
            }
            // A route without a description hides the description view rather than showing an
            // empty line.
            if( mRoute.getDescription() == null || mRoute.getDescription().isEmpty() )
            {
                mTvDescription.setVisibility(View.GONE);
            }
            else
            {
                mTvDescription.setText(mRoute.getDescription());
            }
        }
    }


    //-----------------------------------------------------------------------------------------
    //
    // Strava Live Segments Methods
    //
    //-----------------------------------------------------------------------------------------

    private void initStravaLiveSegments()
    {
        // Uses the first stored athlete; together with the preference below, summit status decides
        // whether any segment data is fetched or loaded.
        Athlete athlete = mBoxStore.boxFor(Athlete.class).query().build().findFirst();
        // Live segments default to on when the preference has never been set.
        boolean liveSegments = this.mPreferences.getBoolean("liveSegments", true);
        boolean downloads = false;
        // Both conditions must hold before segment work starts. Otherwise the check at the end
        // finishes at once.
        if( athlete.isSummit() && liveSegments )
        {
            // A fresh download fetches segment data from Strava; otherwise it is read from the
            // database.
            if( mUpdateRouteData )
            {
                if( mRoute.getSegments().size() > 0 )
                {
                    // Both request counts are completed before any request goes out, so a quick
                    // reply is never compared against a partial count.
                    mSegmentsRequestCounter = 0;
                    mSegmentEffortsRequestCounter = 0;
                    mSegmentsDownloadCounter = 0;
                    mSegmentEffortsDownloadCounter = 0;

                    mRouteStarredSegments = new ArrayList<>();
                    mSegmentEfforts = new ArrayList<>();

                    // For example, a route with five segments of which two are starred sets both
                    // request counters to 2, and the loop below sends four requests.
                    for( Segment segment : mRoute.getSegments() )
                    {
                        if( segment.isStarred() )
                        {
                            mRouteStarredSegments.add(segment);
                            mSegmentsRequestCounter++;
                            mSegmentEffortsRequestCounter++;
                        }
                    }

                    // Each starred segment gets one request 9 for its details and one request 14
                    // for its efforts.
                    for( Segment segment : mRouteStarredSegments )
                    {
                        sendStravaRequest(9, 0, 0, segment.getStrava_id(), null, null);
                        // Asks for up to PER_PAGE efforts on the segment, between
                        // StravaSegmentDetailsFragment.DEFAULT_START_DATE and the current time in
                        // ISO 8601.
                        sendStravaRequest(14, 0, PER_PAGE, segment.getStrava_id(), StravaSegmentDetailsFragment.DEFAULT_START_DATE, DateTimeUtilities.getISO8601DateTime());
                        downloads = true;
                    }
                }
            }
            else
            {
                // Preload route starred segment data
                mLoadStarredSegmentsFromDatabaseTask = new LoadStarredSegmentsFromDatabaseTask();
                // On success, the database path reaches finishStravaLiveSegments from the task's
                // onPostExecute, not from the check below.
                mLoadStarredSegmentsFromDatabaseTask.execute();
            }
        }
        // In the download case with starred segments, finishStravaLiveSegments is reached later
        // from handleStravaSegmentCallback.
        if( !athlete.isSummit() || (downloads == false && mUpdateRouteData) || !liveSegments )
        {
            // Used when one of these conditions are true:
            // 1) athlete is summit but the route has no starred segments to download,
            // 2) athlete is not summit,
            // 3) user has turned off the strava live segments functionality
            finishStravaLiveSegments();
        }
    }


    /**
     * Matches by Strava ID and replaces the first match with the downloaded segment. A reply
     * matching no entry leaves the list unchanged.
     */
    private void replaceSegmentInList(Segment responseSegment)
    {
        // Find this segment in the list
        for( int i = 0; i < mRouteStarredSegments.size(); i++ )
        {
            // IDs are compared as primitive longs here.
            if( mRouteStarredSegments.get(i).getStrava_id() == responseSegment.getStrava_id() )
            {
                // Replace the segment at this index of the list
                mRouteStarredSegments.set(i, responseSegment);
                break;
            }
        }
    }


    /**
     * Counts replies per request type, and starts the matching save task once a batch is complete.
     * Request 15 replies are chained, so only one stream request is outstanding at a time.
     */
    private void handleStravaSegmentCallback(int action)
    {
        boolean finished = false;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Only fields marked with @Expose are serialized into the files handed to the service.
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson gson;

        switch (action)
        {
            case 9:
                // Counted before the comparison, so the last reply makes both counts equal.
                mSegmentsDownloadCounter++;

                // mSegmentsRequestCounter is updated before the requests are sent
                if( mSegmentsRequestCounter == mSegmentsDownloadCounter )
                {
                    // Run the save segments task
                    gson = gsonBuilder.create();
                    // Sends the whole starred list, now holding the downloaded segments, as one
                    // JSON file to SaveSegmentsToDatabaseTask.
                    String jsonSegments = gson.toJson(mRouteStarredSegments);
                    mSaveSegmentsToDatabaseTask = new SaveSegmentsToDatabaseTask(jsonSegments);
                    mSaveSegmentsToDatabaseTask.execute();
                }
                break;
            case 14:
                // Efforts for all segments are saved together, once the last request 14 reply is
                // in.
                mSegmentEffortsDownloadCounter++;

                // mSegmentEffortsRequestCounter is updated before starting the list loop in mRouteStarredSegments
                if( mSegmentEffortsRequestCounter == mSegmentEffortsDownloadCounter )
                {
                    // Continue with the segment effort streams
                    // Run the save segment efforts task
                    gson = gsonBuilder.create();
                    // Efforts from every segment go into one file in the order their replies
                    // arrived.
                    String jsonSegmentEffortList = gson.toJson(mSegmentEfforts);
                    mSaveSegmentEffortsToDatabaseTask = new SaveSegmentEffortsToDatabaseTask(jsonSegmentEffortList);
                    mSaveSegmentEffortsToDatabaseTask.execute();

                    // Prepare for streams
                    mSegmentEffortStreamsDownloadCounter = 0;
                    // Streams then start with the effort at index 0. The efforts save runs
                    // alongside these downloads.
                    mSegmentEffortStreams = new ArrayList<>();
                    // With no efforts, nothing is requested and the segment work finishes at once.
                    if( mSegmentEfforts != null && mSegmentEfforts.size() > 0 )
                    {
                        // Start downloading the streams
                        sendStravaRequest(15, 0, 0, mSegmentEfforts.get(mSegmentEffortStreamsDownloadCounter).getStrava_id(), null, null);
                    }
                    else
                    {
                        finished = true;
                    }
                }
                break;
            case 15:
                // The counter now points past the effort just handled. With three efforts, the
                // first two replies move it to 1 and 2, each sending the next request. The third
                // reply makes it 3, equal to the size, which saves the streams and finishes.
                mSegmentEffortStreamsDownloadCounter++;

                // mSegmentEffortStreamsDownloadCounter is updated before starting the list loop in mSegmentEfforts
                if( (mSegmentEfforts != null && mSegmentEfforts.size() > mSegmentEffortStreamsDownloadCounter) )
                {
                    // Continue downloading the streams
                    sendStravaRequest(15, 0, 0, mSegmentEfforts.get(mSegmentEffortStreamsDownloadCounter).getStrava_id(), null, null);
                }
                else if( mSegmentEfforts != null && mSegmentEfforts.size() == mSegmentEffortStreamsDownloadCounter )
                {
                    // Run the save segment effort streams task
                    gson = gsonBuilder.create();
                    // All streams go into one JSON file for
                    // SaveSegmentEffortStreamsToDatabaseTask.
                    String jsonSegmentEffortStreams = gson.toJson(mSegmentEffortStreams);
                    mSaveSegmentEffortStreamsToDatabaseTask = new SaveSegmentEffortStreamsToDatabaseTask(jsonSegmentEffortStreams);
                    mSaveSegmentEffortStreamsToDatabaseTask.execute();
                    finished = true;
                }
                break;
            default:
                break;
        }

        // finishStravaLiveSegments runs once per batch, when the efforts turn out empty or after
        // the last stream arrives, without waiting for the save tasks.
        if( finished )
        {
            finishStravaLiveSegments();
        }
    }


    /**
     * The argument only decides between the no-segments message and the list. The adapter is built
     * from mRouteStarredSegments, which is what both callers pass.
     */
    public void setStravaLiveSegmentsData(List<Segment> starredSegments)
    {
        if( starredSegments.size() == 0 )
        {
            onShowMessage(getString(R.string.strava_no_starred_segments), Snackbar.LENGTH_SHORT);
        }
        else
        {
            mRecyclerView.setVisibility(View.VISIBLE);
            mIbExpand.setVisibility(View.VISIBLE);
            // Units in the list follow the same measurementSystem preference as the card.
            mSegmentsAdapter = new StravaSegmentsAdapter(this, this.mRouteStarredSegments, this.mPreferences.getInt("measurementSystem", 0));
            mRecyclerView.setAdapter(mSegmentsAdapter);

            mClRouteSegmentPart.setVisibility(View.VISIBLE);
            mIbExpand.setImageResource(R.drawable.ic_baseline_expand_less_24);
        }
    }


    /**
     * Whichever of this method and ShowRoutePreviewTask.onPostExecute runs second reveals the
     * card; the first one only records its flag.
     */
    public void finishStravaLiveSegments()
    {
        mStravaLiveSegmentsReady = true;
        // Until the preview is drawn, the card stays hidden and the progress bar keeps running.
        if( mRouteMapReady )
        {
            mProgressBar.setVisibility(View.INVISIBLE);
            mCardView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Opens the details of the clicked segment, passing this route's Strava ID along.
     */
    @Override
    public void onItemClick(long stravaSegmentId)
    {
        mCallback.showStravaSegmentDetails(0, stravaSegmentId, mRoute.getStrava_id());
    }


    /**
     * Updates the live-segment flag in memory on the matching segment, and saves only that segment
     * through the same save task. An unknown ID changes nothing.
     */
    @Override
    public void onCheckChanged(long stravaSegmentId, boolean useForLiveSegments)
    {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();

        List<Segment> segments;

        // The search runs over the starred list shown in the adapter, so only listed segments can
        // be toggled.
        for( Segment segment : mRouteStarredSegments )
        {
            if( segment.getStrava_id() == stravaSegmentId )
            {
                segment.setUseForStravaLiveSegments(useForLiveSegments);
                segments = new ArrayList<>();
                segments.add(segment);
                mSaveSegmentsToDatabaseTask = new SaveSegmentsToDatabaseTask(gson.toJson(segments));
                mSaveSegmentsToDatabaseTask.execute();
                break;
            }
        }
    }

    //-----------------------------------------------------------------------------------------
    //
    // GPX Methods
    //
    //-----------------------------------------------------------------------------------------

    private void showLoadRouteDialog()
    {
        // Builds the load dialog: a direction switch, a line color dropdown and three buttons for
        // add, overwrite and cancel.
        MaterialAlertDialogBuilder aboutDialog = new MaterialAlertDialogBuilder(getActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        final LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View view = layoutInflaterAndroid.inflate(R.layout.load_route_dialog, null);
        Typeface typeface = null;
        try {
            // A missing font leaves typeface null, and the views keep their default font.
            typeface = ResourcesCompat.getFont(JepsterManager.getAppContext(), R.font.ubuntu);
        } catch( Resources.NotFoundException pNotFoundException ) {
            // Just do nothing!
        }

        TextView message = (TextView) view.findViewById(R.id.loadRouteDialogMessage);
        message.setText(this.getString(R.string.load_route_text) + " " + mRoute.getName());

        final Switch routeDirection = (Switch) view.findViewById(R.id.routeDirection);
        if( typeface != null ) routeDirection.setTypeface(typeface);
        // The switch starts unchecked; its checked state is passed on as the reverse flag.
        routeDirection.setChecked(false);

        final String defaultColor = getString(R.string.default_route_color);

        ArrayAdapter adapter = ArrayAdapter.createFromResource(JepsterManager.getAppContext(), R.array.route_line_colors,
                R.layout.dropdown_menu_popup_item);
        // Color names come from route_line_colors and feed JepsterDropdownAdapter, together with
        // the theme's primary text color and the font.
        final List<String> strings = Arrays.asList(getActivity().getResources().getStringArray(R.array.route_line_colors));

        // Styleable
        TypedValue value = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.text_color_primary, value, true);
        int spinnerForeground = value.data;

        // Instantiate and supply an instance of the adapter class and pass the resource.
        final JepsterDropdownAdapter jepsterDropdownAdapter = new JepsterDropdownAdapter(JepsterManager.getAppContext(), R.layout.dropdown_menu_popup_item, strings, spinnerForeground, typeface);
        final AutoCompleteTextView filledExposedDropdown = view.findViewById(R.id.filled_exposed_dropdown);

        // Set the default route color
        filledExposedDropdown.setText(defaultColor, false);

        // Style and populate the spinner
        filledExposedDropdown.setAdapter(jepsterDropdownAdapter);

        aboutDialog.setView(view);

        // Route should be added
        aboutDialog.setPositiveButton(getString(R.string.load_route_button_add), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                // Add keeps the existing geopoints. The color is passed as the text currently in
                // the dropdown field.
                loadRoute(LOAD_ROUTE_STEP_ONE, routeDirection.isChecked(), true, filledExposedDropdown.getText().toString());
                dialog.cancel();
            }
        });

        // Route should be overwritten
        aboutDialog.setNegativeButton(getString(R.string.load_route_button_overwrite), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                // Overwrite passes add as false, so LoadGpxFileTask removes all geopoints before
                // importing.
                loadRoute(LOAD_ROUTE_STEP_ONE, routeDirection.isChecked(), false, filledExposedDropdown.getText().toString());
                dialog.cancel();
            }
        });

        // No route needs to be loaded / added.
        aboutDialog.setNeutralButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });

        aboutDialog.show();
    }


    /**
     * Step one records the dialog choices and starts the import. Step three starts it again from
     * the recorded choices and ignores its arguments. Other steps do nothing.
     */
    private void loadRoute(int action, boolean reverse, boolean add, String color)
    {
        switch( action )
        {
            case 1:
                // Progress bar visible again
                mCardView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);

                // The choices go into fields because step three reads them from there.
                this.mReverse = reverse;
                this.mAdd = add;
                this.mColor = color;

                loadGpxFile();
                break;
            case 2:
                break;
            case 3:
                // Now load the file
                loadGpxFile();
                break;
            default:
                break;
        }
    }


    private void loadGpxFile()
    {
        // Reset before each start, so cancelLoadGpxFile treats the new load as still pending.
        mRouteLoadedSuccessfully = false;

        // The task takes its own copies of the choices at construction.
        mLoadGpxFileTask = new LoadGpxFileTask(getActivity().getApplicationContext(), mReverse, mAdd, mColor);
        mLoadGpxFileTask.execute();
    }


    private void cancelLoadGpxFile()
    {
        // Does nothing once the load has succeeded or the task has finished. Otherwise it cancels
        // the task, shows the card again and reports the cancel.
        if( !mRouteLoadedSuccessfully && mLoadGpxFileTask.getStatus() != AsyncTask.Status.FINISHED )
        {
            // A cancelled AsyncTask skips onPostExecute, so the card and the message are restored
            // here instead. Callers check that the task exists before calling.
            mLoadGpxFileTask.cancel(true);

            mProgressBar.setVisibility(View.GONE);
            mCardView.setVisibility(View.VISIBLE);

            onShowMessage(getString(R.string.route_loading_cancelled), Snackbar.LENGTH_SHORT);
        }
    }


    //-----------------------------------------------------------------------------------------
    //
    // Strava Communication Methods
    //
    //-----------------------------------------------------------------------------------------

    private void sendStravaRequest(int action, int page, int perPage, long segmentId, String startDate, String endDate)
    {
        Intent serviceIntent;
        // Each request gets a new result receiver, which reports back to this fragment's
        // onStravaCallback.
        StravaResultReceiver stravaResultReceiver = new StravaResultReceiver();
        stravaResultReceiver.setStravaCallbackReceiver(this);

        // The request goes to StravaConnectorService as an ACTION_SYNC intent carrying the
        // receiver.
        serviceIntent = new Intent(Intent.ACTION_SYNC, null, getActivity(), StravaConnectorService.class);
        serviceIntent.putExtra("stravaResultReceiver", stravaResultReceiver);

        // Each action carries its own extras: 6 and 8 get the route ID from mStravaRouteId; 9, 11
        // and 15 get a segment ID; 10 gets page and page size; 14 gets a segment ID, page size and
        // a date range. An unknown action sends no action extra.
        switch( action )
        {
            case 6:
                serviceIntent.putExtra("action", action);
                serviceIntent.putExtra("routeId", mStravaRouteId);
                break;
            case 8:
                serviceIntent.putExtra("action", action);
                serviceIntent.putExtra("routeId", mStravaRouteId);
                break;
            case 9:
                serviceIntent.putExtra("action", action);
                serviceIntent.putExtra("segmentId", segmentId);
                break;
            case 10:
                serviceIntent.putExtra("action", action);
                serviceIntent.putExtra("page", page);
                serviceIntent.putExtra("per_page", perPage);
                break;
            case 11:
                serviceIntent.putExtra("action", action);
                serviceIntent.putExtra("segmentId", segmentId);
                break;
            case 14:
                serviceIntent.putExtra("action", action);
                serviceIntent.putExtra("segmentId", segmentId);
                serviceIntent.putExtra("per_page", perPage);
                serviceIntent.putExtra("startDate", startDate);
                serviceIntent.putExtra("endDate", endDate);
                break;
            case 15:
                serviceIntent.putExtra("action", action);
                serviceIntent.putExtra("segmentId", segmentId);
                break;
            default:
                break;
        }

        // startService hands the request to the service. Its result comes back through the
        // receiver.
        getActivity().startService(serviceIntent);
    }


    /**
     * Dispatches service replies by the action echoed in resultData. Every reply is dropped once
     * the fragment is stopped, and non-OK codes go to the superclass's resultCodeNegative.
     */
    @Override
    public void onStravaCallback( int resultCode, Bundle resultData )
    {
        if( mIsStopped )
        {
            return;
        }
        int action = 0;
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();

        // A reply without the action extra reads as 0 and lands in the connection case below.
        action = resultData.getInt("action");
        switch( action ) {
            case 6:
                if( resultCode == Constants.HTTP_RESPONSE_OK )
                {
                    String stravaRoute = resultData.getString("route");
                    // mRoute is replaced with the downloaded route before saving, so
                    // handleRouteResult can show it when the save completes.
                    mRoute = gson.fromJson(stravaRoute, Route.class);
                    if( !mIsStopped )
                    {
                        // Save route to file, fill entities with data, insert data in database
                        mSaveRouteToDatabaseTask = new SaveRouteToDatabaseTask(stravaRoute, mRoute.getStrava_id());
                        // Saving the route and requesting the GPX run side by side. The route
                        // figures appear when the save finishes.
                        mSaveRouteToDatabaseTask.execute();

                        // Request 8 uses mStravaRouteId, so the 0 segment argument is not sent.
                        sendStravaRequest(8, 0, 0, 0, null, null);
                    }
                }
                else
                {
                    super.resultCodeNegative( resultCode, resultData );
                }
                break;
            case 8:
                if( resultCode == Constants.HTTP_RESPONSE_OK )
                {
                    if( !mIsStopped )
                    {
                        String gpx = resultData.getString("route");

                        // Save route to unique file as: <Strava Route ID>.gpx
                        mSaveGpxToFileTask = new SaveGpxToFileTask();
                        // The GPX text is written to a file named after the route ID; that task
                        // then starts the segment work and the preview.
                        mSaveGpxToFileTask.execute(gpx);
                    }
                }
                else
                {
                    super.resultCodeNegative( resultCode, resultData );
                }
                break;
            case 9:
                if( resultCode == Constants.HTTP_RESPONSE_OK )
                {
                    if( !mIsStopped )
                    {
                        // Parsed with the same @Expose-only Gson instance used for saving.
                        Segment responseSegment = gson.fromJson(resultData.getString("segment"), Segment.class);

                        // The full segment replaces its summary entry before the reply is counted.
                        replaceSegmentInList(responseSegment);

                        handleStravaSegmentCallback(action);
                    }
                }
                else
                {
                    super.resultCodeNegative( resultCode, resultData );
                }
                break;
            case 14:
                if( resultCode == Constants.HTTP_RESPONSE_OK )
                {
                    if( !mIsStopped )
                    {
                        // TypeToken keeps the generic element type, so Gson builds SegmentEffort
                        // objects rather than maps.
                        Type listType = new TypeToken<ArrayList<SegmentEffort>>(){}.getType();
                        List<SegmentEffort> result = gson.fromJson(resultData.getString("stravaSegmentEffortList"), listType);

                        for( SegmentEffort segmentEffort : result )
                        {
                            // Copies the nested segment's ID onto each effort, so later database
                            // queries can find efforts by segment_strava_id.
                            segmentEffort.setSegment_strava_id(segmentEffort.getSegment().getStrava_id());
                        }

                        // Replies may arrive in any order; efforts are appended as they come.
                        mSegmentEfforts.addAll(result);

                        handleStravaSegmentCallback(action);
                    }
                }
                else
                {
                    super.resultCodeNegative( resultCode, resultData );
                }
                break;
            case 15:
                if( resultCode == Constants.HTTP_RESPONSE_OK )
                {
                    if( !mIsStopped )
                    {
                        // The counter has not yet been advanced for this reply, so it is the index
                        // of the effort the stream belongs to. A counter past the end means the
                        // reply has no matching effort.
                        if( mSegmentEffortStreamsDownloadCounter < mSegmentEfforts.size() )
                        {
                            // The stream and its distance, time and latlng parts are all tied to
                            // that effort's IDs, so they can be queried by segment or effort
                            // later.
                            SegmentEffortStream segmentEffortStream = gson.fromJson(resultData.getString("stravaSegmentEffortStream"), SegmentEffortStream.class);
                            // Link the stream and its parts to the current segment effort
                            segmentEffortStream.setStrava_segment_id(mSegmentEfforts.get(mSegmentEffortStreamsDownloadCounter).getSegment_strava_id());
                            segmentEffortStream.setStrava_segment_effort_id(mSegmentEfforts.get(mSegmentEffortStreamsDownloadCounter).getStrava_id());
                            segmentEffortStream.getDistance().setStrava_segment_effort_id(mSegmentEfforts.get(mSegmentEffortStreamsDownloadCounter).getStrava_id());
                            segmentEffortStream.getTime().setStrava_segment_effort_id(mSegmentEfforts.get(mSegmentEffortStreamsDownloadCounter).getStrava_id());
                            segmentEffortStream.getLatlng().setStrava_segment_effort_id(mSegmentEfforts.get(mSegmentEffortStreamsDownloadCounter).getStrava_id());
                            // Streams are appended in effort order, because each request goes out
                            // only after the previous reply.
                            mSegmentEffortStreams.add(segmentEffortStream);

                            handleStravaSegmentCallback(action);
                        }
                        else
                        {
                            onShowMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_SHORT);
                        }
                    }
                }
                else
                {
                    super.resultCodeNegative( resultCode, resultData );
                }
                break;
            case 0:
                // Result code 1 means there is no internet connection
                if( resultCode == 1 )
                {
                    onShowMessage(getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT);

                    // Both views are hidden, so only the retry snackbar remains. Its action 1
                    // shows the progress bar again and resends request 6.
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mCardView.setVisibility(View.INVISIBLE);

                    onShowMessageWithAction(getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE, getResources().getString(R.string.retry), 1);
                }
                else
                {
                    super.resultCodeNegative( resultCode, resultData );
                }
                break;
            default:
                break;
        }
    }


    /**
     * Lets the superclass handle the unauthorized state, then offers action 2, which restarts
     * authentication.
     */
    @Override
    public void athleteUnauthorized( String message )
    {
        super.athleteUnauthorized();
        onShowMessageWithAction(message, Snackbar.LENGTH_INDEFINITE, getResources().getString(R.string.positive_button), 2);
    }

    //-----------------------------------------------------------------------------------------
    //
    // Input - output Methods
    //
    //-----------------------------------------------------------------------------------------


    @Override
    public void onShowMessage(String message, int duration)
    {
        // Snackbars are anchored to the placeSnackBar view of this layout.
        showMessage(mView.findViewById(R.id.placeSnackBar), message, duration);
    }


    /**
     * The action code picks what the snackbar button does: 0 returns to the list, 1 retries the
     * route download, 2 authenticates, and 3 marks the track loaded and opens the map.
     */
    @Override
    public void onShowMessageWithAction(String message, int duration, String actionText, int action)
    {
        Snackbar sb = Snackbar.make(mView.findViewById(R.id.placeSnackBar), message, duration).setAction(actionText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (action) {
                    case 0:
                        // Back to the route list
                        mCallback.showStravaRouteList(RouteOptionsPageFragment.SHOW_STRAVA_ROUTES);
                        break;
                    case 1:
                        // Retry the download of the route
                        mCardView.setVisibility(View.INVISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        // The retry restarts at request 6, so the GPX download and segment work
                        // follow as on a first download.
                        sendStravaRequest(6, 0, 0, 0, null, null);
                        break;
                    case 2:
                        mCallback.startAuthentication();
                        break;
                    case 3:
                        // Set very end trigger for displaying GPS track on map
                        SharedPreferences sharedPreferences = JepsterManager.getAppContext().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
                        // trackLoaded is set to true only here, after the user confirms.
                        // LoadGpxFileTask sets it to false before each import.
                        PrefsUtilities.changePreference(sharedPreferences, "trackLoaded", true);
                        showRouteOnMap();

                        break;
                    default:
                        break;
                }
            }
        });
        sb.show();
    }


    private void showRouteOnMap()
    {
        // go to the map activity
        Intent mainActivityIntent = new Intent(getActivity(), MainActivity.class);
        // NEW_TASK is added before MainActivity is started. The "fragment" extra names
        // mapDataFragment as the screen to open.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivityIntent.putExtra("fragment", "mapDataFragment");
        startActivity(mainActivityIntent);
    }

    //-----------------------------------------------------------------------------------------
    //
    // Background Tasks Classes
    //
    //-----------------------------------------------------------------------------------------

    private class UpdateRouteTask extends AsyncTask<Void, Void, Boolean>
    {
        public UpdateRouteTask()
        {
        }


        /**
         * Asks the service to remove the stored route for mStravaRouteId. A RemoteException or an
         * interruption leaves the result false.
         */
        protected Boolean doInBackground(Void... params)
        {
            Boolean result = false;

            // The message ID from ObjectBox.getMessageId goes in the message's second argument
            // field, next to the REMOVE_ROUTE_FROM_BOX operation.
            Message updateRouteMsg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.REMOVE_ROUTE_FROM_BOX, ObjectBox.getMessageId());
            updateRouteMsg.getData().putLong("routeId", mStravaRouteId);
            try {
                sendAndWaitResponse(updateRouteMsg);

                result = true;
            } catch (RemoteException pRemoteException) {
                pRemoteException.printStackTrace();
            } catch (InterruptedException pInterruptedException) {
                pInterruptedException.printStackTrace();
            }

            return result;
        }


        @Override
        protected void onPostExecute(final Boolean success)
        {
            // The download starts whatever the result was, so an update refetches the route even
            // when the removal failed.
            sendStravaRequest(6, 0, 0, 0, null, null);
        }
    }


    /**
     * Writes the route's polyline to a text file and asks the service to add geopoints from it for
     * this route, with the same UI handling as the GPX import.
     */
    private class LoadStravaRouteTask extends AsyncTask<Void, Void, Boolean>
    {
        public Context mContext;


        public LoadStravaRouteTask(Context context)
        {
            mContext = context;
        }


        @Override
        protected void onPreExecute()
        {
            mCardView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);

            SharedPreferences sharedPreferences = mContext.getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
            // trackLoaded starts false for the new import.
            PrefsUtilities.changePreference(sharedPreferences, "trackLoaded", false);

            super.onPreExecute();
        }


        protected Boolean doInBackground(Void... params)
        {
            Boolean result = false;

            // Store the route polyline in a text file that is passed to the service
            String polyline = mRoute.mapRelation.getTarget().getPolyline();
            // A null path leaves no file to hand over, so no message is sent and the result stays
            // false.
            String absolutePath = FileUtilities.createFileWithString(JepsterManager.getAppContext(), "routePolyline", polyline, ".txt");
            if( absolutePath != null )
            {
                // The message carries the route ID and the file path for
                // ADD_GEOPOINTS_FROM_POLYLINE.
                Message message = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.ADD_GEOPOINTS_FROM_POLYLINE, ObjectBox.getMessageId());
                message.getData().putLong("routeId", mStravaRouteId);
                message.getData().putString("fileAbsolutePath", absolutePath);
                try
                {
                    sendAndWaitResponse(message);
                    result = true;
                } catch( RemoteException pRemoteException )
                {
                    pRemoteException.printStackTrace();
                } catch( InterruptedException pInterruptedException )
                {
                    pInterruptedException.printStackTrace();
                }
            }

            return result;
        }


        @Override
        protected void onPostExecute(final Boolean success)
        {
            // On success the user is offered action 3, which shows the track on the map.
            if( success )
            {
                mProgressBar.setVisibility(View.GONE);
                mCardView.setVisibility(View.VISIBLE);
                mRouteLoadedSuccessfully = true;
                onShowMessageWithAction(getString(R.string.route_loading_loaded), Snackbar.LENGTH_INDEFINITE,
                        getResources().getString(R.string.positive_button), 3);
            }
            else
            {
                mProgressBar.setVisibility(View.GONE);
                mCardView.setVisibility(View.VISIBLE);
                onShowMessage(getString(R.string.route_loading_failure), Snackbar.LENGTH_SHORT);
            }
        }
    }


    /**
     * Hands the raw route JSON from request 6 to the service through a file, using
     * ADD_ROUTE_TO_BOX.
     */
    private class SaveRouteToDatabaseTask extends AsyncTask<Void, Void, Boolean>
    {
        private String jsonRoute;
        private Long stravaRouteId;


        public SaveRouteToDatabaseTask( String jsonRoute, Long stravaRouteId )
        {
            this.jsonRoute = jsonRoute;
            this.stravaRouteId = stravaRouteId;
        }


        /**
         * Reports failure without writing anything once the fragment is stopped.
         */
        protected Boolean doInBackground(Void... params)
        {
            Boolean result = false;

            if( !mIsStopped )
            {
                // Store the incoming route in a json file
                String absolutePath = FileUtilities.createFileWithString(JepsterManager.getAppContext(), "stravaRoute", jsonRoute, ".json");
                if( absolutePath != null )
                {
                    // The service call is awaited through sendAndWaitResponse before the result is
                    // set.
                    Message insertRouteToJepsterMsg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.ADD_ROUTE_TO_BOX, ObjectBox.getMessageId());
                    insertRouteToJepsterMsg.getData().putString("fileAbsolutePath", absolutePath);
                    try
                    {
                        sendAndWaitResponse(insertRouteToJepsterMsg);

                        result = true;
                    } catch( RemoteException pRemoteException )
                    {
                        pRemoteException.printStackTrace();
                        result = false;
                    } catch( InterruptedException pInterruptedException )
                    {
                        pInterruptedException.printStackTrace();
                        result = false;
                    }
                }
                else
                {
                    // Could not save to file, so the service cannot read it; do not store it in the database
                    result = false;
                }
            }

            return result;
        }


        @Override
        protected void onPostExecute(final Boolean success)
        {
            // The figures come from mRoute, which was already parsed from the same JSON in
            // onStravaCallback.
            if( success )
            {
                handleRouteResult();
            }
            else
            {
                onShowMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_SHORT);
            }
        }
    }


    /**
     * Writes the GPX text of request 8 to app-specific external storage under Jepster/Routes, in a
     * file named after the route ID, which is the path LoadGpxFileTask later reads.
     */
    private class SaveGpxToFileTask extends AsyncTask<String, Void, Boolean>
    {
        protected Boolean doInBackground(String... gpx)
        {
            Boolean result = false;

            // The result below is true even when the fragment is stopped, storage is not writable
            // or the write throws; in those cases nothing is written.
            if( !mIsStopped )
            {
                String gpxData = gpx[0];

                // Save the file to the external storage
                if( FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext()) )
                {
                    // getExternalFilesDir gives the app's own folder on external storage.
                    File mainStorage = JepsterManager.getAppContext().getExternalFilesDir(null);
                    File myDirectory = new File(mainStorage.getAbsolutePath() + "/Jepster/Routes");
                    myDirectory.mkdirs();
                    // One file per route ID, so a later download of the same route overwrites it.
                    String fileName = Long.toString(mStravaRouteId) + ".gpx";
                    File file = new File(myDirectory, fileName);
                    BufferedWriter writer = null;
                    try
                    {
                        writer = new BufferedWriter(new FileWriter(file));
                        writer.append(gpxData);
                        writer.close();
                    } catch( IOException pIOException )
                    {
                        pIOException.printStackTrace();
                    } finally
                    {
                        if( writer != null )
                        {
                            try
                            {
                                writer.close();
                            } catch( IOException pCloseException )
                            {
                                pCloseException.printStackTrace();
                            }
                        }
                    }
                }
            }

            result = true;

            return result;
        }

        /**
         * The segment work starts here, after the GPX file attempt, rather than when the route
         * reply arrives.
         */
        @Override
        protected void onPostExecute(final Boolean success)
        {
            // NOW start live segment download
            initStravaLiveSegments();

            // Triggers the showing of the route on a map
            if( mMapInit == true )
            {
                // Starts the preview only if the map is ready. Otherwise onMapReady starts it
                // after seeing mRouteInit below.
                mShowRoutePreviewTask = new ShowRoutePreviewTask();
                mShowRoutePreviewTask.execute();
            }

            // Set after the check above. Both run on the main thread, so onMapReady cannot run in
            // between.
            mRouteInit = success;
        }
    }


    /**
     * Imports the stored GPX file as geopoints through the service, optionally clearing existing
     * ones first, and reports OK or ERROR.
     */
    private class LoadGpxFileTask extends AsyncTask<Void, Void, Integer>
    {
        /**
         * These copies shadow the fragment fields of the same names, so doInBackground uses the
         * values given at construction.
         */
        public boolean mReverse;
        public boolean mAdd;
        public String mColor;
        public Context mContext;


        public LoadGpxFileTask(Context context, boolean reverse, boolean add, String color)
        {
            mContext = context;
            this.mReverse = reverse;
            this.mAdd = add;
            this.mColor = color;
        }


        @Override
        protected void onPreExecute()
        {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
            // trackLoaded goes false until the user confirms the loaded route through snackbar
            // action 3.
            PrefsUtilities.changePreference(sharedPreferences, "trackLoaded", false);
            
            super.onPreExecute();
        }


        protected Integer doInBackground(Void... params)
        {
            if( FileUtilities.isExternalStorageReadable(JepsterManager.getAppContext()) )
            {
                // Same folder and file name that SaveGpxToFileTask writes.
                File mainStorage = mContext.getExternalFilesDir(null);
                File myDirectory = new File(mainStorage.getAbsolutePath() + "/Jepster/Routes");
                String fileName = Long.toString(mStravaRouteId) + ".gpx";
                File file = new File(myDirectory, fileName);

                // Overwrite mode clears all geopoints first. Errors there are only printed, and
                // the import still runs.
                if( !mAdd )
                {
                    // Remove the existing routes before the new one is loaded
                    Message message = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.REMOVE_ALL_GEOPOINTS, ObjectBox.getMessageId());
                    try
                    {
                        sendAndWaitResponse(message);
                    } catch( RemoteException pRemoteException )
                    {
                        pRemoteException.printStackTrace();
                    } catch( InterruptedException pInterruptedException )
                    {
                        pInterruptedException.printStackTrace();
                    }
                }
                
                // A service error on this send is reported as ERROR, and so is a cancel.
                Message message = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.ADD_GEOPOINTS_FROM_GPX, ObjectBox.getMessageId());
                // The service gets the file path, the direction, the route ID and the line color
                // text chosen in the dialog.
                message.getData().putString("loadRouteFileAbsolutePath", file.getAbsolutePath());
                message.getData().putBoolean("loadRouteReverse", mReverse);
                message.getData().putLong("routeId", mStravaRouteId);
                message.getData().putString("loadRouteLineColor", mColor);
                try
                {
                    // An interruption from cancel(true) is printed and falls through to the cancel
                    // check below, which returns ERROR.
                    sendAndWaitResponse(message);
                }
                catch( RemoteException pRemoteException )
                {
                    pRemoteException.printStackTrace();
                    return ERROR;
                } catch( InterruptedException pInterruptedException )
                {
                    pInterruptedException.printStackTrace();
                }

                // isCancelled turns a late cancel into ERROR even when the service call completed.
                if( isCancelled() )
                {
                    return ERROR;
                }
                else
                {
                    return OK;
                }
            }
            else
            {
                // Unreadable storage returns ERROR without contacting the service.
                return ERROR;
            }
        }


        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }


        /**
         * AsyncTask skips this method after a cancel, so cancelled loads are reported by
         * cancelLoadGpxFile instead.
         */
        @Override
        protected void onPostExecute(final Integer result)
        {
            mProgressBar.setVisibility(View.GONE);
            mCardView.setVisibility(View.VISIBLE);

            // OK marks the load done, so a later onPause leaves it alone, and offers action 3 to
            // open the map.
            if( result == OK )
            {
                mRouteLoadedSuccessfully = true;
                onShowMessageWithAction(getString(R.string.route_loading_loaded), Snackbar.LENGTH_INDEFINITE,
                        getResources().getString(R.string.positive_button), 3);
            }
            else if( result == ERROR )
            {
                // ERROR covers both unreadable storage and a failed import, so readability is
                // checked again to pick the message.
                if( !FileUtilities.isExternalStorageReadable(JepsterManager.getAppContext()) )
                {
                    onShowMessage(getString(R.string.external_storage_is_not_readable_reply), Snackbar.LENGTH_SHORT);
                }
                else
                {
                    onShowMessage(getString(R.string.route_loading_failure), Snackbar.LENGTH_SHORT);
                }
            }
            else if( result == FILE_NOT_FOUND )
            {
                onShowMessage(getString(R.string.file_not_found), Snackbar.LENGTH_SHORT);
            }
        }
    }


    /**
     * Reads the route and its relations from ObjectBox. Success needs a route with a map and a
     * polyline; otherwise the route is downloaded.
     */
    private class LoadRouteFromDatabaseTask extends AsyncTask<Void, Void, Boolean>
    {
        public LoadRouteFromDatabaseTask()
        {
        }


        protected Boolean doInBackground(Void... params)
        {
            boolean result = false;
            if( !mIsStopped )
            {
                Box<Route> routeBox = mBoxStore.boxFor(Route.class);
                // Looks the route up by Strava ID and takes the first match.
                mRoute = routeBox.query().equal(Route_.strava_id, mStravaRouteId).build().findFirst();
                if( mRoute != null )
                {
                    mRoute = ObjectBoxUtilities.setClassesToRouteFromRelations(mRoute);
                    // A stored route missing its map or polyline is treated like a missing one and
                    // downloaded again.
                    result = mRoute.getMap() != null && mRoute.getMap().getPolyline() != null;
                }
            }

            return result;
        }


        @Override
        protected void onPostExecute(final Boolean success)
        {
            // Shows the figures and starts the segment work, then the preview if the map is ready.
            // mRouteInit lets a later onMapReady start the preview instead.
            if( success )
            {
                handleRouteResult();
                initStravaLiveSegments();

                // Triggers the showing of the route on a map
                if( mMapInit == true )
                {
                    mShowRoutePreviewTask = new ShowRoutePreviewTask();
                    mShowRoutePreviewTask.execute();
                }

                mRouteInit = true;
            }
            else
            {
                // With mUpdateRouteData set, the download path later fetches segment data from
                // Strava as well.
                onShowMessage(getString(R.string.strava_route_not_in_database) + ". " + getString(R.string.download_data_from_strava), Snackbar.LENGTH_SHORT);

                // Download route data from strava
                mUpdateRouteData = true;

                // Set flags
                mRouteInit = false;
                mRouteMapReady = false;
                mStravaLiveSegmentsReady = false;

                // The reply to request 6 continues the chain in onStravaCallback.
                sendStravaRequest(6, 0, 0, 0, null, null);
            }
        }
    }


    /**
     * Rebuilds the route's starred segments, their efforts and their streams from the database,
     * without any network request.
     */
    private class LoadStarredSegmentsFromDatabaseTask
        extends AsyncTask<Void, Void, Boolean>
    {

        protected Boolean doInBackground( Void... params )
        {
            boolean result = false;

            if( !mIsStopped )
            {
                // Runs on a background thread and reads the store directly, not through the
                // service.
                Box<Segment> segmentBox = mBoxStore.boxFor(Segment.class);

                QueryBuilder<Segment> segmentsQueryBuilder = segmentBox.query();
                segmentsQueryBuilder.equal(Segment_.starred, true);
                // Starred segments across all routes come first; each one gets its related objects
                // filled in.
                mStarredSegments = segmentsQueryBuilder.build().find();
                if( mStarredSegments != null && mStarredSegments.size() > 0 )
                {
                    // Fill segment classes
                    for( Segment segment : mStarredSegments )
                    {
                        ObjectBoxUtilities.setClassesToSegmentFromRelations(segment);
                    }
                }
                result = true;
            }

            // Created even when stopped, so onPostExecute can read its size.
            mRouteStarredSegments = new ArrayList<>();
            if( !mIsStopped )
            {
                if( mStarredSegments != null && mStarredSegments.size() > 0 )
                {
                    // Keeps route order: each route segment is looked up among the starred ones
                    // and its first match is added, so segments that are not starred are skipped.
                    if( mRoute.getSegments() != null && mRoute.getSegments().size() > 0 )
                    {
                        // Find the route starred segments
                        for( Segment routeSegment : mRoute.getSegments() )
                        {
                            for( Segment starredSegment : mStarredSegments )
                            {
                                // IDs are compared as primitive longs.
                                if( routeSegment.getStrava_id() == starredSegment.getStrava_id() )
                                {
                                    mRouteStarredSegments.add(starredSegment);
                                    break;
                                }
                            }
                        }

                        if( mRouteStarredSegments.size() > 0 )
                        {
                            // Sort the found route starred segments
                            mRouteStarredSegments = RouteUtilities.sortRouteStarredSegments(mRouteStarredSegments);
                            // IDs of the sorted segments feed the effort and stream queries.
                            long segmentIds[] = new long[mRouteStarredSegments.size()];
                            int j = 0;
                            for( Segment segment : mRouteStarredSegments )
                            {
                                if( segment.getMap() != null )
                                {
                                    segmentIds[j] = segment.getStrava_id();
                                    j++;
                                }
                                else
                                {
                                    // A starred segment without its map stops the ID collection,
                                    // and the task reports failure.
                                    result = false;
                                    break;
                                }
                            }

                            // Fill segment effort list
                            Box<SegmentEffort> segmentEffortBox = mBoxStore.boxFor(SegmentEffort.class);
                            // Efforts are matched through segment_strava_id, the field filled from
                            // the nested segment when efforts were downloaded.
                            mSegmentEfforts = segmentEffortBox.query().in(SegmentEffort_.segment_strava_id, segmentIds).build().find();
                            for( SegmentEffort segmentEffort : mSegmentEfforts )
                            {
                                ObjectBoxUtilities.setClassesToSegmentEffortFromRelations(segmentEffort);
                            }

                            // Fill segment effort stream list
                            Box<SegmentEffortStream> segmentEffortStreamBox = mBoxStore.boxFor(SegmentEffortStream.class);
                            // Streams are matched through strava_segment_id, which
                            // onStravaCallback set from the effort when the stream was downloaded.
                            mSegmentEffortStreams = segmentEffortStreamBox.query().in(SegmentEffortStream_.strava_segment_id, segmentIds).build().find();
                            for( SegmentEffortStream segmentEffortStream : mSegmentEffortStreams )
                            {
                                ObjectBoxUtilities.setClassesToSegmentEffortStreamFromRelations(segmentEffortStream);
                            }
                        }
                    }
                }
            }

            return result;
        }


        @Override
        protected void onPostExecute(final Boolean success)
        {
            if( success )
            {
                // An empty route list shows nothing, but the segment work still counts as
                // finished.
                if( mRouteStarredSegments.size() > 0 )
                {
                    setStravaLiveSegmentsData(mRouteStarredSegments);
                }
                finishStravaLiveSegments();
            }
            else
            {
                // On failure finishStravaLiveSegments is not called, so the card stays hidden
                // behind the progress bar.
                onShowMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_SHORT);
            }
        }
    }


    /**
     * Writes segment JSON to a file and asks the service to add the segments. Used after a full
     * download and for a single toggled segment.
     */
    private class SaveSegmentsToDatabaseTask extends AsyncTask<Void, Void, Boolean>
    {
        private String jsonSegments;


        public SaveSegmentsToDatabaseTask(String jsonSegments)
        {
            this.jsonSegments = jsonSegments;
        }


        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * Unlike the other save tasks, this one does not check mIsStopped, so a toggle save runs
         * even after the fragment has stopped.
         */
        protected Boolean doInBackground(Void... params)
        {
            boolean result = false;

            String absolutePath = FileUtilities.createFileWithString(JepsterManager.getAppContext(), "stravaSegments", jsonSegments, ".json");
            if( absolutePath != null )
            {
                Message message = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.ADD_SEGMENTS_TO_BOX, ObjectBox.getMessageId());
                message.getData().putString("fileAbsolutePath", absolutePath);
                try
                {
                    sendAndWaitResponse(message);
                    result = true;
                } catch( RemoteException pRemoteException )
                {
                    pRemoteException.printStackTrace();
                    result = false;
                } catch( InterruptedException pInterruptedException )
                {
                    pInterruptedException.printStackTrace();
                    result = false;
                }
            }

            return result;
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(final Boolean success)
        {
            // A failed save hides the card and offers action 1, which downloads the route again.
            if( !success )
            {
                mProgressBar.setVisibility(View.INVISIBLE);
                mCardView.setVisibility(View.INVISIBLE);
                onShowMessageWithAction(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_INDEFINITE,
                        getResources().getString(R.string.retry), 1);
            }
        }
    }


    /**
     * Saves the downloaded efforts through a file and the service, then shows the segment list.
     */
    private class SaveSegmentEffortsToDatabaseTask
        extends AsyncTask<Void, Void, Boolean>
    {
        private String jsonSegmentEfforts;


        public SaveSegmentEffortsToDatabaseTask( String jsonSegmentEfforts )
        {
            this.jsonSegmentEfforts = jsonSegmentEfforts;
        }


        protected Boolean doInBackground( Void... params )
        {
            boolean result = false;

            if( !mIsStopped )
            {
                // Uses the same file-then-message pattern as the other save tasks, with
                // ADD_SEGMENT_EFFORTS_TO_BOX.
                String absolutePath = FileUtilities.createFileWithString(JepsterManager.getAppContext(), "stravaSegmentEffortList", jsonSegmentEfforts, ".json");
                if( absolutePath != null )
                {
                    Message message = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.ADD_SEGMENT_EFFORTS_TO_BOX, ObjectBox.getMessageId());
                    message.getData().putString("fileAbsolutePath", absolutePath);
                    try {
                        sendAndWaitResponse(message);
                        result = true;
                    } catch( RemoteException pRemoteException ) {
                        pRemoteException.printStackTrace();
                        result = false;
                    } catch( InterruptedException pInterruptedException ) {
                        pInterruptedException.printStackTrace();
                        result = false;
                    }
                }
            }

            return result;
        }


        @Override
        protected void onPostExecute( final Boolean success )
        {
            if( success )
            {
                // The list appears here, after the efforts are saved, while stream downloads may
                // still be running.
                setStravaLiveSegmentsData(mRouteStarredSegments);
            }
            else
            {
                mProgressBar.setVisibility(View.INVISIBLE);
                mCardView.setVisibility(View.INVISIBLE);
                onShowMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_SHORT);
            }
        }
    }


    private class LoadSegmentEffortStreamsTask
        extends AsyncTask<Void, Void, Integer>
    {
        public LoadSegmentEffortStreamsTask()
        {
        }


        protected void onPreExecute()
        {
            super.onPreExecute();
        }


        protected Integer doInBackground(Void... params)
        {
            Integer result = OK;
            long segmentIds[] = new long[mRouteStarredSegments.size()];

            int i = 0;
            for( Segment segment : mRouteStarredSegments )
            {
                segmentIds[i] = segment.getStrava_id();
                i++;
            }

            Box<SegmentEffort> segmentEffortBox = mBoxStore.boxFor(SegmentEffort.class);
            mSegmentEfforts = segmentEffortBox.query().in(SegmentEffort_.segment_strava_id, segmentIds).build().find();
            if( segmentEffortBox != null && mRouteStarredSegments.size() > 0 )
            {
                mSegmentEfforts = segmentEffortBox.query().equal(SegmentEffort_.segment_strava_id, mRouteStarredSegments.get(1).getStrava_id()).build().find();
            }
            if( mSegmentEfforts != null )
            {
                mSegmentEfforts.size();
            }

            isCancelled();

            return result;
        }


        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }


        @Override
        protected void onPostExecute(final Integer result)
        {
            mProgressBar.setVisibility(View.GONE);
            mCardView.setVisibility(View.VISIBLE);

            if( result == OK )
            {
                mRouteLoadedSuccessfully = true;
                onShowMessageWithAction(getString(R.string.route_loading_loaded), Snackbar.LENGTH_INDEFINITE,
                        getResources().getString(R.string.positive_button), 3);
            }
            else if( result == ERROR )
            {
                // Download the segment effort stream from Strava
                mSegmentEffortsDownloadCounter = 0;
                sendStravaRequest(15, 0, 0, mSegmentEfforts.get(mSegmentEffortsDownloadCounter).getStrava_id(), null, null);
            }
        }
    }


    /**
     * Saves all downloaded streams in one batch. Only failure is reported to the user.
     */
    private class SaveSegmentEffortStreamsToDatabaseTask
        extends AsyncTask<Void, Void, Boolean>
    {
        private String jsonSegmentEffortStreams;


        public SaveSegmentEffortStreamsToDatabaseTask(String jsonSegmentEffortStreams )
        {
            this.jsonSegmentEffortStreams = jsonSegmentEffortStreams;
        }


        /**
         * Reports failure without writing when stopped; onPostExecute then hides both views.
         */
        protected Boolean doInBackground(Void... params)
        {
            boolean result = false;

            if( !mIsStopped )
            {
                String absolutePath = FileUtilities.createFileWithString(JepsterManager.getAppContext(), "stravaSegmentEffortStreams", jsonSegmentEffortStreams, ".json");
                if( absolutePath != null )
                {
                    Message message = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.ADD_SEGMENT_EFFORT_STREAMS_TO_BOX, ObjectBox.getMessageId());
                    message.getData().putString("fileAbsolutePath", absolutePath);
                    try {
                        sendAndWaitResponse(message);
                        result = true;
                    } catch( RemoteException pRemoteException ) {
                        pRemoteException.printStackTrace();
                        result = false;
                    } catch( InterruptedException pInterruptedException ) {
                        pInterruptedException.printStackTrace();
                        result = false;
                    }
                }
            }

            return result;
        }


        @Override
        protected void onPostExecute(final Boolean success)
        {
            if( !success )
            {
                mProgressBar.setVisibility(View.INVISIBLE);
                mCardView.setVisibility(View.INVISIBLE);
                onShowMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_SHORT);
            }
        }
    }


    /**
     * Decodes the route's summary polyline, prepares start and finish markers, and computes bounds
     * in the background. It then draws the path on the map.
     */
    private class ShowRoutePreviewTask extends AsyncTask<Void, Void, LatLngBounds>
    {
        /**
         * Markers are built in the background and added to the map in onPostExecute, which runs on
         * the main thread.
         */
        List<MarkerOptions> markerOptions = new ArrayList<>();

        @Override
        protected LatLngBounds doInBackground(Void... params)
        {
            // Decode polyline data in list of LatLng points
            mPathList = new ArrayList<>();
            // PolyUtil.decode turns the encoded polyline into points. The first and last points
            // become the start and finish markers.
            mPathList = PolyUtil.decode(mRoute.getMap().getSummary_polyline());

            // Create marker for start
            markerOptions.add(new MarkerOptions().position(new LatLng(mPathList.get(0).latitude, mPathList.get(0).longitude))
                    .title(getString(R.string.map_start_marker_title))
                    .icon(DrawableUtilities.getBitmapFromVectorDrawable(getActivity(), R.drawable.ic_start_marker))
            );

            // Create marker for end
            markerOptions.add(new MarkerOptions().position(new LatLng(mPathList.get(mPathList.size() - 1).latitude, mPathList.get(mPathList.size() - 1).longitude))
                    .title(getString(R.string.map_end_marker_title))
                    .icon(DrawableUtilities.getBitmapFromVectorDrawable(getActivity(), R.drawable.ic_finish_marker))
            );

            // See if all mPathList data can be used for bounding box
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            // The cancel check runs on every point, so a long route stops quickly after onPause.
            for( int i = 0; i < mPathList.size(); i++ )
            {
                // Check if this AsyncTask is interrupted
                if( isCancelled() )
                {
                    // A null result leaves the map untouched in onPostExecute.
                    return null;
                }
                boundsBuilder.include(mPathList.get(i));
            }

            return boundsBuilder.build();
        }

        /**
         * Records map readiness, reveals the card when segment work is already done, then draws.
         */
        @Override
        protected void onPostExecute(LatLngBounds bounds)
        {
            // The flag is set even when no bounds were built, so the card can still appear.
            mRouteMapReady = true;
            if( mStravaLiveSegmentsReady )
            {
                mProgressBar.setVisibility(View.INVISIBLE);
                mCardView.setVisibility(View.VISIBLE);
            }

            if( bounds != null )
            {
                // Clearing first keeps an update from stacking a second path and marker pair on
                // the map.
                mMap.clear();
                // The path is drawn 7 px wide in the accent_pressed color.
                mPathOptions = new PolylineOptions().width(7).color(ResourcesCompat.getColor(getResources(), R.color.accent_pressed, null));
                mPathOptions.addAll(mPathList);

                // Display the markers on the map
                for( MarkerOptions markerOption : markerOptions )
                {
                    mMap.addMarker(markerOption);
                }

                mPath = mMap.addPolyline(mPathOptions);
                // Fits the camera to the bounds with 50 px of padding around the path.
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
            }
        }
    }
}
