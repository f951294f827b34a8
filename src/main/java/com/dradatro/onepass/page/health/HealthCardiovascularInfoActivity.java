/*
 * Collects the inputs for a cardiovascular risk calculation and hands them on to
 * HealthCardiovascularQuestionsActivity. selectedType, read from the launching intent's "type"
 * extra, picks one of two forms: 2 asks for total and HDL cholesterol, and any other value asks
 * for height and weight, while age, gender and systolic pressure are shared by both. onCreate
 * prefills the fields from a profile JSON cached in SharedPreferences, and the two unit
 * preferences decide both the hint labels and the accepted ranges. On the bottom button,
 * validateInput gates filling the shared request builder, which travels to the next screen as an
 * intent extra; a RESULT_OK coming back closes this screen with the same result.
 */
package com.dradatro.onepass.page.health;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dradatro.onepass.network.healthmanagement.HealthProfileApiInterface;
import com.dradatro.onepass.network.healthmanagement.HeartDiseaseRiskApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthCalculateActivity;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

/**
 * Supplies the form, header and bottom-button action through the overridden base class hooks
 * inflateCalculateView, setIconAndTitleAndBottombtnName and btnBottomOnclick.
 */
public class HealthCardiovascularInfoActivity extends AbstractHealthCalculateActivity {
    @Inject
    SharedPreferences mSharedPreference;
    /**
     * Stays 0 until the cached profile or a tap sets it; validateInput rejects 0 without showing a
     * dialog, and btnBottomOnclick maps any value other than 1 to FEMALE.
     */
    private int gender; //1 - MALE, 2-FEMALE
    @Inject
    User user;

    /**
     * Left null when no profile JSON is cached, in which case every field starts empty.
     */
    protected HealthProfileApiInterface.GetHealthProfileRequest.Response healthProfileBean;
    private Button bottomBut;
    /**
     * One builder is kept for the activity's lifetime, so each valid press overwrites the fields
     * set by the previous one before the builder is sent again.
     */
    private HeartDiseaseRiskApiInterface.CalCardiovascularRequest.Builder builder = new HeartDiseaseRiskApiInterface.CalCardiovascularRequest.Builder();
    private LinearLayout lly_hm_male, lly_hm_female;
    private ImageView iv_hm_female, iv_hm_male;
    private EditText et_content_1, et_content_2, et_content_3, et_content_4, et_content_5, et_content_6;
    private TextView tv_hint_3, tv_hint_4;
    /**
     * Taken from the intent with a default of 0; only 2 selects the cholesterol form, and only 1
     * gets the height and weight range checks.
     */
    private int selectedType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view fields used below are assigned in initView, reached through
        // inflateCalculateView, so they must already be bound when super.onCreate returns.
        super.onCreate(savedInstanceState);

        // The key is read exactly as spelled here, so it must match whatever code writes the
        // cached profile.
        String json = mSharedPreference.getString("HEALTHPORFILE", null);
        if (json != null) {
            healthProfileBean = new Gson().fromJson(json, HealthProfileApiInterface.GetHealthProfileRequest.Response.class);
        }
        if (healthProfileBean != null) {
            // Any gender other than exactly "FEMALE", including an empty one, falls to the male
            // branch, so a profile always leaves gender at 1 or 2.
            if (!TextUtils.isEmpty(healthProfileBean.getGender()) && "FEMALE".equals(healthProfileBean.getGender())) {
                // The side that is now selected is made unclickable, matching what the tap
                // listeners in initListener do.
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
            // Zero or negative profile values count as unknown and leave their field empty for the
            // user to fill in.
            if (healthProfileBean.getAge() > 0) {
                et_content_1.setText(String.valueOf(healthProfileBean.getAge()));
            }

            if (healthProfileBean.getSystolic() > 0) {
                // Systolic pressure is truncated for display, so a stored 120.7 shows as "120".
                et_content_2.setText(String.valueOf((int) healthProfileBean.getSystolic()));
            }

            // The height unit preference, defaulting to METRIC when unset, picks between the
            // metric and imperial stored heights, so the prefill matches the unit label set in
            // initView.
            if ("METRIC".equals(mSharedPreference.getString("HmHealthUnit", "METRIC"))) {
                if (healthProfileBean.getHeight() > 0) {
                    et_content_3.setText(String.valueOf(healthProfileBean.getHeight()));
                }
            } else {
                if (healthProfileBean.getImperialHeight() > 0) {
                    et_content_3.setText(String.valueOf(healthProfileBean.getImperialHeight()));
                }
            }


            // The weight preference is read separately from the height one, so height and weight
            // can use different unit systems.
            if ("METRIC".equals(mSharedPreference.getString("HmWeightUnit", "METRIC"))) {
                if (healthProfileBean.getWeight() > 0) {
                    et_content_4.setText(String.valueOf(healthProfileBean.getWeight()));
                }

            } else {
                if (healthProfileBean.getImperialWeight() > 0) {
                    et_content_4.setText(String.valueOf(healthProfileBean.getImperialWeight()));
                }
            }


            if (healthProfileBean.getTotalCholesterol() > 0) {
                et_content_5.setText(String.valueOf(healthProfileBean.getTotalCholesterol()));
            }
            if (healthProfileBean.getHdl() > 0) {
                et_content_6.setText(String.valueOf(healthProfileBean.getHdl()));
            }
        }
    }

    @Override
    public void inflateCalculateView(LayoutInflater layoutInflater, LinearLayout container) {
        // Inflated without a parent and then added, so the container decides the final layout
        // params.
        View cardioVascularView = layoutInflater.inflate(R.layout.activity_health_cardiovascular_info, null);
        container.addView(cardioVascularView);
        // Must be read before initView, which uses it to choose which input group is visible.
        selectedType = getIntent().getIntExtra("type", 0);

        initView(cardioVascularView);
    }

    private void initView(View view) {
        LinearLayout lly_type_health_weight = (LinearLayout) view.findViewById(R.id.lly_type_health_weight);
        LinearLayout lly_type_hdl_chol = (LinearLayout) view.findViewById(R.id.lly_type_hdl_chol);
        lly_hm_male = (LinearLayout) view.findViewById(R.id.lly_hm_male);
        lly_hm_female = (LinearLayout) view.findViewById(R.id.lly_hm_female);
        iv_hm_female = (ImageView) view.findViewById(R.id.iv_hm_female);
        iv_hm_male = (ImageView) view.findViewById(R.id.iv_hm_male);


        et_content_1 = (EditText) view.findViewById(R.id.et_content_1);
        et_content_2 = (EditText) view.findViewById(R.id.et_content_2);
        et_content_3 = (EditText) view.findViewById(R.id.et_content_3);
        et_content_4 = (EditText) view.findViewById(R.id.et_content_4);
        et_content_5 = (EditText) view.findViewById(R.id.et_content_5);
        et_content_6 = (EditText) view.findViewById(R.id.et_content_6);
        tv_hint_3 = (TextView) view.findViewById(R.id.tv_hint_3);
        tv_hint_4 = (TextView) view.findViewById(R.id.tv_hint_4);
        Utils.setPricePoint(et_content_1);
        Utils.setPricePoint(et_content_2);
        Utils.setPricePoint(et_content_3);
        Utils.setPricePoint(et_content_4);
        Utils.setPricePoint(et_content_5);
        Utils.setPricePoint(et_content_6);


        // Type 2 shows the cholesterol fields and hides height and weight; every other value does
        // the reverse, which is also the split btnBottomOnclick uses.
        if (selectedType == 2) {
            lly_type_health_weight.setVisibility(View.GONE);
            lly_type_hdl_chol.setVisibility(View.VISIBLE);

        } else {
            lly_type_health_weight.setVisibility(View.VISIBLE);
            lly_type_hdl_chol.setVisibility(View.GONE);

        }


        // Reads the same preference keys and defaults as onCreate and validateInput, so labels,
        // prefill and range checks all agree on the unit.
        if ("METRIC".equals(mSharedPreference.getString("HmHealthUnit", "METRIC"))) {
            tv_hint_3.setText(R.string.health_cardiovascular_info_cm);

        } else {
            tv_hint_3.setText(R.string.hm_heart_disease__height_unit_inches);

        }


        if ("METRIC".equals(mSharedPreference.getString("HmWeightUnit", "METRIC"))) {
            tv_hint_4.setText(R.string.hm_heart_disease__weight_unit_kilograms);
        } else {
            tv_hint_4.setText(R.string.hm_heart_disease__weight_unit_pounds);

        }


        initListener();

    }

    private void initListener() {
        // Tapping the male option disables it, so repeat taps do nothing, and re-enables the
        // female option; the female listener mirrors this with gender 2.
        lly_hm_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lly_hm_male.setClickable(false);
                lly_hm_female.setClickable(true);
                iv_hm_female.setImageResource(R.drawable.hm_female_sel);
                iv_hm_male.setImageResource(R.drawable.hm_male);
                gender = 1;
            }
        });

        lly_hm_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lly_hm_male.setClickable(true);
                lly_hm_female.setClickable(false);
                iv_hm_female.setImageResource(R.drawable.hm_female);
                iv_hm_male.setImageResource(R.drawable.hm_male_sel);
                gender = 2;

            }
        });
    }


    /**
     * Returns true only when all four fields shown for the current type are empty; gender is not
     * considered.
     */
    private boolean isAllInputFieldEmpty() {
        boolean flag;

        if (selectedType == 2) {
            flag = TextUtils.isEmpty(et_content_1.getText().toString()) &&
                    TextUtils.isEmpty(et_content_2.getText().toString()) &&
                    TextUtils.isEmpty(et_content_5.getText().toString()) &&
                    TextUtils.isEmpty(et_content_6.getText().toString());
        } else {
            flag = TextUtils.isEmpty(et_content_1.getText().toString()) &&
                    TextUtils.isEmpty(et_content_2.getText().toString()) &&
                    TextUtils.isEmpty(et_content_3.getText().toString()) &&
                    TextUtils.isEmpty(et_content_4.getText().toString());
        }

        return flag;
    }


    /**
     * Checks fields top to bottom and stops at the first failure, so at most one error dialog is
     * shown per press.
     */
    private boolean validateInput() {
        boolean input_state = true;

        // No gender chosen fails without a dialog, since there is no field to point the user at.
        if (gender == 0) {
            input_state = false;
        } else if (TextUtils.isEmpty(et_content_1.getText().toString())) {
            input_state = false;
            Utils.showHMErrorDialog(context, getString(R.string.input_error__empty));
        } else if (!Utils.checkOnlyOneDecimalPoint(et_content_1.getText().toString())) {
            input_state = false;
            Utils.showHMErrorDialog(context, getString(R.string.input_error__decimals));
        } else if (TextUtils.isEmpty(et_content_2.getText().toString())) {
            input_state = false;
            Utils.showHMErrorDialog(context, getString(R.string.input_error__empty));
        } else if (!Utils.checkOnlyOneDecimalPoint(et_content_2.getText().toString())) {
            input_state = false;
            Utils.showHMErrorDialog(context, getString(R.string.input_error__decimals));
        } else if (Float.parseFloat(et_content_2.getText().toString()) < 60
                || Float.parseFloat(et_content_2.getText().toString()) > 200) {
            // Systolic must lie within 60 to 200 inclusive, so "59.5" is rejected here while "60"
            // passes.
            input_state = false;
            Utils.showHMErrorDialog(context, getString(R.string.health_input_error_check_reenter));
        } else {
            // Height and weight are only checked for type 1
            if (selectedType == 1) {
                // In this branch each failure returns false at once instead of setting
                // input_state, with the same single-dialog effect.
                if (TextUtils.isEmpty(et_content_3.getText().toString())) {
                    Utils.showHMErrorDialog(context, getString(R.string.input_error__empty));
                    return false;
                }
                if (!Utils.checkOnlyOneDecimalPoint(et_content_3.getText().toString())) {
                    Utils.showHMErrorDialog(context, getString(R.string.input_error__decimals));
                    return false;
                }
                // Metric height must be 120 to 200 and imperial 47 to 78; for example, 80 entered
                // with imperial units is rejected.
                if ("METRIC".equals(mSharedPreference.getString("HmHealthUnit", "METRIC"))) {
                    if (Float.parseFloat(et_content_3.getText().toString()) < 120
                            || Float.parseFloat(et_content_3.getText().toString()) > 200) {
                        Utils.showHMErrorDialog(context, getString(R.string.health_input_error_check_reenter));
                        return false;
                    }
                } else {
                    if (Float.parseFloat(et_content_3.getText().toString()) < 47
                            || Float.parseFloat(et_content_3.getText().toString()) > 78) {
                        Utils.showHMErrorDialog(context, getString(R.string.health_input_error_check_reenter));
                        return false;
                    }
                }
                if (TextUtils.isEmpty(et_content_4.getText().toString())) {
                    Utils.showHMErrorDialog(context, getString(R.string.input_error__empty));
                    return false;
                }
                if (!Utils.checkOnlyOneDecimalPoint(et_content_4.getText().toString())) {
                    Utils.showHMErrorDialog(context, getString(R.string.input_error__decimals));
                    return false;
                }
                // Metric weight must be 36 to 113 and imperial 80 to 250, so 100 is accepted in
                // either unit.
                if ("METRIC".equals(mSharedPreference.getString("HmWeightUnit", "METRIC"))) {
                    if (Float.parseFloat(et_content_4.getText().toString()) < 36
                            || Float.parseFloat(et_content_4.getText().toString()) > 113) {
                        Utils.showHMErrorDialog(context, getString(R.string.health_input_error_check_reenter));
                        return false;
                    }
                } else {
                    if (Float.parseFloat(et_content_4.getText().toString()) < 80
                            || Float.parseFloat(et_content_4.getText().toString()) > 250) {
                        Utils.showHMErrorDialog(context, getString(R.string.health_input_error_check_reenter));
                        return false;
                    }
                }
            }


            // Cholesterol values are only checked for type 2
            if (selectedType == 2) {
                // Total cholesterol must lie within 0.1 to 10.0 inclusive; for example, 10.5 shows
                // the re-enter dialog.
                if (TextUtils.isEmpty(et_content_5.getText().toString())) {
                    input_state = false;
                    Utils.showHMErrorDialog(context, getString(R.string.input_error__empty));
                } else if (!Utils.checkOnlyOneDecimalPoint(et_content_5.getText().toString())) {
                    input_state = false;
                    Utils.showHMErrorDialog(context, getString(R.string.input_error__decimals));
                } else if (Float.parseFloat(et_content_5.getText().toString()) < 0.1
                        || Float.parseFloat(et_content_5.getText().toString()) > 10.0F) {
                    input_state = false;
                    Utils.showHMErrorDialog(context, getString(R.string.health_input_error_check_reenter));
                } else if (TextUtils.isEmpty(et_content_6.getText().toString())) {
                    // HDL is checked only for being present and for the decimals rule, with no
                    // range limit, unlike total cholesterol.
                    input_state = false;
                    Utils.showHMErrorDialog(context, getString(R.string.input_error__empty));
                } else if (!Utils.checkOnlyOneDecimalPoint(et_content_6.getText().toString())) {
                    input_state = false;
                    Utils.showHMErrorDialog(context, getString(R.string.input_error__decimals));
                }
            }
        }

        // Stays true only if no branch above set it to false.
        return input_state;
    }


    @Override
    public void btnBottomOnclick() {
        if (validateInput()) {
            // Age is parsed as a float and truncated, so "45.9" is sent as 45.
            builder.age = (int) Float.parseFloat(et_content_1.getText().toString());
            // Safe to map only after validateInput, which has already rejected gender 0.
            builder.gender = gender == 1 ? "MALE" : "FEMALE";
            builder.systolicBloodPressure = Float.parseFloat(et_content_2.getText().toString());
            // Only the fields for the current form are written, so the builder carries either
            // cholesterol values or height and weight with their units.
            if (selectedType == 2) {
                builder.totalCholesterol = Float.parseFloat(et_content_5.getText().toString());
                builder.hdlCholesterol = Float.parseFloat(et_content_6.getText().toString());

            } else {
                // The raw unit preference strings are sent with the numbers, so the values stay in
                // the units the user typed them in.
                builder.heightUnit = mSharedPreference.getString("HmHealthUnit", "METRIC");
                builder.height = Float.parseFloat(et_content_3.getText().toString());
                builder.weightUnit = mSharedPreference.getString("HmWeightUnit", "METRIC");
                builder.weight = Float.parseFloat(et_content_4.getText().toString());

            }
            Intent intent = new Intent(HealthCardiovascularInfoActivity.this, HealthCardiovascularQuestionsActivity.class);
            intent.putExtra("type", selectedType);
            // Passing the builder as an extra requires its type to be Serializable or Parcelable.
            intent.putExtra("requestBuilder", builder);
            // Request code 0 is the one onActivityResult looks for.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the questions screen reports success, this screen passes RESULT_OK to its own
        // caller and closes; any other outcome keeps it open with the inputs intact for editing.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void setIconAndTitleAndBottombtnName(ImageView imageView, TextView textView, Button button) {
        textView.setText(getString(R.string.health_management_passbook__card_title_heart_disease));
        imageView.setImageResource(R.drawable.health_management_cardiovascular_icon);
        button.setText(getString(R.string.next));
        // A reference to the bottom button is kept in bottomBut once the base class hands it over.
        bottomBut = button;
    }
}
