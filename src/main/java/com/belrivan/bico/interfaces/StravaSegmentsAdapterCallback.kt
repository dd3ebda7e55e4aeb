/*
 * Item clicks and check-state changes, each identified by a Long id.
 */
package com.belrivan.bico.interfaces

interface StravaSegmentsAdapterCallback {
    fun onItemClick(id: Long)
    fun onCheckChanged(id: Long, isChecked: Boolean)
}
