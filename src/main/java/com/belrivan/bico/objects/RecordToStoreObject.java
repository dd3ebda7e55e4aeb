/*
 * Immutable snapshot of one recorded moment: the constructor takes all sixteen values in a fixed
 * order, and each value has only a getter. Every parameter after the three longs is a double, so
 * arguments passed in the wrong order still compile. Callers must therefore keep the order
 * activityId, timeStamp, timerTime, longitude, latitude, speed, distance, cadence, heartRate,
 * altitude, grade, temperature, and then the rotation vector x, y, z and w.
 */
package com.belrivan.bico.objects;

/**
 * Snapshot of the activity values at one record time, buffered until the power values for that
 * time can be averaged in.
 */
public class RecordToStoreObject {

    private final long activityId;
    /**
     * Two separate clocks, stored as given, with no check that they agree.
     */
    private final long timeStamp;
    private final long timerTime;
    /**
     * Longitude comes before latitude, both here and in the constructor, the reverse of the usual
     * latitude-first order.
     */
    private final double longitude;
    private final double latitude;
    private final double speed;
    private final double distance;
    private final double cadence;
    private final double heartRate;
    private final double altitude;
    private final double grade;
    private final double temperature;
    /**
     * Kept as four doubles rather than a RotationVectorObject; a caller holding one passes getX,
     * getY, getZ and getW in that order.
     */
    private final double rotationVectorX;
    private final double rotationVectorY;
    private final double rotationVectorZ;
    private final double rotationVectorW;

    public RecordToStoreObject(long activityId, long timeStamp, long timerTime, double longitude, double latitude, double speed, double distance, double cadence, double heartRate, double altitude, double grade, double temperature, double rotationVectorX, double rotationVectorY, double rotationVectorZ, double rotationVectorW) {
        this.activityId = activityId;
        this.timeStamp = timeStamp;
        this.timerTime = timerTime;
        this.longitude = longitude;
        this.latitude = latitude;
        this.speed = speed;
        this.distance = distance;
        this.cadence = cadence;
        this.heartRate = heartRate;
        this.altitude = altitude;
        this.grade = grade;
        this.temperature = temperature;
        this.rotationVectorX = rotationVectorX;
        this.rotationVectorY = rotationVectorY;
        this.rotationVectorZ = rotationVectorZ;
        this.rotationVectorW = rotationVectorW;
    }

    public long getActivityId() {
        return activityId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getTimerTime() {
        return timerTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getSpeed() {
        return speed;
    }

    public double getDistance() {
        return distance;
    }

    public double getCadence() {
        return cadence;
    }

    public double getHeartRate() {
        return heartRate;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getGrade() {
        return grade;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getRotationVectorX() {
        return rotationVectorX;
    }

    public double getRotationVectorY() {
        return rotationVectorY;
    }

    public double getRotationVectorZ() {
        return rotationVectorZ;
    }

    public double getRotationVectorW() {
        return rotationVectorW;
    }
}
