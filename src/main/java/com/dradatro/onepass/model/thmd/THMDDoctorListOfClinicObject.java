/*
 * Holds one clinic's specialities and service type and renders the specialities as display text;
 * List gives an array of these a concrete type.
 */
package com.dradatro.onepass.model.thmd;

import com.dradatro.onepass.model.general.BaseFilterObject;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class THMDDoctorListOfClinicObject {
    public static class List extends ArrayList<THMDDoctorListOfClinicObject>{}

    public ArrayList<String> specialities;
    public BaseFilterObject.FilterSubObjectString serviceType;
    public class Doctor
    {
        public String name;
        public String speciality;
    }

    /**
     * Joins specialities with \n, so [Cardiology, ENT] gives "Cardiology\nENT"; a null list gives
     * an empty string instead of throwing.
     */
    public String getDoctorsListDisplayString()
    {
        if(specialities==null)
        {
            return "";
        }
        else {
            return StringUtils.join(specialities, "\n");
        }
    }
}
