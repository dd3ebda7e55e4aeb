/*
 * Feeds activity reports to a Google Maps location layer: the map registers a listener through
 * activate and clears it through deactivate, and onUpdateView turns each report into an Android
 * Location only while a listener is set.
 */
package com.belrivan.bico.map;

import android.location.Location;

import com.google.android.gms.maps.LocationSource;
import com.belrivan.bico.objects.ActivityDataObject;

public class MyLocationSource implements LocationSource {

    private OnLocationChangedListener mLocationListener;

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mLocationListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mLocationListener = null;
    }

    public void onUpdateView(ActivityDataObject report) {
        // A report is dropped if latitude, longitude or bearing is NaN, so the map never gets a
        // partial fix.
        if (mLocationListener != null &&
                !Double.isNaN(report.getLatitude()) &&
                !Double.isNaN(report.getLongitude()) &&
                !Double.isNaN(report.getBearing())) {

            Location newLocation = new Location("LocationProvider");
            newLocation.setLatitude(report.getLatitude());
            newLocation.setLongitude(report.getLongitude());
            newLocation.setBearing((float) report.getBearing());

            mLocationListener.onLocationChanged(newLocation);
        }
    }
}
