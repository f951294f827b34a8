/*
 * Holds the doctor search filter options and decides which filter keys to offer.
 */
package com.dradatro.onepass.model.drvio;

import com.dradatro.onepass.model.general.BaseFilterObject;

import java.util.ArrayList;

public class DrVioFilterObject extends BaseFilterObject {
	public ArrayList<FilterSubObjectString> gender;
	public ArrayList<FilterSubObjectString> serviceType;
	public ArrayList<String> specialist;
	public ArrayList<String> district;
	public ArrayList<FilterSubObjectString> appointmentTime;
	
	/**
	 * Favourite comes first only when logged in, followed by ServiceType, Gender, Specialist,
	 * Location, AppointmentDate and AppointmentTime. This gives seven keys or six.
	 */
	public static ArrayList<FilterKey> getFilterKeyArray(boolean isloggedin) {
		ArrayList<FilterKey> keyArray = new ArrayList<>();
		if (isloggedin) {
			keyArray.add(FilterKey.Favourite);
		}
		keyArray.add(FilterKey.ServiceType);
		keyArray.add(FilterKey.Gender);
		keyArray.add(FilterKey.Specialist);
		keyArray.add(FilterKey.Location);
		keyArray.add(FilterKey.AppointmentDate);
		keyArray.add(FilterKey.AppointmentTime);
		
		return keyArray;
	}
}
