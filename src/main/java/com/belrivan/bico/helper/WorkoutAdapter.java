package com.belrivan.bico.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.interfaces.WorkoutsAdapterCallback;
import com.belrivan.bico.objects.WorkoutEntity;
import com.belrivan.bico.objects.WorkoutStepEntity;
import com.belrivan.bico.utilities.DateTimeUtilities;
import com.belrivan.bico.utilities.WorkoutUtilities;

import java.util.List;

/**
 * Shows each workout as a card whose step bar chart scales width by step duration and height by
 * the step's upper power or heart-rate target.
 */
public class WorkoutAdapter extends RecyclerView.Adapter<WorkoutAdapter.WorkoutViewHolder> {
    public int mFtp;
    public int mThresholdHr;
    /**
     * Canvas size in pixels for the step chart. It is read on every bind, so changing these fields
     * affects only cards bound afterwards.
     */
    public int mWidthParent;
    public int mHeightParent;

    // User interaction callback
    private WorkoutsAdapterCallback mCallback;

    // LocalDataStore
    private List<WorkoutEntity> mWorkouts;

    /*
     *
     * CONSTRUCTOR
     *
     */
    public WorkoutAdapter(WorkoutsAdapterCallback callback, List<WorkoutEntity> workouts, int ftp,
                          int thresholdHr, int widthParent, int heightParent) {
        // Initiate class level objects
        mCallback = callback;
        // The list is stored as given, not copied. getItemCount needs it non-null, while the
        // binding and click paths tolerate null.
        mWorkouts = workouts;
        mFtp = ftp;
        mThresholdHr = thresholdHr;
        mWidthParent = widthParent;
        mHeightParent = heightParent;
    }

    @Override
    public WorkoutAdapter.WorkoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Declare and initiate objects
        View v;
        WorkoutAdapter.WorkoutViewHolder vh = null;
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        boolean shouldAttachToParentImmediately = false;
        // RecyclerView attaches the row itself, so the inflated view must not be attached to the
        // parent here.
        v = inflater.inflate(R.layout.workout_cardview_list_item, parent, shouldAttachToParentImmediately);
        vh = new WorkoutAdapter.WorkoutViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(WorkoutAdapter.WorkoutViewHolder holder, int position) {
        // Check vital objects for being null
        if (holder == null) return;

        // Bind data to view
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mWorkouts.size();
    }

    public class WorkoutViewHolder extends RecyclerView.ViewHolder {
        // View Objects
        public View mView;
        public TextView mTvWorkoutTitle;
        public TextView mTvWorkoutDate;
        public TextView mTvWorkoutDuration;
        public TextView mTvWorkoutDescription;
        public ConstraintLayout mClWorkoutGraphicCanvas;
        private androidx.appcompat.widget.LinearLayoutCompat mLlWorkoutStepListGraphic;
        public Button mLoadWorkout;

        public WorkoutViewHolder(View v) {
            // Initiate parsed view
            super(v);
            mView = v;

            // Initiate view objects
            mTvWorkoutTitle = mView.findViewById(R.id.tvWorkoutTitle);
            mTvWorkoutDate = mView.findViewById(R.id.tvWorkoutDate);
            mTvWorkoutDuration = mView.findViewById(R.id.tvWorkoutDuration);
            mTvWorkoutDescription = mView.findViewById(R.id.tvWorkoutDescription);
            mClWorkoutGraphicCanvas = mView.findViewById(R.id.clWorkoutGraphicCanvas);
            mLlWorkoutStepListGraphic = mView.findViewById(R.id.llWorkoutStepListGraphic);

            // Initiate interaction objects
            mLoadWorkout = mView.findViewById(R.id.btLoadWorkout);
            mLoadWorkout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Define temp objects
                    int thisWorkoutListPosition = getBindingAdapterPosition();
                    WorkoutEntity thisWorkout;

                    // Check supplied workout position and load if not null
                    if (thisWorkoutListPosition != RecyclerView.NO_POSITION && mWorkouts != null && mWorkouts.size() > thisWorkoutListPosition) {
                        thisWorkout = mWorkouts.get(thisWorkoutListPosition);
                        // The callback gets the workout's third-party id, not the list position.
                        mCallback.onLoadWorkout(thisWorkout.getThird_party_id());
                    }
                }
            });
        }

        /**
         * Fills the texts and rebuilds the step chart, with one coloured segment per step, laid
         * out in step order.
         */
        private void bindView(int position) {
            // Declare local objects
            int joinPower;
            int joinHeartRate;
            long remainingDuration;
            long durationInTimeFormat;
            LinearLayoutCompat llWorkoutGraphicSegment;
            LinearLayoutCompat.LayoutParams segmentParams;

            // Check supplied workout position and load if not null
            if (mWorkouts != null && mWorkouts.size() > position) {
                // Load workout
                WorkoutEntity thisWorkout = mWorkouts.get(position);
                if (thisWorkout != null) {
                    // Populate workout details
                    mTvWorkoutTitle.setText(thisWorkout.getWorkoutTitle());
                    mTvWorkoutDate.setText(thisWorkout.getDatePlanned());
                    // Scaled by 1000 before formatting, e.g. 5400 becomes 5,400,000. The long
                    // literal keeps the product from overflowing int.
                    durationInTimeFormat = thisWorkout.getDuration() * 1000L;
                    mTvWorkoutDuration.setText(DateTimeUtilities.convertTimeFormatHhMmToString(durationInTimeFormat));
                    mTvWorkoutDescription.setText(thisWorkout.getWorkoutDescription());

                    // Preestablish temp objects
                    WorkoutStepEntity thisWorkoutStep;
                    // These never shrink inside the loop, so each segment gets its share of the
                    // full width and height, not of what is left.
                    remainingDuration = thisWorkout.getDuration();
                    int remainingWidth = mWidthParent;
                    int remainingHeight = mHeightParent;
                    int segmentWidth;
                    int segmentHeight;

                    // Drop segments left over from a previously bound workout
                    mLlWorkoutStepListGraphic.removeAllViews();

                    // Populate workout steps
                    for (int i = 0; i < thisWorkout.getWorkoutStepsRelation().size(); i++) {
                        // Pull workout step from the workout
                        thisWorkoutStep = thisWorkout.getWorkoutStepsRelation().get(i);
                        llWorkoutGraphicSegment = new LinearLayoutCompat(JepsterManager.getAppContext());

                        // Load background
                        Drawable roundedBoxBackground = JepsterManager.getAppContext().getResources().getDrawable(R.drawable.rounded_box_workout_step).mutate();

                        // Define the base height
                        double dHeight;

                        // Define the size of the step
                        segmentWidth = (int) (((float) thisWorkoutStep.getDurationTime() / (float) remainingDuration) * remainingWidth);

                        // Calculate segment Height
                        if (thisWorkoutStep.getTargetType() == 0) {
                            // Define join power to gain color and text from
                            joinPower = WorkoutUtilities.getJoinZonePower(thisWorkoutStep.getTargetPowerHigh());

                            // Set background to the zone colour
                            roundedBoxBackground.setTint(WorkoutUtilities.getJoinZoneColor(joinPower));

                            // Height is the upper power target divided by 2.5, capped at 90% of canvas height
                            dHeight = thisWorkoutStep.getTargetPowerHigh() / 2.5;
                            // Example: a target of 1.0 gives 0.4 of the canvas height. Any target
                            // of 2.25 or more hits the 0.9 cap.
                            dHeight = java.lang.Math.min(dHeight, 0.9);
                            segmentHeight = (int) (dHeight * remainingHeight);
                        } else {
                            // Define join heart rate to gain color and text from
                            joinHeartRate = WorkoutUtilities.getJoinZoneHr(thisWorkoutStep.getTargetHeartRateHigh(), mThresholdHr);

                            // Set background to the zone colour
                            roundedBoxBackground.setTint(WorkoutUtilities.getJoinZoneColor(joinHeartRate));

                            // Height is half the upper heart rate target relative to threshold, capped at 90% of canvas height
                            dHeight = ((double) thisWorkoutStep.getTargetHeartRateHigh()) / ((double) mThresholdHr);
                            dHeight = dHeight / 2.0;
                            dHeight = java.lang.Math.min(dHeight, 0.9);
                            segmentHeight = (int) (dHeight * remainingHeight);
                        }

                        // Set up the parameters
                        llWorkoutGraphicSegment.setBackground(roundedBoxBackground);
                        segmentParams = new LinearLayoutCompat.LayoutParams(segmentWidth, segmentHeight);
                        // Bottom gravity puts the segments on a shared baseline, so their
                        // differing heights read as a bar chart.
                        segmentParams.gravity = Gravity.BOTTOM;
                        llWorkoutGraphicSegment.setLayoutParams(segmentParams);

                        // Add the segment to the layout
                        mLlWorkoutStepListGraphic.addView(llWorkoutGraphicSegment);
                    }
                }
            }
        }
    }
}
