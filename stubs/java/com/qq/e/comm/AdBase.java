package com.qq.e.comm;

import com.qq.e.comm.util.AdError;

/** Stand-in of the GDT ad SDK's common ad (an ad service, not rebuilt): fetches its position's ad, prices it, shows it. */
public class AdBase extends Holder {
    protected final String positionId;
    protected Inventory.Ad ad;
    private boolean shown;

    protected AdBase(String positionId) {
        this.positionId = positionId;
    }

    /** Fetches the position's ad: the no-ad error, or null. */
    protected AdError fetch() {
        ad = Inventory.find(positionId);
        return ad == null ? Inventory.noAd(positionId) : null;
    }

    /** Marks the ad shown: the show's error, or null. */
    protected AdError play() {
        AdError error = Inventory.showError(ad);
        shown |= error == null;
        return error;
    }

    public int getECPM() {
        return ad == null ? -1 : ad.ecpm;
    }

    public String getECPMLevel() {
        return ad == null ? null : ad.ecpmLevel;
    }

    public boolean hasShown() {
        return shown;
    }

    public void destroy() {
        ad = null;
    }
}
