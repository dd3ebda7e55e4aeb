/*
 * Requests to authenticate, upload a file by path and name, or browse files.
 */
package com.belrivan.bico.interfaces

interface StravaUploadFragmentListener {
    fun startAuthentication()
    fun uploadFileToStrava(absoluteFilePath: String, fileName: String)
    fun showFileExplorer()
}
