// Stand-in for the ANT+ plugin library (device), written from the app's calls; no code of the library's maker.
package com.dsi.ant.plugins.antplus.pccbase;

import android.os.Handler;
import android.os.Looper;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The simulated ANT+ radio a run presents sensors on. Every answer reaches the app on the main
 * looper, as the plugin's would.
 */
public final class SimulatedAntPlus {

    /** How long an access request or device search looks for a sensor before SEARCH_TIMEOUT. */
    public static final long SEARCH_TIMEOUT_MS = 30000;

    public static final class Device {
        public final DeviceType type;
        public final int number;
        public final String name;
        /** A power meter's answer to a manual calibration; null: the calibration fails. */
        public Integer calibrationData;
        /** A power meter's crank parameters; null: it takes no crank parameter requests. */
        public AntPlusBikePowerPcc.CrankParameters crankParameters;

        Device(DeviceType type, int number, String name) {
            this.type = type;
            this.number = number;
            this.name = name;
        }
    }

    static final List<Device> devices = new ArrayList<>();
    static final List<AntPluginPcc> searches = new ArrayList<>();
    static final List<AntPluginPcc> live = new ArrayList<>();
    static final List<MultiDeviceSearch> scans = new ArrayList<>();

    private SimulatedAntPlus() {
    }

    /** The sensor starts broadcasting: open searches and access requests for it find it. */
    public static Device present(DeviceType type, int deviceNumber, String name) {
        Device device = new Device(type, deviceNumber, name);
        devices.add(device);
        for (MultiDeviceSearch scan : new ArrayList<>(scans))
            scan.report(device);
        for (AntPluginPcc pcc : new ArrayList<>(searches))
            connect(pcc, device);
        return device;
    }

    /** The sensor goes silent: its connections go DEAD. */
    public static void remove(int deviceNumber) {
        devices.removeIf(d -> d.number == deviceNumber);
        for (AntPluginPcc pcc : new ArrayList<>(live))
            if (pcc.device.number == deviceNumber)
                post(() -> {
                    if (live.remove(pcc))
                        pcc.stateReceiver.onDeviceStateChange(DeviceState.DEAD);
                }, 0);
    }

    /** The sensor sends a reading: it reaches the receiver of that type on each connection to it. */
    public static <R> void push(int deviceNumber, Class<R> receiverType, Consumer<R> reading) {
        post(() -> {
            for (AntPluginPcc pcc : new ArrayList<>(live)) {
                Object receiver = pcc.receivers.get(receiverType);
                if (pcc.device.number == deviceNumber && receiver != null && live.contains(pcc))
                    reading.accept(receiverType.cast(receiver));
            }
        }, 0);
    }

    /** Forgets all sensors, searches and connections. */
    public static void reset() {
        devices.clear();
        searches.clear();
        live.clear();
        scans.clear();
    }

    static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    static boolean isConnected(int deviceNumber) {
        for (AntPluginPcc pcc : live)
            if (pcc.device.number == deviceNumber)
                return true;
        return false;
    }

    static void search(AntPluginPcc pcc) {
        // A new request from the same client replaces its pending one.
        searches.removeIf(p -> p.resultReceiver == pcc.resultReceiver);
        searches.add(pcc);
        for (Device device : devices)
            if (connect(pcc, device))
                return;
        post(() -> {
            if (searches.remove(pcc))
                pcc.resultReceiver.onResultReceived(null, RequestAccessResult.SEARCH_TIMEOUT, DeviceState.DEAD);
        }, SEARCH_TIMEOUT_MS);
    }

    private static boolean connect(AntPluginPcc pcc, Device device) {
        if (device.type != pcc.type || (pcc.wantedNumber != 0 && pcc.wantedNumber != device.number) || !searches.remove(pcc))
            return false;
        pcc.device = device;
        live.add(pcc);
        post(() -> {
            if (live.contains(pcc))
                pcc.resultReceiver.onResultReceived(pcc, RequestAccessResult.SUCCESS, DeviceState.TRACKING);
        }, 0);
        return true;
    }

    static void release(AntPluginPcc pcc) {
        searches.remove(pcc);
        live.remove(pcc);
    }
}
