/*
 * Draws each calendar cell as a day number on a white background and hides days that fall outside
 * the shown month. Days before the min date, after the max date or in the disabled list are drawn
 * disabled. Enabled days that are in the selected list are marked selected, which is how the
 * tapped day in DatePickerActivity is highlighted. Each state is carried by the TextView's enabled
 * and selected flags, and the item layout styles them.
 */
package com.dradatro.onepass.page.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidGridAdapter;
import com.sinodynamic.onepass.R;

import hirondelle.date4j.DateTime;

import java.util.Map;

public class DatePickerAdapter extends CaldroidGridAdapter {
	public DatePickerAdapter(Context context, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData) {
		super(context, month, year, caldroidData, extraData);

	}

	/**
	 * Retrieve the customized cell
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// For reuse
		View cellView = convertView;

		// For custom implementation - START
		Resources resources = context.getResources();

		// Inflate the view if null
		if (convertView == null) {
			cellView = inflater.inflate(R.layout.date_picker_item, null);
		}
		TextView tv_date = (TextView) cellView.findViewById(R.id.tv_date);
		cellView.setBackgroundColor(resources.getColor(R.color.white));
		// Get dateTime of this cell
		DateTime dateTime = this.datetimeList.get(position);
		// Hide the dates in previous / next month
		if (dateTime.getMonth() != month) {
			cellView.setVisibility(View.GONE);
		} else {
			cellView.setVisibility(View.VISIBLE);

		}
		// && binds tighter than ||, so the min check applies only when minDateTime is set. Because
		// this check comes first, a disabled day is never shown as selected.
		if (this.minDateTime != null && dateTime.lt(this.minDateTime) || (maxDateTime != null && dateTime.gt(maxDateTime)) || (disableDates != null && disableDates.indexOf(dateTime) != -1)) {

			tv_date.setEnabled(false);
			tv_date.setSelected(false);

		} else {

			if (this.selectedDates != null && this.selectedDates.indexOf(dateTime) != -1) {

				tv_date.setEnabled(true);
				tv_date.setSelected(true);
			 
			} else {

				tv_date.setEnabled(true);
				tv_date.setSelected(false);
			 
			}
		}

		tv_date.setText("" + dateTime.getDay());

		// setCustomResources runs last, after the enabled and selected flags have been set.
		setCustomResources(dateTime, cellView, tv_date);

		// For custom implementation - END

		return cellView;
	}
}
