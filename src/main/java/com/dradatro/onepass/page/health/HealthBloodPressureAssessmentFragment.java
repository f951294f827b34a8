/*
 * Runs a two-stage blood pressure check inside a health tab card. The questionnaire view collects
 * systolic and diastolic readings, onCalculateButtonClicked validates them and sends a calculate
 * request, and CalBloodPressureRequestListener fills the result view and switches to it. From the
 * result view, the save-to-track button sends the displayed readings as a put request dated today,
 * copies them to shared preferences and moves the host's tab host to tab 1. resultViewHolder must
 * already exist when onViewCreated wires that button. The survey progress bar serves as the
 * spinner for both requests.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.abstractclass.RoboViewHolder;
import com.dradatro.onepass.customview.MaskView;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.healthmanagement.BloodPressureApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthFragment;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthTabCardActivity;
import com.dradatro.onepass.util.SharePreferenceUtil;
import com.sinodynamic.onepass.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectView;

public class HealthBloodPressureAssessmentFragment extends AbstractHealthFragment {

    /**
     * Bound in onInflateQuestionnaireView; its progress bar is also the spinner shown while the
     * save request from the result view runs.
     */
    SurveyContentViewHolder surveyViewHolder;
    ResultContentViewHolder resultViewHolder;
    /**
     * Last successful calculate response, assigned in
     * CalBloodPressureRequestListener.onRequestSuccess.
     */
    BloodPressureApiInterface.CalBloodPressureRequest.Response calculateResult;

    /**
     * Color key from the last result, which is also pushed to the host activity through
     * setNewCardColor.
     */
    String CardColor;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base save button is hidden because saving goes through the result view's own button,
        // and onSaveButtonClicked is empty.
        btn_save.setVisibility(View.GONE);

        // Clears both stored readings each time the view is created, so a reader of these keys
        // sees empty strings until the user saves a new result.
        SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "uppervalue", "");
        SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "lowervalue", "");

        resultViewHolder.button_Save_To_Track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                surveyViewHolder.progressbar.setVisibility(View.VISIBLE);
                BloodPressureApiInterface.PutBloodPressureRequest.Builder builder = new BloodPressureApiInterface.PutBloodPressureRequest.Builder();
                // Reads back the whole-number text shown in the result view, so "120" becomes
                // 120.0f; the raw input, which may have had a decimal part, is not used.
                builder.systolic = Float.parseFloat(resultViewHolder.tv_upper_value.getText().toString());
                builder.diastolic = Float.parseFloat(resultViewHolder.tv_lower_value.getText().toString());

                Calendar dateCalendar = Calendar.getInstance();
                Date selectedDate = new Date();
                dateCalendar.setTimeInMillis(selectedDate.getTime());
                // The record is dated with the device's current day in yyyyMMdd, not with a
                // user-chosen date.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(builder.build(getActivity(), formatter.format(dateCalendar.getTime())), "put_blood_pressure", -1L, new PutBloodPressureRequestListener());
                // The preferences and the tab switch run right after the request is queued, not in
                // the success callback, so they happen even if the save later fails.
                SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "uppervalue", resultViewHolder.tv_upper_value.getText().toString());
                SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "lowervalue", resultViewHolder.tv_lower_value.getText().toString());
                ((AbstractHealthTabCardActivity) getActivity()).mTabHost.setCurrentTab(1);
            }
        });

    }

    @Override
    public void resetView() {
        // Only the two input fields are emptied; the result view keeps its texts.
        surveyViewHolder.et_systoclic.setText("");
        surveyViewHolder.et_diastoic.setText("");
    }

    @Override
    public void onSaveButtonClicked() {

    }

    /**
     * Checks both fields without stopping at the first failure, so each invalid field shows its
     * own error. Empty text gets the empty message; otherwise, text rejected by
     * Utils.checkOnlyOneDecimalPoint gets the decimals message. Returns true only if neither field
     * was flagged.
     */
    private boolean validateInput() {
        boolean result = true;
        if (surveyViewHolder.et_systoclic.getText().toString().equals("")) {
            //Error empty
            surveyViewHolder.et_systoclic.setError(getString(R.string.input_error__empty));
            result = false;
        } else {
            if (!Utils.checkOnlyOneDecimalPoint(surveyViewHolder.et_systoclic.getText().toString())) {
                surveyViewHolder.et_systoclic.setError(getString(R.string.input_error__decimals));
                result = false;
            }
        }

        if (surveyViewHolder.et_diastoic.getText().toString().equals("")) {
            //Error empty
            surveyViewHolder.et_diastoic.setError(getString(R.string.input_error__empty));
            result = false;
        } else {
            if (!Utils.checkOnlyOneDecimalPoint(surveyViewHolder.et_diastoic.getText().toString())) {
                surveyViewHolder.et_diastoic.setError(getString(R.string.input_error__decimals));
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onCalculateButtonClicked() {
        if (validateInput()) {
           String systolicString = surveyViewHolder.et_systoclic.getText().toString();
            String diastolicString = surveyViewHolder.et_diastoic.getText().toString();
            if (!systolicString.equals("") && !diastolicString.equals("")) {
                surveyViewHolder.progressbar.setVisibility(View.VISIBLE);
                BloodPressureApiInterface.CalBloodPressureRequest.Builder builder = new BloodPressureApiInterface.CalBloodPressureRequest.Builder();
                // Parsing runs only on text that passed validateInput; unlike the calculate
                // activity, this request sets no ageRange.
                builder.systolic = Float.parseFloat(surveyViewHolder.et_systoclic.getText().toString());
                builder.diastolic = Float.parseFloat(surveyViewHolder.et_diastoic.getText().toString());
                ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(builder.build(getActivity()), "calculate_blood_pressure", -1L, new CalBloodPressureRequestListener());
            }

        }
    }

    @Override
    public void onInflateQuestionnaireView(LinearLayout vg_questionnaire) {
        // The holder is built from this freshly inflated layout before it is attached, so its
        // fields refer to the questionnaire views alone.
        View view = layoutInflater.inflate(R.layout.layout_health_blood_pressure_assessment, null, false);
        surveyViewHolder = new SurveyContentViewHolder(view);
        vg_questionnaire.addView(view);
    }

    @Override
    public void onInflateResultView(LinearLayout vg_result) {
        View view = layoutInflater.inflate(R.layout.layout_health_blood_pressure_assessment_result, null, false);
        // resultViewHolder must be assigned here before onViewCreated attaches the save listener
        // to its button.
        resultViewHolder = new ResultContentViewHolder(view);
        vg_result.addView(view);
    }

    private class CalBloodPressureRequestListener extends AbstractRequestListener<BloodPressureApiInterface.CalBloodPressureRequest.Response> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("BpDebug", "Cal blood pressure Fail");
            // Only the spinner is hidden on failure; the questionnaire keeps its input and the
            // result view is not touched.
            surveyViewHolder.progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(BloodPressureApiInterface.CalBloodPressureRequest.Response result) {
            Log.v("BpDebug", "Cal blood pressure Success");
            calculateResult = result;
            surveyViewHolder.progressbar.setVisibility(View.GONE);
            // The gauge is always drawn half filled, whatever readings come back.
            resultViewHolder.maskView.setMask(R.drawable.health_management_blood_result)
                    .setTopColor(getResources().getColor(com.special.ResideMenu.R.color.white))
                    .setBottomColor(getResources().getColor(com.special.ResideMenu.R.color.light_red))
                    .setFilledPercentage(0.5).draw();
            String str_upper = String.valueOf(result.systolic);
            String str_lower = String.valueOf(result.diastolic);
            // Splits on a literal dot, which must be escaped in the regex, and keeps the whole
            // part. For example, 128.0f gives "128.0" and shows "128", and 128.7f also shows "128"
            // because the value is truncated, not rounded.
            String[] tmp_str_upper = str_upper.split("\\.");
            String[] tmp_str_lower = str_lower.split("\\.");
            resultViewHolder.tv_upper_value.setText(String.valueOf(tmp_str_upper[0]));
            resultViewHolder.tv_lower_value.setText(String.valueOf(tmp_str_lower[0]));

            // The first paragraph becomes the title and the rest are joined with newlines as the
            // description; paragraphs must hold at least one entry, or get(0) throws.
            resultViewHolder.tv_result_title.setText(result.paragraphs.get(0));
            List<String> tmp = result.paragraphs.subList(1, result.paragraphs.size());
            resultViewHolder.tv_result_desc.setText(StringUtils.join(tmp, "\n"));
            ((AbstractHealthTabCardActivity) getActivity()).setNewCardColor(result.color);
            CardColor = result.color;

            //Switch To Result Page
            showAndConfigResult();
        }
    }

    private class PutBloodPressureRequestListener extends AbstractRequestListener<Void> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("BpDebug", "Put Blood Pressure Fail");
            // Only the spinner is reset; the preferences and the tab were already changed when the
            // request was sent.
            surveyViewHolder.progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {
            Log.v("BpDebug", "Put Blood Pressure Success");
            surveyViewHolder.progressbar.setVisibility(View.GONE);

            // The Done button's listener is empty, so tapping it only closes the dialog.
            AlertDialog.Builder b = new AlertDialog.Builder(getContext());
            b.setTitle(getString(R.string.hm__dialog_update_success));
            b.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            b.show();
            // Marks the host activity's result as OK, so whatever started it can tell that a save
            // succeeded.
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    public class SurveyContentViewHolder extends RoboViewHolder {


        @InjectView(R.id.et_systoclic)
        EditText et_systoclic;

        @InjectView(R.id.et_diastoic)
        EditText et_diastoic;

        @InjectView(R.id.progressbar)
        ProgressBar progressbar;

        public SurveyContentViewHolder(View root) {
            super(root);
        }
    }

    public class ResultContentViewHolder extends RoboViewHolder {

        @InjectView(R.id.button_Save_To_Track)
        Button button_Save_To_Track;

        @InjectView(R.id.tv_upper_value)
        TextView tv_upper_value;
        @InjectView(R.id.tv_lower_value)
        TextView tv_lower_value;
        @InjectView(R.id.tv_result_title)
        TextView tv_result_title;
        @InjectView(R.id.tv_result_desc)
        TextView tv_result_desc;

        @InjectView(R.id.maskView)
        MaskView maskView;

        public ResultContentViewHolder(View root) {
            super(root);
        }
    }
}
