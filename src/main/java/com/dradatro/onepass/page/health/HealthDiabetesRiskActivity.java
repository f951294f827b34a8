/*
 * Collects diabetes-risk answers, sends them to the server to be scored, and shows the score; the
 * user can then save the scored answers. The answers are gender, age band, diabetes type,
 * ethnicity, hypertension treatment, and height, weight and waist, each with a metric or imperial
 * unit. The questionnaire and result panels sit in one layout and are swapped by changing their
 * visibility. The calculate and save requests both go through getSpiceManager, and each has its
 * own listener inner class that hides the progress bar and updates the views. The latest
 * calculation response is kept in calResult, and its points travel with the save, so a save
 * belongs after a successful calculation.
 */
package com.dradatro.onepass.page.health;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.inject.Inject;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractHealthActivity;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.customview.CustomSwitch;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.healthmanagement.DiabetesRiskApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.Strings;

@ContentView(R.layout.activity_health_diabetes_risk)
public class HealthDiabetesRiskActivity extends AbstractHealthActivity {

    @InjectView(R.id.vg_background_container)
    protected View vg_background_container;
    @InjectView(R.id.iv_card_icon)
    ImageView iv_card_icon;
    @InjectView(com.fima.cardsui.R.id.title) TextView tv_title;
    @InjectView(R.id.vg_questionnaire) View vg_questionnaire;
    @InjectView(R.id.vg_questionnaire_buttons) View vg_questionnaire_buttons;

    @InjectView(R.id.vg_result) View vg_result;
    @InjectView(R.id.vg_result_buttons) View vg_result_buttons;
    @InjectView(R.id.tv_source) TextView tv_source;

    //For Gender Selection
    @InjectView(R.id.sw_gender) CustomSwitch sw_gender;

    //For Age Range Selection
    @InjectView(R.id.sp_age_range) Spinner sp_age_range;

    //For Height Section
    @InjectView(R.id.et_height) EditText et_height;
    @InjectView(R.id.sw_height_unit) CustomSwitch sw_height_unit;

    //For Weight Section
    @InjectView(R.id.et_weight) EditText et_weight;
    @InjectView(R.id.sw_weight_unit) CustomSwitch sw_weight_unit;

    //For Waistline Section
    @InjectView(R.id.et_waist) EditText et_waist;
    @InjectView(R.id.sw_waist_unit) CustomSwitch sw_waist_unit;

    //For Ethnicity Selection
    @InjectView(R.id.sp_ethnicity) Spinner sp_ethnicity;

    @InjectView(R.id.sw_treated) CustomSwitch sw_treated;

    @InjectView(R.id.rg_type) RadioGroup rg_type;
    @InjectView(R.id.radio_none) RadioButton radio_none;
    @InjectView(R.id.radio_one) RadioButton radio_one;
    @InjectView(R.id.radio_two) RadioButton radio_two;

    //Result Section
    @InjectView(R.id.point_progress) DonutProgress point_progress;
    @InjectView(R.id.tv_result_title) TextView tv_result_title;
    @InjectView(R.id.tv_result_desc) TextView tv_result_desc;
    @InjectView(R.id.progressbar) ProgressBar progressbar;
    @InjectView(R.id.btn_info) Button btn_info;
    @InjectView(R.id.tv_last_saved_time) TextView tv_last_saved_time;
    @InjectView(R.id.tv_off) public TextView tv_off;
    @InjectView(R.id.tv_on) public TextView tv_on;

    String CardColor;

    /**
     * Day the latest save began, in yyyyMMdd form (eight digits: year, month, day). saveDiabetes
     * writes it and sends it, and PutDiabetesRiskRequestListener reads it back, so the date shown
     * after saving is the one that was sent.
     */
    String newSavedDate = "";

    /**
     * Response of the latest successful calculation, which stays null until one arrives. It is
     * replaced on every success, and saveDiabetes reads its points.
     */
    DiabetesRiskApiInterface.CalDiabetesRiskRequest.Response calResult;
    /**
     * Injected profile, read only by resetView to preselect the gender switch.
     */
    @Inject User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the standard action bar content with a custom layout holding the title and a
        // back button.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);

        TextView mTitleTextView = (TextView) mCustomView.findViewById(com.fima.cardsui.R.id.title);
        ImageButton btn_back = (ImageButton) mCustomView.findViewById(R.id.btn_back);

        mTitleTextView.setFocusable(true);
        mTitleTextView.requestFocus();
        mTitleTextView.setText(getString(R.string.health_management_passbook__title));
        mTitleTextView.setSelected(true);

        actionBar.setCustomView(mCustomView);

        // The custom back button closes the activity instead of returning to the questionnaire
        // panel; onClickBackButton handles that.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // color is not declared in this class, so it comes from AbstractHealthActivity.
        vg_background_container.setBackgroundResource(color);

        tv_title.setText(getString(R.string.health_management_passbook__card_title_diabetes));

        iv_card_icon.setImageResource(R.drawable.health_management_cholesterol_icon);

        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthDiabetesRiskActivity.this, HealthInfoActivity.class);
                intent.putExtra("unit", 4);
                startActivity(intent);
            }
        });

        // Resetting first puts the form in its default state, with the gender taken from the
        // profile, before the questionnaire panel is shown.
        resetView();
        showAndConfigQuestionnaire();
    }

    /**
     * Shows the questionnaire and its buttons and hides the result panel and its buttons.
     * showAndConfigResult does the reverse, so exactly one of the two pairs is visible at a time.
     */
    private void showAndConfigQuestionnaire(){
        vg_questionnaire.setVisibility(View.VISIBLE);
        vg_questionnaire_buttons.setVisibility(View.VISIBLE);
        vg_result.setVisibility(View.GONE);
        vg_result_buttons.setVisibility(View.GONE);
    }

    private void showAndConfigResult(){
        vg_questionnaire.setVisibility(View.GONE);
        vg_questionnaire_buttons.setVisibility(View.GONE);
        vg_result.setVisibility(View.VISIBLE);
        vg_result_buttons.setVisibility(View.VISIBLE);
    }

    /**
     * Checks all three number fields, each independently, so every bad field gets its own error
     * marker in one pass instead of stopping at the first. For example, an empty height and a
     * weight of "1.2.3" are both flagged, and the method returns false. Only text that passes here
     * is later handed to Float.parseFloat.
     */
    private boolean validateInput(){
        boolean isValid = true;
        if(et_height.getText().toString().equals("")){
            et_height.setError(getString(R.string.input_error__empty));
            isValid = false;
        }else if(!Utils.checkOnlyOneDecimalPoint(et_height.getText().toString())){
            et_height.setError(getString(R.string.input_error__decimals));
            isValid = false;
        }

        if(et_weight.getText().toString().equals("")){
            et_weight.setError(getString(R.string.input_error__empty));
            isValid = false;
        }else if(!Utils.checkOnlyOneDecimalPoint(et_weight.getText().toString())){
            et_weight.setError(getString(R.string.input_error__decimals));
            isValid = false;
        }

        if(et_waist.getText().toString().equals("")){
            et_waist.setError(getString(R.string.input_error__empty));
            isValid = false;
        }else if(!Utils.checkOnlyOneDecimalPoint(et_waist.getText().toString())){
            et_waist.setError(getString(R.string.input_error__decimals));
            isValid = false;
        }

        return isValid;
    }

    /**
     * Calculates only when validateInput passes. It shows the progress bar, builds the request
     * from the current form state, and leaves the result handling to
     * CalDiabetesRiskRequestListener.
     */
    public void onClickCalculateButton(View view){
        if(validateInput()) {
            progressbar.setVisibility(View.VISIBLE);
            DiabetesRiskApiInterface.CalDiabetesRiskRequest.Builder builder = new DiabetesRiskApiInterface.CalDiabetesRiskRequest.Builder();
            // A checked gender switch means MALE; unchecked means FEMALE.
            builder.gender = sw_gender.isChecked() ? "MALE" : "FEMALE";
            // If no radio button is checked, getCheckedRadioButtonId returns -1, no case matches,
            // and diabetesType stays at the builder's default. resetView checks radio_none so that
            // one is selected.
            switch (rg_type.getCheckedRadioButtonId()) {
                case R.id.radio_none:
                    builder.diabetesType = "NONE";
                    break;
                case R.id.radio_one:
                    builder.diabetesType = "TYPE_1";
                    break;
                case R.id.radio_two:
                    builder.diabetesType = "TYPE_2";
                    break;
            }
            // Maps the spinner position to the server's age band, in order from 0 to 3. Any other
            // position, including -1 when nothing is selected, falls back to the youngest band.
            switch (sp_age_range.getSelectedItemPosition()) {
                case 0:
                    builder.diabetesAgeRange = "AGE_45_OR_YOUNGER";
                    break;
                case 1:
                    builder.diabetesAgeRange = "AGE_50_59";
                    break;
                case 2:
                    builder.diabetesAgeRange = "AGE_60_69";
                    break;
                case 3:
                    builder.diabetesAgeRange = "AGE_70_OR_OLDER";
                    break;
                default:
                    builder.diabetesAgeRange = "AGE_45_OR_YOUNGER";
                    break;
            }
            // Position 0 is WHITE_EUROPEAN and position 1 is OTHER_ETHNIC_GROUP; any other
            // position falls back to WHITE_EUROPEAN.
            switch (sp_ethnicity.getSelectedItemPosition()) {
                case 0:
                    builder.ethnicity = "WHITE_EUROPEAN";
                    break;
                case 1:
                    builder.ethnicity = "OTHER_ETHNIC_GROUP";
                    break;
                default:
                    builder.ethnicity = "WHITE_EUROPEAN";
                    break;
            }
            builder.height = Float.parseFloat(et_height.getText().toString());
            // Each unit switch maps the same way: checked is IMPERIAL and unchecked is METRIC. The
            // number is sent as typed, without conversion.
            builder.heightUnit = sw_height_unit.isChecked() ? "IMPERIAL" : "METRIC";
            builder.weight = Float.parseFloat(et_weight.getText().toString());
            builder.weightUnit = sw_weight_unit.isChecked() ? "IMPERIAL" : "METRIC";
            builder.waistline = Float.parseFloat(et_waist.getText().toString());
            builder.waistlineMeasure = sw_waist_unit.isChecked() ? "IMPERIAL" : "METRIC";
            // The treatment switch is sent as the hasHypertension flag.
            builder.hasHypertension = sw_treated.isChecked();

            // Runs the request under the key "calculate_diabetes", and the listener receives the
            // outcome.
            getSpiceManager().execute(builder.build(this), "calculate_diabetes", -1L, new CalDiabetesRiskRequestListener());
        }
    }

    public void onRadioButtonClicked(View view) {
    }

    /**
     * Clears the answers but leaves the visible panel unchanged.
     */
    public void onClickResetButton(View view){
        resetView();
    }
    private void resetView(){
        radio_none.setChecked(true);
        // The switch is set from the profile only when a gender is stored there; otherwise it
        // keeps its current position.
        if(user.getGender() != null){
            sw_gender.setChecked(user.getGender().equals("MALE"));
        }
        et_height.setText("");
        // Unchecked unit switches mean METRIC, so a reset returns every measurement to metric.
        sw_height_unit.setChecked(false);
        et_weight.setText("");
        sw_weight_unit.setChecked(false);
        et_waist.setText("");
        sw_waist_unit.setChecked(false);
        sw_treated.setChecked(false);
        // Position 0 maps to AGE_45_OR_YOUNGER and WHITE_EUROPEAN in the request mapping.
        sp_age_range.setSelection(0);
        sp_ethnicity.setSelection(0);
    }

    /**
     * Returns to the questionnaire with the answers kept, so the user can edit them and calculate
     * again.
     */
    public void onClickBackButton(View view){
        showAndConfigQuestionnaire();
    }

    /**
     * Asks for confirmation first; only the positive button calls saveDiabetes, and the negative
     * button just closes the dialog.
     */
    public void onClickSaveButton(View view){
        AlertDialog.Builder alert_builder = new AlertDialog.Builder(this);
        alert_builder.setTitle(HealthDiabetesRiskActivity.this.getString(R.string.hm__save_confirm));
        alert_builder.setPositiveButton(getString(R.string.common_dialog__yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                saveDiabetes();
            }
        });
        alert_builder.setNegativeButton(getString(R.string.common_dialog__no), null);
        alert_builder.show();
    }

    /**
     * Rebuilds the answers from the current form, adds the points from the last calculation, and
     * sends them with today's date. PutDiabetesRiskRequestListener handles the outcome.
     */
    public void saveDiabetes(){
        progressbar.setVisibility(View.VISIBLE);

        Date date = new Date() ;
        // Uses the device's default time zone, so the stored day is the local calendar day.
        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMdd" ) ;
        newSavedDate = dateFormat.format(date);

        // Gender, type, age and ethnicity are mapped exactly as in onClickCalculateButton. Both
        // copies must change together, or the saved record will differ from the one that was
        // scored.
        DiabetesRiskApiInterface.PutDiabetesRiskRequest.Builder builder = new DiabetesRiskApiInterface.PutDiabetesRiskRequest.Builder();
        builder.gender = sw_gender.isChecked() ? "MALE" : "FEMALE";
        switch (rg_type.getCheckedRadioButtonId()) {
            case R.id.radio_none:
                builder.diabetesType = "NONE";
                break;
            case R.id.radio_one:
                builder.diabetesType = "TYPE_1";
                break;
            case R.id.radio_two:
                builder.diabetesType = "TYPE_2";
                break;
        }
        switch (sp_age_range.getSelectedItemPosition()) {
            case 0:
                builder.diabetesAgeRange = "AGE_45_OR_YOUNGER";
                break;
            case 1:
                builder.diabetesAgeRange = "AGE_50_59";
                break;
            case 2:
                builder.diabetesAgeRange = "AGE_60_69";
                break;
            case 3:
                builder.diabetesAgeRange = "AGE_70_OR_OLDER";
                break;
            default:
                builder.diabetesAgeRange = "AGE_45_OR_YOUNGER";
                break;
        }
        switch (sp_ethnicity.getSelectedItemPosition()) {
            case 0:
                builder.ethnicity = "WHITE_EUROPEAN";
                break;
            case 1:
                builder.ethnicity = "OTHER_ETHNIC_GROUP";
                break;
            default:
                builder.ethnicity = "WHITE_EUROPEAN";
                break;
        }
        builder.height = Float.parseFloat(et_height.getText().toString());
        builder.heightUnit = sw_height_unit.isChecked()?"IMPERIAL":"METRIC";
        builder.weight = Float.parseFloat(et_weight.getText().toString());
        builder.weightUnit = sw_weight_unit.isChecked()?"IMPERIAL":"METRIC";
        builder.waistline = Float.parseFloat(et_waist.getText().toString());
        builder.waistlineMeasure = sw_waist_unit.isChecked()?"IMPERIAL":"METRIC";
        builder.hasHypertension = sw_treated.isChecked();

        // The saved points come from the server's last calculation, not from the form, so they
        // match the answers only if nothing was edited after calculating.
        builder.points=calResult.points;

        // The request is built with newSavedDate and keyed "put_diabetes".
        getSpiceManager().execute(builder.build(this, newSavedDate), "put_diabetes", -1L, new PutDiabetesRiskRequestListener());
    }

    /**
     * Handles the calculate response on behalf of the activity. getContext returns the enclosing
     * activity, which is used as its Context.
     */
    private class CalDiabetesRiskRequestListener extends AbstractRequestListener<DiabetesRiskApiInterface.CalDiabetesRiskRequest.Response> {
        @Override
        public Context getContext() {
            return HealthDiabetesRiskActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Rowan", "Cal diabetes Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(DiabetesRiskApiInterface.CalDiabetesRiskRequest.Response result) {
            Log.v("Rowan", "Cal diabetes Success");
            progressbar.setVisibility(View.GONE);
            // Kept so that a later save can send these points.
            calResult = result;

            // The score is shown as plain text; for example, 12 points gives "12".
            tv_source.setText(""+result.points);
            // The ring follows the colour, as on the result screen: GREEN 33, YELLOW 67, RED 100.
            point_progress.setProgress("GREEN".equals(result.color) ? 33 : "YELLOW".equals(result.color) ? 67 : "RED".equals(result.color) ? 100 : 0);
            // First paragraph is the title, the rest form the description
            tv_result_title.setText(result.paragraphs.get(0));
            // result.paragraphs needs at least one entry, or get(0) above throws. The copy lets
            // the title be removed for the description without changing the list held in
            // calResult. For example, ["Low risk", "Stay active", "Recheck yearly"] gives the
            // title "Low risk" and the description "Stay active\nRecheck yearly".
            ArrayList<String> descArr = new ArrayList<>(result.paragraphs);
            descArr.remove(0);
            tv_result_desc.setText(Strings.join("\n", descArr));

            // The last-saved line is rewritten only when the server reports a saved date;
            // otherwise the previous text stays. The date is passed with its yyyyMMdd source
            // pattern and the display pattern from resources.
            if (result.lastSaved != null) {
                tv_last_saved_time.setText(String.format("%s: %s", getString(R.string.hm_dashboard__last_updated),
                        getFormatterDate(result.lastSaved, "yyyyMMdd", getString(R.string.hm__date_formatter))));
            }

            // Calculation only calls setNewCardColor; setNewColorAsDefaultCardColor is called only
            // after a successful save. The result panel is shown once all its views are filled.
            setNewCardColor(result.color);
            showAndConfigResult();
        }
    }

    /**
     * Handles the save response; on success it updates the card colour, the last-saved line and
     * the caller's result.
     */
    private class PutDiabetesRiskRequestListener extends AbstractRequestListener<DiabetesRiskApiInterface.PutDiabetesRiskRequest.Response> {
        @Override
        public Context getContext() {
            return HealthDiabetesRiskActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Rowan", "Put diabetes Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(DiabetesRiskApiInterface.PutDiabetesRiskRequest.Response response) {
            Log.v("Rowan", "Put diabetes Success");
            progressbar.setVisibility(View.GONE);
            // The saved date comes from newSavedDate rather than the response, so it is the day
            // the save began.
            setNewColorAsDefaultCardColor();
            tv_last_saved_time.setText(String.format("%s: %s",
                    getString(R.string.hm_dashboard__last_updated),
                    getFormatterDate(newSavedDate, "yyyyMMdd", getString(R.string.hm__date_formatter))));

            // An informational dialog; its done listener is empty, so pressing it only closes the
            // dialog.
            AlertDialog.Builder alert_builder = new AlertDialog.Builder(getContext());
            alert_builder.setTitle(HealthDiabetesRiskActivity.this.getString(R.string.hm__dialog_save_success));
            alert_builder.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alert_builder.show();

            // Tells the activity that started this one that a record was saved; the result is
            // delivered once this activity finishes.
            setResult(RESULT_OK);

        }
    }
}
