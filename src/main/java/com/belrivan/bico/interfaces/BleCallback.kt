/*
 * Receives sensor readings, radar updates and connection events. Unlike BleManagerCallback, it has
 * no set...NaN methods; instead it adds onConnectionStateChange and two no-argument notices that
 * wheel or crank revolution data is present.
 */
package com.belrivan.bico.interfaces

import com.belrivan.bico.objects.BikeRadarData

interface BleCallback {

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
     * The same wildcard suppression applies here, so Java implementors override with a plain
     * List<BikeRadarData> parameter.
     */
    fun bikeRadarHandler(
        bikeRadarVehicles: List<@JvmSuppressWildcards BikeRadarData>,
        numberOfVehicles: Int,
        highestThreatLevel: Int,
        newVehicleDetected: Boolean,
        noThreatAnymore: Boolean
    )

    /**
     * Identifies the device by both uuid and address strings, with the data source and new state
     * passed as plain Ints.
     */
    fun onConnectionStateChange(
        uuid: String,
        address: String,
        dataSource: Int,
        newState: Int
    )

    fun onWheelRevolutionDataPresent()
    fun onCrankRevolutionDataPresent()

}
