/*
 * Extends the appointment fields with a clinic's id, name, address, coordinates, phone, district
 * and opening hours, a doctor id and name, and date, time and creation date strings.
 */
package com.dradatro.onepass.model.hkhc;

import com.dradatro.onepass.model.general.AppointmentObject;

import java.util.ArrayList;

public class HKHCClinicDetailObject extends AppointmentObject {

    public ArrayList<String> openingHours;
    public String clinicId;
    public String clinicName;
    public String address;
    public float latitude;
    public float longitude;
    public String phone;
    public String district;
    public String doctorId;
    public String doctorName;
    public String creationDate;
    public String date;
    public String time;

}
