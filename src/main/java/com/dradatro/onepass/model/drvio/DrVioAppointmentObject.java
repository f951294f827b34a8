/*
 * Adds doctor, clinic, visit reason and timing fields to the general appointment type for one
 * doctor appointment.
 */
package com.dradatro.onepass.model.drvio;

import com.dradatro.onepass.model.general.AppointmentObject;

import java.util.ArrayList;

public class DrVioAppointmentObject extends AppointmentObject {
	public String doctorName;
	public String doctorId;
	public String clinicId;
	public String doctorSpeciality;
	public String reasonVisit;
	public String creationDate;
	public String date;
	public String time;

	/**
	 * A non-generic list type whose element type stays recoverable by reflection.
	 */
	public static class List extends ArrayList<DrVioAppointmentObject> {}
}
