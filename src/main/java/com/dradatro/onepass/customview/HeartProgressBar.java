package com.dradatro.onepass.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Cardiovascular risk ring: a grey track with an arc covering the risk percentage, coloured by the
 * level name the server sends ("GREEN", "YELLOW" or "RED"), and the percentage in the middle.
 */
public class HeartProgressBar extends View {

	private float progress = 0f;
	private int progressColor = Color.parseColor("#59C028");

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public HeartProgressBar(Context context) {
		super(context);
		init();
	}

	public HeartProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HeartProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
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
	 * A percentage from 0 to 100; null counts as 0.
	 */
	public void setProgress(Float percentage) {
		float p = percentage == null ? 0f : percentage;
		this.progress = Math.max(0f, Math.min(100f, p));
		invalidate();
	}

	/**
	 * "GREEN", "YELLOW" or "RED" (any case); any other name keeps the colour set before.
	 */
	public void setProgressColor(String color) {
		if (color == null) {
			return;
		}
		String c = color.toUpperCase();
		if (c.equals("GREEN")) {
			progressColor = Color.parseColor("#59C028");
		} else if (c.equals("YELLOW")) {
			progressColor = Color.parseColor("#F0DF37");
		} else if (c.equals("RED")) {
			progressColor = Color.parseColor("#FF5353");
		}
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
		canvas.drawArc(oval, -90, 360f * progress / 100f, false, arcPaint);

		textPaint.setTextSize(size / 5f);
		canvas.drawText(Math.round(progress) + "%", cx, cy + size / 14f, textPaint);
	}
}
