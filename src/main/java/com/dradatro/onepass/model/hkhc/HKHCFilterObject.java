/*
 * Holds the service categories and districts offered for filtering and turns them into lists for
 * pickers. getServiceList flattens categories into index pairs. The two option-list methods put
 * the localized "all" string first, so list position n corresponds to element n-1 of services or
 * districts.
 */
package com.dradatro.onepass.model.hkhc;

import android.content.Context;

import com.dradatro.onepass.model.general.BaseFilterObject;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

public class HKHCFilterObject extends BaseFilterObject{

	public ArrayList<ServiceCategory> services;
	public ArrayList<FilterSubObjectInt> districts;
	
	/**
	 * Flattens categories into (category, service) index pairs, with a header pair whose service
	 * is -1 placed before each category's services. Categories with no services are skipped
	 * entirely. For example, categories with 2 and 0 services give (0,-1), (0,0), (0,1).
	 */
	public ArrayList<ServiceFilterObject> getServiceList()
	{
		ArrayList<ServiceFilterObject> serviceList = new ArrayList<ServiceFilterObject>();
		for(int i=0; i<services.size(); i++)
		{
			if(services.get(i).services.size() > 0)
			{
				// The -1 marks this pair as the category header rather than a real service index.
				serviceList.add(new ServiceFilterObject(i, -1));
				for(int j=0; j<services.get(i).services.size(); j++)
					serviceList.add(new ServiceFilterObject(i, j));
			}
		}
		return serviceList;
	}
	
	/**
	 * Lists the category names after the "all" option; unlike getServiceList, categories without
	 * services are still included here, so positions differ between the two lists.
	 */
	public ArrayList<String> getCategoryOptionList(Context context)
	{
		ArrayList<String> categoryList = new ArrayList<String>();
		categoryList.add(context.getString(R.string.hkhc_make_appointment__option_all));
		for(ServiceCategory cat : services)
			categoryList.add(cat.category.name);
		return categoryList;
	}
	
	public ArrayList<String> getDistrictOptionList(Context context) 
	{
		ArrayList<String> districtList = new ArrayList<String>();
		districtList.add(context.getString(R.string.hkhc_make_appointment__option_all));
		for(FilterSubObjectInt d : districts)
			districtList.add(d.name);
		return districtList;
	}

	/**
	 * Favourite is added first only for logged-in users, which shifts ServiceType and Location
	 * from positions 0 and 1 to positions 1 and 2.
	 */
	public static ArrayList<FilterKey> getFilterKeyArray(boolean isloggedin)
    {
        ArrayList<FilterKey> keyArray = new ArrayList<>();
        if(isloggedin) keyArray.add(FilterKey.Favourite);
        keyArray.add(FilterKey.ServiceType);
        keyArray.add(FilterKey.Location);
        return keyArray;
    }

	public static class ServiceCategory {
		public FilterSubObjectString category;
		public ArrayList<FilterSubObjectInt> services;
	}

	public static class ServiceFilterObject {
		public int category;
		public int service;

		/**
		 * Stores the category index and the service index within that category, or -1 for a
		 * category header.
		 */
		public ServiceFilterObject(int category, int service)
		{
			this.category = category;
			this.service = service;
		}
	}
}
