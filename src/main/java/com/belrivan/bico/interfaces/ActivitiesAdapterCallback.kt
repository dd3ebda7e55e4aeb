/*
 * Row actions from an activities list, keyed by session start time.
 */
package com.belrivan.bico.interfaces

interface ActivitiesAdapterCallback {
    fun onLoadClick(startTime: Long)
    fun onUploadClick(startTime: Long)
    fun onDelete(sessionStartTime: Long)
    fun onDeleteClick() : Boolean
}
