/*
 * Shows a two-tab DrVio appointment screen on top of AbstractBUMainActivity, with a custom action
 * bar whose back button closes the activity. The base class gets each tab's fragment from
 * getFragmentClassByIndex: tab 0 is the appointment host fragment and tab 1 is the appointment
 * record fragment. If isFirstOn and Constants.isGlobalSearch are both set on the first resume, the
 * activity forwards its own launch intent to a doctor or clinic detail screen. When any result
 * comes back, it finishes itself if either flag is set.
 */
package com.dradatro.onepass.page.drvio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractBUMainActivity;
import com.sinodynamic.onepass.R;

public class DrVioMainActivity extends AbstractBUMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Show a custom view in the action bar.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		LayoutInflater inflator = LayoutInflater.from(this);
		View v = inflator.inflate(R.layout.actionbar_layout_focus, null);
		TextView title = (TextView) v.findViewById(R.id.title);
		ImageButton btn_back = (ImageButton) v.findViewById(R.id.btn_back);

		title.setFocusable(true);
		title.requestFocus();
		title.setText(getString(R.string.drvio_main__title));
		title.setSelected(true);

		actionBar.setCustomView(v);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DrVioMainActivity.this.finish();
			}
		});
	}

	@Override
	protected Class getFragmentClassByIndex(int tab_index) {
		Class	fragmentClass = null;
		// There is no default branch, so any index other than 0 or 1 returns null.
		switch (tab_index) {
			case 0:
				fragmentClass = DrVioAppointmentHostFragment.class;
				break;

			case 1:
				fragmentClass = DrVioAppointmentRecordFragment.class;
				break;
		}
		return fragmentClass;
	}

	@Override
	protected Bundle getFragmentBundleByIndex(int tab_index) {
		// Neither tab gets an argument bundle.
		return null;
	}

	@Override
	protected void onTabTabChanged(int index) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isFirstOn is cleared at the end, so returning to this screen from the detail activity
		// does not forward again.
		if (isFirstOn && Constants.isGlobalSearch) {
			// The launching intent itself is retargeted, so all of its extras carry over; the puts
			// write the same values back, with buId defaulting to 0 and allowBooking to false when
			// absent.
			Intent i = getIntent();
			String clinicId = i.getStringExtra("clinicId");
			String doctorId = i.getStringExtra("doctorId");
			int buId = i.getIntExtra("buId", 0);
			boolean allowBookin = i.getBooleanExtra("allowBooking", false);
				// A non-empty doctorId opens the doctor detail; a null or empty one opens the
				// clinic detail for clinicId.
				if (doctorId != null && !doctorId.equals("")) {
					i.putExtra("buId", buId);
					i.putExtra("clinicId", clinicId);
					i.putExtra("allowBooking", allowBookin);
					i.putExtra("doctorId", doctorId);
					i.setClass(DrVioMainActivity.this, DrVioDoctorDetailActivity.class);
				} else {
					i.putExtra("buId", buId);
					i.putExtra("clinicId", clinicId);
					i.putExtra("allowBooking", allowBookin);
					i.setClass(DrVioMainActivity.this, DrVioClinicDetailActivity.class);
				}
				// Request code 9999 is not checked in onActivityResult; any result is handled the
				// same way.
				startActivityForResult(i, 9999);
			isFirstOn = false;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("onactivity", "result");
		// Either flag alone closes this screen after the forwarded activity returns.
		if (Constants.isGlobalSearch) {
			finish();
		}
		if (Constants.isInBU) {
			finish();
		}
	}
}
