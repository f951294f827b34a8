package com.dradatro.onepass.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Blood pressure ring: a grey track with an arc in the level colour, and the reading
 * "systolic/diastolic" with "mmHg" under it in the middle. The blood pressure result screen sets
 * the progress from 10 (low) up to 35 (severe) on a scale of MAX_PROGRESS.
 */
public class BloodProgressBar extends View {

	private static final int MAX_PROGRESS = 40;

	private int progress = 0;
	private int progressColor = Color.parseColor("#59C028");
	private String systolic = "";
	private String diastolic = "";

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public BloodProgressBar(Context context) {
		super(context);
		init();
	}

	public BloodProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BloodProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setColor(Color.parseColor("#E5E5E5"));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * The reading shown in the middle, as whole numbers.
	 */
	public void setSystolicAndDiatolic(String systolic, String diastolic) {
		this.systolic = systolic;
		this.diastolic = diastolic;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
		invalidate();
	}

	public void setProgressColor(int color) {
		this.progressColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		if (size <= 0) {
			return;
		}
		float stroke = size / 10f;
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float radius = (size - stroke) / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		trackPaint.setStrokeWidth(stroke);
		canvas.drawArc(oval, 0, 360, false, trackPaint);

		arcPaint.setStrokeWidth(stroke);
		arcPaint.setColor(progressColor);
		canvas.drawArc(oval, -90, 360f * progress / MAX_PROGRESS, false, arcPaint);

		textPaint.setTextSize(size / 6f);
		canvas.drawText(systolic + "/" + diastolic, cx, cy, textPaint);
		textPaint.setTextSize(size / 10f);
		canvas.drawText("mmHg", cx, cy + size / 6f, textPaint);
	}
}
