/*
 * Maps a stored data page number to what the UI should show. It gives a coarse layout type, a
 * finer layout code that also depends on a gauge setting, and the tag of the fragment that hosts
 * the page. All three are plain switch lookups that fall back to a default for numbers they do not
 * list.
 */
package com.belrivan.bico.utilities;

public class BikePageSettingsUtilities {

    /**
     * Get the layout type given the page number setting, because some
     * layouts show other data fields or have a different UI all together.
     * This is used to determine which layout should be shown.
     *
     * @param mDataPageNumber
     * @return
     */
    public static int getLayoutType(int mDataPageNumber) {
        // The default label shares the branch of 1, 2 and 3, so any number not listed below, such
        // as 5 or 0, yields 1. Only the listed numbers, such as 41 or 64, yield 2.
        switch (mDataPageNumber) {
            case 1:
            case 2:
            case 3:
            default:
                return 1;
            case 4:
            case 22:
            case 51:
            case 41:
            case 42:
            case 31:
            case 32:
            case 33:
            case 34:
            case 61:
            case 62:
            case 63:
            case 64:
                return 2;
        }
    }

    /**
     * Get the layout type given the page number setting, because some
     * layouts show other data fields or have a different UI all together.
     * This is used to determine which layout should be shown.
     *
     * @param mDataPageNumber
     * @return
     */
    public static int getLayoutType(int mDataPageNumber, int mDataPageTypeGauge) {
        // This starting value is always replaced, because both switches below assign pageNr in
        // every case, default included.
        int pageNr = mDataPageNumber;

        // Gauge value 1 maps page n from 2 to 16 to n*100+1, so 7 gives 701. Page 1 and anything
        // outside 2..16 fall to 101.
        if (mDataPageTypeGauge == 1) {
            switch (mDataPageNumber) {
                case 2:
                    pageNr = 201;
                    break;
                case 3:
                    pageNr = 301;
                    break;
                case 4:
                    pageNr = 401;
                    break;
                case 5:
                    pageNr = 501;
                    break;
                case 6:
                    pageNr = 601;
                    break;
                case 7:
                    pageNr = 701;
                    break;
                case 8:
                    pageNr = 801;
                    break;
                case 9:
                    pageNr = 901;
                    break;
                case 10:
                    pageNr = 1001;
                    break;
                case 11:
                    pageNr = 1101;
                    break;
                case 12:
                    pageNr = 1201;
                    break;
                case 13:
                    pageNr = 1301;
                    break;
                case 14:
                    pageNr = 1401;
                    break;
                case 15:
                    pageNr = 1501;
                    break;
                case 16:
                    pageNr = 1601;
                    break;
                default:
                    pageNr = 101;
                    break;
            }
        } else {
            // Any other gauge value maps page n from 1 to 16 to n*100+2, so 7 gives 702 and 1
            // gives 102. Outside 1..16 the default is 101, the same code gauge 1 gives for page 1.
            switch (mDataPageNumber) {
                case 1:
                    pageNr = 102;
                    break;
                case 2:
                    pageNr = 202;
                    break;
                case 3:
                    pageNr = 302;
                    break;
                case 4:
                    pageNr = 402;
                    break;
                case 5:
                    pageNr = 502;
                    break;
                case 6:
                    pageNr = 602;
                    break;
                case 7:
                    pageNr = 702;
                    break;
                case 8:
                    pageNr = 802;
                    break;
                case 9:
                    pageNr = 902;
                    break;
                case 10:
                    pageNr = 1002;
                    break;
                case 11:
                    pageNr = 1102;
                    break;
                case 12:
                    pageNr = 1202;
                    break;
                case 13:
                    pageNr = 1302;
                    break;
                case 14:
                    pageNr = 1402;
                    break;
                case 15:
                    pageNr = 1502;
                    break;
                case 16:
                    pageNr = 1602;
                    break;
                default:
                    pageNr = 101;
                    break;
            }
        }

        return pageNr;
    }

    public static String getFragmentFromPageNr(int mDataPageNumber) {
        // Pages 22 and 61 to 63 get layout type 2 in getLayoutType but fall to the default here,
        // so they get dataPagesFragment, as do unlisted numbers.
        switch (mDataPageNumber) {
            case 1:
            case 2:
            case 3:
            default:
                return "dataPagesFragment";
            case 4:
            case 41:
            case 42:
            case 51:
                return "mapDataFragment";
            case 31:
            case 32:
            case 33:
            case 34:
                return "chartsFragment";
            case 64:
                return "workoutFragment";
        }
    }
}
