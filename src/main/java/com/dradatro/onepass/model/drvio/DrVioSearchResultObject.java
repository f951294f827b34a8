/*
 * Pairs a list of doctors with a list of clinics found by a search.
 */
package com.dradatro.onepass.model.drvio;

import com.dradatro.onepass.model.general.BaseClinicObject;

import java.util.ArrayList;

public class DrVioSearchResultObject {
	public ArrayList<DrVioDoctorObject>	doctors;
	public ArrayList<BaseClinicObject>	clinics;
}
