/*
 * Describes the SegmentEffort entity to the ObjectBox store. It holds one Property per stored
 * field, the id property, three to-one links (to Activity, Athlete and Segment) and the factory
 * that opens cursors. All of this lives in static fields. The static block builds the properties
 * first, then the array and id property, and last the RelationInfo objects, which need the link-id
 * properties to exist already. The interface methods only return these statics, so every caller
 * shares the same instances.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import com.belrivan.bico.integration.strava.entities.Athlete;
import com.belrivan.bico.integration.strava.entities.Athlete_;
import com.belrivan.bico.integration.strava.entities.activity.Activity;
import com.belrivan.bico.integration.strava.entities.activity.Activity_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class SegmentEffort_ implements EntityInfo<SegmentEffort> {

    public final static String __DB_NAME = "SegmentEffort";

    /**
     * Entity id in the store model; getEntityId returns the same number as a literal, so the two
     * must be changed together.
     */
    public final static int __ENTITY_ID = 13;

    public final static Class<SegmentEffort> __ENTITY_CLASS = SegmentEffort.class;

    public final static String __ENTITY_NAME = "SegmentEffort";

    public static final Property<SegmentEffort> id;

    public static final Property<SegmentEffort> strava_id;

    public static final Property<SegmentEffort> elapsed_time;

    public static final Property<SegmentEffort> start_date;

    public static final Property<SegmentEffort> start_date_local;

    public static final Property<SegmentEffort> distance;

    public static final Property<SegmentEffort> is_kom;

    public static final Property<SegmentEffort> name;

    public static final Property<SegmentEffort> moving_time;

    public static final Property<SegmentEffort> start_index;

    public static final Property<SegmentEffort> end_index;

    public static final Property<SegmentEffort> average_cadence;

    public static final Property<SegmentEffort> average_watts;

    public static final Property<SegmentEffort> device_watts;

    public static final Property<SegmentEffort> average_heartrate;

    public static final Property<SegmentEffort> max_heartrate;

    public static final Property<SegmentEffort> segment_strava_id;

    public static final Property<SegmentEffort> kom_rank;

    public static final Property<SegmentEffort> pr_rank;

    public static final Property<SegmentEffort> hidden;

    public static final Property<SegmentEffort> useForStravaLiveSegments;

    public static final Property<SegmentEffort> activityRelationId;

    public static final Property<SegmentEffort> athleteRelationId;

    public static final Property<SegmentEffort> segmentRelationId;

    public static final RelationInfo<SegmentEffort, Activity> activityRelation;

    public static final RelationInfo<SegmentEffort, Athlete> athleteRelation;

    public static final RelationInfo<SegmentEffort, Segment> segmentRelation;

    public final static Property<SegmentEffort>[] __ALL_PROPERTIES;

    public final static Property<SegmentEffort> __ID_PROPERTY;

    /**
     * Must stay above the static block: static fields initialise in source order, and every
     * Property and RelationInfo below receives __INSTANCE, which would still be null if this line
     * came later.
     */
    public final static SegmentEffort_ __INSTANCE = new SegmentEffort_();

    public final static CursorFactory<SegmentEffort> __CURSOR_FACTORY = new SegmentEffortCursor.Factory();

    static final SegmentEffortIdGetter __ID_GETTER = new SegmentEffortIdGetter();

    /**
     * Reads the entity's id through its getter; getIdGetter hands it out so the library can get
     * any SegmentEffort's id through one shared object.
     */
    final static class SegmentEffortIdGetter implements IdGetter<SegmentEffort> {
        public long getId(SegmentEffort object) {
            return object.getId();
        }
    }

    static {
        // Ordinal 0, property id 1; the true flag and the name "id" mark it as the key column that
        // __ID_PROPERTY later points to.
        id = new Property<SegmentEffort>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        // After __INSTANCE come the ordinal (the index in __ALL_PROPERTIES) and the property id
        // the store uses for the column; up to max_heartrate the id is always the ordinal plus
        // one.
        strava_id = new Property<SegmentEffort>(__INSTANCE, 1, 2, long.class, "strava_id");
        elapsed_time = new Property<SegmentEffort>(__INSTANCE, 2, 3, int.class, "elapsed_time");
        start_date = new Property<SegmentEffort>(__INSTANCE, 3, 4, String.class, "start_date");
        start_date_local = new Property<SegmentEffort>(__INSTANCE, 4, 5, String.class, "start_date_local");
        distance = new Property<SegmentEffort>(__INSTANCE, 5, 6, float.class, "distance");
        is_kom = new Property<SegmentEffort>(__INSTANCE, 6, 7, boolean.class, "is_kom");
        name = new Property<SegmentEffort>(__INSTANCE, 7, 8, String.class, "name");
        moving_time = new Property<SegmentEffort>(__INSTANCE, 8, 9, int.class, "moving_time");
        start_index = new Property<SegmentEffort>(__INSTANCE, 9, 10, int.class, "start_index");
        end_index = new Property<SegmentEffort>(__INSTANCE, 10, 11, int.class, "end_index");
        average_cadence = new Property<SegmentEffort>(__INSTANCE, 11, 12, float.class, "average_cadence");
        average_watts = new Property<SegmentEffort>(__INSTANCE, 12, 13, float.class, "average_watts");
        device_watts = new Property<SegmentEffort>(__INSTANCE, 13, 14, boolean.class, "device_watts");
        average_heartrate = new Property<SegmentEffort>(__INSTANCE, 14, 15, float.class, "average_heartrate");
        max_heartrate = new Property<SegmentEffort>(__INSTANCE, 15, 16, float.class, "max_heartrate");
        // Here the two numbers part: ordinal 16 but property id 24, while kom_rank below has
        // ordinal 17 and id 17, so a property id cannot be worked out from its position and a new
        // field needs an id not yet taken.
        segment_strava_id = new Property<SegmentEffort>(__INSTANCE, 16, 24, long.class, "segment_strava_id");
        kom_rank = new Property<SegmentEffort>(__INSTANCE, 17, 17, int.class, "kom_rank");
        pr_rank = new Property<SegmentEffort>(__INSTANCE, 18, 18, int.class, "pr_rank");
        hidden = new Property<SegmentEffort>(__INSTANCE, 19, 19, boolean.class, "hidden");
        // Ordinal 20 with property id 25, the highest id in this entity.
        useForStravaLiveSegments = new Property<SegmentEffort>(__INSTANCE, 20, 25, boolean.class, "useForStravaLiveSegments");
        // Each link-id property stores the id of the related object for one ToOne; ordinals 21 to
        // 23 map to property ids 20 to 22, and these must be built before the RelationInfo objects
        // that take them.
        activityRelationId = new Property<SegmentEffort>(__INSTANCE, 21, 20, long.class, "activityRelationId", true);
        athleteRelationId = new Property<SegmentEffort>(__INSTANCE, 22, 21, long.class, "athleteRelationId", true);
        segmentRelationId = new Property<SegmentEffort>(__INSTANCE, 23, 22, long.class, "segmentRelationId", true);

        // Index n must hold the property whose ordinal is n; this order matches the ordinals given
        // above, 0 through 23.
        __ALL_PROPERTIES = new Property[]{
            id,
            strava_id,
            elapsed_time,
            start_date,
            start_date_local,
            distance,
            is_kom,
            name,
            moving_time,
            start_index,
            end_index,
            average_cadence,
            average_watts,
            device_watts,
            average_heartrate,
            max_heartrate,
            segment_strava_id,
            kom_rank,
            pr_rank,
            hidden,
            useForStravaLiveSegments,
            activityRelationId,
            athleteRelationId,
            segmentRelationId
        };

        __ID_PROPERTY = id;

        // Joins this entity's info, the target's info (Activity_), the property holding the target
        // id, and a getter that returns the entity's own ToOne field, so the library can read or
        // fill the link on a given object.
        activityRelation = new RelationInfo<SegmentEffort, Activity>(__INSTANCE, Activity_.__INSTANCE, activityRelationId, new ToOneGetter<SegmentEffort>() {
            public ToOne<Activity> getToOne(SegmentEffort entity) {
              return entity.activityRelation;
            }
          }
        );

        // Same pattern for the athlete link, stored in athleteRelationId.
        athleteRelation = new RelationInfo<SegmentEffort, Athlete>(__INSTANCE, Athlete_.__INSTANCE, athleteRelationId, new ToOneGetter<SegmentEffort>() {
            public ToOne<Athlete> getToOne(SegmentEffort entity) {
              return entity.athleteRelation;
            }
          }
        );

        // Link to Segment; Segment_ holds a link back to SegmentEffort, so the two classes read
        // each other's __INSTANCE while they start up.
        segmentRelation = new RelationInfo<SegmentEffort, Segment>(__INSTANCE, Segment_.__INSTANCE, segmentRelationId, new ToOneGetter<SegmentEffort>() {
            public ToOne<Segment> getToOne(SegmentEffort entity) {
              return entity.segmentRelation;
            }
          }
        );
    }

    /**
     * Returns the shared static array itself, not a copy, so any change to its elements would be
     * seen by every caller.
     */
    @Override
    public Property<SegmentEffort>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SegmentEffort> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SegmentEffort> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SegmentEffort> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<SegmentEffort> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Returns 13 directly; equal to __ENTITY_ID.
     */
    @Override
    public int getEntityId() {
        return 13;
    }

}
