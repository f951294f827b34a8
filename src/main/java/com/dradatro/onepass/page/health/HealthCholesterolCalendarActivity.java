/*
 * Shows a cholesterol tracking screen with two modes, chosen by the inherited chartType field. In
 * the "general" mode a seven-day grid shows total cholesterol, HDL, LDL and triglyceride levels
 * per day. In the "detail" mode one of those four types is drawn as a line chart over a chosen
 * interval. Calendar, month-view, spinner and back-button events all go to the same pair of
 * loaders, getDataHistory for the grid and getGlucoseDetailHistory for the chart. Each loader
 * sends a request through the spice manager. Its listener then fills the shared fields (listDate,
 * listCholesterolCanledarValueObject, the seven day cells) and redraws. The day cells and chart
 * views exist only after inflateChartView has run.
 */
package com.dradatro.onepass.page.health;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.healthmanagement.CholesterolCalendarChartGeneralObject;
import com.dradatro.onepass.model.healthmanagement.CholesterolCanledarValueObject;
import com.dradatro.onepass.model.healthmanagement.CholesterolGridChartObject;
import com.dradatro.onepass.model.healthmanagement.CholesterolObject;
import com.dradatro.onepass.model.healthmanagement.GenerThisWeekObject;
import com.dradatro.onepass.network.healthmanagement.CholesterolApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthCalendarActivity;
import com.dradatro.onepass.widget.datepicker.HealthManagerMonthDateView;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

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
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.ComboLineColumnChartView;

public class HealthCholesterolCalendarActivity extends AbstractHealthCalendarActivity {


    /**
     * Declared but never assigned here; the detail chart is drawn through
     * comboLineColumnChartView.
     */
    private ColumnChartView chartView;
    private ComboLineColumnChartView comboLineColumnChartView;
    /**
     * Rebuilt by each generateChartData call and handed to comboLineColumnChartView.
     */
    private ComboLineColumnChartData data;
    /**
     * Points of the detail chart. Each detail response replaces this list; generateChartData and
     * its helpers read it, so it must be filled before they run.
     */
    List<CholesterolCanledarValueObject> listCholesterolCanledarValueObject;
    private TextView tv_axis_x, tv_axis_y, tv_type, tv_back, tv_noresult;
    private ArrayList<Float> legendArray = new ArrayList<Float>();
    private float axisYBaseValue = 0;
    /**
     * Top of the detail chart's Y range. generateChartData resets it to 16, then generateLineData
     * raises it to the largest level shown.
     */
    private float axisYMaxValue = 0;
    private CholesterolObject.List chartResult;
    private LinearLayout ll_containerForDetailChart;
    CholesterolCalendarChartGeneralObject cholesterolCalendarChartGeneralObject;
    /**
     * The seven day cells of the grid, kept in display order; index i matches entry i of listDate.
     */
    List<LinearLayout> listLinearLayout = new ArrayList<LinearLayout>();
    LinearLayout linearLayoutOne, linearLayoutTwo, linearLayoutThree,
            linearLayoutFour, linearLayoutFive, linearLayoutSix, linearLayoutSeven;
    /**
     * Parses the yyyyMMdd string built from the month view's year, month and selected day.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Dates of the week around the selected day, set by getDataHistory before its request goes
     * out, so the grid listener always reads the matching week.
     */
    private List<String> listDate;
    /**
     * Month label above the grid; each grid response overwrites it once per cell, so the last
     * cell's month is the one that stays.
     */
    TextView tv_month;
    @Inject
    SharedPreferences mSharedPreferences;
    CholesterolCanledarValueObject cholesterolCanledarValueObject;
    /**
     * Split point for the stacked columns; at 0 the first subcolumn carries the whole level and
     * the second is empty.
     */
    int baseValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init runs after super.onCreate because it sets text on btn_bottom, which the base
        // activity provides.
        super.onCreate(savedInstanceState);
        init();
        // The interval spinner starts hidden because the screen opens on the grid, which does not
        // use it; the detail mode and the back button toggle it.
        ll_sp_interval.setVisibility(View.INVISIBLE);
        sp_interval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each interval shows its own date picker: a year spinner for yearly, the month
                // view for monthly, and the calendar for weekly and daily. Every case then reloads
                // whichever mode is active.
                switch (getChartIntervalType(position)) {
                    case 0:
                        tv_axis_x.setText(getString(R.string.hm__axis_value_year));
                        ll_calendar_view.setVisibility(View.GONE);
                        ll_month_view.setVisibility(View.GONE);
                        rl_year_spinner_view.setVisibility(View.VISIBLE);
                        if (chartType.equals("general")) {
                            getDataHistory();
                        } else{
                            getGlucoseDetailHistory(testType);
                        }
                        break;
                    case 1:
                        tv_axis_x.setText(getString(R.string.hm__axis_value_month));
                        ll_calendar_view.setVisibility(View.GONE);
                        ll_month_view.setVisibility(View.VISIBLE);
                        rl_year_spinner_view.setVisibility(View.GONE);
                        if (chartType.equals("general")) {
                            getDataHistory();
                        } else{
                            getGlucoseDetailHistory(testType);
                        }
                        break;
                    case 2:
                        tv_axis_x.setText(getString(R.string.hm__axis_value_week));
                        ll_calendar_view.setVisibility(View.VISIBLE);
                        ll_month_view.setVisibility(View.GONE);
                        rl_year_spinner_view.setVisibility(View.GONE);
                        if (chartType.equals("general")) {
                            getDataHistory();
                        } else{
                            getGlucoseDetailHistory(testType);
                        }
                        break;
                    case 3:
                        tv_axis_x.setText(getString(R.string.hm__axis_value_day));
                        ll_calendar_view.setVisibility(View.VISIBLE);
                        ll_month_view.setVisibility(View.GONE);
                        rl_year_spinner_view.setVisibility(View.GONE);
                        if (chartType.equals("general")) {
                            getDataHistory();
                        } else{
                            getGlucoseDetailHistory(testType);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Picking a day in the calendar reloads the active mode for the new date; the progress bar
        // is shown before the request goes out.
        monthDateView.setDateClick(new HealthManagerMonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                progressBar.setVisibility(View.VISIBLE);
                if (chartType.equals("general")) {
                    getDataHistory();
                } else{
                    getGlucoseDetailHistory(testType);
                }
            }
        });
        // The extra button opens the shared details popup, telling it through the "item" extra
        // which measurement to describe.
        ib_more.setVisibility(View.VISIBLE);
        ib_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,HealthDetailsPopupActivity.class);
                i.putExtra("item","cholesterol");
                startActivity(i);
            }
        });
    }

    private void init(){

        btn_bottom.setText(R.string.hm_cholesterol_bottom_text);
    }

    // 0 = yearly, 1 = monthly, 2 = weekly, 3 = daily
    private int getChartIntervalType(int position) {

        String[] options = getResources().getStringArray(R.array.hm_blood_pressure__chart_interval_options);

        return options[position].equals(getResources().getString(R.string.hm_chart__interval_option_yearly)) ? 0 :
                options[position].equals(getResources().getString(R.string.hm_chart__interval_option_monthly)) ? 1 :
                        options[position].equals(getResources().getString(R.string.hm_chart__interval_option_weekly)) ? 2 : 3;

    }

    @Override
    public void setXYValue(TextView axis_x, TextView axis_y) {

    }

    /**
     * Asks for the dates that have entries around the selected day. The date is sent as a yyyyMMdd
     * string, with the 0-based month view month shifted by one and padded. The answer goes to
     * setAppointCircle.
     */
    @Override
    public void getDateDataList() {
        getSpiceManager().execute(new CholesterolApiInterface.GetCholesterolChartDateListRequest.Builder(monthDateView.getCurrYear() + Utils.getMonthWithTwoNumber(monthDateView.getmCurrMonth() + 1)
                + Utils.getMonthWithTwoNumber(monthDateView.getmSelDay())).build(context), "get_glucose_data_list", -1L,
                new GetCholesterolDateDataListRequestListener());
    }

    /**
     * Fetches the most recent entries for the "this week" list below the chart;
     * GetCholesterolThisWeekRequestListener renders at most three rows of it.
     */
    @Override
    public void queryThisWeekData() {
        getSpiceManager().execute(new CholesterolApiInterface.GetCholesterolThisWeedRequest.Builder().build(context), "get_cholesterol_this_week", -1L,
                new GetCholesterolThisWeekRequestListener());
    }

    @Override
    public void setChartTitle(TextView tv_chart_title) {
        tv_chart_title.setText(R.string.healthmanager_cholesterol_track);
    }

    /**
     * Order here is daily, weekly, monthly, yearly; getChartIntervalType turns the selected text
     * back into an interval code, so it does not rely on this order.
     */
    @Override
    public String[] getSpinnerData() {
        String[] date = {getString(R.string.hm_chart__interval_option_daily), getString(R.string.hm_chart__interval_option_weekly), getString(R.string.hm_chart__interval_option_monthly), getString(R.string.hm_chart__interval_option_yearly)};
        return date;
    }

    /**
     * Loads the general grid for the selected day. The week dates are computed into listDate
     * first, because GetCholesterolWeekRequestListener labels the seven cells from it. A malformed
     * date string makes parse throw, and then the stack trace is printed and no request is made.
     */
    @Override
    public void getDataHistory() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            listDate = Utils.convertWeekByDate(simpleDateFormat.parse(monthDateView.getCurrYear() + Utils.getMonthWithTwoNumber(monthDateView.getmCurrMonth() + 1)
                    + Utils.getMonthWithTwoNumber(monthDateView.getmSelDay())), context);
            int year = monthDateView.getCurrYear();
            // Padding and then parsing the month returns the plain number, so month 0 in the month
            // view becomes "01" and then 1.
            int month = Integer.parseInt(Utils.getMonthWithTwoNumber(monthDateView.getmCurrMonth() + 1));
            int day = Integer.parseInt(Utils.getMonthWithTwoNumber(monthDateView.getmSelDay()));
            progressBar.setVisibility(View.VISIBLE);
            getSpiceManager().execute(new CholesterolApiInterface.GetCholesterolGridChartRequest.Builder(year, month, day).build(this), "cholesterolweek", -1L,
                    new GetCholesterolWeekRequestListener());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Labels one grid cell from listDate entry "position". The entry is split on "-", the third
     * part is used as the day and the second as the month. The month name is localised with the
     * PREF_LANGUAGE preference, which defaults to "en". The entry needs at least three parts, or
     * the index 2 access throws.
     */
    private void initChartDate(List<String> listDate, int position, TextView tv_date, TextView tv_month) {
        String language = mSharedPreferences
                .getString("PREF_LANGUAGE", "en");
        String[] dateTime = listDate.get(position).split("-");
        tv_date.setText(dateTime[2]);
        tv_month.setText(Utils.getMonth(dateTime[1], language, context));
    }

    /**
     * Routes one grid value to the text view that matches its type. Types other than the four
     * handled here are ignored, so the cell keeps its empty view.
     */
    private void initValueAndBackgroundColor(View layout, CholesterolGridChartObject.CholesterolGridChartObjectValue cholesterolGridChartObjectValue) {
        if (cholesterolGridChartObjectValue.type.equals("CHOLESTEROL")) {
            TextView tv_cholesterol = (TextView) layout.findViewById(R.id.tv_total_cholesterol);
            initBottomValue(tv_cholesterol, cholesterolGridChartObjectValue);
        } else if (cholesterolGridChartObjectValue.type.equals("HDL")) {
            TextView tv_hdl = (TextView) layout.findViewById(R.id.tv_hdl);
            initBottomValue(tv_hdl, cholesterolGridChartObjectValue);
        } else if (cholesterolGridChartObjectValue.type.equals("LDL")) {
            TextView tv_ldl = (TextView) layout.findViewById(R.id.tv_ldl);
            initBottomValue(tv_ldl, cholesterolGridChartObjectValue);
        } else if (cholesterolGridChartObjectValue.type.equals("TRIGLYCERIDES")) {
            TextView tv_triglycerides = (TextView) layout.findViewById(R.id.tv_triglycerides);
            initBottomValue(tv_triglycerides, cholesterolGridChartObjectValue);
        }

    }

    /**
     * Writes the level as text and colours the background from the value's color field through
     * Utils.getColorbg.
     */
    private void initBottomValue(TextView textView, CholesterolGridChartObject.CholesterolGridChartObjectValue cholesterolGridChartObjectValue) {
        textView.setText("" + cholesterolGridChartObjectValue.level);
        textView.setBackgroundResource(Utils.getColorbg(this, cholesterolGridChartObjectValue.color));
    }

    /**
     * Resyncs the X axis caption with the spinner before a redraw, using the same interval codes
     * as the spinner listener.
     */
    private void updateAxisIndicator() {

        switch (getChartIntervalType(sp_interval.getSelectedItemPosition())) {
            case 0:
                tv_axis_x.setText(getString(R.string.hm__axis_value_year));
                break;
            case 1:
                tv_axis_x.setText(getString(R.string.hm__axis_value_month));
                break;
            case 2:
                tv_axis_x.setText(getString(R.string.hm__axis_value_week));
                break;
            case 3:
                tv_axis_x.setText(getString(R.string.hm__axis_value_day));
        }
    }

    @Override
    public Class getSwitchClass() {
        return HealthCholesterolSwipeListViewActivity.class;
    }

    @Override
    public Class getCalculateClass() {
        return HealthCholesterolCalculateActivity.class;
    }


    /**
     * Builds both modes at once: "view" is the seven-day grid and viewChartDetail is the line
     * chart. The container starts with the grid. The four type rows swap the container to the
     * chart, and tv_back swaps it back. Both inflated views are captured by these listeners, so
     * switching modes reuses them and does not inflate again.
     */
    @Override
    public void inflateChartView(final LinearLayout ll_container) {

        vg_chart_container.setVisibility(View.VISIBLE);
        ll_containerForDetailChart = ll_container;
        final View view = LayoutInflater.from(context).inflate(R.layout.contentview_cholesterol_chart, null);
        tv_month = (TextView) view.findViewById(R.id.tv_month);

        final View viewChartDetail = LayoutInflater.from(context).inflate(R.layout.contentview_glucose_detail_chart, null);
        comboLineColumnChartView = ((ComboLineColumnChartView) viewChartDetail.findViewById(R.id.combolinecolumnchartview));
        tv_axis_x = (TextView) viewChartDetail.findViewById(R.id.tv_axis_x);
        tv_axis_y = (TextView) viewChartDetail.findViewById(R.id.tv_axis_y);
        tv_type = (TextView) viewChartDetail.findViewById(R.id.tv_type);
        tv_back = (TextView) viewChartDetail.findViewById(R.id.tv_back);
        tv_noresult = (TextView) viewChartDetail.findViewById(R.id.tv_noresult);
        tv_back = (TextView) viewChartDetail.findViewById(R.id.tv_back);


        // The Y caption is set once here, since all four types share the cholesterol level unit.
        tv_axis_y.setText("(" + getString(R.string.health_management__title_cholesterol_level_unit) + ")");


        // Cleared first so that a second inflateChartView call does not leave stale cells that the
        // grid listener would still fill.
        listLinearLayout.clear();

        linearLayoutOne = ((LinearLayout) view.findViewById(R.id.ll_one));
        linearLayoutTwo = ((LinearLayout) view.findViewById(R.id.ll_two));
        linearLayoutThree = ((LinearLayout) view.findViewById(R.id.ll_three));
        linearLayoutFour = ((LinearLayout) view.findViewById(R.id.ll_four));
        linearLayoutFive = ((LinearLayout) view.findViewById(R.id.ll_five));
        linearLayoutSix = ((LinearLayout) view.findViewById(R.id.ll_six));
        linearLayoutSeven = ((LinearLayout) view.findViewById(R.id.ll_seven));
        RelativeLayout rl_cholesterol = (RelativeLayout) view.findViewById(R.id.rl_cholesterol);
        RelativeLayout rl_hdl = (RelativeLayout) view.findViewById(R.id.rl_hdl);
        RelativeLayout rl_ldl = (RelativeLayout) view.findViewById(R.id.rl_ldl);
        RelativeLayout rl_triglycerides = (RelativeLayout) view.findViewById(R.id.rl_triglycerides);

        listLinearLayout.add(linearLayoutOne);
        listLinearLayout.add(linearLayoutTwo);
        listLinearLayout.add(linearLayoutThree);
        listLinearLayout.add(linearLayoutFour);
        listLinearLayout.add(linearLayoutFive);
        listLinearLayout.add(linearLayoutSix);
        listLinearLayout.add(linearLayoutSeven);

        // Each of the four rows opens the detail chart for its own type. testType and chartType
        // are set before the load, so setChartDetailTitle, the request listener and later reloads
        // all read the new type.
        rl_cholesterol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ll_sp_interval.setVisibility(View.VISIBLE);
                vg_chart_container.setVisibility(View.INVISIBLE);
                ll_container.removeAllViews();
                ll_container.addView(viewChartDetail);
                testType = "CHOLESTEROL";
                chartType = "detail";
                getGlucoseDetailHistory(testType);
            }
        });
        rl_hdl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_sp_interval.setVisibility(View.VISIBLE);
                vg_chart_container.setVisibility(View.INVISIBLE);
                ll_container.removeAllViews();
                ll_container.addView(viewChartDetail);
                testType = "HDL";
                chartType = "detail";
                getGlucoseDetailHistory(testType);
            }
        });

        rl_ldl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_sp_interval.setVisibility(View.VISIBLE);
                vg_chart_container.setVisibility(View.INVISIBLE);
                ll_container.removeAllViews();
                ll_container.addView(viewChartDetail);
                testType = "LDL";
                chartType = "detail";
                getGlucoseDetailHistory(testType);
            }
        });

        rl_triglycerides.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_sp_interval.setVisibility(View.VISIBLE);
                vg_chart_container.setVisibility(View.INVISIBLE);
                ll_container.removeAllViews();
                ll_container.addView(viewChartDetail);
                testType = "TRIGLYCERIDES";
                chartType = "detail";
                getGlucoseDetailHistory(testType);
            }
        });


        // Returns to the grid. If the spinner is not at position 0, moving it there fires
        // onItemSelected, which reloads the grid because chartType is already "general". If it is
        // already at 0, setSelection would not fire the listener, so getDataHistory is called
        // directly.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_sp_interval.setVisibility(View.INVISIBLE);
                vg_chart_container.setVisibility(View.INVISIBLE);
                chartType = "general";
                ll_container.removeAllViews();
                ll_container.addView(view);
                if (sp_interval.getSelectedItemPosition() != 0) {
                    sp_interval.setSelection(0);
                } else {
                    getDataHistory();
                }
            }
        });
        ll_container.addView(view);
    }

    /**
     * A fling changes the shown period, so the dots for dates with entries are refetched along
     * with the active mode's data.
     */
    @Override
    public void onFlinkListener() {
        getDateDataList();
        if (chartType.equals("general")) {
            getDataHistory();
        } else{
            getGlucoseDetailHistory(testType);
        }
    }

    /**
     * Only the detail chart depends on the month view, so only it is reloaded here.
     */
    @Override
    public void onFlinMonthViewListener() {
        getGlucoseDetailHistory(testType);
    }

    /**
     * Builds the detail request from the current interval. Yearly takes the year spinner's value,
     * monthly takes yearNumber, weekly takes the month view's year and month, and daily adds the
     * selected day. Fields not set for an interval keep the builder's defaults. The answer is
     * handled by GetCholesterolDetailHistoryRequestListener.
     */
    @Override
    public void getGlucoseDetailHistory(String type) {
        progressBar.setVisibility(View.VISIBLE);
        setChartDetailTitle(type);
        CholesterolApiInterface.GetCholesterolRequest.Builder builder = new CholesterolApiInterface.GetCholesterolRequest.Builder();
        builder.time = getChartIntervalType(sp_interval.getSelectedItemPosition());
        switch (getChartIntervalType(sp_interval.getSelectedItemPosition())) {
            case 0:
                // The cast requires the year spinner's adapter to hold Integer items; any other
                // item type throws ClassCastException.
                builder.year = (Integer) sp_year.getSelectedItem();
                break;
            case 1:
                builder.year = yearNumber;
                break;
            case 2:
                builder.year = monthDateView.getCurrYear();
                builder.month = Integer.parseInt(Utils.getMonthWithTwoNumber(monthDateView.getmCurrMonth() + 1));
                break;
            case 3:
                builder.year = monthDateView.getCurrYear();
                builder.month = Integer.parseInt(Utils.getMonthWithTwoNumber(monthDateView.getmCurrMonth() + 1));
                builder.day = Integer.parseInt(Utils.getMonthWithTwoNumber(monthDateView.getmSelDay()));
                break;
        }
        getSpiceManager().execute(builder.build(this), "get_cholesterol_detail_history", -1L,
                new GetCholesterolDetailHistoryRequestListener());
    }

    /**
     * Redraws the detail chart from listCholesterolCanledarValueObject, which must be non-empty.
     * The order of steps matters. axisYMaxValue is reset to 16 and then raised by
     * generateLineData, and only after that are the Y labels built. The labels therefore run from
     * 0 in steps of 2 up to the largest even number not above the maximum. For example, a top
     * level of 17.5 gives labels 0, 2, ..., 16.
     */
    private void generateChartData() {
        updateAxisIndicator();
        axisYMaxValue = 16;
        data = new ComboLineColumnChartData(generateStackedData(), generateLineData());

        List<AxisValue> axisXValues = new ArrayList<AxisValue>();
        for (int i = 0; i < listCholesterolCanledarValueObject.size(); i++) {
            // X labels are the entry's date text, placed at indexes 0 to n-1 so they line up with
            // the points of the same index.
            axisXValues.add(new AxisValue(i).setLabel(listCholesterolCanledarValueObject.get(i).date + ""));

        }

        List<AxisValue> axisYValues = new ArrayList<AxisValue>();

        for (int i = 0; i <= axisYMaxValue; i += 2) {
            axisYValues.add(new AxisValue(i));
        }

        Axis axisX = new Axis(axisXValues).setTextColor(getResources().getColor(com.special.ResideMenu.R.color.black));
        Axis axisY = new Axis(axisYValues).setHasLines(true).setTextColor(getResources().getColor(com.special.ResideMenu.R.color.black));
        axisX.setName("");
        axisY.setName("");

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        int[] legendColors = {com.special.ResideMenu.R.color.chart_legend_green, com.special.ResideMenu.R.color.chart_legend_yellow, com.special.ResideMenu.R.color.chart_legend_red};
        List<BackgroundLegendValue> legendValueArray = new ArrayList<BackgroundLegendValue>();
        // The three background bands take their bounds as fractions of the chart height, not as
        // levels, so they stay in place whatever axisYMaxValue becomes.
        BackgroundLegendValue legendValueGreen = new BackgroundLegendValue(0.05f, 0.32f,
                getResources().getColor(com.special.ResideMenu.R.color.chart_legend_green));
        legendValueArray.add(legendValueGreen);

        BackgroundLegendValue legendValueYellow = new BackgroundLegendValue(0.32f, 0.39f,
                getResources().getColor(com.special.ResideMenu.R.color.chart_legend_yellow));
        legendValueArray.add(legendValueYellow);

        BackgroundLegendValue legendValueRed = new BackgroundLegendValue(0.39f, 1.0f,
                getResources().getColor(com.special.ResideMenu.R.color.chart_legend_red));
        legendValueArray.add(legendValueRed);

        BackgroundLegend legend = new BackgroundLegend(legendValueArray);

        data.setBackgroundLegend(legend);

        // Value selection is turned on because the lines show their labels only for the selected
        // point.
        comboLineColumnChartView.setZoomEnabled(false);
        comboLineColumnChartView.setValueSelectionEnabled(true);
        comboLineColumnChartView.setComboLineColumnChartData(data);
    }

    /**
     * Builds one two-part stacked column per entry. The first part is level minus baseValue and
     * the second is baseValue, so the stack always reaches the level itself. With baseValue 0 and
     * a level of 5.2 the parts are 5.2 and 0. Both parts are transparent, so the columns take part
     * in layout and selection but are not seen.
     */
    private ColumnChartData generateStackedData() {

        int numSubcolumns = 2;
        List<Column> columns = new ArrayList<Column>();

        for (int i = 0; i < listCholesterolCanledarValueObject.size(); i++) {
            List<SubcolumnValue> values = new ArrayList<>();
            for (int j = 0; j < numSubcolumns; j++) {
                if (j == 0) {
                    values.add(new SubcolumnValue(listCholesterolCanledarValueObject.get(i).level - baseValue, getResources().getColor(com.special.ResideMenu.R.color.transparent)));
                } else {
                    values.add(new SubcolumnValue(baseValue, getResources().getColor(com.special.ResideMenu.R.color.transparent)));
                }
            }
            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }

        ColumnChartData columnChartData = new ColumnChartData(columns);
        columnChartData.setStacked(true);
        columnChartData.setBaseValue(baseValue);
        return columnChartData;
    }

    /**
     * Builds the visible series, one point per entry at x = index and y = level, while raising
     * axisYMaxValue to the largest level. It ends with one invisible point that makes the chart's
     * range reach the top value.
     */
    private LineChartData generateLineData() {

        List<Line> lines = new ArrayList<Line>();


        List<PointValue> upperLineValues = new ArrayList<PointValue>();


        for (int j = 0; j < listCholesterolCanledarValueObject.size(); ++j) {

            upperLineValues.add(new PointValue(j, listCholesterolCanledarValueObject.get(j).level));

            if (listCholesterolCanledarValueObject.get(j).level > axisYMaxValue) {
                axisYMaxValue = listCholesterolCanledarValueObject.get(j).level;
            }

        }

        Line upperLine = new Line(upperLineValues);
        upperLine.setColor(getResources().getColor(com.special.ResideMenu.R.color.blue));
        upperLine.setCubic(false);
        upperLine.setHasLabelsOnlyForSelected(true);
        upperLine.setHasLines(true);
        upperLine.setHasPoints(true);
        lines.add(upperLine);

        // This second series repeats the same points and colour, so it draws on top of the first
        // one.
        List<PointValue> lowerLineValues = new ArrayList<PointValue>();
        for (int j = 0; j < listCholesterolCanledarValueObject.size(); ++j) {
            lowerLineValues.add(new PointValue(j, listCholesterolCanledarValueObject.get(j).level));

            if (listCholesterolCanledarValueObject.get(j).level > axisYMaxValue) {
                axisYMaxValue = listCholesterolCanledarValueObject.get(j).level;
            }
        }

        Line lowerLine = new Line(lowerLineValues);
        lowerLine.setColor(getResources().getColor(com.special.ResideMenu.R.color.blue));
        lowerLine.setCubic(false);
        lowerLine.setHasLabelsOnlyForSelected(true);
        lowerLine.setHasLines(true);
        lowerLine.setHasPoints(true);
        lines.add(lowerLine);


        // Invisible point that stretches the chart to the maximum Y value
        List<PointValue> dummyMinValues = new ArrayList<PointValue>();

        // The hidden point sits one step past the last entry. With 5 entries and a top level of 20
        // it is at (5, 20), which widens the X range by one slot and lifts the Y range to 20.
        float axisXCount = listCholesterolCanledarValueObject.size();

        dummyMinValues.add(new PointValue((float) axisXCount, (float) axisYMaxValue));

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
     * Sets the chart heading for the four known types; any other string leaves the previous
     * heading in place.
     */
    private void setChartDetailTitle(String type) {

        if (type.equals("CHOLESTEROL")) {
            tv_type.setText(R.string.hm_cholesterol_total_cholesterol_not_n);
        } else if(type.equals("HDL")){
            tv_type.setText(R.string.hm_cholesterol_hdl);
        } else if(type.equals("LDL")){
            tv_type.setText(R.string.hm_cholesterol_ldl);
        } else if(type.equals("TRIGLYCERIDES")){
            tv_type.setText(R.string.hm_cholesterol_triglycerides);
        }
    }

    /**
     * Turns the detail response into chart points for testType. A null result or an empty value
     * list shows the no-result text instead of the chart. The listener always starts from a new
     * empty list, so points from an earlier response never carry over.
     */
    private class GetCholesterolDetailHistoryRequestListener extends AbstractRequestListener<CholesterolCalendarChartGeneralObject> {

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("DevTag", "Get Glucose Fail");
            progressBar.setVisibility(View.GONE);
            // Returns false after hiding the progress bar; what that value means is decided by
            // AbstractRequestListener.
            return false;
        }

        @Override
        public void onRequestSuccess(CholesterolCalendarChartGeneralObject result) {
            Log.v("onRequestSuccess", new Gson().toJson(result));
            progressBar.setVisibility(View.GONE);

            listCholesterolCanledarValueObject = new ArrayList<CholesterolCanledarValueObject>();
            cholesterolCalendarChartGeneralObject = result;
            if (cholesterolCalendarChartGeneralObject!=null&&cholesterolCalendarChartGeneralObject.value.size()!=0) {
                // At spinner position 0 the response is read as single entries. Only those whose
                // type equals testType are kept, and each is labelled by the last two characters
                // of its trackDate, so a trackDate ending in "15" gets the label "15".
                if (sp_interval.getSelectedItemPosition() == 0) {
                    for (int i = 0; i < cholesterolCalendarChartGeneralObject.value.size(); i++) {
                        if (testType.equals(cholesterolCalendarChartGeneralObject.value.get(i).type)) {
                            CholesterolCanledarValueObject cholesterolCanledarValueObject = new CholesterolCanledarValueObject();
                            cholesterolCanledarValueObject.date = cholesterolCalendarChartGeneralObject.value.get(i).trackDate.
                                    substring(cholesterolCalendarChartGeneralObject.value.get(i).trackDate.length() - 2);
                            cholesterolCanledarValueObject.level = cholesterolCalendarChartGeneralObject.value.get(i).level;
                            listCholesterolCanledarValueObject.add(cholesterolCanledarValueObject);
                        }
                    }
                } else {
                    // At other positions each response entry holds all four levels under a mark
                    // label. The level matching testType is taken, with any type other than the
                    // first three falling through to triglycerides. Levels of exactly 0 are
                    // dropped, so periods without a reading leave no point.
                    for (int i = 0; i < cholesterolCalendarChartGeneralObject.value.size(); i++) {
                        if (testType.equals("CHOLESTEROL")) {

                            CholesterolCanledarValueObject cholesterolCanledarValueObject = new CholesterolCanledarValueObject();
                            cholesterolCanledarValueObject.date = cholesterolCalendarChartGeneralObject.value.get(i).mark;
                            cholesterolCanledarValueObject.level = cholesterolCalendarChartGeneralObject.value.get(i).cholesterol;
                            if (cholesterolCanledarValueObject.level != 0) {
                                listCholesterolCanledarValueObject.add(cholesterolCanledarValueObject);
                            }

                        } else if (testType.equals("HDL")) {
                            CholesterolCanledarValueObject cholesterolCanledarValueObject = new CholesterolCanledarValueObject();
                            cholesterolCanledarValueObject.date = cholesterolCalendarChartGeneralObject.value.get(i).mark;
                            cholesterolCanledarValueObject.level = cholesterolCalendarChartGeneralObject.value.get(i).hdl;
                            if (cholesterolCanledarValueObject.level != 0) {
                                listCholesterolCanledarValueObject.add(cholesterolCanledarValueObject);
                            }
                        } else if (testType.equals("LDL")) {
                            CholesterolCanledarValueObject cholesterolCanledarValueObject = new CholesterolCanledarValueObject();
                            cholesterolCanledarValueObject.date = cholesterolCalendarChartGeneralObject.value.get(i).mark;
                            cholesterolCanledarValueObject.level = cholesterolCalendarChartGeneralObject.value.get(i).ldl;
                            if (cholesterolCanledarValueObject.level != 0) {
                                listCholesterolCanledarValueObject.add(cholesterolCanledarValueObject);
                            }
                        } else {
                            CholesterolCanledarValueObject cholesterolCanledarValueObject = new CholesterolCanledarValueObject();
                            cholesterolCanledarValueObject.date = cholesterolCalendarChartGeneralObject.value.get(i).mark;
                            cholesterolCanledarValueObject.level = cholesterolCalendarChartGeneralObject.value.get(i).triglycerides;
                            if (cholesterolCanledarValueObject.level != 0) {
                                listCholesterolCanledarValueObject.add(cholesterolCanledarValueObject);
                            }
                        }
                    }
                }
                // The list can still be empty after filtering, so it is checked again before
                // drawing; generateChartData would otherwise build an empty chart.
                if (listCholesterolCanledarValueObject.size() == 0) {
                    tv_noresult.setVisibility(View.VISIBLE);
                    vg_chart_container.setVisibility(View.VISIBLE);
                    comboLineColumnChartView.setVisibility(View.INVISIBLE);
                } else {
                    tv_noresult.setVisibility(View.INVISIBLE);
                    vg_chart_container.setVisibility(View.VISIBLE);
                    comboLineColumnChartView.setVisibility(View.VISIBLE);

                    generateChartData();
                }

            } else {

                tv_noresult.setVisibility(View.VISIBLE);
                vg_chart_container.setVisibility(View.VISIBLE);
                comboLineColumnChartView.setVisibility(View.INVISIBLE);
            }


        }
    }

    /**
     * get cholesterol data
     */
    private class GetCholesterolWeekRequestListener extends AbstractRequestListener<CholesterolGridChartObject> {

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("DevTag", "Get Glucose Fail");
            progressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(CholesterolGridChartObject result) {
            Log.v("requestsuccess", "glucoe history: " + new Gson().toJson(result));
            CholesterolGridChartObject cholesterolGridChartObject = result;
            progressBar.setVisibility(View.GONE);
            if (cholesterolGridChartObject != null) {
                vg_chart_container.setVisibility(View.VISIBLE);
                for (LinearLayout linearLayout : listLinearLayout) {
                    linearLayout.removeAllViews();
                }
                for (int i = 0; i < listLinearLayout.size(); i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.cholesterol_grid_chart_value_layout, null);
                    LinearLayout ll_triglycerides = (LinearLayout) view.findViewById(R.id.ll_triglycerides);
                    if (i == 6) {
                        ll_triglycerides.setBackground(getResources().getDrawable(R.drawable.background_chart_right_corner));
                    }
                    listLinearLayout.get(i).addView(view);

                    TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
                    initChartDate(listDate, i, tv_date, tv_month);
                    for (int j = 0; j < cholesterolGridChartObject.value.size(); j++) {
                        // The match is done on the day text alone, so it only works while listDate
                        // covers the same week as the request made in getDataHistory.
                        if (tv_date.getText().toString().equals(cholesterolGridChartObject.value.get(j).trackDate.substring(6, 8))) {
                            initValueAndBackgroundColor(listLinearLayout.get(i), cholesterolGridChartObject.value.get(j));

                        }

                    }
                }
            }
        }
    }

    /**
     * Get cholesterol appoint date
     */
    private class GetCholesterolDateDataListRequestListener extends AbstractRequestListener<String[]> {

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("DevTag", "Get blood pressure Fail");
            progressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(String[] result) {
            Log.v("DevTag", new Gson().toJson(result));
            progressBar.setVisibility(View.GONE);
            setAppointCircle(result);
        }
    }

    /**
     * get cholesterol this week data
     */
    private class GetCholesterolThisWeekRequestListener extends AbstractRequestListener<GenerThisWeekObject.ListGenerThisWeekObject> {

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("DevTag", "Get blood pressure Fail");
            progressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(GenerThisWeekObject.ListGenerThisWeekObject result) {
            Log.v("DevTag", new Gson().toJson(result));
            progressBar.setVisibility(View.GONE);
            ll_this_week.removeAllViews();
            scrollView.smoothScrollTo(0, 0);
            List<GenerThisWeekObject.Data> listData = new ArrayList<GenerThisWeekObject.Data>();
            if (result.size() > 0) {


                for (int i = 0; i < result.size(); i++) {
                    boolean addTitle = false;
                    for (int j = 0; j < result.get(i).data.size(); j++) {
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

                if (listData.size() <= 3) {
                    for (int i = 0; i < listData.size(); i++) {
                        ll_this_week.addView(Utils.setThisWeekView("cholesterol", listData.get(i), null, context));
                    }
                } else {
                    // subList returns a view of the first three rows of listData, which is enough
                    // because the rows are only read to build views.
                    List<GenerThisWeekObject.Data> listBloodPressureThisWeekObjectData = listData.subList(0, 3);

                    for (int i = 0; i < listBloodPressureThisWeekObjectData.size(); i++) {
                        ll_this_week.addView(Utils.setThisWeekView("cholesterol", listBloodPressureThisWeekObjectData.get(i), null, context));
                    }
                }
            }
        }
    }
}
