/*
 * Stores the app's settings and downloaded remote data in an ObjectBox store and carries out
 * numbered operations on it. handleMessage turns an operation code plus a Bundle into one action.
 * Those actions seed or patch per-bike data-field and page-settings rows, turn JSON files into
 * athlete, route, segment, activity, stream and workout entities, load route geo points, or edit
 * the single preferences row. Incoming entities first pass an addObjectBoxRelationsTo… step, which
 * reuses stored ids matched on remote keys and wires relations, then a put… step that updates or
 * inserts. The setClassesTo…FromRelations methods reverse this after loading, and preference
 * changes are announced on the default EventBus.
 */
package com.belrivan.bico.utilities;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.integration.strava.entities.Athlete;
import com.belrivan.bico.integration.strava.entities.Athlete_;
import com.belrivan.bico.integration.strava.entities.Club;
import com.belrivan.bico.integration.strava.entities.Club_;
import com.belrivan.bico.integration.strava.entities.Gear;
import com.belrivan.bico.integration.strava.entities.Gear_;
import com.belrivan.bico.integration.strava.entities.Route;
import com.belrivan.bico.integration.strava.entities.Route_;
import com.belrivan.bico.integration.strava.entities.activity.Activity;
import com.belrivan.bico.integration.strava.entities.activity.Activity_;
import com.belrivan.bico.integration.strava.entities.activity.Map;
import com.belrivan.bico.integration.strava.entities.activity.Map_;
import com.belrivan.bico.integration.strava.entities.activity.RouteDirection;
import com.belrivan.bico.integration.strava.entities.segment.DistanceStream;
import com.belrivan.bico.integration.strava.entities.segment.DistanceStream_;
import com.belrivan.bico.integration.strava.entities.segment.LatLngStream;
import com.belrivan.bico.integration.strava.entities.segment.Segment;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffort;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffortStream;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffortStream_;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffort_;
import com.belrivan.bico.integration.strava.entities.segment.Segment_;
import com.belrivan.bico.integration.strava.entities.segment.SummaryPRSegmentEffort;
import com.belrivan.bico.integration.strava.entities.segment.SummaryPRSegmentEffort_;
import com.belrivan.bico.integration.strava.entities.segment.TimeStream;
import com.belrivan.bico.integration.strava.entities.segment.TimeStream_;
import com.belrivan.bico.io.file.GpxParser;
import com.belrivan.bico.io.file.ZwoParser;
import com.belrivan.bico.objects.BikeDataFieldEntity;
import com.belrivan.bico.objects.BikeDataFieldEntity_;
import com.belrivan.bico.objects.BikePageSettingsEntity;
import com.belrivan.bico.objects.BikePageSettingsEntity_;
import com.belrivan.bico.objects.GeoPointEntity;
import com.belrivan.bico.objects.LatLngEntity;
import com.belrivan.bico.objects.LatLngEntity_;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.objects.PreferenceUpdateValueObject;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.objects.SegmentEffortEntity;
import com.belrivan.bico.objects.WorkoutEntity;
import com.belrivan.bico.objects.WorkoutEntity_;
import com.belrivan.bico.objects.WorkoutStepEntity;
import com.belrivan.bico.objects.WorkoutStepEntity_;
import com.belrivan.bico.objects.WorkoutTextMessage;
import com.belrivan.bico.objects.WorkoutTextMessage_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no state of its own: every method fetches its Box anew from the BoxStore exposed by the
 * application object cast to JepsterManager. All methods therefore work on the same store, and
 * callers never need an instance.
 */
public class ObjectBoxUtilities {

    /**
     * Operation codes switched on by handleMessage. Each value from 1 to 42 has its own case, and
     * any other int falls to the default branch, which returns false. Senders pass these as plain
     * ints, so renumbering a constant changes which action an existing sender triggers.
     */
    public static final int INIT_BIKE_DATA_FIELDS = 1;
    public static final int INIT_BIKE_CHART_DATA_FIELDS = 2;
    public static final int INIT_BIKE_ROUTES_DATA_FIELDS = 3;
    public static final int STORE_DATA_FIELD_VALUE_IN_BOX = 4;
    public static final int ADD_ATHLETE_TO_BOX = 5;
    public static final int ADD_ROUTES_TO_BOX = 6;
    public static final int ADD_ROUTE_TO_BOX = 7;
    public static final int REMOVE_ROUTES_FROM_BOX = 8;
    public static final int REMOVE_STRAVA_ATHLETE_DATA_FROM_BOX = 9;
    public static final int ADD_GEOPOINTS_FROM_POLYLINE = 10;
    public static final int ADD_GEOPOINTS_FROM_GPX = 11;
    public static final int REMOVE_ALL_GEOPOINTS = 12;

    public static final int ADD_SEGMENTS_TO_BOX = 13;
    public static final int REMOVE_STARRED_SEGMENTS_FROM_BOX = 14;
    public static final int ADD_SEGMENT_TO_BOX = 15;
    public static final int ADD_SEGMENT_EFFORT_TO_BOX = 16;
    public static final int ADD_ACTIVITY_TO_BOX = 17;
    public static final int ADD_SEGMENT_EFFORTS_TO_BOX = 18;
    public static final int ADD_SEGMENT_EFFORT_STREAMS_TO_BOX = 19;

    public static final int INIT_STRAVA_LIVE_SEGMENTS_DATA_FIELDS = 20;
    public static final int INIT_VARIABLE_TEXT_SIZES = 21;
    public static final int STORE_DATA_FIELD_TEXT_SIZE_IN_BOX = 22;
    public static final int INIT_BIKE_PAGE_SETTINGS_MIGRATION = 23;
    public static final int STORE_BIKE_PAGE_SETTINGS_IN_BOX = 24;
    public static final int INIT_ADDITIONAL_BIKE_PAGE_DATA_FIELDS = 25;
    public static final int STORE_DATA_FIELD_TRANSPARENCY_IN_BOX = 26;
    public static final int INIT_VARIABLE_TRANSPARENCY = 27;
    public static final int REMOVE_ROUTE_FROM_BOX = 28;
    public static final int UPDATE_PREFERENCES_BOX = 29;
    public static final int INIT_PREFERENCES_BOX = 30;
    public static final int MIGRATE_PREFERENCES_TO_BOX = 31;
    public static final int ADD_WORKOUTS_TO_BOX = 32;
    public static final int REMOVE_WORKOUTS_FROM_BOX = 33;
    public static final int INIT_BIKE_WORKOUT_DATA_FIELDS = 34;
    public static final int ADD_WORKOUT_FROM_ZWO = 35;
    public static final int SET_WORKOUT_ACTIVE = 36;
    public static final int SET_WORKOUTS_INACTIVE = 37;
    public static final int INIT_VARIABLE_TITLE_TEXT_SIZES = 38;
    public static final int INIT_UP_TO_SIXTEEN_DATA_FIELDS = 39;
    public static final int INIT_BIKE_RADAR_PREFERENCES_BOX = 40;
    public static final int INIT_ADDITIONAL_GPS_PREFERENCES_BOX = 41;
    public static final int INIT_BIKE_PAGE_SETTINGS = 42;

    /**
     * Bundle keys. handleMessage reads the DATA_FIELD… keys, FILE_ABSOLUTE_PATH, ROUTE_ID, the
     * LOAD_ROUTE… keys, WORKOUT_ID, CARDVIEW_PROFILE, LAYOUT_TYPE, NUMBER_OF_DATA_FIELDS and
     * PREFERENCE_VALUE. Most JSON payloads do not travel inline: the bundle carries the absolute
     * path of a file holding the JSON, under FILE_ABSOLUTE_PATH.
     */
    public static final String DATA_FIELD_BIKE = "dataFieldBike";
    public static final String DATA_FIELD_PAGE = "dataFieldPage";
    public static final String DATA_FIELD = "dataField";
    public static final String DATA_FIELD_VALUE = "dataFieldValue";
    public static final String DATA_FIELD_TEXT_SIZE = "dataFieldTextSize";
    public static final String DATA_FIELD_TITLE_TEXT_SIZE = "dataFieldTitleTextSize";
    public static final String DATA_FIELD_TRANSPARENCY = "dataFieldTransparency";
    public static final String STRAVA_ATHLETE = "stravaAthlete";
    public static final String FILE_ABSOLUTE_PATH = "fileAbsolutePath";
    public static final String STRAVA_ROUTE = "stravaRoute";
    public static final String ROUTE_ID = "routeId";
    public static final String ROUTE_POLYLINE = "routePolyline";
    public static final String LOAD_ROUTE_FILE_ABSOLUTE_PATH = "loadRouteFileAbsolutePath";
    public static final String LOAD_ROUTE_REVERSE = "loadRouteReverse";
    public static final String LOAD_ROUTE_LINE_COLOR = "loadRouteLineColor";
    public static final String STRAVA_SEGMENT = "stravaSegment";
    public static final String STRAVA_SEGMENTS = "stravaSegments";
    public static final String STRAVA_ACTIVITY = "stravaActivity";
    public static final String STRAVA_SEGMENT_EFFORT = "stravaSegmentEffort";
    public static final String STRAVA_SEGMENT_EFFORT_LIST = "stravaSegmentEffortList";
    public static final String STRAVA_SEGMENT_EFFORT_STREAMS = "stravaSegmentEffortStreams";
    public static final String STRAVA_ATHLETE_ROUTES_LIST = "stravaAthleteRoutesList";
    public static final String TRAININGPEAKS_WORKOUTS_LIST = "trainingPeaksWorkoutsList";
    public static final String WORKOUT_ID = "workoutId";
    public static final String CARDVIEW_PROFILE = "cardViewProfile";
    public static final String NUMBER_OF_DATA_FIELDS = "numberOfDataFields";
    public static final String LAYOUT_TYPE = "layoutType";
    public static final String BIKE_PAGE_SETTINGS_MIGRATION = "bikePageSettingsMigration";
    public static final String PREFERENCE_VALUE = "preferenceValue";
    public static final String PREFERENCES = "preferences";


    /**
     * Runs the action chosen by operationCode and returns whether it was handled. For the GPX and
     * ZWO cases the result is whatever the parse method returns, and an unknown code gives false.
     * Every case that calls setClassLoader needs a non-null bundle. That includes
     * INIT_PREFERENCES_BOX, INIT_BIKE_RADAR_PREFERENCES_BOX, INIT_ADDITIONAL_GPS_PREFERENCES_BOX
     * and SET_WORKOUTS_INACTIVE, which read nothing from it. The remaining init and remove cases
     * never touch the bundle.
     */
    public static boolean handleMessage(int operationCode, Bundle bundle) {

        // Starts true so that each handled case reports success without setting it. Only the GPX,
        // ZWO and default branches overwrite the value.
        boolean messageLogged = true;

        switch (operationCode) {
            case INIT_BIKE_DATA_FIELDS:
                initBikeDataFields();
                break;
            case INIT_PREFERENCES_BOX:
                // Sets the app's class loader on the bundle before anything is read. This call
                // alone dereferences the bundle, so a null bundle fails here even though
                // initPreferencesBox takes no input from it.
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                initPreferencesBox();
                break;
            case INIT_BIKE_PAGE_SETTINGS:
                initBikePageSettings();
                break;
            case INIT_UP_TO_SIXTEEN_DATA_FIELDS:
                initUpToSixteenBikeDataFields();
                break;
            case INIT_BIKE_RADAR_PREFERENCES_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                initBikeRadarPreferences();
                break;
            case INIT_ADDITIONAL_GPS_PREFERENCES_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                initAdditionalGpsPreferencesBox();
                break;
            case INIT_ADDITIONAL_BIKE_PAGE_DATA_FIELDS:
                initAdditionalBikeDataFields();
                break;
            case INIT_BIKE_PAGE_SETTINGS_MIGRATION:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                // Reads the page-settings JSON from the file named under FILE_ABSOLUTE_PATH, a
                // list that replaces the whole page-settings table in the step below.
                String bikePageSettingsJson = FileUtilities.getStringFromFile(JepsterManager.getAppContext(),
                        bundle.getString(FILE_ABSOLUTE_PATH), true);
                // Only @Expose-annotated fields are filled, so any other field keeps its
                // constructor value. For empty or null file text Gson yields null, and
                // initBikePageSettings then falls back to the built-in defaults.
                List<BikePageSettingsEntity> bikePageSettings = new Gson().newBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create()
                        .fromJson(bikePageSettingsJson, new TypeToken<List<BikePageSettingsEntity>>() {
                        }.getType());
                initBikePageSettings(bikePageSettings);
                break;
            case INIT_BIKE_WORKOUT_DATA_FIELDS:
                initBikeWorkoutDataFields();
                break;
            case INIT_VARIABLE_TEXT_SIZES:
                // Every stored data-field row gets text size 41, including page 4 rows that were
                // seeded with 38 and pages 42 and 51 seeded with 25.
                initVariableTextSizes(41);
                break;
            case INIT_VARIABLE_TITLE_TEXT_SIZES:
                initVariableTitleTextSizes();
                break;
            case INIT_VARIABLE_TRANSPARENCY:
                initVariableTransparency();
                break;
            case INIT_STRAVA_LIVE_SEGMENTS_DATA_FIELDS:
                initBikeStravaLiveSegmentDataFields();
                break;
            case INIT_BIKE_CHART_DATA_FIELDS:
                initBikeChartDataFields();
                break;
            case INIT_BIKE_ROUTES_DATA_FIELDS:
                initBikeRoutesDataFields();
                break;
            case STORE_DATA_FIELD_VALUE_IN_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                // Bundle.getInt returns 0 for an absent key. A missing bike, page or field
                // therefore asks for a row keyed 0, which no init method creates, and
                // storeDataFieldValueInBox needs a found row.
                storeDataFieldValueInBox(bundle.getInt(DATA_FIELD_BIKE),
                        bundle.getInt(DATA_FIELD_PAGE),
                        bundle.getInt(DATA_FIELD),
                        bundle.getInt(DATA_FIELD_VALUE));
                break;
            case REMOVE_WORKOUTS_FROM_BOX:
                deleteWorkoutsFromBox();
                break;
            case SET_WORKOUT_ACTIVE:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                // A missing WORKOUT_ID reads as 0. setWorkoutActive still clears every loaded flag
                // first, so no workout ends up loaded unless one has third_party_id 0.
                setWorkoutActive(bundle.getLong(WORKOUT_ID));
                break;
            case SET_WORKOUTS_INACTIVE:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                setWorkoutsInactive();
                break;
            case ADD_ATHLETE_TO_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                // Athlete JSON is read from the file, mapped on @Expose fields only, linked to
                // stored clubs and gear, and then written. The relation step must come before
                // putAthleteToBox so that the links are set when the athlete is put.
                String json = FileUtilities.getStringFromFile(JepsterManager.getAppContext(),
                        bundle.getString(FILE_ABSOLUTE_PATH), true);
                Athlete athlete = new Gson().newBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create()
                        .fromJson(json, Athlete.class);
                addObjectBoxRelationsToAthlete(athlete);
                putAthleteToBox(athlete);
                break;
            case ADD_ROUTES_TO_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                String routesListJson = FileUtilities.getStringFromFile(JepsterManager.getAppContext(),
                        bundle.getString(FILE_ABSOLUTE_PATH), true);
                // The list must be non-null, because addRoutesToBox iterates it without a check,
                // and Gson yields null for empty file text.
                List<Route> routes = new Gson().newBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create()
                        .fromJson(routesListJson, new TypeToken<List<Route>>() {
                        }.getType());
                addRoutesToBox(routes);
                break;
            case ADD_ROUTE_TO_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                String routeJson = FileUtilities.getStringFromFile(JepsterManager.getAppContext(),
                        bundle.getString(FILE_ABSOLUTE_PATH), true);
                Route route = new Gson().newBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create()
                        .fromJson(routeJson, Route.class);
                // Same two steps as the list case, for one route. Its athlete and map must be
                // present in the JSON, since addObjectBoxRelationsToRoute reads both without a
                // null check.
                addObjectBoxRelationsToRoute(route);
                putRouteToBox(route);
                break;
            case REMOVE_ROUTE_FROM_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                // getLong returns 0 for a missing ROUTE_ID. removeRouteFromBox then searches for a
                // route whose strava_id is 0 and does nothing when none exists.
                Long stravaRouteId = bundle.getLong(ROUTE_ID);
                removeRouteFromBox(stravaRouteId);
                break;
            case REMOVE_ROUTES_FROM_BOX:
                removeRoutesFromBox();
                break;
            case ADD_GEOPOINTS_FROM_POLYLINE:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                Long stravaRouteIdPolyline = bundle.getLong(ROUTE_ID);
                String polyline = FileUtilities.getStringFromFile(JepsterManager.getAppContext(),
                        bundle.getString(FILE_ABSOLUTE_PATH), true);
                // All geo points are cleared and the decoded polyline points are stored first.
                // Only then is RouteUtilities.updateRoutesAndGeoPoints called, so it runs against
                // the new points.
                addGeopointsFromPolyline(stravaRouteIdPolyline, polyline);
                RouteUtilities.updateRoutesAndGeoPoints();
                break;
            case ADD_GEOPOINTS_FROM_GPX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                String loadRouteFileAbsolutePath = bundle.getString(LOAD_ROUTE_FILE_ABSOLUTE_PATH);
                Long loadRouteId = bundle.getLong(ROUTE_ID);
                Boolean loadRouteReverse = bundle.getBoolean(LOAD_ROUTE_REVERSE);
                String loadRouteLineColor = bundle.getString(LOAD_ROUTE_LINE_COLOR);
                // Neither this case nor parseGpxAndStoreInBox clears the geo-point box before
                // parsing. The GpxParser is handed that box together with the route id, the
                // reverse flag and the line colour string.
                messageLogged = parseGpxAndStoreInBox(loadRouteFileAbsolutePath,
                        loadRouteId,
                        loadRouteReverse,
                        loadRouteLineColor);
                // The follow-up call depends on the parse result, which reflects only whether
                // external storage was readable. It does not report whether the file opened or
                // parsed.
                if (messageLogged) {
                    RouteUtilities.updateRoutesAndGeoPoints();
                }
                break;
            case REMOVE_ALL_GEOPOINTS:
                removeAllGeoPoints();
                break;
            case ADD_SEGMENTS_TO_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                String segmentsListJson = FileUtilities.getStringFromFile(JepsterManager.getAppContext(),
                        bundle.getString(FILE_ABSOLUTE_PATH), true);
                List<Segment> segments = new Gson().newBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create()
                        .fromJson(segmentsListJson, new TypeToken<List<Segment>>() {
                        }.getType());
                // addSegmentsToBox also copies start and end coordinates into the segment's float
                // fields, a step the single-segment case below does not take.
                addSegmentsToBox(segments);
                break;
            case REMOVE_STARRED_SEGMENTS_FROM_BOX:
                removeStarredSegments();
                break;
            case ADD_SEGMENT_TO_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                String segmentJson = FileUtilities.getStringFromFile(JepsterManager.getAppContext(),
                        bundle.getString(FILE_ABSOLUTE_PATH), true);
                Segment segment = new Gson().newBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create()
                        .fromJson(segmentJson, Segment.class);
                addObjectBoxRelationsToSegment(segment);
                // A stored segment with the same remote id is overwritten in place. Otherwise a
                // new row is inserted, along with any new point, map, effort and stats rows linked
                // in the step before.
                putSegmentToBox(segment);
                break;
            case ADD_SEGMENT_EFFORT_TO_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                String segmentEffortJson = FileUtilities.getStringFromFile(JepsterManager.getAppContext(),
                        bundle.getString(FILE_ABSOLUTE_PATH), true);
                SegmentEffort segmentEffort = new Gson().newBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create()
                        .fromJson(segmentEffortJson, SegmentEffort.class);
                // The effort's athlete, activity and segment are matched to stored rows by remote
                // id, and its segment_strava_id is filled before the put. removeRouteFromBox later
                // finds efforts through that field.
                addObjectBoxRelationsToSegmentEffort(segmentEffort);
                putSegmentEffortToBox(segmentEffort);
                break;
            case ADD_SEGMENT_EFFORTS_TO_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                String segmentEffortsJson = FileUtilities.getStringFromFile(JepsterManager.getAppContext(),
                        bundle.getString(FILE_ABSOLUTE_PATH), true);
                List<SegmentEffort> segmentEfforts = new Gson().newBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create()
                        .fromJson(segmentEffortsJson, new TypeToken<List<SegmentEffort>>() {
                        }.getType());
                addSegmentEffortsToBox(segmentEfforts);
                break;
            case ADD_ACTIVITY_TO_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                String activityJson = FileUtilities.getStringFromFile(JepsterManager.getAppContext(),
                        bundle.getString(FILE_ABSOLUTE_PATH), true);
                Activity activity = new Gson().newBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create()
                        .fromJson(activityJson, Activity.class);
                // Efforts in the activity that are already stored are overwritten at once with the
                // incoming copies. New efforts are only linked and are written when the activity
                // is put.
                addObjectBoxRelationsToActivity(activity);
                putActivityToBox(activity);
                break;
            case ADD_SEGMENT_EFFORT_STREAMS_TO_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                String segmentEffortStreamsJson = FileUtilities.getStringFromFile(JepsterManager.getAppContext(),
                        bundle.getString(FILE_ABSOLUTE_PATH), true);
                List<SegmentEffortStream> segmentEffortStreams = new Gson().newBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create()
                        .fromJson(segmentEffortStreamsJson, new TypeToken<List<SegmentEffortStream>>() {
                        }.getType());
                // Each stream set replaces its stored distance and time rows, matched on
                // strava_segment_effort_id. The data lists are kept as JSON strings, which
                // setClassesToSegmentEffortStreamFromRelations turns back into lists.
                addSegmentEffortStreamsToBox(segmentEffortStreams);
                break;
            case STORE_DATA_FIELD_TEXT_SIZE_IN_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                // Both sizes are written in one put. An absent title size reads as 0 and is stored
                // as 0, because storeDataFieldTextSizeInBox does not skip zero values.
                storeDataFieldTextSizeInBox(bundle.getInt(DATA_FIELD_BIKE),
                        bundle.getInt(DATA_FIELD_PAGE),
                        bundle.getInt(DATA_FIELD),
                        bundle.getInt(DATA_FIELD_TEXT_SIZE),
                        bundle.getInt(DATA_FIELD_TITLE_TEXT_SIZE));
                break;
            case STORE_BIKE_PAGE_SETTINGS_IN_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                // CARDVIEW_PROFILE is read with getFloat, which returns 0 when the key is absent
                // or holds another type. When NUMBER_OF_DATA_FIELDS is absent it reads 0, and
                // storeBikePageSettingsInBox then writes nothing.
                storeBikePageSettingsInBox(bundle.getInt(DATA_FIELD_BIKE),
                        bundle.getInt(DATA_FIELD_PAGE),
                        bundle.getFloat(CARDVIEW_PROFILE),
                        bundle.getInt(LAYOUT_TYPE),
                        bundle.getInt(NUMBER_OF_DATA_FIELDS));
                break;
            case STORE_DATA_FIELD_TRANSPARENCY_IN_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                storeDataFieldTransparencyInBox(bundle.getInt(DATA_FIELD_BIKE),
                        bundle.getInt(DATA_FIELD_PAGE),
                        bundle.getInt(DATA_FIELD),
                        bundle.getInt(DATA_FIELD_TRANSPARENCY));
                break;
            case REMOVE_STRAVA_ATHLETE_DATA_FROM_BOX:
                deleteStravaAthleteDataFromBox();
                break;
            case UPDATE_PREFERENCES_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                // Unlike the file-based cases, this preference change travels inline as a JSON
                // string. Its key must be non-null, because updatePreferencesBox switches on it
                // and a switch on a null String throws.
                String updateJson = bundle.getString(PREFERENCE_VALUE);
                PreferenceUpdateValueObject preferenceUpdateValue = new Gson().newBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create()
                        .fromJson(updateJson, PreferenceUpdateValueObject.class);
                updatePreferencesBox(preferenceUpdateValue);
                break;
            case MIGRATE_PREFERENCES_TO_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                String migrationJson = FileUtilities.getStringFromFile(JepsterManager.getAppContext(),
                        bundle.getString(FILE_ABSOLUTE_PATH), true);
                // The migrated preferences come from a file. migratePreferencesToBox discards
                // every existing row before storing this one.
                PreferencesEntity preferencesEntity = new Gson().newBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create()
                        .fromJson(migrationJson, PreferencesEntity.class);
                migratePreferencesToBox(preferencesEntity);
                break;
            case ADD_WORKOUTS_TO_BOX:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                String workoutsJson = FileUtilities.getStringFromFile(JepsterManager.getAppContext(),
                        bundle.getString(FILE_ABSOLUTE_PATH), true);
                // Workouts are added without clearing existing ones. addWorkoutsToBox ignores a
                // null or empty list, so an empty file stores nothing.
                List<WorkoutEntity> workouts = new Gson().newBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create()
                        .fromJson(workoutsJson, new TypeToken<List<WorkoutEntity>>() {
                        }.getType());
                addWorkoutsToBox(workouts);
                break;
            case ADD_WORKOUT_FROM_ZWO:
                bundle.setClassLoader(JepsterManager.getAppContext().getClassLoader());
                Long workoutId = bundle.getLong(WORKOUT_ID);
                // The workout id, 0 when absent, is passed to the ZwoParser. The return value
                // follows the same readability-only rule as the GPX case.
                messageLogged = parseZwoWorkoutAndStoreInBox(bundle.getString(FILE_ABSOLUTE_PATH),
                        workoutId);
                break;
            default:
                // Unknown codes change nothing in the store and report false.
                messageLogged = false;
                break;
        }

        return messageLogged;
    }

    /**
     * Overwrites the stored value of one data field, identified by bike, page and field number.
     * The row must already exist: getDataFieldEntity only looks rows up, and the setter runs on
     * its result without a check. Rows are created by the init methods.
     */
    public static void storeDataFieldValueInBox(int bike, int page, int dataField, int dataFieldValue) {
        Box<BikeDataFieldEntity> bikeDataFieldEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikeDataFieldEntity.class);

        BikeDataFieldEntity dataFieldEntity = getDataFieldEntity(bike, page, dataField, bikeDataFieldEntityBox);

        dataFieldEntity.setDataFieldValue(dataFieldValue);
        // The found row still carries its box id, so put updates that row instead of inserting a
        // copy.
        bikeDataFieldEntityBox.put(dataFieldEntity);
    }

    /**
     * Uses the same lookup as storeDataFieldValueInBox. Value size and title size are replaced
     * together, so a caller changing one must pass the current value of the other.
     */
    public static void storeDataFieldTextSizeInBox(int bike, int page, int dataField, int dataFieldTextSize, int dataFieldTitleTextSize) {
        Box<BikeDataFieldEntity> bikeDataFieldEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikeDataFieldEntity.class);

        BikeDataFieldEntity dataFieldEntity = getDataFieldEntity(bike, page, dataField, bikeDataFieldEntityBox);

        dataFieldEntity.setTextSize(dataFieldTextSize);
        dataFieldEntity.setTitleTextSize(dataFieldTitleTextSize);
        bikeDataFieldEntityBox.put(dataFieldEntity);
    }

    /**
     * Uses the same lookup and single-row update for transparency. initVariableTransparency later
     * resets this to 70 on every row.
     */
    public static void storeDataFieldTransparencyInBox(int bike, int page, int dataField, int dataFieldTransparency) {
        Box<BikeDataFieldEntity> bikeDataFieldEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikeDataFieldEntity.class);

        BikeDataFieldEntity dataFieldEntity = getDataFieldEntity(bike, page, dataField, bikeDataFieldEntityBox);

        dataFieldEntity.setTransparency(dataFieldTransparency);
        bikeDataFieldEntityBox.put(dataFieldEntity);
    }

    /**
     * Updates profile, layout type and field count of one bike page. The row is found by bike and
     * page and must already exist, as with data fields.
     */
    public static void storeBikePageSettingsInBox(int bike, int page, float cardviewProfile, int layoutType, int numberOfDataFields) {
        // A count of 0 or less skips the whole update, leaving profile and layout type as they
        // were.
        if (numberOfDataFields > 0) {
            Box<BikePageSettingsEntity> bikePageSettingsEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikePageSettingsEntity.class);

            BikePageSettingsEntity bikePageSettingsEntity = getBikePageSettingsEntity(bike, page, bikePageSettingsEntityBox);
            bikePageSettingsEntity.setCardViewProfile(cardviewProfile);
            bikePageSettingsEntity.setLayoutType(layoutType);
            bikePageSettingsEntity.setNumberOfDataFields(numberOfDataFields);
            bikePageSettingsEntityBox.put(bikePageSettingsEntity);
        }
    }

    /**
     * Finds the row for one (bike, page, field) key with three equality conditions. findFirst
     * returns null when nothing matches. When two rows share a key, for example after
     * initBikeChartDataFields ran twice, it returns just one of them and the other is never
     * updated.
     */
    private static BikeDataFieldEntity getDataFieldEntity(int bike, int page, int dataField, Box<BikeDataFieldEntity> bikeDataFieldEntityBox) {
        QueryBuilder dataFieldEntityBikeQueryBuilder = bikeDataFieldEntityBox.query();
        dataFieldEntityBikeQueryBuilder.equal(BikeDataFieldEntity_.bike, bike)
                .equal(BikeDataFieldEntity_.page, page)
                .equal(BikeDataFieldEntity_.dataField, dataField);

        Query dataFieldEntityQuery = dataFieldEntityBikeQueryBuilder.build();
        return (BikeDataFieldEntity) dataFieldEntityQuery.findFirst();
    }

    /**
     * Same lookup for page settings, keyed on bike and page only. It returns null when that pair
     * was never seeded.
     */
    private static BikePageSettingsEntity getBikePageSettingsEntity(int bike, int page, Box<BikePageSettingsEntity> bikePageSettingsEntityBox) {
        QueryBuilder bikePageSettingsEntityQueryBuilder = bikePageSettingsEntityBox.query();
        bikePageSettingsEntityQueryBuilder.equal(BikePageSettingsEntity_.bike, bike)
                .equal(BikePageSettingsEntity_.page, page);

        Query dataFieldEntityQuery = bikePageSettingsEntityQueryBuilder.build();
        return (BikePageSettingsEntity) dataFieldEntityQuery.findFirst();
    }

    /**
     * Rebuilds the data-field table for pages 1 to 4 and bikes 1 to 4. The removeAll below also
     * deletes rows that the chart, route, live-segment, workout and extra-field initialisers
     * added, so this must run before them or their rows are lost. Each page reads its ten default
     * values from an integer array resource, index 0 for field 1 through index 9 for field 10.
     */
    public static void initBikeDataFields() {

        Box<BikeDataFieldEntity> bikeDataFieldEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikeDataFieldEntity.class);
        List<BikeDataFieldEntity> bikeDataFieldEntityList = new ArrayList<>();
        // Pages 1 to 3 use these three defaults. Page 4 keeps the title size and transparency but
        // uses text size 38.
        int defaultTextSize = 41;
        int defaultTitleTextSize = 12;
        int defaultTransparency = 70;

        // delete old data
        bikeDataFieldEntityBox.removeAll();

        // page 1 field defaults
        int[] pageFieldDefaults = JepsterManager.getAppContext().getResources().getIntArray(R.array.page1_field_defaults);
        // Four bikes times ten fields gives 40 rows per page and 160 rows over the four pages, all
        // held in the list until the single put at the end.
        for (int bike = 1; bike <= 4; bike++) {
            // The resource array needs at least ten entries. A shorter one throws
            // ArrayIndexOutOfBoundsException here, after the old rows have already been removed
            // and before any new row is stored.
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 1, 1, pageFieldDefaults[0], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 1, 2, pageFieldDefaults[1], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 1, 3, pageFieldDefaults[2], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 1, 4, pageFieldDefaults[3], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 1, 5, pageFieldDefaults[4], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 1, 6, pageFieldDefaults[5], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 1, 7, pageFieldDefaults[6], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 1, 8, pageFieldDefaults[7], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 1, 9, pageFieldDefaults[8], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 1, 10, pageFieldDefaults[9], defaultTextSize, defaultTitleTextSize, defaultTransparency));
        }

        // page 2 field defaults
        pageFieldDefaults = JepsterManager.getAppContext().getResources().getIntArray(R.array.page2_field_defaults);
        for (int bike = 1; bike <= 4; bike++) {
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 2, 1, pageFieldDefaults[0], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 2, 2, pageFieldDefaults[1], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 2, 3, pageFieldDefaults[2], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 2, 4, pageFieldDefaults[3], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 2, 5, pageFieldDefaults[4], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 2, 6, pageFieldDefaults[5], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 2, 7, pageFieldDefaults[6], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 2, 8, pageFieldDefaults[7], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 2, 9, pageFieldDefaults[8], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 2, 10, pageFieldDefaults[9], defaultTextSize, defaultTitleTextSize, defaultTransparency));
        }

        // page 3 field defaults
        pageFieldDefaults = JepsterManager.getAppContext().getResources().getIntArray(R.array.page3_field_defaults);
        for (int bike = 1; bike <= 4; bike++) {
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 3, 1, pageFieldDefaults[0], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 3, 2, pageFieldDefaults[1], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 3, 3, pageFieldDefaults[2], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 3, 4, pageFieldDefaults[3], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 3, 5, pageFieldDefaults[4], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 3, 6, pageFieldDefaults[5], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 3, 7, pageFieldDefaults[6], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 3, 8, pageFieldDefaults[7], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 3, 9, pageFieldDefaults[8], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 3, 10, pageFieldDefaults[9], defaultTextSize, defaultTitleTextSize, defaultTransparency));
        }

        // page 4 field defaults
        pageFieldDefaults = JepsterManager.getAppContext().getResources().getIntArray(R.array.page4_field_defaults);
        for (int bike = 1; bike <= 4; bike++) {
            // Page 4 rows get text size 38 instead of 41. initAdditionalBikeDataFields and
            // initUpToSixteenBikeDataFields also use 38 for page 4.
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 4, 1, pageFieldDefaults[0], 38, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 4, 2, pageFieldDefaults[1], 38, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 4, 3, pageFieldDefaults[2], 38, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 4, 4, pageFieldDefaults[3], 38, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 4, 5, pageFieldDefaults[4], 38, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 4, 6, pageFieldDefaults[5], 38, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 4, 7, pageFieldDefaults[6], 38, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 4, 8, pageFieldDefaults[7], 38, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 4, 9, pageFieldDefaults[8], 38, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 4, 10, pageFieldDefaults[9], 38, defaultTitleTextSize, defaultTransparency));
        }

        // One put writes all 160 rows in a single transaction.
        bikeDataFieldEntityBox.put(bikeDataFieldEntityList);
    }

    /**
     * Adds ten fields per bike for four chart pages, 160 rows, without removing anything first. It
     * relies on initBikeDataFields having run earlier, and running it again adds a second row for
     * every key. The arrays are paired with pages 31 for elevation, 33 for speed, 32 for heart
     * rate and 34 for power.
     */
    public static void initBikeChartDataFields() {

        Box<BikeDataFieldEntity> bikeDataFieldEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikeDataFieldEntity.class);
        List<BikeDataFieldEntity> bikeDataFieldEntityList = new ArrayList<>();
        int defaultTextSize = 41;
        int defaultTitleTextSize = 12;
        int defaultTransparency = 70;

        // elevation chart field defaults
        int[] pageFieldDefaults = JepsterManager.getAppContext().getResources().getIntArray(R.array.page_chart_elevation_field_defaults);
        for (int bike = 1; bike <= 4; bike++) {
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 31, 1, pageFieldDefaults[0], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 31, 2, pageFieldDefaults[1], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 31, 3, pageFieldDefaults[2], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 31, 4, pageFieldDefaults[3], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 31, 5, pageFieldDefaults[4], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 31, 6, pageFieldDefaults[5], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 31, 7, pageFieldDefaults[6], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 31, 8, pageFieldDefaults[7], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 31, 9, pageFieldDefaults[8], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 31, 10, pageFieldDefaults[9], defaultTextSize, defaultTitleTextSize, defaultTransparency));
        }

        // speed chart field defaults
        pageFieldDefaults = JepsterManager.getAppContext().getResources().getIntArray(R.array.page_chart_speed_field_defaults);
        for (int bike = 1; bike <= 4; bike++) {
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 33, 1, pageFieldDefaults[0], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 33, 2, pageFieldDefaults[1], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 33, 3, pageFieldDefaults[2], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 33, 4, pageFieldDefaults[3], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 33, 5, pageFieldDefaults[4], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 33, 6, pageFieldDefaults[5], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 33, 7, pageFieldDefaults[6], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 33, 8, pageFieldDefaults[7], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 33, 9, pageFieldDefaults[8], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 33, 10, pageFieldDefaults[9], defaultTextSize, defaultTitleTextSize, defaultTransparency));
        }

        // heart rate chart field defaults
        pageFieldDefaults = JepsterManager.getAppContext().getResources().getIntArray(R.array.page_chart_hr_field_defaults);
        for (int bike = 1; bike <= 4; bike++) {
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 32, 1, pageFieldDefaults[0], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 32, 2, pageFieldDefaults[1], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 32, 3, pageFieldDefaults[2], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 32, 4, pageFieldDefaults[3], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 32, 5, pageFieldDefaults[4], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 32, 6, pageFieldDefaults[5], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 32, 7, pageFieldDefaults[6], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 32, 8, pageFieldDefaults[7], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 32, 9, pageFieldDefaults[8], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 32, 10, pageFieldDefaults[9], defaultTextSize, defaultTitleTextSize, defaultTransparency));
        }

        // power chart field defaults
        pageFieldDefaults = JepsterManager.getAppContext().getResources().getIntArray(R.array.page_chart_power_field_defaults);
        for (int bike = 1; bike <= 4; bike++) {
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 34, 1, pageFieldDefaults[0], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 34, 2, pageFieldDefaults[1], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 34, 3, pageFieldDefaults[2], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 34, 4, pageFieldDefaults[3], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 34, 5, pageFieldDefaults[4], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 34, 6, pageFieldDefaults[5], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 34, 7, pageFieldDefaults[6], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 34, 8, pageFieldDefaults[7], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 34, 9, pageFieldDefaults[8], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 34, 10, pageFieldDefaults[9], defaultTextSize, defaultTitleTextSize, defaultTransparency));
        }

        // All four pages are stored together in one put.
        bikeDataFieldEntityBox.put(bikeDataFieldEntityList);
    }

    /**
     * Adds pages 41 and 42 for bikes 1 to 4, ten fields each, 80 rows in all, without clearing
     * existing rows.
     */
    public static void initBikeRoutesDataFields() {

        Box<BikeDataFieldEntity> bikeDataFieldEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikeDataFieldEntity.class);
        List<BikeDataFieldEntity> bikeDataFieldEntityList = new ArrayList<>();
        int defaultTextSize = 41;
        int defaultTransparency = 70;
        int defaultTitleTextSize = 12;

        // route elevation field defaults
        int[] pageFieldDefaults = JepsterManager.getAppContext().getResources().getIntArray(R.array.page_routes_elevation_field_defaults);
        for (int bike = 1; bike <= 4; bike++) {
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 41, 1, pageFieldDefaults[0], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 41, 2, pageFieldDefaults[1], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 41, 3, pageFieldDefaults[2], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 41, 4, pageFieldDefaults[3], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 41, 5, pageFieldDefaults[4], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 41, 6, pageFieldDefaults[5], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 41, 7, pageFieldDefaults[6], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 41, 8, pageFieldDefaults[7], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 41, 9, pageFieldDefaults[8], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 41, 10, pageFieldDefaults[9], defaultTextSize, defaultTitleTextSize, defaultTransparency));
        }

        // The defaults change here, so page 42 rows get text size 25 and title size 8, while page
        // 41 kept 41 and 12. Transparency stays 70 for both pages.
        defaultTextSize = 25;
        defaultTitleTextSize = 8;
        // route climb field defaults
        pageFieldDefaults = JepsterManager.getAppContext().getResources().getIntArray(R.array.page_routes_climb_field_defaults);
        for (int bike = 1; bike <= 4; bike++) {
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 42, 1, pageFieldDefaults[0], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 42, 2, pageFieldDefaults[1], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 42, 3, pageFieldDefaults[2], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 42, 4, pageFieldDefaults[3], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 42, 5, pageFieldDefaults[4], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 42, 6, pageFieldDefaults[5], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 42, 7, pageFieldDefaults[6], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 42, 8, pageFieldDefaults[7], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 42, 9, pageFieldDefaults[8], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 42, 10, pageFieldDefaults[9], defaultTextSize, defaultTitleTextSize, defaultTransparency));
        }

        bikeDataFieldEntityBox.put(bikeDataFieldEntityList);
    }

    /**
     * Adds page 51 with ten fields per bike, 40 rows, from the live-segment defaults array. It
     * uses the same 25 and 8 sizes that page 42 uses.
     */
    public static void initBikeStravaLiveSegmentDataFields() {

        Box<BikeDataFieldEntity> bikeDataFieldEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikeDataFieldEntity.class);
        List<BikeDataFieldEntity> bikeDataFieldEntityList = new ArrayList<>();
        int defaultTextSize = 25;
        int defaultTitleTextSize = 8;
        int defaultTransparency = 70;

        // live segment field defaults (10 fields for 4 bikes)
        int[] pageFieldDefaults = JepsterManager.getAppContext().getResources().getIntArray(R.array.page_strava_live_segments_field_defaults);
        for (int bike = 1; bike <= 4; bike++) {
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 51, 1, pageFieldDefaults[0], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 51, 2, pageFieldDefaults[1], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 51, 3, pageFieldDefaults[2], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 51, 4, pageFieldDefaults[3], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 51, 5, pageFieldDefaults[4], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 51, 6, pageFieldDefaults[5], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 51, 7, pageFieldDefaults[6], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 51, 8, pageFieldDefaults[7], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 51, 9, pageFieldDefaults[8], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 51, 10, pageFieldDefaults[9], defaultTextSize, defaultTitleTextSize, defaultTransparency));
        }

        bikeDataFieldEntityBox.put(bikeDataFieldEntityList);
    }

    /**
     * Adds page 64 with ten fields per bike, 40 rows, from the workout defaults array at sizes 41
     * and 12 and transparency 70. Like the other page initialisers, it does not look for existing
     * rows first.
     */
    public static void initBikeWorkoutDataFields() {

        Box<BikeDataFieldEntity> bikeDataFieldEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikeDataFieldEntity.class);
        List<BikeDataFieldEntity> bikeDataFieldEntityList = new ArrayList<>();
        int defaultTextSize = 41;
        int defaultTitleTextSize = 12;
        int defaultTransparency = 70;

        // workout field defaults
        int[] pageFieldDefaults = JepsterManager.getAppContext().getResources().getIntArray(R.array.page_workout_field_defaults);
        for (int bike = 1; bike <= 4; bike++) {
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 64, 1, pageFieldDefaults[0], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 64, 2, pageFieldDefaults[1], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 64, 3, pageFieldDefaults[2], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 64, 4, pageFieldDefaults[3], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 64, 5, pageFieldDefaults[4], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 64, 6, pageFieldDefaults[5], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 64, 7, pageFieldDefaults[6], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 64, 8, pageFieldDefaults[7], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 64, 9, pageFieldDefaults[8], defaultTextSize, defaultTitleTextSize, defaultTransparency));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 64, 10, pageFieldDefaults[9], defaultTextSize, defaultTitleTextSize, defaultTransparency));
        }

        bikeDataFieldEntityBox.put(bikeDataFieldEntityList);
    }

    /**
     * Appends fields 9 and 10 for pages 4, 42, 51, 41 and 31 to 34: sixteen rows per bike and 64
     * in all, with fixed values in place of resource arrays. Sizes follow each page's scheme: 38
     * and 12 for page 4, 25 and 8 for pages 42 and 51, and 41 and 12 elsewhere. Nothing checks for
     * existing rows. Where the ten-field initialisers already created these fields, the key then
     * exists twice.
     */
    public static void initAdditionalBikeDataFields() {

        Box<BikeDataFieldEntity> bikeDataFieldEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikeDataFieldEntity.class);
        List<BikeDataFieldEntity> bikeDataFieldEntityList = new ArrayList<>();

        // fields 9 and 10 for pages that had fewer fields
        for (int bike = 1; bike <= 4; bike++) {
            // The fourth argument fills the slot that the resource default fills in the other
            // initialisers. Here it is 1 for page 4 field 9 and 0 for field 10.
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 4, 9, 1, 38, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 4, 10, 0, 38, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 42, 9, 1, 25, 8, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 42, 10, 0, 25, 8, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 51, 9, 78, 25, 8, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 51, 10, 0, 25, 8, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 41, 9, 57, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 41, 10, 57, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 31, 9, 57, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 31, 10, 57, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 32, 9, 57, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 32, 10, 57, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 33, 9, 57, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 33, 10, 57, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 34, 9, 57, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 34, 10, 57, 41, 12, 70));
        }

        bikeDataFieldEntityBox.put(bikeDataFieldEntityList);
    }

    /**
     * Extends twelve pages (1 to 4, 31 to 34, 41, 42, 51 and 64) with fields 11 to 16 per bike: 12
     * × 6 = 72 rows per bike and 288 in all. Every new field starts with value 0. Sizes follow the
     * same per-page scheme as the earlier initialisers.
     */
    public static void initUpToSixteenBikeDataFields() {

        Box<BikeDataFieldEntity> bikeDataFieldEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikeDataFieldEntity.class);
        List<BikeDataFieldEntity> bikeDataFieldEntityList = new ArrayList<>();

        for (int bike = 1; bike <= 4; bike++) {
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 1, 11, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 1, 12, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 1, 13, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 1, 14, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 1, 15, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 1, 16, 0, 41, 12, 70));

            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 2, 11, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 2, 12, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 2, 13, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 2, 14, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 2, 15, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 2, 16, 0, 41, 12, 70));

            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 3, 11, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 3, 12, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 3, 13, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 3, 14, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 3, 15, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 3, 16, 0, 41, 12, 70));

            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 4, 11, 0, 38, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 4, 12, 0, 38, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 4, 13, 0, 38, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 4, 14, 0, 38, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 4, 15, 0, 38, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 4, 16, 0, 38, 12, 70));

            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 31, 11, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 31, 12, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 31, 13, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 31, 14, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 31, 15, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 31, 16, 0, 41, 12, 70));

            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 32, 11, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 32, 12, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 32, 13, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 32, 14, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 32, 15, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 32, 16, 0, 41, 12, 70));

            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 33, 11, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 33, 12, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 33, 13, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 33, 14, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 33, 15, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 33, 16, 0, 41, 12, 70));

            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 34, 11, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 34, 12, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 34, 13, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 34, 14, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 34, 15, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 34, 16, 0, 41, 12, 70));

            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 41, 11, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 41, 12, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 41, 13, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 41, 14, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 41, 15, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 41, 16, 0, 41, 12, 70));

            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 42, 11, 0, 25, 8, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 42, 12, 0, 25, 8, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 42, 13, 0, 25, 8, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 42, 14, 0, 25, 8, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 42, 15, 0, 25, 8, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 42, 16, 0, 25, 8, 70));

            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 51, 11, 0, 25, 8, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 51, 12, 0, 25, 8, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 51, 13, 0, 25, 8, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 51, 14, 0, 25, 8, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 51, 15, 0, 25, 8, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 51, 16, 0, 25, 8, 70));

            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 64, 11, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 64, 12, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 64, 13, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 64, 14, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 64, 15, 0, 41, 12, 70));
            bikeDataFieldEntityList.add(new BikeDataFieldEntity(bike, 64, 16, 0, 41, 12, 70));
        }

        bikeDataFieldEntityBox.put(bikeDataFieldEntityList);
    }

    /**
     * Loads every data-field row, sets the same text size on each and writes them all back in one
     * put. Page-specific sizes such as 38 or 25 are flattened to the argument.
     */
    public static void initVariableTextSizes(int textSize) {

        Box<BikeDataFieldEntity> bikeDataFieldEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikeDataFieldEntity.class);
        List<BikeDataFieldEntity> bikeDataFieldEntityList = bikeDataFieldEntityBox.getAll();

        for (BikeDataFieldEntity item : bikeDataFieldEntityList) {
            item.setTextSize(textSize);
        }

        bikeDataFieldEntityBox.put(bikeDataFieldEntityList);
    }

    /**
     * Same load, modify and put over every row, with title size 12. This replaces the 8 that pages
     * 42 and 51 were seeded with.
     */
    public static void initVariableTitleTextSizes() {

        Box<BikeDataFieldEntity> bikeDataFieldEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikeDataFieldEntity.class);
        List<BikeDataFieldEntity> bikeDataFieldEntityList = bikeDataFieldEntityBox.getAll();

        for (BikeDataFieldEntity item : bikeDataFieldEntityList) {
            item.setTitleTextSize(12);
        }

        bikeDataFieldEntityBox.put(bikeDataFieldEntityList);
    }

    /**
     * Same pattern for transparency, setting every row to 70, the value all the initialisers in
     * this class use.
     */
    public static void initVariableTransparency() {

        Box<BikeDataFieldEntity> bikeDataFieldEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikeDataFieldEntity.class);
        List<BikeDataFieldEntity> bikeDataFieldEntityList = bikeDataFieldEntityBox.getAll();

        for (BikeDataFieldEntity item : bikeDataFieldEntityList) {
            item.setTransparency(70);
        }

        bikeDataFieldEntityBox.put(bikeDataFieldEntityList);
    }

    /**
     * Recreates the page-settings table for bikes 1 to 4, sixteen pages each and 64 rows in all,
     * after removing every existing row. Most layout types come from
     * BikePageSettingsUtilities.getLayoutType, with the field count as first argument. Pages 22
     * and 61 to 64 use the fixed layout value 602 with six fields.
     */
    public static void initBikePageSettings() {

        Box<BikePageSettingsEntity> bikePageSettingsEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikePageSettingsEntity.class);
        List<BikePageSettingsEntity> bikePageSettingsEntityList = new ArrayList<>();

        // delete old data
        bikePageSettingsEntityBox.removeAll();

        // Pages 1 to 3 pass 1 as getLayoutType's second argument. Every other computed page passes
        // 2.
        for (int bike = 1; bike <= 4; bike++) {
            bikePageSettingsEntityList.add(new BikePageSettingsEntity(bike, 1, 10, BikePageSettingsUtilities.getLayoutType(10, 1), 0f));
            bikePageSettingsEntityList.add(new BikePageSettingsEntity(bike, 2, 10, BikePageSettingsUtilities.getLayoutType(10, 1), 0f));
            bikePageSettingsEntityList.add(new BikePageSettingsEntity(bike, 3, 10, BikePageSettingsUtilities.getLayoutType(10, 1), 0f));
            bikePageSettingsEntityList.add(new BikePageSettingsEntity(bike, 4, 10, BikePageSettingsUtilities.getLayoutType(10, 2), 0f));
            bikePageSettingsEntityList.add(new BikePageSettingsEntity(bike, 22, 6, 602, 0f));
            bikePageSettingsEntityList.add(new BikePageSettingsEntity(bike, 31, 3, BikePageSettingsUtilities.getLayoutType(3, 2), 0f));
            bikePageSettingsEntityList.add(new BikePageSettingsEntity(bike, 33, 2, BikePageSettingsUtilities.getLayoutType(2, 2), 0f));
            bikePageSettingsEntityList.add(new BikePageSettingsEntity(bike, 32, 2, BikePageSettingsUtilities.getLayoutType(2, 2), 0f));
            bikePageSettingsEntityList.add(new BikePageSettingsEntity(bike, 34, 6, BikePageSettingsUtilities.getLayoutType(6, 2), 0f));
            bikePageSettingsEntityList.add(new BikePageSettingsEntity(bike, 41, 3, BikePageSettingsUtilities.getLayoutType(3, 2), 0f));
            // Pages 42 and 51 are the only rows whose last argument is non-zero, namely 0.25.
            bikePageSettingsEntityList.add(new BikePageSettingsEntity(bike, 42, 10, BikePageSettingsUtilities.getLayoutType(10, 2), 0.25f));
            bikePageSettingsEntityList.add(new BikePageSettingsEntity(bike, 51, 10, BikePageSettingsUtilities.getLayoutType(10, 2), 0.25f));
            bikePageSettingsEntityList.add(new BikePageSettingsEntity(bike, 61, 6, 602, 0f));
            bikePageSettingsEntityList.add(new BikePageSettingsEntity(bike, 62, 6, 602, 0f));
            bikePageSettingsEntityList.add(new BikePageSettingsEntity(bike, 63, 6, 602, 0f));
            bikePageSettingsEntityList.add(new BikePageSettingsEntity(bike, 64, 6, 602, 0f));
        }

        bikePageSettingsEntityBox.put(bikePageSettingsEntityList);
    }

    /**
     * Replaces the whole page-settings table with a deserialised list. A null list falls back to
     * the defaults. An empty, non-null list leaves the table empty.
     */
    public static void initBikePageSettings(List<BikePageSettingsEntity> bikePageSettings) {

        Box<BikePageSettingsEntity> bikePageSettingsEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikePageSettingsEntity.class);

        // delete old data
        bikePageSettingsEntityBox.removeAll();

        if (bikePageSettings != null) {
            bikePageSettingsEntityBox.put(bikePageSettings);
        } else {
            initBikePageSettings();
        }
    }

    /**
     * Prepares an athlete for storage by linking its clubs, bikes and shoes. Each item is matched
     * to a stored row by its remote id. A match takes over the stored id and is written at once,
     * so the update lands in the existing row. An unmatched item is only linked and is inserted
     * when the athlete is put. A null athlete or null lists are skipped.
     */
    public static void addObjectBoxRelationsToAthlete(Athlete athlete) {
        if (athlete != null) {
            // handle clubs
            List<Club> clubs = athlete.getClubs();
            if (clubs != null) {
                for (Club club :
                        clubs) {
                    Box<Club> clubBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(Club.class);
                    // Clubs are compared with the plain equal overload on strava_id, one query per
                    // club.
                    Club queryClub = clubBox.query().equal(Club_.strava_id, club.getStrava_id()).build().findFirst();
                    if (queryClub != null) {
                        club.setId(queryClub.getId()); // Set objectBox id to ensure insert of correct sub-entity
                        clubBox.put(club); // Put updates in box
                    }
                    athlete.clubsRelation.add(club);
                }
            }

            // handle bikes
            Box<Gear> gearBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(Gear.class);
            List<Gear> bikes = athlete.getBikes();
            if (bikes != null) {
                for (Gear gear :
                        bikes) {
                    // Gear is matched with a case-insensitive string comparison on strava_id, so
                    // ids differing only in letter case resolve to the same stored row.
                    Gear queryGear = gearBox.query().equal(Gear_.strava_id, gear.getStrava_id(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findFirst();
                    if (queryGear != null) {
                        gear.setId(queryGear.getId()); // Set objectBox id to ensure insert of correct sub-entity
                        gearBox.put(gear); // Put updates in box
                    }
                    athlete.bikesRelation.add(gear);
                }
            }

            // handle shoes
            List<Gear> shoes = athlete.getShoes();
            if (shoes != null) {
                for (Gear gear :
                        shoes) {
                    Gear queryGear = gearBox.query().equal(Gear_.strava_id, gear.getStrava_id(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findFirst();
                    if (queryGear != null) {
                        gear.setId(queryGear.getId()); // Set objectBox id to ensure insert of correct sub-entity
                        gearBox.put(gear); // Put updates in box
                    }
                    // Shoes are added to bikesRelation as well, the relation the bikes loop fills,
                    // so after storing, that one relation holds both kinds of gear.
                    athlete.bikesRelation.add(gear);
                }
            }
        }
    }

    /**
     * Stores the athlete. The same remote id updates the stored row. A different remote id deletes
     * every stored athlete before the insert: with id 11 stored and id 12 incoming, only 12
     * remains.
     */
    public static void putAthleteToBox(Athlete athlete) {
        Box<Athlete> athleteBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(Athlete.class);
        Athlete queryAthlete = athleteBox.query().equal(Athlete_.strava_id, athlete.getStrava_id()).build().findFirst();
        if (queryAthlete != null) {
            athlete.setId(queryAthlete.getId()); // Set objectBox id to ensure update of correct entity
        } else {
            athleteBox.removeAll(); // only one athlete is kept, so drop existing athlete data
        }
        athleteBox.put(athlete);
    }

    /**
     * Runs the relation step and then the put for each route in turn, so a later route can match
     * maps and segments stored by an earlier one. A null list throws on iteration.
     */
    public static void addRoutesToBox(List<Route> routes) {
        for (Route route :
                routes) {
            addObjectBoxRelationsToRoute(route);
            putRouteToBox(route);
        }
    }

    /**
     * Links a route to its athlete, map and segments. A null route is skipped. For a non-null
     * route, athlete and map are dereferenced without checks, so the JSON must contain both.
     * Segments are optional.
     */
    public static void addObjectBoxRelationsToRoute(Route route) {

        // Athlete
        if (route != null) {
            Athlete athlete = route.getAthlete();
            Box<Athlete> athleteBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(Athlete.class);
            // A matching athlete only lends its id here and is not written by this method. The map
            // below is put straight away.
            Athlete queryAthlete = athleteBox.query().equal(Athlete_.strava_id, athlete.getStrava_id()).build().findFirst();
            if (queryAthlete != null) {
                athlete.setId(queryAthlete.getId()); // Set objectbox id to ensure insert of correct entity
            }
            // The athlete is linked whether or not it matched. Without a stored id it is inserted
            // when the route is put.
            route.athleteRelation.setTarget(athlete);

            // Map
            Map map = route.getMap();
            // Map here is the imported entity class from the activity entities package, not
            // java.util.Map.
            Box<Map> mapBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(Map.class);
            // Maps are matched with a case-insensitive comparison on strava_id. A match is
            // overwritten with the incoming copy at once.
            Map queryMap = mapBox.query().equal(Map_.strava_id, map.getStrava_id(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findFirst();
            if (queryMap != null) {
                map.setId(queryMap.getId()); // Set objectbox id to ensure insert of correct entity
                mapBox.put(map);
            }
            route.mapRelation.setTarget(map);

            // Segments
            List<Segment> segments = route.getSegments();
            if (segments != null) {
                Box<Segment> segmentBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(Segment.class);
                for (Segment segment : segments
                        ) {
                    Segment querySegment = segmentBox.query().equal(Segment_.strava_id, segment.getStrava_id()).build().findFirst();
                    if (querySegment != null) {
                        // An already stored segment replaces the incoming object in the relation.
                        // Its stored fields are kept and the route's copy of them is dropped. Only
                        // segments not yet stored come from the route data.
                        segment = querySegment;
                    }
                    route.segmentsRelation.add(segment);
                }
            }
        }
    }

    /**
     * Updates the row with the same remote id if one exists, otherwise inserts. Because the
     * relations were set beforehand, this put also writes the links to athlete, map and segments.
     */
    public static void putRouteToBox(Route route) {
        Box<Route> routeBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(Route.class);
        Route queryRoute = routeBox.query().equal(Route_.strava_id, route.getStrava_id()).build().findFirst();
        if (queryRoute != null) {
            route.setId(queryRoute.getId()); // Set objectBox id to ensure insert of correct entity
        }
        routeBox.put(route);
    }

    /**
     * For each segment the order is: link relations, copy coordinates into the float fields, then
     * put. The copy must precede the put or the floats are stored unset. A null list throws.
     */
    public static void addSegmentsToBox(List<Segment> segments) {
        for (Segment segment : segments
                ) {
            addObjectBoxRelationsToSegment(segment);
            setStartEndLatLong(segment);
            putSegmentToBox(segment);
        }
    }

    /**
     * Links start and end points, map, personal-best effort and stats to the segment, which must
     * be non-null. Point rows are looked up by the segment's remote id plus a type marker. When
     * start_latlng is present, end_latlng is read without a check and must be present too.
     */
    public static void addObjectBoxRelationsToSegment(Segment segment) {

        // Start and end points
        Box<LatLngEntity> latLngBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(LatLngEntity.class);

        if (segment.getStart_latlng() != null) {
            // Index 0 of the pair is passed as latitude and index 1 as longitude, the same reading
            // that setStartEndLatLong applies.
            LatLngEntity startLatLng = new LatLngEntity(segment.getStrava_id(), segment.getStart_latlng()[0], segment.getStart_latlng()[1], LatLngEntity.START_LAT_LNG);
            LatLngEntity queryStartLatLng = latLngBox.query()
                    .equal(LatLngEntity_.strava_id, segment.getStrava_id())
                    .equal(LatLngEntity_.type, LatLngEntity.START_LAT_LNG)
                    .build()
                    .findFirst();
            // A fresh entity is built each time. When a stored row exists, the new entity takes
            // over that id and is written now. Otherwise it is inserted through the relation when
            // the segment is put.
            if (queryStartLatLng != null) {
                startLatLng.setId(queryStartLatLng.getId()); // Set objectBox id to ensure insert of correct entity
                latLngBox.put(startLatLng);
            }

            // The end point follows the same rule, keyed by END_LAT_LNG instead of START_LAT_LNG,
            // so the two points of one segment never match each other's row.
            LatLngEntity endLatLng = new LatLngEntity(segment.getStrava_id(), segment.getEnd_latlng()[0], segment.getEnd_latlng()[1], LatLngEntity.END_LAT_LNG);
            LatLngEntity queryEndLatLng = latLngBox.query()
                    .equal(LatLngEntity_.strava_id, segment.getStrava_id())
                    .equal(LatLngEntity_.type, LatLngEntity.END_LAT_LNG)
                    .build()
                    .findFirst();
            if (queryEndLatLng != null) {
                endLatLng.setId(queryEndLatLng.getId()); // Set objectBox id to ensure insert of correct entity
                latLngBox.put(endLatLng);
            }

            segment.start_latlngRelation.setTarget(startLatLng);

            segment.end_latlngRelation.setTarget(endLatLng);
        }

        // Map
        Map map = segment.getMap();
        // A segment without a map keeps its map relation unset. Otherwise a stored map with the
        // same remote id, compared case-insensitively, is overwritten at once.
        if (map != null) {
            Box<Map> mapBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(Map.class);

            Map queryMap = mapBox.query().equal(Map_.strava_id, map.getStrava_id(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findFirst();
            if (queryMap != null) {
                map.setId(queryMap.getId()); // Set objectbox id to ensure insert of correct entity
                mapBox.put(map);
            }
            segment.mapRelation.setTarget(map);
        }

        // AthletePRSegmentEffort
        SegmentEffort athletePRSegmentEffort = segment.getAthlete_pr_effort();
        // The personal-best effort is matched on its own remote id. A match is rewritten
        // immediately with the incoming data.
        if (athletePRSegmentEffort != null) {
            Box<SegmentEffort> segmentEffortBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(SegmentEffort.class);

            SegmentEffort query = segmentEffortBox.query()
                    .equal(SegmentEffort_.strava_id, athletePRSegmentEffort.getStrava_id())
                    .build()
                    .findFirst();
            if (query != null) {
                athletePRSegmentEffort.setId(query.getId()); // Set objectBox id to ensure insert of correct entity
                segmentEffortBox.put(athletePRSegmentEffort);
            }

            segment.athlete_pr_effortRelation.setTarget(athletePRSegmentEffort);
        }

        // AthleteSegmentStats
        SummaryPRSegmentEffort athleteSegmentStats = segment.getAthlete_segment_stats();
        if (athleteSegmentStats != null) {
            Box<SummaryPRSegmentEffort> summaryPRSegmentEffortBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(SummaryPRSegmentEffort.class);

            // Stats are matched on pr_activity_id. Two segments whose stats share a pr_activity_id
            // therefore resolve to the same stored row.
            SummaryPRSegmentEffort query = summaryPRSegmentEffortBox.query()
                    .equal(SummaryPRSegmentEffort_.pr_activity_id, athleteSegmentStats.getPr_activity_id())
                    .build()
                    .findFirst();
            if (query != null) {
                athleteSegmentStats.setId(query.getId()); // Set objectBox id to ensure insert of correct entity
                summaryPRSegmentEffortBox.put(athleteSegmentStats);
            }

            segment.athlete_segment_statsRelation.setTarget(athleteSegmentStats);
        }
    }

    /**
     * Copies the coordinate pairs into the segment's float fields. Near 51 degrees adjacent float
     * values are about 0.0000038 apart, so a coordinate can shift by up to about 0.0000019 degrees
     * in the cast.
     */
    private static void setStartEndLatLong(Segment segment) {
        // A null segment or one without start_latlng is skipped. When the start pair exists, the
        // end pair is assumed to exist as well.
        boolean hasRelations = segment != null && segment.getStart_latlng() != null;
        if (hasRelations) {
            segment.setStart_latitude((float) segment.getStart_latlng()[0]);
            segment.setStart_longitude((float) segment.getStart_latlng()[1]);
            segment.setEnd_latitude((float) segment.getEnd_latlng()[0]);
            segment.setEnd_longitude((float) segment.getEnd_latlng()[1]);
        }
    }

    /**
     * Update or insert keyed on the segment's remote id. A stored match lends its id so the put
     * overwrites that row.
     */
    public static void putSegmentToBox(Segment segment) {
        Box<Segment> segmentBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(Segment.class);
        Segment queryRoute = segmentBox.query().equal(Segment_.strava_id, segment.getStrava_id()).build().findFirst();
        if (queryRoute != null) {
            segment.setId(queryRoute.getId()); // Set objectBox id to ensure update of correct record
        }
        segmentBox.put(segment);
    }

    /**
     * For each effort, the relation step runs and then the put. A null list throws.
     */
    public static void addSegmentEffortsToBox(List<SegmentEffort> segmentEfforts) {
        for (SegmentEffort segmentEffort :
                segmentEfforts) {
            addObjectBoxRelationsToSegmentEffort(segmentEffort);
            putSegmentEffortToBox(segmentEffort);
        }
    }

    /**
     * Links an effort to its athlete, activity and segment, each matched by remote id when
     * present. Matches only lend their ids; none of the three is written here, and unmatched ones
     * are inserted with the effort.
     */
    public static void addObjectBoxRelationsToSegmentEffort(SegmentEffort segmentEffort) {

        // Athlete
        Athlete athlete = segmentEffort.getAthlete();
        if (athlete != null) {
            Box<Athlete> athleteBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(Athlete.class);

            Athlete queryAthlete = athleteBox.query()
                    .equal(Athlete_.strava_id, athlete.getStrava_id())
                    .build()
                    .findFirst();
            if (queryAthlete != null) {
                athlete.setId(queryAthlete.getId()); // Set objectBox id to ensure insert of correct entity
            }
            segmentEffort.athleteRelation.setTarget(athlete);
        }

        // Activity
        Activity activity = segmentEffort.getActivity();
        if (activity != null) {
            Box<Activity> activityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(Activity.class);

            Activity queryActivity = activityBox.query()
                    .equal(Activity_.strava_id, activity.getStrava_id())
                    .build()
                    .findFirst();
            if (queryActivity != null) {
                activity.setId(queryActivity.getId()); // Set objectBox id to ensure insert of correct entity
            }
            segmentEffort.activityRelation.setTarget(activity);
        }

        //Segment
        Segment segment = segmentEffort.getSegment();
        if (segment != null) {
            Box<Segment> segmentBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(Segment.class);

            Segment querySegment = segmentBox.query()
                    .equal(Segment_.strava_id, segment.getStrava_id())
                    .build()
                    .findFirst();
            if (querySegment != null) {
                segment.setId(querySegment.getId()); // Set objectBox id to ensure insert of correct entity
            }
            segmentEffort.segmentRelation.setTarget(segment);
            // The segment's remote id is copied onto the effort so that removeRouteFromBox can
            // find efforts by segment with a plain property query.
            segmentEffort.setSegment_strava_id(segment.getStrava_id());
        }

    }

    /**
     * Update or insert keyed on the effort's remote id.
     */
    public static void putSegmentEffortToBox(SegmentEffort segmentEffort) {
        Box<SegmentEffort> segmentEffortBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(SegmentEffort.class);
        SegmentEffort segmentEffortQuery = segmentEffortBox.query().equal(SegmentEffort_.strava_id, segmentEffort.getStrava_id()).build().findFirst();
        if (segmentEffortQuery != null) {
            segmentEffort.setId(segmentEffortQuery.getId());
        }
        segmentEffortBox.put(segmentEffort);
    }

    /**
     * For each stream set, the distance and time child rows are replaced and then the set is put.
     * A null list throws.
     */
    public static void addSegmentEffortStreamsToBox(List<SegmentEffortStream> stravaSegmentEffortStreams) {
        for (SegmentEffortStream segmentEffortStream : stravaSegmentEffortStreams
                ) {
            addObjectBoxRelationsToSegmentEffortStream(segmentEffortStream);
            putSegmentEffortStreamToBox(segmentEffortStream);
        }
    }

    /**
     * Prepares a stream set for storage. For distance and time alike, a stored child row with the
     * same effort id is deleted and the incoming child is linked in its place. Its data list is
     * then serialised into the dataJsonArray string. Deleting first keeps the old child row from
     * remaining beside the newly inserted one.
     */
    public static void addObjectBoxRelationsToSegmentEffortStream(SegmentEffortStream segmentEffortStream) {

        Gson gson;

        // DistanceStream
        DistanceStream distanceStream = segmentEffortStream.getDistance();
        if (distanceStream != null) {
            Box<DistanceStream> distanceStreamBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(DistanceStream.class);

            DistanceStream queryDistanceStream = distanceStreamBox.query()
                    .equal(DistanceStream_.strava_segment_effort_id, distanceStream.getStrava_segment_effort_id())
                    .build()
                    .findFirst();
            if (queryDistanceStream != null) {
                // Removal is by box id, taken from the stored row found by
                // strava_segment_effort_id.
                distanceStreamBox.remove(queryDistanceStream.getId());
            }
            segmentEffortStream.distanceStreamRelation.setTarget(distanceStream);

            List<Double> distancestream = distanceStream.getData();
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            gson = gsonBuilder.create();
            // Gson writes the list as a JSON array, for example [0.0,12.5,31.2]. A null list
            // becomes the string null.
            distanceStream.setDataJsonArray(gson.toJson(distancestream));
        }

        // TimeStream
        TimeStream timeStream = segmentEffortStream.getTime();
        if (timeStream != null) {
            Box<TimeStream> timeStreamBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(TimeStream.class);

            TimeStream queryTimeStream = timeStreamBox.query()
                    .equal(TimeStream_.strava_segment_effort_id, timeStream.getStrava_segment_effort_id())
                    .build()
                    .findFirst();
            if (queryTimeStream != null) {
                timeStreamBox.remove(queryTimeStream.getId());
            }
            segmentEffortStream.timeStreamRelation.setTarget(timeStream);

            List<Integer> timestream = timeStream.getData();
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            gson = gsonBuilder.create();
            // Time values are integers, so the string looks like [0,4,9].
            timeStream.setDataJsonArray(gson.toJson(timestream));
        }

    }

    /**
     * Update or insert keyed on strava_segment_effort_id, the same key used to match the children.
     */
    public static void putSegmentEffortStreamToBox(SegmentEffortStream segmentEffortStream) {
        Box<SegmentEffortStream> segmentEffortStreamBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(SegmentEffortStream.class);
        SegmentEffortStream query = segmentEffortStreamBox.query().equal(SegmentEffortStream_.strava_segment_effort_id, segmentEffortStream.getStrava_segment_effort_id()).build().findFirst();
        if (query != null) {
            segmentEffortStream.setId(query.getId());
        }
        segmentEffortStreamBox.put(segmentEffortStream);
    }

    /**
     * Links each listed effort to the activity. An effort already stored under the same remote id
     * is overwritten at once, and a new one is inserted when the activity is put. A null effort
     * list leaves the relation untouched.
     */
    public static void addObjectBoxRelationsToActivity(Activity activity) {
        List<SegmentEffort> segmentEffortList = activity.getSegment_efforts();
        if (segmentEffortList != null) {
            Box<SegmentEffort> segmentEffortBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(SegmentEffort.class);
            for (SegmentEffort segmentEffort :
                    segmentEffortList) {
                SegmentEffort query = segmentEffortBox.query().equal(SegmentEffort_.strava_id, segmentEffort.getStrava_id()).build().findFirst();
                if (query != null) {
                    segmentEffort.setId(query.getId());
                    segmentEffortBox.put(segmentEffort);
                }
                activity.segmentEffortRelation.add(segmentEffort);
            }
        }
    }

    /**
     * Update or insert keyed on the activity's remote id.
     */
    public static void putActivityToBox(Activity activity) {
        Box<Activity> activityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(Activity.class);
        Activity query = activityBox.query().equal(Activity_.strava_id, activity.getStrava_id()).build().findFirst();
        if (query != null) {
            activity.setId(query.getId());
        }
        activityBox.put(activity);
    }

    /**
     * Replaces the geo-point table with the points of one encoded polyline. Existing points are
     * removed first whichever route they belong to, so afterwards only this route's points are
     * held. Each point gets elevation 0 and the default route colour from string resources.
     */
    public static void addGeopointsFromPolyline(long routeId, String polyline) {

        removeAllGeoPoints();

        Box<GeoPointEntity> geoPointBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(GeoPointEntity.class);
        float trackPointElevation = 0F;
        ArrayList<GeoPointEntity> geoPointList = new ArrayList<>();

        // A null polyline leaves the box empty, because the removal above has already run.
        if (polyline != null) {
            // PolyUtil.decode turns the encoded polyline string into latitude/longitude pairs in
            // path order.
            List<LatLng> latLngPath = PolyUtil.decode(polyline);

            for (int i = 0; i < latLngPath.size(); i++) {
                // RouteUtilities.addTrackPointToRouteList receives geoPointList to append to.
                // Nothing is written until the single put after the loop.
                RouteUtilities.addTrackPointToRouteList(geoPointList,
                        latLngPath.get(i),
                        trackPointElevation,
                        routeId,
                        JepsterManager.getAppContext().getString(R.string.default_route_color));

            }
            geoPointBox.put(geoPointList);
        }
    }

    /**
     * Parses a GPX file into geo points through GpxParser. The result is true whenever external
     * storage is readable, even if the file is missing or parsing throws, since those errors are
     * only printed. When storage is not readable, no file is opened and the result is false.
     */
    public static boolean parseGpxAndStoreInBox(String filePath, long routeId, boolean reverseGPX, String lineColor) {
        File gpxFile = null;
        InputStream gpxInputStream = null;
        boolean success = false;

        if (FileUtilities.isExternalStorageReadable(JepsterManager.getAppContext())) {
            gpxFile = new File(filePath);
            success = true;
        }

        try {
            if (gpxFile != null) {
                // A missing file is printed and leaves the stream null, which skips parsing.
                gpxInputStream = new BufferedInputStream(new FileInputStream(gpxFile));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (gpxInputStream != null) {
            try {
                // The parser gets the GeoPointEntity box together with the route id, direction
                // flag and colour, so those points carry this route's id.
                GpxParser gpxParser = new GpxParser(
                        JepsterManager.getAppContext(),
                        ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(GeoPointEntity.class),
                        reverseGPX,
                        routeId,
                        lineColor);
                gpxParser.parse(gpxInputStream);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, so it is released whether parse returns or
                // throws.
                try {
                    gpxInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * Parses a ZWO workout file through ZwoParser. Its result follows the same readability rule as
     * the GPX loader. Existing workouts, steps and text messages are deleted only after the file
     * has opened, so a missing file keeps them.
     */
    public static boolean parseZwoWorkoutAndStoreInBox(String filePath, long workoutId) {
        File zwoFile = null;
        InputStream zwoInputStream = null;
        boolean success = false;

        if (FileUtilities.isExternalStorageReadable(JepsterManager.getAppContext())) {
            zwoFile = new File(filePath);
            success = true;
        }

        try {
            if (zwoFile != null) {
                zwoInputStream = new BufferedInputStream(new FileInputStream(zwoFile));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (zwoInputStream != null) {
            try {

                // Clearing happens inside the try, before the parser is built. If parsing then
                // throws, the old workouts are already gone.
                deleteWorkoutsFromBox();

                ZwoParser zwoParser = new ZwoParser(
                        ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(WorkoutEntity.class),
                        workoutId);
                zwoParser.parse(zwoInputStream);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    zwoInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * Marks at most one workout as loaded. All flags are cleared first, then the first workout
     * whose third_party_id equals the argument is set. The lookup uses third_party_id, not the box
     * id. If nothing matches, no workout stays loaded.
     */
    public static void setWorkoutActive(long workoutId) {

        setWorkoutsInactive();

        Box<WorkoutEntity> workoutEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(WorkoutEntity.class);
        WorkoutEntity workout = workoutEntityBox.query().equal(WorkoutEntity_.third_party_id, workoutId).build().findFirst();

        if (workout != null) {
            workout.setLoaded(true);
            workoutEntityBox.put(workout);
        }
    }

    /**
     * Loads every workout, clears its loaded flag and writes all of them back in one put.
     */
    public static void setWorkoutsInactive() {

        Box<WorkoutEntity> workoutEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(WorkoutEntity.class);
        List<WorkoutEntity> workouts = workoutEntityBox.getAll();

        for (WorkoutEntity workout : workouts) {
            workout.setLoaded(false);
        }

        workoutEntityBox.put(workouts);
    }

    /**
     * Deletes each workout planned before today, together with its steps and their text messages.
     * Children go first: each step's text messages, then the steps, then the workout row. A
     * planned value that fails to parse skips only that workout.
     */
    public static void removeWorkoutsPlannedInPast() {
        Box<WorkoutEntity> workoutEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(WorkoutEntity.class);
        List<WorkoutEntity> workouts = workoutEntityBox.getAll();

        for (WorkoutEntity workout :
                workouts) {
            try {
                // Today's timestamp passes through DateTimeUtilities.getDate twice to reach the
                // same Date form as the planned value. before() is strict, so a planned value
                // equal to that form is kept.
                if (DateTimeUtilities.getDate(workout.getDatePlanned()).before(DateTimeUtilities.getDate(DateTimeUtilities.getDate(System.currentTimeMillis())))) {
                    for (WorkoutStepEntity workoutStep :
                            workout.workoutStepsRelation) {
                        ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(WorkoutTextMessage.class)
                                .remove(workoutStep.workoutTextMessagesRelation);
                    }
                    ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(WorkoutStepEntity.class)
                            .remove(workout.workoutStepsRelation);
                    workoutEntityBox.remove(workout.getId());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds workouts without clearing existing ones. A null or empty list does nothing.
     */
    public static void addWorkoutsToBox(List<WorkoutEntity> workouts) {
        if (workouts != null && workouts.size() > 0) {
            for (WorkoutEntity workout : workouts) {
                addObjectBoxRelationsToWorkout(workout);
                putWorkoutToBox(workout);
            }
        }
    }

    /**
     * Links a workout to its steps after preparing each step's text messages. Steps are matched on
     * their own box id, not a remote key, so only a step that already carries a stored id finds a
     * match. A step with id 0 finds nothing and is inserted when the workout is put.
     */
    public static void addObjectBoxRelationsToWorkout(WorkoutEntity workout) {
        List<WorkoutStepEntity> workoutSteps = workout.getWorkoutSteps();
        if (workoutSteps != null && workoutSteps.size() > 0) {
            Box<WorkoutStepEntity> workoutStepEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(WorkoutStepEntity.class);
            for (WorkoutStepEntity workoutStep :
                    workoutSteps) {
                addObjectBoxRelationsToWorkoutStep(workoutStep);
                // The match is on WorkoutStepEntity_.id equal to the step's own id, so a hit
                // returns the same id the step already had.
                WorkoutStepEntity query = workoutStepEntityBox.query().equal(WorkoutStepEntity_.id, workoutStep.getId()).build().findFirst();
                if (query != null) {
                    workoutStep.setId(query.getId());
                    workoutStepEntityBox.put(workoutStep);
                }
                workout.workoutStepsRelation.add(workoutStep);
            }
        }
    }

    /**
     * Links a step to its text messages, matched on their own ids like steps. Matched messages are
     * rewritten at once.
     */
    public static void addObjectBoxRelationsToWorkoutStep(WorkoutStepEntity workoutStep) {
        List<WorkoutTextMessage> workoutTextMessages = workoutStep.getWorkoutTextMessages();
        if (workoutTextMessages != null && workoutTextMessages.size() > 0) {
            Box<WorkoutTextMessage> workoutTextMessageBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(WorkoutTextMessage.class);
            for (WorkoutTextMessage workoutTextMessage :
                    workoutTextMessages) {
                WorkoutTextMessage query = workoutTextMessageBox.query().equal(WorkoutTextMessage_.id, workoutTextMessage.getId()).build().findFirst();
                if (query != null) {
                    workoutTextMessage.setId(query.getId());
                    workoutTextMessageBox.put(workoutTextMessage);
                }
                workoutStep.workoutTextMessagesRelation.add(workoutTextMessage);
            }
        }
    }

    /**
     * Also matched on the workout's own id, so a found row yields the id the workout already had
     * and the put updates it. Id 0 inserts a new row.
     */
    public static void putWorkoutToBox(WorkoutEntity workout) {

        Box<WorkoutEntity> workoutBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(WorkoutEntity.class);
        WorkoutEntity workoutQuery = workoutBox.query().equal(WorkoutEntity_.id, workout.getId()).build().findFirst();

        if (workoutQuery != null) {
            workout.setId(workoutQuery.getId());
        }
        workoutBox.put(workout);
    }

    /**
     * Reverse of the relation step, used after loading. Copies the step relation into the plain
     * steps list and does the same for each step's text messages, so code reading getWorkoutSteps
     * sees stored data. Returns the same object, or null for null input.
     */
    public static WorkoutEntity setClassesToWorkoutFromRelations(WorkoutEntity workout) {
        if (workout != null) {
            workout.setWorkoutSteps(workout.workoutStepsRelation);
            for (WorkoutStepEntity workoutStep :
                    workout.getWorkoutSteps()) {
                setClassesToWorkoutStepFromRelations(workoutStep);
            }
        }
        return workout;
    }

    /**
     * Fills the step's plain text-message list from its relation. A null step is returned
     * unchanged.
     */
    public static WorkoutStepEntity setClassesToWorkoutStepFromRelations(WorkoutStepEntity workoutStep) {
        if (workoutStep != null) {
            workoutStep.setWorkoutTextMessages(workoutStep.getWorkoutTextMessagesRelation());
        }
        return workoutStep;
    }

    /**
     * Empties the workout, step and text-message boxes together. Both the ZWO import and
     * REMOVE_WORKOUTS_FROM_BOX call this.
     */
    public static void deleteWorkoutsFromBox() {
        ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(WorkoutEntity.class).removeAll();
        ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(WorkoutStepEntity.class).removeAll();
        ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(WorkoutTextMessage.class).removeAll();
    }

    /**
     * Copies the activity's effort relation into its plain list and resolves each effort's own
     * relations, so a loaded activity has the same shape as freshly parsed JSON.
     */
    public static Activity setClassesToActivityFromRelations(Activity activity) {
        if (activity != null) {
            activity.setSegment_efforts(activity.segmentEffortRelation);
            for (SegmentEffort segmentEffort :
                    activity.getSegment_efforts()) {
                setClassesToSegmentEffortFromRelations(segmentEffort);
            }
        }
        return activity;
    }

    /**
     * Rebuilds a loaded route's plain fields from its relations: segments with their points and
     * stats, then athlete and map, then directions with their route reference.
     */
    public static Route setClassesToRouteFromRelations(Route route) {
        if (route != null) {
            route.setSegments(route.segmentsRelation);
            for (Segment segment :
                    route.getSegments()) {
                setClassesToSegmentFromRelations(segment);
            }
            route.setAthlete(route.athleteRelation.getTarget());
            route.setMap(route.mapRelation.getTarget());
            route.setDirections(route.directionsRelation);
            for (RouteDirection direction :
                    route.getDirections()) {
                setClassesToRouteDirectionFromRelations(direction);
            }
        }
        return route;
    }

    /**
     * Fills a loaded segment's plain fields from its relations. Start and end points are written
     * both as float fields and as double pairs, and the pairs come from the stored doubles, so
     * they do not carry the float rounding. A missing point relation leaves those fields as they
     * were.
     */
    public static Segment setClassesToSegmentFromRelations(Segment segment) {
        if (segment != null) {
            segment.setAthlete_segment_stats(segment.athlete_segment_statsRelation.getTarget());
            segment.setAthlete_pr_effort(segment.athlete_pr_effortRelation.getTarget());
            segment.setMap(segment.mapRelation.getTarget());
            LatLngEntity startLatLng = segment.start_latlngRelation.getTarget();
            LatLngEntity endLatLng = segment.end_latlngRelation.getTarget();
            if (startLatLng != null) {
                segment.setStart_latitude((float) startLatLng.getLatitude());
                segment.setStart_longitude((float) startLatLng.getLongitude());
                segment.setStart_latlng(new double[]{startLatLng.getLatitude(), startLatLng.getLongitude()});
            }
            if (endLatLng != null) {
                segment.setEnd_latitude((float) endLatLng.getLatitude());
                segment.setEnd_longitude((float) endLatLng.getLongitude());
                segment.setEnd_latlng(new double[]{endLatLng.getLatitude(), endLatLng.getLongitude()});
            }
        }
        return segment;
    }

    /**
     * Fills an effort's activity, athlete and segment from their relations. The segment is itself
     * resolved, so its points and stats are set too.
     */
    public static SegmentEffort setClassesToSegmentEffortFromRelations(SegmentEffort segmentEffort) {
        if (segmentEffort != null) {
            segmentEffort.setActivity(segmentEffort.activityRelation.getTarget());
            segmentEffort.setAthlete(segmentEffort.athleteRelation.getTarget());
            segmentEffort.setSegment(setClassesToSegmentFromRelations(segmentEffort.segmentRelation.getTarget()));
        }
        return segmentEffort;
    }

    /**
     * Restores distance and time streams from their relations and parses each stored JSON string
     * back into a list, for example [0.0,12.5] into List<Double> and [0,4] into List<Integer>. A
     * child with no stored string keeps whatever data list it had.
     */
    public static SegmentEffortStream setClassesToSegmentEffortStreamFromRelations(SegmentEffortStream segmentEffortStream) {
        if (segmentEffortStream != null) {
            segmentEffortStream.setDistance(segmentEffortStream.distanceStreamRelation.getTarget());
            if (segmentEffortStream.getDistance() != null) {
                if (segmentEffortStream.getDistance().getDataJsonArray() != null) {
                    String dataString = segmentEffortStream.getDistance().getDataJsonArray();
                    List<Double> data = new Gson().newBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create()
                            .fromJson(dataString, new TypeToken<List<Double>>() {
                            }.getType());
                    segmentEffortStream.getDistance().setData(data);
                }
            }
            segmentEffortStream.setTime(segmentEffortStream.timeStreamRelation.getTarget());
            if (segmentEffortStream.getTime() != null) {
                if (segmentEffortStream.getTime().getDataJsonArray() != null) {
                    String dataString = segmentEffortStream.getTime().getDataJsonArray();
                    List<Integer> data = new Gson().newBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create()
                            .fromJson(dataString, new TypeToken<List<Integer>>() {
                            }.getType());
                    segmentEffortStream.getTime().setData(data);
                }
            }
        }
        return segmentEffortStream;
    }

    /**
     * Sets the direction's route from its relation. A null direction is returned unchanged.
     */
    public static RouteDirection setClassesToRouteDirectionFromRelations(RouteDirection routeDirection) {
        if (routeDirection != null) {
            routeDirection.setRoute(routeDirection.routeRelation.getTarget());
        }
        return routeDirection;
    }

    /**
     * Plain insert or update by the entity's own id, without remote-id matching.
     */
    public static void putSegmentEffortEntityToBox(SegmentEffortEntity segmentEffortEntity) {
        ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(SegmentEffortEntity.class).put(segmentEffortEntity);
    }

    /**
     * Deletes one route, found by remote id, and what hangs off it: its directions and map, and
     * for each of its segments the effort streams with their distance, time and position children,
     * the efforts, the stats row and the segment itself. Children are removed before their parent.
     * A route id with no match does nothing.
     */
    public static void removeRouteFromBox(long stravaRouteId) {
        BoxStore boxStore = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore();

        Box<Route> routeBox = boxStore.boxFor(Route.class);
        Box<RouteDirection> routeDirectionBox = boxStore.boxFor(RouteDirection.class);
        Box<Map> mapBox = boxStore.boxFor(Map.class);
        Box<Segment> segmentBox = boxStore.boxFor(Segment.class);
        Box<SummaryPRSegmentEffort> summaryPRSegmentEffortBox = boxStore.boxFor(SummaryPRSegmentEffort.class);
        Box<SegmentEffort> segmentEffortBox = boxStore.boxFor(SegmentEffort.class);
        Box<SegmentEffortStream> segmentEffortStreamBox = boxStore.boxFor(SegmentEffortStream.class);
        Box<DistanceStream> distanceStreamBox = boxStore.boxFor(DistanceStream.class);
        Box<TimeStream> timeStreamBox = boxStore.boxFor(TimeStream.class);
        Box<LatLngStream> latLngStreamBox = boxStore.boxFor(LatLngStream.class);

        Route route = routeBox.query().equal(Route_.strava_id, stravaRouteId).build().findFirst();
        if (route != null) {
            for (RouteDirection direction :
                    route.directionsRelation) {
                routeDirectionBox.remove(direction);
            }
            // A target id of 0 means the relation is unset, so removal is skipped.
            if (route.mapRelation.getTargetId() != 0L) {
                mapBox.remove(route.mapRelation.getTargetId());
            }

            for (Segment segment :
                    route.segmentsRelation) {
                // Streams are found by strava_segment_id, and efforts below by segment_strava_id,
                // the field filled when efforts were stored.
                List<SegmentEffortStream> segmentEffortStreamList = segmentEffortStreamBox.query().equal(SegmentEffortStream_.strava_segment_id, segment.getStrava_id()).build().find();
                for (SegmentEffortStream segmentEffortStream :
                        segmentEffortStreamList) {
                    if (segmentEffortStream.distanceStreamRelation.getTargetId() != 0L) {
                        distanceStreamBox.remove(segmentEffortStream.distanceStreamRelation.getTargetId());
                    }
                    if (segmentEffortStream.timeStreamRelation.getTargetId() != 0L) {
                        timeStreamBox.remove(segmentEffortStream.timeStreamRelation.getTargetId());
                    }
                    if (segmentEffortStream.latlngStreamRelation.getTargetId() != 0L) {
                        latLngStreamBox.remove(segmentEffortStream.latlngStreamRelation.getTargetId());
                    }
                    segmentEffortStreamBox.remove(segmentEffortStream);
                }
                List<SegmentEffort> segmentEffortList = segmentEffortBox.query().equal(SegmentEffort_.segment_strava_id, segment.getStrava_id()).build().find();
                if (segmentEffortList.size() > 0) {
                    segmentEffortBox.remove(segmentEffortList);
                }
                if (segment.athlete_segment_statsRelation.getTargetId() != 0L) {
                    summaryPRSegmentEffortBox.remove(segment.athlete_segment_statsRelation.getTargetId());
                }
                segmentBox.remove(segment);
            }
            // The route row goes last, after all of its segments are gone.
            routeBox.remove(route);
        }
    }

    /**
     * Removes all routes, directions and maps. removeSegments then empties every segment-related
     * box, starred segments included.
     */
    public static void removeRoutesFromBox() {
        BoxStore boxStore = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore();

        boxStore.boxFor(Route.class).removeAll();
        boxStore.boxFor(RouteDirection.class).removeAll();
        boxStore.boxFor(Map.class).removeAll();

        removeSegments();
    }

    public static void removeAllGeoPoints() {
        ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(GeoPointEntity.class).removeAll();
    }

    /**
     * Empties every box holding segments and their dependants: segments, efforts, start and end
     * points, activities, stats, and the three stream kinds.
     */
    public static void removeSegments() {
        BoxStore boxStore = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore();

        boxStore.boxFor(Segment.class).removeAll();
        boxStore.boxFor(SegmentEffort.class).removeAll();
        boxStore.boxFor(LatLngEntity.class).removeAll();
        boxStore.boxFor(Activity.class).removeAll();
        boxStore.boxFor(SummaryPRSegmentEffort.class).removeAll();
        boxStore.boxFor(SegmentEffortStream.class).removeAll();
        boxStore.boxFor(DistanceStream.class).removeAll();
        boxStore.boxFor(TimeStream.class).removeAll();
        boxStore.boxFor(LatLngStream.class).removeAll();
    }

    /**
     * Drops starred segments and the segment data around them while keeping what routes use. It
     * collects the maps of starred segments, keeps any map a route points at and deletes the rest.
     * Starred segments linked from a route are unstarred so they survive, and the remaining
     * starred segments are deleted. Activities, points, stats, efforts and streams are then
     * emptied entirely.
     */
    public static void removeStarredSegments() {
        BoxStore boxStore = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore();

        // collect map ids of starred segments
        Box<Segment> segmentBox = boxStore.boxFor(Segment.class);
        List<Segment> starredSegments = segmentBox.query().equal(Segment_.starred, true).build().find();
        List<Long> maps = new ArrayList<>();
        for (Segment segment :
                starredSegments) {
            // The map relation is resolved into the plain map field first, because the id is read
            // through getMap().
            setClassesToSegmentFromRelations(segment);
            if (segment.getMap() != null) {
                maps.add(segment.getMap().getId());
            }
        }

        // Remove unused map entities for segments in maps not used for routes.
        Box<Route> routeBox = boxStore.boxFor(Route.class);
        List<Route> routes = routeBox.getAll();
        for (Route route :
                routes) {
            // Iterates over a copy because ids leave maps during the loop. mapId is boxed, so
            // remove(Object) drops the value rather than an index. With starred maps [5, 7] and
            // one route pointing at 7, [5] remains and only map 5 is deleted.
            for (long mapId : new ArrayList<>(maps)) {
                if (mapId == route.mapRelation.getTargetId()) {
                    maps.remove(mapId); // map is still used by a route, so keep it
                }
            }
        }
        boxStore.boxFor(Map.class).removeByIds(maps);

        // starred segments that belong to a route are kept but unstarred
        QueryBuilder queryBuilder = segmentBox.query().equal(Segment_.starred, true);
        // backlink restricts the query to segments that some route's segmentsRelation points at.
        queryBuilder.backlink(Route_.segmentsRelation);
        List<Segment> segmentList = queryBuilder.build().find();
        for (Segment segment :
                segmentList) {
            segment.setStarred(false);
        }
        // The unstarred segments are written back before the next query, which keeps them out of
        // the starred delete that follows.
        segmentBox.put(segmentList);

        // remove starred segments
        Query findStarredSegmentsQuery = segmentBox.query()
                .equal(Segment_.starred, true)
                .build();
        List<Segment> segments = findStarredSegmentsQuery.find();
        segmentBox.remove(segments);

        // remove activities
        boxStore.boxFor(Activity.class).removeAll();

        // remove latlng entities (start and end of segment)
        boxStore.boxFor(LatLngEntity.class).removeAll();

        // remove segment pr entities
        boxStore.boxFor(SummaryPRSegmentEffort.class).removeAll();

        // remove segment efforts
        boxStore.boxFor(SegmentEffort.class).removeAll();

        // remove all data streams
        boxStore.boxFor(SegmentEffortStream.class).removeAll();
        boxStore.boxFor(DistanceStream.class).removeAll();
        boxStore.boxFor(TimeStream.class).removeAll();
        boxStore.boxFor(LatLngStream.class).removeAll();
    }

    /**
     * Clears every box of remotely synced data: athlete, clubs, gear, routes with directions and
     * maps, activities, segments, efforts, stats, streams and points. Preferences, data fields,
     * page settings, geo points and workouts stay.
     */
    public static void deleteStravaAthleteDataFromBox() {
        BoxStore boxStore = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore();

        boxStore.boxFor(Athlete.class).removeAll();
        boxStore.boxFor(Club.class).removeAll();
        boxStore.boxFor(Gear.class).removeAll();
        boxStore.boxFor(Route.class).removeAll();
        boxStore.boxFor(RouteDirection.class).removeAll();
        boxStore.boxFor(Map.class).removeAll();
        boxStore.boxFor(Activity.class).removeAll();
        boxStore.boxFor(Segment.class).removeAll();
        boxStore.boxFor(SegmentEffort.class).removeAll();
        boxStore.boxFor(SummaryPRSegmentEffort.class).removeAll();
        boxStore.boxFor(SegmentEffortStream.class).removeAll();
        boxStore.boxFor(DistanceStream.class).removeAll();
        boxStore.boxFor(TimeStream.class).removeAll();
        boxStore.boxFor(LatLngStream.class).removeAll();
        boxStore.boxFor(LatLngEntity.class).removeAll();
        boxStore.boxFor(Activity.class).removeAll();
    }

    /**
     * Applies one preference change to the preferences row, stores it and posts a MessageEvent
     * carrying the sender's class name and the key. The key selects the setter and, with it,
     * whether the boolean, int or string value is read. A key matching no case changes nothing,
     * yet the row is still put and the event still posted.
     */
    public static void updatePreferencesBox(PreferenceUpdateValueObject preferenceUpdateValue) {
        Box<PreferencesEntity> preferencesEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class);
        Query<PreferencesEntity> commonPreferencesQuery = preferencesEntityBox.query().build();
        // Only the first row is used. initPreferencesBox and migratePreferencesToBox both remove
        // all rows before inserting one.
        PreferencesEntity commonPreferences = commonPreferencesQuery.findFirst();

        // recover corruped preferencesEntity
        if (commonPreferences == null) {
            // A missing row is recreated with defaults, which also posts the full set of
            // preference events, and the same built query then fetches the new row.
            initPreferencesBox();
            commonPreferences = commonPreferencesQuery.findFirst();
        }

        // Update appropriate field
        switch (preferenceUpdateValue.getKey()) {
            // Keys are matched exactly, letter case included, and some differ from their setter
            // names: maxHeartRate sets HeartRateMax, trackLoaded sets CourseLoaded,
            // powerAverageWithZeros sets PowerAvgWithZeros, and the ant prefix is dropped in the
            // setters.
            case "antSpeedSensorUsedBike1":
                commonPreferences.setSpeedSensorUsedBike1(preferenceUpdateValue.getBooleanValue());
                break;
            case "antSpeedSensorUsedBike2":
                commonPreferences.setSpeedSensorUsedBike2(preferenceUpdateValue.getBooleanValue());
                break;
            case "antSpeedSensorUsedBike3":
                commonPreferences.setSpeedSensorUsedBike3(preferenceUpdateValue.getBooleanValue());
                break;
            case "antSpeedSensorUsedBike4":
                commonPreferences.setSpeedSensorUsedBike4(preferenceUpdateValue.getBooleanValue());
                break;
            case "speedSensorTypeBike1":
                commonPreferences.setSpeedSensorTypeBike1(preferenceUpdateValue.getIntValue());
                break;
            case "speedSensorTypeBike2":
                commonPreferences.setSpeedSensorTypeBike2(preferenceUpdateValue.getIntValue());
                break;
            case "speedSensorTypeBike3":
                commonPreferences.setSpeedSensorTypeBike3(preferenceUpdateValue.getIntValue());
                break;
            case "speedSensorTypeBike4":
                commonPreferences.setSpeedSensorTypeBike4(preferenceUpdateValue.getIntValue());
                break;
            case "speedSensorUseGpsBike1":
                commonPreferences.setSpeedSensorUseGpsBike1(preferenceUpdateValue.getBooleanValue());
                break;
            case "speedSensorUseGpsBike2":
                commonPreferences.setSpeedSensorUseGpsBike2(preferenceUpdateValue.getBooleanValue());
                break;
            case "speedSensorUseGpsBike3":
                commonPreferences.setSpeedSensorUseGpsBike3(preferenceUpdateValue.getBooleanValue());
                break;
            case "speedSensorUseGpsBike4":
                commonPreferences.setSpeedSensorUseGpsBike4(preferenceUpdateValue.getBooleanValue());
                break;
            case "antSpeedSensorDeviceNumberBike1":
                commonPreferences.setSpeedSensorDeviceNumberBike1(preferenceUpdateValue.getStringValue());
                break;
            case "antSpeedSensorDeviceNumberBike2":
                commonPreferences.setSpeedSensorDeviceNumberBike2(preferenceUpdateValue.getStringValue());
                break;
            case "antSpeedSensorDeviceNumberBike3":
                commonPreferences.setSpeedSensorDeviceNumberBike3(preferenceUpdateValue.getStringValue());
                break;
            case "antSpeedSensorDeviceNumberBike4":
                commonPreferences.setSpeedSensorDeviceNumberBike4(preferenceUpdateValue.getStringValue());
                break;
            case "antPowerMeterUsedBike1":
                commonPreferences.setPowerMeterUsedBike1(preferenceUpdateValue.getBooleanValue());
                break;
            case "antPowerMeterUsedBike2":
                commonPreferences.setPowerMeterUsedBike2(preferenceUpdateValue.getBooleanValue());
                break;
            case "antPowerMeterUsedBike3":
                commonPreferences.setPowerMeterUsedBike3(preferenceUpdateValue.getBooleanValue());
                break;
            case "antPowerMeterUsedBike4":
                commonPreferences.setPowerMeterUsedBike4(preferenceUpdateValue.getBooleanValue());
                break;
            case "hrmSensorUsed":
                commonPreferences.setHrmSensorUsed(preferenceUpdateValue.getBooleanValue());
                break;
            case "hrSensorType":
                commonPreferences.setHrSensorType(preferenceUpdateValue.getIntValue());
                break;
            case "hrmDeviceNumber":
                commonPreferences.setHrmDeviceNumber(preferenceUpdateValue.getStringValue());
                break;
            // Heart rates, zones, FTP, weight, circumferences, GPS threshold, altitude reference
            // and device numbers are string fields, so their cases read getStringValue.
            case "maxHeartRate":
                commonPreferences.setHeartRateMax(preferenceUpdateValue.getStringValue());
                break;
            case "restHeartRate":
                commonPreferences.setHeartRateRest(preferenceUpdateValue.getStringValue());
                break;
            case "FTP":
                commonPreferences.setFtp(preferenceUpdateValue.getStringValue());
                break;
            case "heartRateZone1":
                commonPreferences.setHeartRateZone1(preferenceUpdateValue.getStringValue());
                break;
            case "heartRateZone2":
                commonPreferences.setHeartRateZone2(preferenceUpdateValue.getStringValue());
                break;
            case "heartRateZone3":
                commonPreferences.setHeartRateZone3(preferenceUpdateValue.getStringValue());
                break;
            case "heartRateZone4":
                commonPreferences.setHeartRateZone4(preferenceUpdateValue.getStringValue());
                break;
            case "heartRateZone5":
                commonPreferences.setHeartRateZone5(preferenceUpdateValue.getStringValue());
                break;
            case "heartRateZone6":
                commonPreferences.setHeartRateZone6(preferenceUpdateValue.getStringValue());
                break;
            case "gpsAccuracyThreshold":
                commonPreferences.setGpsAccuracyThreshold(preferenceUpdateValue.getStringValue());
                break;
            case "measurementSystem":
                commonPreferences.setMeasurementSystem(preferenceUpdateValue.getIntValue());
                break;
            case "currentCountry":
                commonPreferences.setCurrentCountry(preferenceUpdateValue.getIntValue());
                break;
            case "autoPauseStatus":
                commonPreferences.setAutoPauseStatus(preferenceUpdateValue.getBooleanValue());
                break;
            case "autoPauseSpeed":
                commonPreferences.setAutoPauseSpeed(preferenceUpdateValue.getIntValue());
                break;
            case "messageSounds":
                commonPreferences.setMessageSounds(preferenceUpdateValue.getBooleanValue());
                break;
            case "screenRefreshRate":
                commonPreferences.setScreenRefreshRate(preferenceUpdateValue.getIntValue());
                break;
            case "navigationRefreshRate":
                commonPreferences.setNavigationRefreshRate(preferenceUpdateValue.getIntValue());
                break;
            case "mapRefreshRate":
                commonPreferences.setMapRefreshRate(preferenceUpdateValue.getIntValue());
                break;
            case "highRecordingInterval":
                commonPreferences.setHighRecordingInterval(preferenceUpdateValue.getBooleanValue());
                break;
            case "gpsStatus":
                commonPreferences.setGpsStatus(preferenceUpdateValue.getBooleanValue());
                break;
            case "gpsFused":
                commonPreferences.setGpsFused(preferenceUpdateValue.getBooleanValue());
                break;
            case "liveSegments":
                commonPreferences.setLiveSegments(preferenceUpdateValue.getBooleanValue());
                break;
            case "trackLoaded":
                commonPreferences.setCourseLoaded(preferenceUpdateValue.getBooleanValue());
                break;
            case "referencePointStatus":
                commonPreferences.setReferencePointStatus(preferenceUpdateValue.getBooleanValue());
                break;
            case "altitudeReferencePoint":
                commonPreferences.setAltitudeReferencePoint(preferenceUpdateValue.getStringValue());
                break;
            case "altitudeCalibrationStatus":
                commonPreferences.setAltitudeCalibrationStatus(preferenceUpdateValue.getBooleanValue());
                break;
            case "autoZeroStatusBike1":
                commonPreferences.setAutoZeroStatusBike1(preferenceUpdateValue.getBooleanValue());
                break;
            case "autoZeroStatusBike2":
                commonPreferences.setAutoZeroStatusBike2(preferenceUpdateValue.getBooleanValue());
                break;
            case "autoZeroStatusBike3":
                commonPreferences.setAutoZeroStatusBike3(preferenceUpdateValue.getBooleanValue());
                break;
            case "autoZeroStatusBike4":
                commonPreferences.setAutoZeroStatusBike4(preferenceUpdateValue.getBooleanValue());
                break;
            case "autoConnectSensors":
                commonPreferences.setAutoConnectSensors(preferenceUpdateValue.getBooleanValue());
                break;
            case "pressureSensorUsed":
                commonPreferences.setPressureSensorUsed(preferenceUpdateValue.getBooleanValue());
                break;
            case "powerAverageWithZeros":
                commonPreferences.setPowerAvgWithZeros(preferenceUpdateValue.getBooleanValue());
                break;
            case "cadenceAverageWithZeros":
                commonPreferences.setCadenceAvgWithZeros(preferenceUpdateValue.getBooleanValue());
                break;
            case "spoofProductDevice":
                commonPreferences.setSpoofProductDevice(preferenceUpdateValue.getBooleanValue());
                break;
            case "bike":
                commonPreferences.setBike(preferenceUpdateValue.getIntValue());
                break;
            case "bike1Type":
                commonPreferences.setBike1Type(preferenceUpdateValue.getIntValue());
                break;
            case "bike2Type":
                commonPreferences.setBike2Type(preferenceUpdateValue.getIntValue());
                break;
            case "bike3Type":
                commonPreferences.setBike3Type(preferenceUpdateValue.getIntValue());
                break;
            case "bike4Type":
                commonPreferences.setBike4Type(preferenceUpdateValue.getIntValue());
                break;
            case "circumferenceBike1":
                commonPreferences.setCircumferenceBike1(preferenceUpdateValue.getStringValue());
                break;
            case "circumferenceBike2":
                commonPreferences.setCircumferenceBike2(preferenceUpdateValue.getStringValue());
                break;
            case "circumferenceBike3":
                commonPreferences.setCircumferenceBike3(preferenceUpdateValue.getStringValue());
                break;
            case "circumferenceBike4":
                commonPreferences.setCircumferenceBike4(preferenceUpdateValue.getStringValue());
                break;
            case "userWeight":
                commonPreferences.setUserWeight(preferenceUpdateValue.getStringValue());
                break;
            case "cadenceSensorTypeBike1":
                commonPreferences.setCadenceSensorTypeBike1(preferenceUpdateValue.getIntValue());
                break;
            case "cadenceSensorTypeBike2":
                commonPreferences.setCadenceSensorTypeBike2(preferenceUpdateValue.getIntValue());
                break;
            case "cadenceSensorTypeBike3":
                commonPreferences.setCadenceSensorTypeBike3(preferenceUpdateValue.getIntValue());
                break;
            case "cadenceSensorTypeBike4":
                commonPreferences.setCadenceSensorTypeBike4(preferenceUpdateValue.getIntValue());
                break;
            case "isSpdCadCombinedSensorBike1":
                commonPreferences.setSpdCadCombinedSensorBike1(preferenceUpdateValue.getBooleanValue());
                break;
            case "isSpdCadCombinedSensorBike2":
                commonPreferences.setSpdCadCombinedSensorBike2(preferenceUpdateValue.getBooleanValue());
                break;
            case "isSpdCadCombinedSensorBike3":
                commonPreferences.setSpdCadCombinedSensorBike3(preferenceUpdateValue.getBooleanValue());
                break;
            case "isSpdCadCombinedSensorBike4":
                commonPreferences.setSpdCadCombinedSensorBike4(preferenceUpdateValue.getBooleanValue());
                break;
            case "powerDeviceSensorTypeBike1":
                commonPreferences.setPowerDeviceSensorTypeBike1(preferenceUpdateValue.getIntValue());
                break;
            case "powerDeviceSensorTypeBike2":
                commonPreferences.setPowerDeviceSensorTypeBike2(preferenceUpdateValue.getIntValue());
                break;
            case "powerDeviceSensorTypeBike3":
                commonPreferences.setPowerDeviceSensorTypeBike3(preferenceUpdateValue.getIntValue());
                break;
            case "powerDeviceSensorTypeBike4":
                commonPreferences.setPowerDeviceSensorTypeBike4(preferenceUpdateValue.getIntValue());
                break;
            case "temperatureSensorTypeBike1":
                commonPreferences.setTemperatureSensorTypeBike1(preferenceUpdateValue.getIntValue());
                break;
            case "temperatureSensorTypeBike2":
                commonPreferences.setTemperatureSensorTypeBike2(preferenceUpdateValue.getIntValue());
                break;
            case "temperatureSensorTypeBike3":
                commonPreferences.setTemperatureSensorTypeBike3(preferenceUpdateValue.getIntValue());
                break;
            case "temperatureSensorTypeBike4":
                commonPreferences.setTemperatureSensorTypeBike4(preferenceUpdateValue.getIntValue());
                break;
            case "bikeRadarSensorTypeBike1":
                commonPreferences.setBikeRadarSensorTypeBike1(preferenceUpdateValue.getIntValue());
                break;
            case "bikeRadarSensorTypeBike2":
                commonPreferences.setBikeRadarSensorTypeBike2(preferenceUpdateValue.getIntValue());
                break;
            case "bikeRadarSensorTypeBike3":
                commonPreferences.setBikeRadarSensorTypeBike3(preferenceUpdateValue.getIntValue());
                break;
            case "bikeRadarSensorTypeBike4":
                commonPreferences.setBikeRadarSensorTypeBike4(preferenceUpdateValue.getIntValue());
                break;
            case "antCadenceSensorUsedBike1":
                commonPreferences.setCadenceSensorUsedBike1(preferenceUpdateValue.getBooleanValue());
                break;
            case "antCadenceSensorUsedBike2":
                commonPreferences.setCadenceSensorUsedBike2(preferenceUpdateValue.getBooleanValue());
                break;
            case "antCadenceSensorUsedBike3":
                commonPreferences.setCadenceSensorUsedBike3(preferenceUpdateValue.getBooleanValue());
                break;
            case "antCadenceSensorUsedBike4":
                commonPreferences.setCadenceSensorUsedBike4(preferenceUpdateValue.getBooleanValue());
                break;
            case "antCadenceSensorDeviceNumberBike1":
                commonPreferences.setCadenceSensorDeviceNumberBike1(preferenceUpdateValue.getStringValue());
                break;
            case "antCadenceSensorDeviceNumberBike2":
                commonPreferences.setCadenceSensorDeviceNumberBike2(preferenceUpdateValue.getStringValue());
                break;
            case "antCadenceSensorDeviceNumberBike3":
                commonPreferences.setCadenceSensorDeviceNumberBike3(preferenceUpdateValue.getStringValue());
                break;
            case "antCadenceSensorDeviceNumberBike4":
                commonPreferences.setCadenceSensorDeviceNumberBike4(preferenceUpdateValue.getStringValue());
                break;
            case "antTemperatureSensorUsedBike1":
                commonPreferences.setTemperatureSensorUsedBike1(preferenceUpdateValue.getBooleanValue());
                break;
            case "antTemperatureSensorUsedBike2":
                commonPreferences.setTemperatureSensorUsedBike2(preferenceUpdateValue.getBooleanValue());
                break;
            case "antTemperatureSensorUsedBike3":
                commonPreferences.setTemperatureSensorUsedBike3(preferenceUpdateValue.getBooleanValue());
                break;
            case "antTemperatureSensorUsedBike4":
                commonPreferences.setTemperatureSensorUsedBike4(preferenceUpdateValue.getBooleanValue());
                break;
            case "antTemperatureSensorDeviceNumberBike1":
                commonPreferences.setTemperatureSensorDeviceNumberBike1(preferenceUpdateValue.getStringValue());
                break;
            case "antTemperatureSensorDeviceNumberBike2":
                commonPreferences.setTemperatureSensorDeviceNumberBike2(preferenceUpdateValue.getStringValue());
                break;
            case "antTemperatureSensorDeviceNumberBike3":
                commonPreferences.setTemperatureSensorDeviceNumberBike3(preferenceUpdateValue.getStringValue());
                break;
            case "antTemperatureSensorDeviceNumberBike4":
                commonPreferences.setTemperatureSensorDeviceNumberBike4(preferenceUpdateValue.getStringValue());
                break;
            case "antPowerDeviceNumberBike1":
                commonPreferences.setPowerDeviceNumberBike1(preferenceUpdateValue.getStringValue());
                break;
            case "antPowerDeviceNumberBike2":
                commonPreferences.setPowerDeviceNumberBike2(preferenceUpdateValue.getStringValue());
                break;
            case "antPowerDeviceNumberBike3":
                commonPreferences.setPowerDeviceNumberBike3(preferenceUpdateValue.getStringValue());
                break;
            case "antPowerDeviceNumberBike4":
                commonPreferences.setPowerDeviceNumberBike4(preferenceUpdateValue.getStringValue());
                break;
            case "bikeRadarSensorDeviceNumberBike1":
                commonPreferences.setBikeRadarSensorDeviceNumberBike1(preferenceUpdateValue.getStringValue());
                break;
            case "bikeRadarSensorDeviceNumberBike2":
                commonPreferences.setBikeRadarSensorDeviceNumberBike2(preferenceUpdateValue.getStringValue());
                break;
            case "bikeRadarSensorDeviceNumberBike3":
                commonPreferences.setBikeRadarSensorDeviceNumberBike3(preferenceUpdateValue.getStringValue());
                break;
            case "bikeRadarSensorDeviceNumberBike4":
                commonPreferences.setBikeRadarSensorDeviceNumberBike4(preferenceUpdateValue.getStringValue());
                break;
            case "bikeRadarSensorUsedBike1":
                commonPreferences.setBikeRadarSensorUsedBike1(preferenceUpdateValue.getBooleanValue());
                break;
            case "bikeRadarSensorUsedBike2":
                commonPreferences.setBikeRadarSensorUsedBike2(preferenceUpdateValue.getBooleanValue());
                break;
            case "bikeRadarSensorUsedBike3":
                commonPreferences.setBikeRadarSensorUsedBike3(preferenceUpdateValue.getBooleanValue());
                break;
            case "bikeRadarSensorUsedBike4":
                commonPreferences.setBikeRadarSensorUsedBike4(preferenceUpdateValue.getBooleanValue());
                break;
        }

        // The row is written before the event is posted, so a subscriber that reads the box on
        // receipt sees the new value.
        preferencesEntityBox.put(commonPreferences);

        // notify observers
        EventBus.getDefault().post(new MessageEvent(preferenceUpdateValue.getPostingClassName(), preferenceUpdateValue.getKey()));

    }

    /**
     * Resets preferences to defaults: deletes every row, writes one new row with all fields set,
     * then announces every key. Radar sensor types are the only sensor types defaulting to 1; all
     * other sensor types start at 0.
     */
    public static void initPreferencesBox() {
        Box<PreferencesEntity> preferencesEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class);

        // delete existing entity
        preferencesEntityBox.removeAll();

        PreferencesEntity commonPreferences = new PreferencesEntity();
        commonPreferences.setCadenceSensorDeviceNumberBike1("0");
        commonPreferences.setCadenceSensorDeviceNumberBike2("0");
        commonPreferences.setCadenceSensorDeviceNumberBike3("0");
        commonPreferences.setCadenceSensorDeviceNumberBike4("0");
        commonPreferences.setCadenceSensorUsedBike1(false);
        commonPreferences.setCadenceSensorUsedBike2(false);
        commonPreferences.setCadenceSensorUsedBike3(false);
        commonPreferences.setCadenceSensorUsedBike4(false);
        commonPreferences.setCadenceSensorTypeBike1(0);
        commonPreferences.setCadenceSensorTypeBike2(0);
        commonPreferences.setCadenceSensorTypeBike3(0);
        commonPreferences.setCadenceSensorTypeBike4(0);
        commonPreferences.setPowerDeviceNumberBike1("0");
        commonPreferences.setPowerDeviceNumberBike2("0");
        commonPreferences.setPowerDeviceNumberBike3("0");
        commonPreferences.setPowerDeviceNumberBike4("0");
        commonPreferences.setPowerMeterUsedBike1(false);
        commonPreferences.setPowerMeterUsedBike2(false);
        commonPreferences.setPowerMeterUsedBike3(false);
        commonPreferences.setPowerMeterUsedBike4(false);
        commonPreferences.setPowerDeviceSensorTypeBike1(0);
        commonPreferences.setPowerDeviceSensorTypeBike2(0);
        commonPreferences.setPowerDeviceSensorTypeBike3(0);
        commonPreferences.setPowerDeviceSensorTypeBike4(0);
        commonPreferences.setSpeedSensorDeviceNumberBike1("0");
        commonPreferences.setSpeedSensorDeviceNumberBike2("0");
        commonPreferences.setSpeedSensorDeviceNumberBike3("0");
        commonPreferences.setSpeedSensorDeviceNumberBike4("0");
        commonPreferences.setSpeedSensorUsedBike1(false);
        commonPreferences.setSpeedSensorUsedBike2(false);
        commonPreferences.setSpeedSensorUsedBike3(false);
        commonPreferences.setSpeedSensorUsedBike4(false);
        commonPreferences.setSpeedSensorTypeBike1(0);
        commonPreferences.setSpeedSensorTypeBike2(0);
        commonPreferences.setSpeedSensorTypeBike3(0);
        commonPreferences.setSpeedSensorTypeBike4(0);
        commonPreferences.setSpeedSensorUseGpsBike1(false);
        commonPreferences.setSpeedSensorUseGpsBike2(false);
        commonPreferences.setSpeedSensorUseGpsBike3(false);
        commonPreferences.setSpeedSensorUseGpsBike4(false);
        commonPreferences.setTemperatureSensorDeviceNumberBike1("0");
        commonPreferences.setTemperatureSensorDeviceNumberBike2("0");
        commonPreferences.setTemperatureSensorDeviceNumberBike3("0");
        commonPreferences.setTemperatureSensorDeviceNumberBike4("0");
        commonPreferences.setTemperatureSensorUsedBike1(false);
        commonPreferences.setTemperatureSensorUsedBike2(false);
        commonPreferences.setTemperatureSensorUsedBike3(false);
        commonPreferences.setTemperatureSensorUsedBike4(false);
        commonPreferences.setTemperatureSensorTypeBike1(0);
        commonPreferences.setTemperatureSensorTypeBike2(0);
        commonPreferences.setTemperatureSensorTypeBike3(0);
        commonPreferences.setTemperatureSensorTypeBike4(0);
        commonPreferences.setBikeRadarSensorDeviceNumberBike1("0");
        commonPreferences.setBikeRadarSensorDeviceNumberBike2("0");
        commonPreferences.setBikeRadarSensorDeviceNumberBike3("0");
        commonPreferences.setBikeRadarSensorDeviceNumberBike4("0");
        commonPreferences.setBikeRadarSensorUsedBike1(false);
        commonPreferences.setBikeRadarSensorUsedBike2(false);
        commonPreferences.setBikeRadarSensorUsedBike3(false);
        commonPreferences.setBikeRadarSensorUsedBike4(false);
        commonPreferences.setBikeRadarSensorTypeBike1(1);
        commonPreferences.setBikeRadarSensorTypeBike2(1);
        commonPreferences.setBikeRadarSensorTypeBike3(1);
        commonPreferences.setBikeRadarSensorTypeBike4(1);
        commonPreferences.setAutoZeroStatusBike1(false);
        commonPreferences.setAutoZeroStatusBike2(false);
        commonPreferences.setAutoZeroStatusBike3(false);
        commonPreferences.setAutoZeroStatusBike4(false);
        commonPreferences.setBike(1);
        commonPreferences.setBike1Type(0);
        commonPreferences.setBike2Type(0);
        commonPreferences.setBike3Type(0);
        commonPreferences.setBike4Type(0);
        commonPreferences.setCircumferenceBike1("2096");
        commonPreferences.setCircumferenceBike2("2096");
        commonPreferences.setCircumferenceBike3("2096");
        commonPreferences.setCircumferenceBike4("2096");
        commonPreferences.setHighRecordingInterval(false);
        commonPreferences.setHrmDeviceNumber("0");
        commonPreferences.setHrmSensorUsed(false);
        commonPreferences.setHrSensorType(0);
        commonPreferences.setSpdCadCombinedSensorBike1(false);
        commonPreferences.setSpdCadCombinedSensorBike2(false);
        commonPreferences.setSpdCadCombinedSensorBike3(false);
        commonPreferences.setSpdCadCombinedSensorBike4(false);
        commonPreferences.setLiveSegments(true);
        commonPreferences.setMapRefreshRate(1);
        commonPreferences.setNavigationRefreshRate(4);
        commonPreferences.setScreenRefreshRate(1);
        commonPreferences.setAltitudeReferencePoint("0");
        commonPreferences.setHeartRateMax("220");
        commonPreferences.setHeartRateRest("55");
        commonPreferences.setHeartRateZone1("0");
        commonPreferences.setHeartRateZone2("0");
        commonPreferences.setHeartRateZone3("0");
        commonPreferences.setHeartRateZone4("0");
        commonPreferences.setHeartRateZone5("0");
        commonPreferences.setHeartRateZone6("0");
        commonPreferences.setUserWeight("70");
        commonPreferences.setFtp("200");
        commonPreferences.setCourseLoaded(false);
        commonPreferences.setGpsStatus(true);
        commonPreferences.setReferencePointStatus(false);
        commonPreferences.setAltitudeCalibrationStatus(true);
        commonPreferences.setPowerAvgWithZeros(false);
        commonPreferences.setCadenceAvgWithZeros(false);
        commonPreferences.setAutoPauseStatus(true);
        commonPreferences.setSpoofProductDevice(false);
        commonPreferences.setMessageSounds(true);
        commonPreferences.setAutoPauseSpeed(8);
        commonPreferences.setCurrentCountry(1);
        commonPreferences.setMeasurementSystem(0);
        commonPreferences.setAutoConnectSensors(false);
        commonPreferences.setPressureSensorUsed(false);
        commonPreferences.setGpsFused(true);
        // Integer.toString(30) yields the string "30", matching the string field the update switch
        // fills with getStringValue.
        commonPreferences.setGpsAccuracyThreshold(Integer.toString(30));

        preferencesEntityBox.put(commonPreferences);

        // Every key is announced because the whole row changed. updatePreferencesBox posts only
        // the key it changed.
        publishAllPreferencesUpdated();
    }

    /**
     * Sets the fused-GPS flag and the accuracy threshold on the existing row, after recreating the
     * row with defaults if it is missing. The values equal those initPreferencesBox writes and
     * overwrite whatever was stored. No event is posted here.
     */
    public static void initAdditionalGpsPreferencesBox() {
        Box<PreferencesEntity> preferencesEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class);
        Query<PreferencesEntity> commonPreferencesQuery = preferencesEntityBox.query().build();
        PreferencesEntity commonPreferences = commonPreferencesQuery.findFirst();

        // recover corruped preferencesEntity
        if (commonPreferences == null) {
            initPreferencesBox();
            commonPreferences = commonPreferencesQuery.findFirst();
        }

        // update PreferencesEfntity
        commonPreferences.setGpsFused(true);
        commonPreferences.setGpsAccuracyThreshold(Integer.toString(30));

        preferencesEntityBox.put(commonPreferences);
    }

    /**
     * Resets all radar settings for bikes 1 to 4 on the existing row: device number "0", not used,
     * type 1. Any earlier radar choices are lost. It posts no events itself, except through
     * initPreferencesBox when the row is missing.
     */
    private static void initBikeRadarPreferences() {
        Box<PreferencesEntity> preferencesEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class);
        Query<PreferencesEntity> commonPreferencesQuery = preferencesEntityBox.query().build();
        PreferencesEntity commonPreferences = commonPreferencesQuery.findFirst();

        // recover corruped preferencesEntity
        if (commonPreferences == null) {
            initPreferencesBox();
            commonPreferences = commonPreferencesQuery.findFirst();
        }

        // update PreferencesEfntity
        commonPreferences.setBikeRadarSensorDeviceNumberBike1("0");
        commonPreferences.setBikeRadarSensorDeviceNumberBike2("0");
        commonPreferences.setBikeRadarSensorDeviceNumberBike3("0");
        commonPreferences.setBikeRadarSensorDeviceNumberBike4("0");
        commonPreferences.setBikeRadarSensorUsedBike1(false);
        commonPreferences.setBikeRadarSensorUsedBike2(false);
        commonPreferences.setBikeRadarSensorUsedBike3(false);
        commonPreferences.setBikeRadarSensorUsedBike4(false);
        commonPreferences.setBikeRadarSensorTypeBike1(1);
        commonPreferences.setBikeRadarSensorTypeBike2(1);
        commonPreferences.setBikeRadarSensorTypeBike3(1);
        commonPreferences.setBikeRadarSensorTypeBike4(1);

        preferencesEntityBox.put(commonPreferences);
    }

    /**
     * The migrated entity replaces any row made by earlier setup steps, as the rest of this class
     * reads only the first row found, and then gets the radar and GPS defaults it does not carry.
     */
    public static void migratePreferencesToBox(PreferencesEntity preferencesEntity) {
        ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class).removeAll();
        ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class).put(preferencesEntity);
        // Both helpers overwrite their fields whatever the migrated JSON held, so radar and GPS
        // values from the file do not survive. With the row just stored, neither posts events, so
        // no MessageEvent follows a migration.
        initBikeRadarPreferences();
        initAdditionalGpsPreferencesBox();
    }

    /**
     * Posts one MessageEvent per preference key with "Jepster" as the sender name, the same event
     * shape updatePreferencesBox posts for a single key. Every key posted here is a case in the
     * update switch, although gpsFused and gpsAccuracyThreshold are not posted. Most per-bike keys
     * go from bike 4 down to bike 1.
     */
    public static void publishAllPreferencesUpdated() {

        EventBus.getDefault().post(new MessageEvent("Jepster", "circumferenceBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "circumferenceBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "circumferenceBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "circumferenceBike1"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "userWeight"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "antTemperatureSensorUsedBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antTemperatureSensorUsedBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antTemperatureSensorUsedBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antTemperatureSensorUsedBike1"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "temperatureSensorTypeBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "temperatureSensorTypeBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "temperatureSensorTypeBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "temperatureSensorTypeBike1"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "antTemperatureSensorDeviceNumberBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antTemperatureSensorDeviceNumberBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antTemperatureSensorDeviceNumberBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antTemperatureSensorDeviceNumberBike1"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "bikeRadarSensorUsedBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "bikeRadarSensorUsedBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "bikeRadarSensorUsedBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "bikeRadarSensorUsedBike1"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "bikeRadarSensorTypeBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "bikeRadarSensorTypeBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "bikeRadarSensorTypeBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "bikeRadarSensorTypeBike1"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "bikeRadarSensorDeviceNumberBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "bikeRadarSensorDeviceNumberBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "bikeRadarSensorDeviceNumberBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "bikeRadarSensorDeviceNumberBike1"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "spoofProductDevice"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "antSpeedSensorUsedBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antSpeedSensorUsedBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antSpeedSensorUsedBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antSpeedSensorUsedBike1"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "speedSensorUseGpsBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "speedSensorUseGpsBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "speedSensorUseGpsBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "speedSensorUseGpsBike1"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "speedSensorTypeBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "speedSensorTypeBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "speedSensorTypeBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "speedSensorTypeBike1"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "antSpeedSensorDeviceNumberBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antSpeedSensorDeviceNumberBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antSpeedSensorDeviceNumberBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antSpeedSensorDeviceNumberBike1"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "screenRefreshRate"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "referencePointStatus"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "antPowerMeterUsedBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antPowerMeterUsedBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antPowerMeterUsedBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antPowerMeterUsedBike1"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "powerDeviceSensorTypeBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "powerDeviceSensorTypeBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "powerDeviceSensorTypeBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "powerDeviceSensorTypeBike1"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "antPowerDeviceNumberBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antPowerDeviceNumberBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antPowerDeviceNumberBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antPowerDeviceNumberBike1"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "autoZeroStatusBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "autoZeroStatusBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "autoZeroStatusBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "autoZeroStatusBike1"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "powerAverageWithZeros"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "navigationRefreshRate"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "messageSounds"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "measurementSystem"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "mapRefreshRate"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "liveSegments"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "isSpdCadCombinedSensorBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "isSpdCadCombinedSensorBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "isSpdCadCombinedSensorBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "isSpdCadCombinedSensorBike1"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "hrmSensorUsed"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "hrSensorType"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "hrmDeviceNumber"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "highRecordingInterval"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "heartRateZone6"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "heartRateZone5"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "heartRateZone4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "heartRateZone3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "heartRateZone2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "heartRateZone1"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "restHeartRate"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "maxHeartRate"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "gpsStatus"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "FTP"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "currentCountry"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "trackLoaded"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "antCadenceSensorUsedBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antCadenceSensorUsedBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antCadenceSensorUsedBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antCadenceSensorUsedBike1"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "cadenceSensorTypeBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "cadenceSensorTypeBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "cadenceSensorTypeBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "cadenceSensorTypeBike1"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "antCadenceSensorDeviceNumberBike4"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antCadenceSensorDeviceNumberBike3"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antCadenceSensorDeviceNumberBike2"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "antCadenceSensorDeviceNumberBike1"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "cadenceAverageWithZeros"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "bike"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "bike1Type"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "bike2Type"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "bike3Type"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "bike4Type"));

        EventBus.getDefault().post(new MessageEvent("Jepster", "autoPauseStatus"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "autoPauseSpeed"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "autoConnectSensors"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "altitudeReferencePoint"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "altitudeCalibrationStatus"));
        EventBus.getDefault().post(new MessageEvent("Jepster", "pressureSensorUsed"));
    }
}
