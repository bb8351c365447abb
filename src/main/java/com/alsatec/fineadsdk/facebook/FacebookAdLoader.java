/*
 * Creates and starts Facebook ad loads for one FineAdInfo, choosing the ad kind from showType.
 * Each loader builds the Facebook object with the info's placementId, wraps it in a
 * FacebookAdEntity, and gives a new FacebookAdListener that entity before the load starts. Splash,
 * native, native banner and multi-native loads also store the entity in adMap under fineAdId,
 * after removing any earlier entry under that id. Results reach the caller only through the
 * AdListener2 callbacks.
 */
package com.alsatec.fineadsdk.facebook;

import android.content.Context;
import android.view.View;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.alsatec.fineadsdk.FineAdLogger;
import com.alsatec.fineadsdk.entities.AdEntity;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.listener.AdListener2;
import com.alsatec.fineadsdk.ui.FineAdBanner;

import java.util.WeakHashMap;

public class FacebookAdLoader {

    public static void loadAd(Context context, WeakHashMap<String, AdEntity> adMap, View adView, FineAdInfo fineAdInfo, AdListener2 listener) {
        // showType picks the loader: 10 is native banner, 9 is rewarded video, 8 is an
        // interstitial through loadSplashAd, 2 is placeholder, 1 is single native and 5 is banner.
        // Any other value starts no load and sends no callback.
        switch (fineAdInfo.showType) {
            case 10:
                loadNativeBannerAd(context, adMap, fineAdInfo, listener);
                break;
            case 9:
                loadRewardVideoAd(context, adMap, fineAdInfo, listener);
                break;
            case 8:
                loadSplashAd(context, adMap, fineAdInfo, listener);
                break;
            case 2:
                loadPlaceholderAd(context, fineAdInfo, listener);
                break;
            case 1:
                loadNativeAd(context, adMap, fineAdInfo, listener);
                break;
            case 5:
                // Only this case uses adView. It must be a FineAdBanner or null, otherwise the
                // cast throws ClassCastException.
                loadBannerAd(context, (FineAdBanner) adView, fineAdInfo, listener);
                break;
            default:
                break;
        }
    }

    private static void loadBannerAd(Context context, FineAdBanner adView, final FineAdInfo fineAdInfo, final AdListener2 adLoadingListener) {
        FineAdLogger.log("loadFacebookBanner");
        // AdSize.BANNER_HEIGHT_50 fixes the banner size. Unlike the map-based loaders, this one
        // does not record the entity in adMap.
        AdView bannerView = new AdView(context, fineAdInfo.placementId, AdSize.BANNER_HEIGHT_50);
        FacebookAdListener facebookAdListener = new FacebookAdListener(adLoadingListener);
        AdEntity facebookAdEntity = new FacebookAdEntity(bannerView, fineAdInfo.showType);
        facebookAdListener.setAdEntity(facebookAdEntity);
        bannerView.setAdListener(facebookAdListener);
        bannerView.loadAd();
        // With no container, the Facebook view is left on the entity's adView for the caller. With
        // a container, its old content is cleared and the banner is added. Loading has already
        // started in both cases.
        if (adView == null) {
            facebookAdEntity.adView = bannerView;
        } else {
            adView.clearAdView();
            adView.addAdView(bannerView);
        }
    }

    private static void loadPlaceholderAd(Context context, final FineAdInfo fineAdInfo, final AdListener2 adLoadingListener) {
    }

    private static void loadSplashAd(Context context, WeakHashMap<String, AdEntity> adMap, final FineAdInfo fineAdInfo, final AdListener2 adLoadingListener) {
        FineAdLogger.log("loadSplashAd");
        // An old InterstitialAd under this id is destroyed before it leaves the map. An old object
        // of any other type is only removed.
        if (adMap.containsKey(fineAdInfo.fineAdId)) {
            Object old = adMap.get(fineAdInfo.fineAdId).oriAdEntity;
            if (old instanceof InterstitialAd) {
                ((InterstitialAd) old).destroy();
            }
            adMap.remove(fineAdInfo.fineAdId);
        }
        InterstitialAd splashAd = new InterstitialAd(context, fineAdInfo.placementId);
        FacebookAdEntity facebookAdEntity = new FacebookAdEntity<InterstitialAd>(splashAd, fineAdInfo.showType);
        FacebookAdListener facebookAdListener = new FacebookAdListener(adLoadingListener);
        facebookAdListener.setAdEntity(facebookAdEntity);
        splashAd.setAdListener(facebookAdListener);
        splashAd.loadAd();
        // Here the entity is stored after loadAd is called, while the native loaders store it
        // before.
        adMap.put(fineAdInfo.fineAdId, facebookAdEntity);
    }

    private static void loadNativeAd(Context context, WeakHashMap<String, AdEntity> adMap, final FineAdInfo fineAdInfo, final AdListener2 adLoadingListener) {
        FineAdLogger.log("loadFacebookNativeAd");
        if (adMap.containsKey(fineAdInfo.fineAdId)) {
            Object old = adMap.get(fineAdInfo.fineAdId).oriAdEntity;
            // Only an old NativeAd is destroyed; an entry that holds another kind of ad is just
            // removed from the map.
            if (old instanceof NativeAd) {
                ((NativeAd) old).destroy();
            }
            adMap.remove(fineAdInfo.fineAdId);
        }

        NativeAd nativeAd = new NativeAd(context, fineAdInfo.placementId);
        FacebookAdEntity facebookAdEntity = new FacebookAdEntity<NativeAd>(nativeAd, fineAdInfo.showType);
        FacebookAdListener facebookAdListener = new FacebookAdListener(adLoadingListener);
        nativeAd.setAdListener(facebookAdListener);
        facebookAdListener.setAdEntity(facebookAdEntity);
        adMap.put(fineAdInfo.fineAdId, facebookAdEntity);
        nativeAd.loadAd();
    }

    private static void loadNativeBannerAd(Context context, WeakHashMap<String, AdEntity> adMap, final FineAdInfo fineAdInfo, final AdListener2 adLoadingListener) {
        FineAdLogger.log("loadFacebookNativeBannerAd");
        if (adMap.containsKey(fineAdInfo.fineAdId)) {
            Object old = adMap.get(fineAdInfo.fineAdId).oriAdEntity;
            // The same replacement rule as the native loader, but it checks for NativeBannerAd.
            if (old instanceof NativeBannerAd) {
                ((NativeBannerAd) old).destroy();
            }
            adMap.remove(fineAdInfo.fineAdId);
        }
        NativeBannerAd nativeBannerAd = new NativeBannerAd(context, fineAdInfo.placementId);
        FacebookAdEntity facebookAdEntity = new FacebookAdEntity<NativeBannerAd>(nativeBannerAd, fineAdInfo.showType);
        FacebookAdListener facebookAdListener = new FacebookAdListener(adLoadingListener);
        nativeBannerAd.setAdListener(facebookAdListener);
        facebookAdListener.setAdEntity(facebookAdEntity);
        adMap.put(fineAdInfo.fineAdId, facebookAdEntity);
        nativeBannerAd.loadAd();
    }

    private static void loadRewardVideoAd(Context context, WeakHashMap<String, AdEntity> adMap, final FineAdInfo fineAdInfo, final AdListener2 adLoadingListener) {
        FineAdLogger.log("loadFacebookRewardVideoAd");
        if (adMap.containsKey(fineAdInfo.fineAdId)) {
            // The old entry is only removed, not destroyed, and the new entity is not stored in
            // adMap; only the listener holds it.
            adMap.remove(fineAdInfo.fineAdId);
        }
        RewardedVideoAd rewardVideoAd = new RewardedVideoAd(context, fineAdInfo.placementId);
        FacebookAdListener facebookAdListener = new FacebookAdListener(adLoadingListener);
        // bindOriAdEntity fills no text fields for a RewardedVideoAd, so only adType and loadTime
        // change on success.
        facebookAdListener.setAdEntity(new FacebookAdEntity(rewardVideoAd, fineAdInfo.showType));
        rewardVideoAd.setAdListener(facebookAdListener);
        rewardVideoAd.loadAd();
    }

    /**
     * Asks for desireSize native ads in one manager load; onAdsLoaded in FacebookAdListener turns
     * them into a list of entities. An old NativeAd under the same id is destroyed, while an old
     * NativeAdsManager is only removed from the map.
     */
    public static void loadNativeAds(Context context, WeakHashMap<String, AdEntity> adMap, final FineAdInfo fineAdInfo, final AdListener2 adLoadingListener, int desireSize) {
        FineAdLogger.log("loadFacebookNativeAds, desireSize:" + desireSize);
        if (adMap.containsKey(fineAdInfo.fineAdId)) {
            Object old = adMap.get(fineAdInfo.fineAdId).oriAdEntity;
            if (old instanceof NativeAd) {
                ((NativeAd) old).destroy();
            }
            adMap.remove(fineAdInfo.fineAdId);
        }
        NativeAdsManager nativeAdsManager = new NativeAdsManager(context, fineAdInfo.placementId, desireSize);
        FacebookAdEntity facebookAdEntity = new FacebookAdEntity<NativeAdsManager>(nativeAdsManager, fineAdInfo.showType);
        FacebookAdListener facebookAdListener = new FacebookAdListener(adLoadingListener);
        nativeAdsManager.setListener(facebookAdListener);
        facebookAdListener.setAdEntity(facebookAdEntity);
        adMap.put(fineAdInfo.fineAdId, facebookAdEntity);
        // Auto refresh is turned off before loadAds, so the manager fetches only on this call.
        nativeAdsManager.disableAutoRefresh();
        nativeAdsManager.loadAds();
    }

}
