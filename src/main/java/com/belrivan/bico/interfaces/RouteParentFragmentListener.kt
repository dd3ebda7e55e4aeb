/*
 * A single no-argument back-press notification for a parent.
 */
package com.belrivan.bico.interfaces

interface RouteParentFragmentListener {
    fun onBackPressedFragment()
}
