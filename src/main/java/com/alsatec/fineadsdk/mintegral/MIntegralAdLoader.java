/*
 * Starts MIntegral ad loads of four kinds, chosen by show type: banner, native, reward video and
 * interstitial video. Every path first checks adMap for the fine ad id. When an entry exists, it
 * drops that entry and skips SDK setup; when none exists, it initialises the SDK with the account
 * id and appKey. Each path then builds a new SDK handler and an MIntegralAdListener around it,
 * registers a placeholder entity, and calls load. Results arrive later through AdListener2
 * callbacks from that listener.
 */
package com.alsatec.fineadsdk.mintegral;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alsatec.fineadsdk.FineAdLogger;
import com.alsatec.fineadsdk.common.DefaultAdEntity;
import com.alsatec.fineadsdk.entities.AdEntity;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.listener.AdListener2;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MtgNativeHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class MIntegralAdLoader {
    /**
     * Combined with adInfo.accountId to build the SDK configuration on each first load for an id.
     */
    public static String appKey = "YOUR_MINTEGRAL_APP_KEY";

    public static void loadAd(Context context, WeakHashMap<String, AdEntity> adMap, View container, FineAdInfo adInfo,
                              AdListener2 listener) {
        int showType = adInfo.showType;
        // Show types map as 5 to banner, 1 to native, 9 to reward video and 8 to interstitial
        // video; any other type loads nothing. For type 5 the container must be a ViewGroup or
        // null, since it is cast.
        switch (showType) {
            case 5:
                loadBanner(context, adMap, (ViewGroup) container, adInfo, listener);
                break;
            case 1:
                loadNative(context, adMap, adInfo, listener);
                break;
            case 9:
                loadRewardVideo(context, adMap, adInfo, listener);
                break;
            case 8:
                loadSplash(context, adMap, adInfo, listener);
                break;
        }
    }

    private static void loadRewardVideo(Context context, WeakHashMap<String, AdEntity> adMap, FineAdInfo adInfo, AdListener2 listener) {
        FineAdLogger.log("loadMIntegralRewardVideoAd");

        // The map entry also marks that the SDK was already initialised for this id. For example,
        // the first load of an id initialises, and a second load removes the old entry and goes
        // straight to building a new handler.
        if (adMap.containsKey(adInfo.fineAdId)) {
            adMap.remove(adInfo.fineAdId);
        } else {
            MIntegralSDK mtgSDK = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> map = mtgSDK.getMTGConfigurationMap(adInfo.accountId, appKey);
            mtgSDK.init(map, context);
        }

        MTGRewardVideoHandler rewardVideoHandler = new MTGRewardVideoHandler(context, adInfo.stationId, adInfo.placementId);
        MIntegralAdListener mIntegralAdListener = new MIntegralAdListener(listener, rewardVideoHandler);
        // The entity starts empty and only lends its show type to the listener; success delivers a
        // separate entity wrapping the unit id.
        MIntegralAdEntity entity = new MIntegralAdEntity(null, adInfo.showType);
        adMap.put(adInfo.fineAdId, entity);
        mIntegralAdListener.setCurrentEntity(entity);
        rewardVideoHandler.load();
    }

    private static void loadSplash(Context context, WeakHashMap<String, AdEntity> adMap, FineAdInfo adInfo, AdListener2 listener) {
        FineAdLogger.log("loadSplashAd");

        if (adMap.containsKey(adInfo.fineAdId)) {
            adMap.remove(adInfo.fineAdId);
        } else {
            MIntegralSDK mtgSDK = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> map = mtgSDK.getMTGConfigurationMap(adInfo.accountId, appKey);
            mtgSDK.init(map, context);
        }

        MTGInterstitialVideoHandler interstitialVideoHandler = new MTGInterstitialVideoHandler(context, adInfo.stationId, adInfo.placementId);
        MIntegralAdListener adListener = new MIntegralAdListener(listener, interstitialVideoHandler);
        // Here the placeholder wraps the interstitial handler itself, so the map entry holds the
        // handler.
        AdEntity adEntity = new DefaultAdEntity(interstitialVideoHandler, adInfo.showType);
        adListener.setCurrentEntity(adEntity);
        interstitialVideoHandler.setInterstitialVideoListener(adListener);
        interstitialVideoHandler.load();

        // The entry is stored after load starts, whereas the native and reward paths store it
        // first.
        adMap.put(adInfo.fineAdId, adEntity);
    }

    private static void loadNative(Context context, WeakHashMap<String, AdEntity> adMap, FineAdInfo adInfo, AdListener2 listener) {
        // A plain native load asks for exactly one ad.
        loadNativeWithSize(context, adMap, adInfo, listener, 1);
    }

    /**
     * 加载Native广告
     *
     * @param context     上下文
     * @param adMap       缓存ad的map
     * @param adInfo      ad的信息
     * @param listener    加载监听
     * @param desiredSize 期望加载的广告数量
     */
    public static void loadNativeWithSize(Context context, WeakHashMap<String, AdEntity> adMap,
                                          FineAdInfo adInfo, AdListener2 listener, int desiredSize) {
        FineAdLogger.log("loadMIntegralNativeAd, desireSize:" + desiredSize);
        MtgNativeHandler mtgHandler;
        if (adMap.containsKey(adInfo.fineAdId)) {
            Object oriEntity = adMap.get(adInfo.fineAdId).oriAdEntity;
            // Entries stored by this method wrap null, so the release runs only when an entry's
            // raw object is a native handler placed there some other way.
            if (oriEntity != null && oriEntity instanceof MtgNativeHandler) {
                ((MtgNativeHandler) oriEntity).release();
            }
            adMap.remove(adInfo.fineAdId);
        } else {
            MIntegralSDK mtgSDK = MIntegralSDKFactory.getMIntegralSDK();
            // The preload, for one ad with layout type 0, runs only on the first load for an id,
            // alongside SDK initialisation.
            Map<String, Object> preloadMap = new HashMap<>(16);
            preloadMap.put("layout_type", 0);
            preloadMap.put("unit_id", adInfo.placementId);
            preloadMap.put("ad_num", 1);
            mtgSDK.preload(preloadMap);
            Map<String, String> map = mtgSDK.getMTGConfigurationMap(adInfo.accountId, appKey);
            mtgSDK.init(map, context);
        }

        Map<String, Object> properties = MtgNativeHandler.getNativeProperties(adInfo.stationId,
                adInfo.placementId);
        // ad_num takes the requested count, so desiredSize 3 asks the SDK for three campaigns,
        // delivered together in one onAdLoaded list.
        properties.put("ad_num", desiredSize);
        properties.put("videoSupport",true);
        mtgHandler = new MtgNativeHandler(properties, context);
        MIntegralAdListener adListener = new MIntegralAdListener(listener, mtgHandler);
        MIntegralAdEntity entity = new MIntegralAdEntity(null, adInfo.showType);
        adMap.put(adInfo.fineAdId, entity);
        adListener.setCurrentEntity(entity);
        mtgHandler.load();
    }

    private static void loadBanner(Context context, WeakHashMap<String, AdEntity> adMap, ViewGroup container
            , FineAdInfo adInfo, AdListener2 listener) {
        FineAdLogger.log("loadMIntegralBanner");

        if (adMap.containsKey(adInfo.fineAdId)) {
            adMap.remove(adInfo.fineAdId);
        } else {
            MIntegralSDK mtgSDK = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> map = mtgSDK.getMTGConfigurationMap(adInfo.accountId, appKey);
            mtgSDK.init(map, context);
        }

        MTGBannerView mtgBannerView = new MTGBannerView(context);
        // The banner is fixed at 320 by 50 dp, converted to pixels for the device density.
        int width = FineAdLogger.dpToPx(context, 320.0F);
        int height = FineAdLogger.dpToPx(context, 50.0F);
        mtgBannerView.init(new BannerSize(4, width, height), adInfo.stationId, adInfo.placementId);
        MIntegralAdListener adListener = new MIntegralAdListener(listener);
        AdEntity adEntity = new DefaultAdEntity(mtgBannerView, adInfo.showType);
        adListener.setCurrentEntity(adEntity);
        mtgBannerView.setBannerAdListener(adListener);
        mtgBannerView.load();

        // Without a container, the caller gets the banner through adEntity.adView, which also lets
        // a load failure release it. With a container, the banner replaces all of the container's
        // existing children.
        if (container == null) {
            adEntity.adView = mtgBannerView;
        } else {
            container.removeAllViews();
            container.addView(mtgBannerView);
        }
    }

}
