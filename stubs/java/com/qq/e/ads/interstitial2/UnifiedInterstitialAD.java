/*
 * Serves the interstitial from Inventory; a successful show fires opened, exposure, video start
 * and complete for full-screen loads, then closed, all at once.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.Holder;
import com.qq.e.comm.util.AdError;

/** Stand-in of the GDT ad SDK's interstitial (an ad service, not rebuilt): a show plays the ad through to its close. */
public class UnifiedInterstitialAD extends AdBase {
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean video;

    public UnifiedInterstitialAD(Activity activity, String positionId, UnifiedInterstitialADListener listener) {
        super(positionId);
        this.listener = listener;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(boolean fullScreenVideo) {
        AdError error = fetch();
        if (error != null) {
            listener.onNoAD(error);
            return;
        }
        video = fullScreenVideo;
        Object info = video ? new Holder.AdInfo(ad.advertiser) : new Holder.BaseAdInfo(ad.advertiser);
        Holder.set(this, "a", Holder.of("a", Holder.set(Holder.of("g", video), video ? "c" : "b", Holder.of("o", info))));
        listener.onADReceive();
        if (video) {
            listener.onVideoCached();
        }
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void show(Activity activity) {
        AdError error = play();
        if (error != null) {
            listener.onNoAD(error);
            return;
        }
        listener.onADOpened();
        listener.onADExposure();
        if (video && mediaListener != null) {
            mediaListener.onVideoStart();
            mediaListener.onVideoComplete();
        }
        listener.onADClosed();
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }
}
