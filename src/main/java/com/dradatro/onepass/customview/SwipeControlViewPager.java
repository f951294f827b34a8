/*
 * A ViewPager whose swiping can be switched off with setSwipeEnable. While it is off, the pager
 * neither intercepts nor handles touch events, so pages stop changing by touch.
 */
package com.dradatro.onepass.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class SwipeControlViewPager extends ViewPager {
	private boolean swipeEnabled = true;

	public SwipeControlViewPager(Context context) {
		super(context);
	}

	public SwipeControlViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Logs on every intercept call.
		Log.v("Velor", "swipe enable:" + swipeEnabled);
		if (swipeEnabled) {
			return super.onInterceptTouchEvent(ev);
		} else {
			// Not intercepting leaves the gesture to the child views.
			return false;
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (swipeEnabled) {
			return super.onTouchEvent(event);
		} else {
			// Returning false marks the event as unhandled, so the pager does not scroll.
			return false;
		}
	}

	@Override
	public boolean isEnabled() {
		// Reports the swipe flag instead of the ordinary enabled state, so setEnabled has no
		// effect on what this returns.
		return swipeEnabled;
	}

	public void setSwipeEnable(boolean enable){
		swipeEnabled = enable;
	}
}
