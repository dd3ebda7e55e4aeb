package com.belrivan.bico.utilities;

import android.content.SharedPreferences;

public class HeartRateZonesUtilities {

    /**
     * Calculates all the different heart rate zones based on a percentage of the max and resting heart rates
     *
     * @param sharedPreferences The Android SharedPreferences object
     * @param maxHeartRate      The user set max heart rate
     * @param restingHeartRate  The user set resting heart rate
     */
    public static void calculateHeartRateZones(SharedPreferences sharedPreferences, final int maxHeartRate, final int restingHeartRate) {
        // Each zone is stored as a String under the keys heartRateZone1 to heartRateZone6. The
        // zones only ascend when maxHeartRate is above restingHeartRate, because the inputs are
        // used as given.
        PrefsUtilities.changePreference(sharedPreferences, "heartRateZone1", calculateHeartRateZone1(maxHeartRate, restingHeartRate));
        PrefsUtilities.changePreference(sharedPreferences, "heartRateZone2", calculateHeartRateZone2(maxHeartRate, restingHeartRate));
        PrefsUtilities.changePreference(sharedPreferences, "heartRateZone3", calculateHeartRateZone3(maxHeartRate, restingHeartRate));
        PrefsUtilities.changePreference(sharedPreferences, "heartRateZone4", calculateHeartRateZone4(maxHeartRate, restingHeartRate));
        PrefsUtilities.changePreference(sharedPreferences, "heartRateZone5", calculateHeartRateZone5(maxHeartRate, restingHeartRate));
        PrefsUtilities.changePreference(sharedPreferences, "heartRateZone6", calculateHeartRateZone6(maxHeartRate, restingHeartRate));
    }

    /**
     * Calculates the user Threshold heart rate
     *
     * @param maxHeartRate     The user set max heart rate
     * @param restingHeartRate The user set resting heart rate
     * @return The threshold heart rate
     */
    public static int calculateThresholdHr(final int maxHeartRate, final int restingHeartRate) {
        // Takes a fraction of the reserve (max minus resting) and adds resting back on. Example:
        // max 180 and resting 60 give 120 × 0.9 + 60 = 168, the same value as zone 4.
        return (int) MathUtilities.roundDecimal((maxHeartRate - restingHeartRate) * 0.9 + restingHeartRate, 0);
    }

    /**
     * Calculates the user Heart Rate Zone 1
     *
     * @param maxHeartRate     The user set max heart rate
     * @param restingHeartRate The user set resting heart rate
     * @return String of the Heart Rate Zone 1
     */
    public static String calculateHeartRateZone1(final int maxHeartRate, final int restingHeartRate) {
        // Same formula with 0.65. With max 180 and resting 60 the zones come out as 138, 150, 162,
        // 168, 174 and 180 for zones 1 to 6.
        return String.valueOf((int) MathUtilities.roundDecimal((maxHeartRate - restingHeartRate) * 0.65 + restingHeartRate, 0));
    }

    /**
     * Calculates the user Heart Rate Zone 2
     *
     * @param maxHeartRate     The user set max heart rate
     * @param restingHeartRate The user set resting heart rate
     * @return String of the Heart Rate Zone 2
     */
    public static String calculateHeartRateZone2(final int maxHeartRate, final int restingHeartRate) {
        return String.valueOf((int) MathUtilities.roundDecimal((maxHeartRate - restingHeartRate) * 0.75 + restingHeartRate, 0));
    }

    /**
     * Calculates the user Heart Rate Zone 3
     *
     * @param maxHeartRate     The user set max heart rate
     * @param restingHeartRate The user set resting heart rate
     * @return String of the Heart Rate Zone 3
     */
    public static String calculateHeartRateZone3(final int maxHeartRate, final int restingHeartRate) {
        return String.valueOf((int) MathUtilities.roundDecimal((maxHeartRate - restingHeartRate) * 0.85 + restingHeartRate, 0));
    }

    /**
     * Calculates the user Heart Rate Zone 4
     *
     * @param maxHeartRate     The user set max heart rate
     * @param restingHeartRate The user set resting heart rate
     * @return String of the Heart Rate Zone 4
     */
    public static String calculateHeartRateZone4(final int maxHeartRate, final int restingHeartRate) {
        return String.valueOf((int) MathUtilities.roundDecimal((maxHeartRate - restingHeartRate) * 0.90 + restingHeartRate, 0));
    }

    /**
     * Calculates the user Heart Rate Zone 5
     *
     * @param maxHeartRate     The user set max heart rate
     * @param restingHeartRate The user set resting heart rate
     * @return String of the Heart Rate Zone 5
     */
    public static String calculateHeartRateZone5(final int maxHeartRate, final int restingHeartRate) {
        return String.valueOf((int) MathUtilities.roundDecimal((maxHeartRate - restingHeartRate) * 0.95 + restingHeartRate, 0));
    }

    /**
     * Calculates the user Heart Rate Zone 6, which is the max heart rate
     *
     * @param maxHeartRate     The user set max heart rate
     * @param restingHeartRate The user set resting heart rate
     * @return String of the Heart Rate Zone 6
     */
    public static String calculateHeartRateZone6(final int maxHeartRate, final int restingHeartRate) {
        // Ignores restingHeartRate, since the top zone is the max itself.
        return String.valueOf(maxHeartRate);
    }
}
