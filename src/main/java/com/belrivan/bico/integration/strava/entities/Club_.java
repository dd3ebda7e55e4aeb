/*
 * Describes the Club entity to the ObjectBox store: its names, entity id, four stored properties,
 * id getter, cursor factory and a to-many link to Athlete. Every Property and the relation are
 * built against the shared __INSTANCE, so __INSTANCE has to be created before them. The store
 * reads these values through the EntityInfo methods, and queries can use the Property constants
 * directly.
 */
package com.belrivan.bico.integration.strava.entities;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;

import java.util.List;

/**
 * Properties for entity "Club". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Club_ implements EntityInfo<Club> {

// Constants for Java entity and DB property related code

    public static final String __DB_NAME = "Club";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "Club";

    public static final Class<Club> __ENTITY_CLASS = Club.class;

    public static final io.objectbox.internal.CursorFactory<Club> __CURSOR_FACTORY = new ClubCursor.Factory();

    @Internal
    static final ClubIdGetter __ID_GETTER = new ClubIdGetter();

    /**
     * Declared above the Property fields because static fields initialize top to bottom; a
     * property created before this line would be bound to a null owner.
     */
    public final static Club_ __INSTANCE = new Club_();

    /**
     * Each Property takes its ordinal, which matches its index in __ALL_PROPERTIES, and then the
     * id the store knows it by. The two need not agree: strava_id below is ordinal 1 but id 6.
     */
    public final static io.objectbox.Property<Club> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property<Club> strava_id = new io.objectbox.Property<>(__INSTANCE, 1, 6, int.class, "strava_id");

    public final static io.objectbox.Property<Club> resource_state = new io.objectbox.Property<>(__INSTANCE, 2, 3, int.class, "resource_state");

    public final static io.objectbox.Property<Club> name = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "name");

    public final static io.objectbox.Property<Club>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        strava_id,
        resource_state,
        name
    };

    public final static io.objectbox.Property<Club> __ID_PROPERTY = id;

    /**
     * Reads the to-many list through getAthleteRelation() on a given Club, and passes the trailing
     * 3 to RelationInfo as the id of this relation.
     */
    public final static io.objectbox.relation.RelationInfo<Club, Athlete> athleteRelation = new io.objectbox.relation.RelationInfo<>(__INSTANCE, Athlete_.__INSTANCE,
    new io.objectbox.internal.ToManyGetter<Club>() {
        @Override
        public List<Athlete> getToMany(Club entity) {
            return entity.getAthleteRelation();
        }
    }, 3);

    @SuppressWarnings("unchecked")
    @Override
    public Class<Club> getEntityClass() {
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
    public io.objectbox.Property<Club>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<Club> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<Club> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<Club> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Lets the store read a Club's key through getId(); __ID_GETTER holds the single instance.
     */
    @Internal
    static final class ClubIdGetter implements io.objectbox.internal.IdGetter<Club> {
        @Override
        public long getId(Club object) {
            return object.getId();
        }
    }
}
