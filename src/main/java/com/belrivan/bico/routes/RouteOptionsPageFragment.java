/*
 * Shows the route options page, where each of its four buttons starts one action: pick a route
 * file, download Strava routes, show Strava routes, or remove the current route. Removal runs in a
 * background task that clears the trackLoaded flag, asks the bound service to delete all geopoints
 * and waits for the reply, with a progress dialog shown meanwhile. The service is bound in
 * onResume and unbound in onPause, where a running removal task is also cancelled. Results appear
 * as Snackbars in this page's own placeholder view.
 */
package com.belrivan.bico.routes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.snackbar.Snackbar;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;

public class RouteOptionsPageFragment extends AbstractRouteFragment {


    private View mView;
    private Button mBtFromFile;
    private Button mBtDownloadStravaRoute;
    private Button mBtShowStravaRoute;
    private Button mBtRemove;
    /**
     * Mode codes handed to mCallback.showStravaRouteList, so one list screen can serve both
     * buttons: 0 downloads routes, 1 only shows them.
     */
    public static int DOWNLOAD_STRAVA_ROUTES = 0;
    public static int SHOW_STRAVA_ROUTES = 1;
    private ProgressDialog mProgressDialog;
    private RemoveRouteTask mRemoveRouteTask;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mView = inflater.inflate(R.layout.fragmentlayout_route_options_page, container, false);

        // Set content of views
        mBtFromFile                                 = mView.findViewById(R.id.btFromFile);
        mBtDownloadStravaRoute                      = mView.findViewById(R.id.btDownloadStravaRoutes);
        mBtShowStravaRoute                          = mView.findViewById(R.id.btShowStravaRoutes);
        mBtRemove                                   = mView.findViewById(R.id.btRemove);


        // Set click event of from file button
        mBtFromFile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The explorer opens the system document picker as soon as it is created, and it
                // starts MainActivity itself when a file is loaded or the pick is cancelled, so no
                // result is awaited here.
                Intent intent = new Intent(getActivity(), RouteFileExplorerActivity.class);
                // Set flag
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }
        });

        // Set click event of download Strava routes button
        mBtDownloadStravaRoute.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Start Strava route list
                mCallback.showStravaRouteList(DOWNLOAD_STRAVA_ROUTES);
            }
        });

        // Set click event of show Strava routes button
        mBtShowStravaRoute.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Show Strava route list
                mCallback.showStravaRouteList(SHOW_STRAVA_ROUTES);
            }
        });

        // Set onclick event of remove route button
        mBtRemove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                removeRoute();
            }
        });

        // Init progress dialog
        mProgressDialog = new ProgressDialog(getActivity(), 0);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Bind to the service
        if (! mIsBound) {
            doBindService(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) interrupts the worker thread; for a cancelled task AsyncTask runs
        // onCancelled instead of onPostExecute, so the dialog is dismissed and no message is
        // shown.
        doUnbindService();

        if (mRemoveRouteTask != null) {
            mRemoveRouteTask.cancel(true);
        }
    }

    @Override
    public void onBackPressed() {
        mCallback.onBackPressedRouteOptionsPage();
    }

    /**
     * Stop showing the route on the map
     */
    private void removeRoute() {
        // Each click creates a new task and keeps only the latest in the field, so onPause can
        // cancel only that one.
        mRemoveRouteTask = new RemoveRouteTask();
        mRemoveRouteTask.execute();
    }

    /**
     * Class to remove the route in the background
     */
    private class RemoveRouteTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Show progress dialog
            mProgressDialog.setMessage(getActivity().getResources().getString(R.string.route_fragment_remove_route_btn));
            mProgressDialog.show();

            // Turn off track loaded
            PrefsUtilities.changePreference(mPreferences, "trackLoaded", false);

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // Remove route
            Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.REMOVE_ALL_GEOPOINTS, ObjectBox.getMessageId());
            try {
                sendAndWaitResponse(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
                // Returning false lets onPostExecute dismiss the dialog without a success message;
                // no failure message is shown.
                return false;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }

            // Checked after the reply, so a cancel that arrives during the wait still yields
            // false.
            if (isCancelled()) {
                return false;
            }

            return true;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mProgressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mProgressDialog.dismiss();
            // Only a true result, a confirmed removal that was not cancelled, shows the
            // confirmation Snackbar.
            if (result) {
                onShowMessage(getString(R.string.route_removed), Snackbar.LENGTH_SHORT);
            }
        }
    }


    /**
     * Show a message of type Snackbar
     *
     * @param message Message to show
     * @param duration Snackbar.LENGTH_SHORT, Snackbar.LENGTH_LONG or Snackbar.LENGTH_INDEFINITE
     */
    @Override
    public void onShowMessage(String message, int duration) {
        // The placeholder is looked up in this fragment's inflated view, so this must not be
        // called before onCreateView has set mView.
        showMessage(mView.findViewById(R.id.placeSnackBar), message, duration);
    }

    /**
     * Show a message when the route is loaded, with an action that marks the track as loaded.
     *
     * @param message message to show
     * @param duration Snackbar duration
     */
    public void onShowMessageRouteLoaded(String message, int duration) {
        Snackbar snackbar = Snackbar.make(mView.findViewById(R.id.placeSnackBar), message, duration);
        // The action only sets trackLoaded to true on click; unlike the explorer activity's
        // version, it does not navigate anywhere.
        snackbar.setAction(getResources().getString(R.string.positive_button), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefs = JepsterManager.getAppContext().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
                PrefsUtilities.changePreference(prefs, "trackLoaded", true);
            }
        }).show();
    }

}
