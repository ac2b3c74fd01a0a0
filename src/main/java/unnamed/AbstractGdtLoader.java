/*
 * Loads ads through the GDT ad SDK as a base for concrete loaders: it resolves an Activity once at
 * construction, wraps native and interaction renders, builds reward video ads that carry
 * server-side verification options, and copies advertiser details into the statistics bean.
 * Subclasses supply getAdvertisersInformation; setAdvertisersEvent maps its JSON onto the app
 * name, developer, package, description and title of mStatisticsAdBean. The Activity found in the
 * constructor also decides isSupportCache and is read by subclasses before they build views.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.data.result.InteractionAdRenderWrapper;
import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAdRenderWrapper;
import com.xmiles.sceneadsdk.adcore.ad.loader.AdLoader;
import com.xmiles.sceneadsdk.adcore.ad.loader.AdSourceTypeHelper;
import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;
import com.xmiles.sceneadsdk.adcore.ad.view.style.InteractionAdRender;
import com.xmiles.sceneadsdk.adcore.ad.view.style.NativeAdRender;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.adcore.global.AdSourceType;
import com.xmiles.sceneadsdk.base.utils.log.LogUtils;
import com.xmiles.sceneadsdk.gdtcore.GDTSource;

import org.json.JSONObject;

/**
 * 广点通-广告加载抽象类
 */
public abstract class AbstractGdtLoader extends AdLoader {
    /**
     * Activity shared with subclasses; null when neither the given context nor the top of the
     * activity stack yields one.
     */
    protected Activity activity;

    public AbstractGdtLoader(Context context
            , AdSource adSource
            , PositionConfigBean.PositionConfigItem positionConfigItem
            , IAdListener adListener
            , AdWorkerParams adWorkerParams
            , String sceneId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneId);

        // Derive an Activity from the given context first; only if that fails fall back to the
        // current top activity, so a non-Activity context can still end up with one.
        activity = ActivityUtils.getActivityByContext(context);
        if(activity == null){
            activity = ActivityUtils.getTopActivity();
        }
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceTypeHelper.getAdSourceType(this);
    }

    /**
     * Casts the source to GDTSource, so this throws ClassCastException if the loader was built
     * with any other AdSource type.
     */
    public String getAppId2(){
        return ((GDTSource)getSource()).getAppId();
    }

    @Override
    public boolean isSupportCache() {
        // Caching is offered only when an Activity was resolved at construction.
        return activity != null;
    }

    @Override
    protected NativeAdRender wrapperRender(NativeAdRender ad) {
        return new NativeAdRenderWrapper(ad);
    }

    @Override
    protected InteractionAdRender wrapperRender(InteractionAdRender ad) {
        return new InteractionAdRenderWrapper(ad);
    }

    /**
     * Both reward factories attach the same options: a user id and custom data from the base
     * loader, so the SDK's server-side reward verification receives them with every reward.
     */
    protected RewardVideoAD createRewardVideoAd(Context context, String positionId, RewardVideoADListener l) {
        RewardVideoAD rewardVideoAD = new RewardVideoAD(context, positionId, l);
        rewardVideoAD.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                .setUserId(makeRewardCallbackUserid())
                .setCustomData(makeRewardCallbackExtraData())
                .build());
        return rewardVideoAD;
    }

    protected ExpressRewardVideoAD createExpressRewardVideoAd(Context context, String positionId, ExpressRewardVideoAdListener l) {
        ExpressRewardVideoAD rewardVideoAD = new ExpressRewardVideoAD(context, positionId, l);
        rewardVideoAD.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                .setUserId(makeRewardCallbackUserid())
                .setCustomData(makeRewardCallbackExtraData())
                .build());
        return rewardVideoAD;
    }

    @Override
    protected void setAdvertisersEvent() {
        // Stays null unless advertiser info exists. If an exception is thrown after it is created,
        // for example from a malformed ext string, the finally block still copies whatever keys
        // were put so far.
        JSONObject jsonObject = null;

        try {
            // A return value that is not a JSONObject throws ClassCastException here, which the
            // catch below handles.
            JSONObject advertisersInformation = (JSONObject) getAdvertisersInformation();
            if (advertisersInformation != null) {
                jsonObject = new JSONObject();
                // Source keys are renamed: corporation_name becomes developer_name and txt becomes
                // title.
                jsonObject.put("developer_name", advertisersInformation.optString("corporation_name", null));
                jsonObject.put("desc", advertisersInformation.optString("desc", null));
                jsonObject.put("title", advertisersInformation.optString("txt", null));
                // ext holds a nested JSON string; when it is absent, "{}" yields an empty object,
                // so package_name and app_name end up null.
                JSONObject ext = new JSONObject(advertisersInformation.optString("ext", "{}"));
                jsonObject.put("package_name", ext.optString("pkg_name", null));
                jsonObject.put("app_name", ext.optString("appname", null));
            }

            // This return still runs the finally block, which does nothing because jsonObject is
            // null.
            if (jsonObject == null) {
                return;
            }

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.loge(null, "反射广点通，出现异常");
        } finally {
            if (jsonObject != null) {
                // Keys that were put with a null value were removed by JSONObject.put, so they
                // read back as null here.
                mStatisticsAdBean.setAdAppName(jsonObject.optString("app_name", null));
                mStatisticsAdBean.setAdAppDeveloperName(jsonObject.optString("developer_name", null));
                mStatisticsAdBean.setAdAppPackageName(jsonObject.optString("package_name", null));
                mStatisticsAdBean.setAdDesc(jsonObject.optString("desc", null));
                mStatisticsAdBean.setAdTitle(jsonObject.optString("title", null));
            }
        }
    }
}
