/*
 * Describes the stored WorkoutEntity type to the ObjectBox store: eight Property constants, their
 * ordered array, the id property, an id reader, the cursor factory and the to-many relation to
 * WorkoutStepEntity. WorkoutEntityCursor reads the property ids from here when it writes rows. The
 * relation ties each workout's step list to the steps' back reference. Static fields initialize in
 * textual order, so the instance comes first and everything that refers to it follows.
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

public final class WorkoutEntity_ implements EntityInfo<WorkoutEntity> {

    public static final String __DB_NAME = "WorkoutEntity";

    public static final int __ENTITY_ID = 30;

    public static final String __ENTITY_NAME = "WorkoutEntity";

    public static final Class<WorkoutEntity> __ENTITY_CLASS = WorkoutEntity.class;

    public final static CursorFactory<WorkoutEntity> __CURSOR_FACTORY = new WorkoutEntityCursor.Factory();

    static final WorkoutEntityIdGetter __ID_GETTER = new WorkoutEntityIdGetter();

    /**
     * Must exist before the Property constants and the relation, which all receive it as their
     * owner.
     */
    public final static WorkoutEntity_ __INSTANCE = new WorkoutEntity_();

    // @formatter:off
    public static final Property<WorkoutEntity> id       = new Property<WorkoutEntity>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Ordinal 1 but store id 8: ordinals follow positions in __ALL_PROPERTIES, while store ids
     * come from the model, so the two differ.
     */
    public static final Property<WorkoutEntity> third_party_id       = new Property<WorkoutEntity>(__INSTANCE, 1, 8, long.class, "third_party_id");
    /**
     * The cursor writes the four String properties in its first collect call, and only those that
     * are non-null.
     */
    public static final Property<WorkoutEntity> workoutTitle       = new Property<WorkoutEntity>(__INSTANCE, 2, 2, String.class, "workoutTitle");
    public static final Property<WorkoutEntity> workoutDescription       = new Property<WorkoutEntity>(__INSTANCE, 3, 3, String.class, "workoutDescription");
    public static final Property<WorkoutEntity> dateCreated       = new Property<WorkoutEntity>(__INSTANCE, 4, 4, String.class, "dateCreated");
    public static final Property<WorkoutEntity> datePlanned       = new Property<WorkoutEntity>(__INSTANCE, 5, 5, String.class, "datePlanned");
    /**
     * The cursor stores this as 1 for true and 0 for false.
     */
    public static final Property<WorkoutEntity> loaded     = new Property<WorkoutEntity>(__INSTANCE, 6, 6, boolean.class, "loaded");
    public static final Property<WorkoutEntity> duration    = new Property<WorkoutEntity>(__INSTANCE, 7, 7, long.class, "duration");
// @formatter:on

    @Override
    public Property<WorkoutEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Class<WorkoutEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public String getDbName() {
        return __DB_NAME;
    }

    public String getEntityName() {
        return __ENTITY_NAME;
    }

    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * The order matches ordinals 0 to 7. The array is kept after the Property declarations so that
     * static initialization finds them already assigned.
     */
    public static final Property<WorkoutEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            third_party_id,
            workoutTitle,
            workoutDescription,
            dateCreated,
            datePlanned,
            loaded,
            duration
    };

    public static final Property<WorkoutEntity> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    public Property<WorkoutEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    static final class WorkoutEntityIdGetter implements IdGetter<WorkoutEntity> {
        public long getId(WorkoutEntity object) {
            // Reads the id through getId(), whereas SessionEntity_ reads its id field directly.
            return object.getId();
        }
    }

    public IdGetter<WorkoutEntity> getIdGetter() {
        return __ID_GETTER;
    }

    public CursorFactory<WorkoutEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Links the workoutStepsRelation list of WorkoutEntity to WorkoutStepEntity. The first getter
     * returns a workout's step list, and WorkoutStepEntity_.workoutEntityRelationId is the step
     * property that points at the parent. The second getter returns each step's ToOne back to its
     * workout. The cursor applies this list after each put.
     */
    public static final RelationInfo<WorkoutEntity, WorkoutStepEntity> workoutStepsRelation
            = new RelationInfo<>(__INSTANCE, WorkoutStepEntity_.__INSTANCE,
            new ToManyGetter<WorkoutEntity>() {
                @Override
                public List<WorkoutStepEntity> getToMany(WorkoutEntity workoutEntity) {
                    return workoutEntity.workoutStepsRelation;
                }
            }, WorkoutStepEntity_.workoutEntityRelationId,
            new ToOneGetter<WorkoutStepEntity>() {
                @Override
                public ToOne<WorkoutEntity> getToOne(WorkoutStepEntity workoutStepEntity) {
                    return workoutStepEntity.workoutEntityRelation;
                }
            });
}
