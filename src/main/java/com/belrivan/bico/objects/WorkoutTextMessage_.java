/*
 * Describes WorkoutTextMessage to the store: its name, entity id, four properties, id getter,
 * cursor factory, and a to-one relation to its WorkoutStepEntity. Fields start in source order, so
 * __INSTANCE exists before the properties and the relation that take it. WorkoutTextMessageCursor
 * reads the property ids from here. WorkoutStepEntity_ uses workoutStepEntityRelationId and the
 * to-one getter to build its to-many list of messages.
 */
package com.belrivan.bico.objects;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Properties for entity "WorkoutTextMessage". Can be used for QueryBuilder and for referencing DB names.
 */
public final class WorkoutTextMessage_ implements EntityInfo<WorkoutTextMessage> {

    public static final String __DB_NAME = "WorkoutTextMessage";

    /**
     * Must equal the value getEntityId returns.
     */
    public static final int __ENTITY_ID = 32;

    public static final String __ENTITY_NAME = "WorkoutTextMessage";

    public static final Class<WorkoutTextMessage> __ENTITY_CLASS = WorkoutTextMessage.class;

    /**
     * Used for efficient cursor creation.
     */
    public static final CursorFactory<WorkoutTextMessage> __CURSOR_FACTORY = new WorkoutTextMessageCursor.Factory();

    static final WorkoutTextMessageIdGetter __ID_GETTER = new WorkoutTextMessageIdGetter();

    // Must be initialized before the properties below, which reference it.
    public static final WorkoutTextMessage_ __INSTANCE = new WorkoutTextMessage_();

    /**
     * The first number is the property's position, matching its index in __ALL_PROPERTIES, and the
     * second is the id the cursor writes the value under.
     */
    public static final Property<WorkoutTextMessage> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<WorkoutTextMessage> timeOffSet = new Property<>(__INSTANCE, 1, 2, int.class, "timeOffSet");

    public static final Property<WorkoutTextMessage> textMessage = new Property<>(__INSTANCE, 2, 3, String.class, "textMessage");

    /**
     * Holds the parent step's id. This one column backs both this message's to-one and the step's
     * to-many list.
     */
    public static final Property<WorkoutTextMessage> workoutStepEntityRelationId = new Property<>(__INSTANCE, 3, 4, long.class, "workoutStepEntityRelationId", true);

    /**
     * Order follows the ordinals 0 to 3.
     */
    @SuppressWarnings("unchecked")
    public static final Property<WorkoutTextMessage>[] __ALL_PROPERTIES = new Property[]{
            id,
            timeOffSet,
            textMessage,
            workoutStepEntityRelationId
    };

    public static final Property<WorkoutTextMessage> __ID_PROPERTY = id;

    /**
     * To-one from a message to its step, stored in workoutStepEntityRelationId and reached through
     * the entity's workoutStepEntityRelation field.
     */
    public static final RelationInfo<WorkoutTextMessage, WorkoutStepEntity> workoutStepEntityRelation = new RelationInfo<>(__INSTANCE, WorkoutStepEntity_.__INSTANCE,
            workoutStepEntityRelationId,
            new ToOneGetter<WorkoutTextMessage>() {
                @Override
                public ToOne<WorkoutStepEntity> getToOne(WorkoutTextMessage entity) {
                    return entity.workoutStepEntityRelation;
                }
            });

    @Override
    public Property<WorkoutTextMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WorkoutTextMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        // A literal that must stay equal to __DB_NAME.
        return "WorkoutTextMessage";
    }

    @Override
    public Class<WorkoutTextMessage> getEntityClass() {
        return WorkoutTextMessage.class;
    }

    @Override
    public String getEntityName() {
        return "WorkoutTextMessage";
    }

    @Override
    public int getEntityId() {
        return 32;
    }

    @Override
    public IdGetter<WorkoutTextMessage> getIdGetter() {
        return __ID_GETTER;
    }


    /**
     * Returns the entity's own id field, which WorkoutTextMessageCursor.getId delegates to.
     */
    static final class WorkoutTextMessageIdGetter implements IdGetter<WorkoutTextMessage> {
        @Override
        public long getId(WorkoutTextMessage object) {
            return object.getId();
        }
    }

    @Override
    public CursorFactory<WorkoutTextMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
}
