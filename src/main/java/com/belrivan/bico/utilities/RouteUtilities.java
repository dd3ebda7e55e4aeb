/*
 * Post-processes recorded route points held in an ObjectBox store. It also answers lookups for
 * route colours, starred segments, their efforts and their effort streams.
 * updateRoutesAndGeoPoints loads every stored geo point, cuts the list into routes wherever the
 * route id changes, and derives per-point distance and elevation deltas. Then, per route, it
 * derives distance to the end, climbs and segment matches, and writes the points back. RouteEntity
 * start and end rows are indexes into that one loaded list, so its order must stay fixed across
 * the passes. The climb passes each read fields written by the pass before, so their order
 * matters.
 */
package com.belrivan.bico.utilities;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.integration.strava.entities.Route_;
import com.belrivan.bico.integration.strava.entities.segment.Segment;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffort;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffortStream;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffortStream_;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffort_;
import com.belrivan.bico.integration.strava.entities.segment.Segment_;
import com.belrivan.bico.objects.GeoPointEntity;
import com.belrivan.bico.objects.RouteEntity;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RouteUtilities {

	/**
	 * Coordinates are stored as integer microdegrees; the cast truncates toward zero, so a
	 * latitude of 52.1234567 is stored as 52123456.
	 */
	public static void addTrackPointToRouteList(List<GeoPointEntity> geoPointList, LatLng routePointLatLng, float elevation, long routeId, String lineColor) {
		geoPointList.add(new GeoPointEntity((int) (routePointLatLng.latitude * 1E6), (int) (routePointLatLng.longitude * 1E6), elevation, routeId, lineColor));
	}

	/**
	 * Returns 0 when latLngA is null, which is how the first point of a route gets a zero distance
	 * delta; latLngB is passed on unchecked.
	 */
	public static double computeDistanceBetween(LatLng latLngA, LatLng latLngB) {
		double distanceSinceStart = 0.0;
		if (latLngA != null) {
			distanceSinceStart = SphericalUtil.computeDistanceBetween(latLngA, latLngB);
		}

		return distanceSinceStart;
	}

	/**
	 * Compares the key case-insensitively with the first seven entries of the route_line_colors
	 * array, in order, and resolves the matching colour. A key matching none keeps accent_pressed,
	 * the same colour as entry 0. The array needs at least as many entries as are reached before a
	 * match, and a null key throws at equalsIgnoreCase.
	 */
	public static int getColor(Context context, String key) {
		int color = ResourcesCompat.getColor(context.getResources(), R.color.accent_pressed, null);
		ArrayAdapter<CharSequence> lineColorArrayAdapter = ArrayAdapter.createFromResource(JepsterManager.getAppContext(),
				R.array.route_line_colors, R.layout.dropdown_menu_popup_item);
		List lineColorList = java.util.Arrays.asList(context.getResources().getStringArray(R.array.route_line_colors));
		if (key.equalsIgnoreCase((String) lineColorList.get(0))) {
			color = ResourcesCompat.getColor(context.getResources(), R.color.accent_pressed, null);
		} else if (key.equalsIgnoreCase((String) lineColorList.get(1))) {
			color = ResourcesCompat.getColor(context.getResources(), R.color.accent_pressed_green, null);
		} else if (key.equalsIgnoreCase((String) lineColorList.get(2))) {
			color = ResourcesCompat.getColor(context.getResources(), R.color.accent_pressed_pink, null);
		} else if (key.equalsIgnoreCase((String) lineColorList.get(3))) {
			color = ResourcesCompat.getColor(context.getResources(), R.color.accent_pressed_purple, null);
		} else if (key.equalsIgnoreCase((String) lineColorList.get(4))) {
			color = ResourcesCompat.getColor(context.getResources(), R.color.accent_pressed_orange, null);
		} else if (key.equalsIgnoreCase((String) lineColorList.get(5))) {
			color = ResourcesCompat.getColor(context.getResources(), R.color.accent_pressed_red, null);
		} else if (key.equalsIgnoreCase((String) lineColorList.get(6))) {
			color = ResourcesCompat.getColor(context.getResources(), R.color.accent_pressed_yellow, null);
		}
		return color;
	}

	/**
	 * Same matching order as getColor but returns the colour resource id instead of the resolved
	 * colour, so the two branch lists must stay aligned.
	 */
	public static int getColorResourceReference(Context context, String key) {
		int color = R.color.accent_pressed;
		ArrayAdapter<CharSequence> lineColorArrayAdapter = ArrayAdapter.createFromResource(JepsterManager.getAppContext(),
				R.array.route_line_colors, R.layout.dropdown_menu_popup_item);
		List lineColorList = java.util.Arrays.asList(context.getResources().getStringArray(R.array.route_line_colors));
		if (key.equalsIgnoreCase((String) lineColorList.get(0))) {
			color = R.color.accent_pressed;
		} else if (key.equalsIgnoreCase((String) lineColorList.get(1))) {
			color = R.color.accent_pressed_green;
		} else if (key.equalsIgnoreCase((String) lineColorList.get(2))) {
			color = R.color.accent_pressed_pink;
		} else if (key.equalsIgnoreCase((String) lineColorList.get(3))) {
			color = R.color.accent_pressed_purple;
		} else if (key.equalsIgnoreCase((String) lineColorList.get(4))) {
			color = R.color.accent_pressed_orange;
		} else if (key.equalsIgnoreCase((String) lineColorList.get(5))) {
			color = R.color.accent_pressed_red;
		} else if (key.equalsIgnoreCase((String) lineColorList.get(6))) {
			color = R.color.accent_pressed_yellow;
		}
		return color;
	}

	/**
	 * Unlike the colour methods, an unmatched key falls back to chart_elevation_fade, which
	 * differs from entry 0's blue drawable.
	 */
	public static int getDrawableResourceReference(Context context, String key) {
		int drawable = R.drawable.chart_elevation_fade;
		ArrayAdapter<CharSequence> lineColorArrayAdapter = ArrayAdapter.createFromResource(JepsterManager.getAppContext(),
				R.array.route_line_colors, R.layout.dropdown_menu_popup_item);
		List lineColorList = java.util.Arrays.asList(context.getResources().getStringArray(R.array.route_line_colors));
		if (key.equalsIgnoreCase((String) lineColorList.get(0))) {
			drawable = R.drawable.chart_elevation_fade_blue;
		} else if (key.equalsIgnoreCase((String) lineColorList.get(1))) {
			drawable = R.drawable.chart_elevation_fade_green;
		} else if (key.equalsIgnoreCase((String) lineColorList.get(2))) {
			drawable = R.drawable.chart_elevation_fade_pink;
		} else if (key.equalsIgnoreCase((String) lineColorList.get(3))) {
			drawable = R.drawable.chart_elevation_fade_purple;
		} else if (key.equalsIgnoreCase((String) lineColorList.get(4))) {
			drawable = R.drawable.chart_elevation_fade_orange;
		} else if (key.equalsIgnoreCase((String) lineColorList.get(5))) {
			drawable = R.drawable.chart_elevation_fade_red;
		} else if (key.equalsIgnoreCase((String) lineColorList.get(6))) {
			drawable = R.drawable.chart_elevation_fade_yellow;
		}
		return drawable;
	}

	/**
	 * Needs at least two stored points; with zero or one, neither the routes nor the points are
	 * touched. setLatLngDistanceElevationData must run before the per-route loop because every
	 * later pass reads the distance and elevation deltas it writes.
	 */
	public static void updateRoutesAndGeoPoints() {
		BoxStore mBoxStore = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore();
		Box<GeoPointEntity> mGeoPoints = mBoxStore.boxFor(GeoPointEntity.class);
		// The later passes assume the points of one route sit next to each other in this list,
		// since a route boundary is only detected where the route id changes between neighbouring
		// entries.
		List<GeoPointEntity> geoPointsDataset = mGeoPoints.getAll();

		if (geoPointsDataset.size() > 1) {
			List<RouteEntity> routes = setRoutes(geoPointsDataset);
			geoPointsDataset = setLatLngDistanceElevationData(geoPointsDataset);
			for (RouteEntity route : routes) {
				geoPointsDataset = setDistanceToEnd(geoPointsDataset, route);
				geoPointsDataset = defineClimbs(geoPointsDataset, route);
				geoPointsDataset = setStravaLiveSegments(geoPointsDataset, route);
			}

			updateGeoPointBox(geoPointsDataset);
		}
	}

	/**
	 * Splits the list into routes at each change of route id. For ids [7, 7, 9, 9, 9], route 7
	 * gets rows 0 to 1 and route 9 gets rows 2 to 4. The result replaces every stored RouteEntity.
	 */
	private static List<RouteEntity> setRoutes(List<GeoPointEntity> geoPoints) {
		List<RouteEntity> routes = new ArrayList<>();
		long previousRouteId = 0;

		GeoPointEntity geoPoint = geoPoints.get(0);
		// The first route starts at row 0 and takes its id and line colour from point 0.
		RouteEntity route = new RouteEntity(geoPoint.getRouteId(), 0, geoPoint.getLineColor());
		for (int i = 0; i < geoPoints.size(); i++) {
			geoPoint = geoPoints.get(i);
			long routeId = geoPoint.getRouteId();
			// previousRouteId starts at 0, so the first point never closes a route; a point whose
			// route id is 0 also resets this comparison, so the point after it never starts a new
			// route.
			if (routeId != previousRouteId && previousRouteId != 0) {
				route.setEndRow(i - 1);
				routes.add(route);
				route = new RouteEntity(geoPoint.getRouteId(), i, geoPoint.getLineColor());
			}
			previousRouteId = routeId;
		}

		//Set the last row as end row
		route.setEndRow(geoPoints.size() - 1);
		// The last open route is closed here because the loop only closes a route when a later id
		// differs.
		routes.add(route);

		//Save routes
		Box<RouteEntity> mRoutes = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(RouteEntity.class);
		// All earlier routes are removed before the new list is stored, so routes no longer
		// present among the points disappear.
		mRoutes.removeAll();
		mRoutes.put(routes);

		return routes;
	}

	/**
	 * For each point it sets the row index as geo point id, the distance from the previous point,
	 * the cumulative distance within its route, and the elevation delta. For elevations 10, 12 and
	 * 11 at the start of the list, the deltas are NaN, 2 and -1.
	 */
	private static List<GeoPointEntity> setLatLngDistanceElevationData(List<GeoPointEntity> geoPoints) {
		LatLng previousLatLng = null;
		long previousRouteId = 0;
		double distanceSinceStart = 0;
		double previousElevation = 0.0;
		double elevationDeltaSincePrevious = 0.0;
		double distanceDelta = 0.0;


		for (int i = 0; i < geoPoints.size(); i++) {
			GeoPointEntity geoPoint = geoPoints.get(i);
			long routeId = geoPoint.getRouteId();
			LatLng latLng = new LatLng(geoPoint.getLatitude() / 1E6, geoPoint.getLongitude() / 1E6);
			double elevation = geoPoint.getElevation();

			// The first point of every route after the first gets zero deltas and restarts the
			// cumulative distance at 0, so no distance is carried across routes.
			if (routeId != previousRouteId && previousRouteId != 0) {
				elevationDeltaSincePrevious = 0.0;
				distanceDelta = 0.0;
				distanceSinceStart = 0;
			} else {
				// On the very first row previousLatLng is still null, so its distance delta is 0.
				distanceDelta = computeDistanceBetween(previousLatLng, latLng);
				distanceSinceStart += distanceDelta;
				elevationDeltaSincePrevious = computeElevationBetween(i, previousElevation, elevation);
			}
			// The row index becomes the geo point id; segment start and end ids and grade end ids
			// set later are the same row indexes.
			geoPoint.setGeoPointId(i);
			geoPoint.setDistance(distanceDelta);
			geoPoint.setDistanceSinceStart(distanceSinceStart);
			geoPoint.setElevationDeltaSincePrevious(elevationDeltaSincePrevious);

			previousElevation = elevation;
			previousLatLng = latLng;
			previousRouteId = routeId;
		}

		return geoPoints;
	}

	/**
	 * distanceToEnd is the route's final cumulative distance minus the point's own. With a route
	 * total of 1200 m, a point at 300 m gets 900 m and the last point gets 0.
	 */
	private static List<GeoPointEntity> setDistanceToEnd(List<GeoPointEntity> geoPointArray, RouteEntity route) {
		Double distanceToEnd = 0.0;
		int startRow = route.getStartRow();
		int endRow = route.getEndRow();
		GeoPointEntity geoPoint = geoPointArray.get(endRow);
		double distanceToFinalPoint = geoPoint.getDistanceSinceStart();
		for (int i = startRow; i <= endRow; i++) {
			geoPoint = geoPointArray.get(i);
			distanceToEnd = distanceToFinalPoint - geoPoint.getDistanceSinceStart();
			geoPoint.setDistanceToEnd(distanceToEnd);
		}

		return geoPointArray;
	}

	private static final int ASCENT = 0;
	private static final int DESCENT = 1;
	/**
	 * These two values pick which field setMountainGroupGradeDistance writes;
	 * MOUNTAIN_GROUP_DEFAULT matches the -1 it writes when too little route remains ahead.
	 */
	private static final int MOUNTAIN_GROUP_PRELIMINARY = 0;
	private static final int MOUNTAIN_GROUP_DECLINE = 1;
	public static final int MOUNTAIN_GROUP_DEFAULT = -1;
	public static final int MOUNTAIN_GROUP_NONE = 0;

	/**
	 * A stravaLiveSegmentGroup of 0 marks a point that belongs to no matched segment group.
	 */
	public static final int SEGMENT_GROUP_NONE = 0;

	/**
	 * Climb detection runs several passes in a fixed order, each reading fields written by the
	 * passes before it. The first pass marks points whose next 500 m climbs more than 3 %, and the
	 * second numbers runs of rising points. The third keeps the runs that contain such a point. A
	 * 1500 m pass then marks stretches that do not fall by more than 0.5 % so they can bridge
	 * short dips, and the final passes merge, trim, filter and grade the climbs.
	 */
	public static List<GeoPointEntity> defineClimbs(List<GeoPointEntity> geoPoints, RouteEntity route) {
		int elevationGroupNone = 0;

		// Thresholds are percent grades, compared with elevationSum divided by horizontal distance
		// times 100.
		double segmentDistanceThresholdMeters = 3.0;
		int elevationDeltaMinimum = 0;

		double declineSegmentDistanceThreshold = -0.5;
		int elevationDeltaCorrection = 1;

		// Fills mountainGroupPreliminary, which setMountainGroupEndOfClimbPartTwo reads.
		geoPoints = setMountainGroupGradeDistance(geoPoints, route, segmentDistanceThresholdMeters, 500, elevationGroupNone, elevationDeltaMinimum);

		// Part one must run before part two because part two reads the elevation groups part one
		// writes.
		geoPoints = setMountainGroupEndOfClimbPartOne(geoPoints, route);
		geoPoints = setMountainGroupEndOfClimbPartTwo(geoPoints, route);

		//Correct for small declines
		geoPoints = setMountainGroupGradeDistance(geoPoints, route, declineSegmentDistanceThreshold, 1500, MOUNTAIN_GROUP_DECLINE, elevationDeltaCorrection);
		// Reads the decline groups just written and the extended groups from part two.
		geoPoints = setMountainGroupExtendedCorrectedForDeclines(geoPoints, route);
		geoPoints = setMountainGroupFinal(geoPoints, route, 500);

		// Needs mountainGroupFinal and distanceOfClimb from setMountainGroupFinal.
		geoPoints = setGradeNextNumberOfMeters(geoPoints, route);

		return geoPoints;
	}

	/**
	 * For each point it sums distance and elevation deltas of the following points until the
	 * distance passes maxSegmentLength, then takes the grade over that window. Consecutive
	 * qualifying points share one group number, which increases each time a new run begins. For
	 * example, 520 m with 26 m of gain gives about 5.01 %, above a 3 % threshold.
	 */
	private static List<GeoPointEntity> setMountainGroupGradeDistance(List<GeoPointEntity> geoPoints, RouteEntity route,
																	  double segmentDistanceThreshold, double maxSegmentLength, int mountainGroupType, int mountainMinElevationGain) {
		int startRow = route.getStartRow();
		int endRow = route.getEndRow();

		int mountainGroup = 0;
		boolean mountainStarted = false;
		double elevationSum = 0.0;
		double distanceSum = 0;

		int increaseMountainCount = 0;

		for (int i = startRow; i <= endRow; i++) {
			GeoPointEntity geoPoint = geoPoints.get(i);

			// Sums start at the next point, so the NaN elevation delta of list row 0 is never
			// added.
			for (int j = i + 1; j <= endRow; j++) {
				GeoPointEntity nextGeoPoint = geoPoints.get(j);

				elevationSum += nextGeoPoint.getElevationDeltaSincePrevious();
				distanceSum += nextGeoPoint.getDistance();

				// Grade over the first stretch of the route ahead that is longer than maxSegmentLength
				if (distanceSum > maxSegmentLength) {
					// The summed distance is treated as the slope length, so the horizontal leg is
					// sqrt(d² − e²).
					double distanceDelteElevation = Math.pow(distanceSum, 2.0) - Math.pow(elevationSum, 2.0);
					//TODO sometime distanceDelteElevation is negative
					double distanceHorizontal = Math.sqrt(distanceDelteElevation);
					double grade = 0.0;
					// A NaN from the square root fails this test, leaving the grade at 0.
					if (distanceHorizontal > 0.000) {
						grade = elevationSum / distanceHorizontal * 100;
					}
					// mountainStarted keeps the same number for consecutive qualifying points; a
					// failing point resets it so the next qualifying run gets a new number.
					if (grade > segmentDistanceThreshold) {
						if (!mountainStarted) {
							increaseMountainCount++;
						}
						mountainGroup = increaseMountainCount;
						mountainStarted = true;
						break;
					} else {
						mountainStarted = false;
						mountainGroup = 0;
						break;
					}
				} else if (j == endRow) {
					// -1 marks points whose remaining route is shorter than the window; later
					// passes only treat values above 0 as climbs.
					mountainGroup = -1;
				}
			}

			// Sums are reset so each point's window is measured independently.
			elevationSum = 0;
			distanceSum = 0;

			// A mountainGroupType other than the two constants writes nothing.
			switch (mountainGroupType) {
				case MOUNTAIN_GROUP_PRELIMINARY:
					geoPoint.setMountainGroupPreliminary(mountainGroup);
					break;
				case MOUNTAIN_GROUP_DECLINE:
					geoPoint.setMountainGroupDecline(mountainGroup);
					break;
			}

		}

		return geoPoints;
	}

	/**
	 * Smooths each elevation delta over the point and its neighbours and numbers consecutive runs
	 * where the average is above 0; other points get group 0. With neighbouring deltas 1, -2 and 4
	 * the average is 1, so the middle point is in a group.
	 */
	private static List<GeoPointEntity> setMountainGroupEndOfClimbPartOne(List<GeoPointEntity> geoPoints, RouteEntity route) {
		int elevationGroup = 0;
		boolean elevationGroupStarted = false;

		int startRow = route.getStartRow();
		int endRow = route.getEndRow();

		for (int i = startRow; i <= endRow; i++) {
			double averageElevation = -1;
			GeoPointEntity geoPoint = geoPoints.get(i);
			// The index tests are on the absolute row. Interior rows average three deltas, row 1
			// uses only its own because row 0 holds NaN, and the last row averages with its
			// predecessor.
			if (i >= 2 && i != endRow) {
				geoPoint = geoPoints.get(i);
				averageElevation
						= (geoPoint.getElevationDeltaSincePrevious() + geoPoints.get(i - 1).getElevationDeltaSincePrevious() + geoPoints.get(i + 1).getElevationDeltaSincePrevious()) / 3;
			} else {
				if (i == 1) {
					averageElevation = geoPoint.getElevationDeltaSincePrevious();
				}
				if (i == endRow) {
					averageElevation = (geoPoint.getElevationDeltaSincePrevious() + geoPoints.get(i - 1).getElevationDeltaSincePrevious()) / 2;
				}
			}

			// Row 0 keeps -1 and a NaN average compares false, so both give group 0.
			if (averageElevation > 0.0) {
				if (!elevationGroupStarted) {
					elevationGroup++;
				}

				geoPoint.setElevationGroup(elevationGroup);
				elevationGroupStarted = true;
			} else {

				geoPoint.setElevationGroup(0);
				elevationGroupStarted = false;
			}

		}
		return geoPoints;
	}

	/**
	 * At the first point of each elevation group it scans that group for any point with a
	 * preliminary group above 0. If one is found, the whole group gets the elevation group number
	 * as mountainGroupExtended; otherwise it gets 0. For example, group 3 on rows 10 to 20 with a
	 * preliminary mark on row 15 gives rows 10 to 20 the value 3.
	 */
	private static List<GeoPointEntity> setMountainGroupEndOfClimbPartTwo(List<GeoPointEntity> geoPoints, RouteEntity route) {

		int startRow = route.getStartRow();
		int endRow = route.getEndRow();

		int previousElevationGroup = 0;
		int elevationGroup = 0;
		int mountainGroup = 0;
		for (int i = startRow; i <= endRow; i++) {
			GeoPointEntity geoPoint = geoPoints.get(i);
			elevationGroup = geoPoint.getElevationGroup();
			if (elevationGroup > 0 && elevationGroup != previousElevationGroup) {
				// The scan stops at the first row of a different group, so only the current
				// group's own points can promote it.
				for (int j = i; j <= endRow; j++) {
					GeoPointEntity nextGeoPoint = geoPoints.get(j);
					if (nextGeoPoint.getElevationGroup() != elevationGroup) {
						geoPoint.setMountainGroupExtended(0);
						break;
					} else if (nextGeoPoint.getMountainGroupPreliminary() > 0) {
						// An elevation group that contains a preliminary mountain group becomes a mountain group
						geoPoint.setMountainGroupExtended(elevationGroup);
						mountainGroup = elevationGroup;
						break;
					}
				}
			} else {
				// Later points of a promoted group copy the remembered number; points of groups
				// that were not promoted, and points outside any group, get 0.
				if (elevationGroup > 0 && elevationGroup == mountainGroup) {
					geoPoint.setMountainGroupExtended(mountainGroup);
				} else {
					geoPoint.setMountainGroupExtended(0);
				}
			}
			previousElevationGroup = elevationGroup;
		}
		return geoPoints;
	}

	/**
	 * Uses the same run-scan as part two, but over the 1500 m decline groups. A decline run that
	 * contains any point with an extended group takes the first such number for all of its points.
	 * Runs without one get 0, which lets a climb continue through short dips that stay inside the
	 * run.
	 */
	private static List<GeoPointEntity> setMountainGroupExtendedCorrectedForDeclines(List<GeoPointEntity> geoPoints, RouteEntity route) {
		int startRow = route.getStartRow();
		int endRow = route.getEndRow();

		int previousDeclineGroup = 0;
		int declineGroup = 0;
		int mountainGroup = 0;
		for (int i = startRow; i <= endRow; i++) {
			GeoPointEntity geoPoint = geoPoints.get(i);
			declineGroup = geoPoint.getMountainGroupDecline();
			// The first point of a run is set to 0 before the scan, so it stays 0 unless the scan
			// finds an extended group.
			if (declineGroup > 0 && declineGroup != previousDeclineGroup) {
				geoPoint.setMountainGroupExtendedCorrectedForDecline(0);
				mountainGroup = 0;
				for (int j = i; j <= endRow; j++) {
					GeoPointEntity nextGeoPoint = geoPoints.get(j);
					if (nextGeoPoint.getMountainGroupDecline() != declineGroup) {

						break;
					} else if (nextGeoPoint.getMountainGroupExtended() > 0) {
						// A decline group that contains a mountain group takes over that mountain group
						mountainGroup = nextGeoPoint.getMountainGroupExtended();
						geoPoint.setMountainGroupExtendedCorrectedForDecline(mountainGroup);
						break;
					}
				}
			} else {
				// Continuation points reuse the number found at the run's start, which may be 0.
				if (declineGroup > 0 && declineGroup == previousDeclineGroup) {
					geoPoint.setMountainGroupExtendedCorrectedForDecline(mountainGroup);
				} else {
					geoPoint.setMountainGroupExtendedCorrectedForDecline(0);
					mountainGroup = 0;
				}
			}
			previousDeclineGroup = declineGroup;
		}
		return geoPoints;
	}


	/**
	 * Runs three passes per route. The first merges extended and decline-corrected groups into
	 * mountainGroupFinal, and the second trims each group to the stretch between its lowest and
	 * highest points. The third drops groups whose summed distance does not exceed the given
	 * number of meters, and fills distance to top, climb length and average grade for the rest.
	 */
	private static List<GeoPointEntity> setMountainGroupFinal(List<GeoPointEntity> geoPoints, RouteEntity route, int mountainMinElevationGain) {
		int startRow = route.getStartRow();
		int endRow = route.getEndRow();
		int mountainGroup = 0;

		for (int i = startRow; i <= endRow; i++) {
			GeoPointEntity geoPoint = geoPoints.get(i);
			int mountainGroupCorrectedForDecline = geoPoint.getMountainGroupExtendedCorrectedForDecline();
			int newMountainGroup
					= geoPoint.getMountainGroupExtended();

			// Once inside a climb, it continues while the decline-corrected group is above 0, or
			// while the extended group is. With extended [0,4,4,0,0,4] and corrected
			// [0,4,4,4,4,4], the result is [0,4,4,4,4,4].
			if (mountainGroup > 0) {
				if (mountainGroupCorrectedForDecline > 0) {
					mountainGroup = mountainGroupCorrectedForDecline;
				} else if (newMountainGroup <= 0) {
					mountainGroup = 0;
				}
			} else if (newMountainGroup > 0){
				mountainGroup = newMountainGroup;
			} else {
				mountainGroup = 0;
			}
			geoPoint.setMountainGroupFinal(mountainGroup);

		}

		// Trim each mountain group to the points between its lowest and its highest elevation
		int previousMountainGroup = 0;
		double minimumElevation = 0.0;
		double maximumElevation = 0.0;
		int elevationCalculationStartIndex = 0;
		int elevationCalculationEndIndex = 0;
		for (int i = startRow; i <= endRow; i++) {
			GeoPointEntity geoPoint = geoPoints.get(i);
			mountainGroup = geoPoint.getMountainGroupFinal();

			if (mountainGroup != SEGMENT_GROUP_NONE) {
				// At a group's first row it scans the group, recording the index of each new
				// lowest elevation and each new highest one. With elevations 100, 98, 105, 110 and
				// 108 on rows 10 to 14, the lowest is at row 11 and the highest at row 13.
				if (mountainGroup != previousMountainGroup && mountainGroup > 0) {
					minimumElevation = geoPoint.getElevation();
					maximumElevation = geoPoint.getElevation();
					for (int j = i; j <= endRow; j++) {
						GeoPointEntity nextGeoPoint = geoPoints.get(j);
						if (mountainGroup != nextGeoPoint.getMountainGroupFinal()) {
							break;
						} else {
							double nextElevation = nextGeoPoint.getElevation();
							if (nextElevation < minimumElevation) {
								minimumElevation = nextElevation;
								elevationCalculationStartIndex = j;
							} else if (nextElevation > maximumElevation) {
								maximumElevation = nextElevation;
								elevationCalculationEndIndex = j;
							}
						}
					}
				} else {
					// Later rows before the lowest index or after the highest index are cleared;
					// the group's first row is handled by the branch above and is not cleared
					// here. In the example, row 14 is cleared and rows 10 to 13 keep the group.
					if (i < elevationCalculationStartIndex) {
						geoPoint.setMountainGroupFinal(0);
					} else if (i > elevationCalculationEndIndex) {
						geoPoint.setMountainGroupFinal(0);
					}
				}
			}
			// This holds the value read before any clearing, so rows following a cleared row are
			// still treated as the same group.
			previousMountainGroup = mountainGroup;
		}

		mountainGroup = 0;
		previousMountainGroup = 0;
		boolean mountainAccepted = false;
		double averageGrade = Double.NaN;
		double topDistanceSinceStart = 0.0;
		double distanceSum = 0.0;

		for (int i = startRow; i <= endRow; i++) {
			GeoPointEntity geoPoint = geoPoints.get(i);
			mountainGroup = geoPoint.getMountainGroupFinal();

			// At each group start it walks the following rows of the same group.
			// topDistanceSinceStart ends at the last row's cumulative distance, and the grade is
			// recomputed over the whole walk once the distance passes the minimum. For 800 m with
			// 40 m of gain the grade is about 5.01 %.
			if (mountainGroup != previousMountainGroup && mountainGroup > 0) {
				GeoPointEntity nextGeoPoint;
				mountainAccepted = false;
				distanceSum = 0.0;
				double elevationSum = 0.0;
				for (int j = i + 1; j <= endRow; j++) {
					nextGeoPoint = geoPoints.get(j);
					if (mountainGroup == nextGeoPoint.getMountainGroupFinal()) {
						topDistanceSinceStart = nextGeoPoint.getDistanceSinceStart();
						distanceSum += nextGeoPoint.getDistance();
						elevationSum += nextGeoPoint.getElevationDeltaSincePrevious();
						if (distanceSum > mountainMinElevationGain) {
							double distanceDelteElevation = Math.pow(distanceSum, 2.0) - Math.pow(elevationSum, 2.0);
							double distanceHorizontal = Math.sqrt(distanceDelteElevation);
							if (distanceHorizontal > 0.0) {
								averageGrade = elevationSum / distanceHorizontal * 100;
							} else {
								averageGrade = 0.0;
							}
							mountainAccepted = true;
						}
					} else {
						// A group that ends before reaching the minimum distance is rejected; a
						// group running to the route's end is judged by the values reached in the
						// loop.
						if (distanceSum <= mountainMinElevationGain) {
							mountainAccepted = false;
						}
						break;
					}
				}
			}

			// Only climbs longer than the minimum distance are kept
			if (mountainGroup > 0) {
				if (!mountainAccepted) {
					geoPoint.setMountainGroupFinal(0);
				}

				// Every row of an accepted group gets the full group length and grade, plus its
				// own distance to the top.
				if (mountainAccepted) {
					geoPoint.setDistanceToTop(topDistanceSinceStart - geoPoint.getDistanceSinceStart());
					geoPoint.setDistanceOfClimb(distanceSum);
					geoPoint.setAverageGradeOfClimb(averageGrade);
				}
			}

			previousMountainGroup = mountainGroup;
		}
		return geoPoints;
	}

	/**
	 * Picks the look-ahead window from the climb length in meters: below 5000 gives 250, 5000 to
	 * 19999 gives 500, and 20000 or more gives 1000. A 7300 m climb uses 500 m windows.
	 */
	private static int getDistanceThresholdClimbSegments(int climbDistance) {
		int distanceThreshold = 250;
		if (climbDistance >= 5000) {
			if (climbDistance < 20000) {
				distanceThreshold = 500;
			} else if (climbDistance >= 20000) {
				distanceThreshold = 1000;
			}
		}
		return distanceThreshold;
	}

	/**
	 * For each point of a final climb, it sums the following rows of the same climb until the
	 * distance passes the window for that climb's length, or the climb ends. It then stores the
	 * grade, the summed distance and the end row. Points outside climbs are not written.
	 */
	private static List<GeoPointEntity> setGradeNextNumberOfMeters(List<GeoPointEntity> geoAdapterArray, RouteEntity route) {
		int distanceThreshold;
		double averageGrade;
		int mountainGroup = 0;
		int startRow = route.getStartRow();
		int endRow = route.getEndRow();
		int endRowSegment;
		double distanceSum = 0;

		for (int i = startRow; i <= endRow; i++) {
			GeoPointEntity geoPoint = geoAdapterArray.get(i);
			endRowSegment = -1;
			averageGrade = Double.NaN;

			mountainGroup = geoPoint.getMountainGroupFinal();
			if (mountainGroup > 0) {
				mountainGroup = geoPoint.getMountainGroupFinal();
				distanceThreshold = getDistanceThresholdClimbSegments((int) geoPoint.getDistanceOfClimb());

				double elevationSum = 0.0;
				int j = i;
				// When i is the route's last row this loop does not run, so that point keeps grade
				// NaN, distance 0 and end row -1.
				for (j = i + 1; j <= endRow; j++) {
					GeoPointEntity nextGeoPoint = geoAdapterArray.get(j);

					if (mountainGroup == nextGeoPoint.getMountainGroupFinal()) {
						distanceSum += nextGeoPoint.getDistance();
						elevationSum += nextGeoPoint.getElevationDeltaSincePrevious();
					}

					if (distanceSum > distanceThreshold || mountainGroup != nextGeoPoint.getMountainGroupFinal()) {
						// The row of a different group added nothing to the sums, so stepping back
						// makes the end row the climb's last row.
						if (mountainGroup != nextGeoPoint.getMountainGroupFinal()) {
							j--;
						}
						double distanceDelteElevation = Math.pow(distanceSum, 2.0) - Math.pow(elevationSum, 2.0);
						double distanceHorizontal = Math.sqrt(distanceDelteElevation);
						if (distanceHorizontal > 0.0) {
							averageGrade = elevationSum / distanceHorizontal * 100;
						} else {
							averageGrade = 0.0;
						}
						endRowSegment = j;
						break;
					} else if (j == endRow) {
						double distanceDelteElevation = Math.pow(distanceSum, 2.0) - Math.pow(elevationSum, 2.0);
						double distanceHorizontal = Math.sqrt(distanceDelteElevation);
						if (distanceHorizontal > 0.0) {
							averageGrade = elevationSum / distanceHorizontal * 100;
							endRowSegment = j;
						} else {
							endRowSegment = j;
							averageGrade = 0.0;
						}
					}
				}

				geoPoint.setGradeNextNumberOfMeters(averageGrade);
				geoPoint.setGradeNextNumberOfMetersDistance(distanceSum);
				geoPoint.setGradeNextNumberOfMetersIdEnd(endRowSegment);

				//Reset summed values
				distanceSum = 0;
			}
		}
		return geoAdapterArray;
	}

	/**
	 * For each starred segment flagged for use, it finds the route leg nearest the segment start
	 * whose direction matches the segment's first polyline step. From there it finds the leg
	 * nearest the segment end within segment length plus 500 m of route. If neither end row
	 * belongs to a segment yet, it marks those rows with a new group number, distances along the
	 * segment and distances to its end. It then adds up to 500 m of lead-in before the start.
	 */
	private static List<GeoPointEntity> setStravaLiveSegments(List<GeoPointEntity> geoPointAdapter, RouteEntity route) {

		// Group numbers count 1, 2, … within one route call.
		int segmentId = 0;
		double closestDistanceEnd;
		GeoPointEntity nextGeoPoint;
		GeoPointEntity geoPoint;

		int startRow = route.getStartRow();
		int endRow = route.getEndRow();

		double routeDistance;

		LatLng segmentStartLatLng;
		LatLng segmentEndLatLng;
		LatLng latLng;

		List<Segment> segments = RouteUtilities.getStarredRouteSegments(route.getRouteId());
		if (segments.size() > 0) {
			// Match each starred segment with the route: find the route leg closest to the segment start point
			// and, after it, the route leg closest to the segment end point.
			for (Segment segment : segments) {
				if (segment.isUseForStravaLiveSegments()) {
					segmentStartLatLng = new LatLng((segment.getStart_latitude()), segment.getStart_longitude());
					segmentEndLatLng = new LatLng(segment.getEnd_latitude(), segment.getEnd_longitude());

					List<LatLng> segmentPolylineLatLngs = new ArrayList<>();

					int closestDistanceStartId = -1;
					// Starts far above any expected distance so the first qualifying leg is taken.
					double closestDistanceStart = 9999999.0;

					double nextDistance = 0.0;
					if (segment.getMap() != null && segment.getMap().getPolyline() != null) {
						segmentPolylineLatLngs = PolyUtil.decode(segment.getMap().getPolyline());
					}
					for (int i = startRow; i < endRow; i++) {
						geoPoint = geoPointAdapter.get(i);
						nextGeoPoint = geoPointAdapter.get(i + 1);
						if (i < endRow) {
							double[] latitudes = new double[2];
							double[] longitudes = new double[2];

							latitudes[0] = geoPoint.getLatitude() / 1E6;
							latitudes[1] = nextGeoPoint.getLatitude() / 1E6;
							longitudes[0] = geoPoint.getLongitude() / 1E6;
							longitudes[1] = nextGeoPoint.getLongitude() / 1E6;

							//Check if the next distance to the segment start point is smaller
							// than previous examined route points.
							nextDistance = PolyUtil.distanceToLine(segmentStartLatLng, new LatLng(latitudes[0], longitudes[0]),
									new LatLng(latitudes[1], longitudes[1])
							);

							// A segment without a decoded polyline of at least two points never
							// gets a start leg and is skipped; row i+2 must also lie inside the
							// route for the direction check.
							if (closestDistanceStart > nextDistance && segmentPolylineLatLngs != null && segmentPolylineLatLngs.size() > 1) {
								// Strava segments can cross themselves, so the route leg must run
								// in the same direction as the start of the segment
								int j = i + 2;
								if (j <= endRow) {
									if (isSameDirection(geoPoint, nextGeoPoint, geoPointAdapter.get(j), segmentPolylineLatLngs.get(0), segmentPolylineLatLngs.get(1))) {
										closestDistanceStart = nextDistance;
										closestDistanceStartId = i;
									}
								}
							}
						}
					}

					if (closestDistanceStartId >= 0) {
						// Find the route leg closest to the segment end point, scanning from the start leg
						// until the segment length plus 500 m of route has been covered.
						closestDistanceEnd = 9999999.0;
						routeDistance = 0.0;
						int closestDistanceEndId = -1;
						for (int i = closestDistanceStartId; i < endRow; i++) {
							geoPoint = geoPointAdapter.get(i);
							nextGeoPoint = geoPointAdapter.get(i + 1);

							if (i < endRow) {
								latLng = new LatLng(geoPoint.getLatitude() / 1E6, geoPoint.getLongitude() / 1E6);
								LatLng nextLatLng = new LatLng(nextGeoPoint.getLatitude() / 1E6, nextGeoPoint.getLongitude() / 1E6);
								// routeDistance includes the start leg itself, so the 500 m margin
								// is counted from the start of that leg.
								routeDistance += SphericalUtil.computeDistanceBetween(latLng, nextLatLng);

								nextDistance = PolyUtil.distanceToLine(segmentEndLatLng, latLng, nextLatLng);

								if (closestDistanceEnd > nextDistance) {
									closestDistanceEnd = nextDistance;
									closestDistanceEndId = i;
								}
								if (segment.getDistance() + 500.0F < routeDistance) {
									break;
								}
							}
						}

						if (closestDistanceEndId >= -1) {
							//Check that neither the first nor the last point is part of a segment yet
							if (geoPointAdapter.get(closestDistanceStartId).getStravaLiveSegmentGroup() == SEGMENT_GROUP_NONE
									&& geoPointAdapter.get(closestDistanceEndId).getStravaLiveSegmentGroup() == SEGMENT_GROUP_NONE) {
								// The counter only advances when a segment is actually placed, so
								// group numbers stay consecutive.
								segmentId += 1;
								double distanceSinceStart = 0.0;
								double previousDistanceSinceStart = 0.0;
								for (int i = closestDistanceStartId; i <= closestDistanceEndId; i++) {
									geoPoint = geoPointAdapter.get(i);
									geoPoint.setSegmentId(segment.getStrava_id());
									geoPoint.setStravaLiveSegmentGroup(segmentId);
									geoPoint.setStartIdSegment(closestDistanceStartId);
									geoPoint.setEndIdSegment(closestDistanceEndId);
									// The start row records its straight-line distance to the
									// segment start and keeps 0 as distance since the segment
									// start.
									if (i == closestDistanceStartId) {
										geoPoint.setDistanceToStartSegment(
												SphericalUtil.computeDistanceBetween(new LatLng(geoPoint.getLatitude() / 1E6, geoPoint.getLongitude() / 1E6), segmentStartLatLng));
									} else if (i <= closestDistanceEndId) {
										// The row after the start measures straight from the
										// segment start. Later rows add the route distance between
										// themselves and the previous row: a row 55 m of route
										// past a row at 30 m gets 85 m. Rows inside the segment
										// get -1 as distance to start.
										if (i == closestDistanceStartId + 1) {
											distanceSinceStart = SphericalUtil.computeDistanceBetween(segmentStartLatLng, new LatLng(geoPoint.getLatitude() / 1E6, geoPoint.getLongitude() / 1E6));
											geoPoint.setDistanceSinceStartSegment(distanceSinceStart);
										} else {
											distanceSinceStart += geoPoint.getDistanceSinceStart() - previousDistanceSinceStart;
										}
										geoPoint.setDistanceToStartSegment(-1.0);
									}
									// The end row stores its straight-line distance to the segment
									// end, which the length calculation below reads.
									if (i == closestDistanceEndId && i <= endRow) {
										geoPoint.setDistanceToEndSegment(
												SphericalUtil.computeDistanceBetween(new LatLng(geoPoint.getLatitude() / 1E6, geoPoint.getLongitude() / 1E6), segmentEndLatLng)
										);
									}
									geoPoint.setDistanceSinceStartSegment(distanceSinceStart);
									previousDistanceSinceStart = geoPoint.getDistanceSinceStart();
								}

								// Segment length is the end row's distance along the segment plus
								// its remaining gap to the segment end. With 950 m and 20 m the
								// length is 970 m, a row at 400 m gets 570 m to go, and the start
								// row adds its own gap to the start.
								double segmentLength = geoPointAdapter.get(closestDistanceEndId).getDistanceSinceStartSegment() + geoPointAdapter.get(closestDistanceEndId).getDistanceToEndSegment();
								for (int i = closestDistanceStartId; i < closestDistanceEndId; i++) {
									geoPoint = geoPointAdapter.get(i);
									double distanceToEnd = segmentLength - geoPoint.getDistanceSinceStartSegment();
									if (i == closestDistanceStartId) {
										distanceToEnd += geoPoint.getDistanceToStartSegment();
									}
									geoPoint.setDistanceToEndSegment(distanceToEnd);
								}

								// Add up to 500 m of route before the segment start to the segment,
								// stopping at points that already belong to a segment
								double stepDistance = geoPointAdapter.get(closestDistanceStartId).getDistanceToStartSegment();
								GeoPointEntity nextGeoPointBack = geoPointAdapter.get(closestDistanceStartId);
								// stepDistance starts with the start row's gap to the segment
								// start and is tested before each step, so the last row added can
								// take it past 500 m.
								for (int i = closestDistanceStartId - 1; stepDistance < 500; i--) {

									if (startRow > i) {
										break;
									}
									geoPoint = geoPointAdapter.get(i);

									// The lead-in stops at a row already in another segment group
									// so two segments never share a row.
									if (geoPoint.getStravaLiveSegmentGroup() > 0) {
										break;
									}
									double stepDistanceBack = SphericalUtil.computeDistanceBetween(new LatLng(geoPoint.getLatitude() / 1E6, geoPoint.getLongitude() / 1E6), new LatLng(nextGeoPointBack.getLatitude() / 1E6, nextGeoPointBack.getLongitude() / 1E6));

									geoPoint.setSegmentId(segment.getStrava_id());
									geoPoint.setStravaLiveSegmentGroup(segmentId);
									stepDistance += stepDistanceBack;
									geoPoint.setDistanceSinceStartSegment(0.0);
									geoPoint.setDistanceToStartSegment(stepDistance);
									geoPoint.setDistanceToEndSegment(stepDistance + segmentLength);
									geoPoint.setStartIdSegment(closestDistanceStartId);
									geoPoint.setEndIdSegment(closestDistanceEndId);
									nextGeoPointBack = geoPoint;
								}
							} else {
								// When the start row already carries another segment's id, this
								// segment's use flag is cleared and stored, so later runs skip it.
								if (geoPointAdapter.get(closestDistanceStartId).getSegmentId() != segment.getStrava_id()) {
									Box<Segment> segmentBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(Segment.class);
									segment.setUseForStravaLiveSegments(false);
									segmentBox.put(segment);
								}
							}
						}
					}
				}
			}
		}
		return geoPointAdapter;
	}


	/**
	 * Called with route rows i, i+1 and i+2 and the segment polyline's points 0 and 1. It returns
	 * true when row i is nearer point 0 than point 1 while row i+1 is nearer point 1 than point 0.
	 * Otherwise it returns whether leg (i+1, i+2) passes closer to point 1 than leg (i, i+1),
	 * meaning the route keeps approaching it.
	 */
	public static boolean isSameDirection(GeoPointEntity previousGeoPoint, GeoPointEntity geoPoint, GeoPointEntity nextGeoPoint, LatLng nextSegmentStart, LatLng currentSegmentEnd) {
		boolean isRouteLegSectionInSegmentStartInSameDirection = true;

		LatLng currentGeoPoint = new LatLng(geoPoint.getLatitude() / 1E6, geoPoint.getLongitude() / 1E6);
		LatLng previousGeoPointLatLng = new LatLng(previousGeoPoint.getLatitude() / 1E6, previousGeoPoint.getLongitude() / 1E6);

		double distanceBetweenPreviousGeoPointAndSegmentStart = SphericalUtil.computeDistanceBetween(previousGeoPointLatLng, nextSegmentStart);
		double distanceBetweenCurrentGeoPointAndSegmentStart = SphericalUtil.computeDistanceBetween(currentGeoPoint, nextSegmentStart);
		double distanceBetweenPreviousGeoPointAndSegmentEnd = SphericalUtil.computeDistanceBetween(previousGeoPointLatLng, currentSegmentEnd);
		double distanceBetweenCurrentGeoPointAndSegmentEnd = SphericalUtil.computeDistanceBetween(currentGeoPoint, currentSegmentEnd);

		if (distanceBetweenPreviousGeoPointAndSegmentStart < distanceBetweenPreviousGeoPointAndSegmentEnd
				&& distanceBetweenCurrentGeoPointAndSegmentStart > distanceBetweenCurrentGeoPointAndSegmentEnd) {
			isRouteLegSectionInSegmentStartInSameDirection = true;
		} else {
			LatLng nextGeoPointLatLng = new LatLng(nextGeoPoint.getLatitude() / 1E6, nextGeoPoint.getLongitude() / 1E6);

			double distancePreviousRouteLegToGeoPoint = PolyUtil.distanceToLine(currentSegmentEnd, previousGeoPointLatLng, currentGeoPoint);
			double distanceCurrentRouteLegToGeoPoint = PolyUtil.distanceToLine(currentSegmentEnd, currentGeoPoint, nextGeoPointLatLng);

			isRouteLegSectionInSegmentStartInSameDirection = distancePreviousRouteLegToGeoPoint > distanceCurrentRouteLegToGeoPoint;
		}

		return isRouteLegSectionInSegmentStartInSameDirection;
	}

	public static List<Segment> getStarredRouteSegments(long routeId) {
		BoxStore mBoxStore = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore();
		Box<Segment> segmentBox = mBoxStore.boxFor(Segment.class);
		// Selects starred segments linked through the route relation to a route whose strava_id
		// equals routeId, so the route id stored on the points is used as that id.
		QueryBuilder<Segment> builder = segmentBox.query().equal(Segment_.starred, true);
		builder.backlink(Route_.segmentsRelation)
				.equal(Route_.strava_id, routeId);
		Query<Segment> query = builder.build();
		List<Segment> starredSegments = query.find();
		if (starredSegments != null && starredSegments.size() > 0) {
			for (Segment starredSegment : starredSegments) {
				// Each result goes through ObjectBoxUtilities.setClassesToSegmentFromRelations
				// before it is returned.
				ObjectBoxUtilities.setClassesToSegmentFromRelations(starredSegment);
			}
		}

		return starredSegments;
	}

	/**
	 * Returns null for an empty list. The caller's list is sorted in place by name, so it must be
	 * mutable. Segment ids are collected in that order, stopping at the first segment without a
	 * map, and the matching efforts are loaded with one query.
	 */
	public static List<SegmentEffort> getSegmentEfforts(List<Segment> segments) {
		List<SegmentEffort> segmentEfforts = null;
		if (segments.size() > 0) {
			segments = sortRouteStarredSegments(segments);
			int i = 0;
			long[] segmentStravaIds = new long[segments.size()];
			for (Segment segment : segments) {
				if (segment.getMap() == null) {
					break;
				}
				segmentStravaIds[i] = segment.getStrava_id();
				i++;
			}
			Box<SegmentEffort> segmentEffortBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(SegmentEffort.class);
			segmentEfforts = segmentEffortBox.query().in(SegmentEffort_.segment_strava_id, segmentStravaIds).build().find();

			if (segmentEfforts != null && segmentEfforts.size() > 0) {
				for (SegmentEffort segmentEffort : segmentEfforts) {
					ObjectBoxUtilities.setClassesToSegmentEffortFromRelations(segmentEffort);
				}
			}
		}
		return segmentEfforts;
	}

	/**
	 * Works like getSegmentEfforts but loads effort streams by their strava_segment_id; it returns
	 * null for an empty list and also sorts the caller's list in place.
	 */
	public static List<SegmentEffortStream> getSegmentsEffortStreams(List<Segment> segments) {
		List<SegmentEffortStream> segmentsEffortStreams = null;
		if (segments.size() > 0) {
			segments = sortRouteStarredSegments(segments);
			int i = 0;
			long[] segmentStravaIds = new long[segments.size()];
			for (Segment segment : segments) {
				if (segment.getMap() == null) {
					break;
				}
				segmentStravaIds[i] = segment.getStrava_id();
				i++;
			}
			Box<SegmentEffortStream> segmentEffortStreamBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(SegmentEffortStream.class);
			segmentsEffortStreams = segmentEffortStreamBox.query().in(SegmentEffortStream_.strava_segment_id, segmentStravaIds).build().find();

			if (segmentsEffortStreams != null && segmentsEffortStreams.size() > 0) {
				for (SegmentEffortStream segmentEffortStream : segmentsEffortStreams) {
					ObjectBoxUtilities.setClassesToSegmentEffortStreamFromRelations(segmentEffortStream);
				}
			}
		}
		return segmentsEffortStreams;
	}

	/**
	 * Returns the first segment with this id, or null when none is stored; relations are not
	 * filled here, unlike the list lookups.
	 */
	public static Segment getSegment(long stravaSegmentId) {
		BoxStore mBoxStore = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore();
		Box<Segment> segmentBox = mBoxStore.boxFor(Segment.class);
		QueryBuilder<Segment> builder = segmentBox.query().equal(Segment_.strava_id, stravaSegmentId);
		Query<Segment> query = builder.build();
		Segment segment = query.findFirst();
		return segment;
	}

	/**
	 * Every stream for the segment goes through
	 * ObjectBoxUtilities.setClassesToSegmentEffortStreamFromRelations before it is returned.
	 */
	public static List<SegmentEffortStream> getSegmentEffortStreams(long stravaSegmentId) {
		BoxStore mBoxStore = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore();
		Box<SegmentEffortStream> streamBox = mBoxStore.boxFor(SegmentEffortStream.class);
		QueryBuilder<SegmentEffortStream> builder = streamBox.query().equal(SegmentEffortStream_.strava_segment_id, stravaSegmentId);
		Query<SegmentEffortStream> query = builder.build();
		List<SegmentEffortStream> effortStreams = query.find();
		for (SegmentEffortStream effortStream : effortStreams) {
			ObjectBoxUtilities.setClassesToSegmentEffortStreamFromRelations(effortStream);
		}
		return effortStreams;
	}

	/**
	 * Rebases the stream to its first value: [120.0, 130.5, 145.0] becomes [0.0, 10.5, 25.0]. An
	 * empty list throws at get(0).
	 */
	public static List<Double> setSegmentStreamDistanceSinceStart(List<Double> segmentEffortStreamDistance) {
		List<Double> distanceSinceStart = new ArrayList();
		double distanceStart = segmentEffortStreamDistance.get(0);
		for (int i = 0; i < segmentEffortStreamDistance.size(); i++) {
			distanceSinceStart.add(segmentEffortStreamDistance.get(i) - distanceStart);
		}

		return distanceSinceStart;
	}

	/**
	 * Same rebasing for times: [40, 45, 61] becomes [0, 5, 21].
	 */
	public static List<Integer> setSegmentStreamTimeSinceStart(List<Integer> segmentEffortStreamTime) {
		List<Integer> timeSinceStart = new ArrayList();
		int timeStreamStart = segmentEffortStreamTime.get(0);
		for (int i = 0; i < segmentEffortStreamTime.size(); i++) {
			timeSinceStart.add(segmentEffortStreamTime.get(i) - timeStreamStart);
		}

		return timeSinceStart;
	}

	/**
	 * Walks the distance stream from its start while the gap to the target shrinks or stays equal,
	 * and stops at the first growth, so it expects ascending distances. It returns that entry's
	 * time, converted from seconds to milliseconds. For distances [0, 10, 20, 30] and a target of
	 * 22 m, the gaps are 22, 12, 2 and 8, so entry 2 is used.
	 */
	public static long getSegmentTimeSinceStart(List<Double> segmentEffortStreamDistance, List<Integer> segmentEffortStreamTime, double routeDistanceSinceStartSegment) {
		double distanceDifference = 0.0;
		double distanceCompareValue = 99999.0;
		long timeSinceStartSegmentMilliseconds = 0;
		int segmentDistanceArrayEntry = 0;
		for (int i = 0; i < segmentEffortStreamDistance.size(); i++) {
			distanceDifference = segmentEffortStreamDistance.get(i) - routeDistanceSinceStartSegment;
			// Equal gaps do not stop the scan, so a tie picks the later entry.
			if (!(Math.abs(distanceDifference) <= distanceCompareValue)) {
				break;
			}
			distanceCompareValue = Math.abs(distanceDifference);
			segmentDistanceArrayEntry = i;
		}

		timeSinceStartSegmentMilliseconds = segmentEffortStreamTime.get(segmentDistanceArrayEntry) * 1000;

		return timeSinceStartSegmentMilliseconds;
	}

	/**
	 * Converts milliseconds to whole seconds by integer division, then finds the nearest time with
	 * the same early stop and returns that entry's distance. Strict > lets ties move to the later
	 * entry. For times [0, 5, 10, 15] and 12700 ms, 12 s gives gaps 12, 7, 2 and 3, so distance[2]
	 * is returned.
	 */
	public static double getSegmentDistanceSinceStartTime(List<Double> segmentEffortStreamDistance, List<Integer> segmentEffortStreamTime, long timeSinceStart) {
		long timeDifference = 0;
		long timeCompareValue = 9999999;
		int segmentTimeArrayEntry = 0;
		for (int i = 0; i < segmentEffortStreamTime.size(); i++) {
			timeDifference = segmentEffortStreamTime.get(i) - (timeSinceStart / 1000);
			if (Math.abs(timeDifference) > timeCompareValue) {
				break;
			}
			timeCompareValue = Math.abs(timeDifference);
			segmentTimeArrayEntry = i;
		}

		return segmentEffortStreamDistance.get(segmentTimeArrayEntry);
	}

	/**
	 * Scans rows from startIndex up to but not including endIndex for the distance along the
	 * segment nearest the target. It uses the same stop-at-first-growth rule and returns that
	 * row's elevation.
	 */
	public static double getSegmentElevationBasedOnDistance(List<GeoPointEntity> geoPointAdapter, int startIndex, int endIndex, double routeDistanceSinceStartSegment) {
		double distanceDifference = 0.0;
		double distanceCompareValue = 9999999.0;
		int segmentDistanceArrayEntry = 0;
		for (int i = startIndex; i < endIndex; i++) {
			GeoPointEntity geoPoint = geoPointAdapter.get(i);
			distanceDifference = geoPoint.getDistanceSinceStartSegment() - routeDistanceSinceStartSegment;
			if (!(Math.abs(distanceDifference) <= distanceCompareValue)) {
				break;
			}
			distanceCompareValue = Math.abs(distanceDifference);
			segmentDistanceArrayEntry = i;
		}

		return geoPointAdapter.get(segmentDistanceArrayEntry).getElevation();
	}

	/**
	 * Writes the whole processed list back in one put call.
	 */
	private static void updateGeoPointBox(List<GeoPointEntity> geoPoints) {
		Box<GeoPointEntity> mGeoPoints = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(GeoPointEntity.class);
		mGeoPoints.put(geoPoints);
	}

	/**
	 * Gives NaN for geo point id 0, the first row of the whole list, because it has no
	 * predecessor; comparisons with NaN are false, so later passes treat it as no gain. For 103.0
	 * and then 105.5 the delta is 2.5.
	 */
	public static double computeElevationBetween(int geoPointId, double previousElevation, double elevation) {
		double elevationDelta = geoPointId == 0 ? Double.NaN :
				elevation - previousElevation;

		return elevationDelta;
	}

	/**
	 * Sorts the given list in place by name, ignoring case, and returns that same list.
	 * Collections.sort is stable, so equal names keep their order; a null name throws.
	 */
	public static List<Segment> sortRouteStarredSegments(List<Segment> segments) {
		Collections.sort(segments, new Comparator<Segment>() {
			public int compare(Segment segment1, Segment segment2) {
				return segment1.getName().compareToIgnoreCase(segment2.getName());
			}
		});
		return segments;
	}
}
