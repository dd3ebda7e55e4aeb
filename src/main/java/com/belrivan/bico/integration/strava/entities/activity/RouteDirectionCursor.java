/*
 * Writes RouteDirection objects to ObjectBox. put first stores a pending Route through a
 * short-lived cursor, so the link has a target id. It then sends name, strava_id, the route target
 * id, action and distance in one collect call. Last, it writes the returned id onto the entity and
 * attaches the store. Factory creates one cursor per transaction.
 */
package com.belrivan.bico.integration.strava.entities.activity;

import com.belrivan.bico.integration.strava.entities.Route;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor for entity "RouteDirection".
 */
public final class RouteDirectionCursor extends Cursor<RouteDirection> {

    private final static RouteDirection_.RouteDirectionIdGetter ID_GETTER = RouteDirection_.__ID_GETTER;


    /**
     * Property ids come from RouteDirection_, where ordinal and id differ; strava_id is property
     * id 6.
     */
    private final static int __ID_strava_id = RouteDirection_.strava_id.id;
    private final static int __ID_distance = RouteDirection_.distance.id;
    private final static int __ID_action = RouteDirection_.action.id;
    private final static int __ID_name = RouteDirection_.name.id;
    private final static int __ID_routeRelationId = RouteDirection_.routeRelationId.id;


    public RouteDirectionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RouteDirection_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(RouteDirection entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the box and attaches it; a pending route target is put first.
     */
    @Override
    public final long put(RouteDirection entity) {
        {
            ToOne<Route> routeRelation = entity.getRouteRelation();
            // The Route is put only when the link reports that its target still needs storing.
            if (routeRelation != null && routeRelation.internalRequiresPutTarget()) {
                Cursor<Route> targetCursor = (Cursor<Route>) getRelationTargetCursor(Route.class);
                try {
                    routeRelation.internalPutTarget(targetCursor);
                } finally {
                    // Closed in finally, so the target cursor is released even if storing the
                    // Route throws.
                    targetCursor.close();
                }
            }
        }
        String name = entity.getName();
        // A null name gets slot id 0, so no string is written.
        int __id5 = name != null ? __ID_name : 0;

        // Must follow the target put because getTargetId reads the id that put assigned. Example:
        // a new Route stored as id 7 makes routeRelationId 7. The float distance takes a later
        // slot of its own.
        long id = collect313311(cursor, entity.getId(),
                3,
                __id5, name,
                0, null,
                0, null,
                0, null,
                __ID_strava_id, entity.getStrava_id(),
                __ID_routeRelationId, entity.routeRelation.getTargetId(),
                __ID_action, entity.getAction(),
                0, 0,
                0, 0,
                0, 0,
                __ID_distance, entity.getDistance(),
                0, 0);

        entity.setId(id);

        // Attaching happens after the id is set, so the entity holds both its key and the store.
        attachEntity(entity);

        return id;
    }

    private void attachEntity(RouteDirection entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<RouteDirection> {
        @Override
        public Cursor<RouteDirection> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new RouteDirectionCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }


}
