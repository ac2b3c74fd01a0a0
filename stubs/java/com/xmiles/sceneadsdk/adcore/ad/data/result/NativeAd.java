package com.xmiles.sceneadsdk.adcore.ad.data.result;

import android.view.View;

import com.xmiles.sceneadsdk.adcore.core.IAdListener;

/** Stand-in of the scene ad SDK's loaded native ad (an ad service, not rebuilt): shown in a render's view, which takes its clicks. */
public class NativeAd {
    private final IAdListener listener;

    public NativeAd(IAdListener listener) {
        this.listener = listener;
    }

    /** Binds the view now showing the ad. */
    public void registerView(View view) {
        if (listener != null) {
            view.setOnClickListener(v -> listener.onAdClicked());
            listener.onAdShowed();
        }
    }
}
