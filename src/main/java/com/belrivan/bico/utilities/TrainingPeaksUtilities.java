/*
 * Computes a token expiry as epoch seconds in decimal text: the current time truncated to whole
 * seconds plus the response's expires_in, which is treated as seconds.
 */
package com.belrivan.bico.utilities;

import com.belrivan.bico.integration.trainingpeaks.TrainingPeaksAuthenticationResponse;

import java.util.concurrent.TimeUnit;

public class TrainingPeaksUtilities {

    public static String getTokenExpiresAtValue(TrainingPeaksAuthenticationResponse trainingPeaksAuthenticationResponse) {
        return Long.toString(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + trainingPeaksAuthenticationResponse.getExpires_in().longValue());
    }

}
