/*
 * ObjectBox cursor that writes TrainingPeaksWorkout objects into the store. Property ids are
 * copied from TrainingPeaksWorkout_ into static fields once, at class load. put reads each
 * property, replaces the id of a null value with 0, and passes everything through three collect
 * calls: the first is flagged PUT_FLAG_FIRST and the last PUT_FLAG_COMPLETE, which returns the id
 * the store used. That id is written back into the entity. Factory lets the store create these
 * cursors for a transaction.
 */
package com.belrivan.bico.integration.trainingpeaks.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class TrainingPeaksWorkoutCursor extends Cursor<TrainingPeaksWorkout> {

    private static final TrainingPeaksWorkout_.TrainingPeaksWorkoutIdGetter ID_GETTER = TrainingPeaksWorkout_.__ID_GETTER;

    private final static int __ID_trainingPeaks_id = TrainingPeaksWorkout_.trainingPeaks_id.id;
    private final static int __ID_Title = TrainingPeaksWorkout_.Title.id;
    private final static int __ID_Description = TrainingPeaksWorkout_.Description.id;
    private final static int __ID_WorkoutDay = TrainingPeaksWorkout_.WorkoutDay.id;
    private final static int __ID_WorkoutType = TrainingPeaksWorkout_.WorkoutType.id;
    private final static int __ID_TotalTimePlanned = TrainingPeaksWorkout_.TotalTimePlanned.id;
    private final static int __ID_DistancePlanned = TrainingPeaksWorkout_.DistancePlanned.id;
    private final static int __ID_TssPlanned = TrainingPeaksWorkout_.TssPlanned.id;
    private final static int __ID_IFPlanned = TrainingPeaksWorkout_.IFPlanned.id;

    public TrainingPeaksWorkoutCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TrainingPeaksWorkout_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(TrainingPeaksWorkout entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @noinspection ConstantConditions
     */
    @Override
    public long put(TrainingPeaksWorkout entity) {
        String Title = entity.getTitle();
        // A null value gets property id 0, so the collect call skips it instead of writing an
        // empty string.
        int __id3 = Title != null ? __ID_Title : 0;
        String Description = entity.getDescription();
        int __id4 = Description != null ? __ID_Description : 0;
        String WorkoutDay = entity.getWorkoutDay();
        int __id5 = WorkoutDay != null ? __ID_WorkoutDay : 0;
        String WorkoutType = entity.getWorkoutType();
        int __id6 = WorkoutType != null ? __ID_WorkoutType : 0;
        Double DistancePlanned = entity.getDistancePlanned();
        int __id11 = DistancePlanned != null ? __ID_DistancePlanned : 0;
        Double TssPlanned = entity.getTssPlanned();
        int __id12 = TssPlanned != null ? __ID_TssPlanned : 0;
        Double IFPlanned = entity.getIFPlanned();
        int __id13 = IFPlanned != null ? __ID_IFPlanned : 0;
        String TotalTimePlanned = entity.getTotalTimePlanned();
        int __id10 = TotalTimePlanned != null ? __ID_TotalTimePlanned : 0;

        // Opens the put with the four string properties.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id3, Title, __id4, Description, __id5, WorkoutDay, __id6, WorkoutType);
        // Carries TotalTimePlanned, the remote trainingPeaks_id and DistancePlanned; for example,
        // a null DistancePlanned makes __id11 0 and passes 0 as the value.
        collect313311(cursor, 0, 0, __id10, TotalTimePlanned, 0, null, 0, null, 0, null, __ID_trainingPeaks_id, entity.getTrainingPeaks_id(), 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __id11, __id11 != 0 ? DistancePlanned : 0);
        // An entity id of 0 makes ObjectBox assign a new id; a non-zero id updates that object.
        long __assignedId = collect002033(cursor, entity.getId(), PUT_FLAG_COMPLETE, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __id12, __id12 != 0 ? TssPlanned : 0, __id13,
                __id13 != 0 ? IFPlanned : 0, 0, 0);

        // Writing the id back means a second put of the same object updates it rather than
        // inserting a copy.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * Used by the store to build a cursor for each transaction.
     */
    static final class Factory implements CursorFactory<TrainingPeaksWorkout> {
        @Override
        public Cursor<TrainingPeaksWorkout> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TrainingPeaksWorkoutCursor(tx, cursor, boxStore);
        }
    }
}
