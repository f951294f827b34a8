/*
 * Loads images from URLs into ImageViews through xUtils BitmapUtils, building a new BitmapUtils on
 * each call, with variants that add a placeholder resource or a caller's load callback. A private
 * helper fades a bitmap in from a transparent layer.
 */
package com.dradatro.onepass.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.util.LogUtils;

public class ImageTool {

	/**
	 * One shared, stateless first layer serves every fade transition.
	 */
	private static final Drawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);
	/**
	 * Created when the class loads, so it binds to the looper of the thread that first touches
	 * ImageTool.
	 */
	public static Handler imageHandler = new Handler();
	
	/**
	 * A fresh BitmapUtils per call means no configuration carries over from one call to the next.
	 */
	public static void display(Context context, ImageView iv, String imgUrl) {
		//通过访问url地址 转换成Bitmap加载到ImageView上
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		LogUtils.i(imgUrl + "");
		bitmapUtils.display(iv, imgUrl);
	}
	
	public static void displayWithLoadingImage(Context context, ImageView iv, String imgUrl, int resourceImage) {
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		LogUtils.i(imgUrl + "");
		// The same resource is shown while loading and stays if the load fails.
		bitmapUtils.configDefaultLoadingImage(resourceImage);
		bitmapUtils.configDefaultLoadFailedImage(resourceImage);
		bitmapUtils.display(iv, imgUrl);
	}
	
	public static void displayWithBitmap(Context context, ImageView iv, String imgUrl, DefaultBitmapLoadCallBack bitmapCallBack) {
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.display(iv, imgUrl, bitmapCallBack);
	}
	/**
	 * 
	 * 改变显示图片时的过渡效果
	 * @param imageView
	 * @param bitmap
	 */
	@SuppressLint("NewApi")
	private static void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		// Layer 0 is transparent and layer 1 is the bitmap, so startTransition fades from nothing
		// to the image over 500 ms.
		final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
				TRANSPARENT_DRAWABLE,
				new BitmapDrawable(imageView.getResources(), bitmap)
		});
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);

	}
}
