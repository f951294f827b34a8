// A plain stand-in for Google Play services' com.google.android.gms.maps.UiSettings, not the real library.
package com.google.android.gms.maps;

/**
 * The map's own controls, on or off. The stand-in's plain map view draws none of them.
 */
public final class UiSettings {
    private boolean mapToolbarEnabled = true;
    private boolean myLocationButtonEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
