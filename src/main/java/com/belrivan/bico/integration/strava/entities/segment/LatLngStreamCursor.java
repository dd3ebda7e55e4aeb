/*
 * Writes LatLngStream objects into the ObjectBox store through a native cursor handle. Factory
 * creates the cursor for a transaction. put sends every field in a single native call, keyed by
 * the property ids from LatLngStream_, and stores the returned id on the entity.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DB entity LatLngStream.
 */
@SuppressWarnings("unused")
public final class LatLngStreamCursor extends Cursor<LatLngStream> {

    /**
     * Binds the transaction and native handle to LatLngStream_.__INSTANCE, which supplies the
     * property table.
     */
    public LatLngStreamCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, LatLngStream_.__INSTANCE, boxStoreForEntities);
    }

    @Override
    public long getId(LatLngStream entity) {
        return ID_GETTER.getId(entity);
    }

    private final static LatLngStream_.LatLngStreamIdGetter ID_GETTER = LatLngStream_.__ID_GETTER;

    /**
     * The property ids here follow declaration order: strava_segment_effort_id is 2, dataJsonArray
     * is 3, up to resolution at 6.
     */
    private final static int __ID_strava_segment_effort_id = LatLngStream_.strava_segment_effort_id.id;
    private final static int __ID_dataJsonArray = LatLngStream_.dataJsonArray.id;
    private final static int __ID_series_type = LatLngStream_.series_type.id;
    private final static int __ID_original_size = LatLngStream_.original_size.id;
    private final static int __ID_resolution = LatLngStream_.resolution.id;

    @Override
    public long put(LatLngStream entity) {
        String dataJsonArray = entity.dataJsonArray;
        // Whatever its name, __id6 holds dataJsonArray's id (3), or 0 when the string is null, and
        // 0 leaves that property unwritten.
        int __id6 = dataJsonArray != null ? __ID_dataJsonArray : 0;
        String series_type = entity.getSeries_type();
        int __id2 = series_type != null ? __ID_series_type : 0;
        String resolution = entity.getResolution();
        int __id3 = resolution != null ? __ID_resolution : 0;

        // PUT_FLAG_FIRST and PUT_FLAG_COMPLETE are set together because this one call carries the
        // whole entity. Spare slots get id 0. An entity id of 0 asks the store for a new id.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id6, dataJsonArray, __id2, series_type, __id3, resolution, 0, null,
                __ID_strava_segment_effort_id, entity.getStrava_segment_effort_id(), __ID_original_size, entity.getOriginal_size(),
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0);
        // The stored id goes back onto the object, so a repeated put updates the same row.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * Creates cursors for LatLngStream.
     */
    static final class Factory implements CursorFactory<LatLngStream> {
        @Override
        public Cursor<LatLngStream> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new LatLngStreamCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
