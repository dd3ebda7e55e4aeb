package com.belrivan.bico.integration.strava;

/**
 * Outcome of one call to the Strava API: the HTTP code and message, and the body as text.
 */
public class StravaResponse {

    private final int responseCode;
    private final String responseMessage;
    private final String result;

    public StravaResponse(int responseCode, String responseMessage, String result) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.result = result;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResult() {
        return result;
    }
}
