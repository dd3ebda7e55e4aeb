/*
 * Holds one sample of sensor data: a timestamp, a timer time and a distance, plus optional
 * readings for speed, power, pedal balance, smoothness and torque, cadence, heart rate and a
 * four-part rotation vector. The optional readings start as NaN, so a record can mark any of them
 * as missing. The full constructor fills every field at once, and setters let a caller patch
 * single readings afterwards. Serializable allows records to be written whole with Java object
 * serialisation.
 */
package com.belrivan.bico.objects;

import java.io.Serializable;

/**
 * This class holds a single high interval record.
 */
public class HighIntervalRecordObject implements Serializable {

    /**
     * This is the only setter for timeStamp. timerTime and distance have no setters, so outside
     * this package only the full constructor can set them.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    long timeStamp;
    long timerTime;
    /**
     * NaN marks "no reading". Test for it with Double.isNaN, because NaN compares unequal to
     * everything, including itself.
     */
    double speed = Double.NaN;
    double power = Double.NaN;
    double leftRightBalance = Double.NaN;
    double leftPedalSmoothness = Double.NaN;
    double rightPedalSmoothness = Double.NaN;
    double combinedPedalSmoothness = Double.NaN;
    double leftTorqueEffectiveness = Double.NaN;
    double rightTorqueEffectiveness = Double.NaN;
    /**
     * Unlike the sensor readings, distance defaults to 0 rather than NaN. A record from the
     * no-argument constructor therefore reports zero distance, not a missing one.
     */
    double distance;
    double cadence = Double.NaN;
    double heartRate = Double.NaN;
    double rotationVectorX = Double.NaN;
    double rotationVectorY = Double.NaN;
    double rotationVectorZ = Double.NaN;
    double rotationVectorW = Double.NaN;

    /**
     * Package-private, so only code in this package can build an empty record. Such a record keeps
     * zero times and NaN readings until its fields are set. The fields are package-private too, so
     * package code may also assign them directly.
     */
    HighIntervalRecordObject() {
    }

    /**
     * Parameter order differs from field order: distance comes right after speed, ahead of power.
     * A swap of two positional doubles compiles without error, so callers must follow this exact
     * list. Pass Double.NaN for any reading that was not measured.
     */
    public HighIntervalRecordObject(long timeStamp, long timerTime, double speed, double distance, double power, double leftRightBalance, double leftPedalSmoothness, double rightPedalSmoothness, double combinedPedalSmoothness, double leftTorqueEffectiveness, double rightTorqueEffectiveness, double cadence, double heartRate, double rotationVectorX, double rotationVectorY, double rotationVectorZ, double rotationVectorW) {
        this.timeStamp = timeStamp;
        this.timerTime = timerTime;
        this.speed = speed;
        this.distance = distance;
        this.power = power;
        this.leftRightBalance = leftRightBalance;
        this.leftPedalSmoothness = leftPedalSmoothness;
        this.rightPedalSmoothness = rightPedalSmoothness;
        this.combinedPedalSmoothness = combinedPedalSmoothness;
        this.leftTorqueEffectiveness = leftTorqueEffectiveness;
        this.rightTorqueEffectiveness = rightTorqueEffectiveness;
        this.cadence = cadence;
        this.heartRate = heartRate;
        this.rotationVectorX = rotationVectorX;
        this.rotationVectorY = rotationVectorY;
        this.rotationVectorZ = rotationVectorZ;
        this.rotationVectorW = rotationVectorW;
    }

    /**
     * Returns 0 when the record came from the no-argument constructor and setTimeStamp was never
     * called.
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    public long getTimerTime() {
        return timerTime;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getDistance() {
        return distance;
    }

    public double getPower() {
        return power;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public double getLeftRightBalance() {
        return leftRightBalance;
    }

    public void setLeftRightBalance(double leftRightBalance) {
        this.leftRightBalance = leftRightBalance;
    }

    public double getLeftPedalSmoothness() {
        return leftPedalSmoothness;
    }

    public void setLeftPedalSmoothness(double leftPedalSmoothness) {
        this.leftPedalSmoothness = leftPedalSmoothness;
    }

    public double getRightPedalSmoothness() {
        return rightPedalSmoothness;
    }

    public void setRightPedalSmoothness(double rightPedalSmoothness) {
        this.rightPedalSmoothness = rightPedalSmoothness;
    }

    public double getCombinedPedalSmoothness() {
        return combinedPedalSmoothness;
    }

    public void setCombinedPedalSmoothness(double combinedPedalSmoothness) {
        this.combinedPedalSmoothness = combinedPedalSmoothness;
    }

    public double getLeftTorqueEffectiveness() {
        return leftTorqueEffectiveness;
    }

    public void setLeftTorqueEffectiveness(double leftTorqueEffectiveness) {
        this.leftTorqueEffectiveness = leftTorqueEffectiveness;
    }

    public double getRightTorqueEffectiveness() {
        return rightTorqueEffectiveness;
    }

    public void setRightTorqueEffectiveness(double rightTorqueEffectiveness) {
        this.rightTorqueEffectiveness = rightTorqueEffectiveness;
    }

    public double getCadence() {
        return cadence;
    }

    public void setCadence(double cadence) {
        this.cadence = cadence;
    }

    public double getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(double heartRate) {
        this.heartRate = heartRate;
    }

    public double getRotationVectorX() {
        return rotationVectorX;
    }

    public void setRotationVectorX(double rotationVectorX) {
        this.rotationVectorX = rotationVectorX;
    }

    public double getRotationVectorY() {
        return rotationVectorY;
    }

    public void setRotationVectorY(double rotationVectorY) {
        this.rotationVectorY = rotationVectorY;
    }

    public double getRotationVectorZ() {
        return rotationVectorZ;
    }

    public void setRotationVectorZ(double rotationVectorZ) {
        this.rotationVectorZ = rotationVectorZ;
    }

    public double getRotationVectorW() {
        return rotationVectorW;
    }

    public void setRotationVectorW(double rotationVectorW) {
        this.rotationVectorW = rotationVectorW;
    }
}
