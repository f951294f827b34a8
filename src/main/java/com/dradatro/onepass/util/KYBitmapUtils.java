package com.dradatro.onepass.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens large photos at a reduced size: first the sample size is worked out from the image's
 * bounds, then the image is decoded with it. Each call reads (and closes) its own stream.
 */
public class KYBitmapUtils {

	/** Longest side, in pixels, that a photo is decoded at (about). */
	private static final int MAX_SIDE = 1024;

	public static int getBigBitmapinSampleSize(InputStream input) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(input, null, options);
		closeQuietly(input);
		int inSampleSize = 1;
		int longest = Math.max(options.outWidth, options.outHeight);
		while (longest / (inSampleSize * 2) >= MAX_SIDE) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	public static Bitmap OpenBigBitmapWithZOOM(InputStream input, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
		closeQuietly(input);
		return bitmap;
	}

	private static void closeQuietly(InputStream input) {
		try {
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
