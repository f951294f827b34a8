package com.dradatro.onepass.model.general;

import java.util.ArrayList;

/**
 *
 * 此类是返回各种clinic的基类
 *
 */

public class BaseClinicObject extends AbstractClinicObject {
    public String clinicCode;
    public int clinicType; // 1 is Doctor (Doctor Profile), 2 is Apt with Doctor (Book Appt), 3 is Apt (Book Appt without specific doctor)
    public ArrayList<String> openingHours;

    /**
     * The named subclass lets Gson build a typed list of clinics.
     */
    public static class List extends ArrayList<BaseClinicObject> {}
}
