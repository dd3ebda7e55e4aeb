/*
 * Describes the ActivityDataEntity type to the ObjectBox database: its stored name, numeric entity
 * id, cursor factory and one Property descriptor per persisted field. Each Property pairs its
 * position in __ALL_PROPERTIES (its ordinal) with a model property id, a Java type and a field
 * name, and query code passes these same constants to ObjectBox to refer to a field. One shared
 * instance, __INSTANCE, is handed to every Property, and the EntityInfo getters on it only return
 * fixed static references. The nested id getter gives the store the primary key of any object. All
 * state is static and set once during class initialization, so the textual order of the static
 * fields matters.
 */
package com.belrivan.bico.objects;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Implements EntityInfo so the store and query builder can get everything about ActivityDataEntity
 * through one object; each getter below returns a static final field, so repeated calls always
 * yield the same references and nothing is computed per call.
 */
public final class ActivityDataEntity_ implements EntityInfo<ActivityDataEntity> {

    /**
     * Name used for the entity in the database; it has the same text as __ENTITY_NAME, but
     * getDbName and getEntityName return the two fields separately, so editing one does not change
     * the other.
     */
    public final static String __DB_NAME = "ActivityDataEntity";
    /**
     * Numeric entity id that must agree with the id the store's model records for this entity; the
     * Property objects below do not repeat it, they reach it through __INSTANCE.
     */
    public final static int __ENTITY_ID = 28;
    public final static String __ENTITY_NAME = "ActivityDataEntity";
    /**
     * Class object returned by getEntityClass; the id getter and the Property generics are all
     * typed to this same class.
     */
    public final static Class<ActivityDataEntity> __ENTITY_CLASS = ActivityDataEntity.class;
    /**
     * Single factory returned by getCursorFactory, the nested Factory of ActivityDataEntityCursor,
     * which the store asks for cursors over this entity.
     */
    public final static CursorFactory<ActivityDataEntity> __CURSOR_FACTORY = new ActivityDataEntityCursor.Factory();
    /**
     * Package-private and reached from outside only through getIdGetter; one instance is shared by
     * every caller.
     */
    final static ActivityDataEntityIdGetter __ID_GETTER = new ActivityDataEntityIdGetter();
    /**
     * Created before any Property because static fields initialize in textual order; if this line
     * moved below the property declarations, every Property would be built with a null entity
     * reference.
     */
    public final static ActivityDataEntity_ __INSTANCE = new ActivityDataEntity_();

    /**
     * Arguments are the owning entity info, the ordinal (index in __ALL_PROPERTIES), the model
     * property id, the Java type, the field name, the id flag and the database name; only this
     * property passes the flag as true, marking it as the primary key that __ID_PROPERTY and
     * getIdProperty point to.
     */
    public final static Property<ActivityDataEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Across the whole list the model id is the ordinal plus one: measurementSystem has ordinal 1
     * and id 2, and workoutPaused has ordinal 99 and id 100, so a field appended under the same
     * pattern takes ordinal 100 and id 101.
     */
    public final static Property<ActivityDataEntity> measurementSystem = new Property<>(__INSTANCE, 1, 2, int.class, "measurementSystem");
    public final static Property<ActivityDataEntity> laps = new Property<>(__INSTANCE, 2, 3, int.class, "laps");
    /**
     * startTime and the two total time fields are long values; no unit is fixed here, so query
     * bounds built on them must use the same unit as the values the entity stores.
     */
    public final static Property<ActivityDataEntity> startTime = new Property<>(__INSTANCE, 3, 4, long.class, "startTime");
    public final static Property<ActivityDataEntity> totalElapsedTime = new Property<>(__INSTANCE, 4, 5, long.class, "totalElapsedTime");
    public final static Property<ActivityDataEntity> totalTimerTime = new Property<>(__INSTANCE, 5, 6, long.class, "totalTimerTime");
    /**
     * sunrise and sunset are declared as String rather than a number, so conditions on them
     * compare text, not time values.
     */
    public final static Property<ActivityDataEntity> sunrise = new Property<>(__INSTANCE, 6, 7, String.class, "sunrise");
    public final static Property<ActivityDataEntity> sunset = new Property<>(__INSTANCE, 7, 8, String.class, "sunset");
    /**
     * The start position is kept in its own pair of doubles, apart from the latitude and longitude
     * pair that follows two ordinals later.
     */
    public final static Property<ActivityDataEntity> startPositionLatitude = new Property<>(__INSTANCE, 8, 9, double.class, "startPositionLatitude");
    public final static Property<ActivityDataEntity> startPositionLongitude = new Property<>(__INSTANCE, 9, 10, double.class, "startPositionLongitude");
    public final static Property<ActivityDataEntity> latitude = new Property<>(__INSTANCE, 10, 11, double.class, "latitude");
    public final static Property<ActivityDataEntity> longitude = new Property<>(__INSTANCE, 11, 12, double.class, "longitude");
    public final static Property<ActivityDataEntity> bearing = new Property<>(__INSTANCE, 12, 13, double.class, "bearing");
    public final static Property<ActivityDataEntity> accuracy = new Property<>(__INSTANCE, 13, 14, double.class, "accuracy");
    public final static Property<ActivityDataEntity> speed = new Property<>(__INSTANCE, 14, 15, double.class, "speed");
    public final static Property<ActivityDataEntity> maxSpeed = new Property<>(__INSTANCE, 15, 16, double.class, "maxSpeed");
    public final static Property<ActivityDataEntity> averageSpeed = new Property<>(__INSTANCE, 16, 17, double.class, "averageSpeed");
    /**
     * Power values from here through the averages are all double; the 3Sec and 30Sec variants are
     * separate stored fields with their own ordinals, not values derived from power by this
     * descriptor.
     */
    public final static Property<ActivityDataEntity> power = new Property<>(__INSTANCE, 17, 18, double.class, "power");
    public final static Property<ActivityDataEntity> power3Sec = new Property<>(__INSTANCE, 18, 19, double.class, "power3Sec");
    public final static Property<ActivityDataEntity> power30Sec = new Property<>(__INSTANCE, 19, 20, double.class, "power30Sec");
    public final static Property<ActivityDataEntity> powerWattsPerKg = new Property<>(__INSTANCE, 20, 21, double.class, "powerWattsPerKg");
    public final static Property<ActivityDataEntity> powerFTP = new Property<>(__INSTANCE, 21, 22, double.class, "powerFTP");
    public final static Property<ActivityDataEntity> maxPower = new Property<>(__INSTANCE, 22, 23, double.class, "maxPower");
    public final static Property<ActivityDataEntity> averagePower = new Property<>(__INSTANCE, 23, 24, double.class, "averagePower");
    public final static Property<ActivityDataEntity> normalizedPower = new Property<>(__INSTANCE, 24, 25, double.class, "normalizedPower");
    public final static Property<ActivityDataEntity> leftRightBalance = new Property<>(__INSTANCE, 25, 26, double.class, "leftRightBalance");
    public final static Property<ActivityDataEntity> leftRightBalance3Sec = new Property<>(__INSTANCE, 26, 27, double.class, "leftRightBalance3Sec");
    public final static Property<ActivityDataEntity> leftRightBalance30Sec = new Property<>(__INSTANCE, 27, 28, double.class, "leftRightBalance30Sec");
    public final static Property<ActivityDataEntity> leftPedalSmoothness = new Property<>(__INSTANCE, 28, 29, double.class, "leftPedalSmoothness");
    public final static Property<ActivityDataEntity> leftPedalSmoothness3Sec = new Property<>(__INSTANCE, 29, 30, double.class, "leftPedalSmoothness3Sec");
    public final static Property<ActivityDataEntity> leftPedalSmoothness30Sec = new Property<>(__INSTANCE, 30, 31, double.class, "leftPedalSmoothness30Sec");
    public final static Property<ActivityDataEntity> rightPedalSmoothness = new Property<>(__INSTANCE, 31, 32, double.class, "rightPedalSmoothness");
    public final static Property<ActivityDataEntity> rightPedalSmoothness3Sec = new Property<>(__INSTANCE, 32, 33, double.class, "rightPedalSmoothness3Sec");
    public final static Property<ActivityDataEntity> rightPedalSmoothness30Sec = new Property<>(__INSTANCE, 33, 34, double.class, "rightPedalSmoothness30Sec");
    public final static Property<ActivityDataEntity> combinedPedalSmoothness = new Property<>(__INSTANCE, 34, 35, double.class, "combinedPedalSmoothness");
    public final static Property<ActivityDataEntity> combinedPedalSmoothness3Sec = new Property<>(__INSTANCE, 35, 36, double.class, "combinedPedalSmoothness3Sec");
    public final static Property<ActivityDataEntity> combinedPedalSmoothness30Sec = new Property<>(__INSTANCE, 36, 37, double.class, "combinedPedalSmoothness30Sec");
    public final static Property<ActivityDataEntity> leftTorqueEffectiveness = new Property<>(__INSTANCE, 37, 38, double.class, "leftTorqueEffectiveness");
    public final static Property<ActivityDataEntity> leftTorqueEffectiveness3Sec = new Property<>(__INSTANCE, 38, 39, double.class, "leftTorqueEffectiveness3Sec");
    public final static Property<ActivityDataEntity> leftTorqueEffectiveness30Sec = new Property<>(__INSTANCE, 39, 40, double.class, "leftTorqueEffectiveness30Sec");
    public final static Property<ActivityDataEntity> rightTorqueEffectiveness = new Property<>(__INSTANCE, 40, 41, double.class, "rightTorqueEffectiveness");
    public final static Property<ActivityDataEntity> rightTorqueEffectiveness3Sec = new Property<>(__INSTANCE, 41, 42, double.class, "rightTorqueEffectiveness3Sec");
    public final static Property<ActivityDataEntity> rightTorqueEffectiveness30Sec = new Property<>(__INSTANCE, 42, 43, double.class, "rightTorqueEffectiveness30Sec");
    public final static Property<ActivityDataEntity> averageLeftRightBalance = new Property<>(__INSTANCE, 43, 44, double.class, "averageLeftRightBalance");
    public final static Property<ActivityDataEntity> averageLeftPedalSmoothness = new Property<>(__INSTANCE, 44, 45, double.class, "averageLeftPedalSmoothness");
    public final static Property<ActivityDataEntity> averageRightPedalSmoothness = new Property<>(__INSTANCE, 45, 46, double.class, "averageRightPedalSmoothness");
    public final static Property<ActivityDataEntity> averageCombinedPedalSmoothness = new Property<>(__INSTANCE, 46, 47, double.class, "averageCombinedPedalSmoothness");
    public final static Property<ActivityDataEntity> averageLeftTorqueEffectiveness = new Property<>(__INSTANCE, 47, 48, double.class, "averageLeftTorqueEffectiveness");
    public final static Property<ActivityDataEntity> averageRightTorqueEffectiveness = new Property<>(__INSTANCE, 48, 49, double.class, "averageRightTorqueEffectiveness");
    public final static Property<ActivityDataEntity> distance = new Property<>(__INSTANCE, 49, 50, double.class, "distance");
    public final static Property<ActivityDataEntity> distanceToStart = new Property<>(__INSTANCE, 50, 51, double.class, "distanceToStart");
    public final static Property<ActivityDataEntity> distanceToCourse = new Property<>(__INSTANCE, 51, 52, double.class, "distanceToCourse");
    public final static Property<ActivityDataEntity> distanceToNext = new Property<>(__INSTANCE, 52, 53, double.class, "distanceToNext");
    public final static Property<ActivityDataEntity> distanceToEnd = new Property<>(__INSTANCE, 53, 54, double.class, "distanceToEnd");
    public final static Property<ActivityDataEntity> distanceToTop = new Property<>(__INSTANCE, 54, 55, double.class, "distanceToTop");
    /**
     * lastWaypoint is one of the few int properties in the middle of the double-valued distance
     * and segment fields, so queries on it take integer arguments.
     */
    public final static Property<ActivityDataEntity> lastWaypoint = new Property<>(__INSTANCE, 55, 56, int.class, "lastWaypoint");
    /**
     * The six boolean flags occupy ordinals 56 through 61 in a row; each is stored as its own
     * property and can be queried on its own.
     */
    public final static Property<ActivityDataEntity> onClimb = new Property<>(__INSTANCE, 56, 57, boolean.class, "onClimb");
    public final static Property<ActivityDataEntity> isApproachingClimb = new Property<>(__INSTANCE, 57, 58, boolean.class, "isApproachingClimb");
    public final static Property<ActivityDataEntity> onSegment = new Property<>(__INSTANCE, 58, 59, boolean.class, "onSegment");
    public final static Property<ActivityDataEntity> isApproachingSegment = new Property<>(__INSTANCE, 59, 60, boolean.class, "isApproachingSegment");
    public final static Property<ActivityDataEntity> segmentStarted = new Property<>(__INSTANCE, 60, 61, boolean.class, "segmentStarted");
    public final static Property<ActivityDataEntity> segmentFinished = new Property<>(__INSTANCE, 61, 62, boolean.class, "segmentFinished");
    /**
     * segmentName, ordinal 62, is the last of the String properties before workoutStepInstruction
     * at ordinal 98.
     */
    public final static Property<ActivityDataEntity> segmentName = new Property<>(__INSTANCE, 62, 63, String.class, "segmentName");
    public final static Property<ActivityDataEntity> segmentTime = new Property<>(__INSTANCE, 63, 64, long.class, "segmentTime");
    public final static Property<ActivityDataEntity> segmentDistanceSinceStart = new Property<>(__INSTANCE, 64, 65, double.class, "segmentDistanceSinceStart");
    public final static Property<ActivityDataEntity> segmentDistanceToStart = new Property<>(__INSTANCE, 65, 66, double.class, "segmentDistanceToStart");
    public final static Property<ActivityDataEntity> segmentDistanceToEnd = new Property<>(__INSTANCE, 66, 67, double.class, "segmentDistanceToEnd");
    public final static Property<ActivityDataEntity> segmentDistancePr = new Property<>(__INSTANCE, 67, 68, double.class, "segmentDistancePr");
    public final static Property<ActivityDataEntity> segmentDistanceSecond = new Property<>(__INSTANCE, 68, 69, double.class, "segmentDistanceSecond");
    public final static Property<ActivityDataEntity> segmentDistanceThird = new Property<>(__INSTANCE, 69, 70, double.class, "segmentDistanceThird");
    public final static Property<ActivityDataEntity> segmentTimePrDelta = new Property<>(__INSTANCE, 70, 71, double.class, "segmentTimePrDelta");
    public final static Property<ActivityDataEntity> segmentTimeSecondDelta = new Property<>(__INSTANCE, 71, 72, double.class, "segmentTimeSecondDelta");
    public final static Property<ActivityDataEntity> segmentTimeThirdDelta = new Property<>(__INSTANCE, 72, 73, double.class, "segmentTimeThirdDelta");
    public final static Property<ActivityDataEntity> heartRate = new Property<>(__INSTANCE, 73, 74, double.class, "heartRate");
    public final static Property<ActivityDataEntity> maxHeartRate = new Property<>(__INSTANCE, 74, 75, double.class, "maxHeartRate");
    public final static Property<ActivityDataEntity> averageHeartRate = new Property<>(__INSTANCE, 75, 76, double.class, "averageHeartRate");
    /**
     * heartRateZone is declared int, unlike the double heart rate values around it, so it holds
     * whole zone numbers only.
     */
    public final static Property<ActivityDataEntity> heartRateZone = new Property<>(__INSTANCE, 76, 77, int.class, "heartRateZone");
    public final static Property<ActivityDataEntity> heartRatePercentageMax = new Property<>(__INSTANCE, 77, 78, double.class, "heartRatePercentageMax");
    public final static Property<ActivityDataEntity> altitude = new Property<>(__INSTANCE, 78, 79, double.class, "altitude");
    public final static Property<ActivityDataEntity> grade = new Property<>(__INSTANCE, 79, 80, double.class, "grade");
    public final static Property<ActivityDataEntity> gradeNextMetersDistance = new Property<>(__INSTANCE, 80, 81, double.class, "gradeNextMetersDistance");
    public final static Property<ActivityDataEntity> gradeNextMeters = new Property<>(__INSTANCE, 81, 82, double.class, "gradeNextMeters");
    public final static Property<ActivityDataEntity> ascent = new Property<>(__INSTANCE, 82, 83, double.class, "ascent");
    public final static Property<ActivityDataEntity> descent = new Property<>(__INSTANCE, 83, 84, double.class, "descent");
    public final static Property<ActivityDataEntity> cadence = new Property<>(__INSTANCE, 84, 85, double.class, "cadence");
    public final static Property<ActivityDataEntity> maxCadence = new Property<>(__INSTANCE, 85, 86, double.class, "maxCadence");
    public final static Property<ActivityDataEntity> averageCadence = new Property<>(__INSTANCE, 86, 87, double.class, "averageCadence");
    public final static Property<ActivityDataEntity> humidity = new Property<>(__INSTANCE, 87, 88, double.class, "humidity");
    public final static Property<ActivityDataEntity> temperature = new Property<>(__INSTANCE, 88, 89, double.class, "temperature");
    public final static Property<ActivityDataEntity> trainingStressScore = new Property<>(__INSTANCE, 89, 90, double.class, "trainingStressScore");
    public final static Property<ActivityDataEntity> intensityFactor = new Property<>(__INSTANCE, 90, 91, double.class, "intensityFactor");
    /**
     * currentWorkoutStep, workoutStepProgress and workoutStepZone are int, while
     * workoutStepDurationTimeLeft is long; the power bounds and cadence of the step are double.
     */
    public final static Property<ActivityDataEntity> currentWorkoutStep = new Property<>(__INSTANCE, 91, 92, int.class, "currentWorkoutStep");
    public final static Property<ActivityDataEntity> workoutStepDurationTimeLeft = new Property<>(__INSTANCE, 92, 93, long.class, "workoutStepDurationTimeLeft");
    public final static Property<ActivityDataEntity> workoutStepProgress = new Property<>(__INSTANCE, 93, 94, int.class, "workoutStepProgress");
    public final static Property<ActivityDataEntity> workoutStepPowerLow = new Property<>(__INSTANCE, 94, 95, double.class, "workoutStepPowerLow");
    public final static Property<ActivityDataEntity> workoutStepPowerHigh = new Property<>(__INSTANCE, 95, 96, double.class, "workoutStepPowerHigh");
    public final static Property<ActivityDataEntity> workoutStepCadence = new Property<>(__INSTANCE, 96, 97, double.class, "workoutStepCadence");
    public final static Property<ActivityDataEntity> workoutStepZone = new Property<>(__INSTANCE, 97, 98, int.class, "workoutStepZone");
    public final static Property<ActivityDataEntity> workoutStepInstruction = new Property<>(__INSTANCE, 98, 99, String.class, "workoutStepInstruction");
    /**
     * Last descriptor, ordinal 99 and id 100, which makes 100 properties in total.
     */
    public final static Property<ActivityDataEntity> workoutPaused = new Property<>(__INSTANCE, 99, 100, boolean.class, "workoutPaused");

    /**
     * Lists all 100 properties in ordinal order so that index i holds the Property whose ordinal
     * is i, for example index 0 is id and index 99 is workoutPaused; the array must come after the
     * declarations above, because an earlier initializer would capture null references. The
     * suppression covers assigning a raw Property array to a generic array type, which Java cannot
     * create directly.
     */
    @SuppressWarnings("unchecked")
    public final static Property<ActivityDataEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            measurementSystem,
            laps,
            startTime,
            totalElapsedTime,
            totalTimerTime,
            sunrise,
            sunset,
            startPositionLatitude,
            startPositionLongitude,
            latitude,
            longitude,
            bearing,
            accuracy,
            speed,
            maxSpeed,
            averageSpeed,
            power,
            power3Sec,
            power30Sec,
            powerWattsPerKg,
            powerFTP,
            maxPower,
            averagePower,
            normalizedPower,
            leftRightBalance,
            leftRightBalance3Sec,
            leftRightBalance30Sec,
            leftPedalSmoothness,
            leftPedalSmoothness3Sec,
            leftPedalSmoothness30Sec,
            rightPedalSmoothness,
            rightPedalSmoothness3Sec,
            rightPedalSmoothness30Sec,
            combinedPedalSmoothness,
            combinedPedalSmoothness3Sec,
            combinedPedalSmoothness30Sec,
            leftTorqueEffectiveness,
            leftTorqueEffectiveness3Sec,
            leftTorqueEffectiveness30Sec,
            rightTorqueEffectiveness,
            rightTorqueEffectiveness3Sec,
            rightTorqueEffectiveness30Sec,
            averageLeftRightBalance,
            averageLeftPedalSmoothness,
            averageRightPedalSmoothness,
            averageCombinedPedalSmoothness,
            averageLeftTorqueEffectiveness,
            averageRightTorqueEffectiveness,
            distance,
            distanceToStart,
            distanceToCourse,
            distanceToNext,
            distanceToEnd,
            distanceToTop,
            lastWaypoint,
            onClimb,
            isApproachingClimb,
            onSegment,
            isApproachingSegment,
            segmentStarted,
            segmentFinished,
            segmentName,
            segmentTime,
            segmentDistanceSinceStart,
            segmentDistanceToStart,
            segmentDistanceToEnd,
            segmentDistancePr,
            segmentDistanceSecond,
            segmentDistanceThird,
            segmentTimePrDelta,
            segmentTimeSecondDelta,
            segmentTimeThirdDelta,
            heartRate,
            maxHeartRate,
            averageHeartRate,
            heartRateZone,
            heartRatePercentageMax,
            altitude,
            grade,
            gradeNextMetersDistance,
            gradeNextMeters,
            ascent,
            descent,
            cadence,
            maxCadence,
            averageCadence,
            humidity,
            temperature,
            trainingStressScore,
            intensityFactor,
            currentWorkoutStep,
            workoutStepDurationTimeLeft,
            workoutStepProgress,
            workoutStepPowerLow,
            workoutStepPowerHigh,
            workoutStepCadence,
            workoutStepZone,
            workoutStepInstruction,
            workoutPaused
    };

    /**
     * Alias of id used by getIdProperty; it must be declared after id, or it would be null when
     * read.
     */
    public final static Property<ActivityDataEntity> __ID_PROPERTY = id;

    /**
     * Gives the store the Java class this info describes, the same value as __ENTITY_CLASS.
     */
    @Override
    public Class<ActivityDataEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Returns the shared static array itself, not a copy, so every caller receives the same array
     * object.
     */
    @Override
    public Property<ActivityDataEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Returns the property whose id flag is true, here the long id field at ordinal 0.
     */
    @Override
    public Property<ActivityDataEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Hands out the single nested id getter, so the store reads primary keys through
     * ActivityDataEntityIdGetter.
     */
    @Override
    public IdGetter<ActivityDataEntity> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Always returns the same factory instance created at class initialization.
     */
    @Override
    public CursorFactory<ActivityDataEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns the database-side name, which can differ from getEntityName if either field is
     * edited.
     */
    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Returns the fixed entity id from __ENTITY_ID with no lookup.
     */
    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Returns the entity name used in the model, separate from the database name above.
     */
    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Reads the primary key straight from the object's id field, so that field must stay visible
     * from this package; there is no check, so a null object throws NullPointerException and the
     * current field value is returned as is.
     */
    static final class ActivityDataEntityIdGetter implements IdGetter<ActivityDataEntity> {
        @Override
        public long getId(ActivityDataEntity object) {
            return object.id;
        }
    }

}
