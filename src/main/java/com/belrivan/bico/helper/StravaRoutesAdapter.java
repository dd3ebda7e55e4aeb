/*
 * Shows routes in a RecyclerView with their name, their distance in kilometres or miles, and a
 * star rating, and filters them by name. The adapter keeps the full list and a filtered view; the
 * filter builds a new list off the UI thread, then publishResults swaps it in and refreshes. Row
 * clicks look up the route in the filtered list and pass its id to the callback.
 */
package com.belrivan.bico.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrivan.bico.R;
import com.belrivan.bico.integration.strava.entities.Route;
import com.belrivan.bico.interfaces.StravaRoutesAdapterCallback;
import com.belrivan.bico.utilities.MathUtilities;

import java.util.ArrayList;
import java.util.List;

public class StravaRoutesAdapter extends RecyclerView.Adapter<StravaRoutesAdapter.RoutesViewHolder>
        implements Filterable {

    private StravaRoutesAdapterCallback mCallback;
    private List<Route> mAthleteRoutesList;
    /**
     * Starts as the same list object as mAthleteRoutesList; the count, bind and click code all
     * read this one, so positions refer to the filtered view.
     */
    private List<Route> mAthleteRoutesListFiltered;
    /**
     * 0 selects kilometres, any other value miles.
     */
    private int mMeasurementSystem;

    public StravaRoutesAdapter(StravaRoutesAdapterCallback callback, List<Route> athleteRoutesList,
                               int measurementSystem) {
        mCallback = callback;
        mAthleteRoutesList = athleteRoutesList;
        mAthleteRoutesListFiltered = athleteRoutesList;
        mMeasurementSystem = measurementSystem;
    }

    @Override
    public RoutesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        int layoutIdForListItem = R.layout.strava_route_list_item;

        LayoutInflater inflater = LayoutInflater.from(context);

        boolean attachToParentImmediately = false;

        // The parent supplies layout parameters, but the row is not attached, because RecyclerView
        // attaches rows itself.
        View view = inflater.inflate(layoutIdForListItem, parent,
                attachToParentImmediately);

        return new RoutesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RoutesViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mAthleteRoutesListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test on the route name, e.g. "ridge"
                // matches "North Ridge Loop"; an empty query returns the unfiltered list object
                // itself.
                String charString = charSequence.toString();
                List<Route> result;
                if (charString.isEmpty()) {
                    result = mAthleteRoutesList;
                } else {
                    List<Route> filteredList = new ArrayList<>();
                    for (Route row : mAthleteRoutesList) {
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    // The field is only set in publishResults, which runs on the UI thread.
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread, so the list is replaced and the refresh issued before any
                // further bind reads it.
                mAthleteRoutesListFiltered = (ArrayList<Route>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class RoutesViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public View mView;
        public TextView mTvTitle;
        public TextView mTvDistance;
        public RatingBar mRbStarred;

        public RoutesViewHolder(View itemView) {
            super(itemView);

            mView = itemView;

            mTvTitle = itemView.findViewById(R.id.tvTitleStravaRoute);
            mTvDistance = itemView.findViewById(R.id.tvDistanceStravaRoute);
            mRbStarred = itemView.findViewById(R.id.rbStravaRouteStarredListView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so after filtering a click resolves against the
            // current filtered list; NO_POSITION means the row is not tied to an item just now and
            // the click is dropped.
            int adapterPosition = getAdapterPosition();

            if (adapterPosition != RecyclerView.NO_POSITION) {
                Route route = mAthleteRoutesListFiltered.get(adapterPosition);

                mCallback.onItemClick(route.getStrava_id());
            }
        }

        private void bindView(int position) {
            Route route = mAthleteRoutesListFiltered.get(position);

            mTvTitle.setText(String.valueOf(route.getName()));
            if (mMeasurementSystem == 0) {
                // The distance is divided by 1000 before rounding, e.g. 25400 becomes 25.4 and
                // shows as that number followed by the kilometres string.
                double distance = MathUtilities.roundDecimal(route.getDistance() / 1000f, 1);
                mTvDistance.setText(String.valueOf(distance + " " +
                        mView.getContext().getResources().getString(R.string.kilometers)));
            } else {
                double distance = MathUtilities.roundDecimal(MathUtilities.convertKmToMiles((double) route.getDistance() / 1000f), 1);
                mTvDistance.setText(String.valueOf(distance + " " +
                        mView.getContext().getResources().getString(R.string.miles)));
            }

            // The rating bar shows one full star for a starred route and none otherwise.
            if (route.isStarred()) {
                mRbStarred.setRating(1);
            } else {
                mRbStarred.setRating(0);
            }
        }
    }
}
