/*
 * Lets the user upload one chosen activity file to Strava. The file path and name come from the
 * fragment arguments, and the user picks an activity type and sets the commute and trainer
 * switches. The Upload button hides the form behind a progress bar and starts
 * StravaConnectorService with action 4. Results return through a StravaResultReceiver to
 * onStravaCallback, which reports success or passes failures to resultCodeNegative and then
 * restores the form. Snackbar buttons lead back to authentication or to the file explorer.
 */
package com.belrivan.bico.integration.strava;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.GsonBuilder;
import com.belrivan.bico.R;
import com.belrivan.bico.constants.Constants;
import com.belrivan.bico.utilities.StravaUploadUtilities;

public class StravaUploadFileFragment extends AbstractStravaUploadFragment {

    /**
     * These argument keys are reused as Intent extra keys when the upload is sent, so the service
     * reads the same names.
     */
    public static final String ABSOLUTE_FILE_PATH = "absoluteFilePath";
    public static final String FILE_NAME = "fileName";
    private CardView mCardView;
    private ProgressBar mProgressBar;
    private Switch mSwitchCommute;
    private Switch mSwitchTrainer;
    private Spinner mSpinnerActivityType;
    /**
     * Spinner index of the activity type, starting at 8 and updated by the selection listener.
     * getActivityType uses it to index Constants.STRAVA_UPLOAD_ACTIVITY_ARRAY, so that array must
     * have at least as many entries as the spinner's resource array, in the same order.
     */
    private int mActivityTypePosition = 8;
    private String mAbsoluteFilePath;
    private String mFileName;

    public StravaUploadFileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mView = inflater.inflate(R.layout.fragmentlayout_strava_upload_file, container, false);

        TextView tvFileName = mView.findViewById(R.id.tvStravaUploadFile);

        // Without arguments both fields stay null and are sent as null extras if the user uploads,
        // and the file name label keeps its layout text.
        if (getArguments() != null) {
            mAbsoluteFilePath = getArguments().getString(ABSOLUTE_FILE_PATH);
            mFileName = getArguments().getString(FILE_NAME);
            tvFileName.setText(mFileName);
        } else {
            mAbsoluteFilePath = null;
            mFileName = null;
        }

        mCardView = mView.findViewById(R.id.cardView);

        mProgressBar = mView.findViewById(R.id.progressBarUploadFile);

        mSwitchCommute = mView.findViewById(R.id.switchStravaUploadCommute);

        mSwitchTrainer = mView.findViewById(R.id.switchStravaUploadTrainer);

        // Build activity type spinner
        mSpinnerActivityType = mView.findViewById(R.id.spinnerStravaUploadActivityType);
        ArrayAdapter<CharSequence> adapterActivityType = ArrayAdapter.createFromResource(
                getActivity(),
                R.array.strava_upload_activity_type_array,
                android.R.layout.simple_spinner_item);

        adapterActivityType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSpinnerActivityType.setAdapter(adapterActivityType);

        mSpinnerActivityType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mActivityTypePosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });

        // The field outlives the view, so a re-created view preselects the last chosen type.
        mSpinnerActivityType.setSelection(mActivityTypePosition);

        // Buttons listeners
        Button btCancel = mView.findViewById(R.id.btStravaCancel);
        Button btUpload = mView.findViewById(R.id.btStravaUpload);

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.showFileExplorer();
            }
        });

        btUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form comes back only when onStravaCallback or onPause runs and shows it
                // again.
                mCardView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                // Action 4 is the file upload; no upload id exists yet, so null is passed.
                sendStravaRequest(4, null);
            }
        });

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The check runs on every resume, so coming back from authentication still without a token
        // starts authentication again.
        if(mPreferences.getString("stravaKeyAccessToken", null) == null) {
            mCallback.startAuthentication();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the form so that a request still running when the fragment pauses does not
        // leave the progress bar on screen.
        mProgressBar.setVisibility(View.GONE);
        mCardView.setVisibility(View.VISIBLE);
    }

    public String getActivityType() {
        return Constants.STRAVA_UPLOAD_ACTIVITY_ARRAY[mActivityTypePosition];
    }

    /**
     * Each call creates a new receiver that reports back to this fragment. Action 3 adds the
     * upload id to poll. Action 4 adds the file, the activity type and both switches converted by
     * booleanToBinary. Any other action sends only the receiver, with no action extra.
     */
    private void sendStravaRequest(int action, String uploadId) {
        StravaResultReceiver receiver = new StravaResultReceiver();
        receiver.setStravaCallbackReceiver(this);
        Intent i = new Intent(Intent.ACTION_SYNC, null, getActivity(), StravaConnectorService.class);
        i.putExtra("stravaResultReceiver", receiver);

        switch (action) {
            case 3: // poll upload status
                i.putExtra("action", action);
                i.putExtra("uploadId", uploadId);
                break;
            case 4: // upload file
                i.putExtra("action", action);
                i.putExtra(ABSOLUTE_FILE_PATH, mAbsoluteFilePath);
                i.putExtra(FILE_NAME, mFileName);
                i.putExtra("activityType", getActivityType());
                i.putExtra("activityCommute", StravaUploadUtilities.booleanToBinary(mSwitchCommute.isChecked()));
                i.putExtra("activityTrainer", StravaUploadUtilities.booleanToBinary(mSwitchTrainer.isChecked()));
                break;
            default:
                break;
        }

        getActivity().startService(i);
    }

    @Override
    public void onStravaCallback(int resultCode, Bundle resultData) {

        // While mIsStopped is set, results are dropped entirely, including the view reset at the
        // end.
        if (!mIsStopped) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            gsonBuilder.create();

            // The service echoes the action in resultData. Action 0 always counts as a failure.
            // For action 3, only a non-OK code is reported, and a successful poll shows nothing.
            // For action 4, only 201 counts as sent, so a 200 still goes to resultCodeNegative.
            switch (resultData.getInt("action")) {
                case 0:
                    resultCodeNegative(resultCode, resultData);
                    break;
                case 3: // poll upload status
                    if (resultCode != Constants.HTTP_RESPONSE_OK) {
                        resultCodeNegative(resultCode, resultData);
                    }
                    break;
                case 4: // upload file
                    if (resultCode == 201) {
                        onShowMessage(getString(R.string.strava_upload_file_send), Snackbar.LENGTH_SHORT);
                    } else {
                        resultCodeNegative(resultCode, resultData);
                    }
                    break;
                default:
                    break;
            }
            mProgressBar.setVisibility(View.GONE);
            mCardView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void athleteUnauthorized(String message) {
        super.athleteUnauthorized();
        // Indicator 2 makes the indefinite message's button start authentication again.
        onShowMessageWithAction(message, Snackbar.LENGTH_INDEFINITE, getResources().getString(R.string.positive_button), 2);
    }

    @Override
    public void onShowMessage(String message, int messageLength) {
        showMessage(mView.findViewById(R.id.placeSnackBar), message, messageLength);
    }

    @Override
    public void onShowMessageWithAction(String message, int messageLength, String action, final int actionIndicator) {

        Snackbar.make(mView.findViewById(R.id.placeSnackBar), message, messageLength).setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Indicator 2 restarts authentication, 0 reopens the file explorer, and any other
                // value does nothing beyond the Snackbar's own dismissal.
                switch (actionIndicator) {
                    case 2: // re-authenticate user
                        mCallback.startAuthentication();
                        break;
                    case 0: // pick another file
                        mCallback.showFileExplorer();
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }
}
