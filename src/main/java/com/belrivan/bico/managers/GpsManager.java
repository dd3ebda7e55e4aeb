package com.belrivan.bico.managers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.interfaces.GpsCallback;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.utilities.ObjectBoxUtilities;

import io.objectbox.Box;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Responsible for listening to GPS updates
 */

public class GpsManager {

    private static final int GPS_MIN_DISTANCE = 0;
    private static final int GPS_MIN_DISTANCE_ACTIVITY_RECORDING = 1;
    private static final int GPS_MIN_TIME = 1000;
    /**
     * 1000 / 2 = 500 ms: fused updates come no faster than every 0.5 s, nominally every 1 s.
     */
    private static final int GPS_FASTEST_TIME = (GPS_MIN_TIME / 2);
    /**
     * Static, like locationManager and locationListener: every GpsManager instance shares one
     * callback, and setting it on one replaces it for all.
     */
    private static GpsCallback mGpsCallback;
    private FusedLocationProviderClient mFusedLocationClient;
    private boolean mListening = false;
    private static LocationManager locationManager;
    private static LocationListener locationListener;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    private boolean mGpsFused = true;

    // Constructor
    public GpsManager() {
        // getPreferencesEntity seeds the preferences box when it is empty, so this read always has
        // an entity to work with.
        mGpsFused = getPreferencesEntity().isGpsFused();
    }

    // Starts listening to location updates, either from the fused provider or from the LocationManager
    public void startListening(Context context) {
        // Registration happens before the permission checks. A start that returns early still
        // needs stopListening to unregister, and a second start without a stop makes EventBus
        // throw.
        EventBus.getDefault().register(this);
        if (mGpsFused) {
            // setup the FusedLocationClient
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(JepsterManager.getAppContext());
            // this gets called on each location update from the fused provider
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // Unlike the LocationManager path, there is no null check here: a callback
                    // must be set before starting in fused mode.
                    getGpsCallback().onGpsUpdate(locationResult.getLastLocation());
                }
                // this gets called when the status for signal gets changed
                @Override
                public void onLocationAvailability(LocationAvailability locationAvailability) {
                    super.onLocationAvailability(locationAvailability);
                    // we count any unknown status as a weak gps signal
                    int status = 0;
                    if(locationAvailability.isLocationAvailable()) {
                        status = 2;
                    }
                    // Only 0 or 2 ever comes from this path.
                    getGpsCallback().onGpsStatusUpdate(status);
                }
            };

            // create the LocationRequest
            if (mLocationRequest == null) {
                createLocationRequest();
            }
        } else {
            // setup the LocationListener
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (mGpsCallback != null) {
                        mGpsCallback.onGpsUpdate(location);
                    }
                }
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    if (mGpsCallback != null) {
                        mGpsCallback.onGpsStatusUpdate(status);
                    }
                }
                @Override
                public void onProviderEnabled(String provider) { }
                @Override
                public void onProviderDisabled(String provider) { }
            };
        }

        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // for version Android 10 (Q) or higher
            if (Build.VERSION.SDK_INT >= 29) {
                // we need permission from the user
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }

            if (mGpsFused) {
                try {
                    // Updates are delivered on the looper of the calling thread, so startListening
                    // has to run on a thread that has one.
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                } catch (SecurityException ex) {
                    // location permission missing, nothing to request
                }
            } else {
                // Legacy path: at most one fix per 1000 ms with no distance filter, whereas the
                // fused request also requires 1 m of movement.
                getLocationListener(context).requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_MIN_TIME, GPS_MIN_DISTANCE, locationListener);
            }

            mListening = true;
        }
    }

    // Stops listening to location updates
    public void stopListening() {
        if (mGpsFused) {
            try {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            } catch (SecurityException ex) {
                // location permission missing, nothing to remove
            }
        } else {
            // Stop the locationListener
            if (locationManager != null && locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
            // Cleared so the next legacy start fetches the service again from the context it is
            // given.
            locationManager = null;
        }
        // Cleanup
        mListening = false;
        // Pairs with the register at the top of startListening.
        EventBus.getDefault().unregister(this);
    }
    /*
        Sets up the location request
     */
    protected void createLocationRequest() {
        mLocationRequest = LocationRequest.create();
        // Sets the desired interval for active location updates.
        // This interval is inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than requested if
        // other applications are requesting location at a faster interval.
        //
        // Note: apps running on “O” devices receive updates less frequently than the interval when the app is
        // not in the foreground.
        mLocationRequest.setInterval(GPS_MIN_TIME);
        // Sets the fastest rate for active location updates. This interval is exact, and your application will not
        // receive updates faster than this value.
        mLocationRequest.setFastestInterval(GPS_FASTEST_TIME);
        // Sets the minimum displacement between location updates in meters. By default this is 0.
        mLocationRequest.setSmallestDisplacement(GPS_MIN_DISTANCE_ACTIVITY_RECORDING);
        // Sets the priority of the request.
        // Use with a fastest interval to occasionally receive updates from less accurate sources such
        // as WiFi.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // set wait for accurate location
        mLocationRequest.setWaitForAccurateLocation(true);
    }

    private LocationManager getLocationListener(Context context) {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    // This will get the last known, cached location
    // It might return NULL if the location had never been retrieved and it will most likely be out of date
    // Better to use requestLocationUpdates as long as we are listening.
    private void getLastLocation() {
        try {
            mFusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            if (task.isSuccessful()) {
                                Location mLastLocation = task.getResult();
                            }
                        }
                    });
        } catch (SecurityException ex) {
            // location permission missing
        }
    }

    public GpsCallback getGpsCallback() {
        return mGpsCallback;
    }

    public void setGpsCallback(GpsCallback callback) {
        mGpsCallback = callback;
    }

    protected PreferencesEntity getPreferencesEntity() {
        // If the box is empty, default preferences are created and the query runs once more.
        Box<PreferencesEntity> preferencesBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class);
        PreferencesEntity preferences = preferencesBox.query().build().findFirst();
        if (preferences == null) {
            ObjectBoxUtilities.initPreferencesBox();
            preferences = preferencesBox.query().build().findFirst();
        }
        return preferences;
    }
    /**
     * MAIN ensures that startListening, called from here, picks up the main looper through
     * Looper.myLooper().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent message) {
        if (message.message.equals("gpsFused")){
            // Must stop before re-reading mGpsFused: stopListening uses the flag to decide which
            // source to remove, so flipping it first would leave the old source running.
            stopListening();
            mGpsFused = getPreferencesEntity().isGpsFused();
            // Restarts with the application context, whatever context the first start used.
            startListening(JepsterManager.getAppContext());
        }
        return;
    }

}
