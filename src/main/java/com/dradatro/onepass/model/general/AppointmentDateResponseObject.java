/*
 * Response wrapper pairing the per-month appointment dates with the last available day string.
 */
package com.dradatro.onepass.model.general;

public class AppointmentDateResponseObject {
    public AppointmentDateObject.List appointmentDates;
    public String lastAvailableDay;
}
