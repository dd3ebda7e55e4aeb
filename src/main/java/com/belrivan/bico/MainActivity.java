/*
 * Hosts the app's single content frame and drawer navigation, and connects the user interface to a
 * bound background service by exchanging Android Message objects with it. Replies from the service
 * arrive in handleJepsterServiceMessage and are passed on to the sound, dialog, snackbar and
 * status handlers, while user actions go back to mService as messages. Startup runs in two stages:
 * onCreate and onResume prepare preferences, views and the binding, then initMainActivity updates
 * the preference box on a worker thread and initMainActivityContinued allows navigation.
 * mMenuItemId (the page wanted) and mShownMenuItemId (the page on screen) are compared in
 * onPostResume, and selectDrawerItem and back handling keep them in step. Every SharedPreferences
 * change is mirrored into the preference box through the service.
 */
package com.belrivan.bico;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.multidex.MultiDex;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.integration.strava.entities.Athlete;
import com.belrivan.bico.interfaces.AthleteFragmentListener;
import com.belrivan.bico.interfaces.HomeFragmentListener;
import com.belrivan.bico.interfaces.RouteParentFragmentListener;
import com.belrivan.bico.interfaces.WorkoutParentFragmentListener;
import com.belrivan.bico.objects.AntPlusBleDeviceObject;
import com.belrivan.bico.objects.BooleanDataObject;
import com.belrivan.bico.objects.IntegerDataObject;
import com.belrivan.bico.objects.LongDataObject;
import com.belrivan.bico.objects.PreferenceUpdateValueObject;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.objects.TextDataObject;
import com.belrivan.bico.prefs.SettingsFragment;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.FileUtilities;
import com.belrivan.bico.utilities.JepsterVersionUtilities;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.PhoneSettingsUtilities;
import com.belrivan.bico.utilities.PrefsMigrationUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;
import com.belrivan.bico.utilities.ScreenHelper;
import com.belrivan.bico.utilities.TranslatorUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the hosted fragments' listener interfaces, so those fragments call back here to
 * navigate, load, upload or delete recordings; mService, mIsBound, doBindService, doUnbindService,
 * sendMessageToService and sendAndWaitResponse come from the inherited base class.
 */
public class MainActivity extends AbstractInterProcessCommunicationActivity implements SharedPreferences.OnSharedPreferenceChangeListener, HomeFragmentListener, RouteParentFragmentListener, WorkoutParentFragmentListener, AthleteFragmentListener {

    /**
     * Intent extra key read in onNewIntent; its value is compared, ignoring case, with the
     * fragment names below to choose the page to open.
     */
    public static final String FRAGMENT = "fragment";
    public static final String ROUTE_FRAGMENT = "routeFragment";
    public static final String WORKOUT_FRAGMENT = "workoutFragment";
    public static final String DATA_PAGES_FRAGMENT = "dataPagesFragment";
    public static final String MAP_DATA_FRAGMENT = "mapDataFragment";
    public static final String CHARTS_FRAGMENT = "chartsFragment";
    /**
     * onNewIntent maps this name to the home page, not to the upload page.
     */
    public static final String UPLOAD_FRAGMENT = "stravaUploadFragment";
    public static final String MOVE_FILES_FRAGMENT = "moveFilesFragment";
    public static final String ATHLETE_PROFILE_FRAGMENT = "athleteProfileFragment";
    public static final String TRAINING_PLAN_FRAGMENT = "trainingPlanFragment";

    /**
     * Passed to setFragment for pages reached outside the drawer, such as the sensor search, power
     * parameter and athlete pages.
     */
    public static final int DEFAULT_MENU_ITEM_ID = 0;
    /**
     * Pseudo menu id that is not in the drawer menu; selectDrawerItem sends it to
     * setAthleteFragment instead of its switch, and both the navigation header click and
     * onNewIntent use it.
     */
    public static final int ATHLETE_PROFILE_PAGE = 10;
    /**
     * Equals the action value 4 that onHomeFragmentCallback turns into opening the upload page.
     */
    public static final int UPLOAD_FRAGMENT_NOT_CONNECTED = 4;

    // View related variables
    private String[] mNavigationDrawerItemTitles;
    /**
     * Last title passed to setTitle, which is also shown in the action bar.
     */
    private CharSequence mTitle;
    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private NavigationView mDrawerNavigationView;
    /**
     * Options menu kept from onCreateOptionsMenu.
     */
    private Menu mMenu;
    private TextView mNavigationHeaderTitle;
    private ImageView mNavigationHeaderImage;

    // Data variables
    private Boolean mIsPaused, mIsDestroyed;
    /**
     * Page the user should be on. It can hold a drawer id, ATHLETE_PROFILE_PAGE, the quit id, or
     * -1 after backing onto a page that has no drawer entry. onPostResume and
     * initMainActivityContinued open it.
     */
    private int mMenuItemId;
    /**
     * When true, dispatchTouchEvent swallows every touch and back only shows a message; holding
     * volume down toggles it in onKeyDown.
     */
    private boolean mScreenLock = false;
    /**
     * Cached "fullScreen" preference, read in onResume and on change; delayedHide schedules hiding
     * the system bars only while it is true.
     */
    private boolean mFullScreen;
    /**
     * A new engine is created in each onResume and shut down and nulled in onPause, so every user
     * checks it for null.
     */
    private TextToSpeech mTextToSpeech;
    /**
     * At most one player is kept; onPlayMedia and onPause release the previous one before it is
     * replaced or dropped.
     */
    private MediaPlayer mMediaPlayer = null;

    // Permission
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1;

    // Preference
    private SharedPreferences mPreferences = null;
    private boolean mIsUpdatingPrefs = false;

    // Init variables
    private boolean mInitMainActivity = false;
    /**
     * True between onPostResume and onPause; tells initMainActivityContinued, which may finish
     * later on the UI thread, whether it must open the wanted page itself.
     */
    private boolean mOnPostResume = false;
    /**
     * Menu id of the page last opened by selectDrawerItem or restored by back navigation; -1 makes
     * onPostResume reopen mMenuItemId even when that page is already showing.
     */
    private int mShownMenuItemId = -1;

    // Screen On Process
    private Handler mHandler = new Handler();
    /**
     * True while the screen is in its dimmed state within the cycle driven by setWakeLock and
     * mScreenBrightness; key presses are consumed while it is set, and a key release wakes the
     * screen.
     */
    private boolean mScreenBrightnessDimmed = false;

    /**
     * Set by the text-to-speech init listener; while true, onPlaySound looks up spoken resource
     * strings in the UK English locale instead of the device locale.
     */
    private Boolean mDutchNotSupported = false;

    // Recording
    private boolean mRecordingActivity = false;
    /**
     * These fields, with mRecordingActivity, hold the last MSG_UPDATE_ACTIVITY_STATUS values; the
     * activity pages receive them as arguments, and mRecordingActivity also picks the quit dialog
     * and whether back sends the task to the background.
     */
    private boolean mActivityActive = false;

    private boolean mAutoPauseActive = false;
    private boolean mAnalyzingMode = false;
    /**
     * Message from the last intent, passed to MoveFilesFragment as "snackbarMessage" and cleared
     * after the next navigation through the drawer switch.
     */
    private String mMessage = null;

    /**
     * Intent extra key for a message that onNewIntent shows as a snackbar when the intent arrives.
     */
    public static final String MESSAGE = "snackbarMessage";

    /**
     * NEW_ACTIVITY and SHOW_ACTIVITY equal the action values 2 and 5 tested in
     * onHomeFragmentCallback.
     */
    public static final int NEW_ACTIVITY = 2;
    public static final int LOAD_ACTIVITY = 3;
    public static final int SHOW_ACTIVITY = 5;

    public static final int ON_BACK_PRESSED_DEFAULT = 0;

    /**
     * Runs once per message from the service. Every case that reads a Bundle first sets this
     * activity's class loader, so the app's own Parcelable wrappers can be unparcelled from it,
     * and the Bundle is cleared at the end once the values have been read.
     */
    @Override
    public void handleJepsterServiceMessage(Message message) {
        Bundle b = null;

        switch (message.what) {
            case JepsterService.MSG_SHOW_MESSAGE:
                b = message.getData();
                b.setClassLoader(getClassLoader());
                TextDataObject text = b.getParcelable("Text");
                onShowMessage(text.getText());
                break;

            case JepsterService.MSG_SHOW_DIALOG:
                b = message.getData();
                b.setClassLoader(getClassLoader());
                IntegerDataObject dialog = b.getParcelable("Dialog");
                onShowDialog(dialog.getInteger());
                break;

            case JepsterService.MSG_PLAY_SOUND:
                b = message.getData();
                b.setClassLoader(getClassLoader());
                IntegerDataObject soundType = b.getParcelable("SoundType");
                // The phrase's resource id arrives under the key "Text", the same key that holds a
                // TextDataObject in the string sound message.
                IntegerDataObject resId = b.getParcelable("Text");
                onPlaySound(soundType.getInteger(), resId.getInteger());
                break;

            case JepsterService.MSG_PLAY_SOUND_STRING:
                b = message.getData();
                b.setClassLoader(getClassLoader());
                TextDataObject textSound = b.getParcelable("Text");
                onPlaySound(textSound.getText());
                break;

            case JepsterService.MSG_PLAY_MEDIA:
                b = message.getData();
                b.setClassLoader(getClassLoader());
                IntegerDataObject media = b.getParcelable("Media");
                onPlayMedia(media.getInteger());
                break;

            // The service sends this after a MSG_LOAD_ACTIVITY request from onLoadActivity; the
            // handler opens the data page.
            case JepsterService.MSG_LOAD_ACTIVITY_RESPONSE:
                onLoadActivityCompleted();
                break;

            case JepsterService.MSG_UPDATE_ACTIVITY_STATUS:
                b = message.getData();
                b.setClassLoader(getClassLoader());

                BooleanDataObject activityActive = b.getParcelable("ActivityActive");
                BooleanDataObject autoPauseActive = b.getParcelable("AutoPauseActive");
                BooleanDataObject recordingActivity = b.getParcelable("RecordingActivity");
                BooleanDataObject analyzingMode = b.getParcelable("AnalyzingMode");

                // The arguments are passed in a different order from the keys read above: the
                // recording flag comes first.
                onUpdateActivityStatus(recordingActivity.getBoolean(), activityActive.getBoolean(),
                        autoPauseActive.getBoolean(), analyzingMode.getBoolean());
                break;
        }

        // b stays null for MSG_LOAD_ACTIVITY_RESPONSE and for unknown message codes, which carry
        // no data to clear.
        if (b != null) {
            b.clear();
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Preferences are prepared before any view work. On a first run defaults are written, the
        // change listener is registered, and the per-run page positions are reset. Then the
        // toolbar and drawer are built before the theme is applied to them.
        super.onCreate(savedInstanceState);
        // Both flags start false; only quitApp sets mIsDestroyed, and selectDrawerItem tests both
        // flags together.
        mIsPaused = mIsDestroyed = false;

        setContentView(R.layout.navigationdrawerlayout);

        mPreferences = getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);

        // A stored bicoVersion of 0 means no version is recorded yet, so defaults are written;
        // initMainActivity later reads the same key to choose how to update the preference box.
        if (mPreferences.getInt("bicoVersion", 0) == 0) {
            PrefsUtilities.setDefaultValues(MainActivity.this, "com.belrivan.bico_preferences", true,
                    mPreferences);
        }

        // The listener is registered before initPages, so the page resets there reach
        // onSharedPreferenceChanged whenever they actually change a value.
        mPreferences.registerOnSharedPreferenceChangeListener(this);

        initPages();

        initToolbar();
        initNavigationDrawer();

        // Show the activity over the lock screen and turn the screen on
        showWhenLockedAndTurnScreenOn();

        int themeType = mPreferences.getInt("theme", 0);
        boolean batterySavingTheme = mPreferences.getBoolean("batterySavingMode", false);
        // The theme is applied to the toolbar and drawer view, which initToolbar and
        // initNavigationDrawer must have created first.
        ScreenHelper.setTheme(this, themeType, batterySavingTheme, mToolbar, getWindow(), mDrawerNavigationView);

        // A fresh start aims at the home page; after recreation the page id saved by
        // onSaveInstanceState is restored, and onPostResume or initMainActivityContinued opens it.
        if (savedInstanceState == null) {
            mMenuItemId = R.id.navigation_item_home;
        } else {
            mMenuItemId = savedInstanceState.getInt("MenuItemId", R.id.navigation_item_home);
        }

        // While this activity is in front, the hardware volume keys change the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Permissions are checked on every creation; addPermission filters out any that are
        // already granted, so nothing is requested once all are held.
        requestPermissions();
    }

    /**
     * Screen options are read again on each resume, so changes made in settings take effect here.
     * The service is rebound, a new speech engine is created, and device settings that block
     * recording or storage produce warning dialogs.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsPaused = false;

        ((JepsterManager) getApplication()).onResume();

        // Binding happens here and unbinding in onPause, so the service is bound only while the
        // activity is in front.
        if (!mIsBound) {
            doBindService();
        }

        mFullScreen = mPreferences.getBoolean("fullScreen", false);
        int screenOrientation = mPreferences.getInt("screenOrientation", 0);
        ScreenHelper.setScreenOrientation(this, screenOrientation);
        int screenPowerSettingsType = mPreferences.getInt("screenPowerProfile", 0);
        // Profile 2 starts in the dimmed state, so setWakeLock(2) first brightens through
        // ScreenHelper level 1 and schedules the dim. Example: with a system screen-off timeout of
        // 30000 ms, the screen stays at level 1 for 30 s, then mScreenBrightness switches to level
        // 2 and marks it dimmed again.
        if (screenPowerSettingsType == 2) {
            mScreenBrightnessDimmed = true;
            setWakeLock(2);
        } else {
            setWakeLock(mPreferences.getInt("screenPowerProfile", 0));
        }
        // onInit runs asynchronously after construction. It checks the field for null because
        // onPause may already have shut the engine down and cleared it.
        mTextToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Set to true first, so every fallback branch below leaves it true; it becomes
                // false only when the device's default locale is available to the engine.
                mDutchNotSupported = true;

                Locale defaultLocale = Locale.getDefault();
                if (status != TextToSpeech.ERROR) {
                    if (mTextToSpeech != null) {
                        int result = mTextToSpeech.isLanguageAvailable(defaultLocale);
                        // Any of the three positive availability results means the device locale
                        // is accepted as it is.
                        if (result == TextToSpeech.LANG_AVAILABLE || result == TextToSpeech.LANG_COUNTRY_AVAILABLE || result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
                            mTextToSpeech.setLanguage(defaultLocale);
                            mDutchNotSupported = false;
                        } else if (defaultLocale.getLanguage().equals(new Locale("nl_BE").getLanguage()) || defaultLocale.getLanguage().equals(new Locale("nl_NL"))) {
                            mTextToSpeech.setLanguage(Locale.UK);
                            mDutchNotSupported = true;
                        }
                        else {
                            mTextToSpeech.setLanguage(Locale.UK);
                        }
                    }
                }
            }
        });

        // Detect when UI is shown or hidden and set a timer to hide the UI
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            // Both branches end in a scheduled hide: showSystemUI restarts the 10 s timer after
            // revealing the action bar, and the hidden branch restarts it directly. delayedHide
            // does nothing unless full screen is on.
            if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                // The system bars are visible. Make any desired
                // adjustments to your UI, such as showing the action bar or
                // other navigational controls.
                showSystemUI();
            } else {
                // The system bars are NOT visible. Make any desired
                // adjustments to your UI, such as hiding the action bar or
                // other navigational controls.
                delayedHide(10000);
            }
        });

        // Check if power save mode is active
        if (mRecordingActivity && PhoneSettingsUtilities.isPowerSaverMode(MainActivity.this)) {
            PhoneSettingsUtilities.showPowerSaveModeDialog(MainActivity.this);
        }

        // Check if location is enabled
        if (mRecordingActivity && mPreferences.getBoolean("gpsStatus", true) && !PhoneSettingsUtilities.isLocationEnabled(MainActivity.this)) {
            PhoneSettingsUtilities.showLocationDisabledDialog(MainActivity.this);
        }

        // Check if the external storage is writable
        if (!FileUtilities.isExternalStorageWritable(MainActivity.this)) {
            PhoneSettingsUtilities.showStoragePermissionsDialog(MainActivity.this);
        }
    }

    /**
     * Opens the wanted page only after initialization has finished, and only when a different page
     * is on screen; before initialization, initMainActivityContinued does this instead.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();

        if (mInitMainActivity && mMenuItemId != mShownMenuItemId) {
            // open default navigation drawer item
            selectDrawerItem(mMenuItemId);
        }

        // Set after the check, so an initMainActivityContinued that runs later knows the resume
        // already happened and opens the page itself.
        mOnPostResume = true;
    }

    /**
     * Releases everything acquired in onResume: the service binding, the speech engine, the
     * pending brightness change and the media player.
     */
    @Override
    public void onPause() {
        super.onPause();

        mIsPaused = true;
        mOnPostResume = false;

        doUnbindService();

        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
            mTextToSpeech = null;
        }

        // Cancels the pending switch to the dimmed level while the activity is hidden; onResume
        // starts the cycle again.
        mHandler.removeCallbacks(mScreenBrightness);

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Unregisters the listener registered in onCreate; mPreferences is null afterwards, so no code
     * may read it after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mPreferences.unregisterOnSharedPreferenceChangeListener(this);
        mPreferences = null;
    }

    /**
     * The quit entry only opens a confirmation dialog, so it is never saved as the page to
     * restore; home is saved instead and also becomes the wanted page.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mMenuItemId == R.id.navigation_sub_item_quit) {
            outState.putInt("MenuItemId", R.id.navigation_item_home);
            mMenuItemId = R.id.navigation_item_home;
        } else {
            outState.putInt("MenuItemId", mMenuItemId);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Only records the wanted page. onNewIntent is delivered before onResume for a reused
     * activity, so onPostResume then opens the page. A value that matches no name leaves
     * mMenuItemId unchanged, but the reset of mShownMenuItemId still makes the current page
     * rebuild.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String value = intent.getStringExtra(FRAGMENT);
        String message = intent.getStringExtra(MESSAGE);
        if (value != null) {
            // A page asked for by an intent is always rebuilt, even when it is the one showing.
            mShownMenuItemId = -1;
            if (value.equalsIgnoreCase(ATHLETE_PROFILE_FRAGMENT)) {
                // Go to athlete profile page
                mMenuItemId = ATHLETE_PROFILE_PAGE;
            } else if (value.equalsIgnoreCase(ROUTE_FRAGMENT)) {
                // Go to route page
                mMenuItemId = R.id.navigation_item_route;
            } else if (value.equalsIgnoreCase(TRAINING_PLAN_FRAGMENT)) {
                // Go to training plan page
                mMenuItemId = R.id.navigation_item_training_plan;
            } else if (value.equalsIgnoreCase(UPLOAD_FRAGMENT)) {
                // Go to main page
                mMenuItemId = R.id.navigation_item_home;
            } else if (value.equalsIgnoreCase(DATA_PAGES_FRAGMENT)) {
                // Go to data page
                mMenuItemId = R.id.navigation_item_data;
            } else if (value.equalsIgnoreCase(MAP_DATA_FRAGMENT)) {
                // Go to map page
                mMenuItemId = R.id.navigation_item_map_data;
            } else if (value.equalsIgnoreCase(CHARTS_FRAGMENT)) {
                // Go to charts page
                mMenuItemId = R.id.navigation_item_charts;
            } else if (value.equalsIgnoreCase(WORKOUT_FRAGMENT)) {
                // Go to workout page
                mMenuItemId = R.id.navigation_item_workout;
            } else if (value.equalsIgnoreCase(MOVE_FILES_FRAGMENT)) {
                // Go to move files page
                mMenuItemId = R.id.navigation_item_move_files;
            }
        }

        // Shown on the current page at once and kept, so a MoveFilesFragment opened next also
        // receives it.
        if (message != null) {
            onShowMessage(message);
            mMessage = message;
        }
    }

    /**
     * Picks a preference-box update from the stored bicoVersion and runs it on a worker thread,
     * because sendAndWaitResponse blocks until the service answers. Every branch ends in
     * initMainActivityContinued on the UI thread, even when sending failed. mInitMainActivity
     * stays false until that continuation runs.
     */
    @Override
    protected void initMainActivity()
    {
        if (!mInitMainActivity)
        {
            ((JepsterManager) getApplication()).initReadOnlyBox();

            JepsterVersionUtilities.checkVersion(MainActivity.this, mService, mPreferences);

            int version = mPreferences.getInt("bicoVersion", 0);
            // Version 0 means a new installation: the service is asked to create the preference
            // box.
            if (version == 0) {
                // New installation
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_PREFERENCES_BOX, ObjectBox.getMessageId());
                            sendAndWaitResponse(msg);
                        } catch (RemoteException | InterruptedException e) {
                            // Service has probably crashed
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initMainActivityContinued();
                            }
                        });
                    }
                }).start();
            }
            else if (131 < version && version < 221) {
                // Migrate the legacy preferences to the preferences box
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // Only fields marked with Gson's Expose annotation are written to the
                            // JSON.
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
                            Gson gson = gsonBuilder.create();

                            // The legacy preferences are converted and written to a JSON file, and
                            // only that file's path is sent, so the service reads the data from
                            // storage.
                            PreferencesEntity preferencesEntity = PrefsMigrationUtilities.migrateToPreferencesBox(JepsterManager.getAppContext(), mPreferences);
                            String json = gson.toJson(preferencesEntity);
                            String filename = FileUtilities.createFileWithString(JepsterManager.getAppContext(), "preferences", json, ".json");
                            // If the file could not be created nothing is sent, but startup still
                            // continues below.
                            if (filename != null) {
                                Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.MIGRATE_PREFERENCES_TO_BOX, ObjectBox.getMessageId());
                                msg.getData().putString("fileAbsolutePath", filename);
                                sendAndWaitResponse(msg);
                            }
                        } catch (RemoteException | InterruptedException e) {
                            // Service has probably crashed
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initMainActivityContinued();
                            }
                        });
                    }
                }).start();
            }
            else if (version < 239) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.INIT_ADDITIONAL_GPS_PREFERENCES_BOX, ObjectBox.getMessageId());
                            sendAndWaitResponse(msg);
                        } catch (RemoteException | InterruptedException e) {
                            // Service has probably crashed
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initMainActivityContinued();
                            }
                        });
                    }
                }).start();
            }
            else {
                // Version 239 or later needs no box work, so startup continues at once on the
                // calling thread.
                initMainActivityContinued();
            }
        }
    }

    /**
     * Second stage of startup, always run on the UI thread. It checks preference versions, asks
     * the service to start, fills the navigation header, and enables navigation by setting
     * mInitMainActivity.
     */
    public void initMainActivityContinued() {
        PrefsMigrationUtilities.checkVersion(MainActivity.this, mPreferences);

        // Sent without waiting for a reply; the second argument comes from ObjectBox.getMessageId,
        // as in the box writes above.
        Message msg = Message.obtain(null, JepsterService.MSG_START_SERVICE, 0, ObjectBox.getMessageId());
        sendMessageToService(msg);

        setNavigationHeader();

        // From here on, selectDrawerItem accepts pages other than home.
        mInitMainActivity = true;

        // Check if on post resume happened. On fast phones the on post resume can happen before main activity init because it is done in a separate thread
        if (mOnPostResume) {
            // open default navigation drawer item
            selectDrawerItem(mMenuItemId);
        }
    }

    /**
     * Resets the remembered sub-page of the data, map and chart pages to 0 on each creation;
     * selectDrawerItem passes these values as "subPage". The workout page position is not reset
     * here.
     */
    public void initPages() {
        // These preferences keep track where we have left the user in the last use of the ActivityPage
        PrefsUtilities.changePreference(mPreferences, "dataPage", 0);
        PrefsUtilities.changePreference(mPreferences, "mapPage", 0);
        PrefsUtilities.changePreference(mPreferences, "chartPage", 0);
    }

    /**
     * Replaces the action bar with the layout's toolbar and shows the menu icon as the home
     * button; onOptionsItemSelected turns a tap on it into opening the drawer.
     */
    public void initToolbar() {
        // Set a Toolbar to replace the ActionBar.
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Enable ActionBar app icon to behave as action to toggle nav drawer
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar set just above, so it is not null here.
        actionBar.setElevation(0);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
    }

    /**
     * Wires up the drawer menu: a tap checks the item, closes the drawer and passes the item id to
     * selectDrawerItem. The drawer listener callbacks are empty.
     */
    public void initNavigationDrawer() {
        mTitle = getTitle();
        mNavigationDrawerItemTitles = getResources().getStringArray(
                R.array.navigation_drawer_items_array);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerNavigationView = findViewById(R.id.navigation_drawer);
        mDrawerNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                menuItem.setChecked(true); // set selected item as checked

                mDrawerLayout.closeDrawers(); // Close drawer

                selectDrawerItem(menuItem.getItemId()); // Open fragment if drawer item is clicked

                return true;
            }
        });

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * Builds the header from preferences. A stravaAthleteName wins over a
     * trainingpeaksAthleteName; with neither, a generic athlete label and icon are shown. Views
     * are looked up again on each call because this also runs after either name preference
     * changes.
     */
    public void setNavigationHeader()
    {
        // Add athlete name to the navigation header
        View navigationHeaderViewLayout = mDrawerNavigationView.getHeaderView(0);
        mNavigationHeaderTitle = navigationHeaderViewLayout.findViewById(R.id.tvNavHeaderTitle);
        mNavigationHeaderImage = navigationHeaderViewLayout.findViewById(R.id.ivNavHeaderAthletePicture);

        // The title is cleared first, so a stale name never remains when no branch sets a new one.
        mNavigationHeaderTitle.setText("");

        String stravaAthleteName = mPreferences.getString("stravaAthleteName", null);
        String trainingPeaksAthleteName = mPreferences.getString("trainingpeaksAthleteName", null);

        if (stravaAthleteName != null) {
            ImageView athleteDataPlatformImage = navigationHeaderViewLayout.findViewById(R.id.ivAthleteDataPlatform);
            athleteDataPlatformImage.setVisibility(ImageView.VISIBLE);
            athleteDataPlatformImage.setImageDrawable(getDrawable(R.drawable.api_logo_pwrdby_strava_gray));
            mNavigationHeaderTitle.setText(stravaAthleteName);
            // Takes the first stored Athlete record; when there is none, the picture frame is
            // hidden.
            Athlete athlete = ((JepsterManager) getApplication()).getBoxStore().boxFor(Athlete.class).query().build().findFirst();

            mNavigationHeaderImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (athlete != null) {
                navigationHeaderViewLayout.findViewById(R.id.ivNavHeaderPictureLayout).setVisibility(View.VISIBLE);
                // Picasso loads the profile picture asynchronously, resized and center-cropped to
                // 70 by 70 pixels.
                Picasso.get().load(athlete.getProfile()).resize(70, 70).centerCrop().into(mNavigationHeaderImage);
            } else {
                navigationHeaderViewLayout.findViewById(R.id.ivNavHeaderPictureLayout).setVisibility(ImageView.INVISIBLE);
            }

        } else if (trainingPeaksAthleteName != null){
            navigationHeaderViewLayout.findViewById(R.id.ivNavHeaderPictureLayout).setVisibility(ImageView.INVISIBLE);
            ImageView athleteDataPlatformImage = navigationHeaderViewLayout.findViewById(R.id.ivAthleteDataPlatform);
            athleteDataPlatformImage.setVisibility(ImageView.VISIBLE);
            athleteDataPlatformImage.setImageDrawable(getDrawable(R.drawable.ic_trainingpeaks_logo_horz_white));
            mNavigationHeaderTitle.setText(trainingPeaksAthleteName);

        } else {
            navigationHeaderViewLayout.findViewById(R.id.ivNavHeaderPictureLayout).setVisibility(View.VISIBLE);
            navigationHeaderViewLayout.findViewById(R.id.cvStravaAthletePicture).setElevation(0);
            mNavigationHeaderImage.setScaleType(ImageView.ScaleType.CENTER);
            mNavigationHeaderImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_compare_arrows_black_24dp));
            navigationHeaderViewLayout.findViewById(R.id.ivAthleteDataPlatform).setVisibility(ImageView.INVISIBLE);
            mNavigationHeaderTitle.setText(getResources().getString(R.string.athlete));
        }

        // The whole header opens ATHLETE_PROFILE_PAGE; each call replaces the earlier listener.
        navigationHeaderViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDrawerItem(ATHLETE_PROFILE_PAGE);
            }
        });

    }

    /**
     * Lets the activity appear over the lock screen and turn the screen on when it starts; these
     * calls exist only from API 27, so older devices skip them.
     */
    private void showWhenLockedAndTurnScreenOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }
    }

    /**
     * MultiDex.install is the hook the library needs to load secondary dex files on older platform
     * versions.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    /**
     * The central page switch, used by the drawer, the header, intents, service status and back
     * handling. Before initialization only home may open; any other id shows "SystemNotReadyYet"
     * and changes nothing. Once quitApp has run and the activity is paused, calls are ignored.
     */
    private void selectDrawerItem(int menuItemId) {

        if (!mInitMainActivity && menuItemId != R.id.navigation_item_home) {
            onShowMessage("SystemNotReadyYet");
        }
        else if (mIsDestroyed && mIsPaused) {
            return;
        } else {
            if (menuItemId == ATHLETE_PROFILE_PAGE) {
                mMenuItemId = menuItemId;
                setAthleteFragment();
            } else {
                // Settings is shown but not recorded as the wanted page, so mMenuItemId and the
                // checked drawer item keep the previous page. On a later resume, mMenuItemId then
                // differs from mShownMenuItemId, and onPostResume reopens that previous page.
                if (menuItemId != R.id.navigation_sub_item_settings) {
                    mMenuItemId = menuItemId;
                }

                AbstractFragment subFragment;
                Bundle args;
                switch (menuItemId) {
                    case R.id.navigation_item_home:
                        // update the main content by replacing fragments
                        subFragment = new HomeFragment();
                        setFragment(subFragment, getResources().getString(R.string.navigation_item_home), menuItemId);
                        break;

                    case R.id.navigation_item_route:
                        // update the main content by replacing fragments
                        subFragment = new RouteFragment();
                        setFragment(subFragment, getResources().getString(R.string.navigation_item_route), menuItemId);
                        break;

                    case R.id.navigation_item_training_plan:
                        // update the main content by replacing fragments
                        subFragment = new WorkoutFragment();
                        setFragment(subFragment, getResources().getString(R.string.navigation_item_training_plan), menuItemId);
                        break;

                    // The four activity pages share one fragment class. "page" 0 to 3 selects
                    // data, map, charts or workout, "subPage" restores the remembered position,
                    // and the three flags come from the last status update.
                    case R.id.navigation_item_data:
                        subFragment = new ActivityPagesFragment();
                        args = new Bundle();
                        args.putInt("page", 0);
                        args.putInt("subPage", mPreferences.getInt("dataPage", 0));
                        args.putBoolean("activity_active", mActivityActive);
                        args.putBoolean("auto_pause_active", mAutoPauseActive);
                        args.putBoolean("analyzing_mode", mAnalyzingMode);
                        subFragment.setArguments(args);
                        // update the main content by replacing fragments
                        setFragment(subFragment, getResources().getString(R.string.navigation_item_data), menuItemId);
                        break;

                    case R.id.navigation_item_map_data:
                        subFragment = new ActivityPagesFragment();
                        args = new Bundle();
                        args.putInt("page", 1);
                        args.putInt("subPage", mPreferences.getInt("mapPage", 0));
                        args.putBoolean("activity_active", mActivityActive);
                        args.putBoolean("auto_pause_active", mAutoPauseActive);
                        args.putBoolean("analyzing_mode", mAnalyzingMode);
                        subFragment.setArguments(args);
                        // update the main content by replacing fragments
                        setFragment(subFragment, getResources().getString(R.string.navigation_item_map_data), menuItemId);
                        break;

                    case R.id.navigation_item_charts:
                        subFragment = new ActivityPagesFragment();
                        args = new Bundle();
                        args.putInt("page", 2);
                        args.putInt("subPage", mPreferences.getInt("chartPage", 0));
                        args.putBoolean("activity_active", mActivityActive);
                        args.putBoolean("auto_pause_active", mAutoPauseActive);
                        args.putBoolean("analyzing_mode", mAnalyzingMode);
                        subFragment.setArguments(args);
                        // update the main content by replacing fragments
                        setFragment(subFragment, getResources().getString(R.string.navigation_item_charts), menuItemId);
                        break;

                    case R.id.navigation_item_workout:
                        subFragment = new ActivityPagesFragment();
                        args = new Bundle();
                        args.putInt("page", 3);
                        // Unlike the other pages, the workout page defaults to sub-page 1, and
                        // initPages does not reset it.
                        args.putInt("subPage", mPreferences.getInt("workoutPage", 1));
                        args.putBoolean("activity_active", mActivityActive);
                        args.putBoolean("auto_pause_active", mAutoPauseActive);
                        args.putBoolean("analyzing_mode", mAnalyzingMode);
                        subFragment.setArguments(args);
                        // update the main content by replacing fragments
                        setFragment(subFragment, getResources().getString(R.string.navigation_item_workout), menuItemId);
                        break;

                    case R.id.navigation_item_upload:
                        subFragment = new UploadFragment();
                        args = new Bundle();
                        // Action 0 opens the upload page without a file; onUploadActivity uses 1
                        // or 2 together with a file path.
                        args.putInt("action", 0);
                        subFragment.setArguments(args);
                        setFragment(subFragment, getResources().getString(R.string.navigation_item_upload), R.id.navigation_item_upload);
                        break;

                    case R.id.navigation_item_move_files:
                        subFragment = new MoveFilesFragment();
                        args = new Bundle();
                        // Passes on any message stored by onNewIntent; the message is cleared
                        // after the switch.
                        args.putString("snackbarMessage", mMessage);
                        subFragment.setArguments(args);
                        setFragment(subFragment, getResources().getString(R.string.navigation_item_move_files), R.id.navigation_item_move_files);
                        break;

                    case R.id.navigation_sub_item_settings:
                        SettingsFragment prefsFragment = new SettingsFragment();
                        setFragment(prefsFragment, getResources().getString(R.string.navigation_sub_item_settings), menuItemId);
                        break;

                    case R.id.navigation_sub_item_about:
                        AboutFragment aboutFragment = new AboutFragment();
                        setFragment(aboutFragment, getResources().getString(R.string.navigation_sub_item_about), menuItemId);
                        break;

                    case R.id.navigation_sub_item_supporter:
                        SupporterFragment supporterFragment = new SupporterFragment();
                        setFragment(supporterFragment, getResources().getString(R.string.navigation_sub_item_supporter), menuItemId);
                        break;

                    // Only opens a confirmation dialog. mMenuItemId already holds the quit id,
                    // which onSaveInstanceState replaces with home.
                    case R.id.navigation_sub_item_quit:
                        quit();
                        break;
                }

                // Checks the recorded page, so while settings is showing, the previous drawer item
                // stays highlighted.
                mDrawerNavigationView.setCheckedItem(mMenuItemId);

                mMessage = null;
            }

            delayedHide(10000);
            // Records what is now on screen for the comparison in onPostResume, including the
            // athlete page and settings.
            mShownMenuItemId = menuItemId;
        }
    }

    /**
     * Replaces the content frame and adds the transaction to the back stack under the title;
     * onBackPressed later reads that name to restore the title and the checked drawer item. A null
     * fragment changes nothing.
     */
    public void setFragment(Fragment fragment, String title, int menuItemId) {
        if (fragment != null) {
            // update the main content by replacing fragments
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(title);
            transaction.commit();

            setTitle(title);
        }
    }

    /**
     * Unchecks the current drawer item because the athlete page has no drawer entry, then closes
     * the drawer when the page is opened from the header.
     */
    public void setAthleteFragment() {
        AthleteFragment athleteFragment = new AthleteFragment();
        setFragment(athleteFragment, getResources().getString(R.string.athlete), DEFAULT_MENU_ITEM_ID);
        mDrawerNavigationView.getCheckedItem().setChecked(false);
        mDrawerLayout.closeDrawers();
    }

    /**
     * Keeps mTitle and the action bar in step; since setTitle is overridden, both setFragment and
     * back navigation update the toolbar through it.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Always reports the event as consumed. While the screen is locked, events never reach the
     * views; on each finger-down over an activity page, a short "locked" message appears instead.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Disable touch
        if (!mScreenLock) {
            super.dispatchTouchEvent(event);
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Fragment contentFrameFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (contentFrameFragment != null) {
                    if (contentFrameFragment instanceof ActivityPagesFragment) {
                        AbstractFragment fragment = (AbstractFragment) contentFrameFragment;
                        fragment.onShowMessage(this.getResources().getString(R.string.screen_locked_message), Snackbar.LENGTH_SHORT);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Gaining focus restarts the hide timer, and losing it, for example to a dialog, cancels any
     * pending hide.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            delayedHide(10000);
        } else {
            mHideHandler.removeMessages(0);
        }
    }

    /**
     * Handles message code 0 posted by delayedHide. The bars are hidden only when an activity page
     * is in the content frame, so other pages keep them.
     */
    private final Handler mHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Fragment contentFrameFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (contentFrameFragment != null) {
                if (contentFrameFragment instanceof ActivityPagesFragment) {
                    hideSystemUI();
                }
            }
        }
    };

    /**
     * Hides the status bar, the navigation bar and the action bar; when a touch brings the bars
     * back, the visibility listener set in onResume notices it.
     */
    private void hideSystemUI() {
        // Hides the ActionBar and Navigationbar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getSupportActionBar().hide();
    }

    /**
     * Keeps only the layout flags so the content does not shift, shows the bars and the action
     * bar, and restarts the hide timer.
     */
    private void showSystemUI() {
        getSupportActionBar().show();
        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        delayedHide(10000);
    }

    /**
     * Keeps at most one pending hide: any earlier one is removed first, and nothing is scheduled
     * unless full screen is on.
     */
    private void delayedHide(int delayMillis) {
        mHideHandler.removeMessages(0);
        if (mFullScreen) {
            mHideHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    /**
     * Second half of the dimming cycle. The dimmed flag is false when this runs, so setWakeLock(2)
     * passes level 2 straight to ScreenHelper; the flag is then set, so the next key release or
     * profile-2 resume wakes the screen.
     */
    private Runnable mScreenBrightness = new Runnable() {
        public void run() {
            setWakeLock(2);
            mScreenBrightnessDimmed = true;
        }
    };

    /**
     * For type 2 in the dimmed state, this brightens to level 1 and schedules mScreenBrightness
     * after the system screen-off timeout, or after 60000 ms if that setting cannot be read. Any
     * other call passes the type straight to ScreenHelper. onResume and onKeyUp use the first
     * branch.
     */
    public void setWakeLock(int lockType) {
        if (lockType == 2 && mScreenBrightnessDimmed) {
            ScreenHelper.setWakeLock(this, 1);
            mScreenBrightnessDimmed = false;
            mHandler.postDelayed(mScreenBrightness, Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000));
        } else {
            ScreenHelper.setWakeLock(this, lockType);
        }
    }

    // Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items
        getMenuInflater().inflate(R.menu.menu, menu);
        // The menu is kept so the activity can reach its items later.
        mMenu = menu;

        MenuItem item = menu.findItem(R.id.sensors);
        // Tints the sensors icon with a color state list, so the icon's color follows the item's
        // state.
        MenuItemCompat.setIconTintList(item, getResources().getColorStateList(R.color.ic_menu_color_state_list));
        MenuItemCompat.setIconTintMode(item, PorterDuff.Mode.SRC_IN);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        mHideHandler.removeMessages(0);
        // The pending hide of the system bars is cancelled just before this, so the bars stay
        // while the user acts. Home opens the drawer, and sensors shows a list of six actions.
        switch (item.getItemId()) {

            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;

            case R.id.sensors:
                // Dialog positions 0 to 5 correspond, in order, to ANT search, BLE search,
                // connect, disconnect, power calibration and power parameters; the click handler
                // tests these indexes.
                CharSequence[] items = {getResources().getString(R.string.search_ant_sensors),
                        getResources().getString(R.string.search_ble_sensors),
                        getResources().getString(R.string.connect_ant_sensors), getResources().getString(R.string.disconnect_ant_sensors),
                        getResources().getString(R.string.calibrate_power_device), getResources().getString(R.string.set_power_device_parameters)};

                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
                alertDialogBuilder.setTitle(getResources().getString(R.string.sensors_dialog_title));
                alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            // Search ANT sensor
                            if (mService != null) {
                                Bundle args = new Bundle();
                                args.putByte(SearchAntPlusBleSensorsFragment.SENSOR_TYPE, SearchAntPlusBleSensorsFragment.ANT);

                                SearchAntPlusBleSensorsFragment searchAntSensorsFragment = new SearchAntPlusBleSensorsFragment();
                                searchAntSensorsFragment.setArguments(args);

                                setFragment(searchAntSensorsFragment, "Sensors", DEFAULT_MENU_ITEM_ID);
                            }
                        } else if (item == 1) {
                            // Search BLE sensor
                            if (mService != null && hasPermissions() && isBleCapable() && isBluetoothEnabled()) {
                                Bundle args = new Bundle();
                                args.putByte(SearchAntPlusBleSensorsFragment.SENSOR_TYPE, SearchAntPlusBleSensorsFragment.BLE);

                                SearchAntPlusBleSensorsFragment searchBleSensorsFragment = new SearchAntPlusBleSensorsFragment();
                                searchBleSensorsFragment.setArguments(args);

                                setFragment(searchBleSensorsFragment, "Sensors", DEFAULT_MENU_ITEM_ID);
                            }
                        } else if (item == 2) {
                            // Connect sensors
                            connectSensors();
                        } else if (item == 3) {
                            //Disconnect ANT sensors
                            if (mService != null) {
                                try {
                                    IntegerDataObject sensor = new IntegerDataObject(9);
                                    Message msg = Message.obtain(null, JepsterService.MSG_DISCONNECT_SENSORS);
                                    msg.getData().putParcelable("Sensor", sensor);
                                    mService.send(msg);
                                } catch (RemoteException e) {
                                    // Service has probably crashed
                                }
                            }
                        }
                        else if (item == 4) {
                            // Start Power Calibration
                            if (mService != null) {
                                try {
                                    Message msg = Message.obtain(null, JepsterService.MSG_CALIBRATE_POWER_DEVICE);
                                    mService.send(msg);
                                } catch (RemoteException e) {
                                    // Service has probably crashed
                                }
                            }
                        } else {
                            // Position 5, the last entry, opens the power device parameter page
                            // while a service is bound.
                            if (mService != null) {
                                setFragment(new PowerDeviceParameterFragment(), "Sensors", DEFAULT_MENU_ITEM_ID);
                            }
                        }
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show alert
                alertDialog.show();

                break;
        }

        // Also reached after the sensors dialog is shown, so the base class sees every item,
        // including the home button.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends one connect request unless some used sensor is set to BLE and BLE cannot be used right
     * now; in that case an error message appears instead. The permission and Bluetooth checks may
     * open their own prompts.
     */
    public void connectSensors() {
        if (mService != null) {
            try {
                boolean startConnectTask = true;

                // isBleRequired is evaluated first, so devices configured only for ANT never reach
                // the permission or Bluetooth prompts.
                if (isBleRequired() && (!hasPermissions() || !isBleCapable() || !isBluetoothEnabled())) {
                    onShowMessage(getResources().getString(R.string.ble_something_wrong_error));
                    startConnectTask = false;
                }

                if (startConnectTask) {
                    IntegerDataObject sensor = new IntegerDataObject(9);
                    Message msg = Message.obtain(null, JepsterService.MSG_CONNECT_SENSORS);
                    msg.getData().putParcelable("Sensor", sensor);
                    mService.send(msg);
                }
            } catch (RemoteException e) {
                // Service has probably crashed
            }
        }
    }

    /**
     * Holding volume down toggles the screen lock. The first press (repeat 0) goes on to normal
     * handling, repeats 1 to 29 and 31 onward are swallowed, and exactly repeat 30 toggles the
     * lock when an activity page is showing. While dimmed, every other key-down is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Take action according to the key pressed
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (event.getRepeatCount() > 0 && event.getRepeatCount() != 30) {
                return true;
            }

            if (event.getRepeatCount() == 30) {
                Fragment contentFrameFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (contentFrameFragment != null) {
                    if (contentFrameFragment instanceof ActivityPagesFragment) {
                        AbstractFragment fragment = (AbstractFragment) contentFrameFragment;
                        mScreenLock = !mScreenLock;

                        if (mScreenLock) {
                            fragment.onShowMessage(this.getResources().getString(R.string.screen_locked), Snackbar.LENGTH_LONG);
                        } else {
                            fragment.onShowMessage(this.getResources().getString(R.string.screen_unlocked), Snackbar.LENGTH_LONG);
                        }
                    }
                }
                return true;
            }
        }

        // The matching onKeyUp wakes the screen, so the press that wakes it has no other effect.
        if (mScreenBrightnessDimmed) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * In the dimmed state, a key release calls setWakeLock(2), which brightens the screen and
     * restarts the dim timer; the release is consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mScreenBrightnessDimmed) {
            setWakeLock(2);
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * While locked, back only shows a message. Route, athlete and workout pages handle back
     * themselves; onBackPressedFragment, part of the fragment listener interfaces, leads into the
     * same default path that every other page uses.
     */
    @Override
    public void onBackPressed() {

        if (!mScreenLock) {
            Fragment contentFrameFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (contentFrameFragment != null && contentFrameFragment instanceof AbstractFragment) {
                AbstractFragment fragment = (AbstractFragment) contentFrameFragment;
                if (fragment instanceof RouteFragment) {
                    fragment.onBackPressed();
                }
                else if (fragment instanceof AthleteFragment) {
                    fragment.onBackPressed();
                }
                else if (fragment instanceof WorkoutFragment) {
                    fragment.onBackPressed();
                }
                else {
                    onBackPressed(ON_BACK_PRESSED_DEFAULT);
                }
            } else {
                onBackPressed(ON_BACK_PRESSED_DEFAULT);
            }
        } else {
            onShowMessage(this.getResources().getString(R.string.screen_locked_message));
        }
    }

    /**
     * Entry point for fragments that want the activity's default back behavior.
     */
    @Override
    public void onBackPressedFragment() {
        onBackPressed(ON_BACK_PRESSED_DEFAULT);
    }

    /**
     * Pops one page while more than one transaction is stacked, then restores the title and drawer
     * selection from the new top entry's name. With one entry or none, a running recording sends
     * the task to the background instead of quitting; otherwise the quit dialog opens.
     */
    private void onBackPressed(int backPressDepth) {
        int transactionCount = getSupportFragmentManager().getBackStackEntryCount();

        // Example: opening home and then data leaves two entries; back pops data, and the
        // remaining entry's name matches navigation_item_home, so home is checked again.
        if (transactionCount > 1) {
            super.onBackPressed();

            transactionCount = getSupportFragmentManager().getBackStackEntryCount();
            if (transactionCount != 0) {
                String titleFromBackStack = getSupportFragmentManager().getBackStackEntryAt(transactionCount - 1).getName();

                setTitle(titleFromBackStack);

                // Titles without a drawer page, such as settings, the athlete page or the
                // "Sensors" pages, leave -1 here.
                int menuItemId = -1;

                // The match relies on setFragment having used these same string resources as
                // back-stack names.
                if (getResources().getString(R.string.navigation_item_home).equals(titleFromBackStack)) {
                    menuItemId = R.id.navigation_item_home;
                } else if (getResources().getString(R.string.navigation_item_data).equals(titleFromBackStack)) {
                    menuItemId = R.id.navigation_item_data;
                } else if (getResources().getString(R.string.navigation_item_map_data).equals(titleFromBackStack)) {
                    menuItemId = R.id.navigation_item_map_data;
                } else if (getResources().getString(R.string.navigation_item_charts).equals(titleFromBackStack)) {
                    menuItemId = R.id.navigation_item_charts;
                } else if (getResources().getString(R.string.navigation_item_route).equals(titleFromBackStack)) {
                    menuItemId = R.id.navigation_item_route;
                } else if (getResources().getString(R.string.navigation_item_training_plan).equals(titleFromBackStack)) {
                    menuItemId = R.id.navigation_item_training_plan;
                } else if (getResources().getString(R.string.navigation_item_upload).equals(titleFromBackStack)) {
                    menuItemId = R.id.navigation_item_upload;
                } else if (getResources().getString(R.string.navigation_sub_item_supporter).equals(titleFromBackStack)) {
                    menuItemId = R.id.navigation_sub_item_supporter;
                } else if (getResources().getString(R.string.navigation_sub_item_about).equals(titleFromBackStack)) {
                    menuItemId = R.id.navigation_sub_item_about;
                }

                if (menuItemId != -1) {
                    mDrawerNavigationView.setCheckedItem(menuItemId);
                }

                // Both fields get the same value, including -1, so onPostResume sees no difference
                // and does not reopen a page.
                mMenuItemId = menuItemId;
                mShownMenuItemId = menuItemId;
            }
        } else {
            if (isRecordingActivity()) {
                // On return, onPostResume opens the data page unless it is already showing, so
                // the running recording is shown.
                mMenuItemId = R.id.navigation_item_data;
                moveTaskToBack(true);
            } else {
                quit();
            }
        }

        delayedHide(10000);
    }

    /**
     * The action values equal NEW_ACTIVITY (2), SHOW_ACTIVITY (5) and
     * UPLOAD_FRAGMENT_NOT_CONNECTED (4); any other value does nothing. For a new recording, the
     * data page opens before sensors are connected.
     */
    @Override
    public void onHomeFragmentCallback(int action, boolean connectSensors) {
        if (action == 2) {
            // Create new activity
            selectDrawerItem(R.id.navigation_item_data);
            if (connectSensors) {
                connectSensors();
            }
        } else if (action == 5) {
            // Load activity
            selectDrawerItem(R.id.navigation_item_data);
        } else if (action == 4) {
            // Upload activity
            selectDrawerItem(R.id.navigation_item_upload);
        }

    }

    /**
     * Sends the recording id and mode to the service; its MSG_LOAD_ACTIVITY_RESPONSE later opens
     * the data page through onLoadActivityCompleted. Nothing is sent without a bound service.
     */
    @Override
    public void onLoadActivity(boolean analyzingMode, long activityId) {
        if (mService != null) {
            try {
                LongDataObject activity = new LongDataObject(activityId);
                BooleanDataObject analyzingModeObject = new BooleanDataObject(analyzingMode);
                Message msg = Message.obtain(null, JepsterService.MSG_LOAD_ACTIVITY);
                msg.getData().putParcelable("LoadActivity", activity);
                msg.getData().putParcelable("AnalyzingMode", analyzingModeObject);
                mService.send(msg);
            } catch (RemoteException e) {
                // Service has probably crashed
            }
        }
    }

    /**
     * Opens the upload page for a file. Only actions 1 and 2 are passed on; any other leaves the
     * "action" argument unset. mMenuItemId is unchanged, so the drawer keeps the previous page
     * checked.
     */
    @Override
    public void onUploadActivity(String filePath, String fileName, int action) {
        if (mIsDestroyed && mIsPaused) {
            return;
        }

        AbstractFragment subFragment;
        Bundle args;
        subFragment = new UploadFragment();
        args = new Bundle();
        if (action == 1) {
            args.putInt("action", 1);
        } else if (action == 2) {
            args.putInt("action", 2);
        }
        args.putString("filePath", filePath);
        args.putString("fileName", fileName);
        subFragment.setArguments(args);
        setFragment(subFragment, getResources().getString(R.string.navigation_item_upload), R.id.navigation_item_upload);
        mDrawerNavigationView.setCheckedItem(mMenuItemId);

        delayedHide(10000);
    }

    /**
     * Sent without waiting for a reply, and a failed remote call is ignored.
     */
    @Override
    public void onDeleteActivity(long activityId) {
        if (mService != null) {
            try {
                LongDataObject activity = new LongDataObject(activityId);
                Message msg = Message.obtain(null, JepsterService.MSG_DELETE_ACTIVITY);
                msg.getData().putParcelable("DeleteActivity", activity);
                mService.send(msg);
            } catch (RemoteException e) {
                // Service has probably crashed
            }
        }
    }

    @Override
    public boolean isRecordingActivity() {
        return mRecordingActivity;
    }

    public void onLoadActivityCompleted() {
        selectDrawerItem(R.id.navigation_item_data);
    }

    /**
     * Compares the old and new state: when a recording stops, the home page opens. That navigation
     * runs before the fields are updated, which home does not depend on because it takes no status
     * arguments.
     */
    public void onUpdateActivityStatus(boolean recording, boolean activityActive, boolean autoPauseActive, boolean analyzingMode) {
        if (mRecordingActivity && !recording) {
            selectDrawerItem(R.id.navigation_item_home);
        }

        mRecordingActivity = recording;
        mActivityActive = activityActive;
        mAutoPauseActive = autoPauseActive;
        mAnalyzingMode = analyzingMode;
    }

    /**
     * Resolves the phrase, using UK English strings when the speech engine lacks the device
     * language, and queues it on the UI thread; below API 17 nothing is spoken.
     */
    public void onPlaySound(int soundType, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String text;

            if (mDutchNotSupported) {
                text = TranslatorUtility.getStringByLocalPlus17(MainActivity.this, resId, Locale.UK);
            } else {
                text = getString(resId);
            }

            PlaySoundRunnable runnableCommand = new PlaySoundRunnable();
            runnableCommand.setText(text);

            runOnUiThread(runnableCommand);
        }
    }

    public void onPlaySound(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            PlaySoundRunnable runnableCommand = new PlaySoundRunnable();
            runnableCommand.setText(text);
            runOnUiThread(runnableCommand);
        }
    }

    /**
     * Plays a raw media resource after releasing any previous player; create also prepares the
     * player, so start can follow at once.
     */
    public void onPlayMedia(int media) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = MediaPlayer.create(JepsterManager.getAppContext(), media);
        mMediaPlayer.start(); // no need to call prepare(); create() does that for you
    }

    /**
     * Posts to the UI thread because the service handlers call this. The current page shows the
     * message as a long snackbar if it is an AbstractFragment; otherwise the message is dropped.
     */
    public void onShowMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment contentFrameFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (contentFrameFragment != null) {
                    if (contentFrameFragment instanceof AbstractFragment) {
                        AbstractFragment fragment = (AbstractFragment) contentFrameFragment;
                        fragment.onShowMessage(message, Snackbar.LENGTH_LONG);
                    }
                }
            }
        });
    }

    /**
     * Maps a service dialog code to a prompt: 0 heart rate, 2 power, 3 speed, 4 cadence, 6
     * temperature and 21 the store dialog. Codes 3 and 4 become combined code 5 when speed and
     * cadence share one sensor; any other code shows nothing.
     */
    public void onShowDialog(int dialog) {
        PreferencesEntity preferencesEntity = getPreferencesEntity();

        switch (dialog) {
            case 0: {
                String sensor = getString(R.string.sensor_title_hr);
                showSearchDialog(sensor, 0);
                break;
            }
            case 2: {
                String sensor = getString(R.string.sensor_title_power);
                showSearchDialog(sensor, 2);
                break;
            }
            case 3: {
                if (PrefsUtilities.isSpeedCadenceCombinedSensor(preferencesEntity)) {
                    String sensor = getString(R.string.sensor_title_spdcad);
                    showSearchDialog(sensor, 5);
                } else {
                    String sensor = getString(R.string.sensor_title_speed);
                    showSearchDialog(sensor, 3);
                }
                break;
            }
            case 4: {
                if (PrefsUtilities.isSpeedCadenceCombinedSensor(preferencesEntity)) {
                    String sensor = getString(R.string.sensor_title_spdcad);
                    showSearchDialog(sensor, 5);
                } else {
                    String sensor = getString(R.string.sensor_title_cadence);
                    showSearchDialog(sensor, 4);
                }
                break;
            }
            case 6: {
                String sensor = getString(R.string.sensor_title_temperature);
                showSearchDialog(sensor, 6);
                break;
            }
            case 21: {
                showGoogleStoreDialog();
                break;
            }
        }
    }

    /**
     * Asks whether to connect the named sensor: yes sends a connect request and no a disconnect
     * request, and both identify the sensor only by its code as text. The dialog cannot be
     * dismissed without choosing.
     */
    private void showSearchDialog(String sensor, final int sensorId) {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        alertDialogBuilder.setMessage(getString(R.string.sensor_not_connected_message_1) + " " + sensor + getString(R.string.sensor_not_connected_message_2)).setCancelable(false).setPositiveButton(getResources().getString(R.string.positive_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mService != null) {
                            try {
                                Message msg = Message.obtain(null, JepsterService.MSG_CONNECT_ANT_PLUS_BLE_DEVICE);
                                AntPlusBleDeviceObject antPlusBleDevice = new AntPlusBleDeviceObject((byte) 0, null, null, Integer.toString(sensorId), false, 0);
                                msg.getData().putParcelable("AntPlusBleDevice", antPlusBleDevice);
                                mService.send(msg);
                            } catch (RemoteException e) {
                                // Service has probably crashed
                            }
                        }
                    }
                        });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.negative_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        if (mService != null) {
                            try {
                                Message msg = Message.obtain(null, JepsterService.MSG_DISCONNECT_ANT_PLUS_BLE_DEVICE);
                                AntPlusBleDeviceObject antPlusBleDevice = new AntPlusBleDeviceObject((byte) 0, null, null, Integer.toString(sensorId), false, 0);
                                msg.getData().putParcelable("AntPlusBleDevice", antPlusBleDevice);
                                mService.send(msg);
                            } catch (RemoteException e) {
                                // Service has probably crashed
                            }
                        }
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.show();
    }

    /**
     * Offers to open the store page of the package that AntPlusHeartRatePcc reports as missing;
     * NEW_TASK starts the store in its own task.
     */
    private void showGoogleStoreDialog() {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        alertDialogBuilder.setTitle(R.string.google_store_dialog_title);
        alertDialogBuilder.setMessage(R.string.google_store_dialog_message).setCancelable(true).setPositiveButton(R.string.google_store_dialog_positive_button,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" +
                                AntPlusHeartRatePcc.getMissingDependencyPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.negative_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.show();
    }

    /**
     * Reacts to a few keys, then mirrors every changed key into the preference box. A theme or
     * battery-saving change finishes the activity and restarts it with a cleared task, so onCreate
     * applies the new theme.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String prefName) {

        // A null key, which newer platform versions send when preferences are cleared, is ignored
        // entirely.
        if (prefName != null) {
            if (prefName.equals("batterySavingMode") || prefName.equals("theme")) {
                finish();
                Intent intent = getIntent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            if (prefName.equals("stravaAthleteName")) {
                setNavigationHeader();
            }

            if (prefName.equals("trainingpeaksAthleteName")) {
                setNavigationHeader();
            }

            if (prefName.equals("fullScreen")) {
                mFullScreen = mPreferences.getBoolean("fullScreen", false);
                delayedHide(10000);
            }

            writePreferenceToBox(prefs, prefName);
        }
    }

    /**
     * Sends one changed value to the service as the JSON of a PreferenceUpdateValueObject. Nothing
     * is sent without a service, for the syncObjectBoxPreferences key itself, or while that flag
     * is true; the helper can also mark a value with the string doNotWriteToPreferencesBox to skip
     * it.
     */
    private void writePreferenceToBox(SharedPreferences prefs, String prefName) {
        if (mService != null) {
            if (!"syncObjectBoxPreferences".equals(prefName) && !mPreferences.getBoolean("syncObjectBoxPreferences", false)) {
                PreferenceUpdateValueObject preferenceUpdateValueObject = PrefsUtilities.updatePreferenceUpdateValueObject(prefs, prefName, new PreferenceUpdateValueObject());
                if (preferenceUpdateValueObject.getStringValue() == null || !preferenceUpdateValueObject.getStringValue().equals("doNotWriteToPreferencesBox")) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.excludeFieldsWithoutExposeAnnotation();
                    Gson gson = gsonBuilder.create();

                    String json = gson.toJson(preferenceUpdateValueObject);
                    Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.UPDATE_PREFERENCES_BOX, ObjectBox.getMessageId());
                    msg.getData().putString("preferenceValue", json);
                    sendMessageToService(msg);
                }
            }
        }
    }

    /**
     * Reads the first PreferencesEntity straight from the application's BoxStore; findFirst
     * returns null when the box is empty.
     */
    protected PreferencesEntity getPreferencesEntity() {
        return ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class).query().build().findFirst();
    }

    /**
     * Collects missing permissions and requests them in one call. An explanation dialog comes
     * first only when at least two permissions have messages; the request then waits for the
     * user's yes, and the background location check waits for the result. Example on API 31 with
     * nothing granted: location and Bluetooth scan add messages, connect and storage are only
     * listed, so four are requested.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions() {
        boolean requestPermission = true;
        List<String> permissionsList = new ArrayList<>();
        List<String> permissionsMessageList = new ArrayList<>();

        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionsMessageList.add(getString(R.string.permissions_gps));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!addPermission(permissionsList, Manifest.permission.BLUETOOTH_SCAN)) {
                permissionsMessageList.add(getString(R.string.permissions_bluetooth));
            }
            addPermission(permissionsList, Manifest.permission.BLUETOOTH_CONNECT);
        }

        // A missing storage permission is always listed, but its message is added only up to API
        // 28.
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissionsMessageList.add(getString(R.string.permissions_write_storage));
        }

        int size = permissionsList.size();
        if (size > 0) {
            if (permissionsMessageList.size() > 1) {
                // Explain the permissions before requesting them
                final List<String> finalPermissionsList = permissionsList;
                // At most two messages can exist, because the Bluetooth message needs API 31 and
                // the storage message API 28 or lower.
                String permissionMessage = permissionsMessageList.get(0) + "\n\n" + permissionsMessageList.get(1);
                showPermissionMessage(permissionMessage, (dialog, which) -> ActivityCompat.requestPermissions(MainActivity.this,
                        finalPermissionsList.toArray(new String[finalPermissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS));
                requestPermission = false;
            } else {
                ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        }

        if (requestPermission) {
            checkBackgroundLocationPermissions();
        }
    }

    /**
     * Lists the permission when it is not granted and returns false only in that case when no
     * rationale is due, which is the usual state before a first request; a granted permission
     * returns true and is not listed.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        boolean returnValue = true;

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                returnValue = false;
            }
        }
        return returnValue;
    }

    /**
     * The positive button runs the given listener, and the negative button only closes the dialog.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showPermissionMessage(String messageString, DialogInterface.OnClickListener onClickListener) {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        alertDialogBuilder.setMessage(messageString)
                .setPositiveButton(getResources().getString(R.string.positive_button),
                        onClickListener)
                .setNegativeButton(getResources().getString(R.string.negative_button), null);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Location and storage start as granted, so a result that does not mention them counts as
     * granted. Example: the background-location request reports only ACCESS_BACKGROUND_LOCATION,
     * location keeps its default, and both the background check and the service notification run
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                Map<String, Integer> perms = new HashMap<>();

                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                   checkBackgroundLocationPermissions();

                    if (mService != null) {
                        try {
                            Message msg = Message.obtain(null, JepsterService.MSG_REQUEST_PERMISSION_RESPONSE);
                            mService.send(msg);
                        } catch (RemoteException e) {
                            // Service has probably crashed
                        }
                    }
                }
                else { // Disable gps functionality
                    // A denied fine-location permission turns GPS off in the preferences, and the
                    // change listener then mirrors that into the box.
                    PrefsUtilities.changePreference(mPreferences, "gpsStatus", false);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * From API 29, background location is handled separately: if a rationale is due, an
     * explanation leads to a request under the same request code; otherwise the user is offered
     * the app's settings screen.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    protected void checkBackgroundLocationPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                showPermissionMessage(getResources().getString(R.string.permissions_gps_background), (dialog, which) -> {
                    //Prompt the user once explanation has been shown
                    List<String> permissionsList = new ArrayList<>();
                    permissionsList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    ActivityCompat.requestPermissions(MainActivity.this, permissionsList.toArray(new String[permissionsList.size()]),
                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                });
            } else {
                // Send the user to the app settings
                showPermissionMessage(getResources().getString(R.string.permissions_gps_background_not_granted), (dialog, which) -> {
                    // Opens this package's details screen in system settings.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:com.belrivan.bico"));

                    startActivity(intent);
                });
            }
        }
    }

    /**
     * hasPermissions shows this when the API 31 Bluetooth permissions are missing; yes opens the
     * app's details screen in settings.
     */
    protected void showBluetoothPermissionMessage() {
        showPermissionMessage(getResources().getString(R.string.permissions_bluetooth_not_granted), (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:com.belrivan.bico"));

            startActivity(intent);
        });
    }


    /**
     * True when any used sensor among heart rate, speed, cadence and power has type 1, the value
     * this check treats as BLE.
     */
    public boolean isBleRequired() {
        PreferencesEntity preferencesEntity = getPreferencesEntity();
        boolean isBleRequired = (preferencesEntity.isHrmSensorUsed() &&
                preferencesEntity.getHrSensorType() == 1);
        isBleRequired = isBleRequired || (PrefsUtilities.getSpeedSensorUsed(preferencesEntity) &&
                PrefsUtilities.getSpeedSensorType(preferencesEntity) == 1);
        isBleRequired = isBleRequired || (PrefsUtilities.getCadenceSensorUsed(preferencesEntity) &&
                PrefsUtilities.getCadenceSensorType(preferencesEntity) == 1);
        isBleRequired = isBleRequired || (PrefsUtilities.getPowerSensorUsed(preferencesEntity)
                && PrefsUtilities.getPowerSensorType(preferencesEntity) == 1);

        return isBleRequired;
    }

    public boolean isBleCapable() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Checks the permissions that BLE use needs, and asks for them when missing. From API 31, scan
     * and connect are checked and a settings dialog is shown; below that, fine location is
     * requested directly with code 2, whose result onRequestPermissionsResult passes to the base
     * class.
     */
    private boolean hasPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!hasBluetoothPermissions()) {
                showBluetoothPermissionMessage();
                return false;
            }
        } else {
            if (!hasLocationPermissions()) {
                requestLocationPermission();
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the adapter's current state. When Bluetooth is off, it also opens the system enable
     * prompt without waiting for its result, so this call still returns false and the user has to
     * retry the action.
     */
    protected boolean isBluetoothEnabled() {
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = bluetoothManager.getAdapter();

        boolean bluetoothOn = adapter.isEnabled();

        if (!bluetoothOn) {
            requestBluetoothEnable();
        }

        return bluetoothOn;
    }

    @TargetApi(Build.VERSION_CODES.S)
    private boolean hasBluetoothPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestBluetoothEnable() {
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    }

    private boolean hasLocationPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
    }

    /**
     * Without a recording, the plain quit confirmation appears; with one, the user can save,
     * discard or cancel.
     */
    private void quit() {
        if (!mRecordingActivity) {
            quitActivityDialog();
        } else {
            finishActivityDialog();
        }
    }

    /**
     * Marks the activity destroyed so later navigation is ignored once paused, clears the
     * trackLoaded preference, unbinds, lets the application clean up, and finishes.
     */
    private void quitApp() {
        mIsDestroyed = true;
        PrefsUtilities.changePreference(mPreferences, "trackLoaded", false);

        doUnbindService();
        ((JepsterManager) getApplication()).onDestroy();

        finish();
    }

    private void quitActivityDialog() {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        alertDialogBuilder.setMessage(getResources().getString(R.string.quit_app_warning_message)).setCancelable(false).setPositiveButton(getResources().getString(R.string.positive_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        quitApp();
                    }
                });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.negative_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.show();
    }

    /**
     * Save sends MSG_RESET and then quits, which happens only when a service is bound and the send
     * succeeds. Discard leads to a second confirmation in discardActivityDialog.
     */
    private void finishActivityDialog() {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        alertDialogBuilder.setMessage(getResources().getString(R.string.quit_activity_warning_message)).setCancelable(false).setPositiveButton(getResources().getString(R.string.save_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mService != null) {
                            try {
                                Message msg = Message.obtain(null, JepsterService.MSG_RESET);
                                mService.send(msg);
                                quitApp();
                            } catch (RemoteException e) {
                                // Service has probably crashed
                            }
                        }
                    }
                });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.negative_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.setNeutralButton(getResources().getString(R.string.discard_button), (dialog, which) -> {
            discardActivityDialog();
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.show();
    }

    /**
     * A second confirmation before MSG_DISCARD_ACTIVITY; as with saving, the app quits only after
     * the message has been sent.
     */
    private void discardActivityDialog() {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        alertDialogBuilder.setMessage(getResources().getString(R.string.quit_discard_activity_warning_message)).setCancelable(false).setPositiveButton(getResources().getString(R.string.discard_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mService != null) {
                            try {
                                Message msg = Message.obtain(null, JepsterService.MSG_DISCARD_ACTIVITY);
                                mService.send(msg);
                                quitApp();
                            } catch (RemoteException e) {
                                // Service has probably crashed
                            }
                        }
                    }
                });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.negative_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.show();
    }

    /**
     * Speaks its text when run. QUEUE_ADD appends the phrase after any phrases already playing
     * instead of cutting them off, and nothing is spoken if onPause has shut the engine down.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public class PlaySoundRunnable implements Runnable {

        private String mText = null;

        public void setText(String text) {
            mText = text;
        }

        public void run() {
            if (mTextToSpeech != null) {
                mTextToSpeech.speak(mText, TextToSpeech.QUEUE_ADD, null);
            }
        }
    }
}
