/*
 * Describes SegmentEffortEntity to the ObjectBox store: entity id 26, its names, the cursor
 * factory, a Property handle per stored value, and the RelationInfo for its link to Segment. The
 * relation is stored through segmentRelationId, a property with no matching field, whose value the
 * cursor takes from the ToOne's target id. The entity's constructors pass segmentRelation to each
 * ToOne they create. Its getter resolves which ToOne on an object belongs to that relation.
 */
package com.belrivan.bico.objects;

import com.belrivan.bico.integration.strava.entities.segment.Segment;
import com.belrivan.bico.integration.strava.entities.segment.Segment_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Properties for entity "SegmentEffortEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class SegmentEffortEntity_ implements EntityInfo<SegmentEffortEntity> {

    public static final String __DB_NAME = "SegmentEffortEntity";
    public static final int __ENTITY_ID = 26;
    public static final String __ENTITY_NAME = "SegmentEffortEntity";

    public static final Class<SegmentEffortEntity> __ENTITY_CLASS = SegmentEffortEntity.class;

    public static final CursorFactory<SegmentEffortEntity> __CURSOR_FACTORY = new SegmentEffortEntityCursor.Factory();

    @SuppressWarnings("unused")
    static final SegmentEffortEntityIdGetter __ID_GETTER = new SegmentEffortEntityIdGetter();

    /**
     * Must precede the Property and RelationInfo fields, which capture it during static
     * initialization in textual order.
     */
    public final static SegmentEffortEntity_ __INSTANCE = new SegmentEffortEntity_();

    /**
     * Each property id here is its position plus one, from id at position 0 with id 1 to
     * segmentRelationId at 9 with id 10. The cursor reads these ids when it writes.
     */
    public final static Property<SegmentEffortEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<SegmentEffortEntity> activityId = new Property<>(__INSTANCE, 1, 2, long.class, "activityId");

    public final static Property<SegmentEffortEntity> segmentId = new Property<>(__INSTANCE, 2, 3, long.class, "segmentId");

    public final static Property<SegmentEffortEntity> segmentEffortStartTimerTime = new Property<>(__INSTANCE, 3, 4, long.class, "segmentEffortStartTimerTime");

    public final static Property<SegmentEffortEntity> segmentEffortEndTimerTime = new Property<>(__INSTANCE, 4, 5, long.class, "segmentEffortEndTimerTime");

    public final static Property<SegmentEffortEntity> segmentEffortTime = new Property<>(__INSTANCE, 5, 6, double.class, "segmentEffortTime");

    public final static Property<SegmentEffortEntity> segmentPrTimeDelta = new Property<>(__INSTANCE, 6, 7, double.class, "segmentPrTimeDelta");

    public final static Property<SegmentEffortEntity> segmentSecondTimeDelta = new Property<>(__INSTANCE, 7, 8, double.class, "segmentSecondTimeDelta");

    public final static Property<SegmentEffortEntity> segmentThirdTimeDelta = new Property<>(__INSTANCE, 8, 9, double.class, "segmentThirdTimeDelta");

    /**
     * SegmentEffortEntity has no field of this name. The extra true argument sets it apart from
     * the plain properties, and its value is the segment relation's target id.
     */
    public final static Property<SegmentEffortEntity> segmentRelationId = new Property<>(__INSTANCE, 9, 10, long.class, "segmentRelationId", true);

    /**
     * Ten handles in position order, 0 to 9, so index i must hold the property whose position is
     * i.
     */
    @SuppressWarnings("unchecked")
    public final static Property<SegmentEffortEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        activityId,
        segmentId,
        segmentEffortStartTimerTime,
        segmentEffortEndTimerTime,
        segmentEffortTime,
        segmentPrTimeDelta,
        segmentSecondTimeDelta,
        segmentThirdTimeDelta,
        segmentRelationId
    };

    public final static Property<SegmentEffortEntity> __ID_PROPERTY = id;

    /**
     * Must come after segmentRelationId and __INSTANCE, since both are read here. The ToOne built
     * in each SegmentEffortEntity constructor is bound to this info, and the getter returns that
     * object's segmentRelation field.
     */
    public final static RelationInfo<SegmentEffortEntity, Segment> segmentRelation = new RelationInfo<>(__INSTANCE, Segment_.__INSTANCE,
        segmentRelationId, new ToOneGetter<SegmentEffortEntity>() {
        @Override
        public ToOne<Segment> getToOne(SegmentEffortEntity entity) {
            return entity.segmentRelation;
        }
    });

    @Override
    public Class<SegmentEffortEntity> getEntityClass() {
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
    public Property<SegmentEffortEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SegmentEffortEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SegmentEffortEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SegmentEffortEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Internal
    static final class SegmentEffortEntityIdGetter implements IdGetter<SegmentEffortEntity> {
        /**
         * Reads the id field directly. It holds 0 until a put assigns an id, unless setId was
         * called.
         */
        @Override
        public long getId(SegmentEffortEntity object) {
            return object.id;
        }
    }

}
