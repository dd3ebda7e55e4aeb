package com.belrivan.bico.utilities;

import com.goebl.simplify.PointExtractor;
import com.belrivan.bico.constants.Constants;
import com.belrivan.bico.objects.RecordEntity;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtilities {

    /**
     * Scales degrees by one million, so the simplification tolerance is in millionths of a degree:
     * 0.000001° becomes 1.0. Latitude is X and longitude is Y.
     */
    public static PointExtractor<RecordEntity> latLngPointExtractor = new PointExtractor<RecordEntity>() {
        @Override
        public double getX(RecordEntity point) {
            return point.getLatitude() * 1000000;
        }

        @Override
        public double getY(RecordEntity point) {
            return point.getLongitude() * 1000000;
        }
    };

    /**
     * Converts the distance from metric to imperial and rounds to 2 decimal places if < 10 and 1 decimal place if >= 10
     *
     * @param distance    the current distance value as a double
     * @param unitPosition 0 = Kph; 1 = Mph;
     * @return The rounded value
     */
    public static Double getRoundedDistance(double distance, int unitPosition) {

        double roundedDistance;

        // Distance arrives in meters, and any nonzero unitPosition gives miles. Precision is
        // picked after conversion but before rounding, so 9996 m becomes 10.0 and 12345 m becomes
        // 12.3.
        if (unitPosition == 0) {
            roundedDistance = distance / 1000; // Convert to km
        } else {
            roundedDistance = convertKmToMiles(distance / 1000); // Convert to miles
        }

        if (roundedDistance < 10) {
            return roundDecimal(roundedDistance, 2);
        } else {
            return roundDecimal(roundedDistance, 1);
        }
    }

    /**
     * Converts the distance from metric to imperial and rounds to 0 decimal places
     *
     * @param distance     the current distance value as a double
     * @param unitPosition 0 = Kph; 1 = Mph;
     * @return The rounded value
     */
    public static double getRoundedDistanceMetersFeet(double distance, int unitPosition) {
        double roundedDistance = distance; // Initialize in meters

        // Any nonzero unitPosition gives feet, so 1000 m becomes 3281.
        if (unitPosition != 0) {
            roundedDistance = convertMetersToFeet(distance); // Convert to feet
        }

        return roundDecimal(roundedDistance, 0);
    }

    /**
     * Round a double to a certain amount of decimal places
     *
     * @param value    The value being rounded
     * @param decimals The amount of decimals places it will round to
     * @return The rounded number
     */
    public static double roundDecimal(double value, final int decimals) {
        // BigDecimal cannot hold infinity or NaN and would throw, so those return 0.
        if (Double.isInfinite(value) || Double.isNaN(value))
            return 0;

        // new BigDecimal(double) rounds the exact binary value. roundDecimal(2.675, 2) gives 2.67,
        // because 2.675 is stored just below that.
        return new BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Round a double to a certain amount of decimal places
     *
     * @param value    The value being rounded
     * @param decimals The amount of decimals places it will round to
     * @return The rounded number
     */
    public static double roundDecimalModeUp(double value, final int decimals) {
        if (Double.isInfinite(value) || Double.isNaN(value))
            return 0;

        // UP rounds away from zero using the shortest decimal form of the double, so
        // roundDecimalModeUp(1.1, 2) gives 1.1.
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.UP).doubleValue();
    }

    /**
     * Converts meters per second to kilometres per hour or miles per hour depending on the unitPosition value
     *
     * @param meterPerSecondValue The current speed in meters per second
     * @param unitPosition         0 = Kph; 1 = Mph;
     * @return Speed as a double
     */
    public static double convertMsToKphOrMph(double meterPerSecondValue, int unitPosition) {
        // unitPosition must be a valid index of Constants.UNIT_MULTIPLIERS. The 3600 turns
        // per-second into per-hour.
        return meterPerSecondValue * 3600 * Constants.UNIT_MULTIPLIERS[unitPosition];
    }

    /**
     * Converts Celcius to Fahrenheit
     *
     * @param celcuisValue The current temperature in Celcius
     * @return The temperature in Fahrenheit as a double
     */
    public static double convertCelciusToFahrenheit(double celcuisValue) {
        // Example: 20 °C gives 68 °F.
        return Constants.CELCIUS_TO_FAHRENHEIT * celcuisValue + 32;
    }

    /**
     * Converts kilometres to miles
     *
     * @param distanceInKm The distance in km
     * @return The distance in miles as a double
     */
    public static double convertKmToMiles(double distanceInKm) {
        return distanceInKm * Constants.KM_TO_MILES;
    }

    /**
     * Converts meters to feet
     *
     * @param distanceInM The distance in meters
     * @return The distance in feet as a double
     */
    public static double convertMetersToFeet(double distanceInM) {
        return distanceInM * Constants.METER_TO_FEET;
    }

    /**
     * Converts mm to inches
     *
     * @param distanceInMm The distance in mm
     * @return The distance in inches as a double
     */
    public static double convertMmToInches(double distanceInMm) {
        return distanceInMm * Constants.MILLIMETER_TO_INCHES;
    }


}
