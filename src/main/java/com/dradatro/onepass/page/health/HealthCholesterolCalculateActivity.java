/*
 * An Android screen that collects up to four lipid readings (LDL, HDL, triglycerides, total
 * cholesterol) and a measurement date, then asks the server to calculate a result. The fields are
 * prefilled first from an optional record in the launching intent and then from a health profile
 * JSON cached in shared preferences. When the bottom button is pressed, the input is validated,
 * each non-empty field becomes one typed level in a request, and a successful response opens the
 * save-result screen with the raw texts and the picked date. The edit texts, date button and
 * formatters are created in inflateCalculateView, which must run before onCreate's prefill and
 * before any click or result callback uses them.
 */
package com.dradatro.onepass.page.health;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dradatro.onepass.model.healthmanagement.CholesterolCaculateResultObject;
import com.dradatro.onepass.model.healthmanagement.GenerThisWeekObject;
import com.dradatro.onepass.network.healthmanagement.CholesterolApiInterface.CalculateCholesterolRequest;
import com.dradatro.onepass.network.healthmanagement.CholesterolApiInterface.CalculateCholesterolRequest.Builder.CholesterolTypeAndLevel;
import com.dradatro.onepass.network.healthmanagement.HealthProfileApiInterface;
import com.dradatro.onepass.page.common.MultiDatePickerDialogActivity;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthCalculateActivity;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class HealthCholesterolCalculateActivity extends AbstractHealthCalculateActivity {

    /**
     * <p/>
     * components
     */
    private EditText et_ldl, et_hdl, et_triglycerides, et_cholesterol;
    Button btn_date_picker;

    /**
     * others
     */
    private String stringHealthProfileJson;
    /**
     * Request code for the date picker; onActivityResult only acts on results that carry this
     * code.
     */
    private static final int REQUEST_DATE_PICKER = 1074;
    /**
     * formatter renders and parses the button's date text using the pattern from a string
     * resource, and formatterForSave writes the same date as yyyyMMdd.
     */
    private SimpleDateFormat formatter, formatterForSave;
    /**
     * Starts as the current moment and is replaced only by a date returned from the picker.
     */
    private Date selectedDate = new Date();
    private String dateTime = null;

    @Inject
    SharedPreferences mSharedPreference;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //optional record passed in by the calling activity to prefill one field
        GenerThisWeekObject.Data bim_data = (GenerThisWeekObject.Data) getIntent().getSerializableExtra("cholesterol_data");


        // Only the one field whose type matches the record is filled, and an unrecognised type
        // fills nothing.
        if (bim_data != null) {
            dateTime = bim_data.localDate;
            if (bim_data.type.equals("LDL"))
                et_ldl.setText(bim_data.value);
            else if (bim_data.type.equals("HDL"))
                et_hdl.setText(bim_data.value);
            else if (bim_data.type.equals("TRIGLYCERIDES"))
                et_triglycerides.setText(bim_data.value);
            else if (bim_data.type.equals("CHOLESTEROL"))
                et_cholesterol.setText(bim_data.value);

        }

        // Must run before getDataFromHealthProfile, which reads the JSON string loaded here.
        // Because the profile is applied second, a non-zero profile value overwrites the intent
        // value: an intent LDL of 3.2 with a profile ldl of 2.5 leaves 2.5 in the field.
        getDataFromSharePreference();
        getDataFromHealthProfile();

    }


    /**
     * <p/>
     * get the stored health profile json from share preference
     */
    private void getDataFromSharePreference() {

        // Yields null when nothing is stored under the key, and the profile step then does
        // nothing.
        stringHealthProfileJson = mSharedPreference.getString("HEALTHPORFILE", null);

    }


    /**
     * get data from health profile
     */
    private void getDataFromHealthProfile() {

        if (stringHealthProfileJson != null) {

            HealthProfileApiInterface.GetHealthProfileRequest.Response responseHealthProfileRequest = new Gson().fromJson(stringHealthProfileJson, HealthProfileApiInterface.GetHealthProfileRequest.Response.class);

            // Zero is treated as unset, so a stored 0 leaves the field untouched and keeps any
            // value from the intent.
            if (responseHealthProfileRequest.hdl != 0)
                et_hdl.setText(responseHealthProfileRequest.hdl + "");

            if (responseHealthProfileRequest.ldl != 0)
                et_ldl.setText(responseHealthProfileRequest.ldl + "");


            if (responseHealthProfileRequest.totalCholesterol != 0)
                et_cholesterol.setText(responseHealthProfileRequest.totalCholesterol + "");

            if (responseHealthProfileRequest.triglycerides != 0)
                et_triglycerides.setText(responseHealthProfileRequest.triglycerides + "");

        }

    }


    /**
     * Returns false and shows one dialog at the first problem found. Checks run in the order LDL,
     * total cholesterol, triglycerides, then HDL, and empty fields are skipped.
     */
    private boolean validateInput() {

        boolean state = true;

        //check that if the editText is empty
        if (TextUtils.isEmpty(et_ldl.getText().toString())
                && TextUtils.isEmpty(et_hdl.getText().toString())
                && TextUtils.isEmpty(et_triglycerides.getText().toString())
                && TextUtils.isEmpty(et_cholesterol.getText().toString())) {


            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.input_error__empty));
            builder.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //do nothing
                }
            });
            builder.show();

            state = false;
        } else {

            //check that ldl value is in the valid range or not
            if (!TextUtils.isEmpty(et_ldl.getText().toString())) {
                // Accepts 0.1 to 10.0 inclusive: "10.0" passes, while "10.1" and "0.05" are
                // rejected. The same bounds are applied to total cholesterol and triglycerides
                // below.
                if (Double.parseDouble(et_ldl.getText().toString()) < 0.1 || Double.parseDouble(et_ldl.getText().toString()) > 10.0) {
                    Utils.showHMErrorDialog(context, getString(R.string.healthmanager_blood_press_caculate_check));
                    return false;
                } else if (!Utils.checkOnlyOneDecimalPoint(et_ldl.getText().toString())) {
                    Utils.showHMErrorDialog(context, getString(R.string.input_error__decimals));
                    return false;
                }
            }


            //check that cholesterol value is in the valid range or not
            if (!TextUtils.isEmpty(et_cholesterol.getText().toString())) {
                if (Double.parseDouble(et_cholesterol.getText().toString()) < 0.1 || Double.parseDouble(et_cholesterol.getText().toString()) > 10.0) {
                    Utils.showHMErrorDialog(context, getString(R.string.healthmanager_blood_press_caculate_check));
                    return false;
                } else if (!Utils.checkOnlyOneDecimalPoint(et_cholesterol.getText().toString())) {
                    Utils.showHMErrorDialog(context, getString(R.string.input_error__decimals));
                    return false;
                }

            }


            //check that triglycerides value is in the valid range or not
            if (!TextUtils.isEmpty(et_triglycerides.getText().toString())) {
                if (Double.parseDouble(et_triglycerides.getText().toString()) < 0.1 || Double.parseDouble(et_triglycerides.getText().toString()) > 10.0) {
                    Utils.showHMErrorDialog(context, getString(R.string.healthmanager_blood_press_caculate_check));
                    return false;
                } else if (!Utils.checkOnlyOneDecimalPoint(et_triglycerides.getText().toString())) {
                    Utils.showHMErrorDialog(context, getString(R.string.input_error__decimals));
                    return false;
                }

            }

            //check that hdl value has at most one decimal place
            if (!TextUtils.isEmpty(et_hdl.getText().toString())) {
                // HDL gets the decimal-place check only. Unlike the fields above, a failure here
                // sets state instead of returning, and since this is the last check the result is
                // the same.
                if (!Utils.checkOnlyOneDecimalPoint(et_hdl.getText().toString())) {
                    Utils.showHMErrorDialog(context, getString(R.string.input_error__decimals));
                    state = false;
                }

            }


        }

        return state;


    }


    @Override
    public void inflateCalculateView(LayoutInflater layoutInflater, LinearLayout rr_calculate_container) {

        // The layout is inflated without a parent and attached to the container only at the end of
        // this method.
        View view = layoutInflater.inflate(R.layout.contentview_cholesterol_calculate, null);
        et_ldl = (EditText) view.findViewById(R.id.et_ldl);
        et_hdl = (EditText) view.findViewById(R.id.et_hdl);
        et_triglycerides = (EditText) view.findViewById(R.id.et_triglycerides);
        et_cholesterol = (EditText) view.findViewById(R.id.et_cholesterol);


        btn_date_picker = (Button) view.findViewById(R.id.btn_date_picker);
        formatter = new SimpleDateFormat(getString(R.string.hm__date_formatter));
        // Fixed yyyyMMdd pattern, matching the date form sent with the request and passed on as
        // the time extra.
        formatterForSave = new SimpleDateFormat("yyyyMMdd");

        Utils.setPricePoint(et_ldl);
        Utils.setPricePoint(et_hdl);
        Utils.setPricePoint(et_triglycerides);
        Utils.setPricePoint(et_cholesterol);

        // The button starts on today's date and is also the source that onRequestSuccess parses
        // the save time back from.
        btn_date_picker.setText(formatter.format(selectedDate));
        btn_date_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, MultiDatePickerDialogActivity.class);
                ArrayList<Date> dates = new ArrayList<Date>();

                dates.add(selectedDate);

                // The current selection is sent as a one-element JSON list, so the picker opens on
                // it in single-selection mode.
                i.putExtra("selectedDatesJSON", new Gson().toJson(dates));
                i.putExtra("isSingleSelection", true);
                i.putExtra("title", getString(R.string.health_management__title_date));
                startActivityForResult(i, REQUEST_DATE_PICKER);
            }
        });


        rr_calculate_container.addView(view);

    }

    @Override
    public void btnBottomOnclick() {

        // Nothing is sent and the progress bar stays hidden unless every check passes.
        boolean state = validateInput();
        if (state) {

            progressbar.setVisibility(View.VISIBLE);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            //make calculate request
            ArrayList<CholesterolTypeAndLevel> list = new ArrayList<CalculateCholesterolRequest.Builder.CholesterolTypeAndLevel>();

            // Entries are added in the order LDL, HDL, TRIGLYCERIDES, CHOLESTEROL, and empty
            // fields add nothing. With only LDL "3.2" and HDL "1.4" filled, the list is [LDL 3.2,
            // HDL 1.4].
            if (!et_ldl.getText().toString().equals("")) {
                getListForCaculate(et_ldl, "LDL", list);
            }

            if (!et_hdl.getText().toString().equals("")) {
                getListForCaculate(et_hdl, "HDL", list);
            }

            if (!et_triglycerides.getText().toString().equals("")) {
                getListForCaculate(et_triglycerides, "TRIGLYCERIDES", list);
            }

            if (!et_cholesterol.getText().toString().equals("")) {
                getListForCaculate(et_cholesterol, "CHOLESTEROL", list);

            }

            // The request is built with today's date in yyyyMMdd form, not with selectedDate. The
            // picked date reaches only the result screen, through the time extra.
            getSpiceManager().execute(
                    new CalculateCholesterolRequest.Builder(list).build(context, formatter.format(new Date())),
                    "calculate_cholesterol",
                    -1L,
                    new CaculateCholesterolRequestListener());

        }

    }


    /**
     * @param editText the field whose value is parsed as the level
     * @param type     type:LDL, HDL, TRIGLYCERIDES, CHOLESTEROL
     * @param list     the list the new entry is added to
     * @return the same list
     */
    private ArrayList<CholesterolTypeAndLevel> getListForCaculate(EditText editText, String type, ArrayList<CholesterolTypeAndLevel> list) {

        CholesterolTypeAndLevel cholesterolBody = new CholesterolTypeAndLevel();
        // The text has already passed validateInput, so it is parsed as a float here. For example,
        // "3.2" becomes level 3.2.
        cholesterolBody.level = Float.parseFloat(editText.getText().toString());
        cholesterolBody.type = type;
        list.add(cholesterolBody);

        // The passed list is mutated in place and returned, and callers ignore the return value.
        return list;
    }

    /**
     * Receives the calculate response. Both outcomes hide the progress bar shown in
     * btnBottomOnclick.
     */
    private class CaculateCholesterolRequestListener extends AbstractRequestListener<CholesterolCaculateResultObject> {

        @Override
        public Context getContext() {

            return context;

        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {

            // The failure object is not inspected; the only visible effect is the progress bar
            // being hidden.
            Log.v("Kazaf", "Put Glucose Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(CholesterolCaculateResultObject result) {

            Log.v("Kazafeee", new Gson().toJson(result));

            progressbar.setVisibility(View.GONE);

            // The server result travels inside a nested bundle under "bundle", and the four field
            // texts are passed as typed, including empty strings.
            Intent intent = new Intent(context, HealthCholesterolSaveResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("result", result);
            intent.putExtra("bundle", bundle);
            intent.putExtra("txt_ldl", et_ldl.getText().toString());
            intent.putExtra("txt_hdl", et_hdl.getText().toString());
            intent.putExtra("txt_triglycerides", et_triglycerides.getText().toString());
            intent.putExtra("txt_cholesterol", et_cholesterol.getText().toString());

            try {
                // Converts the button text from display format to yyyyMMdd, for example turning
                // the label for 5 March 2024 into "20240305". If parsing fails, the time extra is
                // left out and the screen is still opened.
                intent.putExtra("time", formatterForSave.format(formatter.parse(btn_date_picker.getText().toString())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            context.startActivity(intent);


        }
    }

    @Override
    public void setIconAndTitleAndBottombtnName(ImageView iv_card_icon, TextView title, Button btn_bottom) {

        //set image and title
        title.setText(R.string.healthmanager_cholesterol_track);
        btn_bottom.setText(getString(R.string.healthmanager_calculate));
        iv_card_icon.setImageResource(R.drawable.health_management_cholesterol_icon);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers and results for other request codes leave the date unchanged.
        if (requestCode == REQUEST_DATE_PICKER && resultCode == RESULT_OK) {
            // Gets the selected dates from intent.
            ArrayList<Date> dates = new ArrayList<Date>(Arrays.asList(new Gson().fromJson(data.getStringExtra("selectedDatesJSON"), Date[].class)));

            // Take the first selected date, if any.
            if (dates.size() > 0) {
                // Only the first returned date is used. An empty list keeps the previous
                // selection, and the button is then reset to that date's text.
                selectedDate = dates.get(0);
            }

            btn_date_picker.setText(formatter.format(selectedDate));
        }
    }
}
