/*
 * Lets the user enter up to seven blood glucose readings for one day, send them to a glucose
 * calculation request, and open a result screen with the outcome. On creation it may prefill the
 * day and one reading from a glucose list item passed in the intent, then fills any reading that
 * is positive in a health profile stored as JSON in shared preferences. inflateCalculateView binds
 * the fields and the date button. btnBottomOnclick validates the input, then builds and runs the
 * request. The nested listener forwards the response, the stored request builder and the chosen
 * day to HealthGluCoseSaveResultActivity. onActivityResult applies a day picked in
 * MultiDatePickerDialogActivity.
 */
package com.dradatro.onepass.page.health;

import android.content.Context;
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
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.healthmanagement.GlucoseThisWeekObject;
import com.dradatro.onepass.network.healthmanagement.GlucoseApiInterface;
import com.dradatro.onepass.network.healthmanagement.HealthProfileApiInterface;
import com.dradatro.onepass.page.common.MultiDatePickerDialogActivity;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthCalculateActivity;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class HealthGluCoseCalculateActivity extends AbstractHealthCalculateActivity {

    /**
     * 血糖提交的时间
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("");
    /**
     * Replaced in onCreate with the compact day pattern that list items use and that is sent on to
     * the result screen.
     */
    private SimpleDateFormat formatterForSave = new SimpleDateFormat("");
    /**
     * The day offered to the picker and shown on the button. It starts as the current moment and
     * changes only when the picker returns a non-empty selection.
     */
    private Date selectedDate = new Date();
    /**
     * 从血糖列表点上来的情况
     */
    private String dateTime = null;
    /***
     * 日期选择器
     */
    private Button btn_date_picker;
    private EditText et_before_breakfast;//早餐前
    private EditText et_after_breakfast;//早餐后
    private EditText et_before_lunch;//中餐前
    private EditText et_after_lunch;//中餐后
    private EditText et_before_dinner;//晚餐前
    private EditText et_after_dinner;//晚餐后
    private EditText et_before_bed;//睡前

    /**
     * Kept as a field because the success listener sends this same builder to the result screen
     * after the request returns.
     */
    private GlucoseApiInterface.CalGlucoseRequest.Builder builder;

    @Inject
    SharedPreferences mSharedPreference;
    @Inject
    User user;

    /**
     * The request code that onActivityResult matches to recognise the picker's reply.
     */
    private static final int REQUEST_DATE_PICKER = 1072;

    /**
     * The profile read from shared preferences in onCreate. It stays null when nothing is stored
     * under the key.
     */
    protected HealthProfileApiInterface.GetHealthProfileRequest.Response healthProfileBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The code below uses btn_date_picker, formatter and the EditText fields, so
        // inflateCalculateView must already have bound them by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        formatterForSave = new SimpleDateFormat("yyyyMMdd");
        String stringHealthProfileJson = mSharedPreference.getString("HEALTHPORFILE", null);
        if (stringHealthProfileJson != null) {
            // Only parsed when a value is stored. Otherwise healthProfileBean stays null and the
            // prefill block below is skipped.
            healthProfileBean = new Gson().fromJson(stringHealthProfileJson,
                    HealthProfileApiInterface.GetHealthProfileRequest.Response.class);
        }
        //如果是从血糖列表的item过来的,加载当前item项所代表的日期
        Serializable dataS = getIntent().getSerializableExtra("glucose_data");
        // The extra is cast without a type check, so any non-null glucose_data extra must be a
        // GlucoseThisWeekObject.Data.
        GlucoseThisWeekObject.Data data = null;
        if (dataS != null) {
            data = (GlucoseThisWeekObject.Data) dataS;
        }
        if (data != null) {
            dateTime = data.localDate;
            try {
                // The stored day is turned from yyyyMMdd into the display pattern. If parsing
                // fails, the exception skips this line and the next, so the button keeps today's
                // date and stays clickable, and no reading is filled.
                btn_date_picker.setText(formatter.format(formatterForSave.parse(dateTime)));
                // Stops the user from opening the picker, so the day stays the list item's day.
                btn_date_picker.setClickable(false);
                // The type must match one of these English labels exactly. Any other type fills no
                // field, but the date is still locked.
                if (data.type.equals("Before breakfast")) {
                    et_before_breakfast.setText(data.value);
                } else if (data.type.equals("After breakfast")) {

                    et_after_breakfast.setText(data.value);

                } else if (data.type.equals("Before lunch")) {

                    et_before_lunch.setText(data.value);

                } else if (data.type.equals("After lunch")) {

                    et_after_lunch.setText(data.value);

                } else if (data.type.equals("Before dinner")) {
                    et_before_dinner.setText(data.value);
                } else if (data.type.equals("After dinner")) {
                    et_after_dinner.setText(data.value);
                } else if (data.type.equals("Before bed")) {
                    et_before_bed.setText(data.value);

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // This runs after the list item prefill, so a positive profile value for the same slot
        // replaces the list item's value. Values of zero or below leave the field as it was.
        if (healthProfileBean != null) {
            if (healthProfileBean.getGlucoseBeforeBreakfast() > 0) {
                et_before_breakfast.setText(String.valueOf(healthProfileBean.getGlucoseBeforeBreakfast()));

            }
            if (healthProfileBean.getGlucoseAfterBreakfast() > 0) {
                et_after_breakfast.setText(String.valueOf(healthProfileBean.getGlucoseAfterBreakfast()));

            }
            if (healthProfileBean.getGlucoseBeforeLunch() > 0) {
                et_before_lunch.setText(String.valueOf(healthProfileBean.getGlucoseBeforeLunch()));

            }
            if (healthProfileBean.getGlucoseAfterLunch() > 0) {
                et_after_lunch.setText(String.valueOf(healthProfileBean.getGlucoseAfterLunch()));

            }
            if (healthProfileBean.getGlucoseBeforeDinner() > 0) {
                et_before_dinner.setText(String.valueOf(healthProfileBean.getGlucoseBeforeDinner()));

            }
            if (healthProfileBean.getGlucoseAfterDinner() > 0) {
                et_after_dinner.setText(String.valueOf(healthProfileBean.getGlucoseAfterDinner()));

            }
            if (healthProfileBean.getGlucoseBeforeBed() > 0) {
                et_before_bed.setText(String.valueOf(healthProfileBean.getGlucoseBeforeBed()));

            }
        }
    }

    @Override
    public void inflateCalculateView(LayoutInflater layoutInflater, LinearLayout rr_calculate_container) {
        // Inflated with no parent and then added by hand to the container that the base class
        // supplies.
        View calculateContainer = layoutInflater.inflate(R.layout.contentview_glucose_calculate, null);
        rr_calculate_container.addView(calculateContainer);

        btn_date_picker = (Button) calculateContainer.findViewById(R.id.btn_date_picker);
        et_before_breakfast = (EditText) calculateContainer.findViewById(R.id.et_before_breakfast);
        et_after_breakfast = (EditText) calculateContainer.findViewById(R.id.et_after_breakfast);
        et_before_lunch = (EditText) calculateContainer.findViewById(R.id.et_before_lunch);
        et_after_lunch = (EditText) calculateContainer.findViewById(R.id.et_after_lunch);
        et_before_dinner = (EditText) calculateContainer.findViewById(R.id.et_before_dinner);
        et_after_dinner = (EditText) calculateContainer.findViewById(R.id.et_after_dinner);
        et_before_bed = (EditText) calculateContainer.findViewById(R.id.et_before_bed);

        // Each of the seven reading fields is passed through the same helper, so all of them are
        // set up the same way.
        Utils.setPricePoint(et_before_breakfast);
        Utils.setPricePoint(et_after_breakfast);
        Utils.setPricePoint(et_before_lunch);
        Utils.setPricePoint(et_after_lunch);
        Utils.setPricePoint(et_before_dinner);
        Utils.setPricePoint(et_after_dinner);
        Utils.setPricePoint(et_before_bed);

        // This locale-dependent pattern is used for both showing and parsing the button text. The
        // success listener parses that text back, so the two must stay in step.
        formatter = new SimpleDateFormat(getString(R.string.hm__date_formatter));

        btn_date_picker.setText(formatter.format(selectedDate));
        btn_date_picker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The picker gets the current day as a one-element JSON list and single-selection
                // mode, and its reply comes back through onActivityResult with
                // REQUEST_DATE_PICKER.
                Intent i = new Intent(context, MultiDatePickerDialogActivity.class);
                ArrayList<Date> dates = new ArrayList<Date>();
                dates.add(selectedDate);
                i.putExtra("selectedDatesJSON", new Gson().toJson(dates));
                i.putExtra("isSingleSelection", true);
                i.putExtra("title", getString(R.string.health_management__title_date));

                startActivityForResult(i, REQUEST_DATE_PICKER);
            }
        });
    }

    @Override
    public void btnBottomOnclick() {
        // Nothing is sent when validation fails. validateInput has already shown the error dialog.
        if (validateInput()) {
            // The progress bar is hidden again by both listener callbacks.
            progressbar.setVisibility(View.VISIBLE);
            // Readings are added in a fixed order from breakfast to bedtime. Empty fields are
            // skipped, so the list holds between one and seven entries. For example, filling only
            // the before-lunch and before-bed fields gives two entries, BEFORE_LUNCH and
            // BEFORE_BED.
            ArrayList<GlucoseApiInterface.CalGlucoseRequest.Builder.GlucoseTypeAndLevel> glucoseTypeAndLevels = new ArrayList<GlucoseApiInterface.CalGlucoseRequest.Builder.GlucoseTypeAndLevel>();

            if (!TextUtils.isEmpty(et_before_breakfast.getText().toString())) {
                GlucoseApiInterface.CalGlucoseRequest.Builder.GlucoseTypeAndLevel resulet = new GlucoseApiInterface.CalGlucoseRequest.Builder.GlucoseTypeAndLevel();
                // Validation has already checked that this value lies in 2 to 15.
                resulet.level = Float.parseFloat(et_before_breakfast.getText().toString());
                resulet.type = "BEFORE_BREAKFAST";
                glucoseTypeAndLevels.add(resulet);
            }
            if (!TextUtils.isEmpty(et_after_breakfast.getText().toString())) {
                GlucoseApiInterface.CalGlucoseRequest.Builder.GlucoseTypeAndLevel resulet = new GlucoseApiInterface.CalGlucoseRequest.Builder.GlucoseTypeAndLevel();
                resulet.level = Float.parseFloat(et_after_breakfast.getText().toString());
                resulet.type = "AFTER_BREAKFAST";
                glucoseTypeAndLevels.add(resulet);
            }
            if (!TextUtils.isEmpty(et_before_lunch.getText().toString())) {
                GlucoseApiInterface.CalGlucoseRequest.Builder.GlucoseTypeAndLevel resulet = new GlucoseApiInterface.CalGlucoseRequest.Builder.GlucoseTypeAndLevel();
                resulet.level = Float.parseFloat(et_before_lunch.getText().toString());
                resulet.type = "BEFORE_LUNCH";
                glucoseTypeAndLevels.add(resulet);
            }
            if (!TextUtils.isEmpty(et_after_lunch.getText().toString())) {
                GlucoseApiInterface.CalGlucoseRequest.Builder.GlucoseTypeAndLevel resulet = new GlucoseApiInterface.CalGlucoseRequest.Builder.GlucoseTypeAndLevel();
                resulet.level = Float.parseFloat(et_after_lunch.getText().toString());
                resulet.type = "AFTER_LUNCH";
                glucoseTypeAndLevels.add(resulet);
            }
            if (!TextUtils.isEmpty(et_before_dinner.getText().toString())) {
                GlucoseApiInterface.CalGlucoseRequest.Builder.GlucoseTypeAndLevel resulet = new GlucoseApiInterface.CalGlucoseRequest.Builder.GlucoseTypeAndLevel();
                resulet.level = Float.parseFloat(et_before_dinner.getText().toString());
                resulet.type = "BEFORE_DINNER";
                glucoseTypeAndLevels.add(resulet);
            }
            if (!TextUtils.isEmpty(et_after_dinner.getText().toString())) {
                GlucoseApiInterface.CalGlucoseRequest.Builder.GlucoseTypeAndLevel resulet = new GlucoseApiInterface.CalGlucoseRequest.Builder.GlucoseTypeAndLevel();
                resulet.level = Float.parseFloat(et_after_dinner.getText().toString());
                resulet.type = "AFTER_DINNER";
                glucoseTypeAndLevels.add(resulet);
            }
            if (!TextUtils.isEmpty(et_before_bed.getText().toString())) {
                GlucoseApiInterface.CalGlucoseRequest.Builder.GlucoseTypeAndLevel resulet = new GlucoseApiInterface.CalGlucoseRequest.Builder.GlucoseTypeAndLevel();
                resulet.level = Float.parseFloat(et_before_bed.getText().toString());
                resulet.type = "BEFORE_BED";
                glucoseTypeAndLevels.add(resulet);
            }
            // Replaces any builder from an earlier tap. A late success callback therefore forwards
            // the builder from the latest submission.
            builder = new GlucoseApiInterface.CalGlucoseRequest.Builder(glucoseTypeAndLevels);

            // The request runs with the key cal_glucose, and its result goes to
            // CalGlucoseRequestListener.
            getSpiceManager().execute(builder.build(this), "cal_glucose", -1L,
                    new CalGlucoseRequestListener());
        }
    }

    @Override
    public void setIconAndTitleAndBottombtnName(ImageView iv_card_icon, TextView title, Button btn_bottom) {
        // Fills the shared card header and bottom button that the base class owns.
        title.setText(R.string.hm_dashboard_bg);
        btn_bottom.setText(getString(R.string.healthmanager_calculate));
        iv_card_icon.setImageResource(R.drawable.hm_dia_type_1);
    }

    /**
     * checking the validation of the data typed by user
     */
    private boolean validateInput() {
        boolean valid = true;
        // All seven fields must be empty for this branch, so a single filled field moves on to the
        // range checks.
        if (TextUtils.isEmpty(et_before_breakfast.getText().toString()) && TextUtils.isEmpty(et_after_breakfast.getText().toString()) && TextUtils.isEmpty(et_before_lunch.getText().toString()) && TextUtils.isEmpty(et_after_lunch.getText().toString()) && TextUtils.isEmpty(et_before_dinner.getText().toString()) && TextUtils.isEmpty(et_after_dinner.getText().toString()) && TextUtils.isEmpty(et_before_bed.getText().toString())) {
            Utils.showHMErrorDialog(context, getString(R.string.input_error__empty));
            valid = false;
        } else if (!TextUtils.isEmpty(et_before_breakfast.getText().toString()) && (Float.parseFloat(et_before_breakfast.getText().toString()) < 2 || Float.parseFloat(et_before_breakfast.getText().toString()) > 15)) {
            Utils.showHMErrorDialog(context, getString(R.string.health_input_error_check_reenter));
            valid = false;
        } else if (!TextUtils.isEmpty(et_after_breakfast.getText().toString()) && (Float.parseFloat(et_after_breakfast.getText().toString()) < 2 || Float.parseFloat(et_after_breakfast.getText().toString()) > 15)) {
            Utils.showHMErrorDialog(context, getString(R.string.health_input_error_check_reenter));
            valid = false;
        } else if (!TextUtils.isEmpty(et_before_lunch.getText().toString()) && (Float.parseFloat(et_before_lunch.getText().toString()) < 2 || Float.parseFloat(et_before_lunch.getText().toString()) > 15)) {
            Utils.showHMErrorDialog(context, getString(R.string.health_input_error_check_reenter));
            valid = false;
        } else if (!TextUtils.isEmpty(et_after_lunch.getText().toString()) && (Float.parseFloat(et_after_lunch.getText().toString()) < 2 || Float.parseFloat(et_after_lunch.getText().toString()) > 15)) {
            Utils.showHMErrorDialog(context, getString(R.string.health_input_error_check_reenter));
            valid = false;
        } else if (!TextUtils.isEmpty(et_before_dinner.getText().toString()) && (Float.parseFloat(et_before_dinner.getText().toString()) < 2 || Float.parseFloat(et_before_dinner.getText().toString()) > 15)) {
            Utils.showHMErrorDialog(context, getString(R.string.health_input_error_check_reenter));
            valid = false;
        } else if (!TextUtils.isEmpty(et_after_dinner.getText().toString()) && (Float.parseFloat(et_after_dinner.getText().toString()) < 2 || Float.parseFloat(et_after_dinner.getText().toString()) > 15)) {
            Utils.showHMErrorDialog(context, getString(R.string.health_input_error_check_reenter));
            valid = false;
        } else if (!TextUtils.isEmpty(et_before_bed.getText().toString()) && (Float.parseFloat(et_before_bed.getText().toString()) < 2 || Float.parseFloat(et_before_bed.getText().toString()) > 15)) {
            Utils.showHMErrorDialog(context, getString(R.string.health_input_error_check_reenter));
            valid = false;
        }
        return valid;
    }

    /**
     * Handles the outcome of the calculation request. Both callbacks hide the progress bar before
     * doing anything else.
     */
    private class CalGlucoseRequestListener extends AbstractRequestListener<GlucoseApiInterface.CalGlucoseRequest.Response> {

        @Override
        public Context getContext() {
            return HealthGluCoseCalculateActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(GlucoseApiInterface.CalGlucoseRequest.Response response) {
            progressbar.setVisibility(View.GONE);
            Intent intent = new Intent(HealthGluCoseCalculateActivity.this, HealthGluCoseSaveResultActivity.class);
            intent.putExtra("response", response);
            intent.putExtra("request", builder);
            try {
                // The day is found again by parsing the button's display text rather than from
                // selectedDate. This keeps a day locked from a list item. For example, a button
                // showing the display form of a day is sent on as its eight-digit yyyyMMdd form.
                // If parsing fails, the time extra is left out, but the result screen still opens.
                intent.putExtra("time",
                        formatterForSave.format(formatter.parse(btn_date_picker.getText().toString())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker's reply is handled, and only when the user confirmed. A cancel leaves
        // the date unchanged.
        if (requestCode == REQUEST_DATE_PICKER && resultCode == android.app.Activity.RESULT_OK) {
            // The picker sends its selection back as a JSON array of dates under the same key used
            // for the request.
            ArrayList<Date> dates = new ArrayList<Date>(Arrays.asList(new Gson().fromJson(data.getStringExtra("selectedDatesJSON"), Date[].class)));
            // Only the first date is used, which matches single-selection mode. An empty array
            // keeps the previous selectedDate.
            if (dates.size() > 0) {
                selectedDate = dates.get(0);
            }
            // Refreshes the button even when the selection was empty, so the button always shows
            // selectedDate.
            btn_date_picker.setText(formatter.format(selectedDate));

        }
    }
}
