/*
 * Sets up a two-tab heart disease card screen. It swaps the action bar for a custom layout showing
 * the passbook title, with a back button that finishes the activity. It then sets the card title
 * and heart icon. Tab index 0 maps to the cardiovascular title and fragment, and index 1 to the
 * coronary ones, so the two switches must stay in step.
 */
package com.dradatro.onepass.page.health;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthTabCardActivity;
import com.sinodynamic.onepass.R;

public class HealthHeartDiseaseActivity extends AbstractHealthTabCardActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		
		ActionBar actionBar = getSupportActionBar();
		// Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, hiding the default
		// title so just the custom view shows.
		actionBar.setDisplayOptions (ActionBar.DISPLAY_SHOW_CUSTOM);
		View customActionbar = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
		TextView titleTextView = (TextView) customActionbar
				.findViewById( com.fima.cardsui.R.id.title );
		final ImageButton btnBack = (ImageButton) customActionbar.findViewById(R.id.btn_back);
		titleTextView.setFocusable(true);
		titleTextView.requestFocus();
		titleTextView.setText( getString(R.string.health_management_passbook__title) );
		// A TextView must be selected for marquee scrolling to run, if its layout enables that.
		titleTextView.setSelected(true);
		actionBar.setCustomView(customActionbar);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_title.setText( getString( R.string.health_management_passbook__card_title_heart_disease ) );
		iv_card_icon.setImageResource( R.drawable.health_management_heart_icon);
	}

	@Override
	protected String getTabTitleByIndex(int tab_index) {
		// Any index other than 0 or 1 returns null.
		String result = null;
		switch (tab_index) {
		case 0:
			result = getString(R.string.health_management_heart_disease__tab_title_cardiovascular);
			break;
	
		case 1:
			result = getString(R.string.health_management_heart_disease__tab_title_coronary);
			break;
		}
		return result;
	}

	@Override
	protected Class getFragmentClassByIndex(int tab_index) {
		// Indices other than 0 or 1 yield a null class.
		Class fragmentClass = null;
		switch(tab_index){
			case 0:
				fragmentClass = HealthHeartDiseaseCardiovascularFragment.class;
				break;
			case 1:
				fragmentClass = HealthHeartDiseaseCoronaryFragment.class;
				break;
		}
		return fragmentClass;
	}

	@Override
	protected void onTabTabChanged(int index) {
		
	}

	@Override
	protected Bundle getFragmentBundleByIndex(int tab_index) {
		// No tab gets an arguments bundle.
		return null;
	}
}
