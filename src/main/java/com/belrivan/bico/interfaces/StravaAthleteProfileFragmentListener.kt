/*
 * One no-argument request to show athlete data.
 */
package com.belrivan.bico.interfaces

interface StravaAthleteProfileFragmentListener {
    fun showAthleteData()
}
