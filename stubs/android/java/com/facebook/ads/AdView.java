// Stand-in for Facebook Audience Network's com.facebook.ads.AdView: a banner view that loads into
// itself on the main looper (a text made from the placement id); onError (no fill) for an empty one.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(this, new AdError(1001, "No fill: empty placement id"));
                return;
            }
            // Builds a local text from the id; the real SDK fetches the ad over the network.
            TextView text = new TextView(getContext());
            text.setText("Ad of " + placementId);
            text.setMinHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
            addView(text);
            listener.onAdLoaded(this);
        });
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
