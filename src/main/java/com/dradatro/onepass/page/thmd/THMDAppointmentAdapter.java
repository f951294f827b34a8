/*
 * Sends appointment date and timeslot lookups for one clinic and one doctor to the API of the
 * chosen business unit. The constructor parses both JSON strings once and keeps the results. Each
 * request method reads their id fields, builds a RoboSpice request and hands it, with the caller's
 * listener, to the supplied SpiceManager, which delivers the response to that listener.
 */
package com.dradatro.onepass.page.thmd;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.octo.android.robospice.SpiceManager;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.AppointmentDateResponseObject;
import com.dradatro.onepass.model.general.AppointmentTimeResponseObject;
import com.dradatro.onepass.model.thmd.AppointmentDateResponseObjectForTHMD;
import com.dradatro.onepass.model.thmd.SelectDoctorObject;
import com.dradatro.onepass.model.thmd.THMDClinicDetailObject;
import com.dradatro.onepass.network.HVApiInterface;
import com.dradatro.onepass.network.IAppointmentAdapter;
import com.dradatro.onepass.network.Q9ApiInterface;
import com.dradatro.onepass.network.THMDApiInterface;

public class THMDAppointmentAdapter implements IAppointmentAdapter {


	THMDClinicDetailObject object;
	SelectDoctorObject selectorDoctorObject;
	
	
	/**
	 * Both arguments must be JSON that Gson maps to non-null objects, because the doctor's id is
	 * read right after parsing and both ids are used by every request.
	 */
	public THMDAppointmentAdapter(String THMDclinicJson , String doctorJson){
	
			// get the clinic from THMDClinicDetailObject	
			object = new Gson().fromJson(THMDclinicJson, THMDClinicDetailObject.class);
			// get the selected doctor from its JSON
			
			selectorDoctorObject = new Gson().fromJson(doctorJson, SelectDoctorObject.class);

		Log.v("ace",selectorDoctorObject.id + "");

		
		
	}

	@Override
	public Class getMakeAppointmentActivityClass() {
		return THMDMakeAppointmentActivity.class;
	}


	@Override
	public boolean getAvailableDates(Context context,
			SpiceManager spiceManager, String code,
			AbstractRequestListener<AppointmentDateResponseObject> listener) {
		return true;
	}
	


	/**
	 * The bu value picks the builder: THMD and hv each have their own API interface, and any other
	 * value, null included, falls through to Q9ApiInterface. All three take the clinic id and then
	 * the doctor id. The method returns true in every case without waiting for the response.
	 */
	@Override
	public boolean getAvailableDatesForTHMD(Context context,
			SpiceManager spiceManager, String code,
			AbstractRequestListener<AppointmentDateResponseObjectForTHMD> listener,Constants.BUType bu) {

		if(bu == Constants.BUType.THMD){
		spiceManager.execute(
		new THMDApiInterface.GetAppointmentDatesRequest.Builder(object.id , selectorDoctorObject.id).build(context),
		null , -1L, listener);
		}else if(bu == Constants.BUType.hv){
		spiceManager.execute(
				new HVApiInterface.GetAppointmentDatesRequest.Builder( object.id , selectorDoctorObject.id ).build(context),
				null, -1L, listener);
		}else{
		spiceManager.execute(
				new Q9ApiInterface.GetAppointmentDatesRequest.Builder(object.id , selectorDoctorObject.id).build(context),
				null, -1L, listener);
		}

		return true;
	}

	@Override
	public void getAvailableTimeslot(Context context,
			SpiceManager spiceManager, String selectedDate,
			AbstractRequestListener<AppointmentTimeResponseObject> listener,Constants.BUType bu) {

		Log.v("qwe", selectedDate);
		Log.v("qwe", object.id);
		Log.v("qwe", selectorDoctorObject.id);


			// This uses the same three-way dispatch as the date lookup, with the selected date
			// placed before the clinic and doctor ids in each builder.
			if(bu == Constants.BUType.THMD){
			spiceManager.execute(
			new THMDApiInterface.GetAppointmentTimesRequest.Builder(
			selectedDate,object.id, selectorDoctorObject.id).build(context),
			null , -1L, listener);

			}else if(bu == Constants.BUType.hv) {
			spiceManager.execute(
			new HVApiInterface.GetAppointmentTimesRequest.Builder(
			selectedDate, object.id, selectorDoctorObject.id).build(context),
			null , -1L, listener);

			}else{
			spiceManager.execute(
			new Q9ApiInterface.GetAppointmentTimesRequest.Builder(
			selectedDate, object.id, selectorDoctorObject.id).build(context),
			null , -1L, listener);
			}

	}
	

}
