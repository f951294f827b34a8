/*
 * Shows the details of one clinic. onCreate sets up a custom action bar with a back button, labels
 * the fixed views and starts the detail request for the clinicId extra. On success the listener
 * stores the result in clinicDetailObject and calls configView to fill the views. The appointment,
 * phone, map and star handlers all read that stored object. Star toggles send a like request, and
 * onLikePartySuccess keeps the stored starred flag in step.
 */
package com.dradatro.onepass.page.hkhc;

import android.content.Context;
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
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractBUDetailActivity;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.BaseClinicObjectHKHC;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.HKHCApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.dradatro.onepass.page.common.DatePickerActivity;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectExtra;

public class HKHCClinicDetailActivity extends AbstractBUDetailActivity {

    /**
     * Null until the detail request succeeds. makeAppointment, getPhoneNumber, onMapButtonClicked
     * and onLikePartySuccess all read it.
     */
    BaseClinicObjectHKHC clinicDetailObject;
    @Inject
    User user;
    @InjectExtra("clinicId")
    String clinicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar_master = getSupportActionBar();
        actionBar_master.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);


        View view = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView title_textview = (TextView) view.findViewById(R.id.title);
        ImageButton btn_back = (ImageButton) view.findViewById(R.id.btn_back);

        title_textview.setFocusable(true);
        title_textview.requestFocus();
        title_textview.setText(getString(R.string.bu_clinic_detail__title));
        title_textview.setSelected(true);
        actionBar_master.setCustomView(view);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_make_appointment.setText(getString(R.string.bu_clinic_detail__btn_appointment_request));

        isShowNoNetworkDialog=false;
        textView_hour_title.setText(getResources().getString(R.string.bu_clinic_detail__office_hour_title));

        // The result arrives in GetClinicDetailRequestListener, which stores it and only then
        // calls configView.
        getSpiceManager().execute(new HKHCApiInterface.GetClinicDetailRequest.Builder(clinicId).build(this), "getClinicDetails", -1L, new GetClinicDetailRequestListener());
    }

    @Override
    public void makeAppointment() {
        Intent i = new Intent(this, DatePickerActivity.class);
        i.putExtra("buType", Constants.BUType.HKHC);
        i.putExtra("bu", "hkhc");
        // The date picker gets the whole clinic as JSON, plus the business unit both as an enum
        // and as a string.
        i.putExtra("appointmentParamJSON", new Gson().toJson(clinicDetailObject));
        startActivity(i);
    }

    @Override
    public String getPhoneNumber() {
        return clinicDetailObject.phone;
    }

    @Override
    public void configView() {
        // The image URL is the app domain plus a blob path ending in the clinic's image field,
        // loaded through the shared Volley image loader.
        iv_image.setImageUrl(OnePassApplication.getDomain() + "/onepass/system/blob/" + clinicDetailObject.image, VolleySingleton.getInstance(this).getImageLoader());
        tv_name.setText(clinicDetailObject.name);
        tv_clinic_location.setText(clinicDetailObject.address);
        tv_phone.setText(Utils.formatPhoneNumber(clinicDetailObject.phone));
        // Opening hours are shown one entry per line.
        tv_office_hour.setText(StringUtils.join(clinicDetailObject.openingHours, "\n"));

        vg_parent_container.setVisibility(View.VISIBLE);
        // The checked state is set before the change listener is attached below, so this initial
        // setChecked does not send a like request.
        tb_star.setChecked(clinicDetailObject.starred);
        // The clinic id is kept on the toggle's tag, and the change listener reads it from there
        // as the liked party.
        tb_star.setTag(clinicDetailObject.id);

        // When booking is not allowed, the button bar becomes INVISIBLE, which keeps its space,
        // and text_one is shown instead.
        vg_bottom_btn.setVisibility(allowBooking ? View.VISIBLE : View.INVISIBLE);
        if (allowBooking) {
            text_one.setVisibility(View.GONE);
        } else {
            text_one.setVisibility(View.VISIBLE);
        }


        tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isChanged = true;
                // Each toggle sends a like or unlike request for this clinic, using the new
                // checked state.
                getSpiceManager().execute(new GeneralApiInterface.LikePartyRequest.Builder("clinic", "hkhc", (String) compoundButton.getTag(), isChecked).build(HKHCClinicDetailActivity.this), "likeParty", -1L, new LikePartyListener());
            }
        });

        // The star toggle is shown only to logged-in users.
        if (user.isLoggedIn()) {
            tb_star.setVisibility(View.VISIBLE);
        } else {
            tb_star.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLikePartySuccess(boolean isLike) {
        // Keeps the stored object in step, so JSON later passed to the map or the date picker
        // carries the current starred flag.
        clinicDetailObject.starred = isLike;
    }

    @Override
    public void onMapButtonClicked(View v) {
        Intent i = new Intent(this, HKHCClinicDetailMapActivity.class);
        i.putExtra("clinicJson", new Gson().toJson(clinicDetailObject));
        startActivity(i);
    }

    private class GetClinicDetailRequestListener extends AbstractRequestListener<BaseClinicObjectHKHC> {
        @Override
        public Context getContext() {
            return HKHCClinicDetailActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Mira", "Get doctor detail fail");
            // On failure only the progress bar is hidden. configView is not called, so the detail
            // views are never filled.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(BaseClinicObjectHKHC result) {
            Log.v("Mira", "Get doctor detail Success");
            progressbar.setVisibility(View.GONE);
            clinicDetailObject = result;
            configView();
        }
    }

}
