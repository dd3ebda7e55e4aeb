/*
 * Formats workout steps and heart-rate or power zones as display text and colours, and converts
 * downloaded TrainingPeaks workouts into local WorkoutEntity objects with their steps.
 * convertTrainingPeaksWsoToWorkoutEntities reads the stored heart-rate preferences and pairs each
 * structure object with its workout by id through findTrainingPeaksWorkout. It then expands the
 * structure into numbered steps through getTrainingPeaksWorkoutSteps, which builds each step with
 * getTrainingPeaksWorkoutStep. checkUnitTypes scans the same kind of structure list and returns
 * one of the conversion codes below for units the step conversion cannot represent. All text and
 * colours are read through the application context held by JepsterManager.
 */
package com.belrivan.bico.utilities;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.integration.trainingpeaks.entities.TrainingPeaksStructure;
import com.belrivan.bico.integration.trainingpeaks.entities.TrainingPeaksWorkout;
import com.belrivan.bico.integration.trainingpeaks.entities.TrainingPeaksWorkoutStructureObject;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.objects.WorkoutEntity;
import com.belrivan.bico.objects.WorkoutStepEntity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class WorkoutUtilities {
    /**
     * Result codes for TrainingPeaks conversion; success is -1 so it stays apart from the error
     * codes, which are numbered from 0.
     */
    public static final int TRAININGPEAKS_WORKOUT_CONVERSION_OK                             = -1;
    public static final int TRAININGPEAKS_WORKOUT_CONVERSION_ERROR_LENGTH_UNIT_METERS       = 0;
    public static final int TRAININGPEAKS_WORKOUT_CONVERSION_ERROR_INTENSITY_TARGET_RPE     = 1;
    public static final int TRAININGPEAKS_WORKOUT_CONVERSION_ERROR_INTENSITY_TARGET_SPEED_THRESHOLD = 2;
    public static final int TRAININGPEAKS_WORKOUT_CONVERSION_ERROR_NO_PLANNED_TIME          = 3;

    /**
     * Power targets are stored as fractions of FTP, so they are multiplied by the caller's FTP and
     * rounded to whole watts; for an FTP of 200 and fractions 0.85–0.95 the target reads 170 to
     * 190 watts. Any other target type leaves the target empty, so the text ends in " @ ".
     */
    public static String getWorkoutStepListItemDetails(WorkoutStepEntity workoutStep, int ftpAccordingToActiveSetting) {
        String stepDuration = getWorkoutStepTimeText(workoutStep.getDurationTime());
        String stepTarget = "";

        // 0 = power target; 1 and 2 = heart rate targets
        if (workoutStep.getTargetType() == 0) {
            stepTarget += (int) MathUtilities.roundDecimal(workoutStep.getTargetPowerLow()*ftpAccordingToActiveSetting,0) + JepsterManager.getAppContext().getResources().getString(R.string.watt_abbriviaton);
            stepTarget += " - " + (int) MathUtilities.roundDecimal(workoutStep.getTargetPowerHigh()*ftpAccordingToActiveSetting,0) + JepsterManager.getAppContext().getResources().getString(R.string.watt_abbriviaton);
        } else if (workoutStep.getTargetType() == 1 ||
                   workoutStep.getTargetType() == 2) {
            stepTarget += workoutStep.getTargetHeartRateLow() + " - " + workoutStep.getTargetHeartRateHigh() + " " + JepsterManager.getAppContext().getResources().getString(R.string.bpm);
        }

        return stepDuration + " @ " + stepTarget;
    }

    /**
     * Under a minute shows seconds, an exact number of minutes shows minutes, and anything else
     * falls through to mm:ss; for example 45 gives seconds, 120 gives "2" minutes and 90 goes to
     * the mm:ss formatter.
     */
    public static String getWorkoutStepTimeText(long workoutDurationTimeInS) {
        String timeText = "";
        if (workoutDurationTimeInS < 60L) {
            timeText = workoutDurationTimeInS + " " + JepsterManager.getAppContext().getResources().getString(R.string.sec);
        } else if (workoutDurationTimeInS % 60L == 0L) {
            timeText = (int) (workoutDurationTimeInS / 60L) + " " + JepsterManager.getAppContext().getResources().getString(R.string.min);
        } else {
            // The mm:ss helper is given milliseconds, so 90 s is passed as 90000.
            timeText = DateTimeUtilities.convertTimeToStringMmSs(1000L * workoutDurationTimeInS);
        }
        return timeText;
    }

    /**
     * Zones outside 1–5 return an empty string.
     */
    public static String getJoinZoneText(int zone) {
        String joinZone = "";
        switch (zone) {
            case 1:
                joinZone = JepsterManager.getAppContext().getResources().getString(R.string.workout_join_zone_1);
                break;
            case 2:
                joinZone = JepsterManager.getAppContext().getResources().getString(R.string.workout_join_zone_2);
                break;
            case 3:
                joinZone = JepsterManager.getAppContext().getResources().getString(R.string.workout_join_zone_3);
                break;
            case 4:
                joinZone = JepsterManager.getAppContext().getResources().getString(R.string.workout_join_zone_4);
                break;
            case 5:
                joinZone = JepsterManager.getAppContext().getResources().getString(R.string.workout_join_zone_5);
                break;
        }
        return joinZone;
    }

    public static int getJoinZoneColor(int zone) {
        // The recovery colour is the default, so zones outside 1–5 are drawn like zone 1.
        int color = JepsterManager.getAppContext().getResources().getColor(R.color.workout_zone_recovery);
        switch (zone) {
            case 1:
                color = JepsterManager.getAppContext().getResources().getColor(R.color.workout_zone_recovery);
                break;
            case 2:
                color = JepsterManager.getAppContext().getResources().getColor(R.color.workout_zone_endurance);
                break;
            case 3:
                color = JepsterManager.getAppContext().getResources().getColor(R.color.workout_zone_tempo);
                break;
            case 4:
                color = JepsterManager.getAppContext().getResources().getColor(R.color.workout_zone_threshold);
                break;
            case 5:
                color = JepsterManager.getAppContext().getResources().getColor(R.color.workout_zone_vo2max);
                break;
        }
        return color;
    }

    /**
     * Returns one WorkoutEntity per structure object that has a matching workout with a planned
     * time; the rest are dropped without any error code.
     */
    public static List<WorkoutEntity> convertTrainingPeaksWsoToWorkoutEntities(List<TrainingPeaksWorkout> trainingPeaksWorkouts, List<TrainingPeaksWorkoutStructureObject> trainingPeaksStructureObjects) {
        // A stored preferences record is needed here, since its resting and maximum heart rates
        // feed every heart-rate target.
        PreferencesEntity preferencesEntity = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class).query().build().findFirst();
        int                 restingHR       = Integer.valueOf(preferencesEntity.getHeartRateRest());
        int                 maxHR           = Integer.valueOf(preferencesEntity.getHeartRateMax());
        // Threshold HR is used for PercentOfThresholdHr targets and max HR for PercentOfMaxHr
        // targets.
        int                 thresholdHR     = HeartRateZonesUtilities.calculateThresholdHr(maxHR, restingHR);

        List<WorkoutEntity> workoutEntities = new ArrayList<>();

        // A null or empty structure list gives an empty result.
        if (trainingPeaksStructureObjects != null && trainingPeaksStructureObjects.size() > 0) {
            for (TrainingPeaksWorkoutStructureObject trainingPeaksStructureObject : trainingPeaksStructureObjects) {
                WorkoutEntity                         workoutEntity             = new WorkoutEntity();
                TrainingPeaksWorkout                  trainingPeaksWorkout      = findTrainingPeaksWorkout(trainingPeaksWorkouts, trainingPeaksStructureObject.getId());
                if (trainingPeaksWorkout != null) {
                    // Structure objects whose workout has no planned time are skipped, since the
                    // duration below is computed from it.
                    if (trainingPeaksWorkout.getTotalTimePlanned() != null) {
                        workoutEntity.setThird_party_id(trainingPeaksWorkout.getTrainingPeaks_id());
                        workoutEntity.setWorkoutTitle(trainingPeaksStructureObject.getTitle());
                        workoutEntity.setWorkoutDescription(trainingPeaksWorkout.getDescription());
                        // The planned time is a decimal number of hours, turned into seconds;
                        // "1.5" gives 5400.
                        workoutEntity.setDuration((long) (Double.parseDouble(trainingPeaksWorkout.getTotalTimePlanned()) * 60.00 * 60.00));

                        // workoutDay carries a time of day, which LocalDate.parse drops, keeping
                        // only the date for the dd-MM-yyyy output.
                        DateTimeFormatter trainingPeaksFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
                        LocalDate         plannedDate            = LocalDate.parse(trainingPeaksWorkout.getWorkoutDay(), trainingPeaksFormatter);
                        workoutEntity.setDatePlanned(plannedDate.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
                        // The creation date is today's date in UTC, in the same dd-MM-yyyy form as
                        // the planned date.
                        workoutEntity.setDateCreated(DateTimeUtilities.getCurrentDateTimeAccordingToUTC("dd-MM-yyyy", System.currentTimeMillis()));

                        List<WorkoutStepEntity> workoutStepEntities = new ArrayList<>();
                        workoutStepEntities = getTrainingPeaksWorkoutSteps(trainingPeaksStructureObject.getStructure(), thresholdHR, maxHR);
                        workoutEntity.workoutStepsRelation.addAll(workoutStepEntities);

                        workoutEntities.add(workoutEntity);
                    }
                }
            }
        }
        return workoutEntities;
    }

    /**
     * Linear search returning the first workout whose id equals the structure object's id; a null
     * list or no match gives null.
     */
    public static TrainingPeaksWorkout findTrainingPeaksWorkout(List<TrainingPeaksWorkout> trainingPeaksWorkouts, long trainingPeaksStructureObject_ID) {
        if (trainingPeaksWorkouts != null) {
            for (TrainingPeaksWorkout trainingPeaksWorkout : trainingPeaksWorkouts) {
                if (trainingPeaksWorkout.getTrainingPeaks_id() == trainingPeaksStructureObject_ID) {
                    return trainingPeaksWorkout;
                }
            }
        }
        return null;
    }

    /**
     * Flattens the structure into a plain step list. A top-level "Step" becomes one step; any
     * other entry with nested steps is a repetition whose length value is the repeat count, and
     * its nested "Step" entries are emitted that many times in order. Entries of other types
     * inside a repetition, and non-step entries without nested steps, add nothing. nrSteps numbers
     * steps from 0 across the whole list: a warm-up, a 3× repetition of 2 steps and a cool-down
     * give 8 steps numbered 0–7.
     */
    public static List<WorkoutStepEntity> getTrainingPeaksWorkoutSteps(List<TrainingPeaksStructure> trainingPeaksStructures, int thresholdHr, int maxHr) {
        List<WorkoutStepEntity> workoutStepEntities = new ArrayList<>();
        int                     nrSteps             = 0;
        for (TrainingPeaksStructure trainingPeaksStructure : trainingPeaksStructures) {
            if (trainingPeaksStructure.getType().equals("Step")) {
                workoutStepEntities.add(getTrainingPeaksWorkoutStep(trainingPeaksStructure, nrSteps, thresholdHr, maxHr));
                nrSteps++;
            } else {
                if (trainingPeaksStructure.getSteps() != null) {
                    for (int i = 0; i < trainingPeaksStructure.getLength().getValue().intValue(); i++) {
                        //This will create too many workout steps until I have a smart way to make one loop out of X number of steps
                        for (TrainingPeaksStructure trainingPeaksStructureLoop : trainingPeaksStructure.getSteps()) {
                            if (trainingPeaksStructureLoop.getType().equals("Step")) {
                                workoutStepEntities.add(getTrainingPeaksWorkoutStep(trainingPeaksStructureLoop, nrSteps, thresholdHr, maxHr));
                                nrSteps++;
                            }
                        }
                    }
                }
            }
        }
        return workoutStepEntities;
    }

    /**
     * Only a "Second" length sets the duration; other units leave it at the entity's default. The
     * target type is set only for the three units handled below, so other intensity units leave
     * type and targets at their defaults.
     */
    public static WorkoutStepEntity getTrainingPeaksWorkoutStep(TrainingPeaksStructure trainingPeaksStructure, int nrSteps, int thresholdHr, int maxHr) {
        WorkoutStepEntity workoutStepEntity = new WorkoutStepEntity();
        workoutStepEntity.setWorkoutStep(nrSteps);
        if (trainingPeaksStructure.getLength().getUnit().equals("Second")) {
            workoutStepEntity.setDurationTime(trainingPeaksStructure.getLength().getValue().longValue());
        }
        if (trainingPeaksStructure.getIntensityTarget().getUnit().equals("PercentOfFtp")) {
            // The percentage is turned into an FTP fraction with a band of 5 points each side; 90
            // gives 0.85 to 0.95.
            workoutStepEntity.setTargetPowerLow((double) trainingPeaksStructure.getIntensityTarget().getValue() / 100.00 - 0.05);
            workoutStepEntity.setTargetPowerHigh((double) trainingPeaksStructure.getIntensityTarget().getValue() / 100.00 + 0.05);
            workoutStepEntity.setTargetType(0); //0 = TARGET_POWER
        } else {
            if (trainingPeaksStructure.getIntensityTarget().getUnit().equals("PercentOfMaxHr")) {
                workoutStepEntity.setTargetType(1); //1 = TARGET_HEART_RATE
                // The percentage of max HR gives a centre value with 7.5 bpm each side, rounded;
                // 80% of 190 is 152, giving a band around 144.5 to 159.5 before rounding.
                workoutStepEntity.setTargetHeartRateLow((int) MathUtilities.roundDecimal((double) trainingPeaksStructure.getIntensityTarget().getValue() / 100.00 * maxHr - 7.5, 0));
                workoutStepEntity.setTargetHeartRateHigh((int) MathUtilities.roundDecimal((double) trainingPeaksStructure.getIntensityTarget().getValue() / 100.00 * maxHr + 7.5, 0));
            } else {
                if (trainingPeaksStructure.getIntensityTarget().getUnit().equals("PercentOfThresholdHr")) {
                    workoutStepEntity.setTargetType(2); //2 = TARGET_HR_THRESHOLD
                    // Same band as above, but scaled by the threshold heart rate derived from the
                    // stored preferences.
                    workoutStepEntity.setTargetHeartRateLow((int) MathUtilities.roundDecimal((double) trainingPeaksStructure.getIntensityTarget().getValue() / 100.00 * thresholdHr - 7.5, 0));
                    workoutStepEntity.setTargetHeartRateHigh((int) MathUtilities.roundDecimal((double) trainingPeaksStructure.getIntensityTarget().getValue() / 100.00 * thresholdHr + 7.5, 0));
                }
            }
        }
        // Cadence is optional; when present it becomes a band of 5 rpm each side, so 90 gives
        // 85–95.
        if (trainingPeaksStructure.getCadenceTarget() != null) {
            workoutStepEntity.setTargetCadenceLow(trainingPeaksStructure.getCadenceTarget().getValue().intValue() - 5);
            workoutStepEntity.setTargetCadenceHigh(trainingPeaksStructure.getCadenceTarget().getValue().intValue() + 5);
        }
        return workoutStepEntity;
    }

    /**
     * Returns the first problem found, else the OK code. Top-level steps are checked only for a
     * "Meter" length; steps nested in repetitions only for "Rpe" or "PercentOfThresholdSpeed"
     * intensity units. The repeat loop checks the same nested steps on each pass, which cannot
     * change the result.
     */
    public static int checkUnitTypes(List<TrainingPeaksStructure> trainingPeaksStructures) {
        int valueReturn = TRAININGPEAKS_WORKOUT_CONVERSION_OK;
        steps:
        for (TrainingPeaksStructure trainingPeaksStructure : trainingPeaksStructures) {
            if (trainingPeaksStructure.getType().equals("Step")) {
                if (trainingPeaksStructure.getLength().getUnit().equals("Meter")) {
                    valueReturn = TRAININGPEAKS_WORKOUT_CONVERSION_ERROR_LENGTH_UNIT_METERS;
                    // This plain break leaves the outer loop, since that is the innermost loop
                    // enclosing it.
                    break;
                }
            } else {
                if (trainingPeaksStructure.getSteps() != null) {
                    for (int i = 0; i < trainingPeaksStructure.getLength().getValue().intValue(); i++) {
                        for (TrainingPeaksStructure trainingPeaksStructureLoop : trainingPeaksStructure.getSteps()) {
                            if (trainingPeaksStructureLoop.getType().equals("Step")) {
                                if (trainingPeaksStructureLoop.getIntensityTarget().getUnit().equals("Rpe")) {
                                    valueReturn = TRAININGPEAKS_WORKOUT_CONVERSION_ERROR_INTENSITY_TARGET_RPE;
                                    // The labelled break leaves all three loops at once so the
                                    // first error code found is kept.
                                    break steps;
                                } else {
                                    if (trainingPeaksStructureLoop.getIntensityTarget().getUnit().equals("PercentOfThresholdSpeed")) {
                                        valueReturn = TRAININGPEAKS_WORKOUT_CONVERSION_ERROR_INTENSITY_TARGET_SPEED_THRESHOLD;
                                        break steps;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return valueReturn;
    }

    /**
     * Zones are set by the heart rate's share of threshold HR: below 75% is 1, below 85% is 2,
     * below 95% is 3, below 100% is 4, else 5. With a threshold of 160, 150 bpm is at least 136
     * but below 152, so it is zone 3.
     */
    public static int getJoinZoneHr(int HR, int thresholdHR) {
        int hrZone = 0;

        if (HR < (0.75 * thresholdHR)) {
            hrZone = 1;
        } else if (HR < (0.85 * thresholdHR)) {
            hrZone = 2;
        } else if (HR < (0.95 * thresholdHR)) {
            hrZone = 3;
        } else if (HR < (1.0 * thresholdHR)) {
            hrZone = 4;
        } else {
            hrZone = 5;
        }
        return hrZone;
    }

    /**
     * Power is a fraction of FTP, as stored in step targets; 0.90 is at least 0.85 but below 0.95,
     * so it is zone 3.
     */
    public static int getJoinZonePower(double power) {
        int powerZone = 0;

        if (power < 0.65) {
            powerZone = 1;
        } else if (power < 0.85) {
            powerZone = 2;
        } else if (power < 0.95) {
            powerZone = 3;
        } else if (power < 1.05) {
            powerZone = 4;
        } else {
            powerZone = 5;
        }
        return powerZone;
    }

}
