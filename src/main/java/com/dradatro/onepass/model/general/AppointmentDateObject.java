/*
 * Holds one month's availability: its non-working days and already-booked dates, kept as strings.
 */
package com.dradatro.onepass.model.general;

import java.util.ArrayList;

public class AppointmentDateObject {
    public String month; // MMM (e.g. May)
    public ArrayList<String> nonWorkingDays;
    public ArrayList<String> bookedDates;

    public static class List extends ArrayList<AppointmentDateObject> {}


}
