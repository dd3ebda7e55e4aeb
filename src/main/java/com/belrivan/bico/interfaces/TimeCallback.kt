/*
 * Timer ticks with update-kind flags, lap starts tagged with a FIT LapTrigger, and a query of
 * whether the activity is active.
 */
package com.belrivan.bico.interfaces

import com.garmin.fit.LapTrigger

interface TimeCallback {
    fun onTimeUpdate(
        timerTime: Long,
        currentTime: Long,
        standardUpdate: Boolean,
        highIntervalUpdate: Boolean
    )

    fun onNewLap(
        timerTime: Long,
        currentTime: Long,
        lapTrigger: LapTrigger
    )

    fun getActivityActiveStatus() : Boolean
}
