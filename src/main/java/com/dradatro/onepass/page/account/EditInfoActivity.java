/*
 * Lets the user edit their account details and save them through a network request. onCreate
 * decodes the account record passed in as JSON, fills the widgets through configureInfoView, and
 * then attaches two listeners: one keeps the day list in step with the chosen month, the other
 * sets the phone field's length to match the country code. onSaveButtonClicked runs
 * inputValidation, copies the widgets into requestBuilder and hands it to the spice manager.
 * EditUserInfoRequestListener later reads that same requestBuilder and accountInfo to update the
 * local user, then closes the screen with RESULT_OK.
 */
package com.dradatro.onepass.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.AccountInfoObject;
import com.dradatro.onepass.model.general.AgeRangeObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.util.Arrays;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_edit_info)
public class EditInfoActivity extends AbstractSpiceActionBarActivity
{
    @InjectView(R.id.et_first_name)
    EditText et_first_name;

    @InjectView(R.id.et_last_name)
    EditText et_last_name;
    
    @InjectView(R.id.sp_gender)
    Spinner sp_gender;

    @InjectView(R.id.tv_email)
    TextView tv_email;
    
    @InjectView(R.id.et_mobile_no)
    EditText et_mobile_no;
    
    @InjectView(R.id.tv_birthday_month_error)
    TextView tv_birthday_month_error;
    
    @InjectView(R.id.sp_birthday_month)
    Spinner sp_birthday_month;

    @InjectView(R.id.tv_birthday_day_error)
    TextView tv_birthday_day_error;
    
    @InjectView(R.id.sp_birthday_day)
    Spinner sp_birthday_day;

    @InjectView(R.id.sp_age_range)
    Spinner sp_age_range;

    @InjectView(R.id.sp_language)
    Spinner sp_language;

    @InjectView(R.id.progressbar)
    ProgressBar progressbar;
    
    @InjectView(R.id.sp_mobile_no)
    Spinner sp_mobile_no;
    
    @InjectView(R.id.btn_save)
    Button btn_save;

    /**
     * JSON form of the account being edited, decoded once in onCreate; configureInfoView reads its
     * fields directly, so the extra must hold a full record.
     */
    @InjectExtra("accountInfoJson")
    String accountInfoJson;

    @Inject
    User user;

    @Inject
    SharedPreferences mSharedPreferences;

    /**
     * Kept as a field because the success listener passes this same builder to user.updateUserInfo
     * after the request returns.
     */
    GeneralApiInterface.EditUserInfoRequest.Builder requestBuilder;

    /**
     * Values the screen was opened with; besides filling the form, its email is copied into the
     * builder on success, since the form only displays it.
     */
    AccountInfoObject accountInfo;
    /**
     * Same order as the age range adapter, so a spinner position indexes straight into this list
     * to get the id sent on save.
     */
    AgeRangeObject.List ageRangeOptions;
    // The spinner also reports its first selection when laid out; that call keeps the number.
    private boolean isRequestFocus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        getSupportActionBar().setTitle(getString(R.string.general_edit_info__title));

        Gson gson = new Gson();
        accountInfo = gson.fromJson(accountInfoJson, AccountInfoObject.class);

        // Runs before the listeners are set; the spinners report their first selection later, when
        // laid out.
        configureInfoView();
         
        sp_birthday_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int pos, long id) {
            	    Log.d("aaaaaaa",sp_birthday_month.getSelectedItem().toString());
            	    ArrayAdapter<String> spinner_adapter;
            	    List<String> days;
                    // Read before the adapter is replaced so the chosen day can be put back on the
                    // new list.
                    int day_selected_position = sp_birthday_day.getSelectedItemPosition();
                    // Position 0 of the day array is the "no choice" entry (inputValidation
                    // rejects it), so month positions match month numbers and subList(0, n) keeps
                    // the placeholder plus n - 1 days.
                    days = Arrays.asList(getResources().getStringArray(R.array.general_register__birthday_day_options));
                    // Limit the day options to the length of the selected month
                    if (pos == 1 || pos == 3 || pos == 5 ||pos == 7 || pos == 8 || pos == 10 || pos ==12){
                    	
                    	spinner_adapter = new ArrayAdapter<String>(EditInfoActivity.this, android.R.layout.simple_spinner_item, days);
                     
                    	sp_birthday_day.setAdapter(spinner_adapter);
                        sp_birthday_day.setSelection(day_selected_position);
                    	} else if (pos == 2) {
                    		
                    		// Entries 0 to 29 stay, so 29 days. Example: day position 30 is chosen
                    		// and month position 2 is picked; 30 is not below 30, so the selection
                    		// is not restored.
                    		days = days.subList(0, 30);
                            spinner_adapter = new ArrayAdapter<String>(EditInfoActivity.this, android.R.layout.simple_spinner_item, days);
                            sp_birthday_day.setAdapter(spinner_adapter);
                            if (day_selected_position < 30) {
                            	sp_birthday_day.setSelection(day_selected_position);
                            }
                    	} else {
                    		// Entries 0 to 30 stay, so 30 days for the remaining month positions.
                    		days = days.subList(0, 31);
                            spinner_adapter = new ArrayAdapter<String>(EditInfoActivity.this, android.R.layout.simple_spinner_item, days);
                            sp_birthday_day.setAdapter(spinner_adapter);
                            if (day_selected_position < 31) {
                            	sp_birthday_day.setSelection(day_selected_position);
                            }
                    	}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
            
        });
        // Any later change of country code clears the number. HK and Macau allow 8 digits, the China
        // entry 11.
        sp_mobile_no.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected label is matched against the HK and Macau strings; any other entry
                // takes the 11-digit branch, the same fallback onSaveButtonClicked uses for the
                // "+86" prefix.
                if(sp_mobile_no.getSelectedItem().toString().equals(getResources().getString(R.string.sp_mobile_no_hk))
                        || sp_mobile_no.getSelectedItem().toString() == getResources().getString(R.string.sp_mobile_no_hk)){
                    if (isRequestFocus) et_mobile_no.setText("");
                    et_mobile_no.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                } else if ((sp_mobile_no.getSelectedItem().toString().equals(getResources().getString(R.string.sp_mobile_no_Macau))
                        || sp_mobile_no.getSelectedItem().toString() == getResources().getString(R.string.sp_mobile_no_Macau))){
                    if (isRequestFocus) et_mobile_no.setText("");
                    et_mobile_no.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                }else{
                    if (isRequestFocus) et_mobile_no.setText("");
                    et_mobile_no.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                }
                // Set only after the first callback, so the number filled in by configureInfoView
                // survives the first selection report.
                isRequestFocus = true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        
    }

    private void configureInfoView()
    {
        et_first_name.setText(accountInfo.firstName);
        et_last_name.setText(accountInfo.lastName);

        // A null or empty gender leaves position 0; "MALE" maps to 1 and any other value to 2, the
        // reverse of the mapping used on save.
        if (accountInfo.gender != null && !accountInfo.gender.equals(""))
            sp_gender.setSelection(accountInfo.gender.equals("MALE") ? 1 : 2);

        tv_email.setText(accountInfo.email);
        // Spinner positions 0, 1 and 2 stand for the "+852", "+853" and "+86" codes, the same
        // order the save path relies on when it rebuilds the number.
        if (accountInfo.phoneNumber.contains("+852") || accountInfo.phoneNumber.contains("+853")){
            if (accountInfo.phoneNumber.contains("+852")){
                sp_mobile_no.setSelection(0,true);
            }else{
                sp_mobile_no.setSelection(1,true);
            }
            // Drops the 4-character code and keeps characters 4 to 11: "+85212345678" shows as
            // "12345678". The stored number must be at least 12 characters long.
            et_mobile_no.setText(accountInfo.phoneNumber.substring(4,8)+accountInfo.phoneNumber.substring(8,12));
        }else if (accountInfo.phoneNumber.contains("+86")){
            sp_mobile_no.setSelection(2,true);
            Log.v("spmobile",accountInfo.phoneNumber);
            // Drops the 3-character code and keeps 11 digits: "+8613812345678" shows as
            // "13812345678".
            et_mobile_no.setText(accountInfo.phoneNumber.substring(3,14));
        } else{
            // A number with none of the three codes is shown unchanged, and the country spinner
            // keeps its default.
            et_mobile_no.setText(accountInfo.phoneNumber);

        }
        // Birthday values are stored as spinner positions with 0 meaning unset, and save writes
        // the positions back the same way; the day is set first so the month listener reads it
        // when it rebuilds the day list.
        sp_birthday_day.setSelection(accountInfo.birthDay);
        sp_birthday_month.setSelection(accountInfo.birthMonth);

        // Positions 0, 1 and 2 match the three language strings in the save switch; any value
        // other than the first two selects position 2.
        if (accountInfo.preferredLanguage.equals("CANTONESE"))
            sp_language.setSelection(0, true);
        else if (accountInfo.preferredLanguage.equals("MANDARIN"))
            sp_language.setSelection(1, true);
        else
            sp_language.setSelection(2, true);

        // The age range options come from preferences, where they must already be stored as JSON
        // under this key.
        ageRangeOptions = new Gson().fromJson(mSharedPreferences.getString("PREF_AGE_RANGE_OPTIONS", ""), AgeRangeObject.List.class);

        ArrayAdapter<String> serviceArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AgeRangeObject.getLabelArray(ageRangeOptions));

        serviceArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_age_range.setAdapter(serviceArrayAdapter);
        // Converts the stored id to a list position; save maps the position back to an id through
        // ageRangeOptions.
        sp_age_range.setSelection(AgeRangeObject.getPositionById(ageRangeOptions, accountInfo.ageRangeId));

    }

    public void onSaveButtonClicked(View v)
    {
        // Closes the keyboard before the check, so any error messages can be seen. Nothing is sent
        // unless every check passes.
        dismissKeyboard();

        if (inputValidation()) {
            // Stays disabled while the request is pending so it cannot be sent twice; only the
            // failure path enables it again, because success closes the screen.
            btn_save.setEnabled(false);
            progressbar.setVisibility(View.VISIBLE);

            requestBuilder = new GeneralApiInterface.EditUserInfoRequest.Builder();

            requestBuilder.firstName = et_first_name.getText().toString();
            requestBuilder.lastName = et_last_name.getText().toString();

            // Position 0 means no gender was chosen, so the builder's gender is then left unset.
            if (sp_gender.getSelectedItemPosition() > 0)
                requestBuilder.gender = sp_gender.getSelectedItemPosition() == 1 ? "MALE" : "FEMALE";

            requestBuilder.birthDay = sp_birthday_day.getSelectedItemPosition();
            requestBuilder.birthMonth = sp_birthday_month.getSelectedItemPosition();

            requestBuilder.ageRangeId = ageRangeOptions.get(sp_age_range.getSelectedItemPosition()).id;
            if(sp_mobile_no.getSelectedItem().toString().equals(getResources().getString(R.string.sp_mobile_no_hk))
                    || sp_mobile_no.getSelectedItem().toString() == getResources().getString(R.string.sp_mobile_no_hk)){
                // Prefixes the code again, so "12345678" with HK becomes "+85212345678", the form
                // configureInfoView splits when the screen is opened.
                requestBuilder.phoneNumber = "+852" + et_mobile_no.getText().toString();
            } else if(sp_mobile_no.getSelectedItem().toString().equals(getResources().getString(R.string.sp_mobile_no_Macau))
                    || sp_mobile_no.getSelectedItem().toString() == getResources().getString(R.string.sp_mobile_no_Macau)){
                requestBuilder.phoneNumber = "+853" + et_mobile_no.getText().toString();
            }else{
                requestBuilder.phoneNumber = "+86" + et_mobile_no.getText().toString();
            }
            Log.d("aaaaaaa","aaaa     "+requestBuilder.phoneNumber);

            // There is no default branch, so any other position leaves the language unset.
            switch(sp_language.getSelectedItemPosition())
            {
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

            // The outcome arrives at EditUserInfoRequestListener, which resets the button and
            // progress bar.
            getSpiceManager().execute(requestBuilder.build(this), "edit_user_info", -1L, new EditUserInfoRequestListener());
        }
    }
    /**
     * Runs every check and does not stop at the first failure, so all bad fields show their errors
     * together; returns true only if none failed.
     */
    private boolean inputValidation()
    {
        boolean valid = true;

        if (et_first_name.getText().toString().equals("")) {
            et_first_name.setError(getString(R.string.input_error__empty));
            valid = false;
        }

        if (et_last_name.getText().toString().equals("")) {
            et_last_name.setError(getString(R.string.input_error__empty));
            valid = false;
        }

        if (et_mobile_no.getText().toString().equals("")) {
            et_mobile_no.setError(getString(R.string.input_error__empty));
            valid = false;
        } else if (!Utils.isValidPhone(et_mobile_no.getText().toString())) {
            et_mobile_no.setError(getString(R.string.input_error__phone));
            valid = false;
        }

		// China numbers must also pass a second check on top of the general phone check above.
		if (  (sp_mobile_no.getSelectedItem().toString().equals(getResources().getString(R.string.sp_mobile_no_China))
			|| sp_mobile_no.getSelectedItem().toString() == getResources().getString(R.string.sp_mobile_no_China))
			&& !Utils.isValidPhoneregistered(et_mobile_no.getText().toString())) {
			et_mobile_no.setError(getString(R.string.input_error__phone));
			valid = false;
		}

        // Position 0 is the placeholder entry. The error goes on a text view that first takes
        // focus so it can show; if the month is missing, the day is not checked.
        if (sp_birthday_month.getSelectedItemPosition() == 0) {
            tv_birthday_month_error.requestFocus();
            tv_birthday_month_error.setError(getString(R.string.input_error__birthday));
            valid = false;
        } else if (sp_birthday_day.getSelectedItemPosition() == 0) {
            tv_birthday_day_error.requestFocus();
            tv_birthday_day_error.setError(getString(R.string.input_error__birthday));
            valid = false;
        }

        return valid;
    }

    private class EditUserInfoRequestListener extends AbstractRequestListener<Object>
    {
        @Override
        public Context getContext()
        {
            return EditInfoActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject)
        {
            Log.v("Alex", "Edit User Info Fail");
            progressbar.setVisibility(View.GONE);
            btn_save.setEnabled(true);

            return false;
        }

        @Override
        public void onRequestSuccess(Object result)
        {
            Log.v("Alex", "Edit User Info Success");
            progressbar.setVisibility(View.GONE);

            // The form cannot change the email, so the original is copied in before the builder
            // updates the local user record.
            requestBuilder.email = accountInfo.email;
            user.updateUserInfo(requestBuilder);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.general_edit_info__success));
            builder.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    // The result is set only when the user dismisses the success dialog, so the
                    // caller learns of the change once the screen closes.
                    setResult(RESULT_OK);
                    finish();
                }
            });
            builder.show();
        }
    }
}
