/*
 * onScrollChanged compares the visible lower edge (scroll offset plus view height) with the first
 * child's measured height plus vertical padding, and passes the result to the one listener set
 * through setOnScrollToBottomLintener.
 */
package com.dradatro.onepass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener, on every scroll, whether the bottom of its content has been
 * reached.
 */
public class BottomScrollview extends ScrollView {

	private OnScrollToBottomListener onScrollToBottomListener;

	public BottomScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		this.onScrollToBottomListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener or no child there is nothing to report or measure.
		if (onScrollToBottomListener == null || getChildCount() == 0) {
			return;
		}
		View child = getChildAt(0);
		// Example: child 1200 px, no padding, view 800 px high: t = 400 gives 1200 >= 1200, true;
		// t = 399 gives false.
		boolean isBottom = t + getHeight() >= child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
		// Also sent with false on each scroll, so the listener sees leaving the bottom too.
		onScrollToBottomListener.onScrollBottomListener(isBottom);
	}

	public interface OnScrollToBottomListener {
		public void onScrollBottomListener(boolean isBottom);
	}
}
