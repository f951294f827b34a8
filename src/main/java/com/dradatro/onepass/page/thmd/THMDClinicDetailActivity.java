/*
 * Shows one clinic's detail page on top of the shared business-unit detail screen, filling the
 * inherited views from two network requests keyed by clinicId. onCreate sets up a custom action
 * bar and fixed defaults; each onResume sends a clinic-detail request, whose success stores
 * clinicDetailObject and calls configView, and a specialty-list request, whose success rebuilds
 * the medical-professional container. clinicDetailObject is the shared state read by
 * makeAppointment, getPhoneNumber, onMapButtonClicked and the star toggle, and it stays null until
 * the detail request succeeds. Two tab handlers switch between the general-info and
 * medical-professional containers.
 */
package com.dradatro.onepass.page.thmd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.dradatro.onepass.network.THMDApiInterface;
import com.sinodynamic.onepass.R;

import roboguice.inject.InjectView;
import roboguice.util.Strings;

public class THMDClinicDetailActivity extends AbstractBUDetailActivity{

    /**
     * Last clinic detail returned by the server; it is serialized to JSON for the appointment and
     * map screens.
     */
    THMDClinicDetailObject clinicDetailObject;

    /**
     * Injected inflater used by the specialty listener to build its item view.
     */
    @Inject
    LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("aaaaaaa","aa");
        Log.d("aaaaaaa","bb");
        //actionbar
        ActionBar actionBar = getSupportActionBar();
        // With DISPLAY_SHOW_CUSTOM as the only option, the custom layout set below takes the place
        // of the default title area.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionbar = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView) actionbar.findViewById(com.fima.cardsui.R.id.title);
        ImageButton btn_back = (ImageButton) actionbar.findViewById(R.id.btn_back);
        // Focus and selected state let the title scroll as a marquee, provided the layout gives it
        // that ellipsize mode.
        title.setFocusable(true);
        title.requestFocus();
        title.setText(getString(R.string.bu_clinic_detail__title));
        title.setSelected(true);
        actionBar.setCustomView(actionbar);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Set in onCreate, so it is already false when onResume sends the first requests.
        isShowNoNetworkDialog = false;

        // Fallback drawable for iv_image; no image URL is set anywhere in this class.
        iv_image.setDefaultImageResId(R.drawable.thmddetail_preview_image2);

        // Clinics show no hours heading; configView also hides tv_office_hour.
        textView_hour_title.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both requests run on every resume, so returning to this screen reloads the detail and
        // the specialty list; this spinner is hidden by either outcome of the specialty listener.
        progressbar_doctors_list.setVisibility(View.VISIBLE);
        //memo:get clinic detail
        getSpiceManager().execute(new THMDApiInterface.GetClinicDetailRequest.Builder(clinicId).build(this), "getClinicDetails", -1L, new GetClinicDetailRequestListener());
        //memo:get specialty list of clinic
        getSpiceManager().execute(new THMDApiInterface.GetSpecialtyListOfClinicReqeust.Builder(clinicId).build(this), "getSpecialDetails", -1L,new GetSpecialityListOfClinicRequestListener());
        Log.v("getspicemanager",clinicId);

    }

    @Override
    public void makeAppointment() {
        // Passes the whole clinic detail as JSON under "appointmentParamJSON"; before the detail
        // request succeeds, Gson would write the string "null".
        Intent i = new Intent(this, THMDAppointmentSelectDoctorActivity.class);
        i.putExtra("buType", Constants.BUType.THMD);
        i.putExtra("bu", "thmd");
        i.putExtra("appointmentParamJSON", new Gson().toJson(clinicDetailObject));
        startActivity(i);
    }

    @Override
    public String getPhoneNumber() {
        // Reads the stored detail, so it depends on a successful detail request.
        return clinicDetailObject.phone;
    }

    @Override
    public void configView() {
        vg_information_buttons.setVisibility(View.VISIBLE);
        // Keeps the current tab across refreshes: if the medical-professional tab is selected it
        // stays so, otherwise general info is marked selected.
        if(btn_medical_professional.isSelected()) {
            btn_general_info.setSelected(false);
        } else {
            btn_general_info.setSelected(true);
        }

        tv_name.setText(clinicDetailObject.name);
        tv_clinic_location.setText(clinicDetailObject.address);
        // Only the display is formatted; getPhoneNumber returns the raw value.
        tv_phone.setText(Utils.formatPhoneNumber(clinicDetailObject.phone));
        tv_office_hour.setVisibility(View.GONE);

        // INVISIBLE instead of GONE keeps the bottom bar's space in the layout when booking is not
        // allowed.
        vg_bottom_btn.setVisibility(allowBooking ? View.VISIBLE : View.INVISIBLE);

        if(allowBooking) {
            text_one.setVisibility(View.GONE);

        } else {
            text_one.setVisibility(View.GONE);
        }
        // The main container is shown only after detail data has been bound.
        vg_parent_container.setVisibility(View.VISIBLE);
        // On the first call no change listener is attached yet, so restoring the saved starred
        // state sends no request; on later calls the listener from the previous call is still
        // attached.
        tb_star.setChecked(clinicDetailObject.starred);
        // The tag carries the detail object, so the listener reads the object bound to the button
        // at click time.
        tb_star.setTag(clinicDetailObject);

        tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Inherited flag marking that the favourite state was changed on this screen.
                isChanged = true;
                THMDClinicDetailObject clinicDetailObject = (THMDClinicDetailObject)compoundButton.getTag();
                // Sends a like or unlike for party type "clinic" in "thmd" with the clinic id and
                // the new checked state; LikePartyListener handles the reply.
                getSpiceManager().execute(new GeneralApiInterface.LikePartyRequest.Builder("clinic", "thmd",
                        clinicDetailObject.id,
                        b).build(THMDClinicDetailActivity.this), "likeParty",
                        -1L, new LikePartyListener());
            }
        });
        // Favourites are offered only to logged-in users.
        if(user.isLoggedIn()) {
            tb_star.setVisibility(View.VISIBLE);
        } else {
            tb_star.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLikePartySuccess(boolean isLike) {
        // Keeps the local copy in step, so JSON later passed to the appointment or map screen
        // carries the new starred value.
        clinicDetailObject.starred = isLike;
    }
    THMDDoctorListOfClinicObject.List doctorListObject;
    /**
     * Last specialty response, stored by the specialty listener.
     */
    THMDSpecialObject specialityList;
    @Override
    public void onMapButtonClicked(View v) {
        Intent i = new Intent(THMDClinicDetailActivity.this, THMDClinicDetailMapActivity.class);
        // THMDClinicDetailMapActivity parses this "clinicJson" extra in its onCreate.
        i.putExtra("clinicJson", new Gson().toJson(clinicDetailObject));
        startActivity(i);
    }

    /**
     * Shows general info and hides the medical-professional container, mirroring the tab
     * selection; the bottom bar follows allowBooking as in configView.
     */
    public void onClickGeneralInfoButton(View view) {
        vg_medical_professional_container.setVisibility(View.GONE);
        vg_general_info_container.setVisibility(View.VISIBLE);
        btn_general_info.setSelected(true);
        btn_medical_professional.setSelected(false);
        vg_bottom_btn.setVisibility(allowBooking ? View.VISIBLE : View.INVISIBLE);
        if(allowBooking) {
            text_one.setVisibility(View.GONE);
        } else {
            text_one.setVisibility(View.GONE);
        }
    }

    /**
     * Opposite of the general-info handler: shows the specialty container built by the specialty
     * listener.
     */
    public void onClickMedicalProfessionalButton(View view) {
        vg_general_info_container.setVisibility(View.GONE);
        vg_medical_professional_container.setVisibility(View.VISIBLE);
        btn_general_info.setSelected(false);
        btn_medical_professional.setSelected(true);
        vg_bottom_btn.setVisibility(allowBooking ? View.VISIBLE : View.INVISIBLE);
        text_one.setVisibility(View.GONE);
    }

    private class GetClinicDetailRequestListener extends AbstractRequestListener<THMDClinicDetailObject> {
        @Override
        public Context getContext() {
            return THMDClinicDetailActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kaya", "Get doctor detail fail");
            // On failure configView is never called, so vg_parent_container stays hidden.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(THMDClinicDetailObject result) {
            Log.v("Kaya", "Get doctor detail Success");
            progressbar.setVisibility(View.GONE);
            // Stored before configView because configView and the star listener read this field.
            clinicDetailObject = result;
            configView();
        }
    }
    private class GetSpecialityListOfClinicRequestListener extends AbstractRequestListener<THMDSpecialObject>{

        @Override
        public Context getContext() {
            return THMDClinicDetailActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kaya", "Get specialty list fail");
            progressbar_doctors_list.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(THMDSpecialObject result) {
            Log.v("Kaya", "Get specialty list Success");

            progressbar_doctors_list.setVisibility(View.GONE);
            // The container is emptied first so repeated resumes do not stack items; it then gets
            // exactly one item.
            specialityList = result;
            ((LinearLayout)vg_medical_professional_container).removeAllViews();
            View item_view;
            // Inflated without a parent; it takes layout parameters when added to the container.
            item_view = inflater.inflate(R.layout.item_list_thmd_doctor, null, false);
            THMDDoctorViewHolder viewHolder = new THMDDoctorViewHolder(item_view);

            viewHolder.iv_service_type.setVisibility(View.VISIBLE);
            viewHolder.iv_service_type.setVisibility(View.GONE);
            // Each heading gets a trailing line break and the entries are separated by a blank
            // line, e.g. services ["A","B"] become "A\n\nB".
            viewHolder.tv_service.setText(getString(R.string.thmd_specialty_service)+"\n");
            viewHolder.tv_service_list.setText(Strings.join("\n\n",result.services));
            viewHolder.tv_service_type.setText(getString(R.string.bu_appointment_record_list__specialists)+"\n");
            viewHolder.tv_doctor_list.setText(Strings.join("\n\n",result.speciality));
            ((LinearLayout)vg_medical_professional_container).addView(item_view);
        }
    }
    public class THMDDoctorViewHolder extends RoboViewHolder{
        @InjectView(R.id.tv_doctor_list)
        public TextView tv_doctor_list;
        @InjectView(R.id.tv_service_list)
        public TextView tv_service_list;
        @InjectView(R.id.tv_service_type) public TextView tv_service_type;
        @InjectView(R.id.tv_service)
        public TextView tv_service;

        @InjectView(R.id.iv_service_type) ImageView iv_service_type;

        public THMDDoctorViewHolder(View item_Main) {
            super(item_Main);
        }
    }
}
