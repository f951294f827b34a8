/*
 * Looks up appointment dates and timeslots for the one brand decoded from JSON in the constructor,
 * sending each query through the caller's SpiceManager as a brand-scoped request whose result goes
 * straight to the caller's listener. It also names the screen used to make an appointment.
 */
package com.dradatro.onepass.page.aboutbeauty;

import android.content.Context;

import com.google.gson.Gson;
import com.octo.android.robospice.SpiceManager;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.aboutbeauty.ABBrandObject;
import com.dradatro.onepass.model.general.AppointmentDateResponseObject;
import com.dradatro.onepass.model.general.AppointmentTimeResponseObject;
import com.dradatro.onepass.model.thmd.AppointmentDateResponseObjectForTHMD;
import com.dradatro.onepass.network.ABApiInterface;
import com.dradatro.onepass.network.IAppointmentAdapter;

public class ABAppointmentAdapter implements IAppointmentAdapter {

	/**
	 * Set only by the constructor, and both request methods read its brandId, which is turned into
	 * a string by joining it to an empty string.
	 */
	ABBrandObject object;

	public ABAppointmentAdapter(String objectJSON){
		object  = new Gson().fromJson(objectJSON, ABBrandObject.class);
	}

	@Override
	public Class getMakeAppointmentActivityClass() {
		return ABMakeAppointmentActivity.class;
	}

	@Override
	public boolean getAvailableDates(Context context, SpiceManager spiceManager, String month, AbstractRequestListener<AppointmentDateResponseObject> listener) {
		// No cache key is passed, and the return value true tells the caller a request was
		// started.
		spiceManager.execute(new ABApiInterface.GetAppointmentDatesRequest.Builder(month, object.brandId+"").build(context), null, -1L, listener);
		return true;
	}
	
	@Override
	public boolean getAvailableDatesForTHMD(Context context, SpiceManager spiceManager, String month, AbstractRequestListener<AppointmentDateResponseObjectForTHMD> listener, Constants.BUType buType) {
		// No request is sent and the listener is not called here, so returning false reports that
		// this brand has no THMD date lookup.
		return false;
	}

	@Override
	public void getAvailableTimeslot(Context context, SpiceManager spiceManager, String selectedDate, AbstractRequestListener<AppointmentTimeResponseObject> listener, Constants.BUType buType) {
		// buType is ignored, and the request is keyed only by the chosen date and the brand id.
		spiceManager.execute(new ABApiInterface.GetAppointmentTimesRequest.Builder(selectedDate, object.brandId+"").build(context), null, -1L, listener);
	}

}
