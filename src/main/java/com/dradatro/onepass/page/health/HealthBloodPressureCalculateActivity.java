/*
 * Collects a blood pressure reading, an age group and a date, asks the server to assess them and
 * hands the response to HealthBloodPressureSaveResultActivity. inflateCalculateView builds the
 * form and wires the age-group and date-picker handlers; onCreate then prefills the readings from
 * an optional intent extra and, if a health profile is cached in shared preferences, from that
 * profile, which also preselects the age group. ageRange is the key sent to the server, while
 * stringAgeRange is the representative age passed to validation, and the age-group handlers set
 * both together. The chosen date is shown on the button, and the success callback parses that
 * label back into yyyyMMdd.
 */
package com.dradatro.onepass.page.health;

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
import com.dradatro.onepass.model.general.AgeRangeObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.healthmanagement.GenerThisWeekObject;
import com.dradatro.onepass.network.healthmanagement.BloodPressureApiInterface;
import com.dradatro.onepass.network.healthmanagement.HealthProfileApiInterface;
import com.dradatro.onepass.page.common.MultiDatePickerDialogActivity;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthCalculateActivity;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class HealthBloodPressureCalculateActivity extends AbstractHealthCalculateActivity {
    /**
     * Request code matched in onActivityResult to recognise the date picker's reply.
     */
    private static final int REQUEST_DATE_PICKER = 1073;
    /**
     * Display pattern taken from resources; it both writes the button label and parses it back in
     * the success callback, so the two uses depend on the same pattern.
     */
    private SimpleDateFormat formatter;
    private SimpleDateFormat formatterForSave;
    /**
     * Defaults to now, so the label shows today until the picker returns a date.
     */
    private Date selectedDate = new Date();
    private EditText et_systolic, et_diastolic;
    @Inject
    SharedPreferences mSharedPreference;
    private ImageView iv_child, iv_adult, iv_older;
    private LinearLayout iv_child_container, iv_adult_container, iv_elder_container;
    /**
     * Server-side age group key. It defaults to AGE_36_55, with stringAgeRange at 20, until a
     * profile or a tap changes them.
     */
    private String ageRange = "AGE_36_55";
    private String stringHealthProfileJson;
    private String dateTime = null;
    /**
     * Representative age for Utils.validateInput: 20, 40 or 60 for the three groups. After profile
     * loading it can instead hold the parsed upper bound when that bound is below 15.
     */
    private int stringAgeRange = 20;
    /**
     * Non-null only once a cached profile has been parsed; btnBottomOnclick does nothing while it
     * is null.
     */
    private HealthProfileApiInterface.GetHealthProfileRequest.Response responseHealthProfileRequest = null;

    Button btn_date_picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When present, the extra's value is split as "systolic/diastolic", so "120/80" gives
        // "120" and "80". The EditTexts must already be assigned by inflateCalculateView at this
        // point.
        GenerThisWeekObject.Data blood_press_data = (GenerThisWeekObject.Data) getIntent().getSerializableExtra("blood_press_data");
        if (blood_press_data != null) {
            String[] bloodValue = blood_press_data.value.split("/");
            if (bloodValue[0] != null) {
                et_systolic.setText(bloodValue[0]);
            }
            if (bloodValue[1] != null) {
                et_diastolic.setText(bloodValue[1]);
            }
            dateTime = blood_press_data.localDate;
        }
        // Profile loading runs after the extra, so nonzero profile readings overwrite the values
        // taken from the extra.
        getDataFromSharePreference();
        getDataFromHealthProfile();

    }

    private void getDataFromSharePreference(){
        stringHealthProfileJson = mSharedPreference.getString("HEALTHPORFILE", null);
    }

    private void getDataFromHealthProfile(){
        if (stringHealthProfileJson != null) {
            responseHealthProfileRequest = new Gson().fromJson(stringHealthProfileJson, HealthProfileApiInterface.GetHealthProfileRequest.Response.class);
            AgeRangeObject.List ageRangeOptions = new Gson().fromJson(mSharedPreference.getString("PREF_AGE_RANGE_OPTIONS", ""), AgeRangeObject.List.class);
            // Looks up the label for the user's age range id and parses the part after the dash as
            // the upper bound. For example, a label "36 - 55" gives 55, which lands in the 36 to
            // 55 branch and becomes AGE_36_55 with a representative age of 40.
            stringAgeRange =Integer.parseInt(AgeRangeObject.getLabelById(ageRangeOptions, user.getAgeRangeId()).split("-")[1].trim());
            // Below 15, all three icons get their _sel drawable; ageRange keeps its previous value
            // and stringAgeRange keeps the parsed bound.
            if (stringAgeRange < 15) {
                iv_child.setBackgroundResource(R.drawable.hm_bp_child_sel);
                iv_adult.setBackgroundResource(R.drawable.hm_bp_adult_sel);
                iv_older.setBackgroundResource(R.drawable.hm_bp_elder_sel);
            } else if (stringAgeRange >= 15 && stringAgeRange <= 35) {
                ageRange = "AGE_15_35";
                stringAgeRange = 20;
                iv_child.setBackgroundResource(R.drawable.hm_bp_child);
                iv_adult.setBackgroundResource(R.drawable.hm_bp_adult_sel);
                iv_older.setBackgroundResource(R.drawable.hm_bp_elder_sel);
            } else if (stringAgeRange >= 36 && stringAgeRange <= 55) {
                iv_child.setBackgroundResource(R.drawable.hm_bp_child_sel);
                iv_adult.setBackgroundResource(R.drawable.hm_bp_adult);
                iv_older.setBackgroundResource(R.drawable.hm_bp_elder_sel);
                ageRange = "AGE_36_55";
                stringAgeRange = 40;
            } else {
                iv_child.setBackgroundResource(R.drawable.hm_bp_child_sel);
                iv_adult.setBackgroundResource(R.drawable.hm_bp_adult_sel);
                iv_older.setBackgroundResource(R.drawable.hm_bp_elder);
                ageRange = "AGE_56_ABOVE";
                stringAgeRange = 60;
            }
            if (responseHealthProfileRequest.systolic!=0){
                // The int cast truncates, so 118.9 shows as "118"; zero counts as no stored value
                // and leaves the field as it was.
                et_systolic.setText(""+(int)responseHealthProfileRequest.systolic);
            }
            if (responseHealthProfileRequest.diastolic!=0){
                et_diastolic.setText(""+(int)responseHealthProfileRequest.diastolic);
            }
        }
    }

    @Override
    public void inflateCalculateView(LayoutInflater layoutInflater, LinearLayout rr_calculate_container) {
        final View view = layoutInflater.inflate(R.layout.contentview_healthcalculate, null);
        et_systolic = (EditText) view.findViewById(R.id.et_systolic);
        et_diastolic = (EditText) view.findViewById(R.id.et_diastolic);
        iv_child = (ImageView) view.findViewById(R.id.iv_child);
        iv_adult = (ImageView) view.findViewById(R.id.iv_adult);
        iv_older = (ImageView) view.findViewById(R.id.iv_elder);

        iv_child_container = (LinearLayout) view.findViewById(R.id.iv_child_container);
        iv_adult_container = (LinearLayout) view.findViewById(R.id.iv_adult_container);
        iv_elder_container = (LinearLayout) view.findViewById(R.id.iv_elder_container);

        btn_date_picker = (Button) view.findViewById(R.id.btn_date_picker);
        // Created here because the button label set further down needs it as soon as the view is
        // built.
        formatter = new SimpleDateFormat(getString(R.string.hm__date_formatter));
        formatterForSave = new SimpleDateFormat("yyyyMMdd");

        // This container selects AGE_15_35 with age 20. The unsuffixed drawable marks the chosen
        // group and the _sel drawables mark the others, the same convention the profile branches
        // use.
        iv_child_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ageRange = "AGE_15_35";
                stringAgeRange = 20;
                iv_child.setBackgroundResource(R.drawable.hm_bp_child);
                iv_adult.setBackgroundResource(R.drawable.hm_bp_adult_sel);
                iv_older.setBackgroundResource(R.drawable.hm_bp_elder_sel);
            }
        });
        iv_adult_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_child.setBackgroundResource(R.drawable.hm_bp_child_sel);
                iv_adult.setBackgroundResource(R.drawable.hm_bp_adult);
                iv_older.setBackgroundResource(R.drawable.hm_bp_elder_sel);
                ageRange = "AGE_36_55";
                stringAgeRange = 40;
            }
        });
        iv_elder_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_child.setBackgroundResource(R.drawable.hm_bp_child_sel);
                iv_adult.setBackgroundResource(R.drawable.hm_bp_adult_sel);
                iv_older.setBackgroundResource(R.drawable.hm_bp_elder);
                ageRange = "AGE_56_ABOVE";
                stringAgeRange = 60;

            }
        });
        btn_date_picker.setText(formatter.format(selectedDate));
        btn_date_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current date as a one-element JSON list with single selection on;
                // onActivityResult reads the same key back.
                Intent i = new Intent(context, MultiDatePickerDialogActivity.class);
                ArrayList<Date> date_list = new ArrayList<>();
                date_list.add(selectedDate);
                i.putExtra("selectedDatesJSON", (new Gson()).toJson(date_list));
                i.putExtra("isSingleSelection", true);
                i.putExtra("title", getString(R.string.health_management__title_date));
                startActivityForResult(i, REQUEST_DATE_PICKER);
            }
        });
        rr_calculate_container.addView(view);
    }

    @Override
    public void btnBottomOnclick() {
        // Calculation requires a parsed health profile; without one, the tap is ignored with no
        // message.
        if (responseHealthProfileRequest != null) {
            // Receives both fields, the representative age, the three rule messages, and the empty
            // and decimals messages; the request is built only when it returns true.
            if (Utils.validateInput(context, et_systolic, et_diastolic, stringAgeRange, getString(R.string.hm_bp_error_message_rule_one),

                    getString(R.string.hm_bp_error_message_rule_two), getString(R.string.hm_bp_error_message_rule_three), getString(R.string.input_error__empty), getString(R.string.input_error__decimals))) {

                progressbar.setVisibility(View.VISIBLE);
                BloodPressureApiInterface.CalBloodPressureRequest.Builder builder = new BloodPressureApiInterface.CalBloodPressureRequest.Builder();
                builder.systolic = Float.parseFloat(et_systolic.getText().toString());
                builder.diastolic = Float.parseFloat(et_diastolic.getText().toString());
                // ageRange goes to the server with the readings; the date is not part of this
                // request and travels only in the intent extra on success.
                builder.ageRange = ageRange;
                getSpiceManager().execute(builder.build(context), "calculate_blood_pressure", -1L, new CalBloodPressureRequestListener());
            }
        }
    }

    @Override
    public void setIconAndTitleAndBottombtnName(ImageView iv_card_icon, TextView title, Button bt_bottom) {
        title.setText(getString(R.string.health_management_passbook__card_title_blood_pressure));
        iv_card_icon.setImageResource(R.drawable.health_management_blood_icon);
        bt_bottom.setText(getString(R.string.healthmanager_calculate));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DATE_PICKER && resultCode == RESULT_OK) {
            // An empty array leaves selectedDate unchanged, but the label is still rewritten from
            // it.
            Date[] selectedDateArray = new Gson().fromJson(data.getStringExtra("selectedDatesJSON"), Date[].class);
            ArrayList<Date> mResultDateList = new ArrayList<>(Arrays.asList(selectedDateArray));
            if (mResultDateList.size() > 0) {
                selectedDate = mResultDateList.get(0);
            }
            btn_date_picker.setText(formatter.format(selectedDate));
        }
    }

    private class CalBloodPressureRequestListener extends AbstractRequestListener<BloodPressureApiInterface.CalBloodPressureRequest.Response> {

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("BpDebug", "Cal blood pressure Fail");
            // Only the spinner is hidden on failure; the form keeps its values for another try.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(BloodPressureApiInterface.CalBloodPressureRequest.Response result) {
            Log.v("BpDebug", new Gson().toJson(result));
            progressbar.setVisibility(View.GONE);
            Intent intent = new Intent(HealthBloodPressureCalculateActivity.this, HealthBloodPressureSaveResultActivity.class);
            Bundle bundle = new Bundle();
            // The response travels as a Serializable inside a nested bundle: extra "result" holds
            // a Bundle whose "serializable" key is the response.
            bundle.putSerializable("serializable", result);
            intent.putExtra("result", bundle);
            try {
                // Round-trips the label: it is parsed with the display formatter and rewritten as
                // yyyyMMdd. If parsing fails, the "time" extra is left out and the result activity
                // still starts.
                intent.putExtra("time", formatterForSave.format(formatter.parse(btn_date_picker.getText().toString())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            startActivity(intent);
        }
    }
}
