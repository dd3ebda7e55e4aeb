/*
 * Writes TimeStream objects into an ObjectBox store. put() reads the entity's fields and packs
 * them into a single native collect call, together with property ids cached from TimeStream_. It
 * then stores the returned key back on the entity. TimeStream_ hands out the nested Factory, which
 * lets the store open these cursors inside a transaction.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor used to access the data in TimeStream.
 *
 * INTERNAL
 * See {@link TimeStream_} docs for more information.
 *
 */
public final class TimeStreamCursor extends Cursor<TimeStream> {

    private final static TimeStream_.TimeStreamIdGetter ID_GETTER = TimeStream_.__ID_GETTER;

    /**
     * Property ids are copied once into statics, so put() does not reach into TimeStream_ on every
     * write.
     */
    private final static int __ID_strava_segment_effort_id = TimeStream_.strava_segment_effort_id.id;
    private final static int __ID_dataJsonArray = TimeStream_.dataJsonArray.id;
    private final static int __ID_series_type = TimeStream_.series_type.id;
    private final static int __ID_original_size = TimeStream_.original_size.id;
    private final static int __ID_resolution = TimeStream_.resolution.id;

    public TimeStreamCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TimeStream_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(TimeStream entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The new entity ID.
     */
    @Override
    public long put(TimeStream entity) {
        String dataJsonArray = entity.dataJsonArray;
        // A property id of 0 tells the native call to skip that slot, so a null string is left
        // unwritten rather than stored.
        int __id3 = dataJsonArray != null ? __ID_dataJsonArray : 0;
        String series_type = entity.getSeries_type();
        int __id4 = series_type != null ? __ID_series_type : 0;
        String resolution = entity.getResolution();
        int __id6 = resolution != null ? __ID_resolution : 0;

        // collect313311 has fixed slots: three strings, one byte array, three longs, three ints,
        // one float and one double, and unused slots get id 0. The int original_size is widened
        // into the second long slot. Flag 3 marks this one call as both the first and the last for
        // the object.
        long id = collect313311(cursor, entity.getId(), 3,
                __id3, dataJsonArray, __id4, series_type, __id6, resolution, 0, null,
                __ID_strava_segment_effort_id, entity.getStrava_segment_effort_id(), __ID_original_size, entity.getOriginal_size(),
                0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the key back means a later put of the same object updates its record instead of
        // inserting a new one.
        entity.setId(id);
        return id;
    }

    static final class Factory implements CursorFactory<TimeStream> {
        @Override
        public Cursor<TimeStream> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TimeStreamCursor(tx, cursor, boxStore);
        }
    }
}
