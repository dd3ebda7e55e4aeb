/*
 * A dialog-backed preference holding one date string: setDate updates the field, persists the
 * string and refreshes the display. The starting value comes from storage or from the XML default.
 */
package com.belrivan.bico.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * Stores a date as a "dd-MM-yyyy" string, picked in DatePreferenceDialogFragment.
 */
public class DatePreference extends DialogPreference {

    private String mDate;

    public DatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
        persistString(date);
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // Uses the XML default only when nothing is persisted; if neither exists, the date stays
        // null.
        setDate(getPersistedString((String) defaultValue));
    }
}
