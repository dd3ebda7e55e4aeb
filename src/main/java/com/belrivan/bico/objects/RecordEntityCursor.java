/*
 * Writes RecordEntity objects into an ObjectBox store by pushing their fields to the native layer
 * in fixed-size batches. The static constants map each entity field to its property id in the
 * RecordEntity_ model, and Factory lets the store create a cursor for a transaction. put chains
 * seven collect002033 calls on one native cursor: the first passes flag 1, and the last passes
 * flag 2 with entity.id and returns the id, which put writes back into the entity.
 */
package com.belrivan.bico.objects;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class RecordEntityCursor extends Cursor<RecordEntity> {
    /**
     * Reads the id from an entity through the model's generated getter.
     */
    private static final RecordEntity_.RecordEntityIdGetter ID_GETTER = RecordEntity_.__ID_GETTER;
    /**
     * Each constant is the model's property id for one field, looked up once when the class loads
     * and passed beside the value in put.
     */
    private static final int __ID_activityId = RecordEntity_.activityId.id;
    private static final int __ID_altitude = RecordEntity_.altitude.id;
    private static final int __ID_cadence = RecordEntity_.cadence.id;
    private static final int __ID_combinedPedalSmoothness = RecordEntity_.combinedPedalSmoothness.id;
    private static final int __ID_distance = RecordEntity_.distance.id;
    private static final int __ID_grade = RecordEntity_.grade.id;
    private static final int __ID_heartRate = RecordEntity_.heartRate.id;
    private static final int __ID_latitude = RecordEntity_.latitude.id;
    private static final int __ID_leftPedalSmoothness = RecordEntity_.leftPedalSmoothness.id;
    private static final int __ID_leftRightBalance = RecordEntity_.leftRightBalance.id;
    private static final int __ID_leftTorqueEffectiveness = RecordEntity_.leftTorqueEffectiveness.id;
    private static final int __ID_longitude = RecordEntity_.longitude.id;
    private static final int __ID_power = RecordEntity_.power.id;
    private static final int __ID_rightPedalSmoothness = RecordEntity_.rightPedalSmoothness.id;
    private static final int __ID_rightTorqueEffectiveness = RecordEntity_.rightTorqueEffectiveness.id;
    private static final int __ID_rotationVectorW = RecordEntity_.rotationVectorW.id;
    private static final int __ID_rotationVectorX = RecordEntity_.rotationVectorX.id;
    private static final int __ID_rotationVectorY = RecordEntity_.rotationVectorY.id;
    private static final int __ID_rotationVectorZ = RecordEntity_.rotationVectorZ.id;
    private static final int __ID_speed = RecordEntity_.speed.id;
    private static final int __ID_systemTime = RecordEntity_.systemTime.id;
    private static final int __ID_temperature = RecordEntity_.temperature.id;
    private static final int __ID_time = RecordEntity_.time.id;

    /**
     * Lets the store build a cursor bound to a transaction and a native cursor handle.
     */
    static final class Factory implements CursorFactory<RecordEntity> {
        Factory() {
        }

        public Cursor<RecordEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RecordEntityCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Returns the entity's current id, which is 0 for an entity never put and never given an id.
     */
    public long getId(RecordEntity attachedRecordEntity) {
        return ID_GETTER.getId(attachedRecordEntity);
    }

    public long put(RecordEntity entity) {
        // Opens the record with flag 1 and sends both long slots (activityId, systemTime) plus
        // three doubles. The float slots are unused, since their property id is 0.
        collect002033(this.cursor, 0, 1, __ID_activityId, entity.activityId, __ID_systemTime, entity.systemTime, 0, 0.0f, 0, 0.0f, 0, 0.0f, __ID_latitude, entity.latitude, __ID_longitude, entity.longitude, __ID_speed, entity.speed);
        double leftRightBalance = entity.leftRightBalance;
        // Each call fills at most two long slots and three double slots, and any slot with
        // property id 0 is left empty. The 3 longs and 20 doubles therefore span seven calls: two
        // in the first two calls for the longs, and three doubles in each of the first six calls
        // with two in the last.
        collect002033(this.cursor, 0, 0, __ID_time, entity.time, 0, 0, 0, 0.0f, 0, 0.0f, 0, 0.0f, __ID_distance, entity.distance, __ID_power, entity.power, __ID_leftRightBalance, leftRightBalance);
        collect002033(this.cursor, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0f, 0, 0.0f, __ID_leftPedalSmoothness, entity.leftPedalSmoothness, __ID_rightPedalSmoothness, entity.rightPedalSmoothness, __ID_combinedPedalSmoothness, entity.combinedPedalSmoothness);
        collect002033(this.cursor, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0f, 0, 0.0f, __ID_leftTorqueEffectiveness, entity.leftTorqueEffectiveness, __ID_rightTorqueEffectiveness, entity.rightTorqueEffectiveness, __ID_altitude, entity.altitude);
        collect002033(this.cursor, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0f, 0, 0.0f, __ID_grade, entity.grade, __ID_cadence, entity.cadence, __ID_heartRate, entity.heartRate);
        double temperature = entity.temperature;
        double rotationVectorX = entity.rotationVectorX;
        double rotationVectorY = entity.rotationVectorY;
        collect002033(this.cursor, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0f, 0, 0.0f, __ID_temperature, temperature, __ID_rotationVectorX, rotationVectorX, __ID_rotationVectorY, rotationVectorY);
        double rotationVectorW = entity.rotationVectorW;
        // The final call passes entity.id and flag 2 and returns the id the store uses; the last
        // double slot is unused.
        long assignedId = collect002033(this.cursor, entity.id, 2, 0, 0, 0, 0, 0, 0.0f, 0, 0.0f, 0, 0.0f, __ID_rotationVectorZ, entity.rotationVectorZ, __ID_rotationVectorW, rotationVectorW, 0, 0.0d);
        // Writing the id back means a later put of the same object targets that record rather than
        // adding another.
        entity.id = assignedId;
        return assignedId;
    }

    /**
     * Binds to the native cursor handle and the RecordEntity_ model that supplies the property ids
     * above.
     */
    public RecordEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RecordEntity_.__INSTANCE, boxStore);
    }
}
