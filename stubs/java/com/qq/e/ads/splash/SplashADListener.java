package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/** Stand-in of the GDT ad SDK's splash listener (an ad service, not rebuilt). */
public interface SplashADListener {
    void onADLoaded(long expireTimestamp);

    void onNoAD(AdError error);

    void onADPresent();

    void onADExposure();

    void onADClicked();

    void onADTick(long timeLeft);

    void onADDismissed();
}
