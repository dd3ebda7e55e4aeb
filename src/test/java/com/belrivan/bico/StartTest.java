/*
 * Starts the app from nothing and expects the home page and a nonzero stored version. It then
 * restarts MainActivity in the same process and expects the same page and an unchanged version.
 */
package com.belrivan.bico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrivan.bico.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallLandsOnHomeAndSecondStartKeepsSettings() {
        AppHost host = new AppHost();
        MainActivity main = host.start();
        assertTrue(host.page() instanceof HomeFragment);
        SharedPreferences prefs = main.getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
        int version = prefs.getInt("bicoVersion", 0);
        assertTrue(version > 0);

        // stop destroys only the activity while the service and store stay, so the second start
        // reuses them.
        host.stop();
        main = host.start();
        assertTrue(host.page() instanceof HomeFragment);
        assertEquals(version, prefs.getInt("bicoVersion", 0));
        host.close();
    }
}
