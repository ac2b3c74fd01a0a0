package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

/** Stand-in of the GDT ad SDK's interstitial listener (an ad service, not rebuilt). */
public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onNoAD(AdError adError);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();

    void onRenderSuccess();

    void onRenderFail();
}
