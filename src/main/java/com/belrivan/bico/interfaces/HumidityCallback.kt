/*
 * Delivers one humidity reading per call as a Double.
 */
package com.belrivan.bico.interfaces

interface HumidityCallback {
    fun onHumidityUpdate(humidity: Double)
}
