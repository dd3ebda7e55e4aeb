/*
 * Receives cadence, power, speed, distance, heart rate, pedal-metric and radar updates. It has no
 * temperature handler, and set...NaN methods exist only for radar, speed, power, cadence and heart
 * rate.
 */
package com.belrivan.bico.interfaces

import com.belrivan.bico.objects.BikeRadarData

interface BleManagerCallback {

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
    fun torqueEffectivenessHandler(
        mLeftTorqueEffectiveness: Double,
        mRightTorqueEffectiveness: Double,
        deltaTimeStamp: Long,
        timeStamp: Long
    )
    /**
     * combinedPedalSmoothness is passed alongside the left and right values rather than derived
     * from them here.
     */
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
    /**
     * numberOfVehicles and highestThreatLevel come alongside the list itself, plus two flags for a
     * newly detected vehicle and for no threat remaining.
     */
    fun bikeRadarHandler(
        bikeRadarVehicles: List<@JvmSuppressWildcards BikeRadarData>,
        numberOfVehicles: Int,
        highestThreatLevel: Int,
        newVehicleDetected: Boolean,
        noThreatAnymore: Boolean
    )


    fun setBikeRadarNaN()

    fun setSpeedNaN()

    fun setPowerNaN()

    fun setCadenceNaN()

    fun setHeartRateNaN()

}
