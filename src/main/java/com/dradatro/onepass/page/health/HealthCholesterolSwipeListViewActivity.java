/*
 * Shows this week's cholesterol readings as a swipe list, where each reading can be edited or
 * deleted. queryData starts the fetch, and GetCholesterolThisWeekRequestListener flattens the
 * grouped result into listData, then binds the adapter and the swipe-menu handler. The edit path
 * runs from editCholesterolDialog through validation to saveCholesterolRequest; a successful save
 * reloads only after the user taps the done button. The delete path confirms first, then sends a
 * request whose success listener fetches the week again. listData is replaced on every fetch, and
 * menu positions index straight into it, so positions are only valid against the latest fetch.
 */
package com.dradatro.onepass.page.health;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.dradatro.onepass.model.healthmanagement.GenerThisWeekObject;
import com.dradatro.onepass.network.healthmanagement.CholesterolApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthSwipeListViewActivity;
import com.dradatro.onepass.page.health.adapter.SwipeListAdapter;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

public class HealthCholesterolSwipeListViewActivity extends AbstractHealthSwipeListViewActivity {
    /**
     * Flat mix of group-title rows and reading rows, in display order; it is the same list handed
     * to the adapter.
     */
    private List<GenerThisWeekObject.Data> listData;
    private SwipeListAdapter swipeListAdapter;
    private int deleteNumber;

    @Override
    protected void setTitle(TextView tv_title) {
        tv_title.setText(R.string.healthmanager_cholesterol_track);
        btn_bottom.setText(R.string.hm_cholesterol_bottom_text);
    }

    @Override
    protected void backOnclick() {
        finish();
    }

    @Override
    protected void queryData() {
        // Each listener hides this bar again on both success and failure.
        progressbar.setVisibility(View.VISIBLE);
        getSpiceManager().execute(new CholesterolApiInterface.GetCholesterolThisWeedRequest.Builder()
                .build(context), "get_cholestero_this_week", -1L, new GetCholesterolThisWeekRequestListener());
    }

    @Override
    protected void btn_bottomOnclick() {
        // New readings are entered on the calculate screen, not here.
        Intent intent = new Intent(HealthCholesterolSwipeListViewActivity.this, HealthCholesterolCalculateActivity.class);
        startActivity(intent);
    }

    /**
     * Builds an edit dialog for the row at position and prefills it from listData with that row's
     * date, type name and value. The caller has already rejected title rows, which carry no date
     * or type.
     */
    private void editCholesterolDialog(final Context mContext, final int position) {
        final Dialog dialog = new Dialog(mContext, R.style.fullDialog);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_glucose_edit);
        window.setGravity(Gravity.CENTER);
        TextView tv_title_name = (TextView) window
                .findViewById(R.id.tv_title_name);
        TextView tv_title_date = (TextView) window
                .findViewById(R.id.tv_title_date);
        TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
        TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
        TextView tv_name = (TextView) window.findViewById(com.special.ResideMenu.R.id.tv_name);
        final EditText et_glucose = (EditText) window
                .findViewById(R.id.et_glucose);

        Utils.setPricePoint(et_glucose);
        tv_title_date.setText(listData.get(position).date);
        tv_title_name.setText(R.string.health_management_passbook__card_title_cholesterol);
        tv_name.setText(Utils.getTypeName(listData.get(position).type, context));
        et_glucose.setText(listData.get(position).value);
        // The dialog can then only be closed through its two buttons.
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
                // Checks run in order and stop at the first failure: empty text, then a range of
                // 0.1 to 10.0 inclusive, then Utils.checkOnlyOneDecimalPoint. For example, "12"
                // fails the range check, and "0.05" fails it too, so neither reaches the decimal
                // check.
                if (TextUtils.isEmpty(et_glucose.getText().toString())) {
                    Utils.showHMErrorDialog(context,getString(R.string.input_error__empty));
                } else if (Double.parseDouble(et_glucose.getText().toString()) < 0.1 ||
                        Double.parseDouble(et_glucose.getText().toString()) > 10.0) {
                    Utils.showHMErrorDialog(context,getString(R.string.healthmanager_blood_press_caculate_check));
                } else if (!Utils.checkOnlyOneDecimalPoint(et_glucose.getText().toString())){
                    Utils.showHMErrorDialog(context, getString(R.string.input_error__decimals));
                } else {
                    dialog.dismiss();
                    // The request uses localDate, not the display date shown in the title,
                    // together with the row's existing type, so only the level changes.
                    saveCholesterolRequest(listData.get(position).localDate,et_glucose.getText().toString(),listData.get(position).type);
                }
            }
        });
    }

    /**
     * Wraps a single type and level pair in the list the save builder takes, with date naming the
     * day. Float.parseFloat is reached only after the dialog has parsed the same text as a double
     * within range.
     */
    private void saveCholesterolRequest(String date,String value,String type) {
        ArrayList<CholesterolApiInterface.SaveCholesterolRequest.Builder.CholesterolTypeAndLevel> list = new ArrayList<>();
        CholesterolApiInterface.SaveCholesterolRequest.Builder.CholesterolTypeAndLevel cholesterolBody = new CholesterolApiInterface.SaveCholesterolRequest.Builder.CholesterolTypeAndLevel();
        cholesterolBody.level = Float.parseFloat(value);
        cholesterolBody.type = type;
        list.add(cholesterolBody);
        getSpiceManager().execute(new CholesterolApiInterface.SaveCholesterolRequest.Builder(list).build(context,date),
                "calculate_cholesterol", -1L, new PutSaveRequestListener());
    }

    /**
     * Handles the save result: on success it shows a confirmation dialog, and the list is reloaded
     * only when its button is tapped.
     */
    private class PutSaveRequestListener extends AbstractRequestListener<Void> {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Save assessment Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {
            Log.v("Kazaf", "Save assessment Success");
            progressbar.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.hm__dialog_save_success));
            builder.setPositiveButton(getString(R.string.common_dialog__done)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            queryData();
                        }
                    });
            builder.show();
        }
    }

    /**
     * Handles the delete result: on success it refetches at once, and the fetch listener then
     * hides the progress bar that the delete confirmation showed.
     */
    private class DeleteCholesterolRequestListener extends AbstractRequestListener<Void> {
        @Override
        public Context getContext() {
            return context;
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
            getSpiceManager().execute(new CholesterolApiInterface.GetCholesterolThisWeedRequest.Builder()
                            .build(context), "get_cholestero_this_week",
                    -1L,
                    new GetCholesterolThisWeekRequestListener());
        }
    }


    /**
     * Receives the week's readings grouped under titles and turns them into the rows the swipe
     * list displays.
     */
    private class GetCholesterolThisWeekRequestListener extends AbstractRequestListener<GenerThisWeekObject.ListGenerThisWeekObject> {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Get blood pressure Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(final GenerThisWeekObject.ListGenerThisWeekObject result) {
            Log.v("Krequests", new Gson().toJson(result));
            progressbar.setVisibility(View.GONE);

            // Example: groups A with two readings, B with none and C with one become [title A, a1,
            // a2, title C, c1]. B gets no title because the title is added inside the inner loop.
            listData = new ArrayList<>();
            for(int i = 0; i < result.size(); i++) {
                boolean addTitle = false;
                for(int j = 0; j < result.get(i).data.size(); j++) {
                    if (!addTitle) {
                        GenerThisWeekObject.Data dateThisWeek = new GenerThisWeekObject.Data();
                        // A title row reuses the value field for the group title and is marked by
                        // isTitle.
                        dateThisWeek.value = result.get(i).title;
                        dateThisWeek.isTitle = true;
                        addTitle = true;
                        listData.add(dateThisWeek);
                    }
                    listData.add(result.get(i).data.get(j));
                }
            }

            // A fresh adapter and a fresh menu listener are set on every fetch, so the handler
            // always reads the current listData.
            swipeListAdapter = new SwipeListAdapter(context,listData,"cholesterol",false);
            swipeListView.setAdapter(swipeListAdapter);
            swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu swipeMenu, int index) {
                    // A title row holds no record: its menu does nothing.
                    if (listData.get(position).isTitle) return false;
                    // Menu item 0 opens the edit dialog, and item 1 asks for confirmation before
                    // deleting.
                    switch (index) {
                        case 0:
                            editCholesterolDialog(context, position);
                            break;
                        case 1:
                            deleteNumber = position;
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(getString(R.string.hm__delete));
                            builder.setPositiveButton(getString(R.string.common_dialog__yes)
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            progressbar.setVisibility(View.VISIBLE);
                                            // localDate is read by fixed positions: characters 0
                                            // to 3 give the year, 4 to 5 the month and 6 to 7 the
                                            // day. A shorter string throws
                                            // StringIndexOutOfBoundsException.
                                            GenerThisWeekObject.Data dateThisWeek = listData.get(position);
                                            int year = Integer.parseInt(dateThisWeek.localDate.substring(0,4));
                                            int month = Integer.parseInt(dateThisWeek.localDate.substring(4,6));
                                            int day = Integer.parseInt(dateThisWeek.localDate.substring(6,8));
                                            // The delete request identifies the reading by its
                                            // type and day, not by list position.
                                            getSpiceManager().execute(new CholesterolApiInterface.DeleteCholesterol.Builder(dateThisWeek.type,year,month,day).build(context)
                                                    , "get_cholesterol_this_week", -1L, new DeleteCholesterolRequestListener());
                                        }
                                    });
                            // Declining only closes the dialog; no request is sent.
                            builder.setNegativeButton(getString(R.string.common_dialog__no), null);
                            builder.show();
                            break;
                    }
                    // Returning false lets the swipe list close the open menu after either action.
                    return false;
                }
            });
        }
    }
}
