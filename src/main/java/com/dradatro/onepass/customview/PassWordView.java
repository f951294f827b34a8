package com.dradatro.onepass.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * PIN entry field: a row of boxes (PIN_LENGTH, or more when more digits are typed), with a dot in
 * each box that holds a digit. The typed digits stay the EditText's text, read with getText().
 */
public class PassWordView extends EditText {

	private static final int PIN_LENGTH = 6;

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setCursorVisible(false);
		setBackgroundColor(Color.TRANSPARENT);
		setTextColor(Color.TRANSPARENT);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2f);
		borderPaint.setColor(Color.GRAY);
		dotPaint.setColor(Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		int filled = getText() == null ? 0 : getText().length();
		int boxes = Math.max(PIN_LENGTH, filled);
		float box = width / boxes;
		float top = getPaddingTop();
		for (int i = 0; i < boxes; i++) {
			float left = getPaddingLeft() + i * box;
			canvas.drawRect(left + 2, top + 2, left + box - 2, top + height - 2, borderPaint);
			if (i < filled) {
				canvas.drawCircle(left + box / 2f, top + height / 2f, Math.min(box, height) / 8f, dotPaint);
			}
		}
	}
}
