/*
 * Describes the GeoPointEntity type to the ObjectBox runtime: its stored name, its numeric entity
 * id, one Property descriptor per persisted field, the cursor factory used to read and write rows,
 * and a getter for the id. Query code uses the Property constants to name a field. The EntityInfo
 * methods at the bottom only return these static constants. All of this state is fixed once the
 * class is initialised and is shared by every caller.
 */
package com.belrivan.bico.objects;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class GeoPointEntity_ implements EntityInfo<GeoPointEntity> {

    /** Internal DB name "GeoPointEntity" (not necessarily same as Java class name). */
    public static final String __DB_NAME = "GeoPointEntity";

    /**
     * Numeric entity id returned by getEntityId(). It is separate from the two string names above,
     * which getDbName() and getEntityName() return.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "GeoPointEntity";

    public static final Class<GeoPointEntity> __ENTITY_CLASS = GeoPointEntity.class;

    /**
     * A single shared factory that creates GeoPointEntityCursor instances. Those cursors do the
     * field-by-field reads and writes, and every getCursorFactory() call returns this same object.
     */
    public static final CursorFactory<GeoPointEntity> __CURSOR_FACTORY = new GeoPointEntityCursor.Factory();

    static final GeoPointEntityIdGetter __ID_GETTER = new GeoPointEntityIdGetter();

    /**
     * __INSTANCE must stay declared above the Property fields. Static initialisers run top to
     * bottom and each Property captures __INSTANCE when it is built, so moving this line lower
     * would hand them null.
     */
    public final static GeoPointEntity_ __INSTANCE = new GeoPointEntity_();

    /**
     * In each Property the first number is the ordinal, the field's position in __ALL_PROPERTIES
     * (0 to 29). The second number is the property id in the store's model, and the two are
     * independent: elevation has ordinal 4 but id 8. The true flag and the trailing "id" mark this
     * as the id property and give its database name.
     */
    public static final Property<GeoPointEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<GeoPointEntity> geoPointId = new Property<>(__INSTANCE, 1, 2, int.class, "geoPointId");

    /**
     * The Class given here must match the GeoPointEntity field's type. latitude and longitude are
     * declared as int, not double.
     */
    public static final Property<GeoPointEntity> latitude = new Property<>(__INSTANCE, 2, 3, int.class, "latitude");

    public static final Property<GeoPointEntity> longitude = new Property<>(__INSTANCE, 3, 4, int.class, "longitude");

    public static final Property<GeoPointEntity> elevation = new Property<>(__INSTANCE, 4, 8, double.class, "elevation");

    /**
     * routeId and segmentId are plain long columns, not relation properties.
     */
    public static final Property<GeoPointEntity> routeId = new Property<>(__INSTANCE, 5, 24, long.class, "routeId");

    /**
     * lineColor is the only String property; all the others are primitives.
     */
    public static final Property<GeoPointEntity> lineColor = new Property<>(__INSTANCE, 6, 25, String.class, "lineColor");

    public static final Property<GeoPointEntity> segmentId = new Property<>(__INSTANCE, 7, 26, long.class, "segmentId");

    public static final Property<GeoPointEntity> gradeNextNumberOfMeters = new Property<>(__INSTANCE, 8, 18, double.class, "gradeNextNumberOfMeters");

    public static final Property<GeoPointEntity> gradeNextNumberOfMetersDistance = new Property<>(__INSTANCE, 9, 19, double.class, "gradeNextNumberOfMetersDistance");

    public static final Property<GeoPointEntity> gradeNextNumberOfMetersIdEnd = new Property<>(__INSTANCE, 10, 22, int.class, "gradeNextNumberOfMetersIdEnd");

    public static final Property<GeoPointEntity> distance = new Property<>(__INSTANCE, 11, 6, double.class, "distance");

    public static final Property<GeoPointEntity> distanceToEnd = new Property<>(__INSTANCE, 12, 7, double.class, "distanceToEnd");

    public static final Property<GeoPointEntity> distanceSinceStart = new Property<>(__INSTANCE, 13, 10, double.class, "distanceSinceStart");

    public static final Property<GeoPointEntity> distanceToTop = new Property<>(__INSTANCE, 14, 23, double.class, "distanceToTop");

    public static final Property<GeoPointEntity> distanceOfClimb = new Property<>(__INSTANCE, 15, 20, double.class, "distanceOfClimb");

    public static final Property<GeoPointEntity> averageGradeOfClimb = new Property<>(__INSTANCE, 16, 21, double.class, "averageGradeOfClimb");

    public static final Property<GeoPointEntity> elevationDeltaSincePrevious = new Property<>(__INSTANCE, 17, 11, double.class, "elevationDeltaSincePrevious");

    public static final Property<GeoPointEntity> mountainGroupPreliminary = new Property<>(__INSTANCE, 18, 12, int.class, "mountainGroupPreliminary");

    public static final Property<GeoPointEntity> elevationGroup = new Property<>(__INSTANCE, 19, 13, int.class, "elevationGroup");

    public static final Property<GeoPointEntity> mountainGroupExtended = new Property<>(__INSTANCE, 20, 14, int.class, "mountainGroupExtended");

    public static final Property<GeoPointEntity> mountainGroupDecline = new Property<>(__INSTANCE, 21, 15, int.class, "mountainGroupDecline");

    public static final Property<GeoPointEntity> mountainGroupExtendedCorrectedForDecline = new Property<>(__INSTANCE, 22, 16, int.class, "mountainGroupExtendedCorrectedForDecline");

    public static final Property<GeoPointEntity> mountainGroupFinal = new Property<>(__INSTANCE, 23, 17, int.class, "mountainGroupFinal");

    public static final Property<GeoPointEntity> stravaLiveSegmentGroup = new Property<>(__INSTANCE, 24, 27, int.class, "stravaLiveSegmentGroup");

    public static final Property<GeoPointEntity> startIdSegment = new Property<>(__INSTANCE, 25, 31, int.class, "startIdSegment");

    public static final Property<GeoPointEntity> endIdSegment = new Property<>(__INSTANCE, 26, 32, int.class, "endIdSegment");

    public static final Property<GeoPointEntity> distanceToStartSegment = new Property<>(__INSTANCE, 27, 28, double.class, "distanceToStartSegment");

    public static final Property<GeoPointEntity> distanceSinceStartSegment = new Property<>(__INSTANCE, 28, 29, double.class, "distanceSinceStartSegment");

    public static final Property<GeoPointEntity> distanceToEndSegment = new Property<>(__INSTANCE, 29, 30, double.class, "distanceToEndSegment");

    /**
     * The array order must follow the ordinals given to each Property, so entry i has ordinal i.
     * It must also be declared after every property field, or it would capture nulls.
     */
    @SuppressWarnings("unchecked")
    public static final Property<GeoPointEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            geoPointId,
            latitude,
            longitude,
            elevation,
            routeId,
            lineColor,
            segmentId,
            gradeNextNumberOfMeters,
            gradeNextNumberOfMetersDistance,
            gradeNextNumberOfMetersIdEnd,
            distance,
            distanceToEnd,
            distanceSinceStart,
            distanceToTop,
            distanceOfClimb,
            averageGradeOfClimb,
            elevationDeltaSincePrevious,
            mountainGroupPreliminary,
            elevationGroup,
            mountainGroupExtended,
            mountainGroupDecline,
            mountainGroupExtendedCorrectedForDecline,
            mountainGroupFinal,
            stravaLiveSegmentGroup,
            startIdSegment,
            endIdSegment,
            distanceToStartSegment,
            distanceSinceStartSegment,
            distanceToEndSegment
    };

    /**
     * Same object as id, not a copy; getIdProperty() returns it.
     */
    public static final Property<GeoPointEntity> __ID_PROPERTY = id;

    @Override
    public Class<GeoPointEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<GeoPointEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<GeoPointEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<GeoPointEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<GeoPointEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Reads the id field of the entity directly rather than through a method, which works because
     * both classes share a package. A null object throws NullPointerException.
     */
    static final class GeoPointEntityIdGetter implements IdGetter<GeoPointEntity> {
        @Override
        public long getId(GeoPointEntity object) {
            return object.id;
        }
    }
}
