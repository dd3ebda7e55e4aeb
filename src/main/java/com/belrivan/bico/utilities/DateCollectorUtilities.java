/*
 * Pads a number below 10 to two characters, so 7 gives "07" and 12 stays "12"; -5 gives "0-5".
 */
package com.belrivan.bico.utilities;

public class DateCollectorUtilities {

    public static String DateTimeConverter(int number) {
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
}
