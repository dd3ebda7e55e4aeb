/*
 * Writes Gear entities into an ObjectBox store. put first stores a pending Athlete target of the
 * to-one relation, then sends the fields in two collect calls, the first opening the record and
 * the second completing it with the entity's id. It then writes the returned id back and attaches
 * the store to the entity. The store gets instances through Factory, which Gear_ exposes as its
 * cursor factory, and the property ids are read from Gear_ once, at class load.
 */
package com.belrivan.bico.integration.strava.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

/**
 * Cursor for entity "Gear"
 */
public final class GearCursor extends Cursor<Gear> {
    @Internal
    private static final Gear_.GearIdGetter ID_GETTER = Gear_.__ID_GETTER;

    /**
     * Property ids copied from Gear_ so put can pass plain ints; these are ids, not ordinals, e.g.
     * 2 for strava_id.
     */
    private final static int __ID_strava_id = Gear_.strava_id.id;
    private final static int __ID_primary = Gear_.primary.id;
    private final static int __ID_name = Gear_.name.id;
    private final static int __ID_distance = Gear_.distance.id;
    private final static int __ID_brand_name = Gear_.brand_name.id;
    private final static int __ID_model_name = Gear_.model_name.id;
    private final static int __ID_frame_type = Gear_.frame_type.id;
    private final static int __ID_description = Gear_.description.id;
    private final static int __ID_resource_state = Gear_.resource_state.id;
    private final static int __ID_athleteRelationId = Gear_.athleteRelationId.id;

    public GearCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Gear_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Gear entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given Gear in the database.
     * Gets a generated ID for an insert and sets the ID on the entity.
     *
     * The to-one relation target is put first, if it has not been put yet.
     *
     * @return The ID of the entity (new or existing).
     */
    @SuppressWarnings("ConstantConditions") // Avoid null check warnings
    @Override
    public final long put(Gear entity) {

        // call to-one puts
        io.objectbox.relation.ToOne<Athlete> athleteRelation = entity.getAthleteRelation();
        // A target that has not been put yet must be stored before this Gear, so that getTargetId
        // in the completing call below returns its assigned id rather than 0.
        if (athleteRelation != null && athleteRelation.internalRequiresPutTarget()) {
            // try-with-resources closes the target cursor as soon as the target is stored.
            try (Cursor<Athlete> targetCursor = getRelationTargetCursor(Athlete.class)) {
                athleteRelation.internalPutTarget(targetCursor);
            }
        }

        String name = entity.getName();
        // A null string gets property id 0, which marks its slot as empty, so the property is left
        // unset rather than written.
        int __id4 = name != null ? __ID_name : 0;
        String brand_name = entity.getBrand_name();
        int __id5 = brand_name != null ? __ID_brand_name : 0;
        String model_name = entity.getModel_name();
        int __id6 = model_name != null ? __ID_model_name : 0;
        String description = entity.getDescription();
        int __id7 = description != null ? __ID_description : 0;
        String frame_type = entity.getFrame_type();
        int __id8 = frame_type != null ? __ID_frame_type : 0;
        String strava_id = entity.getStrava_id();
        int __id9 = strava_id != null ? __ID_strava_id : 0;

        // Opens the record with key 0 and PUT_FLAG_FIRST; this call carries four of the six
        // strings, and the other two go in the next call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id9, strava_id, __id4, name, __id5, brand_name, __id6, model_name);

        // Finishes the record with the entity's own id: with id 0 the store assigns a new one,
        // otherwise the existing record is overwritten. Values go as id/value pairs, pairs of 0
        // fill unused slots, and primary is sent as 1 or 0.
        long id2 = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id8, frame_type, __id7, description, 0, null, 0, null,
                __ID_athleteRelationId, entity.getAthleteRelation().getTargetId(), __ID_resource_state, entity.getResource_state(),
                __ID_primary, entity.getPrimary() ? 1 : 0,
                0,0, 0,0, 0,0,
                __ID_distance, entity.getDistance(), 0, 0);

        // With the returned id written back, a second put of the same object updates the record
        // instead of inserting a new one.
        entity.setId(id2);
        attachEntity(entity);

        return id2;
    }

    private void attachEntity(Gear entity) {
        // Gives the entity the store it was saved to, which its relation needs to load the Athlete
        // later.
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Creates a GearCursor for a transaction and native cursor handle on demand;
     * Gear_.__CURSOR_FACTORY holds the one instance.
     */
    @Internal
    static final class Factory implements io.objectbox.internal.CursorFactory<Gear> {
        @Override
        public Cursor<Gear> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GearCursor(tx, cursor, boxStore);
        }
    }
}
