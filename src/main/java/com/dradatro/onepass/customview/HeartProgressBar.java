package com.dradatro.onepass.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Cardiovascular risk ring: a grey track with an arc covering the risk percentage, coloured by the
 * level name the server sends ("GREEN", "YELLOW" or "RED"), and the percentage in the middle.
 */
public class HeartProgressBar extends RingProgressBar {

	private float progress = 0f;

	public HeartProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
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
	protected float fraction() {
		return progress / 100f;
	}

	@Override
	protected void drawCentre(Canvas canvas, float cx, float cy, float size) {
		textPaint.setTextSize(size / 5f);
		canvas.drawText(Math.round(progress) + "%", cx, cy + size / 14f, textPaint);
	}
}
