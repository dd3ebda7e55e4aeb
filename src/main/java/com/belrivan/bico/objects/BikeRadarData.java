/*
 * A Parcelable record of one radar target, holding an id, a threat level, the side, the range and
 * the closing speed as plain ints, with named codes for threat levels and sides. It can be built
 * empty, from values, or from a Parcel through CREATOR. writeToParcel and readFromParcel must list
 * the fields in the same order, because a Parcel is read back in sequence.
 */
package com.belrivan.bico.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class BikeRadarData implements Parcelable {
    /**
     * Threat codes 0, 1 and 2; threatLevel is an unchecked int, so other values pass through
     * untouched.
     */
    public static final int THREAT_NO_THREAT = 0x0;
    public static final int THREAT_VERHICLE_APPROACH = 0x1;
    public static final int THREAT_VEHICLE_FAST_APPROACH = 0x2;

    /**
     * Side codes 0, 1 and 2 for targetSide, which setters also accept unchecked.
     */
    public static final int SIDE_NONE = 0x0;
    public static final int SIDE_RIGHT = 0x1;
    public static final int SIDE_LEFT = 0x2;

    /**
     * Package-private, so classes in this package can read and write them without the accessors.
     */
    int id;
    int threatLevel;
    int targetRange;
    int targetSide;
    int targetClosingSpeed;

    public BikeRadarData() {}

    /**
     * Only CREATOR calls this, and the Parcel must come from writeToParcel.
     */
    private BikeRadarData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Parameters take side before range, unlike the field order; a call like (1,
     * THREAT_VERHICLE_APPROACH, SIDE_LEFT, 40, 5) gives side 2 and range 40.
     */
    public BikeRadarData(int id, int threatLevel, int targetSide, int targetRange, int targetClosingSpeed) {
        this.id = id;
        this.threatLevel = threatLevel;
        this.targetSide = targetSide;
        this.targetRange = targetRange;
        this.targetClosingSpeed = targetClosingSpeed;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getThreatLevel() {
        return threatLevel;
    }

    public void setThreatLevel(int threatLevel) {
        this.threatLevel = threatLevel;
    }

    public int getTargetSide() {
        return targetSide;
    }

    public void setTargetSide(int targetSide) {
        this.targetSide = targetSide;
    }

    public int getTargetRange() {
        return targetRange;
    }

    public void setTargetRange(int targetRange) {
        this.targetRange = targetRange;
    }

    public int getTargetClosingSpeed() {
        return targetClosingSpeed;
    }

    public void setTargetClosingSpeed(int targetClosingSpeed) {
        this.targetClosingSpeed = targetClosingSpeed;
    }

    /**
     * The framework looks up this field by the name CREATOR to rebuild objects from a Parcel.
     */
    public static final Creator<BikeRadarData> CREATOR = new Creator<BikeRadarData>() {
        public BikeRadarData createFromParcel(Parcel in) {
            return new BikeRadarData(in);
        }

        @Override
        public BikeRadarData[] newArray(int size) {
            return new BikeRadarData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order is id, threatLevel, targetSide, targetRange, targetClosingSpeed, five ints that
        // readFromParcel consumes in the same sequence.
        parcel.writeInt(id);
        parcel.writeInt(threatLevel);
        parcel.writeInt(targetSide);
        parcel.writeInt(targetRange);
        parcel.writeInt(targetClosingSpeed);
    }

    /**
     * Must mirror writeToParcel; swapping two reads would silently exchange side and range, since
     * both are ints.
     */
    public void readFromParcel(Parcel in) {
        id = in.readInt();
        threatLevel = in.readInt();
        targetSide = in.readInt();
        targetRange = in.readInt();
        targetClosingSpeed = in.readInt();
    }
}
