/*
 * Writes ActivityDataEntity objects into an ObjectBox store through a native cursor handle. At
 * class load the static fields resolve each property's numeric id from the ActivityDataEntity_
 * metadata once, so put() can label every value it sends without looking ids up again. put() reads
 * each getter and streams the values to the native side in a chain of collect calls, packed by
 * value slot rather than by meaning. The first call opens the record with flag 1, the middle calls
 * pass flag 0 and only add to it, and the last call carries the object's id and flag 2, finishes
 * the write and returns the stored id. put() copies that id back into the entity, and the nested
 * Factory builds a cursor for a given transaction and handle.
 */
package com.belrivan.bico.objects;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for {@link ActivityDataEntity}.
 *
 */
public final class ActivityDataEntityCursor extends Cursor<ActivityDataEntity> {
    /**
     * Reads the id field of an entity; getId() delegates to it, so the base Cursor can get an
     * object's key without knowing the entity's other fields.
     */
    private static final ActivityDataEntity_.ActivityDataEntityIdGetter ID_GETTER =
            ActivityDataEntity_.__ID_GETTER;

    /**
     * Each __ID_ constant holds the property id taken from the metadata class. A value sent to the
     * native side only lands in the right property when it is paired with the matching id, so the
     * id passed beside each getter in put() must stay in step with these constants.
     */
    private static final int __ID_measurementSystem =
            ActivityDataEntity_.measurementSystem.id;
    private static final int __ID_laps =
            ActivityDataEntity_.laps.id;
    private static final int __ID_startTime =
            ActivityDataEntity_.startTime.id;
    private static final int __ID_totalElapsedTime =
            ActivityDataEntity_.totalElapsedTime.id;
    private static final int __ID_totalTimerTime =
            ActivityDataEntity_.totalTimerTime.id;
    /**
     * Sent only when the sunrise string is non-null. put() pairs a null string with id 0 instead,
     * so no value is written for that property.
     */
    private static final int __ID_sunrise =
            ActivityDataEntity_.sunrise.id;
    private static final int __ID_sunset =
            ActivityDataEntity_.sunset.id;
    private static final int __ID_startPositionLatitude =
            ActivityDataEntity_.startPositionLatitude.id;
    private static final int __ID_startPositionLongitude =
            ActivityDataEntity_.startPositionLongitude.id;
    private static final int __ID_latitude =
            ActivityDataEntity_.latitude.id;
    private static final int __ID_longitude =
            ActivityDataEntity_.longitude.id;
    private static final int __ID_bearing =
            ActivityDataEntity_.bearing.id;
    private static final int __ID_accuracy =
            ActivityDataEntity_.accuracy.id;
    private static final int __ID_speed =
            ActivityDataEntity_.speed.id;
    private static final int __ID_maxSpeed =
            ActivityDataEntity_.maxSpeed.id;
    private static final int __ID_averageSpeed =
            ActivityDataEntity_.averageSpeed.id;
    private static final int __ID_power =
            ActivityDataEntity_.power.id;
    private static final int __ID_power3Sec =
            ActivityDataEntity_.power3Sec.id;
    private static final int __ID_power30Sec =
            ActivityDataEntity_.power30Sec.id;
    private static final int __ID_powerWattsPerKg =
            ActivityDataEntity_.powerWattsPerKg.id;
    private static final int __ID_powerFTP =
            ActivityDataEntity_.powerFTP.id;
    private static final int __ID_maxPower =
            ActivityDataEntity_.maxPower.id;
    private static final int __ID_averagePower =
            ActivityDataEntity_.averagePower.id;
    private static final int __ID_normalizedPower =
            ActivityDataEntity_.normalizedPower.id;
    private static final int __ID_leftRightBalance =
            ActivityDataEntity_.leftRightBalance.id;
    private static final int __ID_leftRightBalance3Sec =
            ActivityDataEntity_.leftRightBalance3Sec.id;
    private static final int __ID_leftRightBalance30Sec =
            ActivityDataEntity_.leftRightBalance30Sec.id;
    private static final int __ID_leftPedalSmoothness =
            ActivityDataEntity_.leftPedalSmoothness.id;
    private static final int __ID_leftPedalSmoothness3Sec =
            ActivityDataEntity_.leftPedalSmoothness3Sec.id;
    private static final int __ID_leftPedalSmoothness30Sec =
            ActivityDataEntity_.leftPedalSmoothness30Sec.id;
    private static final int __ID_rightPedalSmoothness =
            ActivityDataEntity_.rightPedalSmoothness.id;
    private static final int __ID_rightPedalSmoothness3Sec =
            ActivityDataEntity_.rightPedalSmoothness3Sec.id;
    private static final int __ID_rightPedalSmoothness30Sec =
            ActivityDataEntity_.rightPedalSmoothness30Sec.id;
    private static final int __ID_combinedPedalSmoothness =
            ActivityDataEntity_.combinedPedalSmoothness.id;
    private static final int __ID_combinedPedalSmoothness3Sec =
            ActivityDataEntity_.combinedPedalSmoothness3Sec.id;
    private static final int __ID_combinedPedalSmoothness30Sec =
            ActivityDataEntity_.combinedPedalSmoothness30Sec.id;
    private static final int __ID_leftTorqueEffectiveness =
            ActivityDataEntity_.leftTorqueEffectiveness.id;
    private static final int __ID_leftTorqueEffectiveness3Sec =
            ActivityDataEntity_.leftTorqueEffectiveness3Sec.id;
    private static final int __ID_leftTorqueEffectiveness30Sec =
            ActivityDataEntity_.leftTorqueEffectiveness30Sec.id;
    private static final int __ID_rightTorqueEffectiveness =
            ActivityDataEntity_.rightTorqueEffectiveness.id;
    private static final int __ID_rightTorqueEffectiveness3Sec =
            ActivityDataEntity_.rightTorqueEffectiveness3Sec.id;
    private static final int __ID_rightTorqueEffectiveness30Sec =
            ActivityDataEntity_.rightTorqueEffectiveness30Sec.id;
    private static final int __ID_averageLeftRightBalance =
            ActivityDataEntity_.averageLeftRightBalance.id;
    private static final int __ID_averageLeftPedalSmoothness =
            ActivityDataEntity_.averageLeftPedalSmoothness.id;
    private static final int __ID_averageRightPedalSmoothness =
            ActivityDataEntity_.averageRightPedalSmoothness.id;
    private static final int __ID_averageCombinedPedalSmoothness =
            ActivityDataEntity_.averageCombinedPedalSmoothness.id;
    private static final int __ID_averageLeftTorqueEffectiveness =
            ActivityDataEntity_.averageLeftTorqueEffectiveness.id;
    private static final int __ID_averageRightTorqueEffectiveness =
            ActivityDataEntity_.averageRightTorqueEffectiveness.id;
    private static final int __ID_distance =
            ActivityDataEntity_.distance.id;
    private static final int __ID_distanceToStart =
            ActivityDataEntity_.distanceToStart.id;
    private static final int __ID_distanceToCourse =
            ActivityDataEntity_.distanceToCourse.id;
    private static final int __ID_distanceToNext =
            ActivityDataEntity_.distanceToNext.id;
    private static final int __ID_distanceToEnd =
            ActivityDataEntity_.distanceToEnd.id;
    private static final int __ID_distanceToTop =
            ActivityDataEntity_.distanceToTop.id;
    private static final int __ID_lastWaypoint =
            ActivityDataEntity_.lastWaypoint.id;
    /**
     * Boolean flags such as this one are turned into 1 or 0 in put(). They then travel in the same
     * leading id/value pairs that carry times and counts such as startTime and laps.
     */
    private static final int __ID_onClimb =
            ActivityDataEntity_.onClimb.id;
    private static final int __ID_isApproachingClimb =
            ActivityDataEntity_.isApproachingClimb.id;
    private static final int __ID_onSegment =
            ActivityDataEntity_.onSegment.id;
    private static final int __ID_isApproachingSegment =
            ActivityDataEntity_.isApproachingSegment.id;
    private static final int __ID_segmentStarted =
            ActivityDataEntity_.segmentStarted.id;
    private static final int __ID_segmentFinished =
            ActivityDataEntity_.segmentFinished.id;
    /**
     * Like sunrise, sunset and workoutStepInstruction, this string property is sent with id 0 when
     * its value is null, so nothing is stored for it.
     */
    private static final int __ID_segmentName =
            ActivityDataEntity_.segmentName.id;
    private static final int __ID_segmentTime =
            ActivityDataEntity_.segmentTime.id;
    private static final int __ID_segmentDistanceSinceStart =
            ActivityDataEntity_.segmentDistanceSinceStart.id;
    private static final int __ID_segmentDistanceToStart =
            ActivityDataEntity_.segmentDistanceToStart.id;
    private static final int __ID_segmentDistanceToEnd =
            ActivityDataEntity_.segmentDistanceToEnd.id;
    private static final int __ID_segmentDistancePr =
            ActivityDataEntity_.segmentDistancePr.id;
    private static final int __ID_segmentDistanceSecond =
            ActivityDataEntity_.segmentDistanceSecond.id;
    private static final int __ID_segmentDistanceThird =
            ActivityDataEntity_.segmentDistanceThird.id;
    private static final int __ID_segmentTimePrDelta =
            ActivityDataEntity_.segmentTimePrDelta.id;
    private static final int __ID_segmentTimeSecondDelta =
            ActivityDataEntity_.segmentTimeSecondDelta.id;
    private static final int __ID_segmentTimeThirdDelta =
            ActivityDataEntity_.segmentTimeThirdDelta.id;
    private static final int __ID_heartRate =
            ActivityDataEntity_.heartRate.id;
    private static final int __ID_maxHeartRate =
            ActivityDataEntity_.maxHeartRate.id;
    private static final int __ID_averageHeartRate =
            ActivityDataEntity_.averageHeartRate.id;
    private static final int __ID_heartRateZone =
            ActivityDataEntity_.heartRateZone.id;
    private static final int __ID_heartRatePercentageMax =
            ActivityDataEntity_.heartRatePercentageMax.id;
    private static final int __ID_altitude =
            ActivityDataEntity_.altitude.id;
    private static final int __ID_grade =
            ActivityDataEntity_.grade.id;
    private static final int __ID_gradeNextMetersDistance =
            ActivityDataEntity_.gradeNextMetersDistance.id;
    private static final int __ID_gradeNextMeters =
            ActivityDataEntity_.gradeNextMeters.id;
    private static final int __ID_ascent =
            ActivityDataEntity_.ascent.id;
    private static final int __ID_descent =
            ActivityDataEntity_.descent.id;
    private static final int __ID_cadence =
            ActivityDataEntity_.cadence.id;
    private static final int __ID_maxCadence =
            ActivityDataEntity_.maxCadence.id;
    private static final int __ID_averageCadence =
            ActivityDataEntity_.averageCadence.id;
    private static final int __ID_humidity =
            ActivityDataEntity_.humidity.id;
    private static final int __ID_temperature =
            ActivityDataEntity_.temperature.id;
    private static final int __ID_trainingStressScore =
            ActivityDataEntity_.trainingStressScore.id;
    private static final int __ID_intensityFactor =
            ActivityDataEntity_.intensityFactor.id;
    private static final int __ID_currentWorkoutStep =
            ActivityDataEntity_.currentWorkoutStep.id;
    private static final int __ID_workoutStepDurationTimeLeft =
            ActivityDataEntity_.workoutStepDurationTimeLeft.id;
    private static final int __ID_workoutStepProgress =
            ActivityDataEntity_.workoutStepProgress.id;
    private static final int __ID_workoutStepPowerLow =
            ActivityDataEntity_.workoutStepPowerLow.id;
    private static final int __ID_workoutStepPowerHigh =
            ActivityDataEntity_.workoutStepPowerHigh.id;
    /**
     * This is the only property carried by the closing collect313311 call, so it is written in the
     * same step that supplies the id and completes the record.
     */
    private static final int __ID_workoutStepCadence =
            ActivityDataEntity_.workoutStepCadence.id;
    private static final int __ID_workoutStepZone =
            ActivityDataEntity_.workoutStepZone.id;
    private static final int __ID_workoutStepInstruction =
            ActivityDataEntity_.workoutStepInstruction.id;
    private static final int __ID_workoutPaused =
            ActivityDataEntity_.workoutPaused.id;

    /**
     * Factory calls this constructor. Passing ActivityDataEntity_.__INSTANCE tells the base Cursor
     * which entity type and property set this native handle works with. tx is the transaction the
     * cursor belongs to, and cursor is the native handle that every collect call in put() writes
     * through.
     */
    public ActivityDataEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ActivityDataEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ActivityDataEntity entity) {
        // Returns whatever id the entity currently holds. Under the put() contract above, 0 means
        // the object has not yet been stored and will get a new id on its next put().
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database table and manages its ID.
     * Note: if it has no ID (zero), this method assigns a new ID to the object by setting it using
     * the ID property, which has to be non-private. If already has an ID, it will be updated.
     *
     * @return assigned ID
     */
    @Override
    public long put(ActivityDataEntity entity) {
        // A null string gets property id 0, which marks its slot as unused, and a non-null one
        // gets its real id. Example: with sunrise set and sunset null, __id8 becomes __ID_sunrise
        // and __id9 becomes 0. Only the sunrise value is then stored, and sunset is left
        // unwritten.
        String sunrise = entity.getSunrise();
        int __id8 = sunrise != null ? __ID_sunrise : 0;
        String sunset = entity.getSunset();
        int __id9 = sunset != null ? __ID_sunset : 0;
        String segmentName = entity.getSegmentName();
        int __id25 = segmentName != null ? __ID_segmentName : 0;
        String workoutStepInstruction = entity.getWorkoutStepInstruction();
        int __id47 = workoutStepInstruction != null ? __ID_workoutStepInstruction : 0;

        // Opens the write with key 0 and flag 1 and sends the four string properties. It has to
        // come first, because every later call passes flag 0 and only adds to the record this one
        // opened.
        collect400000(cursor, 0, 1, __id8, sunrise, __id9, sunset, __id25, segmentName, __id47, workoutStepInstruction);
        // Each numeric call has the same shape: two leading id/value pairs, three pairs left at
        // 0/0, then three trailing pairs. A pair whose id is 0 is skipped, so the zero pairs add
        // nothing. Properties are grouped by which pair type they fit, not by topic, which is why
        // startTime shares a call with latitude. A new property has to go into a free pair of the
        // matching kind.
        collect002033(cursor, 0, 0, __ID_startTime, entity.getStartTime(), __ID_totalElapsedTime, entity.getTotalElapsedTime(), 0, 0, 0, 0, 0, 0, __ID_startPositionLatitude, entity.getStartPositionLatitude(), __ID_startPositionLongitude, entity.getStartPositionLongitude(), __ID_latitude, entity.getLatitude());
        collect002033(cursor, 0, 0, __ID_totalTimerTime, entity.getTotalTimerTime(), __ID_segmentTime, entity.getSegmentTime(), 0, 0, 0, 0, 0, 0, __ID_longitude, entity.getLongitude(), __ID_bearing, entity.getBearing(), __ID_accuracy, entity.getAccuracy());
        collect002033(cursor, 0, 0, __ID_workoutStepDurationTimeLeft, entity.getWorkoutStepDurationTimeLeft(), __ID_measurementSystem, entity.getMeasurementSystem(), 0, 0, 0, 0, 0, 0, __ID_speed, entity.getSpeed(), __ID_maxSpeed, entity.getMaxSpeed(), __ID_averageSpeed, entity.getAverageSpeed());
        collect002033(cursor, 0, 0, __ID_laps, entity.getLaps(), __ID_lastWaypoint, entity.getLastWaypoint(), 0, 0, 0, 0, 0, 0, __ID_power, entity.getPower(), __ID_power3Sec, entity.getPower3Sec(), __ID_power30Sec, entity.getPower30Sec());
        collect002033(cursor, 0, 0, __ID_heartRateZone, entity.getHeartRateZone(), __ID_currentWorkoutStep, entity.getCurrentWorkoutStep(), 0, 0, 0, 0, 0, 0, __ID_powerWattsPerKg, entity.getPowerWattsPerKg(), __ID_powerFTP, entity.getPowerFTP(), __ID_maxPower, entity.getMaxPower());
        collect002033(cursor, 0, 0, __ID_workoutStepProgress, entity.getWorkoutStepProgress(), __ID_workoutStepZone, entity.getWorkoutStepZone(), 0, 0, 0, 0, 0, 0, __ID_averagePower, entity.getAveragePower(), __ID_normalizedPower, entity.getNormalizedPower(), __ID_leftRightBalance, entity.getLeftRightBalance());
        // onClimb and isApproachingClimb become 1 or 0 so they fit the leading pairs used above
        // for times and counts. The segment flags and workoutPaused in the next calls are handled
        // the same way.
        collect002033(cursor, 0, 0, __ID_onClimb, entity.isOnClimb() ? 1 : 0, __ID_isApproachingClimb, entity.isApproachingClimb() ? 1 : 0, 0, 0, 0, 0, 0, 0, __ID_leftRightBalance3Sec, entity.getLeftRightBalance3Sec(), __ID_leftRightBalance30Sec, entity.getLeftRightBalance30Sec(), __ID_leftPedalSmoothness, entity.getLeftPedalSmoothness());
        collect002033(cursor, 0, 0, __ID_onSegment, entity.isOnSegment() ? 1 : 0, __ID_isApproachingSegment, entity.isApproachingSegment() ? 1 : 0, 0, 0, 0, 0, 0, 0, __ID_leftPedalSmoothness3Sec, entity.getLeftPedalSmoothness3Sec(), __ID_leftPedalSmoothness30Sec, entity.getLeftPedalSmoothness30Sec(), __ID_rightPedalSmoothness, entity.getRightPedalSmoothness());
        collect002033(cursor, 0, 0, __ID_segmentStarted, entity.isSegmentStarted() ? 1 : 0, __ID_segmentFinished, entity.isSegmentFinished() ? 1 : 0, 0, 0, 0, 0, 0, 0, __ID_rightPedalSmoothness3Sec, entity.getRightPedalSmoothness3Sec(), __ID_rightPedalSmoothness30Sec, entity.getRightPedalSmoothness30Sec(), __ID_combinedPedalSmoothness, entity.getCombinedPedalSmoothness());
        // workoutPaused takes the last free leading pair, and its partner pair stays 0/0. From
        // here on only the three trailing pairs of each call carry values.
        collect002033(cursor, 0, 0, __ID_workoutPaused, entity.isWorkoutPaused() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_combinedPedalSmoothness3Sec, entity.getCombinedPedalSmoothness3Sec(), __ID_combinedPedalSmoothness30Sec, entity.getCombinedPedalSmoothness30Sec(), __ID_leftTorqueEffectiveness, entity.getLeftTorqueEffectiveness());
        // With every leading pair used up, the remaining properties are sent three at a time
        // through the trailing pairs until the list is exhausted.
        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_leftTorqueEffectiveness3Sec, entity.getLeftTorqueEffectiveness3Sec(), __ID_leftTorqueEffectiveness30Sec, entity.getLeftTorqueEffectiveness30Sec(), __ID_rightTorqueEffectiveness, entity.getRightTorqueEffectiveness());
        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_rightTorqueEffectiveness3Sec, entity.getRightTorqueEffectiveness3Sec(), __ID_rightTorqueEffectiveness30Sec, entity.getRightTorqueEffectiveness30Sec(), __ID_averageLeftRightBalance, entity.getAverageLeftRightBalance());
        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_averageLeftPedalSmoothness, entity.getAverageLeftPedalSmoothness(), __ID_averageRightPedalSmoothness, entity.getAverageRightPedalSmoothness(), __ID_averageCombinedPedalSmoothness, entity.getAverageCombinedPedalSmoothness());
        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_averageLeftTorqueEffectiveness, entity.getAverageLeftTorqueEffectiveness(), __ID_averageRightTorqueEffectiveness, entity.getAverageRightTorqueEffectiveness(), __ID_distance, entity.getDistance());
        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_distanceToStart, entity.getDistanceToStart(), __ID_distanceToCourse, entity.getDistanceToCourse(), __ID_distanceToNext, entity.getDistanceToNext());
        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_distanceToEnd, entity.getDistanceToEnd(), __ID_distanceToTop, entity.getDistanceToTop(), __ID_segmentDistanceSinceStart, entity.getSegmentDistanceSinceStart());
        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_segmentDistanceToStart, entity.getSegmentDistanceToStart(), __ID_segmentDistanceToEnd, entity.getSegmentDistanceToEnd(), __ID_segmentDistancePr, entity.getSegmentDistancePr());
        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_segmentDistanceSecond, entity.getSegmentDistanceSecond(), __ID_segmentDistanceThird, entity.getSegmentDistanceThird(), __ID_segmentTimePrDelta, entity.getSegmentTimePrDelta());
        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_segmentTimeSecondDelta, entity.getSegmentTimeSecondDelta(), __ID_segmentTimeThirdDelta, entity.getSegmentTimeThirdDelta(), __ID_heartRate, entity.getHeartRate());
        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_maxHeartRate, entity.getMaxHeartRate(), __ID_averageHeartRate, entity.getAverageHeartRate(), __ID_heartRatePercentageMax, entity.getHeartRatePercentageMax());
        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_altitude, entity.getAltitude(), __ID_grade, entity.getGrade(), __ID_gradeNextMetersDistance, entity.getGradeNextMetersDistance());
        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_gradeNextMeters, entity.getGradeNextMeters(), __ID_ascent, entity.getAscent(), __ID_descent, entity.getDescent());
        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_cadence, entity.getCadence(), __ID_maxCadence, entity.getMaxCadence(), __ID_averageCadence, entity.getAverageCadence());
        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_humidity, entity.getHumidity(), __ID_temperature, entity.getTemperature(), __ID_trainingStressScore, entity.getTrainingStressScore());
        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_intensityFactor, entity.getIntensityFactor(), __ID_workoutStepPowerLow, entity.getWorkoutStepPowerLow(), __ID_workoutStepPowerHigh, entity.getWorkoutStepPowerHigh());
        // Closing call: entity.id is passed as the key and flag 2 completes the record. Every slot
        // is empty except the final pair, which carries workoutStepCadence. The native side
        // decides between inserting under a new id and overwriting the existing object, and it
        // returns the resulting id.
        long __assignedId = collect313311(cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, __ID_workoutStepCadence, entity.getWorkoutStepCadence());
        // Writing the id back lets a second put() of the same object update the stored record
        // instead of inserting a copy. getId() also returns the stored key afterwards.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Builds an ActivityDataEntityCursor for the transaction and native handle it is given. The
     * factory keeps no fields of its own, so one instance can serve every transaction.
     */
    static final class Factory implements CursorFactory<ActivityDataEntity> {
        @Override
        public Cursor<ActivityDataEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ActivityDataEntityCursor(tx, cursor, boxStore);
        }
    }
}
