/*
 * Shows a clinic on the shared map screen: onCreate parses the clinic JSON from
 * THMDClinicDetailActivity and fills the labels, and the map hooks build the marker from that
 * clinic's latitude and longitude.
 */
package com.dradatro.onepass.page.thmd;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.dradatro.onepass.abstractclass.AbstractBUDetailMapActivity;
import com.dradatro.onepass.model.thmd.THMDClinicDetailObject;

import roboguice.inject.InjectExtra;

public class THMDClinicDetailMapActivity extends AbstractBUDetailMapActivity {

    @InjectExtra("clinicJson") String clinicJson;
    THMDClinicDetailObject clinicDetailObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two map hooks below read this object.
        clinicDetailObject = new Gson().fromJson(clinicJson, THMDClinicDetailObject.class);

        tv_map_doctor_name.setText(clinicDetailObject.name);
        // A clinic has no separate clinic-name line, so its name goes into the doctor-name label
        // instead.
        tv_map_clinic_name.setVisibility(View.GONE);
        tv_map_clinic_address.setText(clinicDetailObject.address);
    }


    @Override
    protected MarkerOptions getMapMarkerOptions() {
        return new MarkerOptions().position(getObjectLatLng());
    }

    @Override
    protected LatLng getObjectLatLng() {
        return new LatLng(clinicDetailObject.latitude, clinicDetailObject.longitude);
    }
}
