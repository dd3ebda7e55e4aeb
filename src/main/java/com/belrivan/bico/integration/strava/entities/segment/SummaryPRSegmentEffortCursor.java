/*
 * Writes SummaryPRSegmentEffort objects to the ObjectBox store. Factory creates one cursor for a
 * transaction and native cursor handle. put gathers the entity's fields with property ids cached
 * from SummaryPRSegmentEffort_, passes them in one collect313311 call, and writes the returned id
 * back into the entity.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link SummaryPRSegmentEffort}.
 */
public final class SummaryPRSegmentEffortCursor extends Cursor<SummaryPRSegmentEffort> {

    private static final SummaryPRSegmentEffort_.SummaryPRSegmentEffortIdGetter ID_GETTER = SummaryPRSegmentEffort_.__ID_GETTER;

    @Override
    public long getId(SummaryPRSegmentEffort entity) {
        return ID_GETTER.getId(entity);
    }

    private final static int __ID_pr_activity_id = SummaryPRSegmentEffort_.pr_activity_id.id;

    private final static int __ID_pr_elapsed_time = SummaryPRSegmentEffort_.pr_elapsed_time.id;

    private final static int __ID_pr_date = SummaryPRSegmentEffort_.pr_date.id;

    private final static int __ID_effort_count = SummaryPRSegmentEffort_.effort_count.id;

    public SummaryPRSegmentEffortCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SummaryPRSegmentEffort_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(SummaryPRSegmentEffort entity) {
        String pr_dateLocal = entity.getPr_date();
        // A null pr_date gets field id 0, which marks its slot as unused, so nothing is written
        // for it.
        int __id5 = pr_dateLocal != null ? __ID_pr_date : 0;

        // Pairs with id 0 are empty slots; the three numbers go in as id/value pairs after the
        // string slots. A nonzero entity id overwrites that record, while 0 asks the store to
        // assign a new one.
        long id = collect313311(cursor, entity.getId(), 3, __id5, pr_dateLocal, 0, null, 0, null, 0, null,
                __ID_pr_activity_id, entity.getPr_activity_id(),
                __ID_pr_elapsed_time, entity.getPr_elapsed_time(),
                __ID_effort_count, entity.getEffort_count(),
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Keeping the assigned id means a second put of the same object updates it rather than
        // adding a copy.
        entity.setId(id);
        return id;
    }

    static final class Factory implements CursorFactory<SummaryPRSegmentEffort> {
        @Override
        public Cursor<SummaryPRSegmentEffort> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SummaryPRSegmentEffortCursor(tx, cursor, boxStore);
        }
    }

}
