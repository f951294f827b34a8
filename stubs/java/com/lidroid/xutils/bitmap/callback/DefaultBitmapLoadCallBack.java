// A plain stand-in for xUtils' com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack, not the real library.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * What BitmapUtils does with a loaded image, or with a failed load: by default it shows the
 * image, or the drawable for a failed load. Subclasses may do otherwise.
 */
public class DefaultBitmapLoadCallBack {

    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap) {
        container.setImageBitmap(bitmap);
    }

    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
        container.setImageDrawable(drawable);
    }
}
