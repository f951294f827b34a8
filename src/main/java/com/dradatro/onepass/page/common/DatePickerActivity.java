/*
 * Shows a month calendar where the user picks an appointment date, then hands that date to
 * TimePickerActivity. onCreate picks an appointment adapter by business-unit type and asks it for
 * the current month's available dates. The matching request listener stores the result in response
 * or appointmentDateObjectForTHTMD and only then builds the calendar through initDatePicker. If
 * the adapter call returns false, the calendar is built at once, with no max date and no disabled
 * days. THMD, hv and q9 share the THMD adapter, its response type and the doctorJson extra, while
 * the other types use the general response.
 */
package com.dradatro.onepass.page.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.roomorama.caldroid.CaldroidListener;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.AppointmentDateObject;
import com.dradatro.onepass.model.general.AppointmentDateResponseObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.thmd.AppointmentDateResponseObjectForTHMD;
import com.dradatro.onepass.network.IAppointmentAdapter;
import com.dradatro.onepass.page.aboutbeauty.ABAppointmentAdapter;
import com.dradatro.onepass.page.drvio.DrVioAppointmentAdapter;
import com.dradatro.onepass.page.hkhc.HKHCAppointmentAdapter;
import com.dradatro.onepass.page.thmd.THMDAppointmentAdapter;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_picker_date)
public class DatePickerActivity extends AbstractSpiceActionBarActivity {

	@InjectExtra("bu")
	String bu;
	@InjectExtra("buType")
	Constants.BUType buType;
	@InjectExtra("appointmentParamJSON")
	String appointmentParamJSON;
	@InjectView(R.id.progressbar)
	ProgressBar progressbar;

	/**
	 * Filled by GetAppointmentDatesRequestListener for types other than THMD, hv and q9; while it
	 * is null, initDatePicker sets neither a max date nor disabled days.
	 */
	AppointmentDateResponseObject response;
	/**
	 * Filled by GetAppointmentDatesRequestListenerForTHMD for THMD, hv and q9, and read the same
	 * way as response.
	 */
	AppointmentDateResponseObjectForTHMD appointmentDateObjectForTHTMD;
	IAppointmentAdapter adapter;
	private DatePickerFragment datePickerFragment;
	String selectedDate;
	/**
	 * Stays empty unless the type is THMD, hv or q9, yet it is forwarded to TimePickerActivity for
	 * every type.
	 */
	String doctorJson = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LayoutInflater inflator = LayoutInflater.from(this);
		View v = inflator.inflate(R.layout.actionbar_layout, null);
		TextView title = (TextView) v.findViewById(R.id.title);
		ImageButton btn_back = (ImageButton) v.findViewById(R.id.btn_back);
		title.setFocusable(true);
		title.requestFocus();
		title.setText(getString(R.string.bu_date_picker__title));
		title.setSelected(true);
		actionBar.setCustomView(v);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v1) {
				finish();
			}

		});

		// Only THMD, hv and q9 read doctorJson from the extras. A type that falls to default
		// leaves adapter null, so the request call below relies on buType being one of the listed
		// cases.
		switch (buType) {
		case DrVio:
			adapter = new DrVioAppointmentAdapter(appointmentParamJSON);
			break;
		case THMD:
			doctorJson = getIntent().getExtras().getString("doctorJson");
			adapter = new THMDAppointmentAdapter(appointmentParamJSON, doctorJson);
			Log.d("aaaaaaa", "" + doctorJson);
			break;
		case HKHC:
			adapter = new HKHCAppointmentAdapter(appointmentParamJSON);
			break;
		case AboutBeauty:
			adapter = new ABAppointmentAdapter(appointmentParamJSON);
			break;
		case hv:
			doctorJson = getIntent().getExtras().getString("doctorJson");
			adapter = new THMDAppointmentAdapter(appointmentParamJSON, doctorJson);
			Log.d("aaaaaaa", "" + doctorJson);
			break;
		case q9:
			 doctorJson = getIntent().getExtras().getString("doctorJson");
			 adapter = new THMDAppointmentAdapter(appointmentParamJSON,
			 doctorJson);
			 Log.d("aaaaaaa", "" + doctorJson);
			break;
		default:
			break;
		}
		progressbar.setVisibility(View.VISIBLE);
		// Requests cover the current month as a four-digit year followed by a two-digit month.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		Date d1 = new Date();
		String month = sdf.format(d1);
		boolean r;
		// The THMD-family call also takes buType, so hv and q9 go through the same adapter method
		// under their own type.
		if (buType == Constants.BUType.THMD || buType == Constants.BUType.hv || buType == Constants.BUType.q9)
			r = adapter.getAvailableDatesForTHMD(this, getSpiceManager(), month, new GetAppointmentDatesRequestListenerForTHMD(), buType);
		else
			r = adapter.getAvailableDates(this, getSpiceManager(), month, new GetAppointmentDatesRequestListener());
		// On false no listener result is waited for: the progress bar is hidden and the calendar
		// is built right away from the current date alone.
		if (!r) {
			progressbar.setVisibility(View.GONE);
			initDatePicker();
		}

	}

	/**
	 * Builds a fresh calendar fragment for the current month and replaces whatever fragment is in
	 * the container. It then limits the range and disables days using whichever response is
	 * stored. It runs once from onCreate or once per successful request, and each run discards the
	 * previous fragment.
	 */
	private void initDatePicker() {

		datePickerFragment = new DatePickerFragment();

		Bundle args = new Bundle();
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based while the fragment's month argument is one-based, so
		// January gives 0 + 1 = 1.
		args.putInt("month", cal.get(Calendar.MONTH) + 1);
		args.putInt("year", cal.get(Calendar.YEAR));
		args.putBoolean("enableSwipe", true);
		args.putBoolean("sixWeeksInCalendar", true);
		args.putInt("themeResource", R.style.CaldroidDefault);
		datePickerFragment.setArguments(args);

		// Attach to the activity
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.datePickerContainer, datePickerFragment);
		t.commit();

		// Today is the earliest selectable day; DatePickerAdapter draws earlier days disabled.
		Date startDate = Calendar.getInstance().getTime();
		try {
			datePickerFragment.setMinDate(startDate);
			if (buType == Constants.BUType.THMD || buType == Constants.BUType.hv || buType == Constants.BUType.q9) {
				if (appointmentDateObjectForTHTMD != null) {
					final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					Log.v("kazaf", "r");
					// lastAvailableDay and every listed day are yyyyMMdd strings. A malformed one
					// throws ParseException, which skips the remaining max date or disabled-day
					// setup, but the listener below is still attached.
					Date endDate = sdf.parse(appointmentDateObjectForTHTMD.lastAvailableDay);
					datePickerFragment.setMaxDate(endDate);
					ArrayList<Date> list = new ArrayList<Date>();
					// Booked and non-working days from every week go into one disabled list, and
					// null lists are skipped; appointmentDates itself is iterated without a null
					// check.
					for (AppointmentDateObject eachWeek : appointmentDateObjectForTHTMD.appointmentDates) {
						if (eachWeek.bookedDates != null) {
							for (String i : eachWeek.bookedDates)
								list.add(sdf.parse(i));
						}
						if (eachWeek.nonWorkingDays != null) {
							for (String i : eachWeek.nonWorkingDays) {
								Log.v("ka", i + "");
								list.add(sdf.parse(i));
							}
						}
					}
					datePickerFragment.setDisableDates(list);
				}
			} else {
				// Same handling as the THMD branch, read from the general response instead.
				if (response != null) {

					final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					Log.v("kazaf", "response.lastAvailableDay:" + response.lastAvailableDay);
					Date endDate = sdf.parse(response.lastAvailableDay);
					datePickerFragment.setMaxDate(endDate);
					ArrayList<Date> list = new ArrayList<Date>();
					for (AppointmentDateObject eachWeek : response.appointmentDates) {
						if (eachWeek.bookedDates != null) {
							for (String i : eachWeek.bookedDates)
								list.add(sdf.parse(i));
						}
						if (eachWeek.nonWorkingDays != null) {
							for (String i : eachWeek.nonWorkingDays) {
								list.add(sdf.parse(i));
							}
						}
					}
					datePickerFragment.setDisableDates(list);
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {

				// Marks only the tapped day as selected; refreshView redraws the grid so
				// DatePickerAdapter shows it selected.
				datePickerFragment.setSelectedDates(date, date);
				datePickerFragment.refreshView();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				// Passed on as yyyyMMdd, the same format the responses use.
				selectedDate = sdf.format(date);

				Intent i = new Intent(DatePickerActivity.this, TimePickerActivity.class);
				i.putExtra("bu", bu);
				i.putExtra("buType", buType);

				i.putExtra("appointmentParamJSON", appointmentParamJSON);
				if (buType == Constants.BUType.THMD || buType == Constants.BUType.hv || buType == Constants.BUType.q9) {
					// The whole stored response object goes to the next screen as Gson JSON, taken
					// from the branch that matches the type.
					i.putExtra("appointmentDateJSON", new Gson().toJson(appointmentDateObjectForTHTMD));
				} else {
					i.putExtra("appointmentDateJSON", new Gson().toJson(response));

				}
				Log.v("selecteddate", selectedDate);
				i.putExtra("selectedDate", selectedDate);
				i.putExtra("doctorJson", doctorJson);
				startActivity(i);
			}

			@Override
			public void onChangeMonth(int month, int year) {
				String text = "month: " + month + " year: " + year;
			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}

			@Override
			public void onCaldroidViewCreated() {
				if (datePickerFragment.getLeftArrowButton() != null) {
				}
			}
		};

		datePickerFragment.setCaldroidListener(listener);
	}

	/**
	 * Handles the general date request. On failure it only hides the progress bar, so no calendar
	 * is shown. On success it stores the result before building the calendar, because
	 * initDatePicker reads response.
	 */
	public class GetAppointmentDatesRequestListener extends AbstractRequestListener<AppointmentDateResponseObject> {

		@Override
		public Context getContext() {
			return DatePickerActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Kazaf", "Get Appointment Date Fail");
			progressbar.setVisibility(View.GONE);
			return false;
		}

		@Override
		public void onRequestSuccess(AppointmentDateResponseObject result) {
			Log.v("Kazaf", new Gson().toJson(result));
			progressbar.setVisibility(View.GONE);
			response = result;
			Log.v("doctorjsonm", new Gson().toJson(response));
			initDatePicker();
		}

	}

	/**
	 * Same flow as GetAppointmentDatesRequestListener, but for the THMD-family response type,
	 * which is stored in appointmentDateObjectForTHTMD.
	 */
	public class GetAppointmentDatesRequestListenerForTHMD extends AbstractRequestListener<AppointmentDateResponseObjectForTHMD> {

		@Override
		public Context getContext() {
			return DatePickerActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Kazaf", "Get Appointment Date Fail");
			progressbar.setVisibility(View.GONE);
			return false;
		}

		@Override
		public void onRequestSuccess(AppointmentDateResponseObjectForTHMD result) {
			Log.v("Kazaf", new Gson().toJson(result));
			progressbar.setVisibility(View.GONE);
			appointmentDateObjectForTHTMD = result;
			initDatePicker();
		}

	}

}
