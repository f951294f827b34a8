/*
 * Abstract translucent activity that shows one place on a Google map. In onCreate it requests the
 * map asynchronously only when Play services are usable, then prompts the user to turn on location
 * if no provider is enabled. onMapReady stores the map and turns on the my-location layer while
 * hiding its built-in button. It then adds the subclass's marker with the app's icon and centers
 * on it. Two button handlers move the camera between the subclass's object and the device
 * location, and a third closes the screen; the two camera handlers guard against the map not yet
 * being ready.
 */
package com.dradatro.onepass.abstractclass;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_bu_detail_map)
public abstract class AbstractBUDetailMapActivity extends AbstractSpiceActivity implements OnMapReadyCallback {


    /**
     * The same zoom is used for the initial camera and both button moves.
     */
    private static final int MAP_ZOOM_LEVEL = 19;

    /**
     * Null until onMapReady runs, and it stays null when Play services were unavailable in
     * onCreate.
     */
    GoogleMap map;

    @InjectView(R.id.tv_map_clinic_name)
    protected TextView tv_map_clinic_name;
    @InjectView(R.id.tv_map_clinic_address)
    protected TextView tv_map_clinic_address;
    @InjectView(R.id.tv_map_doctor_name)
    protected TextView tv_map_doctor_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets whatever is behind this activity show through where
        // the layout leaves space.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Log.d("aaaaaaa", "aaaaaaaa");
        // Passing false means no error dialog is shown here. When the check fails, no map is
        // requested and the camera buttons do nothing.
        if (checkGooglePlayService(false)) {
            Log.d("aaaaaaa", "bbbbbbbbbb");
            MapFragment mapFragment = (MapFragment) getFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
            Log.d("aaaaaaa", "bbbbbbbbbb");
        }
        // The location check runs whether or not the map was requested.
        checkEnableGPS();
    }


    //判断是否开启定位服务
    public void checkEnableGPS() {
        // LOCATION_PROVIDERS_ALLOWED holds the comma-separated list of enabled location providers;
        // null or empty means none is on.
        String provider = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        if (provider == null || provider.equals("")) {
            // 告诉用户没有打开GPS功能，并引导用户去设置里面打开
            new AlertDialog.Builder(this)
                    .setTitle("") // 标题
                    .setMessage(
                            getString(R.string.bu_detail_map__trun_on_gps_alert_message))
                    .setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 转到手机定位设置界面
                                    Intent i = new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(i);
                                }
                            })
                    .setNegativeButton(android.R.string.no,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }


    /**
     * Only the three listed codes count as not ready; any other result, including success, returns
     * true. The error dialog uses request code 0.
     */
    public boolean checkGooglePlayService(boolean shouldShowErrorDialog) {
        int isAvailable = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getApplicationContext());
        boolean isPlayServiceReady = true;
        switch (isAvailable) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
                isPlayServiceReady = false;
                if (shouldShowErrorDialog) {
                    GooglePlayServicesUtil.getErrorDialog(isAvailable,
                            AbstractBUDetailMapActivity.this, 0).show();
                }
                break;
            default:
                break;
        }
        return isPlayServiceReady;
    }

    /**
     * Centers on the subclass's getObjectLatLng, and returns early while the map is not ready.
     */
    public void onMyLocationButtonClick(View v) {
        if (map == null) {
            return;
        }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(getObjectLatLng(), MAP_ZOOM_LEVEL));
    }

    /**
     * Does nothing until the map exists and has a device location fix; otherwise it centers on
     * that fix.
     */
    public void onFocusObjectButtonClick(View v) {
        if (map != null && map.getMyLocation() != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude())
                    , MAP_ZOOM_LEVEL));
        }
    }

    public void onMapDismissButtonClick(View v) {
        finish();
    }

    protected abstract MarkerOptions getMapMarkerOptions();
    protected abstract LatLng getObjectLatLng();

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d("aaaaaaa", "hhhhhhhh");
        map = googleMap;
        // Turning on the my-location layer needs a location permission to have been granted. The
        // built-in button is hidden because the layout's own buttons move the camera.
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        // The subclass supplies position and options, but the icon is then replaced with
        // map_main_indicator.
        Marker marker = googleMap.addMarker(getMapMarkerOptions());
        Log.d("aaaaaaa", "iiiiiii");
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_main_indicator));
        // The first view centers on the marker's position, at the same zoom as the buttons.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), MAP_ZOOM_LEVEL));
        Log.d("aaaaaaa", "jjjjjjjjjj");
    }
}
