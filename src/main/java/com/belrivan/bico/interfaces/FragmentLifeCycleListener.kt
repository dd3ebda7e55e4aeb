/*
 * Resume and pause notifications for a fragment, with no arguments.
 */
package com.belrivan.bico.interfaces

interface FragmentLifeCycleListener {
    fun onResumeFragment()
    fun onPauseFragment()
}
