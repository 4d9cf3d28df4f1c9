/*
 * Replacement for the location SDK's fix, whose servers can't be had here: one position taken from
 * android.location.Location, in the platform's own coordinates.
 */
package com.baidu.location;

import android.location.Location;

public class a {
    private final double latitude;
    private final double longitude;

    a(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /** Latitude in degrees. */
    public double a() {
        return latitude;
    }

    /** Longitude in degrees. */
    public double b() {
        return longitude;
    }
}
