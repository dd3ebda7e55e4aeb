/*
 * Gathers the app's shared constants in one interface, so any class can read them by name or by
 * implementing it. Most entries are the string keys under which settings are saved, many repeated
 * once per bike with suffixes 1 to 4. The rest are numeric codes, timing values, unit conversion
 * factors and lookup arrays. Several groups work in pairs: a _VALUE index stands beside a
 * millisecond value, INDEX_KM and INDEX_MILES line up with UNIT_MULTIPLIERS, and the two font-size
 * arrays share positions. Nothing here holds state or runs code, and every field is implicitly
 * public, static and final.
 */
package com.belrivan.bico.constants;

/**
 * App wide constants
 */
public interface Constants {

    // Shared Preferences Database
    String BICO_PREFS = "com.belrivan.bico_preferences";
    /**
     * BICO_PREFS above follows Android's package name plus "_preferences" pattern, which is the
     * name PreferenceManager uses for default shared preferences. The two connector names add a
     * suffix, so they name separate preference stores from the main one.
     */
    String JEPSTER_PREFS_STRAVA_CONNECTOR_SERVICE = "com.belrivan.bico_preferences_strava_connector_service";
    String JEPSTER_PREFS_TRAININGPEAKS_CONNECTOR_SERVICE = "com.belrivan.bico_preferences_trainingpeaks_connector_service";
    String DO_NOT_WRITE_TO_PREFERENCES_BOX = "doNotWriteToPreferencesBox";
    String SYNC_OBJECTBOX_PREFERENCES = "syncObjectBoxPreferences";

    // Preference strings
    String CURRENT_COUNTRY = "currentCountry";
    /**
     * Each string is the key written to storage, so renaming the Java constant is harmless, but
     * changing the quoted text leaves values saved under the old key unread. Several keys differ
     * from their constant names (for example HR_SENSOR_USED is "hrmSensorUsed"), so search by the
     * quoted text when tracing saved data.
     */
    String LIVE_SEGMENTS = "liveSegments";
    String STRAVA_ATHLETE_ID = "stravaAthleteId";
    String STRAVA_ATHLETE_NAME = "stravaAthleteName";
    String STRAVA_KEY_ACCESS_TOKEN = "stravaKeyAccessToken";
    String STRAVA_REFRESH_TOKEN = "stravaRefreshToken";
    String STRAVA_TOKEN_EXPIRES_AT = "stravaTokenExpiresAt";
    /**
     * Capitalised "Run", unlike the lower-case "run" in STRAVA_UPLOAD_ACTIVITY_ARRAY;
     * String.equals is case-sensitive, so the two never match each other.
     */
    String STRAVA_ROUTE_TYPE_RUN_STRING = "Run";
    /**
     * Keys for the four bike slots; the same 1 to 4 numbering appears in BIKE1_VALUE to
     * BIKE4_VALUE and in the Bike1 to Bike4 suffixes of the per-bike keys below.
     */
    String BIKE1 = "bike1";
    String BIKE2 = "bike2";
    String BIKE3 = "bike3";
    String BIKE4 = "bike4";
    String TRAININGPEAKS_ATHLETE_ID = "trainingpeaksAthleteId";
    String TRAININGPEAKS_ATHLETE_NAME = "trainingpeaksAthleteName";
    String TRAININGPEAKS_KEY_ACCESS_TOKEN = "trainingpeaksKeyAccessToken";
    String TRAININGPEAKS_REFRESH_TOKEN = "trainingpeaksRefreshToken";
    String TRAININGPEAKS_TOKEN_EXPIRES_AT = "trainingpeaksTokenExpiresAt";
    String TRAININGPEAKS_ATHLETE_DATE_OF_BIRTH = "trainingpeaksAthleteDateOfBirth";
    String BIKE_TYPE = "bikeType";
    /**
     * Key strings start with "circumference", not "wheel". Their default is
     * WHEEL_CIRCUMFERENCE_DEFAULT, which is held as a String.
     */
    String WHEEL_CIRCUMFERENCE_BIKE1 = "circumferenceBike1";
    String WHEEL_CIRCUMFERENCE_BIKE2 = "circumferenceBike2";
    String WHEEL_CIRCUMFERENCE_BIKE3 = "circumferenceBike3";
    String WHEEL_CIRCUMFERENCE_BIKE4 = "circumferenceBike4";
    String BIKE1_TYPE = "bike1Type";
    String BIKE1_NAME = "bike1Name";
    String BIKE2_TYPE = "bike2Type";
    String BIKE2_NAME = "bike2Name";
    String BIKE3_TYPE = "bike3Type";
    String BIKE3_NAME = "bike3Name";
    String BIKE4_TYPE = "bike4Type";
    String BIKE4_NAME = "bike4Name";
    String MEASUREMENT_SYSTEM = "measurementSystem";
    String REFERENCE_POINT_STATUS = "referencePointStatus";
    String GPS_FUSED = "gpsFused";
    String GPS_STATUS = "gpsStatus";
    String GPS_ACCURACY_THRESHOLD = "gpsAccuracyThreshold";
    String BATTERY_SAVING_MODE = "batterySavingMode";
    String MESSAGE_SOUNDS = "messageSounds";
    /**
     * The only key written in upper case; keys are case-sensitive, so "ftp" would be a different
     * entry.
     */
    String FTP = "FTP";
    String HR_SENSOR_USED = "hrmSensorUsed";
    String HR_SENSOR_DEVICE_NUMBER = "hrmDeviceNumber";
    String HR_SENSOR_TYPE = "hrSensorType";
    String SCREEN_REFRESH_RATE = "screenRefreshRate";
    String SCREEN_POWER_PROFILE = "screenPowerProfile";
    String BIKE_NAME = "bikeName";
    String USER_WEIGHT = "userWeight";
    /**
     * From here each sensor kind has four "used" keys and four "device number" keys, one per bike.
     * Adding a fifth bike means adding a key to every such group.
     */
    String TEMPERATURE_SENSOR_USED_BIKE1 = "antTemperatureSensorUsedBike1";
    String TEMPERATURE_SENSOR_USED_BIKE2 = "antTemperatureSensorUsedBike2";
    String TEMPERATURE_SENSOR_USED_BIKE3 = "antTemperatureSensorUsedBike3";
    String TEMPERATURE_SENSOR_USED_BIKE4 = "antTemperatureSensorUsedBike4";
    String TEMPERATURE_SENSOR_DEVICE_NUMBER_BIKE1 = "antTemperatureSensorDeviceNumberBike1";
    String TEMPERATURE_SENSOR_DEVICE_NUMBER_BIKE2 = "antTemperatureSensorDeviceNumberBike2";
    String TEMPERATURE_SENSOR_DEVICE_NUMBER_BIKE3 = "antTemperatureSensorDeviceNumberBike3";
    String TEMPERATURE_SENSOR_DEVICE_NUMBER_BIKE4 = "antTemperatureSensorDeviceNumberBike4";
    String PRESSURE_SENSOR_USED = "pressureSensorUsed";
    String AUTO_CONNECT_SENSORS = "autoConnectSensors";
    String POWER_AVG_WITH_ZEROS = "powerAverageWithZeros";
    String CADENCE_AVG_WITH_ZEROS = "cadenceAverageWithZeros";
    String POWER_SENSOR_USED_BIKE1 = "antPowerMeterUsedBike1";
    String POWER_SENSOR_USED_BIKE2 = "antPowerMeterUsedBike2";
    String POWER_SENSOR_USED_BIKE3 = "antPowerMeterUsedBike3";
    String POWER_SENSOR_USED_BIKE4 = "antPowerMeterUsedBike4";
    String POWER_SENSOR_DEVICE_NUMBER_BIKE1 = "antPowerDeviceNumberBike1";
    String POWER_SENSOR_DEVICE_NUMBER_BIKE2 = "antPowerDeviceNumberBike2";
    String POWER_SENSOR_DEVICE_NUMBER_BIKE3 = "antPowerDeviceNumberBike3";
    String POWER_SENSOR_DEVICE_NUMBER_BIKE4 = "antPowerDeviceNumberBike4";
    String CADENCE_SENSOR_USED_BIKE1 = "antCadenceSensorUsedBike1";
    String CADENCE_SENSOR_USED_BIKE2 = "antCadenceSensorUsedBike2";
    String CADENCE_SENSOR_USED_BIKE3 = "antCadenceSensorUsedBike3";
    String CADENCE_SENSOR_USED_BIKE4 = "antCadenceSensorUsedBike4";
    String CADENCE_SENSOR_DEVICE_NUMBER_BIKE1 = "antCadenceSensorDeviceNumberBike1";
    String CADENCE_SENSOR_DEVICE_NUMBER_BIKE2 = "antCadenceSensorDeviceNumberBike2";
    String CADENCE_SENSOR_DEVICE_NUMBER_BIKE3 = "antCadenceSensorDeviceNumberBike3";
    String CADENCE_SENSOR_DEVICE_NUMBER_BIKE4 = "antCadenceSensorDeviceNumberBike4";
    String SPEED_SENSOR_USED_BIKE1 = "antSpeedSensorUsedBike1";
    String SPEED_SENSOR_USED_BIKE2 = "antSpeedSensorUsedBike2";
    String SPEED_SENSOR_USED_BIKE3 = "antSpeedSensorUsedBike3";
    String SPEED_SENSOR_USED_BIKE4 = "antSpeedSensorUsedBike4";
    String SPEED_SENSOR_DEVICE_NUMBER_BIKE1 = "antSpeedSensorDeviceNumberBike1";
    String SPEED_SENSOR_DEVICE_NUMBER_BIKE2 = "antSpeedSensorDeviceNumberBike2";
    String SPEED_SENSOR_DEVICE_NUMBER_BIKE3 = "antSpeedSensorDeviceNumberBike3";
    String SPEED_SENSOR_DEVICE_NUMBER_BIKE4 = "antSpeedSensorDeviceNumberBike4";
    /**
     * Per-bike flag keys sitting next to the speed sensor keys. The key text starts with
     * "speedSensor" rather than the "ant" prefix of the keys above.
     */
    String SPEED_SENSOR_USE_GPS_BIKE1 = "speedSensorUseGpsBike1";
    String SPEED_SENSOR_USE_GPS_BIKE2 = "speedSensorUseGpsBike2";
    String SPEED_SENSOR_USE_GPS_BIKE3 = "speedSensorUseGpsBike3";
    String SPEED_SENSOR_USE_GPS_BIKE4 = "speedSensorUseGpsBike4";
    String HEART_RATE_ZONES_CUSTOM = "customHRZones";
    String HEART_RATE_ZONE_1 = "heartRateZone1";
    String HEART_RATE_ZONE_2 = "heartRateZone2";
    String HEART_RATE_ZONE_3 = "heartRateZone3";
    String HEART_RATE_ZONE_4 = "heartRateZone4";
    String HEART_RATE_ZONE_5 = "heartRateZone5";
    String HEART_RATE_ZONE_6 = "heartRateZone6";
    String BIRTHDAY = "birthday";
    String GENDER = "gender";
    String HEART_RATE_REST = "restHeartRate";
    String HEART_RATE_MAX = "maxHeartRate";
    String AUTO_PAUSE_STATUS = "autoPauseStatus";
    String AUTO_PAUSE_SPEED = "autoPauseSpeed";
    String HIGH_INTERVAL_RECORDING = "highRecordingInterval";
    String CHART_PAGE = "chartPage";
    String DATA_PAGE = "dataPage";
    String MAP_PAGE = "mapPage";
    String WORKOUT_PAGE = "workoutPage";
    /**
     * Per-bike sensor type keys. SENSOR_TYPE_ANT (0) and SENSOR_TYPE_BLE (1) are the two sensor
     * type codes this interface defines.
     */
    String TEMPERATURE_SENSOR_TYPE_BIKE1 = "temperatureSensorTypeBike1";
    String TEMPERATURE_SENSOR_TYPE_BIKE2 = "temperatureSensorTypeBike2";
    String TEMPERATURE_SENSOR_TYPE_BIKE3 = "temperatureSensorTypeBike3";
    String TEMPERATURE_SENSOR_TYPE_BIKE4 = "temperatureSensorTypeBike4";
    String POWER_SENSOR_TYPE_BIKE1 = "powerDeviceSensorTypeBike1";
    String POWER_SENSOR_TYPE_BIKE2 = "powerDeviceSensorTypeBike2";
    String POWER_SENSOR_TYPE_BIKE3 = "powerDeviceSensorTypeBike3";
    String POWER_SENSOR_TYPE_BIKE4 = "powerDeviceSensorTypeBike4";
    String CADENCE_SENSOR_TYPE_BIKE1 = "cadenceSensorTypeBike1";
    String CADENCE_SENSOR_TYPE_BIKE2 = "cadenceSensorTypeBike2";
    String CADENCE_SENSOR_TYPE_BIKE3 = "cadenceSensorTypeBike3";
    String CADENCE_SENSOR_TYPE_BIKE4 = "cadenceSensorTypeBike4";
    String SPEED_SENSOR_TYPE_BIKE1 = "speedSensorTypeBike1";
    String SPEED_SENSOR_TYPE_BIKE2 = "speedSensorTypeBike2";
    String SPEED_SENSOR_TYPE_BIKE3 = "speedSensorTypeBike3";
    String SPEED_SENSOR_TYPE_BIKE4 = "speedSensorTypeBike4";
    String IS_SPEED_CADENCE_COMBINED_SENSOR_BIKE1 = "isSpdCadCombinedSensorBike1";
    String IS_SPEED_CADENCE_COMBINED_SENSOR_BIKE2 = "isSpdCadCombinedSensorBike2";
    String IS_SPEED_CADENCE_COMBINED_SENSOR_BIKE3 = "isSpdCadCombinedSensorBike3";
    String IS_SPEED_CADENCE_COMBINED_SENSOR_BIKE4 = "isSpdCadCombinedSensorBike4";
    String BIKE_RADAR_SENSOR_USED_BIKE1 = "bikeRadarSensorUsedBike1";
    String BIKE_RADAR_SENSOR_USED_BIKE2 = "bikeRadarSensorUsedBike2";
    String BIKE_RADAR_SENSOR_USED_BIKE3 = "bikeRadarSensorUsedBike3";
    String BIKE_RADAR_SENSOR_USED_BIKE4 = "bikeRadarSensorUsedBike4";
    String BIKE_RADAR_SENSOR_DEVICE_NUMBER_BIKE1 = "bikeRadarSensorDeviceNumberBike1";
    String BIKE_RADAR_SENSOR_DEVICE_NUMBER_BIKE2 = "bikeRadarSensorDeviceNumberBike2";
    String BIKE_RADAR_SENSOR_DEVICE_NUMBER_BIKE3 = "bikeRadarSensorDeviceNumberBike3";
    String BIKE_RADAR_SENSOR_DEVICE_NUMBER_BIKE4 = "bikeRadarSensorDeviceNumberBike4";
    String BIKE_RADAR_SENSOR_TYPE_BIKE1 = "bikeRadarSensorTypeBike1";
    String BIKE_RADAR_SENSOR_TYPE_BIKE2 = "bikeRadarSensorTypeBike2";
    String BIKE_RADAR_SENSOR_TYPE_BIKE3 = "bikeRadarSensorTypeBike3";
    String BIKE_RADAR_SENSOR_TYPE_BIKE4 = "bikeRadarSensorTypeBike4";
    /**
     * Per-bike keys for power meter auto-zero; AUTO_ZERO_ON (2) and AUTO_ZERO_OFF (3) further down
     * are the two auto-zero codes defined here.
     */
    String POWER_DEVICE_AUTO_ZERO_STATUS_BIKE1 = "autoZeroStatusBike1";
    String POWER_DEVICE_AUTO_ZERO_STATUS_BIKE2 = "autoZeroStatusBike2";
    String POWER_DEVICE_AUTO_ZERO_STATUS_BIKE3 = "autoZeroStatusBike3";
    String POWER_DEVICE_AUTO_ZERO_STATUS_BIKE4 = "autoZeroStatusBike4";
    String ALTITUDE_CALIBRATION_STATUS = "altitudeCalibrationStatus";
    String ALTITUDE_REFERENCE_POINT = "altitudeReferencePoint";
    String MAP_TYPE = "mapType";
    String MAP_REFRESH_RATE = "mapRefreshRate";
    String MAP_ZOOM_LEVEL = "mapZoomLevel";
    String SCREEN_ORIENTATION = "screenOrientation";
    String FULL_SCREEN = "fullScreen";
    String ROTATE_MAP = "rotateMap";
    String SPOOF_PRODUCT_DEVICE = "spoofProductDevice";
    String THEME = "theme";
    String BICO_VERSION = "bicoVersion";
    String DATA_FONT_SIZE = "dataFontSize";
    String NAVIGATION_REFRESH_RATE = "navigationRefreshRate";
    String BIKE = "bike";
    /**
     * Sixteen keys, four data-field pages for each of four bikes. The unprefixed DATAFIELDSPAGE1
     * follows them, while DATAFIELDSPAGE2 to DATAFIELDSPAGE4 are declared further down, after the
     * routes keys.
     */
    String BIKE1DATAFIELDSPAGE1 = "bike1dataFieldsPage1";
    String BIKE1DATAFIELDSPAGE2 = "bike1dataFieldsPage2";
    String BIKE1DATAFIELDSPAGE3 = "bike1dataFieldsPage3";
    String BIKE1DATAFIELDSPAGE4 = "bike1dataFieldsPage4";
    String BIKE2DATAFIELDSPAGE1 = "bike2dataFieldsPage1";
    String BIKE2DATAFIELDSPAGE2 = "bike2dataFieldsPage2";
    String BIKE2DATAFIELDSPAGE3 = "bike2dataFieldsPage3";
    String BIKE2DATAFIELDSPAGE4 = "bike2dataFieldsPage4";
    String BIKE3DATAFIELDSPAGE1 = "bike3dataFieldsPage1";
    String BIKE3DATAFIELDSPAGE2 = "bike3dataFieldsPage2";
    String BIKE3DATAFIELDSPAGE3 = "bike3dataFieldsPage3";
    String BIKE3DATAFIELDSPAGE4 = "bike3dataFieldsPage4";
    String BIKE4DATAFIELDSPAGE1 = "bike4dataFieldsPage1";
    String BIKE4DATAFIELDSPAGE2 = "bike4dataFieldsPage2";
    String BIKE4DATAFIELDSPAGE3 = "bike4dataFieldsPage3";
    String BIKE4DATAFIELDSPAGE4 = "bike4dataFieldsPage4";
    String DATAFIELDSPAGE1 = "dataFieldsPage1";
    /**
     * Chart page keys follow the pattern "bike" + number + "dataFieldsPageChart" + metric. The
     * four unprefixed DATA_FIELDS_PAGE_CHART_* keys drop the bike part.
     */
    String BIKE1_DATA_FIELDS_PAGE_CHART_SPEED = "bike1dataFieldsPageChartSpeed";
    String BIKE1_DATA_FIELDS_PAGE_CHART_POWER = "bike1dataFieldsPageChartPower";
    String BIKE1_DATA_FIELDS_PAGE_CHART_HR = "bike1dataFieldsPageChartHr";
    String BIKE1_DATA_FIELDS_PAGE_CHART_ELEVATION = "bike1dataFieldsPageChartElevation";
    String BIKE2_DATA_FIELDS_PAGE_CHART_SPEED = "bike2dataFieldsPageChartSpeed";
    String BIKE2_DATA_FIELDS_PAGE_CHART_POWER = "bike2dataFieldsPageChartPower";
    String BIKE2_DATA_FIELDS_PAGE_CHART_HR = "bike2dataFieldsPageChartHr";
    String BIKE2_DATA_FIELDS_PAGE_CHART_ELEVATION = "bike2dataFieldsPageChartElevation";
    String BIKE3_DATA_FIELDS_PAGE_CHART_SPEED = "bike3dataFieldsPageChartSpeed";
    String BIKE3_DATA_FIELDS_PAGE_CHART_POWER = "bike3dataFieldsPageChartPower";
    String BIKE3_DATA_FIELDS_PAGE_CHART_HR = "bike3dataFieldsPageChartHr";
    String BIKE3_DATA_FIELDS_PAGE_CHART_ELEVATION = "bike3dataFieldsPageChartElevation";
    String BIKE4_DATA_FIELDS_PAGE_CHART_SPEED = "bike4dataFieldsPageChartSpeed";
    String BIKE4_DATA_FIELDS_PAGE_CHART_POWER = "bike4dataFieldsPageChartPower";
    String BIKE4_DATA_FIELDS_PAGE_CHART_HR = "bike4dataFieldsPageChartHr";
    String BIKE4_DATA_FIELDS_PAGE_CHART_ELEVATION = "bike4dataFieldsPageChartElevation";
    String DATA_FIELDS_PAGE_CHART_SPEED = "dataFieldsPageChartSpeed";
    String DATA_FIELDS_PAGE_CHART_POWER = "dataFieldsPageChartPower";
    String DATA_FIELDS_PAGE_CHART_HR = "dataFieldsPageChartHr";
    String DATA_FIELDS_PAGE_CHART_ELEVATION = "dataFieldsPageChartElevation";
    /**
     * Same pattern for the routes pages: elevation, climb and Strava live segments per bike, then
     * the unprefixed trio.
     */
    String BIKE1_DATA_FIELDS_PAGE_ROUTES_ELEVATION = "bike1dataFieldsPageRoutesElevation";
    String BIKE1_DATA_FIELDS_PAGE_ROUTES_CLIMB = "bike1dataFieldsPageRoutesClimb";
    String BIKE1_DATA_FIELDS_PAGE_ROUTES_STRAVA_LIVE_SEGMENTS = "bike1dataFieldsPageRoutesStravaLiveSegments";
    String BIKE2_DATA_FIELDS_PAGE_ROUTES_ELEVATION = "bike2dataFieldsPageRoutesElevation";
    String BIKE2_DATA_FIELDS_PAGE_ROUTES_CLIMB = "bike2dataFieldsPageRoutesClimb";
    String BIKE2_DATA_FIELDS_PAGE_ROUTES_STRAVA_LIVE_SEGMENTS = "bike2dataFieldsPageRoutesStravaLiveSegments";
    String BIKE3_DATA_FIELDS_PAGE_ROUTES_ELEVATION = "bike3dataFieldsPageRoutesElevation";
    String BIKE3_DATA_FIELDS_PAGE_ROUTES_CLIMB = "bike3dataFieldsPageRoutesClimb";
    String BIKE3_DATA_FIELDS_PAGE_ROUTES_STRAVA_LIVE_SEGMENTS = "bike3dataFieldsPageRoutesStravaLiveSegments";
    String BIKE4_DATA_FIELDS_PAGE_ROUTES_ELEVATION = "bike4dataFieldsPageRoutesElevation";
    String BIKE4_DATA_FIELDS_PAGE_ROUTES_CLIMB = "bike4dataFieldsPageRoutesClimb";
    String BIKE4_DATA_FIELDS_PAGE_ROUTES_STRAVA_LIVE_SEGMENTS = "bike4dataFieldsPageRoutesStravaLiveSegments";
    String DATA_FIELDS_PAGE_ROUTES_ELEVATION = "dataFieldsPageRoutesElevation";
    String DATA_FIELDS_PAGE_ROUTES_CLIMB = "dataFieldsPageRoutesClimb";
    String DATA_FIELDS_PAGE_ROUTES_STRAVA_LIVE_SEGMENTS = "dataFieldsPageRoutesStravaLiveSegments";
    String DATAFIELDSPAGE2 = "dataFieldsPage2";
    String DATAFIELDSPAGE3 = "dataFieldsPage3";
    String DATAFIELDSPAGE4 = "dataFieldsPage4";
    /**
     * Each bike has a settings key and a settings-pages key; both spell the bike number right
     * after "bike".
     */
    String BIKE1_SETTINGS = "bike1Settings";
    String BIKE1_SETTINGS_PAGES = "bike1SettingsPages";
    String BIKE2_SETTINGS = "bike2Settings";
    String BIKE2_SETTINGS_PAGES = "bike2SettingsPages";
    String BIKE3_SETTINGS = "bike3Settings";
    String BIKE3_SETTINGS_PAGES = "bike3SettingsPages";
    String BIKE4_SETTINGS = "bike4Settings";
    String BIKE4_SETTINGS_PAGES = "bike4SettingsPages";
    /**
     * Key text differs from the constant name ("showPath"); COURSE_LOADED likewise stores under
     * "trackLoaded".
     */
    String SHOW_TRACK = "showPath";
    String MAP_CENTER = "mapCenter";
    String SEGMENT_EFFORT_ENTITIY = "segmentEffortEntity";
    String COURSE_LOADED = "trackLoaded";
    String SHOW_CLIMB_PAGE = "showClimbPage";
    String SHOW_SEGMENT_PAGE = "showSegmentPage";
    String KEY_INITIALIZATION_VECTOR = "keyInitializationVector";
    String WILDCARD_STRING = "0";

    // Sensor types
    int SENSOR_TYPE_ANT = 0;
    /**
     * SENSOR_TYPE_ANT above is 0, so only 0 and 1 are defined sensor type codes.
     */
    int SENSOR_TYPE_BLE = 1;

    // Bike settings related constants
    int HTTP_RESPONSE_OK = 200;
    /**
     * HTTP_RESPONSE_OK above is the standard HTTP success status code, despite sitting under the
     * bike settings heading.
     */
    int BIKE_TYPE_DEFAULT = 0;
    /**
     * Held as a String, unlike the int bike values around it, so any arithmetic on it needs a
     * parse first.
     */
    String WHEEL_CIRCUMFERENCE_DEFAULT = "2096";
    /**
     * Bike numbers start at 1; zero is BIKE_TYPE_DEFAULT's value, not a bike number.
     */
    int BIKE1_VALUE = 1;
    int BIKE2_VALUE = 2;
    int BIKE3_VALUE = 3;
    int BIKE4_VALUE = 4;

    int NUMBER_OF_ACTIVITIES = 10;
    long DEFAULT_ZOOM_LEVEL = 4625478292286210048L;

    // Reset and Clear constants
    int DISCARD_ACTIVITY = 3;
    /**
     * The four activity commands are DISCARD 3, RESET 2, START 0 and STOP 1, declared out of
     * numeric order. All four values are distinct, so a switch over them cannot collide.
     */
    int RESET_ACTIVITY = 2;
    int START_ACTIVITY = 0;
    int STOP_ACTIVITY = 1;

    int MAP_DATA_PAGE_2 = 22;

    // Unit types
    int INDEX_KM = 0;
    /**
     * INDEX_KM above is 0 and INDEX_MILES is 1, the same order as the two entries of
     * UNIT_MULTIPLIERS.
     */
    int INDEX_MILES = 1;

    int[] GPS_CORRECTION_VALUE = {0, 41, 0};
    /**
     * Eleven entries in steps of 0.5 from 0.0 to 5.0, so entry i holds i × 0.5. AUTO_SPEED_DEFAULT
     * (9) taken as an index gives 4.5, and AUTO_SPEED_OFF (0) gives 0.0.
     */
    double[] AUTO_PAUSE_SPEED_METRIC = {0.0, 0.5, 1.0, 1.5, 2.0, 2.5, 3.0, 3.5, 4.0, 4.5, 5.0};
    int SPEED_THRESHOLD_KMH = 3;
    int DELAYED_HIDE_TIME = 10000;
    int CALIBRATION_DELAY = 5000;
    /**
     * Auto-zero codes are 2 and 3, not 0 and 1, so any boolean-style mapping must use these
     * values.
     */
    int AUTO_ZERO_ON = 2;
    int AUTO_ZERO_OFF = 3;
    /**
     * Each rate has a stored index (the _VALUE constant) and a period in milliseconds: index 0
     * pairs with 500 ms and index 1 with 1000 ms.
     */
    int REFRESH_RATE_HALF_SECOND = 500;
    int REFRESH_RATE_HALF_SECOND_VALUE = 0;
    int REFRESH_RATE_ONE_SECOND = 1000;
    int REFRESH_RATE_ONE_SECOND_VALUE = 1;
    /**
     * A quarter of RECORDING_INTERVAL_MS (1000), so high-interval recording gives 4 samples where
     * normal recording gives 1.
     */
    int HIGH_INTERVAL_RECORDING_MS = 250;
    int CHART_UPDATE_FREQUENCY = 1;
    int AUTO_SPEED_OFF = 0;
    int AUTO_SPEED_DEFAULT = 9;
    int SENSOR_HUMIDITY_TEMP_DELAY = 1000000;
    int SENSOR_ROTATION_VECTOR_DELAY = 250000;
    int SENSOR_DELAY = 200000;
    float SEA_LEVEL_STANDARD_TEMP = 288.15F; // Kelvin
    /**
     * Scale factor only; the 32-degree offset is not part of it. For example, 20 × 1.8 = 36, and
     * adding 32 gives 68 °F.
     */
    double CELCIUS_TO_FAHRENHEIT = 1.8;
    /**
     * About 1/25.4. Applied to 2096 (the wheel circumference default's digits) it gives roughly
     * 82.5.
     */
    double MILLIMETER_TO_INCHES = 0.0393700787;
    /**
     * For example, 10 km × 0.621371192 ≈ 6.21 miles. The same factor scaled by 0.001 appears as
     * the second UNIT_MULTIPLIERS entry.
     */
    double KM_TO_MILES = 0.621371192;
    /**
     * For example, 70 kg × 2.204624 ≈ 154.3 lb.
     */
    double KG_TO_POUNDS = 2.204624;
    int PRESSURE_UPDATE_FREQUENCY = 5;
    /**
     * 1,800,000 ms is 30 minutes.
     */
    int SENSOR_CALIBRATION_INTERVAL_MS = 1800000;
    /**
     * With SEA_LEVEL_STANDARD_TEMP, TEMP_LAPSE_RATE and SEA_LEVEL_POWER, these match
     * standard-atmosphere figures: 1013.25 hPa at sea level and a 0.0065 K per metre temperature
     * drop.
     */
    float PRESSURE_STANDARD_ATMOSPHERE = 1013.2500f;
    float TEMP_LAPSE_RATE = 0.0065f;
    float SEA_LEVEL_POWER = -5.257f;
    int PATH_MODULO = 5;
    /**
     * Numeric route type, separate from the upload array positions, where "run" sits at index 10.
     * STRAVA_ROUTE_TYPE_RUN_STRING holds its text form "Run".
     */
    int STRAVA_ROUTE_TYPE_RUN = 2;

    // Units conversion constants
    int HOUR_MULTIPLIER = 3600;
    /**
     * THIRTY_SECONDS is in milliseconds, while HOUR_MULTIPLIER above counts seconds per hour, so
     * the two are not on the same scale.
     */
    int THIRTY_SECONDS = 30000;
    /**
     * For example, 100 m × 3.2808399 ≈ 328.1 ft.
     */
    double METER_TO_FEET = 3.2808399;
    /**
     * For example, 10 m/s × 3.6 = 36 km/h.
     */
    double MS_TO_KMH = 3.6;
    /**
     * Equals 2^31 / 180, so 180 degrees maps to 2^31 semicircles. For example, 45 degrees × this
     * factor = 536,870,912.
     */
    double DEGREES_TO_SEMICIRCLES = 1.19304647111111E07;

    /**
     * Eighteen lower-case Strava activity type strings in alphabetical order; code that picks by
     * position depends on this order staying fixed.
     */
    String[] STRAVA_UPLOAD_ACTIVITY_ARRAY = {
            "alpineski",
            "backcountryski",
            "ebikeride",
            "hike",
            "iceskate",
            "inlineskate",
            "kitesurf",
            "nordicski",
            "ride",
            "rollerski",
            "run",
            "snowboard",
            "snowshoe",
            "swim",
            "virtualride",
            "walk",
            "windsurf",
            "workout"
    };

    /**
     * Ten TrainingPeaks activity type strings, listed in their own order with "bike" at index 1.
     * Positions here do not match STRAVA_UPLOAD_ACTIVITY_ARRAY, so an index cannot be shared
     * between the two.
     */
    String[] TRAININGPEAKS_UPLOAD_ACTIVITY_ARRAY = {
            "swim",
            "bike",
            "run",
            "x-train",
            "mtb",
            "strength",
            "xc-ski",
            "rowing",
            "walk",
            "other"
    };

    // Logging
    String TAG = "Jepster";
    /**
     * Page ids group by tens digit: chart pages 31 to 34, routes 41 and 42, the live segment page
     * 51 and workout pages 61 to 64. Map pages use 4 and 22 and DATA_PAGE_4 uses 14, so every page
     * id in this interface is distinct.
     */
    int CHART_DATA_PAGE_ELEVATION = 31;
    int CHART_DATA_PAGE_HR = 32;
    int CHART_DATA_PAGE_SPEED = 33;
    int CHART_DATA_PAGE_POWER = 34;
    int WORKOUT_DATA_PAGE_1 = 61;
    int WORKOUT_DATA_PAGE_2 = 62;
    int WORKOUT_DATA_PAGE_3 = 63;
    int WORKOUT_DATA_PAGE_4 = 64;
    int MAP_DATA_PAGE_1 = 4;
    int ROUTES_DATA_PAGE_ELEVATION = 41;
    int ROUTES_DATA_PAGE_CLIMB = 42;
    int ROUTES_DATA_PAGE_STRAVA_LIVE_SEGMENT = 51;

    // Screen orientation
    int PORTRAIT = 1;
    /**
     * Orientations run 1 to 4 starting with PORTRAIT above; SENSOR takes 0, the one value left
     * free.
     */
    int PORTRAIT_REVERSE = 2;
    int LANDSCAPE = 3;
    int LANDSCAPE_REVERSE = 4;

    int SENSOR = 0;


    // Calibration types
    int MANUAL_CALIBRATION = 1;

    // Colors
    int PINK = 5;
    /**
     * Color codes 0 to 6 are declared out of numeric order, with PINK (5) above; each value is
     * used once.
     */
    int RED = 1;
    int ORANGE = 3;
    int YELLOW = 2;
    int DEFAULT_BLUE = 0;
    int GREEN = 4;
    int PURPLE = 6;

    int DEFAULT_TRANSPARENCY = 70;
    /**
     * Three size sets for normal, map and overlay views, with a matching title size for each.
     */
    int DEFAULT_TEXT_SIZE = 41;
    int DEFAULT_TEXT_SIZE_MAP = 38;
    int DEFAULT_TEXT_SIZE_OVERLAY = 25;
    int DEFAULT_TITLE_TEXT_SIZE = 12;
    int DEFAULT_TITLE_TEXT_SIZE_MAP = 12;
    int DEFAULT_TITLE_TEXT_SIZE_OVERLAY = 8;
    int SEARCH_PROXIMITY_THRESHOLD = 0;
    /**
     * The calibration threshold (10) is stricter than the general one (30).
     */
    int ACCURACY_THRESHOLD_CALIBRATION = 10;
    int ACCURACY_THRESHOLD = 30;
    /**
     * The GPS ascent threshold (3) is three times the default (1).
     */
    int ASCENT_DELTA_THRESHOLD = 1;
    int ASCENT_DELTA_THRESHOLD_GPS = 3;
    int CURRENT_COUNTRY_DEFAULT = 1;
    /**
     * Index and millisecond pairs: indices 0 to 5 map to 1, 2, 3, 4, 5 and 10 seconds. The map
     * refresh pairs below use the same numbers.
     */
    int NAVIGATION_REFRESH_RATE_ONE_SECOND_VALUE = 0;
    int NAVIGATION_REFRESH_RATE_ONE_SECOND = 1000;
    int NAVIGATION_REFRESH_RATE_TWO_SECOND_VALUE = 1;
    int NAVIGATION_REFRESH_RATE_TWO_SECOND = 2000;
    int NAVIGATION_REFRESH_RATE_THREE_SECOND_VALUE = 2;
    int NAVIGATION_REFRESH_RATE_THREE_SECOND = 3000;
    int NAVIGATION_REFRESH_RATE_FOUR_SECOND_VALUE = 3;
    int NAVIGATION_REFRESH_RATE_FOUR_SECOND = 4000;
    int NAVIGATION_REFRESH_RATE_FIVE_SECOND_VALUE = 4;
    int NAVIGATION_REFRESH_RATE_FIVE_SECOND = 5000;
    int NAVIGATION_REFRESH_RATE_TEN_SECOND_VALUE = 5;
    int NAVIGATION_REFRESH_RATE_TEN_SECOND = 10000;
    int MAP_REFRESH_RATE_ONE_SECOND_VALUE = 0;
    int MAP_REFRESH_RATE_ONE_SECOND = 1000;
    int MAP_REFRESH_RATE_TWO_SECOND_VALUE = 1;
    int MAP_REFRESH_RATE_TWO_SECOND = 2000;
    int MAP_REFRESH_RATE_THREE_SECOND_VALUE = 2;
    int MAP_REFRESH_RATE_THREE_SECOND = 3000;
    int MAP_REFRESH_RATE_FOUR_SECOND_VALUE = 3;
    int MAP_REFRESH_RATE_FOUR_SECOND = 4000;
    int MAP_REFRESH_RATE_FIVE_SECOND_VALUE = 4;
    int MAP_REFRESH_RATE_FIVE_SECOND = 5000;
    int MAP_REFRESH_RATE_TEN_SECOND_VALUE = 5;
    int MAP_REFRESH_RATE_TEN_SECOND = 10000;
    int THREE_SECONDS = 3000;
    /**
     * Two dashes, shown in place of a reading.
     */
    String NO_DATA = "--";
    /**
     * DATA_PAGE_4 is 14, not 4, since 4 is already MAP_DATA_PAGE_1.
     */
    int DATA_PAGE_1 = 1;
    int DATA_PAGE_2 = 2;
    int DATA_PAGE_3 = 3;
    int DATA_PAGE_4 = 14;
    /**
     * Sixteen field slots numbered 1 to 16; none uses 0.
     */
    int DATA_FIELD_1 = 1;
    int DATA_FIELD_2 = 2;
    int DATA_FIELD_3 = 3;
    int DATA_FIELD_4 = 4;
    int DATA_FIELD_5 = 5;
    int DATA_FIELD_6 = 6;
    int DATA_FIELD_7 = 7;
    int DATA_FIELD_8 = 8;
    int DATA_FIELD_9 = 9;
    int DATA_FIELD_10 = 10;
    int DATA_FIELD_11 = 11;
    int DATA_FIELD_12 = 12;
    int DATA_FIELD_13 = 13;
    int DATA_FIELD_14 = 14;
    int DATA_FIELD_15 = 15;
    int DATA_FIELD_16 = 16;
    int BATTERY_STATUS_CRITICAL_MESSAGE_INTERVAL = 20;
    int BATTERY_STATUS_LOW_MESSAGE_INTERVAL = 40;
    /**
     * Power profiles run from STANDARD 0 to DIMMED 2, declared in reverse order.
     */
    int DIMMED_POWER_PROFILE = 2;
    int BRIGHT_POWER_PROFILE = 1;
    int STANDARD_POWER_PROFILE = 0;
    /**
     * Two near-identical names with different values (10 and 20); code depends on which exact
     * spelling it uses.
     */
    int MAX_LENGTH_OF_GRADIENT_LIST = 10;
    int MAXLENGTHOF_GRADIENT_LIST = 20;
    int MAXLENGTHOF_PRESSURE_LIST = 25;
    /**
     * 30 × 1000 = 30,000 ms, the same value as THIRTY_SECONDS.
     */
    int MAXLENGTHOF_POWER_LIST_MS = 30 * 1000;
    int RECORDING_INTERVAL_MS = 1000;

    /**
     * Nine sizes in steps of 3 from 25 to 49, parallel to DATA_FONT_SIZE_ARRAY below; index 4
     * gives 37 and "M". Both arrays must keep the same length and order.
     */
    int[] DATA_FONT_SIZE_VALUE_ARRAY = {25, 28, 31, 34, 37, 40, 43, 46, 49};
    String[] DATA_FONT_SIZE_ARRAY = {"XXXS", "XXS", "XS", "S", "M", "L", "XL", "XXL", "XXXL"};
    /**
     * Entry 1 is 0.001 × KM_TO_MILES. Multiplying 5000 by each entry gives 5 and about 3.107,
     * matching INDEX_KM 0 and INDEX_MILES 1.
     */
    double[] UNIT_MULTIPLIERS = new double[]{0.001, 0.000621371192};
}
