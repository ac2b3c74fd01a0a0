/*
 * Serves the express reward video from Inventory; a successful show fires show, expose, complete,
 * reward and close immediately, without using the activity.
 */
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.AdBase;
import com.qq.e.comm.Holder;
import com.qq.e.comm.util.AdError;

/** Stand-in of the GDT ad SDK's express reward video (an ad service, not rebuilt): a show plays the video, rewards and closes. */
public class ExpressRewardVideoAD extends AdBase {
    private final ExpressRewardVideoAdListener listener;
    private ServerSideVerificationOptions options;

    public ExpressRewardVideoAD(Context context, String positionId, ExpressRewardVideoAdListener listener) {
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
        Holder.set(this, "a", Holder.set(new Holder.Holder1(), "u",
                Holder.set(new Holder.Holder1(), "e", new Holder.VideoAdInfo(ad.advertiser))));
        listener.onAdLoaded();
        listener.onVideoCached();
    }

    public void showAD(Activity activity) {
        AdError error = play();
        if (error != null) {
            listener.onError(error);
            return;
        }
        listener.onShow();
        listener.onExpose();
        listener.onVideoComplete();
        listener.onReward(ServerSideVerificationOptions.reward(options));
        listener.onClose();
    }
}
