/*
 * Host actions an upload view triggers: browse files, authenticate, or upload a file path to
 * TrainingPeaks.
 */
package com.belrivan.bico.interfaces

interface TrainingPeaksUploadFragmentListener {
    fun showFileExplorer()
    fun startAuthentication()
    fun uploadFileToTrainingPeaks(filePath: String, filename: String)
}
