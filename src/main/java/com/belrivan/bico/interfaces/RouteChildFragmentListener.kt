/*
 * Child pages' requests to go back, authenticate, or show route options, route lists, route
 * details and segment details.
 */
package com.belrivan.bico.interfaces

interface RouteChildFragmentListener {
    fun onBackPressedRouteOptionsPage()
    fun startAuthentication()
    fun showRouteOptionsPage()
    fun showStravaRouteList(action: Int)
    fun showStravaRouteDetails(id: Long)
    fun showStravaSegmentDetails(parentFragmentId: Int, segmentId: Long, routeId: Long)
}
