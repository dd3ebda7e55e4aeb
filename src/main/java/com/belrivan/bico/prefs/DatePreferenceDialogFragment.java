/*
 * Shows a DatePicker for a DatePreference. onBindDialogView loads the stored date into the picker,
 * and onDialogClosed turns the picked day back into a string and saves it once the change listener
 * accepts it. newInstance passes only the preference key, which the base class uses to look up the
 * preference.
 */
package com.belrivan.bico.prefs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.belrivan.bico.utilities.DateTimeUtilities;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Date picker dialog for DatePreference. The date goes in and out as a "dd-MM-yyyy" string.
 */
public class DatePreferenceDialogFragment extends PreferenceDialogFragmentCompat {

    private DatePicker mDatePicker;

    public static DatePreferenceDialogFragment newInstance(String key) {
        final DatePreferenceDialogFragment fragment = new DatePreferenceDialogFragment();
        final Bundle bundle = new Bundle(1);
        bundle.putString(ARG_KEY, key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateDialogView(Context context) {
        // Built in code rather than inflated; the same instance is kept in mDatePicker and used
        // for both binding and closing.
        mDatePicker = new DatePicker(context);
        return mDatePicker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // A missing or unreadable date opens the picker on today.
        Calendar calendar = Calendar.getInstance();
        String date = ((DatePreference) getPreference()).getDate();
        if (date != null) {
            try {
                calendar.setTime(DateTimeUtilities.getDate(date));
            } catch (ParseException e) {
                // keep today
            }
        }
        // Calendar.MONTH and DatePicker's month are both zero-based, so no shift is needed; March
        // is 2 in both.
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            Calendar calendar = Calendar.getInstance();
            // set(year, month, day) keeps the current time of day, so the milliseconds passed on
            // carry the present clock time on the picked date.
            calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
            String date = DateTimeUtilities.getDate(calendar.getTimeInMillis());
            DatePreference preference = (DatePreference) getPreference();
            // If the listener returns false, the change is dropped, and both the preference and
            // storage stay as they were.
            if (preference.callChangeListener(date)) {
                preference.setDate(date);
            }
        }
    }
}
