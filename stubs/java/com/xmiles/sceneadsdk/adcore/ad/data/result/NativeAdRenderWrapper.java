package com.xmiles.sceneadsdk.adcore.ad.data.result;

import android.view.View;

import com.xmiles.sceneadsdk.adcore.ad.view.style.NativeAdRender;

/** Stand-in of the scene ad SDK's native render wrapper (an ad service, not rebuilt): passes the render through. */
public class NativeAdRenderWrapper implements NativeAdRender {
    private final NativeAdRender render;

    public NativeAdRenderWrapper(NativeAdRender render) {
        this.render = render;
    }

    @Override
    public View getAdView() {
        return render.getAdView();
    }
}
