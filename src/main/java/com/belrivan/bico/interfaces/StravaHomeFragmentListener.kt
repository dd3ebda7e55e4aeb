/*
 * Route home-page requests; route details take an Int id here, not a Long.
 */
package com.belrivan.bico.interfaces

interface StravaHomeFragmentListener {
    fun startAuthentication()
    fun showRouteFileExplorer()
    fun showStravaRouteList(action: Int)
    fun showStravaRouteDetails(id: Int)
    fun showRouteOptionsPage()
}
