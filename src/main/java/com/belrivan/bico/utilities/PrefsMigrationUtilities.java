/*
 * Carries stored app settings forward between storage formats and builds ObjectBox entities from
 * them. checkVersion reads the bicoVersion integer from the given SharedPreferences. When that
 * value is from 1 to 130, it copies heart-rate and per-bike sensor keys into a
 * MultiProcessPreferences store, and then it raises the stored version to 241.
 * migrateToPreferencesBox reads that multi-process store together with the plain SharedPreferences
 * to fill one PreferencesEntity. migrateBikePageSettingsToBox turns per-bike page keys into a list
 * of BikePageSettingsEntity objects, looking up pages 42 and 51 in the existing box. Neither box
 * method writes what it builds, and migrateToPreferencesBox reads keys that
 * migrateToMultiPreferencesV131 writes, so that copy has to run first for old values to appear in
 * the entity.
 */
package com.belrivan.bico.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.objects.BikePageSettingsEntity;
import com.belrivan.bico.objects.BikePageSettingsEntity_;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.prefs.modules.MultiProcessPreferences;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so each call works purely from its arguments and the
 * stores it opens.
 */
public class PrefsMigrationUtilities {

    /**
     * Runs the upgrade steps keyed on the stored bicoVersion, rereading the key for each test
     * instead of keeping a local copy. The migration test must come before the bump: once 241 is
     * written, a value below 131 can no longer be seen and the copy would never run. A missing key
     * reads as 0, which skips the copy but still gets 241 written.
     */
    public static void checkVersion(Context context, SharedPreferences prefs) {

        if (prefs.getInt("bicoVersion", 0) > 0) {
            int oldVersion = prefs.getInt("bicoVersion", 0);
        }

        // Worked cases: a stored 100 passes both 100 > 0 and 100 < 131, so the sensor keys are
        // copied and the version then becomes 241. A stored 0 or an absent key fails the > 0 test,
        // and a stored 131 fails the < 131 test, so neither copies anything.
        if (prefs.getInt("bicoVersion", 0) > 0 && prefs.getInt("bicoVersion", 0) < 131) {
            migrateToMultiPreferencesV131(context, prefs);
        }

        // Any value below 241, including 0 for an absent key, is replaced by 241, while values of
        // 241 or more are left alone. Once 241 is stored, a later call passes through both tests
        // without action.
        if (prefs.getInt("bicoVersion", 0) < 241) {
            PrefsUtilities.changePreference(prefs, "bicoVersion", 241);
        }
    }

    /**
     * Copies the heart-rate settings, the selected bike and the same eleven keys for each of bikes
     * 1 to 4 into a new MultiProcessPreferences, keeping every key name unchanged. Each read
     * supplies a default, so a key never written in the old store still reaches the new one with
     * that default. For example, an absent circumferenceBike3 is stored as the string "2096".
     * Temperature, GPS speed, combined speed/cadence and refresh-rate keys are not copied here.
     */
    public static void migrateToMultiPreferencesV131(Context context, SharedPreferences prefs) {
        // A fresh wrapper is made from the supplied context on each call, and no reference to it
        // outlives the method.
        MultiProcessPreferences multiPrefs = new MultiProcessPreferences(context);
        multiPrefs.put("hrmSensorUsed", prefs.getBoolean("hrmSensorUsed", false));
        multiPrefs.put("hrSensorType", prefs.getInt("hrSensorType", 0));
        // Device numbers are kept as strings with default "0", while sensor types stay ints.
        // migrateToPreferencesBox reads them back with the matching getString and getInt calls.
        multiPrefs.put("hrmDeviceNumber", prefs.getString("hrmDeviceNumber", "0"));

        // The selected bike defaults to 1, not 0, in line with the bike numbers 1 to 4 used in the
        // per-bike key suffixes below.
        multiPrefs.put("bike", prefs.getInt("bike", 1));

        // Bike 1 block. The blocks for bikes 2 to 4 repeat it with only the numeric suffix
        // changed, so a key added for one bike has to be added to all four.
        multiPrefs.put("circumferenceBike1", prefs.getString("circumferenceBike1", "2096"));
        multiPrefs.put("antCadenceSensorUsedBike1", prefs.getBoolean("antCadenceSensorUsedBike1", false));
        multiPrefs.put("cadenceSensorTypeBike1", prefs.getInt("cadenceSensorTypeBike1", 0));
        multiPrefs.put("antCadenceSensorDeviceNumberBike1", prefs.getString("antCadenceSensorDeviceNumberBike1", "0"));
        multiPrefs.put("antSpeedSensorUsedBike1", prefs.getBoolean("antSpeedSensorUsedBike1", false));
        multiPrefs.put("speedSensorTypeBike1", prefs.getInt("speedSensorTypeBike1", 0));
        multiPrefs.put("antSpeedSensorDeviceNumberBike1", prefs.getString("antSpeedSensorDeviceNumberBike1", "0"));
        multiPrefs.put("antPowerMeterUsedBike1", prefs.getBoolean("antPowerMeterUsedBike1", false));
        multiPrefs.put("powerDeviceSensorTypeBike1", prefs.getInt("powerDeviceSensorTypeBike1", 0));
        multiPrefs.put("antPowerDeviceNumberBike1", prefs.getString("antPowerDeviceNumberBike1", "0"));
        multiPrefs.put("autoZeroStatusBike1", prefs.getBoolean("autoZeroStatusBike1", false));

        // Same eleven keys as bike 1, with the suffix Bike2.
        multiPrefs.put("circumferenceBike2", prefs.getString("circumferenceBike2", "2096"));
        multiPrefs.put("antCadenceSensorUsedBike2", prefs.getBoolean("antCadenceSensorUsedBike2", false));
        multiPrefs.put("cadenceSensorTypeBike2", prefs.getInt("cadenceSensorTypeBike2", 0));
        multiPrefs.put("antCadenceSensorDeviceNumberBike2", prefs.getString("antCadenceSensorDeviceNumberBike2", "0"));
        multiPrefs.put("antSpeedSensorUsedBike2", prefs.getBoolean("antSpeedSensorUsedBike2", false));
        multiPrefs.put("speedSensorTypeBike2", prefs.getInt("speedSensorTypeBike2", 0));
        multiPrefs.put("antSpeedSensorDeviceNumberBike2", prefs.getString("antSpeedSensorDeviceNumberBike2", "0"));
        multiPrefs.put("antPowerMeterUsedBike2", prefs.getBoolean("antPowerMeterUsedBike2", false));
        multiPrefs.put("powerDeviceSensorTypeBike2", prefs.getInt("powerDeviceSensorTypeBike2", 0));
        multiPrefs.put("antPowerDeviceNumberBike2", prefs.getString("antPowerDeviceNumberBike2", "0"));
        multiPrefs.put("autoZeroStatusBike2", prefs.getBoolean("autoZeroStatusBike2", false));

        multiPrefs.put("circumferenceBike3", prefs.getString("circumferenceBike3", "2096"));
        multiPrefs.put("antCadenceSensorUsedBike3", prefs.getBoolean("antCadenceSensorUsedBike3", false));
        multiPrefs.put("cadenceSensorTypeBike3", prefs.getInt("cadenceSensorTypeBike3", 0));
        multiPrefs.put("antCadenceSensorDeviceNumberBike3", prefs.getString("antCadenceSensorDeviceNumberBike3", "0"));
        multiPrefs.put("antSpeedSensorUsedBike3", prefs.getBoolean("antSpeedSensorUsedBike3", false));
        multiPrefs.put("speedSensorTypeBike3", prefs.getInt("speedSensorTypeBike3", 0));
        multiPrefs.put("antSpeedSensorDeviceNumberBike3", prefs.getString("antSpeedSensorDeviceNumberBike3", "0"));
        multiPrefs.put("antPowerMeterUsedBike3", prefs.getBoolean("antPowerMeterUsedBike3", false));
        multiPrefs.put("powerDeviceSensorTypeBike3", prefs.getInt("powerDeviceSensorTypeBike3", 0));
        multiPrefs.put("antPowerDeviceNumberBike3", prefs.getString("antPowerDeviceNumberBike3", "0"));
        multiPrefs.put("autoZeroStatusBike3", prefs.getBoolean("autoZeroStatusBike3", false));

        // Last block; no keys for bike numbers above 4 are copied.
        multiPrefs.put("circumferenceBike4", prefs.getString("circumferenceBike4", "2096"));
        multiPrefs.put("antCadenceSensorUsedBike4", prefs.getBoolean("antCadenceSensorUsedBike4", false));
        multiPrefs.put("cadenceSensorTypeBike4", prefs.getInt("cadenceSensorTypeBike4", 0));
        multiPrefs.put("antCadenceSensorDeviceNumberBike4", prefs.getString("antCadenceSensorDeviceNumberBike4", "0"));
        multiPrefs.put("antSpeedSensorUsedBike4", prefs.getBoolean("antSpeedSensorUsedBike4", false));
        multiPrefs.put("speedSensorTypeBike4", prefs.getInt("speedSensorTypeBike4", 0));
        multiPrefs.put("antSpeedSensorDeviceNumberBike4", prefs.getString("antSpeedSensorDeviceNumberBike4", "0"));
        multiPrefs.put("antPowerMeterUsedBike4", prefs.getBoolean("antPowerMeterUsedBike4", false));
        multiPrefs.put("powerDeviceSensorTypeBike4", prefs.getInt("powerDeviceSensorTypeBike4", 0));
        multiPrefs.put("antPowerDeviceNumberBike4", prefs.getString("antPowerDeviceNumberBike4", "0"));
        multiPrefs.put("autoZeroStatusBike4", prefs.getBoolean("autoZeroStatusBike4", false));
    }

    /**
     * Builds one PreferencesEntity from the current settings and returns it without storing it.
     * Sensor, bike selection, circumference, heart-rate sensor and refresh values come from
     * MultiProcessPreferences. Bike types, heart-rate zones, the user profile and most status
     * flags come from the plain prefs argument, so a setting must be read from the store it lives
     * in. Several stored key names differ from the setter names; for example, maxHeartRate feeds
     * setHeartRateMax.
     */
    public static PreferencesEntity migrateToPreferencesBox(Context context, SharedPreferences prefs) {
        // Create PreferenceBox
        PreferencesEntity newBox = new PreferencesEntity();
        // Read source for the sensor and display-rate fields. For any key this store has no value
        // for, the getter returns the default written inline in its call.
        MultiProcessPreferences multiProcessPreferences = new MultiProcessPreferences(context);

        // Device numbers pass through as unparsed strings, each defaulting to "0".
        newBox.setCadenceSensorDeviceNumberBike1(multiProcessPreferences.getString("antCadenceSensorDeviceNumberBike1", "0"));
        newBox.setCadenceSensorDeviceNumberBike2(multiProcessPreferences.getString("antCadenceSensorDeviceNumberBike2", "0"));
        newBox.setCadenceSensorDeviceNumberBike3(multiProcessPreferences.getString("antCadenceSensorDeviceNumberBike3", "0"));
        newBox.setCadenceSensorDeviceNumberBike4(multiProcessPreferences.getString("antCadenceSensorDeviceNumberBike4", "0"));

        // The stored keys carry an ant prefix that the setter names drop. Renaming either side
        // breaks the mapping without an error, because a missing key simply yields false.
        newBox.setCadenceSensorUsedBike1(multiProcessPreferences.getBoolean("antCadenceSensorUsedBike1", false));
        newBox.setCadenceSensorUsedBike2(multiProcessPreferences.getBoolean("antCadenceSensorUsedBike2", false));
        newBox.setCadenceSensorUsedBike3(multiProcessPreferences.getBoolean("antCadenceSensorUsedBike3", false));
        newBox.setCadenceSensorUsedBike4(multiProcessPreferences.getBoolean("antCadenceSensorUsedBike4", false));

        newBox.setCadenceSensorTypeBike1(multiProcessPreferences.getInt("cadenceSensorTypeBike1", 0));
        newBox.setCadenceSensorTypeBike2(multiProcessPreferences.getInt("cadenceSensorTypeBike2", 0));
        newBox.setCadenceSensorTypeBike3(multiProcessPreferences.getInt("cadenceSensorTypeBike3", 0));
        newBox.setCadenceSensorTypeBike4(multiProcessPreferences.getInt("cadenceSensorTypeBike4", 0));

        newBox.setPowerDeviceNumberBike1(multiProcessPreferences.getString("antPowerDeviceNumberBike1", "0"));
        newBox.setPowerDeviceNumberBike2(multiProcessPreferences.getString("antPowerDeviceNumberBike2", "0"));
        newBox.setPowerDeviceNumberBike3(multiProcessPreferences.getString("antPowerDeviceNumberBike3", "0"));
        newBox.setPowerDeviceNumberBike4(multiProcessPreferences.getString("antPowerDeviceNumberBike4", "0"));

        newBox.setPowerMeterUsedBike1( multiProcessPreferences.getBoolean("antPowerMeterUsedBike1", false));
        newBox.setPowerMeterUsedBike2(multiProcessPreferences.getBoolean("antPowerMeterUsedBike2", false));
        newBox.setPowerMeterUsedBike3(multiProcessPreferences.getBoolean("antPowerMeterUsedBike3", false));
        newBox.setPowerMeterUsedBike4(multiProcessPreferences.getBoolean("antPowerMeterUsedBike4", false));

        newBox.setPowerDeviceSensorTypeBike1(multiProcessPreferences.getInt("powerDeviceSensorTypeBike1", 0));
        newBox.setPowerDeviceSensorTypeBike2(multiProcessPreferences.getInt("powerDeviceSensorTypeBike2", 0));
        newBox.setPowerDeviceSensorTypeBike3(multiProcessPreferences.getInt("powerDeviceSensorTypeBike3", 0));
        newBox.setPowerDeviceSensorTypeBike4(multiProcessPreferences.getInt("powerDeviceSensorTypeBike4", 0));

        newBox.setSpeedSensorDeviceNumberBike1(multiProcessPreferences.getString("antSpeedSensorDeviceNumberBike1", "0"));
        newBox.setSpeedSensorDeviceNumberBike2(multiProcessPreferences.getString("antSpeedSensorDeviceNumberBike2", "0"));
        newBox.setSpeedSensorDeviceNumberBike3(multiProcessPreferences.getString("antSpeedSensorDeviceNumberBike3", "0"));
        newBox.setSpeedSensorDeviceNumberBike4(multiProcessPreferences.getString("antSpeedSensorDeviceNumberBike4", "0"));

        newBox.setSpeedSensorUsedBike1(multiProcessPreferences.getBoolean("antSpeedSensorUsedBike1", false));
        newBox.setSpeedSensorUsedBike2(multiProcessPreferences.getBoolean("antSpeedSensorUsedBike2", false));
        newBox.setSpeedSensorUsedBike3(multiProcessPreferences.getBoolean("antSpeedSensorUsedBike3", false));
        newBox.setSpeedSensorUsedBike4(multiProcessPreferences.getBoolean("antSpeedSensorUsedBike4", false));

        newBox.setSpeedSensorTypeBike1(multiProcessPreferences.getInt("speedSensorTypeBike1", 0));
        newBox.setSpeedSensorTypeBike2(multiProcessPreferences.getInt("speedSensorTypeBike2", 0));
        newBox.setSpeedSensorTypeBike3(multiProcessPreferences.getInt("speedSensorTypeBike3", 0));
        newBox.setSpeedSensorTypeBike4(multiProcessPreferences.getInt("speedSensorTypeBike4", 0));

        // The GPS speed flags, the temperature keys below and the isSpdCadCombinedSensor keys are
        // not among the keys migrateToMultiPreferencesV131 copies. They are read from whatever
        // MultiProcessPreferences already holds, falling back to false, "0" or 0.
        newBox.setSpeedSensorUseGpsBike1(multiProcessPreferences.getBoolean("speedSensorUseGpsBike1", false));
        newBox.setSpeedSensorUseGpsBike2(multiProcessPreferences.getBoolean("speedSensorUseGpsBike2", false));
        newBox.setSpeedSensorUseGpsBike3(multiProcessPreferences.getBoolean("speedSensorUseGpsBike3", false));
        newBox.setSpeedSensorUseGpsBike4(multiProcessPreferences.getBoolean("speedSensorUseGpsBike4", false));

        // Temperature device numbers follow the same string form and "0" default as the other
        // device numbers.
        newBox.setTemperatureSensorDeviceNumberBike1(multiProcessPreferences.getString("antTemperatureSensorDeviceNumberBike1", "0"));
        newBox.setTemperatureSensorDeviceNumberBike2(multiProcessPreferences.getString("antTemperatureSensorDeviceNumberBike2", "0"));
        newBox.setTemperatureSensorDeviceNumberBike3(multiProcessPreferences.getString("antTemperatureSensorDeviceNumberBike3", "0"));
        newBox.setTemperatureSensorDeviceNumberBike4(multiProcessPreferences.getString("antTemperatureSensorDeviceNumberBike4", "0"));

        newBox.setTemperatureSensorUsedBike1(multiProcessPreferences.getBoolean("antTemperatureSensorUsedBike1", false));
        newBox.setTemperatureSensorUsedBike2(multiProcessPreferences.getBoolean("antTemperatureSensorUsedBike2", false));
        newBox.setTemperatureSensorUsedBike3(multiProcessPreferences.getBoolean("antTemperatureSensorUsedBike3", false));
        newBox.setTemperatureSensorUsedBike4(multiProcessPreferences.getBoolean("antTemperatureSensorUsedBike4", false));

        newBox.setTemperatureSensorTypeBike1(multiProcessPreferences.getInt("temperatureSensorTypeBike1", 0));
        newBox.setTemperatureSensorTypeBike2(multiProcessPreferences.getInt("temperatureSensorTypeBike2", 0));
        newBox.setTemperatureSensorTypeBike3(multiProcessPreferences.getInt("temperatureSensorTypeBike3", 0));
        newBox.setTemperatureSensorTypeBike4(multiProcessPreferences.getInt("temperatureSensorTypeBike4", 0));

        newBox.setAutoZeroStatusBike1(multiProcessPreferences.getBoolean("autoZeroStatusBike1", false));
        newBox.setAutoZeroStatusBike2(multiProcessPreferences.getBoolean("autoZeroStatusBike2", false));
        newBox.setAutoZeroStatusBike3(multiProcessPreferences.getBoolean("autoZeroStatusBike3", false));
        newBox.setAutoZeroStatusBike4(multiProcessPreferences.getBoolean("autoZeroStatusBike4", false));

        // Defaults to 1, the same default the V131 copy writes for this key, so both paths agree.
        newBox.setBike(multiProcessPreferences.getInt("bike", 1));

        // Bike types are read from the plain prefs because the V131 copy never moved them into the
        // multi-process store.
        newBox.setBike1Type(prefs.getInt("bike1Type", 0));
        newBox.setBike2Type(prefs.getInt("bike2Type", 0));
        newBox.setBike3Type(prefs.getInt("bike3Type", 0));
        newBox.setBike4Type(prefs.getInt("bike4Type", 0));

        // Circumference stays a string. With no stored value each bike gets "2096", the same
        // default the V131 copy uses.
        newBox.setCircumferenceBike1(multiProcessPreferences.getString("circumferenceBike1", "2096"));
        newBox.setCircumferenceBike2(multiProcessPreferences.getString("circumferenceBike2", "2096"));
        newBox.setCircumferenceBike3(multiProcessPreferences.getString("circumferenceBike3", "2096"));
        newBox.setCircumferenceBike4(multiProcessPreferences.getString("circumferenceBike4", "2096"));

        newBox.setHighRecordingInterval(multiProcessPreferences.getBoolean("highRecordingInterval", false));

        newBox.setHrmDeviceNumber(multiProcessPreferences.getString("hrmDeviceNumber", "0"));
        newBox.setHrmSensorUsed(multiProcessPreferences.getBoolean("hrmSensorUsed", false));
        newBox.setHrSensorType(multiProcessPreferences.getInt("hrSensorType", 0));

        // Here the stored key has an is prefix that the setter name lacks.
        newBox.setSpdCadCombinedSensorBike1(multiProcessPreferences.getBoolean("isSpdCadCombinedSensorBike1", false));
        newBox.setSpdCadCombinedSensorBike2(multiProcessPreferences.getBoolean("isSpdCadCombinedSensorBike2", false));
        newBox.setSpdCadCombinedSensorBike3(multiProcessPreferences.getBoolean("isSpdCadCombinedSensorBike3", false));
        newBox.setSpdCadCombinedSensorBike4(multiProcessPreferences.getBoolean("isSpdCadCombinedSensorBike4", false));

        // Defaults differ per field: liveSegments is true, map and screen refresh are 1 and
        // navigation refresh is 4. They apply whenever the multi-process store has no such key.
        newBox.setLiveSegments(multiProcessPreferences.getBoolean("liveSegments", true));
        newBox.setMapRefreshRate(multiProcessPreferences.getInt("mapRefreshRate", 1));
        newBox.setNavigationRefreshRate(multiProcessPreferences.getInt("navigationRefreshRate", 4));
        newBox.setScreenRefreshRate(multiProcessPreferences.getInt("screenRefreshRate", 1));

        // From here on, values come from the plain prefs. Heart-rate and body values are kept as
        // strings; for example, an absent maxHeartRate yields "220" and an absent restHeartRate
        // yields "55".
        newBox.setAltitudeReferencePoint(prefs.getString("altitudeReferencePoint", "0"));
        newBox.setHeartRateMax(prefs.getString("maxHeartRate", "220"));
        newBox.setHeartRateRest(prefs.getString("restHeartRate", "55"));
        newBox.setHeartRateZone1(prefs.getString("heartRateZone1", "0"));
        newBox.setHeartRateZone2(prefs.getString("heartRateZone2", "0"));
        newBox.setHeartRateZone3(prefs.getString("heartRateZone3", "0"));
        newBox.setHeartRateZone4(prefs.getString("heartRateZone4", "0"));
        newBox.setHeartRateZone5(prefs.getString("heartRateZone5", "0"));
        newBox.setHeartRateZone6(prefs.getString("heartRateZone6", "0"));

        newBox.setUserWeight(prefs.getString("userWeight", "70"));
        // The key is the upper-case FTP while the setter is setFtp, and trackLoaded feeds
        // setCourseLoaded, so stored names cannot be derived from the entity's property names.
        newBox.setFtp(prefs.getString("FTP", "200"));
        newBox.setCourseLoaded(prefs.getBoolean("trackLoaded", false));

        // Several flags here default to true (gpsStatus, altitudeCalibrationStatus,
        // autoPauseStatus, messageSounds), so an absent key yields true rather than false.
        newBox.setGpsStatus(prefs.getBoolean("gpsStatus", true));
        newBox.setReferencePointStatus(prefs.getBoolean("referencePointStatus", false));
        newBox.setAltitudeCalibrationStatus(prefs.getBoolean("altitudeCalibrationStatus", true));
        // powerAverageWithZeros and cadenceAverageWithZeros map to the shorter Avg setter names.
        newBox.setPowerAvgWithZeros(prefs.getBoolean("powerAverageWithZeros", false));
        newBox.setCadenceAvgWithZeros(prefs.getBoolean("cadenceAverageWithZeros", false));
        newBox.setAutoPauseStatus(prefs.getBoolean("autoPauseStatus", true));
        newBox.setSpoofProductDevice(prefs.getBoolean("spoofProductDevice", false));
        newBox.setMessageSounds(prefs.getBoolean("messageSounds", true));
        // Copied as a plain int with default 8, with no conversion.
        newBox.setAutoPauseSpeed(prefs.getInt("autoPauseSpeed", 8));

        // currentCountry is the only field in this last group read from the multi-process store;
        // measurementSystem and autoConnectSensors come from prefs.
        newBox.setCurrentCountry(multiProcessPreferences.getInt("currentCountry", 1));
        newBox.setMeasurementSystem(prefs.getInt("measurementSystem", 0));
        newBox.setAutoConnectSensors(prefs.getBoolean("autoConnectSensors", false));

        return newBox;
    }

    // Page ids: 1-3 data pages, 4 and 22 maps, 31-34 charts, 41-42 route pages, 51 Strava live segments, 61-64 fixed pages
    public static List<BikePageSettingsEntity> migrateBikePageSettingsToBox(Context context, SharedPreferences prefs) {
        // This box is used only to look up existing entities for pages 42 and 51 so that their
        // card view profile carries over; nothing is written to it here. It is reached through the
        // application context cast to JepsterManager, so the cast throws unless the app context is
        // a JepsterManager.
        Box<BikePageSettingsEntity> bikePageSettingsEntityBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(BikePageSettingsEntity.class);
        // Collects sixteen entities per bike, sixty-four in all, in a fixed order. Each is built
        // from the bike, the page id, the stored value, the layout id and a card view profile.
        List<BikePageSettingsEntity> bikePageSettingsEntities = new ArrayList<>();

        ////////// BIKE 1 //////////
        int page = prefs.getInt("bike1dataFieldsPage1", 10);
        // Each stored value defaults to 10 when its key is absent and is turned into a layout id
        // by BikePageSettingsUtilities.getLayoutType. Data pages 1 to 3 pass 1 as the second
        // argument, while page 4 and every chart, route and segment page pass 2.
        int layoutId = BikePageSettingsUtilities.getLayoutType(page, 1);
        // Every page except 42 and 51 gets 0 as the last argument.
        bikePageSettingsEntities.add(new BikePageSettingsEntity(1, 1, page, layoutId, 0));

        page = prefs.getInt("bike1dataFieldsPage2", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 1);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(1, 2, page, layoutId, 0));

        page = prefs.getInt("bike1dataFieldsPage3", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 1);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(1, 3, page, layoutId, 0));

        page = prefs.getInt("bike1dataFieldsPage4", 10);
        // Page 4 reads a key of the same pattern as pages 1 to 3 but passes 2 to getLayoutType.
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(1, 4, page, layoutId, 0));

        // Page 22 has no stored key and always gets the fixed values 6 and 602.
        bikePageSettingsEntities.add(new BikePageSettingsEntity(1, 22, 6, 602, 0));

        // Chart pages are added in the order 31, 33, 32, 34, following the elevation, speed,
        // heart-rate and power keys. List position therefore does not match sorted page id.
        page = prefs.getInt("bike1dataFieldsPageChartElevation", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(1, 31, page, layoutId, 0));

        page = prefs.getInt("bike1dataFieldsPageChartSpeed", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(1, 33, page, layoutId, 0));

        page = prefs.getInt("bike1dataFieldsPageChartHr", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(1, 32, page, layoutId, 0));

        page = prefs.getInt("bike1dataFieldsPageChartPower", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(1, 34, page, layoutId, 0));

        page = prefs.getInt("bike1dataFieldsPageRoutesElevation", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(1, 41, page, layoutId, 0));

        // Route climb page: the stored value and layout id are derived as for the other pages
        // before the box lookup below.
        page = prefs.getInt("bike1dataFieldsPageRoutesClimb", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        // Filters on bike equal to 1 and page equal to 42, so only an entity for the same bike and
        // page can lend its profile.
        QueryBuilder<BikePageSettingsEntity> queryBuilder = bikePageSettingsEntityBox.query();
        queryBuilder.equal(BikePageSettingsEntity_.bike, 1);
        queryBuilder.equal(BikePageSettingsEntity_.page, 42);
        Query<BikePageSettingsEntity> query = queryBuilder.build();
        // findFirst returns null when nothing matches, for example on an empty box, and only then
        // is 0.25f used.
        BikePageSettingsEntity bikePageSettingsEntity = query.findFirst();
        if (bikePageSettingsEntity != null) {
            // Only the card view profile is taken from the found entity. Its other values are
            // replaced by those from prefs, and a new object is added rather than the found one.
            bikePageSettingsEntities.add(new BikePageSettingsEntity(1, 42, page, layoutId, bikePageSettingsEntity.getCardViewProfile()));
        } else {
            bikePageSettingsEntities.add(new BikePageSettingsEntity(1, 42, page, layoutId, 0.25f));
        }

        // Live segments page 51 follows the same lookup-or-0.25f pattern as page 42.
        page = prefs.getInt("bike1dataFieldsPageRoutesStravaLiveSegments", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        // The builder and query are rebuilt for each lookup because the page condition changes.
        queryBuilder = bikePageSettingsEntityBox.query();
        queryBuilder.equal(BikePageSettingsEntity_.bike, 1);
        queryBuilder.equal(BikePageSettingsEntity_.page, 51);
        query = queryBuilder.build();
        bikePageSettingsEntity = query.findFirst();
        if (bikePageSettingsEntity != null) {
            bikePageSettingsEntities.add(new BikePageSettingsEntity(1, 51, page, layoutId, bikePageSettingsEntity.getCardViewProfile()));
        } else {
            bikePageSettingsEntities.add(new BikePageSettingsEntity(1, 51, page, layoutId, 0.25f));
        }

        // Pages 61 to 64 are fixed entries with no stored key, like page 22, each getting 6, 602
        // and 0.
        bikePageSettingsEntities.add(new BikePageSettingsEntity(1, 61, 6, 602, 0));
        bikePageSettingsEntities.add(new BikePageSettingsEntity(1, 62, 6, 602, 0));
        bikePageSettingsEntities.add(new BikePageSettingsEntity(1, 63, 6, 602, 0));
        bikePageSettingsEntities.add(new BikePageSettingsEntity(1, 64, 6, 602, 0));


        ////////// BIKE 2 //////////
        page = prefs.getInt("bike2dataFieldsPage1", 10);
        // Bike 2 repeats the bike 1 sequence with bike 2 in every constructor and query and keys
        // prefixed bike2.
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 1);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(2, 1, page, layoutId, 0));

        page = prefs.getInt("bike2dataFieldsPage2", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 1);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(2, 2, page, layoutId, 0));

        page = prefs.getInt("bike2dataFieldsPage3", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 1);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(2, 3, page, layoutId, 0));

        page = prefs.getInt("bike2dataFieldsPage4", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(2, 4, page, layoutId, 0));

        bikePageSettingsEntities.add(new BikePageSettingsEntity(2, 22, 6, 602, 0));

        page = prefs.getInt("bike2dataFieldsPageChartElevation", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(2, 31, page, layoutId, 0));

        page = prefs.getInt("bike2dataFieldsPageChartSpeed", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(2, 33, page, layoutId, 0));

        page = prefs.getInt("bike2dataFieldsPageChartHr", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(2, 32, page, layoutId, 0));

        page = prefs.getInt("bike2dataFieldsPageChartPower", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(2, 34, page, layoutId, 0));

        page = prefs.getInt("bike2dataFieldsPageRoutesElevation", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(2, 41, page, layoutId, 0));

        page = prefs.getInt("bike2dataFieldsPageRoutesClimb", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        queryBuilder = bikePageSettingsEntityBox.query();
        // The query filters on bike 2, so an entity stored for another bike never lends its
        // profile here.
        queryBuilder.equal(BikePageSettingsEntity_.bike, 2);
        queryBuilder.equal(BikePageSettingsEntity_.page, 42);
        query = queryBuilder.build();
        bikePageSettingsEntity = query.findFirst();
        if (bikePageSettingsEntity != null) {
            bikePageSettingsEntities.add(new BikePageSettingsEntity(2, 42, page, layoutId, bikePageSettingsEntity.getCardViewProfile()));
        } else {
            bikePageSettingsEntities.add(new BikePageSettingsEntity(2, 42, page, layoutId, 0.25f));
        }

        page = prefs.getInt("bike2dataFieldsPageRoutesStravaLiveSegments", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        queryBuilder = bikePageSettingsEntityBox.query();
        queryBuilder.equal(BikePageSettingsEntity_.bike, 2);
        queryBuilder.equal(BikePageSettingsEntity_.page, 51);
        query = queryBuilder.build();
        bikePageSettingsEntity = query.findFirst();
        if (bikePageSettingsEntity != null) {
            bikePageSettingsEntities.add(new BikePageSettingsEntity(2, 51, page, layoutId, bikePageSettingsEntity.getCardViewProfile()));
        } else {
            bikePageSettingsEntities.add(new BikePageSettingsEntity(2, 51, page, layoutId, 0.25f));
        }

        bikePageSettingsEntities.add(new BikePageSettingsEntity(2, 61, 6, 602, 0));
        bikePageSettingsEntities.add(new BikePageSettingsEntity(2, 62, 6, 602, 0));
        bikePageSettingsEntities.add(new BikePageSettingsEntity(2, 63, 6, 602, 0));
        bikePageSettingsEntities.add(new BikePageSettingsEntity(2, 64, 6, 602, 0));


        ////////// BIKE 3 //////////
        page = prefs.getInt("bike3dataFieldsPage1", 10);
        // Bike 3 repeats the same sixteen-entry sequence with keys prefixed bike3.
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 1);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(3, 1, page, layoutId, 0));

        page = prefs.getInt("bike3dataFieldsPage2", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 1);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(3, 2, page, layoutId, 0));

        page = prefs.getInt("bike3dataFieldsPage3", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 1);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(3, 3, page, layoutId, 0));

        page = prefs.getInt("bike3dataFieldsPage4", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(3, 4, page, layoutId, 0));

        bikePageSettingsEntities.add(new BikePageSettingsEntity(3, 22, 6, 602, 0));

        page = prefs.getInt("bike3dataFieldsPageChartElevation", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(3, 31, page, layoutId, 0));

        page = prefs.getInt("bike3dataFieldsPageChartSpeed", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(3, 33, page, layoutId, 0));

        page = prefs.getInt("bike3dataFieldsPageChartHr", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(3, 32, page, layoutId, 0));

        page = prefs.getInt("bike3dataFieldsPageChartPower", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(3, 34, page, layoutId, 0));

        page = prefs.getInt("bike3dataFieldsPageRoutesElevation", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(3, 41, page, layoutId, 0));

        page = prefs.getInt("bike3dataFieldsPageRoutesClimb", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        queryBuilder = bikePageSettingsEntityBox.query();
        // The lookup is scoped to bike 3 and page 42.
        queryBuilder.equal(BikePageSettingsEntity_.bike, 3);
        queryBuilder.equal(BikePageSettingsEntity_.page, 42);
        query = queryBuilder.build();
        bikePageSettingsEntity = query.findFirst();
        if (bikePageSettingsEntity != null) {
            bikePageSettingsEntities.add(new BikePageSettingsEntity(3, 42, page, layoutId, bikePageSettingsEntity.getCardViewProfile()));
        } else {
            bikePageSettingsEntities.add(new BikePageSettingsEntity(3, 42, page, layoutId, 0.25f));
        }

        page = prefs.getInt("bike3dataFieldsPageRoutesStravaLiveSegments", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        queryBuilder = bikePageSettingsEntityBox.query();
        queryBuilder.equal(BikePageSettingsEntity_.bike, 3);
        queryBuilder.equal(BikePageSettingsEntity_.page, 51);
        query = queryBuilder.build();
        bikePageSettingsEntity = query.findFirst();
        if (bikePageSettingsEntity != null) {
            bikePageSettingsEntities.add(new BikePageSettingsEntity(3, 51, page, layoutId, bikePageSettingsEntity.getCardViewProfile()));
        } else {
            bikePageSettingsEntities.add(new BikePageSettingsEntity(3, 51, page, layoutId, 0.25f));
        }

        bikePageSettingsEntities.add(new BikePageSettingsEntity(3, 61, 6, 602, 0));
        bikePageSettingsEntities.add(new BikePageSettingsEntity(3, 62, 6, 602, 0));
        bikePageSettingsEntities.add(new BikePageSettingsEntity(3, 63, 6, 602, 0));
        bikePageSettingsEntities.add(new BikePageSettingsEntity(3, 64, 6, 602, 0));


        ////////// BIKE 4 //////////
        page = prefs.getInt("bike4dataFieldsPage1", 10);
        // Bike 4 repeats the same sixteen-entry sequence with keys prefixed bike4. No bike above 4
        // is handled.
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 1);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(4, 1, page, layoutId, 0));

        page = prefs.getInt("bike4dataFieldsPage2", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 1);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(4, 2, page, layoutId, 0));

        page = prefs.getInt("bike4dataFieldsPage3", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 1);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(4, 3, page, layoutId, 0));

        page = prefs.getInt("bike4dataFieldsPage4", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(4, 4, page, layoutId, 0));

        bikePageSettingsEntities.add(new BikePageSettingsEntity(4, 22, 6, 602, 0));

        page = prefs.getInt("bike4dataFieldsPageChartElevation", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(4, 31, page, layoutId, 0));

        page = prefs.getInt("bike4dataFieldsPageChartSpeed", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(4, 33, page, layoutId, 0));

        page = prefs.getInt("bike4dataFieldsPageChartHr", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(4, 32, page, layoutId, 0));

        page = prefs.getInt("bike4dataFieldsPageChartPower", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(4, 34, page, layoutId, 0));

        page = prefs.getInt("bike4dataFieldsPageRoutesElevation", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        bikePageSettingsEntities.add(new BikePageSettingsEntity(4, 41, page, layoutId, 0));

        page = prefs.getInt("bike4dataFieldsPageRoutesClimb", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        queryBuilder = bikePageSettingsEntityBox.query();
        // The lookup is scoped to bike 4 and page 42; with no match, 0.25f is used.
        queryBuilder.equal(BikePageSettingsEntity_.bike, 4);
        queryBuilder.equal(BikePageSettingsEntity_.page, 42);
        query = queryBuilder.build();
        bikePageSettingsEntity = query.findFirst();
        if (bikePageSettingsEntity != null) {
            bikePageSettingsEntities.add(new BikePageSettingsEntity(4, 42, page, layoutId, bikePageSettingsEntity.getCardViewProfile()));
        } else {
            bikePageSettingsEntities.add(new BikePageSettingsEntity(4, 42, page, layoutId, 0.25f));
        }

        page = prefs.getInt("bike4dataFieldsPageRoutesStravaLiveSegments", 10);
        layoutId = BikePageSettingsUtilities.getLayoutType(page, 2);
        queryBuilder = bikePageSettingsEntityBox.query();
        queryBuilder.equal(BikePageSettingsEntity_.bike, 4);
        queryBuilder.equal(BikePageSettingsEntity_.page, 51);
        query = queryBuilder.build();
        bikePageSettingsEntity = query.findFirst();
        if (bikePageSettingsEntity != null) {
            bikePageSettingsEntities.add(new BikePageSettingsEntity(4, 51, page, layoutId, bikePageSettingsEntity.getCardViewProfile()));
        } else {
            bikePageSettingsEntities.add(new BikePageSettingsEntity(4, 51, page, layoutId, 0.25f));
        }

        // These four fixed pages are the last entries for bike 4, bringing the list to sixty-four.
        bikePageSettingsEntities.add(new BikePageSettingsEntity(4, 61, 6, 602, 0));
        bikePageSettingsEntities.add(new BikePageSettingsEntity(4, 62, 6, 602, 0));
        bikePageSettingsEntities.add(new BikePageSettingsEntity(4, 63, 6, 602, 0));
        bikePageSettingsEntities.add(new BikePageSettingsEntity(4, 64, 6, 602, 0));
        // The list is returned without being put into the box, so writing it is left to the
        // caller.
        return bikePageSettingsEntities;
    }
}
