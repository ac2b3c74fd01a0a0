package com.xmiles.sceneadsdk.adcore.ad.view.style;

import android.view.View;

/** Stand-in of the scene ad SDK's interaction render (an ad service, not rebuilt): the view that shows a native ad as an interaction ad. */
public interface InteractionAdRender {
    View getAdView();
}
