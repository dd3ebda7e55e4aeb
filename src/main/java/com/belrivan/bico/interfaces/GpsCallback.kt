/*
 * Location fixes and Int status codes from a GPS source.
 */
package com.belrivan.bico.interfaces

import android.location.Location

interface GpsCallback {
    fun onGpsUpdate(location: Location)
    fun onGpsStatusUpdate(status: Int)
}
