/*
 * Wraps a single boolean so it can be passed as a Parcelable, written as one byte and restored
 * through CREATOR.
 */
package com.belrivan.bico.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class BooleanDataObject implements Parcelable {
    boolean mBoolean;

    /**
     * Leaves the value false.
     */
    public BooleanDataObject() {

    }

    private BooleanDataObject(Parcel in) {
        readFromParcel(in);
    }

    public BooleanDataObject(boolean data) {
        mBoolean = data;
    }

    public boolean getBoolean() {
        return mBoolean;
    }

    /**
     * Found by the framework under the name CREATOR when the object is unparcelled.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public BooleanDataObject createFromParcel(Parcel in) {
            return new BooleanDataObject(in);
        }

        @Override
        public BooleanDataObject[] newArray(int size) {
            return new BooleanDataObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The byte is 1 for true and 0 for false, and readFromParcel must read the same one byte
        // back.
        parcel.writeByte((byte) (mBoolean ? 1 : 0));
    }

    public void readFromParcel(Parcel in) {
        // Any nonzero byte reads as true.
        mBoolean = in.readByte() != 0;
    }
}
