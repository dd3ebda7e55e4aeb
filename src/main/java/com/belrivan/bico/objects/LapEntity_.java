/*
 * Describes the stored lap record to the ObjectBox store: entity name, entity id, the Java class,
 * one Property per persisted field, and the hooks the store uses to read ids and open cursors.
 * Everything is held in static final fields and the single __INSTANCE, so the getters hand back
 * shared objects and never allocate. Queries and the cursor name a field by these Property
 * constants, and the store matches each one to its column by its property id. Static
 * initialisation runs top to bottom, so each field may only refer to fields declared above it.
 */
package com.belrivan.bico.objects;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "LapEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LapEntity_ implements EntityInfo<LapEntity> {

    /**
     * Same text as __ENTITY_NAME and as the literals returned by getEntityName and getDbName, so
     * renaming one means renaming all four.
     */
    public static final String __DB_NAME = "LapEntity";
    /**
     * Model id of this entity in the store, repeated as a literal in getEntityId, so the two must
     * change together.
     */
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "LapEntity";

    public static final Class<LapEntity> __ENTITY_CLASS = LapEntity.class;
    /**
     * Cursor creation for this entity is handed to LapEntityCursor.Factory, which getCursorFactory
     * returns.
     */
    public static final CursorFactory<LapEntity> __CURSOR_FACTORY = new LapEntityCursor.Factory();
    /**
     * Package-private so the entity's cursor can read ids through the same getter without going
     * through getIdGetter.
     */
    static final LapEntityIdGetter __ID_GETTER = new LapEntityIdGetter();
    /**
     * Must stay above every Property declaration: static fields initialise in order, so a Property
     * built before this line would be handed a null entity info.
     */
    public static final LapEntity_ __INSTANCE = new LapEntity_();

    /**
     * The second argument is the ordinal, matching the position in __ALL_PROPERTIES, and the third
     * is the property id in the store model; the extra true marks this as the id column, with db
     * name "id".
     */
    public static final Property<LapEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Ordinals run 0 to 51 in declaration order, but property ids are not contiguous: activityId
     * has ordinal 1 and property id 27. Cursor code and the stored model key columns by the
     * property id, so that number must not be changed by reordering the fields here.
     */
    public static final Property<LapEntity> activityId = new Property<>(__INSTANCE, 1, 27, long.class, "activityId");
    public static final Property<LapEntity> systemTime = new Property<>(__INSTANCE, 2, 28, long.class, "systemTime");
    public static final Property<LapEntity> lapNumber = new Property<>(__INSTANCE, 3, 2, int.class, "lapNumber");
    public static final Property<LapEntity> startTime = new Property<>(__INSTANCE, 4, 3, long.class, "startTime");
    public static final Property<LapEntity> totalElapsedTime = new Property<>(__INSTANCE, 5, 4, long.class, "totalElapsedTime");
    public static final Property<LapEntity> startTimerTime = new Property<>(__INSTANCE, 6, 49, long.class, "startTimerTime");
    public static final Property<LapEntity> totalTimerTime = new Property<>(__INSTANCE, 7, 50, long.class, "totalTimerTime");
    public static final Property<LapEntity> startPositionLatitude = new Property<>(__INSTANCE, 8, 6, double.class, "startPositionLatitude");
    public static final Property<LapEntity> startPositionLongitude = new Property<>(__INSTANCE, 9, 7, double.class, "startPositionLongitude");
    public static final Property<LapEntity> endPositionLatitude = new Property<>(__INSTANCE, 10, 8, double.class, "endPositionLatitude");
    public static final Property<LapEntity> endPositionLongitude = new Property<>(__INSTANCE, 11, 9, double.class, "endPositionLongitude");
    public static final Property<LapEntity> maxSpeed = new Property<>(__INSTANCE, 12, 10, double.class, "maxSpeed");
    public static final Property<LapEntity> averageSpeed = new Property<>(__INSTANCE, 13, 11, double.class, "averageSpeed");
    public static final Property<LapEntity> maxPower = new Property<>(__INSTANCE, 14, 12, double.class, "maxPower");
    public static final Property<LapEntity> cumulativePower = new Property<>(__INSTANCE, 15, 30, double.class, "cumulativePower");
    public static final Property<LapEntity> averagePower = new Property<>(__INSTANCE, 16, 13, double.class, "averagePower");
    public static final Property<LapEntity> powerNanTime = new Property<>(__INSTANCE, 17, 56, double.class, "powerNanTime");
    public static final Property<LapEntity> normalizedPower = new Property<>(__INSTANCE, 18, 53, double.class, "normalizedPower");
    /**
     * Declared as long, unlike the double cumulative fields around it, so query values and
     * comparisons on this column use long.
     */
    public static final Property<LapEntity> cumulativeNormalizedPower = new Property<>(__INSTANCE, 19, 54, long.class, "cumulativeNormalizedPower");
    public static final Property<LapEntity> normalizedPowerCounter = new Property<>(__INSTANCE, 20, 55, long.class, "normalizedPowerCounter");
    public static final Property<LapEntity> cumulativeLeftRightBalance = new Property<>(__INSTANCE, 21, 32, double.class, "cumulativeLeftRightBalance");
    public static final Property<LapEntity> averageLeftRightBalance = new Property<>(__INSTANCE, 22, 14, double.class, "averageLeftRightBalance");
    public static final Property<LapEntity> leftRightBalanceNanTime = new Property<>(__INSTANCE, 23, 57, double.class, "leftRightBalanceNanTime");
    public static final Property<LapEntity> cumulativeLeftPedalSmoothness = new Property<>(__INSTANCE, 24, 34, double.class, "cumulativeLeftPedalSmoothness");
    public static final Property<LapEntity> averageLeftPedalSmoothness = new Property<>(__INSTANCE, 25, 15, double.class, "averageLeftPedalSmoothness");
    public static final Property<LapEntity> leftPedalSmoothnessNanTime = new Property<>(__INSTANCE, 26, 58, double.class, "leftPedalSmoothnessNanTime");
    public static final Property<LapEntity> cumulativeRightPedalSmoothness = new Property<>(__INSTANCE, 27, 36, double.class, "cumulativeRightPedalSmoothness");
    public static final Property<LapEntity> averageRightPedalSmoothness = new Property<>(__INSTANCE, 28, 16, double.class, "averageRightPedalSmoothness");
    public static final Property<LapEntity> rightPedalSmoothnessNanTime = new Property<>(__INSTANCE, 29, 59, double.class, "rightPedalSmoothnessNanTime");
    public static final Property<LapEntity> cumulativeCombinedPedalSmoothness = new Property<>(__INSTANCE, 30, 38, double.class, "cumulativeCombinedPedalSmoothness");
    public static final Property<LapEntity> averageCombinedPedalSmoothness = new Property<>(__INSTANCE, 31, 17, double.class, "averageCombinedPedalSmoothness");
    public static final Property<LapEntity> combinedPedalSmoothnessNanTime = new Property<>(__INSTANCE, 32, 60, double.class, "combinedPedalSmoothnessNanTime");
    public static final Property<LapEntity> cumulativeLeftTorqueEffectiveness = new Property<>(__INSTANCE, 33, 40, double.class, "cumulativeLeftTorqueEffectiveness");
    public static final Property<LapEntity> averageLeftTorqueEffectiveness = new Property<>(__INSTANCE, 34, 18, double.class, "averageLeftTorqueEffectiveness");
    public static final Property<LapEntity> leftTorqueEffectivenessNanTime = new Property<>(__INSTANCE, 35, 61, double.class, "leftTorqueEffectivenessNanTime");
    public static final Property<LapEntity> cumulativeRightTorqueEffectiveness = new Property<>(__INSTANCE, 36, 42, double.class, "cumulativeRightTorqueEffectiveness");
    public static final Property<LapEntity> averageRightTorqueEffectiveness = new Property<>(__INSTANCE, 37, 19, double.class, "averageRightTorqueEffectiveness");
    public static final Property<LapEntity> rightTorqueEffectivenessNanTime = new Property<>(__INSTANCE, 38, 62, double.class, "rightTorqueEffectivenessNanTime");
    public static final Property<LapEntity> distance = new Property<>(__INSTANCE, 39, 20, double.class, "distance");
    public static final Property<LapEntity> maxHeartRate = new Property<>(__INSTANCE, 40, 21, double.class, "maxHeartRate");
    public static final Property<LapEntity> cumulativeHeartRate = new Property<>(__INSTANCE, 41, 44, double.class, "cumulativeHeartRate");
    /**
     * One of the few int columns here; heartRateCounter is int while cadenceCounter and
     * normalizedPowerCounter are long.
     */
    public static final Property<LapEntity> heartRateCounter = new Property<>(__INSTANCE, 42, 45, int.class, "heartRateCounter");
    public static final Property<LapEntity> averageHeartRate = new Property<>(__INSTANCE, 43, 22, double.class, "averageHeartRate");
    public static final Property<LapEntity> heartRateNanTime = new Property<>(__INSTANCE, 44, 63, double.class, "heartRateNanTime");
    public static final Property<LapEntity> ascent = new Property<>(__INSTANCE, 45, 23, double.class, "ascent");
    public static final Property<LapEntity> descent = new Property<>(__INSTANCE, 46, 24, double.class, "descent");
    public static final Property<LapEntity> maxCadence = new Property<>(__INSTANCE, 47, 25, double.class, "maxCadence");
    public static final Property<LapEntity> cumulativeCadence = new Property<>(__INSTANCE, 48, 46, double.class, "cumulativeCadence");
    public static final Property<LapEntity> cadenceCounter = new Property<>(__INSTANCE, 49, 52, long.class, "cadenceCounter");
    public static final Property<LapEntity> averageCadence = new Property<>(__INSTANCE, 50, 26, double.class, "averageCadence");
    /**
     * Last field: ordinal 51, property id 29, stored as short, for 52 properties in total.
     */
    public static final Property<LapEntity> lapTrigger = new Property<>(__INSTANCE, 51, 29, short.class, "lapTrigger");

    /**
     * Lists the 52 properties in ordinal order, so index i holds the property whose ordinal is i.
     * It must come after every Property above, or the array would capture null entries during
     * static initialisation.
     */
    @SuppressWarnings("unchecked")
    public static final Property<LapEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            activityId,
            systemTime,
            lapNumber,
            startTime,
            totalElapsedTime,
            startTimerTime,
            totalTimerTime,
            startPositionLatitude,
            startPositionLongitude,
            endPositionLatitude,
            endPositionLongitude,
            maxSpeed,
            averageSpeed,
            maxPower,
            cumulativePower,
            averagePower,
            powerNanTime,
            normalizedPower,
            cumulativeNormalizedPower,
            normalizedPowerCounter,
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
            lapTrigger
    };

    /**
     * Alias of id, the only property built with the id flag set, returned by getIdProperty.
     */
    public static final Property<LapEntity> __ID_PROPERTY = id;

    @Override
    public Class<LapEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // Literal copy of __ENTITY_NAME; the store sees this value, so it must stay equal to the
        // constant.
        return "LapEntity";
    }

    @Override
    public String getDbName() {
        // Literal copy of __DB_NAME, returned to the store as the database-side name.
        return "LapEntity";
    }

    @Override
    public Property<LapEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<LapEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<LapEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LapEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Literal copy of __ENTITY_ID; the two must agree or lookups by entity id and by this info
        // would name different entities.
        return 2;
    }

    /**
     * Reads the id straight from the entity's id field, which is why that field must stay visible
     * within this package.
     */
    static final class LapEntityIdGetter implements IdGetter<LapEntity> {
        @Override
        public long getId(LapEntity object) {
            // An entity whose id is still 0 reports 0 here; the cursor's put replaces this field
            // with the id the store hands back.
            return object.id;
        }
    }

}
