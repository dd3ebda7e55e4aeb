/*
 * Gives child fragments a shared-preferences store that is cached while they are resumed and
 * looked up again on demand otherwise, plus empty defaults for back and swipe events.
 */
package com.belrivan.bico;

import android.content.SharedPreferences;

public abstract class AbstractChildFragment extends AbstractFragment {
    public SharedPreferences mPreferences;

    @Override
    public void onResume() {
        super.onResume();

        mPreferences = getPreferences();
    }

    @Override
    public void onPause() {
        super.onPause();

        mPreferences = null;
    }

    /**
     * Writes one string synchronously with commit, so the value is stored when this returns.
     */
    public void setPreferences(String key, String value) {
        SharedPreferences.Editor prefEdit = getPreferences().edit();
        prefEdit.putString(key, value);
        prefEdit.commit();
    }

    public SharedPreferences getPreferences() {
        // Mode 0 is private access.
        return  (mPreferences == null) ? getActivity().getSharedPreferences("com.belrivan.bico_preferences", 0) : mPreferences;
    }

    @Override
    public void onBackPressed() { /* overrule me */ }

    @Override
    public void onDownToUpSwipeDetected() {
        /* overrule me */
    }

    @Override
    public void onUpToDownSwipeDetected() {
        /* overrule me */
    }

}
