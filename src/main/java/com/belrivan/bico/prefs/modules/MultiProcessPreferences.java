/*
 * Tray preferences under the module name "prefModule", version 1, readable across app processes.
 */
package com.belrivan.bico.prefs.modules;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

public class MultiProcessPreferences extends TrayPreferences {
    public MultiProcessPreferences(Context context){
        super(context,"prefModule",1);
    }
}
