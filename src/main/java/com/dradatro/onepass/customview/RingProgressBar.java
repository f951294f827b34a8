package com.dradatro.onepass.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey ring track with an arc in the progress colour from the top, clockwise; the subclass
 * gives the filled part and draws the text in the middle.
 */
abstract class RingProgressBar extends View {

	protected int progressColor = Color.parseColor("#59C028");

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	RingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setColor(Color.parseColor("#E5E5E5"));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * The filled part of the ring, from 0 to 1.
	 */
	protected abstract float fraction();

	/**
	 * Draws the text in the middle of a ring of the given size centred on (cx, cy).
	 */
	protected abstract void drawCentre(Canvas canvas, float cx, float cy, float size);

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
		canvas.drawArc(oval, -90, 360f * fraction(), false, arcPaint);

		drawCentre(canvas, cx, cy, size);
	}
}
