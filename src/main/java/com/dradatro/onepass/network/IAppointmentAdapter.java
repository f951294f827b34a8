/*
 * Declares how a screen asks for appointment availability without knowing the backend behind it.
 * The adapter fetches available dates (a general form, and a THMD form keyed by business unit),
 * then time slots for a chosen date. Results come back through the given listener, and the
 * requests run on the caller's SpiceManager.
 */
package com.dradatro.onepass.network;

import android.content.Context;

import com.octo.android.robospice.SpiceManager;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.AppointmentDateResponseObject;
import com.dradatro.onepass.model.general.AppointmentTimeResponseObject;
import com.dradatro.onepass.model.thmd.AppointmentDateResponseObjectForTHMD;

public interface IAppointmentAdapter {
    boolean getAvailableDates(Context context, SpiceManager retrofitSpiceManager,
                              String selfClinicId, AbstractRequestListener<AppointmentDateResponseObject> listener);
    boolean getAvailableDatesForTHMD(Context context, SpiceManager retrofitSpiceManager,
                                     String clinicId, AbstractRequestListener<AppointmentDateResponseObjectForTHMD> listener,
                                     Constants.BUType buType);
    void getAvailableTimeslot(Context context, SpiceManager retrofitSpiceManager,
                                     String date, AbstractRequestListener<AppointmentTimeResponseObject> listener,
                                     Constants.BUType buType);

    /**
     * Returns a raw Class with no type bound, so callers get no compile-time check of what it
     * names.
     */
    Class getMakeAppointmentActivityClass();
}
