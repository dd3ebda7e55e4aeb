/*
 * Shows whether the user is connected to Strava and to TrainingPeaks, and lets them connect or
 * disconnect each one. showAthleteData chooses a connect card or an athlete card for each platform
 * from stored preferences: the Strava athlete id, or the TrainingPeaks access token. Strava
 * details come from the first Athlete in the ObjectBox store, and TrainingPeaks details come from
 * preferences. Disconnecting clears that platform's preferences, tells a service, and redraws the
 * view. TrainingPeaks results return through onTrainingPeaksCallback and
 * onTrainingPeaksRefreshTokenResponse, and mIsStopped, toggled with service binding in onResume
 * and onPause, gates how they are handled.
 */
package com.belrivan.bico.integration;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.R;
import com.belrivan.bico.constants.Constants;
import com.belrivan.bico.helper.ObjectBox;
import com.belrivan.bico.integration.strava.StravaAuthenticationActivity;
import com.belrivan.bico.integration.strava.entities.Athlete;
import com.belrivan.bico.integration.trainingpeaks.TrainingPeaksAuthenticationActivity;
import com.belrivan.bico.integration.trainingpeaks.TrainingPeaksAuthenticationResponse;
import com.belrivan.bico.integration.trainingpeaks.TrainingPeaksCallbackReceiver;
import com.belrivan.bico.integration.trainingpeaks.TrainingPeaksConnectorService;
import com.belrivan.bico.integration.trainingpeaks.TrainingPeaksResultReceiver;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.EncryptionUtilities;
import com.belrivan.bico.utilities.ObjectBoxUtilities;
import com.belrivan.bico.utilities.PrefsUtilities;
import com.belrivan.bico.utilities.TrainingPeaksUtilities;

import io.objectbox.Box;
import io.objectbox.BoxStore;

/**
 * Implements TrainingPeaksCallbackReceiver so sendTrainingPeaksRequest can register this instance
 * on a TrainingPeaksResultReceiver, which lets results from TrainingPeaksConnectorService reach
 * this fragment.
 */
public class AthleteProfileFragment extends AbstractAthleteFragment implements TrainingPeaksCallbackReceiver {

    // Layout variables.
    private View mView;

    // Layout variables for strava.
    private ImageView mIvStravaAthletePicture;
    private TextView mTvStravaAthleteName;
    private TextView mTvStravaAthleteId;
    private TextView mTvStravaAthleteCity;

    private Button mBtStravaDisconnect;
    private Button mBtStravaStarredSegments;

    // Layout variables for trainingpeaks.
    private TextView mTvTrainingPeaksAthleteName;
    private TextView mTvTrainingPeaksAthleteDateOfBirth;

    private Button mBtTrainingPeaksDisconnect;

    // Buttons for starting authentication.
    private ImageButton mStravaButton;
    private ImageButton mTrainingPeaksButton;

    /**
     * Set to true in onPause and back to false in onResume. onTrainingPeaksCallback ignores
     * results that arrive in between, and onTrainingPeaksRefreshTokenResponse skips failure
     * handling then.
     */
    protected boolean mIsStopped;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in mView because onViewCreated, showAthleteData and
        // onShowMessage all look their views up in it rather than in a parameter.
        mView = inflater.inflate(R.layout.fragmentlayout_athlete, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Initialize views.
        mIvStravaAthletePicture = mView.findViewById(R.id.ivStravaAthletePicture);
        mTvStravaAthleteName = mView.findViewById(R.id.tvStravaAthleteName);
        mTvStravaAthleteId = mView.findViewById(R.id.tvStravaAthleteId);
        mTvStravaAthleteCity = mView.findViewById(R.id.tvStravaAthleteCity);

        mBtStravaDisconnect = mView.findViewById(R.id.btStravaLogoutButton);
        mBtStravaDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectStravaAthleteDialog();
            }
        });

        mBtStravaStarredSegments = mView.findViewById(R.id.btStravaAthleteSegments);
        mBtStravaStarredSegments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the database.
                BoxStore boxStore = ((JepsterManager)getActivity().getApplication()).getBoxStore();
                // Access stored athlete.
                Box<Athlete> athleteBox = boxStore.boxFor(Athlete.class);
                // findFirst returns null when the box is empty; when it holds several athletes,
                // only the first one is checked.
                Athlete athlete = athleteBox.query().build().findFirst();
                // A missing athlete and an athlete without summit get the same message; only a
                // stored athlete whose isSummit is true opens the starred segments screen.
                if (athlete != null) {
                    // Get the subscription status of the athlete for segment starred functionality.
                    boolean summit = athlete.isSummit();
                    if (summit) {
                        mCallback.showStravaAthleteStarredSegments();
                    } else {
                        // The athlete does not have a strava summit subscription.
                        onShowMessage(getResources().getString(R.string.strava_no_subscription),BaseTransientBottomBar.LENGTH_LONG);
                    }
                } else {
                    // The athlete does not have a strava summit subscription.
                    onShowMessage(getResources().getString(R.string.strava_no_subscription),BaseTransientBottomBar.LENGTH_LONG);
                }
            }
        });

        mTvTrainingPeaksAthleteName = mView.findViewById(R.id.tvTrainingPeaksAthleteName);
        mTvTrainingPeaksAthleteDateOfBirth = mView.findViewById(R.id.tvTrainingPeaksAthleteDateOfBirth);

        mBtTrainingPeaksDisconnect = mView.findViewById(R.id.btTrainingPeaksLogoutButton);
        mBtTrainingPeaksDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectTrainingPeaksAthleteDialog();
            }
        });

        mStravaButton = mView.findViewById(R.id.stravaButton);
        mTrainingPeaksButton = mView.findViewById(R.id.trainingPeaksButton);

        mStravaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startStravaAuthentication();
            }
        });

        mTrainingPeaksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTrainingPeaksAuthentication();
            }
        });

        // Runs last because it writes into the text views and toggles cards that the lookups above
        // have just resolved.
        showAthleteData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Binding is skipped when mIsBound already reports a bound service, so a resume after a
        // pause that did not unbind does not bind twice.
        if (!mIsBound) {
            doBindService(true);
        }

        mIsStopped = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Set before unbinding, so TrainingPeaks results that arrive between now and the next
        // onResume are dropped by onTrainingPeaksCallback instead of updating a paused view.
        mIsStopped = true;

        doUnbindService();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onBackPressed() {
        mCallback.onBackPressedAthleteProfileFragment();
    }

    /**
     * Each platform is decided independently: a Strava athlete id shows the Strava athlete card,
     * and a TrainingPeaks access token shows the TrainingPeaks athlete card. The card's contents
     * are filled only in that case. Example: a stored TrainingPeaks token with no stored athlete
     * id shows the athlete card, but showTrainingPeaksAthleteData leaves its text views unchanged.
     */
    public void showAthleteData() {
        // Determine the view for strava.
        if (getPreferences().getString("stravaAthleteId", null) == null) {
            mView.findViewById(R.id.cvStravaAthlete).setVisibility(View.GONE);
            mView.findViewById(R.id.cvStravaConnect).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.cvStravaAthlete).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.cvStravaConnect).setVisibility(View.GONE);
            showStravaAthleteData();
        }

        // Determine the view for trainingpeaks.
        if (getPreferences().getString("trainingpeaksKeyAccessToken", null) == null) {
            mView.findViewById(R.id.cvTrainingPeaksAthlete).setVisibility(View.GONE);
            mView.findViewById(R.id.cvTrainingPeaksConnect).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.cvTrainingPeaksAthlete).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.cvTrainingPeaksConnect).setVisibility(View.GONE);
            showTrainingPeaksAthleteData();
        }
    }

    /***************************** Strava specific code. *****************************/

    public void startStravaAuthentication() {
        Intent i = new Intent(getActivity(), StravaAuthenticationActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Fragment that sends us to login screen.
        i.putExtra("fragment", "athleteProfileFragment");
        // Start the authentication activity.
        startActivity(i);
    }

    /**
     * Fills the Strava card from the first stored Athlete. When the box is empty the views keep
     * their current contents. The profile picture is loaded asynchronously by Picasso and scaled
     * to 100 by 100 with a center crop.
     */
    public void showStravaAthleteData() {
        // Get the database.
        BoxStore boxStore = ((JepsterManager) getActivity().getApplication()).getBoxStore();
        // Access stored athlete.
        Box<Athlete> athleteBox = boxStore.boxFor(Athlete.class);
        Athlete athlete = athleteBox.query().build().findFirst();
        if (athlete != null) {
            // Set the images inside the view using picasso.
            Picasso.get().load(athlete.getProfile()).resize(100, 100).centerCrop().into(mIvStravaAthletePicture);
            // Show name.
            mTvStravaAthleteName.setText(athlete.getFirstname() + " " + athlete.getLastname());
            // Show id.
            mTvStravaAthleteId.setText("Strava ID: " + athlete.getStrava_id());
            // Show city and country.
            mTvStravaAthleteCity.setText(athlete.getCity() + ", " + athlete.getCountry());
        }
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it. The positive button clears
     * the five Strava preferences, asks the bound service to remove the Strava athlete from
     * ObjectBox, and then redraws.
     */
    private void disconnectStravaAthleteDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity())
            .setMessage(getResources().getString(R.string.disconnect_strava_warning_message))
            .setCancelable(false)
            .setPositiveButton(getResources().getString(R.string.positive_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Empty shared preferences that hold strava athlete data.
                    setPreferences("stravaKeyAccessToken", null);
                    setPreferences("stravaRefreshToken", null);
                    setPreferences("stravaTokenExpiresAt", null);
                    // Clearing stravaAthleteId is what makes the following showAthleteData switch
                    // the Strava area back to the connect card.
                    setPreferences("stravaAthleteId", null);
                    setPreferences("stravaAthleteName", null);
                    // Inform the service about the Strava disconnect.
                    Message msg = Message.obtain(null, JepsterService.MSG_WRITE_OBJECT_BOX, ObjectBoxUtilities.REMOVE_STRAVA_ATHLETE_DATA_FROM_BOX, ObjectBox.getMessageId());
                    sendMessageToService(msg);
                    // Reinitialize the view.
                    showAthleteData();
                }
            })
            .setNegativeButton(getResources().getString(R.string.negative_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog.
                }
            });

        // Create and show the alert dialog.
        builder.show();
    }

    /**
     * Maps a failure code to a snackbar. Codes 0 and 401 both call
     * trainingPeaksAthleteUnauthorized, which clears the TrainingPeaks token. Code 0 first shows
     * the bad-request text, so the not-authorized message follows it. Codes not listed show
     * nothing. Example: 401 clears the access token, name and id, then shows the not-authorized
     * message.
     */
    public void resultCodeNegative(int resultCode, Bundle resultData) {
        int action = resultData.getInt("action");

        switch (resultCode) {
            case 0:
                onShowMessage(getString(R.string.strava_http_response_bad_request), BaseTransientBottomBar.LENGTH_SHORT);
                trainingPeaksAthleteUnauthorized();
                break;
            case 1:
                onShowMessage(getString(R.string.no_internet_connection), BaseTransientBottomBar.LENGTH_SHORT);
                break;
            case 2:
                onShowMessage(getString(R.string.strava_http_response_bad_request), BaseTransientBottomBar.LENGTH_SHORT);
                break;
            case 3:
                onShowMessage(getString(R.string.no_read_external_storage_access), BaseTransientBottomBar.LENGTH_SHORT);
                break;
            case 400:
                onShowMessage(getString(R.string.strava_http_response_bad_request), BaseTransientBottomBar.LENGTH_SHORT);
                break;
            case 401:
                trainingPeaksAthleteUnauthorized();
                break;
        }
    }

    /***************************** TrainingPeaks specific code. *****************************/

    public void startTrainingPeaksAuthentication() {
        Intent i = new Intent(getActivity(), TrainingPeaksAuthenticationActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Fragment that sends us to login screen.
        i.putExtra("fragment", "athleteProfileFragment");
        // Start the authentication activity.
        startActivity(i);
    }

    /**
     * The name and date of birth are written only when a TrainingPeaks athlete id is stored;
     * otherwise the text views keep whatever they held.
     */
    public void showTrainingPeaksAthleteData() {
        if (getPreferences().getString("trainingpeaksAthleteId", null) != null) {
            mTvTrainingPeaksAthleteName.setText(getPreferences().getString("trainingpeaksAthleteName", null));
            mTvTrainingPeaksAthleteDateOfBirth.setText(getPreferences().getString("trainingpeaksAthleteDateOfBirth", null));
        }
    }

    /**
     * The positive button sends the action-8 request first, then clears all six TrainingPeaks
     * preferences. Because the access token is then null, showAthleteData shows the TrainingPeaks
     * connect card again.
     */
    private void disconnectTrainingPeaksAthleteDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity())
            .setMessage(getResources().getString(R.string.disconnect_trainingpeaks_warning_message))
            .setCancelable(false)
            .setPositiveButton(getResources().getString(R.string.positive_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Ask the service to deauthorize the athlete's token on TrainingPeaks.
                    sendTrainingPeaksRequest(8, getPreferences().getString("trainingpeaksKeyAccessToken", null));
                    // Empty shared preferences that hold trainingpeaks athlete data.
                    setPreferences("trainingpeaksKeyAccessToken", null);
                    setPreferences("trainingpeaksRefreshToken", null);
                    setPreferences("trainingpeaksTokenExpiresAt", null);
                    setPreferences("trainingpeaksAthleteId", null);
                    setPreferences("trainingpeaksAthleteName", null);
                    setPreferences("trainingpeaksAthleteDateOfBirth", null);
                    // Reinitialize the view.
                    showAthleteData();
                }
            })
            .setNegativeButton(getResources().getString(R.string.negative_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog.
                }
            });

        // Create and show the alert dialog.
        builder.show();
    }

    //this method sends the request to TrainingPeaksConnectorService
    private void sendTrainingPeaksRequest(int action, String accessToken) {
        // A new receiver is created for each request and points back at this fragment, so each
        // request's results come back through the callback methods below.
        TrainingPeaksResultReceiver receiver = new TrainingPeaksResultReceiver();
        receiver.setTrainingPeaksCallbackReceiver(this);
        // An explicit ACTION_SYNC intent for TrainingPeaksConnectorService built on the
        // application context, so starting it does not go through getActivity().
        Intent intent = new Intent(Intent.ACTION_SYNC, null, JepsterManager.getAppContext(), TrainingPeaksConnectorService.class);
        // Add the receiver for the results of the TrainingPeaksConnectorService.
        intent.putExtra("trainingPeaksResultReceiver", receiver);
        // Add the action only for the athlete request.
        if (action==8) {
            intent.putExtra("action", action);
        }
        JepsterManager.getAppContext().startService(intent);
    }

    @Override
    public void onTrainingPeaksCallback(int resultCode, Bundle resultData) {
        if (!mIsStopped) {
            // Build gson object.
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();
            builder.create();

            // Check returned action.
            int action = resultData.getInt("action");
            switch (action) {
                case 0:
                    // Request did not succeed.
                    resultCodeNegative(resultCode, resultData);
                    break;
                case 8:
                    // TrainingPeaks athlete.
                    if (resultCode == Constants.HTTP_RESPONSE_OK) {
                        // This can be skipped.
                    } else {
                        // Athlete unauthorized.
                        trainingPeaksAthleteUnauthorized();
                    }
                    break;
            }
        }
    }

    /**
     * Tokens are stored on HTTP OK even while mIsStopped is true. Only the failure path checks
     * mIsStopped, so a failure that arrives while paused is ignored.
     */
    @Override
    public void onTrainingPeaksRefreshTokenResponse(int resultCode, Bundle resultData) {
        // The new tokens are stored, encrypted, with the expiry. Deserialization reads only fields
        // marked with @Expose.
        if (resultCode == Constants.HTTP_RESPONSE_OK) {
            // Build gson object.
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();

            // Deserialize response body of new access token.
            TrainingPeaksAuthenticationResponse trainingPeaksAuthenticationResponse = builder.create().fromJson(resultData.getString("refreshAccessToken"), TrainingPeaksAuthenticationResponse.class);
            // Add the new access token to SharedPreferences.
            setPreferences("trainingpeaksKeyAccessToken", EncryptionUtilities.encryptData(trainingPeaksAuthenticationResponse.getAccess_token()));
            setPreferences("trainingpeaksRefreshToken", EncryptionUtilities.encryptData(trainingPeaksAuthenticationResponse.getRefresh_token()));
            setPreferences("trainingpeaksTokenExpiresAt", TrainingPeaksUtilities.getTokenExpiresAtValue(trainingPeaksAuthenticationResponse));
        } else if (!mIsStopped) {
            resultCodeNegative(resultCode, resultData);
        }
    }

    /**
     * Clears only the access token, name and id; the refresh token, expiry and date of birth stay
     * stored. With the token null, the next showAthleteData shows the TrainingPeaks connect card.
     * This method does not redraw the view itself.
     */
    public void trainingPeaksAthleteUnauthorized() {
        // Remove shared preferences for trainingpeaks.
        PrefsUtilities.changePreference(getPreferences(),"trainingpeaksKeyAccessToken", null);
        PrefsUtilities.changePreference(getPreferences(),"trainingpeaksAthleteName", null);
        PrefsUtilities.changePreference(getPreferences(),"trainingpeaksAthleteId", null);
        // Show message that athlete is not authorized for trainingPeaks usage.
        onShowMessage(getString(R.string.trainingpeaks_not_authorized), BaseTransientBottomBar.LENGTH_LONG);
    }

    @Override
    public void onShowMessage(String text, int length) {
        // The snackbar is anchored on placeSnackBar inside mView, so this needs onCreateView to
        // have run.
        View parentLayout = mView.findViewById(R.id.placeSnackBar);
        showMessage(parentLayout, text, length);
    }

}
