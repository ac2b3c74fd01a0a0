package com.xmiles.sceneadsdk.adcore.ad.data.result;

import android.view.View;

import com.xmiles.sceneadsdk.adcore.ad.view.style.InteractionAdRender;

/** Stand-in of the scene ad SDK's interaction render wrapper (an ad service, not rebuilt): passes the render through. */
public class InteractionAdRenderWrapper implements InteractionAdRender {
    private final InteractionAdRender render;

    public InteractionAdRenderWrapper(InteractionAdRender render) {
        this.render = render;
    }

    @Override
    public View getAdView() {
        return render.getAdView();
    }
}
