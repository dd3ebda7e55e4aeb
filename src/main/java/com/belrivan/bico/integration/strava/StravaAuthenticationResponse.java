package com.belrivan.bico.integration.strava;

import com.google.gson.annotations.Expose;
import com.belrivan.bico.integration.strava.entities.Athlete;

/**
 * Token answer of Strava's OAuth endpoint. expires_at is in epoch seconds. The athlete comes only
 * with the first token exchange, not with a refresh.
 */
public class StravaAuthenticationResponse {

    @Expose
    private String access_token;
    @Expose
    private String refresh_token;
    @Expose
    private long expires_at;
    @Expose
    private Athlete athlete;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public Athlete getAthlete() {
        return athlete;
    }
}
