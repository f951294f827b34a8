/*
 * Collects inputs for an education-fund estimate, sends them to a server calculation and opens the
 * result screen. Checking a country in the radio group fills shared fields with that country's
 * study years, tuition, living cost and default inflation. calculate() validates the age and two
 * rate boxes, shows a progress dialog and runs the request through the host activity's
 * SpiceManager. EducationFundRequestListener then packs the same values and the returned amount
 * into an EducationFundDto and Intent extras for EducationFundMoneyActivity. The host activity
 * must be both an AbstractSpiceActionBarActivity and a MainActivity for the casts to hold.
 */
package com.dradatro.onepass.page.chinalife;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.chinalife.EducationFundDto;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.util.RateRequestTask;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboFragment;

public class EducationFundFragment extends RoboFragment implements View.OnClickListener {

	private ImageButton btn_back;

	private EditText edittext_one, edittext_three, edittext_four;
	private LinearLayout linearlayout_reset, linearlayout_calculate;
	//就读年数
	String ageLimit = "";
	//学费
	String tuitionFees = "43000";
	//生活费
	String livingExpenses = "36000";
	//通胀率
	String inflationRate = "4";
	//国家
	String studyContry = "HongKong";
	RadioGroup radiogroup;
	/**
	 * Holds the amount string from the last successful response, copied into the "optional" extra.
	 */
	String optional;
	ProgressDialog jdtdialog;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_education_fund_money, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// radiogroup must be assigned before inview() runs, because inview attaches the listener
		// to it; edittext_three is assigned later, but the listener only uses it once a check
		// change happens.
		radiogroup = (RadioGroup) view.findViewById(R.id.rg_content);
		inview();
		btn_back = (ImageButton) view.findViewById(R.id.btn_back);
		linearlayout_reset = (LinearLayout) view.findViewById(R.id.linearlayout_reset);
		linearlayout_calculate = (LinearLayout) view.findViewById(R.id.linearlayout_calculate);
		edittext_one = (EditText) view.findViewById(R.id.edittext_one);
		edittext_three = (EditText) view.findViewById(R.id.edittext_three);
		edittext_four = (EditText) view.findViewById(R.id.edittext_four);
		jdtProgressDialog.jdtdialog = new ProgressDialog(getActivity());
		edittext_one.requestFocus();

		btn_back.setOnClickListener(this);
		linearlayout_reset.setOnClickListener(this);
		linearlayout_calculate.setOnClickListener(this);
	}
	//选择留学国家
	public void inview(){
		// Each country case overwrites all five fields together and writes that country's default
		// inflation into the editable inflation box, so the user can still change it. Study years,
		// tuition and living expenses can only be set here or by reset. ageLimit starts empty, so
		// until a country is checked or reset is pressed, calculate() stops at the choose-country
		// message.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId){
					case R.id.rb_one:
						ageLimit="4";
						tuitionFees="43000";
						livingExpenses="36000";
						inflationRate="4";
						studyContry="HongKong";
						edittext_three.setText(inflationRate);
						break;
					case R.id.rb_two:
						ageLimit="4";
						tuitionFees="195000";
						livingExpenses="91000";
						inflationRate="3.25";
						studyContry="USA";
						edittext_three.setText(inflationRate);
						break;
					case R.id.rb_three:
						ageLimit="3";
						tuitionFees="144000";
						livingExpenses="92000";
						inflationRate="2.75";
						studyContry="UnitedKingdom";edittext_three.setText(inflationRate);
						break;
					case R.id.rb_four:
						ageLimit="3";
						tuitionFees="152000";
						livingExpenses="155000";
						inflationRate="3.5";
						studyContry="Australia";edittext_three.setText(inflationRate);
						break;
					case R.id.rb_five:
						ageLimit="4";
						tuitionFees="121000";
						livingExpenses="126000";
						inflationRate="2";
						studyContry="Canda";edittext_three.setText(inflationRate);
						break;
					// An unmatched id leaves every field at its previous value.
					default:
						break;
				}
			}
		});
	}

	//计算
	public void calculate(){
		// Checks run as a chain in this order: age, inflation, return rate, country. The first
		// failure shows a toast, moves focus to the failing field, and no request is sent.
		// Example: age "10", inflation "3.25", return "5" with USA checked passes every check.
		if(!edittext_one.getText().toString().equals("")&&edittext_one.getText().toString()!=null) {
			// Age is parsed as an integer and anything above 18 is rejected; 18 itself passes.
			if (Integer.parseInt(edittext_one.getText().toString()) > 18) {
				Toast.makeText(getActivity(), getResources().getString(R.string.Required_Valid_age_range), Toast.LENGTH_LONG).show();
				edittext_one.requestFocus();
			} else if (!edittext_three.getText().toString().equals("") && edittext_three.getText().toString() != null) {
				// Inflation must lie in (0, 99]: "0" and "100" are rejected, "99" is accepted; the
				// return-rate check below uses the same range.
				if (Double.parseDouble(edittext_three.getText().toString()) <= 0 || Double.parseDouble(edittext_three.getText().toString()) > 99) {
					Toast.makeText(getActivity(), getResources().getString(R.string.Please_enter_a_valid_value), Toast.LENGTH_LONG).show();
					edittext_three.requestFocus();
				} else if (!edittext_four.getText().toString().equals("") && edittext_four.getText().toString() != null) {
					if (Double.parseDouble(edittext_four.getText().toString()) <= 0 || Double.parseDouble(edittext_four.getText().toString()) > 99) {
						Toast.makeText(getActivity(), getResources().getString(R.string.Please_enter_a_valid_value), Toast.LENGTH_LONG).show();
						edittext_four.requestFocus();
					} else if (!ageLimit.equals("") && ageLimit != "") {
						// This dialog is dismissed in onRequestSuccess and onRequestFailure.
						jdtProgressDialog.jdtProgressDialoga("");
						// Study years, tuition and living expenses come from the checked country,
						// but inflation and return rate are read from the text boxes, so a value
						// the user typed overrides the country default.
						CHINALIFEApiInterface.EducationFundRequest.Builder builder = new CHINALIFEApiInterface.EducationFundRequest.Builder();
						builder.age = edittext_one.getText().toString();
						builder.ageLimit = ageLimit;
						builder.tuitionFees = tuitionFees;
						builder.livingExpenses = livingExpenses;
						builder.inflationRate = edittext_three.getText().toString();
						builder.returnRate = edittext_four.getText().toString();

						((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(builder.build(getActivity()), null, -1L, new EducationFundRequestListener());
					} else {
						// Reached when ageLimit is still empty, meaning no country has been chosen
						// yet.
						Toast.makeText(getActivity(), getResources().getString(R.string.Please_choose_the_Country), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.Required_fields), Toast.LENGTH_LONG).show();
					edittext_four.requestFocus();
				}
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.Required_fields), Toast.LENGTH_LONG).show();
				edittext_three.requestFocus();
			}
		}else{
			Toast.makeText(getActivity(), getResources().getString(R.string.Required_fields), Toast.LENGTH_LONG).show();
			edittext_one.requestFocus();
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_back:
				((MainActivity) getActivity()).jumpfinancialplanninglife();
				break;
			// Restores the Hong Kong defaults and a return rate of 5. RadioGroup.check does not
			// fire the listener when rb_one is already checked, so the fields are also assigned
			// directly here.
			case R.id.linearlayout_reset://重置
				edittext_one.setText("");
				radiogroup.check(R.id.rb_one);
				ageLimit="4";
				tuitionFees="43000";
				livingExpenses="36000";
				inflationRate="4";
				studyContry="HongKong";
				edittext_three.setText(inflationRate);
				edittext_three.setText("4");
				edittext_four.setText("5");
				break;
			case R.id.linearlayout_calculate:
				calculate();
				break;
		}
	}


	/**
	 * Both callbacks dismiss the progress dialog shown in calculate(); getContext hands the host
	 * activity to the base listener.
	 */
	private class EducationFundRequestListener extends AbstractRequestListener<CHINALIFEApiInterface.EducationFundRequest.Response> {
		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			jdtProgressDialog.jdtdialog.dismiss();
			return false;
		}

		@Override
		public Context getContext() {
			return getActivity();
		}

		@Override
		public void onRequestSuccess(CHINALIFEApiInterface.EducationFundRequest.Response result) {
			String uri_path ="";

			OnePassApplication.getInstance();
			uri_path= OnePassApplication.getDomain()+"/onepass/chlf/usage/rate/9";

			RateRequestTask.RateRequestTaskNumber(uri_path);

				// The DTO and extras are built from the fields as they stand when the response
				// arrives, not from the request's own copies.
				optional = result.value;

				EducationFundDto educationFundDto = new EducationFundDto();
				educationFundDto.setAge(edittext_one.getText().toString());
				educationFundDto.setAgeLimit(ageLimit);
				educationFundDto.setTuitionFees(tuitionFees);
				educationFundDto.setLivingExpenses(livingExpenses);
				educationFundDto.setInflationRate(edittext_three.getText().toString());
				educationFundDto.setReturnRate(edittext_four.getText().toString());
				educationFundDto.setStudyCountry(studyContry);
				Intent intent = new Intent(getActivity(), EducationFundMoneyActivity.class);
				intent.putExtra("optional", optional);
				intent.putExtra("educationFundDto",educationFundDto);
				intent.putExtra("tuitionFees",tuitionFees);
				intent.putExtra("livingExpenses",livingExpenses);
				intent.putExtra("ageLimit",ageLimit);
			// Started on the host activity with request code 5, so the result (RESULT_OK from the
			// recalculate button) goes to the activity's onActivityResult, not to this fragment.
			getActivity().startActivityForResult(intent, 5);

			Log.d("aaaaaaa", result.value + "  " + optional);
			jdtProgressDialog.jdtdialog.dismiss();
		}
	}
}
