/*
 * Loads and shows a GDT express rewarded video, using the application context. The first load
 * callback records an eCPM price and sets loadSucceed, but adListener is told the ad is loaded
 * only in onVideoCached, once the video is cached. The shown flag and the SDK's hasShown check
 * together allow at most one display through doShow, and isShow reports either of them. An error
 * records its statistic when the error is non-null and then moves to the next source. destroy
 * releases the SDK object, and extractAdInfo reads advertiser JSON from it through reflection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.comm.util.AdError;
import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.adcore.global.AdSourceType;
import com.xmiles.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public class GdtRewardVideoLoader extends AbstractGdtLoader {

    /**
     * Makes onAdLoaded act only on its first call, so the price and loadSucceed come from a single
     * load.
     */
    private boolean loadedOnce = false;
    /**
     * Set by doShow just before showAD. It makes isShow true and blocks a second doShow even if
     * the SDK has not yet reported the ad as shown.
     */
    private boolean shown = false;

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        return extractAdInfo();
    }

    /**
     * Created in loadAfterInit and null until then. doShow, isShow and destroy check it, but
     * extractAdInfo dereferences it directly.
     */
    private ExpressRewardVideoAD rewardVideoAd;

    public GdtRewardVideoLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem itemData, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, itemData, adListener, params, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {
        rewardVideoAd = createExpressRewardVideoAd(application, positionId, new ExpressRewardVideoAdListener() {
            @Override
            public void onAdLoaded() {

                LogUtils.logd(AD_LOG_TAG, GdtRewardVideoLoader.class.getSimpleName() + " 广点通激励视频2.0：onADLoad"
                + ",sceneAdId:" + sceneAdId + ",position:" + positionId);

                // 一次实例仅处理一次加载回调
                if (loadedOnce) {
                    return;
                }
                loadedOnce = true;

                try {
                    // When property is 5, the exact eCPM is divided by 100, so 800 becomes 8.0,
                    // and -1 leaves the price unset. Otherwise the level string is parsed as a
                    // Double. Exceptions are swallowed so the load still succeeds.
                    if (property == 5) {
                        int ecpm = rewardVideoAd.getECPM();
                        if (ecpm != -1) {
                            setCurADSourceEcpmPrice(ecpm / 100d);
                        }
                    } else {
                        setCurADSourceEcpmPrice(Double.valueOf(rewardVideoAd.getECPMLevel()));
                    }

                }catch (Exception e){
                }

                // adListener is not notified here; that happens in onVideoCached.
                loadSucceed = true;
            }

            @Override
            public void onVideoCached() {
                LogUtils.logd(AD_LOG_TAG, GdtRewardVideoLoader.class.getSimpleName() + " 广点通激励视频2.0：onVideoCached");
                // There is no guard here like loadedOnce, so adListener hears onAdLoaded each time
                // the SDK reports a cached video.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onShow() {
                LogUtils.logd(AD_LOG_TAG, GdtRewardVideoLoader.class.getSimpleName()
                        + " 广点通激励视频2.0：onADShow,sceneAdId:" + sceneAdId + ",position:" + positionId);
                if (adListener != null) {
                    adListener.onAdShowed();
                }

            }

            @Override
            public void onExpose() {
                LogUtils.logd(AD_LOG_TAG, GdtRewardVideoLoader.class.getSimpleName()
                        + " 广点通激励视频2.0：onADExpose,sceneAdId:" + sceneAdId + ",position:" + positionId);
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // Each reward parameter is logged on its own line as "param map item : key ,
                // value". The reward itself is not forwarded to adListener.
                StringBuilder rewardLog = new StringBuilder();
                if (map != null && map.size() > 0) {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        rewardLog.append(String.format("param map item : %s , %s\n", entry.getKey(), entry.getValue()));
                    }
                }
                LogUtils.logd(AD_LOG_TAG, GdtRewardVideoLoader.class.getSimpleName()
                        + " 广点通激励视频2.0：onReward " + rewardLog.toString());
            }

            @Override
            public void onClick() {
                LogUtils.logd(AD_LOG_TAG, "广点通激励视频2.0：onADClick");
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onVideoComplete() {
                LogUtils.logd(AD_LOG_TAG, GdtRewardVideoLoader.class.getSimpleName()
                        + " 广点通激励视频2.0：onVideoComplete");
                if (adListener != null) {
                    adListener.onVideoFinish();
                }
            }

            @Override
            public void onClose() {
                LogUtils.logd(AD_LOG_TAG, GdtRewardVideoLoader.class.getSimpleName()
                        + " 广点通激励视频2.0：onADClose");
                // Closing reports onRewardFinish and then onAdClosed.
                if (adListener != null) {
                    adListener.onRewardFinish();
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onError(AdError error) {
                LogUtils.logd(AD_LOG_TAG, GdtRewardVideoLoader.class.getSimpleName()
                        + " 广点通激励视频2.0：" + "sceneAdId: " + sceneAdId + ", position: " + positionId + " onError：" + (error != null ? error.getErrorMsg() : ""));
                // A null error skips the failure statistic but still moves on to the next source.
                if (error != null) {
                    loadFailStat(error.getErrorCode() + "-" + error.getErrorMsg());
                }
                // 如果发生错误，则尝试加下一个广告
                loadNext();
            }
        });

        rewardVideoAd.loadAD();
    }

    @Override
    public boolean isShow() {
        if (!shown && (rewardVideoAd == null || !rewardVideoAd.hasShown())) {
            return false;
        }
        return true;
    }

    @Override
    protected void doShow(Activity activity) {

        // The local flag is checked first, so a second call returns before consulting the SDK. The
        // flag is set before showAD is called.
        if (shown) {
            LogUtils.logw(null, "广点通激励视频2.0已经展示过了，无法重复展示");
            return;
        }

        if (rewardVideoAd == null) {
            return;
        }

        if (!rewardVideoAd.hasShown()) {
            shown = true;
            rewardVideoAd.showAD(activity);
        } else {
            LogUtils.logw(null, "广点通激励视频2.0已经展示过了，无法重复展示！！");
        }
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.REWARD_VIDEO;
    }

    @Override
    public void destroy() {
        // The parent's cleanup runs first, then the SDK ad object is released if one was created.
        super.destroy();
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
        }
    }

    /**
     * Reads field a declared two classes above the ad's class, then field u declared on the
     * superclass of that object's class, then field e declared on the superclass of the next
     * object's class. It then invokes F, declared two classes above the info object's class, and
     * returns its JSON. Missing members throw to the caller.
     */
    protected JSONObject extractAdInfo() throws Throwable {
        Field adfield =
                rewardVideoAd.getClass()
                        .getSuperclass().getSuperclass().getDeclaredField("a");
        adfield.setAccessible(true);
        Object adObj = adfield.get(rewardVideoAd);

        Field managerField = adObj.getClass().getSuperclass().getDeclaredField("u");
        managerField.setAccessible(true);
        Object managerObj = managerField.get(adObj);

        Field adInfoField = managerObj.getClass().getSuperclass().getDeclaredField("e");
        adInfoField.setAccessible(true);
        Object adInfoObj = adInfoField.get(managerObj);

        Class superClass = adInfoObj.getClass().getSuperclass().getSuperclass();
        Method method = superClass.getDeclaredMethod("F");
        return (JSONObject) method.invoke(adInfoObj);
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
