/*
 * Shows a horizontally paged date picker where each page is one Sunday-to-Saturday week of seven
 * tappable day cells. init sets the Sunday of the current week, in Hong Kong time, as page 0. It
 * also finds the page holding the selected date, counts the pages and creates the disabled-date
 * list, so it must run before addDisabledDate and load. load installs CustomViewAdapter, which
 * builds each week page on demand and greys out past, disabled and too-late days. Taps on the
 * remaining days go to updatedSelectedDate, which moves the highlight and reports the new Date to
 * the listener.
 */
package com.dradatro.onepass.customview;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sinodynamic.onepass.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class WeekDatePickerView extends SwipeControlViewPager {
	/**
	 * Cell ids indexed by day offset from the week's first Sunday, 0 for Sunday through 6 for
	 * Saturday.
	 */
	int[] viewIdList = new int[]{
			R.id.view1,R.id.view2,R.id.view3,R.id.view4,R.id.view5,R.id.view6,R.id.view7,
	};
	List<LinearLayout> listOfDatePickerView;
	OnDateSelectedListener mListener;
	
	/**
	 * instantiateItem reassigns selectedView whenever it rebuilds a page holding selectedDate, so
	 * a later tap clears the highlight from the live cell.
	 */
	Date selectedDate;
	View selectedView;	
	long firstDateOfFirstWeekMillis;
	Date firstDateOfFirstWeek;	
    int numOfWeeks = 3;
    int initWeek = 0;
    /**
     * Zero or less means no upper limit: four pages are shown and isFuture never greys a day.
     */
    long lastDateMillis;
    
    /**
     * Disabled entries are compared with this pattern's output, so they must be eight-digit
     * year-month-day strings with no separators.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
	ArrayList<String> disabledDateList;
	Context mContext;
	
	public WeekDatePickerView(Context context) {
		super(context);
		mContext = context;
	}

	public WeekDatePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public void init(long selectedDateMillis,long lastDateMillis){
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		cal.setTimeZone(TimeZone.getTimeZone("Hongkong"));
		// Resets the time to midnight but leaves milliseconds, which the next line strips by
		// integer division.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 
				cal.get(Calendar.DATE), 0,0,0);
		long currentTimeInMillis = (cal.getTimeInMillis()/1000)*1000;
		// DAY_OF_WEEK is 1 for Sunday, so stepping back weekday-1 days lands on that Sunday; a
		// Wednesday (4) steps back three days.
		int weekday = cal.get(Calendar.DAY_OF_WEEK);
		// first week starts on the Sunday of the current week
		firstDateOfFirstWeekMillis = 
				currentTimeInMillis - (((weekday-1)*24*60*60*1000));
		
		this.lastDateMillis = lastDateMillis;
		
		firstDateOfFirstWeek = new Date(firstDateOfFirstWeekMillis);
        selectedDate = new Date(selectedDateMillis);
        
        // Whole days since that Sunday divided by 7 gives the page index: ten days later gives
        // 10/7 = 1, the second page.
        initWeek = (int)((selectedDateMillis - firstDateOfFirstWeekMillis)/86400000)/7;
        
        if(lastDateMillis>0){
        	// Counts pages up to and including the last date's week: twenty days after the first
        	// Sunday gives 20/7 + 1 = 3.
        	numOfWeeks = (int)((lastDateMillis - firstDateOfFirstWeekMillis)/86400000)/7 + 1;
        }else{
        	numOfWeeks = 4;
        }			       
        
        Log.v("Kazaf", "currentWeek:"+initWeek);
        Log.v("Kazaf", "numOfWeeks:"+numOfWeeks);
        Log.v("Kazaf", "firstDateOfFirstWeekMillis:"+firstDateOfFirstWeekMillis);
        Log.v("Kazaf", "selectedDateMillis:"+selectedDateMillis);
        Log.v("Kazaf", "lastDateMillis:"+lastDateMillis);
        Log.v("Kazaf", "currentTimeInMillis:"+currentTimeInMillis);
        
		// addDisabledDate and the adapter need this list, and calling init again discards dates
		// added before.
		disabledDateList = new ArrayList<String>();
	}
	
	public void addDisabledDate(ArrayList<String> disabledDateList){
		if(disabledDateList!=null){
			this.disabledDateList.addAll(disabledDateList);
		}
	}
	
	public void clearDisabledDate(ArrayList<String> disabledDateList){
		this.disabledDateList.clear();
	}
	
	public void load(){
		// The adapter reads the fields set by init and addDisabledDate, so both must come first.
		setAdapter(new CustomViewAdapter());
        setCurrentItem(initWeek);
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {				
			}			
		});
	}
	
	private void updatedSelectedDate(Date d,View v){
		// Restores the previous cell's unselected look first, so only one cell shows the circle.
		if(selectedView!=null){
			TextView datetv = (TextView)selectedView.findViewById(R.id.dateTextView);
	 		ImageView dateBg = (ImageView)selectedView.findViewById(R.id.dateBackground);
	 		dateBg.setVisibility(LinearLayout.INVISIBLE);
	 		datetv.setTextColor(getResources().getColor(R.color.black));
		}
		
		selectedView = v;
 		selectedDate = d;
 		
 		TextView datetv = (TextView)selectedView.findViewById(R.id.dateTextView);
 		ImageView dateBg = (ImageView)selectedView.findViewById(R.id.dateBackground);
 		dateBg.setVisibility(LinearLayout.VISIBLE);
 		datetv.setTextColor(getResources().getColor(R.color.white));	
 		dateBg.setImageResource(R.drawable.circle_selected);
 		
 		// Fires only for taps, after the cells have been updated.
 		if(mListener!=null){
 			mListener.onDateSeletected(selectedDate);
 		}
	}
	
	public class CustomViewAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return numOfWeeks;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (View)arg1;
		}
			
		@Override
		public Parcelable saveState() {
			return null;
		}
		
		@Override
		public int getItemPosition(Object object) {
	        // POSITION_NONE marks every page stale, so a data-set change rebuilds pages instead of
	        // reusing them.
	        return POSITION_NONE;
	    }
		 
		@Override
		public Object instantiateItem(View collection, int position) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.weekdatepicker, null);
			view.setTag(position);
			
			String []weekdayList = getResources().getStringArray(R.array.bu_time_picker__weekdays);
	 		// Long literals stop int overflow: page 4 is 2,419,200,000 ms, past the int maximum of
	 		// 2,147,483,647.
	 		long firstDateOfThisWeekMillis = firstDateOfFirstWeekMillis + (position*7L*24L*60L*60L*1000L);
	 		Log.v("kazaf", "position:"+(position*7*24*60*60*1000)+" firstDateOfFirstWeekMillis:"+firstDateOfFirstWeekMillis);
	 		Log.v("kazaf", "position:"+position+" firstDateOfThisWeekMillis:"+firstDateOfThisWeekMillis);
	 		for(int i=0;i<7;i++){
	 			long dayMillis = (firstDateOfThisWeekMillis+(i*24*60*60*1000));
	 			Date d = new Date(dayMillis);
	 			String dateStr = formatter.format(d.getSystemDate());
	 			
	 			View dayView = view.findViewById(viewIdList[i]);
	 			dayView.setTag(d);
	 			
	 			TextView weektv = (TextView)dayView.findViewById(R.id.weekTextView);
		 		TextView datetv = (TextView)dayView.findViewById(R.id.dateTextView);
		 		ImageView dateBg = (ImageView)dayView.findViewById(R.id.dateBackground);
		 		// d.week runs from 0 (Sunday) to 6, so the array needs seven names in that order.
		 		weektv.setText(weekdayList[d.week]);
		 		datetv.setText(""+d.day);
		 		dateBg.setVisibility(LinearLayout.INVISIBLE);
		 		dateBg.setImageResource(R.drawable.circle_selected);
		 		
		 		// Only days that are not past, not disabled and not after the last date get a
		 		// click listener; the rest stay grey and ignore taps.
		 		if(d.isPast()||disabledDateList.contains(dateStr)||d.isFuture()){
		 			datetv.setTextColor(getResources().getColor(R.color.grey));
		 		}else{
		 			datetv.setTextColor(getResources().getColor(R.color.black));
		 			dayView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							updatedSelectedDate((Date)v.getTag(), v);
						}
					});
		 		}	
		 		
		 		// Re-applies the highlight when a page holding the selected day is rebuilt, even
		 		// if that day is greyed.
		 		if(d.isEqualTo(selectedDate)){
		 			selectedView = dayView;
		 			dateBg.setVisibility(LinearLayout.VISIBLE);
		 			datetv.setTextColor(getResources().getColor(R.color.white));
		 		}
	 		}
			((ViewPager) collection).addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(View arg0, int position, Object arg2) {
			((ViewPager) arg0).removeView((View)arg2);
		}
	}
	
	public class Date{
		public int year;
		public int month;
		public int day;
		public int week;
		/**
		 * Uses Hong Kong time so the fields agree with the cells computed from
		 * firstDateOfFirstWeekMillis.
		 */
		public Date(long systemDate){
			Calendar cal = Calendar.getInstance(Locale.getDefault());
			cal.setTimeZone(TimeZone.getTimeZone("Hongkong"));
			cal.setTimeInMillis(systemDate);
			this.year = cal.get(Calendar.YEAR);
			this.month = cal.get(Calendar.MONTH)+1;
			this.day = cal.get(Calendar.DATE);
			this.week = cal.get(Calendar.DAY_OF_WEEK)-1;
		}
		public Date(int year,int month,int day,int week){
			this.year = year;
			this.month = month;
			this.day = day;
			this.week = week;
		}
		/**
		 * Built in the default time zone with the current time of day; instantiateItem formats it
		 * to match disabled dates.
		 */
		public java.util.Date getSystemDate(){
			Calendar cal = Calendar.getInstance();
			cal.set(year, month-1, day);
			return cal.getTime();
		}
		
		/**
		 * the day is passed or not
		 */
		public boolean isPast(){
			Calendar cal = Calendar.getInstance();
			cal.setTimeZone(TimeZone.getTimeZone("Hongkong"));
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			long currentInMillis = cal.getTimeInMillis();
			
			// Both instants come from one calendar and share its leftover milliseconds, so this is
			// true only for days strictly before today.
			cal.set(year, month-1, day, 0, 0, 0);
			long dateInMillis = cal.getTimeInMillis();
			return dateInMillis/1000<currentInMillis/1000;
		}
		
		/**
		 * the day is after the last selectable date or not
		 */
		public boolean isFuture(){
			Calendar cal = Calendar.getInstance();
			cal.setTimeZone(TimeZone.getTimeZone("Hongkong"));
			cal.getTimeInMillis();
			
			cal.set(year, month-1, day, 0, 0, 0);
			long dateInMillis = cal.getTimeInMillis();
			
			Log.v("kazaf", year+"/"+month+"/"+day+":"+dateInMillis);
			// Compared to the second, so a day whose midnight equals lastDateMillis stays
			// selectable.
			return lastDateMillis>0 && dateInMillis/1000>lastDateMillis/1000;
		}
		
		/**
		 * All four fields must match.
		 */
		public boolean isEqualTo(Date d){
			return year == d.year &&
					month == d.month &&
					day == d.day &&
					week == d.week;
		}
	}
	
	public interface OnDateSelectedListener{
		public void onDateSeletected(Date d);
	}
	
	public Date getSelectedDate(){
		return selectedDate;
	}
	
	/**
	 * Returns this so calls can be chained.
	 */
	public WeekDatePickerView setOnDateSelectedListener(OnDateSelectedListener listener){
		mListener = listener;
		
		return this;
	}
}
