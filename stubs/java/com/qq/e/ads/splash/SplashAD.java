/*
 * showAd adds a clickable full-size view, then ticks every second on the main looper from 5000
 * down to 0 before removing it and firing onADDismissed.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.Holder;
import com.qq.e.comm.util.AdError;

/** Stand-in of the GDT ad SDK's splash (an ad service, not rebuilt): shown in a container, it ticks down and is dismissed. */
public class SplashAD extends AdBase {
    private static final long DURATION = 5000;
    private static final long TICK = 1000;
    private static final long VALID_FOR = 30 * 60 * 1000;

    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The fetch answers at once here, so its time limit (fetchDelay) never runs out. */
    public SplashAD(Context context, String positionId, SplashADListener listener, int fetchDelay) {
        super(positionId);
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdError error = fetch();
        if (error != null) {
            listener.onNoAD(error);
            return;
        }
        Holder.set(this, "a", Holder.of("a", Holder.of("a", Holder.of("C", new Holder.AdInfo(ad.advertiser)))));
        listener.onADLoaded(SystemClock.elapsedRealtime() + VALID_FOR);
    }

    public void showAd(ViewGroup container) {
        AdError error = play();
        if (error != null) {
            listener.onNoAD(error);
            return;
        }
        View view = new View(container.getContext());
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
        tick(container, view, DURATION);
    }

    private void tick(ViewGroup container, View view, long timeLeft) {
        listener.onADTick(timeLeft);
        if (timeLeft > 0) {
            handler.postDelayed(() -> tick(container, view, timeLeft - TICK), TICK);
        } else {
            container.removeView(view);
            listener.onADDismissed();
        }
    }
}
