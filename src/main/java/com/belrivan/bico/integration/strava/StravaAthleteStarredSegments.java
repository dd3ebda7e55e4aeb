/*
 * Lists the athlete's starred Strava segments, with a search box that filters the list and a
 * per-segment switch for live segment use. On resume it reads the stored segments from the
 * ObjectBox store. If there are none, it pages through the starred segments via
 * StravaConnectorService; a background task then drops running segments and replaces the stored
 * set through JepsterService and a JSON file. A display task then filters out non-starred entries,
 * sorts by name and builds the adapter. mStarredSegments is the shared list these steps fill,
 * replace and read, and mIsStopped keeps results that arrive after pause from touching the screen.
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
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.helper.StravaSegmentsAdapter;
import com.belrivan.bico.integration.strava.entities.segment.Segment;
import com.belrivan.bico.interfaces.StravaSegmentsAdapterCallback;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.EncryptionUtilities;
import com.belrivan.bico.utilities.FileUtilities;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.SegmentUtilities;

import io.objectbox.BoxStore;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StravaAthleteStarredSegments extends AbstractStravaAthleteFragment implements StravaSegmentsAdapterCallback, SearchView.OnQueryTextListener{

    /**
     * These background tasks are kept in fields so that onPause and onBackPressed can cancel them.
     */
    private ShowStarredSegmentsTask mShowStarredSegmentsTask;
    private SaveStarredSegmentsToDatabaseTask mSaveStarredSegmentsToDatabaseTask;
    private SaveSegmentToDatabaseTask mSaveSegmentToDatabaseTask;

    private BoxStore mBoxStore;
    private SearchView mSearchView;
    private ProgressBar mProgressBar;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private StravaSegmentsAdapter mAdapter;
    /**
     * Working list shared by paging, saving and display. Null means nothing has been collected
     * yet, which the paging code relies on to start a fresh list.
     */
    private List<Segment> mStarredSegments;
    /**
     * Number of the page being requested, starting at 1 and raised after each non-empty page.
     */
    private int mPage;
    /**
     * Page size sent with every request. For example, 120 starred segments take pages of 50, 50
     * and 20, then an empty fourth page ends the paging.
     */
    private static int mPerPage = 50;

    public StravaAthleteStarredSegments(){
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragmentlayout_list, container, false);
        mProgressBar = mView.findViewById(R.id.progressBar);
        mRecyclerView = mView.findViewById(R.id.my_recycler_view);

        // Both orientations get a one-column grid.
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            mLayoutManager = new GridLayoutManager(getActivity(), 1);
        }
        else{
            // TODO check number of columns for tablet.
            mLayoutManager = new GridLayoutManager(getActivity(), 1);
        }

        mRecyclerView.setLayoutManager(mLayoutManager);
        // Required for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this
        // fragment.
        setHasOptionsMenu(true);
        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items already in the menu, so only this fragment's menu resource
        // is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_search_starred_segments, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItemCompat.setIconTintList(searchItem, getResources().getColorStateList(R.color.ic_menu_color_state_list));
        MenuItemCompat.setIconTintMode(searchItem, PorterDuff.Mode.SRC_IN);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // The search view is collapsed and wired to this fragment's query listener each time the
        // menu is prepared.
        mSearchView = (SearchView) searchItem.getActionView();
        mSearchView.setIconified(true);
        mSearchView.setQueryHint(getResources().getString(R.string.segment_search_hint));
        mSearchView.setOnQueryTextListener(this);

        MenuItem updateItem = menu.findItem(R.id.update);
        MenuItemCompat.setIconTintList(updateItem, getResources().getColorStateList(R.color.ic_menu_color_state_list));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case R.id.action_search:
                break;
            // Update discards the current list and refetches from page 1. mStarredSegments must be
            // null so that the first page starts a new list instead of being appended to the old
            // one.
            case R.id.update:
                // The list stays hidden and the progress bar shown until the refetch has been
                // saved and displayed.
                mRecyclerView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mPage = 1;
                if(mStarredSegments != null) mStarredSegments.clear();
                mStarredSegments = null;
                if(mAdapter != null) mAdapter.notifyDataSetChanged();
                sendStravaRequest(10, mPage, mPerPage);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Both submit and text change filter the adapter by the query; returning false leaves the
     * default handling to the search view.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (mAdapter != null){
            mAdapter.getFilter().filter(query);
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (mAdapter != null){
            mAdapter.getFilter().filter(newText);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service binding is needed by the save and remove steps, which send messages to
        // JepsterService.
        if(!mIsBound) {
            doBindService(true);
        }
        mIsStopped = false;

        // The store is taken from the application on each resume, before it is read below.
        mBoxStore = ((JepsterManager) getActivity().getApplication()).getBoxStore();
        mRecyclerView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);

        String currentAccessToken = EncryptionUtilities.decryptData(mPreferences.getString("stravaKeyAccessToken", null));

        // Check to see if there are any starred segments in the database
        mStarredSegments = mBoxStore.boxFor(Segment.class).getAll();

        // Without a stored token, the profile fragment is shown for authentication. With an empty
        // store, the first page is requested. Otherwise the stored segments are displayed without
        // contacting the server.
        if(currentAccessToken == null){
            // Start Strava authentication
            mCallback.showAthleteProfileFragment();
        }
        else if(mStarredSegments == null || mStarredSegments.size() == 0){
            mPage = 1;
            // Query the Strava servers.
            sendStravaRequest(10, 1, mPerPage);
        }
        else{
            mShowStarredSegmentsTask = new ShowStarredSegmentsTask();
            mShowStarredSegmentsTask.execute();
        }
    }

    @Override
    public void onPause(){
        // Marks the fragment as stopped before cancelling the tasks so that late callbacks are
        // ignored, then unbinds from the service.
        mIsStopped = true;
        if(mSaveStarredSegmentsToDatabaseTask != null){
            mSaveStarredSegmentsToDatabaseTask.cancel(true);
        }
        if(mShowStarredSegmentsTask != null){
            mShowStarredSegmentsTask.cancel(true);
        }
        if(mSaveSegmentToDatabaseTask != null){
            mSaveSegmentToDatabaseTask.cancel(true);
        }
        doUnbindService();
        super.onPause();
    }

    /**
     * When the back button is pressed.
     */
    @Override
    public void onBackPressed() {
        // Cancels the same tasks as onPause, because leaving by the back button must stop them
        // too.
        mIsStopped = true;
        if(mSaveStarredSegmentsToDatabaseTask != null){
            mSaveStarredSegmentsToDatabaseTask.cancel(true);
        }
        if(mShowStarredSegmentsTask != null){
            mShowStarredSegmentsTask.cancel(true);
        }
        if(mSaveSegmentToDatabaseTask != null){
            mSaveSegmentToDatabaseTask.cancel(true);
        }

        // An expanded search view is collapsed before switching to the athlete profile.
        if (!mSearchView.isIconified()) {
            mSearchView.setIconified(true);
        }
        mCallback.showAthleteProfileFragment();
        super.onBackPressed();
    }

    /**
     * Strava actions
     */

    private void sendStravaRequest(int action, int page, int pageSize){
        // Starts StravaConnectorService with a result receiver that calls back onStravaCallback on
        // this fragment. Only action 10 carries the page and per_page extras, and this class sends
        // no other action.
        StravaResultReceiver stravaResultReceiver = new StravaResultReceiver();
        stravaResultReceiver.setStravaCallbackReceiver(this);
        Intent i = new Intent("android.intent.action.SYNC", null, getActivity(), StravaConnectorService.class);
        i.putExtra("stravaResultReceiver", stravaResultReceiver);
        if(action == 10) {
            i.putExtra("action", action);
            i.putExtra("page", page);
            i.putExtra("per_page", pageSize);
        }
        getActivity().startService(i);
    }

    @Override
    public void onStravaCallback(int resultCode, Bundle resultData) {
        // Results are dropped while the fragment is paused. On HTTP 200 with action 10, the
        // starredSegments JSON is parsed into a segment list using only @Expose fields.
        if(!mIsStopped) {
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();
            Gson gson = builder.create();
            if (resultCode == HttpURLConnection.HTTP_OK) {
                switch (resultData.getInt("action")) {
                    case 0:
                        break;
                    case 10:
                        // The anonymous TypeToken subclass carries the generic ArrayList<Segment>
                        // type, which Gson needs in order to build Segment elements rather than
                        // maps.
                        Type listType = new TypeToken<ArrayList<Segment>>() {
                        }.getType();
                        List<Segment> segments = gson.fromJson(resultData.getString("starredSegments"), listType);
                        handleStravaStarredSegmentResult(segments);
                        break;
                    default:
                        break;
                }
            }
            else{
                // Bundle.getInt returns 0 when the key is missing, so a result without an action
                // counts as action 0. Action 0 with code 1 shows a no-connection message and falls
                // back to the stored segments; other failures for actions 0 and 10 go to
                // resultCodeNegative.
                int action = resultData.getInt("action");
                if(action == 0 && resultCode == 1){
                    onShowMessage(getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT);
                    mShowStarredSegmentsTask = new ShowStarredSegmentsTask();
                    mShowStarredSegmentsTask.execute();
                }
                else if(action == 0 || action == 10){
                    resultCodeNegative(resultCode, resultData);
                }
            }
        }
    }

    /**
     * Handles Strava starred segment response
     *
     * @param segments
     * List of segments.
     */
    private void handleStravaStarredSegmentResult(List<Segment> segments) {
        // Each non-empty page is appended and the next page is requested. An empty page ends the
        // paging: the collected list is saved, or, if page 1 was already empty, the stored starred
        // segments are cleared and the user is told there are none.
        if (!mIsStopped) {
            // An empty page means all starred segments have been received.
            if (segments.size() == 0) {
                if (mStarredSegments != null) {
                    mSaveStarredSegmentsToDatabaseTask = new SaveStarredSegmentsToDatabaseTask();
                    mSaveStarredSegmentsToDatabaseTask.execute();
                } else{
                    if(mPage == 1){
                        removeStarredSegmentsFromBox();
                        onShowMessageWithAction(getResources().getString(R.string.strava_no_starred_segments), Snackbar.LENGTH_INDEFINITE, getResources().getString(R.string.positive_button), ACTION_SHOW_PREVIOUS_FRAGMENT);
                    }
                }
            } else {
                // Add new segments to the list of mStarredSegments
                if (mStarredSegments == null) {
                    // The first page's list object becomes the working list, so later pages are
                    // added to it.
                    mStarredSegments = segments;
                } else {
                    mStarredSegments.addAll(segments);
                }
                // Request more starred segments from Strava if available
                mPage++;
                sendStravaRequest(10, mPage, mPerPage);
            }
        }
    }

    /**
     * Local actions
     */

    public void removeStarredSegmentsFromBox(){
        // Asks JepsterService to delete the stored starred segments through sendAndWaitResponse;
        // remote and interrupt exceptions are only printed.
        Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.REMOVE_STARRED_SEGMENTS_FROM_BOX, ObjectBox.getMessageId());
        try {
            sendAndWaitResponse(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes segments whose activity type is Run, in place, and returns the same list; id = j - i
     * steps back by the number already removed. For [Ride, Run, Run, Ride]: j=1 removes index 1,
     * j=2 checks index 1 again and removes the second Run, and j=3 checks index 1 and keeps Ride,
     * leaving [Ride, Ride].
     */
    public List<Segment> removeRunningSegments(List<Segment> segments) {
        int i = 0;
        int size = segments.size();
        for (int j = 0; j < size; j++) {
            int id = j - i;
            if ("Run".equals(segments.get(id).getActivity_type())) {
                segments.remove(id);
                i++;
            }
        }
        return segments;
    }

    /**
     * Sorts the list in place by segment name, ignoring case.
     */
    private void sortAthleteStarredSegments(List<Segment> segmentList){
        // Sort athlete mStarredSegments
        Collections.sort(segmentList, new Comparator<Segment>() {
            @Override
            public int compare(Segment segment1, Segment segment2) {
                return segment1.getName().compareToIgnoreCase(segment2.getName());
            }
        });
    }

    /**
     * Shows a short notice when the list is empty. The adapter is built on mStarredSegments
     * together with the measurementSystem preference, which defaults to 0.
     */
    private void setStravaSegmentsAdapter(List<Segment> segmentList){
        if(segmentList.size() == 0){
            onShowMessage(getString(R.string.strava_no_starred_segments), Snackbar.LENGTH_SHORT);
        }
        // Instantiate the adapter and pass in it the data set
        mAdapter = new StravaSegmentsAdapter(this, mStarredSegments, mPreferences.getInt("measurementSystem", 0));
        // Set the adapter as data source for the RecyclerView
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Shows the details of the selected segment.
     *
     * @param stravaId
     * The Strava id of the segment.
     */
    @Override
    public void onItemClick(long stravaId) {
        mCallback.showStravaSegmentDetails(1, stravaId, 0L);
    }

    /**
     * Sets whether a segment is used for Strava live segments and saves it to the database.
     *
     * @param segmentId
     * The id of the segment.
     * @param useForLiveSegments
     * When true, the segment is used for live segments.
     */
    @Override
    public void onCheckChanged(long segmentId, boolean useForLiveSegments) {
        // Only the first segment with a matching Strava id is updated and saved; if none matches,
        // nothing changes.
        for(Segment segment:mStarredSegments){
            if(segment.getStrava_id() == segmentId){
                segment.setUseForStravaLiveSegments(useForLiveSegments);
                mSaveSegmentToDatabaseTask = new SaveSegmentToDatabaseTask(segment);
                mSaveSegmentToDatabaseTask.execute();
                break;
            }
        }
    }

    /**
     * Local classes
     */

    private class SaveSegmentToDatabaseTask extends AsyncTask<Void, Void, Boolean> {

        public Segment segment;

        public SaveSegmentToDatabaseTask(Segment segment){
            this.segment = segment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The segment is written as @Expose-only JSON to a file, and the service is given the
            // file path rather than the object. The message is sent without waiting for a reply,
            // and the task reports true even when no file was created.
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();
            Gson gson = builder.create();
            String json = gson.toJson(segment);
            String absolutePath = FileUtilities.createFileWithString(JepsterManager.getAppContext(), "stravaSegment", json, ".json");
            if(absolutePath != null) {
                Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.ADD_SEGMENT_TO_BOX, ObjectBox.getMessageId());
                msg.getData().putString("fileAbsolutePath", absolutePath);
                sendMessageToService(msg);
            }
            return true;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }
    }

    /**
     * Gets the starred segments from the database and shows them on the screen.
     */
    private class ShowStarredSegmentsTask extends AsyncTask<Void, Void, List<Segment>> {

        @Override
        protected void onPreExecute() {
            mRecyclerView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<Segment> doInBackground(Void... voids) {
            // The list is reloaded from the store, with ObjectBox relations added to each segment,
            // only when no list is held. A list already set by onResume or by the paging is used
            // as it is.
            if(mStarredSegments == null){
                // Check to see if there are any starred segments in the database
                mStarredSegments = mBoxStore.boxFor(Segment.class).getAll();

                // Add object-box relations.
                for(Segment segment : mStarredSegments){
                    ObjectBoxUtilities.addObjectBoxRelationsToSegment(segment);
                }
            }

            // Handle athlete starred segments
            if(mStarredSegments.size() > 0) {
                mStarredSegments = SegmentUtilities.removeNonStarredSegments(mStarredSegments);
                sortAthleteStarredSegments(mStarredSegments);
            }
            return mStarredSegments;
        }

        @Override
        protected void onPostExecute(List<Segment> segmentList) {
            // Shows the list and builds the adapter; a null result leaves the progress bar
            // visible.
            if(segmentList != null) {
                mProgressBar.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                setStravaSegmentsAdapter(segmentList);
            }
        }
    }

    /**
     * Removes previous starred segments from database. Save new starred segments to database.
     */
    private class SaveStarredSegmentsToDatabaseTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            mRecyclerView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Runs in the background. Running segments are dropped, the old stored set is removed,
            // and the new set is written to a JSON file whose path is sent to the service; the
            // task waits for the reply before reporting success.
            mStarredSegments = removeRunningSegments(mStarredSegments);
            removeStarredSegmentsFromBox();

            // Create GSON.
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();
            Gson gson = builder.create();
            // Convert the segments to a JSON string.
            String json = gson.toJson(mStarredSegments);
            // Creates a file.
            String absolutePath = FileUtilities.createFileWithString(JepsterManager.getAppContext(), "stravaSegments", json, ".json");
            boolean result = false;
            if(absolutePath != null) {
                Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.ADD_SEGMENTS_TO_BOX, ObjectBox.getMessageId());
                msg.getData().putString("fileAbsolutePath", absolutePath);
                try {
                    // Saves segments to box-store and waits for the response.
                    sendAndWaitResponse(msg);
                    result = true;
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the working list is displayed again; a missing file or a failed send
            // shows a bad-request message instead.
            if(result) {
                mShowStarredSegmentsTask = new ShowStarredSegmentsTask();
                mShowStarredSegmentsTask.execute();
            }
            else{
                onShowMessage(getString(R.string.strava_http_response_bad_request), Snackbar.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void athleteUnauthorized(String responseMessage){
        // Clears the stored credentials and athlete data first, then shows the message with a
        // button that leads to the athlete profile.
        super.athleteUnauthorized();
        onShowMessageWithAction(responseMessage, Snackbar.LENGTH_INDEFINITE, getResources().getString(R.string.positive_button), ACTION_START_AUTHENTICATION);
    }

    @Override
    public void onShowMessage(String message, int length){
        // Snackbars are anchored on the placeSnackBar view in this fragment's layout.
        showMessage(mView.findViewById(R.id.placeSnackBar), message, length);
    }

    @Override
    public void onShowMessageWithAction(String message, int length, String actionMessage, final int action){
        Snackbar snackbar = Snackbar
                .make(mView.findViewById(R.id.placeSnackBar), message, length)
                .setAction(actionMessage, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Actions 0 and 2 both return to the athlete profile fragment. For any
                        // other action code, the button only dismisses the snackbar.
                        switch (action){
                            case 0:
                                mCallback.showAthleteProfileFragment();
                                break;
                            case 2:
                                mCallback.showAthleteProfileFragment();
                                break;
                            default:
                                break;
                        }
                    }
                });
        snackbar.show();
    }
}
