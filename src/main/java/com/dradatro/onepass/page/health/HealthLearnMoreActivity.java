/*
 * Shows up to two collapsible sections, an information text and a health advice text, taken from
 * the "text1" and "text2" intent extras, with a done button that finishes the activity.
 */
package com.dradatro.onepass.page.health;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dradatro.onepass.customview.ExpandableTextView;
import com.sinodynamic.onepass.R;

/**
 * 
 * @description 了解更多界面
 */
public class HealthLearnMoreActivity extends Activity implements View.OnClickListener {
	private ExpandableTextView expand_text_view_1;
	private ExpandableTextView expand_text_view_2;
	private Button btn_done;
	private View view_driver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_learn_more);

		expand_text_view_1 = (ExpandableTextView) findViewById(R.id.expand_text_view_1);
		expand_text_view_2 = (ExpandableTextView) findViewById(R.id.expand_text_view_2);
		btn_done = (Button) findViewById(R.id.btn_done);
		view_driver = findViewById(R.id.view_driver);

		btn_done.setOnClickListener(this);
		expand_text_view_1.setBackGround(0);
		expand_text_view_2.setBackGround(0);
		// An empty or absent text1 leaves the first section with the layout's own title and
		// content, still visible.
		String text1 = getIntent().getStringExtra("text1");
		if (!TextUtils.isEmpty(text1)) {
			expand_text_view_1
					.setTitleInfo(getString(R.string.hm_learn_more_information));
			expand_text_view_1.setContentInfo(text1);
		}
		String text2 = getIntent().getStringExtra("text2");
		// An empty or absent text2 hides the second section together with view_driver, so only the
		// first section remains.
		if (TextUtils.isEmpty(text2)) {
			view_driver.setVisibility(View.GONE);
			expand_text_view_2.setVisibility(View.GONE);
		} else {
			expand_text_view_2
					.setTitleInfo(getString(R.string.hm_learn_more_health_advice));
			expand_text_view_2.setContentInfo(text2);
		}
	};

	@Override
	public void onClick(View v) {
		// Only the done button is handled; clicks from any other view fall through to default and
		// do nothing.
		switch (v.getId()) {
		case R.id.btn_done:
			finish();
			break;

		default:
			break;
		}
	}
}
