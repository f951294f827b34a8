/*
 * Loads the clinics, with their doctors, that match the host fragment's selected filter, puts one
 * marker per clinic on the map, and fills a bottom panel for whichever marker gets focus.
 * queryData sends the request, and its listener stores the result in clinicList. addMarkerToMap
 * then rebuilds markerMap, which updateBottomViewOnMarkerClick and focusNearest use to turn a
 * marker back into its clinic. The focused clinic sits in focusedClinic, and the doctor list
 * adapter reads it directly. The star toggle sets the clinic's starred flag at once and sends a
 * like request, and that flag is restored if the request fails.
 */
package com.dradatro.onepass.page.drvio;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.inject.Inject;
import com.dradatro.onepass.abstractclass.AbstractBUAppointmentMapFragment;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.abstractclass.RoboViewHolder;
import com.dradatro.onepass.model.drvio.DrVioClinicWithDoctorsObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.DrVioApiInterface;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class DrVioAppointmentMapFragment extends AbstractBUAppointmentMapFragment implements GoogleMap.OnMarkerClickListener, View.OnClickListener {
    private static final String TAG = "DrVio MapFragment";

    /**
     * Holds the latest request result and stays null until the first success; while it is null,
     * addMarkerToMap does nothing.
     */
    DrVioClinicWithDoctorsObject.List clinicList;
    /**
     * Rebuilt on every addMarkerToMap call, after mMap.clear(), so it only ever holds markers that
     * are on the map now.
     */
    Map<Marker, DrVioClinicWithDoctorsObject> markerMap;

    @Inject
    LayoutInflater layoutInflater;

    ClinicWithDoctorListAdapter adapter;

    @Inject
    User user;

    ListView listview_doctors;
    /**
     * Mirrors whether listview_doctors is currently a child of vg_bottom_container; Android's
     * addView throws if a view that already has a parent is added again, so every add or remove
     * must flip this flag.
     */
    Boolean isDoctorListViewExpanded = false;

    /**
     * Data source for ClinicWithDoctorListAdapter; it is null until a marker is focused, and the
     * adapter then reports zero rows.
     */
    DrVioClinicWithDoctorsObject focusedClinic;

    @Override
    public void initView() {
        doctor_count_view.setOnClickListener(this);
        // The doctor list is built in code and stays detached until the doctor count view is
        // tapped.
        listview_doctors = new ListView(getActivity());
        listview_doctors.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The resource id 0 is never inflated because getView is overridden and inflates its own
        // row layout.
        adapter = new ClinicWithDoctorListAdapter(getActivity(), 0);
        listview_doctors.setAdapter(adapter);
    }

    @Override
    public void onBottomClinicContainerClick() {

    }



    @Override
    public void queryData() {
        // The cast requires this fragment to be hosted by DrVioAppointmentHostFragment, whose
        // selectedFilterObject drives the query.
        DrVioAppointmentHostFragment parent = (DrVioAppointmentHostFragment) getParentFragment();

        progressbar.setVisibility(View.VISIBLE);
        vg_bottom_container.setVisibility(View.GONE);
        // Resets the previously selected marker to the normal icon and closes its info window
        // before the map is reloaded.
        if (lastSelectedMarker != null) {
            lastSelectedMarker.hideInfoWindow();
            lastSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_sub_indicator));
        }

        ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new DrVioApiInterface.GetClinicListWithDoctorsRequest.Builder(parent.selectedFilterObject, null).build(getActivity()), "getClinicListWithDoctors", -1L, new GetClinicListWithDoctorsRequestListener());
    }

    @Override
    public void addMarkerToMap() {
        // Markers can only be placed once the map is ready and data has arrived; if either is
        // missing, the call leaves the map unchanged.
        if (mMap != null && clinicList != null) {
            progressbar.setVisibility(View.GONE);
            vg_map_container.setVisibility(View.VISIBLE);

            // The old marker objects are gone after mMap.clear(), so the selection is dropped
            // instead of pointing at a removed marker.
            lastSelectedMarker = null;
            markerMap = new HashMap<Marker, DrVioClinicWithDoctorsObject>();
            mMap.clear();

            for (int i = 0; i < clinicList.size(); i++) {

                LatLng latLong = new LatLng(clinicList.get(i).latitude, clinicList.get(i).longitude);

                Marker marker = mMap.addMarker(new MarkerOptions()
                    .position(latLong)
                    .title(clinicList.get(i).name)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_sub_indicator)));

                markerMap.put(marker, clinicList.get(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doctor_count_view:
                Log.v("rowan", "test");
                // Collapsing detaches the list and turns the arrow to 180 degrees; expanding
                // attaches it and sets the arrow to 0.
                if (isDoctorListViewExpanded) {
                    vg_bottom_container.removeView(listview_doctors);
                    iv_doctors_count_arrow.setRotation(180);
                } else {
                    vg_bottom_container.addView(listview_doctors);
                    iv_doctors_count_arrow.setRotation(0);
                }
                isDoctorListViewExpanded = !isDoctorListViewExpanded;
                break;
            default:
                break;
        }
    }

    @Override
    public void updateBottomViewOnMarkerClick(Marker newFocusedMarker) {

        // A newly focused clinic always starts with its doctor list collapsed.
        if (isDoctorListViewExpanded) {
            vg_bottom_container.removeView(listview_doctors);
            isDoctorListViewExpanded = !isDoctorListViewExpanded;
        }
        vg_bottom_container.setVisibility(View.VISIBLE);
        focusedClinic = markerMap.get(newFocusedMarker);
        tv_clinic_name.setText(focusedClinic.name);
        tv_clinic_address.setText(focusedClinic.address);
        // For a clinic with 3 doctors, the text is "3 " followed by the localized indicator
        // string.
        tv_doctors_count.setText(focusedClinic.doctors.size() + " " + getString(R.string.bu_map__doctors_count_indicator));

        // The listener is removed before setChecked so that showing the stored starred state does
        // not send a like request.
        tb_star.setOnCheckedChangeListener(null);
        tb_star.setChecked(focusedClinic.starred);
        // The clinic goes on the tag, so the listener acts on the clinic shown when the toggle
        // happened, not on whatever focusedClinic is later.
        tb_star.setTag(focusedClinic);
        tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((DrVioClinicWithDoctorsObject)buttonView.getTag()).starred = isChecked;
                ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new GeneralApiInterface.LikePartyRequest.Builder("clinic", "drvio", ((DrVioClinicWithDoctorsObject)buttonView.getTag()).id, isChecked).build(getActivity()), "likeParty", -1L, new LikePartyListener((DrVioClinicWithDoctorsObject)buttonView.getTag(), isChecked));
            }
        });

        if (user.isLoggedIn()) {
            tb_star.setVisibility(View.VISIBLE);
        } else {
            tb_star.setVisibility(View.GONE);
        }

        // The adapter takes its rows from focusedClinic, so it must be told the data changed after
        // focusedClinic is replaced.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void focusNearest(LatLng latLng) {
        // Distances are never negative, so -1 means that no marker has been measured yet; with no
        // markers, nothing is focused.
        float nearestDistance = -1;
        Marker nearestMarker = null;
        for (Map.Entry<Marker, DrVioClinicWithDoctorsObject> entry : markerMap.entrySet())
        {
            float distance;
            Location centerLocation = new Location("clinicLocation");
            centerLocation.setLatitude(entry.getKey().getPosition().latitude);
            centerLocation.setLongitude(entry.getKey().getPosition().longitude);

            // Prefer the device location; fall back to the given position
            if (mMap.getMyLocation() != null) {
                // Location.distanceTo gives the distance in meters between the clinic position and
                // the device fix.
                distance = centerLocation.distanceTo(mMap.getMyLocation());
            } else {
                Location myLocation = new Location("myLocation");
                myLocation.setLatitude(latLng.latitude);
                myLocation.setLongitude(latLng.longitude);
                distance = centerLocation.distanceTo(myLocation);
            }


            // Ties keep the first marker found, and markerMap is a HashMap, so which of several
            // equally near markers wins is not fixed.
            if (nearestDistance == -1 || distance < nearestDistance) {
                nearestMarker = entry.getKey();
                nearestDistance = distance;
            }
        }

        if (nearestMarker != null) {
            onNewMarker(nearestMarker);
        }
    }

    public class ClinicWithDoctorListAdapter extends ArrayAdapter<DrVioClinicWithDoctorsObject.DrVioDoctorOfClinic> {

        public ClinicWithDoctorListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            // Returns zero when no clinic is focused or the clinic has no doctor list.
            return focusedClinic != null && focusedClinic.doctors != null ? focusedClinic.doctors.size() : 0;
        }

        @Override
        public DrVioClinicWithDoctorsObject.DrVioDoctorOfClinic getItem(int i) {
            return focusedClinic.doctors.get(i);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_list_clinic_with_doctor, viewGroup, false);
            }
            // A new holder is made on every call, which injects views from the row even when it is
            // recycled.
            DoctorOfClinicViewHolder holder = new DoctorOfClinicViewHolder(view);
            holder.tv_doctor_name.setText(getItem(i).name);
            holder.tv_specialization.setText(getItem(i).specialization);
            // Any gender value other than exactly "MALE" gets the female icon.
            holder.iv_gender.setImageResource(getItem(i).gender.equals("MALE") ? R.drawable.list_male : R.drawable.list_female);
            // The doctor goes on the row's tag, so the click handler reads that row's doctor and
            // not the loop index.
            view.setTag(getItem(i));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), DrVioDoctorDetailActivity.class);
                    i.putExtra("buId", 3);
                    // allowBooking and clinicId come from focusedClinic when the row is tapped,
                    // not when it was bound.
                    i.putExtra("allowBooking", focusedClinic.allowBooking);
                    i.putExtra("doctorId", ((DrVioClinicWithDoctorsObject.DrVioDoctorOfClinic)v.getTag()).id);
                    i.putExtra("clinicId", focusedClinic.id);
                    startActivity(i);
                }
            });

            return view;
        }
    }

    public class DoctorOfClinicViewHolder extends RoboViewHolder {

        @InjectView(R.id.tv_doctor_name)
        TextView tv_doctor_name;

        @InjectView(R.id.tv_specialization)
        TextView tv_specialization;

        @InjectView(R.id.iv_gender)
        ImageView iv_gender;

        public DoctorOfClinicViewHolder(View v) {
            super(v);
        }
    }

    private class GetClinicListWithDoctorsRequestListener extends AbstractRequestListener<DrVioClinicWithDoctorsObject.List> {
        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v(TAG, "Get clinic list fail");
            return false;
        }

        @Override
        public void onRequestSuccess(DrVioClinicWithDoctorsObject.List result) {
            Log.v(TAG, "Get clinic list Success with size: " + result.size());

            clinicList = result;
            // The result is kept even if the fragment is no longer attached, but markers are only
            // placed while an activity is present.
            if (getActivity() != null) {
                addMarkerToMap();
            }
        }
    }

    private class LikePartyListener extends AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {
        private final DrVioClinicWithDoctorsObject clinic;
        private final boolean starred;

        LikePartyListener(DrVioClinicWithDoctorsObject clinic, boolean starred) {
            this.clinic = clinic;
            this.starred = starred;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Tamsin", "like party fail");
            // Reverts only when the flag still holds the value this request asked for. If the user
            // toggled again meanwhile, the newer value is left alone. For example, a failed
            // request for true while starred is still true sets it back to false.
            if (clinic.starred == starred) {
                clinic.starred = !starred;
            }
            return false;
        }

        @Override
        public void onRequestSuccess(GeneralApiInterface.LikePartyRequest.Response result) {
            Log.v("Tamsin", "like party Success");
        }
    }
}
