/*
 * Shows three yes/no questions (smoking, diabetes, hypertension) for a heart disease risk
 * calculation and records each answer on a request builder passed in through the launching intent.
 * When the bottom button is pressed, it sends that builder's request. inflateCalculateView builds
 * the views and reads the builder, onCreate then presets the answers from a health profile cached
 * as JSON in shared preferences, and onClick updates the builder as the user changes answers. A
 * successful response opens the result screen with the response, the builder and the type extra,
 * and a RESULT_OK coming back from it is passed up and closes this screen.
 */
package com.dradatro.onepass.page.health;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.healthmanagement.HealthProfileApiInterface;
import com.dradatro.onepass.network.healthmanagement.HeartDiseaseRiskApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthCalculateActivity;
import com.sinodynamic.onepass.R;

/**
 * 心脏病
 */
public class HealthCardiovascularQuestionsActivity extends AbstractHealthCalculateActivity{

	/**
	 * Six tappable rows, two per question, plus the six icons inside them; each yes row pairs with
	 * a no row, and both are redrawn together whenever either answer is set.
	 */
	private LinearLayout lly_hm_smoke_yes;

	private LinearLayout lly_hm_smoke_no;

	private LinearLayout lly_hm_dia_yes;

	private LinearLayout lly_hm_dia_no;

	private LinearLayout lly_hm_hyp_yes;

	private LinearLayout lly_hm_hyp_no;

	private ImageView iv_hm_smoke_yes;

	private ImageView iv_hm_smoke_no;

	private ImageView iv_hm_dia_yes;

	private ImageView iv_hm_dia_no;

	private ImageView iv_hm_hyp_yes;

	private ImageView iv_hm_hyp_no;
	
	/**
	 * Injected preferences holding the cached health profile JSON that onCreate reads.
	 */
	@Inject
	SharedPreferences mSharedPreference;
	/**
	 * 用户信息
	 */
	protected HealthProfileApiInterface.GetHealthProfileRequest.Response healthProfileBean;
	/**
	 * 数据builder
	 */
	private HeartDiseaseRiskApiInterface.CalCardiovascularRequest.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing key yields null, which leaves healthProfileBean null; then no answer is preset
		// here and the builder keeps whatever values arrived with the intent.
		String stringHealthProfileJson = mSharedPreference.getString("HEALTHPORFILE", null);				
		if (null != stringHealthProfileJson) {
			healthProfileBean  = new Gson().fromJson(stringHealthProfileJson, HealthProfileApiInterface.GetHealthProfileRequest.Response.class);
		}
		// The views and builder used below are assigned only in inflateCalculateView, so that
		// method must already have run by this point.
		if (null != healthProfileBean) {
			// Each question repeats the pattern used in onClick: the answered row is passed false
			// and its partner true, each with its own drawable, and the matching builder flag is
			// copied from the profile. For example, a profile with isSmoker() true ends with
			// builder.smoking true, the same state as tapping the smoke yes row.
			if (healthProfileBean.isSmoker()) {
				changeQuesUiStatus(lly_hm_smoke_yes, false, iv_hm_smoke_yes, R.drawable.hm_car_smoke_yes);
				changeQuesUiStatus(lly_hm_smoke_no, true, iv_hm_smoke_no, R.drawable.hm_car_smoke_no_sel);
				builder.smoking = true;
			}else {
				changeQuesUiStatus(lly_hm_smoke_yes, true, iv_hm_smoke_yes, R.drawable.hm_car_smoke_yes_sel);
				changeQuesUiStatus(lly_hm_smoke_no, false, iv_hm_smoke_no, R.drawable.hm_car_smoke_no);
				builder.smoking = false;
			}

			if (healthProfileBean.isHasDiabetes()) {
				changeQuesUiStatus(lly_hm_dia_yes, false, iv_hm_dia_yes, R.drawable.hm_car_dia_yes);
				changeQuesUiStatus(lly_hm_dia_no, true, iv_hm_dia_no, R.drawable.hm_car_dia_no_sel);
				builder.hasDiabetes = true;
			}else{
				changeQuesUiStatus(lly_hm_dia_yes, true, iv_hm_dia_yes, R.drawable.hm_car_dia_yes_sel);
				changeQuesUiStatus(lly_hm_dia_no, false, iv_hm_dia_no, R.drawable.hm_car_dia_no);
				builder.hasDiabetes = false;
			}

			if (healthProfileBean.isHasHypertension()) {
				changeQuesUiStatus(lly_hm_hyp_yes, false, iv_hm_hyp_yes, R.drawable.hm_car_hyp_yes);
				changeQuesUiStatus(lly_hm_hyp_no, true, iv_hm_hyp_no, R.drawable.hm_car_hyp_no_sel);
				builder.hasHypertension = true;
			}else {
				changeQuesUiStatus(lly_hm_hyp_yes, true, iv_hm_hyp_yes, R.drawable.hm_car_hyp_yes_sel);
				changeQuesUiStatus(lly_hm_hyp_no, false, iv_hm_hyp_no, R.drawable.hm_car_hyp_no);
				builder.hasHypertension = false;
			}
		}
	}
	@Override
	public void inflateCalculateView(LayoutInflater layoutInflater, LinearLayout rr_calculate_container) {
		// Inflated without a parent and then added to the container, which holds the question
		// layout.
		View view = layoutInflater.inflate(R.layout.activity_health_cardiovascular_questions, null);
		rr_calculate_container.addView(view);
		// The builder arrives serialized in the intent, so answers set on it here reach the result
		// screen only because the success listener puts it into the next intent.
		builder = (HeartDiseaseRiskApiInterface.CalCardiovascularRequest.Builder) getIntent().getSerializableExtra("requestBuilder");
		lly_hm_smoke_yes = (LinearLayout) view.findViewById(R.id.lly_hm_smoke_yes);
		lly_hm_smoke_no = (LinearLayout) view.findViewById(R.id.lly_hm_smoke_no);
		lly_hm_dia_yes = (LinearLayout) view.findViewById(R.id.lly_hm_dia_yes);
		lly_hm_dia_no = (LinearLayout) view.findViewById(R.id.lly_hm_dia_no);
		lly_hm_hyp_yes = (LinearLayout) view.findViewById(R.id.lly_hm_hyp_yes);
		lly_hm_hyp_no = (LinearLayout) view.findViewById(R.id.lly_hm_hyp_no);
		iv_hm_smoke_yes = (ImageView) view.findViewById(R.id.iv_hm_smoke_yes);
		iv_hm_smoke_no = (ImageView) view.findViewById(R.id.iv_hm_smoke_no);
		iv_hm_dia_yes = (ImageView) view.findViewById(R.id.iv_hm_dia_yes);
		iv_hm_dia_no = (ImageView) view.findViewById(R.id.iv_hm_dia_no);
		iv_hm_hyp_yes = (ImageView) view.findViewById(R.id.iv_hm_hyp_yes);
		iv_hm_hyp_no = (ImageView) view.findViewById(R.id.iv_hm_hyp_no);
		// Every row routes to this activity's onClick, which switches on the view id.
		lly_hm_smoke_yes.setOnClickListener(this);
		lly_hm_smoke_no.setOnClickListener(this);
		lly_hm_dia_yes.setOnClickListener(this);
		lly_hm_dia_no.setOnClickListener(this);
		lly_hm_hyp_yes.setOnClickListener(this);
		lly_hm_hyp_no.setOnClickListener(this);
	}

	@Override
	public void btnBottomOnclick() {
		//调接口--------------------------------------------------------------------
		progressbar.setVisibility(View.VISIBLE);
		// The request is built from the answers as they stand at the moment of the press; the
		// spinner shown just above is hidden again by both listener callbacks.
		getSpiceManager().execute(builder.build(HealthCardiovascularQuestionsActivity.this), "calculate_cardiovascular" ,
				-1L,
				new CalCardiovascularRequestListener());
	}

	@Override
	public void setIconAndTitleAndBottombtnName(ImageView iv_card_icon, TextView title, Button btn_bottom) {
		title.setText(getString(R.string.health_management_passbook__card_title_heart_disease));
		iv_card_icon.setImageResource(R.drawable.health_management_cardiovascular_icon);
		btn_bottom.setText(getString(R.string.healthmanager_calculate));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one used to start the result screen, which sets RESULT_OK only
		// after a successful save; this screen then passes RESULT_OK on and closes, so the caller
		// can close as well.
		if (requestCode==0 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first for any view; ids not listed fall through to default
		// untouched.
		super.onClick(v);
		switch (v.getId()) {
		// Each case mirrors the preset logic in onCreate, so a tap overrides the profile value;
		// tapping smoke yes, for instance, sets builder.smoking true, and the next calculation
		// sends it.
		case R.id.lly_hm_smoke_yes:
			changeQuesUiStatus(lly_hm_smoke_yes, false, iv_hm_smoke_yes, R.drawable.hm_car_smoke_yes);
			changeQuesUiStatus(lly_hm_smoke_no, true, iv_hm_smoke_no, R.drawable.hm_car_smoke_no_sel);
			builder.smoking = true;
			break;
		case R.id.lly_hm_smoke_no:
			changeQuesUiStatus(lly_hm_smoke_yes, true, iv_hm_smoke_yes, R.drawable.hm_car_smoke_yes_sel);
			changeQuesUiStatus(lly_hm_smoke_no, false, iv_hm_smoke_no, R.drawable.hm_car_smoke_no);
			builder.smoking = false;
			break;
		case R.id.lly_hm_dia_yes:
			changeQuesUiStatus(lly_hm_dia_yes, false, iv_hm_dia_yes, R.drawable.hm_car_dia_yes);
			changeQuesUiStatus(lly_hm_dia_no, true, iv_hm_dia_no, R.drawable.hm_car_dia_no_sel);
			builder.hasDiabetes = true;
			break;
		case R.id.lly_hm_dia_no:
			changeQuesUiStatus(lly_hm_dia_yes, true, iv_hm_dia_yes, R.drawable.hm_car_dia_yes_sel);
			changeQuesUiStatus(lly_hm_dia_no, false, iv_hm_dia_no, R.drawable.hm_car_dia_no);
			builder.hasDiabetes = false;
			break;
		case R.id.lly_hm_hyp_yes:
			changeQuesUiStatus(lly_hm_hyp_yes, false, iv_hm_hyp_yes, R.drawable.hm_car_hyp_yes);
			changeQuesUiStatus(lly_hm_hyp_no, true, iv_hm_hyp_no, R.drawable.hm_car_hyp_no_sel);
			builder.hasHypertension = true;
			break;
		case R.id.lly_hm_hyp_no:
			changeQuesUiStatus(lly_hm_hyp_yes, true, iv_hm_hyp_yes, R.drawable.hm_car_hyp_yes_sel);
			changeQuesUiStatus(lly_hm_hyp_no, false, iv_hm_hyp_no, R.drawable.hm_car_hyp_no);
			builder.hasHypertension = false;
			break;

		default:
			break;
		}
	}

	/**
	 * Handles the calculation reply for this activity; both outcomes hide the progress bar shown
	 * by btnBottomOnclick.
	 */
	private class CalCardiovascularRequestListener 
	extends AbstractRequestListener<HeartDiseaseRiskApiInterface.CalCardiovascularRequest.Response> {

		@Override
		public Context getContext() {
			return HealthCardiovascularQuestionsActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Tolvan", "Cal cardiovascular Fail");
			progressbar.setVisibility(View.GONE);
			// The user stays on this screen with their answers intact and can press calculate
			// again.
			return false;
		}

		@Override
		public void onRequestSuccess(final HeartDiseaseRiskApiInterface.CalCardiovascularRequest.Response result) {
			Log.v("Tolvan", "Cal cardiovascular Success");
			progressbar.setVisibility(View.GONE);
			// Forwards the response for display, the builder so the result screen can save the
			// same inputs, and the type extra (0 if absent), which chooses the measurements saved.
			Intent intent = new Intent(HealthCardiovascularQuestionsActivity.this, HealthCardiovascularResultActivity.class);
			intent.putExtra("response", result);
			intent.putExtra("requestBuilder", builder);
			intent.putExtra("type", HealthCardiovascularQuestionsActivity.this.getIntent().getIntExtra("type", 0));
			// Request code 0 is what onActivityResult checks for.
			startActivityForResult(intent, 0);
		}

	}

}
