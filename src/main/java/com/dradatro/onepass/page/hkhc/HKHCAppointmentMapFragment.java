/*
 * Shows the host fragment's clinics as markers on a Google map, with a bottom panel for the clinic
 * behind the selected marker. addMarkerToMap rebuilds every marker and markerMap, which links each
 * marker back to its clinic. A marker click or focusNearest sets focusedClinic, which
 * updateBottomViewInfo then shows. queryData clears the current selection and asks the host to
 * load, and onDataUpdate redraws the markers once data is in. The star toggle updates the clinic
 * at once, and a failed request undoes the change only if the user has not toggled it again.
 */
package com.dradatro.onepass.page.hkhc;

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
import com.dradatro.onepass.model.hkhc.HKHCBrandObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.util.HashMap;
import java.util.Map;

public class HKHCAppointmentMapFragment extends AbstractBUAppointmentMapFragment implements GoogleMap.OnMarkerClickListener {
    /**
     * Request code for the detail screen; only a RESULT_OK reply carrying isStarred is copied back
     * into the focused clinic.
     */
    public static final int MAP_REQUEST_DETAIL = 26512;
    private static final String TAG = "HKHC MapFragment";
    HKHCAppointmentHostFragment parent;
    @Inject
    User user;
    /**
     * Rebuilt by each addMarkerToMap and null until the first build; the marker-click and
     * focusNearest paths read it.
     */
    Map<Marker, BaseClinicObject> markerMap;
    /**
     * Clinic shown in the bottom panel; the panel click and onActivityResult both assume a marker
     * has set it.
     */
    BaseClinicObject focusedClinic;

    @Override
    public void initView() {
        parent = (HKHCAppointmentHostFragment) getParentFragment();
        doctor_count_view.setVisibility(View.GONE);
    }

    @Override
    public void onBottomClinicContainerClick() {
        Intent i = new Intent(getActivity(), HKHCClinicDetailActivity.class);
        // Unlike the list screen, only the id and business id are passed, without the booking flag
        // or the clinic JSON.
        i.putExtra("clinicId", focusedClinic.id);
        i.putExtra("buId", 5);
        startActivityForResult(i, MAP_REQUEST_DETAIL);
    }

    @Override
    public void queryData() {
        progressbar.setVisibility(View.VISIBLE);
        vg_bottom_container.setVisibility(View.GONE);

        // Resets the previously selected marker's info window and icon, since the bottom panel is
        // hidden while reloading.
        if (lastSelectedMarker != null) {
            lastSelectedMarker.hideInfoWindow();
            lastSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_sub_indicator));
        }
        parent.queryData();
    }

    public void onDataUpdate() {
        progressbar.setVisibility(View.GONE);
        // Skips drawing when the fragment is not attached to an activity.
        if (getActivity() != null) {
            addMarkerToMap();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MAP_REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
            // Defaults to unstarred if the detail screen returns no isStarred extra.
            focusedClinic.starred = data.getBooleanExtra("isStarred", false);
            updateBottomViewInfo();
        }
    }

    @Override
    public void addMarkerToMap() {

        // Needs both a ready map and a loaded list; otherwise nothing changes and the old markers
        // stay.
        if (mMap != null && parent.clinicList != null) {
            progressbar.setVisibility(View.GONE);
            vg_map_container.setVisibility(View.VISIBLE);
            // Drops the selection, the marker lookup and every drawn marker together, so markerMap
            // only ever holds markers that are on the map.
            lastSelectedMarker = null;
            markerMap = new HashMap<>();
            mMap.clear();

            for (int i = 0; i < parent.clinicList.size(); i++) {
                // Coordinates and title are read through an HKHCBrandObject cast, so the shared
                // list must hold that type.
                LatLng latLong = new LatLng(((HKHCBrandObject) parent.clinicList.get(i)).latitude, ((HKHCBrandObject) parent.clinicList.get(i)).longitude);
                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(latLong)
                        .title(((HKHCBrandObject) parent.clinicList.get(i)).name)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_sub_indicator)));
                markerMap.put(marker, parent.clinicList.get(i));
            }
        }
    }

    @Override
    public void updateBottomViewOnMarkerClick(Marker newFocusedMarker) {
        vg_bottom_container.setVisibility(View.VISIBLE);

        // A marker that is not in markerMap gives null here.
        focusedClinic = markerMap.get(newFocusedMarker);

        updateBottomViewInfo();
    }

    private void updateBottomViewInfo() {
        tv_clinic_name.setText(focusedClinic.name);
        tv_clinic_address.setText(focusedClinic.address);

        // The listener is removed before setChecked so that showing a clinic's saved state does
        // not send a like request.
        tb_star.setOnCheckedChangeListener(null);
        tb_star.setChecked(focusedClinic.starred);
        tb_star.setTag(focusedClinic);
        tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ((BaseClinicObject) compoundButton.getTag()).starred = b;
                ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new GeneralApiInterface.LikePartyRequest.Builder("clinic", "hkhc",
                        ((BaseClinicObject) compoundButton.getTag()).id, b).build(getActivity()), "likeParty", -1L, new LikePartyListener((BaseClinicObject) compoundButton.getTag(), b));

            }
        });
        // Star toggle is hidden for signed-out users.
        if (user.isLoggedIn()) {
            tb_star.setVisibility(View.VISIBLE);
        } else {
            tb_star.setVisibility(View.GONE);
        }
    }

    /**
     * Measures from the map's own location fix if there is one, otherwise from the given point,
     * and keeps the marker with the strictly smallest distance; the -1 sentinel takes the first
     * entry. For distances 300, 120 and 120 m, the first 120 m marker in hash-map order wins.
     */
    @Override
    public void focusNearest(LatLng latLng) {
        Marker closestMarker = null;
        float closestDistance = -1;
        for (Map.Entry<Marker, BaseClinicObject> entry : markerMap.entrySet()) {
            Location clinicLocation = new Location("clinicLocation");
            clinicLocation.setLatitude(entry.getKey().getPosition().latitude);
            clinicLocation.setLongitude(entry.getKey().getPosition().longitude);

            float distance;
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
        // An empty markerMap leaves closestMarker null, and nothing is focused.
        if (closestMarker != null) {
            onNewMarker(closestMarker);
        }
    }

    /**
     * Completion handler for the bottom panel's like request, holding the clinic and the value
     * that was sent.
     */
    private class LikePartyListener extends AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {
        private final BaseClinicObject clinic;
        private final boolean starred;

        LikePartyListener(BaseClinicObject clinic, boolean starred) {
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
            // Reverts only if the flag still equals the sent value. For example, if the user stars
            // (true) and then unstars (false), and the first request fails, the flag is already
            // false and is left alone.
            if (clinic.starred == starred) {
                clinic.starred = !starred;
                // Redraws the panel only if the failed clinic is still the one shown.
                if (clinic == focusedClinic) {
                    updateBottomViewInfo();
                }
            }
            return false;
        }

        @Override
        public void onRequestSuccess(final GeneralApiInterface.LikePartyRequest.Response result) {
            Log.v("Anna", "like party Success");
        }
    }

}
