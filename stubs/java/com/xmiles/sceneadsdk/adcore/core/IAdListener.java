package com.xmiles.sceneadsdk.adcore.core;

/** Stand-in of the scene ad SDK's ad listener (an ad service, not rebuilt): what the host hears of an ad. */
public interface IAdListener {
    void onAdLoaded();

    void onAdFailed(String message);

    void onAdShowed();

    void onAdShowFailed();

    void onAdClicked();

    void onAdClosed();

    void onVideoFinish();

    void onRewardFinish();

    void onStimulateSuccess();
}
