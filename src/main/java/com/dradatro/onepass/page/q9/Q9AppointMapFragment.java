/*
 * Shows the Q9 clinic list of the parent Q9AppointmentHostFragment as map markers. queryData hides
 * the current selection and asks the parent to fetch. The parent calls onDataUpdate, which redraws
 * every marker from parent.clinicList and records in markerMap which clinic each marker stands
 * for. A marker click fills the bottom panel from focusedClinic, and a tap on that panel opens
 * clinic detail, whose result updates the star. The star toggle updates the clinic at once and
 * sends a like request, which is undone if the request fails.
 */
package com.dradatro.onepass.page.q9;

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

public class Q9AppointMapFragment extends AbstractBUAppointmentMapFragment implements
        GoogleMap.OnMarkerClickListener {
    private static final String TAG = "THMD MapFragment";

    /**
     * The host fragment also checks this request code and forwards a RESULT_OK result to this
     * fragment's onActivityResult.
     */
    public static final int MAP_REQUEST_DETAIL = 26512;

    /**
     * Set when a marker is clicked. It is read by the bottom panel, the detail launch and the
     * detail result, so it is null until the first marker click.
     */
    THMDClickObject focusedClinic;
    Q9AppointmentHostFragment parent;

    @Inject
    User user;

    @Override
    public void initView() {
        // The cast throws if this fragment is placed under any other parent type.
        parent = (Q9AppointmentHostFragment) getParentFragment();
        doctor_count_view.setVisibility(View.GONE);
    }

    @Override
    public void onBottomClinicContainerClick() {
        Intent i = new Intent(getActivity(), Q9ClinicDetailActivity.class);
        i.putExtra("clinicId", focusedClinic.id);
        i.putExtra("buId", 10);
        // The detail screen's answer comes back through onActivityResult, where it updates the
        // starred flag.
        startActivityForResult(i,MAP_REQUEST_DETAIL);
    }

    @Override
    public void queryData() {
        progressbar.setVisibility(View.VISIBLE);
        vg_bottom_container.setVisibility(View.GONE);
        // The previous selection is reset to the plain icon and the panel is hidden before the new
        // data arrives.
        if (lastSelectedMarker != null) {
            lastSelectedMarker.hideInfoWindow();
            lastSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_sub_indicator));
        }
        // The parent runs the request and calls onDataUpdate here when it succeeds or fails, if
        // the map is the presented view.
        parent.queryData();
    }


    public void onDataUpdate() {
        progressbar.setVisibility(View.GONE);
        // When the fragment is detached, getActivity is null, so marker drawing is skipped.
        if(getActivity()!=null){
        addMarkerToMap();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == MAP_REQUEST_DETAIL && resultCode == Activity.RESULT_OK){

            // The detail screen reports the clinic's star state in "isStarred", defaulting to
            // false.
            focusedClinic.starred = data.getBooleanExtra("isStarred",false);
            updateBottomViewInfo();

        }
    }



    /**
     * Rebuilt from scratch by each addMarkerToMap call. Its keys are the Marker objects returned
     * by addMarker, so only markers from the latest redraw can be looked up.
     */
    Map<Marker, THMDClickObject> markerMap;

    @Override
    public void addMarkerToMap() {
        // With no map yet or no clinic data, the existing markers and selection are left
        // untouched.
        if (mMap == null || parent.clinicList == null) {
            return;
        }
        progressbar.setVisibility(View.GONE);
        vg_map_container.setVisibility(View.VISIBLE);
        // The selection, the marker map and the map's markers are all cleared together, so no
        // stale marker stays selectable.
        lastSelectedMarker = null;
        markerMap = new HashMap<Marker, THMDClickObject>();
        mMap.clear();
        for(int i = 0 ;i < parent.clinicList.size() ;i ++){
            LatLng latLong = new LatLng(parent.clinicList.get(i).latitude, parent.clinicList.get(i).longitude);
            Marker marker = mMap.addMarker(new MarkerOptions().position(latLong)
                    .title(parent.clinicList.get(i).name)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_sub_indicator)));
            markerMap.put(marker, parent.clinicList.get(i));
        }
    }

    @Override
    public void updateBottomViewOnMarkerClick(Marker newFocusedMarker) {
        vg_bottom_container.setVisibility(View.VISIBLE);

        focusedClinic = markerMap.get(newFocusedMarker);

        updateBottomViewInfo();
    }

    private void updateBottomViewInfo() {
        tv_clinic_name.setText(focusedClinic.name);
        tv_clinic_address.setText(focusedClinic.address);
        // The listener is detached before setChecked, so setting the state from the model doesn't
        // send a like request. It is reattached afterwards.
        tb_star.setOnCheckedChangeListener(null);
        tb_star.setChecked(focusedClinic.starred);
        // The tag pins the clinic being shown, so a later toggle acts on that clinic. On toggle
        // the flag is changed at once, then a "clinic"/"qosc" like request carries the id and new
        // state, and LikePartyListener keeps both for a rollback.
        tb_star.setTag(focusedClinic);
        tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((THMDClickObject) buttonView.getTag()).starred = isChecked;
                ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager()
                        .execute(
                                new GeneralApiInterface.LikePartyRequest.Builder("clinic", "qosc",
                                        ((THMDClickObject) buttonView.getTag()).id, isChecked)
                                        .build(getActivity()), "likeParty", -1L,
                                new LikePartyListener((THMDClickObject) buttonView.getTag(), isChecked));
            }
        });
        // The star is only offered to a logged-in user.
        if (user.isLoggedIn()) {
            tb_star.setVisibility(View.VISIBLE);
        } else {
            tb_star.setVisibility(View.GONE);
        }
    }


    /**
     * Remembers which clinic and which requested state a like request was for, so a failure can
     * undo exactly that change.
     */
    private class LikePartyListener extends
            AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {
        private final THMDClickObject clinic;
        private final boolean starred;

        LikePartyListener(THMDClickObject clinic, boolean starred) {
            this.clinic = clinic;
            this.starred = starred;
        }

        @Override
        public void onRequestSuccess(GeneralApiInterface.LikePartyRequest.Response result) {
            Log.v("Anna", "like party Success");

        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "like party fail");
            // The undo applies only if the flag still holds the state this request set. Example:
            // the user stars a clinic (true), then unstars it before the first request fails. The
            // flag is false, not true, so the newer choice stays.
            if (clinic.starred == starred) {
                clinic.starred = !starred;
                // The panel is redrawn only if the rolled-back clinic is still the one shown.
                if (clinic == focusedClinic) {
                    updateBottomViewInfo();
                }
            }
            return false;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }
    }


    @Override
    public void focusNearest(LatLng latLng) {
        Marker focus_marker = null;
        // prefer google map's own location, fall back to the given position
        Location myLocation = null;
        // -1 means no distance has been seen yet; real distances are never negative.
        float minimun_distance = -1;
        for (Map.Entry<Marker, THMDClickObject> marker : markerMap.entrySet()) {
            Location locationA = new Location("clinicLocation");
            locationA.setLatitude(marker.getKey().getPosition().latitude);
            locationA.setLongitude(marker.getKey().getPosition().longitude);
            float distance = 0;
            if (mMap.getMyLocation() != null) {
                distance = locationA.distanceTo(mMap.getMyLocation());
            } else {
                myLocation = new Location("myLocation");
                myLocation.setLatitude(latLng.latitude);
                myLocation.setLongitude(latLng.longitude);
                distance = locationA.distanceTo(myLocation);
            }
            // The first entry seeds the minimum and only a strictly smaller distance replaces it.
            // Example: distances 500, 120, 300 pick the 120 m marker.
            if (minimun_distance == -1) {
                minimun_distance = distance;
                focus_marker = marker.getKey();
            } else {
                if (distance < minimun_distance) {
                    minimun_distance = distance;
                    focus_marker = marker.getKey();
                }
            }
        }
        // An empty markerMap leaves focus_marker null, so no marker gets focus.
        if (focus_marker != null) {
            onNewMarker(focus_marker);
        }
    }

}
