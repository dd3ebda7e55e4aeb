package com.belrivan.bico.utilities;

import com.belrivan.bico.objects.AltitudeDataObject;
import com.belrivan.bico.objects.DistanceDataObject;

import java.util.ArrayList;

public class AltitudeUtilities {

    /**
     * Sliding window: appends at the end and drops index 0 once the size exceeds maxSize, so the
     * oldest entry is always first. Only one item is removed per call, so an already oversized
     * list is not trimmed down to maxSize.
     */
    public static void insertAltitudeDataObjectToList(AltitudeDataObject altitudeDataObject, ArrayList<AltitudeDataObject> altitudeArrayList, int maxSize) {
        // Insert data object in list
        altitudeArrayList.add(altitudeDataObject);

        // Remove oldest data object when list is larger then maxsize
        if (altitudeArrayList.size() > maxSize) {
            altitudeArrayList.remove(0);
        }
    }

    public static void insertDistanceDataObjectToList(DistanceDataObject distanceDataObject, ArrayList<DistanceDataObject> distanceArrayList, int maxSize) {
        // Insert data object in list
        distanceArrayList.add(distanceDataObject);

        // Remove oldest data object when list is larger then maxsize
        if (distanceArrayList.size() > maxSize) {
            distanceArrayList.remove(0);
        }
    }

    /**
     * Same window rule as above. numberOfItems is the maximum size kept.
     */
    public static void insertDoubleToList(double value, ArrayList<Double> arrayList, int numberOfItems) {
        // Insert value in arrayList
        arrayList.add(value);

        // Remove first item when array is larger than the maximum number of items to be stored
        if (arrayList.size() > numberOfItems) {
            arrayList.remove(0);
        }
    }

    /**
     * Times are in milliseconds, so the result is altitude units per second. Example: +5 over 2500
     * ms gives 5 * 1000 / 2500 = 2.0. Gives 0 for a null argument or equal times. The order is new
     * minus old.
     */
    public static double calculateVerticalSpeed(AltitudeDataObject newAltitudeDataObject, AltitudeDataObject oldAltitudeDataObject) {
        if (newAltitudeDataObject != null && oldAltitudeDataObject != null) {
            double altitudeDelta = (newAltitudeDataObject.getAltitude() - oldAltitudeDataObject.getAltitude());
            long timeDelta = newAltitudeDataObject.getTime() - oldAltitudeDataObject.getTime();

            if (timeDelta != 0) {
                return (altitudeDelta * 1000 / (timeDelta));
            }
        }

        return 0;
    }

}
