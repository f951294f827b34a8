/*
 * Shows blood pressure history as a combined chart: for each period a stacked column has a
 * transparent lower segment that lifts a colored segment spanning diastolic to systolic, and two
 * lines trace the systolic and diastolic values. The interval spinner picks day, week, month or
 * year, shows the matching date picker and sets the x-axis caption. getDataHistory then builds a
 * request from that picker's fields, and its listener stores the result in chartResult before
 * generateChartData redraws. Two other requests fetch a string list for the shown calendar month
 * and a "this week" summary capped at three rows.
 */
package com.dradatro.onepass.page.health;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.healthmanagement.BloodPressureObject;
import com.dradatro.onepass.model.healthmanagement.GenerThisWeekObject;
import com.dradatro.onepass.network.healthmanagement.BloodPressureApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthCalendarActivity;
import com.dradatro.onepass.widget.datepicker.HealthManagerMonthDateView;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.ComboLineColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.view.ComboLineColumnChartView;

public class HealthBloodPressureCalendarActivity extends
        AbstractHealthCalendarActivity {

    /**
     * Combined chart model, rebuilt from chartResult on each generateChartData call.
     */
    private ComboLineColumnChartData data;
    /**
     * Subtracted from each diastolic segment and set as the columns' base value, so bars start at
     * this level; it stays 0 in this class.
     */
    int baseValue = 0;
    /**
     * Reset to 200 by generateChartData, then raised by generateLineData to the largest systolic
     * or diastolic value; the y-axis labels and the invisible line both read it afterwards.
     */
    float axisYMaxValue;
    /**
     * Last plottable list from the history request; null until the first success, which makes
     * generateChartData show the placeholder.
     */
    BloodPressureObject.List chartResult;

    /**
     * Assigned only in inflateChartView; onItemSelected and generateChartData dereference these
     * views, so inflateChartView must have run before either.
     */
    ComboLineColumnChartView chartView;
    TextView tv_axis_x, tv_axis_y;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intit();
        // Each selection maps the position to an interval, shows the calendar for DAY and WEEK,
        // the month strip for MONTH and the year spinner for YEAR, updates the x caption, then
        // reloads the chart.
        sp_interval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                switch (getChartIntervalType(i)) {
                    case YEAR:
                        tv_axis_x.setText(getString(R.string.hm__axis_value_year));
                        ll_calendar_view.setVisibility(View.GONE);
                        ll_month_view.setVisibility(View.GONE);
                        rl_year_spinner_view.setVisibility(View.VISIBLE);
                        break;
                    case MONTH:
                        tv_axis_x.setText(getString(R.string.hm__axis_value_month));
                        ll_calendar_view.setVisibility(View.GONE);
                        ll_month_view.setVisibility(View.VISIBLE);
                        rl_year_spinner_view.setVisibility(View.GONE);
                        break;
                    case WEEK:
                        tv_axis_x.setText(getString(R.string.hm__axis_value_week));
                        ll_calendar_view.setVisibility(View.VISIBLE);
                        ll_month_view.setVisibility(View.GONE);
                        rl_year_spinner_view.setVisibility(View.GONE);
                        break;
                    case DAY:
                        tv_axis_x.setText(getString(R.string.hm__axis_value_day));
                        ll_calendar_view.setVisibility(View.VISIBLE);
                        ll_month_view.setVisibility(View.GONE);
                        rl_year_spinner_view.setVisibility(View.GONE);
                        break;
                }
                getDataHistory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Tapping a day reloads the history for the newly selected date; getDataHistory shows the
        // progress bar again itself.
        monthDateView.setDateClick(new HealthManagerMonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                progressBar.setVisibility(View.VISIBLE);
                getDataHistory();
            }
        });
    }

    private void intit() {
        btn_bottom.setText(R.string.hm_bp_bottom_text);
    }

    @Override
    public void getDateDataList() {
        // Asks for the month view's current year and month; the month index is shifted by one
        // before use, and the helper's result is turned back into an int by parseInt, which throws
        // NumberFormatException if it is not numeric.
        getSpiceManager().execute(new BloodPressureApiInterface.GetBloodPressChartDateListRequest.Builder(monthDateView.getCurrYear(), Integer.parseInt(Utils.getMonthWithTwoNumber(monthDateView.getmCurrMonth() + 1))).build(context),
                "get_glucose_data_list", -1L, new GetBloodPressureDateDataListRequestListener());
    }

    /**
     * Fills only the request fields the selected interval needs, shows progress and sends the
     * request; the response listener replaces chartResult and redraws.
     */
    @Override
    public void getDataHistory() {
        BloodPressureApiInterface.GetBloodPressureRequest.Builder builder = new BloodPressureApiInterface.GetBloodPressureRequest.Builder();
        builder.type = getChartIntervalType(sp_interval.getSelectedItemPosition());
        // Fields a case does not set keep the builder's defaults, so YEAR and MONTH send only a
        // year.
        switch (getChartIntervalType(sp_interval.getSelectedItemPosition())) {

            case YEAR:
                // The cast requires sp_year's adapter to hold Integer items.
                builder.year = (Integer) sp_year.getSelectedItem();
                break;
            case MONTH:
                builder.year = yearNumber;
                break;
            case WEEK:
                builder.year = monthDateView.getCurrYear();
                builder.month = monthDateView.getmCurrMonth() + 1;
                break;
            // The month index is shifted by one: with the calendar on month index 4, day 12, the
            // request carries month 5 and day 12.
            case DAY:
                builder.year = monthDateView.getCurrYear();
                builder.month = monthDateView.getmCurrMonth() + 1;
                builder.day = monthDateView.getmSelDay();
                break;
        }
        progressBar.setVisibility(View.VISIBLE);
        getSpiceManager().execute(builder.build(context), "get_blood_pressure", -1L, new GetBloodPressureRequestListener());
    }

    /**
     * Reads the label at position from the string-array resource and compares it with the four
     * option strings in turn; an unmatched label falls back to YEAR, and a position past the
     * array's end throws ArrayIndexOutOfBoundsException. The spinner is filled from
     * getSpinnerData, so positions map correctly only while this array holds the same labels in
     * the same order; with daily, weekly, monthly, yearly, position 1 gives WEEK.
     */
    protected BloodPressureApiInterface.GetBloodPressureRequest.Builder.Type getChartIntervalType(
            int position) {
        String[] options = getResources().getStringArray(
                R.array.hm_blood_pressure__chart_interval_options);

        return (options[position].equals(
                getResources().getString(R.string.hm_chart__interval_option_yearly))) ?
                BloodPressureApiInterface.GetBloodPressureRequest.Builder.Type.YEAR :
                (options[position]
                        .equals(getResources().getString(R.string.hm_chart__interval_option_monthly)) ?
                        BloodPressureApiInterface.GetBloodPressureRequest.Builder.Type.MONTH :
                        (options[position]
                                .equals(getResources().getString(R.string.hm_chart__interval_option_weekly)) ?
                                BloodPressureApiInterface.GetBloodPressureRequest.Builder.Type.WEEK :
                                (options[position].equals(
                                        getResources().getString(R.string.hm_chart__interval_option_daily)) ?
                                        BloodPressureApiInterface.GetBloodPressureRequest.Builder.Type.DAY :
                                        BloodPressureApiInterface.GetBloodPressureRequest.Builder.Type.YEAR)));
    }

    /**
     * Sets only the x caption, without touching picker visibility; generateChartData calls it so
     * the caption matches the spinner after every load.
     */
    protected void updateAxisIndicator(Spinner sp_interval) {
        switch (getChartIntervalType(sp_interval.getSelectedItemPosition())) {
            case DAY:
                tv_axis_x.setText(getString(R.string.hm__axis_value_day));
                break;

            case MONTH:
                tv_axis_x.setText(getString(R.string.hm__axis_value_month));
                break;

            case WEEK:
                tv_axis_x.setText(getString(R.string.hm__axis_value_week));
                break;

            case YEAR:
                tv_axis_x.setText(getString(R.string.hm__axis_value_year));
                break;
        }
    }

    /**
     * A null or empty result shows the placeholder and hides the chart container with INVISIBLE,
     * which keeps its layout space.
     */
    private void generateChartData() {
        if (chartResult == null || chartResult.size() == 0) {
            tv_chart_placeholder.setVisibility(View.VISIBLE);
            vg_chart_container.setVisibility(View.INVISIBLE);
            return;
        } else {
            tv_chart_placeholder.setVisibility(View.INVISIBLE);
            vg_chart_container.setVisibility(View.VISIBLE);
        }
        updateAxisIndicator(sp_interval);
        // Must be reset before the data is built, because generateLineData only raises it; Java
        // evaluates the constructor arguments left to right, so the column data is built first and
        // the lines second.
        axisYMaxValue = 200f;
        data = new ComboLineColumnChartData(generateStackedData(), generateLineData());
        List<AxisValue> axisXValues = new ArrayList<AxisValue>();
        int i;

        // One x label per entry, at the entry's index; concatenating with "" turns a null period
        // string into the text "null".
        for (i = 0; i < chartResult.size(); i++)
            axisXValues.add(new AxisValue(i).setLabel(chartResult.get(i).getPeriodString() + ""));

        List<AxisValue> axisYValues = new ArrayList<AxisValue>();
        // Labels every 40 from 0 up to the raised maximum: a maximum of 200 gives six labels, 0 to
        // 200, and 250 gives seven, stopping at 240.
        for (i = 0; i <= axisYMaxValue; i += 40) {
            axisYValues.add(new AxisValue(i));
        }

        Axis axisX = new Axis(axisXValues).setTextColor(getResources().getColor(com.special.ResideMenu.R.color.black));
        Axis axisY = new Axis(axisYValues).setHasLines(true).setTextColor(getResources().getColor(com.special.ResideMenu.R.color.black));
        axisX.setName("");
        axisY.setName("");
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        // Selection is enabled so the lines' labels, set to show only for the selected value,
        // appear when a point is tapped.
        chartView.setZoomEnabled(false);
        chartView.setValueSelectionEnabled(true);
        chartView.setComboLineColumnChartData(data);
    }

    /**
     * Each column stacks two subcolumns: a transparent one of height diastolic minus baseValue and
     * a colored one of height systolic minus diastolic, so only the span between the two readings
     * is visible. For 120/80 with baseValue 0 that is 80 transparent, then 40 colored from 80 to
     * 120, using the entry's own color. If systolic were below diastolic the colored height would
     * be negative.
     */
    private ColumnChartData generateStackedData() {
        int numColumns = chartResult.size();
        int numSubcolumns = 2;

        // columns size x subcolumns size
        List<Column> columns = new ArrayList<Column>();

        for (int i = 0; i < numColumns; ++i) {
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {
                if (j == 0)
                    values.add(new SubcolumnValue((float) chartResult.get(i).diastolic - baseValue,
                            getResources().getColor(com.special.ResideMenu.R.color.transparent)));
                else
                    values.add(new SubcolumnValue(chartResult.get(i).systolic - chartResult.get(i).diastolic,
                            Utils.getColor(context, chartResult.get(i).color)));
            }

            Column column = new Column(values);
            // Every column's labels are always shown, not only when selected.
            column.setHasLabels(true);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }

        ColumnChartData columnChartData = new ColumnChartData(columns);
        columnChartData.setStacked(true);
        // Matches the subtraction above, so the first stacked segment starts at baseValue.
        columnChartData.setBaseValue(baseValue);
        return columnChartData;
    }

    /**
     * Builds the systolic line, drawn with a drawable at each point, and the diastolic line, both
     * blue, and raises axisYMaxValue to the largest value seen in either list.
     */
    private LineChartData generateLineData() {
        List<Line> lines = new ArrayList<Line>();

        List<PointValue> upperLineValues = new ArrayList<PointValue>();
        int j;
        for (j = 0; j < chartResult.size(); j++) {
            upperLineValues.add(new PointValue(j, chartResult.get(j).systolic)
                    .setPointDrawableResource(R.drawable.onepass_logo));
            if (chartResult.get(j).systolic > axisYMaxValue)
                axisYMaxValue = chartResult.get(j).systolic;

        }
        Line upperLine = new Line(upperLineValues);
        upperLine.setColor(getResources().getColor(com.special.ResideMenu.R.color.blue));
        upperLine.setCubic(false);
        upperLine.setHasLines(true);
        upperLine.setHasPoints(true);
        // Labels for this line appear only for the selected value.
        upperLine.setHasLabelsOnlyForSelected(true);
        lines.add(upperLine);

        List<PointValue> lowerLineValues = new ArrayList<PointValue>();
        for (j = 0; j < chartResult.size(); j++) {
            lowerLineValues.add(new PointValue(j, chartResult.get(j).diastolic));
            if (chartResult.get(j).diastolic > axisYMaxValue)
                axisYMaxValue = chartResult.get(j).diastolic;
        }
        Line lowerLine = new Line(lowerLineValues);
        lowerLine.setColor(getResources().getColor(com.special.ResideMenu.R.color.blue));
        lowerLine.setCubic(false);
        lowerLine.setHasLabels(true);
        lowerLine.setHasLabelsOnlyForSelected(true);
        lowerLine.setHasLines(true);
        lowerLine.setHasPoints(true);
        lines.add(lowerLine);

        // Add an "invisible" line for the correct rendering of the stacked
        // charts
        List<PointValue> dummyMinValues = new ArrayList<PointValue>();
        // The invisible line has one point at x equal to the entry count, one past the last
        // column, and y equal to axisYMaxValue. With five entries peaking at 165 it sits at (5,
        // 200), because the maximum starts at 200. Being part of the line data, this point counts
        // toward the chart's value range.
        float axisXCount = chartResult.size();
        dummyMinValues.add(new PointValue(axisXCount, axisYMaxValue));
        Line dummyMinLine = new Line(dummyMinValues);
        dummyMinLine.setShape(ValueShape.NONE);
        dummyMinLine.setColor(getResources().getColor(com.special.ResideMenu.R.color.transparent));
        dummyMinLine.setFilled(false);
        dummyMinLine.setHasLabels(false);
        dummyMinLine.setHasPoints(false);
        lines.add(dummyMinLine);

        LineChartData lineChartData = new LineChartData(lines);
        return lineChartData;
    }

    /**
     * Left empty; the axis captions are set in inflateChartView and updated on interval changes.
     */
    @Override
    public void setXYValue(TextView tv_axis_x, TextView tv_axis_y) {

    }

    /**
     * Sends the this-week request; its listener rebuilds the summary rows in ll_this_week.
     */
    @Override
    public void queryThisWeekData() {
        getSpiceManager().execute(
                new BloodPressureApiInterface.GetBloodPressureThisWeedRequest.Builder()
                        .build(context),
                "get_blood_pressure_this_week", -1L,
                new GetBloodPressureThisWeekRequestListener());
    }

    @Override
    public void setChartTitle(TextView tv_chart_title) {
        tv_chart_title.setText(getString(R.string.health_management_passbook__card_title_blood_pressure));
    }

    @Override
    public String[] getSpinnerData() {
        // Order shown in the spinner: daily, weekly, monthly, yearly.
        String[] date = new String[]{getString(R.string.hm_chart__interval_option_daily), getString(R.string.hm_chart__interval_option_weekly),
                getString(R.string.hm_chart__interval_option_monthly), getString(R.string.hm_chart__interval_option_yearly),
        };
        return date;
    }

    @Override
    public Class getSwitchClass() {
        return HealthBloodPressureSwipeListViewActivity.class;
    }

    @Override
    public Class getCalculateClass() {
        return HealthBloodPressureCalculateActivity.class;
    }

    /**
     * Inflates the chart layout, keeps the chart and both caption views for later redraws, sets
     * default captions of day and mmHg, and adds the layout to the container it is given.
     */
    @Override
    public void inflateChartView(LinearLayout ll_container) {
        View chartView = LayoutInflater.from(context).inflate(
                R.layout.contentview_bloodpress_chart, null);
        this.chartView = (ComboLineColumnChartView) chartView
                .findViewById(R.id.chart);
        tv_axis_x = (TextView) chartView.findViewById(R.id.tv_axis_x);
        tv_axis_y = (TextView) chartView.findViewById(R.id.tv_axis_y);
        tv_axis_x.setText(getString(R.string.hm__axis_value_day));
        tv_axis_y.setText(getString(R.string.hm__axis_value_mmhg));
        ll_container.addView(chartView);
    }

    /**
     * Reloads both the calendar's date list and the chart history; the month-view callback below
     * reloads only the history.
     */
    @Override
    public void onFlinkListener() {
        getDateDataList();
        getDataHistory();
    }

    @Override
    public void onFlinMonthViewListener() {
        getDataHistory();
    }

    /**
     * Left empty; blood pressure history is loaded through getDataHistory.
     */
    @Override
    public void getGlucoseDetailHistory(String type) {
    }

    /**
     * Hides the progress bar on either outcome; on success it stores the plottable list and
     * redraws, and a null or empty list leads to the placeholder.
     */
    private class GetBloodPressureRequestListener extends
            AbstractRequestListener<BloodPressureApiInterface.GetBloodPressureRequest.Response> {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Brenic", "Get blood pressure Fail");
            progressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(BloodPressureApiInterface.GetBloodPressureRequest.Response response) {
            // Logs the whole response as JSON at verbose level.
            Log.v("Brenic",
                    new Gson().toJson(response)
            );
            progressBar.setVisibility(View.GONE);
            chartResult = response.getPlottableList();
            generateChartData();
        }
    }

    /**
     * Passes the received strings for the shown month to setAppointCircle after hiding the
     * progress bar.
     */
    private class GetBloodPressureDateDataListRequestListener extends
            AbstractRequestListener<String[]> {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Brenic", "Get blood pressure Fail");
            progressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(String[] list) {
            Log.v("Brenic",
                    new Gson().toJson(list)
            );
            progressBar.setVisibility(View.GONE);
            setAppointCircle(list);
        }
    }

    /**
     * Rebuilds the this-week rows: clears the container, scrolls to the top, and holds canScroll
     * false while rows are added.
     */
    private class GetBloodPressureThisWeekRequestListener extends
            AbstractRequestListener<GenerThisWeekObject.ListGenerThisWeekObject> {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Brenic", "Get blood pressure Fail");
            progressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(GenerThisWeekObject.ListGenerThisWeekObject response) {
            Log.v("Brenic",
                    new Gson().toJson(response)
            );
            progressBar.setVisibility(View.GONE);
            ll_this_week.removeAllViews();
            scrollView.smoothScrollTo(0, 0);
            canScroll = false;
            List<GenerThisWeekObject.Data> listData = new ArrayList<GenerThisWeekObject.Data>();

            // Flattens the groups: each group with at least one item contributes a title row, with
            // isTitle set and value taken from the group title, followed by its items; groups with
            // no items add nothing.
            if (response.size() > 0) {
                for (int i = 0; i < response.size(); i++) {
                    boolean addTitle = false;
                    for (int j = 0; j < response.get(i).data.size(); j++) {
                        if (!addTitle) {
                            GenerThisWeekObject.Data dateThisWeek = new GenerThisWeekObject.Data();
                            dateThisWeek.value = response.get(i).title;
                            dateThisWeek.isTitle = true;
                            addTitle = true;
                            listData.add(dateThisWeek);
                        }
                        listData.add(response.get(i).data.get(j));
                    }
                }
                // Both branches show the first min(3, size) rows. Groups A with two items and B
                // with one give [A title, a1, a2, B title, b1], and only A title, a1 and a2 are
                // shown.
                if (listData.size() <= 3) {
                    for (int k = 0; k < listData.size(); k++) {
                        ll_this_week.addView(Utils.setThisWeekView("blood", listData.get(k), null, context));
                    }
                } else {
                    List<GenerThisWeekObject.Data> listBloodPressureThisWeekObjectData = listData.subList(0, 3);
                    for (int p = 0; p < listBloodPressureThisWeekObjectData.size(); p++) {
                        ll_this_week.addView(Utils.setThisWeekView("blood",
                                listBloodPressureThisWeekObjectData.get(p), null, context));
                    }
                }
            }
            // Restored even when the response is empty and nothing was added.
            canScroll = true;
        }
    }
}
