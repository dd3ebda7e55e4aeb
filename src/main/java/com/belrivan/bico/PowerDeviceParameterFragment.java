package com.belrivan.bico;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.belrivan.bico.ant.AntPlusPower;
import com.belrivan.bico.objects.IntegerDataObject;
import com.belrivan.bico.services.JepsterService;
import com.belrivan.bico.utilities.MathUtilities;

/**
 * This fragment class handles the power device parameters and shows all relevant data concerning
 * the paired ANT+ bicycle power sensors.
 * <p>
 * Line-up of the behaviour:
 * 1. Show the crank parameters received from the Jepster service
 * 2. Set the power device parameters based on the user input
 */

public class PowerDeviceParameterFragment extends AbstractFragment {

    // Class variables
    private TextView mTextViewSensorAvailabilityStatusResponse;
    private TextView mTextViewSoftwareStatusResponse;
    private TextView mTextViewCustomCalibrationRequiredResponse;
    private TextView mTextViewAutoCrankLengthSupportedResponse;
    private TextView mTextViewCrankLengthStatusResponse;
    private TextView mTextViewCrankLengthResponse;
    private Button mButtonSetAutoCrankParameters;
    private Button mButtonSetManualCrankParameters;

    View mView;

    /**
     * Only code 17 (crank parameters) is handled; any other message code is ignored.
     */
    @Override
    protected void handleJepsterServiceMessage(Message msg) {
        Bundle bundle = null;

        switch (msg.what) {
            case JepsterService.MSG_SHOW_POWER_DEVICE_PARAMETERS: // crank parameters received
                bundle = msg.getData();
                // The bundle needs the app class loader to unparcel the ANT+ CrankParameters
                // class.
                bundle.setClassLoader(getActivity().getClassLoader());
                com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc.CrankParameters crankParameters = bundle.getParcelable("CrankParameters");
                onShowCrankParameters(crankParameters);
                break;
            default:
                //Do nothing
                break;
        }

        // clean up actions
        if(bundle != null) {
            // Runs only after a code 17 message, because bundle stays null for other codes.
            bundle.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Create the view
        mView = inflater.inflate(R.layout.fragmentlayout_power_device_parameters, container, false);

        // Get the handle of the text views
        mTextViewSensorAvailabilityStatusResponse = (TextView) mView.findViewById(R.id.tvAntCrankParametersSensorAvailibilityStatusResponse);
        mTextViewSoftwareStatusResponse = (TextView) mView.findViewById(R.id.tvAntCrankParametersSoftwareStatusResponse);
        mTextViewCustomCalibrationRequiredResponse = (TextView) mView.findViewById(R.id.tvAntCrankParametersCustomCalibrationStatusResponse);
        mTextViewAutoCrankLengthSupportedResponse = (TextView) mView.findViewById(R.id.tvAntCrankParametersAutoCrankLengthSupportedResponse);
        mTextViewCrankLengthStatusResponse = (TextView) mView.findViewById(R.id.tvAntCrankParametersCrankLengthStatusResponse);
        mTextViewCrankLengthResponse = (TextView) mView.findViewById(R.id.tvAntCrankParametersFullCrankLengthResponse);

        // Set listener for button and its actions
        mButtonSetAutoCrankParameters = (Button) mView.findViewById(R.id.btSetAutoCrankParameters);
        mButtonSetManualCrankParameters = (Button) mView.findViewById(R.id.btSetManualCrankParameters);
        // The automatic setting sends 0 as the crank length, which that setting ignores.
        mButtonSetAutoCrankParameters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setting 2 requests an automatic crank length, no crank length is passed
                requestSetPowerDeviceParameters(AntPlusPower.CRANK_LENGTH_SETTING_AUTO, 0);
            }
        });
        mButtonSetManualCrankParameters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
                builder.setCancelable(false); // dialog can only be closed via its buttons
                builder.setTitle(R.string.ant_crank_parameters_full_crank_length_mm);

                // Store available values in the different unit systems in a corresponding array found in res/values/arrays.xml
                String[] displayedValues = getResources().getStringArray(R.array.numberPickerCrankLength);

                // Add a number picker, which is only to pick the crank length, but not stored in shared preferences
                final NumberPicker numberPicker = new NumberPicker(getActivity());
                // The picker covers indices 0 to 253, so displayedValues needs at least 254
                // entries.
                numberPicker.setDisplayedValues(displayedValues);
                numberPicker.setMinValue(0);
                numberPicker.setMaxValue(253); // highest selectable index of the crank length array
                // Index 124 is preselected each time the dialog opens.
                numberPicker.setValue(124); // default selection
                numberPicker.setWrapSelectorWheel(false); // Avoid the user to recycle through the values
                final FrameLayout layout = new FrameLayout(getActivity());
                layout.addView(numberPicker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                builder.setView(layout);

                // Sends the picker index, not a length in millimetres, together with setting 1.
                builder.setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // setting 1 marks a manually set crank length
                        requestSetPowerDeviceParameters(AntPlusPower.CRANK_LENGTH_SETTING_MANUAL, numberPicker.getValue());
                    }
                });
                // Cancel closes the dialog without sending anything to the service.
                builder.setNegativeButton(R.string.negative_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Do nothing
                    }
                });
                builder.show();

            }
        });

        return mView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Bind to the Jepster service if not yet bound
        if(!mIsBound) {
            // Binding happens on every resume and is undone in onPause, so service messages are
            // received only while the fragment is resumed.
            doBindService(true);
        }
    }

    @Override
    protected void onServiceBound() {
        // Request updated data to show them instantly when loading the fragment
        if(mService != null) {
            try {
                Message msg = Message.obtain(null, JepsterService.MSG_REQUEST_POWER_DEVICE_PARAMETERS);
                mService.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        doUnbindService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     *  Sends a request to the Jepster service to set the crank parameters of the power device.
     *
     *  @param crankLengthSetting       2 for an automatically set crank length (crank length is then ignored),
     *                                  1 for a manually set crank length given by crankLength
     *  @param crankLength              Selected index of the crank length picker.
     */

    public void requestSetPowerDeviceParameters(int crankLengthSetting, int crankLength) {

        // Does nothing while no service messenger is available.
        if(mService != null) {

            try {
                // Set crank parameter request
                Message msg = Message.obtain(null, JepsterService.MSG_REQUEST_SET_POWER_DEVICE_PARAMETERS);

                // Wrap the crank length and the setting
                IntegerDataObject crankLengthSelected = new IntegerDataObject(crankLength);
                IntegerDataObject crankLengthSettingSelected = new IntegerDataObject(crankLengthSetting);

                // Set the messages
                msg.getData().putParcelable("CrankLength", crankLengthSelected);
                msg.getData().putParcelable("CrankLengthSetting", crankLengthSettingSelected);

                // Message to mService
                mService.send(msg);

            } catch (RemoteException e) {
            }
        }
    }

    /**
     *  Show the crank parameters of the power device.
     *
     *  <p>This method handles the printing on the user interface screen related to the crank parameters found in {@link AntPlusBikePowerPcc.CrankParameters}.
     *
     *  @param crankParameter       Includes a collection of parameters related to the power device, like the full crank length in mm.
     */
    public void onShowCrankParameters(AntPlusBikePowerPcc.CrankParameters crankParameter) {

        // Set all corresponding output parameter fields
        mTextViewSensorAvailabilityStatusResponse.setText(getSensorAvailabilityStatus(crankParameter));
        mTextViewSoftwareStatusResponse.setText(getSoftwareMismatchStatus(crankParameter));
        mTextViewCustomCalibrationRequiredResponse.setText(getCustomCalibrationStatus(crankParameter));
        // Concatenation turns the boolean into the text " true" or " false".
        mTextViewAutoCrankLengthSupportedResponse.setText(" " + crankParameter.isAutoCrankLengthSupported()); // Init a blank to keep the format of the text view
        mTextViewCrankLengthStatusResponse.setText(getCrankLengthStatus(crankParameter));
        // measurementSystem 0, which is also the default when the key is missing, shows
        // millimetres. Any other value shows inches.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("com.belrivan.bico_preferences", Context.MODE_PRIVATE);
        int setting = sharedPreferences.getInt("measurementSystem", 0);

        // Value of crank length to be presented in the appropriate measurement system
        if(setting == 0) {
            mTextViewCrankLengthResponse.setText(crankParameter.getFullCrankLength().toString() + " mm");
        } else { // in case the measurement system is imperial
            // The crank length is converted as a double, so the inch value may have a fractional
            // part.
            mTextViewCrankLengthResponse.setText(MathUtilities.convertMmToInches(crankParameter.getFullCrankLength().doubleValue()) + " in");
        }
    }

    /**
     *  Get the current sensor availability status of the power sensors :
     *   {@link com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc.SensorAvailabilityStatus}
     *
     *  @param crankParameter       Collects a bunch of power device parameters, especially also a {@link AntPlusBikePowerPcc.SensorAvailabilityStatus}.
     */
    public String getSensorAvailabilityStatus(AntPlusBikePowerPcc.CrankParameters crankParameter) {

        String sensorAvailabilityStatus;

        // Any status other than the three listed, including null, shows the undefined text.
        if(crankParameter.getSensorAvailabilityStatus() == AntPlusBikePowerPcc.SensorAvailabilityStatus.LEFT_AND_RIGHT_SENSOR_PRESENT) {
            sensorAvailabilityStatus = getString(R.string.power_sensor_availability_status_left_right_present);
        } else if (crankParameter.getSensorAvailabilityStatus() == AntPlusBikePowerPcc.SensorAvailabilityStatus.LEFT_SENSOR_PRESENT) {
            sensorAvailabilityStatus = getString(R.string.power_sensor_availability_status_left_present);
        } else if (crankParameter.getSensorAvailabilityStatus() == AntPlusBikePowerPcc.SensorAvailabilityStatus.RIGHT_SENSOR_PRESENT) {
            sensorAvailabilityStatus = getString(R.string.power_sensor_availability_status_right_present);
        } else {
            sensorAvailabilityStatus = getString(R.string.power_sensor_availability_status_undefined);
        }

        return sensorAvailabilityStatus;
    }

    /**
     *  Get the current software mismatch status of the power sensors :
     *   {@link com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc.SensorSoftwareMismatchStatus}
     *
     *  @param crankParameter       Collects a bunch of power device parameters, especially also a {@link AntPlusBikePowerPcc.SensorSoftwareMismatchStatus}.
     */
    public String getSoftwareMismatchStatus(AntPlusBikePowerPcc.CrankParameters crankParameter) {

        String softwareMismatchStatus;

        // Values not listed fall back to the same undefined string used for sensor availability.
        if(crankParameter.getSensorSoftwareMismatchStatus() == AntPlusBikePowerPcc.SensorSoftwareMismatchStatus.MISMATCH_LEFT_SENSOR_OLDER) {
            softwareMismatchStatus = getString(R.string.power_sensor_mismatch_status_left_older);
        } else if (crankParameter.getSensorSoftwareMismatchStatus() == AntPlusBikePowerPcc.SensorSoftwareMismatchStatus.MISMATCH_RIGHT_SENSOR_OLDER){
            softwareMismatchStatus = getString(R.string.power_sensor_mismatch_status_right_older);
        } else if(crankParameter.getSensorSoftwareMismatchStatus() == AntPlusBikePowerPcc.SensorSoftwareMismatchStatus.SW_MATCHES) {
            softwareMismatchStatus = getString(R.string.power_sensor_mismatch_status_software_mismatch);
        } else {
            softwareMismatchStatus = getString(R.string.power_sensor_availability_status_undefined);
        }

        return softwareMismatchStatus;
    }

    /**
     *  Get the current custom calibration status of the power sensors :
     *   {@link com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc.CustomCalibrationStatus}
     *
     *  @param crankParameter       Collects a bunch of power device parameters, especially also a {@link AntPlusBikePowerPcc.CustomCalibrationStatus}.
     */
    public String getCustomCalibrationStatus(AntPlusBikePowerPcc.CrankParameters crankParameter) {

        String customCalibrationStatus;

        // Anything other than required or not required falls back to the availability undefined
        // string.
        if(crankParameter.getCustomCalibrationStatus() == AntPlusBikePowerPcc.CustomCalibrationStatus.CUSTOM_CALIBRATION_NOT_REQUIRED) {
            customCalibrationStatus = getString(R.string.power_sensor_custom_calibration_status_not_required);
        } else if (crankParameter.getCustomCalibrationStatus() == AntPlusBikePowerPcc.CustomCalibrationStatus.CUSTOM_CALIBRATION_REQUIRED){
            customCalibrationStatus = getString(R.string.power_sensor_custom_calibration_status_required);
        } else {
            customCalibrationStatus = getString(R.string.power_sensor_availability_status_undefined);
        }

        return customCalibrationStatus;
    }

    /**
     *  Get the current crank length status of the power sensors :
     *   {@link com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc.CrankLengthStatus}
     *
     *  @param crankParameter       Collects a bunch of power device parameters, especially also a {@link AntPlusBikePowerPcc.CrankLengthStatus}.
     */
    public String getCrankLengthStatus(AntPlusBikePowerPcc.CrankParameters crankParameter) {

        String crankLengthStatus;

        // Every status other than the three listed is shown as an invalid crank length.
        if(crankParameter.getCrankLengthStatus() == AntPlusBikePowerPcc.CrankLengthStatus.SET_AUTOMATICALLY) {
            crankLengthStatus = getString(R.string.power_sensor_crank_length_status_automatically);
        } else if (crankParameter.getCrankLengthStatus() == AntPlusBikePowerPcc.CrankLengthStatus.SET_MANUALLY) {
            crankLengthStatus = getString(R.string.power_sensor_crank_length_status_manually);
        } else if (crankParameter.getCrankLengthStatus() == AntPlusBikePowerPcc.CrankLengthStatus.DEFAULT_USED){
            crankLengthStatus = getString(R.string.power_sensor_crank_length_status_default_used);
        } else {
            crankLengthStatus = getString(R.string.power_sensor_crank_length_status_invalid_crank_length);
        }

        return crankLengthStatus;
    }

    public void onShowMessage(String message, int duration) {
        // The snackbar is anchored to placeSnackBar in this fragment's own layout.
        showMessage(mView.findViewById(R.id.placeSnackBar), message, duration); // Using placement with id declared in fragmentlayout_power_device_parameters
    }

    @Override
    public void onBackPressed() {
        // not used
    }

    @Override
    public void onDownToUpSwipeDetected() {
        // not used
    }

    @Override
    public void onUpToDownSwipeDetected() {
        // not used
    }
}
