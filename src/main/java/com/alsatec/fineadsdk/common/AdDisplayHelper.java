/*
 * Routes ad load requests to the Facebook or MIntegral loader according to adInfo.adType, passing
 * the caller's weak map of ad entities through so each loader can store and replace entries by ad
 * id. loadAd handles plain loads and loadAdWithSize handles native loads with a requested count.
 * Any other ad type falls through both branches, so no loader runs and the listener gets no
 * callback.
 */
package com.alsatec.fineadsdk.common;

import android.content.Context;
import android.view.View;

import com.alsatec.fineadsdk.entities.AdEntity;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.facebook.FacebookAdLoader;
import com.alsatec.fineadsdk.listener.AdListener2;
import com.alsatec.fineadsdk.mintegral.MIntegralAdLoader;

import java.util.WeakHashMap;

public class AdDisplayHelper {


    /**
     * exe load ad
     *
     * @param mAdViewMap weak hashmap
     * @param container  ad container
     * @param adInfo     ad parms
     * @param listener   load listener
     */
    public static void loadAd(Context context, WeakHashMap<String, AdEntity> mAdViewMap, View container,
                              FineAdInfo adInfo, AdListener2 listener) {
        // Only show type 1 is loaded here, and the container is not passed on, so each loader
        // receives null as its container.
        if (adInfo.showType == 1) {
            loadAdInternal(context, mAdViewMap, adInfo, listener);
        }

    }

    public static void loadAdWithSize(Context context, WeakHashMap<String, AdEntity> mAdViewMap, FineAdInfo adInfo
            , AdListener2 listener, int size) {
        // size is the number of native ads asked for and is passed unchanged to the chosen loader.
        if (adInfo.adType == FineAdInfo.FACEBOOK) {
            FacebookAdLoader.loadNativeAds(context, mAdViewMap, adInfo, listener, size);
        } else if (adInfo.adType == FineAdInfo.MINTEGRAL) {
            MIntegralAdLoader.loadNativeWithSize(context, mAdViewMap, adInfo, listener, size);
        }
    }

    private static void loadAdInternal(Context context, WeakHashMap<String, AdEntity> mAdViewMap
            , FineAdInfo adInfo, AdListener2 listener) {
        if (adInfo.adType == FineAdInfo.FACEBOOK) {
            FacebookAdLoader.loadAd(context, mAdViewMap, null, adInfo, listener);
        } else if (adInfo.adType == FineAdInfo.MINTEGRAL) {
            MIntegralAdLoader.loadAd(context, mAdViewMap, null, adInfo, listener);
        }
    }

}
