/*
 * Loads and shows a banner ad through the GDT SDK's UnifiedBannerView. loadAfterInit needs the
 * Activity resolved by the base class; it creates the view, and the view's listener records the
 * eCPM and forwards load, exposure, click and close events to adListener. doShow later puts that
 * same view into the banner container from params, and when the view leaves its window the loader
 * destroys itself and the view. Advertiser details for statistics are read from the view's
 * internals by reflection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 广点通-广告加载
 */
public class GdtBannerLoader extends AbstractGdtLoader {

    /**
     * Created in loadAfterInit and used by the listener, doShow, destroy and the reflection
     * lookup; stays null when no Activity was available.
     */
    private UnifiedBannerView bannerView;
    /**
     * Makes onNoAD call loadNext and loadFailStat at most once per loader, even if the SDK reports
     * no ad repeatedly.
     */
    private boolean noAdReported;

    public GdtBannerLoader(Context context
            , AdSource adSource
            , PositionConfigBean.PositionConfigItem positionConfigItem
            , IAdListener adListener
            , AdWorkerParams adWorkerParams
            , String sceneId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneId);
    }

    @Override
    protected void loadAfterInit() {
        // The banner view is built on an Activity; without one the loader fails over to the next
        // source at once and, when the SDK runs in debug mode, shows a toast naming the ad
        // position.
        if (activity == null) {
            LogUtils.logi(AD_LOG_TAG, "GDT Banner 不支持使用非Activity类型的context！");
            loadNext();
            loadFailStat("GDT Banner 不支持使用非Activity类型的context！");
            if (SceneAdSdk.getParams().isDebug()) {
                Toast.makeText(context, "广告位 " + sceneAdId + " GDT Banner 不支持使用非Activity类型的context！", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        bannerView = new UnifiedBannerView(activity, positionId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtils.logi(AD_LOG_TAG, "GDTLoader onNoAD: " + adError.getErrorCode());
                if (!noAdReported) {
                    loadNext();
                    loadFailStat(adError.getErrorCode() + "-" + adError.getErrorMsg());
                    noAdReported = true;
                }
            }

            @Override
            public void onADReceive() {
                try {
                    // With property 5 the exact eCPM is divided by 100 (1500 becomes 15.0) and
                    // skipped when it is -1; otherwise the eCPM level string is parsed as a
                    // double, and a non-numeric level throws and is swallowed, leaving the price
                    // unset.
                    if (property == 5) {
                        if (bannerView.getECPM() != -1) {
                            setCurADSourceEcpmPrice(bannerView.getECPM() / 100.0);
                        }

                    } else {
                        setCurADSourceEcpmPrice(Double.valueOf(bannerView.getECPMLevel()));
                    }
                } catch (Exception e) {
                }
                // Load success is reported even when no price could be set.
                if (adListener != null) adListener.onAdLoaded();

            }

            @Override
            public void onADExposure() {
                if (adListener != null) adListener.onAdShowed();
            }

            @Override
            public void onADClosed() {
                if (adListener != null) adListener.onAdClosed();
            }

            @Override
            public void onADClicked() {
                if (adListener != null) adListener.onAdClicked();
            }

            @Override
            public void onADLeftApplication() {


            }

            @Override
            public void onADCloseOverlay() {

            }

            @Override
            public void onADOpenOverlay() {

            }
        });
        bannerView.setRefresh(30);
        bannerView.loadAD();
    }

    @Override
    protected void doShow(Activity activity) {
        // The view is added only when it has no parent, so a repeated doShow does not add it
        // twice; addView would throw for a view that already has a parent.
        if (bannerView != null && params != null && params.getBannerContainer() != null && bannerView.getParent() == null) {
            params.getBannerContainer().addView(bannerView);
            bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // The listener removes itself before destroy, so leaving the window tears down
                    // the loader and the view once.
                    bannerView.removeOnAttachStateChangeListener(this);
                    destroy();
                }
            });
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        LogUtils.logi(null, "GDTLoader10 destroy");

        // bannerView is null when loading never ran, for example without an Activity; then only
        // the base cleanup happens.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }


    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // Called by the base setAdvertisersEvent, which casts the result to JSONObject and catches
        // anything thrown here.
        return extractAdvertisersInformation();
    }

    /**
     * 通过反射读取广点通SDK内部的广告主信息
     */
    protected JSONObject extractAdvertisersInformation() throws Throwable {
        // This walks private fields of the ad SDK's banner by name. Any missing field, a null
        // link, or a call made before loadAfterInit created bannerView throws. That exception
        // reaches setAdvertisersEvent, which catches it. Renamed SDK internals break this
        // lookup.
        Field field = bannerView.getClass().getDeclaredField("a");
        field.setAccessible(true);
        Object o = field.get(bannerView);

        // Some hops read the field two superclasses up, because getDeclaredField searches only the
        // exact class and never inherited fields.
        Field field1 = o.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
        field1.setAccessible(true);
        Object o2 = field1.get(o);

        Field field2 = o2.getClass().getDeclaredField("b");
        field2.setAccessible(true);
        Object o3 = field2.get(o2);

        Field dField = o3.getClass().getDeclaredField("d");
        dField.setAccessible(true);

        Object data = dField.get(o3);
        // A null here returns null, which setAdvertisersEvent treats as having no advertiser info;
        // a null at any other hop throws instead.
        if (data == null) {
            return null;
        }

        Field cField = data.getClass().getDeclaredField("c");
        cField.setAccessible(true);
        Object c = cField.get(data);

        Field aField = c.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
        aField.setAccessible(true);
        Object aObj = aField.get(c);

        Field field3 = aObj.getClass().getDeclaredField("c");
        field3.setAccessible(true);
        Object objectC = field3.get(aObj);

        // getDeclaredMethod finds F only if it is declared on this exact class; the invoke result
        // is cast to JSONObject.
        Method method = objectC.getClass().getDeclaredMethod("F");
        return (JSONObject) method.invoke(objectC);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Tells the base loader that this source supplies a price, which onADReceive sets.
        return true;
    }

}
