/*
 * Serves the banner from Inventory: loadAD reports the ad or a no-ad error, exposure follows once
 * attached, and a positive refresh period reposts loadAD until destroy.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.Holder;
import com.qq.e.comm.Inventory;
import com.qq.e.comm.util.AdError;

/** Stand-in of the GDT ad SDK's banner view (an ad service, not rebuilt): shown once attached, reloaded every refresh. */
public class UnifiedBannerView extends FrameLayout {
    private final String positionId;
    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = this::loadAD;
    private Holder.Holder2 a;
    private Inventory.Ad ad;
    private int refreshSeconds;

    public UnifiedBannerView(Activity activity, String positionId, UnifiedBannerADListener listener) {
        super(activity);
        this.positionId = positionId;
        this.listener = listener;
        setOnClickListener(v -> {
            if (ad != null) listener.onADClicked();
        });
    }

    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public void loadAD() {
        handler.removeCallbacks(refresh);
        if (refreshSeconds > 0) {
            handler.postDelayed(refresh, refreshSeconds * 1000L);
        }
        ad = Inventory.find(positionId);
        if (ad == null) {
            listener.onNoAD(Inventory.noAd(positionId));
            return;
        }
        a = Holder.set(new Holder.Holder2(), "a", Holder.of("b", Holder.of("d", Holder.of("c",
                Holder.set(new Holder.Holder2(), "a", Holder.of("c", new Holder.BaseAdInfo(ad.advertiser)))))));
        listener.onADReceive();
        if (isAttachedToWindow()) {
            expose();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) {
            expose();
        }
    }

    private void expose() {
        AdError error = Inventory.showError(ad);
        if (error != null) {
            listener.onNoAD(error);
        } else {
            listener.onADExposure();
        }
    }

    public int getECPM() {
        return ad == null ? -1 : ad.ecpm;
    }

    public String getECPMLevel() {
        return ad == null ? null : ad.ecpmLevel;
    }

    public void destroy() {
        handler.removeCallbacks(refresh);
        ad = null;
    }
}
