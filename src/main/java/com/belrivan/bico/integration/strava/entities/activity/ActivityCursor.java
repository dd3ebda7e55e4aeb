/*
 * Writes Activity objects to ObjectBox. put sends the local id and strava_id in one native collect
 * call and writes the returned id back onto the entity. It then attaches the store and writes the
 * segment effort links. Factory lets Activity_ create one cursor per transaction.
 */
package com.belrivan.bico.integration.strava.entities.activity;

import com.belrivan.bico.integration.strava.entities.segment.SegmentEffort;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity "Activity".
 */
public final class ActivityCursor extends Cursor<Activity> {

    private final static Activity_.ActivityIdGetter ID_GETTER = Activity_.__ID_GETTER;


    /**
     * Property id of strava_id, read once from Activity_ so each put avoids the lookup.
     */
    private final static int __ID_strava_id = Activity_.strava_id.id;


    public ActivityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Activity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Activity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the box, attaches it and applies its segment effort relation.
     */
    @Override
    public final long put(Activity entity) {

        // strava_id is the only column written; the trailing zeros fill unused slots. An entity id
        // of 0 makes the store assign a new id.
        long _oid = collect004000(cursor, entity.getId(), 3, __ID_strava_id, entity.getStrava_id(), 0, 0, 0, 0, 0, 0);
        entity.setId(_oid);
        attachEntity(entity);
        // Runs after setId, so the stored links refer to the activity's real id.
        checkApplyToManyToDb(entity.segmentEffortRelation, SegmentEffort.class);
        return _oid;
    }

    private void attachEntity(Activity entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<Activity> {
        @Override
        public Cursor<Activity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ActivityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

}
