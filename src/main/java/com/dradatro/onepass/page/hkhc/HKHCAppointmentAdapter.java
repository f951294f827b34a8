/*
 * Runs appointment date and timeslot lookups for a single clinic given as JSON. The constructor
 * parses the JSON into a BaseClinicObject, and its id is sent with each request executed on the
 * caller's SpiceManager, with results delivered to the caller's listener. The THMD date lookup
 * issues no request and reports false.
 */
package com.dradatro.onepass.page.hkhc;

import android.content.Context;

import com.google.gson.Gson;
import com.octo.android.robospice.SpiceManager;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.AppointmentDateResponseObject;
import com.dradatro.onepass.model.general.AppointmentTimeResponseObject;
import com.dradatro.onepass.model.general.BaseClinicObject;
import com.dradatro.onepass.model.thmd.AppointmentDateResponseObjectForTHMD;
import com.dradatro.onepass.network.HKHCApiInterface;
import com.dradatro.onepass.network.IAppointmentAdapter;

public class HKHCAppointmentAdapter implements IAppointmentAdapter {

    /**
     * Parsed once at construction; every request reads its id, so the JSON must contain one.
     */
    BaseClinicObject object;

    public HKHCAppointmentAdapter(String objectJSON) {
        this.object = new Gson().fromJson(objectJSON, BaseClinicObject.class);
    }

    @Override
    public Class getMakeAppointmentActivityClass() {
        return HKHCMakeAppointmentActivity.class;
    }

    @Override
    public boolean getAvailableDates(Context context, SpiceManager spiceManager, String month, AbstractRequestListener<AppointmentDateResponseObject> listener) {
        // Executes without a cache key and with -1L as the cache duration, then returns true to
        // signal that a request was sent.
        spiceManager.execute(new HKHCApiInterface.GetAppointmentDatesRequest.Builder(month, object.id).build(context), null, -1L, listener);
        return true;
    }

    @Override
    public boolean getAvailableDatesForTHMD(Context context, SpiceManager spiceManager, String month, AbstractRequestListener<AppointmentDateResponseObjectForTHMD> listener, Constants.BUType buType) {
        // Sends nothing and returns false, so the listener is never called for this path.
        return false;
    }

    @Override
    public void getAvailableTimeslot(Context context, SpiceManager spiceManager, String selectedDate, AbstractRequestListener<AppointmentTimeResponseObject> listener, Constants.BUType buType) {
        // The buType argument is not used; only the date and clinic id shape the request.
        spiceManager.execute(new HKHCApiInterface.GetAppointmentTimesRequest.Builder(selectedDate, object.id).build(context), null, -1L, listener);
    }
}
