/*
 * Checks the route write path end to end. A Strava route with two segments is written as a JSON
 * file and sent to the app's service as an object-box write message. It must be stored once as one
 * route and its segments, and the read-back step must rebuild the route's athlete, map and segment
 * list. The message round trip blocks until the service answers, so it runs in a background future
 * while AppHost.settle pumps the main looper.
 */
package com.belrivan.bico;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.host.AppHost;
import com.belrivan.bico.integration.strava.entities.Route;
import com.belrivan.bico.integration.strava.entities.Route_;
import com.belrivan.bico.integration.strava.entities.segment.Segment;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.FileUtilities;
import com.belrivan.bico.utilities.ObjectBoxUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;

import io.objectbox.BoxStore;

@RunWith(RobolectricTestRunner.class)
public class ObjectBoxStoreTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void stravaRouteWithSegmentsIsStoredByTheServiceAndReadBack() throws Exception {
        MainActivity main = host.start();
        // Route 7001 by athlete 42, with segment 11 named Climb listed before segment 12 named
        // Sprint.
        String json = "{\"id\":7001,\"name\":\"Hill loop\",\"athlete\":{\"id\":42},"
                + "\"map\":{\"id\":\"r7001\",\"polyline\":\"_p~iF~ps|U_ulLnnqC\"},\"segments\":["
                + "{\"id\":11,\"name\":\"Climb\",\"start_latlng\":[50.1,5.2],\"end_latlng\":[50.2,5.3]},"
                + "{\"id\":12,\"name\":\"Sprint\",\"start_latlng\":[50.3,5.4],\"end_latlng\":[50.4,5.5]}]}";
        BoxStore store = ((JepsterManager) main.getApplication()).getBoxStore();
        // Stored twice, as a route opened again is: the second put updates the same rows.
        for (int put = 0; put < 2; put++) {
            // As StravaRouteDetailsFragment's SaveRouteToDatabaseTask: the JSON goes as a file to
            // the service's 27/7 write, and the sender waits for its answer off the main thread.
            String path = FileUtilities.createFileWithString(main, "stravaRoute", json, ".json");
            // what selects the service's object-box write, arg1 selects adding a route, and arg2
            // carries a fresh message id. The file path travels in the message's data bundle.
            Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.ADD_ROUTE_TO_BOX, ObjectBox.getMessageId());
            msg.getData().putString(ObjectBoxUtilities.FILE_ABSOLUTE_PATH, path);
            CompletableFuture<Object> sent = CompletableFuture.supplyAsync(() -> {
                try {
                    return main.sendAndWaitResponse(msg);
                } catch (Exception e) {
                    // A failure is wrapped as AssertionError, so sent.get() below fails the test
                    // and carries the cause.
                    throw new AssertionError(e);
                }
            });
            // settle keeps the main looper running until the future has completed; get() then
            // rethrows any failure from the send.
            AppHost.settle(sent::isDone);
            sent.get();
        }
        // One route and two segments after two puts show that the second put did not add duplicate
        // rows.
        assertEquals(1, store.boxFor(Route.class).count());
        assertEquals(2, store.boxFor(Segment.class).count());

        // As LoadRouteFromDatabaseTask reads it back.
        Route route = store.boxFor(Route.class).query().equal(Route_.strava_id, 7001).build().findFirst();
        // The getters below are read from the object this call returns, not from the raw query
        // result.
        route = ObjectBoxUtilities.setClassesToRouteFromRelations(route);
        assertEquals("Hill loop", route.getName());
        assertEquals(42, route.getAthlete().getStrava_id());
        assertEquals("_p~iF~ps|U_ulLnnqC", route.getMap().getPolyline());
        assertEquals(2, route.getSegments().size());
        // Segment order follows the JSON: id 11 first, Sprint second.
        assertEquals(11, route.getSegments().get(0).getStrava_id());
        assertEquals("Sprint", route.getSegments().get(1).getName());
    }
}
