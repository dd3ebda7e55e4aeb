/*
 * Static metadata ObjectBox uses for Map: names, entity id, cursor factory, id getter and five
 * property descriptors. MapCursor reads its property ids from these. Map has no relations, so no
 * RelationInfo is declared. Java initialises these statics in the order written.
 */
package com.belrivan.bico.integration.strava.entities.activity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Map". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Map_ implements EntityInfo<Map> {

    // Leading underscores for static constants to avoid possible (although unlikely) field name clashes.

    public static final String __DB_NAME = "Map";

    /**
     * Store number for this entity type; Activity uses 8 and RouteDirection 10.
     */
    public static final int __ENTITY_ID = 9;

    public static final String __ENTITY_NAME = "Map";

    public static final Class<Map> __ENTITY_CLASS = Map.class;

    /**
     * Hands out MapCursor instances for each transaction.
     */
    public static final CursorFactory<Map> __CURSOR_FACTORY = new MapCursor.Factory();

    /**
     * MapCursor reads this getter into its own ID_GETTER.
     */
    static final MapIdGetter __ID_GETTER = new MapIdGetter();

    /**
     * Declared before the Property constants because each takes it as its first argument; placed
     * later, they would receive null.
     */
    public final static Map_ __INSTANCE = new Map_();

    /**
     * Ordinal 0 and property id 1; the true flag marks the id property.
     */
    public final static Property<Map> id = new Property<Map>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Here ordinal and property id agree for every column: 1 to 2, 2 to 3, 3 to 4 and 4 to 5.
     */
    public final static Property<Map> strava_id = new Property<Map>(__INSTANCE, 1, 2, String.class, "strava_id");

    public final static Property<Map> resource_state = new Property<Map>(__INSTANCE, 2, 3, int.class, "resource_state");

    public final static Property<Map> polyline = new Property<Map>(__INSTANCE, 3, 4, String.class, "polyline");

    public final static Property<Map> summary_polyline = new Property<Map>(__INSTANCE, 4, 5, String.class, "summary_polyline");

    /**
     * Lists all five columns in ordinal order.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Map>[] __ALL_PROPERTIES = new Property[]{
            id,
            strava_id,
            resource_state,
            polyline,
            summary_polyline
    };

    public final static Property<Map> __ID_PROPERTY = id;

    @Override
    public Class<Map> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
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
    public CursorFactory<Map> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Property<Map>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<Map> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<Map> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Returns the local key, which stays 0 until the first put.
     */
    static final class MapIdGetter implements IdGetter<Map> {
        @Override
        public long getId(Map object) {
            return object.getId();
        }
    }

}
