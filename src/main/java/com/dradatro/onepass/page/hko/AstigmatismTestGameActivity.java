/*
 * Shows one astigmatism question with two answer buttons and chooses the next step by the "orient"
 * extra. For "left", either answer opens RightEyeTestActivity. For any other value, either answer
 * opens SendTestResultActivity with the score as the string extra "point". Only the right-hand
 * button adds to the shared Constants.astigmatismTestPoint counter, so the score carries across
 * both eye passes.
 */
package com.dradatro.onepass.page.hko;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.sinodynamic.onepass.R;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class AstigmatismTestGameActivity extends AbstractSpiceActionBarActivity implements
		OnClickListener {
	@InjectView(R.id.astigmatism_game_ib_left)
	ImageButton astigmatism_game_ib_left;
	@InjectView(R.id.astigmatism_game_ib_right)
	ImageButton astigmatism_game_ib_right;
	/**
	 * Filled from the launching intent by the injection library; the click handler compares it to
	 * "left".
	 */
	@InjectExtra("orient")
	String orient;

	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_astigmatism_test_game);
		mContext = this;
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View customActionBar = LayoutInflater.from(this).inflate(
				R.layout.actionbar_layout, null);
		TextView title = (TextView) customActionBar
				.findViewById(com.fima.cardsui.R.id.title);
		ImageButton btn_back = (ImageButton) customActionBar
				.findViewById(R.id.btn_back);
		title.setFocusable(true);
		title.requestFocus();
		title.setText(getString(R.string.hko_astigmatism_test));
		title.setSelected(true);
		actionBar.setCustomView(customActionBar);
		// Ends this screen and broadcasts "astigmatism", which AstigmatismTestActivity receives so
		// that it closes too.
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent();
				intent.setAction("astigmatism");
				mContext.sendBroadcast(intent);
			}
		});
		astigmatism_game_ib_left.setOnClickListener(this);
		astigmatism_game_ib_right.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.astigmatism_game_ib_left:
			if (orient.equals("left")) {
				Intent intent_ib_left = new Intent(mContext,
						RightEyeTestActivity.class);
				mContext.startActivity(intent_ib_left);
				finish();
			} else {
				Intent intent_ib_left = new Intent(mContext,
						SendTestResultActivity.class);
				// The left-hand button leaves the counter unchanged, so the value sent is whatever
				// earlier passes added.
				intent_ib_left
						.putExtra("point", "" + Constants.astigmatismTestPoint);
				mContext.startActivity(intent_ib_left);
				finish();
			}
			break;
		case R.id.astigmatism_game_ib_right:
			if (orient.equals("left")) {
				Constants.astigmatismTestPoint++;
				Intent intent_ib_left = new Intent(mContext,
						RightEyeTestActivity.class);
				mContext.startActivity(intent_ib_left);
				finish();
			} else {
				// Incremented before the extra is built, so this answer counts in the sent score;
				// for example, a counter of 1 from the left pass becomes 2 and "2" is sent.
				Constants.astigmatismTestPoint++;
				Intent intent_right = new Intent(
						mContext,
						SendTestResultActivity.class);
				intent_right.putExtra("point",
						"" + Constants.astigmatismTestPoint);
				mContext.startActivity(intent_right);
				finish();
			}
			break;
		}
	}

}
