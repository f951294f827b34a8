/*
 * Lists this week's glucose records in a swipe menu list, where each row can be edited or deleted.
 * queryData starts a fetch, and GetGlucoseThisWeekRequestListener flattens the returned groups
 * into listData with a title row before each group, then installs a new adapter and menu listener.
 * Editing opens a dialog that checks the value range before saveGlucoseRequest sends that record's
 * day and type with the new level. Deleting asks for confirmation, sends a DeleteGlucose request
 * and then fetches again. List positions from the swipe menu index straight into listData, which
 * each fetch replaces.
 */
package com.dradatro.onepass.page.health;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.healthmanagement.GlucoseThisWeekObject;
import com.dradatro.onepass.network.healthmanagement.GlucoseApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthSwipeListViewActivity;
import com.dradatro.onepass.page.health.adapter.GlucoseSwipeListAdapter;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HealthGluCoseSwipeListActivity extends AbstractHealthSwipeListViewActivity {

    private GlucoseSwipeListAdapter swipeListAdapter;

    /**
     * Position of the row the user picked for deletion.
     */
    private int deleteNumber;
    /**
     * Rows in adapter order: a title row for each non-empty group, followed by that group's
     * records. Positions from swipeListView index directly into this list.
     */
    private List<GlucoseThisWeekObject.Data> listData;
    /**
     * formatterForSave parses a record's yyyyMMdd localDate, and formatter produces the
     * yyyyMMdd'T'HHmmss form sent with a save. Both are created in onCreate and must exist before
     * any save.
     */
    private SimpleDateFormat formatterForSave;
    private SimpleDateFormat formatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formatterForSave = new SimpleDateFormat("yyyyMMdd");
        formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
    }

    /**
     * Besides the title, this also sets the label of the base activity's bottom button.
     */
    @Override
    protected void setTitle(TextView tv_title) {
        tv_title.setText(R.string.health_management_passbook__card_title_glucose);
        btn_bottom.setText(R.string.hm_glucose_bottom_text);
    }

    @Override
    protected void backOnclick() {
        finish();
    }

    /**
     * Shows the spinner, which the fetch listener hides on success or failure.
     */
    @Override
    protected void queryData() {
        progressbar.setVisibility(View.VISIBLE);
        getSpiceManager().execute(new GlucoseApiInterface.GetGlucoseThisWeedRequest.Builder().build(context),
                "get_cholestero_this_week", -1L, new GetGlucoseThisWeekRequestListener());

    }

    @Override
    protected void  btn_bottomOnclick() {
        Intent intent = new Intent(this, HealthGluCoseCalculateActivity.class);
        startActivity(intent);
    }

    /**
     * position must point at a record row, not a title; the menu listener makes sure of this by
     * returning early for title rows. The dialog is shown before its content view is set, and its
     * fields are then prefilled from that row.
     */
    private void editGlucoseDialog(Context mContext, final int position) {
        final Dialog dialog = new Dialog(mContext, R.style.fullDialog);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_glucose_edit);
        window.setGravity(Gravity.CENTER);
        TextView tv_title_name = (TextView) window.findViewById(R.id.tv_title_name);
        TextView tv_title_date = (TextView) window.findViewById(R.id.tv_title_date);
        TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
        TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
        // tv_name is looked up with an id from the ResideMenu library's R class rather than the
        // app's own.
        TextView tv_name = (TextView) window.findViewById(com.special.ResideMenu.R.id.tv_name);
        final EditText et_glucose = (EditText) window.findViewById(R.id.et_glucose);
        Utils.setPricePoint(et_glucose);

        tv_title_date.setText(listData.get(position).date);
        tv_title_name.setText(R.string.health_management_passbook__card_title_glucose);

        tv_name.setText(listData.get(position).type);
        et_glucose.setText(listData.get(position).value);
        // Touching outside does not close the dialog, so it closes through the cancel or confirm
        // buttons.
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
                // Empty input shows an error. Values below 2.0 or above 15 are rejected, and the
                // bounds themselves pass, so 15 is accepted while 15.1 and 1.9 are refused. On
                // either error the dialog stays open for another try.
                if (TextUtils.isEmpty(et_glucose.getText().toString())) {
                    Utils.showHMErrorDialog(context, getString(R.string.input_error__empty));
                } else if (Float.parseFloat(et_glucose.getText().toString()) < 2.0 || Float.parseFloat(et_glucose.getText().toString()) > 15) {
                    Utils.showHMErrorDialog(context, getString(R.string.health_input_error_check_reenter));
                } else {
                    dialog.dismiss();
                    // The new level is sent with the record's localDate as the time and its other
                    // field as the type.
                    saveGlucoseRequest(listData.get(position).localDate, Float.valueOf(et_glucose.getText().toString()), listData.get(position).other);
                }
            }
        });
    }

    /**
     * Sends one reading. The day string becomes a timestamp with time part 000000. The spinner
     * turns on only after parsing succeeds, so a bad date sends nothing and shows no spinner.
     */
    private void saveGlucoseRequest(String time, float level, String other) {
        try {
            GlucoseApiInterface.SaveGlucoseRequest.Builder  requestBuilder = new GlucoseApiInterface.SaveGlucoseRequest.Builder();
            requestBuilder.glucoseTypeAndLevels = new ArrayList<>();
            GlucoseApiInterface.SaveGlucoseRequest.Builder.GlucoseTypeAndLevel item = new GlucoseApiInterface.SaveGlucoseRequest.Builder.GlucoseTypeAndLevel();
            item.level = level;
            item.type = other;
            requestBuilder.glucoseTypeAndLevels.add(item);

            Date date = formatterForSave.parse(time);
            String t = formatter.format(date);
            progressbar.setVisibility(View.VISIBLE);
            SaveGlucoseRequestListener saveGlucoseRequestListener = new SaveGlucoseRequestListener();
            getSpiceManager().execute(requestBuilder.build(this,t), "put_glucose",
                    -1L, saveGlucoseRequestListener);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a successful save, the Done button calls queryData, which rebuilds the list with the
     * stored value.
     */
    private class SaveGlucoseRequestListener extends AbstractRequestListener<Void> {

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {
            progressbar.setVisibility(View.GONE);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.hm__dialog_save_success));
            builder.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    queryData();
                }
            });
            builder.show();
        }
    }

    /**
     * 删除数据
     */
    private class DeleteGlucoseRequestListener extends AbstractRequestListener<Void> {

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("HealthLog", "Put Blood Pressure Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        /**
         * After a delete, the list is fetched again. The spinner turned on in the delete
         * confirmation stays visible until GetGlucoseThisWeekRequestListener hides it.
         */
        @Override
        public void onRequestSuccess(Void result) {
            Log.v("HealthLog", "Put Blood Pressure Success");
            getSpiceManager().execute(new GlucoseApiInterface.GetGlucoseThisWeedRequest.Builder().build(context),
                    "get_glucose_this_week", -1L, new GetGlucoseThisWeekRequestListener());

        }
    }

    private class GetGlucoseThisWeekRequestListener extends AbstractRequestListener<GlucoseThisWeekObject.ListGenerThisWeekObject> {

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("HealthLog", "Get blood pressure Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        /**
         * The title row is added only before a group's first record, so an empty group adds
         * nothing. For example, groups A with two records, B empty and C with one give the rows
         * titleA, a1, a2, titleC, c1, where position 3 is a title.
         */
        @Override
        public void onRequestSuccess(GlucoseThisWeekObject.ListGenerThisWeekObject result) {
            Log.v("HealthLog", new Gson().toJson(result));
            progressbar.setVisibility(View.GONE);
            listData = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {

                boolean addTitle = false;
                for (int j = 0; j < result.get(i).data.size(); j++) {
                    if(addTitle == false) {
                        GlucoseThisWeekObject.Data d = new GlucoseThisWeekObject.Data();
                        d.value = result.get(i).title;
                        d.isTitle=true;
                        addTitle = true;
                        listData.add(d);
                    }
                    listData.add(result.get(i).data.get(j));

                }
            }
            // A new adapter and menu listener are installed on every fetch, so they always read
            // the current listData.
            swipeListAdapter = new GlucoseSwipeListAdapter(context, listData, "cholesterol");
            swipeListView.setAdapter(swipeListAdapter);
            swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    // A title row holds no record: its menu does nothing.
                    if (listData.get(position).isTitle) return false;
                    switch (index) {
                        case 0:
                            // open
                            editGlucoseDialog(context, position);
                            break;
                        case 1:
                            // delete
                            deleteNumber = position;
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(getString(R.string.hm__delete));
                            builder.setPositiveButton(getString(R.string.common_dialog__yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    progressbar.setVisibility(View.VISIBLE);
                                    // The row is read through the captured position when Yes is
                                    // pressed, not when the menu was swiped.
                                    GlucoseThisWeekObject.Data data = listData.get(position);
                                    Integer.parseInt(data.localDate.substring(0, 4));
                                    Integer.parseInt(data.localDate.substring(4, 6));
                                    Integer.parseInt(data.localDate.substring(6, 8));

                                    // The delete is keyed by the same pair of localDate and other
                                    // that the edit save sends as its time and type.
                                    getSpiceManager().execute(new GlucoseApiInterface.DeleteGlucose.Builder(data.localDate, data.other).build(context),
                                            "get_glucose_this_week", -1L, new DeleteGlucoseRequestListener());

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
}
