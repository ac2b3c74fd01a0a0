package com.xmiles.sceneadsdk.base.utils.log;

import android.util.Log;

/**
 * Stand-in of the scene ad SDK's logger (an ad service, not rebuilt): writes to android's Log,
 * under the SDK's tag when none is given.
 */
public final class LogUtils {
    private static final String DEFAULT_TAG = "xmscenesdk";

    private LogUtils() {
    }

    public static void logd(String tag, String msg) {
        Log.d(tag == null ? DEFAULT_TAG : tag, msg);
    }

    public static void logi(String tag, String msg) {
        Log.i(tag == null ? DEFAULT_TAG : tag, msg);
    }

    public static void logw(String tag, String msg) {
        Log.w(tag == null ? DEFAULT_TAG : tag, msg);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag == null ? DEFAULT_TAG : tag, msg);
    }
}
