/*
 * Adds doctor, clinic, contact, location, opening hours and timing fields to the general
 * appointment type for one doctor appointment.
 */
package com.dradatro.onepass.model.drvio;

import com.dradatro.onepass.model.general.AppointmentObject;

import java.util.ArrayList;

public class DrVioAppointmentDetailObject extends AppointmentObject {
	public String doctorId;
	public String doctorName;
	public String clinicId;
	public String clinicName;
	public String address;
	public String district;
	public String phone;
	public ArrayList<String> openingHours;
	public float latitude;
	public float longitude;
	public String date;
	public String time;
	public String creationDate;
}
