/*
 * Plain data holder for one selectable doctor, including a service-type filter entry and a starred
 * flag; it has no logic.
 */
package com.dradatro.onepass.model.thmd;

import com.dradatro.onepass.model.general.BaseFilterObject;

public class SelectDoctorObject {
    public String id;
    public String name;
    public BaseFilterObject.FilterSubObjectString serviceType;
    public String[] credentials;
    public String speciality;
    public String gender;
    public boolean starred;
}
