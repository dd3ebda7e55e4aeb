/*
 * Writes Map objects to ObjectBox. put gathers three strings and the int into one native collect
 * call and writes the returned id back to the entity. Map has no relations, so unlike the other
 * cursors it does not attach the store. Factory creates one cursor per transaction.
 */
package com.belrivan.bico.integration.strava.entities.activity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity "Map".
 */
public final class MapCursor extends Cursor<Map> {

    private final static Map_.MapIdGetter ID_GETTER = Map_.__ID_GETTER;


    /**
     * Property ids are read once from Map_ and reused on every put.
     */
    private final static int __ID_strava_id = Map_.strava_id.id;

    private final static int __ID_resource_state = Map_.resource_state.id;
    private final static int __ID_polyline = Map_.polyline.id;
    private final static int __ID_summary_polyline = Map_.summary_polyline.id;


    public MapCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Map_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Map entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the box; null strings are skipped.
     */
    @Override
    public final long put(Map entity) {
        String strava_id = entity.getStrava_id();
        // A null string gets slot id 0, which the collect call skips, so null values are never
        // written.
        int __id1 = strava_id != null ? __ID_strava_id : 0;
        String polyline = entity.getPolyline();
        int __id2 = polyline != null ? __ID_polyline : 0;
        String summary_polyline = entity.getSummary_polyline();
        int __id3 = summary_polyline != null ? __ID_summary_polyline : 0;

        // Four string slots come first, the last unused, and resource_state takes the first
        // numeric pair. Example: with polyline null, __id2 is 0, so only strava_id and
        // summary_polyline are stored as strings.
        long id = collect313311(cursor, entity.getId(),
                3,
                __id1, strava_id,
                __id2, polyline,
                __id3, summary_polyline,
                0, null,
                __ID_resource_state, entity.getResource_state(),
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0);

        // Writing the id back makes a later put of the same object update its row instead of
        // inserting a new one.
        entity.setId(id);

        return id;
    }

    static final class Factory implements CursorFactory<Map> {
        @Override
        public Cursor<Map> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MapCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }


}
