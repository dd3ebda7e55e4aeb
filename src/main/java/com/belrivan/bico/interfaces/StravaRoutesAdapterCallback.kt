/*
 * Reports the Long id of a clicked route item.
 */
package com.belrivan.bico.interfaces

interface StravaRoutesAdapterCallback {
    fun onItemClick(id: Long)
}
