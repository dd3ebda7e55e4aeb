/*
 * A dialog preference whose stored value is an int chosen from two parallel arrays: display
 * entries and int values. Both arrays are required as XML attributes at construction. setValue
 * persists the int and notifies listeners when the value changes. getEntry maps the current value
 * back to its label by searching the values array. The summary comes from a SummaryProvider when
 * one is set; otherwise it is formatted from a summary string with the current entry. When the
 * preference is not persistent, its value survives instance-state saves in SavedState.
 */
package com.belrivan.bico.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import com.belrivan.bico.R;

public class IntegerListPreference extends DialogPreference {

    /**
     * Current value. It holds the int default of 0 until setValue first runs.
     */
    private int mValue;
    /**
     * Label at index i belongs to mValues[i]. getEntry indexes this array with a position found in
     * mValues, so both arrays need the same length.
     */
    private CharSequence[] mEntries;
    private int[] mValues;
    private int mClickedDialogEntryIndex;
    /**
     * Format string for getSummary, kept in step with setSummary.
     */
    private String mSummary;

    /**
     * Makes the first setValue persist even when the value equals the initial 0 in mValue.
     */
    private boolean mValueSet;

    public IntegerListPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {

        super(context, attrs, defStyle, defStyleRes);

        // Attribute index 0 is read as the entries text array, and index 1 as the resource id of
        // the int values array.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IntegerListPreference, defStyle, defStyle);

        mEntries = ta.getTextArray(0);

        // A missing entries or values attribute makes construction fail with
        // IllegalArgumentException.
        if (mEntries == null) {
            throw new IllegalArgumentException("IntegerListPreference: error - entryList is not specified");
        }

        // 0 means the values attribute is absent.
        int id = ta.getResourceId(1, 0);

        if (id != 0) {
            mValues = ta.getResources().getIntArray(id);
        } else {
            throw new IllegalArgumentException("IntegerListPreference: error - valueList is not specified");
        }

        // Recycled before the second TypedArray is obtained.
        ta.recycle();

        ta = context.obtainStyledAttributes(attrs, R.styleable.Preference, defStyle, defStyleRes);

        // Summary, falling back to android:summary
        mSummary = getString(ta, 33, 7);

        ta.recycle();
    }

    public IntegerListPreference(Context context, AttributeSet attrs, int defStyle) {
        // The style attribute id is reused as the default style resource.
        this(context, attrs, defStyle, defStyle);
    }

    public IntegerListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dialogPreferenceStyle, android.R.attr.dialogPreferenceStyle);
    }

    public IntegerListPreference(Context context) {
        this(context, null);
    }

    /**
     * Returns the string at index, or the one at fallbackIndex when the first is absent, or null
     * if both are absent.
     */
    public static String getString(TypedArray ta, int index, int fallbackIndex) {

        String val = ta.getString(index);
        if (val == null) {
            val = ta.getString(fallbackIndex);
        }
        return val;
    }

    /**
     * Replaces the labels without checking that their count matches mValues.
     */
    public void setEntries(CharSequence[] entries) {

        mEntries = entries;
    }

    public void setEntries(int entriesResId) {

        setEntries(getContext().getResources().getTextArray(entriesResId));
    }

    public CharSequence[] getEntries() {

        return mEntries;
    }

    /**
     * Replaces the values without checking that their count matches mEntries.
     */
    public void setEntryValues(int[] entryValues) {

        mValues = entryValues;
    }

    public void setEntryValues(int entryValuesResId) {

        setEntryValues(getContext().getResources().getIntArray(entryValuesResId));
    }

    public int[] getEntryValues() {

        return mValues;
    }

    /**
     * Mirrors the summary into mSummary so getSummary can format it. A null summary clears it.
     */
    @Override
    public void setSummary(final CharSequence summary) {

        super.setSummary(summary);

        if (summary == null && mSummary != null) {

            mSummary = null;

        } else if (summary != null && !summary.equals(mSummary)) {
            mSummary = summary.toString();
        }
    }

    @Override
    public CharSequence getSummary() {

        // A provider takes precedence over any summary text.
        if (getSummaryProvider() != null)
            return getSummaryProvider().provideSummary(this);

        final CharSequence entry = getEntry();
        final CharSequence summary = super.getSummary();

        if (mSummary == null)
            return summary;

        // For example, mSummary "Every %s" with entry "5 s" gives "Every 5 s". A value not in
        // mValues yields a null entry, which is formatted as "".
        final String formatted = String.format(mSummary, entry == null ? "" : entry);

        // A summary with no format marker formats to itself, so it is returned without the
        // warning.
        if (TextUtils.equals(formatted, summary))
            return summary;

        Log.w("Jepster", "Setting a summary with a String formatting marker is no longer supported. You should use a SummaryProvider instead.");
        return formatted;
    }

    public void setValue(int value) {

        // Comparing the decimal strings is equivalent to comparing the two ints.
        final boolean changed = !TextUtils.equals(Integer.toString(mValue), Integer.toString(value));

        // Persists on a change or on the first call, but notifies listeners only on an actual
        // change.
        if (changed || !mValueSet) {

            mValue = value;
            mValueSet = true;
            persistInt(value);

            if (changed) {
                notifyChanged();
            }
        }
    }

    /**
     * index must lie within mValues; otherwise ArrayIndexOutOfBoundsException is thrown.
     */
    public void setValueIndex(int index) {

        if (mValues != null) {
            setValue(mValues[index]);
        }
    }

    public int getValue() {

        return mValue;
    }

    public CharSequence getEntry() {

        // -1 when mValue is not among mValues, giving a null entry.
        int index = getValueIndex();

        return index >= 0 && mEntries != null ? mEntries[index] : null;
    }

    /**
     * Searches from the end, so with duplicate values the last match wins. For example, values
     * {1,2,2} and value 2 give index 2.
     */
    public int findIndexOfValue(int value) {

        for (int i = mValues.length - 1; i >= 0; i--)
            if (mValues[i] == value)
                return i;

        return -1;
    }

    private int getValueIndex() {

        return findIndexOfValue(mValue);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {

        // Reads the default value attribute as an int, using 0 when it is absent.
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {

        // Uses the persisted int, falling back to the current mValue, when restoring. Otherwise it
        // unboxes the XML default, which throws NullPointerException if that default is null.
        setValue(restoreValue ? getPersistedInt(mValue) : (Integer) defaultValue);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {

        // The default is unboxed before use, so a null default throws NullPointerException.
        setValue(getPersistedInt((Integer)defaultValue));
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        final Parcelable superState = super.onSaveInstanceState();

        // Persistent preferences reload from storage, so only the superclass state is kept.
        if (isPersistent())
            return superState;

        final SavedState myState = new SavedState(superState);
        myState.value = getValue();

        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // Only this class's SavedState carries a value. Any other state goes straight to the
        // superclass.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        setValue(myState.value);
    }

    private static class SavedState extends Preference.BaseSavedState {

        int value;

        public SavedState(Parcel source) {
            super(source);
            // Read order must match writeToParcel: superclass fields first, then the int.
            value = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @SuppressWarnings("UnusedDeclaration")
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
