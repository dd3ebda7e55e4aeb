/*
 * Describes the stored coordinate record to the ObjectBox store: name, entity id 7, class, five
 * properties, id getter and cursor factory. Queries and LatLngEntityCursor refer to fields through
 * these Property constants, and the cursor takes each column's property id from them. All members
 * are static final values initialised top to bottom, so __INSTANCE precedes the properties and the
 * property array follows them. The getters only return these shared values.
 */
package com.belrivan.bico.objects;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "LatLngEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LatLngEntity_ implements EntityInfo<LatLngEntity> {

    public static final String __DB_NAME = "LatLngEntity";
    /**
     * Repeated as the literal 7 in getEntityId; change both together.
     */
    public static final int __ENTITY_ID = 7;
    public static final String __ENTITY_NAME = "LatLngEntity";

    public static final Class<LatLngEntity> __ENTITY_CLASS = LatLngEntity.class;
    public static final CursorFactory<LatLngEntity> __CURSOR_FACTORY = new LatLngEntityCursor.Factory();
    static final LatLngEntityIdGetter __ID_GETTER = new LatLngEntityIdGetter();
    /**
     * Declared before the properties so each Property receives this instance rather than null
     * during static initialisation.
     */
    public static final LatLngEntity_ __INSTANCE = new LatLngEntity_();

    /**
     * Only property built with the id flag set; ordinal 0, property id 1, db name "id".
     */
    public static final Property<LatLngEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Ordinal and property id differ here: ordinal 1, property id 4. LatLngEntityCursor reads the
     * property id, so the column mapping depends on this third argument, not on field order.
     */
    public static final Property<LatLngEntity> strava_id = new Property<>(__INSTANCE, 1, 4, long.class, "strava_id");
    public static final Property<LatLngEntity> latitude = new Property<>(__INSTANCE, 2, 2, double.class, "latitude");
    public static final Property<LatLngEntity> longitude = new Property<>(__INSTANCE, 3, 3, double.class, "longitude");
    /**
     * Ordinal 4, property id 5, int; the cursor stores it in a long slot.
     */
    public static final Property<LatLngEntity> type = new Property<>(__INSTANCE, 4, 5, int.class, "type");

    @SuppressWarnings("unchecked")
    public static final Property<LatLngEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            strava_id,
            latitude,
            longitude,
            type
    };

    public static final Property<LatLngEntity> __ID_PROPERTY = id;

    @Override
    public Class<LatLngEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // Literal copy of __ENTITY_NAME; keep them equal.
        return "LatLngEntity";
    }

    @Override
    public String getDbName() {
        return "LatLngEntity";
    }

    @Override
    public Property<LatLngEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<LatLngEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<LatLngEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LatLngEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Literal copy of __ENTITY_ID.
        return 7;
    }

    /**
     * Package-private so LatLngEntityCursor can share it as its ID_GETTER.
     */
    static final class LatLngEntityIdGetter implements IdGetter<LatLngEntity> {
        @Override
        public long getId(LatLngEntity object) {
            // Returns the raw field, which is 0 until the cursor's put assigns the stored id.
            return object.id;
        }
    }

}
