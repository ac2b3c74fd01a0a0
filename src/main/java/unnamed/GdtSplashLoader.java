/*
 * Fetches a GDT splash ad without showing it, then shows it in the banner container from params
 * when doShow runs. fetchAdOnly starts the load; onADLoaded records the eCPM, sets splashLoaded
 * and reports the load. onNoAD uses splashLoaded to choose between a show failure and a load
 * failure that calls loadNext. onADTick reports onVideoFinish once, guarded by tickFinished, and
 * getRawAdInfo reads the raw ad JSON by reflection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class GdtSplashLoader extends AbstractGdtLoader {

	private SplashAD splashAD;
	/**
	 * Set in onADLoaded and never cleared here, so every error after a load is treated as a show
	 * failure.
	 */
	private boolean splashLoaded;
	/**
	 * Ensures onVideoFinish is sent only once, however many ticks arrive at or below 900.
	 */
	private boolean tickFinished;

	public GdtSplashLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem sceneAdPlace, IAdListener listener, AdWorkerParams adWorkerParams, String sceneAdId
	) {
		super(context, source, sceneAdPlace, listener, adWorkerParams, sceneAdId);
	}

	@Override
	protected void loadAfterInit() {
		// Built from the plain context, and 5000 is passed as the last constructor argument.
		splashAD = new SplashAD(context, getPositionId(), new SplashADListener() {
			@Override
			public void onADDismissed() {
				LogUtils.logi(AD_LOG_TAG, "GDTLoader onADDismissed: " );
				if (adListener != null) {
					adListener.onAdClosed();
				}
			}

			@Override
			public void onNoAD(AdError error) {
				// A null error falls back to code 500 and an empty message, giving the reason
				// "500-".
				int errorCode = 500;
				String errorMsg = "";
				if(error != null){
					errorCode = error.getErrorCode();
					errorMsg = error.getErrorMsg();
				}
				LogUtils.loge(AD_LOG_TAG, "GDTLoader onNoAD: " + errorCode + ", " + errorMsg );
				loadSucceed = false;
				// After a load, onAdShowFailed and showFailStat are used. Before it, loadFailStat
				// and loadNext are used. loadSucceed is cleared in both cases.
				if (splashLoaded) {
					if (adListener != null) {
						adListener.onAdShowFailed();
					}
					showFailStat(errorCode + "-" + errorMsg);
				} else {
					loadFailStat(errorCode + "-" + errorMsg);
					loadNext();
				}
			}

			@Override
			public void onADPresent() {
				LogUtils.logi(AD_LOG_TAG, "GDTLoader onADPresent: " );
				if (adListener != null) {
					adListener.onAdShowed();
				}
			}

			@Override
			public void onADClicked() {
				LogUtils.logi(AD_LOG_TAG, "GDTLoader onADClicked: " );
				if (adListener != null) {
					adListener.onAdClicked();
				}
			}

			@Override
			public void onADTick(long timeLeft) {
				// With ticks of 1900 and then 900, the first tick is ignored and the second sends
				// onVideoFinish; any later tick is ignored.
				if (timeLeft <= 900 && adListener != null && !tickFinished) {
					LogUtils.logi(AD_LOG_TAG, "GDTLoader onADTick: " + timeLeft );
					adListener.onVideoFinish(); // 倒计时剩余1秒时，认为完成
					tickFinished = true;
				}
			}

			@Override
			public void onADExposure() {
				LogUtils.logi(AD_LOG_TAG, "GDTLoader onADExposure: " );
			}

			@Override
			public void onADLoaded(long code) {
				try {
					// Property 5 divides the raw eCPM by 100, for example 600 gives 6.0, and -1 is
					// skipped. Other values parse the eCPM level, and exceptions are swallowed.
					if (property == 5) {
						//真实ecpm 除以100为实际价格
						int realEcpmPrice = splashAD.getECPM();
						if (realEcpmPrice != -1) {
							setCurADSourceEcpmPrice(realEcpmPrice / 100.0);
						}
					} else {
						setCurADSourceEcpmPrice(Double.valueOf(splashAD.getECPMLevel()));
					}
				} catch (Exception e) {
					//无法获取ecpm
				}
				splashLoaded = true;
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		}, 5000);
		// Only fetches; the ad reaches the screen through showAd in showIfAttached.
		splashAD.fetchAdOnly();
	}

	private void showIfAttached(Activity activity) {
		// Showing needs params, a banner container attached to a window, and a non-null Activity
		// that is not finishing. If any is missing, for example a detached container, loadSucceed
		// is cleared and loadNext is called with no show-failure stat.
		boolean hasBannerContainer = params != null && params.getBannerContainer() != null;
		boolean activityAlive = activity != null && !activity.isFinishing();
		boolean canAdShow = hasBannerContainer && params.getBannerContainer().isAttachedToWindow() && activityAlive;
		LogUtils.logi(AD_LOG_TAG, "GDTLoader onADLoaded: , canAdShow " + canAdShow );
		if (canAdShow) {
			splashAD.showAd(params.getBannerContainer());
		} else {
			LogUtils.loge(null,"开屏容器不可见");
			loadSucceed = false;
			loadNext();
		}
	}

	/**
	 * 显示广告
	 *
	 * @param activity 当前Activity
	 */
	@Override
	protected void doShow(Activity activity) {
		showIfAttached(activity);
	}

	@Override
	public boolean isSupportCalculateECPM() {
		return true;
	}

	@Override
	protected Object getAdvertisersInformation() throws Throwable {
		return getRawAdInfo();
	}


	protected JSONObject getRawAdInfo() throws Throwable {
		// Reads field "a" declared two superclasses above the splash ad, then "a" twice more down
		// the chain, then "C". It invokes no-arg "F" declared on that value's superclass, and a
		// missing name throws out of this method.
		Field apiResponse = splashAD.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
		apiResponse.setAccessible(true);
		Object apiResponseObject = apiResponse.get(splashAD);

		Field response = apiResponseObject.getClass().getDeclaredField("a");
		response.setAccessible(true);
		Object responseObject = response.get(apiResponseObject);

		Field splashResponse = responseObject.getClass().getDeclaredField("a");
		splashResponse.setAccessible(true);
		Object splashResponseObject = splashResponse.get(responseObject);

		Field adData = splashResponseObject.getClass().getDeclaredField("C");
		adData.setAccessible(true);
		Object adDataObject = adData.get(splashResponseObject);
		Method getRawAdDataMethod = adDataObject.getClass().getSuperclass().getDeclaredMethod("F");
		return (JSONObject) getRawAdDataMethod.invoke(adDataObject);
	}
}
