// Stand-in for the ANT+ plugin library (device), written from the app's calls; no code of the library's maker.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

import java.util.EnumSet;

public class AntPlusHeartRatePcc extends AntPluginPcc {

    public interface IHeartRateDataReceiver {
        void onNewHeartRateData(long estTimestamp, EnumSet<EventFlag> eventFlags, int computedHeartRate);
    }

    /**
     * The context and the proximity threshold go unused here, while the library binds to its
     * plugin service through the context.
     */
    public static void requestAccess(Context context, int deviceNumber, int searchProximityThreshold,
                                     IPluginAccessResultReceiver<AntPlusHeartRatePcc> resultReceiver,
                                     IDeviceStateChangeReceiver stateReceiver) {
        search(new AntPlusHeartRatePcc(), DeviceType.HEARTRATE, deviceNumber, resultReceiver, stateReceiver);
    }

    public void subscribeHeartRateDataEvent(IHeartRateDataReceiver receiver) {
        subscribe(IHeartRateDataReceiver.class, receiver);
    }
}
