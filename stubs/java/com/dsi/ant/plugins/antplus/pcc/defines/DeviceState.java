// Stand-in for the ANT+ plugin library (device), written from the app's calls; no code of the library's maker.
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum DeviceState { DEAD, CLOSED, SEARCHING, TRACKING }
