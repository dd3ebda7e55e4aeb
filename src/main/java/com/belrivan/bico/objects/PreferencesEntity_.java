/*
 * Describes the stored layout of PreferencesEntity to the ObjectBox library: one static Property
 * descriptor per persisted field, plus the entity-level constants, cursor factory and id getter
 * that the EntityInfo interface asks for. Each descriptor records its owner, its position
 * (ordinal) in __ALL_PROPERTIES, its property id in the store's model, its Java type and its name,
 * and the same static fields can be handed to queries to name a field. Most settings come in four
 * per-bike copies (Bike1 to Bike4), with a device number as String, a used flag as boolean and a
 * type as int for each sensor kind. Static initialization runs top to bottom, so the order of
 * declarations here matters. The interface methods at the end only hand back these shared static
 * constants.
 */
package com.belrivan.bico.objects;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Only the single __INSTANCE is created here, and the library reads the entity's metadata through
 * the interface methods below rather than through the static fields.
 */
public final class PreferencesEntity_ implements EntityInfo<PreferencesEntity> {

    /**
     * Declared before every Property because Java runs static initializers in textual order; if a
     * Property were declared above this line, it would be built with a null owner.
     */
    @SuppressWarnings("unchecked")
    public static final PreferencesEntity_ __INSTANCE = new PreferencesEntity_();

    // Properties
    public static final Property<PreferencesEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id",
            true, "id");

    /**
     * Arguments are owner, ordinal, model property id, Java type and name, so ordinal 1 maps to
     * property id 2 here. From ordinal 1 through ordinal 52 the model id is always the ordinal
     * plus one; the radar group further down breaks that pattern.
     */
    public static final Property<PreferencesEntity> cadenceSensorDeviceNumberBike1 = new Property<>(__INSTANCE, 1, 2, String.class, "cadenceSensorDeviceNumberBike1");

    public static final Property<PreferencesEntity> cadenceSensorDeviceNumberBike2 = new Property<>(__INSTANCE, 2, 3, String.class, "cadenceSensorDeviceNumberBike2");

    public static final Property<PreferencesEntity> cadenceSensorDeviceNumberBike3 = new Property<>(__INSTANCE, 3, 4, String.class, "cadenceSensorDeviceNumberBike3");

    public static final Property<PreferencesEntity> cadenceSensorDeviceNumberBike4 = new Property<>(__INSTANCE, 4, 5, String.class, "cadenceSensorDeviceNumberBike4");

    /**
     * The per-bike used flags are plain booleans, so a new row reads false for each bike until a
     * value is written.
     */
    public static final Property<PreferencesEntity> cadenceSensorUsedBike1 = new Property<>(__INSTANCE, 5, 6, boolean.class, "cadenceSensorUsedBike1");

    public static final Property<PreferencesEntity> cadenceSensorUsedBike2 = new Property<>(__INSTANCE, 6, 7, boolean.class, "cadenceSensorUsedBike2");

    public static final Property<PreferencesEntity> cadenceSensorUsedBike3 = new Property<>(__INSTANCE, 7, 8, boolean.class, "cadenceSensorUsedBike3");

    public static final Property<PreferencesEntity> cadenceSensorUsedBike4 = new Property<>(__INSTANCE, 8, 9, boolean.class, "cadenceSensorUsedBike4");

    /**
     * Sensor types are stored as int codes; this file gives no meaning to the individual values.
     */
    public static final Property<PreferencesEntity> cadenceSensorTypeBike1 = new Property<>(__INSTANCE, 9, 10, int.class, "cadenceSensorTypeBike1");

    public static final Property<PreferencesEntity> cadenceSensorTypeBike2 = new Property<>(__INSTANCE, 10, 11, int.class, "cadenceSensorTypeBike2");

    public static final Property<PreferencesEntity> cadenceSensorTypeBike3 = new Property<>(__INSTANCE, 11, 12, int.class, "cadenceSensorTypeBike3");

    public static final Property<PreferencesEntity> cadenceSensorTypeBike4 = new Property<>(__INSTANCE, 12, 13, int.class, "cadenceSensorTypeBike4");

    /**
     * The power group repeats the cadence layout: device numbers at ordinals 13 to 16, used flags
     * at 17 to 20 and types at 21 to 24, with model ids 14 to 25.
     */
    public static final Property<PreferencesEntity> powerDeviceNumberBike1 = new Property<>(__INSTANCE, 13, 14, String.class, "powerDeviceNumberBike1");

    public static final Property<PreferencesEntity> powerDeviceNumberBike2 = new Property<>(__INSTANCE, 14, 15, String.class, "powerDeviceNumberBike2");

    public static final Property<PreferencesEntity> powerDeviceNumberBike3 = new Property<>(__INSTANCE, 15, 16, String.class, "powerDeviceNumberBike3");

    public static final Property<PreferencesEntity> powerDeviceNumberBike4 = new Property<>(__INSTANCE, 16, 17, String.class, "powerDeviceNumberBike4");

    public static final Property<PreferencesEntity> powerMeterUsedBike1 = new Property<>(__INSTANCE, 17, 18, boolean.class, "powerMeterUsedBike1");

    public static final Property<PreferencesEntity> powerMeterUsedBike2 = new Property<>(__INSTANCE, 18, 19, boolean.class, "powerMeterUsedBike2");

    public static final Property<PreferencesEntity> powerMeterUsedBike3 = new Property<>(__INSTANCE, 19, 20, boolean.class, "powerMeterUsedBike3");

    public static final Property<PreferencesEntity> powerMeterUsedBike4 = new Property<>(__INSTANCE, 20, 21, boolean.class, "powerMeterUsedBike4");

    public static final Property<PreferencesEntity> powerDeviceSensorTypeBike1 = new Property<>(__INSTANCE, 21, 22, int.class, "powerDeviceSensorTypeBike1");

    public static final Property<PreferencesEntity> powerDeviceSensorTypeBike2 = new Property<>(__INSTANCE, 22, 23, int.class, "powerDeviceSensorTypeBike2");

    public static final Property<PreferencesEntity> powerDeviceSensorTypeBike3 = new Property<>(__INSTANCE, 23, 24, int.class, "powerDeviceSensorTypeBike3");

    public static final Property<PreferencesEntity> powerDeviceSensorTypeBike4 = new Property<>(__INSTANCE, 24, 25, int.class, "powerDeviceSensorTypeBike4");

    /**
     * The speed group runs from ordinal 25 to ordinal 40 and has one more per-bike set than the
     * other sensor groups, the UseGps flags further down.
     */
    public static final Property<PreferencesEntity> speedSensorDeviceNumberBike1 = new Property<>(__INSTANCE, 25, 26, String.class, "speedSensorDeviceNumberBike1");

    public static final Property<PreferencesEntity> speedSensorDeviceNumberBike2 = new Property<>(__INSTANCE, 26, 27, String.class, "speedSensorDeviceNumberBike2");

    public static final Property<PreferencesEntity> speedSensorDeviceNumberBike3 = new Property<>(__INSTANCE, 27, 28, String.class, "speedSensorDeviceNumberBike3");

    public static final Property<PreferencesEntity> speedSensorDeviceNumberBike4 = new Property<>(__INSTANCE, 28, 29, String.class, "speedSensorDeviceNumberBike4");

    public static final Property<PreferencesEntity> speedSensorUsedBike1 = new Property<>(__INSTANCE, 29, 30, boolean.class, "speedSensorUsedBike1");

    public static final Property<PreferencesEntity> speedSensorUsedBike2 = new Property<>(__INSTANCE, 30, 31, boolean.class, "speedSensorUsedBike2");

    public static final Property<PreferencesEntity> speedSensorUsedBike3 = new Property<>(__INSTANCE, 31, 32, boolean.class, "speedSensorUsedBike3");

    public static final Property<PreferencesEntity> speedSensorUsedBike4 = new Property<>(__INSTANCE, 32, 33, boolean.class, "speedSensorUsedBike4");

    public static final Property<PreferencesEntity> speedSensorTypeBike1 = new Property<>(__INSTANCE, 33, 34, int.class, "speedSensorTypeBike1");

    public static final Property<PreferencesEntity> speedSensorTypeBike2 = new Property<>(__INSTANCE, 34, 35, int.class, "speedSensorTypeBike2");

    public static final Property<PreferencesEntity> speedSensorTypeBike3 = new Property<>(__INSTANCE, 35, 36, int.class, "speedSensorTypeBike3");

    public static final Property<PreferencesEntity> speedSensorTypeBike4 = new Property<>(__INSTANCE, 36, 37, int.class, "speedSensorTypeBike4");

    /**
     * These four booleans exist only for the speed sensor; the cadence, power, temperature and
     * radar groups have no counterpart.
     */
    public static final Property<PreferencesEntity> speedSensorUseGpsBike1 = new Property<>(__INSTANCE, 37, 38, boolean.class, "speedSensorUseGpsBike1");

    public static final Property<PreferencesEntity> speedSensorUseGpsBike2 = new Property<>(__INSTANCE, 38, 39, boolean.class, "speedSensorUseGpsBike2");

    public static final Property<PreferencesEntity> speedSensorUseGpsBike3 = new Property<>(__INSTANCE, 39, 40, boolean.class, "speedSensorUseGpsBike3");

    public static final Property<PreferencesEntity> speedSensorUseGpsBike4 = new Property<>(__INSTANCE, 40, 41, boolean.class, "speedSensorUseGpsBike4");

    /**
     * The temperature group ends at ordinal 52 with model id 53, which is the last descriptor
     * where the model id equals the ordinal plus one.
     */
    public static final Property<PreferencesEntity> temperatureSensorDeviceNumberBike1 = new Property<>(__INSTANCE, 41, 42, String.class, "temperatureSensorDeviceNumberBike1");

    public static final Property<PreferencesEntity> temperatureSensorDeviceNumberBike2 = new Property<>(__INSTANCE, 42, 43, String.class, "temperatureSensorDeviceNumberBike2");

    public static final Property<PreferencesEntity> temperatureSensorDeviceNumberBike3 = new Property<>(__INSTANCE, 43, 44, String.class, "temperatureSensorDeviceNumberBike3");

    public static final Property<PreferencesEntity> temperatureSensorDeviceNumberBike4 = new Property<>(__INSTANCE, 44, 45, String.class, "temperatureSensorDeviceNumberBike4");

    public static final Property<PreferencesEntity> temperatureSensorUsedBike1 = new Property<>(__INSTANCE, 45, 46, boolean.class, "temperatureSensorUsedBike1");

    public static final Property<PreferencesEntity> temperatureSensorUsedBike2 = new Property<>(__INSTANCE, 46, 47, boolean.class, "temperatureSensorUsedBike2");

    public static final Property<PreferencesEntity> temperatureSensorUsedBike3 = new Property<>(__INSTANCE, 47, 48, boolean.class, "temperatureSensorUsedBike3");

    public static final Property<PreferencesEntity> temperatureSensorUsedBike4 = new Property<>(__INSTANCE, 48, 49, boolean.class, "temperatureSensorUsedBike4");

    public static final Property<PreferencesEntity> temperatureSensorTypeBike1 = new Property<>(__INSTANCE, 49, 50, int.class, "temperatureSensorTypeBike1");

    public static final Property<PreferencesEntity> temperatureSensorTypeBike2 = new Property<>(__INSTANCE, 50, 51, int.class, "temperatureSensorTypeBike2");

    public static final Property<PreferencesEntity> temperatureSensorTypeBike3 = new Property<>(__INSTANCE, 51, 52, int.class, "temperatureSensorTypeBike3");

    public static final Property<PreferencesEntity> temperatureSensorTypeBike4 = new Property<>(__INSTANCE, 52, 53, int.class, "temperatureSensorTypeBike4");

    /**
     * From here the ordinal and the model id diverge: ordinal 53 carries property id 104, and the
     * radar group ends at ordinal 64 with id 115. The model id, not the position in this file, is
     * what ties a descriptor to existing stored data, so reordering these lines is harmless but
     * changing an id is not.
     */
    public static final Property<PreferencesEntity> bikeRadarSensorDeviceNumberBike1 = new Property<>(__INSTANCE, 53, 104, String.class, "bikeRadarSensorDeviceNumberBike1");

    public static final Property<PreferencesEntity> bikeRadarSensorDeviceNumberBike2 = new Property<>(__INSTANCE, 54, 105, String.class, "bikeRadarSensorDeviceNumberBike2");

    public static final Property<PreferencesEntity> bikeRadarSensorDeviceNumberBike3 = new Property<>(__INSTANCE, 55, 106, String.class, "bikeRadarSensorDeviceNumberBike3");

    public static final Property<PreferencesEntity> bikeRadarSensorDeviceNumberBike4 = new Property<>(__INSTANCE, 56, 107, String.class, "bikeRadarSensorDeviceNumberBike4");

    public static final Property<PreferencesEntity> bikeRadarSensorUsedBike1 = new Property<>(__INSTANCE, 57, 108, boolean.class, "bikeRadarSensorUsedBike1");

    public static final Property<PreferencesEntity> bikeRadarSensorUsedBike2 = new Property<>(__INSTANCE, 58, 109, boolean.class, "bikeRadarSensorUsedBike2");

    public static final Property<PreferencesEntity> bikeRadarSensorUsedBike3 = new Property<>(__INSTANCE, 59, 110, boolean.class, "bikeRadarSensorUsedBike3");

    public static final Property<PreferencesEntity> bikeRadarSensorUsedBike4 = new Property<>(__INSTANCE, 60, 111, boolean.class, "bikeRadarSensorUsedBike4");

    public static final Property<PreferencesEntity> bikeRadarSensorTypeBike1 = new Property<>(__INSTANCE, 61, 112, int.class, "bikeRadarSensorTypeBike1");

    public static final Property<PreferencesEntity> bikeRadarSensorTypeBike2 = new Property<>(__INSTANCE, 62, 113, int.class, "bikeRadarSensorTypeBike2");

    public static final Property<PreferencesEntity> bikeRadarSensorTypeBike3 = new Property<>(__INSTANCE, 63, 114, int.class, "bikeRadarSensorTypeBike3");

    public static final Property<PreferencesEntity> bikeRadarSensorTypeBike4 = new Property<>(__INSTANCE, 64, 115, int.class, "bikeRadarSensorTypeBike4");

    /**
     * After the radar block the ids drop back to 54, so ordinal 65 maps to id 54, an offset of 11
     * that holds up to ordinal 69 (bike, id 58).
     */
    public static final Property<PreferencesEntity> autoZeroStatusBike1 = new Property<>(__INSTANCE, 65, 54, boolean.class, "autoZeroStatusBike1");

    public static final Property<PreferencesEntity> autoZeroStatusBike2 = new Property<>(__INSTANCE, 66, 55, boolean.class, "autoZeroStatusBike2");

    public static final Property<PreferencesEntity> autoZeroStatusBike3 = new Property<>(__INSTANCE, 67, 56, boolean.class, "autoZeroStatusBike3");

    public static final Property<PreferencesEntity> autoZeroStatusBike4 = new Property<>(__INSTANCE, 68, 57, boolean.class, "autoZeroStatusBike4");

    /**
     * This is a single int for the whole row, not one of the per-bike copies.
     */
    public static final Property<PreferencesEntity> bike = new Property<>(__INSTANCE, 69, 58, int.class, "bike");

    /**
     * The four bike type ints use ids 99 to 102 and sit between neighbours with ids 58 and 59. For
     * example, bike1Type is at ordinal 70 with id 99, while circumferenceBike1 at ordinal 74 has
     * id 59.
     */
    public static final Property<PreferencesEntity> bike1Type = new Property<>(__INSTANCE, 70, 99, int.class, "bike1Type");

    public static final Property<PreferencesEntity> bike2Type = new Property<>(__INSTANCE, 71, 100, int.class, "bike2Type");

    public static final Property<PreferencesEntity> bike3Type = new Property<>(__INSTANCE, 72, 101, int.class, "bike3Type");

    public static final Property<PreferencesEntity> bike4Type = new Property<>(__INSTANCE, 73, 102, int.class, "bike4Type");

    /**
     * Circumferences are stored as Strings, one per bike, with ids 59 to 62.
     */
    public static final Property<PreferencesEntity> circumferenceBike1 = new Property<>(__INSTANCE, 74, 59, String.class, "circumferenceBike1");

    public static final Property<PreferencesEntity> circumferenceBike2 = new Property<>(__INSTANCE, 75, 60, String.class, "circumferenceBike2");

    public static final Property<PreferencesEntity> circumferenceBike3 = new Property<>(__INSTANCE, 76, 61, String.class, "circumferenceBike3");

    public static final Property<PreferencesEntity> circumferenceBike4 = new Property<>(__INSTANCE, 77, 62, String.class, "circumferenceBike4");

    /**
     * From here to the end the descriptors are single settings for the whole row rather than
     * per-bike copies, except for the isSpdCadCombinedSensor group.
     */
    public static final Property<PreferencesEntity> highRecordingInterval = new Property<>(__INSTANCE, 78, 63, boolean.class, "highRecordingInterval");

    /**
     * Only one heart-rate monitor slot exists, with device number, used flag and type at ordinals
     * 79 to 81, unlike the four-bike sensor groups.
     */
    public static final Property<PreferencesEntity> hrmDeviceNumber = new Property<>(__INSTANCE, 79, 64, String.class, "hrmDeviceNumber");

    public static final Property<PreferencesEntity> hrmSensorUsed = new Property<>(__INSTANCE, 80, 65, boolean.class, "hrmSensorUsed");

    public static final Property<PreferencesEntity> hrSensorType = new Property<>(__INSTANCE, 81, 66, int.class, "hrSensorType");

    /**
     * These per-bike booleans use ids 67 to 70 and sit in the run of ids that continues from
     * hrSensorType (id 66).
     */
    public static final Property<PreferencesEntity> isSpdCadCombinedSensorBike1 = new Property<>(__INSTANCE, 82, 67, boolean.class, "isSpdCadCombinedSensorBike1");

    public static final Property<PreferencesEntity> isSpdCadCombinedSensorBike2 = new Property<>(__INSTANCE, 83, 68, boolean.class, "isSpdCadCombinedSensorBike2");

    public static final Property<PreferencesEntity> isSpdCadCombinedSensorBike3 = new Property<>(__INSTANCE, 84, 69, boolean.class, "isSpdCadCombinedSensorBike3");

    public static final Property<PreferencesEntity> isSpdCadCombinedSensorBike4 = new Property<>(__INSTANCE, 85, 70, boolean.class, "isSpdCadCombinedSensorBike4");

    public static final Property<PreferencesEntity> liveSegments = new Property<>(__INSTANCE, 86, 71, boolean.class, "liveSegments");

    /**
     * The three refresh rates are ints (ids 72 to 74); this file sets no range or unit for them.
     */
    public static final Property<PreferencesEntity> mapRefreshRate = new Property<>(__INSTANCE, 87, 72, int.class, "mapRefreshRate");

    public static final Property<PreferencesEntity> navigationRefreshRate = new Property<>(__INSTANCE, 88, 73, int.class, "navigationRefreshRate");

    public static final Property<PreferencesEntity> screenRefreshRate = new Property<>(__INSTANCE, 89, 74, int.class, "screenRefreshRate");

    public static final Property<PreferencesEntity> altitudeReferencePoint = new Property<>(__INSTANCE, 90, 75, String.class, "altitudeReferencePoint");

    /**
     * The heart-rate values, zones 1 to 6, userWeight and ftp are all Strings. A query ordering on
     * them compares text, so "90" sorts after "180", and any numeric use needs parsing by the
     * caller.
     */
    public static final Property<PreferencesEntity> heartRateMax = new Property<>(__INSTANCE, 91, 76, String.class, "heartRateMax");

    public static final Property<PreferencesEntity> heartRateRest = new Property<>(__INSTANCE, 92, 77, String.class, "heartRateRest");

    public static final Property<PreferencesEntity> heartRateZone1 = new Property<>(__INSTANCE, 93, 78, String.class, "heartRateZone1");

    public static final Property<PreferencesEntity> heartRateZone2 = new Property<>(__INSTANCE, 94, 79, String.class, "heartRateZone2");

    public static final Property<PreferencesEntity> heartRateZone3 = new Property<>(__INSTANCE, 95, 80, String.class, "heartRateZone3");

    public static final Property<PreferencesEntity> heartRateZone4 = new Property<>(__INSTANCE, 96, 81, String.class, "heartRateZone4");

    public static final Property<PreferencesEntity> heartRateZone5 = new Property<>(__INSTANCE, 97, 82, String.class, "heartRateZone5");

    public static final Property<PreferencesEntity> heartRateZone6 = new Property<>(__INSTANCE, 98, 83, String.class, "heartRateZone6");

    public static final Property<PreferencesEntity> userWeight = new Property<>(__INSTANCE, 99, 84, String.class, "userWeight");

    public static final Property<PreferencesEntity> ftp = new Property<>(__INSTANCE, 100, 85, String.class, "ftp");

    public static final Property<PreferencesEntity> courseLoaded = new Property<>(__INSTANCE, 101, 86, boolean.class, "courseLoaded");

    public static final Property<PreferencesEntity> gpsStatus = new Property<>(__INSTANCE, 102, 87, boolean.class, "gpsStatus");

    /**
     * gpsFused has id 116 although its neighbours have ids 87 and 88, so id order and declaration
     * order differ here too.
     */
    public static final Property<PreferencesEntity> gpsFused = new Property<>(__INSTANCE, 103, 116, boolean.class, "gpsFused");

    public static final Property<PreferencesEntity> referencePointStatus = new Property<>(__INSTANCE, 104, 88, boolean.class, "referencePointStatus");

    public static final Property<PreferencesEntity> altitudeCalibrationStatus = new Property<>(__INSTANCE, 105, 89, boolean.class, "altitudeCalibrationStatus");

    public static final Property<PreferencesEntity> powerAvgWithZeros = new Property<>(__INSTANCE, 106, 90, boolean.class, "powerAvgWithZeros");

    public static final Property<PreferencesEntity> cadenceAvgWithZeros = new Property<>(__INSTANCE, 107, 91, boolean.class, "cadenceAvgWithZeros");

    public static final Property<PreferencesEntity> autoPauseStatus = new Property<>(__INSTANCE, 108, 92, boolean.class, "autoPauseStatus");

    public static final Property<PreferencesEntity> spoofProductDevice = new Property<>(__INSTANCE, 109, 93, boolean.class, "spoofProductDevice");

    public static final Property<PreferencesEntity> messageSounds = new Property<>(__INSTANCE, 110, 94, boolean.class, "messageSounds");

    public static final Property<PreferencesEntity> autoPauseSpeed = new Property<>(__INSTANCE, 111, 95, int.class, "autoPauseSpeed");

    public static final Property<PreferencesEntity> currentCountry = new Property<>(__INSTANCE, 112, 96, int.class, "currentCountry");

    public static final Property<PreferencesEntity> measurementSystem = new Property<>(__INSTANCE, 113, 97, int.class, "measurementSystem");

    /**
     * gpsAccuracyThreshold holds the highest model id in the entity (117) and is stored as a
     * String.
     */
    public static final Property<PreferencesEntity> gpsAccuracyThreshold = new Property<>(__INSTANCE, 114, 117, String.class, "gpsAccuracyThreshold");

    public static final Property<PreferencesEntity> autoConnectSensors = new Property<>(__INSTANCE, 115, 98, boolean.class, "autoConnectSensors");

    /**
     * This is the last descriptor, at ordinal 116, so the entity has 117 properties; its model id
     * is 103, which lies between the bike type ids and the radar ids.
     */
    public static final Property<PreferencesEntity> pressureSensorUsed = new Property<>(__INSTANCE, 116, 103, boolean.class, "pressureSensorUsed");

    /**
     * The array lists the descriptors in declaration order, so each Property's ordinal equals its
     * index: id at 0 and pressureSensorUsed at 116. A raw Property[] is assigned to a generic
     * array type, which is why the unchecked warning is suppressed. The array must come after
     * every field it lists; otherwise static initialization would store nulls in it.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PreferencesEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        cadenceSensorDeviceNumberBike1,
        cadenceSensorDeviceNumberBike2,
        cadenceSensorDeviceNumberBike3,
        cadenceSensorDeviceNumberBike4,
        cadenceSensorUsedBike1,
        cadenceSensorUsedBike2,
        cadenceSensorUsedBike3,
        cadenceSensorUsedBike4,
        cadenceSensorTypeBike1,
        cadenceSensorTypeBike2,
        cadenceSensorTypeBike3,
        cadenceSensorTypeBike4,
        powerDeviceNumberBike1,
        powerDeviceNumberBike2,
        powerDeviceNumberBike3,
        powerDeviceNumberBike4,
        powerMeterUsedBike1,
        powerMeterUsedBike2,
        powerMeterUsedBike3,
        powerMeterUsedBike4,
        powerDeviceSensorTypeBike1,
        powerDeviceSensorTypeBike2,
        powerDeviceSensorTypeBike3,
        powerDeviceSensorTypeBike4,
        speedSensorDeviceNumberBike1,
        speedSensorDeviceNumberBike2,
        speedSensorDeviceNumberBike3,
        speedSensorDeviceNumberBike4,
        speedSensorUsedBike1,
        speedSensorUsedBike2,
        speedSensorUsedBike3,
        speedSensorUsedBike4,
        speedSensorTypeBike1,
        speedSensorTypeBike2,
        speedSensorTypeBike3,
        speedSensorTypeBike4,
        speedSensorUseGpsBike1,
        speedSensorUseGpsBike2,
        speedSensorUseGpsBike3,
        speedSensorUseGpsBike4,
        temperatureSensorDeviceNumberBike1,
        temperatureSensorDeviceNumberBike2,
        temperatureSensorDeviceNumberBike3,
        temperatureSensorDeviceNumberBike4,
        temperatureSensorUsedBike1,
        temperatureSensorUsedBike2,
        temperatureSensorUsedBike3,
        temperatureSensorUsedBike4,
        temperatureSensorTypeBike1,
        temperatureSensorTypeBike2,
        temperatureSensorTypeBike3,
        temperatureSensorTypeBike4,
        bikeRadarSensorDeviceNumberBike1,
        bikeRadarSensorDeviceNumberBike2,
        bikeRadarSensorDeviceNumberBike3,
        bikeRadarSensorDeviceNumberBike4,
        bikeRadarSensorUsedBike1,
        bikeRadarSensorUsedBike2,
        bikeRadarSensorUsedBike3,
        bikeRadarSensorUsedBike4,
        bikeRadarSensorTypeBike1,
        bikeRadarSensorTypeBike2,
        bikeRadarSensorTypeBike3,
        bikeRadarSensorTypeBike4,
        autoZeroStatusBike1,
        autoZeroStatusBike2,
        autoZeroStatusBike3,
        autoZeroStatusBike4,
        bike,
        bike1Type,
        bike2Type,
        bike3Type,
        bike4Type,
        circumferenceBike1,
        circumferenceBike2,
        circumferenceBike3,
        circumferenceBike4,
        highRecordingInterval,
        hrmDeviceNumber,
        hrmSensorUsed,
        hrSensorType,
        isSpdCadCombinedSensorBike1,
        isSpdCadCombinedSensorBike2,
        isSpdCadCombinedSensorBike3,
        isSpdCadCombinedSensorBike4,
        liveSegments,
        mapRefreshRate,
        navigationRefreshRate,
        screenRefreshRate,
        altitudeReferencePoint,
        heartRateMax,
        heartRateRest,
        heartRateZone1,
        heartRateZone2,
        heartRateZone3,
        heartRateZone4,
        heartRateZone5,
        heartRateZone6,
        userWeight,
        ftp,
        courseLoaded,
        gpsStatus,
        gpsFused,
        referencePointStatus,
        altitudeCalibrationStatus,
        powerAvgWithZeros,
        cadenceAvgWithZeros,
        autoPauseStatus,
        spoofProductDevice,
        messageSounds,
        autoPauseSpeed,
        currentCountry,
        measurementSystem,
        gpsAccuracyThreshold,
        autoConnectSensors,
        pressureSensorUsed
    };

    /**
     * The id descriptor is the one built with the extra true flag and the stored name "id", of
     * type long, and this alias is what getIdProperty hands out.
     */
    public static final Property<PreferencesEntity> __ID_PROPERTY = id;

    /**
     * This class object is returned by getEntityClass for the entity these descriptors belong to.
     */
    public static final Class<PreferencesEntity> __ENTITY_CLASS = PreferencesEntity.class;

    /**
     * The stored name and the entity name below are the same string, "PreferencesEntity".
     */
    public static final String __DB_NAME = "PreferencesEntity";

    /**
     * 27 is this entity's id in the store's model. Like the property ids, it links this class to
     * existing stored data rather than to a position.
     */
    public static final int __ENTITY_ID = 27;

    public static final String __ENTITY_NAME = "PreferencesEntity";

    /**
     * The cursor factory comes from PreferencesEntityCursor; the library uses it to create the
     * cursors that read and write rows of this entity.
     */
    public static final CursorFactory<PreferencesEntity> __CURSOR_FACTORY = new PreferencesEntityCursor.Factory();

    /**
     * Unlike the other constants this one is package-private, but getIdGetter still exposes it
     * through the interface.
     */
    static final PreferencesEntityIdGetter __ID_GETTER = new PreferencesEntityIdGetter();

    /**
     * Each interface method returns a static constant, so every call yields the same shared object
     * and no new instance is created.
     */
    @Override
    public Class<PreferencesEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * The same array instance is returned on every call, so a write into it would be seen by every
     * later caller and by the library itself.
     */
    @Override
    public Property<PreferencesEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PreferencesEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * The getter returned here reads the id straight from the entity's field and does no lookup in
     * the store.
     */
    @Override
    public IdGetter<PreferencesEntity> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * One shared factory serves all cursor creation for this entity.
     */
    @Override
    public CursorFactory<PreferencesEntity> getCursorFactory() {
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
     * It reads the id field directly, which works because the entity and this class share a
     * package. A null argument throws NullPointerException, and a zero id is returned as is;
     * ObjectBox treats a zero id as an object not yet stored.
     */
    static final class PreferencesEntityIdGetter implements IdGetter<PreferencesEntity> {
        @Override
        public long getId(PreferencesEntity object) {
            return object.id;
        }
    }
}
