/*
 * Describes the SegmentEffortStream entity to ObjectBox: its names, numeric entity id, properties,
 * id getter, cursor factory and three to-one relations. The static fields are built in declaration
 * order, with __INSTANCE before the properties and relations that refer to it. The EntityInfo
 * methods return these same values. The cursor reads its property ids from here, and the entity's
 * constructor binds its ToOne fields to the RelationInfo objects defined here.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class SegmentEffortStream_ implements EntityInfo<SegmentEffortStream> {
    public static final String __DB_NAME = "SegmentEffortStream";

    /**
     * Numeric entity id in the store's model. getEntityId returns the same literal, so the two
     * must change together.
     */
    public static final int __ENTITY_ID = 20;

    public static final String __ENTITY_NAME = "SegmentEffortStream";

    @SuppressWarnings("unchecked")
    public static final Class<SegmentEffortStream> __ENTITY_CLASS = SegmentEffortStream.class;

    /**
     * Factory the store uses when it needs a SegmentEffortStreamCursor.
     */
    public static final CursorFactory<SegmentEffortStream> __CURSOR_FACTORY = new SegmentEffortStreamCursor.Factory();

    static final SegmentEffortStreamIdGetter __ID_GETTER = new SegmentEffortStreamIdGetter();

    // Must be initialized before the properties below, which reference it.
    public static final SegmentEffortStream_ __INSTANCE = new SegmentEffortStream_();

    /**
     * Arguments are owner, ordinal, model property id, Java type and name. id is additionally
     * flagged as the id property, with db name "id". Ordinals 0 to 5 match each property's index
     * in __ALL_PROPERTIES, and the second number is the id the cursor passes in its collect calls.
     */
    public static final Property<SegmentEffortStream> id = new Property<SegmentEffortStream>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<SegmentEffortStream> strava_segment_id = new Property<SegmentEffortStream>(__INSTANCE, 1, 6, long.class, "strava_segment_id");
    public static final Property<SegmentEffortStream> strava_segment_effort_id = new Property<SegmentEffortStream>(__INSTANCE, 2, 2, long.class, "strava_segment_effort_id");
    /**
     * The entity class has no field for these three properties; the cursor takes their values from
     * the ToOne fields' target ids.
     */
    public static final Property<SegmentEffortStream> distanceStreamRelationId = new Property<SegmentEffortStream>(__INSTANCE, 3, 7, long.class, "distanceStreamRelationId", true);
    public static final Property<SegmentEffortStream> timeStreamRelationId = new Property<SegmentEffortStream>(__INSTANCE, 4, 8, long.class, "timeStreamRelationId", true);
    public static final Property<SegmentEffortStream> latlngStreamRelationId = new Property<SegmentEffortStream>(__INSTANCE, 5, 9, long.class, "latlngStreamRelationId", true);
    /**
     * Kept in ordinal order, so each property's ordinal equals its index in this array.
     */
    @SuppressWarnings("unchecked")
    public static final Property<SegmentEffortStream>[] __ALL_PROPERTIES = new Property[]{
        id,
        strava_segment_id,
        strava_segment_effort_id,
        distanceStreamRelationId,
        timeStreamRelationId,
        latlngStreamRelationId
    };
    public static final Property<SegmentEffortStream> __ID_PROPERTY = id;
    /**
     * Ties distanceStreamRelationId to the DistanceStream entity. The ToOneGetter returns the
     * entity's matching ToOne field, and the entity constructor passes this RelationInfo to that
     * ToOne.
     */
    public static final RelationInfo<SegmentEffortStream, DistanceStream> distanceStreamRelation = new RelationInfo<>(__INSTANCE, DistanceStream_.__INSTANCE,
        distanceStreamRelationId, new ToOneGetter<SegmentEffortStream>() {
        @Override
        public ToOne<DistanceStream> getToOne(SegmentEffortStream entity) {
            return entity.distanceStreamRelation;
        }
    });
    /**
     * Same pattern for the time stream, keyed by timeStreamRelationId.
     */
    public static final RelationInfo<SegmentEffortStream, TimeStream> timeStreamRelation = new RelationInfo<>(__INSTANCE, TimeStream_.__INSTANCE,
        timeStreamRelationId, new ToOneGetter<SegmentEffortStream>() {
        @Override
        public ToOne<TimeStream> getToOne(SegmentEffortStream entity) {
            return entity.timeStreamRelation;
        }
    });
    /**
     * Same pattern for the latlng stream, keyed by latlngStreamRelationId.
     */
    public static final RelationInfo<SegmentEffortStream, LatLngStream> latlngStreamRelation = new RelationInfo<>(__INSTANCE, LatLngStream_.__INSTANCE,
        latlngStreamRelationId, new ToOneGetter<SegmentEffortStream>() {
        @Override
        public ToOne<LatLngStream> getToOne(SegmentEffortStream entity) {
            return entity.latlngStreamRelation;
        }
    });

    @Override
    public Class<SegmentEffortStream> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // Returns a literal rather than __ENTITY_NAME, so renaming the entity means updating both;
        // getDbName works the same way with __DB_NAME.
        return "SegmentEffortStream";
    }

    @Override
    public String getDbName() {
        return "SegmentEffortStream";
    }

    @Override
    public int getEntityId() {
        return 20;
    }

    @Override
    public Property<SegmentEffortStream>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SegmentEffortStream> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SegmentEffortStream> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SegmentEffortStream> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the entity's id through getId; the cursor's getId uses it via __ID_GETTER.
     */
    static final class SegmentEffortStreamIdGetter implements IdGetter<SegmentEffortStream> {
        public long getId(SegmentEffortStream object) {
            return object.getId();
        }
    }

}
