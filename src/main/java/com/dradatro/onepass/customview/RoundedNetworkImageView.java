package com.dradatro.onepass.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.dradatro.onepass.widget.RoundCornerImageView;

/**
 * Volley NetworkImageView drawn inside a circle (the doctor and brand icons of the lists).
 */
public class RoundedNetworkImageView extends RoundCornerImageView {

	public RoundedNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float getCornerRadius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}
}
