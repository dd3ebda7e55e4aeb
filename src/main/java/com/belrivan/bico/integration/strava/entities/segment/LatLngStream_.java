/*
 * Gives ObjectBox the metadata for LatLngStream: store name, entity id, class, cursor factory, id
 * getter and one Property for each stored field. LatLngStreamCursor takes its property ids from
 * these constants. The static fields initialise top to bottom, and the EntityInfo methods return
 * the same shared objects on every call.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity LatLngStream.
 */
public final class LatLngStream_ implements EntityInfo<LatLngStream> {

    public static final String __DB_NAME = "LatLngStream";

    public static final int __ENTITY_ID = 24;

    public static final String __ENTITY_NAME = "LatLngStream";

    public static final Class<LatLngStream> __ENTITY_CLASS = LatLngStream.class;

    public static final CursorFactory<LatLngStream> __CURSOR_FACTORY = new LatLngStreamCursor.Factory();

    static final LatLngStreamIdGetter __ID_GETTER = new LatLngStreamIdGetter();

    /**
     * This must precede the Property constants, since each passes it as owner. Declared later, it
     * would still be null when they are built.
     */
    public final static LatLngStream_ __INSTANCE = new LatLngStream_();

    /**
     * The arguments are owner, ordinal, property id, type and name. The true and "id" mark this as
     * the id property and give its stored name.
     */
    public final static Property<LatLngStream> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Unlike DistanceStream_, the ids here run 1 to 6 in ordinal order, so this field has ordinal
     * 1 and id 2.
     */
    public final static Property<LatLngStream> strava_segment_effort_id = new Property<>(__INSTANCE, 1, 2, long.class, "strava_segment_effort_id");

    public final static Property<LatLngStream> dataJsonArray = new Property<>(__INSTANCE, 2, 3, String.class, "dataJsonArray");

    public final static Property<LatLngStream> series_type = new Property<>(__INSTANCE, 3, 4, String.class, "series_type");

    public final static Property<LatLngStream> original_size = new Property<>(__INSTANCE, 4, 5, int.class, "original_size");

    public final static Property<LatLngStream> resolution = new Property<>(__INSTANCE, 5, 6, String.class, "resolution");

    /**
     * The array index of each property equals its ordinal, 0 to 5, so entries must stay in this
     * order.
     */
    @SuppressWarnings("unchecked")
    public final static Property<LatLngStream>[] __ALL_PROPERTIES = new Property[]{
        id,
        strava_segment_effort_id,
        dataJsonArray,
        series_type,
        original_size,
        resolution
    };

    public final static Property<LatLngStream> __ID_PROPERTY = id;

    @Override
    public Class<LatLngStream> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * The same array instance is returned every time, not a copy.
     */
    @Override
    public Property<LatLngStream>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<LatLngStream> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<LatLngStream> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LatLngStream> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Returns the entity's own id, and LatLngStreamCursor.getId goes through this getter.
     */
    static final class LatLngStreamIdGetter implements IdGetter<LatLngStream> {

        @Override
        public long getId(LatLngStream object) {
            return object.getId();
        }
    }

}
