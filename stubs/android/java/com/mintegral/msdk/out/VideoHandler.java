// Stand-in for what Mintegral's video handlers share: load() answers on the main looper
// (onVideoLoadFail for an empty unit id; else ready, onLoadSuccess and onVideoLoadSuccess); play()
// of a ready video calls onAdShow, then onVideoComplete and the subclass's close callback.
// clearVideoCache() drops the video.
package com.mintegral.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class VideoHandler<L extends VideoListener> {
    protected final String placementId;
    protected final String unitId;
    protected L listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    protected VideoHandler(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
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

    protected void play(Runnable close) {
        if (!ready) {
            listener.onShowFail("video not ready");
            return;
        }
        ready = false;
        listener.onAdShow();
        handler.post(() -> {
            listener.onVideoComplete(placementId, unitId);
            close.run();
        });
    }

    public void clearVideoCache() {
        ready = false;
    }
}
