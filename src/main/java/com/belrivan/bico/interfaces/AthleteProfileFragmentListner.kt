package com.belrivan.bico.interfaces

/**
 * Switches between the profile and starred segments screens and passes back from the profile
 * screen.
 */
interface AthleteProfileFragmentListner {
    fun showAthleteProfileFragment()
    fun showStravaAthleteStarredSegments()
    fun onBackPressedAthleteProfileFragment()
}
