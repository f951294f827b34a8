package com.dradatro.onepass.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sinodynamic.onepass.R;

/**
 * A vertical layout holding a refreshable view (made by the subclass) under a loading header that
 * sits hidden above it. When the refreshable view is at its start (isReadyForPull) and the user
 * pulls down, the header comes into sight; released past the header's height, the header stays
 * shown with the refreshing label and OnRefreshListener.onRefresh is called, until
 * onRefreshComplete hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls start a refresh: a pull down from the start of the view. */
	public enum Mode {
		PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The pull distance counts this fraction of the finger's movement. */
	private static final float FRICTION = 2.0f;
	private static final int HEADER_HEIGHT_DP = 60;
	private static final int SCROLL_DURATION = 200;

	private OnRefreshListener<T> onRefreshListener;
	private T refreshableView;
	private LoadingLayout headerLayout;
	private int headerHeight;
	private int touchSlop;
	private float initialX, initialY;
	private boolean isBeingDragged = false;
	private boolean isRefreshing = false;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) (HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density);

		headerLayout = new LoadingLayout(context);
		addView(headerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));

		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

		// The header is laid out above the top edge, out of sight until pulled.
		setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
	}

	/** Makes the view that is refreshed, e.g. a ListView. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very start, so a pull down can begin. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	/** PULL_FROM_START, the only mode, is what the view always does. */
	public final void setMode(Mode mode) {
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.onRefreshListener = listener;
	}

	/** Ends the refresh: hides the header and lets the user pull again. */
	public final void onRefreshComplete() {
		isRefreshing = false;
		isBeingDragged = false;
		headerLayout.reset();
		smoothScrollTo(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isRefreshing) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				initialX = event.getX();
				initialY = event.getY();
				isBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - initialY;
				float dx = event.getX() - initialX;
				if (dy > touchSlop && dy > Math.abs(dx) && isReadyForPull()) {
					isBeingDragged = true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				isBeingDragged = false;
				break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				return isReadyForPull();
			case MotionEvent.ACTION_MOVE:
				if (isBeingDragged || (event.getY() - initialY > touchSlop && isReadyForPull())) {
					isBeingDragged = true;
					int distance = (int) Math.max(0, (event.getY() - initialY) / FRICTION);
					scrollTo(0, -distance);
					if (distance >= headerHeight) {
						headerLayout.releaseToRefresh();
					} else {
						headerLayout.pullToRefresh();
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (isBeingDragged) {
					isBeingDragged = false;
					if (-getScrollY() >= headerHeight && onRefreshListener != null) {
						isRefreshing = true;
						headerLayout.refreshing();
						smoothScrollTo(-headerHeight);
						onRefreshListener.onRefresh(this);
					} else {
						headerLayout.reset();
						smoothScrollTo(0);
					}
					return true;
				}
				break;
		}
		return false;
	}

	private void smoothScrollTo(int y) {
		ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), y);
		animator.setDuration(SCROLL_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	/**
	 * The header: an arrow or a spinner beside the label of the current state.
	 */
	private class LoadingLayout extends LinearLayout {

		private final ImageView image;
		private final ProgressBar progress;
		private final TextView label;
		private final CharSequence pullLabel, releaseLabel, refreshingLabel;

		LoadingLayout(Context context) {
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);
			image = new ImageView(context);
			image.setImageResource(android.R.drawable.arrow_down_float);
			addView(image);
			progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			addView(progress);
			label = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = (int) (10 * getResources().getDisplayMetrics().density);
			addView(label, params);
			pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
			releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
			refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
			reset();
		}

		void reset() {
			label.setText(pullLabel);
			image.setVisibility(View.VISIBLE);
			image.setRotation(0);
			progress.setVisibility(View.GONE);
		}

		void pullToRefresh() {
			label.setText(pullLabel);
			image.setRotation(0);
		}

		void releaseToRefresh() {
			label.setText(releaseLabel);
			image.setRotation(180);
		}

		void refreshing() {
			label.setText(refreshingLabel);
			image.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}
	}
}
