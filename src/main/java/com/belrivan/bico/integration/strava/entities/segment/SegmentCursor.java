/*
 * Writes Segment objects to the ObjectBox store, together with the objects their to-one relations
 * point to. put first stores any relation targets that still need saving. It then sends the
 * entity's fields through a chain of native collect calls, which starts with PUT_FLAG_FIRST and
 * ends with PUT_FLAG_COMPLETE. Once the id comes back, it attaches the store to the entity and
 * applies pending changes on its route to-many relation. Factory makes one cursor per transaction,
 * and Segment_ supplies every property id.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import com.belrivan.bico.integration.strava.entities.Route;
import com.belrivan.bico.integration.strava.entities.activity.Map;
import com.belrivan.bico.objects.LatLngEntity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor for DB entity Segment.
 */
@SuppressWarnings("unused")
public final class SegmentCursor extends Cursor<Segment> {

    /**
     * The native handle and transaction come from Factory, and Segment_.__INSTANCE supplies the
     * property table.
     */
    public SegmentCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, Segment_.__INSTANCE, boxStoreForEntities);
    }

    @Override
    public long getId(Segment entity) {
        return ID_GETTER.getId(entity);
    }

    private final static Segment_.SegmentIdGetter ID_GETTER = Segment_.__ID_GETTER;

    /**
     * These property ids are read from Segment_ once when the class loads, and put pairs each
     * value it sends with one of them.
     */
    private final static int __ID_strava_id = Segment_.strava_id.id;
    private final static int __ID_resource_state = Segment_.resource_state.id;
    private final static int __ID_name = Segment_.name.id;
    private final static int __ID_activity_type = Segment_.activity_type.id;
    private final static int __ID_distance = Segment_.distance.id;
    private final static int __ID_average_grade = Segment_.average_grade.id;
    private final static int __ID_maximum_grade = Segment_.maximum_grade.id;
    private final static int __ID_elevation_high = Segment_.elevation_high.id;
    private final static int __ID_elevation_low = Segment_.elevation_low.id;
    private final static int __ID_start_latitude = Segment_.start_latitude.id;
    private final static int __ID_start_longitude = Segment_.start_longitude.id;
    private final static int __ID_end_latitude = Segment_.end_latitude.id;
    private final static int __ID_end_longitude = Segment_.end_longitude.id;
    private final static int __ID_climb_category = Segment_.climb_category.id;
    private final static int __ID_city = Segment_.city.id;
    private final static int __ID_state = Segment_.state.id;
    private final static int __ID_country = Segment_.country.id;
    private final static int __ID_PRIVATE = Segment_.PRIVATE.id;
    private final static int __ID_starred = Segment_.starred.id;
    private final static int __ID_created_at = Segment_.created_at.id;
    private final static int __ID_updated_at = Segment_.updated_at.id;
    private final static int __ID_total_elevation_gain = Segment_.total_elevation_gain.id;
    private final static int __ID_effort_count = Segment_.effort_count.id;
    private final static int __ID_athlete_count = Segment_.athlete_count.id;
    private final static int __ID_hazardous = Segment_.hazardous.id;
    private final static int __ID_star_count = Segment_.star_count.id;
    private final static int __ID_useForStravaLiveSegments = Segment_.useForStravaLiveSegments.id;
    /**
     * The RelationId properties hold the target ids of the to-one relations. put fills them from
     * each relation's getTargetId, not from a getter on Segment.
     */
    private final static int __ID_start_latlngRelationId = Segment_.start_latlngRelationId.id;
    private final static int __ID_end_latlngRelationId = Segment_.end_latlngRelationId.id;
    private final static int __ID_athlete_pr_effortRelationId = Segment_.athlete_pr_effortRelationId.id;
    private final static int __ID_athlete_segment_statsRelationId = Segment_.athlete_segment_statsRelationId.id;
    private final static int __ID_mapRelationId = Segment_.mapRelationId.id;

    @Override
    public long put(Segment entity) {
        // internalRequiresPutTarget reports whether the target still needs storing. If so, the
        // target is put first through a LatLngEntity cursor, so its id is known when getTargetId
        // is read further down.
        ToOne<LatLngEntity> start_latlngRelation = entity.start_latlngRelation;
        if (start_latlngRelation != null && start_latlngRelation.internalRequiresPutTarget()) {
            Cursor<LatLngEntity> targetCursor = getRelationTargetCursor(LatLngEntity.class);
            try {
                start_latlngRelation.internalPutTarget(targetCursor);
            } finally {
                // Closing in finally releases the target cursor even when internalPutTarget
                // throws.
                targetCursor.close();
            }
        }
        // The end point repeats the same step with a fresh cursor, since the previous one is
        // already closed.
        ToOne<LatLngEntity> end_latlngRelation = entity.end_latlngRelation;
        if (end_latlngRelation != null && end_latlngRelation.internalRequiresPutTarget()) {
            Cursor<LatLngEntity> targetCursor = getRelationTargetCursor(LatLngEntity.class);
            try {
                end_latlngRelation.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // The remaining relations point to other classes, so each opens a cursor of its own target
        // type.
        ToOne<SegmentEffort> athlete_pr_effortRelation = entity.athlete_pr_effortRelation;
        if (athlete_pr_effortRelation != null && athlete_pr_effortRelation.internalRequiresPutTarget()) {
            Cursor<SegmentEffort> targetCursor = getRelationTargetCursor(SegmentEffort.class);
            try {
                athlete_pr_effortRelation.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<SummaryPRSegmentEffort> athlete_segment_statsRelation = entity.athlete_segment_statsRelation;
        if (athlete_segment_statsRelation != null && athlete_segment_statsRelation.internalRequiresPutTarget()) {
            Cursor<SummaryPRSegmentEffort> targetCursor = getRelationTargetCursor(SummaryPRSegmentEffort.class);
            try {
                athlete_segment_statsRelation.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<Map> mapRelation = entity.mapRelation;
        if (mapRelation != null && mapRelation.internalRequiresPutTarget()) {
            Cursor<Map> targetCursor = getRelationTargetCursor(Map.class);
            try {
                mapRelation.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // As in the other cursors, a null string is paired with id 0, so no value goes out for it.
        String name = entity.getName();
        int __id2 = name != null ? __ID_name : 0;
        String activity_type = entity.getActivity_type();
        int __id3 = activity_type != null ? __ID_activity_type : 0;
        String city = entity.getCity();
        int __id4 = city != null ? __ID_city : 0;
        String state = entity.getState();
        int __id5 = state != null ? __ID_state : 0;

        // The chain opens with PUT_FLAG_FIRST and id 0. The entity id is passed only in the final
        // call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, name, __id3, activity_type, __id4, city, __id5, state);
        String country = entity.getCountry();
        int __id6 = country != null ? __ID_country : 0;
        String created_at = entity.getCreated_at();
        int __id9 = created_at != null ? __ID_created_at : 0;
        String updated_at = entity.getUpdated_at();
        int __id10 = updated_at != null ? __ID_updated_at : 0;

        // The middle calls use flag 0 and only add values. Each call has a fixed set of slots, so
        // the fields are spread over several calls and spare slots get id 0. The relation target
        // ids are read here, after the targets were stored above.
        collect313311(cursor, 0, 0,
                __id6, country, __id9, created_at, __id10, updated_at, 0, null,
                __ID_strava_id, entity.getStrava_id(), __ID_start_latlngRelationId, entity.start_latlngRelation.getTargetId(),
                __ID_end_latlngRelationId, entity.end_latlngRelation.getTargetId(), __ID_resource_state, entity.getResource_state(),
                __ID_climb_category, entity.getClimb_category(), __ID_effort_count, entity.getEffort_count(),
                __ID_distance, entity.getDistance(), 0, 0);
        collect002033(cursor, 0, 0,
                __ID_athlete_pr_effortRelationId, entity.athlete_pr_effortRelation.getTargetId(), __ID_athlete_segment_statsRelationId, entity.athlete_segment_statsRelation.getTargetId(),
                __ID_average_grade, entity.getAverage_grade(), __ID_maximum_grade, entity.getMaximum_grade(),
                __ID_elevation_high, entity.getElevation_high(), 0, 0,
                0, 0, 0, 0);
        collect002033(cursor, 0, 0,
                __ID_mapRelationId, entity.mapRelation.getTargetId(), __ID_athlete_count, entity.getAthlete_count(),
                __ID_elevation_low, entity.getElevation_low(), __ID_start_latitude, entity.getStart_latitude(),
                __ID_start_longitude, entity.getStart_longitude(), 0, 0,
                0, 0, 0, 0);
        // Booleans are sent as numbers: 1 for true and 0 for false.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_star_count, entity.getStar_count(), __ID_PRIVATE, entity.isPRIVATE() ? 1L : 0,
                __ID_starred, entity.isStarred() ? 1L : 0, __ID_hazardous, entity.isHazardous() ? 1 : 0,
                __ID_useForStravaLiveSegments, entity.isUseForStravaLiveSegments() ? 1 : 0,
                0, 0, __ID_end_latitude, entity.getEnd_latitude(), 0, 0);
        // Only this last call passes the entity id with PUT_FLAG_COMPLETE, and only its result is
        // the stored id. An entity id of 0 makes the store assign a new one.
        long __assignedId = collect002033(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                0, 0, 0, 0,
                __ID_end_longitude, entity.getEnd_longitude(), __ID_total_elevation_gain, entity.getTotal_elevation_gain(),
                0, 0, 0, 0,
                0, 0, 0, 0);
        // The id is written back before the to-many step, which needs this entity's id.
        entity.setId(__assignedId);
        // With the store set on the entity, its relations can load their targets later.
        attachEntity(entity);
        // Any pending additions or removals on routeRelation are applied only now, after this
        // entity has its id.
        checkApplyToManyToDb(entity.routeRelation, Route.class);
        return __assignedId;
    }

    /**
     * Sets the __boxStore field that the entity's relation objects use. put calls this once the id
     * is known.
     */
    private void attachEntity(Segment entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Creates cursors for Segment.
     */
    static final class Factory implements CursorFactory<Segment> {
        /**
         * Builds a SegmentCursor for the given transaction and native handle, and Segment_ hands
         * this factory to ObjectBox.
         */
        @Override
        public Cursor<Segment> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new SegmentCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
