/*
 * Writes a SessionEntity into the ObjectBox store: property ids are copied once from
 * SessionEntity_ into static constants, and put streams the entity's values to the native cursor
 * in thirteen collect002033 calls. Each call offers two long slots, three float slots and three
 * double slots, and a property id of 0 leaves a slot empty; no float slot is used here, and every
 * stored field appears in exactly one call. The first call opens the record, the middle calls only
 * add values, and the last passes the entity's id, closes the record and returns the id the store
 * kept. The nested Factory is how the store obtains this cursor for a transaction.
 */
package com.belrivan.bico.objects;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SessionEntityCursor extends Cursor<SessionEntity> {
        /**
         * getId delegates to this shared getter from SessionEntity_ instead of reading the field
         * directly.
         */
        private static final SessionEntity_.SessionEntityIdGetter ID_GETTER = SessionEntity_.__ID_GETTER;

            /**
             * Property ids are read once at class load and passed as keys in put; each constant
             * must name a property of the same type as the slot it fills, or the value lands in
             * the wrong kind of slot.
             */
            private final static int __ID_activityId = SessionEntity_.activityId.id;
            private final static int __ID_laps = SessionEntity_.laps.id;
            private final static int __ID_startTime = SessionEntity_.startTime.id;
            private final static int __ID_totalElapsedTime = SessionEntity_.totalElapsedTime.id;
            private final static int __ID_totalTimerTime = SessionEntity_.totalTimerTime.id;
            private final static int __ID_startPositionLatitude = SessionEntity_.startPositionLatitude.id;
            private final static int __ID_startPositionLongitude = SessionEntity_.startPositionLongitude.id;
            private final static int __ID_maxSpeed = SessionEntity_.maxSpeed.id;
            private final static int __ID_averageSpeed = SessionEntity_.averageSpeed.id;
            private final static int __ID_maxPower = SessionEntity_.maxPower.id;
            private final static int __ID_cumulativePower = SessionEntity_.cumulativePower.id;
            private final static int __ID_averagePower = SessionEntity_.averagePower.id;
            private final static int __ID_powerNanTime = SessionEntity_.powerNanTime.id;
            private final static int __ID_cumulativeNormalizedPower = SessionEntity_.cumulativeNormalizedPower.id;
            private final static int __ID_normalizedPowerCounter = SessionEntity_.normalizedPowerCounter.id;
            private final static int __ID_normalizedPower = SessionEntity_.normalizedPower.id;
            private final static int __ID_cumulativeLeftRightBalance = SessionEntity_.cumulativeLeftRightBalance.id;
            private final static int __ID_averageLeftRightBalance = SessionEntity_.averageLeftRightBalance.id;
            private final static int __ID_leftRightBalanceNanTime = SessionEntity_.leftRightBalanceNanTime.id;
            private final static int __ID_cumulativeLeftPedalSmoothness = SessionEntity_.cumulativeLeftPedalSmoothness.id;
            private final static int __ID_averageLeftPedalSmoothness = SessionEntity_.averageLeftPedalSmoothness.id;
            private final static int __ID_leftPedalSmoothnessNanTime = SessionEntity_.leftPedalSmoothnessNanTime.id;
            private final static int __ID_cumulativeRightPedalSmoothness = SessionEntity_.cumulativeRightPedalSmoothness.id;
            private final static int __ID_averageRightPedalSmoothness = SessionEntity_.averageRightPedalSmoothness.id;
            private final static int __ID_rightPedalSmoothnessNanTime = SessionEntity_.rightPedalSmoothnessNanTime.id;
            private final static int __ID_cumulativeCombinedPedalSmoothness = SessionEntity_.cumulativeCombinedPedalSmoothness.id;
            private final static int __ID_averageCombinedPedalSmoothness = SessionEntity_.averageCombinedPedalSmoothness.id;
            private final static int __ID_combinedPedalSmoothnessNanTime = SessionEntity_.combinedPedalSmoothnessNanTime.id;
            private final static int __ID_cumulativeLeftTorqueEffectiveness = SessionEntity_.cumulativeLeftTorqueEffectiveness.id;
            private final static int __ID_averageLeftTorqueEffectiveness = SessionEntity_.averageLeftTorqueEffectiveness.id;
            private final static int __ID_leftTorqueEffectivenessNanTime = SessionEntity_.leftTorqueEffectivenessNanTime.id;
            private final static int __ID_cumulativeRightTorqueEffectiveness = SessionEntity_.cumulativeRightTorqueEffectiveness.id;
            private final static int __ID_averageRightTorqueEffectiveness = SessionEntity_.averageRightTorqueEffectiveness.id;
            private final static int __ID_rightTorqueEffectivenessNanTime = SessionEntity_.rightTorqueEffectivenessNanTime.id;
            private final static int __ID_distance = SessionEntity_.distance.id;
            private final static int __ID_maxHeartRate = SessionEntity_.maxHeartRate.id;
            private final static int __ID_cumulativeHeartRate = SessionEntity_.cumulativeHeartRate.id;
            private final static int __ID_heartRateCounter = SessionEntity_.heartRateCounter.id;
            private final static int __ID_averageHeartRate = SessionEntity_.averageHeartRate.id;
            private final static int __ID_heartRateNanTime = SessionEntity_.heartRateNanTime.id;
            private final static int __ID_ascent = SessionEntity_.ascent.id;
            private final static int __ID_descent = SessionEntity_.descent.id;
            private final static int __ID_maxCadence = SessionEntity_.maxCadence.id;
            private final static int __ID_cumulativeCadence = SessionEntity_.cumulativeCadence.id;
            private final static int __ID_cadenceCounter = SessionEntity_.cadenceCounter.id;
            private final static int __ID_averageCadence = SessionEntity_.averageCadence.id;
            private final static int __ID_trainingStressScore = SessionEntity_.trainingStressScore.id;
            private final static int __ID_intensityFactor = SessionEntity_.intensityFactor.id;

    /**
     * Wraps the native cursor handle for the given transaction and binds it to the SessionEntity_
     * entity description.
     */
    public SessionEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SessionEntity_.__INSTANCE, boxStore);
    }

    /**
     * Reads the key without touching the store, so it works on an entity that was never put.
     */
    @Override
    public long getId(SessionEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Order of the calls matters: only the first passes 1 and only the last passes 2 with the
     * entity's id, while every call between passes 0 for both, so moving a field between middle
     * calls is harmless but the first and last calls must stay first and last.
     */
    @Override
    public long put(SessionEntity entity) {
        // Opening call: id 0 and flag 1; it carries two long properties and three doubles,
        // including the NaN-defaulted start position and maximum speed.
        collect002033(cursor, 0, 1,
                __ID_activityId, entity.getActivityId(),
                __ID_startTime, entity.getStartTime(),
                0, 0.0F, 0, 0.0F,
                0, 0.0F,
                __ID_startPositionLatitude, entity.getStartPositionLatitude(),
                __ID_startPositionLongitude, entity.getStartPositionLongitude(),
                __ID_maxSpeed, entity.getMaxSpeed());
        // A middle call: id 0 and flag 0 add values to the record already opened.
        collect002033(cursor, 0, 0,
                __ID_totalElapsedTime, entity.getTotalElapsedTime(),
                __ID_totalTimerTime, entity.getTotalTimerTime(),
                0, 0.0F, 0, 0.0F,
                0, 0.0F,
                __ID_averageSpeed, entity.getAverageSpeed(),
                __ID_maxPower, entity.getMaxPower(),
                __ID_cumulativePower, entity.getCumulativePower());
        collect002033(cursor, 0, 0,
                __ID_cumulativeNormalizedPower, entity.getCumulativeNormalizedPower(),
                __ID_normalizedPowerCounter, entity.getNormalizedPowerCounter(),
                0, 0.0F, 0, 0.0F,
                0, 0.0F,
                __ID_averagePower, entity.getAveragePower(),
                __ID_powerNanTime, entity.getPowerNanTime(),
                __ID_normalizedPower, entity.getNormalizedPower());
        // laps is an int and is widened into the second long slot; int values fit a long without
        // loss.
        collect002033(cursor, 0, 0,
                __ID_cadenceCounter, entity.getCadenceCounter(),
                __ID_laps, entity.getLaps(),
                0, 0.0F, 0, 0.0F,
                0, 0.0F,
                __ID_cumulativeLeftRightBalance, entity.getCumulativeLeftRightBalance(),
                __ID_averageLeftRightBalance, entity.getAverageLeftRightBalance(),
                __ID_leftRightBalanceNanTime, entity.getLeftRightBalanceNanTime());
        // Only one long slot is used, holding the widened int heartRateCounter; the other long
        // slot has id 0 and is skipped.
        collect002033(cursor, 0, 0,
                __ID_heartRateCounter, entity.getHeartRateCounter(),
                0, 0L, 0, 0.0F,
                0, 0.0F,
                0, 0.0F,
                __ID_cumulativeLeftPedalSmoothness, entity.getCumulativeLeftPedalSmoothness(),
                __ID_averageLeftPedalSmoothness, entity.getAverageLeftPedalSmoothness(),
                __ID_leftPedalSmoothnessNanTime, entity.getLeftPedalSmoothnessNanTime());
        // From here the long slots are all empty, so each call carries just three double
        // properties.
        collect002033(cursor, 0, 0,
                0, 0L, 0, 0L,
                0, 0.0F,
                0, 0.0F,
                0, 0.0F,
                __ID_cumulativeRightPedalSmoothness, entity.getCumulativeRightPedalSmoothness(),
                __ID_averageRightPedalSmoothness, entity.getAverageRightPedalSmoothness(),
                __ID_rightPedalSmoothnessNanTime, entity.getRightPedalSmoothnessNanTime());
        collect002033(cursor, 0, 0,
                0, 0L, 0, 0L,
                0, 0.0F,
                0, 0.0F,
                0, 0.0F,
                __ID_cumulativeCombinedPedalSmoothness, entity.getCumulativeCombinedPedalSmoothness(),
                __ID_averageCombinedPedalSmoothness, entity.getAverageCombinedPedalSmoothness(),
                __ID_combinedPedalSmoothnessNanTime, entity.getCombinedPedalSmoothnessNanTime());
        collect002033(cursor, 0, 0,
                0, 0L, 0, 0L,
                0, 0.0F,
                0, 0.0F,
                0, 0.0F,
                __ID_cumulativeLeftTorqueEffectiveness, entity.getCumulativeLeftTorqueEffectiveness(),
                __ID_averageLeftTorqueEffectiveness, entity.getAverageLeftTorqueEffectiveness(),
                __ID_leftTorqueEffectivenessNanTime, entity.getLeftTorqueEffectivenessNanTime());
        collect002033(cursor, 0, 0,
                0, 0L, 0, 0L,
                0, 0.0F,
                0, 0.0F,
                0, 0.0F,
                __ID_cumulativeRightTorqueEffectiveness, entity.getCumulativeRightTorqueEffectiveness(),
                __ID_averageRightTorqueEffectiveness, entity.getAverageRightTorqueEffectiveness(),
                __ID_rightTorqueEffectivenessNanTime, entity.getRightTorqueEffectivenessNanTime());
        // Distance, heart rate maximum and heart rate sum share a call only because each is a
        // double; grouping carries no meaning.
        collect002033(cursor, 0, 0,
                0, 0L, 0, 0L,
                0, 0.0F,
                0, 0.0F,
                0, 0.0F,
                __ID_distance, entity.getDistance(),
                __ID_maxHeartRate, entity.getMaxHeartRate(),
                __ID_cumulativeHeartRate, entity.getCumulativeHeartRate());
        // Average heart rate, its NanTime total and ascent are three more doubles packed into one
        // call.
        collect002033(cursor, 0, 0,
                0, 0L, 0, 0L,
                0, 0.0F,
                0, 0.0F,
                0, 0.0F,
                __ID_averageHeartRate, entity.getAverageHeartRate(),
                __ID_heartRateNanTime, entity.getHeartRateNanTime(),
                __ID_ascent, entity.getAscent());
        // Descent and the cadence maximum and sum fill this call's three double slots.
        collect002033(cursor, 0, 0,
                0, 0L, 0, 0L,
                0, 0.0F,
                0, 0.0F,
                0, 0.0F,
                __ID_descent, entity.getDescent(),
                __ID_maxCadence, entity.getMaxCadence(),
                __ID_cumulativeCadence, entity.getCumulativeCadence());
        // Closing call: passes the entity's current id with flag 2, and its return value is the id
        // the record was stored under; for an entity whose id is 0 this is a newly assigned one.
        long assignedId = collect002033(cursor, entity.getId(), 2,
                0, 0L, 0, 0L,
                0, 0.0F,
                0, 0.0F,
                0, 0.0F,
                __ID_averageCadence, entity.getAverageCadence(),
                __ID_trainingStressScore, entity.getTrainingStressScore(),
                __ID_intensityFactor, entity.getIntensityFactor());
        // Writing the id back makes a second put of the same object update this record instead of
        // adding another.
        entity.setId(assignedId);
        return assignedId;
    }

    /**
     * The store uses this factory to create a SessionEntityCursor for each transaction and native
     * handle it is given.
     */
    static final class Factory implements CursorFactory<SessionEntity> {
        @Override
        public Cursor<SessionEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Each call builds a new cursor; nothing is cached or shared between transactions.
            return new SessionEntityCursor(tx, cursor, boxStore);
        }
    }
}
