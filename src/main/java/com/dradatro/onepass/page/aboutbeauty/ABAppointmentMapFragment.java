/*
 * Shows the parent host fragment's brands as map markers and fills a bottom panel with the tapped
 * or nearest brand. queryData resets the selection and asks the parent for data, and onDataUpdate
 * then rebuilds the markers from parent.brandList. markerMap links each Marker back to its
 * ABBrandObject, and both marker clicks and focusNearest look brands up through it. focusedClinic
 * is the brand shown in the panel. The detail screen and the star toggle both write its starred
 * flag, and LikePartyListener sets the flag back when a like request fails.
 */
package com.dradatro.onepass.page.aboutbeauty;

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
import com.dradatro.onepass.model.aboutbeauty.ABBrandObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.util.HashMap;
import java.util.Map;

public class ABAppointmentMapFragment extends AbstractBUAppointmentMapFragment implements GoogleMap.OnMarkerClickListener{

    private static final String TAG = "AB MapFragment";
    /**
     * Request code for the brand detail screen, checked in onActivityResult to copy the star state
     * it returns back onto focusedClinic.
     */
    public static final int MAP_REQUEST_DETAIL = 26512;

    @Inject
    User user;

    ABAppointmentHostFragment parent;
    Map<Marker, ABBrandObject> markerMap;
    ABBrandObject focusedClinic;

    @Override
    public void initView() {
        // The parent must be an ABAppointmentHostFragment, because its brandList and queryData
        // drive the markers; any other parent fails this cast.
        parent = (ABAppointmentHostFragment) this.getParentFragment();

        doctor_count_view.setVisibility(View.GONE);
    }



    @Override
    public void onBottomClinicContainerClick() {
        // Reads focusedClinic, which updateBottomViewOnMarkerClick sets. clinicId is sent as a
        // string of brandId, and the result comes back to onActivityResult under
        // MAP_REQUEST_DETAIL.
        Intent i = new Intent(getActivity(), ABBrandDetailActivity.class);
        i.putExtra("buId", 2);
        i.putExtra("allowBooking", focusedClinic.allowBooking);
        i.putExtra("clinicId", ""+focusedClinic.brandId);
        startActivityForResult(i, MAP_REQUEST_DETAIL);
    }

    @Override
    public void queryData() {
        progressbar.setVisibility(View.VISIBLE);
        vg_bottom_container.setVisibility(View.GONE);
        // Puts the previously selected marker back to the default icon and closes its info window
        // before the reload.
        if (lastSelectedMarker != null) {
            lastSelectedMarker.hideInfoWindow();
            lastSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_sub_indicator));
        }
        parent.queryData();
    }

    public void onDataUpdate() {
        progressbar.setVisibility(View.GONE);
        // Markers are drawn only while the fragment is attached to an activity, since data can
        // arrive after it has been detached.
        if (this.getActivity() != null) {
            addMarkerToMap();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The detail screen reports the star state it ended with, and the panel is redrawn so the
        // toggle matches it without sending a new like request.
        if(requestCode==MAP_REQUEST_DETAIL && resultCode==Activity.RESULT_OK){
            focusedClinic.starred = data.getBooleanExtra("isStarred", false);
            updateBottomViewInfo();
        }
    }

    @Override
    public void addMarkerToMap(){

        if(mMap!=null && parent.brandList!=null) {
            progressbar.setVisibility(View.GONE);
            vg_map_container.setVisibility(View.VISIBLE);

            // empty all markers stored and lastSelectedMarker
            lastSelectedMarker =null;
            markerMap = new HashMap<>();
            mMap.clear();
            // create MarkerOptions with the icon shared by every clinic
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_sub_indicator));

            // One MarkerOptions is reused. Each addMarker call takes the position and title set
            // just before it, so every marker gets its own brand's place and shop name.
            for (int i = 0; i < parent.brandList.size(); i++) {
                LatLng latLong = new LatLng(parent.brandList.get(i).latitude, parent.brandList.get(i).longitude);

                // Create new marker
                Marker marker = mMap.addMarker(
                        markerOptions
                                .position(latLong)
                                .title(parent.brandList.get(i).shopName)
                );
                // Connect to data
                markerMap.put(marker, parent.brandList.get(i));
            }
        }
    }

    @Override
    public void updateBottomViewOnMarkerClick(Marker newFocusedMarker) {
        vg_bottom_container.setVisibility(View.VISIBLE);
        // Looks up the brand by the Marker object that addMarkerToMap stored as the key.
        focusedClinic = markerMap.get(newFocusedMarker);
        updateBottomViewInfo();

    }

    private void updateBottomViewInfo(){
        // put information in the bottom
        tv_clinic_name.setText(focusedClinic.brandName
                + "\n("+focusedClinic.shopName+")");

        tv_clinic_address.setText(focusedClinic.address);


        // The listener is removed before setChecked, so showing a brand's saved state does not
        // fire a like request. The tag holds the brand, so the new listener acts on the brand that
        // was shown when it was attached.
        tb_star.setOnCheckedChangeListener(null);
        tb_star.setChecked(focusedClinic.starred);
        tb_star.setTag(focusedClinic);
        // A toggle updates starred at once and then sends the like request. The brand and the new
        // value go to LikePartyListener so that a failure can undo just that change.
        tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ((ABBrandObject) compoundButton.getTag()).starred = isChecked;
                ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
                        new GeneralApiInterface.LikePartyRequest.Builder("brand", "ab", ""+((ABBrandObject)compoundButton.getTag()).brandId, isChecked).build(getActivity()),
                        "likeParty", -1L,
                        new LikePartyListener((ABBrandObject) compoundButton.getTag(), isChecked));
            }
        });

        // if user is logged in, show the star, else do not show
        if (user.isLoggedIn()) {
            tb_star.setVisibility(View.VISIBLE);
        } else {
            tb_star.setVisibility(View.GONE);
        }
    }

    @Override
    public void focusNearest(LatLng latLng) {
        Marker closestMarker = null;
        float closestDistance=-1; // for not initializing the closestDistance, please note here the distance can not be negative
        // Loop through markerMap to get a marker that is closest to my current Location
        for (Map.Entry<Marker, ABBrandObject> entry : markerMap.entrySet()) {
            Location clinicLocation = new Location("clinicLocation");
            clinicLocation.setLatitude(entry.getKey().getPosition().latitude);
            clinicLocation.setLongitude(entry.getKey().getPosition().longitude);
            float distance;
            // When the device location is known it is used for every marker, and latLng is then
            // ignored.
            if(mMap.getMyLocation()!=null) { // if i have my location, distance between my location and the clinic
                distance = clinicLocation.distanceTo(mMap.getMyLocation());
            }else{ // else , distance between my target selection and the clinic
                Location myLocation = new Location("myLocation");
                myLocation.setLatitude(latLng.latitude);
                myLocation.setLongitude(latLng.longitude);
                distance = clinicLocation.distanceTo(myLocation);
            }
            // Example: distances of 300 m, 120 m and 500 m in loop order keep 300, then 120, then
            // stay at 120 against 500, so the 120 m marker is focused.
            if(closestDistance==-1 || distance < closestDistance){ // set first one as default , and update if distance is smaller
                closestDistance = distance;
                closestMarker = entry.getKey();
            }
        }
        // An empty markerMap leaves closestMarker null, and nothing is focused.
        if(closestMarker!=null) {
            onNewMarker(closestMarker);
        }
    }

    /**
     * On failure the brand's starred flag and the star toggle are set back.
     */
    private class LikePartyListener extends AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {
        private final ABBrandObject clinic;
        private final boolean starred;

        LikePartyListener(ABBrandObject clinic, boolean starred) {
            this.clinic = clinic;
            this.starred = starred;
        }
        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Robin", "like party fail");
            // Reverts only while the flag still holds the value this request set, so a newer
            // toggle by the user is kept. Redrawing the panel reapplies the flag with the listener
            // detached, so the undo sends no request.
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
            Log.v("Robin","like party Success");
        }
    }

}
