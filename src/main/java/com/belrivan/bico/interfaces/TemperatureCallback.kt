/*
 * Delivers one temperature reading per call as a Double.
 */
package com.belrivan.bico.interfaces

interface TemperatureCallback {
    fun temperatureHandler(temperature: Double)
}
