/*
 * Describes the stored SessionEntity type to the ObjectBox store: one Property per persisted
 * field, their ordered array, the id property, an id reader and a cursor factory. The store reads
 * these static members through the EntityInfo methods, and query code can use the Property
 * constants directly. Static fields initialize in textual order, so the shared instance is built
 * first, then the Property constants, then the array and the id alias. Moving a declaration above
 * something it refers to would leave a null in its place.
 */
package com.belrivan.bico.objects;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SessionEntity_ implements EntityInfo<SessionEntity> {

    /**
     * The database name and the entity name are the same string here; getDbName returns one and
     * getEntityName the other.
     */
    public static final String __DB_NAME = "SessionEntity";
    /**
     * Entity id reported by getEntityId; each entity type in the store model carries its own.
     */
    public static final int __ENTITY_ID = 16;
    public static final String __ENTITY_NAME = "SessionEntity";
    public static final Class<SessionEntity> __ENTITY_CLASS = SessionEntity.class;
    /**
     * Shared factory that the store obtains through getCursorFactory to create the cursor that
     * writes SessionEntity rows.
     */
    public final static CursorFactory<SessionEntity> __CURSOR_FACTORY = new SessionEntityCursor.Factory();
    /**
     * Shared reader for the id field, handed out by getIdGetter.
     */
    static final SessionEntityIdGetter __ID_GETTER = new SessionEntityIdGetter();
    /**
     * Created before any Property below, because each Property constructor receives this instance
     * as its owner.
     */
    public static final SessionEntity_ __INSTANCE = new SessionEntity_();

    // @formatter:off
    public static final Property<SessionEntity> id       = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id"); 
    /**
     * The arguments are the owning info, the ordinal (the property's index in __ALL_PROPERTIES),
     * the property id in the store model, the Java type and the field name. The id property above
     * also passes true, which marks it as the id, and its database name. For activityId the
     * ordinal is 1 and the store id is 2.
     */
    public static final Property<SessionEntity> activityId = new Property<>(__INSTANCE, 1, 2, long.class, "activityId");
    /**
     * Store ids are neither contiguous nor in ordinal order: laps is ordinal 2 but store id 26,
     * and totalTimerTime is ordinal 5 but store id 67. Neither number can be worked out from the
     * other.
     */
    public static final Property<SessionEntity> laps    = new Property<>(__INSTANCE, 2, 26, int.class, "laps");
    public static final Property<SessionEntity> startTime = new Property<>(__INSTANCE, 3, 27, long.class, "startTime");
    public static final Property<SessionEntity> totalElapsedTime = new Property<>(__INSTANCE, 4, 28, long.class, "totalElapsedTime");
    public static final Property<SessionEntity> totalTimerTime = new Property<>(__INSTANCE, 5, 67, long.class, "totalTimerTime");
    public static final Property<SessionEntity> startPositionLatitude = new Property<>(__INSTANCE, 6, 30, double.class, "startPositionLatitude");
    public static final Property<SessionEntity> startPositionLongitude = new Property<>(__INSTANCE, 7, 31, double.class, "startPositionLongitude");
    public static final Property<SessionEntity> maxSpeed = new Property<>(__INSTANCE, 8, 32, double.class, "maxSpeed");
    public static final Property<SessionEntity> averageSpeed = new Property<>(__INSTANCE, 9, 33, double.class, "averageSpeed");
    public static final Property<SessionEntity> maxPower = new Property<>(__INSTANCE, 10, 34, double.class, "maxPower");
    public static final Property<SessionEntity> cumulativePower = new Property<>(__INSTANCE, 11, 49, double.class, "cumulativePower");
    public static final Property<SessionEntity> averagePower = new Property<>(__INSTANCE, 12, 35, double.class, "averagePower");
    public static final Property<SessionEntity> powerNanTime = new Property<>(__INSTANCE, 13, 74, double.class, "powerNanTime");
    /**
     * Typed long, as is normalizedPowerCounter, while the neighbouring normalizedPower is double.
     * Each Property records its own column type, so the types in this block are not uniform;
     * heartRateCounter, for example, is int while cadenceCounter is long.
     */
    public static final Property<SessionEntity> cumulativeNormalizedPower = new Property<>(__INSTANCE, 14, 69, long.class, "cumulativeNormalizedPower");
    public static final Property<SessionEntity> normalizedPowerCounter = new Property<>(__INSTANCE, 15, 70, long.class, "normalizedPowerCounter");
    public static final Property<SessionEntity> normalizedPower        = new Property<>(__INSTANCE, 16, 71, double.class, "normalizedPower");
    public static final Property<SessionEntity> cumulativeLeftRightBalance = new Property<>(__INSTANCE, 17, 51, double.class, "cumulativeLeftRightBalance");
    public static final Property<SessionEntity> averageLeftRightBalance = new Property<>(__INSTANCE, 18, 36, double.class, "averageLeftRightBalance");
    public static final Property<SessionEntity> leftRightBalanceNanTime = new Property<>(__INSTANCE, 19, 75, double.class, "leftRightBalanceNanTime");
    public static final Property<SessionEntity> cumulativeLeftPedalSmoothness = new Property<>(__INSTANCE, 20, 53, double.class, "cumulativeLeftPedalSmoothness");
    public static final Property<SessionEntity> averageLeftPedalSmoothness = new Property<>(__INSTANCE, 21, 37, double.class, "averageLeftPedalSmoothness");
    public static final Property<SessionEntity> leftPedalSmoothnessNanTime = new Property<>(__INSTANCE, 22, 76, double.class, "leftPedalSmoothnessNanTime");
    public static final Property<SessionEntity> cumulativeRightPedalSmoothness = new Property<>(__INSTANCE, 23, 55, double.class, "cumulativeRightPedalSmoothness");
    public static final Property<SessionEntity> averageRightPedalSmoothness = new Property<>(__INSTANCE, 24, 38, double.class, "averageRightPedalSmoothness");
    public static final Property<SessionEntity> rightPedalSmoothnessNanTime = new Property<>(__INSTANCE, 25, 77, double.class, "rightPedalSmoothnessNanTime");
    public static final Property<SessionEntity> cumulativeCombinedPedalSmoothness = new Property<>(__INSTANCE, 26, 57, double.class, "cumulativeCombinedPedalSmoothness");
    public static final Property<SessionEntity> averageCombinedPedalSmoothness = new Property<>(__INSTANCE, 27, 39, double.class, "averageCombinedPedalSmoothness");
    public static final Property<SessionEntity> combinedPedalSmoothnessNanTime = new Property<>(__INSTANCE, 28, 78, double.class, "combinedPedalSmoothnessNanTime");
    public static final Property<SessionEntity> cumulativeLeftTorqueEffectiveness = new Property<>(__INSTANCE, 29, 59, double.class, "cumulativeLeftTorqueEffectiveness");
    public static final Property<SessionEntity> averageLeftTorqueEffectiveness = new Property<>(__INSTANCE, 30, 40, double.class, "averageLeftTorqueEffectiveness");
    public static final Property<SessionEntity> leftTorqueEffectivenessNanTime = new Property<>(__INSTANCE, 31, 79, double.class, "leftTorqueEffectivenessNanTime");
    public static final Property<SessionEntity> cumulativeRightTorqueEffectiveness = new Property<>(__INSTANCE, 32, 61, double.class, "cumulativeRightTorqueEffectiveness");
    public static final Property<SessionEntity> averageRightTorqueEffectiveness = new Property<>(__INSTANCE, 33, 41, double.class, "averageRightTorqueEffectiveness");
    public static final Property<SessionEntity> rightTorqueEffectivenessNanTime = new Property<>(__INSTANCE, 34, 80, double.class, "rightTorqueEffectivenessNanTime");
    public static final Property<SessionEntity> distance = new Property<>(__INSTANCE, 35, 42, double.class, "distance");
    public static final Property<SessionEntity> maxHeartRate = new Property<>(__INSTANCE, 36, 43, double.class, "maxHeartRate");
    public static final Property<SessionEntity> cumulativeHeartRate = new Property<>(__INSTANCE, 37, 63, double.class, "cumulativeHeartRate");
    public static final Property<SessionEntity> heartRateCounter = new Property<>(__INSTANCE, 38, 64, int.class, "heartRateCounter");
    public static final Property<SessionEntity> averageHeartRate = new Property<>(__INSTANCE, 39, 44, double.class, "averageHeartRate");
    public static final Property<SessionEntity> heartRateNanTime = new Property<>(__INSTANCE, 40, 81, double.class, "heartRateNanTime");
    public static final Property<SessionEntity> ascent   = new Property<>(__INSTANCE, 41, 45, double.class, "ascent");
    public static final Property<SessionEntity> descent  = new Property<>(__INSTANCE, 42, 46, double.class, "descent");
    public static final Property<SessionEntity> maxCadence = new Property<>(__INSTANCE, 43, 47, double.class, "maxCadence");
    public static final Property<SessionEntity> cumulativeCadence = new Property<>(__INSTANCE, 44, 65, double.class, "cumulativeCadence");
    public static final Property<SessionEntity> cadenceCounter = new Property<>(__INSTANCE, 45, 68, long.class, "cadenceCounter");
    public static final Property<SessionEntity> averageCadence = new Property<>(__INSTANCE, 46, 48, double.class, "averageCadence");
    public static final Property<SessionEntity> trainingStressScore = new Property<>(__INSTANCE, 47, 72, double.class, "trainingStressScore");
    /**
     * This is the last property, at ordinal 48, so the entity has 49 properties and
     * __ALL_PROPERTIES holds 49 entries in ordinal order.
     */
    public static final Property<SessionEntity> intensityFactor = new Property<>(__INSTANCE, 48, 73, double.class, "intensityFactor");

// @formatter:on
    @Override
    public Property<SessionEntity>[] getAllProperties() {
        // Returns the one shared array, not a copy, so writing into the result changes it for
        // every caller.
        return __ALL_PROPERTIES;
    }

    public Class<SessionEntity> getEntityClass() {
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
     * Lists every Property in ordinal order, so each entry's index equals the ordinal passed to
     * its constructor, from id at 0 to intensityFactor at 48. It must stay below the Property
     * declarations; placed earlier, static initialization would fill it with nulls. Java can't
     * create a generic array, so a raw Property array is built and assigned unchecked.
     */
    public static final Property<SessionEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            activityId,
            laps,
            startTime,
            totalElapsedTime,
            totalTimerTime,
            startPositionLatitude,
            startPositionLongitude,
            maxSpeed,
            averageSpeed,
            maxPower,
            cumulativePower,
            averagePower,
            powerNanTime,
            cumulativeNormalizedPower,
            normalizedPowerCounter,
            normalizedPower,
            cumulativeLeftRightBalance,
            averageLeftRightBalance,
            leftRightBalanceNanTime,
            cumulativeLeftPedalSmoothness,
            averageLeftPedalSmoothness,
            leftPedalSmoothnessNanTime,
            cumulativeRightPedalSmoothness,
            averageRightPedalSmoothness,
            rightPedalSmoothnessNanTime,
            cumulativeCombinedPedalSmoothness,
            averageCombinedPedalSmoothness,
            combinedPedalSmoothnessNanTime,
            cumulativeLeftTorqueEffectiveness,
            averageLeftTorqueEffectiveness,
            leftTorqueEffectivenessNanTime,
            cumulativeRightTorqueEffectiveness,
            averageRightTorqueEffectiveness,
            rightTorqueEffectivenessNanTime,
            distance,
            maxHeartRate,
            cumulativeHeartRate,
            heartRateCounter,
            averageHeartRate,
            heartRateNanTime,
            ascent,
            descent,
            maxCadence,
            cumulativeCadence,
            cadenceCounter,
            averageCadence,
            trainingStressScore,
            intensityFactor
    };

    /**
     * Alias for the id property, returned by getIdProperty. It is declared after id for the same
     * initialization-order reason.
     */
    public static final Property<SessionEntity> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    public Property<SessionEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Reads the id straight from the entity's id field rather than through a getter, so that field
     * must stay accessible from this package.
     */
    static final class SessionEntityIdGetter implements IdGetter<SessionEntity> {
        public long getId(SessionEntity object) {
            return object.id;
        }
    }

    /**
     * getIdGetter and getCursorFactory hand out the shared static instances, so every caller gets
     * the same objects.
     */
    public IdGetter<SessionEntity> getIdGetter() {
        return __ID_GETTER;
    }

    public CursorFactory<SessionEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
}
