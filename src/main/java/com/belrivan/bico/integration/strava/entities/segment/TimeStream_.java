/*
 * Describes the TimeStream entity to ObjectBox: its table name, entity id and six properties, one
 * of them the long key id. TimeStreamCursor reads its property ids from these constants to decide
 * which slot each field goes into. Its Factory is exposed here through __CURSOR_FACTORY. Every
 * EntityInfo getter returns a static constant, so all callers see the same shared objects.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "TimeStream". Can be used for QueryBuilder and for referencing DB names.
 */
public final class TimeStream_ implements EntityInfo<TimeStream> {

    public static final String __DB_NAME = "TimeStream";
    public static final int __ENTITY_ID = 25;
    public static final String __ENTITY_NAME = "TimeStream";

    public static final Class<TimeStream> __ENTITY_CLASS = TimeStream.class;
    public static final CursorFactory<TimeStream> __CURSOR_FACTORY = new TimeStreamCursor.Factory();
    static final TimeStreamIdGetter __ID_GETTER = new TimeStreamIdGetter();
    /**
     * __INSTANCE must come before the Property constants, because static fields initialise in
     * textual order and each Property receives it; declared later, they would get null.
     */
    public final static TimeStream_ __INSTANCE = new TimeStream_();

    public final static Property<TimeStream> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<TimeStream> strava_segment_effort_id = new Property<>(__INSTANCE, 1, 2, long.class, "strava_segment_effort_id");
    /**
     * dataJsonArray, series_type and resolution are the string columns, which TimeStreamCursor
     * writes only when they are non-null.
     */
    public final static Property<TimeStream> dataJsonArray = new Property<>(__INSTANCE, 2, 3, String.class, "dataJsonArray");
    public final static Property<TimeStream> series_type = new Property<>(__INSTANCE, 3, 4, String.class, "series_type");
    /**
     * original_size is declared int here, but the cursor passes it through a long slot.
     */
    public final static Property<TimeStream> original_size = new Property<>(__INSTANCE, 4, 5, int.class, "original_size");
    public final static Property<TimeStream> resolution = new Property<>(__INSTANCE, 5, 6, String.class, "resolution");

    /**
     * The order must match the ordinals 0 to 5 given as each constructor's second argument.
     */
    @SuppressWarnings("unchecked")
    public final static Property<TimeStream>[] __ALL_PROPERTIES = new Property[] {
        id,
        strava_segment_effort_id,
        dataJsonArray,
        series_type,
        original_size,
        resolution
    };

    public final static Property<TimeStream> __ID_PROPERTY = id;

    @Override
    public Class<TimeStream> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<TimeStream>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<TimeStream> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<TimeStream> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<TimeStream> getCursorFactory() {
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

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Package-visible, so TimeStreamCursor in the same package can keep it as its ID_GETTER.
     */
    static final class TimeStreamIdGetter implements IdGetter<TimeStream> {
        @Override
        public long getId(TimeStream object) {
            return object.getId();
        }
    }

}
