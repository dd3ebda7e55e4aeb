/*
 * Represents one point of a route: integer latitude and longitude, an elevation, a line colour,
 * route and segment ids, and many derived values (distances, grades, climb and group numbers,
 * segment positions) that other code fills in through the setters. Derived fields start at -1, NaN
 * or 0 to mark values not yet set, so readers must check for those markers before using them.
 * GeoPointEntityCursor reads every field through the getters when storing the point and writes the
 * assigned id back into id.
 */
package com.belrivan.bico.objects;

import java.io.Serializable;

public class GeoPointEntity implements Serializable {
    /**
     * Starts at 0. GeoPointEntityCursor.put overwrites it with the id the store returns.
     */
    public long id;

    int geoPointId;

    int latitude;
    int longitude;
    double elevation;

    /**
     * May be null; GeoPointEntityCursor then leaves this property out of the put instead of
     * writing a null.
     */
    String lineColor;

    /**
     * Filled from the routeBoxId argument of the public constructor.
     */
    long routeId;
    long segmentId;

    // Calculated values and segment ID's
    double gradeNextNumberOfMeters = Double.NaN;
    /**
     * gradeNextNumberOfMeters above and averageGradeOfClimb below start at NaN rather than -1, so
     * any finite grade, negative included, counts as set. Test them with Double.isNaN, because NaN
     * == NaN is false.
     */
    double gradeNextNumberOfMetersDistance = -1;
    int gradeNextNumberOfMetersIdEnd = -1; // Id of the last geopoint in the calculation
    /**
     * Like the other distance fields here, this starts at -1 as a not-set marker, which a check
     * for a negative value detects.
     */
    double distance = -1;  // Point to previous geopoint
    double distanceToEnd = -1;
    double distanceSinceStart = -1;
    double distanceToTop = -1;
    double distanceOfClimb = -1;
    double averageGradeOfClimb = Double.NaN;

    double elevationDeltaSincePrevious = -1;
    /**
     * This and the group numbers below stay 0 until a setter assigns them, so 0 has to be read as
     * no group.
     */
    int mountainGroupPreliminary = 0;
    int elevationGroup= 0;
    int mountainGroupExtended = 0;
    int mountainGroupDecline = 0;
    int mountainGroupExtendedCorrectedForDecline = 0;
    int mountainGroupFinal = 0;

    // Strava live segment
    int stravaLiveSegmentGroup = 0;

    /**
     * Segment bounds use -1 when no segment is set; the segment distance fields after them use the
     * same marker.
     */
    int startIdSegment = -1;
    int endIdSegment = -1;
    double distanceToStartSegment = -1;
    double distanceSinceStartSegment = -1;
    double distanceToEndSegment = -1;

    /**
     * Leaves routeId and segmentId at 0 and lineColor null, and marks position and elevation with
     * -1. A usable point needs the setters or the public constructor.
     */
    GeoPointEntity(){
        latitude = -1;
        longitude = -1;
        elevation = -1;
    }

    /**
     * geoPointId, segmentId and all derived values keep their initial markers. id stays 0, so a
     * later put stores this point as a new object.
     */
    public GeoPointEntity(int latitude, int longitude, double elevation, long routeBoxId, String lineColor) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.elevation = elevation;
        this.routeId = routeBoxId;
        this.lineColor = lineColor;
    }
    public long getId(){
        return id;
    }
    /**
     * Called by GeoPointEntityCursor.put with the id the store assigned, so after a put this
     * object carries its stored id.
     */
    public void setId(long id){
        this.id = id;
    }
    public int getGeoPointId() {
        return geoPointId;
    }
    public void setGeoPointId(int geoPointId) {
        this.geoPointId = geoPointId;
    }
    public int getLongitude() {
        return longitude;
    }
    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }
    public int getLatitude() {
        return latitude;
    }
    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }
    public double getElevation() {
        return elevation;
    }
    public void setElevation(double elevation) {
        this.elevation = elevation;
    }
    public long getRouteId() {
        return routeId;
    }
    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }
    public String getLineColor() {
        return lineColor;
    }
    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }
    public double getDistance() {
        return distance;
    }
    public void setDistance(double distance) {
        this.distance = distance;
    }
    public double getDistanceToEnd() {
        return distanceToEnd;
    }
    public void setDistanceToEnd(double distanceToEnd) {
        this.distanceToEnd = distanceToEnd;
    }
    public double getDistanceSinceStart() {
        return distanceSinceStart;
    }
    public void setDistanceSinceStart(double distanceSinceStart) {
        this.distanceSinceStart = distanceSinceStart;
    }
    public double getElevationDeltaSincePrevious() {
        return elevationDeltaSincePrevious;
    }
    public void setElevationDeltaSincePrevious(double elevationDeltaSincePrevious) {
        this.elevationDeltaSincePrevious = elevationDeltaSincePrevious;
    }
    public int getMountainGroupPreliminary() {
        return mountainGroupPreliminary;
    }
    public void setMountainGroupPreliminary(int mountainGroupPreliminary) {
        this.mountainGroupPreliminary = mountainGroupPreliminary;
    }
    public int getElevationGroup() {
        return elevationGroup;
    }
    public void setElevationGroup(int elevationGroup) {
        this.elevationGroup = elevationGroup;
    }
    public int getMountainGroupExtended() {
        return mountainGroupExtended;
    }
    public void setMountainGroupExtended(int mountainGroupExtended) {
        this.mountainGroupExtended = mountainGroupExtended;
    }
    public int getMountainGroupDecline() {
        return mountainGroupDecline;
    }
    public void setMountainGroupDecline(int mountainGroupDecline) {
        this.mountainGroupDecline = mountainGroupDecline;
    }
    public int getMountainGroupExtendedCorrectedForDecline() {
        return mountainGroupExtendedCorrectedForDecline;
    }
    public void setMountainGroupExtendedCorrectedForDecline(int mountainGroupExtendedCorrectedForDecline) {
        this.mountainGroupExtendedCorrectedForDecline = mountainGroupExtendedCorrectedForDecline;
    }
    public int getMountainGroupFinal() {
        return mountainGroupFinal;
    }
    public void setMountainGroupFinal(int mountainGroupFinal) {
        this.mountainGroupFinal = mountainGroupFinal;
    }
    /**
     * Returns NaN until a grade has been set.
     */
    public double getGradeNextNumberOfMeters() {
        return gradeNextNumberOfMeters;
    }
    public void setGradeNextNumberOfMeters(double gradeNextNumberOfMeters) {
        this.gradeNextNumberOfMeters = gradeNextNumberOfMeters;
    }
    public double getDistanceOfClimb() {
        return distanceOfClimb;
    }
    public void setDistanceOfClimb(double distanceOfClimb) {
        this.distanceOfClimb = distanceOfClimb;
    }
    public double getAverageGradeOfClimb() {
        return averageGradeOfClimb;
    }
    public void setAverageGradeOfClimb(double averageGradeOfClimb) {
        this.averageGradeOfClimb = averageGradeOfClimb;
    }
    public double getGradeNextNumberOfMetersDistance() {
        return gradeNextNumberOfMetersDistance;
    }
    public void setGradeNextNumberOfMetersDistance(double gradeNextNumberOfMetersDistance) {
        this.gradeNextNumberOfMetersDistance = gradeNextNumberOfMetersDistance;
    }
    public int getGradeNextNumberOfMetersIdEnd() {
        return gradeNextNumberOfMetersIdEnd;
    }
    public void setGradeNextNumberOfMetersIdEnd(int gradeNextNumberOfMetersIdEnd) {
        this.gradeNextNumberOfMetersIdEnd = gradeNextNumberOfMetersIdEnd;
    }
    public double getDistanceToTop() {
        return distanceToTop;
    }
    public void setDistanceToTop(double distanceToTop) {
        this.distanceToTop = distanceToTop;
    }
    public long getSegmentId() {
        return segmentId;
    }
    public void setSegmentId(long segmentId) {
        this.segmentId = segmentId;
    }
    public int getStravaLiveSegmentGroup() {
        return stravaLiveSegmentGroup;
    }
    public void setStravaLiveSegmentGroup(int stravaLiveSegmentGroup) {
        this.stravaLiveSegmentGroup = stravaLiveSegmentGroup;
    }
    public double getDistanceToEndSegment() {
        return distanceToEndSegment;
    }
    public void setDistanceToEndSegment(double distanceToEndSegment) {
        this.distanceToEndSegment = distanceToEndSegment;
    }
    public double getDistanceToStartSegment() {
        return distanceToStartSegment;
    }
    public void setDistanceToStartSegment(double distanceToStartSegment) {
        this.distanceToStartSegment = distanceToStartSegment;
    }
    public double getDistanceSinceStartSegment() {
        return distanceSinceStartSegment;
    }
    public void setDistanceSinceStartSegment(double distanceSinceStartSegment) {
        this.distanceSinceStartSegment = distanceSinceStartSegment;
    }
    public int getStartIdSegment() {
        return startIdSegment;
    }
    public void setStartIdSegment(int startIdSegment) {
        this.startIdSegment = startIdSegment;
    }
    public int getEndIdSegment() {
        return endIdSegment;
    }
    public void setEndIdSegment(int endIdSegment) {
        this.endIdSegment = endIdSegment;
    }
}
