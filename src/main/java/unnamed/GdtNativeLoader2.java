/*
 * Loads one GDT native unified ad and renders it through the base class's native view path.
 * loadAfterInit requests one ad with the application context, keeps the first item in
 * unifiedAdData, records its eCPM and wraps it in a GdtNativeAdData stored as nativeAdData before
 * reporting the load. doShow hands off to renderNativeView, and wrapperRender fills app details
 * into transient_ views first. onResume and onDestroy forward the lifecycle to unifiedAdData, and
 * getRawAdInfo reads the raw ad JSON by reflection.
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
import com.xmiles.sceneadsdk.adcore.ad.view.style.NativeAdRender;
import com.xmiles.sceneadsdk.adcore.ad.view.style.transient_;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class GdtNativeLoader2 extends AbstractGdtLoader {

	private NativeUnifiedADData unifiedAdData;

	public GdtNativeLoader2(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem position, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
		super(context, adSource, position, adListener, adWorkerParams, sceneAdId);
	}

	@Override
	protected void loadAfterInit() {
		// Built from the application context, so unlike the interstitial no Activity check is
		// made. The NativeUnifiedAD object itself is not kept; only the returned data items are.
		new NativeUnifiedAD(application, positionId, new NativeADUnifiedListener() {

			@Override
			public void onADLoaded(List<NativeUnifiedADData> nativeADDataRefList) {
				// A null or empty list calls loadNext without loadFailStat, unlike onNoAD, which
				// does both.
				if (nativeADDataRefList != null && !nativeADDataRefList.isEmpty()) {
					unifiedAdData = nativeADDataRefList.get(0);
					try {
						// Property 5 divides the raw eCPM by 100, for example 800 gives 8.0, and
						// -1 is skipped. Other values parse the eCPM level with Double.valueOf,
						// and any exception leaves the price unset.
						if (property == 5) {
							//真实ecpm 除以100为实际价格
							int realEcpmPrice = unifiedAdData.getECPM();
							if (realEcpmPrice != -1) {
								setCurADSourceEcpmPrice(realEcpmPrice / 100.0);
							}
						} else {
							setCurADSourceEcpmPrice(Double.valueOf(unifiedAdData.getECPMLevel()));
						}
					} catch (Exception e) {
						//无法获取ecpm
					}
					// nativeAdData is filled before loadSucceed and onAdLoaded, so anything
					// reacting to the load already finds it set.
					nativeAdData = new GdtNativeAdData(unifiedAdData,sceneAdId,  getSource().getSourceType(), positionId, adListener);
					loadSucceed = true;
					if (adListener != null) {
						adListener.onAdLoaded();
					}
				} else {
					loadNext();
				}
			}

			@Override
			public void onNoAD(AdError adError) {
				LogUtils.loge(AD_LOG_TAG, "GDTLoader onADError: " + adError.getErrorCode() + ", " + adError.getErrorMsg());
				loadNext();
				loadFailStat(adError.getErrorCode() + "-" + adError.getErrorMsg());
			}
		}).loadData(1); //请求广告数量为1
	}

	@Override
	protected void doShow(Activity activity) {
		renderNativeView();
	}

	@Override
	protected NativeAdRender wrapperRender(NativeAdRender nativeView) {
		// Only transient_ renders get the app details; every render still goes through the base
		// wrapper.
		if (nativeView instanceof transient_) {
			fillMiitInfo((transient_) nativeView);
		}
		return super.wrapperRender(nativeView);
	}

	public void fillMiitInfo(transient_ nativeView) {
		// Does nothing before a load or when getAppMiitInfo returns null. The four setters
		// receive, in order, version name, author name, privacy agreement and permissions URL.
		if (unifiedAdData != null && unifiedAdData.getAppMiitInfo() != null) {
			nativeView.do__7(unifiedAdData.getAppMiitInfo().getVersionName());
			nativeView.if__5(unifiedAdData.getAppMiitInfo().getAuthorName());
			nativeView.int__4(unifiedAdData.getAppMiitInfo().getPrivacyAgreement());
			nativeView.for__5(unifiedAdData.getAppMiitInfo().getPermissionsUrl());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (unifiedAdData != null) {
			unifiedAdData.resume();
		}
	}

	@Override
	protected void onDestroy() {
		// Base teardown runs first, then the loaded ad data is destroyed if present.
		super.onDestroy();
		if (unifiedAdData != null) {
			unifiedAdData.destroy();
		}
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
		// Reads field "a" on the ad data, then field "s" on that, and invokes no-arg "F" declared
		// on the superclass of the result. It throws when called before a load, because
		// unifiedAdData is still null.
		Field nativeUnifiedADAndroidDataField = unifiedAdData.getClass().getDeclaredField("a");
		nativeUnifiedADAndroidDataField.setAccessible(true);
		Object nativeUnifiedADAndroidData = nativeUnifiedADAndroidDataField.get(unifiedAdData);

		Field adField = nativeUnifiedADAndroidData.getClass().getDeclaredField("s");
		adField.setAccessible(true);
		Object adObject =  adField.get(nativeUnifiedADAndroidData);
		Method getRawAdDataMethod = adObject.getClass().getSuperclass().getDeclaredMethod("F");
		return (JSONObject) getRawAdDataMethod.invoke(adObject);
	}
}
