// Stand-in for the ANT+ plugin library (device), written from the app's calls; no code of the library's maker.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusBikeSpdCadCommonPcc;

import java.math.BigDecimal;
import java.util.EnumSet;

public class AntPlusBikeCadencePcc extends AntPlusBikeSpdCadCommonPcc {

    public interface ICalculatedCadenceReceiver {
        void onNewCalculatedCadence(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal calculatedCadence);
    }

    public interface IMotionAndCadenceDataReceiver {
        void onNewMotionAndCadenceData(long estTimestamp, EnumSet<EventFlag> eventFlags, boolean isPedallingStopped);
    }

    public interface IRawCadenceDataReceiver {
        void onNewRawCadenceData(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal timestampOfLastEvent, long cumulativeRevolutions);
    }

    /** A combined speed/cadence sensor is searched for when isSpdCadCombinedSensor is set. */
    public static void requestAccess(Context context, int deviceNumber, int searchProximityThreshold, boolean isSpdCadCombinedSensor,
                                     IPluginAccessResultReceiver<AntPlusBikeCadencePcc> resultReceiver,
                                     IDeviceStateChangeReceiver stateReceiver) {
        // Unlike the library, whose requestAccess returns a release handle and uses the context
        // and the proximity threshold, this stub returns nothing and ignores both.
        search(new AntPlusBikeCadencePcc(), isSpdCadCombinedSensor ? DeviceType.BIKE_SPDCAD : DeviceType.BIKE_CADENCE,
                deviceNumber, resultReceiver, stateReceiver);
    }

    public void subscribeCalculatedCadenceEvent(ICalculatedCadenceReceiver receiver) {
        subscribe(ICalculatedCadenceReceiver.class, receiver);
    }

    public void subscribeMotionAndCadenceDataEvent(IMotionAndCadenceDataReceiver receiver) {
        subscribe(IMotionAndCadenceDataReceiver.class, receiver);
    }

    public void subscribeRawCadenceDataEvent(IRawCadenceDataReceiver receiver) {
        subscribe(IRawCadenceDataReceiver.class, receiver);
    }
}
