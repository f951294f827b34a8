/*
 * Parses a doctor-detail JSON string once and uses that doctor's id and clinic id to build
 * RoboSpice requests for available appointment dates and time slots. The caller's listener
 * receives each result. The THMD date lookup starts no request.
 */
package com.dradatro.onepass.page.drvio;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.octo.android.robospice.SpiceManager;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.drvio.DrVioDoctorDetailObject;
import com.dradatro.onepass.model.general.AppointmentDateResponseObject;
import com.dradatro.onepass.model.general.AppointmentTimeResponseObject;
import com.dradatro.onepass.model.thmd.AppointmentDateResponseObjectForTHMD;
import com.dradatro.onepass.network.DrVioApiInterface;
import com.dradatro.onepass.network.IAppointmentAdapter;

public class DrVioAppointmentAdapter implements IAppointmentAdapter {

	/**
	 * Every request reads object.id and object.clinic.id, so the parsed JSON must contain a clinic
	 * entry.
	 */
	DrVioDoctorDetailObject	object;

	public DrVioAppointmentAdapter(String objectJSON) {
		Log.v("json::::", objectJSON);
		object = new Gson().fromJson(objectJSON, DrVioDoctorDetailObject.class);
	}
	
	@Override
	public Class getMakeAppointmentActivityClass() {
		return DrVioMakeAppointmentActivity.class;
	}	

	@Override
	public boolean getAvailableDates(
			Context context, SpiceManager spiceManager, String month,
			AbstractRequestListener<AppointmentDateResponseObject> listener) {
		// Only the month comes from the caller. The doctor and clinic ids come from the parsed
		// object. The call does not wait for the result; it is handed to the listener later.
		spiceManager.execute(
				new DrVioApiInterface.GetAppointmentDatesRequest.Builder(month, object.id, object.clinic.id).build(context),
				null,
				-1L,
				listener);
		// Returning true tells the caller that a request was started and the listener will be
		// notified.
		return true;
	}

	@Override
	public boolean getAvailableDatesForTHMD(Context context,
			SpiceManager spiceManager, String month,
			AbstractRequestListener<AppointmentDateResponseObjectForTHMD> listener, Constants.BUType buType){
		// Returning false means no request was issued, so this listener is never called.
		return false;
	}

	@Override
	public void getAvailableTimeslot(
			Context context, SpiceManager spiceManager, String selectedDate,
			AbstractRequestListener<AppointmentTimeResponseObject> listener, Constants.BUType buType) {
		// buType is ignored here. The request is built only from the chosen date and the stored
		// doctor and clinic ids.
		DrVioApiInterface.GetAppointmentTimesRequest request = new DrVioApiInterface.GetAppointmentTimesRequest.Builder(selectedDate, object.id, object.clinic.id).build(context);
		spiceManager.execute(request, null, -1L, listener);
		
	}

}
