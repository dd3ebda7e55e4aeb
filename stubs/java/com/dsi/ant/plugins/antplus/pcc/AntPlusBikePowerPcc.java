// Stand-in for the ANT+ plugin library (device), written from the app's calls; no code of the library's maker.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusCommonPcc;
import com.dsi.ant.plugins.antplus.pccbase.SimulatedAntPlus;

import java.math.BigDecimal;
import java.util.EnumSet;

/**
 * A power meter. Its requests are answered as the presented device's calibrationData and
 * crankParameters say (SimulatedAntPlus.Device).
 */
public class AntPlusBikePowerPcc extends AntPlusCommonPcc {

    public enum DataSource {
        COAST_OR_STOP_DETECTED, INITIAL_VALUE_CTF_DATA, INITIAL_VALUE_CRANK_TORQUE_DATA, INITIAL_VALUE_WHEEL_TORQUE_DATA,
        INITIAL_VALUE_POWER_ONLY_DATA, INVALID_CTF_CAL_REQ, CRANK_TORQUE_DATA, WHEEL_TORQUE_DATA, UNRECOGNIZED
    }

    public enum CalibrationId { GENERAL_CALIBRATION_FAIL, GENERAL_CALIBRATION_SUCCESS, CUSTOM_CALIBRATION_UPDATE_SUCCESS }

    public enum AutoZeroStatus { OFF, ON, NOT_SUPPORTED }

    public enum CrankLengthSetting { AUTO_CRANK_LENGTH, MANUAL_CRANK_LENGTH }

    public enum CrankLengthStatus { SET_AUTOMATICALLY, SET_MANUALLY, DEFAULT_USED }

    public enum SensorSoftwareMismatchStatus { MISMATCH_LEFT_SENSOR_OLDER, MISMATCH_RIGHT_SENSOR_OLDER, SW_MATCHES }

    public enum SensorAvailabilityStatus { LEFT_AND_RIGHT_SENSOR_PRESENT, LEFT_SENSOR_PRESENT, RIGHT_SENSOR_PRESENT }

    public enum CustomCalibrationStatus { CUSTOM_CALIBRATION_NOT_REQUIRED, CUSTOM_CALIBRATION_REQUIRED }

    public static class CalibrationMessage {
        public final CalibrationId calibrationId;
        public final Integer calibrationData;

        public CalibrationMessage(CalibrationId calibrationId, Integer calibrationData) {
            this.calibrationId = calibrationId;
            this.calibrationData = calibrationData;
        }
    }

    public static class CrankParameters implements Parcelable {
        private final BigDecimal mFullCrankLength;
        private final CrankLengthStatus mCrankLengthStatus;
        private final SensorSoftwareMismatchStatus mSoftwareMismatchStatus;
        private final SensorAvailabilityStatus mAvailabilityStatus;
        private final CustomCalibrationStatus mCustomCalibrationStatus;
        private final boolean mAutoCrankLengthSupported;

        public CrankParameters(BigDecimal fullCrankLength, CrankLengthStatus crankLengthStatus,
                               SensorSoftwareMismatchStatus softwareMismatchStatus, SensorAvailabilityStatus availabilityStatus,
                               CustomCalibrationStatus customCalibrationStatus, boolean autoCrankLengthSupported) {
            mFullCrankLength = fullCrankLength;
            mCrankLengthStatus = crankLengthStatus;
            mSoftwareMismatchStatus = softwareMismatchStatus;
            mAvailabilityStatus = availabilityStatus;
            mCustomCalibrationStatus = customCalibrationStatus;
            mAutoCrankLengthSupported = autoCrankLengthSupported;
        }

        public BigDecimal getFullCrankLength() {
            return mFullCrankLength;
        }

        public CrankLengthStatus getCrankLengthStatus() {
            return mCrankLengthStatus;
        }

        public SensorSoftwareMismatchStatus getSensorSoftwareMismatchStatus() {
            return mSoftwareMismatchStatus;
        }

        public SensorAvailabilityStatus getSensorAvailabilityStatus() {
            return mAvailabilityStatus;
        }

        public CustomCalibrationStatus getCustomCalibrationStatus() {
            return mCustomCalibrationStatus;
        }

        public boolean isAutoCrankLengthSupported() {
            return mAutoCrankLengthSupported;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeSerializable(mFullCrankLength);
            out.writeSerializable(mCrankLengthStatus);
            out.writeSerializable(mSoftwareMismatchStatus);
            out.writeSerializable(mAvailabilityStatus);
            out.writeSerializable(mCustomCalibrationStatus);
            out.writeInt(mAutoCrankLengthSupported ? 1 : 0);
        }

        public static final Creator<CrankParameters> CREATOR = new Creator<CrankParameters>() {
            @Override
            public CrankParameters createFromParcel(Parcel in) {
                return new CrankParameters((BigDecimal) in.readSerializable(), (CrankLengthStatus) in.readSerializable(),
                        (SensorSoftwareMismatchStatus) in.readSerializable(), (SensorAvailabilityStatus) in.readSerializable(),
                        (CustomCalibrationStatus) in.readSerializable(), in.readInt() != 0);
            }

            @Override
            public CrankParameters[] newArray(int size) {
                return new CrankParameters[size];
            }
        };
    }

    public interface ICalculatedPowerReceiver {
        void onNewCalculatedPower(long estTimestamp, EnumSet<EventFlag> eventFlags, DataSource dataSource, BigDecimal calculatedPower);
    }

    public interface IPedalPowerBalanceReceiver {
        void onNewPedalPowerBalance(long estTimestamp, EnumSet<EventFlag> eventFlags, boolean rightPedalIndicator, int pedalPowerPercentage);
    }

    public interface IPedalSmoothnessReceiver {
        void onNewPedalSmoothness(long estTimestamp, EnumSet<EventFlag> eventFlags, long cumulativePedalSmoothnessEvents,
                                  boolean separatePedalSmoothnessSupport, BigDecimal leftOrCombinedPedalSmoothness,
                                  BigDecimal rightPedalSmoothness);
    }

    public interface ITorqueEffectivenessReceiver {
        void onNewTorqueEffectiveness(long estTimestamp, EnumSet<EventFlag> eventFlags, long cumulativeRotations,
                                      BigDecimal leftTorqueEffectiveness, BigDecimal rightTorqueEffectiveness);
    }

    public interface ICalibrationMessageReceiver {
        void onNewCalibrationMessage(long estTimestamp, EnumSet<EventFlag> eventFlags, CalibrationMessage calibrationMessage);
    }

    public interface IAutoZeroStatusReceiver {
        void onNewAutoZeroStatus(long estTimestamp, EnumSet<EventFlag> eventFlags, AutoZeroStatus status);
    }

    public interface ICrankParametersReceiver {
        void onNewCrankParameters(long estTimestamp, EnumSet<EventFlag> eventFlags, CrankParameters crankParameters);
    }

    public interface IRawCrankTorqueDataReceiver {
        void onNewRawCrankTorqueData(long estTimestamp, EnumSet<EventFlag> eventFlags, long updateEventCount,
                                     long accumulatedTicks, BigDecimal accumulatedPeriod, BigDecimal accumulatedTorque);
    }

    public interface ICalculatedCrankCadenceReceiver {
        void onNewCalculatedCrankCadence(long estTimestamp, EnumSet<EventFlag> eventFlags, DataSource dataSource, BigDecimal calculatedCrankCadence);
    }

    public interface IInstantaneousCadenceReceiver {
        void onNewInstantaneousCadence(long estTimestamp, EnumSet<EventFlag> eventFlags, DataSource dataSource, int instantaneousCadence);
    }

    /** Keeps the app's wheel circumference (m); a pushed reading carries the worked-out speed. */
    public abstract static class CalculatedWheelSpeedReceiver {
        protected final BigDecimal wheelCircumference;

        public CalculatedWheelSpeedReceiver(BigDecimal wheelCircumference) {
            this.wheelCircumference = wheelCircumference;
        }

        public abstract void onNewCalculatedWheelSpeed(long estTimestamp, EnumSet<EventFlag> eventFlags, DataSource dataSource, BigDecimal calculatedWheelSpeed);
    }

    /** Keeps the app's wheel circumference (m); a pushed reading carries the worked-out distance. */
    public abstract static class CalculatedWheelDistanceReceiver {
        protected final BigDecimal wheelCircumference;

        public CalculatedWheelDistanceReceiver(BigDecimal wheelCircumference) {
            this.wheelCircumference = wheelCircumference;
        }

        public abstract void onNewCalculatedWheelDistance(long estTimestamp, EnumSet<EventFlag> eventFlags, DataSource dataSource, BigDecimal calculatedWheelDistance);
    }

    public static void requestAccess(Context context, int deviceNumber, int searchProximityThreshold,
                                     IPluginAccessResultReceiver<AntPlusBikePowerPcc> resultReceiver,
                                     IDeviceStateChangeReceiver stateReceiver) {
        // This stub ignores the context and the search proximity threshold and returns nothing,
        // whereas the library's requestAccess returns a release handle.
        search(new AntPlusBikePowerPcc(), DeviceType.BIKE_POWER, deviceNumber, resultReceiver, stateReceiver);
    }

    public void subscribeCalculatedPowerEvent(ICalculatedPowerReceiver receiver) {
        subscribe(ICalculatedPowerReceiver.class, receiver);
    }

    public void subscribePedalPowerBalanceEvent(IPedalPowerBalanceReceiver receiver) {
        subscribe(IPedalPowerBalanceReceiver.class, receiver);
    }

    public void subscribePedalSmoothnessEvent(IPedalSmoothnessReceiver receiver) {
        subscribe(IPedalSmoothnessReceiver.class, receiver);
    }

    public void subscribeTorqueEffectivenessEvent(ITorqueEffectivenessReceiver receiver) {
        subscribe(ITorqueEffectivenessReceiver.class, receiver);
    }

    public void subscribeCalibrationMessageEvent(ICalibrationMessageReceiver receiver) {
        subscribe(ICalibrationMessageReceiver.class, receiver);
    }

    public void subscribeAutoZeroStatusEvent(IAutoZeroStatusReceiver receiver) {
        subscribe(IAutoZeroStatusReceiver.class, receiver);
    }

    public void subscribeCrankParametersEvent(ICrankParametersReceiver receiver) {
        subscribe(ICrankParametersReceiver.class, receiver);
    }

    public void subscribeRawCrankTorqueDataEvent(IRawCrankTorqueDataReceiver receiver) {
        subscribe(IRawCrankTorqueDataReceiver.class, receiver);
    }

    public void subscribeCalculatedCrankCadenceEvent(ICalculatedCrankCadenceReceiver receiver) {
        subscribe(ICalculatedCrankCadenceReceiver.class, receiver);
    }

    public void subscribeInstantaneousCadenceEvent(IInstantaneousCadenceReceiver receiver) {
        subscribe(IInstantaneousCadenceReceiver.class, receiver);
    }

    public void subscribeCalculatedWheelSpeedEvent(CalculatedWheelSpeedReceiver receiver) {
        subscribe(CalculatedWheelSpeedReceiver.class, receiver);
    }

    public void subscribeCalculatedWheelDistanceEvent(CalculatedWheelDistanceReceiver receiver) {
        subscribe(CalculatedWheelDistanceReceiver.class, receiver);
    }

    /** The meter answers with its calibration data, or a failure when it has none. */
    public boolean requestManualCalibration(IRequestFinishedReceiver receiver) {
        // The library sends the calibration request to the meter and reports the meter's reply;
        // this stub builds the reply from the presented device's calibrationData, and a null value
        // gives GENERAL_CALIBRATION_FAIL with null data.
        Integer data = device().calibrationData;
        CalibrationMessage message = new CalibrationMessage(data == null ? CalibrationId.GENERAL_CALIBRATION_FAIL : CalibrationId.GENERAL_CALIBRATION_SUCCESS, data);
        SimulatedAntPlus.push(getAntDeviceNumber(), ICalibrationMessageReceiver.class,
                r -> r.onNewCalibrationMessage(SystemClock.elapsedRealtime(), EnumSet.noneOf(EventFlag.class), message));
        return finishRequest(receiver);
    }

    public boolean requestCrankParameters(IRequestFinishedReceiver receiver) {
        // The stub answers from the device's stored crankParameters instead of asking a meter, and
        // it returns false without calling receiver when the device has none.
        CrankParameters parameters = device().crankParameters;
        if (parameters == null)
            return false;
        SimulatedAntPlus.push(getAntDeviceNumber(), ICrankParametersReceiver.class,
                r -> r.onNewCrankParameters(SystemClock.elapsedRealtime(), EnumSet.noneOf(EventFlag.class), parameters));
        return finishRequest(receiver);
    }

    /** Auto keeps the meter's length; manual sets the given full crank length (mm). */
    public boolean requestSetCrankParameters(CrankLengthSetting setting, BigDecimal fullCrankLength, IRequestFinishedReceiver receiver) {
        // Only the stored parameters change here, and nothing is sent to a meter; a device with no
        // parameters, or an auto setting on a device that does not support auto length, gives
        // false, and the other fields are carried over unchanged.
        CrankParameters old = device().crankParameters;
        boolean auto = setting == CrankLengthSetting.AUTO_CRANK_LENGTH;
        if (old == null || (auto && !old.isAutoCrankLengthSupported()))
            return false;
        device().crankParameters = new CrankParameters(auto ? old.getFullCrankLength() : fullCrankLength,
                auto ? CrankLengthStatus.SET_AUTOMATICALLY : CrankLengthStatus.SET_MANUALLY, old.getSensorSoftwareMismatchStatus(),
                old.getSensorAvailabilityStatus(), old.getCustomCalibrationStatus(), old.isAutoCrankLengthSupported());
        return finishRequest(receiver);
    }

    public boolean requestSetAutoZero(boolean autoZeroEnable, IRequestFinishedReceiver receiver) {
        // No command reaches a meter here: the stub reports the requested state straight back as
        // ON or OFF, so this method never reports NOT_SUPPORTED.
        SimulatedAntPlus.push(getAntDeviceNumber(), IAutoZeroStatusReceiver.class,
                r -> r.onNewAutoZeroStatus(SystemClock.elapsedRealtime(), EnumSet.noneOf(EventFlag.class), autoZeroEnable ? AutoZeroStatus.ON : AutoZeroStatus.OFF));
        return finishRequest(receiver);
    }
}
