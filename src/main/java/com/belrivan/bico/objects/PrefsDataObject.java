/*
 * Holds a snapshot of the app's settings (heart-rate zones, weight, FTP, GPS, auto-pause, altitude
 * and display options) and lets it pass between Android components as a Parcel. writeToParcel
 * flattens the fields in a fixed order: thirteen strings, then ten booleans as single bytes, then
 * three ints. readFromParcel, reached through CREATOR and the private Parcel constructor, reads
 * them back in that same order. The two methods share nothing but that order, so a field added,
 * removed or moved must change at the same spot in both, or every later value lands in the wrong
 * field.
 */
package com.belrivan.bico.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class PrefsDataObject implements Parcelable {
    /**
     * Android's Parcelable machinery looks up this static field to rebuild instances;
     * createFromParcel hands the Parcel to the private constructor, which fills every field
     * through readFromParcel.
     */
    public static final Creator CREATOR = new Creator() {
        public PrefsDataObject createFromParcel(Parcel in) {
            return new PrefsDataObject(in);
        }

        // Returns an array of the requested length with every slot null, for when an array of
        // these objects is unparceled.
        public PrefsDataObject[] newArray(int size) {
            return new PrefsDataObject[size];
        }
    };
    /**
     * The fields are package-private, so classes in this package can read and write them without
     * the getters; only userWeight, ftp, gpsFused and gpsAccuracyThreshold have setters.
     */
    String altitudeReferencePoint;
    boolean altitudeCalibrationStatus;
    boolean autoPauseStatus;
    int autoPauseSpeed;
    boolean cadenceAverageWithZeros;
    int currentCountry;
    /**
     * Values such as ftp, the heart rates, zone bounds, weight and the GPS accuracy threshold are
     * kept as strings; nothing here parses or checks them, so a null or non-numeric value passes
     * through the parcel unchanged.
     */
    String ftp;
    String gpsAccuracyThreshold;
    boolean gpsFused;
    boolean gpsStatus;
    String heartRateZone1;
    String heartRateZone2;
    String heartRateZone3;
    String heartRateZone4;
    String heartRateZone5;
    String heartRateZone6;
    String key;
    int measurementSystem;
    boolean messageSounds;
    String maxHeartRate;
    boolean powerAverageWithZeros;
    boolean referencePointStatus;
    String restHeartRate;
    boolean spoofProductDevice;
    boolean trackLoaded;
    String userWeight;

    /**
     * Returns 0 because no field is a file descriptor, which is what this bitmask would report.
     */
    public int describeContents() {
        return 0;
    }

    public String getKey() {
        return this.key;
    }

    public String getAltitudeReferencePoint() {
        return this.altitudeReferencePoint;
    }

    public String getMaxHeartRate() {
        return this.maxHeartRate;
    }

    public String getRestHeartRate() {
        return this.restHeartRate;
    }

    public String getHeartRateZone1() {
        return this.heartRateZone1;
    }

    public String getHeartRateZone2() {
        return this.heartRateZone2;
    }

    public String getHeartRateZone3() {
        return this.heartRateZone3;
    }

    public String getHeartRateZone4() {
        return this.heartRateZone4;
    }

    public String getHeartRateZone5() {
        return this.heartRateZone5;
    }

    public String getHeartRateZone6() {
        return this.heartRateZone6;
    }

    public String getUserWeight() {
        return this.userWeight;
    }

    public void setUserWeight(String userWeight) {
        this.userWeight = userWeight;
    }

    public String getFtp() {
        return this.ftp;
    }

    public void setFtp(String ftp) {
        this.ftp = ftp;
    }

    public boolean getTrackLoaded() {
        return this.trackLoaded;
    }

    public boolean getGpsStatus() {
        return this.gpsStatus;
    }

    public boolean getReferencePointStatus() {
        return this.referencePointStatus;
    }

    public boolean getAltitudeCalibrationStatus() {
        return this.altitudeCalibrationStatus;
    }

    public boolean getPowerAverageWithZeros() {
        return this.powerAverageWithZeros;
    }

    public boolean getCadenceAverageWithZeros() {
        return this.cadenceAverageWithZeros;
    }

    public boolean getAutoPauseStatus() {
        return this.autoPauseStatus;
    }

    public boolean getSpoofProductDevice() {
        return this.spoofProductDevice;
    }

    public boolean getMessageSounds() {
        return this.messageSounds;
    }

    public int getAutoPauseSpeed() {
        return this.autoPauseSpeed;
    }

    public int getCurrentCountry() {
        return this.currentCountry;
    }

    public int getMeasurementSystem() {
        return this.measurementSystem;
    }

    public boolean getGpsFused() {
        return this.gpsFused;
    }

    public void setGpsFused(boolean gpsFused) {
        this.gpsFused = gpsFused;
    }

    public String getGpsAccuracyThreshold() {
        return this.gpsAccuracyThreshold;
    }

    public void setGpsAccuracyThreshold(String gpsAccuracyThreshold) {
        this.gpsAccuracyThreshold = gpsAccuracyThreshold;
    }

    /**
     * Leaves every string null, every flag false and every int 0 until set through setters or
     * package access.
     */
    public PrefsDataObject() {
    }

    /**
     * Assigns each argument to the field of the same name. The parameter order differs from the
     * parcel order, because gpsFused and gpsAccuracyThreshold come last here but sit among the
     * flags and strings in the parcel, so it is no guide when editing writeToParcel.
     */
    public PrefsDataObject(String key, String altitudeReferencePoint, String maxHeartRate, String restHeartRate, String heartRateZone1, String heartRateZone2, String heartRateZone3, String heartRateZone4, String heartRateZone5, String heartRateZone6, String userWeight, String ftp, boolean trackLoaded, boolean gpsStatus, boolean referencePointStatus, boolean altitudeCalibrationStatus, boolean powerAverageWithZeros, boolean cadenceAverageWithZeros, boolean autoPauseStatus, boolean spoofProductDevice, boolean messageSounds, int autoPauseSpeed, int currentCountry, int measurementSystem, boolean gpsFused, String gpsAccuracyThreshold) {
        this.key = key;
        this.altitudeReferencePoint = altitudeReferencePoint;
        this.maxHeartRate = maxHeartRate;
        this.restHeartRate = restHeartRate;
        this.heartRateZone1 = heartRateZone1;
        this.heartRateZone2 = heartRateZone2;
        this.heartRateZone3 = heartRateZone3;
        this.heartRateZone4 = heartRateZone4;
        this.heartRateZone5 = heartRateZone5;
        this.heartRateZone6 = heartRateZone6;
        this.userWeight = userWeight;
        this.ftp = ftp;
        this.trackLoaded = trackLoaded;
        this.gpsStatus = gpsStatus;
        this.referencePointStatus = referencePointStatus;
        this.altitudeCalibrationStatus = altitudeCalibrationStatus;
        this.powerAverageWithZeros = powerAverageWithZeros;
        this.cadenceAverageWithZeros = cadenceAverageWithZeros;
        this.autoPauseStatus = autoPauseStatus;
        this.spoofProductDevice = spoofProductDevice;
        this.messageSounds = messageSounds;
        this.autoPauseSpeed = autoPauseSpeed;
        this.currentCountry = currentCountry;
        this.measurementSystem = measurementSystem;
        this.gpsFused = gpsFused;
        this.gpsAccuracyThreshold = gpsAccuracyThreshold;
    }

    /**
     * Writes the strings with gpsAccuracyThreshold directly after ftp, then the flags with
     * gpsFused third, then autoPauseSpeed, currentCountry and measurementSystem; readFromParcel
     * depends on exactly this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        byte autoPauseByte;
        byte spoofByte;
        byte soundsByte;
        dest.writeString(this.key);
        dest.writeString(this.altitudeReferencePoint);
        dest.writeString(this.maxHeartRate);
        dest.writeString(this.restHeartRate);
        dest.writeString(this.heartRateZone1);
        dest.writeString(this.heartRateZone2);
        dest.writeString(this.heartRateZone3);
        dest.writeString(this.heartRateZone4);
        dest.writeString(this.heartRateZone5);
        dest.writeString(this.heartRateZone6);
        dest.writeString(this.userWeight);
        dest.writeString(this.ftp);
        dest.writeString(this.gpsAccuracyThreshold);
        // Each boolean is stored as one byte, 1 for true and 0 for false, and is read back as true
        // for any nonzero byte.
        dest.writeByte(this.trackLoaded ? (byte) 1 : 0);
        dest.writeByte(this.gpsStatus ? (byte) 1 : 0);
        dest.writeByte(this.gpsFused ? (byte) 1 : 0);
        dest.writeByte(this.referencePointStatus ? (byte) 1 : 0);
        dest.writeByte(this.altitudeCalibrationStatus ? (byte) 1 : 0);
        dest.writeByte(this.powerAverageWithZeros ? (byte) 1 : 0);
        dest.writeByte(this.cadenceAverageWithZeros ? (byte) 1 : 0);
        // The last three flags go through local variables instead of inline conditionals, with the
        // same 1/0 result.
        if (this.autoPauseStatus) {
            autoPauseByte = 1;
        } else {
            autoPauseByte = 0;
        }
        dest.writeByte(autoPauseByte);
        if (this.spoofProductDevice) {
            spoofByte = 1;
        } else {
            spoofByte = 0;
        }
        dest.writeByte(spoofByte);
        if (this.messageSounds) {
            soundsByte = 1;
        } else {
            soundsByte = 0;
        }
        dest.writeByte(soundsByte);
        // The ints come after all ten flag bytes, so they must also be read last.
        dest.writeInt(this.autoPauseSpeed);
        dest.writeInt(this.currentCountry);
        dest.writeInt(this.measurementSystem);
    }

    /**
     * Reached only through CREATOR; it delegates so that the read order is kept in one place.
     */
    private PrefsDataObject(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public, so an existing instance can be overwritten in place from a parcel, replacing every
     * field. A parcel not written by writeToParcel in this layout yields shifted values.
     */
    public void readFromParcel(Parcel in) {
        boolean trackLoadedValue;
        boolean gpsStatusValue;
        boolean gpsFusedValue;
        boolean referencePointValue;
        boolean altitudeCalibrationValue;
        boolean powerAverageValue;
        boolean cadenceAverageValue;
        boolean autoPauseValue;
        boolean spoofValue;
        // soundsValue starts false, so the last flag needs only the true branch below.
        boolean soundsValue = false;
        this.key = in.readString();
        this.altitudeReferencePoint = in.readString();
        this.maxHeartRate = in.readString();
        this.restHeartRate = in.readString();
        this.heartRateZone1 = in.readString();
        this.heartRateZone2 = in.readString();
        this.heartRateZone3 = in.readString();
        this.heartRateZone4 = in.readString();
        this.heartRateZone5 = in.readString();
        this.heartRateZone6 = in.readString();
        this.userWeight = in.readString();
        this.ftp = in.readString();
        this.gpsAccuracyThreshold = in.readString();
        // Any nonzero byte means true. For example, a trackLoaded byte of 0 sets it false, and 1
        // sets it true.
        if (in.readByte() != 0) {
            trackLoadedValue = true;
        } else {
            trackLoadedValue = false;
        }
        this.trackLoaded = trackLoadedValue;
        if (in.readByte() != 0) {
            gpsStatusValue = true;
        } else {
            gpsStatusValue = false;
        }
        this.gpsStatus = gpsStatusValue;
        if (in.readByte() != 0) {
            gpsFusedValue = true;
        } else {
            gpsFusedValue = false;
        }
        this.gpsFused = gpsFusedValue;
        if (in.readByte() != 0) {
            referencePointValue = true;
        } else {
            referencePointValue = false;
        }
        this.referencePointStatus = referencePointValue;
        if (in.readByte() != 0) {
            altitudeCalibrationValue = true;
        } else {
            altitudeCalibrationValue = false;
        }
        this.altitudeCalibrationStatus = altitudeCalibrationValue;
        if (in.readByte() != 0) {
            powerAverageValue = true;
        } else {
            powerAverageValue = false;
        }
        this.powerAverageWithZeros = powerAverageValue;
        if (in.readByte() != 0) {
            cadenceAverageValue = true;
        } else {
            cadenceAverageValue = false;
        }
        this.cadenceAverageWithZeros = cadenceAverageValue;
        if (in.readByte() != 0) {
            autoPauseValue = true;
        } else {
            autoPauseValue = false;
        }
        this.autoPauseStatus = autoPauseValue;
        if (in.readByte() != 0) {
            spoofValue = true;
        } else {
            spoofValue = false;
        }
        this.spoofProductDevice = spoofValue;
        if (in.readByte() != 0) {
            soundsValue = true;
        }
        this.messageSounds = soundsValue;
        // The ints are read in the order they were written: autoPauseSpeed, currentCountry, then
        // measurementSystem.
        this.autoPauseSpeed = in.readInt();
        this.currentCountry = in.readInt();
        this.measurementSystem = in.readInt();
    }
}
