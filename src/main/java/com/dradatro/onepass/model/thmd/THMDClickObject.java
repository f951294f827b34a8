/*
 * Extends the general clinic object with a clinic code, an int type and a nested details record
 * holding contact data, float coordinates, a starred flag and opening hours grouped per service
 * type, where each OpenHour pairs a serviceType id and name with its hour strings. List gives a
 * whole array of entries a concrete type.
 */
package com.dradatro.onepass.model.thmd;

import com.dradatro.onepass.model.general.AbstractClinicObject;

import java.util.ArrayList;

public class THMDClickObject extends AbstractClinicObject {
    public static class List extends ArrayList<THMDClickObject> {}

    public static class THMDClinicDetails{
        public String name;
        public String phone;
        public String address;
        public String district;
        public int id;
        public float latitude;
        public float longitude;

        public ArrayList<OpenHour> openingHours;
        public boolean starred;

    }

    public static class OpenHour{
        public serviceType serviceType;
        public String[] openingHours;
    }

    public static class serviceType{
        public String id;
        public String name;
    }

    public THMDClinicDetails thmdClinicDetailsDto;
    public String clinicCode;
    public int clinicType;
}
