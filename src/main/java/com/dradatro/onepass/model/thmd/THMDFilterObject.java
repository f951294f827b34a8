/*
 * Filter dictionary for clinics, with option lists for districts and specialists (int ids) and for
 * service types and genders (string ids), plus the ordered filter keys.
 */
package com.dradatro.onepass.model.thmd;

import com.dradatro.onepass.model.general.BaseFilterObject;

import java.util.ArrayList;

public class THMDFilterObject extends BaseFilterObject {
    public ArrayList<FilterSubObjectInt> districts;
    public ArrayList<FilterSubObjectString> serviceTypes;
    public ArrayList<FilterSubObjectInt> specialists;
    public ArrayList<FilterSubObjectString> genders;

    /**
     * Favourite comes first, and only when logged in; e.g. false gives [ServiceType, Specialist,
     * Location] and true puts Favourite before those three.
     */
    public static ArrayList<FilterKey> getFilterKeyArray(boolean isloggedin)
    {
        ArrayList<FilterKey> keyArray = new ArrayList<FilterKey>();
        if(isloggedin)
            keyArray.add(FilterKey.Favourite);
        keyArray.add(FilterKey.ServiceType);
        keyArray.add(FilterKey.Specialist);
        keyArray.add(FilterKey.Location);
        return keyArray;
    }
}
