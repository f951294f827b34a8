/*
 * Runs the obesity self-assessment tab. The user enters height, weight and waist, each with a unit
 * switch, and sets a gender switch. Calculate validates all three fields and sends a
 * calculate_obesity request; on success the result view is filled from the inputs and the
 * response, and the card color is pushed to the host activity. Save asks for confirmation, then
 * checks only the waist and sends a put_obesity_assessment request with today's date, the waist,
 * its unit and the points kept from the last calculation. resetView runs from onViewCreated and
 * uses surveyViewHolder, so onInflateQuestionnaireView must have run before it.
 */
package com.dradatro.onepass.page.health;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.abstractclass.RoboViewHolder;
import com.dradatro.onepass.customview.CustomSwitch;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.healthmanagement.ObesityApiInterface;
import com.dradatro.onepass.network.healthmanagement.ObesityApiInterface.CalObesityRequest;
import com.dradatro.onepass.network.healthmanagement.ObesityApiInterface.PutAssessmentRequest;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthFragment;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthTabCardActivity;
import com.sinodynamic.onepass.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectView;

public class HealthObesityAssessmentFragment extends AbstractHealthFragment {

    /**
     * Created in onInflateQuestionnaireView, and every handler and listener below reads it, so it
     * must exist before any button or request callback fires.
     */
    SurveyContentViewHolder surveyViewHolder;
    ResultContentViewHolder resultViewHolder;

    /**
     * Holds the latest successful calculation response, and it is null until one arrives. The save
     * handler reads its points, so saving requires a successful calculation first.
     */
    ObesityApiInterface.CalObesityRequest.Response assessmentResult;

    /**
     * Color of the most recent calculation result, which is also passed to the host activity
     * through setNewCardColor.
     */
    String CardColor;

    /**
     * Holds the yyyyMMdd date of the latest save attempt. It is set just before the request is
     * sent so the success listener can show it as the last-updated time.
     */
    String newSavedDate="";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resetView();
    }
    @Override
    public void resetView() {
        // A checked gender switch means MALE, which matches the mapping in
        // onCalculateButtonClicked. A null gender leaves the switch as it was.
        if (user.getGender() != null){
            surveyViewHolder.sw_gender.setChecked(user.getGender().equals("MALE"));
        }
        surveyViewHolder.et_height.setText("");
        surveyViewHolder.et_weight.setText("");
        surveyViewHolder.et_waist.setText("");
        // An unchecked unit switch maps to METRIC in both requests, so every reset returns to
        // metric units.
        surveyViewHolder.sw_height_unit.setChecked(false);
        surveyViewHolder.sw_weight_unit.setChecked(false);
        surveyViewHolder.sw_waist_unit.setChecked(false);

    }

    @Override
    public void onSaveButtonClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.hm__save_confirm));

        builder.setPositiveButton(getString(R.string.common_dialog__yes), new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String waist = surveyViewHolder.et_waist.getText().toString();
                // Only the waist is checked here because the save request sends only the waist and
                // the stored points. On error the questionnaire is shown again so the field's
                // error mark can be seen.
                if (waist.equals("")) {
                    surveyViewHolder.et_waist.setError(getString(R.string.input_error__empty));
                    showAndConfigQuestionnaire();
                    return;
                }
                if (!Utils.checkOnlyOneDecimalPoint(waist)) {
                    surveyViewHolder.et_waist.setError(getString(R.string.input_error__decimals));
                    showAndConfigQuestionnaire();
                    return;
                }
                // Either listener callback hides the progress bar again, on success or on failure.
                surveyViewHolder.progressbar.setVisibility(View.VISIBLE);

                PutAssessmentRequest.Builder builder = new PutAssessmentRequest.Builder();

                Date currentDate = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                // Both values are formatted from the same currentDate, so the label shown after
                // success matches the date that was sent.
                newSavedDate = sdf.format(currentDate);
                builder.date = sdf.format(currentDate);
                builder.waist = Float.parseFloat(surveyViewHolder.et_waist.getText().toString());
                builder.waistUnit = surveyViewHolder.sw_waist_unit.isChecked() ? "IMPERIAL" : "METRIC";
                // The BMI that is saved comes from the last calculation, not from the current
                // height and weight fields, so edits made after calculating are not reflected.
                builder.bmi = assessmentResult.points;

                Log.d("aaaaaaa",assessmentResult.points+"");

                ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager()
                        .execute(builder.build(getActivity()), "put_obesity_assessment", -1L, new PutAssessmentRequestListener());
            }
        });

        // The negative button has no listener and only dismisses the dialog.
        builder.setNegativeButton(getString(R.string.common_dialog__no),(DialogInterface.OnClickListener)null);
        builder.show();
    }

    @Override
    public void onCalculateButtonClicked() {
        String height = surveyViewHolder.et_height.getText().toString();
        String weight = surveyViewHolder.et_weight.getText().toString();
        String waist = surveyViewHolder.et_waist.getText().toString();

        // validateInput marks every failing field before it returns, so the request is sent only
        // when all three fields pass.
        if(validateInput()) {
            surveyViewHolder.progressbar.setVisibility(View.VISIBLE);

            CalObesityRequest.Builder builder = new CalObesityRequest.Builder();
            // Each switch maps checked to the first value and unchecked to the second, for example
            // checked gender gives MALE and an unchecked height unit gives METRIC.
            builder.gender = surveyViewHolder.sw_gender.isChecked() ? "MALE" : "FEMALE";
            builder.height = Float.parseFloat(surveyViewHolder.et_height.getText().toString());
            builder.heightUnit = surveyViewHolder.sw_height_unit.isChecked() ? "IMPERIAL" : "METRIC";
            builder.weight = Float.parseFloat(surveyViewHolder.et_weight.getText().toString());
            builder.weightUnit = surveyViewHolder.sw_weight_unit.isChecked() ? "IMPERIAL" : "METRIC";
            builder.waist = Float.parseFloat(surveyViewHolder.et_waist.getText().toString());
            builder.waistUnit = surveyViewHolder.sw_waist_unit.isChecked() ? "IMPERIAL" : "METRIC";

            ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager()
                    .execute(builder.build(getActivity()), "calculate_obesity", -1L, new CalObesityRequestListener());
        }
    }

    /**
     * Checks all three fields instead of stopping at the first failure, so every error shows at
     * once. Each field is tested for emptiness before the decimal check. For example, an empty
     * height and a weight of "1.2.3" get two errors and the method returns false.
     */
    private boolean validateInput() {
        boolean returnValue = true;
        String height = surveyViewHolder.et_height.getText().toString();
        String weight = surveyViewHolder.et_weight.getText().toString();
        String waist = surveyViewHolder.et_waist.getText().toString();
        if (height.equals("")) {
            surveyViewHolder.et_height.setError(getString(R.string.input_error__empty));
            returnValue = false;
        }
        else if (!Utils.checkOnlyOneDecimalPoint(surveyViewHolder.et_height.getText().toString())) {
            surveyViewHolder.et_height.setError(getString(R.string.input_error__decimals));
            returnValue = false;
        }

        if (weight.equals("")) {
            surveyViewHolder.et_weight.setError(getString(R.string.input_error__empty));
            returnValue = false;
        }
        else if (!Utils.checkOnlyOneDecimalPoint(surveyViewHolder.et_weight.getText().toString())) {
            surveyViewHolder.et_weight.setError(getString(R.string.input_error__decimals));
            returnValue = false;
        }

        if (waist.equals("")) {
            surveyViewHolder.et_waist.setError(getString(R.string.input_error__empty));
            returnValue = false;
        }
        else if (!Utils.checkOnlyOneDecimalPoint(surveyViewHolder.et_waist.getText().toString())) {
            surveyViewHolder.et_waist.setError(getString(R.string.input_error__decimals));
            returnValue = false;
        }
        return returnValue;
    }

    @Override
    public void onInflateQuestionnaireView(LinearLayout vg_questionnaire) {
        // The view is inflated without attaching it and then added to the container, so the holder
        // binds to the inflated layout root.
        View view = layoutInflater.inflate(R.layout.layout_obesity_assessment, null, false);
        surveyViewHolder = new SurveyContentViewHolder(view);
        vg_questionnaire.addView(view);
    }

    @Override
    public void onInflateResultView(LinearLayout vg_result) {
        View view = layoutInflater.inflate(R.layout.layout_health_obesity_assessment_result, null, false);
        resultViewHolder = new ResultContentViewHolder(view);
        vg_result.addView(view);
    }

    public class SurveyContentViewHolder extends RoboViewHolder {
        @InjectView(R.id.et_height)
        EditText et_height;
        @InjectView(R.id.et_weight)
        EditText et_weight;
        @InjectView(R.id.et_waist)
        EditText et_waist;

        @InjectView(R.id.sw_gender)
        CustomSwitch sw_gender;
        @InjectView(R.id.sw_height_unit)
        CustomSwitch sw_height_unit;
        @InjectView(R.id.sw_weight_unit)
        CustomSwitch sw_weight_unit;
        @InjectView(R.id.sw_waist_unit)
        CustomSwitch sw_waist_unit;

        @InjectView(R.id.progressbar)
        ProgressBar progressbar;

        public SurveyContentViewHolder(View root) {
            super(root);
        }

        /**
         * Returns the switch's current on or off label, which the result view shows as the unit
         * text next to each value.
         */
        public String getSwitchSelectedString(CustomSwitch switcher){
            return switcher.isChecked() ? switcher.getTextOn() : switcher.getTextOff();
        }
    }
    public class ResultContentViewHolder extends RoboViewHolder {
        @InjectView(R.id.tv_last_saved_time)
        TextView tv_last_saved_time;

        @InjectView(R.id.tv_mass_value)
        TextView tv_mass_value;
        @InjectView(R.id.tv_mass_unit)
        TextView tv_mass_unit;

        @InjectView(R.id.tv_height_value)
        TextView tv_height_value;
        @InjectView(R.id.tv_height_unit)
        TextView tv_height_unit;

        @InjectView(R.id.tv_bmi_value)
        TextView tv_bmi_value;

        @InjectView(R.id.tv_waist_value)
        TextView tv_waist_value;
        @InjectView(R.id.tv_waist_unit)
        TextView tv_waist_unit;

        @InjectView(R.id.tv_result_desc)
        TextView tv_result_desc;


        public ResultContentViewHolder(View root) {
            super(root);
        }
    }

    /**
     * Receives the calculate_obesity response, or its failure, and turns it into the result view.
     */
    private class CalObesityRequestListener extends AbstractRequestListener<CalObesityRequest.Response> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("HealthDebug", "Cal obesity Fail");
            surveyViewHolder.progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(CalObesityRequest.Response result) {
            Log.v("HealthDebug", "Cal obesity Success");

            // This is stored before the view is filled, so a later Save uses these points.
            assessmentResult = result;

            surveyViewHolder.progressbar.setVisibility(View.GONE);

            // When lastSaved is null, the label keeps whatever text it had before.
            if (result.lastSaved != null){
                resultViewHolder.tv_last_saved_time.setText(String.format("%s: %s",
                        getString(R.string.hm_dashboard__last_updated),
                        getFormatterDate(result.lastSaved, "yyyyMMdd", getString(R.string.hm__date_formatter))));
            }
            Log.d("ddddd",result.lastSaved+" ");

            // Mass, height and waist echo the text the user typed, with the switch labels as
            // units. Only the BMI value and the description come from the response.
            resultViewHolder.tv_mass_value.setText(surveyViewHolder.et_weight.getText().toString());
            resultViewHolder.tv_mass_unit.setText(surveyViewHolder.getSwitchSelectedString(surveyViewHolder.sw_weight_unit));
            resultViewHolder.tv_height_value.setText(surveyViewHolder.et_height.getText().toString());
            resultViewHolder.tv_height_unit.setText(surveyViewHolder.getSwitchSelectedString(surveyViewHolder.sw_height_unit));
            resultViewHolder.tv_bmi_value.setText(String.valueOf(result.points));
            resultViewHolder.tv_waist_value.setText(surveyViewHolder.et_waist.getText().toString());
            resultViewHolder.tv_waist_unit.setText(surveyViewHolder.getSwitchSelectedString(surveyViewHolder.sw_waist_unit));
            // Each paragraph of the response becomes its own line in the description.
            resultViewHolder.tv_result_desc.setText(
                    StringUtils.join(result.paragraphs,"\n"));
            Log.d("aaaaaaa",StringUtils.join(result.paragraphs,"\n"));
            //Update card color in Activity
            ((AbstractHealthTabCardActivity)getActivity()).setNewCardColor(result.color);
            CardColor = result.color;
            // Switches to the result view only after every field in it has been filled.
            showAndConfigResult();
        }

    }

    /**
     * Handles the put_obesity_assessment response by refreshing the last-saved label and
     * confirming the save to the user.
     */
    private class PutAssessmentRequestListener extends AbstractRequestListener<PutAssessmentRequest.Response> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("HealthDebug", "Save assessment Fail");
            surveyViewHolder.progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(PutAssessmentRequest.Response result) {
            Log.v("HealthDebug", "Save assessment Success");
            surveyViewHolder.progressbar.setVisibility(View.GONE);
            // Uses the locally recorded newSavedDate rather than any date from the response.
            resultViewHolder.tv_last_saved_time.setText(String.format("%s: %s",
                    getString(R.string.hm_dashboard__last_updated),
                    getFormatterDate(newSavedDate, "yyyyMMdd", getString(R.string.hm__date_formatter))));
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.hm__dialog_save_success));
            // The Done button does nothing beyond the dialog's own dismissal.
            builder.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();


        }
    }
}
