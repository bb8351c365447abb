// Stand-in for Mintegral's com.mintegral.msdk.out.MTGBannerView: a banner view that loads into itself
// on the main looper (a text made from the unit id); onLoadFailed for an empty unit id. release()
// empties it and drops a pending answer.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MTGBannerView extends FrameLayout {
    private BannerSize size;
    private String unitId;
    private BannerAdListener listener;

    public MTGBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.size = size;
        this.unitId = unitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && TextUtils.isEmpty(unitId)) {
                listener.onLoadFailed("EXCEPTION_UNIT_ID_EMPTY");
            } else if (listener != null) {
                TextView text = new TextView(getContext());
                text.setText("Ad of " + unitId);
                text.setMinHeight(size.height);
                addView(text);
                listener.onLoadSuccessed();
            }
        });
    }

    public void release() {
        listener = null;
        removeAllViews();
    }
}
