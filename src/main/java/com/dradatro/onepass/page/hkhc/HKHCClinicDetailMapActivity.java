/*
 * Shows a clinic on a map. The clinic arrives as JSON in the clinicJson extra and is parsed in
 * onCreate. It supplies the name and address labels and the coordinates the base map activity uses
 * for its marker.
 */
package com.dradatro.onepass.page.hkhc;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.dradatro.onepass.abstractclass.AbstractBUDetailMapActivity;
import com.dradatro.onepass.model.general.BaseClinicObject;

import roboguice.inject.InjectExtra;

public class HKHCClinicDetailMapActivity extends AbstractBUDetailMapActivity {
    @InjectExtra("clinicJson")
    String clinicJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clinicDetailObject = new Gson().fromJson(clinicJson, BaseClinicObject.class);
        tv_map_doctor_name.setText(clinicDetailObject.name);
        // The clinic's name already fills the doctor-name label, so the separate clinic-name label
        // is hidden.
        tv_map_clinic_name.setVisibility(View.GONE);
        tv_map_clinic_address.setText(clinicDetailObject.address);
    }

    @Override
    protected MarkerOptions getMapMarkerOptions() {
        return new MarkerOptions()
                .position(getObjectLatLng());
    }

    @Override
    protected LatLng getObjectLatLng() {
        return new LatLng(clinicDetailObject.latitude, clinicDetailObject.longitude);
    }

    BaseClinicObject clinicDetailObject;
}
