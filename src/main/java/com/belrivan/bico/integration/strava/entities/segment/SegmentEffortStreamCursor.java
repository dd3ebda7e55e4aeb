/*
 * Writes SegmentEffortStream objects through a native ObjectBox cursor. put first stores any
 * distance, time or latlng stream target that still needs storing. It then sends the two Strava
 * ids and the three relation target ids in two collect calls: the first starts the put and the
 * second completes it with the entity's id. Finally it writes the resulting id and the store
 * reference back onto the entity. Factory, referenced from SegmentEffortStream_, builds this
 * cursor for a transaction.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class SegmentEffortStreamCursor extends Cursor<SegmentEffortStream> {
    private static final SegmentEffortStream_.SegmentEffortStreamIdGetter ID_GETTER = SegmentEffortStream_.__ID_GETTER;

    /**
     * Property ids looked up once from SegmentEffortStream_ and paired with values in put.
     */
    private static final int __ID_strava_segment_id = SegmentEffortStream_.strava_segment_id.id;
    private static final int __ID_strava_segment_effort_id = SegmentEffortStream_.strava_segment_effort_id.id;
    private static final int __ID_distanceStreamRelationId = SegmentEffortStream_.distanceStreamRelationId.id;
    private static final int __ID_timeStreamRelationId = SegmentEffortStream_.timeStreamRelationId.id;
    private static final int __ID_latlngStreamRelationId = SegmentEffortStream_.latlngStreamRelationId.id;

    public SegmentEffortStreamCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SegmentEffortStream_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SegmentEffortStream entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(SegmentEffortStream entity) {
        // Storing pending targets first gives them ids, so the relation columns written below
        // point to stored objects rather than holding 0. The temporary target cursor is closed
        // right after use.
        ToOne<DistanceStream> distanceStream = entity.distanceStreamRelation;
        if (distanceStream != null && distanceStream.internalRequiresPutTarget()) {
            try (Cursor<DistanceStream> targetCursor = getRelationTargetCursor(DistanceStream.class)) {
                distanceStream.internalPutTarget(targetCursor);
            }
        }
        ToOne<TimeStream> timeStream = entity.timeStreamRelation;
        if (timeStream != null && timeStream.internalRequiresPutTarget()) {
            try (Cursor<TimeStream> targetCursor = getRelationTargetCursor(TimeStream.class)) {
                timeStream.internalPutTarget(targetCursor);
            }
        }
        ToOne<LatLngStream> latlngStream = entity.latlngStreamRelation;
        if (latlngStream != null && latlngStream.internalRequiresPutTarget()) {
            try (Cursor<LatLngStream> targetCursor = getRelationTargetCursor(LatLngStream.class)) {
                latlngStream.internalPutTarget(targetCursor);
            }
        }

        // No string or byte-array slots are used. This first call, with key 0 and PUT_FLAG_FIRST,
        // carries the two Strava ids and the distance stream's target id.
        long __assignedId = collect313311(this.cursor, 0, PUT_FLAG_FIRST, 0, null, 0, null, 0, null, 0, null, __ID_strava_segment_id, entity.getStrava_segment_id(), __ID_strava_segment_effort_id, entity.getStrava_segment_effort_id(), __ID_distanceStreamRelationId, entity.distanceStreamRelation.getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The completing call passes the entity's id, which is 0 for a new object, and receives
        // the id the store used. The time and latlng target ids are written here.
        __assignedId = collect313311(this.cursor, entity.getId(), PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null, __ID_timeStreamRelationId, entity.timeStreamRelation.getTargetId(), __ID_latlngStreamRelationId, entity.latlngStreamRelation.getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(SegmentEffortStream entity) {
        // Gives the entity the store reference it keeps in its transient __boxStore field.
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Used by the store, through SegmentEffortStream_.__CURSOR_FACTORY, to obtain a cursor bound
     * to a transaction.
     */
    static final class Factory implements CursorFactory<SegmentEffortStream> {
        @Override
        public Cursor<SegmentEffortStream> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SegmentEffortStreamCursor(tx, cursor, boxStore);
        }
    }
}
