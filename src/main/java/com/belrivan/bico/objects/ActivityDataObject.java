/*
 * Holds one snapshot of ride metrics and passes it between Android components as a Parcelable.
 * Callers fill every value through setters, and the class computes, checks and derives nothing
 * itself. Most doubles start at NaN to mean "no reading yet", while totals such as distance,
 * ascent and descent start at 0, and index-like fields start at -1. writeToParcel and
 * readFromParcel walk the fields in one fixed sequence, and CREATOR rebuilds an instance through
 * the private Parcel constructor. Any new field must therefore go into both methods at the same
 * position.
 */
package com.belrivan.bico.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain mutable holder with no synchronization. If one instance is written by one thread and
 * parcelled or read by another, the callers must coordinate access themselves.
 */
public class ActivityDataObject implements android.os.Parcelable {

	/**
	 * Stored and parcelled as a raw int, with 0 by default. No value is checked or interpreted
	 * here, so the meaning of each number belongs to the code that sets and reads it.
	 */
	private int measurementSystem = 0;
	private int laps = 0;
	/**
	 * These three longs start at 0 rather than at a sentinel, and writeLong/readLong carry their
	 * full 64-bit range through the parcel.
	 */
	private long startTime = 0;
	private long totalElapsedTime = 0;
	private long totalTimerTime = 0;
	/**
	 * Starts as an empty string, not null, but the setter stores whatever it is given.
	 * Parcel.writeString and readString carry a null through unchanged, so a null set here comes
	 * back as null after parcelling.
	 */
	private String sunrise = "";
	private String sunset = "";
	/**
	 * NaN marks an unknown start position. Every comparison with NaN is false, so code reading
	 * these fields must test with Double.isNaN instead of ==, < or >.
	 */
	private double startPositionLatitude = Double.NaN;
	private double startPositionLongitude = Double.NaN;

	/**
	 * Live position and motion values share the NaN "unset" convention. A fresh object therefore
	 * reports unknown, not zero, for each of them.
	 */
	private double latitude = Double.NaN;
	private double longitude = Double.NaN;
	private double bearing = Double.NaN;
	private double accuracy = Double.NaN;
	private double speed = Double.NaN;
	private double maxSpeed = Double.NaN;
	private double averageSpeed = Double.NaN;
	/**
	 * Each power-style metric has a plain field plus 3Sec and 30Sec fields. All three are set
	 * independently by callers; nothing here computes one from another.
	 */
	private double power = Double.NaN;
	private double power3Sec = Double.NaN;
	private double power30Sec = Double.NaN;

	private double powerWattsPerKg = Double.NaN;
	private double powerFTP = Double.NaN;
	private double maxPower = Double.NaN;
	private double averagePower = Double.NaN;

	/**
	 * Every pedal metric below follows the same pattern of a base value plus 3Sec and 30Sec
	 * fields. All are NaN until set and are parcelled in exactly this declaration order.
	 */
	private double normalizedPower = Double.NaN;
	private double leftRightBalance = Double.NaN;
	private double leftRightBalance3Sec = Double.NaN;
	private double leftRightBalance30Sec = Double.NaN;
	private double leftPedalSmoothness = Double.NaN;
	private double leftPedalSmoothness3Sec = Double.NaN;
	private double leftPedalSmoothness30Sec = Double.NaN;
	private double rightPedalSmoothness = Double.NaN;
	private double rightPedalSmoothness3Sec = Double.NaN;
	private double rightPedalSmoothness30Sec = Double.NaN;
	private double combinedPedalSmoothness = Double.NaN;
	private double combinedPedalSmoothness3Sec = Double.NaN;
	private double combinedPedalSmoothness30Sec = Double.NaN;
	private double leftTorqueEffectiveness = Double.NaN;
	private double leftTorqueEffectiveness3Sec = Double.NaN;
	private double leftTorqueEffectiveness30Sec = Double.NaN;
	private double rightTorqueEffectiveness = Double.NaN;
	private double rightTorqueEffectiveness3Sec = Double.NaN;
	private double rightTorqueEffectiveness30Sec = Double.NaN;

	/**
	 * The average fields are stored separately from the live values above. Setting a live value
	 * never updates its average, so the caller must set both.
	 */
	private double averageLeftRightBalance = Double.NaN;
	private double averageLeftPedalSmoothness = Double.NaN;
	private double averageRightPedalSmoothness = Double.NaN;
	private double averageCombinedPedalSmoothness = Double.NaN;
	private double averageLeftTorqueEffectiveness = Double.NaN;
	private double averageRightTorqueEffectiveness = Double.NaN;

	/**
	 * distance starts at 0, while the distanceTo* fields start at NaN. A new object therefore
	 * shows zero distance covered but no known distance to any target.
	 */
	private double distance = 0;
	private double distanceToStart = Double.NaN;
	private double distanceToCourse = Double.NaN;
	private double distanceToNext = Double.NaN;
	private double distanceToEnd = Double.NaN;
	private double distanceToTop = Double.NaN;

	/**
	 * -1 means no waypoint has been recorded yet. It travels through the parcel as a plain int, so
	 * any index a caller sets is kept as given.
	 */
	private int lastWaypoint = -1;
	/**
	 * Each of these two flags has two getters or two setters further down (getOnClimb/isOnClimb,
	 * setIsApproachingClimb/setApproachingClimb). Both accessors in a pair touch the same field.
	 */
	private boolean onClimb = false;
	private boolean isApproachingClimb = false;

	/**
	 * Segment state uses several different "unset" markers: "--" for the name, -1 for segmentTime,
	 * -1.0 for segmentDistanceSinceStart and NaN for the other distances and deltas. Each field
	 * must be tested against its own marker.
	 */
	private boolean onSegment = false;
	private boolean isApproachingSegment = false;
	private boolean segmentStarted = false;
	private boolean segmentFinished = false;
	private String segmentName = "--";
	private long segmentTime = -1;
	private double segmentDistanceSinceStart = -1.0;
	private double segmentDistanceToStart = Double.NaN;
	private double segmentDistanceToEnd = Double.NaN;
	private double segmentDistancePr = Double.NaN;
	private double segmentDistanceSecond = Double.NaN;
	private double segmentDistanceThird = Double.NaN;
	private double segmentTimePrDelta = Double.NaN;
	private double segmentTimeSecondDelta = Double.NaN;
	private double segmentTimeThirdDelta = Double.NaN;

	/**
	 * heartRateZone is an int defaulting to 0, unlike the surrounding heart-rate doubles, which
	 * default to NaN.
	 */
	private double heartRate = Double.NaN;
	private double maxHeartRate = Double.NaN;
	private double averageHeartRate = Double.NaN;
	private int heartRateZone = 0;
	private double heartRatePercentageMax = Double.NaN;
	private double altitude = Double.NaN;
	private double grade = Double.NaN;
	/**
	 * These two fields are declared distance-first but parcelled in the opposite order.
	 * writeToParcel and readFromParcel agree with each other, not with this declaration order.
	 */
	private double gradeNextMetersDistance = Double.NaN;
	private double gradeNextMeters = Double.NaN;
	/**
	 * ascent and descent start at 0, like distance, rather than at NaN.
	 */
	private double ascent = 0;
	private double descent = 0;
	private double cadence = Double.NaN;
	private double maxCadence = Double.NaN;
	private double averageCadence = Double.NaN;

	private double humidity = Double.NaN;
	private double temperature = Double.NaN;

	private double trainingStressScore = Double.NaN;
	private double intensityFactor = Double.NaN;

	/**
	 * -1 means no current workout step. The duration, progress and zone fields start at 0 and the
	 * instruction starts at an empty string, so only the step index marks "no workout".
	 */
	private int currentWorkoutStep = -1;
	private long workoutStepDurationTimeLeft = 0;
	private int workoutStepProgress = 0;
	private double workoutStepPowerLow = Double.NaN;
	private double workoutStepPowerHigh = Double.NaN;
	private double workoutStepCadence = Double.NaN;
	private int workoutStepZone = 0;
	private String workoutStepInstruction = "";
	private boolean workoutPaused = false;

	/**
	 * Starts as an empty, non-null ArrayList. readFromParcel fills this same list object instead
	 * of assigning a new one, so the field must hold a list before a parcel is read into it.
	 */
	private List<BikeRadarData> bikeRadarVehicles = new ArrayList<BikeRadarData>();
	/**
	 * Set separately from bikeRadarVehicles; nothing in this class derives it from the list's
	 * size.
	 */
	private int numberOfVehicles = 0;
	private int highestThreatLevel = 0;
	private boolean newVehicleDetected = false;
	/**
	 * The only boolean here that starts true. A fresh object therefore reports that no threat
	 * remains until a caller clears this flag.
	 */
	private boolean noThreatAnymore = true;

	/**
	 * Leaves every field at its initializer default: NaN, 0, -1, "--", "" or an empty list, as
	 * declared above.
	 */
	public ActivityDataObject() {
	}

	/**
	 * Field initializers run before this body, so bikeRadarVehicles is already an empty ArrayList
	 * when readFromParcel fills it. Only CREATOR calls this constructor.
	 */
	private ActivityDataObject(Parcel source) {
		readFromParcel(source);
	}

	public int getMeasurementSystem() {
		return measurementSystem;
	}

	/**
	 * Stores the value unchecked. Every setter in this class does the same plain assignment
	 * without range or NaN checks.
	 */
	public void setMeasurementSystem(int system) {
		measurementSystem = system;
	}

	public void setLaps(int laps) {
		this.laps = laps;
	}

	public int getLaps() {
		return laps;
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

	/**
	 * Overwrites the running total directly. Nothing here accumulates distance, so the caller
	 * supplies the full value each time.
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getDistance() {
		return distance;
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

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setBearing(double bearing) {
		this.bearing = bearing;
	}

	public double getBearing() {
		return bearing;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public double getPower() {
		return power;
	}

	public void setPower(double power) {
		this.power = power;
	}

	public double getPower3Sec() {
		return power3Sec;
	}

	public void setPower3Sec(double power3Sec) {
		this.power3Sec = power3Sec;
	}

	public double getPower30Sec() {
		return power30Sec;
	}

	public void setPower30Sec(double power30Sec) {
		this.power30Sec = power30Sec;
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

	/**
	 * Unlike most setters, this one names its parameter hr and assigns heartRate without this.,
	 * which works because the names differ.
	 */
	public void setHeartRate(double hr) {
		heartRate = hr;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public double getGrade() {
		return grade;
	}

	public void setGrade(double grade) {
		this.grade = grade;
	}

	public void setHumidity(double humidity) {
		this.humidity = humidity;
	}

	public double getHumidity() {
		return humidity;
	}

	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}

	public double getTemperature() {
		return temperature;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public double getPowerWattsPerKg() {
		return powerWattsPerKg;
	}

	public void setPowerWattsPerKg(double powerWattsPerKg) {
		this.powerWattsPerKg = powerWattsPerKg;
	}

	public double getPowerFTP() {
		return powerFTP;
	}

	public void setPowerFTP(double powerFTP) {
		this.powerFTP = powerFTP;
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

	public double getDistanceToStart() {
		return distanceToStart;
	}

	public void setDistanceToStart(double distanceToStart) {
		this.distanceToStart = distanceToStart;
	}

	public double getDistanceToCourse() {
		return distanceToCourse;
	}

	public void setDistanceToCourse(double distanceToCourse) {
		this.distanceToCourse = distanceToCourse;
	}

	public double getDistanceToNext() {
		return distanceToNext;
	}

	public void setDistanceToNext(double distanceToNext) {
		this.distanceToNext = distanceToNext;
	}

	public double getDistanceToEnd() {
		return distanceToEnd;
	}

	public void setDistanceToEnd(double distanceToEnd) {
		this.distanceToEnd = distanceToEnd;
	}

	public int getLastWaypoint() {
		return lastWaypoint;
	}

	public void setLastWaypoint(int lastWaypoint) {
		this.lastWaypoint = lastWaypoint;
	}

	public int getHeartRateZone() {
		return heartRateZone;
	}

	public void setHeartRateZone(int heartRateZone) {
		this.heartRateZone = heartRateZone;
	}

	public double getHeartRatePercentageMax() {
		return heartRatePercentageMax;
	}

	public void setHeartRatePercentageMax(double heartRatePercentageMax) {
		this.heartRatePercentageMax = heartRatePercentageMax;
	}

	public double getDistanceToTop() {
		return distanceToTop;
	}

	public void setDistanceToTop(double distanceToTop) {
		this.distanceToTop = distanceToTop;
	}

	public double getGradeNextMetersDistance() {
		return gradeNextMetersDistance;
	}

	public void setGradeNextMetersDistance(double gradeNextMetersDistance) {
		this.gradeNextMetersDistance = gradeNextMetersDistance;
	}

	public double getGradeNextMeters() {
		return gradeNextMeters;
	}

	public void setGradeNextMeters(double gradeNextMeters) {
		this.gradeNextMeters = gradeNextMeters;
	}

	/**
	 * Reads the same field as isOnClimb, so either getter returns the value last set through
	 * setOnClimb.
	 */
	public boolean getOnClimb() {
		return onClimb;
	}

	public void setOnClimb(boolean onClimb) {
		this.onClimb = onClimb;
	}

	public boolean getIsApproachingClimb() {
		return isApproachingClimb;
	}

	/**
	 * Writes the same field as setApproachingClimb. A value set through either setter is returned
	 * by both getIsApproachingClimb and isApproachingClimb.
	 */
	public void setIsApproachingClimb(boolean isApproachingClimb) {
		this.isApproachingClimb = isApproachingClimb;
	}

	public String getSunrise() {
		return sunrise;
	}

	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}

	public String getSunset() {
		return sunset;
	}

	public void setSunset(String sunset) {
		this.sunset = sunset;
	}

	public double getLeftRightBalance3Sec() {
		return leftRightBalance3Sec;
	}

	public void setLeftRightBalance3Sec(double leftRightBalance3Sec) {
		this.leftRightBalance3Sec = leftRightBalance3Sec;
	}

	public double getLeftRightBalance30Sec() {
		return leftRightBalance30Sec;
	}

	public void setLeftRightBalance30Sec(double leftRightBalance30Sec) {
		this.leftRightBalance30Sec = leftRightBalance30Sec;
	}

	public double getLeftPedalSmoothness3Sec() {
		return leftPedalSmoothness3Sec;
	}

	public void setLeftPedalSmoothness3Sec(double leftPedalSmoothness3Sec) {
		this.leftPedalSmoothness3Sec = leftPedalSmoothness3Sec;
	}

	public double getLeftPedalSmoothness30Sec() {
		return leftPedalSmoothness30Sec;
	}

	public void setLeftPedalSmoothness30Sec(double leftPedalSmoothness30Sec) {
		this.leftPedalSmoothness30Sec = leftPedalSmoothness30Sec;
	}

	public double getRightPedalSmoothness3Sec() {
		return rightPedalSmoothness3Sec;
	}

	public void setRightPedalSmoothness3Sec(double rightPedalSmoothness3Sec) {
		this.rightPedalSmoothness3Sec = rightPedalSmoothness3Sec;
	}

	public double getRightPedalSmoothness30Sec() {
		return rightPedalSmoothness30Sec;
	}

	public void setRightPedalSmoothness30Sec(double rightPedalSmoothness30Sec) {
		this.rightPedalSmoothness30Sec = rightPedalSmoothness30Sec;
	}

	public double getCombinedPedalSmoothness3Sec() {
		return combinedPedalSmoothness3Sec;
	}

	public void setCombinedPedalSmoothness3Sec(double combinedPedalSmoothness3Sec) {
		this.combinedPedalSmoothness3Sec = combinedPedalSmoothness3Sec;
	}

	public double getCombinedPedalSmoothness30Sec() {
		return combinedPedalSmoothness30Sec;
	}

	public void setCombinedPedalSmoothness30Sec(double combinedPedalSmoothness30Sec) {
		this.combinedPedalSmoothness30Sec = combinedPedalSmoothness30Sec;
	}

	public double getLeftTorqueEffectiveness3Sec() {
		return leftTorqueEffectiveness3Sec;
	}

	public void setLeftTorqueEffectiveness3Sec(double leftTorqueEffectiveness3Sec) {
		this.leftTorqueEffectiveness3Sec = leftTorqueEffectiveness3Sec;
	}

	public double getLeftTorqueEffectiveness30Sec() {
		return leftTorqueEffectiveness30Sec;
	}

	public void setLeftTorqueEffectiveness30Sec(double leftTorqueEffectiveness30Sec) {
		this.leftTorqueEffectiveness30Sec = leftTorqueEffectiveness30Sec;
	}

	public double getRightTorqueEffectiveness3Sec() {
		return rightTorqueEffectiveness3Sec;
	}

	public void setRightTorqueEffectiveness3Sec(double rightTorqueEffectiveness3Sec) {
		this.rightTorqueEffectiveness3Sec = rightTorqueEffectiveness3Sec;
	}

	public double getRightTorqueEffectiveness30Sec() {
		return rightTorqueEffectiveness30Sec;
	}

	public void setRightTorqueEffectiveness30Sec(double rightTorqueEffectiveness30Sec) {
		this.rightTorqueEffectiveness30Sec = rightTorqueEffectiveness30Sec;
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
	 * Same field as getOnClimb, offered under the is- naming form.
	 */
	public boolean isOnClimb() {
		return onClimb;
	}

	public boolean isApproachingClimb() {
		return isApproachingClimb;
	}

	/**
	 * Same field as setIsApproachingClimb. The last call to either setter wins.
	 */
	public void setApproachingClimb(boolean isApproachingClimb) {
		this.isApproachingClimb = isApproachingClimb;
	}

	public boolean isOnSegment() {
		return onSegment;
	}

	public void setOnSegment(boolean onSegment) {
		this.onSegment = onSegment;
	}

	public boolean isApproachingSegment() {
		return isApproachingSegment;
	}

	public void setApproachingSegment(boolean isApproachingSegment) {
		this.isApproachingSegment = isApproachingSegment;
	}

	public boolean isSegmentStarted() {
		return segmentStarted;
	}

	public void setSegmentStarted(boolean segmentStarted) {
		this.segmentStarted = segmentStarted;
	}

	public boolean isSegmentFinished() {
		return segmentFinished;
	}

	public void setSegmentFinished(boolean segmentFinished) {
		this.segmentFinished = segmentFinished;
	}

	public String getSegmentName() {
		return segmentName;
	}

	/**
	 * Replaces the "--" default. A null stored here is parcelled as null by writeString.
	 */
	public void setSegmentName(String segmentName) {
		this.segmentName = segmentName;
	}

	public long getSegmentTime() {
		return segmentTime;
	}

	/**
	 * Stored as a long, with -1 as the initial "no time" value rather than NaN.
	 */
	public void setSegmentTime(long segmentTime) {
		this.segmentTime = segmentTime;
	}

	public double getSegmentDistanceSinceStart() {
		return segmentDistanceSinceStart;
	}

	public void setSegmentDistanceSinceStart(double segmentDistanceSinceStart) {
		this.segmentDistanceSinceStart = segmentDistanceSinceStart;
	}

	public double getSegmentDistanceToStart() {
		return segmentDistanceToStart;
	}

	public void setSegmentDistanceToStart(double segmentDistanceToStart) {
		this.segmentDistanceToStart = segmentDistanceToStart;
	}

	public double getSegmentDistanceToEnd() {
		return segmentDistanceToEnd;
	}

	public void setSegmentDistanceToEnd(double segmentDistanceToEnd) {
		this.segmentDistanceToEnd = segmentDistanceToEnd;
	}

	public double getSegmentDistancePr() {
		return segmentDistancePr;
	}

	public void setSegmentDistancePr(double segmentDistancePr) {
		this.segmentDistancePr = segmentDistancePr;
	}

	public double getSegmentDistanceSecond() {
		return segmentDistanceSecond;
	}

	public void setSegmentDistanceSecond(double segmentDistanceSecond) {
		this.segmentDistanceSecond = segmentDistanceSecond;
	}

	public double getSegmentDistanceThird() {
		return segmentDistanceThird;
	}

	public void setSegmentDistanceThird(double segmentDistanceThird) {
		this.segmentDistanceThird = segmentDistanceThird;
	}

	public double getSegmentTimePrDelta() {
		return segmentTimePrDelta;
	}

	public void setSegmentTimePrDelta(double segmentTimePrDelta) {
		this.segmentTimePrDelta = segmentTimePrDelta;
	}

	public double getSegmentTimeSecondDelta() {
		return segmentTimeSecondDelta;
	}

	public void setSegmentTimeSecondDelta(double segmentTimeSecondDelta) {
		this.segmentTimeSecondDelta = segmentTimeSecondDelta;
	}

	public double getSegmentTimeThirdDelta() {
		return segmentTimeThirdDelta;
	}

	public void setSegmentTimeThirdDelta(double segmentTimeThirdDelta) {
		this.segmentTimeThirdDelta = segmentTimeThirdDelta;
	}

	public int getCurrentWorkoutStep() {
		return currentWorkoutStep;
	}

	public void setCurrentWorkoutStep(int currentWorkoutStep) {
		this.currentWorkoutStep = currentWorkoutStep;
	}

	public long getWorkoutStepDurationTimeLeft() {
		return workoutStepDurationTimeLeft;
	}

	public void setWorkoutStepDurationTimeLeft(long workoutStepDurationTimeLeft) {
		this.workoutStepDurationTimeLeft = workoutStepDurationTimeLeft;
	}

	public int getWorkoutStepProgress() {
		return workoutStepProgress;
	}

	public void setWorkoutStepProgress(int workoutStepProgress) {
		this.workoutStepProgress = workoutStepProgress;
	}

	public double getWorkoutStepPowerLow() {
		return workoutStepPowerLow;
	}

	public void setWorkoutStepPowerLow(double workoutStepPowerLow) {
		this.workoutStepPowerLow = workoutStepPowerLow;
	}

	public double getWorkoutStepPowerHigh() {
		return workoutStepPowerHigh;
	}

	public void setWorkoutStepPowerHigh(double workoutStepPowerHigh) {
		this.workoutStepPowerHigh = workoutStepPowerHigh;
	}

	public double getWorkoutStepCadence() {
		return workoutStepCadence;
	}

	public void setWorkoutStepCadence(double workoutStepCadence) {
		this.workoutStepCadence = workoutStepCadence;
	}

	public int getWorkoutStepZone() {
		return workoutStepZone;
	}

	public void setWorkoutStepZone(int workoutStepZone) {
		this.workoutStepZone = workoutStepZone;
	}

	public String getWorkoutStepInstruction() {
		return workoutStepInstruction;
	}

	public void setWorkoutStepInstruction(String workoutStepInstruction) {
		this.workoutStepInstruction = workoutStepInstruction;
	}

	public boolean isWorkoutPaused() {
		return workoutPaused;
	}

	public void setWorkoutPaused(boolean workoutPaused) {
		this.workoutPaused = workoutPaused;
	}

	/**
	 * Returns the live list held by this object, not a copy. Elements a caller adds or removes
	 * change this object's state and what writeToParcel sends next.
	 */
	public List<BikeRadarData> getBikeRadarVehicles() {
		return bikeRadarVehicles;
	}

	/**
	 * Keeps the caller's list reference as given. Later parcel reads fill that same list, so the
	 * caller sees those changes.
	 */
	public void setBikeRadarVehicles(List<BikeRadarData> bikeRadarVehicles) {
		this.bikeRadarVehicles = bikeRadarVehicles;
	}

	public int getNumberOfVehicles() {
		return numberOfVehicles;
	}

	/**
	 * Not checked against bikeRadarVehicles.size(); both are parcelled as given.
	 */
	public void setNumberOfVehicles(int numberOfVehicles) {
		this.numberOfVehicles = numberOfVehicles;
	}

	public int getHighestThreatLevel() {
		return highestThreatLevel;
	}

	public void setHighestThreatLevel(int highestThreatLevel) {
		this.highestThreatLevel = highestThreatLevel;
	}

	public boolean isNewVehicleDetected() {
		return newVehicleDetected;
	}

	public void setNewVehicleDetected(boolean newVehicleDetected) {
		this.newVehicleDetected = newVehicleDetected;
	}

	public boolean isNoThreatAnymore() {
		return noThreatAnymore;
	}

	public void setNoThreatAnymore(boolean noThreatAnymore) {
		this.noThreatAnymore = noThreatAnymore;
	}

	/**
	 * 0 tells the platform that the parcelled content carries no file descriptors. All fields here
	 * are primitives, strings or a typed list.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes every field in one fixed sequence that readFromParcel repeats exactly. Parcel stores
	 * raw values with no field names, so a field moved, added or dropped on one side only shifts
	 * every later read onto the wrong value. The flags argument is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The sequence starts at offset 0. measurementSystem and laps take 4 bytes each, the three
		// longs take 8 bytes each, and so sunrise begins at byte 32 (4 + 4 + 8 + 8 + 8).
		dest.writeInt(measurementSystem);
		dest.writeInt(laps);
		dest.writeLong(startTime);
		dest.writeLong(totalElapsedTime);
		dest.writeLong(totalTimerTime);
		// writeString handles null as well as text, so sunrise and sunset need no null check
		// before writing.
		dest.writeString(sunrise);
		dest.writeString(sunset);
		dest.writeDouble(startPositionLatitude);
		dest.writeDouble(startPositionLongitude);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeDouble(bearing);
		dest.writeDouble(accuracy);
		dest.writeDouble(speed);
		dest.writeDouble(maxSpeed);
		dest.writeDouble(averageSpeed);
		dest.writeDouble(power);
		dest.writeDouble(power3Sec);
		dest.writeDouble(power30Sec);
		dest.writeDouble(powerWattsPerKg);
		dest.writeDouble(powerFTP);
		dest.writeDouble(maxPower);
		dest.writeDouble(averagePower);
		dest.writeDouble(normalizedPower);
		dest.writeDouble(leftRightBalance);
		dest.writeDouble(leftRightBalance3Sec);
		dest.writeDouble(leftRightBalance30Sec);
		dest.writeDouble(leftPedalSmoothness);
		dest.writeDouble(leftPedalSmoothness3Sec);
		dest.writeDouble(leftPedalSmoothness30Sec);
		dest.writeDouble(rightPedalSmoothness);
		dest.writeDouble(rightPedalSmoothness3Sec);
		dest.writeDouble(rightPedalSmoothness30Sec);
		dest.writeDouble(combinedPedalSmoothness);
		dest.writeDouble(combinedPedalSmoothness3Sec);
		dest.writeDouble(combinedPedalSmoothness30Sec);
		dest.writeDouble(leftTorqueEffectiveness);
		dest.writeDouble(leftTorqueEffectiveness3Sec);
		dest.writeDouble(leftTorqueEffectiveness30Sec);
		dest.writeDouble(rightTorqueEffectiveness);
		dest.writeDouble(rightTorqueEffectiveness3Sec);
		dest.writeDouble(rightTorqueEffectiveness30Sec);
		dest.writeDouble(averageLeftRightBalance);
		dest.writeDouble(averageLeftPedalSmoothness);
		dest.writeDouble(averageRightPedalSmoothness);
		dest.writeDouble(averageCombinedPedalSmoothness);
		dest.writeDouble(averageLeftTorqueEffectiveness);
		dest.writeDouble(averageRightTorqueEffectiveness);
		dest.writeDouble(distance);
		dest.writeDouble(distanceToStart);
		dest.writeDouble(distanceToCourse);
		dest.writeDouble(distanceToNext);
		dest.writeDouble(distanceToEnd);
		dest.writeDouble(distanceToTop);
		// lastWaypoint goes as an int, so its -1 "none" value survives the trip unchanged.
		dest.writeInt(lastWaypoint);
		// Parcel has no single-boolean writer used here, so each flag becomes an int: 1 for true,
		// 0 for false. readFromParcel turns it back by comparing with 1.
		dest.writeInt(onClimb ? 1 : 0);
		dest.writeInt(isApproachingClimb ? 1 : 0);
		dest.writeInt(onSegment ? 1 : 0);
		dest.writeInt(isApproachingSegment ? 1 : 0);
		dest.writeInt(segmentStarted ? 1 : 0);
		dest.writeInt(segmentFinished ? 1 : 0);
		// The segment name sits between the boolean ints and the segment long. Its position in the
		// sequence must match readFromParcel exactly.
		dest.writeString(segmentName);
		dest.writeLong(segmentTime);
		dest.writeDouble(segmentDistanceSinceStart);
		dest.writeDouble(segmentDistanceToStart);
		dest.writeDouble(segmentDistanceToEnd);
		dest.writeDouble(segmentDistancePr);
		dest.writeDouble(segmentDistanceSecond);
		dest.writeDouble(segmentDistanceThird);
		dest.writeDouble(segmentTimePrDelta);
		dest.writeDouble(segmentTimeSecondDelta);
		dest.writeDouble(segmentTimeThirdDelta);
		dest.writeDouble(heartRate);
		dest.writeDouble(maxHeartRate);
		dest.writeDouble(averageHeartRate);
		dest.writeInt(heartRateZone);
		dest.writeDouble(heartRatePercentageMax);
		dest.writeDouble(altitude);
		dest.writeDouble(grade);
		// gradeNextMeters is written before gradeNextMetersDistance. If only one side were
		// swapped, each value would come back in the other field.
		dest.writeDouble(gradeNextMeters);
		dest.writeDouble(gradeNextMetersDistance);
		dest.writeDouble(ascent);
		dest.writeDouble(descent);
		dest.writeDouble(cadence);
		dest.writeDouble(maxCadence);
		dest.writeDouble(averageCadence);
		dest.writeDouble(humidity);
		dest.writeDouble(temperature);
		dest.writeDouble(trainingStressScore);
		dest.writeDouble(intensityFactor);
		dest.writeInt(currentWorkoutStep);
		dest.writeLong(workoutStepDurationTimeLeft);
		dest.writeInt(workoutStepProgress);
		dest.writeDouble(workoutStepPowerLow);
		dest.writeDouble(workoutStepPowerHigh);
		dest.writeDouble(workoutStepCadence);
		dest.writeInt(workoutStepZone);
		dest.writeString(workoutStepInstruction);
		dest.writeInt(workoutPaused ? 1 : 0);
		// Writes the element count and then each element through BikeRadarData's own parcelling.
		// The stream length therefore varies with the list size, and the fields after it are found
		// only because readTypedList consumes the same number of elements.
		dest.writeTypedList(bikeRadarVehicles);
		// These four values come after the variable-length list and are read back after it in the
		// same order.
		dest.writeInt(numberOfVehicles);
		dest.writeInt(highestThreatLevel);
		dest.writeInt(newVehicleDetected ? 1 : 0);
		dest.writeInt(noThreatAnymore ? 1 : 0);
	}

	/**
	 * Android looks up a public static field with exactly this name when it recreates a
	 * Parcelable, for example when reading a typed list or a parcelled extra. Renaming or removing
	 * it stops instances from being rebuilt.
	 */
	public static final Parcelable.Creator<ActivityDataObject> CREATOR = new Parcelable.Creator<ActivityDataObject>() {

		@Override
		public ActivityDataObject createFromParcel(Parcel source) {
			// Builds a fresh instance whose initializers set the defaults first; the private
			// constructor then overwrites every field from the parcel.
			return new ActivityDataObject(source);
		}

		@Override
		public ActivityDataObject[] newArray(int size) {
			// Returns an array of the requested size with every slot null. The platform fills the
			// slots itself.
			return new ActivityDataObject[size];
		}
	};

	/**
	 * Public, so it can also refill an existing instance. Every field is overwritten, and the
	 * parcel must be positioned exactly where a matching writeToParcel began, or each value lands
	 * in the wrong field.
	 */
	public void readFromParcel(Parcel source) {
		// Reads mirror the writes one for one. Example: the three longs come after the two ints,
		// so totalTimerTime is read from bytes 24 to 31.
		measurementSystem = source.readInt();
		laps = source.readInt();
		startTime = source.readLong();
		totalElapsedTime = source.readLong();
		totalTimerTime = source.readLong();
		// May return null if null was written, so sunrise and sunset can be null after a read even
		// though they default to "".
		sunrise = source.readString();
		sunset = source.readString();
		startPositionLatitude = source.readDouble();
		startPositionLongitude = source.readDouble();
		latitude = source.readDouble();
		longitude = source.readDouble();
		bearing = source.readDouble();
		accuracy = source.readDouble();
		speed = source.readDouble();
		maxSpeed = source.readDouble();
		averageSpeed = source.readDouble();
		power = source.readDouble();
		power3Sec = source.readDouble();
		power30Sec = source.readDouble();
		powerWattsPerKg = source.readDouble();
		powerFTP = source.readDouble();
		maxPower = source.readDouble();
		averagePower = source.readDouble();
		normalizedPower = source.readDouble();
		leftRightBalance = source.readDouble();
		leftRightBalance3Sec = source.readDouble();
		leftRightBalance30Sec = source.readDouble();
		leftPedalSmoothness = source.readDouble();
		leftPedalSmoothness3Sec = source.readDouble();
		leftPedalSmoothness30Sec = source.readDouble();
		rightPedalSmoothness = source.readDouble();
		rightPedalSmoothness3Sec = source.readDouble();
		rightPedalSmoothness30Sec = source.readDouble();
		combinedPedalSmoothness = source.readDouble();
		combinedPedalSmoothness3Sec = source.readDouble();
		combinedPedalSmoothness30Sec = source.readDouble();
		leftTorqueEffectiveness = source.readDouble();
		leftTorqueEffectiveness3Sec = source.readDouble();
		leftTorqueEffectiveness30Sec = source.readDouble();
		rightTorqueEffectiveness = source.readDouble();
		rightTorqueEffectiveness3Sec = source.readDouble();
		rightTorqueEffectiveness30Sec = source.readDouble();
		averageLeftRightBalance = source.readDouble();
		averageLeftPedalSmoothness = source.readDouble();
		averageRightPedalSmoothness = source.readDouble();
		averageCombinedPedalSmoothness = source.readDouble();
		averageLeftTorqueEffectiveness = source.readDouble();
		averageRightTorqueEffectiveness = source.readDouble();
		distance = source.readDouble();
		distanceToStart = source.readDouble();
		distanceToCourse = source.readDouble();
		distanceToNext = source.readDouble();
		distanceToEnd = source.readDouble();
		distanceToTop = source.readDouble();
		lastWaypoint = source.readInt();
		// Only a stored 1 becomes true. The writer only ever emits 1 or 0, and any other int would
		// also read as false.
		onClimb = source.readInt() == 1;
		isApproachingClimb = source.readInt() == 1;
		onSegment = source.readInt() == 1;
		isApproachingSegment = source.readInt() == 1;
		segmentStarted = source.readInt() == 1;
		segmentFinished = source.readInt() == 1;
		// Read back in the same spot it was written: after the six boolean ints and before
		// segmentTime.
		segmentName = source.readString();
		segmentTime = source.readLong();
		segmentDistanceSinceStart = source.readDouble();
		segmentDistanceToStart = source.readDouble();
		segmentDistanceToEnd = source.readDouble();
		segmentDistancePr = source.readDouble();
		segmentDistanceSecond = source.readDouble();
		segmentDistanceThird = source.readDouble();
		segmentTimePrDelta = source.readDouble();
		segmentTimeSecondDelta = source.readDouble();
		segmentTimeThirdDelta = source.readDouble();
		heartRate = source.readDouble();
		maxHeartRate = source.readDouble();
		averageHeartRate = source.readDouble();
		heartRateZone = source.readInt();
		heartRatePercentageMax = source.readDouble();
		altitude = source.readDouble();
		grade = source.readDouble();
		// Matches the writer's order, gradeNextMeters first and then gradeNextMetersDistance, even
		// though the fields are declared the other way round.
		gradeNextMeters = source.readDouble();
		gradeNextMetersDistance = source.readDouble();
		ascent = source.readDouble();
		descent = source.readDouble();
		cadence = source.readDouble();
		maxCadence = source.readDouble();
		averageCadence = source.readDouble();
		humidity = source.readDouble();
		temperature = source.readDouble();
		trainingStressScore = source.readDouble();
		intensityFactor = source.readDouble();
		currentWorkoutStep = source.readInt();
		workoutStepDurationTimeLeft = source.readLong();
		workoutStepProgress = source.readInt();
		workoutStepPowerLow = source.readDouble();
		workoutStepPowerHigh = source.readDouble();
		workoutStepCadence = source.readDouble();
		workoutStepZone = source.readInt();
		workoutStepInstruction = source.readString();
		workoutPaused = source.readInt() == 1;

		// Fills the list already held by bikeRadarVehicles rather than allocating a new one, using
		// BikeRadarData.CREATOR to rebuild each element. A list passed in earlier through
		// setBikeRadarVehicles is the one whose contents change.
		source.readTypedList(bikeRadarVehicles, BikeRadarData.CREATOR);
		// These must stay after the list read because their bytes follow the list's
		// variable-length data in the stream.
		numberOfVehicles = source.readInt();
		highestThreatLevel = source.readInt();
		newVehicleDetected = source.readInt() == 1;
		// noThreatAnymore is the last value written and read. Its default of true does not survive
		// a read if the writer sent 0.
		noThreatAnymore = source.readInt() == 1;
	}
}
