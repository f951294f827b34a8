/*
 * Shows the details of one appointment and lets the user cancel it, for one of three business
 * units chosen by the buType extra. onCreate hides the content and cancel areas, shows the
 * progress bar and sends a detail request to the THMD or hv API, or to the Q9 API for any other
 * type; all three report to the same GetAppointmentDetailRequestListener. On success the result is
 * kept in the response field and configureView fills the screen. The info, map and call handlers
 * read that same field, so they depend on the detail having loaded. Cancelling asks for
 * confirmation, sends that unit's cancel request and, on success, returns RESULT_OK and closes the
 * screen.
 */
package com.dradatro.onepass.page.thmd;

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
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.thmd.THMDClinicDetailObjectTwo;
import com.dradatro.onepass.network.HVApiInterface;
import com.dradatro.onepass.network.Q9ApiInterface;
import com.dradatro.onepass.network.THMDApiInterface;
import com.dradatro.onepass.page.hv.HealthVisionClinicDetailActivity;
import com.dradatro.onepass.page.q9.Q9ClinicDetailActivity;
import com.dradatro.onepass.page.drvio.DrVioAppointmentDetailMapActivity;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * RoboGuice sets the layout, the views and the extras below once super.onCreate has run, so
 * onCreate can use them straight after that call.
 */
@ContentView(R.layout.activity_appointment_record_detail_thmd)
public class THMDAppointmentRecordDetailtwoActivity extends AbstractSpiceActionBarActivity
{

	@InjectView(R.id.progressbar)
	ProgressBar progressbar;
	@InjectView(R.id.cancel_view)
	View cancel_view;
	@InjectView(R.id.content_view)
	View content_view;
	@InjectView(R.id.tv_status)
	TextView tv_status;
	@InjectView(com.special.ResideMenu.R.id.tv_name)
    TextView tv_name;
	@InjectView(R.id.tv_doctor)
	TextView tv_doctor;
	@InjectView(R.id.tv_creation_date)
	TextView tv_creation_date;
	@InjectView(R.id.tv_address)
	TextView tv_address;
	@InjectView(R.id.tv_date)
	TextView tv_date;
	@InjectView(R.id.tv_time)
	TextView tv_time;
	@InjectView(R.id.tv_remarks)
	TextView tv_remarks;
	@InjectView(R.id.btn_cancel)
	Button btn_cancel;
	@InjectView(R.id.tv_phone)
	TextView tv_phone;
	@InjectView(R.id.tv_office_hours)
	TextView tv_office_hours;

	/**
	 * This id is used unchanged in both the detail request and the cancel request.
	 */
	@InjectExtra("appointment_id")String appointment_id;
	@InjectExtra("creationDate")String creationDate;
	/**
	 * Only THMD and hv are checked by name when picking an API, so every other value goes to the
	 * Q9 endpoints.
	 */
	@InjectExtra("buType")Constants.BUType buType;

	/**
	 * Stays null until the detail request succeeds. configureView trims its status in place.
	 */
	THMDClinicDetailObjectTwo response;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.bu_appointment_record_detail__title));
		// The content and cancel areas stay hidden until configureView runs, so a failed load
		// leaves only an empty screen once the progress bar is removed.
		content_view.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		cancel_view.setVisibility(View.GONE);
		
		

		if(buType == Constants.BUType.THMD)
		{
			getSpiceManager().execute(new THMDApiInterface.GetAppointmentDetailRequest.Builder(appointment_id).build(this), "appointment_detail", -1L, new GetAppointmentDetailRequestListener());
		}
		else if(buType == Constants.BUType.hv)
		{
			getSpiceManager().execute(new HVApiInterface.GetAppointmentDetailRequest.Builder(appointment_id).build(this), "appointment_detail", -1L, new GetAppointmentDetailRequestListener());
		}
		else
		{
			getSpiceManager().execute(new Q9ApiInterface.GetAppointmentDetailRequest.Builder(appointment_id).build(this), "appointment_detail", -1L, new GetAppointmentDetailRequestListener());
		}
  
	}
	
	
	
	/**
	 * The target screen and buId follow buType: hv and q9 get their own screens, and every other
	 * type opens THMDClinicDetailActivity. The whole response also goes along as JSON under
	 * "thmdclickobject".
	 */
	public void onInfoButtonClicked(View v)
	{
		// Each BU's record opens that BU's own clinic screen.
		Intent i = new Intent(this, buType == Constants.BUType.hv ? HealthVisionClinicDetailActivity.class : buType == Constants.BUType.q9 ? Q9ClinicDetailActivity.class : THMDClinicDetailActivity.class);
		i.putExtra("buId", buType == Constants.BUType.hv ? 9 : buType == Constants.BUType.q9 ? 10 : 4);
		i.putExtra("thmdclickobject",new Gson().toJson(response));
		i.putExtra("clinicId",response.clinicId);
		i.putExtra("doctorId",response.doctorId);
		startActivity(i);
	}
	public void onMapButtonClicked(View v)
	{
        Intent i =new Intent(this, DrVioAppointmentDetailMapActivity.class);
        // The map screen gets the full detail object as JSON rather than separate coordinates or
        // an address.
        i.putExtra("objectJson", new Gson().toJson(response));
        startActivity(i);
	}
	 public void onCallButtonClicked(View v)
	    {
		 // ACTION_DIAL only opens the dialer with the number filled in. It places no call, so it
		 // needs no call permission. The raw phone value is used, not the formatted one shown on
		 // screen.
		 Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + response.phone));
		 
		 startActivity(intent);
	    }
	public void onCancelButtonClicked(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.bu_appointment_record_detail__cancel_msg));
		builder.setPositiveButton(getString(R.string.common_dialog__yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Disabling the button and showing progress stops a second cancel while one is in
				// flight. Each failure listener enables the button again.
				btn_cancel.setEnabled(false);
				progressbar.setVisibility(View.VISIBLE);
				// Each unit's cancel request has its own listener type because the response
				// classes differ, but all three react the same way.
				if(buType == Constants.BUType.THMD)
				{
					getSpiceManager().execute(new THMDApiInterface.CancelAppointmentRequest.Builder(appointment_id).build(THMDAppointmentRecordDetailtwoActivity.this), "cancel_appointment", -1L, new CancelAppointmentRequestListener());
				}
				else if(buType == Constants.BUType.hv)
				{
					getSpiceManager().execute(new HVApiInterface.CancelAppointmentRequest.Builder(appointment_id).build(THMDAppointmentRecordDetailtwoActivity.this), "cancel_appointment", -1L, new CancelHVAppointmentRequestListener());
				}
				else
				{
					getSpiceManager().execute(new Q9ApiInterface.CancelAppointmentRequest.Builder(appointment_id).build(THMDAppointmentRecordDetailtwoActivity.this), "cancel_appointment", -1L, new CancelQ9AppointmentRequestListener());
				}

			}
		});
		// "No" does nothing beyond the dialog closing itself.
		builder.setNegativeButton(getString(R.string.common_dialog__no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	
	private void configureView()
	{
		// The cancel area is made visible first and then hidden again below unless the status
		// allows cancelling.
		cancel_view.setVisibility(View.VISIBLE);

		// Keeps only the first word of the status and writes it back, for example "Pending
		// approval" becomes "Pending". The later getDisplayStatus and colour calls therefore see
		// the trimmed value.
		String[] status = response.status.split(" ");
		response.status = status[0];
		// Cancelling is offered only for Pending, Accept and NEW_REQUEST. Any other status hides
		// the cancel area, and remarks are shown in both cases.
		if(response.status.equals("Pending") || response.status.equals("Accept") || response.status.equals("NEW_REQUEST") ){
			tv_remarks.setVisibility(View.VISIBLE);
			cancel_view.setVisibility(View.VISIBLE);
		}else if(!response.status.equals("Pending")){
			cancel_view.setVisibility(View.GONE);
   		 	tv_remarks.setVisibility(View.VISIBLE);
		}
		tv_status.setText(response.getDisplayStatus(THMDAppointmentRecordDetailtwoActivity.this));
		Log.d("aaaaaaa",response.status+"ddddddddddd");
		tv_status.setTextColor(response.getDisplayStatusColor(THMDAppointmentRecordDetailtwoActivity.this));
		tv_name.setText(response.patientSurname+" "+response.patientFirstname);
		tv_doctor.setText(response.doctorName);
		try
		{
			// Both dates are expected as yyyy-MM-dd. One formatter parses both first and is then
			// switched with applyPattern to the display pattern from resources, so the order of
			// these steps matters.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date date = formatter.parse(response.date);
			Date datetwo = formatter.parse(response.creationDate);
			formatter.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
			tv_date.setText(formatter.format(date));
			tv_creation_date.setText(formatter.format(datetwo));
			
		}
		catch (ParseException e) 
		{
			e.printStackTrace();
			tv_date.setText(response.date);
		}
		tv_time.setText(response.time);
		tv_address.setText(response.address);
		// The phone number is formatted only for display here.
		tv_phone.setText(Utils.formatPhoneNumber(response.phone));
		// The content is revealed last, after every field has been filled.
		content_view.setVisibility(View.VISIBLE);
	}
	
	/*
	 * 
	 * 			Listener
	 * 
	 */
	private class GetAppointmentDetailRequestListener extends AbstractRequestListener<THMDClinicDetailObjectTwo>
	{
		@Override
		public boolean onRequestFailure(RequestFailObject failObject)
		{
			Log.v("Devon", "Get Appointment Detail fail");
			// On failure only the progress bar is removed; the content and cancel areas stay
			// hidden.
			progressbar.setVisibility(View.GONE);
			return false;
		}
		
		@Override
		public void onRequestSuccess(THMDClinicDetailObjectTwo result)
		{
			Log.v("Devon", new Gson().toJson(result));
			progressbar.setVisibility(View.GONE);
			// The result must be stored before configureView runs, because configureView reads the
			// field.
			response = result;
			configureView();
		}
		
		@Override
		public Context getContext()
		{
			return THMDAppointmentRecordDetailtwoActivity.this;
		}
	}
	
	/**
	 * On failure the progress bar is hidden and the cancel button enabled again so the user can
	 * retry. On success the activity sets RESULT_OK and finishes, which the list screen that
	 * started it for a result receives.
	 */
	private class CancelQ9AppointmentRequestListener extends AbstractRequestListener<Q9ApiInterface.CancelAppointmentRequest.Response>
	{
		@Override
		public boolean onRequestFailure(RequestFailObject failObject)
		{
			Log.v("Devon", "Cancel Appointment fail");
			progressbar.setVisibility(View.GONE);
			btn_cancel.setEnabled(true);
			return false;
		}
		
		@Override
		public void onRequestSuccess(Q9ApiInterface.CancelAppointmentRequest.Response result)
		{
			progressbar.setVisibility(View.GONE);
			setResult(RESULT_OK);
			finish();
		}
		
		@Override
		public Context getContext()
		{
			return THMDAppointmentRecordDetailtwoActivity.this;
		}
	}

	/**
	 * Same behaviour as the Q9 cancel listener, typed for the hv response.
	 */
	private class CancelHVAppointmentRequestListener extends AbstractRequestListener<HVApiInterface.CancelAppointmentRequest.Response>
	{
		@Override
		public boolean onRequestFailure(RequestFailObject failObject)
		{
			Log.v("Devon", "Cancel Appointment fail");
			progressbar.setVisibility(View.GONE);
			btn_cancel.setEnabled(true);
			return false;
		}
		
		@Override
		public void onRequestSuccess(HVApiInterface.CancelAppointmentRequest.Response result)
		{
			Log.v("Devon", "Cancel Appointment Success");
			progressbar.setVisibility(View.GONE);
			setResult(RESULT_OK);
			finish();
		}
		
		@Override
		public Context getContext()
		{
			return THMDAppointmentRecordDetailtwoActivity.this;
		}
	}
	/**
	 * Same behaviour as the other cancel listeners, typed for the THMD response.
	 */
	private class CancelAppointmentRequestListener extends AbstractRequestListener<THMDApiInterface.CancelAppointmentRequest.Response>
	{
		@Override
		public boolean onRequestFailure(RequestFailObject failObject)
		{
			Log.v("Devon", "Cancel Appointment fail");
			progressbar.setVisibility(View.GONE);
			btn_cancel.setEnabled(true);
			return false;
		}
		
		@Override
		public void onRequestSuccess(THMDApiInterface.CancelAppointmentRequest.Response result)
		{
			Log.v("Devon", "Cancel Appointment Success");
			progressbar.setVisibility(View.GONE);
			setResult(RESULT_OK);
			finish();
		}
		
		@Override
		public Context getContext()
		{
			return THMDAppointmentRecordDetailtwoActivity.this;
		}
	}
}
