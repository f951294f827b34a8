// A plain stand-in for Google Play services' com.google.android.gms.maps.GoogleMap, not the real library.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles: it keeps its markers, its camera (target and zoom), its listener, its
 * UiSettings and whether the my-location layer is on, and shows them in a plain view: a line
 * with the camera, then one row per marker (icon, title or position, and the snippet while the
 * info window is shown). Tapping a row is a click on that marker.
 */
public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final Context context;
    private final LinearLayout view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private OnMarkerClickListener onMarkerClickListener;
    private boolean myLocationEnabled;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2;

    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    /**
     * Made by MapFragment and SupportMapFragment, which put the map's view in their own.
     */
    GoogleMap(Context context) {
        this.context = context;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        show();
    }

    View getView() {
        return view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * The device's last known fix while the my-location layer is on; null otherwise, or when
     * there is no fix or no permission to read it.
     */
    public Location getMyLocation() {
        if (!myLocationEnabled) return null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        show();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        show();
        return marker;
    }

    public void clear() {
        markers.clear();
        show();
    }

    /**
     * The listener is asked first; unless it returns true, the map does what a map does with a
     * clicked marker: shows its info window and centres the camera on it.
     */
    private void clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) return;
        marker.showInfoWindow();
        moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), cameraZoom));
    }

    private void show() {
        view.removeAllViews();
        TextView camera = new TextView(context);
        camera.setText(cameraTarget.latitude + ", " + cameraTarget.longitude + " (zoom " + cameraZoom + ")");
        view.addView(camera, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (final Marker marker : markers) {
            TextView row = new TextView(context);
            String text = marker.getTitle() != null ? marker.getTitle()
                    : marker.getPosition().latitude + ", " + marker.getPosition().longitude;
            if (marker.isInfoWindowShown() && marker.getSnippet() != null) {
                text += "\n" + marker.getSnippet();
            }
            row.setText(text);
            if (marker.getIcon() != null) {
                row.setCompoundDrawablesWithIntrinsicBounds(marker.getIcon().getResourceId(), 0, 0, 0);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickMarker(marker);
                }
            });
            view.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
