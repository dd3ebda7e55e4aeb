/*
 * Carries results from the Strava connector service back to a StravaCallbackReceiver, along with
 * shared constants. The key constants name the Bundle entries that hold each response, and the int
 * constants are the result codes the callbacks check. A result with action 7 goes to the
 * refresh-token handler, and every other result goes to onStravaCallback; nothing is delivered
 * until a callback receiver is set.
 */
package com.belrivan.bico.integration.strava;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class StravaResultReceiver extends ResultReceiver
{
    public static final String RESULT_TOKEN_EXCHANGE = "accessToken";
    public static final String RESULT_REFRESH_TOKEN_EXCHANGE = "refreshAccessToken";
    public static final String RESULT_ATHLETE = "athlete";
    public static final String RESULT_ATHLETE_ROUTES_LIST = "athleteRoutesList";

    public static final String RESULT_ACTIVITY = "activity";
    public static final String RESULT_UPLOAD = "upload";
    public static final String RESULT_STATUS_UPLOAD = "statusUpload";
    public static final String RESULT_STARRED_SEGMENTS = "starredSegments";
    public static final String RESULT_SEGMENT = "segment";
    public static final String RESULT_SEGMENT_EFFORT = "segmentEffort";
    public static final String RESULT_STRAVA_LIVE_SEGMENT_DETAILS = "stravaLiveSegmentDetails";
    public static final String RESULT_STRAVA_SEGMENT_EFFORT_LIST = "stravaSegmentEffortList";
    public static final String RESULT_STRAVA_SEGMENT_EFFORT_STREAM = "stravaSegmentEffortStream";
    public static final String RESULT_ROUTE = "route";
    /**
     * Result codes mix HTTP status values with small local codes 0 to 3 for failures that never
     * reached Strava.
     */
    public static final int IOEXCEPTION = 0;                                      // connection problems
    public static final int HTTP_RESPONSE_CODE_CREATED = 201;                   // strava api responsecode created
    public static final int HTTP_RESPONSE_CODE_RESULT_OK = 200;                 // strava api responsecode result ok
    public static final int HTTP_RESPONSE_CODE_BAD_REQUEST = 400;               // strava api responsecode result bad request
    public static final int HTTP_RESPONSE_CODE_UNAUTHORIZED = 401;              // strava api responsecode result unauthorized
    public static final int NO_INTERNET_CONNECTION = 1;                       // no wifi or wwan connection
    public static final int HTTP_RESPONSE_OBJECT_NULL = 2;                      // strava api responsecode result ok, http response object is null
    public static final int NO_READ_EXTERNAL_STORAGE_ACCESS = 3;              // no access to read external storage

    /**
     * Stays null until setStravaCallbackReceiver is called; results received before then are
     * dropped.
     */
    StravaCallbackReceiver mStravaCallbackReceiver;

    public StravaResultReceiver()
    {
        // The no-argument Handler binds to the looper of the constructing thread, so results are
        // delivered on that thread, and that thread must have a looper.
        super(new Handler());
    }

    public void setStravaCallbackReceiver(StravaCallbackReceiver callbackReceiver)
    {
        mStravaCallbackReceiver = callbackReceiver;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData)
    {
        if (mStravaCallbackReceiver != null)
        {
            // A result without an action extra reads as 0 and takes the default branch.
            switch (resultData.getInt("action"))
            {
                // refresh token response
                case 7:
                    mStravaCallbackReceiver.onStravaRefreshTokenResponse(resultCode, resultData);
                    break;

                default:
                    mStravaCallbackReceiver.onStravaCallback(resultCode, resultData);
            }
        }
    }
}
