/*
 * Describes WorkoutStepEntity to the store: its name, entity id, fourteen properties, id getter,
 * cursor factory and two relations. Static fields start in source order, so __INSTANCE is built
 * before the properties and relations that take it. The cursor reads each property's id to choose
 * the slot a value goes in. Two relations are declared: a to-one from a step to its workout, held
 * in workoutEntityRelationId, and a to-many to text messages, backed by each message's
 * workoutStepEntityRelationId.
 */
package com.belrivan.bico.objects;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Properties for entity "WorkoutStepEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class WorkoutStepEntity_ implements EntityInfo<WorkoutStepEntity> {

    public static final String __DB_NAME = "WorkoutStepEntity";

    /**
     * Must equal the value getEntityId returns.
     */
    public static final int __ENTITY_ID = 31;

    public static final String __ENTITY_NAME = "WorkoutStepEntity";

    public static final Class<WorkoutStepEntity> __ENTITY_CLASS = WorkoutStepEntity.class;

    /**
     * Used for efficient cursor creation.
     */
    public static final CursorFactory<WorkoutStepEntity> __CURSOR_FACTORY = new WorkoutStepEntityCursor.Factory();

    /**
     * Built before __INSTANCE and read by WorkoutStepEntityCursor's ID_GETTER field.
     */
    static final WorkoutStepEntityIdGetter __ID_GETTER = new WorkoutStepEntityIdGetter();

    // Must be initialized before the properties below, which reference it.
    public static final WorkoutStepEntity_ __INSTANCE = new WorkoutStepEntity_();

    /**
     * The first number is the property's position, which matches its index in __ALL_PROPERTIES,
     * and the second is its id, one higher here. The cursor writes values under that id, so
     * changing it changes where put stores the field.
     */
    public static final Property<WorkoutStepEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<WorkoutStepEntity> workoutStep = new Property<>(__INSTANCE, 1, 2, int.class, "workoutStep");

    public static final Property<WorkoutStepEntity> workoutStepName = new Property<>(__INSTANCE, 2, 3, String.class, "workoutStepName");

    public static final Property<WorkoutStepEntity> durationTime = new Property<>(__INSTANCE, 3, 4, long.class, "durationTime");

    public static final Property<WorkoutStepEntity> targetType = new Property<>(__INSTANCE, 4, 5, int.class, "targetType");

    public static final Property<WorkoutStepEntity> targetPowerLow = new Property<>(__INSTANCE, 5, 6, double.class, "targetPowerLow");

    public static final Property<WorkoutStepEntity> targetPowerHigh = new Property<>(__INSTANCE, 6, 7, double.class, "targetPowerHigh");

    public static final Property<WorkoutStepEntity> targetHeartRateLow = new Property<>(__INSTANCE, 7, 8, int.class, "targetHeartRateLow");

    public static final Property<WorkoutStepEntity> targetHeartRateHigh = new Property<>(__INSTANCE, 8, 9, int.class, "targetHeartRateHigh");

    public static final Property<WorkoutStepEntity> targetCadenceLow = new Property<>(__INSTANCE, 9, 10, int.class, "targetCadenceLow");

    public static final Property<WorkoutStepEntity> targetCadenceHigh = new Property<>(__INSTANCE, 10, 11, int.class, "targetCadenceHigh");

    public static final Property<WorkoutStepEntity> active = new Property<>(__INSTANCE, 11, 12, boolean.class, "active");

    public static final Property<WorkoutStepEntity> durationExtensionTime = new Property<>(__INSTANCE, 12, 13, long.class, "durationExtensionTime");

    /**
     * The cursor fills this property from the to-one relation's target id, not from a plain
     * getter.
     */
    public static final Property<WorkoutStepEntity> workoutEntityRelationId = new Property<>(__INSTANCE, 13, 14, long.class, "workoutEntityRelationId", true);

    /**
     * Listed in ordinal order, 0 through 13, matching the first constructor argument of each
     * property.
     */
    @SuppressWarnings("unchecked")
    public static final Property<WorkoutStepEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            workoutStep,
            workoutStepName,
            durationTime,
            targetType,
            targetPowerLow,
            targetPowerHigh,
            targetHeartRateLow,
            targetHeartRateHigh,
            targetCadenceLow,
            targetCadenceHigh,
            active,
            durationExtensionTime,
            workoutEntityRelationId
    };

    public static final Property<WorkoutStepEntity> __ID_PROPERTY = id;

    /**
     * To-one link to WorkoutEntity, stored in workoutEntityRelationId and reached through the
     * entity's workoutEntityRelation field.
     */
    public static final RelationInfo<WorkoutStepEntity, WorkoutEntity> workoutEntityRelation = new RelationInfo<>(__INSTANCE, WorkoutEntity_.__INSTANCE,
            workoutEntityRelationId,
            new ToOneGetter<WorkoutStepEntity>() {
                @Override
                public ToOne<WorkoutEntity> getToOne(WorkoutStepEntity entity) {
                    return entity.workoutEntityRelation;
                }
            });

    /**
     * To-many list with no column of its own. Membership is read from each WorkoutTextMessage's
     * workoutStepEntityRelationId, and the second getter reaches a message's own to-one so its
     * parent can be set when the list is applied.
     */
    public static final RelationInfo<WorkoutStepEntity, WorkoutTextMessage> workoutTextMessagesRelation = new RelationInfo<>(__INSTANCE, WorkoutTextMessage_.__INSTANCE,
            new ToManyGetter<WorkoutStepEntity>() {
                @Override
                public List<WorkoutTextMessage> getToMany(WorkoutStepEntity entity) {
                    return entity.workoutTextMessagesRelation;
                }
            },
            WorkoutTextMessage_.workoutStepEntityRelationId,
            new ToOneGetter<WorkoutTextMessage>() {
                @Override
                public ToOne<WorkoutStepEntity> getToOne(WorkoutTextMessage entity) {
                    return entity.workoutStepEntityRelation;
                }
            });

    @Override
    public Property<WorkoutStepEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WorkoutStepEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        // A literal that must stay equal to __DB_NAME, because nothing ties the two together.
        return "WorkoutStepEntity";
    }

    @Override
    public Class<WorkoutStepEntity> getEntityClass() {
        return WorkoutStepEntity.class;
    }

    @Override
    public String getEntityName() {
        return "WorkoutStepEntity";
    }

    @Override
    public int getEntityId() {
        return 31;
    }

    @Override
    public IdGetter<WorkoutStepEntity> getIdGetter() {
        return __ID_GETTER;
    }


    /**
     * Reads the id straight from the entity, so a step that has never been put reports whatever
     * value its id field holds.
     */
    static final class WorkoutStepEntityIdGetter implements IdGetter<WorkoutStepEntity> {
        @Override
        public long getId(WorkoutStepEntity object) {
            return object.getId();
        }
    }

    @Override
    public CursorFactory<WorkoutStepEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
}
