/*
 * Displays a heart disease risk result passed in by the questions screen and lets the user save
 * it. inflateCalculateView reads the response and the request builder from the intent, and
 * initView maps the score, colour, BMI and text paragraphs onto the views. The first two
 * paragraphs fill the expandable text, and any further ones go to the learn-more screen. Saving
 * asks for confirmation, copies the builder's inputs plus the score into a save request, and on
 * success ends with RESULT_OK so the questions screen closes too.
 */
package com.dradatro.onepass.page.health;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.customview.ExpandableTextView;
import com.dradatro.onepass.customview.HeartProgressBar;
import com.dradatro.onepass.customview.ResultLevelView;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.healthmanagement.HeartDiseaseRiskApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthSaveResultActivity;
import com.sinodynamic.onepass.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 心脏病结果
 */
public class HealthCardiovascularResultActivity extends AbstractHealthSaveResultActivity{

	/**
	 * BMI value and its row, hidden when the response carries no BMI text.
	 */
	private TextView tv_result_bmi;

	private LinearLayout lly_result_bmi;


	private ResultLevelView result_level;

	private HeartProgressBar heart_progress_bar;

	/**
	 * Response and builder are deserialized from the launching intent; both are read again when
	 * saving.
	 */
	private HeartDiseaseRiskApiInterface.CalCardiovascularRequest.Response result;

	private HeartDiseaseRiskApiInterface.CalCardiovascularRequest.Builder requestBuilder;

	private ExpandableTextView  expand_result_more;

	/**
	 * Header learn-more icon handed over by setIconAndTitleAndBottombtnName; initView may hide it,
	 * so that method must already have set it.
	 */
	private ImageView learnMore;

	@Override
	public void inflateCalculateView(LayoutInflater layoutInflater, LinearLayout rr_saveresult_container) {
		View view = layoutInflater.inflate(R.layout.activity_health_cardiovascular_test_result, null);
		rr_saveresult_container.addView(view);
		result = (HeartDiseaseRiskApiInterface.CalCardiovascularRequest.Response) getIntent().getSerializableExtra("response");
		requestBuilder = (HeartDiseaseRiskApiInterface.CalCardiovascularRequest.Builder) getIntent().getSerializableExtra("requestBuilder");
		result_level = (ResultLevelView) view.findViewById(R.id.result_level);
		lly_result_bmi = (LinearLayout) view.findViewById(R.id.lly_result_bmi);
		heart_progress_bar = (HeartProgressBar) view.findViewById(R.id.heart_progress_bar);
		tv_result_bmi = (TextView) view.findViewById(R.id.tv_result_bmi);
		expand_result_more = (ExpandableTextView) view.findViewById(R.id.expand_result_more);
		// initView reads result, so it must come after the extras above are loaded.
		initView();
	}
	private void initView(){
		result_level.setLevelOneText(getString(R.string.hm_cholesterol_saveresult_cvd_low));
		result_level.setLevelTwoText(getString(R.string.hm_cholesterol_saveresult_cvd_moderate));
		result_level.setLevelThreeText(getString(R.string.hm_cholesterol_saveresult_cvd_high));
		heart_progress_bar.setProgress(result.points);
		heart_progress_bar.setProgressColor(result.color);
		// TextUtils.isEmpty treats both null and an empty string as no BMI.
		if(TextUtils.isEmpty(result.bmi)){
			lly_result_bmi.setVisibility(View.GONE);
		}else {
			lly_result_bmi.setVisibility(View.VISIBLE);
			tv_result_bmi.setText(result.bmi);
		}
		// The colour string picks the level marker: GREEN is low, YELLOW moderate and RED high;
		// any other value leaves the level view as it was.
		if ("GREEN".equals(result.color)) {
			result_level.setLevel(ResultLevelView.RESULT_LEVEL_LOW);
		}else if ("YELLOW".equals(result.color)) {
			result_level.setLevel(ResultLevelView.RESULT_LEVEL_MODERATE);
		}else if ("RED".equals(result.color)) {
			result_level.setLevel(ResultLevelView.RESULT_LEVEL_HIGH);
		}
		// Paragraph 0 is the title and paragraph 1 the body of the expandable text. The learn-more
		// icon stays visible only when a third paragraph exists: three paragraphs keep it, exactly
		// two hide it, and fewer than two hide both it and the expandable text.
		if (result.paragraphs.size()>=2) {
			expand_result_more.setVisibility(View.VISIBLE);
			expand_result_more.setTitleInfo(result.paragraphs.get(0));
			expand_result_more.setContentInfo(result.paragraphs.get(1));
			if (result.paragraphs.size()<=2) {
				learnMore.setVisibility(View.GONE);
			}
		}else {
			expand_result_more.setVisibility(View.GONE);
			learnMore.setVisibility(View.GONE);
		}
		setNewCardColor(result.color);
	}

	@Override
	public void btnBottomOnclick() {
		// Saving starts only from the dialog's yes button; no just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(HealthCardiovascularResultActivity.this);
		builder.setTitle(getString(R.string.hm__save_confirm));
		builder.setPositiveButton(getString(R.string.common_dialog__yes), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				seveResult();

			}
		});
		builder.setNegativeButton(getString(R.string.common_dialog__no), null);
		builder.show();
	}

	private void seveResult() {
		progressbar.setVisibility(View.VISIBLE);
		Date today = new Date();
		// Stamps the save with the current day as an eight-digit year-month-day string, using the
		// device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String date = formatter.format(today);
		HeartDiseaseRiskApiInterface.PutCardiovascularRequest.Builder builder = new HeartDiseaseRiskApiInterface.PutCardiovascularRequest.Builder();
		// The shared inputs and the calculated points are copied whatever the type.
		builder.age = requestBuilder.age;
		builder.gender = requestBuilder.gender;
		builder.systolicBloodPressure = requestBuilder.systolicBloodPressure;
		builder.hasHypertension = requestBuilder.hasHypertension;
		builder.smoking = requestBuilder.smoking;
		builder.hasDiabetes = requestBuilder.hasDiabetes;
		builder.points = result.points;
		// The type extra decides which measurement pair is saved: type 2 sends the two cholesterol
		// values, and any other value, including a missing extra read as 0, sends height and
		// weight with their units.
		if (getIntent().getIntExtra("type", 0) == HealthCardiovascularTypeActivity.CARDIOVASCULAR_CHO_AND_HDL) {
			builder.totalCholesterol = requestBuilder.totalCholesterol;
			builder.hdlCholesterol = requestBuilder.hdlCholesterol;
		}else {
			builder.height = requestBuilder.height;
			builder.heightUnit = requestBuilder.heightUnit;
			builder.weight = requestBuilder.weight;
			builder.weightUnit = requestBuilder.weightUnit;
		}
		getSpiceManager().execute(builder.build(HealthCardiovascularResultActivity.this, date), 
				"put_cardiovascular" , -1L,
				new PutCardiovascularRequestListener());
		
	}

	@Override
	public void setIconAndTitleAndBottombtnName(ImageView iv_card_icon, TextView title, Button btn_bottom, ImageView iv_learnmore) {
		title.setText(getString(R.string.health_management_passbook__card_title_heart_disease));
		iv_card_icon.setImageResource(R.drawable.health_management_cardiovascular_icon);
		btn_bottom.setText(getString(R.string.healthmanager_save_result));
		learnMore = iv_learnmore;
	}
	@Override
	public void btnLearnMoreOnclick() {
		Intent intent = new Intent(HealthCardiovascularResultActivity.this, HealthLearnMoreActivity.class);
		// Paragraphs beyond the two shown inline go to the learn-more screen. Three paragraphs
		// give text1 only, four give text1 and text2, and five join the fourth and fifth with a
		// newline into text2; any other count starts the screen with no text extras.
		if (result.paragraphs.size() == 3) {
			intent.putExtra("text1", result.paragraphs.get(2));
		}else if(result.paragraphs.size() == 4){
			intent.putExtra("text1",  result.paragraphs.get(2));
			intent.putExtra("text2", result.paragraphs.get(3));
		}else if(result.paragraphs.size() == 5){
			intent.putExtra("text1",  result.paragraphs.get(2));
			intent.putExtra("text2",  result.paragraphs.get(3)+"\n"+result.paragraphs.get(4));
		}
		startActivity(intent);
	}
	private class PutCardiovascularRequestListener 
	extends AbstractRequestListener<HeartDiseaseRiskApiInterface.PutCardiovascularRequest.Response> {

		@Override
		public Context getContext() {
			return HealthCardiovascularResultActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Tolvan", "Save cardiovascular Fail");
			progressbar.setVisibility(View.GONE);
			return false;
		}

		@Override
		public void onRequestSuccess(final HeartDiseaseRiskApiInterface.PutCardiovascularRequest.Response result) {
			Log.v("Tolvan", "Save cardiovascular Success");
			progressbar.setVisibility(View.GONE);
			// The done button finishes with RESULT_OK, which the questions screen reacts to by
			// finishing too.
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(HealthCardiovascularResultActivity.this.getString(R.string.hm__dialog_save_success));
			builder.setPositiveButton(HealthCardiovascularResultActivity.this.getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setResult(RESULT_OK);
					finish();
				}
			});
			builder.show();
		}

	}

}
