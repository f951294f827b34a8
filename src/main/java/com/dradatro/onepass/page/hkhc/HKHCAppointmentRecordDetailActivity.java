/*
 * Shows one appointment record, fetched by the appointment_id extra, and lets the user open the
 * clinic details, a map, the dialer, or cancel the appointment. onCreate hides the content and
 * starts the detail request; on success the result is stored in response and configureView fills
 * every field and reveals the content. The info, map and call handlers read response without
 * checking it, so they expect the detail to have loaded. Cancelling asks for confirmation, sends a
 * cancel request, and on success ends with RESULT_OK so the caller can react.
 */
package com.dradatro.onepass.page.hkhc;

import android.app.Activity;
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
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.hkhc.HKHCClinicDetailObject;
import com.dradatro.onepass.network.HKHCApiInterface;
import com.dradatro.onepass.page.drvio.DrVioAppointmentDetailMapActivity;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_appointment_record_detail_hkhc)
public class HKHCAppointmentRecordDetailActivity extends AbstractSpiceActionBarActivity {

    @InjectView(R.id.tv_name)
    TextView tv_name;
    @InjectView(R.id.tv_doctor)
    TextView tv_doctor;
    @InjectView(R.id.tv_status)
    TextView tv_status;
    @InjectView(R.id.tv_date)
    TextView tv_date;
    @InjectView(R.id.tv_creation_date)
    TextView tv_creation_date;
    @InjectView(R.id.tv_time)
    TextView tv_time;
    @InjectView(R.id.tv_address)
    TextView tv_address;
    @InjectView(R.id.tv_phone)
    TextView tv_phone;
    @InjectView(R.id.tv_office_hours)
    TextView tv_office_hours;
    @InjectView(R.id.btn_cancel)
    Button btn_cancel;
    @InjectView(R.id.progressbar)
    ProgressBar progressbar;
    @InjectView(R.id.content_view)
    View content_view;
    @InjectView(R.id.cancel_view)
    View cancel_view;

    /**
     * Required intent extras; the id drives both the detail request and the cancel request.
     */
    @InjectExtra("appointment_id")
    String appointment_id;
    /**
     * Shown as it arrives in the creation date field; configureView does not use the response's
     * own creation date for that field.
     */
    @InjectExtra("creationDate")
    String creationDate;

    /**
     * Null until the detail request succeeds; set by GetAppointmentDetailRequestListener.
     */
    HKHCClinicDetailObject response;

    @InjectView(R.id.tv_remarks)
    TextView tv_remarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.bu_appointment_record_detail__title));
        // Content and cancel areas stay hidden, with the spinner showing, until configureView
        // runs.
        content_view.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        cancel_view.setVisibility(View.GONE);
        getSpiceManager().execute(new HKHCApiInterface.GetAppointmentDetailRequest.Builder(appointment_id).build(this), "appointment_detail", -1L, new
                GetAppointmentDetailRequestListener());
    }


    /**
     * Passes the appointment detail as JSON under the same extra name the list screen uses for
     * brand objects, along with the clinic and doctor ids.
     */
    public void onInfoButtonClicked(View v) {
        Intent i = new Intent(this, HKHCClinicDetailActivity.class);
        i.putExtra("buId", 5);
        i.putExtra("hkhcbrandobject", new Gson().toJson(response));
        i.putExtra("clinicId", response.clinicId);
        i.putExtra("doctorId", response.doctorId);
        startActivity(i);
    }

    public void onMapButtonClicked(View v) {
        Intent i = new Intent(this, DrVioAppointmentDetailMapActivity.class);
        i.putExtra("objectJson", new Gson().toJson(response));
        startActivity(i);
    }

    public void onCallButtonClicked(View v) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not start the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + response.phone));
        startActivity(intent);
    }

    public void onCancelButtonClicked(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.bu_appointment_record_detail__cancel_msg));
        builder.setPositiveButton(getString(R.string.common_dialog__yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The button stays disabled while the request runs, so it cannot be sent twice;
                // the failure handler enables it again.
                btn_cancel.setEnabled(false);
                progressbar.setVisibility(View.VISIBLE);
                getSpiceManager().execute(new HKHCApiInterface.CancelAppointmentRequest.Builder(appointment_id).build(HKHCAppointmentRecordDetailActivity.this), "cancel_appointment", -1L, new CancelAppointmentRequestListener());
            }
        });
        builder.setNegativeButton(getString(R.string.common_dialog__no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    private void configureView() {
        cancel_view.setVisibility(View.VISIBLE);
        // Keeps only the first space-separated word and writes it back, so getDisplayStatus sees
        // the trimmed value; for example, "Pending review" becomes "Pending".
        String[] status = response.status.split(" ");
        response.status = status[0];

        // The cancel area is shown only for Pending, Accept and NEW_REQUEST; for any other status
        // it is hidden, and remarks are shown in both cases.
        if (response.status.equals("Pending") || response.status.equals("Accept") || response.status.equals("NEW_REQUEST")) {
            tv_remarks.setVisibility(View.VISIBLE);
            cancel_view.setVisibility(View.VISIBLE);
        }
        else if(!response.status.equals("Pending")){
            tv_remarks.setVisibility(View.VISIBLE);
            cancel_view.setVisibility(View.GONE);

        }
        tv_status.setText(response.getDisplayStatus(this));
        Log.d("aaaaaaaaaaa", "" + response.status);
        tv_status.setTextColor(response.getDisplayStatusColor(this));

        tv_name.setText(response.patientSurname + " " + response.patientFirstname);
        tv_doctor.setText(response.clinicName);

        try {
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            final SimpleDateFormat formattertwo = new SimpleDateFormat("yyyyMMdd");

            // Reads the date as year-month-day, then reformats it with the localized pattern from
            // resources; if parsing fails, the catch shows the raw string.
            Date date = formatter.parse(response.date);

            formattertwo.parse(response.creationDate);

            formatter.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
            formattertwo.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
            tv_date.setText(formatter.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            tv_date.setText(response.date);
        }
        tv_creation_date.setText(creationDate);
        tv_time.setText(response.time);

        tv_address.setText(response.address);
        tv_phone.setText(Utils.formatPhoneNumber(response.phone));

        // Joins the opening hours one per line, for example two entries become two lines; get(0)
        // expects at least one entry.
        StringBuilder sb = new StringBuilder();
        sb.append(response.openingHours.get(0));
        for (int i = 1; i < response.openingHours.size(); i++) {
            sb.append("\n");
            sb.append(response.openingHours.get(i));
        }
        tv_office_hours.setText(sb.toString());
        // Content is revealed only after every field is filled.
        content_view.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the appointment detail; on failure only the spinner is hidden, so the content area
     * stays hidden.
     */
    private class GetAppointmentDetailRequestListener extends AbstractRequestListener<HKHCClinicDetailObject> {

        @Override
        public Context getContext() {
            return HKHCAppointmentRecordDetailActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Get Appointment Detail fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(HKHCClinicDetailObject result) {
            Log.v("Kazaf", "Get Appointment Detail Success");
            progressbar.setVisibility(View.GONE);
            response = result;
            configureView();

        }
    }

    /**
     * Handles the cancel request's result: failure lets the user try again, and success closes the
     * screen.
     */
    private class CancelAppointmentRequestListener extends AbstractRequestListener<HKHCApiInterface.CancelAppointmentRequest.Response> {

        @Override
        public Context getContext() {
            return HKHCAppointmentRecordDetailActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Cancel Appointment fail");
            progressbar.setVisibility(View.GONE);
            btn_cancel.setEnabled(true);
            return false;
        }

        @Override
        public void onRequestSuccess(HKHCApiInterface.CancelAppointmentRequest.Response result) {
            Log.v("Kazaf", "Cancel Appointment Success");
            progressbar.setVisibility(View.GONE);
            // RESULT_OK tells the calling screen that the appointment was cancelled.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

}
