/*
 * Turns stored refresh-rate choices, which are indices into a fixed list, into intervals in
 * milliseconds.
 */
package com.belrivan.bico.utilities;

import com.belrivan.bico.objects.PreferencesEntity;

public class RefreshRateUtilities {

    /**
     * Indices 0 to 5 map to 1000, 2000, 3000, 4000, 5000 and 10000 ms. For example, index 5 yields
     * 10000.
     */
    public static int getMapRefreshRate(PreferencesEntity preferences) {
        int refreshTimeInMs;
        switch (preferences.getMapRefreshRate()) {
            case 0:
                refreshTimeInMs = 1000;
                break;
            case 1:
                refreshTimeInMs = 2000;
                break;
            case 2:
                refreshTimeInMs = 3000;
                break;
            case 3:
                refreshTimeInMs = 4000;
                break;
            case 4:
                refreshTimeInMs = 5000;
                break;
            case 5:
                refreshTimeInMs = 10000;
                break;
            // Any index outside 0 to 5 falls back to 2000 ms for the map, unlike the navigation
            // default.
            default:
                refreshTimeInMs = 2000;
                break;
        }
        return refreshTimeInMs;
    }

    /**
     * Same mapping as the map rate; unknown values get the 5000 ms default.
     */
    public static int getNavigationRefreshRate(PreferencesEntity preferences) {
        int refreshTimeInMs;
        switch (preferences.getNavigationRefreshRate()) {
            case 0:
                refreshTimeInMs = 1000;
                break;
            case 1:
                refreshTimeInMs = 2000;
                break;
            case 2:
                refreshTimeInMs = 3000;
                break;
            case 3:
                refreshTimeInMs = 4000;
                break;
            case 4:
                refreshTimeInMs = 5000;
                break;
            case 5:
                refreshTimeInMs = 10000;
                break;
            default:
                refreshTimeInMs = 5000;
                break;
        }
        return refreshTimeInMs;
    }
}
