/*
 * Fills a list row of nine title and value pairs for each lap in a supplied list, and reuses
 * recycled rows through a holder stored as the view's tag. Each bind reads the measurement-system
 * preference, picks the metric or imperial title array, and formats distance and speed to match;
 * heart rate and power use the same formatting in both systems. The adapter keeps the caller's
 * list reference rather than a copy of its own, so changes to that list show once
 * notifyDataSetChanged runs.
 */
package com.belrivan.bico.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrivan.bico.R;
import com.belrivan.bico.objects.LapEntity;
import com.belrivan.bico.utilities.DateTimeUtilities;
import com.belrivan.bico.utilities.MathUtilities;

import java.util.List;

/**
 * Row count and items come straight from mLaps, so the list passed in must not be null: getCount
 * calls size on it.
 */
public class LapDataListAdapter extends BaseAdapter {

    List<LapEntity> mLaps;
    LayoutInflater mInflater;

    public LapDataListAdapter(Context context, List<LapEntity> laps) {
        mLaps = laps;
        notifyDataSetChanged();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mLaps.size();
    }

    @Override
    public LapEntity getItem(int i) {
        return mLaps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // A null view means no recycled row is available, so the layout is inflated, all eighteen
        // text views are looked up once and stored in a holder set as the tag, and later binds
        // skip findViewById.
        if (view == null) {

            view = mInflater.inflate(R.layout.lap_stats_list_item, null);

            viewHolder = new ViewHolder();

            viewHolder.mTxtv1Title = view.findViewById(R.id.txtv1Title);
            viewHolder.mTxtv2Title = view.findViewById(R.id.txtv2Title);
            viewHolder.mTxtv3Title = view.findViewById(R.id.txtv3Title);
            viewHolder.mTxtv4Title = view.findViewById(R.id.txtv4Title);
            viewHolder.mTxtv5Title = view.findViewById(R.id.txtv5Title);
            viewHolder.mTxtv6Title = view.findViewById(R.id.txtv6Title);
            viewHolder.mTxtv7Title = view.findViewById(R.id.txtv7Title);
            viewHolder.mTxtv8Title = view.findViewById(R.id.txtv8Title);
            viewHolder.mTxtv9Title = view.findViewById(R.id.txtv9Title);
            viewHolder.mTxtv1 = view.findViewById(R.id.txtv1);
            viewHolder.mTxtv2 = view.findViewById(R.id.txtv2);
            viewHolder.mTxtv3 = view.findViewById(R.id.txtv3);
            viewHolder.mTxtv4 = view.findViewById(R.id.txtv4);
            viewHolder.mTxtv5 = view.findViewById(R.id.txtv5);
            viewHolder.mTxtv6 = view.findViewById(R.id.txtv6);
            viewHolder.mTxtv7 = view.findViewById(R.id.txtv7);
            viewHolder.mTxtv8 = view.findViewById(R.id.txtv8);
            viewHolder.mTxtv9 = view.findViewById(R.id.txtv9);

            view.setTag(viewHolder);

        } else {
            // Recycled rows carry the holder attached at inflation, so this cast holds only for
            // views this adapter created.
            viewHolder = (ViewHolder) view.getTag();
        }

        LapEntity lap = getItem(i);

        // Read on every bind, so a changed preference shows on the next rows drawn; 0 selects
        // metric and any other value imperial.
        int measurementSystem = viewGroup.getContext().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE)
                .getInt("measurementSystem", 0);

        String[] fieldEntriesTitles;

        if (measurementSystem == 0) {
            fieldEntriesTitles = viewGroup.getContext().getResources().getStringArray(R.array.list_lap_data_field_entries_titles_metric);
        } else {
            fieldEntriesTitles = viewGroup.getContext().getResources().getStringArray(R.array.list_lap_data_field_entries_titles_imperial);
        }

        // Titles follow the preference read above, so they are rewritten on each bind rather than
        // only at inflation; both title arrays need at least nine entries or the indexing throws.
        viewHolder.mTxtv1Title.setText(fieldEntriesTitles[0]);
        viewHolder.mTxtv2Title.setText(fieldEntriesTitles[1]);
        viewHolder.mTxtv3Title.setText(fieldEntriesTitles[2]);
        viewHolder.mTxtv4Title.setText(fieldEntriesTitles[3]);
        viewHolder.mTxtv5Title.setText(fieldEntriesTitles[4]);
        viewHolder.mTxtv6Title.setText(fieldEntriesTitles[5]);
        viewHolder.mTxtv7Title.setText(fieldEntriesTitles[6]);
        viewHolder.mTxtv8Title.setText(fieldEntriesTitles[7]);
        viewHolder.mTxtv9Title.setText(fieldEntriesTitles[8]);

        viewHolder.mTxtv1.setText(lap.getLapNumber() + "");
        viewHolder.mTxtv2.setText(DateTimeUtilities.convertTimeToString(lap.getTotalTimerTime()));

        if (measurementSystem == 0) {
            // The distance is divided by 1000 before rounding, e.g. 12345 becomes 12.345 and is
            // shown to one decimal place.
            viewHolder.mTxtv3.setText(MathUtilities.roundDecimal(lap.getDistance() / 1000.0, 1) + "");
            // The int cast drops the fraction after rounding, so a rounded 27.6 shows as 27.
            viewHolder.mTxtv4.setText((int) MathUtilities.roundDecimal(lap.getMaxSpeed(), 1) + "");
            // The second argument is 0 here and 1 in the imperial branch, matching the unit system
            // chosen above.
            viewHolder.mTxtv5.setText((int) MathUtilities.roundDecimal(MathUtilities.convertMsToKphOrMph(lap.getAverageSpeed(), 0), 1) + "");

        } else {
            viewHolder.mTxtv3.setText(MathUtilities.roundDecimal(MathUtilities.convertKmToMiles(lap.getDistance() / 1000.0), 1) + "");
            viewHolder.mTxtv4.setText((int) MathUtilities.roundDecimal(MathUtilities.convertKmToMiles(lap.getMaxSpeed()), 1) + "");
            viewHolder.mTxtv5.setText((int) MathUtilities.roundDecimal(MathUtilities.convertMsToKphOrMph(lap.getAverageSpeed(), 1), 1) + "");
        }

        // Heart rate and power are rounded with zero decimals, then cast to int for display.
        viewHolder.mTxtv6.setText((int) MathUtilities.roundDecimal(lap.getMaxHeartRate(), 0) + "");
        viewHolder.mTxtv7.setText((int) MathUtilities.roundDecimal(lap.getAverageHeartRate(), 0) + "");
        viewHolder.mTxtv8.setText((int) MathUtilities.roundDecimal(lap.getMaxPower(), 0) + "");
        viewHolder.mTxtv9.setText((int) MathUtilities.roundDecimal(lap.getNormalizedPower(), 0) + "");

        return view;
    }

    /**
     * Holds the title and value text views of one inflated row; the fields are filled only in
     * getView.
     */
    public class ViewHolder {

        TextView mTxtv1Title;
        TextView mTxtv2Title;
        TextView mTxtv3Title;
        TextView mTxtv4Title;
        TextView mTxtv5Title;
        TextView mTxtv6Title;
        TextView mTxtv7Title;
        TextView mTxtv8Title;
        TextView mTxtv9Title;
        TextView mTxtv1;
        TextView mTxtv2;
        TextView mTxtv3;
        TextView mTxtv4;
        TextView mTxtv5;
        TextView mTxtv6;
        TextView mTxtv7;
        TextView mTxtv8;
        TextView mTxtv9;
    }
}
