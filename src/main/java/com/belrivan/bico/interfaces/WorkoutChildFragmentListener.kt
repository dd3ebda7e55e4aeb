/*
 * Host actions a child workout view triggers: TrainingPeaks workout lists or details,
 * authentication, and opening or leaving options.
 */
package com.belrivan.bico.interfaces

interface WorkoutChildFragmentListener {

    fun showTrainingPeakWorkoutDetails(workoutId: Long)
    fun showTrainingPeaksWorkouts(days: Int)
    fun startAuthentication()
    fun showWorkoutOptionsPage()
    fun onBackPressedWorkoutOptionsPage()
}
