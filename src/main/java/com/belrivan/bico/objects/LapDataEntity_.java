/*
 * Describes the LapDataEntity type to ObjectBox: its name, fixed entity id, and the 29 Property
 * objects that map each field to an ordinal, a property id and a name. It also records which
 * property is the id, how to read an id, and which factory builds cursors. LapDataEntityCursor
 * reads the property ids from here to tag the values in put, and the store reaches everything
 * through the single __INSTANCE and its EntityInfo getters. Static fields initialize top to
 * bottom, so the order of these declarations matters.
 */
package com.belrivan.bico.objects;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "LapDataEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LapDataEntity_ implements EntityInfo<LapDataEntity> {

    public static final String __ENTITY_NAME = "LapDataEntity";

    /**
     * Holds the same string as __ENTITY_NAME, but getDbName returns this field and getEntityName
     * the other, so changing one does not change the other.
     */
    public static final String __DB_NAME = "LapDataEntity";

    /**
     * Constant entity id reported by getEntityId; it is fixed here and not derived from the
     * property list.
     */
    public static final int __ENTITY_ID = 29;

    public static final Class<LapDataEntity> __ENTITY_CLASS = LapDataEntity.class;

    /**
     * Creating the nested Factory builds no cursor; cursors appear only when the store later calls
     * createCursor on it.
     */
    public static final CursorFactory<LapDataEntity> __CURSOR_FACTORY = new LapDataEntityCursor.Factory();

    /**
     * Package-private so LapDataEntityCursor can cache this same getter in its ID_GETTER field.
     */
    static final LapDataEntityIdGetter __ID_GETTER = new LapDataEntityIdGetter();

    /**
     * Must stay above the Property fields, because each of them takes __INSTANCE as its owner.
     * Java runs static initializers in textual order, so moving this line lower would hand them
     * null.
     */
    public final static LapDataEntity_ __INSTANCE = new LapDataEntity_();

    /**
     * Arguments are owner, ordinal, property id, Java type and name. The id property also passes
     * true to mark it as the id and an explicit database name, and its type is long.
     */
    public final static Property<LapDataEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Every other property follows the same pattern, with ordinal n and property id n+1, e.g.
     * lapNumber has ordinal 1 and id 2. LapDataEntityCursor copies these ids into its __ID_
     * fields, so changing one here changes the tag put writes.
     */
    public final static Property<LapDataEntity> lapNumber = new Property<>(__INSTANCE, 1, 2, int.class, "lapNumber");

    public final static Property<LapDataEntity> startTime = new Property<>(__INSTANCE, 2, 3, long.class, "startTime");

    public final static Property<LapDataEntity> totalElapsedTime = new Property<>(__INSTANCE, 3, 4, long.class, "totalElapsedTime");

    public final static Property<LapDataEntity> totalTimerTime = new Property<>(__INSTANCE, 4, 5, long.class, "totalTimerTime");

    public final static Property<LapDataEntity> startPositionLatitude = new Property<>(__INSTANCE, 5, 6, double.class, "startPositionLatitude");

    public final static Property<LapDataEntity> startPositionLongitude = new Property<>(__INSTANCE, 6, 7, double.class, "startPositionLongitude");

    public final static Property<LapDataEntity> endPositionLatitude = new Property<>(__INSTANCE, 7, 8, double.class, "endPositionLatitude");

    public final static Property<LapDataEntity> endPositionLongitude = new Property<>(__INSTANCE, 8, 9, double.class, "endPositionLongitude");

    public final static Property<LapDataEntity> maxSpeed = new Property<>(__INSTANCE, 9, 10, double.class, "maxSpeed");

    public final static Property<LapDataEntity> averageSpeed = new Property<>(__INSTANCE, 10, 11, double.class, "averageSpeed");

    public final static Property<LapDataEntity> maxPower = new Property<>(__INSTANCE, 11, 12, double.class, "maxPower");

    public final static Property<LapDataEntity> averagePower = new Property<>(__INSTANCE, 12, 13, double.class, "averagePower");

    public final static Property<LapDataEntity> normalizedPower = new Property<>(__INSTANCE, 13, 14, double.class, "normalizedPower");

    public final static Property<LapDataEntity> averageFTP = new Property<>(__INSTANCE, 14, 15, double.class, "averageFTP");

    public final static Property<LapDataEntity> averageLeftRightBalance = new Property<>(__INSTANCE, 15, 16, double.class, "averageLeftRightBalance");

    public final static Property<LapDataEntity> averageLeftPedalSmoothness = new Property<>(__INSTANCE, 16, 17, double.class, "averageLeftPedalSmoothness");

    public final static Property<LapDataEntity> averageRightPedalSmoothness = new Property<>(__INSTANCE, 17, 18, double.class, "averageRightPedalSmoothness");

    public final static Property<LapDataEntity> averageCombinedPedalSmoothness = new Property<>(__INSTANCE, 18, 19, double.class, "averageCombinedPedalSmoothness");

    public final static Property<LapDataEntity> averageLeftTorqueEffectiveness = new Property<>(__INSTANCE, 19, 20, double.class, "averageLeftTorqueEffectiveness");

    public final static Property<LapDataEntity> averageRightTorqueEffectiveness = new Property<>(__INSTANCE, 20, 21, double.class, "averageRightTorqueEffectiveness");

    public final static Property<LapDataEntity> distance = new Property<>(__INSTANCE, 21, 22, double.class, "distance");

    public final static Property<LapDataEntity> maxHeartRate = new Property<>(__INSTANCE, 22, 23, double.class, "maxHeartRate");

    public final static Property<LapDataEntity> averageHeartRate = new Property<>(__INSTANCE, 23, 24, double.class, "averageHeartRate");

    public final static Property<LapDataEntity> ascent = new Property<>(__INSTANCE, 24, 25, double.class, "ascent");

    public final static Property<LapDataEntity> descent = new Property<>(__INSTANCE, 25, 26, double.class, "descent");

    public final static Property<LapDataEntity> maxCadence = new Property<>(__INSTANCE, 26, 27, double.class, "maxCadence");

    public final static Property<LapDataEntity> averageCadence = new Property<>(__INSTANCE, 27, 28, double.class, "averageCadence");

    /**
     * The last property, with ordinal 28 and id 29, is the only short; put sends it through an
     * integral slot just like the int lapNumber and the long time fields.
     */
    public final static Property<LapDataEntity> lapTrigger = new Property<>(__INSTANCE, 28, 29, short.class, "lapTrigger");

    /**
     * Lists all 29 properties in ordinal order, so __ALL_PROPERTIES[i] has ordinal i. The
     * unchecked warning is suppressed because Java cannot create a generic array directly.
     */
    @SuppressWarnings("unchecked")
    public final static Property<LapDataEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            lapNumber,
            startTime,
            totalElapsedTime,
            totalTimerTime,
            startPositionLatitude,
            startPositionLongitude,
            endPositionLatitude,
            endPositionLongitude,
            maxSpeed,
            averageSpeed,
            maxPower,
            averagePower,
            normalizedPower,
            averageFTP,
            averageLeftRightBalance,
            averageLeftPedalSmoothness,
            averageRightPedalSmoothness,
            averageCombinedPedalSmoothness,
            averageLeftTorqueEffectiveness,
            averageRightTorqueEffectiveness,
            distance,
            maxHeartRate,
            averageHeartRate,
            ascent,
            descent,
            maxCadence,
            averageCadence,
            lapTrigger
    };

    /**
     * Alias for id; getIdProperty returns it.
     */
    public final static Property<LapDataEntity> __ID_PROPERTY = id;

    @Override
    public Class<LapDataEntity> getEntityClass() {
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
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Returns the shared static array itself rather than a copy, so a caller that writes into it
     * changes the property list for every user.
     */
    @Override
    public Property<LapDataEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<LapDataEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<LapDataEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LapDataEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the public id field directly. The cursor's getId and getIdGetter both use the single
     * instance held in __ID_GETTER.
     */
    static final class LapDataEntityIdGetter implements IdGetter<LapDataEntity> {
        @Override
        public long getId(LapDataEntity object) {
            return object.id;
        }
    }
}
