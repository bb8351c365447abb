// Stand-in for Mintegral's com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler:
// load() answers on the main looper (onVideoLoadFail for an empty unit id; else ready, onLoadSuccess
// and onVideoLoadSuccess); show() of a ready video calls onAdShow, then onVideoComplete and onAdClose.
// clearVideoCache() drops the video.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MTGInterstitialVideoHandler {
    private final String placementId;
    private final String unitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                listener.onVideoLoadFail("EXCEPTION_UNIT_ID_EMPTY");
                return;
            }
            ready = true;
            listener.onLoadSuccess(placementId, unitId);
            listener.onVideoLoadSuccess(placementId, unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            listener.onShowFail("video not ready");
            return;
        }
        ready = false;
        listener.onAdShow();
        handler.post(() -> {
            listener.onVideoComplete(placementId, unitId);
            listener.onAdClose(true);
        });
    }

    public void clearVideoCache() {
        ready = false;
    }
}
