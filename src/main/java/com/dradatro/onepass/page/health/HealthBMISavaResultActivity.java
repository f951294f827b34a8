/*
 * Shows the result of an obesity assessment, with BMI and waist, on a result card and lets the
 * user save it. onCreate reads the calculated Response and the raw height, weight, waist and time
 * strings from the launching Intent, and the chosen units from SharedPreferences, then displayData
 * fills the views that inflateCalculateView bound into the inherited container. The save button
 * asks for confirmation and sends a PutAssessmentRequest, and PutAssessmentRequestListener hides
 * the progress bar and, on success, returns to HealthPassbookActivity.
 */
package com.dradatro.onepass.page.health;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.customview.CommonResultLevelView;
import com.dradatro.onepass.customview.ExpandableTextView;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.healthmanagement.ObesityApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthSaveResultActivity;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

public class HealthBMISavaResultActivity extends AbstractHealthSaveResultActivity {
	private LinearLayout ll_height_cm;
	private LinearLayout ll_weight_kg;
	private LinearLayout ll_waist_cm;
	private TextView tv_height_cm;
	private TextView tv_weight_kg;
	private TextView tv_waist_cm;
	private TextView tv_height_unit;
	private TextView tv_weight_unit;
	private CommonResultLevelView common_result_level_bmi;
	private CommonResultLevelView common_result_level_waist;
	private TextView tv_bmi;
	private ExpandableTextView hm_bmi_bmi_result_info;
	private ExpandableTextView hm_bmi_waist_result_info;
	private TextView tv_waist_unit;
	private TextView tv_waist_unit_decribe;
	private TextView tv_waist_cm_decribe;
	private String heightUnit;
	private String weightUnit;
	private String waistUnit;
	private String stringHight;
	private String stringWeight;
	private String stringWaist;
	private String dateTime;
	/**
	 * Calculated result passed in by the caller; displayData, the save request and the learn-more
	 * screen all read it, so it must not be null once onCreate has run.
	 */
	ObesityApiInterface.BIMCalculateRequest.Response result;
	@Inject
	SharedPreferences mSharedPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The "result" extra is required: displayData dereferences it straight away.
		result = (ObesityApiInterface.BIMCalculateRequest.Response) intent.getSerializableExtra("result");
		// Units are read before displayData runs because they decide which unit labels are shown.
		getDataFromSharePreference();
		stringHight = intent.getStringExtra("height");
		stringWeight = intent.getStringExtra("weight");
		stringWaist = intent.getStringExtra("waist");
		dateTime = intent.getStringExtra("time");
		displayData();
	}

	/**
	 * Writes to fields assigned in inflateCalculateView, so those views must already be bound by
	 * the time onCreate reaches this call.
	 */
	private void displayData() {
		// The learn-more icon is hidden only when all four info and advice texts are empty; if any
		// one has content it stays as the base class left it.
		if (TextUtils.isEmpty(result.bmiInfo) && TextUtils.isEmpty(result.bmiAdvice)
				&& TextUtils.isEmpty(result.waistInfo) && TextUtils.isEmpty(result.waistAdvice)) {
			iv_learnmore.setVisibility(View.GONE);
		}
		// Any value other than "METRIC", including a missing preference (null), falls to the
		// imperial label; for example, with no "HmHealthUnit" stored, the height shows inches.
		if ("METRIC".equals(heightUnit)) {
			tv_height_unit.setText(R.string.hm_heart_disease__height_unit_meters);
		} else {
			tv_height_unit.setText(R.string.hm_heart_disease__height_unit_inches);
		}
		if ("METRIC".equals(weightUnit)) {
			tv_weight_unit.setText(R.string.hm_heart_disease__weight_unit_kilograms);
		} else {
			tv_weight_unit.setText(R.string.hm_heart_disease__weight_unit_pounds);
		}
		if ("METRIC".equals(waistUnit)) {
			tv_waist_unit.setText(R.string.hm_heart_disease__height_unit_meters);
			tv_waist_unit_decribe.setText(R.string.hm_heart_disease__height_unit_meters);
		} else {
			tv_waist_unit.setText(R.string.hm_heart_disease__height_unit_inches);
			tv_waist_unit_decribe.setText(R.string.hm_heart_disease__height_unit_inches);
		}
		tv_bmi.setText(result.bmi);
		tv_height_cm.setText(stringHight);
		tv_weight_kg.setText(stringWeight);
		tv_waist_cm.setText(stringWaist);
		tv_waist_cm_decribe.setText(stringWaist);
		// Each list pair is built in the same band order, so position i of the background list and
		// of the text list describe the same segment: five segments for BMI and three for waist.
		common_result_level_bmi.setColorAndText(setCommomResultViewBMIBackground(), setCommResultViewBMIText());
		common_result_level_waist.setColorAndText(setCommomResultViewWaistBackground(), setCommResultViewWaistText());
		// Sets the indicator after the segments are configured; level strings are compared with
		// equals, so they must be non-null.
		setCommonResultLevelBMI(result.bmiLevel);
		setCommonResultLevelWaist(result.waistLevel);
		// Without a title only the body text is set; with one, the title is set as well as the
		// same body.
		if (TextUtils.isEmpty(result.bmiFeedbackTitle)) {
			hm_bmi_bmi_result_info.setContentInfo(result.bmiFeedback);
		} else {
			hm_bmi_bmi_result_info.setTitleInfo(result.bmiFeedbackTitle);
			hm_bmi_bmi_result_info.setContentInfo(result.bmiFeedback);
		}
		if (TextUtils.isEmpty(result.waistFeedbackTitle)) {
			hm_bmi_waist_result_info.setContentInfo(result.waistFeedback);
		} else {
			hm_bmi_waist_result_info.setTitleInfo(result.waistFeedbackTitle);
			hm_bmi_waist_result_info.setContentInfo(result.waistFeedback);
		}
		setNewCardColor(result.color);
	}

	/**
	 * Reads the three unit choices with a null default, which displayData treats as non-metric.
	 */
	private void getDataFromSharePreference() {
		heightUnit = mSharedPreference.getString("HmHealthUnit", null);
		weightUnit = mSharedPreference.getString("HmWeightUnit", null);
		waistUnit = mSharedPreference.getString("HmWaistUnit", null);
	}

	/**
	 * Maps the server's BMI band name to an indicator position: UNDER, NORMAL, OVER, OBESE and
	 * SEVERELY_OBESE move it from RESULT_LEVEL_ONE_TEN up to RESULT_LEVEL_NINETY; any other string
	 * leaves the indicator unchanged.
	 */
	private void setCommonResultLevelBMI(String level) {
		if (level.equals("UNDER")) {
			common_result_level_bmi.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_ONE_TEN);
		} else if (level.equals("NORMAL")) {
			common_result_level_bmi.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_THIRTY);
		} else if (level.equals("OVER")) {
			common_result_level_bmi.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_HALF);
		} else if (level.equals("OBESE")) {
			common_result_level_bmi.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_SEVENTY);
		} else if (level.equals("SEVERELY_OBESE")) {
			common_result_level_bmi.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_NINETY);
		}
	}

	/**
	 * Same mapping for the waist band with three positions: NORMAL to LOW, AT_RISK to MODERATE,
	 * OVER to HIGH; unknown strings change nothing.
	 */
	private void setCommonResultLevelWaist(String level) {
		if (level.equals("NORMAL")) {
			common_result_level_waist.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_LOW);
		} else if (level.equals("AT_RISK")) {
			common_result_level_waist.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_MODERATE);
		} else if (level.equals("OVER")) {
			common_result_level_waist.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_HIGH);
		}
	}

 	/**
 	 * The five entries mix drawable ids for the rounded end segments with plain color ids for the
 	 * three middle ones, in under to severe order.
 	 */
 	private List<Integer> setCommomResultViewBMIBackground() {
        List<Integer> list = new ArrayList<Integer>();
        list.add(R.drawable.background_yellow_left_corners);
        list.add(R.color.color_green_common_result_view);
        list.add(R.color.color_yellow_common_result_view);
        list.add(R.color.color_ping_common_result_view);
        list.add(R.drawable.background_red_right_corners);
        return list;
    }

    /**
     * Labels in the same order as the background list, one per BMI band.
     */
    private List<String> setCommResultViewBMIText() {
        List<String> listText = new ArrayList<String>();
        listText.add(getString(R.string.hm_bmi_result_under));
        listText.add(getString(R.string.hm_bmi_result_normal));
        listText.add(getString(R.string.hm_bmi_result_morder));
        listText.add(getString(R.string.hm_bmi_result_over));
        listText.add(getString(R.string.hm_bmi_result_sever));
        return listText;
    }

    /**
     * Three waist segments: rounded left shape, a yellow middle color, rounded right shape.
     */
    private List<Integer> setCommomResultViewWaistBackground() {
        List<Integer> list = new ArrayList<Integer>();
        list.add(R.drawable.shape_left_corners);
        list.add(R.color.color_yellow_common_result_view);
        list.add(R.drawable.shape_right_corners);
        return list;
    }

    /**
     * Labels for normal, at-risk and high-risk waist, matching the three backgrounds by position.
     */
    private List<String> setCommResultViewWaistText() {
        List<String> listText = new ArrayList<String>();
        listText.add(getString(R.string.healthmanager_save_result_waist_normal));
        listText.add(getString(R.string.healthmanager_save_result_waist_at_risk));
        listText.add(getString(R.string.healthmanager_save_result_waist_high_risk));
        return listText;
    }

	@Override
	public void inflateCalculateView(LayoutInflater layoutInflater, LinearLayout rr_saveresult_container) {
		// Inflated with a null root, so layout attributes on the layout's root are not applied;
		// addView then gives the view the container's default layout params.
		View view = layoutInflater.inflate(R.layout.contentview_bmi_saveresult, null);
        ll_height_cm = (LinearLayout) view.findViewById(R.id.ll_height_cm);
        ll_weight_kg = (LinearLayout) view.findViewById(R.id.ll_weight_kg);
        ll_waist_cm = (LinearLayout) view.findViewById(R.id.ll_waist_cm);
        tv_height_cm = (TextView) view.findViewById(R.id.tv_height_cm);
        tv_weight_kg = (TextView) view.findViewById(R.id.tv_weight_kg);
        tv_waist_cm = (TextView) view.findViewById(R.id.tv_waist_cm);
        tv_height_unit = (TextView) view.findViewById(R.id.tv_height_unit);
        tv_weight_unit = (TextView) view.findViewById(R.id.tv_weight_unit);
        tv_waist_unit = (TextView) view.findViewById(R.id.tv_waist_unit);
        tv_waist_unit_decribe = (TextView) view.findViewById(R.id.tv_waist_unit_decribe);
        tv_waist_cm_decribe = (TextView) view.findViewById(R.id.tv_waist_cm_decribe);
        common_result_level_bmi = (CommonResultLevelView) view.findViewById(R.id.common_result_level_bmi);
        common_result_level_waist = (CommonResultLevelView) view.findViewById(R.id.common_result_level_waist);
        tv_bmi = (TextView) view.findViewById(R.id.tv_bmi);
        hm_bmi_bmi_result_info = (ExpandableTextView) view.findViewById(R.id.hm_bmi_bmi_result_info);
        hm_bmi_waist_result_info = (ExpandableTextView) view.findViewById(R.id.hm_bmi_waist_result_info);
		// The bound fields are only valid after this call; the inflated view becomes a child of
		// the card's container.
		rr_saveresult_container.addView(view);
	}

	/**
	 * Saving happens only after the user confirms; choosing no simply closes the dialog.
	 */
	@Override 
	public void btnBottomOnclick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.hm__save_confirm));
		builder.setPositiveButton(getString(R.string.common_dialog__yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The progress bar is shown before the request and hidden again by both listener
				// callbacks.
				progressbar.setVisibility(View.VISIBLE);
				ObesityApiInterface.PutAssessmentRequest.Builder builder = new ObesityApiInterface.PutAssessmentRequest.Builder();
				builder.date = dateTime;
				// The waist, height and weight strings from the Intent and result.bmi must all
				// parse as floats; Float.parseFloat throws NumberFormatException otherwise, before
				// any request is sent.
				builder.waist = Float.parseFloat(stringWaist);
				builder.waistUnit = waistUnit;
				builder.bmi = Float.parseFloat(result.bmi);
				builder.height = Float.parseFloat(stringHight);
				builder.weight = Float.parseFloat(stringWeight);
				// The request is sent under the key "put_obesity_assessment", and its outcome
				// arrives in a new PutAssessmentRequestListener.
				getSpiceManager().execute(builder.build(context), "put_obesity_assessment", -1L, new PutAssessmentRequestListener());
			}
		});
		builder.setNegativeButton(getString(R.string.common_dialog__no), null);
		builder.show();
	}

	@Override
	public void setIconAndTitleAndBottombtnName(ImageView iv_card_icon, TextView title, Button btn_bottom, ImageView iv_learnmore) {
		// Fills the shared card header; the learn-more icon is not touched here and is managed by
		// displayData.
		title.setText(getString(R.string.health_management_passbook__card_title_obesity));
		iv_card_icon.setImageResource(R.drawable.hm_bmi);
		btn_bottom.setText(getString(R.string.healthmanager_save_result));
	}

	@Override
	public void btnLearnMoreOnclick() {
		// Passes the four texts under positional keys text1 to text4, in the order BMI info, BMI
		// advice, waist info, waist advice, which the learn-more screen must read the same way.
		Intent intent = new Intent(context, HealthBMILearnMoreActivity.class);
		intent.putExtra("text1", result.bmiInfo);
		intent.putExtra("text2", result.bmiAdvice);
		intent.putExtra("text3", result.waistInfo);
		intent.putExtra("text4", result.waistAdvice);
		startActivity(intent);
	}
	
	/**
	 * Inner class, so it uses the activity's context, progress bar and getString directly.
	 */
	private class PutAssessmentRequestListener extends AbstractRequestListener<ObesityApiInterface.PutAssessmentRequest.Response> {
		@Override
		public Context getContext() {
			return context;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Kazaf", "Save assessment Fail");
			progressbar.setVisibility(View.GONE);
			return false;
			
		}

		@Override
		public void onRequestSuccess(ObesityApiInterface.PutAssessmentRequest.Response result) {
			Log.v("Kazaf", "Save assessment Success");
			progressbar.setVisibility(View.GONE);
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(getString(R.string.hm__dialog_save_success));
			builder.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(context, HealthPassbookActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP means that, if HealthPassbookActivity is already in
					// the task, the activities above it, this one included, are finished instead
					// of a new copy being stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
			builder.show();
		}
	}
}
