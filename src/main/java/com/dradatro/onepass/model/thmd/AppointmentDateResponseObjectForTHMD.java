/*
 * Data holder pairing a last available day string with a list of appointment date entries.
 */
package com.dradatro.onepass.model.thmd;

import com.dradatro.onepass.model.general.AppointmentDateObject;

public class AppointmentDateResponseObjectForTHMD {
    public String lastAvailableDay;
    public AppointmentDateObject.List appointmentDates ;
}
