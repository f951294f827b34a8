/*
 * Collects retirement inputs, validates them, sends them as a retirement request through the host
 * activity's spice manager, and on success opens RetireActivity with the returned amounts. Four
 * lifestyle radio groups each drive two fields: a numeric amount string sent to the server and a
 * grade string stored in the RetirementDto. The listeners set in inview and the reset branch of
 * onClick write both fields of each pair together. Ages and rates come from the four edit texts.
 * The host activity must be an AbstractSpiceActionBarActivity for calculate and a MainActivity for
 * the back button, since both are cast directly.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.chinalife.RetirementDto;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.util.RateRequestTask;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboFragment;

public class RetireFragment extends RoboFragment implements View.OnClickListener {
	String gender="MALE";
	/**
	 * Defaults equal the first radio of each group and the values reset restores, so a change here
	 * must be matched in the listener and the reset branch.
	 */
	String clothing="638.2155";
	String food="5077.9755";
	String housing="5856.7834";
	String transport="1561.3156";
	String inflationRate="1.04";
	RadioGroup radiogroup;
	RadioGroup rgCompanytwo;
	RadioGroup rgCompanythree;

	RadioGroup rgCompanyfour;

	RadioGroup sexGroup;
	ProgressDialog jdtdialog;
	private LinearLayout activity_main;

	private EditText edittext_one;
	private EditText edittext_two;
	private EditText edittext_three;
	private EditText edittext_four;

	private Button linearlayout_reset;
	private Button linearlayout_calculate;

	private ImageButton btn_back;
	/**
	 * Literal "ECONMMY" marks a grade never picked or just reset; RetireActivity maps exactly this
	 * literal to life_type1, while picked grades already hold a localized label.
	 */
	String clothingGrade = "ECONMMY";
	String foodGrade = "ECONMMY";
	String housingGrade = "ECONMMY";
	String transportGrade = "ECONMMY";

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_retire_new, container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		radiogroup = (RadioGroup) view.findViewById(R.id.rgCompany);
		rgCompanytwo = (RadioGroup) view.findViewById(R.id.rgCompanytwo);
		rgCompanythree = (RadioGroup) view.findViewById(R.id.rgCompanythree);
		rgCompanyfour = (RadioGroup) view.findViewById(R.id.rgCompanyfour);
		sexGroup = (RadioGroup) view.findViewById(R.id.sexGroup);
		// Must run after the five radio groups are looked up, because it dereferences them to
		// attach listeners.
		inview();

		btn_back = (ImageButton) view.findViewById(R.id.btn_back);

		linearlayout_reset = (Button) view.findViewById(R.id.linearlayout_reset);
		linearlayout_calculate = (Button) view.findViewById(R.id.linearlayout_calculate);

		edittext_one = (EditText) view.findViewById(R.id.edittext_one);
		edittext_two = (EditText) view.findViewById(R.id.edittext_two);
		edittext_three = (EditText) view.findViewById(R.id.edittext_three);
		edittext_four = (EditText) view.findViewById(R.id.edittext_four);

		// Stores a new ProgressDialog for this activity in jdtProgressDialog's static jdtdialog,
		// which calculate uses via jdtProgressDialoga and the request listener dismisses on both
		// outcomes.
		jdtProgressDialog.jdtdialog=new ProgressDialog(getActivity());

		edittext_one.requestFocus();
		btn_back.setOnClickListener(this);
		linearlayout_reset.setOnClickListener(this);
		linearlayout_calculate.setOnClickListener(this);
	}



	/**
	 * Each listener writes only its own pair of fields; an id outside the three known radios falls
	 * to default and keeps the previous values.
	 */
	public void inview() {
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Picking radio_two, for example, sets clothing to "1121.2155" and clothingGrade
				// to the life_type2 text in one step, so amount and grade stay matched.
				switch (checkedId) {
				case R.id.radio_one:
					clothing="638.2155";
					clothingGrade = getResources().getString(R.string.life_type1);
					break;
				case R.id.radio_two:
					clothing="1121.2155";
					clothingGrade = getResources().getString(R.string.life_type2);
					break;
				case R.id.radio_three:
					clothing="2276.9655";
					clothingGrade = getResources().getString(R.string.life_type3);
					break;

				default:
					break;
				}
			}
		});
		rgCompanytwo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_four:
					food="5077.9755";
					foodGrade = getResources().getString(R.string.life_type1);
					break;
				case R.id.radio_five:
					food="8920.9755";
					foodGrade = getResources().getString(R.string.life_type2);
					break;
				case R.id.radio_six:
					food="18116.7255";
					foodGrade = getResources().getString(R.string.life_type3);
					break;

				default:
					break;
				}
			}
		});

		rgCompanythree.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_seven:
					housing="5856.7834";
					housingGrade = getResources().getString(R.string.life_type1);
					break;
				case R.id.radio_eight:
					housing="10289.1834";
					housingGrade = getResources().getString(R.string.life_type2);
					break;
				case R.id.radio_nine:
					housing="20895.2834";
					housingGrade = getResources().getString(R.string.life_type3);
					break;
				default:
					break;
				}
			}
		});

		rgCompanyfour.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_four1:
					transport="1561.3156";
					transportGrade = getResources().getString(R.string.life_type1);
					break;
				case R.id.radio_four2:
					transport="2742.9156";
					transportGrade = getResources().getString(R.string.life_type2);
					break;
				case R.id.radio_four3:
					transport="5570.3156";
					transportGrade = getResources().getString(R.string.life_type3);
					break;
				default:
					break;
				}
			}
		});

		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only these two literals are ever assigned, which is what lets calculate compare
				// gender with ==.
				switch(checkedId){
					case R.id.radio_man:
						gender = "MALE";
						break;
					case R.id.radio_woman:
						gender = "FEMALE";
						break;
					default:
						break;
				}
			}
		});

	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a toast: current age empty,
	 * retirement age empty, current age above retirement age, inflation empty, retirement age over
	 * the gender limit, return rate empty. Only when all pass is the request sent. The age fields
	 * must hold integers, since Integer.parseInt throws NumberFormatException otherwise.
	 */
	public void calculate() {
		if (edittext_one.getText().toString().equals("")
				||edittext_one.getText().toString()==null) {
			Toast.makeText(getActivity(), getResources().getString(R.string.Required_fields), Toast.LENGTH_LONG).show();
			edittext_one.requestFocus();
		} else if (edittext_two.getText().toString().equals("")
				||edittext_two.getText().toString()==null) {
			Toast.makeText(getActivity(), getResources().getString(R.string.Required_fields), Toast.LENGTH_LONG).show();
			edittext_two.requestFocus();
		}else if(Integer.parseInt(edittext_one.getText().toString())>Integer.parseInt(edittext_two.getText().toString())){
			Toast.makeText(getActivity(), getResources().getString(R.string.Assumes_present_age_at_retirement), Toast.LENGTH_LONG).show();
		} else if(edittext_three.getText().toString().equals("")
				|| edittext_three.getText().toString()==null){
			Toast.makeText(getActivity(), getResources().getString(R.string.Required_fields), Toast.LENGTH_LONG).show();
			edittext_three.requestFocus();
		}else if(gender=="MALE"&&Integer.parseInt(edittext_two.getText().toString())>80){
			Toast.makeText(getActivity(), getResources().getString(R.string.Average_life_expectancy_man), Toast.LENGTH_LONG).show();
			edittext_two.requestFocus();

		}else if(gender=="FEMALE"&&Integer.parseInt(edittext_two.getText().toString())>85){
			Toast.makeText(getActivity(), getResources().getString(R.string.Average_life_expectancy_woman), Toast.LENGTH_LONG).show();
			edittext_two.requestFocus();

		}
		else if(edittext_four.getText().toString().equals("")
				||edittext_four.getText().toString()==null){
			Toast.makeText(getActivity(), getResources().getString(R.string.Required_fields), Toast.LENGTH_LONG).show();
			edittext_four.requestFocus();
		}
		else{
			// The dialog is dismissed only by RetireRequestListener, on success or failure.
			jdtProgressDialog.jdtProgressDialoga("");

			// Amounts are the radio-selected strings, while inflation and return rate go as raw
			// typed text; execute gets a null cache key, -1L and a new listener per request.
			CHINALIFEApiInterface.RetireRequest.Builder requestBuilder = new CHINALIFEApiInterface.RetireRequest.Builder();
			requestBuilder.currentAge = edittext_one.getText().toString();
			requestBuilder.retirementAge = edittext_two.getText().toString();
			requestBuilder.gender = gender;
			requestBuilder.clothing = clothing;
			requestBuilder.food = food;
			requestBuilder.housing = housing;
			requestBuilder.transport = transport;
			requestBuilder.inflationRate = edittext_three.getText().toString();
			requestBuilder.returnRate = edittext_four.getText().toString();
			((AbstractSpiceActionBarActivity)getActivity()).getSpiceManager().execute( requestBuilder.build(getActivity()),null,-1L, new RetireRequestListener());
		}
	}

	/**
	 * Touches the fragment's views and getActivity(), so it relies on the fragment still being
	 * attached when the response arrives.
	 */
	private class RetireRequestListener extends AbstractRequestListener<CHINALIFEApiInterface.RetireRequest.Response> {

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			// Only closes the progress dialog; no message is shown here.
			jdtProgressDialog.jdtdialog.dismiss();
			return false;
		}

		/**
		 * Records a usage counter, then forwards the six response amounts plus a RetirementDto
		 * snapshot of the inputs. The snapshot reads the edit texts at response time, so it holds
		 * their current contents rather than the ones sent.
		 */
		@Override
		public void onRequestSuccess(CHINALIFEApiInterface.RetireRequest.Response result) {



			OnePassApplication.getInstance();
			String uri_path = OnePassApplication.getDomain() + "/onepass/chlf/usage/rate/3";
			RateRequestTask.RateRequestTaskNumber(uri_path);
			Intent intent=new Intent(getActivity(), RetireActivity.class);
			intent.putExtra("clothingAmount", result.clothingAmount);
			intent.putExtra("foodAmount", result.foodAmount);
			intent.putExtra("housingAmount", result.housingAmount);
			intent.putExtra("transportAmount", result.transportAmount);
			intent.putExtra("totalRequirement", result.totalRequirement);
			intent.putExtra("yearlyExpenditure", result.yearlyExpenditure);
			RetirementDto retirmentDto = new RetirementDto();
			retirmentDto.setCurrentAge(edittext_one.getText().toString());
			retirmentDto.setRetirementAge(edittext_two.getText().toString());
			retirmentDto.setGender(gender);
			retirmentDto.setClothing(clothing);
			retirmentDto.setFood(food);
			retirmentDto.setHousing(housing);
			retirmentDto.setTransport(transport);
			retirmentDto.setInflationRate(edittext_three.getText().toString());
			retirmentDto.setReturnRate(edittext_four.getText().toString());
			retirmentDto.setClothingGrade(clothingGrade);
			retirmentDto.setFoodGrade(foodGrade);
			retirmentDto.setHousingGrade(housingGrade);
			retirmentDto.setTransportGrade(transportGrade);
			intent.putExtra("retirementDto", retirmentDto);
			// Started from the host activity, not the fragment, so the result for request code 2
			// (RetireActivity's recalculate returns -1) reaches the activity's onActivityResult.
			getActivity().startActivityForResult(intent, 2);
			Log.d("aaaaaaa", result.clothingAmount+"  "+result.foodAmount+"  "+result.housingAmount+"  "
					+result.transportAmount+"  "+result.totalRequirement+"  "+result.yearlyExpenditure);
			jdtProgressDialog.jdtdialog.dismiss();


		}



		@Override
		public Context getContext() {
			// getActivity() returns null once the fragment is detached.
			return getActivity();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_back:
				((MainActivity)getActivity()).jumpfinancialplanninglife();
				break;
			// check() calls a listener only when the selection changes, and that listener stores a
			// localized grade label; the assignments that follow run afterwards and force every
			// pair back to the literal "ECONMMY" grade and the economy amount either way.
			case R.id.linearlayout_reset:
				edittext_one.setText("");
				edittext_two.setText("");
				// Inflation and return rate restart at 4 and 5 rather than empty, so only the ages
				// must be entered again.
				edittext_three.setText("4");
				edittext_four.setText("5");
				sexGroup.check(R.id.radio_man);
				gender = "MALE";
				radiogroup.check(R.id.radio_one);
				rgCompanytwo.check(R.id.radio_four);
				rgCompanythree.check(R.id.radio_seven);
				rgCompanyfour.check( R.id.radio_four1);
				clothingGrade = "ECONMMY";
				foodGrade = "ECONMMY";
				housingGrade = "ECONMMY";
				transportGrade = "ECONMMY";
				clothing="638.2155";
				food="5077.9755";
				housing="5856.7834";
				transport="1561.3156";
				break;
			case R.id.linearlayout_calculate:
				calculate();
				break;
			default:
				break;
		}
	}
}
