/*
 * Single callback through which a parent view reports a back press.
 */
package com.belrivan.bico.interfaces

interface WorkoutParentFragmentListener {
    fun onBackPressedFragment()
}
