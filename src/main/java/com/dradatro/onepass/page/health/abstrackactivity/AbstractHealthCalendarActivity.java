/*
 * Base screen for a health tracking page that combines a chart, a month calendar, a yearly month
 * grid and interval and year spinners. onCreate builds the action bar and takes yearNumber and
 * monthNumber from the current date. It then calls subclass hooks to inflate the chart and to
 * supply the interval labels and the chart title, and wires the swipe, spinner and scroll
 * listeners. onResume re-arms the scroll trigger and asks the subclass to reload its dates, this
 * week's data and the history. chartType decides which history hook runs. Reaching the bottom of
 * the scroll view opens getSwitchClass, and the bottom button opens getCalculateClass.
 */
package com.dradatro.onepass.page.health.abstrackactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractHealthActivity;
import com.dradatro.onepass.widget.BottomScrollview;
import com.dradatro.onepass.widget.FlinkLinearLayout;
import com.dradatro.onepass.widget.datepicker.HealthManagerMonthDateView;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_health_calendar_abstract)
public abstract class AbstractHealthCalendarActivity extends AbstractHealthActivity implements View.OnClickListener {
    @InjectView(R.id.tv_bar_date)
    TextView tv_bar_date;
    @InjectView(R.id.tv_chart_title)
    protected TextView tv_chart_title;

    @InjectView(R.id.btn_bottom)
    protected Button btn_bottom;

    @InjectView(R.id.ll_container)
    protected LinearLayout ll_container;

    @InjectView(R.id.scrollview)
    protected BottomScrollview scrollView;

    @InjectView(R.id.progressbar)
    protected ProgressBar progressBar;

    @InjectView(R.id.monthDateView)
    protected HealthManagerMonthDateView monthDateView;

    @InjectView(R.id.week_text)
    TextView tv_week;

    @InjectView(R.id.date_text)
    TextView tv_date;

    @InjectView(R.id.ll_calendar_view)
    protected LinearLayout ll_calendar_view;

    @InjectView(R.id.rl_year_spinner_view)
    protected RelativeLayout rl_year_spinner_view;

    @InjectView(R.id.ll_sp_interval)
    protected LinearLayout ll_sp_interval;

    @InjectView(R.id.sp_interval)
    protected Spinner sp_interval;

    @InjectView(R.id.sp_year)
    protected Spinner sp_year;

    @InjectView(R.id.ll_month_view)
    protected FlinkLinearLayout ll_month_view;

    /**
     * Zero-based month from Calendar.MONTH, so January is 0. It is used only to preselect a cell
     * in the yearly month grid.
     */
    private int monthNumber;
    /**
     * Assigned in flinkMonthViewLinearLayoutaddView, which onCreate calls right after the fling
     * listeners are registered. The listeners only touch it once a fling actually happens.
     */
    private TextView tv_year_number;
    /**
     * Year shown on the yearly month grid. It starts at the current year, and each horizontal
     * fling moves it by one with no upper or lower bound.
     */
    protected int yearNumber;

    @InjectView(R.id.tv_chart_placeholder)
    protected TextView tv_chart_placeholder;

    protected Context context;

    @InjectView(R.id.ib_more)
    protected ImageView ib_more;

    @InjectView(R.id.ll_this_week)
    protected LinearLayout ll_this_week;

    @Inject
    SharedPreferences mSharedPreferences;

    @InjectView(R.id.chart_container)
    protected RelativeLayout vg_chart_container;

    /**
     * Days of the month currently shown on the calendar that have entries. setAppointCircle
     * rebuilds it.
     */
    private List<Integer> listDate = new ArrayList<>();
    /**
     * English month labels indexed by month number minus one, used only for the English week-range
     * text.
     */
    private String[] month = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    /**
     * Guards the scroll-to-bottom trigger so that one bottom reach opens only one screen. onResume
     * sets it back to true.
     */
    protected boolean canScroll = true;
    /**
     * Selects the history loader: "general" calls getDataHistory, and any other value calls
     * getGlucoseDetailHistory with testType. The same rule is repeated in the year spinner
     * listener and in onResume.
     */
    protected String chartType = "general";
    protected String testType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionBarLayout = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView actionbar_title = (TextView) actionBarLayout.findViewById(R.id.title);
        ImageButton actionbar_btn_back = (ImageButton) actionBarLayout.findViewById(R.id.btn_back);
        actionbar_title.setFocusable(true);
        actionbar_title.requestFocus();
        actionbar_title.setText(getString(R.string.health_management_passbook__title));
        actionbar_title.setSelected(true);
        actionBar.setCustomView(actionBarLayout);
        actionbar_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_bottom.setOnClickListener(this);
        // Year and month must be set before the spinners and the month grid are built, because
        // initYearSpinnerData and flinkMonthViewLinearLayoutaddView both read them.
        yearNumber = getCurrenYear();
        monthNumber = getCurrentMonth();
        inflateChartView(ll_container);
        initYearSpinnerData();
        setSpinnerData(getSpinnerData());
        setChartTitle(tv_chart_title);
        initText();
        initInterfaceLisenter();
        flinkMonthViewLinearLayoutaddView();
        // Selecting any year reloads history according to chartType. The hooks get no year
        // argument, so the chosen year is only available from sp_year.
        sp_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (chartType.equals("general"))
                    getDataHistory();
                else
                    getGlucoseDetailHistory(testType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        scrollView.setOnScrollToBottomLintener(new BottomScrollview.OnScrollToBottomListener() {

            @Override
            public void onScrollBottomListener(boolean isBottom) {

                // canScroll is cleared before launching, so further bottom callbacks do nothing
                // until onResume re-arms it.
                if (isBottom && canScroll) {
                    canScroll = false;
                    Intent intent = new Intent(AbstractHealthCalendarActivity.this, getSwitchClass());
                    // Started for a result with request code 0. The activity_up animation is used
                    // for entry, with no exit animation for this screen.
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.activity_up, 0);
                }
            }
        });

    }

    /**
     * Replaces the calendar's marked days. listDate is cleared first, so earlier marks are dropped
     * rather than added to. For each string, the first six characters are compared with the
     * calendar's year joined to Utils.getMonthWithTwoNumber of its month plus one, and on a match
     * characters 6 to 8 are parsed as the day. A string shorter than eight characters throws from
     * substring, and a non-numeric day throws NumberFormatException.
     */
    protected void setAppointCircle(String[] appointmentString) {
        listDate.clear();
        for (int i = 0; i < appointmentString.length; i++) {
            if ((monthDateView.getCurrYear()+Utils.getMonthWithTwoNumber(monthDateView.getmCurrMonth()+1)).equals(appointmentString[i].substring(0, 6)))
                listDate.add(Integer.parseInt(appointmentString[i].substring(6, 8)));
        }
        monthDateView.setDaysHasThingList(listDate);
        monthDateView.invalidate();
    }

    /**
     * Reads the year from a fresh Calendar in the default time zone.
     */
    private int getCurrenYear() {
        int yearNumber = Calendar.getInstance().get(Calendar.YEAR);
        return yearNumber;
    }

    private int getCurrentMonth() {
        int monthNumber = Calendar.getInstance().get(Calendar.MONTH);
        return monthNumber;
    }

    /**
     * Fills the year spinner with ten years, newest first. For yearNumber Y the items are Y, Y-1,
     * and so on down to Y-9, so position 0 is the current year.
     */
    private void initYearSpinnerData() {
        List<Integer> listYear = new ArrayList<>();
        int year = yearNumber;
        listYear.add(year);
        for (int i = 0; i < 9; i++) {
            year = year - 1;
            listYear.add(year);
        }
        ArrayAdapter<Integer> dataAdapter = new ArrayAdapter<>(this, R.layout.item_healmanager_spinner_yearly, listYear.toArray(new Integer[listYear.size()]));
        dataAdapter.setDropDownViewResource(R.layout.item_simple_spinner);
        sp_year.setAdapter(dataAdapter);
    }

    /**
     * Builds one page for ll_month_view: a year label and a GridView of twelve localized month
     * names. The cell at monthNumber is highlighted first. Tapping a cell only moves the highlight
     * and loads no data.
     */
    private void flinkMonthViewLinearLayoutaddView() {
        View view = LayoutInflater.from(context).inflate(R.layout.contentview_healthmanager_year, null);
        tv_year_number = (TextView) view.findViewById(R.id.tv_year);
        tv_year_number.setText("" + yearNumber);
        GridView gridView = (GridView) view.findViewById(R.id.gv_year_month);
        String[] months = {getString(R.string.healthmanager_jan),
                getString(R.string.healthmanager_feb),
                getString(R.string.healthmanager_mar),
                getString(R.string.healthmanager_apr),
                getString(R.string.healthmanager_may),
                getString(R.string.healthmanager_jun),
                getString(R.string.healthmanager_jul),
                getString(R.string.healthmanager_ang),
                getString(R.string.healthmanager_sep),
                getString(R.string.healthmanager_oct),
                getString(R.string.healthmanager_nov),
                getString(R.string.healthmanager_dec)};
        final MonthViewGridViewAdapter gridViewAdapter = new MonthViewGridViewAdapter(months, context);
        gridView.setAdapter(gridViewAdapter);
        // Set before the grid first draws, so no notifyDataSetChanged is needed here. The click
        // handler below does need it, because it changes the highlight after drawing.
        gridViewAdapter.setBackground(monthNumber);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gridViewAdapter.setBackground(position);
                gridViewAdapter.notifyDataSetChanged();
            }
        });
        ll_month_view.addView(view);
    }

    /**
     * Binds the calendar to the date and week labels, fixes the bottom button text, and writes
     * this week's range into tv_bar_date.
     */
    private void initText() {
        monthDateView.setTextView(tv_date, tv_week);
        btn_bottom.setText("Add to Track");
        filterWeekFirstdayLastday();
    }

    /**
     * A fling on the calendar goes to onFlinkListener. A left fling on the month grid adds one to
     * yearNumber and a right fling subtracts one; each also updates the year label and then calls
     * onFlinMonthViewListener.
     */
    private void initInterfaceLisenter() {
        monthDateView.setFlinkLisenter(new HealthManagerMonthDateView.FlinkLisenter() {
            @Override
            public void onFlinkListenter() {
                onFlinkListener();
            }
        });
        ll_month_view.setFlinkLeftLisenter(new FlinkLinearLayout.FlinkLeftLisenter() {
            @Override
            public void onFlinkLeftLisenter() {
                // yearNumber changes before the hook runs, so onFlinMonthViewListener sees the new
                // year. The year spinner is not moved to match.
                yearNumber = yearNumber + 1;
                Log.v("yearnumber", "" + yearNumber);
                tv_year_number.setText("" + yearNumber);
                onFlinMonthViewListener();
            }
        });
        ll_month_view.setFlinkRightLisenter(new FlinkLinearLayout.FlinkRightLisenter() {
            @Override
            public void onFlinkRightLisenter() {
                yearNumber = yearNumber - 1;
                Log.v("yearnumber", "" + yearNumber);
                tv_year_number.setText("" + yearNumber);
                onFlinMonthViewListener();
            }
        });
    }

    //Filter the time display
    private void filterWeekFirstdayLastday() {
        // Each Utils week string is split on a space: part 0 is the day and part 1 is the month
        // number. A string without a space makes index 1 throw.
        String weekFirstDayDate = Utils.getWeekFirstDay().split(" ")[0];
        String weekFirstDayMonth = Utils.getWeekFirstDay().split(" ")[1];
        String weekLastDayDate = Utils.getWeekLastDay().split(" ")[0];
        String weekLastDayMonth = Utils.getWeekLastDay().split(" ")[1];
        // Nothing is written when PREF_LANGUAGE is unset. For "en", day 3 and day 9 of month 5
        // give " (3-9 MAY)", and day 29 of month 4 to day 5 of month 5 gives " (29 APR-5 MAY)". A
        // month part outside 1 to 12 overruns the month array.
        String pref_lang = mSharedPreferences.getString("PREF_LANGUAGE", null);
        if (pref_lang != null) {
            if (pref_lang.equals("en")) {
                if (weekFirstDayMonth.equals(weekLastDayMonth))
                    tv_bar_date.setText(" ("+weekFirstDayDate+"-"+weekLastDayDate+" "+month[Integer.parseInt(weekLastDayMonth)-1]+")");
                else
                    tv_bar_date.setText(" ("+weekFirstDayDate+" "+month[Integer.parseInt(weekFirstDayMonth)-1]+"-"+weekLastDayDate+" "+month[Integer.parseInt(weekLastDayMonth)-1]+")");
            } else if (pref_lang.equals("zh_cn")) {
                // For "zh_cn" and any other language, the whole Utils strings are used. Within one
                // month the text is the first day's number plus the whole last-day string; across
                // months both whole strings are joined by a dash.
                if (weekFirstDayMonth.equals(weekLastDayMonth))
                    tv_bar_date.setText(" ("+weekFirstDayDate+"-"+Utils.getWeekLastDay()+")");
                else
                    tv_bar_date.setText(" ("+Utils.getWeekFirstDay()+"-"+Utils.getWeekLastDay()+")");
            } else {
                if (weekFirstDayMonth.equals(weekLastDayMonth))
                    tv_bar_date.setText(" ("+weekFirstDayDate+"-"+Utils.getWeekLastDay()+")");
                else
                    tv_bar_date.setText(" ("+Utils.getWeekFirstDay()+"-"+Utils.getWeekLastDay()+")");
            }
        }
    }

    /**
     * Keeps a grid cell's background layout and label. It is stored as the cell's tag so that
     * recycled cells skip findViewById.
     */
    private static class ViewHolder {
        RelativeLayout relativeLayout;
        TextView textView;
    }

    /**
     * Shows the subclass's labels in the interval spinner, with one layout for the closed item and
     * another for the drop-down rows.
     */
    private void setSpinnerData(String[] string) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.item_healmanager_spinner_daily, string);
        dataAdapter.setDropDownViewResource(R.layout.item_simple_spinner);
        sp_interval.setAdapter(dataAdapter);
    }

    @Override
    protected void onResume() {
        // Re-armed on every resume, including when the screen opened by the scroll trigger is
        // closed.
        canScroll = true;
        // Reload order is fixed: calendar dates, then this week's data, then the history chosen by
        // chartType. super.onResume is called only after all three.
        getDateDataList();
        queryThisWeekData();
        if (chartType.equals("general"))
            getDataHistory();
        else
            getGlucoseDetailHistory(testType);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom:
                // Opens the calculate screen as a plain activity, not for a result. Returning to
                // this screen runs onResume, which reloads the data.
                Intent intent = new Intent(this, getCalculateClass());
                startActivity(intent);
                break;
        }
    }

    /**
     * Adapter for the twelve month cells. The cell at choiceItem is drawn white with blue text,
     * and every other cell blue with white text. choiceItem is 0 until setBackground is called.
     */
    private class MonthViewGridViewAdapter extends BaseAdapter {
        private String[] months;
        private Context context;
        private int choiceItem;

        public MonthViewGridViewAdapter(String[] months, Context context) {
            this.months = months;
            this.context = context;
        }

        @Override
        public int getCount() {
            return months.length;
        }

        @Override
        public Object getItem(int position) {
            // Both the item and its id are simply the position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A cell is inflated without a parent only when nothing is recycled. A recycled cell
            // reuses the ViewHolder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_healthmanager_year_gridview, null);
                viewHolder = new ViewHolder();
                viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.gv_background);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.text_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(months[position]);
            // Both branches set the background and the text color, so a recycled cell never keeps
            // the highlight from its previous position.
            if (choiceItem == position) {
                viewHolder.relativeLayout.setBackgroundResource(R.drawable.background_white_healthment_year);
                viewHolder.textView.setTextColor(getResources().getColor(R.color.color_card_blue));
            } else {
                viewHolder.relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_card_blue));
                viewHolder.textView.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.white));
            }
            return convertView;
        }

        /**
         * Only stores the index. Redrawing needs notifyDataSetChanged, except before the first
         * draw.
         */
        public void setBackground(int choiceItem) {
            this.choiceItem = choiceItem;
        }
    }

    // abstract method
    public abstract void onFlinkListener();

    /**
     * Called after a left or right fling on the month grid has already changed yearNumber and its
     * label.
     */
    public abstract void onFlinMonthViewListener();

    /**
     * Activity class started by the bottom button.
     */
    public abstract Class getCalculateClass();

    /**
     * Activity class started for a result each time the scroll view reaches the bottom while
     * canScroll is true.
     */
    public abstract Class getSwitchClass();

    /**
     * First of the three loads in onResume.
     */
    public abstract void getDateDataList();

    /**
     * Read once in onCreate to fill the interval spinner.
     */
    public abstract String[] getSpinnerData();

    /**
     * Called in onCreate with ll_container, before the spinners are filled.
     */
    public abstract void inflateChartView(LinearLayout containter);

    public abstract void setChartTitle(TextView cahrtTitle);

    /**
     * Called from onResume and from year selection when chartType is "general".
     */
    public abstract void getDataHistory();

    /**
     * Called instead of getDataHistory whenever chartType is not "general", with testType as the
     * argument.
     */
    public abstract void getGlucoseDetailHistory(String subPriority);

    public abstract void setXYValue(TextView tv_this_week, TextView tv_date);

    /**
     * Called in onResume after getDateDataList and before the history load.
     */
    public abstract void queryThisWeekData();


}
