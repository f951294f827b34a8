/*
 * Shows one appointment's place on a map. The "objectJson" extra is decoded in onCreate, its
 * brand, shop and location fill the header texts, and its coordinates place the single marker.
 */
package com.dradatro.onepass.page.aboutbeauty;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.dradatro.onepass.abstractclass.AbstractBUDetailMapActivity;
import com.dradatro.onepass.model.aboutbeauty.ABAppointmentObject;

import roboguice.inject.InjectExtra;

public class ABAppointmentDetailMapActivity extends AbstractBUDetailMapActivity {

	ABAppointmentObject detailObject;
	@InjectExtra("objectJson") String objectJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both overrides below read detailObject, so they depend on this decoding having already
		// run.
		detailObject = new Gson().fromJson(objectJson, ABAppointmentObject.class);

		tv_map_doctor_name.setText(detailObject.brandName+" ("+detailObject.shopName+")");
		// The clinic line is hidden because brand and shop are already joined on the first line.
		tv_map_clinic_name.setVisibility(View.GONE);

		tv_map_clinic_address.setText(detailObject.shopLocation);
	}

	@Override
	protected MarkerOptions getMapMarkerOptions() {
		return new MarkerOptions().position(getObjectLatLng());
	}

	@Override
	protected LatLng getObjectLatLng() {
		return new LatLng(detailObject.latitude, detailObject.longitude);
	}

}
