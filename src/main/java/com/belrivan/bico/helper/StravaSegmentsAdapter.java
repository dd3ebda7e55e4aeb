/*
 * Lists segments in a RecyclerView with a name, a distance and a switch, and filters them by name.
 * Row clicks and switch toggles both find the segment in the filtered list at the moment of the
 * event and report its id to the callback. Binding sets the switch from the segment's flag while
 * the listener is muted, so only user toggles reach onCheckChanged.
 */
package com.belrivan.bico.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrivan.bico.R;
import com.belrivan.bico.integration.strava.entities.segment.Segment;
import com.belrivan.bico.interfaces.StravaSegmentsAdapterCallback;
import com.belrivan.bico.utilities.MathUtilities;

import java.util.ArrayList;
import java.util.List;

public class StravaSegmentsAdapter extends RecyclerView.Adapter<StravaSegmentsAdapter.SegmentsViewHolder>
        implements Filterable {

    private StravaSegmentsAdapterCallback mCallback;
    private List<Segment> mSegments;
    /**
     * Is the same object as mSegments until the first filter result is published; counts, binds,
     * clicks and toggles all index this list.
     */
    private List<Segment> mSegmentsFiltered;
    /**
     * 0 selects kilometres, any other value miles.
     */
    private int mMeasurementSystem;

    public StravaSegmentsAdapter(StravaSegmentsAdapterCallback callback, List<Segment> segments,
                               int measurementSystem) {
        mCallback = callback;
        mSegments = segments;
        mSegmentsFiltered = segments;
        mMeasurementSystem = measurementSystem;
    }

    @Override
    public SegmentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        int layoutIdForListItem = R.layout.strava_segment_list_item;

        LayoutInflater inflater = LayoutInflater.from(context);

        boolean attachToParentImmediately = false;

        View view = inflater.inflate(layoutIdForListItem, parent,
                attachToParentImmediately);

        return new SegmentsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SegmentsViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mSegmentsFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Segment> result;
                if (charString.isEmpty()) {
                    result = mSegments;
                } else {
                    List<Segment> filteredList = new ArrayList<>();
                    for (Segment row : mSegments) {
                        // Case-insensitive substring match on the name; an empty query returns the
                        // full list unchanged.
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapped in on the UI thread before the refresh, so the next binds and events
                // read the new list.
                mSegmentsFiltered = (ArrayList<Segment>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class SegmentsViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public View mView;
        public TextView mTvTitle;
        public TextView mTvDistance;
        public Switch mSwUse;

        /**
         * True except during bindView; setChecked calls the listener right away, so without this
         * flag rebinding a recycled holder would report the data's value to the callback as a user
         * toggle.
         */
        public boolean mUserInput = true;

        public SegmentsViewHolder(View itemView) {
            super(itemView);

            mView = itemView;

            mTvTitle = itemView.findViewById(R.id.tvTitleStravaSegment);
            mTvDistance = itemView.findViewById(R.id.tvDistanceStravaSegment);
            mSwUse = itemView.findViewById(R.id.swUseSegment);

            mSwUse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (mUserInput) {
                        // The position is read when the toggle happens, and rows with NO_POSITION
                        // report nothing.
                        int adapterPosition = getAdapterPosition();

                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            Segment segment = mSegmentsFiltered.get(adapterPosition);

                            mCallback.onCheckChanged(segment.getStrava_id(), isChecked);
                        }
                    }
                }
            });

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();

            if (adapterPosition != RecyclerView.NO_POSITION) {
                Segment segment = mSegmentsFiltered.get(adapterPosition);

                mCallback.onItemClick(segment.getStrava_id());
            }
        }

        private void bindView(int position) {
            Segment segment = mSegmentsFiltered.get(position);

            mTvTitle.setText(String.valueOf(segment.getName()));
            if (mMeasurementSystem == 0) {
                double distance = MathUtilities.roundDecimal(segment.getDistance() / 1000f, 1);
                mTvDistance.setText(String.valueOf(distance + " " +
                        mView.getContext().getResources().getString(R.string.kilometers)));
            } else {
                // The distance is cast to double and divided by 1000f, then converted to miles and
                // rounded to one decimal place.
                double distance = MathUtilities.roundDecimal(MathUtilities.convertKmToMiles((double) segment.getDistance() / 1000f), 1);
                mTvDistance.setText(String.valueOf(distance + " " +
                        mView.getContext().getResources().getString(R.string.miles)));
            }

            // Suppress the check listener while the switch is set from data
            mUserInput = false;
            mSwUse.setChecked(segment.isUseForStravaLiveSegments());
            // Set back at once so later taps on the switch reach the callback again.
            mUserInput = true;
        }
    }
}
