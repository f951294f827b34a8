/*
 * Shows a week-strip date picker and, for the chosen day, a list of hourly rows of time cells
 * fetched through a per-business-unit appointment adapter; tapping a cell opens that adapter's
 * booking screen. onCreate picks the IAppointmentAdapter from buType, parses the disabled-date
 * JSON, sends the first timeslot request and sets up the picker, and each later date selection
 * sends the request again. Results arrive in GetAppointmentTimesRequestListener, which stores them
 * in the shared response field that TimeslotListAdpater reads for both its count and its rows. The
 * progress bar, list and empty message are switched so the screen reflects the pending or finished
 * request, and a failure shows a dialog whose close button ends the activity.
 */
package com.dradatro.onepass.page.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.abstractclass.RoboViewHolder;
import com.dradatro.onepass.customview.WeekDatePickerView;
import com.dradatro.onepass.model.general.AppointmentDateObject;
import com.dradatro.onepass.model.general.AppointmentDateResponseObject;
import com.dradatro.onepass.model.general.AppointmentTimeObject;
import com.dradatro.onepass.model.general.AppointmentTimeResponseObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.IAppointmentAdapter;
import com.dradatro.onepass.page.aboutbeauty.ABAppointmentAdapter;
import com.dradatro.onepass.page.drvio.DrVioAppointmentAdapter;
import com.dradatro.onepass.page.hkhc.HKHCAppointmentAdapter;
import com.dradatro.onepass.page.thmd.THMDAppointmentAdapter;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_picker_time)
public class TimePickerActivity extends AbstractSpiceActionBarActivity {
    @InjectView(R.id.datePicker)
    WeekDatePickerView datePicker;
    @InjectView(R.id.listview)
    ListView listview;
    @InjectView(R.id.progressbar)
    ProgressBar progressbar;
    @InjectView(R.id.tv_empty_msg)
    TextView tv_empty_msg;
    @InjectView(R.id.tv_selected_date)
    TextView tv_selected_date;

    @InjectExtra("buType")
    Constants.BUType buType;
    @InjectExtra("bu")
    String bu;
    @InjectExtra("appointmentParamJSON")
    String appointmentParamJSON;
    @InjectExtra("appointmentDateJSON")
    String appointmentDateJSON;
    @InjectExtra("doctorJson")
    String doctorJson;
    @InjectExtra("selectedDate")
    String selectedDateString;
    /**
     * Tag of the last tapped cell: the yyyyMMdd date, the two-digit hour, then the cell's own time
     * text; it is forwarded as the "selectedTimeslot" extra.
     */
    String selectedTimeslot;

    /**
     * Chosen in onCreate from buType; it both sends the timeslot request and names the activity
     * class used for booking.
     */
    IAppointmentAdapter adapter;
    /**
     * Parsed from appointmentDateJSON; when it is null the picker gets -1 as its end bound and no
     * disabled dates.
     */
    AppointmentDateResponseObject disabledDateObject;
    /**
     * Latest successful result; TimeslotListAdpater reads it on every getCount and getView call,
     * so it must be set before that adapter is attached.
     */
    AppointmentTimeResponseObject response;
    /**
     * Compact form used for request dates, for cell tags and for parsing both the incoming
     * selectedDate extra and lastAvailableDay.
     */
    SimpleDateFormat request_formatter = new SimpleDateFormat("yyyyMMdd");
    /**
     * Built in onCreate from a string resource, since the pattern needs a Context to look up.
     */
    SimpleDateFormat display_formatter;
    /**
     * Currently highlighted cell; it is unselected before another is selected, so only one cell
     * stays highlighted.
     */
    View selectedView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view_actionbar = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView) view_actionbar.findViewById(R.id.title);
        ImageButton btn_back = (ImageButton) view_actionbar.findViewById(R.id.btn_back);
        title.setFocusable(true);
        title.requestFocus();
        title.setText(getString(R.string.bu_time_picker__title));
        title.setSelected(true);
        actionBar.setCustomView(view_actionbar);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // THMD, hv and q9 all use THMDAppointmentAdapter with doctorJson, while the other units
        // pass only the appointment parameters.
        switch (buType){
            case DrVio:
                adapter = new DrVioAppointmentAdapter(appointmentParamJSON);
                break;
            case THMD:
                adapter = new THMDAppointmentAdapter(appointmentParamJSON,doctorJson);
                Log.d("aaaaaaa",""+doctorJson);
                break;
            case HKHC:
                adapter = new HKHCAppointmentAdapter(appointmentParamJSON);
                break;
            case AboutBeauty:
                adapter = new ABAppointmentAdapter(appointmentParamJSON);
                break;
            case hv:
                adapter = new THMDAppointmentAdapter(appointmentParamJSON,doctorJson);
                Log.d("aaaaaaa",""+doctorJson);
                break;
            case q9:
                adapter = new THMDAppointmentAdapter(appointmentParamJSON,doctorJson);
                Log.d("aaaaaaa",""+doctorJson);
                break;
        }


        Log.v("appointmentdate",appointmentDateJSON);
        disabledDateObject = new Gson().fromJson(appointmentDateJSON, AppointmentDateResponseObject.class);
        display_formatter = new SimpleDateFormat(getString(R.string.bu_time_picker__date_format));
        // Hide the list and empty message and show the progress bar until the listener reports
        // back.
        listview.setVisibility(View.GONE);
        tv_empty_msg.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        // The first request goes out before the date is parsed, so it uses selectedDateString
        // exactly as it arrived in the extra.
        adapter.getAvailableTimeslot(this, getSpiceManager(), selectedDateString, new GetAppointmentTimesRequestListener(), buType);

        try {
            Date selectedDate = request_formatter.parse(selectedDateString);
            if(disabledDateObject != null) {
                // lastAvailableDay uses the same yyyyMMdd pattern and becomes the picker's end
                // bound.
                Date lastDate = request_formatter.parse(disabledDateObject.lastAvailableDay);
                datePicker.init(selectedDate.getTime(), lastDate.getTime());
                // Both the booked dates and the non-working days of every entry are marked as
                // disabled.
                for(AppointmentDateObject object : disabledDateObject.appointmentDates) {
                    datePicker.addDisabledDate(object.bookedDates);
                    datePicker.addDisabledDate(object.nonWorkingDays);
                }
            } else {
                datePicker.init(selectedDate.getTime(), -1);
            }
            // load runs only after init and after all disabled dates have been added.
            datePicker.load();
            tv_selected_date.setText(display_formatter.format(selectedDate));
            // Reformatting the parsed date leaves selectedDateString in the formatter's own output
            // form for later requests and cell tags.
            selectedDateString = request_formatter.format(selectedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        datePicker.setOnDateSelectedListener(new WeekDatePickerView.OnDateSelectedListener() {
            @Override
            public void onDateSeletected(WeekDatePickerView.Date date) {
                // Each selection replaces the date used for requests and cell tags, resets the
                // loading state and sends a new request with a fresh listener.
                selectedDateString = request_formatter.format(date.getSystemDate());
                tv_selected_date.setText(display_formatter.format(date.getSystemDate()));
                listview.setVisibility(View.GONE);
                tv_empty_msg.setVisibility(View.GONE);
                progressbar.setVisibility(View.VISIBLE);
                adapter.getAvailableTimeslot(TimePickerActivity.this, getSpiceManager(), selectedDateString, new GetAppointmentTimesRequestListener(), buType);
            }
        });
    }

    /**
     * The cancel listener reaches the dialog through this field; each call to financial replaces
     * it with a new Dialog.
     */
    private Dialog dialog;
    private Window window;
    // Shows the message in a dialog; closing it also closes this screen
    public void financial(String msg) {
        dialog = new Dialog(this, R.style.fullDialog);
        dialog.show();
        window = dialog.getWindow();
        // The layout is set on the window after show().
        window.setContentView(R.layout.accessto_site_two);
        window.setGravity(Gravity.CENTER);
        TextView textone = (TextView) (window.findViewById(R.id.text_one));
        TextView tvcancel = (TextView) (window.findViewById(R.id.tv_cancel));
        textone.setText(msg);
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });
    }

    private class GetAppointmentTimesRequestListener extends AbstractRequestListener<AppointmentTimeResponseObject>{
        @Override
        public Context getContext() {
            return TimePickerActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
                // Hide the progress bar, show the empty message, then show the server's
                // error_description in the closing dialog.
                Log.v("Kazaf", "Get Appointment Time Fail");
                progressbar.setVisibility(View.GONE);
                tv_empty_msg.setVisibility(View.VISIBLE);
                financial(failObject.error_description);

            return true;
        }

        @Override
        public void onRequestSuccess(AppointmentTimeResponseObject result) {
            Log.v("Kazaf", "Get Appointment Time Success");
            progressbar.setVisibility(View.GONE);
            response = result;
            // With no hourly rows only the empty message shows; the list stays hidden from the
            // loading step.
            if (response.timeSlots.size() == 0) {
                tv_empty_msg.setVisibility(View.VISIBLE);
            } else {
                listview.setVisibility(View.VISIBLE);
                // A new adapter is attached on every success; it is given no items and takes its
                // size and rows from response.
                listview.setAdapter(new TimeslotListAdpater(TimePickerActivity.this, R.layout.item_list_timeslot));
            }
        }
    }

    private class TimeslotListAdpater extends ArrayAdapter<AppointmentTimeObject> {

        public TimeslotListAdpater(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            // The count comes from response rather than ArrayAdapter's own list, which stays
            // empty.
            return response.timeSlots.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled, with their ViewHolder kept in the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(TimePickerActivity.this).inflate(R.layout.item_list_timeslot, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final AppointmentTimeObject timeslot = response.timeSlots.get(position);
            // The hour is padded to two digits, so 9 shows as "09:00".
            viewHolder.tv_hour.setText(String.format("%02d:00", timeslot.hour));
            // A recycled row still holds the previous hour's cells, so they are removed before
            // rebuilding.
            viewHolder.timeslots_container.removeAllViews();

            ArrayList<String> allTimeslots = new ArrayList<String>();
            allTimeslots.addAll(timeslot.booked);
            allTimeslots.addAll(timeslot.available);
            // Booked and available times are merged and sorted as strings, so "05" comes before
            // "30" but "5" would sort after "30"; a time in both lists appears twice.
            Collections.sort(allTimeslots);

            for (String time : allTimeslots) {
                View timeslotView = LayoutInflater.from(TimePickerActivity.this).inflate(R.layout.item_cell_timeslot, null);
                TextView tv_time = (TextView) timeslotView.findViewById(R.id.tv_time);
                // For hour 9 and time "30" the tag is selectedDateString followed by "0930", using
                // the date current when the row is built.
                tv_time.setTag(selectedDateString+String.format("%02d",timeslot.hour)+time);
                tv_time.setText(time + "\"");
                // Booked times are disabled, and a disabled view does not deliver clicks, so only
                // available times can open the booking screen.
                if (timeslot.booked.contains(time)) {
                    tv_time.setEnabled(false);
                } else {
                    tv_time.setEnabled(true);
                }
                tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clear the previous highlight before marking this cell.
                        if (selectedView != null) {
                            selectedView.setSelected(false);
                        }
                        view.setSelected(true);
                        selectedView = view;
                        selectedTimeslot=(String)view.getTag();
                        // The booking class comes from the adapter; the unit, parameters, doctor
                        // JSON and chosen slot are passed on as extras.
                        Intent i = new Intent(TimePickerActivity.this, adapter.getMakeAppointmentActivityClass());
                        i.putExtra("buType",buType);
                        i.putExtra("bu", bu);
                        i.putExtra("appointmentParamJSON", appointmentParamJSON);
                        i.putExtra("selectedTimeslot", selectedTimeslot);
                        i.putExtra("doctorJson", doctorJson);
                        startActivity(i);
                    }
                });
                viewHolder.timeslots_container.addView(timeslotView);
            }

            return convertView;
        }
    }

    public class ViewHolder extends RoboViewHolder {
        @InjectView(R.id.tv_hour)TextView tv_hour;
        @InjectView(R.id.timeslots_container)ViewGroup timeslots_container;

        public ViewHolder(View view) {
            super(view);
        }
    }

}
