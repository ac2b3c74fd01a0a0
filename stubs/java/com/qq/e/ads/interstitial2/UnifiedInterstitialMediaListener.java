package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

/** Stand-in of the GDT ad SDK's interstitial video listener (an ad service, not rebuilt). */
public interface UnifiedInterstitialMediaListener {
    void onVideoInit();

    void onVideoLoading();

    void onVideoReady(long videoDuration);

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(AdError adError);

    void onVideoPageOpen();

    void onVideoPageClose();
}
