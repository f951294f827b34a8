/*
 * Detects horizontal swipes by watching touches as they pass through this layout's dispatch,
 * before its children handle them. A down event stores the start x, and the up event compares
 * against it to fire the left or right listener. Every event is then passed on to normal dispatch,
 * so children still receive it.
 */
package com.dradatro.onepass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 手势滑动
 */
public class FlinkLinearLayout extends LinearLayout
{
	private FlinkLeftLisenter flinkLeftLisenter;
	private FlinkRightLisenter flinkRightLisenter;
	
	private int downX = 0, downY = 0;
	
	public FlinkLinearLayout(Context context)
	{
		super(context);
	}

	public FlinkLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public FlinkLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{

		// getAction() keeps pointer index bits, so only plain down and up events match the cases
		// below.
		int eventCode = ev.getAction();

		switch (eventCode)
		{
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			Log.v("downx", downX + "");
			break;

		case MotionEvent.ACTION_UP:
			int upX = (int) ev.getX();
			int upY = (int) ev.getY();

			// a horizontal move of more than 50 px counts as a swipe
			if (downX - upX > 50)
			{
				// Left swipe: for example, down at x=300 and up at x=200 gives 100 > 50. A move of
				// exactly 50 px fires neither listener.
				if (flinkLeftLisenter != null)
					flinkLeftLisenter.onFlinkLeftLisenter();
			} else if (upX - downX > 50)
			{
				if (flinkRightLisenter != null)
					flinkRightLisenter.onFlinkRightLisenter();
			}
			break;

		}

		return super.dispatchTouchEvent(ev);
	}
	
	public void setFlinkLeftLisenter(FlinkLeftLisenter flinkLeftLisenter)
	{
		this.flinkLeftLisenter = flinkLeftLisenter;
	}

	public void setFlinkRightLisenter(FlinkRightLisenter flinkRightLisenter)
	{
		this.flinkRightLisenter = flinkRightLisenter;
	}

	public interface FlinkLeftLisenter
	{
		public void onFlinkLeftLisenter();
	}

	public interface FlinkRightLisenter
	{
		public void onFlinkRightLisenter();
	}
}
