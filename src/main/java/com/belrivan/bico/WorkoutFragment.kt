/*
 * Hosts a single child-fragment container and swaps its content in answer to callbacks from the
 * child pages. onViewCreated fills it with the options page, and later calls replace that with the
 * authentication page or a workouts list. TrainingPeaks sign-in opens a separate activity instead.
 * Back presses go down to the current child, and the options page's back press goes up to the host
 * activity through a listener held only between onAttach and onDetach.
 */
package com.belrivan.bico

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belrivan.bico.integration.AuthenticationFragment
import com.belrivan.bico.integration.trainingpeaks.TrainingPeaksAuthenticationActivity
import com.belrivan.bico.integration.trainingpeaks.TrainingPeaksWorkoutsFragment
import com.belrivan.bico.interfaces.AuthenticationFragmentListener
import com.belrivan.bico.interfaces.WorkoutChildFragmentListener
import com.belrivan.bico.interfaces.WorkoutParentFragmentListener
import com.belrivan.bico.workouts.WorkoutOptionsPageFragment

class WorkoutFragment() : AbstractFragment(),
    AuthenticationFragmentListener,
    WorkoutChildFragmentListener {

    /**
     * Set in onCreateView; onShowMessage dereferences it with !!, so messages may only be shown
     * once the view is inflated.
     */
    var mView : View? = null
    var mWorkoutParentFragmentListener : WorkoutParentFragmentListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreate(savedInstanceState)

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(
            R.layout.fragmentlayout_child_fragment_container,
            container,
            false)

        return mView

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

         showWorkoutOptionsPage()

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onBackPressed() {

        // This is null when the container is empty, in which case nothing happens; every child
        // placed there must extend AbstractFragment or this cast throws.
        val uploadFragment: AbstractFragment? = childFragmentManager.findFragmentById(R.id.child_fragment_container) as AbstractFragment?
        uploadFragment?.onBackPressed()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity must implement WorkoutParentFragmentListener for the options
            // page's back press to leave this fragment.
            mWorkoutParentFragmentListener = context as WorkoutParentFragmentListener
        } catch (e: ClassCastException) {
            // Host does not implement the listener; it stays unset
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so no reference to the detached activity is kept; later back presses from the
        // options page then do nothing.
        mWorkoutParentFragmentListener = null
    }

    override fun onBackPressedWorkoutOptionsPage() {

        mWorkoutParentFragmentListener?.onBackPressedFragment()

    }

    override fun onDownToUpSwipeDetected() {
        return
    }

    override fun onUpToDownSwipeDetected() {
        return
    }

    override fun showWorkoutOptionsPage() {

        val fragment = WorkoutOptionsPageFragment()
        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // replace removes the current child before adding the new one, so the container holds one
        // page at a time; commit applies the change asynchronously.
        fragmentTransaction.replace(R.id.child_fragment_container, fragment)
        fragmentTransaction.commit()

    }

    override fun startStravaAuthentication() {
        return
    }

    override fun startTrainingPeaksAuthentication() {

        val intent = Intent(activity, TrainingPeaksAuthenticationActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("fragment", "trainingPlanFragment")
        startActivity(intent)

    }

    override fun startAuthentication() {
        val fragment  = AuthenticationFragment()
        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.child_fragment_container, fragment).commit()
    }

    override fun showTrainingPeakWorkoutDetails(id: Long) {

    }

    override fun showTrainingPeaksWorkouts(action: Int) {

        val fragment = TrainingPeaksWorkoutsFragment()
        val bundle = Bundle()
        bundle.putInt(TrainingPeaksWorkoutsFragment.WORKOUT_TRAININGPEAKS_FRAGMENT_ACTION, action)
        // Passing the action through the arguments bundle keeps it when the system recreates the
        // fragment from saved state.
        fragment.arguments = bundle
        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.child_fragment_container, fragment)
        fragmentTransaction.commit()

    }

    override fun onShowMessage(text: String, duration: Int) {
        showMessage(mView!!.findViewById(R.id.child_fragment_container), text, duration)
    }

}
