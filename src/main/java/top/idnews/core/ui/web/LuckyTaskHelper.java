/*
 * Resolves every id through AdConfig before loading any; one unknown id fails the whole batch with
 * a posted error. Otherwise each id loads count ads, and answered counts pending down while
 * collecting entities. When the last id answers, it reports one success list or one error.
 */
package top.idnews.core.ui.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alsatec.fineadsdk.common.AdDisplayHelper;
import com.alsatec.fineadsdk.entities.AdEntity;
import com.alsatec.fineadsdk.entities.AdError2;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.listener.AdListener2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

import lib.util.log.Logger;
import top.idnews.core.App;
import top.idnews.core.ad.AdConfig;

/**
 * Loads the ads of one lucky task (comma-separated fine ad ids) and reports them together once
 * every id has answered. Clicks are passed on even after release.
 */
public class LuckyTaskHelper {

    private final WeakHashMap<String, AdEntity> adMap = new WeakHashMap<>();
    private final List<AdEntity> loaded = new ArrayList<>();
    private AdListener2 listener;
    private int pending;
    /**
     * Set by release; later answers and the posted error are dropped.
     */
    private boolean released;

    public void loadAds(String adIds, int count, AdListener2 listener) {
        this.listener = listener;
        Context context = App.getInstance();
        List<FineAdInfo> infos = new ArrayList<>();
        for (String adId : adIds.split(",")) {
            FineAdInfo info = AdConfig.getAdInfo(context, adId.trim());
            if (info == null) {
                Logger.info("LuckyTaskHelper, unknown ad id: '" + adId + "'");
                // answered from the looper, like the networks, once the caller has set itself up
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!released) listener.onFineAdLoadError(null, new AdError2<>("unknown ad id: " + adId));
                });
                return;
            }
            infos.add(info);
        }
        // One pending answer per resolved id, decremented by success and failure alike.
        pending = infos.size();
        for (FineAdInfo info : infos) {
            AdDisplayHelper.loadAdWithSize(context, adMap, info, new AdListener2() {
                @Override
                public void onFineAdLoadSuccess(AdEntity fineAdEntity) {
                    answered(Collections.singletonList(fineAdEntity));
                }

                @Override
                public void onFineAdLoadSuccess(List<AdEntity> list) {
                    answered(list);
                }

                @Override
                public void onFineAdLoadError(AdEntity fineAdEntity, AdError2 error) {
                    Logger.info("LuckyTaskHelper, " + info.fineAdId + " failed: " + error);
                    // A failed id still counts as answered, contributing nothing.
                    answered(Collections.emptyList());
                }

                @Override
                public void onFineAdClick(AdEntity fineAdEntity) {
                    // Uses the parameter listener, which shadows the field here.
                    listener.onFineAdClick(fineAdEntity);
                }
            }, count);
        }
    }

    private void answered(List<AdEntity> entities) {
        // pending is 0 once the result has been reported, so late answers are ignored.
        if (released || pending == 0) {
            return;
        }
        loaded.addAll(entities);
        // Example: ids "a,b,c" set pending to 3; a brings two ads, b fails, c brings one, and the
        // third answer reports three ads.
        if (--pending > 0) {
            return;
        }
        if (loaded.isEmpty()) {
            listener.onFineAdLoadError(null, new AdError2<>("no ad loaded"));
        } else {
            // A copy is passed, so release clearing loaded does not empty the caller's list.
            listener.onFineAdLoadSuccess(new ArrayList<>(loaded));
        }
    }

    public void release() {
        released = true;
        loaded.clear();
        adMap.clear();
    }
}
