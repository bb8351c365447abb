// Stand-in for Mintegral's com.mintegral.msdk.out.MTGRewardVideoHandler: load() answers on the main
// looper (onVideoLoadFail for an empty unit id; else ready, onLoadSuccess and onVideoLoadSuccess);
// show() of a ready video calls onAdShow, then onVideoComplete and onAdClose. clearVideoCache() drops
// the video.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MTGRewardVideoHandler {
    private final String placementId;
    private final String unitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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

    public void show(String rewardId, String userId) {
        if (!ready) {
            listener.onShowFail("video not ready");
            return;
        }
        ready = false;
        listener.onAdShow();
        handler.post(() -> {
            listener.onVideoComplete(placementId, unitId);
            listener.onAdClose(true, "reward " + rewardId, 1f);
        });
    }

    public void clearVideoCache() {
        ready = false;
    }
}
