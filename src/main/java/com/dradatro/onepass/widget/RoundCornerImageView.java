/*
 * onDraw clips the canvas to a rounded rectangle of the view's current size while the image draws,
 * then restores the canvas so later drawing is unclipped.
 */
package com.dradatro.onepass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Volley NetworkImageView with rounded corners (the coupon images).
 */
public class RoundCornerImageView extends NetworkImageView {

	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The radius of the corners, in pixels. */
	protected float getCornerRadius() {
		// 10 dp in pixels, e.g. 20 px at density 2.
		return 10 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getCornerRadius();
		bounds.set(0, 0, getWidth(), getHeight());
		// addRoundRect appends, so without the reset the shapes from earlier frames would pile up
		// in the clip path.
		clipPath.reset();
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
