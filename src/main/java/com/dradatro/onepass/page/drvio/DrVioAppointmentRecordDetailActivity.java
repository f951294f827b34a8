/*
 * Shows a single appointment's details, fetched by the appointment id passed in the intent, and
 * lets the user view the doctor, open a map, dial the clinic, or cancel. onCreate hides the
 * content and starts the detail request. Its listener stores the result in response and calls
 * configureView, which fills every field and only then shows the content. The info, map and call
 * handlers read response, which is set only after that request succeeds. Cancelling asks for
 * confirmation, sends a cancel request, and on success returns RESULT_OK and closes the screen.
 */
package com.dradatro.onepass.page.drvio;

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
import com.dradatro.onepass.model.drvio.DrVioAppointmentDetailObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.DrVioApiInterface;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_appointment_record_detail_drvio)
public class DrVioAppointmentRecordDetailActivity extends AbstractSpiceActionBarActivity {

    @InjectExtra("appointment_id")
    String appointment_id;

    @InjectExtra("creationDate")
    String creationDate;

    /**
     * Null until the detail request succeeds; the button handlers below dereference it.
     */
    DrVioAppointmentDetailObject response;

    @InjectView(R.id.tv_date)
    TextView tv_date;

    @InjectView(R.id.tv_time)
    TextView tv_time;

    @InjectView(R.id.tv_address)
    TextView tv_address;

    @InjectView(R.id.tv_phone)
    TextView tv_phone;

    @InjectView(R.id.tv_status)
    TextView tv_status;

    @InjectView(R.id.tv_office_hours)
    TextView tv_office_hours;

    @InjectView(R.id.progressbar)
    ProgressBar progressbar;

    @InjectView(R.id.content_view)
    View content_view;

    @InjectView(R.id.cancel_view)
    View cancel_view;

    @InjectView(R.id.btn_cancel)
    Button btn_cancel;

    @InjectView(R.id.tv_doctor)
    TextView tv_doctor;

    @InjectView(R.id.tv_name)
    TextView tv_name;

    @InjectView(R.id.tv_creation_date)
    TextView tv_creation_date;

    @InjectView(R.id.tv_remarks)
    TextView tv_remarks;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.bu_appointment_record_detail__title));
        // The content and the cancel area stay hidden until configureView has filled them, so
        // partly empty fields are never shown.
        content_view.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        cancel_view.setVisibility(View.GONE);
        getSpiceManager().execute(new DrVioApiInterface.GetAppointmentDetailRequest.Builder(appointment_id).build(this), "appointment_detail", -1L, new GetAppointmentDetailRequestListener());
    }

    public void onInfoButtonClicked (View v) {
        Intent i = new Intent(this, DrVioDoctorDetailActivity.class);
        i.putExtra("buId", 3);
        i.putExtra("clinicId", response.clinicId);
        i.putExtra("doctorId", response.doctorId);
        startActivity(i);
    }

    public void onMapButtonClicked(View v) {
        Intent intent = new Intent(this, DrVioAppointmentDetailMapActivity.class);
        // The whole detail object is passed to the map screen as a Gson JSON string.
        intent.putExtra("objectJson", new Gson().toJson(response));
        startActivity(intent);
    }

    public void onCallButtonClicked(View v){
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + response.phone));
        startActivity(intent);
    }

    public void onCancelButtonClicked(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.bu_appointment_record_detail__cancel_msg));
        builder.setPositiveButton(getString(R.string.common_dialog__yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The button stays disabled while the request runs, so it cannot be sent twice;
                // the failure listener enables it again.
                btn_cancel.setEnabled(false);
                progressbar.setVisibility(View.VISIBLE);
                getSpiceManager().execute(new DrVioApiInterface.CancelAppointmentRequest.Builder(appointment_id).build(DrVioAppointmentRecordDetailActivity.this), "cancel_appointment", -1L, new CancelAppointmentRequestListener());
            }
        });
        builder.setNegativeButton(getString(R.string.common_dialog__no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private class GetAppointmentDetailRequestListener extends AbstractRequestListener<DrVioAppointmentDetailObject> {

        @Override
        public Context getContext() {
            return DrVioAppointmentRecordDetailActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Rowan", "Get Appointment Detail fail");
            // Only the spinner is hidden on failure, so the content stays hidden and no details
            // are shown.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(DrVioAppointmentDetailObject result) {
            Log.v("Rowan", "Get Appointment Detail Success");
            progressbar.setVisibility(View.GONE);

            response = result;

            configureView();

        }
    }

    private void  configureView() {
        cancel_view.setVisibility(View.VISIBLE);
        // Only the first word of the status is used
        String[] status = response.status.split(" ");
        // The status is cut down to its first space-separated word before comparing, so a value
        // such as "Pending review" is treated as "Pending".
        response.status = status[0];
        // "Pending" and "Accept" keep the cancel area visible, and every other status hides it;
        // remarks are shown in both cases.
        if (response.status.equals("Pending") || response.status.equals("Accept")) {
            tv_remarks.setVisibility(View.VISIBLE);
            cancel_view.setVisibility(View.VISIBLE);
        }else if(!response.status.equals("Pending")){
            tv_remarks.setVisibility(View.VISIBLE);
            cancel_view.setVisibility(View.GONE);
        }

        tv_status.setText(response.getDisplayStatus(this));
        Log.d("aaaaaaaaaaa",response.status);
        tv_status.setTextColor(response.getDisplayStatusColor(this));
        tv_name.setText(response.patientSurname+" "+response.patientFirstname);
        tv_doctor.setText(response.doctorName);
        try {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formattertwo = new SimpleDateFormat("yyyyMMdd");
            // The appointment date is expected as yyyy-MM-dd and the creation date as yyyyMMdd,
            // and both are reformatted with the localized pattern. If either parse fails, neither
            // formatted value is set; only tv_date gets the raw date, and the creation date stays
            // empty.
            Date date = formatter.parse(response.date);
            Date datetwo = formattertwo.parse(response.creationDate);
            formatter.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
            formattertwo.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
            tv_date.setText(formatter.format(date));
            tv_creation_date.setText(formattertwo.format(datetwo));
        } catch (ParseException e) {
            e.printStackTrace();
            tv_date.setText(response.date);
        }
        tv_time.setText(response.time);
        tv_address.setText(response.address);

        tv_phone.setText(Utils.formatPhoneNumber(response.phone));

        StringBuilder sb = new StringBuilder();
        // Reads index 0 before looping, so at least one opening-hours entry must exist. Entries
        // are joined with newlines, so two entries appear as two lines.
        sb.append(response.openingHours.get(0));
        for(int i=1; i<response.openingHours.size(); i++) {
            sb.append("\n");
            sb.append(response.openingHours.get(i));
        }
        tv_office_hours.setText(sb.toString());

        // The content is only shown after every field has been set.
        content_view.setVisibility(View.VISIBLE);
    }

    private class CancelAppointmentRequestListener extends AbstractRequestListener<DrVioApiInterface.CancelAppointmentRequest.Response> {
        @Override
        public Context getContext() {
            return DrVioAppointmentRecordDetailActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Rowan", "Cancel Appointment fail");
            progressbar.setVisibility(View.GONE);
            btn_cancel.setEnabled(true);
            return false;
        }

        @Override
        public void onRequestSuccess(DrVioApiInterface.CancelAppointmentRequest.Response result) {
            Log.v("Rowan", "Cancel Appointment Success");
            progressbar.setVisibility(View.GONE);

            // Reports RESULT_OK to the activity that started this screen, then closes it.
            setResult(RESULT_OK);
            finish();
        }
    }
}
