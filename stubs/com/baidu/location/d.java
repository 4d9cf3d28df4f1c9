/*
 * Replacement for the location SDK's client, whose servers can't be had here. It hands on to
 * android.location.LocationManager: b() takes the last known location, from GPS (when the options
 * open it) and then from the network provider, and gives it to each registered listener. No fix,
 * or no location permission, gives the listeners nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class d {
    private final LocationManager locationManager;
    private final List<b> listeners = new ArrayList<b>();
    private g options = new g();

    public d(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Registers a listener for fixes. */
    public void b(b listener) {
        listeners.add(listener);
    }

    /** Takes the options. */
    public void a(g option) {
        options = option;
    }

    /** Requests a fix. */
    public void b() {
        Location location = null;
        if (options.openGps) {
            location = lastKnown(LocationManager.GPS_PROVIDER);
        }
        if (location == null) {
            location = lastKnown(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            return;
        }
        a fix = new a(location);
        for (b listener : new ArrayList<b>(listeners)) {
            listener.a(fix);
        }
    }

    private Location lastKnown(String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
