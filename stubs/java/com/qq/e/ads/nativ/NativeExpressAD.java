package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.Inventory;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

/** Stand-in of the GDT ad SDK's native express ad (an ad service, not rebuilt): loads its position's ad as one view. */
public class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final String positionId;
    private final NativeExpressADListener listener;
    private VideoOption videoOption;

    public NativeExpressAD(Context context, ADSize size, String positionId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.positionId = positionId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    /** Loads the position's ad: the inventory holds one per position, so the list has one view at most. */
    public void loadAD(int count) {
        Inventory.Ad ad = Inventory.find(positionId);
        if (ad == null) {
            listener.onNoAD(Inventory.noAd(positionId));
            return;
        }
        NativeExpressADView view = new NativeExpressADView(context, ad, listener);
        view.setLayoutParams(new ViewGroup.LayoutParams(size.width, size.height));
        listener.onADLoaded(Collections.singletonList(view));
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onNoAD(AdError adError);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
