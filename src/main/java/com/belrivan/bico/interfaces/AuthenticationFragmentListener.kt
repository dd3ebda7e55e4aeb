package com.belrivan.bico.interfaces

/**
 * WorkoutFragment implements this, and there only the TrainingPeaks call starts anything.
 */
interface AuthenticationFragmentListener {
    fun startStravaAuthentication()
    fun startTrainingPeaksAuthentication()
}
