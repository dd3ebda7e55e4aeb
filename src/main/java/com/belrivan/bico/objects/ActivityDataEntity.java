/*
 * Holds one snapshot of ride readings, running totals, course and segment progress, and
 * workout-step state as plain mutable fields, with a getter and setter for each and no computation
 * or checks of its own. Readings that may be absent start as Double.NaN, while sums start at zero
 * and a few index, time and distance fields start at -1, so a reader can tell an unset value from
 * a real one. Callers may set fields one at a time in any order, and each getter returns whatever
 * was last written. Two differently named setters write the isApproachingClimb flag, and two
 * differently named getters read each climb flag.
 */
package com.belrivan.bico.objects;

/**
 * Every setter stores its argument as given, without range checks or conversion, and every getter
 * returns the stored value. Any rule about units or valid ranges therefore lives in the code that
 * fills or reads this object. Setting a field back to its starting value (NaN, 0, -1, "--" or "")
 * is the only way to mark it unset again, because the class has no reset method.
 */
public class ActivityDataEntity {

    /**
     * Public and written directly, unlike every other field, and it has no getter or setter; as a
     * long field it holds 0 until assigned.
     */
    public long id;

    /**
     * Holds the plain int it is given, starting at 0; nothing here maps the number to a set of
     * units, so readers must agree on the meaning elsewhere.
     */
    private int measurementSystem = 0;
    /**
     * Starts at 0 and only changes through setLaps, so a count is never incremented here and
     * callers must pass the new total.
     */
    private int laps = 0;
    /**
     * These three long fields start at 0, not at a sentinel, so a reader cannot tell an unset time
     * from a stored zero.
     */
    private long startTime = 0;
    private long totalElapsedTime = 0;
    private long totalTimerTime = 0;
    /**
     * Starts as the empty string rather than null; passing null to the setter replaces it with
     * null, which a reader calling a String method would then hit.
     */
    private String sunrise = "";
    private String sunset = "";
    /**
     * Double.NaN marks "no reading yet" for this field and the other NaN fields. Because NaN
     * compares unequal to everything, itself included, a check like value == Double.NaN is always
     * false, so readers must test with Double.isNaN. Arithmetic also spreads NaN: NaN + 5 gives
     * NaN, and Math.max(NaN, 40) gives NaN.
     */
    private double startPositionLatitude = Double.NaN;
    private double startPositionLongitude = Double.NaN;
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
    /**
     * Like the position fields, bearing and accuracy stay NaN until a setter stores a number, so a
     * display should check Double.isNaN before formatting them.
     */
    private double bearing = Double.NaN;
    private double accuracy = Double.NaN;
    private double speed = Double.NaN;
    private double maxSpeed = Double.NaN;
    private double averageSpeed = Double.NaN;
    private double power = Double.NaN;
    /**
     * The 3Sec and 30Sec fields are stored apart from the plain value; this class computes none of
     * them, so each holds only what a caller last set, even if the plain value has moved on.
     */
    private double power3Sec = Double.NaN;
    private double power30Sec = Double.NaN;
    private double powerWattsPerKg = Double.NaN;
    private double powerFTP = Double.NaN;
    private double maxPower = Double.NaN;
    private double averagePower = Double.NaN;
    private double normalizedPower = Double.NaN;
    /**
     * Each balance, smoothness and effectiveness reading has a plain, a 3Sec and a 30Sec field,
     * and each is set on its own, so setting the plain value leaves the other two untouched.
     */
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
     * The average fields are set on their own and are never derived from the matching
     * instantaneous fields, so they can stay NaN while live values are present.
     */
    private double averageLeftRightBalance = Double.NaN;
    private double averageLeftPedalSmoothness = Double.NaN;
    private double averageRightPedalSmoothness = Double.NaN;
    private double averageCombinedPedalSmoothness = Double.NaN;
    private double averageLeftTorqueEffectiveness = Double.NaN;
    private double averageRightTorqueEffectiveness = Double.NaN;
    /**
     * Starts at 0, unlike most readings, so a running total can be added to directly: 0 + 120.5 =
     * 120.5, whereas a NaN start would keep the sum NaN forever.
     */
    private double distance = 0;
    /**
     * These course distances start as NaN instead of 0, so "no course" stays distinct from
     * "already at the point".
     */
    private double distanceToStart = Double.NaN;
    private double distanceToCourse = Double.NaN;
    private double distanceToNext = Double.NaN;
    private double distanceToEnd = Double.NaN;
    private double distanceToTop = Double.NaN;
    /**
     * -1 is the starting value, outside the 0-based index range; a caller that uses it as an array
     * index without checking would read out of bounds.
     */
    private int lastWaypoint = -1;
    /**
     * All six flags start false and are set one by one; nothing here keeps them consistent, so for
     * example segmentStarted and segmentFinished can both be true at once.
     */
    private boolean onClimb = false;
    private boolean isApproachingClimb = false;
    private boolean onSegment = false;
    private boolean isApproachingSegment = false;
    private boolean segmentStarted = false;
    private boolean segmentFinished = false;
    /**
     * Starts as "--" rather than empty or null, so a display can show it as is before any segment
     * name is set.
     */
    private String segmentName = "--";
    /**
     * segmentTime and segmentDistanceSinceStart start at -1 instead of NaN; segmentTime is a long
     * and cannot hold NaN, so a reader must test for -1 (or any negative) to find the unset case.
     */
    private long segmentTime = -1;
    private double segmentDistanceSinceStart = -1;
    /**
     * These segment distances and time deltas use NaN for "unknown", unlike the two -1 fields
     * above, so readers need Double.isNaN here.
     */
    private double segmentDistanceToStart = Double.NaN;
    private double segmentDistanceToEnd = Double.NaN;
    private double segmentDistancePr = Double.NaN;
    private double segmentDistanceSecond = Double.NaN;
    private double segmentDistanceThird = Double.NaN;
    private double segmentTimePrDelta = Double.NaN;
    private double segmentTimeSecondDelta = Double.NaN;
    private double segmentTimeThirdDelta = Double.NaN;
    /**
     * Heart-rate readings start as NaN; the zone beside them is an int and starts at 0, so an
     * unset zone cannot be told apart from a stored 0.
     */
    private double heartRate = Double.NaN;
    private double maxHeartRate = Double.NaN;
    private double averageHeartRate = Double.NaN;
    private int heartRateZone = 0;
    private double heartRatePercentageMax = Double.NaN;
    private double altitude = Double.NaN;
    /**
     * grade, gradeNextMetersDistance and gradeNextMeters are stored separately; nothing here
     * relates the grade to the distance it was measured over.
     */
    private double grade = Double.NaN;
    private double gradeNextMetersDistance = Double.NaN;
    private double gradeNextMeters = Double.NaN;
    /**
     * ascent and descent start at 0 like distance, so adding gains works at once: 0 + 12.5 + 3.0 =
     * 15.5; no sign rule is enforced, so a negative argument is stored as given.
     */
    private double ascent = 0;
    private double descent = 0;
    private double cadence = Double.NaN;
    private double maxCadence = Double.NaN;
    private double averageCadence = Double.NaN;
    private double humidity = Double.NaN;
    private double temperature = Double.NaN;
    /**
     * trainingStressScore and intensityFactor are stored only; nothing here derives them from
     * normalizedPower or powerFTP.
     */
    private double trainingStressScore = Double.NaN;
    private double intensityFactor = Double.NaN;
    /**
     * -1 marks "no step selected"; the other step fields start at 0, NaN or "" and are not cleared
     * here when the step number changes.
     */
    private int currentWorkoutStep = -1;
    /**
     * The time left and the progress both start at 0, so a reader cannot tell an unset step from
     * one at zero.
     */
    private long workoutStepDurationTimeLeft = 0;
    private int workoutStepProgress = 0;
    /**
     * The low and high power bounds are set on their own; nothing here checks that low <= high, so
     * a caller passing 250 then 200 stores an inverted range.
     */
    private double workoutStepPowerLow = Double.NaN;
    private double workoutStepPowerHigh = Double.NaN;
    private double workoutStepCadence = Double.NaN;
    /**
     * An int zone, so like heartRateZone it starts at 0 rather than a sentinel.
     */
    private int workoutStepZone = 0;
    /**
     * Starts as the empty string; like sunrise and sunset it can be set to null through its
     * setter.
     */
    private String workoutStepInstruction = "";
    /**
     * Starts false; nothing here stops the workout timers when it is true, so any pause handling
     * depends on callers reading this flag.
     */
    private boolean workoutPaused = false;

    /**
     * Stores any int with no check, so values outside whatever set the readers expect are kept
     * unchanged.
     */
    public void setMeasurementSystem(int measurementSystem) { this.measurementSystem = measurementSystem; }
    public int getMeasurementSystem() { return measurementSystem; }

    /**
     * Replaces the count outright; to add a lap a caller must read getLaps, add one, and write the
     * result back.
     */
    public void setLaps(int laps) { this.laps = laps; }
    public int getLaps() { return laps; }

    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getStartTime() { return startTime; }

    public void setTotalElapsedTime(long totalElapsedTime) { this.totalElapsedTime = totalElapsedTime; }
    public long getTotalElapsedTime() { return totalElapsedTime; }

    public void setTotalTimerTime(long totalTimerTime) { this.totalTimerTime = totalTimerTime; }
    public long getTotalTimerTime() { return totalTimerTime; }

    public void setStartPositionLatitude(double startPositionLatitude) { this.startPositionLatitude = startPositionLatitude; }
    public double getStartPositionLatitude() { return startPositionLatitude; }

    public void setStartPositionLongitude(double startPositionLongitude) { this.startPositionLongitude = startPositionLongitude; }
    public double getStartPositionLongitude() { return startPositionLongitude; }

    public void setMaxSpeed(double maxSpeed) { this.maxSpeed = maxSpeed; }
    public double getMaxSpeed() { return maxSpeed; }

    public void setAverageSpeed(double averageSpeed) { this.averageSpeed = averageSpeed; }
    public double getAverageSpeed() { return averageSpeed; }

    public void setMaxPower(double maxPower) { this.maxPower = maxPower; }
    public double getMaxPower() { return maxPower; }

    public void setAveragePower(double averagePower) { this.averagePower = averagePower; }
    public double getAveragePower() { return averagePower; }

    public void setMaxCadence(double maxCadence) { this.maxCadence = maxCadence; }
    public double getMaxCadence() { return maxCadence; }

    public void setAverageCadence(double averageCadence) { this.averageCadence = averageCadence; }
    public double getAverageCadence() { return averageCadence; }

    public void setMaxHeartRate(double maxHeartRate) { this.maxHeartRate = maxHeartRate; }
    public double getMaxHeartRate() { return maxHeartRate; }

    public void setAverageHeartRate(double averageHeartRate) { this.averageHeartRate = averageHeartRate; }
    public double getAverageHeartRate() { return averageHeartRate; }

    /**
     * Overwrites the total instead of adding to it, so the caller must pass the full cumulative
     * distance each time.
     */
    public void setDistance(double distance) { this.distance = distance; }
    public double getDistance() { return distance; }

    /**
     * Like setDistance, this replaces the stored total; passing a single step's gain would drop
     * the earlier sum.
     */
    public void setAscent(double ascent) { this.ascent = ascent; }
    public double getAscent() { return ascent; }

    public void setDescent(double descent) { this.descent = descent; }
    public double getDescent() { return descent; }

    /**
     * From here on the getter often comes before the setter; the order has no effect.
     */
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }

    public void setBearing(double bearing) { this.bearing = bearing; }
    public double getBearing() { return bearing; }

    public double getSpeed() { return speed; }
    public void setSpeed(double speed) { this.speed = speed; }

    public double getPower() { return power; }
    public void setPower(double power) { this.power = power; }

    public double getPower3Sec() { return power3Sec; }
    public void setPower3Sec(double power3Sec) { this.power3Sec = power3Sec; }

    public double getPower30Sec() { return power30Sec; }
    public void setPower30Sec(double power30Sec) { this.power30Sec = power30Sec; }

    public double getCadence() { return cadence; }
    public void setCadence(double cadence) { this.cadence = cadence; }

    public double getHeartRate() { return heartRate; }
    public void setHeartRate(double heartRate) { this.heartRate = heartRate; }

    public double getAltitude() { return altitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; }

    public double getGrade() { return grade; }
    public void setGrade(double grade) { this.grade = grade; }

    public void setHumidity(double humidity) { this.humidity = humidity; }
    public double getHumidity() { return humidity; }

    public void setTemperature(double temperature) { this.temperature = temperature; }
    public double getTemperature() { return temperature; }

    public double getAccuracy() { return accuracy; }
    public void setAccuracy(double accuracy) { this.accuracy = accuracy; }

    public double getPowerWattsPerKg() { return powerWattsPerKg; }
    public void setPowerWattsPerKg(double powerWattsPerKg) { this.powerWattsPerKg = powerWattsPerKg; }

    public double getPowerFTP() { return powerFTP; }
    public void setPowerFTP(double powerFTP) { this.powerFTP = powerFTP; }

    public double getLeftRightBalance() { return leftRightBalance; }
    public void setLeftRightBalance(double leftRightBalance) { this.leftRightBalance = leftRightBalance; }

    public double getLeftPedalSmoothness() { return leftPedalSmoothness; }
    public void setLeftPedalSmoothness(double leftPedalSmoothness) { this.leftPedalSmoothness = leftPedalSmoothness; }

    public double getRightPedalSmoothness() { return rightPedalSmoothness; }
    public void setRightPedalSmoothness(double rightPedalSmoothness) { this.rightPedalSmoothness = rightPedalSmoothness; }

    public double getCombinedPedalSmoothness() { return combinedPedalSmoothness; }
    public void setCombinedPedalSmoothness(double combinedPedalSmoothness) { this.combinedPedalSmoothness = combinedPedalSmoothness; }

    public double getLeftTorqueEffectiveness() { return leftTorqueEffectiveness; }
    public void setLeftTorqueEffectiveness(double leftTorqueEffectiveness) { this.leftTorqueEffectiveness = leftTorqueEffectiveness; }

    public double getRightTorqueEffectiveness() { return rightTorqueEffectiveness; }
    public void setRightTorqueEffectiveness(double rightTorqueEffectiveness) { this.rightTorqueEffectiveness = rightTorqueEffectiveness; }

    public double getAverageLeftRightBalance() { return averageLeftRightBalance; }
    public void setAverageLeftRightBalance(double averageLeftRightBalance) { this.averageLeftRightBalance = averageLeftRightBalance; }

    public double getAverageLeftPedalSmoothness() { return averageLeftPedalSmoothness; }
    public void setAverageLeftPedalSmoothness(double averageLeftPedalSmoothness) { this.averageLeftPedalSmoothness = averageLeftPedalSmoothness; }

    public double getAverageRightPedalSmoothness() { return averageRightPedalSmoothness; }
    public void setAverageRightPedalSmoothness(double averageRightPedalSmoothness) { this.averageRightPedalSmoothness = averageRightPedalSmoothness; }

    public double getAverageCombinedPedalSmoothness() { return averageCombinedPedalSmoothness; }
    public void setAverageCombinedPedalSmoothness(double averageCombinedPedalSmoothness) { this.averageCombinedPedalSmoothness = averageCombinedPedalSmoothness; }

    public double getAverageLeftTorqueEffectiveness() { return averageLeftTorqueEffectiveness; }
    public void setAverageLeftTorqueEffectiveness(double averageLeftTorqueEffectiveness) { this.averageLeftTorqueEffectiveness = averageLeftTorqueEffectiveness; }

    public double getAverageRightTorqueEffectiveness() { return averageRightTorqueEffectiveness; }
    public void setAverageRightTorqueEffectiveness(double averageRightTorqueEffectiveness) { this.averageRightTorqueEffectiveness = averageRightTorqueEffectiveness; }

    public double getDistanceToStart() { return distanceToStart; }
    public void setDistanceToStart(double distanceToStart) { this.distanceToStart = distanceToStart; }

    public double getDistanceToCourse() { return distanceToCourse; }
    public void setDistanceToCourse(double distanceToCourse) { this.distanceToCourse = distanceToCourse; }

    public double getDistanceToNext() { return distanceToNext; }
    public void setDistanceToNext(double distanceToNext) { this.distanceToNext = distanceToNext; }

    public double getDistanceToEnd() { return distanceToEnd; }
    public void setDistanceToEnd(double distanceToEnd) { this.distanceToEnd = distanceToEnd; }

    /**
     * Returns -1 until a waypoint index is set, so callers should check for it before indexing.
     */
    public int getLastWaypoint() { return lastWaypoint; }
    public void setLastWaypoint(int lastWaypoint) { this.lastWaypoint = lastWaypoint; }

    public int getHeartRateZone() { return heartRateZone; }
    public void setHeartRateZone(int heartRateZone) { this.heartRateZone = heartRateZone; }

    public double getHeartRatePercentageMax() { return heartRatePercentageMax; }
    public void setHeartRatePercentageMax(double heartRatePercentageMax) { this.heartRatePercentageMax = heartRatePercentageMax; }

    public double getDistanceToTop() { return distanceToTop; }
    public void setDistanceToTop(double distanceToTop) { this.distanceToTop = distanceToTop; }

    public double getGradeNextMetersDistance() { return gradeNextMetersDistance; }
    public void setGradeNextMetersDistance(double gradeNextMetersDistance) { this.gradeNextMetersDistance = gradeNextMetersDistance; }

    public double getGradeNextMeters() { return gradeNextMeters; }
    public void setGradeNextMeters(double gradeNextMeters) { this.gradeNextMeters = gradeNextMeters; }

    /**
     * Reads the same field as isOnClimb below; both names return identical values at all times.
     */
    public boolean getOnClimb() { return onClimb; }
    /**
     * This is the only setter for onClimb.
     */
    public void setOnClimb(boolean onClimb) { this.onClimb = onClimb; }

    /**
     * Reads the same field as isApproachingClimb below.
     */
    public boolean getIsApproachingClimb() { return isApproachingClimb; }
    /**
     * Writes the same field as setApproachingClimb below, so a call through either name is seen by
     * both getters.
     */
    public void setIsApproachingClimb(boolean isApproachingClimb) { this.isApproachingClimb = isApproachingClimb; }

    /**
     * Returns "" until set, or null if null was stored.
     */
    public String getSunrise() { return sunrise; }
    public void setSunrise(String sunrise) { this.sunrise = sunrise; }

    public String getSunset() { return sunset; }
    public void setSunset(String sunset) { this.sunset = sunset; }

    public double getLeftRightBalance3Sec() { return leftRightBalance3Sec; }
    public void setLeftRightBalance3Sec(double leftRightBalance3Sec) { this.leftRightBalance3Sec = leftRightBalance3Sec; }

    public double getLeftRightBalance30Sec() { return leftRightBalance30Sec; }
    public void setLeftRightBalance30Sec(double leftRightBalance30Sec) { this.leftRightBalance30Sec = leftRightBalance30Sec; }

    public double getLeftPedalSmoothness3Sec() { return leftPedalSmoothness3Sec; }
    public void setLeftPedalSmoothness3Sec(double leftPedalSmoothness3Sec) { this.leftPedalSmoothness3Sec = leftPedalSmoothness3Sec; }

    public double getLeftPedalSmoothness30Sec() { return leftPedalSmoothness30Sec; }
    public void setLeftPedalSmoothness30Sec(double leftPedalSmoothness30Sec) { this.leftPedalSmoothness30Sec = leftPedalSmoothness30Sec; }

    public double getRightPedalSmoothness3Sec() { return rightPedalSmoothness3Sec; }
    public void setRightPedalSmoothness3Sec(double rightPedalSmoothness3Sec) { this.rightPedalSmoothness3Sec = rightPedalSmoothness3Sec; }

    public double getRightPedalSmoothness30Sec() { return rightPedalSmoothness30Sec; }
    public void setRightPedalSmoothness30Sec(double rightPedalSmoothness30Sec) { this.rightPedalSmoothness30Sec = rightPedalSmoothness30Sec; }

    public double getCombinedPedalSmoothness3Sec() { return combinedPedalSmoothness3Sec; }
    public void setCombinedPedalSmoothness3Sec(double combinedPedalSmoothness3Sec) { this.combinedPedalSmoothness3Sec = combinedPedalSmoothness3Sec; }

    public double getCombinedPedalSmoothness30Sec() { return combinedPedalSmoothness30Sec; }
    public void setCombinedPedalSmoothness30Sec(double combinedPedalSmoothness30Sec) { this.combinedPedalSmoothness30Sec = combinedPedalSmoothness30Sec; }

    public double getLeftTorqueEffectiveness3Sec() { return leftTorqueEffectiveness3Sec; }
    public void setLeftTorqueEffectiveness3Sec(double leftTorqueEffectiveness3Sec) { this.leftTorqueEffectiveness3Sec = leftTorqueEffectiveness3Sec; }

    public double getLeftTorqueEffectiveness30Sec() { return leftTorqueEffectiveness30Sec; }
    public void setLeftTorqueEffectiveness30Sec(double leftTorqueEffectiveness30Sec) { this.leftTorqueEffectiveness30Sec = leftTorqueEffectiveness30Sec; }

    public double getRightTorqueEffectiveness3Sec() { return rightTorqueEffectiveness3Sec; }
    public void setRightTorqueEffectiveness3Sec(double rightTorqueEffectiveness3Sec) { this.rightTorqueEffectiveness3Sec = rightTorqueEffectiveness3Sec; }

    public double getRightTorqueEffectiveness30Sec() { return rightTorqueEffectiveness30Sec; }
    public void setRightTorqueEffectiveness30Sec(double rightTorqueEffectiveness30Sec) { this.rightTorqueEffectiveness30Sec = rightTorqueEffectiveness30Sec; }

    /**
     * Stored only; with averagePower and powerFTP it is one of the inputs a caller may use for the
     * score and factor below, but nothing here links them.
     */
    public double getNormalizedPower() { return normalizedPower; }
    public void setNormalizedPower(double normalizedPower) { this.normalizedPower = normalizedPower; }

    public double getTrainingStressScore() { return trainingStressScore; }
    public void setTrainingStressScore(double trainingStressScore) { this.trainingStressScore = trainingStressScore; }

    public double getIntensityFactor() { return intensityFactor; }
    public void setIntensityFactor(double intensityFactor) { this.intensityFactor = intensityFactor; }

    /**
     * A second getter for onClimb.
     */
    public boolean isOnClimb() { return this.onClimb; }

    public boolean isApproachingClimb() { return this.isApproachingClimb; }
    /**
     * The second setter for isApproachingClimb; see setIsApproachingClimb above.
     */
    public void setApproachingClimb(boolean isApproachingClimb) { this.isApproachingClimb = isApproachingClimb; }

    public boolean isOnSegment() { return this.onSegment; }
    public void setOnSegment(boolean onSegment) { this.onSegment = onSegment; }

    public boolean isApproachingSegment() { return this.isApproachingSegment; }
    public void setApproachingSegment(boolean isApproachingSegment) { this.isApproachingSegment = isApproachingSegment; }

    public boolean isSegmentStarted() { return this.segmentStarted; }
    public void setSegmentStarted(boolean segmentStarted) { this.segmentStarted = segmentStarted; }

    public boolean isSegmentFinished() { return this.segmentFinished; }
    public void setSegmentFinished(boolean segmentFinished) { this.segmentFinished = segmentFinished; }

    /**
     * Returns "--" until a name is set.
     */
    public String getSegmentName() { return this.segmentName; }
    public void setSegmentName(String segmentName) { this.segmentName = segmentName; }

    /**
     * Returns -1 until set, so a negative result means no segment time has been stored.
     */
    public long getSegmentTime() { return this.segmentTime; }
    public void setSegmentTime(long segmentTime) { this.segmentTime = segmentTime; }

    /**
     * Returns -1 until set, the same sentinel as getSegmentTime, not NaN like the segment
     * distances below.
     */
    public double getSegmentDistanceSinceStart() { return this.segmentDistanceSinceStart; }
    public void setSegmentDistanceSinceStart(double segmentDistanceSinceStart) { this.segmentDistanceSinceStart = segmentDistanceSinceStart; }

    public double getSegmentDistanceToStart() { return this.segmentDistanceToStart; }
    public void setSegmentDistanceToStart(double segmentDistanceToStart) { this.segmentDistanceToStart = segmentDistanceToStart; }

    public double getSegmentDistanceToEnd() { return this.segmentDistanceToEnd; }
    public void setSegmentDistanceToEnd(double segmentDistanceToEnd) { this.segmentDistanceToEnd = segmentDistanceToEnd; }

    public double getSegmentDistancePr() { return this.segmentDistancePr; }
    public void setSegmentDistancePr(double segmentDistancePr) { this.segmentDistancePr = segmentDistancePr; }

    public double getSegmentDistanceSecond() { return this.segmentDistanceSecond; }
    public void setSegmentDistanceSecond(double segmentDistanceSecond) { this.segmentDistanceSecond = segmentDistanceSecond; }

    public double getSegmentDistanceThird() { return this.segmentDistanceThird; }
    public void setSegmentDistanceThird(double segmentDistanceThird) { this.segmentDistanceThird = segmentDistanceThird; }

    public double getSegmentTimePrDelta() { return this.segmentTimePrDelta; }
    public void setSegmentTimePrDelta(double segmentTimePrDelta) { this.segmentTimePrDelta = segmentTimePrDelta; }

    public double getSegmentTimeSecondDelta() { return this.segmentTimeSecondDelta; }
    public void setSegmentTimeSecondDelta(double segmentTimeSecondDelta) { this.segmentTimeSecondDelta = segmentTimeSecondDelta; }

    public double getSegmentTimeThirdDelta() { return this.segmentTimeThirdDelta; }
    public void setSegmentTimeThirdDelta(double segmentTimeThirdDelta) { this.segmentTimeThirdDelta = segmentTimeThirdDelta; }

    /**
     * Returns -1 when no step is active; callers should check before using it as an index.
     */
    public int getCurrentWorkoutStep() { return this.currentWorkoutStep; }
    public void setCurrentWorkoutStep(int currentWorkoutStep) { this.currentWorkoutStep = currentWorkoutStep; }

    public long getWorkoutStepDurationTimeLeft() { return this.workoutStepDurationTimeLeft; }
    public void setWorkoutStepDurationTimeLeft(long workoutStepDurationTimeLeft) { this.workoutStepDurationTimeLeft = workoutStepDurationTimeLeft; }

    public int getWorkoutStepProgress() { return this.workoutStepProgress; }
    /**
     * Stores any int, with no clamping to a fixed range.
     */
    public void setWorkoutStepProgress(int workoutStepProgress) { this.workoutStepProgress = workoutStepProgress; }

    public double getWorkoutStepPowerLow() { return this.workoutStepPowerLow; }
    public void setWorkoutStepPowerLow(double workoutStepPowerLow) { this.workoutStepPowerLow = workoutStepPowerLow; }

    public double getWorkoutStepPowerHigh() { return this.workoutStepPowerHigh; }
    public void setWorkoutStepPowerHigh(double workoutStepPowerHigh) { this.workoutStepPowerHigh = workoutStepPowerHigh; }

    public double getWorkoutStepCadence() { return this.workoutStepCadence; }
    public void setWorkoutStepCadence(double workoutStepCadence) { this.workoutStepCadence = workoutStepCadence; }

    public int getWorkoutStepZone() { return this.workoutStepZone; }
    public void setWorkoutStepZone(int workoutStepZone) { this.workoutStepZone = workoutStepZone; }

    /**
     * Returns "" until an instruction is set.
     */
    public String getWorkoutStepInstruction() { return this.workoutStepInstruction; }
    public void setWorkoutStepInstruction(String workoutStepInstruction) { this.workoutStepInstruction = workoutStepInstruction; }

    /**
     * Reports only the stored flag; nothing here changes it when the step timers change.
     */
    public boolean isWorkoutPaused() { return this.workoutPaused; }
    public void setWorkoutPaused(boolean workoutPaused) { this.workoutPaused = workoutPaused; }
}
