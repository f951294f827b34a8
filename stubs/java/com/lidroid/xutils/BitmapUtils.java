// A plain stand-in for xUtils' com.lidroid.xutils.BitmapUtils, not the real library.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image over HTTP on a worker thread and shows it in an ImageView, with the configured
 * loading image meanwhile and the failed image when the load fails. A view given a new address
 * before the old load ends keeps only the newest image.
 */
public class BitmapUtils {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    /** The newest address each view was given (read and written on the main thread). */
    private static final Map<ImageView, String> NEWEST = new WeakHashMap<ImageView, String>();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public void display(ImageView container, String uri) {
        display(container, uri, new DefaultBitmapLoadCallBack());
    }

    public void display(final ImageView container, final String uri, final DefaultBitmapLoadCallBack callBack) {
        NEWEST.put(container, uri);
        if (loadingImage != 0) {
            container.setImageResource(loadingImage);
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(NEWEST.get(container))) return;
                        if (bitmap != null) {
                            callBack.onLoadCompleted(container, uri, bitmap);
                        } else {
                            Drawable failed = loadFailedImage != 0 ? context.getResources().getDrawable(loadFailedImage) : null;
                            callBack.onLoadFailed(container, uri, failed);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String uri) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
