package com.belrivan.bico.utilities;

public class StravaUtilities {

    /**
     * Strava's climb_category runs from 0 (not categorised) to 5 (hors catégorie); 1 is category 4
     * and 4 is category 1.
     */
    public static String getClimbCategory(int climbCategory) {
        if (climbCategory == 5) {
            return "HC";
        } else if (climbCategory >= 1 && climbCategory <= 4) {
            return String.valueOf(5 - climbCategory);
        }
        return "NC";
    }
}
