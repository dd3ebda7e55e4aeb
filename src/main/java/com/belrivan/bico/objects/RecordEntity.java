/*
 * Represents one sample of a recorded activity: position, speed, distance, power and pedal
 * metrics, cadence, heart rate, altitude, grade, temperature and a four-component rotation vector,
 * tagged with its activity id and two timestamps. RecordEntityCursor stores it by reading these
 * package-private fields directly and writing the assigned id back into id. Every measurement
 * except distance starts as NaN, so an unset value reads as NaN rather than 0.
 */
package com.belrivan.bico.objects;

import java.io.Serializable;

public class RecordEntity implements Serializable {
    long activityId;
    /**
     * NaN marks "no value". NaN compares unequal to everything, itself included, so callers must
     * test it with Double.isNaN rather than ==.
     */
    double altitude = Double.NaN;
    double cadence = Double.NaN;
    double combinedPedalSmoothness = Double.NaN;
    /**
     * distance, the ids and both timestamps have no NaN default and start at 0.
     */
    double distance;
    /**
     * Public, and set by RecordEntityCursor.put to the id the store returns. In ObjectBox an id of
     * 0 marks a new object that receives a fresh id.
     */
    public long id;
    double grade = Double.NaN;
    double heartRate = Double.NaN;
    double latitude = Double.NaN;
    double leftPedalSmoothness = Double.NaN;
    double leftRightBalance = Double.NaN;
    double leftTorqueEffectiveness = Double.NaN;
    double longitude = Double.NaN;
    double power = Double.NaN;
    double rightPedalSmoothness = Double.NaN;
    double rightTorqueEffectiveness = Double.NaN;
    double rotationVectorW = Double.NaN;
    double rotationVectorX = Double.NaN;
    double rotationVectorY = Double.NaN;
    double rotationVectorZ = Double.NaN;
    double speed = Double.NaN;
    double temperature = Double.NaN;
    /**
     * time has no setter, so after construction it changes only through package access.
     */
    long systemTime;
    long time;

    /**
     * Every value is taken explicitly, so a sensor without a reading must be passed as NaN;
     * passing 0 stores a real zero. The parameter order, with longitude before latitude, differs
     * from the field order, which matters when calling it positionally.
     */
    public RecordEntity(long activityId, long systemTime, long time, double longitude, double latitude, double speed, double distance, double power, double leftRightBalance, double leftPedalSmoothness, double rightPedalSmoothness, double combinedPedalSmoothness, double leftTorqueEffectiveness, double rightTorqueEffectiveness, double cadence, double heartRate, double altitude, double grade, double temperature, double rotationVectorX, double rotationVectorY, double rotationVectorZ, double rotationVectorW) {
        this.systemTime = systemTime;
        this.activityId = activityId;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.distance = distance;
        this.power = power;
        this.leftRightBalance = leftRightBalance;
        this.leftPedalSmoothness = leftPedalSmoothness;
        this.rightPedalSmoothness = rightPedalSmoothness;
        this.combinedPedalSmoothness = combinedPedalSmoothness;
        this.leftTorqueEffectiveness = leftTorqueEffectiveness;
        this.rightTorqueEffectiveness = rightTorqueEffectiveness;
        this.altitude = altitude;
        this.grade = grade;
        this.cadence = cadence;
        this.heartRate = heartRate;
        this.temperature = temperature;
        this.rotationVectorX = rotationVectorX;
        this.rotationVectorY = rotationVectorY;
        this.rotationVectorZ = rotationVectorZ;
        this.rotationVectorW = rotationVectorW;
    }

    /**
     * Package-private, so only code in this package can create an entity holding just the NaN and
     * zero defaults.
     */
    RecordEntity() {
    }

    public long getActivityId() {
        return this.activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public long getSystemTime() {
        return this.systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    /**
     * time and distance have getters but no setters.
     */
    public long getTime() {
        return this.time;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getSpeed() {
        return this.speed;
    }

    /**
     * The setters accept NaN, which returns a field to the "no value" state.
     */
    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getDistance() {
        return this.distance;
    }

    public double getPower() {
        return this.power;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public double getLeftRightBalance() {
        return this.leftRightBalance;
    }

    public void setLeftRightBalance(double leftRightBalance) {
        this.leftRightBalance = leftRightBalance;
    }

    public double getLeftPedalSmoothness() {
        return this.leftPedalSmoothness;
    }

    public void setLeftPedalSmoothness(double leftPedalSmoothness) {
        this.leftPedalSmoothness = leftPedalSmoothness;
    }

    public double getRightPedalSmoothness() {
        return this.rightPedalSmoothness;
    }

    public void setRightPedalSmoothness(double rightPedalSmoothness) {
        this.rightPedalSmoothness = rightPedalSmoothness;
    }

    public double getCombinedPedalSmoothness() {
        return this.combinedPedalSmoothness;
    }

    public void setCombinedPedalSmoothness(double combinedPedalSmoothness) {
        this.combinedPedalSmoothness = combinedPedalSmoothness;
    }

    public double getLeftTorqueEffectiveness() {
        return this.leftTorqueEffectiveness;
    }

    public void setLeftTorqueEffectiveness(double leftTorqueEffectiveness) {
        this.leftTorqueEffectiveness = leftTorqueEffectiveness;
    }

    public double getRightTorqueEffectiveness() {
        return this.rightTorqueEffectiveness;
    }

    public void setRightTorqueEffectiveness(double rightTorqueEffectiveness) {
        this.rightTorqueEffectiveness = rightTorqueEffectiveness;
    }

    public double getCadence() {
        return this.cadence;
    }

    public void setCadence(double cadence) {
        this.cadence = cadence;
    }

    public double getHeartRate() {
        return this.heartRate;
    }

    public void setHeartRate(double heartRate) {
        this.heartRate = heartRate;
    }

    public double getAltitude() {
        return this.altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getGrade() {
        return this.grade;
    }

    public void setGrade(double grade) {
        this.grade = grade;
    }

    public double getTemperature() {
        return this.temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    /**
     * The four rotation-vector components are stored independently; nothing here normalises them
     * or keeps them consistent with each other.
     */
    public double getRotationVectorX() {
        return this.rotationVectorX;
    }

    public void setRotationVectorX(double rotationVectorX) {
        this.rotationVectorX = rotationVectorX;
    }

    public double getRotationVectorY() {
        return this.rotationVectorY;
    }

    public void setRotationVectorY(double rotationVectorY) {
        this.rotationVectorY = rotationVectorY;
    }

    public double getRotationVectorZ() {
        return this.rotationVectorZ;
    }

    public void setRotationVectorZ(double rotationVectorZ) {
        this.rotationVectorZ = rotationVectorZ;
    }

    public double getRotationVectorW() {
        return this.rotationVectorW;
    }

    public void setRotationVectorW(double rotationVectorW) {
        this.rotationVectorW = rotationVectorW;
    }
}
