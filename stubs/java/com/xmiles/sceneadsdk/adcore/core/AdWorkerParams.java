package com.xmiles.sceneadsdk.adcore.core;

import android.view.ViewGroup;

/** Stand-in of the scene ad SDK's ad worker params (an ad service, not rebuilt): the container that shows the ad. */
public class AdWorkerParams {
    private ViewGroup bannerContainer;

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }
}
