/*
 * Shows one location on a map. onCreate decodes the passed JSON into detailObject and fills the
 * name and address. The marker and the map position both come from that object's latitude and
 * longitude.
 */
package com.dradatro.onepass.page.hko;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.dradatro.onepass.abstractclass.AbstractBUDetailMapActivity;
import com.dradatro.onepass.model.hko.HKOLocationObject;

import roboguice.inject.InjectExtra;

public class HKOLocationDetailMapActivity extends AbstractBUDetailMapActivity {
	/**
	 * Not optional, unlike the detail screen's extras, so the screen expects this extra to be
	 * present.
	 */
	@InjectExtra("objectJson")
	String objectJson;
	HKOLocationObject detailObject;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detailObject = new Gson().fromJson(objectJson, HKOLocationObject.class);
		tv_map_doctor_name.setText(detailObject.getName());
		// Only the name and the address are shown, so the clinic-name line is hidden.
		tv_map_clinic_name.setVisibility(View.GONE);
		tv_map_clinic_address.setText(detailObject.getAddress());
	}
	@Override
	protected MarkerOptions getMapMarkerOptions() {
		// The marker is placed at the same point that getObjectLatLng reports.
		return new MarkerOptions().position(getObjectLatLng());
	}

	@Override
	protected LatLng getObjectLatLng() {
		return new LatLng(detailObject.getLatitude(), detailObject.getLongitude());
	}
}
