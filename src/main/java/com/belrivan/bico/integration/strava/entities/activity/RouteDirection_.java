/*
 * Static metadata ObjectBox uses for RouteDirection: names, entity id, cursor factory, id getter,
 * six properties and the to-one relation to Route. RouteDirectionCursor reads its property ids
 * from these constants. routeRelation binds the routeRelationId column to Route_ and reaches each
 * entity's ToOne through its getter. Java initialises these statics in the order written, so
 * __INSTANCE must be set before the properties and the relation that take it.
 */
package com.belrivan.bico.integration.strava.entities.activity;

import com.belrivan.bico.integration.strava.entities.Route;
import com.belrivan.bico.integration.strava.entities.Route_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Properties for entity "RouteDirection". Can be used for QueryBuilder and for referencing DB names.
 */
public final class RouteDirection_ implements EntityInfo<RouteDirection> {

    // Leading underscores for static constants to avoid possible (although unlikely) field name clashes.

    public static final String __DB_NAME = "RouteDirection";

    /**
     * Store number for this entity type; Activity uses 8 and Map 9.
     */
    public static final int __ENTITY_ID = 10;

    public static final String __ENTITY_NAME = "RouteDirection";

    public static final Class<RouteDirection> __ENTITY_CLASS = RouteDirection.class;

    /**
     * Hands out RouteDirectionCursor instances for each transaction.
     */
    public static final CursorFactory<RouteDirection> __CURSOR_FACTORY = new RouteDirectionCursor.Factory();

    static final RouteDirectionIdGetter __ID_GETTER = new RouteDirectionIdGetter();

    /**
     * Declared before the Property and RelationInfo constants, whose constructors take it; placed
     * later, they would receive null.
     */
    public final static RouteDirection_ __INSTANCE = new RouteDirection_();

    /**
     * Ordinal 0 and property id 1; the true flag marks the id property.
     */
    public final static Property<RouteDirection> id = new Property<RouteDirection>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal 1 but property id 6, so position in __ALL_PROPERTIES does not match the id that the
     * cursor writes.
     */
    public final static Property<RouteDirection> strava_id = new Property<RouteDirection>(__INSTANCE, 1, 6, long.class, "strava_id");

    /**
     * Here ordinal and id agree at 2, and likewise 3, 4 and 5 for the next three.
     */
    public final static Property<RouteDirection> distance = new Property<RouteDirection>(__INSTANCE, 2, 2, float.class, "distance");

    public final static Property<RouteDirection> action = new Property<RouteDirection>(__INSTANCE, 3, 3, int.class, "action");

    public final static Property<RouteDirection> name = new Property<RouteDirection>(__INSTANCE, 4, 4, String.class, "name");

    /**
     * No field on RouteDirection backs this column; the cursor fills it from
     * routeRelation.getTargetId().
     */
    public final static Property<RouteDirection> routeRelationId = new Property<RouteDirection>(__INSTANCE, 5, 5, long.class, "routeRelationId", true);

    /**
     * Lists all six columns in ordinal order, with strava_id second despite its id of 6.
     */
    @SuppressWarnings("unchecked")
    public final static Property<RouteDirection>[] __ALL_PROPERTIES = new Property[]{
            id,
            strava_id,
            distance,
            action,
            name,
            routeRelationId
    };

    public final static Property<RouteDirection> __ID_PROPERTY = id;

    /**
     * Links RouteDirection to Route through the routeRelationId column; the getter gives the
     * library each entity's routeRelation.
     */
    public final static RelationInfo<RouteDirection, Route> routeRelation = new RelationInfo<>(__INSTANCE,
            Route_.__INSTANCE, routeRelationId, new ToOneGetter<RouteDirection>() {
        @Override
        public ToOne<Route> getToOne(RouteDirection entity) {
            return entity.routeRelation;
        }
    });

    @Override
    public Class<RouteDirection> getEntityClass() {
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
    public CursorFactory<RouteDirection> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Property<RouteDirection>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<RouteDirection> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<RouteDirection> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Returns the local key, which stays 0 until the first put.
     */
    static final class RouteDirectionIdGetter implements IdGetter<RouteDirection> {
        @Override
        public long getId(RouteDirection object) {
            return object.getId();
        }
    }

}
