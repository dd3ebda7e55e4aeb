/*
 * Describes the Gear entity to the ObjectBox store: its name, entity id, eleven properties, id
 * property, id getter, cursor factory, and a to-one link to Athlete. Each Property and the
 * relation are bound to the shared __INSTANCE. GearCursor reads the property ids from here when it
 * loads, so the ids below are what put sends to the store. Queries may use the Property constants
 * directly, while the store reaches the same values through the EntityInfo methods.
 */
package com.belrivan.bico.integration.strava.entities;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.relation.ToOne;

/**
 * Properties for entity "Gear". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Gear_ implements EntityInfo<Gear> {

// Constants for Java entity and DB property related code

    public static final String __DB_NAME = "Gear";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "Gear";

    public static final Class<Gear> __ENTITY_CLASS = Gear.class;

    /**
     * The store uses this to open a GearCursor whenever it writes Gear entities.
     */
    public static final io.objectbox.internal.CursorFactory<Gear> __CURSOR_FACTORY = new GearCursor.Factory();

    @Internal
    static final GearIdGetter __ID_GETTER = new GearIdGetter();

    /**
     * Must be initialized before the Property fields: static fields run top to bottom, and a
     * property created earlier would be bound to null.
     */
    public final static Gear_ __INSTANCE = new Gear_();

    /**
     * Arguments are the owner, the ordinal (its index in __ALL_PROPERTIES) and the id the store
     * uses. In this entity the id is always one more than the ordinal, e.g. name is ordinal 3 and
     * id 4. The true and "id" mark the id property and its db name.
     */
    public final static io.objectbox.Property<Gear> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property<Gear> strava_id = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "strava_id");

    public final static io.objectbox.Property<Gear> primary = new io.objectbox.Property<>(__INSTANCE, 2, 3, boolean.class, "primary");

    public final static io.objectbox.Property<Gear> name = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "name");

    public final static io.objectbox.Property<Gear> distance = new io.objectbox.Property<>(__INSTANCE, 4, 5, float.class, "distance");

    public final static io.objectbox.Property<Gear> brand_name = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "brand_name");

    public final static io.objectbox.Property<Gear> model_name = new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "model_name");

    public final static io.objectbox.Property<Gear> frame_type = new io.objectbox.Property<>(__INSTANCE, 7, 8, String.class, "frame_type");

    public final static io.objectbox.Property<Gear> description = new io.objectbox.Property<>(__INSTANCE, 8, 9, String.class, "description");

    public final static io.objectbox.Property<Gear> resource_state = new io.objectbox.Property<>(__INSTANCE, 9, 10, int.class, "resource_state");

    /**
     * Holds the target id of athleteRelation; GearCursor fills it from
     * getAthleteRelation().getTargetId() rather than from a getter.
     */
    public final static io.objectbox.Property<Gear> athleteRelationId = new io.objectbox.Property<>(__INSTANCE, 10, 11, long.class, "athleteRelationId", true);

    /**
     * Listed in ordinal order, so position i holds the property with ordinal i, from id at 0 to
     * athleteRelationId at 10.
     */
    public final static io.objectbox.Property<Gear>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        strava_id,
        primary,
        name,
        distance,
        brand_name,
        model_name,
        frame_type,
        description,
        resource_state,
        athleteRelationId
    };

    public final static io.objectbox.Property<Gear> __ID_PROPERTY = id;

    /**
     * Links Gear to Athlete through athleteRelationId; the getter hands the library the entity's
     * ToOne so it can read or set the target.
     */
    public final static io.objectbox.relation.RelationInfo<Gear, Athlete> athleteRelation = new io.objectbox.relation.RelationInfo<>(__INSTANCE, Athlete_.__INSTANCE,
    athleteRelationId, new io.objectbox.internal.ToOneGetter<Gear>() {
        @Override
        public ToOne<Athlete> getToOne(Gear entity) {
            return entity.getAthleteRelation();
        }
    });

    @SuppressWarnings("unchecked")
    @Override
    public Class<Gear> getEntityClass() {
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
    public io.objectbox.Property<Gear>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<Gear> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<Gear> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<Gear> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Lets the store read a Gear's key through getId(); __ID_GETTER and GearCursor.ID_GETTER share
     * one instance.
     */
    @Internal
    static final class GearIdGetter implements io.objectbox.internal.IdGetter<Gear> {
        @Override
        public long getId(Gear object) {
            return object.getId();
        }
    }
}
