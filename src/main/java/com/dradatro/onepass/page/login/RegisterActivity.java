/*
 * Collects sign-up details on one scrolling form, checks them locally and sends a register request
 * through the spice manager inherited from the base activity. The confirm button starts disabled
 * and is enabled only once TNCPopupActivity returns RESULT_OK; unticking the terms row disables it
 * again. Listeners on the month and mobile-prefix spinners reshape the day list and the phone
 * length limit as the user picks. onConfirmButtonClicked runs inputValidation and builds the
 * request from the widgets. RegisterRequestListener then either re-enables the form on failure, or
 * saves the email to the injected User and finishes with RESULT_OK.
 */
package com.dradatro.onepass.page.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.AgeRangeObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.util.Arrays;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends AbstractSpiceActionBarActivity {
	/**
	 * Shared user object; it receives the registered email in onRequestSuccess.
	 */
	@Inject 
	User user;
	
	/**
	 * Source of the cached age-range options, read under PREF_AGE_RANGE_OPTIONS in onCreate.
	 */
	@Inject
	SharedPreferences mSharedPreferences;
	
	@InjectView(R.id.scrollview) ScrollView scrollview;
	@InjectView(R.id.et_first_name) EditText et_first_name;
	@InjectView(R.id.et_last_name) EditText et_last_name;
	@InjectView(R.id.et_create_password) EditText et_create_password;
	@InjectView(R.id.et_retype_password) EditText et_retype_password;
	@InjectView(R.id.et_email) EditText et_email;
	@InjectView(R.id.et_mobile_no) EditText et_mobile_no;
	@InjectView(R.id.et_member_id) EditText et_member_id;
	@InjectView(R.id.sp_gender) Spinner sp_gender;
	@InjectView(R.id.sp_birthday_day) Spinner sp_birthday_day;
	@InjectView(R.id.sp_birthday_month) Spinner sp_birthday_month;
	@InjectView(R.id.sp_language) Spinner sp_language;
	@InjectView(R.id.sp_mobile_no) Spinner sp_mobile_no;
	@InjectView(R.id.sp_age_range) Spinner sp_age_range;
	@InjectView(R.id.rg_have_member_id) RadioGroup rg_have_member_id;
	@InjectView(R.id.member_id_view) View member_id_view;
	@InjectView(R.id.no_member_id_view) View no_member_id_view;
	@InjectView(R.id.btn_confirm) Button btn_confirm;
	@InjectView(R.id.cb_tnc) CheckBox cb_tnc;
	@InjectView(R.id.tnc_view) View tnc_view;
	@InjectView(R.id.progressbar) ProgressBar progressbar;
	
	/**
	 * These TextViews carry the birthday errors because Spinner has no setError of its own;
	 * inputValidation focuses them so the error is visible.
	 */
	@InjectView(R.id.tv_birthday_month_error) TextView tv_birthday_month_error;
	@InjectView(R.id.tv_birthday_day_error) TextView tv_birthday_day_error;
	
	@InjectView(R.id.ib_back) ImageButton ib_back;
	 InputMethodManager inputManager ;
	 /**
	  * Set true after the first prefix-selection callback, so the callback Android fires when the
	  * spinner is first laid out does not clear the number or pop up the keyboard.
	  */
	 private boolean isRequestFocus = false;
	/**
	 * Parsed list whose index order matches the age-range spinner positions;
	 * onConfirmButtonClicked maps the selected position back to an id through it.
	 */
	AgeRangeObject.List ageRangeOptions;
	
	/**
	 * Request code that onActivityResult matches to the terms popup.
	 */
	private static final int REQUEST_TNC = 8888;
	private static final int ZBAR_SCANNER_REQUEST = 9999;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		
		inputManager = (InputMethodManager) et_mobile_no.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Alpha 90 out of 255 dims the button to show it is disabled, and 255 restores it; the
		// same pair is repeated wherever the enabled state changes.
		btn_confirm.setEnabled(false);
		btn_confirm.getBackground().setAlpha(90);
		
		// Shows the member-id input for yes and the other panel for no; inputValidation only
		// checks the member id when yes is checked.
		rg_have_member_id.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_have_member_id_yes:
					member_id_view.setVisibility(View.VISIBLE);
					no_member_id_view.setVisibility(View.GONE);
					break;
				case R.id.rb_have_member_id_no:
					member_id_view.setVisibility(View.GONE);
					no_member_id_view.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});
		
		sp_birthday_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Read before setAdapter, because replacing a spinner's adapter resets its
				// selection.
				int day_selected_position = sp_birthday_day.getSelectedItemPosition();
				List<String> days = Arrays.asList(getResources().getStringArray(R.array.general_register__birthday_day_options));
				// Position 0 is the unselected placeholder, so the position equals the month
				// number; 1, 3, 5, 7, 8, 10 and 12 are the 31-day months and get the full day
				// list.
				if (pos == 1 || pos == 3 || pos == 5 || pos == 7 || pos == 8 || pos == 10 || pos == 12) {
					ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(RegisterActivity.this,
							android.R.layout.simple_spinner_item, days);
					sp_birthday_day.setAdapter(spinner_adapter);
					sp_birthday_day.setSelection(day_selected_position);
				} else {
					// The day list also starts with a placeholder and its position is sent as the
					// day number, so February keeps 30 entries (days up to 29) and other short
					// months keep 31 (up to 30). A previous day past the new end, e.g. 31 when
					// switching to April, is not restored, and the reset selection stands.
					if (pos == 2) {
						days = days.subList(0, 30);
						ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(RegisterActivity.this,
								android.R.layout.simple_spinner_item, days);
						sp_birthday_day.setAdapter(spinner_adapter);
						if (day_selected_position < 30) sp_birthday_day.setSelection(day_selected_position);
					} else {
						days = days.subList(0, 31);
						ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(RegisterActivity.this,
								android.R.layout.simple_spinner_item, days);
						sp_birthday_day.setAdapter(spinner_adapter);
						if (day_selected_position < 31) sp_birthday_day.setSelection(day_selected_position);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		tnc_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row while it is ticked unticks it directly; ticking only happens
				// through the popup's accept result, so the confirm button can't be enabled
				// without it.
				if (cb_tnc.isChecked()) {
					cb_tnc.setChecked(false);
					btn_confirm.setEnabled(false);
					btn_confirm.getBackground().setAlpha(90);
				} else {
					Intent i = new Intent(RegisterActivity.this, TNCPopupActivity.class);
					startActivityForResult(i, REQUEST_TNC);
				}
			}
		});
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
				
			}
		});
		
		// load age range options
		ageRangeOptions = new Gson().fromJson(mSharedPreferences.getString("PREF_AGE_RANGE_OPTIONS", ""), AgeRangeObject.List.class);
		// Labels come from the same parsed list, which keeps spinner positions aligned with
		// ageRangeOptions.
		ArrayAdapter<String> serviceArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AgeRangeObject.getLabelArray(ageRangeOptions));
		serviceArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_age_range.setAdapter(serviceArrayAdapter);
		
		// Starts with the 8-digit limit used for Hong Kong and Macau, before the prefix spinner's
		// first callback runs.
		et_mobile_no.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
		sp_mobile_no.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Skipped on the first, layout-triggered callback. Later changes clear the old
				// number, whose length belongs to the previous prefix, and reopen the keyboard on
				// the field.
				if (isRequestFocus) {
					et_mobile_no.setText("");
					et_mobile_no.requestFocus();
					inputManager.showSoftInput(et_mobile_no, 0);
				}
				isRequestFocus = true;
				// Hong Kong and Macau numbers are capped at 8 digits, and any other prefix allows
				// 11. A length filter only limits new input, which is why the field is cleared
				// above.
				if (sp_mobile_no.getSelectedItem().toString().equals(getResources().getString(R.string.sp_mobile_no_hk)) || sp_mobile_no.getSelectedItem().toString() == getResources().getString(R.string.sp_mobile_no_hk)) {
					et_mobile_no.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
				} else if (sp_mobile_no.getSelectedItem().toString().equals(getResources().getString(R.string.sp_mobile_no_Macau)) || sp_mobile_no.getSelectedItem().toString() == getResources().getString(R.string.sp_mobile_no_Macau)) {
					et_mobile_no.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
				} else {
					et_mobile_no.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an accept from TNCPopupActivity ticks the box and enables confirm; cancelling
		// leaves both as they were.
		if ((resultCode == RESULT_OK) && (requestCode == REQUEST_TNC)) {
			cb_tnc.setChecked(true);
			btn_confirm.setEnabled(true);
			btn_confirm.getBackground().setAlpha(255);
		}
	}
	
	public void onScanMemberCardQRCodeButtonClicked(View v) {
	}

	public void onConfirmButtonClicked(View v) {
		dismissKeyboard();
		// Validation marks every bad field before returning, so the user sees all errors at once;
		// nothing is sent if any check fails.
		if (inputValidation()) {
			// Disabled while the request runs to prevent a second submission; the listener's
			// failure path restores it.
			btn_confirm.setEnabled(false);
			btn_confirm.getBackground().setAlpha(90);
			GeneralApiInterface.RegisterRequest.Builder requestBuilder = new GeneralApiInterface.RegisterRequest.Builder();
			requestBuilder.firstName = et_first_name.getText().toString();
			requestBuilder.lastName = et_last_name.getText().toString();
			requestBuilder.password = et_create_password.getText().toString();
			// Position 0 counts as no choice and leaves gender unset; 1 maps to MALE and any
			// higher position to FEMALE.
			if (sp_gender.getSelectedItemPosition() > 0) {
				requestBuilder.gender = (sp_gender.getSelectedItemPosition() == 1 ? "MALE" : "FEMALE");
			}
			// Raw positions are sent, and with position 0 as the placeholder they equal the day
			// and month numbers, e.g. 3 May sends 3 and 5.
			requestBuilder.birthDay = sp_birthday_day.getSelectedItemPosition();
			requestBuilder.birthMonth = sp_birthday_month.getSelectedItemPosition();
			requestBuilder.email = et_email.getText().toString();
			// Positions outside 0 to 2 leave preferredLanguage unset.
			switch (sp_language.getSelectedItemPosition()) {
				case 0: 
					requestBuilder.preferredLanguage = "CANTONESE";
					break;
				case 1: 
					requestBuilder.preferredLanguage = "MANDARIN";
					break;
				case 2: 
					requestBuilder.preferredLanguage = "ENGLISH";
					break;
			}
			requestBuilder.ageRangeId = ageRangeOptions.get(sp_age_range.getSelectedItemPosition()).id;
			// The country code is chosen by matching the selected label against string resources,
			// so the spinner labels must equal those strings. For example, Hong Kong with 91234567
			// sends +85291234567, and anything not Hong Kong or Macau gets +86.
			if (sp_mobile_no.getSelectedItem().toString().equals(getResources().getString(R.string.sp_mobile_no_hk)) || sp_mobile_no.getSelectedItem().toString() == getResources().getString(R.string.sp_mobile_no_hk)) {
				requestBuilder.phoneNumber = "+852" + et_mobile_no.getText().toString();
			} else if (sp_mobile_no.getSelectedItem().toString().equals(getResources().getString(R.string.sp_mobile_no_Macau)) || sp_mobile_no.getSelectedItem().toString() == getResources().getString(R.string.sp_mobile_no_Macau)) {
				requestBuilder.phoneNumber = "+853" + et_mobile_no.getText().toString();
			} else {
				requestBuilder.phoneNumber = "+86" + et_mobile_no.getText().toString();
			}
			Log.d("aaaaaaa","aaaa"+"     "+ requestBuilder.phoneNumber);
			// The member id is sent only with the yes option; otherwise the hidden field's text is
			// ignored.
			if (rg_have_member_id.getCheckedRadioButtonId() == R.id.rb_have_member_id_yes) {
				requestBuilder.onePassId = et_member_id.getText().toString();
			}
			progressbar.setVisibility(View.VISIBLE);
			// The result arrives on RegisterRequestListener, which hides the progress bar on both
			// paths.
			getSpiceManager().execute(requestBuilder.build(), "register", -1L, new RegisterRequestListener());
		}
	}

	/**
	 * Returns false if any check fails. Each check runs regardless of earlier ones, and each empty
	 * required field also shows a toast, so several empty fields give several toasts.
	 */
	private boolean inputValidation() {
		boolean valid = true;

		if (et_first_name.getText().toString().equals("") || et_first_name.getText().toString() == "") {
			et_first_name.setError(getString(R.string.input_error__empty));
			Toast.makeText(this, getResources().getString(R.string.in_the_missing_information), Toast.LENGTH_LONG).show();
			valid = false;
		}
		if (et_last_name.getText().toString().equals("")) {
			et_last_name.setError(getString(R.string.input_error__empty));
			Toast.makeText(this, getResources().getString(R.string.in_the_missing_information), Toast.LENGTH_LONG).show();
			valid = false;
		}
		if (et_create_password.getText().toString().equals("")) {
			et_create_password.setError(getString(R.string.input_error__empty));
			Toast.makeText(this, getResources().getString(R.string.in_the_missing_information), Toast.LENGTH_LONG).show();
			valid = false;
		} else {
			// Format checks run only on non-empty input, so a field gets either the empty error or
			// the format error, never both.
			if (!Utils.isValidPassword(et_create_password.getText().toString())) {
				et_create_password.setError(getString(R.string.input_error__password));
				valid = false;
			}
		} 
		if (et_retype_password.getText().toString().equals("")) {
			et_retype_password.setError(getString(R.string.input_error__empty));
			Toast.makeText(this, getResources().getString(R.string.in_the_missing_information), Toast.LENGTH_LONG).show();
			valid = false;
		} else {
			// Compared against the raw password text even if that text failed its own format
			// check.
			if (!et_create_password.getText().toString().equals(et_retype_password.getText().toString())) {
				et_retype_password.setError(getString(R.string.input_error__retype_password));
				valid = false;
			}
		}
		if (et_email.getText().toString().equals("")) {
			et_email.setError(getString(R.string.input_error__empty));
			Toast.makeText(this, getResources().getString(R.string.in_the_missing_information), Toast.LENGTH_LONG).show();
			valid = false;
		} else {
			if (!Utils.isValidEmail(et_email.getText().toString())) {
				et_email.setError(getString(R.string.input_error__email));
				valid = false;
			}
		}
		if (et_mobile_no.getText().toString().equals("")) {
			et_mobile_no.setError(getString(R.string.input_error__empty));
			Toast.makeText(this, getResources().getString(R.string.in_the_missing_information), Toast.LENGTH_LONG).show();
			valid = false;
		} else {
			if (!Utils.isValidPhone(et_mobile_no.getText().toString())) {
				et_mobile_no.setError(getString(R.string.input_error__phone));
				valid = false;
			}
		}
		// For the China prefix the number must pass an extra check on top of isValidPhone; both
		// set the same error text.
		if(sp_mobile_no.getSelectedItem().toString().equals(getResources().getString(R.string.sp_mobile_no_China)) || sp_mobile_no.getSelectedItem().toString() == getResources().getString(R.string.sp_mobile_no_China)) {
			if(!Utils.isValidPhoneregistered(et_mobile_no.getText().toString())){
				et_mobile_no.setError(getString(R.string.input_error__phone));
				valid = false;
			} 
		}
		if (rg_have_member_id.getCheckedRadioButtonId() == R.id.rb_have_member_id_yes) {
			if (et_member_id.getText().toString().equals("")) {
				et_member_id.setError(getString(R.string.input_error__empty));
				valid = false;
			} else {
				if (!Utils.isValidMemberId(et_member_id.getText().toString())) {
					et_member_id.setError(getString(R.string.input_error__member_id));
					valid = false;
				}
			}
		}
		// Month position 0 means not chosen. The day is only checked once a month is set, so at
		// most one birthday error is shown.
		if (sp_birthday_month.getSelectedItemPosition() == 0) {
			tv_birthday_month_error.requestFocus();
			tv_birthday_month_error.setError(getString(R.string.input_error__birthday));
			valid = false;
		} else {
			if (sp_birthday_day.getSelectedItemPosition() == 0) {
				tv_birthday_day_error.requestFocus();
				tv_birthday_day_error.setError(getString(R.string.input_error__birthday));
				valid = false;
			}
		}
		// The terms box fails validation without any message; confirm is normally disabled while
		// it is unticked, since both change together.
		if (!cb_tnc.isChecked()) {
			valid = false;
		}
		
		return valid;
	}

	/**
	 * Handles the outcome of the register request started in onConfirmButtonClicked.
	 */
	private class RegisterRequestListener extends AbstractRequestListener<GeneralApiInterface.RegisterRequest.Response> {
		@Override
		public Context getContext() {
			return RegisterActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Kazaf", "Register Fail");
			progressbar.setVisibility(View.GONE);
			btn_confirm.setEnabled(true);
			btn_confirm.getBackground().setAlpha(255);
			return false;
		}

		@Override
		public void onRequestSuccess(GeneralApiInterface.RegisterRequest.Response result) {
			Log.v("Kazaf", "Register Success");
			
			user.setEmail(et_email.getText().toString());
			

			progressbar.setVisibility(View.GONE);
			setResult(RESULT_OK);
			finish();
		}
	}
}
