/*
 * Static helper that serves one location request at a time. requestLastLocation reports the newest
 * last-known fix among the enabled providers if there is one. Otherwise it registers one listener
 * on each enabled provider and reports the first fix that arrives. manager and waiting are shared
 * static state, so a new request or a call to stopLocationUpdates cancels the previous listener.
 */
package com.github.galnotro.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The device's position from the platform's location service: the newest last known fix of the
 * enabled providers, or else the next fix that comes in.
 */
public final class LocationProvider {

    public interface OnLastLocationListener {
        void onSuccess(Location location);

        void onFailure(Exception e);
    }

    private static LocationManager manager;
    private static LocationListener waiting;

    private LocationProvider() {
    }

    public static void requestLastLocation(Activity activity, final OnLastLocationListener listener) {
        // Drops any listener left from an earlier request before this one installs its own.
        stopLocationUpdates();
        manager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Compares fix times: a fix timed at 5000 ms beats one timed at 3000 ms, whichever
                // provider each came from.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                listener.onSuccess(last);
                return;
            }
            // With no enabled provider nothing can deliver a fix, so it fails at once instead of
            // waiting.
            if (manager.getProviders(true).isEmpty()) {
                listener.onFailure(new IllegalStateException("Location services are turned off"));
                return;
            }
            waiting = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Unregisters from every provider on the first fix, so the listener reports at
                    // most one position.
                    stopLocationUpdates();
                    listener.onSuccess(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            for (String provider : manager.getProviders(true)) {
                // Zero minimum time and distance ask for a fix as soon as one is available;
                // callbacks run on the main looper.
                manager.requestLocationUpdates(provider, 0, 0, waiting, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // A missing location permission shows up as a SecurityException from the manager calls
            // and is reported as a failure.
            listener.onFailure(e);
        }
    }

    /** Stops waiting for a fix. */
    public static void stopLocationUpdates() {
        if (manager != null && waiting != null) {
            manager.removeUpdates(waiting);
        }
        waiting = null;
    }
}
