/*
 * Writes a GeoPointEntity into an ObjectBox store through a native cursor. Property ids are read
 * once from GeoPointEntity_ into static fields. put then sends every property as (property id,
 * value) pairs over six collect calls, the first flagged PUT_FLAG_FIRST and the last
 * PUT_FLAG_COMPLETE, and writes the assigned id back into the entity. The nested Factory builds a
 * cursor for a given transaction and native handle.
 */
package com.belrivan.bico.objects;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class GeoPointEntityCursor extends Cursor<GeoPointEntity> {
    /**
     * Shared with GeoPointEntity_, so the cursor and the entity info agree on which field holds
     * the key.
     */
    private final static GeoPointEntity_.GeoPointEntityIdGetter ID_GETTER = GeoPointEntity_.__ID_GETTER;

    /**
     * Cached once at class load. If a property is renamed or removed in GeoPointEntity_, these
     * references stop compiling, which keeps the two classes in step.
     */
    private final static int __ID_geoPointId = GeoPointEntity_.geoPointId.id;
    private final static int __ID_latitude = GeoPointEntity_.latitude.id;
    private final static int __ID_longitude = GeoPointEntity_.longitude.id;
    private final static int __ID_elevation = GeoPointEntity_.elevation.id;
    private final static int __ID_routeId = GeoPointEntity_.routeId.id;
    private final static int __ID_lineColor = GeoPointEntity_.lineColor.id;
    private final static int __ID_segmentId = GeoPointEntity_.segmentId.id;
    private final static int __ID_gradeNextNumberOfMeters = GeoPointEntity_.gradeNextNumberOfMeters.id;
    private final static int __ID_gradeNextNumberOfMetersDistance = GeoPointEntity_.gradeNextNumberOfMetersDistance.id;
    private final static int __ID_gradeNextNumberOfMetersIdEnd = GeoPointEntity_.gradeNextNumberOfMetersIdEnd.id;
    private final static int __ID_distance = GeoPointEntity_.distance.id;
    private final static int __ID_distanceToEnd = GeoPointEntity_.distanceToEnd.id;
    private final static int __ID_distanceSinceStart = GeoPointEntity_.distanceSinceStart.id;
    private final static int __ID_distanceToTop = GeoPointEntity_.distanceToTop.id;
    private final static int __ID_distanceOfClimb = GeoPointEntity_.distanceOfClimb.id;
    private final static int __ID_averageGradeOfClimb = GeoPointEntity_.averageGradeOfClimb.id;
    private final static int __ID_elevationDeltaSincePrevious = GeoPointEntity_.elevationDeltaSincePrevious.id;
    private final static int __ID_mountainGroupPreliminary = GeoPointEntity_.mountainGroupPreliminary.id;
    private final static int __ID_elevationGroup = GeoPointEntity_.elevationGroup.id;
    private final static int __ID_mountainGroupExtended = GeoPointEntity_.mountainGroupExtended.id;
    private final static int __ID_mountainGroupDecline = GeoPointEntity_.mountainGroupDecline.id;
    private final static int __ID_mountainGroupExtendedCorrectedForDecline = GeoPointEntity_.mountainGroupExtendedCorrectedForDecline.id;
    private final static int __ID_mountainGroupFinal = GeoPointEntity_.mountainGroupFinal.id;
    private final static int __ID_stravaLiveSegmentGroup = GeoPointEntity_.stravaLiveSegmentGroup.id;
    private final static int __ID_startIdSegment = GeoPointEntity_.startIdSegment.id;
    private final static int __ID_endIdSegment = GeoPointEntity_.endIdSegment.id;
    private final static int __ID_distanceToStartSegment = GeoPointEntity_.distanceToStartSegment.id;
    private final static int __ID_distanceSinceStartSegment = GeoPointEntity_.distanceSinceStartSegment.id;
    private final static int __ID_distanceToEndSegment = GeoPointEntity_.distanceToEndSegment.id;

    public GeoPointEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Passes GeoPointEntity_.__INSTANCE so the base cursor has the entity's property metadata.
        super(tx, cursor, GeoPointEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(GeoPointEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(GeoPointEntity entity) {
        String lineColor = entity.getLineColor();
        // A property id of 0 tells collect to skip that slot, so a null lineColor is not written
        // at all. The same 0 fills every unused slot below, such as the 0, null and 0, 0 pairs.
        int __id12 = lineColor != null ? __ID_lineColor : 0;

        // Each collect variant takes a fixed number of slots of each type in a fixed order. Moving
        // a property to another call therefore means placing it in a slot whose type it fits. The
        // key is 0 on every call but the last.
        collect313311(cursor, 0, PUT_FLAG_FIRST, __id12, lineColor, 0, null, 0, null, 0, null, __ID_routeId, entity.getRouteId(),
                __ID_segmentId, entity.getSegmentId(), __ID_geoPointId, entity.getGeoPointId(), __ID_latitude, entity.getLatitude(), __ID_longitude, entity.getLongitude(),
                __ID_gradeNextNumberOfMetersIdEnd, entity.getGradeNextNumberOfMetersIdEnd(), 0, 0, __ID_elevation, entity.getElevation());
        // The middle calls pass flags 0: they add properties to the object opened above without
        // finishing it. Across the six calls, each of the 29 cached property ids is sent once, so
        // a new property needs both a cached id and a slot here.
        collect002033(cursor, 0, 0, __ID_mountainGroupPreliminary, entity.getMountainGroupPreliminary(), __ID_elevationGroup, entity.getElevationGroup(),
                0, 0, 0, 0, 0, 0, __ID_gradeNextNumberOfMeters, entity.getGradeNextNumberOfMeters(),
                __ID_gradeNextNumberOfMetersDistance, entity.getGradeNextNumberOfMetersDistance(), __ID_distance, entity.getDistance());
        collect002033(cursor, 0, 0, __ID_mountainGroupExtended, entity.getMountainGroupExtended(), __ID_mountainGroupDecline, entity.getMountainGroupDecline(),
                0, 0, 0, 0, 0, 0, __ID_distanceToEnd, entity.getDistanceToEnd(),
                __ID_distanceSinceStart, entity.getDistanceSinceStart(), __ID_distanceToTop, entity.getDistanceToTop());
        collect002033(cursor, 0, 0, __ID_mountainGroupExtendedCorrectedForDecline, entity.getMountainGroupExtendedCorrectedForDecline(), __ID_mountainGroupFinal, entity.getMountainGroupFinal(),
                0, 0, 0, 0, 0, 0, __ID_distanceOfClimb, entity.getDistanceOfClimb(),
                __ID_averageGradeOfClimb, entity.getAverageGradeOfClimb(), __ID_elevationDeltaSincePrevious, entity.getElevationDeltaSincePrevious());
        collect002033(cursor, 0, 0, __ID_stravaLiveSegmentGroup, entity.getStravaLiveSegmentGroup(), __ID_startIdSegment, entity.getStartIdSegment(),
                0, 0, 0, 0, 0, 0, __ID_distanceToStartSegment, entity.getDistanceToStartSegment(),
                __ID_distanceSinceStartSegment, entity.getDistanceSinceStartSegment(), __ID_distanceToEndSegment, entity.getDistanceToEndSegment());
        // PUT_FLAG_COMPLETE ends the object and stores it under entity.getId(). An id of 0 asks
        // the store for a new id; otherwise the object with that id is overwritten. Either way,
        // the id in use is returned.
        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE, __ID_endIdSegment, entity.getEndIdSegment(),
                0, 0, 0, 0, 0, 0);
        // Writing the id back means a second put of the same object updates it instead of
        // inserting a copy.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * Builds one GeoPointEntityCursor per call, bound to the given transaction, native cursor
     * handle and store.
     */
    static final class Factory implements CursorFactory<GeoPointEntity> {
        @Override
        public Cursor<GeoPointEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GeoPointEntityCursor(tx, cursor, boxStore);
        }
    }
}
