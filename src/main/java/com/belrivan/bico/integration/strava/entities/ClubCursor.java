/*
 * Writes Club objects into the ObjectBox store. put fits all of a club's fields into a single
 * collect313311 call flagged both first and complete. It then sets the returned id on the entity,
 * links the entity to the store and saves the club's athlete list, which is the Club side of
 * Athlete_.clubsRelation.
 */
package com.belrivan.bico.integration.strava.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox generated Cursor implementation for "Club".
 * Note that this is a low-level class: usually you should use {@link Box}
 * instances to access entity data.
 */
public final class ClubCursor extends Cursor<Club> {
    
    private static final Club_.ClubIdGetter ID_GETTER = Club_.__ID_GETTER;
    
    private static final int __ID_strava_id = Club_.strava_id.id;
    private static final int __ID_resource_state = Club_.resource_state.id;
    private static final int __ID_name = Club_.name.id;
    
    @io.objectbox.annotation.apihint.Internal
    public ClubCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Club_.__INSTANCE, boxStore);
    }
    
    @Override
    public long getId(Club entity) {
        return ID_GETTER.getId(entity);
    }
    
    @Override
    public long put(Club entity) {
        String name = entity.getName();
        // A null name is passed with id 0, like the unused slots, so it is sent as absent.
        int __id2 = name != null ? __ID_name : 0;
        // strava_id and resource_state go in numeric slots, so a Club's resource state is a
        // number, unlike Athlete's string.
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, name, 0, null, 0, null, 0, null,
                __ID_strava_id, entity.getStrava_id(),
                __ID_resource_state, entity.getResource_state(),
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0.0F,
                0, 0.0);
        entity.setId(id);
        
        attachEntity(entity);
        // This runs after setId, so athlete links are stored against the club's assigned id.
        checkApplyToManyToDb(entity.getAthleteRelation(), Athlete.class);
        return id;
    }

    private void attachEntity(Club entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @io.objectbox.annotation.apihint.Internal
    static final class Factory implements CursorFactory<Club> {
        @Override
        public Cursor<Club> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ClubCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
