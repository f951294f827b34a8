/*
 * Menu of eye tests: the back button closes it, and three tiles open the intro screens for
 * astigmatism, colour vision and achromatopsia.
 */
package com.dradatro.onepass.page.hko;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sinodynamic.onepass.R;

/**
 * 视力测试
 */

public class EyeTestsActivity extends Activity implements OnClickListener {
	ImageButton btn_back;

	RelativeLayout astigmatism_btn; //散光测试
	ImageView test_main_game_btn; //色觉测试
	RelativeLayout hko_btn_color_vision;// HKO 色弱

	RelativeLayout hko_colour_sensitivity; //色盲

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_astigmatism);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		hko_btn_color_vision =(RelativeLayout) findViewById(R.id.hko_btn_color_vision);
		astigmatism_btn= (RelativeLayout) findViewById(R.id.astigmatism_btn);
		hko_colour_sensitivity=(RelativeLayout) findViewById(R.id.hko_colour_sensitivity);
		btn_back.setOnClickListener(this);
		astigmatism_btn.setOnClickListener(this);
		hko_btn_color_vision.setOnClickListener(this);
		hko_colour_sensitivity.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Each branch starts a new activity without finishing this one, so this menu stays on the
		// back stack and leaving a test flow lands back here.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.astigmatism_btn:
			Intent astigmatismtestIntent = new Intent(this,
					AstigmatismTestActivity.class);
			startActivity(astigmatismtestIntent);
			break;
	 
		case R.id.hko_btn_color_vision:
			Intent colorVisionIntent = new Intent(this,
					HKOColorVisionTestActivity.class);
			startActivity(colorVisionIntent);
			break;
		case R.id.hko_colour_sensitivity:
			Intent colorhko_colour_sensitivityIntent = new Intent(this,
					HKOAchromatopsiaTestActivity.class);
			startActivity(colorhko_colour_sensitivityIntent);
			break;
		}
	}
}
