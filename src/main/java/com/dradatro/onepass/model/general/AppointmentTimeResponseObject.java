/*
 * Response wrapper holding the list of hourly time slots.
 */
package com.dradatro.onepass.model.general;

public class AppointmentTimeResponseObject {
    public AppointmentTimeObject.List timeSlots;
}
