/*
 * Collects a cardiovascular risk questionnaire, sends it as a calculation request, shows the
 * returned score on a result card, and on confirmation saves the answers together with that score.
 * resetView reads viewHolder, so onInflateQuestionnaireView must have run before onViewCreated
 * calls it. A measurement spinner chooses between a cholesterol/HDL branch and a height/weight
 * branch, and validateInput, the calculation and the save each follow that same branch. The
 * calculation listener stores the score in points and the colour in CardColor, and the save
 * request reuses that stored points value. Requests go through the host's spice manager, so the
 * host must be an AbstractSpiceActionBarActivity, and the calculation listener also casts it to
 * AbstractHealthTabCardActivity.
 */
package com.dradatro.onepass.page.health;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.abstractclass.RoboViewHolder;
import com.dradatro.onepass.customview.CustomSwitch;
import com.dradatro.onepass.customview.CustomSwitchTwo;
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

public class HealthHeartDiseaseCardiovascularFragment extends AbstractHealthFragment {
    /**
     * Score from the latest successful calculation. It is null until one succeeds, and it is what
     * onSaveButtonClicked copies into the save request.
     */
    Float points;
    /**
     * Colour string from the latest calculation response, the same value handed to the host
     * activity as the new card colour.
     */
    String CardColor;
    SurveyContentViewHolder viewHolder;
    public class SurveyContentViewHolder extends RoboViewHolder {

        @InjectView(R.id.et_age) EditText et_age;
        /**
         * Checked means MALE and unchecked FEMALE in both requests. resetView presets it from the
         * user's stored gender.
         */
        @InjectView(R.id.sw_gender) CustomSwitchTwo sw_gender;
        @InjectView(R.id.et_systolic_blood_pressure) EditText et_systolic_blood_pressure;
        @InjectView(R.id.sw_hypertension) CustomSwitch sw_hypertension;
        /**
         * For both unit switches, checked maps to IMPERIAL and unchecked to METRIC in the
         * requests. resetView unchecks both, so METRIC is the starting state.
         */
        @InjectView(R.id.sp_height_unit) CustomSwitch sp_height_unit;
        @InjectView(R.id.sp_weight_unit) CustomSwitch sp_weight_unit;
        @InjectView(R.id.sw_smoker) CustomSwitch sw_smoker;
        @InjectView(R.id.sw_diabetes) CustomSwitch sw_diabetes;
        /**
         * Position 1 selects the cholesterol and HDL inputs, and any other position selects height
         * and weight, both for validation and for the requests.
         */
        @InjectView(R.id.sp_measurement) Spinner sp_measurement;
        @InjectView(R.id.et_height) EditText et_height;
        @InjectView(R.id.et_weight) EditText et_weight;
        @InjectView(R.id.row_cholesterol_hm_labels)View row_cholesterol_hm_labels;
        @InjectView(R.id.row_cholesterol_hdl_labels)View row_cholesterol_hdl_labels;
        @InjectView(R.id.row_cholesterol_hm_content)View row_cholesterol_hm_content;
        @InjectView(R.id.row_cholesterol_hdl_content)View row_cholesterol_hdl_content;
        @InjectView(R.id.et_cholesterol)EditText et_cholesterol;
        @InjectView(R.id.et_hdl)EditText et_hdl;
        /**
         * Shown while the calculation request runs and hidden by its listener on success or
         * failure.
         */
        @InjectView(R.id.progressbar)ProgressBar progressbar;
        public SurveyContentViewHolder(View root) {
            super(root);
        }
    }

    /**
     * Result card views created in onInflateResultView. Its own progress bar tracks the save
     * request, while the questionnaire's tracks the calculation.
     */
    HeartDiseaseResultViewHolder resultViewHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stores the pair HealthPassbook / HEART_DISEASE_RISK_TOOL in shared preferences through
        // the helper each time the view is created.
        SharePreferenceUtil.saveStringDataToSharePreference(getActivity(),"HealthPassbook","HEART_DISEASE_RISK_TOOL");
        resetView();
    }

    @Override
    public void resetView() {
        // Both listeners are detached before the fields are cleared and attached again at the end,
        // so the reset writes run without the warning handlers. Because each call replaces the
        // listeners, repeated resets never stack handlers.
        viewHolder.et_systolic_blood_pressure.setOnFocusChangeListener(null);
        viewHolder.sw_smoker.setOnCheckedChangeListener(null);
        viewHolder.et_age.setText("");
        // When the user has no gender, the switch keeps its current state. Otherwise only the
        // exact string MALE checks it.
        if(user.getGender()!=null)
        viewHolder.sw_gender.setChecked(user.getGender().equals("MALE"));
        viewHolder.et_systolic_blood_pressure.setText("");
        viewHolder.sw_hypertension.setChecked(false);
        viewHolder.sp_height_unit.setChecked(false);
        viewHolder.sp_weight_unit.setChecked(false);
        viewHolder.sw_smoker.setChecked(false);
        viewHolder.sw_diabetes.setChecked(false);
        // Position 0 makes the height/weight branch the active one for validation and for both
        // requests.
        viewHolder.sp_measurement.setSelection(0);
        viewHolder.et_cholesterol.setText("");
        viewHolder.et_hdl.setText("");
        viewHolder.et_height.setText("");
        viewHolder.et_weight.setText("");
        viewHolder.et_systolic_blood_pressure.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Warn about hypertension once a systolic pressure of 140 or more has been entered
                if (hasFocus == false && !viewHolder.et_systolic_blood_pressure.getText().toString().equals("")  && isAtLeast(viewHolder.et_systolic_blood_pressure.getText().toString(), 140)) {
                    String msg = getString(R.string.hm__hypertension);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.hm__health_reminder));
                    builder.setMessage(msg);
                    // The button only dismisses the dialog. The entered pressure is kept and the
                    // hypertension switch is left unchanged.
                    builder.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.show();
                }
            }
        });
        viewHolder.sw_smoker.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View compoundButton, boolean b) {
                // Only switching to checked shows the reminder, so unchecking shows nothing.
                if(b==true) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.hm__health_reminder));
                    builder.setMessage(getString(R.string.hm__smoking_double_your_risk));
                    builder.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.show();
                }
            }
        });
    }


    @Override
    public void onSaveButtonClicked() {
        // Asks for confirmation first. Nothing is validated or sent unless the positive button is
        // pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.hm__save_confirm));
        builder.setPositiveButton(getString(R.string.common_dialog__yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // On invalid input the questionnaire is shown again with the errors set by
                // validateInput, and no request is sent.
                if (!validateInput()) {
                    showAndConfigQuestionnaire();
                    return;
                }
                resultViewHolder.progressbar.setVisibility(View.VISIBLE);
                // The save date is the device's current date as an eight-digit yyyyMMdd string,
                // passed to build with the activity.
                Date today = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                String date = formatter.format(today);
                HeartDiseaseRiskApiInterface.PutCardiovascularRequest.Builder builder = new HeartDiseaseRiskApiInterface.PutCardiovascularRequest.Builder();
                builder.age = Integer.parseInt(viewHolder.et_age.getText().toString());
                builder.gender = viewHolder.sw_gender.isChecked() ? "MALE" : "FEMALE";
                Log.d("aaaaaaa", "fdfd" + builder.gender);
                builder.systolicBloodPressure = Float.parseFloat(viewHolder.et_systolic_blood_pressure.getText().toString());
                builder.hasHypertension = viewHolder.sw_hypertension.isChecked();
                builder.smoking = viewHolder.sw_smoker.isChecked();
                builder.hasDiabetes = viewHolder.sw_diabetes.isChecked();
                // points comes from the last successful calculation, not from the values read
                // here. Fields edited after calculating are therefore saved with the earlier
                // score, and points is still null if no calculation succeeded.
                builder.points = points;
                // Mirrors the branch chosen in validateInput, so only the fields that passed
                // validation are parsed.
                if (viewHolder.sp_measurement.getSelectedItemPosition() == 1) {
                    builder.totalCholesterol = Float.parseFloat(viewHolder.et_cholesterol.getText().toString());
                    builder.hdlCholesterol = Float.parseFloat(viewHolder.et_hdl.getText().toString());
                } else {
                    builder.height = Float.parseFloat(viewHolder.et_height.getText().toString());
                    builder.heightUnit = viewHolder.sp_height_unit.isChecked() ? "IMPERIAL" : "METRIC";
                    builder.weight = Float.parseFloat(viewHolder.et_weight.getText().toString());
                    builder.weightUnit = viewHolder.sp_weight_unit.isChecked() ? "IMPERIAL" : "METRIC";
                }
                ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(builder.build(getActivity(), date), "put_cardiovascular", -1l, new PutCardiovascularRequestListener());
            }
        });
        // A null listener makes the negative button only dismiss the dialog.
        builder.setNegativeButton(getString(R.string.common_dialog__no), null);
        builder.show();
    }

    @Override
    public void onCalculateButtonClicked() {
        // Nothing is sent when validation fails. validateInput has already marked each bad field.
        if(validateInput() == true) {
            // CalCardiovascularRequestListener hides this again on either outcome.
            viewHolder.progressbar.setVisibility(View.VISIBLE);
            HeartDiseaseRiskApiInterface.CalCardiovascularRequest.Builder builder = new HeartDiseaseRiskApiInterface.CalCardiovascularRequest.Builder();
            builder.age = Integer.parseInt(viewHolder.et_age.getText().toString());
            builder.gender = viewHolder.sw_gender.isChecked() ? "MALE" : "FEMALE";
            builder.systolicBloodPressure = Float.parseFloat(viewHolder.et_systolic_blood_pressure.getText().toString());
            builder.hasHypertension = viewHolder.sw_hypertension.isChecked();
            builder.smoking = viewHolder.sw_smoker.isChecked();
            builder.hasDiabetes = viewHolder.sw_diabetes.isChecked();
            if (viewHolder.sp_measurement.getSelectedItemPosition() == 1) {
                builder.totalCholesterol = Float.parseFloat(viewHolder.et_cholesterol.getText().toString());
                builder.hdlCholesterol = Float.parseFloat(viewHolder.et_hdl.getText().toString());
            } else {
                builder.height = Float.parseFloat(viewHolder.et_height.getText().toString());
                builder.heightUnit = viewHolder.sp_height_unit.isChecked() ? "IMPERIAL" : "METRIC";
                builder.weight = Float.parseFloat(viewHolder.et_weight.getText().toString());
                builder.weightUnit = viewHolder.sp_weight_unit.isChecked() ? "IMPERIAL" : "METRIC";
            }
            Log.d("aaaaaaa", "builder.age :" + builder.age + "  builder.gender :" + builder.gender + " builder.systolicBloodPressure :" + builder.systolicBloodPressure + " builder.hasHypertension :"
                    + builder.hasHypertension + "  builder.smoking :" + builder.smoking + "  builder.hasDiabetes :" + builder.hasDiabetes + "  builder.totalCholesterol :" + builder.totalCholesterol
                    + "  builder.hdlCholesterol :" + builder.hdlCholesterol);
            ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(builder.build(getActivity()), "calculate_cardiovascular", -1l, new CalCardiovascularRequestListener());
        }
    }
    /**
     * Checks every required field of the active branch without stopping at the first failure, so
     * one pass marks all bad fields. Empty text gets the empty error; otherwise
     * Utils.checkOnlyOneDecimalPoint decides whether the decimals error is set. Age is only
     * checked for emptiness. Returns true only when no check failed.
     */
    private boolean validateInput() {
        boolean isValid = true;
        if (viewHolder.et_age.getText().toString().equals("")) {
            viewHolder.et_age.setError(getString(R.string.input_error__empty));
            isValid = false;
        }
        if (viewHolder.et_systolic_blood_pressure.getText().toString().equals("")) {
            viewHolder.et_systolic_blood_pressure.setError(getString(R.string.input_error__empty));
            isValid=false;
        }
        else if(!Utils.checkOnlyOneDecimalPoint(viewHolder.et_systolic_blood_pressure.getText().toString()))
        {
            viewHolder.et_systolic_blood_pressure.setError(getString(R.string.input_error__decimals));
            isValid=false;
        }
        // Only the branch selected on the spinner is validated, so fields in the hidden rows may
        // hold anything.
        if(viewHolder.sp_measurement.getSelectedItemPosition() == 1) {
            if (viewHolder.et_cholesterol.getText().toString().equals("")) {
                viewHolder.et_cholesterol.setError(getString(R.string.input_error__empty));
                isValid = false;
            }
            else if(!Utils.checkOnlyOneDecimalPoint(viewHolder.et_cholesterol.getText().toString()))
            {
                viewHolder.et_cholesterol.setError(getString(R.string.input_error__decimals));
                isValid=false;
            }

            if (viewHolder.et_hdl.getText().toString().equals("")) {
                viewHolder.et_hdl.setError(getString(R.string.input_error__empty));
                isValid = false;
            }
            else if(!Utils.checkOnlyOneDecimalPoint(viewHolder.et_hdl.getText().toString()))
            {
                viewHolder.et_hdl.setError(getString(R.string.input_error__decimals));
                isValid=false;
            }
        }
        else{
            if (viewHolder.et_height.getText().toString().equals("")) {
                viewHolder.et_height.setError(getString(R.string.input_error__empty));
                isValid = false;
            }
            else if(!Utils.checkOnlyOneDecimalPoint(viewHolder.et_height.getText().toString()))
            {
                viewHolder.et_height.setError(getString(R.string.input_error__decimals));
                isValid=false;
            }


            if (viewHolder.et_weight.getText().toString().equals("")) {
                viewHolder.et_weight.setError(getString(R.string.input_error__empty));
                isValid = false;
            }
            else if(!Utils.checkOnlyOneDecimalPoint(viewHolder.et_weight.getText().toString()))
            {
                viewHolder.et_weight.setError(getString(R.string.input_error__decimals));
                isValid=false;
            }
        }
        return isValid;
    }

    /**
     * Parses text as a float and compares it with limit, returning false instead of throwing on
     * unparsable text. For example ("150", 140) gives true, ("139.9", 140) gives false, and
     * ("1.2.3", 140) gives false.
     */
    private static boolean isAtLeast(String text, float limit) {
        try {
            return Float.parseFloat(text) >= limit;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    @Override
    public void onInflateQuestionnaireView(LinearLayout vg_questionnaire) {
        // Inflated without a parent and added to vg_questionnaire at the end. The holder is
        // created before the spinner listener is attached because that listener reads the holder's
        // rows.
        View questionnaireView = layoutInflater.inflate(R.layout.layout_heart_disease_questionnaire_cardiovascular, null, false);
        viewHolder = new SurveyContentViewHolder(questionnaireView);
        viewHolder.sp_measurement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 1 shows both hdl rows and hides both hm rows, and any other position
                // does the reverse. This matches the branch used by validateInput and the request
                // builders.
                if (i == 1) {
                    viewHolder.row_cholesterol_hdl_labels.setVisibility(View.VISIBLE);
                    viewHolder.row_cholesterol_hdl_content.setVisibility(View.VISIBLE);
                    viewHolder.row_cholesterol_hm_content.setVisibility(View.GONE);
                    viewHolder.row_cholesterol_hm_labels.setVisibility(View.GONE);
                } else {
                    viewHolder.row_cholesterol_hdl_labels.setVisibility(View.GONE);
                    viewHolder.row_cholesterol_hdl_content.setVisibility(View.GONE);
                    viewHolder.row_cholesterol_hm_content.setVisibility(View.VISIBLE);
                    viewHolder.row_cholesterol_hm_labels.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        vg_questionnaire.addView(questionnaireView);

    }

    @Override
    public void onInflateResultView(LinearLayout vg_result) {
        View resultView = layoutInflater.inflate(R.layout.layout_health_heart_disease_result,null,false);
        resultViewHolder = new HeartDiseaseResultViewHolder(resultView);
        resultViewHolder.tv_result_title.setText(getString(R.string.hm_heart_disease__cardiovascular_score));

        // Before any calculation the gauge is drawn with a fixed 0.25 fill. setFilledPercentage
        // takes a fraction from 0 to 1, while the label below shows the same value as a
        // percentage.
        resultViewHolder.maskView.setMask(R.drawable.health_management_heart_result_white)
                .setTopColor(getResources().getColor(com.special.ResideMenu.R.color.white))
                .setBottomColor(getResources().getColor(com.special.ResideMenu.R.color.light_red))
                .setFilledPercentage(0.25)
                .draw();

        resultViewHolder.tv_percentage_value.setText("25%");

        vg_result.addView(resultView);
    }

    /**
     * Applies a calculation response to the fragment's views. getContext returns the hosting
     * activity.
     */
    private class CalCardiovascularRequestListener extends AbstractRequestListener<HeartDiseaseRiskApiInterface.CalCardiovascularRequest.Response> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("HealthLog","Cal cardiovascular Fail");
            // On failure only the progress bar changes. points, CardColor and the result card keep
            // their earlier values, and false is returned.
            viewHolder.progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(HeartDiseaseRiskApiInterface.CalCardiovascularRequest.Response result) {
            Log.v("HealthLog","Cal cardiovascular Success");
            // Kept so that a later save request can send it.
            points = result.points;
            viewHolder.progressbar.setVisibility(View.GONE);
            // The gauge fill is the score divided by 100. For example 12.5 points fills 0.125 of
            // the mask, and the label below reads 12.5%.
            resultViewHolder.maskView.setMask(R.drawable.health_management_heart_result_white).setTopColor(getResources().getColor(com.special.ResideMenu.R.color.white))
                    .setBottomColor(getResources().getColor(com.special.ResideMenu.R.color.light_red)).setFilledPercentage(result.points/100.0F).draw();
            resultViewHolder.tv_percentage_value.setText(result.points + "%");
            // The last-saved text is only updated when the response carries a date. That date is
            // parsed as yyyyMMdd and reformatted with the pattern from hm__date_formatter.
            if (result.lastSaved != null)
                resultViewHolder.tv_last_saved_time.setText(String.format("%s: %s", getString(R.string.hm_dashboard__last_updated), getFormatterDate(result.lastSaved, "yyyyMMdd", getString(R.string.hm__date_formatter))));
            Log.d("aaaaaaa","Save cardiovascular Fail2"+result.lastSaved+"  "+new Gson().toJson(result));
            // Start a new line after every sentence-ending mark
            resultViewHolder.tv_result_desc.setText(Strings.join("\n",result.paragraphs).replace(getString(R.string.xiaoshudian),getString(R.string.xiaoshudian)+"\n"));
            ((AbstractHealthTabCardActivity)getActivity()).setNewCardColor(result.color);
            // Holds the same colour that was just passed to the host activity.
            CardColor = result.color;
            // Switches to the result view only after the gauge, label, date and description have
            // all been filled.
            showAndConfigResult();

        }
    }
    /**
     * Applies the save response. Its progress bar is the result card's, the one
     * onSaveButtonClicked shows.
     */
    private class PutCardiovascularRequestListener extends AbstractRequestListener<HeartDiseaseRiskApiInterface.PutCardiovascularRequest.Response> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("HealthLog","Save cardiovascular Fail");
            // On failure only the progress bar changes, and the activity result is left as it was.
            resultViewHolder.progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(HeartDiseaseRiskApiInterface.PutCardiovascularRequest.Response result) {
            Log.v("HealthLog","Save cardiovascular Success");
            resultViewHolder.progressbar.setVisibility(View.GONE);
            // The last-saved label uses today's device date, not a date from the response. It goes
            // through the same yyyyMMdd reformatting as in the calculation listener.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
            String date = sDateFormat.format(new Date());
            resultViewHolder.tv_last_saved_time.setText(String.format("%s: %s", getString(R.string.hm_dashboard__last_updated), getFormatterDate(date, "yyyyMMdd", getString(R.string.hm__date_formatter))));
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.hm__dialog_save_success));
            builder.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.show();
            // Sets RESULT_OK on the host activity, so its caller can tell a save succeeded once
            // that activity finishes.
            getActivity().setResult(Activity.RESULT_OK);

        }
    }
}
