package com.xmiles.sceneadsdk.base.utils.device;

import android.app.ActivityThread;
import android.webkit.WebSettings;

/** Stand-in of the scene ad SDK's device facts (an ad service, not rebuilt): this device's user agents. */
public final class Machine {
    private Machine() {
    }

    /** The WebView's default user agent. */
    public static String getUserAgentWeb() {
        return WebSettings.getDefaultUserAgent(ActivityThread.currentApplication());
    }

    /** The user agent of the platform's HTTP stack. */
    public static String getUserAgentHttp() {
        return System.getProperty("http.agent");
    }
}
