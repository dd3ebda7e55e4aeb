/*
 * Shows a workout's steps as a RecyclerView list, one row per step, coloring each row by the zone
 * taken from the step's upper power or heart-rate target. The adapter reads steps straight from
 * the ToMany relation by position. Each view holder fills its labels in bindView and reports taps
 * to the callback by adapter position.
 */
package com.belrivan.bico.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivan.bico.R;
import com.belrivan.bico.interfaces.WorkoutStepsAdapterCallback;
import com.belrivan.bico.objects.WorkoutStepEntity;
import com.belrivan.bico.utilities.WorkoutUtilities;

import io.objectbox.relation.ToMany;

public class WorkoutStepsAdapter extends RecyclerView.Adapter<WorkoutStepsAdapter.WorkoutStepsViewHolder> {
    /**
     * mFtp feeds the step detail text and mThresholdHr the heart-rate zone lookup; both are read
     * on every bind, so a change shows only on rows bound after it.
     */
    public int mFtp;
    public int mThresholdHr;

    // User interaction callback
    private WorkoutStepsAdapterCallback mCallback;

    // LocalDataStore
    private ToMany<WorkoutStepEntity> mWorkoutSteps;

    /*
     *
     * CONSTRUCTOR
     *
     */
    public WorkoutStepsAdapter(WorkoutStepsAdapterCallback callback, ToMany<WorkoutStepEntity> workoutSteps, int ftp, int thresholdHr) {
        // Initiate class level objects
        mCallback = callback;
        // Only the reference is stored; getItemCount and bindView read this relation directly, so
        // adding or removing steps needs a notify call on the adapter before the list reflects it.
        mWorkoutSteps = workoutSteps;
        mFtp = ftp;
        mThresholdHr = thresholdHr;
    }

    @Override
    public WorkoutStepsAdapter.WorkoutStepsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Declare and initiate objects
        View v;
        WorkoutStepsAdapter.WorkoutStepsViewHolder vh = null;
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        boolean shouldAttachToParentImmediately = false;
        // The parent is passed only so the row gets layout params of the right type; RecyclerView
        // attaches the row itself, so attaching here must stay false.
        v = inflater.inflate(R.layout.workout_step_list_item, parent, shouldAttachToParentImmediately);
        vh = new WorkoutStepsAdapter.WorkoutStepsViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(WorkoutStepsAdapter.WorkoutStepsViewHolder holder, int position) {
        // Check vital objects for being null
        if (holder == null) return;

        // Bind data to view
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        // One row per step; an empty relation shows an empty list.
        return mWorkoutSteps.size();
    }

    public class WorkoutStepsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // View Objects
        public View mView;
        public TextView mTvWorkoutStepType;
        public TextView mTvWorkoutStepDetails;
        public ConstraintLayout mClWorkoutStepListItemBackground;
        public AppCompatImageView mIvWorkoutStepListItemActive;

        // Logic variables
        public boolean mUserInput;

        public WorkoutStepsViewHolder(View v) {
            // Initiate parsed view
            super(v);
            mView = v;

            // Set logic variables
            mUserInput = true;

            // Initiate view objects
            mTvWorkoutStepType = mView.findViewById(R.id.tvWorkoutStepListItemType);
            mTvWorkoutStepDetails = mView.findViewById(R.id.tvWorkoutStepListItemDetails);
            mClWorkoutStepListItemBackground = mView.findViewById(R.id.clWorkoutStepListItemBackground);
            mIvWorkoutStepListItemActive = mView.findViewById(R.id.ivWorkoutStepListItemActive);

            // Initiate interaction objects
            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // This returns NO_POSITION while the row is being removed or before layout catches up,
            // which the check below filters out.
            int thisWorkoutStepListPosition = getAbsoluteAdapterPosition();
            if (thisWorkoutStepListPosition != RecyclerView.NO_POSITION) { // Right now also allowing repeated clicks on the same item
                // Notify the callback of the clicked item
                mCallback.onItemClick(thisWorkoutStepListPosition);
            }
        }

        /**
         * There is no bounds check: position comes from onBindViewHolder, which RecyclerView calls
         * only with positions below getItemCount.
         */
        private void bindView(int position) {
            // Declare local objects
            int workoutStepZone;

            // Load workout step according to index
            WorkoutStepEntity thisWorkoutStep = mWorkoutSteps.get(position);

            // Define join power to gain color and text from - this is important to define the colour of the text
            if (thisWorkoutStep.getTargetType() == 0) {
                // Target type 0 means a power target; any other value is treated as heart rate,
                // and in both cases the zone comes from the upper bound.
                workoutStepZone = WorkoutUtilities.getJoinZonePower(thisWorkoutStep.getTargetPowerHigh());
            } else {
                // Heart-rate zones are relative to mThresholdHr, so the same step can land in a
                // different zone after the threshold changes.
                workoutStepZone = WorkoutUtilities.getJoinZoneHr(thisWorkoutStep.getTargetHeartRateHigh(), mThresholdHr);
            }
            int workoutZoneColor = WorkoutUtilities.getJoinZoneColor(workoutStepZone);

            mTvWorkoutStepType.setText(WorkoutUtilities.getJoinZoneText(workoutStepZone));
            mTvWorkoutStepDetails.setText(WorkoutUtilities.getWorkoutStepListItemDetails(thisWorkoutStep, mFtp));
            mTvWorkoutStepType.setTextColor(workoutZoneColor);
            mTvWorkoutStepDetails.setTextColor(workoutZoneColor);
            mUserInput = true;

            // Update the active status of the specified item
            if (thisWorkoutStep.getActive()) {
                // Both branches set visibility because holders are recycled; without the GONE
                // branch, an icon left from an earlier active step would show on an inactive row.
                mIvWorkoutStepListItemActive.setVisibility(View.VISIBLE);
                // The icon takes the same zone color as the labels.
                mIvWorkoutStepListItemActive.setImageTintList(ColorStateList.valueOf(workoutZoneColor));
            } else {
                mIvWorkoutStepListItemActive.setVisibility(View.GONE);
            }
        }
    }
}
