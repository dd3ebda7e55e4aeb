/*
 * Describes RouteEntity to the ObjectBox store: entity id 18, its names, the cursor factory from
 * RouteEntityCursor, and a Property handle for each of its five stored fields. RouteEntityCursor
 * reads the property ids from these handles when it writes. Changing an id here therefore changes
 * which stored property a field is written to.
 */
package com.belrivan.bico.objects;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "RouteEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class RouteEntity_ implements EntityInfo<RouteEntity> {

    public static final String __DB_NAME = "RouteEntity";
    public static final int __ENTITY_ID = 18;
    public static final String __ENTITY_NAME = "RouteEntity";

    public static final Class<RouteEntity> __ENTITY_CLASS = RouteEntity.class;

    public static final CursorFactory<RouteEntity> __CURSOR_FACTORY = new RouteEntityCursor.Factory();

    @SuppressWarnings("unused")
    static final RouteEntityIdGetter __ID_GETTER = new RouteEntityIdGetter();

    /**
     * Declared before the Property fields so that each captures this instance rather than null,
     * because static fields initialize in textual order.
     */
    public final static RouteEntity_ __INSTANCE = new RouteEntity_();

    public final static Property<RouteEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Position and property id are offset by one in this entity, from routeId at position 1 with
     * id 2 up to endRow at 4 with id 5.
     */
    public final static Property<RouteEntity> routeId = new Property<>(__INSTANCE, 1, 2, long.class, "routeId");

    public final static Property<RouteEntity> lineColor = new Property<>(__INSTANCE, 2, 3, String.class, "lineColor");

    public final static Property<RouteEntity> startRow = new Property<>(__INSTANCE, 3, 4, int.class, "startRow");

    public final static Property<RouteEntity> endRow = new Property<>(__INSTANCE, 4, 5, int.class, "endRow");

    @SuppressWarnings("unchecked")
    public final static Property<RouteEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        routeId,
        lineColor,
        startRow,
        endRow
    };

    public final static Property<RouteEntity> __ID_PROPERTY = id;

    @Override
    public Class<RouteEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<RouteEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RouteEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RouteEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RouteEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Internal
    static final class RouteEntityIdGetter implements IdGetter<RouteEntity> {
        /**
         * Returns the id field as it is. RouteEntityCursor.getId goes through this, and put
         * overwrites the field with the id the store assigns.
         */
        @Override
        public long getId(RouteEntity object) {
            return object.id;
        }
    }

}
