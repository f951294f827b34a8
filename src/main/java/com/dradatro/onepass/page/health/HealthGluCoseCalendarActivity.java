/*
 * Shows a user's blood-glucose history on a calendar-based health screen, with two modes that
 * share one container. In general mode, getDataHistory fetches a seven-day grid for the week
 * around the selected calendar day, and GetGlucoseWeekRequestListener fills each day cell with its
 * readings and their colour zones. Tapping a meal row switches to detail mode: testType gets the
 * meal code, chartType becomes "detail", and getGlucoseDetailHistory fetches before/after values
 * that generateChartData draws as a combo line/column chart. The interval spinner, calendar taps
 * and fling callbacks all check chartType to decide which of the two requests to send. Every
 * request goes through getSpiceManager().execute with a listener that hides the progress bar and
 * renders the result.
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
import com.dradatro.onepass.model.healthmanagement.GlucoseChartDetailObject;
import com.dradatro.onepass.model.healthmanagement.GlucoseGridChartObject;
import com.dradatro.onepass.model.healthmanagement.GlucoseThisWeekObject;
import com.dradatro.onepass.network.healthmanagement.GlucoseApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthCalendarActivity;
import com.dradatro.onepass.widget.datepicker.HealthManagerMonthDateView;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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

import roboguice.inject.InjectView;

/**
 * Fills in the hooks of AbstractHealthCalendarActivity (date markers, this-week list, history,
 * chart inflation, navigation targets and fling callbacks) with glucose requests and views. It
 * relies on inherited state such as chartType, testType, yearNumber, sp_interval and
 * monthDateView.
 */
public class HealthGluCoseCalendarActivity extends AbstractHealthCalendarActivity {

    /**
     * Detail-mode chart and its data; data is rebuilt from scratch on each generateChartData call.
     */
    private ComboLineColumnChartView comboLineColumnChartView;
    private ComboLineColumnChartData data;

    private TextView tv_axis_x;
    private TextView tv_axis_y;
    private TextView tv_type;
    /**
     * Shown in place of the chart when a detail response is null or every entry in it is empty.
     */
    private TextView tv_noresult;

    private LinearLayout ll_containerForDetailChart;

    /**
     * The seven day cells of the grid, in the same order as listDate, so cell i shows
     * listDate.get(i), and index 6 is treated as the rightmost cell.
     */
    private List<LinearLayout> listLinearLayout = new ArrayList<>();
    private LinearLayout linearLayoutOne;
    private LinearLayout linearLayoutTwo;
    private LinearLayout linearLayoutThree;
    private LinearLayout linearLayoutFour;
    private LinearLayout linearLayoutFive;
    private LinearLayout linearLayoutSix;
    private LinearLayout linearLayoutSeven;
    private LinearLayout layout_value;


    private TextView tv_month;
    /**
     * Dates of the displayed week from Utils.convertWeekByDate, each split on "-" with the day in
     * part 2 and the month in part 1; set by getDataHistory before the grid request goes out.
     */
    private List<String> listDate;
    /**
     * Reset to 16 for each chart and raised to the highest before/after value while the line data
     * is built; it sets both the Y labels and the height of the invisible stretching point.
     */
    float axisYMaxValue;
    private TextView tv_back;
    /**
     * Copy of the last detail response with all-zero entries removed; chart builders index it in
     * parallel, so entry i becomes x position i.
     */
    private GlucoseChartDetailObject.ListGlucoseChartDetailObject listGlucoseChartDetailObject;


    @Inject
    SharedPreferences mSharedPreferences;

    /**
     * Parses year, two-digit month and two-digit day joined into an eight-digit string, as built
     * in getDataHistory.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

    @InjectView(R.id.chart_container)
    protected RelativeLayout vg_chart_container;

    /**
     * Column base line; it is also subtracted from each before value, so with 0 the before segment
     * keeps its raw height.
     */
    int baseValue =0;

    /**
     * The order matters: super.onCreate runs first so inherited views exist, then the listeners
     * are wired to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intit();
        // The screen opens in general grid mode, where the interval spinner does not apply;
        // meal-row taps show it and the back action hides it again.
        ll_sp_interval.setVisibility(View.INVISIBLE);
        sp_interval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each case shows only the selector that interval needs (year spinner, month view
                // or calendar), then refetches whichever chart chartType currently selects.
                switch (getChartIntervalType(position)) {
                    case 0:     //Year
                        tv_axis_x.setText(getString(R.string.hm__axis_value_year));
                        ll_calendar_view.setVisibility(View.GONE);
                        ll_month_view.setVisibility(View.GONE);
                        rl_year_spinner_view.setVisibility(View.VISIBLE);
                        if(chartType.equals("general")){
                            getDataHistory();
                        }else
                            getGlucoseDetailHistory(testType);
                        break;
                    case 1:     //Month
                        tv_axis_x.setText(getString(R.string.hm__axis_value_month));
                        ll_calendar_view.setVisibility(View.GONE);
                        ll_month_view.setVisibility(View.VISIBLE);
                        rl_year_spinner_view.setVisibility(View.GONE);
                        if(chartType.equals("general")){
                            getDataHistory();
                        }else
                            getGlucoseDetailHistory(testType);
                        break;
                    case 2:     //Week
                        tv_axis_x.setText(getString(R.string.hm__axis_value_week));
                        ll_calendar_view.setVisibility(View.VISIBLE);
                        ll_month_view.setVisibility(View.GONE);
                        rl_year_spinner_view.setVisibility(View.GONE);
                        if(chartType.equals("general")){
                            getDataHistory();
                        }else
                            getGlucoseDetailHistory(testType);
                        break;
                    case 3:     //Day
                        tv_axis_x.setText(getString(R.string.hm__axis_value_day));
                        ll_calendar_view.setVisibility(View.VISIBLE);
                        ll_month_view.setVisibility(View.GONE);
                        rl_year_spinner_view.setVisibility(View.GONE);
                        if(chartType.equals("general")){
                            getDataHistory();
                        }else
                            getGlucoseDetailHistory(testType);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Choosing a day in the calendar reloads the current mode's data for that day; the
        // progress bar is hidden by whichever listener answers.
        monthDateView.setDateClick(new HealthManagerMonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                progressBar.setVisibility(View.VISIBLE);
                if(chartType.equals("general")){
                    getDataHistory();
                }else
                    getGlucoseDetailHistory(testType);
            }
        });

        ib_more.setVisibility(View.VISIBLE);
        // Opens the shared details popup, passing "glucose" as the item so it knows which
        // measurement to describe.
        ib_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, HealthDetailsPopupActivity.class);
                i.putExtra("item", "glucose");
                startActivity(i);
            }
        });
    }

    /**
     * Sets the bottom button label; called once from onCreate after the base class has created
     * btn_bottom.
     */
    private void intit() {
        btn_bottom.setText(R.string.hm_glucose_bottom_text);
    }

    /**
     * Maps a spinner position to an interval code by reading the label at that position from the
     * resource array and comparing it with the four option strings: 0 Year, 1 Month, 2 Week, 3
     * Day. A label that matches none falls through to 0. Because it matches by text rather than by
     * index, the order returned by getSpinnerData does not change the codes.
     */
    private int getChartIntervalType(int position) {
        int type = 0;
        String[] options = getResources().getStringArray(R.array.hm_blood_pressure__chart_interval_options);
        if (options[position].equals(getResources().getString(R.string.hm_chart__interval_option_yearly))) {
            type = 0;        //Year
        } else if (options[position].equals(getResources().getString(R.string.hm_chart__interval_option_monthly))) {
            type =  1;   //Month
        } else if (options[position].equals(getResources().getString(R.string.hm_chart__interval_option_weekly))) {
            type =  2;   //week
        } else if (options[position].equals(getResources().getString(R.string.hm_chart__interval_option_daily))) {
            type =  3;   //Day
        }
        return type;
    }

    @Override
    public void getDateDataList() {
        // Requests the days that have readings in the month shown by monthDateView. The view's
        // month is zero-based, hence the +1, and it is padded to two digits and parsed back to an
        // int; the result goes to setAppointCircle.
        GlucoseApiInterface.GetGlucoseChartDateListRequest glucoseChartDateListRequest = new GlucoseApiInterface.GetGlucoseChartDateListRequest.Builder(monthDateView.getCurrYear(), Integer.parseInt(Utils.getMonthWithTwoNumber((monthDateView.getmCurrMonth() + 1)))).build(context);
        getSpiceManager().execute(glucoseChartDateListRequest, "get_glucose_data_list", -1L, new GetGlucoseDateDataListRequestListener());
    }

    /**
     * Left empty; the X label is set by the spinner listener and updateAxisIndicator, and the Y
     * label by getGlucoseDetailHistory.
     */
    @Override
    public void setXYValue(TextView tv_axis_x, TextView tv_axis_y) {

    }

    @Override
    public void queryThisWeekData() {
        // Fetches the current week's readings for the summary list;
        // GetGlucoseThisWeekRequestListener shows at most three rows from it.
        GlucoseApiInterface.GetGlucoseThisWeedRequest bloodpressureThisWeekRequest = new GlucoseApiInterface.GetGlucoseThisWeedRequest.Builder().build(context);
        getSpiceManager().execute(bloodpressureThisWeekRequest, "get_glucose_this_week", -1L, new GetGlucoseThisWeekRequestListener());
    }

    @Override
    public void setChartTitle(TextView tv_chart_title) {
        tv_chart_title.setText(getString(R.string.hm_dashboard_bg));
    }

    @Override
    public String[] getSpinnerData() {

        // Listed shortest to longest interval; getChartIntervalType maps each label to its code by
        // text, not by position.
        String[] date = new String[]{getString(R.string.hm_chart__interval_option_daily), getString(R.string.hm_chart__interval_option_weekly), getString(R.string.hm_chart__interval_option_monthly), getString(R.string.hm_chart__interval_option_yearly)};
        return date;
    }

    @Override
    public void getDataHistory() {
        try {
            // Builds the selected day as an eight-digit string, parses it and expands it to its
            // week for listDate. If parsing throws, the catch only prints the error, so no request
            // is sent and listDate keeps its previous week.
            listDate = Utils.convertWeekByDate(simpleDateFormat.parse(monthDateView.getCurrYear() + Utils.getMonthWithTwoNumber((monthDateView.getmCurrMonth() + 1)) +Utils.getMonthWithTwoNumber( monthDateView.getmSelDay())), context);
            int year, month, day;
            year = monthDateView.getCurrYear();
            month = Integer.parseInt(Utils.getMonthWithTwoNumber((monthDateView.getmCurrMonth() + 1)));
            day = Integer.parseInt(Utils.getMonthWithTwoNumber(monthDateView.getmSelDay()));

            progressBar.setVisibility(View.VISIBLE);

            // One grid request carries the selected year, month and day; the server response is
            // matched to cells by day of month in the listener.
            GlucoseApiInterface.GetGlucoseGridChart glucoseGridChart = new GlucoseApiInterface.GetGlucoseGridChart.Builder(year, month, day).build(this);
            getSpiceManager().execute(glucoseGridChart, "GlucoseWeek", -1L, new GetGlucoseWeekRequestListener());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Target the base class uses for its switch action, here the swipe-list glucose screen.
     */
    @Override
    public Class getSwitchClass() {
        return HealthGluCoseSwipeListActivity.class;
    }

    /**
     * Target the base class uses for its calculate action.
     */
    @Override
    public Class getCalculateClass() {
        return HealthGluCoseCalculateActivity.class;
    }

    /**
     * Inflates two layouts: the weekly grid (view) and the detail chart (viewChartDetail). Only
     * the grid is added at first, and the meal rows and back button swap one for the other in
     * ll_container. The response listeners read the fields set here, so they expect this method to
     * have run before any response arrives.
     */
    @Override
    public void inflateChartView(final LinearLayout ll_container) {
        ll_containerForDetailChart = ll_container;
        final View view = LayoutInflater.from(context).inflate(R.layout.contentview_glucose_chart, null);
        tv_month = (TextView) view.findViewById(R.id.tv_month);

        final View viewChartDetail = LayoutInflater.from(context).inflate(R.layout.contentview_glucose_detail_chart, null);
        comboLineColumnChartView = (ComboLineColumnChartView) viewChartDetail.findViewById(R.id.combolinecolumnchartview);
        tv_axis_x = (TextView) viewChartDetail.findViewById(R.id.tv_axis_x);
        tv_axis_y = (TextView) viewChartDetail.findViewById(R.id.tv_axis_y);

        tv_type= (TextView) viewChartDetail.findViewById(R.id.tv_type);
        tv_back=(TextView) viewChartDetail.findViewById(R.id.tv_back);

        tv_noresult = (TextView) viewChartDetail.findViewById(R.id.tv_noresult);


        // Cleared first so that inflating again leaves exactly seven cells, which the grid
        // listener loops over and where index 6 is taken as the last.
        listLinearLayout.clear();
        linearLayoutOne = (LinearLayout) view.findViewById(R.id.ll_one);
        linearLayoutTwo = (LinearLayout) view.findViewById(R.id.ll_two);
        linearLayoutThree = (LinearLayout) view.findViewById(R.id.ll_three);
        linearLayoutFour = (LinearLayout) view.findViewById(R.id.ll_four);
        linearLayoutFive = (LinearLayout) view.findViewById(R.id.ll_five);
        linearLayoutSix = (LinearLayout) view.findViewById(R.id.ll_six);
        linearLayoutSeven = (LinearLayout) view.findViewById(R.id.ll_seven);
        layout_value= (LinearLayout) view.findViewById(R.id.layout_value);

        RelativeLayout rl_breakfast = (RelativeLayout) view.findViewById(R.id.rl_breakfast);
        RelativeLayout rl_dinner = (RelativeLayout) view.findViewById(R.id.rl_dinner);
        RelativeLayout rl_lunch = (RelativeLayout) view.findViewById(R.id.rl_lunch);
        RelativeLayout rl_bedtime = (RelativeLayout) view.findViewById(R.id.rl_bedtime);

        listLinearLayout.add(linearLayoutOne);
        listLinearLayout.add(linearLayoutTwo);
        listLinearLayout.add(linearLayoutThree);
        listLinearLayout.add(linearLayoutFour);
        listLinearLayout.add(linearLayoutFive);
        listLinearLayout.add(linearLayoutSix);
        listLinearLayout.add(linearLayoutSeven);

        // Each meal row follows the same steps: show the interval spinner, hide the chart
        // container until the detail response decides what to show, swap in the detail view, store
        // the meal code the detail request sends, switch chartType to "detail" and fetch.
        rl_breakfast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_sp_interval.setVisibility(View.VISIBLE);
                vg_chart_container.setVisibility(View.INVISIBLE);
                ll_container.removeAllViews();
                ll_container.addView(viewChartDetail);
                testType="BREAKFAST";
                chartType="detail";
                getGlucoseDetailHistory(testType);

            }
        });

        rl_lunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_sp_interval.setVisibility(View.VISIBLE);
                vg_chart_container.setVisibility(View.INVISIBLE);
                ll_container.removeAllViews();
                ll_container.addView(viewChartDetail);
                testType="LUNCH";
                chartType="detail";
                getGlucoseDetailHistory(testType);


            }
        });

        rl_dinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_sp_interval.setVisibility(View.VISIBLE);
                vg_chart_container.setVisibility(View.INVISIBLE);
                ll_container.removeAllViews();
                ll_container.addView(viewChartDetail);
                testType="DINNER";
                chartType="detail";
                getGlucoseDetailHistory(testType);
            }
        });
        rl_bedtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_sp_interval.setVisibility(View.VISIBLE);
                vg_chart_container.setVisibility(View.INVISIBLE);
                ll_container.removeAllViews();
                ll_container.addView(viewChartDetail);
                testType="BED";
                chartType="detail";
                getGlucoseDetailHistory(testType);
                }
        });

        // Returns to the grid. If the spinner is not at position 0, setSelection(0) fires
        // onItemSelected, which refetches because chartType is now "general". Android does not
        // fire that listener when the position is unchanged, so in that case getDataHistory is
        // called directly.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_sp_interval.setVisibility(View.INVISIBLE);
                vg_chart_container.setVisibility(View.INVISIBLE);
                chartType="general";
                ll_container.removeAllViews();
                ll_container.addView(view);
                if (sp_interval.getSelectedItemPosition()!=0){
                    sp_interval.setSelection(0);
                }else
                    getDataHistory();
            }
        });

        ll_container.addView(view);


    }


    @Override
    public void onFlinkListener() {
    getDateDataList();
        if(chartType.equals("general")){
            getDataHistory();
        }else
            getGlucoseDetailHistory(testType);

    }

    @Override
    public void onFlinMonthViewListener() {
        getGlucoseDetailHistory(testType);
    }

    /**
     * Receives the dates that have readings and passes them to setAppointCircle to mark them on
     * the calendar.
     */
    private class GetGlucoseDateDataListRequestListener extends AbstractRequestListener<String[]> {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("HealthLog", "Get blood pressure Fail");
            progressBar.setVisibility(View.GONE);
            return false;
        }


        @Override
        public void onRequestSuccess(String[] result) {
            Log.v("HealthLog", new Gson().toJson(result));
            progressBar.setVisibility(View.GONE);
            setAppointCircle(result);
        }
    }

    /**
     * Builds the short "this week" list under the calendar from grouped readings.
     */
    private class GetGlucoseThisWeekRequestListener extends AbstractRequestListener<GlucoseThisWeekObject.ListGenerThisWeekObject> {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("HealthLog", "Get blood pressure Fail");
            progressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(GlucoseThisWeekObject.ListGenerThisWeekObject result) {
            Log.v("HealthLog", new Gson().toJson(result));
            progressBar.setVisibility(View.GONE);
            // Clears the previous rows and scrolls back to the top before new rows are added.
            ll_this_week.removeAllViews();
            scrollView.smoothScrollTo(0, 0);
            // Flattens the groups into one list. A group with at least one entry adds a title item
            // (isTitle true, value set to the group title) before its entries, while an empty
            // group adds nothing, not even its title. For example, group A with 2 entries and
            // group B with 3 give A-title, a1, a2, B-title, b1, b2, b3.
            List<GlucoseThisWeekObject.Data> listData = new ArrayList<GlucoseThisWeekObject.Data>();
            if (result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    boolean addTitle = false;
                    for (int j = 0; j < result.get(i).data.size(); j++) {
                        if (!addTitle) {
                            GlucoseThisWeekObject.Data dateThisWeek = new GlucoseThisWeekObject.Data();
                            dateThisWeek.value = result.get(i).title;
                            dateThisWeek.isTitle = true;
                            addTitle = true;
                            listData.add(dateThisWeek);
                        }
                        listData.add(result.get(i).data.get(j));
                    }
                }
                // Only the first three flattened items are shown. In the example above that is
                // A-title, a1 and a2, so group B does not appear.
                if (listData.size() <= 3) {
                    for (int i = 0; i < listData.size(); i++) {
                        ll_this_week.addView(Utils.setThisWeekView("glucose", null, listData.get(i), context));
                    }
                } else {
                    List<GlucoseThisWeekObject.Data> listGlucoseThisWeekObjectData = listData.subList(0, 3);
                    for (int i = 0; i < listGlucoseThisWeekObjectData.size(); i++) {
                        ll_this_week.addView(Utils.setThisWeekView("glucose", null, listGlucoseThisWeekObjectData.get(i), context));
                    }

                }
            }
        }
    }

    /**
     * Handles the detail response: it filters out empty entries and either shows the chart or the
     * no-result message.
     */
    private class GetGlucoseDetailHistoryRequestListener extends AbstractRequestListener<GlucoseChartDetailObject.ListGlucoseChartDetailObject> {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("HealthLog", "Get Glucose Fail");
            progressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(GlucoseChartDetailObject.ListGlucoseChartDetailObject result) {
            Log.v("onRequestSuccess", new Gson().toJson(result));
            progressBar.setVisibility(View.GONE);
            // A fresh list on each response, so entries from an earlier meal or interval never
            // carry over.
            listGlucoseChartDetailObject = new GlucoseChartDetailObject.ListGlucoseChartDetailObject();
            if (result == null) {
                tv_noresult.setVisibility(View.VISIBLE);
                vg_chart_container.setVisibility(View.VISIBLE);
                comboLineColumnChartView.setVisibility(View.INVISIBLE);
            } else {
                listGlucoseChartDetailObject.addAll(result);
                // Loops over the original result while removing from the copy, dropping entries
                // whose before and after are both 0.0, since there is nothing to plot for them.
                for (GlucoseChartDetailObject glucoseChartDetailObject : result) {
                    if ((glucoseChartDetailObject.before == 0.0) && (glucoseChartDetailObject.after == 0.0)) {
                        listGlucoseChartDetailObject.remove(glucoseChartDetailObject);
                    }
                }
                // INVISIBLE rather than GONE keeps the chart's space in the layout while the
                // no-result text shows over the container.
                if (listGlucoseChartDetailObject.size() == 0) {
                    tv_noresult.setVisibility(View.VISIBLE);
                    vg_chart_container.setVisibility(View.VISIBLE);
                    comboLineColumnChartView.setVisibility(View.INVISIBLE);
                } else {
                    tv_noresult.setVisibility(View.INVISIBLE);
                    vg_chart_container.setVisibility(View.VISIBLE);
                    comboLineColumnChartView.setVisibility(View.VISIBLE);
                    generateChartData();
                }
            }
        }

    }

    /**
     * The data constructor calls generateStackedData and generateLineData before the Y-axis loop
     * runs, so the loop sees axisYMaxValue after the line builder has raised it. Example: with a
     * highest reading of 18.5, max becomes 18.5 and the labels are 0, 4, 8, 12, 16, because 20 is
     * above 18.5.
     */
    private void generateChartData() {
        updateAxisIndicator();
        axisYMaxValue = 16;
        data = new ComboLineColumnChartData(generateStackedData(), generateLineData());
        List<AxisValue> axisXValues = new ArrayList<>();
        for (int i = 0; i < listGlucoseChartDetailObject.size(); i++) {
            // Label i sits at x position i, the same index the columns and line points use for
            // entry i.
            axisXValues.add(new AxisValue(i).setLabel(listGlucoseChartDetailObject.get(i).getPeriodString() + ""));
        }
        List<AxisValue> axisYValues = new ArrayList<>();
        // Y labels go every 4 units from 0 up to axisYMaxValue inclusive; with the default 16
        // there are five labels.
        for (int i = 0; i <= axisYMaxValue; i += 4) {
            axisYValues.add(new AxisValue(i));
        }

        Axis axisX = new Axis(axisXValues).setTextColor(getResources().getColor(com.special.ResideMenu.R.color.black));
        Axis axisY = new Axis(axisYValues).setHasLines(true).setTextColor(getResources().getColor(com.special.ResideMenu.R.color.black));
        axisX.setName("");
        axisY.setName("");

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);


        // Zoom is off and value selection is on, which pairs with the lines showing labels only
        // for the selected point.
        comboLineColumnChartView.setZoomEnabled(false);
        comboLineColumnChartView.setValueSelectionEnabled(true);
        comboLineColumnChartView.setComboLineColumnChartData(data);
    }

    /**
     * Builds one stacked column per entry, with two segments: before minus baseValue and after.
     * Both are drawn in the transparent colour, so the visible marks come from the line layer,
     * while the columns keep one slot per x index.
     */
    private ColumnChartData generateStackedData() {
        int numSubcolumns = 2;

        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        for (int i = 0; i < listGlucoseChartDetailObject.size(); ++i) {
            values = new ArrayList<>();
            for (int j = 0; j < numSubcolumns; ++j) {
                if (j == 0) {
                    values.add(new SubcolumnValue(listGlucoseChartDetailObject.get(i).before - baseValue, getResources().getColor(com.special.ResideMenu.R.color.transparent)));
                } else {
                    values.add(new SubcolumnValue(listGlucoseChartDetailObject.get(i).after, getResources().getColor(com.special.ResideMenu.R.color.transparent)));
                }
            }
            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }
        ColumnChartData columnChartData = new ColumnChartData(columns);
        columnChartData.setStacked(true);   //堆疊
        // Columns start from baseValue, matching the subtraction on the before segment.
        columnChartData.setBaseValue(baseValue);

        return columnChartData;
    }

    /**
     * Builds two polylines over the same x indexes, one for before and one for after. Each point's
     * drawable follows its colour zone, and each value is checked against axisYMaxValue so the
     * axis can grow above the default 16.
     */
    private LineChartData generateLineData() {
        List<Line> lines = new ArrayList<>();

        List<PointValue> upperLineValues = new ArrayList<>();
        for (int i = 0; i < listGlucoseChartDetailObject.size(); i++) {
            upperLineValues.add(new PointValue(i, listGlucoseChartDetailObject.get(i).before).setPointDrawableResource(getPointDrawableResource("a", listGlucoseChartDetailObject.get(i).beforeColorZone)));
            if (listGlucoseChartDetailObject.get(i).before > axisYMaxValue) {
                axisYMaxValue = listGlucoseChartDetailObject.get(i).before;
            }
        }
        Line upperLine = new Line(upperLineValues);
        upperLine.setColor(getResources().getColor(com.special.ResideMenu.R.color.blue));
        upperLine.setCubic(false);
        upperLine.setHasLabelsOnlyForSelected(true);
        upperLine.setHasLines(true);
        upperLine.setHasPoints(true);
        lines.add(upperLine);

        List<PointValue> lowerLineValues = new ArrayList<>();
        for (int i = 0; i < listGlucoseChartDetailObject.size(); i++) {
            lowerLineValues.add(new PointValue(i, listGlucoseChartDetailObject.get(i).after).setPointDrawableResource(getPointDrawableResource("a", listGlucoseChartDetailObject.get(i).afterColorZone)));
            if (listGlucoseChartDetailObject.get(i).after > axisYMaxValue) {
                axisYMaxValue = listGlucoseChartDetailObject.get(i).after;
            }

        }
        Line lowerLine = new Line(lowerLineValues);
        lowerLine.setColor(getResources().getColor(com.special.ResideMenu.R.color.blue));
        lowerLine.setCubic(false);
        lowerLine.setHasLabelsOnlyForSelected(true);
        lowerLine.setHasLines(true);
        lowerLine.setHasPoints(true);

        lines.add(lowerLine);

        // Invisible point that stretches the chart to the highest value
        List<PointValue> dummyMinValues = new ArrayList<>();
        float axisXCount = listGlucoseChartDetailObject.size();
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
     * Chooses the point drawable from the colour zone alone; the type argument is not consulted.
     * YELLOW and RED get their own drawables, and GREEN or any other value keeps the green
     * default.
     */
    public int getPointDrawableResource(String type, String color) {
        int drawableId = R.drawable.glucose_lunch_green;
        if (color.equals("YELLOW")) {
            drawableId = R.drawable.glucose_lunch_yellow;
        } else if (color.equals("GREEN")) {
            // GREEN keeps the default drawable
        } else if (color.equals("RED")) {
            drawableId = R.drawable.glucose_lunch_red;
        }
        return drawableId;
    }

    /**
     * Sets the detail title for the four meal codes the row listeners use; any other code leaves
     * the previous title in place.
     */
    private void setChartDetailTitle(String type) {
        if (type.equals("BREAKFAST"))
            tv_type.setText(R.string.healthmanager_glucose_breakfast);
        else
        if (type.equals("LUNCH"))
            tv_type.setText(R.string.healthmanager_glucose_lunch);
        else
        if (type.equals("DINNER"))
            tv_type.setText(R.string.healthmanager_glucose_dinner);
        else
        if (type.equals("BED"))
            tv_type.setText(R.string.healthmanager_glucose_bedtime);

    }

    @Override
    public void getGlucoseDetailHistory(String type) {
        progressBar.setVisibility(View.VISIBLE);
        tv_axis_y.setText("(mmol/L)");
        setChartDetailTitle(type);
        GlucoseApiInterface.GetGlucoseRequest.Builder builder = new GlucoseApiInterface.GetGlucoseRequest.Builder();
        builder.time = getChartIntervalType(sp_interval.getSelectedItemPosition());
        switch (getChartIntervalType(sp_interval.getSelectedItemPosition())) {
            case 0:     //Year
                builder.year = (Integer) sp_year.getSelectedItem();
                break;
            case 1:     //Month
                builder.year = yearNumber;
                break;
            case 2:     //Week
                builder.year = monthDateView.getCurrYear();
                builder.month = Integer.parseInt(Utils.getMonthWithTwoNumber((monthDateView.getmCurrMonth() + 1)));
                break;
            case 3:     //Day
                builder.year = monthDateView.getCurrYear();
                builder.month = Integer.parseInt(Utils.getMonthWithTwoNumber(monthDateView.getmCurrMonth() + 1));
                builder.day = Integer.parseInt(Utils.getMonthWithTwoNumber(monthDateView.getmSelDay()));
                break;
        }
        // The meal code is passed at build time, so the same builder serves all four meal rows.
        getSpiceManager().execute(builder.build(this, type), "get_glucose_detail_history", -1L, new GetGlucoseDetailHistoryRequestListener());
    }

    /**
     * Sets the X-axis caption again from the spinner just before the chart is drawn, so it matches
     * the interval that produced the plotted data.
     */
    private void updateAxisIndicator() {
        switch (getChartIntervalType(sp_interval.getSelectedItemPosition())) {
            case 0:     //Year
                tv_axis_x.setText(getString(R.string.hm__axis_value_year));
                break;
            case 1:     //Month
                tv_axis_x.setText(getString(R.string.hm__axis_value_month));
                break;
            case 2:     //Week
                tv_axis_x.setText(getString(R.string.hm__axis_value_week));
                break;
            case 3:     //Day
                tv_axis_x.setText(getString(R.string.hm__axis_value_day));
                break;

        }
    }

    /**
     * Fills the weekly grid, one cell per date in listDate, with the readings from the response.
     */
    private class GetGlucoseWeekRequestListener extends AbstractRequestListener<GlucoseGridChartObject.ListGlucoseGridChartObject> {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("HealthLog", "Get Glucose Fail");
            progressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(GlucoseGridChartObject.ListGlucoseGridChartObject result) {
            Log.v("requestsuccess", "glucoe history: " + new Gson().toJson(result));
            final GlucoseGridChartObject.ListGlucoseGridChartObject glucoseGridChartObjectlist = result;
            progressBar.setVisibility(View.GONE);
            // On a null result, only the progress bar changes; the cells keep their earlier
            // contents and the container keeps its visibility.
            if (glucoseGridChartObjectlist != null) {
                vg_chart_container.setVisibility(View.VISIBLE);
                // Emptied first so that repeated loads replace the value layouts instead of
                // stacking them.
                for (LinearLayout linearLayout : listLinearLayout) {
                    linearLayout.removeAllViews();
                }
                // Each of the seven cells gets a newly inflated value layout; only index 6, the
                // last cell, gets the right-corner background.
                for (int i = 0; i < listLinearLayout.size(); i++) {
                    final View glucose_grid_chart_value_layout = LayoutInflater.from(context).inflate(R.layout.glucose_grid_chart_value_layout, null);
                    LinearLayout ll_before_bedtime = (LinearLayout) glucose_grid_chart_value_layout.findViewById(R.id.ll_before_bedtime);
                    if(i == 6){
                        ll_before_bedtime.setBackground(getResources().getDrawable(R.drawable.background_chart_right_corner));

                    }
                    listLinearLayout.get(i).addView(glucose_grid_chart_value_layout);

                    //將日期丟入listLinearLayout.get(i)中
                    TextView tv_date = (TextView) glucose_grid_chart_value_layout.findViewById(R.id.tv_date);
                    // Sets the cell's day number. It also rewrites the shared month label on every
                    // pass, so the label ends up with the month of the last date in the week.
                    initChartDate(listDate, i, tv_date, tv_month);

                    //將值刷上去
                    for (int j = 0; j < glucoseGridChartObjectlist.size(); j++) {
                        // Characters 6 to 8 of the response date are its day digits in yyyyMMdd
                        // form. Only the day is compared, so the cell text and the substring must
                        // use the same two-digit padding to match.
                        if (tv_date.getText().toString().equals(glucoseGridChartObjectlist.get(j).date.substring(6, 8))) {
                            initValueAndBackgroundColor(listLinearLayout.get(i), glucoseGridChartObjectlist.get(j));
                        }
                    }

                }
            }
        }
    }

    private void initChartDate(List<String> listDate, int position, TextView tv_date, TextView tv_month) {
        // The stored language preference, defaulting to "en", chooses the language of the month
        // name.
        String language = mSharedPreferences.getString("PREF_LANGUAGE", "en");
        String[] dateTime = listDate.get(position).split("-");
        tv_date.setText(dateTime[2]);
        tv_month.setText(Utils.getMonth(dateTime[1], language, context));
    }

    /**
     * Routes each reading to the text view for its meal slot by type; unknown types are skipped,
     * and a later reading of the same type overwrites an earlier one in the same cell.
     */
    private void initValueAndBackgroundColor(View layout, GlucoseGridChartObject glucoseGridChartObject) {



         for (int i=0;i<glucoseGridChartObject.data.size();i++) {
             GlucoseGridChartObject.data glucoseGridChartObjectData=glucoseGridChartObject.data.get(i);
             if(glucoseGridChartObjectData.type.equals("BEFORE_BREAKFAST")){

                 initBottomValue((TextView) layout.findViewById(R.id.before_breafast),glucoseGridChartObjectData);


             }else if (glucoseGridChartObjectData.type.equals("AFTER_BREAKFAST")){

                 initBottomValue((TextView) layout.findViewById(R.id.afte_breakfase),glucoseGridChartObjectData);
             }
             else
             if (glucoseGridChartObjectData.type.equals("BEFORE_LUNCH")){
                 initBottomValue((TextView) layout.findViewById(R.id.before_lunch),glucoseGridChartObjectData);
             }else
             if (glucoseGridChartObjectData.type.equals("AFTER_LUNCH")){
                 initBottomValue((TextView) layout.findViewById(R.id.after_lunch),glucoseGridChartObjectData);
             }else
             if (glucoseGridChartObjectData.type.equals("BEFORE_DINNER")){
                 initBottomValue((TextView) layout.findViewById(R.id.before_dinner),glucoseGridChartObjectData);
             }else
             if (glucoseGridChartObjectData.type.equals("AFTER_DINNER")) {
                 initBottomValue((TextView) layout.findViewById(R.id.after_dinner),glucoseGridChartObjectData);
             }else
             if (glucoseGridChartObjectData.type.equals("BEFORE_BED")){
                 initBottomValue((TextView) layout.findViewById(R.id.before_bedtime),glucoseGridChartObjectData);
             }

        }

    }

    /**
     * Shows the value as text and uses its colour zone to pick the background through
     * Utils.getColorbg.
     */
    private void initBottomValue(TextView textView ,GlucoseGridChartObject.data glucoseGridChartObject ){
         textView.setText(glucoseGridChartObject.value +"");
         textView.setBackgroundResource(Utils.getColorbg(this,glucoseGridChartObject.colorZone));
    }
}
