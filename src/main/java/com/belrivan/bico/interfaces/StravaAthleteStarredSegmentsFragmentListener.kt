/*
 * Navigation requests between the athlete profile, starred segments and segment details.
 */
package com.belrivan.bico.interfaces

interface StravaAthleteStarredSegmentsFragmentListener {
    fun showAthleteProfileFragment()
    fun showStravaAthleteStarredSegments()
    fun showStravaSegmentDetails(parentFragmentId: Int, segmentId: Long, routeId: Long)
}
