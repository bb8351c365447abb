/*
 * Adapts MIntegral native, reward video, banner and interstitial video callbacks into AdListener2
 * calls, using one listener instance per load. The loader creates it around a handler, sets the
 * placeholder entity through setCurrentEntity and then starts the load, so currentEntity is in
 * place before any callback arrives. Success callbacks build new MIntegralAdEntity objects that
 * carry the handler in tag. Error callbacks report against currentEntity with an AdError2 marked
 * no-fill. Most other callbacks only log.
 */
package com.alsatec.fineadsdk.mintegral;

import android.view.View;

import com.alsatec.fineadsdk.FineAdLogger;
import com.alsatec.fineadsdk.entities.AdEntity;
import com.alsatec.fineadsdk.entities.AdError2;
import com.alsatec.fineadsdk.listener.AdListener2;
import com.alsatec.fineadsdk.listener.FineFullscreenAdListener;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.ArrayList;
import java.util.List;

public class MIntegralAdListener implements NativeListener.NativeAdListener,RewardVideoListener,BannerAdListener,InterstitialVideoListener {
    /**
     * May be null; each callback that forwards to it checks first.
     */
    private AdListener2 listener;
    /**
     * Holds the loader's placeholder entity; a native load success replaces it with the first
     * delivered entity.
     */
    private AdEntity currentEntity;
    private MTGRewardVideoHandler rewardHandler;
    private MTGInterstitialVideoHandler interstitialHandler;
    private MtgNativeHandler nativeHandler;

    public MIntegralAdListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * Registers itself with the reward handler so its reward callbacks reach this object.
     */
    public MIntegralAdListener(AdListener2 listener, MTGRewardVideoHandler rewardHandler) {
        this(listener);
        rewardHandler.setRewardVideoListener(this);
        this.rewardHandler = rewardHandler;
    }

    /**
     * Unlike the other handler constructors, this one does not register itself; the loader calls
     * setInterstitialVideoListener afterwards.
     */
    public MIntegralAdListener(AdListener2 listener, MTGInterstitialVideoHandler interstitialHandler) {
        this(listener);
        this.interstitialHandler = interstitialHandler;
    }

    public MIntegralAdListener(AdListener2 listener, MtgNativeHandler nativeHandler) {
        this(listener);
        nativeHandler.setAdListener(this);
        this.nativeHandler = nativeHandler;
    }

    public void setCurrentEntity(AdEntity entity) {
        this.currentEntity = entity;
    }

    @Override
    public void closeFullScreen() {
        FineAdLogger.log("closeFullScreen");
    }

    @Override
    public void onAdClick(Campaign campaign) {
        FineAdLogger.log("MIntegral onAdClicked");
        // A fresh entity wraps the clicked campaign and borrows its show type from currentEntity,
        // so currentEntity must already be set.
        MIntegralAdEntity clickedEntity = new MIntegralAdEntity(campaign, currentEntity.showType);
        if (listener != null) {
            listener.onFineAdClick(clickedEntity);
        }
    }

    @Override
    public void onAdClose(boolean isReward) {
        FineAdLogger.log("onAdClose");
    }

    @Override
    public void onAdCloseWithIVReward(boolean isComplete, int rewardAlertStatus) {
        FineAdLogger.log("onAdCloseWithIVReward");
    }

    @Override
    public void onAdFramesLoaded(List<Frame> list) {


    }

    @Override
    public void onAdLoadError(String message) {
        AdError2<String> error = new AdError2<>(message);
        error.setNoFill(checkNoFill(message));
        FineAdLogger.log("MIntegral onError " + error);
        if (listener != null)
            listener.onFineAdLoadError(currentEntity, error);
    }

    @Override
    public void onAdLoaded(List<Campaign> campaigns, int templates) {
        FineAdLogger.log("MIntegral onAdLoaded " + campaigns);
        // A null or empty result ends here without notifying the listener of either success or
        // error.
        if (campaigns == null || campaigns.size() <= 0) {
            return;
        }
        List<AdEntity> toRet = new ArrayList<>();
        for (Campaign campaign : campaigns) {
            // Each campaign gets its own entity. The native handler is kept in tag so the caller
            // can reach it when showing or releasing the ad.
            AdEntity adEntity = new MIntegralAdEntity(campaign, currentEntity.showType);
            adEntity.bindOriAdEntity(campaign);
            adEntity.tag = nativeHandler;
            toRet.add(adEntity);
        }

        if (this.listener != null && !toRet.isEmpty()) {
            // Later clicks and errors then use the first delivered entity's show type.
            currentEntity = toRet.get(0);
            listener.onFineAdLoadSuccess(toRet);
        }
    }

    @Override
    public void onAdShow() {
        FineAdLogger.log("onAdShow");
    }

    @Override
    public void onClick() {
        FineAdLogger.log("onAdClick");
    }

    @Override
    public void onCloseBanner() {
        FineAdLogger.log("onCloseBanner");
    }

    @Override
    public void onEndcardShow(String placementId, String unitId) {
        FineAdLogger.log("onEndcardShow");
    }

    @Override
    public void onLeaveApp() {
        FineAdLogger.log("leave app");
    }

    @Override
    public void onLoadFailed(String message) {
        FineAdLogger.log("on banner load failed: " + message);
        AdError2<String> error = new AdError2<>(message);
        error.setNoFill(checkNoFill(message));
        // The release applies only when the banner was kept in adView, which the loader does when
        // it was given no container.
        if (currentEntity != null
                && currentEntity.adView != null
                && currentEntity.adView instanceof MTGBannerView
                ) {
            ((MTGBannerView) currentEntity.adView).release();
            FineAdLogger.log("on banner release");
        }

        if (listener != null)
            listener.onFineAdLoadError(currentEntity, new AdError2(error));
    }

    @Override
    public void onLoadSuccess(String placementId, String unitId) {
        FineAdLogger.log("onLoadSuccess:" + Thread.currentThread());
    }

    @Override
    public void onLoadSuccessed() {
        FineAdLogger.log("on banner load successed");
        // Reports the loader's placeholder entity, which wraps the banner view itself.
        if (listener != null)
            listener.onFineAdLoadSuccess(currentEntity);
    }

    @Override
    public void onLogImpression() {
        FineAdLogger.log("onLogImpression");
    }

    @Override
    public void onShowFail(String message) {
        FineAdLogger.log("onShowFail=" + message);
    }

    @Override
    public void onVideoAdClicked(String placementId, String unitId) {
        FineAdLogger.log("onVideoAdClicked");
    }

    @Override
    public void onVideoComplete(String placementId, String unitId) {
        FineAdLogger.log("onVideoComplete");
    }

    @Override
    public void onVideoLoadFail(String message) {
        AdError2<String> error = new AdError2<>(message);
        error.setNoFill(checkNoFill(message));
        FineAdLogger.log("MIntegral onError " + error);

        if (listener != null)
            listener.onFineAdLoadError(currentEntity, error);
    }

    @Override
    public void onVideoLoadSuccess(String placementId, String unitId) {
        FineAdLogger.log("onVideoLoadSuccess:" + unitId);
        AdEntity<String> toSend = null;
        // Without a listener or a placeholder entity there is nothing to report and no show type
        // to choose by.
        if (listener == null || currentEntity == null)
            return;
        int showType = currentEntity.showType;
        // The show type picks the handler carried in tag: 9 gets the reward handler, 8 the
        // interstitial handler. Any other type sends nothing. The entity wraps unitId.
        if (showType == 9) {
            toSend = new MIntegralAdEntity<>(unitId, 9);
            toSend.tag = rewardHandler;
        } else if (showType == 8) {
            toSend = new MIntegralAdEntity<>(unitId, 8);
            toSend.tag = interstitialHandler;
        }

        if (toSend != null)
            listener.onFineAdLoadSuccess(toSend);
    }

    @Override
    public void showFullScreen() {
        FineAdLogger.log("showFullScreen");
    }

    boolean checkNoFill(String message) {
        FineAdLogger.log("isNoFill onError " + message);
        return true;
    }

    @Override
    public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
        FineAdLogger.log("onAdClose rewardinfo :RewardName:" + rewardName + "RewardAmout:" + rewardAmount + " isCompleteView：" + isCompleteView);
        // Only fullscreen listeners hear about rewards. For a completed view, the completed
        // callback comes before the closed callback.
        if (listener != null && listener instanceof FineFullscreenAdListener) {
            if (isCompleteView)
                ((FineFullscreenAdListener) listener).onRewardedVideoCompleted();
            ((FineFullscreenAdListener) listener).onRewardedVideoClosed();
        }
        // Drops the reward handler once the ad is closed, so a later reward load on this listener
        // would send a null tag.
        rewardHandler = null;
    }

    @Override
    public void onLoggingImpression(int adSourceType) {
    }
}
