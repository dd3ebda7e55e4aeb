/*
 * Holds one set of user and device settings as a plain, changeable value object. For each of four
 * bikes it keeps the speed, cadence, power, temperature and radar sensor numbers, whether each
 * sensor is in use, its type code and options such as wheel circumference. It also keeps settings
 * that apply to the whole rider, such as heart-rate zones, refresh rates and status flags. Every
 * field except id carries Gson's @Expose, so a Gson instance built to exclude unexposed fields
 * writes and reads all of them except id, while Java serialization through Serializable also
 * carries id. No method does more than read or assign one field: there is no validation, no
 * derived value and no rule across fields, so callers decide which numbered field belongs to which
 * bike and interpret the String-typed settings themselves.
 */
package com.belrivan.bico.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Has only the implicit no-argument constructor. A new instance, or one Gson builds before filling
 * in values, starts with every String null, every boolean false and every int 0, and a key absent
 * from the JSON leaves that default in place. Because the class implements Serializable, every
 * non-transient field, exposed or not, is part of its Java serialized form.
 */
public class PreferencesEntity implements Serializable {
    
    /**
     * Speed sensor device numbers, one per bike slot, kept as text. Nothing here checks their
     * format or whether the matching speedSensorUsedBikeN flag is set. A number may therefore be
     * stored for a sensor marked unused, and a sensor marked used may still have a null number.
     */
    @Expose String speedSensorDeviceNumberBike1;
    @Expose String speedSensorDeviceNumberBike2;
    @Expose String speedSensorDeviceNumberBike3;
    @Expose String speedSensorDeviceNumberBike4;

    /**
     * Cadence counterparts of the speed numbers above. Nothing in this class requires the cadence
     * number of a bike to equal or differ from its speed number, whatever the
     * isSpdCadCombinedSensorBikeN flag below says.
     */
    @Expose String cadenceSensorDeviceNumberBike1;
    @Expose String cadenceSensorDeviceNumberBike2;
    @Expose String cadenceSensorDeviceNumberBike3;
    @Expose String cadenceSensorDeviceNumberBike4;
    
    /**
     * Power device numbers per bike; these names omit the word Sensor that the speed and cadence
     * groups use. Gson uses field names as JSON keys by default, so renaming any of these to match
     * would stop JSON saved under the old names from filling them.
     */
    @Expose String powerDeviceNumberBike1;
    @Expose String powerDeviceNumberBike2;
    @Expose String powerDeviceNumberBike3;
    @Expose String powerDeviceNumberBike4;
    
    /**
     * A single heart-rate monitor number with no numbered copies, so whichever bike slot a caller
     * works with reads the same value.
     */
    @Expose String hrmDeviceNumber;

    /**
     * Usage flags per bike, false until set. They are stored independently of the device number
     * strings, so a true flag says nothing about whether a number has been stored.
     */
    @Expose boolean speedSensorUsedBike1;
    @Expose boolean speedSensorUsedBike2;
    @Expose boolean speedSensorUsedBike3;
    @Expose boolean speedSensorUsedBike4;

    /**
     * Power meter usage flags. These say powerMeter while the number and type fields say
     * powerDevice, so searching by one name misses the other.
     */
    @Expose boolean powerMeterUsedBike1;
    @Expose boolean powerMeterUsedBike2;
    @Expose boolean powerMeterUsedBike3;
    @Expose boolean powerMeterUsedBike4;
    
    /**
     * Cadence usage flags per bike, false by default and changed only through their setters,
     * direct field access within the package, or deserialization.
     */
    @Expose boolean cadenceSensorUsedBike1;
    @Expose boolean cadenceSensorUsedBike2;
    @Expose boolean cadenceSensorUsedBike3;
    @Expose boolean cadenceSensorUsedBike4;

    /**
     * Sensor types
     */
    @Expose int speedSensorTypeBike1;
    /**
     * Speed sensor type codes for the remaining bikes, ints that default to 0 and accept any
     * value.
     */
    @Expose int speedSensorTypeBike2;
    @Expose int speedSensorTypeBike3;
    @Expose int speedSensorTypeBike4;

    /**
     * Type codes for each bike's power device, in the same int form as the speed type codes. The
     * class keeps any int, so an unset type and an explicit 0 cannot be told apart here.
     */
    @Expose int powerDeviceSensorTypeBike1;
    @Expose int powerDeviceSensorTypeBike2;
    @Expose int powerDeviceSensorTypeBike3;
    @Expose int powerDeviceSensorTypeBike4;

    /**
     * Cadence type codes. Like all the type ints they have no range check, so negative or unknown
     * codes are stored as given.
     */
    @Expose int cadenceSensorTypeBike1;
    @Expose int cadenceSensorTypeBike2;
    @Expose int cadenceSensorTypeBike3;
    @Expose int cadenceSensorTypeBike4;


    /**
     * GPS Speed OR Speed Sensor Speed
     */
    @Expose boolean speedSensorUseGpsBike1;
    /**
     * Remaining GPS choice flags, one per bike, each false until set.
     */
    @Expose boolean speedSensorUseGpsBike2;
    @Expose boolean speedSensorUseGpsBike3;
    @Expose boolean speedSensorUseGpsBike4;

    /**
     * Combined speed-and-cadence flags. The fields themselves begin with is, so under Gson's
     * default naming their JSON keys are isSpdCadCombinedSensorBike1 to 4. Their setters drop that
     * prefix: setSpdCadCombinedSensorBikeN writes the isSpdCad field.
     */
    @Expose boolean isSpdCadCombinedSensorBike1;
    @Expose boolean isSpdCadCombinedSensorBike2;
    @Expose boolean isSpdCadCombinedSensorBike3;
    @Expose boolean isSpdCadCombinedSensorBike4;

    /**
     * Circumference Values
     */
    @Expose String circumferenceBike1;
    /**
     * Remaining circumference slots, stored as String like the first. There is no numeric
     * conversion here, so a blank, null or non-numeric value passes through to whatever code
     * parses it.
     */
    @Expose String circumferenceBike2;
    @Expose String circumferenceBike3;
    @Expose String circumferenceBike4;

    /**
     * Temperature Sensor
     */
    @Expose String temperatureSensorDeviceNumberBike1;
    /**
     * Remaining temperature sensor numbers: text with a null default, in the same per-bike layout
     * as the other sensor groups.
     */
    @Expose String temperatureSensorDeviceNumberBike2;
    @Expose String temperatureSensorDeviceNumberBike3;
    @Expose String temperatureSensorDeviceNumberBike4;

    /**
     * Temperature sensor usage flags per bike, independent of the number and type fields next to
     * them.
     */
    @Expose boolean temperatureSensorUsedBike1;
    @Expose boolean temperatureSensorUsedBike2;
    @Expose boolean temperatureSensorUsedBike3;
    @Expose boolean temperatureSensorUsedBike4;

    /**
     * Temperature sensor type codes per bike, ints that default to 0 and have no range check.
     */
    @Expose int temperatureSensorTypeBike1;
    @Expose int temperatureSensorTypeBike2;
    @Expose int temperatureSensorTypeBike3;
    @Expose int temperatureSensorTypeBike4;

    /**
     * Bike Radar Sensors
     */
    @Expose String bikeRadarSensorDeviceNumberBike1;
    /**
     * Remaining radar device numbers per bike, stored as text like the other sensor numbers.
     */
    @Expose String bikeRadarSensorDeviceNumberBike2;
    @Expose String bikeRadarSensorDeviceNumberBike3;
    @Expose String bikeRadarSensorDeviceNumberBike4;

    /**
     * Radar usage flags, false by default. A JSON document without these keys therefore leaves
     * every bike's radar marked unused.
     */
    @Expose boolean bikeRadarSensorUsedBike1;
    @Expose boolean bikeRadarSensorUsedBike2;
    @Expose boolean bikeRadarSensorUsedBike3;
    @Expose boolean bikeRadarSensorUsedBike4;

    /**
     * Radar type codes per bike, ints that default to 0 and have no range check.
     */
    @Expose int bikeRadarSensorTypeBike1;
    @Expose int bikeRadarSensorTypeBike2;
    @Expose int bikeRadarSensorTypeBike3;
    @Expose int bikeRadarSensorTypeBike4;

    /**
     * Auto Zero Status..
     */

    @Expose boolean autoZeroStatusBike1;
    /**
     * Remaining auto zero flags, one per bike. Each is read and written on its own, so setting one
     * bike's flag never touches another's.
     */
    @Expose boolean autoZeroStatusBike2;
    @Expose boolean autoZeroStatusBike3;
    @Expose boolean autoZeroStatusBike4;


    /**
     * A single int that nothing in this class links to the numbered fields. Any value is stored
     * unchanged, including 0 before it is set and values outside 1 to 4, so callers that use it to
     * pick a Bike1 to Bike4 field must map and bound it themselves.
     */
    @Expose int bike;

    /**
     * These settings have no copies per bike: one recording interval flag, one heart-rate sensor
     * usage flag and type, and one live segments flag, each false or 0 until set.
     */
    @Expose boolean highRecordingInterval;

    @Expose boolean hrmSensorUsed;
    /**
     * This field uses the prefix hr while its neighbours use hrm. Its accessors follow the field,
     * and with Gson's default naming its JSON key is hrSensorType, so the spelling must stay as it
     * is for stored JSON to load.
     */
    @Expose int hrSensorType;

    @Expose boolean liveSegments;

    public long id;
    
    /**
     * Refresh Rates
     */
    @Expose int mapRefreshRate;
    /**
     * Like mapRefreshRate, these rates are plain ints that default to 0. No minimum is enforced,
     * so code that schedules or divides with them must decide what 0 means.
     */
    @Expose int navigationRefreshRate;
    @Expose int screenRefreshRate;
    
    /**
     * Runtime settings Altitude Reference Point, Heart Rate Zones, Weight, FTP
     */
    @Expose String altitudeReferencePoint;

    /**
     * Heart rate maximum, rest and six zone values, all kept as Strings. None is checked against
     * the others, so the zones need not ascend or stay below the maximum, and the caller must
     * parse each one.
     */
    @Expose String heartRateMax;
    @Expose String heartRateRest;
    @Expose String heartRateZone1;
    @Expose String heartRateZone2;
    @Expose String heartRateZone3;
    @Expose String heartRateZone4;
    @Expose String heartRateZone5;
    @Expose String heartRateZone6;
    /**
     * Rider weight and ftp are also Strings with a null default and no format check.
     */
    @Expose String userWeight;
    @Expose String ftp;
    
    // Status of selected course, GPS, Reference Point, Altitude Calibration
    @Expose boolean courseLoaded;
    @Expose boolean gpsStatus;
    @Expose boolean referencePointStatus;
    @Expose boolean altitudeCalibrationStatus;
    
    /**
     * Two averaging options, false by default. The class only stores them and applies no averaging
     * itself.
     */
    @Expose boolean powerAvgWithZeros;
    @Expose boolean cadenceAvgWithZeros;
    /**
     * Option flags for auto pause, product spoofing and message sounds, all false until set.
     * autoPauseStatus is separate from autoPauseSpeed below, which keeps its value even while the
     * flag is false.
     */
    @Expose boolean autoPauseStatus;
    @Expose boolean spoofProductDevice;
    @Expose boolean messageSounds;
    
    /**
     * Auto pause speed
     */
    @Expose int autoPauseSpeed;
    /**
     * Country and measurement system are int codes that default to 0. The class does not map them
     * to anything, so the meaning of each number lives in the code that reads it.
     */
    @Expose int currentCountry;
    @Expose int measurementSystem;
    /**
     * Two more flags for the whole rider, false by default and not tied to any bike slot.
     */
    @Expose boolean autoConnectSensors;
    @Expose boolean pressureSensorUsed;
    
    /**
     * Bike type codes, one per slot. Their names put the number before Type, as in bike1Type,
     * unlike the other per-bike fields that end in BikeN, so code that builds names from a slot
     * number must treat this group separately.
     */
    @Expose int bike1Type;
    @Expose int bike2Type;
    @Expose int bike3Type;
    @Expose int bike4Type;

    /**
     * A fused GPS flag plus an accuracy threshold held as a String. The threshold is not parsed or
     * range checked here, so it may read back as null or as text that is not a number.
     */
    @Expose boolean gpsFused;
    @Expose String gpsAccuracyThreshold;

    /**
     * The accessors are not in field order: the cadence, power and speed groups come first
     * although the fields declare speed first. Each getter returns its field as stored, possibly
     * null, and each setter overwrites it without any check.
     */
    public String getCadenceSensorDeviceNumberBike1() {
        return cadenceSensorDeviceNumberBike1;
    }

    public void setCadenceSensorDeviceNumberBike1(String cadenceSensorDeviceNumberBike1) {
        this.cadenceSensorDeviceNumberBike1 = cadenceSensorDeviceNumberBike1;
    }

    public String getCadenceSensorDeviceNumberBike2() {
        return cadenceSensorDeviceNumberBike2;
    }

    public void setCadenceSensorDeviceNumberBike2(String cadenceSensorDeviceNumberBike2) {
        this.cadenceSensorDeviceNumberBike2 = cadenceSensorDeviceNumberBike2;
    }

    public String getCadenceSensorDeviceNumberBike3() {
        return cadenceSensorDeviceNumberBike3;
    }

    public void setCadenceSensorDeviceNumberBike3(String cadenceSensorDeviceNumberBike3) {
        this.cadenceSensorDeviceNumberBike3 = cadenceSensorDeviceNumberBike3;
    }

    public String getCadenceSensorDeviceNumberBike4() {
        return cadenceSensorDeviceNumberBike4;
    }

    public void setCadenceSensorDeviceNumberBike4(String cadenceSensorDeviceNumberBike4) {
        this.cadenceSensorDeviceNumberBike4 = cadenceSensorDeviceNumberBike4;
    }

    /**
     * Boolean accessors use the is prefix, so bean-style tools see the property as
     * cadenceSensorUsedBike1; the stored value is returned directly.
     */
    public boolean isCadenceSensorUsedBike1() {
        return cadenceSensorUsedBike1;
    }

    public void setCadenceSensorUsedBike1(boolean cadenceSensorUsedBike1) {
        this.cadenceSensorUsedBike1 = cadenceSensorUsedBike1;
    }

    public boolean isCadenceSensorUsedBike2() {
        return cadenceSensorUsedBike2;
    }

    public void setCadenceSensorUsedBike2(boolean cadenceSensorUsedBike2) {
        this.cadenceSensorUsedBike2 = cadenceSensorUsedBike2;
    }

    public boolean isCadenceSensorUsedBike3() {
        return cadenceSensorUsedBike3;
    }

    public void setCadenceSensorUsedBike3(boolean cadenceSensorUsedBike3) {
        this.cadenceSensorUsedBike3 = cadenceSensorUsedBike3;
    }

    public boolean isCadenceSensorUsedBike4() {
        return cadenceSensorUsedBike4;
    }

    public void setCadenceSensorUsedBike4(boolean cadenceSensorUsedBike4) {
        this.cadenceSensorUsedBike4 = cadenceSensorUsedBike4;
    }

    /**
     * Returns the raw type code, which is 0 if never set.
     */
    public int getCadenceSensorTypeBike1() {
        return cadenceSensorTypeBike1;
    }

    public void setCadenceSensorTypeBike1(int cadenceSensorTypeBike1) {
        this.cadenceSensorTypeBike1 = cadenceSensorTypeBike1;
    }

    public int getCadenceSensorTypeBike2() {
        return cadenceSensorTypeBike2;
    }

    public void setCadenceSensorTypeBike2(int cadenceSensorTypeBike2) {
        this.cadenceSensorTypeBike2 = cadenceSensorTypeBike2;
    }

    public int getCadenceSensorTypeBike3() {
        return cadenceSensorTypeBike3;
    }

    public void setCadenceSensorTypeBike3(int cadenceSensorTypeBike3) {
        this.cadenceSensorTypeBike3 = cadenceSensorTypeBike3;
    }

    public int getCadenceSensorTypeBike4() {
        return cadenceSensorTypeBike4;
    }

    public void setCadenceSensorTypeBike4(int cadenceSensorTypeBike4) {
        this.cadenceSensorTypeBike4 = cadenceSensorTypeBike4;
    }

    /**
     * Power number accessors keep the field's powerDevice wording, not the powerMeter wording of
     * the usage flag accessors below.
     */
    public String getPowerDeviceNumberBike1() {
        return powerDeviceNumberBike1;
    }

    public void setPowerDeviceNumberBike1(String powerDeviceNumberBike1) {
        this.powerDeviceNumberBike1 = powerDeviceNumberBike1;
    }

    public String getPowerDeviceNumberBike2() {
        return powerDeviceNumberBike2;
    }

    public void setPowerDeviceNumberBike2(String powerDeviceNumberBike2) {
        this.powerDeviceNumberBike2 = powerDeviceNumberBike2;
    }

    public String getPowerDeviceNumberBike3() {
        return powerDeviceNumberBike3;
    }

    public void setPowerDeviceNumberBike3(String powerDeviceNumberBike3) {
        this.powerDeviceNumberBike3 = powerDeviceNumberBike3;
    }

    public String getPowerDeviceNumberBike4() {
        return powerDeviceNumberBike4;
    }

    public void setPowerDeviceNumberBike4(String powerDeviceNumberBike4) {
        this.powerDeviceNumberBike4 = powerDeviceNumberBike4;
    }

    public boolean isPowerMeterUsedBike1() {
        return powerMeterUsedBike1;
    }

    public void setPowerMeterUsedBike1(boolean powerMeterUsedBike1) {
        this.powerMeterUsedBike1 = powerMeterUsedBike1;
    }

    public boolean isPowerMeterUsedBike2() {
        return powerMeterUsedBike2;
    }

    public void setPowerMeterUsedBike2(boolean powerMeterUsedBike2) {
        this.powerMeterUsedBike2 = powerMeterUsedBike2;
    }

    public boolean isPowerMeterUsedBike3() {
        return powerMeterUsedBike3;
    }

    public void setPowerMeterUsedBike3(boolean powerMeterUsedBike3) {
        this.powerMeterUsedBike3 = powerMeterUsedBike3;
    }

    public boolean isPowerMeterUsedBike4() {
        return powerMeterUsedBike4;
    }

    public void setPowerMeterUsedBike4(boolean powerMeterUsedBike4) {
        this.powerMeterUsedBike4 = powerMeterUsedBike4;
    }

    /**
     * The power type accessors add Sensor to the name, making a third naming form within the power
     * group.
     */
    public int getPowerDeviceSensorTypeBike1() {
        return powerDeviceSensorTypeBike1;
    }

    public void setPowerDeviceSensorTypeBike1(int powerDeviceSensorTypeBike1) {
        this.powerDeviceSensorTypeBike1 = powerDeviceSensorTypeBike1;
    }

    public int getPowerDeviceSensorTypeBike2() {
        return powerDeviceSensorTypeBike2;
    }

    public void setPowerDeviceSensorTypeBike2(int powerDeviceSensorTypeBike2) {
        this.powerDeviceSensorTypeBike2 = powerDeviceSensorTypeBike2;
    }

    public int getPowerDeviceSensorTypeBike3() {
        return powerDeviceSensorTypeBike3;
    }

    public void setPowerDeviceSensorTypeBike3(int powerDeviceSensorTypeBike3) {
        this.powerDeviceSensorTypeBike3 = powerDeviceSensorTypeBike3;
    }

    public int getPowerDeviceSensorTypeBike4() {
        return powerDeviceSensorTypeBike4;
    }

    public void setPowerDeviceSensorTypeBike4(int powerDeviceSensorTypeBike4) {
        this.powerDeviceSensorTypeBike4 = powerDeviceSensorTypeBike4;
    }

    /**
     * Speed number accessors return null when nothing was stored.
     */
    public String getSpeedSensorDeviceNumberBike1() {
        return speedSensorDeviceNumberBike1;
    }

    public void setSpeedSensorDeviceNumberBike1(String speedSensorDeviceNumberBike1) {
        this.speedSensorDeviceNumberBike1 = speedSensorDeviceNumberBike1;
    }

    public String getSpeedSensorDeviceNumberBike2() {
        return speedSensorDeviceNumberBike2;
    }

    public void setSpeedSensorDeviceNumberBike2(String speedSensorDeviceNumberBike2) {
        this.speedSensorDeviceNumberBike2 = speedSensorDeviceNumberBike2;
    }

    public String getSpeedSensorDeviceNumberBike3() {
        return speedSensorDeviceNumberBike3;
    }

    public void setSpeedSensorDeviceNumberBike3(String speedSensorDeviceNumberBike3) {
        this.speedSensorDeviceNumberBike3 = speedSensorDeviceNumberBike3;
    }

    public String getSpeedSensorDeviceNumberBike4() {
        return speedSensorDeviceNumberBike4;
    }

    public void setSpeedSensorDeviceNumberBike4(String speedSensorDeviceNumberBike4) {
        this.speedSensorDeviceNumberBike4 = speedSensorDeviceNumberBike4;
    }

    public boolean isSpeedSensorUsedBike1() {
        return speedSensorUsedBike1;
    }

    public void setSpeedSensorUsedBike1(boolean speedSensorUsedBike1) {
        this.speedSensorUsedBike1 = speedSensorUsedBike1;
    }

    public boolean isSpeedSensorUsedBike2() {
        return speedSensorUsedBike2;
    }

    public void setSpeedSensorUsedBike2(boolean speedSensorUsedBike2) {
        this.speedSensorUsedBike2 = speedSensorUsedBike2;
    }

    public boolean isSpeedSensorUsedBike3() {
        return speedSensorUsedBike3;
    }

    public void setSpeedSensorUsedBike3(boolean speedSensorUsedBike3) {
        this.speedSensorUsedBike3 = speedSensorUsedBike3;
    }

    public boolean isSpeedSensorUsedBike4() {
        return speedSensorUsedBike4;
    }

    public void setSpeedSensorUsedBike4(boolean speedSensorUsedBike4) {
        this.speedSensorUsedBike4 = speedSensorUsedBike4;
    }

    public int getSpeedSensorTypeBike1() {
        return speedSensorTypeBike1;
    }

    public void setSpeedSensorTypeBike1(int speedSensorTypeBike1) {
        this.speedSensorTypeBike1 = speedSensorTypeBike1;
    }

    public int getSpeedSensorTypeBike2() {
        return speedSensorTypeBike2;
    }

    public void setSpeedSensorTypeBike2(int speedSensorTypeBike2) {
        this.speedSensorTypeBike2 = speedSensorTypeBike2;
    }

    public int getSpeedSensorTypeBike3() {
        return speedSensorTypeBike3;
    }

    public void setSpeedSensorTypeBike3(int speedSensorTypeBike3) {
        this.speedSensorTypeBike3 = speedSensorTypeBike3;
    }

    public int getSpeedSensorTypeBike4() {
        return speedSensorTypeBike4;
    }

    public void setSpeedSensorTypeBike4(int speedSensorTypeBike4) {
        this.speedSensorTypeBike4 = speedSensorTypeBike4;
    }

    /**
     * Returns this bike's GPS choice flag. It is independent of isSpeedSensorUsedBike1, so both
     * can be true at once and callers decide which wins.
     */
    public boolean isSpeedSensorUseGpsBike1() {
        return speedSensorUseGpsBike1;
    }

    public void setSpeedSensorUseGpsBike1(boolean speedSensorUseGpsBike1) {
        this.speedSensorUseGpsBike1 = speedSensorUseGpsBike1;
    }

    public boolean isSpeedSensorUseGpsBike2() {
        return speedSensorUseGpsBike2;
    }

    public void setSpeedSensorUseGpsBike2(boolean speedSensorUseGpsBike2) {
        this.speedSensorUseGpsBike2 = speedSensorUseGpsBike2;
    }

    public boolean isSpeedSensorUseGpsBike3() {
        return speedSensorUseGpsBike3;
    }

    public void setSpeedSensorUseGpsBike3(boolean speedSensorUseGpsBike3) {
        this.speedSensorUseGpsBike3 = speedSensorUseGpsBike3;
    }

    public boolean isSpeedSensorUseGpsBike4() {
        return speedSensorUseGpsBike4;
    }

    public void setSpeedSensorUseGpsBike4(boolean speedSensorUseGpsBike4) {
        this.speedSensorUseGpsBike4 = speedSensorUseGpsBike4;
    }

    /**
     * Temperature accessors map one to one onto the fields, with no conversion.
     */
    public String getTemperatureSensorDeviceNumberBike1() {
        return temperatureSensorDeviceNumberBike1;
    }

    public void setTemperatureSensorDeviceNumberBike1(String temperatureSensorDeviceNumberBike1) {
        this.temperatureSensorDeviceNumberBike1 = temperatureSensorDeviceNumberBike1;
    }

    public String getTemperatureSensorDeviceNumberBike2() {
        return temperatureSensorDeviceNumberBike2;
    }

    public void setTemperatureSensorDeviceNumberBike2(String temperatureSensorDeviceNumberBike2) {
        this.temperatureSensorDeviceNumberBike2 = temperatureSensorDeviceNumberBike2;
    }

    public String getTemperatureSensorDeviceNumberBike3() {
        return temperatureSensorDeviceNumberBike3;
    }

    public void setTemperatureSensorDeviceNumberBike3(String temperatureSensorDeviceNumberBike3) {
        this.temperatureSensorDeviceNumberBike3 = temperatureSensorDeviceNumberBike3;
    }

    public String getTemperatureSensorDeviceNumberBike4() {
        return temperatureSensorDeviceNumberBike4;
    }

    public void setTemperatureSensorDeviceNumberBike4(String temperatureSensorDeviceNumberBike4) {
        this.temperatureSensorDeviceNumberBike4 = temperatureSensorDeviceNumberBike4;
    }

    public boolean isTemperatureSensorUsedBike1() {
        return temperatureSensorUsedBike1;
    }

    public void setTemperatureSensorUsedBike1(boolean temperatureSensorUsedBike1) {
        this.temperatureSensorUsedBike1 = temperatureSensorUsedBike1;
    }

    public boolean isTemperatureSensorUsedBike2() {
        return temperatureSensorUsedBike2;
    }

    public void setTemperatureSensorUsedBike2(boolean temperatureSensorUsedBike2) {
        this.temperatureSensorUsedBike2 = temperatureSensorUsedBike2;
    }

    public boolean isTemperatureSensorUsedBike3() {
        return temperatureSensorUsedBike3;
    }

    public void setTemperatureSensorUsedBike3(boolean temperatureSensorUsedBike3) {
        this.temperatureSensorUsedBike3 = temperatureSensorUsedBike3;
    }

    public boolean isTemperatureSensorUsedBike4() {
        return temperatureSensorUsedBike4;
    }

    public void setTemperatureSensorUsedBike4(boolean temperatureSensorUsedBike4) {
        this.temperatureSensorUsedBike4 = temperatureSensorUsedBike4;
    }

    public int getTemperatureSensorTypeBike1() {
        return temperatureSensorTypeBike1;
    }

    public void setTemperatureSensorTypeBike1(int temperatureSensorTypeBike1) {
        this.temperatureSensorTypeBike1 = temperatureSensorTypeBike1;
    }

    public int getTemperatureSensorTypeBike2() {
        return temperatureSensorTypeBike2;
    }

    public void setTemperatureSensorTypeBike2(int temperatureSensorTypeBike2) {
        this.temperatureSensorTypeBike2 = temperatureSensorTypeBike2;
    }

    public int getTemperatureSensorTypeBike3() {
        return temperatureSensorTypeBike3;
    }

    public void setTemperatureSensorTypeBike3(int temperatureSensorTypeBike3) {
        this.temperatureSensorTypeBike3 = temperatureSensorTypeBike3;
    }

    public int getTemperatureSensorTypeBike4() {
        return temperatureSensorTypeBike4;
    }

    public void setTemperatureSensorTypeBike4(int temperatureSensorTypeBike4) {
        this.temperatureSensorTypeBike4 = temperatureSensorTypeBike4;
    }

    /**
     * Radar accessors follow the same number, used, type order as the temperature group.
     */
    public String getBikeRadarSensorDeviceNumberBike1() {
        return bikeRadarSensorDeviceNumberBike1;
    }

    public void setBikeRadarSensorDeviceNumberBike1(String bikeRadarSensorDeviceNumberBike1) {
        this.bikeRadarSensorDeviceNumberBike1 = bikeRadarSensorDeviceNumberBike1;
    }

    public String getBikeRadarSensorDeviceNumberBike2() {
        return bikeRadarSensorDeviceNumberBike2;
    }

    public void setBikeRadarSensorDeviceNumberBike2(String bikeRadarSensorDeviceNumberBike2) {
        this.bikeRadarSensorDeviceNumberBike2 = bikeRadarSensorDeviceNumberBike2;
    }

    public String getBikeRadarSensorDeviceNumberBike3() {
        return bikeRadarSensorDeviceNumberBike3;
    }

    public void setBikeRadarSensorDeviceNumberBike3(String bikeRadarSensorDeviceNumberBike3) {
        this.bikeRadarSensorDeviceNumberBike3 = bikeRadarSensorDeviceNumberBike3;
    }

    public String getBikeRadarSensorDeviceNumberBike4() {
        return bikeRadarSensorDeviceNumberBike4;
    }

    public void setBikeRadarSensorDeviceNumberBike4(String bikeRadarSensorDeviceNumberBike4) {
        this.bikeRadarSensorDeviceNumberBike4 = bikeRadarSensorDeviceNumberBike4;
    }

    public boolean isBikeRadarSensorUsedBike1() {
        return bikeRadarSensorUsedBike1;
    }

    public void setBikeRadarSensorUsedBike1(boolean bikeRadarSensorUsedBike1) {
        this.bikeRadarSensorUsedBike1 = bikeRadarSensorUsedBike1;
    }

    public boolean isBikeRadarSensorUsedBike2() {
        return bikeRadarSensorUsedBike2;
    }

    public void setBikeRadarSensorUsedBike2(boolean bikeRadarSensorUsedBike2) {
        this.bikeRadarSensorUsedBike2 = bikeRadarSensorUsedBike2;
    }

    public boolean isBikeRadarSensorUsedBike3() {
        return bikeRadarSensorUsedBike3;
    }

    public void setBikeRadarSensorUsedBike3(boolean bikeRadarSensorUsedBike3) {
        this.bikeRadarSensorUsedBike3 = bikeRadarSensorUsedBike3;
    }

    public boolean isBikeRadarSensorUsedBike4() {
        return bikeRadarSensorUsedBike4;
    }

    public void setBikeRadarSensorUsedBike4(boolean bikeRadarSensorUsedBike4) {
        this.bikeRadarSensorUsedBike4 = bikeRadarSensorUsedBike4;
    }

    public int getBikeRadarSensorTypeBike1() {
        return bikeRadarSensorTypeBike1;
    }

    public void setBikeRadarSensorTypeBike1(int bikeRadarSensorTypeBike1) {
        this.bikeRadarSensorTypeBike1 = bikeRadarSensorTypeBike1;
    }

    public int getBikeRadarSensorTypeBike2() {
        return bikeRadarSensorTypeBike2;
    }

    public void setBikeRadarSensorTypeBike2(int bikeRadarSensorTypeBike2) {
        this.bikeRadarSensorTypeBike2 = bikeRadarSensorTypeBike2;
    }

    public int getBikeRadarSensorTypeBike3() {
        return bikeRadarSensorTypeBike3;
    }

    public void setBikeRadarSensorTypeBike3(int bikeRadarSensorTypeBike3) {
        this.bikeRadarSensorTypeBike3 = bikeRadarSensorTypeBike3;
    }

    public int getBikeRadarSensorTypeBike4() {
        return bikeRadarSensorTypeBike4;
    }

    public void setBikeRadarSensorTypeBike4(int bikeRadarSensorTypeBike4) {
        this.bikeRadarSensorTypeBike4 = bikeRadarSensorTypeBike4;
    }

    /**
     * Auto zero accessors; reading one bike's flag never consults another bike or the bike field.
     */
    public boolean isAutoZeroStatusBike1() {
        return autoZeroStatusBike1;
    }

    public void setAutoZeroStatusBike1(boolean autoZeroStatusBike1) {
        this.autoZeroStatusBike1 = autoZeroStatusBike1;
    }

    public boolean isAutoZeroStatusBike2() {
        return autoZeroStatusBike2;
    }

    public void setAutoZeroStatusBike2(boolean autoZeroStatusBike2) {
        this.autoZeroStatusBike2 = autoZeroStatusBike2;
    }

    public boolean isAutoZeroStatusBike3() {
        return autoZeroStatusBike3;
    }

    public void setAutoZeroStatusBike3(boolean autoZeroStatusBike3) {
        this.autoZeroStatusBike3 = autoZeroStatusBike3;
    }

    public boolean isAutoZeroStatusBike4() {
        return autoZeroStatusBike4;
    }

    public void setAutoZeroStatusBike4(boolean autoZeroStatusBike4) {
        this.autoZeroStatusBike4 = autoZeroStatusBike4;
    }

    /**
     * Returns the stored int without mapping it to a numbered slot; it is 0 until set.
     */
    public int getBike() {
        return bike;
    }

    /**
     * Accepts any int, so 0, negatives or 5 are kept as they are.
     */
    public void setBike(int bike) {
        this.bike = bike;
    }

    /**
     * Returns the circumference text as stored; it is null until set and never converted to a
     * number here.
     */
    public String getCircumferenceBike1() {
        return circumferenceBike1;
    }

    public void setCircumferenceBike1(String circumferenceBike1) {
        this.circumferenceBike1 = circumferenceBike1;
    }

    public String getCircumferenceBike2() {
        return circumferenceBike2;
    }

    public void setCircumferenceBike2(String circumferenceBike2) {
        this.circumferenceBike2 = circumferenceBike2;
    }

    public String getCircumferenceBike3() {
        return circumferenceBike3;
    }

    public void setCircumferenceBike3(String circumferenceBike3) {
        this.circumferenceBike3 = circumferenceBike3;
    }

    public String getCircumferenceBike4() {
        return circumferenceBike4;
    }

    public void setCircumferenceBike4(String circumferenceBike4) {
        this.circumferenceBike4 = circumferenceBike4;
    }

    /**
     * Accessor for a flag that applies to the whole rider and has no per-bike variant.
     */
    public boolean isHighRecordingInterval() {
        return highRecordingInterval;
    }

    public void setHighRecordingInterval(boolean highRecordingInterval) {
        this.highRecordingInterval = highRecordingInterval;
    }

    /**
     * Returns the one heart-rate monitor number used for every bike.
     */
    public String getHrmDeviceNumber() {
        return hrmDeviceNumber;
    }

    public void setHrmDeviceNumber(String hrmDeviceNumber) {
        this.hrmDeviceNumber = hrmDeviceNumber;
    }

    public boolean isHrmSensorUsed() {
        return hrmSensorUsed;
    }

    public void setHrmSensorUsed(boolean hrmSensorUsed) {
        this.hrmSensorUsed = hrmSensorUsed;
    }

    /**
     * Named after the hr-prefixed field, not hrm.
     */
    public int getHrSensorType() {
        return hrSensorType;
    }

    public void setHrSensorType(int hrSensorType) {
        this.hrSensorType = hrSensorType;
    }

    public boolean isSpdCadCombinedSensorBike1() {
        return isSpdCadCombinedSensorBike1;
    }

    /**
     * The parameter drops the is prefix while the field keeps it, so the assignment reaches
     * isSpdCadCombinedSensorBike1 without needing this.
     */
    public void setSpdCadCombinedSensorBike1(boolean spdCadCombinedSensorBike1) {
        isSpdCadCombinedSensorBike1 = spdCadCombinedSensorBike1;
    }

    public boolean isSpdCadCombinedSensorBike2() {
        return isSpdCadCombinedSensorBike2;
    }

    public void setSpdCadCombinedSensorBike2(boolean spdCadCombinedSensorBike2) {
        isSpdCadCombinedSensorBike2 = spdCadCombinedSensorBike2;
    }

    public boolean isSpdCadCombinedSensorBike3() {
        return isSpdCadCombinedSensorBike3;
    }

    public void setSpdCadCombinedSensorBike3(boolean spdCadCombinedSensorBike3) {
        isSpdCadCombinedSensorBike3 = spdCadCombinedSensorBike3;
    }

    public boolean isSpdCadCombinedSensorBike4() {
        return isSpdCadCombinedSensorBike4;
    }

    public void setSpdCadCombinedSensorBike4(boolean spdCadCombinedSensorBike4) {
        isSpdCadCombinedSensorBike4 = spdCadCombinedSensorBike4;
    }

    public boolean isLiveSegments() {
        return liveSegments;
    }

    public void setLiveSegments(boolean liveSegments) {
        this.liveSegments = liveSegments;
    }

    /**
     * Returns the stored rate, which is 0 if never set.
     */
    public int getMapRefreshRate() {
        return mapRefreshRate;
    }

    public void setMapRefreshRate(int mapRefreshRate) {
        this.mapRefreshRate = mapRefreshRate;
    }

    public int getNavigationRefreshRate() {
        return navigationRefreshRate;
    }

    public void setNavigationRefreshRate(int navigationRefreshRate) {
        this.navigationRefreshRate = navigationRefreshRate;
    }

    public int getScreenRefreshRate() {
        return screenRefreshRate;
    }

    public void setScreenRefreshRate(int screenRefreshRate) {
        this.screenRefreshRate = screenRefreshRate;
    }

    /**
     * Returns the altitude reference point as the text it was stored with.
     */
    public String getAltitudeReferencePoint() {
        return altitudeReferencePoint;
    }

    public void setAltitudeReferencePoint(String altitudeReferencePoint) {
        this.altitudeReferencePoint = altitudeReferencePoint;
    }

    /**
     * Heart rate accessors return the Strings unchanged; parsing them to numbers and checking
     * their order happen outside this class.
     */
    public String getHeartRateMax() {
        return heartRateMax;
    }

    public void setHeartRateMax(String heartRateMax) {
        this.heartRateMax = heartRateMax;
    }

    public String getHeartRateRest() {
        return heartRateRest;
    }

    public void setHeartRateRest(String heartRateRest) {
        this.heartRateRest = heartRateRest;
    }

    public String getHeartRateZone1() {
        return heartRateZone1;
    }

    public void setHeartRateZone1(String heartRateZone1) {
        this.heartRateZone1 = heartRateZone1;
    }

    public String getHeartRateZone2() {
        return heartRateZone2;
    }

    public void setHeartRateZone2(String heartRateZone2) {
        this.heartRateZone2 = heartRateZone2;
    }

    public String getHeartRateZone3() {
        return heartRateZone3;
    }

    public void setHeartRateZone3(String heartRateZone3) {
        this.heartRateZone3 = heartRateZone3;
    }

    public String getHeartRateZone4() {
        return heartRateZone4;
    }

    public void setHeartRateZone4(String heartRateZone4) {
        this.heartRateZone4 = heartRateZone4;
    }

    public String getHeartRateZone5() {
        return heartRateZone5;
    }

    /**
     * The parameter is named heartRateZone without a number, but the body assigns heartRateZone5.
     */
    public void setHeartRateZone5(String heartRateZone) {
        this.heartRateZone5 = heartRateZone;
    }

    public String getHeartRateZone6() {
        return heartRateZone6;
    }

    public void setHeartRateZone6(String heartRateZone6) {
        this.heartRateZone6 = heartRateZone6;
    }

    /**
     * Returns the weight text, null if never set.
     */
    public String getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(String userWeight) {
        this.userWeight = userWeight;
    }

    public String getFtp() {
        return ftp;
    }

    /**
     * Stores any text, including null or blank.
     */
    public void setFtp(String ftp) {
        this.ftp = ftp;
    }

    /**
     * Status flag accessors; each reads or writes only its own field.
     */
    public boolean isCourseLoaded() {
        return courseLoaded;
    }

    public void setCourseLoaded(boolean courseLoaded) {
        this.courseLoaded = courseLoaded;
    }

    public boolean isGpsStatus() {
        return gpsStatus;
    }

    public void setGpsStatus(boolean gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public boolean isReferencePointStatus() {
        return referencePointStatus;
    }

    public void setReferencePointStatus(boolean referencePointStatus) {
        this.referencePointStatus = referencePointStatus;
    }

    public boolean isAltitudeCalibrationStatus() {
        return altitudeCalibrationStatus;
    }

    public void setAltitudeCalibrationStatus(boolean altitudeCalibrationStatus) {
        this.altitudeCalibrationStatus = altitudeCalibrationStatus;
    }

    /**
     * Averaging option getters return the stored choice, false by default.
     */
    public boolean isPowerAvgWithZeros() {
        return powerAvgWithZeros;
    }

    public void setPowerAvgWithZeros(boolean powerAvgWithZeros) {
        this.powerAvgWithZeros = powerAvgWithZeros;
    }

    public boolean isCadenceAvgWithZeros() {
        return cadenceAvgWithZeros;
    }

    public void setCadenceAvgWithZeros(boolean cadenceAvgWithZeros) {
        this.cadenceAvgWithZeros = cadenceAvgWithZeros;
    }

    public boolean isAutoPauseStatus() {
        return autoPauseStatus;
    }

    public void setAutoPauseStatus(boolean autoPauseStatus) {
        this.autoPauseStatus = autoPauseStatus;
    }

    public boolean isSpoofProductDevice() {
        return spoofProductDevice;
    }

    public void setSpoofProductDevice(boolean spoofProductDevice) {
        this.spoofProductDevice = spoofProductDevice;
    }

    public boolean isMessageSounds() {
        return messageSounds;
    }

    public void setMessageSounds(boolean messageSounds) {
        this.messageSounds = messageSounds;
    }

    /**
     * Returns the stored auto pause speed whatever autoPauseStatus holds.
     */
    public int getAutoPauseSpeed() {
        return autoPauseSpeed;
    }

    /**
     * Any int is accepted, including 0 or negative values.
     */
    public void setAutoPauseSpeed(int autoPauseSpeed) {
        this.autoPauseSpeed = autoPauseSpeed;
    }

    /**
     * Returns the country code int, 0 if never set.
     */
    public int getCurrentCountry() {
        return currentCountry;
    }

    public void setCurrentCountry(int currentCountry) {
        this.currentCountry = currentCountry;
    }

    /**
     * Returns the measurement system code, 0 if never set.
     */
    public int getMeasurementSystem() {
        return measurementSystem;
    }

    public void setMeasurementSystem(int measurementSystem) {
        this.measurementSystem = measurementSystem;
    }

    public boolean isAutoConnectSensors() {
        return autoConnectSensors;
    }

    public void setAutoConnectSensors(boolean autoConnectSensors) {
        this.autoConnectSensors = autoConnectSensors;
    }

    public boolean isPressureSensorUsed() {
        return pressureSensorUsed;
    }

    public void setPressureSensorUsed(boolean pressureSensorUsed) {
        this.pressureSensorUsed = pressureSensorUsed;
    }

    /**
     * Bike type accessors follow the bikeNType field naming, not the BikeN suffix used elsewhere.
     */
    public int getBike1Type() {
        return bike1Type;
    }

    public void setBike1Type(int bike1Type) {
        this.bike1Type = bike1Type;
    }

    public int getBike2Type() {
        return bike2Type;
    }

    public void setBike2Type(int bike2Type) {
        this.bike2Type = bike2Type;
    }

    public int getBike3Type() {
        return bike3Type;
    }

    public void setBike3Type(int bike3Type) {
        this.bike3Type = bike3Type;
    }

    public int getBike4Type() {
        return bike4Type;
    }

    public void setBike4Type(int bike4Type) {
        this.bike4Type = bike4Type;
    }

    /**
     * Returns the fused GPS flag, false by default.
     */
    public boolean isGpsFused() {
        return gpsFused;
    }

    public void setGpsFused(boolean gpsFused) {
        this.gpsFused = gpsFused;
    }

    /**
     * Returns the threshold text; callers that parse it must handle null and text that is not a
     * number.
     */
    public String getGpsAccuracyThreshold() {
        return gpsAccuracyThreshold;
    }

    public void setGpsAccuracyThreshold(String gpsAccuracyThreshold) {
        this.gpsAccuracyThreshold = gpsAccuracyThreshold;
    }
}
