/*
 * The selected year, month and day drive both drawing and hit-testing. onDraw lays out the days
 * from them and stores the cell sizes, which doClickAction reuses to map a tap back to a day, so
 * taps before the first draw are ignored. Month changes go through showMonth, which updates the
 * selection, refreshes the two optional TextViews and redraws. Subclasses recolour the grid by
 * assigning the protected colour fields in their constructor.
 */
package com.dradatro.onepass.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month grid: six weeks of seven days (Sunday first) of the shown month. The selected day is drawn
 * in a filled circle, today in the today colour, and the days of setDaysHasThingList get a dot
 * under the number. A tap on a day selects it and calls DateClick; a horizontal swipe of more than
 * 50 px (as FlinkLinearLayout counts one) changes the month, keeps the selected day (cut to the
 * month's length) and calls FlinkLisenter. onLeftClick/onRightClick show the previous/next month.
 * The month is 0-based, as in Calendar.
 */
public class MonthDateView extends View {

	private static final int NUM_COLUMNS = 7;
	private static final int NUM_ROWS = 6;
	/**
	 * Horizontal travel in raw pixels, not dp, beyond which a release counts as a swipe.
	 */
	private static final int SWIPE_DISTANCE = 50;

	/**
	 * Protected so subclasses can reassign them after this constructor runs; onDraw reads them on
	 * each frame.
	 */
	protected int mDayColor = Color.parseColor("#333333");
	protected int mSelectDayColor = Color.WHITE;
	protected int mSelectBGColor = Color.parseColor("#1FC2F3");
	protected int mCurrentColor = Color.parseColor("#FF0000");
	protected int mCircleColor = Color.parseColor("#68CB00");

	private int mTodayYear, mTodayMonth, mTodayDay;
	private int mSelYear, mSelMonth, mSelDay;
	/**
	 * Written by onDraw and read by doClickAction, so both use the same grid.
	 */
	private int mColumnSize, mRowSize;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Day numbers of the shown month only; setDaysHasThingList replaces the whole list and may
	 * pass null.
	 */
	private List<Integer> daysHasThingList = new ArrayList<Integer>();
	private TextView tv_date, tv_week;
	private DateClick dateClick;
	private FlinkLisenter flinkLisenter;
	private int downX = 0, downY = 0;

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The selection starts at today.
		Calendar calendar = Calendar.getInstance();
		mTodayYear = calendar.get(Calendar.YEAR);
		mTodayMonth = calendar.get(Calendar.MONTH);
		mTodayDay = calendar.get(Calendar.DATE);
		setSelectYearMonth(mTodayYear, mTodayMonth, mTodayDay);
	}

	private void setSelectYearMonth(int year, int month, int day) {
		mSelYear = year;
		mSelMonth = month;
		mSelDay = day;
	}

	private int getMonthDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time so only the year, month and day 1 count; e.g. (2016, 1)
		// gives 29.
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Column (0 = Sunday) of the first day of the shown month. */
	private int getFirstDayWeek(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the column; a month
		// starting on Wednesday gives 3.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mColumnSize = getWidth() / NUM_COLUMNS;
		mRowSize = getHeight() / NUM_ROWS;
		// Integer division gives 0 until the view is at least 7 by 6 px, so there is nothing to
		// draw.
		if (mColumnSize == 0 || mRowSize == 0) {
			return;
		}
		mPaint.setTextSize(Math.min(mColumnSize, mRowSize) / 3f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		int monthDays = getMonthDays(mSelYear, mSelMonth);
		int weekNumber = getFirstDayWeek(mSelYear, mSelMonth);
		for (int day = 1; day <= monthDays; day++) {
			// Example: month starting on Wednesday (3), day 10 gives index 12, row 1, column 5
			// (Friday).
			int index = day + weekNumber - 1;
			int column = index % NUM_COLUMNS;
			int row = index / NUM_COLUMNS;
			float cx = mColumnSize * column + mColumnSize / 2f;
			float cy = mRowSize * row + mRowSize / 2f;
			// Moves the baseline so the text's vertical centre sits on cy; ascent is negative.
			float textY = cy - (mPaint.descent() + mPaint.ascent()) / 2f;
			// The selection takes priority over the today colour.
			if (day == mSelDay) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(mSelectBGColor);
				canvas.drawCircle(cx, cy, Math.min(mColumnSize, mRowSize) / 2.5f, mPaint);
				mPaint.setColor(mSelectDayColor);
			} else if (day == mTodayDay && mSelMonth == mTodayMonth && mSelYear == mTodayYear) {
				mPaint.setColor(mCurrentColor);
			} else {
				mPaint.setColor(mDayColor);
			}
			canvas.drawText(String.valueOf(day), cx, textY, mPaint);
			// Null-checked because setDaysHasThingList accepts null.
			if (daysHasThingList != null && daysHasThingList.contains(day)) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(mCircleColor);
				canvas.drawCircle(cx, cy + Math.min(mColumnSize, mRowSize) / 3f, Math.min(mColumnSize, mRowSize) / 16f, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				downY = (int) event.getY();
				// Returning true on down makes this view receive the matching ACTION_UP.
				return true;
			case MotionEvent.ACTION_UP:
				int upX = (int) event.getX();
				int upY = (int) event.getY();
				// Dragging left (down x larger) shows the next month, dragging right the previous
				// one.
				if (downX - upX > SWIPE_DISTANCE) {
					onRightClick();
					if (flinkLisenter != null) {
						flinkLisenter.onFlinkListenter();
					}
				} else if (upX - downX > SWIPE_DISTANCE) {
					onLeftClick();
					if (flinkLisenter != null) {
						flinkLisenter.onFlinkListenter();
					}
				} else if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
					// A tap needs less than 10 px of movement on both axes; horizontal moves from
					// 10 to 50 px do nothing.
					performClick();
					doClickAction((upX + downX) / 2, (upY + downY) / 2);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void doClickAction(int x, int y) {
		if (mColumnSize == 0 || mRowSize == 0) {
			return;
		}
		int row = y / mRowSize;
		int column = x / mColumnSize;
		// Example: month starting on Wednesday (3), tap in row 1, column 5: 7 + 5 + 1 - 3 = 10.
		int day = row * NUM_COLUMNS + column + 1 - getFirstDayWeek(mSelYear, mSelMonth);
		// Cells before day 1 or after the last day are ignored.
		if (day < 1 || day > getMonthDays(mSelYear, mSelMonth)) {
			return;
		}
		setSelectYearMonth(mSelYear, mSelMonth, day);
		updateText();
		invalidate();
		if (dateClick != null) {
			dateClick.onClickOnDate();
		}
	}

	/** Shows the previous month. */
	public void onLeftClick() {
		int year = mSelYear;
		int month = mSelMonth - 1;
		// Month is 0-based, so going below 0 wraps to December of the previous year.
		if (month < 0) {
			month = 11;
			year = year - 1;
		}
		showMonth(year, month);
	}

	/** Shows the next month. */
	public void onRightClick() {
		int year = mSelYear;
		int month = mSelMonth + 1;
		if (month > 11) {
			month = 0;
			year = year + 1;
		}
		showMonth(year, month);
	}

	private void showMonth(int year, int month) {
		// Keeps the selected day but cuts it to the month's length: 31 March moved forward gives
		// 30 April. FlinkLisenter is not called here; only a swipe calls it.
		int day = Math.min(mSelDay, getMonthDays(year, month));
		setSelectYearMonth(year, month, day);
		updateText();
		invalidate();
	}

	private void updateText() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() zeroes the time so only the date fields decide the formatted text.
		calendar.set(mSelYear, mSelMonth, mSelDay);
		if (tv_date != null) {
			// Uses the default locale, so month and weekday names follow the device language.
			tv_date.setText(new SimpleDateFormat("MMMM yyyy").format(calendar.getTime()));
		}
		if (tv_week != null) {
			tv_week.setText(new SimpleDateFormat("EEEE").format(calendar.getTime()));
		}
	}

	/** The month title (e.g. "March 2016") and the weekday of the selected day go to these. */
	public void setTextView(TextView tv_date, TextView tv_week) {
		this.tv_date = tv_date;
		this.tv_week = tv_week;
		// Fills the views at once so they show the current selection before any change.
		updateText();
	}

	/** Days of the shown month that get a mark. */
	public void setDaysHasThingList(List<Integer> daysHasThingList) {
		this.daysHasThingList = daysHasThingList;
		invalidate();
	}

	public int getCurrYear() {
		return mSelYear;
	}

	/** 0-based, as Calendar.MONTH. */
	public int getmCurrMonth() {
		return mSelMonth;
	}

	public int getmSelDay() {
		return mSelDay;
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	public void setFlinkLisenter(FlinkLisenter flinkLisenter) {
		this.flinkLisenter = flinkLisenter;
	}

	public interface DateClick {
		public void onClickOnDate();
	}

	public interface FlinkLisenter {
		public void onFlinkListenter();
	}
}
