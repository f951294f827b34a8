/*
 * Loads one beauty appointment by the appointment_id extra and shows its status, dates, shop,
 * contact details, office hours and services. Buttons open the brand, its map or the dialer, or
 * cancel the appointment. onCreate hides the content and starts the detail request.
 * GetAppointmentDetailRequestListener stores the result in response and calls configureView, which
 * fills in the content and reveals it. The button handlers read response, so they depend on that
 * request having succeeded. A successful cancel finishes with RESULT_OK for the screen that
 * started this one.
 */
package com.dradatro.onepass.page.aboutbeauty;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.aboutbeauty.ABAppointmentObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.ABApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_appointment_record_detail_ab)
public class ABAppointmentRecordDetailActivity extends AbstractSpiceActionBarActivity {

    @InjectView(R.id.content_view)
    View content_view;
    @InjectView(R.id.progressbar)
    ProgressBar progressbar;
    @InjectView(R.id.cancel_view)
    View cancel_view;
    @InjectView(R.id.btn_cancel)
    Button btn_cancel;
    @InjectView(R.id.therapist_view)
    View therapist_view;

    @InjectView(R.id.tv_status)
    TextView tv_status;
    @InjectView(R.id.tv_date)
    TextView tv_date;
    @InjectView(R.id.tv_time)
    TextView tv_time;
    @InjectView(R.id.tv_shop)
    TextView tv_shop;
    @InjectView(R.id.tv_address)
    TextView tv_address;
    @InjectView(R.id.tv_phone)
    TextView tv_phone;
    @InjectView(R.id.tv_office_hours)
    TextView tv_office_hours;
    @InjectView(R.id.tv_creation_date)
    TextView tv_creation_date;
    @InjectView(R.id.tv_therapist)
    TextView tv_therapist;
    @InjectView(R.id.tv_client)
    TextView tv_client;

    @InjectView(R.id.tv_remarks)
    TextView tv_remarks;

    @InjectExtra("appointment_id")
    String appointment_id;

    @InjectExtra("name")
    String name;

    @Inject
    User user;

    /**
     * Set only by a successful detail request and null until then.
     */
    ABAppointmentObject response;

    /**
     * Service rows in display order; configureView fills the first N rows for N services.
     */
    private final int[] serviceViewIds = {R.id.tv_service1, R.id.tv_service2, R.id.tv_service3, R.id.tv_service4, R.id.tv_service5, R.id.tv_service6};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.bu_appointment_record_detail__title));

        // Content and cancel stay hidden until configureView runs, so nothing shows half-filled
        // while the request is loading.
        content_view.setVisibility(View.GONE);
        cancel_view.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);

        getSpiceManager().execute(
                        (new ABApiInterface.GetAppointmentDetailRequest.Builder(appointment_id)).build(this),
                        "appointment_detail", -1L,
                        new GetAppointmentDetailRequestListener()
        );

    }

    public void onInfoButtonClicked(View v) {
        Intent i = new Intent(this, ABBrandDetailActivity.class);
        i.putExtra("buId", 2);
        // The whole appointment goes as JSON under abbranobject, together with clinicId as a
        // string of brandId.
        i.putExtra("abbranobject", new Gson().toJson(response));
        i.putExtra("clinicId", ""+response.brandId);
        startActivity(i);
    }

    public void onMapButtonClicked(View v) {
        Intent i = new Intent(this, ABAppointmentDetailMapActivity.class);
        i.putExtra("objectJson", new Gson().toJson(response));
        startActivity(i);
    }

    public void onCallButtonClicked(View v) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + response.phone));
        startActivity(intent);
    }

    public void onCancelButtonClicked(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.bu_appointment_record_detail__cancel_msg));
        builder.setPositiveButton(getString(R.string.common_dialog__yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                // Disabling the button before the request stops repeat taps from sending a second
                // cancel; a failure re-enables it.
                btn_cancel.setEnabled(false);
                progressbar.setVisibility(View.VISIBLE);
                getSpiceManager().execute(
                        new ABApiInterface.CancelAppointmentRequest.Builder(appointment_id).build(ABAppointmentRecordDetailActivity.this),
                        "cancel_appointment", -1L,
                        new CancelAppointmentRequestListener()
                );
            }
        });
        // The no button does nothing beyond closing the dialog.
        builder.setNegativeButton(getString(R.string.common_dialog__no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){

            }
        });
        builder.show();
    }

    private void configureView() {
        cancel_view.setVisibility(View.VISIBLE);
        // The Pending, Accept, NEW_REQUEST and PENDING statuses end with the cancel view shown,
        // and any other status hides it. Remarks are visible in every branch.
        if(response.status.id.equals("Pending")
                ||response.status.id.equals("Accept")
                || response.status.id.equals("NEW_REQUEST")
                || response.status.id.equals("PENDING")) {
            tv_remarks.setVisibility(View.VISIBLE);
            cancel_view.setVisibility(View.VISIBLE);

        }else if (response.status.id.equals("Pending")
                ||response.status.id.equals("PENDING")){
            tv_remarks.setVisibility(View.VISIBLE);
        }else{
            tv_remarks.setVisibility(View.VISIBLE);
            cancel_view.setVisibility(View.GONE);
        }

        tv_status.setText(response.getDisplayStatus(this));
        tv_status.setTextColor(response.getDisplayStatusColor(this));
        // The client line is the signed-in user's last name followed by the first name.
        tv_client.setText(user.lastName +" "+user.firstName);
        tv_shop.setText(response.brandName+" ("+response.shopName+")");

        try {

            // The server sends date and createDate as yyyyMMdd and time as HHmmss. One formatter
            // is reused by switching its pattern, so a time of 143000 parses and prints as 14:30.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date date = formatter.parse(response.date);
            Date datetwo = formatter.parse(response.createDate);
            formatter.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
            tv_date.setText(formatter.format(date));
            tv_creation_date.setText(formatter.format(datetwo));
            formatter.applyPattern("HHmmss");
            Date time = formatter.parse(response.time);
            formatter.applyPattern("HH:mm");
            tv_time.setText(formatter.format(time));
        } catch (ParseException e) {
            // On a parse failure the date and time fields fall back to the raw server strings.
            e.printStackTrace();
            tv_date.setText(response.date);
            tv_time.setText(response.time);
        }


        tv_address.setText(response.shopLocation);

        // An exception in this block, such as one from an empty schedule or a seventh service,
        // stops filling the remaining fields, and the content is still shown afterwards.
        try {


            tv_phone.setText(Utils.formatPhoneNumber(response.phone));

            // Display Office Hours
            StringBuilder sb = new StringBuilder();
            // The first entry is appended before the loop so that the entries are joined without a
            // leading newline; two schedule entries give two lines.
            sb.append(response.schedule.get(0));
            for (int i = 1; i < response.schedule.size(); i++) {
                sb.append("\n");
                sb.append(response.schedule.get(i));
            }
            tv_office_hours.setText(sb.toString());

            // Service names fill the rows in serviceViewIds order and unhide them, and unused rows
            // keep their layout visibility.
            for (int i = 0; i < response.services.size(); i++) {
                TextView tv_service = (TextView) findViewById(serviceViewIds[i]);
                tv_service.setVisibility(View.VISIBLE);
                tv_service.setText(response.services.get(i).name);
            }
        } catch (Exception e) {

        }

        content_view.setVisibility(View.VISIBLE);
    }

    private class CancelAppointmentRequestListener extends AbstractRequestListener<Void> {
        @Override
        public Context getContext() {
            return ABAppointmentRecordDetailActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Morgan", "Cancel Appointment fail");
            progressbar.setVisibility(View.GONE);
            btn_cancel.setEnabled(true);
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {
            Log.v("Morgan", "Cancel Appointment Success");
            progressbar .setVisibility(View.GONE);
            // RESULT_OK reports the cancel to the starting screen before this one closes.
            setResult(RESULT_OK);
            finish();
        }
    }

    private class GetAppointmentDetailRequestListener extends AbstractRequestListener<ABAppointmentObject> {
        @Override
        public Context getContext() {
            return ABAppointmentRecordDetailActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Morgan", "Get Appointment Detail fail");
            // On failure only the spinner is hidden, and the content stays hidden because
            // configureView never runs.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(ABAppointmentObject result) {
            Log.v("Morgan", "Get Appointment Detail Success");
            progressbar .setVisibility(View.GONE);
            // response must be set before configureView, which reads every field from it.
            response = result;
            Log.d("aaaaaaa", new Gson().toJson(result));

            configureView();
        }
    }
}
