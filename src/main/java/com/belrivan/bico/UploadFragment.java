/*
 * Hosts one child fragment in a container and swaps it according to an action. When the view is
 * created, the integer under ACTION in the arguments chooses the file explorer, a Strava upload or
 * a TrainingPeaks upload. For the explorer, stored athlete IDs in shared preferences decide
 * whether the explorer or the authentication screen appears first. Child fragments call back
 * through the listener interfaces this class implements, either to start an authentication
 * activity or to replace the child with an upload screen that carries the file path and name.
 */
package com.belrivan.bico;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belrivan.bico.integration.AuthenticationFragment;
import com.belrivan.bico.integration.UploadFileExplorerFragment;
import com.belrivan.bico.integration.strava.StravaAuthenticationActivity;
import com.belrivan.bico.integration.strava.StravaUploadFileFragment;
import com.belrivan.bico.integration.trainingpeaks.TrainingPeaksAuthenticationActivity;
import com.belrivan.bico.integration.trainingpeaks.TrainingPeaksUploadFileFragment;
import com.belrivan.bico.interfaces.AuthenticationFragmentListener;
import com.belrivan.bico.interfaces.StravaUploadFragmentListener;
import com.belrivan.bico.interfaces.TrainingPeaksUploadFragmentListener;
import com.belrivan.bico.interfaces.UploadFragmentListener;

public class UploadFragment extends AbstractFragment implements AuthenticationFragmentListener, UploadFragmentListener, StravaUploadFragmentListener, TrainingPeaksUploadFragmentListener{

    /**
     * Argument keys and action codes that onViewCreated reads: callers put an ACTION code and, for
     * the two upload actions, FILE_PATH and FILE_NAME.
     */
    public static final String ACTION = "action";
    public static final String FILE_NAME = "fileName";
    public static final String FILE_PATH = "filePath";
    public static final int SHOW_FILE_EXPLORER = 0;
    public static final int UPLOAD_FILE_STRAVA = 1;
    public static final int UPLOAD_FILE_TRAININGPEAKS = 2;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragmentlayout_child_fragment_container, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The arguments must be set. A missing ACTION key reads as 0, which is SHOW_FILE_EXPLORER;
        // an unknown code matches no case and leaves the container empty.
        int action = getArguments().getInt(ACTION);
        switch (action){
            case SHOW_FILE_EXPLORER:
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
                // An athlete ID for either service is enough to show the explorer; only when both
                // are absent does the authentication screen appear.
                if (sharedPreferences.getString("stravaAthleteId", null) != null || sharedPreferences.getString("trainingpeaksAthleteId", null) != null){
                    showFileExplorer();
                }else{
                    startAuthentication();
                }
                break;
            case UPLOAD_FILE_STRAVA:
                uploadFileToStrava(getArguments().getString(FILE_PATH), getArguments().getString(FILE_NAME));
                break;
            case UPLOAD_FILE_TRAININGPEAKS:
                uploadFileToTrainingPeaks(getArguments().getString(FILE_PATH), getArguments().getString(FILE_NAME));
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void startAuthentication() {
        // Each replace swaps out whatever child the container holds and adds no back-stack entry,
        // so Back does not return to the previous child.
        AuthenticationFragment authenticationFragment = new AuthenticationFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.child_fragment_container, authenticationFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void startStravaAuthentication() {
        // NEW_TASK starts the authentication activity in a new task, and the fragment extra tells
        // it which screen the request came from.
        Intent intent = new Intent(getActivity(), StravaAuthenticationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragment", "stravaUploadFragment");
        UploadFragment.this.startActivity(intent);
    }

    @Override
    public void startTrainingPeaksAuthentication() {
        Intent intent = new Intent(getActivity(), TrainingPeaksAuthenticationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragment", "stravaUploadFragment");
        UploadFragment.this.startActivity(intent);
    }

    @Override
    public void showFileExplorer() {
        UploadFileExplorerFragment fileExplorerFragment = new UploadFileExplorerFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.child_fragment_container, fileExplorerFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void uploadFileToStrava(String absolutePathFile, String fileName) {
        // The path and name go under the keys absoluteFilePath and fileName, which differ from
        // FILE_PATH and FILE_NAME used for this fragment's own arguments.
        Bundle args = new Bundle();
        args.putString("absoluteFilePath", absolutePathFile);
        args.putString("fileName", fileName);

        StravaUploadFileFragment uploadFileFragment = new StravaUploadFileFragment();
        uploadFileFragment.setArguments(args);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.child_fragment_container, uploadFileFragment);
        fragmentTransaction.commit();

    }

    @Override
    public void uploadFileToTrainingPeaks(String absolutePathFile, String fileName) {
        Bundle args = new Bundle();
        args.putString("absoluteFilePath", absolutePathFile);
        args.putString("fileName", fileName);

        TrainingPeaksUploadFileFragment uploadFileFragment = new TrainingPeaksUploadFileFragment();
        uploadFileFragment.setArguments(args);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.child_fragment_container, uploadFileFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onShowMessage(String message, int length) {
        // Messages are anchored to the child container, so they show above whichever child
        // fragment is active.
        View snackbarContainer = mView.findViewById(R.id.child_fragment_container);
        showMessage(snackbarContainer, message, length);
    }

    //MUST BE IMPLEMENTED METHODS
    @Override
    public void onUpToDownSwipeDetected() {

    }

    @Override
    public void onDownToUpSwipeDetected() {
//No function in this fragment
    }

    @Override
    public void onBackPressed() {
//No function in this fragment
    }
}
