/*
 * Loads one native ad through the GDT SDK's NativeUnifiedAD and hands it to the base loader as
 * GdtNativeAdData. The load listener records the eCPM, sets nativeAdData and loadSucceed, and then
 * notifies adListener; doShow relies on the base renderNativeInteraction to display the ad.
 * Advertiser details for statistics are read from the loaded ad by reflection, so they exist only
 * after a successful load.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.data.result.GdtNativeAdData;
import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * 广点通-广告加载
 */
public class GdtNativeLoader extends AbstractGdtLoader {

    /**
     * The first ad of the last successful load; read by the reflection lookup and null before any
     * load succeeds.
     */
    private NativeUnifiedADData nativeAd;

    public GdtNativeLoader(Context context
        , AdSource adSource
        , PositionConfigBean.PositionConfigItem positionConfigItem
        , IAdListener adListener
        , AdWorkerParams adWorkerParams
        , String sceneId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneId);
    }

    @Override
    protected void loadAfterInit() {
        // Built on the application context, so unlike the banner loader it does not depend on the
        // Activity resolved by the base class.
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(application, positionId, new NativeADUnifiedListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtils.loge(AD_LOG_TAG, "GDTLoader onADError: " + adError.getErrorCode() + ", " + adError.getErrorMsg());
                loadNext();
                loadFailStat(adError.getErrorCode() + "-" + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // An empty or null list moves on to the next source without calling loadFailStat,
                // unlike onNoAD.
                if (list == null || list.isEmpty()) {
                    loadNext();
                    return;
                }
                nativeAd = list.get(0);
                try {
                    // Same price rule as the banner loader: the exact eCPM divided by 100 for
                    // property 5, otherwise the parsed eCPM level, and any failure is swallowed.
                    if (property == 5) {
                        int ecpm = nativeAd.getECPM();
                        if (ecpm != -1) {
                            setCurADSourceEcpmPrice(ecpm / 100.0);
                        }
                    } else {
                        setCurADSourceEcpmPrice(Double.valueOf(nativeAd.getECPMLevel()));
                    }
                } catch (Exception e) {
                }
                // nativeAdData and loadSucceed are set before adListener hears of the load, so
                // both are already in place when onAdLoaded runs.
                nativeAdData = new GdtNativeAdData(nativeAd, sceneAdId,
                        getSource().getSourceType(), positionId, adListener);
                loadSucceed = true;
                if (adListener != null) adListener.onAdLoaded();
            }
        });
        // Requests a single ad; onADLoaded keeps only the first entry.
        nativeUnifiedAD.loadData(1);
    }

    @Override
    protected void doShow(Activity activity) {
        renderNativeInteraction(activity);
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        return extractAdvertisersInformation();
    }

    /**
     * 通过反射读取广点通SDK内部的广告主信息
     */
    protected JSONObject extractAdvertisersInformation() throws Throwable {
        // This reflects into private fields of the loaded ad. Calling it before onADLoaded, or
        // after the SDK renames these fields, throws. setAdvertisersEvent catches the
        // exception.
        Field field = nativeAd.getClass().getDeclaredField("a");
        field.setAccessible(true);
        Object o = field.get(nativeAd);

        Field dField = o.getClass().getDeclaredField("s");
        dField.setAccessible(true);

        Object data = dField.get(o);

        // F is looked up on the superclass of the data object's class, because getDeclaredMethod
        // does not search inherited methods.
        Method method = data.getClass().getSuperclass().getDeclaredMethod("F");
        return (JSONObject) method.invoke(data);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // The price for this source comes from onADLoaded.
        return true;
    }
}
