/*
 * Maps true to "1" and false to "0".
 */
package com.belrivan.bico.utilities;

public class StravaUploadUtilities {

    public static String booleanToBinary(boolean booleanValue) {
        if (booleanValue) {
            return "1";
        } else {
            return "0";
        }
    }
}
