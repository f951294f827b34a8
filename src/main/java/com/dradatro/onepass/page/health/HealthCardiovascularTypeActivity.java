/*
 * Lets the user pick which measurements the heart disease calculation will use, height and weight
 * or total and HDL cholesterol, and passes the choice on as the type extra. The bottom button is
 * captured in setIconAndTitleAndBottombtnName and disabled in inflateCalculateView, so the header
 * method must run first. selectType enables the button and restyles both options. When the next
 * screen returns RESULT_OK for request code 0, this screen closes.
 */
package com.dradatro.onepass.page.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthCalculateActivity;
import com.sinodynamic.onepass.R;

/**
 * 心脏病选择type
 */
public class HealthCardiovascularTypeActivity extends AbstractHealthCalculateActivity{
	/**
	 * Type codes sent as the type extra; the result screen later compares against
	 * CARDIOVASCULAR_CHO_AND_HDL when saving. A selectedType of 0 means nothing has been chosen
	 * yet.
	 */
	public final static int CARDIOVASCULAR_HEIGHT_AND_WEIGHT = 1;
	public final static int CARDIOVASCULAR_CHO_AND_HDL = 2;
	private LinearLayout lly_height_weight;
	private LinearLayout lly_cho_hdl;

	private TextView tv_height_weight;

	private TextView tv_cho_hdl;

	private ImageView iv_height_weight;

	private ImageView iv_cho_hdl;
	private Button bottomButton;
	private int selectedType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void inflateCalculateView(LayoutInflater layoutInflater, LinearLayout rr_calculate_container) {
		View view = layoutInflater.inflate(R.layout.activity_cardiovascular_type, null);
		rr_calculate_container.addView(view);
		lly_height_weight = (LinearLayout) view.findViewById(R.id.lly_height_weight);
		lly_cho_hdl = (LinearLayout) view.findViewById(R.id.lly_cho_hdl);
		tv_height_weight = (TextView) findViewById(R.id.tv_height_weight);
		tv_cho_hdl = (TextView) findViewById(R.id.tv_cho_hdl);
		iv_height_weight = (ImageView) findViewById(R.id.iv_height_weight);
		iv_cho_hdl = (ImageView) findViewById(R.id.iv_cho_hdl);
		// Disabled until a choice is made, so next cannot be pressed while selectedType is still
		// 0.
		bottomButton.setEnabled(false);
		lly_height_weight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectType(1);
			}
		});
		lly_cho_hdl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectType(2);
			}
		});
	}
	/**
	 * The chosen option becomes non-clickable with the filled background, selected icon and blue
	 * text, while the other becomes clickable with the bordered background and white text. Values
	 * other than 1 or 2 only enable the button.
	 */
	private void selectType(int chose){
		bottomButton.setEnabled(true);
		switch (chose) {
		case CARDIOVASCULAR_HEIGHT_AND_WEIGHT:
			selectedType = CARDIOVASCULAR_HEIGHT_AND_WEIGHT;
			lly_height_weight.setClickable(false);
			iv_height_weight.setImageResource(R.drawable.hm_car_height_weight_sel);
			iv_cho_hdl.setImageResource(R.drawable.hm_car_hdl_cho);
			lly_height_weight.setBackground(getResources().getDrawable(R.drawable.shape_white_bg_corners));
			lly_cho_hdl.setClickable(true);
			lly_cho_hdl.setBackground(getResources().getDrawable(R.drawable.shape_white_border_bg_corners));
			tv_height_weight.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.blue));
			tv_cho_hdl.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.white));
			break;
		case CARDIOVASCULAR_CHO_AND_HDL:
			selectedType = CARDIOVASCULAR_CHO_AND_HDL;
			lly_cho_hdl.setClickable(false);
			iv_height_weight.setImageResource(R.drawable.hm_car_height_weight);
			iv_cho_hdl.setImageResource(R.drawable.hm_car_hdl_cho_sel);
			lly_cho_hdl.setBackground(getResources().getDrawable(R.drawable.shape_white_bg_corners));
			lly_height_weight.setClickable(true);
			lly_height_weight.setBackground(getResources().getDrawable(R.drawable.shape_white_border_bg_corners));
			tv_cho_hdl.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.blue));
			tv_height_weight.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.white));
			break;
		default:
			break;
		}
	}

	@Override
	public void btnBottomOnclick() {
		// With selectedType still 0, the press does nothing and no screen is opened.
		if (selectedType!=0) {
			Intent intent = new Intent(HealthCardiovascularTypeActivity.this, HealthCardiovascularInfoActivity.class);
			intent.putExtra("type", selectedType);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes only on RESULT_OK, so backing out of the next screen returns here with the choice
		// kept.
		if (requestCode==0 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void setIconAndTitleAndBottombtnName(ImageView iv_card_icon, TextView title, Button btn_bottom) {
		iv_card_icon.setImageResource(R.drawable.health_management_cardiovascular_icon);
		title.setText(getString(R.string.health_management_passbook__card_title_heart_disease));
		btn_bottom.setText(getString(R.string.next));
		bottomButton = btn_bottom;
	}

}
