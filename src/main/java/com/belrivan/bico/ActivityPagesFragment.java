/*
 * Runs the in-activity screen: a child page (data, map, chart or workout), Finish and Lap buttons,
 * a record button, and a radar strip that draws nearby vehicles. User input becomes Messages sent
 * to the bound JepsterService. Messages from the service come back through
 * handleJepsterServiceMessage, which updates the status flags, forwards live data to the current
 * child and the radar, jumps to the map page on climb or segment events, and starts a background
 * database load that ends in a segment result dialog. onResume must run before most handlers,
 * because it sets mPreferences, which setTheme, jepsterOnClick and the detection handlers read.
 * onPause undoes that, unbinds, drops the child reference and cancels any pending load.
 */
package com.belrivan.bico;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belrivan.bico.constants.Constants;
import com.belrivan.bico.integration.strava.entities.segment.Segment;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffort;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffort_;
import com.belrivan.bico.integration.strava.entities.segment.Segment_;
import com.belrivan.bico.objects.ActivityDataEntity;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.BooleanDataObject;
import com.belrivan.bico.objects.LapDataEntity;
import com.belrivan.bico.objects.LapDataObject;
import com.belrivan.bico.objects.RecordEntity;
import com.belrivan.bico.objects.RecordEntity_;
import com.belrivan.bico.objects.SegmentEffortEntity;
import com.belrivan.bico.pages.ChartPagesFragment;
import com.belrivan.bico.pages.DataPagesFragment;
import com.belrivan.bico.pages.FragmentPage;
import com.belrivan.bico.pages.MapPagesFragment;
import com.belrivan.bico.pages.WorkoutPagesFragment;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.DateTimeUtilities;
import com.belrivan.bico.utilities.MathUtilities;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.PhoneSettingsUtilities;
import com.belrivan.bico.utilities.StravaUtilities;
import com.belrivan.bico.utilities.ViewUtilities;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.util.List;

/**
 * Also listens for preference changes so the battery saving theme is applied while the screen is
 * showing. The listener is registered only between onResume and onPause.
 */
public class ActivityPagesFragment extends AbstractFragment implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Argument keys read in onCreateView. PAGE is also used as the sub page key in the bundles
     * handed to child pages, so the same string means two different things depending on which
     * fragment reads it.
     */
    public static final String PAGE = "page";
    public static final String SUB_PAGE = "subPage";
    public static final String ACTIVITY_ACTIVE = "activity_active";
    public static final String AUTO_PAUSE_ACTIVE = "auto_pause_active";
    public static final String ANALYZING_MODE = "analyzing_mode";

    /**
     * Top-level page indices. mPage holds one of these, and showActivityPage and both swipe
     * handlers switch on them.
     */
    public static final int DATA_PAGES = 0;
    public static final int MAP_PAGES = 1;
    public static final int CHART_PAGES = 2;
    public static final int WORKOUT_PAGES = 3;

    /**
     * mPage is the top-level page on screen and is updated by every showActivityPage call.
     * mSubPage is only the first sub page taken from the arguments and is not changed afterwards.
     */
    public int mPage;
    public int mSubPage;
    /**
     * Child that receives live data. It is null between onPause and onResume and is replaced on
     * each page switch.
     */
    FragmentPage mChildFragment = null;
    private Context mContext;
    private View mView;
    private Button mFinishButton;
    private Button mLapButton;
    private FloatingActionButton mFab;
    private ConstraintLayout mBikeRadarLayout;
    private ImageView mBikeRadarVehicle1;
    private ImageView mBikeRadarVehicle2;
    private ImageView mBikeRadarVehicle3;
    private ImageView mBikeRadarVehicle4;
    private ImageView mBikeRadarVehicle5;
    private ImageView mBikeRadarVehicle6;
    private ImageView mBikeRadarVehicle7;
    private ImageView mBikeRadarVehicle8;
    /**
     * Vehicle count from the previous radar update. It is compared with the new count so that one
     * more radar pass runs when the count drops to zero.
     */
    private int mPreviousNumberOfVehicles = 0;
    /**
     * Holds meters of radar range per pixel of usable layout height. It is recomputed on every
     * radar update from the current layout height.
     */
    private float mPixelsPerMeter;
    private float mMarginTopVehicle;
    /**
     * Schedules mLongClickRunnable after a press, so holding the record button for one second
     * counts as a long click.
     */
    private Handler mFabClickHandler = new Handler();
    /**
     * Last DOWN or UP seen on the record button. The long click runnable acts only if no UP has
     * arrived since the DOWN.
     */
    private int mLastEvent = MotionEvent.ACTION_UP;
    /**
     * Set by a long click so that the click Android still delivers on release is swallowed exactly
     * once.
     */
    private boolean mOnLongClickActivated = false;
    private SharedPreferences mPreferences = null;
    /**
     * Status flags mirrored from the service by onUpdateActivityStatus. mActivityActive,
     * mAutoPauseActive and mAnalyzingMode start from the arguments. mRecordingActivity starts
     * false, so Finish does nothing until the first status message arrives.
     */
    private boolean mActivityActive = false;
    private boolean mAutoPauseActive = false;
    private boolean mRecordingActivity = false;
    private boolean mAnalyzingMode = false;
    /**
     * Written on a background thread by LoadSegmentFromDatabaseTask and read on the UI thread by
     * showSegmentFinishedDialog, which runs only after the task completes.
     */
    private SegmentEffortEntity mSegmentEffortEntity;
    private Segment mSegment;
    private List<SegmentEffort> mSegmentEfforts;
    /**
     * Average power over the segment's records. NaN, the starting value, hides the power figure in
     * the result dialog.
     */
    private double mSegmentEffortResultWatts = Double.NaN;
    private LoadSegmentFromDatabaseTask mLoadSegmentFromDatabaseTask;
    /**
     * Created lazily by getActivityDataBox and getLapDataBox and kept for the fragment's lifetime.
     */
    private Box<ActivityDataEntity> mActivityDataBox;
    private Box<LapDataEntity> mLapDataBox;

    /**
     * Runs one second after a DOWN. It re-checks mLastEvent so that only a press still held, with
     * no UP since the DOWN, triggers jepsterOnlongClick.
     */
    private Runnable mLongClickRunnable = new Runnable() {
        public void run() {
            if (mLastEvent == MotionEvent.ACTION_DOWN) {
                jepsterOnlongClick();
            }
        }
    };

    /**
     * Dispatches service messages on msg.what. Bundles carry Parcelable objects of the app's own
     * types, so the class loader is set before reading them. Messages that arrive while the
     * fragment is detached (mContext null) are dropped entirely, and any bundle read is cleared
     * after handling.
     */
    @Override
    protected void handleJepsterServiceMessage(Message msg) {

        if (mContext != null) {

            Bundle bundle = null;

            switch (msg.what) {

                case JepsterService.MSG_UPDATE_VIEWS:

                    bundle = msg.getData();
                    bundle.setClassLoader(mContext.getClassLoader());

                    // Both objects are read under fixed keys and passed on unchanged; onUpdateView
                    // then moves the view work onto the UI thread.
                    ActivityDataObject activityData = bundle.getParcelable("ActivityData");
                    LapDataObject lapData = bundle.getParcelable("LapData");

                    onUpdateView(activityData, lapData);
                    break;

                case JepsterService.MSG_UPDATE_ACTIVITY_STATUS:

                    bundle = msg.getData();
                    bundle.setClassLoader(mContext.getClassLoader());

                    BooleanDataObject activityActiveObject = bundle.getParcelable("ActivityActive");
                    BooleanDataObject autoPauseObject = bundle.getParcelable("AutoPauseActive");
                    BooleanDataObject recordingActivityObject = bundle.getParcelable("RecordingActivity");
                    BooleanDataObject analyzingModeObject = bundle.getParcelable("AnalyzingMode");

                    // The recording flag is the first argument, unlike the order in which the four
                    // objects are read above.
                    onUpdateActivityStatus(recordingActivityObject.getBoolean(), activityActiveObject.getBoolean(), autoPauseObject.getBoolean(), analyzingModeObject.getBoolean());
                    break;

                case JepsterService.MSG_CLIMB_DETECTED:

                    // Climb and segment detection carry no payload; both only switch the page,
                    // depending on a preference.
                    onClimbDetected();
                    break;

                case JepsterService.MSG_SEGMENT_DETECTED:

                    onSegmentDetected();
                    break;

                case JepsterService.MSG_SEGMENT_FINISHED:

                    bundle = msg.getData();
                    bundle.setClassLoader(mContext.getClassLoader());
                    // Only the database id travels in the message. The entity itself is loaded off
                    // the UI thread by onSegmentFinished.
                    long segmentEffortEntityId = bundle.getLong("segmentEffortEntity");

                    onSegmentFinished(segmentEffortEntityId);
                    break;
            }

            // bundle stays null for climb and segment detection, so only data-carrying messages
            // are cleared.
            if (bundle != null) {
                bundle.clear();
            }
        }
    }

    /**
     * Reads the starting page and the three status flags from the arguments, so the fragment must
     * be created with PAGE, SUB_PAGE, ACTIVITY_ACTIVE, AUTO_PAUSE_ACTIVE and ANALYZING_MODE set.
     * Buttons and radar views are wired here, while the child page is added later in
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragmentlayout_activity_pages, container, false);

        mPage = getArguments().getInt(PAGE);
        mSubPage = getArguments().getInt(SUB_PAGE);
        mActivityActive = getArguments().getBoolean(ACTIVITY_ACTIVE);
        mAutoPauseActive = getArguments().getBoolean(AUTO_PAUSE_ACTIVE);
        mAnalyzingMode = getArguments().getBoolean(ANALYZING_MODE);

        mFinishButton = (Button) mView.findViewById(R.id.buttonFinish);
        mLapButton = (Button) mView.findViewById(R.id.buttonLap);
        mFab =  mView.findViewById(R.id.fab);

        mFinishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Finish opens the save/discard dialog only while the service is bound and an
                // activity is recording outside analyzing mode. Otherwise the tap has no effect.
                if (mService != null) {
                    if (mRecordingActivity && !mAnalyzingMode) {
                        finishActivityDialog();
                    }
                }
            }
        });

        mLapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v){

                // Lap sends MSG_NEW_LAP whenever the service is bound and analyzing mode is off,
                // without checking whether an activity is running.
                if (mService != null) {
                    if (!mAnalyzingMode) {
                        try {
                            Message msg = Message.obtain(null, JepsterService.MSG_NEW_LAP);
                            mService.send(msg);
                        } catch (RemoteException e) {
                            // There is nothing special we need to do if the service has crashed.
                        }
                    }
                }
            }
        });

        mFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A click that follows a long click is consumed here and the flag is reset. This
                // way one hold stops recording without also running the start checks in
                // jepsterOnClick.
                if (!mOnLongClickActivated) {
                    jepsterOnClick();
                } else {
                    mOnLongClickActivated = false;
                }
            }
        });

        mFab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false below lets the normal click listener still receive the tap after
                // this listener has seen it.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        mLastEvent = event.getAction();
                        // The 1000 ms hold threshold for the long press that stops an activity.
                        mFabClickHandler.postDelayed(mLongClickRunnable, 1000);
                        break;

                    case MotionEvent.ACTION_UP:

                        mLastEvent = event.getAction();
                        mFabClickHandler.removeCallbacks(mLongClickRunnable);
                        break;

                    // Movement keeps the pending long click, so a finger sliding on the button
                    // still counts as held.
                    case MotionEvent.ACTION_MOVE:
                        break;

                    // Other actions, such as a cancelled gesture, drop the pending long click
                    // without updating mLastEvent.
                    default:

                        mFabClickHandler.removeCallbacks(mLongClickRunnable);
                        break;
                }

                return false;
            }
        });


        // Initialize BikeRadar Views
        mBikeRadarLayout = (ConstraintLayout) mView.findViewById(R.id.bike_radar);
        // Eight fixed vehicle slots. handleBikeRadarUpdate fills them by list index, so at most
        // eight reported vehicles are drawn.
        mBikeRadarVehicle1 = (ImageView) mView.findViewById(R.id.iv_bike_radar_vehicle_1);
        mBikeRadarVehicle2 = (ImageView) mView.findViewById(R.id.iv_bike_radar_vehicle_2);
        mBikeRadarVehicle3 = (ImageView) mView.findViewById(R.id.iv_bike_radar_vehicle_3);
        mBikeRadarVehicle4 = (ImageView) mView.findViewById(R.id.iv_bike_radar_vehicle_4);
        mBikeRadarVehicle5 = (ImageView) mView.findViewById(R.id.iv_bike_radar_vehicle_5);
        mBikeRadarVehicle6 = (ImageView) mView.findViewById(R.id.iv_bike_radar_vehicle_6);
        mBikeRadarVehicle7 = (ImageView) mView.findViewById(R.id.iv_bike_radar_vehicle_7);
        mBikeRadarVehicle8 = (ImageView) mView.findViewById(R.id.iv_bike_radar_vehicle_8);

        return mView;
    }

    /**
     * Hands the first sub page to the initial child under the PAGE key. All four page types use
     * the same key and value, so only mSubPage varies; for a page value outside the four constants
     * the bundle stays empty.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Bundle bundle = new Bundle();

        switch (mPage) {

            case DATA_PAGES:
                bundle.putInt(PAGE, mSubPage);
                break;

            case MAP_PAGES:
                bundle.putInt(PAGE, mSubPage);
                break;

            case CHART_PAGES:
                bundle.putInt(PAGE, mSubPage);
                break;

            case WORKOUT_PAGES:
                bundle.putInt(PAGE, mSubPage);
                break;
        }

        // Creates a fresh child for the starting page. It also stores mPage again, although it
        // already holds this value.
        showActivityPage(mPage, bundle);
    }

    /**
     * Order matters: mPreferences must be set before setTheme reads it. The icon and buttons are
     * then redrawn from the flags, which may have changed by status messages received before the
     * pause.
     */
    @Override
    public void onResume() {
        super.onResume();

        mPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
        mPreferences.registerOnSharedPreferenceChangeListener(this);

        setTheme();
        setFabIcon();
        setButtons();

        // onPause nulls the reference, so the child already in the container is looked up again
        // instead of creating a new one, and live data reaches it again.
        if (mChildFragment == null) {
            mChildFragment = (FragmentPage) getChildFragmentManager().findFragmentById(R.id.activity_pages_fragment);
        }

        // Binds only when not already bound. Updates resume once the service connection delivers
        // messages.
        if (!mIsBound) {
            doBindService(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unbinding first stops new service messages. The child reference and the preference
        // listener are dropped afterwards.
        doUnbindService();

        // Cleared so onUpdateView stops forwarding to a child until onResume restores it.
        mChildFragment = null;

        mPreferences.unregisterOnSharedPreferenceChangeListener(this);
        mPreferences = null;

        // Cancelling prevents onPostExecute from showing the dialog on a paused screen. Passing
        // true also interrupts the background thread if it is running.
        if (mLoadSegmentFromDatabaseTask != null) {
            mLoadSegmentFromDatabaseTask.cancel(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is the guard checked in handleJepsterServiceMessage, which is why onDetach
        // clears it again.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onBackPressed() {
        // Do nothing to disable back
    }


    /**
     * Cycles backwards through the pages: DATA→WORKOUT→CHART→MAP→DATA. The bundle gives the new
     * child a sub page index. Swiping from DATA to WORKOUT passes 1 (the value of MAP_PAGES);
     * every other case passes 0.
     */
    @Override
    public void onDownToUpSwipeDetected() {

        int nextPage = 0;
        Bundle bundle = new Bundle();

        switch (mPage) {

            case DATA_PAGES:
                bundle.putInt(PAGE, MAP_PAGES);
                nextPage = WORKOUT_PAGES;
                break;

            case MAP_PAGES:
                bundle.putInt(PAGE, DATA_PAGES);
                nextPage = DATA_PAGES;
                break;

            case CHART_PAGES:
                bundle.putInt(PAGE, DATA_PAGES);
                nextPage = MAP_PAGES;
                break;

            case WORKOUT_PAGES:
                bundle.putInt(PAGE, DATA_PAGES);
                nextPage = CHART_PAGES;
                break;
        }

        showActivityPage(nextPage, bundle);
    }

    /**
     * Cycles forwards: DATA→MAP→CHART→WORKOUT→DATA. The sub page passed is 0 except from CHART to
     * WORKOUT, which passes 1 (the value of MAP_PAGES).
     */
    @Override
    public void onUpToDownSwipeDetected() {

        int nextPage = 0;
        Bundle bundle = new Bundle();

        switch (mPage) {

            case DATA_PAGES:
                bundle.putInt(PAGE, DATA_PAGES);
                nextPage = MAP_PAGES;
                break;

            case MAP_PAGES:
                bundle.putInt(PAGE, DATA_PAGES);
                nextPage = CHART_PAGES;
                break;

            case CHART_PAGES:
                bundle.putInt(PAGE, MAP_PAGES);
                nextPage = WORKOUT_PAGES;
                break;

            case WORKOUT_PAGES:
                bundle.putInt(PAGE, DATA_PAGES);
                nextPage = DATA_PAGES;
                break;
        }

        showActivityPage(nextPage, bundle);
    }

    /**
     * Handles a short tap on the record button and only ever starts an activity; stopping needs
     * the long press. Checks run in order. Power saver mode shows a dialog. Then, when the
     * gpsStatus preference is on (default true), disabled location shows another. Only after both
     * pass is MSG_START_STOP sent, or in analyzing mode a confirmation dialog that sends it. It
     * reads mPreferences, so it relies on onResume having run.
     */
    public void jepsterOnClick() {

        if (mService != null) {
            if (!mActivityActive && !mAutoPauseActive) {
                if (PhoneSettingsUtilities.isPowerSaverMode(getActivity())) {
                    PhoneSettingsUtilities.showPowerSaveModeDialog(getActivity());
                } else if (mPreferences.getBoolean("gpsStatus", true) && !PhoneSettingsUtilities.isLocationEnabled(getActivity())) {
                    PhoneSettingsUtilities.showLocationDisabledDialog(getActivity());
                } else {
                    if (!mAnalyzingMode) {
                        try {
                            Message msg = Message.obtain(null, JepsterService.MSG_START_STOP);
                            mService.send(msg);
                        } catch (RemoteException e) {
                            // There is nothing special we need to do if the service has crashed.
                        }
                    } else {
                        showAnalyzingModeDialog();
                    }
                }
            }
        }
    }

    /**
     * Sets the flag even when nothing is sent, so the click that follows the release is always
     * swallowed. MSG_START_STOP goes out only while an activity or auto pause is active, so a long
     * press on an idle screen does nothing.
     */
    public void jepsterOnlongClick() {

        mOnLongClickActivated = true;

        if (mService != null) {
            if (mActivityActive || mAutoPauseActive) {
                try {
                    Message msg = Message.obtain(null, JepsterService.MSG_START_STOP);
                    mService.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the service has crashed.
                }
            }
        }
    }

    /**
     * Builds a new child for the given page, records it in mPage and mChildFragment, and swaps it
     * in with the given arguments. The page is always recreated, even when switching to the page
     * already shown, for example on repeated climb detections.
     */
    public void showActivityPage(int page, Bundle bundle) {

        switch (page) {

            case DATA_PAGES:
                mChildFragment = new DataPagesFragment();
                break;

            case MAP_PAGES:
                mChildFragment = new MapPagesFragment();
                break;

            case CHART_PAGES:
                mChildFragment = new ChartPagesFragment();
                break;

            case WORKOUT_PAGES:
                mChildFragment = new WorkoutPagesFragment();
                break;
        }

        mPage = page;

        mChildFragment.setArguments(bundle);
        setFragment(mChildFragment);
    }

    /**
     * commit() schedules the replacement on the main thread rather than running it at once. The
     * framework rejects it if it is called after the host has saved its state.
     */
    public void setFragment(Fragment fragment) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.activity_pages_fragment, fragment);
        transaction.commit();
    }

    /**
     * Switches the Finish, Lap and centre control backgrounds to the battery saving drawable only
     * when the preference is true. With false it leaves the current backgrounds as they are.
     */
    public void setTheme() {

        if (mPreferences.getBoolean("batterySavingMode", false)) {

            // Set button theme
            mFinishButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_activity_control_battery_saving_mode));
            mLapButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_activity_control_battery_saving_mode));
            mView.findViewById(R.id.buttonCenter).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_activity_control_battery_saving_mode));
        }
    }

    /**
     * Shows the record icon when idle and the stop icon while an activity or auto pause is active,
     * matching the tap-to-start and hold-to-stop behaviour. The API level check chooses between a
     * drawable cast to VectorDrawable and setImageResource on older releases.
     */
    public void setFabIcon() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Drawable recordIcon = getResources().getDrawable(R.drawable.ic_record);

            if (!mActivityActive && !mAutoPauseActive) {
                mFab.setImageDrawable((VectorDrawable) recordIcon);
            } else {
                mFab.setImageDrawable((VectorDrawable) getResources().getDrawable(R.drawable.ic_stop_recording));
            }
        } else {

            if (!mActivityActive && !mAutoPauseActive) {
                mFab.setImageResource(R.drawable.ic_record);
            } else {
                mFab.setImageResource(R.drawable.ic_stop_recording);
            }
        }
    }

    /**
     * In analyzing mode Finish and Lap are hidden and made unclickable. INVISIBLE keeps their
     * space in the layout, and the buttons become visible and clickable again once the mode ends.
     */
    public void setButtons() {

        if (mAnalyzingMode) {
            mFinishButton.setVisibility(Button.INVISIBLE);
            mFinishButton.setClickable(false);
            mLapButton.setVisibility(Button.INVISIBLE);
            mLapButton.setClickable(false);
        } else {
            mFinishButton.setVisibility(Button.VISIBLE);
            mFinishButton.setClickable(true);
            mLapButton.setVisibility(Button.VISIBLE);
            mLapButton.setClickable(true);
        }
    }

    /**
     * When the showClimbPage preference is on (default true), jumps to the map pages with sub page
     * 3, replacing whatever page was shown.
     */
    public void onClimbDetected() {

        if (mPreferences.getBoolean("showClimbPage", true)) {
            Bundle bundle = new Bundle();
            bundle.putInt(PAGE, 3);
            showActivityPage(MAP_PAGES, bundle);
        }
    }

    /**
     * Works like onClimbDetected but for segments, opening map sub page 4 when showSegmentPage is
     * on (default true).
     */
    public void onSegmentDetected() {

        if (mPreferences.getBoolean("showSegmentPage", true)) {
            Bundle bundle = new Bundle();
            bundle.putInt(PAGE, 4);
            showActivityPage(MAP_PAGES, bundle);
        }
    }

    /**
     * Each call replaces the stored reference, so onPause cancels only the most recent task.
     */
    public void onSegmentFinished(long segmentEffortEntityId) {

        mLoadSegmentFromDatabaseTask = new LoadSegmentFromDatabaseTask(segmentEffortEntityId);
        mLoadSegmentFromDatabaseTask.execute();
    }

    /**
     * Stores the service's flags and redraws the record icon and buttons from them. The flags also
     * gate Finish, Lap and the record button handlers.
     */
    public void onUpdateActivityStatus(boolean recordingActivity, boolean activityActive, boolean autoPauseActive, boolean analyzingMode) {

        mActivityActive = activityActive;
        mAutoPauseActive = autoPauseActive;
        mRecordingActivity = recordingActivity;
        mAnalyzingMode = analyzingMode;

        setFabIcon();
        setButtons();
    }

    /**
     * The update runs on the UI thread because both the child page and the radar touch views.
     */
    public void onUpdateView(final ActivityDataObject activityData, final LapDataObject lapData) {

        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                // Null between onPause and onResume. The radar update below still
                // runs.
                if (mChildFragment != null) {
                    mChildFragment.onUpdateView(activityData, lapData);
                }
                handleBikeRadarUpdate(activityData);
            }
        });
    }

    /**
     * Shows the radar strip while any vehicle is reported, and runs once more whenever the count
     * changes. A drop from three to zero therefore hides every vehicle icon while the strip stays
     * visible; the next zero update, with the count unchanged, makes the strip INVISIBLE. The
     * background colour follows the highest threat level: 0 green, 1 yellow, 2 red. Any other
     * value leaves the previous colour.
     */
    private void handleBikeRadarUpdate(ActivityDataObject activityData) {

        if (activityData.getNumberOfVehicles() > 0 || activityData.getNumberOfVehicles() != mPreviousNumberOfVehicles) {
            mBikeRadarLayout.setVisibility(View.VISIBLE);

            int highestThreatLevel = activityData.getHighestThreatLevel();

            switch (highestThreatLevel) {
                case 0:
                    mBikeRadarLayout.setBackgroundColor(getResources().getColor(R.color.accent_green));
                    break;
                case 1:
                    mBikeRadarLayout.setBackgroundColor(getResources().getColor(R.color.accent_yellow));
                    break;
                case 2:
                    mBikeRadarLayout.setBackgroundColor(getResources().getColor(R.color.accent_red));
                    break;
            }

            // Spreads 145 m of range over the layout height minus 32 dp, giving meters per pixel.
            // Example: a 400 px layout with the 32 dp inset at 64 px gives 145 / 336 ≈ 0.43 m per
            // px.
            mPixelsPerMeter = 145F / (mBikeRadarLayout.getHeight() - ViewUtilities.convertDpToPx(JepsterManager.getAppContext(), 32F));
            mMarginTopVehicle = ViewUtilities.convertDpToPx(JepsterManager.getAppContext(), 48);

            // Slot 1 shows the first vehicle in the list. When there is none it is GONE, so an
            // icon from an earlier update does not linger.
            if (activityData.getNumberOfVehicles() > 0) {
                mBikeRadarVehicle1.setVisibility(View.VISIBLE);
                // Turns the vehicle's range into a bottom margin: layout height minus range in
                // pixels minus the 48 dp top offset. Continuing the example with a 96 px offset, a
                // vehicle at 50 m is 50 / 0.43 ≈ 116 px, so the margin is 400 − 116 − 96 = 188 px.
                // Closer vehicles get larger margins and sit higher.
                double newVehicleLayoutMargin = mBikeRadarLayout.getHeight() - (activityData.getBikeRadarVehicles().get(0).getTargetRange() / mPixelsPerMeter) - mMarginTopVehicle;
                ViewUtilities.setMargins(mBikeRadarVehicle1, 0, 0, 0, (int) MathUtilities.roundDecimal(newVehicleLayoutMargin, 0));
            } else {
                mBikeRadarVehicle1.setVisibility(View.GONE);
            }

            // Slots 2 to 8 repeat the same calculation, each using the list index one lower than
            // its slot number.
            if (activityData.getNumberOfVehicles() > 1) {
                mBikeRadarVehicle2.setVisibility(View.VISIBLE);
                double newVehicleLayoutMargin = mBikeRadarLayout.getHeight() - (activityData.getBikeRadarVehicles().get(1).getTargetRange() / mPixelsPerMeter) - mMarginTopVehicle;
                ViewUtilities.setMargins(mBikeRadarVehicle2, 0, 0, 0, (int) MathUtilities.roundDecimal(newVehicleLayoutMargin, 0));
            } else {
                mBikeRadarVehicle2.setVisibility(View.GONE);
            }

            if (activityData.getNumberOfVehicles() > 2) {
                mBikeRadarVehicle3.setVisibility(View.VISIBLE);
                double newVehicleLayoutMargin = mBikeRadarLayout.getHeight() - (activityData.getBikeRadarVehicles().get(2).getTargetRange() / mPixelsPerMeter) - mMarginTopVehicle;
                ViewUtilities.setMargins(mBikeRadarVehicle3, 0, 0, 0, (int) MathUtilities.roundDecimal(newVehicleLayoutMargin, 0));
            } else {
                mBikeRadarVehicle3.setVisibility(View.GONE);
            }

            if (activityData.getNumberOfVehicles() > 3) {
                mBikeRadarVehicle4.setVisibility(View.VISIBLE);
                double newVehicleLayoutMargin = mBikeRadarLayout.getHeight() - (activityData.getBikeRadarVehicles().get(3).getTargetRange() / mPixelsPerMeter) - mMarginTopVehicle;
                ViewUtilities.setMargins(mBikeRadarVehicle4, 0, 0, 0, (int) MathUtilities.roundDecimal(newVehicleLayoutMargin, 0));
            } else {
                mBikeRadarVehicle4.setVisibility(View.GONE);
            }

            if (activityData.getNumberOfVehicles() > 4) {
                mBikeRadarVehicle5.setVisibility(View.VISIBLE);
                double newVehicleLayoutMargin = mBikeRadarLayout.getHeight() - (activityData.getBikeRadarVehicles().get(4).getTargetRange() / mPixelsPerMeter) - mMarginTopVehicle;
                ViewUtilities.setMargins(mBikeRadarVehicle5, 0, 0, 0, (int) MathUtilities.roundDecimal(newVehicleLayoutMargin, 0));
            } else {
                mBikeRadarVehicle5.setVisibility(View.GONE);
            }

            if (activityData.getNumberOfVehicles() > 5) {
                mBikeRadarVehicle6.setVisibility(View.VISIBLE);
                double newVehicleLayoutMargin = mBikeRadarLayout.getHeight() - (activityData.getBikeRadarVehicles().get(5).getTargetRange() / mPixelsPerMeter) - mMarginTopVehicle;
                ViewUtilities.setMargins(mBikeRadarVehicle6, 0, 0, 0, (int) MathUtilities.roundDecimal(newVehicleLayoutMargin, 0));
            } else {
                mBikeRadarVehicle6.setVisibility(View.GONE);
            }

            if (activityData.getNumberOfVehicles() > 6) {
                mBikeRadarVehicle7.setVisibility(View.VISIBLE);
                double newVehicleLayoutMargin = mBikeRadarLayout.getHeight() - (activityData.getBikeRadarVehicles().get(6).getTargetRange() / mPixelsPerMeter) - mMarginTopVehicle;
                ViewUtilities.setMargins(mBikeRadarVehicle7, 0, 0, 0, (int) MathUtilities.roundDecimal(newVehicleLayoutMargin, 0));
            } else {
                mBikeRadarVehicle7.setVisibility(View.GONE);
            }

            if (activityData.getNumberOfVehicles() > 7) {
                mBikeRadarVehicle8.setVisibility(View.VISIBLE);
                double newVehicleLayoutMargin = mBikeRadarLayout.getHeight() - (activityData.getBikeRadarVehicles().get(7).getTargetRange() / mPixelsPerMeter) - mMarginTopVehicle;
                ViewUtilities.setMargins(mBikeRadarVehicle8, 0, 0, 0, (int) MathUtilities.roundDecimal(newVehicleLayoutMargin, 0));
            } else {
                mBikeRadarVehicle8.setVisibility(View.GONE);
            }
        } else {
            mBikeRadarLayout.setVisibility(View.INVISIBLE);
        }

        // Saved after the update for the next call's change check.
        mPreviousNumberOfVehicles = activityData.getNumberOfVehicles();
    }

    /**
     * Messages are anchored to the placeSnackBar view in this fragment's layout.
     */
    @Override
    public void onShowMessage(String message, int duration) {
        showMessage(mView.findViewById(R.id.placeSnackBar), message, duration);
    }

    /**
     * Builds the segment result dialog from the fields filled by LoadSegmentFromDatabaseTask. If
     * the segment or the effort entity is null, the dialog still opens, showing the layout's own
     * default contents.
     */
    private void showSegmentFinishedDialog() {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Inflated with a null parent because the dialog provides the container once setView is
        // called.
        View dialogView = getLayoutInflater().inflate(R.layout.segment_finished_dialog, null);

        try {
            ResourcesCompat.getFont(JepsterManager.getAppContext(), R.font.ubuntu);
        } catch (Resources.NotFoundException e) {
        }

        if (mSegment != null && mSegmentEffortEntity != null) {
            TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvStravaSegmentTitle);
            TextView tvDistance = (TextView) dialogView.findViewById(R.id.tvSegmentDistance);
            TextView tvElevation = (TextView) dialogView.findViewById(R.id.tvSegmentElevation);
            TextView tvAverageGrade = (TextView) dialogView.findViewById(R.id.tvSegmentAverageGrade);
            TextView tvClimbCategory = (TextView) dialogView.findViewById(R.id.tvStravaSegmentClimbCategoryValue);
            ImageView ivClimbCategory = (ImageView) dialogView.findViewById(R.id.ivSegmentClimbCategory);
            ImageView ivSegmentAthletePrIcon = (ImageView) dialogView.findViewById(R.id.ivSegmentAthletePrIcon);
            TextView tvSegmentAthletePrTime = (TextView) dialogView.findViewById(R.id.tvSegmentAthletePrTime);
            TextView tvSegmentAthletePrSpeed = (TextView) dialogView.findViewById(R.id.tvSegmentAthletePrSpeed);
            TextView tvSegmentAthletePrPower = (TextView) dialogView.findViewById(R.id.tvSegmentAthletePrPower);
            TextView tvSegmentAthleteResultTime = (TextView) dialogView.findViewById(R.id.tvSegmentAthleteResultTime);
            TextView tvSegmentAthleteResultSpeed = (TextView) dialogView.findViewById(R.id.tvSegmentAthleteResultSpeed);
            TextView tvSegmentAthleteResultPower = (TextView) dialogView.findViewById(R.id.tvSegmentAthleteResultPower);
            ImageView ivSegmentAthleteSecondIcon = (ImageView) dialogView.findViewById(R.id.ivSegmentAthleteSecondIcon);
            TextView tvSegmentAthleteSecondTime = (TextView) dialogView.findViewById(R.id.tvSegmentAthleteSecondTime);
            TextView tvSegmentAthleteSecondSpeed = (TextView) dialogView.findViewById(R.id.tvSegmentAthleteSecondSpeed);
            TextView tvSegmentAthleteSecondPower = (TextView) dialogView.findViewById(R.id.tvSegmentAthleteSecondPower);
            ImageView ivSegmentAthleteThirdIcon = (ImageView) dialogView.findViewById(R.id.ivSegmentAthleteThirdIcon);
            TextView tvSegmentAthleteThirdTime = (TextView) dialogView.findViewById(R.id.tvSegmentAthleteThirdTime);
            TextView tvSegmentAthleteThirdSpeed = (TextView) dialogView.findViewById(R.id.tvSegmentAthleteThirdSpeed);
            TextView tvSegmentAthleteThirdPower = (TextView) dialogView.findViewById(R.id.tvSegmentAthleteThirdPower);

            SegmentEffort segmentEffortPr = null;
            SegmentEffort segmentEffortSecond = null;
            SegmentEffort segmentEffortThird = null;

            if (mSegmentEfforts != null) {

                // The first three efforts, in the order the query returned them, are labelled PR,
                // second and third. Missing ones have their rows hidden further down.
                segmentEffortPr = mSegmentEfforts.size() > 0 ? mSegmentEfforts.get(0) : null;
                segmentEffortSecond = mSegmentEfforts.size() > 1 ? mSegmentEfforts.get(1) : null;
                segmentEffortThird = mSegmentEfforts.size() > 2 ? mSegmentEfforts.get(2) : null;
            }

            tvTitle.setText(mSegment.getName());
            // Climb category 0 hides only the icon. The category text view keeps whatever text the
            // layout gives it.
            if (mSegment.getClimb_category() == 0) {
                ivClimbCategory.setVisibility(View.GONE);
            } else {
                tvClimbCategory.setText(StravaUtilities.getClimbCategory(mSegment.getClimb_category()));
            }
            // The effort entity's time is treated as milliseconds, while the stored Strava
            // efforts' elapsed_time is multiplied by 1000 below. The two sources therefore use
            // milliseconds and seconds respectively.
            tvSegmentAthleteResultTime.setText(DateTimeUtilities.convertTimeToString((long) mSegmentEffortEntity.getSegmentEffortTime()));

            // measurementSystem 0 shows metric units. Any other value shows miles and feet.
            int measurementSystem = getContext().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE).getInt("measurementSystem", 0);

            if (measurementSystem == 0) {
                tvDistance.setText(MathUtilities.roundDecimal(mSegment.getDistance() / 1000F, 1) + " " + getString(R.string.kilometers));
                tvElevation.setText((int) mSegment.getTotal_elevation_gain() + " " + getString(R.string.meters));
                // Speed is distance in meters over the effort time in seconds, scaled by
                // Constants.MS_TO_KMH. Example: 1200 m in 240000 ms is 240 s, or 5 m/s before
                // scaling, shown to one decimal.
                tvSegmentAthleteResultSpeed.setText(MathUtilities.roundDecimal(mSegment.getDistance() * Constants.MS_TO_KMH / (mSegmentEffortEntity.getSegmentEffortTime() / 1000.0), 1) + " " + getString(R.string.kmh));
                if (segmentEffortPr != null) {
                    // Stored efforts already give elapsed time in seconds, so there is no division
                    // by 1000 here.
                    tvSegmentAthletePrSpeed.setText(MathUtilities.roundDecimal((segmentEffortPr.getDistance() * Constants.MS_TO_KMH) / segmentEffortPr.getElapsed_time(), 1) + " " + getString(R.string.kmh));
                }
                if (segmentEffortSecond != null) {
                    tvSegmentAthleteSecondSpeed.setText(MathUtilities.roundDecimal((segmentEffortSecond.getDistance() * Constants.MS_TO_KMH) / segmentEffortSecond.getElapsed_time(), 1) + " " + getString(R.string.kmh));
                }
                if (segmentEffortThird != null) {
                    tvSegmentAthleteThirdSpeed.setText(MathUtilities.roundDecimal((segmentEffortThird.getDistance() * Constants.MS_TO_KMH) / segmentEffortThird.getElapsed_time(), 1) + " " + getString(R.string.kmh));
                }
            } else {
                // Imperial figures are computed in kilometers and km/h first, then converted by
                // MathUtilities, so both unit systems share one rounding step at the end.
                tvDistance.setText(MathUtilities.roundDecimal(MathUtilities.convertKmToMiles((mSegment.getDistance() / 1000F)), 1) + " " + getString(R.string.miles));
                tvElevation.setText((int) MathUtilities.convertMetersToFeet(mSegment.getTotal_elevation_gain()) + " " + getString(R.string.feet));
                tvSegmentAthleteResultSpeed.setText(MathUtilities.roundDecimal(MathUtilities.convertKmToMiles((mSegment.getDistance() * Constants.MS_TO_KMH) / (mSegmentEffortEntity.getSegmentEffortTime() / 1000.0)),1) + " " + getString(R.string.mih));
                if (segmentEffortPr != null) {
                    tvSegmentAthletePrSpeed.setText(MathUtilities.roundDecimal(MathUtilities.convertKmToMiles((segmentEffortPr.getDistance() * Constants.MS_TO_KMH) / segmentEffortPr.getElapsed_time()), 1) + " " + getString(R.string.mih));
                }
                if (segmentEffortSecond != null) {
                    tvSegmentAthleteSecondSpeed.setText(MathUtilities.roundDecimal(MathUtilities.convertKmToMiles((segmentEffortSecond.getDistance() * Constants.MS_TO_KMH) / segmentEffortSecond.getElapsed_time()), 1) + " " + getString(R.string.mih));
                }
                if (segmentEffortThird != null) {
                    tvSegmentAthleteThirdSpeed.setText(MathUtilities.roundDecimal(MathUtilities.convertKmToMiles((segmentEffortThird.getDistance() * Constants.MS_TO_KMH) / segmentEffortThird.getElapsed_time()), 1) + " " + getString(R.string.mih));
                }
            }
            // The average grade is shown to one decimal with no unit appended.
            tvAverageGrade.setText("" + MathUtilities.roundDecimal(mSegment.getAverage_grade(), 1));

            // A NaN average, which is also the field's starting value, hides the power figure
            // instead of printing it.
            if (!Double.isNaN(mSegmentEffortResultWatts)) {
                tvSegmentAthleteResultPower.setText((int) MathUtilities.roundDecimal(mSegmentEffortResultWatts, 0) + "W");
            } else {
                tvSegmentAthleteResultPower.setVisibility(View.INVISIBLE);
            }

            // Without a PR effort the whole PR row, icon included, is removed; the second and
            // third rows follow the same rule.
            if (segmentEffortPr != null) {
                tvSegmentAthletePrTime.setText(DateTimeUtilities.convertTimeToString(segmentEffortPr.getElapsed_time() * 1000));
                tvSegmentAthletePrPower.setText((int) MathUtilities.roundDecimal(segmentEffortPr.getAverage_watts(), 0) + "W");
            } else {
                ivSegmentAthletePrIcon.setVisibility(View.GONE);
                tvSegmentAthletePrTime.setVisibility(View.GONE);
                tvSegmentAthletePrSpeed.setVisibility(View.GONE);
                tvSegmentAthletePrPower.setVisibility(View.GONE);
            }

            if (segmentEffortSecond != null) {
                tvSegmentAthleteSecondTime.setText(DateTimeUtilities.convertTimeToString(segmentEffortSecond.getElapsed_time() * 1000));
                tvSegmentAthleteSecondPower.setText((int) MathUtilities.roundDecimal(segmentEffortSecond.getAverage_watts(), 0) + "W");
            } else {
                ivSegmentAthleteSecondIcon.setVisibility(View.GONE);
                tvSegmentAthleteSecondTime.setVisibility(View.GONE);
                tvSegmentAthleteSecondSpeed.setVisibility(View.GONE);
                tvSegmentAthleteSecondPower.setVisibility(View.GONE);
            }

            if (segmentEffortThird != null) {
                tvSegmentAthleteThirdTime.setText(DateTimeUtilities.convertTimeToString(segmentEffortThird.getElapsed_time() * 1000));
                tvSegmentAthleteThirdPower.setText((int) MathUtilities.roundDecimal(segmentEffortThird.getAverage_watts(), 0) + "W");
            } else {
                ivSegmentAthleteThirdIcon.setVisibility(View.GONE);
                tvSegmentAthleteThirdTime.setVisibility(View.GONE);
                tvSegmentAthleteThirdSpeed.setVisibility(View.GONE);
                tvSegmentAthleteThirdPower.setVisibility(View.GONE);
            }
        }
        // The dialog is shown even when nothing was filled in. Its only button just closes it.
        builder.setView(dialogView);
        builder.setPositiveButton(getString(R.string.positive_button), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Confirmation shown before starting while in analyzing mode. Only the positive button sends
     * MSG_START_STOP, and tapping outside cannot dismiss the dialog.
     */
    private void showAnalyzingModeDialog() {

        new MaterialAlertDialogBuilder(getActivity())
                .setMessage(getResources().getString(R.string.analyzing_mode_warning_message))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.positive_button), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Message msg = Message.obtain(null, JepsterService.MSG_START_STOP);
                            mService.send(msg);
                        } catch (RemoteException e) {
                            // There is nothing special we need to do if the service has crashed.
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.negative_button), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Save sends MSG_RESET, Discard opens a second confirmation, and the negative button only
     * closes the dialog. Tapping outside cannot dismiss it, so one of the three buttons must be
     * chosen.
     */
    private void finishActivityDialog() {

        new MaterialAlertDialogBuilder(getActivity())
                .setMessage(getResources().getString(R.string.reset_activity_warning_message))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.save_button), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        if (mService != null) {
                            try {
                                Message msg = Message.obtain(null, JepsterService.MSG_RESET);
                                mService.send(msg);
                            } catch (RemoteException e) {
                                // There is nothing special we need to do if the service has crashed.
                            }
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.negative_button), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNeutralButton(getResources().getString(R.string.discard_button), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        discardActivityDialog();
                    }
                })
                .show();
    }

    /**
     * Second step before throwing the activity away. Only its positive button sends
     * MSG_DISCARD_ACTIVITY, and only while the service is bound.
     */
    private void discardActivityDialog() {

        new MaterialAlertDialogBuilder(getActivity())
                .setMessage(getResources().getString(R.string.discard_activity_warning_message))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.discard_button), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        if (mService != null) {
                            try {
                                Message msg = Message.obtain(null, JepsterService.MSG_DISCARD_ACTIVITY);
                                mService.send(msg);
                            } catch (RemoteException e) {
                                // There is nothing special we need to do if the service has crashed.
                            }
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.negative_button), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Both getters create their Box on first use from the application's BoxStore and return the
     * cached instance afterwards.
     */
    protected Box<ActivityDataEntity> getActivityDataBox() {

        if (mActivityDataBox == null) {
            mActivityDataBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(ActivityDataEntity.class);
        }
        return mActivityDataBox;
    }

    protected Box<LapDataEntity> getLapDataBox() {

        if (mLapDataBox == null) {
            mLapDataBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(LapDataEntity.class);
        }
        return mLapDataBox;
    }

    /**
     * Loads the finished segment effort, its segment, the stored efforts and the average power off
     * the UI thread. It then shows the result dialog only when a segment with a map was found.
     */
    private class LoadSegmentFromDatabaseTask extends AsyncTask<Void, Void, Boolean> {

        private long segmentEffortEntityId;

        /**
         * Keeps the id of the effort entity to load.
         */
        public LoadSegmentFromDatabaseTask(long segmentEffortEntityId) {
            super();
            this.segmentEffortEntityId = segmentEffortEntityId;
        }

        /**
         * Every result is written straight into the fragment's fields. The returned flag only
         * decides whether the dialog appears.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {

            boolean loadSegmentEffortFromDatabase = false;

            // Reads the BoxStore through the hosting activity's application, so the task needs the
            // fragment still attached while it runs.
            BoxStore boxStore = ((JepsterManager) getActivity().getApplication()).getBoxStore();
            Box<SegmentEffortEntity> segmentEffortDatabase = boxStore.boxFor(SegmentEffortEntity.class);
            // The effort entity loaded for this id supplies the segment id and activity id that
            // drive all the following queries.
            mSegmentEffortEntity = segmentEffortDatabase.get(segmentEffortEntityId);
            Box<Segment> segmentDatabase = boxStore.boxFor(Segment.class);
            // Matches the segment by Strava id and fills its related objects before the map check
            // below.
            mSegment = segmentDatabase.query().equal(Segment_.strava_id, mSegmentEffortEntity.getSegmentId()).build().findFirst();
            mSegment = ObjectBoxUtilities.setClassesToSegmentFromRelations(mSegment);

            // Efforts are loaded only when the dialog will be shown. Otherwise mSegmentEfforts
            // keeps its earlier value.
            if (mSegment != null && mSegment.getMap() != null) {

                loadSegmentEffortFromDatabase = true;
                Box<SegmentEffort> segmentEffortDatabase2 = boxStore.boxFor(SegmentEffort.class);
                mSegmentEfforts = segmentEffortDatabase2.query().equal(SegmentEffort_.segment_strava_id, mSegment.getStrava_id()).build().find();
            }

            QueryBuilder<RecordEntity> recordDatabaseBuilder = boxStore.boxFor(RecordEntity.class).query();
            // Selects records strictly after the start time and below end + 1, so for whole-number
            // times the end record is included. Example: start 100 and end 160 select times 101
            // through 160.
            recordDatabaseBuilder.equal(RecordEntity_.activityId, mSegmentEffortEntity.getActivityId())
                    .greater(RecordEntity_.time, mSegmentEffortEntity.getSegmentEffortStartTimerTime())
                    .less(RecordEntity_.time, mSegmentEffortEntity.getSegmentEffortEndTimerTime() + 1);
            // The average power of those records is stored even when no dialog follows.
            mSegmentEffortResultWatts = recordDatabaseBuilder.build().property(RecordEntity_.power).avg();

            return loadSegmentEffortFromDatabase;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            // False means no segment or no map was found, so nothing is shown.
            if (aBoolean) {
                showSegmentFinishedDialog();
            }
        }
    }

    /**
     * Only the batterySavingMode key triggers a redraw of the theme; a null key is ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key != null) {
            if (key.equals("batterySavingMode")) {
                setTheme();
            }
        }
    }
}
