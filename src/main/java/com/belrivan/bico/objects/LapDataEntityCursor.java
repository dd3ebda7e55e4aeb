/*
 * Writes LapDataEntity objects into an ObjectBox store through a native cursor handle. Each put
 * sends the entity's 28 non-id values through eight successive collect002033 calls, pairing every
 * value with a property id cached from LapDataEntity_. The last call completes the record and
 * returns its id, which is stored back into the entity. The store obtains cursors through the
 * nested Factory that LapDataEntity_ publishes, and id lookups go through the getter defined
 * there, so both files must agree on property ids and entity info.
 */
package com.belrivan.bico.objects;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "LapDataEntity".
 */
@SuppressWarnings("unused")
public final class LapDataEntityCursor extends Cursor<LapDataEntity> {
    /**
     * Shared id reader taken from LapDataEntity_; it reads the entity's public id field directly.
     */
    private static final LapDataEntity_.LapDataEntityIdGetter ID_GETTER = LapDataEntity_.__ID_GETTER;

    /**
     * Property ids copied once from the Property objects in LapDataEntity_, running from 2 for
     * lapNumber to 29 for lapTrigger; put tags each value with one of them, and none is 0, the
     * value put uses to fill unused slots.
     */
    private final static int __ID_lapNumber = LapDataEntity_.lapNumber.id;
    private final static int __ID_startTime = LapDataEntity_.startTime.id;
    private final static int __ID_totalElapsedTime = LapDataEntity_.totalElapsedTime.id;
    private final static int __ID_totalTimerTime = LapDataEntity_.totalTimerTime.id;
    private final static int __ID_startPositionLatitude = LapDataEntity_.startPositionLatitude.id;
    private final static int __ID_startPositionLongitude = LapDataEntity_.startPositionLongitude.id;
    private final static int __ID_endPositionLatitude = LapDataEntity_.endPositionLatitude.id;
    private final static int __ID_endPositionLongitude = LapDataEntity_.endPositionLongitude.id;
    private final static int __ID_maxSpeed = LapDataEntity_.maxSpeed.id;
    private final static int __ID_averageSpeed = LapDataEntity_.averageSpeed.id;
    private final static int __ID_maxPower = LapDataEntity_.maxPower.id;
    private final static int __ID_averagePower = LapDataEntity_.averagePower.id;
    private final static int __ID_normalizedPower = LapDataEntity_.normalizedPower.id;
    private final static int __ID_averageFTP = LapDataEntity_.averageFTP.id;
    private final static int __ID_averageLeftRightBalance = LapDataEntity_.averageLeftRightBalance.id;
    private final static int __ID_averageLeftPedalSmoothness = LapDataEntity_.averageLeftPedalSmoothness.id;
    private final static int __ID_averageRightPedalSmoothness = LapDataEntity_.averageRightPedalSmoothness.id;
    private final static int __ID_averageCombinedPedalSmoothness = LapDataEntity_.averageCombinedPedalSmoothness.id;
    private final static int __ID_averageLeftTorqueEffectiveness = LapDataEntity_.averageLeftTorqueEffectiveness.id;
    private final static int __ID_averageRightTorqueEffectiveness = LapDataEntity_.averageRightTorqueEffectiveness.id;
    private final static int __ID_distance = LapDataEntity_.distance.id;
    private final static int __ID_maxHeartRate = LapDataEntity_.maxHeartRate.id;
    private final static int __ID_averageHeartRate = LapDataEntity_.averageHeartRate.id;
    private final static int __ID_ascent = LapDataEntity_.ascent.id;
    private final static int __ID_descent = LapDataEntity_.descent.id;
    private final static int __ID_maxCadence = LapDataEntity_.maxCadence.id;
    private final static int __ID_averageCadence = LapDataEntity_.averageCadence.id;
    private final static int __ID_lapTrigger = LapDataEntity_.lapTrigger.id;

    /**
     * Factory.createCursor calls this with the transaction and handle the store hands it; binding
     * to LapDataEntity_.__INSTANCE ties the cursor to that class's property list and id property.
     */
    public LapDataEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LapDataEntity_.__INSTANCE, boxStore);
    }

    /**
     * Delegates to the shared IdGetter, so the cursor and LapDataEntity_ read ids the same way.
     */
    @Override
    public long getId(LapDataEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(LapDataEntity entity) {
        // The first call carries PUT_FLAG_FIRST and key 0, since the key is only passed on the
        // completing call. Each call has five non-double id/value slots followed by three double
        // slots. Only the first two of the non-double slots are ever filled here. An id of 0 names
        // no property, so zero pairs pad the unused slots, and values are grouped by slot type
        // rather than by property order.
        collect002033(cursor, 0, PUT_FLAG_FIRST,
                __ID_startTime, entity.getStartTime(), __ID_totalElapsedTime, entity.getTotalElapsedTime(), 0, 0, 0, 0, 0, 0,
                __ID_startPositionLatitude, entity.getStartPositionLatitude(), __ID_startPositionLongitude, entity.getStartPositionLongitude(), __ID_endPositionLatitude, entity.getEndPositionLatitude());
        // Integral values go into the first two slots whatever their Java type: lapNumber is an
        // int and lapTrigger in the next call is a short, and both widen to fit the same slots as
        // the long time fields.
        collect002033(cursor, 0, 0,
                __ID_totalTimerTime, entity.getTotalTimerTime(), __ID_lapNumber, entity.getLapNumber(), 0, 0, 0, 0, 0, 0,
                __ID_endPositionLongitude, entity.getEndPositionLongitude(), __ID_maxSpeed, entity.getMaxSpeed(), __ID_averageSpeed, entity.getAverageSpeed());
        collect002033(cursor, 0, 0,
                __ID_lapTrigger, entity.getLapTrigger(), 0, 0, 0, 0, 0, 0,
                0, 0, __ID_maxPower, entity.getMaxPower(), __ID_averagePower, entity.getAveragePower(), __ID_normalizedPower, entity.getNormalizedPower());
        // Calls four to seven carry only doubles, three each, with all five non-double slots
        // zeroed.
        collect002033(cursor, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                __ID_averageFTP, entity.getAverageFTP(), __ID_averageLeftRightBalance, entity.getAverageLeftRightBalance(), __ID_averageLeftPedalSmoothness, entity.getAverageLeftPedalSmoothness());
        collect002033(cursor, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                __ID_averageRightPedalSmoothness, entity.getAverageRightPedalSmoothness(), __ID_averageCombinedPedalSmoothness, entity.getAverageCombinedPedalSmoothness(), __ID_averageLeftTorqueEffectiveness, entity.getAverageLeftTorqueEffectiveness());
        collect002033(cursor, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                __ID_averageRightTorqueEffectiveness, entity.getAverageRightTorqueEffectiveness(), __ID_distance, entity.getDistance(), __ID_maxHeartRate, entity.getMaxHeartRate());
        collect002033(cursor, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                __ID_averageHeartRate, entity.getAverageHeartRate(), __ID_ascent, entity.getAscent(), __ID_descent, entity.getDescent());
        // Only this call passes entity.id and PUT_FLAG_COMPLETE, ending the record begun with
        // PUT_FLAG_FIRST. Its third double slot is empty because the 28 values split
        // 5+5+4+3+3+3+3+2 across the eight calls. The returned id is assigned to entity.id and
        // also returned, so the caller's object carries the id the store used. If an earlier call
        // throws, this assignment never runs and entity.id keeps its old value.
        return entity.id = collect002033(cursor, entity.id, PUT_FLAG_COMPLETE,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                __ID_maxCadence, entity.getMaxCadence(), __ID_averageCadence, entity.getAverageCadence(), 0, 0);
    }

    /**
     * Handed to the store as LapDataEntity_.__CURSOR_FACTORY; each createCursor call wraps the
     * handle and transaction it receives in a new cursor and keeps no state of its own.
     */
    static final class Factory implements CursorFactory<LapDataEntity> {
        @Override
        public Cursor<LapDataEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LapDataEntityCursor(tx, cursor, boxStore);
        }
    }
}
