/*
 * Describes the Segment entity to the ObjectBox store. It holds 33 Property objects (ordinals 0 to
 * 32), the id property, five to-one links, one many-to-many link with Route, and the factory that
 * opens cursors. The static block creates the properties, then __ALL_PROPERTIES and __ID_PROPERTY,
 * then the RelationInfo objects, each of which needs its link-id property already set. The to-one
 * links go to LatLngEntity twice (start and end), and to SegmentEffort, SummaryPRSegmentEffort and
 * Map. The interface methods return the shared statics unchanged.
 */
package com.belrivan.bico.integration.strava.entities.segment;

import com.belrivan.bico.integration.strava.entities.Route;
import com.belrivan.bico.integration.strava.entities.Route_;
import com.belrivan.bico.integration.strava.entities.activity.Map;
import com.belrivan.bico.integration.strava.entities.activity.Map_;
import com.belrivan.bico.objects.LatLngEntity;
import com.belrivan.bico.objects.LatLngEntity_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

public final class Segment_ implements EntityInfo<Segment> {

    public final static String __DB_NAME = "Segment";

    /**
     * Entity id 12; getEntityId repeats it as a literal, so both must change together.
     */
    public final static int __ENTITY_ID = 12;

    public final static Class<Segment> __ENTITY_CLASS = Segment.class;

    public final static String __ENTITY_NAME = "Segment";

    public static final Property<Segment> id;

    public static final Property<Segment> strava_id;

    public static final Property<Segment> resource_state;

    public static final Property<Segment> name;

    public static final Property<Segment> activity_type;

    public static final Property<Segment> distance;

    public static final Property<Segment> average_grade;

    public static final Property<Segment> maximum_grade;

    public static final Property<Segment> elevation_high;

    public static final Property<Segment> elevation_low;

    public static final Property<Segment> start_latitude;

    public static final Property<Segment> start_longitude;

    public static final Property<Segment> end_latitude;

    public static final Property<Segment> end_longitude;

    public static final Property<Segment> climb_category;

    public static final Property<Segment> city;

    public static final Property<Segment> state;

    public static final Property<Segment> country;

    public static final Property<Segment> PRIVATE;

    public static final Property<Segment> starred;

    public static final Property<Segment> created_at;

    public static final Property<Segment> updated_at;

    public static final Property<Segment> total_elevation_gain;

    public static final Property<Segment> effort_count;

    public static final Property<Segment> athlete_count;

    public static final Property<Segment> hazardous;

    public static final Property<Segment> star_count;

    public static final Property<Segment> useForStravaLiveSegments;

    public static final Property<Segment> start_latlngRelationId;

    public static final Property<Segment> end_latlngRelationId;

    public static final Property<Segment> athlete_pr_effortRelationId;

    public static final Property<Segment> athlete_segment_statsRelationId;

    public static final Property<Segment> mapRelationId;

    public static final RelationInfo<Segment, LatLngEntity> start_latlngRelation;

    public static final RelationInfo<Segment, LatLngEntity> end_latlngRelation;

    public static final RelationInfo<Segment, SegmentEffort> athlete_pr_effortRelation;

    public static final RelationInfo<Segment, SummaryPRSegmentEffort> athlete_segment_statsRelation;

    public static final RelationInfo<Segment, Map> mapRelation;

    /**
     * Unlike the five links above, this one has no id property of its own; it is built from two
     * list getters and a relation id.
     */
    public static final RelationInfo<Segment, Route> routeRelation;

    public final static Property<Segment>[] __ALL_PROPERTIES;

    public final static Property<Segment> __ID_PROPERTY;

    /**
     * Created before the static block runs; the properties need it, and so does the
     * cross-reference with SegmentEffort_ traced where athlete_pr_effortRelation is built.
     */
    public final static Segment_ __INSTANCE = new Segment_();

    public final static CursorFactory<Segment> __CURSOR_FACTORY = new SegmentCursor.Factory();

    static final SegmentIdGetter __ID_GETTER = new SegmentIdGetter();

    /**
     * Gives the library an object's id through Segment.getId; getIdGetter returns it.
     */
    final static class SegmentIdGetter implements IdGetter<Segment> {
        public long getId(Segment object) {
            return object.getId();
        }
    }

    static {
        // Ordinal 0 and property id 1; the true flag and the name "id" make it the key that
        // __ID_PROPERTY refers to.
        id = new Property<Segment>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        // After __INSTANCE come the ordinal, which is the index in __ALL_PROPERTIES, and the
        // property id that cursors write under; from here to star_count the id is always the
        // ordinal plus one.
        strava_id = new Property<Segment>(__INSTANCE, 1, 2, long.class, "strava_id");
        resource_state = new Property<Segment>(__INSTANCE, 2, 3, int.class, "resource_state");
        name = new Property<Segment>(__INSTANCE, 3, 4, String.class, "name");
        activity_type = new Property<Segment>(__INSTANCE, 4, 5, String.class, "activity_type");
        distance = new Property<Segment>(__INSTANCE, 5, 6, float.class, "distance");
        average_grade = new Property<Segment>(__INSTANCE, 6, 7, float.class, "average_grade");
        maximum_grade = new Property<Segment>(__INSTANCE, 7, 8, float.class, "maximum_grade");
        elevation_high = new Property<Segment>(__INSTANCE, 8, 9, float.class, "elevation_high");
        elevation_low = new Property<Segment>(__INSTANCE, 9, 10, float.class, "elevation_low");
        start_latitude = new Property<Segment>(__INSTANCE, 10, 11, float.class, "start_latitude");
        start_longitude = new Property<Segment>(__INSTANCE, 11, 12, float.class, "start_longitude");
        end_latitude = new Property<Segment>(__INSTANCE, 12, 13, float.class, "end_latitude");
        end_longitude = new Property<Segment>(__INSTANCE, 13, 14, float.class, "end_longitude");
        climb_category = new Property<Segment>(__INSTANCE, 14, 15, int.class, "climb_category");
        city = new Property<Segment>(__INSTANCE, 15, 16, String.class, "city");
        state = new Property<Segment>(__INSTANCE, 16, 17, String.class, "state");
        country = new Property<Segment>(__INSTANCE, 17, 18, String.class, "country");
        PRIVATE = new Property<Segment>(__INSTANCE, 18, 19, boolean.class, "PRIVATE");
        starred = new Property<Segment>(__INSTANCE, 19, 20, boolean.class, "starred");
        created_at = new Property<Segment>(__INSTANCE, 20, 21, String.class, "created_at");
        updated_at = new Property<Segment>(__INSTANCE, 21, 22, String.class, "updated_at");
        total_elevation_gain = new Property<Segment>(__INSTANCE, 22, 23, float.class, "total_elevation_gain");
        effort_count = new Property<Segment>(__INSTANCE, 23, 24, int.class, "effort_count");
        athlete_count = new Property<Segment>(__INSTANCE, 24, 25, int.class, "athlete_count");
        hazardous = new Property<Segment>(__INSTANCE, 25, 26, boolean.class, "hazardous");
        star_count = new Property<Segment>(__INSTANCE, 26, 27, int.class, "star_count");
        // Ordinal 27 but property id 33, the highest id here, while the next property,
        // start_latlngRelationId, has both ordinal and id 28.
        useForStravaLiveSegments = new Property<Segment>(__INSTANCE, 27, 33, boolean.class, "useForStravaLiveSegments");
        // The five link-id properties each hold the id of one ToOne target, and they are the only
        // ones built with a trailing true flag here.
        start_latlngRelationId = new Property<Segment>(__INSTANCE, 28, 28, long.class, "start_latlngRelationId", true);
        end_latlngRelationId = new Property<Segment>(__INSTANCE, 29, 29, long.class, "end_latlngRelationId", true);
        athlete_pr_effortRelationId = new Property<Segment>(__INSTANCE, 30, 30, long.class, "athlete_pr_effortRelationId", true);
        // Ordinal 31 takes id 32 while mapRelationId at ordinal 32 takes id 31, so ids can even
        // run backwards relative to position; always read the number given here rather than
        // assuming an order.
        athlete_segment_statsRelationId = new Property<Segment>(__INSTANCE, 31, 32, long.class, "athlete_segment_statsRelationId", true);
        mapRelationId = new Property<Segment>(__INSTANCE, 32, 31, long.class, "mapRelationId", true);

        // Position n in this array must hold the property with ordinal n, 0 through 32.
        __ALL_PROPERTIES = new Property[]{
            id,
            strava_id,
            resource_state,
            name,
            activity_type,
            distance,
            average_grade,
            maximum_grade,
            elevation_high,
            elevation_low,
            start_latitude,
            start_longitude,
            end_latitude,
            end_longitude,
            climb_category,
            city,
            state,
            country,
            PRIVATE,
            starred,
            created_at,
            updated_at,
            total_elevation_gain,
            effort_count,
            athlete_count,
            hazardous,
            star_count,
            useForStravaLiveSegments,
            start_latlngRelationId,
            end_latlngRelationId,
            athlete_pr_effortRelationId,
            athlete_segment_statsRelationId,
            mapRelationId
        };

        __ID_PROPERTY = id;

        // Start and end both target LatLngEntity_ but through separate id properties, so the two
        // points are stored as independent links.
        start_latlngRelation = new RelationInfo<Segment, LatLngEntity>(__INSTANCE, LatLngEntity_.__INSTANCE, start_latlngRelationId, new ToOneGetter<Segment>() {
            public ToOne<LatLngEntity> getToOne(Segment entity) {
              return entity.start_latlngRelation;
            }
          }
        );

        end_latlngRelation = new RelationInfo<Segment, LatLngEntity>(__INSTANCE, LatLngEntity_.__INSTANCE, end_latlngRelationId, new ToOneGetter<Segment>() {
            public ToOne<LatLngEntity> getToOne(Segment entity) {
              return entity.end_latlngRelation;
            }
          }
        );

        // Start-up trace: if Segment_ loads first, this line starts SegmentEffort_, whose own
        // block reads Segment_.__INSTANCE. That read returns the instance already set, because it
        // is declared above the static block. The reverse order works the same way, so moving
        // either __INSTANCE below its block would feed null into the other class's RelationInfo.
        athlete_pr_effortRelation = new RelationInfo<Segment, SegmentEffort>(__INSTANCE, SegmentEffort_.__INSTANCE, athlete_pr_effortRelationId, new ToOneGetter<Segment>() {
            public ToOne<SegmentEffort> getToOne(Segment entity) {
              return entity.athlete_pr_effortRelation;
            }
          }
        );

        // Points to the SummaryPRSegmentEffort for this segment, with its id kept in
        // athlete_segment_statsRelationId.
        athlete_segment_statsRelation = new RelationInfo<Segment, SummaryPRSegmentEffort>(__INSTANCE, SummaryPRSegmentEffort_.__INSTANCE, athlete_segment_statsRelationId, new ToOneGetter<Segment>() {
            public ToOne<SummaryPRSegmentEffort> getToOne(Segment entity) {
              return entity.athlete_segment_statsRelation;
            }
          }
        );

        // Map link, stored in mapRelationId (property id 31).
        mapRelation = new RelationInfo<Segment, Map>(__INSTANCE, Map_.__INSTANCE, mapRelationId, new ToOneGetter<Segment>() {
            public ToOne<Map> getToOne(Segment entity) {
              return entity.mapRelation;
            }
          }
        );

        // Many-to-many relation with routes, stored under relation id 6
        routeRelation = new RelationInfo<Segment, Route>(__INSTANCE, Route_.__INSTANCE, new ToManyGetter<Segment>() {
              // Returns the Segment's own list of routes for this relation.
              @Override
              public List<Route> getToMany(Segment entity) {
                return entity.routeRelation;
              }
            }, new ToManyGetter<Route>() {
              // The same relation seen from a Route, through its segmentsRelation list, so the
              // library can reach segments from either side.
              @Override
              public List<Segment> getToMany(Route entity) {
                return entity.segmentsRelation;
              }
            }, 6
        );
    }

    /**
     * Hands out the shared array itself, not a copy.
     */
    @Override
    public Property<Segment>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Segment> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Segment> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Segment> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Segment> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Literal 12, matching __ENTITY_ID.
     */
    @Override
    public int getEntityId() {
        return 12;
    }

}
