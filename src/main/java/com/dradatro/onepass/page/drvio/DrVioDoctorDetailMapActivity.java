/*
 * Places a DrVio doctor's clinic on the base class's map screen. It decodes the doctor JSON extra
 * written by DrVioDoctorDetailActivity and shows the doctor's name together with the nested
 * clinic's name and address. The marker goes at the clinic's coordinates, because the doctor
 * object carries none of its own.
 */
package com.dradatro.onepass.page.drvio;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.dradatro.onepass.abstractclass.AbstractBUDetailMapActivity;
import com.dradatro.onepass.model.drvio.DrVioDoctorDetailObject;

import roboguice.inject.InjectExtra;

public class DrVioDoctorDetailMapActivity extends AbstractBUDetailMapActivity {

    @InjectExtra("doctorJson")
    String doctorJson;

    DrVioDoctorDetailObject doctorDetailObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required and must be Gson JSON of DrVioDoctorDetailObject, with a non-null
        // clinic, because every line below reads doctorDetailObject.clinic.
        doctorDetailObject = new Gson().fromJson(doctorJson, DrVioDoctorDetailObject.class);

        Log.d("aaaaaaa",doctorDetailObject.name + "  "+doctorDetailObject.clinic.latitude + "  "+doctorDetailObject.clinic.longitude);
        tv_map_doctor_name.setText(doctorDetailObject.name);
        tv_map_clinic_name.setText(doctorDetailObject.clinic.name);
        tv_map_clinic_address.setText(doctorDetailObject.clinic.address);
    }

    @Override
    protected MarkerOptions getMapMarkerOptions() {
        Log.d("aaaaaaa","sssssss");
        // The marker only sets a position, taken from getObjectLatLng.
        return new MarkerOptions()
                .position(getObjectLatLng());
    }

    @Override
    protected LatLng getObjectLatLng() {
        Log.d("aaaaaaa", "zzzzzzzz");
        Log.d("aaaaaaa",doctorDetailObject.name + "  "+doctorDetailObject.clinic.latitude + "  "+doctorDetailObject.clinic.longitude);
        // Uses the nested clinic's latitude and longitude.
        return new LatLng(doctorDetailObject.clinic.latitude, doctorDetailObject.clinic.longitude);
    }
}
