/*
 * Tracks the rider against stored route points and reports distances, climb state and live segment
 * timing through a NavigationCallback. onLocationUpdate counts location fixes and, once every
 * mRouteUpdateFrequency fixes, copies the fix into fields and starts a NavigationTask. On its
 * first run the task's background step only loads the route; later runs find the nearest route
 * leg, update on/off-course state, distances to start and end, and climb and segment state.
 * onPostExecute then sends all of these fields to the callback in one onNavigationUpdate call. The
 * main thread and the background task share every field; mNavigationTaskRunning stops a new task
 * from starting while one runs, and it defers releasing the context and clearing the route until
 * that task ends.
 */
package com.belrivan.bico.managers;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.integration.strava.entities.segment.Segment;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffortStream;
import com.belrivan.bico.interfaces.NavigationCallback;
import com.belrivan.bico.objects.GeoPointEntity;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.objects.RouteEntity;
import com.belrivan.bico.objects.SegmentEffortEntity;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.RefreshRateUtilities;
import com.belrivan.bico.utilities.RouteUtilities;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NavigationManager {

    /**
     * Number of location fixes counted before a navigation pass runs. It is 1 while approaching or
     * on a segment; otherwise it is the preference refresh rate in milliseconds divided by 1000,
     * so 5000 ms gives a pass on every fifth fix.
     */
    private int mRouteUpdateFrequency = 5;

	private boolean mRouteLoaded = false;
	/**
	 * Every RouteEntity row in the box; findNextWayPoint picks mRoute from it by the route id of
	 * the matched point.
	 */
	private List<RouteEntity> mRoutes = null;
	/**
	 * All geo points of all routes in one list. A route's start and end rows index into it, and
	 * each index matches the same index in mRouteLatLngList.
	 */
	private List<GeoPointEntity> mRouteGeoPointsList = null;
	private List<LatLng> mRouteLatLngList = null;

	private Location mLocation;
    private LatLng mLocationLatLng;

	/**
	 * State from the previous pass. isOnCourse compares against it so that the on/off-course sound
	 * plays only when the state changes.
	 */
	private boolean mOnCourse = false;
    private RouteEntity mRoute = null;
    public static long DISTANCE_TO_COURSE_LIMIT = 50;
    /**
     * checkForClimb sums point distances ahead of the rider and stops looking once the sum passes
     * this many meters.
     */
    public static long DISTANCE_TO_CLIMB_LIMIT = 500; // shows that there is a climb coming up

    private boolean mOnClimb = false;
    private boolean mIsApproachingClimb = false;
    /**
     * True only on the pass where a climb is first entered or first approached. It is false on
     * every later pass of the same climb.
     */
    private boolean mClimbDetected = false;

    private boolean mOnSegment = false;
    private boolean mIsApproachingSegment = false;
    /**
     * True only on the pass where a segment is first entered or first approached; checkForSegment
     * loads the segment and its effort streams on that pass.
     */
    private boolean mSegmentDetected = false;
    private boolean mSegmentStarted = false;
    private boolean mSegmentFinished = false;
    /**
     * Route-list index of the current segment's last point, or -1 when no segment has been
     * started.
     */
    private long mEndIdSegment = -1;

	/**
	 * Meters from the nearest leg below which the rider counts as on course. findNextWayPoint also
	 * uses it to stop its scan early.
	 */
	public static double ON_COURSE_LIMIT = 50; // in meters

	private Context mContext;
	/**
	 * Static, so setNavigationCallback on any instance replaces it for all instances. It is called
	 * directly, so it must be set before the first task completes or the route is removed.
	 */
	private static NavigationCallback NavigationCallback;
	
	/**
	 * Set on the first pass that finds the rider on course. From then on, distances are measured
	 * along the route instead of to the route start.
	 */
	private boolean mNavigationStarted = false;
    private boolean mNavigationTaskRunning = false;

    private PreferencesEntity mPreferencesEntity;

	/**
	 * Index of the end point of the nearest leg. mLastWayPoint is its start point, next minus one,
	 * and is also where the next forward scan begins. Both are -1 when no leg was found.
	 */
	private int mNextWayPoint = -1;
	private int mLastWayPoint = -1;

	/**
	 * Distances in meters. NaN means unknown or no route; that value is also what the callback
	 * receives.
	 */
	private double mDistanceToCourse = Double.NaN;
	private double mDistanceToEnd = Double.NaN;
	private double mDistanceToStart = Double.NaN;
	private double mDistanceToTop = Double.NaN;
	private double mTotalDistance = Double.NaN;

	private double mGradeNextMetersDistance = Double.NaN;
	private double mGradeNextMeters = Double.NaN;

	private boolean mLiveSegments = true;

    /**
     * Cumulative distance and time lists for up to three stored efforts on the current segment, in
     * the order returned by RouteUtilities.getSegmentEffortStreams. Each distance list is paired
     * by index with the time list of the same rank.
     */
    private List<Double> mSegmentDistancePrList = null;
    private List<Double> mSegmentDistanceSecondList = null;
    private List<Double> mSegmentDistanceThirdList = null;

    private List<Integer> mSegmentTimePrList = null;
    private List<Integer> mSegmentTimeSecondList = null;
    private List<Integer> mSegmentTimeThirdList = null;

    private Segment mSegment;

    private String mSegmentName = "--";

    private long mActivityId;
    /**
     * Timer times at the segment start and finish, stored in the saved SegmentEffortEntity. The
     * elapsed segment time is computed from mCurrentTime instead.
     */
    private long mSegmentStartTimerTime = -1;
    private long mSegmentEndTimerTime = -1;

    private long mSegmentStartTime = -1;
    private long mSegmentTime = -1;
    private double mSegmentDistanceSinceStart = -1;

    private long mCurrentTime;
    private long mTimerTime;

    /**
     * Remaining meters to the segment start while approaching; a negative value means the start
     * has already been passed by that many meters.
     */
    private double mSegmentDistanceToStart = Double.NaN;
    private double mSegmentDistanceToEnd = Double.NaN;

    private double mSegmentDistancePr = Double.NaN;
    private double mSegmentDistanceSecond = Double.NaN;
    private double mSegmentDistanceThird = Double.NaN;

    /**
     * Elapsed segment time minus the matching effort's time. It is computed at the same distance
     * during the segment and against the effort's total at the finish.
     */
    private double mSegmentTimePrDelta = Double.NaN;
    private double mSegmentTimeSecondDelta = Double.NaN;
    private double mSegmentTimeThirdDelta = Double.NaN;

	/**
	 * Start value for the nearest-leg search, larger than any real distance, so the first leg
	 * measured always replaces it.
	 */
	private static long DISTANCE_TO_COURSE_INFINITY = 9999999;
	private int mLocationCounter = 0;

    /**
     * Checked inside the background loops so a pass stops early once the manager is destroyed or
     * the route is removed.
     */
    private boolean mCancelled = false;
    private boolean mDestroyed = false;
    private boolean mRouteRemovePending = false;

	/**
	 * Registers for preference events on EventBus; onDestroy must be called to unregister this
	 * instance.
	 */
	public NavigationManager(Context context) {

		mContext = context;

        EventBus.getDefault().register(this);

		initNavigationManager();
	}

    /**
     * Sets mCancelled first so a background pass that is already running breaks out of its loops.
     */
    public void onDestroy(){
        mCancelled = true;

        EventBus.getDefault().unregister(this);

        mDestroyed = true;
        // A running task still reads the context; it is released when that task finishes.
        if (!mNavigationTaskRunning) {
            mContext = null;
        }
    }

	/**
	 * Resets navigation state so the next task reloads the route. It also clears mCancelled, so it
	 * must run before navigating again after onRouteRemoved or onDestroy.
	 */
	public void initNavigationManager () {

        mCancelled = false;
        mRouteRemovePending = false;

		mRouteLoaded = false;
		
		mNavigationStarted = false;

		mDistanceToCourse = Double.NaN;
		mDistanceToEnd = Double.NaN;
		mDistanceToStart = Double.NaN;

		mNextWayPoint = -1;
		mLastWayPoint = -1;

        setClimbDataToNone();
        setSegmentDataToNone();

        mNavigationTaskRunning = false;

        setNavigationRefreshRate(false);

        mLiveSegments = getPreferencesEntity().isLiveSegments();
	}

    /**
     * Passing true forces a pass on every fix, which gives segment timing one-fix resolution;
     * false returns to the preference rate.
     */
    private void setNavigationRefreshRate(boolean onSegment){
        if (onSegment){
            mRouteUpdateFrequency = 1;
        }else {
            mRouteUpdateFrequency = RefreshRateUtilities.getNavigationRefreshRate(getPreferencesEntity()) / 1000;
        }
    }
	
	/**
	 * Fixes that reach the threshold while a task is still running are dropped, and the counter
	 * still resets. The snapshot fields are written only when no task is running, so a running
	 * background pass never sees them change.
	 */
	public void onLocationUpdate (Location location, long currentTime, long timerTime, long activityId) {

		mLocationCounter++;

		if (mLocationCounter >= mRouteUpdateFrequency){

			mLocationCounter = 0;

			if (!mNavigationTaskRunning) {
                mActivityId = activityId;
                mCurrentTime = currentTime;
                mTimerTime = timerTime;
                mLocation = location;
                mLocationLatLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                new NavigationTask().execute();
            }
		}
	}

	/**
	 * Loads every geo point and route without filtering by route. Coordinates are stored as
	 * integer millionths of a degree, so a stored 52370216 becomes 52.370216. A cancel stops the
	 * conversion loop early.
	 */
	private void loadRoute () {

        mRouteGeoPointsList = ((JepsterManager) mContext.getApplicationContext()).getBoxStore().boxFor(GeoPointEntity.class).getAll();
		mRoutes = ((JepsterManager) mContext.getApplicationContext()).getBoxStore().boxFor(RouteEntity.class).getAll();

		mRouteLatLngList = new ArrayList<>();
		for (int i = 0; i < mRouteGeoPointsList.size(); i++){
            if (mCancelled) break;
			GeoPointEntity geoPoint = mRouteGeoPointsList.get(i);
			LatLng latlng = new LatLng(geoPoint.getLatitude() / 1000000.0, geoPoint.getLongitude() / 1000000.0);
			mRouteLatLngList.add(latlng);
		}

		mRouteLoaded = true;
	}
	
	/**
	 * Pass 1 scans legs forward from the last matched point. The first leg within ON_COURSE_LIMIT
	 * wins, but the next few legs are checked for a closer one; if no leg is that close, the
	 * nearest forward leg is kept. Pass 2 runs only when the rider is still off course, and scans
	 * the legs before the last match so a rider who turned back can be found again.
	 */
	private void findNextWayPoint () {

		// 1. Chech if the first waypoint is the closest one
		mNextWayPoint = -1;
		mDistanceToCourse = DISTANCE_TO_COURSE_INFINITY;

		if (mLastWayPoint == -1){
		    mLastWayPoint = 0;
        }

		for (int i = mLastWayPoint; i < mRouteLatLngList.size() - 1; i++){

            if (mCancelled) break;

			LatLng pointA = mRouteLatLngList.get(i);
			LatLng pointB = mRouteLatLngList.get(i+1);
			
			double distance = PolyUtil.distanceToLine(mLocationLatLng, pointA, pointB);
			if (distance < ON_COURSE_LIMIT){
				mNextWayPoint = i+1;
				mDistanceToCourse = distance;

				// The count is capped at the last index so that j+1 stays in range. With 12 points
				// and a match at i=9, count becomes 11, so only leg 10→11 is checked.
				int count = i + 5; // check next points where the line is shorter
				if (count > mRouteLatLngList.size() - 1){
					count = mRouteLatLngList.size() - 1;
				}
				for (int j = i + 1; j < count; j++){
					pointA = mRouteLatLngList.get(j);
					pointB = mRouteLatLngList.get(j+1);
					distance = PolyUtil.distanceToLine(mLocationLatLng, pointA, pointB);
					if (distance < mDistanceToCourse){
						mNextWayPoint = j+1;
						mDistanceToCourse = distance;
					}
				}
				break;
			} else {
				if (distance < mDistanceToCourse) {
					mNextWayPoint = i+1;
					mDistanceToCourse = distance;
				}
			}
		}
		
		// 2. Check if there is a closer waypoint between the start and the last waypoint
		if (mDistanceToCourse > ON_COURSE_LIMIT) {
			// i stays below mLastWayPoint, so i+1 never passes the last matched point, which is a
			// valid index.
			for (int i = 0; i < mLastWayPoint; i++) {

                if (mCancelled) break;

				LatLng pointA = mRouteLatLngList.get(i);
				LatLng pointB = mRouteLatLngList.get(i+1);
				
				double distance = PolyUtil.distanceToLine(mLocationLatLng, pointA, pointB);
				if (distance < ON_COURSE_LIMIT){
					mNextWayPoint = i+1;
					mDistanceToCourse = distance;
					break;
				} else {
					if (distance < mDistanceToCourse) {
						mNextWayPoint = i+1;
						mDistanceToCourse = distance;
					}
				}
			}
		}

		// A value of -1 here, e.g. when the list has fewer than two points, makes the next scan
		// start from point 0 again.
		if (mNextWayPoint == -1){
			mLastWayPoint = -1;
		} else {
		    mLastWayPoint = mNextWayPoint - 1;

            // mRoutes is searched only when the matched point belongs to a different route than
            // the cached one. mTotalDistance comes from that route's end row.
            if ((mRoute == null) || (mRoute.getRouteId() != mRouteGeoPointsList.get(mLastWayPoint).getRouteId())) {
                for (RouteEntity route : mRoutes) {
                    if (route.getRouteId() == mRouteGeoPointsList.get(mLastWayPoint).getRouteId()) {
                        if (mCancelled) return;
                        mRoute = route;
                        mTotalDistance = mRouteGeoPointsList.get(mRoute.getEndRow()).getDistanceSinceStart();
                    }
                }
            }
		}
	}
	
	/**
	 * Sounds and messages fire only on transitions. Leaving the course also clears the climb and
	 * segment on/approaching flags, so rejoining the course counts as a new detection.
	 */
	private boolean isOnCourse () {
        if (mRouteLoaded){
            // A NaN distance fails this test, so an unknown distance counts as off course.
            if (mDistanceToCourse < ON_COURSE_LIMIT){
                if (!mOnCourse){
                    NavigationCallback.playSound(R.string.map_sound_on_course);
                    NavigationCallback.showMessage(mContext.getString(R.string.map_sound_on_course));
                }
                mOnCourse = true;
                if (!mNavigationStarted){
                    mNavigationStarted = true;
                }
            } else {
                if (mOnCourse){
                    NavigationCallback.playSound(R.string.map_sound_off_course);
                    NavigationCallback.showMessage(mContext.getString(R.string.map_sound_off_course));
                }
                mOnCourse = false;

                mOnClimb = false;
                mIsApproachingClimb = false;

                mOnSegment = false;
                mIsApproachingSegment = false;
            }
        } else {
            mOnCourse = false;
        }
		return mOnCourse;
	}

    /**
     * A point counts as on a climb when its mountain group is above zero. Otherwise, points from
     * mNextWayPoint to the route's end row are summed until DISTANCE_TO_CLIMB_LIMIT to find a
     * climb ahead.
     */
    private void checkForClimb(){

        GeoPointEntity routeGeoPoint = mRouteGeoPointsList.get(mLastWayPoint);

        boolean isOnClimb = false;
        boolean isApproachingClimb = false;

        if (routeGeoPoint.getMountainGroupFinal() > 0){
            isOnClimb = true;
            mDistanceToTop = routeGeoPoint.getDistanceToTop();
            mGradeNextMeters = routeGeoPoint.getGradeNextNumberOfMeters();
            mGradeNextMetersDistance = routeGeoPoint.getGradeNextNumberOfMetersDistance();
        } else {
            double distance = 0;
            for (int i = mNextWayPoint; i <= mRoute.getEndRow(); i++) {
                if (mCancelled) break;

                GeoPointEntity checkedRouteGeoPoint = mRouteGeoPointsList.get(i);
                distance += checkedRouteGeoPoint.getDistance();
                if (checkedRouteGeoPoint.getMountainGroupFinal() > 0 && distance < DISTANCE_TO_CLIMB_LIMIT) {
                    isApproachingClimb = true;
                    break;
                }

                if (distance > DISTANCE_TO_CLIMB_LIMIT){
                    break;
                }
            }

            mDistanceToTop = Double.NaN;
            mGradeNextMeters = Double.NaN;
            mGradeNextMetersDistance = Double.NaN;
        }

        // The old flags are compared before they are overwritten. Approaching on pass 1 sets
        // detected; entering the climb on pass 2 does not, because mIsApproachingClimb is still
        // true; so each climb is announced once.
        if ((isOnClimb && (isOnClimb != mOnClimb) && !mIsApproachingClimb)
                || (isApproachingClimb && (isApproachingClimb != mIsApproachingClimb) && !mOnClimb)) {
            mClimbDetected = true;
        } else {
            mClimbDetected = false;
        }

        mOnClimb = isOnClimb;
        mIsApproachingClimb = isApproachingClimb;
    }

    /**
     * Works from the segment fields of the last matched point. In order it: resets on a switch to
     * another segment, estimates distance to the start while approaching, starts and times the
     * effort inside the segment, and finishes it at the end point or after passing it. It then
     * raises the one-pass detection flag and loads effort streams.
     */
    private void checkForSegment(){

        GeoPointEntity routeGeoPoint = mRouteGeoPointsList.get(mLastWayPoint);
        boolean isOnSegment = false;
        boolean isApproachingSegment = false;

        if (routeGeoPoint.getStravaLiveSegmentGroup() > 0){
            // The rider moved directly into a different segment, so the old effort is discarded
            // rather than saved.
            if (mSegment != null && mSegment.getStrava_id() != routeGeoPoint.getSegmentId()){
                checkSegmentFinished(true);
            }
            if (routeGeoPoint.getDistanceSinceStartSegment() == 0){
                LatLng startLatLng = new LatLng(routeGeoPoint.getLatitude() / 1000000.0, routeGeoPoint.getLongitude() / 1000000.0);
                double segmentToStartDistance = SphericalUtil.computeDistanceBetween(startLatLng, mLocationLatLng);

                // The straight-line distance from the matched point to the rider is subtracted. A
                // stored value of 0 with the rider 30 m past the point gives -30, and the next
                // block turns that into 30 m since the start.
                mSegmentDistanceToStart = routeGeoPoint.getDistanceToStartSegment() - segmentToStartDistance;
                mSegmentDistanceToEnd = routeGeoPoint.getDistanceToEndSegment() - segmentToStartDistance;

                isApproachingSegment = true;
                setNavigationRefreshRate(true);

                mSegmentDistanceSinceStart = Double.NaN;
                mSegmentDistancePr = Double.NaN;
                mSegmentDistanceSecond = Double.NaN;
                mSegmentDistanceThird = Double.NaN;

                mSegmentTimePrDelta = Double.NaN;
                mSegmentTimeSecondDelta = Double.NaN;
                mSegmentTimeThirdDelta = Double.NaN;
            }
            // Runs when inside the segment, or when the start has just been passed on this same
            // pass.
            if (routeGeoPoint.getDistanceSinceStartSegment() > 0 || mSegmentDistanceToStart <= 0) {
                LatLng startLatLng = new LatLng(routeGeoPoint.getLatitude() / 1000000.0, routeGeoPoint.getLongitude() / 1000000.0);
                double segmentToStartDistance = SphericalUtil.computeDistanceBetween(startLatLng, mLocationLatLng);

                if (mSegmentDistanceToStart < 0){
                    mSegmentDistanceSinceStart = Math.abs(mSegmentDistanceToStart);
                } else {
                    mSegmentDistanceSinceStart = routeGeoPoint.getDistanceSinceStartSegment() + segmentToStartDistance;
                }
                mSegmentDistanceToStart = Double.NaN;
                mSegmentDistanceToEnd = routeGeoPoint.getDistanceToEndSegment() - segmentToStartDistance;

                // Timing starts only within 100 m of the start, so a segment joined further along
                // is shown but not timed.
                if (!mSegmentStarted && !mOnSegment && mSegmentDistanceSinceStart < 100){
                    mEndIdSegment = routeGeoPoint.getEndIdSegment();
                    mSegmentStartTime = mCurrentTime;
                    mSegmentStartTimerTime = mTimerTime;
                    mSegmentTimePrDelta = Double.NaN;
                    mSegmentTimeSecondDelta = Double.NaN;
                    mSegmentTimeThirdDelta = Double.NaN;
                    mSegmentDistancePr = Double.NaN;
                    mSegmentDistanceSecond = Double.NaN;
                    mSegmentDistanceThird = Double.NaN;
                    mSegmentStarted = true;
                    NavigationCallback.playSound(R.string.segment_started_sound);
                    NavigationCallback.showMessage(mContext.getString(R.string.segment_started_sound));
                } else if (mSegmentStarted){
                    // Each stored effort is compared at the same elapsed time (how far it had got)
                    // and at the same distance (how long it took). The lists loaded on a detection
                    // pass are first used on the following pass, and the null checks cover the
                    // pass before that.
                    mSegmentTime = mCurrentTime - mSegmentStartTime;

                    if (mSegmentDistancePrList != null && mSegmentTimePrList != null) {
                        mSegmentDistancePr = RouteUtilities.getSegmentDistanceSinceStartTime(mSegmentDistancePrList, mSegmentTimePrList, mSegmentTime);
                        double prSegmentTime = RouteUtilities.getSegmentTimeSinceStart(mSegmentDistancePrList, mSegmentTimePrList, mSegmentDistanceSinceStart);
                        mSegmentTimePrDelta = mSegmentTime - prSegmentTime;
                    }
                    if (mSegmentDistanceSecondList != null && mSegmentTimeSecondList != null) {
                        mSegmentDistanceSecond = RouteUtilities.getSegmentDistanceSinceStartTime(mSegmentDistanceSecondList, mSegmentTimeSecondList, mSegmentTime);
                        double secondSegmentTime = RouteUtilities.getSegmentTimeSinceStart(mSegmentDistanceSecondList, mSegmentTimeSecondList, mSegmentDistanceSinceStart);
                        mSegmentTimeSecondDelta = mSegmentTime - secondSegmentTime;
                    }
                    if (mSegmentDistanceThirdList != null && mSegmentTimeThirdList != null) {
                        mSegmentDistanceThird = RouteUtilities.getSegmentDistanceSinceStartTime(mSegmentDistanceThirdList, mSegmentTimeThirdList, mSegmentTime);
                        double thirdSegmentTime = RouteUtilities.getSegmentTimeSinceStart(mSegmentDistanceThirdList, mSegmentTimeThirdList, mSegmentDistanceSinceStart);
                        mSegmentTimeThirdDelta = mSegmentTime - thirdSegmentTime;
                    }
                    // The finish requires both the segment's end index and a non-positive
                    // remaining distance.
                    if (mLastWayPoint == routeGeoPoint.getEndIdSegment() && mSegmentDistanceToEnd <= 0){
                        checkSegmentFinished(false);
                    }
                }

                isApproachingSegment = false;
                isOnSegment = true;
            }
        } else {
            // Past the end index without a finish at the end point, e.g. when the end point fell
            // between two passes. checkSegmentFinished saves the effort only if timing had
            // started; then the live values are cleared.
            if (mEndIdSegment > -1 && mLastWayPoint > mEndIdSegment){
                checkSegmentFinished(false);

                mSegmentDistanceSinceStart = Double.NaN;
                mSegmentDistanceToStart = Double.NaN;
                mSegmentDistanceToEnd = Double.NaN;
                mSegmentDistancePr = Double.NaN;
                mSegmentDistanceSecond = Double.NaN;
                mSegmentDistanceThird = Double.NaN;
                mSegmentTimePrDelta = Double.NaN;
                mSegmentTimeSecondDelta = Double.NaN;
                mSegmentTimeThirdDelta = Double.NaN;
                mSegmentTime = -1;
                mSegmentName = "--";
            } else {
                setSegmentDataToNone();
            }
        }

        // Same one-pass detection rule as in checkForClimb. Up to three effort streams are
        // converted to cumulative lists; missing ranks keep their previous lists, which
        // setSegmentDataToNone leaves null.
        if ((isOnSegment && (isOnSegment != mOnSegment) && !mIsApproachingSegment)
                || (isApproachingSegment && (isApproachingSegment != mIsApproachingSegment) && !mOnSegment)) {
            mSegmentDetected = true;

            mSegment = RouteUtilities.getSegment(routeGeoPoint.getSegmentId());

            mSegmentName = mSegment.getName();

            List<SegmentEffortStream> segmentEffortStreams = RouteUtilities.getSegmentEffortStreams(routeGeoPoint.getSegmentId());

            if (segmentEffortStreams.size() > 0){
                mSegmentDistancePrList = RouteUtilities.setSegmentStreamDistanceSinceStart(segmentEffortStreams.get(0).getDistance().getData());
                mSegmentTimePrList = RouteUtilities.setSegmentStreamTimeSinceStart(segmentEffortStreams.get(0).getTime().getData());
            }
            if (segmentEffortStreams.size() > 1){
                mSegmentDistanceSecondList = RouteUtilities.setSegmentStreamDistanceSinceStart(segmentEffortStreams.get(1).getDistance().getData());
                mSegmentTimeSecondList = RouteUtilities.setSegmentStreamTimeSinceStart(segmentEffortStreams.get(1).getTime().getData());
            }
            if (segmentEffortStreams.size() > 2){
                mSegmentDistanceThirdList = RouteUtilities.setSegmentStreamDistanceSinceStart(segmentEffortStreams.get(2).getDistance().getData());
                mSegmentTimeThirdList = RouteUtilities.setSegmentStreamTimeSinceStart(segmentEffortStreams.get(2).getTime().getData());
            }

            NavigationCallback.playSound(R.string.segment_detected_sound);
            NavigationCallback.showMessage(mContext.getString(R.string.segment_detected_message_part_one) + " " + mSegment.getName() + " " + mContext.getString(R.string.segment_detected_message_part_two));
        } else {
            mSegmentDetected = false;
        }

        mOnSegment = isOnSegment;
        mIsApproachingSegment = isApproachingSegment;

    }

    /**
     * true discards the current effort. false finishes and saves it only once per started effort.
     * Final deltas compare against each effort's last time entry scaled by 1000, so an elapsed
     * 95000 against a last entry of 90 gives +5000.
     */
    public void checkSegmentFinished (boolean segmentFinished){

        if (segmentFinished){
            setSegmentDataToNone();
        } else if (mOnSegment && mSegmentStarted && !mSegmentFinished){

            mSegmentFinished = true;
            mSegmentStarted = false;

            mSegmentEndTimerTime = mTimerTime;

            mSegmentTime = mCurrentTime - mSegmentStartTime;

            if (mSegmentTimePrList != null){
                mSegmentTimePrDelta = mSegmentTime - mSegmentTimePrList.get(mSegmentTimePrList.size()-1) * 1000 ;
            }
            if (mSegmentTimeSecondList != null){
                mSegmentTimeSecondDelta = mSegmentTime - mSegmentTimeSecondList.get(mSegmentTimeSecondList.size()-1) *1000;
            }
            if (mSegmentTimeThirdList != null){
                mSegmentTimeThirdDelta = mSegmentTime - mSegmentTimeThirdList.get(mSegmentTimeThirdList.size()-1) *1000;
            }

            // The effort is stored and announced only for a recorded activity, since it is keyed
            // by mActivityId.
            if (mActivityId > 0) {
                SegmentEffortEntity segmentEffortEntity = new SegmentEffortEntity(mActivityId, mSegment.getStrava_id(), mSegment, mSegmentStartTimerTime, mSegmentEndTimerTime, mSegmentTime
                        , mSegmentTimePrDelta, mSegmentTimeSecondDelta, mSegmentTimeThirdDelta);
                ObjectBoxUtilities.putSegmentEffortEntityToBox(segmentEffortEntity);

                NavigationCallback.onSegmentFinished(segmentEffortEntity);

                NavigationCallback.playSound(R.string.segment_finished_sound);
                NavigationCallback.showMessage(mContext.getString(R.string.segment_finished_sound));
            }

            setNavigationRefreshRate(false);
            // The flags are cleared right after saving, so onNavigationUpdate never reports
            // mSegmentFinished as true. Listeners learn of the finish through onSegmentFinished.
            setSegmentDataToNone();
        }
    }

    /**
     * While a task is running, this only marks the removal; onPostExecute calls back here once the
     * background pass has stopped using the route lists. The cleared state is then sent to the
     * callback so displays reset.
     */
    public void onRouteRemoved () {
        mCancelled = true;

        // A running task still reads the route data; it is cleared when that task finishes.
        if (mNavigationTaskRunning) {
            mRouteRemovePending = true;
            return;
        }
        mRouteRemovePending = false;

        mRouteLoaded = false;

        mNavigationStarted = false;

        mDistanceToCourse = Double.NaN;
        mDistanceToEnd = Double.NaN;
        mDistanceToStart = Double.NaN;

        mNextWayPoint = -1;
        mLastWayPoint = -1;

        setClimbDataToNone();
        setSegmentDataToNone();

        mRoute = null;
        mRoutes = null;

        NavigationCallback.onNavigationUpdate(mDistanceToStart, mDistanceToCourse, Double.NaN, mDistanceToEnd,
                mDistanceToTop, mGradeNextMeters, mGradeNextMetersDistance, mLastWayPoint, mClimbDetected, mOnClimb, mIsApproachingClimb,
                mOnSegment, mIsApproachingSegment, mSegmentDetected, mSegmentStarted, mSegmentFinished, mSegmentName
                , mSegmentTime, mSegmentDistanceSinceStart, mSegmentDistanceToStart, mSegmentDistanceToEnd, mSegmentDistancePr
                , mSegmentDistanceSecond, mSegmentDistanceThird, mSegmentTimePrDelta, mSegmentTimeSecondDelta, mSegmentTimeThirdDelta);
    }

    /**
     * Resets climb values to unknown and all climb flags to false; used on reset and whenever the
     * rider is off course.
     */
    private void setClimbDataToNone(){
        mDistanceToTop = Double.NaN;
        mGradeNextMeters = Double.NaN;
        mGradeNextMetersDistance = Double.NaN;

        mClimbDetected = false;
        mIsApproachingClimb = false;
        mOnClimb = false;
    }

    /**
     * Drops the whole segment effort, including the loaded effort lists. The refresh rate is not
     * reset here; callers that need it reset it themselves.
     */
    private void setSegmentDataToNone(){
        mSegmentDetected = false;
        mSegmentStarted = false;
        mSegmentFinished = false;
        mIsApproachingSegment = false;
        mOnSegment = false;
        mEndIdSegment = -1;

        mSegmentDistancePrList = null;
        mSegmentDistanceSecondList = null;
        mSegmentDistanceThirdList = null;

        mSegmentTimePrList = null;
        mSegmentTimeSecondList = null;
        mSegmentTimeThirdList = null;

        mSegment = null;
        mSegmentName = "--";

        mSegmentStartTimerTime = -1;
        mSegmentEndTimerTime = -1;

        mSegmentStartTime = -1;
        mSegmentTime = -1;
        mSegmentDistanceSinceStart = -1;

        mSegmentDistanceToStart = Double.NaN;
        mSegmentDistanceToEnd = Double.NaN;
        mSegmentDistancePr = Double.NaN;
        mSegmentDistanceSecond = Double.NaN;
        mSegmentDistanceThird = Double.NaN;
        mSegmentTimePrDelta = Double.NaN;
        mSegmentTimeSecondDelta = Double.NaN;
        mSegmentTimeThirdDelta = Double.NaN;
    }

    public void setNavigationCallback(NavigationCallback callback) {
        NavigationCallback = callback;
    }

    /**
     * Loads and caches the first PreferencesEntity in the box; onMessageEvent clears the cache so
     * the next call reads fresh values.
     */
    protected PreferencesEntity getPreferencesEntity(){
        if (mPreferencesEntity == null) {
            mPreferencesEntity = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class).query().build().findFirst();
        }
        return mPreferencesEntity;
    }

    /**
     * POSTING mode runs this on the thread that posted the event. Every event clears the cached
     * preferences; only the two named messages reapply a setting at once.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(MessageEvent event){
        mPreferencesEntity = null;

        if (event.message.equals("navigationRefreshRate")){
            setNavigationRefreshRate(false);
        }
        if (event.message.equals("liveSegments")){
            mLiveSegments = getPreferencesEntity().isLiveSegments();
        }
    }

	
	/**
	 * One navigation pass: the flag is set on the main thread before the background work starts,
	 * and cleared in onPostExecute.
	 */
	private class NavigationTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mNavigationTaskRunning = true;
        }

        /**
         * The first run after a reset only loads the route and reports unknown values; navigation
         * begins on the next pass.
         */
        @Override
		protected Void doInBackground(Void... params) {

            if (!mRouteLoaded){
                loadRoute();
            } else {
                findNextWayPoint();
                isOnCourse();

				if (mNextWayPoint != -1){
					if (mNavigationStarted){
						// Distance to the end is the stored remaining distance at the next point
						// plus the straight line to it, e.g. 1200 m + 40 m = 1240 m. Distance from
						// the start is built the same way from the last point.
						mDistanceToEnd = mRouteGeoPointsList.get(mNextWayPoint).getDistanceToEnd()
								+ SphericalUtil.computeDistanceBetween(mLocationLatLng, mRouteLatLngList.get(mNextWayPoint));
						mDistanceToStart = mRouteGeoPointsList.get(mLastWayPoint).getDistanceSinceStart()
								+ SphericalUtil.computeDistanceBetween(mLocationLatLng, mRouteLatLngList.get(mLastWayPoint));
					} else {
                        // Before the rider first reaches the course, the start is measured as a
                        // straight line to the route's first row and added to the full route
                        // length.
                        mDistanceToStart = SphericalUtil.computeDistanceBetween(mLocationLatLng, mRouteLatLngList.get(mRoute.getStartRow()));
						mDistanceToEnd = mTotalDistance + mDistanceToStart;
					}
				} else {
                    mDistanceToCourse = Double.NaN;
                    mDistanceToStart = Double.NaN;
					mDistanceToEnd = Double.NaN;
				}

                if (mOnCourse){
                    checkForClimb();
                    // Segments are only tracked during a recorded activity with live segments
                    // enabled.
                    if (mActivityId > 0 && mLiveSegments){
                        checkForSegment();
                    }
                } else {
                    setClimbDataToNone();
                    setSegmentDataToNone();
                }
            }
			
			return null;
		}

		/**
		 * Runs on the main thread. A pending destroy or route removal is handled before reporting,
		 * so a removed route is never reported with stale values. The third argument is always
		 * NaN.
		 */
		@Override
		protected void onPostExecute(Void result) {
            mNavigationTaskRunning = false;
            if (mDestroyed) {
                mContext = null;
                return;
            }
            if (mRouteRemovePending) {
                onRouteRemoved();
                return;
            }
			NavigationCallback.onNavigationUpdate(mDistanceToStart, mDistanceToCourse, Double.NaN, mDistanceToEnd,
					mDistanceToTop, mGradeNextMeters, mGradeNextMetersDistance, mLastWayPoint, mClimbDetected, mOnClimb, mIsApproachingClimb,
                    mOnSegment, mIsApproachingSegment, mSegmentDetected, mSegmentStarted, mSegmentFinished, mSegmentName
                    , mSegmentTime, mSegmentDistanceSinceStart, mSegmentDistanceToStart, mSegmentDistanceToEnd, mSegmentDistancePr
                    , mSegmentDistanceSecond, mSegmentDistanceThird, mSegmentTimePrDelta, mSegmentTimeSecondDelta, mSegmentTimeThirdDelta);
		}

    }

}
