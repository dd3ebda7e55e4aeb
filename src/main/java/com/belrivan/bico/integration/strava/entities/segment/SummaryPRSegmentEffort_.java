/*
 * Describes the SummaryPRSegmentEffort entity to ObjectBox. It gives the table name and lists the
 * five properties with their ordinals and ids. It also supplies the cursor factory and id getter
 * the store uses to write and read these objects. Every EntityInfo getter returns one of the
 * static constants, so all callers share the same instances. Queries refer to the Property
 * constants when they filter on a column.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "SummaryPRSegmentEffort". Can be used for QueryBuilder and for referencing DB names.
 */
public final class SummaryPRSegmentEffort_ implements EntityInfo<SummaryPRSegmentEffort> {

    public static final String __DB_NAME = "SummaryPRSegmentEffort";
    public static final int __ENTITY_ID = 19;
    public static final String __ENTITY_NAME = "SummaryPRSegmentEffort";

    public static final Class<SummaryPRSegmentEffort> __ENTITY_CLASS = SummaryPRSegmentEffort.class;
    public static final CursorFactory<SummaryPRSegmentEffort> __CURSOR_FACTORY = new SummaryPRSegmentEffortCursor.Factory();
    static final SummaryPRSegmentEffortIdGetter __ID_GETTER = new SummaryPRSegmentEffortIdGetter();
    /**
     * __INSTANCE must be declared before the Property constants below, because static fields are
     * initialised in textual order and each Property is built with it; declared later, they would
     * receive null.
     */
    public final static SummaryPRSegmentEffort_ __INSTANCE = new SummaryPRSegmentEffort_();

    /**
     * The arguments are the owning entity, the ordinal (its index in __ALL_PROPERTIES), the
     * property id, the Java type and the name; the trailing true and "id" mark it as the primary
     * key, stored under the db name "id".
     */
    public final static Property<SummaryPRSegmentEffort> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<SummaryPRSegmentEffort> pr_activity_id = new Property<>(__INSTANCE, 1, 2, long.class, "pr_activity_id");
    public final static Property<SummaryPRSegmentEffort> pr_elapsed_time = new Property<>(__INSTANCE, 2, 3, int.class, "pr_elapsed_time");
    public final static Property<SummaryPRSegmentEffort> pr_date = new Property<>(__INSTANCE, 3, 4, String.class, "pr_date");
    public final static Property<SummaryPRSegmentEffort> effort_count = new Property<>(__INSTANCE, 4, 5, int.class, "effort_count");

    /**
     * Array order follows the ordinals: for example, pr_date has ordinal 3 and sits at index 3.
     */
    @SuppressWarnings("unchecked")
    public final static Property<SummaryPRSegmentEffort>[] __ALL_PROPERTIES = new Property[] {
        id,
        pr_activity_id,
        pr_elapsed_time,
        pr_date,
        effort_count
    };

    public final static Property<SummaryPRSegmentEffort> __ID_PROPERTY = id;

    @Override
    public Class<SummaryPRSegmentEffort> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<SummaryPRSegmentEffort>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SummaryPRSegmentEffort> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SummaryPRSegmentEffort> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SummaryPRSegmentEffort> getCursorFactory() {
        return __CURSOR_FACTORY;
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
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Returns the key through the entity's own getId(); this is the object handed out by
     * getIdGetter().
     */
    static final class SummaryPRSegmentEffortIdGetter implements IdGetter<SummaryPRSegmentEffort> {
        @Override
        public long getId(SummaryPRSegmentEffort object) {
            return object.getId();
        }
    }

}
