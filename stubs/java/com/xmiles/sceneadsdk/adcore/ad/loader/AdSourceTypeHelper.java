package com.xmiles.sceneadsdk.adcore.ad.loader;

import com.xmiles.sceneadsdk.adcore.global.AdSourceType;

/** Stand-in of the scene ad SDK's ad type helper (an ad service, not rebuilt): a loader's type from its kind. */
public final class AdSourceTypeHelper {
    private AdSourceTypeHelper() {
    }

    public static AdSourceType getAdSourceType(AdLoader loader) {
        return loader.isVideo() ? AdSourceType.VIDEO : AdSourceType.OTHER;
    }
}
