/*
 * Custom view that draws a horizontal axis with four evenly spaced tick marks and an indicator
 * bitmap above it, and lets a touch pick one of four levels. onMeasure sizes the view from the
 * bitmap and the tick height. onDraw places the bitmap under the finger while sliding, or over the
 * tick for mLevelStatue at rest. onTouchEvent updates currentX, isSliding and mLevelStatue,
 * notifies the listener and redraws. All positions are derived from getWidth() and the bitmap
 * width.
 */
package com.dradatro.onepass.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sinodynamic.onepass.R;

public class AgeSelectionBar extends View {

	private Paint mPaint;
	private int tickMarkHeight = 30;                             //刻度线的高度
	private int tickMarkWeight = 8;							//刻度的宽度
	private int horizontalLineWeight = 5;					//数轴的宽度
	private int currentX = 0;								//记录手指当前触摸的位置
	private boolean isSliding = false;						//记录是否是手指在滑动
	/**
	 * Sets where the indicator rests in onDraw and which value is reported to the listener.
	 */
	private LevelStatues mLevelStatue = LevelStatues.LevelOne;		//默认选中第一个
	private Bitmap indicatorBg ;				//指示器背景,默认显示在第一个
	private AgeSelectedResultListener ageSelectedResultListener;

	public enum LevelStatues{
		LevelOne,LevelTwo,LevelThree,LevelFour
	}

	public interface AgeSelectedResultListener{
		void onSelectedFinish(LevelStatues levelStatue);
	}

	public AgeSelectionBar(Context context) {
		this(context,null);
	}

	public AgeSelectionBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AgeSelectionBar(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		indicatorBg = BitmapFactory.decodeResource(getResources(), R.drawable.hm_level_indicator);	//默认值
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		switch (widthMode){
		/**
		 * wrap_content
		 * */
		case MeasureSpec.AT_MOST:
			width = widthSize;
			break;

		/**
		 * fill_parent / match_parent
		 * */
		case MeasureSpec.EXACTLY:
			width = widthSize;
			break;

		default:
			// With an UNSPECIFIED width, the view is just wide enough for one indicator bitmap
			// plus padding.
			width =getPaddingLeft()+getPaddingRight()+indicatorBg.getWidth();
			break;
		}


		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;

		} else {
			//刻度高度加上指示器背景的高度
			height = getPaddingTop() + getPaddingBottom() + tickMarkHeight + indicatorBg.getHeight();

			// With AT_MOST, the content height is capped by the parent's limit; EXACTLY uses the
			// given size unchanged.
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setColor(Color.WHITE);
		int bgLeft = 0;

		// While a finger is down, the bitmap centres on currentX and is clamped so it stays fully
		// inside the view.
		if(isSliding){
			//画背景
			bgLeft = currentX - indicatorBg.getWidth()/2;
			if(bgLeft <0){
				bgLeft = 0;
			}
			if(bgLeft>getWidth() - indicatorBg.getWidth()){
				bgLeft = getWidth() - indicatorBg.getWidth();
			}

			canvas.drawBitmap(indicatorBg, bgLeft, 0, null);
		}else{
			// At rest, the bitmap's left edge sits at 0, 1/3, 2/3 or all of (width - bitmap
			// width), which centres it over the matching tick. For example, a width of 400 and a
			// bitmap of 40 give left edges 0, 120, 240 and 360.
			if(mLevelStatue == LevelStatues.LevelTwo){
				canvas.drawBitmap(indicatorBg, (getWidth() -indicatorBg.getWidth())/3 +indicatorBg.getWidth()/2 - indicatorBg.getWidth()/2, 0, null);
			}else if(mLevelStatue == LevelStatues.LevelThree){
				canvas.drawBitmap(indicatorBg, (getWidth() -indicatorBg.getWidth()) * 2/3 +indicatorBg.getWidth()/2 - indicatorBg.getWidth()/2, 0, null);
			}else if(mLevelStatue == LevelStatues.LevelFour){
				canvas.drawBitmap(indicatorBg, getWidth() - indicatorBg.getWidth(), 0, null);
			}else{
				canvas.drawBitmap(indicatorBg, 0, 0, null);
			}

		}


		// The axis runs half a tick height below the bitmap, from the first tick centre to the
		// last.
		mPaint.setStrokeWidth(horizontalLineWeight);
		//画数轴
		canvas.drawLine(indicatorBg.getWidth()/2, indicatorBg.getHeight()+ tickMarkHeight/2 , 
				getWidth()  - indicatorBg.getWidth()/2, indicatorBg.getHeight() + tickMarkHeight/2, mPaint);

		//画四个刻度
		mPaint.setStrokeWidth(tickMarkWeight);
		// Tick centres are bitmap width/2 plus 0, 1/3, 2/3 and all of (width - bitmap width),
		// which gives 20, 140, 260 and 380 in the 400/40 example.
		canvas.drawLine(indicatorBg.getWidth()/2, indicatorBg.getHeight() , indicatorBg.getWidth()/2, indicatorBg.getHeight() + tickMarkHeight, mPaint);
		canvas.drawLine((getWidth() - indicatorBg.getWidth())/3 +indicatorBg.getWidth()/2, indicatorBg.getHeight() , 
				(getWidth() - indicatorBg.getWidth())/3 +indicatorBg.getWidth()/2, indicatorBg.getHeight() + tickMarkHeight, mPaint);
		canvas.drawLine((getWidth() - indicatorBg.getWidth()) * 2/3 +indicatorBg.getWidth()/2, indicatorBg.getHeight() , 
				(getWidth() - indicatorBg.getWidth()) * 2/3 +indicatorBg.getWidth()/2, indicatorBg.getHeight() + tickMarkHeight, mPaint);
		canvas.drawLine(getWidth()- indicatorBg.getWidth()/2, indicatorBg.getHeight() , getWidth() - indicatorBg.getWidth()/2, indicatorBg.getHeight() + tickMarkHeight, mPaint);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// currentX follows every event, including ACTION_MOVE, which has no case of its own, so
		// dragging only moves the sliding indicator.
		currentX = (int) event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isSliding = true;
			break;
		// ACTION_UP has no break and falls through into the ACTION_CANCEL snapping code.
		case MotionEvent.ACTION_UP:
			isSliding = false;

		case MotionEvent.ACTION_CANCEL:
			// Snaps to the nearest tick using midpoints between ticks. With a width of 400 and a
			// bitmap of 40 the limits are 80, 200 and 320, so a release at x=150 selects LevelTwo
			// and sets currentX to 140.
			if(currentX <=(getWidth() - indicatorBg.getWidth())/6 +indicatorBg.getWidth()/2){
				currentX = 0;
				mLevelStatue = LevelStatues.LevelOne; 
			}else if(currentX > (getWidth() - indicatorBg.getWidth())/6 +indicatorBg.getWidth()/2 && currentX <=(getWidth() - indicatorBg.getWidth())/2 +indicatorBg.getWidth()/2){
				currentX =  (getWidth() - indicatorBg.getWidth())/3 +indicatorBg.getWidth()/2;
				mLevelStatue = LevelStatues.LevelTwo;
			}else if(currentX > (getWidth() - indicatorBg.getWidth())/2 +indicatorBg.getWidth()/2 && currentX <=(getWidth() - indicatorBg.getWidth()) *5/6 +indicatorBg.getWidth()/2){
				currentX = (getWidth() - indicatorBg.getWidth()) *2/3 +indicatorBg.getWidth()/2;
				mLevelStatue = LevelStatues.LevelThree;
			}else  if(currentX > (getWidth() - indicatorBg.getWidth())*5/6 +indicatorBg.getWidth()/2){
				currentX = getWidth();
				mLevelStatue = LevelStatues.LevelFour;
			}
			break;
		}

		// The listener fires on every touch event, not just on release, with the current level.
		if(ageSelectedResultListener!=null){
			ageSelectedResultListener.onSelectedFinish(mLevelStatue);
		}
		
		invalidate();
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	/**
	 * 设置默认且第一次无手指按下时的状态
	 * @param statue
	 */
	public void setLevelStatue(LevelStatues statue) {
		// No redraw is requested here, so the new level shows at the next draw.
		this.mLevelStatue = statue;
	}

	/**
	 * 设置指示器上面的背景
	 * @param resourceId
	 */
	public void setIndicatorResource(int resourceId){
		// The new bitmap's size is used by later measuring, drawing and touch snapping.
		indicatorBg = BitmapFactory.decodeResource(getResources(), resourceId);
	}
	
	public void setOnSelectedResultListener(AgeSelectedResultListener listener){
		ageSelectedResultListener = listener;
	}
	
}
