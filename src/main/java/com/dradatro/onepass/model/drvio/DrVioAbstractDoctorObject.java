/*
 * Base doctor fields shared by the doctor types that extend it.
 */
package com.dradatro.onepass.model.drvio;

public class DrVioAbstractDoctorObject {
	public String id;
	public String name;
	public String gender;
	public String specialistId;
	public boolean allowBooking;
	public boolean starred;
	
	public boolean isMale() {
		// Case-sensitive, so "male" gives false; a null gender would throw.
		return gender.equals("MALE");
	}
}
