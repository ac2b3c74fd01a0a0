package com.xmiles.sceneadsdk.adcore.ad.source;

/** Stand-in of the scene ad SDK's ad source (an ad service, not rebuilt): the ad network a loader draws on. */
public class AdSource {
    private final String sourceType;

    public AdSource(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceType() {
        return sourceType;
    }
}
