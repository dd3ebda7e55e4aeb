/*
 * Receives ANT+ readings for cadence, power, speed, distance, heart rate, temperature and pedal
 * metrics, plus messages, a channel dialog request and crank parameters. A no-argument set...NaN
 * method exists for each of speed, power, cadence, heart rate and temperature, but none for
 * distance or the pedal metrics.
 */
package com.belrivan.bico.interfaces

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc

interface AntPlusManagerCallback {

    fun showDialog(channel: Int)

    fun showMessage(text: String)

    fun cadenceHandler(
        cadence: Int,
        deltaTimeStamp: Long
    )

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

    /**
     * Left and right values arrive together in one call, each pair sharing the same timestamps.
     */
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

    fun setSpeedNaN()

    fun setPowerNaN()

    fun setCadenceNaN()

    fun setHeartRateNaN()

    fun setTemperatureNaN()

    fun showPowerDeviceParameters(crankParameters: AntPlusBikePowerPcc.CrankParameters)
}
