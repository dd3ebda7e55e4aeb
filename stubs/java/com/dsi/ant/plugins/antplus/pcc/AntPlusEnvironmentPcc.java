// Stand-in for the ANT+ plugin library (device), written from the app's calls; no code of the library's maker.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

import java.math.BigDecimal;
import java.util.EnumSet;

public class AntPlusEnvironmentPcc extends AntPluginPcc {

    public interface ITemperatureDataReceiver {
        void onNewTemperatureData(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal temperature, long eventCount,
                                  BigDecimal lowTemperature, BigDecimal highTemperature);
    }

    /**
     * The context and the proximity threshold are ignored here, while the library reaches its
     * plugin service through the context.
     */
    public static void requestAccess(Context context, int deviceNumber, int searchProximityThreshold,
                                     IPluginAccessResultReceiver<AntPlusEnvironmentPcc> resultReceiver,
                                     IDeviceStateChangeReceiver stateReceiver) {
        search(new AntPlusEnvironmentPcc(), DeviceType.ENVIRONMENT, deviceNumber, resultReceiver, stateReceiver);
    }

    public void subscribeTemperatureDataEvent(ITemperatureDataReceiver receiver) {
        subscribe(ITemperatureDataReceiver.class, receiver);
    }
}
