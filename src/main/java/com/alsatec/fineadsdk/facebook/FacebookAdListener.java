/*
 * Bridges Facebook ad callbacks to the SDK's AdListener2. One instance serves one load: the loader
 * sets the AdEntity that wraps the Facebook object, and each ad callback checks the reporting ad
 * against it through matchesAd before forwarding success, click or error. Load errors are wrapped
 * in AdError2 and flagged as no fill. Interstitial and rewarded events reach the listener only
 * when it implements FineFullscreenAdListener, and a NativeAdsManager load is expanded into one
 * FacebookAdEntity per unique native ad.
 */
package com.alsatec.fineadsdk.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.RewardedVideoAdListener;
import com.alsatec.fineadsdk.FineAdLogger;
import com.alsatec.fineadsdk.entities.AdEntity;
import com.alsatec.fineadsdk.entities.AdError2;
import com.alsatec.fineadsdk.listener.AdListener2;
import com.alsatec.fineadsdk.listener.FineFullscreenAdListener;

import java.util.ArrayList;
import java.util.List;

public class FacebookAdListener implements AdListener, InterstitialAdListener, NativeAdListener, RewardedVideoAdListener, NativeAdsManager.Listener {

    AdEntity adEntity;
    AdListener2 listener;

    public FacebookAdListener(AdListener2 listener) {
        this.listener = listener;
    }

    public void setAdEntity(AdEntity adEntity) {
        this.adEntity = adEntity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        AdError2 fineError = new AdError2(adError);
        fineError.setNoFill(isNoFill(adError));
        FineAdLogger.logError("facebook onError " + fineError);
        // The result is ignored here. The call may create or fill the entity, so the error below
        // carries the failing ad.
        matchesAd(ad);
        if (listener != null) {
            listener.onFineAdLoadError(adEntity, fineError);
        }
    }

    boolean isNoFill(AdError adError) {
        FineAdLogger.log("isNoFill onError " + adError.getErrorCode());
        // Every error code is treated as no fill; the code is only logged.
        return true;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        FineAdLogger.log("facebook onAdLoaded ");
        if (matchesAd(ad)) {
            // Receives the same object that matchesAd just confirmed, so bindOriAdEntity fills the
            // fields instead of returning early.
            adEntity.bindOriAdEntity(ad);
            FineAdLogger.log("after facebook onAdLoaded " + adEntity);
            if (adEntity.oriAdEntity instanceof InterstitialAd) {
                FineAdLogger.log("show facebook fullscreen ads");
            }
            if (listener != null) {
                listener.onFineAdLoadSuccess(adEntity);
            }
        } else {
            // A mismatch is reported as a load error. Its message names the other placement, or
            // says null listener when none is set, in which case nothing is forwarded.
            onError(ad, listener != null ? new AdError(0, "another ad " + ad.getPlacementId()) : new AdError(0, "null listener"));
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        FineAdLogger.log("facebook onAdClicked ");
        boolean matches = matchesAd(ad);
        // A click from another ad, and any click with no listener, goes to onError instead of
        // onFineAdClick.
        if (matches && listener != null) {
            listener.onFineAdClick(adEntity);
        } else {
            onError(ad, listener != null ? new AdError(0, "another ad " + ad.getPlacementId()) : new AdError(0, "null listener"));
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        FineAdLogger.log("facebook onLoggingImpression ");
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        FineAdLogger.log("facebook onInterstitialDisplayed");
        if (listener != null && listener instanceof FineFullscreenAdListener) {
            ((FineFullscreenAdListener) listener).onDisplayed();
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        FineAdLogger.log("facebook onInterstitialDismissed");
        // After dismissal the interstitial is destroyed and dropped, so the next matchesAd call
        // adopts whatever ad reports next.
        if (adEntity.oriAdEntity instanceof InterstitialAd) {
            ((InterstitialAd) adEntity.oriAdEntity).destroy();
            adEntity.oriAdEntity = null;
        }
        if (listener != null && listener instanceof FineFullscreenAdListener) {
            ((FineFullscreenAdListener) listener).onDismissed();
        }
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onRewardedVideoClosed() {
        FineAdLogger.log("facebook onRewardedVideoClosed");
        if (listener != null && listener instanceof FineFullscreenAdListener) {
            ((FineFullscreenAdListener) listener).onRewardedVideoClosed();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        FineAdLogger.log("facebook onRewardedAdCompleted");
        if (listener != null && listener instanceof FineFullscreenAdListener) {
            ((FineFullscreenAdListener) listener).onRewardedVideoCompleted();
        }
    }

    public boolean matchesAd(Object ad) {
        // With no entity set, the first ad seen is wrapped in a new FacebookAdEntity with showType
        // 0 and counts as a match.
        if (adEntity == null) {
            adEntity = new FacebookAdEntity(ad, 0);
            return true;
        }
        // An entity with no ad object adopts this one. Otherwise only the identical instance
        // matches, because the check compares references.
        if (adEntity.oriAdEntity == null) {
            adEntity.oriAdEntity = ad;
        }
        return adEntity.oriAdEntity == ad;
    }

    @Override
    public void onAdsLoaded() {
        FineAdLogger.log("facebook onAdsLoaded ");
        // Only an entity that wraps a NativeAdsManager is expanded; anything else is reported
        // through onAdError.
        if (adEntity.oriAdEntity != null && adEntity.oriAdEntity instanceof NativeAdsManager) {
            NativeAdsManager manager = (NativeAdsManager) adEntity.oriAdEntity;
            List<AdEntity> facebookAds = new ArrayList<>();
            // For example, with 3 unique ads, nextNativeAd is called 3 times. Three entities, each
            // bound and carrying the manager entity's showType, go to the listener in one list.
            final int nativeAdCount = manager.getUniqueNativeAdCount();
            for (int facebookCount = 0; facebookCount < nativeAdCount; facebookCount++) {
                NativeAd nativeAd = manager.nextNativeAd();
                FacebookAdEntity facebookAdEntity = new FacebookAdEntity(nativeAd, adEntity.showType);
                facebookAdEntity.bindOriAdEntity(nativeAd);
                facebookAds.add(facebookAdEntity);
            }
            FineAdLogger.log("after facebook onAdLoaded, count:" + nativeAdCount);
            if (listener != null) {
                listener.onFineAdLoadSuccess(facebookAds);
            }
        } else {
            onAdError(listener != null ? new AdError(0, "unknown error") : new AdError(0, "null listener"));
        }
    }

    @Override
    public void onAdError(final AdError adError) {
        // Uses the same AdError2 conversion as onError, but with no Ad to match, the current
        // entity is reported unchanged.
        AdError2 fineError = new AdError2(adError);
        fineError.setNoFill(isNoFill(adError));
        FineAdLogger.log("facebook onError " + fineError);
        if (listener != null) {
            listener.onFineAdLoadError(adEntity, fineError);
        }
    }

}
