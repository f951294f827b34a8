/*
 * Lets the user record a BMI reading for a chosen date, and shows that user's BMI history as a
 * column chart grouped by year, month or day. onViewCreated wires the buttons and spinners, then
 * asks the user session manager to run the GETOBESITYHISTORY action. Once a session is available,
 * onUserSessionAvailable calls getObesityHistory. Each spinner change, each OK result from the
 * delete screen and the Done button after a successful save also call getObesityHistory. That
 * method builds the request from the current spinner positions, and its listener stores the list
 * in chartResult and rebuilds the chart in generateChartData. getChartIntervalType turns the
 * interval spinner's label into a request type, which the request builder, the spinner visibility
 * and the axis caption all depend on.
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
import com.dradatro.onepass.model.healthmanagement.ObesityObject;
import com.dradatro.onepass.network.healthmanagement.ObesityApiInterface;
import com.dradatro.onepass.page.common.MultiDatePickerDialogActivity;
import com.dradatro.onepass.user.UserSessionManager;
import com.sinodynamic.onepass.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleColumnChartValueFormatter;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.BackgroundLegend;
import lecho.lib.hellocharts.model.BackgroundLegendValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class HealthObesityBmiTrackFragment extends RoboFragment implements UserSessionManager.SessionListener {

    /**
     * Action id passed to performActionInUserSession and matched in onUserSessionAvailable; any
     * other id reaching that callback is ignored.
     */
    private static final int GETOBESITYHISTORY = 8112;
    /**
     * Request codes for the two screens started for a result; onActivityResult tells them apart
     * and acts only on RESULT_OK.
     */
    private static final int REQUEST_DATE_PICKER = 10762;
    private static final int REQUEST_DELETE = 4436;

    @InjectView(R.id.tv_axis_x)
    TextView tv_axis_x;
    @InjectView(R.id.tv_axis_y)
    TextView tv_axis_y;
    @InjectView(R.id.iv_info)
    ImageView iv_info;
    @InjectView(R.id.iv_edit)
    ImageView iv_edit;
    @InjectView(R.id.chart)
    ColumnChartView chartView;
    @InjectView(R.id.et_level)
    EditText et_level;
    @InjectView(R.id.btn_date_picker)
    Button btn_date_picker;
    @InjectView(R.id.btn_update)
    Button btn_update;
    @InjectView(R.id.vg_chart_container)
    View vg_chart_container;
    @InjectView(R.id.tv_chart_placeholder)
    TextView tv_chart_placeholder;
    @InjectView(R.id.progressbar)
    ProgressBar progressbar;
    @InjectView(R.id.sp_interval)
    Spinner sp_interval;
    @InjectView(R.id.sp_year_value)
    Spinner sp_year_value;
    @InjectView(R.id.sp_month_value)
    Spinner sp_month_value;

    int time;

    @Inject
    UserSessionManager userSessionManager;

    /**
     * Defaults to the moment the fragment is created; replaced by the first date the picker
     * returns, and sent with each BMI save.
     */
    private Date selectedDate = new Date();
    /**
     * Replaced in onViewCreated by the pattern from R.string.hm__date_formatter; onActivityResult
     * reuses it to relabel the date button.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("");

    /**
     * chartResult holds the last successfully fetched history and stays null until the first fetch
     * succeeds; data is rebuilt from it on every success.
     */
    private ColumnChartData data;
    ObesityObject.List chartResult;

    /**
     * Filled in onViewCreated and used both as the year spinner's items and to turn the selected
     * position back into the year sent to the server.
     */
    List<String> yearArray = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_health_obesity_bmi_track, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        time = 0;

        tv_axis_x.setText(getString(R.string.hm__axis_value_month));

        //populate year array for spinner
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Spans currentYear - 60 through currentYear; the adapter is attached further down, after
        // the other listeners.
        yearArray = Utils.getDescendingIntStringArray(currentYear - 60, currentYear);
        int currentMonth = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so it maps straight to a spinner index; getObesityHistory
        // adds 1 back, for example index 7 is sent as month 8.
        sp_month_value.setSelection(currentMonth);

        formatter = new SimpleDateFormat(getString(R.string.hm__date_formatter));
        btn_date_picker.setText(formatter.format(selectedDate));
        btn_date_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MultiDatePickerDialogActivity.class);
                ArrayList<Date> dates = new ArrayList<Date>();
                dates.add(selectedDate);
                // The picker gets the current date as a one-element JSON list and returns its
                // choice under the same extra, which onActivityResult parses.
                i.putExtra("selectedDatesJSON", new Gson().toJson(dates));
                i.putExtra("isSingleSelection", true);
                i.putExtra("title", getString(R.string.health_management__title_date));
                startActivityForResult(i, REQUEST_DATE_PICKER);
            }
        });

        chartView.setZoomEnabled(false);

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends nothing when the field is empty or fails the decimal-point check;
                // validateInput has already put the error on the field.
                if (validateInput()) {
                    progressbar.setVisibility(View.VISIBLE);
                    ObesityApiInterface.PutBmiTrackRequest.Builder builder = new ObesityApiInterface.PutBmiTrackRequest.Builder();
                    // Local formatter that hides the display field: the server gets year, month
                    // and day digits with no separators, whatever the on-screen pattern is.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    builder.date = formatter.format(selectedDate);
                    builder.bmi = Float.parseFloat(et_level.getText().toString());
                    ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(builder.build(getActivity()), "put_bmi_track", -1L, new PutBmiTrackRequestListener());
                }
            }
        });

        sp_interval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The year view hides both value spinners but keeps their space (INVISIBLE); the
                // month view needs only the year; the day view needs the year and the month.
                switch (getChartIntervalType(i)) {
                    case YEAR:
                        sp_year_value.setVisibility(View.INVISIBLE);
                        sp_month_value.setVisibility(View.INVISIBLE);
                        break;
                    case MONTH:
                        sp_year_value.setVisibility(View.VISIBLE);
                        sp_month_value.setVisibility(View.GONE);
                        break;
                    case DAY:
                        sp_year_value.setVisibility(View.VISIBLE);
                        sp_month_value.setVisibility(View.VISIBLE);
                        break;
                }

                Log.v("obsityhistory","1");
                // Reloads at once, because getObesityHistory reads the spinner positions directly
                // rather than receiving them.
                getObesityHistory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_month_value.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Log.v("obsityhistory","2");
                getObesityHistory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), HealthInfoActivity.class);
                i.putExtra("unit", 0);
                startActivity(i);
            }
        });

        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), HealthDeleteActivity.class);
                i.putExtra("unit", 0);
                i.putExtra("type", "");
                // A RESULT_OK from the delete screen makes onActivityResult reload the chart.
                startActivityForResult(i, REQUEST_DELETE);
            }
        });

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, yearArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_year_value.setAdapter(spinnerArrayAdapter);
        sp_year_value.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                Log.v("obsityhistory","3");
                getObesityHistory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The first fetch goes through the session manager, so it runs only after
        // onUserSessionAvailable reports GETOBESITYHISTORY.
        isGetObesityHistory();
    }

    private void isGetObesityHistory(){
        // Casts the host to HealthObesityActivity, so this fragment must be attached to that
        // activity.
        userSessionManager.performActionInUserSession((HealthObesityActivity) getActivity(), GETOBESITYHISTORY);
    }

    /**
     * Returns false and sets an error on the field for empty text or text rejected by
     * Utils.checkOnlyOneDecimalPoint; otherwise true.
     */
    private boolean validateInput() {
        boolean valid = true;

        if (et_level.getText().toString().equals("")) {
            et_level.setError(getString(R.string.input_error__empty));
            return false;
        } else if (!Utils.checkOnlyOneDecimalPoint(et_level.getText().toString())) {
            et_level.setError(getString(R.string.input_error__decimals));
            return false;
        }
        return valid;
    }

    /**
     * Compares the option's label text with the yearly and monthly strings. Any other label maps
     * to DAY, and position must be a valid index into the options array.
     */
    private ObesityApiInterface.GetObesityRequest.Builder.Type getChartIntervalType(int position) {
        String[] options = getResources().getStringArray(R.array.hm_obesity__chart_interval_options);

        return options[position].equals(getResources().getString(R.string.hm_chart__interval_option_yearly))?
                ObesityApiInterface.GetObesityRequest.Builder.Type.YEAR:
                options[position].equals(getResources().getString(R.string.hm_chart__interval_option_monthly))?
                        ObesityApiInterface.GetObesityRequest.Builder.Type.MONTH:
                        ObesityApiInterface.GetObesityRequest.Builder.Type.DAY;
    }

    /**
     * Shows the progress bar, which is hidden again by either listener callback.
     */
    public void getObesityHistory(){
        Log.v("obsityhistory","12");
        progressbar.setVisibility(View.VISIBLE);
        ObesityApiInterface.GetObesityRequest.Builder builder = new ObesityApiInterface.GetObesityRequest.Builder();
        builder.type = getChartIntervalType(sp_interval.getSelectedItemPosition());


        String year ="";
        // When no year is selected (position -1), the year falls back to the first entry of
        // yearArray.
        if(sp_year_value.getSelectedItemPosition()!=-1){
            year = yearArray.get(sp_year_value.getSelectedItemPosition());
        }else if((sp_year_value.getSelectedItemPosition()==-1))
        {
            year = yearArray.get(0);
        }

        // YEAR and MONTH send only the year. DAY also sends the month as a 1-based number taken
        // from the zero-based spinner position.
        switch (getChartIntervalType(sp_interval.getSelectedItemPosition())){
            case YEAR:
                builder.year = Integer.parseInt(year);
                break;
            case MONTH:
                builder.year = Integer.parseInt(year);

                break;
            case DAY:
                builder.year = Integer.parseInt(year);
                builder.month = sp_month_value.getSelectedItemPosition() + 1;
                break;
        }


        ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(builder.build(getActivity()), "get_obesity", -1L, new GetObesityRequestListener());
    }

    @Override
    public void onUserSessionAvailable(boolean just_after_login_attempt, int actionId) {
        // The history fetch is the only action this fragment asks for, so it is the only id
        // handled here.
        switch (actionId) {
            case HealthObesityBmiTrackFragment.GETOBESITYHISTORY:
                Log.v("obsityhistory","4");
                getObesityHistory();
                time = 0;
                break;

        }
    }

    @Override
    public void onUserSessionCreateFailed() {
        Log.v("history","2");
        time = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns a JSON list of dates and only the first one is used. An empty list
        // keeps the previous date, but the button is still relabelled.
        if(requestCode == REQUEST_DATE_PICKER && resultCode == Activity.RESULT_OK) {
            ArrayList<Date> dates = new ArrayList<Date>(Arrays.asList(new Gson().fromJson(data.getStringExtra("selectedDatesJSON"), Date[].class)));
            if(dates.size() > 0) {
                selectedDate = dates.get(0);
            }
            Log.v("PETRA", new Gson().toJson(selectedDate));
            btn_date_picker.setText(formatter.format(selectedDate));
        }else if(requestCode == REQUEST_DELETE && Activity.RESULT_OK == resultCode){
            Log.v("obsityhistory","6");
            getObesityHistory();
        }
    }

    /**
     * On success, hides the progress bar, shows a confirmation dialog whose Done button reloads
     * the chart, and sets the host activity's result to RESULT_OK.
     */
    private class PutBmiTrackRequestListener extends AbstractRequestListener<ObesityApiInterface.PutBmiTrackRequest.Response> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Lorin", "Put bmi track Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(ObesityApiInterface.PutBmiTrackRequest.Response result) {
            Log.v("Lorin", "Put bmi track Success");
            progressbar.setVisibility(View.GONE);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.hm__dialog_update_success));
            builder.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    Log.v("obsityhistory","5");
                    getObesityHistory();
                }
            });
            builder.show();

            // Runs as soon as the dialog is shown, without waiting for Done.
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Saves the fetched list in chartResult and redraws; on failure the chart keeps whatever it
     * showed before.
     */
    private class GetObesityRequestListener extends AbstractRequestListener<ObesityObject.List> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Lorin", "Get obesity Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(ObesityObject.List result) {
            Log.v("Lorin", "Get obesity Success");
            progressbar.setVisibility(View.GONE);
            chartResult = result;
            generateChartData();
        }
    }

    /**
     * A null or empty history shows the placeholder and hides the chart container; otherwise it
     * builds one column per entry plus a transparent padding column, with the x labels, y ticks
     * and the coloured background bands.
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

        updateAxisIndicator();

        float bmi;
        float dataRangeStart = 10;
        float dataRangeEnd = 50;
        float yInterval = 10;

        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;

        for (int i = 0; i < chartResult.size(); i++) {
            // Uses avgBmi when it is positive and falls back to bmi, so entries that carry only a
            // single reading still plot.
            bmi = chartResult.get(i).avgBmi > 0? chartResult.get(i).avgBmi : chartResult.get(i).bmi;
            // The top of the range never goes below 50 and grows to the largest value seen. For
            // example, readings of 22 and 57.3 give 57.3.
            dataRangeEnd = bmi > dataRangeEnd ? bmi : dataRangeEnd;
            values = new ArrayList<SubcolumnValue>();
            // A value at or below the base of 10 gets an empty column, so its x slot and label
            // remain but no bar is drawn.
            if (bmi > dataRangeStart) {
                values.add(new SubcolumnValue(bmi, getResources().getColor(R.color.blue)).setHasLabelsOnlyForSelected(true));
            }
            Column column = new Column(values).setFormatter(new SimpleColumnChartValueFormatter(1));
            columns.add(column);
        }

        // Leaves 0.5 of headroom above the tallest value, for example 50 becomes 50.5.
        float maxValueWithBuffer = dataRangeEnd + 0.5f;

        //invisible column
        values = new ArrayList<SubcolumnValue>();
        values.add(new SubcolumnValue(maxValueWithBuffer, getResources().getColor(R.color.transparent)).setHasLabelsOnlyForSelected(false));
        Column column = new Column(values);
        columns.add(column);

        data = new ColumnChartData(columns);
        // Bars start at 10, matching dataRangeStart, so the y axis and the bands begin there too.
        data.setBaseValue(dataRangeStart);

        // X Axis
        List<AxisValue> axisXValues = new ArrayList<AxisValue>();
        // Labels use period when it is present and trackDate otherwise; label index i matches
        // column i.
        for (int i = 0; i < chartResult.size(); i++) {
            if(chartResult.get(i).period != null) {
                axisXValues.add(new AxisValue(i).setLabel(chartResult.get(i).period));
            } else {
                axisXValues.add(new AxisValue(i).setLabel(chartResult.get(i).trackDate));
            }
        }
        axisXValues.add(new AxisValue(chartResult.size()).setLabel(""));


        // Y Axis
        List<AxisValue> axisYValues = new ArrayList<AxisValue>();
        // Ticks run from 10 in steps of 10 and stay below maxValueWithBuffer. For a 50.5 top this
        // gives 10, 20, 30, 40, 50; for 57.8 it gives the same five.
        for (float i = dataRangeStart ; i < maxValueWithBuffer; i += yInterval) {
            AxisValue yValue = new AxisValue(i);
            axisYValues.add(yValue);
        }

        Axis axisX = new Axis(axisXValues).setTextColor(getResources().getColor(R.color.black));
        Axis axisY = new Axis(axisYValues).setHasLines(true).setTextColor(getResources().getColor(R.color.black));
        axisX.setName("");
        axisY.setName("");


        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        //add background color
        int[] colors = {R.color.chart_legend_yellow, R.color.chart_legend_green, R.color.chart_legend_yellow, R.color.chart_legend_red};
        // Band edges as offsets from the base of 10, which gives bands for below 18.5, 18.5 to 23,
        // 23 to 25, and 25 up to dataRangeEnd, coloured with colors[i - 1].
        float[] legendValues = {0, 18.5f- dataRangeStart, 23f- dataRangeStart, 25f - dataRangeStart, dataRangeEnd - dataRangeStart};
        List<BackgroundLegendValue> legendValueArray = new ArrayList<BackgroundLegendValue>();
        for (int i = 1; i < legendValues.length; i++) {
            // Each edge is divided by the visible height. With a 50.5 top that height is 40.5, so
            // the green band runs from 8.5/40.5 ≈ 0.21 to 13/40.5 ≈ 0.32.
            BackgroundLegendValue legendValue = new BackgroundLegendValue(legendValues[i - 1] / (maxValueWithBuffer - dataRangeStart), legendValues[i] / (maxValueWithBuffer - dataRangeStart), getResources().getColor(colors[i - 1]));
            legendValueArray.add(legendValue);
        }
        BackgroundLegend legend = new BackgroundLegend(legendValueArray);
        data.setBackgroundLegend(legend);

        chartView.setValueSelectionEnabled(true);
        chartView.setColumnChartData(data);
    }

    /**
     * Uses the same label-to-type mapping as the request, so the x caption matches what was
     * fetched.
     */
    private void updateAxisIndicator() {
        switch (getChartIntervalType(sp_interval.getSelectedItemPosition())){
            case YEAR:
                tv_axis_x.setText(getString(R.string.hm__axis_value_year));
                break;
            case MONTH:
                tv_axis_x.setText(getString(R.string.hm__axis_value_month));
                break;
            case DAY:
                tv_axis_x.setText(getString(R.string.hm__axis_value_day));
                break;
        }
    }

}
