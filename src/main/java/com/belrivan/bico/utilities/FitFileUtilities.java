package com.belrivan.bico.utilities;

import com.garmin.fit.Event;
import com.garmin.fit.EventType;
import com.garmin.fit.LapTrigger;
import com.garmin.fit.TimerTrigger;
import com.belrivan.bico.objects.EventEntity;
import com.belrivan.bico.objects.FitFileDataObject;
import com.belrivan.bico.objects.LapEntity;
import com.belrivan.bico.objects.RecordEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FitFileUtilities {

    /**
     * Get the FIT Filename for the given time
     *
     * @param timestamp The time in ms
     * @return The filename
     */
    public static String getFileName(long timestamp) {
        // Uses the device's default time zone, so the name shows local wall-clock time. Names have
        // one-second resolution, so two files started in the same second get the same name.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so January is 0 and needs the +1.
        String month = DateCollectorUtilities.DateTimeConverter(calendar.get(Calendar.MONTH) + 1);
        String day = DateCollectorUtilities.DateTimeConverter(calendar.get(Calendar.DAY_OF_MONTH));

        String hour = DateCollectorUtilities.DateTimeConverter(calendar.get(Calendar.HOUR_OF_DAY));
        String minute = DateCollectorUtilities.DateTimeConverter(calendar.get(Calendar.MINUTE));
        String second = DateCollectorUtilities.DateTimeConverter(calendar.get(Calendar.SECOND));

        return year + "-" + month + "-" + day + "-" + hour + "-" + minute + "-" + second + ".fit";
    }

    /**
     * Convert the lap trigger value to it's corresponding value in the LapTrigger class
     *
     * @param lapTriggerByte The lap trigger value
     * @return The corresponding value in the LapTrigger enum
     */
    public static LapTrigger getLapTriggerByValue(Short lapTriggerByte) {
        // Scans every enum constant in turn. A value with no match yields INVALID, never null. The
        // three getters below work the same way.
        for (LapTrigger val : LapTrigger.values()) {
            if (lapTriggerByte == val.getValue())
                return val;
        }
        return LapTrigger.INVALID;
    }

    /**
     * Convert the Event Short to it's corresponding value in the Event class
     *
     * @param eventShort The event value
     * @return The corresponding value in the Event enum
     */
    public static Event getEventByValue(Short eventShort) {
        for (Event val : Event.values()) {
            if (eventShort == val.getValue())
                return val;
        }
        return Event.INVALID;
    }

    /**
     * Convert the EventType value to it's corresponding value in the EventType class
     *
     * @param eventTypeByte The event type value
     * @return The corresponding value in the EventType enum
     */
    public static EventType getEventTypeByValue(Short eventTypeByte) {
        for (EventType val : EventType.values()) {
            if (eventTypeByte == val.getValue())
                return val;
        }
        return EventType.INVALID;
    }

    /**
     * Convert the TimerTrigger value to it's corresponding value in the TimerTrigger class
     *
     * @param timerTriggerByte The timer trigger value
     * @return The corresponding value in the TimerTrigger enum
     */
    public static TimerTrigger getTimerTriggerByValue(Short timerTriggerByte) {
        for (TimerTrigger val : TimerTrigger.values()) {
            if (timerTriggerByte == val.getValue())
                return val;
        }
        return TimerTrigger.INVALID;
    }

    /**
     * Convert milliseconds to seconds
     *
     * @param milliseconds The time in ms to be converted
     * @return Integer of the time in seconds
     */
    public static int convertMillisToSecond(long milliseconds) {
        // Integer division truncates toward zero: 1999 ms gives 1, and -1999 ms gives -1.
        return (int) (milliseconds / 1000);
    }

    /**
     * Create a combined List of the three different object Lists, sorted by system time
     *
     * @param records A List of the records taken from objectbox
     * @param events  A List of the events taken from objectbox
     * @param laps    A List of the laps taken from objectbox
     * @return A combined List of all the above Lists
     */
    public static List<FitFileDataObject> createSortedEventList(List<RecordEntity> records, List<EventEntity> events, List<LapEntity> laps) {
        // A null list throws NullPointerException in the loops below. Empty lists add nothing, so
        // three empty inputs give an empty list.
        List<FitFileDataObject> sortedFitFileDataList = new ArrayList<>();

        // Add in all the records
        for (RecordEntity recordEntity : records) {
            sortedFitFileDataList.add(new FitFileDataObject(2, recordEntity.getSystemTime(), recordEntity));
        }

        // Add in all the events
        for (EventEntity eventEntity : events) {
            sortedFitFileDataList.add(new FitFileDataObject(1, eventEntity.getSystemTime(), eventEntity));
        }

        // Add in all the laps
        for (LapEntity lapEntity : laps) {
            sortedFitFileDataList.add(new FitFileDataObject(3, lapEntity.getSystemTime(), lapEntity));
        }

        // Sorts the list in ascending order according to the systemtime value of the object
        Collections.sort(sortedFitFileDataList, new Comparator<FitFileDataObject>() {
            @Override
            public int compare(final FitFileDataObject a, final FitFileDataObject b) {
                // Collections.sort is stable, so entries with equal systemTime keep insertion
                // order: records first, then events, then laps. Reordering the three loops changes
                // that tie order. Long.compare avoids the overflow an int-cast subtraction would
                // risk.
                return Long.compare(a.systemTime, b.systemTime);
            }
        });

        return sortedFitFileDataList;
    }
}
