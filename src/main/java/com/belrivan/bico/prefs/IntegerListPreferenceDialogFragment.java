/*
 * Lists an IntegerListPreference's entries as single-choice items with the current value checked.
 * A tap records the index and closes the dialog as if confirmed, and onDialogClosed then stores
 * the matching int once the change listener agrees. mClickedDialogEntryIndex carries the index
 * from the click to the close.
 */
package com.belrivan.bico.prefs;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

/**
 * Single choice dialog for IntegerListPreference. Picking an entry closes the dialog and stores
 * the entry's int value.
 */
public class IntegerListPreferenceDialogFragment extends PreferenceDialogFragmentCompat {

    /**
     * onDialogClosed treats a negative index as no choice and stores nothing.
     */
    private int mClickedDialogEntryIndex;

    public static IntegerListPreferenceDialogFragment newInstance(String key) {
        final IntegerListPreferenceDialogFragment fragment = new IntegerListPreferenceDialogFragment();
        final Bundle bundle = new Bundle(1);
        bundle.putString(ARG_KEY, key);
        fragment.setArguments(bundle);
        return fragment;
    }

    private IntegerListPreference getIntegerListPreference() {
        return (IntegerListPreference) getPreference();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        final IntegerListPreference preference = getIntegerListPreference();
        // Preselects the current value; a negative index, such as -1, leaves every item unchecked.
        mClickedDialogEntryIndex = preference.findIndexOfValue(preference.getValue());
        builder.setSingleChoiceItems(preference.getEntries(), mClickedDialogEntryIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mClickedDialogEntryIndex = which;
                // Counts as the positive button, so onDialogClosed stores the choice.
                IntegerListPreferenceDialogFragment.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                // onClick has just recorded the positive button, so this dismissal reaches
                // onDialogClosed with positiveResult true; dismissing without that call would
                // close with a negative result.
                dialog.dismiss();
            }
        });
        // The list itself confirms the choice.
        builder.setPositiveButton(null, null);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult && mClickedDialogEntryIndex >= 0) {
            final IntegerListPreference preference = getIntegerListPreference();
            // The index picks from the int array of entry values: index 2 of entry values {5, 10,
            // 15} stores 15.
            final int value = preference.getEntryValues()[mClickedDialogEntryIndex];
            if (preference.callChangeListener(value)) {
                preference.setValue(value);
            }
        }
    }
}
