/*
 * Static metadata ObjectBox uses for Activity: names, entity id, cursor factory, id getter, the
 * two stored properties and the to-many relation to SegmentEffort. ActivityCursor reads its
 * property ids and id getter from these constants. The segment effort link is reached only through
 * the getter inside segmentEffortRelation. Java initialises these statics in the order written,
 * which matters for __INSTANCE.
 */
package com.belrivan.bico.integration.strava.entities.activity;

import com.belrivan.bico.integration.strava.entities.segment.SegmentEffort;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffort_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Properties for entity "Activity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Activity_ implements EntityInfo<Activity> {

    // Leading underscores for static constants to avoid possible (although unlikely) field name clashes.

    public static final String __DB_NAME = "Activity";

    /**
     * Number the store uses to identify this entity type, next to Map at 9 and RouteDirection at
     * 10.
     */
    public static final int __ENTITY_ID = 8;

    public static final String __ENTITY_NAME = "Activity";

    public static final Class<Activity> __ENTITY_CLASS = Activity.class;

    /**
     * Hands out ActivityCursor instances for each transaction.
     */
    public static final CursorFactory<Activity> __CURSOR_FACTORY = new ActivityCursor.Factory();

    static final ActivityIdGetter __ID_GETTER = new ActivityIdGetter();

    /**
     * Declared before the Property and RelationInfo constants because their constructors take it;
     * moving it below them would pass null.
     */
    public final static Activity_ __INSTANCE = new Activity_();

    /**
     * Ordinal 0 and property id 1; the true flag marks it as the id property.
     */
    public final static Property<Activity> id = new Property<Activity>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Property id 2 is the value ActivityCursor caches as __ID_strava_id.
     */
    public final static Property<Activity> strava_id = new Property<Activity>(__INSTANCE, 1, 2, long.class, "strava_id");

    /**
     * Only these two are columns; segment_efforts and the relation list are not stored as
     * properties.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Activity>[] __ALL_PROPERTIES = new Property[]{
            id,
            strava_id
    };

    public final static Property<Activity> __ID_PROPERTY = id;

    /**
     * Ties Activity to SegmentEffort as a to-many with relation id 10; the getter gives the
     * library each entity's segmentEffortRelation.
     */
    public final static RelationInfo<Activity, SegmentEffort> segmentEffortRelation = new RelationInfo<>(__INSTANCE,
            SegmentEffort_.__INSTANCE, new ToManyGetter<Activity>() {
        @Override
        public List<SegmentEffort> getToMany(Activity entity) {
            return entity.segmentEffortRelation;
        }
    }, 10);

    @Override
    public Class<Activity> getEntityClass() {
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
    public CursorFactory<Activity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Property<Activity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<Activity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<Activity> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Returns the local key, which is 0 for an entity not yet put.
     */
    static final class ActivityIdGetter implements IdGetter<Activity> {
        @Override
        public long getId(Activity object) {
            return object.getId();
        }
    }

}
