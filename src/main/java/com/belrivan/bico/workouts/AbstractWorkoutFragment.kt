/*
 * Keeps the parent fragment as mCallback, cast to WorkoutChildFragmentListener, only while
 * resumed: onResume sets it, onPause clears it.
 */
package com.belrivan.bico.workouts

import com.belrivan.bico.AbstractChildFragment
import com.belrivan.bico.interfaces.WorkoutChildFragmentListener

abstract class AbstractWorkoutFragment : AbstractChildFragment() {

    @JvmField
    var mCallback: WorkoutChildFragmentListener? = null

    override fun onResume() {
        super.onResume()
        mCallback = parentFragment as WorkoutChildFragmentListener?
    }

    override fun onPause() {
        super.onPause()
        mCallback = null
    }
}
