/*
 * Loads a GDT unified interstitial ad and shows it later on request. loadAfterInit refuses to run
 * without an Activity, then builds interstitialAD with a listener and starts the request. The
 * listener passes click, exposure and close events to adListener. On receipt it records the eCPM,
 * sets loadSucceed and reports the load; on no-fill it calls loadNext and loadFailStat. doShow and
 * destroy act on the stored interstitialAD, and getRawAdInfo reads the raw ad JSON out of it by
 * reflection for getAdvertisersInformation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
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

public class GdtInterstitialLoader2 extends AbstractGdtLoader {

	private UnifiedInterstitialAD interstitialAD;

	public GdtInterstitialLoader2(Context context, AdSource adSource,PositionConfigBean.PositionConfigItem position, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
		super(context, adSource, position, adListener, adWorkerParams, sceneAdId);
	}

	@Override
	protected void loadAfterInit() {
		// The interstitial is built only from an Activity, so without one the load fails at once:
		// loadNext, then a failure stat, and in debug mode a toast naming sceneAdId.
		// interstitialAD stays null, so a later doShow does nothing.
		if (activity == null) {
			LogUtils.logi(AD_LOG_TAG, "GDT 插屏 不支持使用非Activity类型的context！");
			loadNext();
			loadFailStat("GDT 插屏 不支持使用非Activity类型的context！");

			if (SceneAdSdk.getParams().isDebug()) {
				Toast.makeText(context, "广告位 " + sceneAdId + " GDT 插屏 不支持使用非Activity类型的context！", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// interstitialAD is assigned before loadAD runs, so the callbacks below can read getECPM
		// and getECPMLevel from it.
		interstitialAD = new UnifiedInterstitialAD(activity, positionId, new UnifiedInterstitialADListener() {
			@Override
			public void onADClicked() {
				LogUtils.logi(AD_LOG_TAG, "GDTLoader onADClicked");
				if (adListener != null) {
					adListener.onAdClicked();
				}
			}

			@Override
			public void onADReceive() {
				LogUtils.logi(AD_LOG_TAG, "GDTLoader onADReceiv");// 广告成功加载后回调
				try {
					// With property 5 the raw eCPM is divided by 100, for example 1250 gives 12.5;
					// -1 leaves the price unchanged. Otherwise the eCPM level text is parsed with
					// Double.valueOf, and any exception from either path is swallowed.
					if (property == 5) {
						//真实ecpm 除以100为实际价格
						int realEcpmPrice = interstitialAD.getECPM();
						if (realEcpmPrice != -1) {
							setCurADSourceEcpmPrice(realEcpmPrice / 100.0);
						}
					} else {
						setCurADSourceEcpmPrice(Double.valueOf(interstitialAD.getECPMLevel()));
					}
				} catch (Exception e) {
					//无法获取ecpm
				}
				// Set even when the price lookup failed, so a missing eCPM never turns a received
				// ad into a failure.
				loadSucceed = true;
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}

			@Override
			public void onADExposure() {
				LogUtils.logi(AD_LOG_TAG, "GDTLoader onADExposure");// 广告已曝光回调
				if (adListener != null) {
					adListener.onAdShowed();
				}
			}

			@Override
			public void onADLeftApplication() {
			}

			@Override
			public void onADClosed() {
				LogUtils.logi(null, "GDTLoader onADClosed");
				if (adListener != null) {
					adListener.onAdClosed();
				}
			}

			@Override
			public void onVideoCached() {
			}

			@Override
			public void onNoAD(AdError error) {
				LogUtils.logi(AD_LOG_TAG, "GDTLoader onNoAD: " + error.getErrorMsg());
				// The failure reason is built as "code-message", for example code 5004 gives
				// "5004-" followed by the SDK message.
				loadNext();
				loadFailStat(error.getErrorCode() + "-" + error.getErrorMsg());
			}

			@Override
			public void onRenderSuccess() {
			}

			@Override
			public void onRenderFail() {
			}

			@Override
			public void onADOpened() {
			}
		});
		interstitialAD.loadAD();
	}

	@Override
	protected void doShow(Activity activity) {
		// Null when the Activity check failed or no load was started, and then nothing is shown.
		if (interstitialAD != null) {
			interstitialAD.show(activity);
		}
	}

	@Override
	public boolean isSupportCalculateECPM() {
		return true;
	}

	@Override
	public void destroy() {
		// The base class is torn down first, then the SDK object is released if one was created.
		super.destroy();
		if (interstitialAD != null) {
			interstitialAD.destroy();
		}
	}

	@Override
	protected Object getAdvertisersInformation() throws Throwable {
		return getRawAdInfo();
	}

	protected JSONObject getRawAdInfo() throws Throwable {
		// Follows a fixed chain of private members. It reads field "a" declared two superclasses
		// above the ad, then "a" on that value. Boolean "g" picks field "c" when true and "b" when
		// false, and "o" on the result is read last. A missing name throws out of this method, and
		// a null interstitialAD throws too.
		Field apiResponse = interstitialAD.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
		apiResponse.setAccessible(true);
		Object apiResponseObject = apiResponse.get(interstitialAD);

		Field response = apiResponseObject.getClass().getDeclaredField("a");
		response.setAccessible(true);
		Object responseObject = response.get(apiResponseObject);

		Field isVideo = responseObject.getClass().getDeclaredField("g");
		isVideo.setAccessible(true);
		boolean isVideoBool = (boolean)isVideo.get(responseObject);

		Object videoResponseObject = null;
		if (isVideoBool) {
			Field videoResponse = responseObject.getClass().getDeclaredField("c");
			videoResponse.setAccessible(true);
			videoResponseObject = videoResponse.get(responseObject);
		} else {
			Field smallResponse = responseObject.getClass().getDeclaredField("b");
			smallResponse.setAccessible(true);
			videoResponseObject = smallResponse.get(responseObject);
		}
		Field adg = videoResponseObject.getClass().getDeclaredField("o");
		adg.setAccessible(true);
		Object adData = adg.get(videoResponseObject);
		// No ad data on the chosen object yields null rather than an exception.
		if(adData == null){
			return null;
		}
		// getDeclaredMethod finds only methods declared on that exact class, so "F" is looked up
		// on the class itself when its name contains "BaseAdInfo" and on its superclass otherwise.
		if(adData.getClass().getName().contains("BaseAdInfo")) {
			Method getRawAdDataMethod = adData.getClass().getDeclaredMethod("F");
			return (JSONObject) getRawAdDataMethod.invoke(adData);
		} else {
			Method getRawAdDataMethod = adData.getClass().getSuperclass().getDeclaredMethod("F");
			return (JSONObject) getRawAdDataMethod.invoke(adData);
		}
	}
}
