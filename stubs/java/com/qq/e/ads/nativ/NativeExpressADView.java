/*
 * Wraps one Inventory ad as a clickable view; exposure fires on attach only after render
 * succeeded, and destroy stops both.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.Holder;
import com.qq.e.comm.Inventory;
import com.qq.e.comm.util.AdError;

/** Stand-in of the GDT ad SDK's native express view (an ad service, not rebuilt): shown once rendered and attached. */
public class NativeExpressADView extends FrameLayout {
    private final Inventory.Ad ad;
    private final NativeExpressAD.NativeExpressADListener listener;
    private final Holder.Holder2 c;
    private boolean rendered;

    NativeExpressADView(Context context, Inventory.Ad ad, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.ad = ad;
        this.listener = listener;
        c = Holder.set(new Holder.Holder2(), "a", Holder.of("c", new Holder.BaseAdInfo(ad.advertiser)));
        setOnClickListener(v -> listener.onADClicked(this));
    }

    public Inventory.Ad getBoundData() {
        return ad;
    }

    public void render() {
        AdError error = Inventory.showError(ad);
        if (error != null) {
            listener.onNoAD(error);
            return;
        }
        rendered = true;
        listener.onRenderSuccess(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rendered) {
            listener.onADExposure(this);
        }
    }

    public void destroy() {
        rendered = false;
        setOnClickListener(null);
    }
}
