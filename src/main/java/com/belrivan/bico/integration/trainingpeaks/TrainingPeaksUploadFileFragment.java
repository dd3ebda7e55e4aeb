/*
 * Shows the name of a file passed in through the fragment arguments, lets the user pick an
 * activity type from a spinner, and on Upload starts TrainingPeaksConnectorService with an intent
 * that carries a fresh result receiver, the file path, the file name and the chosen type. The
 * service reports back through onTrainingPeaksCallback, which ignores results while mIsStopped is
 * set; otherwise it shows a success message or hands the code to resultCodeNegative, then restores
 * the card. While a request runs, the card is hidden and a progress bar shown; showCardView and
 * onPause undo that. onResume sends the user to authentication whenever no access token is stored.
 */
package com.belrivan.bico.integration.trainingpeaks;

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
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.gson.GsonBuilder;
import com.belrivan.bico.R;
import com.belrivan.bico.constants.Constants;

public class TrainingPeaksUploadFileFragment extends AbstractTrainingPeaksUploadFragment {

    /* ********************************************************* *
     * Constants
     * ********************************************************* */
    public static final String ABSOLUTE_FILE_PATH = "absoluteFilePath", FILE_NAME= "fileName";

    private CardView mCardView;
    private ProgressBar mProgressBar;
    private Spinner mSpinnerActivityType;

    private String mAbsoluteFilePath, mFileName;
    /**
     * Spinner index, starting at the second entry. It indexes both the spinner's resource array
     * and Constants.TRAININGPEAKS_UPLOAD_ACTIVITY_ARRAY, so the two arrays have to list the same
     * types in the same order.
     */
    private int mActivityTypePosition = 1;

    /* **************************************************** *
     * Methods over-ridden from Fragment:
     * **************************************************** */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mView = inflater.inflate(R.layout.fragmentlayout_trainingpeaks_upload_file, container, false);

        TextView fileName = mView.findViewById(R.id.tvTrainingPeaksUploadFile);

        // Without arguments, path and name stay null and the TextView keeps its layout text; an
        // upload would then send null extras for both.
        if(getArguments()!=null){

            mAbsoluteFilePath = getArguments().getString(ABSOLUTE_FILE_PATH);
            mFileName = getArguments().getString(FILE_NAME);
            fileName.setText(mFileName);


        } else {
            mAbsoluteFilePath = null;
            mFileName = null;
        }

        mCardView = mView.findViewById(R.id.cardView);
        mProgressBar = mView.findViewById(R.id.progressBarUploadFile);
        mSpinnerActivityType = mView.findViewById(R.id.spinnerTrainingPeaksUploadActivityType);

        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.trainingpeaks_upload_activity_type_array,
                android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSpinnerActivityType.setAdapter(arrayAdapter);
        mSpinnerActivityType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                mActivityTypePosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {

            }
        });

        // The position lives in the fragment instance, so a view rebuilt by onCreateView shows the
        // type picked before.
        mSpinnerActivityType.setSelection(mActivityTypePosition);

        Button buttonCancel = mView.findViewById(R.id.btTrainingPeaksCancel);
        Button buttonUpload = mView.findViewById(R.id.btTrainingPeaksUpload);

        // Cancel sends nothing and asks the host to go back to the file explorer.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.showFileExplorer();
            }
        });

        buttonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress state holds until the callback calls showCardView or the fragment
                // pauses.
                mCardView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                // 4: upload file action
                sendTrainingPeaksRequest(4, null);

            }
        });

        return mView;

    }

    @Override
    public void onResume(){
        super.onResume();

        String accessToken;

        // A missing token only triggers authentication; the upload button is not disabled here.
        accessToken = mPreferences.getString("trainingpeaksKeyAccessToken", null);

        if(accessToken == null){
            mCallback.startAuthentication();
        }

    }

    @Override
    public void onPause(){

        super.onPause();

        // Resets the progress state so a returning user sees the card even if a pending result is
        // later dropped by the mIsStopped check.
        mProgressBar.setVisibility(View.GONE);
        mCardView.setVisibility(View.VISIBLE);

    }

    /**
     * Maps the spinner position to the value sent to the service; with the default position 1 this
     * is the second element of the constants array, and a position past its end throws.
     */
    public String getActivityType(){
        return Constants.TRAININGPEAKS_UPLOAD_ACTIVITY_ARRAY[mActivityTypePosition];

    }

    /**
     * Builds a new receiver for each request with this fragment as its callback target. Action 3
     * adds an uploadId for a status query, action 4 adds path, name and activity type, and any
     * other action sends only the receiver with no "action" extra.
     */
    private void sendTrainingPeaksRequest(int action, String uploadId){

        TrainingPeaksResultReceiver trainingPeaksResultReceiver = new TrainingPeaksResultReceiver();

        trainingPeaksResultReceiver.setTrainingPeaksCallbackReceiver(this);

        Intent trainingPeaksIntent = new Intent(Intent.ACTION_SYNC, null, getActivity(), TrainingPeaksConnectorService.class);
        trainingPeaksIntent.putExtra("trainingPeaksResultReceiver", trainingPeaksResultReceiver);

        switch(action){

            // upload status
            case 3:

                trainingPeaksIntent.putExtra("action", action);
                trainingPeaksIntent.putExtra("uploadId", uploadId);

                break;

            // upload file
            case 4:

                trainingPeaksIntent.putExtra("action", action);
                trainingPeaksIntent.putExtra(ABSOLUTE_FILE_PATH, mAbsoluteFilePath);
                trainingPeaksIntent.putExtra(FILE_NAME, mFileName);
                trainingPeaksIntent.putExtra("activityType", getActivityType());

                break;

            default:
                break;

        }

        // The result arrives asynchronously through the receiver, not as a return value.
        getActivity().startService(trainingPeaksIntent);

    }

    /* **************************************************** *
     * Callback from TrainingPeaksResultReceiver:
     * **************************************************** */
    @Override
    public void onTrainingPeaksCallback(int resultCode, Bundle resultData) {

        // Results that arrive after the fragment stopped are dropped, leaving the UI to onPause's
        // reset.
        if(!mIsStopped){

            final GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            gsonBuilder.create();

            switch (resultData.getInt("action")) {

                // Action 0 is always treated as a failure, whatever the result code.
                case 0:
                    resultCodeNegative(resultCode, resultData);
                    showCardView();
                    break;

                // upload status
                case 3:

                    // A 200 on a status query shows nothing; only other codes reach
                    // resultCodeNegative.
                    switch (resultCode) {

                        case 200:
                            break;

                        default:

                            resultCodeNegative(resultCode, resultData);
                            break;

                    }

                    showCardView();
                    break;

                // upload file
                case 4:

                    // Example: a 200 for the upload shows the upload-sent message, while any other
                    // code, such as 401, is passed to resultCodeNegative; both paths then restore
                    // the card.
                    switch (resultCode) {

                        case 200:
                            onShowMessage(getString(R.string.trainingpeaks_upload_file_send), -1);
                            break;
                        default:
                            resultCodeNegative(resultCode, resultData);
                            break;
                    }

                    showCardView();
                    break;

                default:
                    break;

            }

        }

    }

    /**
     * Reverses the upload button's visibility swap.
     */
    protected void showCardView(){

        mProgressBar.setVisibility(View.GONE);
        mCardView.setVisibility(View.VISIBLE);

    }

    /**
     * Runs the base handling first, then restarts authentication through the host.
     */
    @Override
    public void athleteUnauthorized(){

        super.athleteUnauthorized();
        mCallback.startAuthentication();

    }

    @Override
    public void onShowMessage(String message, int duration){

        // The snackbar anchors to the placeSnackBar view inside this fragment's layout, so mView
        // must already be inflated.
        showMessage(mView.findViewById(R.id.placeSnackBar), message, duration);

    }

}
