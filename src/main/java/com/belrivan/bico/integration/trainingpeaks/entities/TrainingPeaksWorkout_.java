/*
 * Describes the TrainingPeaksWorkout entity to the ObjectBox database through one shared instance.
 * That instance exposes the entity's name, numeric id, ordered property list, id property, id
 * getter and cursor factory, which ObjectBox reads when it builds cursors and queries. The static
 * Property fields also serve as query handles. Each one pairs a position in the property array
 * with a model property id and a Java type.
 */
package com.belrivan.bico.integration.trainingpeaks.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class TrainingPeaksWorkout_ implements EntityInfo<TrainingPeaksWorkout> {

    public static final TrainingPeaksWorkout_ __INSTANCE = new TrainingPeaksWorkout_();

    /* E N T I T Y   P R O P E R T I E S */

    public static final Property<TrainingPeaksWorkout> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

    public static final Property<TrainingPeaksWorkout> trainingPeaks_id = new Property<>(__INSTANCE, 1, 2, Long.TYPE, "trainingPeaks_id");

    public static final Property<TrainingPeaksWorkout> Title = new Property<>(__INSTANCE, 2, 3, String.class, "Title");

    /**
     * Ordinal and model id differ here: Description sits at position 3 in the property array but
     * carries property id 10. So ordinals run 0 to 9 while ids do not follow the same order.
     */
    public static final Property<TrainingPeaksWorkout> Description = new Property<>(__INSTANCE, 3, 10, String.class, "Description");

    public static final Property<TrainingPeaksWorkout> WorkoutDay = new Property<>(__INSTANCE, 4, 4, String.class, "WorkoutDay");

    public static final Property<TrainingPeaksWorkout> WorkoutType = new Property<>(__INSTANCE, 5, 5, String.class, "WorkoutType");

    public static final Property<TrainingPeaksWorkout> TotalTimePlanned = new Property<>(__INSTANCE, 6, 6, String.class, "TotalTimePlanned");

    /**
     * The planned distance, TSS and IF values use boxed Double, so these columns can hold null,
     * unlike the two primitive long fields above.
     */
    public static final Property<TrainingPeaksWorkout> DistancePlanned = new Property<>(__INSTANCE, 7, 7, Double.class, "DistancePlanned");

    public static final Property<TrainingPeaksWorkout> TssPlanned = new Property<>(__INSTANCE, 8, 8, Double.class, "TssPlanned");

    public static final Property<TrainingPeaksWorkout> IFPlanned = new Property<>(__INSTANCE, 9, 9, Double.class, "IFPlanned");

    /**
     * Entries must follow the ordinals 0 to 9. The array must also be declared after the fields it
     * lists, because static initializers run top to bottom and an earlier array would hold nulls.
     */
    @SuppressWarnings("unchecked")
    public static final Property<TrainingPeaksWorkout>[] __ALL_PROPERTIES = new Property[]{
        id,
        trainingPeaks_id,
        Title,
        Description,
        WorkoutDay,
        WorkoutType,
        TotalTimePlanned,
        DistancePlanned,
        TssPlanned,
        IFPlanned
    };

    public static final Property<TrainingPeaksWorkout> __ID_PROPERTY = id;

    @Override

    public Class<TrainingPeaksWorkout> getEntityClass() {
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

    public Property<TrainingPeaksWorkout>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override

    public Property<TrainingPeaksWorkout> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override

    public IdGetter<TrainingPeaksWorkout> getIdGetter() {
        return __ID_GETTER;
    }

    @Override

    public CursorFactory<TrainingPeaksWorkout> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override

    public String getDbName() {
        return "TrainingPeaksWorkout";
    }

    /**
     * Returns the entity's own getId() value, which ObjectBox reaches through getIdGetter().
     */
    static final class TrainingPeaksWorkoutIdGetter implements IdGetter<TrainingPeaksWorkout> {
        @Override
        public long getId(TrainingPeaksWorkout object) {
            return object.getId();
        }
    }

    public static final CursorFactory<TrainingPeaksWorkout> __CURSOR_FACTORY = new TrainingPeaksWorkoutCursor.Factory();

    static final TrainingPeaksWorkoutIdGetter __ID_GETTER = new TrainingPeaksWorkoutIdGetter();

    /**
     * Returned by getEntityId(). __ENTITY_NAME and __DB_NAME both equal the literal returned by
     * getDbName().
     */
    public static final int __ENTITY_ID = 33;
    public static final String __ENTITY_NAME = "TrainingPeaksWorkout";
    public static final String __DB_NAME = "TrainingPeaksWorkout";
    public static final Class<TrainingPeaksWorkout> __ENTITY_CLASS = TrainingPeaksWorkout.class;


}
