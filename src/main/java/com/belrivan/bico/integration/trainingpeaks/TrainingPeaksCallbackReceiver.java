/*
 * Lets the connector service's result receiver deliver request and token-refresh results to a
 * listener.
 */
package com.belrivan.bico.integration.trainingpeaks;

import android.os.Bundle;

public interface TrainingPeaksCallbackReceiver {
    void onTrainingPeaksCallback(int resultCode, Bundle resultData);
    void onTrainingPeaksRefreshTokenResponse(int resultCode, Bundle resultData);
}
