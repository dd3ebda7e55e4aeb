// Stand-in for the ANT+ plugin library (device), written from the app's calls; no code of the library's maker.
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum DeviceType { HEARTRATE, BIKE_SPDCAD, BIKE_CADENCE, BIKE_SPD, BIKE_POWER, ENVIRONMENT }
