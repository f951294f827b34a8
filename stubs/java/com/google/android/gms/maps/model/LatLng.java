// A plain stand-in for Google Play services' com.google.android.gms.maps.model.LatLng, not the real library.
package com.google.android.gms.maps.model;

/**
 * A point on the map: latitude and longitude in degrees.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
