/*
 * Holds one appointment request and maps its status string to a display label and a color. Both
 * methods accept several spellings per state, such as "Cancel" and "CANCELLED", and compare with
 * case-sensitive equals, so status must be non-null.
 */
package com.dradatro.onepass.model.general;

import android.content.Context;
import android.util.Log;

import com.sinodynamic.onepass.R;

public class AppointmentObject {
    public String onePassAppreqId; // String (MD5) (对应URL里的Id字段)
    public String patientSurname; // String (required)
    public String patientFirstname; // String (required)
    public String status; // Pending, Cancel, Accept, Completed, Missed, Rescheduled

    public String getDisplayStatus(Context context){
        // Labels come from the status options array by fixed indexes 1 to 5, so that array needs
        // at least six entries, and index 0 is never read here. A rescheduled status takes the
        // first entry of a separate array.
        String[] statusStr = context.getResources().getStringArray(R.array.bu_appointment_record_list__status_options);
        String[] statusrescheduled = context.getResources().getStringArray(R.array.bu_appointment_record_list__status_rescheduled);
        // A status that matches no branch returns this empty string.
        String showing = "";
        Log.d("aaaaaaa",status);
        if (status.equals("Pending") || status.equals("NEW_REQUEST") || status.equals("PENDING_BU_REPLAY")) {
            showing = statusStr[1];
        } else if (status.equals("Cancel") || status.equals("CANCELLED") || status.equals("CANCELED")) {
            showing = statusStr[2];
        } else if (status.equals("Accept") || status.equals("CONFIRMED") || status.equals("BOOKED")) {
            showing = statusStr[3];
        } else if (status.equals("Completed") || status.equals("COMPLETED")) {
            showing = statusStr[4];
        } else if (status.equals("Missed") || status.equals("MISSED")) {
            showing = statusStr[5];
        } else if (status.equals("Rescheduled") || status.equals("RESCHEDULED")) {
            showing = statusrescheduled[0];
        }
        return showing;
    }

    public int getDisplayStatusColor(Context context) {
        // Starts from grey, which any status not listed in a branch keeps. The colors come from
        // the com.special.ResideMenu resource class.
        int showing = context.getResources().getColor(com.special.ResideMenu.R.color.dr_vio_grey);
        if (status.equals("Pending") || status.equals("NEW_REQUEST") || status.equals("PENDING_BU_REPLAY")) {
            showing = context.getResources().getColor(com.special.ResideMenu.R.color.dr_vio_red);
        } else if (status.equals("Cancel") || status.equals("CANCELLED")) {
            showing = context.getResources().getColor(com.special.ResideMenu.R.color.dr_vio_grey);
        } else if (status.equals("Confirmed") || status.equals("Accept") || status.equals("CONFIRMED") || status.equals("BOOKED") || status.equals("COMPLETED")) {
            showing = context.getResources().getColor(com.special.ResideMenu.R.color.dr_vio_green);
        } else if (status.equals("Missed") || status.equals("MISSED")) {
            showing = context.getResources().getColor(com.special.ResideMenu.R.color.dr_vio_blue);
        } else if (status.equals("Rescheduled") || status.equals("RESCHEDULED")) {
            showing = context.getResources().getColor(com.special.ResideMenu.R.color.Rescheduled_yellow);
        }
        return showing;
    }

}
