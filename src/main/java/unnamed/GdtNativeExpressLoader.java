/*
 * Requests one GDT native express ad at full width with automatic height, using the application
 * context, and keeps the first view returned. On load it records an eCPM price, sets loadSucceed
 * and notifies adListener. An empty result list or onNoAD moves on to the next ad source. doShow
 * renders the view into the banner container from params and arranges for it to be destroyed when
 * that container detaches; destroy releases it as well. extractAdInfo reads advertiser JSON out of
 * the loaded view through reflection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.xmiles.sceneadsdk.adcore.ad.controller.ViewDetachHelper;
import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class GdtNativeExpressLoader extends AbstractGdtLoader {
    /**
     * Holds the first view from the load. It is null until onADLoaded receives a non-empty list,
     * and both doShow and destroyBannerView check for that.
     */
    private NativeExpressADView bannerView;


    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        return extractAdInfo();
    }

    public GdtNativeExpressLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem itemData, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, itemData, adListener, params, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {
        // FULL_WIDTH fills the container's width and AUTO_HEIGHT lets the height follow the ad's
        // content.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD bannerAD = new NativeExpressAD(application, adSize, positionId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                LogUtils.logi(AD_LOG_TAG, "GDTLoader onADLoaded");
                // A null or empty list counts as no ad. It moves to the next source without
                // calling loadFailStat, unlike onNoAD below.
                if (list != null && !list.isEmpty()) {
                    bannerView = list.get(0);
                    try {
                        // When property is 5, the exact eCPM is divided by 100, so 250 becomes
                        // 2.5, and -1 leaves the price unset. Otherwise the level string is parsed
                        // as a Double. Exceptions are swallowed, so the load still succeeds
                        // without a price.
                        if (property == 5) {
                            int ecpm = bannerView.getBoundData().getECPM();
                            if (ecpm != -1) {
                                setCurADSourceEcpmPrice(ecpm / 100d);
                            }
                        } else {
                            setCurADSourceEcpmPrice(Double.valueOf(bannerView.getBoundData().getECPMLevel()));
                        }
                    } catch (Exception e) {
                    }

                    loadSucceed = true;
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                } else {
                    loadNext();
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogUtils.logi(AD_LOG_TAG, "GDTLoader onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                LogUtils.logi(AD_LOG_TAG, "GDTLoader onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                LogUtils.logi(AD_LOG_TAG, "GDTLoader onADExposure");
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                LogUtils.logi(AD_LOG_TAG, "GDTLoader onADClicked");
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                LogUtils.logi(AD_LOG_TAG, "GDTLoader onADClosed");
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                LogUtils.logi(AD_LOG_TAG, "GDTLoader onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                LogUtils.logi(AD_LOG_TAG, "GDTLoader onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                LogUtils.logi(AD_LOG_TAG, "GDTLoader onADCloseOverlay");
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.logi(AD_LOG_TAG, "GDTLoader onNoAD");
                // The loader moves to the next source before recording the failure as
                // "code-message".
                loadNext();

                loadFailStat(adError.getErrorCode() + "-" + adError.getErrorMsg());
            }
        });
        // Video creatives autoplay only on Wi-Fi and start muted.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build();
        bannerAD.setVideoOption(videoOption);
        // Exactly one ad is requested, which is why onADLoaded only ever reads index 0.
        bannerAD.loadAD(1);
    }

    @Override
    protected void doShow(Activity activity) {
        // The null-parent check keeps the view from being added a second time, since a view may
        // have only one parent. Nothing is shown without params or a banner container. render runs
        // before the view is attached.
        if (bannerView != null && bannerView.getParent() == null) {
            if (params != null) {
                ViewGroup bannerContainer = params.getBannerContainer();
                if (bannerContainer != null) {
                    bannerView.render();
                    bannerContainer.addView(bannerView);
                    // 容器销毁时一并销毁广告视图
                    ViewDetachHelper.runOnDetach(params.getBannerContainer(), () -> destroyBannerView());
                }
            }
        }
    }

    @Override
    public void destroy() {
        // The parent's cleanup runs first, then the banner view is destroyed. The detach hook set
        // in doShow can also reach destroyBannerView.
        super.destroy();
        destroyBannerView();
    }

    /**
     * Called when the container detaches or the loader is destroyed. It does nothing if no ad was ever loaded.
     */
    private void destroyBannerView() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    /**
     * Requires a loaded bannerView. It reads the view's field c, then field a declared two classes
     * above that object's class, then that object's field c, and invokes that object's F to get
     * the JSON.
     */
    protected JSONObject extractAdInfo() throws Throwable {

        Field field = bannerView.getClass().getDeclaredField("c");
        field.setAccessible(true);
        Object gdtLocalNativeExpressADView = field.get(bannerView);
        Class superClazz = gdtLocalNativeExpressADView.getClass().getSuperclass().getSuperclass();
        // Returns null when the second superclass lookup finds no class; missing fields or methods
        // throw to the caller instead.
        if (superClazz == null) {
            return null;
        }

        Field field1 = superClazz.getDeclaredField("a");
        field1.setAccessible(true);
        Object baseCustomNativeExpressADDataObj = field1.get(gdtLocalNativeExpressADView);

        Field field2 = baseCustomNativeExpressADDataObj.getClass().getDeclaredField("c");
        field2.setAccessible(true);
        Object adInfoObj = field2.get(baseCustomNativeExpressADDataObj);

        Method method = adInfoObj.getClass().getDeclaredMethod("F");
        return (JSONObject) method.invoke(adInfoObj);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }
}
