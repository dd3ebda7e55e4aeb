/*
 * Writes SegmentEffort objects into an ObjectBox store inside a transaction. put first stores any
 * related Activity, Athlete or Segment that still needs storing, so that each relation has a real
 * target id. It then passes the entity's properties to the native cursor in four collect calls:
 * the first call starts the put and the last completes it. The id the store used is written back
 * onto the entity. Property ids are read once from SegmentEffort_ into static constants, and the
 * nested Factory builds a cursor for a given transaction and native handle.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import com.belrivan.bico.integration.strava.entities.Athlete;
import com.belrivan.bico.integration.strava.entities.activity.Activity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class SegmentEffortCursor extends Cursor<SegmentEffort> {
    private static final SegmentEffort_.SegmentEffortIdGetter ID_GETTER = SegmentEffort_.__ID_GETTER;

    /**
     * Numeric property ids from the SegmentEffort_ metadata, cached once so that every put can
     * pass them straight to the collect calls. Each id is paired with its value in put, and the
     * three relation ids carry the target ids of the entity's ToOne fields.
     */
    private static final int __ID_strava_id = SegmentEffort_.strava_id.id;
    private static final int __ID_elapsed_time = SegmentEffort_.elapsed_time.id;
    private static final int __ID_start_date = SegmentEffort_.start_date.id;
    private static final int __ID_start_date_local = SegmentEffort_.start_date_local.id;
    private static final int __ID_distance = SegmentEffort_.distance.id;
    private static final int __ID_is_kom = SegmentEffort_.is_kom.id;
    private static final int __ID_name = SegmentEffort_.name.id;
    private static final int __ID_moving_time = SegmentEffort_.moving_time.id;
    private static final int __ID_start_index = SegmentEffort_.start_index.id;
    private static final int __ID_end_index = SegmentEffort_.end_index.id;
    private static final int __ID_average_cadence = SegmentEffort_.average_cadence.id;
    private static final int __ID_average_watts = SegmentEffort_.average_watts.id;
    private static final int __ID_device_watts = SegmentEffort_.device_watts.id;
    private static final int __ID_average_heartrate = SegmentEffort_.average_heartrate.id;
    private static final int __ID_max_heartrate = SegmentEffort_.max_heartrate.id;
    private static final int __ID_segment_strava_id = SegmentEffort_.segment_strava_id.id;
    private static final int __ID_kom_rank = SegmentEffort_.kom_rank.id;
    private static final int __ID_pr_rank = SegmentEffort_.pr_rank.id;
    private static final int __ID_hidden = SegmentEffort_.hidden.id;
    private static final int __ID_useForStravaLiveSegments = SegmentEffort_.useForStravaLiveSegments.id;
    private static final int __ID_activityRelationId = SegmentEffort_.activityRelationId.id;
    private static final int __ID_athleteRelationId = SegmentEffort_.athleteRelationId.id;
    private static final int __ID_segmentRelationId = SegmentEffort_.segmentRelationId.id;

    public SegmentEffortCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Hands the native cursor handle, its transaction, the SegmentEffort_ metadata and the
        // store to the base Cursor.
        super(tx, cursor, SegmentEffort_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SegmentEffort entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(SegmentEffort entity) {
        // Each ToOne whose target still has to be stored is put first through a cursor for the
        // target type, and try-with-resources closes that cursor. Because of this, getTargetId
        // below returns a real id rather than 0. Example: a new Activity set on activityRelation
        // is stored here, and its new id then goes into activityRelationId.
        ToOne<Activity> activity = entity.activityRelation;
        if (activity != null && activity.internalRequiresPutTarget()) {
            try (Cursor<Activity> targetCursor = getRelationTargetCursor(Activity.class)) {
                activity.internalPutTarget(targetCursor);
            }
        }
        ToOne<Athlete> athlete = entity.athleteRelation;
        if (athlete != null && athlete.internalRequiresPutTarget()) {
            try (Cursor<Athlete> targetCursor = getRelationTargetCursor(Athlete.class)) {
                athlete.internalPutTarget(targetCursor);
            }
        }
        ToOne<Segment> segment = entity.segmentRelation;
        if (segment != null && segment.internalRequiresPutTarget()) {
            try (Cursor<Segment> targetCursor = getRelationTargetCursor(Segment.class)) {
                segment.internalPutTarget(targetCursor);
            }
        }

        String start_date = entity.getStart_date();
        // A null string gets property id 0, which makes its slot in the collect call unused, so
        // nothing is written for it. start_date_local and name are handled the same way.
        int __id12 = start_date != null ? __ID_start_date : 0;
        String start_date_local = entity.getStart_date_local();
        int __id14 = start_date_local != null ? __ID_start_date_local : 0;
        String name = entity.getName();
        int __id4 = name != null ? __ID_name : 0;

        // Arguments are (property id, value) pairs in fixed slots, and unused slots are passed as
        // (0, null) or (0, 0). This call opens the put with key 0 and PUT_FLAG_FIRST. The relation
        // ids are read from the ToOne fields, so those fields must not be null at this point.
        long __assignedId = collect313311(this.cursor, 0, PUT_FLAG_FIRST, __id12, start_date, __id14, start_date_local, __id4, name, 0, null, __ID_strava_id, entity.getStrava_id(), __ID_segment_strava_id, entity.segment_strava_id, __ID_activityRelationId, entity.activityRelation.getTargetId(), __ID_elapsed_time, entity.getElapsed_time(), __ID_moving_time, entity.getMoving_time(), __ID_start_index, entity.getStart_index(), __ID_distance, entity.getDistance(), 0, 0);
        // Continuation call with key 0 and no flags, carrying the remaining relation ids, the end
        // index, the ranks and the cadence. Booleans are written as 1 or 0.
        collect313311(this.cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_athleteRelationId, entity.athleteRelation.getTargetId(), __ID_segmentRelationId, entity.segmentRelation.getTargetId(), __ID_end_index, entity.getEnd_index(), __ID_kom_rank, entity.getKom_rank(), __ID_pr_rank, entity.getPr_rank(), __ID_is_kom, entity.isIs_kom() ? 1 : 0, __ID_average_cadence, entity.getAverage_cadence(), 0, 0);
        // Carries the two boolean flags as 1 or 0, plus the power and heart-rate values; all
        // trailing slots are unused.
        collect002033(this.cursor, 0, 0, __ID_device_watts, entity.isDevice_watts() ? 1 : 0, __ID_hidden, entity.isHidden() ? 1 : 0, __ID_average_watts, entity.getAverage_watts(), __ID_average_heartrate, entity.getAverage_heartrate(), __ID_max_heartrate, entity.getMax_heartrate(), 0, 0, 0, 0, 0, 0);
        // PUT_FLAG_COMPLETE ends the put and passes the entity's own id. With id 0 the store
        // assigns a new id; otherwise the object with that id is written. The id used is returned
        // in either case.
        __assignedId = collect004000(this.cursor, entity.getId(), PUT_FLAG_COMPLETE, __ID_useForStravaLiveSegments, entity.isUseForStravaLiveSegments() ? 1 : 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back means a later put of the same object updates it instead of inserting
        // a second copy.
        entity.setId(__assignedId);
        attachEntity(entity);
        return __assignedId;
    }

    /**
     * Keeps the store this object was written to in the entity's transient field.
     */
    private void attachEntity(SegmentEffort entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Lets the store create a SegmentEffortCursor for a transaction and native cursor handle.
     */
    static final class Factory implements CursorFactory<SegmentEffort> {
        @Override
        public Cursor<SegmentEffort> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SegmentEffortCursor(tx, cursor, boxStore);
        }
    }
}
