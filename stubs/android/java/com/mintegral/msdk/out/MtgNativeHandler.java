// Stand-in for Mintegral's com.mintegral.msdk.out.MtgNativeHandler: load() answers on the main looper
// with "ad_num" campaigns for the "unit_id" of its properties (onAdLoadError for an empty one).
// registerView makes a view's taps the campaign's clicks. release() drops the handler and a pending answer.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtgNativeHandler {
    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener listener;

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("placement_id", placementId);
        map.put("unit_id", unitId);
        return map;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String unitId = (String) properties.get("unit_id");
            if (listener != null && TextUtils.isEmpty(unitId)) {
                listener.onAdLoadError("EXCEPTION_UNIT_ID_EMPTY");
            } else if (listener != null) {
                List<Campaign> campaigns = new ArrayList<>();
                for (int i = 1; i <= (Integer) properties.get("ad_num"); i++) {
                    campaigns.add(new Campaign(unitId, i));
                }
                listener.onAdLoaded(campaigns, 0);
            }
        });
    }

    public void registerView(View view, Campaign campaign) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick(campaign);
            }
        });
    }

    public void release() {
        listener = null;
    }
}
