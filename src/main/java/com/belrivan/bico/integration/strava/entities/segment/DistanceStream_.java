/*
 * Describes the DistanceStream entity to ObjectBox: its store name, entity id, class, cursor
 * factory and id getter, plus one Property for each stored field. DistanceStreamCursor reads the
 * property ids from these constants when it writes. The static fields initialise in textual order,
 * and the EntityInfo getters only return the shared constants.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity DistanceStream.
 */
public final class DistanceStream_ implements EntityInfo<DistanceStream> {

    public static final String __DB_NAME = "DistanceStream";

    public static final int __ENTITY_ID = 22;

    public static final String __ENTITY_NAME = "DistanceStream";

    public static final Class<DistanceStream> __ENTITY_CLASS = DistanceStream.class;

    public static final CursorFactory<DistanceStream> __CURSOR_FACTORY = new DistanceStreamCursor.Factory();

    static final DistanceStreamIdGetter __ID_GETTER = new DistanceStreamIdGetter();

    /**
     * This field is declared before the Property constants because each one takes it as its owner.
     * If it were placed below them, they would get null.
     */
    public final static DistanceStream_ __INSTANCE = new DistanceStream_();

    /**
     * The arguments are owner, ordinal, property id, type and name. The extra true marks this as
     * the id property, stored under the name "id".
     */
    public final static Property<DistanceStream> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal and property id differ here (1 and 5). The cursor reads .id, so this field is
     * written under 5.
     */
    public final static Property<DistanceStream> strava_segment_effort_id = new Property<>(__INSTANCE, 1, 5, long.class, "strava_segment_effort_id");

    public final static Property<DistanceStream> dataJsonArray = new Property<>(__INSTANCE, 2, 6, String.class, "dataJsonArray");

    public final static Property<DistanceStream> series_type = new Property<>(__INSTANCE, 3, 2, String.class, "series_type");

    public final static Property<DistanceStream> original_size = new Property<>(__INSTANCE, 4, 3, int.class, "original_size");

    public final static Property<DistanceStream> resolution = new Property<>(__INSTANCE, 5, 4, String.class, "resolution");

    /**
     * Each property's ordinal equals its position in this array, from id at 0 to resolution at 5.
     * Reordering the array would break that match.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DistanceStream>[] __ALL_PROPERTIES = new Property[]{
        id,
        strava_segment_effort_id,
        dataJsonArray,
        series_type,
        original_size,
        resolution
    };

    public final static Property<DistanceStream> __ID_PROPERTY = id;

    @Override
    public Class<DistanceStream> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Returns the shared array itself, so changing its contents affects every caller.
     */
    @Override
    public Property<DistanceStream>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DistanceStream> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DistanceStream> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DistanceStream> getCursorFactory() {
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
     * Reads the id through getId, and DistanceStreamCursor.getId delegates to this.
     */
    static final class DistanceStreamIdGetter implements IdGetter<DistanceStream> {

        @Override
        public long getId(DistanceStream object) {
            return object.getId();
        }
    }

}
