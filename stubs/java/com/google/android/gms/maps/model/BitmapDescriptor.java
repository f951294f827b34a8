// A plain stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor, not the real library.
package com.google.android.gms.maps.model;

/**
 * The image of a marker: here the drawable resource it was made from.
 */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
