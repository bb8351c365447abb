// Stand-in for Mintegral's com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler: a
// VideoHandler whose close callback is onAdClose(true).
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import com.mintegral.msdk.out.VideoHandler;

public class MTGInterstitialVideoHandler extends VideoHandler<InterstitialVideoListener> {

    public MTGInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Shows no video; the real handler opens a full-screen ad.
     */
    public void show() {
        play(() -> listener.onAdClose(true));
    }
}
