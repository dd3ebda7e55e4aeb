/*
 * Receives ANT+ sensor readings and events. It has the same handlers as AntPlusManagerCallback but
 * no set...NaN methods, and adds notifyChannelStateChanged instead.
 */
package com.belrivan.bico.interfaces

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc

interface AntPlusCallback {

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
     * CrankParameters comes from the ANT+ plugin library's bike power class.
     */
    fun showPowerDeviceParameters(crankParameters: AntPlusBikePowerPcc.CrankParameters)
    /**
     * The channel arrives as a Byte here but as an Int in showDialog, so implementors comparing
     * the two must convert one of them.
     */
    fun notifyChannelStateChanged(channel: Byte)
}
