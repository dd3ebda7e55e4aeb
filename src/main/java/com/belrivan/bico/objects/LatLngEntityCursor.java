/*
 * Writes LatLngEntity objects into an ObjectBox transaction through a native cursor handle. The
 * nested Factory builds one cursor per transaction and handle, and LatLngEntity_ hands this
 * factory to the store. put collects each field as a pair of property id and value and stores the
 * returned id back into the entity.
 */
package com.belrivan.bico.objects;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * A cursor used to access a LatLngEntity ObjectBox entity.
 */
public final class LatLngEntityCursor extends Cursor<LatLngEntity> {
    /**
     * Registered as LatLngEntity_.__CURSOR_FACTORY; it only wraps the supplied transaction, handle
     * and store in a new cursor.
     */
    static final class Factory implements CursorFactory<LatLngEntity> {
        @Override
        public Cursor<LatLngEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new LatLngEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Shares the getter held in LatLngEntity_, which reads the entity's id field directly.
     */
    private static final LatLngEntity_.LatLngEntityIdGetter ID_GETTER = LatLngEntity_.__ID_GETTER;


    /**
     * Holds the model property id, not the ordinal: strava_id has ordinal 1 but property id 4, so
     * this value is 4; latitude gives 2, longitude 3 and type 5.
     */
    private final static int __ID_strava_id = LatLngEntity_.strava_id.id;
    private final static int __ID_latitude = LatLngEntity_.latitude.id;
    private final static int __ID_longitude = LatLngEntity_.longitude.id;
    private final static int __ID_type = LatLngEntity_.type.id;


    public LatLngEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Passes LatLngEntity_.__INSTANCE so the base cursor knows the entity's name, id and
        // properties.
        super(tx, cursor, LatLngEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(LatLngEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(LatLngEntity entity) {
        // Fields go in as property-id/value pairs grouped by type: strava_id and type fill the two
        // long slots, the int type value widened to long; latitude and longitude fill two double
        // slots. Pairs with property id 0 fill unused slots. The id returned by the store is
        // assigned to entity.id and also returned, so an entity put with id 0 leaves holding its
        // new id.
        return entity.id = collect002033(cursor, entity.id, 3, __ID_strava_id, entity.getStrava_id(), __ID_type, entity.getType(),
                0, 0.0F, 0, 0.0F, 0, 0.0F,
                __ID_latitude, entity.getLatitude(), __ID_longitude, entity.getLongitude(),
                0, 0.0);
    }
}
