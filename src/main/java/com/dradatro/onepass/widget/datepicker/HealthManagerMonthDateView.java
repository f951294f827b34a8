package com.dradatro.onepass.widget.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The month grid of the health management calendars: MonthDateView in the health cards' colours
 * (green selection, orange marks for days with records).
 */
public class HealthManagerMonthDateView extends MonthDateView {

	public HealthManagerMonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors();
	}

	private void initColors() {
		mSelectBGColor = Color.parseColor("#59C028");
		mCircleColor = Color.parseColor("#FF9900");
	}
}
