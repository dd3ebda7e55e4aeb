/*
 * Single callback asking the host to load a workout by id.
 */
package com.belrivan.bico.interfaces

interface WorkoutsAdapterCallback {
    fun onLoadWorkout(workoutId: Long)
}
