package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.Inventory;

import java.util.Collections;

/** Stand-in of the GDT ad SDK's native ad (an ad service, not rebuilt): loads its position's ad as data for a host's render. */
public class NativeUnifiedAD {
    private final String positionId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String positionId, NativeADUnifiedListener listener) {
        this.positionId = positionId;
        this.listener = listener;
    }

    /** Loads the position's ad: the inventory holds one per position, so the list has one at most. */
    public void loadData(int count) {
        Inventory.Ad ad = Inventory.find(positionId);
        if (ad == null) {
            listener.onNoAD(Inventory.noAd(positionId));
        } else {
            listener.onADLoaded(Collections.singletonList(new NativeUnifiedADData(ad)));
        }
    }
}
