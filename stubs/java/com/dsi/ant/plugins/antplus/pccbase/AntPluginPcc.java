// Stand-in for the ANT+ plugin library (device), written from the app's calls; no code of the library's maker.
package com.dsi.ant.plugins.antplus.pccbase;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

import java.util.HashMap;
import java.util.Map;

/**
 * One access to a sensor: a pending search until SimulatedAntPlus finds the device, then a live
 * connection holding the receivers the app subscribed, keyed by receiver type.
 */
public abstract class AntPluginPcc {

    public interface IPluginAccessResultReceiver<T> {
        void onResultReceived(T result, RequestAccessResult resultCode, DeviceState initialDeviceState);
    }

    public interface IDeviceStateChangeReceiver {
        void onDeviceStateChange(DeviceState newDeviceState);
    }

    final Map<Class<?>, Object> receivers = new HashMap<>();
    DeviceType type;
    int wantedNumber;
    SimulatedAntPlus.Device device;
    IPluginAccessResultReceiver<AntPluginPcc> resultReceiver;
    IDeviceStateChangeReceiver stateReceiver;

    public static String getMissingDependencyPackageName() {
        return "com.dsi.ant.plugins.antplus";
    }

    /** Searches for a device of the type; number 0 takes any. The answer comes on the main looper. */
    @SuppressWarnings("unchecked")
    protected static <T extends AntPluginPcc> void search(T pcc, DeviceType type, int deviceNumber,
            IPluginAccessResultReceiver<T> resultReceiver, IDeviceStateChangeReceiver stateReceiver) {
        pcc.type = type;
        pcc.wantedNumber = deviceNumber;
        pcc.resultReceiver = (IPluginAccessResultReceiver<AntPluginPcc>) (IPluginAccessResultReceiver<?>) resultReceiver;
        pcc.stateReceiver = stateReceiver;
        SimulatedAntPlus.search(pcc);
    }

    /** A null receiver ends the subscription. */
    protected void subscribe(Class<?> receiverType, Object receiver) {
        if (receiver == null)
            receivers.remove(receiverType);
        else
            receivers.put(receiverType, receiver);
    }

    /** The presented sensor this access is connected to. */
    protected SimulatedAntPlus.Device device() {
        return device;
    }

    public int getAntDeviceNumber() {
        return device.number;
    }

    /** After this no answer, reading or state change reaches the app through this access. */
    public void releaseAccess() {
        SimulatedAntPlus.release(this);
        receivers.clear();
    }
}
