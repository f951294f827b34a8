/*
 * Appointment record extended with clinic and doctor names and ids, contact data, float
 * coordinates, opening hour lines, and creation date, date and time kept as strings.
 */
package com.dradatro.onepass.model.thmd;

import com.dradatro.onepass.model.general.AppointmentObject;

import java.util.ArrayList;

public class THMDClinicDetailObjectTwo extends AppointmentObject{

    public String clinicName;
    public String clinicId;
    public String doctorName;
    public String doctorId;
    public String address;
    public String phone;
    public String district;
    public float latitude;
    public float longitude;
    public ArrayList<String> openingHours;
    public String creationDate;
    public String date;
    public String time;
}
