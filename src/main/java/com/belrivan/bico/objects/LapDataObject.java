/*
 * Carries the summary values of one lap between Android components by implementing Parcelable.
 * Each metric is a plain field with a getter and a setter. Any double that was never set stays
 * NaN, while distance, ascent, descent, the times and the lap number start at 0. writeToParcel
 * flattens every field into a Parcel in a fixed sequence. The private constructor, reached through
 * CREATOR, rebuilds an instance by calling readFromParcel, which must read the values back in that
 * same sequence.
 */
package com.belrivan.bico.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.fit.LapTrigger;
import com.belrivan.bico.utilities.FitFileUtilities;

/**
 * Only stores what the caller sets; no setter checks ranges, so coordinates, speeds and
 * percentages are kept exactly as given.
 */
public class LapDataObject implements Parcelable {
    private int lapNumber = 0;
    private long startTime = 0;
    private long totalElapsedTime = 0;
    private long totalTimerTime = 0;
    /**
     * NaN marks a position that was never recorded; test for it with Double.isNaN, since NaN
     * compares unequal to everything, including itself.
     */
    private double startPositionLatitude = Double.NaN;
    private double startPositionLongitude = Double.NaN;
    private double endPositionLatitude = Double.NaN;
    private double endPositionLongitude = Double.NaN;
    /**
     * Every metric from here to averageCadence except distance, ascent and descent defaults to
     * NaN, so an unset reading can be told apart from a real 0.
     */
    private double maxSpeed = Double.NaN;
    private double averageSpeed = Double.NaN;
    private double maxPower = Double.NaN;
    private double averagePower = Double.NaN;
    private double normalizedPower = Double.NaN;
    /**
     * LapEntity has no field with this name, so this value has no matching source there.
     */
    private double averageFTP = Double.NaN;
    private double averageLeftRightBalance = Double.NaN;
    private double averageLeftPedalSmoothness = Double.NaN;
    private double averageRightPedalSmoothness = Double.NaN;
    private double averageCombinedPedalSmoothness = Double.NaN;
    private double averageLeftTorqueEffectiveness = Double.NaN;
    private double averageRightTorqueEffectiveness = Double.NaN;
    /**
     * Starts at 0 rather than NaN, so an untouched lap reports zero distance; ascent and descent
     * follow the same rule.
     */
    private double distance = 0;
    private double maxHeartRate = Double.NaN;
    private double averageHeartRate = Double.NaN;
    private double ascent = 0;
    private double descent = 0;
    private double maxCadence = Double.NaN;
    private double averageCadence = Double.NaN;
    /**
     * Defaults to MANUAL; writeToParcel calls getValue on it, so it must not be null when the
     * object is parcelled.
     */
    private LapTrigger lapTrigger = LapTrigger.MANUAL;

    /**
     * Android finds this static field by name when unparcelling; createFromParcel hands off to the
     * private constructor, and newArray only allocates an empty array of the requested length.
     */
    public static final Creator CREATOR = new Creator() {
        public LapDataObject createFromParcel(Parcel source) {
            return new LapDataObject(source);
        }

        public LapDataObject[] newArray(int size) {
            return new LapDataObject[size];
        }
    };

    public LapDataObject() {
    }

    /**
     * Used by CREATOR; starts from the field defaults and lets readFromParcel overwrite every one
     * of them.
     */
    private LapDataObject(Parcel source) {
        readFromParcel(source);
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

    public double getAverageFTP() {
        return averageFTP;
    }

    public void setAverageFTP(double averageFTP) {
        this.averageFTP = averageFTP;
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

    public void setLapTrigger(LapTrigger lapTrigger) {
        this.lapTrigger = lapTrigger;
    }

    public LapTrigger getLapTrigger() {
        return lapTrigger;
    }

    /**
     * Returns 0 because the object holds only primitives and an enum value, none of which is a
     * file descriptor needing the CONTENTS_FILE_DESCRIPTOR flag.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 28 values: an int, three longs, twenty-three doubles and a final int for the trigger;
     * flags is ignored. Any field added, removed or moved here must change at the same position in
     * readFromParcel, or every later value is read from the wrong offset.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(lapNumber);
        dest.writeLong(startTime);
        dest.writeLong(totalElapsedTime);
        dest.writeLong(totalTimerTime);
        dest.writeDouble(startPositionLatitude);
        dest.writeDouble(startPositionLongitude);
        dest.writeDouble(endPositionLatitude);
        dest.writeDouble(endPositionLongitude);
        dest.writeDouble(maxSpeed);
        dest.writeDouble(averageSpeed);
        dest.writeDouble(maxPower);
        dest.writeDouble(averagePower);
        dest.writeDouble(normalizedPower);
        dest.writeDouble(averageFTP);
        dest.writeDouble(averageLeftRightBalance);
        dest.writeDouble(averageLeftPedalSmoothness);
        dest.writeDouble(averageRightPedalSmoothness);
        dest.writeDouble(averageCombinedPedalSmoothness);
        dest.writeDouble(averageLeftTorqueEffectiveness);
        dest.writeDouble(averageRightTorqueEffectiveness);
        dest.writeDouble(distance);
        dest.writeDouble(maxHeartRate);
        dest.writeDouble(averageHeartRate);
        dest.writeDouble(ascent);
        dest.writeDouble(descent);
        dest.writeDouble(maxCadence);
        dest.writeDouble(averageCadence);
        // The trigger's short value is widened to an int because it is written with writeInt;
        // readFromParcel narrows it back with a cast.
        dest.writeInt(lapTrigger.getValue());
    }

    /**
     * Public, so an existing instance can also be refilled from a Parcel; it replaces all fields
     * in the exact order writeToParcel wrote them. For example, the fourth value read is
     * totalTimerTime because it was the fourth written.
     */
    public void readFromParcel(Parcel source) {
        lapNumber = source.readInt();
        startTime = source.readLong();
        totalElapsedTime = source.readLong();
        totalTimerTime = source.readLong();
        startPositionLatitude = source.readDouble();
        startPositionLongitude = source.readDouble();
        endPositionLatitude = source.readDouble();
        endPositionLongitude = source.readDouble();
        maxSpeed = source.readDouble();
        averageSpeed = source.readDouble();
        maxPower = source.readDouble();
        averagePower = source.readDouble();
        normalizedPower = source.readDouble();
        averageFTP = source.readDouble();
        averageLeftRightBalance = source.readDouble();
        averageLeftPedalSmoothness = source.readDouble();
        averageRightPedalSmoothness = source.readDouble();
        averageCombinedPedalSmoothness = source.readDouble();
        averageLeftTorqueEffectiveness = source.readDouble();
        averageRightTorqueEffectiveness = source.readDouble();
        distance = source.readDouble();
        maxHeartRate = source.readDouble();
        averageHeartRate = source.readDouble();
        ascent = source.readDouble();
        descent = source.readDouble();
        maxCadence = source.readDouble();
        averageCadence = source.readDouble();
        // The cast to short reverses the widening done in writeToParcel; turning that number into
        // a LapTrigger is left to FitFileUtilities.getLapTriggerByValue.
        lapTrigger = FitFileUtilities.getLapTriggerByValue((short) source.readInt());
    }
}
