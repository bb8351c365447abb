// Stand-in for Facebook Audience Network's com.facebook.ads.RewardedVideoAd: loadAd answers on the
// main looper (onError, no fill, for an empty placement id; else onAdLoaded).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(this, new AdError(1001, "No fill: empty placement id"));
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
