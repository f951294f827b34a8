/*
 * Shows the post-registration screen with a custom action bar holding the register title and a
 * back button that finishes the activity. The system back key is swallowed, so the action-bar
 * button and Done are the only ways out.
 */
package com.dradatro.onepass.page.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sinodynamic.onepass.R;

import roboguice.activity.RoboActionBarActivity;
import roboguice.inject.ContentView;

@ContentView(R.layout.activity_register_success)
public class RegisterSuccessActivity extends RoboActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		LayoutInflater inflator = LayoutInflater.from(this);
		View v = inflator.inflate(R.layout.actionbar_layout, null);
		TextView titleTV = (TextView) v.findViewById(com.fima.cardsui.R.id.title);
		ImageButton btn_back = (ImageButton)v.findViewById(R.id.btn_back);
		titleTV.setFocusable(true);
		titleTV.requestFocus();
		titleTV.setText(getString(R.string.general_register__title));
		titleTV.setSelected(true);
		actionBar.setCustomView(v);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterSuccessActivity.this.finish();
				
			}
		});
	}

	@Override
	public void onBackPressed() {}

	public void onDoneButtonClicked(View v) {
		Intent i = new Intent(this, LoginActivity.class);
		// CLEAR_TOP removes the activities above an existing LoginActivity instead of stacking a
		// new one on top of them.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
}
