// Stand-in for the ANT+ plugin library (device), written from the app's calls; no code of the library's maker.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;

import java.util.EnumSet;

public class MultiDeviceSearch extends com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch {

    public MultiDeviceSearch(Context context, EnumSet<DeviceType> deviceTypes, SearchCallbacks callbacks, RssiCallback rssiCallback) {
        super(context, deviceTypes, callbacks, rssiCallback);
    }
}
