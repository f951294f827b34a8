/*
 * Same filter model as the district filter, but its key list also offers ServiceType; service
 * types map to their names for display, in list order.
 */
package com.dradatro.onepass.model.hko;

import android.content.Context;

import com.dradatro.onepass.model.general.BaseFilterObject;

import java.util.ArrayList;

public class HKOLocationFilterObject extends BaseFilterObject {
    public ArrayList<FilterSubObjectInt> districts;
    public ArrayList<FilterSubObjectInt> serviceTypes;

    public ArrayList<String> getServiceOptionList(Context context) {
        ArrayList<String> categoryList = new ArrayList<String>();

        // serviceTypes must be set first; a null list throws NullPointerException here.
        for (FilterSubObjectInt serviceType : this.serviceTypes) {
            categoryList.add(serviceType.name);
        }
        return categoryList;
    }

    /**
     * true gives [Favourite, ServiceType, Location]; false drops only Favourite.
     */
    public static ArrayList<FilterKey> getFilterKeyArray(boolean isloggedin) {
        ArrayList<FilterKey> keyArray = new ArrayList<FilterKey>();
        if (isloggedin)
            keyArray.add(FilterKey.Favourite);
        keyArray.add(FilterKey.ServiceType);
        keyArray.add(FilterKey.Location);


        return keyArray;
    }
}
