/*
 * Maps LapEntity objects to the ObjectBox database by writing their fields into a native cursor.
 * The static property ids are read once from the LapEntity_ metadata and reused on every write.
 * put streams one entity as a chain of collect002033 calls that must run in order: the first
 * starts the record, the middle ones add fields, and the last completes it and yields the stored
 * id. Factory lets the library build this cursor for a given transaction and native cursor handle.
 * getId reads the key through the metadata's id getter.
 */
package com.belrivan.bico.objects;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for LapEntity.
 */
public final class LapEntityCursor extends Cursor<LapEntity> {
    /**
     * Shared id reader from the metadata class; getId delegates to it, so it and the put path
     * agree on which field is the key.
     */
    private final static LapEntity_.LapEntityIdGetter ID_GETTER = LapEntity_.__ID_GETTER;

    /**
     * Each constant caches the numeric property id of one LapEntity field. Fifty-one ids are held
     * here, and put sends every one of them exactly once.
     */
    private final static int __ID_activityId = LapEntity_.activityId.id;
    private final static int __ID_systemTime = LapEntity_.systemTime.id;
    private final static int __ID_lapNumber = LapEntity_.lapNumber.id;
    private final static int __ID_startTime = LapEntity_.startTime.id;
    private final static int __ID_totalElapsedTime = LapEntity_.totalElapsedTime.id;
    private final static int __ID_startTimerTime = LapEntity_.startTimerTime.id;
    private final static int __ID_totalTimerTime = LapEntity_.totalTimerTime.id;
    private final static int __ID_startPositionLatitude = LapEntity_.startPositionLatitude.id;
    private final static int __ID_startPositionLongitude = LapEntity_.startPositionLongitude.id;
    private final static int __ID_endPositionLatitude = LapEntity_.endPositionLatitude.id;
    private final static int __ID_endPositionLongitude = LapEntity_.endPositionLongitude.id;
    private final static int __ID_maxSpeed = LapEntity_.maxSpeed.id;
    private final static int __ID_averageSpeed = LapEntity_.averageSpeed.id;
    private final static int __ID_maxPower = LapEntity_.maxPower.id;
    private final static int __ID_cumulativePower = LapEntity_.cumulativePower.id;
    private final static int __ID_averagePower = LapEntity_.averagePower.id;
    private final static int __ID_powerNanTime = LapEntity_.powerNanTime.id;
    private final static int __ID_normalizedPower = LapEntity_.normalizedPower.id;
    private final static int __ID_cumulativeNormalizedPower = LapEntity_.cumulativeNormalizedPower.id;
    private final static int __ID_normalizedPowerCounter = LapEntity_.normalizedPowerCounter.id;
    private final static int __ID_cumulativeLeftRightBalance = LapEntity_.cumulativeLeftRightBalance.id;
    private final static int __ID_averageLeftRightBalance = LapEntity_.averageLeftRightBalance.id;
    private final static int __ID_leftRightBalanceNanTime = LapEntity_.leftRightBalanceNanTime.id;
    private final static int __ID_cumulativeLeftPedalSmoothness = LapEntity_.cumulativeLeftPedalSmoothness.id;
    private final static int __ID_averageLeftPedalSmoothness = LapEntity_.averageLeftPedalSmoothness.id;
    private final static int __ID_leftPedalSmoothnessNanTime = LapEntity_.leftPedalSmoothnessNanTime.id;
    private final static int __ID_cumulativeRightPedalSmoothness = LapEntity_.cumulativeRightPedalSmoothness.id;
    private final static int __ID_averageRightPedalSmoothness = LapEntity_.averageRightPedalSmoothness.id;
    private final static int __ID_rightPedalSmoothnessNanTime = LapEntity_.rightPedalSmoothnessNanTime.id;
    private final static int __ID_cumulativeCombinedPedalSmoothness = LapEntity_.cumulativeCombinedPedalSmoothness.id;
    private final static int __ID_averageCombinedPedalSmoothness = LapEntity_.averageCombinedPedalSmoothness.id;
    private final static int __ID_combinedPedalSmoothnessNanTime = LapEntity_.combinedPedalSmoothnessNanTime.id;
    private final static int __ID_cumulativeLeftTorqueEffectiveness = LapEntity_.cumulativeLeftTorqueEffectiveness.id;
    private final static int __ID_averageLeftTorqueEffectiveness = LapEntity_.averageLeftTorqueEffectiveness.id;
    private final static int __ID_leftTorqueEffectivenessNanTime = LapEntity_.leftTorqueEffectivenessNanTime.id;
    private final static int __ID_cumulativeRightTorqueEffectiveness = LapEntity_.cumulativeRightTorqueEffectiveness.id;
    private final static int __ID_averageRightTorqueEffectiveness = LapEntity_.averageRightTorqueEffectiveness.id;
    private final static int __ID_rightTorqueEffectivenessNanTime = LapEntity_.rightTorqueEffectivenessNanTime.id;
    private final static int __ID_distance = LapEntity_.distance.id;
    private final static int __ID_maxHeartRate = LapEntity_.maxHeartRate.id;
    private final static int __ID_cumulativeHeartRate = LapEntity_.cumulativeHeartRate.id;
    private final static int __ID_heartRateCounter = LapEntity_.heartRateCounter.id;
    private final static int __ID_averageHeartRate = LapEntity_.averageHeartRate.id;
    private final static int __ID_heartRateNanTime = LapEntity_.heartRateNanTime.id;
    private final static int __ID_ascent = LapEntity_.ascent.id;
    private final static int __ID_descent = LapEntity_.descent.id;
    private final static int __ID_maxCadence = LapEntity_.maxCadence.id;
    private final static int __ID_cumulativeCadence = LapEntity_.cumulativeCadence.id;
    private final static int __ID_cadenceCounter = LapEntity_.cadenceCounter.id;
    private final static int __ID_averageCadence = LapEntity_.averageCadence.id;
    private final static int __ID_lapTrigger = LapEntity_.lapTrigger.id;

    /**
     * Hands the LapEntity_ entity info to the base Cursor so the store knows which entity type
     * this native cursor writes.
     */
    public LapEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LapEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(LapEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Sends all fields over thirteen calls, because each call carries only two values in its first
     * slots and three in its last slots. The six opening calls fill both groups with 5 fields
     * each, which is 30 fields. The seven later calls fill only the last three, which is 21 more.
     * Together that makes 51, one per cached id. Every call leaves its three middle slots unused
     * by giving them id 0 and value 0.0F.
     */
    @Override
    public long put(LapEntity entity) {
        // PUT_FLAG_FIRST opens a new record on the native cursor. The key argument is 0 here
        // because the id only matters on the completing call. The first two slots take activityId
        // and systemTime, and the start and end latitude values fill the last three slots.
        collect002033(cursor, 0, PUT_FLAG_FIRST,
                __ID_activityId, entity.activityId,
                __ID_systemTime, entity.systemTime,
                0, 0.0F, 0, 0.0F, 0, 0.0F,
                __ID_startPositionLatitude, entity.getStartPositionLatitude(),
                __ID_startPositionLongitude, entity.getStartPositionLongitude(),
                __ID_endPositionLatitude, entity.getEndPositionLatitude());
        // Calls with flag 0 only append fields to the record opened above. They would have nothing
        // to attach to if they ran before the first call or after the completing one.
        collect002033(cursor, 0, 0,
                __ID_startTime, entity.getStartTime(),
                __ID_totalElapsedTime, entity.getTotalElapsedTime(),
                0, 0.0F, 0, 0.0F, 0, 0.0F,
                __ID_endPositionLongitude, entity.getEndPositionLongitude(),
                __ID_maxSpeed, entity.maxSpeed,
                __ID_averageSpeed, entity.averageSpeed);
        collect002033(cursor, 0, 0,
                __ID_startTimerTime, entity.getStartTimerTime(),
                __ID_totalTimerTime, entity.getTotalTimerTime(),
                0, 0.0F, 0, 0.0F, 0, 0.0F,
                __ID_maxPower, entity.maxPower,
                __ID_cumulativePower, entity.cumulativePower,
                __ID_averagePower, entity.averagePower);
        collect002033(cursor, 0, 0,
                __ID_cumulativeNormalizedPower, entity.cumulativeNormalizedPower,
                __ID_normalizedPowerCounter, entity.normalizedPowerCounter,
                0, 0.0F, 0, 0.0F, 0, 0.0F,
                __ID_powerNanTime, entity.powerNanTime,
                __ID_normalizedPower, entity.normalizedPower,
                __ID_cumulativeLeftRightBalance, entity.cumulativeLeftRightBalance);
        // The first-slot pair is not kept in declaration order. cadenceCounter travels with
        // lapNumber here, and heartRateCounter travels with lapTrigger in the next call, so only
        // the id passed beside each value decides which field it lands in.
        collect002033(cursor, 0, 0,
                __ID_cadenceCounter, entity.getCadenceCounter(),
                __ID_lapNumber, entity.getLapNumber(),
                0, 0.0F, 0, 0.0F, 0, 0.0F,
                __ID_averageLeftRightBalance, entity.averageLeftRightBalance,
                __ID_leftRightBalanceNanTime, entity.leftRightBalanceNanTime,
                __ID_cumulativeLeftPedalSmoothness, entity.cumulativeLeftPedalSmoothness);
        collect002033(cursor, 0, 0,
                __ID_heartRateCounter, entity.heartRateCounter,
                __ID_lapTrigger, entity.getLapTrigger(),
                0, 0.0F, 0, 0.0F, 0, 0.0F,
                __ID_averageLeftPedalSmoothness, entity.averageLeftPedalSmoothness,
                __ID_leftPedalSmoothnessNanTime, entity.leftPedalSmoothnessNanTime,
                __ID_cumulativeRightPedalSmoothness, entity.cumulativeRightPedalSmoothness);
        // From here on the first two slots are unused as well (id 0, value 0). Each call carries
        // only its three trailing fields.
        collect002033(cursor, 0, 0,
                0, 0, 0, 0, 0, 0.0F, 0, 0.0F, 0, 0.0F,
                __ID_averageRightPedalSmoothness, entity.averageRightPedalSmoothness,
                __ID_rightPedalSmoothnessNanTime, entity.rightPedalSmoothnessNanTime,
                __ID_cumulativeCombinedPedalSmoothness, entity.cumulativeCombinedPedalSmoothness);
        collect002033(cursor, 0, 0,
                0, 0, 0, 0, 0, 0.0F, 0, 0.0F, 0, 0.0F,
                __ID_averageCombinedPedalSmoothness, entity.averageCombinedPedalSmoothness,
                __ID_combinedPedalSmoothnessNanTime, entity.combinedPedalSmoothnessNanTime,
                __ID_cumulativeLeftTorqueEffectiveness, entity.cumulativeLeftTorqueEffectiveness);
        collect002033(cursor, 0, 0,
                0, 0, 0, 0, 0, 0.0F, 0, 0.0F, 0, 0.0F,
                __ID_averageLeftTorqueEffectiveness, entity.averageLeftTorqueEffectiveness,
                __ID_leftTorqueEffectivenessNanTime, entity.leftTorqueEffectivenessNanTime,
                __ID_cumulativeRightTorqueEffectiveness, entity.cumulativeRightTorqueEffectiveness);
        collect002033(cursor, 0, 0,
                0, 0, 0, 0, 0, 0.0F, 0, 0.0F, 0, 0.0F,
                __ID_averageRightTorqueEffectiveness, entity.averageRightTorqueEffectiveness,
                __ID_rightTorqueEffectivenessNanTime, entity.rightTorqueEffectivenessNanTime,
                __ID_distance, entity.distance);
        collect002033(cursor, 0, 0,
                0, 0, 0, 0, 0, 0.0F, 0, 0.0F, 0, 0.0F,
                __ID_maxHeartRate, entity.maxHeartRate,
                __ID_cumulativeHeartRate, entity.cumulativeHeartRate,
                __ID_averageHeartRate, entity.averageHeartRate);
        collect002033(cursor, 0, 0,
                0, 0, 0, 0, 0, 0.0F, 0, 0.0F, 0, 0.0F,
                __ID_heartRateNanTime, entity.heartRateNanTime,
                __ID_ascent, entity.ascent,
                __ID_descent, entity.descent);
        // PUT_FLAG_COMPLETE finishes the record under entity.id. In ObjectBox an id of 0 asks the
        // store for a new id. The returned id is written back into entity.id and returned, so the
        // caller's object then holds its stored key. For example, a new lap put with id 0 comes
        // back holding the id the store assigned.
        return entity.id = collect002033(cursor, entity.id, PUT_FLAG_COMPLETE,
                0, 0, 0, 0, 0, 0.0F, 0, 0.0F, 0, 0.0F,
                __ID_maxCadence, entity.maxCadence,
                __ID_cumulativeCadence, entity.cumulativeCadence,
                __ID_averageCadence, entity.averageCadence);
    }

    /**
     * Lets the library create a LapEntityCursor whenever a transaction needs one for this entity.
     */
    static final class Factory implements CursorFactory<LapEntity> {
        @Override
        public Cursor<LapEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Each call wraps the given native cursor handle in a fresh instance tied to the same
            // transaction and store.
            return new LapEntityCursor(tx, cursor, boxStore);
        }
    }
}
