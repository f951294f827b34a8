/*
 * Collects coronary heart disease risk inputs (gender, age, both blood pressures, HDL, and either
 * total or LDL cholesterol, plus smoking and diabetes), sends them to a calculate request and
 * draws the returned score in a result view. The two inflate callbacks build the view holders that
 * resetView, the button handlers and the request listeners dereference, so they must run before
 * those. The calculate and save buttons each run validateInput and then build a request from the
 * same form fields. A successful calculation stores its points in a field that the later save
 * request reuses. The listeners update the views, the host activity's card colour and the activity
 * result.
 */
package com.dradatro.onepass.page.health;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.abstractclass.RoboViewHolder;
import com.dradatro.onepass.customview.CustomSwitch;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.healthmanagement.HeartDiseaseRiskApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthFragment;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthTabCardActivity;
import com.dradatro.onepass.util.SharePreferenceUtil;
import com.sinodynamic.onepass.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.InjectView;
import roboguice.util.Strings;

public class HealthHeartDiseaseCoronaryFragment extends AbstractHealthFragment {

	/**
	 * Questionnaire widgets; created in onInflateQuestionnaireView and null before that.
	 */
	SurveyContentViewHolder viewHolder;
	/**
	 * Result widgets, created in onInflateResultView; the save request and its listener use its
	 * progress bar, and the calculate listener fills its score views.
	 */
	HeartDiseaseResultViewHolder resultViewHolder;
	/**
	 * Colour string from the latest successful calculation, also passed to the host activity's
	 * card.
	 */
	String CardColor;
	/**
	 * Score from the latest successful calculation, copied into the save request; null until a
	 * calculation has succeeded in this fragment instance.
	 */
	Float points;

	/**
	 * Widgets of the questionnaire layout, bound by id when built from its root view; the spinner
	 * decides whether et_total_or_ldl holds total cholesterol (position 0) or LDL.
	 */
	public class SurveyContentViewHolder extends RoboViewHolder {

		@InjectView(R.id.sw_gender)
		CustomSwitch sw_gender;
		@InjectView(R.id.et_age)
		EditText et_age;
		@InjectView(R.id.et_systolic_blood_pressure)
		EditText et_systolic_blood_pressure;
		@InjectView(R.id.et_diastolic_blood_pressure)
		EditText et_diastolic_blood_pressure;
		@InjectView(R.id.et_hdl)
		EditText et_hdl;
		@InjectView(R.id.tv_measurement_choice)
		TextView tv_measurement_choice;
		@InjectView(R.id.et_total_or_ldl)
		EditText et_total_or_ldl;
		@InjectView(R.id.sw_smoker)
		CustomSwitch sw_smoker;
		@InjectView(R.id.sw_diabetes)
		CustomSwitch sw_diabetes;
		@InjectView(R.id.sp_measurement)
		Spinner sp_measurement;
		@InjectView(R.id.progressbar)
		ProgressBar progressbar;

		public SurveyContentViewHolder(View root) {
			super(root);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Saves a fixed string through the preference helper, then puts the form in its empty
		// state.
		SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "HealthPassbook",
				"HEART_DISEASE_RISK_TOOLTWO");
		resetView();

	}

	@Override
	public void resetView() {
		// 重置前先移除监听，避免重置时弹出提示
		viewHolder.et_systolic_blood_pressure.setOnFocusChangeListener(null);
		viewHolder.et_diastolic_blood_pressure.setOnFocusChangeListener(null);
		viewHolder.sw_smoker.setOnCheckedChangeListener(null);
		viewHolder.et_age.setText("");
		// When the user's gender is unknown the switch keeps its current state. A checked switch
		// means MALE, as the requests below read it.
		if (user.getGender() != null) {
			viewHolder.sw_gender.setChecked(user.getGender().equals("MALE"));
		}
		viewHolder.sw_diabetes.setChecked(false);
		viewHolder.sw_smoker.setChecked(false);
		viewHolder.et_systolic_blood_pressure.setText("");
		viewHolder.et_diastolic_blood_pressure.setText("");
		viewHolder.et_hdl.setText("");
		// Position 0 means total cholesterol in both request builders.
		viewHolder.sp_measurement.setSelection(0);
		viewHolder.et_total_or_ldl.setText("");

		// Re-attached after the fields are set; each time the switch turns on, a smoking risk
		// reminder is shown, and turning it off shows nothing.
		viewHolder.sw_smoker
				.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(View compoundButton,
							boolean b) {

						if (b) {
							String msg = getString(R.string.hm__smoking_double_your_risk);
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle(getString(R.string.hm__health_reminder));
							builder.setMessage(msg);
							builder.setPositiveButton(getString(R.string.common_dialog__done),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}


					}
				});
		viewHolder.et_systolic_blood_pressure
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Checked when the field loses focus. A field that is empty or not a number
						// is skipped, and a value of 140 or more raises the hypertension reminder.
						if (!hasFocus) {

							if (Utils.checkOnlyOneDecimalPoint(viewHolder.et_systolic_blood_pressure
									.getText().toString())) {
								// Example: 150 raises the reminder, 139.5 does not.
								if (Float
										.parseFloat(viewHolder.et_systolic_blood_pressure
												.getText().toString()) >= 140) {
									String msg = getString(R.string.hm__hypertension);
									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
									builder.setTitle(getString(R.string.hm__health_reminder));
									builder.setMessage(msg);
									builder.setPositiveButton(getString(R.string.common_dialog__done),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											});
									builder.show();
								}
							}
						}
					}
				});
		// Same focus-loss rule as systolic but with a threshold of 90: 95 raises the hypertension
		// reminder, 85 does not.
		viewHolder.et_diastolic_blood_pressure
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							if (Utils.checkOnlyOneDecimalPoint(viewHolder.et_diastolic_blood_pressure
									.getText().toString())) {
								if (Float
										.parseFloat(viewHolder.et_diastolic_blood_pressure
												.getText().toString()) >= 90) {
									String msg = getString(R.string.hm__hypertension);
									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
									builder.setTitle(getString(R.string.hm__health_reminder));
									builder.setMessage(msg);
									builder.setPositiveButton(getString(R.string.common_dialog__done),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											});
									builder.show();
								}
							}

						}
					}
				});
	}

	@Override
	public void onSaveButtonClicked() {
		// Asks for confirmation first; the work happens only on Yes, while No just closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.hm__save_confirm));
		builder.setPositiveButton(getString(R.string.common_dialog__yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Invalid input returns the user to the questionnaire, where validateInput
						// has already set the field errors.
						if (!validateInput()) {
							showAndConfigQuestionnaire();
							return;
						}
						// Progress shows on the result view and is hidden by
						// PutCoronaryRequestListener on both success and failure.
						resultViewHolder.progressbar.setVisibility(View.VISIBLE);
						Date today = new Date();
						// Today's date as an eight-digit year, month and day string, passed to
						// build alongside the request fields.
						SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyyMMdd");
						String date = formatter.format(today);
						HeartDiseaseRiskApiInterface.PutCoronaryRequest.Builder builder = new HeartDiseaseRiskApiInterface.PutCoronaryRequest.Builder();
						// Fields are read the same way as in onCalculateButtonClicked, so a save
						// sends the form's current values, which may differ from those last
						// calculated, together with the earlier points.
						builder.age = Integer.parseInt(viewHolder.et_age.getText().toString());
						builder.gender = viewHolder.sw_gender.isChecked() ? "MALE"
								: "FEMALE";
						builder.systolicBloodPressure = Float
								.parseFloat(viewHolder.et_systolic_blood_pressure.getText().toString());
						builder.diastolicBloodPressure = Float
								.parseFloat(viewHolder.et_diastolic_blood_pressure.getText().toString());
						builder.smoking = viewHolder.sw_smoker.isChecked();
						builder.hasDiabetes = viewHolder.sw_diabetes.isChecked();
						builder.hdlCholesterol = Float.parseFloat(viewHolder.et_hdl.getText().toString());
						// Null if no calculation has succeeded yet.
						builder.points = points;

						// Only the chosen cholesterol field is set here; the other keeps the
						// builder's default.
						if (viewHolder.sp_measurement.getSelectedItemPosition() == 0) {
							builder.totalCholesterol = Float
									.parseFloat(viewHolder.et_total_or_ldl
											.getText().toString());
						} else {
							builder.ldlCholesterol = Float
									.parseFloat(viewHolder.et_total_or_ldl
											.getText().toString());
						}
						((AbstractSpiceActionBarActivity) getActivity())
								.getSpiceManager().execute(
								builder.build(getActivity(), date),
								"put_coronary", -1L, new PutCoronaryRequestListener());
					}

				});
		builder.setNegativeButton(getString(R.string.common_dialog__no),
				null);
		builder.show();

	}

	@Override
	public void onCalculateButtonClicked() {
		// Nothing is sent if any field fails validation; the failing fields show their errors.
		if (validateInput()) {
			// Progress shows on the questionnaire and is hidden by CalCoronaryRequestListener on
			// either outcome.
			viewHolder.progressbar.setVisibility(View.VISIBLE);
			HeartDiseaseRiskApiInterface.CalCoronaryRequest.Builder builder = new HeartDiseaseRiskApiInterface.CalCoronaryRequest.Builder();

			builder.age = Integer.parseInt(viewHolder.et_age.getText().toString());
			builder.gender = viewHolder.sw_gender.isChecked() ? "MALE"
					: "FEMALE";
			builder.systolicBloodPressure = Float
					.parseFloat(viewHolder.et_systolic_blood_pressure.getText().toString());
			builder.diastolicBloodPressure = Float
					.parseFloat(viewHolder.et_diastolic_blood_pressure.getText().toString());
			builder.smoking = viewHolder.sw_smoker.isChecked();
			builder.hasDiabetes = viewHolder.sw_diabetes.isChecked();
			builder.hdlCholesterol = Float.parseFloat(viewHolder.et_hdl.getText().toString());



			// Position 0 sends the value as total cholesterol and clears LDL; any other position
			// does the reverse, so exactly one of the two is non-null.
			if (viewHolder.sp_measurement.getSelectedItemPosition() == 0) {
				builder.totalCholesterol = Float
						.parseFloat(viewHolder.et_total_or_ldl
								.getText().toString());
				builder.ldlCholesterol = null;
			} else {
				builder.ldlCholesterol = Float
						.parseFloat(viewHolder.et_total_or_ldl
								.getText().toString());
				builder.totalCholesterol = null;
			}

			Log.d("aaaaaaa", builder.age + " " + builder.gender + " " + builder.systolicBloodPressure + " "
					+ builder.diastolicBloodPressure + " " + builder.smoking + " " + builder.hasDiabetes + " "
					+ builder.hdlCholesterol + " " + builder.totalCholesterol + "  " + new Gson().toJson(builder));

			((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager()
					.execute(builder.build(getActivity()),
							"calculate_coronary",
							-1L,
							new CalCoronaryRequestListener());

		}
	}

	/**
	 * Checks every field without stopping at the first failure, so all errors show together. Age
	 * must be non-empty; the two pressures, HDL and cholesterol must be non-empty and pass
	 * Utils.checkOnlyOneDecimalPoint. Returns true only when all checks pass.
	 */
	private boolean validateInput() {
		boolean isValid = true;

		if (viewHolder.et_age.getText().toString().equals("")) {
			viewHolder.et_age.setError(getString(R.string.input_error__empty));
			isValid = false;
		}

		if (viewHolder.et_systolic_blood_pressure.getText().toString()
				.equals("")) {
			viewHolder.et_systolic_blood_pressure
					.setError(getString(R.string.input_error__empty));
			isValid = false;
		} else {
			if (!Utils
					.checkOnlyOneDecimalPoint(viewHolder.et_systolic_blood_pressure
							.getText().toString())) {
				viewHolder.et_systolic_blood_pressure
						.setError(getString(R.string.input_error__decimals));
				isValid = false;
			}
		}

		if (viewHolder.et_diastolic_blood_pressure.getText().toString()
				.equals("")) {
			viewHolder.et_diastolic_blood_pressure
					.setError(getString(R.string.input_error__empty));
			isValid = false;
		} else {
			if (!Utils
					.checkOnlyOneDecimalPoint(viewHolder.et_diastolic_blood_pressure
							.getText().toString())) {
				viewHolder.et_diastolic_blood_pressure
						.setError(getString(R.string.input_error__decimals));
				isValid = false;
			}
		}

		if (viewHolder.et_hdl.getText().toString().equals("")) {
			viewHolder.et_hdl.setError(getString(R.string.input_error__empty));
			isValid = false;
		} else {
			if (!Utils.checkOnlyOneDecimalPoint(viewHolder.et_hdl.getText()
					.toString())) {
				viewHolder.et_hdl
						.setError(getString(R.string.input_error__decimals));
				isValid = false;
			}
		}

		if (viewHolder.et_total_or_ldl.getText().toString().equals("")) {
			viewHolder.et_total_or_ldl.setError(getString(R.string.input_error__empty));
			isValid = false;
		} else {
			if (!Utils.checkOnlyOneDecimalPoint(viewHolder.et_total_or_ldl.getText()
					.toString())) {
				viewHolder.et_total_or_ldl
						.setError(getString(R.string.input_error__decimals));
				isValid = false;
			}
		}

		return isValid;
	}

	@Override
	public void onInflateQuestionnaireView(LinearLayout vg_questionnaire) {
		// Inflated without a parent and added to vg_questionnaire at the end.
		View contentView = layoutInflater.inflate(
				R.layout.layout_heart_disease_questionnaire_coronary, null,
				false);

		viewHolder = new SurveyContentViewHolder(contentView);

		// Copies the chosen item's text into the label next to the shared input, so it names the
		// cholesterol measure the value will be sent as.
		viewHolder.sp_measurement
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						viewHolder.tv_measurement_choice
								.setText((String) viewHolder.sp_measurement
										.getSelectedItem());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		vg_questionnaire.addView(contentView);
	}

	@Override
	public void onInflateResultView(LinearLayout vg_result) {
		View resultView = layoutInflater.inflate(
				R.layout.layout_health_heart_disease_result, null, false);

		resultViewHolder = new HeartDiseaseResultViewHolder(resultView);

		resultViewHolder.tv_result_title
				.setText(getString(R.string.hm_heart_disease__coronary_score));

		// Until a score arrives the gauge shows a fixed fill; setFilledPercentage takes a
		// fraction, so 0.3 matches the "30%" label.
		resultViewHolder.maskView
				.setMask(R.drawable.health_management_heart_result_white)
				.setTopColor(getResources().getColor(com.special.ResideMenu.R.color.white))
				.setBottomColor(getResources().getColor(com.special.ResideMenu.R.color.light_red))
				.setFilledPercentage(0.3).draw();
		resultViewHolder.tv_percentage_value.setText("30%");
		vg_result.addView(resultView);

	}

	/**
	 * Handles the calculate request: either outcome hides the questionnaire progress bar; success
	 * stores the points, redraws the gauge, fills the result text and switches to the result view.
	 */
	private class CalCoronaryRequestListener
			extends
			AbstractRequestListener<HeartDiseaseRiskApiInterface.CalCoronaryRequest.Response> {

		@Override
		public Context getContext() {
			return getActivity();
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Kazaf", "Cal cardiovascular Fail");
			viewHolder.progressbar.setVisibility(View.GONE);
			return false;
		}

		@Override
		public void onRequestSuccess(HeartDiseaseRiskApiInterface.CalCoronaryRequest.Response result) {
			Log.v("Kazaf", "Cal cardiovascular Success:" + result.lastSaved);
			// Kept for onSaveButtonClicked, which sends it with the saved inputs.
			points = result.points;

			Log.d("aaaaaaa", result.points + "dayin" +  new Gson().toJson(result));


			viewHolder.progressbar.setVisibility(View.GONE);
			// The score is on a 0 to 100 scale: points 45 gives a fill fraction of 0.45 and, as
			// float text, the label "45.0%".
			resultViewHolder.maskView
					.setMask(R.drawable.health_management_heart_result_white)
					.setTopColor(getResources().getColor(com.special.ResideMenu.R.color.white))
					.setBottomColor(getResources().getColor(com.special.ResideMenu.R.color.light_red))
					.setFilledPercentage(result.points / 100).draw();
			resultViewHolder.tv_percentage_value.setText(result.points + "%");

			// With no lastSaved the label keeps its previous text; otherwise the yyyyMMdd value is
			// reformatted with the localized pattern after the last-updated caption.
			if (result.lastSaved != null) {
				resultViewHolder.tv_last_saved_time.setText(String.format("%s: %s", getString(R.string.hm_dashboard__last_updated), getFormatterDate(result.lastSaved, "yyyyMMdd", getString(R.string.hm__date_formatter))));
			}


			// Each paragraph becomes one line of the description.
			resultViewHolder.tv_result_desc.setText(Strings.join("\n",
					result.paragraphs));


			Log.v("setnewcolor2", result.color);
			((AbstractHealthTabCardActivity)getActivity()).setNewCardColortwo(result.color);
			// The colour goes to the host activity, which must be an AbstractHealthTabCardActivity
			// for the cast to succeed, and is also kept in CardColor.
			CardColor = result.color;

			// Switches to the result view only after every result widget is filled.
			showAndConfigResult();

		}
	}

	/**
	 * Handles the save request: both outcomes hide the result progress bar; success confirms with
	 * a dialog and sets the host's result.
	 */
	private class PutCoronaryRequestListener
			extends
			AbstractRequestListener<HeartDiseaseRiskApiInterface.PutCoronaryRequest.Response> {

		@Override
		public Context getContext() {
			return getActivity();
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Kazaf", "Save cardiovascular Fail");
			resultViewHolder.progressbar.setVisibility(View.GONE);
			return false;
		}

		@Override
		public void onRequestSuccess(HeartDiseaseRiskApiInterface.PutCoronaryRequest.Response result) {
			Log.v("Kazaf", "Save cardiovascular Success");
			resultViewHolder.progressbar.setVisibility(View.GONE);
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			// 创建AlertDialog.Builder对象
			builder.setTitle(getString(R.string.hm__dialog_save_success));

			builder.setPositiveButton(getString(R.string.common_dialog__done),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			// 显示信息
			builder.show();
			// RESULT_OK reaches the activity that started the host for a result, once the host
			// finishes.
			getActivity().setResult(Activity.RESULT_OK);


		}
	}

}
