package com.xmiles.sceneadsdk.adcore.ad.data.result;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;

/**
 * Stand-in of the scene ad SDK's GDT native ad (an ad service, not rebuilt). The ad, scene, source
 * and position are for the host's statistics, which this stand-in leaves out.
 */
public class GdtNativeAdData extends NativeAd {
    public GdtNativeAdData(NativeUnifiedADData ad, String sceneAdId, String sourceType, String positionId, IAdListener listener) {
        super(listener);
    }
}
