/*
 * Describes the Route entity to the ObjectBox store: its names, entity id, fifteen properties, id
 * property, id getter, cursor factory and four relations. The two to-one relations, to Athlete and
 * Map, store their target ids in the properties athleteRelationId and mapRelationId. The two
 * to-many relations, to Segment and RouteDirection, have no property here and are identified by a
 * relation id instead. Every Property and relation is bound to the shared __INSTANCE, and
 * RouteCursor reads its property ids from this class when it loads.
 */
package com.belrivan.bico.integration.strava.entities;

import com.belrivan.bico.integration.strava.entities.activity.Map;
import com.belrivan.bico.integration.strava.entities.activity.Map_;
import com.belrivan.bico.integration.strava.entities.activity.RouteDirection;
import com.belrivan.bico.integration.strava.entities.activity.RouteDirection_;
import com.belrivan.bico.integration.strava.entities.segment.Segment;
import com.belrivan.bico.integration.strava.entities.segment.Segment_;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Properties for entity "Route". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Route_ implements EntityInfo<Route> {

// Constants for Java entity and DB property related code

    public static final String __DB_NAME = "Route";

    /**
     * Id under which the store registers the Route entity; getEntityId returns it.
     */
    public static final int __ENTITY_ID = 11;

    public static final String __ENTITY_NAME = "Route";

    public static final Class<Route> __ENTITY_CLASS = Route.class;

    /**
     * The store calls this factory to obtain a RouteCursor when writing Route entities.
     */
    public static final io.objectbox.internal.CursorFactory<Route> __CURSOR_FACTORY = new RouteCursor.Factory();

    @Internal
    static final RouteIdGetter __ID_GETTER = new RouteIdGetter();

    /**
     * Created before every Property and RelationInfo field, since static fields initialize top to
     * bottom and those fields would otherwise be bound to null.
     */
    public final static Route_ __INSTANCE = new Route_();

    /**
     * Arguments are the owner, the ordinal, the property id, the Java type and the name; true with
     * "id" marks the id property and its db name.
     */
    public final static io.objectbox.Property<Route> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal and id differ here: ordinal 1 places it second in __ALL_PROPERTIES, while 16 is the
     * id RouteCursor sends for it. Every other property has id = ordinal + 1.
     */
    public final static io.objectbox.Property<Route> strava_id = new io.objectbox.Property<>(__INSTANCE, 1, 16, long.class, "strava_id");

    public final static io.objectbox.Property<Route> resource_state = new io.objectbox.Property<>(__INSTANCE, 2, 3, int.class, "resource_state");

    public final static io.objectbox.Property<Route> name = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "name");

    public final static io.objectbox.Property<Route> description = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "description");

    public final static io.objectbox.Property<Route> distance = new io.objectbox.Property<>(__INSTANCE, 5, 6, float.class, "distance");

    public final static io.objectbox.Property<Route> elevation_gain = new io.objectbox.Property<>(__INSTANCE, 6, 7, float.class, "elevation_gain");

    public final static io.objectbox.Property<Route> type = new io.objectbox.Property<>(__INSTANCE, 7, 8, int.class, "type");

    public final static io.objectbox.Property<Route> sub_type = new io.objectbox.Property<>(__INSTANCE, 8, 9, int.class, "sub_type");

    /**
     * RouteCursor reads this through isPRIVATE() and sends it as 1 or 0.
     */
    public final static io.objectbox.Property<Route> PRIVATE = new io.objectbox.Property<>(__INSTANCE, 9, 10, boolean.class, "PRIVATE");

    public final static io.objectbox.Property<Route> starred = new io.objectbox.Property<>(__INSTANCE, 10, 11, boolean.class, "starred");

    public final static io.objectbox.Property<Route> timestamp = new io.objectbox.Property<>(__INSTANCE, 11, 12, long.class, "timestamp");

    public final static io.objectbox.Property<Route> estimated_moving_time = new io.objectbox.Property<>(__INSTANCE, 12, 13, int.class, "estimated_moving_time");

    /**
     * Both relation id properties are filled by RouteCursor from each ToOne's getTargetId(), not
     * from getters on Route.
     */
    public final static io.objectbox.Property<Route> athleteRelationId = new io.objectbox.Property<>(__INSTANCE, 13, 14, long.class, "athleteRelationId", true);

    public final static io.objectbox.Property<Route> mapRelationId = new io.objectbox.Property<>(__INSTANCE, 14, 15, long.class, "mapRelationId", true);

    /**
     * Listed in ordinal order, so position i holds ordinal i, from id at 0 to mapRelationId at 14.
     */
    public final static io.objectbox.Property<Route>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        strava_id,
        resource_state,
        name,
        description,
        distance,
        elevation_gain,
        type,
        sub_type,
        PRIVATE,
        starred,
        timestamp,
        estimated_moving_time,
        athleteRelationId,
        mapRelationId
    };

    public final static io.objectbox.Property<Route> __ID_PROPERTY = id;

    /**
     * Ties athleteRelation to athleteRelationId; the getter hands the library the Route's ToOne
     * field directly.
     */
    public final static io.objectbox.relation.RelationInfo<Route, Athlete> athleteRelation = new io.objectbox.relation.RelationInfo<>(__INSTANCE, Athlete_.__INSTANCE,
    athleteRelationId, new io.objectbox.internal.ToOneGetter<Route>() {
        @Override
        public ToOne<Athlete> getToOne(Route entity) {
            return entity.athleteRelation;
        }
    });

    /**
     * Same pattern for Map, with the link stored in mapRelationId.
     */
    public final static io.objectbox.relation.RelationInfo<Route, Map> mapRelation = new io.objectbox.relation.RelationInfo<>(__INSTANCE, Map_.__INSTANCE,
    mapRelationId, new io.objectbox.internal.ToOneGetter<Route>() {
        @Override
        public ToOne<Map> getToOne(Route entity) {
            return entity.mapRelation;
        }
    });

    /**
     * A to-many relation with no property. The list is read from the segmentsRelation field, and
     * the trailing 6 is passed as this relation's id, distinct from the 7 used for directions.
     */
    public final static io.objectbox.relation.RelationInfo<Route, Segment> segmentsRelation = new io.objectbox.relation.RelationInfo<>(__INSTANCE, Segment_.__INSTANCE,
    new io.objectbox.internal.ToManyGetter<Route>() {
        @Override
        public List<Segment> getToMany(Route entity) {
            return entity.segmentsRelation;
        }
    }, 6);

    /**
     * Same as segments, but for RouteDirection with relation id 7.
     */
    public final static io.objectbox.relation.RelationInfo<Route, RouteDirection> directionsRelation = new io.objectbox.relation.RelationInfo<>(__INSTANCE, RouteDirection_.__INSTANCE,
    new io.objectbox.internal.ToManyGetter<Route>() {
        @Override
        public List<RouteDirection> getToMany(Route entity) {
            return entity.directionsRelation;
        }
    }, 7);

    @SuppressWarnings("unchecked")
    @Override
    public Class<Route> getEntityClass() {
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
    public io.objectbox.Property<Route>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<Route> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<Route> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<Route> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads a Route's key through getId() for the store; __ID_GETTER and RouteCursor.ID_GETTER
     * share one instance.
     */
    @Internal
    static final class RouteIdGetter implements io.objectbox.internal.IdGetter<Route> {
        @Override
        public long getId(Route object) {
            return object.getId();
        }
    }
}
