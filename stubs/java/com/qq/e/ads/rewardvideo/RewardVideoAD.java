/*
 * Serves the reward video from Inventory; a successful show fires show, expose, complete, reward
 * and close at once.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.Holder;
import com.qq.e.comm.util.AdError;

/** Stand-in of the GDT ad SDK's reward video (an ad service, not rebuilt): a show plays the video, rewards and closes. */
public class RewardVideoAD extends AdBase {
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;

    public RewardVideoAD(Context context, String positionId, RewardVideoADListener listener) {
        super(positionId);
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        AdError error = fetch();
        if (error != null) {
            listener.onError(error);
            return;
        }
        Holder.set(this, "a", Holder.of("a", Holder.of("l", new Holder.AdInfo(ad.advertiser))));
        listener.onADLoad();
        listener.onVideoCached();
    }

    public void showAD() {
        AdError error = play();
        if (error != null) {
            listener.onError(error);
            return;
        }
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        listener.onReward(ServerSideVerificationOptions.reward(options));
        listener.onADClose();
    }
}
