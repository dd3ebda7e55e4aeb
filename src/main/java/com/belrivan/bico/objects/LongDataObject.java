/*
 * Wraps a single long so it can travel in an Android Parcel; the only parcel content is that one
 * value.
 */
package com.belrivan.bico.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class LongDataObject implements Parcelable {

    /**
     * Package-private; left at 0 by the no-argument constructor.
     */
    long mLong;

    public LongDataObject(){
    }

    /**
     * Used only by CREATOR to rebuild an object from a parcel.
     */
    private LongDataObject(Parcel in){
        readFromParcel(in);
    }

    public LongDataObject(long longObject){
        mLong = longObject;
    }

    public long getLong(){
        return mLong;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with readFromParcel: one long written here, one long read back there.
        dest.writeLong(mLong);
    }

    public void readFromParcel(Parcel in){
        // Reads the value written by writeToParcel, so the parcel must be at that position.
        mLong = in.readLong();
    }

    /**
     * Declared without a type argument, so callers receive Object unless they cast; both methods
     * return LongDataObject values.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public LongDataObject createFromParcel(Parcel source) {
            return new LongDataObject(source);
        }

        @Override
        public LongDataObject[] newArray(int size) {
            return new LongDataObject[size];
        }
    };
}
