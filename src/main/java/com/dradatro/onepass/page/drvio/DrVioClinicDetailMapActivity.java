/*
 * Places a DrVio clinic on the base class's map screen. It decodes the clinic JSON extra written
 * by DrVioClinicDetailActivity, fills in the name and address, hides the separate clinic-name
 * line, and supplies the clinic's coordinates for the marker.
 */
package com.dradatro.onepass.page.drvio;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.dradatro.onepass.abstractclass.AbstractBUDetailMapActivity;
import com.dradatro.onepass.model.drvio.DrVioClinicDetailObject;

import roboguice.inject.InjectExtra;

public class DrVioClinicDetailMapActivity extends AbstractBUDetailMapActivity{

    @InjectExtra("clinicJson")
    String clinicJson;

    DrVioClinicDetailObject clinicDetailObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The extra is required and must be Gson JSON of DrVioClinicDetailObject, or the fields
        // below have nothing to read.
        clinicDetailObject = new Gson().fromJson(clinicJson, DrVioClinicDetailObject.class);
        tv_map_doctor_name.setText(clinicDetailObject.name);
        // The clinic name is already shown in the doctor-name slot, so the second name line is
        // hidden.
        tv_map_clinic_name.setVisibility(View.GONE);
        tv_map_clinic_address.setText(clinicDetailObject.address);
    }

    @Override
    protected MarkerOptions getMapMarkerOptions() {
        // The marker only sets a position, taken from getObjectLatLng.
        return new MarkerOptions()
                .position(getObjectLatLng());
    }

    @Override
    protected LatLng getObjectLatLng() {
        return new LatLng(clinicDetailObject.latitude, clinicDetailObject.longitude);
    }
}
