/*
 * Shows the same parent-held clinic list as markers on a Google map, with a bottom panel for the
 * selected clinic. addMarkerToMap rebuilds markerMap from parent.clinicList on each data update,
 * and that map turns a tapped or nearest marker back into its clinic, kept in focusedClinic. The
 * bottom panel, its star toggle and the detail screen all read focusedClinic, so a marker must be
 * selected before they are used. initView sets parent, which queryData and addMarkerToMap rely on.
 */
package com.dradatro.onepass.page.thmd;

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

public class THMDAppointmentMapFragment extends AbstractBUAppointmentMapFragment implements GoogleMap.OnMarkerClickListener {
    /**
     * Request code for the detail screen opened from the bottom panel; its result is applied only
     * with RESULT_OK.
     */
    public static final int MAP_REQUEST_DETAIL = 26512;

    THMDAppointmentHostFragment parent;

    /**
     * Keys are the markers of the current render; the map is replaced whenever markers are
     * redrawn.
     */
    Map<Marker, THMDClickObject> markerMap;
    @Inject
    User user;
    THMDClickObject focusedClinic;

    private static final String TAG = "THMD MapFragment";

    @Override
    public void initView() {
        parent = (THMDAppointmentHostFragment) getParentFragment();
        doctor_count_view.setVisibility(View.GONE);
    }

    /**
     * Unlike a list row, only clinicId and buId are passed to the detail screen.
     */
    @Override
    public void onBottomClinicContainerClick() {
        Intent i = new Intent(getActivity(), THMDClinicDetailActivity.class);
        i.putExtra("clinicId", focusedClinic.id);
        i.putExtra("buId", 4);
        startActivityForResult(i, MAP_REQUEST_DETAIL);
    }


    @Override
    public void queryData() {
        progressbar.setVisibility(View.VISIBLE);
        vg_bottom_container.setVisibility(View.GONE);
        // The last selected marker gets the unselected icon back and its info window closed before
        // reloading.
        if (lastSelectedMarker != null) {
            lastSelectedMarker.hideInfoWindow();
            lastSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_sub_indicator));
        }

        parent.queryData();
    }

    public void onDataUpdate() {
        progressbar.setVisibility(View.GONE);
        // Markers are drawn only while the fragment is attached to an activity.
        if (getActivity() != null) {
            addMarkerToMap();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MAP_REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
            // The detail screen reports the star state in "isStarred"; a missing extra reads as
            // false, and the panel is redrawn from it.
            focusedClinic.starred = data.getBooleanExtra("isStarred", false);
            updateBottomViewInfo();
        }
    }

    @Override
    public void addMarkerToMap() {
        // Nothing is drawn without a map, and a null list returns before the map or progress state
        // change.
        if(mMap != null) {
            if (parent.clinicList == null)
                return;

            progressbar.setVisibility(View.GONE);
            vg_map_container.setVisibility(View.VISIBLE);
            // Reset because mMap.clear removes the marker it pointed to.
            lastSelectedMarker = null;

            markerMap = new HashMap<Marker, THMDClickObject>();

            mMap.clear();

            for (int i = 0; i < parent.clinicList.size(); i++) {
                LatLng latLong = new LatLng(parent.clinicList.get(i).latitude, parent.clinicList.get(i).longitude);

                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(latLong)
                        .title(parent.clinicList.get(i).name)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_sub_indicator))
                );

                markerMap.put(marker, parent.clinicList.get(i));
            }
        }
    }

    @Override
    public void updateBottomViewOnMarkerClick(Marker newFocusedMarker) {
        vg_bottom_container.setVisibility(View.VISIBLE);
        // A marker not in markerMap gives null here.
        focusedClinic = markerMap.get(newFocusedMarker);

        updateBottomViewInfo();
    }

    private void updateBottomViewInfo() {
        tv_clinic_name.setText(focusedClinic.name);
        tv_clinic_address.setText(focusedClinic.address);

        // The listener is removed first so setting the checked state does not send a request.
        tb_star.setOnCheckedChangeListener(null);
        tb_star.setChecked(focusedClinic.starred);
        tb_star.setTag(focusedClinic);
        // The listener is given the newly requested state, isChecked, so a failure can tell
        // whether the flag still holds it.
        tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((THMDClickObject) buttonView.getTag()).starred = isChecked;
                ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager()
                        .execute(new GeneralApiInterface.LikePartyRequest.Builder("clinic", "thmd", ((THMDClickObject) buttonView.getTag()).id, isChecked).build(getActivity()),
                                "likeParty", -1L, new LikePartyListener((THMDClickObject) buttonView.getTag(), isChecked));            }
        });
        // The star is shown only to a logged-in user.
        if (user.isLoggedIn())
            tb_star.setVisibility(View.VISIBLE);
        else
            tb_star.setVisibility(View.GONE);
    }

    @Override
    public void focusNearest(LatLng latLng) {
        Marker closestMarker = null;
        // -1 marks that no marker has been measured yet, so the first one is always taken.
        float closestDistance = -1;

        for (Map.Entry<Marker, THMDClickObject> entry : markerMap.entrySet()) {
            float distance;
            Location clinicLocation = new Location("clinicLocation");
            clinicLocation.setLatitude(entry.getKey().getPosition().latitude);
            clinicLocation.setLongitude(entry.getKey().getPosition().longitude);
            if (mMap.getMyLocation() != null) {
                distance = clinicLocation.distanceTo(mMap.getMyLocation());
            } else {
                Location myLocation = new Location("myLocation");
                myLocation.setLatitude(latLng.latitude);
                myLocation.setLongitude(latLng.longitude);
                distance = clinicLocation.distanceTo(myLocation);
            }

            if (closestDistance == -1 || distance < closestDistance) {
                closestMarker = entry.getKey();
                closestDistance = distance;
            }
        }
        if (closestMarker != null)
            onNewMarker(closestMarker);
    }
    /**
     * Holds the clinic and the starred state the request asked for.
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
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "like party fail");
            // The flag is reverted only if it still equals the requested state, so a later tap is
            // not overwritten. For example, a request for true fails after the user has untapped
            // to false, so the flag stays false. The panel is redrawn only if this clinic is still
            // focused.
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
            Log.v("Anna", "like party Success");
        }
    }
}
