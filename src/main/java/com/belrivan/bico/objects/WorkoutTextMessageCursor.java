/*
 * Writes a WorkoutTextMessage to the store and returns its assigned id. put first stores the
 * parent step if its to-one relation needs that, then writes all fields in a single collect313311
 * call and sets the id on the entity. The property ids come from WorkoutTextMessage_.
 */
package com.belrivan.bico.objects;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor for {@link WorkoutTextMessage} entity.
 */
public final class WorkoutTextMessageCursor extends Cursor<WorkoutTextMessage> {
    private static final WorkoutTextMessage_.WorkoutTextMessageIdGetter ID_GETTER
            = WorkoutTextMessage_.__ID_GETTER;
    /**
     * Ids of the three non-id properties, used as slot keys in put.
     */
    private final static int __ID_timeOffSet = WorkoutTextMessage_.timeOffSet.id;
    private final static int __ID_textMessage = WorkoutTextMessage_.textMessage.id;
    private final static int __ID_workoutStepEntityRelationId = WorkoutTextMessage_.workoutStepEntityRelationId.id;


    public WorkoutTextMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WorkoutTextMessage_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(WorkoutTextMessage entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(WorkoutTextMessage entity) {
        ToOne<WorkoutStepEntity> _to_workoutStepEntityRelation = entity.workoutStepEntityRelation;
        // A parent step that still needs storing is put first through its own cursor, so
        // getTargetId can return its id.
        if (_to_workoutStepEntityRelation != null && _to_workoutStepEntityRelation.internalRequiresPutTarget()) {
            Cursor<WorkoutStepEntity> target = getRelationTargetCursor(WorkoutStepEntity.class);
            try {
                _to_workoutStepEntityRelation.internalPutTarget(target);
            } finally {
                target.close();
            }
        }
        String textMessage = entity.getTextMessage();
        int __id2 = textMessage != null ? __ID_textMessage : 0;

        // Flag 3 combines flags 1 and 2, so one call both starts and completes the write. A null
        // text passes key 0 and is skipped. timeOffSet, an int, goes in a long slot, and all
        // unused slots are zero.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id2, textMessage,
                0, null, 0, null, 0, null,
                __ID_workoutStepEntityRelationId, entity.workoutStepEntityRelation.getTargetId(),
                __ID_timeOffSet, entity.getTimeOffSet(),
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The returned id is written back so later puts of this object update it rather than
        // insert it again.
        entity.setId(__assignedId);
        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(WorkoutTextMessage entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Used by generated code only.
     */
    static final class Factory implements CursorFactory<WorkoutTextMessage> {
        @Override
        public Cursor<WorkoutTextMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WorkoutTextMessageCursor(tx, cursor, boxStore);
        }
    }
}
