/*
 * Holds one session's stored totals and summaries as an ObjectBox entity, with a public field plus
 * a getter and setter for each value; SessionEntityCursor reads every value through these getters
 * when it writes a record. Most measures come as a family: a maximum, a running cumulative sum,
 * sometimes a sample counter, an average, and for several a NanTime total. Values that may be
 * unknown start as Double.NaN, while sums, counters, distances and climbs start at 0, so a fresh
 * instance reads as empty rather than as a measured zero. The class does no arithmetic itself, so
 * whatever fills it must keep each family consistent.
 */
package com.belrivan.bico.objects;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.io.Serializable;

@Entity
public class SessionEntity implements Serializable {
    /**
     * Store key: 0 marks an instance not yet stored, and SessionEntityCursor.put writes the key
     * the store used back through setId, so a later put updates the same record.
     */
    @Id
    public long id;

    /**
     * Link to the owning activity, held as a bare id number; nothing in this class checks that
     * such an activity exists.
     */
    public long activityId;

    /**
     * An int, unlike the long counters below; SessionEntityCursor widens it into a long slot when
     * storing.
     */
    public int laps = 0;

    /**
     * Start time and the two durations are plain longs starting at 0, and nothing here ties timer
     * time to be at most elapsed time.
     */
    public long startTime = 0;
    public long totalElapsedTime = 0;
    public long totalTimerTime = 0;

    /**
     * Start coordinates stay NaN until set; test them with Double.isNaN, because NaN == NaN is
     * false in Java.
     */
    public double startPositionLatitude = Double.NaN;
    public double startPositionLongitude = Double.NaN;

    /**
     * Maxima start as NaN, not 0: a test such as sample > maxSpeed is always false while maxSpeed
     * is NaN, so any code updating a maximum must seed it from the first sample.
     */
    public double maxSpeed = Double.NaN;
    public double averageSpeed = Double.NaN;

    /**
     * Same NaN-seeded maximum rule as maxSpeed.
     */
    public double maxPower = Double.NaN;

    /**
     * Power family: a running double sum from 0, an average that stays NaN until something
     * computes it, and a NanTime double total starting at 0.
     */
    public double cumulativePower = 0;
    public double averagePower = Double.NaN;
    public double powerNanTime = 0;

    /**
     * Held as a long, so this sum keeps whole numbers only, unlike the double cumulativePower;
     * adding 250.7 would first need a cast that drops the .7.
     */
    public long cumulativeNormalizedPower = 0;
    /**
     * Paired with the long sum above; if both stay 0, dividing one by the other gives 0.0/0.0,
     * which is NaN, rather than a divide-by-zero error.
     */
    public long normalizedPowerCounter = 0;
    public double normalizedPower = Double.NaN;

    /**
     * Balance, the three pedal smoothness families and the two torque effectiveness families all
     * repeat the power pattern: sum from 0, average NaN, NanTime from 0, and none of them has a
     * sample counter.
     */
    public double cumulativeLeftRightBalance = 0;
    public double averageLeftRightBalance = Double.NaN;
    public double leftRightBalanceNanTime = 0;

    public double cumulativeLeftPedalSmoothness = 0;
    public double averageLeftPedalSmoothness = Double.NaN;
    public double leftPedalSmoothnessNanTime = 0;

    public double cumulativeRightPedalSmoothness = 0;
    public double averageRightPedalSmoothness = Double.NaN;
    public double rightPedalSmoothnessNanTime = 0;

    public double cumulativeCombinedPedalSmoothness = 0;
    public double averageCombinedPedalSmoothness = Double.NaN;
    public double combinedPedalSmoothnessNanTime = 0;

    public double cumulativeLeftTorqueEffectiveness = 0;
    public double averageLeftTorqueEffectiveness = Double.NaN;
    public double leftTorqueEffectivenessNanTime = 0;

    public double cumulativeRightTorqueEffectiveness = 0;
    public double averageRightTorqueEffectiveness = Double.NaN;
    public double rightTorqueEffectivenessNanTime = 0;

    /**
     * Starts at 0, not NaN, so an untouched session reports zero distance rather than unknown.
     */
    public double distance = 0;

    public double maxHeartRate = Double.NaN;
    /**
     * Heart rate keeps both a sum and a counter, so an average is the sum divided by the counter;
     * for example, 450 over 3 samples gives 150.
     */
    public double cumulativeHeartRate = 0;

    /**
     * An int counter, while cadence and normalized power use longs; the cursor widens it into a
     * long slot.
     */
    public int heartRateCounter = 0;
    public double averageHeartRate = Double.NaN;
    public double heartRateNanTime = 0;

    /**
     * Climb totals start at 0.0 and are kept as separate positive-style totals, one for each
     * direction.
     */
    public double ascent = 0.0;
    public double descent = 0.0;

    /**
     * Cadence has a sum and a long counter but no NanTime field, unlike power and heart rate.
     */
    public double maxCadence = Double.NaN;
    public double cumulativeCadence = 0;
    public long cadenceCounter = 0;
    public double averageCadence = Double.NaN;

    /**
     * Both stay NaN until set; this class holds no formula for them.
     */
    public double trainingStressScore = Double.NaN;
    public double intensityFactor = Double.NaN;

    /**
     * Leaves every field at its declared default, so a new instance starts with NaN summaries and
     * zero totals.
     */
    public SessionEntity() {
    }

    public long getId() {
        return id;
    }

    /**
     * SessionEntityCursor.put calls this with the key the store assigned, after the record is
     * written.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getActivityId() {
        return activityId;
    }

    /**
     * Accepts any value, including one naming no existing activity.
     */
    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public int getLaps() {
        return laps;
    }

    public void setLaps(int laps) {
        this.laps = laps;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTotalElapsedTime() {
        return totalElapsedTime;
    }

    public void setTotalElapsedTime(long totalElapsedTime) {
        this.totalElapsedTime = totalElapsedTime;
    }

    public long getTotalTimerTime() {
        return totalTimerTime;
    }

    public void setTotalTimerTime(long totalTimerTime) {
        this.totalTimerTime = totalTimerTime;
    }

    public double getStartPositionLatitude() {
        return startPositionLatitude;
    }

    public void setStartPositionLatitude(double startPositionLatitude) {
        this.startPositionLatitude = startPositionLatitude;
    }

    public double getStartPositionLongitude() {
        return startPositionLongitude;
    }

    public void setStartPositionLongitude(double startPositionLongitude) {
        this.startPositionLongitude = startPositionLongitude;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }


    public double getMaxPower() {
        return maxPower;
    }

    public void setMaxPower(double maxPower) {
        this.maxPower = maxPower;
    }

    /**
     * Returns the raw running sum; dividing it to get an average is left to the caller.
     */
    public double getCumulativePower() {
        return cumulativePower;
    }

    public void setCumulativePower(double cumulativePower) {
        this.cumulativePower = cumulativePower;
    }

    public double getAveragePower() {
        return averagePower;
    }

    public void setAveragePower(double averagePower) {
        this.averagePower = averagePower;
    }

    public double getCumulativeLeftRightBalance() {
        return cumulativeLeftRightBalance;
    }

    public void setCumulativeLeftRightBalance(double cumulativeLeftRightBalance) {
        this.cumulativeLeftRightBalance = cumulativeLeftRightBalance;
    }

    public double getAverageLeftRightBalance() {
        return averageLeftRightBalance;
    }

    public void setAverageLeftRightBalance(double averageLeftRightBalance) {
        this.averageLeftRightBalance = averageLeftRightBalance;
    }

    public double getCumulativeLeftPedalSmoothness() {
        return cumulativeLeftPedalSmoothness;
    }

    public void setCumulativeLeftPedalSmoothness(double cumulativeLeftPedalSmoothness) {
        this.cumulativeLeftPedalSmoothness = cumulativeLeftPedalSmoothness;
    }

    public double getAverageLeftPedalSmoothness() {
        return averageLeftPedalSmoothness;
    }

    public void setAverageLeftPedalSmoothness(double averageLeftPedalSmoothness) {
        this.averageLeftPedalSmoothness = averageLeftPedalSmoothness;
    }

    public double getCumulativeRightPedalSmoothness() {
        return cumulativeRightPedalSmoothness;
    }

    public void setCumulativeRightPedalSmoothness(double cumulativeRightPedalSmoothness) {
        this.cumulativeRightPedalSmoothness = cumulativeRightPedalSmoothness;
    }

    public double getAverageRightPedalSmoothness() {
        return averageRightPedalSmoothness;
    }

    public void setAverageRightPedalSmoothness(double averageRightPedalSmoothness) {
        this.averageRightPedalSmoothness = averageRightPedalSmoothness;
    }

    public double getCumulativeCombinedPedalSmoothness() {
        return cumulativeCombinedPedalSmoothness;
    }

    public void setCumulativeCombinedPedalSmoothness(double cumulativeCombinedPedalSmoothness) {
        this.cumulativeCombinedPedalSmoothness = cumulativeCombinedPedalSmoothness;
    }

    public double getAverageCombinedPedalSmoothness() {
        return averageCombinedPedalSmoothness;
    }

    public void setAverageCombinedPedalSmoothness(double averageCombinedPedalSmoothness) {
        this.averageCombinedPedalSmoothness = averageCombinedPedalSmoothness;
    }

    public double getCumulativeLeftTorqueEffectiveness() {
        return cumulativeLeftTorqueEffectiveness;
    }

    public void setCumulativeLeftTorqueEffectiveness(double cumulativeLeftTorqueEffectiveness) {
        this.cumulativeLeftTorqueEffectiveness = cumulativeLeftTorqueEffectiveness;
    }

    public double getAverageLeftTorqueEffectiveness() {
        return averageLeftTorqueEffectiveness;
    }

    public void setAverageLeftTorqueEffectiveness(double averageLeftTorqueEffectiveness) {
        this.averageLeftTorqueEffectiveness = averageLeftTorqueEffectiveness;
    }

    public double getCumulativeRightTorqueEffectiveness() {
        return cumulativeRightTorqueEffectiveness;
    }

    public void setCumulativeRightTorqueEffectiveness(double cumulativeRightTorqueEffectiveness) {
        this.cumulativeRightTorqueEffectiveness = cumulativeRightTorqueEffectiveness;
    }

    public double getAverageRightTorqueEffectiveness() {
        return averageRightTorqueEffectiveness;
    }

    public void setAverageRightTorqueEffectiveness(double averageRightTorqueEffectiveness) {
        this.averageRightTorqueEffectiveness = averageRightTorqueEffectiveness;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getMaxHeartRate() {
        return maxHeartRate;
    }

    public void setMaxHeartRate(double maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public double getCumulativeHeartRate() {
        return cumulativeHeartRate;
    }

    public void setCumulativeHeartRate(double cumulativeHeartRate) {
        this.cumulativeHeartRate = cumulativeHeartRate;
    }

    /**
     * Returned as an int; callers mixing it with the long counters get a widened value.
     */
    public int getHeartRateCounter() {
        return heartRateCounter;
    }

    public void setHeartRateCounter(int heartRateCounter) {
        this.heartRateCounter = heartRateCounter;
    }

    public double getAverageHeartRate() {
        return averageHeartRate;
    }

    public void setAverageHeartRate(double averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
    }

    public double getAscent() {
        return ascent;
    }

    public void setAscent(double ascent) {
        this.ascent = ascent;
    }

    public double getDescent() {
        return descent;
    }

    public void setDescent(double descent) {
        this.descent = descent;
    }

    public double getMaxCadence() {
        return maxCadence;
    }

    public void setMaxCadence(double maxCadence) {
        this.maxCadence = maxCadence;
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

    public double getAverageCadence() {
        return averageCadence;
    }

    public void setAverageCadence(double averageCadence) {
        this.averageCadence = averageCadence;
    }

    /**
     * Whole-number sum; see the field for why fractions are lost.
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

    public double getNormalizedPower() {
        return normalizedPower;
    }

    public void setNormalizedPower(double normalizedPower) {
        this.normalizedPower = normalizedPower;
    }

    public double getTrainingStressScore() {
        return trainingStressScore;
    }

    public void setTrainingStressScore(double trainingStressScore) {
        this.trainingStressScore = trainingStressScore;
    }

    public double getIntensityFactor() {
        return intensityFactor;
    }

    public void setIntensityFactor(double intensityFactor) {
        this.intensityFactor = intensityFactor;
    }

    /**
     * The NanTime getters from here to the end return running double totals that start at 0, never
     * NaN.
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

    /**
     * Unlike the cadence family, heart rate keeps a NanTime total next to its counter.
     */
    public double getHeartRateNanTime() {
        return heartRateNanTime;
    }

    public void setHeartRateNanTime(double heartRateNanTime) {
        this.heartRateNanTime = heartRateNanTime;
    }
}
