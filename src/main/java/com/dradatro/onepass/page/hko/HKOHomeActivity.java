/*
 * Hub screen with a hidden action bar whose buttons open the about, locations, eye-test and
 * services screens or close this one. Only the eye-test screen is started for a result, so only
 * returning from it reaches onActivityResult, which then closes this screen if Constants.isInBU
 * has been set, as the game result screen's no-permission dialog does.
 */
package com.dradatro.onepass.page.hko;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import roboguice.inject.InjectView;

public class HKOHomeActivity extends AbstractSpiceActionBarActivity implements View.OnClickListener {

	@InjectView(R.id.btn_back)
	ImageButton btn_back;

	@InjectView(R.id.iv_bg)
	ImageView iv_bg;

	@InjectView(R.id.btn_about_us)
	View btn_about_us;

	@InjectView(R.id.btn_eye_tests)
	View btn_eye_tests;

	@InjectView(R.id.btn_services)
	View btn_services;

	@InjectView(R.id.btn_locations)
	View btn_locations;

	@Inject
	User user;


	Context context;

	/**
	 * Request code for the eye-test launch.
	 */
	private static final int REQUESTCODE = 1234;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_hko);
		context = this;
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		btn_about_us.setOnClickListener(this);
		btn_eye_tests.setOnClickListener(this);
		btn_services.setOnClickListener(this);
		btn_locations.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The shared flag alone decides here; the request and result codes are not looked at.
		if (Constants.isInBU) {
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {

		Intent intent;

		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_about_us:
			 Intent AboutUsIntent = new Intent(context, AboutUsActivity.class);
			 startActivity(AboutUsIntent);
			break;
		case R.id.btn_locations:
			intent = new Intent(context, HKOLocationMainActivity.class);
			startActivity(intent);
			break;
		// The only launch made for a result, so coming back from this screen is what reaches
		// onActivityResult.
		case R.id.btn_eye_tests:
			Intent eyetestsIntent = new Intent(context, EyeTestsActivity.class);
			startActivityForResult(eyetestsIntent, REQUESTCODE);
			break;
		case R.id.btn_services:
			Intent servicesIntent = new Intent(context, ServicesActivity.class);
			startActivity(servicesIntent);
			break;

		default:
			break;
		}
	}


}
