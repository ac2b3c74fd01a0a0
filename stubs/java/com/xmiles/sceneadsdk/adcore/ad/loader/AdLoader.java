/*
 * Chains ad loaders: load calls loadAfterInit directly, and loadNext marks this loader failed
 * over, then loads the next one or, with none set, reports onAdFailed to a non-null listener. A
 * later show on a failed-over loader with a next loader passes to it. Otherwise show logs a show
 * event, calls setAdvertisersEvent and doShow, then marks itself shown. A native render's view
 * goes into the params' banner container only when both that container and nativeAdData are set.
 */
package com.xmiles.sceneadsdk.adcore.ad.loader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.data.StatisticsAdBean;
import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;
import com.xmiles.sceneadsdk.adcore.ad.view.style.InteractionAdRender;
import com.xmiles.sceneadsdk.adcore.ad.view.style.NativeAdRender;
import com.xmiles.sceneadsdk.adcore.ad.view.style.transient_;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.adcore.global.AdSourceType;

/**
 * Stand-in of the scene ad SDK's ad loader (an ad service, not rebuilt): the host's part of one ad
 * source in a chain; loading runs loadAfterInit, showing records its statistics and runs doShow.
 */
public abstract class AdLoader {
    protected static final String AD_LOG_TAG = "AdLoader";

    protected final Context context;
    protected final Application application;
    protected final String positionId;
    protected final String sceneAdId;
    protected final int property;
    protected final AdWorkerParams params;
    protected final IAdListener adListener;
    protected final StatisticsAdBean mStatisticsAdBean = new StatisticsAdBean();
    protected boolean loadSucceed;
    protected NativeAd nativeAdData;
    private final AdSource source;
    private AdLoader nextLoader;
    private boolean failedOver;
    private boolean shown;
    private double ecpmPrice;

    public AdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem item,
                    IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        this.context = context;
        this.application = (Application) context.getApplicationContext();
        this.source = source;
        this.positionId = item.getAdId();
        this.property = item.getProperty();
        this.adListener = adListener;
        this.params = params;
        this.sceneAdId = sceneAdId;
    }

    /** The loader that loads when this one fails over. */
    public void setNextLoader(AdLoader nextLoader) {
        this.nextLoader = nextLoader;
    }

    public void load() {
        loadAfterInit();
    }

    /** Shows this loader's ad or, once it failed over, the next loader's. */
    public void show(Activity activity) {
        if (failedOver && nextLoader != null) {
            nextLoader.show(activity);
            return;
        }
        mStatisticsAdBean.addEvent("show " + getAdSourceType());
        setAdvertisersEvent();
        doShow(activity);
        shown = true;
    }

    public double getCurADSourceEcpmPrice() {
        return ecpmPrice;
    }

    public StatisticsAdBean getStatisticsAdBean() {
        return mStatisticsAdBean;
    }

    protected abstract void loadAfterInit();

    protected abstract void doShow(Activity activity);

    protected void loadNext() {
        failedOver = true;
        if (nextLoader != null) {
            nextLoader.load();
        } else if (adListener != null) {
            adListener.onAdFailed("all ad sources failed");
        }
    }

    protected void loadFailStat(String message) {
        mStatisticsAdBean.addEvent("load failed: " + message);
    }

    protected void showFailStat(String message) {
        mStatisticsAdBean.addEvent("show failed: " + message);
    }

    protected void setCurADSourceEcpmPrice(double price) {
        ecpmPrice = price;
    }

    public AdSource getSource() {
        return source;
    }

    public String getPositionId() {
        return positionId;
    }

    protected void renderNativeView() {
        showNative(wrapperRender(new transient_(context)).getAdView());
    }

    protected void renderNativeInteraction(Activity activity) {
        InteractionAdRender render = () -> new View(activity);
        showNative(wrapperRender(render).getAdView());
    }

    /** Puts the native ad's view into the banner container. */
    private void showNative(View view) {
        ViewGroup container = params == null ? null : params.getBannerContainer();
        if (nativeAdData != null && container != null) {
            container.addView(view);
            nativeAdData.registerView(view);
        }
    }

    protected NativeAdRender wrapperRender(NativeAdRender render) {
        return render;
    }

    protected InteractionAdRender wrapperRender(InteractionAdRender render) {
        return render;
    }

    protected void onResume() {
    }

    protected void onDestroy() {
    }

    public void destroy() {
        onDestroy();
    }

    public boolean isShow() {
        return shown;
    }

    protected boolean isVideo() {
        return false;
    }

    public boolean isSupportCache() {
        return false;
    }

    public boolean isSupportCalculateECPM() {
        return false;
    }

    protected AdSourceType getAdSourceType() {
        return AdSourceType.OTHER;
    }

    protected void setAdvertisersEvent() {
    }

    protected Object getAdvertisersInformation() throws Throwable {
        return null;
    }

    /** The user a reward is for: this device. */
    protected String makeRewardCallbackUserid() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** What a reward carries back to the host: the ad's scene. */
    protected String makeRewardCallbackExtraData() {
        return sceneAdId;
    }
}
