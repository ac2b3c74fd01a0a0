package com.xmiles.sceneadsdk.adcore.ad.view.style;

import android.view.View;

/** Stand-in of the scene ad SDK's native render (an ad service, not rebuilt): the view that shows a native ad. */
public interface NativeAdRender {
    View getAdView();
}
