/*
 * Writes Athlete objects into the ObjectBox store. put hands the entity's fields to the native
 * cursor in five collect calls: the first is flagged PUT_FLAG_FIRST, and the last is flagged
 * PUT_FLAG_COMPLETE and carries the entity's id. It then sets the returned id on the entity, links
 * the entity to the store and saves its shoes, clubs and bikes lists. Property ids are read once
 * from Athlete_, and Factory lets Athlete_ create this cursor for a transaction.
 */
package com.belrivan.bico.integration.strava.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox generated Cursor implementation for "Athlete".
 * Note that this is a low-level class: usually you should use {@link Box}
 * instances to access entity data.
 */
public final class AthleteCursor extends Cursor<Athlete> {
    
    private static final Athlete_.AthleteIdGetter ID_GETTER = Athlete_.__ID_GETTER;
    
    /**
     * Property ids are cached from Athlete_ once, so each put uses plain ints instead of looking
     * them up.
     */
    private static final int __ID_strava_id = Athlete_.strava_id.id;
    private static final int __ID_resource_state = Athlete_.resource_state.id;
    private static final int __ID_firstname = Athlete_.firstname.id;
    private static final int __ID_lastname = Athlete_.lastname.id;
    private static final int __ID_profile_medium = Athlete_.profile_medium.id;
    private static final int __ID_profile = Athlete_.profile.id;
    private static final int __ID_city = Athlete_.city.id;
    private static final int __ID_state = Athlete_.state.id;
    private static final int __ID_country = Athlete_.country.id;
    private static final int __ID_sex = Athlete_.sex.id;
    private static final int __ID_friend = Athlete_.friend.id;
    private static final int __ID_follower = Athlete_.follower.id;
    private static final int __ID_premium = Athlete_.premium.id;
    private static final int __ID_summit = Athlete_.summit.id;
    private static final int __ID_created_at = Athlete_.created_at.id;
    private static final int __ID_updated_at = Athlete_.updated_at.id;
    private static final int __ID_follower_count = Athlete_.follower_count.id;
    private static final int __ID_friend_count = Athlete_.friend_count.id;
    private static final int __ID_mutual_friend_count = Athlete_.mutual_friend_count.id;
    private static final int __ID_measurement_preference = Athlete_.measurement_preference.id;
    private static final int __ID_ftp = Athlete_.ftp.id;
    private static final int __ID_weight = Athlete_.weight.id;
    
    @io.objectbox.annotation.apihint.Internal
    public AthleteCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Athlete_.__INSTANCE, boxStore);
    }
    
    @Override
    public long getId(Athlete entity) {
        return ID_GETTER.getId(entity);
    }
    
    @Override
    public long put(Athlete entity) {
        String resource_state = entity.getResource_state();
        // A null string gets id 0, the same id used for the unused padding slots, so null fields
        // are passed as absent rather than as values.
        int __id2 = resource_state != null ? __ID_resource_state : 0;
        String firstname = entity.getFirstname();
        int __id3 = firstname != null ? __ID_firstname : 0;
        String lastname = entity.getLastname();
        int __id4 = lastname != null ? __ID_lastname : 0;
        String profile_medium = entity.getProfile_medium();
        int __id5 = profile_medium != null ? __ID_profile_medium : 0;
        // collect400000 takes four string slots per call, so the twelve strings before updated_at
        // go out in three such calls. Only the first call carries PUT_FLAG_FIRST, and each
        // intermediate call passes entity id 0.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, resource_state, __id3, firstname, __id4, lastname, __id5, profile_medium);
        String profile = entity.getProfile();
        int __id6 = profile != null ? __ID_profile : 0;
        String city = entity.getCity();
        int __id7 = city != null ? __ID_city : 0;
        String state = entity.getState();
        int __id8 = state != null ? __ID_state : 0;
        String country = entity.getCountry();
        int __id9 = country != null ? __ID_country : 0;
        collect400000(cursor, 0, 0,
                __id6, profile, __id7, city, __id8, state, __id9, country);
        String sex = entity.getSex();
        int __id10 = sex != null ? __ID_sex : 0;
        String friend = entity.getFriend();
        int __id11 = friend != null ? __ID_friend : 0;
        String follower = entity.getFollower();
        int __id12 = follower != null ? __ID_follower : 0;
        String created_at = entity.getCreated_at();
        int __id13 = created_at != null ? __ID_created_at : 0;
        collect400000(cursor, 0, 0,
                __id10, sex, __id11, friend, __id12, follower, __id13, created_at);
        String updated_at = entity.getUpdated_at();
        int __id14 = updated_at != null ? __ID_updated_at : 0;
        String measurement_preference = entity.getMeasurement_preference();
        int __id16 = measurement_preference != null ? __ID_measurement_preference : 0;
        // This call carries the last two strings plus the numeric fields, with booleans written as
        // 1 or 0. Its single float slot holds ftp, which leaves weight for one more call.
        collect313311(cursor, 0, 0,
                __id14, updated_at, __id16, measurement_preference, 0, null, 0, null,
                __ID_strava_id, entity.getStrava_id(),
                __ID_follower_count, entity.getFollower_count(),
                __ID_friend_count, entity.getFriend_count(),
                __ID_mutual_friend_count, entity.getMutual_friend_count(),
                __ID_premium, entity.isPremium() ? 1 : 0,
                __ID_summit, entity.isSummit() ? 1 : 0,
                __ID_ftp, entity.getFtp(),
                0, 0.0);
        // Only this final call carries the entity's id and PUT_FLAG_COMPLETE. Its return value is
        // the stored id; for example, an entity with id 0 is given a new one here.
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                __ID_weight, entity.getWeight(),
                0, 0.0);
        // The id is set before the relation lists are applied, so their changes are saved against
        // this athlete's stored id.
        entity.setId(id);
        
        attachEntity(entity);
        // Shoes and bikes are both Gear lists, but each goes through its own relation defined in
        // Athlete_.
        checkApplyToManyToDb(entity.shoesRelation, Gear.class);
        checkApplyToManyToDb(entity.clubsRelation, Club.class);
        checkApplyToManyToDb(entity.bikesRelation, Gear.class);
        return id;
    }

    private void attachEntity(Athlete entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @io.objectbox.annotation.apihint.Internal
    static final class Factory implements CursorFactory<Athlete> {
        @Override
        public Cursor<Athlete> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new AthleteCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
