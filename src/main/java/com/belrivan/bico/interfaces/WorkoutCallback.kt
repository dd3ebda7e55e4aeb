/*
 * Receives events from a running workout: new laps with their FIT lap trigger, per-step updates
 * carrying remaining time, lap progress, target power range, cadence and zone, plus requests for
 * sounds, messages and media.
 */
package com.belrivan.bico.interfaces

import com.garmin.fit.LapTrigger

interface WorkoutCallback {
    fun newLap(lapTrigger: LapTrigger?)
    fun onWorkoutUpdate(step: Int, currentInstructionText: String?, remainingTimeInCurrentStepMs: Long, lapProgress: Int,
                        targetPowerStepLow: Double, targetPowerStepHigh: Double, targetCadence: Double, currentZone: Int, stepParentTransition: Boolean)

    fun playSound(messageRes: Int)
    fun playSound(message: String?)
    fun showMessage(message: String?)
    fun playMedia(type: Int)
}
