/*
 * Holds the selection in its own list of midnight Dates and mirrors every change into the Caldroid
 * fragment with set, clear and refresh calls. Each input date and each tapped date is cut to the
 * start of its day, so equality checks match across times of day. The fragment's arguments and
 * first selection are set before it is committed, and the tap listener is attached after. Confirm
 * copies and sorts the list before encoding it.
 */
package com.dradatro.onepass.page.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.roomorama.caldroid.CaldroidListener;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import roboguice.activity.RoboActionBarActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Calendar dialog to pick dates. In: optional "selectedDatesJSON" (a JSON Date array, shown
 * selected and the month of the first shown), optional "title", and "isSingleSelection" (default
 * false: a tap adds or removes a day; true: a tap replaces the selection). OK returns RESULT_OK
 * with the selected days, in order, as "selectedDatesJSON"; Cancel returns nothing.
 */
@ContentView(R.layout.activity_multi_date_picker_dialog)
public class MultiDatePickerDialogActivity extends RoboActionBarActivity {

	@InjectExtra(value = "selectedDatesJSON", optional = true)
	String selectedDatesJSON;
	@InjectExtra(value = "title", optional = true)
	String title;
	/**
	 * The initialiser keeps false when the extra is absent.
	 */
	@InjectExtra(value = "isSingleSelection", optional = true)
	boolean isSingleSelection = false;

	@InjectView(R.id.tv_title)
	TextView tv_title;

	private DatePickerFragment datePickerFragment;
	/** The selected days, each at midnight. */
	ArrayList<Date> selectedDates = new ArrayList<Date>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		tv_title.setText(title);

		if (selectedDatesJSON != null) {
			for (Date date : Arrays.asList(new Gson().fromJson(selectedDatesJSON, Date[].class))) {
				// Dates that fall on the same day collapse to one entry, so inputs at 09:30 and
				// 18:00 on the same day give a single selection.
				Date day = startOfDay(date);
				if (!selectedDates.contains(day)) {
					selectedDates.add(day);
				}
			}
		}

		// With no input dates the calendar opens on the current month.
		Calendar cal = Calendar.getInstance();
		if (!selectedDates.isEmpty()) {
			cal.setTime(selectedDates.get(0));
		}
		datePickerFragment = new DatePickerFragment();
		Bundle args = new Bundle();
		// Caldroid counts months from 1.
		args.putInt("month", cal.get(Calendar.MONTH) + 1);
		args.putInt("year", cal.get(Calendar.YEAR));
		args.putBoolean("enableSwipe", true);
		args.putBoolean("sixWeeksInCalendar", true);
		args.putInt("themeResource", R.style.CaldroidDefault);
		datePickerFragment.setArguments(args);
		// Highlights are set before the fragment is attached, so they show on first draw.
		for (Date day : selectedDates) {
			datePickerFragment.setSelectedDate(day);
		}

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.datePickerContainer, datePickerFragment);
		t.commit();

		datePickerFragment.setCaldroidListener(new CaldroidListener() {
			@Override
			public void onSelectDate(Date date, View view) {
				Date day = startOfDay(date);
				if (isSingleSelection) {
					// Each old highlight is cleared before the list is replaced; tapping the
					// already selected day leaves it selected.
					for (Date old : selectedDates) {
						datePickerFragment.clearSelectedDate(old);
					}
					selectedDates.clear();
					selectedDates.add(day);
					datePickerFragment.setSelectedDate(day);
				} else if (selectedDates.contains(day)) {
					selectedDates.remove(day);
					datePickerFragment.clearSelectedDate(day);
				} else {
					selectedDates.add(day);
					datePickerFragment.setSelectedDate(day);
				}
				// Without this redraw the calendar keeps showing the old highlights.
				datePickerFragment.refreshView();
			}
		});
	}

	private static Date startOfDay(Date date) {
		// Uses the default time zone, so midnight is local midnight.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	public void onConfirmButtonClicked(View v) {
		// Sorting a copy leaves the live selection order untouched.
		ArrayList<Date> result = new ArrayList<Date>(selectedDates);
		Collections.sort(result);
		Intent data = new Intent();
		data.putExtra("selectedDatesJSON", new Gson().toJson(result.toArray(new Date[result.size()])));
		setResult(RESULT_OK, data);
		finish();
	}

	public void onCancelButtonClicked(View v) {
		// No setResult call, so the caller gets RESULT_CANCELED with no data.
		finish();
	}
}
