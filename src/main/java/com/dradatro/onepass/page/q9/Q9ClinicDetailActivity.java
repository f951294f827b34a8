/*
 * Shows one clinic's detail screen for the q9 business unit, built on a shared detail-activity
 * base. onCreate sets up a custom action bar and fixed labels. Each onResume fires two requests
 * keyed by clinicId, and their listeners fill the screen: the clinic-detail success stores
 * clinicDetailObject and calls configView, while the specialty-list success rebuilds the
 * medical-professional panel. clinicDetailObject is state shared by makeAppointment,
 * getPhoneNumber, onMapButtonClicked and the star toggle, so all of them depend on the detail
 * request having succeeded. Two button handlers switch between the general-info and
 * medical-professional panels.
 */
package com.dradatro.onepass.page.q9;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractBUDetailActivity;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.RoboViewHolder;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.thmd.THMDClinicDetailObject;
import com.dradatro.onepass.model.thmd.THMDDoctorListOfClinicObject;
import com.dradatro.onepass.model.thmd.THMDSpecialObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.Q9ApiInterface;
import com.dradatro.onepass.page.thmd.THMDAppointmentSelectDoctorActivity;
import com.dradatro.onepass.page.thmd.THMDClinicDetailMapActivity;
import com.sinodynamic.onepass.R;

import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectView;
import roboguice.util.Strings;

public class Q9ClinicDetailActivity  extends AbstractBUDetailActivity {
    @Inject
    LayoutInflater inflater;
    /**
     * Set only by GetClinicDetailRequestListener on success and null until then;
     * onLikePartySuccess later updates its starred flag.
     */
    THMDClinicDetailObject clinicDetailObject;
    /**
     * Latest specialty response, stored by GetSpecialityListOfClinicRequestListener before it
     * redraws the medical-professional panel.
     */
    THMDSpecialObject specialityList;
    THMDDoctorListOfClinicObject.List doctorListObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("aaaaaaa","aa");
        Log.d("aaaaaaa","bb");
        final ActionBar actionBar = getSupportActionBar();
        // Setting the options to DISPLAY_SHOW_CUSTOM alone makes the bar show only the custom view
        // installed at setCustomView below.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        final View customNav = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView)customNav.findViewById(R.id.title);
        ImageButton back = (ImageButton)customNav.findViewById(R.id.btn_back);

        // A TextView only runs a marquee, if its layout asks for one, while it is focused or
        // selected, so a long title can scroll.
        title.setFocusable(true);
        title.requestFocus();
        title.setText(getString(R.string.bu_clinic_detail__title));
        title.setSelected(true);
        actionBar.setCustomView(customNav);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        isShowNoNetworkDialog = false;
        iv_image.setDefaultImageResId(R.drawable.q9_detail_preview_image);
        // Office hours are shown through the per-service rows that configView builds in
        // ll_opentime, not through this single text view.
        tv_office_hour.setVisibility(View.GONE);
        textView_hour_title.setText(getResources().getString(R.string.bu_clinic_detail__office_hour_title));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stays visible until the specialty listener hides it, which happens on both success and
        // failure.
        progressbar_doctors_list.setVisibility(View.VISIBLE);
        // Both requests run again on every resume, so coming back to the screen refetches the
        // detail and reruns configView. The responses can arrive in either order because each
        // listener touches only its own views.
        getSpiceManager().execute(
                new Q9ApiInterface.GetClinicDetailRequest.Builder(clinicId).build(this), "getClinicDetails",
                -1L, new GetClinicDetailRequestListener());
        getSpiceManager().execute(
                new Q9ApiInterface.GetSpecialtyListOfClinicReqeust.Builder(clinicId).build(this), "getSpecialDetails",
                -1L, new GetSpecialityListOfClinicRequestListener());
        Log.v("getspicemanager", clinicId);
    }

    @Override
    public void makeAppointment() {
        // Passes the whole clinic detail as JSON so the doctor-selection screen can build the
        // appointment from it; buType and bu both identify q9.
        Intent i = new Intent(this, THMDAppointmentSelectDoctorActivity.class);
        i.putExtra("buType", Constants.BUType.q9);
        i.putExtra("bu", "q9");
        i.putExtra("appointmentParamJSON", new Gson().toJson(clinicDetailObject));
        startActivity(i);
    }

    @Override
    public String getPhoneNumber() {
        // Reads clinicDetailObject, so it only works after the detail request has succeeded.
        return clinicDetailObject.phone;
    }

    @Override
    public void configView() {
        // Exactly one tab button ends up selected. General info is chosen unless medical
        // professional already is, which keeps the current tab when configView reruns on resume.
        btn_medical_professional.setBackgroundResource(R.drawable.selector_green_white_button);
        btn_general_info.setBackgroundResource(R.drawable.selector_green_white_button);
        vg_information_buttons.setVisibility(View.VISIBLE);
        if(btn_medical_professional.isSelected()){
            btn_general_info.setSelected(false);
        }else{
            btn_general_info.setSelected(true);
        }
        tv_name.setText(clinicDetailObject.name);
        tv_clinic_location.setText(clinicDetailObject.address);
        tv_phone.setText(Utils.formatPhoneNumber(clinicDetailObject.phone));
        // configView runs on every resume, so drop rows added by a previous call
        ll_opentime.removeAllViews();
        // Builds one row per service-type entry. With three entries, row 0 keeps its default
        // layout params and rows 1 and 2 get a 30-pixel top margin, so spacing appears only
        // between rows. With no entries the whole list is hidden.
        if(clinicDetailObject.openingHours.size() > 0) {
            for (int i = 0; i < clinicDetailObject.openingHours.size(); i++){
                View table_row = LayoutInflater.from(this).inflate(R.layout.item_open_time, null);
                if(i != 0){
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 30, 0, 0);
                    table_row.setLayoutParams(params);
                }

                ImageView iv_type = (ImageView) table_row.findViewById(R.id.iv_type);
                TextView tv_opentime = (TextView)table_row.findViewById(R.id.tv_opentime);
                // Only the id "GP" gets the GP icon; every other id gets the SP icon.
                if(clinicDetailObject.openingHours.get(i).serviceType.id.equals("GP")) {
                    iv_type.setImageResource(R.drawable.thmd_gp);
                }else{
                    iv_type.setImageResource(R.drawable.thmd_sp);
                }
                // Joins that entry's opening-hour strings one per line into a single text.
                tv_opentime.setText(StringUtils.join(clinicDetailObject.openingHours.get(i).openingHours, "\n"));
                ll_opentime.addView(table_row);
            }
        }else{
            ll_opentime.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the bottom bar's space in the layout when booking is
        // not allowed.
        vg_bottom_btn.setVisibility(allowBooking?View.VISIBLE:View.INVISIBLE);
        if(allowBooking)
            text_one.setVisibility(View.GONE);
        else
            text_one.setVisibility(View.GONE);
        vg_parent_container.setVisibility(View.VISIBLE);


        // The checked state is applied before the new listener is attached, so loading the server
        // value does not send a like request through it.
        tb_star.setChecked(clinicDetailObject.starred);
        // The tag carries the clinic object so the listener reads the id from the button itself.
        tb_star.setTag(clinicDetailObject);
        tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Every user toggle sends a like request carrying the new checked state b.
                isChanged = true;
                getSpiceManager().execute(
                        new GeneralApiInterface.LikePartyRequest.Builder("clinic", "qosc",((THMDClinicDetailObject)compoundButton.getTag()).id, b).build(Q9ClinicDetailActivity.this),
                        "likeParty", -1L, new Q9ClinicDetailActivity.LikePartyListener());
            }
        });
        // The star toggle is shown only to logged-in users.
        if(user.isLoggedIn()){
            tb_star.setVisibility(View.VISIBLE);
        }else{
            tb_star.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLikePartySuccess(boolean isLike) {
        // Keeps the stored clinic in step so the JSON later handed to the map or appointment
        // screens carries the current starred value.
        clinicDetailObject.starred = isLike;
    }

    @Override
    public void onMapButtonClicked(View v) {
        Intent i = new Intent(this, THMDClinicDetailMapActivity.class);
        // The map screen receives the full clinic serialised as JSON.
        i.putExtra("clinicJson", new Gson().toJson(clinicDetailObject));
        startActivity(i);
    }

    /**
     * The two button handlers mirror each other: each leaves exactly one panel visible and exactly
     * one button selected.
     */
    public void onClickGeneralInfoButton(View view) {
        vg_medical_professional_container.setVisibility(View.GONE);
        vg_general_info_container.setVisibility(View.VISIBLE);
        btn_general_info.setSelected(true);
        btn_medical_professional.setSelected(false);
        vg_bottom_btn.setVisibility(allowBooking?View.VISIBLE:View.INVISIBLE);
        if(allowBooking)
            text_one.setVisibility(View.GONE);
        else
            text_one.setVisibility(View.GONE);
    }
    public void onClickMedicalProfessionalButton(View view) {
        vg_general_info_container.setVisibility(View.GONE);
        vg_medical_professional_container.setVisibility(View.VISIBLE);
        btn_general_info.setSelected(false);
        btn_medical_professional.setSelected(true);
        vg_bottom_btn.setVisibility(allowBooking?View.VISIBLE:View.INVISIBLE);
        text_one.setVisibility(View.GONE);
    }

    /**
     * Fills the medical-professional panel with one summary row listing the clinic's services and
     * specialties.
     */
    private class GetSpecialityListOfClinicRequestListener extends AbstractRequestListener<THMDSpecialObject> {
        @Override
        public Context getContext() {
            return Q9ClinicDetailActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Dev","Get specialty list fail");
            // The spinner is hidden on failure too, so it does not stay up after the request ends.
            progressbar_doctors_list.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(THMDSpecialObject result) {
            Log.v("Dev", "");
            progressbar_doctors_list.setVisibility(View.GONE);
            specialityList = result;
            ((LinearLayout)vg_medical_professional_container).removeAllViews();
            View view = inflater.inflate(R.layout.item_list_thmd_doctor, null, false);
            THMDDoctorViewHolder holder = new THMDDoctorViewHolder(view);
            holder.iv_service_type.setVisibility(View.VISIBLE);
            holder.iv_service_type.setVisibility(View.GONE);
            holder.tv_service.setText(getString(R.string.thmd_specialty_service) + "\n");
            // Strings.join puts a blank line between items. For example, services A and B become
            // "A", an empty line, then "B".
            holder.tv_service_list.setText(Strings.join("\n\n", result.services));
            holder.tv_service_type.setText(getString(R.string.bu_appointment_record_list__specialists) + "\n");
            holder.tv_doctor_list.setText(Strings.join("\n\n", result.speciality));
            ((LinearLayout)vg_medical_professional_container).addView(view);
        }
    }

    /**
     * Stores the clinic detail and renders it through configView. A failure only hides the spinner
     * and leaves the panels as they were.
     */
    private class GetClinicDetailRequestListener extends AbstractRequestListener<THMDClinicDetailObject> {
        @Override
        public Context getContext() {
            return Q9ClinicDetailActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Dev","Get doctor detail fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(THMDClinicDetailObject result) {
            Log.v("Dev", new Gson().toJson(result));
            progressbar.setVisibility(View.GONE);
            clinicDetailObject = result;
            configView();
        }
    }

    public class THMDDoctorViewHolder extends RoboViewHolder {
        @InjectView(R.id.iv_service_type)
        ImageView iv_service_type;
        @InjectView(R.id.tv_service_type)
        public TextView tv_service_type;
        @InjectView(R.id.tv_doctor_list)
        public TextView tv_doctor_list;
        @InjectView(R.id.tv_service)
        public TextView tv_service;
        @InjectView(R.id.tv_service_list)
        public TextView tv_service_list;

        public THMDDoctorViewHolder(View root) {
            super(root);
        }
    }
}
