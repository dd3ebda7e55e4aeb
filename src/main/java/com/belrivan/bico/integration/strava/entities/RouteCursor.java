/*
 * Writes Route entities into an ObjectBox store. put runs in a fixed order. First, any pending
 * Athlete and Map targets of the two to-one relations are stored. Next, the fields go to the store
 * in two collect calls that open and then complete the record, the returned id is set on the
 * entity and the store is attached. Only after that are the Segment and RouteDirection to-many
 * lists applied, since they need the Route's id. Instances come from Factory, which Route_ exposes
 * as its cursor factory.
 */
package com.belrivan.bico.integration.strava.entities;

import com.belrivan.bico.integration.strava.entities.activity.Map;
import com.belrivan.bico.integration.strava.entities.activity.RouteDirection;
import com.belrivan.bico.integration.strava.entities.segment.Segment;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

/**
 * Cursor for entity "Route"
 */
public final class RouteCursor extends Cursor<Route> {
    @Internal
    private static final Route_.RouteIdGetter ID_GETTER = Route_.__ID_GETTER;

    /**
     * Property ids taken from Route_ at class load; strava_id, for example, is id 16 although it
     * is the second property.
     */
    private final static int __ID_strava_id = Route_.strava_id.id;
    private final static int __ID_resource_state = Route_.resource_state.id;
    private final static int __ID_name = Route_.name.id;
    private final static int __ID_description = Route_.description.id;
    private final static int __ID_distance = Route_.distance.id;
    private final static int __ID_elevation_gain = Route_.elevation_gain.id;
    private final static int __ID_type = Route_.type.id;
    private final static int __ID_sub_type = Route_.sub_type.id;
    private final static int __ID_PRIVATE = Route_.PRIVATE.id;
    private final static int __ID_starred = Route_.starred.id;
    private final static int __ID_timestamp = Route_.timestamp.id;
    private final static int __ID_estimated_moving_time = Route_.estimated_moving_time.id;
    private final static int __ID_athleteRelationId = Route_.athleteRelationId.id;
    private final static int __ID_mapRelationId = Route_.mapRelationId.id;

    public RouteCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Route_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Route entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given Route in the database.
     * Gets a generated ID for an insert and sets the ID on the entity.
     *
     * To-one relation targets are put first, if they have not been put yet;
     * to-many relations are applied after the entity is put.
     *
     * @return The ID of the entity (new or existing).
     */
    @SuppressWarnings("ConstantConditions") // Avoid null check warnings
    @Override
    public final long put(Route entity) {

        // call to-one puts
        io.objectbox.relation.ToOne<com.belrivan.bico.integration.strava.entities.Athlete> athleteRelation = entity.athleteRelation;
        // Storing an unsaved Athlete first gives it an id, so getTargetId in the first collect
        // call writes a real link instead of 0.
        if (athleteRelation != null && athleteRelation.internalRequiresPutTarget()) {
            try (Cursor<Athlete> targetCursor = getRelationTargetCursor(Athlete.class)) {
                athleteRelation.internalPutTarget(targetCursor);
            }
        }
        // The Map target is handled the same way; its id feeds mapRelationId in the completing
        // call.
        io.objectbox.relation.ToOne<com.belrivan.bico.integration.strava.entities.activity.Map> mapRelation = entity.mapRelation;
        if (mapRelation != null && mapRelation.internalRequiresPutTarget()) {
            try (Cursor<Map> targetCursor = getRelationTargetCursor(Map.class)) {
                mapRelation.internalPutTarget(targetCursor);
            }
        }

        String name = entity.getName();
        // A null name or description gets property id 0, which leaves that slot empty so nothing
        // is written for it.
        int __id4 = name != null ? __ID_name : 0;
        String description = entity.getDescription();
        int __id5 = description != null ? __ID_description : 0;

        // Opens the record with key 0 and PUT_FLAG_FIRST, carrying the two strings, strava_id,
        // timestamp, the Athlete link, resource_state, type, sub_type and distance.
        collect313311(cursor, 0, PUT_FLAG_FIRST,
                __id4, name, __id5, description, 0, null, 0, null,
                __ID_strava_id, entity.getStrava_id(), __ID_timestamp, entity.getTimestamp(),
                __ID_athleteRelationId, entity.athleteRelation.getTargetId(), __ID_resource_state, entity.getResource_state(),
                __ID_type, entity.getType(), __ID_sub_type, entity.getSub_type(),
                __ID_distance, entity.getDistance(), 0, 0);

        // Completes the record with the entity's id, where 0 asks the store for a new id. PRIVATE
        // and starred are sent as 1 or 0, and zero pairs fill unused slots.
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null,
                __ID_mapRelationId, entity.mapRelation.getTargetId(),
                __ID_estimated_moving_time, entity.getEstimated_moving_time(),
                __ID_PRIVATE, entity.isPRIVATE() ? 1 : 0,
                __ID_starred, entity.isStarred() ? 1 : 0,
                0,0, 0,0,
                __ID_elevation_gain, entity.getElevation_gain(), 0, 0);

        // Setting the id before the to-many step lets checkApplyToManyToDb link segments and
        // directions to this Route; a later put of the same object updates instead of inserting.
        entity.setId(id);
        attachEntity(entity);
        // Applies the segment and direction list changes to the store now that the Route's id
        // exists; doing this before the collect calls would leave no source id to link from.
        checkApplyToManyToDb(entity.segmentsRelation, Segment.class);
        checkApplyToManyToDb(entity.directionsRelation, RouteDirection.class);
        return id;
    }

    /**
     * Attaches the store so the entity's relations can later load their targets.
     */
    private void attachEntity(Route entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Builds a RouteCursor for a transaction and native cursor handle; Route_.__CURSOR_FACTORY
     * holds one instance.
     */
    @Internal
    static final class Factory implements io.objectbox.internal.CursorFactory<Route> {
        @Override
        public Cursor<Route> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RouteCursor(tx, cursor, boxStore);
        }
    }
}
