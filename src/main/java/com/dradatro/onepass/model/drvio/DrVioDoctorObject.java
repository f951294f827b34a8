package com.dradatro.onepass.model.drvio;

/**
 * A doctor in the DrVio lists and search results, with the clinic he or she works at.
 */
public class DrVioDoctorObject extends DrVioAbstractDoctorObject {
	public String clinicId;
	public String clinicName;
	public String address;
	public String phone;
	public boolean hasAppointment;
}
