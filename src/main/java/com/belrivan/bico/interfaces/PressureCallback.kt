/*
 * Altitude updates with a calibration flag, and a query for GPS altitude.
 */
package com.belrivan.bico.interfaces

interface PressureCallback {
    fun onPressureUpdate(altitude: Float, isCalibrated: Boolean)
    fun getGpsAltitude() : Double
}
