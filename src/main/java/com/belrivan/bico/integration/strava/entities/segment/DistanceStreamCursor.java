/*
 * Writes DistanceStream objects into the ObjectBox store through a native cursor handle. Factory
 * builds the cursor for a transaction. put reads the entity's fields and sends them in one call,
 * using the property ids held in DistanceStream_, then copies the id that the store returns back
 * into the entity.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DB entity DistanceStream.
 */
@SuppressWarnings("unused")
public final class DistanceStreamCursor extends Cursor<DistanceStream> {

    /**
     * The transaction and native cursor handle come from Factory, and DistanceStream_.__INSTANCE
     * ties this cursor to that entity's property table.
     */
    public DistanceStreamCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, DistanceStream_.__INSTANCE, boxStoreForEntities);
    }

    @Override
    public long getId(DistanceStream entity) {
        return ID_GETTER.getId(entity);
    }

    private final static DistanceStream_.DistanceStreamIdGetter ID_GETTER = DistanceStream_.__ID_GETTER;

    /**
     * Each constant is a property id (the third Property constructor argument), not an ordinal, so
     * strava_segment_effort_id is 5 and dataJsonArray is 6.
     */
    private final static int __ID_strava_segment_effort_id = DistanceStream_.strava_segment_effort_id.id;
    private final static int __ID_dataJsonArray = DistanceStream_.dataJsonArray.id;
    private final static int __ID_series_type = DistanceStream_.series_type.id;
    private final static int __ID_original_size = DistanceStream_.original_size.id;
    private final static int __ID_resolution = DistanceStream_.resolution.id;

    @Override
    public long put(DistanceStream entity) {
        String dataJsonArray = entity.dataJsonArray;
        // A null string is paired with id 0 instead of its property id, so no value is written for
        // that property.
        int __id6 = dataJsonArray != null ? __ID_dataJsonArray : 0;
        String series_type = entity.getSeries_type();
        int __id2 = series_type != null ? __ID_series_type : 0;
        String resolution = entity.getResolution();
        int __id3 = resolution != null ? __ID_resolution : 0;

        // One call both starts and ends the put, so PUT_FLAG_FIRST and PUT_FLAG_COMPLETE are set
        // together and unused slots get id 0. An entity id of 0 makes the store assign a new id,
        // and that id is returned.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id6, dataJsonArray, __id2, series_type, __id3, resolution, 0, null,
                __ID_strava_segment_effort_id, entity.getStrava_segment_effort_id(), __ID_original_size, entity.getOriginal_size(),
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0);
        // With the stored id on the object, a later put of the same object updates its row instead
        // of adding a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * Creates cursors for DistanceStream.
     */
    static final class Factory implements CursorFactory<DistanceStream> {
        @Override
        public Cursor<DistanceStream> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new DistanceStreamCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
