/*
 * Offers workout source options and a remove action, with buttons for loading from a file,
 * downloading or showing TrainingPeaks workouts, and removing the current workout. The file button
 * opens WorkoutFileExplorerActivity, and the two TrainingPeaks buttons pass a mode code to
 * mCallback. Remove and load-confirm actions go to JepsterService as Messages. The service binding
 * is opened in onResume and closed in onPause, so service messages go out only while the fragment
 * is resumed.
 */
package com.belrivan.bico.workouts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.snackbar.Snackbar;
import com.belrivan.bico.R;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.services.JepsterService;

public class WorkoutOptionsPageFragment extends AbstractWorkoutFragment {
	@SuppressWarnings("FieldCanBeLocal")
	private Button mBtFromFile;
	@SuppressWarnings("FieldCanBeLocal")
	private Button mBtDownloadTrainingPeaksWorkouts, mBtShowTrainingPeaksWorkouts;
	@SuppressWarnings("FieldCanBeLocal")
	private Button mBtRemove;
	/**
	 * Mode codes that the download button (0) and the show button (1) pass to
	 * mCallback.showTrainingPeaksWorkouts.
	 */
	public static int SHOW_TRAININGPEAKS_WORKOUTS = 1, DOWNLOAD_TRAININGPEAKS_WORKOUTS = 0;
	private ProgressDialog mProgressDialog;
	/**
	 * Kept after inflation so the snackbar methods can find R.id.placeSnackBar later; it is null
	 * before onCreateView runs.
	 */
	private View mView;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflate the layout for this fragment

		mView = layoutInflater.inflate(R.layout.fragmentlayout_workout_options_page, viewGroup, false);
		mBtFromFile = mView.findViewById(R.id.btFromFile);
		mBtDownloadTrainingPeaksWorkouts = mView.findViewById(R.id.btDownloadTrainingPeaksWorkouts);
		mBtShowTrainingPeaksWorkouts = mView.findViewById(R.id.btShowTrainingPeaksWorkouts);
		mBtRemove = mView.findViewById(R.id.btRemove);
		mBtFromFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), WorkoutFileExplorerActivity.class);
				// Starts the explorer activity in a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		mBtDownloadTrainingPeaksWorkouts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCallback.showTrainingPeaksWorkouts(DOWNLOAD_TRAININGPEAKS_WORKOUTS);
			}
		});
		mBtShowTrainingPeaksWorkouts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCallback.showTrainingPeaksWorkouts(SHOW_TRAININGPEAKS_WORKOUTS);
			}
		});
		mBtRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				removeWorkout();
			}
		});
		mProgressDialog = new ProgressDialog(getActivity(), 0);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Skips binding when a binding is still open, so a resume never binds twice.
		if (!mIsBound) {
			doBindService(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the bind in onResume, so the service connection is open only while the
		// fragment is resumed.
		doUnbindService();
	}

	@Override
	public void onBackPressed() {
		mCallback.onBackPressedWorkoutOptionsPage();
	}

	private void removeWorkout() {
		// service message code for removing the workout
		Message message = Message.obtain(null, JepsterService.MSG_WORKOUT_REMOVE, 0, ObjectBox.getMessageId());
		sendMessageToService(message);
	}

	@Override
	public void onShowMessage(String messageString, int lengthInt) {
		showMessage(mView.findViewById(R.id.placeSnackBar), messageString, lengthInt);
	}
	/**
	 * Tells the service that the workout is loaded only when the user taps the positive action,
	 * and dismissing the snackbar sends nothing.
	 */
	public void onShowMessageWorkoutLoaded(String messageString, int lengthInt){
		Snackbar.make(mView.findViewById(R.id.placeSnackBar), messageString, lengthInt)
						.setAction(getResources().getString(R.string.positive_button), new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// service message code sent when the loaded workout is confirmed
								Message message = Message.obtain(null, JepsterService.MSG_WORKOUT_LOADED, 0, ObjectBox.getMessageId());
								sendMessageToService(message);
							}
						})
						.show();
	}
}
