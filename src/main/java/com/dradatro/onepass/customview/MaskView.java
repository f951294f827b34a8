/*
 * Draws a mask image as a fill gauge. The lower filledPercentage of the mask's height is painted
 * in bottomColor and the rest in topColor, and only pixels where the mask has alpha are kept. The
 * result is centred in the view. Callers chain the setters and then call draw() to trigger a
 * redraw. Until setMask supplies a non-zero resource id, nothing is drawn. Every onDraw decodes
 * the mask again, scales it, builds two working bitmaps and recycles all three.
 */
package com.dradatro.onepass.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class MaskView extends View {
    private int maskResourceId; // 存储遮罩图片资源ID
    private int topColor = Color.WHITE; // 上半部分颜色，默认白色
    private int bottomColor = Color.GRAY; // 下半部分颜色，默认灰色
    /**
     * Kept between 0 and 1 by its setter; the default of 0 paints the whole mask in topColor.
     */
    private double filledPercentage; // 填充比例

    // 构造函数
    public MaskView(Context context) {
        super(context);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A resource id of 0 means setMask has not been called with a real id.
        if(maskResourceId == 0){
            return;//没有进行初始化直接返回
        }
        // 1. 加载遮罩图像
        Bitmap mask = BitmapFactory.decodeResource(getResources(), maskResourceId);
        // Only shrinks the mask, keeping its aspect ratio, so that it fits inside the canvas.
        mask = resizeBitmap(mask, canvas.getWidth(), canvas.getHeight());

        // 2. 创建一个用于绘制颜色的位图
        int bitmapWidth = mask.getWidth();
        int bitmapHeight = mask.getHeight();
        // Example: for a mask height of 200 and a fill of 0.25, this gives 150. Rows 0 to 149 get
        // topColor and rows 150 to 199 get bottomColor.
        int fillHeight = (int) (bitmapHeight * (1-filledPercentage)); // 上半部分高度

        Bitmap coloredBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(coloredBitmap);

        // 绘制上半部分（白色）
        Paint topPaint = new Paint();
        topPaint.setColor(topColor);
        bitmapCanvas.drawRect(0, 0, bitmapWidth, fillHeight, topPaint);

        // 绘制下半部分（灰色）
        Paint bottomPaint = new Paint();
        bottomPaint.setColor(bottomColor);
        bitmapCanvas.drawRect(0, fillHeight, bitmapWidth, bitmapHeight, bottomPaint);

        // 3. 将颜色与遮罩叠加
        Bitmap resultBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(resultBitmap);

        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.BLACK);
        // DST_IN keeps the pixels already drawn, weighted by the alpha of the mask drawn on top of
        // them.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // The colours must be drawn first, so that they are the destination that the mask then
        // cuts.
        resultCanvas.drawBitmap(coloredBitmap, 0, 0, null);
        resultCanvas.drawBitmap(mask, 0, 0, maskPaint);

        // 4. 计算绘制位置，确保结果居中
        int left = (canvas.getWidth() - bitmapWidth) / 2; // 计算左边界
        int top = (canvas.getHeight() - bitmapHeight) / 2; // 计算上边界

        // 绘制最终结果
        canvas.drawBitmap(resultBitmap, left, top, null);

        // 清理
        mask.recycle();
        coloredBitmap.recycle();
        resultBitmap.recycle();
    }

    private Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // 计算缩放比例
        if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
            int newWidth;
            int newHeight;
            // Picks the axis that overflows most. Example: a 400x200 mask in a 200x200 canvas
            // gives ratios of 2 and 1, so the new size is 200x100.
            if ((float) bitmap.getWidth() / maxWidth > (float) bitmap.getHeight() / maxHeight) {
                newWidth = maxWidth;
                newHeight = (int) ((float) maxWidth / bitmap.getWidth() * bitmap.getHeight());
            } else {
                newHeight = maxHeight;
                newWidth = (int) ((float) maxHeight / bitmap.getHeight() * bitmap.getWidth());
            }

            // Filtering is off, so scaling samples the nearest pixel.
            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
        }
        return bitmap; // 不需要缩放
    }

    // 链式设置方法
    public MaskView setFilledPercentage(double filledPercentage) {
        // Clamps the value, so 1.5 becomes 1 and -0.2 becomes 0.
        this.filledPercentage = (filledPercentage>1)?1:((filledPercentage<0)?0:filledPercentage);
        return this;
    }

    public MaskView setMask(int maskResourceId) {
        this.maskResourceId = maskResourceId;
        return this;
    }

    public MaskView setTopColor(int topColor) {
        this.topColor = topColor;
        return this;
    }

    public MaskView setBottomColor(int bottomColor) {
        this.bottomColor = bottomColor;
        return this;
    }
    public void draw() {
        // The setters do not redraw by themselves; invalidate schedules a new onDraw.
        invalidate();


    }
}
