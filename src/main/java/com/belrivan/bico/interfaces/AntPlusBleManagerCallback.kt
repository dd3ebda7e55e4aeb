/*
 * Receives every sensor reading over one interface: per-metric handlers, radar vehicle lists,
 * power-meter crank parameters, and no-argument set...NaN calls for radar, cadence, speed, power,
 * heart rate and temperature. Its methods are exactly the union of those in AntPlusManagerCallback
 * and BleManagerCallback, with identical signatures.
 */
package com.belrivan.bico.interfaces

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc
import com.belrivan.bico.objects.BikeRadarData

interface AntPlusBleManagerCallback {

    fun showDialog(channel: Int)
    fun showMessage(text: String)
    fun cadenceHandler(
        cadence: Int,
        deltaTimeStamp: Long
    )
    /**
     * Power, torque effectiveness, pedal smoothness and balance carry both a delta and an absolute
     * timestamp; cadence and heart rate carry only the delta.
     */
    fun powerHandler(
        power: Double,
        deltaTimeStamp: Long,
        timeStamp: Long
    )
    fun speedHandler(speed: Double)
    fun distanceHandler(deltaDistance: Double)
    fun heartRateHandler(
        heartRate: Int,
        deltaTimeStamp: Long
    )
    fun temperatureHandler(temperature: Double)
    fun torqueEffectivenessHandler(
        mLeftTorqueEffectiveness: Double,
        mRightTorqueEffectiveness: Double,
        deltaTimeStamp: Long,
        timeStamp: Long
    )
    fun pedalSmoothnessHandler(
        leftPedalSmoothness: Double,
        rightPedalSmoothness: Double,
        combinedPedalSmoothness: Double,
        deltaTimeStamp: Long,
        timeStamp: Long
    )
    fun leftRightBalanceHandler(
        leftRightBalance: Double,
        deltaTimeStamp: Long,
        timeStamp: Long
    )
    fun showPowerDeviceParameters(crankParameters: AntPlusBikePowerPcc.CrankParameters)
    fun bikeRadarHandler(
        bikeRadarVehicles: List<@JvmSuppressWildcards BikeRadarData>,
        numberOfVehicles: Int,
        highestThreatLevel: Int,
        newVehicleDetected: Boolean,
        noThreatAnymore: Boolean
    )

    fun setBikeRadarNaN()
    fun setCadenceNaN()
    fun setSpeedNaN()
    fun setPowerNaN()
    fun setHeartRateNaN()
    fun setTemperatureNaN()
}
