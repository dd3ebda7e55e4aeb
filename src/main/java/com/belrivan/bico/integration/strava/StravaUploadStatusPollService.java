/*
 * Delays an upload status poll. Each intent blocks the worker thread for STRAVA_POLL_INTERVAL
 * milliseconds, then starts StravaConnectorService with action 3, passing on the receiver, upload
 * id and poll counter unchanged. IntentService handles intents one at a time, so queued polls wait
 * out their delays in turn.
 */
package com.belrivan.bico.integration.strava;

import android.app.IntentService;
import android.content.Intent;
import android.os.ResultReceiver;
import android.os.SystemClock;

public class StravaUploadStatusPollService extends IntentService {

    private final int STRAVA_POLL_INTERVAL = 2000;

    public StravaUploadStatusPollService() {
        super("StravaUploadStatusPollService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SystemClock.sleep(STRAVA_POLL_INTERVAL);

        Intent mServiceIntent = new Intent(Intent.ACTION_SYNC, null, this, StravaConnectorService.class);
        ResultReceiver receiver = intent.getParcelableExtra("stravaResultReceiver");
        mServiceIntent.putExtra("stravaResultReceiver", receiver);
        // 3: poll upload status
        mServiceIntent.putExtra("action", 3);
        mServiceIntent.putExtra("uploadId", intent.getStringExtra("uploadId"));
        mServiceIntent.putExtra("uploadPollCounter", intent.getStringExtra("uploadPollCounter"));

        startService(mServiceIntent);
    }
}
