/*
 * Host actions an upload view triggers: upload a file path to Strava or TrainingPeaks, or
 * authenticate.
 */
package com.belrivan.bico.interfaces

interface UploadFragmentListener {
    fun uploadFileToStrava(filePath: String, filename: String)
    fun uploadFileToTrainingPeaks(filePath: String, filename: String)
    fun startAuthentication()
}
