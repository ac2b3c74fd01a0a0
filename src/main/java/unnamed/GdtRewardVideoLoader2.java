/*
 * Loads a GDT reward video and plays it at most once. loadAfterInit creates rewardVideoAD through
 * createRewardVideoAd and starts loading. The listener maps SDK events to adListener: onReward
 * gives onStimulateSuccess, video completion gives onVideoFinish, and close gives onRewardFinish
 * then onAdClosed. adLoaded blocks a repeated load callback and tells load errors from show errors
 * in onError. adShown together with the SDK's hasShown lets doShow play once and drives isShow,
 * and getRawAdInfo reads the raw ad JSON by reflection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public class GdtRewardVideoLoader2 extends AbstractGdtLoader {

	private RewardVideoAD rewardVideoAD;
	/**
	 * Set on the first onADLoad; it decides whether a later onError counts as a load or a show
	 * failure.
	 */
	private boolean adLoaded = false;

	/**
	 * Set only in doShow, just before showAD is called.
	 */
	private boolean adShown = false;

	public GdtRewardVideoLoader2(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem position, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
		super(context, adSource, position, adListener, adWorkerParams, sceneAdId);
	}

	@Override
	protected void loadAfterInit() {
		// rewardVideoAD is assigned before loadAD, so onADLoad can read its eCPM.
		rewardVideoAD = createRewardVideoAd(application, positionId, new RewardVideoADListener() {
			@Override
			public void onADLoad() {
				LogUtils.logd(AD_LOG_TAG, GdtRewardVideoLoader2.this.toString() + " 广点通激励视频：onADLoad,sceneAdId:" + sceneAdId + ",position:" + positionId);
				// A second onADLoad returns here, before any eCPM update or a second onAdLoaded.
				if (adLoaded) {
					//防止出现重复加载成功的情况
					return;
				}
				adLoaded = true;
				try {
					// Property 5 divides the raw eCPM by 100, for example 1500 gives 15.0, and -1
					// leaves the price alone. Other values parse the eCPM level, and any exception
					// is ignored.
					if (property == 5) {
						//真实ecpm 除以100为实际价格
						int realEcpmPrice = rewardVideoAD.getECPM();
						if (realEcpmPrice != -1) {
							setCurADSourceEcpmPrice(realEcpmPrice / 100.0);
						}
					} else {
						setCurADSourceEcpmPrice(Double.valueOf(rewardVideoAD.getECPMLevel()));
					}
				} catch (Exception e) {
					//无法获取ecpm
				}
				loadSucceed = true;
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}

			/**
			 * 视频素材缓存成功
			 */
			@Override
			public void onVideoCached() {
				LogUtils.logd(AD_LOG_TAG, GdtRewardVideoLoader2.this.toString() + " 广点通激励视频：onVideoCached");
			}

			@Override
			public void onADShow() {
				// onADShow is the event reported as shown; onADExpose below only logs.
				LogUtils.logd(AD_LOG_TAG, GdtRewardVideoLoader2.this.toString() + " 广点通激励视频：onADShow,sceneAdId:" + sceneAdId + ",position:" + positionId);
				if (adListener != null) {
					adListener.onAdShowed();
				}
			}

			/**
			 * 广告曝光
			 */
			@Override
			public void onADExpose() {
				LogUtils.logd(AD_LOG_TAG, GdtRewardVideoLoader2.this.toString() + " 广点通激励视频：onADExpose,sceneAdId:" + sceneAdId + ",position:" + positionId);
			}

			/**
			 * 广告奖励回调
			 */
			@Override
			public void onReward(Map<String, Object> map) {
				LogUtils.logd(AD_LOG_TAG, GdtRewardVideoLoader2.this.toString() + " 广点通激励视频：onReward");
				// transId is only logged and is not passed on to adListener.
				Object transId = map.get("transId");
				LogUtils.logd(AD_LOG_TAG, GdtRewardVideoLoader2.this.toString() + transId);
				if (adListener != null) {
					adListener.onStimulateSuccess();
				}
			}

			/**
			 * 广告被点击时回调
			 */
			@Override
			public void onADClick() {
				LogUtils.logd(AD_LOG_TAG, "广点通激励视频：onADClick");
				if (adListener != null) {
					adListener.onAdClicked();
				}
			}

			/**
			 * 广告视频素材播放完毕时回调
			 */
			@Override
			public void onVideoComplete() {
				LogUtils.logd(AD_LOG_TAG, GdtRewardVideoLoader2.this.toString() + " 广点通激励视频：onVideoComplete");
				if (adListener != null) {
					adListener.onVideoFinish();
				}
			}

			/**
			 * 广告关闭时回调
			 */
			@Override
			public void onADClose() {
				LogUtils.logd(AD_LOG_TAG, GdtRewardVideoLoader2.this.toString() + " 广点通激励视频：onADClose");
				if (adListener != null) {
					// onRewardFinish is always sent before onAdClosed, and neither is sent when
					// adListener is null.
					adListener.onRewardFinish();
					adListener.onAdClosed();
				}
			}

			/**
			 * 广告发生错误回调
			 */
			@Override
			public void onError(AdError adError) {
				LogUtils.logd(AD_LOG_TAG, GdtRewardVideoLoader2.this.toString() + " 广点通激励视频："
						+ "sceneAdId:" + sceneAdId + ",position:" + positionId + "onError： "
						+ (adError != null ? adError.getErrorMsg() : ""));
				// A null error is only logged: no stats, no show-failure callback and no loadNext.
				if (adError == null) {
					return;
				}
				// After a successful load an error is recorded as a show failure without loadNext.
				// Before it, the error is recorded as a load failure and loadNext is called.
				if (adLoaded) {
					//展示失败
					showFailStat(adError.getErrorCode() + "-" + adError.getErrorMsg());
					if (adListener != null) {
						adListener.onAdShowFailed();
					}
				} else {
					//加载失败
					loadFailStat(adError.getErrorCode() + "-" + adError.getErrorMsg());
					loadNext();
				}
			}
		});
		rewardVideoAD.loadAD();
	}

	@Override
	protected void doShow(Activity activity) {
		// A second doShow after a play has started logs and returns, even if the SDK would allow
		// another show.
		if (adShown) {
			LogUtils.logw(null, "gdt reward video has been show once before 1");
			return;
		}
		if (rewardVideoAD != null) {
			// Also guards against the SDK reporting the ad as shown when this loader has not
			// played it.
			if (!rewardVideoAD.hasShown()) {
				adShown = true;
				rewardVideoAD.showAD();
			} else {
				LogUtils.logw(null, "gdt reward video has been show once before 2");
			}
		}
	}

	@Override
	public boolean isShow() {
		// True once doShow has started play, or when the SDK says the ad was shown.
		if (adShown) {
			return true;
		}
		return rewardVideoAD != null && rewardVideoAD.hasShown();
	}

	@Override
	public boolean isSupportCalculateECPM() {
		return true;
	}

	@Override
	protected boolean isVideo() {
		return true;
	}

	@Override
	protected Object getAdvertisersInformation() throws Throwable {
		return getRawAdInfo();
	}

	protected JSONObject getRawAdInfo() throws Throwable {
		// Reads field "a" declared two superclasses above the ad, then "a" on that, then "l". It
		// invokes no-arg "F" declared on the superclass of the last value, and any missing name
		// throws out of this method.
		Field apiResponse = rewardVideoAD.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
		apiResponse.setAccessible(true);
		Object apiResponseObject = apiResponse.get(rewardVideoAD);

		Field response = apiResponseObject.getClass().getDeclaredField("a");
		response.setAccessible(true);
		Object responseObject = response.get(apiResponseObject);
		Field adData = responseObject.getClass().getDeclaredField("l");
		adData.setAccessible(true);
		Object adDataObject = adData.get(responseObject);
		Method getRawAdDataMethod = adDataObject.getClass().getSuperclass().getDeclaredMethod("F");
		return (JSONObject) getRawAdDataMethod.invoke(adDataObject);
	}
}
