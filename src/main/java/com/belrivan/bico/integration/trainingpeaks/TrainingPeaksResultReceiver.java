/*
 * Delivers replies from TrainingPeaksConnectorService to a registered
 * TrainingPeaksCallbackReceiver, on the thread whose Handler it was built with. Refresh-token
 * replies go to a separate callback, and results that arrive with no callback registered are
 * dropped.
 */
package com.belrivan.bico.integration.trainingpeaks;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class TrainingPeaksResultReceiver extends ResultReceiver {

    /**
     * Null until set; any result that arrives before then is discarded.
     */
    TrainingPeaksCallbackReceiver mTrainingPeaksCallbackReceiver;

    public static final String RESULT_ATHLETE = "athlete";
    /**
     * Same string as the service's ACCESS_TOKEN key, which holds the code-exchange body.
     */
    public static final String RESULT_TOKEN_EXCHANGE = "accessToken";
    public static final String RESULT_REFRESH_TOKEN_EXCHANGE = "refreshAccessToken";
    public static final String RESULT_STATUS_UPLOAD = "statusUpload";
    public static final String RESULT_UPLOAD = "upload";
    public static final String RESULT_WORKOUTS = "workouts";
    public static final String RESULT_WORKOUT = "workout";

    /**
     * Codes 0 to 3 are local outcomes, kept below the HTTP statuses so one result code can carry
     * both kinds.
     */
    public static final int IOEXCEPTION = 0;
    public static final int NO_INTERNET_CONNECTION = 1;
    public static final int NO_READ_EXTERNAL_STORAGE_ACCESS = 3;
    public static final int HTTP_RESPONSE_CODE_RESULT_OK = 200;
    public static final int HTTP_RESPONSE_CODE_BAD_REQUEST = 400;
    public static final int HTTP_RESPONSE_CODE_UNAUTHORIZED = 401;
    public static final int HTTP_RESPONSE_CODE_FILE_ALREADY_PROCESSED = 422;
    public static final int HTTP_RESPONSE_OBJECT_NULL = 2;

    public TrainingPeaksResultReceiver() {
        // The no-argument Handler binds to the constructing thread's Looper, so this receiver must
        // be created on a thread that has one.
        super(new Handler());
    }

    public void setTrainingPeaksCallbackReceiver(TrainingPeaksCallbackReceiver mTrainingPeaksCallbackReceiver) {
        this.mTrainingPeaksCallbackReceiver = mTrainingPeaksCallbackReceiver;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (mTrainingPeaksCallbackReceiver != null) {
            // Returns 0 (ACTION_NONE) when the bundle has no action, and such a result goes to the
            // general callback.
            int action = resultData.getInt(TrainingPeaksConnectorService.ACTION);
            if (action == TrainingPeaksConnectorService.ACTION_REFRESH_TOKEN) {
                mTrainingPeaksCallbackReceiver.onTrainingPeaksRefreshTokenResponse(resultCode, resultData);
            } else {
                mTrainingPeaksCallbackReceiver.onTrainingPeaksCallback(resultCode, resultData);
            }
        }
    }
}
