/*
 * Static helpers that keep two copies of the app's settings in step: the Android SharedPreferences
 * file that the settings screens edit, and a PreferencesEntity held in an ObjectBox store. The
 * per-bike getters pick one of four field sets on the entity by its bike number. The matching
 * setters hand the caller's key, a fixed per-bike key and the new value to
 * ObjectBoxUtilities.updatePreferencesBox. In the other direction,
 * updatePreferenceUpdateValueObject reads one changed SharedPreferences key into a
 * PreferenceUpdateValueObject. syncPreferences and syncGpsStatusPreferences copy entity values
 * back through the changePreference overloads, between a syncObjectBoxPreferences flag set to true
 * first and to false last. selectedBikeChanged copies one bike's stored keys into the shared
 * current-bike keys, and the keyIs helpers classify a key by its group across the four bikes.
 */
package com.belrivan.bico.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.objects.PreferenceUpdateValueObject;
import com.belrivan.bico.objects.PreferencesEntity;

/**
 * Declares no fields, so no state is kept between calls: every method works only on the
 * SharedPreferences object, entity or key it is given, plus the app's BoxStore in syncPreferences.
 */
public class PrefsUtilities {

    /*
     * Applies the default values of every preference screen to the given preference file.
     */
    public static void setDefaultValues(Context context, String name, boolean readAgain, SharedPreferences sharedPreference) {
        // PreferenceManager.setDefaultValues writes an XML default only for keys that have no
        // value in the named file yet, so stored values are kept. If two screens declare the same
        // key, the first one applied here wins, because later calls find the key already set.
        // The library's applied flag is read once before the first call, so that every screen is
        // applied when readAgain is true or the flag was not yet set.
        boolean applyAll = readAgain || !context.getSharedPreferences(PreferenceManager.KEY_HAS_SET_DEFAULT_VALUES, Context.MODE_PRIVATE).getBoolean(PreferenceManager.KEY_HAS_SET_DEFAULT_VALUES, false);
        // Every screen is written into the same file, the one named by name and opened in
        // MODE_PRIVATE, so the keys from all eleven XML screens share one namespace in that file.
        PreferenceManager.setDefaultValues(context, name, Context.MODE_PRIVATE, R.xml.preference_activity, applyAll);
        PreferenceManager.setDefaultValues(context, name, Context.MODE_PRIVATE, R.xml.preference_bike1, applyAll);
        PreferenceManager.setDefaultValues(context, name, Context.MODE_PRIVATE, R.xml.preference_bike2, applyAll);
        PreferenceManager.setDefaultValues(context, name, Context.MODE_PRIVATE, R.xml.preference_bike3, applyAll);
        PreferenceManager.setDefaultValues(context, name, Context.MODE_PRIVATE, R.xml.preference_bike4, applyAll);
        PreferenceManager.setDefaultValues(context, name, Context.MODE_PRIVATE, R.xml.preference_bikes, applyAll);
        PreferenceManager.setDefaultValues(context, name, Context.MODE_PRIVATE, R.xml.preference_gps, applyAll);
        PreferenceManager.setDefaultValues(context, name, Context.MODE_PRIVATE, R.xml.preference_heart_rate_zones, applyAll);
        PreferenceManager.setDefaultValues(context, name, Context.MODE_PRIVATE, R.xml.preference_pages, applyAll);
        PreferenceManager.setDefaultValues(context, name, Context.MODE_PRIVATE, R.xml.preference_system, applyAll);
        PreferenceManager.setDefaultValues(context, name, Context.MODE_PRIVATE, R.xml.preference_user, applyAll);
    }

    /**
     * Each overload opens its own Editor and calls apply, so the new value is visible at once to
     * later reads through the same SharedPreferences object while the disk write happens in the
     * background. A run of calls, as in syncPreferences, therefore makes one apply per key instead
     * of one batch. Per the Editor contract, putString with a null value removes the key.
     */
    public static void changePreference(SharedPreferences sharedPreference, String key, String value){
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Java picks this overload for any int argument, such as bikeNr in selectedBikeChanged or
     * values first held in int variables. A key written here must be read back with getInt;
     * getString or getBoolean on it throw ClassCastException.
     */
    public static void changePreference(SharedPreferences sharedPreference, String key, int value){
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * A double has no put method in SharedPreferences, so it is kept as the 64 bits of its IEEE
     * 754 form inside a long. Example: 1.5 is stored as 4609434218613702656, and
     * Double.longBitsToDouble applied to getLong on the same key gives 1.5 back. The raw variant
     * keeps NaN bit patterns as they are instead of folding them into one. Reading the key with
     * getFloat or getString throws ClassCastException.
     */
    public static void changePreference(SharedPreferences sharedPreference, String key, double value){
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.apply();
    }

    /**
     * Boolean-valued entity getters land here. A boxed Boolean argument is also accepted by
     * unboxing, in which case a null Boolean would throw NullPointerException before the editor is
     * even opened.
     */
    public static void changePreference(SharedPreferences sharedPreference, String key, boolean value){
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    /**
     * Reads the cadence-sensor flag of the bike currently selected in the entity. Bike numbers 1
     * to 4 pick the matching field, and any other number, for example 0 or 5, falls to the default
     * branch and yields false. The method never writes anything back, so calling it has no side
     * effects on either store.
     */
    public static Boolean getCadenceSensorUsed(PreferencesEntity pref) {
        Boolean cadenceSensorUsed;

        switch(pref.getBike()) {
            case 1:
                cadenceSensorUsed = pref.isCadenceSensorUsedBike1();
                break;
            case 2:
                cadenceSensorUsed = pref.isCadenceSensorUsedBike2();
                break;
            case 3:
                cadenceSensorUsed = pref.isCadenceSensorUsedBike3();
                break;
            case 4:
                cadenceSensorUsed = pref.isCadenceSensorUsedBike4();
                break;
            // Out-of-range bike numbers are reported as "no cadence sensor" instead of raising an
            // exception, so callers cannot tell an unknown bike from a bike with the sensor off.
            default:
                cadenceSensorUsed = false;
                break;
        }

        return cadenceSensorUsed;
    }
    /**
     * Writes the cadence flag for the selected bike by building a PreferenceUpdateValueObject from
     * the caller's key, the fixed per-bike field name and the new value, then passing it to
     * ObjectBoxUtilities.updatePreferencesBox. The fixed names are the same strings that
     * keyIsCadenceSensorUsed accepts and that syncPreferences writes into SharedPreferences. For a
     * bike number outside 1 to 4, the default branch does nothing and no update is posted at all.
     */
    public static void setCadenceSensorUsed(PreferencesEntity pref, String key, boolean cadenceSensorUsed) {
        switch(pref.getBike()) {
            case 1:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antCadenceSensorUsedBike1", cadenceSensorUsed));
                break;
            case 2:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antCadenceSensorUsedBike2", cadenceSensorUsed));
                break;
            case 3:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antCadenceSensorUsedBike3", cadenceSensorUsed));
                break;
            case 4:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antCadenceSensorUsedBike4", cadenceSensorUsed));
                break;
            default:
                break;
        }
    }

    /**
     * The FTP in watts, or 0 (not set) when the rider emptied the setting.
     */
    public static int getFtp(PreferencesEntity pref) {
        try {
            return Integer.parseInt(pref.getFtp());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns the cadence sensor type of the selected bike. The default of 0 for an out-of-range
     * bike equals the fallback that updatePreferenceUpdateValueObject uses for an unset
     * cadenceSensorTypeBikeN key, so an unknown bike and an unset type give the same number.
     */
    public static int getCadenceSensorType(PreferencesEntity pref) {
        int cadenceSensorType;

        switch(pref.getBike()) {
            case 1:
                cadenceSensorType = pref.getCadenceSensorTypeBike1();
                break;
            case 2:
                cadenceSensorType = pref.getCadenceSensorTypeBike2();
                break;
            case 3:
                cadenceSensorType = pref.getCadenceSensorTypeBike3();
                break;
            case 4:
                cadenceSensorType = pref.getCadenceSensorTypeBike4();
                break;
            default:
                cadenceSensorType = 0;
                break;
        }

        return cadenceSensorType;
    }
    /**
     * Posts the new cadence sensor type for the selected bike only; the other three bikes' type
     * fields are not touched. The int argument is passed on unchanged. As with the other setters,
     * bike numbers outside 1 to 4 post nothing.
     */
    public static void setCadenceSensorType(PreferencesEntity pref, String key, int cadenceSensorType) {
        switch(pref.getBike()) {
            case 1:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "cadenceSensorTypeBike1", cadenceSensorType));
                break;
            case 2:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "cadenceSensorTypeBike2", cadenceSensorType));
                break;
            case 3:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "cadenceSensorTypeBike3", cadenceSensorType));
                break;
            case 4:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "cadenceSensorTypeBike4", cadenceSensorType));
                break;
            default:
                break;
        }
    }

    /**
     * Returns the stored cadence device number of the selected bike as text. An out-of-range bike
     * gives null, so callers that parse or compare the result must check for null first.
     */
    public static String getCadenceSensorNumber(PreferencesEntity pref) {
        String cadenceSensorNumber;

        switch(pref.getBike()) {
            case 1:
                cadenceSensorNumber = pref.getCadenceSensorDeviceNumberBike1();
                break;
            case 2:
                cadenceSensorNumber = pref.getCadenceSensorDeviceNumberBike2();
                break;
            case 3:
                cadenceSensorNumber = pref.getCadenceSensorDeviceNumberBike3();
                break;
            case 4:
                cadenceSensorNumber = pref.getCadenceSensorDeviceNumberBike4();
                break;
            default:
                // null rather than a number string keeps an unknown bike apart from a stored
                // device number of "0", which is the SharedPreferences fallback used in
                // updatePreferenceUpdateValueObject.
                cadenceSensorNumber = null;
                break;
        }

        return cadenceSensorNumber;
    }
    /**
     * Posts a new cadence device number string for the selected bike; a null string is passed on
     * unchanged to the value object. The fixed names begin with "ant" as the keys in
     * keyIsCadenceSensorNumber do, so the two lists must change together.
     */
    public static void setCadenceSensorNumber(PreferencesEntity pref, String key, String cadenceSensorNumber) {
        switch(pref.getBike()) {
            case 1:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antCadenceSensorDeviceNumberBike1", cadenceSensorNumber));
                break;
            case 2:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antCadenceSensorDeviceNumberBike2", cadenceSensorNumber));
                break;
            case 3:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antCadenceSensorDeviceNumberBike3", cadenceSensorNumber));
                break;
            case 4:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antCadenceSensorDeviceNumberBike4", cadenceSensorNumber));
                break;
            default:
                break;
        }
    }

    /**
     * Same bike selection as the cadence getter, reading the speed-sensor flag instead. For
     * example, with getBike() returning 3 the result is isSpeedSensorUsedBike3(); with 7 it is
     * false.
     */
    public static Boolean getSpeedSensorUsed(PreferencesEntity pref) {
        Boolean speedSensorUsed;

        switch(pref.getBike()) {
            case 1:
                speedSensorUsed = pref.isSpeedSensorUsedBike1();
                break;
            case 2:
                speedSensorUsed = pref.isSpeedSensorUsedBike2();
                break;
            case 3:
                speedSensorUsed = pref.isSpeedSensorUsedBike3();
                break;
            case 4:
                speedSensorUsed = pref.isSpeedSensorUsedBike4();
                break;
            default:
                speedSensorUsed = false;
                break;
        }

        return speedSensorUsed;
    }
    /**
     * Posts the speed-sensor flag for the selected bike under the fixed name
     * antSpeedSensorUsedBikeN, the key keyIsSpeedSensorUsed recognises and syncPreferences writes.
     * No update is posted for a bike number outside 1 to 4.
     */
    public static void setSpeedSensorUsed(PreferencesEntity pref, String key, boolean speedSensorUsed) {
        switch(pref.getBike()) {
            case 1:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antSpeedSensorUsedBike1", speedSensorUsed));
                break;
            case 2:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antSpeedSensorUsedBike2", speedSensorUsed));
                break;
            case 3:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antSpeedSensorUsedBike3", speedSensorUsed));
                break;
            case 4:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antSpeedSensorUsedBike4", speedSensorUsed));
                break;
            default:
                break;
        }
    }

    /**
     * Speed sensor type of the selected bike, with 0 for an out-of-range bike, the same fallback
     * updatePreferenceUpdateValueObject uses for an unset speedSensorTypeBikeN key.
     */
    public static int getSpeedSensorType(PreferencesEntity pref) {
        int speedSensorType;

        switch(pref.getBike()) {
            case 1:
                speedSensorType = pref.getSpeedSensorTypeBike1();
                break;
            case 2:
                speedSensorType = pref.getSpeedSensorTypeBike2();
                break;
            case 3:
                speedSensorType = pref.getSpeedSensorTypeBike3();
                break;
            case 4:
                speedSensorType = pref.getSpeedSensorTypeBike4();
                break;
            default:
                speedSensorType = 0;
                break;
        }

        return speedSensorType;
    }
    /**
     * Posts the speed sensor type for the selected bike. Unlike the used and number setters, these
     * fixed names carry no "ant" prefix, matching keyIsSpeedSensorType; renaming one list without
     * the other would make the key checks miss.
     */
    public static void setSpeedSensorType(PreferencesEntity pref, String key, int speedSensorType) {
        switch(pref.getBike()) {
            case 1:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "speedSensorTypeBike1", speedSensorType));
                break;
            case 2:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "speedSensorTypeBike2", speedSensorType));
                break;
            case 3:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "speedSensorTypeBike3", speedSensorType));
                break;
            case 4:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "speedSensorTypeBike4", speedSensorType));
                break;
            default:
                break;
        }
    }

    /**
     * Speed device number of the selected bike as a String, or null when the bike number is
     * outside 1 to 4.
     */
    public static String getSpeedSensorNumber(PreferencesEntity pref) {
        String speedSensorNumber;

        switch(pref.getBike()) {
            case 1:
                speedSensorNumber = pref.getSpeedSensorDeviceNumberBike1();
                break;
            case 2:
                speedSensorNumber = pref.getSpeedSensorDeviceNumberBike2();
                break;
            case 3:
                speedSensorNumber = pref.getSpeedSensorDeviceNumberBike3();
                break;
            case 4:
                speedSensorNumber = pref.getSpeedSensorDeviceNumberBike4();
                break;
            default:
                speedSensorNumber = null;
                break;
        }

        return speedSensorNumber;
    }
    /**
     * Posts the speed device number for the selected bike under antSpeedSensorDeviceNumberBikeN;
     * the value string is forwarded as given, without parsing or trimming.
     */
    public static void setSpeedSensorNumber(PreferencesEntity pref, String key, String speedSensorNumber) {
        switch(pref.getBike()) {
            case 1:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antSpeedSensorDeviceNumberBike1", speedSensorNumber));
                break;
            case 2:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antSpeedSensorDeviceNumberBike2", speedSensorNumber));
                break;
            case 3:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antSpeedSensorDeviceNumberBike3", speedSensorNumber));
                break;
            case 4:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antSpeedSensorDeviceNumberBike4", speedSensorNumber));
                break;
            default:
                break;
        }
    }

    /**
     * Reads whether the selected bike uses a combined speed and cadence sensor. Out-of-range bikes
     * give false. The result is a primitive boolean, unlike the Boolean returned by the cadence
     * and speed used getters.
     */
    public static boolean isSpeedCadenceCombinedSensor(PreferencesEntity pref) {
        boolean isSpeedCadenceCombinedSensor;

        switch(pref.getBike()) {
            case 1:
                isSpeedCadenceCombinedSensor = pref.isSpdCadCombinedSensorBike1();
                break;
            case 2:
                isSpeedCadenceCombinedSensor = pref.isSpdCadCombinedSensorBike2();
                break;
            case 3:
                isSpeedCadenceCombinedSensor = pref.isSpdCadCombinedSensorBike3();
                break;
            case 4:
                isSpeedCadenceCombinedSensor = pref.isSpdCadCombinedSensorBike4();
                break;
            default:
                isSpeedCadenceCombinedSensor = false;
                break;
        }

        return isSpeedCadenceCombinedSensor;
    }
    /**
     * Posts the combined-sensor flag for the selected bike under isSpdCadCombinedSensorBikeN. No
     * keyIs helper covers these names, though syncPreferences and
     * updatePreferenceUpdateValueObject handle them.
     */
    public static void setSpeedCadenceCombinedSensor(PreferencesEntity pref, String key, boolean speedSensorUsed) {
        switch(pref.getBike()) {
            case 1:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "isSpdCadCombinedSensorBike1", speedSensorUsed));
                break;
            case 2:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "isSpdCadCombinedSensorBike2", speedSensorUsed));
                break;
            case 3:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "isSpdCadCombinedSensorBike3", speedSensorUsed));
                break;
            case 4:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "isSpdCadCombinedSensorBike4", speedSensorUsed));
                break;
            default:
                break;
        }
    }

    /**
     * Returns the selected bike's wheel circumference as the stored String, without parsing it.
     * For an out-of-range bike it returns "2096", the same string
     * updatePreferenceUpdateValueObject uses as the fallback for an unset circumferenceBikeN key.
     * No setter for the circumference exists in this class, only this getter and
     * keyIsWheelCircumference.
     */
    public static String getWheelCircumference(PreferencesEntity pref) {
        String circumference;

        switch(pref.getBike()) {
            case 1:
                circumference = pref.getCircumferenceBike1();
                break;
            case 2:
                circumference = pref.getCircumferenceBike2();
                break;
            case 3:
                circumference = pref.getCircumferenceBike3();
                break;
            case 4:
                circumference = pref.getCircumferenceBike4();
                break;
            default:
                circumference = "2096";
                break;
        }

        return circumference;
    }

    /**
     * Power-meter flag of the selected bike. The fields are named PowerMeter on the entity while
     * the method says PowerSensor; the fixed keys written by the setter are
     * antPowerMeterUsedBikeN.
     */
    public static Boolean getPowerSensorUsed(PreferencesEntity pref) {
        Boolean powerSensorUsed;

        switch(pref.getBike()) {
            case 1:
                powerSensorUsed = pref.isPowerMeterUsedBike1();
                break;
            case 2:
                powerSensorUsed = pref.isPowerMeterUsedBike2();
                break;
            case 3:
                powerSensorUsed = pref.isPowerMeterUsedBike3();
                break;
            case 4:
                powerSensorUsed = pref.isPowerMeterUsedBike4();
                break;
            default:
                powerSensorUsed = false;
                break;
        }

        return powerSensorUsed;
    }
    /**
     * Posts the power-meter flag for the selected bike under antPowerMeterUsedBikeN, the names
     * matched by keyIsPowerSensorUsed; out-of-range bikes post nothing.
     */
    public static void setPowerSensorUsed(PreferencesEntity pref, String key, boolean powerSensorUsed) {
        switch(pref.getBike()) {
            case 1:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antPowerMeterUsedBike1", powerSensorUsed));
                break;
            case 2:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antPowerMeterUsedBike2", powerSensorUsed));
                break;
            case 3:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antPowerMeterUsedBike3", powerSensorUsed));
                break;
            case 4:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antPowerMeterUsedBike4", powerSensorUsed));
                break;
            default:
                break;
        }
    }

    /**
     * Power device sensor type of the selected bike, read from getPowerDeviceSensorTypeBikeN; 0
     * when the bike number is outside 1 to 4, equal to the SharedPreferences fallback for an unset
     * type.
     */
    public static int getPowerSensorType(PreferencesEntity pref) {
        int powerSensorType;

        switch(pref.getBike()) {
            case 1:
                powerSensorType = pref.getPowerDeviceSensorTypeBike1();
                break;
            case 2:
                powerSensorType = pref.getPowerDeviceSensorTypeBike2();
                break;
            case 3:
                powerSensorType = pref.getPowerDeviceSensorTypeBike3();
                break;
            case 4:
                powerSensorType = pref.getPowerDeviceSensorTypeBike4();
                break;
            default:
                powerSensorType = 0;
                break;
        }

        return powerSensorType;
    }
    /**
     * Posts the power sensor type for the selected bike under powerDeviceSensorTypeBikeN, which
     * keyIsPowerSensorType checks.
     */
    public static void setPowerSensorType(PreferencesEntity pref, String key, int powerSensorType) {
        switch(pref.getBike()) {
            case 1:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "powerDeviceSensorTypeBike1", powerSensorType));
                break;
            case 2:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "powerDeviceSensorTypeBike2", powerSensorType));
                break;
            case 3:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "powerDeviceSensorTypeBike3", powerSensorType));
                break;
            case 4:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "powerDeviceSensorTypeBike4", powerSensorType));
                break;
            default:
                break;
        }
    }

    /**
     * Power device number of the selected bike as a String, with null for an out-of-range bike so
     * that it differs from the "0" fallback used when reading SharedPreferences.
     */
    public static String getPowerSensorNumber(PreferencesEntity pref) {
        String powerSensorNumber;

        switch(pref.getBike()) {
            case 1:
                powerSensorNumber = pref.getPowerDeviceNumberBike1();
                break;
            case 2:
                powerSensorNumber = pref.getPowerDeviceNumberBike2();
                break;
            case 3:
                powerSensorNumber = pref.getPowerDeviceNumberBike3();
                break;
            case 4:
                powerSensorNumber = pref.getPowerDeviceNumberBike4();
                break;
            default:
                powerSensorNumber = null;
                break;
        }

        return powerSensorNumber;
    }
    /**
     * Posts the power device number under antPowerDeviceNumberBikeN; note the key has no "Sensor"
     * in it, unlike the cadence, speed and temperature number keys.
     */
    public static void setPowerSensorNumber(PreferencesEntity pref, String key, String powerSensorNumber) {
        switch(pref.getBike()) {
            case 1:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antPowerDeviceNumberBike1", powerSensorNumber));
                break;
            case 2:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antPowerDeviceNumberBike2", powerSensorNumber));
                break;
            case 3:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antPowerDeviceNumberBike3", powerSensorNumber));
                break;
            case 4:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antPowerDeviceNumberBike4", powerSensorNumber));
                break;
            default:
                break;
        }
    }

    /**
     * Reads the auto-zero flag of the selected bike's power device; false for an out-of-range
     * bike, and false is also the SharedPreferences fallback for an unset autoZeroStatusBikeN key.
     */
    public static boolean getPowerDeviceAutoZeroStatus(PreferencesEntity pref) {
        boolean powerDeviceAutoZeroStatus;

        switch(pref.getBike()) {
            case 1:
                powerDeviceAutoZeroStatus = pref.isAutoZeroStatusBike1();
                break;
            case 2:
                powerDeviceAutoZeroStatus = pref.isAutoZeroStatusBike2();
                break;
            case 3:
                powerDeviceAutoZeroStatus = pref.isAutoZeroStatusBike3();
                break;
            case 4:
                powerDeviceAutoZeroStatus = pref.isAutoZeroStatusBike4();
                break;
            default:
                powerDeviceAutoZeroStatus = false;
                break;
        }

        return powerDeviceAutoZeroStatus;
    }
    /**
     * Posts the auto-zero flag for the selected bike under autoZeroStatusBikeN, the names
     * keyIsPowerDeviceAutoZeroStatus accepts.
     */
    public static void setPowerDeviceAutoZeroStatus(PreferencesEntity pref, String key, boolean powerDeviceAutoZeroStatus) {
        switch(pref.getBike()) {
            case 1:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "autoZeroStatusBike1", powerDeviceAutoZeroStatus));
                break;
            case 2:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "autoZeroStatusBike2", powerDeviceAutoZeroStatus));
                break;
            case 3:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "autoZeroStatusBike3", powerDeviceAutoZeroStatus));
                break;
            case 4:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "autoZeroStatusBike4", powerDeviceAutoZeroStatus));
                break;
            default:
                break;
        }
    }

    /**
     * Reads whether the selected bike's speed comes from GPS, with false for an out-of-range bike.
     * This setting has only a getter here; changes reach the entity through
     * updatePreferenceUpdateValueObject, which handles speedSensorUseGpsBikeN.
     */
    public static boolean getSpeedSensorGpsUse(PreferencesEntity pref) {
        boolean speedSensorGpsUse;

        switch(pref.getBike()) {
            case 1:
                speedSensorGpsUse = pref.isSpeedSensorUseGpsBike1();
                break;
            case 2:
                speedSensorGpsUse = pref.isSpeedSensorUseGpsBike2();
                break;
            case 3:
                speedSensorGpsUse = pref.isSpeedSensorUseGpsBike3();
                break;
            case 4:
                speedSensorGpsUse = pref.isSpeedSensorUseGpsBike4();
                break;
            default:
                speedSensorGpsUse = false;
                break;
        }

        return speedSensorGpsUse;
    }

    /**
     * Temperature-sensor flag of the selected bike; any bike number other than 1 to 4 gives false.
     */
    public static Boolean getTemperatureSensorUsed(PreferencesEntity pref) {
        Boolean temperatureSensorUsed;

        switch(pref.getBike()) {
        case 1:
            temperatureSensorUsed = pref.isTemperatureSensorUsedBike1();
            break;
        case 2:
            temperatureSensorUsed = pref.isTemperatureSensorUsedBike2();
            break;
        case 3:
            temperatureSensorUsed = pref.isTemperatureSensorUsedBike3();
            break;
        case 4:
            temperatureSensorUsed = pref.isTemperatureSensorUsedBike4();
            break;
        default:
            temperatureSensorUsed = false;
            break;
        }

        return temperatureSensorUsed;
    }
    /**
     * Posts the temperature-sensor flag for the selected bike under antTemperatureSensorUsedBikeN,
     * matched by keyIsTemperatureSensorUsed.
     */
    public static void setTemperatureSensorUsed(PreferencesEntity pref, String key, boolean temperatureSensorUsed) {
        switch(pref.getBike()) {
            case 1:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antTemperatureSensorUsedBike1", temperatureSensorUsed));
                break;
            case 2:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antTemperatureSensorUsedBike2", temperatureSensorUsed));
                break;
            case 3:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antTemperatureSensorUsedBike3", temperatureSensorUsed));
                break;
            case 4:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antTemperatureSensorUsedBike4", temperatureSensorUsed));
                break;
            default:
                break;
        }
    }

    /**
     * Temperature sensor type of the selected bike, or 0 for an out-of-range bike.
     */
    public static int getTemperatureSensorType(PreferencesEntity pref) {
        int temperatureSensorType;

        switch(pref.getBike()) {
            case 1:
                temperatureSensorType = pref.getTemperatureSensorTypeBike1();
                break;
            case 2:
                temperatureSensorType = pref.getTemperatureSensorTypeBike2();
                break;
            case 3:
                temperatureSensorType = pref.getTemperatureSensorTypeBike3();
                break;
            case 4:
                temperatureSensorType = pref.getTemperatureSensorTypeBike4();
                break;
            default:
                temperatureSensorType = 0;
                break;
        }

        return temperatureSensorType;
    }
    /**
     * Posts the temperature sensor type for the selected bike under temperatureSensorTypeBikeN,
     * without the "ant" prefix that the used and number keys carry.
     */
    public static void setTemperatureSensorType(PreferencesEntity pref, String key, int temperatureSensorType) {
        switch(pref.getBike()) {
            case 1:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "temperatureSensorTypeBike1", temperatureSensorType));
                break;
            case 2:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "temperatureSensorTypeBike2", temperatureSensorType));
                break;
            case 3:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "temperatureSensorTypeBike3", temperatureSensorType));
                break;
            case 4:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "temperatureSensorTypeBike4", temperatureSensorType));
                break;
            default:
                break;
        }
    }

    /**
     * Temperature device number of the selected bike, or null when the bike number is outside 1 to
     * 4.
     */
    public static String getTemperatureSensorNumber(PreferencesEntity pref) {
        String temperatureSensorNumber;

        switch(pref.getBike()) {
            case 1:
                temperatureSensorNumber = pref.getTemperatureSensorDeviceNumberBike1();
                break;
            case 2:
                temperatureSensorNumber = pref.getTemperatureSensorDeviceNumberBike2();
                break;
            case 3:
                temperatureSensorNumber = pref.getTemperatureSensorDeviceNumberBike3();
                break;
            case 4:
                temperatureSensorNumber = pref.getTemperatureSensorDeviceNumberBike4();
                break;
            default:
                temperatureSensorNumber = null;
                break;
        }

        return temperatureSensorNumber;
    }
    /**
     * Posts the temperature device number for the selected bike under
     * antTemperatureSensorDeviceNumberBikeN.
     */
    public static void setTemperatureSensorNumber(PreferencesEntity pref, String key, String temperatureSensorNumber) {
        switch(pref.getBike()) {
            case 1:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antTemperatureSensorDeviceNumberBike1", temperatureSensorNumber));
                break;
            case 2:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antTemperatureSensorDeviceNumberBike2", temperatureSensorNumber));
                break;
            case 3:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antTemperatureSensorDeviceNumberBike3", temperatureSensorNumber));
                break;
            case 4:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "antTemperatureSensorDeviceNumberBike4", temperatureSensorNumber));
                break;
            default:
                break;
        }
    }

    /**
     * Radar-sensor flag of the selected bike; false for an out-of-range bike. None of the radar
     * keys carry the "ant" prefix.
     */
    public static Boolean getBikeRadarSensorUsed(PreferencesEntity pref) {
        Boolean bikeRadarSensorUsed;

        switch(pref.getBike()) {
            case 1:
                bikeRadarSensorUsed = pref.isBikeRadarSensorUsedBike1();
                break;
            case 2:
                bikeRadarSensorUsed = pref.isBikeRadarSensorUsedBike2();
                break;
            case 3:
                bikeRadarSensorUsed = pref.isBikeRadarSensorUsedBike3();
                break;
            case 4:
                bikeRadarSensorUsed = pref.isBikeRadarSensorUsedBike4();
                break;
            default:
                bikeRadarSensorUsed = false;
                break;
        }

        return bikeRadarSensorUsed;
    }
    /**
     * Posts the radar-sensor flag for the selected bike under bikeRadarSensorUsedBikeN, matched by
     * keyIsBikeRadarSensorUsed.
     */
    public static void setBikeRadarSensorUsed(PreferencesEntity pref, String key, boolean bikeRadarSensorUsed) {
        switch(pref.getBike()) {
            case 1:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "bikeRadarSensorUsedBike1", bikeRadarSensorUsed));
                break;
            case 2:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "bikeRadarSensorUsedBike2", bikeRadarSensorUsed));
                break;
            case 3:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "bikeRadarSensorUsedBike3", bikeRadarSensorUsed));
                break;
            case 4:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "bikeRadarSensorUsedBike4", bikeRadarSensorUsed));
                break;
            default:
                break;
        }
    }

    /**
     * Radar sensor type of the selected bike. The out-of-range fallback here is 0, while
     * updatePreferenceUpdateValueObject reads an unset bikeRadarSensorTypeBikeN key with fallback
     * 1, so the two fallbacks differ for this sensor only.
     */
    public static int getBikeRadarSensorType(PreferencesEntity pref) {
        int bikeRadarSensorType;

        switch(pref.getBike()) {
            case 1:
                bikeRadarSensorType = pref.getBikeRadarSensorTypeBike1();
                break;
            case 2:
                bikeRadarSensorType = pref.getBikeRadarSensorTypeBike2();
                break;
            case 3:
                bikeRadarSensorType = pref.getBikeRadarSensorTypeBike3();
                break;
            case 4:
                bikeRadarSensorType = pref.getBikeRadarSensorTypeBike4();
                break;
            default:
                bikeRadarSensorType = 0;
                break;
        }

        return bikeRadarSensorType;
    }
    /**
     * Posts the radar sensor type for the selected bike under bikeRadarSensorTypeBikeN; bike
     * numbers outside 1 to 4 post nothing.
     */
    public static void setBikeRadarSensorType(PreferencesEntity pref, String key, int bikeRadarSensorType) {
        switch(pref.getBike()) {
            case 1:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "bikeRadarSensorTypeBike1", bikeRadarSensorType));
                break;
            case 2:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "bikeRadarSensorTypeBike2", bikeRadarSensorType));
                break;
            case 3:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "bikeRadarSensorTypeBike3", bikeRadarSensorType));
                break;
            case 4:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "bikeRadarSensorTypeBike4", bikeRadarSensorType));
                break;
            default:
                break;
        }
    }

    /**
     * Radar device number of the selected bike as a String, or null for an out-of-range bike.
     */
    public static String getBikeRadarSensorNumber(PreferencesEntity pref) {
        String bikeRadarSensorNumber;

        switch(pref.getBike()) {
            case 1:
                bikeRadarSensorNumber = pref.getBikeRadarSensorDeviceNumberBike1();
                break;
            case 2:
                bikeRadarSensorNumber = pref.getBikeRadarSensorDeviceNumberBike2();
                break;
            case 3:
                bikeRadarSensorNumber = pref.getBikeRadarSensorDeviceNumberBike3();
                break;
            case 4:
                bikeRadarSensorNumber = pref.getBikeRadarSensorDeviceNumberBike4();
                break;
            default:
                bikeRadarSensorNumber = null;
                break;
        }

        return bikeRadarSensorNumber;
    }
    /**
     * Posts the radar device number for the selected bike under bikeRadarSensorDeviceNumberBikeN.
     */
    public static void setBikeRadarSensorNumber(PreferencesEntity pref, String key, String bikeRadarSensorNumber) {
        switch(pref.getBike()) {
            case 1:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "bikeRadarSensorDeviceNumberBike1", bikeRadarSensorNumber));
                break;
            case 2:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "bikeRadarSensorDeviceNumberBike2", bikeRadarSensorNumber));
                break;
            case 3:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "bikeRadarSensorDeviceNumberBike3", bikeRadarSensorNumber));
                break;
            case 4:
                ObjectBoxUtilities.updatePreferencesBox(new PreferenceUpdateValueObject(key, "bikeRadarSensorDeviceNumberBike4", bikeRadarSensorNumber));
                break;
            default:
                break;
        }
    }

    /**
     * Type of the selected bike, read from getBikeNType on the entity, with 0 for an out-of-range
     * bike. selectedBikeChanged copies the same per-bike value from the SharedPreferences key
     * bikeNType into bikeType, also with fallback 0.
     */
    public static int getBikeType(PreferencesEntity pref) {
        int bikeType;

        switch(pref.getBike()) {
            case 1:
                bikeType = pref.getBike1Type();
                break;
            case 2:
                bikeType = pref.getBike2Type();
                break;
            case 3:
                bikeType = pref.getBike3Type();
                break;
            case 4:
                bikeType = pref.getBike4Type();
                break;
            default:
                bikeType = 0;
                break;
        }

        return bikeType;
    }

    /**
     * True only for the four exact names antCadenceSensorUsedBike1 to Bike4. The match is
     * case-sensitive, so "antcadenceSensorUsedBike1" or "antCadenceSensorUsedBike5" give false. A
     * null key throws NullPointerException, because equals is called on it.
     */
    public static boolean keyIsCadenceSensorUsed(String key) {
        return key.equals("antCadenceSensorUsedBike1") ||
                key.equals("antCadenceSensorUsedBike2") ||
                key.equals("antCadenceSensorUsedBike3") ||
                key.equals("antCadenceSensorUsedBike4");
    }
    /**
     * Accepts cadenceSensorTypeBike1 to Bike4, the same names the cadence type setter posts;
     * "antCadenceSensorTypeBike1" does not match.
     */
    public static boolean keyIsCadenceSensorType(String key) {
        return key.equals("cadenceSensorTypeBike1") ||
                key.equals("cadenceSensorTypeBike2") ||
                key.equals("cadenceSensorTypeBike3") ||
                key.equals("cadenceSensorTypeBike4");
    }
    /**
     * Accepts the four antCadenceSensorDeviceNumberBikeN names; the whole string must match, so a
     * key with extra text after the bike number gives false.
     */
    public static boolean keyIsCadenceSensorNumber(String key) {
        return key.equals("antCadenceSensorDeviceNumberBike1") ||
                key.equals("antCadenceSensorDeviceNumberBike2") ||
                key.equals("antCadenceSensorDeviceNumberBike3") ||
                key.equals("antCadenceSensorDeviceNumberBike4");
    }

    /**
     * True for antSpeedSensorUsedBike1 to Bike4 only; a null key throws NullPointerException.
     */
    public static boolean keyIsSpeedSensorUsed(String key) {
        return key.equals("antSpeedSensorUsedBike1") ||
                key.equals("antSpeedSensorUsedBike2") ||
                key.equals("antSpeedSensorUsedBike3") ||
                key.equals("antSpeedSensorUsedBike4");
    }
    /**
     * Accepts speedSensorTypeBike1 to Bike4, without the "ant" prefix, in step with
     * setSpeedSensorType.
     */
    public static boolean keyIsSpeedSensorType(String key) {
        return key.equals("speedSensorTypeBike1") ||
                key.equals("speedSensorTypeBike2") ||
                key.equals("speedSensorTypeBike3") ||
                key.equals("speedSensorTypeBike4");
    }
    /**
     * Accepts the four antSpeedSensorDeviceNumberBikeN names posted by setSpeedSensorNumber.
     */
    public static boolean keyIsSpeedSensorNumber(String key) {
        return key.equals("antSpeedSensorDeviceNumberBike1") ||
                key.equals("antSpeedSensorDeviceNumberBike2") ||
                key.equals("antSpeedSensorDeviceNumberBike3") ||
                key.equals("antSpeedSensorDeviceNumberBike4");
    }

    /**
     * Accepts circumferenceBike1 to Bike4, the keys read as Strings with fallback "2096" in
     * updatePreferenceUpdateValueObject.
     */
    public static boolean keyIsWheelCircumference(String key) {
        return key.equals("circumferenceBike1") ||
                key.equals("circumferenceBike2") ||
                key.equals("circumferenceBike3") ||
                key.equals("circumferenceBike4");
    }

    /**
     * Accepts antPowerMeterUsedBike1 to Bike4, the names used by setPowerSensorUsed, even though
     * the method name says PowerSensor.
     */
    public static boolean keyIsPowerSensorUsed(String key) {
        return key.equals("antPowerMeterUsedBike1") ||
                key.equals("antPowerMeterUsedBike2") ||
                key.equals("antPowerMeterUsedBike3") ||
                key.equals("antPowerMeterUsedBike4");
    }
    /**
     * Accepts powerDeviceSensorTypeBike1 to Bike4.
     */
    public static boolean keyIsPowerSensorType(String key) {
        return key.equals("powerDeviceSensorTypeBike1") ||
                key.equals("powerDeviceSensorTypeBike2") ||
                key.equals("powerDeviceSensorTypeBike3") ||
                key.equals("powerDeviceSensorTypeBike4");
    }
    /**
     * Accepts antPowerDeviceNumberBike1 to Bike4; "antPowerSensorDeviceNumberBike1" would not
     * match.
     */
    public static boolean keyIsPowerSensorNumber(String key) {
        return key.equals("antPowerDeviceNumberBike1") ||
                key.equals("antPowerDeviceNumberBike2") ||
                key.equals("antPowerDeviceNumberBike3") ||
                key.equals("antPowerDeviceNumberBike4");
    }
    /**
     * Accepts autoZeroStatusBike1 to Bike4.
     */
    public static boolean keyIsPowerDeviceAutoZeroStatus(String key) {
        return key.equals("autoZeroStatusBike1") ||
                key.equals("autoZeroStatusBike2") ||
                key.equals("autoZeroStatusBike3") ||
                key.equals("autoZeroStatusBike4");
    }

    /**
     * Accepts speedSensorUseGpsBike1 to Bike4, the keys behind getSpeedSensorGpsUse.
     */
    public static boolean keyIsSpeedSensorGpsUse(String key) {
        return key.equals("speedSensorUseGpsBike1") ||
                key.equals("speedSensorUseGpsBike2") ||
                key.equals("speedSensorUseGpsBike3") ||
                key.equals("speedSensorUseGpsBike4");
    }

    /**
     * Accepts antTemperatureSensorUsedBike1 to Bike4.
     */
    public static boolean keyIsTemperatureSensorUsed(String key) {
        return key.equals("antTemperatureSensorUsedBike1") ||
                key.equals("antTemperatureSensorUsedBike2") ||
                key.equals("antTemperatureSensorUsedBike3") ||
                key.equals("antTemperatureSensorUsedBike4");
    }
    /**
     * Accepts temperatureSensorTypeBike1 to Bike4, without the "ant" prefix.
     */
    public static boolean keyIsTemperatureSensorType(String key) {
        return key.equals("temperatureSensorTypeBike1") ||
                key.equals("temperatureSensorTypeBike2") ||
                key.equals("temperatureSensorTypeBike3") ||
                key.equals("temperatureSensorTypeBike4");
    }
    /**
     * Accepts antTemperatureSensorDeviceNumberBike1 to Bike4.
     */
    public static boolean keyIsTemperatureSensorNumber(String key) {
        return key.equals("antTemperatureSensorDeviceNumberBike1") ||
                key.equals("antTemperatureSensorDeviceNumberBike2") ||
                key.equals("antTemperatureSensorDeviceNumberBike3") ||
                key.equals("antTemperatureSensorDeviceNumberBike4");
    }

    /**
     * Accepts bikeRadarSensorUsedBike1 to Bike4; a null key throws NullPointerException.
     */
    public static boolean keyIsBikeRadarSensorUsed(String key) {
        return key.equals("bikeRadarSensorUsedBike1") ||
                key.equals("bikeRadarSensorUsedBike2") ||
                key.equals("bikeRadarSensorUsedBike3") ||
                key.equals("bikeRadarSensorUsedBike4");
    }
    /**
     * Accepts bikeRadarSensorTypeBike1 to Bike4.
     */
    public static boolean keyIsBikeRadarSensorType(String key) {
        return key.equals("bikeRadarSensorTypeBike1") ||
                key.equals("bikeRadarSensorTypeBike2") ||
                key.equals("bikeRadarSensorTypeBike3") ||
                key.equals("bikeRadarSensorTypeBike4");
    }
    /**
     * Accepts bikeRadarSensorDeviceNumberBike1 to Bike4.
     */
    public static boolean keyIsBikeRadarSensorNumber(String key) {
        return key.equals("bikeRadarSensorDeviceNumberBike1") ||
                key.equals("bikeRadarSensorDeviceNumberBike2") ||
                key.equals("bikeRadarSensorDeviceNumberBike3") ||
                key.equals("bikeRadarSensorDeviceNumberBike4");
    }

    /**
     * Makes bikeNr the current bike in SharedPreferences. It copies that bike's name, type and
     * data-field page settings from its prefixed keys, such as bike2dataFieldsPage1, into the
     * shared unprefixed keys, such as dataFieldsPage1. It then sets the four bikeN flags so that
     * only the chosen one is true. Every value goes through its own changePreference call and
     * apply. A change listener can therefore observe mixed states, for example "bike" already 2
     * while "bikeName" still holds bike 1's name.
     */
    public static void selectedBikeChanged(SharedPreferences sharedPreferences, int bikeNr, String defaultName) {
        // Written before the switch, so it is stored even for a bikeNr outside 1 to 4. In that
        // case the default branch leaves the name, type, pages and flags as they were, and they no
        // longer match "bike".
        PrefsUtilities.changePreference(sharedPreferences, "bike", bikeNr);
        switch(bikeNr) {
            case 1:
                // Falls back to the caller's defaultName when bike1Name was never stored.
                // getString throws ClassCastException if the key holds a non-String.
                PrefsUtilities.changePreference(sharedPreferences, "bikeName", sharedPreferences.getString("bike1Name",defaultName));
                // Read with getInt, so bike1Type must have been stored as an int. syncPreferences
                // writes it from the entity's getBike1Type, which getBikeType keeps in an int.
                PrefsUtilities.changePreference(sharedPreferences, "bikeType", sharedPreferences.getInt("bike1Type", 0));
                // Each page key has its own fallback when this bike has never stored one: 9 for
                // pages 1 to 3, 6 for page 4, and 2 for the route and chart pages. Example: an
                // empty file gives dataFieldsPage4 = 6 and dataFieldsPageChartHr = 2.
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPage1", sharedPreferences.getInt("bike1dataFieldsPage1", 9));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPage2", sharedPreferences.getInt("bike1dataFieldsPage2", 9));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPage3", sharedPreferences.getInt("bike1dataFieldsPage3", 9));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPage4", sharedPreferences.getInt("bike1dataFieldsPage4", 6));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageRoutesElevation", sharedPreferences.getInt("bike1dataFieldsPageRoutesElevation", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageRoutesClimb", sharedPreferences.getInt("bike1dataFieldsPageRoutesClimb", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageRoutesStravaLiveSegments", sharedPreferences.getInt("bike1dataFieldsPageRoutesStravaLiveSegments", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageChartElevation", sharedPreferences.getInt("bike1dataFieldsPageChartElevation", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageChartSpeed", sharedPreferences.getInt("bike1dataFieldsPageChartSpeed", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageChartHr", sharedPreferences.getInt("bike1dataFieldsPageChartHr", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageChartPower", sharedPreferences.getInt("bike1dataFieldsPageChartPower", 2));
                // The four flags are written as one-hot: after this case exactly bike1 is true. A
                // listener may briefly see two flags true, or none, between the separate apply
                // calls.
                PrefsUtilities.changePreference(sharedPreferences, "bike1", true);
                PrefsUtilities.changePreference(sharedPreferences, "bike2", false);
                PrefsUtilities.changePreference(sharedPreferences, "bike3", false);
                PrefsUtilities.changePreference(sharedPreferences, "bike4", false);
                break;
            case 2:
                // Same mapping as bike 1 with bike2 prefixes and bike2 as the only true flag; the
                // four cases differ only in prefix and flag, so a new page key must be added to
                // all four.
                PrefsUtilities.changePreference(sharedPreferences, "bikeName", sharedPreferences.getString("bike2Name",defaultName));
                PrefsUtilities.changePreference(sharedPreferences, "bikeType", sharedPreferences.getInt("bike2Type", 0));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPage1", sharedPreferences.getInt("bike2dataFieldsPage1", 9));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPage2", sharedPreferences.getInt("bike2dataFieldsPage2", 9));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPage3", sharedPreferences.getInt("bike2dataFieldsPage3", 9));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPage4", sharedPreferences.getInt("bike2dataFieldsPage4", 6));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageRoutesElevation", sharedPreferences.getInt("bike2dataFieldsPageRoutesElevation", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageRoutesClimb", sharedPreferences.getInt("bike2dataFieldsPageRoutesClimb", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageRoutesStravaLiveSegments", sharedPreferences.getInt("bike2dataFieldsPageRoutesStravaLiveSegments", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageChartElevation", sharedPreferences.getInt("bike2dataFieldsPageChartElevation", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageChartSpeed", sharedPreferences.getInt("bike2dataFieldsPageChartSpeed", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageChartHr", sharedPreferences.getInt("bike2dataFieldsPageChartHr", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageChartPower", sharedPreferences.getInt("bike2dataFieldsPageChartPower", 2));
                PrefsUtilities.changePreference(sharedPreferences, "bike1", false);
                PrefsUtilities.changePreference(sharedPreferences, "bike2", true);
                PrefsUtilities.changePreference(sharedPreferences, "bike3", false);
                PrefsUtilities.changePreference(sharedPreferences, "bike4", false);
                break;
            case 3:
                // Bike 3 mapping; a read from a key stored under another type throws
                // ClassCastException here, just as in the other cases.
                PrefsUtilities.changePreference(sharedPreferences, "bikeName", sharedPreferences.getString("bike3Name",defaultName));
                PrefsUtilities.changePreference(sharedPreferences, "bikeType", sharedPreferences.getInt("bike3Type", 0));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPage1", sharedPreferences.getInt("bike3dataFieldsPage1", 9));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPage2", sharedPreferences.getInt("bike3dataFieldsPage2", 9));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPage3", sharedPreferences.getInt("bike3dataFieldsPage3", 9));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPage4", sharedPreferences.getInt("bike3dataFieldsPage4", 6));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageRoutesElevation", sharedPreferences.getInt("bike3dataFieldsPageRoutesElevation", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageRoutesClimb", sharedPreferences.getInt("bike3dataFieldsPageRoutesClimb", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageRoutesStravaLiveSegments", sharedPreferences.getInt("bike3dataFieldsPageRoutesStravaLiveSegments", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageChartElevation", sharedPreferences.getInt("bike3dataFieldsPageChartElevation", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageChartSpeed", sharedPreferences.getInt("bike3dataFieldsPageChartSpeed", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageChartHr", sharedPreferences.getInt("bike3dataFieldsPageChartHr", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageChartPower", sharedPreferences.getInt("bike3dataFieldsPageChartPower", 2));
                PrefsUtilities.changePreference(sharedPreferences, "bike1", false);
                PrefsUtilities.changePreference(sharedPreferences, "bike2", false);
                PrefsUtilities.changePreference(sharedPreferences, "bike3", true);
                PrefsUtilities.changePreference(sharedPreferences, "bike4", false);
                break;
            case 4:
                // Bike 4 mapping, the last of the four explicit cases.
                PrefsUtilities.changePreference(sharedPreferences, "bikeName", sharedPreferences.getString("bike4Name",defaultName));
                PrefsUtilities.changePreference(sharedPreferences, "bikeType", sharedPreferences.getInt("bike4Type", 0));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPage1", sharedPreferences.getInt("bike4dataFieldsPage1", 9));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPage2", sharedPreferences.getInt("bike4dataFieldsPage2", 9));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPage3", sharedPreferences.getInt("bike4dataFieldsPage3", 9));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPage4", sharedPreferences.getInt("bike4dataFieldsPage4", 6));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageRoutesElevation", sharedPreferences.getInt("bike4dataFieldsPageRoutesElevation", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageRoutesClimb", sharedPreferences.getInt("bike4dataFieldsPageRoutesClimb", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageRoutesStravaLiveSegments", sharedPreferences.getInt("bike4dataFieldsPageRoutesStravaLiveSegments", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageChartElevation", sharedPreferences.getInt("bike4dataFieldsPageChartElevation", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageChartSpeed", sharedPreferences.getInt("bike4dataFieldsPageChartSpeed", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageChartHr", sharedPreferences.getInt("bike4dataFieldsPageChartHr", 2));
                PrefsUtilities.changePreference(sharedPreferences, "dataFieldsPageChartPower", sharedPreferences.getInt("bike4dataFieldsPageChartPower", 2));
                PrefsUtilities.changePreference(sharedPreferences, "bike1", false);
                PrefsUtilities.changePreference(sharedPreferences, "bike2", false);
                PrefsUtilities.changePreference(sharedPreferences, "bike3", false);
                PrefsUtilities.changePreference(sharedPreferences, "bike4", true);
                break;
            // Any other bikeNr leaves every key except "bike" untouched.
            default:
                break;
        }
    }

    /**
     * Fills the given PreferenceUpdateValueObject from one SharedPreferences key and returns that
     * same object, so the caller's instance is changed in place. The value is read with the getter
     * type listed for the key, using the fallback shown in each case. An unlisted key gets the
     * marker string doNotWriteToPreferencesBox as its String value instead. The case labels are
     * the same keys that syncPreferences writes, apart from syncObjectBoxPreferences itself, which
     * falls to the marker.
     */
    public static PreferenceUpdateValueObject updatePreferenceUpdateValueObject(SharedPreferences sharedPreferences, String key, PreferenceUpdateValueObject preferenceUpdateValueObject) {
        // The key and the posting class name are set before the switch, so even the marker result
        // carries the key that was asked for.
        preferenceUpdateValueObject.setKey(key);
        preferenceUpdateValueObject.setPostingClassName("Jepster");
        // A switch on a null String throws NullPointerException, so key must not be null. Matching
        // is exact and case-sensitive, for example "FTP" but not "ftp".
        switch(key) {
            case "hrmSensorUsed":
                // Only the value setter for the read type is called here. Whatever the passed
                // object already held for the other types stays as it was.
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "circumferenceBike1":
                // Circumference is text with fallback "2096", the same string
                // getWheelCircumference returns for an out-of-range bike.
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key,"2096"));
                break;
            case "hrSensorType":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "antCadenceSensorUsedBike1":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "cadenceSensorTypeBike1":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "antCadenceSensorDeviceNumberBike1":
                // Device numbers are read as text with fallback "0" for all sensor kinds and all
                // four bikes.
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "antSpeedSensorUsedBike1":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "speedSensorTypeBike1":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "antSpeedSensorDeviceNumberBike1":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "antPowerMeterUsedBike1":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "powerDeviceSensorTypeBike1":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "antPowerDeviceNumberBike1":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "autoZeroStatusBike1":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "speedSensorUseGpsBike1":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "antTemperatureSensorUsedBike1":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "temperatureSensorTypeBike1":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "antTemperatureSensorDeviceNumberBike1":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "bikeRadarSensorUsedBike1":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "bikeRadarSensorTypeBike1":
                // Radar type falls back to 1, unlike the other sensor types, which fall back to 0;
                // getBikeRadarSensorType uses 0 for an out-of-range bike.
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 1));
                break;
            case "bikeRadarSensorDeviceNumberBike1":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "isSpdCadCombinedSensorBike1":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            // Bike type keys are read as int with fallback 0, matching the getInt read in
            // selectedBikeChanged.
            case "bike1Type":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "circumferenceBike2":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key,"2096"));
                break;
            case "antCadenceSensorUsedBike2":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "cadenceSensorTypeBike2":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "antCadenceSensorDeviceNumberBike2":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "antSpeedSensorUsedBike2":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "speedSensorTypeBike2":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "antSpeedSensorDeviceNumberBike2":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "antPowerMeterUsedBike2":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "powerDeviceSensorTypeBike2":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "antPowerDeviceNumberBike2":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "autoZeroStatusBike2":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "speedSensorUseGpsBike2":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "antTemperatureSensorUsedBike2":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "temperatureSensorTypeBike2":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "antTemperatureSensorDeviceNumberBike2":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "bikeRadarSensorUsedBike2":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "bikeRadarSensorTypeBike2":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 1));
                break;
            case "bikeRadarSensorDeviceNumberBike2":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "isSpdCadCombinedSensorBike2":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "bike2Type":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "circumferenceBike3":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key,"2096"));
                break;
            case "antCadenceSensorUsedBike3":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "cadenceSensorTypeBike3":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "antCadenceSensorDeviceNumberBike3":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "antSpeedSensorUsedBike3":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "speedSensorTypeBike3":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "antSpeedSensorDeviceNumberBike3":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "antPowerMeterUsedBike3":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "powerDeviceSensorTypeBike3":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "antPowerDeviceNumberBike3":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "autoZeroStatusBike3":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "speedSensorUseGpsBike3":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "antTemperatureSensorUsedBike3":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "temperatureSensorTypeBike3":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "antTemperatureSensorDeviceNumberBike3":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            // For bikes 3 and 4 the combined-sensor case comes before the radar cases, while for
            // bikes 1 and 2 it comes after; the order of case labels does not change the result.
            case "isSpdCadCombinedSensorBike3":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "bikeRadarSensorUsedBike3":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "bikeRadarSensorTypeBike3":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 1));
                break;
            case "bikeRadarSensorDeviceNumberBike3":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "bike3Type":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "circumferenceBike4":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key,"2096"));
                break;
            case "antCadenceSensorUsedBike4":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "cadenceSensorTypeBike4":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "antCadenceSensorDeviceNumberBike4":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "antSpeedSensorUsedBike4":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "speedSensorTypeBike4":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "antSpeedSensorDeviceNumberBike4":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "antPowerMeterUsedBike4":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "powerDeviceSensorTypeBike4":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "antPowerDeviceNumberBike4":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "autoZeroStatusBike4":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "speedSensorUseGpsBike4":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "antTemperatureSensorUsedBike4":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "temperatureSensorTypeBike4":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "antTemperatureSensorDeviceNumberBike4":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "isSpdCadCombinedSensorBike4":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "bikeRadarSensorUsedBike4":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "bikeRadarSensorTypeBike4":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 1));
                break;
            case "bikeRadarSensorDeviceNumberBike4":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "bike4Type":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            // The selected bike number falls back to 1, so an unset "bike" key yields bike 1
            // rather than the out-of-range 0 that the per-bike getters would treat as unknown.
            case "bike":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 1));
                break;
            case "altitudeReferencePoint":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "maxHeartRate":
                // Heart-rate values are kept as text: maxHeartRate falls back to "220",
                // restHeartRate to "55", and each zone key to "0".
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "220"));
                break;
            case "restHeartRate":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "55"));
                break;
            case "heartRateZone1":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "heartRateZone2":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "heartRateZone3":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "heartRateZone4":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "heartRateZone5":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "heartRateZone6":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            // FTP is read as text with fallback "200"; getFtp later parses the entity's value with
            // Integer.parseInt and turns unparsable text into 0.
            case "FTP":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "200"));
                break;
            case "userWeight":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "70"));
                break;
            case "gpsAccuracyThreshold":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "30"));
                break;
            case "referencePointStatus":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "altitudeCalibrationStatus":
                // Several switches fall back to true rather than false: altitude calibration,
                // power averaging with zeros, message sounds, live segments, fused GPS, auto-pause
                // status and GPS status.
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, true));
                break;
            case "powerAverageWithZeros":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, true));
                break;
            case "cadenceAverageWithZeros":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "spoofProductDevice":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "messageSounds":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, true));
                break;
            case "autoPauseSpeed":
                // Rates, speeds, country and measurement system are ints: autoPauseSpeed falls
                // back to 8, navigationRefreshRate to 4, and the map and screen rates and
                // currentCountry to 1.
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 8));
                break;
            case "currentCountry":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 1));
                break;
            case "measurementSystem":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 0));
                break;
            case "highRecordingInterval":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "liveSegments":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, true));
                break;
            case "mapRefreshRate":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 1));
                break;
            case "navigationRefreshRate":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 4));
                break;
            case "screenRefreshRate":
                preferenceUpdateValueObject.setIntValue(sharedPreferences.getInt(key, 1));
                break;
            case "trackLoaded":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "hrmDeviceNumber":
                preferenceUpdateValueObject.setStringValue(sharedPreferences.getString(key, "0"));
                break;
            case "gpsFused":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, true));
                break;
            case "autoConnectSensors":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, false));
                break;
            case "autoPauseStatus":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, true));
                break;
            case "gpsStatus":
                preferenceUpdateValueObject.setBooleanValue(sharedPreferences.getBoolean(key, true));
                break;
            default:
                // Any key without a case, such as bikeName, the dataFieldsPage keys or
                // syncObjectBoxPreferences, is tagged with this marker string in place of a value.
                preferenceUpdateValueObject.setStringValue("doNotWriteToPreferencesBox");
                break;
        }
        return preferenceUpdateValueObject;
    }

    /**
     * Copies every setting from the first PreferencesEntity in the BoxStore into
     * SharedPreferences, one apply per key. The writes sit between syncObjectBoxPreferences = true
     * at the start and false at the end. findFirst returns null when the box holds no entity, and
     * the first getter call then throws NullPointerException. At least one stored entity is
     * therefore a precondition. getAppContext must also return a JepsterManager, or the cast
     * throws ClassCastException.
     */
    public static void syncPreferences(SharedPreferences sharedPreference) {
        PreferencesEntity pref = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore()
                .boxFor(PreferencesEntity.class).query().build().findFirst();
        // Set before any value is written, so a listener reading this flag while the following
        // keys change sees true. Moving it later would let the first copied keys arrive with the
        // flag still false.
        changePreference(sharedPreference, "syncObjectBoxPreferences", true);
        // Each call's overload follows the Java type of the entity getter: booleans go through
        // putBoolean, ints through putInt, and Strings through putString. Changing a getter's
        // return type therefore changes how the key is stored, and every later read with a
        // different getter type throws ClassCastException.
        changePreference(sharedPreference, "hrmSensorUsed", pref.isHrmSensorUsed());
        changePreference(sharedPreference, "hrSensorType", pref.getHrSensorType());
        changePreference(sharedPreference, "hrmDeviceNumber", pref.getHrmDeviceNumber());
        // Per-bike values are copied for bikes 1 to 4 in the same group order as the case labels
        // of updatePreferenceUpdateValueObject, so each key written here has a matching case
        // there.
        changePreference(sharedPreference, "circumferenceBike1", pref.getCircumferenceBike1());
        changePreference(sharedPreference, "antCadenceSensorUsedBike1", pref.isCadenceSensorUsedBike1());
        changePreference(sharedPreference, "cadenceSensorTypeBike1", pref.getCadenceSensorTypeBike1());
        changePreference(sharedPreference, "antCadenceSensorDeviceNumberBike1", pref.getCadenceSensorDeviceNumberBike1());
        changePreference(sharedPreference, "antSpeedSensorUsedBike1", pref.isSpeedSensorUsedBike1());
        changePreference(sharedPreference, "speedSensorTypeBike1", pref.getSpeedSensorTypeBike1());
        changePreference(sharedPreference, "antSpeedSensorDeviceNumberBike1", pref.getSpeedSensorDeviceNumberBike1());
        changePreference(sharedPreference, "antPowerMeterUsedBike1", pref.isPowerMeterUsedBike1());
        changePreference(sharedPreference, "powerDeviceSensorTypeBike1", pref.getPowerDeviceSensorTypeBike1());
        changePreference(sharedPreference, "antPowerDeviceNumberBike1", pref.getPowerDeviceNumberBike1());
        changePreference(sharedPreference, "autoZeroStatusBike1", pref.isAutoZeroStatusBike1());
        changePreference(sharedPreference, "speedSensorUseGpsBike1", pref.isSpeedSensorUseGpsBike1());
        changePreference(sharedPreference, "antTemperatureSensorUsedBike1", pref.isTemperatureSensorUsedBike1());
        changePreference(sharedPreference, "temperatureSensorTypeBike1", pref.getTemperatureSensorTypeBike1());
        changePreference(sharedPreference, "antTemperatureSensorDeviceNumberBike1", pref.getTemperatureSensorDeviceNumberBike1());
        changePreference(sharedPreference, "bikeRadarSensorUsedBike1", pref.isBikeRadarSensorUsedBike1());
        changePreference(sharedPreference, "bikeRadarSensorTypeBike1", pref.getBikeRadarSensorTypeBike1());
        changePreference(sharedPreference, "bikeRadarSensorDeviceNumberBike1", pref.getBikeRadarSensorDeviceNumberBike1());
        changePreference(sharedPreference, "isSpdCadCombinedSensorBike1", pref.isSpdCadCombinedSensorBike1());
        changePreference(sharedPreference, "bike1Type", pref.getBike1Type());
        changePreference(sharedPreference, "circumferenceBike2", pref.getCircumferenceBike2());
        changePreference(sharedPreference, "antCadenceSensorUsedBike2", pref.isCadenceSensorUsedBike2());
        changePreference(sharedPreference, "cadenceSensorTypeBike2", pref.getCadenceSensorTypeBike2());
        changePreference(sharedPreference, "antCadenceSensorDeviceNumberBike2", pref.getCadenceSensorDeviceNumberBike2());
        changePreference(sharedPreference, "antSpeedSensorUsedBike2", pref.isSpeedSensorUsedBike2());
        changePreference(sharedPreference, "speedSensorTypeBike2", pref.getSpeedSensorTypeBike2());
        changePreference(sharedPreference, "antSpeedSensorDeviceNumberBike2", pref.getSpeedSensorDeviceNumberBike2());
        changePreference(sharedPreference, "antPowerMeterUsedBike2", pref.isPowerMeterUsedBike2());
        changePreference(sharedPreference, "powerDeviceSensorTypeBike2", pref.getPowerDeviceSensorTypeBike2());
        changePreference(sharedPreference, "antPowerDeviceNumberBike2", pref.getPowerDeviceNumberBike2());
        changePreference(sharedPreference, "autoZeroStatusBike2", pref.isAutoZeroStatusBike2());
        changePreference(sharedPreference, "speedSensorUseGpsBike2", pref.isSpeedSensorUseGpsBike2());
        changePreference(sharedPreference, "antTemperatureSensorUsedBike2", pref.isTemperatureSensorUsedBike2());
        changePreference(sharedPreference, "temperatureSensorTypeBike2", pref.getTemperatureSensorTypeBike2());
        changePreference(sharedPreference, "antTemperatureSensorDeviceNumberBike2", pref.getTemperatureSensorDeviceNumberBike2());
        changePreference(sharedPreference, "bikeRadarSensorUsedBike2", pref.isBikeRadarSensorUsedBike2());
        changePreference(sharedPreference, "bikeRadarSensorTypeBike2", pref.getBikeRadarSensorTypeBike2());
        changePreference(sharedPreference, "bikeRadarSensorDeviceNumberBike2", pref.getBikeRadarSensorDeviceNumberBike2());
        changePreference(sharedPreference, "isSpdCadCombinedSensorBike2", pref.isSpdCadCombinedSensorBike2());
        changePreference(sharedPreference, "bike2Type", pref.getBike2Type());
        changePreference(sharedPreference, "circumferenceBike3", pref.getCircumferenceBike3());
        changePreference(sharedPreference, "antCadenceSensorUsedBike3", pref.isCadenceSensorUsedBike3());
        changePreference(sharedPreference, "cadenceSensorTypeBike3", pref.getCadenceSensorTypeBike3());
        changePreference(sharedPreference, "antCadenceSensorDeviceNumberBike3", pref.getCadenceSensorDeviceNumberBike3());
        changePreference(sharedPreference, "antSpeedSensorUsedBike3", pref.isSpeedSensorUsedBike3());
        changePreference(sharedPreference, "speedSensorTypeBike3", pref.getSpeedSensorTypeBike3());
        changePreference(sharedPreference, "antSpeedSensorDeviceNumberBike3", pref.getSpeedSensorDeviceNumberBike3());
        changePreference(sharedPreference, "antPowerMeterUsedBike3", pref.isPowerMeterUsedBike3());
        changePreference(sharedPreference, "powerDeviceSensorTypeBike3", pref.getPowerDeviceSensorTypeBike3());
        changePreference(sharedPreference, "antPowerDeviceNumberBike3", pref.getPowerDeviceNumberBike3());
        changePreference(sharedPreference, "autoZeroStatusBike3", pref.isAutoZeroStatusBike3());
        changePreference(sharedPreference, "speedSensorUseGpsBike3", pref.isSpeedSensorUseGpsBike3());
        changePreference(sharedPreference, "antTemperatureSensorUsedBike3", pref.isTemperatureSensorUsedBike3());
        changePreference(sharedPreference, "temperatureSensorTypeBike3", pref.getTemperatureSensorTypeBike3());
        changePreference(sharedPreference, "antTemperatureSensorDeviceNumberBike3", pref.getTemperatureSensorDeviceNumberBike3());
        changePreference(sharedPreference, "isSpdCadCombinedSensorBike3", pref.isSpdCadCombinedSensorBike3());
        changePreference(sharedPreference, "bikeRadarSensorUsedBike3", pref.isBikeRadarSensorUsedBike3());
        changePreference(sharedPreference, "bikeRadarSensorTypeBike3", pref.getBikeRadarSensorTypeBike3());
        changePreference(sharedPreference, "bikeRadarSensorDeviceNumberBike3", pref.getBikeRadarSensorDeviceNumberBike3());
        changePreference(sharedPreference, "bike3Type", pref.getBike3Type());
        changePreference(sharedPreference, "circumferenceBike4", pref.getCircumferenceBike4());
        changePreference(sharedPreference, "antCadenceSensorUsedBike4", pref.isCadenceSensorUsedBike4());
        changePreference(sharedPreference, "cadenceSensorTypeBike4", pref.getCadenceSensorTypeBike4());
        changePreference(sharedPreference, "antCadenceSensorDeviceNumberBike4", pref.getCadenceSensorDeviceNumberBike4());
        changePreference(sharedPreference, "antSpeedSensorUsedBike4", pref.isSpeedSensorUsedBike4());
        changePreference(sharedPreference, "speedSensorTypeBike4", pref.getSpeedSensorTypeBike4());
        changePreference(sharedPreference, "antSpeedSensorDeviceNumberBike4", pref.getSpeedSensorDeviceNumberBike4());
        changePreference(sharedPreference, "antPowerMeterUsedBike4", pref.isPowerMeterUsedBike4());
        changePreference(sharedPreference, "powerDeviceSensorTypeBike4", pref.getPowerDeviceSensorTypeBike4());
        changePreference(sharedPreference, "antPowerDeviceNumberBike4", pref.getPowerDeviceNumberBike4());
        changePreference(sharedPreference, "autoZeroStatusBike4", pref.isAutoZeroStatusBike4());
        changePreference(sharedPreference, "speedSensorUseGpsBike4", pref.isSpeedSensorUseGpsBike4());
        changePreference(sharedPreference, "antTemperatureSensorUsedBike4", pref.isTemperatureSensorUsedBike4());
        changePreference(sharedPreference, "temperatureSensorTypeBike4", pref.getTemperatureSensorTypeBike4());
        changePreference(sharedPreference, "antTemperatureSensorDeviceNumberBike4", pref.getTemperatureSensorDeviceNumberBike4());
        changePreference(sharedPreference, "bikeRadarSensorUsedBike4", pref.isBikeRadarSensorUsedBike4());
        changePreference(sharedPreference, "bikeRadarSensorTypeBike4", pref.getBikeRadarSensorTypeBike4());
        changePreference(sharedPreference, "bikeRadarSensorDeviceNumberBike4", pref.getBikeRadarSensorDeviceNumberBike4());
        changePreference(sharedPreference, "isSpdCadCombinedSensorBike4", pref.isSpdCadCombinedSensorBike4());
        changePreference(sharedPreference, "bike4Type", pref.getBike4Type());
        // The selected bike number is written after all per-bike fields, so by the time "bike"
        // changes, the values for every bike are already in place.
        changePreference(sharedPreference, "bike", pref.getBike());
        changePreference(sharedPreference, "altitudeReferencePoint", pref.getAltitudeReferencePoint());
        // SharedPreferences names differ from the entity's names for several settings:
        // maxHeartRate comes from getHeartRateMax, FTP from getFtp, and trackLoaded from
        // isCourseLoaded; this mapping must match the case labels in
        // updatePreferenceUpdateValueObject.
        changePreference(sharedPreference, "maxHeartRate", pref.getHeartRateMax());
        changePreference(sharedPreference, "restHeartRate", pref.getHeartRateRest());
        changePreference(sharedPreference, "heartRateZone1", pref.getHeartRateZone1());
        changePreference(sharedPreference, "heartRateZone2", pref.getHeartRateZone2());
        changePreference(sharedPreference, "heartRateZone3", pref.getHeartRateZone3());
        changePreference(sharedPreference, "heartRateZone4", pref.getHeartRateZone4());
        changePreference(sharedPreference, "heartRateZone5", pref.getHeartRateZone5());
        changePreference(sharedPreference, "heartRateZone6", pref.getHeartRateZone6());
        changePreference(sharedPreference, "userWeight", pref.getUserWeight());
        changePreference(sharedPreference, "FTP", pref.getFtp());
        changePreference(sharedPreference, "trackLoaded", pref.isCourseLoaded());
        changePreference(sharedPreference, "gpsStatus", pref.isGpsStatus());
        changePreference(sharedPreference, "gpsFused", pref.isGpsFused());
        changePreference(sharedPreference, "gpsAccuracyThreshold", pref.getGpsAccuracyThreshold());
        changePreference(sharedPreference, "referencePointStatus", pref.isReferencePointStatus());
        changePreference(sharedPreference, "altitudeCalibrationStatus", pref.isAltitudeCalibrationStatus());
        changePreference(sharedPreference, "powerAverageWithZeros", pref.isPowerAvgWithZeros());
        changePreference(sharedPreference, "cadenceAverageWithZeros", pref.isCadenceAvgWithZeros());
        changePreference(sharedPreference, "autoPauseStatus", pref.isAutoPauseStatus());
        changePreference(sharedPreference, "spoofProductDevice", pref.isSpoofProductDevice());
        changePreference(sharedPreference, "messageSounds", pref.isMessageSounds());
        changePreference(sharedPreference, "autoPauseSpeed", pref.getAutoPauseSpeed());
        changePreference(sharedPreference, "currentCountry", pref.getCurrentCountry());
        changePreference(sharedPreference, "measurementSystem", pref.getMeasurementSystem());
        changePreference(sharedPreference, "highRecordingInterval", pref.isHighRecordingInterval());
        changePreference(sharedPreference,"liveSegments", pref.isLiveSegments());
        changePreference(sharedPreference, "mapRefreshRate", pref.getMapRefreshRate());
        changePreference(sharedPreference, "navigationRefreshRate", pref.getNavigationRefreshRate());
        changePreference(sharedPreference, "screenRefreshRate", pref.getScreenRefreshRate());
        changePreference(sharedPreference, "autoConnectSensors", pref.isAutoConnectSensors());
        // Cleared only after the last value, so the flag stays true during the whole copy; an
        // exception in any getter above would leave it true.
        changePreference(sharedPreference, "syncObjectBoxPreferences", false);
    }

    /**
     * Copies only the GPS status from the given entity, with the same syncObjectBoxPreferences
     * bracket as syncPreferences. The caller supplies the entity, so no BoxStore query is made. A
     * null pref throws NullPointerException after the flag has already been set to true.
     */
    public static void syncGpsStatusPreferences(SharedPreferences sharedPreference, PreferencesEntity pref) {
        changePreference(sharedPreference, "syncObjectBoxPreferences", true);
        changePreference(sharedPreference, "gpsStatus", pref.isGpsStatus());
        changePreference(sharedPreference, "syncObjectBoxPreferences", false);
    }
}
