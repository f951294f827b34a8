/*
 * Shows the shops held by the parent location host fragment as markers on a Google map, with a
 * bottom panel for the shop whose marker was last picked. A refresh goes through queryData, which
 * hands the request to the parent. addMarkerToMap then reads the parent's brandList and rebuilds
 * the marker-to-shop map that marker clicks and focusNearest look up. The focused shop is shared
 * by the bottom panel, the detail screen launched from it and the star toggle, and a failed like
 * request rolls back the local starred flag. initView has to run before any query, because it sets
 * the parent reference that every later step reads.
 */
package com.dradatro.onepass.page.hko;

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
import com.dradatro.onepass.network.HKOApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.util.HashMap;
import java.util.Map;

public class HKOMapFragment extends AbstractBUAppointmentMapFragment implements GoogleMap.OnMarkerClickListener{

    private static final String TAG = "AB MapFragment";
    /**
     * Request code that ties the detail screen's result back to onActivityResult, which ignores
     * other codes.
     */
    public static final int MAP_REQUEST_DETAIL = 26512;

    @Inject
    User user;

    /**
     * Set in initView from the enclosing fragment. Its brandList is the source of every marker,
     * and its queryData does the actual reload.
     */
    HKOLocationHostFragment parent;
    /**
     * Null until the first successful addMarkerToMap, and replaced by a new map on each rebuild.
     */
    Map<Marker,ABBrandObject> markerMap;
    /**
     * Shop shown in the bottom panel, read by the detail launch, the detail result and the
     * like-failure rollback.
     */
    ABBrandObject focusedClinic;

    @Override
    public void initView() {
        // The cast requires this fragment to be nested inside an HKOLocationHostFragment; any
        // other parent throws ClassCastException here.
        parent = (HKOLocationHostFragment)getParentFragment();
        //hide blue bar
        doctor_count_view.setVisibility(View.GONE);
    }

    @Override
    public void onBottomClinicContainerClick() {
        // The result of the detail screen comes back through onActivityResult under
        // MAP_REQUEST_DETAIL.
        Intent i = new Intent(getActivity(), HKOLocationBrandDetailActivity.class);
        // A fixed id of 7 is sent under "buId"; the search result screen sends the same value.
        i.putExtra("buId", 7);
        // The numeric shop id is turned into a String by concatenating it with "", and sent under
        // "clinicId".
        i.putExtra("clinicId", "" + focusedClinic.shopId);
        startActivityForResult(i,MAP_REQUEST_DETAIL);
    }

    @Override
    public void queryData() {
        // Shows the spinner and hides the bottom panel while the parent reloads; onDataUpdate and
        // addMarkerToMap hide the spinner again.
        progressbar.setVisibility(View.VISIBLE);
        vg_bottom_container.setVisibility(View.GONE);
        // Puts the previously picked marker back to the plain indicator icon and closes its info
        // window, so no marker looks selected during the reload.
        if(lastSelectedMarker != null){
            lastSelectedMarker.hideInfoWindow();
            lastSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_sub_indicator));
        }
        parent.queryData();
    }

    public void onDataUpdate(){
        progressbar.setVisibility(View.GONE);
        // Skips drawing when the fragment is no longer attached to an activity, since the data can
        // arrive after detachment.
        if(getActivity() != null) {
            addMarkerToMap();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == MAP_REQUEST_DETAIL && resultCode == Activity.RESULT_OK){
            // Copies the star state returned by the detail screen, which defaults to false when
            // the extra is missing, then redraws the panel so the toggle matches.
            focusedClinic.starred = data.getBooleanExtra("isStarred",false);
            updateBottomViewInfo();
        }
    }

    @Override
    public void addMarkerToMap(){
        // Does nothing until both the map and the parent's list exist; the spinner is left as it
        // is in that case.
        if(mMap!= null && parent.brandList != null) {
            progressbar.setVisibility(View.GONE);
            vg_map_container.setVisibility(View.VISIBLE);
            // The old selection is dropped because mMap.clear() below removes every marker,
            // including the one it pointed to.
            lastSelectedMarker = null;
            markerMap = new HashMap<>();
            mMap.clear();
            // Each shop becomes one marker at its own latitude and longitude, titled with its shop
            // name. Two shops at the same spot give two overlapping markers.
            for (int i = 0; i < parent.brandList.size(); i++) {
                LatLng latLong = new LatLng(parent.brandList.get(i).latitude, parent.brandList.get(i).longitude);
                Marker marker = mMap.addMarker(new MarkerOptions()
                                .position(latLong)
                                .title(parent.brandList.get(i).shopName)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_sub_indicator))
                );
                markerMap.put(marker, parent.brandList.get(i));
            }
        }
    }

    @Override
    public void updateBottomViewOnMarkerClick(Marker newFocusedMarker) {
        // Reveals the bottom panel and makes the clicked marker's shop the focused one.
        vg_bottom_container.setVisibility(View.VISIBLE);
        focusedClinic = markerMap.get(newFocusedMarker);
        updateBottomViewInfo();

    }

    private void updateBottomViewInfo(){
        tv_clinic_name.setText(focusedClinic.brandName+"\n("+focusedClinic.shopName+")");
        tv_clinic_address.setText(focusedClinic.address);
        // The listener is removed before setChecked, so loading the stored state does not send a
        // like request.
        tb_star.setOnCheckedChangeListener(null);
        tb_star.setChecked(focusedClinic.starred);
        // The tag keeps the shop that was bound, so the listener acts on the shop that was on
        // screen when it was set.
        tb_star.setTag(focusedClinic);
        // Each toggle sends a like request for the shop stored in the button's tag. Success and
        // failure are only logged.
        tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ((ABBrandObject) compoundButton.getTag()).starred = b;
                ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new HKOApiInterface.HKOLikePartyRequest.Builder(""+((ABBrandObject)compoundButton.getTag()).shopId,b).build(getActivity()),"hkolikeParty", -1L,new LikePartyListener((ABBrandObject) compoundButton.getTag(), b));
            }
        });
        // Only logged-in users are offered the star toggle.
        if(user.isLoggedIn()) tb_star.setVisibility(View.VISIBLE);
        else tb_star.setVisibility(View.GONE);
    }

    @Override
    public void focusNearest(LatLng latlng){

        // A linear scan keeps the marker with the smallest distance. -1 marks that no distance has
        // been seen yet, which works because distances are never negative.
        Marker nearestMarker = null;
        float prevdistance = -1;

        for(Map.Entry<Marker,ABBrandObject> entry: markerMap.entrySet()){
            float distance;

            Location targetLocation = new Location("clinicLocation");
            targetLocation.setLatitude(entry.getKey().getPosition().latitude);
            targetLocation.setLongitude(entry.getKey().getPosition().longitude);
            // The map's own location fix is preferred; latlng is used only when the map has none.
            if(mMap.getMyLocation() != null){
                distance = targetLocation.distanceTo(mMap.getMyLocation());
            }
            else {
                Location myLocation = new Location("myLocation");
                myLocation.setLatitude(latlng.latitude);
                myLocation.setLongitude(latlng.longitude);
                distance = targetLocation.distanceTo(myLocation);
            }

            // Example: distances of 300, 120 and 120 metres, in iteration order, pick the first
            // 120 m marker, since a tie does not replace it.
            if(prevdistance == -1 || distance < prevdistance){
                nearestMarker = entry.getKey();
                prevdistance = distance;
            }
        }
        // With no markers there is nothing to focus, so nothing changes.
        if(nearestMarker !=null) {
            onNewMarker(nearestMarker);
        }
    }

    /**
     * Listener for one like request. It remembers the shop and the state that was sent, so a
     * failure undoes exactly that change.
     */
    private class LikePartyListener extends AbstractRequestListener<Void> {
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
            Log.v("Tova", "like party fail");
            // Rolls back only if the shop still holds the value this request set, so a newer
            // toggle by the user is kept. Example: sent true, flag still true, flag becomes false.
            if (clinic.starred == starred) {
                clinic.starred = !starred;
                // Redraws the panel only when the failed shop is the one currently shown.
                if (clinic == focusedClinic) {
                    updateBottomViewInfo();
                }
            }
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {
            Log.v("Tova", "like party Success");
        }
    }

}
