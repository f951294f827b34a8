/*
 * Shows a list of appointments, one row per DateAppointmentObject. Each row shows a business-unit
 * label chosen from buId, the status name in the object's own status colour, the service, and the
 * time written as hours and minutes. A new row is inflated on every getView call, so convertView
 * is never reused.
 */
package com.dradatro.onepass.page.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradatro.onepass.model.general.DateAppointmentObject;
import com.sinodynamic.onepass.R;

import java.util.List;

public class DateAppointmentAdapter extends BaseAdapter {

	private Context mContext;
	private List<DateAppointmentObject> list;

	public DateAppointmentAdapter(Context mContext, List<DateAppointmentObject> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the appointment, so a caller who needs
		// the object must index the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_listview_date_appointment, null);
		TextView appointment_bu_name = (TextView) view.findViewById(R.id.appointment_bu_name);
		TextView appointment_status = (TextView) view.findViewById(R.id.appointment_status);
		TextView appointment_service = (TextView) view.findViewById(R.id.appointment_service);
		TextView appointment_time = (TextView) view.findViewById(R.id.appointment_time);

		DateAppointmentObject appointment = list.get(position);
		// buId selects the label text from string resources. For a buId other than 2, 3, 4, 5, 9
		// or 10, no branch matches and the label keeps whatever text the layout gives it.
		if (appointment.buId == 4) {
			appointment_bu_name.setText(((Context) mContext).getString(R.string.thmd_main__title));
		} else if (appointment.buId == 3) {
			appointment_bu_name.setText(((Context) mContext).getString(R.string.general_coupon_list__filter_options_Dr_Vio_Partners));
		} else if (appointment.buId == 5) {
			appointment_bu_name.setText(((Context) mContext).getString(R.string.hkhc_main__title_two));
		}else if (appointment.buId == 2) {
			appointment_bu_name.setText(((Context) mContext).getString(R.string.ab_main__title));
		} else if (appointment.buId == 9) {
			appointment_bu_name.setText(((Context) mContext).getString(R.string.home_thmd_special_one));
		}else if (appointment.buId == 10) {
			appointment_bu_name.setText(((Context) mContext).getString(R.string.home_thmd_special_two));
		}
		appointment_status.setText(appointment.status.name);
		appointment_status.setTextColor(list.get(position).getDisplayStatusColor(mContext));
		appointment_service.setText(appointment.service);
		String temp = appointment.time;
		// A shorter time is kept whole. Only the first four characters are
		// kept, e.g. "1430" stays "1430".
		String temp2 = temp.substring(0, Math.min(4, temp.length()));
		
		// Two characters are read as a whole hour, so "09" becomes "09:00". Otherwise the first
		// two characters are the hour and the rest are the minutes, so "1430" becomes "14:30".
		if(temp2.length() == 2){
			appointment_time.setText(temp2+":00");
		} else {
			String temp3 = temp2.substring(0, 2) + ":" + temp2.substring(2, temp2.length());
			appointment_time.setText(temp3);
		}

		return view;
	}

}
