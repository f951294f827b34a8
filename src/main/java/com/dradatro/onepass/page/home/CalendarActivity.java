/*
 * Shows a month calendar with the days that have appointments marked, and lists the appointments
 * on the selected day. On start it sends two requests: one fetches every appointment date string,
 * which is cached and used to mark days in the shown month, and one fetches the list for the
 * selected day. Changing the month with the arrows or a fling recomputes the marks from the cached
 * strings. A day click, a fling, or a detail screen that returns RESULT_OK asks for the selected
 * day's list again. Tapping an item opens a detail screen chosen by its buId.
 */
package com.dradatro.onepass.page.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.DateAppointmentObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.page.aboutbeauty.ABAppointmentRecordDetailActivity;
import com.dradatro.onepass.page.drvio.DrVioAppointmentRecordDetailActivity;
import com.dradatro.onepass.page.hkhc.HKHCAppointmentRecordDetailActivity;
import com.dradatro.onepass.page.home.adapter.DateAppointmentAdapter;
import com.dradatro.onepass.page.thmd.THMDAppointmentRecordDetailtwoActivity;
import com.dradatro.onepass.widget.datepicker.MonthDateView;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_date)
public class CalendarActivity extends AbstractSpiceActionBarActivity {
    @InjectView(R.id.progressbar)ProgressBar progressbar;
    @InjectView(R.id.appointment_listview)ListView appointment_listview;
    /**
     * Passed to startActivityForResult for every detail screen so onActivityResult can tell those
     * returns apart and reload the day list.
     */
    protected static final int REQUEST_RECORD_DETAIL = 2222;

    private MonthDateView monthDateView;
    private TextView tv_date;
    private TextView tv_week;
    private RelativeLayout         iv_left;
    private RelativeLayout         iv_right;
    /**
     * Day numbers in the shown month that have appointments; the same list is cleared and refilled
     * by setAppointCircle and handed to monthDateView.
     */
    private List<Integer> list;
    /**
     * Latest result for the selected day; the item click handler reads from it by position, so it
     * must match what the adapter shows.
     */
    private List<DateAppointmentObject> listDateAppointmentObject;
    private TextView appointment_no_result;
    private Context mContext;
    /**
     * Cache of all appointment date strings from the first request; it stays null until that
     * request succeeds, so month changes before then mark no days.
     */
    String[] appointmentStringForSubString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = LayoutInflater.from(this).inflate(R.layout.actionbar_layout_focus, null);
        TextView title = (TextView) view.findViewById(com.fima.cardsui.R.id.title);
        ImageButton btn_back = (ImageButton) view.findViewById(R.id.btn_back);
        title.setFocusable(true);
        title.requestFocus();
        title.setText(getString(R.string.calendar_date));
        title.setSelected(true); //跑马灯显示文字
        actionBar.setCustomView(view);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        list = new ArrayList<>();
        // The lookups below depend on this layout being set first.
        setContentView(R.layout.activity_date);

        iv_left = (RelativeLayout) findViewById(R.id.iv_left);
        iv_right = (RelativeLayout) findViewById(R.id.iv_right);
        monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
        tv_date = (TextView) findViewById(R.id.date_text);
        tv_week = (TextView) findViewById(R.id.week_text);
        appointment_no_result = (TextView)findViewById(R.id.appointment_no_result);

        // Hands the header text views to monthDateView.
        monthDateView.setTextView(tv_date, tv_week);

        // The first day request is built from the year, the month plus one and the selected day,
        // each run through Utils.getMonthWithTwoNumber where shown. It runs alongside the request
        // sent at the end of onCreate, and both share one progress bar, so whichever finishes
        // first hides it.
        getDateAppointList(monthDateView.getCurrYear() + Utils.getMonthWithTwoNumber(monthDateView.getmCurrMonth() + 1) + Utils.getMonthWithTwoNumber(monthDateView.getmSelDay()));

        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                getDateAppointList(monthDateView.getCurrYear() + Utils.getMonthWithTwoNumber(monthDateView.getmCurrMonth() + 1) + Utils.getMonthWithTwoNumber(monthDateView.getmSelDay()));

                Log.v("getDaateappoint",monthDateView.getCurrYear() + Utils.getMonthWithTwoNumber(monthDateView.getmCurrMonth() + 1) + Utils.getMonthWithTwoNumber(monthDateView.getmSelDay()));
            }
        });

        // A fling changes the month, so the marks are rebuilt for the new month before the
        // selected day's list is requested again.
        monthDateView.setFlinkLisenter(new MonthDateView.FlinkLisenter() {
            @Override
            public void onFlinkListenter() {


                if (appointmentStringForSubString != null){
                    setAppointCircle(appointmentStringForSubString);
                }
                getDateAppointList(monthDateView.getCurrYear() + Utils.getMonthWithTwoNumber(monthDateView.getmCurrMonth() + 1) + Utils.getMonthWithTwoNumber(monthDateView.getmSelDay()));
            }
        });

        setOnlistener();


        // This request fills appointmentStringForSubString; until it succeeds no day is marked.
        progressbar.setVisibility(View.VISIBLE);
        getSpiceManager().execute(new GeneralApiInterface.GetAppointmentList.Builder().build(this), "getAppointmentList",
                -1L, new GetAppointmentListRequestListener());
    }

    /**
     * Both arrows change the month and then redraw the marks from the cache; unlike a fling, they
     * do not request the day list again.
     */
    private void setOnlistener(){
        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                monthDateView.onLeftClick();

                if (appointmentStringForSubString != null){
                    setAppointCircle(appointmentStringForSubString);
                }
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                monthDateView.onRightClick();

                if (appointmentStringForSubString != null){
                    setAppointCircle(appointmentStringForSubString);
                }
            }
        });
    }

    /**
     * Picks out the entries that fall in the month monthDateView currently shows, and turns their
     * day part into the set of marked days.
     */
    private void setAppointCircle(String[] appointmentString){

        list.clear();

        for (int i=0;i<appointmentString.length;i++){

            // An entry matches when its first six characters equal the shown year joined with the
            // month string. Each entry must have at least eight characters, and characters 6 to 7
            // must be digits, or substring or parseInt throws.
            if ((monthDateView.getCurrYear() + Utils.getMonthWithTwoNumber(monthDateView.getmCurrMonth() + 1)).equals(appointmentString[i].substring(0, 6))){

                // For example, a matching entry whose characters 6 to 7 are "07" adds day 7; two
                // entries for the same day add 7 twice.
                list.add(Integer.parseInt(appointmentString[i].substring(6,8)));
            }
        }

        // The view stores the new day list, and invalidate forces a redraw so the marks appear.
        monthDateView.setDaysHasThingList(list);
        // 刷新MonthDateView
        monthDateView.invalidate();

    }

    /**
     * Shows the progress bar and sends a new request under the "getDateAppointmentList" key; its
     * listener replaces the list below the calendar.
     */
    public void getDateAppointList (String date){
        progressbar.setVisibility(View.VISIBLE);
        getSpiceManager().execute(new GeneralApiInterface.GetDateAppointment.Builder(date).build(this), "getDateAppointmentList",
                -1L, new GetDateAppointmentListRequestListener());
    }

    private class GetAppointmentListRequestListener extends AbstractRequestListener<String[]> {

        @Override
        public Context getContext() {
            return CalendarActivity.this;
        }

        @Override
        public void onRequestSuccess(String[] result) {

            Log.v("appointmentstring", new Gson().toJson(result));

            progressbar.setVisibility(View.GONE);

            // Cached before marking so that later arrow and fling handlers can recompute marks
            // without another request.
            appointmentStringForSubString = result;

            setAppointCircle(appointmentStringForSubString);
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            progressbar.setVisibility(View.GONE);
            return false;
        }
    }

    private class GetDateAppointmentListRequestListener extends AbstractRequestListener<DateAppointmentObject.List> {

        @Override
        public Context getContext() {
            return CalendarActivity.this;
        }

        /**
         * Swaps in a new adapter for each result instead of updating the old one.
         */
        @Override
        public void onRequestSuccess(DateAppointmentObject.List result) {
            progressbar.setVisibility(View.GONE);

            listDateAppointmentObject = result;
            Log.v("listdateapp",new Gson().toJson(listDateAppointmentObject));

            DateAppointmentAdapter dateAppointmentAdapter = new DateAppointmentAdapter(mContext,listDateAppointmentObject);

            // An empty result hides the list and shows the no-result text instead.
            if (listDateAppointmentObject.size() > 0) {
                appointment_listview.setVisibility(View.VISIBLE);
                appointment_no_result.setVisibility(View.GONE);
                appointment_listview.setAdapter(dateAppointmentAdapter);
                // The listener is set again on every non-empty result; it reads
                // listDateAppointmentObject when clicked, so it always uses the latest result.
                appointment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each buId selects a detail screen: 2, 3 and 5 each have their own
                        // screen, while 4, 9 and 10 share one screen and differ only in the buType
                        // extra. Any other buId does nothing on click.
                        if (listDateAppointmentObject.get(position).buId == 2){

                            Intent intent = new Intent(mContext, ABAppointmentRecordDetailActivity.class);

                            intent.putExtra("appointment_id", listDateAppointmentObject.get(position).appointmentId);
                            // The screen for buId 2 gets an empty "name" extra; the other screens
                            // get an empty "creationDate" extra.
                            intent.putExtra("name", "");
                            startActivityForResult(intent, REQUEST_RECORD_DETAIL);
                        }else if (listDateAppointmentObject.get(position).buId == 3){

                            Intent intent = new Intent(mContext, DrVioAppointmentRecordDetailActivity.class);

                            intent.putExtra("appointment_id", listDateAppointmentObject.get(position).appointmentId);
                            intent.putExtra("creationDate", "");
                            startActivityForResult(intent, REQUEST_RECORD_DETAIL);
                        }else if (listDateAppointmentObject.get(position).buId == 4){

                            Intent intent = new Intent(mContext, THMDAppointmentRecordDetailtwoActivity.class);

                            intent.putExtra("appointment_id", listDateAppointmentObject.get(position).appointmentId);

                            intent.putExtra("buType", Constants.BUType.THMD);
                            intent.putExtra("creationDate", "");
                            startActivityForResult(intent, REQUEST_RECORD_DETAIL);
                        }else if (listDateAppointmentObject.get(position).buId == 5){

                            Intent intent = new Intent(mContext, HKHCAppointmentRecordDetailActivity.class);

                            intent.putExtra("appointment_id", listDateAppointmentObject.get(position).appointmentId);
                            intent.putExtra("creationDate", "");
                            startActivityForResult(intent, REQUEST_RECORD_DETAIL);
                        }else if (listDateAppointmentObject.get(position).buId == 9){
                            Intent intent = new Intent(mContext, THMDAppointmentRecordDetailtwoActivity.class);

                            intent.putExtra("appointment_id", listDateAppointmentObject.get(position).appointmentId);

                            intent.putExtra("buType", Constants.BUType.hv);
                            intent.putExtra("creationDate", "");
                            startActivityForResult(intent, REQUEST_RECORD_DETAIL);
                        }else if (listDateAppointmentObject.get(position).buId == 10){
                            Intent intent = new Intent(mContext, THMDAppointmentRecordDetailtwoActivity.class);

                            intent.putExtra("appointment_id", listDateAppointmentObject.get(position).appointmentId);

                            intent.putExtra("buType", Constants.BUType.q9);
                            intent.putExtra("creationDate", "");
                            startActivityForResult(intent, REQUEST_RECORD_DETAIL);
                        }
                    }
                });
            }else {
                // The old adapter and click listener stay attached but hidden until a later
                // non-empty result replaces them.
                appointment_listview.setVisibility(View.GONE);
                appointment_no_result.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            progressbar.setVisibility(View.GONE);
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_appointment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        int id = item.getItemId();

        switch (id)
        {
            // The status menu item opens AppointmentFromCalendarActivity with startActivity, so
            // coming back from it does not reload the day list.
            case R.id.action_status:
                Intent intent = new Intent(mContext, AppointmentFromCalendarActivity.class);
                startActivity(intent);
                ret = true;
                break;

            default:
                // Other menu items go to the superclass, which decides the return value.
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        // Only a detail screen that finishes with RESULT_OK reloads the selected day. The calendar
        // marks are not refetched, so they still come from the cached date strings.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_RECORD_DETAIL) {

            getDateAppointList(monthDateView.getCurrYear() + Utils.getMonthWithTwoNumber(monthDateView.getmCurrMonth() + 1) + Utils.getMonthWithTwoNumber(monthDateView.getmSelDay()));


        }
    }
}
