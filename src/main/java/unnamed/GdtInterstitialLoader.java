/*
 * Loads and shows a GDT full-screen interstitial ad, and it needs an Activity to do so. When there
 * is no Activity it gives up at once and hands off to the next ad source. Once loading starts, the
 * SDK callbacks record an eCPM price, set loadSucceed and pass load, show, click, video-finish and
 * close events on to the shared adListener. A failed load moves to the next source before the
 * failure is recorded. doShow and destroy act only on an ad object that loadAfterInit created.
 * extractAdInfo uses reflection on that object to produce the advertiser JSON returned by
 * getAdvertisersInformation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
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

public class GdtInterstitialLoader extends AbstractGdtLoader {
    /**
     * Set only by loadAfterInit when an Activity is present and null before that. doShow and
     * destroy check it for null, but extractAdInfo reads it directly, so that method needs a
     * created ad.
     */
    private UnifiedInterstitialAD interstitialAd;


    /**
     * Returns whatever extractAdInfo builds, which can be null. Any reflection failure reaches the
     * caller as a Throwable.
     */
    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        return extractAdInfo();
    }

    public GdtInterstitialLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem itemData, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, itemData, adListener, params, sceneAdId);
    }

    /**
     * With no Activity, no ad object is created. The loader moves to the next source, then records
     * the failure statistic, and in debug mode it also shows a toast naming sceneAdId.
     */
    @Override
    protected void loadAfterInit() {
        //广点通全屏视频广告，没法使用application申请，只能activity
        if (activity == null) {
            LogUtils.logi(AD_LOG_TAG, "GDT 全屏视频 不支持使用非Activity类型的context！");
            loadNext();
            loadFailStat("GDT 全屏视频 不支持使用非Activity类型的context！");
            if (SceneAdSdk.getParams().isDebug()) {
                Toast.makeText(context, "广告位 " + sceneAdId + " GDT 全屏视频 不支持使用非Activity类型的context！",
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // The anonymous listener reads property, adListener and interstitialAd from this loader at
        // the moment each callback fires, not when it was created.
        interstitialAd =
                new UnifiedInterstitialAD(activity, positionId, new UnifiedInterstitialADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        // The order is: move to the next source first, then record the failure as
                        // "code-message". For example, code 12 with message X is recorded as
                        // "12-X".
                        LogUtils.logi(null, "GDTLoader12 onNoAD: " + adError.getErrorMsg());
                        loadNext();
                        loadFailStat(adError.getErrorCode() + "-" + adError.getErrorMsg());
                    }

                    @Override
                    public void onADOpened() {
                        LogUtils.logi(null,"GDTLoader12 onADOpened");
                    }

                    @Override
                    public void onADReceive() {
                        LogUtils.logi(null, "GDTLoader12 onADReceive");
                        try {
                            // When property is 5, the exact eCPM is divided by 100, so 1234
                            // becomes 12.34, and -1 leaves the price unset. Any other property
                            // stores the eCPM level parsed as a Double. Every exception is
                            // swallowed, including a level that does not parse, so a missing price
                            // never stops the load from counting as a success.
                            if (property == 5) {
                                int ecpm = interstitialAd.getECPM();
                                if (ecpm != -1) {
                                    setCurADSourceEcpmPrice(ecpm / 100d);
                                }
                            } else {
                                setCurADSourceEcpmPrice(Double.valueOf(interstitialAd.getECPMLevel()));
                            }
                        } catch (Exception e) {
                        }

                        // loadSucceed is set before adListener hears onAdLoaded, so code reacting
                        // to that callback already sees the loader as loaded.
                        loadSucceed = true;
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                        // The media listener is attached only after an ad is received. Of its
                        // callbacks, only onVideoComplete reaches adListener, as onVideoFinish;
                        // the others only log.
                        interstitialAd.setMediaListener(new UnifiedInterstitialMediaListener(){
                            @Override
                            public void onVideoInit() {
                                LogUtils.logi(null, "GDTLoader12 onVideoInit");
                            }

                            @Override
                            public void onVideoLoading() {
                                LogUtils.logi(null, "GDTLoader12 onVideoLoading");
                            }

                            @Override
                            public void onVideoReady(long videoDuration) {
                                LogUtils.logi(null, "GDTLoader12 onVideoReady" + ",videoDuration:" + videoDuration);
                            }

                            @Override
                            public void onVideoStart() {
                                LogUtils.logi(null, "GDTLoader12 onVideoStart");
                            }

                            @Override
                            public void onVideoPause() {
                                LogUtils.logi(null, "GDTLoader12 onVideoPause");
                            }

                            @Override
                            public void onVideoComplete() {
                                LogUtils.logi(null, "GDTLoader12 onVideoComplete");
                                if (adListener != null) {
                                    adListener.onVideoFinish();
                                }
                            }

                            @Override
                            public void onVideoError(AdError adError) {
                                LogUtils.logi(null, "GDTLoader12 onVideoError" + (adError != null ? "message：" + adError.getErrorMsg() + ",code" + adError.getErrorCode() : ""));
                            }

                            @Override
                            public void onVideoPageOpen() {
                                LogUtils.logi(null, "GDTLoader12 onVideoPageOpen");
                            }

                            @Override
                            public void onVideoPageClose() {
                                LogUtils.logi(null, "GDTLoader12 onVideoPageClose");
                            }
                        });
            }

                    @Override
                    public void onVideoCached() {
                        LogUtils.logi(null,"GDTLoader12 onVideoCached");
                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    @Override
                    public void onADExposure() {
                        LogUtils.logi(null,"GDTLoader12 onADExposure");
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }

                    @Override
                    public void onADClicked() {
                        LogUtils.logi(null,"GDTLoader12 onADClicked");
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onADClosed() {
                        // Closing reports onRewardFinish and then onAdClosed, so the caller sees
                        // the same close sequence as for the rewarded video loader.
                        LogUtils.logi(null,"GDTLoader12 onADClosed");
                        if (adListener != null) {
                            adListener.onRewardFinish();
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onRenderSuccess() {

                    }

                    @Override
                    public void onRenderFail() {

                    }
                });
        // The load is asynchronous, and its outcome arrives in onADReceive or onNoAD above.
        interstitialAd.loadFullScreenAD();
    }

    @Override
    protected void doShow(Activity activity) {
        // Does nothing when no ad object was created, for example when the context was not an
        // Activity.
        if (interstitialAd != null) {
            interstitialAd.showFullScreenAD(activity);
        }
    }

    @Override
    public void destroy() {
        // The parent's cleanup runs first, then the SDK ad object is released if one exists.
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    /**
     * Follows a fixed chain of private fields by name with reflection: field a declared two
     * classes above the ad's class, then field a on that object, then a boolean in field g.
     * Missing fields or methods throw to the caller.
     */
    protected JSONObject extractAdInfo() throws Throwable {
        Field adfield =
                interstitialAd.getClass()
                        .getSuperclass().getSuperclass().getDeclaredField("a");
        adfield.setAccessible(true);
        Object adObj = adfield.get(interstitialAd);

        Field managerField = adObj.getClass().getDeclaredField("a");
        managerField.setAccessible(true);
        Object managerObj = managerField.get(adObj);

        Field flagField = managerObj.getClass().getDeclaredField("g");
        flagField.setAccessible(true);
        boolean bool = (boolean) flagField.get(managerObj);

        Object adInfoObj = null;

        // The flag chooses whether field c or field b holds the next object; either way its field
        // o gives the info object. A null info object yields a null result.
        if (bool) {
            Field pacField = managerObj.getClass().getDeclaredField("c");
            pacField.setAccessible(true);
            Object pacObj = pacField.get(managerObj);

            Field adInfoField = pacObj.getClass().getDeclaredField("o");
            adInfoField.setAccessible(true);
            adInfoObj = adInfoField.get(pacObj);
        } else {
            Field pacField = managerObj.getClass().getDeclaredField("b");
            pacField.setAccessible(true);
            Object pacObj = pacField.get(managerObj);

            Field adInfoField = pacObj.getClass().getDeclaredField("o");
            adInfoField.setAccessible(true);
            adInfoObj = adInfoField.get(pacObj);
        }

        if (adInfoObj == null) {
            return null;
        }

        String adInfoClassName = adInfoObj.getClass().getName();

        JSONObject jsonObject = null;
        Method method = null;
        // getDeclaredMethod sees only methods declared on that exact class. So F is looked up on
        // the info object's own class when its name contains BaseAdInfo, and on its direct
        // superclass otherwise.
        if( adInfoClassName.contains("BaseAdInfo") ){  // 这个是BaseAdInfo类
            method = adInfoObj.getClass().getDeclaredMethod("F");
            jsonObject = (JSONObject) method.invoke(adInfoObj);
        }else{
            // 否则F()声明在父类中
            Class superClass = adInfoObj.getClass().getSuperclass();
            method = superClass.getDeclaredMethod("F");
            jsonObject  = (JSONObject) method.invoke(adInfoObj);
        }
        return jsonObject;
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }

    @Override
    protected boolean isVideo(){
        return true;
    }
}
