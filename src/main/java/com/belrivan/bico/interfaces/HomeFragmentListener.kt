/*
 * Home-screen requests to load, upload or delete an activity, a recording-state query, and button
 * events.
 */
package com.belrivan.bico.interfaces

interface HomeFragmentListener {
    fun onLoadActivity(analyzingMode: Boolean, startTime: Long)

    fun onUploadActivity(filePath: String, fileName: String, platform: Int)

    fun isRecordingActivity() : Boolean

    fun onDeleteActivity(sessionStartTime: Long)

    fun onHomeFragmentCallback(buttonEvent: Int, autoConnectSensors: Boolean)
}
