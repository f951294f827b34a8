package com.dradatro.onepass.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;

/**
 * Button whose background is a plain colour shape, with rounded corners when fillet is on.
 */
public class ButtonM extends Button {

	private final GradientDrawable background = new GradientDrawable();
	private boolean fillet = false;
	private float radius = 0f;

	public ButtonM(Context context) {
		super(context);
		init();
	}

	private void init() {
		background.setShape(GradientDrawable.RECTANGLE);
		setBackgroundDrawable(background);
	}

	/**
	 * A colour string such as "#rrggbb".
	 */
	public void setBackColor(String color) {
		background.setColor(Color.parseColor(color));
		setBackgroundDrawable(background);
	}

	/**
	 * Rounded corners (of setRadius) when true, square corners when false.
	 */
	public void setFillet(boolean fillet) {
		this.fillet = fillet;
		background.setCornerRadius(fillet ? radius : 0f);
		invalidate();
	}

	/**
	 * Corner radius in pixels; used while fillet is on.
	 */
	public void setRadius(float radius) {
		this.radius = radius;
		if (fillet) {
			background.setCornerRadius(radius);
			invalidate();
		}
	}
}
