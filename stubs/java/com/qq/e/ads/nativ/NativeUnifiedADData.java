package com.qq.e.ads.nativ;

import com.qq.e.comm.Holder;
import com.qq.e.comm.Inventory;

/** Stand-in of the GDT ad SDK's loaded native ad (an ad service, not rebuilt): its price and app info. */
public class NativeUnifiedADData {
    private final Inventory.Ad ad;
    private final Holder a;

    NativeUnifiedADData(Inventory.Ad ad) {
        this.ad = ad;
        a = Holder.of("s", new Holder.AdInfo(ad.advertiser));
    }

    public int getECPM() {
        return ad.ecpm;
    }

    public String getECPMLevel() {
        return ad.ecpmLevel;
    }

    public Inventory.AppInfo getAppMiitInfo() {
        return ad.appInfo;
    }

    /** Resumes the ad's video: the stand-in plays none. */
    public void resume() {
    }

    /** Releases the ad: the stand-in holds nothing to release. */
    public void destroy() {
    }
}
