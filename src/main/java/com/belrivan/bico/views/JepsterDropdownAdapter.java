/*
 * Spinner adapter that applies one text colour and, when given, one typeface to both the closed
 * view and each dropdown row. Both overrides cast the row view to TextView, so the layout passed
 * as textViewResourceId needs a TextView at its root.
 */
package com.belrivan.bico.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class JepsterDropdownAdapter extends ArrayAdapter<String> {
    int color;
    Typeface typeface;

    public JepsterDropdownAdapter(Context context, int textViewResourceId,
                                  List<String> objects, int color, Typeface typeface) {
        super(context, textViewResourceId, objects);
        this.color = color;
        this.typeface = typeface;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getView(position, convertView, parent);
        // A null typeface keeps the layout's own font, while the colour is always applied.
        if (typeface != null) {
            tv.setTypeface(typeface);
        }
        tv.setTextColor(color);
        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
        if (typeface != null) {
            tv.setTypeface(typeface);
        }
        tv.setTextColor(color);
        return tv;
    }
}
