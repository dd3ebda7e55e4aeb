/*
 * A DialogPreference with no behavior of its own: every constructor chains down to the
 * four-argument superclass constructor. The shorter ones default the style attribute to the app's
 * dialogPreferenceStyle and reuse that id as the default style resource.
 */
package com.belrivan.bico.prefs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.belrivan.bico.R;

public class MyDialogPreference extends DialogPreference {
   
    public MyDialogPreference(Context context) {
        this(context, null);
    }

    public MyDialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    public MyDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, defStyle);
    }

    public MyDialogPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {

        super(context, attrs, defStyle, defStyleRes);
    }
}
