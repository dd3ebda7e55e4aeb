package com.belrivan.bico.utilities;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class TranslatorUtility {

    /**
     * Returns the string resource as translated for the given locale, whatever the app's locale.
     * Needs API 17 (createConfigurationContext).
     */
    public static String getStringByLocalPlus17(Context context, int resId, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getResources().getString(resId);
    }
}
