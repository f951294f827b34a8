/*
 * Shows one appointment on a map. It decodes the injected "objectJson" extra into a detail object,
 * fills the inherited doctor, clinic and address text views, and supplies the marker position from
 * the object's latitude and longitude.
 */
package com.dradatro.onepass.page.drvio;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.dradatro.onepass.abstractclass.AbstractBUDetailMapActivity;
import com.dradatro.onepass.model.drvio.DrVioAppointmentDetailObject;

import roboguice.inject.InjectExtra;

public class DrVioAppointmentDetailMapActivity extends AbstractBUDetailMapActivity {

	@InjectExtra("objectJson")
	String objectJson;

	DrVioAppointmentDetailObject detailObject;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// getObjectLatLng and getMapMarkerOptions both read detailObject, so it must be decoded
		// before either of them is used.
		detailObject = new Gson().fromJson(objectJson, DrVioAppointmentDetailObject.class);
		tv_map_doctor_name.setText(detailObject.doctorName);
		tv_map_clinic_name.setText(detailObject.clinicName);
		tv_map_clinic_address.setText(detailObject.address);
	}

	@Override
	protected MarkerOptions getMapMarkerOptions() {
		// The marker carries only a position, with no title or snippet.
		return new MarkerOptions().position(getObjectLatLng());
	}

	@Override
	protected LatLng getObjectLatLng() {
		return	new LatLng(detailObject.latitude, detailObject.longitude);
	}
	
}
