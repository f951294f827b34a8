/*
 * Shows a screen for recording one blood pressure reading and charting the stored history.
 * Submitted values go to the server as a put request. The interval, year and month spinners pick
 * which history to fetch, and each fetch ends in GetBloodPressureRequestListener, which stores the
 * returned list in chartResult and redraws the chart. The chart combines stacked columns that span
 * each diastolic-to-systolic range with two lines for the same values. The host activity must be
 * both an AbstractSpiceActionBarActivity and a HealthBloodPressureActivity, because requests and
 * the session check cast getActivity() to those types.
 */
package com.dradatro.onepass.page.health;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.healthmanagement.BloodPressureObject;
import com.dradatro.onepass.network.healthmanagement.BloodPressureApiInterface;
import com.dradatro.onepass.page.common.MultiDatePickerDialogActivity;
import com.dradatro.onepass.user.UserSessionManager;
import com.dradatro.onepass.util.SharePreferenceUtil;
import com.sinodynamic.onepass.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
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

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Every spinner change, a finished put and a confirmed deletion all lead back to
 * getBloodPressureHistory, so the chart is rebuilt from the server each time instead of being
 * patched locally.
 */
public class HealthBloodPressureTrackFragment extends RoboFragment {

    @Inject
    UserSessionManager userSessionManager;

    /**
     * These three codes are distinct, so onActivityResult and the session manager can tell the
     * date-picker, delete and history actions apart.
     */
    private final static int GETBLOODPRESSUREHISTORY = 0x2012;
    private final static int REQUEST_DATE_PICKER = 0x14d0;
    private final static int REQUEST_DELETE = 0x1154;

    @InjectView(R.id.sp_interval)
    Spinner sp_interval;
    @InjectView(R.id.sp_year_value)
    Spinner sp_year_value;
    @InjectView(R.id.sp_month_value)
    Spinner sp_month_value;
    @InjectView(R.id.et_systolic_blood_pressure)
    EditText et_systolic_blood_pressure;
    @InjectView(R.id.et_diastolic_blood_pressure)
    EditText et_diastolic_blood_pressure;
    @InjectView(R.id.btn_date_picker)
    Button btn_date_picker;
    @InjectView(R.id.btn_update)
    Button btn_update;
    @InjectView(R.id.progressbar)
    ProgressBar progressbar;

    @InjectView(R.id.iv_info)
    ImageView iv_info;
    @InjectView(R.id.iv_edit)
    ImageView iv_edit;

    //Chart
    @InjectView(R.id.vg_chart_container)
    View vg_chart_container;
    @InjectView(R.id.tv_chart_placeholder)
    TextView tv_chart_placeholder;
    @InjectView(R.id.chart)
    ComboLineColumnChartView chartView;
    /**
     * Replaced as a whole each time the chart is rebuilt; it is never updated in place.
     */
    private ComboLineColumnChartData data;
    @InjectView(R.id.tv_axis_x)
    TextView tv_axis_x;
    @InjectView(R.id.tv_axis_y)
    TextView tv_axis_y;
    /**
     * Chart floor in mmHg; the stacked columns start here, so a diastolic value below it gives a
     * negative transparent segment.
     */
    int baseValue = 40;
    /**
     * Reset to 500 for each redraw and raised by generateLineData to the largest systolic or
     * diastolic value.
     */
    float axisYMaxValue;
    /**
     * Latest list from the server; null until the first successful fetch, and null or empty shows
     * the placeholder instead of the chart.
     */
    BloodPressureObject.List chartResult;

    /**
     * Day the next submitted reading is stored under; starts as now and only the date picker
     * changes it.
     */
    private Date selectedDate = new Date();
    /**
     * Rebuilt from a string resource in onViewCreated before it first formats anything; used only
     * for the date button label.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("");
    /**
     * Labels for the year spinner; getBloodPressureHistory parses the selected entry with
     * Integer.parseInt, so every entry must be a plain integer.
     */
    List<String> yearArray = new ArrayList<String>();

    public HealthBloodPressureTrackFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_health_blood_pressure_track, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pre-fills both fields from shared preferences, with an empty string when the keys are
        // absent; onStart repeats this on every start.
        et_systolic_blood_pressure.setText(SharePreferenceUtil.getStringDataByKe(getActivity(), "uppervalue", ""));
        et_diastolic_blood_pressure.setText(SharePreferenceUtil.getStringDataByKe(getActivity(), "lowervalue", ""));
        // Variable Preparation
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Covers the 61 years from 60 years ago through the current year.
        yearArray = Utils.getDescendingIntStringArray(currentYear - 60, currentYear);
        int currentMonth = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so this spinner's positions are months 0 to 11;
        // getBloodPressureHistory adds 1 when sending the month.
        sp_month_value.setSelection(currentMonth);

        // Replaces the empty-pattern formatter before the first format call below.
        formatter = new SimpleDateFormat(getString(R.string.hm__date_formatter));
        btn_date_picker.setText(formatter.format(selectedDate));
        // Sends the current date as a one-element JSON list, since the picker takes a list; the
        // chosen date comes back in onActivityResult.
        btn_date_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MultiDatePickerDialogActivity.class);
                ArrayList<Date> dates = new ArrayList<Date>();
                dates.add(selectedDate);
                i.putExtra("selectedDatesJSON", new Gson().toJson(dates));
                i.putExtra("isSingleSelection", true);
                i.putExtra("title", getString(R.string.health_management__title_date));
                startActivityForResult(i, REQUEST_DATE_PICKER);
            }
        });

        // Chart
        tv_axis_x.setText(getString(R.string.hm__axis_value_month));
        tv_axis_y.setText(getString(R.string.hm__axis_value_mmhg));
        chartView.setZoomEnabled(false);

        // Empty fields stop the request in validateInput; non-numeric text stops it at the parse
        // below, where the spinner is hidden again.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    progressbar.setVisibility(View.VISIBLE);
                    BloodPressureApiInterface.PutBloodPressureRequest.Builder builder = new BloodPressureApiInterface.PutBloodPressureRequest.Builder();
                    // Both fields are non-empty here because validateInput passed; text that is
                    // not a number stops the update here.
                    try {
                        builder.systolic = Float.parseFloat(et_systolic_blood_pressure.getText().toString());
                        builder.diastolic = Float.parseFloat(et_diastolic_blood_pressure.getText().toString());
                    } catch (NumberFormatException e) {
                        progressbar.setVisibility(View.GONE);
                        return;
                    }
                    Calendar dateCalendar = Calendar.getInstance();
                    dateCalendar.setTimeInMillis(selectedDate.getTime());
                    // The date goes to the server as an eight-digit year-month-day string; the
                    // Calendar round trip keeps selectedDate's instant unchanged.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(builder.build(getActivity(), formatter.format(dateCalendar.getTime())), "put_blood_pressure", -1L, new PutBloodPressureRequestListener());
                }
            }
        });

        // Spinner visibility follows the fields getBloodPressureHistory sends: YEAR sends only a
        // year but still hides the year spinner, MONTH needs a year, WEEK and DAY need a year and
        // a month. INVISIBLE keeps the space in the layout; GONE gives it up.
        sp_interval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (getChartIntervalType(position)) {
                    case YEAR:
                        sp_year_value.setVisibility(View.INVISIBLE);
                        sp_month_value.setVisibility(View.INVISIBLE);
                        break;
                    case MONTH:
                        sp_year_value.setVisibility(View.VISIBLE);
                        sp_month_value.setVisibility(View.GONE);
                        break;
                    case WEEK:
                        sp_year_value.setVisibility(View.VISIBLE);
                        sp_month_value.setVisibility(View.VISIBLE);
                        break;
                    case DAY:
                        sp_year_value.setVisibility(View.VISIBLE);
                        sp_month_value.setVisibility(View.VISIBLE);
                        break;
                }
                // Each interval change refetches immediately with whatever year and month are
                // currently selected.
                getBloodPressureHistory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), HealthInfoActivity.class);
                i.putExtra("unit", 2);
                startActivity(i);
            }
        });

        // Opened for a result so a confirmed deletion (RESULT_OK) reloads the chart in
        // onActivityResult.
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), HealthDeleteActivity.class);
                i.putExtra("unit", 2);
                i.putExtra("type", "");
                startActivityForResult(i, REQUEST_DELETE);
            }
        });

        //Spinner Year Value
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, yearArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter is attached after the listeners are registered, so the selection events
        // Android fires when spinners are first laid out may each start a history request.
        sp_year_value.setAdapter(spinnerArrayAdapter);

        sp_year_value.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getBloodPressureHistory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_month_value.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getBloodPressureHistory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Passes the history request code to the session manager with the host activity cast to
        // HealthBloodPressureActivity.
        isGetBloodPressureHistory();
    }

    /**
     * Runs on every return to the screen, so stored values overwrite anything typed before the
     * fragment was stopped.
     */
    @Override
    public void onStart() {
        //refresh
        et_systolic_blood_pressure.setText(SharePreferenceUtil.getStringDataByKe(getActivity(), "uppervalue", ""));
        et_diastolic_blood_pressure.setText(SharePreferenceUtil.getStringDataByKe(getActivity(), "lowervalue", ""));
        super.onStart();
    }

    private void isGetBloodPressureHistory() {
        userSessionManager.performActionInUserSession((HealthBloodPressureActivity) getActivity(), GETBLOODPRESSUREHISTORY);
    }

    /**
     * Checks both fields before returning, so both empty-field errors show together. Only an exact
     * empty string fails; whitespace or non-numeric text passes and is caught by the parse in the
     * update handler.
     */
    private boolean validateInput() {
        boolean valid = true;
        if(et_systolic_blood_pressure.getText().toString().equals("")){
            valid = false;
            et_systolic_blood_pressure.setError(getString(R.string.input_error__empty));
        }
        if(et_diastolic_blood_pressure.getText().toString().equals("")){
            valid = false;
            et_diastolic_blood_pressure.setError(getString(R.string.input_error__empty));
        }
        return valid;
    }

    /**
     * Maps a spinner position to an interval by comparing the option's text with the four interval
     * strings, so the array and those strings must match exactly. The position must index the
     * options array; text that matches none falls back to YEAR.
     */
    private BloodPressureApiInterface.GetBloodPressureRequest.Builder.Type getChartIntervalType(int position) {
        String[] options = getResources().getStringArray(R.array.hm_blood_pressure__chart_interval_options);
        if (options[position].equals(getResources().getString(R.string.hm_chart__interval_option_yearly))) {
            return BloodPressureApiInterface.GetBloodPressureRequest.Builder.Type.YEAR;
        } else if (options[position].equals(getResources().getString(R.string.hm_chart__interval_option_monthly))) {
            return BloodPressureApiInterface.GetBloodPressureRequest.Builder.Type.MONTH;
        } else if (options[position].equals(getResources().getString(R.string.hm_chart__interval_option_weekly))) {
            return BloodPressureApiInterface.GetBloodPressureRequest.Builder.Type.WEEK;
        } else if (options[position].equals(getResources().getString(R.string.hm_chart__interval_option_daily))) {
            return BloodPressureApiInterface.GetBloodPressureRequest.Builder.Type.DAY;
        } else {
            return BloodPressureApiInterface.GetBloodPressureRequest.Builder.Type.YEAR;
        }
    }

    /**
     * Builds the history request from the three spinners and runs it on the host's spice manager.
     * For example, WEEK with the year spinner on 2 years ago and the month spinner on position 2
     * sends that year and month 3.
     */
    public void getBloodPressureHistory() {
        //Do get history method
        progressbar.setVisibility(View.VISIBLE);
        BloodPressureApiInterface.GetBloodPressureRequest.Builder builder = new BloodPressureApiInterface.GetBloodPressureRequest.Builder();
        builder.type = getChartIntervalType(sp_interval.getSelectedItemPosition());
        String selectedYear;
        // Position -1 means nothing is selected yet, so the first entry of yearArray stands in.
        if (sp_year_value.getSelectedItemPosition() != -1) {
            selectedYear = yearArray.get(sp_year_value.getSelectedItemPosition());
        } else {
            selectedYear = yearArray.get(0);
        }
        switch (getChartIntervalType(sp_interval.getSelectedItemPosition())) {
            case YEAR:
                builder.year = Integer.parseInt(selectedYear);
                break;
            case MONTH:
                builder.year = Integer.parseInt(selectedYear);
                break;
            case WEEK:
                builder.year = Integer.parseInt(selectedYear);
                // Position 0 is January, so +1 gives the one-based month number the request
                // carries.
                builder.month = sp_month_value.getSelectedItemPosition() + 1;
                break;
            case DAY:
                builder.year = Integer.parseInt(selectedYear);
                builder.month = sp_month_value.getSelectedItemPosition() + 1;
                break;
        }
        ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(builder.build(getActivity()), "get_blood_pressure", -1L, new GetBloodPressureRequestListener());
    }

    /**
     * For the date picker, only the first returned date is kept; an empty list keeps the previous
     * date but still refreshes the label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DATE_PICKER && resultCode == Activity.RESULT_OK) {
            List<Date> dates = new ArrayList<Date>(Arrays.asList(new Gson().fromJson(data.getStringExtra("selectedDatesJSON"), Date[].class)));
            if (dates.size() > 0) {
                selectedDate = dates.get(0);
            }
            Log.v("Mira", new Gson().toJson(selectedDate));
            btn_date_picker.setText(formatter.format(selectedDate));
        } else if (requestCode == REQUEST_DELETE && resultCode == Activity.RESULT_OK) {
            getBloodPressureHistory();
        }
    }

    // Chart
    private void generateChartData() {
        // Order matters: generateStackedData runs before generateLineData as constructor
        // arguments, and generateLineData raises axisYMaxValue before the Y labels below are built
        // from it.
        if (chartResult != null && chartResult.size() != 0) {
            tv_chart_placeholder.setVisibility(View.INVISIBLE);
            vg_chart_container.setVisibility(View.VISIBLE);
            updateAxisIndicator();
            // Minimum top of the Y range; readings above 500 lift it in generateLineData.
            axisYMaxValue = 500;
            // Generate Data
            //init height value
            data = new ComboLineColumnChartData(generateStackedData(), generateLineData());
            //init X after height value
            // generate X labels
            List<AxisValue> axisXValues = new ArrayList<AxisValue>();
            // Column i and line point i share x position i, so each label sits under its reading.
            for (int i = 0; i < chartResult.size(); ++i) {
                axisXValues.add(new AxisValue(i).setLabel("" + chartResult.get(i).getPeriodString()));
            }
            // generate Y labels
            List<AxisValue> axisYValues = new ArrayList<AxisValue>();
            // One label every 100 from 0, e.g. 0 to 500 gives six labels; a raised maximum such as
            // 520 still stops at the 500 label.
            for (int i = 0; i <= axisYMaxValue; i = i + 100) {
                axisYValues.add(new AxisValue(i));
            }
            Axis axisX = new Axis(axisXValues).setTextColor(getResources().getColor(com.special.ResideMenu.R.color.black));
            Axis axisY = new Axis(axisYValues).setHasLines(true).setTextColor(getResources().getColor(com.special.ResideMenu.R.color.black));
            axisX.setName("");
            axisY.setName("");
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
            chartView.setValueSelectionEnabled(true);
            chartView.setComboLineColumnChartData(data);
        } else {
            tv_chart_placeholder.setVisibility(View.VISIBLE);
            vg_chart_container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each column stacks two segments from baseValue: a transparent one up to diastolic, then a
     * coloured one up to systolic. For example, systolic 120 and diastolic 80 give a hidden 40
     * from 40 to 80 and a visible 40 from 80 to 120, so only the pressure range shows.
     */
    private ColumnChartData generateStackedData() {
        int numSubcolumns = 2;
        List<Column> columns = new ArrayList<Column>();
        for (int i = 0; i < chartResult.size(); ++i) {
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {
                if (j == 0) {
                    values.add(new SubcolumnValue(chartResult.get(i).diastolic - baseValue, getResources().getColor(com.special.ResideMenu.R.color.transparent)));
                } else {
                    // The colour comes from the reading's own color field, resolved through
                    // Utils.getColor.
                    values.add(new SubcolumnValue(chartResult.get(i).systolic - chartResult.get(i).diastolic, Utils.getColor(getActivity(), chartResult.get(i).color)));
                }
            }
            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }
        ColumnChartData columnChartData = new ColumnChartData(columns);
        // Stacking is what places the coloured segment on top of the transparent one; with
        // setStacked(false) they would sit side by side.
        columnChartData.setStacked(true);
        columnChartData.setBaseValue(baseValue);
        return columnChartData;
    }

    /**
     * Builds the systolic and diastolic lines and, as a side effect, raises axisYMaxValue to the
     * largest value seen. The scaling line depends on that.
     */
    private LineChartData generateLineData() {
        List<Line> lines = new ArrayList<Line>();
        // line 1
        List<PointValue> upperLineValues = new ArrayList<PointValue>();
        for (int j = 0; j < chartResult.size(); ++j) {
            upperLineValues.add(new PointValue(j, chartResult.get(j).systolic));
            if (chartResult.get(j).systolic > axisYMaxValue) {
                axisYMaxValue = chartResult.get(j).systolic;
            }
        }

        // line 1 attributes
        Line upperLine = new Line(upperLineValues);
        upperLine.setColor(getResources().getColor(com.special.ResideMenu.R.color.blue));
        upperLine.setCubic(false);
        upperLine.setHasLabelsOnlyForSelected(true);
        upperLine.setHasLines(true);
        upperLine.setHasPoints(true);

        lines.add(upperLine);

        // line 2
        List<PointValue> lowerLineValues = new ArrayList<PointValue>();
        for (int j = 0; j < chartResult.size(); ++j) {
            lowerLineValues.add(new PointValue(j, chartResult.get(j).diastolic));
            if (chartResult.get(j).diastolic > axisYMaxValue) {
                axisYMaxValue = chartResult.get(j).diastolic;
            }
        }

        // line 2 attributes
        Line lowerLine = new Line(lowerLineValues);
        lowerLine.setColor(getResources().getColor(com.special.ResideMenu.R.color.blue));
        lowerLine.setCubic(false);
        lowerLine.setHasLabelsOnlyForSelected(true);
        lowerLine.setHasLines(true);
        lowerLine.setHasPoints(true);

        lines.add(lowerLine);

        //Dummy Min for scaling
        List<PointValue> dummyMinValues = new ArrayList<PointValue>();
        // A single invisible point one slot past the last column at the Y maximum, so the chart's
        // viewport reaches the largest reading (or 500) and leaves a slot of room on the right.
        dummyMinValues.add(new PointValue(chartResult.size(), axisYMaxValue));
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
     * Sets the X-axis caption to the interval chosen by the spinner; onViewCreated starts it on
     * the month caption before any data arrives.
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
     * Receives the result of the put request sent from the update button.
     */
    private class PutBloodPressureRequestListener extends AbstractRequestListener<Void> {
        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Tobin", "Put Blood Pressure Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        /**
         * After a successful save, reloads the chart and marks the host activity's result OK, so
         * whatever started that activity can tell that data changed.
         */
        @Override
        public void onRequestSuccess(Void result) {
            Log.v("Tobin", "Put Blood Pressure Success");
            progressbar.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.hm__dialog_update_success));
            builder.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                }
            });
            builder.show();
            getBloodPressureHistory();
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Ends every history request; on failure only the spinner is hidden and the previous chart
     * stays.
     */
    private class GetBloodPressureRequestListener extends AbstractRequestListener<BloodPressureApiInterface.GetBloodPressureRequest.Response> {
        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Tobin", "Get blood pressure Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(BloodPressureApiInterface.GetBloodPressureRequest.Response result) {
            Log.v("Tobin", "Get blood pressure Success");
            progressbar.setVisibility(View.GONE);
            // Keeps only the plottable readings from the response; generateChartData then shows
            // the chart, or the placeholder for null or empty.
            chartResult = result.getPlottableList();
            generateChartData();
        }
    }
}
