/*
 * Screen that collects gender, height, weight and waist, checks each value against a range chosen
 * by its stored unit, and sends them as an obesity-calculation request; on success it opens the
 * result screen with the entered values and the chosen date. Units and the saved profile come from
 * SharedPreferences in onCreate, which then fills the fields from the profile and, if one was
 * passed in, from an existing record. The views it fills are assigned in inflateCalculateView, so
 * that must already have run by the time onCreate uses them. The date moves between a display
 * pattern on the button and a yyyyMMdd form used for records and the result screen.
 */
package com.dradatro.onepass.page.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.healthmanagement.GenerThisWeekObject;
import com.dradatro.onepass.network.healthmanagement.HealthProfileApiInterface;
import com.dradatro.onepass.network.healthmanagement.ObesityApiInterface;
import com.dradatro.onepass.page.common.MultiDatePickerDialogActivity;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthCalculateActivity;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class HealthBMICalculateActivity extends AbstractHealthCalculateActivity {
	/**
	 * Ties the picker launched from the date button to the matching branch in onActivityResult.
	 */
	private static final int REQUEST_DATE_PICKER = 1071;
	private LinearLayout ll_male;
	private LinearLayout ll_female;
	private Button btn_date_picker;
	private EditText et_height;
	private EditText et_weight;
	private EditText et_waist;
	private TextView tv_height_unit;
	private TextView tv_weight_unit;
	private TextView tv_waist_unit;	
	private String stringHealthProfileJson;
    private String weightUnit;
    private String heightUnit;
    private String waistUnit;
    private ImageView iv_male;
    private ImageView iv_female;
    /**
     * Both start with an empty pattern. formatter gets the localized display pattern in
     * inflateCalculateView, and formatterForSave is set to yyyyMMdd right before each use.
     */
    SimpleDateFormat formatter = new SimpleDateFormat(""), formatterForSave = new SimpleDateFormat("");
    /**
     * Starts as the current moment and is replaced only by a date returned from the picker.
     */
    private Date selectedDate = new Date();
	@Inject SharedPreferences mSharedPreference;	
	/**
	 * Sent as the request's gender; set again by the profile and by taps on the two icons.
	 */
	private String gender = "MALE";
	/**
	 * Set only when an existing record is opened.
	 */
	private String dateTime = null;
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A record passed by the caller under "bmi_data"; null means a new entry.
        GenerThisWeekObject.Data bim_data = (GenerThisWeekObject.Data) getIntent().getSerializableExtra("bmi_data");
        // Units must be loaded first, because both the profile fill and the record fill below
        // branch on them.
        getDataFromSharePreference();

        // Sets the unit labels and fills the fields from the profile's non-zero values; a record
        // opened below then shows its own values.
        getDataFromHealthProfile();
        if(bim_data != null){

           try {
               // Any unit value other than "METRIC", null included, takes the imperial field of
               // the record.
               if("METRIC".equals(waistUnit)){
            	   et_waist.setText(bim_data.other.waist);
               }
               else{
            	   et_waist.setText(bim_data.other.imperialWaist);
               }
               if("METRIC".equals(heightUnit)){
            	   et_height.setText(bim_data.other.height);
               }
               else{
            	   et_height.setText(bim_data.other.imperialHeight);
               }
               if("METRIC".equals(weightUnit)){
            	   et_weight.setText(bim_data.other.weight);
               }
               else{           
                   et_weight.setText(bim_data.other.imperialWeight);
               }

	           // The record's localDate is parsed as yyyyMMdd and shown in the display pattern.
	           // Disabling clicks keeps an existing record on its own date, while selectedDate
	           // stays at its default.
	           dateTime = bim_data.localDate;
	           formatterForSave = new SimpleDateFormat("yyyyMMdd");
	           btn_date_picker.setText(formatter.format(formatterForSave.parse(dateTime)));
	           btn_date_picker.setClickable(false);

           } catch (ParseException e) {
            e.printStackTrace();
           }
        }
        // Uses the same icon pairing as the FEMALE branch of getDataFromHealthProfile, so the
        // icons and the gender field stay in step.
        iv_female.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_female.setImageResource(R.drawable.hm_female);
				iv_male.setImageResource(R.drawable.hm_male_sel);
				gender = "FEMALE";
				
			}
		});
                  
        iv_male.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_female.setImageResource(R.drawable.hm_female_sel);
				iv_male.setImageResource(R.drawable.hm_male);
				gender = "MALE";
				
			}
		});
    }
     
     
    /**
     * Any of the four values is null when its key is absent; getDataFromHealthProfile skips the
     * whole fill on a null profile and skips one field on a null unit.
     */
    private void getDataFromSharePreference() {
		stringHealthProfileJson = mSharedPreference.getString("HEALTHPORFILE", null);
		heightUnit = mSharedPreference.getString("HmHealthUnit", null);
		weightUnit = mSharedPreference.getString("HmWeightUnit", null);
		waistUnit = mSharedPreference.getString("HmWaistUnit", null);
	}


	@Override
    public void inflateCalculateView(LayoutInflater layoutInflater,
                    LinearLayout rr_calculate_container) {
            // Fields assigned here are read by onCreate, getDataFromHealthProfile and
            // validateInput.
            View view = layoutInflater.inflate(R.layout.contentview_bmi_calculate, null);
            ll_male = (LinearLayout) view.findViewById(R.id.ll_male);
            ll_female = (LinearLayout) view.findViewById(R.id.ll_female);
            iv_male = (ImageView) view.findViewById(R.id.iv_male);
            iv_female = (ImageView) view.findViewById(R.id.iv_female);
            btn_date_picker = (Button) view.findViewById(R.id.btn_date_picker);
            et_height = (EditText) view.findViewById(R.id.et_height);            
            et_weight = (EditText) view.findViewById(R.id.et_weight);
            et_waist = (EditText) view.findViewById(R.id.et_waist);
            tv_height_unit = (TextView) view.findViewById(R.id.tv_height_unit);
    		tv_weight_unit = (TextView) view.findViewById(R.id.tv_weight_unit);
    		tv_waist_unit = (TextView) view.findViewById(R.id.tv_waist_unit);
			Utils.setPricePoint(et_height);
			Utils.setPricePoint(et_weight);
			Utils.setPricePoint(et_waist);
            // set date format
            formatter = new SimpleDateFormat(getString(R.string.hm__date_formatter));

            // Shows the default date until the picker or an opened record replaces it.
            btn_date_picker.setText(formatter.format(selectedDate));
            btn_date_picker.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                            // Opens the picker in single-selection mode with the current date
                            // passed as a one-element JSON list, and waits for a result under
                            // REQUEST_DATE_PICKER.
                            Intent i = new Intent(context, MultiDatePickerDialogActivity.class);

                            // pass the currently selected date to the picker
                            ArrayList<Date> dates = new ArrayList<Date>();
                            dates.add(selectedDate);
                            Gson gson = new Gson();
                            i.putExtra("selectedDatesJSON",
                                            gson.toJson(dates));
                            // the extra to tell the activity, it's single selection
                            i.putExtra("isSingleSelection", true);
                            i.putExtra("title",
                                            getString(R.string.health_management__title_date));
                            startActivityForResult(i,
                                            REQUEST_DATE_PICKER);
                    };
            });
            // add content view to card
            rr_calculate_container.addView(view);
    }

    @Override
    public void btnBottomOnclick() {
    	// Nothing is sent unless validation passes; the progress bar shown here is hidden again by
    	// either listener callback.
    	if(validateInput()){
    		progressbar.setVisibility(View.VISIBLE);
            ObesityApiInterface.BIMCalculateRequest.Builder mBuilder = new ObesityApiInterface.BIMCalculateRequest.Builder();

            mBuilder.gender = gender;
            // The float parsing relies on validateInput having already rejected empty text and
            // text with more than one decimal point.
            mBuilder.height = Float.parseFloat(et_height.getText().toString());
            mBuilder.heightUnit = heightUnit;
            mBuilder.weight = Float.parseFloat(et_weight.getText().toString());
            mBuilder.weightUnit = weightUnit;
            mBuilder.waist = Float.parseFloat(et_waist.getText().toString());
            mBuilder.waistUnit = waistUnit;

            // communicate with server

            getSpiceManager().execute(mBuilder.build(context), "calculate_obesity",
            -1L, new CalObesityRequestListener());
            
    	}

            
    }


    @Override
    public void setIconAndTitleAndBottombtnName(ImageView iv_card_icon, TextView title, Button btn_bottom) {
            title.setText(R.string.health_management_passbook__card_title_obesity);
            btn_bottom.setText(getString(R.string.healthmanager_calculate));
            iv_card_icon.setImageResource(R.drawable.hm_bmi);
    }

	/**
	 * Checks height, then weight, then waist. The first failure shows one dialog, and the fields
	 * after it are not checked, because each next field sits in the else branch of the one before.
	 * Bounds are inclusive: for a metric height, 119.5 fails and 120 passes. Height and weight
	 * range failures return at once, while a waist range failure sets result to false. A unit that
	 * is neither "METRIC" nor "IMPERIAL", null included, gets no range check.
	 */
	private boolean validateInput() {
		boolean result = true;
		String height = et_height.getText().toString();
		String weight = et_weight.getText().toString();
		String waist = et_waist.getText().toString();
		if(height.equals("")){
			Utils.showHMErrorDialog(context, getString(R.string.input_error__empty));
			result = false;
		}
		else if (!Utils.checkOnlyOneDecimalPoint(et_height.getText().toString())) {
			Utils.showHMErrorDialog(context, getString(R.string.input_error__decimals));
			result = false;
		}
		else{
			if("METRIC".equals(heightUnit)){ 
				if(Double.parseDouble(et_height.getText().toString()) < 120 || Double.parseDouble(et_height.getText().toString()) > 200){
					Utils.showHMErrorDialog(context, getString(R.string.healthmanager_blood_press_caculate_check));
					return false;
				}
			}
			else if("IMPERIAL".equals(heightUnit)){
				if(Double.parseDouble(et_height.getText().toString()) < 47 || Double.parseDouble(et_height.getText().toString()) > 78){
					Utils.showHMErrorDialog(context, getString(R.string.healthmanager_blood_press_caculate_check));
					return false;
				}
			}
			if(weight.equals("")){
		    	Utils.showHMErrorDialog(context, getString(R.string.input_error__empty));
		    	result = false;
		    }
		    else if (!Utils.checkOnlyOneDecimalPoint(et_weight.getText().toString())) {
		    	Utils.showHMErrorDialog(context, getString(R.string.input_error__decimals));
		    	result = false;
		    }
			else{
				// Metric weight must be within 36 to 113 and imperial weight within 80 to 250.
				if("METRIC".equals(weightUnit)){
					if(Double.parseDouble(et_weight.getText().toString()) < 36 || Double.parseDouble(et_weight.getText().toString()) > 113){
						Utils.showHMErrorDialog(context, getString(R.string.healthmanager_blood_press_caculate_check));
						return false;
					}
				}
				else if ("IMPERIAL".equals(weightUnit)){
					if(Double.parseDouble(et_weight.getText().toString()) < 80 || Double.parseDouble(et_weight.getText().toString()) > 250){
						Utils.showHMErrorDialog(context, getString(R.string.healthmanager_blood_press_caculate_check));
						return false;
					}
				}
				if(waist.equals("")){
			    	Utils.showHMErrorDialog(context, getString(R.string.input_error__empty));
			    	result = false;
			    }
			    else if (!Utils.checkOnlyOneDecimalPoint(et_waist.getText().toString())) {
			    	Utils.showHMErrorDialog(context, getString(R.string.input_error__decimals));
			    	result = false;
			    }
			    else{
			    	// Metric waist must be within 56 to 101 and imperial waist within 22 to 40.
			    	if("METRIC".equals(waistUnit)){
			    		if(Double.parseDouble(et_waist.getText().toString()) < 56 || Double.parseDouble(et_waist.getText().toString()) > 101){
			    			Utils.showHMErrorDialog(context, getString(R.string.healthmanager_blood_press_caculate_check));
			    			result = false;
			    		}
					}
					else if ("IMPERIAL".equals(waistUnit)){
						if(Double.parseDouble(et_waist.getText().toString()) < 22 || Double.parseDouble(et_waist.getText().toString()) > 40){
			    			Utils.showHMErrorDialog(context, getString(R.string.healthmanager_blood_press_caculate_check));
			    			result = false;
			    		}
					}
			    }
			}
		}
		return result;
    }
    /**
     * Handles the outcome of the obesity request and hides the progress bar in both the success
     * and the failure case.
     */
    private class CalObesityRequestListener extends
    AbstractRequestListener<ObesityApiInterface.BIMCalculateRequest.Response> {

            @Override
            public Context getContext() {
                    return context;
            }

            @Override
            public void onRequestSuccess(ObesityApiInterface.BIMCalculateRequest.Response result) {
            		Log.v("BmiCalc", new Gson().toJson(result));
            		progressbar.setVisibility(View.GONE);
            		
                    // Needed here because this callback can run without onCreate's record branch
                    // having set the pattern.
                    formatterForSave = new SimpleDateFormat("yyyyMMdd");

                    // Passes the server response and the raw field text rather than the parsed
                    // floats, so the result screen gets exactly what the user typed.
                    Intent intent = new Intent(HealthBMICalculateActivity.this, HealthBMISavaResultActivity.class);

                    intent.putExtra("result", result);
                    intent.putExtra("height", et_height.getText().toString());
                    intent.putExtra("weight", et_weight.getText().toString());
                    intent.putExtra("waist", et_waist.getText().toString());
                    try {
                            // The date is read back from the button text and converted into
                            // yyyyMMdd. If that parse fails, the "time" extra is left out and the
                            // result screen still opens.
                            intent.putExtra("time",formatterForSave.format(formatter.parse(btn_date_picker.getText().toString())));
                    } catch (ParseException e) {
                            e.printStackTrace();
                    }
                    startActivity(intent);                         
            }

            @Override
            public boolean onRequestFailure(RequestFailObject failObject) {
                    Log.v("BmiCalc", "Cal obesity Fail");
                    progressbar.setVisibility(View.GONE);
                    return false;
            }
    }
    /**
     * Runs only when profile JSON was stored. Any gender other than "MALE" is treated as female. A
     * profile value of zero leaves its field empty, but the unit label is still set. A null unit
     * leaves both the field and the label untouched, and any unit other than "METRIC" gets the
     * imperial value and label.
     */
    private void getDataFromHealthProfile() {
		if(stringHealthProfileJson != null){
			HealthProfileApiInterface.GetHealthProfileRequest.Response responseHealthProfileRequest = new Gson().fromJson(stringHealthProfileJson, HealthProfileApiInterface.GetHealthProfileRequest.Response.class);
			if(responseHealthProfileRequest.gender.equals("MALE")){
				iv_female.setImageResource(R.drawable.hm_female_sel);
				iv_male.setImageResource(R.drawable.hm_male);
				gender = "MALE"; 
			}
			else{
				iv_female.setImageResource(R.drawable.hm_female);
				iv_male.setImageResource(R.drawable.hm_male_sel);
				gender = "FEMALE"; 
			}
			if(heightUnit != null){	
				if(heightUnit.equals("METRIC")){
					if(responseHealthProfileRequest.height != 0){
						// Concatenating with an empty string turns the stored number into text for
						// the field.
						et_height.setText(responseHealthProfileRequest.height +"");
					}
					tv_height_unit.setText(R.string.hm_heart_disease__height_unit_meters);
				}
				else{
				    if(responseHealthProfileRequest.imperialHeight != 0){
						et_height.setText(responseHealthProfileRequest.imperialHeight +"");
				    }
				    tv_height_unit.setText(R.string.hm_heart_disease__height_unit_inches);
				 }
			}
			
			if(weightUnit != null){
				if(weightUnit.equals("METRIC")){
					if(responseHealthProfileRequest.weight != 0){
						et_weight.setText(responseHealthProfileRequest.weight + "");
					}
					tv_weight_unit.setText(R.string.hm_heart_disease__weight_unit_kilograms);
				}
				else{
					if(responseHealthProfileRequest.imperialWeight != 0){
						et_weight.setText(responseHealthProfileRequest.imperialWeight + "");
					}
					tv_weight_unit.setText(R.string.hm_heart_disease__weight_unit_pounds);
				}
			}
			 
			if(waistUnit != null){
				if(waistUnit.equals("METRIC")){
					if(responseHealthProfileRequest.waist != 0){
						et_waist.setText(responseHealthProfileRequest.waist + "");
					}
					// The waist label uses the same meters and inches strings as the height label.
					tv_waist_unit.setText(R.string.hm_heart_disease__height_unit_meters);
				}
				else{		
					if(responseHealthProfileRequest.imperialWaist != 0){
						et_waist.setText(responseHealthProfileRequest.imperialWaist + "");
					}
					tv_waist_unit.setText(R.string.hm_heart_disease__height_unit_inches);
			    }				
			}
		}
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only a successful result from the date picker is handled; a cancelled picker leaves
            // the current date and button text unchanged.
            if (requestCode == REQUEST_DATE_PICKER
                            && resultCode == Activity.RESULT_OK) {
                    String selectDatesJSON = data
                                    .getStringExtra("selectedDatesJSON");
                    Gson gson = new Gson();
                    // The picker returns its selection in the same JSON list form it was given.
                    Date[] selectedDates = gson.fromJson(selectDatesJSON, Date[].class);
                    ArrayList<Date> selectedDateList = new ArrayList<Date>(
                                    Arrays.asList(selectedDates));
                    // An empty selection keeps the previous date, and the button is refreshed in
                    // either case.
                    if (selectedDateList.size() > 0) {
                            selectedDate = selectedDateList.get(0);
                    }
                    btn_date_picker.setText(formatter.format(selectedDate));
            }
    }     
}
