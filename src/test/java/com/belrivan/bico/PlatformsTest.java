/*
 * End-to-end tests of the Strava and TrainingPeaks integrations, from the app's start, against the
 * servers that Platforms answers for. setUp starts the app and takes its default preferences.
 * connect signs in from the drawer's athlete page, and the other helpers open pages, find the
 * shown child fragment, lay out list rows, feed GPS fixes and search the window for snackbars.
 * Each step waits with platforms.settle for a condition while network, service and store work
 * completes. tearDown closes platforms before the host.
 */
package com.belrivan.bico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrivan.bico.host.AppHost;
import com.belrivan.bico.host.Platforms;
import com.belrivan.bico.integration.AthleteProfileFragment;
import com.belrivan.bico.integration.UploadFileExplorerFragment;
import com.belrivan.bico.integration.strava.StravaAthleteStarredSegments;
import com.belrivan.bico.integration.strava.StravaListRoutesFragment;
import com.belrivan.bico.integration.strava.StravaRouteDetailsFragment;
import com.belrivan.bico.integration.strava.StravaSegmentDetailsFragment;
import com.belrivan.bico.integration.strava.StravaUploadFileFragment;
import com.belrivan.bico.integration.strava.entities.Athlete;
import com.belrivan.bico.integration.strava.entities.Route;
import com.belrivan.bico.integration.strava.entities.segment.Segment;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffort;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffortStream;
import com.belrivan.bico.integration.trainingpeaks.TrainingPeaksUploadFileFragment;
import com.belrivan.bico.integration.trainingpeaks.TrainingPeaksWorkoutsFragment;
import com.belrivan.bico.objects.GeoPointEntity;
import com.belrivan.bico.objects.GeoPointEntity_;
import com.belrivan.bico.objects.SegmentEffortEntity;
import com.belrivan.bico.pages.MyMapPagerAdapter;
import com.belrivan.bico.objects.WorkoutEntity;
import com.belrivan.bico.routes.RouteOptionsPageFragment;
import com.belrivan.bico.utilities.EncryptionUtilities;
import com.belrivan.bico.workouts.WorkoutOptionsPageFragment;
import com.garmin.fit.DateTime;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.Fit;
import com.garmin.fit.RecordMesg;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.SnackbarContentLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.objectbox.BoxStore;

/** Strava and TrainingPeaks, from the app's start, against their replacement (host/Platforms). */
@RunWith(RobolectricTestRunner.class)
public class PlatformsTest {
    /** Route 5001 with its second point moved back and a point added, so the segment starts mid-leg. */
    private static final String SHIFTED_ROUTE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<gpx version=\"1.1\" creator=\"StravaGPX\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
            + " <metadata><name>Lys loop</name></metadata>\n <trk><name>Lys loop</name><trkseg>\n"
            + "  <trkpt lat=\"51.05\" lon=\"3.73\"><ele>5.0</ele></trkpt>\n"
            + "  <trkpt lat=\"51.051\" lon=\"3.7325\"><ele>8.0</ele></trkpt>\n"
            + "  <trkpt lat=\"51.053\" lon=\"3.7375\"><ele>25.0</ele></trkpt>\n"
            + "  <trkpt lat=\"51.055\" lon=\"3.74\"><ele>45.0</ele></trkpt>\n"
            + "  <trkpt lat=\"51.058\" lon=\"3.745\"><ele>20.0</ele></trkpt>\n"
            + " </trkseg></trk>\n</gpx>\n";

    /**
     * Created fresh in setUp for each test, so no tokens, store rows or server state pass between
     * tests.
     */
    private AppHost host;
    private Platforms platforms;
    private MainActivity main;
    /**
     * The app's default preferences file, where tokens, athlete ids and names are checked.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Platforms is built on the host before the app starts.
        platforms = new Platforms(host);
        main = host.start();
        prefs = main.getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // Torn down in reverse order of creation: platforms first, then the host.
        platforms.close();
        host.close();
    }

    @Test
    public void stravaConnectShowsTheAthleteKeepsTokensEncryptedAndDisconnectForgetsThem() {
        connect(R.id.stravaButton);
        assertEquals("Ada Rider", drawerTitle());
        assertEquals("Ada Rider", text(profile(), R.id.tvStravaAthleteName));
        // findUnique fails when more than one row matches, so this also checks that sign-in stored
        // exactly one athlete.
        assertEquals(1234567, store().boxFor(Athlete.class).query().build().findUnique().getStrava_id());
        // The stored access token must be ciphertext that decrypts to the 36-character token.
        assertEncrypted(prefs.getString("stravaKeyAccessToken", null));

        profile().getView().findViewById(R.id.btStravaLogoutButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The logout is confirmed with the positive button and counts as done once the athlete row
        // is gone.
        platforms.settle(() -> store().boxFor(Athlete.class).count() == 0);
        assertNull(prefs.getString("stravaKeyAccessToken", null));
        // After logout the connect card is visible again, and the stored token is gone.
        assertEquals(View.VISIBLE, profile().getView().findViewById(R.id.cvStravaConnect).getVisibility());
    }

    @Test
    public void stravaRidingRoutesAreStoredAndOneIsLoadedForNavigationFromItsGpx() {
        openStravaRoute();
        assertEquals("Lys loop", store().boxFor(Route.class).query().build().findUnique().getName());
        // The details are ready once the route title is shown.
        platforms.settle(() -> "Lys loop".equals(text(child(StravaRouteDetailsFragment.class), R.id.tvStravaRouteTitle)));
        // The card waits for the Google map preview, which never comes without Play services.
        loadRoute();
        assertTrue(prefs.getBoolean("trackLoaded", false));
        // The loaded route's four GPX points are stored as geo points under route id 5001.
        assertEquals(4, store().boxFor(GeoPointEntity.class).query().equal(GeoPointEntity_.routeId, 5001).build().count());
    }

    @Test
    public void stravaSignInFinishesWhenTheScreenWentOffAsTheAnswerCame() {
        // Platforms makes the screen go off just as the sign-in answer arrives; sign-in must still
        // complete and fill the drawer.
        platforms.screenOffAtSignInAnswer();
        connect(R.id.stravaButton);
        platforms.settle(() -> "Ada Rider".equals(drawerTitle()));
        assertEquals(1234567, store().boxFor(Athlete.class).query().build().findUnique().getStrava_id());
    }

    @Test
    public void stravaRoutesAreDownloadedWhenTheAthleteIdIsNotStored() {
        connect(R.id.stravaButton);
        // With the athlete id removed, the route download must still list the route, and the id is
        // back in preferences afterwards.
        prefs.edit().remove("stravaAthleteId").commit();
        open(R.id.navigation_item_route);
        child(RouteOptionsPageFragment.class).getView().findViewById(R.id.btDownloadStravaRoutes).performClick();
        platforms.settle(() -> items(child(StravaListRoutesFragment.class)) == 1);
        assertEquals("1234567", prefs.getString("stravaAthleteId", null));
        assertEquals("Lys loop", store().boxFor(Route.class).query().build().findUnique().getName());
    }

    @Test
    public void stravaStarredSegmentsAreStoredOneIsUsedLiveAndItsDetailsShowTheEfforts() {
        connect(R.id.stravaButton);
        profile().getView().findViewById(R.id.btStravaAthleteSegments).performClick();
        platforms.settle(() -> items(child(StravaAthleteStarredSegments.class)) == 1);
        assertEquals("Kapelberg", store().boxFor(Segment.class).query().build().findUnique().getName());

        itemView(child(StravaAthleteStarredSegments.class), 0).findViewById(R.id.swUseSegment).performClick();
        // Toggling the row's switch must set the live-segment flag on the stored segment.
        platforms.settle(() -> store().boxFor(Segment.class).query().build().findUnique().isUseForStravaLiveSegments());

        itemView(child(StravaAthleteStarredSegments.class), 0).performClick();
        // The details are complete when the fragment is shown, both efforts are stored and the PR
        // time is filled.
        platforms.settle(() -> child(StravaSegmentDetailsFragment.class) != null && store().boxFor(SegmentEffort.class).count() == 2
                && !text(child(StravaSegmentDetailsFragment.class), R.id.tvSegmentAthletePrTime).isEmpty());
        Fragment details = child(StravaSegmentDetailsFragment.class);
        assertEquals("Kapelberg", text(details, R.id.tvStravaSegmentTitle));
        // A PR of 130 s is shown as 00:02:10, and the second-best effort of 140 s as 00:02:20.
        assertEquals("00:02:10", text(details, R.id.tvSegmentAthletePrTime));
        assertEquals("00:02:20", text(details, R.id.tvSegmentAthleteSecondTime));
    }

    @Test
    public void stravaRouteChangedOnStravaAndDownloadedAgainLoadsItsNewPoints() throws Exception {
        openStravaRoute();
        platforms.settle(() -> routeSegmentsShown());
        // From here on the route's GPX is the shifted one with five points.
        platforms.serve("strava-route-5001.gpx", SHIFTED_ROUTE);
        // The route page's update menu item downloads the route again.
        shadowOf(main).clickMenuItem(R.id.update);
        platforms.settle(() -> routeSegmentsShown());
        loadRoute();
        // Five points show the new GPX replaced the old ones rather than adding to them, which
        // would give 4 + 5 = 9.
        assertEquals(5, store().boxFor(GeoPointEntity.class).query().equal(GeoPointEntity_.routeId, 5001).build().count());
    }

    @Test
    public void stravaLiveSegmentOfALoadedRouteIsTimedAgainstThePrWhileRiding() {
        LocationManager gps = loadRouteWithItsLiveSegment();
        // Loading the route marks route points as belonging to segment 7001.
        assertTrue(store().boxFor(GeoPointEntity.class).getAll().stream().anyMatch(p -> p.getSegmentId() == 7001));

        // The fab on the ride page starts recording.
        host.page().getView().findViewById(R.id.fab).performClick();
        // Along the route's four points, 20 m a second.
        double[][] route = {{51.05, 3.73}, {51.052, 3.735}, {51.055, 3.74}, {51.058, 3.745}};
        // Three legs between the four points, twenty fixes per leg at fractions i/20 of the leg.
        for (int leg = 0; leg < 3; leg++) {
            for (int i = 0; i < 20; i++) {
                ride(gps, route[leg], route[leg + 1], i / 20.0);
                if (leg == 1 && i == 10) {
                    // Half way along the segment its page is shown, ahead of the PR (the app's timer is the wall clock).
                    assertEquals(MyMapPagerAdapter.STRAVA_LIVE_SEGMENT_PAGE, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
                    assertTrue(((TextView) main.findViewById(R.id.tvStravaLiveSegmentPrDelta)).getText().toString().startsWith("-"));
                }
            }
        }
        SegmentEffortEntity effort = store().boxFor(SegmentEffortEntity.class).query().build().findUnique();
        assertNotNull(effort);
        // The stored delta is the effort time minus the 130000 ms PR: a 120000 ms effort gives
        // −10000.
        assertEquals(effort.getSegmentEffortTime() - 130000, effort.getSegmentPrTimeDelta(), 0);
        // At the segment's end a result dialog is shown, recognised by its result-time view.
        platforms.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvSegmentAthleteResultTime) != null);
        assertEquals("Kapelberg", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvStravaSegmentTitle)).getText().toString());
    }

    @Test
    public void stravaLiveSegmentStartingMidLegShowsTheDistanceRiddenSinceItsStart() throws Exception {
        // The segment starts half way along the route's second leg (51.051, 3.7325 to 51.053, 3.7375).
        platforms.serve("strava-route-5001.gpx", SHIFTED_ROUTE);
        LocationManager gps = loadRouteWithItsLiveSegment();
        host.page().getView().findViewById(R.id.fab).performClick();
        // The shifted route's first three points.
        double[] a = {51.05, 3.73}, b = {51.051, 3.7325}, c = {51.053, 3.7375};
        for (int i = 0; i < 10; i++) {
            ride(gps, a, b, i / 10.0);
        }
        // i runs from 0 to 16, so the last fix is at 0.8 of leg b to c.
        for (int i = 0; i <= 16; i++) {
            ride(gps, b, c, i / 20.0);
        }
        // 30% of the 414 m leg past the segment start.
        View page = main.findViewById(R.id.clStravaLiveSegment);
        // 0.8 of the leg minus the segment start at 0.5 leaves 0.3; 0.3 × 414 m ≈ 124 m, shown as
        // 0.12 km.
        assertEquals("0.12", ((TextView) page.findViewById(R.id.txtv3)).getText().toString());
    }

    @Test
    public void stravaTakesAnUploadedRideAndItsStatusIsPolledUntilReady() {
        connect(R.id.stravaButton);
        uploadRide();
        child(StravaUploadFileFragment.class).getView().findViewById(R.id.btStravaUpload).performClick();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        // Notification 1 is followed until its text says the activity is ready, so the status poll
        // must have run to completion.
        platforms.settle(() -> notifications.getNotification(1) != null
                && "Your activity is ready.".equals(notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT)));
        // The upload-sent snackbar must also be on screen.
        assertNotNull(snackbarAction(R.string.strava_upload_file_send));
    }

    @Test
    public void stravaRefusingTheStoredTokenSignsTheAthleteOut() throws Exception {
        connect(R.id.stravaButton);
        // After restartServer the stored token is refused. The app must then clear the token, the
        // athlete row and the drawer title.
        platforms.restartServer();
        open(R.id.navigation_item_route);
        child(RouteOptionsPageFragment.class).getView().findViewById(R.id.btDownloadStravaRoutes).performClick();
        platforms.settle(() -> snackbarAction(R.string.strava_not_authorized) != null);
        assertNull(prefs.getString("stravaKeyAccessToken", null));
        assertEquals(0, store().boxFor(Athlete.class).count());
        assertEquals(main.getString(R.string.athlete), drawerTitle());
    }

    @Test
    public void stravaTokenRefreshedBeforeACallIsStoredWithItsNewRefreshTokenAndExpiry() {
        connect(R.id.stravaButton);
        // The connector service keeps its own preferences file. An expiry of 0 there makes the
        // next call refresh the token first.
        SharedPreferences service = main.getSharedPreferences("com.belrivan.bico_preferences_strava_connector_service", Context.MODE_PRIVATE);
        service.edit().putString("stravaTokenExpiresAt", "0").commit();
        open(R.id.navigation_item_route);
        child(RouteOptionsPageFragment.class).getView().findViewById(R.id.btDownloadStravaRoutes).performClick();
        platforms.settle(() -> items(child(StravaListRoutesFragment.class)) == 1);
        // After the refresh, the new expiry is in both preferences files.
        assertNotEquals("0", service.getString("stravaTokenExpiresAt", null));
        assertEquals(service.getString("stravaTokenExpiresAt", null), prefs.getString("stravaTokenExpiresAt", null));
        // The refresh tokens are compared after decryption, so differing ciphertexts of the same
        // token still match.
        assertEquals(EncryptionUtilities.decryptData(service.getString("stravaRefreshToken", null)),
                EncryptionUtilities.decryptData(prefs.getString("stravaRefreshToken", null)));
    }

    @Test
    public void trainingPeaksConnectStoresTheProfileAndDisconnectForgetsIt() {
        connect(R.id.trainingPeaksButton);
        assertEquals("Ada Rider", drawerTitle());
        assertEquals("Ada Rider", text(profile(), R.id.tvTrainingPeaksAthleteName));
        // The date of birth is shown as an ISO local date-time.
        assertEquals("1990-04-02T00:00:00", text(profile(), R.id.tvTrainingPeaksAthleteDateOfBirth));
        assertEncrypted(prefs.getString("trainingpeaksKeyAccessToken", null));

        profile().getView().findViewById(R.id.btTrainingPeaksLogoutButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        platforms.settle(() -> true);
        // Logout clears the stored TrainingPeaks athlete id and shows the connect card again.
        assertNull(prefs.getString("trainingpeaksAthleteId", null));
        assertEquals(View.VISIBLE, profile().getView().findViewById(R.id.cvTrainingPeaksConnect).getVisibility());
    }

    @Test
    public void trainingPeaksTakesAnUploadedRide() {
        connect(R.id.trainingPeaksButton);
        uploadRide();
        child(TrainingPeaksUploadFileFragment.class).getView().findViewById(R.id.btTrainingPeaksUpload).performClick();
        platforms.settle(() -> snackbarAction(R.string.trainingpeaks_upload_file_send) != null);
    }

    @Test
    public void trainingPeaksDisconnectWithdrawsTheTokenItHadGiven() throws Exception {
        connect(R.id.trainingPeaksButton);
        String token = EncryptionUtilities.decryptData(prefs.getString("trainingpeaksKeyAccessToken", null));
        // The token works before logout (200) and is refused after it (401), so logout revoked it
        // at the server.
        assertEquals(200, trainingPeaksProfileStatus(token));

        profile().getView().findViewById(R.id.btTrainingPeaksLogoutButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        platforms.settle(() -> true);
        assertEquals(401, trainingPeaksProfileStatus(token));
    }

    @Test
    public void trainingPeaksRefusingAnUploadPostsNoSentNotification() throws Exception {
        connect(R.id.trainingPeaksButton);
        // The content is not a FIT file, so the upload gets a bad-request answer.
        chooseForUpload("2024-05-01-08-00-00.fit", "not a FIT file".getBytes(StandardCharsets.UTF_8));
        child(TrainingPeaksUploadFileFragment.class).getView().findViewById(R.id.btTrainingPeaksUpload).performClick();
        platforms.settle(() -> snackbarAction(R.string.strava_http_response_bad_request) != null);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        // No notification may carry the upload-sent text after a refused upload.
        assertTrue("a refused upload is notified as sent", notifications.getAllNotifications().stream().noneMatch(n ->
                main.getString(R.string.trainingpeaks_upload_file_send).equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
    }

    @Test
    public void trainingPeaksBikeWorkoutsOfTheWeekAreStoredAndOneIsLoadedIntoTheRunner() {
        connect(R.id.trainingPeaksButton);
        open(R.id.navigation_item_training_plan);
        child(WorkoutOptionsPageFragment.class).getView().findViewById(R.id.btDownloadTrainingPeaksWorkouts).performClick();
        platforms.settle(() -> items(child(TrainingPeaksWorkoutsFragment.class)) == 1);
        WorkoutEntity workout = store().boxFor(WorkoutEntity.class).query().build().findUnique();
        assertEquals("Sweet spot", workout.getWorkoutTitle());
        // The stored workout has three steps in its relation.
        assertEquals(3, workout.getWorkoutStepsRelation().size());

        itemView(child(TrainingPeaksWorkoutsFragment.class), 0).findViewById(R.id.btLoadWorkout).performClick();
        platforms.settle(() -> snackbarAction(R.string.workout_loaded) != null);
        // The load button sets the stored workout's loaded flag, and the snackbar's action goes to
        // the ride pages.
        assertTrue(store().boxFor(WorkoutEntity.class).get(workout.getId()).getLoaded());
        snackbarAction(R.string.workout_loaded).performClick();
        platforms.settle(() -> host.page() instanceof ActivityPagesFragment);
    }

    @Test
    public void trainingPeaksWorkoutsDownloadedAgainOnResumeAreListedOnce() {
        connect(R.id.trainingPeaksButton);
        open(R.id.navigation_item_training_plan);
        child(WorkoutOptionsPageFragment.class).getView().findViewById(R.id.btDownloadTrainingPeaksWorkouts).performClick();
        platforms.settle(() -> items(child(TrainingPeaksWorkoutsFragment.class)) == 1);

        // The screen goes off and on: the resumed list downloads the week again.
        host.activity.pause().resume();
        // The progress bar going away marks the end of the second download; the list must still
        // hold one item, not two.
        platforms.settle(() -> child(TrainingPeaksWorkoutsFragment.class).getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(1, items(child(TrainingPeaksWorkoutsFragment.class)));
    }

    /** From Home: the drawer header opens the Athlete page, whose platform button signs in. */
    private void connect(int button) {
        ((NavigationView) main.findViewById(R.id.navigation_drawer)).getHeaderView(0).performClick();
        platforms.settle(() -> profile() != null);
        profile().getView().findViewById(button).performClick();
        // connect is done once either platform's athlete name is in preferences.
        platforms.settle(() -> profile() != null && (prefs.getString("stravaAthleteName", null) != null
                || prefs.getString("trainingpeaksAthleteName", null) != null));
    }

    /** The ride is chosen on the Upload page; only one platform is connected, so it goes there. */
    private void uploadRide() {
        // Writes a minimal FIT activity file, one file-id message and one record with heart rate
        // 120, then chooses it on the Upload page.
        File dir = new File(main.getExternalFilesDir(null), "Jepster/Activities");
        dir.mkdirs();
        FileEncoder encoder = new FileEncoder(new File(dir, "2024-05-01-08-00-00.fit"), Fit.ProtocolVersion.V2_0);
        FileIdMesg id = new FileIdMesg();
        id.setType(com.garmin.fit.File.ACTIVITY);
        id.setTimeCreated(new DateTime(new Date()));
        encoder.write(id);
        RecordMesg record = new RecordMesg();
        record.setTimestamp(new DateTime(new Date()));
        record.setHeartRate((short) 120);
        encoder.write(record);
        // close() completes the FIT file's header and checksum, so the file is valid before it is
        // chosen.
        encoder.close();
        chooseForUpload();
    }

    /** A file of that name and content is chosen on the Upload page. */
    private void chooseForUpload(String name, byte[] content) throws IOException {
        File dir = new File(main.getExternalFilesDir(null), "Jepster/Activities");
        dir.mkdirs();
        Files.write(dir.toPath().resolve(name), content);
        chooseForUpload();
    }

    private void chooseForUpload() {
        open(R.id.navigation_item_upload);
        ListView files = child(UploadFileExplorerFragment.class).getView().findViewById(R.id.lvList);
        // The adapter builds row 0's view directly, because the ListView may not be laid out;
        // clicking it selects the first file in the folder.
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        platforms.settle(() -> true);
    }

    /** From Home: the Strava route list is downloaded and the route's details opened. */
    private void openStravaRoute() {
        connect(R.id.stravaButton);
        open(R.id.navigation_item_route);
        child(RouteOptionsPageFragment.class).getView().findViewById(R.id.btDownloadStravaRoutes).performClick();
        platforms.settle(() -> items(child(StravaListRoutesFragment.class)) == 1);
        itemView(child(StravaListRoutesFragment.class), 0).performClick();
        platforms.settle(() -> child(StravaRouteDetailsFragment.class) != null);
    }

    /** The route details show their segments once the route, its GPX and its segments are in. */
    private boolean routeSegmentsShown() {
        // The segment list is hidden until its data is in, so visibility marks it as ready.
        return child(StravaRouteDetailsFragment.class).getView().findViewById(R.id.rvStravaRouteSegments).getVisibility() == View.VISIBLE;
    }

    /** Loads the open route for navigation (replacing any other) and goes to the ride pages. */
    private void loadRoute() {
        child(StravaRouteDetailsFragment.class).getView().findViewById(R.id.btStravaLoadRoute).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Loading is done when its snackbar appears, and the snackbar's action opens the ride
        // pages.
        platforms.settle(() -> snackbarAction(R.string.route_loading_loaded) != null);
        snackbarAction(R.string.route_loading_loaded).performClick();
        platforms.settle(() -> host.page() instanceof ActivityPagesFragment);
    }

    /**
     * The route's menu "update" fetches its starred segment, the efforts and their streams; the
     * segment is used live and the route loaded. The GPS the ride's fixes come from is returned.
     */
    private LocationManager loadRouteWithItsLiveSegment() {
        LocationManager gps = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Turning off fused location makes the app listen to the plain GPS provider, whose
        // listeners the test feeds directly.
        prefs.edit().putBoolean("gpsFused", false).commit();
        openStravaRoute();
        shadowOf(main).clickMenuItem(R.id.update);
        // Ready once both effort streams are stored and the route's segments are shown.
        platforms.settle(() -> store().boxFor(SegmentEffortStream.class).count() == 2 && routeSegmentsShown());
        itemView(child(StravaRouteDetailsFragment.class), R.id.rvStravaRouteSegments, 0).findViewById(R.id.swUseSegment).performClick();
        platforms.settle(() -> store().boxFor(Segment.class).query().build().findUnique().isUseForStravaLiveSegments());
        loadRoute();
        // Returns only once the app is registered for GPS fixes, so the first ride fix is not
        // lost.
        platforms.settle(() -> !shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        return gps;
    }

    /** A second of riding at 20 m/s: a fix at that fraction of the way from one point to the next. */
    private void ride(LocationManager gps, double[] from, double[] to, double fraction) {
        // Linear interpolation between two points: fraction 0.5 from 51.05 to 51.052 gives
        // latitude 51.051. The last argument is the speed of 20 m/s.
        host.gpsFix(gps, from[0] + (to[0] - from[0]) * fraction, from[1] + (to[1] - from[1]) * fraction, 20);
    }

    /** The status TrainingPeaks answers a profile request made with that access token. */
    private static int trainingPeaksProfileStatus(String token) throws IOException {
        // Called outside the app with only the token, so the status shows what the server now
        // thinks of that token.
        HttpURLConnection call = (HttpURLConnection) new URL("https://api.trainingpeaks.com/v1/athlete/profile").openConnection();
        call.setRequestProperty("Authorization", "Bearer " + token);
        try {
            return call.getResponseCode();
        } finally {
            call.disconnect();
        }
    }

    private static void assertEncrypted(String stored) {
        String token = EncryptionUtilities.decryptData(stored);
        assertNotEquals(stored, token);
        // The decrypted token must be 36 characters long.
        assertEquals(36, token.length());
    }

    private void open(int drawerItem) {
        host.open(drawerItem);
        // Done when a page exists and is resumed, so its views can be used right away.
        platforms.settle(() -> host.page() != null && host.page().isResumed());
    }

    /** The page's child of that type, once it is shown. */
    private <T extends Fragment> T child(Class<T> type) {
        Fragment page = host.page();
        // Null when there is no page, the page is not added, or its child container holds nothing.
        Fragment child = page == null || !page.isAdded() ? null : page.getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
        // Also null for a child of another type or one that is not resumed, which lets settle
        // conditions poll this until the child is ready.
        return type.isInstance(child) && child.isResumed() ? type.cast(child) : null;
    }

    private AthleteProfileFragment profile() {
        return child(AthleteProfileFragment.class);
    }

    private String drawerTitle() {
        return ((TextView) ((NavigationView) main.findViewById(R.id.navigation_drawer)).getHeaderView(0).findViewById(R.id.tvNavHeaderTitle)).getText().toString();
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** The action button of the snackbar shown with that text, or null. */
    private View snackbarAction(int text) {
        // Breadth-first walk over the window's views. Children are appended as the index moves
        // forward, so each view is visited once.
        List<View> views = new ArrayList<>(List.of(main.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof SnackbarContentLayout && view.isShown()
                    && main.getString(text).equals(((SnackbarContentLayout) view).getMessageView().getText().toString())) {
                // The action button of the first shown snackbar whose message equals that string.
                return ((SnackbarContentLayout) view).getActionView();
            }
            for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
                views.add(((ViewGroup) view).getChildAt(c));
            }
        }
        return null;
    }

    private static int items(Fragment list) {
        RecyclerView view = list == null ? null : list.getView().findViewById(R.id.my_recycler_view);
        // −1 means not ready: no list, no view, no adapter, or the list is hidden. A loaded empty
        // list gives 0.
        return view == null || view.getAdapter() == null || view.getVisibility() != View.VISIBLE ? -1 : view.getAdapter().getItemCount();
    }

    private static View itemView(Fragment list, int position) {
        return itemView(list, R.id.my_recycler_view, position);
    }

    private static View itemView(Fragment list, int id, int position) {
        RecyclerView view = list.getView().findViewById(id);
        // Measures and lays out the list at 1000 by 2000 px so that rows are bound. Without a
        // layout, findViewHolderForAdapterPosition returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private BoxStore store() {
        return ((JepsterManager) host.app).getBoxStore();
    }
}
