/*
 * Shows one brand's location on a map from the brand object passed in as JSON: onCreate parses it
 * and fills the name and address labels, and the marker options and position requested by the base
 * class are built from its latitude and longitude.
 */
package com.dradatro.onepass.page.aboutbeauty;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.dradatro.onepass.abstractclass.AbstractBUDetailMapActivity;
import com.dradatro.onepass.model.aboutbeauty.ABBrandObject;

import roboguice.inject.InjectExtra;

public class ABBrandDetailMapActivity extends AbstractBUDetailMapActivity {


    @InjectExtra("objectJson")
    String objectJson;
    ABBrandObject detailObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Parsed before any label is set; both getters below also read this object.
        detailObject = new Gson().fromJson(objectJson, ABBrandObject.class);
        tv_map_doctor_name.setText(detailObject.brandName + " (" + detailObject.shopName + ")");
        tv_map_clinic_name.setVisibility(View.GONE);
        tv_map_clinic_address.setText(detailObject.address);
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
