package com.belrivan.bico.integration.trainingpeaks;

/**
 * Outcome of one call to the TrainingPeaks API: the HTTP code and message, and the body as text.
 */
public class TrainingPeaksResponse {

    private final int responseCode;
    private final String responseMessage;
    private final String result;

    public TrainingPeaksResponse(int responseCode, String responseMessage, String result) {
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
