package com.xmiles.sceneadsdk.gdtcore;

import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;

/** Stand-in of the scene ad SDK's GDT ad source (an ad service, not rebuilt): the app's id there. */
public class GDTSource extends AdSource {
    private final String appId;

    public GDTSource(String appId) {
        super("GDT");
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
