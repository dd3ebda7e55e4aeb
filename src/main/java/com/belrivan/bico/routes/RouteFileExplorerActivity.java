package com.belrivan.bico.routes;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.provider.OpenableColumns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.belrivan.bico.AbstractInterProcessCommunicationActivity;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.MainActivity;
import com.belrivan.bico.R;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.FileUtilities;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;
import com.belrivan.bico.utilities.ScreenHelper;
import com.belrivan.bico.views.JepsterDropdownAdapter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class RouteFileExplorerActivity extends AbstractInterProcessCommunicationActivity {

    public static int REQUEST_CODE = 1;
    private Toolbar mToolbar;
    protected Uri mUri;
    boolean mDialogShowed = false;
    private boolean mDialogActionPositive = false;
    ProgressBar mProgressBar;
    private LoadGpxFileTask mLoadGpxFileTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_explorer);
        // Load toolbar
        initToolbar();

        SharedPreferences prefs = getSharedPreferences("com.belrivan.bico_preferences", MODE_PRIVATE);
        boolean batterySavingMode = prefs.getBoolean("batterySavingMode", false);
        int theme = prefs.getInt("theme", 0);
        ScreenHelper.setTheme(this, theme, batterySavingMode, mToolbar, getWindow());
        ScreenHelper.setScreenOrientation(this, prefs.getInt("screenOrientation", 0));
        // Profile 2 is passed to setWakeLock as 1. Every other profile value is passed through
        // unchanged.
        if (prefs.getInt("screenPowerProfile", 0) == 2) {
            ScreenHelper.setWakeLock(this, 1);
        } else {
            ScreenHelper.setWakeLock(this, prefs.getInt("screenPowerProfile", 0));
        }

        // Show image of Alpe d'Huez
        ImageView imageView = findViewById(R.id.fileExplorerImage);
        // Resized to 2000x1092 and then center-cropped, so the image fills the view whatever its
        // aspect ratio.
        Picasso.get()
                .load(R.drawable.alpe_du_huez)
                .resize(2000, 1092)
                .centerCrop().into(imageView);

        mProgressBar = findViewById(R.id.pBFileExplorer);

        // Show file explorer
        openFileExplorer();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The service is bound only while the activity is in the foreground. It is rebound on
        // every resume.
        if (!mIsBound) {
            doBindService();
        }

        // mDialogShowed is true only while a LoadGpxFileTask is running: set in onPreExecute,
        // cleared in onPostExecute and onCancelled. So cancelLoadGpxFile, which uses
        // mLoadGpxFileTask without a null check, is only reached once a task exists.
        if (mDialogShowed) {
            cancelLoadGpxFile();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The running load is cancelled before the service is unbound. The task talks to the
        // service through sendAndWaitResponse.
        if (mDialogShowed) {
            cancelLoadGpxFile();
        }
        doUnbindService();
    }

    /**
     * Init the toolbar. Needed for the navigation drawer to toggle on click events
     */
    public void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(1);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        String countryName = getResources().getString(R.string.navigation_item_route);
        actionBar.setTitle(countryName);
    }

    /**
     * Opens the system document picker for any openable file type. The result arrives in
     * onActivityResult with REQUEST_CODE.
     */
    private void openFileExplorer()
    {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // -1 is Activity.RESULT_OK. A wrong request code, a cancelled picker or any other result
        // sends the user back to the route fragment. With RESULT_OK but null data, neither the
        // dialog nor navigation happens.
        if (requestCode == REQUEST_CODE && resultCode == -1) {
            // The document selected by the user won't be returned in the intent.
            // Instead, a URI to that document will be contained in the return intent
            // provided to this method as a parameter.
            // Pull that URI using resultData.getData().
            if (resultData != null) {
                mUri = resultData.getData();
                showDialog();
            }
        } else {
            // No file was selected so load MainActivity with routeFragment
            startMainActivity("routeFragment");
        }
    }

    /**
     * Asks how to load the picked file: add to the loaded routes or overwrite them, whether to
     * reverse it, and which line color to use. The route direction switch starts unchecked. The
     * color field starts with the default route color.
     */
    private void showDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        LayoutInflater inflater = getLayoutInflater();
        LayoutInflater inflaterTitle = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.load_route_dialog, null);

        // Load typeface
        Typeface typeface = null;
        try {
            typeface = ResourcesCompat.getFont(JepsterManager.getAppContext(), R.font.ubuntu);
        } catch (Resources.NotFoundException e) {
            // typeface is null so the default font will be used for the titles
        }

        // Set text view
        TextView textView = view.findViewById(R.id.loadRouteDialogMessage);
        textView.setText(getString(R.string.load_route_text) + " " + getFileNameFromUri(mUri));

        Switch routeDirection = view.findViewById(R.id.routeDirection);
        if (typeface != null) {
            routeDirection.setTypeface(typeface);
        }

        // Set default switch off
        routeDirection.setChecked(false);

        // Dropdown / auto complete textview, route color
        String routeLineColor = getString(R.string.default_route_color);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(JepsterManager.getAppContext(),
                R.array.route_line_colors, R.layout.dropdown_menu_popup_item);

        List<String> list = Arrays.asList(getResources().getStringArray(R.array.route_line_colors));

        TypedValue typedValue = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.text_color_primary, typedValue, true);
        int textColor = typedValue.data;

        JepsterDropdownAdapter JepsterDropdownAdapter = new JepsterDropdownAdapter(JepsterManager.getAppContext(),
                R.layout.dropdown_menu_popup_item, list, textColor, typeface);

        AutoCompleteTextView editTextFilledExposedDropdown =
                view.findViewById(R.id.filled_exposed_dropdown);
        editTextFilledExposedDropdown.setText(routeLineColor, false);
        editTextFilledExposedDropdown.setAdapter(JepsterDropdownAdapter);

        // Reset on every showing, so a flag left over from an earlier load cannot suppress the
        // return to the route fragment.
        mDialogActionPositive = false;

        builder.setView(view);

        // Add button: add the route to the already loaded routes
        builder.setPositiveButton(getString(R.string.load_route_button_add), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadGPXfile(routeDirection.isChecked(), true,
                        editTextFilledExposedDropdown.getText().toString());
                // This must be true before the dialog is dismissed, or the dismiss listener would
                // also navigate to MainActivity while the route loads.
                mDialogActionPositive = true;
                dialog.cancel();
            }
        });

        // Overwrite button: replace the loaded route
        builder.setNegativeButton(getString(R.string.load_route_button_overwrite), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadGPXfile(routeDirection.isChecked(), false,
                        editTextFilledExposedDropdown.getText().toString());
                mDialogActionPositive = true;
                dialog.cancel();
            }
        });

        // Nothing to do here. Cancelling is handled by the dismiss listener because
        // mDialogActionPositive stays false.
        builder.setNeutralButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set in OnDismiss
            }
        });

        // Every way of closing the dialog ends here, including the cancel button, back and tapping
        // outside. Unless a load button set mDialogActionPositive first, the user is sent back to
        // the route fragment.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dialog dismissed without loading a route
                if (! mDialogActionPositive) {
                    dialog.cancel();
                    startMainActivity("routeFragment");
                }
            }
        });

        builder.show();
    }

    /**
     * A new task is created on each call, since an AsyncTask can only be executed once.
     */
    private void loadGPXfile(boolean reverse, boolean add, String color) {
        mLoadGpxFileTask = new LoadGpxFileTask(this, reverse, add, color);
        mLoadGpxFileTask.execute();
    }

    /**
     * Cancel GPX task in case of i.e. onPause event
     */
    private void cancelLoadGpxFile() {
        // Cancel task
        mLoadGpxFileTask.cancel(true);

        // Hide progress bar
        mProgressBar.setVisibility(View.GONE);

        // Show message
        onShowMessage(getString(R.string.route_loading_cancelled), Snackbar.LENGTH_SHORT);
    }


    /**
     * Loads the (larger) file in the background
     */
    private class LoadGpxFileTask extends AsyncTask<Void, Void, Boolean> {

        public Context mContext;
        public boolean mAdd;
        public boolean mReverse;
        public String mColor;

        public LoadGpxFileTask(Context context, boolean reverse, boolean add, String color) {
            this.mContext = context;
            this.mReverse = reverse;
            this.mAdd = add;
            this.mColor = color;
        }

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);

            // Set this to true to be able to have support for on pause event
            mDialogShowed = true;

            // Turn off track loaded
            SharedPreferences prefs = mContext.getSharedPreferences("com.belrivan.bico_preferences", MODE_PRIVATE);
            // trackLoaded stays false from here on. It becomes true only when the user taps the
            // action on the "route loaded" Snackbar.
            PrefsUtilities.changePreference(prefs, "trackLoaded", false);

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Message to service
            Message msg;

            if (! mAdd) {
                // Remove route
                msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.REMOVE_ALL_GEOPOINTS, ObjectBox.getMessageId());
                try {
                    sendAndWaitResponse(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return false;
                }
            }

            if (!isCancelled() && FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {

                // Get the app's external files directory
                File pictureDirectory = JepsterManager.getAppContext().getExternalFilesDir(null);
                // Get the path to the app's routes folder and create the folder
                // if it doesn't exist
                File routeDirectory = new File(pictureDirectory.getAbsolutePath() + "/Jepster/Routes");
                routeDirectory.mkdirs();

                File file = null;
                // Only use the last path segment of the display name
                file = new File(routeDirectory, new File(getFileNameFromUri(mUri)).getName());
                // Save string to file
                try (BufferedWriter buf = new BufferedWriter(new FileWriter(file, false))) {
                    buf.append(readTextFromUri(mUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                if (isCancelled()) {
                    return false;
                }

                // Send file path of route, to load the GPX file, to the service
                msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.ADD_GEOPOINTS_FROM_GPX, ObjectBox.getMessageId());
                msg.getData().putString("loadRouteFileAbsolutePath", file.getAbsolutePath());
                msg.getData().putBoolean("loadRouteReverse", mReverse);
                // Use the file hashCode as a route identifier
                msg.getData().putLong("routeId", file.hashCode());
                msg.getData().putString("loadRouteLineColor", mColor);

                try {
                    sendAndWaitResponse(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return false;
                }
            } else {
                return false;
            }

            // With cancel(true), AsyncTask runs onCancelled instead of onPostExecute. A false result
            // that reaches onPostExecute means the route could not be loaded.
            if (isCancelled()) {
                return false;
            }

            return true;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mProgressBar.setVisibility(View.GONE);
            mDialogShowed = false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mProgressBar.setVisibility(View.GONE);

                // Set this to false to be able to
                // cancel the task in case of i.e. onPause event
                mDialogShowed = false;

                // LENGTH_INDEFINITE keeps the message on screen until the user taps its action.
                onShowMessageRouteLoaded(getString(R.string.route_loading_loaded), Snackbar.LENGTH_INDEFINITE);

            } else {
                mProgressBar.setVisibility(View.GONE);
                mDialogShowed = false;
                onShowMessage(getString(R.string.route_loading_failure), Snackbar.LENGTH_SHORT);
            }
        }
    }

    /**
     * Expects the provider to return a cursor with at least one row and a DISPLAY_NAME column. The
     * name comes from the first row.
     */
    public String getFileNameFromUri(Uri uri) {

        ContentResolver cR = getContentResolver();
        Cursor cursor = cR.query(uri, null, null, null, null);
        try {
            int result = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

            cursor.moveToFirst();

            return cursor.getString(result);
        } finally {
            cursor.close();
        }
    }


    /**
     * Read text one line at a time from a text file given in uri
     *
     * @param uri uri of text file
     * @return String
     */
    private String readTextFromUri(Uri uri) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream inputStream =
                     getContentResolver().openInputStream(uri);
             BufferedReader reader = new BufferedReader(
                     new InputStreamReader(Objects.requireNonNull(inputStream)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Start the main activity and show the given fragment
     */
    private void startMainActivity(String fragment) {
        Intent intent = new Intent(this, MainActivity.class);
        // The extra "fragment" tells MainActivity which fragment to show, e.g. "routeFragment" or
        // "mapDataFragment".
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragment", fragment);
        startActivity(intent);
    }

    public void onShowMessage(String message, int duration) {
        showMessage(findViewById(R.id.placeSnackBar), message, duration);
    }

    /**
     * Show a message of type Snackbar
     *
     * @param message message to show
     * @param duration Snackbar.LENGTH_SHORT, Snackbar.LENGTH_LONG or Snackbar.LENGTH_INDEFINITE
     */
    public void showMessage(View view, String message, int duration) {
        Snackbar snackbar = Snackbar.make(view, message, duration);
        snackbar.show();
    }

    /**
     * Show a message when the route is loaded, which the user need to click on to start the main activity.
     * There is no time out, for this Snackbar.
     *
     * @param message message to show
     * @param duration Snackbar duration
     */
    public void onShowMessageRouteLoaded(String message, int duration) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.placeSnackBar), message, duration);
        snackbar.setAction(getResources().getString(R.string.positive_button), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefs = JepsterManager.getAppContext().getSharedPreferences("com.belrivan.bico_preferences", MODE_PRIVATE);
                PrefsUtilities.changePreference(prefs, "trackLoaded", true);
                startMainActivity("mapDataFragment");
            }
        }).show();
    }

}
