/*
 * Holds the filter choices for beauty-shop search and decides which filter keys to offer.
 */
package com.dradatro.onepass.model.aboutbeauty;

import android.content.Context;

import com.dradatro.onepass.model.general.BaseFilterObject;

import java.util.ArrayList;

public class ABFilterObject extends BaseFilterObject {
	public ArrayList<FilterSubObjectInt> serviceTypes;
	public ArrayList<FilterSubObjectInt> districts;
	
	/**
	 * Returns the service type names in their original order.
	 */
	public ArrayList<String> getServiceOptionList(Context context) {
		ArrayList<String> categoryList = new ArrayList<>();
		
		for(FilterSubObjectInt serviceType : serviceTypes) {
			categoryList.add(serviceType.name);
		}
		
		return categoryList;
	}
	
	/**
	 * Favourite is offered only when logged in, and then it comes first: Favourite, ServiceType,
	 * Location, or just ServiceType, Location otherwise.
	 */
	public static ArrayList<FilterKey> getFilterKeyArray(boolean isloggedin) {
		ArrayList<FilterKey> keyArray = new ArrayList<>();
		if (isloggedin) {
			keyArray.add(FilterKey.Favourite);
		}
		keyArray.add(FilterKey.ServiceType);
		keyArray.add(FilterKey.Location);
		return keyArray;
	}
}
