/*
 * Holds the summary values of one lap: timing, start and end positions, speed, power and pedal
 * metrics, distance, heart rate, ascent and descent, cadence, and a lap trigger code. The
 * constructor sets measured values to NaN and counts, times and totals to 0, so an unfilled lap
 * shows zeros for those and NaN for the rest. Each field has a plain getter and setter that store
 * values unchanged. Nothing links related fields to one another.
 */
package com.belrivan.bico.objects;

import com.garmin.fit.LapTrigger;

public class LapDataEntity {

    /**
     * Public and without accessors, unlike the other fields. Nothing in this class sets it, so it
     * stays 0 until a caller assigns it.
     */
    public long id;

    /**
     * Starts at 0, and nothing here numbers laps, so the caller must set each lap's number.
     */
    private int lapNumber;
    private long startTime;
    /**
     * totalElapsedTime and totalTimerTime are set independently. Nothing here keeps one no larger
     * than the other.
     */
    private long totalElapsedTime;
    private long totalTimerTime;
    /**
     * Positions start as NaN, so a lap with no position can be told apart from the valid
     * coordinates 0, 0.
     */
    private double startPositionLatitude;
    private double startPositionLongitude;
    private double endPositionLatitude;
    private double endPositionLongitude;
    // speed
    private double maxSpeed;
    private double averageSpeed;
    // power
    private double maxPower;
    private double averagePower;
    /**
     * normalizedPower and averageFTP stay NaN until a caller computes and sets them. This class
     * derives nothing from the other power fields.
     */
    private double normalizedPower;
    private double averageFTP;
    /**
     * Pedal metrics are kept per side and combined. Nothing here derives the combined value from
     * the left and right ones.
     */
    private double averageLeftRightBalance;
    private double averageLeftPedalSmoothness;
    private double averageRightPedalSmoothness;
    private double averageCombinedPedalSmoothness;
    private double averageLeftTorqueEffectiveness;
    private double averageRightTorqueEffectiveness;
    // distance
    private double distance;
    // heart rate
    private double maxHeartRate;
    private double averageHeartRate;
    // ascent
    private double ascent;
    /**
     * Stored exactly as given; nothing here checks its sign.
     */
    private double descent;
    // cadence
    private double maxCadence;
    private double averageCadence;
    // lap triggered
    private short lapTrigger;

    /**
     * This is the only constructor. A double field not set here would start at 0 rather than NaN,
     * and so look like a real zero reading.
     */
    public LapDataEntity() {

        lapNumber = 0;
        startTime = 0L;
        totalElapsedTime = 0L;
        totalTimerTime = 0L;
        startPositionLatitude = Double.NaN;
        startPositionLongitude = Double.NaN;
        endPositionLatitude = Double.NaN;
        endPositionLongitude = Double.NaN;
        maxSpeed = Double.NaN;
        averageSpeed = Double.NaN;
        maxPower = Double.NaN;
        averagePower = Double.NaN;
        normalizedPower = Double.NaN;
        averageFTP = Double.NaN;
        averageLeftRightBalance = Double.NaN;
        averageLeftPedalSmoothness = Double.NaN;
        averageRightPedalSmoothness = Double.NaN;
        averageCombinedPedalSmoothness = Double.NaN;
        averageLeftTorqueEffectiveness = Double.NaN;
        averageRightTorqueEffectiveness = Double.NaN;
        // distance, ascent and descent are totals and start at 0, unlike the readings. Their
        // getters return NaN only if a caller sets NaN.
        distance = 0D;
        maxHeartRate = Double.NaN;
        averageHeartRate = Double.NaN;
        ascent = 0D;
        descent = 0D;
        maxCadence = Double.NaN;
        averageCadence = Double.NaN;
        // getValue() on the FIT SDK's LapTrigger enum gives its numeric code, stored here as a
        // short. A lap that never gets setLapTrigger reports the MANUAL code.
        lapTrigger = LapTrigger.MANUAL.getValue();

    }

    // Lap number
    public void setLapNumber(int lapNumber) {
        this.lapNumber = lapNumber;
    }

    public int getLapNumber() {
        return lapNumber;
    }

    // Start time
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    // Lap duration
    public void setTotalElapsedTime(long totalElapsedTime) {
        this.totalElapsedTime = totalElapsedTime;
    }

    public long getTotalElapsedTime() {
        return totalElapsedTime;
    }

    // Timer time
    public void setTotalTimerTime(long totalTimerTime) {
        this.totalTimerTime = totalTimerTime;
    }

    public long getTotalTimerTime() {
        return totalTimerTime;
    }

    // Start latitude
    public void setStartPositionLatitude(double startPositionLatitude) {
        this.startPositionLatitude = startPositionLatitude;
    }

    public double getStartPositionLatitude() {
        return startPositionLatitude;
    }

    // Start longitude
    public void setStartPositionLongitude(double startPositionLongitude) {
        this.startPositionLongitude= startPositionLongitude;
    }

    public double getStartPositionLongitude() {
        return startPositionLongitude;
    }

    // End latitude
    public void setEndPositionLatitude(double endPositionLatitude) {
        this.endPositionLatitude = endPositionLatitude;
    }

    public double getEndPositionLatitude() {
        return endPositionLatitude;
    }

    // End longitude
    public void setEndPositionLongitude(double endPositionLongitude) {
        this.endPositionLongitude = endPositionLongitude;
    }

    public double getEndPositionLongitude() {
        return endPositionLongitude;
    }

    // Max speed
    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    // Average speed
    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    // Max power
    public void setMaxPower(double maxPower) {
        this.maxPower = maxPower;
    }

    public double getMaxPower() {
        return maxPower;
    }

    // Average power
    public void setAveragePower(double averagePower) {
        this.averagePower = averagePower;
    }

    public double getAveragePower() {
        return averagePower;
    }

    // Normalized power
    public double getNormalizedPower() {
        return normalizedPower;
    }

    public void setNormalizedPower(double normalizedPower) {
        this.normalizedPower = normalizedPower;
    }

    // Average FTP
    public double getAverageFTP() {
        return averageFTP;
    }

    public void setAverageFTP(double averageFTP) {
        this.averageFTP = averageFTP;
    }

    // Average left-right balance
    public double getAverageLeftRightBalance() {
        return averageLeftRightBalance;
    }

    public void setAverageLeftRightBalance(double averageLeftRightBalance) {
        this.averageLeftRightBalance = averageLeftRightBalance;
    }

    // Average left-pedal smoothness
    public double getAverageLeftPedalSmoothness() {
        return averageLeftPedalSmoothness;
    }

    public void setAverageLeftPedalSmoothness(double averageLeftPedalSmoothness) {
        this.averageLeftPedalSmoothness = averageLeftPedalSmoothness;
    }

    // Average right-pedal smoothness
    public double getAverageRightPedalSmoothness() {
        return averageRightPedalSmoothness;
    }

    public void setAverageRightPedalSmoothness(double averageRightPedalSmoothness) {
        this.averageRightPedalSmoothness = averageRightPedalSmoothness;
    }

    // Average combined pedal smoothness
    public double getAverageCombinedPedalSmoothness() {
        return averageCombinedPedalSmoothness;
    }

    public void setAverageCombinedPedalSmoothness(double averageCombinedPedalSmoothness) {
        this.averageCombinedPedalSmoothness = averageCombinedPedalSmoothness;
    }

    // Average left torque effectiveness
    public double getAverageLeftTorqueEffectiveness() {
        return averageLeftTorqueEffectiveness;
    }

    public void setAverageLeftTorqueEffectiveness(double averageLeftTorqueEffectiveness) {
        this.averageLeftTorqueEffectiveness = averageLeftTorqueEffectiveness;
    }

    // Average right torque effectiveness
    public double getAverageRightTorqueEffectiveness() {
        return averageRightTorqueEffectiveness;
    }

    public void setAverageRightTorqueEffectiveness(double averageRightTorqueEffectiveness) {
        this.averageRightTorqueEffectiveness = averageRightTorqueEffectiveness;
    }

    // Distance
    public void setDistance(double distance) {
        // Replaces the stored distance rather than adding to it, so a caller accumulating distance
        // must sum the parts before calling.
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }

    // Max heart rate
    public void setMaxHeartRate(double maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public double getMaxHeartRate() {
        return maxHeartRate;
    }

    // Average heart rate
    public void setAverageHeartRate(double averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
    }

    public double getAverageHeartRate() {
        return averageHeartRate;
    }

    // Ascent
    public void setAscent(double ascent) {
        // Replaces the total ascent; it does not add to it.
        this.ascent = ascent;
    }

    public double getAscent() {
        return ascent;
    }

    // Descent
    public void setDescent(double descent) {
        this.descent = descent;
    }

    public double getDescent() {
        return descent;
    }

    // Max cadence
    public void setMaxCadence(double maxCadence) {
        this.maxCadence = maxCadence;
    }

    public double getMaxCadence() {
        return maxCadence;
    }

    // Average cadence
    public void setAverageCadence(double averageCadence) {
        this.averageCadence = averageCadence;
    }

    public double getAverageCadence() {
        return averageCadence;
    }

    // Lap trigger
    public void setLapTrigger(short lapTrigger) {
        // Takes the raw short code, not a LapTrigger. Any short is accepted, including values that
        // match no LapTrigger constant.
        this.lapTrigger = lapTrigger;
    }

    public short getLapTrigger() {
        // Returns the raw code, not the enum. A fresh lap yields the code of LapTrigger.MANUAL.
        return lapTrigger;
    }
}
