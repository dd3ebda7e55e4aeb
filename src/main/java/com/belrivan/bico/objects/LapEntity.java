/*
 * Holds one lap as a Serializable record that keeps, beside its final values, the running totals
 * that averages are built from. Each metric may have a cumulative sum, a sample counter and a
 * NanTime amount, all starting at 0, while the averages start at NaN. No method here does
 * arithmetic, so whatever fills a lap must update sums, counters and averages itself. Many fields
 * are public and can be changed directly as well as through the accessors. The lap trigger is kept
 * as a raw short value rather than as a LapTrigger.
 */
package com.belrivan.bico.objects;

import com.garmin.fit.LapTrigger;

import java.io.Serializable;

/**
 * Default Java serialization covers every field because all of them are primitives. Renaming,
 * removing or retyping a field changes the serialized form, so copies written before such a change
 * may fail to deserialize or lose values.
 */
public class LapEntity implements Serializable {

    /**
     * Public as well as exposed through getId and setId, so it can be assigned either way; it is 0
     * until set.
     */
    public long id;

    /**
     * Package-private, so outside this package it can be reached only through getActivityId and
     * setActivityId.
     */
    long activityId;

    /**
     * Like activityId it defaults to 0, and nothing in this class fills it.
     */
    long systemTime;

    //Firstly the basic, necessary lap values
    private int lapNumber = 0;
    /**
     * The times are longs starting at 0; this class never converts them, so their unit is whatever
     * the caller passes.
     */
    private long startTime = 0;
    private long totalElapsedTime = 0;
    /**
     * LapDataObject has no field with this name.
     */
    private long startTimerTime = 0;
    private long totalTimerTime = 0;
    /**
     * NaN stands for a coordinate never set, as in LapDataObject, so an unset position stays
     * recognisable in both classes.
     */
    private double startPositionLatitude = Double.NaN;
    private double startPositionLongitude = Double.NaN;
    private double endPositionLatitude = Double.NaN;
    private double endPositionLongitude = Double.NaN;

    //max and average speed

    public double maxSpeed = Double.NaN, averageSpeed = Double.NaN;

    //power, L/R balance, pedal smoothness and torque effectiveness values

    public double maxPower = Double.NaN, cumulativePower = 0d, averagePower = Double.NaN, powerNanTime = 0d,
            normalizedPower = Double.NaN;
    /**
     * Kept as longs, unlike the double sums beside them. A fractional value must be converted to a
     * whole number before it is stored in cumulativeNormalizedPower, and a total past
     * Long.MAX_VALUE wraps around instead of losing precision.
     */
    public long cumulativeNormalizedPower = 0, normalizedPowerCounter = 0;
    /**
     * Each pedal and balance metric comes as a triple: a sum starting at 0, an average starting at
     * NaN and a NanTime amount starting at 0. Because the sum is held apart from the average, the
     * average changes only when something assigns it; reading it before then returns NaN even if
     * the sum is non-zero.
     */
    public double cumulativeLeftRightBalance = 0d, averageLeftRightBalance = Double.NaN, leftRightBalanceNanTime = 0d,
            cumulativeLeftPedalSmoothness = 0d, averageLeftPedalSmoothness = Double.NaN, leftPedalSmoothnessNanTime = 0d,
            cumulativeRightPedalSmoothness = 0d, averageRightPedalSmoothness = Double.NaN, rightPedalSmoothnessNanTime = 0d,
            cumulativeCombinedPedalSmoothness = 0d, averageCombinedPedalSmoothness = Double.NaN, combinedPedalSmoothnessNanTime = 0d,
            cumulativeLeftTorqueEffectiveness = 0d, averageLeftTorqueEffectiveness = Double.NaN, leftTorqueEffectivenessNanTime = 0d,
            cumulativeRightTorqueEffectiveness = 0d, averageRightTorqueEffectiveness = Double.NaN, rightTorqueEffectivenessNanTime = 0d;

    //distance and heart rate values

    public double distance = 0d, maxHeartRate = Double.NaN, cumulativeHeartRate = 0d;
    /**
     * An int, whereas cadenceCounter is a long. If an average is formed as cumulativeHeartRate /
     * heartRateCounter, a counter of 0 gives NaN for a sum of 0 and Infinity for any other sum, so
     * the counter needs checking first.
     */
    public int heartRateCounter = 0;
    /**
     * heartRateNanTime is a public double starting at 0 that changes only through its setter or by
     * direct assignment.
     */
    public double averageHeartRate = Double.NaN, heartRateNanTime = 0d;

    //ascent, descent and cadence

    public double ascent = 0, descent = 0, maxCadence = Double.NaN, cumulativeCadence = 0d;
    /**
     * Private, unlike the other counters, so it is reachable only through getCadenceCounter and
     * setCadenceCounter.
     */
    private long cadenceCounter = 0;
    /**
     * Starts at NaN while cumulativeCadence starts at 0, so an untouched lap reports no cadence
     * average rather than an average of zero.
     */
    public double averageCadence = Double.NaN;

    // Finally the cue to what type of lap it is
    private short lapTrigger = LapTrigger.MANUAL.getValue();

    /**
     * Deserialization runs neither this constructor nor the field initializers; every value then
     * comes from the stream.
     */
    public LapEntity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public void setLapNumber(int lapNumber) {
        this.lapNumber = lapNumber;
    }

    public int getLapNumber() {
        return lapNumber;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setTotalElapsedTime(long totalElapsedTime) {
        this.totalElapsedTime = totalElapsedTime;
    }

    public long getTotalElapsedTime() {
        return totalElapsedTime;
    }

    /**
     * startTimerTime is neither checked against totalTimerTime nor derived from it.
     */
    public long getStartTimerTime() {
        return startTimerTime;
    }

    public void setStartTimerTime(long startTimerTime) {
        this.startTimerTime = startTimerTime;
    }

    public void setTotalTimerTime(long totalTimerTime) {
        this.totalTimerTime = totalTimerTime;
    }

    public long getTotalTimerTime() {
        return totalTimerTime;
    }

    public void setStartPositionLatitude(double startPositionLatitude) {
        this.startPositionLatitude = startPositionLatitude;
    }

    public double getStartPositionLatitude() {
        return startPositionLatitude;
    }

    public void setStartPositionLongitude(double startPositionLongitude) {
        this.startPositionLongitude = startPositionLongitude;
    }

    public double getStartPositionLongitude() {
        return startPositionLongitude;
    }

    public void setEndPositionLatitude(double endPositionLatitude) {
        this.endPositionLatitude = endPositionLatitude;
    }

    public double getEndPositionLatitude() {
        return endPositionLatitude;
    }

    public void setEndPositionLongitude(double endPositionLongitude) {
        this.endPositionLongitude = endPositionLongitude;
    }

    public double getEndPositionLongitude() {
        return endPositionLongitude;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public void setMaxPower(double maxPower) {
        this.maxPower = maxPower;
    }

    public double getMaxPower() {
        return maxPower;
    }

    public void setAveragePower(double averagePower) {
        this.averagePower = averagePower;
    }

    public double getAveragePower() {
        return averagePower;
    }

    public double getNormalizedPower() {
        return normalizedPower;
    }

    public void setNormalizedPower(double normalizedPower) {
        this.normalizedPower = normalizedPower;
    }

    public double getAverageLeftRightBalance() {
        return averageLeftRightBalance;
    }

    public void setAverageLeftRightBalance(double averageLeftRightBalance) {
        this.averageLeftRightBalance = averageLeftRightBalance;
    }

    public double getAverageLeftPedalSmoothness() {
        return averageLeftPedalSmoothness;
    }

    public void setAverageLeftPedalSmoothness(double averageLeftPedalSmoothness) {
        this.averageLeftPedalSmoothness = averageLeftPedalSmoothness;
    }

    public double getAverageRightPedalSmoothness() {
        return averageRightPedalSmoothness;
    }

    public void setAverageRightPedalSmoothness(double averageRightPedalSmoothness) {
        this.averageRightPedalSmoothness = averageRightPedalSmoothness;
    }

    public double getAverageCombinedPedalSmoothness() {
        return averageCombinedPedalSmoothness;
    }

    public void setAverageCombinedPedalSmoothness(double averageCombinedPedalSmoothness) {
        this.averageCombinedPedalSmoothness = averageCombinedPedalSmoothness;
    }

    public double getAverageLeftTorqueEffectiveness() {
        return averageLeftTorqueEffectiveness;
    }

    public void setAverageLeftTorqueEffectiveness(double averageLeftTorqueEffectiveness) {
        this.averageLeftTorqueEffectiveness = averageLeftTorqueEffectiveness;
    }

    public double getAverageRightTorqueEffectiveness() {
        return averageRightTorqueEffectiveness;
    }

    public void setAverageRightTorqueEffectiveness(double averageRightTorqueEffectiveness) {
        this.averageRightTorqueEffectiveness = averageRightTorqueEffectiveness;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }

    public void setMaxHeartRate(double maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public double getMaxHeartRate() {
        return maxHeartRate;
    }

    public void setAverageHeartRate(double averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
    }

    public double getAverageHeartRate() {
        return averageHeartRate;
    }

    public void setAscent(double ascent) {
        this.ascent = ascent;
    }

    public double getAscent() {
        return ascent;
    }

    public void setDescent(double descent) {
        this.descent = descent;
    }

    public double getDescent() {
        return descent;
    }

    public void setMaxCadence(double maxCadence) {
        this.maxCadence = maxCadence;
    }

    public double getMaxCadence() {
        return maxCadence;
    }

    public void setAverageCadence(double averageCadence) {
        this.averageCadence = averageCadence;
    }

    public double getAverageCadence() {
        return averageCadence;
    }

    /**
     * Takes the raw short, such as the default LapTrigger.MANUAL.getValue(), rather than the enum
     * that LapDataObject stores. Any short is accepted without checking that it matches a real
     * trigger.
     */
    public void setLapTrigger(short lapTrigger) {
        this.lapTrigger = lapTrigger;
    }

    /**
     * Returns the raw number; a caller that wants the enum must convert it, as LapDataObject does
     * through FitFileUtilities when reading a Parcel.
     */
    public short getLapTrigger() {
        return lapTrigger;
    }

    /**
     * The cumulative accessors from here on touch only the sums; none of them recomputes the
     * matching average, so setting a sum leaves its average unchanged.
     */
    public double getCumulativePower() {
        return cumulativePower;
    }

    public void setCumulativePower(double cumulativePower) {
        this.cumulativePower = cumulativePower;
    }

    public double getCumulativeLeftRightBalance() {
        return cumulativeLeftRightBalance;
    }

    public void setCumulativeLeftRightBalance(double cumulativeLeftRightBalance) {
        this.cumulativeLeftRightBalance = cumulativeLeftRightBalance;
    }

    public double getCumulativeLeftPedalSmoothness() {
        return cumulativeLeftPedalSmoothness;
    }

    public void setCumulativeLeftPedalSmoothness(double cumulativeLeftPedalSmoothness) {
        this.cumulativeLeftPedalSmoothness = cumulativeLeftPedalSmoothness;
    }

    public double getCumulativeRightPedalSmoothness() {
        return cumulativeRightPedalSmoothness;
    }

    public void setCumulativeRightPedalSmoothness(double cumulativeRightPedalSmoothness) {
        this.cumulativeRightPedalSmoothness = cumulativeRightPedalSmoothness;
    }

    public double getCumulativeCombinedPedalSmoothness() {
        return cumulativeCombinedPedalSmoothness;
    }

    public void setCumulativeCombinedPedalSmoothness(double cumulativeCombinedPedalSmoothness) {
        this.cumulativeCombinedPedalSmoothness = cumulativeCombinedPedalSmoothness;
    }

    public double getCumulativeLeftTorqueEffectiveness() {
        return cumulativeLeftTorqueEffectiveness;
    }

    public void setCumulativeLeftTorqueEffectiveness(double cumulativeLeftTorqueEffectiveness) {
        this.cumulativeLeftTorqueEffectiveness = cumulativeLeftTorqueEffectiveness;
    }

    public double getCumulativeRightTorqueEffectiveness() {
        return cumulativeRightTorqueEffectiveness;
    }

    public void setCumulativeRightTorqueEffectiveness(double cumulativeRightTorqueEffectiveness) {
        this.cumulativeRightTorqueEffectiveness = cumulativeRightTorqueEffectiveness;
    }

    public double getCumulativeHeartRate() {
        return cumulativeHeartRate;
    }

    public void setCumulativeHeartRate(double cumulativeHeartRate) {
        this.cumulativeHeartRate = cumulativeHeartRate;
    }

    public int getHeartRateCounter() {
        return heartRateCounter;
    }

    public void setHeartRateCounter(int heartRateCounter) {
        this.heartRateCounter = heartRateCounter;
    }

    public double getCumulativeCadence() {
        return cumulativeCadence;
    }

    public void setCumulativeCadence(double cumulativeCadence) {
        this.cumulativeCadence = cumulativeCadence;
    }

    public long getCadenceCounter() {
        return cadenceCounter;
    }

    public void setCadenceCounter(long cadenceCounter) {
        this.cadenceCounter = cadenceCounter;
    }

    /**
     * Uses long on both sides to match the field, so a double sum needs an explicit cast, which
     * drops the fractional part: 250.7 becomes 250.
     */
    public long getCumulativeNormalizedPower() {
        return cumulativeNormalizedPower;
    }

    public void setCumulativeNormalizedPower(long cumulativeNormalizedPower) {
        this.cumulativeNormalizedPower = cumulativeNormalizedPower;
    }

    public long getNormalizedPowerCounter() {
        return normalizedPowerCounter;
    }

    public void setNormalizedPowerCounter(long normalizedPowerCounter) {
        this.normalizedPowerCounter = normalizedPowerCounter;
    }

    /**
     * The NanTime accessors only read and write their doubles; nothing in this class adds them to
     * any time field or subtracts them from one.
     */
    public double getPowerNanTime() {
        return powerNanTime;
    }

    public void setPowerNanTime(double powerNanTime) {
        this.powerNanTime = powerNanTime;
    }

    public double getLeftRightBalanceNanTime() {
        return leftRightBalanceNanTime;
    }

    public void setLeftRightBalanceNanTime(double leftRightBalanceNanTime) {
        this.leftRightBalanceNanTime = leftRightBalanceNanTime;
    }

    public double getLeftPedalSmoothnessNanTime() {
        return leftPedalSmoothnessNanTime;
    }

    public void setLeftPedalSmoothnessNanTime(double leftPedalSmoothnessNanTime) {
        this.leftPedalSmoothnessNanTime = leftPedalSmoothnessNanTime;
    }

    public double getRightPedalSmoothnessNanTime() {
        return rightPedalSmoothnessNanTime;
    }

    public void setRightPedalSmoothnessNanTime(double rightPedalSmoothnessNanTime) {
        this.rightPedalSmoothnessNanTime = rightPedalSmoothnessNanTime;
    }

    public double getCombinedPedalSmoothnessNanTime() {
        return combinedPedalSmoothnessNanTime;
    }

    public void setCombinedPedalSmoothnessNanTime(double combinedPedalSmoothnessNanTime) {
        this.combinedPedalSmoothnessNanTime = combinedPedalSmoothnessNanTime;
    }

    public double getLeftTorqueEffectivenessNanTime() {
        return leftTorqueEffectivenessNanTime;
    }

    public void setLeftTorqueEffectivenessNanTime(double leftTorqueEffectivenessNanTime) {
        this.leftTorqueEffectivenessNanTime = leftTorqueEffectivenessNanTime;
    }

    public double getRightTorqueEffectivenessNanTime() {
        return rightTorqueEffectivenessNanTime;
    }

    public void setRightTorqueEffectivenessNanTime(double rightTorqueEffectivenessNanTime) {
        this.rightTorqueEffectivenessNanTime = rightTorqueEffectivenessNanTime;
    }

    public double getHeartRateNanTime() {
        return heartRateNanTime;
    }

    public void setHeartRateNanTime(double heartRateNanTime) {
        this.heartRateNanTime = heartRateNanTime;
    }
}
