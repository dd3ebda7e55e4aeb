/*
 * Describes the RecordEntity type to the ObjectBox store. It carries the entity id, the entity
 * names, the cursor factory used to write records, and one Property handle per stored field for
 * queries and cursors to refer to. Every handle points back to the single __INSTANCE, and
 * __ALL_PROPERTIES lists them in position order with the id property first. The EntityInfo methods
 * only return these static constants, so the class holds no per-call state.
 */
package com.belrivan.bico.objects;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "RecordEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class RecordEntity_ implements EntityInfo<RecordEntity> {

    public static final String __DB_NAME = "RecordEntity";
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "RecordEntity";

    public static final Class<RecordEntity> __ENTITY_CLASS = RecordEntity.class;

    /**
     * getCursorFactory returns this, so cursors on RecordEntity are built through
     * RecordEntityCursor.Factory.
     */
    public static final CursorFactory<RecordEntity> __CURSOR_FACTORY = new RecordEntityCursor.Factory();

    @SuppressWarnings("unused")
    static final RecordEntityIdGetter __ID_GETTER = new RecordEntityIdGetter();

    /**
     * This must be declared before the Property fields. Java runs static initializers in textual
     * order, so each Property below captures this instance; if it were placed after them, they
     * would capture null.
     */
    public final static RecordEntity_ __INSTANCE = new RecordEntity_();

    /**
     * In each Property the second argument is the position in __ALL_PROPERTIES and the third is
     * the property id the store uses, and the two need not match. For example, activityId sits at
     * position 1 but has id 20, and time sits at 3 with id 21. The id property alone passes the
     * extra true flag and the database name "id".
     */
    public final static Property<RecordEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<RecordEntity> activityId = new Property<>(__INSTANCE, 1, 20, long.class, "activityId");

    public final static Property<RecordEntity> systemTime = new Property<>(__INSTANCE, 2, 2, long.class, "systemTime");

    public final static Property<RecordEntity> time = new Property<>(__INSTANCE, 3, 21, long.class, "time");

    public final static Property<RecordEntity> latitude = new Property<>(__INSTANCE, 4, 4, double.class, "latitude");

    public final static Property<RecordEntity> longitude = new Property<>(__INSTANCE, 5, 5, double.class, "longitude");

    public final static Property<RecordEntity> speed = new Property<>(__INSTANCE, 6, 6, double.class, "speed");

    public final static Property<RecordEntity> distance = new Property<>(__INSTANCE, 7, 7, double.class, "distance");

    public final static Property<RecordEntity> power = new Property<>(__INSTANCE, 8, 8, double.class, "power");

    public final static Property<RecordEntity> leftRightBalance = new Property<>(__INSTANCE, 9, 9, double.class, "leftRightBalance");

    public final static Property<RecordEntity> leftPedalSmoothness = new Property<>(__INSTANCE, 10, 10, double.class, "leftPedalSmoothness");

    public final static Property<RecordEntity> rightPedalSmoothness = new Property<>(__INSTANCE, 11, 11, double.class, "rightPedalSmoothness");

    public final static Property<RecordEntity> combinedPedalSmoothness = new Property<>(__INSTANCE, 12, 12, double.class, "combinedPedalSmoothness");

    public final static Property<RecordEntity> leftTorqueEffectiveness = new Property<>(__INSTANCE, 13, 13, double.class, "leftTorqueEffectiveness");

    public final static Property<RecordEntity> rightTorqueEffectiveness = new Property<>(__INSTANCE, 14, 14, double.class, "rightTorqueEffectiveness");

    public final static Property<RecordEntity> altitude = new Property<>(__INSTANCE, 15, 15, double.class, "altitude");

    public final static Property<RecordEntity> grade = new Property<>(__INSTANCE, 16, 16, double.class, "grade");

    public final static Property<RecordEntity> cadence = new Property<>(__INSTANCE, 17, 17, double.class, "cadence");

    public final static Property<RecordEntity> heartRate = new Property<>(__INSTANCE, 18, 18, double.class, "heartRate");

    public final static Property<RecordEntity> temperature = new Property<>(__INSTANCE, 19, 19, double.class, "temperature");

    /**
     * The four rotation vector components take positions 20 to 23 while their property ids run 22
     * to 25, so an id cannot be inferred from a position.
     */
    public final static Property<RecordEntity> rotationVectorX = new Property<>(__INSTANCE, 20, 22, double.class, "rotationVectorX");

    public final static Property<RecordEntity> rotationVectorY = new Property<>(__INSTANCE, 21, 23, double.class, "rotationVectorY");

    public final static Property<RecordEntity> rotationVectorZ = new Property<>(__INSTANCE, 22, 24, double.class, "rotationVectorZ");

    public final static Property<RecordEntity> rotationVectorW = new Property<>(__INSTANCE, 23, 25, double.class, "rotationVectorW");

    /**
     * Order here must follow each Property's second constructor argument, 0 through 23, so that
     * index i holds the property whose position is i.
     */
    @SuppressWarnings("unchecked")
    public final static Property<RecordEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        activityId,
        systemTime,
        time,
        latitude,
        longitude,
        speed,
        distance,
        power,
        leftRightBalance,
        leftPedalSmoothness,
        rightPedalSmoothness,
        combinedPedalSmoothness,
        leftTorqueEffectiveness,
        rightTorqueEffectiveness,
        altitude,
        grade,
        cadence,
        heartRate,
        temperature,
        rotationVectorX,
        rotationVectorY,
        rotationVectorZ,
        rotationVectorW
    };

    /**
     * getIdProperty returns this handle, so lookups by id go through the property with id 1.
     */
    public final static Property<RecordEntity> __ID_PROPERTY = id;

    @Override
    public Class<RecordEntity> getEntityClass() {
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
    public Property<RecordEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RecordEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RecordEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RecordEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Reads the id field directly from the object, so a null object throws NullPointerException.
     * getIdGetter exposes it through __ID_GETTER.
     */
    @Internal
    static final class RecordEntityIdGetter implements IdGetter<RecordEntity> {
        @Override
        public long getId(RecordEntity object) {
            return object.id;
        }
    }

}
