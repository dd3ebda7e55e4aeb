// Stand-in for the ANT+ plugin library (device), written from the app's calls; no code of the library's maker.
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum RequestAccessResult {
    SUCCESS, CHANNEL_NOT_AVAILABLE, OTHER_FAILURE, DEPENDENCY_NOT_INSTALLED, USER_CANCELLED, SEARCH_TIMEOUT, UNRECOGNIZED;

    public int getIntValue() {
        return ordinal();
    }
}
