/*
 * Writes a PreferencesEntity into an ObjectBox store by passing its fields, in fixed-size batches,
 * to the native collect calls inherited from Cursor. Property ids are read once from the
 * PreferencesEntity_ meta class into static constants, and put pairs each one with its field
 * value. The batches form one chain of calls in a fixed order. The first call carries
 * PUT_FLAG_FIRST, the middle ones carry no flag and no key, and only the last carries the entity's
 * id and PUT_FLAG_COMPLETE. The last call's return value becomes the stored id and is written back
 * onto the entity. The nested Factory builds a new cursor for a given transaction and native
 * cursor handle.
 */
package com.belrivan.bico.objects;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox generated Cursor implementation for "PreferencesEntity".
 * Note that this is a low-level class: usually you should stick to the Box class.
 */
public final class PreferencesEntityCursor extends Cursor<PreferencesEntity> {
  /**
   * Shared id accessor from the meta class. getId delegates to it, so reading the id follows the
   * meta definition and not a field access written in this class.
   */
  private static final PreferencesEntity_.PreferencesEntityIdGetter ID_GETTER = PreferencesEntity_.__ID_GETTER;

  /**
   * Each of these constants caches a property id from PreferencesEntity_ when the class is
   * initialised, so put reads plain ints instead of looking up meta properties on every write. If
   * a property is added to or removed from the entity, its constant and its slot in put must
   * change together, or that field is quietly not stored.
   */
  private static final int __ID_cadenceSensorDeviceNumberBike1 = PreferencesEntity_.cadenceSensorDeviceNumberBike1.id;
  private static final int __ID_cadenceSensorDeviceNumberBike2 = PreferencesEntity_.cadenceSensorDeviceNumberBike2.id;
  private static final int __ID_cadenceSensorDeviceNumberBike3 = PreferencesEntity_.cadenceSensorDeviceNumberBike3.id;
  private static final int __ID_cadenceSensorDeviceNumberBike4 = PreferencesEntity_.cadenceSensorDeviceNumberBike4.id;
  private static final int __ID_cadenceSensorUsedBike1 = PreferencesEntity_.cadenceSensorUsedBike1.id;
  private static final int __ID_cadenceSensorUsedBike2 = PreferencesEntity_.cadenceSensorUsedBike2.id;
  private static final int __ID_cadenceSensorUsedBike3 = PreferencesEntity_.cadenceSensorUsedBike3.id;
  private static final int __ID_cadenceSensorUsedBike4 = PreferencesEntity_.cadenceSensorUsedBike4.id;
  private static final int __ID_cadenceSensorTypeBike1 = PreferencesEntity_.cadenceSensorTypeBike1.id;
  private static final int __ID_cadenceSensorTypeBike2 = PreferencesEntity_.cadenceSensorTypeBike2.id;
  private static final int __ID_cadenceSensorTypeBike3 = PreferencesEntity_.cadenceSensorTypeBike3.id;
  private static final int __ID_cadenceSensorTypeBike4 = PreferencesEntity_.cadenceSensorTypeBike4.id;
  private static final int __ID_powerDeviceNumberBike1 = PreferencesEntity_.powerDeviceNumberBike1.id;
  private static final int __ID_powerDeviceNumberBike2 = PreferencesEntity_.powerDeviceNumberBike2.id;
  private static final int __ID_powerDeviceNumberBike3 = PreferencesEntity_.powerDeviceNumberBike3.id;
  private static final int __ID_powerDeviceNumberBike4 = PreferencesEntity_.powerDeviceNumberBike4.id;
  private static final int __ID_powerMeterUsedBike1 = PreferencesEntity_.powerMeterUsedBike1.id;
  private static final int __ID_powerMeterUsedBike2 = PreferencesEntity_.powerMeterUsedBike2.id;
  private static final int __ID_powerMeterUsedBike3 = PreferencesEntity_.powerMeterUsedBike3.id;
  private static final int __ID_powerMeterUsedBike4 = PreferencesEntity_.powerMeterUsedBike4.id;
  private static final int __ID_powerDeviceSensorTypeBike1 = PreferencesEntity_.powerDeviceSensorTypeBike1.id;
  private static final int __ID_powerDeviceSensorTypeBike2 = PreferencesEntity_.powerDeviceSensorTypeBike2.id;
  private static final int __ID_powerDeviceSensorTypeBike3 = PreferencesEntity_.powerDeviceSensorTypeBike3.id;
  private static final int __ID_powerDeviceSensorTypeBike4 = PreferencesEntity_.powerDeviceSensorTypeBike4.id;
  private static final int __ID_speedSensorDeviceNumberBike1 = PreferencesEntity_.speedSensorDeviceNumberBike1.id;
  private static final int __ID_speedSensorDeviceNumberBike2 = PreferencesEntity_.speedSensorDeviceNumberBike2.id;
  private static final int __ID_speedSensorDeviceNumberBike3 = PreferencesEntity_.speedSensorDeviceNumberBike3.id;
  private static final int __ID_speedSensorDeviceNumberBike4 = PreferencesEntity_.speedSensorDeviceNumberBike4.id;
  private static final int __ID_speedSensorUsedBike1 = PreferencesEntity_.speedSensorUsedBike1.id;
  private static final int __ID_speedSensorUsedBike2 = PreferencesEntity_.speedSensorUsedBike2.id;
  private static final int __ID_speedSensorUsedBike3 = PreferencesEntity_.speedSensorUsedBike3.id;
  private static final int __ID_speedSensorUsedBike4 = PreferencesEntity_.speedSensorUsedBike4.id;
  private static final int __ID_speedSensorTypeBike1 = PreferencesEntity_.speedSensorTypeBike1.id;
  private static final int __ID_speedSensorTypeBike2 = PreferencesEntity_.speedSensorTypeBike2.id;
  private static final int __ID_speedSensorTypeBike3 = PreferencesEntity_.speedSensorTypeBike3.id;
  private static final int __ID_speedSensorTypeBike4 = PreferencesEntity_.speedSensorTypeBike4.id;
  private static final int __ID_speedSensorUseGpsBike1 = PreferencesEntity_.speedSensorUseGpsBike1.id;
  private static final int __ID_speedSensorUseGpsBike2 = PreferencesEntity_.speedSensorUseGpsBike2.id;
  private static final int __ID_speedSensorUseGpsBike3 = PreferencesEntity_.speedSensorUseGpsBike3.id;
  private static final int __ID_speedSensorUseGpsBike4 = PreferencesEntity_.speedSensorUseGpsBike4.id;
  private static final int __ID_temperatureSensorDeviceNumberBike1 = PreferencesEntity_.temperatureSensorDeviceNumberBike1.id;
  private static final int __ID_temperatureSensorDeviceNumberBike2 = PreferencesEntity_.temperatureSensorDeviceNumberBike2.id;
  private static final int __ID_temperatureSensorDeviceNumberBike3 = PreferencesEntity_.temperatureSensorDeviceNumberBike3.id;
  private static final int __ID_temperatureSensorDeviceNumberBike4 = PreferencesEntity_.temperatureSensorDeviceNumberBike4.id;
  private static final int __ID_temperatureSensorUsedBike1 = PreferencesEntity_.temperatureSensorUsedBike1.id;
  private static final int __ID_temperatureSensorUsedBike2 = PreferencesEntity_.temperatureSensorUsedBike2.id;
  private static final int __ID_temperatureSensorUsedBike3 = PreferencesEntity_.temperatureSensorUsedBike3.id;
  private static final int __ID_temperatureSensorUsedBike4 = PreferencesEntity_.temperatureSensorUsedBike4.id;
  private static final int __ID_temperatureSensorTypeBike1 = PreferencesEntity_.temperatureSensorTypeBike1.id;
  private static final int __ID_temperatureSensorTypeBike2 = PreferencesEntity_.temperatureSensorTypeBike2.id;
  private static final int __ID_temperatureSensorTypeBike3 = PreferencesEntity_.temperatureSensorTypeBike3.id;
  private static final int __ID_temperatureSensorTypeBike4 = PreferencesEntity_.temperatureSensorTypeBike4.id;
  private static final int __ID_bikeRadarSensorDeviceNumberBike1 = PreferencesEntity_.bikeRadarSensorDeviceNumberBike1.id;
  private static final int __ID_bikeRadarSensorDeviceNumberBike2 = PreferencesEntity_.bikeRadarSensorDeviceNumberBike2.id;
  private static final int __ID_bikeRadarSensorDeviceNumberBike3 = PreferencesEntity_.bikeRadarSensorDeviceNumberBike3.id;
  private static final int __ID_bikeRadarSensorDeviceNumberBike4 = PreferencesEntity_.bikeRadarSensorDeviceNumberBike4.id;
  private static final int __ID_bikeRadarSensorUsedBike1 = PreferencesEntity_.bikeRadarSensorUsedBike1.id;
  private static final int __ID_bikeRadarSensorUsedBike2 = PreferencesEntity_.bikeRadarSensorUsedBike2.id;
  private static final int __ID_bikeRadarSensorUsedBike3 = PreferencesEntity_.bikeRadarSensorUsedBike3.id;
  private static final int __ID_bikeRadarSensorUsedBike4 = PreferencesEntity_.bikeRadarSensorUsedBike4.id;
  private static final int __ID_bikeRadarSensorTypeBike1 = PreferencesEntity_.bikeRadarSensorTypeBike1.id;
  private static final int __ID_bikeRadarSensorTypeBike2 = PreferencesEntity_.bikeRadarSensorTypeBike2.id;
  private static final int __ID_bikeRadarSensorTypeBike3 = PreferencesEntity_.bikeRadarSensorTypeBike3.id;
  private static final int __ID_bikeRadarSensorTypeBike4 = PreferencesEntity_.bikeRadarSensorTypeBike4.id;
  private static final int __ID_autoZeroStatusBike1 = PreferencesEntity_.autoZeroStatusBike1.id;
  private static final int __ID_autoZeroStatusBike2 = PreferencesEntity_.autoZeroStatusBike2.id;
  private static final int __ID_autoZeroStatusBike3 = PreferencesEntity_.autoZeroStatusBike3.id;
  private static final int __ID_autoZeroStatusBike4 = PreferencesEntity_.autoZeroStatusBike4.id;
  private static final int __ID_bike = PreferencesEntity_.bike.id;
  private static final int __ID_bike1Type = PreferencesEntity_.bike1Type.id;
  private static final int __ID_bike2Type = PreferencesEntity_.bike2Type.id;
  private static final int __ID_bike3Type = PreferencesEntity_.bike3Type.id;
  private static final int __ID_bike4Type = PreferencesEntity_.bike4Type.id;
  private static final int __ID_circumferenceBike1 = PreferencesEntity_.circumferenceBike1.id;
  private static final int __ID_circumferenceBike2 = PreferencesEntity_.circumferenceBike2.id;
  private static final int __ID_circumferenceBike3 = PreferencesEntity_.circumferenceBike3.id;
  private static final int __ID_circumferenceBike4 = PreferencesEntity_.circumferenceBike4.id;
  /**
   * From here the constants cover single settings rather than per-bike groups of four. In put they
   * are placed in whatever batch has a free slot of the right kind, so their order here says
   * nothing about which call writes them.
   */
  private static final int __ID_highRecordingInterval = PreferencesEntity_.highRecordingInterval.id;
  private static final int __ID_hrmDeviceNumber = PreferencesEntity_.hrmDeviceNumber.id;
  private static final int __ID_hrmSensorUsed = PreferencesEntity_.hrmSensorUsed.id;
  private static final int __ID_hrSensorType = PreferencesEntity_.hrSensorType.id;
  private static final int __ID_isSpdCadCombinedSensorBike1 = PreferencesEntity_.isSpdCadCombinedSensorBike1.id;
  private static final int __ID_isSpdCadCombinedSensorBike2 = PreferencesEntity_.isSpdCadCombinedSensorBike2.id;
  private static final int __ID_isSpdCadCombinedSensorBike3 = PreferencesEntity_.isSpdCadCombinedSensorBike3.id;
  private static final int __ID_isSpdCadCombinedSensorBike4 = PreferencesEntity_.isSpdCadCombinedSensorBike4.id;
  private static final int __ID_liveSegments = PreferencesEntity_.liveSegments.id;
  private static final int __ID_mapRefreshRate = PreferencesEntity_.mapRefreshRate.id;
  private static final int __ID_navigationRefreshRate = PreferencesEntity_.navigationRefreshRate.id;
  private static final int __ID_screenRefreshRate = PreferencesEntity_.screenRefreshRate.id;
  private static final int __ID_altitudeReferencePoint = PreferencesEntity_.altitudeReferencePoint.id;
  private static final int __ID_heartRateMax = PreferencesEntity_.heartRateMax.id;
  private static final int __ID_heartRateRest = PreferencesEntity_.heartRateRest.id;
  private static final int __ID_heartRateZone1 = PreferencesEntity_.heartRateZone1.id;
  private static final int __ID_heartRateZone2 = PreferencesEntity_.heartRateZone2.id;
  private static final int __ID_heartRateZone3 = PreferencesEntity_.heartRateZone3.id;
  private static final int __ID_heartRateZone4 = PreferencesEntity_.heartRateZone4.id;
  private static final int __ID_heartRateZone5 = PreferencesEntity_.heartRateZone5.id;
  private static final int __ID_heartRateZone6 = PreferencesEntity_.heartRateZone6.id;
  private static final int __ID_userWeight = PreferencesEntity_.userWeight.id;
  private static final int __ID_ftp = PreferencesEntity_.ftp.id;
  private static final int __ID_courseLoaded = PreferencesEntity_.courseLoaded.id;
  private static final int __ID_gpsStatus = PreferencesEntity_.gpsStatus.id;
  private static final int __ID_gpsFused = PreferencesEntity_.gpsFused.id;
  private static final int __ID_referencePointStatus = PreferencesEntity_.referencePointStatus.id;
  private static final int __ID_altitudeCalibrationStatus = PreferencesEntity_.altitudeCalibrationStatus.id;
  private static final int __ID_powerAvgWithZeros = PreferencesEntity_.powerAvgWithZeros.id;
  private static final int __ID_cadenceAvgWithZeros = PreferencesEntity_.cadenceAvgWithZeros.id;
  private static final int __ID_autoPauseStatus = PreferencesEntity_.autoPauseStatus.id;
  private static final int __ID_spoofProductDevice = PreferencesEntity_.spoofProductDevice.id;
  private static final int __ID_messageSounds = PreferencesEntity_.messageSounds.id;
  private static final int __ID_autoPauseSpeed = PreferencesEntity_.autoPauseSpeed.id;
  private static final int __ID_currentCountry = PreferencesEntity_.currentCountry.id;
  private static final int __ID_measurementSystem = PreferencesEntity_.measurementSystem.id;
  private static final int __ID_gpsAccuracyThreshold = PreferencesEntity_.gpsAccuracyThreshold.id;
  private static final int __ID_autoConnectSensors = PreferencesEntity_.autoConnectSensors.id;
  private static final int __ID_pressureSensorUsed = PreferencesEntity_.pressureSensorUsed.id;

  /**
   * Passes the meta instance PreferencesEntity_.__INSTANCE to the base class, which binds this
   * cursor to the entity's schema. The transaction and the native cursor handle come from the
   * caller, for example the Factory below.
   */
  public PreferencesEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, PreferencesEntity_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(PreferencesEntity entity) {
    // Returns the value that put later passes as the key to its final collect call and then
    // overwrites with the id the store assigned.
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public long put(PreferencesEntity entity) {
    // Strings are handled four at a time because collect400000 takes exactly four string slots. A
    // field's property id is used only when its value is non-null. A null value gets id 0, which
    // makes the collector skip that slot, so the property is left absent instead of being written.
    // For example, if cadenceSensorDeviceNumberBike2 is null and the other three are set, __id2 is
    // 0 and this call records only three strings.
    String cadenceSensorDeviceNumberBike1 = entity.cadenceSensorDeviceNumberBike1;
    int __id1 = cadenceSensorDeviceNumberBike1 != null ? __ID_cadenceSensorDeviceNumberBike1 : 0;
    String cadenceSensorDeviceNumberBike2 = entity.cadenceSensorDeviceNumberBike2;
    int __id2 = cadenceSensorDeviceNumberBike2 != null ? __ID_cadenceSensorDeviceNumberBike2 : 0;
    String cadenceSensorDeviceNumberBike3 = entity.cadenceSensorDeviceNumberBike3;
    int __id3 = cadenceSensorDeviceNumberBike3 != null ? __ID_cadenceSensorDeviceNumberBike3 : 0;
    String cadenceSensorDeviceNumberBike4 = entity.cadenceSensorDeviceNumberBike4;
    int __id4 = cadenceSensorDeviceNumberBike4 != null ? __ID_cadenceSensorDeviceNumberBike4 : 0;

    // PUT_FLAG_FIRST marks the first call of the chain, which starts a new object in the native
    // collector. The key is 0 here because the id is supplied only at the end. Every later call
    // passes 0 as flags so that it adds to the same object.
    collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, cadenceSensorDeviceNumberBike1, __id2, cadenceSensorDeviceNumberBike2, __id3, cadenceSensorDeviceNumberBike3, __id4, cadenceSensorDeviceNumberBike4);

    String powerDeviceNumberBike1 = entity.powerDeviceNumberBike1;
    int __id5 = powerDeviceNumberBike1 != null ? __ID_powerDeviceNumberBike1 : 0;
    String powerDeviceNumberBike2 = entity.powerDeviceNumberBike2;
    int __id6 = powerDeviceNumberBike2 != null ? __ID_powerDeviceNumberBike2 : 0;
    String powerDeviceNumberBike3 = entity.powerDeviceNumberBike3;
    int __id7 = powerDeviceNumberBike3 != null ? __ID_powerDeviceNumberBike3 : 0;
    String powerDeviceNumberBike4 = entity.powerDeviceNumberBike4;
    int __id8 = powerDeviceNumberBike4 != null ? __ID_powerDeviceNumberBike4 : 0;

    // Same pattern for the power meter device numbers. Key and flags are both 0 because this is a
    // middle call of the chain, and a null number again becomes an absent property.
    collect400000(cursor, 0, 0, __id5, powerDeviceNumberBike1, __id6, powerDeviceNumberBike2, __id7, powerDeviceNumberBike3, __id8, powerDeviceNumberBike4);

    String speedSensorDeviceNumberBike1 = entity.speedSensorDeviceNumberBike1;
    int __id9 = speedSensorDeviceNumberBike1 != null ? __ID_speedSensorDeviceNumberBike1 : 0;
    String speedSensorDeviceNumberBike2 = entity.speedSensorDeviceNumberBike2;
    int __id10 = speedSensorDeviceNumberBike2 != null ? __ID_speedSensorDeviceNumberBike2 : 0;
    String speedSensorDeviceNumberBike3 = entity.speedSensorDeviceNumberBike3;
    int __id11 = speedSensorDeviceNumberBike3 != null ? __ID_speedSensorDeviceNumberBike3 : 0;
    String speedSensorDeviceNumberBike4 = entity.speedSensorDeviceNumberBike4;
    int __id12 = speedSensorDeviceNumberBike4 != null ? __ID_speedSensorDeviceNumberBike4 : 0;

    collect400000(cursor, 0, 0, __id9, speedSensorDeviceNumberBike1, __id10, speedSensorDeviceNumberBike2, __id11, speedSensorDeviceNumberBike3, __id12, speedSensorDeviceNumberBike4);

    String temperatureSensorDeviceNumberBike1 = entity.temperatureSensorDeviceNumberBike1;
    int __id13 = temperatureSensorDeviceNumberBike1 != null ? __ID_temperatureSensorDeviceNumberBike1 : 0;
    String temperatureSensorDeviceNumberBike2 = entity.temperatureSensorDeviceNumberBike2;
    int __id14 = temperatureSensorDeviceNumberBike2 != null ? __ID_temperatureSensorDeviceNumberBike2 : 0;
    String temperatureSensorDeviceNumberBike3 = entity.temperatureSensorDeviceNumberBike3;
    int __id15 = temperatureSensorDeviceNumberBike3 != null ? __ID_temperatureSensorDeviceNumberBike3 : 0;
    String temperatureSensorDeviceNumberBike4 = entity.temperatureSensorDeviceNumberBike4;
    int __id16 = temperatureSensorDeviceNumberBike4 != null ? __ID_temperatureSensorDeviceNumberBike4 : 0;

    collect400000(cursor, 0, 0, __id13, temperatureSensorDeviceNumberBike1, __id14, temperatureSensorDeviceNumberBike2, __id15, temperatureSensorDeviceNumberBike3, __id16, temperatureSensorDeviceNumberBike4);

    String bikeRadarSensorDeviceNumberBike1 = entity.bikeRadarSensorDeviceNumberBike1;
    int __id17 = bikeRadarSensorDeviceNumberBike1 != null ? __ID_bikeRadarSensorDeviceNumberBike1 : 0;
    String bikeRadarSensorDeviceNumberBike2 = entity.bikeRadarSensorDeviceNumberBike2;
    int __id18 = bikeRadarSensorDeviceNumberBike2 != null ? __ID_bikeRadarSensorDeviceNumberBike2 : 0;
    String bikeRadarSensorDeviceNumberBike3 = entity.bikeRadarSensorDeviceNumberBike3;
    int __id19 = bikeRadarSensorDeviceNumberBike3 != null ? __ID_bikeRadarSensorDeviceNumberBike3 : 0;
    String bikeRadarSensorDeviceNumberBike4 = entity.bikeRadarSensorDeviceNumberBike4;
    int __id20 = bikeRadarSensorDeviceNumberBike4 != null ? __ID_bikeRadarSensorDeviceNumberBike4 : 0;

    collect400000(cursor, 0, 0, __id17, bikeRadarSensorDeviceNumberBike1, __id18, bikeRadarSensorDeviceNumberBike2, __id19, bikeRadarSensorDeviceNumberBike3, __id20, bikeRadarSensorDeviceNumberBike4);

    // Circumference values are kept as strings like the device numbers, so the same null-to-id-0
    // rule applies and no numeric check or conversion happens here.
    String circumferenceBike1 = entity.circumferenceBike1;
    int __id21 = circumferenceBike1 != null ? __ID_circumferenceBike1 : 0;
    String circumferenceBike2 = entity.circumferenceBike2;
    int __id22 = circumferenceBike2 != null ? __ID_circumferenceBike2 : 0;
    String circumferenceBike3 = entity.circumferenceBike3;
    int __id23 = circumferenceBike3 != null ? __ID_circumferenceBike3 : 0;
    String circumferenceBike4 = entity.circumferenceBike4;
    int __id24 = circumferenceBike4 != null ? __ID_circumferenceBike4 : 0;

    collect400000(cursor, 0, 0, __id21, circumferenceBike1, __id22, circumferenceBike2, __id23, circumferenceBike3, __id24, circumferenceBike4);

    // Batches need not group related fields. This one puts the heart-rate monitor number together
    // with the altitude reference point and two heart-rate values, only to fill four string slots.
    String hrmDeviceNumber = entity.hrmDeviceNumber;
    int __id25 = hrmDeviceNumber != null ? __ID_hrmDeviceNumber : 0;
    String altitudeReferencePoint = entity.altitudeReferencePoint;
    int __id26 = altitudeReferencePoint != null ? __ID_altitudeReferencePoint : 0;
    String heartRateMax = entity.heartRateMax;
    int __id27 = heartRateMax != null ? __ID_heartRateMax : 0;
    String heartRateRest = entity.heartRateRest;
    int __id28 = heartRateRest != null ? __ID_heartRateRest : 0;

    // Still a middle call. The order of these string batches does not matter for the stored
    // result, but each one must come after the PUT_FLAG_FIRST call and before the completing call.
    collect400000(cursor, 0, 0, __id25, hrmDeviceNumber, __id26, altitudeReferencePoint, __id27, heartRateMax, __id28, heartRateRest);

    String heartRateZone1 = entity.heartRateZone1;
    int __id29 = heartRateZone1 != null ? __ID_heartRateZone1 : 0;
    String heartRateZone2 = entity.heartRateZone2;
    int __id30 = heartRateZone2 != null ? __ID_heartRateZone2 : 0;
    String heartRateZone3 = entity.heartRateZone3;
    int __id31 = heartRateZone3 != null ? __ID_heartRateZone3 : 0;
    String heartRateZone4 = entity.heartRateZone4;
    int __id32 = heartRateZone4 != null ? __ID_heartRateZone4 : 0;

    collect400000(cursor, 0, 0, __id29, heartRateZone1, __id30, heartRateZone2, __id31, heartRateZone3, __id32, heartRateZone4);

    String heartRateZone5 = entity.heartRateZone5;
    int __id33 = heartRateZone5 != null ? __ID_heartRateZone5 : 0;
    String heartRateZone6 = entity.heartRateZone6;
    int __id34 = heartRateZone6 != null ? __ID_heartRateZone6 : 0;
    String userWeight = entity.userWeight;
    int __id35 = userWeight != null ? __ID_userWeight : 0;
    String ftp = entity.ftp;
    int __id36 = ftp != null ? __ID_ftp : 0;

    collect400000(cursor, 0, 0, __id33, heartRateZone5, __id34, heartRateZone6, __id35, userWeight, __id36, ftp);

    // gpsAccuracyThreshold is the one string left after nine groups of four, so it takes the first
    // string slot of a collect313311 call. The numeric properties that follow get their ids with
    // no condition, so they are written on every put and never left absent.
    String gpsAccuracyThreshold = entity.gpsAccuracyThreshold;
    int __id37 = gpsAccuracyThreshold != null ? __ID_gpsAccuracyThreshold : 0;
    int __id38 = __ID_cadenceSensorTypeBike1;
    int __id39 = __ID_cadenceSensorTypeBike2;
    int __id40 = __ID_cadenceSensorTypeBike3;
    int __id41 = __ID_cadenceSensorTypeBike4;
    int __id42 = __ID_powerDeviceSensorTypeBike1;
    int __id43 = __ID_powerDeviceSensorTypeBike2;

    // collect313311 has three string slots, one byte-array slot, three long slots, three int
    // slots, one float slot and one double slot, each preceded by its property id. Here only the
    // first string slot and the six integer slots are used. The other string slots, the byte-array
    // slot and the float and double slots get id 0 with null or 0 values, so they are skipped.
    collect313311(cursor, 0, 0, __id37, gpsAccuracyThreshold, 0, null, 0, null, 0, null, __id38, entity.cadenceSensorTypeBike1, __id39, entity.cadenceSensorTypeBike2, __id40, entity.cadenceSensorTypeBike3, __id41, entity.cadenceSensorTypeBike4, __id42, entity.powerDeviceSensorTypeBike1, __id43, entity.powerDeviceSensorTypeBike2, 0, 0, 0, 0);

    // From here on, every collect313311 call leaves all string and byte slots empty and uses only
    // its six integer slots. That is why the numeric settings are packed six per call, with the
    // property ids passed straight from the constants.
    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_powerDeviceSensorTypeBike3, entity.powerDeviceSensorTypeBike3, __ID_powerDeviceSensorTypeBike4, entity.powerDeviceSensorTypeBike4, __ID_speedSensorTypeBike1, entity.speedSensorTypeBike1, __ID_speedSensorTypeBike2, entity.speedSensorTypeBike2, __ID_speedSensorTypeBike3, entity.speedSensorTypeBike3, __ID_speedSensorTypeBike4, entity.speedSensorTypeBike4, 0, 0, 0, 0);

    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_temperatureSensorTypeBike1, entity.temperatureSensorTypeBike1, __ID_temperatureSensorTypeBike2, entity.temperatureSensorTypeBike2, __ID_temperatureSensorTypeBike3, entity.temperatureSensorTypeBike3, __ID_temperatureSensorTypeBike4, entity.temperatureSensorTypeBike4, __ID_bikeRadarSensorTypeBike1, entity.bikeRadarSensorTypeBike1, __ID_bikeRadarSensorTypeBike2, entity.bikeRadarSensorTypeBike2, 0, 0, 0, 0);

    // The bike selection and the four bike type fields share this call with the last two radar
    // sensor types. The grouping follows the slot count, not meaning.
    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_bikeRadarSensorTypeBike3, entity.bikeRadarSensorTypeBike3, __ID_bikeRadarSensorTypeBike4, entity.bikeRadarSensorTypeBike4, __ID_bike, entity.bike, __ID_bike1Type, entity.bike1Type, __ID_bike2Type, entity.bike2Type, __ID_bike3Type, entity.bike3Type, 0, 0, 0, 0);

    // The refresh rates and autoPauseSpeed go into integer slots unchanged. No unit conversion or
    // range check happens here, so whatever the entity holds is what gets stored.
    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_bike4Type, entity.bike4Type, __ID_hrSensorType, entity.hrSensorType, __ID_mapRefreshRate, entity.mapRefreshRate, __ID_navigationRefreshRate, entity.navigationRefreshRate, __ID_screenRefreshRate, entity.screenRefreshRate, __ID_autoPauseSpeed, entity.autoPauseSpeed, 0, 0, 0, 0);

    // Booleans have no slot of their own in these calls, so each one is turned into 1 or 0 before
    // it goes into an integer slot. For example, cadenceSensorUsedBike1 set to true is stored as 1
    // and false as 0. currentCountry and measurementSystem fill the first two slots as plain
    // numbers.
    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_currentCountry, entity.currentCountry, __ID_measurementSystem, entity.measurementSystem, __ID_cadenceSensorUsedBike1, entity.cadenceSensorUsedBike1 ? 1 : 0, __ID_cadenceSensorUsedBike2, entity.cadenceSensorUsedBike2 ? 1 : 0, __ID_cadenceSensorUsedBike3, entity.cadenceSensorUsedBike3 ? 1 : 0, __ID_cadenceSensorUsedBike4, entity.cadenceSensorUsedBike4 ? 1 : 0, 0, 0, 0, 0);

    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_powerMeterUsedBike1, entity.powerMeterUsedBike1 ? 1 : 0, __ID_powerMeterUsedBike2, entity.powerMeterUsedBike2 ? 1 : 0, __ID_powerMeterUsedBike3, entity.powerMeterUsedBike3 ? 1 : 0, __ID_powerMeterUsedBike4, entity.powerMeterUsedBike4 ? 1 : 0, __ID_speedSensorUsedBike1, entity.speedSensorUsedBike1 ? 1 : 0, __ID_speedSensorUsedBike2, entity.speedSensorUsedBike2 ? 1 : 0, 0, 0, 0, 0);

    // The GPS speed options are stored like the sensor-used flags, as 1 or 0, alongside the last
    // two speed-sensor-used flags.
    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_speedSensorUsedBike3, entity.speedSensorUsedBike3 ? 1 : 0, __ID_speedSensorUsedBike4, entity.speedSensorUsedBike4 ? 1 : 0, __ID_speedSensorUseGpsBike1, entity.speedSensorUseGpsBike1 ? 1 : 0, __ID_speedSensorUseGpsBike2, entity.speedSensorUseGpsBike2 ? 1 : 0, __ID_speedSensorUseGpsBike3, entity.speedSensorUseGpsBike3 ? 1 : 0, __ID_speedSensorUseGpsBike4, entity.speedSensorUseGpsBike4 ? 1 : 0, 0, 0, 0, 0);

    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_temperatureSensorUsedBike1, entity.temperatureSensorUsedBike1 ? 1 : 0, __ID_temperatureSensorUsedBike2, entity.temperatureSensorUsedBike2 ? 1 : 0, __ID_temperatureSensorUsedBike3, entity.temperatureSensorUsedBike3 ? 1 : 0, __ID_temperatureSensorUsedBike4, entity.temperatureSensorUsedBike4 ? 1 : 0, __ID_bikeRadarSensorUsedBike1, entity.bikeRadarSensorUsedBike1 ? 1 : 0, __ID_bikeRadarSensorUsedBike2, entity.bikeRadarSensorUsedBike2 ? 1 : 0, 0, 0, 0, 0);

    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_bikeRadarSensorUsedBike3, entity.bikeRadarSensorUsedBike3 ? 1 : 0, __ID_bikeRadarSensorUsedBike4, entity.bikeRadarSensorUsedBike4 ? 1 : 0, __ID_autoZeroStatusBike1, entity.autoZeroStatusBike1 ? 1 : 0, __ID_autoZeroStatusBike2, entity.autoZeroStatusBike2 ? 1 : 0, __ID_autoZeroStatusBike3, entity.autoZeroStatusBike3 ? 1 : 0, __ID_autoZeroStatusBike4, entity.autoZeroStatusBike4 ? 1 : 0, 0, 0, 0, 0);

    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_highRecordingInterval, entity.highRecordingInterval ? 1 : 0, __ID_hrmSensorUsed, entity.hrmSensorUsed ? 1 : 0, __ID_isSpdCadCombinedSensorBike1, entity.isSpdCadCombinedSensorBike1 ? 1 : 0, __ID_isSpdCadCombinedSensorBike2, entity.isSpdCadCombinedSensorBike2 ? 1 : 0, __ID_isSpdCadCombinedSensorBike3, entity.isSpdCadCombinedSensorBike3 ? 1 : 0, __ID_isSpdCadCombinedSensorBike4, entity.isSpdCadCombinedSensorBike4 ? 1 : 0, 0, 0, 0, 0);

    // Status flags such as gpsStatus and courseLoaded are written with every put like the settings
    // around them, so the stored object always holds the state the entity had at the moment of the
    // call.
    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_liveSegments, entity.liveSegments ? 1 : 0, __ID_courseLoaded, entity.courseLoaded ? 1 : 0, __ID_gpsStatus, entity.gpsStatus ? 1 : 0, __ID_gpsFused, entity.gpsFused ? 1 : 0, __ID_referencePointStatus, entity.referencePointStatus ? 1 : 0, __ID_altitudeCalibrationStatus, entity.altitudeCalibrationStatus ? 1 : 0, 0, 0, 0, 0);

    // collect004000 takes four long slots only. This call fills all four with booleans turned into
    // 1 or 0, and it still passes key 0 and no flag because it is not the last call.
    collect004000(cursor, 0, 0, __ID_powerAvgWithZeros, entity.powerAvgWithZeros ? 1 : 0, __ID_cadenceAvgWithZeros, entity.cadenceAvgWithZeros ? 1 : 0, __ID_autoPauseStatus, entity.autoPauseStatus ? 1 : 0, __ID_spoofProductDevice, entity.spoofProductDevice ? 1 : 0);

    // This final call, the twenty-third of the chain, passes the entity's current id as the key
    // together with PUT_FLAG_COMPLETE, which ends the chain and stores the collected values as one
    // object. It uses three of its four slots and leaves the last as id 0. In ObjectBox, a key of
    // 0 asks the store to assign a new id, and a nonzero key replaces the object with that id. The
    // returned value is the id actually used. Any field added to put must be collected before this
    // call, because values passed after it are not part of this object.
    long __assignedId = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE, __ID_messageSounds, entity.messageSounds ? 1 : 0, __ID_autoConnectSensors, entity.autoConnectSensors ? 1 : 0, __ID_pressureSensorUsed, entity.pressureSensorUsed ? 1 : 0, 0, 0);
    // Writing the id back means a later put of the same instance replaces the stored object
    // instead of inserting another one. Callers also get the same id as the return value.
    entity.id = __assignedId;
    return __assignedId;
  }

  /**
   * Creates cursors on demand. Each call wraps the given transaction and native cursor handle in a
   * new PreferencesEntityCursor, and no state is cached or shared between the cursors it returns.
   */
  static final class Factory implements CursorFactory<PreferencesEntity> {
    @Override
    public Cursor<PreferencesEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new PreferencesEntityCursor(tx, cursor, boxStore);
    }
  }
}
