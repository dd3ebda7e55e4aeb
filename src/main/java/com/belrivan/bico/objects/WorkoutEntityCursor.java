/*
 * Writes WorkoutEntity objects into the ObjectBox store. put sends the four string fields in a
 * first call and the number and boolean fields in a second call that completes the row. It then
 * stores the returned id on the entity, attaches the entity to the store and applies its workout
 * step list. WorkoutEntity_ hands Factory to the store to create these cursors.
 */
package com.belrivan.bico.objects;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class WorkoutEntityCursor extends Cursor<WorkoutEntity> {

    private static final WorkoutEntity_.WorkoutEntityIdGetter ID_GETTER = WorkoutEntity_.__ID_GETTER;

    /**
     * Store property ids copied from WorkoutEntity_, used to tag each value passed in put.
     */
    private final static int __ID_third_party_id = WorkoutEntity_.third_party_id.id;
    private final static int __ID_workoutTitle = WorkoutEntity_.workoutTitle.id;
    private final static int __ID_workoutDescription = WorkoutEntity_.workoutDescription.id;
    private final static int __ID_dateCreated = WorkoutEntity_.dateCreated.id;
    private final static int __ID_datePlanned = WorkoutEntity_.datePlanned.id;
    private final static int __ID_loaded = WorkoutEntity_.loaded.id;
    private final static int __ID_duration = WorkoutEntity_.duration.id;

    public WorkoutEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WorkoutEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(WorkoutEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(WorkoutEntity entity) {
        String workoutTitle = entity.getWorkoutTitle();
        // A null string gets property id 0 instead of its own id, which leaves that slot empty, so
        // no value is written for it.
        int __id2 = workoutTitle != null ? __ID_workoutTitle : 0;
        String workoutDescription = entity.getWorkoutDescription();
        int __id3 = workoutDescription != null ? __ID_workoutDescription : 0;
        String dateCreated = entity.getDateCreated();
        int __id4 = dateCreated != null ? __ID_dateCreated : 0;
        String datePlanned = entity.getDatePlanned();
        int __id5 = datePlanned != null ? __ID_datePlanned : 0;

        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, workoutTitle, __id3, workoutDescription,
                __id4, dateCreated, __id5, datePlanned);

        // Completes the put started above, using the entity's current id, and returns the id the
        // row was stored under. loaded is passed as 1 or 0, and the final 0, 0 pair fills an
        // unused slot.
        long __id = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __ID_third_party_id, entity.getThird_party_id(),
                __ID_duration, entity.getDuration(),
                __ID_loaded, entity.getLoaded() ? 1 : 0,
                0, 0);

        entity.setId(__id);
        attachEntity(entity);
        // Runs after setId, so when the step list is applied the parent already carries its stored
        // id.
        checkApplyToManyToDb(entity.workoutStepsRelation, WorkoutStepEntity.class);

        return __id;
    }

    private void attachEntity(WorkoutEntity entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<WorkoutEntity> {
        public Cursor<WorkoutEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WorkoutEntityCursor(tx, cursor, boxStore);
        }
    }
}
