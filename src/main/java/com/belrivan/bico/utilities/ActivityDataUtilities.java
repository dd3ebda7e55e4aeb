/*
 * Copies values out of a live ActivityData record into six target types: a session row, a lap row,
 * two lap views and two whole-activity snapshots. Every method reads ActivityData only through
 * getters and writes through setters, with no arithmetic, so each average, running total or
 * rolling value stored is what ActivityData held at call time. Methods that receive a target
 * overwrite its fields in place and return that same instance, while the others build a new object
 * first; getSessionEntity and getLapEntity just create one and hand it to their update
 * counterpart. The class keeps no state, and the only value not read from ActivityData is the lap
 * row's system time, taken from the clock.
 */
package com.belrivan.bico.utilities;

import com.belrivan.bico.data.ActivityData;
import com.belrivan.bico.objects.ActivityDataEntity;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.LapDataEntity;
import com.belrivan.bico.objects.LapDataObject;
import com.belrivan.bico.objects.LapEntity;
import com.belrivan.bico.objects.SessionEntity;

/**
 * Has only static methods and no fields, so calls share no state and may run in any order; each
 * result depends only on the arguments, plus the clock for lap rows.
 */
public class ActivityDataUtilities {

    /**
     * Builds a session row from scratch by handing a new SessionEntity to updateSessionEntity, so
     * the fresh-row and refresh paths fill exactly the same fields and a field added there reaches
     * both.
     */
    public static SessionEntity getSessionEntity(ActivityData activityData) {
        SessionEntity sessionEntity = new SessionEntity();
        return updateSessionEntity(sessionEntity, activityData);
    }

    /**
     * Overwrites the session fields of the given entity from activityData and returns the same
     * instance, which lets a caller refresh a row it already holds instead of creating another.
     * Fields of sessionEntity that are not set here keep whatever value they had. A null argument
     * throws NullPointerException on the first statement, before anything is written.
     */
    public static SessionEntity updateSessionEntity(SessionEntity sessionEntity, ActivityData activityData) {
        // The start time doubles as the activity id
        sessionEntity.setActivityId(activityData.getStartTime());

        // The lap count is read from getNumLaps on the activity itself; this method never calls
        // getLapData, so nothing lap-specific reaches the session row.
        sessionEntity.setLaps(activityData.getNumLaps());
        // The same start time is stored twice, as activityId above and as startTime here, so after
        // this method the two fields of a session row hold equal values.
        sessionEntity.setStartTime(activityData.getStartTime());
        sessionEntity.setTotalElapsedTime(activityData.getTotalElapsedTime());
        sessionEntity.setTotalTimerTime(activityData.getTotalTimerTime());
        sessionEntity.setStartPositionLatitude(activityData.getStartPositionLatitude());
        sessionEntity.setStartPositionLongitude(activityData.getStartPositionLongitude());
        sessionEntity.setDistance(activityData.getDistance());
        sessionEntity.setMaxSpeed(activityData.getMaxSpeed());
        sessionEntity.setAverageSpeed(activityData.getAverageSpeed());
        sessionEntity.setMaxPower(activityData.getMaxPower());
        // Power is carried as max, running total, average and NanTime; the average is copied, not
        // computed from the running total, so the two agree only as far as ActivityData keeps them
        // in step.
        sessionEntity.setCumulativePower(activityData.getCumulativePower());
        sessionEntity.setAveragePower(activityData.getAveragePower());
        sessionEntity.setPowerNanTime(activityData.getPowerNanTime());

        // Normalized power is stored as three separate figures, its own running total, its counter
        // and the final value, each copied as it stands.
        sessionEntity.setCumulativeNormalizedPower(activityData.getCumulativeNormalizedPower());
        sessionEntity.setNormalizedPowerCounter(activityData.getNormalizedPowerCounter());
        sessionEntity.setNormalizedPower(activityData.getNormalizedPower());

        // Balance, the three pedal smoothness groups and the two torque effectiveness groups all
        // follow one shape of running total, average and NanTime; a new measure of the same shape
        // needs all three setters here and in updateLapEntity to keep session and lap rows alike.
        sessionEntity.setCumulativeLeftRightBalance(activityData.getCumulativeLeftRightBalance());
        sessionEntity.setAverageLeftRightBalance(activityData.getAverageLeftRightBalance());
        sessionEntity.setLeftRightBalanceNanTime(activityData.getLeftRightBalanceNanTime());

        sessionEntity.setCumulativeLeftPedalSmoothness(activityData.getCumulativeLeftPedalSmoothness());
        sessionEntity.setAverageLeftPedalSmoothness(activityData.getAverageLeftPedalSmoothness());
        sessionEntity.setLeftPedalSmoothnessNanTime(activityData.getLeftPedalSmoothnessNanTime());

        sessionEntity.setCumulativeRightPedalSmoothness(activityData.getCumulativeRightPedalSmoothness());
        sessionEntity.setAverageRightPedalSmoothness(activityData.getAverageRightPedalSmoothness());
        sessionEntity.setRightPedalSmoothnessNanTime(activityData.getRightPedalSmoothnessNanTime());

        sessionEntity.setCumulativeCombinedPedalSmoothness(activityData.getCumulativeCombinedPedalSmoothness());
        sessionEntity.setAverageCombinedPedalSmoothness(activityData.getAverageCombinedPedalSmoothness());
        sessionEntity.setCombinedPedalSmoothnessNanTime(activityData.getCombinedPedalSmoothnessNanTime());

        sessionEntity.setCumulativeLeftTorqueEffectiveness(activityData.getCumulativeLeftTorqueEffectiveness());
        sessionEntity.setAverageLeftTorqueEffectiveness(activityData.getAverageLeftTorqueEffectiveness());
        sessionEntity.setLeftTorqueEffectivenessNanTime(activityData.getLeftTorqueEffectivenessNanTime());

        sessionEntity.setCumulativeRightTorqueEffectiveness(activityData.getCumulativeRightTorqueEffectiveness());
        sessionEntity.setAverageRightTorqueEffectiveness(activityData.getAverageRightTorqueEffectiveness());
        sessionEntity.setRightTorqueEffectivenessNanTime(activityData.getRightTorqueEffectivenessNanTime());

        // Heart rate is the only group here that carries both a counter and a NanTime value,
        // besides max, running total and average.
        sessionEntity.setMaxHeartRate(activityData.getMaxHeartRate());
        sessionEntity.setCumulativeHeartRate(activityData.getCumulativeHeartRate());
        sessionEntity.setHeartRateCounter(activityData.getHeartRateCounter());
        sessionEntity.setAverageHeartRate(activityData.getAverageHeartRate());
        sessionEntity.setHeartRateNanTime(activityData.getHeartRateNanTime());

        // Cadence carries max, running total, counter and average; no NanTime field is copied for
        // it, unlike power and heart rate.
        sessionEntity.setMaxCadence(activityData.getMaxCadence());
        sessionEntity.setCumulativeCadence(activityData.getCumulativeCadence());
        sessionEntity.setCadenceCounter(activityData.getCadenceCounter());
        sessionEntity.setAverageCadence(activityData.getAverageCadence());

        // Ascent and descent are copied as two separate totals; neither is derived from altitude,
        // which this method never reads.
        sessionEntity.setAscent(activityData.getAscent());
        sessionEntity.setDescent(activityData.getDescent());
        // Intensity factor and training stress score appear only in the session mapping;
        // updateLapEntity does not set them, so lap rows never receive them from this class.
        sessionEntity.setIntensityFactor(activityData.getIntensityFactor());
        sessionEntity.setTrainingStressScore(activityData.getTrainingStressScore());

        // Returns the object that was passed in, not a copy, so the caller's reference and the
        // returned one are the same.
        return sessionEntity;
    }

    /**
     * Mirrors getSessionEntity: a new LapEntity is filled by updateLapEntity, so the fresh-row and
     * refresh paths cannot drift apart.
     */
    public static LapEntity getLapEntity(ActivityData activityData) {
        LapEntity lapEntity = new LapEntity();
        return updateLapEntity(lapEntity, activityData);
    }

    /**
     * Overwrites the lap fields of the given entity from the current lap in activityData and
     * returns the same instance. All lap figures come from activityData.getLapData(), which must
     * not be null; otherwise the first lap read throws NullPointerException after systemTime and
     * activityId have already been written to lapEntity.
     */
    public static LapEntity updateLapEntity(LapEntity lapEntity, ActivityData activityData) {
        // Stamps the row with the wall-clock time of this call in milliseconds, the only value in
        // the class not taken from activityData; refreshing the same lap one second later moves
        // systemTime forward by about 1000 even if every other field stays the same.
        lapEntity.setSystemTime(System.currentTimeMillis());

        // Links the lap to its session through the activity's start time, the same value
        // updateSessionEntity stores as the session's activityId. For an activity starting at 5000
        // whose current lap starts at 65000, the lap row gets activityId 5000 and, from the lap
        // data below, startTime 65000.
        lapEntity.setActivityId(activityData.getStartTime());
        lapEntity.setLapNumber(activityData.getLapData().getLapNumber());
        lapEntity.setStartTime(activityData.getLapData().getStartTime());
        lapEntity.setTotalElapsedTime(activityData.getLapData().getTotalElapsedTime());
        // Lap rows also keep the timer value at which the lap began; getLapDataObject and
        // getLapDataEntity do not copy it.
        lapEntity.setStartTimerTime(activityData.getLapData().getStartTimerTime());
        lapEntity.setTotalTimerTime(activityData.getLapData().getTotalTimerTime());
        lapEntity.setStartPositionLatitude(activityData.getLapData().getStartPositionLatitude());
        lapEntity.setStartPositionLongitude(activityData.getLapData().getStartPositionLongitude());
        // End coordinates are lap-only; the session mapping copies just a start position.
        lapEntity.setEndPositionLatitude(activityData.getLapData().getEndPositionLatitude());
        lapEntity.setEndPositionLongitude(activityData.getLapData().getEndPositionLongitude());
        lapEntity.setDistance(activityData.getLapData().getDistance());
        lapEntity.setMaxSpeed(activityData.getLapData().getMaxSpeed());
        lapEntity.setAverageSpeed(activityData.getLapData().getAverageSpeed());
        lapEntity.setMaxPower(activityData.getLapData().getMaxPower());
        lapEntity.setCumulativePower(activityData.getLapData().getCumulativePower());
        lapEntity.setAveragePower(activityData.getLapData().getAveragePower());
        lapEntity.setPowerNanTime(activityData.getLapData().getPowerNanTime());

        // From here down through cadence the groups match updateSessionEntity field for field,
        // only read from the lap data instead of from the activity.
        lapEntity.setCumulativeNormalizedPower(activityData.getLapData().getCumulativeNormalizedPower());
        lapEntity.setNormalizedPowerCounter(activityData.getLapData().getNormalizedPowerCounter());
        lapEntity.setNormalizedPower(activityData.getLapData().getNormalizedPower());

        lapEntity.setCumulativeLeftRightBalance(activityData.getLapData().getCumulativeLeftRightBalance());
        lapEntity.setAverageLeftRightBalance(activityData.getLapData().getAverageLeftRightBalance());
        lapEntity.setLeftRightBalanceNanTime(activityData.getLapData().getLeftRightBalanceNanTime());

        lapEntity.setCumulativeLeftPedalSmoothness(activityData.getLapData().getCumulativeLeftPedalSmoothness());
        lapEntity.setAverageLeftPedalSmoothness(activityData.getLapData().getAverageLeftPedalSmoothness());
        lapEntity.setLeftPedalSmoothnessNanTime(activityData.getLapData().getLeftPedalSmoothnessNanTime());

        lapEntity.setCumulativeRightPedalSmoothness(activityData.getLapData().getCumulativeRightPedalSmoothness());
        lapEntity.setAverageRightPedalSmoothness(activityData.getLapData().getAverageRightPedalSmoothness());
        lapEntity.setRightPedalSmoothnessNanTime(activityData.getLapData().getRightPedalSmoothnessNanTime());

        lapEntity.setCumulativeCombinedPedalSmoothness(activityData.getLapData().getCumulativeCombinedPedalSmoothness());
        lapEntity.setAverageCombinedPedalSmoothness(activityData.getLapData().getAverageCombinedPedalSmoothness());
        lapEntity.setCombinedPedalSmoothnessNanTime(activityData.getLapData().getCombinedPedalSmoothnessNanTime());

        lapEntity.setCumulativeLeftTorqueEffectiveness(activityData.getLapData().getCumulativeLeftTorqueEffectiveness());
        lapEntity.setAverageLeftTorqueEffectiveness(activityData.getLapData().getAverageLeftTorqueEffectiveness());
        lapEntity.setLeftTorqueEffectivenessNanTime(activityData.getLapData().getLeftTorqueEffectivenessNanTime());

        lapEntity.setCumulativeRightTorqueEffectiveness(activityData.getLapData().getCumulativeRightTorqueEffectiveness());
        lapEntity.setAverageRightTorqueEffectiveness(activityData.getLapData().getAverageRightTorqueEffectiveness());
        lapEntity.setRightTorqueEffectivenessNanTime(activityData.getLapData().getRightTorqueEffectivenessNanTime());

        lapEntity.setMaxHeartRate(activityData.getLapData().getMaxHeartRate());
        lapEntity.setCumulativeHeartRate(activityData.getLapData().getCumulativeHeartRate());
        lapEntity.setHeartRateCounter(activityData.getLapData().getHeartRateCounter());
        lapEntity.setAverageHeartRate(activityData.getLapData().getAverageHeartRate());
        lapEntity.setHeartRateNanTime(activityData.getLapData().getHeartRateNanTime());

        lapEntity.setMaxCadence(activityData.getLapData().getMaxCadence());
        lapEntity.setCumulativeCadence(activityData.getLapData().getCumulativeCadence());
        lapEntity.setCadenceCounter(activityData.getLapData().getCadenceCounter());
        lapEntity.setAverageCadence(activityData.getLapData().getAverageCadence());

        // Ascent and descent are the last lap fields set; anything else LapEntity holds is left as
        // it was.
        lapEntity.setAscent(activityData.getLapData().getAscent());
        lapEntity.setDescent(activityData.getLapData().getDescent());

        return lapEntity;
    }

    /**
     * Builds a new lap view holding maxima, averages and normalized power, with none of the
     * running totals, counters or NanTime values the lap row keeps. It gets neither an activityId
     * nor a systemTime. Like updateLapEntity, it needs a non-null getLapData() or it throws
     * NullPointerException on the first field.
     */
    public static LapDataObject getLapDataObject(ActivityData activityData) {
        LapDataObject lapDataObject = new LapDataObject();

        lapDataObject.setLapNumber(activityData.getLapData().getLapNumber());
        lapDataObject.setStartTime(activityData.getLapData().getStartTime());
        lapDataObject.setTotalElapsedTime(activityData.getLapData().getTotalElapsedTime());
        lapDataObject.setTotalTimerTime(activityData.getLapData().getTotalTimerTime());
        lapDataObject.setStartPositionLatitude(activityData.getLapData().getStartPositionLatitude());
        lapDataObject.setStartPositionLongitude(activityData.getLapData().getStartPositionLongitude());
        lapDataObject.setEndPositionLatitude(activityData.getLapData().getEndPositionLatitude());
        lapDataObject.setEndPositionLongitude(activityData.getLapData().getEndPositionLongitude());
        lapDataObject.setDistance(activityData.getLapData().getDistance());
        lapDataObject.setMaxSpeed(activityData.getLapData().getMaxSpeed());
        lapDataObject.setAverageSpeed(activityData.getLapData().getAverageSpeed());
        lapDataObject.setMaxPower(activityData.getLapData().getMaxPower());
        lapDataObject.setAveragePower(activityData.getLapData().getAveragePower());
        lapDataObject.setNormalizedPower(activityData.getLapData().getNormalizedPower());
        // Average FTP is copied only by the two lap view mappings; neither the lap row nor the
        // session row receives it from this class.
        lapDataObject.setAverageFTP(activityData.getLapData().getAverageFTP());
        lapDataObject.setAverageLeftRightBalance(activityData.getLapData().getAverageLeftRightBalance());
        lapDataObject.setAverageLeftPedalSmoothness(activityData.getLapData().getAverageLeftPedalSmoothness());
        lapDataObject.setAverageRightPedalSmoothness(activityData.getLapData().getAverageRightPedalSmoothness());
        lapDataObject.setAverageCombinedPedalSmoothness(activityData.getLapData().getAverageCombinedPedalSmoothness());
        lapDataObject.setAverageLeftTorqueEffectiveness(activityData.getLapData().getAverageLeftTorqueEffectiveness());
        lapDataObject.setAverageRightTorqueEffectiveness(activityData.getLapData().getAverageRightTorqueEffectiveness());
        lapDataObject.setMaxHeartRate(activityData.getLapData().getMaxHeartRate());
        lapDataObject.setAverageHeartRate(activityData.getLapData().getAverageHeartRate());
        lapDataObject.setMaxCadence(activityData.getLapData().getMaxCadence());
        lapDataObject.setAverageCadence(activityData.getLapData().getAverageCadence());
        lapDataObject.setAscent(activityData.getLapData().getAscent());
        lapDataObject.setDescent(activityData.getLapData().getDescent());

        return lapDataObject;
    }

    /**
     * Despite the get prefix, fills the caller's LapDataEntity in place and returns that same
     * instance, copying the same fields in the same order as getLapDataObject. Fields it does not
     * touch, including any id the entity already carries, are kept, so a stored entity can be
     * refreshed without losing its identity. A null lapDataEntity or a null getLapData() throws
     * NullPointerException on the first statement.
     */
    public static LapDataEntity getLapDataEntity(LapDataEntity lapDataEntity, ActivityData activityData) {
        // Keep this list aligned with getLapDataObject: a field added to one and not the other
        // makes the stored lap and the in-memory lap view disagree.
        lapDataEntity.setLapNumber(activityData.getLapData().getLapNumber());
        lapDataEntity.setStartTime(activityData.getLapData().getStartTime());
        lapDataEntity.setTotalElapsedTime(activityData.getLapData().getTotalElapsedTime());
        lapDataEntity.setTotalTimerTime(activityData.getLapData().getTotalTimerTime());
        lapDataEntity.setStartPositionLatitude(activityData.getLapData().getStartPositionLatitude());
        lapDataEntity.setStartPositionLongitude(activityData.getLapData().getStartPositionLongitude());
        lapDataEntity.setEndPositionLatitude(activityData.getLapData().getEndPositionLatitude());
        lapDataEntity.setEndPositionLongitude(activityData.getLapData().getEndPositionLongitude());
        lapDataEntity.setDistance(activityData.getLapData().getDistance());
        lapDataEntity.setMaxSpeed(activityData.getLapData().getMaxSpeed());
        lapDataEntity.setAverageSpeed(activityData.getLapData().getAverageSpeed());
        lapDataEntity.setMaxPower(activityData.getLapData().getMaxPower());
        lapDataEntity.setAveragePower(activityData.getLapData().getAveragePower());
        lapDataEntity.setNormalizedPower(activityData.getLapData().getNormalizedPower());
        lapDataEntity.setAverageFTP(activityData.getLapData().getAverageFTP());
        lapDataEntity.setAverageLeftRightBalance(activityData.getLapData().getAverageLeftRightBalance());
        lapDataEntity.setAverageLeftPedalSmoothness(activityData.getLapData().getAverageLeftPedalSmoothness());
        lapDataEntity.setAverageRightPedalSmoothness(activityData.getLapData().getAverageRightPedalSmoothness());
        lapDataEntity.setAverageCombinedPedalSmoothness(activityData.getLapData().getAverageCombinedPedalSmoothness());
        lapDataEntity.setAverageLeftTorqueEffectiveness(activityData.getLapData().getAverageLeftTorqueEffectiveness());
        lapDataEntity.setAverageRightTorqueEffectiveness(activityData.getLapData().getAverageRightTorqueEffectiveness());
        lapDataEntity.setMaxHeartRate(activityData.getLapData().getMaxHeartRate());
        lapDataEntity.setAverageHeartRate(activityData.getLapData().getAverageHeartRate());
        lapDataEntity.setMaxCadence(activityData.getLapData().getMaxCadence());
        lapDataEntity.setAverageCadence(activityData.getLapData().getAverageCadence());
        lapDataEntity.setAscent(activityData.getLapData().getAscent());
        lapDataEntity.setDescent(activityData.getLapData().getDescent());

        return lapDataEntity;
    }

    /**
     * Builds a new snapshot of the whole activity: plain, 3Sec, 30Sec and average variants of the
     * pedalling measures, session maxima and averages, position, navigation and climb distances,
     * segment progress, humidity and temperature, workout step state and bike radar state. Unlike
     * the session row it carries no running totals, counters, NanTime values or activityId.
     */
    public static ActivityDataObject getActivityDataObject(ActivityData activityData) {
        ActivityDataObject activityDataObject = new ActivityDataObject();

        // The measurement system is copied as a value only; no unit conversion happens here, so
        // every distance, speed and altitude below stays in whatever units ActivityData uses.
        activityDataObject.setMeasurementSystem(activityData.getMeasurementSystem());
        activityDataObject.setLaps(activityData.getNumLaps());
        activityDataObject.setStartTime(activityData.getStartTime());
        activityDataObject.setTotalElapsedTime(activityData.getTotalElapsedTime());
        activityDataObject.setTotalTimerTime(activityData.getTotalTimerTime());
        // Sunrise and sunset are copied into both activity snapshots but not into the session row.
        activityDataObject.setSunrise(activityData.getSunrise());
        activityDataObject.setSunset(activityData.getSunset());
        activityDataObject.setStartPositionLatitude(activityData.getStartPositionLatitude());
        activityDataObject.setStartPositionLongitude(activityData.getStartPositionLongitude());
        // Latitude, longitude, bearing and accuracy are the moving position fields, copied next to
        // the fixed start position; updateSessionEntity keeps only the start position.
        activityDataObject.setLatitude(activityData.getLatitude());
        activityDataObject.setLongitude(activityData.getLongitude());
        activityDataObject.setBearing(activityData.getBearing());
        activityDataObject.setAccuracy(activityData.getAccuracy());
        activityDataObject.setSpeed(activityData.getSpeed());
        activityDataObject.setMaxSpeed(activityData.getMaxSpeed());
        activityDataObject.setAverageSpeed(activityData.getAverageSpeed());

        // Each power figure, the plain value, Power3Sec, Power30Sec, watts per kg and PowerFTP, is
        // read ready-made; no windowing or ratio is computed here, so their values depend entirely
        // on ActivityData.
        activityDataObject.setPower(activityData.getPower());
        activityDataObject.setPower3Sec(activityData.getPower3Sec());
        activityDataObject.setPower30Sec(activityData.getPower30Sec());
        activityDataObject.setPowerWattsPerKg(activityData.getPowerWattsPerKg());
        activityDataObject.setPowerFTP(activityData.getPowerFTP());

        activityDataObject.setMaxPower(activityData.getMaxPower());
        activityDataObject.setAveragePower(activityData.getAveragePower());
        activityDataObject.setNormalizedPower(activityData.getNormalizedPower());
        // Balance, smoothness and torque effectiveness each arrive as plain, 3Sec, 30Sec and
        // average values, copied separately with none derived from another.
        activityDataObject.setLeftRightBalance(activityData.getLeftRightBalance());
        activityDataObject.setLeftRightBalance3Sec(activityData.getLeftRightBalance3Sec());
        activityDataObject.setLeftRightBalance30Sec(activityData.getLeftRightBalance30Sec());
        activityDataObject.setAverageLeftRightBalance(activityData.getAverageLeftRightBalance());
        activityDataObject.setLeftPedalSmoothness(activityData.getLeftPedalSmoothness());
        activityDataObject.setLeftPedalSmoothness3Sec(activityData.getLeftPedalSmoothness3Sec());
        activityDataObject.setLeftPedalSmoothness30Sec(activityData.getLeftPedalSmoothness30Sec());
        activityDataObject.setAverageLeftPedalSmoothness(activityData.getAverageLeftPedalSmoothness());
        activityDataObject.setRightPedalSmoothness(activityData.getRightPedalSmoothness());
        activityDataObject.setRightPedalSmoothness3Sec(activityData.getRightPedalSmoothness3Sec());
        activityDataObject.setRightPedalSmoothness30Sec(activityData.getRightPedalSmoothness30Sec());
        activityDataObject.setAverageRightPedalSmoothness(activityData.getAverageRightPedalSmoothness());
        activityDataObject.setCombinedPedalSmoothness(activityData.getCombinedPedalSmoothness());
        activityDataObject.setCombinedPedalSmoothness3Sec(activityData.getCombinedPedalSmoothness3Sec());
        activityDataObject.setCombinedPedalSmoothness30Sec(activityData.getCombinedPedalSmoothness30Sec());
        activityDataObject.setAverageCombinedPedalSmoothness(activityData.getAverageCombinedPedalSmoothness());

        activityDataObject.setLeftTorqueEffectiveness(activityData.getLeftTorqueEffectiveness());
        activityDataObject.setLeftTorqueEffectiveness3Sec(activityData.getLeftTorqueEffectiveness3Sec());
        activityDataObject.setLeftTorqueEffectiveness30Sec(activityData.getLeftTorqueEffectiveness30Sec());

        activityDataObject.setAverageLeftTorqueEffectiveness(activityData.getAverageLeftTorqueEffectiveness());
        activityDataObject.setRightTorqueEffectiveness(activityData.getRightTorqueEffectiveness());
        activityDataObject.setRightTorqueEffectiveness3Sec(activityData.getRightTorqueEffectiveness3Sec());
        activityDataObject.setRightTorqueEffectiveness30Sec(activityData.getRightTorqueEffectiveness30Sec());

        activityDataObject.setAverageRightTorqueEffectiveness(activityData.getAverageRightTorqueEffectiveness());

        // Course distances are copied as ActivityData holds them; this class does no geometry, so
        // an activity without a course shows up here only through those stored values.
        activityDataObject.setDistance(activityData.getDistance());
        activityDataObject.setDistanceToStart(activityData.getDistanceToStart());
        activityDataObject.setDistanceToCourse(activityData.getDistanceToCourse());
        activityDataObject.setDistanceToNext(activityData.getDistanceToNext());
        activityDataObject.setDistanceToEnd(activityData.getDistanceToEnd());

        activityDataObject.setDistanceToTop(activityData.getDistanceToTop());
        activityDataObject.setLastWaypoint(activityData.getLastWaypoint());

        // Climb flags come from getOnClimb and getIsApproachingClimb, while the segment setters
        // below drop the Is prefix of their getters, for example setOnSegment(getIsOnSegment());
        // matching names by eye across both sides can mislead when adding a field.
        activityDataObject.setOnClimb(activityData.getOnClimb());
        activityDataObject.setIsApproachingClimb(activityData.getIsApproachingClimb());

        activityDataObject.setOnSegment(activityData.getIsOnSegment());
        activityDataObject.setApproachingSegment(activityData.getIsApproachingSegment());
        // Segment start and finish are separate values copied as they stand, along with the name,
        // the segment time and three comparison distances and time deltas labelled Pr, Second and
        // Third.
        activityDataObject.setSegmentStarted(activityData.getSegmentStarted());
        activityDataObject.setSegmentFinished(activityData.getSegmentFinished());
        activityDataObject.setSegmentName(activityData.getSegmentName());
        activityDataObject.setSegmentTime(activityData.getSegmentTime());
        activityDataObject.setSegmentDistanceSinceStart(activityData.getSegmentDistanceSinceStart());
        activityDataObject.setSegmentDistanceToStart(activityData.getSegmentDistanceToStart());
        activityDataObject.setSegmentDistanceToEnd(activityData.getSegmentDistanceToEnd());
        activityDataObject.setSegmentDistancePr(activityData.getSegmentDistancePr());
        activityDataObject.setSegmentDistanceSecond(activityData.getSegmentDistanceSecond());
        activityDataObject.setSegmentDistanceThird(activityData.getSegmentDistanceThird());
        activityDataObject.setSegmentTimePrDelta(activityData.getSegmentTimePrDelta());
        activityDataObject.setSegmentTimeSecondDelta(activityData.getSegmentTimeSecondDelta());
        activityDataObject.setSegmentTimeThirdDelta(activityData.getSegmentTimeThirdDelta());

        // Heart rate zone and HeartRatePercentageMax are read ready-made; this method does not
        // work them out from HeartRate and MaxHeartRate.
        activityDataObject.setHeartRate(activityData.getHeartRate());
        activityDataObject.setMaxHeartRate(activityData.getMaxHeartRate());
        activityDataObject.setAverageHeartRate(activityData.getAverageHeartRate());
        activityDataObject.setHeartRateZone(activityData.getHeartRateZone());
        activityDataObject.setHeartRatePercentageMax(activityData.getHeartRatePercentageMax());

        // GradeNextMeters and GradeNextMetersDistance are copied as a pair next to the current
        // grade; neither is derived from altitude here.
        activityDataObject.setAltitude(activityData.getAltitude());
        activityDataObject.setGrade(activityData.getGrade());
        activityDataObject.setGradeNextMeters(activityData.getGradeNextMeters());
        activityDataObject.setGradeNextMetersDistance(activityData.getGradeNextMetersDistance());

        activityDataObject.setAscent(activityData.getAscent());
        activityDataObject.setDescent(activityData.getDescent());

        activityDataObject.setCadence(activityData.getCadence());
        activityDataObject.setMaxCadence(activityData.getMaxCadence());
        activityDataObject.setAverageCadence(activityData.getAverageCadence());

        activityDataObject.setHumidity(activityData.getHumidity());
        activityDataObject.setTemperature(activityData.getTemperature());

        // Intensity factor and training stress score are copied as held, with no calculation in
        // this method.
        activityDataObject.setIntensityFactor(activityData.getIntensityFactor());
        activityDataObject.setTrainingStressScore(activityData.getTrainingStressScore());

        // Workout state covers the current step, time left, progress, power range, cadence, zone
        // and instruction text; isWorkoutPaused is the boolean getter in this block.
        activityDataObject.setCurrentWorkoutStep(activityData.getCurrentWorkoutStep());
        activityDataObject.setWorkoutStepDurationTimeLeft(activityData.getWorkoutStepDurationTimeLeft());
        activityDataObject.setWorkoutStepProgress(activityData.getWorkoutStepProgress());
        activityDataObject.setWorkoutStepPowerLow(activityData.getWorkoutStepPowerLow());
        activityDataObject.setWorkoutStepPowerHigh(activityData.getWorkoutStepPowerHigh());
        activityDataObject.setWorkoutStepCadence(activityData.getWorkoutStepCadence());
        activityDataObject.setWorkoutStepZone(activityData.getWorkoutStepZone());
        activityDataObject.setWorkoutStepInstruction(activityData.getWorkoutStepInstruction());
        activityDataObject.setWorkoutPaused(activityData.isWorkoutPaused());

        // Bike radar fields exist only in this object mapping: getActivityDataEntity stops at the
        // workout block, so radar state never reaches the entity through this class.
        activityDataObject.setBikeRadarVehicles(activityData.getBikeRadarVehicles());
        activityDataObject.setNumberOfVehicles(activityData.getNumberOfVehicles());
        activityDataObject.setHighestThreatLevel(activityData.getHighestThreatLevel());
        activityDataObject.setNewVehicleDetected(activityData.isNewVehicleDetected());
        activityDataObject.setNoThreatAnymore(activityData.isNoThreatAnymore());

        return activityDataObject;
    }

    /**
     * Fills a caller-supplied ActivityDataEntity in place and returns it, copying the same fields
     * in the same order as getActivityDataObject except the five bike radar values. Fields not set
     * here, including any id the entity already has, are left untouched. A null activityDataEntity
     * or activityData throws NullPointerException on the first statement, before anything is
     * written.
     */
    public static ActivityDataEntity getActivityDataEntity(ActivityDataEntity activityDataEntity, ActivityData activityData) {

        // Apart from radar, this sequence matches getActivityDataObject field for field; a field
        // added to only one of them makes the stored and in-memory snapshots differ.
        activityDataEntity.setMeasurementSystem(activityData.getMeasurementSystem());
        activityDataEntity.setLaps(activityData.getNumLaps());
        activityDataEntity.setStartTime(activityData.getStartTime());
        activityDataEntity.setTotalElapsedTime(activityData.getTotalElapsedTime());
        activityDataEntity.setTotalTimerTime(activityData.getTotalTimerTime());
        activityDataEntity.setSunrise(activityData.getSunrise());
        activityDataEntity.setSunset(activityData.getSunset());
        activityDataEntity.setStartPositionLatitude(activityData.getStartPositionLatitude());
        activityDataEntity.setStartPositionLongitude(activityData.getStartPositionLongitude());
        activityDataEntity.setLatitude(activityData.getLatitude());
        activityDataEntity.setLongitude(activityData.getLongitude());
        activityDataEntity.setBearing(activityData.getBearing());
        activityDataEntity.setAccuracy(activityData.getAccuracy());
        activityDataEntity.setSpeed(activityData.getSpeed());
        activityDataEntity.setMaxSpeed(activityData.getMaxSpeed());
        activityDataEntity.setAverageSpeed(activityData.getAverageSpeed());

        activityDataEntity.setPower(activityData.getPower());
        activityDataEntity.setPower3Sec(activityData.getPower3Sec());
        activityDataEntity.setPower30Sec(activityData.getPower30Sec());
        activityDataEntity.setPowerWattsPerKg(activityData.getPowerWattsPerKg());
        activityDataEntity.setPowerFTP(activityData.getPowerFTP());

        activityDataEntity.setMaxPower(activityData.getMaxPower());
        activityDataEntity.setAveragePower(activityData.getAveragePower());
        activityDataEntity.setNormalizedPower(activityData.getNormalizedPower());
        activityDataEntity.setLeftRightBalance(activityData.getLeftRightBalance());
        activityDataEntity.setLeftRightBalance3Sec(activityData.getLeftRightBalance3Sec());
        activityDataEntity.setLeftRightBalance30Sec(activityData.getLeftRightBalance30Sec());
        activityDataEntity.setAverageLeftRightBalance(activityData.getAverageLeftRightBalance());
        activityDataEntity.setLeftPedalSmoothness(activityData.getLeftPedalSmoothness());
        activityDataEntity.setLeftPedalSmoothness3Sec(activityData.getLeftPedalSmoothness3Sec());
        activityDataEntity.setLeftPedalSmoothness30Sec(activityData.getLeftPedalSmoothness30Sec());
        activityDataEntity.setAverageLeftPedalSmoothness(activityData.getAverageLeftPedalSmoothness());
        activityDataEntity.setRightPedalSmoothness(activityData.getRightPedalSmoothness());
        activityDataEntity.setRightPedalSmoothness3Sec(activityData.getRightPedalSmoothness3Sec());
        activityDataEntity.setRightPedalSmoothness30Sec(activityData.getRightPedalSmoothness30Sec());
        activityDataEntity.setAverageRightPedalSmoothness(activityData.getAverageRightPedalSmoothness());
        activityDataEntity.setCombinedPedalSmoothness(activityData.getCombinedPedalSmoothness());
        activityDataEntity.setCombinedPedalSmoothness3Sec(activityData.getCombinedPedalSmoothness3Sec());
        activityDataEntity.setCombinedPedalSmoothness30Sec(activityData.getCombinedPedalSmoothness30Sec());
        activityDataEntity.setAverageCombinedPedalSmoothness(activityData.getAverageCombinedPedalSmoothness());
        activityDataEntity.setLeftTorqueEffectiveness(activityData.getLeftTorqueEffectiveness());
        activityDataEntity.setLeftTorqueEffectiveness3Sec(activityData.getLeftTorqueEffectiveness3Sec());
        activityDataEntity.setLeftTorqueEffectiveness30Sec(activityData.getLeftTorqueEffectiveness30Sec());
        activityDataEntity.setAverageLeftTorqueEffectiveness(activityData.getAverageLeftTorqueEffectiveness());
        activityDataEntity.setRightTorqueEffectiveness(activityData.getRightTorqueEffectiveness());
        activityDataEntity.setRightTorqueEffectiveness3Sec(activityData.getRightTorqueEffectiveness3Sec());
        activityDataEntity.setRightTorqueEffectiveness30Sec(activityData.getRightTorqueEffectiveness30Sec());
        activityDataEntity.setAverageRightTorqueEffectiveness(activityData.getAverageRightTorqueEffectiveness());

        activityDataEntity.setDistance(activityData.getDistance());
        activityDataEntity.setDistanceToStart(activityData.getDistanceToStart());
        activityDataEntity.setDistanceToCourse(activityData.getDistanceToCourse());
        activityDataEntity.setDistanceToNext(activityData.getDistanceToNext());
        activityDataEntity.setDistanceToEnd(activityData.getDistanceToEnd());

        activityDataEntity.setDistanceToTop(activityData.getDistanceToTop());
        activityDataEntity.setLastWaypoint(activityData.getLastWaypoint());

        activityDataEntity.setOnClimb(activityData.getOnClimb());
        activityDataEntity.setIsApproachingClimb(activityData.getIsApproachingClimb());

        // As in the object mapping, getIsOnSegment feeds setOnSegment and getIsApproachingSegment
        // feeds setApproachingSegment.
        activityDataEntity.setOnSegment(activityData.getIsOnSegment());
        activityDataEntity.setApproachingSegment(activityData.getIsApproachingSegment());
        activityDataEntity.setSegmentStarted(activityData.getSegmentStarted());
        activityDataEntity.setSegmentFinished(activityData.getSegmentFinished());
        activityDataEntity.setSegmentName(activityData.getSegmentName());
        activityDataEntity.setSegmentTime(activityData.getSegmentTime());
        activityDataEntity.setSegmentDistanceSinceStart(activityData.getSegmentDistanceSinceStart());
        activityDataEntity.setSegmentDistanceToStart(activityData.getSegmentDistanceToStart());
        activityDataEntity.setSegmentDistanceToEnd(activityData.getSegmentDistanceToEnd());
        activityDataEntity.setSegmentDistancePr(activityData.getSegmentDistancePr());
        activityDataEntity.setSegmentDistanceSecond(activityData.getSegmentDistanceSecond());
        activityDataEntity.setSegmentDistanceThird(activityData.getSegmentDistanceThird());
        activityDataEntity.setSegmentTimePrDelta(activityData.getSegmentTimePrDelta());
        activityDataEntity.setSegmentTimeSecondDelta(activityData.getSegmentTimeSecondDelta());
        activityDataEntity.setSegmentTimeThirdDelta(activityData.getSegmentTimeThirdDelta());

        activityDataEntity.setHeartRate(activityData.getHeartRate());
        activityDataEntity.setMaxHeartRate(activityData.getMaxHeartRate());
        activityDataEntity.setAverageHeartRate(activityData.getAverageHeartRate());
        activityDataEntity.setHeartRateZone(activityData.getHeartRateZone());
        activityDataEntity.setHeartRatePercentageMax(activityData.getHeartRatePercentageMax());

        activityDataEntity.setAltitude(activityData.getAltitude());
        activityDataEntity.setGrade(activityData.getGrade());
        activityDataEntity.setGradeNextMeters(activityData.getGradeNextMeters());
        activityDataEntity.setGradeNextMetersDistance(activityData.getGradeNextMetersDistance());

        activityDataEntity.setAscent(activityData.getAscent());
        activityDataEntity.setDescent(activityData.getDescent());

        activityDataEntity.setCadence(activityData.getCadence());
        activityDataEntity.setMaxCadence(activityData.getMaxCadence());
        activityDataEntity.setAverageCadence(activityData.getAverageCadence());

        activityDataEntity.setHumidity(activityData.getHumidity());
        activityDataEntity.setTemperature(activityData.getTemperature());

        activityDataEntity.setIntensityFactor(activityData.getIntensityFactor());
        activityDataEntity.setTrainingStressScore(activityData.getTrainingStressScore());

        activityDataEntity.setCurrentWorkoutStep(activityData.getCurrentWorkoutStep());
        activityDataEntity.setWorkoutStepDurationTimeLeft(activityData.getWorkoutStepDurationTimeLeft());
        activityDataEntity.setWorkoutStepProgress(activityData.getWorkoutStepProgress());
        activityDataEntity.setWorkoutStepPowerLow(activityData.getWorkoutStepPowerLow());
        activityDataEntity.setWorkoutStepPowerHigh(activityData.getWorkoutStepPowerHigh());
        activityDataEntity.setWorkoutStepCadence(activityData.getWorkoutStepCadence());
        activityDataEntity.setWorkoutStepZone(activityData.getWorkoutStepZone());
        activityDataEntity.setWorkoutStepInstruction(activityData.getWorkoutStepInstruction());
        // The paused flag is the last field set; no radar setters follow, unlike the object
        // mapping.
        activityDataEntity.setWorkoutPaused(activityData.isWorkoutPaused());

        // Returns the argument itself, so the caller may ignore the return value or chain on it.
        return activityDataEntity;
    }
}
