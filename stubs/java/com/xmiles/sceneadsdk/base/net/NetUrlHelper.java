package com.xmiles.sceneadsdk.base.net;

/**
 * Stand-in of the scene ad SDK's URL helper (an ad service, not rebuilt). The host is the setting
 * {@code sceneadsdk.host}, by default the attribution stand-in server on this machine.
 */
public final class NetUrlHelper {
    private NetUrlHelper() {
    }

    public static String getHost() {
        return System.getProperty("sceneadsdk.host", "http://127.0.0.1:8090");
    }

    /** host + "/" + service name + path (the path starts with "/"). */
    public static String buildUrl(String host, String funName, String path) {
        return host + "/" + funName + path;
    }
}
