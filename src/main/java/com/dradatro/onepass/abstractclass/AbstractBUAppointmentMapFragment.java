/*
 * Base map fragment for appointments. When Play services are usable, it requests the map
 * asynchronously, wires the bottom clinic panel and calls the subclass's initView and queryData.
 * When the map arrives, it configures it, centres it on a fixed coordinate at zoom 12 and asks the
 * subclass to add markers. Marker taps go through onNewMarker, which moves the highlight icon from
 * the previous marker to the new one, centres the camera and lets the subclass update the bottom
 * panel.
 */
package com.dradatro.onepass.abstractclass;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public abstract class AbstractBUAppointmentMapFragment extends RoboFragment
		implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Null until onMapReady; initView and queryData run before that, so code reached from them
     * cannot assume the map exists.
     */
    protected GoogleMap mMap;

	/**
	 * Used both for the initial camera and each time the camera centres on a tapped marker.
	 */
	protected static final int MAP_ZOOM_LEVEL = 12;

    /**
     * The marker currently showing the main indicator; it gets the sub indicator back when another
     * marker is chosen.
     */
    protected Marker lastSelectedMarker;

	@InjectView(R.id.vg_bottom_container)
	protected LinearLayout vg_bottom_container;

    @InjectView(R.id.vg_bottom_clinic_info_conatiner)
    protected View vg_bottom_clinic_info_container;
    @InjectView(R.id.vg_map_container)
    protected View vg_map_container;

    @InjectView(R.id.tv_clinic_name)
    protected TextView tv_clinic_name;
    @InjectView(R.id.tv_clinic_address)
    protected TextView tv_clinic_address;
    @InjectView(R.id.tb_star)
    protected ToggleButton tb_star;
    @InjectView(R.id.doctor_count_view)
    protected View doctor_count_view;
    @InjectView(R.id.tv_doctors_count)
    protected TextView tv_doctors_count;
    @InjectView(R.id.iv_doctors_count_arrow)
    protected ImageView iv_doctors_count_arrow;


    @InjectView(R.id.progressbar)
    protected ProgressBar progressbar;

	/**
	 * Kept per instance, so this fragment can return its map layout again.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		// If inflation throws, the view this fragment inflated before is returned as it is.
		try {
			view = inflater.inflate(R.layout.fragment_appointment_map,
					container, false);
		} catch (InflateException e) {
			/* map is already there, just return view as it is */
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// On failure no dialog is shown and nothing else is set up: no map request, no panel
		// click, no initView and no queryData.
		if (checkGooglePlayService(false)) {
			SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
					.findFragmentById(R.id.map);
			// Passes this fragment as the callback, so onMapReady receives the map.
			mapFragment.getMapAsync(this);

			vg_bottom_clinic_info_container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBottomClinicContainerClick();
				}
			});

			initView();
            queryData();
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		Log.v("kazaf", "onMapReady");
		mMap = googleMap;
		mMap.getUiSettings().setMapToolbarEnabled(false);
		mMap.setOnMarkerClickListener(this);
		// The Maps API requires location permission for this call and throws SecurityException
		// without it.
		mMap.setMyLocationEnabled(true);
		mMap.getUiSettings().setMyLocationButtonEnabled(false);
		// Sets the starting view before any markers exist; addMarkerToMap runs only afterwards.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(22.280514, 114.157367), MAP_ZOOM_LEVEL));

        // Markers are added only once mMap is set, whatever stage queryData has reached.
        addMarkerToMap();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		onNewMarker(marker);
		// Returning false lets the map's default marker handling run as well, which also centres
		// on the marker and shows its info window.
		return false;
	}

	public void onNewMarker(Marker marker) {
        // Tapping the same marker twice sets it to the sub icon and then straight back to the main
        // icon.
        if (lastSelectedMarker != null)
		    lastSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_sub_indicator));

		Log.v("kazaf", "onnewMarker:" + marker);
        lastSelectedMarker = marker;
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_main_indicator));
		marker.showInfoWindow();
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), MAP_ZOOM_LEVEL));


        updateBottomViewOnMarkerClick(marker);
	}

    public abstract void initView();

    public abstract void queryData();

    public abstract void updateBottomViewOnMarkerClick(Marker marker);

    public abstract void addMarkerToMap();

	/**
	 * Only the three codes below count as failure; any other result, including other error codes,
	 * returns true. The error dialog uses request code 0.
	 */
	public boolean checkGooglePlayService(boolean showErrorDialog) {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getActivity()
						.getApplicationContext());
		if (resultCode == ConnectionResult.SERVICE_MISSING
				|| resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| resultCode == ConnectionResult.SERVICE_DISABLED) {
			if (showErrorDialog)
				GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
						0).show();
			return false;
		}
		return true;
	}

    public abstract void onBottomClinicContainerClick();

    public abstract void focusNearest(LatLng location);
}
