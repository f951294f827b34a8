/*
 * Ends the booking flow on a screen that cannot be left with the hardware back key. Its title is
 * set through a custom action bar view. Done turns the booking's buType into one of six main
 * activities and clears back to it; any other buType simply closes this screen.
 */
package com.dradatro.onepass.page.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.onepass.Constants;
import com.dradatro.onepass.page.aboutbeauty.ABMainActivity;
import com.dradatro.onepass.page.drvio.DrVioMainActivity;
import com.dradatro.onepass.page.hkhc.HKHCMainActivity;
import com.dradatro.onepass.page.hv.HealthyVisionMainActivity;
import com.dradatro.onepass.page.q9.Q9MainActivity;
import com.dradatro.onepass.page.thmd.THMDMainActivity;
import com.sinodynamic.onepass.R;

import roboguice.activity.RoboActionBarActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

/**
 * Shown after a booking is made (extra "buType"). The hardware back key is disabled; Done returns
 * to that business unit's main screen, which is brought back to the front (its onNewIntent shows
 * the records tab), closing the booking screens above it.
 */
@ContentView(R.layout.activity_make_appointment_success)
public class MakeAppointmentSuccessActivity extends RoboActionBarActivity {

	@InjectExtra("buType")
	Constants.BUType buType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		// With only the custom flag set, the default title and home views are hidden and only the
		// inflated layout shows.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		LayoutInflater inflator = LayoutInflater.from(this);
		View v = inflator.inflate(R.layout.actionbar_layout, null);
		TextView titleTV = (TextView) v.findViewById(R.id.title);
		ImageButton btn_back = (ImageButton) v.findViewById(R.id.btn_back);
		titleTV.setFocusable(true);
		titleTV.requestFocus();
		titleTV.setText(getString(R.string.bu_make_appointment_success__title));
		titleTV.setSelected(true);
		actionBar.setCustomView(v);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The action bar arrow still closes this screen, returning to whatever activity is
				// below, unlike the hardware back key.
				MakeAppointmentSuccessActivity.this.finish();
			}
		});
	}

	@Override
	public void onBackPressed() {}

	public void onDoneButtonClicked(View v) {
		Class<?> mainActivityClass;
		switch (buType) {
			case DrVio:
				mainActivityClass = DrVioMainActivity.class;
				break;
			case AboutBeauty:
				mainActivityClass = ABMainActivity.class;
				break;
			case HKHC:
				mainActivityClass = HKHCMainActivity.class;
				break;
			case THMD:
				mainActivityClass = THMDMainActivity.class;
				break;
			case hv:
				mainActivityClass = HealthyVisionMainActivity.class;
				break;
			case q9:
				mainActivityClass = Q9MainActivity.class;
				break;
			// A unit with no main screen listed just closes this screen.
			default:
				finish();
				return;
		}
		Intent i = new Intent(this, mainActivityClass);
		// If no instance of that class is in the task, CLEAR_TOP and SINGLE_TOP still start a new
		// one.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		// Also covers the case where a new main screen was started and this one was not cleared.
		finish();
	}
}
