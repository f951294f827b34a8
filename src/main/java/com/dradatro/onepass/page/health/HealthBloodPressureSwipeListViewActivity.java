/*
 * Lists this week's blood pressure records in a swipe menu list and lets the user edit or delete
 * each one. queryData fetches the week, and its listener flattens the groups into listData,
 * putting a header row before each group, then installs the adapter and the menu handler. Menu
 * index 0 opens an edit dialog that validates new readings against the age from the health profile
 * cached in SharedPreferences and sends a put request; index 1 confirms and sends a delete. Both
 * paths refresh the list: the delete at once on success, the put after the user taps Done in its
 * success dialog.
 */
package com.dradatro.onepass.page.health;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.dradatro.onepass.network.healthmanagement.BloodPressureApiInterface;
import com.dradatro.onepass.network.healthmanagement.HealthProfileApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthSwipeListViewActivity;
import com.dradatro.onepass.page.health.adapter.SwipeListAdapter;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HealthBloodPressureSwipeListViewActivity extends AbstractHealthSwipeListViewActivity {
    private SwipeListAdapter swipeListAdapter;
    /**
     * Flat list of header and record rows shown by the adapter; menu positions index straight into
     * it, and it is replaced on every fetch.
     */
    private List<GenerThisWeekObject.Data> listData;
    /**
     * Writes dates in the yyyyMMdd form that saveBloodPress hands to the put request.
     */
    private SimpleDateFormat formatter;
    //SharePreference
    @Inject
    SharedPreferences mSharedPreference;
    /**
     * Profile JSON read once in onCreate; null when nothing is stored under the key.
     */
    private String stringHealthProfileJson;
    /**
     * Stays null until an edit confirm finds the JSON and parses it.
     */
    private HealthProfileApiInterface.GetHealthProfileRequest.Response responseHealthProfileRequest = null;
    private int deleteNumber;
    /**
     * Parses the dates shown on list rows, using a pattern taken from a string resource.
     */
    private  SimpleDateFormat formatterForSave;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both formatters are created before any handler can use them; they follow the device's
        // default locale.
        formatterForSave=new SimpleDateFormat(getString(R.string.hm__date_formatter));
        formatter=new SimpleDateFormat("yyyyMMdd");
        getDataFromSharePreference();
    }
    @Override
    public void setTitle(TextView tv_title) {
        tv_title.setText(getString(R.string.health_management_passbook__card_title_blood_pressure));
        // The bottom button text is set here as well as the title.
        btn_bottom.setText(R.string.hm_bp_bottom_text);
    }

    @Override
    public void backOnclick() {
        this.finish();
    }

    @Override
    public void queryData() {
        // The progress bar is hidden again by the listener on both failure and success.
        progressbar.setVisibility(View.VISIBLE);
        getSpiceManager().execute(
                new BloodPressureApiInterface.GetBloodPressureThisWeedRequest.Builder().
                        build(context),
                "get_blood_pressure_this_week",
                -1L,
                new GetBloodPressureThisWeekRequestListener());
    }

    @Override
    protected void btn_bottomOnclick() {
        Intent intent = new Intent(this, HealthBloodPressureCalculateActivity.class);
        startActivity(intent);
    }

    private class GetBloodPressureThisWeekRequestListener extends AbstractRequestListener<GenerThisWeekObject.ListGenerThisWeekObject> {
        @Override
        public Context getContext() {
            return HealthBloodPressureSwipeListViewActivity.this.context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Get blood pressure Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(GenerThisWeekObject.ListGenerThisWeekObject result) {
            //generate this week object list
            Log.v("Kazaf", new Gson().toJson(result));
            progressbar.setVisibility(View.GONE);
            // Rebuilt from scratch on each fetch, so rows from an earlier fetch never remain.
            listData = new ArrayList<GenerThisWeekObject.Data>();
            for (int i = 0; i < result.size(); i++) {
                // addTitle makes sure the group's header goes in once, just before its first
                // record, and a group with no records adds no header. For groups A with two
                // records and B with one, the list becomes A, a1, a2, B, b1 at positions 0 to 4.
                boolean addTitle = false;
                for (int j = 0; j < result.get(i).data.size(); j++) {
                    if (addTitle == false) {
                        GenerThisWeekObject.Data dateThisWeek = new GenerThisWeekObject.Data();
                        // A header row reuses the Data type, holding the group title in value with
                        // isTitle set to true.
                        dateThisWeek.value = result.get(i).title;
                        dateThisWeek.isTitle=true;
                        addTitle = true;
                        listData.add(dateThisWeek);
                    }
                    listData.add(result.get(i).data.get(j));
                }
            }
            // A new adapter is created on every fetch, and the menu listener below is registered
            // again, replacing the previous one.
            swipeListAdapter = new SwipeListAdapter(context, listData,"blood",false);
            swipeListView.setAdapter(swipeListAdapter);

            swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    // A title row holds no record: its menu does nothing.
                    if (listData.get(position).isTitle) return false;
                    // Index 0 is the edit action and index 1 the delete action; any other index
                    // does nothing.
                    switch (index) {
                        case 0:
                        editBloodPressDialog(context, position);
                        break;
                        case 1:
                            //delete open  dialog to confirm delete
                            deleteNumber=position;
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(getString(R.string.hm__delete)
                            );
                            builder.setPositiveButton(getString(R.string.common_dialog__yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    progressbar.setVisibility(View.VISIBLE);
                                    // The swiped row is read when Yes is tapped, and its localDate
                                    // identifies the record to delete.
                                    getSpiceManager().execute(
                                            new BloodPressureApiInterface.DeleteBloodPressure.Builder(listData.get(position).localDate).
                                                    build(context),
                                            "get_blood_pressure_this_week",
                                            -1L,
                                            new DeleteBloodPressureRequestListener());

                                }
                            });
                            builder.setNegativeButton(getString(R.string.common_dialog__no), null);
                            builder.show();
                            break;
                    }
                    return false;
                }
            });

        }


    }

    private class DeleteBloodPressureRequestListener extends AbstractRequestListener<Void> {
        @Override
        public Context getContext() {
            return HealthBloodPressureSwipeListViewActivity.this.context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Put Blood Pressure Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {
            Log.v("Kazaf", "Put Blood Pressure Success");
            // The progress bar shown for the delete is left visible here and is hidden by the
            // fetch listener once the refreshed list arrives.
            getSpiceManager().execute(
                    new BloodPressureApiInterface.GetBloodPressureThisWeedRequest.Builder().
                            build(context),
                    "get_blood_pressure_this_week",
                    -1L,
                    new GetBloodPressureThisWeekRequestListener());


        }
    }


    private void getDataFromSharePreference() {
        // A null result here leaves responseHealthProfileRequest null, and the edit confirm then
        // does nothing.
        stringHealthProfileJson = mSharedPreference.getString("HEALTHPORFILE", null);
        Log.v("stringhealthp", String.valueOf(stringHealthProfileJson));
    }

    //edit btn
    private void editBloodPressDialog(Context mContext,final int position) {
        // The dialog is shown before its content view is set, and the views are then looked up
        // through its window.
        final Dialog dialog = new Dialog(mContext, R.style.fullDialog);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_bloodpress_edit);
        window.setGravity(Gravity.CENTER);

        final TextView tv_title_name=(TextView) window.findViewById(R.id.tv_title_name);
        final TextView tv_title_date=(TextView) window.findViewById(R.id.tv_title_date);
        final TextView tv_confirm=(TextView) window.findViewById(R.id.tv_confirm);
        final TextView tv_cancle=(TextView) window.findViewById(R.id.tv_cancle);
        final EditText et_systoclic=(EditText)window.findViewById(R.id.et_systoclic);
        final EditText et_diastolic=(EditText)window.findViewById(R.id.et_diastolic);
        // The row value holds both readings as "systolic/diastolic", so "120/80" fills the fields
        // with 120 and 80; it must contain a slash for value[1] to exist.
        final String[] value=listData.get(position).value.split("/");
        et_systoclic.setText(value[0]);
        et_diastolic.setText(value[1]);
        // This date text is later parsed by saveBloodPress with formatterForSave, so it must match
        // that pattern.
        tv_title_date.setText(listData.get(position).date);
        tv_title_name.setText(R.string.health_management_passbook__card_title_blood_pressure);


        // Only the cancel and confirm texts close the dialog.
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

            // The stored JSON is parsed again on each confirm while it exists.
            if(stringHealthProfileJson!=null){
                responseHealthProfileRequest = new Gson().
                        fromJson(stringHealthProfileJson, HealthProfileApiInterface.GetHealthProfileRequest.Response.class);
            }
            // the age from the health profile is needed for validation
            if(responseHealthProfileRequest==null){
                // Without a profile the dialog stays open and nothing is sent.
                return;
            }

            // validateInput gets both fields, the age and five messages; only when it returns true
            // does the dialog close and the edit go out.
            if(Utils.validateInput(
                    context,
                    et_systoclic,
                    et_diastolic,
                    responseHealthProfileRequest.age,
                    getString(R.string.hm_bp_error_message_rule_one),
                    getString(R.string.hm_bp_error_message_rule_two),
                    getString(R.string.hm_bp_error_message_rule_three),
                    getString(R.string.input_error__empty),
                    getString(R.string.input_error__decimals)
            )){
                dialog.dismiss();
                // The readings go as typed, and the date as the row's displayed text.
                saveBloodPress(listData.get(position).date,
                        et_systoclic.getText().toString(),
                        et_diastolic.getText().toString());
            }
            }
        });

    }


    /**
     * Sends edited readings for one day, converting the displayed date before the request is
     * built.
     */
    private void saveBloodPress(String dateFromServer,String systolic,String diastolic) {

        try {
            BloodPressureApiInterface.PutBloodPressureRequest.Builder builder = new BloodPressureApiInterface.PutBloodPressureRequest.Builder();
            builder.systolic = Float.parseFloat(systolic);
            builder.diastolic = Float.parseFloat(diastolic);
            // Parses the displayed date with the resource pattern and rewrites it as yyyyMMdd; a
            // ParseException skips the request, and because this comes before the progress bar is
            // shown, nothing stays on screen.
            String date=formatter.format(formatterForSave.parse(dateFromServer));

            progressbar.setVisibility(View.VISIBLE);
            getSpiceManager().execute(builder.build(context, date), "put_blood_pressure",
                    -1L, new PutBloodPressureRequestListener());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }



    private class PutBloodPressureRequestListener extends AbstractRequestListener<Void> {
        @Override
        public Context getContext() {
            return HealthBloodPressureSwipeListViewActivity.this.context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Put Blood Pressure Fail");
            // On failure only the progress bar is hidden; the list keeps the old value.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {
            Log.v("Kazaf", "Put Blood Pressure Success");
            progressbar.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.hm__dialog_save_success));
            builder.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Done reloads the week, so the list shows the edited reading.
                    queryData();
                }
            });

            builder.show();
        }
    }

}
