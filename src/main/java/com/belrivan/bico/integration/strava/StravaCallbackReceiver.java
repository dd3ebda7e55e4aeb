/*
 * Callbacks a Strava result receiver delivers to the activity with response data.
 */
package com.belrivan.bico.integration.strava;

import android.os.Bundle;

public interface StravaCallbackReceiver {
    public void onStravaCallback(int resultCode, Bundle resultData);
    public void onStravaRefreshTokenResponse(int resultCode, Bundle resultData);
}
