// Small working replacement for Tray (net.grandcentrix.tray), written from the callers: a
// preferences module whose values are kept in the SharedPreferences file named after the module.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public class TrayPreferences {
    private final SharedPreferences mPreferences;

    /** The version is that of the module's layout; this replacement has no upgrade steps. */
    public TrayPreferences(Context context, String module, int version) {
        mPreferences = context.getSharedPreferences(module, Context.MODE_PRIVATE);
    }

    public boolean put(String key, boolean value) {
        return mPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean put(String key, int value) {
        return mPreferences.edit().putInt(key, value).commit();
    }

    public boolean put(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }
}
