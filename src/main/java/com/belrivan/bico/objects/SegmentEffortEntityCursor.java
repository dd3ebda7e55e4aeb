/*
 * Writes SegmentEffortEntity objects into the store. put first stores a pending Segment target so
 * the relation has an id. It then sends the nine non-id properties in two native calls, the first
 * opening the record and the second completing it with the entity's id. Finally it copies the
 * assigned id and the store back into the object. Factory creates these cursors for
 * SegmentEffortEntity_.
 */
package com.belrivan.bico.objects;

import com.belrivan.bico.integration.strava.entities.segment.Segment;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

@Internal
@SuppressWarnings("unchecked")
public final class SegmentEffortEntityCursor extends Cursor<SegmentEffortEntity> {

    private static final SegmentEffortEntity_.SegmentEffortEntityIdGetter ID_GETTER = SegmentEffortEntity_.__ID_GETTER;


    private static final int __ID_activityId = SegmentEffortEntity_.activityId.id;
    private static final int __ID_segmentId = SegmentEffortEntity_.segmentId.id;
    private static final int __ID_segmentEffortStartTimerTime = SegmentEffortEntity_.segmentEffortStartTimerTime.id;
    private static final int __ID_segmentEffortEndTimerTime = SegmentEffortEntity_.segmentEffortEndTimerTime.id;
    private static final int __ID_segmentEffortTime = SegmentEffortEntity_.segmentEffortTime.id;
    private static final int __ID_segmentPrTimeDelta = SegmentEffortEntity_.segmentPrTimeDelta.id;
    private static final int __ID_segmentSecondTimeDelta = SegmentEffortEntity_.segmentSecondTimeDelta.id;
    private static final int __ID_segmentThirdTimeDelta = SegmentEffortEntity_.segmentThirdTimeDelta.id;
    private static final int __ID_segmentRelationId = SegmentEffortEntity_.segmentRelationId.id;

    public SegmentEffortEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SegmentEffortEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SegmentEffortEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(SegmentEffortEntity entity) {
        {
            ToOne<Segment> relationToOne = entity.segmentRelation;
            // Only a target that still needs storing is put, through a cursor for Segment that is
            // closed in finally even if the put throws. This must run before
            // segmentRelation.getTargetId() below, so that call reads the target's stored id.
            if (relationToOne != null && relationToOne.internalRequiresPutTarget()) {
                Cursor<Segment> targetCursor = (Cursor<Segment>) getRelationTargetCursor(Segment.class);
                try {
                    relationToOne.internalPutTarget(targetCursor);
                } finally {
                    targetCursor.close();
                }
            }
        }
        
        // Key 0 and PUT_FLAG_FIRST open the write. This call carries the two long properties and
        // three of the double properties, with the float slots unused.
        collect002033(cursor, 0, PUT_FLAG_FIRST,
                __ID_activityId, entity.activityId,__ID_segmentId, entity.segmentId,
                0,0, 0,0, 0,0,
                __ID_segmentEffortTime, entity.segmentEffortTime,
                __ID_segmentPrTimeDelta, entity.segmentPrTimeDelta,
                __ID_segmentSecondTimeDelta, entity.segmentSecondTimeDelta);
        
        // PUT_FLAG_COMPLETE finishes the same write with the remaining four properties and the
        // entity's own id. An id of 0 makes the store assign a new one, which is returned.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                0, null,
                0, null,
                0, null,
                0, null,  __ID_segmentEffortStartTimerTime, entity.segmentEffortStartTimerTime, __ID_segmentEffortEndTimerTime, entity.segmentEffortEndTimerTime, __ID_segmentRelationId, entity.segmentRelation.getTargetId(),
                0, 0, 0, 0,
                0, 0, 0, 0,
                __ID_segmentThirdTimeDelta, entity.segmentThirdTimeDelta);
        entity.id = __assignedId;
        
        // Lets the ToOne reach the store later when it loads its target.
        entity.__boxStore = this.boxStoreForEntities;
        

        return __assignedId;
    }


    static final class Factory implements CursorFactory<SegmentEffortEntity> {
        @Override
        public Cursor<SegmentEffortEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SegmentEffortEntityCursor(tx, cursor, boxStore);
        }
    }
}
