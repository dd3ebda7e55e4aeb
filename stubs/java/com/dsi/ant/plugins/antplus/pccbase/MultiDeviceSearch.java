// Stand-in for the ANT+ plugin library (device), written from the app's calls; no code of the library's maker.
package com.dsi.ant.plugins.antplus.pccbase;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

import java.util.EnumSet;

/**
 * Reports each presented sensor of the asked types, also those presented while it is open. With
 * nothing found within SEARCH_TIMEOUT_MS it stops with SEARCH_TIMEOUT. It sends no RSSI.
 */
public class MultiDeviceSearch {

    public interface SearchCallbacks {
        void onDeviceFound(MultiDeviceSearchResult deviceFound);

        void onSearchStopped(RequestAccessResult reason);

        void onSearchStarted(RssiSupport supportLevel);
    }

    public interface RssiCallback {
        void onRssiUpdate(int resultId, int rssi);
    }

    /**
     * The library's enum has further values for when RSSI is or may be available; this stub offers
     * only UNAVAILABLE.
     */
    public enum RssiSupport { UNAVAILABLE }

    public static class MultiDeviceSearchResult {
        public final int resultID;
        private final SimulatedAntPlus.Device device;

        MultiDeviceSearchResult(int resultID, SimulatedAntPlus.Device device) {
            this.resultID = resultID;
            this.device = device;
        }

        public int getAntDeviceNumber() {
            return device.number;
        }

        public String getDeviceDisplayName() {
            return device.name;
        }

        public DeviceType getAntDeviceType() {
            return device.type;
        }

        public boolean isAlreadyConnected() {
            return SimulatedAntPlus.isConnected(device.number);
        }
    }

    private final EnumSet<DeviceType> mTypes;
    private final SearchCallbacks mCallbacks;
    private int mResults = 0;

    /**
     * The context goes unused here, whereas the library binds to its plugin service through it.
     */
    public MultiDeviceSearch(Context context, EnumSet<DeviceType> deviceTypes, SearchCallbacks callbacks, RssiCallback rssiCallback) {
        mTypes = EnumSet.copyOf(deviceTypes);
        mCallbacks = callbacks;
        SimulatedAntPlus.scans.add(this);
        SimulatedAntPlus.post(() -> {
            if (SimulatedAntPlus.scans.contains(this))
                mCallbacks.onSearchStarted(RssiSupport.UNAVAILABLE);
        }, 0);
        for (SimulatedAntPlus.Device device : SimulatedAntPlus.devices)
            report(device);
        SimulatedAntPlus.post(() -> {
            if (mResults == 0 && SimulatedAntPlus.scans.remove(this))
                mCallbacks.onSearchStopped(RequestAccessResult.SEARCH_TIMEOUT);
        }, SimulatedAntPlus.SEARCH_TIMEOUT_MS);
    }

    void report(SimulatedAntPlus.Device device) {
        if (!mTypes.contains(device.type))
            return;
        MultiDeviceSearchResult result = new MultiDeviceSearchResult(++mResults, device);
        SimulatedAntPlus.post(() -> {
            if (SimulatedAntPlus.scans.contains(this))
                mCallbacks.onDeviceFound(result);
        }, 0);
    }

    public void close() {
        SimulatedAntPlus.scans.remove(this);
    }
}
