/*
 * Maps an appointment's raw status string to a localized label and a display color. Each method
 * accepts several spellings of the same state, such as "Cancel" and "CANCELLED". The two methods
 * group the spellings differently: "COMPLETED" gets the label at index 4 but the green color, and
 * "CANCELED" and "BOOKED" get labels but only the fallback grey.
 */
package com.dradatro.onepass.model.hkhc;

import android.content.Context;
import android.util.Log;

import com.sinodynamic.onepass.R;

public class HKHCAppointmentObject {

    public String status;

    /**
     * Picks an entry from the status options array by matching status against fixed spellings.
     * Index 0 is never returned, and an unmatched status yields an empty string. Status must be
     * non-null, because it is dereferenced by equals.
     */
    public String getDisplayStatus(Context context) {
        String result = "";
        // The resource array needs at least seven entries, since indexes 1 through 6 can be read.
        String[] statusStr = context.getResources().getStringArray(R.array.bu_appointment_record_list__status_options);
        
        Log.d("aaaaaaa", status);
        // Matching is case-sensitive, so "pending" in lower case falls through to the empty
        // result.
        if (status.equals("Pending") || status.equals("NEW_REQUEST") || status.equals("PENDING_BU_REPLAY"))
            result = statusStr[1];
        else if (status.equals("Cancel") || status.equals("CANCELLED") || status.equals("CANCELED"))
            result = statusStr[2];
        else if (status.equals("Accept") || status.equals("CONFIRMED"))
            result = statusStr[3];
        else if (status.equals("Completed") || status.equals("BOOKED") || status.equals("COMPLETED"))
            result = statusStr[4];
        else if (status.equals("Missed") || status.equals("MISSED"))
            result = statusStr[5];
        else if (status.equals("Rescheduled")  || status.equals("RESCHEDULED"))
            result = statusStr[6];

        return result;
    }

    /**
     * Resolves the color through Resources.getColor. Status must be non-null here too. Any
     * unlisted value, including "CANCELED" and "BOOKED", falls through to the same grey used for
     * cancelled.
     */
    public int getDisplayStatusColor(Context context) {
        int result;

        if (status.equals("Pending") || status.equals("NEW_REQUEST") || status.equals("PENDING_BU_REPLAY"))
            result = context.getResources().getColor(com.special.ResideMenu.R.color.dr_vio_red);
        else if (status.equals("Cancel") || status.equals("CANCELLED"))
            result = context.getResources().getColor(com.special.ResideMenu.R.color.dr_vio_grey);
        else if (status.equals("Confirmed") || status.equals("Accept") || status.equals("CONFIRMED") || status.equals("COMPLETED"))
            result = context.getResources().getColor(com.special.ResideMenu.R.color.dr_vio_green);
        else if (status.equals("Missed") || status.equals("MISSED"))
            result = context.getResources().getColor(com.special.ResideMenu.R.color.dr_vio_blue);
        else if (status.equals("Rescheduled") || status.equals("RESCHEDULED"))
            result = context.getResources().getColor(com.special.ResideMenu.R.color.Rescheduled_yellow);
        else
            result = context.getResources().getColor(com.special.ResideMenu.R.color.dr_vio_grey);

        return result;
    }


}
