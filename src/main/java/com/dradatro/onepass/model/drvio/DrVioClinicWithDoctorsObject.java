/*
 * Pairs the shared clinic fields with the doctors working at that clinic.
 */
package com.dradatro.onepass.model.drvio;

import com.dradatro.onepass.model.general.BaseClinicObject;

import java.util.ArrayList;

public class DrVioClinicWithDoctorsObject extends BaseClinicObject {

    public ArrayList<DrVioDoctorOfClinic> doctors;

    public static class List extends ArrayList<DrVioClinicWithDoctorsObject> {}

    /**
     * Non-static inner class, so every instance needs an enclosing clinic object.
     */
    public class DrVioDoctorOfClinic{
        public String id;
        public String gender;
        public String name;

        public String specialization;

    }
}
