// A plain stand-in for the ResideMenu library's com.special.ResideMenu.ShapeImageView, not the real library.
package com.special.ResideMenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image cut to a circle (shape_type 1, the default) or left a rectangle (2), ringed by an
 * outer and an inner border of border_size (attributes of the styleable shapeimageview).
 */
public class ShapeImageView extends ImageView {
    private static final int SHAPE_CIRCLE = 1;

    private final float borderSize;
    private final int inBorderColor;
    private final int outBorderColor;
    private final int shapeType;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.shapeimageview);
        borderSize = a.getDimension(R.styleable.shapeimageview_border_size, 0);
        inBorderColor = a.getColor(R.styleable.shapeimageview_in_border_color, 0xFFFFFFFF);
        outBorderColor = a.getColor(R.styleable.shapeimageview_out_border_color, 0xFFCCCCCC);
        shapeType = a.getInteger(R.styleable.shapeimageview_shape_type, SHAPE_CIRCLE);
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        if (shapeType == SHAPE_CIRCLE) {
            clip.reset();
            clip.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (borderSize > 0) {
            borderPaint.setColor(outBorderColor);
            drawBorder(canvas, cx, cy, radius - borderSize / 2);
            borderPaint.setColor(inBorderColor);
            drawBorder(canvas, cx, cy, radius - borderSize * 1.5f);
        }
    }

    private void drawBorder(Canvas canvas, float cx, float cy, float inset) {
        if (shapeType == SHAPE_CIRCLE) {
            canvas.drawCircle(cx, cy, inset, borderPaint);
        } else {
            float d = Math.min(cx, cy) - inset;
            canvas.drawRect(d, d, getWidth() - d, getHeight() - d, borderPaint);
        }
    }
}
