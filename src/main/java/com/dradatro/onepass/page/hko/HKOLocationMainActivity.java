/*
 * Opens the HKO location screen with a single fragment and a custom action bar. The base
 * activity's tab widget is hidden, and getFragmentClassByIndex gives HKOLocationHostFragment for
 * index 0 and null for any other index, with no arguments bundle.
 */
package com.dradatro.onepass.page.hko;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.onepass.abstractclass.AbstractBUMainActivity;
import com.sinodynamic.onepass.R;

/**
 * @see AbstractBUMainActivity
 */
public class HKOLocationMainActivity extends AbstractBUMainActivity {

	/**
	 * @see com.dradatro.onepass.abstractclass.AbstractBUMainActivity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTabWidget.setVisibility(View.GONE);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View v = LayoutInflater.from(this).inflate(R.layout.actionbar_layout_focus, null);
		TextView textView = (TextView) v.findViewById(com.fima.cardsui.R.id.title);
		ImageButton btn_back = (ImageButton) v.findViewById(R.id.btn_back);
		textView.setFocusable(true);
		textView.requestFocus();
		textView.setText(getString(R.string.hko_location_title));
		textView.setSelected(true);
		actionBar.setCustomView(v);
		// The back button in the custom bar closes this activity.
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Switched off after the base onCreate; offline warnings on this screen come from the host
		// fragment's queryData dialog.
		isShowNoNetworkDialog=false;
	}

	@Override
	protected void onTabTabChanged(int index) {

	}

	@Override
	protected Class getFragmentClassByIndex(int tab_index) {
		// Only index 0 is mapped because the tab widget is hidden and the screen has one page.
		switch (tab_index) {
		case 0:
			return HKOLocationHostFragment.class;
		default:
			return null;
		}

	}

	@Override
	protected Bundle getFragmentBundleByIndex(int tab_index) {
		return null;
	}
}
