/*
 * Pairs a list of doctors with a list of clinics in one response.
 */
package com.dradatro.onepass.model.drvio;

import com.dradatro.onepass.model.general.BaseClinicObject;

import java.util.ArrayList;

public class DrVioDoctorAndClinicResponseObject {
	public ArrayList<DrVioDoctorObject>			doctors;
	public BaseClinicObject.List				clinics;
}
