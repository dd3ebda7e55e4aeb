/*
 * Writes RouteEntity objects into the store through a native cursor. put maps each field to the
 * property id cached from RouteEntity_, sends everything in one call, then copies the assigned id
 * back into the object. Factory is what RouteEntity_ hands the store to create these cursors.
 */
package com.belrivan.bico.objects;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

@Internal
@SuppressWarnings("unchecked")
public final class RouteEntityCursor extends Cursor<RouteEntity> {

    private final static RouteEntity_.RouteEntityIdGetter ID_GETTER = RouteEntity_.__ID_GETTER;


    private final static int
        __ID_routeId = RouteEntity_.routeId.id,
        __ID_lineColor = RouteEntity_.lineColor.id,
        __ID_startRow = RouteEntity_.startRow.id,
        __ID_endRow = RouteEntity_.endRow.id;

    public RouteEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RouteEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(RouteEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(RouteEntity entity) {
        String lineColor = entity.lineColor;
        // A null lineColor gets property id 0, which leaves that string slot empty instead of
        // writing null.
        int __id7 = lineColor != null ? __ID_lineColor : 0;
        
        // A single call flagged both first and complete stores the whole object. startRow and
        // endRow travel in long slots, and unused slots pass id 0.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id7, lineColor,
                0, null,
                0, null,
                0, null, __ID_routeId, entity.routeId,  __ID_startRow, entity.startRow, __ID_endRow, entity.endRow,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }
    static final class Factory implements CursorFactory<RouteEntity> {
        @Override
        public Cursor<RouteEntity> createCursor(Transaction transaction, long cursor, BoxStore boxStoreForEntities) {
            return new RouteEntityCursor(transaction, cursor, boxStoreForEntities);
        }
    }
}
