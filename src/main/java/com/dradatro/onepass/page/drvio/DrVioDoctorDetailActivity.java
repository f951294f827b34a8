/*
 * Shows one DrVio doctor at a clinic in the shared detail layout and starts the booking flow.
 * onCreate requests the doctor by doctorId and the base class's clinicId. On success the listener
 * stores doctorDetailObject and calls configView. makeAppointment first asks the server whether an
 * appointment is already pending for this doctor and clinic. If one is, the server's message is
 * shown in a dialog; otherwise DatePickerActivity opens with the doctor object as JSON. The star
 * toggle and the map button work as on the clinic screen, and both read the loaded
 * doctorDetailObject.
 */
package com.dradatro.onepass.page.drvio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractBUDetailActivity;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.drvio.DrVioDoctorDetailObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.DrVioApiInterface;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.page.common.DatePickerActivity;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectExtra;

public class DrVioDoctorDetailActivity extends AbstractBUDetailActivity {

    @Inject
    User user;

    /**
     * This extra is optional; if it is absent, null is passed to both request builders.
     */
    @InjectExtra(value = "doctorId", optional = true)
    String doctorId;


    DrVioDoctorDetailObject doctorDetailObject;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //self customize actionbar layout and back button
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        ImageButton btn_back = (ImageButton) view.findViewById(R.id.btn_back);

        title.setFocusable(true);
        title.requestFocus();
        title.setText(getString(R.string.bu_doctor_detail__title));
        title.setSelected(true);
        actionBar.setCustomView(view);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishes without setting a result, unlike the clinic screen.
                DrVioDoctorDetailActivity.this.finish();

            }
        });



        // Reuses the clinic office-hours title for the doctor's schedule.
        textView_hour_title.setText(getResources().getString(R.string.bu_clinic_detail__office_hour_title));

        progressbar.setVisibility(View.VISIBLE);
        getSpiceManager().execute(new DrVioApiInterface.GetDoctorDetailRequest.Builder(doctorId, clinicId).build(this), "getDoctorDetail", -1L, new GetDoctorDetailRequestListener());

        // Sets the image shown when the doctor has no image, or before it loads.
        iv_image.setDefaultImageResId(R.drawable.thmddetail_preview_image2);
    }

    @Override
    public void makeAppointment() {
        progressbar.setVisibility(View.VISIBLE);
        // The progress bar shown here is hidden by either callback of
        // CheckAppointmentPendingRequestListener.
        getSpiceManager().execute(new DrVioApiInterface.CheckAppointmentPendingRequest.Builder(doctorId, clinicId).build(this), "checkAppointmentPending", -1L, new CheckAppointmentPendingRequestListener());




    }

    @Override
    public String getPhoneNumber() {
        // The number comes from the nested clinic, so clinic must be present in the loaded object.
        return doctorDetailObject.clinic.phone;
    }

    @Override
    public void configView() {
        // Exactly one gender icon is shown; any doctor for whom isMale is false gets the female
        // icon.
        iv_gender_male.setVisibility(doctorDetailObject.isMale() ? View.VISIBLE : View.GONE);
        iv_gender_female.setVisibility(doctorDetailObject.isMale() ? View.GONE : View.VISIBLE);
        tv_name.setText(doctorDetailObject.name);
        tv_additional_info_title.setVisibility(View.VISIBLE);
        tv_additional_info_content.setText(doctorDetailObject.specialization);
        tv_clinic_location.setText(doctorDetailObject.clinic.address);


        tv_phone.setText(Utils.formatPhoneNumber(doctorDetailObject.clinic.phone));

        // Schedule entries are joined with newlines, without the extra statement the clinic screen
        // adds.
        tv_office_hour.setText(StringUtils.join(doctorDetailObject.schedule, "\n"));


        vg_parent_container.setVisibility(View.VISIBLE);
        // The checked state is set before the listener is attached, so filling the view does not
        // send a like request.
        tb_star.setChecked(doctorDetailObject.starred);
        tb_star.setTag(doctorDetailObject);
        tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isChanged = true;
                // Uses party type "specialist" with the id of the tagged doctor object and the new
                // checked state b.
                getSpiceManager().execute(new GeneralApiInterface.LikePartyRequest.Builder("specialist", "drvio", ((DrVioDoctorDetailObject)compoundButton.getTag()).id, b).build(DrVioDoctorDetailActivity.this), "likeParty", -1L, new LikePartyListener());

            }
        });

        // The star is only shown to a logged-in user.
        if(user.isLoggedIn()) {
            tb_star.setVisibility(View.VISIBLE);
        }else{
            tb_star.setVisibility(View.GONE);
        }


    }


    @Override
    public void onLikePartySuccess(boolean status) {
        // Keeps starred in line so the JSON sent to the map or date picker matches the toggle.
        doctorDetailObject.starred = status;
    }

    @Override
    public void onMapButtonClicked(View v) {
        Intent intent = new Intent(this, DrVioDoctorDetailMapActivity.class);
        // DrVioDoctorDetailMapActivity reads this back from the "doctorJson" extra.
        intent.putExtra("doctorJson", new Gson().toJson(doctorDetailObject));

        startActivity(intent);
    }


    private class GetDoctorDetailRequestListener extends AbstractRequestListener<DrVioDoctorDetailObject> {

        @Override
        public Context getContext() {
            return DrVioDoctorDetailActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "Get doctor detail fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(DrVioDoctorDetailObject result) {
            Log.v("Anna", "Get doctor detail Success");
            progressbar.setVisibility(View.GONE);
            doctorDetailObject = result;
            configView();
        }

    }


    private class CheckAppointmentPendingRequestListener extends AbstractRequestListener<DrVioApiInterface.CheckAppointmentPendingRequest.Response> {

        @Override
        public Context getContext() {
            return DrVioDoctorDetailActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "Get doctor detail fail");
            // Only hides the progress bar; no dialog opens and no screen starts.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(DrVioApiInterface.CheckAppointmentPendingRequest.Response result) {
            Log.v("Anna", "Get doctor detail Success");
            progressbar.setVisibility(View.GONE);
            // A pending appointment stops the booking. The server's message becomes the dialog
            // title, and the confirm button only closes the dialog.
            if(result.present) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(result.message);
                builder.setPositiveButton(getString(R.string.common_dialog__confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });


                builder.show();
            }else{


                // buType and bu tell the date picker which business unit this is.
                // appointmentParamJSON carries the whole doctor object, including the clinic, for
                // the booking.
                Intent intent = new Intent(DrVioDoctorDetailActivity.this, DatePickerActivity.class);
                intent.putExtra("buType", Constants.BUType.DrVio);
                intent.putExtra("bu","drvio");
                intent.putExtra("appointmentParamJSON", new Gson().toJson(doctorDetailObject));


                Log.d("aaaaaaa","drvio "+ "buType: " + Constants.BUType.DrVio + "   bu: " + "drvio"+"  appointmentParamJSON : " + new Gson().toJson(doctorDetailObject));
                startActivity(intent);

            }

        }

    }



}
