/*
 * Hosts the HKHC screen: it sets a custom action bar with a title and a back button that closes
 * the screen, and shows an appointment tab to everyone plus a request-history tab only for
 * logged-in users. requestNow hands action REQUEST_NOW to the session manager, which reports back
 * through onUserSessionAvailable, and that opens the appointment form. When the screen is started
 * from global search, onResume forwards once to the clinic detail page, and any result returned to
 * this screen then closes it.
 */
package com.dradatro.onepass.page.hkhc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractBUMainActivity;
import com.dradatro.onepass.user.UserSessionManager;
import com.sinodynamic.onepass.R;

public class HKHCMainActivity extends AbstractBUMainActivity implements UserSessionManager.SessionListener {

	@Inject
	UserSessionManager userSessionManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_layout_focus, null);
		TextView mTitleTextView = (TextView) mCustomView.findViewById(com.fima.cardsui.R.id.title);
		ImageButton mBackImageButton = (ImageButton) mCustomView.findViewById(R.id.btn_back);
		mTitleTextView.setFocusable(true);
		mTitleTextView.requestFocus();
		mTitleTextView.setText(getString(R.string.hkhc_main__title_two));
		mTitleTextView.setSelected(true);
		mActionBar.setCustomView(mCustomView);
		mBackImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		isShowNoNetworkDialog = false;
	}

	@Override
	protected int getNumberOfTabs() {
		// Tab indexes map through the two lookups below, so a logged-out user sees only tab 0, the
		// appointment tab.
		if (user.isLoggedIn()) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	protected String getTabTitleByIndex(int tab_index) {
		switch (tab_index) {
			case 0:
				return getString(R.string.bu_main__tab_appointment);
			case 1:
				return getString(R.string.bu_main__tab_request_history);
			default:
				return null;
		}
	}

	@Override
	protected Class getFragmentClassByIndex(int tab_index) {
		switch (tab_index) {
			case 0:
				return HKHCAppointmentHostFragment.class;
			case 1:
				return HKHCAppointmentRecordFragment.class;
			default:
				return null;
		}
	}

	@Override
	protected Bundle getFragmentBundleByIndex(int tab_index) {
		// No tab fragment receives arguments.
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is passed on so the session manager can finish any login flow it started.
		userSessionManager.callOnActivityResult(requestCode, resultCode, data);
		// Either flag closes this screen after any result, including the return from the clinic
		// detail page opened in onResume.
		if (Constants.isGlobalSearch) {
			finish();
		}
		if (Constants.isInBU) {
			finish();
		}
	}

	protected void onTabTabChanged(int index) {
	}

	@Override
	public void onUserSessionCreateFailed() {

	}

	/**
	 * This value serves both as the session action id and as the request code for the clinic
	 * detail page.
	 */
	private static final int REQUEST_NOW = 9999;

	@Override
	public void onUserSessionAvailable(boolean just_after_login_attempt, int actionId) {
		switch (actionId) {
			// Action ids other than REQUEST_NOW are ignored.
			case REQUEST_NOW: {
				Intent intent = new Intent(this, HKHCMakeAppointmentActivity.class);
				intent.putExtra("buType", Constants.BUType.HKHC);
				startActivity(intent);
				break;
			}
		}
	}

	public void requestNow() {
		userSessionManager.performActionInUserSession(this, REQUEST_NOW);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// when opened from global search, forward straight to the clinic detail page once
		if (isFirstOn && Constants.isGlobalSearch) {
			Intent intent = getIntent();
			String intent_provide_clinic_id = intent.getStringExtra("clinicId");
			int intent_provide_bu_id = intent.getIntExtra("buId", 0);
			boolean allowBooking = intent.getBooleanExtra("allowBooking", false);
			intent.setClass(this, HKHCClinicDetailActivity.class);
			intent.putExtra("buId", intent_provide_bu_id);
			intent.putExtra("clinicId", intent_provide_clinic_id);
			intent.putExtra("allowBooking", allowBooking);
			startActivityForResult(intent, REQUEST_NOW);
			isFirstOn = false;
		}
	}
}
