package com.dradatro.onepass.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Volley NetworkImageView drawn inside a circle (the doctor and brand icons of the lists).
 */
public class RoundedNetworkImageView extends NetworkImageView {

	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();

	public RoundedNetworkImageView(Context context) {
		super(context);
	}

	public RoundedNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		clipPath.reset();
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
