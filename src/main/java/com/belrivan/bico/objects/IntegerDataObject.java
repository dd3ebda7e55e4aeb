/*
 * Wraps a single int so it can be passed between Android components as a Parcelable. The value
 * travels through the Parcel as exactly one int.
 */
package com.belrivan.bico.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class IntegerDataObject implements Parcelable {
    int mInteger;

    public IntegerDataObject(){

    }

    private IntegerDataObject(Parcel in){
        this.readFromParcel(in);
    }

    public IntegerDataObject(int integer){
        mInteger = integer;
    }

    public int getInteger() {
        return mInteger;
    }


    //PARCELABLE STUFF
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public IntegerDataObject createFromParcel(Parcel in) {
            return new IntegerDataObject(in);
        }

        public IntegerDataObject[] newArray(int size) {
            return new IntegerDataObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mInteger);
    }

    /**
     * Must read exactly what writeToParcel writes, in the same order. Otherwise any later data in
     * a shared Parcel is read misaligned.
     */
    public void readFromParcel(Parcel in) {
        mInteger = in.readInt();
    }
}
