/*
 * Carries one optional string across Android Parcel boundaries; CREATOR rebuilds an instance
 * through the private Parcel constructor, which reads back what writeToParcel wrote.
 */
package com.belrivan.bico.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class TextDataObject implements Parcelable {

    public static final Creator CREATOR = new Creator() {
        public TextDataObject createFromParcel(Parcel in) {
            return new TextDataObject(in);
        }

        public TextDataObject[] newArray(int size) {
            return new TextDataObject[size];
        }
    };


    String mText;

    public TextDataObject() {
    }

    private TextDataObject(Parcel in) {
        readFromParcel(in);
    }

    public TextDataObject(String text) {
        this.mText = text;
    }

    public String getText() {
        return this.mText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the text, so readFromParcel must read exactly one string. Adding a field
        // means changing both methods, in the same order.
        dest.writeString(this.mText);
    }

    public void readFromParcel(Parcel in) {
        this.mText = in.readString();
    }

}
