/*
 * Formats and parses times for display and export. Elapsed-millisecond durations become clock
 * strings, epoch milliseconds become local date or time strings, and the current date-time is
 * built in ISO 8601 style. The class also computes sun times for a location and converts a
 * duration to hours. All methods are static and share no state.
 */
package com.belrivan.bico.utilities;

import android.location.Location;
import android.os.Build;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.shredzone.commons.suncalc.SunTimes;

public class DateTimeUtilities {

    public static String convertTimeToString(long timeElapsed) {
        // Milliseconds become seconds through MathUtilities.roundDecimal with 0 decimals before
        // being split into fields.
        int time = (int) MathUtilities.roundDecimal(timeElapsed / 1000.0, 0);

        // Hours wrap modulo 24: 90061000 ms is 90061 s, or 25 h 1 min 1 s, and prints as 01:01:01.
        int Hours = time / 3600 % 24;
        int Minutes = time / 60 % 60;
        int Seconds = time % 60;

        return String.format("%02d:%02d:%02d", Hours, Minutes, Seconds);
    }

    public static String convertTimeToStringMmSs(long timeElapsed) {
        int time = (int) MathUtilities.roundDecimal(timeElapsed / 1000.0, 0);

        int Hours = time / 3600 % 24;
        int Minutes = time / 60 % 60;
        int Seconds = time % 60;

        // Hours are dropped and minutes wrap at 60, so 3725000 ms (62 min 5 s) prints as 02:05.
        return String.format("%02d:%02d", Minutes, Seconds);
    }

    public static String convertTimeFormatHhMmToString(long timeElapsed) {
        int time = (int) MathUtilities.roundDecimal(timeElapsed / 1000.0, 0);

        int Hours = time / 3600 % 24;
        int Minutes = time / 60 % 60;

        return String.format("%02d:%02d", Hours, Minutes);
    }

    /**
     * Values below 10 get a leading zero, so 5 gives "05"; 10 and above print unchanged.
     */
    public static String convertToString(int number) {
        String result;
        String convertedResult;
        if (number < 10) {
            result = "0" + number;
            convertedResult = "" + result;
        } else {
            convertedResult = "" + number;
        }
        return convertedResult;
    }

    public static String getDate(long milliSeconds) {
        // Calendar.getInstance uses the device's default time zone, so the same instant can give a
        // different day on a device set to another zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return DateFormat.format("dd-MM-yyyy", calendar).toString();
    }

    public static Date getDate(String date) throws ParseException {
        // Parses in the default time zone and throws ParseException when the text does not begin
        // with a dd-MM-yyyy date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return dateFormat.parse(date);
    }

    public static String getTimeHhMm(long milliSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return DateFormat.format("HH:mm", calendar).toString();
    }

    public static String getTimeHhMmSs(long milliSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return DateFormat.format("HH:mm:ss", calendar).toString();
    }

    /**
     * The current moment in the device's zone picks the day to compute; location must not be null.
     */
    public static SunTimes computeSunTimes(Location location) {
        ZonedDateTime date = ZonedDateTime.now();

        // Compute the sun transit for today at given coordinates
        return SunTimes.compute()
                .on(date)
                .at(location.getLatitude(), location.getLongitude())
                .execute();
    }

    public static String getISO8601Date() {
        String currentDateTimeString = "";

        // Both branches produce yyyy-MM-dd, and java.time is used only from API 26, where it is
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate localDate = LocalDate.now();
            currentDateTimeString = localDate.toString();
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            currentDateTimeString = DateFormat.format("yyyy-MM-dd", calendar).toString();
        }

        return currentDateTimeString;
    }

    public static String getISO8601DateTime() {
        String currentDateTimeString = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime localDateTime = LocalDateTime.now();
            // LocalDateTime.toString leaves out seconds when they and the fraction are zero and
            // adds fractional digits when present. So this string can be shorter or longer than
            // the fallback's fixed yyyy-MM-ddTHH:mm:ss.
            currentDateTimeString = localDateTime.toString();
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            currentDateTimeString = DateFormat.format("yyyy-MM-dd", calendar).toString() + "T" + DateFormat.format("HH:mm:ss", calendar).toString();
        }

        return currentDateTimeString;
    }

    public static String getISO8601DateTimePlusSecond(String timeStamp) {
        // Parse String timeStamp to LocalDateTime
        DateTimeFormatter pattern = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // The input must end in a literal Z after whole seconds, as in ...T10:15:59Z, or parse
        // throws DateTimeParseException. The Z is only matched, not read as a zone.
        LocalDateTime localDateTime = LocalDateTime.parse(timeStamp, pattern);

        localDateTime = localDateTime.plusSeconds(1);
        // The result has no Z, and the added second carries over, so 10:15:59 becomes 10:16:00.
        return localDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    public static String getCurrentDateTimeAccordingToUTC(String millisecondTimeFormat, long timeInMilliseconds) {
        Date date = new Date(timeInMilliseconds);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(millisecondTimeFormat);
        // The caller supplies the pattern, and the instant is formatted in UTC rather than the
        // device zone.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(date);
    }

    public static double getTimeInHours(long timeElapsed) {
        // There are 3600000 ms in an hour, so 5400000 ms gives 1.5.
        return (timeElapsed / 3600000.0);
    }
}
