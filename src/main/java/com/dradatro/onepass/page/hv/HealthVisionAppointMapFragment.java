/*
 * Map tab that shows clinics as markers. queryData clears the marker highlight and asks the parent
 * HealthVisionHostFragment to load data, and onDataUpdate then draws one marker per entry in
 * parent.clinicList, recording each marker's clinic in markerMap. Tapping a marker fills the
 * bottom panel from focusedClinic. Tapping the panel opens the clinic detail screen, and the star
 * state it returns is copied back. The star toggle sends a like request, and LikePartyListener
 * reverts the star if that request fails.
 */
package com.dradatro.onepass.page.hv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.inject.Inject;
import com.dradatro.onepass.abstractclass.AbstractBUAppointmentMapFragment;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.BaseClinicObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.thmd.THMDClickObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.util.HashMap;
import java.util.Map;

public class HealthVisionAppointMapFragment  extends AbstractBUAppointmentMapFragment  implements GoogleMap.OnMarkerClickListener {

	//**********************************************************************************************
	// Instance Variables
	//**********************************************************************************************

	private static final String TAG = "THMD MapFragment";
	/**
	 * Request code that marks detail-screen results in onActivityResult.
	 */
	public static final int MAP_REQUEST_DETAIL = 2652;

	/**
	 * Set in initView. It owns clinicList and the data query, and the cast there requires this
	 * fragment to be hosted by a HealthVisionHostFragment.
	 */
	HealthVisionHostFragment parent;

	@Inject
	User user;


	/**
	 * Clinic shown in the bottom panel. A marker tap sets it, and the star toggle and the detail
	 * screen read it.
	 */
	THMDClickObject focusedClinic;

	/**
	 * Rebuilt by each addMarkerToMap call and null until markers are first drawn. focusNearest
	 * walks its entries.
	 */
	Map<Marker,THMDClickObject> markerMap;

	@Override
	public void initView() {
		parent = (HealthVisionHostFragment) getParentFragment();
		doctor_count_view.setVisibility(View.GONE);
	}

	@Override
	public void onBottomClinicContainerClick() {
		Intent i = new Intent(getActivity(), HealthVisionClinicDetailActivity.class);
		i.putExtra("clinicId",focusedClinic.id );
		i.putExtra("buId", 9);
		startActivityForResult(i, MAP_REQUEST_DETAIL);
	}

	@Override
	public void queryData() {
		progressbar.setVisibility(View.VISIBLE); 
		vg_bottom_container.setVisibility(View.GONE); 
		// Resets the previously selected marker's icon and info window before the data is loaded
		// again.
		if(lastSelectedMarker != null){
			lastSelectedMarker.hideInfoWindow();
			lastSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_sub_indicator));
		}
		parent.queryData();
	}

	public void onDataUpdate(){
		progressbar.setVisibility(View.GONE);
		// Markers are drawn only while the fragment is attached to an activity. The progress bar
		// is hidden either way.
		if(getActivity()!=null){
			addMarkerToMap();
		}
	}

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case MAP_REQUEST_DETAIL:
			if (resultCode == Activity.RESULT_OK) {
				// Copies the star state from the detail screen into focusedClinic, which was set
				// when the panel was tapped. It falls back to false if the extra is absent.
				focusedClinic.starred = data.getBooleanExtra("isStarred", false);
				updateBottomViewInfo();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void addMarkerToMap(){
		if (mMap != null && parent.clinicList != null) {
			progressbar.setVisibility(View.GONE);
			vg_map_container.setVisibility(View.VISIBLE);
			LatLng latLong ;
			// add marker to Google Map
			lastSelectedMarker = null;
			markerMap = new HashMap<Marker,THMDClickObject>();
			mMap.clear();
			for (int i = 0; i < parent.clinicList.size(); i++) {
				latLong = new LatLng(parent.clinicList.get(i).latitude, parent.clinicList.get(i).longitude);
				Marker marker = mMap.addMarker(new MarkerOptions()
						.position(latLong)
						.title(parent.clinicList.get(i).name)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.map_sub_indicator)));
				markerMap.put(marker, parent.clinicList.get(i));
			}
		}
	}

	@Override
	public void updateBottomViewOnMarkerClick(Marker newFocusedMarker) {
		vg_bottom_container.setVisibility(View.VISIBLE);
		focusedClinic = markerMap.get(newFocusedMarker);
		updateBottomViewInfo();
	}

	private void updateBottomViewInfo() {
		tv_clinic_name.setText(focusedClinic.name);
		tv_clinic_address.setText(focusedClinic.address);

		// The listener is detached while the state is set in code, so showing a clinic sends no
		// like request. It is attached again afterwards.
		tb_star.setOnCheckedChangeListener(null);
		tb_star.setChecked(focusedClinic.starred);
		// The tag carries the clinic, so a toggle acts on the clinic that was shown when the
		// toggle happened.
		tb_star.setTag(focusedClinic);
		tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				AbstractSpiceActionBarActivity spiceAct = ((AbstractSpiceActionBarActivity) getActivity());
				THMDClickObject clinic = (THMDClickObject) compoundButton.getTag();
				// The star is updated locally before the request completes. The listener receives
				// the clinic and the requested value so that it can undo the change.
				clinic.starred = b;
				spiceAct.getSpiceManager().execute(
						new GeneralApiInterface.LikePartyRequest.Builder(
								"clinic",
								"hvec",
								clinic.id,
								b).build(getActivity()),
						"likeParty",
						-1L,
						new LikePartyListener(clinic, b));
			}
		});

		//*** set star visibility here
		if(user.isLoggedIn()) {
			tb_star.setVisibility(View.VISIBLE);
		}else{
			tb_star.setVisibility(View.GONE);
		}
	}

	@Override
	public void focusNearest(LatLng latLng) {

		// -1 means no distance has been found yet, because real distances are never negative.
		float distanceRes  = -1;
		Marker selectMarker = null;

		for(Map.Entry<Marker, THMDClickObject> entry :markerMap.entrySet()){
			float distance = 0;

			Location loc1 = new Location("clinicLocation");
			loc1.setLatitude(entry.getKey().getPosition().latitude);
			loc1.setLongitude(entry.getKey().getPosition().longitude);
			// The map's own device location is preferred, and latLng is used only when the map has
			// none. With clinics at 300 m and 1200 m, the 300 m marker wins.
			if(mMap.getMyLocation()!=null)
			{
				Location loc2 = mMap.getMyLocation();
				distance = loc1.distanceTo(loc2);
			}
			else {
					Location loc2 = new Location("myLocation");
				loc2.setLatitude(latLng.latitude);
				loc2.setLongitude(latLng.longitude);

				distance = loc1.distanceTo(loc2);
			}

			if(distanceRes==-1||distance<distanceRes){
				distanceRes =distance;
				selectMarker = entry.getKey();
			}
		}
		// With no markers, selectMarker stays null and nothing is focused.
		if(selectMarker!=null)
		onNewMarker(selectMarker);
	}


	/**
	 * Result handler for the star toggle; on failure the clinic's star state and the toggle are
	 * reverted.
	 */
	private class LikePartyListener extends AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {

		private final THMDClickObject clinic;
		private final boolean starred;

		LikePartyListener(THMDClickObject clinic, boolean starred) {
			this.clinic = clinic;
			this.starred = starred;
		}

		@Override
		public Context getContext() {
			return HealthVisionAppointMapFragment.this.getActivity();
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Mira","like party fail");
			// Reverts only if the star still holds the failed value, so a newer toggle is left
			// alone. For example, if a request for true fails while starred is true, starred
			// becomes false, and the panel is redrawn only when this clinic is the one focused.
			if (clinic.starred == starred) {
				clinic.starred = !starred;
				if (clinic == focusedClinic) {
					updateBottomViewInfo();
				}
			}
			return false;
		}

		@Override
		public void onRequestSuccess(GeneralApiInterface.LikePartyRequest.Response result) {
			Log.v("Mira","like party Success");
		}
	}
}
