/*
 * Single callback reporting which step index in a list was tapped.
 */
package com.belrivan.bico.interfaces

interface WorkoutStepsAdapterCallback {
    fun onItemClick(index: Int)
}
