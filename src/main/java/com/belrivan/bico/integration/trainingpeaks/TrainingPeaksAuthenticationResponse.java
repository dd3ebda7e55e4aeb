package com.belrivan.bico.integration.trainingpeaks;

import com.google.gson.annotations.Expose;

/**
 * Token answer of TrainingPeaks' OAuth endpoint. expires_in is the token lifetime in seconds.
 */
public class TrainingPeaksAuthenticationResponse {

    @Expose
    private String access_token;
    @Expose
    private String refresh_token;
    @Expose
    private Long expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public Long getExpires_in() {
        return expires_in;
    }
}
