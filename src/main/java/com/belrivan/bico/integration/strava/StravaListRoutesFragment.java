/*
 * Shows the athlete's Strava routes in a searchable list, either by downloading them page by page
 * through StravaConnectorService or by loading them from the ObjectBox store. onResume picks the
 * path. Without an access token it starts authentication. Without an athlete id it first requests
 * athlete data, and HandleAthleteDataResponseTask stores that data and then starts the route
 * download; otherwise page 1 is requested directly. Each non-empty page is appended to
 * mAthleteRoutesList and the next page is requested; an empty page ends the loop,
 * SaveRouteListToDatabaseTask has the service store the routes, and ShowRoutesListTask sorts and
 * binds them. mIsStopped, set in onPause and onBackPressed, makes results that arrive later be
 * ignored.
 */
package com.belrivan.bico.integration.strava;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.RouteFragment;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.helper.StravaRoutesAdapter;
import com.belrivan.bico.integration.strava.entities.Athlete;
import com.belrivan.bico.integration.strava.entities.Route;
import com.belrivan.bico.interfaces.StravaRoutesAdapterCallback;
import com.belrivan.bico.routes.RouteOptionsPageFragment;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.FileUtilities;
import com.belrivan.bico.utilities.ObjectBoxUtilities;

import io.objectbox.BoxStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StravaListRoutesFragment extends AbstractStravaRouteFragment implements StravaRoutesAdapterCallback, SearchView.OnQueryTextListener
{
    /**
     * Page size sent as per_page with every route list request.
     */
    private static int mPerPage = 50;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    private StravaRoutesAdapter mAdapter;

    /**
     * Only DOWNLOAD_STRAVA_ROUTES starts a download; any other value shows the routes already held
     * or stored.
     */
    private int mAction;

    private BoxStore mBoxStore;
    private HandleAthleteDataResponseTask mHandleAthleteDataResponseTask;
    private SaveRouteListToDatabaseTask mSaveRouteListToDatabaseTask;
    private ShowRoutesListTask mShowRoutesListTask;

    /**
     * Collects every downloaded page. It is null until the first page arrives, which is how the
     * paging code tells "no routes at all" from "last page reached"; an empty first page sets it
     * to an empty list.
     */
    private List<Route> mAthleteRoutesList;
    private String mAthleteId;
    /**
     * One-based number of the page last requested; it is incremented before each follow-up
     * request.
     */
    private int mPage;

    private ProgressBar mProgressBar;

    private SearchView mSearchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle; if the key is absent,
        // Bundle.getInt returns 0.
        mAction = getArguments().getInt(RouteFragment.STRAVA_ROUTE_LIST_ACTION);

        mView = inflater.inflate(R.layout.fragmentlayout_list, container, false);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.my_recycler_view);

        // Both orientations get a one-column grid, so the list looks the same either way.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            mLayoutManager = new GridLayoutManager(getActivity(), 1);
        }
        else
        {
            mLayoutManager = new GridLayoutManager(getActivity(), 1);
        }

        mRecyclerView.setLayoutManager(mLayoutManager);

        setHasOptionsMenu(true);

        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items that other menu owners inflated, so only the search item remains.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        MenuItem menuItem = menu.findItem(R.id.action_search);

        MenuItemCompat.setIconTintList(menuItem, getResources().getColorStateList(R.color.ic_menu_color_state_list));
        MenuItemCompat.setIconTintMode(menuItem, PorterDuff.Mode.SRC_IN);

        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        mSearchView = (SearchView) menuItem.getActionView();
        mSearchView.setIconified(true);
        mSearchView.setQueryHint(getResources().getString(R.string.route_search_hint));
        // With this listener set, every keystroke and submit filters the adapter through the two
        // callbacks below.
        mSearchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_search)
        {
            // Consumes the click; expanding the search field is left to the collapse-action-view
            // flag set above.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // The adapter is null until ShowRoutesListTask binds it, so queries typed before then are
        // dropped.
        if (mAdapter != null) {
            mAdapter.getFilter().filter(query);
        }

        // Returning false lets SearchView perform its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        if (mAdapter != null)
        {
            mAdapter.getFilter().filter(newText);
        }

        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The service binding is needed by sendMessageToService, which the save and athlete tasks
        // use.
        if (!mIsBound) doBindService(true);

        mIsStopped = false;

        mBoxStore = ((JepsterManager) getActivity().getApplication()).getBoxStore();

        // The list stays hidden behind the progress bar until ShowRoutesListTask finishes.
        mRecyclerView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        String accessToken = mPreferences.getString("stravaKeyAccessToken", null);
        mAthleteId = mPreferences.getString("stravaAthleteId", null);

        if (mAction == RouteOptionsPageFragment.DOWNLOAD_STRAVA_ROUTES)
        {
            if (accessToken == null)
            {
                mCallback.startAuthentication();
            }
            else if (mAthleteId == null)
            {
                // send request to get athlete data, so athlete id can be retrieved
                sendStravaRequest(2, null, 0, 0);
            }
            else
            {
                // Resets paging so every resume downloads into a fresh list starting at page 1.
                mAthleteRoutesList = null;
                mPage = 1;

                sendStravaRequest(5, mAthleteId, mPage, mPerPage);
            }
        }
        else
        {
            // If a download already filled mAthleteRoutesList, ShowRoutesListTask reuses that list
            // instead of reading the store.
            mShowRoutesListTask = new ShowRoutesListTask();
            mShowRoutesListTask.execute();
        }
    }

    @Override
    public void onPause()
    {
        mIsStopped = true;

        // cancel(true) stops onPostExecute from running, so no task touches views or starts
        // requests after the pause.
        if (mHandleAthleteDataResponseTask != null) mHandleAthleteDataResponseTask.cancel(true);
        if (mSaveRouteListToDatabaseTask != null) mSaveRouteListToDatabaseTask.cancel(true);
        if (mShowRoutesListTask != null) mShowRoutesListTask.cancel(true);

        doUnbindService();
        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        mIsStopped = true;

        if (mHandleAthleteDataResponseTask != null) mHandleAthleteDataResponseTask.cancel(true);
        if (mSaveRouteListToDatabaseTask != null) mSaveRouteListToDatabaseTask.cancel(true);
        if (mShowRoutesListTask != null) mShowRoutesListTask.cancel(true);

        // Collapses an open search field before returning to the options page.
        if (!mSearchView.isIconified()) mSearchView.setIconified(true);

        mCallback.showRouteOptionsPage();
        super.onBackPressed();
    }

    private void sendStravaRequest(int action, String athleteId, int page, int perPage)
    {
        // Each request gets its own receiver with this fragment as the callback; the receiver
        // travels inside the intent.
        StravaResultReceiver stravaResultReceiver = new StravaResultReceiver();
        stravaResultReceiver.setStravaCallbackReceiver(this);

        Intent intent = new Intent(Intent.ACTION_SYNC, null, getActivity(), StravaConnectorService.class);
        intent.putExtra("stravaResultReceiver", stravaResultReceiver);

        // Action 2 sends only the action, and action 5 also sends paging data; any other value
        // sends an intent carrying only the receiver.
        switch (action)
        {
            // athlete data
            case 2:
                intent.putExtra("action", action);
                break;

            // athlete routes list
            case 5:
                intent.putExtra("action", action);
                intent.putExtra("athleteId", athleteId);
                intent.putExtra("page", page);
                intent.putExtra("per_page", perPage);
                break;
        }

        getActivity().startService(intent);
    }

    @Override
    public void onStravaCallback(int resultCode, Bundle resultData)
    {
        // Results that arrive after onPause or back navigation are dropped.
        if (!mIsStopped)
        {
            switch (resultData.getInt("action"))
            {
                case 2:
                    if (resultCode == StravaResultReceiver.HTTP_RESPONSE_CODE_RESULT_OK)
                    {
                        String athleteData = resultData.getString(StravaResultReceiver.RESULT_ATHLETE);
                        // Parsing the athlete and writing it to a file run off the main thread.
                        mHandleAthleteDataResponseTask = new HandleAthleteDataResponseTask(athleteData);
                        mHandleAthleteDataResponseTask.execute();
                    }
                    else
                    {
                        resultCodeNegative(resultCode, resultData);
                    }
                    break;

                case 5:
                    if (resultCode == StravaResultReceiver.HTTP_RESPONSE_CODE_RESULT_OK)
                    {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        // Only fields marked @Expose on Route are read from the response.
                        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
                        Gson gsonResponse = gsonBuilder.create();

                        // The TypeToken keeps the generic element type, so Gson builds Route
                        // objects rather than maps.
                        Type listType = new TypeToken<ArrayList<Route>>(){}.getType();
                        String jsonString = resultData.getString(StravaResultReceiver.RESULT_ATHLETE_ROUTES_LIST);

                        handleStravaAthleteRouteListResult(gsonResponse.fromJson(jsonString, listType));
                    }
                    else
                    {
                        resultCodeNegative(resultCode, resultData);
                    }
                    break;

                case 0:
                    // A missing internet connection falls back to showing the routes already held
                    // or stored.
                    if (resultCode == StravaResultReceiver.NO_INTERNET_CONNECTION)
                    {
                        // Show message to inform user
                        onShowMessage(getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT);
                        mShowRoutesListTask = new ShowRoutesListTask();
                        mShowRoutesListTask.execute();
                    }
                    else
                    {
                        resultCodeNegative(resultCode, resultData);
                    }
                    break;
            }
        }
    }

    /**
     * An empty page marks the end. For example, if pages 1 and 2 return 50 and 12 routes, page 3
     * is still requested, comes back empty, and the 62 collected routes are saved. If page 1
     * itself is empty, stored routes are removed and an empty list is shown.
     */
    private void handleStravaAthleteRouteListResult(List<Route> list)
    {
        if (!mIsStopped)
        {
            if (list.size() == 0)
            {
                if (mAthleteRoutesList != null)
                {
                    // all pages received, start saving list to database
                    mSaveRouteListToDatabaseTask = new SaveRouteListToDatabaseTask();
                    mSaveRouteListToDatabaseTask.execute();
                }
                else if (mPage == 1)
                {
                    removeRouteDataFromBox();
                    mAthleteRoutesList = new ArrayList<Route>();

                    mShowRoutesListTask = new ShowRoutesListTask();
                    mShowRoutesListTask.execute();
                }
            }
            else
            {
                if (mAthleteRoutesList == null)
                {
                    mAthleteRoutesList = list;
                }
                else
                {
                    mAthleteRoutesList.addAll(list);
                }

                // The pre-increment means the next request asks for the page after the one just
                // received.
                sendStravaRequest(5, mAthleteId, ++mPage, mPerPage);
            }
        }
    }

    /**
     * Removes type 2 routes from the list in place and returns the same list. offSet compensates
     * for the shift caused by each removal. For example, types [1,2,2,1]: index 1 is removed, then
     * index 1 again (the former index 2), and the result is [1,1].
     */
    public List<Route> removeRunningRoutes(List<Route> list)
    {
        int count = list.size();
        int offSet = 0;

        for (int i = 0; i < count; i++)
        {
            // route type 2 is a running route
            if (list.get(i - offSet).getType() == 2)
            {
                list.remove(i - offSet);
                offSet++;
            }
        }

        return list;
    }

    /*
        ===================================================================================================================
        Query Service
        ===================================================================================================================
    */

    public void removeRouteDataFromBox()
    {
        // Sends the removal request to the service without waiting for a reply.
        sendMessageToService(Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.REMOVE_ROUTES_FROM_BOX, ObjectBox.getMessageId()));
    }

    private void sortAthleteRouteList(List<Route> list)
    {
        Collections.sort(list, new Comparator<Route>()
        {
            @Override
            public int compare(Route object1, Route object2)
            {
                // Sorts by name, ignoring case.
                return object1.getName().compareToIgnoreCase(object2.getName());
            }
        });
    }

    private void setStravaRoutesAdapter(List<Route> list)
    {
        // An empty list still gets an adapter below, so the screen shows an empty list together
        // with the message.
        if (list.size() == 0)
        {
            onShowMessage(getString(R.string.strava_route_no_routes_in_database), Snackbar.LENGTH_SHORT);
        }

        // specify an adapter
        mAdapter = new StravaRoutesAdapter(this, mAthleteRoutesList, mPreferences.getInt("measurementSystem", 0));
        // The adapter is built from mAthleteRoutesList, which is the same list ShowRoutesListTask
        // passes in.
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(long stravaId)
    {
        mCallback.showStravaRouteDetails(stravaId);
    }

    @Override
    public void athleteUnauthorized(String action)
    {
        super.athleteUnauthorized();

        // Action code 2 makes the snackbar button restart authentication; see
        // onShowMessageWithAction.
        onShowMessageWithAction(action, Snackbar.LENGTH_INDEFINITE, getResources().getString(R.string.positive_button), 2);
    }

    /*
        ===================================================================================================================
        Snackbar
        ===================================================================================================================
    */

    @Override
    public void onShowMessage(String message, int length)
    {
        showMessage(mView.findViewById(R.id.placeSnackBar), message, length);
    }

    @Override
    public void onShowMessageWithAction(final String message, final int length, final String positiveButton, final int action)
    {
        Snackbar.make(mView.findViewById(R.id.placeSnackBar), message, length)
                .setAction(positiveButton, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Code 2 restarts authentication and code 0 returns to the options
                            // page; any other code does nothing.
                            switch (action)
                            {
                                case 2:
                                    mCallback.startAuthentication();
                                    break;

                                case 0:
                                    mCallback.showRouteOptionsPage();
                                    break;
                            }
                        }
                    })
                .show();
    }

    /*
        ===================================================================================================================
        AsyncTasks
        ===================================================================================================================
    */

    private class HandleAthleteDataResponseTask extends AsyncTask<Void, Void, Boolean>
    {
        /**
         * Raw athlete JSON taken from the service result.
         */
        String json;

        public HandleAthleteDataResponseTask(String json)
        {
            this.json = json;
        }

        @Override
        protected Boolean doInBackground(Void... voids)
        {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            Gson gsonResponse = gsonBuilder.create();
            Athlete athlete = gsonResponse.fromJson(json, Athlete.class);

            boolean hasSend = false;

            // The JSON is written to a file, and only its path is sent, so the service reads the
            // athlete from the file.
            String fileName = FileUtilities.createFileWithString(JepsterManager.getAppContext(), "stravaAthlete", json, ".json");

            if (fileName != null)
            {
                Message message = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.ADD_ATHLETE_TO_BOX, ObjectBox.getMessageId());
                message.getData().putString("fileAbsolutePath", fileName);
                hasSend = true;
                // Sent without waiting; the route download starts whether or not the service has
                // stored the athlete.
                sendMessageToService(message);
            }

            // Storing the id lets later resumes skip the athlete request and go straight to the
            // route pages.
            setPreferences("stravaAthleteId", Long.toString(athlete.getStrava_id()));
            setPreferences("stravaAthleteName", athlete.getFirstname() + " " + athlete.getLastname());
            mAthleteId = Long.toString(athlete.getStrava_id());

            // onPostExecute ignores this result and starts the route download either way.
            return hasSend;
        }

        @Override
        protected void onPostExecute(Boolean boolResult)
        {
            // Paging starts fresh at page 1 for the athlete id just stored.
            mAthleteRoutesList = null;
            mPage = 1;
            sendStravaRequest(5, mAthleteId, mPage, mPerPage);
        }
    }

    private class SaveRouteListToDatabaseTask extends AsyncTask<Void, Void, Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            mRecyclerView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... voids)
        {
            // Running routes are removed before serializing, so they are neither stored nor shown.
            removeRunningRoutes(mAthleteRoutesList);

            // The remove request is sent before the add request below, so the stored routes are
            // replaced rather than duplicated.
            removeRouteDataFromBox();

            boolean hasSend = false;

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            Gson gsonResponse = gsonBuilder.create();

            String json =  gsonResponse.toJson(mAthleteRoutesList);
            String fileName = FileUtilities.createFileWithString(JepsterManager.getAppContext(), "stravaAthleteRoutesList", json, ".json");

            if (fileName != null)
            {
                Message message = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.ADD_ROUTES_TO_BOX, ObjectBox.getMessageId());
                message.getData().putString("fileAbsolutePath", fileName);
                hasSend = true;

                try
                {
                    // Runs on the background thread. A RemoteException or an interruption counts
                    // as a failed save.
                    sendAndWaitResponse(message);
                }
                catch (RemoteException exc)
                {
                    exc.printStackTrace();
                    hasSend = false;
                }
                catch (InterruptedException exc)
                {
                    exc.printStackTrace();
                    hasSend = false;
                }
            }

            return hasSend;
        }

        @Override
        protected void onPostExecute(Boolean boolResult)
        {
            // On failure the progress bar stays visible and the list stays hidden; only the error
            // message appears.
            if (boolResult == true)
            {
                mShowRoutesListTask = new ShowRoutesListTask();
                mShowRoutesListTask.execute();
            }
            else
            {
                onShowMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_SHORT);
            }
        }
    }

    private class ShowRoutesListTask extends AsyncTask<Void, Void, List<Route>>
    {
        @Override
        protected void onPreExecute()
        {
            mRecyclerView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<Route> doInBackground(Void... voids)
        {
            // The store is read only when no downloaded list is held; after a download the
            // in-memory list is shown directly.
            if (mAthleteRoutesList == null)
            {
                mAthleteRoutesList = mBoxStore.boxFor(Route.class).getAll();
            }

            if (mAthleteRoutesList.size() > 0 )
            {
                sortAthleteRouteList(mAthleteRoutesList);
            }

            return mAthleteRoutesList;
        }


        @Override
        protected void onPostExecute(List<Route> routesList)
        {
            if (routesList != null)
            {
                // Swaps the progress bar for the list before binding the adapter.
                mProgressBar.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                setStravaRoutesAdapter(routesList);
            }
        }
    }
}
