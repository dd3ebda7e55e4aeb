/*
 * Downloads a athlete's planned TrainingPeaks workouts through a connector service, or loads ones
 * already stored in ObjectBox, and shows them as cards that can be made the active workout. The
 * download path is a chain: a list request, then one request for each workout's json structure,
 * counted down in mWorkoutDownloadCounter, then a converter task that filters and converts the
 * structures and has the bound service rewrite the workout box. The fields holding the workout
 * list, the parsed structures and the resulting entities are shared by the nested tasks and reset
 * in onResume. Each task sets a running flag so onPause can cancel only what is still in progress.
 */
package com.belrivan.bico.integration.trainingpeaks;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.MainActivity;
import com.belrivan.bico.R;
import com.belrivan.bico.constants.Constants;
import com.belrivan.bico.helper.BackgroundTask;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.helper.WorkoutAdapter;
import com.belrivan.bico.integration.trainingpeaks.entities.TrainingPeaksWorkout;
import com.belrivan.bico.integration.trainingpeaks.entities.TrainingPeaksWorkoutStructureObject;
import com.belrivan.bico.interfaces.WorkoutsAdapterCallback;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.objects.WorkoutEntity;
import com.belrivan.bico.objects.WorkoutEntity_;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.DateTimeUtilities;
import com.belrivan.bico.utilities.FileUtilities;
import com.belrivan.bico.utilities.HeartRateZonesUtilities;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.WorkoutUtilities;
import com.belrivan.bico.workouts.WorkoutOptionsPageFragment;

import io.objectbox.Box;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements WorkoutsAdapterCallback so that a tap on a card in the WorkoutAdapter arrives in
 * onLoadWorkout with that workout's id.
 */
public class TrainingPeaksWorkoutsFragment extends AbstractTrainingPeaksWorkoutFragment implements WorkoutsAdapterCallback {
    private ProgressBar mProgressBar;
    /**
     * Each task field is paired with a running flag that the task sets in onPreExecute and clears
     * in onPostExecute; onPause cancels a task only while its flag is true.
     */
    protected HandleWorkoutsDataResponseTask mHandleWorkoutsDataResponseTask;
    protected boolean mHandleWorkoutsDataResponseTaskRunning = false;
    protected HandleWorkoutDataResponseTask mHandleWorkoutDataResponseTask;
    protected boolean mHandleWorkoutDataResponseTaskRunning = false;
    protected TrainingPeaksWorkoutsConverterTask mTrainingPeaksWorkoutsConverterTask;
    protected boolean mTrainingPeaksWorkoutsConverterTaskRunning = false;
    protected LoadWorkoutTask mLoadWorkoutTask;
    protected boolean mLoadWorkoutTaskRunning = false;
    /**
     * Taken from the arguments in onCreateView; onResume compares it with the
     * WorkoutOptionsPageFragment codes to choose between downloading and showing stored workouts.
     */
    private int mAction;
    /**
     * Parsed from the list reply; later used to match each structure to its workout by id and as
     * input to the conversion.
     */
    protected List<TrainingPeaksWorkout> mTrainingPeaksWorkouts;
    /**
     * Grows by one parsed structure per successful single-workout reply; stays null until the
     * first one arrives.
     */
    protected List<TrainingPeaksWorkoutStructureObject> mTrainingPeaksWorkoutStructureObjects;
    /**
     * Entities shown in the list, filled either by the ObjectBox query or by the converter;
     * onResume sets it to an empty list, so it is empty rather than null when neither fills it.
     */
    protected List<WorkoutEntity> mWorkouts;
    protected LoadTrainingPeaksWorkoutsFromObjectBoxTask mLoadTrainingPeaksWorkoutsFromObjectBoxTask;
    protected boolean LoadTrainingPeaksWorkoutsFromObjectBoxTaskRunning = false;
    /**
     * Number of single-workout downloads still outstanding. The structures are converted when this
     * reaches 0, whether a reply, a failed reply or a workout without a json file brings it there.
     */
    protected int mWorkoutDownloadCounter = 0;
    protected int mWorkoutStepsCounter = 0;
    private RecyclerView mRecyclerView;
    private WorkoutAdapter mAdapter;

    /**
     * Bundle key under which the caller passes the action code read in onCreateView.
     */
    public static String WORKOUT_TRAININGPEAKS_FRAGMENT_ACTION = "action";
    /**
     * Codes given to onShowMessageWithAction; they decide what the snackbar button does when
     * pressed.
     */
    public static final int ACTION_WORKOUT_LOADED = 0;
    public static final int ACTION_SHOW_PREVIOUS_FRAGMENT = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragmentlayout_list_cardviews, container,
                false);
        /* get the arguments */
        this.mAction = getArguments().getInt(WORKOUT_TRAININGPEAKS_FRAGMENT_ACTION);

        mProgressBar = mView.findViewById(R.id.progressBar);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.my_recycler_view);
        // Cards are laid out in a single vertical list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding is needed because the converter and load tasks talk to the service through
        // sendAndWaitResponse.
        if (!mIsBound) {
            this.doBindService(true);
        }
        // Counters, the workout lists and the parsed structures are reset on every resume, so a
        // return to this screen starts a fresh download or load.
        this.mWorkoutDownloadCounter = 0;
        this.mWorkoutStepsCounter = 0;
        this.mWorkouts = new ArrayList<>();
        this.mTrainingPeaksWorkouts = null;
        this.mTrainingPeaksWorkoutStructureObjects = null;
        if(this.mAction == WorkoutOptionsPageFragment.DOWNLOAD_TRAININGPEAKS_WORKOUTS) {
            // Without a stored access token the download cannot start, so authentication is
            // started instead and nothing is requested.
            if (mPreferences.getString("trainingpeaksKeyAccessToken", null) == null) {
                mCallback.startAuthentication();
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                this.mWorkoutDownloadCounter = 0;
                // Action 10 asks the connector service for the workout list, passing the date
                // string from DateTimeUtilities.getISO8601Date().
                sendTrainingPeaksRequest(10,
                        DateTimeUtilities.getISO8601Date(), null);
            }
        }
        // The show action skips the network and reads workouts already in the box.
        if(this.mAction == WorkoutOptionsPageFragment.SHOW_TRAININGPEAKS_WORKOUTS) {
            mLoadTrainingPeaksWorkoutsFromObjectBoxTask = new LoadTrainingPeaksWorkoutsFromObjectBoxTask();
            mLoadTrainingPeaksWorkoutsFromObjectBoxTask.execute();
        }
    }


    @Override
    public void onPause() {
        // Tasks still running are cancelled and the service is unbound; the download counter is
        // reset so onResume starts again from zero.
        super.onPause();
        mProgressBar.setVisibility(View.GONE);
        this.mWorkoutDownloadCounter = 0;
        if(this.mHandleWorkoutsDataResponseTask!=null && this.mHandleWorkoutsDataResponseTaskRunning)
            this.mHandleWorkoutsDataResponseTask.cancel();
        if(this.mHandleWorkoutDataResponseTask!=null && this.mHandleWorkoutDataResponseTaskRunning)
            this.mHandleWorkoutDataResponseTask.cancel();
        if(this.mTrainingPeaksWorkoutsConverterTask!=null && this.mTrainingPeaksWorkoutsConverterTaskRunning)
            this.mTrainingPeaksWorkoutsConverterTask.cancel();
        if(this.mLoadTrainingPeaksWorkoutsFromObjectBoxTask!=null && this.LoadTrainingPeaksWorkoutsFromObjectBoxTaskRunning)
            this.mLoadTrainingPeaksWorkoutsFromObjectBoxTask.cancel();
        if(this.mLoadWorkoutTask!=null && this.mLoadWorkoutTaskRunning)
            this.mLoadWorkoutTask.cancel();
        doUnbindService();
    }


    @Override
    public void onBackPressed() {
        // The options page is requested before the superclass handles the back press.
        mCallback.showWorkoutOptionsPage();
        super.onBackPressed();
    }

    /**
     * Each call makes a new result receiver wired to this fragment, so the reply comes back
     * through onTrainingPeaksCallback. Action 10 carries the date, action 9 the workout id and
     * file format; any other action sends only the receiver, with no action extra.
     */
    private void sendTrainingPeaksRequest(int action, String second_param, String workoutFileFormat) {
        TrainingPeaksResultReceiver receiver = new TrainingPeaksResultReceiver();
        receiver.setTrainingPeaksCallbackReceiver(this);
        Intent intent = new Intent(Intent.ACTION_SYNC, null, getActivity(), TrainingPeaksConnectorService.class);
        intent.putExtra("trainingPeaksResultReceiver", receiver);
        switch(action) {
            case 10:
                intent.putExtra("action", action);
                intent.putExtra("date", second_param);
                break;
            case 9:
                intent.putExtra("action", action);
                intent.putExtra("workoutId", second_param);
                intent.putExtra("workoutFileFormat", workoutFileFormat);
                break;
            default:
                break;
        }
        getActivity().startService(intent);
    }

    @Override
    public void onTrainingPeaksCallback(int resultCode, Bundle data) {
        if(!this.mIsStopped) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            Gson gson = gsonBuilder.create();
            switch (data.getInt("action")) {
                // Action 0 is treated as an error in every case and handled by resultCodeNegative.
                case 0:
                    resultCodeNegative(resultCode, data);
                    break;
                case 10:
                    if(resultCode != Constants.HTTP_RESPONSE_OK)
                        resultCodeNegative(resultCode, data);
                    else {
                        String jsonWorkoutsReponse = data.getString("workouts");
                        mHandleWorkoutsDataResponseTask = new HandleWorkoutsDataResponseTask(jsonWorkoutsReponse);
                        mHandleWorkoutsDataResponseTask.execute();
                    }
                    break;
                case 9:
                    if(resultCode != Constants.HTTP_RESPONSE_OK) {
                        resultCodeNegative(resultCode, data);
                        mWorkoutDownloadCounter--;
                        // On this failure branch the converter starts directly at zero; structures
                        // parsed by earlier successes are still converted.
                        if(mWorkoutDownloadCounter == 0) {
                            mTrainingPeaksWorkoutsConverterTask = new TrainingPeaksWorkoutsConverterTask();
                            mTrainingPeaksWorkoutsConverterTask.execute();
                        }
                    }
                    else {
                        String jsonWorkoutResponse = data.getString("workout");
                        mHandleWorkoutDataResponseTask = new HandleWorkoutDataResponseTask(jsonWorkoutResponse);
                        mHandleWorkoutDataResponseTask.execute();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * The counter is set to the full list size before any request goes out, then lowered at once
     * for each workout that has no json format. Example: four workouts, one without json, leave
     * the counter at 3 with three requests sent. If none has json the counter ends at 0 and the
     * converter runs here, with no structures, which leads to the no-workouts message.
     */
    protected void downloadWorkouts() {
        if(this.mTrainingPeaksWorkouts != null && this.mTrainingPeaksWorkouts.size() > 0) {
            mWorkoutDownloadCounter = this.mTrainingPeaksWorkouts.size();
            for(TrainingPeaksWorkout workout: mTrainingPeaksWorkouts) {
                String format = null;
                List<String> workoutFileFormats = workout.getWorkoutFileFormats();
                if (workoutFileFormats != null && workoutFileFormats.size() > 0) {
                    for (String f : workoutFileFormats) {
                        // Only the json format is requested; other formats are ignored.
                        if (f.equals("json")) {
                            format = f;
                            break;
                        }
                    }
                }
                if (format != null)
                    sendTrainingPeaksRequest(9, Long.toString(workout.getTrainingPeaks_id()), format);
                else
                    mWorkoutDownloadCounter--;
            }
            if(mWorkoutDownloadCounter == 0) {
                mTrainingPeaksWorkoutsConverterTask = new TrainingPeaksWorkoutsConverterTask();
                mTrainingPeaksWorkoutsConverterTask.execute();
            }
        }
    }

    public class HandleWorkoutsDataResponseTask extends BackgroundTask {
        String json;

        public HandleWorkoutsDataResponseTask(String json) {
            this.json = json;
        }

        @Override
        public void onPreExecute() {
            mHandleWorkoutsDataResponseTaskRunning = true;
        }

        @Override
        public void doInBackground() {
            // An empty reply leaves the list null, as set in onResume, which onPostExecute reports
            // as no workouts.
            if(!json.isEmpty()) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.excludeFieldsWithoutExposeAnnotation();
                Gson gson = gsonBuilder.create();
                Type listType = new TypeToken<ArrayList<TrainingPeaksWorkout>>(){}.getType();
                mTrainingPeaksWorkouts = gson.fromJson(json, listType);
            }
        }

        @Override
        public void onPostExecute() {
            mHandleWorkoutsDataResponseTaskRunning = false;
            // With nothing to download, an indefinite snackbar (-2 is Snackbar.LENGTH_INDEFINITE)
            // offers a button back to the options page.
            if(mTrainingPeaksWorkouts == null || mTrainingPeaksWorkouts.size() == 0) {
                mProgressBar.setVisibility(View.GONE);
                onShowMessageWithAction(JepsterManager.getAppContext().getResources().getString(R.string.no_workouts_to_present),
                        -2, getResources().getString(R.string.positive_button),
                        ACTION_SHOW_PREVIOUS_FRAGMENT);
            } else
                downloadWorkouts();
        }

        @Override
        public void onCancelled() {

        }
    }

    /**
     * Parses one workout structure reply and appends it to the shared structure list, creating the
     * list on first use.
     */
    public class HandleWorkoutDataResponseTask extends BackgroundTask {
        String json;

        public HandleWorkoutDataResponseTask(String json) {
            this.json = json;
        }

        @Override
        public void onPreExecute() {
            mHandleWorkoutDataResponseTaskRunning = true;
        }

        @Override
        public void doInBackground() {
            if(!json.isEmpty()) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.excludeFieldsWithoutExposeAnnotation();
                Gson gson = gsonBuilder.create();
                if(mTrainingPeaksWorkoutStructureObjects == null)
                    mTrainingPeaksWorkoutStructureObjects = new ArrayList<>();
                mTrainingPeaksWorkoutStructureObjects.add(gson.fromJson(json, TrainingPeaksWorkoutStructureObject.class));
            }
        }

        @Override
        public void onPostExecute() {
            // The count goes down only after parsing, so the reply that reaches 0 finds its own
            // structure already in the list.
            mWorkoutDownloadCounter--;
            mHandleWorkoutDataResponseTaskRunning = false;
            if(mWorkoutDownloadCounter == 0) {
                // If every reply was empty there is nothing to convert, so the user is sent back
                // instead of starting the converter.
                if(mTrainingPeaksWorkoutStructureObjects==null || mTrainingPeaksWorkoutStructureObjects.size() == 0) {
                    mProgressBar.setVisibility(View.GONE);
                    onShowMessageWithAction(JepsterManager.getAppContext().getResources().getString(R.string.no_workouts_to_present),
                            -2, getResources().getString(R.string.positive_button),
                            ACTION_SHOW_PREVIOUS_FRAGMENT);
                } else {
                    mTrainingPeaksWorkoutsConverterTask = new TrainingPeaksWorkoutsConverterTask();
                    mTrainingPeaksWorkoutsConverterTask.execute();
                }
            }
        }

        @Override
        public void onCancelled() {

        }
    }

    /**
     * Both sizes are in pixels: with density 2.0 the card height is 240 px and, on a 1080 px wide
     * screen, the width is 1080 minus 20, so 1060 px. An empty list only shows a short message (-1
     * is Snackbar.LENGTH_SHORT).
     */
    private void setTrainingPeaksWorkoutsAdapter(int ftp, int threshold_hr) {
        mProgressBar.setVisibility(View.GONE);
        if(mWorkouts==null || mWorkouts.size() <= 0)
            onShowMessage(getString(R.string.no_workouts_to_present), -1);
        else {
            int heightDp = (int) (120 * Resources.getSystem().getDisplayMetrics().density);
            int widthDp = (int) (Resources.getSystem().getDisplayMetrics().widthPixels -
                    (10 * Resources.getSystem().getDisplayMetrics().density)); // minus 10 dp padding
            mAdapter = new WorkoutAdapter(this, mWorkouts, ftp, threshold_hr, widthDp, heightDp);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Reads the athlete's power and heart-rate settings for the card drawing and selects stored
     * workouts whose third_party_id is above 0.
     */
    public class LoadTrainingPeaksWorkoutsFromObjectBoxTask extends BackgroundTask {
        /**
         * -1 marks a value not yet read; doInBackground overwrites it.
         */
        int ftp = -1;
        int threshold_hr = -1;
        int maxHr = -1;

        @Override
        public void onPreExecute() {
            LoadTrainingPeaksWorkoutsFromObjectBoxTaskRunning = true;
        }

        @Override
        public void doInBackground() {
            // Expects a PreferencesEntity to exist and its ftp and heart-rate strings to parse as
            // integers; otherwise this step throws.
            PreferencesEntity preferencesEntity = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class).query().build().findFirst();
            ftp = Integer.parseInt(preferencesEntity.getFtp());
            int heartRateRest = Integer.valueOf(preferencesEntity.getHeartRateRest());
            maxHr = Integer.valueOf(preferencesEntity.getHeartRateMax());
            // Threshold heart rate is derived from maximum and resting heart rate.
            threshold_hr = HeartRateZonesUtilities.calculateThresholdHr(maxHr, heartRateRest);
            Box<WorkoutEntity> workoutBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(WorkoutEntity.class);
            mWorkouts = workoutBox.query().greater(WorkoutEntity_.third_party_id, 0L).build().find();
        }

        @Override
        public void onPostExecute() {
            LoadTrainingPeaksWorkoutsFromObjectBoxTaskRunning = false;
            mProgressBar.setVisibility(View.GONE);
            if(mWorkouts==null || mWorkouts.size() <= 0)
                onShowMessageWithAction(JepsterManager.getAppContext().getResources().getString(R.string.no_workouts_to_present),
                    -2, getResources().getString(R.string.positive_button),
                        ACTION_SHOW_PREVIOUS_FRAGMENT);
            else
                setTrainingPeaksWorkoutsAdapter(ftp, threshold_hr);
        }

        @Override
        public void onCancelled() {

        }
    }

    /**
     * Filters and converts the downloaded structures, then has the service remove and re-add
     * workouts in the box, and finally shows the result using the same ftp and threshold values as
     * the stored-workout path.
     */
    public class TrainingPeaksWorkoutsConverterTask extends BackgroundTask {
        int ftp = -1;
        int threshold_hr = -1;
        int maxHr = -1;

        @Override
        public void onPreExecute() {
            mTrainingPeaksWorkoutsConverterTaskRunning = true;
        }

        @Override
        public void doInBackground() {
            PreferencesEntity preferencesEntity = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class).query().build().findFirst();
            ftp = Integer.parseInt(preferencesEntity.getFtp());
            int heartRateRest = Integer.valueOf(preferencesEntity.getHeartRateRest());
            maxHr = Integer.valueOf(preferencesEntity.getHeartRateMax());
            threshold_hr = HeartRateZonesUtilities.calculateThresholdHr(maxHr, heartRateRest);
            if(mTrainingPeaksWorkoutStructureObjects == null || mTrainingPeaksWorkoutStructureObjects.size() <= 0) {
                // do nothing
            } else {
                List<TrainingPeaksWorkoutStructureObject> itemsListToDelete = new ArrayList<TrainingPeaksWorkoutStructureObject>();
                // Each structure is matched to its workout by id; a structure with no matching
                // workout is kept without checks.
                for (TrainingPeaksWorkoutStructureObject workoutStructure : mTrainingPeaksWorkoutStructureObjects) {
                    TrainingPeaksWorkout trainingPeaksWorkout = WorkoutUtilities.findTrainingPeaksWorkout(mTrainingPeaksWorkouts, workoutStructure.getId());
                    if (trainingPeaksWorkout != null) {
                        // check no time planned
                        int error = -1;
                        // A workout without planned time is rejected with error 3; otherwise
                        // checkUnitTypes returns -1 when the structure passes or an error code for
                        // showError.
                        if(trainingPeaksWorkout.getTotalTimePlanned() == null)
                            error = 3;
                        else // check the unit types of the workout structure
                            error = WorkoutUtilities.checkUnitTypes(workoutStructure.getStructure());
                        if (error != -1) {
                            itemsListToDelete.add(workoutStructure);
                            showError(error);
                        }
                    }
                }
                // Rejected structures are collected and removed after the loop, since removing
                // inside the for-each loop would throw ConcurrentModificationException.
                mTrainingPeaksWorkoutStructureObjects.removeAll(itemsListToDelete);
            }
            // When every structure was rejected, conversion is skipped and mWorkouts keeps the
            // empty list from onResume.
            if(mTrainingPeaksWorkoutStructureObjects != null && mTrainingPeaksWorkoutStructureObjects.size() > 0)
                mWorkouts = WorkoutUtilities.convertTrainingPeaksWsoToWorkoutEntities(mTrainingPeaksWorkouts, mTrainingPeaksWorkoutStructureObjects);
            if(mWorkouts!=null && mWorkouts.size() > 0) {
                // The removal request is sent and awaited before the add request, so the two box
                // writes happen in that order; a failed send is only printed and the add still
                // follows.
                Message msgForService = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX,
                        ObjectBoxUtilities.REMOVE_WORKOUTS_FROM_BOX, ObjectBox.getMessageId());
                try {
                    sendAndWaitResponse(msgForService);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Every entity goes through setClassesToWorkoutFromRelations before the list is
                // serialized.
                for (WorkoutEntity workout : mWorkouts)
                    ObjectBoxUtilities.setClassesToWorkoutFromRelations(workout);
                // convert to json
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.excludeFieldsWithoutExposeAnnotation();
                Gson gson = gsonBuilder.create();
                String json = gson.toJson(mWorkouts);
                // store json in a file
                String fileAbsolutePath = FileUtilities.createFileWithString(JepsterManager.getAppContext(), "trainingPeaksWorkoutsList", json, ".json");
                if (fileAbsolutePath != null) {
                    Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX,
                            ObjectBoxUtilities.ADD_WORKOUTS_TO_BOX, ObjectBox.getMessageId());
                    msg.getData().putString("fileAbsolutePath", fileAbsolutePath);
                    try {
                        sendAndWaitResponse(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onPostExecute() {
            // The list is shown from mWorkouts even when the box writes above failed, since those
            // failures are only printed.
            mTrainingPeaksWorkoutsConverterTaskRunning = false;
            mProgressBar.setVisibility(View.GONE);
            if(mWorkouts==null || mWorkouts.size() <= 0)
                onShowMessageWithAction(JepsterManager.getAppContext().getResources().getString(R.string.no_workouts_to_present),
                        -2, getResources().getString(R.string.positive_button),
                        ACTION_SHOW_PREVIOUS_FRAGMENT);
            else
                setTrainingPeaksWorkoutsAdapter(ftp, threshold_hr);
        }

        @Override
        public void onCancelled() {

        }
    }

    @Override
    public void onLoadWorkout(long workoutId) {
        mLoadWorkoutTask = new LoadWorkoutTask(workoutId);
        mLoadWorkoutTask.execute();
    }


    /**
     * Asks the service to mark one workout as active and then offers to open it.
     */
    public class LoadWorkoutTask extends BackgroundTask {
        Long id;
        boolean failed = false;

        public LoadWorkoutTask(Long id) {
            this.id = id;
        }

        @Override
        public void onPreExecute() {
            mLoadWorkoutTaskRunning = true;
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void doInBackground() {
            // The service is asked to load the workout only when a list is present. The "workout
            // loaded" message below is shown in either case, unless the request fails.
            if(mWorkouts != null && mWorkouts.size() > 0) {
                Message msgForService = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX,
                        ObjectBoxUtilities.SET_WORKOUT_ACTIVE, ObjectBox.getMessageId());
                msgForService.getData().putLong("workoutId", id);
                try {
                    sendAndWaitResponse(msgForService);
                } catch (RemoteException e) {
                    // Either failure sets the flag so onPostExecute shows the cancelled message
                    // instead of the loaded one.
                    failed = true;
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    failed = true;
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPostExecute() {
            mLoadWorkoutTaskRunning = false;
            mProgressBar.setVisibility(View.GONE);
            if (failed) {
                onShowMessage(getString(R.string.workout_loading_cancelled), Snackbar.LENGTH_SHORT);
                return;
            }
            // Success stays on screen until the user presses the button, which leads to the
            // workout page.
            onShowMessageWithAction(getString(R.string.workout_loaded), -2,
                    getResources().getString(R.string.positive_button),
                        ACTION_WORKOUT_LOADED);
        }

        @Override
        public void onCancelled() {

        }
    }

    @Override
    public void athleteUnauthorized() {
        super.athleteUnauthorized();
        mCallback.startAuthentication();
    }

    /**
     * Codes 1 and 2 both show the target-type message; any code other than 0 to 3 shows nothing.
     * Duration 0 is Snackbar.LENGTH_LONG.
     */
    protected void showError(int error) {
        switch(error) {
            case 0:
                onShowMessage(JepsterManager.getAppContext().getResources().getString(R.string.workout_error_length_unit), 0);
                break;
            case 1:
                onShowMessage(JepsterManager.getAppContext().getResources().getString(R.string.workout_error_target_type), 0);
                break;
            case 2:
                onShowMessage(JepsterManager.getAppContext().getResources().getString(R.string.workout_error_target_type), 0);
                break;
            case 3:
                onShowMessage(JepsterManager.getAppContext().getResources().getString(R.string.workout_error_no_planned_time), 0);
                break;
        }
    }

    @Override
    public void onShowMessage(String message, int duration) {
        // Snackbars are anchored to the placeSnackBar view inside this fragment's layout.
        showMessage(mView.findViewById(R.id.placeSnackBar), message, duration);
    }

    /**
     * The action code is captured by the click listener, so the button does what was chosen when
     * the snackbar was made.
     */
    protected void onShowMessageWithAction(String message, int duration, String actionMessage, final int action) {
        Snackbar mySnackbar = Snackbar.make(mView.findViewById(R.id.placeSnackBar),
                message, duration);
        mySnackbar.setAction(actionMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(action) {
                    case ACTION_WORKOUT_LOADED:
                        // The service is told a workout was loaded before MainActivity is opened
                        // on the workout page.
                        Message msgForService = Message.obtain(null, JepsterService.MSG_WORKOUT_LOADED,
                                0, ObjectBox.getMessageId());
                        sendMessageToService(msgForService);
                        showWorkoutPage();
                        break;
                    case ACTION_SHOW_PREVIOUS_FRAGMENT:
                        mCallback.showWorkoutOptionsPage();
                        break;
                    default:
                        break;
                }

            }
        });
        mySnackbar.show();
    }

    /**
     * Opens MainActivity in a new task with "workoutFragment" under the "fragment" extra.
     */
    private void showWorkoutPage() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragment", "workoutFragment");
        startActivity(intent);
    }

}
