// Stand-in for the ANT+ plugin library (device), written from the app's calls; no code of the library's maker.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusBikeSpdCadCommonPcc;

import java.math.BigDecimal;
import java.util.EnumSet;

public class AntPlusBikeSpeedDistancePcc extends AntPlusBikeSpdCadCommonPcc {

    /** Keeps the app's wheel circumference (m); a pushed reading carries the worked-out speed. */
    public abstract static class CalculatedSpeedReceiver {
        protected final BigDecimal wheelCircumference;

        public CalculatedSpeedReceiver(BigDecimal wheelCircumference) {
            this.wheelCircumference = wheelCircumference;
        }

        public abstract void onNewCalculatedSpeed(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal calculatedSpeed);
    }

    /** Keeps the app's wheel circumference (m); a pushed reading carries the worked-out distance. */
    public abstract static class CalculatedAccumulatedDistanceReceiver {
        protected final BigDecimal wheelCircumference;

        public CalculatedAccumulatedDistanceReceiver(BigDecimal wheelCircumference) {
            this.wheelCircumference = wheelCircumference;
        }

        public abstract void onNewCalculatedAccumulatedDistance(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal calculatedAccumulatedDistance);
    }

    public interface IMotionAndSpeedDataReceiver {
        void onNewMotionAndSpeedData(long estTimestamp, EnumSet<EventFlag> eventFlags, boolean isStopped);
    }

    public interface IRawSpeedAndDistanceDataReceiver {
        void onNewRawSpeedAndDistanceData(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal timestampOfLastEvent, long cumulativeRevolutions);
    }

    /** A combined speed/cadence sensor is searched for when isSpdCadCombinedSensor is set. */
    public static void requestAccess(Context context, int deviceNumber, int searchProximityThreshold, boolean isSpdCadCombinedSensor,
                                     IPluginAccessResultReceiver<AntPlusBikeSpeedDistancePcc> resultReceiver,
                                     IDeviceStateChangeReceiver stateReceiver) {
        search(new AntPlusBikeSpeedDistancePcc(), isSpdCadCombinedSensor ? DeviceType.BIKE_SPDCAD : DeviceType.BIKE_SPD,
                deviceNumber, resultReceiver, stateReceiver);
    }

    public void subscribeCalculatedSpeedEvent(CalculatedSpeedReceiver receiver) {
        subscribe(CalculatedSpeedReceiver.class, receiver);
    }

    public void subscribeCalculatedAccumulatedDistanceEvent(CalculatedAccumulatedDistanceReceiver receiver) {
        subscribe(CalculatedAccumulatedDistanceReceiver.class, receiver);
    }

    /** Returns whether the subscription is taken. */
    public boolean subscribeMotionAndSpeedDataEvent(IMotionAndSpeedDataReceiver receiver) {
        subscribe(IMotionAndSpeedDataReceiver.class, receiver);
        return true;
    }

    public void subscribeRawSpeedAndDistanceDataEvent(IRawSpeedAndDistanceDataReceiver receiver) {
        subscribe(IRawSpeedAndDistanceDataReceiver.class, receiver);
    }
}
