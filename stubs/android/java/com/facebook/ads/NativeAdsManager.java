// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdsManager: loads as many native
// ads as asked for, on the main looper; onAdError (no fill) for an empty placement id.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();
        void onAdError(AdError adError);
    }

    private final Context context;
    private final String placementId;
    private final int count;
    private final List<NativeAd> ads = new ArrayList<>();
    private Listener listener;
    private int next;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.context = context;
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Empty here; the real manager turns off its automatic ad refresh.
     */
    public void disableAutoRefresh() {
    }

    /**
     * Makes ads locally; the real manager requests them over the network.
     */
    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onAdError(new AdError(1001, "No fill: empty placement id"));
                return;
            }
            ads.clear();
            for (int i = 1; i <= count; i++) {
                ads.add(new NativeAd(context, placementId + " #" + i));
            }
            listener.onAdsLoaded();
        });
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    public NativeAd nextNativeAd() {
        return ads.get(next++ % ads.size());
    }
}
