/*
 * Carries one beauty-shop appointment as public fields and turns parts of it into display text and
 * colors. Therapist and service lists are joined into comma-separated strings. The status id is
 * mapped both to a label from a string-array resource and to a color resource. Both status methods
 * read status.id, so status must be filled in before either is called.
 */
package com.dradatro.onepass.model.aboutbeauty;

import android.content.Context;

import com.dradatro.onepass.model.general.BaseFilterObject;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ABAppointmentObject {
	public int id;
	public String shopName;
	public String shopLocation;
	public String phone;
	public float latitude;
	public float longitude;
	public BaseFilterObject.FilterSubObjectString status;
	public String patientFirstname;
	public String patientSurname;
	public String customerName;
	public int brandId;
	public String brandName;
	public String createDate;
	public String date;
	public String time;
	public ArrayList<String> therapists;
	public ArrayList<String> schedule;
	public ArrayList<BaseFilterObject.FilterSubObjectInt> services;
	
	/**
	 * A named, non-generic list type: its element type is fixed in the supertype and so can be
	 * recovered by reflection.
	 */
	public static class List extends ArrayList<ABAppointmentObject> {}
	
	/**
	 * A null or empty list gives an empty string; otherwise the names are joined in order, so
	 * ["Ann", "Bo"] gives "Ann, Bo".
	 */
	public String getTherapistsString() {
		return (therapists == null || therapists.size() == 0)? "" : StringUtils.join(therapists, ", ");
	}
	
	public String getServicesString() {
		ArrayList<String> nameArray = new ArrayList<>();
		// Only each service's name is kept; ids are dropped.
		for (BaseFilterObject.FilterSubObjectInt service : services) {
			nameArray.add(service.name);
		}
	
		return nameArray.size() == 0 ? "" : StringUtils.join(nameArray, ", ");
	}

	// Maps the status id to its localized label
	public String getDisplayStatus(Context context){
		String[] statusStr = context.getResources().getStringArray(R.array.bu_appointment_record_list__status_options);

		// Labels are picked by array position. PENDING takes index 1 and RESCHEDULED takes 6,
		// while ACCEPT and CONFIRMED share index 3. Index 0 is never chosen, matching is
		// case-sensitive, and an unmatched id returns an empty string.
		if (status.id.equals("PENDING"))
			return statusStr[1];
		else if (status.id.equals("CANCELED"))
			return statusStr[2];
		else if ((status.id.equals("ACCEPT")) || (status.id.equals("CONFIRMED")))
			return statusStr[3];
		else if (status.id.equals("COMPLETED"))
			return statusStr[4];
		else if (status.id.equals("MISSED"))
			return statusStr[5];
		else if (status.id.equals("RESCHEDULED"))
			return statusStr[6];
		else return "";

	}

	public int getDisplayStatusColor(Context context){

		// Unlike the label mapping, this also matches mixed-case "Accept", "Missed" and
		// "Rescheduled". CANCELED and any unknown id fall through to grey.
		if (status.id.equals("PENDING"))
			return context.getResources().getColor(com.special.ResideMenu.R.color.red);
		else if ((status.id.equals("ACCEPT")) || (status.id.equals("CONFIRMED")) || (status.id.equals("Accept")) || (status.id.equals("COMPLETED")))
			return context.getResources().getColor(com.special.ResideMenu.R.color.green);
		else if ((status.id.equals("MISSED")) || (status.id.equals("Missed")))
			return context.getResources().getColor(com.special.ResideMenu.R.color.dr_vio_blue);
		else if ((status.id.equals("RESCHEDULED")) || (status.id.equals("Rescheduled")))
			return context.getResources().getColor(com.special.ResideMenu.R.color.Rescheduled_yellow);
		else return context.getResources().getColor(com.special.ResideMenu.R.color.grey);

	}
}
