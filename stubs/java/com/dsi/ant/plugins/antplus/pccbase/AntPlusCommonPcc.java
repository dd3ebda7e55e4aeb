// Stand-in for the ANT+ plugin library (device), written from the app's calls; no code of the library's maker.
package com.dsi.ant.plugins.antplus.pccbase;

import com.dsi.ant.plugins.antplus.pcc.defines.BatteryStatus;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestStatus;

import java.math.BigDecimal;
import java.util.EnumSet;

public abstract class AntPlusCommonPcc extends AntPluginPcc {

    public interface IRequestFinishedReceiver {
        void onNewRequestFinished(RequestStatus requestStatus);
    }

    public interface IBatteryStatusReceiver {
        void onNewBatteryStatus(long estTimestamp, EnumSet<EventFlag> eventFlags, long cumulativeOperatingTime,
                                BigDecimal batteryVoltage, BatteryStatus batteryStatus, int cumulativeOperatingTimeResolution,
                                int numCoarseVoltage, int numFractionalVoltage);
    }

    public void subscribeBatteryStatusEvent(IBatteryStatusReceiver receiver) {
        subscribe(IBatteryStatusReceiver.class, receiver);
    }

    /** The device takes the request: it reports it finished, then sends its reply (if any). */
    protected boolean finishRequest(IRequestFinishedReceiver receiver) {
        SimulatedAntPlus.post(() -> {
            if (SimulatedAntPlus.live.contains(this))
                receiver.onNewRequestFinished(RequestStatus.SUCCESS);
        }, 0);
        return true;
    }
}
