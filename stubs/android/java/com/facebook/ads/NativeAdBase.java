// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdBase: a native ad with texts made
// from its placement id. loadAd answers on the main looper: onError (no fill) for an empty placement
// id, else onAdLoaded. registerViewForInteraction makes a view's taps the ad's clicks; destroy drops
// the ad and a pending answer.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener listener;

    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && TextUtils.isEmpty(placementId)) {
                listener.onError(this, new AdError(1001, "No fill: empty placement id"));
            } else if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public String getAdvertiserName() {
        return "Advertiser " + placementId;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public String getAdBodyText() {
        return "Ad of " + placementId;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    /**
     * Fixed for every ad; the real SDK gives each ad's own rating.
     */
    public double getAdStarRating() {
        return 4.5;
    }
}
