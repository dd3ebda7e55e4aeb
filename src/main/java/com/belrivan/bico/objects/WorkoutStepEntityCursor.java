/*
 * Maps a WorkoutStepEntity onto the store's property slots and writes it, returning the id the
 * store assigns. put first stores the parent workout if its to-one relation needs that, then
 * writes the scalar fields in two collect313311 calls, sets the assigned id on the entity, and
 * only then applies pending changes to the text-message list. The property ids it writes under are
 * copied from WorkoutStepEntity_, so both must stay in step. Factory is the only place that builds
 * the cursor from a transaction and native handle.
 */
package com.belrivan.bico.objects;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor for {@link WorkoutStepEntity} entity.
 */
public final class WorkoutStepEntityCursor extends Cursor<WorkoutStepEntity> {
    /**
     * Shared with WorkoutStepEntity_, so getId here and the entity info read the id through one
     * getter.
     */
    private static final WorkoutStepEntity_.WorkoutStepEntityIdGetter ID_GETTER
            = WorkoutStepEntity_.__ID_GETTER;
    /**
     * Property ids read once from WorkoutStepEntity_ when the class loads; each is the key put
     * writes a value under, and a 0 passed in a key slot makes that slot ignored.
     */
    private final static int __ID_workoutStep = WorkoutStepEntity_.workoutStep.id;
    private final static int __ID_workoutStepName = WorkoutStepEntity_.workoutStepName.id;
    private final static int __ID_durationTime = WorkoutStepEntity_.durationTime.id;
    private final static int __ID_targetType = WorkoutStepEntity_.targetType.id;
    private final static int __ID_targetPowerLow = WorkoutStepEntity_.targetPowerLow.id;
    private final static int __ID_targetPowerHigh = WorkoutStepEntity_.targetPowerHigh.id;
    private final static int __ID_targetHeartRateLow = WorkoutStepEntity_.targetHeartRateLow.id;
    private final static int __ID_targetHeartRateHigh = WorkoutStepEntity_.targetHeartRateHigh.id;
    private final static int __ID_targetCadenceLow = WorkoutStepEntity_.targetCadenceLow.id;
    private final static int __ID_targetCadenceHigh = WorkoutStepEntity_.targetCadenceHigh.id;
    private final static int __ID_active = WorkoutStepEntity_.active.id;
    private final static int __ID_durationExtensionTime = WorkoutStepEntity_.durationExtensionTime.id;
    private final static int __ID_workoutEntityRelationId = WorkoutStepEntity_.workoutEntityRelationId.id;


    public WorkoutStepEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WorkoutStepEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(WorkoutStepEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(WorkoutStepEntity entity) {
        // A parent workout that still needs storing is put first through its own cursor, so
        // getTargetId below can return its id.
        ToOne<WorkoutEntity> _to_workoutEntityRelation = entity.workoutEntityRelation;
        if (_to_workoutEntityRelation != null && _to_workoutEntityRelation.internalRequiresPutTarget()) {
            Cursor<WorkoutEntity> target = getRelationTargetCursor(WorkoutEntity.class);
            try {
                _to_workoutEntityRelation.internalPutTarget(target);
            } finally {
                // Closed in finally so the extra cursor is released even if putting the target
                // throws.
                target.close();
            }
        }
        String workoutStepName = entity.getWorkoutStepName();
        // A null name passes key 0, so the slot is skipped and nothing is written for it; a name
        // such as "Warmup" passes __ID_workoutStepName with the string.
        int __id2 = workoutStepName != null ? __ID_workoutStepName : 0;

        // First of two put calls (flag 1); the second one (flag 2) completes the object and yields its id.
        collect313311(cursor, 0, 1, __id2, workoutStepName,
                0, null, 0, null,
                0, null, __ID_durationTime,
                entity.getDurationTime(), __ID_durationExtensionTime,
                entity.getDurationExtensionTime(),
                __ID_workoutEntityRelationId, entity.workoutEntityRelation.getTargetId(), __ID_workoutStep,
                entity.getWorkoutStep(), __ID_targetType, entity.getTargetType(), __ID_targetHeartRateLow,
                entity.getTargetHeartRateLow(),
                0, 0, __ID_targetPowerLow, entity.getTargetPowerLow());
        // The eight values above and the five here together cover all thirteen non-id properties
        // once each. Each call has a single double slot, so targetPowerHigh needs this second
        // call. Int getters sit in long slots, and active is written as 1 or 0.
        long __assignedId = collect313311(cursor, entity.getId(), 2, 0, null,
                0, null, 0, null,
                0, null, __ID_targetHeartRateHigh,
                entity.getTargetHeartRateHigh(), __ID_targetCadenceLow,
                entity.getTargetCadenceLow(),
                __ID_targetCadenceHigh,
                entity.getTargetCadenceHigh(), __ID_active,
                entity.getActive() ? 1 : 0,
                0, 0, 0, 0, 0, 0,
                __ID_targetPowerHigh,
                entity.getTargetPowerHigh());
        // The id is set before the to-many step, because stored text messages refer back to this
        // step by its id.
        entity.setId(__assignedId);
        attachEntity(entity);
        checkApplyToManyToDb(entity.workoutTextMessagesRelation, WorkoutTextMessage.class);
        return __assignedId;
    }

    private void attachEntity(WorkoutStepEntity entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Used by generated code only.
     */
    static final class Factory implements CursorFactory<WorkoutStepEntity> {
        @Override
        public Cursor<WorkoutStepEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Wraps the native cursor handle in this class for the given transaction and store.
            return new WorkoutStepEntityCursor(tx, cursor, boxStore);
        }
    }
}
