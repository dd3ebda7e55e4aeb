package com.belrivan.bico.interfaces

interface AthleteFragmentListener {
    /**
     * Lets the athlete screen hand back navigation to its host.
     */
    fun onBackPressedFragment()
}
