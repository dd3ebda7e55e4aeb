/*
 * Pushes the whole navigation state in one call. Separately, it reports a finished segment effort,
 * messages, and sounds to play by text resource id.
 */
package com.belrivan.bico.interfaces

import com.belrivan.bico.objects.SegmentEffortEntity

interface NavigationCallback {

    /**
     * All 27 parameters are positional, and sixteen are Doubles and eight are Booleans, many of
     * them adjacent. Callers should pass named arguments, since swapped neighbours still compile.
     */
    fun onNavigationUpdate(
        distanceToStart: Double,
        distanceToCourse: Double,
        distanceToNext: Double,
        distanceToEnd: Double,
        distanceToTop: Double,
        gradeNextMeters: Double,
        gradeNextMetersDistance: Double,
        lastWaypoint: Int,
        climbDetected: Boolean,
        onClimb: Boolean,
        isApproachingClimb: Boolean,
        onSegment: Boolean,
        isApproachingSegment: Boolean,
        segmentDetected: Boolean,
        segmentStarted: Boolean,
        segmentFinished: Boolean,
        segmentName: String,
        segmentTime: Long,
        segmentDistanceSinceStart: Double,
        segmentDistanceToStart: Double,
        segmentDistanceToEnd: Double,
        segmentDistancePr: Double,
        segmentDistanceSecond: Double,
        segmentDistanceThird: Double,
        segmentTimePrDelta: Double,
        segmentTimeSecondDelta: Double,
        segmentTimeThirdDelta: Double
    )

    fun onSegmentFinished(segmentEffortEntity: SegmentEffortEntity)

    fun showMessage(text: String)

    fun playSound(textResourceId: Int)

}
