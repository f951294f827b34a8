package com.dradatro.onepass.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Blood pressure ring: a grey track with an arc in the level colour, and the reading
 * "systolic/diastolic" with "mmHg" under it in the middle. The blood pressure result screen sets
 * the progress from 10 (low) up to 35 (severe) on a scale of MAX_PROGRESS.
 */
public class BloodProgressBar extends RingProgressBar {

	private static final int MAX_PROGRESS = 40;

	private int progress = 0;
	private String systolic = "";
	private String diastolic = "";

	public BloodProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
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
	protected float fraction() {
		return (float) progress / MAX_PROGRESS;
	}

	@Override
	protected void drawCentre(Canvas canvas, float cx, float cy, float size) {
		textPaint.setTextSize(size / 6f);
		canvas.drawText(systolic + "/" + diastolic, cx, cy, textPaint);
		textPaint.setTextSize(size / 10f);
		canvas.drawText("mmHg", cx, cy + size / 6f, textPaint);
	}
}
