/*
 * Adds specialization, clinic detail and schedule lines to the base doctor fields.
 */
package com.dradatro.onepass.model.drvio;

import java.util.ArrayList;

public class DrVioDoctorDetailObject extends DrVioAbstractDoctorObject {
	public String specialization;
	public DrVioClinicDetailObject clinic;
	public ArrayList<String> schedule;
}
