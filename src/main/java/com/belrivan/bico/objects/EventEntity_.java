/*
 * Describes to the ObjectBox store how EventEntity is persisted: its entity id, names, six
 * properties, which property is the id, how to read an id and how to build cursors. The store
 * learns this by calling the overridden getters, which all return static fields, so any instance
 * answers the same way as the shared __INSTANCE.
 */
package com.belrivan.bico.objects;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class EventEntity_ implements EntityInfo<EventEntity> {

    /**
     * Must be declared before the Property fields, because each one passes __INSTANCE to its
     * constructor; declared later, they would receive null during static initialisation.
     */
    public final static EventEntity_ __INSTANCE = new EventEntity_();

    public final static int __ENTITY_ID = 15;

// Properties
    public final static Property<EventEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Each property gets its position in __ALL_PROPERTIES (0 to 5) and then its model property id
     * (1 to 6). The id property just above is the only one flagged as the id and given an explicit
     * database name.
     */
    public final static Property<EventEntity> activityId = new Property<>(__INSTANCE, 1, 2, long.class, "activityId");
    public final static Property<EventEntity> systemTime = new Property<>(__INSTANCE, 2, 3, long.class, "systemTime");
    public final static Property<EventEntity> event = new Property<>(__INSTANCE, 3, 4, short.class, "event");
    public final static Property<EventEntity> eventType = new Property<>(__INSTANCE, 4, 5, short.class, "eventType");
    public final static Property<EventEntity> timerTrigger = new Property<>(__INSTANCE, 5, 6, short.class, "timerTrigger");
    
    /**
     * Array order must match each property's position number; for example timerTrigger is at index
     * 5.
     */
    @SuppressWarnings("unchecked")
    public final static Property<EventEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        activityId,
        systemTime,
        event,
        eventType,
        timerTrigger
    };
    public final static Property<EventEntity> __ID_PROPERTY = id;

    @Override
    public Class<EventEntity> getEntityClass() {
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
    public Property<EventEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EventEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EventEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EventEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public final static Class<EventEntity> __ENTITY_CLASS = EventEntity.class;
    public final static String __ENTITY_NAME = "EventEntity";
    public final static String __DB_NAME = "EventEntity";

    @Override
    public int getEntityId() {
        // Returns the literal 15 rather than __ENTITY_ID, so the two must be changed together.
        return 15;
    }

    public final static CursorFactory<EventEntity> __CURSOR_FACTORY = new EventEntityCursor.Factory();

    /**
     * Used through getIdGetter; a null object throws NullPointerException when its id field is
     * read.
     */
    final static EventEntityIdGetter __ID_GETTER = new EventEntityIdGetter();

    static final class EventEntityIdGetter implements IdGetter<EventEntity> {
        @Override
        public long getId(EventEntity object) {
            return object.id;
        }
    }
}
