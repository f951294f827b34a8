/*
 * Collects the inputs for a diabetes risk calculation (gender, age band, height, weight and waist)
 * and hands them to HealthDiabetesQuestionsActivity for the next step. inflateCalculateView builds
 * the form, binds the views and creates the request builder; onCreate then pre-fills the form from
 * a health profile cached as JSON in SharedPreferences. The unit preferences HmHealthUnit,
 * HmWeightUnit and HmWaistUnit, each defaulting to "METRIC", decide the labels, the pre-filled
 * values, the validation ranges and the units sent with the request. The gender field and the
 * builder's age range are updated by the click and slider listeners. When the bottom button passes
 * validation, the builder is filled and sent on.
 */
package com.dradatro.onepass.page.health;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.customview.AgeSelectionBar;
import com.dradatro.onepass.customview.AgeSelectionBar.AgeSelectedResultListener;
import com.dradatro.onepass.customview.AgeSelectionBar.LevelStatues;
import com.dradatro.onepass.network.healthmanagement.DiabetesRiskApiInterface;
import com.dradatro.onepass.network.healthmanagement.HealthProfileApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthCalculateActivity;
import com.sinodynamic.onepass.R;

public class HealthDiabetesInfoActivity extends AbstractHealthCalculateActivity {

	private TextView tv_height_unit;
	private TextView tv_weight_unit;
	private TextView tv_waist_unit;
	private LinearLayout lly_hm_male;
	private LinearLayout lly_hm_female;
	private ImageView iv_hm_female;
	private ImageView iv_hm_male;
	private EditText et_height;
    private EditText et_weight;
    private EditText et_waist;
    private AgeSelectionBar age_range;
    /**
     * 0 means no choice yet, 1 is male and 2 is female. Only the male and female click handlers
     * and the profile pre-fill in onCreate set it. validateInput rejects 0.
     */
    private int gender;    
    /**
     * Shared request state: it is created in inflateCalculateView, its age range is set by
     * onCreate and by the slider listener, and its remaining fields are set in btnBottomOnclick.
     */
    DiabetesRiskApiInterface.CalDiabetesRiskRequest.Builder builder;

    /**
     * Indexed by age level: LevelOne maps to 0 and LevelFour maps to 3. Both onCreate and the
     * slider listener use this same index mapping.
     */
    private String[] ageRange = { "AGE_45_OR_YOUNGER", "AGE_50_59", "AGE_60_69", "AGE_70_OR_OLDER" };
    
    @Inject
    SharedPreferences mSharedPreference;
    /**
     * Stays null when no profile is cached, and then nothing is pre-filled.
     */
    protected HealthProfileApiInterface.GetHealthProfileRequest.Response healthProfileBean;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate reads the view fields and the builder right after this call, so they must
		// already be assigned by inflateCalculateView by that point.
		super.onCreate(savedInstanceState);
		String bean = mSharedPreference.getString("HEALTHPORFILE", null);
        if (bean != null) {
            healthProfileBean = new Gson().fromJson(bean, HealthProfileApiInterface.GetHealthProfileRequest.Response.class);
        }
        if (healthProfileBean != null) {
            // Only the exact value "FEMALE" selects female; any other value, including empty,
            // selects male. The option being set is made non-clickable, so only the other option
            // responds to taps.
            if (!TextUtils.isEmpty(healthProfileBean.getGender()) && "FEMALE".equals(healthProfileBean.getGender())) {
            	lly_hm_male.setClickable(true);
        		lly_hm_female.setClickable(false);
                iv_hm_female.setImageResource(R.drawable.hm_female);
                iv_hm_male.setImageResource(R.drawable.hm_male_sel);
                gender = 2;
            } else {
            	lly_hm_male.setClickable(false);
        		lly_hm_female.setClickable(true);
                iv_hm_female.setImageResource(R.drawable.hm_female_sel);
                iv_hm_male.setImageResource(R.drawable.hm_male);
                gender = 1;
            }
            // Maps the profile age to a slider level and a request value. Every age below 50 falls
            // to the first band. For example, age 55 gives LevelTwo and "AGE_50_59", while age 70
            // gives LevelFour.
            int age = healthProfileBean.getAge();
            if (age >= 70) {
            	age_range.setLevelStatue(LevelStatues.LevelFour);
            	builder.diabetesAgeRange = ageRange[3];     
            } else if (age >=60 & age <= 69) {
            	age_range.setLevelStatue(LevelStatues.LevelThree);
            	builder.diabetesAgeRange = ageRange[2];
            } else if (age >=50 & age <= 59){
            	age_range.setLevelStatue(LevelStatues.LevelTwo);
            	builder.diabetesAgeRange = ageRange[1];
            } else {
            	age_range.setLevelStatue(LevelStatues.LevelOne);
            	builder.diabetesAgeRange = ageRange[0];
            }
            // Each measurement is pre-filled in the unit the user has chosen, and only when the
            // stored value is positive, so a missing value of 0 leaves the field empty.
            if ("METRIC".equals(mSharedPreference.getString("HmHealthUnit", "METRIC"))) {
            	if (healthProfileBean.getHeight() > 0) {
                	et_height.setText(String.valueOf(healthProfileBean.getHeight()));
                }
            } else {
            	if (healthProfileBean.getImperialHeight() > 0) {
                	et_height.setText(String.valueOf(healthProfileBean.getImperialHeight()));
                }
            }          
            if ("METRIC".equals(mSharedPreference.getString("HmWeightUnit", "METRIC"))) {
            	if (healthProfileBean.getWeight() > 0) {
            		et_weight.setText(String.valueOf(healthProfileBean.getWeight()));
                }
            } else {
            	if (healthProfileBean.getImperialWeight() > 0) {
            		et_weight.setText(String.valueOf(healthProfileBean.getImperialWeight()));
                }
            }
            if ("METRIC".equals(mSharedPreference.getString("HmWaistUnit", "METRIC"))) {
            	if (healthProfileBean.getWaist() > 0) {
            		et_waist.setText(String.valueOf(healthProfileBean.getWaist()));
                }
            } else {
            	if (healthProfileBean.getImperialWaist() > 0) {
            		et_waist.setText(String.valueOf(healthProfileBean.getImperialWaist()));
                }
            }          
        }
	}

	@Override
	public void inflateCalculateView(LayoutInflater mInflater, LinearLayout rr_calculate_container) {
		// The layout is inflated without a parent and then added to the container that the base
		// activity supplies.
		View view = mInflater.inflate(R.layout.activity_health_diabetes_info, null);
		rr_calculate_container.addView(view);

		// The builder is created here, before any listener can write into it, so that onCreate and
		// the age slider always find it non-null.
		builder = new DiabetesRiskApiInterface.CalDiabetesRiskRequest.Builder();
		lly_hm_male = (LinearLayout) view.findViewById(R.id.lly_hm_male);
		lly_hm_female = (LinearLayout) view.findViewById(R.id.lly_hm_female);
		iv_hm_female = (ImageView) view.findViewById(R.id.iv_hm_female);
		iv_hm_male = (ImageView) view.findViewById(R.id.iv_hm_male);
		et_height = (EditText)findViewById(R.id.et_height);
	    et_weight = (EditText)findViewById(R.id.et_weight);
	    et_waist = (EditText)findViewById(R.id.et_waist);
	    age_range = (AgeSelectionBar) findViewById(R.id.age_range);
	    tv_height_unit = (TextView)view.findViewById(R.id.tv_height_unit);
	    tv_weight_unit = (TextView)view.findViewById(R.id.tv_weight_unit);
	    tv_waist_unit = (TextView)view.findViewById(R.id.tv_waist_unit);
		Utils.setPricePoint(et_height);
		Utils.setPricePoint(et_weight);
		Utils.setPricePoint(et_waist);
		// The unit labels follow the same three preferences that validation and the request use.
		// Waist shares the height labels (cm or inches).
		if("METRIC".equals(mSharedPreference.getString("HmHealthUnit","METRIC"))){
			tv_height_unit.setText(R.string.health_cardiovascular_info_cm);
		}else{
			tv_height_unit.setText(R.string.hm_heart_disease__height_unit_inches);
		}
		if("METRIC".equals(mSharedPreference.getString("HmWeightUnit","METRIC"))){
			tv_weight_unit.setText(R.string.hm_heart_disease__weight_unit_kilograms);
		}else{
			tv_weight_unit.setText(R.string.hm_heart_disease__weight_unit_pounds);
		}
		if("METRIC".equals(mSharedPreference.getString("HmWaistUnit","METRIC"))){
			tv_waist_unit.setText(R.string.health_cardiovascular_info_cm);
		}else{
			tv_waist_unit.setText(R.string.hm_heart_disease__height_unit_inches);
		}
		lly_hm_male.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting male makes the male option non-clickable and the female option
				// clickable. This mirrors the pre-fill in onCreate, so repeated taps on the same
				// option do nothing.
				lly_hm_male.setClickable(false);
				lly_hm_female.setClickable(true);
				iv_hm_female.setImageResource(R.drawable.hm_female_sel);
        		iv_hm_male.setImageResource(R.drawable.hm_male);
        		gender = 1;
			}
		});
		
		lly_hm_female.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lly_hm_male.setClickable(true);
				lly_hm_female.setClickable(false);
				iv_hm_female.setImageResource(R.drawable.hm_female);
        		iv_hm_male.setImageResource(R.drawable.hm_male_sel);
        		gender = 2;
			}
		});
		// Keeps the builder's age range in step with the slider, using the same level-to-index
		// mapping as onCreate. Any level other than Two, Three or Four gives the first band.
		age_range.setOnSelectedResultListener(new AgeSelectedResultListener() {
			@Override
			public void onSelectedFinish(LevelStatues result) {
				if (result == LevelStatues.LevelFour) {
	            	builder.diabetesAgeRange = ageRange[3];
	            } else if (result == LevelStatues.LevelThree) {
	            	builder.diabetesAgeRange = ageRange[2];
	            } else if (result == LevelStatues.LevelTwo){
	            	builder.diabetesAgeRange = ageRange[1];
	            } else {
	            	builder.diabetesAgeRange = ageRange[0];
	            }
			}
			
		});
	}
	
	// Checks height, then weight, then waist; stops at the first field with an error.
	private boolean validateInput() {
        // Collects the result instead of returning early for empty or badly formatted fields. The
        // nested else branches still stop later fields from being checked once one fails.
        boolean validate = true;
        // An unset gender fails validation without showing any dialog.
        if (gender == 0) {
            validate = false;
        }
        if (TextUtils.isEmpty(et_height.getText().toString())) {
            Utils.showHMErrorDialog(context,getString(R.string.input_error__empty));
            validate = false;
        } else if (!Utils.checkOnlyOneDecimalPoint(et_height.getText().toString())) {
            Utils.showHMErrorDialog(context,getString(R.string.input_error__decimals));
            validate = false;
        } else {
            // The allowed height range depends on the unit: 120–200 when metric, 47–78 otherwise.
            // For example, "175" passes in metric, while "210" shows the re-enter dialog and
            // returns false at once.
            if ("METRIC".equals(mSharedPreference.getString("HmHealthUnit", "METRIC"))) {
                if (Float.parseFloat(et_height.getText().toString()) < 120 || Float.parseFloat(et_height.getText().toString()) > 200) {
                    Utils.showHMErrorDialog(context,getString(R.string.health_input_error_check_reenter));
                    return false;
                }
            } else {
                if (Float.parseFloat(et_height.getText().toString()) < 47 || Float.parseFloat(et_height.getText().toString()) > 78) {
                    Utils.showHMErrorDialog(context,getString(R.string.health_input_error_check_reenter));
                    return false;
                }
            }
            if (TextUtils.isEmpty(et_weight.getText().toString())) {
                Utils.showHMErrorDialog(context,getString(R.string.input_error__empty));
                validate = false;
            } else if (!Utils.checkOnlyOneDecimalPoint(et_weight.getText().toString())) {
                Utils.showHMErrorDialog(context,getString(R.string.input_error__decimals));
                validate = false;
            } else {
                // The weight range is 36–113 when metric and 80–250 otherwise. An out-of-range
                // height or weight returns immediately, so the waist field is not checked.
                if ("METRIC".equals(mSharedPreference.getString("HmWeightUnit", "METRIC"))) {
                    if (Float.parseFloat(et_weight.getText().toString()) < 36 || Float.parseFloat(et_weight.getText().toString()) > 113) {
                        Utils.showHMErrorDialog(context,getString(R.string.health_input_error_check_reenter));
                        return false;
                    }
                } else {
                    if (Float.parseFloat(et_weight.getText().toString()) < 80 || Float.parseFloat(et_weight.getText().toString()) > 250) {
                        Utils.showHMErrorDialog(context,getString(R.string.health_input_error_check_reenter));
                        return false;
                    }
                }
                if (TextUtils.isEmpty(et_waist.getText().toString())) {
                    Utils.showHMErrorDialog(context,getString(R.string.input_error__empty));
                    validate = false;
                } else if (!Utils.checkOnlyOneDecimalPoint(et_waist.getText().toString())) {
                    Utils.showHMErrorDialog(context,getString(R.string.input_error__decimals));
                    validate = false;
                } else {
                    // The waist range is 56–101 when metric and 22–40 otherwise. Unlike height and
                    // weight, a failure here only clears the flag, and the method still ends at
                    // the common return.
                    if ("METRIC".equals(mSharedPreference.getString("HmWaistUnit", "METRIC"))) {
                        if (Float.parseFloat(et_waist.getText().toString()) < 56 || Float.parseFloat(et_waist.getText().toString()) > 101) {
                        	Utils.showHMErrorDialog(context,getString(R.string.health_input_error_check_reenter));
                            validate = false;
                        }
                    } else {
                        if (Float.parseFloat(et_waist.getText().toString()) < 22 || Float.parseFloat(et_waist.getText().toString()) > 40) {
                        	Utils.showHMErrorDialog(context,getString(R.string.health_input_error_check_reenter));
                            validate = false;
                        }
                    }
                }
            }
        }
        return validate;
    }

	@Override
	public void btnBottomOnclick() {
		if (validateInput()) {
			// Any gender value other than 1 is sent as "FEMALE". Validation rules out 0 before
			// this line, so in practice only 1 and 2 reach here.
			builder.gender = gender == 1 ? "MALE" : "FEMALE";
            // The numbers are parsed again from the fields that validation just checked. Each unit
            // is read from the same preference that chose the label and the range, so value and
            // unit always match.
            builder.height = Float.parseFloat(et_height.getText().toString());
            builder.heightUnit = mSharedPreference.getString("HmHealthUnit", "METRIC");
            builder.weight = Float.parseFloat(et_weight.getText().toString());
            builder.weightUnit = mSharedPreference.getString("HmWeightUnit", "METRIC");
            builder.waistline = Float.parseFloat(et_waist.getText().toString());
            builder.waistlineMeasure = mSharedPreference.getString("HmWaistUnit", "METRIC");
            Intent intent = new Intent(this, HealthDiabetesQuestionsActivity.class);
            // The whole builder is passed as the "builder" extra. The question screen continues
            // from the state gathered here.
            intent.putExtra("builder", builder);
            // Request code 0 is matched in onActivityResult, so that a successful result from the
            // question screen closes this screen as well.
            startActivityForResult(intent, 0);
		}
		
	}

	@Override
	public void setIconAndTitleAndBottombtnName(ImageView iv_card_icon,
			TextView title, Button btn_bottom) {
		// Supplies the title, icon and button text for the shared card layout of the base
		// activity.
		title.setText(getString(R.string.health_management_passbook__card_title_diabetes));
		iv_card_icon.setImageResource(R.drawable.health_management_diabetes_icon);
		btn_bottom.setText(getString(R.string.next));
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Only RESULT_OK finishes this screen. Any other result, such as the user backing
                // out, leaves the form open with its values kept.
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
