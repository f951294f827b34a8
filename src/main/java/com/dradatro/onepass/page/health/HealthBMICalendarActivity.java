/*
 * Shows a user's BMI history as a combined column-and-line chart inside the shared health calendar
 * screen, together with calendar date markers and a short this-week list. Picking an interval on
 * sp_interval, tapping a calendar date or flinging the calendar calls getDataHistory.
 * getDataHistory builds a GetObesityRequest from the interval and the selected year, month and
 * day, and runs it through the spice manager. GetObesityRequestListener copies the response into
 * chartResult without the entries that have no BMI, and generateChartData turns chartResult into
 * axes, stacked columns, helper lines and coloured background bands. chartView and the axis
 * captions are null until inflateChartView binds them, and both the spinner listener and
 * generateChartData use them.
 */
package com.dradatro.onepass.page.health;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.healthmanagement.GenerThisWeekObject;
import com.dradatro.onepass.model.healthmanagement.ObesityObject;
import com.dradatro.onepass.network.healthmanagement.ObesityApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthCalendarActivity;
import com.dradatro.onepass.widget.datepicker.HealthManagerMonthDateView;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleColumnChartValueFormatter;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.BackgroundLegend;
import lecho.lib.hellocharts.model.BackgroundLegendValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.ComboLineColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.view.ComboLineColumnChartView;

public class HealthBMICalendarActivity extends AbstractHealthCalendarActivity {

    TextView tv_axis_x;
    TextView tv_axis_y;
    ComboLineColumnChartView chartView;
    /**
     * Combo chart data from the most recent generateChartData call; each rebuild replaces it.
     */
    private ComboLineColumnChartData data;

    /**
     * Entries from the last successful obesity response, minus those with both avgBmi and bmi at
     * zero; null until the first response, and read by generateChartData, generateStackedData and
     * generateLineData.
     */
    ObesityObject.List chartResult;
    /**
     * Top of the y scale. Nothing in this class changes it, so the ticks run from 0 to 80, the
     * last legend band ends at 80 - baseValue and the dummy line point sits at height 80.
     */
    float axisYMaxValue = 80;

    // Offset subtracted from the background legend bands
    int baseValue = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each selection relabels the x-axis and shows only the picker the interval needs: the
        // year spinner for YEAR, the month view for MONTH, the calendar for WEEK and DAY. It then
        // refetches, so the request matches the picker on screen.
        sp_interval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (getChartIntervalType(position)) {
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
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A tapped date shows the progress bar and refetches the history for the newly selected
        // day.
        monthDateView.setDateClick(new HealthManagerMonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                progressBar.setVisibility(View.VISIBLE);
                getDataHistory();
            }
        });

        btn_bottom.setText(R.string.hm_obesity_bottom_log_my_bmi);
    }

    /**
     * Maps a spinner position to a request type by comparing the label at that position in
     * hm_blood_pressure__chart_interval_options with the yearly, monthly and weekly strings; any
     * other label, the daily one included, falls through to DAY. position must be a valid index
     * into that array, and the array must list the options in the spinner's order for a position
     * to map to the option the user picked.
     */
    private ObesityApiInterface.GetObesityRequest.Builder.Type getChartIntervalType(int position) {

        String[] options = getResources().getStringArray(R.array.hm_blood_pressure__chart_interval_options);

        return options[position].equals(getResources().getString(R.string.hm_chart__interval_option_yearly)) ?
                ObesityApiInterface.GetObesityRequest.Builder.Type.YEAR :
                options[position].equals(getResources().getString(R.string.hm_chart__interval_option_monthly)) ?
                        ObesityApiInterface.GetObesityRequest.Builder.Type.MONTH :
                        options[position].equals(getResources().getString(R.string.hm_chart__interval_option_weekly)) ?
                                ObesityApiInterface.GetObesityRequest.Builder.Type.WEEK :
                                ObesityApiInterface.GetObesityRequest.Builder.Type.DAY;
    }

    /**
     * Rebuilds the whole chart from chartResult, or shows the placeholder when the list is null or
     * empty. Columns come from generateStackedData and lines from generateLineData, and the axes
     * and background legend bands are then attached to that data.
     */
    private void generateChartData() {

        // No chart result, display "No chart" area
        if (chartResult == null || chartResult.size() == 0) {
            tv_chart_placeholder.setVisibility(View.VISIBLE);
            vg_chart_container.setVisibility(View.INVISIBLE);
            return;
        }

        // Show chart
        tv_chart_placeholder.setVisibility(View.INVISIBLE);
        vg_chart_container.setVisibility(View.VISIBLE);

        // Generate chart data
        updateAxisIndicator();

        // 80.5 with the current axisYMaxValue; it serves as the chart height for the legend
        // fractions below, matching the +0.5 buffer on the transparent column when no BMI exceeds
        // 80.
        float maxValueWithBuffer = axisYMaxValue + 0.5f;

        data = new ComboLineColumnChartData(generateStackedData(), generateLineData());

        Axis axisX;
        Axis axisY;

        List<AxisValue> axisXValues = new ArrayList<AxisValue>();
        int i;
        // One x-axis value per entry at index i, labelled by the first non-null of period, the
        // last two characters of trackDate (a trackDate ending in "15" gives "15") or mark. An
        // entry with none of these gets no axis value at its index.
        for (i = 0; i < chartResult.size(); i++) {

            if (chartResult.get(i).period != null) {
                axisXValues.add(new AxisValue(i).setLabel(chartResult.get(i).period));
            } else if (chartResult.get(i).trackDate != null) {
                axisXValues.add(new AxisValue(i).setLabel(chartResult.get(i).trackDate.substring(chartResult.get(i).trackDate.length() - 2)));
            } else if (chartResult.get(i).mark != null) {
                axisXValues.add(new AxisValue(i).setLabel(chartResult.get(i).mark));
            }

        }

        List<AxisValue> axisYValues = new ArrayList<AxisValue>();
        // With axisYMaxValue at 80 this adds nine ticks, 0, 10, … 80; the int counter is compared
        // with the float limit, so 80 itself is included.
        for (i = 0; i <= axisYMaxValue; i += 10) {
            axisYValues.add(new AxisValue(i));
        }

        axisX = new Axis(axisXValues).setTextColor(
                getResources().getColor(com.special.ResideMenu.R.color.black));

        axisY = new Axis(axisYValues).setHasLines(true)
                .setTextColor(getResources().getColor(com.special.ResideMenu.R.color.black));

        axisX.setName("");
        axisY.setName("");

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        // Four colours for four bands, one per consecutive pair of edges in legendValues.
        int[] legendColors = {com.special.ResideMenu.R.color.chart_legend_yellow,
                com.special.ResideMenu.R.color.chart_legend_green,
                com.special.ResideMenu.R.color.chart_legend_yellow,
                com.special.ResideMenu.R.color.chart_legend_red};

        // Band edges in BMI units, all but the first shifted down by baseValue; with the current
        // values this is {3, 17.5, 22, 24, 70}.
        float[] legendValues = {3, 27.5f - baseValue, 32 - baseValue, 34 - baseValue, axisYMaxValue - baseValue};

        List<BackgroundLegendValue> legendValueArray = new ArrayList<BackgroundLegendValue>();

        // Each band spans legendValues[i-1] to legendValues[i] divided by 80.5 - 10 = 70.5. That
        // gives fractions of about 0.043–0.248 (yellow), 0.248–0.312 (green), 0.312–0.340 (yellow)
        // and 0.340–0.993 (red).
        for (i = 1; i < legendValues.length; i++) {
            float wholeChartHeightValue = maxValueWithBuffer - baseValue;
            BackgroundLegendValue legendValue = new BackgroundLegendValue(legendValues[i - 1] / wholeChartHeightValue,
                    legendValues[i] / wholeChartHeightValue,
                    getResources().getColor(legendColors[i - 1]));
            legendValueArray.add(legendValue);
        }

        BackgroundLegend legend = new BackgroundLegend(legendValueArray);
        data.setBackgroundLegend(legend);

        // Value selection is what reveals the labels that the columns and lines are set to show
        // only for a selected value.
        chartView.setZoomEnabled(false);
        chartView.setValueSelectionEnabled(true);
        chartView.setComboLineColumnChartData(data);
    }

    /**
     * Builds one column per chartResult entry plus a trailing transparent column at index
     * chartResult.size(). The local baseValue of 0 shadows the field, so the stack starts at 0 and
     * not at the legend offset of 10.
     */
    private ColumnChartData generateStackedData() {
        int i;

        int baseValue = 0;

        int numColumns = chartResult.size();

        float baseValueFloat = baseValue;
        float maxYValue = 80;

        List<Column> columns = new ArrayList<Column>();

        List<SubcolumnValue> values;
        for (i = 0; i < numColumns; i++) {

            float avgBmi;
            // avgBmi is preferred, and bmi is the fallback when avgBmi is zero or negative; for
            // example avgBmi 0 and bmi 23.4 draws a 23.4 column.
            if (chartResult.get(i).avgBmi > 0) {
                avgBmi = chartResult.get(i).avgBmi;
            } else {
                avgBmi = chartResult.get(i).bmi;
            }

            // maxYValue starts at 80 and only grows, so after the loop it holds the larger of 80
            // and the highest value drawn.
            if (avgBmi > maxYValue) {
                maxYValue = avgBmi;
            }
            values = new ArrayList<SubcolumnValue>();
            // A non-positive value leaves the column with no subcolumns but still adds the column,
            // so column positions stay aligned with the x-axis indices.
            if (avgBmi > baseValue) {
                values.add(new SubcolumnValue(avgBmi,
                        getResources().getColor(com.special.ResideMenu.R.color.blue))
                        .setHasLabelsOnlyForSelected(true)
                        .setHasLabels(false));
            }

            // The formatter shows a selected column's value with one decimal place.
            Column column = new Column(values).setFormatter(new SimpleColumnChartValueFormatter(1));
            columns.add(column);
        }

        // Transparent column that keeps the chart height above the highest value
        float maxValueWithBuffer = maxYValue + 0.5f;
        // Height is maxYValue plus 0.5; the largest BMI being 85 gives 85.5, while values all at
        // or below 80 give 80.5.
        values = new ArrayList<SubcolumnValue>();
        values.add(new SubcolumnValue(maxValueWithBuffer,
                getResources().getColor(com.special.ResideMenu.R.color.transparent)).setHasLabelsOnlyForSelected(false));
        Column column = new Column(values);

        columns.add(column);

        ColumnChartData columnChartData = new ColumnChartData(columns);
        // Stacked from base 0, so each visible column is a single blue bar starting at zero.
        columnChartData.setStacked(true);
        columnChartData.setBaseValue(baseValueFloat);

        return columnChartData;

    }

    /**
     * Returns three lines. The two blue lines are created with empty point lists and so draw
     * nothing as built. The third is a transparent, shapeless line with a single point at
     * (chartResult.size(), axisYMaxValue), the same x index as the trailing transparent column and
     * at height 80.
     */
    private LineChartData generateLineData() {
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> maxLineValues = new ArrayList<PointValue>();
        Line line = new Line(maxLineValues);
        line.setColor(getResources().getColor(com.special.ResideMenu.R.color.blue));
        line.setCubic(false);
        line.setHasLines(true);
        line.setHasPoints(true);
        line.setHasLabelsOnlyForSelected(true);
        lines.add(line);

        List<PointValue> minLineValues = new ArrayList<PointValue>();
        Line minLine = new Line(minLineValues);
        minLine.setColor(getResources().getColor(com.special.ResideMenu.R.color.blue));
        minLine.setCubic(false);
        minLine.setHasLabels(false);
        minLine.setHasLabelsOnlyForSelected(true);
        minLine.setHasLines(true);
        minLine.setHasPoints(true);
        lines.add(minLine);

        List<PointValue> dummyMinValues = new ArrayList<PointValue>();
        float axisXCount = chartResult.size();
        dummyMinValues.add(new PointValue(axisXCount, axisYMaxValue));
        Line dummyMinLine = new Line(dummyMinValues);
        dummyMinLine.setShape(ValueShape.NONE);
        dummyMinLine.setColor(getResources().getColor(com.special.ResideMenu.R.color.transparent));
        dummyMinLine.setFilled(false);
        dummyMinLine.setHasLabels(false);
        dummyMinLine.setHasPoints(true);
        lines.add(dummyMinLine);

        LineChartData lineChartData = new LineChartData(lines);
        return lineChartData;
    }

    /**
     * Sets the x-axis caption from the current spinner selection with the same mapping the spinner
     * listener uses.
     */
    private void updateAxisIndicator() {
        switch (getChartIntervalType(sp_interval.getSelectedItemPosition())) {
            case YEAR:
                tv_axis_x.setText(getString(R.string.hm__axis_value_year));
                break;
            case MONTH:
                tv_axis_x.setText(getString(R.string.hm__axis_value_month));
                break;
            case WEEK:
                tv_axis_x.setText(getString(R.string.hm__axis_value_week));
                break;
            case DAY:
                tv_axis_x.setText(getString(R.string.hm__axis_value_day));
                break;
        }
    }

    /**
     * Hides the y caption view passed in by the shared screen and leaves x as it is.
     */
    @Override
    public void setXYValue(TextView x, TextView y) {

        y.setVisibility(View.GONE);

    }

    /**
     * Requests the dates that have BMI records for the month shown in monthDateView. The month is
     * the view's month plus one, passed through Utils.getMonthWithTwoNumber and parsed back to an
     * int; getDataHistory applies the same +1 for WEEK and DAY.
     */
    @Override
    public void getDateDataList() {
        getSpiceManager().execute(
                new ObesityApiInterface.GetBMIChartDateListRequest.Builder(monthDateView.getCurrYear(), Integer.parseInt(Utils.getMonthWithTwoNumber(monthDateView.getmCurrMonth() + 1)))
                        .build(context),
                "get_glucose_data_list",
                -1L,
                new GetBMIDateDataListRequestListener());

    }
    /**
     * On success the returned date strings go to setAppointCircle to mark calendar days; on
     * failure the listener only hides the progress bar.
     */
    private class GetBMIDateDataListRequestListener extends AbstractRequestListener<String[]> {

        @Override
        public Context getContext() {
            return HealthBMICalendarActivity.this.context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Marlo", "Get blood pressure Fail");

            progressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(String[] result) {
            Log.v("Marlo", new Gson().toJson(result));
            progressBar.setVisibility(View.GONE);
            setAppointCircle(result);

        }

    }
    /**
     * Requests this week's BMI records, which the listener below renders into ll_this_week.
     */
    @Override
    public void queryThisWeekData() {

        getSpiceManager().execute(
                new ObesityApiInterface.GetBMIThisWeedRequest.Builder().build(context),
                "get_bmi_this_week",
                -1L,
                new GetBloodPressureThisWeekRequestListener());
    }

    private class GetBloodPressureThisWeekRequestListener extends AbstractRequestListener<GenerThisWeekObject.ListGenerThisWeekObject> {

        @Override
        public Context getContext() {
            return HealthBMICalendarActivity.this.context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Marlo", "Get blood pressure Fail");

            progressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(GenerThisWeekObject.ListGenerThisWeekObject result) {
            Log.v("Marlo", new Gson().toJson(result));
            progressBar.setVisibility(View.GONE);

            // The container is cleared first, so a later response replaces the rows instead of
            // appending to them.
            ll_this_week.removeAllViews();

            scrollView.smoothScrollTo(0, 0);

            // Flattens the grouped response into one list with a title entry before each group's
            // items.
            List<GenerThisWeekObject.Data> listData = new ArrayList<>();
            if (result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    boolean addTitle = false;
                    for (int j = 0; j < result.get(i).data.size(); j++) {
                        // The title entry, made from the group's title, is added only before the
                        // group's first data item, so a group with an empty data list adds
                        // nothing.
                        if (!addTitle) {
                            GenerThisWeekObject.Data dateThisWeek = new GenerThisWeekObject.Data();
                            dateThisWeek.value = result.get(i).title;
                            dateThisWeek.isTitle = true;
                            addTitle = true;
                            listData.add(dateThisWeek);
                        }
                        listData.add(result.get(i).data.get(j));
                    }
                }
                // At most the first three flattened entries are shown, titles included. Groups A
                // with two items and B with one flatten to five entries, and only A's title and
                // its two items appear.
                if (listData.size() <= 3) {
                    for (int i = 0; i < listData.size(); i++) {
                        ll_this_week.addView(Utils.setThisWeekView("bmi", listData.get(i), null, context));
                    }
                } else {
                    List<GenerThisWeekObject.Data> listBloodPressureThisWeekObjectData = listData.subList(0, 3);
                    for (int i = 0; i < listBloodPressureThisWeekObjectData.size(); i++) {
                        ll_this_week.addView(Utils.setThisWeekView("bmi", listBloodPressureThisWeekObjectData.get(i), null, context));
                    }
                }

            }
        }

    }

    @Override
    public void setChartTitle(TextView tv_chart_title) {
        tv_chart_title.setText(R.string.health_management_passbook__card_title_obesity);

    }

    /**
     * Spinner labels in daily, weekly, monthly, yearly order; getChartIntervalType maps positions
     * back to types by comparing these label strings.
     */
    @Override
    public String[] getSpinnerData() {
        String[] date = {getString(R.string.hm_chart__interval_option_daily),
                getString(R.string.hm_chart__interval_option_weekly),
                getString(R.string.hm_chart__interval_option_monthly),
                getString(R.string.hm_chart__interval_option_yearly)};
        return date;
    }

    /**
     * Fills the builder from the picker the current interval uses. YEAR takes the year from
     * sp_year and MONTH takes the inherited yearNumber. WEEK adds the calendar's month, and DAY
     * adds the selected day as well. Fields a case does not touch are left unset here.
     */
    @Override
    public void getDataHistory() {
        progressBar.setVisibility(View.VISIBLE);
        ObesityApiInterface.GetObesityRequest.Builder builder = new ObesityApiInterface.GetObesityRequest.Builder();

        builder.type = getChartIntervalType(sp_interval.getSelectedItemPosition());

        int year;
        int month;
        switch (getChartIntervalType(sp_interval.getSelectedItemPosition())) {
            case YEAR:
                Log.v("getcharinterval", sp_year.getSelectedItem().toString());
                // sp_year's items must be Integer for this cast to succeed.
                year = (Integer) sp_year.getSelectedItem();
                builder.year = year;
                break;
            case MONTH:
                year = yearNumber;
                builder.year = year;
                break;
            case WEEK:
                year = monthDateView.getCurrYear();
                builder.year = year;
                month = monthDateView.getmCurrMonth() + 1;
                builder.month = month;
                break;
            case DAY:
                year = monthDateView.getCurrYear();
                builder.year = year;
                month = monthDateView.getmCurrMonth() + 1;
                builder.month = month;
                int day = monthDateView.getmSelDay();
                builder.day = day;
                break;
        }

        // The response is handled by GetObesityRequestListener, which rebuilds the chart.
        getSpiceManager().execute(
                builder.build(context),
                "get_obesity",
                -1L,
                new GetObesityRequestListener());
    }

    @Override
    public Class getSwitchClass() {
        return HealthBMISwipeListViewActivity.class;
    }

    @Override
    public Class getCalculateClass() {
        return HealthBMICalculateActivity.class;
    }

    /**
     * chartView, tv_axis_x and tv_axis_y stay null until this runs. The x caption starts at the
     * day label, and the y caption shows the BMI unit in parentheses.
     */
    @Override
    public void inflateChartView(LinearLayout ll_container) {
        View view = LayoutInflater.from(context).inflate(R.layout.contentview_bmi_chart, null);
        chartView = (ComboLineColumnChartView) view.findViewById(R.id.chart);
        tv_axis_x = (TextView) view.findViewById(R.id.tv_axis_x);
        tv_axis_y = (TextView) view.findViewById(R.id.tv_axis_y);

        tv_axis_y.setText("(" + getString(R.string.hm__bmi) + ")");
        tv_axis_x.setText(getString(R.string.hm__axis_value_day));

        ll_container.addView(view);
    }

    @Override
    public void getGlucoseDetailHistory(String type) {

    }

    /**
     * A fling refreshes both the date markers and the chart, while onFlinMonthViewListener
     * refreshes only the chart.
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
     * Receives the chart history; on failure it only hides the progress bar, and any earlier chart
     * remains.
     */
    private class GetObesityRequestListener extends AbstractRequestListener<ObesityObject.List> {

        @Override
        public Context getContext() {
            return HealthBMICalendarActivity.this.context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Marlo", "Get obesity Fail");

            progressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(ObesityObject.List result) {
            Log.v("Marlo", new Gson().toJson(result));
            progressBar.setVisibility(View.GONE);

            if (result == null) {
                // No chart result, display "No chart" area
                tv_chart_placeholder.setVisibility(View.VISIBLE);
                vg_chart_container.setVisibility(View.INVISIBLE);
            } else {
                // Copying into a fresh list lets the loop below iterate result while removing from
                // chartResult, so no list is modified while it is being iterated; it also discards
                // the previous chartResult.
                chartResult = new ObesityObject.List();

                chartResult.addAll(result);

                // Drop entries without any BMI value
                for (ObesityObject obesityObject : result) {
                    // An entry is dropped only when both values are zero; avgBmi 0 with bmi 22 is
                    // kept and drawn from bmi.
                    if (obesityObject.avgBmi == 0 && obesityObject.bmi == 0) {
                        chartResult.remove(obesityObject);
                    }
                }

                // If every entry was dropped, generateChartData shows the placeholder instead of
                // the chart.
                generateChartData();
            }

        }

    }
}
