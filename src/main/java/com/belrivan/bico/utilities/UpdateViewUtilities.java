/*
 * Turns the live activity and lap measurements into the short strings a data field shows, chosen
 * by an integer field id. getData switches on that id, reads one or more getters from
 * ActivityDataObject or LapDataObject, and rounds the value with MathUtilities or formats it with
 * DateTimeUtilities. Where the shown value depends on units,
 * activityDataObject.getMeasurementSystem() picks the branch. A missing reading (NaN, -1 or an
 * empty string) leaves the placeholder "--" in place. getCardinalDirection serves the bearing
 * field, and getTimeZoneCorrectedTime is a separate helper that shifts a UTC instant by the
 * device's zone offset.
 */
package com.belrivan.bico.utilities;

import android.content.Context;
import android.os.BatteryManager;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.LapDataObject;

import java.util.TimeZone;

/**
 * Holds only static methods and constants, so it keeps no state between calls; every value comes
 * from the objects passed in or, for TIME and BATTERY, from the device at call time.
 */
public class UpdateViewUtilities {

    /**
     * Builds the display text for one field. dataField must be one of the constants declared at
     * the end of the class. An id with no matching case falls out of the switch and returns "--",
     * since there is no default branch. lapDataObject is dereferenced only in the LAP_ cases, and
     * activityDataObject supplies the measurement system even for lap fields.
     */
    public static String getData(ActivityDataObject activityDataObject, LapDataObject lapDataObject, int dataField) {
        // The placeholder returned whenever a case breaks early on missing data; each case
        // overwrites it only once it has a usable value.
        String data = "--";
        // Each case ends in break, so no case falls through into the next; a new case must keep
        // that pattern or it will overwrite the text of the case below it.
        switch (dataField) {

            // Grade is rounded to a whole number and shown without a unit conversion, so it reads
            // the same in both measurement systems.
            case ALTITUDE_GRADE: {
                if (Double.isNaN(activityDataObject.getGrade()))
                    break;
                // roundDecimal with 0 places returns a double; the int cast drops the ".0" that
                // string concatenation of a double would otherwise show, so 4.0 prints as "4".
                int grade = (int) MathUtilities.roundDecimal(activityDataObject.getGrade(), 0);
                data = "" + grade;
                break;
            }

            // Ascent has no NaN check here, so whatever the getter returns is rounded and shown. A
            // measurement system of 0 shows meters; any other value goes through
            // convertMetersToFeet.
            case ALTITUDE_ASCENT: {
                // Only the value 0 selects the metric branch; every other value, not just 1, is
                // treated as imperial in this and every other unit-dependent case.
                if (activityDataObject.getMeasurementSystem() == 0) {
                    int meters = (int) MathUtilities.roundDecimal(activityDataObject.getAscent(), 0);
                    data = "" + meters;
                } else {
                    int feet = (int) MathUtilities.roundDecimal(MathUtilities.convertMetersToFeet(activityDataObject.getAscent()), 0);
                    data = "" + feet;
                }
                break;
            }

            case ALTITUDE_DESCENT: {
                if (activityDataObject.getMeasurementSystem() == 0) {
                    int meters = (int) MathUtilities.roundDecimal(activityDataObject.getDescent(), 0);
                    data = "" + meters;
                } else {
                    int feet = (int) MathUtilities.roundDecimal(MathUtilities.convertMetersToFeet(activityDataObject.getDescent()), 0);
                    data = "" + feet;
                }
                break;
            }

            // Altitude is stored in meters. For example, 120.4 m shows "120" in metric, and in
            // imperial it is converted to feet before rounding, giving about 395.
            case ALTITUDE: {
                if (Double.isNaN(activityDataObject.getAltitude()))
                    break;
                if (activityDataObject.getMeasurementSystem() == 0) {
                    int meters = (int) MathUtilities.roundDecimal(activityDataObject.getAltitude(), 0);
                    data = "" + meters;
                } else {
                    int feet = (int) MathUtilities.roundDecimal(MathUtilities.convertMetersToFeet(activityDataObject.getAltitude()), 0);
                    data = "" + feet;
                }
                break;
            }

            // Cadence fields are unit-free, so they are only rounded to whole numbers and never
            // branch on the measurement system.
            case CADENCE: {
                if (Double.isNaN(activityDataObject.getCadence()))
                    break;
                int cadence = (int) MathUtilities.roundDecimal(activityDataObject.getCadence(), 0);
                data = "" + cadence;
                break;
            }

            case CADENCE_AVG: {
                if (Double.isNaN(activityDataObject.getAverageCadence()))
                    break;
                int cadence = (int) MathUtilities.roundDecimal(activityDataObject.getAverageCadence(), 0);
                data = "" + cadence;
                break;
            }

            case CADENCE_MAX: {
                if (Double.isNaN(activityDataObject.getMaxCadence()))
                    break;
                int cadence = (int) MathUtilities.roundDecimal(activityDataObject.getMaxCadence(), 0);
                data = "" + cadence;
                break;
            }

            // getRoundedDistance receives the raw distance together with the measurement system
            // and does both the unit choice and the rounding, unlike the DISTANCE_TO_ cases below,
            // which convert inline.
            case DISTANCE_TRIP: {
                data = "" + MathUtilities.getRoundedDistance(activityDataObject.getDistance(), activityDataObject.getMeasurementSystem());
                break;
            }

            // The course distance is treated as meters: it is divided by 1000 to get kilometres
            // and then, for imperial, passed to convertKmToMiles. For example, 2345 m becomes
            // 2.345 km and shows as "2.3" in metric.
            case DISTANCE_TO_COURSE: {
                if (Double.isNaN(activityDataObject.getDistanceToCourse()))
                    break;
                if (activityDataObject.getMeasurementSystem() == 0) {
                    // Rounding to one decimal comes after the km conversion, so the displayed
                    // precision is a tenth of a kilometre or a tenth of a mile, never meters.
                    data = "" + MathUtilities.roundDecimal((activityDataObject.getDistanceToCourse() / 1000), 1);
                } else {
                    data = "" + MathUtilities.roundDecimal(MathUtilities.convertKmToMiles(activityDataObject.getDistanceToCourse() / 1000), 1);
                }
                break;
            }

            // Distance to the top goes through getRoundedDistance like the trip distance, while
            // the other DISTANCE_TO_ cases divide by 1000 themselves; the two paths may format
            // differently.
            case DISTANCE_TO_TOP: {
                if (Double.isNaN(activityDataObject.getDistanceToTop()))
                    break;
                data = "" + MathUtilities.getRoundedDistance(activityDataObject.getDistanceToTop(), activityDataObject.getMeasurementSystem());
                break;
            }

            // Same meters-to-km-to-miles path as DISTANCE_TO_COURSE, guarded by a NaN check so a
            // missing route target shows "--".
            case DISTANCE_TO_END: {
                if (Double.isNaN(activityDataObject.getDistanceToEnd()))
                    break;
                if (activityDataObject.getMeasurementSystem() == 0) {
                    data = "" + MathUtilities.roundDecimal((activityDataObject.getDistanceToEnd() / 1000), 1);
                } else {
                    data = "" + MathUtilities.roundDecimal(MathUtilities.convertKmToMiles(activityDataObject.getDistanceToEnd() / 1000), 1);
                }
                break;
            }

            case DISTANCE_TO_NEXT: {
                if (Double.isNaN(activityDataObject.getDistanceToNext()))
                    break;
                if (activityDataObject.getMeasurementSystem() == 0) {
                    data = "" + MathUtilities.roundDecimal((activityDataObject.getDistanceToNext() / 1000), 1);
                } else {
                    data = "" + MathUtilities.roundDecimal(MathUtilities.convertKmToMiles(activityDataObject.getDistanceToNext() / 1000), 1);
                }
                break;
            }

            case DISTANCE_TO_START: {
                if (Double.isNaN(activityDataObject.getDistanceToStart()))
                    break;
                if (activityDataObject.getMeasurementSystem() == 0) {
                    data = "" + MathUtilities.roundDecimal((activityDataObject.getDistanceToStart() / 1000), 1);
                } else {
                    data = "" + MathUtilities.roundDecimal(MathUtilities.convertKmToMiles(activityDataObject.getDistanceToStart() / 1000), 1);
                }
                break;
            }

            // Accuracy is a length in meters, so it follows the altitude pattern: whole meters in
            // metric, whole feet otherwise.
            case GPS_ACCURACY: {
                if (Double.isNaN(activityDataObject.getAccuracy()))
                    break;
                if (activityDataObject.getMeasurementSystem() == 0) {
                    int meters = (int) MathUtilities.roundDecimal(activityDataObject.getAccuracy(), 0);
                    data = "" + meters;
                } else {
                    int feet = (int) MathUtilities.roundDecimal(MathUtilities.convertMetersToFeet(activityDataObject.getAccuracy()), 0);
                    data = "" + feet;
                }
                break;
            }

            // The bearing in degrees is shown as one of eight compass letters from
            // getCardinalDirection rather than as a number.
            case GPS_BEARING: {
                if (Double.isNaN(activityDataObject.getBearing()))
                    break;
                data = getCardinalDirection(activityDataObject.getBearing());
                break;
            }

            // Coordinates keep five decimals and ignore the measurement system; 52.1234567 would
            // show "52.12346", assuming roundDecimal rounds half up.
            case GPS_LATITUDE: {
                if (Double.isNaN(activityDataObject.getLatitude()))
                    break;
                double lat = MathUtilities.roundDecimal(activityDataObject.getLatitude(), 5);
                data = "" + lat;
                break;
            }

            case GPS_LONGITUDE: {
                if (Double.isNaN(activityDataObject.getLongitude()))
                    break;
                double lon = MathUtilities.roundDecimal(activityDataObject.getLongitude(), 5);
                data = "" + lon;
                break;
            }

            case GPS_START_LAT: {
                if (Double.isNaN(activityDataObject.getStartPositionLatitude()))
                    break;
                double lat = MathUtilities.roundDecimal(activityDataObject.getStartPositionLatitude(), 5);
                data = "" + lat;
                break;
            }

            case GPS_START_LONG: {
                if (Double.isNaN(activityDataObject.getStartPositionLongitude()))
                    break;
                double lon = MathUtilities.roundDecimal(activityDataObject.getStartPositionLongitude(), 5);
                data = "" + lon;
                break;
            }

            // Heart rate fields are unit-free counts and are only rounded to whole numbers.
            case HEART_RATE: {
                if (Double.isNaN(activityDataObject.getHeartRate()))
                    break;
                int heartRate = (int) MathUtilities.roundDecimal(activityDataObject.getHeartRate(), 0);
                data = "" + heartRate;
                break;
            }

            case HEART_RATE_AVG: {
                if (Double.isNaN(activityDataObject.getAverageHeartRate()))
                    break;
                int heartRate = (int) MathUtilities.roundDecimal(activityDataObject.getAverageHeartRate(), 0);
                data = "" + heartRate;
                break;
            }

            case HEART_RATE_MAX: {
                if (Double.isNaN(activityDataObject.getMaxHeartRate()))
                    break;
                int heartRate = (int) MathUtilities.roundDecimal(activityDataObject.getMaxHeartRate(), 0);
                data = "" + heartRate;
                break;
            }

            // The zone is concatenated exactly as the getter returns it, with no rounding, unlike
            // the other heart rate cases.
            case HEART_RATE_ZONE: {
                if (Double.isNaN(activityDataObject.getHeartRateZone()))
                    break;
                data = "" + activityDataObject.getHeartRateZone();
                break;
            }

            // Lap ascent and descent read from lapDataObject but take the unit choice from
            // activityDataObject, and, like the activity ascent, have no NaN check.
            case LAP_ALTITUDE_ASCENT: {
                if (activityDataObject.getMeasurementSystem() == 0) {
                    int meters = (int) MathUtilities.roundDecimal(lapDataObject.getAscent(), 0);
                    data = "" + meters;
                } else {
                    int feet = (int) MathUtilities.roundDecimal(MathUtilities.convertMetersToFeet(lapDataObject.getAscent()), 0);
                    data = "" + feet;
                }
                break;
            }

            // A balance value is the left side's percentage. The right side is derived as 100
            // minus it, so a rounded 52 shows "52 | 48".
            case LAP_POWER_AVG_BALANCE: {
                if (Double.isNaN(lapDataObject.getAverageLeftRightBalance()))
                    break;
                int left = (int) MathUtilities.roundDecimal(lapDataObject.getAverageLeftRightBalance(), 0);
                // The right share is computed after the left is rounded to an int, so the two
                // parts always add up to exactly 100 in the text.
                data = left + " | " + (100 - left);
                break;
            }

            case LAP_CADENCE_AVG: {
                if (Double.isNaN(lapDataObject.getAverageCadence()))
                    break;
                int cadence = (int) MathUtilities.roundDecimal(lapDataObject.getAverageCadence(), 0);
                data = "" + cadence;
                break;
            }

            case LAP_CADENCE_MAX: {
                if (Double.isNaN(lapDataObject.getMaxCadence()))
                    break;
                int cadence = (int) MathUtilities.roundDecimal(lapDataObject.getMaxCadence(), 0);
                data = "" + cadence;
                break;
            }

            case LAP_ALTITUDE_DESCENT: {
                if (activityDataObject.getMeasurementSystem() == 0) {
                    int meters = (int) MathUtilities.roundDecimal(lapDataObject.getDescent(), 0);
                    data = "" + meters;
                } else {
                    int feet = (int) MathUtilities.roundDecimal(MathUtilities.convertMetersToFeet(lapDataObject.getDescent()), 0);
                    data = "" + feet;
                }
                break;
            }

            // Lap distance is formatted by the same getRoundedDistance call as the trip distance,
            // using the activity's measurement system.
            case LAP_DISTANCE: {
                data = "" + MathUtilities.getRoundedDistance(lapDataObject.getDistance(), activityDataObject.getMeasurementSystem());
                break;
            }

            case LAP_GPS_START_LAT: {
                if (Double.isNaN(lapDataObject.getStartPositionLatitude()))
                    break;
                double latitude = MathUtilities.roundDecimal(lapDataObject.getStartPositionLatitude(), 5);
                data = "" + latitude;
                break;
            }

            case LAP_GPS_START_LONG: {
                if (Double.isNaN(lapDataObject.getStartPositionLongitude()))
                    break;
                double longitude = MathUtilities.roundDecimal(lapDataObject.getStartPositionLongitude(), 5);
                data = "" + longitude;
                break;
            }

            case LAP_HEART_RATE_AVG: {
                if (Double.isNaN(lapDataObject.getAverageHeartRate()))
                    break;
                int heartRate = (int) MathUtilities.roundDecimal(lapDataObject.getAverageHeartRate(), 0);
                data = "" + heartRate;
                break;
            }

            case LAP_HEART_RATE_MAX: {
                if (Double.isNaN(lapDataObject.getMaxHeartRate()))
                    break;
                int heartRate = (int) MathUtilities.roundDecimal(lapDataObject.getMaxHeartRate(), 0);
                data = "" + heartRate;
                break;
            }

            // The lap number is shown as the getter returns it, with no missing-value check.
            case LAP_NUMBER:
                data = "" + lapDataObject.getLapNumber();
                break;

            case LAP_POWER_AVG: {
                if (Double.isNaN(lapDataObject.getAveragePower()))
                    break;
                int power = (int) MathUtilities.roundDecimal(lapDataObject.getAveragePower(), 0);
                data = "" + power;
                break;
            }

            case LAP_POWER_AVG_FTP: {
                if (Double.isNaN(lapDataObject.getAverageFTP()))
                    break;
                int power = (int) MathUtilities.roundDecimal(lapDataObject.getAverageFTP(), 0);
                data = "" + power;
                break;
            }

            case LAP_POWER_MAX: {
                if (Double.isNaN(lapDataObject.getMaxPower()))
                    break;
                int power = (int) MathUtilities.roundDecimal(lapDataObject.getMaxPower(), 0);
                data = "" + power;
                break;
            }

            case LAP_POWER_NORMALIZED: {
                if (Double.isNaN(lapDataObject.getNormalizedPower()))
                    break;
                int power = (int) MathUtilities.roundDecimal(lapDataObject.getNormalizedPower(), 0);
                data = "" + power;
                break;
            }

            // Average speeds are converted with convertMsToKphOrMph, which takes the measurement
            // system itself, so the stored average is handled as meters per second before rounding
            // to one decimal.
            case LAP_SPEED_AVG: {
                if (Double.isNaN(lapDataObject.getAverageSpeed()))
                    break;
                double speed = MathUtilities.convertMsToKphOrMph(lapDataObject.getAverageSpeed(), activityDataObject.getMeasurementSystem());
                data = "" + MathUtilities.roundDecimal(speed, 1);
                break;
            }

            // Maximum lap speed follows the SPEED pattern, not the average: in metric the stored
            // value is shown rounded, and in imperial it is passed through convertKmToMiles, which
            // treats it as already being in km per hour.
            case LAP_SPEED_MAX: {
                if (Double.isNaN(lapDataObject.getMaxSpeed()))
                    break;
                if (activityDataObject.getMeasurementSystem() == 0) {
                    data = "" + MathUtilities.roundDecimal(lapDataObject.getMaxSpeed(), 1);
                } else {
                    double speed = MathUtilities.roundDecimal(MathUtilities.convertKmToMiles(lapDataObject.getMaxSpeed()), 1);
                    data = "" + speed;
                }
                break;
            }

            // A start time of -1 marks an unset time and keeps "--"; any other value is formatted
            // as hours, minutes and seconds by getTimeHhMmSs.
            case LAP_TIME_START: {
                if (lapDataObject.getStartTime() != -1) {
                    data = DateTimeUtilities.getTimeHhMmSs(lapDataObject.getStartTime());
                }
                break;
            }

            // Timer and elapsed times have no sentinel check, so convertTimeToString formats
            // whatever value the lap holds, including zero.
            case LAP_TIME_TIMER: {
                data = DateTimeUtilities.convertTimeToString(lapDataObject.getTotalTimerTime());
                break;
            }

            case LAP_TIME_TOTAL_ELAPSED: {
                data = DateTimeUtilities.convertTimeToString(lapDataObject.getTotalElapsedTime());
                break;
            }

            // The total lap count comes from the activity object, not the lap object, so it works
            // without a lap.
            case LAPS_TOTAL: {
                data = "" + activityDataObject.getLaps();
                break;
            }

            // Per-pedal smoothness is preferred. If either side is NaN, the code falls back to the
            // combined value shown as a single number. Only when the combined value is also NaN
            // does "--" remain. With both sides present, 23 and 25 show "23 | 25".
            case POWER_PEDAL_SMOOTHNESS: {
                // One missing side is enough to drop to the combined value, so a left/right pair
                // is never shown with a gap on one side.
                if (Double.isNaN(activityDataObject.getLeftPedalSmoothness()) || Double.isNaN(activityDataObject.getRightPedalSmoothness())) {
                    if (Double.isNaN(activityDataObject.getCombinedPedalSmoothness())) {
                        break;
                    }
                    int smoothness = (int) MathUtilities.roundDecimal(activityDataObject.getCombinedPedalSmoothness(), 0);
                    data = "" + smoothness;
                    break;
                }
                int left = (int) MathUtilities.roundDecimal(activityDataObject.getLeftPedalSmoothness(), 0);
                int right = (int) MathUtilities.roundDecimal(activityDataObject.getRightPedalSmoothness(), 0);
                data = left + " | " + right;
                break;
            }

            // Power fields in watts are unit-free and only rounded to whole numbers; the
            // measurement system plays no part.
            case POWER: {
                if (Double.isNaN(activityDataObject.getPower()))
                    break;
                int power = (int) MathUtilities.roundDecimal(activityDataObject.getPower(), 0);
                data = "" + power;
                break;
            }

            case POWER_FTP: {
                if (Double.isNaN(activityDataObject.getPowerFTP()))
                    break;
                int power = (int) MathUtilities.roundDecimal(activityDataObject.getPowerFTP(), 0);
                data = "" + power;
                break;
            }

            case POWER_3_SEC: {
                if (Double.isNaN(activityDataObject.getPower3Sec()))
                    break;
                int power = (int) MathUtilities.roundDecimal(activityDataObject.getPower3Sec(), 0);
                data = "" + power;
                break;
            }

            case POWER_30_SEC: {
                if (Double.isNaN(activityDataObject.getPower30Sec()))
                    break;
                int power = (int) MathUtilities.roundDecimal(activityDataObject.getPower30Sec(), 0);
                data = "" + power;
                break;
            }

            case POWER_AVG: {
                if (Double.isNaN(activityDataObject.getAveragePower()))
                    break;
                int power = (int) MathUtilities.roundDecimal(activityDataObject.getAveragePower(), 0);
                data = "" + power;
                break;
            }

            // Same left/right split as the lap balance, using the activity-wide average balance
            // instead.
            case POWER_AVG_BALANCE: {
                if (Double.isNaN(activityDataObject.getAverageLeftRightBalance()))
                    break;
                int left = (int) MathUtilities.roundDecimal(activityDataObject.getAverageLeftRightBalance(), 0);
                data = left + " | " + (100 - left);
                break;
            }

            case POWER_BALANCE: {
                if (Double.isNaN(activityDataObject.getLeftRightBalance()))
                    break;
                int left = (int) MathUtilities.roundDecimal(activityDataObject.getLeftRightBalance(), 0);
                data = left + " | " + (100 - left);
                break;
            }

            case POWER_BALANCE_3_SEC: {
                if (Double.isNaN(activityDataObject.getLeftRightBalance3Sec()))
                    break;
                int left = (int) MathUtilities.roundDecimal(activityDataObject.getLeftRightBalance3Sec(), 0);
                data = left + " | " + (100 - left);
                break;
            }

            case POWER_BALANCE_30_SEC: {
                if (Double.isNaN(activityDataObject.getLeftRightBalance30Sec()))
                    break;
                int left = (int) MathUtilities.roundDecimal(activityDataObject.getLeftRightBalance30Sec(), 0);
                data = left + " | " + (100 - left);
                break;
            }

            // Left power splits total power by the balance percentage, so both the power and the
            // balance must be present. For example, 250 W at a balance of 52 gives 250 × 0.52 =
            // 130 W.
            case POWER_LEFT: {
                if (Double.isNaN(activityDataObject.getPower()) || Double.isNaN(activityDataObject.getLeftRightBalance()))
                    break;
                // The balance is divided by 100 as a double, so 52 becomes 0.52 before the
                // multiplication and the int cast applies only to the rounded result.
                int power = (int) MathUtilities.roundDecimal(activityDataObject.getPower() * (activityDataObject.getLeftRightBalance() / 100), 0);
                data = "" + power;
                break;
            }

            case POWER_LEFT_3_SEC: {
                if (Double.isNaN(activityDataObject.getPower3Sec()) || Double.isNaN(activityDataObject.getLeftRightBalance3Sec()))
                    break;
                int power = (int) MathUtilities.roundDecimal(activityDataObject.getPower3Sec() * (activityDataObject.getLeftRightBalance3Sec() / 100), 0);
                data = "" + power;
                break;
            }

            case POWER_LEFT_30_SEC: {
                if (Double.isNaN(activityDataObject.getPower30Sec()) || Double.isNaN(activityDataObject.getLeftRightBalance30Sec()))
                    break;
                int power = (int) MathUtilities.roundDecimal(activityDataObject.getPower30Sec() * (activityDataObject.getLeftRightBalance30Sec() / 100), 0);
                data = "" + power;
                break;
            }

            // Right power uses the remainder of the balance. The same 250 W at 52 gives 250 × (100
            // − 52) / 100 = 120 W, so left plus right equals the total before rounding.
            case POWER_RIGHT: {
                if (Double.isNaN(activityDataObject.getPower()) || Double.isNaN(activityDataObject.getLeftRightBalance()))
                    break;
                // 100d keeps the subtraction in floating point, so a fractional balance such as
                // 52.4 still gives 47.6 for the right side.
                int right = (int) MathUtilities.roundDecimal(activityDataObject.getPower() * ((100d - activityDataObject.getLeftRightBalance()) / 100), 0);
                data = "" + right;
                break;
            }

            case POWER_RIGHT_3_SEC: {
                if (Double.isNaN(activityDataObject.getPower3Sec()) || Double.isNaN(activityDataObject.getLeftRightBalance3Sec()))
                    break;
                int power = (int) MathUtilities.roundDecimal(activityDataObject.getPower3Sec() * ((100d - activityDataObject.getLeftRightBalance3Sec()) / 100), 0);
                data = "" + power;
                break;
            }

            case POWER_RIGHT_30_SEC: {
                if (Double.isNaN(activityDataObject.getPower30Sec()) || Double.isNaN(activityDataObject.getLeftRightBalance30Sec()))
                    break;
                int power = (int) MathUtilities.roundDecimal(activityDataObject.getPower30Sec() * ((100d - activityDataObject.getLeftRightBalance30Sec()) / 100), 0);
                data = "" + power;
                break;
            }

            case POWER_MAX: {
                if (Double.isNaN(activityDataObject.getMaxPower()))
                    break;
                int power = (int) MathUtilities.roundDecimal(activityDataObject.getMaxPower(), 0);
                data = "" + power;
                break;
            }

            case POWER_NORMALIZED_POWER: {
                if (Double.isNaN(activityDataObject.getNormalizedPower()))
                    break;
                int power = (int) MathUtilities.roundDecimal(activityDataObject.getNormalizedPower(), 0);
                data = "" + power;
                break;
            }

            // Watts per kilogram keep one decimal, so 3.456 is shown as "3.5".
            case POWER_WATTS_PER_KG: {
                if (Double.isNaN(activityDataObject.getPowerWattsPerKg()))
                    break;
                double wattsKg = MathUtilities.roundDecimal(activityDataObject.getPowerWattsPerKg(), 1);
                data = "" + wattsKg;
                break;
            }

            // The intensity factor keeps two decimals, the finest precision of any numeric field
            // here apart from coordinates.
            case INTENSITY_FACTOR: {
                if (Double.isNaN(activityDataObject.getIntensityFactor()))
                    break;
                double factor = MathUtilities.roundDecimal(activityDataObject.getIntensityFactor(), 2);
                data = "" + factor;
                break;
            }

            case TRAINING_STRESS_SCORE: {
                if (Double.isNaN(activityDataObject.getTrainingStressScore()))
                    break;
                int stressScore = (int) MathUtilities.roundDecimal(activityDataObject.getTrainingStressScore(), 0);
                data = "" + stressScore;
                break;
            }

            // Torque effectiveness needs both sides. Unlike pedal smoothness, there is no combined
            // fallback, so one missing side leaves "--".
            case POWER_TORQUE_EFFECTIVENESS: {
                if (Double.isNaN(activityDataObject.getLeftTorqueEffectiveness()) || Double.isNaN(activityDataObject.getRightTorqueEffectiveness()))
                    break;
                int left = (int) MathUtilities.roundDecimal(activityDataObject.getLeftTorqueEffectiveness(), 0);
                int right = (int) MathUtilities.roundDecimal(activityDataObject.getRightTorqueEffectiveness(), 0);
                data = left + " | " + right;
                break;
            }

            case RELATIVE_HUMIDITY: {
                if (Double.isNaN(activityDataObject.getHumidity()))
                    break;
                int humidity = (int) MathUtilities.roundDecimal(activityDataObject.getHumidity(), 0);
                data = "" + humidity;
                break;
            }

            // Current speed is shown as stored in metric and through convertKmToMiles in imperial,
            // so it is handled as km per hour, unlike SPEED_AVG, which converts from meters per
            // second.
            case SPEED: {
                if (Double.isNaN(activityDataObject.getSpeed()))
                    break;
                if (activityDataObject.getMeasurementSystem() == 0) {
                    data = "" + MathUtilities.roundDecimal(activityDataObject.getSpeed(), 1);
                } else {
                    double miles = MathUtilities.roundDecimal(MathUtilities.convertKmToMiles(activityDataObject.getSpeed()), 1);
                    data = "" + miles;
                }
                break;
            }

            // The average speed is converted for the measurement system first and rounded after,
            // so the single decimal applies to the displayed unit.
            case SPEED_AVG: {
                if (Double.isNaN(activityDataObject.getAverageSpeed()))
                    break;
                double speed = MathUtilities.convertMsToKphOrMph(activityDataObject.getAverageSpeed(), activityDataObject.getMeasurementSystem());
                data = "" + MathUtilities.roundDecimal(speed, 1);
                break;
            }

            // Maximum speed follows the same km-per-hour handling as SPEED, with one decimal in
            // either system.
            case SPEED_MAX: {
                if (Double.isNaN(activityDataObject.getMaxSpeed()))
                    break;
                if (activityDataObject.getMeasurementSystem() == 0) {
                    data = "" + MathUtilities.roundDecimal(activityDataObject.getMaxSpeed(), 1);
                } else {
                    double miles = MathUtilities.roundDecimal(MathUtilities.convertKmToMiles(activityDataObject.getMaxSpeed()), 1);
                    data = "" + miles;
                }
                break;
            }

            // Temperature is stored in Celsius. Metric shows it rounded, and imperial converts it
            // first, so 20 °C shows "68".
            case TEMPERATURE: {
                if (Double.isNaN(activityDataObject.getTemperature()))
                    break;
                if (activityDataObject.getMeasurementSystem() == 0) {
                    int temperature = (int) MathUtilities.roundDecimal(activityDataObject.getTemperature(), 0);
                    data = "" + temperature;
                } else {
                    // The conversion happens before rounding, so precision is a whole Fahrenheit
                    // degree rather than a converted whole Celsius degree.
                    int temperature = (int) MathUtilities.roundDecimal(MathUtilities.convertCelciusToFahrenheit(activityDataObject.getTemperature()), 0);
                    data = "" + temperature;
                }
                break;
            }

            // Reads the wall clock at the moment of the call and ignores both data objects, so it
            // changes each time the view is refreshed.
            case TIME: {
                data = DateTimeUtilities.getTimeHhMm(System.currentTimeMillis());
                break;
            }

            // Uses the same -1 sentinel as the lap start time to keep "--" before the activity has
            // a start.
            case TIME_START: {
                if (activityDataObject.getStartTime() != -1) {
                    data = DateTimeUtilities.getTimeHhMmSs(activityDataObject.getStartTime());
                }
                break;
            }

            // Formats the activity's timer time, which is passed on without a check, so a fresh
            // activity shows whatever convertTimeToString makes of its initial value.
            case TIME_TIMER: {
                data = DateTimeUtilities.convertTimeToString(activityDataObject.getTotalTimerTime());
                break;
            }

            case TIME_TOTAL_ELAPSED: {
                data = DateTimeUtilities.convertTimeToString(activityDataObject.getTotalElapsedTime());
                break;
            }

            // Sunrise is already a formatted string, so an empty value keeps "--". The isEmpty
            // call requires the getter to return a non-null string.
            case TIME_SUNRISE: {
                if (activityDataObject.getSunrise().isEmpty())
                    break;
                data = activityDataObject.getSunrise();
                break;
            }

            // Handled the same way as sunrise: the stored text is shown as is unless it is empty.
            case TIME_SUNSET: {
                if (activityDataObject.getSunset().isEmpty())
                    break;
                data = activityDataObject.getSunset();
                break;
            }

            // The guard checks the current heart rate, while the shown value comes from
            // getHeartRatePercentageMax, so the percentage appears only while a heart rate reading
            // exists.
            case HEART_RATE_PERCENTAGE_MAX: {
                if (Double.isNaN(activityDataObject.getHeartRate()))
                    break;
                int heartRatePercentage = (int) MathUtilities.roundDecimal(activityDataObject.getHeartRatePercentageMax(), 0);
                data = "" + heartRatePercentage;
                break;
            }

            // Battery level comes from the device, not from the data objects, and is read fresh on
            // every call.
            case BATTERY: {
                // The system service is looked up through the application context held by
                // JepsterManager, so that context must be set before this case runs.
                BatteryManager batteryManager = (BatteryManager) JepsterManager.getAppContext().getSystemService(Context.BATTERY_SERVICE);
                // BATTERY_PROPERTY_CAPACITY gives the remaining charge as a whole percentage, so
                // no rounding is needed.
                int percentage = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                data = "" + percentage;
                break;
            }

            // The 3-second and 30-second torque cases repeat the rule of
            // POWER_TORQUE_EFFECTIVENESS: both sides present, or "--".
            case POWER_TORQUE_EFF_3_SEC: {
                if (Double.isNaN(activityDataObject.getLeftTorqueEffectiveness3Sec()) || Double.isNaN(activityDataObject.getRightTorqueEffectiveness3Sec()))
                    break;
                int left = (int) MathUtilities.roundDecimal(activityDataObject.getLeftTorqueEffectiveness3Sec(), 0);
                int right = (int) MathUtilities.roundDecimal(activityDataObject.getRightTorqueEffectiveness3Sec(), 0);
                data = left + " | " + right;
                break;
            }

            case POWER_TORQUE_EFF_30_SEC: {
                if (Double.isNaN(activityDataObject.getLeftTorqueEffectiveness30Sec()) || Double.isNaN(activityDataObject.getRightTorqueEffectiveness30Sec()))
                    break;
                int left = (int) MathUtilities.roundDecimal(activityDataObject.getLeftTorqueEffectiveness30Sec(), 0);
                int right = (int) MathUtilities.roundDecimal(activityDataObject.getRightTorqueEffectiveness30Sec(), 0);
                data = left + " | " + right;
                break;
            }

            // Same left/right-then-combined fallback as POWER_PEDAL_SMOOTHNESS, using the 3-second
            // values; the 30-second case below does the same with its own getters.
            case POWER_PEDAL_SMOOTH_3_SEC: {
                if (Double.isNaN(activityDataObject.getLeftPedalSmoothness3Sec()) || Double.isNaN(activityDataObject.getRightPedalSmoothness3Sec())) {
                    if (Double.isNaN(activityDataObject.getCombinedPedalSmoothness3Sec())) {
                        break;
                    }
                    int smoothness = (int) MathUtilities.roundDecimal(activityDataObject.getCombinedPedalSmoothness3Sec(), 0);
                    data = "" + smoothness;
                    break;
                }
                int left = (int) MathUtilities.roundDecimal(activityDataObject.getLeftPedalSmoothness3Sec(), 0);
                int right = (int) MathUtilities.roundDecimal(activityDataObject.getRightPedalSmoothness3Sec(), 0);
                data = left + " | " + right;
                break;
            }

            case POWER_PEDAL_SMOOTH_30_SEC: {
                if (Double.isNaN(activityDataObject.getLeftPedalSmoothness30Sec()) || Double.isNaN(activityDataObject.getRightPedalSmoothness30Sec())) {
                    if (Double.isNaN(activityDataObject.getCombinedPedalSmoothness30Sec())) {
                        break;
                    }
                    int smoothness = (int) MathUtilities.roundDecimal(activityDataObject.getCombinedPedalSmoothness30Sec(), 0);
                    data = "" + smoothness;
                    break;
                }
                int left = (int) MathUtilities.roundDecimal(activityDataObject.getLeftPedalSmoothness30Sec(), 0);
                int right = (int) MathUtilities.roundDecimal(activityDataObject.getRightPedalSmoothness30Sec(), 0);
                data = left + " | " + right;
                break;
            }

            // The grade of the upcoming section keeps one decimal, unlike ALTITUDE_GRADE, which is
            // rounded to a whole number.
            case ALTITUDE_AVG_GRADE_SECTION: {
                if (Double.isNaN(activityDataObject.getGradeNextMeters()))
                    break;
                double pct = MathUtilities.roundDecimal(activityDataObject.getGradeNextMeters(), 1);
                data = "" + pct;
                break;
            }

            // Returns an empty string instead of "--", so this field shows no text at all.
            case BELL: {
                data = "";
                break;
            }

            // The segment name is returned directly with no check, so it replaces the placeholder
            // even when it is empty.
            case SEGMENT_NAME: {
                data = activityDataObject.getSegmentName();
                break;
            }

            // A segment time of -1 marks no active timing and keeps "--".
            case SEGMENT_TIME: {
                if (activityDataObject.getSegmentTime() == -1)
                    break;
                data = DateTimeUtilities.convertTimeToString(activityDataObject.getSegmentTime());
                break;
            }

            // All segment distances go through getRoundedDistance with the activity's measurement
            // system after a NaN check.
            case SEGMENT_DISTANCE_SINCE_START: {
                if (Double.isNaN(activityDataObject.getSegmentDistanceSinceStart()))
                    break;
                data = "" + MathUtilities.getRoundedDistance(activityDataObject.getSegmentDistanceSinceStart(), activityDataObject.getMeasurementSystem());
                break;
            }

            case SEGMENT_DISTANCE_TO_START: {
                if (Double.isNaN(activityDataObject.getSegmentDistanceToStart()))
                    break;
                data = "" + MathUtilities.getRoundedDistance(activityDataObject.getSegmentDistanceToStart(), activityDataObject.getMeasurementSystem());
                break;
            }

            case SEGMENT_DISTANCE_TO_END: {
                if (Double.isNaN(activityDataObject.getSegmentDistanceToEnd()))
                    break;
                data = "" + MathUtilities.getRoundedDistance(activityDataObject.getSegmentDistanceToEnd(), activityDataObject.getMeasurementSystem());
                break;
            }

            case SEGMENT_DISTANCE_PR: {
                if (Double.isNaN(activityDataObject.getSegmentDistancePr()))
                    break;
                data = "" + MathUtilities.getRoundedDistance(activityDataObject.getSegmentDistancePr(), activityDataObject.getMeasurementSystem());
                break;
            }

            case SEGMENT_DISTANCE_SECOND: {
                if (Double.isNaN(activityDataObject.getSegmentDistanceSecond()))
                    break;
                data = "" + MathUtilities.getRoundedDistance(activityDataObject.getSegmentDistanceSecond(), activityDataObject.getMeasurementSystem());
                break;
            }

            case SEGMENT_DISTANCE_THIRD: {
                if (Double.isNaN(activityDataObject.getSegmentDistanceThird()))
                    break;
                data = "" + MathUtilities.getRoundedDistance(activityDataObject.getSegmentDistanceThird(), activityDataObject.getMeasurementSystem());
                break;
            }

            // Shows the time difference to the segment record as a signed minutes-and-seconds
            // string. The sign is chosen from the raw delta, and the magnitude is formatted
            // separately.
            case SEGMENT_TIME_PR: {
                if (Double.isNaN(activityDataObject.getSegmentTimePrDelta()))
                    break;

                // Zero and negative deltas both get "-", so an exact tie shows as "-" followed by
                // a zero time.
                String prefix = "+";
                if (activityDataObject.getSegmentTimePrDelta() <= 0)
                    prefix = "-";

                // The delta is cast to long before Math.abs, which truncates any fraction toward
                // zero. For example, -75.8 becomes -75 and is formatted as 75 with a "-" prefix.
                data = prefix + DateTimeUtilities.convertTimeToStringMmSs(Math.abs((long) activityDataObject.getSegmentTimePrDelta()));
                break;
            }

            // Same sign-and-magnitude formatting as SEGMENT_TIME_PR, measured against the
            // second-best time.
            case SEGMENT_TIME_SECOND: {
                if (Double.isNaN(activityDataObject.getSegmentTimeSecondDelta()))
                    break;

                String prefix = "+";
                if (activityDataObject.getSegmentTimeSecondDelta() <= 0)
                    prefix = "-";

                data = prefix + DateTimeUtilities.convertTimeToStringMmSs(Math.abs((long) activityDataObject.getSegmentTimeSecondDelta()));
                break;
            }

            // Same formatting again, measured against the third-best time.
            case SEGMENT_TIME_THIRD: {
                if (Double.isNaN(activityDataObject.getSegmentTimeThirdDelta()))
                    break;

                String prefix = "+";
                if (activityDataObject.getSegmentTimeThirdDelta() <= 0)
                    prefix = "-";

                data = prefix + DateTimeUtilities.convertTimeToStringMmSs(Math.abs((long) activityDataObject.getSegmentTimeThirdDelta()));
                break;
            }

            // Multiplies average power in watts by the timer time converted to hours, giving
            // watt-hours, then by 3.6 to reach kilojoules. For example, 200 W over 1 h gives 200 ×
            // 1 × 3.6 = 720.
            case ENERGY_CALORIES: {
                if (Double.isNaN(activityDataObject.getAveragePower()))
                    break;
                // The int cast truncates rather than rounds, so 719.9 shows as "719".
                int calories = (int) (activityDataObject.getAveragePower() * DateTimeUtilities.getTimeInHours(activityDataObject.getTotalTimerTime()) * 3.6);
                data = "" + calories;
                break;
            }

            // Uses the same expression and units as ENERGY_CALORIES, so both fields display the
            // same number for the same inputs.
            case ENERGY_WORK: {
                if (Double.isNaN(activityDataObject.getAveragePower()))
                    break;
                int joules = (int) (activityDataObject.getAveragePower() * DateTimeUtilities.getTimeInHours(activityDataObject.getTotalTimerTime()) * 3.6);
                data = "" + joules;
                break;
            }

            // The remaining step time is formatted as minutes and seconds; NaN means no workout
            // step is active.
            case WORKOUT_DURATION_LEFT: {
                if (Double.isNaN(activityDataObject.getWorkoutStepDurationTimeLeft()))
                    break;
                data = DateTimeUtilities.convertTimeToStringMmSs(activityDataObject.getWorkoutStepDurationTimeLeft());
                break;
            }

            // The cadence target is truncated by the int cast rather than rounded, so 89.7 shows
            // "89".
            case WORKOUT_CADENCE_TARGET: {
                if (Double.isNaN(activityDataObject.getWorkoutStepCadence()))
                    break;
                data = "" + (int) activityDataObject.getWorkoutStepCadence();
                break;
            }

            // The placeholder is kept only when both limits are NaN. If just one is NaN, Java's
            // int cast turns it into 0, so a step with only a high limit of 250 shows "0 | 250".
            case WORKOUT_POWER_LIMITS: {
                if (Double.isNaN(activityDataObject.getWorkoutStepPowerLow()) && Double.isNaN(activityDataObject.getWorkoutStepPowerHigh()))
                    break;
                // Each limit is truncated to an int separately before joining, giving "low |
                // high".
                data = (int) activityDataObject.getWorkoutStepPowerLow() + " | " + (int) activityDataObject.getWorkoutStepPowerHigh();
                break;
            }

            // The instruction text is returned as stored, with no placeholder check.
            case WORKOUT_INSTRUCTION: {
                data = activityDataObject.getWorkoutStepInstruction();
                break;
            }
        }
        // Returns either the placeholder or the text set by the matching case; the string is never
        // null except where a getter that is returned directly gives null.
        return data;
    }

    /**
     * Maps a bearing in degrees to one of eight compass points by splitting the circle into
     * 45-degree sectors centred on each point.
     */
    public static String getCardinalDirection(double bearing) {
        // "N" appears twice so that bearings that round up to the ninth slot still read north. For
        // example, 350 / 45 ≈ 7.78 rounds to 8, giving "N" rather than an index past the end.
        String[] directions = {"N", "NE", "E", "SE", "S", "SW", "W", "NW", "N"};
        // Math.abs runs before the modulo, so a negative bearing is mirrored: -90 becomes 90 and
        // shows "E". The modulo keeps any magnitude within 0 to 360, and with rounding the index
        // stays from 0 to 8.
        return directions[(int) Math.round(((Math.abs(bearing) % 360) / 45))];
    }

    /**
     * Shifts a millisecond instant by the device's default time zone offset at that instant, so
     * the offset used includes daylight saving. With an offset of one hour, 3600000 ms is added.
     */
    public static long getTimeZoneCorrectedTime(long timeToCorrect) {
        // Zero is passed through unchanged, so an unset time stays 0 instead of turning into the
        // zone offset.
        if (timeToCorrect == 0) {
            return 0;
        }
        // getOffset is asked about the instant being corrected, not the current time, so a
        // timestamp from a different daylight-saving period gets its own offset.
        return timeToCorrect + TimeZone.getDefault().getOffset(timeToCorrect);
    }

    /**
     * Field ids that getData switches on. They run from 0 to 101 with no gaps, and each must be
     * distinct because they are case labels in one switch. Adding a field needs a new unique id
     * here and a matching case in getData, or it will show "--".
     */
    public static final int ALTITUDE = 0;
    public static final int ALTITUDE_GRADE = 1;
    public static final int ALTITUDE_ASCENT = 2;
    public static final int POWER_BALANCE = 3;
    public static final int POWER_AVG_BALANCE = 4;
    public static final int CADENCE = 5;
    public static final int CADENCE_AVG = 6;
    public static final int CADENCE_MAX = 7;
    public static final int ALTITUDE_DESCENT = 8;
    public static final int DISTANCE_TO_COURSE = 9;
    public static final int DISTANCE_TO_END = 10;
    public static final int DISTANCE_TO_NEXT = 11;
    public static final int DISTANCE_TO_START = 12;
    public static final int GPS_ACCURACY = 13;
    public static final int GPS_BEARING = 14;
    public static final int GPS_LATITUDE = 15;
    public static final int GPS_LONGITUDE = 16;
    public static final int GPS_START_LAT = 17;
    public static final int GPS_START_LONG = 18;
    public static final int HEART_RATE = 19;
    public static final int HEART_RATE_AVG = 20;
    public static final int HEART_RATE_MAX = 21;
    public static final int HEART_RATE_ZONE = 22;

    /**
     * Ids from here on include the lap-scoped fields, which read lapDataObject, mixed with later
     * activity fields; the LAP_ prefix, not the number range, marks which object a field reads.
     */
    public static final int LAP_ALTITUDE_ASCENT = 23;
    public static final int LAP_POWER_AVG_BALANCE = 24;
    public static final int LAP_CADENCE_AVG = 25;
    public static final int LAP_CADENCE_MAX = 26;
    public static final int LAP_ALTITUDE_DESCENT = 27;
    public static final int LAP_DISTANCE = 28;
    public static final int LAP_GPS_START_LAT = 29;
    public static final int LAP_GPS_START_LONG = 30;
    public static final int LAP_HEART_RATE_AVG = 31;
    public static final int LAP_HEART_RATE_MAX = 32;
    public static final int LAP_NUMBER = 33;
    public static final int LAP_POWER_AVG = 34;
    public static final int LAP_POWER_MAX = 35;
    public static final int LAP_SPEED_AVG = 36;
    public static final int LAP_SPEED_MAX = 37;
    public static final int LAP_TIME_START = 38;
    public static final int LAP_TIME_TIMER = 39;
    public static final int LAP_TIME_TOTAL_ELAPSED = 40;
    public static final int LAPS_TOTAL = 41;
    public static final int POWER_PEDAL_SMOOTHNESS = 42;
    public static final int POWER = 43;
    public static final int POWER_FTP = 44;
    public static final int POWER_3_SEC = 45;
    public static final int POWER_30_SEC = 46;
    public static final int POWER_AVG = 47;
    public static final int POWER_LEFT = 48;
    public static final int POWER_MAX = 49;
    public static final int POWER_RIGHT = 50;
    public static final int POWER_WATTS_PER_KG = 51;
    public static final int RELATIVE_HUMIDITY = 52;
    public static final int SPEED = 53;
    public static final int SPEED_AVG = 54;
    public static final int SPEED_MAX = 55;
    public static final int TEMPERATURE = 56;
    public static final int TIME = 57;
    public static final int TIME_START = 58;
    public static final int TIME_TIMER = 59;
    public static final int TIME_TOTAL_ELAPSED = 60;
    public static final int POWER_TORQUE_EFFECTIVENESS = 61;
    public static final int DISTANCE_TRIP = 62;
    public static final int HEART_RATE_PERCENTAGE_MAX = 63;
    public static final int TIME_SUNRISE = 64;
    public static final int TIME_SUNSET = 65;
    public static final int POWER_LEFT_3_SEC = 66;
    public static final int POWER_LEFT_30_SEC = 67;
    public static final int POWER_RIGHT_3_SEC = 68;
    public static final int POWER_RIGHT_30_SEC = 69;
    public static final int POWER_BALANCE_3_SEC = 70;
    public static final int POWER_BALANCE_30_SEC = 71;
    public static final int POWER_TORQUE_EFF_3_SEC = 72;
    public static final int POWER_TORQUE_EFF_30_SEC = 73;
    public static final int POWER_PEDAL_SMOOTH_3_SEC = 74;
    public static final int POWER_PEDAL_SMOOTH_30_SEC = 75;
    public static final int LAP_POWER_AVG_FTP = 76;
    public static final int DISTANCE_TO_TOP = 77;
    public static final int ALTITUDE_AVG_GRADE_SECTION = 78;
    public static final int POWER_NORMALIZED_POWER = 79;
    public static final int INTENSITY_FACTOR = 80;
    public static final int TRAINING_STRESS_SCORE = 81;
    public static final int LAP_POWER_NORMALIZED = 82;
    public static final int BATTERY = 83;
    public static final int BELL = 84;
    public static final int SEGMENT_NAME = 85;
    public static final int SEGMENT_TIME = 86;
    public static final int SEGMENT_DISTANCE_SINCE_START = 87;
    public static final int SEGMENT_DISTANCE_TO_START = 88;
    public static final int SEGMENT_DISTANCE_TO_END = 89;
    public static final int SEGMENT_DISTANCE_PR = 90;
    public static final int SEGMENT_DISTANCE_SECOND = 91;
    public static final int SEGMENT_DISTANCE_THIRD = 92;
    public static final int SEGMENT_TIME_PR = 93;
    public static final int SEGMENT_TIME_SECOND = 94;
    public static final int SEGMENT_TIME_THIRD = 95;
    public static final int ENERGY_CALORIES = 96;
    public static final int ENERGY_WORK = 97;
    public static final int WORKOUT_DURATION_LEFT = 98;
    public static final int WORKOUT_INSTRUCTION = 99;
    public static final int WORKOUT_POWER_LIMITS = 100;
    public static final int WORKOUT_CADENCE_TARGET = 101;
}
