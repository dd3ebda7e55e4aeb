/*
 * Shows saved sessions as rows in a RecyclerView and turns row button taps into callback calls
 * keyed by each session's start time. The adapter holds the session list, the callback and a
 * measurement-system flag, and the inner view holder reads all three. onCreateViewHolder inflates
 * a row and wires its buttons once. onBindViewHolder then fills the row's text fields and shows or
 * hides its metric groups. Deleting goes through a confirmation dialog, tells the callback, and
 * then calls removeItem to drop the row from the shared list.
 */
package com.belrivan.bico.helper;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.interfaces.ActivitiesAdapterCallback;
import com.belrivan.bico.objects.SessionEntity;
import com.belrivan.bico.utilities.DateTimeUtilities;
import com.belrivan.bico.utilities.MathUtilities;

import java.util.List;

/**
 * The adapter keeps no copy of the sessions, so item count, binding and removal all act on the one
 * list passed in.
 */
public class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.LoadActivitiesViewHolder>{
    /**
     * Holds the caller's list reference, so removeItem also shrinks the list the caller sees.
     */
    private List<SessionEntity> mSessions;
    private ActivitiesAdapterCallback mCallback;
    /**
     * A value of 0 selects metric units and titles; any other value selects imperial.
     */
    private int mMeasurementSystem;

    public ActivitiesAdapter(ActivitiesAdapterCallback callback, List<SessionEntity> sessions, int measurementSystem) {
        mCallback = callback;
        mSessions = sessions;
        mMeasurementSystem = measurementSystem;
    }

    @Override
    public LoadActivitiesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutIdForListItem = R.layout.activity_feed_list_item;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        boolean shouldAttachToParentImmediately = false;
        // Passing false leaves attaching the row to RecyclerView, which adds rows to the parent
        // itself.
        View view = inflater.inflate(layoutIdForListItem, parent, shouldAttachToParentImmediately);
        return new LoadActivitiesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LoadActivitiesViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mSessions.size();
    }

    /**
     * Click listeners are set once per holder and read mSession only when tapped, so a recycled
     * holder acts on whichever session it was last bound to.
     */
    public class LoadActivitiesViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView mTvDate, mTvStartTime, mTvTimerTimeTitle, mTvTimerTime, mTvDistanceTitle, mTvDistance,
                mTvElevationTitle, mTvElevation, mTvSpeedTitle, mTvSpeed, mTvHeartRateTitle, mTvHeartRate,
                mTvPowerTitle, mTvPower, mTvNormalizedPowerTitle, mTvNormalizedPower, mTvIntensityFactorTitle,
                mTvIntensityFactor, mTvTrainingStressScoreTitle, mTvTrainingStressScore;
        public Group mGrHeartRate, mGrPower, mGrActivityScores;
        public Button mBtLoad, mBtUpload, mBtDelete;
        /**
         * Set by bindView on every bind, and it is the only link between a row's buttons and its
         * session.
         */
        private SessionEntity mSession;

        public LoadActivitiesViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mTvDate = mView.findViewById(R.id.tvActivityDate);
            mTvStartTime = mView.findViewById(R.id.tvActivityStartTime);
            mTvTimerTimeTitle = mView.findViewById(R.id.tvActivityTimerTimeTitle);
            mTvTimerTime = mView.findViewById(R.id.tvActivityTimerTime);
            mTvDistanceTitle = mView.findViewById(R.id.tvActivityDistanceTitle);
            mTvDistance = mView.findViewById(R.id.tvActivityDistance);
            mTvElevationTitle = mView.findViewById(R.id.tvActivityElevationTitle);
            mTvElevation = mView.findViewById(R.id.tvActivityElevation);
            mTvSpeedTitle = mView.findViewById(R.id.tvActivitySpeedTitle);
            mTvSpeed = mView.findViewById(R.id.tvActivitySpeed);
            mTvHeartRateTitle = mView.findViewById(R.id.tvActivityHeartRateTitle);
            mTvHeartRate = mView.findViewById(R.id.tvActivityHeartRate);
            mTvPowerTitle = mView.findViewById(R.id.tvActivityPowerTitle);
            mTvPower = mView.findViewById(R.id.tvActivityPower);
            mTvNormalizedPowerTitle = mView.findViewById(R.id.tvNormalizedPowerTitle);
            mTvNormalizedPower = mView.findViewById(R.id.tvNormalizedPower);
            mTvIntensityFactorTitle = mView.findViewById(R.id.tvIntensityFactorTitle);
            mTvIntensityFactor = mView.findViewById(R.id.tvIntensityFactor);
            mTvTrainingStressScoreTitle = mView.findViewById(R.id.tvTrainingStressScoreTitle);
            mTvTrainingStressScore = mView.findViewById(R.id.tvTrainingStressScore);
            mGrHeartRate = mView.findViewById(R.id.groupActivityHeartRate);
            mGrPower = mView.findViewById(R.id.groupActivityPower);
            mGrActivityScores = mView.findViewById(R.id.groupActivityScores);
            mBtLoad = mView.findViewById(R.id.btLoadActivity);
            mBtLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sessions are identified to the callback only by start time, so two sessions
                    // with the same start time cannot be told apart here.
                    mCallback.onLoadClick(mSession.getStartTime());
                }
            });
            mBtUpload = mView.findViewById(R.id.btUploadActivity);
            mBtUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onUploadClick(mSession.getStartTime());
                }
            });
            mBtDelete = mView.findViewById(R.id.btDeleteActivity);
            mBtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation dialog appears only when onDeleteClick returns false; when
                    // it returns true, nothing more happens here.
                    if (!mCallback.onDeleteClick()) {
                        new MaterialAlertDialogBuilder(mView.getContext())
                                .setMessage(mView.getContext().getResources().getString(R.string.button_delete_activity_warning_message))
                                .setCancelable(false)
                                .setPositiveButton(mView.getContext().getResources().getString(R.string.positive_button),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int id) {
                                                // The callback is told first, and then the row is
                                                // removed. getAdapterPosition is read at tap time
                                                // because earlier removals may have shifted this
                                                // row.
                                                mCallback.onDelete(mSession.getStartTime());
                                                removeItem(getAdapterPosition());
                                            }
                                        })
                                .setNegativeButton(mView.getContext().getResources().getString(R.string.negative_button),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int id) {
                                                // Cancelling closes the dialog and leaves both the
                                                // list and the callback untouched.
                                                dialog.cancel();
                                            }
                                        })
                                .show();
                    }
                }
            });
        }

        /**
         * Fills every field from the session at position. Titles come from the unit-specific
         * array, values are converted and rounded, and the optional groups are toggled so that a
         * recycled row never keeps another session's visibility.
         */
        private void bindView(int position) {
            mSession = mSessions.get(position);
            mTvDate.setText(String.valueOf(DateTimeUtilities.getDate(mSession.getStartTime())));
            mTvStartTime.setText(String.valueOf(DateTimeUtilities.getTimeHhMm(mSession.getStartTime())));
            // Titles are picked by fixed index into the resource array, so reordering that array's
            // entries changes which title each field shows.
            mTvTimerTimeTitle.setText(getDataFieldArray()[59]);
            mTvDistanceTitle.setText(getDataFieldArray()[62]);
            mTvElevationTitle.setText(getDataFieldArray()[2]);
            mTvSpeedTitle.setText(getDataFieldArray()[54]);
            mTvHeartRateTitle.setText(getDataFieldArray()[20]);
            mTvPowerTitle.setText(getDataFieldArray()[47]);
            mTvNormalizedPowerTitle.setText(JepsterManager.getAppContext().getResources().getString(R.string.trainingpeaks_np_watts));
            mTvIntensityFactorTitle.setText(JepsterManager.getAppContext().getResources().getString(R.string.trainingpeaks_if));
            mTvTrainingStressScoreTitle.setText(JepsterManager.getAppContext().getResources().getString(R.string.trainingpeaks_tss));
            mTvTimerTime.setText(String.valueOf(DateTimeUtilities.convertTimeToString(mSession.getTotalTimerTime())));
            // Speed is converted and rounded once, before the unit branch, because
            // convertMsToKphOrMph takes the measurement system itself. Both branches then show the
            // same value.
            double averageSpeed = MathUtilities.roundDecimal(MathUtilities.convertMsToKphOrMph(mSession.getAverageSpeed(), mMeasurementSystem), 1);
            if (mMeasurementSystem == 0) {
                // Distance is divided by 1000 before rounding, so a stored 12345 becomes 12.345
                // before roundDecimal is applied to one decimal.
                double distance = MathUtilities.roundDecimal(mSession.getDistance() / 1000.0, 1);
                int ascent = (int) MathUtilities.roundDecimal(mSession.getAscent(), 0);
                mTvDistance.setText(String.valueOf(distance));
                mTvElevation.setText(String.valueOf(ascent));
                mTvSpeed.setText(String.valueOf(averageSpeed));
            } else {
                // The imperial branch first divides by 1000 and then passes the result to
                // convertKmToMiles. Ascent goes through convertMetersToFeet before being rounded
                // and cast to an int.
                double distance = MathUtilities.roundDecimal(MathUtilities.convertKmToMiles(mSession.getDistance() / 1000.0), 1);
                int ascent = (int) MathUtilities.roundDecimal(MathUtilities.convertMetersToFeet(mSession.getAscent()), 0);
                mTvDistance.setText(String.valueOf(distance));
                mTvElevation.setText(String.valueOf(ascent));
                mTvSpeed.setText(String.valueOf(averageSpeed));
            }
            // A NaN average marks a session without heart-rate data, so the whole group, title
            // included, is hidden rather than showing NaN.
            if (Double.isNaN(mSession.getAverageHeartRate())) {
                mGrHeartRate.setVisibility(View.GONE);
            } else {
                mGrHeartRate.setVisibility(View.VISIBLE);
                mTvHeartRate.setText("" + (int) MathUtilities.roundDecimal(mSession.getAverageHeartRate(), 0));
            }
            if (Double.isNaN(mSession.getAveragePower())) {
                mGrPower.setVisibility(View.GONE);
            } else {
                mGrPower.setVisibility(View.VISIBLE);
                mTvPower.setText("" + (int) MathUtilities.roundDecimal(mSession.getAveragePower(), 0));
            }
            // Normalized power that is NaN or exactly 0 hides all three score fields together, so
            // intensity factor and stress score are never shown without it.
            if (Double.isNaN(mSession.getNormalizedPower()) || mSession.getNormalizedPower() == 0) {
                mGrActivityScores.setVisibility(View.GONE);
            } else {
                mGrActivityScores.setVisibility(View.VISIBLE);
                mTvNormalizedPower.setText("" + (int) MathUtilities.roundDecimal(mSession.getNormalizedPower(), 0));
                mTvIntensityFactor.setText("" + MathUtilities.roundDecimal(mSession.getIntensityFactor(), 2));
                mTvTrainingStressScore.setText("" + (int) MathUtilities.roundDecimal(mSession.getTrainingStressScore(), 0));
            }
        }

        /**
         * Reads the string array again on every call, and bindView calls this six times per bind.
         * The array is chosen by the same 0-means-metric rule as the values.
         */
        public String[] getDataFieldArray() {
            String[] choices;
            if (mMeasurementSystem == 0) {
                choices = mView.getResources().getStringArray(R.array.list_data_field_entries_titles_metric);
            } else {
                choices = mView.getResources().getStringArray(R.array.list_data_field_entries_titles_imperial);
            }
            return choices;
        }
    }
    /**
     * The range check drops invalid positions, including the -1 that getAdapterPosition returns
     * when a holder is no longer bound to an item, so a stale tap cannot remove the wrong row.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < mSessions.size()) {
            mSessions.remove(position);
            notifyItemRemoved(position);
            // Rebinds every row from position onward so their stored positions match the shorter
            // list. The count is the rows left from position onward, so removing index 1 of 5
            // rebinds from 1 with count 3.
            notifyItemRangeChanged(position, mSessions.size() - position);
        }
    }
}
