/*
 * Lists the current week's BMI records in a swipe list and lets the user edit or delete each one
 * through the server. queryData sends the week request, and its listener flattens the returned
 * groups into listData, with a title row before each group's records. It then binds that list to a
 * new adapter and to the swipe menu handler. Editing opens a validated dialog and then
 * saveBMIRequest, which sends the new BMI with the record's stored height, weight and waist.
 * Deleting asks for confirmation and sends the record's localDate. A successful delete fetches the
 * week again at once, and a successful save does so once its dialog is confirmed; each fetch
 * rebuilds listData and the adapter together, so menu positions index the rows the list shows.
 */
package com.dradatro.onepass.page.health;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.healthmanagement.GenerThisWeekObject;
import com.dradatro.onepass.network.healthmanagement.ObesityApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthSwipeListViewActivity;
import com.dradatro.onepass.page.health.adapter.SwipeListAdapter;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HealthBMISwipeListViewActivity extends AbstractHealthSwipeListViewActivity {
    private SwipeListAdapter swipeListAdapter;
    /**
     * Flattened rows shown by the adapter: title rows (isTitle true, value holding the group
     * title) mixed with record rows. Swipe menu positions index straight into it. It is assigned
     * only on a successful fetch, so it stays null until the first one.
     */
    private List<GenerThisWeekObject.Data> listData;
    /**
     * Parses record dates in their displayed form, using the pattern held in the
     * hm__date_formatter string.
     */
    private SimpleDateFormat formatterForSave;
    /**
     * Rewrites a parsed date as four-digit year, month and day with no separators, the form the
     * save request carries.
     */
    private SimpleDateFormat formatter;
    /**
     * Unit preferences read once in onCreate. The value "METRIC" selects a record's metric field,
     * and any other value, including null when the preference is unset, selects the imperial one.
     */
    private String weightUnit;
    private String heightUnit;
    private String waistUnit;
    /**
     * Scratch values filled by the edit dialog's confirm handler just before saveBMIRequest is
     * called.
     */
    private float waistToServer;
    private float weightToServer;
    private float heightToServer;
    private TextView tv_title_name, tv_title_date, tv_confirm;
    private EditText et_bmi;
    private int deleteNumber;
    @Inject
    SharedPreferences mSharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, so the injected preference must already be set by this point.
        waistUnit = mSharedPreference.getString("HmWaistUnit", null);
        heightUnit = mSharedPreference.getString("HmHealthUnit", null);
        weightUnit = mSharedPreference.getString("HmWeightUnit", null);
        formatterForSave = new SimpleDateFormat(getString(R.string.hm__date_formatter));
        formatter = new SimpleDateFormat("yyyyMMdd");
    }

    @Override
    protected void setTitle(TextView tv_title) {
        tv_title.setText(R.string.hm__bmi);
        btn_bottom.setText(R.string.hm_obesity_bottom_log_my_bmi);
    }

    @Override
    protected void backOnclick() {
        this.finish();
    }

    @Override
    protected void queryData() {
        // The spinner is hidden by GetBMIThisWeekRequestListener on both success and failure. This
        // method is also called again from the save-success dialog.
        progressbar.setVisibility(View.VISIBLE);
        ObesityApiInterface.GetBMIThisWeedRequest getBMIThisWeedRequest =
                new ObesityApiInterface.GetBMIThisWeedRequest.Builder().build(context);
        getSpiceManager().execute(getBMIThisWeedRequest, "get_bmi_this_week",
                -1L, new GetBMIThisWeekRequestListener());
    }

    @Override
    protected void btn_bottomOnclick() {
        Intent intent = new Intent(HealthBMISwipeListViewActivity.this, HealthBMICalculateActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a modal edit dialog for the record at position, prefilled with its date and current
     * value. The menu handler's title check runs first, so position always names a record row
     * here. Nothing is sent until confirm passes validation.
     */
    private void editBMIDialog(Context mContext, final int position) {
        final Dialog dialog = new Dialog(mContext, R.style.fullDialog);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_bmi_edit);
        window.setGravity(Gravity.CENTER);
        TextView tv_title_name = (TextView) window.findViewById(R.id.tv_title_name);
        TextView tv_title_date = (TextView) window.findViewById(R.id.tv_title_date);
        TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
        TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
        final EditText et_bmi = (EditText) window.findViewById(R.id.et_bmi);
        Utils.setPricePoint(et_bmi);

        tv_title_date.setText(listData.get(position).date);
        tv_title_name.setText(R.string.hm__bmi);
        et_bmi.setText(listData.get(position).value);

        // The record's stored measurements, sent back with the new BMI so that only the BMI value
        // changes.
        final GenerThisWeekObject.Other other = listData.get(position).other;

        // Outside taps do not close the dialog; only cancel or a valid confirm dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: empty text, then the decimal-point check, then the range,
                // so parseDouble only sees text that passed the first two. The accepted range is
                // 12.0 to 35.0 inclusive: 11.9 and 35.1 are rejected, while 12 and 35 pass. Each
                // rejection shows an error and keeps the dialog open.
                if (TextUtils.isEmpty(et_bmi.getText().toString())) {
                    Utils.showHMErrorDialog(context, getString(R.string.input_error__empty));
                } else if (!Utils.checkOnlyOneDecimalPoint(et_bmi.getText().toString())) {
                    Utils.showHMErrorDialog(context, getString(R.string.input_error__decimals));
                } else if (Double.parseDouble(et_bmi.getText().toString()) < 12.0) {
                    Utils.showHMErrorDialog(context, getString(R.string.healthmanager_blood_press_caculate_check));
                } else if (Double.parseDouble(et_bmi.getText().toString()) > 35.0) {
                    Utils.showHMErrorDialog(context, getString(R.string.healthmanager_blood_press_caculate_check));
                } else {
                    // The dialog closes before the request is built, so a date parse failure in
                    // saveBMIRequest leaves no dialog open and sends nothing.
                    dialog.dismiss();
                    // Each measurement is taken in the unit its preference names. For example,
                    // with HmWeightUnit set to METRIC the record's weight is sent, and otherwise
                    // its imperialWeight.
                    if ("METRIC".equals(waistUnit)) {
                        waistToServer = Float.valueOf(other.waist);
                    } else {
                        waistToServer = Float.valueOf(other.imperialWaist);
                    }
                    if ("METRIC".equals(heightUnit)) {
                        heightToServer = Float.valueOf(other.height);
                    } else {
                        heightToServer = Float.valueOf(other.imperialHeight);
                    }
                    if ("METRIC".equals(weightUnit)) {
                        weightToServer = Float.valueOf(other.weight);
                    } else {
                        weightToServer = Float.valueOf(other.imperialWeight);
                    }

                    // The date is passed in its displayed form; saveBMIRequest converts it to the
                    // compact form.
                    saveBMIRequest(listData.get(position).date,
                            Float.valueOf(et_bmi.getText().toString()),
                            heightToServer,
                            weightToServer,
                            waistToServer);
                }
            }
        });
    }

    /**
     * Handles the week fetch for the first load and for each refresh after a save or delete.
     */
    private class GetBMIThisWeekRequestListener extends AbstractRequestListener<GenerThisWeekObject.ListGenerThisWeekObject> {

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(final RequestFailObject failObject) {
            Log.v("Tobin", "Get blood pressure Fail");
            // Hides the spinner and leaves the current list and adapter as they were.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(final GenerThisWeekObject.ListGenerThisWeekObject result) {
            Log.v("Tobin", new Gson().toJson(result));
            progressbar.setVisibility(View.GONE);
            // A fresh list replaces the old one, so rows from an earlier fetch never mix with new
            // data.
            listData = new ArrayList<GenerThisWeekObject.Data>();
            // Flattens the groups. For example, a group with two records and a group with one give
            // five rows: title A, A1, A2, title B, B1. The title is added inside the inner loop,
            // so a group with no records adds no title row.
            for (int i = 0; i < result.size(); i++) {
                boolean isTitle = false;
                for (int j = 0; j < result.get(i).data.size(); j++) {
                    if (!isTitle) {
                        GenerThisWeekObject.Data dateThisWeek = new GenerThisWeekObject.Data();
                        dateThisWeek.value = result.get(i).title;
                        dateThisWeek.isTitle = true;
                        isTitle = true;
                        listData.add(dateThisWeek);
                    }
                    listData.add(result.get(i).data.get(j));
                }
            }

            // The adapter and the menu listener are recreated on every fetch, so both read the
            // same new listData.
            swipeListAdapter = new SwipeListAdapter(context, listData, "bmi", false);
            swipeListView.setAdapter(swipeListAdapter);
            swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    // A title row holds no record: its menu does nothing.
                    if (listData.get(position).isTitle) return false;
                    // Menu index 0 edits and index 1 deletes; any other index does nothing.
                    switch (index) {
                        case 0:
                            //Edit
                            editBMIDialog(context, position);
                            break;
                        case 1:
                            //Delete
                            deleteNumber = position;
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(getString(R.string.hm__delete));
                            builder.setPositiveButton(getString(R.string.common_dialog__yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    progressbar.setVisibility(View.VISIBLE);
                                    // The record's localDate identifies what to delete. listData
                                    // is read when Yes is pressed, not when the menu was opened.
                                    getSpiceManager().execute(new ObesityApiInterface.DeleteBMI.Builder(listData.get(position).localDate).build(context),
                                            "get_blood_pressure_this_week", -1L, new DeleteBMIRequestListener());
                                }
                            });
                            builder.setNegativeButton(getString(R.string.common_dialog__no), null);
                            builder.show();
                            break;
                    }
                    // false : close the menu; true : not close the menu
                    return false;
                }
            });
        }
    }

    /**
     * On success it fetches the week again instead of removing the row from listData itself, which
     * keeps positions aligned with the rebuilt adapter.
     */
    private class DeleteBMIRequestListener extends AbstractRequestListener<Void> {

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(final RequestFailObject failObject) {
            Log.v("Tobin", "Put Blood Pressure Fail");
            // Hides the spinner; the row stays in the list.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(final Void result) {
            Log.v("Tobin", "Put Blood Pressure Success");
            // The spinner shown for the delete stays visible until this fetch's listener hides it.
            ObesityApiInterface.GetBMIThisWeedRequest getBMIThisWeedRequest =
                    new ObesityApiInterface.GetBMIThisWeedRequest.Builder().build(context);
            getSpiceManager().execute(getBMIThisWeedRequest, "get_bmi_this_week",
                    -1L, new GetBMIThisWeekRequestListener());
        }
    }

    /**
     * Sends the edited BMI for a record's date together with its height, weight and waist. Only
     * the waist goes with a unit (waistUnit); no unit is set for height or weight. The date must
     * match the hm__date_formatter pattern.
     */
    private void saveBMIRequest(String date, float bmi, float height, float weight, float waist) {
        Date strToDate;
        try {
            // A date that does not match formatterForSave throws ParseException. The catch only
            // prints the trace, so no request is sent and no spinner is shown.
            strToDate = formatterForSave.parse(date);
            ObesityApiInterface.PutAssessmentRequest.Builder builder = new ObesityApiInterface.PutAssessmentRequest.Builder();
            builder.date = formatter.format(strToDate);

            builder.waist = waist;
            builder.waistUnit = waistUnit;

            builder.bmi = bmi;
            builder.height = height;
            builder.weight = weight;
            progressbar.setVisibility(View.VISIBLE);
            // The spinner stays visible until PutAssessmentRequestListener handles the result.
            getSpiceManager().execute(builder.build(context), "put_obesity_assessment", -1L, new PutAssessmentRequestListener());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the save. On success, the list is refetched only after the user presses Done in the
     * success dialog.
     */
    private class PutAssessmentRequestListener extends AbstractRequestListener<ObesityApiInterface.PutAssessmentRequest.Response> {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(final RequestFailObject failObject) {
            Log.v("Tobin", "Save assessment Fail");
            // Hides the spinner; no message is shown from here.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(final ObesityApiInterface.PutAssessmentRequest.Response result) {
            Log.v("Tobin", "Save assessment Success");
            progressbar.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.hm__dialog_save_success));
            builder.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // queryData shows the spinner again and rebuilds the list, which now includes
                    // the saved value.
                    queryData();
                }
            });
            builder.show();
        }
    }
}
