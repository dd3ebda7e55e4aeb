/*
 * Keeps rolling, time-stamped lists of power, left/right balance, pedal smoothness and torque
 * effectiveness readings, and computes time-weighted averages over them. Each insert method
 * appends a reading and drops leading entries that lag far behind it, so a list spans about thirty
 * seconds back from its newest stamp. Each average method then weights every reading by how much
 * of its interval overlaps a window ending at a reference time. checkIfPowerEventAvailable
 * compares a moment with the newest stamps of all four lists. Every method locks on the list it
 * touches, so writers and readers must share the same list object.
 */
package com.belrivan.bico.utilities;

import com.belrivan.bico.constants.Constants;
import com.belrivan.bico.objects.LeftRightBalanceDataObject;
import com.belrivan.bico.objects.PedalSmoothnessDataObject;
import com.belrivan.bico.objects.PowerDataObject;
import com.belrivan.bico.objects.TorqueEffectivenessDataObject;

import java.util.List;

/**
 * Stateless helpers: every piece of data lives in the lists the caller passes in, and timestamps
 * are compared with millisecond values from System.currentTimeMillis.
 */
public class PowerUtilities {

    /**
     * Appends the reading at the end and then trims from the front. This assumes readings arrive
     * in ascending timestamp order. Example with a 30 s window: the list holds stamps 0, 5 and 15
     * s and 40 s is added. The second entry (5 s) is 35 s older, so 0 is removed. The next second
     * entry (15 s) is only 25 s older, so trimming stops at 5, 15, 40. The oldest kept entry
     * therefore still reaches back past the 30 s cutoff.
     */
    public static void insertPowerObjectToList(PowerDataObject powerDataObject, List<PowerDataObject> powerDataObjects) {
        // Locking on the list itself keeps add and remove from interleaving with an average
        // computed on another thread. Code elsewhere that changes the same list must lock on the
        // same object to get that guarantee.
        synchronized (powerDataObjects) {
            // Add new object to list
            powerDataObjects.add(powerDataObject);

            // List must have at least 2 objects (to avoid index out of bounds)
            if (powerDataObjects.size() > 1) {
                // Keep removing the first object while the second object is more than 30 seconds older than the new object
                while (((powerDataObject.getTimeStamp()) - (powerDataObjects.get(1).getTimeStamp())) > Constants.THIRTY_SECONDS) {
                    // Removal shifts the next entry into index 1. Once the new reading itself sits
                    // at index 1 the difference is zero, so the loop ends with at least two
                    // entries as long as THIRTY_SECONDS is not negative.
                    powerDataObjects.remove(0);
                }
            }
        }
    }

    /**
     * Returns the time-weighted mean power over [referenceTime - milliseconds, referenceTime].
     * Each reading covers the interval from getTimeStamp() - getDeltaTimeStamp() up to
     * getTimeStamp(). Only the part of that interval inside the window counts, and it counts as
     * weight in milliseconds. Returns NaN when no weight is collected or any power is NaN.
     */
    public static double averagePower(int milliseconds, long referenceTime, List<PowerDataObject> powerDataObjects) {
        // Init local values
        double powers = 0.0;
        long time = 0;
        // Start of the averaging window; a reading must end at or after this point to count.
        long referenceTimeMinus = referenceTime - milliseconds;

        // Calculate power for last N milliseconds
        synchronized (powerDataObjects) {
            int size = powerDataObjects.size();
            // The whole list must span at least the requested duration from first to last stamp.
            // Otherwise nothing is summed and the result is NaN, so a half-filled list never
            // yields a partial-window average.
            if (size > 0 && (powerDataObjects.get(size-1).getTimeStamp() - powerDataObjects.get(0).getTimeStamp()) >= milliseconds) {
                for (int index = 0; index < size; index++) {
                    PowerDataObject powerDataObject = powerDataObjects.get(index);
                    // A reading stands for the interval just before its stamp. A deltaTimeStamp of
                    // 1000 at stamp 8000 covers 7000–8000.
                    long startTime = powerDataObject.getTimeStamp() - powerDataObject.getDeltaTimeStamp();
                    long endTime = powerDataObject.getTimeStamp();
                    // Overlap test with inclusive ends. A reading ending exactly at the window
                    // start passes but contributes a zero-length slice.
                    if (startTime <= referenceTime && endTime >= referenceTimeMinus) {
                        if (startTime < referenceTimeMinus) {
                            startTime = referenceTimeMinus;
                        }
                        if (endTime > referenceTime) {
                            endTime = referenceTime;
                        }
                        // Worked example for a 3000 ms window at reference 10000 (start 7000).
                        // Power 200 over 6000–8000 is clipped to 7000–8000, giving 1000 ms. Power
                        // 300 over 8000–11000 is clipped to 8000–10000, giving 2000 ms. The sum is
                        // 200·1000 + 300·2000 = 800000 over 3000 ms, so the mean is about 266.7. A
                        // reading over 5000–6000 ends before 7000 and is skipped.
                        long deltaTime = endTime - startTime;
                        powers += powerDataObject.getPower() * deltaTime;
                        time += deltaTime;
                    }
                }
            }
        }

        // Return average power
        if (Double.isNaN(powers) || (time <= 0)) {
            // time stays zero for an empty list, a span too short for the window, or no
            // overlapping readings. A single NaN power turns the whole sum into NaN, and both
            // cases are reported as NaN rather than as 0.
            return Double.NaN;
        } else {
            // The millisecond weights cancel, so the result is in the same unit as getPower().
            return powers / time;
        }
    }

    /**
     * Same append-then-trim rule as insertPowerObjectToList, applied to balance readings under the
     * balance list's own lock.
     */
    public static void insertBalanceObjectToList(LeftRightBalanceDataObject balanceDataObject, List<LeftRightBalanceDataObject> balanceDataObjects) {
        synchronized (balanceDataObjects) {
            // Add new object to list
            balanceDataObjects.add(balanceDataObject);

            // List must have at least 2 objects (to avoid index out of bounds)
            if (balanceDataObjects.size() > 1) {
                // Keep removing the first object while the second object is more than 30 seconds older than the new object
                while (((balanceDataObject.getTimeStamp()) - (balanceDataObjects.get(1).getTimeStamp())) > Constants.THIRTY_SECONDS) {
                    balanceDataObjects.remove(0);
                }
            }
        }
    }

    /**
     * Same window clipping, span guard and NaN rules as averagePower, weighting
     * getLeftRightBalance() by the overlapped milliseconds.
     */
    public static double averageBalance(int milliseconds, long referenceTime, List<LeftRightBalanceDataObject> balanceDataObjects) {
        // Init local values
        double averageBalance = 0.0;
        long time = 0;
        long referenceTimeMinus = referenceTime - milliseconds;

        // Calculate balance for last N milliseconds
        synchronized (balanceDataObjects) {
            int size = balanceDataObjects.size();
            if (size > 0 && (balanceDataObjects.get(balanceDataObjects.size()-1).getTimeStamp() - balanceDataObjects.get(0).getTimeStamp()) >= milliseconds) {
                for (int index = 0; index < balanceDataObjects.size(); index++) {
                    LeftRightBalanceDataObject balanceDataObject = balanceDataObjects.get(index);
                    long startTime = balanceDataObject.getTimeStamp() - balanceDataObject.getDeltaTimeStamp();
                    long endTime = balanceDataObject.getTimeStamp();
                    if (startTime <= referenceTime && endTime >= referenceTimeMinus) {
                        if (startTime < referenceTimeMinus) {
                            startTime = referenceTimeMinus;
                        }
                        if (endTime > referenceTime) {
                            endTime = referenceTime;
                        }
                        long deltaTime = endTime - startTime;
                        averageBalance += balanceDataObject.getLeftRightBalance() * deltaTime;
                        time += deltaTime;
                    }
                }
            }
        }

        // Return average balance
        if (Double.isNaN(averageBalance) || (time <= 0)) {
            return Double.NaN;
        } else {
            return averageBalance / time;
        }
    }

    /**
     * Same append-then-trim rule as the power list. One pedal smoothness list feeds the left,
     * right and combined averages below.
     */
    public static void insertPedalSmoothnessObjectToList(PedalSmoothnessDataObject pedalSmoothnessDataObject, List<PedalSmoothnessDataObject> pedalSmoothnessDataObjects) {
        synchronized (pedalSmoothnessDataObjects) {
            // Add new object to list
            pedalSmoothnessDataObjects.add(pedalSmoothnessDataObject);

            // List must have at least 2 objects (to avoid index out of bounds)
            if (pedalSmoothnessDataObjects.size() > 1) {
                // Keep removing the first object while the second object is more than 30 seconds older than the new object
                while (((pedalSmoothnessDataObject.getTimeStamp()) - (pedalSmoothnessDataObjects.get(1).getTimeStamp())) > Constants.THIRTY_SECONDS) {
                    pedalSmoothnessDataObjects.remove(0);
                }
            }
        }
    }

    /**
     * Time-weighted mean of getLeftPedalSmoothness() over the window, computed exactly like
     * averagePower.
     */
    public static double averageLeftPedalSmoothness(int milliseconds, long referenceTime, List<PedalSmoothnessDataObject> pedalSmoothnessDataObjects) {
        // Init local values
        double averagePedalSmoothness = 0.0;
        long time = 0;
        long referenceTimeMinus = referenceTime - milliseconds;

        // Calculate pedal smoothness for last N milliseconds
        synchronized (pedalSmoothnessDataObjects) {
            int size = pedalSmoothnessDataObjects.size();
            if (size > 0 && (pedalSmoothnessDataObjects.get(pedalSmoothnessDataObjects.size()-1).getTimeStamp() - pedalSmoothnessDataObjects.get(0).getTimeStamp()) >= milliseconds) {
                for (int index = 0; index < pedalSmoothnessDataObjects.size(); index++) {
                    PedalSmoothnessDataObject pedalSmoothnessDataObject = pedalSmoothnessDataObjects.get(index);
                    long startTime = pedalSmoothnessDataObject.getTimeStamp() - pedalSmoothnessDataObject.getDeltaTimeStamp();
                    long endTime = pedalSmoothnessDataObject.getTimeStamp();
                    if (startTime <= referenceTime && endTime >= referenceTimeMinus) {
                        if (startTime < referenceTimeMinus) {
                            startTime = referenceTimeMinus;
                        }
                        if (endTime > referenceTime) {
                            endTime = referenceTime;
                        }
                        long deltaTime = endTime - startTime;
                        averagePedalSmoothness += pedalSmoothnessDataObject.getLeftPedalSmoothness() * deltaTime;
                        time += deltaTime;
                    }
                }
            }
        }

        // Return average pedal smoothness
        if (Double.isNaN(averagePedalSmoothness) || (time <= 0)) {
            return Double.NaN;
        } else {
            return averagePedalSmoothness / time;
        }
    }

    /**
     * Same computation as the left average, reading getRightPedalSmoothness().
     */
    public static double averageRightPedalSmoothness(int milliseconds, long referenceTime, List<PedalSmoothnessDataObject> pedalSmoothnessDataObjects) {
        // Init local values
        double averagePedalSmoothness = 0.0;
        long time = 0;
        long referenceTimeMinus = referenceTime - milliseconds;

        // Calculate pedal smoothness for last N milliseconds
        synchronized (pedalSmoothnessDataObjects) {
            int size = pedalSmoothnessDataObjects.size();
            if (size > 0 && (pedalSmoothnessDataObjects.get(pedalSmoothnessDataObjects.size()-1).getTimeStamp() - pedalSmoothnessDataObjects.get(0).getTimeStamp()) >= milliseconds) {
                for (int index = 0; index < pedalSmoothnessDataObjects.size(); index++) {
                    PedalSmoothnessDataObject pedalSmoothnessDataObject = pedalSmoothnessDataObjects.get(index);
                    long startTime = pedalSmoothnessDataObject.getTimeStamp() - pedalSmoothnessDataObject.getDeltaTimeStamp();
                    long endTime = pedalSmoothnessDataObject.getTimeStamp();
                    if (startTime <= referenceTime && endTime >= referenceTimeMinus) {
                        if (startTime < referenceTimeMinus) {
                            startTime = referenceTimeMinus;
                        }
                        if (endTime > referenceTime) {
                            endTime = referenceTime;
                        }
                        long deltaTime = endTime - startTime;
                        averagePedalSmoothness += pedalSmoothnessDataObject.getRightPedalSmoothness() * deltaTime;
                        time += deltaTime;
                    }
                }
            }
        }

        // Return average pedal smoothness
        if (Double.isNaN(averagePedalSmoothness) || (time <= 0)) {
            return Double.NaN;
        } else {
            return averagePedalSmoothness / time;
        }
    }

    /**
     * Same computation, reading getCombinedPedalSmoothness().
     */
    public static double averageCombinedPedalSmoothness(int milliseconds, long referenceTime, List<PedalSmoothnessDataObject> pedalSmoothnessDataObjects) {
        // Init local values
        double averagePedalSmoothness = 0.0;
        long time = 0;
        long referenceTimeMinus = referenceTime - milliseconds;

        // Calculate pedal smoothness for last N milliseconds
        synchronized (pedalSmoothnessDataObjects) {
            int size = pedalSmoothnessDataObjects.size();
            if (size > 0 && (pedalSmoothnessDataObjects.get(pedalSmoothnessDataObjects.size()-1).getTimeStamp() - pedalSmoothnessDataObjects.get(0).getTimeStamp()) >= milliseconds) {
                for (int index = 0; index < pedalSmoothnessDataObjects.size(); index++) {
                    PedalSmoothnessDataObject pedalSmoothnessDataObject = pedalSmoothnessDataObjects.get(index);
                    long startTime = pedalSmoothnessDataObject.getTimeStamp() - pedalSmoothnessDataObject.getDeltaTimeStamp();
                    long endTime = pedalSmoothnessDataObject.getTimeStamp();
                    if (startTime <= referenceTime && endTime >= referenceTimeMinus) {
                        if (startTime < referenceTimeMinus) {
                            startTime = referenceTimeMinus;
                        }
                        if (endTime > referenceTime) {
                            endTime = referenceTime;
                        }
                        long deltaTime = endTime - startTime;
                        averagePedalSmoothness += pedalSmoothnessDataObject.getCombinedPedalSmoothness() * deltaTime;
                        time += deltaTime;
                    }
                }
            }
        }

        // Return average pedal smoothness
        if (Double.isNaN(averagePedalSmoothness) || (time <= 0)) {
            return Double.NaN;
        } else {
            return averagePedalSmoothness / time;
        }
    }

    /**
     * Same append-then-trim rule; one list feeds both torque effectiveness averages.
     */
    public static void insertTorqueEffectivenessObjectToList(TorqueEffectivenessDataObject torqueEffectivenessDataObject, List<TorqueEffectivenessDataObject> torqueEffectivenessDataObjects) {
        synchronized (torqueEffectivenessDataObjects) {
            // Add new object to list
            torqueEffectivenessDataObjects.add(torqueEffectivenessDataObject);

            // List must have at least 2 objects (to avoid index out of bounds)
            if (torqueEffectivenessDataObjects.size() > 1) {
                // Keep removing the first object while the second object is more than 30 seconds older than the new object
                while (((torqueEffectivenessDataObject.getTimeStamp()) - (torqueEffectivenessDataObjects.get(1).getTimeStamp())) > Constants.THIRTY_SECONDS) {
                    torqueEffectivenessDataObjects.remove(0);
                }
            }
        }
    }

    /**
     * Time-weighted mean of getLeftTorqueEffectiveness() over the window, computed exactly like
     * averagePower.
     */
    public static double averageLeftTorqueEffectiveness(int milliseconds, long referenceTime, List<TorqueEffectivenessDataObject> torqueEffectivenessDataObjects) {
        // Init local values
        double averageTorqueEffectiveness = 0.0;
        long time = 0;
        long referenceTimeMinus = referenceTime - milliseconds;

        // Calculate torque effectiveness for last N milliseconds
        synchronized (torqueEffectivenessDataObjects) {
            int size = torqueEffectivenessDataObjects.size();
            if (size > 0 && (torqueEffectivenessDataObjects.get(torqueEffectivenessDataObjects.size()-1).getTimeStamp() - torqueEffectivenessDataObjects.get(0).getTimeStamp()) >= milliseconds) {
                for (int index = 0; index < torqueEffectivenessDataObjects.size(); index++) {
                    TorqueEffectivenessDataObject torqueEffectivenessDataObject = torqueEffectivenessDataObjects.get(index);
                    long startTime = torqueEffectivenessDataObject.getTimeStamp() - torqueEffectivenessDataObject.getDeltaTimeStamp();
                    long endTime = torqueEffectivenessDataObject.getTimeStamp();
                    if (startTime <= referenceTime && endTime >= referenceTimeMinus) {
                        if (startTime < referenceTimeMinus) {
                            startTime = referenceTimeMinus;
                        }
                        if (endTime > referenceTime) {
                            endTime = referenceTime;
                        }
                        long deltaTime = endTime - startTime;
                        averageTorqueEffectiveness += torqueEffectivenessDataObject.getLeftTorqueEffectiveness() * deltaTime;
                        time += deltaTime;
                    }
                }
            }
        }

        // Return average torque effectiveness
        if (Double.isNaN(averageTorqueEffectiveness) || (time <= 0)) {
            return Double.NaN;
        } else {
            return averageTorqueEffectiveness / time;
        }
    }

    /**
     * Same computation, reading getRightTorqueEffectiveness().
     */
    public static double averageRightTorqueEffectiveness(int milliseconds, long referenceTime, List<TorqueEffectivenessDataObject> torqueEffectivenessDataObjects) {
        // Init local values
        double averageTorqueEffectiveness = 0.0;
        long time = 0;
        long referenceTimeMinus = referenceTime - milliseconds;

        // Calculate torque effectiveness for last N milliseconds
        synchronized (torqueEffectivenessDataObjects) {
            int size = torqueEffectivenessDataObjects.size();
            if (size > 0 && (torqueEffectivenessDataObjects.get(torqueEffectivenessDataObjects.size()-1).getTimeStamp() - torqueEffectivenessDataObjects.get(0).getTimeStamp()) >= milliseconds) {
                for (int index = 0; index < torqueEffectivenessDataObjects.size(); index++) {
                    TorqueEffectivenessDataObject torqueEffectivenessDataObject = torqueEffectivenessDataObjects.get(index);
                    long startTime = torqueEffectivenessDataObject.getTimeStamp() - torqueEffectivenessDataObject.getDeltaTimeStamp();
                    long endTime = torqueEffectivenessDataObject.getTimeStamp();
                    if (startTime <= referenceTime && endTime >= referenceTimeMinus) {
                        if (startTime < referenceTimeMinus) {
                            startTime = referenceTimeMinus;
                        }
                        if (endTime > referenceTime) {
                            endTime = referenceTime;
                        }
                        long deltaTime = endTime - startTime;
                        averageTorqueEffectiveness += torqueEffectivenessDataObject.getRightTorqueEffectiveness() * deltaTime;
                        time += deltaTime;
                    }
                }
            }
        }

        // Return average torque effectiveness
        if (Double.isNaN(averageTorqueEffectiveness) || (time <= 0)) {
            return Double.NaN;
        } else {
            return averageTorqueEffectiveness / time;
        }
    }

    /**
     * Returns false while some non-empty list has no reading stamped at or after timeStamp and no
     * more than 5000 ms have passed since timeStamp. Otherwise it returns true. Empty lists never
     * block. Example: timeStamp is now - 2000 and the newest power stamp is older, so the result
     * is false. At now - 6000 the lagging list is ignored. Locks are taken one list at a time, so
     * the lists may change between checks.
     */
    public static boolean checkIfPowerEventAvailable(long timeStamp, List<PowerDataObject> powerDataObjects,
                                                     List<LeftRightBalanceDataObject> balanceDataObjects,
                                                     List<PedalSmoothnessDataObject> pedalSmoothnessDataObjects,
                                                     List<TorqueEffectivenessDataObject> torqueEffectivenessDataObjects) {
        // Elapsed time since the requested moment. A timeStamp in the future gives a negative
        // value, which also counts as within the 5000 ms wait.
        long now = System.currentTimeMillis();
        long deltaTimeStamp = now - timeStamp;

        // Not available while a non-empty list has no data up to the time stamp yet and at most 5 seconds have passed
        synchronized (powerDataObjects) {
            // This list already holds data reaching the requested moment, so it does not hold the
            // answer back.
            if ((powerDataObjects.size() > 0) && (timeStamp <= powerDataObjects.get(powerDataObjects.size()-1).getTimeStamp())) {
                // Data available
            } else if ((powerDataObjects.size() != 0) && deltaTimeStamp <= 5000) {
                // The list has readings but none reaching timeStamp yet, and the wait has not run
                // out.
                return false;
            }
        }

        synchronized (balanceDataObjects) {
            if ((balanceDataObjects.size() > 0) && (timeStamp <= balanceDataObjects.get(balanceDataObjects.size()-1).getTimeStamp())) {
                // Data available
            } else if ((balanceDataObjects.size() != 0) && deltaTimeStamp <= 5000) {
                return false;
            }
        }

        synchronized (pedalSmoothnessDataObjects) {
            if ((pedalSmoothnessDataObjects.size() > 0) && (timeStamp <= pedalSmoothnessDataObjects.get(pedalSmoothnessDataObjects.size() - 1).getTimeStamp())) {
                // Data available
            } else if ((pedalSmoothnessDataObjects.size() != 0) && (deltaTimeStamp <= 5000)) {
                return false;
            }
        }

        synchronized (torqueEffectivenessDataObjects) {
            if ((torqueEffectivenessDataObjects.size() > 0) && (timeStamp <= torqueEffectivenessDataObjects.get(torqueEffectivenessDataObjects.size() - 1).getTimeStamp())) {
                // Data available
            } else if ((torqueEffectivenessDataObjects.size() != 0) && (deltaTimeStamp <= 5000)) {
                return false;
            }
        }

        // Reached when each list is empty, caught up, or has been lagging for more than 5000 ms.
        return true;
    }
}
