// A plain stand-in for xUtils' com.lidroid.xutils.util.LogUtils, not the real library.
package com.lidroid.xutils.util;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "xUtils";

    private LogUtils() {
    }

    public static void i(String content) {
        Log.i(TAG, content);
    }
}
