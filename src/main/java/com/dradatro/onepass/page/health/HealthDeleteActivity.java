/*
 * Lists the user's saved daily readings for one health measure and lets them tick entries and
 * delete those on the server. onCreate sets the column headers from the "unit" and "type" extras
 * and starts a fetch. The fetch listener stores the result, installs the expandable-list adapter
 * and adds a child-click listener that toggles the row's date in selectedDates. getChildView reads
 * that same list to set each checkbox. Confirm sends the selected dates to a delete request, and
 * when that succeeds the activity returns RESULT_OK and closes.
 */
package com.dradatro.onepass.page.health;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActivity;
import com.dradatro.onepass.abstractclass.RoboViewHolder;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.healthmanagement.DailyDataObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Strings;

@ContentView(R.layout.activity_hm_delete_popup)
public class HealthDeleteActivity extends AbstractSpiceActivity {
    /**
     * Stays null until the fetch succeeds; it is created and installed only in
     * GetHMDailyDataRequestListener.onRequestSuccess.
     */
    DailyDataListAdater adapter;
    /**
     * The fetched list as returned by the server; child counts, child rows and click handling all
     * index into it by group position.
     */
    DailyDataObject.List dailyDataObjects;
    /**
     * Holds the same group objects as dailyDataObjects, appended one by one in the same order on
     * success, so a group position means the same group in both lists. Group count and group rows
     * are read from here.
     */
    DailyDataObject.List dailyDataObjectsTwo;
    /**
     * Date strings of the ticked child rows. The click handler toggles entries, so a date is added
     * at most once, and onConfirmClicked comma-joins the whole list.
     */
    ArrayList<String> selectedDates;

    @InjectView(R.id.listview)
    ExpandableListView listview;

    @InjectView(R.id.progressbar)
    ProgressBar progressbar;

    @InjectView(R.id.tv_col1)
    TextView tv_col1;

    @InjectView(R.id.tv_col2)
    TextView tv_col2;

    // 0 = BMI, 1 = cholesterol, 2 = blood pressure, 3 = glucose
    @InjectExtra("unit")
    int unit;
    /**
     * Also sent with the fetch request; the header and row code read it only when unit is 1, to
     * choose which lipid value is shown.
     */
    @InjectExtra("type")
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The injected views and extras used below are filled in by the RoboGuice base during
        // super.onCreate, so no code that touches them may run before this call.
        super.onCreate(savedInstanceState);
        selectedDates = new ArrayList<String>();
        // Only blood pressure (unit 2) shows the second column, with systolic and diastolic
        // headers; every other unit fills just the first header.
        if (unit == 2){
            tv_col2.setVisibility(View.VISIBLE);
            tv_col1.setText(getString(R.string.hm_dashboard__systolic));
            tv_col2.setText(getString(R.string.hm_dashboard__diastolic));
        }else if(unit == 3){
            tv_col1.setText(getString(R.string.hm_heart_disease__unit_mmol));
        }else if (unit == 0){
            tv_col1.setText(getString(R.string.hm__bmi));
        }else if(unit == 1){
            // For unit 1 the header follows the type string; a type other than these four leaves
            // the header as the layout defines it.
            if(type=="CHOLESTEROL" || type.equals("CHOLESTEROL")){
                tv_col1.setText(getString(R.string.delete_CHOLESTEROL));
            }else if(type=="LDL" || type.equals("LDL")){
                tv_col1.setText(getString(R.string.delete_LDL));
            }else if(type=="HDL" || type.equals("HDL")){
                tv_col1.setText(getString(R.string.delete_HDL));
            }else if(type=="TRIGLYCERIDES" || type.equals("TRIGLYCERIDES")){
                tv_col1.setText(getString(R.string.delete_TRIGLYCERIDES));
            }
        }
        // The progress bar stays visible until either the success or the failure callback hides
        // it.
        progressbar.setVisibility(View.VISIBLE);
        dailyDataObjectsTwo = new DailyDataObject.List();
        GeneralApiInterface.GetHMDailyDataRequest.Builder builder = new GeneralApiInterface.GetHMDailyDataRequest.Builder(unit);
        builder.type = type;
        Log.d("aaaaaaa", "ccccccc"+type);

        // The result arrives on GetHMDailyDataRequestListener, which builds the list.
        getSpiceManager().execute(builder.build(this), "get_daily_data", -1L, new GetHMDailyDataRequestListener());
    }

    /**
     * Closes without setting a result, so nothing is deleted.
     */
    public void onCancelClicked(View v) {
        finish();
    }

    /**
     * Sends every ticked date in one request, e.g. a selection of "A" and "B" becomes "A,B". The
     * delete builder gets the unit but not the type. With nothing ticked the request is still
     * sent.
     */
    public void onConfirmClicked(View v) {
        progressbar.setVisibility(View.VISIBLE);
        GeneralApiInterface.DeleteHMDailyDataRequest.Builder builder = new GeneralApiInterface.DeleteHMDailyDataRequest.Builder(unit);
        builder.dates = Strings.join(",", selectedDates);
        getSpiceManager().execute(builder.build(this), "delete_daily_data", -1L, new DeleteHMDailyDataRequestListener());
    }

    /**
     * Builds groups from dailyDataObjectsTwo and children from each group's data list in
     * dailyDataObjects. This only lines up because both lists hold the same objects in the same
     * order.
     */
    public class DailyDataListAdater extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return dailyDataObjectsTwo.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return dailyDataObjects.get(groupPosition).data.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return dailyDataObjectsTwo.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return dailyDataObjects.get(groupPosition).data.get(childPosition);
        }

        /**
         * Every id is 0 and hasStableIds returns false, so the list cannot tell rows apart by id;
         * the click handler works from group and child positions instead.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder viewHolder;
            // A recycled row keeps its holder in the view tag, so the views are looked up once per
            // inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(HealthDeleteActivity.this).inflate(R.layout.item_list_hm_delete_group, null);
                viewHolder = new GroupViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }

            DailyDataObject obj = dailyDataObjectsTwo.get(groupPosition);
            // groupDate is parsed as yyyyMMdd and reformatted with the pattern from
            // hm__month_formatter. If parsing fails, the raw string is shown. A new formatter is
            // made on each call, so none is shared between rows.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            try {
                Date date = formatter.parse(obj.groupDate);
                formatter.applyPattern(getString(R.string.hm__month_formatter));
                viewHolder.tv_title.setText(formatter.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                viewHolder.tv_title.setText(obj.groupDate);
            }
            // The arrow is set on every bind because a recycled view may come from a group in the
            // other state.
            if (isExpanded)
                viewHolder.iv_arrow_indicator.setRotation(180);
            else
                viewHolder.iv_arrow_indicator.setRotation(0);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(HealthDeleteActivity.this).inflate(R.layout.item_list_hm_delete_child, null);
                viewHolder = new ChildViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChildViewHolder) convertView.getTag();
            }

            DailyDataObject.Data obj = dailyDataObjects.get(groupPosition).data.get(childPosition);
            // Same parse-then-reformat as the group row, using hm__date_formatter; an unparsable
            // date is shown as stored.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            try {
                Date date = formatter.parse(obj.date);
                formatter.applyPattern(getString(R.string.hm__date_formatter));
                viewHolder.tv_date.setText(formatter.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                viewHolder.tv_date.setText(obj.date);
            }

            // Mirrors the header choice in onCreate: case 2 fills both columns, case 0 shows the
            // BMI, and case 1 picks the lipid field named by type.
            switch (unit) {
                case 2:
                    viewHolder.tv_col2.setVisibility(View.VISIBLE);
                    viewHolder.tv_col1.setText(obj.values.systolic);
                    viewHolder.tv_col2.setText(obj.values.diastolic);
                    break;
                case 0:
                    viewHolder.tv_col1.setText(obj.values.bmi);
                    break;
                case 3:
                    // Glucose shows only the first non-null reading in this fixed order, starting
                    // with after breakfast. If all are null, the text is cleared.
                    if (obj.values.AFTER_BREAKFAST != null) {
                        viewHolder.tv_col1.setText(obj.values.AFTER_BREAKFAST);
                    } else if (obj.values.BEFORE_BREAKFAST != null) {
                        viewHolder.tv_col1.setText(obj.values.BEFORE_BREAKFAST);
                    } else if (obj.values.AFTER_LUNCH != null) {
                        viewHolder.tv_col1.setText(obj.values.AFTER_LUNCH);
                    } else if (obj.values.BEFORE_LUNCH != null) {
                        viewHolder.tv_col1.setText(obj.values.BEFORE_LUNCH);
                    } else if (obj.values.AFTER_DINNER != null) {
                        viewHolder.tv_col1.setText(obj.values.AFTER_DINNER);
                    } else if (obj.values.BEFORE_DINNER != null) {
                        viewHolder.tv_col1.setText(obj.values.BEFORE_DINNER);
                    } else {
                        viewHolder.tv_col1.setText("");
                    }
                    break;
                case 1:
                    if(type=="CHOLESTEROL" || type.equals("CHOLESTEROL")){
                        viewHolder.tv_col1.setText(obj.values.CHOLESTEROL);
                    }else    if(type=="LDL" || type.equals("LDL")){
                        viewHolder.tv_col1.setText(obj.values.LDL);
                    }else    if(type=="HDL" || type.equals("HDL")){
                        viewHolder.tv_col1.setText(obj.values.HDL);
                    }else    if(type=="TRIGLYCERIDES" || type.equals("TRIGLYCERIDES")){
                        viewHolder.tv_col1.setText(obj.values.TRIGLYCERIDES);
                    }
                    break;

            }
            // The checkbox is always set from selectedDates rather than left as it was, so a
            // recycled view never carries another row's tick. Rows that share a date also share
            // the tick.
            if (selectedDates.contains(obj.date)) {
                viewHolder.cb_select.setChecked(true);
            } else {
                viewHolder.cb_select.setChecked(false);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    public static class GroupViewHolder extends RoboViewHolder {
        @InjectView(R.id.tv_title)
        TextView tv_title;
        @InjectView(R.id.iv_arrow_indicator)
        ImageView iv_arrow_indicator;

        public GroupViewHolder(View root) {
            super(root);
        }
    }

    public static class ChildViewHolder extends RoboViewHolder {

        @InjectView(R.id.cb_select)
        CheckBox cb_select;
        @InjectView(R.id.tv_date)
        TextView tv_date;
        @InjectView(R.id.tv_col1)
        TextView tv_col1;
        @InjectView(R.id.tv_col2)
        TextView tv_col2;

        public ChildViewHolder(View root) {
            super(root);
        }
    }

    /**
     * Fills the lists and wires up the adapter and click handling once the readings arrive.
     */
    private class GetHMDailyDataRequestListener extends AbstractRequestListener<DailyDataObject.List> {

        @Override
        public Context getContext() {
            return HealthDeleteActivity.this;
        }

        /**
         * On failure only the spinner is hidden; no adapter is set, so the list stays empty.
         */
        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Jorvel", "Get Daily Data Fail");
            progressbar.setVisibility(View.GONE);

            return false;
        }

        @Override
        public void onRequestSuccess(DailyDataObject.List result) {
            Log.v("Jorvel", "Get Daily Data Success");
            progressbar.setVisibility(View.GONE);
            dailyDataObjects = result;
            Log.d("aaaaaaa", "bb"+new Gson().toJson(result));

            // Copies each fetched group into dailyDataObjectsTwo in order. The date parse here
            // only logs the result and does not change what is copied.
            for(int i=0;i<dailyDataObjects.size();i++){
                DailyDataObject obj = dailyDataObjects.get(i);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                try {
                    Date date = formatter.parse(obj.groupDate);
                    Log.v("formatter", formatter.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dailyDataObjectsTwo.add(dailyDataObjects.get(i));
            }
            // The adapter is only created here, after dailyDataObjects is set, so its methods
            // never see that field as null.
            adapter = new DailyDataListAdater();
            listview.setAdapter(adapter);
            listview.setClickable(true);
            // A first tap on a child adds its date and a second tap removes it.
            // notifyDataSetChanged then redraws the rows so getChildView updates the checkboxes.
            listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    DailyDataObject.Data obj = dailyDataObjects.get(groupPosition).data.get(childPosition);

                    if (selectedDates.contains(obj.date)) {
                        selectedDates.remove(obj.date);
                    } else {
                        selectedDates.add(obj.date);
                    }
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });

        }
    }

    /**
     * Handles the delete reply; on failure the screen stays open with the ticks unchanged.
     */
    private class DeleteHMDailyDataRequestListener extends AbstractRequestListener<Void> {

        @Override
        public Context getContext() {
            return HealthDeleteActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Jorvel", "Delete Daily Data Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {
            Log.v("Jorvel", "Delete Daily Data Success");
            progressbar.setVisibility(View.GONE);
            // RESULT_OK tells the calling activity that the delete succeeded before this screen
            // closes.
            setResult(RESULT_OK);
            finish();
        }
    }

}
