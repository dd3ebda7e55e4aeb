/*
 * Keeps a bounded history of air pressure readings and averages it, and converts between station
 * pressure, sea-level pressure and altitude. The two conversions use the standard-atmosphere
 * barometric formula and are exact inverses of each other.
 */
package com.belrivan.bico.utilities;

import com.belrivan.bico.objects.PressureDataObject;

import java.util.List;

public class PressureUtilities {

    /**
     * Removes at most one entry per call, so the list stays capped at 25 most recent readings when
     * every insert goes through here.
     */
    public static void insertPressureObjectToList(PressureDataObject airPressureDataObject, List<PressureDataObject> airPressureDataObjects) {
        synchronized (airPressureDataObjects) {
            airPressureDataObjects.add(airPressureDataObject);

            // Remove oldest air pressure data object if size is greater than 25
            if (airPressureDataObjects.size() > 25) {
                airPressureDataObjects.remove(0);
            }
        }
    }

    public static float getMovingAverage(List<PressureDataObject> airPressureDataObjects) {
        synchronized (airPressureDataObjects) {
            float sum = 0;
            int size = airPressureDataObjects.size();
            for (int index = 0; index < size; index++) {
                sum += airPressureDataObjects.get(index).getAirPressure();
            }
            // Plain arithmetic mean. For an empty list the float division 0f / 0 yields NaN rather
            // than throwing.
            return (sum / size);
        }
    }

    public static float calculateSeaLevelPressure(float pressure, float altitude) {
        float altInMeters = altitude;
        float temperatureLapseRate = 0.0065f;  // K/m
        float seaLevelTemperature = 288.15f;  // K

        // Equivalent to pressure · (1 + 0.0065·h / 288.15)^5.257. Example: 900 at 1000 m gives a
        // factor of about 1.1244, so the result is about 1012. Any pressure unit works, and the
        // result comes back in the same unit.
        return (pressure * (float)(Math.pow(1f - temperatureLapseRate * altInMeters / (seaLevelTemperature + temperatureLapseRate * altInMeters), -5.257f)));
    }

    public static float getAltitude(float seaLevelPressure, float pressure) {
        float temperatureLapseRate = 0.0065f;  // K/m
        float seaLevelTemperature = 288.15f;  // K

        // Inverts calculateSeaLevelPressure. Example: sea level 1012 and pressure 900 give
        // (1.1244^(1/5.257) - 1) · 288.15 / 0.0065 ≈ 1000 m. Equal pressures give 0.
        return (((float)Math.pow(seaLevelPressure / pressure, (1f / 5.257f)) - 1f) * seaLevelTemperature / temperatureLapseRate);
    }
}
